/*
 * Draws a curve for one record. It looks up the pen at the record's object index and converts the
 * record's point data to float points. It then passes the pen, the points and the record's three
 * further values, in that order, to the canvas curve call.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.CurveOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Draws a curve record with the pen it references.
 */
public class CurveHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		CurveOp code = (CurveOp) op;
		// The index is cut to its low eight bits, so 300 reads slot 44. The slot must hold
		// PenData, or the cast throws ClassCastException.
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		PointF2[] points = PointConverter.toPoints(code.getPointData(), false, false);
		ctx.getCanvas().drawCurve(pen, points, code.getFirstValue(), code.getSecondValue(), code.getThirdValue());
	}
}
