/*
 * Graphic object holding one target point, which starts as a new PointF and goes through Clone()
 * on get and set; passing null to setCoordinates throws NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdMoveTo extends OdGraphicObject
{
	public OdMoveTo(OdObject parent)
	{
		super(parent);
		this.coordinates = new PointF();
	}


	private PointF coordinates;
	public PointF getCoordinates()
	{
		return this.coordinates.Clone();
	}
	public void setCoordinates(PointF value)
	{
		this.coordinates = value.Clone();
	}
}
