package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.runtime.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.IO.EndOfStreamException;

/**
 * A class for reading from a bit stream.
 */
public class BitReader {
    /**
     * Bit masks for value making.
     */
    private static final byte[] BIT_MASKS = {0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    /**
     * Input stream.
     */
    private final SubStream input;

    /**
     * Currently used bits from the current byte.
     */
    private int bitOffset;

    /**
     * Current byte.
     */
    private int currentByte;

    /**
     * Constructs bit reader with stream to read from.
     */
    public BitReader(SubStream stream) {
        // A bitOffset of -1 marks "no byte loaded", so the first readBits call fetches a byte.
        input = stream;
        bitOffset = -1;
    }

    /**
     * Reads data from stream and puts into specified buffer.
     *
     * @param buffer A buffer to read data into.
     * @param offset The index in buffer at which to begin writing.
     * @param length The maximum number of bytes to read.
     * @return The actual number of bytes read from stream.
     */
    public int readBytes(byte[] buffer, int offset, int length) {
        // Drops any partly consumed byte so that reading bytes resumes on a whole-byte boundary.
        discardBuffer();
        return input.read(buffer, offset, length);
    }

    /**
     * Gets bits from stream.
     *
     * @param bitsCount Number of bits to read.
     * @return Decimal value of the bits. The bits are compiled as
     * right-aligned.
     */
    public int readBits(int bitsCount) {
        // Bits are taken least-significant first within each byte and packed upward into result.
        // For example, reading 3 bits and then 5 bits from 0xB5 gives 5 and then 22.
        int result = 0;
        int numValidBits = 0;
        while (bitsCount > 0) {
            if ((bitOffset < 0) || (8 <= bitOffset)) {
                currentByte = input.readByte();
                bitOffset = 0;
                // readByte signals end of stream with -1, and this is checked only after bitOffset
                // has been reset.
                if (currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }
            int usedBitsCount = 0;
            // Takes only the bits left in the current byte; the rest of the request is filled from
            // the next byte.
            if ((bitOffset + bitsCount - 8) > 0) {
                usedBitsCount = 8 - bitOffset;
            } else {
                usedBitsCount = bitsCount;
            }
            result |= (int) (currentByte & Arithmetic.toInt(BIT_MASKS[usedBitsCount - 1], 6)) << numValidBits;
            numValidBits += usedBitsCount;
            bitsCount -= usedBitsCount;
            bitOffset += usedBitsCount;
            // At 8 the byte is used up, and the next iteration loads a fresh one.
            if (bitOffset < 8) {
                currentByte = currentByte >> usedBitsCount;
            }
        }
        return result;
    }

    /**
     * Discards buffered data.
     */
    public void discardBuffer() {
        bitOffset = -1;
    }
}
