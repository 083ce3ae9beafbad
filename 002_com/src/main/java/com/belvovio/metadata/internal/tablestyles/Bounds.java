/*
 * Holds an axis-aligned box as two AxisLayoutResult corners and gives it value semantics: copies
 * fill separate corner objects, and equality and hashing use both corners. getCombined passes both
 * corners to AxisLayoutResult.combine.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.drawing.tablestyles.internal.hashing.HashCodeHelper;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.office.drawing.tablestyles.ms.System.ObjectUtil;

class Bounds extends ChartRendererBase
{
	public AxisLayoutResult topLeft = new AxisLayoutResult();
	public AxisLayoutResult bottomRight = new AxisLayoutResult();

	public Bounds()
	{
	}

	/**
	 * Copies the given corners into this instance's own corner objects through copyTo rather than
	 * storing the argument references.
	 */
	public Bounds(AxisLayoutResult topLeft, AxisLayoutResult bottomRight)
	{
		topLeft.copyTo(this.topLeft);
		bottomRight.copyTo(this.bottomRight);
	}

	/**
	 * Replaces the field-initialised corners with new ones built from the minimum and maximum
	 * coordinates.
	 */
	public Bounds(float xMin, float yMin, float xMax, float yMax)
	{
		topLeft = new AxisLayoutResult(xMin, yMin);
		bottomRight = new AxisLayoutResult(xMax, yMax);
	}

	public final AxisLayoutResult getCombined()
	{
		return AxisLayoutResult.combine(topLeft, bottomRight);
	}

	public void copyTo(Bounds other)
	{
		topLeft.copyTo(other.topLeft);
		bottomRight.copyTo(other.bottomRight);
	}

	/**
	 * Builds an empty Bounds and fills its existing corner objects through copyTo; clone and Clone
	 * both return this result.
	 */
	public Bounds copy()
	{
		Bounds result;
		result = new Bounds();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean isSameAs(Bounds other)
	{
		return (ObjectUtil.equalsObjects(other.topLeft, topLeft)) && (ObjectUtil.equalsObjects(other.bottomRight, bottomRight));
	}

	/**
	 * Compares corner by corner with AxisLayoutResult.areEqual; both arguments must be non-null
	 * because their fields are read directly.
	 */
	public static boolean areEqual(Bounds xy1, Bounds xy2)
	{
		return AxisLayoutResult.areEqual(xy1.topLeft, xy2.topLeft) && AxisLayoutResult.areEqual(xy1.bottomRight, xy2.bottomRight);
	}

	public static boolean areNotEqual(Bounds xy1, Bounds xy2)
	{
		return !areEqual(xy1, xy2);
	}

	@Override
	public int hashCode()
	{
		return HashCodeHelper.combine(topLeft, bottomRight);
	}

	/**
	 * Null and identical references are settled first; otherwise only another Bounds can match,
	 * through isSameAs on both corners.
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

		if (!(obj instanceof Bounds))
		{
			return false;
		}

		return isSameAs((Bounds)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
