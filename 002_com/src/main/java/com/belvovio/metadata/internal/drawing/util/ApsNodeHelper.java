/*
 * Tells whether the node right after a given path node among its parent's children carries an
 * appearance stream. The parent's children are scanned for the node; a node without a ParentNode
 * parent, the last child, or a following child that is not a VisualNode all give false.
 */
package com.belvovio.metadata.internal.drawing.util;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.apsnodes.ParentNode;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.apsnodes.PathNode;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.apsnodes.VisualNode;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.conversion.ObjectConverter;

public final class ApsNodeHelper
{
    public static boolean hasAppearanceStream(VisualNode apsNode)
    {
        if (apsNode == null)
            throw new ArgumentNullException("apsNode");

        // The cast throws ClassCastException for a VisualNode that is not a PathNode.
        final PathNode pathNode = (PathNode)apsNode;
        final ParentNode parentNode = ObjectConverter.castTo(pathNode.getParent(), ParentNode.class);
        if (parentNode == null)
            return false;

        final VisualNode nextNode = ObjectConverter.castTo(findNextNode(parentNode, pathNode), VisualNode.class);
        if (nextNode == null)
            return false;

        return nextNode.getAppearanceStream() != null;
    }

    private static PathNode findNextNode(ParentNode parentNode, PathNode pathNode)
    {
        // Linear scan using equals; with 3 children and the node at index 2, the loop breaks and
        // null is returned, as it is when the node is not found.
        for (int i =0; i < parentNode.getCount(); i++)
        {
            final PathNode node = parentNode.getChild(i);
            if (node.equals(pathNode))
            {
                if (i < parentNode.getCount() - 1)
                    return parentNode.getChild(i + 1);

                break;
            }
        }

        return null;
    }
}
