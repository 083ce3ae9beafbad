/*
 * A span node of node type 4 that lives in a NodeTree parent, which answers the index, author,
 * previous, next and root queries, so setParent must come before those calls. The Portion is
 * created lazily from the root's parent node and is cached; setNode can replace it. Deep cloning
 * is allowed only when its flag is set.
 */
package com.belvovio.metadata.internal.styles;

class SpanComment extends ContentNode
{
    /**
     * Gates deepClone and is copied onto the clone, so the clone can be cloned in turn.
     */
    private boolean deepCloneAllowed;
    private NodeTree parent;
    private Portion node;
    private int index;
    private boolean flagged;

    SpanComment()
    {
        super(0);
    }

    @Override
    final boolean isSpan()
    {
        return true;
    }

    @Override
    final int getNodeType()
    {
        return 4;
    }

    @Override
    final int computeIndex()
    {
        // Asks the parent tree for the position; this is separate from the stored index field.
        return parent.indexOf(this);
    }

    @Override
    final CharRun deepClone()
            throws Exception
    {
        if (!deepCloneAllowed)
        {
            throw new IllegalStateException("Deep clone of SpanComment is not allowed.");
        }
        SpanComment copy = new SpanComment();
        copyInto(copy);
        // The clone gets its own NodeTree holding only itself, so it becomes its own root with no
        // link to the original's siblings.
        copy.parent = new NodeTree();
        copy.parent.addNode(copy, 1);
        copy.deepCloneAllowed = (this.deepCloneAllowed);
        copy.index = this.index;
        ((NodeCloner)getNode()).attach(copy);
        return copy;
    }

    @Override
    final Portion getNode()
    {
        if (node == null && this.getContentNode() != null)
        {
            if (!this.getContentNode().contentInfo().isEmpty() && !this.getContentNode().contentInfo().isLocked()
                    && this.getContentNode().contentInfo().getFormat() != 5 && this.getContentNode().contentInfo().getFormat() != 3)
            {
                this.getContentNode().contentInfo().getFormat();
            }
            this.isRoot();
            // Needs a parent whose root has a parent node with a content node; the Portion is
            // cached so later calls return it directly.
            node = parent.getRoot().getParentNode().getContentNode().createPortion();
        }
        return node;
    }

    @Override
    final void setNode(Portion value)
    {
        node = value;
    }

    final String getAuthor()
    {
        return parent.getAuthorInfo().getName();
    }

    final int getIndex()
    {
        return index;
    }

    final void setIndex(int index)
    {
        this.index = index;
    }

    final SpanComment getPrevious()
    {
        return parent.getPrevious();
    }

    final SpanComment getNext()
    {
        return parent.getNext();
    }

    final SpanComment getRoot()
    {
        return parent.getRoot();
    }

    final boolean isRoot()
    {
        return this == parent.getRoot();
    }

    final NodeTree getParent()
    {
        return parent;
    }

    final void setParent(NodeTree value)
    {
        parent = value;
    }

    final boolean isDeepCloneAllowed()
    {
        return deepCloneAllowed;
    }

    final void setDeepCloneAllowed(boolean value)
    {
        deepCloneAllowed = value;
    }

    final boolean isFlagged()
    {
        return flagged;
    }

    final void setFlagged(boolean value)
    {
        flagged = value;
    }
}
