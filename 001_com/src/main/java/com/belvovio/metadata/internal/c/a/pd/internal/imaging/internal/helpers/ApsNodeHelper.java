package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;

/**
 * Static helpers for walking sibling nodes in the shape tree; it has no instances.
 */
public final class ApsNodeHelper {

    /**
     * Determines whether the node that follows the given one in its parent has a link.
     *
     * @param apsNode Node in the APS tree.
     * @return <c>true</c> when the following node has a link.
     */
    public static boolean isLinked(IStyledShape apsNode) {
        if (apsNode == null) {
            throw new ArgumentNullException("apsNode");
        }

        // The cast assumes every IStyledShape passed in is also a DrawingElement; any other
        // implementation throws ClassCastException here.
        DrawingElement element = (DrawingElement) apsNode;
        GroupShape parent = ValueConverter.tryCast(element.getParent(), GroupShape.class);
        // A node with no parent, or whose parent is not a GroupShape, has no following sibling and
        // so is never linked.
        if (parent == null) {
            return false;
        }

        // A following sibling that is not an IStyledShape counts as not linked, as does the last
        // child.
        IStyledShape following = ValueConverter.tryCast(findNextNode(parent, element), IStyledShape.class);
        return following != null && following.getLink() != null;
    }

    /**
     * Returns the node that follows the provided one inside the parent collection.
     *
     * @param parent Parent collection.
     * @param node   Current node.
     * @return Following element or <c>null</c>.
     */
    private static DrawingElement findNextNode(GroupShape parent, DrawingElement node) {
        // The linear scan uses equals, so the first child equal to the node is taken as its
        // position even when duplicates exist.
        int index = 0;
        while (index < parent.getChildCount()) {
            // The bounds test keeps the last child from reading past the end; a match there yields
            // null.
            if (parent.getChild(index).equals(node) && index < parent.getChildCount() - 1) {
                return parent.getChild(index + 1);
            }

            index++;
        }

        return null;
    }

    private ApsNodeHelper() {
    }
}
