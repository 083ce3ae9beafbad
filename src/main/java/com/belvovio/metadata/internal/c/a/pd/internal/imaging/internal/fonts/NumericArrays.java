/*
 * Converts between int, byte, float and double arrays element by element with Java casts. Every
 * method returns null for null input and a new empty array for empty input, even when a target is
 * given. Otherwise it fills target when that is non-null, or a new array of the source's length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

public final class NumericArrays {
    public static byte[] toBytes(int[] source, byte[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new byte[0];
        } else {
            // target's length is not checked: a shorter one throws ArrayIndexOutOfBoundsException,
            // and extra elements in a longer one are left untouched.
            byte[] result = target == null?new byte[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                // Only the low 8 bits survive, so 300 becomes 44 and 255 becomes -1.
                result[i] = (byte)source[i];
            }

            return result;
        }
    }

    public static float[] toFloats(int[] source, float[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new float[0];
        } else {
            float[] result = target == null?new float[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                // Ints above 2^24 in magnitude may round, since float has a 24-bit significand.
                result[i] = source[i];
            }

            return result;
        }
    }

    public static float[] toFloatsFromDoubles(double[] source, float[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new float[0];
        } else {
            float[] result = target == null?new float[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                // Values beyond float range become infinity; others round to the nearest float.
                result[i] = (float)source[i];
            }

            return result;
        }
    }

    public static double[] toDoubles(float[] source, double[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new double[0];
        } else {
            double[] result = target == null?new double[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                result[i] = source[i];
            }

            return result;
        }
    }

    public static double[] toDoublesFromInts(int[] source, double[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new double[0];
        } else {
            double[] result = target == null?new double[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                result[i] = source[i];
            }

            return result;
        }
    }

    public static int[] toInts(float[] source, int[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new int[0];
        } else {
            int[] result = target == null?new int[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                // Truncates toward zero, so 2.7 gives 2 and -2.7 gives -2. NaN gives 0, and
                // out-of-range values clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
                result[i] = (int)source[i];
            }

            return result;
        }
    }

    public static int[] toIntsFromDoubles(double[] source, int[] target) {
        if(source == null) {
            return null;
        } else if(source.length == 0) {
            return new int[0];
        } else {
            int[] result = target == null?new int[source.length]:target;

            for(int i = 0; i < source.length; ++i) {
                result[i] = (int)source[i];
            }

            return result;
        }
    }
}
