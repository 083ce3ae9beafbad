/*
 * Picks the sample unpacker for a bit depth. Depths 1, 2, 4 and 16 get one; any other depth,
 * including 8, yields null, which PngWriter takes to mean the data needs no unpacking.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

class PixelUnpackerFactory {
    public static SampleUnpacker createUnpacker(int bitDepth, int rows, int columns, boolean paletted) {
        SampleUnpacker result = null;
        switch (bitDepth) {
            case 1:
                result = new Depth1Unpacker(rows, columns, paletted);
                break;
            case 2:
                result = new TwoBitSampleDecoder(rows, columns, paletted);
                break;
            case 4:
                result = new Depth4Unpacker(rows, columns, paletted);
                break;
            case 16:
                result = new Depth16Unpacker(rows, columns);
                break;
        }
        return result;
    }
}
