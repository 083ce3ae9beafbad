/*
 * Implements arithmetic in the binary field GF(2^233). Each element is packed into four longs, and
 * the top word uses 41 bits. The reduction folds x^233 back as x^74 + 1. Addition is a word-wise
 * XOR. Multiplication and squaring first build an unreduced 8-word product, either through a
 * two-level Karatsuba split into 59-bit limbs or by spreading bits for squares, and then call
 * reduce. The AddTo variants leave that 8-word sum unreduced, so the caller must reduce it
 * afterwards.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.math.BigInteger;

/**
 * Arithmetic on binary field elements of 233 bits, held in four longs.
 */
final class BinaryFieldMath
{
	/**
	 * Subtraction is the same operation, since in characteristic 2 every element is its own
	 * negative.
	 */
	public static void add(long[] lx, long[] ly, long[] lz)
	{
		lz[0] = lx[0] ^ ly[0];
		lz[1] = lx[1] ^ ly[1];
		lz[2] = lx[2] ^ ly[2];
		lz[3] = lx[3] ^ ly[3];
	}

	private static void addWide(long[] lx, long[] ly, long[] lz)
	{
		lz[0] = lx[0] ^ ly[0];
		lz[1] = lx[1] ^ ly[1];
		lz[2] = lx[2] ^ ly[2];
		lz[3] = lx[3] ^ ly[3];
		lz[4] = lx[4] ^ ly[4];
		lz[5] = lx[5] ^ ly[5];
		lz[6] = lx[6] ^ ly[6];
		lz[7] = lx[7] ^ ly[7];
	}

	/**
	 * Adding 1 flips only bit 0; the other words are copied, so lz may be a different array from
	 * lx.
	 */
	public static void addOne(long[] lx, long[] lz)
	{
		lz[0] = lx[0] ^ 1L;
		lz[1] = lx[1];
		lz[2] = lx[2];
		lz[3] = lx[3];
	}

	/**
	 * reduceTop folds bits 233 to 255 of the top word into bits 0 to 22 and bits 74 to 96, all
	 * below 233, so one fold brings a four-word value below 2^233.
	 */
	public static long[] fromBigInteger(BigInteger x)
	{
		long[] z = FieldConverter.toLongArray(x);
		reduceTop(z, 0);
		return z;
	}

	/**
	 * Zero has no inverse, so it is rejected before the chain runs.
	 */
	public static void invert(long[] lx, long[] lz)
	{
		if (FieldConverter.isZero(lx))
		{
			throw new IllegalStateException();
		}

		// Inversion by exponentiation through an addition chain of squarings and multiplications
		long[] t0 = new long[4];
		long[] t1 = new long[4];

		// The chain builds x^(2^k - 1) for k = 2, 3, 6, 7, 14, 28, 29, 58, 116 and 232; for
		// example, squaring x^(2^3-1) three times and multiplying by itself gives x^(2^6-1), and
		// the final square yields x^(2^233-2), which is x^-1 in this field.
		square(lx, t0);
		multiply(t0, lx, t0);
		square(t0, t0);
		multiply(t0, lx, t0);
		squareN(t0, 3, t1);
		multiply(t1, t0, t1);
		square(t1, t1);
		multiply(t1, lx, t1);
		squareN(t1, 7, t0);
		multiply(t0, t1, t0);
		squareN(t0, 14, t1);
		multiply(t1, t0, t1);
		square(t1, t1);
		multiply(t1, lx, t1);
		squareN(t1, 29, t0);
		multiply(t0, t1, t0);
		squareN(t0, 58, t1);
		multiply(t1, t0, t1);
		squareN(t1, 116, t0);
		multiply(t0, t1, t0);
		square(t0, lz);
	}

	/**
	 * Both inputs are unpacked into fresh limb arrays before anything is written, so lz may be the
	 * same array as lx or ly, as invert relies on.
	 */
	public static void multiply(long[] lx, long[] ly, long[] lz)
	{
		long[] t = new long[8];
		karatsubaMultiply(lx, ly, t);
		reduce(t, lz);
	}

	/**
	 * lzz must have 8 words; the product is XORed in without reduction, so several products can be
	 * summed before a single reduce call.
	 */
	public static void multiplyAddTo(long[] lx, long[] ly, long[] lzz)
	{
		long[] t = new long[8];
		karatsubaMultiply(lx, ly, t);
		addWide(lzz, t, lzz);
	}

