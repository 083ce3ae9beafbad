/*
 * Holds the settings of a path gradient brush (type 4, BrushType.PATH_GRADIENT): the outline path,
 * a center and a focus point, and center and surrounding colors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.GraphicsPath;

public class RadialBrush extends PathData
{
	private TypeCast centerColor;
	private TypeCast[] surroundColors;
	private GraphicsPath path;
	private FloatPoint centerPoint = new FloatPoint();
	private FloatPoint focusPoint = new FloatPoint();

	/**
	 * Stores the path reference as given and writes the center into this instance's own point with
	 * copyTo; centerColor and surroundColors stay null until set.
	 */
	public RadialBrush(GraphicsPath path, FloatPoint centerPoint)
	{
		super(4);
		this.path = path;
		centerPoint.copyTo(this.centerPoint);
	}

	public GraphicsPath getPath()
	{
		return path;
	}

	public void setPath(GraphicsPath path)
	{
		this.path = path;
	}

	public TypeCast getCenterColor()
	{
		return centerColor;
	}

	public void setCenterColor(TypeCast value)
	{
		centerColor = value;
	}

	public FloatPoint getCenterPoint()
	{
		return centerPoint;
	}

	/**
	 * Writes into the existing centerPoint object instead of replacing the reference; a null value
	 * throws NullPointerException.
	 */
	public void setCenterPoint(FloatPoint value)
	{
		value.copyTo(centerPoint);
	}

	public FloatPoint getFocusPoint()
	{
		return focusPoint;
	}

	public void setFocusPoint(FloatPoint value)
	{
		value.copyTo(focusPoint);
	}

	public TypeCast[] getSurroundColors()
	{
		return surroundColors;
	}

	public void setSurroundColors(TypeCast[] value)
	{
		surroundColors = value;
	}
}
