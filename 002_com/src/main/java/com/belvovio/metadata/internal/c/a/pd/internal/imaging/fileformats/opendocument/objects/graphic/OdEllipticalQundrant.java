/*
 * Graphic object with one point and an axisX flag. The point starts as a new PointF and passes
 * through Clone() in both setter and getter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdEllipticalQundrant extends OdGraphicObject
{
	public OdEllipticalQundrant(OdObject parent)
	{
		super(parent);
		this.point = new PointF();
	}

	private PointF point;
	public PointF getPoint()
	{
		return this.point.Clone();
	}
	/**
	 * A null value throws NullPointerException at value.Clone().
	 */
	public void setPoint(PointF value)
	{
		this.point = value.Clone();
	}

	private boolean axisX;
	public boolean getAxisX()
	{
		return this.axisX;
	}
	public void setAxisX(boolean value)
	{
		this.axisX = value;
	}
}
