/*
 * Iterates over a list of the collection's element references copied at construction, so later
 * adds or removals on the source do not change what it yields; removal through the iterator is
 * refused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.iterators;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 Read-only iterator over a snapshot of a collection.
 */
public class CollectionIterator<TValue> implements Iterator<TValue>
{
	private List<TValue> items = new LinkedList<TValue>();
	/**
	 * -1 means nothing returned yet: hasNext tests position + 1, so the first next()
	 * pre-increments to index 0.
	 */
	private int position = -1;

	public CollectionIterator(Collection<TValue> list)
	{
		for (TValue value : list)
			items.add(value);
	}

	@Override
	public boolean hasNext()
	{
		if (items.size() == 0)
			return false;

		return position + 1 < items.size();
	}

	@Override
	public TValue next()
	{
		if (hasNext())
			return items.get(++position);
		else
			throw new InvalidOperationException2();
	}

	@Override
	public void remove()
	{
		throw new NotSupportedException3();
	}
}
