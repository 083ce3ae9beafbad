/*
 * Expands packed palette indices into int pixels. Each source byte selects a row of lookupTable,
 * and that row holds the output for every sub-position within the byte. fillPixels walks the bit
 * offsets within the byte, copies the matching entries, and moves to the next source unit when the
 * byte is used up.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.math.MathHelper;

/**
 * Index-to-palette LUT converter.
 * <p>
 * Each index byte in the bitstream maps to an {@code int[]} entry in
 * {@code lookupTable}. The pixel value for sub-position {@code j} is
 * {@code lookupTable[indexByte][startIndex + j]}.
 */
public class PalettedLutConverter extends PackedPixelReader {
    private final int[][] lookupTable;

    public PalettedLutConverter(int indexStep, int runLength, int runStride,
                                int[][] lookupTable, DoubleIntPair compactArea) {
        super(indexStep, runLength, runStride, compactArea.copy());
        this.lookupTable = lookupTable;
    }

    @Override
    protected void fillPixels(Object dest, int[] destPos, ByteSource src,
                              int srcPos, int startOffset, int count) {
        int[] dst = ObjectConverter.castTo(dest, int[].class);
        int srcRowStride = getByteStride();
        int ib = getPixelBits();
        // Bits per source unit: a whole byte for indices under 8 bits, otherwise the index width.
        int nb = Math.max(ib, 8);
        int produced = 0;
        while (produced < count) {
            int si = startOffset / ib;
            // Pixels left in this byte, capped by the count. With 2-bit indices and startOffset 4,
            // si is 2 and ei is at most 2, so row entries 2 and 3 are copied.
            int ei = MathHelper.min(count - produced, (nb - startOffset) / ib);
            int[] row = lookupTable[src.get(srcPos) & 0xFF];
            for (int j = 0, idx = si; j < ei; ++j, ++idx) {
                dst[destPos[0]++] = row[idx];
                produced++;
            }
            startOffset += ei * ib;
            // Once the unit's bits are used up, the offset wraps to 0 and the source moves on by
            // the byte stride the base class reports.
            if (startOffset == nb) {
                startOffset = 0;
                srcPos += srcRowStride;
            }
        }
    }
}
