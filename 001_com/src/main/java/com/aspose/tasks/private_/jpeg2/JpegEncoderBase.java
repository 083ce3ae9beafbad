/*
 * Base for the JPEG entropy encoders, holding the encoder state, the bit writer and a restart
 * flag. It declares the counting, table-building, loading and writing operations that subclasses
 * implement. buildOptimalTable turns a 257-entry frequency array into a Huffman table, and the
 * encoders in this package call it for each table id.
 */
package com.aspose.tasks.private_.jpeg2;

import com.aspose.tasks.private_.jpeg4.BitWriter;
import com.aspose.tasks.private_.jpeg4.EncoderState;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;

public abstract class JpegEncoderBase {
    /**
     * Upper bounds on DC and AC magnitude categories at 8 and 12 bits per sample;
     * JpegHuffmanEncoder rejects coefficients above them.
     */
    protected static int maxDcBits8 = 11;
    protected static int maxAcBits8 = 10;
    protected static int maxDcBits12 = 15;
    protected static int maxAcBits12 = 14;

    private EncoderState state;
    protected BitWriter bitWriter;
    /**
     * Set only through the setter; JpegHuffmanEncoder.initFrequencies sets it true.
     */
    private boolean restartPending = false;

    protected JpegEncoderBase(EncoderState encoderState,
                              BitWriter rawDataWriter) {
        if (encoderState == null) {
            throw new com.aspose.tasks.exceptions.ArgumentNullException("encoderState");
        }
        if (rawDataWriter == null) {
            throw new com.aspose.tasks.exceptions.ArgumentNullException("rawDataWriter");
        }
        setState(encoderState);
        bitWriter = rawDataWriter;
    }

    public final boolean isRestartPending() {
        return restartPending;
    }

    public final void setRestartPending(boolean value) {
        restartPending = value;
    }

    public final EncoderState getState() {
        return state;
    }

    public final void setState(EncoderState value) {
        state = value;
    }

    public abstract HuffmanTable[] buildTables();

    public abstract void writeScan(short[][] block);

    public abstract void flush();

    public abstract void countScan(short[][] block);

    public abstract void loadTables();

    public abstract void initFrequencies();

    // Builds a Huffman table from symbol frequencies, limiting code lengths to 16 bits.
    static HuffmanTable buildOptimalTable(long[] freq) {
        HuffmanTable result = new HuffmanTable();
        // bits[n] counts symbols whose code is n bits long; lengths up to 32 can occur before the
        // limiting step below.
        byte[] bits = new byte[32 + 1];
        int[] codesize = new int[256 + 1];
        // Links the symbols of one merged subtree into a chain: each entry names the next symbol,
        // and -1 ends the chain.
        int[] others = new int[256 + 1];
        int i, j, k, c1, c2;
        long v, v2;
        int c1Index, c2Index;
        final long MAX_LONG = Long.MAX_VALUE;

        for (i = 0; i < 257; i++)
            others[i] = -1;

        // A pseudo-symbol at index 256 gets count 1, so freq needs at least 257 entries. The
        // caller's array is consumed: merged entries are zeroed and survivors hold sums.
        freq[256] = 1;
        do {
            // c1 is the smallest nonzero count; because of <=, ties go to the highest index.
            v = MAX_LONG;
            c1 = -1;
            for (i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v) {
                    v = freq[i];
                    c1 = i;
                }
            }

            v2 = MAX_LONG;
            c2 = -1;
            // c2 is the next smallest nonzero count, never c1 itself.
            for (i = 0; i <= 256; i++) {
                if (freq[i] != 0 && freq[i] <= v2 && i != c1) {
                    v2 = freq[i];
                    c2 = i;
                }
            }

            // With one nonzero count left the tree is complete.
            if (c2 < 0)
                break;

            c1Index = c1;
            c2Index = c2;

            freq[c1Index] = freq[c1Index] + freq[c2Index];
            freq[c2Index] = 0;

            // Every symbol in c1's chain moves one level deeper, and the loop leaves c1Index at
            // the chain's end.
            codesize[c1Index] += 1;
            while (others[c1Index] >= 0) {
                c1Index = others[c1Index];
                codesize[c1Index] += 1;
            }

            // Joining c2's chain to c1's makes all of them deepen together on later merges.
            others[c1Index] = c2Index;

            codesize[c2Index] += 1;
            while (others[c2Index] >= 0) {
                c2Index = others[c2Index];
                codesize[c2Index] += 1;
            }
        } while (true);

        // Example: counts A=5, B=2, C=1 plus the pseudo-symbol give lengths A=1, B=2, C=3 and
        // pseudo=3, so bits[1]=1, bits[2]=1 and bits[3]=2.
        for (int index = 0; index <= 256; index++) {
            if (codesize[index] != 0)
                bits[codesize[index]]++;
        }

        // Two symbols at length i are removed; one moves up to i-1 as a leaf, and a leaf at a
        // shorter length j splits into two at j+1. The symbol count stays the same and no length
        // above 16 remains.
        i = 32;
        while (i > 16) {
            while ((bits[i] & 0xff) > 0) {
                j = i - 2;
                while (bits[j] == 0)
                    j--;
                bits[i] -= 2;
                bits[i - 1]++;
                bits[j + 1] += 2;
                bits[j]--;
            }
            i--;
        }

        while (bits[i] == 0)
            i--;

        // One code at the longest length is dropped for the pseudo-symbol; in the example, bits[3]
        // falls to 1.
        bits[i]--;

        result.setBits(bits);

        // Values are listed by increasing code length and by symbol within a length; j stops at
        // 255, so the pseudo-symbol is never listed.
        k = 0;
        for (i = 1; i <= 32; i++) {
            for (j = 0; j <= 256 - 1; j++)
                if (codesize[j] == i) {
                    result.getValues()[k] = (byte) j;
                    k++;
                }
        }

        result.generateCodes();

        return result;
    }
}
