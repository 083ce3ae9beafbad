/*
 * Stores a nested object: a required class identifier, an optional name and an optional array of
 * child items. writeTo emits the type code, the name as a UTF-16 string, the class identifier, a
 * big-endian child count and then each child in order. getSize mirrors that layout and adds up
 * each child's getSize recursively. Unlike the final blocks in this package, this class can be
 * subclassed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 Descriptor item holding an object: its class identifier, name and child items.
 */
public class ObjectBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1331849827;
	private ClassIdentifier classId;
	private String name;
	/**
	 * Held by reference and may be null; null is written as a child count of zero.
	 */
	private DescriptorItem[] items;

	/**
	 Initializes a new instance of the ObjectBlock class.
	 @param typeClassID Type class identifier.
	 @param classID Class identifier of the object.
	 @param name User defined name.
	 @param items Items of the descriptor.
	 */
	public ObjectBlock(ClassIdentifier typeClassID, ClassIdentifier classID, String name, DescriptorItem[] items)
	{
		super(typeClassID);
		// Only classID is required; name and items are stored as given.
		if (classID == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.classId = classID;
		this.name = name;
		this.items = items;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1331849827
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getSize()
	{
		// The size begins from the type class identifier's class name length with two 4-byte
		// fields around it, rather than from getNameLength, which this class redefines below.
		int result = 4 + getTypeClassId().getClassName().length() + 4;
		// The trailing 4 is the child count written by writeTo; for example, two children of sizes
		// 12 and 20 add 32 more.
		result += StreamStringHelper.pascalStringSize(this.name)+this.classId.getEncodedSize() + 4;
		if (this.items != null)
		{
			for (DescriptorItem item : this.items)
			{
				result += item.getSize();
			}
		}

		return result;
	}

	/**
	 User defined name.
	 */
	public String getName()
	{
		return this.name;
	}

	public void setName(String object)
	{
		this.name = object;
	}

	/**
	 Class identifier of the object.
	 */
	public ClassIdentifier getClassId()
	{
		return this.classId;
	}

	public void setClassId(ClassIdentifier value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.classId = value;
	}

	/**
	 Items of the descriptor.
	 */
	public DescriptorItem[] getItems()
	{
		return this.items;
	}

	public void setItems(DescriptorItem[] object)
	{
		this.items = object;
	}

	/**
	 * Returns the character count of the user-defined name rather than the base class's value, and
	 * so requires a non-null name.
	 */
	@Override
	public int getNameLength()
	{
		return this.name.length();
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		StreamStringHelper.writeUtf16String(stream, this.name);
		this.classId.writeTo(stream);
		// A null array and an empty array produce the same bytes, a count of 00 00 00 00, so the
		// difference between them does not survive serialisation.
		if (this.items != null)
		{
			stream.write(BigEndianConverter.toBytes(items.length));
			for (DescriptorItem item : this.items)
			{
				item.write(stream);
			}
		}
		else
		{
			stream.write(BigEndianConverter.toBytes(0));
		}
	}

}
