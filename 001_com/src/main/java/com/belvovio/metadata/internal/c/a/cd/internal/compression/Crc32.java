package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.CompressorException;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * The Cyclic Redundancy Check (CRC) checksum class.
 */
public class Crc32 {
    /**
     * The lookup table is built once for the reflected polynomial 0xEDB88320, with one entry for
     * each possible low byte of the register.
     */
    private static final long[] crcTable;
    private static final int BUFFER_SIZE = 8192;

    static {
        long CRC32_POLY = 0xedb88320L;
        crcTable = new long[256];
        for (long n = 0; (n & 0xffffffffL) < 256; n++) {
            long c = n;
            for (long k = 8; (k & 0xffffffffL) > 0; --k)
                if (((c & 0xffffffffL) & 1 & 0xffffffffL) == 1)
                    c = ((c & 0xffffffffL) >> 1 & 0xffffffffL) ^ (CRC32_POLY & 0xffffffffL) & 0xffffffffL;
                else
                    c = (c & 0xffffffffL) >> 1 & 0xffffffffL;
            crcTable[(int) n] = c;
        }
    }

    /**
     * The register starts as all ones and is inverted on output, following the usual CRC-32
     * convention. Before any update getValue() therefore returns 0.
     */
    private long crc = 0xffffffffL;
    private long totalBytes;

    /**
     * Returns the value of the {@code Crc32}.
     *
     * @return result {@code Crc32}
     */
    public int getValue() {
        // The result is the inverted register, returned as a signed int, so large checksums come
        // back negative.
        int return_value_ = (int) (~(crc & 0xffffffffL) & 0xffffffffL);
        return return_value_;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Returns the crc value updated with one byte.
     *
     * @param num the current crc value
     * @param b   the byte to add
     * @return the updated crc value
     */
    public int updateCrcInt(int num, byte b) {
        // The int is widened without sign extension, so a negative num is treated as its unsigned
        // 32-bit value.
        int return_value_ = this.updateCrc(((long) num) & 0xffffffffL, (byte) b);
        return return_value_;
    }

    /**
     * Provides CRC checking of the data from a stream
     *
     * @param stream input stream
     * @return getValue() crc result
     */
    public int computeChecksum(Stream stream) {
        int return_value_ = this.computeChecksumCopy(stream, null);
        return return_value_;
    }

    /**
     * Provides CRC checking of the data from a stream
     *
     * @param stream      input stream
     * @param destination copy destination in stream
     * @return getValue() crc result
     */
    public int computeChecksumCopy(Stream stream, Stream destination) {
        byte[] data;
        if (stream == null)
            throw new CompressorException("The input stream must not be null.");

        // The stream is read in 8192-byte pieces. totalBytes restarts at zero and the crc
        // register is reset, so each call covers only this stream.
        data = new byte[BUFFER_SIZE];
        int bytes_to_read = BUFFER_SIZE;
        int bytes_read;
        totalBytes = 0;
        crc = 0xffffffffL;
        bytes_read = stream.read(data, 0, bytes_to_read);
        if (destination != null)
            destination.write(data, 0, bytes_read);
        // totalBytes is counted by update() when the loop hashes each read.
        while (bytes_read > 0) {
            this.update(data, 0, bytes_read);
            bytes_read = stream.read(data, 0, bytes_to_read);
            if (destination != null)
                destination.write(data, 0, bytes_read);
        }

        int return_value_ = (int) (~(crc & 0xffffffffL) & 0xffffffffL);
        return return_value_;
    }

    /**
     * Performing update of internal cyclic checksum
     *
     * @param buffer data bytes to compute checksum
     * @param index  start offset
     * @param length count of bytes
     */
    public void update(byte[] buffer, int index, int length) {
        if (buffer == null) {
            throw new CompressorException("The data buffer must not be null.");
        }

        for (int i = 0; i < length; i++) {
            // Each byte shifts the register right by 8 bits and XORs in the table entry picked by
            // the low byte of (crc ^ byte).
            crc = (((crc & 0xffffffffL) >> 8 & 0xffffffffL) ^ crcTable[(int) (((crc & 0xffffffffL) ^ buffer[index + i]) & 0xffffffffL & 0xff & 0xffffffffL)] & 0xffffffffL) & 0xffffffffL;
        }

        totalBytes += length;
    }

    /**
     * Computes the checksum of the data starting from a seed value.
     *
     * @param data data bytes to compute checksum
     * @param seed the checksum to continue from
     * @return crc computed checksum
     */
    public final long computeChecksumWithSeed(byte[] data, long seed) {
        // The seed is a finished checksum. It is inverted back into register form first and
        // inverted again on return, so calls can be chained across pieces of data.
        long crc32Result = ~(seed & 0xffffffffL) & 0xffffffffL;
        for (int i = 0; i < data.length; i++)
            crc32Result = ((crc32Result & 0xffffffffL) >> 8 & 0xffffffffL ^ crcTable[(int) (((crc32Result & 0xffffffffL) ^ data[i] & 0xFF) & 0xffffffffL & 0xff & 0xffffffffL)] & 0xffffffffL) & 0xffffffffL;
        return (~(crc32Result & 0xffffffffL) & 0xffffffffL);
    }

    /**
     * Returns the recalculated value of the {@code crc32}.
     *
     * @param crc32 the current crc value
     * @param b     the byte to add
     * @return result {@code crc32}
     */
    int updateCrc(long crc32, byte b) {
        // This is a stateless single-byte step. It neither reads nor changes this instance's
        // register or byte count.
        return (int) (crcTable[(int) (((crc32 & 0xffffffffL) ^ b) & 0xffffffffL & 0xff & 0xffffffffL)] & 0xffffffffL ^ (crc32 & 0xffffffffL) >> 8 & 0xffffffffL);
    }
}
