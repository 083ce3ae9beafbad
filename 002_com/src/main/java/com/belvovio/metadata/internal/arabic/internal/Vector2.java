/*
 * Holds the 2D difference between two packed points and answers direction tests with a fixed
 * 0.0001 tolerance, so components within that distance of a target count as equal to it.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class Vector2
{
	private final float x;
	private final float y;

	public static final Vector2 ZERO = new Vector2(0L, 0L);

	// Each long packs a point; its low 32 bits hold the x coordinate as float bits.
	public Vector2(long a, long b)
	{
		// The vector runs from a to b: each component is b's coordinate minus a's.
		this(Float.intBitsToFloat((int) b) - Float.intBitsToFloat((int) a),
			PointPacker.unpackY(b) - PointPacker.unpackY(a));
	}

	private Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public final float getY()
	{
		return y;
	}

	public final boolean isOpposite(Vector2 vector)
	{
		return approxEqual(x, -vector.x) && approxEqual(y, -vector.y);
	}

	public final boolean isYZero()
	{
		return approxEqual(y, 0);
	}

	public final boolean isXZero()
	{
		return approxEqual(x, 0);
	}

	public final boolean isXPositive()
	{
		// Uses the same tolerance as approxEqual, so an x of 0.00005 counts as zero and not
		// positive.
		return x >= 0.0001f;
	}

	// Helpers
	private static boolean approxEqual(float a, float b)
	{
		return Math.abs(a - b) < 0.0001f;
	}
}
