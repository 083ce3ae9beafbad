/*
 * Tests whether the code of a LexerInput's current character is among a fixed set of ints, by
 * binary search over a sorted array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.matching;

import com.belvovio.metadata.internal.c.a.i.internal.input.LexerInput;

import java.util.Arrays;

abstract class IntMatcher {
	public abstract boolean matches(LexerInput character);

	public static IntMatcher of(int... chars) {
		return new SortedIntMatcher(chars);
	}

	private static class SortedIntMatcher extends IntMatcher {
		private final int[] values;

		public SortedIntMatcher(int... values) {
			this.values = values;
			// Sorts the passed array in place without copying it, which the binarySearch in
			// matches relies on.
			Arrays.sort(this.values);
		}
		@Override
		public boolean matches(LexerInput character) {
	        return Arrays.binarySearch(values, character.code()) >= 0;
		}
	}
}
