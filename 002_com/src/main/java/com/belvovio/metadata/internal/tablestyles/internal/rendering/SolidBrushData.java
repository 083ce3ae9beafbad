package com.belvovio.metadata.internal.tablestyles.internal.rendering;

import com.belvovio.metadata.internal.drawing.brush.HatchBrush;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Brush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/// <summary>
/// Represents solid brush data.
/// </summary>
public final class SolidBrushData extends BrushData
{
	/// <summary>
	/// The underlying hatch brush.
	/// </summary>
	private HatchBrush regionData;

	/// <summary>
	/// Prevents a default instance of the <see cref="SolidBrushData"/> class from being created.
	/// </summary>
	private SolidBrushData()
	{
	}

	/// <summary>
	/// Gets the bounds color value of this <see cref="HatchBrush"/> object.
	/// </summary>
	public final ColorValue getRegionBounds()
	{
		// This and the other getters assume regionData is set. In this class it is set only by
		// deepClone, on instances made through the private constructor.
		return this.regionData.getBounds();
	}

	/// <summary>
	/// Gets the clip color value of this <see cref="HatchBrush"/> object.
	/// </summary>
	public final ColorValue getRegionClip()
	{
		return this.regionData.getClip();
	}

	/// <summary>
	/// Gets the count value of this <see cref="HatchBrush"/> object.
	/// </summary>
	public final int getRegionCount()
	{
		return this.regionData.getCount();
	}

	@Override
	public Brush getBrush()
	{
		// This is the live hatch brush, so changes made through it show up in equality and the
		// hash.
		return this.regionData;
	}

	@Override
	public Object deepClone()
	{
		SolidBrushData clone = new SolidBrushData();

		// The clone gets the hatch brush from deepClone instead of sharing this one, so each
		// object can be disposed separately.
		clone.regionData = (HatchBrush) this.regionData.deepClone();

		return clone;
	}

	@Override
	public void dispose()
	{
		this.regionData.dispose();
	}

	private boolean isEqualTo(SolidBrushData other)
	{
		return ObjectUtil.areEqual(this.regionData, other.regionData);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtil.isSameReference(this, obj))
		{
			return true;
		}

		// Equality and hashCode both rest only on the hatch brush, so equal objects always hash
		// alike.
		return TypeConverter.isInstanceOf(obj, SolidBrushData.class) && isEqualTo((SolidBrushData) obj);
	}

	@Override
	public int hashCode()
	{
		return this.regionData != null ? this.regionData.hashCode() : 0;
	}
}
