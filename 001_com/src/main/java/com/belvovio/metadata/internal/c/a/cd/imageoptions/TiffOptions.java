package com.belvovio.metadata.internal.c.a.cd.imageoptions;

import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.FileFormat;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.Group3Options;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffFillOrders;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffNewSubFileTypes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffOrientations;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffPredictor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffThresholds;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tagcreators.TiffAsciiTagCreator;
import com.belvovio.metadata.internal.c.a.cd.internal.tagcreators.TiffByteTagCreator;
import com.belvovio.metadata.internal.c.a.cd.internal.tagcreators.TiffLongTagCreator;
import com.belvovio.metadata.internal.c.a.cd.internal.tagcreators.TiffRationalTagCreator;
import com.belvovio.metadata.internal.c.a.cd.internal.tagcreators.TiffShortTagCreator;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.factories.TiffImageInfoFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.validation.DefaultOptionsValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.validation.JpegGrayscaleOptionsValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.validation.JpegRgbOptionsValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.validation.JpegYCbCrOptionsValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.validation.OptionsBaseValidator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

public class TiffOptions extends ImageOptionsBase
{
	/** 
	 Tag id to tag object table.
	*/
	private final Dictionary<Integer, TiffDataType> tagsById = new Dictionary<Integer, TiffDataType>();
	
	/** 
	 Tag list.
	*/
	private final List<TiffDataType> tagList = new List<TiffDataType>();
	
	/** 
	 Byte order.
	*/
	private int byteOrder = 18761;
	
	/** 
	 Indicates whether color map is represented in compact form.
	*/
	private boolean compactPalette;
	
	/** 
	 Initializes a new instance of the TiffOptions class 
	 
	 @param expectedFormat Expected data format in Tiff image.
	 @param byteOrder The byte order.
	*/
	public TiffOptions(TiffExpectedFormat expectedFormat, int byteOrder)
	{
		// Photometric is set to 0 first, so every format that does not override it keeps that
		// value.
		this.setPhotometric(0);

		switch (expectedFormat)
		{
			case TiffCcitRle:
				this.setCompression(2);
				break;
			case TiffCcittFax3:
				this.setCompression(3);
				break;
			case TiffCcittFax4:
				this.setCompression(4);
				break;
			case TiffDeflateBw:
				this.setCompression(8);
				break;
			case TiffLzwBw:
				this.setCompression(5);
				// Default values for BitsPerSample, Photometric and SamplesPerPixel properties are suitable.
				break;
			case TiffLzwRgb:
				this.setCompression(5);
				this.setPhotometric(2);
				this.setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case TiffLzwRgba:
				this.setCompression(5);
				this.setPhotometric(2);
				this.setBitsPerSample(new int[] { 8, 8, 8, 8 });
				// Alpha storage is written to tag 338, the same tag that isExtraSamplesPresent and
				// getBitsPerSample read as ExtraSamples.
				this.setAlphaStorage(2);
				break;
			case TiffNoCompressionRgb:
				this.setPhotometric(2);
				this.setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case TiffNoCompressionRgba:
				this.setPhotometric(2);
				this.setBitsPerSample(new int[] { 8, 8, 8, 8 });
				this.setAlphaStorage(2);
				break;
			case TiffDeflateRgb:
				this.setCompression(8);
				this.setPhotometric(2);
				this.setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case TiffJpegRgb:
				this.setCompression(7);
				this.setPhotometric(2);
				this.setBitsPerSample(new int[] { 8, 8, 8 });
				break;
			case TiffJpegYCbCr:
				this.setCompression(7);
				this.setPhotometric(6);
				this.setBitsPerSample(new int[] { 8, 8, 8 });
				break;
		}

		// The byte order is assigned after the tags are set; the setters above do not read it.
		this.byteOrder = byteOrder;
	}

	/** 
	 Initializes a new instance of the TiffOptions class 
	 
	 @param expectedFormat Expected data format in Tiff image.
	*/
	public TiffOptions(TiffExpectedFormat expectedFormat)
	{
		// 0x4949 is the same value as the field's initial 18761.
		this(expectedFormat, 0x4949);
	}

	/** 
	 Initializes a new instance of the TiffOptions class 
	*/
	public TiffOptions()
	{
		this(TiffExpectedFormat.TiffNoCompressionRgba);
	}

	/** 
	 Initializes a new instance of the TiffOptions class 
	 @param tiffOptions Source object to clone.
	*/
	public TiffOptions(TiffOptions tiffOptions)
	{
		if (tiffOptions == null)
		{
			// The reported parameter name is "options", not the Java parameter name.
			throw new ArgumentNullException("options");
		}

		// Each tag is deep-cloned, so later changes to either instance do not affect the other.
		// Only the tags and the XMP data are copied; the byte order and the compact-palette flag
		// keep their defaults.
		if (tiffOptions.tagList != null)
		{
			TiffDataType[] sourceTags = tiffOptions.tagList.toArray(new TiffDataType[0]);
			this.addClonedTags(sourceTags);
		}

		// The XMP packet is shared by reference, not cloned.
		this.xmpData = tiffOptions.xmpData;
	}

	/** 
	 Initializes a new instance of the TiffOptions class 
	 
	 @param tags User-defined tags.
	*/
	public TiffOptions(TiffDataType[] tags)
	{
		if (tags == null)
		{
			throw new ArgumentNullException("tags");
		}
		this.addClonedTags(tags);
	}

	/** 
	 Gets target image format.
	*/
	@Override
	public FileFormat getTargetFormat()
	{
		return FileFormat.Tiff;
	}

