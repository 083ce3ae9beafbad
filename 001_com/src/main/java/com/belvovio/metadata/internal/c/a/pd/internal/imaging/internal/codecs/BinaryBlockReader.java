/*
 * Reads a raw binary data block from a descriptor stream. canRead accepts the stream only when it
 * holds a valid block whose type code matches the binary block type. readEntry parses the block
 * header through the base class, then reads a big-endian 32-bit length and that many data bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class BinaryBlockReader extends BlockParserBase
{
	@Override
	public boolean canRead(DataStream stream)
	{
		// The && checks isValidBlock first, so readTypeCode runs only once the block is valid.
		return (isValidBlock(stream) && readTypeCode(stream) == BinaryDataBlock.TYPE_ID);
	}

	@Override
	public DescriptorItem readEntry(DataStream stream)
	{
		ClassIdentifier identifier = readBlockBody(stream, TypeCast.getTypeDescriptor(BinaryDataBlock.class), BinaryDataBlock.TYPE_ID);
		BinaryDataBlock rawBlock = new BinaryDataBlock(identifier);
		// The data is prefixed by its big-endian 32-bit length.
		int dataLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4L), 0);
		// A negative length, or one longer than the bytes left, is rejected before anything is
		// read; for example, with 10 bytes remaining, a length of 12 throws.
		if (dataLength < 0 || dataLength > stream.getLength() - stream.getPosition())
		{
			throw new ImageFormatException("The data length exceeds the available data");
		}
		rawBlock.setData(StreamStringHelper.readBytes(stream, (long)dataLength));
		return rawBlock;
	}
}
