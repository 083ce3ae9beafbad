/*
 * Parses a descriptor-based layer resource into a CustResource that holds both the raw descriptor
 * bytes and its decoded class info and keyed items. load first copies the descriptor bytes, then
 * rewinds to their start, checks the descriptor version and decodes the same bytes field by field.
 * Finally it seeks past the copied block so the next reader starts at its end.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.imageformats.ImageLoadException;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.LayerResourceLoader;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.CustResource;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.DescriptorClassId;
import com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources.KeyedItem;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.KeyedItemFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamUtils;

public class CustResourceReader implements LayerResourceLoader {

	@Override
	public final boolean canLoad(ByteStream byteStream, int i)
	{
		boolean result = false;
		byte[] buffer = new byte[8];
		if (byteStream.read(buffer) == 8)
		{
			int signature = ArrayWriter.toInt32(buffer, 0);
			int tag = ArrayWriter.toInt32(buffer, 4);
			result = (signature == 0x3842494D && 0x63757374 == tag);
		}
		return result;
	}

	@Override
	public final TaggedBlock load(ByteStream byteStream, int i)
	{
		byteStream.seek(8, 0);

		// The size is the second int of the eight bytes after the signature and tag, which is the
		// int at stream offset 12. Afterwards the stream sits at offset 16.
		int descriptorSize = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 8), 4);
		long basePosition = byteStream.getPosition();
		byte[] data = StreamUtils.readBytes(byteStream, descriptorSize);

		// Rewinding makes the descriptor bytes be read twice: once as raw data for the resource
		// and once for decoding below.
		byteStream.seek(basePosition, 0);
		// Only descriptor version 16 is accepted; any other value throws ImageLoadException.
		if (ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0) == 16)
		{
			CustResource resource = new CustResource(data);
			CustResource[] container = new CustResource[] { resource };
			// The one-element array gives readDescriptor a shared slot for the resource. It only
			// calls setters on element 0 and never replaces it.
			readDescriptor(byteStream, container);
			resource = container[0];
			// Moves the stream to the end of the copied block, however many bytes the item
			// decoding consumed.
			byteStream.seek(basePosition + (data.length), 0);
			return resource;
		}
		else
			throw new ImageLoadException("Wrong descriptor version specified for Cust resource");

	}

	// reads the descriptor class and its items into the resource
	private static void readDescriptor(ByteStream byteStream, CustResource[] resource)
	{
		String classId = StreamUtils.readDescriptorName(byteStream);
		DescriptorClassId desc = new DescriptorClassId(StreamUtils.readDescriptorClassId(byteStream));
		resource[0].setClassInfo(classId, desc);

		// The item count follows the name and class id. Items are then decoded from
		// byteStream.getStream(), and a count of zero leaves the resource with no items.
		int counter = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);
		for (int i = 0; i < counter; i++)
		{
			KeyedItem item = KeyedItemFactory.create(byteStream.getStream());
			resource[0].addItem(item);
		}
	}
}
