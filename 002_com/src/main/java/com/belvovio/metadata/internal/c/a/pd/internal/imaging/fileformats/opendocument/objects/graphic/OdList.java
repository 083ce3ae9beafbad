/*
 * Styled object with no fields of its own; its type alone marks it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdList extends OdStyledObject
{
	public OdList(OdObject parent)
	{
		super(parent);
	}
}
