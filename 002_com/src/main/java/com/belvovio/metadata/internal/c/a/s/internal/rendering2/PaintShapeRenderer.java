/*
 * Strokes a shape's outline using the paint taken from the brush held by the source.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;

import java.awt.Shape;

class PaintShapeRenderer extends ShapeRenderer
{
	protected PaintShapeRenderer(GraphicsCanvas target, Brush source)
	{
		super(target, source);
	}

	@Override
	public void draw(Shape shape)
	{
		// The cast requires source to be a Graphics; any other Brush type throws
		// ClassCastException here.
		graphics.setPaint(((Graphics) source).getBrush().toPaint());
		graphics.draw(shape);
	}
}
