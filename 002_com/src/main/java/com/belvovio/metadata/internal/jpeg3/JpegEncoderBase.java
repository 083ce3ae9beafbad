/*
 * Abstract base for JPEG encoders. It holds the frame state and output writer, declares the
 * per-scan encoding steps that subclasses supply, and builds optimized Huffman tables from symbol
 * counts. buildHuffmanTable repeatedly merges the two rarest symbols while tracking each symbol's
 * code length, caps lengths at 16 bits, and hands the count-per-length and symbol lists to
 * HuffmanTable. CoefficientWriter calls it with its per-selector counts.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.JpegFrame;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.RawDataWriter;

/**
 * Base class for JPEG encoder implementations.
 * Holds the encoder state and the raw data writer, and builds
 * Huffman tables from symbol frequency counts.
 */
public abstract class JpegEncoderBase {

    protected static int firstTableIndex = 11;

    protected static int secondTableIndex = 10;

    protected static int thirdTableIndex = 15;

    protected static int fourthTableIndex = 14;

    private JpegFrame encoderState;
    protected RawDataWriter rawDataWriter;
    private boolean stateFlag = false;

    /**
     * Initializes a new instance of the JpegEncoderBase class.
     *
     * @param encoderState the JPEG frame encoder state
     * @param rawDataWriter the raw data writer for output
     * @throws ArgumentNullException if encoderState or rawDataWriter is null
     */
    protected JpegEncoderBase(JpegFrame encoderState, RawDataWriter rawDataWriter) {

        if (encoderState == null)
            throw new ArgumentNullException("encoderState");

        if (rawDataWriter == null)
            throw new ArgumentNullException("rawDataWriter");

        this.encoderState = encoderState;
        this.rawDataWriter = rawDataWriter;
    }

    /**
     * Gets the state flag.
     *
     * @return the state flag
     */
    public boolean getStateFlag() {
        return stateFlag;
    }

    /**
     * Sets the state flag.
     *
     * @param value the new state flag value
     */
    public void setStateFlag(boolean value) {
        stateFlag = value;
    }

    /**
     * Gets the JPEG frame encoder state.
     *
     * @return the encoder state
     */
    public JpegFrame getEncoderState() {
        return encoderState;
    }

    /**
     * Gets the Huffman table(s) used by this encoder.
     *
     * @return Huffman tables for encoding
     */
    public abstract HuffmanTable[] getHuffmanTables();

    /**
     * Encodes MCU (Minimum Coded Unit) blocks.
     *
     * @param mcuBlocks the quantized DCT coefficient blocks for an MCU
     */
    public abstract void encodeBlocks(short[][] mcuBlocks);

    /**
     * Finishes the current scan.
     */
    public abstract void finishScan();

    /**
     * Encodes DC (Direct Current) blocks.
     *
     * @param mcuBlocks the quantized DCT coefficient blocks with DC values
     */
    public abstract void encodeDcBlocks(short[][] mcuBlocks);

    /**
     * Resets the encoder state.
     */
    public abstract void reset();

    /**
     * Finishes encoding.
     */
    public abstract void finish();

