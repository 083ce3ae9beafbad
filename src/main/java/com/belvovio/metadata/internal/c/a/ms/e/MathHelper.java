package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Mathematical functions (System.Math).
 */
public final class MathHelper {
    private MathHelper() {
    }

    /** The absolute value; the smallest int has none and fails, as in .NET. */
    public static int abs(int value) {
        if (value == Integer.MIN_VALUE) {
            throw new ArithmeticException("Negating the minimum value of a twos complement number is invalid.");
        }
        return Math.abs(value);
    }

    /** The smaller of two numbers. */
    public static long min(long a, long b) {
        return Math.min(a, b);
    }
}
