/*
 * Circle shape that inherits the angles, closed flag and kind from OdAngleEllipse and adds nothing
 * of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdCircle extends OdAngleEllipse
{
	public OdCircle(OdObject parent)
	{
		super(parent);
	}
}
