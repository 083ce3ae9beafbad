package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.StreamSource;
import com.belvovio.metadata.internal.imaging.ported.core.system.exceptions.EndOfStreamException;

/**
 * Reads bits least significant first within each byte; results fill from bit 0 upward.
 */
public class BitReader {
    /**
     * Masks selecting the lowest 1 to 8 bits.
     */

    private static final byte[] bitMasks = {0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    private final StreamSource source;

    /**
     * Current byte.
     */
    private int currentByte;

    /**
     * Current bit position.
     */
    private int bitPosition;

    /**
     * Creates an instance of BitReader class.
     *
     * @param source StreamSource.
     */
    public BitReader(StreamSource source) {
        this.source = source;
        // -1 marks that no byte is loaded, so the first readBits fetches one.
        this.bitPosition = -1;
    }

    /**
     * Reads a specified number of bytes from the source stream, discarding any partially read byte.
     *
     * @param buffer buffer to read into
     * @param offset start offset in the buffer
     * @param count  number of bytes to read
     * @return number of bytes read
     */
    public int read(byte[] buffer, int offset, int count) {
        // Drops leftover bits so byte reads resume on a byte boundary of the source.
        reset();
        return source.read(buffer, offset, count);
    }

    /**
     * Reads a specified number of bits in order to decode and store them in an integer.
     */
    public int readBits(int count) {
        int bits = 0;
        int bitShift = 0;

        while (count > 0) {
            // check to make sure there are some bits left in the current byte
            if (this.bitPosition < 0 || 8 <= this.bitPosition) {
                this.currentByte = this.source.readByte();
                this.bitPosition = 0;

                // Hitting the end mid-value throws rather than returning partial bits.
                if (this.currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }

            int numberOfBits;

            // if the count being requested is larger than what we have in the currentByte then set the number of bits to mask off based on how much is left.
            if (this.bitPosition + count - 8 > 0) {
                numberOfBits = 8 - this.bitPosition;
            } else {
                numberOfBits = count;
            }

            // subtract it before we lose the value in numberOfBits
            count -= numberOfBits;

            // get the bits from the current byte
            bits |= ((currentByte & (bitMasks[numberOfBits - 1] & 0xff)) << bitShift);

            // increment the bit position of the currentByte
            bitShift += numberOfBits;

            // increment the bit position
            this.bitPosition += numberOfBits;

            // get the bits we don't use yet
            if (this.bitPosition < 8) {
                // Shifts consumed bits out so the next mask starts at bit 0.
                currentByte >>= numberOfBits;
            }
        }

        return bits;
    }

    /**
     * Resets <c>bitPosition</c> field to <c>-1</c>.
     */
    public void reset() {
        this.bitPosition = -1;
    }
}
