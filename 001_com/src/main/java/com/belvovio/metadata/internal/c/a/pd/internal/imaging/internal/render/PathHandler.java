/*
 * Supplies ClipHandler with a path built from a path node's points and flags; nothing needs
 * undoing after the node's children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion.TextLayoutUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.GeometryBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Path2;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.Point2D2;

public class PathHandler extends ClipHandler
{
	@Override
	public void endNode(TextRenderContext context, Node2 node)
	{
	}

	@Override
	protected GraphicsPath createShape(Node2 node, TextRenderContext context)
	{
		// Non-path nodes and null or empty point arrays yield null, so ClipHandler draws nothing
		// for such a node.
		final Path2 path = ValueConverter.tryCast(node, Path2.class);
		if (path == null)
		{
			return null;
		}

		Point2D2[] points = path.getPoints();
		if (points == null)
		{
			return null;
		}

		if (points.length == 0)
		{
			return null;
		}

		return TextLayoutUtils.convertPathToGeometry(GeometryBuilder.buildPath(points, path.getPathFlags()));
	}
}
