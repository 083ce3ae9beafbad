/*
 * Wraps a series item so that wrappers sort by the item's index; sortIndex holds -1 until it is
 * set.
 */
package com.belvovio.metadata.internal.shapes;

class SortKeyItem implements Comparable
{
	private int sortIndex;
	private SeriesItem item;

	SortKeyItem(SeriesItem item)
	{
		this.item = item;
		sortIndex = -1;
	}

	int getSortIndex()
	{
		return sortIndex;
	}

	void setSortIndex(int value)
	{
		sortIndex = value;
	}

	SeriesItem getItem()
	{
		return item;
	}

	int getKey()
	{
		return item.getIndex();
	}

	@Override
	public int compareTo(Object o)
	{
		// Null sorts after any item.
		if (o == null)
		{
			return -1;
		}
		SortKeyItem co = (SortKeyItem) o;
		if (getKey() == co.getKey())
		{
			return 0;
		}
		if (getKey() > co.getKey())
		{
			return 1;
		}
		return -1;
	}
}
