/*
 * Computes the reflected CRC-32 with polynomial 0xEDB88320, using a 256-entry table built once in
 * the static block to update one byte at a time. An instance keeps a running value and a byte
 * count across update calls. The static helpers checksum a stream, optionally copying it to a
 * second stream, or a byte array in one pass.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.CompressionException;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.external.imaging.psd.system.io.Stream2;

public class Crc32 {
    private static final long[] crcTable;

    static {
        long c;
        long polynomial = 0xEDB88320L;
        crcTable = new long[256];

        // Each entry is its index shifted right eight times, with the polynomial xored in whenever
        // the bit shifted out is 1; the masks keep every value within 32 bits of the long.
        for (long n = 0; (n & 0xFFFFFFFFL) < 256L; n++) {
            c = n;
            for (long k = 8; (k & 0xFFFFFFFFL) > 0L; k--) {
                if (((((c & 0xFFFFFFFFL) & 1L) & 0xFFFFFFFFL) == 1L))
                    c = ((((((c & 0xFFFFFFFFL) >> 1) & 0xFFFFFFFFL) ^ (polynomial & 0xFFFFFFFFL)) & 0xFFFFFFFFL));
                else
                    c = (((c & 0xFFFFFFFFL) >> 1) & 0xFFFFFFFFL);
            }
            crcTable[(int) n] = c;
        }
    }

    /**
     * Starts with all bits set and is complemented only when read, so an instance that has seen no
     * data reports 0.
     */
    private long crc = 0xFFFFFFFFL;
    private long byteCount;

    public Crc32() {
    }

    public int getValue() {
        return (int) ((~(crc & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
    }

    public long getByteCount() {
        return byteCount;
    }

    public static int computeCrc(Stream2 stream, int maxLength) {
        return computeCrcCopying(stream, null, maxLength);
    }

    public static int computeCrcCopying(Stream2 input, Stream2 outStream, int maxLength) {
        if (input == null)
            throw new CompressionException("The input stream must not be null.");

        Crc32 crc32 = new Crc32();

        int bufferLength = 8192;
        byte[] data = new byte[bufferLength];

        // A negative maxLength means no limit; otherwise each read asks for at most the bytes
        // still allowed, and bufferLength only ever shrinks.
        if (maxLength >= 0)
            bufferLength = MathHelper.min(bufferLength, maxLength);

        crc32.byteCount = 0;
        int bytesRead = input.read(data, 0, bufferLength);

        if (outStream != null)
            outStream.write(data, 0, bytesRead);

        if (maxLength >= 0)
            maxLength -= bytesRead;

        crc32.byteCount += bytesRead;
        while (bytesRead > 0) {
            crc32.update(data, 0, bytesRead);

            if (maxLength >= 0)
                bufferLength = MathHelper.min(bufferLength, maxLength);

            bytesRead = input.read(data, 0, bufferLength);

            if (outStream != null)
                outStream.write(data, 0, bytesRead);

            if (maxLength >= 0)
                maxLength -= bytesRead;

            crc32.byteCount += bytesRead;
        }

        return (int) ((~(crc32.crc & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
    }

    public static int computeBufferCrc(byte[] data, int dataLength) {
        long crc = 0xFFFFFFFFL;

        for (int i = 0; i < dataLength; i++) {
            long b = data[i] & 0xFFL;
            // & binds tighter than ^, so the index is the byte xored with the low eight bits of
            // crc. crc stays within 32 bits here, so no masks are needed, and ~(int) applies the
            // final complement.
            crc = ((crc >> 8) ^ crcTable[(int) (b ^ crc & 0xFFL)]);
        }

        return ~(int) crc;
    }

    public void update(byte[] data, int offset, int length) {
        if (data == null)
            throw new CompressionException("The data buffer must not be null.");

        long localCrc = crc;
        for (int i = 0; i < length; i++) {
            long b = data[offset + i] & 0xFFL;
            localCrc = ((((localCrc & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL) ^ (crcTable[(int) (b ^ (((localCrc & 0xFFFFFFFFL) & 0xFFL) & 0xFFFFFFFFL))] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }

        crc = localCrc;
        byteCount += length;
    }
}
