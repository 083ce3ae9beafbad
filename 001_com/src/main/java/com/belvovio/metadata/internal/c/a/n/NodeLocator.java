/*
 * Computes where a node sits inside its parent. The node is stacked below its previous siblings,
 * starting at the parent's top-left margins, and then shifted horizontally for alignment. Nodes
 * placed directly on a Page skip this and use their own offsets instead.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.drawing.PointF2;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.formats.notes.model.internal.runtime.Arithmetic;

/**
 A helper class to locate node.
 */
class NodeLocator {
    /**
     Gets the position of the node within its parent.
     */
    public static PointF2 getNodePosition(final Node node) {
        // result is mutated through setX and setY below, so it starts from copy() of EMPTY rather
        // than the shared constant.
        PointF2 result = PointF2.EMPTY.copy();
        if (node.getInternalParentNode() != null) {
            Margins margins = node.getInternalParentNode().getMargins();
            result = new PointF2(margins.getLeft(), margins.getTop());
        }

        Node current = node;
        // Each earlier sibling adds its outer height; with a top margin of 10 and siblings of
        // height 20 and 30, y becomes 60.
        while ((current = current.getInternalPreviousSibling()) != null) {
            result.setY(result.getY() + current.getOuterSize().getHeight());
        }

        // A zero parent width skips alignment. With parent width 200 and node width 120, case 1
        // adds 40 and case 2 adds 80; the max with 0 keeps a wider node from moving left.
        if (node.getInternalParentNode() != null && !FloatCompare.areEqual(node.getInternalParentNode().getInnerSize().getWidth(), 0)) {
            switch (node.getAlignment()) {
                case 1:
                    float availableSpace = Math.max(0, (node.getInternalParentNode().getInnerSize().getWidth() - node.getInnerSize().getWidth()) / 2f);
                    result.setX(result.getX() + availableSpace);
                    break;
                case 2:
                    availableSpace = Math.max(0, node.getInternalParentNode().getInnerSize().getWidth() - node.getInnerSize().getWidth());
                    result.setX(result.getX() + availableSpace);
            }

        }

        return result;
    }

    /**
     Gets the position of a page child node; offsets apply directly on a page.
     */
    public static <T extends Node & IPageChildNode> PointF2 getPageNodePosition(T node) {
        if (node.getParentNode() != null && Arithmetic.is(node.getParentNode(), Page.class)) {
            Margins margins = node.getInternalParentNode().getMargins();
            // On a page, the node's offsets are added to the page margins; sibling stacking and
            // alignment do not apply.
            return new PointF2(node.getHorizontalOffset() + margins.getLeft(), node.getVerticalOffset() + margins.getTop());
        }

        return getNodePosition(node);
    }
}
