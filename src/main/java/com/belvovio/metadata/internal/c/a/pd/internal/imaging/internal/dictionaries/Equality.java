/*
 * Static hash and equality helpers for each primitive type and for objects, plus typed zero
 * constants; the registry's default key comparer hashes long keys with hashValue(long), and
 * containsValue matches stored values with the generic valuesEqual.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

final class Equality {
    private Equality() {
    }

    public static int hashValue(byte value) {
        return value;
    }

    public static boolean valuesEqual(byte value1, byte value2) {
        return value1 == value2;
    }

    public static int hashValue(short value) {
        return value;
    }

    public static boolean valuesEqual(short value1, short value2) {
        return value1 == value2;
    }

    public static int hashValue(int value) {
        return value;
    }

    public static boolean valuesEqual(int value1, int value2) {
        return value1 == value2;
    }

    public static int hashValue(char value) {
        return value;
    }

    public static boolean valuesEqual(char value1, char value2) {
        return value1 == value2;
    }

    /**
     * Folds the high 32 bits into the low 32 by XOR so every bit of the key affects the hash; e.g.
     * 0x1_00000002 gives 1 ^ 2 = 3.
     */
    public static int hashValue(long value) {
        return (int) (value ^ (value >>> 32));
    }

    public static boolean valuesEqual(long value1, long value2) {
        return value1 == value2;
    }

    public static int hashValue(float value) {
        return Float.floatToRawIntBits(value);
    }

    public static boolean valuesEqual(float value1, float value2) {
        return value1 == value2;
    }

    /**
     * doubleToLongBits maps every NaN to one bit pattern, which is then folded like a long.
     */
    public static int hashValue(double value) {
        long longValue = Double.doubleToLongBits(value);
        return (int) (longValue ^ (longValue >>> 32));
    }

    public static boolean valuesEqual(double value1, double value2) {
        return value1 == value2;
    }

    /**
     * Calls hashCode directly, so a null value throws NullPointerException.
     */
    public static <T> int hashValue(T value) {
        return value.hashCode();
    }

    /**
     * Identity first covers two nulls or the same object; a null value1 with a non-null value2
     * returns false without calling equals.
     */
    public static <T> boolean valuesEqual(T value1, T value2) {
        return value1 == value2 || (value1 != null && value1.equals(value2));
    }

    public static byte zeroByte() {
        return 0;
    }

    public static short zeroShort() {
        return 0;
    }

    public static int zeroInt() {
        return 0;
    }

    public static long zeroLong() {
        return 0;
    }

    public static float zeroFloat() {
        return 0;
    }

    public static double zeroDouble() {
        return 0;
    }
}
