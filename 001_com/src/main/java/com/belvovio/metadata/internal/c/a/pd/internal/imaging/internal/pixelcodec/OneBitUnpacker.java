package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;

/**
 * One bit unpacker
 */
public class OneBitUnpacker implements PixelRowReader {
    /**
     * The bit expansion table
     */
    static int[][] bitExpansionTable;

    static {
        // Index 0 of the palette is white and index 1 is black, so a cleared bit expands to white
        // and a set bit to black.
        int[] bitPalette = new int[]{ArgbColorUtils.getWhiteArgb(), ArgbColorUtils.getBlackArgb()};

        bitExpansionTable = new int[256][];

        // Each of the 256 possible byte values gets an eight-entry row of ARGB colors, so a packed
        // byte expands with one table lookup instead of per-bit work.
        for (int byteValue = 0; byteValue < OneBitUnpacker.bitExpansionTable.length; byteValue++) {
            OneBitUnpacker.bitExpansionTable[byteValue] = new int[8];

            for (int bit = 0; bit < 8; bit++) {
                // Bits are read most significant first: for byte 0x80, bit 0 gives offset 1
                // (black) and bits 1 to 7 give offset 0 (white).
                int paletteOffset = (byteValue >> 7 - bit) & 1;
                OneBitUnpacker.bitExpansionTable[byteValue][bit] = bitPalette[paletteOffset];
            }
        }
    }

    /**
     * Unpacks the bits.
     *
     * @param sampleSize     Size of the sample.
     * @param target         The target raw array.
     * @param targetOffset   The target element offset.
     * @param count          The count of subpixels to read.
     * @param rawData        The raw data array.
     * @param sourceOffset   The zero-based byte offset in rawData at which to begin reading.
     * @param alignmentOfBit The bit alignment within the source byte.
     */
    @Override
    public void unpackSamples(int sampleSize, int[] target, int targetOffset, int count, byte[] rawData, int sourceOffset, int alignmentOfBit) {
        while (count > 0) {
            // The chunk ends at the byte boundary or when count runs out, whichever comes first;
            // with alignment 3 and count 10, the first chunk copies bits 3 to 7 (five pixels).
            int bitEndOffset = MathUtils.min(8 - alignmentOfBit, count) + alignmentOfBit;
            System.arraycopy(OneBitUnpacker.bitExpansionTable[rawData[sourceOffset] & 0xff], alignmentOfBit, target, targetOffset, bitEndOffset - alignmentOfBit);
            targetOffset += bitEndOffset - alignmentOfBit;
            count -= bitEndOffset - alignmentOfBit;
            // Only the first byte may start mid-byte; every later byte is read from bit 0.
            alignmentOfBit = 0;

            // The source byte advances only when the chunk reached bit 8; a chunk ending early
            // means count is exhausted and the loop exits.
            if (bitEndOffset % 8 == 0) {
                sourceOffset++;
            }
        }
    }
}
