/*
 * Grows a rectangle, held in element 0 of an array and changed in place, one axis at a time until
 * it covers a given point. Instances hold no state, so copies and clones are new empty instances,
 * and any two instances compare equal.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.charts.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class ShapeBoundsAdjuster extends ChartRendererBase
{
	// static methods

	// grows the rectangle held in rectWrapper[0] so that it contains the point
	public static void fitInside(RectF[] rectWrapper, PointF position)
	{
		clampX(rectWrapper, position.getX());
		clampY(rectWrapper, position.getY());
	}

    public static void clampX(RectF[] rectWrapper, float x)
	{
        // The new width is taken from the right edge read before setX is called. Example: left 10,
        // right 30, x 4 gives width 26 and then X 4.
        if (x < rectWrapper[0].getLeft())
		{
            rectWrapper[0].setWidth(rectWrapper[0].getRight() - x);
            rectWrapper[0].setX(x);
        }
        else if (x > rectWrapper[0].getRight())
		{
            // Only the width changes on this side. Example: left 10, x 35 gives width 25. A point
            // already inside the range leaves the rectangle untouched.
            rectWrapper[0].setWidth(x - rectWrapper[0].getLeft());
        }
    }

    public static void clampY(RectF[] rectWrapper, float y)
	{
        // Same scheme as clampX, with the new height taken from the bottom edge before setY moves
        // the top.
        if (y < rectWrapper[0].getTop())
		{
            rectWrapper[0].setHeight(rectWrapper[0].getBottom() - y);
            rectWrapper[0].setY(y);
        }
        else if (y > rectWrapper[0].getBottom())
		{
            rectWrapper[0].setHeight(y - rectWrapper[0].getTop());
        }
    }

	// instance methods
	public ShapeBoundsAdjuster()
	{
	}

	/**
	 * Does nothing, so copy, Clone and clone all return a fresh default instance.
	 */
	public void copyTo(ShapeBoundsAdjuster obj)
	{
	}

	public ShapeBoundsAdjuster copy()
	{
		ShapeBoundsAdjuster dst = new ShapeBoundsAdjuster();
		copyTo(dst);
		return dst;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean matches(ShapeBoundsAdjuster obj)
	{
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;

        if (ObjectUtil.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof ShapeBoundsAdjuster))
            return false;

		// matches always returns true, so any non-null ShapeBoundsAdjuster equals this one.
		return matches((ShapeBoundsAdjuster)obj);
	}
}
