package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.SolidColorLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

/**
 * Describes a gradient color stop.
 *
 * <seealso cref= ColorStop
 */
public class GradientStop2 implements ColorStop
{
	/**
	 * Every property reads and writes this layer directly, so a wrapped layer shares its state
	 * with this stop.
	 */
	private final SolidColorLayer data;

	public GradientStop2()
	{
		this.data = new SolidColorLayer();
		// The midpoint is kept in the layer's mode field.
		data.setMode(50);// Default midpoint.
	}

	public GradientStop2(Color2 color, int location, int midpoint)
	{
		// Goes through the checked setters, so an out-of-range location or midpoint throws here.
		this();
		setColor(color);
		setLocation(location);
		setMidpoint(midpoint);
	}

	public static GradientStop2 create(Color2 color, int location, int midpoint)
	{
		GradientStop2 blendParams = new GradientStop2();
		blendParams.setColor(color);
		blendParams.setLocation(location);
		blendParams.setMidpoint(midpoint);
		return blendParams;
	}

	/**
	 * Keeps the given layer without copying it and without range checks, so existing out-of-range
	 * values remain.
	 */
	GradientStop2(SolidColorLayer data)
	{
		this.data = data;
	}

	public static GradientStop2 wrap(SolidColorLayer data)
	{
		return new GradientStop2(data);
	}

	/**
	 * Gets color at the entry.
	 *
	 * @return Color at the entry.
	 */
	@Override
	public final Color2 getColor()
	{
		return this.data.getColor();
	}

	/**
	 * Sets color at the entry.
	 *
	 * @param value Color at the entry.
	 */
	@Override
	public final void setColor(Color2 value)
	{
		// A clone is stored, so later changes to the caller's color do not affect this stop.
		this.data.setColor(value.Clone());
	}

	/**
	 * Gets location, in units of 1/4096ths, of this entry from the start of the ramp. This must be a value from 0 to 4096.
	 *
	 * @return Location, in units of 1/4096ths, of this entry from the start of the ramp. This must be a value from 0 to 4096.
	 */
	@Override
	public final int getLocation()
	{
		return this.data.getLocation();
	}

	/**
	 * Sets location, in units of 1/4096ths, of this entry from the start of the ramp. This must be a value from 0 to 4096.
	 *
	 * @param value Location, in units of 1/4096ths, of this entry from the start of the ramp. This must be a value from 0 to 4096.
	 */
	@Override
	public final void setLocation(int value)
	{
		if (value < 0 || value > 4096)
			throw new ArgumentOutOfRangeException("value", "The location value must be in range 0-4096.");

		this.data.setLocation(value);
	}

	/**
	 * Gets median point between this entry and the next, a value from 0 to 100.
	 *
	 * @return Median point between this entry and the next, a value from 0 to 100.
	 */
	@Override
	public final int getMidpoint()
	{
		return this.data.getMode();
	}

	/**
	 * Sets median point between this entry and the next, a value from 0 to 100.
	 *
	 * @param value Median point between this entry and the next, a value from 0 to 100.
	 */
	@Override
	public final void setMidpoint(int value)
	{
		if (value < 0 || value > 100)
			throw new ArgumentOutOfRangeException("value", "The median point location value must be in range 0-100.");

		this.data.setMode(value);
	}
}
