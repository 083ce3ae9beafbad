package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.CoefficientBlock;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg3.PsdImageState;

/**
 * Base for encoding spectral data using Huffman coding.
 */
public abstract class HuffmanEncoderBase {
    /**
     * Largest magnitude category accepted for an AC symbol; the DC encoder allows one bit more.
     * Encoders throw when a coefficient needs more.
     */
    protected static int maxCoefBits = 10;
    private PsdImageState state;

    protected HuffmanEncoderBase(PsdImageState state) {
        this.setState(state);
    }

    public PsdImageState getState() {
        return state;
    }

    public void setState(PsdImageState state) {
        this.state = state;
    }

    public abstract HuffmanTable[] buildTables();

    /**
     * Encodes the given data, or counts the symbol frequencies while counting.
     *
     * @param blocks The spectral data blocks.
     */
    public abstract void encodeBlocks(CoefficientBlock[] blocks);

    /**
     * Finishes the encoder state.
     */
    public abstract void finish();

    /**
     * Counts the symbol frequencies and updates the symbol count tables.
     *
     * @param blocks The spectral data blocks.
     */
    public abstract void countSymbols(CoefficientBlock[] blocks);

    /**
     * Initializes the encoder state.
     */
    public abstract void initialize();

    /**
     * Starts counting symbol frequencies.
     */
    public abstract void startCounting();

    /**
     * Builds a code table based on symbol counts.
     *
     * @param counts The symbol counts.
     * @return Built code table.
     */
    protected HuffmanTable buildCodeTable(final long[] counts) {
        // Changes counts in place: slot 256 is set to 1 and counts are merged, so the array no
        // longer holds frequencies afterwards. It needs at least 257 entries.
        HuffmanTable table = new HuffmanTable();
        byte[] codesPerLength = new byte[33];
        int[] codeSizes = new int[257];
        int[] others = new int[257];

        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // A dummy symbol with the lowest count; one code of the longest length is dropped again
        // below, so no real symbol is left with the all-ones code.
        counts[256] = 1; // never used

        for(;;) {
            // Find the two lowest frequencies to combine them into a single branch.
            long value1 = Long.MAX_VALUE;
            int index1 = -1;

            for (int i = 0; i <= 256; i++) {
                // With "<=", ties go to the highest index; the second scan skips index1.
                if (counts[i] != 0 && counts[i] <= value1) {
                    value1 = counts[i];
                    index1 = i;
                }
            }

            long value2 = Long.MAX_VALUE;
            int index2 = -1;

            for (int i = 0; i <= 256; i++) {
                if (counts[i] != 0 && counts[i] <= value2 && i != index1) {
                    value2 = counts[i];
                    index2 = i;
                }
            }

            // Only one nonzero count is left, so the tree is complete.
            if (index2 < 0) {
                break;
            }

            counts[index1] += counts[index2];
            counts[index2] = 0;

            // others[] chains the symbols under one branch. Each merge adds one bit to every
            // symbol in both chains, then hangs index2's chain on the end of index1's.
            codeSizes[index1]++;

            while (others[index1] >= 0) {
                index1 = others[index1];
                codeSizes[index1]++;
            }

            others[index1] = index2;
            codeSizes[index2]++;

            while (others[index2] >= 0) {
                index2 = others[index2];
                codeSizes[index2]++;
            }
        }

        // Count the number of codes for each length.
        for (int i = 0; i <= 256; i++) {
            if (codeSizes[i] != 0) {
                codesPerLength[codeSizes[i]]++;
            }
        }

        // Shorten the codes longer than 16 bits.
        int length;
        // Drops two codes at this length, moves their prefix up one length, and splits a shorter
        // code into two. Example: [17]=2, [15]=1 becomes [17]=0, [16]+=3, [15]=0, keeping the
        // total code count.
        for (length = 32; length > 16; length--) {
            while ((codesPerLength[length] & 0xff) > 0) {
                int j; // Find the next length shorter than this one.
                for (j = length - 2; (codesPerLength[j] & 0xff) == 0; j--) { }
                codesPerLength[length] = (byte) ((codesPerLength[length] & 0xff) - 2);
                codesPerLength[length - 1]++;
                codesPerLength[j + 1] = (byte) ((codesPerLength[j + 1] & 0xff) + 2);
                codesPerLength[j]--;
            }
        }

        // Remove one code from the longest remaining length.
        for (; (codesPerLength[length] & 0xff) == 0; length--) {
        }

        codesPerLength[length]--;

        System.arraycopy(codesPerLength, 0, table.getBits(), 0, table.getBits().length);

        // Now generate a pool of lengths sorted in ascending order.
        int i = 0;
        // Symbols are listed by code size, then by symbol value; j stops at 255, so the dummy
        // symbol never appears.
        for (int size = 1; size <= 32; size++) {
            for (int j = 0; j <= 255; j++) {
                if (codeSizes[j] == size) {
                    table.getValues()[i] = (byte) j;
                    i++;
                }
            }
        }

        table.build();
        return table;
    }
}
