/*
 * Holds an optional byte array and serialises it as the type code, a big-endian 32-bit length and
 * the raw bytes. getSize and writeTo both treat null data as zero bytes of payload.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 Descriptor item holding length-prefixed binary data.
 */
public final class BinaryDataBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1952740449;
	private byte[] data;

	public BinaryDataBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1952740449
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	@Override
	public int getSize()
	{
		// The 4 counts the length prefix; for example, 10 bytes of data give getNameLength() + 14.
		int result = getNameLength() + 4;
		if (getData() != null)
		{
			result += getData().length;
		}

		return result;
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		if (getData() != null)
		{
			stream.write(BigEndianConverter.toBytes(getData().length));
			stream.write(getData());
		}
		else
		{
			// With no data, four zero bytes are written, which is a length of 0 with no payload
			// after it.
			stream.write(new byte[4]);
		}
	}
}
