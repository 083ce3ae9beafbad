/*
 * Wraps BigInteger arithmetic, comparison and conversion in static helpers, and adds random and
 * probable-prime generation that share one lazily created SecureRandom. Most methods delegate to a
 * single BigInteger call, while toUnsignedBytes strips the sign byte that toByteArray adds.
 */
package com.belvovio.metadata.internal.crypto.internal.support;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class BigIntegers {

    public static final int DEFAULT_ITERATIONS = 100;
    /**
     * Created on first use by getRandom and volatile so other threads see the assigned instance;
     * two threads racing on first use may each create one, and the last write wins.
     */
    private static volatile Random random;

    private static Random getRandom() {
        if (random == null) {
            random = new SecureRandom();
        }
        return random;
    }

    public static BigInteger fromUnsignedBytes(byte[] bytes)
    {
    	// Signum 1 reads the bytes as a big-endian magnitude, so {0xFF} gives 255 rather than -1.
    	return new BigInteger(1, bytes);
    }

    public static byte[] toUnsignedBytes(BigInteger n)
    {
        byte[] bs = n.toByteArray();
        // toByteArray adds a leading zero only when the top bit is set, so 255 gives {0x00, 0xFF},
        // which becomes {0xFF}. Zero encodes as {0x00} and so returns an empty array.
        if (bs[0] != 0)
            return bs;
        int bsLength = bs.length;
        byte[] a = new byte[bsLength - 1];
        System.arraycopy(bs, 1, a, 0, bsLength - 1);
        return a;
    }

    public static BigInteger fromInt(int number)
    {
    	return BigInteger.valueOf(number);
    }

    public static BigInteger parse(String value)
    {
    	return new BigInteger(value);
    }

    public static BigInteger addInt(BigInteger a, int x)
    {
    	return a.add(BigInteger.valueOf(x));
    }

    public static BigInteger add(BigInteger a, BigInteger b) {
    	return a.add(b);
    }

    public static BigInteger subtractInt(BigInteger a, int x)
    {
    	return a.subtract(BigInteger.valueOf(x));
    }

    public static BigInteger subtract(BigInteger a, BigInteger b) {
    	return a.subtract(b);
    }

    public static BigInteger multiplyLong(BigInteger a, long x) {
    	return a.multiply(BigInteger.valueOf(x));
    }

    public static BigInteger multiply(BigInteger a, BigInteger b) {
    	return a.multiply(b);
    }

    public static BigInteger divideLong(BigInteger a, long x) {
    	return a.divide(BigInteger.valueOf(x));
    }

    public static BigInteger divide(BigInteger a, BigInteger b) {
    	return a.divide(b);
    }

    public static int modToInt(BigInteger a, long x) {
        // mod gives a result in [0, x), so -7 mod 3 is 2; x of zero or less makes it throw
        // ArithmeticException.
        return intValue(a.mod(BigInteger.valueOf(x)));
    }

    public static BigInteger mod(BigInteger a, BigInteger b) {
    	return a.mod(b);
    }

    public static int intValue(BigInteger n) {
    	return n.intValue();
    }

    public static long longValue(BigInteger n) {
    	return n.longValue();
    }

    public static BigInteger fromLong(long x) {
    	return BigInteger.valueOf(x);
    }

    public static boolean isGreaterThanInt(BigInteger a, int b) {
    	return a.compareTo(BigInteger.valueOf(b)) > 0;
    }

    public static boolean isGreaterThanLong(BigInteger a, long b) {
    	return a.compareTo(BigInteger.valueOf(b)) > 0;
    }

    public static boolean isGreaterThan(BigInteger a, BigInteger b) {
    	return a.compareTo(b) > 0;
    }

    public static boolean isGreaterOrEqual(BigInteger a, BigInteger b) {
    	return a.compareTo(b) >= 0;
    }

    public static boolean isLessThan(BigInteger a, BigInteger b) {
    	return a.compareTo(b) < 0;
    }

    public static boolean isLessOrEqual(BigInteger a, BigInteger b) {
    	return a.compareTo(b) <= 0;
    }

    public static boolean isEqual(BigInteger a, BigInteger b) {
    	return a.equals(b);
    }

    public static boolean isEqualInt(BigInteger a, int b) {
    	return a.equals(BigInteger.valueOf(b));
    }

    public static BigInteger randomBits(int bits) {
    	// Uniform over 0 to 2^bits - 1; a negative bits value throws.
    	return new BigInteger(bits, getRandom());
    }

    public static BigInteger probablePrime(int bitLength) {
    	return BigInteger.probablePrime(bitLength, getRandom());
    }
}
