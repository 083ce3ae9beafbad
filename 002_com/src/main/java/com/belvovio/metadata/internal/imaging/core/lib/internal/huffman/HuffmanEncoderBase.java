package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpegls.CodeBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpegls.RawDataWriter;

/**
 * Base class of the Huffman Encoders of the JPEG Codec.
 */
public abstract class HuffmanEncoderBase {

    /**
     * Largest bit sizes allowed for DC differences and AC coefficients at 8 and 12-bit precision.
     */
    protected static int maxDiffBits8 = 11;
    protected static int maxCoefBits8 = 10;
    protected static int maxDiffBits12 = 15;
    protected static int maxCoefBits12 = 14;
    protected RawDataWriter rawWriter;
    private boolean suspended = false;
    private CodeBlock encoderState;

    /**
     * Initializes a new instance of the HuffmanEncoderBase class.
     *
     * @param encoderState  The encoder state.
     * @param rawDataWriter The raw data writer.
     */
    protected HuffmanEncoderBase(CodeBlock encoderState, RawDataWriter rawDataWriter) {
        // Both arguments are required; null throws ArgumentNullException.
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }
        if (rawDataWriter == null)
            throw new ArgumentNullException("rawDataWriter");
        this.setEncoderState(encoderState);
        rawWriter = rawDataWriter;
    }

    /**
     * Gets a value indicating whether this instance is suspended.
     *
     * @value <c>true</c> if this instance is suspended; otherwise, <c>false</c>.
     */
    public final boolean isSuspended() {
        return suspended;
    }

    /**
     * Sets a value indicating whether this instance is suspended.
     *
     * @param value if set to <c>true</c> this instance is suspended.
     */
    public final void setSuspended(boolean value) {
        suspended = value;
    }

    /**
     * Gets the encoder state.
     *
     * @value The encoder state.
     */
    public final CodeBlock getEncoderState() {
        return encoderState;
    }

    public final void setEncoderState(CodeBlock value) {
        encoderState = value;
    }

    /**
     * Write all the Huffman tables.
     */
    public abstract HuffmanTable[] buildTables();

    /**
     * Writes one or more blocks of coefficients.
     *
     * @param coefficients The MCU coefficients.
     */

    public abstract void encode(short[][] coefficients);

    /**
     * Writes (codes) EOBRun if needed, flushes the buffer.
     */
    public abstract void finish();

    /**
     * Collects statistics about numbers of Huffman codes in input data. Works similarly to Encode with a difference: does not
     * perform actual output.
     */
    public abstract void collectStatistics(short[][] coefficients);

    /**
     * Prepares statistic collecting methods for EncodeDC or EncodeACFirtst.
     */
    public abstract void prepareStatistics();

    /**
     * Prepares encoding of coefficients.
     */
    public abstract void prepareEncoding();

    /**
     * build_code_lengths
     *
     * @param buffer symbol frequencies; entry 256 is reserved
     * @return the built Huffman table
     */
    static HuffmanTable buildCodeLengths(long[] buffer) {
        // Builds an optimal JPEG Huffman table from frequencies, overwriting buffer along the way.
        HuffmanTable result = new HuffmanTable();
        // Counts of codes per length; lengths up to 32 can occur before being limited to 16.
        byte[] bit_sizes = new byte[33];
        // (Code lengths == 0 means the symbol is not used.)
        int[] codesize = new int[257];
        // For Huffman's algorithm.
        int[] others = new int[257];

        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }

        // Reserve one code point so that no real symbol gets an all-ones code word.
        buffer[256] = 1;

        int c1;
        int c2;
        long v1;
        long v2;
        int j;

        while (true) {
            // Find the least two frequent codes (look for 1st symbol)
            for (v1 = Long.MAX_VALUE, c1 = -1, j = 0; j <= 256; j++) {
                // Ties use <=, so the highest index wins, which puts the reserved symbol 256 into
                // the first merge.
                if (buffer[j] != 0 && buffer[j] <= v1) {
                    v1 = buffer[j];
                    c1 = j;
                }
            }
            // Find the next least frequent codesize (look for 2nd symbol)
            for (v2 = Long.MAX_VALUE, c2 = -1, j = 0; j <= 256; j++) {
                // Skips c1 so two distinct trees are merged each round.
                if (buffer[j] != 0 && buffer[j] <= v2 && j != c1) {
                    v2 = buffer[j];
                    c2 = j;
                }
            }

            // If no second symbol, we're done...
            if (c2 < 0)
                break;

            // Combine v1 and v2
            buffer[c1] += buffer[c2];
            buffer[c2] = 0;
            codesize[c1]++;
            // Every symbol in a merged tree's chain becomes one bit longer.
            while (others[c1] >= 0) {
                c1 = others[c1];
                codesize[c1]++;
            }
            // Links c2's chain to the end of c1's so the merged tree lists both.
            others[c1] = c2;
            codesize[c2]++;

            while (others[c2] >= 0) {
                c2 = others[c2];
                codesize[c2]++;
            }
        }
        for (j = 0; j <= 256; j++) {
            if (codesize[j] != 0)
                bit_sizes[codesize[j]]++;
        }

        // JPEG doesn't allow symbols with code lengths over 16 bits,
        // so if the pure Huffman procedure assigned any such lengths,
        // the counts are adjusted: codes are moved from the longest
        // lengths to shorter ones until no length exceeds 16 bits.
        for (j = 32; j > 16; j--) {
            // Each pass removes a pair from the longest length while keeping a valid prefix code.
            while ((bit_sizes[j] & 0xff) > 0) {
                int j2 = j - 2; // At least 2 shorter code lengths
                // Find a non-zero shorter code
                for (; (bit_sizes[j2] & 0xff) == 0;)
                    j2--;
                // Move 2 codes from length j to length j2+1
                bit_sizes[j] = (byte) ((bit_sizes[j] & 0xff) - 2);
                bit_sizes[j - 1]++;
                // Move 1 code from j-1 to j2+2
                bit_sizes[j2 + 1] = (byte) ((bit_sizes[j2 + 1] & 0xff) + 2);
                // Move 1 code from length j2 to j2+1
                bit_sizes[j2]--;
            }
        }
        // Finds the longest length still in use, where the reserved code sits.
        for (j = 32; (bit_sizes[j] & 0xff) == 0; j--) { /* nop */
        }
        // 删除哑代码点
        bit_sizes[j]--;
        result.setBits(bit_sizes);
        int q = 0;
        // Values are ordered by code length and then by symbol; 256 is left out.
        for (int i = 1; i <= 32; i++)
            for (int c = 0; c <= 255; c++)
                if (codesize[c] == i) {
                    result.getValues()[q] = (byte) c;
                    q++;
                }
        result.generateCodes();
        return result;
    }

}
