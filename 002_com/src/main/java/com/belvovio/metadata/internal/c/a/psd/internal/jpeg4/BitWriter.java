package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.diagnostics.AssertionHelper;

/// <summary>
/// Bit-based writer that stored data in a stream.
/// </summary>
public class BitWriter implements Cell {
    /// <summary>
    /// Bit buffer.
    /// </summary>
    private long bitBuffer;

    /// <summary>
    /// Number of free bits in the bit buffer.
    /// </summary>
    private int freeBits;

    /// <summary>
    /// A flag, determines whether last byte was a 0xFF or not.
    /// </summary>
    private boolean lastWasFF;

    /// <summary>
    /// The output stream.
    /// </summary>
    private ModuleMapper output;

    /// <summary>
    /// The number of written bytes.
    /// </summary>
    private int byteCount;

    /// <summary>
    /// Reference to the bands.
    /// </summary>
    private Band[] components;

    /// <summary>
    /// Initializes a new instance of the {@link BitWriter} class.
    /// </summary>
    /// <param name="output">The output stream.</param>
    public BitWriter(ModuleMapper output) {
        this.output = output;
        // Bits are packed from bit 31 downward; 32 free bits means the buffer is empty.
        this.freeBits = 32;
        this.bitBuffer = 0;
        this.lastWasFF = false;
        this.byteCount = 0;
    }

    /// <summary>
    /// Setups a reference to the bands.
    /// </summary>
    /// <param name="bands">The bands.</param>
    @Override
    public void setBands(Band[] bands) {
        this.components = bands;
    }

    /// <summary>
    /// Reads data from the specific band.
    /// </summary>
    /// <param name="bandIndex">The band index.</param>
    /// <param name="data">The output buffer.</param>
    /// <param name="length">The location of data within the buffer.</param>
    /// <param name="size">The total count of bytes to read.</param>
    /// <param name="offset">The step between elements in the buffer.</param>
    @Override
    public void readBand(int bandIndex, byte[] data, int length, int size, int offset) {
        components[bandIndex].read(data, length, size, offset);
    }

    /// <summary>
    /// Writes data to the specific band.
    /// </summary>
    /// <param name="bandIndex">The band index.</param>
    /// <param name="buffer">The input buffer.</param>
    /// <param name="location">The location of data within the buffer.</param>
    /// <param name="count">The total count of bytes to write.</param>
    /// <param name="step">The step between elements in the buffer.</param>
    @Override
    public void writeBand(int bandIndex, byte[] buffer, int location, int count, int step) {
        // Do nothing.
    }

    /// <summary>
    /// Writes the data from the internal buffer to the output stream.
    /// </summary>
    @Override
    public void flush() {
        // Flush bytes to stream.
        flushBytes();

        // Do stuffing for the last byte.
        if (lastWasFF) {
            // Pads to a byte boundary; after 0xff the next byte carries only 7 data bits, so one
            // bit fewer is needed.
            writeBits(0, (freeBits - 1) % 8);
        } else {
            writeBits(0, freeBits % 8);
        }

        // Write stuffing bytes into stream.
        flushBytes();

        // Be sure that no bits are cached.
        AssertionHelper.check(freeBits == 32,
            "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    /// <summary>
    /// Writes a specific number of ones to the output stream.
    /// </summary>
    /// <param name="count">The number of ones to write.</param>
    public void writeOnes(int count) {
        writeBits((1 << count) - 1, count);
    }

    /// <summary>
    /// Writes the specific value using its lower bits.
    /// </summary>
    /// <param name="value">The value to write.</param>
    /// <param name="count">The number of lower bits to write.</param>
    public void writeBits(int value, int count) {
        AssertionHelper.check(count < 32 && count >= 0,
            "The number of bits must be in range [0, 32).");

        int mask = (1 << count) - 1;
        // value must fit in count bits; set bits above it would corrupt bits already buffered.
        AssertionHelper.check((value | mask) == mask,
            "Not used bits must be set to zero.");

        // A negative result means the value does not fit and is split across a flush.
        freeBits -= count;

        // We have enough free bits.
        if (freeBits >= 0) {
            // copy the bits to the bit cache.
            bitBuffer = ((bitBuffer & 0xffffffffL) |
                (((((value & 0xffffffffL) & 0xffffffffL)) << (freeBits & 0x1f)) &
                0xffffffffL)) & 0xffffffffL;
        } else {
            // Copy first bits to the cache.
            bitBuffer = ((bitBuffer & 0xffffffffL) |
                ((((value & 0xffffffffL) & 0xffffffffL)) >> (-freeBits)) & 0xffffffffL) & 0xffffffffL;

            // Flush all filled bytes.
            flushBytes();

            // Flush the last byte, if there are not enough bits.
            if (freeBits < 0) {
                // Copy last bits into the bit cache.
                bitBuffer = ((bitBuffer & 0xffffffffL) |
                    ((((value & 0xffffffffL) & 0xffffffffL)) >> (-freeBits)) &
                    0xffffffffL) & 0xffffffffL;
                flushBytes();
            }

            AssertionHelper.check(freeBits >= 0,
                "The number of free bits must be equal to or greater than zero.");

            // Copy last bits to the bit buffer.
            bitBuffer = ((bitBuffer & 0xffffffffL) |
                (((((value & 0xffffffffL) & 0xffffffffL)) << (freeBits & 0x1f)) &
                0xffffffffL)) & 0xffffffffL;
        }
    }

    /// <summary>
    /// Flushes bytes from the temporary buffer to the output stream.
    /// </summary>
    public void flushBytes() {
        for (int i = 0; (i < 4) && (freeBits < 32); i++) {
            byte outByte;

            if (lastWasFF) {
                // After 0xff only 7 bits are taken, so the byte starts with a stuffed zero bit.
                outByte = (byte) ((((bitBuffer & 0xffffffffL) >> 25) &
                    0xffffffffL & 0xff & 0xffffffffL));
                output.writeByte(outByte);
                bitBuffer = (((bitBuffer & 0xffffffffL) << 7) & 0xffffffffL);
                freeBits += 7;
            } else {
                outByte = (byte) ((((bitBuffer & 0xffffffffL) >> 24) &
                    0xffffffffL & 0xff & 0xffffffffL));
                output.writeByte(outByte);
                bitBuffer = (((bitBuffer & 0xffffffffL) << 8) & 0xffffffffL);
                freeBits += 8;
            }

            // Determine if stuffing needs to be done.
            lastWasFF = ((outByte & 0xff) == 0xff);
            byteCount++;
        }
    }
}