	/**
	 * Each high word is folded using x^233 = x^74 + 1. Word 7 starts at bit 448, and 448 - 233 =
	 * 215 and 215 + 74 = 289, so word 7 lands at word 3 shift 23 and at word 4 shift 33. Words 7
	 * and 6 go first because folding them changes u5 and u4, which are folded next.
	 */
	public static void reduce(long[] lzz, long[] lz)
	{
		long z0 = lzz[0];
		long z1 = lzz[1];
		long z2 = lzz[2];
		long z3 = lzz[3];
		long z4 = lzz[4];
		long z5 = lzz[5];
		long z6 = lzz[6];
		long z7 = lzz[7];

		long u3 = z3 ^ z7 << 23;
		long u4 = z4 ^ (z7 >>> 41 ^ z7 << 33);
		long u5 = z5 ^ z7 >>> 31;
		long u2 = z2 ^ z6 << 23;
		u3 ^= (z6 >>> 41 ^ z6 << 33);
		u4 ^= z6 >>> 31;
		long u1 = z1 ^ u5 << 23;
		u2 ^= (u5 >>> 41 ^ u5 << 33);
		u3 ^= u5 >>> 31;
		long u0 = z0 ^ u4 << 23;
		u1 ^= (u4 >>> 41 ^ u4 << 33);
		u2 ^= u4 >>> 31;

		// Bits 233 and above in word 3 are folded once more, into bit 0 and into bit 74 (word 1,
		// shift 10), leaving word 3 with 41 bits.
		long top = u3 >>> 41;
		lz[0] = u0 ^ top;
		lz[1] = u1 ^ top << 10;
		lz[2] = u2;
		lz[3] = u3 & 0x1ffffffffffL;
	}

	private static void reduceTop(long[] lz, int zOffset)
	{
		long z3 = lz[3];
		long u4 = (z3 >>> 41);

		lz[0] ^= u4;
		lz[1] ^= (u4 << 10);
		lz[3] = z3 & 0x1ffffffffffL;
	}

	/**
	 * Squaring is linear here, so the root is the even-indexed bits taken as they are, plus the
	 * odd-indexed bits times a fixed element; unshuffle gathers even bits into the low 32 bits and
	 * odd bits into the high 32 bits of each word.
	 */
	public static void sqrt(long[] lx, long[] lz)
	{
		long u0 = BitUtil.unshuffle(lx[0]);
		long u1 = BitUtil.unshuffle(lx[1]);
		long evn0 = (u0 & 0xffffffffL) | (u1 << 32);
		long odd0 = (u0 >>> 32) | (u1 & ~0xffffffffL);

		long u2 = BitUtil.unshuffle(lx[2]);
		long u3 = BitUtil.unshuffle(lx[3]);
		long evn1 = (u2 & 0xffffffffL) | (u3 << 32);
		long odd1 = (u2 >>> 32) | (u3 & ~0xffffffffL);

		// w combines the odd half with itself shifted by 37 bits, and the loop XORs w into t at
		// bit offsets 32, 117 and 191 (117 gives word 1, shift 53) before t is reduced.
		long w2 = odd1 >>> 27;
		long w1 = odd1 ^ ((odd0 >>> 27) | (odd1 << 37));
		long w0 = odd0 ^ (odd0 << 37);

		long[] t = new long[8];
		int[] shifts = {32, 117, 191};
		for (int k = 0; k < 3; k++)
		{
			int offset = shifts[k] >>> 6;
			int shift = shifts[k] & 63;
			t[offset    ] ^=  (w0 << shift);
			t[offset + 1] ^= ((w1 << shift) | (w0 >>> -shift));
			t[offset + 2] ^= ((w2 << shift) | (w1 >>> -shift));
			t[offset + 3] ^=  (w2 >>> -shift);
		}

		reduce(t, lz);
		lz[0] ^= evn0;
		lz[1] ^= evn1;
	}

	public static void square(long[] lx, long[] lz)
	{
		long[] tt = new long[8];
		squareExpand(lx, tt);
		reduce(tt, lz);
	}

	public static void squareAddTo(long[] lx, long[] lzz)
	{
		long[] tt = new long[8];
		squareExpand(lx, tt);
		addWide(lzz, tt, lzz);
	}

	/**
	 * An n below 1 still performs one squaring, because the first square happens before the loop
	 * test; for n = 3 the loop runs twice.
	 */
	public static void squareN(long[] lx, int n, long[] lz)
	{
		long[] tt = new long[8];
		squareExpand(lx, tt);
		reduce(tt, lz);

		while (--n > 0)
		{
			squareExpand(lz, tt);
			reduce(tt, lz);
		}
	}

	/**
	 * The result is bit 0 of word 0 XOR bit 159 (word 2, bit 31), so it is always 0 or 1.
	 */
	public static int getBit0(long[] lz)
	{
		return (int)(lz[0] ^ (lz[2] >>> 31)) & 1;
	}

	/**
	 * Repacks eight 59-bit limbs into contiguous 64-bit words with limb i at bit 59*i; for
	 * example, limb 1 puts its low 5 bits at the top of word 0 and the rest in word 1.
	 */
	private static void shiftLeft(long[] z)
	{
		long z0 = z[0];
		long z1 = z[1];
		long z2 = z[2];
		long z3 = z[3];
		long z4 = z[4];
		long z5 = z[5];
		long z6 = z[6];
		long z7 = z[7];

		z[0] = z0 ^ (z1 << 59);
		z[1] = (z1 >>> 5) ^ (z2 << 54);
		z[2] = (z2 >>> 10) ^ (z3 << 49);
		z[3] = (z3 >>> 15) ^ (z4 << 44);
		z[4] = (z4 >>> 20) ^ (z5 << 39);
		z[5] = (z5 >>> 25) ^ (z6 << 34);
		z[6] = (z6 >>> 30) ^ (z7 << 29);
		z[7] = (z7 >>> 35);
	}

