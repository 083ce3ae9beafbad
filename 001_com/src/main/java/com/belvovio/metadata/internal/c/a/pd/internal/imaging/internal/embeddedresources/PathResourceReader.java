/*
 * Parses a block of fixed numeric records interleaved with two descriptor lists into a
 * Txt2Descriptor. The order is a 56-byte geometry record, a first list, a 6-byte record, a second
 * list and a 16-byte record. The stream is then padded to a 4-byte boundary measured from offset
 * 12. readDescriptors returns a list's items, passes its name and class identifier back through
 * one-element arrays, and calls itself for nested object items. load seeks to absolute offset 12
 * itself, so it does not depend on where canLoad left the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.RawBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

public class PathResourceReader implements ImageOpener
{
	/**
	 * 56 bytes: a 16-bit value at 0, six doubles at 2..49, a 16-bit rotate value at 50 and a
	 * 32-bit style at 52.
	 */
	public static final int BLOCK_LENGTH = 56;
	/**
	 * A 16-bit anti-alias value followed by one 32-bit value.
	 */
	public static final int RECORD_LENGTH = 6;
	/**
	 * Four consecutive 32-bit values.
	 */
	public static final int DESCRIPTOR_LENGTH = 16;

	@Override
	public boolean canLoad(DataStream stream, int resourceID)
	{
		boolean canLoad = false;
		byte[] temp = new byte[8];
		if (stream.read(temp) == 8)
		{
			int data = BigEndianConverter.readInt32(temp, 0);
			int data2 = BigEndianConverter.readInt32(temp, 4);
			canLoad = (data == 943868237) && (1417237352 == data2);
		}
		return canLoad;
	}

	@Override
	public ResourceBlock load(DataStream stream, int resourceID)
	{
		// skip the 12-byte header
		stream.seek(12, 0);
		// Taken right after the seek, start is 12; padding below is measured from it.
		long start = stream.getPosition();
		Txt2Descriptor resource = new Txt2Descriptor(new ClassIdentifier(0), new ClassIdentifier(0));
		byte[] data = StreamStringHelper.readBytes(stream, BLOCK_LENGTH);
		resource.setLeft(BigEndianConverter.readInt16(data, 0));
		double[] bounds = new double[6];
		for (int i = 0; i < 6; i++)
		{
			bounds[i] = BigEndianConverter.readDouble(data, 2 + i * 8);
		}
		resource.setWarpBounds(bounds);
		resource.setWarpRotate(BigEndianConverter.readInt16(data, 50));
		resource.setWarpStyle(BigEndianConverter.readInt32(data, 52));

		//Read text information
		String[] className = new String[]{null};
		// One-element arrays serve as out parameters, so readDescriptors can return the list name
		// and class identifier alongside the items.
		ClassIdentifier[] classID = new ClassIdentifier[]{null};
		resource.setParagraphRuns(readDescriptors(stream, className, classID));
		className[0] = className[0];
		classID[0] = classID[0];
		resource.setClassName(className[0]);
		resource.setClassId(classID[0]);

		//Read antialiasing info
		data = StreamStringHelper.readBytes(stream, RECORD_LENGTH);
		resource.setAntiAlias(BigEndianConverter.readInt16(data, 0));
		resource.setBottom(BigEndianConverter.readInt32(data, 2));

		//Read style information
		className[0] = className[0];
		classID[0] = classID[0];
		resource.setStyleRuns(readDescriptors(stream, className, classID));
		className[0] = className[0];
		classID[0] = classID[0];
		// The second list's name is stored as the text and its class identifier as the warp class
		// id.
		resource.setText(className[0]);
		resource.setWarpClassId(classID[0]);

		//Read transform descriptors
		data = StreamStringHelper.readBytes(stream, DESCRIPTOR_LENGTH);
		resource.setTop(BigEndianConverter.readInt32(data, 0));
		resource.setRight(BigEndianConverter.readInt32(data, 4));
		resource.setOrientation(BigEndianConverter.readInt32(data, 8));
		resource.setBoundsExtent(BigEndianConverter.readInt32(data, 12));

		// align to 4 bytes relative to the block start
		if ((stream.getPosition() - start) % 4 != 0)
		{
			stream.seek(4 - (stream.getPosition() - start) % 4, 1);
		}

		return resource;
	}

	/**
	 * Reads one list: a length-prefixed UTF-16 name, a length-prefixed class id, a 32-bit item
	 * count, then that many items. Each item begins with a key. DescriptorFactory.create supplies
	 * an item for keys it knows, and a null result falls back to reading a class id and a 32-bit
	 * type code here.
	 */
	private static DescriptorItem[] readDescriptors(DataStream stream, String[] className, ClassIdentifier[] controlID)
	{
		className[0] = StreamStringHelper.readLengthPrefixedUtf16(stream);
		controlID[0] = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
		byte[] data = StreamStringHelper.readBytes(stream, 4);

		ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();
		// A count of zero or less yields an empty array.
		for (int i = 0, count = BigEndianConverter.readInt32(data, 0); i < count; i++)
		{
			DescriptorItem item = DescriptorFactory.create(stream.readKey());
			if (item == null)
			{
				ClassIdentifier itemClassID = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
				int typeID = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
				// This type code is followed by a 32-bit length and then that many bytes of data.
				if (typeID == 1952740449)
				{
					BinaryDataBlock block = new BinaryDataBlock(itemClassID);
					block.setData(StreamStringHelper.readBytes(stream, BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0)));
					item = block;
				}
				else if (typeID == 1331849827)
				{
					String[] name = new String[]{null};
					ClassIdentifier[] nestedClassID = new ClassIdentifier[]{null};
					DescriptorItem[] nested = readDescriptors(stream, name, nestedClassID);
					item = new ObjectBlock(itemClassID, nestedClassID[0], name[0], nested);
				}
				else if (typeID == 1651470188)
				{
					RawBlock block = new RawBlock(itemClassID, typeID);
					block.setData(StreamStringHelper.readBytes(stream, 1));
					item = block;
				}
				else
				{
					// Any other type code reads no payload bytes; the item keeps only its class id
					// and type code.
					item = new RawBlock(itemClassID, typeID);
				}
			}

			items.addItem(item);
		}

		return items.toArray(new DescriptorItem[0]);
	}
}
