/*
 * Styled connector between two points, with an array of path commands. Both points start as new
 * PointF values, so the getters return a value before any setter runs, and each accessor passes
 * the point through Clone() instead of handing over the field or argument itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdConnector extends OdStyledObject
{

	public OdConnector(OdObject parent)
	{
		super(parent);
		this.point1 = new PointF();
		this.point2 = new PointF();
	}

	private OdGraphicObject[] pathCommands;
	public OdGraphicObject[] getPathCommands()
	{
		return this.pathCommands;
	}
	/**
	 * The array is stored as given, not copied, and stays null until set.
	 */
	public void setPathCommands(OdGraphicObject[] value)
	{
		this.pathCommands = value;
	}

	private PointF point1;
	public PointF getPoint1()
	{
		return this.point1.Clone();
	}
	/**
	 * A null value throws NullPointerException at value.Clone(); setPoint2 behaves the same.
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
