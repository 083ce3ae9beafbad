/*
 * Builds the list of property descriptors for the root IFD of a TIFF/EXIF block. The list starts
 * with three entries: the GPS IFD, the EXIF IFD and the thumbnail. After them comes one descriptor
 * per root tag, built with the inherited TiffTagFactory helpers. Each tag entry pairs a tag id
 * with a value type and an access level. Some also carry an interpreter for coded values and one
 * or more semantic tags from Tags.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.tagging.Tags;

class ExifPropertyDescriptors2 extends TiffTagFactory {

	/**
	 * The list is an anonymous subclass of l filled in its instance initializer, so each call
	 * builds and returns a fresh collection of new descriptors.
	 */
	public Iterable<PropertyDescriptor> getPropertyDescriptors() {
		return new l<PropertyDescriptor>(){{
				// GpsIfd and ExifIfd are read-only nested metadata, and GpsIfd is also tagged as a
				// location. The thumbnail is a byte array that can be added or updated.
				this.add(new PropertyDescriptor("Exif.GpsIfd", MetadataPropertyType.Metadata,
						PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
				this.add(new PropertyDescriptor("Exif.ExifIfd", MetadataPropertyType.Metadata, PropertyAccessLevels.Read));
				this.add(new PropertyDescriptor("Exif.Thumbnail", MetadataPropertyType.ByteArray, PropertyAccessLevels.AddOrUpdate, Tags.getContent().getThumbnail()));

				// Text tags use createAsciiTag. The trailing Tags arguments attach semantic tags,
				// so one field can carry several meanings, as with Software, which is both
				// software and software version.
				this.add(createAsciiTag(TiffTagID.Artist, PropertyAccessLevels.Full, Tags.getPerson().getCreator()));
				this.add(createAsciiTag(TiffTagID.Copyright, PropertyAccessLevels.Full, Tags.getLegal().getCopyright()));
				// DateTime is stored as ASCII but read through DateTimeInterpreter, and it is
				// tagged as both created and modified time.
				this.add(createInterpretedTag(TiffTagID.DateTime, TiffTagType.Ascii, PropertyAccessLevels.Full, new DateTimeInterpreter(), Tags.getTime().getCreated(), Tags.getTime().getModified()));
				// ImageDescription maps to both title and description.
				this.add(createAsciiTag(TiffTagID.ImageDescription, PropertyAccessLevels.Full, Tags.getContent().getTitle(), Tags.getContent().getDescription()));
				// The image dimensions are Long values tagged as measures.
				this.add(createTag(TiffTagID.ImageLength, TiffTagType.Long, PropertyAccessLevels.Full, Tags.getPropertyType().getMeasure()));
				this.add(createTag(TiffTagID.ImageWidth, TiffTagType.Long, PropertyAccessLevels.Full, Tags.getPropertyType().getMeasure()));
				this.add(createAsciiTag(TiffTagID.Make, PropertyAccessLevels.Full, Tags.getTool().getHardwareManufacturer()));
				this.add(createAsciiTag(TiffTagID.Model, PropertyAccessLevels.Full, Tags.getTool().getHardware()));
				this.add(createAsciiTag(TiffTagID.Software, PropertyAccessLevels.Full, Tags.getTool().getSoftware(), Tags.getTool().getSoftwareVersion()));
				// createTypedTag covers BitsPerSample, the strip offsets and byte counts, the
				// colour tables and Xmp. In TIFF these tags typically hold more than one value.
				this.add(createTypedTag(TiffTagID.BitsPerSample, TiffTagType.Short, PropertyAccessLevels.Full));
				// Coded Short tags each get their own interpreter object. Orientation uses
				// StringFormatter rather than a dedicated lookup.
				this.add(createInterpretedTag(TiffTagID.Compression, TiffTagType.Short, PropertyAccessLevels.Full, new CompressionInterpreter()));
				this.add(createInterpretedTag(TiffTagID.PhotometricInterpretation, TiffTagType.Short, PropertyAccessLevels.Full, new PhotometricNames()));
				this.add(createInterpretedTag(TiffTagID.Orientation, TiffTagType.Short, PropertyAccessLevels.Full, new StringFormatter()));
				this.add(createTag(TiffTagID.SamplesPerPixel, TiffTagType.Short, PropertyAccessLevels.Full));
				this.add(createInterpretedTag(TiffTagID.PlanarConfiguration, TiffTagType.Short, PropertyAccessLevels.Full, new PlanarConfigNames()));
				this.add(createInterpretedTag(TiffTagID.YCbCrSubSampling, TiffTagType.Short, PropertyAccessLevels.Full, new SubsamplingInterpreter()));
				this.add(createInterpretedTag(TiffTagID.YCbCrPositioning, TiffTagType.Short, PropertyAccessLevels.Full, new ChromaSitingInterpreter()));
				// Resolutions are TIFF Rationals, a numerator and denominator pair per value.
				this.add(createTag(TiffTagID.XResolution, TiffTagType.Rational, PropertyAccessLevels.Full));
				this.add(createTag(TiffTagID.YResolution, TiffTagType.Rational, PropertyAccessLevels.Full));
				this.add(createInterpretedTag(TiffTagID.ResolutionUnit, TiffTagType.Short, PropertyAccessLevels.Full, new ResolutionUnitLookup()));
				this.add(createTypedTag(TiffTagID.StripOffsets, TiffTagType.Long, PropertyAccessLevels.Full));
				this.add(createTag(TiffTagID.RowsPerStrip, TiffTagType.Long, PropertyAccessLevels.Full));
				this.add(createTypedTag(TiffTagID.StripByteCounts, TiffTagType.Long, PropertyAccessLevels.Full));
				this.add(createTag(TiffTagID.JpegInterchangeFormat, TiffTagType.Long, PropertyAccessLevels.Full));
				this.add(createTag(TiffTagID.JpegInterchangeFormatLength, TiffTagType.Long, PropertyAccessLevels.Full));
				this.add(createTypedTag(TiffTagID.TransferFunction, TiffTagType.Short, PropertyAccessLevels.Full));
				this.add(createTypedTag(TiffTagID.WhitePoint, TiffTagType.Rational, PropertyAccessLevels.Full));
				this.add(createTypedTag(TiffTagID.PrimaryChromaticities, TiffTagType.Rational, PropertyAccessLevels.Full));
				this.add(createTypedTag(TiffTagID.YCbCrCoefficients, TiffTagType.Rational, PropertyAccessLevels.Full));
				this.add(createTypedTag(TiffTagID.ReferenceBlackWhite, TiffTagType.Rational, PropertyAccessLevels.Full));
				// The pointer tags for the EXIF and GPS IFDs, together with the XMP and IPTC tags,
				// are AddOrUpdate rather than Full.
				this.add(createTag(TiffTagID.ExifIfd, TiffTagType.Long, PropertyAccessLevels.AddOrUpdate));
				this.add(createTag(TiffTagID.GpsIfd, TiffTagType.Long, PropertyAccessLevels.AddOrUpdate));
				this.add(createTypedTag(TiffTagID.Xmp, TiffTagType.Byte, PropertyAccessLevels.AddOrUpdate));
				this.add(createTag(TiffTagID.Iptc, TiffTagType.Long, PropertyAccessLevels.AddOrUpdate));
			}};
	}

}
