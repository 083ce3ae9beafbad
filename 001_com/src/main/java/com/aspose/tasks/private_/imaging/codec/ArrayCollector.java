/*
 * Copies the items of an ItemSource into a new array of the given element class, either all of
 * them (toArray) or only those a filter accepts (filteredToArray). The filtered path first gathers
 * the matches into an ItemList and then passes that list to toArray, so the array is sized from
 * the list rather than from the original source. Both loops dispose the iterator in a finally
 * block when it is Copyable, so it is released even if the filter or the copy throws.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ItemSource;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.iteration.ItemCollection;
import com.aspose.tasks.private_.iteration.ItemIterator;
import com.aspose.tasks.private_.lang.ColorRounding;
import java.util.Iterator;

public class ArrayCollector
{

	public static int countItems(ItemCollection vItr)
	{
		int count = 0;
		// A null collection counts as zero items.
		if (vItr == null)
		{
			return count;
		}

		for (ItemIterator iterator = vItr.itemIterator(); iterator.hasNext(); count++);
		return count;
	}

	public static <T> T[] filteredToArray(Class<T> class1, ItemSource<T> src, ItemFilter<T> filter)
	{
		ItemList<T> list = new ItemList<T>();
		Iterator iterator = src.iterator();
		try
		{
			while (iterator.hasNext())
			{
				T item = (T) iterator.next();
				if (filter.test(item))
				{
					list.addItem(item);
				}
			}
		}
		finally
		{
			if (ColorRounding.isInstance(iterator, Copyable.class))
			{
				((Copyable) iterator).dispose();
			}
		}

		return toArray(class1, list);
	}

	public static <T> T[] toArray(Class<T> class1, ItemSource<T> src)
	{
		T array[] = (T[]) ColorRounding.newArray(class1, countItems(src));
		int index = 0;
		Iterator iterator = src.iterator();
		try
		{
			while (iterator.hasNext())
			{
				T item = (T) iterator.next();
				array[index++] = item;
			}
		}
		finally
		{
			if (ColorRounding.isInstance(iterator, Copyable.class))
			{
				((Copyable) iterator).dispose();
			}
		}

		return array;
	}
}
