/*
 * Stores one double and serialises it as the type code followed by the value's 8 big-endian bytes.
 * create builds a block with the value already set, and setValue can change it later.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 This class represents double item in the descriptor.
 */
public final class DoubleBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1685026146;
	private double value;

	public DoubleBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	public static DoubleBlock create(ClassIdentifier typeClassID, double value)
	{
		DoubleBlock result = new DoubleBlock(typeClassID);

		// The field is set directly; this has the same effect as calling setValue on a new
		// instance.
		result.value = value;

		return result;
	}

	/**
	 The double value associated with item.
	 */
	public double getValue()
	{
		return this.value;
	}

	public void setValue(double object)
	{
		this.value = object;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1685026146
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getSize()
	{
		// One 8-byte double on top of getNameLength().
		return getNameLength() + 8;
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		// The double is written as its 8-byte big-endian form, the same width that getSize counts.
		stream.write(BigEndianConverter.toBytes(this.value));
	}
}
