/*
 * Draws a batch of rectangles from one record. A single pen, found through the record's object
 * index, is used for every rectangle. The record's rectangle list is converted to a float array in
 * one step before one canvas call draws them all.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.Segment;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.RectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;

/**
 * Draws a rectangles record with the pen it references.
 */
public class RectanglesHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		Segment code = (Segment) op;
		// Masking with 0xff limits the lookup to slots 0 to 255, so 260 reads slot 4.
		Pen pen = PenConverter.convert((PenData) ctx.getObject(code.getObjectIndex() & 0xff));
		RectangleF[] rects = RectConverter.toRectFArray(code.getRects());
		ctx.getCanvas().drawRectangles(pen, rects);
	}
}
