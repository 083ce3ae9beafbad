/*
 * Abstract base for JPEG entropy encoders: it keeps the scan state that subclasses read and
 * declares the pass lifecycle they implement, from starting a pass, through encoding and flushing
 * blocks, to building tables. It also supplies the routine that turns counted symbol frequencies
 * into a Huffman table whose codes are at most 16 bits long.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.streams2.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.streams2.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.streams2.internal.jpeg.JpegScanState;

public abstract class HuffmanEncoderBase {
    /**
     * Largest magnitude category, in bits, that subclasses accept for an AC value; they allow one
     * bit more for DC differences and throw beyond that.
     */
    protected static int maxCoefBits = 10;
    private JpegScanState context;

    protected HuffmanEncoderBase(JpegScanState context) {
        setContext(context);
    }

    public JpegScanState getContext() {
        return context;
    }

    public void setContext(JpegScanState value) {
        context = value;
    }

    public abstract HuffmanTable[] buildHuffmanTables();

    public abstract void encodeBlocks(QrSymbol[] blk);

    public abstract void flushBits();

    public abstract void encodeBlocksFinal(QrSymbol[] blk);

    public abstract void startPass();

    public abstract void finishPass();

    // Builds a table of code lengths (at most 16 bits) and symbol order from the symbol frequencies.
    protected HuffmanTable buildHuffmanCodeLengths(long[] frequencies) {
        // The caller's array is changed: index 256 is overwritten and counts are merged and
        // zeroed, so it must hold 257 entries and its counts are not usable afterwards.
        HuffmanTable ht = new HuffmanTable();
        byte[] bits = new byte[33];
        int[] codesize = new int[257];
        int[] others = new int[257];
        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }
        // Reserved pseudo-symbol with the smallest possible count. The longest length loses one
        // code further down to drop it, and the value list never includes index 256, so no real
        // symbol is given its code.
        frequencies[256] = 1;
        // Each round merges the two smallest nonzero counts. others[] chains the symbols of a
        // subtree together, and codesize[] counts how many merges each symbol took part in, which
        // is its code length. The loop ends when one nonzero count is left.
        while (true) {
            // Find the two least frequent remaining symbols and merge them
            int first = -1;
            long firstFreq = Long.MAX_VALUE;
            for (int index = 0; index <= 256; index++) {
                if (frequencies[index] != 0 && frequencies[index] <= firstFreq) {
                    firstFreq = frequencies[index];
                    first = index;
                }
            }
            int second = -1;
            long secondFreq = Long.MAX_VALUE;
            for (int index = 0; index <= 256; index++) {
                // Using <= makes ties go to the highest index.
                if (frequencies[index] != 0 && frequencies[index] <= secondFreq && index != first) {
                    secondFreq = frequencies[index];
                    second = index;
                }
            }
            if (second < 0) {
                break;
            }
            frequencies[first] += frequencies[second];
            frequencies[second] = 0;
            codesize[first] = codesize[first] + 1;
            // Every symbol already chained behind first also grows by one bit; the walk stops at
            // the chain's tail, which is then linked to second's chain.
            while (others[first] >= 0) {
                first = others[first];
                codesize[first] = codesize[first] + 1;
            }
            others[first] = second;
            codesize[second] = codesize[second] + 1;
            while (others[second] >= 0) {
                second = others[second];
                codesize[second] = codesize[second] + 1;
            }
        }
        // bits[n] becomes the number of symbols with an n-bit code; the stored bytes are read back
        // with & 255 as unsigned counts.
        for (int i = 0; i <= 256; i++) {
            if (codesize[i] != 0) {
                bits[codesize[i]]++;
            }
        }
        int length;
        // Lengths above 16 are folded down: two codes of length L are removed, one comes back at
        // L-1, and a shorter code at j is split into two codes at j+1. Example: bits[17]=2,
        // bits[16]=0, bits[15]=1 becomes bits[17]=0, bits[16]=3, bits[15]=0, still three codes.
        for (length = 32; length > 16; length--) {
            while ((bits[length] & 255) > 0) {
                int j;
                for (j = length - 2; (bits[j] & 255) == 0; j--)
                    ;
                bits[length] = (byte) ((bits[length] & 255) - 2);
                bits[length - 1]++;
                bits[j + 1] = (byte) ((bits[j + 1] & 255) + 2);
                bits[j]--;
            }
        }
        // Finds the longest length still in use and removes one code from it for the reserved
        // symbol.
        while ((bits[length] & 255) == 0) {
            length--;
        }
        bits[length]--;
        System.arraycopy(bits, 0, ht.getBits(), 0, ht.getBits().length);
        int k = 0;
        // Values are listed by increasing code length and by symbol number within a length, the
        // order that the bits[] counts describe.
        for (int size = 1; size <= 32; size++) {
            for (int symbol = 0; symbol <= 255; symbol++) {
                if (codesize[symbol] == size) {
                    ht.getValues()[k] = (byte) symbol;
                    k++;
                }
            }
        }
        ht.finish();
        return ht;
    }
}
