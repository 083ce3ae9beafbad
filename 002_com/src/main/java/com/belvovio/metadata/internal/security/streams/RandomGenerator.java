/*
 * Wraps a SecureRandom chosen from the provider that CryptoProviderInfo picked. It hands out
 * filled byte arrays, or non-negative ints built from four random bytes through a little-endian
 * conversion.
 */
package com.belvovio.metadata.internal.security.streams;

import java.security.SecureRandom;

public class RandomGenerator {

    private SecureRandom random;
    private byte[] randomBytes = new byte[4];

    public RandomGenerator() {
        try {
            // Type 2 asks the registered FIPS provider, by its recorded name, for its DEFAULT
            // algorithm. Every other type uses the no-argument constructor. A failure here is only
            // logged.
            if (CryptoProviderInfo.providerType == 2) {
                random = SecureRandom.getInstance("DEFAULT", CryptoProviderInfo.providerName);
            } else if (CryptoProviderInfo.providerType == 1) {
                random = new SecureRandom();
            } else {
                random = new SecureRandom();
            }
        } catch (Exception e) {
            Diagnostics.logException(e);
        }
    }

    public int nextInt() {
        // The cast binds before the mask, so the low 32 bits lose their sign bit, giving 0 to
        // 2^31-1. For example, bytes 01 02 03 84 give 0x84030201, which masks to 0x04030201.
        return (int) nextLong() & 0x7fffffff;
    }

    public void nextBytes(byte[] buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer");
        }

        random.nextBytes(buffer);
    }

    private long nextLong() {
        random.nextBytes(randomBytes);
        return bytesToLong(randomBytes, 0, randomBytes.length);
    }

    // Little-endian conversion of the given byte range.
    private static long bytesToLong(byte[] bytes, int start, int count) {
        long number = 0;
        for (int i = start + count - 1; i >= start; i--) {
            number = number << 8 | bytes[i] & 0xFF;
        }

        return number;
    }

}
