/*
 * Gradient fill brush holding a gradient style number, start and end colors as ints, and an angle,
 * and its brush style is always Gradient. deepClone builds a fresh instance and copies all four
 * fields; they are primitives, so later changes to either brush do not reach the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush;

public class OdGradientBrush extends OdBrush
{
	public final int getGradientStyle()
	{
		return this.gradientStyle;
	}

	public final void setGradientStyle(int value)
	{
		this.gradientStyle = value;
	}

	/**
	 * Stored as a plain int; nothing here checks it against a set of gradient styles.
	 */
	private int gradientStyle;

	public final int getStartColor()
	{
		return this.startColor;
	}

	public final void setStartColor(int value)
	{
		this.startColor = value;
	}

	private int startColor;

	public final int getEndColor()
	{
		return this.endColor;
	}

	public final void setEndColor(int value)
	{
		this.endColor = value;
	}

	private int endColor;

	public final float getAngle()
	{
		return this.angle;
	}

	public final void setAngle(float value)
	{
		this.angle = value;
	}

	private float angle;

	@Override
	public int getBrushStyle()
	{
		return OdBrushStyle.Gradient;
	}

	@Override
	public Object deepClone()
	{
		OdGradientBrush result = new OdGradientBrush();
		result.gradientStyle = this.gradientStyle;
		result.startColor = this.startColor;
		result.endColor = this.endColor;
		result.angle = this.angle;
		return result;
	}
}
