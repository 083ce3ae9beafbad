/*
 * Descriptor item holding one 32-bit integer, written as a big-endian four-byte value after its
 * type tag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public final class LongDescriptor extends DescriptorItem
{
	public static final int LONG_TAG = 1819242087;
	private int value;

	public LongDescriptor(ClassIdentifier key)
	{
		super(key);
	}

	/**
	 * Sets the value directly, as a shorthand for construction followed by setValue.
	 */
	public static LongDescriptor create(ClassIdentifier key, int value)
	{
		LongDescriptor result = new LongDescriptor(key);
		result.value = value;
		return result;
	}

	@Override
	public int getTag()
	{
		return LONG_TAG;
	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	@Override
	public int getSize()
	{
		// Four bytes are added for the value. The tag is not counted separately here.
		return getHeaderSize() + 4;
	}

	@Override
	protected void writeData(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(LONG_TAG));
		stream.write(BigEndianConverter.toBytes(this.value));
	}
}
