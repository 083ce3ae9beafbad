package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.core.common.runtime.internal.helpers.Hashing;
import com.belvovio.metadata.internal.core.common.runtime.internal.interop.ChartRendererBase;
import com.belvovio.metadata.internal.core.common.runtime.internal.v3.PointF;
import com.belvovio.metadata.internal.core.common.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.common.runtime.ms.System.ObjectUtil;

/**
 Represents a two-component vector
 */
public class Point2 extends ChartRendererBase
{
    private float xComponent;
    private float yComponent;

	public Point2()
	{
	}

	/**
	 * Sets both components to value, e.g. Point2(2) is (2, 2).
	 */
	public Point2(float value)
	{
		setX(value);
		setY(value);
	}

    /**
     Creates and initializes a new vector from two components

     @param x first component
     @param y second component
     */
	public Point2(float x, float y)
	{
		setX(x);
		setY(y);
	}

	public Point2(PointF point)
	{
		setX(point.getX());
		setY(point.getY());
	}

    /**
     Gets the x component of this vector

     @return First component
     */
	public final float getX()
	{
		return xComponent;
	}
	public final void setX(float value)
	{
		xComponent = value;
	}

    /**
     Gets the y component of this vector

     @return Second component
     */
	public final float getY()
	{
		return yComponent;
	}
	public final void setY(float value)
	{
		yComponent = value;
	}

	/**
	 * Euclidean length, e.g. (3, 4) gives 5.
	 */
	public final float length()
	{
		return (float)MathHelper.sqrt(getX() * getX() + getY() * getY());
	}

    /**
     Returns a normalized version of this vector

     @return Unit vector
     */
	public final Point2 normalize()
	{
        float len = (float)MathHelper.sqrt(getX() * getX() + getY() * getY());

		// A zero vector returns (0, 0) rather than dividing by zero, which would give NaN
		// components.
		return len > 0 ? new Point2(getX() / len, getY() / len) : new Point2(0);
	}

    /**
     Sum of vectors

     @param a first vector
     @param b second vector

     @return Sum of both vectors
     */
	public static Point2 add(Point2 a, Point2 b)
	{
		// add, subtract, scale and divide return new vectors and leave their arguments unchanged.
		return new Point2(a.getX() + b.getX(), a.getY() + b.getY());
	}

	public static Point2 subtract(Point2 a, Point2 b)
	{
		return new Point2(a.getX() - b.getX(), a.getY() - b.getY());
	}

	public static Point2 scale(Point2 a, float s)
	{
		return new Point2(a.getX() * s, a.getY() * s);
	}

	/**
	 * Gives the same result as scale(a, s); only the argument order differs.
	 */
	public static Point2 scale(float s, Point2 a)
	{
		return new Point2(a.getX() * s, a.getY() * s);
	}

	public static Point2 divide(Point2 a, float s)
	{
		// Division by zero follows float rules and gives infinite or NaN components.
		return new Point2(a.getX() / s, a.getY() / s);
	}

	public static float dot(Point2 a, Point2 b)
	{
		return a.getX() * b.getX() + a.getY() * b.getY();
	}

	/**
	 * Writes the fields directly, so the destination is overwritten in place and every holder of
	 * that object sees the change.
	 */
	public void copyTo(Point2 destination)
	{
		destination.xComponent = xComponent;
		destination.yComponent = yComponent;
	}

	/**
	 * Returns an independent vector; changes to it do not reach this one.
	 */
	public Point2 copy()
	{
		Point2 points = new Point2();
		copyTo(points);
		return points;
	}

    /**
     Vector clone method

     @return A copy of this vector
     */
	@Override
	public Object clone()
	{
		return copy();
	}

    /**
     Underlying equals method

     @return Always true
     */
	private boolean equalsVector(Point2 other)
	{
		return true;
	}

    /**
     Serves as hash function for a particular type.

     @return A hash code for the current object
     */
	@Override
	public int hashCode()
	{
		return Hashing.hash(xComponent, yComponent);
	}

    /**
     Determines whether this instance and another specified
     Point2 object have the same value.

     @param obj A Point2 object to compare to this instance.

     @return True if obj is a Point2 an equals this one, otherwise false
     */
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof Point2))
		{
			return false;
		}

		return equalsVector((Point2)obj);
	}

	/**
	 * Same as clone(): both return copy().
	 */
	@Override
	public Object Clone()
	{
		return copy();
	}
}
