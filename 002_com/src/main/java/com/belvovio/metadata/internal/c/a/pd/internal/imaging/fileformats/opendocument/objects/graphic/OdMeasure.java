/*
 * Styled measure object defined by four points. Each starts as a new PointF, so all four getters
 * return a value before any setter runs, and every getter and setter passes the point through
 * Clone(). The class itself gives the four points no fixed roles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdMeasure extends OdStyledObject
{
	public OdMeasure(OdObject parent)
	{
		super(parent);
		this.point1 = new PointF();
		this.point2 = new PointF();
		this.point3 = new PointF();
		this.point4 = new PointF();
	}


	private PointF point1;
	public PointF getPoint1()
	{
		return this.point1.Clone();
	}
	/**
	 * A null argument throws NullPointerException at value.Clone(); the other three setters behave
	 * the same.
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

	private PointF point3;
	public PointF getPoint3()
	{
		return this.point3.Clone();
	}
	public void setPoint3(PointF value)
	{
		this.point3 = value.Clone();
	}

	private PointF point4;
	public PointF getPoint4()
	{
		return this.point4.Clone();
	}
	public void setPoint4(PointF value)
	{
		this.point4 = value.Clone();
	}
}
