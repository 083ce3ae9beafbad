/*
 * Declares the operations a Huffman encoder provides and builds optimal JPEG Huffman tables from
 * symbol counts. buildTable repeatedly merges the two rarest symbols, limits code lengths to 16
 * bits, drops a reserved code, and lists the symbols in code-length order for the table.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.FrameContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;

public abstract class HuffmanEncoderBase {
    private static final int maxCodeLength = 32;
    /**
     * Largest AC size category an encoder accepts; DC may go one higher.
     */
    protected static int maxCategory = 10;
    private FrameContext state;

    protected HuffmanEncoderBase(FrameContext state) {
        setState(state);
    }

    public FrameContext getState() {
        return state;
    }

    public void setState(FrameContext value) {
        state = value;
    }

    public abstract HuffmanTable[] createTables();

    public abstract void encode(CoefficientBlock[] mcu);

    public abstract void flush();

    public abstract void encodeRaw(CoefficientBlock[] mcu);

    public abstract void initialize();

    public abstract void resetStatistics();

    // Builds an optimal table from symbol frequencies; code lengths are limited to 16 bits
    protected HuffmanTable buildTable(long[] freq) {
        HuffmanTable table = new HuffmanTable();
        // n counts codes per length up to 32, s holds each symbol's code length, and others links
        // the symbols merged into the same subtree.
        byte[] n = new byte[maxCodeLength + 1];
        int[] s = new int[257];
        int[] others = new int[257];

        for (int k = 0; k < 257; ++k) {
            others[k] = -1;
        }

        // Reserved symbol so that no real code consists of all one bits
        freq[256] = 1L;

        while (true) {
            int c1 = -1;
            long v = Long.MAX_VALUE;

            // The <= comparison makes ties go to the higher symbol index.
            for (int k = 0; k <= 256; ++k) {
                if (freq[k] != 0L && freq[k] <= v) {
                    v = freq[k];
                    c1 = k;
                }
            }

            int c2 = -1;
            v = Long.MAX_VALUE;

            for (int k = 0; k <= 256; ++k) {
                if (freq[k] != 0L && freq[k] <= v && k != c1) {
                    v = freq[k];
                    c2 = k;
                }
            }

            // The loop stops when only one nonzero count remains, the root of the tree.
            if (c2 < 0) {
                break;
            }

            // Merging adds one bit to the length of every symbol in both chains and appends c2's
            // chain to the end of c1's; the counts in freq are overwritten along the way.
            freq[c1] = freq[c1] + freq[c2];
            freq[c2] = 0L;
            s[c1]++;
            while (others[c1] >= 0) {
                c1 = others[c1];
                s[c1]++;
            }
            others[c1] = c2;
            s[c2]++;

            while (others[c2] >= 0) {
                c2 = others[c2];
                s[c2]++;
            }
        }

        for (int k = 0; k <= 256; ++k) {
            if (s[k] != 0) {
                n[s[k]]++;
            }
        }

        int i = maxCodeLength;

        // For each length above 16, two codes are removed, one of them moves up one length, and a
        // shorter code at j is split into two at j + 1; for example, n[17] 2, n[16] 0 and n[15] 1
        // become n[17] 0, n[16] 3 and n[15] 0.
        while (i > 16) {
            while ((n[i] & 0xFF) > 0) {
                int j = i - 2;
                while ((n[j] & 0xFF) == 0) {
                    j--;
                }

                n[i] = (byte) ((n[i] & 0xFF) - 2);
                n[i - 1]++;
                n[j + 1] = (byte) ((n[j + 1] & 0xFF) + 2);
                n[j]--;
            }

            i--;
        }

        while ((n[i] & 0xFF) == 0) {
            i--;
        }

        // Removes one code from the longest length still in use, which accounts for the reserved
        // symbol.
        n[i]--;
        System.arraycopy(n, 0, table.getCodeLengthCounts(), 0, table.getCodeLengthCounts().length);
        int p = 0;

        for (int l = 1; l <= maxCodeLength; ++l) {
            // Symbol 256 is left out; symbols are listed shortest code first and in ascending
            // order within a length.
            for (int k = 0; k <= 255; ++k) {
                if (s[k] == l) {
                    table.getSymbols()[p] = (byte) k;
                    ++p;
                }
            }
        }

        table.buildLookups();
        return table;
    }
}
