/*
 * Base for layout nodes that point back to an owning LayoutItem2 and reach that owner's next
 * layout through it. The predicates subclasses may override default to a plain node: it cannot
 * split, is not a float, footnote or paginated, and is visible. The NodeEntry methods are final,
 * so every subclass is its own block, has no link, is always layoutable and is never skipped.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry;

public abstract class LayoutNodeBase implements NodeEntry {
    private LayoutItem2 owner;

    public LayoutNodeBase(LayoutItem2 owner) {
        this.owner = owner;
    }

    public final LayoutItem2 getOwner() {
        return this.owner;
    }

    public final void setOwner(LayoutItem2 owner) {
        this.owner = owner;
    }

    /**
     * Returns null when no owner is set; otherwise returns whatever the owner reports as its next
     * layout.
     */
    public final LayoutItem getOwnerLayout() {
        if (this.owner != null) {
            return this.owner.getNextLayout();
        }
        return null;
    }

    public boolean canSplit() {
        return false;
    }

    public boolean isFloat() {
        return false;
    }

    public boolean isFootnote() {
        return false;
    }

    public boolean isPaginated() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    @Override
    public final LayoutNodeBase getBlock() {
        return this;
    }

    @Override
    public final NodeList2 getLink() {
        return null;
    }

    @Override
    public final boolean isLayoutable() {
        return true;
    }

    @Override
    public final boolean isSkipped() {
        return false;
    }
}
