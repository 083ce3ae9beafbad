/*
 * Converts an int-packed RGB or ARGB image into three bytes per pixel, splitting each int and
 * passing red, green and blue to YuvPixelWriter one pixel at a time.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;

public class IntRgbToYuvConverter implements ImageConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();

        DataBuffer db = image.getRaster().getDataBuffer();
        int[] a = ((DataBufferInt)db).getData();

        // Three bytes per int in the backing array, each triple written at position i * 3.
        byte[] result = new byte[a.length * 3];

        YuvPixelWriter writer = new YuvPixelWriter();
        Rectangle2 srcRect = new Rectangle2(0, 0, w, h);
        ColorModel2 srcColorModel = ColorModel2.threeByteFormat();
        ColorModel2 dstColorModel = ColorModel2.targetFormat();
        writer.initialize(w, h, w * srcColorModel.getBytesPerPixel(), null, srcColorModel, srcRect, null, dstColorModel, w * dstColorModel.getBytesPerPixel(), 0, null, null, 0, null);

        // Bits 16 to 23, 8 to 15 and 0 to 7 are passed in that order and bits 24 to 31 are
        // dropped, so c 0xFF112233 yields 0x11, 0x22, 0x33.
        for (int i = 0; i < a.length; i++) {
            int c = a[i];
            writer.writePixel(
                    (byte) ((c >> 16) & 0x000000FF),
                    (byte) ((c >> 8) & 0x000000FF),
                    (byte) ((c >> 0) & 0x000000FF),
                    result,
                    i * 3);
        }

        return result;
    }
}
