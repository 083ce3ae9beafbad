/*
 * Stores a true/false flag and serialises it as the type code followed by a single byte. create
 * builds a block with the flag already set, and the flag can also be changed later through
 * setFlag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 This class is used for true/false properties.
 */
public final class BooleanBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1651470188;
	private boolean flag;

	public BooleanBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	public static BooleanBlock create(ClassIdentifier typeClassID, boolean value)
	{
		BooleanBlock result = new BooleanBlock(typeClassID);

		// The field is set directly, which gives the same result as calling setFlag on a new
		// instance.
		result.flag = value;

		return result;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1651470188
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	/**
	 Logical value.
	 */
	public boolean getFlag()
	{
		return this.flag;
	}

	public void setFlag(boolean value)
	{
		this.flag = value;
	}

	@Override
	public int getSize()
	{
		// One byte for the flag on top of getNameLength().
		return getNameLength() + 1;
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		// True is written as 1 and false as 0; no other byte value is produced.
		stream.writeByte(this.flag ? (byte)1 : (byte)0);
	}
}
