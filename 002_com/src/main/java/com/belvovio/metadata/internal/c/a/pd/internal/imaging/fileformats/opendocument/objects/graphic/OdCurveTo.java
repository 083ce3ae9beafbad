/*
 * Graphic object holding a point array for a curve segment; the array is kept and returned as the
 * same reference and stays null until setPoints is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdCurveTo extends OdGraphicObject
{
		public OdCurveTo(OdObject parent)
			{ super(parent); }

		private PointF[] points;
		public PointF[] getPoints()
			{ return this.points; }
		public void setPoints(PointF[] value)
			{ this.points = value; }
}
