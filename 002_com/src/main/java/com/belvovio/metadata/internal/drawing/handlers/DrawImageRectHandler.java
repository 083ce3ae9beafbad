/*
 * Draws one image record onto a set of points. The low byte of the object index selects a
 * bitstream, which is converted to an image. The unmasked pattern index optionally selects an
 * image reference, which is converted to a pattern source. The record's X and Y values are paired
 * into float points and its rectangle is converted. Whether a pattern was found decides which
 * canvas overload is called.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.patterns.PatternSource;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.BitStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.ImageRef;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.DrawImageRectOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.RectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.Dimensions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.ImageConverter;

/**
 * Draws an image record onto the destination points.
 */
public class DrawImageRectHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		DrawImageRectOp code = (DrawImageRectOp) op;
		BaseImage image = ImageConverter.convert((BitStream) ctx.getObject(code.getObjectIndex() & 0xff));
		if (code.isClipped()) {
		}
		// A null slot leaves the pattern null. A non-null slot must hold an ImageRef, or the cast
		// throws ClassCastException.
		ImageRef imageRef = (ImageRef) ctx.getObject(code.getPatternIndex());
		PatternSource pattern = imageRef != null ? Dimensions.convert(imageRef) : null;
		int mode = code.getDrawMode();
		RectangleF rect = RectConverter.toRectF(code.getRect());
		// The X and Y arrays are paired by position. The third argument is fixed at false here,
		// while the polygon handler passes the record's closed flag in that place.
		PointF2[] points = PointConverter.toPoints(code.getXValues(), code.getYValues(), false);
		if (pattern == null) {
			ctx.getCanvas().drawImage(image, points, rect, mode);
		} else {
			ctx.getCanvas().drawImage(image, points, rect, mode, pattern);
		}
	}
}
