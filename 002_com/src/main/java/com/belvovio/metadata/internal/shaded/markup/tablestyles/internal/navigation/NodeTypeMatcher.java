/*
 * Decides whether a node's type is selected by a bit mask, in which the bit value 1 << (n - 1)
 * selects node type n for types 1 to 12.
 */
package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeFlags;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;

class NodeTypeMatcher
{
    /**
     * Checks whether the node's type is selected by the given bit mask.
     */
    static boolean matches(CssSibling node, int type)
    {
        // When every bit of NodeFlags.ANY is set, the node is accepted whatever its type,
        // including types outside 1 to 12.
        if ((type & NodeFlags.ANY) == NodeFlags.ANY)
        {
            return true;
        }
        // Example: a mask of 5 has bits 1 and 4 set, so it accepts node types 1 and 3 and rejects
        // the rest.
        if ((type & 1) == 1 && node.getNodeType() == 1)
        {
            return true;
        }
        if ((type & 2) == 2 && node.getNodeType() == 2)
        {
            return true;
        }
        if ((type & 4) == 4 && node.getNodeType() == 3)
        {
            return true;
        }
        if ((type & 8) == 8 && node.getNodeType() == 4)
        {
            return true;
        }
        if ((type & 0x10) == 16 && node.getNodeType() == 5)
        {
            return true;
        }
        if ((type & 0x20) == 32 && node.getNodeType() == 6)
        {
            return true;
        }
        if ((type & 0x40) == 64 && node.getNodeType() == 7)
        {
            return true;
        }
        if ((type & 0x80) == 128 && node.getNodeType() == 8)
        {
            return true;
        }
        if ((type & 0x100) == 256 && node.getNodeType() == 9)
        {
            return true;
        }
        if ((type & 0x200) == 512 && node.getNodeType() == 10)
        {
            return true;
        }
        if ((type & 0x400) == 1024 && node.getNodeType() == 11)
        {
            return true;
        }
        if ((type & 0x800) == 2048 && node.getNodeType() == 12)
        {
            return true;
        }
        // No selected bit matched the node's type, or the type is outside 1 to 12.
        return false;
    }
}
