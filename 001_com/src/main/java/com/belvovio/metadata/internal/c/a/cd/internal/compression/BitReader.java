package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * The bit reader class.
 */
class BitReader {
    /**
     * The bit masks
     */
    private static final byte[] BIT_MASKS = {0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    /**
     * The container
     */
    private final StreamContainer container;


    /**
     * The current read byte
     */
    private int currentByte;

    /**
     * Amount of used bits.
     */
    private int bitsUsed;

    /**
     * Initializes a new instance of the {@code BitReader} class.
     *
     * @param stream the input stream
     */
    public BitReader(StreamContainer stream) {
        // -1 means no byte is loaded yet. The first readBits call fetches a fresh byte.
        this.container = stream;

        // Mark no bits used yet.
        this.bitsUsed = -1;
    }

    /**
     * Reads a block of bytes from the stream and writes the
     * data in a given buffer of bytes.
     *
     * @param buffer     The output buffer.
     * @param destOffset The offset into the output buffer at which to begin writing.
     * @param count      The maximum number of bytes to read.
     * @return The number of bytes read.
     */
    public int read(byte[] buffer, int destOffset, int count) {
        // Reading whole bytes discards any bits left over from a partly used byte, so byte reads
        // always start on a byte boundary.
        reset();
        return this.container.read(buffer, destOffset, count);
    }

    /**
     * Reads a block of bytes from the stream and writes the
     * data to the given array holder.
     *
     * @param output The output array holder.
     * @param offset The offset into the output at which to begin writing.
     * @param count  The maximum number of bytes to read.
     * @return The number of bytes read.
     */
    public int readTo(ArrayHolder output, int offset, int count) {
        reset();
        return output.readFrom(this.container.getSourceStream(), offset, count);
    }

    /**
     * Reads a number of LSBs and returns as an integer.
     *
     * @param count 0-32 bits to read; from LSB to MSB of returning value
     * @return an integer containing the data that was read
     */
    public int readBits(int count) {
        int value = 0;
        int bitIndex = 0;
        while (count > 0) {
            // Read a byte when none has been previously read or all bits have been used.
            if (this.bitsUsed < 0 || (Byte.SIZE <= this.bitsUsed)) {
                this.currentByte = this.container.readByte();
                this.bitsUsed = 0;
                if (this.currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }

            // Copy as many bits from the current byte as needed and is available.
            int readCount;
            // If the request runs past the end of this byte, only its remaining bits are taken and
            // the loop continues into the next byte. For example, with bitsUsed = 5 and count = 6,
            // 3 bits are taken now and 3 from the next byte.
            if (((this.bitsUsed + count) - Byte.SIZE) > 0) {
                readCount = Byte.SIZE - this.bitsUsed;
            } else {
                readCount = count;
            }

            // Read several first bits from already read byte.
            value |= ((this.currentByte & (BIT_MASKS[readCount - 1] & 0xFF)) << bitIndex);
            bitIndex += readCount;

            // Marks alread read bits.
            this.bitsUsed += readCount;
            if (this.bitsUsed < Byte.SIZE) {
                // The shift is skipped when the byte is used up, because the next pass reloads it.
                this.currentByte >>= readCount; // Remove bits that have just been read.
            }

            // Continue until we have read the requested bits count.
            count -= readCount;
        }

        return value;
    }

    /**
     * Discards the remaining bits of the current byte.
     */
    public void reset() {
        this.bitsUsed = -1;
    }
}
