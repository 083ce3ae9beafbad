/*
 * Copies primitive arrays element by element into another primitive type under Java's cast rules.
 * Each method handles input the same way: null gives null, an empty source gives a new empty array
 * and leaves dst alone, and otherwise dst is filled, or allocated at the source length when null,
 * and returned.
 */
package com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging;

public final class ArrayConverter
{
    /**
     * A dst shorter than src throws ArrayIndexOutOfBoundsException, and a longer one keeps its
     * entries past src.length. The byte cast keeps only the low 8 bits, so 300 becomes 44 and 255
     * becomes -1.
     */
    public static byte[] toBytes(final int[] src, byte[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new byte[0];
        }
        if (dst == null) {
            dst = new byte[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = (byte)src[i];
        }
        return dst;
    }
    
    /**
     * Ints beyond 2^24 in magnitude may round to a nearby float, e.g. 16777217 becomes 16777216.
     */
    public static float[] toFloats(final int[] src, float[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new float[0];
        }
        if (dst == null) {
            dst = new float[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = src[i];
        }
        return dst;
    }
    
    /**
     * Doubles narrow to the nearest float; values beyond float range become infinity.
     */
    public static float[] toFloats(final double[] src, float[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new float[0];
        }
        if (dst == null) {
            dst = new float[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = (float)src[i];
        }
        return dst;
    }
    
    public static double[] toDoubles(final float[] src, double[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new double[0];
        }
        if (dst == null) {
            dst = new double[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = src[i];
        }
        return dst;
    }
    
    public static double[] toDoubles(final int[] src, double[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new double[0];
        }
        if (dst == null) {
            dst = new double[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = src[i];
        }
        return dst;
    }
    
    /**
     * Casts truncate toward zero, so 2.9f gives 2 and -2.9f gives -2; NaN gives 0, and
     * out-of-range values clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    public static int[] toInts(final float[] src, int[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new int[0];
        }
        if (dst == null) {
            dst = new int[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = (int)src[i];
        }
        return dst;
    }
    
    /**
     * Follows the same truncation and clamping rules as the float overload.
     */
    public static int[] toInts(final double[] src, int[] dst) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new int[0];
        }
        if (dst == null) {
            dst = new int[src.length];
        }
        for (int i = 0; i < src.length; ++i) {
            dst[i] = (int)src[i];
        }
        return dst;
    }
}
