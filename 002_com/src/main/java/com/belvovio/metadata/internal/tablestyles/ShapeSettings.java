package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.common.office.presentation.internal.helpers.Hashing;
import com.belvovio.metadata.internal.common.office.presentation.internal.utils.ChartRendererBase;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.ObjectUtil;

/**
 * The shape settings, geometry data plus stroke width.
 */
class ShapeSettings extends ChartRendererBase
{
	public AxisLayoutResult geometry;
	public float strokeWidth;
	public boolean visible;
	public boolean locked;

	/**
	 * Creates a new instance of this class.
	 */
	public ShapeSettings()
	{
		geometry = new AxisLayoutResult();
	}

	/**
	 * Copy structure members to another ShapeSettings object.
	 * 
	 * @param copy The data copy shape settings.
	 */
	public void copyTo(ShapeSettings copy)
	{
		// Geometry is copied into the target's existing geometry object instead of sharing the
		// reference. This relies on the constructor always creating one.
		geometry.copyTo(copy.geometry);
		copy.strokeWidth = this.strokeWidth;
		copy.visible = this.visible;
		copy.locked = this.locked;
	}

	/**
	 * Creates a copy of this object.
	 * 
	 * @return A copy of this object.
	 */
	public ShapeSettings copy()
	{
		final ShapeSettings clone = new ShapeSettings();
		this.copyTo(clone);
		return clone;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	// <summary>
	// Determines is this shape settings identical to another.
	// </summary>
	// <param name="obj">
	// The shape settings object to compare with this instance.
	// </param>
	// <returns>
	// Boolean value. True if the shape settings are identical; otherwise False.
	// </returns>
	private boolean sameAs(ShapeSettings obj)
	{
		// Float == means a NaN stroke width is never equal to another instance's, while 0.0 and
		// -0.0 compare equal.
		return ObjectUtil.areEqual(obj.geometry, this.geometry) &&
				obj.strokeWidth == this.strokeWidth &&
				obj.visible == visible &&
				obj.locked == locked;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares, keeping the two consistent.
		return Hashing.combine(this.geometry, this.strokeWidth, this.visible, this.locked);
	}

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

		if (!(obj instanceof ShapeSettings))
		{
			return false;
		}

		return sameAs((ShapeSettings)obj);
	}

	/**
	 * Both clone variants return a copy(), so they behave identically.
	 */
	@Override
	public Object Clone()
	{
		return copy();
	}
}
