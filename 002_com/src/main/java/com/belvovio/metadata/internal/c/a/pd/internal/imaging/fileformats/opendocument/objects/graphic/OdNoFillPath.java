/*
 * Graphic object with no fields, so only its type distinguishes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdNoFillPath extends OdGraphicObject
{
	public OdNoFillPath(OdObject parent)
	{
		super(parent);
	}
}
