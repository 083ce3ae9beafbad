/*
 * Fills a polygon for one record. The object index selects pen data, which is converted to a Pen.
 * The record's X and Y values are paired into float points, with the record's own closed flag
 * passed to the point conversion, and the canvas fills the polygon with that pen.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.PolygonOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Fills a polygon record with the pen it references.
 */
public class PolygonHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		PolygonOp code = (PolygonOp) op;
		// Only the low eight bits of the index count, so 256 reads slot 0. The slot must hold
		// PenData, or the cast throws ClassCastException.
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		PointF2[] points = PointConverter.toPoints(code.getXValues(), code.getYValues(), code.isClosed());
		ctx.getCanvas().fillPolygon(pen, points);
	}
}
