/*
 * Graphic object aimed at one point, with vertical and horizontal flags. The point starts as a new
 * PointF and passes through Clone() on get and set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdLineTo extends OdGraphicObject
{
	public OdLineTo(OdObject parent)
	{
		super(parent);
		this.coordinates = new PointF();
	}


	private PointF coordinates;
	public PointF getCoordinates()
	{
		return this.coordinates.Clone();
	}
	/**
	 * A null value throws NullPointerException at value.Clone().
	 */
	public void setCoordinates(PointF value)
	{
		this.coordinates = value.Clone();
	}

	/**
	 * The vertical and horizontal flags are independent booleans; nothing here keeps both from
	 * being true.
	 */
	private boolean vertical;
	public boolean getVertical()
	{
		return this.vertical;
	}
	public void setVertical(boolean value)
	{
		this.vertical = value;
	}

	private boolean horizontal;
	public boolean getHorizontal()
	{
		return this.horizontal;
	}
	public void setHorizontal(boolean value)
	{
		this.horizontal = value;
	}
}
