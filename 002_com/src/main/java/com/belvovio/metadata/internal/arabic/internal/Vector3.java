/*
 * Mutable 3D vector of doubles, built from components or as the difference between two PathVertex
 * points, offering dot-product tests, cross product and normalization. Length is computed lazily
 * and cached; every mutator resets the cache so the next length() call recomputes it.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class Vector3
{
	private double x;

	public final double getX()
	{
		return x;
	}

	private double y;

	public final double getY()
	{
		return y;
	}

	private double z;

	public final double getZ()
	{
		return z;
	}

	public Vector3()
	{
	}

	public Vector3(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(PathVertex start, PathVertex end)
	{
		x = end.getX() - start.getX();
		y = end.getY() - start.getY();
		z = end.getZ() - start.getZ();
	}

	/**
	 * -1 marks the cache as stale, since a computed length is never negative.
	 */
	private double lengthCache = -1;

	public final void transform(Transform3 transform)
	{
		// Subtracting the transformed origin keeps the result a difference of two transformed
		// points, as in the PathVertex constructor.
		PathVertex origin = transform.apply(new PathVertex());
		PathVertex transformed = transform.apply(new PathVertex(x, y, z));
		x = transformed.getX() - origin.getX();
		y = transformed.getY() - origin.getY();
		z = transformed.getZ() - origin.getZ();
		lengthCache = -1;
	}

	public final void normalize()
	{
		double len = length();
		// Already unit length: skip the divisions and keep the cache valid.
		if (len == 1)
		{
			return;
		}
		if (len == 0)
		{
			// A zero vector stays zero rather than dividing 0 by 0 into NaN.
			x = y = z = 0;
		}
		else
		{
			x /= len;
			y /= len;
			z /= len;
		}
		lengthCache = -1;
	}

	public final float cosine(Vector3 another)
	{
		// Yields NaN when either vector has zero length.
		return (float) ((x * another.x + y * another.y + z * another.z) / (length() * another.length()));
	}

	public final boolean isAcute(Vector3 another)
	{
		// True only for a strictly positive dot product, so perpendicular vectors are not acute.
		return (int) Math.signum(x * another.x + y * another.y + z * another.z) > 0;
	}

	public final Vector3 cross(Vector3 another)
	{
		return new Vector3(y * another.z - z * another.y, z * another.x - x * another.z,
			x * another.y - y * another.x);
	}

	public final Vector3 add(Vector3 another)
	{
		return new Vector3(x + another.x, y + another.y, z + another.z);
	}

	public final Vector3 subtract(Vector3 another)
	{
		return new Vector3(x - another.x, y - another.y, z - another.z);
	}

	public final double length()
	{
		if (lengthCache < 0)
		{
			lengthCache = Math.sqrt(x * x + y * y + z * z);
		}
		return lengthCache;
	}
}
