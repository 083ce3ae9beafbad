/*
 * Draws one image record. The object index selects a bitstream that is converted to an image, and
 * a second, optional index selects an image reference that becomes a pattern source. The
 * destination and source rectangles are converted to floats. Without a pattern the canvas gets
 * both rectangles directly; with one, the source rectangle is first turned into three corner
 * points.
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
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.DrawImageOp;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.RectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.Dimensions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.ImageConverter;

/**
 * Draws an image record from a source rectangle into a destination rectangle.
 */
public class DrawImageHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		DrawImageOp code = (DrawImageOp) op;
		BaseImage image = ImageConverter.convert((BitStream) ctx.getObject(code.getObjectIndex() & 0xff));
		// The pattern index is used unmasked. An empty slot gives a null pattern, which selects
		// the plain draw call below; a filled slot must hold an ImageRef.
		ImageRef imageRef = (ImageRef) ctx.getObject(code.getPatternIndex());
		PatternSource pattern = imageRef != null ? Dimensions.convert(imageRef) : null;
		int mode = code.getDrawMode();
		RectangleF destRect = RectConverter.toRectF(code.getDestRect());
		RectangleF sourceRect = RectConverter.toRectF(code.getSourceRect());
		if (pattern == null) {
			ctx.getCanvas().drawImage(image, sourceRect, destRect, mode);
		} else {
			// The corners run left-bottom, right-bottom, right-top. With left 0, right 10, top 0
			// and bottom 20 that gives (0,20), (10,20) and (10,0), which the pattern overload
			// takes in place of the source rectangle.
			PointF2[] points = new PointF2[] { new PointF2(sourceRect.getLeft(), sourceRect.getBottom()),
					new PointF2(sourceRect.getRight(), sourceRect.getBottom()),
					new PointF2(sourceRect.getRight(), sourceRect.getTop()), };
			ctx.getCanvas().drawImage(image, points, destRect, mode, pattern);
		}
	}
}
