/*
 * Returns one cached array per requested size, so repeated getArray calls with the same size
 * return the same instance. With a filler, each new array copies its first slots from a shared
 * buffer grown by ensureCapacity, so the filler runs only for slots beyond the largest size
 * requested so far. release drops the cache and the buffer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.strategies;

import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.helpers.values.ValueFiller;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.types.TypeUtils;

import java.lang.reflect.Array;

class CachedArrayStrategy<T> extends ArrayStrategy<T>
{
	/**
	 * Maps each requested size to the array first created for it.
	 */
	private final IntKeyDictionary<Object> cache = new IntKeyDictionary<Object>();
	/**
	 * Grows to the largest size requested while a filler is set; holds the filled values new
	 * arrays copy from.
	 */
	private Object buffer;

	public CachedArrayStrategy(Class<T> type, ValueFiller<T> filler)
	{
		super(type, filler);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RetT> RetT getArray(int size)
	{
		// A negative size throws OutOfMemoryError before the cache is consulted.
		if (size < 0)
		{
			throw new OutOfMemoryError();
		}
		else if (cache.containsKey(size))
		{
			// Reuse the array created earlier for this size.
			return (RetT) cache.get(size);
		}
		else
		{
			Object result;

			if (filler != null)
			{
				// A request of 3 after one of 5 does not grow the buffer; it copies the existing
				// first 3 values.
				buffer = ensureCapacity(buffer, size);
				result = Array.newInstance(elementType, size);
				SystemArray.copyArray(buffer, 0, result, 0, size);
			}
			else
			{
				result = TypeUtils.createArray(elementType, new int[]{size});
			}

			cache.add(size, result);
			return (RetT) result;
		}
	}

	@Override
	public void release()
	{
		// Later calls with any size build new arrays.
		cache.clear();
		buffer = null;
	}
}
