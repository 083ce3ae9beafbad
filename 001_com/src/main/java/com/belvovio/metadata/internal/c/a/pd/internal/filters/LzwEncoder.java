/*
 * Compresses each buffer passed to write into a self-contained LZW code stream on the base stream,
 * optionally running a PNG-style predictor over the bytes first. Every write resets the bit packer
 * and the string table, then encode emits a clear code, the compressed codes and an end code, and
 * pads the last byte. The three parallel hash arrays form the string table: codes marks a slot as
 * used and holds its code, while prefixes and suffixes hold the pair that code stands for. Codes
 * start at 9 bits and are packed most significant bit first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Arrays;

public class LzwEncoder extends FilterStream {
    private static final int HASH_SIZE = 5021;
    private static final int CLEAR_CODE = 256;
    private static final int END_CODE = 257;
    private static final int NO_CODE = -1;
    private static final int MAX_CODE_BITS = 12;

    private final int[] codes = new int[HASH_SIZE];
    private final int[] prefixes = new int[HASH_SIZE];
    private final byte[] suffixes = new byte[HASH_SIZE];
    private MemoryStream2 input;
    private int bitBuffer;
    private int bitMask;
    private int codeBits;
    private PngPredictor predictor;

    public LzwEncoder(Stream baseOutput) {
        super(baseOutput);
    }

    public LzwEncoder(Stream baseOutput, int predictorId, int colorCount, int bitDepth,
                      int columns) {
        this(baseOutput);
        // Predictor id 1 means the bytes are encoded unchanged.
        if (predictorId != 1) {
            this.predictor = new PngPredictor(predictorId, colorCount, bitDepth, columns);
        } else {
            this.predictor = null;
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        if (predictor != null) {
            MemoryStream2 predInput = new MemoryStream2(data, offset, length);
            // The predictor output is rewound so encode reads it from the start.
            this.input = predictor.predict(predInput);
            this.input.setPosition(0);
        } else {
            this.input = new MemoryStream2(data, offset, length);
        }

        resetState();
        resetTable();
        encode();
    }

    private void resetState() {
        bitBuffer = 0;
        // bitMask marks the next free bit in bitBuffer, starting at the byte's top bit.
        bitMask = 0x080;
        codeBits = 9;
    }

    private void resetTable() {
        Arrays.fill(codes, NO_CODE);
    }

    private void flushBits() {
        // Writes only if some bits are pending; the unused low bits stay zero because bits are
        // only ever ORed in.
        if (bitMask != 0x080) {
            baseStream.writeByte((byte) bitBuffer);
        }
    }

    private void writeBit(boolean bit) {
        if (bit) {
            bitBuffer |= bitMask;
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            baseStream.writeByte((byte) bitBuffer);
            bitBuffer = 0;
            bitMask = 0x080;
        }
    }

    private void writeCode(int code) {
        // The subtraction binds before the shift, so mask starts at the code's top bit; for
        // example, code 256 at 9 bits goes out as a 1 followed by eight 0s.
        for (int mask = 1 << codeBits - 1; mask != 0; mask >>= 1) {
            writeBit((mask & code) != 0);
        }
    }

    private void encode() {
        int tableState = 258;
        int nextCode;
        int p = input.readByte();
        // An empty input leaves 257 as the pending code, which the trailing writeCode emits before
        // the end code.
        if (p == -1) {
            nextCode = 257;
        } else {
            nextCode = p;
        }
        writeCode(256);

        while (true) {
            int c = input.readByte();
            if (c == -1) {
                break;
            }

            int hash = findSlot(nextCode, c);
            // Grow the code width, or start a new table once the widest codes are used up
            if (tableState == 1 << codeBits) {
                if (codeBits < MAX_CODE_BITS) {
                    codeBits++;
                } else {
                    tableState = 258;
                    resetTable();
                    // The clear code goes out at the full 12-bit width before the width drops back
                    // to 9.
                    writeCode(256);
                    codeBits = 9;
                }
            }

            // A hit extends the current string. A miss stores prefix plus byte under code
            // tableState, emits the prefix's code and restarts from the new byte. Just after a
            // reset, the slot found before the reset is empty, so the pair becomes code 258.
            if (codes[hash] != NO_CODE) {
                nextCode = codes[hash];
            } else {
                codes[hash] = tableState++;
                prefixes[hash] = nextCode;
                suffixes[hash] = (byte) c;
                writeCode(nextCode);
                nextCode = c;
            }
        }
        writeCode(nextCode);
        writeCode(END_CODE);
        flushBits();
    }

    // Open-addressing lookup of the (prefix, suffix) pair in the string table
    private int findSlot(int prefix, int suffix) {
        // For example, at 9 bits, suffix 0x41 and prefix 0x42 give (0x41 << 1) ^ 0x42 = 0xC0. The
        // result stays below 4096, inside the 5021 slots.
        int hash = suffix << codeBits - 8 ^ prefix;
        int stride = hash == 0 ? 1 : HASH_SIZE - hash;
        // Probing ends because at most 3838 codes (258 to 4095) are in the table at once, which
        // leaves empty slots.
        while (codes[hash] != NO_CODE &&
                (prefixes[hash] != prefix || suffixes[hash] != (byte) suffix)) {
            hash -= stride;
            if (hash < 0) {
                hash += HASH_SIZE;
            }
        }
        return hash;
    }
}
