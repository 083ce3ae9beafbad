/*
 * Holds a list of point polygons and a bounding rectangle, both kept by PolygonBase, and reports
 * record type 0x5a. When the record is processed, it draws every polygon through the render
 * context's drawPolygons method in a single call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import java.awt.Point;
import java.awt.Rectangle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;

public final class PolygonRecord extends PolygonBase
{
	public PolygonRecord()
	{
	}

	/**
	 * Passes both arrays straight to PolygonBase. The no-argument constructor leaves them for
	 * PolygonBase to fill in.
	 */
	public PolygonRecord(Point[][] polygons, Rectangle bounds)
	{
		super(polygons, bounds);
	}

	@Override
	public int getType()
	{
		return 0x5a;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		ctx.drawPolygons(this.polygons);
	}
}
