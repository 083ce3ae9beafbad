/*
 * Reverses byte order for 16- and 32-bit values, which BinaryReader and BinaryWriter use for
 * big-endian input and output. It also offers small helpers for setting, testing and counting
 * bits. The signed overloads mask their argument to an unsigned width first and then delegate, so
 * sign extension never reaches the swapped result.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CLSCompliantAttribute;

public class BitUtils {

	public static int swapEndian(int value) {
		long mask = 0xffffffffl;
		// Masking to the low 32 bits before widening keeps a negative int from sign-extending; for
		// example, 0x12345678 becomes 0x78563412.
		return (int) swapEndian(value & mask);
	}

	// reverses the byte order of the low 32 bits
	@CLSCompliantAttribute(isCompliant = false)
	public static long swapEndian(long value) {
		long mask = 0xffffffffl;
		return (((value & mask & 0xffl & mask) << 24) | ((value & mask & 0xff00l & mask) << 8)
				| ((value & mask & 0xff0000l & mask) >> 8) | ((value & 0xff000000l & mask) >> 24)) & mask;
	}

	public static short swapEndian(short value) {
		int mask = 0xffff;
		// Same masking for 16 bits: 0x1234 becomes 0x3412, and the cast back to short takes its
		// sign from the new top byte.
		return (short) swapEndian16(value & mask);
	}

	// reverses the byte order of the low 16 bits
	@CLSCompliantAttribute(isCompliant = false)
	public static int swapEndian16(int value) {
		int mask = 0xffff;
		return (((value & mask & 0xff) << 8) | ((value & mask & 0xff00) >> 8)) & mask;
	}

	public static int setBits(int in, int mask, boolean doSet) {
		if (doSet)
			return in |= mask;
		else
			return in &= ~mask;
	}

	public static boolean isBitSet(int in, int mask) {
		int result = in & mask;
		return result != 0;
	}

	public static int xor(int a, int b) {
		return a ^ b;
	}

	// number of set bits
	public static int bitCount(int i) {
		// Counts bits in parallel: first per pair of bits, then per nibble, then per byte, and
		// then folds the byte sums into the low byte. The final mask 0x3f keeps counts up to 32.
		i = i - ((i >> 1) & 0x55555555);
		i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
		i = (i + (i >> 4)) & 0x0f0f0f0f;
		i = i + (i >> 8);
		i = i + (i >> 16);
		return i & 0x3f;
	}

	// number of set bits
	public static int bitCount(long i) {
		i = i - ((i >> 1) & 0x5555555555555555l);
		i = (i & 0x3333333333333333l) + ((i >> 2) & 0x3333333333333333l);
		i = (i + (i >> 4)) & 0x0f0f0f0f0f0f0f0fl;
		i = i + (i >> 8);
		i = i + (i >> 16);
		i = i + (i >> 32);

		return (int) (i & 0x7f);
	}
}
