package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.runtime.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.ArgumentException;

/**
 * Table-driven CRC-32 using the reflected polynomial. The running value starts at all ones and is
 * inverted when read, so the empty input reads as 0.
 */
class Crc32 {

    /**
     * CRC32 lookup table.
     */
    private static final long[] TABLE = new long[256];

    /**
     * The CRC32 polynomial in its reflected form.
     */
    private static final long POLYNOMIAL = 0xedb88320L;

    /**
     * The size of the buffer used to read data from streams.
     */
    private static final int BUFFER_SIZE = 8192;

    static {
        long u;
        // Builds the byte table by shifting each index right eight times and XORing in the
        // polynomial whenever the low bit was set.
        for (long i = 0; Arithmetic.toLong(i, 10) < 256; i++) {
            u = i;
            for (long j = 8; Arithmetic.toLong(j, 10) > 0; --j) {
                if (Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(u), 10) & 1L), 10) == 1L) {
                    u = Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(u, 10) >> 1, 10) ^ Arithmetic.toLong(POLYNOMIAL, 10), 10);
                } else {
                    u = Arithmetic.toLong(Arithmetic.toLong(u, 10) >> 1, 10);
                }
            }
            TABLE[(int) i] = u;
        }
    }

    /**
     * The current CRC32 checksum.
     */
    private long crc = 0xffffffffL;

    /**
     * The number of bytes currently checksummed.
     */
    private long byteCount;

    /**
     * Gets the current CRC32 checksum.
     *
     * @return The current CRC32 checksum.
     */
    public int getChecksum() {
        // The final inversion is applied only when reading. The stored crc keeps its un-inverted
        // form so that further updates can continue from it.
        return Arithmetic.toInt(~Arithmetic.toLong(crc, 10), 10);
    }

    /**
     * Gets the number of bytes currently checksummed.
     *
     * @return The number of bytes currently checksummed.
     */
    public long getByteCount() {
        return byteCount;
    }

    /**
     * Update the CRC32 checksum with the specified byte.
     *
     * @param crc32   The current CRC32 value.
     * @param oneByte The byte to update the checksum with.
     * @return The new CRC32 value.
     */
    public int updateByte(int crc32, byte oneByte) {
        // Converts the signed int to long before the shift. This matters because of how the sign
        // is treated.
        return updateByte(Arithmetic.toLong(Integer.valueOf(crc32), 9), oneByte);
    }

    /**
     * Incrementally computes the CRC32 from values read from the specified stream.
     *
     * @param inputStream The input stream to read.
     * @return The CRC32 calculated for the stream.
     */
    public int computeFromStream(ImageOutput inputStream) {
        return computeFromStream(inputStream, null);
    }

    /**
     * Incrementally computes the CRC32 from values read from the specified stream. Optionally passes data from the
     * stream to another stream via a pass-through mechanism.
     *
     * @param input   The input stream to read.
     * @param output The output stream to write.
     * @return The CRC32 calculated for the input stream.
     */
    public int computeFromStream(ImageOutput input, ImageOutput output) {
        if (input == null) {
            throw new ArgumentException("CompressorException: The input stream must not be null.");
        } else {
            byte[] bytes = new byte[BUFFER_SIZE];
            int size = BUFFER_SIZE;
            byteCount = 0L;
            crc = 0xffffffffL;
            // Only a read result above zero is passed to output.write and checksummed.
            int bytesRead = input.read(bytes, 0, size);
            if (output != null && bytesRead > 0) {
                output.write(bytes, 0, bytesRead);
            }
            // byteCount is counted by update when it runs.
            while (bytesRead > 0) {
                update(bytes, 0, bytesRead);
                bytesRead = input.read(bytes, 0, size);
                if (output != null && bytesRead > 0) {
                    output.write(bytes, 0, bytesRead);
                }
            }

            return Arithmetic.toInt(~Arithmetic.toLong(crc, 10), 10);
        }
    }

    /**
     * Updates the CRC32 checksum with data from the specified buffer.
     *
     * @param data      Buffer containing the data to update the checksum with.
     * @param dataIndex The index within the data buffer to begin the update.
     * @param size      The number of bytes of the data buffer to use in the update.
     */
    public void update(byte[] data, int dataIndex, int size) {
        if (data == null) {
            throw new ArgumentException("CompressorException: The data buffer must not be null.");
        } else {
            for (int n = 0; n < size; n++) {
                // Consumes one byte: its index into the table is the low byte of crc XORed with
                // the data byte.
                crc = crc >> 8 ^ TABLE[(int) (data[dataIndex + n] & 255 ^ crc & 255L)];
            }
            byteCount += size;
        }
    }

    /**
     * Updates the specified CRC32 value with the specified byte.
     *
     * @param crc32   The current CRC32 value.
     * @param oneByte The byte to update the checksum with.
     * @return The new CRC32 value.
     */
    int updateByte(long crc32, byte oneByte) {
        // Stateless form of the step: it uses the crc32 passed in and leaves this object's crc
        // unchanged.
        return Arithmetic.toInt(Arithmetic.toLong(TABLE[(int) Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(crc32, 10) ^ Arithmetic.toLong(oneByte, 6), 10) & 255L, 10)], 10) ^ Arithmetic.toLong(Arithmetic.toLong(crc32, 10) >> 8, 10), 10);
    }
}
