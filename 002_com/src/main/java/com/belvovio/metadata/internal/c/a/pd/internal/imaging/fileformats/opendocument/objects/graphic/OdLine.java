/*
 * Styled straight line between two points. Both points start as new PointF values, so the getters
 * return a value before any setter runs, and each accessor goes through Clone() rather than
 * returning or storing the reference it was given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdLine extends OdStyledObject
{
	public OdLine(OdObject parent)
	{
		super(parent);
		this.point1 = new PointF();
		this.point2 = new PointF();
	}

	private PointF point1;
	public PointF getPoint1()
	{
		return this.point1.Clone();
	}
	/**
	 * A null value throws NullPointerException here, as in setPoint2.
	 */
	public void setPoint1(PointF value)
	{
		this.point1 = value.Clone();
	}

	private PointF point2;
	public PointF getPoint2()
	{
		return this.point2.Clone();
	}
	public void setPoint2(PointF value)
	{
		this.point2 = value.Clone();
	}
}
