/*
 * Recognises a tagged resource by its eight-byte prefix and parses it into a ShapeOriginResource.
 * load reads the length at offset 8, then the flags and a version that must be 16.
 * readDescriptorBody then reads a key, a name, a count and that many descriptor items. Any bytes
 * the body left unread before the declared end are read and discarded, so the stream finishes
 * after the block.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ShapeOriginResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TaggedBlockReader;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public final class VogkResourceLoader implements ResourceHandler
{

	@Override
	public final boolean matches(StreamContainer stream, int resourceId)
	{
		boolean result = false;
		byte[] sig = new byte[8];
		if (stream.read(sig) == 8)
		{
			int signature = ByteConverter.readInt32(sig, 0);
			int resourceType = ByteConverter.readInt32(sig, 4);
			// "8BIM" signature and "vogk" key
			result = (signature == 943868237) && (1987012459 == resourceType);
		}
		return result;
	}

	@Override
	public final ImageResource load(StreamContainer stream,int resourceId)
	{
		stream.seek(8L, 0);
		int dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream, 4), 0);
		// startPosition is the offset just past the length field and is the base for the declared
		// end.
		long startPosition = stream.getPosition();
		byte[] settingBytes = PsdIoHelper.readBytes(stream, 8);
		int flags = ByteConverter.readInt32(settingBytes, 0);
		int major = ByteConverter.readInt32(settingBytes, 4);

		// The second word must be 16; the flags in the first word are stored unchanged on the
		// resource.
		if (major != 16)
		{
			throw new PsdImageException("Wrong descriptor version specified for VogkResource.");
		}

		ShapeOriginResource settings = new ShapeOriginResource();
		settings.setFlags(flags);
		readDescriptorBody(stream, settings);

		// Example: with a start of 12, a length of 100 and a position of 90 after the body, 22
		// bytes are skipped to reach 112. If parsing already reached or passed the end, nothing is
		// read.
		if (startPosition + dataLength > stream.getPosition())
		{
			PsdIoHelper.readBytes(stream, startPosition + dataLength - stream.getPosition());
		}

		return settings;
	}
	
    /**
     * Reads in order a UTF-16 key, a length-prefixed name, a 32-bit count and that many descriptor
     * items. The items are collected in a list and set on the resource once as an array, which is
     * empty when the count is zero or less.
     */
    private static void readDescriptorBody(StreamContainer stream, ShapeOriginResource resource)
    {
    	List<DescriptorItem> items = new List<DescriptorItem>();
    	resource.setKeyAndClass(PsdIoHelper.readUtf16BlockSwapped(stream), new ResourceName(PsdIoHelper.readLengthPrefixedBlock(stream)));

    	//Read data blocks
		int itemsCount = ByteConverter.readInt32(PsdIoHelper.readBytes(stream, 4), 0);

    	for(int counter = 0; counter < itemsCount; counter++)
    	{
			items.addItem(TaggedBlockReader.read(stream.getStream().toInputStream()));
    	}

    	resource.setItems(items.toArray(new DescriptorItem[]{}));
    }
}
