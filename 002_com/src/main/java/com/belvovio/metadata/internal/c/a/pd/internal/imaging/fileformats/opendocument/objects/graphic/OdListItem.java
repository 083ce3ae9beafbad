/*
 * Graphic object with no fields; unlike OdList it extends OdGraphicObject directly rather than
 * OdStyledObject.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdListItem extends OdGraphicObject
{
	public OdListItem(OdObject parent)
	{
		super(parent);
	}
}
