package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

/**
 * Fixed-size array of boolean flags, sized once at construction; an index outside 0..size-1 throws
 * ArrayIndexOutOfBoundsException.
 */
public class BooleanList {
	private boolean[] bits;

	public BooleanList(int size) {
		if (size <= 0) {
			throw new ArgumentException("Must specify one or more parameters.");
		}

		bits = new boolean[size];
	}

	public boolean get(int index) {
		return bits[index];
	}

	public void set(int index, boolean value) {
		bits[index] = value;
	}

	public void copyTo(BooleanList list) {
		// The target gets its own clone and takes this list's size, so later sets on either list
		// don't affect the other.
		list.bits = bits.clone();
	}
}
