/*
 * Carries a block whose type code is supplied by the caller, together with uninterpreted bytes. It
 * serialises the block as that type code followed directly by the bytes, with no length prefix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 Represents photoshop block that contains raw binary data.
 */
public final class RawBlock extends DescriptorItem
{
	/**
	 * Fixed at construction; getTypeId and writeTo both use it, so the block always reports and
	 * writes the same code.
	 */
	private final int type;
	private byte[] data;

	/**
	 Initializes a new instance of the RawBlock class.
	 @param typeClassID Type class identifier.
	 @param type Block type.
	 */
	public RawBlock(ClassIdentifier typeClassID, int type)
	{
		super(typeClassID);
		this.type = type;
	}

	/**
	 Returns key type identifier, the block type given at construction.
	 */
	@Override
	public int getTypeId()
	{
		return this.type;
	}

	/**
	 Raw block data.
	 */
	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] object)
	{
		this.data = object;
	}

	@Override
	public int getSize()
	{
		// Only the name part and the data bytes are counted; no length field is added because
		// writeTo emits none.
		int result = getNameLength();
		if (data != null)
		{
			result += data.length;
		}

		return result;
	}

	/**
	 Writes item content to the stream.
	 @param stream Stream to write item content to.
	 */
	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(this.type));
		// The bytes follow the type code immediately, so the data must carry its own extent or be
		// bounded by its container.
		stream.write(data);
	}
}
