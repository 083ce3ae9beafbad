/*
 * Packs ARGB ints into four bytes per pixel in R, G, B, A order for PixelPacker to write out.
 */
package com.belvovio.metadata.internal.pixelpacking;

public class Argb32Packer extends PixelPacker {

    public Argb32Packer(com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.raster.RasterOutput output) {
        super(output);
    }

    @Override
    protected byte[] packPixels(int[] source) {
        byte[] packed = new byte[source.length * 4];
        int index = 0;

        for (int color : source) {
            // Alpha goes last; e.g. 0x80FF0000 packs as FF, 00, 00, 80.
            packed[index + 3] = (byte) ((color >> 24) & 0xFF);
            packed[index] = (byte) ((color >> 16) & 0xFF);
            packed[index + 1] = (byte) ((color >> 8) & 0xFF);
            packed[index + 2] = (byte) (color & 0xFF);
            index += 4;
        }

        return packed;
    }
}
