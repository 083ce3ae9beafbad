/*
 * Holds an ordered list of descriptor items and serialises it as the array type code, a big-endian
 * item count and then each item's own encoding. The items live in a private list that only
 * setItems changes. getItems builds an array from that list on each call, and writeTo reads the
 * list only through it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 The array of data items.
 */
public final class ArrayBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1868720672;
	private final ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();

	public ArrayBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	public DescriptorItem[] getItems()
	{
		return items.toArray(new DescriptorItem[0]);
	}

	/**
	 * The list is cleared first, so this replaces rather than appends; null leaves the block
	 * empty, and getItems then returns a zero-length array.
	 */
	public void setItems(DescriptorItem[] value)
	{
		items.clear();
		if (value != null)
		{
			items.addRange(SystemArray.asList(value));
		}
	}

	@Override
	public int getSize()
	{
		throw new NotImplementedException();
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		getItems();
		// The count goes before the items; for example, two items give the bytes 00 00 00 02
		// followed by each item's encoding.
		stream.write(BigEndianConverter.toBytes(getItems().length));
		for (DescriptorItem item : getItems())
		{
			// Each child writes itself, so nested arrays and objects are serialised recursively in
			// list order.
			item.write(stream);
		}
	}
}
