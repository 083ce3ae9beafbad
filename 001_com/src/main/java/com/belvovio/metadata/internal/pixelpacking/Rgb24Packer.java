/*
 * Packs ARGB ints into three bytes per pixel, R, G, B, dropping alpha.
 */
package com.belvovio.metadata.internal.pixelpacking;

public class Rgb24Packer extends PixelPacker {

    public Rgb24Packer(com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output) {
        super(output);
    }

    @Override
    protected byte[] packPixels(int[] source) {
        /* Each pixel becomes three bytes: R, G, B */
        byte[] packed = new byte[source.length * 3];
        int index = 0;

        // Bits 24 to 31 are never read, so any alpha is lost.
        for (int color : source) {
            packed[index] = (byte) ((color >> 16) & 0xFF);
            packed[index + 1] = (byte) ((color >> 8) & 0xFF);
            packed[index + 2] = (byte) (color & 0xFF);
            index += 3;
        }

        return packed;
    }
}
