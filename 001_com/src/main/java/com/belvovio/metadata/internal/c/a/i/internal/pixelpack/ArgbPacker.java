/*
 * Turns each packed 32-bit pixel into four bytes in red, green, blue, alpha order and hands them
 * to the writer held by the base class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelpack;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public class ArgbPacker extends PixelPacker {

    public ArgbPacker(RasterWriter output) {
        super(output);
    }

    @SuppressWarnings("ManualArrayCopy")
    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 4];
        int k = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Alpha is the top byte of the int but is written last, so 0x80FF0000 becomes FF 00 00
            // 80.
            bytes[k + 3] = (byte)((pixel >> 24) & 0xff);
            bytes[k] = (byte)((pixel >> 16) & 0xff);
            bytes[k + 1] = (byte)((pixel >> 8) & 0xff);
            bytes[k + 2] = (byte)((pixel) & 0xff);
            k = k + 4;
        }
        return bytes;
    }
}
