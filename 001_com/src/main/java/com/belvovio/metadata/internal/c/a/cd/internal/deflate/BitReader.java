package com.belvovio.metadata.internal.c.a.cd.internal.deflate;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ArrayHolder;

/**
 * Incapsulates methods for reading separate bits from the stream.
 */
public class BitReader {

    /**
     * bitMasks[n - 1] keeps the low n bits, for n from 1 to 8.
     */
    public static final byte[] bitMasks = {0x1, 0x3, 0x7, 0xF, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    private final StreamContainer stream;
    private int bitBuffer;
    /**
     * Bits already consumed from the current byte; -1 means no byte is loaded.
     */
    private int bitsLeft;

    /**
     * Initializes a new instance of the {@link BitReader} class.
     *
     * @param stream A byte stream which the bits are read from.
     */
    public BitReader(StreamContainer stream) {
        this.stream = stream;
        bitsLeft = -1;
    }

    /**
     * Reads several bytes from the stream and stores them in the specified buffer.
     * This method synchronizes the read byte position and does not provide
     * inter-byte alignment.
     *
     * @param buffer Output bytes buffer.
     * @param offset Offset of the output buffer, from which the read bytes are to be stored.
     * @param length Maximal number of bytes to read.
     * @return The actual number of bytes read from the stream.
     */
    public int readBytes(byte[] buffer, int offset, int length) {
        // Drops any partly read byte, so the next readBits starts on a fresh byte.
        reset();
        return stream.read(buffer, offset, length);
    }

    /**
     * Reads several bytes from the stream and stores them in the specified buffer.
     * This method synchronizes the read byte position and does not provide
     * inter-byte alignment.
     *
     * @param holder Output byte buffer holder.
     * @param position The position in the buffer, from which the read bytes are to be stored.
     * @param length Maximal number of bytes to read.
     * @return The actual number of bytes read from the stream.
     */
    public int readBytes(ArrayHolder holder, int position, int length) {
        reset();
        return holder.readFrom(stream.getStream(), position, length);
    }

    /**
     * Reads up to 32 bits from the stream a returns them in an integer value.
     *
     * @param numBits The number of bits to read.
     * @return An integer representing LSB-aligned bits in the byte stream.
     */
    public int readBits(int numBits) {
        int result = 0;
        int bitPosition = 0;
        int numToRead;
        // Bits are taken LSB first and stacked upward; with byte 0xB5, readBits(3) gives 5 and a
        // following readBits(5) gives 22. A count of 0 returns 0 without reading.
        while (numBits > 0) {
            // Load a new byte when none is loaded or all 8 of its bits are used.
            if (bitsLeft < 0 || 8 <= bitsLeft) {
                bitBuffer = stream.readByte();
                bitsLeft = 0;
                if (bitBuffer == -1) {
                    throw new EndOfStreamException();
                }
            }

            // Take only the bits left in the current byte; the rest come from the next one.
            if (bitsLeft + numBits - 8 > 0) {
                numToRead = 8 - bitsLeft;
            } else {
                numToRead = numBits;
            }

            int bits = bitBuffer & (bitMasks[numToRead - 1] & 0xFF);
            result |= bits << bitPosition;
            bitPosition += numToRead;
            bitsLeft += numToRead;
            // Shift out the consumed bits unless the byte is used up and will be reloaded.
            if (bitsLeft < 8) {
                bitBuffer = bitBuffer >> numToRead;
            }
            numBits -= numToRead;
        }

        return result;
    }

    public void reset() {
        bitsLeft = -1;
    }
}
