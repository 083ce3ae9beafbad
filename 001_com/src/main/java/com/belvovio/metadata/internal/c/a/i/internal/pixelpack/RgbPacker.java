/*
 * Turns each packed pixel into three bytes, red, green and blue, drops alpha, and sends them on
 * through the base class writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelpack;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public class RgbPacker extends PixelPacker {

    public RgbPacker(RasterWriter output) {
        super(output);
    }

    @SuppressWarnings("ManualArrayCopy")
    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 3];
        int k = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Bits 16 to 23 hold red, so 0x11223344 becomes 22 33 44.
            bytes[k] = (byte)((pixel >> 16) & 0xff);
            bytes[k + 1] = (byte)((pixel >> 8) & 0xff);
            bytes[k + 2] = (byte)((pixel) & 0xff);
            k = k + 3;
        }
        return bytes;
    }
}