	/**
	 * Splits the element into 59-bit limbs starting at bits 0, 59, 118 and 177, so a limb product
	 * of up to 117 bits fits in two limbs.
	 */
	private static void unpack(long[] x, long[] z)
	{
		long x0 = x[0];
		long x1 = x[1];
		long x2 = x[2];
		long x3 = x[3];

		z[0] = x0 & 0x7ffffffffffffffL;
		z[1] = ((x1 << 5) ^ (x0 >>> 59)) & 0x7ffffffffffffffL;
		z[2] = ((x2 << 10) ^ (x1 >>> 54)) & 0x7ffffffffffffffL;
		z[3] = (x3 << 15) ^ (x2 >>> 49);
	}

	/**
	 * Nine 59-by-59-bit products replace sixteen, and the prefix XOR loops combine the overlapping
	 * partial products; lzz must arrive zeroed because every product is XORed into it.
	 */
	private static void karatsubaMultiply(long[] lx, long[] ly, long[] lzz)
	{
		long[] x = new long[4];
		unpack(lx, x);
		long[] y = new long[4];
		unpack(ly, y);

		int i0 = 0, i1 = 1, i2 = 2, i3 = 3;
		multiplyWindowed(x[0], y[0], lzz, i0);
		multiplyWindowed(x[1], y[1], lzz, i1);
		multiplyWindowed(x[2], y[2], lzz, i2);
		multiplyWindowed(x[3], y[3], lzz, i3);
		for (int k = 5; k > 0; --k)
		{
			lzz[k] ^= lzz[k - 1];
		}

		multiplyWindowed(x[0] ^ x[1], y[0] ^ y[1], lzz, i1);
		multiplyWindowed(x[2] ^ x[3], y[2] ^ y[3], lzz, i3);
		for (int k = 7; k > 1; --k)
		{
			lzz[k] ^= lzz[k - 2];
		}

		x[0] ^= x[2]; x[1] ^= x[3];
		y[0] ^= y[2]; y[1] ^= y[3];

		multiplyWindowed(x[0] ^ x[1], y[0] ^ y[1], lzz, 3);

		long[] p = new long[3];
		multiplyWindowed(x[0], y[0], p, 0);
		multiplyWindowed(x[1], y[1], p, 1);
		long z0 = p[0];
		long z1 = p[1];
		long z2 = p[2];
		lzz[2] ^= z0;
		lzz[3] ^= z0 ^ z1;
		lzz[4] ^= z2 ^ z1;
		lzz[5] ^= z2;

		shiftLeft(lzz);
	}

	/**
	 * Carry-less product: u holds b times each 3-bit value, a is consumed 6 bits at a time from
	 * bit 54 down, and bits pushed past 64 are collected in zh; b must fit in 59 bits so each
	 * window product fits in one long.
	 */
	private static void multiplyWindowed(long a, long b, long[] zz, int zzOff)
	{
		long[] u = new long[8];
		u[1] = b;
		u[2] = u[1] << 1;
		u[3] = u[2] ^ b;
		u[4] = u[2] << 1;
		u[5] = u[4] ^ b;
		u[6] = u[3] << 1;
		u[7] = u[6] ^ b;

		int j = (int)a;
		long zh = 0L;
		long zw = u[j & 7] ^ (u[(j >>> 3) & 7] << 3);
		int k = 54;
		do
		{
			j = (int)(a >>> k);
			long ti = u[j & 7] ^ (u[(j >>> 3) & 7] << 3);
			zw ^= ti << k;
			zh ^= (ti >>> -k);
			k -= 6;
		}
		while (k > 0);

		// The result is split back into 59-bit limbs and XORed, not stored, into two consecutive
		// entries.
		zz[zzOff    ] ^= (zw & 0x7ffffffffffffffL);
		zz[zzOff + 1] ^= ((zw >>> 59) ^ (zh << 5));
	}

	/**
	 * Squaring only moves each bit i to bit 2i, so nothing is reduced here; word 3 has 41 bits, so
	 * its low 32 bits fill zz[6] and its upper 9 bits fill zz[7].
	 */
	private static void squareExpand(long[] x, long[] zz)
	{
		BitUtil.expand64(x[0], zz, 0);
		BitUtil.expand64(x[1], zz, 2);
		BitUtil.expand64(x[2], zz, 4);

		long u0 = x[3];
		zz[6] = BitUtil.expand32((int)u0);
		zz[7] = (BitUtil.expand16((int)(u0 >>> 32)) & 0xFFFFFFFFL);
	}
}
