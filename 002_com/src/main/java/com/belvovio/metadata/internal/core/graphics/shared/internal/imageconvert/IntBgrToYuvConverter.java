/*
 * Converts an int-packed BGR image into three bytes per pixel by splitting each int and passing
 * its bytes to YuvPixelWriter one pixel at a time.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;

public class IntBgrToYuvConverter implements ImageConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();

        DataBuffer db = image.getRaster().getDataBuffer();
        int[] a = ((DataBufferInt)db).getData();

        // One output triple per int in the buffer; a 5 by 2 image gives 30 bytes.
        byte[] result = new byte[a.length * 3];

        YuvPixelWriter writer = new YuvPixelWriter();
        Rectangle2 srcRect = new Rectangle2(0, 0, w, h);
        ColorModel2 srcColorModel = ColorModel2.threeByteFormat();
        ColorModel2 dstColorModel = ColorModel2.targetFormat();
        writer.initialize(w, h, w * srcColorModel.getBytesPerPixel(), null, srcColorModel, srcRect, null, dstColorModel, w * dstColorModel.getBytesPerPixel(), 0, null, null, 0, null);

        // In TYPE_INT_BGR red is the low byte, so the low, middle and high bytes give red, green
        // and blue, the same order IntRgbToYuvConverter passes; c 0x00332211 yields 0x11, 0x22,
        // 0x33.
        for (int i = 0; i < a.length; i++) {
            int c = a[i];
            writer.writePixel(
                    (byte) ((c >> 0) & 0x000000FF),
                    (byte) ((c >> 8) & 0x000000FF),
                    (byte) ((c >> 16) & 0x000000FF),
                    result,
                    i * 3);
        }
        return result;
    }
}
