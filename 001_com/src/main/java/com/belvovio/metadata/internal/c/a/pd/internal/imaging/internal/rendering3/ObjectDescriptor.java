/*
 * Descriptor item holding a versioned object. It has a name, a non-null class identifier and an
 * array of child items. getSize and writeData walk the same fields: the tag, the version, the
 * name, the class identifier, the item count and then each child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public final class ObjectDescriptor extends DescriptorItem
{
	public static final int OBJECT_TAG = 1331839346;
	/**
	 * Fixed at construction and written as-is. No accessor can change it.
	 */
	private final int version;
	private ClassIdentifier classId;
	private String name;
	private DescriptorItem[] items;

	/**
	 * Uses version 16 and the name "\0". The first string becomes the item key and the second
	 * becomes the class identifier.
	 */
	public ObjectDescriptor(String classType, String classId, DescriptorItem[] items)
	{
		this(16, new ClassIdentifier(classType), new ClassIdentifier(classId), "\0", items);
	}

	/**
	 * Only classId is checked for null. name and items are stored as passed, and a null items
	 * array is treated later as having zero items.
	 */
	public ObjectDescriptor(int version, ClassIdentifier key, ClassIdentifier classId, String name, DescriptorItem[] items)
	{
		super(key);
		if (classId == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.version = version;
		this.classId = classId;
		this.name = name;
		this.items = items;
	}

	@Override
	public int getTag()
	{
		return OBJECT_TAG;
	}

	/**
	 * Returns 0 when the item array is null, so writeData writes a count of zero and skips the
	 * loop.
	 */
	public final int getItemCount()
	{
		int itemCount = 0;
		if (this.getItems() != null)
		{
			itemCount = this.getItems().length;
		}
		return itemCount;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String value)
	{
		this.name = value;
	}

	public final ClassIdentifier getClassId()
	{
		return this.classId;
	}

	public final void setClassId(ClassIdentifier value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.classId = value;
	}

	/**
	 * Returns the stored array itself. setItems also keeps the caller's array as it is, so changes
	 * through either reference are seen by the other.
	 */
	public final DescriptorItem[] getItems()
	{
		return this.items;
	}

	public final void setItems(DescriptorItem[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.items = value;
	}

	@Override
	public int getSize()
	{
		// Counts 8, the key's class name length, 4 for the version, the name's Pascal-string size,
		// the encoded class identifier and 4 for the count. Each child's size is added after that.
		int size = 8 + super.getClassIdentifier().getClassName().length() + 4 + StreamStringHelper.pascalStringSize(this.name) + this.classId.getEncodedSize() + 4;
		if (this.items != null)
		{
			for (DescriptorItem item : this.items)
			{
				size += item.getSize();
			}
		}
		return size;
	}

	@Override
	protected void writeData(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(OBJECT_TAG));
		stream.write(BigEndianConverter.toBytes(this.version));
		StreamStringHelper.writeUtf16String(stream, this.name);
		this.classId.writeTo(stream);
		int itemCount = this.getItemCount();
		stream.write(BigEndianConverter.toBytes(itemCount));
		DescriptorItem[] items = this.getItems();
		// Writes children through writeTo, not writeWithHeader as ListDescriptor does, so each
		// child's own writeTo decides what goes into its output.
		for (int i = 0; i < itemCount; i++)
		{
			items[i].writeTo(stream);
		}
	}
}
