/*
 * Draws a polyline for one record. The object index picks pen data, which becomes a Pen, and the
 * record's X and Y values are paired into float points for the canvas call.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.PolylineOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Draws a polyline record with the pen it references.
 */
public class PolylineHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		PolylineOp code = (PolylineOp) op;
		// Masking keeps the index between 0 and 255, so 511 reads slot 255.
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		// The third argument is fixed at false here, while the polygon handler passes the record's
		// closed flag in that place.
		PointF2[] points = PointConverter.toPoints(code.getXValues(), code.getYValues(), false);
		ctx.getCanvas().drawPolyline(pen, points);
	}
}
