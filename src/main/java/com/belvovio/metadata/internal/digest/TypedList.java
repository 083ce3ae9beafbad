package com.belvovio.metadata.internal.digest;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides list for specific type of data.
 * @param <T>  Type of data witch to which list provided.
 */
public abstract class TypedList<T> implements Iterable<T> 
{
	/**
	 * Backing list. getInnerList and getList both return this same instance, so subclass edits
	 * through either one show up in iteration and count.
	 */
	private ArrayList<T> items;
	public TypedList()
	{
		items = new ArrayList<T>();
	}
	public TypedList(int capacity)
	{
    	items = new ArrayList<T>(capacity);
	}
	public Iterator<T> iterator() 
	{
		return items.iterator();
	}
	protected ArrayList<T> getInnerList()
	{
		return items;
	}
	protected ArrayList<T> getList()
	{
			return items;
	}
	/**
	 * Returns count of elements in collection.
	 */	
	public int getCount() 
	{
		return items.size();
	}

	/**
	 * Clears collection.
	 */
	public void clear() 
	{
		items.clear();
	}
	/**
	 * Adds specific-type item into collection.
	 * @param item  A specific-typed object witch has been added into collection.
	 * @return  Index of position in collection on which item has been inserted.
	 */	
	public int add(T item)
	{
		// ArrayList.add always returns true, so the result is the new item's index: adding to a
		// list of two returns 2.
		if (items.add(item))
		{
			return items.size() - 1;
		}
		else 
		{
			return -1;
		}
	}
	/**
	 * Returns specific-typed item from collection by its index.
	 * @param index  Position of specific-typed item in collection.
	 * @return  A specific-typed objest if any.
	 */	
	public T get(int index) 
	{
			return items.get(index);
	}
	/**
	 * Determines if specific-typed item is contained in collection.
	 * @param item  A specific-typed object which is tested for containnment. 
	 * @return  True if item is contained in collection.
	 */	
	public boolean contains(Object item) 
	{
		return items.contains(item);
	}

	/**
	 * Removes a element by it index.
     * @param index  Index of the element.
	 */
	@SuppressWarnings("unused")
	public void removeAt(int index) 
	{
		// Later items shift down by one, so indexes returned by earlier add calls past this point
		// change. An index out of range throws IndexOutOfBoundsException.
		items.remove(index);
	}

	/**
	 * Returns index of an item in collection.
	 * @param item  Object which index is calculated.
	 * @return Index of the item in collection.
	 */
	public int indexOf (Object item)
	{
		return items.indexOf(item);
	}	
}
