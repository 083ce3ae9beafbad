/*
 * Computes a 32-bit table-driven CRC over byte buffers or whole streams. Each constructor stores
 * the reflection flag and polynomial, then builds a 256-entry lookup table once. update folds
 * bytes into the running register through that table, and getValue and computeChecksum return the
 * register's bitwise complement. The register and byte counter persist across update calls, so
 * several buffers can be hashed in sequence, while computeChecksum resets both before it reads.
 */
package com.aspose.tasks.private_.checksum;

import com.aspose.tasks.private_.io.ColorProfile;

/**
 * The crc class computes 32 bit cyclic redundancy checksum.
 */
public class Crc32 {

    /**
     * Default generator polynomial, used by the no-argument and single-argument constructors.
     */
    private static final int pl = 0xedb88320;
    private long totalLength;
    private boolean reflected;

    /**
     * Total number of bytes procssed so far.
     */
    public long getTotalLength() {
        return totalLength;
    }

    /**
     * Checksum value after all data has been processed
     *
     * @return the checksum.
     */
    public int getValue() {
        // Complements the register without resetting it, so later update calls continue from the
        // same state.
        return (int) (~(crc & 0xFFFFFFFFL));
    }

    /**
     * Running register, kept to the low 32 bits of a long; it starts with all 32 bits set.
     */
    private long crc = 0xFFFFFFFFL;

    /**
     * Compute the chechum for the given stream.
     *
     * @param stream
     *            The stream, must not be null.
     * @return computed checksum.
     */
    public int computeChecksum(ColorProfile stream) {
        return computeChecksum(stream, null);
    }

    /**
     * Compute the chechum for the given stream and write the data into the output stream.
     *
     * @param stream
     *            The stream, must not be null.
     * @param output
     *            If this is not null every byte read will be written to this output stream.
     * @return computed checksum.
     */
    public int computeChecksum(ColorProfile stream, ColorProfile output) {

        if (stream == null) {
            throw new RuntimeException("The input stream must not be null.");
        }

        // Data moves in 8192-byte blocks, and each block read is also copied to output before it
        // is hashed.
        byte[] buffer = new byte[8192];

        final int bufferSize = buffer.length;

        // Resetting here makes the result depend only on this stream, whatever update calls came
        // before.
        totalLength = 0;
        crc = 0xFFFFFFFFL;

        int readBytes = stream.read(buffer, 0, bufferSize);
        if (output != null) {
            output.write(buffer, 0, readBytes);
        }

        // The loop ends on the first read that returns zero or a negative count.
        while (readBytes > 0) {
            update(buffer, 0, readBytes);
            readBytes = stream.read(buffer, 0, bufferSize);
            if (output != null) {
                output.write(buffer, 0, readBytes);
            }
        }

        return (int) (~(crc & 0xFFFFFFFFL));
    }

    /**
     * Updates the checksum with the given bytes.
     *
     * @param data
     *            the data buffer, must not be null.
     * @param offset
     *            the index of the first byte to process.
     * @param count
     *            the number of bytes to process.
     */
    public void update(byte[] data, int offset, int count) {

        if (data == null) {
            throw new RuntimeException("The data buffer must not be null.");
        }

        for (int i = 0; i < count; i++) {

            byte ndx = (byte) (data[offset + i]);

            if (reflected) {
                // In reflected mode the top byte of the register selects the table entry, and the
                // register shifts left with bits above 32 dropped.
                long index = ((crc & 0xFFFFFFFFL) >> 24) ^ (ndx & 0xFF);
                crc = ((crc << 8) & 0xFFFFFFFFL) ^ (crc32Lookup[(int) index] & 0xFFFFFFFFL);
            } else {
                // Otherwise the low byte selects the entry and the register shifts right. For
                // example, register 0xFFFFFFFF and data byte 0xFF give index 0; entry 0 is 0, so
                // the register becomes 0x00FFFFFF.
                long index = (crc & 0xFFFFFFFFL & 0xFF) ^ (ndx & 0xFF);
                crc = ((crc & 0xFFFFFFFFL) >> 8) ^ (crc32Lookup[(int) index] & 0xFFFFFFFFL);
            }
        }
        totalLength += count;
    }

