/*
 * Fills an arc for one record. The record's object index selects a pen description in the render
 * context's object table, and that description is converted to a Pen. The record's rectangle is
 * converted to floats, and the canvas fills the arc with the record's start and sweep angles.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.CodeBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.RectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Fills an arc record with the pen it references.
 */
public class ArcHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		CodeBlock code = (CodeBlock) op;
		// Only the low eight bits of the object index count, so an index of 261 looks up slot 5.
		// That slot must hold PenData, or the cast throws ClassCastException.
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		RectangleF rect = RectConverter.toRectF(code.getRect());
		ctx.getCanvas().fillArc(pen, rect, code.getStartAngle(), code.getSweepAngle());
	}
}
