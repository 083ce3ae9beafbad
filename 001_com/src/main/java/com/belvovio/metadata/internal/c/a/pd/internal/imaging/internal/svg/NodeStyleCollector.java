/*
 * Render node that merges the paths of all its descendant render nodes into one GraphicsPath and
 * returns it wrapped in a ClipRegion. snapshot walks its own children through collectStyleInto,
 * which applies each node's transforms to that node's path before appending it. The merged path is
 * cached and reused while dirty stays false. The node's own getPath returns a separate path that
 * starts empty, and getKind reports kind 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;

import java.util.Iterator;

/**
 * Collects the paths of child render nodes into one GraphicsPath.
 */
public class NodeStyleCollector extends RenderNode {
	/**
	 * Starts true so that the first snapshot call builds the merged path; snapshot clears it after
	 * each rebuild.
	 */
	private boolean dirty = true;
    private GraphicsPath cachedStyle = null;

    /**
     * Recursively collect the paths of the given node and its children into the provided graphicsPath.
     */
    private void collectStyleInto(RenderNode node, GraphicsPath graphicsPath) {
        if (node == null)
            return;

        // A node without a path adds nothing itself, but its children are still visited below.
        if (node.getPath() != null) {
            // nodes of kind 0 use fill mode 1, all others fill mode 0
            graphicsPath.setFillMode(node.getKind() == 0 ? 1 : 0);
            GraphicsPath nodePath = node.getPath();
            if (node.transforms != null) {
                Iterator iterator = node.transforms.iterator();
                while (iterator.hasNext()) {
                    Matrix2 clipTransform = (Matrix2) ((DictionaryEntry2) iterator.next()).getValue();
                    nodePath.transform(clipTransform);
                }
            }
            graphicsPath.addPath(nodePath, false);
        }

        // Children are visited after the node's own path, so the merged path is in pre-order: the
        // parent first, then each child subtree in iteration order.
        Iterator iterator = node.children.getChildren().iterator();
        while (iterator.hasNext()) {
            collectStyleInto((RenderNode) iterator.next(), graphicsPath);
        }
    }

    public ClipRegion snapshot(RenderNode currentNode) {
        // Rebuild the cached path when it is missing or marked dirty.
        if (cachedStyle == null || dirty) {
            cachedStyle = new GraphicsPath();
            Iterator iterator = children.getChildren().iterator();
            while (iterator.hasNext()) {
                collectStyleInto((RenderNode) iterator.next(), cachedStyle);
            }

            dirty = false;
        }

        return new ClipRegion(cachedStyle);
    }

    private final int fillRule = FillRule.NON_ZERO;
    private final GraphicsPath style;

    @Override
    public int getKind() {
        // Because this is kind 0, collectStyleInto sets fill mode 1 when this collector is nested
        // under another collector.
        return 0;
    }

    @Override
    public GraphicsPath getPath() {
        return style;
    }

    public NodeStyleCollector() {
        style = new GraphicsPath();
    }
}
