/*
 * Finds shapes that carry a transform inside a group and replaces each one with a new group once
 * the whole document has been visited. enterGroup and exitGroup keep the innermost group in
 * currentPath, with the enclosing groups on a stack. visitShape records the parent, the shape and
 * a replacement whose content ApsGeometry builds from the transform and the shape's bounds. The
 * swaps wait for visitDocumentEnd, so no child list changes while the visitor is still walking it.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.vendor.render.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.Drawable;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.Node;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.NodeGroup;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.NodeVisitor;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.ShapeGroup;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.SvgDocument;
import com.belvovio.metadata.internal.vendor.render.engine.ms.System.Disposable;

import java.util.ArrayDeque;
import java.util.Iterator;

public class ApsPathCollector extends NodeVisitor {
    private NodeGroup currentPath = null;
    private ArrayDeque<NodeGroup> outerPaths = new ArrayDeque<NodeGroup>();
    /**
     * Each entry is {parent group, original shape, replacement group}, kept in visiting order.
     */
    private ItemList<Node[]> pendingTransforms = new ItemList<Node[]>();

    @Override
    public void visitDocumentEnd(SvgDocument document) {
        Iterator iterator = pendingTransforms.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Node[] transforms = (Node[]) iterator.next();
                // Removal and addition act on the recorded parent, not on whichever group is
                // current at the end.
                transforms[0].removeChild(transforms[1]);
                transforms[0].addChild(transforms[2]);
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Cleared so that a visitor reused for another document does not replay old swaps.
        pendingTransforms.clear();
    }

    @Override
    public void enterGroup(NodeGroup path) {
        // The outer group is saved only when one exists, so the stack never holds null. When the
        // outermost group exits, poll returns null and currentPath becomes null.
        if (currentPath != null)
            outerPaths.push(currentPath);
        currentPath = path;
    }

    @Override
    public void exitGroup(NodeGroup path) {
        // The enclosing group, if any, becomes current again.
        currentPath = outerPaths.poll();
    }

    @Override
    public void visitShape(ShapeGroup group) {
        // Shapes without a transform, or outside every group, are left unchanged.
        if (group.getTransform() != null && currentPath != null) {
            NodeGroup transform = new NodeGroup();
            // Bounds are taken from the shape as visited, before any swap is applied.
            RectF area = ApsGeometry.getBounds((Drawable) group).copy();
            transform.setContent(ApsGeometry.createTransform(group.getTransform(), area.copy()));

            pendingTransforms.addItem(new Node[] { currentPath, group, transform });
        }
    }
}
