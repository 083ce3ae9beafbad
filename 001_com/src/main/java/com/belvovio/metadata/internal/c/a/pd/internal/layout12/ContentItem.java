/*
 * A line item that also keeps the format collection it was built with, plus optional links to a
 * parent content node and a target. hasLink is true when either link is set, and hasParent is true
 * only for the parent link.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.ContentTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;

public class ContentItem extends LineItem {
    private ContentNode parent = null;
    private ContentTarget target = null;
    /**
     * Format given at construction; it can be read back but has no setter.
     */
    private IntegerCollection owner = null;

    public ContentItem(int width, IntegerCollection format, LayoutPositionRef anchor, boolean synthetic) {
        super(width, anchor, synthetic);
        this.owner = format;
    }

    public ContentTarget getTarget() {
        return target;
    }

    public void setTarget(ContentTarget value) {
        target = value;
    }

    public IntegerCollection getOwner() {
        return owner;
    }

    public ContentNode getParent() {
        return parent;
    }

    public void setParent(ContentNode parent) {
        this.parent = parent;
    }

    public boolean hasLink() {
        return parent != null || target != null;
    }

    public boolean hasParent() {
        return parent != null;
    }
}
