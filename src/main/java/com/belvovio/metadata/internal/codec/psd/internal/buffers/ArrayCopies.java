package com.belvovio.metadata.internal.codec.psd.internal.buffers;

/**
 * Static helpers that return a fresh array of the same length, or null when given null.
 */
public class ArrayCopies {


    /**
     * Copy passed byte array
     *
     * @param source byte array
     *
     */
    public static byte[] copyBytes(byte[] source) {
        // A null source yields null rather than an empty array, so callers must keep null checks.
        byte[] target = null;
        if (source != null) {
            target = new byte[source.length];
            // Elements are primitives, so the new array shares nothing with the source; an empty
            // source gives a new empty array.
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }


    /**
     * Copy passed short array
     *
     * @param source short array
     *
     */
    public static short[] copyShorts(short[] source) {
        short[] target = null;
        if (source != null) {
            target = new short[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }
        return target;
    }


    /**
     * Copy passed int array
     *
     * @param source int array
     */
    public static int[] copyInts(int[] source) {
        int[] target = null;
        if (source != null) {
            target = new int[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }
        return target;
    }
    /**
     * Behaves exactly like copyInts; the final parameter only forbids reassignment inside the
     * method.
     */
    public static int[] duplicateInts(final int[] source) {
       int[] target = null;
        if (source != null) {
            target = new int[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }
        return target;
    }


    /**
     * Copy passed long array
     *
     * @param source long array
     */
    public static long[] copyLongs(long[] source) {
        long[] target = null;
        if (source != null) {
            target = new long[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }


    /**
     * Copy passed byte array
     *
     * @param source byte array
     */
    public static byte[] duplicateBytes(final byte[] source) {
        // Same result as copyBytes, kept as a second entry point.
        byte[] target = null;
        if (source != null) {
            target = new byte[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }
        return target;
    }


    /**
     * Copy passed float array
     *
     * @param source float array
     */
    public static float[] copyFloats(float[] source) {
        float[] target = null;
        if (source != null) {
            target = new float[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }


    /**
     * Copy passed double array
     *
     * @param source double array
     */
    public static double[] copyDoubles(double[] source) {
        double[] target = null;
        if (source != null) {
            target = new double[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }
        return target;
    }

}