    /**
     * Polynomial widened to long at construction; buildTable reads only its low 32 bits.
     */
    private long pLong; // define the polynomial
    private long[] crc32Lookup;

    /**
     * Reverses the order of 32 bits in four swap rounds: single bits, pairs, nibbles, then the
     * four bytes. buildTable uses it for entries in reflected mode.
     */
    private static long reverseBits32(long uVal) {
        long result = uVal;
        // swap odd and even bits
        result = ((((result & 0xFFFFFFFFL) & 0x55555555L) << 1) & 0xFFFFFFFFL)
                | (((result & 0xFFFFFFFFL) >> 1) & 0x55555555L);
        // swap consecutive pairs
        result = ((((result & 0xFFFFFFFFL) & 0x33333333L) << 2) & 0xFFFFFFFFL)
                | (((result & 0xFFFFFFFFL) >> 2) & 0x33333333L);
        // swap nibbles ...
        result = ((((result & 0xFFFFFFFFL) & 0x0F0F0F0FL) << 4) & 0xFFFFFFFFL)
                | (((result & 0xFFFFFFFFL) >> 4) & 0x0F0F0F0FL);
        // Swap byte order ...
        result = (result & 0x000000FFL) << 24
                | (((result & 0xFFFFFFFFL) & 0x0000FF00L) << 8) | (((result & 0xFFFFFFFFL) >> 8) & 0x0000FF00L)
                | ((result & 0xFFFFFFFFL) >> 24);
        return result;
    }

    /**
     * Maps a byte to another byte with multiply-and-mask arithmetic instead of a loop. buildTable
     * uses the result as the slot for each entry in reflected mode.
     */
    private static byte reverseByte(byte bVal) {

        long val = (bVal & 0xFF) * 0x20202L;
        long mask = 0x1044010L;
        return (byte) (((val & mask) + ((val << 2) & (mask << 1))) * 0x1001001L >> 24);

    }

    private void buildTable() {

        crc32Lookup = new long[256];

        for (short i = 0; i < 256; i++) {
            long value = 0;
            long temp = i & 0xFF;

            for (byte j = 8; (j & 0xFF) > 0; j--) {
                // One step per bit: shift right, and XOR in the polynomial when the bit shifted
                // out was 1. For i = 0 no bit is ever set, so entry 0 stays 0.
                if (((temp & 0xFFFFFFFFL) & 1) == 0x000000001)
                    temp = ((temp & 0xFFFFFFFFL) >> 1) ^ (pLong & 0xFFFFFFFFL);
                else
                    temp = (temp & 0xFFFFFFFFL) >> 1;
            }

            // Reflected mode stores a reversed entry at a transformed index, which matches
            // update's left-shifting path that looks up by the top register byte.
            if (reflected)
                value = reverseBits32(temp);
            else
                value = temp;

            if (reflected) {
                crc32Lookup[(int) (reverseByte((byte) i) & 0xFF)] = value;
            } else {
                crc32Lookup[(int) (i & 0xFF)] = value;
            }
        }
    }

    public Crc32() {
        this(false);
    }

    /**
     * Constructor. Builds a lookup table for the given reflection mode.
     *
     * @param reflect
     *            Whether to reflect the data during processing.
     */
    public Crc32(boolean reflect) {
        this(pl, reflect);
    }

    /**
     * Constructor. Builds a lookup table for the given reflection mode.
     *
     * @param polynomial
     *            Generator polynomial used for generating the lookup table.
     * @param reflect
     *            Whether to reflect the data during processing.
     */
    public Crc32(int polynomial, boolean reflect) {

        reflected = reflect;
        pLong = polynomial;
        // The table depends on both fields, so they must be set before this call.
        buildTable();
    }
}
