/*
 * Base for the graphic objects and path commands here; it passes the parent on to OdObject and
 * adds one flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdGraphicObject extends OdObject
{
	public OdGraphicObject(OdObject parent)
	{
		super(parent);
	}

	/**
	 * Defaults to true, so coordinates count as absolute unless a caller sets false.
	 */
	private boolean absoluteCoordinates = true;
	public boolean getAbsoluteCoordinates()
	{
		return this.absoluteCoordinates;
	}
	public void setAbsoluteCoordinates(boolean value)
	{
		this.absoluteCoordinates = value;
	}
}
