/*
 * Base for node handlers and the recursive walk over the node tree. For a shape node, renderTree
 * first lets a ClipHandler build its path. It then resets the shape's pixel bounds and sets the
 * renderer brush from the context fill. Next it calls renderNode, recurses into each child through
 * the handler lookup, and finally calls endNode. This order lets a subclass set state in
 * renderNode and undo it in endNode after the children have been drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry.FallbackHandlerLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.NodeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShapeNode;

public abstract class NodeHandler
{
	public void renderTree(TextRenderContext context, Node2 node, DxfTableCollection options)
	{
		final ShapeNode shape = ValueConverter.<ShapeNode>tryCast(node, ShapeNode.class);

		if (shape != null)
		{
			// The path must exist before resetBounds, because ClipHandler.resetBounds reads it.
			if (ValueConverter.isInstanceOf(this, ClipHandler.class))
			{
				((ClipHandler)this).prepareClip(node, context);
			}

			resetBounds(shape, context);

			final TextRenderer renderer = context.getRenderer();
			if (context.getFill() != null)
			{
				// The shape bounds are mapped to device space through the renderer transform,
				// which must be non-null on this branch.
				final RectangleF2 deviceBounds = GeometryConverter.toRectangleF(renderer.getTransform().transformRect(GeometryConverter.toRect(shape.getBoundsInPixels())));
				Brush brush = BrushConverter.convertBrush(context.getFill(), deviceBounds, renderer.getTransform());
				renderer.setBrush(brush);
			}
			else
			{
				// Without a fill the brush is cleared, so a previous shape's brush is not reused.
				renderer.setBrush((Brush)null);
			}
		}

		final NodeContainer container = ValueConverter.<NodeContainer>tryCast(node, NodeContainer.class);

		// Clip groups are only rendered when the options ask for them.
		if (container != null)
		{
			if (!container.isClipGroup() || options.isRenderClipGroups())
			{
				renderNode(context, node);
			}
		}
		else
		{
			renderNode(context, node);
		}

		// Children follow the same rule as the container, so a skipped clip group also skips its
		// children, though endNode is still called for it.
		if (container != null && (!container.isClipGroup() || options.isRenderClipGroups()))
		{
			final ObjectList children = container.getChildren();

			int count = children.size();
			for (int i = 0; i < count; i++)
			{
				final Node2 child = (Node2)children.get_Item(i);

				final NodeHandler handler = FallbackHandlerLookup.getHandler(child);
				// Children with no handler are skipped together with their whole subtree.
				if (handler != null)
				{
					handler.renderTree(context, child, options);
				}
			}
		}

		endNode(context, node);
	}

	public abstract void renderNode(TextRenderContext context, Node2 node);

	public abstract void endNode(TextRenderContext context, Node2 node);

	/**
	 * Default bounds start at the origin with a negated height. For example, a 2 by 1 shape gives
	 * width inchesToPixels(2) and height -inchesToPixels(1).
	 */
	public void resetBounds(ShapeNode shape, TextRenderContext context)
	{
		shape.setBoundsInPixels(new RectangleF2(
			0,
			0,
			BrushConverter.inchesToPixels(shape.getWidth()),
			-BrushConverter.inchesToPixels(shape.getHeight())));
	}
}
