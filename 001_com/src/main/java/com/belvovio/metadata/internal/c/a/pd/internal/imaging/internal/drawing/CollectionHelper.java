/*
 * Static helpers over ObjectList, Enumerable, arrays and Iterable: in-place rotation, copying to
 * an Object array, first-match search that writes into a one-slot out array, an existence test,
 * and per-item visiting. Each public method rejects a null collection with ArgumentNullException
 * carrying COLLECTION_NAME. The search, existence and visit methods also reject a null predicate
 * or visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Iterator;

public final class CollectionHelper {

	/**
	 * Each pass moves the last item to the front, so [a, b, c] with places 1 becomes [c, a, b].
	 * Places of zero or less leave the list untouched, and places equal to the size restore the
	 * original order.
	 */
	public static <T> void rotateRight(ObjectList<T> collection, int places)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		int lastIndex = collection.size() - 1;
		for (int i = 0; i < places; i++)
		{
			Object temp = collection.get_Item(lastIndex);
			collection.removeAt(lastIndex);
			collection.insertItem(0, (T)temp);
		}
	}

	public static <T> void rotateLeft(ObjectList<T> collection, int places)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		int lastIndex = collection.size() - 1;
		for (int i = 0; i < places; i++)
		{
			Object temp = collection.get_Item(0);
			collection.removeAt(0);
			// After removeAt(0) the list holds lastIndex items, so inserting at lastIndex appends
			// to the end; [a, b, c] with places 1 becomes [b, c, a].
			collection.insertItem(lastIndex, (T)temp);
		}
	}

	public static Object[] toArray2(Enumerable<Object> collection)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		return new ObjectList<Object>(collection).toArray(new Object[0]);
	}

	/**
	 * Scans in array order and stores the first element the predicate accepts in result[0],
	 * returning true. With no match it stores an instance made by TypeCast.createInstance from
	 * typeHandle and returns false.
	 */
	public static <T> boolean findFirst(Class<T> typeHandle, T[] collection, Functions.Func1Result<T, Boolean> predicate, T[] result)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		if (predicate == null)
		{
			throw new ArgumentNullException("predicate");
		}
		for (Object element : collection)
		{
			if (predicate.invoke((T)element))
			{
				result[0] = (T)element;
				return true;
			}
		}
		result[0] = (T)TypeCast.createInstance(typeHandle);
		return false;
	}

	/**
	 * Same contract as findFirst, over any Iterable.
	 */
	public static <T> boolean findFirstInIterable(Class<T> typeHandle, Iterable<T> collection, Functions.Func1Result<T, Boolean> predicate, T[] result)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		if (predicate == null)
		{
			throw new ArgumentNullException("predicate");
		}
		for (Object element : collection)
		{
			if (predicate.invoke((T)element))
			{
				result[0] = (T)element;
				return true;
			}
		}
		result[0] = (T)TypeCast.createInstance(typeHandle);
		return false;
	}

	/** 
	 Check whether an element satisfying the predicate exists in the collection.
	*/
	public static <T> boolean exists(Enumerable<T> collection, Functions.Func1Result<T, Boolean> predicate)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		if (predicate == null)
		{
			throw new ArgumentNullException("predicate");
		}
		Iterator<T> enumerator = collection.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				if (predicate.invoke(enumerator.next()))
				{
					return true;
				}
			}
		}
		finally
		{
			// This runs in finally, so a Disposable iterator is disposed on an early true, at the
			// normal end, or when the predicate throws.
			if (TypeCast.isEnumeratorOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
		return false;
	}

	/** 
	 Visit each item in the collection.
	*/
	public static <T> void forEachItem(Iterable<T> collection, ElementConsumer<T> visit)
	{
		if (collection == null)
		{
			throw new ArgumentNullException(COLLECTION_NAME);
		}
		if (visit == null)
		{
			throw new ArgumentNullException("visit");
		}
		for (Object item : collection)
		{
			visit.accept((T)item);
		}
	}

	private CollectionHelper()
	{
	}

	private static final String COLLECTION_NAME = "collection";
}
