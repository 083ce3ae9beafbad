package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScanState;

/**
 * Base for entropy encoders sharing one JpegScanState. Subclasses count symbols, build tables and
 * then encode.
 */
public abstract class EntropyEncoder {
    /**
     * Static and mutable, so a change applies to every encoder instance.
     */
    protected static int maxCategory = 10;
    private JpegScanState state;

    protected EntropyEncoder(JpegScanState state) {
        setState(state);
    }

    public JpegScanState getState() {
        return state;
    }

    public void setState(JpegScanState value) {
        state = value;
    }

    public abstract HuffmanTable[] buildHuffmanTables();

    public abstract void encodeBlocks(CoefficientBlock2[] block);

    public abstract void flushOutput();

    public abstract void countFrequencies(CoefficientBlock2[] blocks);

    public abstract void initialize();

    public abstract void resetStatistics();

    /**
     * Builds a Huffman table from a 257-entry count array. The array is consumed: slot 256 is set
     * to 1 and counts are merged into one slot, so it must be reset before reuse.
     */
    protected HuffmanTable generateHuffmanTable(long[] dcFrequencies) {
        HuffmanTable htDestination = new HuffmanTable();
        int k;
        int i, j;
        byte[] bits = new byte[33];
        int[] codeSize = new int[257];
        int[] others = new int[257];
        for (j = 0; j < 257; j++) {
            others[j] = -1;
        }
        // Reserve symbol 256 so that no real symbol gets the all-ones code
        dcFrequencies[256] = 1;
        long minimumInTuple = Long.MAX_VALUE;
        while (true) {
            long lowestFrequency = minimumInTuple,
                    secondLowestFrequency = minimumInTuple;
            int p = -1;
            int q = -1;
            for (i = 0; i <= 256; i++) {
                if (dcFrequencies[i] == 0) {
                    continue;
                }
                // With <= the highest index among equal lowest counts wins, and q is chosen the
                // same way excluding p.
                if (dcFrequencies[i] <= lowestFrequency) {
                    lowestFrequency = dcFrequencies[i];
                    p = i;
                }
            }

            for (j = 0; j <= 256; j++) {
                if (dcFrequencies[j] == 0) {
                    continue;
                }
                if (dcFrequencies[j] <= secondLowestFrequency && j != p) {
                    secondLowestFrequency = dcFrequencies[j];
                    q = j;
                }
            }
            // Done if we've merged everything into one frequency
            if (q < 0) {
                break;
            }
            // Else merge the two counters
            dcFrequencies[p] += dcFrequencies[q];
            dcFrequencies[q] = 0;
            // Increment the code size for all tree elements in the chain of p.
            codeSize[p]++;
            while (others[p] >= 0) {
                p = others[p];
                codeSize[p]++;
            }
            // Appends q's chain to the end of p's chain, so later merges lengthen every symbol in
            // the combined subtree.
            others[p] = q;
            // Increment the code size for all tree elements in the chain of q.
            codeSize[q]++;
            while (others[q] >= 0) {
                q = others[q];
                codeSize[q]++;
            }
        }
        // Now count the number of symbols of each code size.
        for (i = 0; i <= 256; i++) {
            if (codeSize[i] != 0) {
                bits[codeSize[i]]++;
            }
        }
        // Limit the code sizes to a maximum of 16 bits by adjusting the BITS vector.
        for (i = 32; i > 16; i--) {
            // bits holds counts as bytes; & 255 reads them unsigned.
            while ((bits[i] & 255) > 0) {
                j = i - 2; // find the first nonzero BITS entry below length i - 1
                while ((bits[j] & 255) == 0) {
                    j--;
                }
                // Take two symbols from length i: one moves to length i - 1,
                // the other joins a code of length j, which becomes two codes of length j + 1.
                bits[i] = (byte) ((bits[i] & 255) - 2);
                bits[i - 1]++;
                bits[j + 1] = (byte) ((bits[j + 1] & 255) + 2);
                bits[j]--;
            }
        }
        // Remove the reserved code point from the longest code length in use.
        while ((bits[i] & 255) == 0) {
            i--;
        }
        bits[i]--;
        System.arraycopy(bits, 0, htDestination.getCodeLengths(), 0, htDestination.getCodeLengths().length);
        // List the symbols sorted by code length.
        k = 0;
        for (int c = 1; c <= 32; c++) // Loop on code lengths
        {
            // Stopping at 255 leaves the reserved symbol 256 out of the symbol list, matching the
            // code point removed above.
            for (i = 0; i <= 255; i++) // Loop on symbols
            {
                if (codeSize[i] == c) {
                    htDestination.getSymbols()[k++] = (byte) i;
                }
            }
        }
        htDestination.finalizeTable();
        return htDestination;
    }
}
