/*
 * Turns a rectangular region of an image into bytes by one of two routes. encodeImage loads the
 * region as packed int pixels, unpacks them into an RGB byte buffer and runs a PixelConverter from
 * the RGB format to the requested format. encodeWith runs a RasterEncoder into an in-memory
 * stream. When the image's data source is a ThumbnailSource, it detaches that source's color
 * profile for the duration of the encoding.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imagehelpers;

import com.belvovio.metadata.internal.imaging.engine.core.ColorProfile;
import com.belvovio.metadata.internal.imaging.engine.core.EncodeOptions;
import com.belvovio.metadata.internal.imaging.engine.core.Image3;
import com.belvovio.metadata.internal.imaging.engine.core.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.core.RasterEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.ThumbnailSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.functional.Delegates;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelconvert.PixelConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelconvert.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.MemoryStream2;

public final class RasterConverter {
    /**
     * The output size comes from the area alone. For example, a 10 by 4 area converted to a 32-bit
     * format gives 10 × 4 × 4 = 160 bytes.
     */
    public static byte[] encodeImage(Image3 image, Rectangle2 area, PixelFormat format) {
        return convertBuffer(image, area, format, packRgb(image.loadPixels(area)));
    }

    public static byte[] encodeWith(final Image3 image, final RasterEncoder encoder, final EncodeOptions options, final Rectangle2 area) {
        // The return value is taken with toArray before the finally block disposes the stream.
        final MemoryStream2 stream = new MemoryStream2();
        try {
            runDeferred(image, new Delegates.Action() {
                @Override
                public void invoke() {
                    encoder.encode(image, stream.toOutputStream(), options, area);
                }
            });
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    /**
     * The action runs directly unless the image's data source is a ThumbnailSource.
     */
    private static void runDeferred(Image3 image, Delegates.Action operation) {
        ThumbnailSource thumb = ColorMath.tryCast(image.getDataSource(), ThumbnailSource.class);
        if (thumb == null) {
            operation.invoke();
        } else {
            runSuspendingThumbnail(thumb, operation);
        }
    }

    // Detaches the color profile while the operation runs and restores it afterwards.
    private static void runSuspendingThumbnail(ThumbnailSource thumb, Delegates.Action operation) {
        ColorProfile suspended = thumb.getColorProfile();
        // When the profile is already null, nothing is detached and nothing is restored
        // afterwards.
        if (suspended != null) {
            thumb.setColorProfile(null);
        }
        operation.invoke();
        if (suspended != null) {
            thumb.setColorProfile(suspended);
        }
    }

    /**
     * Each int is read as red in bits 16–23, green in bits 8–15 and blue in bits 0–7, ignoring the
     * top byte. For example, 0x00FF8040 becomes 255, 128, 64. The stride is the RGB format's byte
     * count, and any bytes past the third in a slot stay zero.
     */
    private static byte[] packRgb(int[] srcBuffer) {
        int dstPitch = bytesPerPixel(PixelFormat.getRgbFormat());
        byte[] dstBuffer = new byte[srcBuffer.length * dstPitch];
        for (int i = 0; i < srcBuffer.length; i++) {
            int p = srcBuffer[i];
            int offset = i * dstPitch;
            dstBuffer[offset + 0] = (byte) ((p >> 16) & 255);
            dstBuffer[offset + 1] = (byte) ((p >> 8) & 255);
            dstBuffer[offset + 2] = (byte) ((p >> 0) & 255);
        }
        return dstBuffer;
    }

    private static byte[] convertBuffer(Image3 sourceImage, Rectangle2 area, PixelFormat dstFormat, byte[] srcBuffer) {
        // For example, a 10 by 4 area converted to a 24-bit format allocates 120 bytes.
        byte[] dstBuffer = new byte[(area.getWidth() * area.getHeight() * bytesPerPixel(dstFormat))];
        PixelConverter converter = createConverter(sourceImage, area, dstFormat);
        converter.convert(area, srcBuffer, 0, dstBuffer, 0);
        return dstBuffer;
    }

    private static PixelConverter createConverter(Image3 sourceImage, Rectangle2 area, PixelFormat dstFormat) {
        // The source stride is width times the RGB byte count, which matches packRgb's rows with
        // no gaps. The destination stride uses the target format. The image's own converter
        // settings and mode are passed through.
        return PixelConverterFactory.create(area.getWidth(), area.getHeight(), area.getWidth() * bytesPerPixel(PixelFormat.getRgbFormat()), null, PixelFormat.getRgbFormat(), area, null, dstFormat, area.getWidth() * bytesPerPixel(dstFormat), 0, null, null, 0, sourceImage.getPixelConverterSettings(), sourceImage.getPixelConverterMode());
    }

    private static int bytesPerPixel(PixelFormat format) {
        // This uses integer division, so 12 bits per pixel gives 1 and anything under 8 gives 0.
        return format.getBitsPerPixel() / 8;
    }
}