	/** 
	 Gets an XMP packet that may be embedded in the output file.
	*/
	@Override
	public XmpPacketWrapper getXmpData()
	{
		return this.xmpData;
	}
	/** 
	 Sets an XMP packet that may be embedded in the output file.
	*/
	@Override
	public void setXmpData(XmpPacketWrapper value)
	{
		this.xmpData = value;
	}

	/** 
	 Gets a value indicating whether this TiffOptions is valid.
	*/
	public boolean isValid()
	{
		return this.checkValid(true);
	}

	/** 
	 Gets or sets the Artist.
	*/
	public String getArtist()
	{
		return this.getAsciiValue(0x13b);
	}
	/** 
	 Gets or sets the Artist.
	*/
	public void setArtist(String value)
	{
		this.setAsciiTag(0x13b, value);
	}

	/** 
	 Determines whether the tag with Id specified is present in current TiffOptions.
	 
	 @param tagId Tag Id value.
	 @return True if the tag with the Id specified is present in current TiffOptions.
	*/
	public boolean isTagPresent(int tagId)
	{
		return this.tagsById.containsKey(tagId);
	}

	/** 
	 Gets or sets the byte order.
	*/
	public int getByteOrder()
	{
		return this.byteOrder;
	}
	/** 
	 Gets or sets the byte order.
	*/
	public void setByteOrder(int value)
	{
		this.byteOrder = value;
	}

	/** 
	 Gets or sets the ICC profile.
	*/
	public byte[] getIccProfile()
	{
		return this.getIccProfile_internalized() == null ? null : this.getIccProfile_internalized().toArray();
	}
	MemoryStream getIccProfile_internalized()
	{
		byte[] data = this.getByteValues(0x8773);
		MemoryStream result = null;
		if (data != null)
		{
			result = new MemoryStream(data);
		}

		return result;
	}

	/** 
	 Gets or sets the bits per sample.
	*/
	public int[] getBitsPerSample()
	{
		int[] valuesFromTag = this.getShortValues(258);
		int[] result = null;
		if (valuesFromTag == null)
		{
			// With no tag the default is a single 1-bit sample.
			result = new int[] { 1 };
		}
		else if (valuesFromTag.length < (((int)(getSamplesPerPixel()) & 0xFFFF)))
		{
			if (getPhotometric() == 2)
			{
				result = new int[((int)(getSamplesPerPixel()) & 0xFFFF)];
				SystemArray.copy(SystemArray.wrap(valuesFromTag), SystemArray.wrap(result), valuesFromTag.length);
				// Tag 338 is read here as a raw tag so that its value count, rather than its first
				// value, decides how many trailing slots get filled.
				TiffDataType internalExtraSamples = this.getTagByType(338);
				int count = 0;
				if (TypeConverter.isInstanceOf(internalExtraSamples, TiffShortType.class))
				{
					TiffShortType internalExtraSamplesShort = TypeConverter.cast(internalExtraSamples, TiffShortType.class);
					if (internalExtraSamplesShort.getValues() != null)
					{
						count = internalExtraSamplesShort.getValues().length;
					}
				}

				for (int i = count; i > 0; i--)
				{
					result[result.length - i] = 8;
				}
			}
			else
			{
				return valuesFromTag;
			}
		}
		else
		{
			return valuesFromTag;
		}

		return result;
	}
	public void setBitsPerSample(int[] bitsPerSampleValue)
	{
		if (bitsPerSampleValue == null)
		{
			throw new ArgumentNullException("value");
		}
		if (bitsPerSampleValue.length == 0)
		{
			throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
		}

		this.setShortTag(258, bitsPerSampleValue);
		// SamplesPerPixel is kept in step with the array length, with no enum check. Lengths above
		// 65535 wrap when masked to 16 bits.
		this.setEnumShortTag(277, null, ((((int)(bitsPerSampleValue.length)) & 0xFFFF)));
	}

	/** 
	 Gets or sets the compression.
	*/
	public int getCompression()
	{
		return (int)((int)this.getShortValue(259, 1) & 0xFFFF);
	}
	/** 
	 Gets or sets the compression.
	*/
	public void setCompression(int value)
	{
		this.setEnumShortTag(259, TypeConverter.getTypeInfo(TiffCompressions.class), value);
	}

	/** 
	 Gets or sets the copyright.
	*/
	public String getCopyright()
	{
		return this.getAsciiValue(0x8298);
	}
	/** 
	 Gets or sets the copyright.
	*/
	public void setCopyright(String value)
	{
		this.setAsciiTag(0x8298, value);
	}

	/** 
	 Gets or sets the color map.
	*/
	public int[] getColorMap()
	{
		return this.getShortValues(320);
	}
	public void setColorMap(int[] colorMapValue)
	{
		if (colorMapValue == null)
		{
			throw new ArgumentNullException("value");
		}
		// The sample count is checked before bits per pixel, so a multi-sample image is rejected
		// before the length formula is applied.
		if ((((int)(this.getSamplesPerPixel()) & 0xFFFF)) != 1)
		{
			throw new TiffImageException("The color map may be defined for samples per pixel equal to 1 only.");
		}

		int bitsPerSampleValue = this.getBitsPerPixel();
		if (bitsPerSampleValue == 0)
		{
			throw new TiffImageException("The bits per sample are not defined.");
		}

		// The color map must hold three planes of 2^bits entries each. Example: 4 bits per pixel
		// requires 3 * 16 = 48 values.
		int countCheckValue = TypeConverter.toInt32(3.0 * MathUtils.pow(2.0, bitsPerSampleValue));
		if (colorMapValue.length != countCheckValue)
		{
			throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
		}

		this.setShortTag(320, colorMapValue);
	}

