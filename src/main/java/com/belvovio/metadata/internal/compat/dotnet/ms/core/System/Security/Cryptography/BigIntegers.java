/*
 * Static wrappers around java.math.BigInteger arithmetic and comparison. It also converts to and
 * from unsigned big-endian byte arrays and draws random values from one lazily created
 * SecureRandom.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Security.Cryptography;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class BigIntegers {
    /**
     * Created on first use by getRandom; it is volatile so other threads see the stored instance.
     * Two threads racing on first use may each create one, and either one may be kept.
     */
    private static volatile Random random;

    private static Random getRandom() {
        if (random == null) {
            random = new SecureRandom();
        }

        return random;
    }

    public static BigInteger fromUnsignedBytes(byte[] array) {
        return new BigInteger(1, array);
    }

    /**
     * toByteArray uses two's complement, so a positive number whose top bit is set gets a leading
     * 00, which is dropped here: 255 yields FF rather than 00 FF. Zero comes back as a single 00
     * and so becomes an empty array.
     */
    public static byte[] toUnsignedBytes(BigInteger value) {
        // Java includes a sign byte, so we should omit it
        byte[] array = value.toByteArray();
        if (array[0] != 0) return array;
        byte[] array2 = new byte[array.length - 1];
        System.arraycopy(array, 1, array2, 0, array.length - 1);
        return array2;
    }

    public static BigInteger subtract(BigInteger x, BigInteger y) {
        return x.subtract(y);
    }

    public static BigInteger multiplyByLong(BigInteger x, long y) {
        return x.multiply(BigInteger.valueOf(y));
    }

    public static BigInteger multiply(BigInteger x, BigInteger y) {
        return x.multiply(y);
    }

    public static BigInteger divide(BigInteger x, BigInteger y) {
        return x.divide(y);
    }

    /**
     * mod keeps the remainder in 0 to y - 1 even for negative x. It throws ArithmeticException
     * unless y is positive.
     */
    public static int modToInt(BigInteger x, long y) {
        BigInteger result = x.mod(BigInteger.valueOf(y));
        return toInt(result);
    }

    public static BigInteger mod(BigInteger x, BigInteger y) {
        return x.mod(y);
    }

    /**
     * intValue keeps only the low 32 bits, so larger values wrap.
     */
    public static int toInt(BigInteger number) {
        return number.intValue();
    }

    public static BigInteger fromLong(long value) {
        return BigInteger.valueOf(value);
    }

    public static boolean isGreaterOrEqual(BigInteger x, BigInteger y) {
        return x.compareTo(y) >= 0;
    }

    public static boolean isLess(BigInteger x, BigInteger y) {
        return x.compareTo(y) < 0;
    }

    public static boolean isLessOrEqual(BigInteger x, BigInteger y) {
        return x.compareTo(y) <= 0;
    }

    /**
     * BigInteger has no scale, so equals here matches compareTo returning 0.
     */
    public static boolean isEqual(BigInteger x, BigInteger y) {
        return x.equals(y);
    }

    public static boolean isEqualToInt(BigInteger x, int y) {
        return x.equals(BigInteger.valueOf(y));
    }

    /**
     * Uniform over 0 to 2^bitLength - 1.
     */
    public static BigInteger randomBits(int bitLength) {
        return new BigInteger(bitLength, getRandom());
    }

    /**
     * probablePrime needs bitLength of at least 2 and returns a number that is prime with
     * overwhelming probability.
     */
    public static BigInteger randomPrime(int bitLength) {
        return BigInteger.probablePrime(bitLength, getRandom());
    }
}
