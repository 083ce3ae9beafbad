package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.EncoderState;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.HuffmanTable;

/**
 * Base for entropy encoders. The state and the raw writer are both required to be non-null.
 */
public abstract class EntropyCoder {
    protected static int lengthLimitA = 11;
    protected static int lengthLimitB = 10;
    protected static int lengthLimitC = 15;
    protected static int lengthLimitD = 14;

    private EncoderState state;
    protected BitWriter rawWriter;
    private boolean closed = false;

    protected EntropyCoder(EncoderState encoderState, BitWriter rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }

        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }

        setState(encoderState);
        this.rawWriter = rawDataWriter;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        closed = value;
    }

    public final EncoderState getState() {
        return state;
    }

    public final void setState(EncoderState value) {
        state = value;
    }

    public abstract HuffmanTable[] getHuffmanTables();

    public abstract void encodeBlocks(short[][] MCUs);

    public abstract void initialize();

    public abstract void writeBlocks(short[][] MCU);

    public abstract void handleRestartMarker();

    public abstract void finish();

    // Builds a Huffman table from symbol frequencies; entry 256 is a reserved symbol
    static HuffmanTable buildHuffmanTable(long freqs[]) {
        HuffmanTable table = new HuffmanTable();

        // Code lengths may reach 32 before limiting; index 0 is unused.
        byte[] bits = new byte[33];
        int[] codesize = new int[257];
        // Links symbols merged into one subtree; -1 ends a chain.
        int[] others = new int[257];

        for (int j = 0; j < 257; j++) {
            others[j] = -1;
        }

        long v;
        int i, j, k, v2;
        freqs[256] = 1; // make sure 256 has a nonzero count

        //Huffman's algorithm to assign code sizes to symbols
        while (true) {
            // Find the non-zero frequency with the minimum frequency value
            v2 = -1;
            v = Long.MAX_VALUE;
            for (i = 0; i <= 256; i++) {
                // On ties the larger index wins, so the reserved symbol 256, with count 1, is
                // merged early and gets one of the longest codes.
                if (freqs[i] != 0 && freqs[i] <= v) {
                    v = freqs[i];
                    v2 = i;
                }
            }

            // Find the next smallest frequency
            k = -1;
            v = Long.MAX_VALUE;
            for (i = 0; i <= 256; i++) {
                if (freqs[i] != 0 && freqs[i] <= v && i != v2) {
                    v = freqs[i];
                    k = i;
                }
            }

            // done?
            if (k < 0) {
                break;
            }

            // Merge the two counts into the first entry
            freqs[v2] = freqs[v2] + freqs[k];
            freqs[k] = 0;

            // Increment the code size of every symbol in the first chain
            codesize[v2]++;
            while (others[v2] >= 0) {
                v2 = others[v2];
                codesize[v2]++;
            }

            // Append the second chain to the first
            others[v2] = k;

            codesize[k]++;
            while (others[k] >= 0) {
                k = others[k];
                codesize[k]++;
            }
        }

        // count number of codes of each length
        for (i = 0; i <= 256; i++) {
            if (codesize[i] != 0) {
                bits[codesize[i]]++;
            }
        }

        // JPEG limits code lengths to 16 bits
        for (i = 32; i > 16; i--) {
            // Takes two codes at length i, gives one length i-1 code to one of them, and splits a
            // shorter length-j code into two codes at j+1. The code space stays exactly filled.
            while ((bits[i] & 0xff) > 0) {
                j = i - 2;
                while ((bits[j] & 0xff) == 0) {
                    j--;
                }
                bits[i] = (byte)(bits[i] - 2);
                bits[i - 1] = (byte)(bits[i - 1] + 1);
                bits[j + 1] = (byte)(bits[j + 1] + 2);
                bits[j] = (byte)(bits[j] - 1);
            }
        }

        // After the loop i is 16; this finds the longest length still in use.
        while ((bits[i] & 0xff) == 0) {
            i--;
        }
        // Remove one code of the longest length, used by the reserved symbol
        bits[i] = (byte)(bits[i] - 1);

        table.setCodeLengths(bits);

        // Assign symbols in order of increasing code size
        k = 0;

        // Only symbols 0 to 255 are listed, so 256 is left out. Symbols are ordered by their
        // unlimited code size, and the limited counts in bits decide each one's final length.
        for (i = 1; i <= 32; i++) {
            for (j = 0; j <= 255; j++) {
                if (codesize[j] == i) {
                    table.getSymbols()[k] = (byte)j;
                    k++;
                }
            }
        }

        table.build();
        return table;
    }
}