	@Override
	public IColorPalette getPalette()
	{
		return this.createPalette();
	}
	@Override
	public void setPalette(IColorPalette value)
	{
		// A null or empty palette removes the color map instead of writing an empty one.
		if (value == null || value.getEntriesCount() == 0)
		{
			this.removeTag(320);
		}
		else
		{
			int[] entries = value.getArgb32Entries();
			int validEntriesCount = value.getEntriesCount();
			int bitsPerSample = this.getBitsPerPixel();
			if (bitsPerSample == 0)
			{
				throw new TiffImageException("The bits per sample are not defined. Please specify the BitsPerSample first.");
			}

			// The palette is written as three planes (all reds, then all greens, then all blues),
			// each of length 2^bits. Entries beyond that length are ignored, and missing entries
			// stay 0 (black).
			int mapLength = TypeConverter.toInt32(MathUtils.pow(2.0, bitsPerSample));
			int[] colorMapFromPalette = new int[3 * mapLength];
			int entryCount = MathUtils.min(validEntriesCount, mapLength);
			for (int i = 0; i < entryCount; i++)
			{
				int argb = entries[i];
				int red = (int)((int)(argb >> 16) & 0xFF);
				int green = (int)((int)(argb >> 8) & 0xFF);
				int blue = (int)((int)argb & 0xFF);
				colorMapFromPalette[i] = (byte)red & 0xFF;
				colorMapFromPalette[i + mapLength] = (byte)green & 0xFF;
				colorMapFromPalette[i + 2 * mapLength] = (byte)blue & 0xFF;
			}

			this.setColorMap(colorMapFromPalette);
			// The compact flag is set only after setColorMap succeeds, so a rejected map leaves
			// the flag unchanged.
			this.compactPalette = value.isCompactPalette();
		}
	}

	/** 
	 Gets or sets the date time.
	*/
	public String getDateTime()
	{
		return this.getAsciiValue(0x132);
	}
	/** 
	 Gets or sets the date time.
	*/
	public void setDateTime(String value)
	{
		this.setAsciiTag(0x132, value);
	}

	/** 
	 Gets or sets the name of the document.
	*/
	public String getDocumentName()
	{
		return this.getAsciiValue(0x10d);
	}
	/** 
	 Gets or sets the name of the document.
	*/
	public void setDocumentName(String value)
	{
		this.setAsciiTag(0x10d, value);
	}

	/** 
	 Gets or sets the associated alpha channel type.
	*/
	public int getAlphaStorage()
	{
		return (int)((int)this.getShortValue(338, 0) & 0xFFFF);
	}
	/** 
	 Gets or sets the associated alpha channel type.
	*/
	public void setAlphaStorage(int value)
	{
		this.setEnumShortTag(338, TypeConverter.getTypeInfo(TiffAlphaStorage.class), value);
	}

	/** 
	 Gets a value indicating whether [extra samples present].
	*/
	public boolean isExtraSamplesPresent()
	{
		// 0xFFFF is used as a sentinel for a missing tag, so a stored value of 0xFFFF also reads
		// as absent.
		return 0xFFFF != ((int)this.getShortValue(338, 0xFFFF) & 0xFFFF);
	}

	/** 
	 Gets or sets the fill order.
	*/
	public int getFillOrder()
	{
		return (int)((int)this.getShortValue(266, 1) & 0xFFFF);
	}
	/** 
	 Gets or sets the fill order.
	*/
	public void setFillOrder(int value)
	{
		this.setEnumShortTag(266, TypeConverter.getTypeInfo(TiffFillOrders.class), value);
	}

	/** 
	 Gets or sets the half tone hints.
	*/
	public int[] getHalfToneHints()
	{
		return this.getShortValues(321);
	}
	public void setHalfToneHints(int[] halftoneValue)
	{
		if (halftoneValue == null)
		{
			throw new ArgumentNullException("value");
		}
		if (halftoneValue.length != 2)
		{
			throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
		}

		this.setShortTag(321, halftoneValue);
	}

	/** 
	 Gets or sets the image description.
	*/
	public String getImageDescription()
	{
		return this.getAsciiValue(270);
	}
	/** 
	 Gets or sets the image description.
	*/
	public void setImageDescription(String value)
	{
		this.setAsciiTag(270, value);
	}

	/** 
	 Gets or sets the name of the ink.
	*/
	public String getInkNames()
	{
		return this.getAsciiValue(333);
	}
	/** 
	 Gets or sets the name of the ink.
	*/
	public void setInkNames(String value)
	{
		this.setAsciiTag(333, value);
	}

	/** 
	 Gets or sets the scanner manufacturer.
	*/
	public String getScannerManufacturer()
	{
		return this.getAsciiValue(271);
	}
	/** 
	 Gets or sets the scanner manufacturer.
	*/
	public void setScannerManufacturer(String value)
	{
		this.setAsciiTag(271, value);
	}

