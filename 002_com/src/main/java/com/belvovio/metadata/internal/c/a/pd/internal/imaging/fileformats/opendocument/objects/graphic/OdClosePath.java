/*
 * Graphic object with no fields, so only its type tells it apart from other OdGraphicObject
 * entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdClosePath extends OdGraphicObject
{
	public OdClosePath(OdObject parent)
	{
		super(parent);
	}
}
