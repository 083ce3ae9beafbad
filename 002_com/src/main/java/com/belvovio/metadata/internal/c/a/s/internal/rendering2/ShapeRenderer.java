/*
 * Base for strategies that draw a Shape onto a GraphicsCanvas with a Brush; the two factory
 * methods pick outline stroking or mask clipping, and subclasses implement draw using the shared
 * context, its native graphics and the brush.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * An abstract shape renderer.<br/><br/>
 */
public abstract class ShapeRenderer
{
	protected final GraphicsCanvas context;
	protected final Graphics2D graphics;
	protected final Brush source;

	public static ShapeRenderer createPaintRenderer(GraphicsCanvas target, Brush source)
	{
		return new PaintShapeRenderer(target, source);
	}

	public static ShapeRenderer createMaskRenderer(GraphicsCanvas target, Brush source)
	{
		return new ClipShapeRenderer(target, source);
	}

	protected ShapeRenderer(GraphicsCanvas context, Brush source)
	{
		this.context = context;
		// Fetched once at construction; subclasses draw through this cached reference instead of
		// asking the canvas again.
		this.graphics = context.getNativeGraphics();
		this.source = source;
	}

	/**
	 * Performs drawing a shape in the method-specific way.
	 *
	 * @param shape the shape to draw.
	 */
	public abstract void draw(Shape shape);
}
