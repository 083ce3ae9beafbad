package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.EncoderState;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.RawDataWriter;

/// <summary>
///     Abstract base class for Huffman encoding.
/// </summary>
public abstract class HuffmanEncoderBase {
    protected static int MAX_CODE_LENGTH_A = 11;
    protected static int MAX_CODE_LENGTH_B = 10;
    protected static int MAX_CODE_LENGTH_C = 15;
    protected static int MAX_CODE_LENGTH_D = 14;

    private boolean active = false;
    private EncoderState encoderState;

    protected RawDataWriter rawDataWriter;

    /// <summary>
    ///     Initializes a new instance of the <see cref="HuffmanEncoderBase" /> class.
    /// </summary>
    /// <param name="encoderState">
    ///     Basic encoder parameters.
    /// </param>
    /// <param name="rawDataWriter">
    ///     Binary data writer.
    /// </param>
    /// <exception cref="ArgumentNullException">
    ///     Thrown when encoderState or rawDataWriter is null.
    /// </exception>
    protected HuffmanEncoderBase(EncoderState encoderState, RawDataWriter rawDataWriter) {
        if (encoderState == null)
            throw new ArgumentNullException("encoderState");

        if (rawDataWriter == null)
            throw new ArgumentNullException("rawDataWriter");

        this.encoderState = encoderState;
        this.rawDataWriter = rawDataWriter;
    }

    /// <summary>
    ///     Gets or sets a value indicating whether this
    ///     <see
    ///         cref="HuffmanEncoderBase" />
    ///     is active.
    /// </summary>
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }

    /// <summary>
    ///     Gets the encoder state.
    /// </summary>
    public EncoderState getEncoderState() {
        return encoderState;
    }

    public abstract HuffmanTable[] getHuffmanTables();

    public abstract void encodeBlocks(short[][] quantized);

    public abstract void flush();

    public abstract void encodeBlocksWithDc(short[][] samples);

    public abstract void reset();

    public abstract void finish();

    /// <summary>
    ///     Builds a Huffman table from a table of symbol frequencies.
    ///     Modifies <paramref name="codeFrequencies" />.
    /// </summary>
    static HuffmanTable buildHuffmanTable(long[] codeFrequencies) {
        // Builds code lengths by repeatedly merging the two least frequent live symbols; index 256
        // is a reserved pseudo-symbol, so the array must hold at least 257 entries.
        HuffmanTable table = new HuffmanTable();
        {
            byte[] codeSizes = new byte[33];
            int n, best1, best2;
            // codeSize holds each symbol's code length in bits, and others chains the symbols
            // merged into one tree node as a linked list ending in -1.
            int[] codeSize = new int[257];
            int[] others = new int[257];
            for (n = 0; n < 257; ++n) {
                others[n] = -1;
            }

            // The reserved symbol gets frequency 1, so it is part of the tree and no real symbol
            // is given a code made entirely of 1 bits.
            codeFrequencies[256] = 1;

            while (true) {
                // Find code "minimum"
                best1 = -1;
                long now = Long.MAX_VALUE;
                for (n = 0; n <= 256; ++n) {
                    // The <= comparison means that among equal frequencies the highest index wins,
                    // which makes the tie-break deterministic.
                    if (codeFrequencies[n] != 0 && codeFrequencies[n] <= now) {
                        now = codeFrequencies[n];
                        best1 = n;
                    }
                }

                // Find code "second minimum"
                best2 = -1;
                now = Long.MAX_VALUE;
                for (n = 0; n <= 256; ++n) {
                    if (codeFrequencies[n] != 0 && codeFrequencies[n] <= now && n != best1) {
                        now = codeFrequencies[n];
                        best2 = n;
                    }
                }

                // If there isn't valid "second minimum", finish
                if (best2 < 0) {
                    break;
                }

                // Combine code "minimum" and "second minimum"
                codeFrequencies[best1] += codeFrequencies[best2];
                // Zeroing the absorbed entry takes it out of later minimum searches; its frequency
                // now lives in best1.
                codeFrequencies[best2] = 0;

                // Increase bit string size for all code symbols in code "minimum"
                ++codeSize[best1];
                // Each merge lengthens the code of every symbol in the merged subtree by one bit.
                // The chain walk leaves best1 at the tail, so best2's list is appended there.
                while (others[best1] >= 0) {
                    best1 = others[best1];
                    ++codeSize[best1];
                }

                others[best1] = best2;

                // Increase bit string size for all code symbols in code "second
                // minimum"
                ++codeSize[best2];
                while (others[best2] >= 0) {
                    best2 = others[best2];
                    ++codeSize[best2];
                }
            }

            // Count symbols for each bit storage length
            for (n = 0; n <= 256; ++n) {
                if (codeSize[n] != 0) {
                    ++codeSizes[codeSize[n]];
                }
            }

            // This limits code lengths to 16 bits. Two symbols at length i are replaced by one at
            // i-1, and a shorter leaf at j is split into two leaves at j+1, which keeps the Kraft
            // sum valid.
            for (int i = 32; i > 16; --i) {
                while ((codeSizes[i] & 0xff) > 0) {
                    int j = i - 2;
                    while ((codeSizes[j] & 0xff) == 0) {
                        --j;
                    }

                    codeSizes[i] = (byte) ((codeSizes[i] & 0xff) - 2);
                    ++codeSizes[i - 1];
                    codeSizes[j + 1] = (byte) ((codeSizes[j + 1] & 0xff) + 2);
                    --codeSizes[j];
                }
            }

            n = 32;
            while ((codeSizes[n] & 0xff) == 0) {
                --n;
            }

            // Removes the reserved symbol from the longest length; the symbol list loop stops at
            // 255, so it is never emitted.
            codeSizes[n]--;

            table.setBitCounts(codeSizes);

            int i = 0;
            // Symbols are listed by increasing code length and by symbol value within a length,
            // which is the order build() expects when it assigns canonical codes.
            for (int j = 1; j <= 32; ++j) {
                for (n = 0; n <= 255; ++n) {
                    if (codeSize[n] == j) {
                        table.getSymbols()[i] = (byte) n;
                        ++i;
                    }
                }
            }

            table.build();
        }

        return table;
    }
}
