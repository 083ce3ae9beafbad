/*
 * Graphic object with no fields of its own; only its type marks it among OdGraphicObject entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdNoStrokePath extends OdGraphicObject
{
	public OdNoStrokePath(OdObject parent)
	{
		super(parent);
	}

}
