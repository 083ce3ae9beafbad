/*
 * Descriptor item holding an enumeration as two non-null class identifiers, a type and a value.
 * Null is rejected in the constructor and in both setters. getSize and writeData both rely on
 * that, since they call the identifiers without checking them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class EnumDescriptor extends DescriptorItem
{
	/**
	 * Four-byte type tag written first in the item's payload and returned by getTag.
	 */
	public static final int ENUM_TAG = 1701737837;
	private ClassIdentifier typeId;
	private ClassIdentifier enumName;

	public EnumDescriptor(ClassIdentifier key, ClassIdentifier typeId, ClassIdentifier enumName)
	{
		super(key);
		if (typeId == null)
		{
			throw new ArgumentNullException("typeID");
		}

		if (enumName == null)
		{
			throw new ArgumentNullException("enumName");
		}

		this.typeId = typeId;
		this.enumName = enumName;
	}

	@Override
	public int getTag()
	{
		return ENUM_TAG;
	}

	public ClassIdentifier getTypeId()
	{
		return this.typeId;
	}

	public void setTypeId(ClassIdentifier value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.typeId = value;
	}

	public ClassIdentifier getEnumName()
	{
		return this.enumName;
	}

	public void setEnumName(ClassIdentifier value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.enumName = value;
	}

	/**
	 * The header size plus the encoded sizes of both identifiers. This matches the order writeData
	 * uses after the tag.
	 */
	@Override
	public int getSize()
	{
		return getHeaderSize() + this.typeId.getEncodedSize() + this.enumName.getEncodedSize();
	}

	/**
	 * Writes the tag, then the type identifier, then the value identifier, with nothing between
	 * them.
	 */
	@Override
	protected void writeData(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(ENUM_TAG));
		typeId.writeTo(stream);
		enumName.writeTo(stream);
	}
}