    /**
     * Builds a Huffman table from frequency counts.
     *
     * @param frequencies frequency counts for each symbol
     * @return a HuffmanTable containing the optimized code lengths
     *
     * <p><b>Implementation notes:</b></p>
     * <ul>
     * <li>It repeatedly finds the two least common symbols and combines
     * their frequencies</li>
     * <li>It simulates building the Huffman tree without actually constructing it</li>
     * <li>It uses the codeSize array to track tree depth for each symbol</li>
     * <li>The others array maintains the tree structure implicitly</li>
     * </ul>
     */
    static HuffmanTable buildHuffmanTable(long[] frequencies) {

        HuffmanTable table = new HuffmanTable();

        byte[] bitsLength = new byte[33];

        // codeSize holds each symbol's current depth in the implied tree. others links the symbols
        // merged into the same subtree, with -1 ending a chain.
        int[] codeSize = new int[257];
        int[] others = new int[257];

        for (int i = 0; i <= 256; i++)
            others[i] = -1;

        // A reserved pseudo-symbol with count 1 always takes part, so one longest code slot is
        // spare. That slot is dropped after length limiting so no real symbol gets the all-ones
        // code. This also writes into the caller's array.
        frequencies[256] = 1;

        for (; ; ) {
            int nextValue = -1;
            long lowestFrequency = Long.MAX_VALUE;

            // Finds the rarest nonzero symbol. Because the test uses <=, ties go to the highest
            // index, so 256 is picked first among count-1 symbols.
            for (int i = 0; i <= 256; i++) {
                if (frequencies[i] != 0 && frequencies[i] <= lowestFrequency) {
                    lowestFrequency = frequencies[i];
                    nextValue = i;
                }
            }

            int nextValue2 = -1;
            lowestFrequency = Long.MAX_VALUE;

            for (int i = 0; i <= 256; i++) {
                if (frequencies[i] != 0 && frequencies[i] <= lowestFrequency && i != nextValue) {
                    lowestFrequency = frequencies[i];
                    nextValue2 = i;
                }
            }

            // When only one nonzero count is left, every symbol has been joined into a single
            // tree.
            if (nextValue2 < 0)
                break;

            // Worked case with counts a=1, b=2 and 256=1. First 256 and a merge: 256 becomes 2 and
            // both sit at depth 1. Then 256 and b merge: a and 256 go to depth 2, b to depth 1.
            // Once the reserved slot is removed, b has a 1-bit code and a has a 2-bit code.
            frequencies[nextValue] = frequencies[nextValue] + frequencies[nextValue2];
            frequencies[nextValue2] = 0;

            codeSize[nextValue]++;

            // Update pointer chain
            while (others[nextValue] >= 0) {
                nextValue = others[nextValue];
                codeSize[nextValue]++;
            }

            others[nextValue] = nextValue2;
            codeSize[nextValue2]++;

            // Update pointer chain
            while (others[nextValue2] >= 0) {
                nextValue2 = others[nextValue2];
                codeSize[nextValue2]++;
            }
        }

        for (int i = 0; i <= 256; i++)
            if (codeSize[i] != 0)
                bitsLength[codeSize[i]]++;

        // Limit code lengths to 16 bits
        int length = 32;

        // Lengths over 16 are folded in: two codes at length L become one at L-1, and a shorter
        // code at j splits into two at j+1, keeping the code count and the prefix balance.
        // Example: bits[17]=2 and bits[15]=1 turn into bits[17]=0 and bits[15]=0, while bits[16]
        // gains 3.
        while (length > 16) {
            while ((bitsLength[length] & 0xFF) > 0) {
                int j = length - 2;
                while ((bitsLength[j] & 0xFF) == 0)
                    j--;

                bitsLength[length] = (byte) ((bitsLength[length] & 0xFF) - 2);
                bitsLength[length - 1]++;
                bitsLength[j + 1] = (byte) ((bitsLength[j + 1] & 0xFF) + 2);
                bitsLength[j]--;
            }

            length--;
        }

        // Finds the longest remaining length, where the reserved symbol's code sits, and removes
        // one code there.
        while ((bitsLength[length] & 0xFF) == 0)
            length--;

        bitsLength[length]--;

        table.setBits(bitsLength);

        // Symbols are listed by increasing code length and, within a length, by value. j stops at
        // 255, so the reserved symbol is never listed.
        int k = 0;
        int i = 1;
        do {
            int j = 0;
            do {
                if (codeSize[j] == i) {
                    table.getSymbols()[k] = (byte) j;
                    k++;
                }
                j++;
            }
            while (j <= 255);
            i++;
        }
        while (i <= 32);

        // Called last, once bits and symbols are in place.
        table.generateCodes();

        return table;
    }
}
