/*
 * Draws one rectangle for a record. The object index selects pen data that becomes a Pen, the
 * record's rectangle is converted to float coordinates, and both go to the canvas rectangle call.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.RectOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.RectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Draws a rectangle record with the pen it references.
 */
public class RectHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		RectOp code = (RectOp) op;
		// The object index keeps only its low eight bits, so 258 reads slot 2. That slot must hold
		// PenData, or the cast throws ClassCastException.
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		RectangleF rect = RectConverter.toRectF(code.getRect());
		ctx.getCanvas().drawRectangle(pen, rect);
	}
}
