/*
 * Stores a string of 16-bit characters and serialises it as the type code followed by the value as
 * a UTF-16 string. The value can be supplied through either constructor, through create or through
 * setValue. A null value is accepted everywhere and passed as is to the string helper when sizing
 * and writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 This type represents a string composed of (at most) 16-bit characters.
 */
public final class StringBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1413830740;
	private String value;

	public StringBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	public StringBlock(ClassIdentifier typeClassID, String value)
	{
		super(typeClassID);
		// Gives the same result as create(typeClassID, value); both assign the field without
		// checks.
		this.value = value;
	}

	public static StringBlock create(ClassIdentifier typeClassID, String value)
	{
		StringBlock result = new StringBlock(typeClassID);
		result.value = value;

		return result;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1413830740
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	/**
	 The value of the block.
	 */
	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int getSize()
	{
		// The value's share of the size comes from the helper's pascal string size, on top of
		// getNameLength().
		return getNameLength() + StreamStringHelper.pascalStringSize(this.value);
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		// The string is the block's only payload after the type code; nothing follows it.
		StreamStringHelper.writeUtf16String(stream, this.value);
	}
}