	/** 
	 Gets or sets the max sample value.
	*/
	public int[] getMaxSampleValue()
	{
		int[] result = this.getShortValues(281);
		if (result == null)
		{
			int[] bitsPerSampleArray = this.getBitsPerSample();
			result = new int[bitsPerSampleArray.length];
			for (int i = 0; i < bitsPerSampleArray.length; i++)
			{
				// The default maximum for each sample is 2^bits - 1, masked to 16 bits. Example: 8
				// bits gives 255, and 16 bits gives 65535.
				result[i] = (int)((int)(TypeConverter.toInt32(MathUtils.pow(2.0, (((long)bitsPerSampleArray[i] & 0xFFFF)))) - 1) & 0xFFFF);
			}
		}

		return result;
	}
	public void setMaxSampleValue(int[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		if (value.length != (((int)(this.getSamplesPerPixel()) & 0xFFFF)))
		{
			throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
		}

		this.setShortTag(281, value);
	}

	/** 
	 Gets or sets the min sample value.
	*/
	public int[] getMinSampleValue()
	{
		int[] result = this.getShortValues(280);
		if (result == null)
		{
			// The default is all zeros, one per sample.
			result = new int[this.getSamplesPerPixel()];
		}

		return result;
	}
	public void setMinSampleValue(int[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		if (value.length != (((int)(this.getSamplesPerPixel()) & 0xFFFF)))
		{
			throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
		}

		this.setShortTag(280, value);
	}

	/** 
	 Gets or sets the scanner model.
	*/
	public String getScannerModel()
	{
		return this.getAsciiValue(272);
	}
	/** 
	 Gets or sets the scanner model.
	*/
	public void setScannerModel(String value)
	{
		this.setAsciiTag(272, value);
	}

	/** 
	 Gets or sets the orientation.
	*/
	public int getOrientation()
	{
		return (int)((int)this.getShortValue(274, 1) & 0xFFFF);
	}
	/** 
	 Gets or sets the orientation.
	*/
	public void setOrientation(int value)
	{
		this.setEnumShortTag(274, TypeConverter.getTypeInfo(TiffOrientations.class), value);
	}

	/** 
	 Gets or sets the name of the page.
	*/
	public String getPageName()
	{
		return this.getAsciiValue(285);
	}
	/** 
	 Gets or sets the name of the page.
	*/
	public void setPageName(String value)
	{
		this.setAsciiTag(285, value);
	}

	/** 
	 Gets or sets the page number.
	*/
	public int[] getPageNumber()
	{
		return this.getShortValues(297);
	}
	public void setPageNumber(int[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		if (value.length != 2)
		{
			throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
		}

		this.setShortTag(297, value);
	}

	/** 
	 Gets or sets the photometric.
	*/
	public int getPhotometric()
	{
		return (int)((int)this.getShortValue(262, 0) & 0xFFFF);
	}
	/** 
	 Gets or sets the photometric.
	*/
	public void setPhotometric(int value)
	{
		this.setEnumShortTag(262, TypeConverter.getTypeInfo(TiffPhotometrics.class), value);
	}

	/** 
	 Gets or sets the planar configuration.
	*/
	public int getPlanarConfiguration()
	{
		return (int)((int)this.getShortValue(284, 1) & 0xFFFF);
	}
	/** 
	 Gets or sets the planar configuration.
	*/
	public void setPlanarConfiguration(int value)
	{
		this.setEnumShortTag(284, TypeConverter.getTypeInfo(TiffPlanarConfigs.class), value);
	}

	/** 
	 Gets or sets the resolution unit.
	*/
	public int getResolutionUnit()
	{
		return (int)((int)this.getShortValue(296, 2) & 0xFFFF);
	}
	/** 
	 Gets or sets the resolution unit.
	*/
	public void setResolutionUnit(int value)
	{
		this.setEnumShortTag(296, TypeConverter.getTypeInfo(TiffResolutionUnits.class), value);
	}

	/** 
	 Gets or sets the rows per strip.
	*/
	public long getRowsPerStrip()
	{
		// 0xFFFFFFFF is returned when the tag is absent. The tag may be stored as BYTE, SHORT or
		// LONG, so it is read through the generic array value.
		return this.getLongTagValue(278, 0xFFFFFFFFL);
	}
	/** 
	 Gets or sets the rows per strip.
	*/
	public void setRowsPerStrip(long value)
	{
		// byteAllowed is false, so rows per strip is stored as at least SHORT.
		this.storeLongTag(278, new long[] { value }, false);
	}

	/** 
	 Gets or sets the sample format.
	*/
	public int[] getSampleFormat()
	{
		int[] sampleFormatValues = this.getShortValues(339);
		int[] result = null;
		if (sampleFormatValues == null)
		{
			// Unlike the other length checks, the sample count is not masked to 16 bits here. The
			// default format value for each sample is 1.
			result = new int[(int)(this.getSamplesPerPixel())];
			for (int i = 0; i < result.length; i++)
			{
				result[i] = 1;
			}
		}
		else
		{
			result = new int[sampleFormatValues.length];
			for (int i = 0; i < sampleFormatValues.length; i++)
			{
				result[i] = (int)((int)sampleFormatValues[i] & 0xFFFF);
			}
		}

		return result;
	}
	public void setSampleFormat(int[] value)
	{
		this.validateArrayLength(SystemArray.wrap(value), (((int)(this.getSamplesPerPixel()) & 0xFFFF)), "samples per pixel.");
		// The values are copied, so the caller's array is not kept by the tag.
		int[] values = new int[value.length];
		for (int i = 0; i < value.length; i++)
		{
			values[i] = value[i];
		}

		this.setShortTag(339, values);
	}

	/** 
	 Gets or sets the samples per pixel.
	*/
	public int getSamplesPerPixel()
	{
		return this.getShortValue(277, 1);
	}

	/** 
	 Gets or sets the S max sample value.
	*/
	public long[] getSmaxSampleValue()
	{
		// Each absent value defaults to 0xFFFFFFFF, one per sample.
		return this.getLongValuesOrDefault(341, 0xFFFFFFFFL, (int)(this.getSamplesPerPixel()) & 0xFFFF);
	}
	public void setSmaxSampleValue(long[] value)
	{
		this.validateArrayLength(SystemArray.wrap(value), (((int)(this.getSamplesPerPixel()) & 0xFFFF)), "samples per pixel.");
		// These values may shrink to BYTE storage because byteAllowed is true.
		this.storeLongTag(341, value, true);
	}

	/** 
	 Gets or sets the S min sample value.
	*/
	public long[] getSminSampleValue()
	{
		return this.getLongValuesOrDefault(340, 0L, (int)(this.getSamplesPerPixel()) & 0xFFFF);
	}
	public void setSminSampleValue(long[] value)
	{
		this.validateArrayLength(SystemArray.wrap(value), (((int)(this.getSamplesPerPixel()) & 0xFFFF)), "samples per pixel.");
		this.storeLongTag(340, value, true);
	}

	/** 
	 Gets or sets the type of the software.
	*/
	public String getSoftwareType()
	{
		return this.getAsciiValue(305);
	}
	/** 
	 Gets or sets the type of the software.
	*/
	public void setSoftwareType(String value)
	{
		this.setAsciiTag(305, value);
	}

	/** 
	 Gets or sets the strip byte counts.
	*/
	public long[] getStripByteCounts()
	{
		return this.getLongValues(279);
	}
	/** 
	 Gets or sets the strip byte counts.
	*/
	public void setStripByteCounts(long[] value)
	{
		this.storeLongTag(279, value, false);
	}

	/** 
	 Gets or sets the strip offsets.
	*/
	public long[] getStripOffsets()
	{
		return this.getLongValues(273);
	}
	/** 
	 Gets or sets the strip offsets.
	*/
	public void setStripOffsets(long[] value)
	{
		this.storeLongTag(273, value, false);
	}

	/** 
	 Gets or sets the type of the sub file.
	*/
	public long getSubFileType()
	{
		// The value is read only when the tag is stored as a LONG. A SHORT tag with the same id
		// yields the default 0.
		return (long)((long)this.getLongValue(254, 0L) & 0xFFFFFFFFL);
	}
	/** 
	 Gets or sets the type of the sub file.
	*/
	public void setSubFileType(long value)
	{
		this.setEnumLongTag(254, TypeConverter.getTypeInfo(TiffNewSubFileTypes.class), value);
	}

	/** 
	 Gets or sets the target printer.
	*/
	public String getTargetPrinter()
	{
		return this.getAsciiValue(337);
	}
	/** 
	 Gets or sets the target printer.
	*/
	public void setTargetPrinter(String value)
	{
		this.setAsciiTag(337, value);
	}

	/** 
	 Gets or sets the threshholding.
	*/
	public int getThreshholding()
	{
		return (int)((int)this.getShortValue(263, 1) & 0xFFFF);
	}
	/** 
	 Gets or sets the threshholding.
	*/
	public void setThreshholding(int value)
	{
		this.setEnumShortTag(263, TypeConverter.getTypeInfo(TiffThresholds.class), value);
	}

	/** 
	 Gets the total pages.
	*/
	public int getTotalPages()
	{
		// A tag of another type casts to null here, giving 0 pages.
		TiffShortType internalPageNumber = TypeConverter.cast(this.getTagByType(297), TiffShortType.class);
		int totalPages = 0;
		if (internalPageNumber != null && internalPageNumber.getValues() != null && internalPageNumber.getValues().length > 1)
		{
			// The total is the second value of PageNumber; with fewer than two values the result
			// is 0.
			totalPages = internalPageNumber.getValues()[1];
		}

		return totalPages;
	}

	/** 
	 Gets or sets the X position.
	*/
	public TiffRational getXposition()
	{
		return this.getRationalValue(0x11e);
	}
	/** 
	 Gets or sets the X position.
	*/
	public void setXposition(TiffRational value)
	{
		this.setEnumRationalTag(0x11e, null, value);
	}

	/** 
	 Gets or sets the resolution settings for the image being processed.
	*/
	@Override
	public ResolutionSetting getResolutionSettings()
	{
		return super.getResolutionSettings();
	}
	@Override
	public void setResolutionSettings(ResolutionSetting setting)
	{
		super.setResolutionSettings(setting);
		if (setting != null)
		{
			// Resolutions are stored as whole-number rationals over 1, converted with toUInt32. A
			// null setting removes neither tag; it writes rationals that hold null.
			this.setXresolution(new TiffRational(TypeConverter.toUInt32(setting.getHorizontalResolution()), 1L));
			this.setYresolution(new TiffRational(TypeConverter.toUInt32(setting.getVerticalResolution()), 1L));
		}
		else
		{
			this.setXresolution(null);
			this.setYresolution(null);
		}
	}

	/** 
	 Gets or sets the X resolution.
	*/
	public TiffRational getXresolution()
	{
		return this.getRationalValue(282);
	}
	/** 
	 Gets or sets the X resolution.
	*/
	public void setXresolution(TiffRational value)
	{
		this.setEnumRationalTag(282, null, value);
	}

	/** 
	 Gets or sets the Y position.
	*/
	public TiffRational getYposition()
	{
		return this.getRationalValue(0x11f);
	}
	/** 
	 Gets or sets the Y position.
	*/
	public void setYposition(TiffRational value)
	{
		this.setEnumRationalTag(0x11f, null, value);
	}

	/** 
	 Gets or sets the Y resolution.
	*/
	public TiffRational getYresolution()
	{
		return this.getRationalValue(283);
	}
	/** 
	 Gets or sets the Y resolution.
	*/
	public void setYresolution(TiffRational value)
	{
		this.setEnumRationalTag(283, null, value);
	}

	/** 
	 Gets or sets the fax t4 options.
	*/
	public long getFaxT4Options()
	{
		return (long)((long)this.getLongValue(292, 0L) & 0xFFFFFFFFL);
	}
	/** 
	 Gets or sets the fax t4 options.
	*/
	public void setFaxT4Options(long value)
	{
		this.setEnumLongTag(292, TypeConverter.getTypeInfo(Group3Options.class), value);
	}

	/** 
	 Gets or sets the predictor.
	*/
	public int getPredictor()
	{
		return (int)((int)this.getShortValue(317, 1) & 0xFFFF);
	}
	/** 
	 Gets or sets the predictor.
	*/
	public void setPredictor(int value)
	{
		this.setEnumShortTag(317, TypeConverter.getTypeInfo(TiffPredictor.class), value);
	}

	/** 
	 Gets or sets the Length of the Image.
	*/
	public long getImageLength()
	{
		return this.getLongTagValue(257, 0L);
	}
	/** 
	 Gets or sets the Length of the Image.
	*/
	public void setImageLength(long value)
	{
		this.storeLongTag(257, new long[] { value }, false);
	}

	/** 
	 Gets or sets the Width of the Image.
	*/
	public long getImageWidth()
	{
		return this.getLongTagValue(256, 0L);
	}
	/** 
	 Gets or sets the Width of the Image.
	*/
	public void setImageWidth(long value)
	{
		this.storeLongTag(256, new long[] { value }, false);
	}

	/** 
	 Gets the tags.
	*/
	public TiffDataType[] getTags()
	{
		return tagList.toArray(new TiffDataType[0]);
	}
	/** 
	 Sets the tags.
	*/
	public void setTags(TiffDataType[] value)
	{
		// Replacing the tags clears both the list and the map before adding again, so duplicate
		// ids in the input collapse to one entry.
		this.tagList.clear();
		this.tagsById.clear();
		if (value != null)
		{
			TiffDataType[] tagsToAdd = value;
			for (int i = 0; i < tagsToAdd.length; i++)
			{
				TiffDataType tag = tagsToAdd[i];
				this.addTag(tag);
			}
		}
	}

	/** 
	 Gets the count of the valid tags.
	*/
	public int getValidTagCount()
	{
		return getValidTagsCount(tagList.toArray(new TiffDataType[0]));
	}

	/** 
	 Returns the count of the bits per pixel.
	*/
	public int getBitsPerPixel()
	{
		int[] bitsPerSampleArray = this.getBitsPerSample();
		int bitsPerPixel = 0;
		if (bitsPerSampleArray != null)
		{
			for (int i = 0; i < bitsPerSampleArray.length; i++)
			{
				bitsPerPixel += (int)bitsPerSampleArray[i] & 0xFFFF;
			}
		}

		return bitsPerPixel;
	}

	/** 
	 Gets the count of the valid tags from the specified user-defined tags.
	 
	 @param tags Array of tags.
	 @return Number of valid tags.
	*/
	public static int getValidTagsCount(TiffDataType[] tags)
	{
		int validTagsCount = 0;
		if (tags != null)
		{
			TiffDataType[] tagArray = tags;
			for (int i = 0; i < tagArray.length; i++)
			{
				TiffDataType tag = tagArray[i];
				// Tags of unknown type and null tags are never counted.
				if (tag != null && !TypeConverter.isInstanceOf(tag, TiffUnknownType.class) && tag.isValid())
				{
					validTagsCount++;
				}
			}
		}

		return validTagsCount;
	}

	/** 
	 Removes a tag from the image.
	 
	 @param tagId Id of the tag to remove.
	 @return True if tag has been removed, False if tag is not present in the image.
	*/
	public boolean removeTag(int tagId)
	{
		boolean result = false;
		if (this.tagsById.containsKey(tagId))
		{
			TiffDataType tag = this.tagsById.get_Item(tagId);
			this.tagsById.removeItemByKey(tagId);
			// The object removed from the list is the one held by the map, which can differ from
			// the object in the list after an id was reused.
			this.tagList.removeItem(tag);
			result = true;
		}

		return result;
	}

	public void validate()
	{
		// The same check as isValid, but not silent; the result is discarded.
		this.checkValid(false);
	}

	/** 
	 Adds the tags.
	 
	 @param tagsToAdd The tags to add.
	*/
	public void addTags(TiffDataType[] tagsToAdd)
	{
		if (tagsToAdd == null)
		{
			throw new ArgumentNullException("tagsToAdd");
		}

		for (int i = 0; i < tagsToAdd.length; i++)
		{
			TiffDataType tag = tagsToAdd[i];
			this.addTag(tag);
		}
	}

	/** 
	 Adds the tag.
	 
	 @param tagToAdd The tag to add.
	*/
	public void addTag(TiffDataType tagToAdd)
	{
		if (tagToAdd == null)
		{
			throw new ArgumentNullException("tagToAdd");
		}
		// Unseen ids are appended; a different object that reuses an id replaces the old one in
		// the list at the end, so the list and the map agree.
		if (!this.tagsById.containsKey(tagToAdd.getTagId()))
		{
			this.tagList.addItem(tagToAdd);
		}
		else if (this.tagsById.get_Item(tagToAdd.getTagId()) != tagToAdd)
		{
			this.tagList.removeItem(this.tagsById.get_Item(tagToAdd.getTagId()));
			this.tagList.addItem(tagToAdd);
		}

		this.tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
	}

	public TiffDataType getTagByType(int tagType)
	{
		TiffDataType result = null;
		if (this.tagsById.containsKey(tagType))
		{
			result = this.tagsById.get_Item(tagType);
		}

		return result;
	}

	@Override
	public boolean isTiffOptions()
	{
		return true;
	}

	private IColorPalette createPalette()
	{
		IColorPalette result = null;
		int[] colorMap = this.getColorMap();
		if (colorMap != null)
		{
			int[] tempColorMap = null;
			boolean is16BitColorMap = false;
			for (int i = 0; i < colorMap.length; i++)
			{
				// Any value above 255 marks the whole map as 16-bit. A map that is 16-bit but
				// holds only small values is then read as 8-bit.
				if (((int)(colorMap[i] & 0xFFFF)) > 255)
				{
					is16BitColorMap = true;
					break;
				}
			}

			if (is16BitColorMap)
			{
				// Keep the high byte of each 16-bit entry.
				tempColorMap = new int[colorMap.length];
				for (int i = 0; i < tempColorMap.length; i++)
				{
					tempColorMap[i] = (int)(((int)((int)(((int)((int)(colorMap[i] & 0xFFFF) >> 8) & 0xFF) & 0xFFFF) & 0xFFFF)));
				}
			}
			else
			{
				tempColorMap = colorMap;
			}

			// Each third of the map is one color plane; integer division drops any leftover values
			// from a length that is not a multiple of 3.
			int colorCount = tempColorMap.length / 3;
			if (colorCount > 0)
			{
				int[] entries = new int[colorCount];
				for (int i = 0; i < entries.length; i++)
				{
					// Palette entries are always fully opaque (alpha 0xFF), whatever the source
					// map holds.
					entries[i] = (int)(0xFF000000 | ((byte)tempColorMap[i] & 0xFF) << 16 | ((byte)tempColorMap[i + colorCount] & 0xFF) << 8 | ((byte)tempColorMap[i + 2 * colorCount] & 0xFF));
				}

				result = new ColorPalette(entries, this.compactPalette);
			}
		}

		return result;
	}

	private void validateArrayLength(SystemArray arr, int length, String errorMessage)
	{
		if (arr == null)
		{
			throw new ArgumentNullException("array");
		}
		if (arr.getLength() != length)
		{
			throw new ArgumentOutOfRangeException("array", StringHelper.concat(new String[] { "The array length is not valid. Expected length equal to ", errorMessage }));
		}
	}

	private long[] getLongValues(int tagType)
	{
		long[] arr = null;
		TiffDataType internalTag = this.getTagByType(tagType);
		// Any array-valued tag is accepted, so BYTE, SHORT and LONG storage all read back as
		// longs.
		if (internalTag != null && TypeConverter.isInstanceOf(internalTag.getValue(), SystemArray.class))
		{
			SystemArray anotherArr = TypeConverter.cast(internalTag.getValue(), SystemArray.class);
			arr = new long[anotherArr.getLength()];
			for (int i = 0; i < anotherArr.getLength(); i++)
			{
				arr[i] = NumericConverter.toLong(anotherArr.getValue(i));
			}
		}

		return arr;
	}

	private byte[] getByteValues(int tagType)
	{
		byte[] arr = null;
		TiffDataType internalTag = this.getTagByType(tagType);
		if (internalTag != null && TypeConverter.isInstanceOf(internalTag.getValue(), SystemArray.class))
		{
			SystemArray anotherArr = TypeConverter.cast(internalTag.getValue(), SystemArray.class);
			arr = new byte[anotherArr.getLength()];
			for (int i = 0; i < anotherArr.getLength(); i++)
			{
				// Each value is narrowed to a byte, so values above 255 do not keep their full
				// value.
				arr[i] = NumericConverter.toByte(anotherArr.getValue(i));
			}
		}

		return arr;
	}

	private long[] getLongValuesOrDefault(int tagType, long defaultValue, int length)
	{
		long[] result = this.getLongValues(tagType);
		if (result == null)
		{
			result = new long[length];
			for (int i = 0; i < result.length; i++)
			{
				result[i] = defaultValue;
			}
		}

		return result;
	}

	// Stores the values in the smallest tag type that can hold the largest value.
	private void storeLongTag(int tagType, long[] values, boolean byteAllowed)
	{
		long maxValue = 0L;
		for (int i = 0; i < values.length; i++)
		{
			if ((long)((long)values[i] & 0xFFFFFFFFL) > (long)((long)maxValue & 0xFFFFFFFFL))
			{
				maxValue = values[i];
			}
		}

		if (byteAllowed && ((long)((long)maxValue & 0xFFFFFFFFL) <= 255))
		{
			byte[] byteValues = new byte[values.length];
			for (int i = 0; i < values.length; i++)
			{
				byteValues[i] = (byte)(int)values[i];
			}

			// An existing tag of another storage type is dropped first, so the id never keeps a
			// stale value of a different width.
			TiffDataType internalTag = this.getTagByType(tagType);
			if (internalTag != null && internalTag.getTagType() != 1)
			{
				this.removeTag(tagType);
			}

			this.setByteTag(tagType, byteValues);
		}
		else if ((long)((long)maxValue & 0xFFFFFFFFL) <= 65535)
		{
			int[] shortValues = new int[values.length];
			for (int i = 0; i < values.length; i++)
			{
				shortValues[i] = (int)(((long)((long)values[i] & 0xFFFFFFFFL)));
			}

			TiffDataType internalTag = this.getTagByType(tagType);
			if (internalTag != null && internalTag.getTagType() != 3)
			{
				this.removeTag(tagType);
			}

			this.setShortTag(tagType, shortValues);
		}
		else
		{
			TiffDataType internalTag = this.getTagByType(tagType);
			if (internalTag != null && internalTag.getTagType() != 4)
			{
				this.removeTag(tagType);
			}

			this.setLongTag(tagType, values);
		}
	}

	private void addClonedTags(TiffDataType[] tagsToClone)
	{
		TiffDataType[] tagArray = tagsToClone;
		for (int i = 0; i < tagArray.length; i++)
		{
			TiffDataType tag = tagArray[i];
			// A null element throws a NullPointerException here before any check.
			this.addTag(tag.deepClone());
		}
	}
	// Tag creators

	private void setByteTag(int tagId, byte[] values)
	{
		TiffByteType tag = (TiffByteType)this.getOrCreateTag(tagId, new TiffByteTagCreator());
		tag.setValues(values);
		this.addTag(tag);
	}

	private void setShortTag(int tagId, int[] values)
	{
		TiffShortType tag = (TiffShortType)this.getOrCreateTag(tagId, new TiffShortTagCreator());
		tag.setValues(values);
		this.addTag(tag);
	}

	private void setLongTag(int tagId, long[] values)
	{
		TiffLongType tag = (TiffLongType)this.getOrCreateTag(tagId, new TiffLongTagCreator());
		tag.setValues(values);
		this.addTag(tag);
	}

	private void setRationalTag(int tagId, TiffRational[] rationals)
	{
		TiffRationalType rationalTag = (TiffRationalType)this.getOrCreateTag(tagId, new TiffRationalTagCreator());
		rationalTag.setValues(rationals);
		this.addTag(rationalTag);
	}

	private void setEnumShortTag(int tagId, TypeInfo2 enumType, int value)
	{
		if (enumType != null)
		{
			// When enumType is null the value is stored with no range check.
			if (!com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(enumType, TypeConverter.boxInt(value)))
			{
				throw new ArgumentOutOfRangeException("value", "The value is not defined.");
			}
		}

		this.setShortTag(tagId, new int[] { value });
	}

	private void setEnumLongTag(int tagId, TypeInfo2 enumType, long value)
	{
		if (enumType != null)
		{
			if (!com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(enumType, TypeConverter.boxLong(value)))
			{
				throw new ArgumentOutOfRangeException("value", "The value is not defined.");
			}
		}

		this.setLongTag(tagId, new long[] { value });
	}

	private void setEnumRationalTag(int tagId, TypeInfo2 enumType, TiffRational value)
	{
		if (enumType != null)
		{
			if (!com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(enumType, value))
			{
				throw new ArgumentOutOfRangeException("value", "The value is not defined.");
			}
		}

		this.setRationalTag(tagId, new TiffRational[] { value });
	}

	// Tag getters

	private int[] getShortValues(int tagId)
	{
		TiffShortType shortTag = TypeConverter.cast(this.getTagByType(tagId), TiffShortType.class);
		int[] result = null;
		if (shortTag != null)
		{
			result = shortTag.getValues();
		}

		return result;
	}

	private int getShortValue(int tagId, int defaultValue)
	{
		TiffShortType shortTag = TypeConverter.cast(this.getTagByType(tagId), TiffShortType.class);
		int result = defaultValue;
		if (shortTag != null && shortTag.getValues() != null && shortTag.getValues().length > 0)
		{
			result = (int)shortTag.getValues()[0];
		}

		return result;
	}

	private long getLongValue(int tagId, long defaultValue)
	{
		TiffLongType longTag = TypeConverter.cast(this.getTagByType(tagId), TiffLongType.class);
		long result = defaultValue;
		if (longTag != null && longTag.getValues() != null && longTag.getValues().length > 0)
		{
			result = (long)longTag.getValues()[0];
		}

		return result;
	}

	private long getLongTagValue(int tagId, long defaultValue)
	{
		TiffDataType internalLongTag = this.getTagByType(tagId);
		long result = defaultValue;
		if (internalLongTag != null && internalLongTag.getValue() != null && TypeConverter.isInstanceOf(internalLongTag.getValue(), SystemArray.class) && TypeConverter.cast(internalLongTag.getValue(), SystemArray.class).getLength() > 0)
		{
			result = NumericConverter.toLong((Object)TypeConverter.cast(internalLongTag.getValue(), SystemArray.class).getValue(0));
		}

		return result;
	}

	private void setAsciiTag(int tagId, String text)
	{
		TiffASCIIType asciiTag = (TiffASCIIType)this.getOrCreateTag(tagId, new TiffAsciiTagCreator());
		asciiTag.setText(text);
		this.addTag(asciiTag);
	}

	private TiffRational getRationalValue(int tagId)
	{
		TiffRationalType rationalTag = TypeConverter.cast(this.getTagByType(tagId), TiffRationalType.class);
		TiffRational result = null;
		if (rationalTag != null && rationalTag.getValues() != null && rationalTag.getValues().length > 0)
		{
			result = rationalTag.getValues()[0];
		}

		return result;
	}

	private String getAsciiValue(int tagId)
	{
		TiffASCIIType asciiTag = TypeConverter.cast(this.getTagByType(tagId), TiffASCIIType.class);
		String result = null;
		if (asciiTag != null)
		{
			result = asciiTag.getText();
		}

		return result;
	}

	// Create if not exists
	private TiffDataType getOrCreateTag(int tagId, ITiffTagCreator creator)
	{
		// A fresh instance is built on every call only to learn the tag type the creator produces;
		// it is discarded when a matching tag already exists.
		TiffDataType newTag = creator.createInstance(tagId);
		TiffDataType result = null;
		if (this.tagsById.containsKey(tagId))
		{
			result = this.tagsById.get_Item(tagId);
			// Reset tag if type has changed.
			if (result.getTagType() != newTag.getTagType())
			{
				this.removeTag(tagId);
				result = null;
			}
		}

		if (result == null)
		{
			result = newTag;
		}

		return result;
	}

	static OptionsBaseValidator createOptionsValidator(TiffOptions options)
	{
		OptionsBaseValidator result = null;
		ImageInfo imageInfo = TiffImageInfoFactory.create(options);
		// Compression 7 picks a validator by photometric: 1 for grayscale, 2 for RGB, 6 for YCbCr.
		// Every other combination uses the default validator.
		if (options.getCompression() == 7)
		{
			int photometricValue = options.getPhotometric();
			switch (photometricValue)
			{
				case 1:
					result = new JpegGrayscaleOptionsValidator(imageInfo);
					break;
				case 2:
					result = new JpegRgbOptionsValidator(imageInfo);
					break;
				case 6:
					result = new JpegYCbCrOptionsValidator(imageInfo);
					break;
				default:
					result = new DefaultOptionsValidator(imageInfo);
					break;
			}
		}
		else
		{
			result = new DefaultOptionsValidator(imageInfo);
		}

		return result;
	}

	private boolean checkValid(boolean silent)
	{
		OptionsBaseValidator validator = createOptionsValidator(this);
		return validator.validate(silent);
	}
}
