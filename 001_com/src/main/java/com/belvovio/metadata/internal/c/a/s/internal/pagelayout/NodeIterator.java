/*
 * Walks a NodeSequence's child list by index as a ListIterator, moving forward and backward and
 * removing the element just before the index. add and set always throw, and the Object-typed
 * interface methods cast or delegate to the typed ones.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.List;
import com.belvovio.metadata.internal.core.runtime.system.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.runtime.system.internal.lists.ListIterator;

public class NodeIterator implements ListIterator
{
	protected List<NodeSequence> items;
	private NodeSequence source;
	protected int index = 0;
	
	public NodeIterator(NodeSequence source)
	{
		this.source = source;
		items = source.getChildren();
	}
	
	@Override
	public boolean hasNext()
	{
		// True when the index is inside the list or the source reports a child at that index; next
		// itself reads only from the list and throws past its size.
		return index < items.size() || source.hasChildAt(index);
	}
	
	@Override
	public final boolean hasPrevious()
	{
		return index > 0;
	}
	
	public final NodeSequence previous()
	{
		if (index > 0)
		{
			return items.get_Item(--index);
		}
		throw new StructuredStorageException();
	}
	
	public final NodeSequence next()
	{
		if (index < items.size())
		{
			return items.get_Item(index++);
		}
		throw new StructuredStorageException();
	}
	
	@Override
	public final void remove()
	{
		// Deletes the element before the index and steps back, e.g. after two next calls the index
		// drops from 2 to 1 and the second element is gone; at index 0 it throws instead.
		if (index > 0)
		{
			items.removeAt(--index);
		}
		else
		{
			throw new StructuredStorageException();
		}
	}
	
	public final void add(NodeSequence obj)
	{
		throw new StructuredStorageException("LMiter doesn't support add");
	}
	
	public final void set(NodeSequence obj)
	{
		throw new StructuredStorageException("LMiter doesn't support set");
	}
	
	@Override
	public final int nextIndex()
	{
		return index;
	}
	
	@Override
	public final int previousIndex()
	{
		// Gives -1 before the first next call.
		return index - 1;
	}
	
	@Override
	public void addElement(Object obj)
	{
		add((NodeSequence)obj);
	}
	
	@Override
	public void setElement(Object obj)
	{
		set((NodeSequence)obj);
	}
	
	@Override
	public Object previousElement()
	{
		return previous();
	}
	
	@Override
	public Object nextElement()
	{
		return next();
	}
}
