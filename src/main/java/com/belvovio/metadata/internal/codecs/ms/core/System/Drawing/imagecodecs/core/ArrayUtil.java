package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

/**
 * The array utils.
 **/
public class ArrayUtil {

    /**
     * Copies array of bytes.
     *
     * @param source byte array.
     * @return copy of byte array.
     */
    public static byte[] copyBytes(byte[] source) {
        byte[] copy = null;

        // A null source yields null rather than an empty array, and a zero-length source yields a
        // new zero-length array.
        if (source != null) {
            copy = new byte[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of shorts.
     *
     * @param source Short array.
     * @return copy of short array.
     */
    public static short[] copyShorts(short[] source) {
        short[] copy = null;

        if (source != null) {
            copy = new short[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of ints.
     *
     * @param source int array.
     * @return copy of int array.
     */
    public static int[] copyInts(int[] source) {
        int[] copy = null;

        if (source != null) {
            copy = new int[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of integers.
     *
     * @param source Integer array.
     * @return copy of integer array.
     */
    public static int[] copyIntArray(int[] source) {
        // Copies the same way as copyInts, so both return an independent array of equal length, or
        // null for null.
        int[] copy = null;

        if (source != null) {
            copy = new int[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of long integers.
     *
     * @param source Long integer array.
     * @return copy of long integer array.
     */
    public static long[] copyLongs(long[] source) {
        long[] copy = null;

        if (source != null) {
            copy = new long[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of bytes.
     *
     * @param source Byte array.
     * @return copy of byte array.
     */
    public static byte[] copyByteArray(byte[] source) {
        // Copies the same way as copyBytes, so both return an independent array of equal length,
        // or null for null.
        byte[] copy = null;

        if (source != null) {
            copy = new byte[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of floats.
     *
     * @param source Float array.
     * @return copy of float array.
     */
    public static float[] copyFloats(float[] source) {
        float[] copy = null;

        if (source != null) {
            copy = new float[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }

        return copy;
    }

    /**
     * Copies array of doubles.
     *
     * @param source Double array.
     * @return copy of double array.
     */
    public static double[] copyDoubles(double[] source) {
        double[] copy = null;

        if (source != null) {
            copy = new double[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
        }
        return copy;
    }
}
