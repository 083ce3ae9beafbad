package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
* Represents Image Resource Block structure to contain Adobe-specific information.
*/
public final class ImageResourceBlock extends CustomPackage
{
	/**
	 * Only data is null-checked, because padding and block size read its length. id must also be
	 * non-null, since setId reads its raw value.
	 */
	ImageResourceBlock(String signature, ImageResourceID id, String name, byte[] data, long dataOffset, int headerLength)
	{
		super(MetadataType.ImageResourceBlock);
		Throw.ifNull(data, "data");
		setSignature(signature);
		setId(id);
		setData(data);
		setDataOffset(dataOffset);
		setHeaderLength(headerLength);
		setName(name);
	}

	//region Returns block signature.
	public final String getSignature()
	{
		return getProperty("Signature").toClass(String.class);
	}

	private void setSignature(String s)
	{
		setProperty("Signature", s);
	}
	//endregion

	//region Returns identifier that specifies the kind of data contained in the resource.
	public final ImageResourceID getID()
	{
		// A missing Id property is looked up as raw value 0.
		return ImageResourceID.getByRawValue(getProperty("Id").toInteger(0).intValue());
	}

	private void setId(ImageResourceID id)
	{
		setProperty("Id", id.getRawValue());
	}
	//endregion

	//region Returns Pascal string containing the (optional) resource name.
	public final String getName()
	{
		return getProperty("Name").toClass(String.class);
	}

	private void setName(String value)
	{
		setProperty("Name", value);
	}
	//endregion

	//region Returns resource block data.
	public final byte[] getData()
	{
		return ArrayUtils.toPrimitive(getProperty("Data").toArray(Byte.class));
	}

	private void setData(byte[] value)
	{
		setProperty("Data", value);
	}
	//endregion

	//region Returns block data offset.
	final long getDataOffset()
	{
		return dataOffset;
	}
	private long dataOffset;

	private void setDataOffset(long dataOffset)
	{
		this.dataOffset = dataOffset;
	}
	//endregion

	// data of odd length is padded to an even size
	final boolean hasPadding()
	{
		return this.getData().length % 2 != 0;
	}

	/**
	 * Odd-length data gains one byte. For example, 5 data bytes give 6, while 6 stay 6.
	 */
	final int getPaddedDataLength()
	{
		if (hasPadding())
		{
			return this.getData().length + 1;
		}

		return this.getData().length;
	}

	//region Returns block header size.
	final int getHeaderLength()
	{
		return headerLength;
	}
	private int headerLength;

	private void setHeaderLength(int headerLength)
	{
		this.headerLength = headerLength;
	}
	//endregion

	//region Returns full size of the block including header and padded data.
	final int getBlockSize()
	{
		// For example, a 12-byte header with 5 data bytes gives 12 + 6 = 18.
		return this.getPaddedDataLength() + this.getHeaderLength();
	}
	//endregion
}
