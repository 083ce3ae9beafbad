/*
 * Converts between primitive array types element by element using plain Java casts, and every
 * method treats its input and output arguments by the same rules.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

public final class ArrayConverter {
    /**
     * Rules shared by every method here: null input gives null; empty input gives a new empty
     * array and ignores output; a null output is replaced by a new array of input's length. A
     * supplied output is filled in place and returned, must be at least input's length or an
     * ArrayIndexOutOfBoundsException is thrown, and keeps elements past that length. Casting to
     * byte keeps the low 8 bits, so 300 becomes 44 and 200 becomes -56.
     */
    public static byte[] intsToBytes(int[] input, byte[] output) {
        if (input == null) return null;
        if (input.length == 0) return new byte[0];
        if (output == null) output = new byte[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (byte) input[i];
        }

        return output;
    }

    public static float[] intsToFloats(int[] input, float[] output) {
        if (input == null) return null;
        if (input.length == 0) return new float[0];
        if (output == null) output = new float[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (float) input[i];
        }

        return output;
    }

    /**
     * Casting double to float rounds to the nearest float, and values beyond float range become
     * infinity.
     */
    public static float[] doublesToFloats(double[] input, float[] output) {
        if (input == null) return null;
        if (input.length == 0) return new float[0];
        if (output == null) output = new float[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (float) input[i];
        }

        return output;
    }

    public static double[] floatsToDoubles(float[] input, double[] output) {
        if (input == null) return null;
        if (input.length == 0) return new double[0];
        if (output == null) output = new double[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (double) input[i];
        }

        return output;
    }

    public static double[] intsToDoubles(int[] input, double[] output) {
        if (input == null) return null;
        if (input.length == 0) return new double[0];
        if (output == null) output = new double[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (double) input[i];
        }

        return output;
    }

    /**
     * Casting to int truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and
     * values beyond int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    public static int[] floatsToInts(float[] input, int[] output) {
        if (input == null) return null;
        if (input.length == 0) return new int[0];
        if (output == null) output = new int[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (int) input[i];
        }

        return output;
    }

    /**
     * Same truncation and clamping as floatsToInts; for example 3e9 gives 2147483647.
     */
    public static int[] doublesToInts(double[] input, int[] output) {
        if (input == null) return null;
        if (input.length == 0) return new int[0];
        if (output == null) output = new int[input.length];

        for (int i = 0; i < input.length; i++) {
            output[i] = (int) input[i];
        }

        return output;
    }
}
