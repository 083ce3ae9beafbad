/*
 * Wraps a StringCollection's iterator and casts each element to String. Removal is refused, and
 * reset rewinds the underlying iterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.specialized;

import com.belvovio.metadata.internal.c.a.pd.internal.iterators.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;

public class StringEnumerator
{
	private EnumerableSource enumerator;
	
	/**
	 * Package-private, so only code in this package can create one.
	 */
	StringEnumerator(StringCollection collection)
	{
		enumerator = collection.iterator();
	}
	
	public String next()
	{
		// An element that is not a String makes this cast throw ClassCastException.
		return (String)(enumerator.next());
	}
	
	public void remove()
	{
		throw new NotSupportedException();
	}
	
	public boolean hasNext()
	{
		return enumerator.hasNext();
	}
        
        public void reset()
        {
            enumerator.reset();
        }

}
