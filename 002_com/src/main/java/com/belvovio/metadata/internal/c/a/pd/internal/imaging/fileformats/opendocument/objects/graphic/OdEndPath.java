/*
 * Graphic object with a single fill flag, which stays false until setFill(true) is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdEndPath extends OdGraphicObject
{
	public OdEndPath(OdObject parent)
	{
		super(parent);
	}

	private boolean fill;
	public boolean getFill()
	{
		return this.fill;
	}
	public void setFill(boolean value)
	{
		this.fill = value;
	}
}
