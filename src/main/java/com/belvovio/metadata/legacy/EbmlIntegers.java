package com.belvovio.metadata.legacy;

/**
 * Big-endian integers of EBML.
 */
final class EbmlIntegers {
    private EbmlIntegers() {
    }

    /**
     * Reads the bytes as an unsigned big-endian number; no bytes give 0.
     */
    static long readUnsigned(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
