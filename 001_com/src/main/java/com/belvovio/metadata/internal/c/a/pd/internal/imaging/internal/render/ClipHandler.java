/*
 * Base for handlers whose node is drawn as a computed path. prepareClip builds the path through
 * createShape and stores it in a field, which resetBounds and renderNode then read.
 * NodeHandler.renderTree calls prepareClip before resetBounds and renderNode, so both see the path
 * for the current node. renderNode fills the path. Then, if the shape names a clip group found in
 * the context, it renders that group inside a saved renderer state, clipped to the same path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.TextLayoutUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry.FallbackHandlerLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.NodeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.sourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;
import java.util.SortedMap;

public abstract class ClipHandler extends NodeHandler
{
	/**
	 * Set per node by prepareClip. It is null when createShape yields no path, and then renderNode
	 * and resetBounds do nothing.
	 */
	private GraphicsPath clipShape;

	protected abstract GraphicsPath createShape(Node2 node, TextRenderContext context);

	public final void prepareClip(Node2 node, TextRenderContext context)
	{
		this.clipShape = createShape(node, context);
	}

	@Override
	public void renderNode(TextRenderContext context, Node2 node)
	{
		// Without a path there is nothing to fill and no clip region, so the clip group is skipped
		// as well.
		if (this.clipShape == null)
		{
			return;
		}

		context.getRenderer().fillPath(this.clipShape);
		applyClip((ShapeNode)node, context);
	}

	@Override
	public void resetBounds(ShapeNode shape, TextRenderContext context)
	{
		if (this.clipShape == null)
		{
			return;
		}

		// Bounds come from the built path instead of the default width and height rectangle in
		// NodeHandler.
		shape.setBoundsInPixels(TextLayoutUtils.getGeometryBounds(this.clipShape));
	}

	// Renders the referenced clip group's content clipped to this shape.
	private void applyClip(ShapeNode shape, TextRenderContext context)
	{
		final GraphicsPath clip = this.clipShape;
		// A clip id of 0 means the shape refers to no clip group.
		if (shape.getClipId() != 0)
		{
			final SortedMap<Integer, sourceStream> clipGroups = context.getClipGroups();

			if (clipGroups.containsKey(shape.getClipId()))
			{
				final TextRenderer renderer = context.getRenderer();
				// State is saved before the clip is set, so restoreState below removes the clip
				// after the group has been drawn.
				renderer.saveState((Matrix2)null);
				renderer.setClip(clip);

				final sourceStream clipGroup = clipGroups.get(shape.getClipId());

				final Iterator iterator = clipGroup.getChildren().iterator();
				try
				{
					while (iterator.hasNext())
					{
						// Rendering goes through each child's parent with clip-group rendering
						// turned on, because renderTree skips clip-group containers unless its
						// options ask for them.
						final NodeContainer parent = ((Node2)iterator.next()).getParent();
						final NodeHandler handler = FallbackHandlerLookup.getHandler(parent);
						final DxfTableCollection options = new DxfTableCollection();
						options.setRenderClipGroups(true);
						handler.renderTree(context, parent, options);
					}
				}
				finally
				{
					// The iterator is disposed only when it implements Disposable, and this runs
					// even if rendering throws.
					if (ValueConverter.iteratorIsInstanceOf(iterator, Disposable.class))
					{
						((Disposable)iterator).dispose();
					}
				}

				renderer.restoreState();
			}
		}
	}
}
