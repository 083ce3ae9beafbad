/*
 * Descriptor item holding an ordered list of other descriptor items. The items are kept in an
 * internal ObjectList. setItems replaces the whole contents, and getItems returns them as an
 * array. getSize adds a fixed header to each element's size minus that element's encoded class
 * identifier. writeData writes the tag, the element count, and then each element through
 * writeWithHeader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public final class ListDescriptor extends DescriptorItem
{
	public static final int LIST_TAG = 1449938035;
	/**
	 * Created once and never reassigned. setItems clears it and refills it, so the list's identity
	 * stays the same.
	 */
	private final ObjectList<DescriptorItem> items = new ObjectList<>();

	public ListDescriptor(ClassIdentifier key)
	{
		super(key);
	}

	public static ListDescriptor create(ClassIdentifier key, DescriptorItem[] items)
	{
		ListDescriptor result = new ListDescriptor(key);
		result.setItems(items);
		return result;
	}

	@Override
	public int getTag()
	{
		return LIST_TAG;
	}

	public int getCount()
	{
		return this.items.size();
	}

	public DescriptorItem[] getItems()
	{
		return this.items.toArray(new DescriptorItem[0]);
	}

	/**
	 * A null argument leaves the list empty instead of throwing.
	 */
	public void setItems(DescriptorItem[] value)
	{
		this.items.clear();
		if (value != null)
		{
			this.items.addRange(SystemArray.asList(value));
		}
	}

	/**
	 * The base is 4 + the key's class name length + 4 + 4. For a name of length 4, that is 16.
	 * Each element then adds its own size minus its encoded class identifier. An empty list
	 * returns just the base.
	 */
	@Override
	public int getSize()
	{
		int size = 4 + getClassIdentifier().getClassName().length() + 4 + 4;
		Iterator<DescriptorItem> it = this.items.iterator();
		try
		{
			while (it.hasNext())
			{
				DescriptorItem item = it.next();
				size += item.getSize() - item.getClassIdentifier().getEncodedSize();
			}
		}
		finally
		{
			// Disposes the iterator only if it implements Disposable. The finally block ensures
			// this also happens when getSize throws part way through.
			if (ValueConverter.isEnumeratorOf(it, Disposable.class))
			{
				((Disposable)it).dispose();
			}
		}
		return size;
	}

	@Override
	protected void writeData(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(LIST_TAG));
		// The count comes from the current list, so it always equals the number of elements the
		// loop writes.
		stream.write(BigEndianConverter.toBytes(this.getCount()));
		for (DescriptorItem item : this.getItems())
		{
			item.writeWithHeader(stream);
		}
	}
}
