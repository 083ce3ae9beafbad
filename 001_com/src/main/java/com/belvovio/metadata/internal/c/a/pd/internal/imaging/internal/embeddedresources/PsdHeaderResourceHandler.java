/*
 * Recognises a resource block by the eight-byte signature pair named in the comment below, and
 * passes its parsing to the EmbeddedResourceFactory base class, which is built here with the value
 * 32.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class PsdHeaderResourceHandler extends EmbeddedResourceFactory implements ImageOpener
{
	public PsdHeaderResourceHandler()
	{
		super(32);
	}

	/**
	 * Reads eight bytes from the current position without seeking first, so the caller must place
	 * the stream at the block start. The read also moves the stream forward. A short read returns
	 * false rather than throwing.
	 */
	@Override
	public boolean isMatch(DataStream stream, int resourceId)
	{
		boolean result = false;
		final int resourcePrefixSize = 8;
		byte[] bytes = new byte[resourcePrefixSize];
		if (stream.read(bytes) == resourcePrefixSize)
		{
			int photoshopDataSize = BigEndianConverter.readInt32(bytes, 0);
			int photoshopDataType = BigEndianConverter.readInt32(bytes, 4);
			// '8BIM' followed by 'Lr32'
			result = photoshopDataSize == 943868237 && 1282552626 == photoshopDataType;
		}

		return result;
	}

	@Override
	public ResourceBlock load(DataStream stream, int resourceId)
	{
		// Adds nothing to the base-class parsing and is kept only to satisfy the ImageOpener
		// contract.
		return super.load(stream, resourceId);
	}
}
