/*
 * Decodes JPEG entropy-coded data through a bit buffer kept in a DecoderState that callers pass in
 * as a one-element array. fillBits tops the buffer up from the context's byte stream, undoing 0xFF
 * 0x00 stuffing and stopping at markers. decodeSymbol tries a FAST_BITS-wide table lookup first
 * and otherwise hands over to decodeHuffman, which grows the code one bit at a time. Subclasses
 * supply decodeBlock and reset.
 */
package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ByteReader;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Mcu;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;

public abstract class EntropyDecoder {
    /**
     * Entry j is -(2^j - 1); extend adds it to move a j-bit raw value into the negative range.
     */
    private static final int[] negativeMasks = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047,
            -4095, -8191, -16383, -32767};
    /**
     * Entry j (j of 1 or more) is 2^(j-1), the smallest raw j-bit value that stands for a positive
     * number.
     */
    private static final int[] powersOfTwo = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192,
            16384};
    protected final ByteReader stream;
    protected final int[] coefficients;
    protected JpegContext context;

    protected EntropyDecoder(JpegContext context) {
        this.context = context;
        this.stream = context.getBitStream();
        coefficients = new int[JpegConstants.BLOCK_SIZE];
    }

    public JpegContext getContext() {
        return context;
    }

    /**
     * The symbol comes back in value[0]; a negative value there means the decode failed and false
     * is returned.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] value, DecoderState[] state) {
        int length = 0;
        int highBitsSet = 0;
        if (state[0].bitCount < JpegConstants.FAST_BITS) {
            if (!fillBits(state, 0)) {
                value[0] = -1;
                return false;
            }
            // Even after filling there are fewer than FAST_BITS bits, so the fast table cannot be
            // indexed and slow decoding starts from a 1-bit code.
            if (state[0].bitCount < JpegConstants.FAST_BITS) {
                length = 1;
                highBitsSet = 1;
            }
        }
        if (highBitsSet == 0) {
            // The peek runs on a duplicate, so the buffer is only consumed once the matched length
            // is known.
            int index = peekBits(JpegConstants.FAST_BITS, state[0].duplicate());
            length = table.getFastLengths()[index];
            if (length != 0) {
                int[] bitCountArray = new int[]{state[0].bitCount};
                consumeBits(length, bitCountArray);
                state[0].bitCount = bitCountArray[0];
                value[0] = table.getFastSymbols()[index];
                return true;
            }
            // A fast length of 0 means the code is longer than FAST_BITS bits, so the slow path
            // starts at FAST_BITS + 1.
            length = JpegConstants.FAST_BITS + 1;
        }
        value[0] = decodeHuffman(state, table, length);
        if (value[0] < 0) {
            return false;
        }
        return true;
    }

    protected int decodeHuffman(DecoderState[] state, HuffmanTable table, int length) {
        int code;
        if (!hasBits(length, state)) {
            return -1;
        }
        int n = length;
        code = readBits(length, state);
        // Each pass appends one bit; a 2-bit code 10 above maxCodes[2] becomes 10x and is then
        // tested against maxCodes[3].
        while (code > table.getMaxCodes()[n]) {
            int shiftedCode = code << 1;
            if (!hasBits(1, state)) {
                return -1;
            }
            code = shiftedCode | readBits(1, state);
            ++n;
        }
        if (n > 16) {
            return 0;
        }
        code += table.getValueOffsets()[n];
        // The value offset turns the code into an index into the symbol list, and the mask reads
        // the stored byte as 0..255.
        code = table.getSymbols()[code] & 255;
        return code;
    }

    public abstract boolean decodeBlock(Mcu mcu);

    public abstract void reset();

    protected boolean fillBits(DecoderState[] state, int bitsRequired) {
        boolean markerFound = stream.available() != 0;
        if (stream.available() == 0) {
            while (state[0].bitCount < 25) {
                int premature = 0;
                int[] dataRef = new int[]{0};
                stream.readInto(dataRef);
                int data = dataRef[0];
                // Fill 0xFF bytes after a 0xFF are skipped. A following 0x00 stands for a stuffed
                // data byte 0xFF, and any other byte is a marker, which is pushed back so the fill
                // stops.
                if (data == 255) {
                    while (true) {
                        dataRef[0] = data;
                        stream.readInto(dataRef);
                        data = dataRef[0];
                        if (data != 255) {
                            break;
                        }
                    }
                    if (data != 0) {
                        stream.unread(data);
                        markerFound = true;
                        break;
                    }
                    data = 255;
                }
                state[0].bitBuffer = state[0].bitBuffer << 8 | data;
                state[0].bitCount += 8;
            }
        }
        if (markerFound) {
            // At a marker the buffer is padded with zero bits up to 25, so reads past the end of
            // the data still have bits to take.
            if (bitsRequired > state[0].bitCount) {
                state[0].bitBuffer <<= 25 - state[0].bitCount;
                state[0].bitCount = 25;
            }
        }
        return true;
    }

    /**
     * With j = 3, raw 2 is below 4 and gives 2 - 7 = -5, while raw 6 stays 6.
     */
    protected static int extend(int i, int j) {
        if (i < EntropyDecoder.powersOfTwo[j]) {
            return i + EntropyDecoder.negativeMasks[j];
        }
        return i;
    }

    protected boolean hasBits(int bits, DecoderState[] state) {
        return ((state[0].bitCount >= bits) || fillBits(state, bits));
    }

    /**
     * With bitCount 10 and bits 3, this returns buffer bits 9..7 and leaves bitCount at 7.
     */
    protected static int readBits(int bits, DecoderState[] state) {
        state[0].bitCount -= bits;
        return (state[0].bitBuffer >> state[0].bitCount) & ((1 << bits) - 1);
    }

    protected static int peekBits(int bits, DecoderState state) {
        return ((state.bitBuffer >> (state.bitCount - bits)) & ((1 << bits) - 1));
    }

    protected static void consumeBits(int bits, int[] bitCount) {
        bitCount[0] -= bits;
    }
}
