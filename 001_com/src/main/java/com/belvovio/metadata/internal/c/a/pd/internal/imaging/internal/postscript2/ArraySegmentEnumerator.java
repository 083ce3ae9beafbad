package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class ArraySegmentEnumerator<T> implements ResettableIterator<T>
{
	private final ArraySegment<T> segment;

	private int index;

	/** 
	 Initializes a new instance of the class.
	 
	 @param subArray The sub array object used for enumeration.
	 @exception ArgumentNullException if subArray is null
	*/
	public ArraySegmentEnumerator(ArraySegment<T> subArray)
	{
		if (subArray == null)
		{
			throw new ArgumentNullException("subArray");
		}

		this.segment = subArray;
		this.reset();
	}

	/** 
	 Gets the current element in the collection.
	 
	 The element in the collection at the current position of the enumerator.
	*/
	@Override
	public final T next()
	{
		// next does not advance. hasNext moves the position, so every next call must follow a
		// hasNext call.
		return this.segment.getItem(this.index);
	}

	/** 
	 Advances the enumerator to the next element of the collection.
	 
	 {@code false} if the enumerator has passed the end of the collection.
	*/
	@Override
	public final boolean hasNext()
	{
		// hasNext has a side effect: each call skips one element. Calling it twice in a row loses
		// an item.
		this.index++;
		return this.index < this.segment.getCount();
	}

	/** 
	 Sets the enumerator to its initial position, which is before the first element in the collection.
	*/
	@Override
	public final void reset()
	{
		// Starting at -1 makes the first hasNext call land on index 0.
		this.index = -1;
	}

	@Override
	public final void dispose()
	{
	}

	/**
	 * Not supported.
	 */
	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
