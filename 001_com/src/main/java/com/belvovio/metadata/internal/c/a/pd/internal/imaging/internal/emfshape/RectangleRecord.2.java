/*
 * Describes a rectangle shape as a PolyPolygonRecord with polygons and bounds, and reports type
 * 0x07. When processed, it sends the whole polygon array to the render context's drawPolygons
 * method in one call, the same way the polygon record does.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import java.awt.Point;
import java.awt.Rectangle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;

public final class RectangleRecord extends PolyPolygonRecord
{
	public RectangleRecord()
	{
	}

	public RectangleRecord(Point[][] polygons, Rectangle bounds)
	{
		super(polygons, bounds);
	}

	@Override
	public int getType()
	{
		// Only this type code and the base class tell this record apart from the polygon record in
		// this package.
		return 0x07;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		ctx.drawPolygons(polygons);
	}
}
