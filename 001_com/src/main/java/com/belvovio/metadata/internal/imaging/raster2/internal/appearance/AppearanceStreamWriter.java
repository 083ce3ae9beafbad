/*
 * Writes a node tree as one document whose root is named "Aps", walking it depth-first. The shared
 * context picks a handler for each node to write it. A container's children are written
 * recursively after the handler's output and before the node's closing element, so they nest
 * inside their parent.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

public class AppearanceStreamWriter {
	private AppearanceContext context;

	public AppearanceStreamWriter(AppearanceContext context) {
		this.context = context;
	}

	public void writeAppearance(Node node) {
		this.context.getWriter().writeStartDocument("Aps");

		writeAnnotation(node);

		this.context.getOutput().flush();
		this.context.getWriter().writeEndDocument();
	}

	public void writeAnnotation(Node node) {
		this.context.getHandler(node).write(node, this.context);

		ContainerNode container = ColorMath.as(node,
				ContainerNode.class);

		if (container != null) {
			writeChildren(container);
		}

		this.context.getWriter().writeEndElement();
	}

	/**
	 * Children are visited in index order, from 0 to getChildCount() - 1, so the output order
	 * matches the child order.
	 */
	private void writeChildren(ContainerNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			writeAnnotation(node.getChild(i));
		}
	}
}
