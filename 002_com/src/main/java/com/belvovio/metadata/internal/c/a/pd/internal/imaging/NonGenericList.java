package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.Iterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.IList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/// <summary>
/// For internal use only - non-generic wrapper of System.List{T}
/// </summary>
public class NonGenericList implements IList
{
	protected final List list;

	public NonGenericList(List list)
	{
		this.list = list;
	}

	public int addItem(Object item)
	{
		list.add(item);
		return list.size();
	}

	public void clear()
	{
		list.clear();
	}

	public boolean contains(Object item)
	{
		return list.contains(item);
	}

	public int indexOf(Object item)
	{
		return list.indexOf(item);
	}

	public void insertItem(int index, Object item)
	{
		list.insertItem(index, item);
	}

	public boolean isFixedSize()
	{
		return list.isFixedSize();
	}

	public boolean isReadOnly()
	{
		return list.isReadOnly();
	}

	public Object get_Item(int index)
	{
		return list.get_Item(index);
	}

	public void set_Item(int index, Object val)
	{
		list.set_Item(index, val);
	}

	public void removeItem(Object item)
	{
		list.removeItem(item);
	}

	public void removeAt(int index)
	{
		list.removeAt(index);
	}

	public void copyTo(Array array, int index)
	{
		list.copyTo(array, index);
	}

	public int size()
	{
		return list.size();
	}

	public boolean isSynchronized()
	{
		return list.isSynchronized();
	}

	public Object getSyncRoot()
	{
		return list.getSyncRoot();
	}

	public Iterator iterator()
	{
		return list.iterator();
	}
}
