/*
 * Copies primitive arrays of each element type into new arrays of the same length through
 * System.arraycopy; a null source gives null, and an empty source gives a new empty array.
 */
package com.belvovio.metadata.internal.core.support;

public class ArrayCloner {
    public static byte[] cloneBytes(byte[] source) {
        byte[] result = null;
        // The result is a separate array, so later writes to either one leave the other unchanged.
        if (source != null) {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static short[] cloneShorts(short[] source) {
        short[] result = null;
        if (source != null) {
            result = new short[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static int[] cloneInts(int[] source) {
        int[] result = null;
        if (source != null) {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    /**
     * Performs the same copy as cloneInts.
     */
    public static int[] duplicateInts(int[] source) {
        int[] result = null;
        if (source != null) {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static long[] cloneLongs(long[] source) {
        long[] result = null;
        if (source != null) {
            result = new long[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    /**
     * Performs the same copy as cloneBytes.
     */
    public static byte[] duplicateBytes(byte[] source) {
        byte[] result = null;
        if (source != null) {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    /**
     * Elements are copied as stored, so NaN and -0.0 entries keep their exact form.
     */
    public static float[] cloneFloats(float[] source) {
        float[] result = null;
        if (source != null) {
            result = new float[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static double[] cloneDoubles(double[] source) {
        double[] result = null;
        if (source != null) {
            result = new double[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }
}
