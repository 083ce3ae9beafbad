package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Keeps every other byte of the whole input buffer, so 16-bit samples become 8-bit ones; the row
 * arguments are ignored.
 */
public class Sixteen16ToEight8RowConverter extends PixelConverter {
    public Sixteen16ToEight8RowConverter(int bitsPerSample, int bitsPerPixel, int bitsPerPixel2, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, bitsPerPixel2, sourceColorSpace, arrayEntry.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] bufferDataForProcessingArray, int startFissionAt, int bufferIndex, int sizeFission, int fission, byte[] sourceDataForProcessingArray, int sizeFissionCount, int index) {
        // Output always starts at index 0, and the target must hold at least half the input
        // length, rounded up.
        int dstIndex = 0;
        for (int srcIndex = 0; srcIndex < bufferDataForProcessingArray.length; srcIndex += 2) {
            sourceDataForProcessingArray[dstIndex++] = bufferDataForProcessingArray[srcIndex];
        }
    }
}
