/*
 * Writes a raster image as a JPEG stream in a fixed order: start marker, optional JFIF segment,
 * EXIF data, then for color type 3 an ICC profile segment and for color types 3 and 4 an Adobe
 * segment, then the pixel scan and the end marker. Each step appends to the same output, so moving
 * a step changes the segment order in the file. Resolution from the options goes into the EXIF
 * data when it is given and otherwise into a JFIF segment. Pixels are written either as raw data
 * through the encoding context, or through the selected encoder, which is wrapped when the image
 * has a color replacement.
 */
package com.belvovio.metadata.internal.c.a.n.internal.jpeg;

import com.belvovio.metadata.internal.core.lib.imaging.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.colorprofiles.ColorProfile;
import com.belvovio.metadata.internal.core.lib.imaging.internal.convert.Converter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.exif.ExifData;
import com.belvovio.metadata.internal.core.lib.imaging.internal.imagebase.ColorReplacingSaver;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.DefaultProfiles;
import com.belvovio.metadata.internal.core.lib.imaging.internal.imagebase.PixelDataFormat;
import com.belvovio.metadata.internal.core.lib.imaging.internal.imagebase.RasterImage;
import com.belvovio.metadata.internal.core.lib.imaging.internal.imagebase.RawDataSettings;
import com.belvovio.metadata.internal.core.lib.imaging.internal.io.DataStream;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.AdobeSegment;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.IccSegmentWriter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.JfifSegment;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.JpegEncoder;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.JpegEncodingContext;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.JpegImage;
import com.belvovio.metadata.internal.core.lib.imaging.internal.jpegimage.JpegStreamWriter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.numerics.Rational;
import com.belvovio.metadata.internal.core.lib.imaging.internal.options.JpegOptions;
import com.belvovio.metadata.internal.core.lib.imaging.internal.scan.ScanEncoder;

class JpegSaver {

