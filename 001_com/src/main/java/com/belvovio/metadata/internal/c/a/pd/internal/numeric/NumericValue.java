/*
 * Wraps either an integer point or a float point behind one type, so callers can read and write
 * its X as a value and its Y as a limit without knowing which kind is held. The kind is fixed by
 * the constructor used and is detected later by instanceof on the single stored object. Static
 * array helpers wrap whole point arrays and unwrap them, first checking that every element has the
 * wanted kind. The as methods and the instance to methods return the stored point only when the
 * kind matches, while the static to methods convert between kinds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.numeric;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

public final class NumericValue
{
	/**
	 * Holds either a Point2 or a PointF2, and every accessor dispatches on its runtime class. The
	 * setters call setX and setY on this stored object rather than replacing it, so anyone else
	 * holding the same point sees the change.
	 */
	private final Object value;

	public NumericValue(PointF2 value)
	{
		this.value = value;
	}

	public NumericValue(Point2 value)
	{
		this.value = value;
	}

	public static NumericValue of(PointF2 value)
	{
		return new NumericValue(value);
	}

	public static NumericValue of(Point2 value)
	{
		return new NumericValue(value);
	}

	/**
	 * Returns null for null input and a fresh empty array for empty input. Otherwise it wraps each
	 * point in order, so a null element becomes a wrapper around null.
	 */
	public static NumericValue[] ofAll(PointF2[] values)
	{
		if (values == null)
		{
			return null;
		}

		if (values.length == 0)
		{
			return new NumericValue[0];
		}

		NumericValue[] results = new NumericValue[values.length];

		for (int i = 0; i < values.length; i++)
		{
			results[i] = of(values[i]);
		}

		return results;
	}

	public static NumericValue[] ofAll(Point2[] values)
	{
		if (values == null)
		{
			return null;
		}
		else if (values.length == 0)
		{
			return new NumericValue[0];
		}

		NumericValue[] results = new NumericValue[values.length];

		for (int i = 0; i < values.length; i++)
		{
			results[i] = of(values[i]);
		}
		return results;
	}

	/**
	 * Returns null for the whole array if any element is null or holds an int point, so callers
	 * get either a full float array or nothing. An empty input skips that check and yields an
	 * empty array.
	 */
	public static PointF2[] toFloatArray(NumericValue[] values)
	{
		if (values == null)
		{
			return null;
		}

		if (values.length == 0)
		{
			return new PointF2[0];
		}

		if (!isFloatArray(values))
		{
			return null;
		}

		PointF2[] pointFs = new PointF2[values.length];

		for (int i = 0; i < values.length; i++)
		{
			// The instance toFloat returns null on a kind mismatch, but isFloatArray has already
			// shown that every element holds a PointF2.
			pointFs[i] = values[i].toFloat();
		}

		return pointFs;
	}

	public static Point2[] toIntArray(NumericValue[] values)
	{
		if (values == null)
		{
			return null;
		}

		if (values.length == 0)
		{
			return new Point2[0];
		}

		if (!isIntArray(values))
		{

			return null;
		}

		Point2[] points = new Point2[values.length];

		for (int i = 0; i < values.length; i++)
		{
			points[i] = values[i].toInt();
		}

		return points;
	}

	/**
	 * Returns a boxed Boolean so that a null array can answer null rather than false. An empty
	 * array answers TRUE because no element fails the test.
	 */
	public static Boolean isIntArray(NumericValue[] values)
	{
		if (values == null)
		{
			return null;
		}

		for (NumericValue value : values)
		{
			if (value == null || !value.isInt())
			{
				return Boolean.FALSE;
			}
		}

		return Boolean.TRUE;
	}

	public static Boolean isFloatArray(NumericValue[] values)
	{
		if (values == null)
		{
			return null;
		}

		for (NumericValue value : values)
		{
			if (value == null || !value.isFloat())
			{
				return Boolean.FALSE;
			}
		}

		return Boolean.TRUE;
	}

	private Object getValue2()
	{
		return value;
	}

	public Number getValue()
	{
		// An int point's X is cast to float before boxing, so an X of 3 comes back as 3.0 rather
		// than as an Integer.
		return isInt() ? (float)((Point2)value).getX() : ((PointF2)value).getX();
	}

	public Number getLimit()
	{
		return isInt() ? (float)((Point2)value).getY() : ((PointF2)value).getY();
	}

	public void setValue(Number number)
	{
		// An int-backed value keeps its kind, so the number is narrowed with intValue; a Double of
		// 2.9 is stored as 2.
		if (isInt())
		{
			((Point2)value).setX(number.intValue());
		}
		else
		{
			((PointF2)value).setX(number.floatValue());
		}
	}

	public void setLimit(Number number)
	{
		if (isInt())
		{
			((Point2)value).setY(number.intValue());
		}
		else
		{
			((PointF2)value).setY(number.floatValue());
		}
	}

	public static boolean isFloat(NumericValue numericValue)
	{
		return numericValue.getValue2() instanceof PointF2;
	}

	public static boolean isInt(NumericValue numericValue)
	{
		return numericValue.getValue2() instanceof Point2;
	}

	public static Point2 asInt(NumericValue numericValue)
	{
		return isInt(numericValue) ? (Point2) numericValue.getValue2() : null;
	}

	public static PointF2 asFloat(NumericValue numericValue)
	{
		return isFloat(numericValue) ? (PointF2)numericValue.getValue2() : null;
	}

	public static PointF2 toFloat(NumericValue numericValue)
	{
		if (numericValue == null)
		{
			return null;
		}

		// Unlike the instance toFloat, this converts an int point through PointF2.fromPointF
		// instead of returning null. When the value is already a float point, it returns the
		// stored point itself.
		return isFloat(numericValue) ? (PointF2)numericValue.getValue2() : PointF2.fromPointF((Point2)numericValue.getValue2());
	}

	public static Point2 toInt(NumericValue numericValue)
	{
		if (numericValue == null)
		{

			return null;
		}

		return isInt(numericValue) ? (Point2)numericValue.getValue2() : Point2.fromPointF((PointF2)numericValue.getValue2());
	}

	// Like toInt, but converts a float value by truncation.
	public static Point2 toIntCopy(NumericValue numericValue)
	{
		if (numericValue == null)
		{

			return null;
		}

		return isInt(numericValue) ? (Point2)numericValue.getValue2() : Point2.truncateOf((PointF2)numericValue.getValue2());
	}

	public boolean isInt()
	{
		return isInt(this);
	}

	public boolean isFloat()
	{
		return isFloat(this);
	}

	/**
	 * Returns null when the wrapper holds an int point; call the static toFloat to convert
	 * instead.
	 */
	public PointF2 toFloat()
	{
		return asFloat(this);
	}

	public Point2 toInt()
	{
		return asInt(this);
	}

	public boolean sameAsInt(Point2 point)
	{
		return getValue2().equals(point);
	}

	public boolean sameAsFloat(PointF2 pointF)
	{
		return getValue2().equals(pointF);
	}

	public boolean sameAs(NumericValue numericValue)
	{
		return getValue2().equals(numericValue.getValue2());
	}
}
