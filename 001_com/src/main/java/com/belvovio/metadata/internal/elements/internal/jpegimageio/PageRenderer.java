/*
 * Writes one JPEG image for a raster source to a stream. It emits the start marker, an optional
 * JFIF header and the tag segment carrying any requested resolution, and the ICC and Adobe
 * segments for colour types 3 and 4. It then writes the pixel data and the end marker. Resolution
 * from the options goes into the tags when they are given, otherwise into a JFIF header that is
 * created if needed. Pixels reach the stream through a Canvas2 row writer, fed either by a
 * pixel-format writer (JpegPixelPacker or DctCodec) or, for raw data, directly through a
 * PixelBuffer.
 */
package com.belvovio.metadata.internal.elements.internal.jpegimageio;

import com.belvovio.metadata.internal.elements.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.elements.internal.jpeg.Canvas2;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.DctCodec;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.IccProfileHandler;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.elements.internal.jpeg.JpegRaster;
import com.belvovio.metadata.internal.elements.internal.jpeg.PointF2;
import com.belvovio.metadata.internal.elements.internal.options.JpegOptions;
import com.belvovio.metadata.internal.elements.internal.profiles.ColorRange;
import com.belvovio.metadata.internal.elements.internal.rational.RationalNumber;
import com.belvovio.metadata.internal.elements.internal.scanning.RowAccessSource;
import com.belvovio.metadata.internal.elements.internal.support.DefaultProfiles;
import com.belvovio.metadata.internal.elements.internal.support.PixelBuffer;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.elements.internal.support.RasterSource;
import com.belvovio.metadata.internal.elements.internal.support.ValueReplacer;
import com.belvovio.metadata.internal.elements.internal.tags.ResolutionTags;
import com.belvovio.metadata.internal.elements.internal.util.TypeUtil;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

class PageRenderer
{
    /**
     * imageOptions is changed in place for colour type 3, which sets its input profile and, if
     * unset, its output profile, so callers see those profiles afterwards. header may be null, and
     * a header created here for the resolution stays local.
     */
    public static void render(RasterSource target, Stream2 stream, JfifHeader header, ResolutionTags quantizationTable, JpegOptions imageOptions) {
        // The ICC and Adobe segments below go to stream itself rather than through this wrapper.
        final PointF2 dstPointF2 = new PointF2(stream);
        JpegRaster.writeStart(dstPointF2);

        if(imageOptions.getResolution() != null)
        {
            if (quantizationTable != null)
            {
                // Tags take priority: when present they receive the resolution as whole-number
                // rationals with denominator 1 and unit code 2, and no JFIF density is set.
                quantizationTable.setXResolution(new RationalNumber(TypeUtil.toUInt32(imageOptions.getResolution().getHorizontal(), 14), 1L));
                quantizationTable.setYResolution(new RationalNumber(TypeUtil.toUInt32(imageOptions.getResolution().getVertical(), 14), 1L));
                quantizationTable.setResolutionUnit( 2 );
            }
            else {
                // Without tags the density goes into the JFIF header, created here if the caller
                // passed none, so a resolution request always yields a JFIF segment.
                if (header == null) header = new JfifHeader();

                header.setXDensity(TypeUtil.toUInt16(imageOptions.getResolution().getHorizontal(), 14));
                header.setYDensity(TypeUtil.toUInt16(imageOptions.getResolution().getVertical(), 14));

            }

        }
        // With no resolution and no caller header, no JFIF segment is written.
        if(header != null) JfifHeader.write(header, dstPointF2);

        JpegRaster.writeTags(dstPointF2, quantizationTable);

        if (imageOptions.getColorType() == 3) {
            // A caller-supplied input profile is embedded; otherwise the default input profile is
            // used.
            Stream2 sRgbProfileStream = imageOptions.getInputProfile() != null ?
                imageOptions.getInputProfile().getStream() : DefaultProfiles.getDefaultInputProfile().getStream();
            IccProfileHandler.writeSegments(sRgbProfileStream, stream);

            AdobeSegment jpegColorTable = new AdobeSegment();
            jpegColorTable.setVersion(100);
            jpegColorTable.setFlags0(0);
            jpegColorTable.setFlags1(0);
            jpegColorTable.setTransform((byte)2);

            AdobeSegment.write(stream, jpegColorTable);
            // The embedded profile becomes the options' input profile and a default output profile
            // is filled in, before the row source and canvas below are built from these options.
            imageOptions.setInputProfile(new ColorRange(sRgbProfileStream));
            if (imageOptions.getOutputProfile() == null) imageOptions.setOutputProfile(DefaultProfiles.getDefaultOutputProfile());
        }

        if (imageOptions.getColorType() == 4) {
            AdobeSegment jpegColorTable = new AdobeSegment();
            jpegColorTable.setVersion(100);
            jpegColorTable.setFlags0(0);
            jpegColorTable.setFlags1(0);
            jpegColorTable.setTransform((byte)0);
            AdobeSegment.write(stream, jpegColorTable);
        }
        // Prepare target transform pixels
        PixelBuffer pixels = new PixelBuffer();
        PixelFormat2 transformToPixelFormat = JpegRaster.getPixelFormat(imageOptions.getColorType());
        RowAccessSource rowAccessSource = new RowAccessSource(target.getContainer().getBounds(), imageOptions, dstPointF2, transformToPixelFormat);
        Canvas2 rowWriter = new Canvas2(dstPointF2, imageOptions, target, transformToPixelFormat, rowAccessSource);
        pixels.setPixelFormat(transformToPixelFormat);

        // Transform pixel format
        DctCodec pixelWriter = null;
        // CMYK and YCCK JpegRaster targets get a packer with that fixed format; all others get the
        // codec chosen from the options.
        if (target instanceof JpegRaster && JpegImageWriter.isCmykPixelFormat((JpegRaster) target)) {
            pixelWriter = new JpegPixelPacker( rowWriter, PixelFormat2.getCmykFormat());
        }
        else if (target instanceof JpegRaster && JpegImageWriter.isYcckPixelFormat((JpegRaster) target)) {
            pixelWriter = new JpegPixelPacker( rowWriter, PixelFormat2.getYcckFormat());
        }
        else {
            pixelWriter = DctCodec.create(rowWriter, imageOptions);
        }

        // Save
        if (!target.isRawDataAvailable() || imageOptions.getColorType() == 3) {
            if (target.hasTransparentColor()) {
                // With a transparent colour, pixels go through ValueReplacer, built with the
                // transparent and background colours, before reaching pixelWriter.
                ValueReplacer valueReplacer = new ValueReplacer(target.getTransparentColor(), target.getBackgroundColor(), pixelWriter);
                target.loadPixels(target.getContainer().getBounds(), valueReplacer);
            }
            else {
                target.loadPixels(target.getContainer().getBounds(), pixelWriter);
            }
        }
        else {
            // Raw path: pixelWriter is bypassed and rows go straight to rowWriter; the palette is
            // cleared before the converter is set, then replaced by the raw palette.
            pixels.setPalette(null);
            pixels.setConverter(target.getRawConverter());
            pixels.setPalette(target.getRawPalette());
            pixels.setPixelFormat(target.getRawPixelFormat());
            // Line size is width times bits per pixel, e.g. 100 pixels at 24 bits gives 2400.
            pixels.setLineSize(target.getWidth() * pixels.getPixelFormat().getBitsPerPixel());
            target.loadRawData(target.getContainer().getBounds(), pixels, rowWriter);
        }

        JpegRaster.writeEnd(dstPointF2);
    }
}
