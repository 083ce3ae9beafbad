package com.belvovio.metadata.internal.imaging.psd.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.FontNotFoundException;

/**
 * JPEG bit writer.
 */
public class JpegBitWriter {
    private final PsdStreamWriter output;
    private int bitBuffer;
    private int bitCount;

    /**
     * Initializes a new instance of the {@link JpegBitWriter} class.
     * @param output Output stream to write into.
     */
    public JpegBitWriter(PsdStreamWriter output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    /**
     * Gets the output stream to write into.
     * @return the output stream to write into.
     */
    public PsdStreamWriter getOutput() {
        return this.output;
    }

    /**
     * Writes bits from a buffer.
     * @param buffer Buffer to read bits from. Only {@code numberOfBits} will be written and they must be at the end of buffer.
     * @param numberOfBits Number of bits to read from {@code buffer}.
     */
    public void writeBits(int buffer, int numberOfBits) {
        if (numberOfBits == 0) {
            throw new FontNotFoundException("Attempt to write 0 bits");
        }

        int inBuffer = buffer;
        int inBits = this.bitCount;

        // we need to work in 32 bit mode
        inBuffer &= (1 << numberOfBits) - 1; // mask off any extra bits in the buffer from previous operations
        inBits += numberOfBits;
        inBuffer <<= 24 - inBits;
        inBuffer |= this.bitBuffer;
        while (inBits >= 8) {
            int c = (inBuffer >> 16) & 255;
            writeByte((byte) c);
            // A 0xFF data byte is followed by 0x00 so readers do not take it as a marker, matching
            // JpegBitReader.
            if (c == 255) {
                writeByte((byte) 0);
            }
            inBuffer <<= 8;
            inBits -= 8;
        }

        this.bitBuffer = inBuffer;
        this.bitCount = inBits;
    }

    /**
     * Writes a byte into the output stream.
     * @param value The value to write.
     */
    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    /**
     * Flushes any remaining bits.
     * Writes 7 '1' bits.
     */
    public void flush() {
        // Pads the partial byte with 1 bits. With 3 pending, one byte is written and the 2
        // leftover bits are dropped. With 0 pending, nothing is written.
        writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