    /**
     * Changes the caller's state: for color type 3 it stores the written CMYK profile and possibly
     * a default RGB profile in the options, and with a resolution it overwrites the resolution
     * fields of the passed EXIF data.
     */
    public static void encode(RasterImage image, DataStream output, JfifSegment imageResolution, ExifData exifIfd, JpegOptions options) {
        JpegStreamWriter writer = new JpegStreamWriter(output);
        JpegImage.writeStartOfImage(writer);

        // When EXIF data is present, only it receives the new resolution; a JFIF segment passed in
        // alongside it is still written but keeps its old densities.
        if (options.getResolutionSettings() != null) {
            if (exifIfd != null) {
                exifIfd.setXResolution(new Rational(Converter.toUInt32(Double.valueOf(options.getResolutionSettings().getHorizontalResolution()), 14), 1L));
                exifIfd.setYResolution(new Rational(Converter.toUInt32(Double.valueOf(options.getResolutionSettings().getVerticalResolution()), 14), 1L));
                exifIfd.setResolutionUnit(2);
            } else {
                // With a resolution in the options but neither EXIF data nor a segment, a new JFIF
                // segment is created so the resolution is still written.
                if (imageResolution == null) {
                    imageResolution = new JfifSegment();
                }
                imageResolution.setHorizontalDensity(Converter.toUInt16(Double.valueOf(options.getResolutionSettings().getHorizontalResolution()), 14));
                imageResolution.setVerticalDensity(Converter.toUInt16(Double.valueOf(options.getResolutionSettings().getVerticalResolution()), 14));
            }
        }

        if (imageResolution != null) {
            JfifSegment.write(imageResolution, writer);
        }

        JpegImage.writeExifData(writer, exifIfd);
        if (options.getColorType() == 3) {
            DataStream profileStream;
            if (options.getCmykColorProfile() != null) {
                profileStream = options.getCmykColorProfile().getStream();
            } else {
                profileStream = DefaultProfiles.getCmykProfile().getStream();
            }
            // The ICC segment goes out before the Adobe segment, and both follow the EXIF data.
            IccSegmentWriter.write(profileStream, output);
            AdobeSegment adobeSegment = new AdobeSegment();
            adobeSegment.setVersion(100);
            adobeSegment.setFlags0(0);
            adobeSegment.setFlags1(0);
            // The value 2 equals JpegUtils.TRANSFORM_YCCK; the color type 4 branch below uses 0,
            // which equals TRANSFORM_NONE.
            adobeSegment.setTransform((byte) 2);
            AdobeSegment.write(output, adobeSegment);
            // The options are updated before the ScanEncoder and context are built below, so those
            // objects receive options holding the profile that was just written, and an RGB
            // profile is filled in when none was set.
            options.setCmykColorProfile(new ColorProfile(profileStream));
            if (options.getRgbColorProfile() == null) {
                options.setRgbColorProfile(DefaultProfiles.getRgbProfile());
            }
        }

        if (options.getColorType() == 4) {
            AdobeSegment adobeSegment = new AdobeSegment();
            adobeSegment.setVersion(100);
            adobeSegment.setFlags0(0);
            adobeSegment.setFlags1(0);
            adobeSegment.setTransform((byte) 0);
            AdobeSegment.write(output, adobeSegment);
        }
        RawDataSettings rawDataSettings = new RawDataSettings();
        PixelDataFormat pixelFormat = JpegImage.getPixelDataFormat(options.getColorType());
        ScanEncoder scanEncoder = new ScanEncoder(image.getDataStreamContainer().getStream(), options, writer, pixelFormat);
        JpegEncodingContext context = new JpegEncodingContext(writer, options, image, pixelFormat, scanEncoder);
        rawDataSettings.setPixelDataFormat(pixelFormat);
        JpegEncoder encoder = null;

        // Only a JpegImage is checked for its layout; any other RasterImage takes the default
        // encoder.
        if (image instanceof JpegImage && LayoutOptions.isGrayscaleLayout((JpegImage) image)) {
            encoder = new LayoutBase(context, PixelDataFormat.getGrayscale());
        } else if (image instanceof JpegImage && LayoutOptions.isCmykLayout((JpegImage) image)) {
            encoder = new LayoutBase(context, PixelDataFormat.getCmyk());
        } else {
            encoder = JpegEncoder.create(context, options);
        }

        // Raw data is used only when the image has it, applies no raw transform and the color type
        // is not 3, so color type 3 never takes this path.
        if (image.isRawDataAvailable() && image.getRawDataTransform() == null && options.getColorType() != 3) {
            rawDataSettings.setColorConverter((ColorConverter) null);
            rawDataSettings.setIndexedColorConverter(image.getRawIndexedColorConverter());
            rawDataSettings.setCustomColorConverter(image.getRawCustomColorConverter());
            rawDataSettings.setFallbackIndex(image.getRawFallbackIndex());
            // The raw format replaces the format chosen from the color type, and the line size is
            // width times bits per pixel: a 100-pixel line at 24 bits per pixel gives 2400.
            rawDataSettings.setPixelDataFormat(image.getRawDataFormat());
            rawDataSettings.setLineSize(image.getWidth() * rawDataSettings.getPixelDataFormat().getBitsPerPixel());
            // This path hands saveRawData the context, not the encoder selected above.
            image.saveRawData(image.getDataStreamContainer().getStream(), rawDataSettings, context);
        } else if (image.hasColorReplacement()) {
            // The selected encoder is wrapped together with the image's replaced and replacement
            // colors, and the pixels are saved into the wrapper.
            ColorReplacingSaver replacer = new ColorReplacingSaver(image.getReplacedColor(), image.getReplacementColor(), encoder);
            image.savePixels(image.getDataStreamContainer().getStream(), replacer);
        } else {
            image.savePixels(image.getDataStreamContainer().getStream(), encoder);
        }
        JpegImage.writeEndOfImage(writer);
    }
}
