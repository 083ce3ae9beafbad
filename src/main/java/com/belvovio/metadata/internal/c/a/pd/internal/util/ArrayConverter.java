/*
 * Copies numeric arrays element by element into another primitive type, and every method follows
 * one pattern: null input returns null, empty input returns a new empty array even if a target was
 * passed, and otherwise the given target is filled, or a new one of the input's length when it is
 * null. A target shorter than the input throws ArrayIndexOutOfBoundsException partway, after
 * earlier elements were written; a longer one keeps its extra elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.util;

public final class ArrayConverter {

	public static byte[] intsToBytes(int[] ints, byte[] result) {
		if (ints == null)
			return null;
		if (ints.length == 0)
			return new byte[0];

		if (result == null) {
			result = new byte[ints.length];
		}

		for (int i = 0; i < ints.length; i++) {
			// The cast keeps only the low 8 bits, e.g. 300 becomes 44 and 200 becomes -56.
			result[i] = (byte) ints[i];
		}

		return result;
	}

	public static float[] intsToFloats(int[] ints, float[] floats) {
		if (ints == null)
			return null;
		if (ints.length == 0)
			return new float[0];
		
		if (floats == null) {
			floats = new float[ints.length];
		}

		for (int i = 0; i < ints.length; i++) {
			// Ints above 2^24 in magnitude may lose precision as floats, e.g. 16777217 becomes
			// 16777216.
			floats[i] = (float) ints[i];
		}

		return floats;
	}
	public static float[] doublesToFloats(double[] doubles, float[] floats) {
		if (doubles == null)
			return null;
		if (doubles.length == 0)
			return new float[0];

		if (floats == null) {
			floats = new float[doubles.length];
		}

		for (int i = 0; i < doubles.length; i++) {
			floats[i] = (float) doubles[i];
		}

		return floats;
	}
	public static double[] floatsToDoubles(float[] floats, double[] doubles) {
		if (floats == null)
			return null;
		if (floats.length == 0)
			return new double[0];

		if (doubles == null) {
			doubles = new double[floats.length];
		}

		for (int i = 0; i < floats.length; i++) {
			doubles[i] = floats[i];
		}

		return doubles;
	}
	public static double[] intsToDoubles(int[] ints, double[] doubles) {
		if (ints == null)
			return null;
		if (ints.length == 0)
			return new double[0];

		if (doubles == null) {
			doubles = new double[ints.length];
		}

		for (int i = 0; i < ints.length; i++) {
			doubles[i] = ints[i];
		}

		return doubles;
	}
	public static int[] floatsToInts(float[] floats, int[] ints) {
		if (floats == null)
			return null;
		if (floats.length == 0)
			return new int[0];

		if (ints == null) {
			ints = new int[floats.length];
		}

		for (int i = 0; i < floats.length; i++) {
			// Truncates toward zero, so -1.7 becomes -1; NaN becomes 0 and out-of-range values
			// clamp to Integer.MAX_VALUE or MIN_VALUE.
			ints[i] = (int) floats[i];
		}

		return ints;
	}
	public static int[] doublesToInts(double[] doubles, int[] ints) {
		if (doubles == null)
			return null;
		if (doubles.length == 0)
			return new int[0];

		if (ints == null) {
			ints = new int[doubles.length];
		}

		for (int i = 0; i < doubles.length; i++) {
			// Same truncation and clamping rules as floatsToInts.
			ints[i] = (int) doubles[i];
		}

		return ints;
	}
}
