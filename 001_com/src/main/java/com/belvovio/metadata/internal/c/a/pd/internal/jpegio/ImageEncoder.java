/*
 * Writes a raster image as a JPEG stream in a fixed order: start marker, optional JFIF, EXIF,
 * color-type-specific profile and Adobe segments, pixel data, then end marker. Resolution from the
 * save options goes into the EXIF block when one is given and into a JFIF segment otherwise. Pixel
 * data reaches the encoder through a pipeline picked from the image's format or the options, fed
 * by raw-data loading, color substitution or plain pixel loading. The call changes its arguments:
 * EXIF resolution fields and, for color type 3, the options' profiles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorSpaceConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorSubstitutionPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.EncodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.JpegEncoderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.OutputSink;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.ProfileSegmentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.StreamSource;

class ImageEncoder {
    /**
     * Needs non-null image and options; jfif and exifDataRoot may be null. The caller's stream is
     * not closed here.
     */
    public static void encode(RasterImage2 image, Stream baseStream, JfifSegment jfif,
            TiffOrientationField exifDataRoot, JpegSaveOptions options) {
        OutputSink output = new OutputSink(baseStream);

        JpegImage.writeStartOfImage(output);

        // Without a resolution in the options, the given JFIF and EXIF values are written as they
        // stand.
        if (options.getResolution() != null) {
            if (exifDataRoot != null) {
                // Each resolution is converted to a whole number with mode 14 and stored over a
                // denominator of 1, so 300 becomes 300/1.
                exifDataRoot.setXResolution(new Rational(ValueConverter.toLong(Double.valueOf(options.getResolution().getHorizontalResolution()),
                                 14), 1L));
                exifDataRoot.setYResolution(new Rational(ValueConverter.toLong(Double.valueOf(options.getResolution().getVerticalResolution()),
                                 14), 1L));
                exifDataRoot.setResolutionUnit(2);
            } else {
                // A JFIF segment is created only so that the resolution still reaches the file
                // when no EXIF block carries it.
                if (jfif == null) {
                    jfif = new JfifSegment();
                }

                jfif.setXDensity(ValueConverter.toShort(Double.valueOf(options.getResolution().getHorizontalResolution()), 14));
                jfif.setYDensity(ValueConverter.toShort(Double.valueOf(options.getResolution().getVerticalResolution()), 14));
            }
        }

        // A JFIF segment is written only when one was passed in or created above.
        if (jfif != null) {
            JfifSegment.write(jfif, output);
        }

        JpegImage.writeExifData(output, exifDataRoot);

        // Color type 3 embeds a color profile followed by an Adobe segment with transform 2
        if (options.getColorType() == 3) {
            // Falls back to the default secondary profile when the options name none.
            Stream profile = options.getSecondaryProfile() != null ? options.getSecondaryProfile().getStream() : ColorSpaceConstants.getDefaultSecondaryProfile().getStream();
            // The profile and Adobe segments go to the base stream directly, not through the
            // output sink used for the other markers.
            ProfileSegmentWriter.write(profile, baseStream);

            AdobeSegment adobeSegmentData = new AdobeSegment();
            adobeSegmentData.setVersion(100);
            adobeSegmentData.setFlags0(0);
            adobeSegmentData.setFlags1(0);
            adobeSegmentData.setTransform((byte) 2);

            AdobeSegment.write(baseStream, adobeSegmentData);
            // The options now point at the profile that was embedded, so later stages use that
            // same stream.
            options.setSecondaryProfile(new StreamSource(profile));

            // The primary profile gets a default only when none is set, so a caller's choice is
            // kept.
            if (options.getPrimaryProfile() == null)
                options.setPrimaryProfile(ColorSpaceConstants.getDefaultPrimaryProfile());
        }

        if (options.getColorType() == 4) {
            AdobeSegment adobeSegmentData = new AdobeSegment();
            adobeSegmentData.setVersion(100);
            adobeSegmentData.setFlags0(0);
            adobeSegmentData.setFlags1(0);
            adobeSegmentData.setTransform((byte) 0);

            AdobeSegment.write(baseStream, adobeSegmentData);
        }

        PixelRowSource pixelRowSource = new PixelRowSource();

        // This single color model is shared by the encoder, the context and the row source, so all
        // three agree on pixel layout.
        ColorModel2 colorModel = JpegImage.toColorType(options.getColorType());

        JpegEncoder jpegEncoder = new JpegEncoder(image.getBounds().copy(), options, output, colorModel);
        EncodeContext ctx = new EncodeContext(output, options, image, colorModel, jpegEncoder);

        JpegEncoderBase encodeDataPipeline = null;
        pixelRowSource.setColorModel(colorModel);

        // An image that is not a JpegImage gets the pipeline chosen from the options.
        if (image instanceof JpegImage && StreamImageWriter.isArgbFormat((JpegImage) image)) {
            // JpegImage inputs in the ARGB or CMYK format get a pipeline fixed to that model
            // rather than one chosen from the options.
            encodeDataPipeline = new ColorModelPipeline(ctx, ColorModel2.getArgbModel());
        }
        else if (image instanceof JpegImage && StreamImageWriter.isCmykFormat((JpegImage) image)) {
            encodeDataPipeline = new ColorModelPipeline(ctx, ColorModel2.getCmykModel());
        }
        else {
            encodeDataPipeline = JpegEncoderBase.create(ctx, options);
        }

        // Raw loading is used only when the image can load raw data, has no raw loader of its own
        // and color type is not 3; this path hands the context to the image and does not use the
        // pipeline chosen above.
        if (image.canLoadRawData() && image.getRawDataLoader() == null && options.getColorType() != 3) {
            pixelRowSource.setPalette((ColorPalette2) null);
            pixelRowSource.setPixelFormat(image.getRawPixelFormat());
            pixelRowSource.setColorConverter(image.getRawColorConverter());
            pixelRowSource.setFallbackValue(image.getRawFallbackValue());
            pixelRowSource.setProcessingMode(image.getRawProcessingMode());

            // Line size is the width times the pixel size of the color model.
            pixelRowSource.setLineSize(image.getWidth() * pixelRowSource.getColorModel().getPixelSize());

            image.loadRawData(image.getBounds().copy(), pixelRowSource, ctx);
        }
        else if (image.hasColorSubstitution()) {
            // The substitution pipeline sits in front of the encoding pipeline, so the replacement
            // color is applied before pixels are encoded.
            ColorSubstitutionPipeline substitutionPipeline = new ColorSubstitutionPipeline(image.getSubstitutedColor(), image.getReplacementColor(), encodeDataPipeline);
            image.loadPixels(image.getBounds().copy(), substitutionPipeline);
        }
        else {
            image.loadPixels(image.getBounds().copy(), encodeDataPipeline);
        }

        // Written after whichever loading path ran, closing the JPEG stream.
        JpegImage.writeEndOfImage(output);
    }
}
