package com.belvovio.metadata.internal.c.a.s.internal.rendering2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

abstract class MaskedShapeRenderer extends ShapeRenderer
{
	protected MaskedShapeRenderer(GraphicsCanvas target, Brush source)
	{
		super(target, source);
	}

	@Override
	public void draw(Shape shape)
	{
		// Both masks are sized from the same clip bounds, so the composite step can overlay them
		// pixel for pixel at the origin.
		composite(renderFillMask(shape), renderSourceMask(shape));
	}

	/**
	 * Composites the generated masks together.
	 *
	 * @param fillMask   the fill mask.
	 * @param sourceMask the source mask.
	 */
	protected abstract void composite(Bitmap fillMask, Bitmap sourceMask);

	/**
	 * Creates an intermediate canvas image of the size of the current clip bounds.
	 *
	 * @return An image of a resulting canvas.
	 */
	protected final Bitmap createCanvas()
	{
		// An empty clip gives a zero width or height, and the Bitmap is then built with that size.
		Rectangle rectangle = context.getClip().getBounds();
		return new Bitmap(rectangle.width, rectangle.height, 2498570); // 32 bpp ARGB
	}

	/**
	 * Returns an image containing a shape mask (filled).
	 *
	 * @param shape the shape to convert to mask.
	 * @return The shape mask as an image.
	 */
	protected Bitmap renderFillMask(Shape shape)
	{
		Bitmap fillMask = createCanvas();
		Canvas bufferedCanvas = Canvas.fromImage(fillMask);
		// Copying the context state before filling keeps the mask in the same coordinate space as
		// the target canvas.
		new CanvasState(context, null, false).apply(bufferedCanvas);
		// Only the alpha of this opaque fill matters: it marks which pixels belong to the shape.
		bufferedCanvas.fill(new Brush2(ColorValue.fromArgb(0xFF000000)), GraphicsPath.fromObject(shape));
		return fillMask;
	}

	/**
	 * Returns an image containing a source image pattern.
	 *
	 * @param shape the shape to define size.
	 * @return The source image pattern matching a given shape.
	 */
	private Bitmap renderSourceMask(Shape shape)
	{
		Bitmap sourceMask = createCanvas();
		Canvas bufferedCanvas = Canvas.fromImage(sourceMask);
		new CanvasState(context, null, false).apply(bufferedCanvas);
		// The brush fills the shape's whole bounding box; pixels outside the shape are cut away
		// later by the fill mask.
		bufferedCanvas.fillRect(source, toRectangle(shape));
		return sourceMask;
	}

	/**
	 * Converts a shape to a `Brush RectF` object.
	 *
	 * @param shape the shape to convert.
	 * @return The `Brush RectF` object.
	 */
	protected RectF toRectangle(Shape shape)
	{
		Rectangle2D bounds = shape.getBounds2D();
		RectF rectangle = new RectF((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight());
		// Scale is reset to 1 so the rectangle uses the shape's own float bounds unchanged.
		rectangle.setScale(1f, 1f);
		return rectangle;
	}
}
