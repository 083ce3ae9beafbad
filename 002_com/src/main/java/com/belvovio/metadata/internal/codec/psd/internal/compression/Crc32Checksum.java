package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.PsdException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * The Crc32 class uses the Cyclic Redundancy Check algorithm
 * (32 bits polynomial) to produce a checksum value from an input stream or source data block.
 *
 */
public class Crc32Checksum {
    /**
     * One entry per byte value: the 32-bit remainder after shifting that byte through eight CRC
     * steps. Values are kept in longs and masked to 32 bits, so no entry is negative.
     */
    private static final long[] CRC_TABLE;

    /**
     * The register starts at all ones, as standard CRC-32 requires. Both getValue and the stream
     * helpers invert it on output.
     */
    private long crc = 0xffffffffL;
    private long length;

    static {
        // This is the bit-reflected CRC-32 polynomial, so bits are processed least significant
        // first and the register shifts right.
        long polynomial = 0xedb88320L;

        CRC_TABLE = new long[256];
        long n = 0L;

        while ((n & 4294967295L) < 256) {
            long crc = n;

            long bit = 8L;

            while ((bit & 4294967295L) > 0) {
                // One step per bit: shift right, and xor the polynomial in when the bit shifted
                // out was 1.
                crc = ((crc & 4294967295L) & 1) == 1 ?
                        (((crc & 4294967295L) >> 1) ^ (polynomial & 4294967295L)) & 4294967295L :
                        ((crc & 4294967295L) >> 1) & 4294967295L;
                bit--;
            }

            CRC_TABLE[(int) n] = crc;
            n++;
        }
    }

    /**
     * Gets the calculated hash.
     *
     * @return The hash value.
     */
    public int getValue() {
        // This applies the final inversion. The cast keeps the low 32 bits, so a valid checksum
        // may be a negative int.
        return (int) ((~(crc & 4294967295L)) & 4294967295L);
    }

    /**
     * Gets the length of the processed data.
     *
     * @return the length of the processed data.
     */
    public long getLength() {
        return this.length;
    }

    /**
     * Calculates CRC32 checksum of the stream.
     *
     * @param inputStream The input stream.
     * @param limit       If the parameter is greater or equal to zero, calculates the checkum only for the specified number of bytes.
     *                    If the parameter is less then zero, calculates the checkum for the whole stream.
     * @return The CRC32 checksum.
     */
    public static int checksumStream(Stream2 inputStream, int limit) {
        return checksumStreamCopy(inputStream, null, limit);
    }

    /**
     * Calculates CRC32 checksum of the stream and copies the stream content into the destination stream.
     *
     * @param inputStream       The input stream.
     * @param outputStream      The destination stream to copy.
     *                          Can be null.
     * @param maxBytesToProcess If the parameter is greater or equal to zero, calculates the checksum only for the specified number of bytes.
     *                          If the parameter is less then zero, calculates the checkum for the whole stream.
     * @return the CRC32 checksum.
     */
    public static int checksumStreamCopy(Stream2 inputStream, Stream2 outputStream, int maxBytesToProcess) {
        if (inputStream == null) {
            throw new PsdException("The input stream must not be null.");
        }

        Crc32Checksum crc32 = new Crc32Checksum();

        byte[] buffer = new byte[8192];
        // Every read asks for at most 8192 bytes. A negative maxBytesToProcess means the whole
        // stream is read.
        int limit = buffer.length;
        if (maxBytesToProcess >= 0) {
            limit = MathUtil.min(limit, maxBytesToProcess);
        }

        crc32.length = 0L;
        // The loop ends on the first read that returns 0 or less. With a byte limit, the limit
        // shrinks to 0 once it is used up. Example: limit 10000 gives reads of 8192, then 1808,
        // then 0.
        int len = inputStream.read(buffer, 0, limit);
        if (outputStream != null) {
            outputStream.write(buffer, 0, len);
        }

        if (maxBytesToProcess >= 0) {
            maxBytesToProcess -= len;
        }

        crc32.length += len;
        while (len > 0) {
            crc32.update(buffer, 0, len);
            if (maxBytesToProcess >= 0) {
                limit = MathUtil.min(limit, maxBytesToProcess);
            }

            len = inputStream.read(buffer, 0, limit);
            if (outputStream != null) {
                outputStream.write(buffer, 0, len);
            }

            if (maxBytesToProcess >= 0) {
                maxBytesToProcess -= len;
            }

            crc32.length += len;
        }

        return (int) ((~(crc32.crc & 4294967295L)) & 4294967295L);
    }

    /**
     * Calculates CRC32 checksum for the bytes.
     *
     * @param buffer      The buffer to calculate CRC32.
     * @param bytesLength Number of bytes to calculate CRC32.
     * @return The CRC32 checksum.
     */
    public static int checksumBytes(byte[] buffer, int bytesLength) {
        // This path keeps no length and needs no instance. Inverting the int equals the final xor
        // with all ones.
        long crc32 = 0xffffffffL;
        for (int i = 0; i < bytesLength; i++) {
            crc32 = (crc32 >> 8) ^ CRC_TABLE[(int) ((buffer[i] & 255) ^ (crc32 & 255))];
        }
        return ~ (int) crc32;
    }

    /**
     * Updates the checksum with an array of bytes.
     * Updates cheksum value and length of calculated data.
     *
     * @param data   The data.
     * @param offset The starting position within data.
     * @param count  The number of bytes to update.
     */
    public void update(byte[] data, int offset, int count) {
        if (data == null) {
            throw new PsdException("The data buffer must not be null.");
        }

        long microCrc = this.crc;
        for (int i = 0; i < count; ++i) {
            // The table index is the low byte of the register xored with the input byte.
            microCrc = ((microCrc & 4294967295L) >> 8) & 4294967295L
                    ^ (CRC_TABLE[(int) ((data[offset + i] & 255L) ^ ((microCrc & 4294967295L) & 255))]
                    & 4294967295L) & 4294967295L;
        }

        this.crc = microCrc;
        // Length accumulates across calls and is never reset.
        this.length += count;
    }
}
