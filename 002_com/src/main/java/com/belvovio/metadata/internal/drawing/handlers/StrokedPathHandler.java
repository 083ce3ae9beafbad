/*
 * Strokes a path for one record. The object index picks pen data, which becomes a Pen, and the
 * record's X and Y values are paired into float points. The canvas then draws the stroked path
 * with the record's mode.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.StrokedPathOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Draws a stroked path record with the pen it references.
 */
public class StrokedPathHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		StrokedPathOp code = (StrokedPathOp) op;
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		// The third argument is true here, where the polyline handler passes false. The final 0
		// given to the canvas below is a constant and is not taken from the record.
		PointF2[] points = PointConverter.toPoints(code.getXValues(), code.getYValues(), true);
		ctx.getCanvas().drawStrokedPath(pen, points, code.getMode(), 0);
	}
}
