/*
 * Writes a raster image as a JPEG stream in this order: start-of-image marker, an optional JFIF
 * header, EXIF data, ICC and Adobe markers that depend on the color type, the entropy-coded scan
 * fed by pixel loading, and the end-of-image marker. A requested resolution goes into EXIF when
 * EXIF is given, and otherwise into a JFIF header that is created if needed. An encoding
 * controller, an ImageDataStorage and a scan writer share one JpegStreamWriter and the output
 * color model. The image then pushes its pixels into them through one of three load paths. When
 * the color type is 3, the options object is also changed as a side effect.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.shared.lib.ms.System.IO.Stream;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.BlockReader;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.AdobeMarker;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.IccProfileWriter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ImageDataStorage;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegStreamWriter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ScanWriter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegEncodingController;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.LongRational;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.sources.ChannelSource;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

class JpegEncoder {

	/**
	 * Writes the whole image in one pass. Options must be non-null, while header and exif may be
	 * null. When resolution settings are present, the caller's exif or header object is modified.
	 */
	public static void encode(RasterImage image, Stream stream, JfifHeader header, ExifData exif,
			final JpegOptions options) {
		JpegStreamWriter compressedStream = new JpegStreamWriter(stream);

		JpegImage.writeStartOfImage(compressedStream);

		if (options.getResolutionSettings() != null) {
			// EXIF takes priority: when it exists the resolution is stored there and no JFIF
			// header is created.
			if (exif != null) {
				// init rational resolution properties
				exif.setXResolution(new LongRational(ValueConverter.toUInt32(
					Double.valueOf(options.getResolutionSettings().getHorizontalResolution()), 14), 1L));
				exif.setYResolution(new LongRational(ValueConverter.toUInt32(
					Double.valueOf(options.getResolutionSettings().getVerticalResolution()), 14), 1L));
				exif.setResolutionUnit(2);
			} else {
				// A JFIF header is only created here, so with neither resolution settings nor a
				// header passed in, no JFIF segment is written.
				if (header == null) {
					header = new JfifHeader();
				}
				header.setXDensity(
					ValueConverter.toShort(options.getResolutionSettings().getHorizontalResolution(), 14));
				header.setYDensity(
					ValueConverter.toShort(options.getResolutionSettings().getVerticalResolution(), 14));
			}
		}

		if (header != null) {
			JfifHeader.write(header, compressedStream);
		}

		// Because of this call order, EXIF follows the JFIF header and precedes any ICC or Adobe
		// marker.
		JpegImage.writeExif(compressedStream, exif);

		// For color type 3 the ICC profile (the supplied CMYK one, or the default) and an Adobe
		// marker with transform 2 are written to the underlying stream rather than through
		// compressedStream.
		if (options.getColorType() == 3) {
			Stream iccProfileStream = options.getCmykColorProfile() != null
				? options.getCmykColorProfile().getStream()
				: StandardIccProfiles.getDefaultCmykProfile().getStream();
			IccProfileWriter.write(iccProfileStream, stream);
			AdobeMarker ai = new AdobeMarker();
			ai.setVersion(100);
			ai.setFlags0(0);
			ai.setFlags1(0);
			ai.setColorTransform((byte) 2);
			AdobeMarker.write(stream, ai);
			// The profile actually written is stored back into options, and a default RGB profile
			// is filled in if absent, so later stages reading options see both profiles.
			options.setCmykColorProfile(new ChannelSource(iccProfileStream));

			if (options.getRgbColorProfile() == null) {
				options.setRgbColorProfile(StandardIccProfiles.getDefaultRgbProfile());
			}

		}

		// Color type 4 gets only an Adobe marker with transform 0 and no ICC profile.
		if (options.getColorType() == 4) {
			AdobeMarker ai = new AdobeMarker();
			ai.setVersion(100);
			ai.setFlags0(0);
			ai.setFlags1(0);
			ai.setColorTransform((byte) 0);
			AdobeMarker.write(stream, ai);
		}

		PixelBuffer sourceInfo = new PixelBuffer();

		ColorModel2 outColorModel = JpegImage.getColorModel(options.getColorType());
		// The controller and the storage get copies of the same bounds and the same output color
		// model, so they agree on geometry and channel layout.
		JpegEncodingController controller = new JpegEncodingController(image.getBounds().copy(),
			options, compressedStream, outColorModel);

		ImageDataStorage imageDataStorage = new ImageDataStorage(compressedStream, options, image,
			outColorModel, controller);

		sourceInfo.setColorModel(outColorModel);

		ScanWriter scanWriter = null;

		// choose the scan writer for the source image's color space
		if (image instanceof JpegImage && JpegColorChecks.isCmyk((JpegImage) image)) {
			// JPEG sources that report CMYK or YCCK get a pass-through writer using that model;
			// any other image gets the writer that ScanWriter.create picks from the options.
			scanWriter = new PassThroughScanWriter(imageDataStorage, ColorModel2.getCmyk());
		} else if (image instanceof JpegImage && JpegColorChecks.isYcck((JpegImage) image)) {
			scanWriter = new PassThroughScanWriter(imageDataStorage, ColorModel2.getYcck());
		} else {
			scanWriter = ScanWriter.create(imageDataStorage, options);
		}


		// Raw data is used unless the color type is 3. sourceInfo then describes the raw layout,
		// e.g. width 640 with 3 channels gives a line size of 1920. Pixels go straight into
		// imageDataStorage, bypassing the scan writer chosen above.
		if (image.isRawDataAvailable() && options.getColorType() != 3) {
			sourceInfo.setPalette(null);
			sourceInfo.setColorModel(image.getRawDataFormat());
			sourceInfo.setFallbackIndex(image.getRawFallbackIndex());
			sourceInfo.setColorConverter(image.getRawColorConverter());
			sourceInfo.setLineSize(image.getWidth() * sourceInfo.getColorModel().getChannelsCount());
			image.loadRawData(image.getBounds().copy(), sourceInfo, imageDataStorage);
		} else if (image.hasTransparentColor()) {
			BlockReader blockReader = new BlockReader(image.getTransparentColor(), image.getBackgroundColor(),
				scanWriter);
			image.loadPartialPixels(image.getBounds().copy(), blockReader);
		} else {
			image.loadPartialPixels(image.getBounds().copy(), scanWriter);
		}
		// The end marker is written only after the chosen load path has returned.
		JpegImage.writeEndOfImage(compressedStream);
	}
}
