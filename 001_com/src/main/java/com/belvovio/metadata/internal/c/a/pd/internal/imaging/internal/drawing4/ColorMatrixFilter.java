/*
 * Holds the settings of a linear gradient brush (type 3, BrushType.LINEAR_GRADIENT). These are two
 * colors plus either a bounding rectangle with an angle and gamma flag, or explicit start and end
 * points. The rectangle and point fields are created once, and later values are written into them
 * with copyTo rather than replacing the references. Both color setters reject null and every
 * constructor goes through them, so both colors are non-null once construction finishes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;

public class ColorMatrixFilter extends PathData
{
	private RectangleF2 transform = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2.EMPTY.copy();
	private TypeCast startColor;
	private TypeCast endColor;
	private boolean gammaCorrection;
	private double angle;
	private FloatPoint startPoint = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint.ZERO.copy();
	private FloatPoint endPoint = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint.ZERO.copy();

	public ColorMatrixFilter(RectangleF2 rect, TypeCast startColor, TypeCast endColor)
	{
		super(3);
		setTransform(rect);
		setStartColor(startColor);
		setEndColor(endColor);
	}

	/**
	 * Both colors start as TypeCast.ARGB_00000000 and can be replaced through the setters.
	 */
	public ColorMatrixFilter(RectangleF2 rect, double angle, boolean isGamma)
	{
		this(rect, TypeCast.ARGB_00000000, TypeCast.ARGB_00000000);
		this.angle = angle;
		this.gammaCorrection = isGamma;
	}

	/**
	 * This form leaves transform at its EMPTY starting value, while the rectangle-based forms
	 * leave both points at ZERO.
	 */
	public ColorMatrixFilter(FloatPoint startPoint, FloatPoint endPoint, TypeCast startColor, TypeCast endColor)
	{
		super(3);
		setStartColor(startColor);
		setEndColor(endColor);

		startPoint.copyTo(this.startPoint);
		endPoint.copyTo(this.endPoint);
	}

	public RectangleF2 getTransform()
	{
		return this.transform;
	}

	public void setTransform(RectangleF2 value)
	{
		value.copyTo(transform);
	}

	public TypeCast getStartColor()
	{
		return startColor;
	}

	public void setStartColor(TypeCast value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		startColor = value;
	}

	public TypeCast getEndColor()
	{
		return endColor;
	}

	public void setEndColor(TypeCast value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		endColor = value;
	}

	public boolean isGammaCorrection()
	{
		return gammaCorrection;
	}

	public void setGammaCorrection(boolean value)
	{
		gammaCorrection = value;
	}

	public double getAngle()
	{
		return angle;
	}

	public void setAngle(double value)
	{
		angle = value;
	}

	public FloatPoint getStartPoint()
	{
		return startPoint;
	}

	/**
	 * A null value throws NullPointerException from the copyTo call.
	 */
	public void setStartPoint(FloatPoint value)
	{
		value.copyTo(startPoint);
	}

	public FloatPoint getEndPoint()
	{
		return endPoint;
	}

	public void setEndPoint(FloatPoint value)
	{
		value.copyTo(endPoint);
	}
}
