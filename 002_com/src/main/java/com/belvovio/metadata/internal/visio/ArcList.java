/*
 * Keeps the ArcTo segments of one owning scope. Adding a segment first re-parents its node to that
 * owner, and findArc scans the list for a segment index.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;

import java.util.ArrayList;

public class ArcList extends CollectionBase {
    private NamedScope owner;

    ArcList(NamedScope owner) {
        this.owner = owner;
    }

    int indexOfArc(ArcTo arcTo) {
        // The node is re-parented before it is stored, so every stored arc sits under this list's
        // owner.
        arcTo.getNode().setParent(this.owner);
        return CollectionUtil.add(getList(), arcTo);
    }

    /**
     * Linear scan that returns the first arc whose getIndex equals seg_idx, or null when none
     * matches or the list is empty.
     */
    ArcTo findArc(int seg_idx) {
        ArcTo found = null;

        for (final ArcTo item : (ArrayList<ArcTo>) getList()) {
            if (item.getIndex() == seg_idx) {
                found = item;
                break;
            }
        }

        return found;
    }
}
