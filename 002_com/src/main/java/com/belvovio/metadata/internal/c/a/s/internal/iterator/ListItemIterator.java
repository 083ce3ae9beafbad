/*
 * Walks a list from its last item to its first. hasNext lowers the index before returning true, so
 * each next must follow a successful hasNext. For a size of 3 the calls read items 2, 1 and 0, and
 * after that hasNext returns false.
 */
package com.belvovio.metadata.internal.c.a.s.internal.iterator;

import com.belvovio.metadata.internal.core.engine.common.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.core.engine.common.Collections.Generic.Enumerator;

/// <summary>
/// List enumerator class.
/// <typeparam name="T">Type of item</typeparam>
/// </summary>
public class ListItemIterator<T> implements Enumerator<T> {
    private Collection2<T> list;
    private int index;

    public ListItemIterator(Collection2<T> elements) {
        this.list = elements;
        index = list.size();
    }

    @Override
    public final void dispose() {
        list = null;
    }

    @Override
    public final boolean hasNext() {
        if (index > 0) {
            index--;
            return true;
        }

        return false;
    }

    @Override
    public final void reset() {
        // Rewinds to one past the last item, the same start that the constructor sets.
        index = list.size();
    }

    @Override
    public final T next() {
        return list.get_Item(index);
    }

    public final int getIndex() {
        return index;
    }

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
