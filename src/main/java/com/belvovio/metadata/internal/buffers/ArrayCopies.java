package com.belvovio.metadata.internal.buffers;

/// Contains methods that allows to copy arrays.
public class ArrayCopies {
	/// Creates a copy of a source byte array and returns new duplicated copy of byte array.
	/// @param source Source byte array to be copied
	/// @return Copied byte array or null if source byte array was null
	public static byte[] copyBytes(byte[] source) {
		// A null source gives null instead of throwing. An empty source gives a new empty array.
		byte[] copy = null;
		if (source != null) {
			copy = new byte[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source short array and returns new duplicated copy of short array.
	/// @param source source short array to be copied
	/// @return Copied short array or null if source short array was null
	public static short[] copyShorts(short[] source) {
		short[] copy = null;
		if (source != null) {
			copy = new short[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source int array and returns new duplicated copy of int array.
	/// @param source source int array to be copied
	/// @return Copied int array or null if source int array was null
	public static int[] copyInts(int[] source) {
		int[] copy = null;
		if (source != null) {
			copy = new int[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source int array and returns new duplicated copy of int array.
	/// @param source source int array to be copied
	/// @return Copied int array or null if source int array was null
	public static int[] cloneInts(int[] source) {
		// Behaves exactly like copyInts.
		int[] copy = null;
		if (source != null) {
			copy = new int[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source long array and returns new duplicated copy of long array.
	/// @param source source long array to be copied
	/// @return Copied long array or null if source long array was null
	public static long[] copyLongs(long[] source) {
		long[] copy = null;
		if (source != null) {
			copy = new long[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source byte array and returns new duplicated copy of byte array.
	/// @param source source byte array to be copied
	/// @return Copied byte array or null if source byte array was null
	public static byte[] cloneBytes(byte[] source) {
		// Behaves exactly like copyBytes.
		byte[] copy = null;
		if (source != null) {
			copy = new byte[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source float array and returns new duplicated copy of float array.
	/// @param source source float array to be copied
	/// @return Copied float array or null if source float array was null
	public static float[] copyFloats(float[] source) {
		float[] copy = null;
		if (source != null) {
			copy = new float[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}

	/// Creates a copy of a source double array and returns new duplicated copy of double array.
	/// @param source source double array to be copied
	/// @return Copied double array or null if source double array was null
	public static double[] copyDoubles(double[] source) {
		double[] copy = null;
		if (source != null) {
			copy = new double[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
		}
		return copy;
	}
}
