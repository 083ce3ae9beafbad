/*
 * Records a viewport node's width and height in the context and shifts the renderer origin by half
 * of each, converted from inches to pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.sourcePath;

public class ViewportHandler extends NodeHandler
{
	@Override
	public void renderNode(TextRenderContext context, Node2 node)
	{
		final sourcePath viewport = ValueConverter.<sourcePath>tryCast(node, sourcePath.class);
		if (viewport == null)
		{
			return;
		}

		context.setViewportWidth(viewport.getWidth());
		context.setViewportHeight(viewport.getHeight());

		final Matrix2 offset = new Matrix2();
		// For example, a 4 by 2 viewport translates by inchesToPixels(2) and inchesToPixels(1).
		offset.translate(
			BrushConverter.inchesToPixels(viewport.getWidth() / 2.0),
			BrushConverter.inchesToPixels(viewport.getHeight() / 2.0));

		// endNode does nothing, so this offset is not reversed after the viewport's children.
		context.getRenderer().applyTransform(offset);
	}

	@Override
	public void endNode(TextRenderContext context, Node2 node)
	{
	}
}
