/*
 * Supplies the hash and equality functions the dictionaries use. Integral types up to int, and
 * char, hash to their own value, long and double XOR their two 32-bit halves, float uses its raw
 * bit pattern, and objects use hashCode and equals.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

/**
 * Generate hashes for primitives and objects. Value equality operation.
 */
final class HashHelper {

    private HashHelper(){}

    public static int hashOf(byte value) {
        return value;
    }

    public static boolean valueEquals(byte value, byte other) {
        return value == other;
    }


    public static int hashOf(short value) {
        return value;
    }

    public static boolean valueEquals(short value, short other) {
        return value == other;
    }


    public static int hashOf(int value) {
        return value;
    }

    public static boolean valueEquals(int value, int other) {
        return value == other;
    }


    public static int hashOf(char value) {
        return value;
    }

    public static boolean valueEquals(char value, char other) {
        return value == other;
    }


    public static int hashOf(long value) {
        // Key 0x1_00000002 gives 1 ^ 2 = 3.
        return (int)(value ^ (value >>> 32));
    }

    public static boolean valueEquals(long value, long other) {
        return value == other;
    }


    public static int hashOf(float value) {
        return Float.floatToRawIntBits(value);
    }

    public static boolean valueEquals(float value, float other) {
        return value == other;
    }


    public static int hashOf(double value) {
        // doubleToLongBits maps every NaN to one bit pattern before the halves are folded.
        long bits = Double.doubleToLongBits(value);
        return (int)(bits ^ (bits >>> 32));
    }

    public static boolean valueEquals(double value, double other) {
        return value == other;
    }


    public static <T> int hashOf(T value) {
        // A null value makes hashCode throw NullPointerException.
        return value.hashCode();
    }

    public static <T> boolean valueEquals(T value, T other) {
        // Two nulls are equal through ==, and a null value against a non-null other is false
        // without calling equals.
        return value == other
                || value != null && value.equals(other);
    }

}
