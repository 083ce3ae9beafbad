/*
 * Sets up drawing state for a group node. renderNode saves renderer state and composes the group's
 * transform onto the current one. It also loads the group's shading, pattern pen and opacity into
 * the context. endNode, which renderTree calls after the group's children, restores the state,
 * clears the shading and pen, and puts back the earlier transform. That earlier transform is kept
 * in a field between the two calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.GradientHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.TextLayoutUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.model.sourceStream;

public class GroupHandler extends NodeHandler
{
	/**
	 * Copy of the renderer transform taken before this group was applied, or null if there was
	 * none; endNode sets it back.
	 */
	private Matrix2 savedTransform;

	@Override
	public void renderNode(TextRenderContext context, Node2 node)
	{
		final sourceStream group = ValueConverter.<sourceStream>tryCast(node, sourceStream.class);
		if (group == null)
		{
			return;
		}

		// Paired with the restoreState call in endNode.
		context.getRenderer().saveState((Matrix2)null);

		final Matrix2 groupTransform = TextLayoutUtils.createGroupTransform(group);

		if (context.getRenderer().getTransform() != null)
		{
			// The multiply below changes the renderer's own matrix, so the old value must be
			// copied first to be restored later.
			this.savedTransform = context.getRenderer().getTransform().copy();
			context.getRenderer().getTransform().multiply(groupTransform, 1);
		}
		else
		{
			this.savedTransform = null;
			// With no current transform, the group transform becomes the renderer transform
			// directly.
			context.getRenderer().setTransform(groupTransform);
		}

		applyGroup(group, context);
	}

	@Override
	public void endNode(TextRenderContext context, Node2 node)
	{
		final TextRenderer renderer = context.getRenderer();
		renderer.restoreState();
		// Cleared so the group's shading and pattern pen do not carry over into nodes drawn after
		// the group.
		context.setShading((ShadingFill)null);
		renderer.setPen((Pen)null);

		// Done after restoreState, so the stored transform replaces whatever restoreState left in
		// place.
		context.getRenderer().setTransform(this.savedTransform);
	}

	private static void applyGroup(sourceStream group, TextRenderContext context)
	{
		if (group == null)
		{
			return;
		}

		final Document document = context.getDocument();
		final Dictionary2<Integer, ShadingFill> shadings = document.getShadings();

		// A fill id of 0 or less, or one missing from the shadings, leaves the context shading
		// unchanged. An overlay is merged only onto an existing base shading.
		if (group.getFillId() > 0 && shadings.containsKey(group.getFillId()))
		{
			ShadingFill shading = shadings.getValue(group.getFillId());
			if (group.getOverlayFillId() > 0 && shadings.containsKey(group.getOverlayFillId()))
			{
				shading = GradientHelper.mergeShading(shading, shadings.getValue(group.getOverlayFillId()));
			}

			context.setShading(shading);
		}

		TextRenderer renderer = context.getRenderer();

		if (group.getPatternId() > 0)
		{
			final Dictionary2<Integer, Pattern2> patterns = document.getPatterns();
			if (patterns.containsKey(group.getPatternId()))
			{
				final Pattern2 pattern = patterns.getValue(group.getPatternId());
				final Pen pen = BrushConverter.convertPattern(pattern, renderer.getTransform());
				// Pattern mode follows the pattern's type, and any other type turns it off.
				renderer.setPatternMode((pattern.getType() == 50));
				renderer.setPen(pen);
			}
		}

		// For documents below version 400 the pen is set to opaque black, replacing any pattern
		// pen set above.
		if (document.getVersion() < 400)
		{
			renderer.setPen(new Pen(Color2.ARGB_FF000000));
		}

		// Opacity is scaled by 100 before the byte conversion; for example, 0.5 gives 50.
		context.setOpacity(ValueConverter.doubleToByteMasked(group.getOpacity() * 100.0));
	}
}
