package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;

/**
 * Converts 16-bit index samples to 32-bit values.
 * <p>
 * Each sample is added to a running 16-bit sum, and the sum is looked up in
 * {@code valueTable}.
 */
public class Palette16Converter extends PackedPixelReader {
    private final int[] valueTable;

    /** Running 16-bit accumulator threaded across the whole row. */
    private int runningSum;

    /**
     * Compared as an unsigned 32-bit value; only 1 selects the high-byte mode.
     */
    private final long predictorFlag;

    /**
     * @param table       the lookup table of output values.
     */
    public Palette16Converter(int indexStep, long predictorFlag, int runLength, int runStride, int[] table,
                              DoubleIntPair compactArea) {
        super(indexStep, runLength, runStride, compactArea);
        this.predictorFlag = predictorFlag;
        this.valueTable = table;
    }

    @Override
    protected void fillPixels(Object dest, int[] destPos, ByteSource src,
                              int srcPos, int startOffset, int count) {
        int[] out = ObjectConverter.coerceTo(dest, int[].class);
        int[] table = valueTable;
        int sum = runningSum;
        for (int n = 0; n < count; n++) {
            // flag 1: only the first byte is added, shifted into the high byte;
            // otherwise the little-endian 16-bit sample is added
            sum = ((predictorFlag & 0xFFFFFFFFL) == 1L) ? ((sum & 0x0000FFFF) + ((src.get(srcPos) & 0xFF) << 8)) & 0xFFFF : (((sum & 0x0000FFFF) + ((src.get(srcPos) & 0xFF) | ((src.get(srcPos + 1) & 0xFF) << 8))) & 0xFFFF);
            // The sum wraps at 16 bits, so any index from 0 to 65535 can reach the table. For
            // example, 0xFFF0 + 0x0020 gives 0x0010.
            out[destPos[0]++] = table[sum & 0xFFFF];
            // Advances 2 bytes in both modes, even though flag 1 reads only one.
            srcPos += 2;
        }
        // Stored so the next run in the same row continues this sum.
        runningSum = sum;
    }

    @Override
    protected void onRowStart() {
        // Reset the running 16-bit sum.
        runningSum = 0;
    }

    @Override
    protected void copyRun(ByteSource src, int srcPos, int startOffset, int count) {
        int sum = runningSum;
        for (int n = 0; n < count; n++) {
            // Accumulate sum without writing any output, with the same sample layout as fillPixels
            sum = ((predictorFlag & 0xFFFFFFFFL) == 1L) ? ((sum & 0x0000FFFF) + ((src.get(srcPos) & 0xFF) << 8)) & 0xFFFF : (((sum & 0x0000FFFF) + ((src.get(srcPos) & 0xFF) | ((src.get(srcPos + 1) & 0xFF) << 8))) & 0xFFFF);
            srcPos += 2;
        }
        runningSum = sum;
    }
}
