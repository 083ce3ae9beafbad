/*
 * Buffered iterator that yields exactly one given node: the first time hasNext runs past the
 * buffer, it appends the item, and after that the buffer only ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class SingleItemIterator extends BufferedNodeIterator
{
    private LayoutNode item;
    private boolean emitted = false;

    public SingleItemIterator(LayoutParent parent, LayoutNode item)
    {
        super(parent);
        this.buffer = new List<>(10);
        this.item = item;
    }

    @Override
    public boolean hasNext()
    {
        return this.cursor < this.buffer.size() ? true : this.supplyItem(this.cursor);
    }

    protected boolean supplyItem(int index)
    {
        // The emitted flag stops the item from being appended twice when hasNext is called
        // repeatedly.
        if (!this.emitted)
        {
            this.buffer.addItem(this.item);
            this.emitted = true;
        }

        return index < this.buffer.size();
    }
}
