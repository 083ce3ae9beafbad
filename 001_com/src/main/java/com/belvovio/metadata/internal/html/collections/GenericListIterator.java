/*
 * Walks an IGenericList from its last item to its first, with hasNext doing the stepping and next
 * only reading at the current index.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class GenericListIterator<T> implements IEnumerator2<T> {
    private IGenericList<T> list;
    private int index;

    public GenericListIterator(IGenericList<T> list) {
        this.list = list;
        this.index = list.size();
    }

    @Override
    public void dispose() {
        this.list = null;
    }

    /**
     * Decrements before returning true, so for a list of size 3 successive calls land on indices
     * 2, 1, 0 and the fourth returns false; call it before each next.
     */
    @Override
    public boolean hasNext() {
        if (this.index > 0) {
            this.index--;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reset() {
        this.index = this.list.size();
    }

    @Override
    public T next() {
        return this.list.get_Item(this.index);
    }

    public int currentIndex() {
        return this.index;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
