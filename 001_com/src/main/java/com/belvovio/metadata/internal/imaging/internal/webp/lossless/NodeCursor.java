/*
 * Walks a linked chain of PixOrCopyBlock nodes one element at a time, using each node's data
 * accessor and count. A caller calls moveNext to load the element at the current index, reads it
 * through getCurrent, then calls advance. moveNext returns false once the chain is exhausted or
 * the slot holds null.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayAccessor;

public class NodeCursor
{
    private PixOrCopyBlock node;
    private int index;
    private int count;
    private ArrayAccessor<PixOrCopy> nodeIterator;
    private PixOrCopy current;

    /**
     * A block without a head leaves nodeIterator null, so the first moveNext returns false.
     */
    NodeCursor(Block block) {
        this.node = block.getHead();
        if (block.getHead() != null)
        {
            nodeIterator = node.getData();
            count = node.getCount();
        }
        else{
            nodeIterator = null;
            count = 0;
        }
    }

    final PixOrCopy getCurrent()
    {
        return current;
    }

    final void setCurrent(PixOrCopy value)
    {
        current = value;
    }

    void advance() {
        // Uses a pre-increment: with count 3, the third advance makes index 3, so the cursor
        // switches to the next node and index restarts at 0.
        if(++index == count)
        {
            loadNextNode();
        }
    }

    boolean moveNext() {
        if(nodeIterator != null)
        {
            this.current = nodeIterator.getElement(index);
            return this.current != null;
        }
        else {
            return false;
        }
    }

    private void loadNextNode() {
        PixOrCopyBlock n = node.getNext();
        nodeIterator = (n == null) ? null : n.getData();
        count = (n == null) ? 0 : n.getCount();
        node = n;
        index = 0;
    }
}
