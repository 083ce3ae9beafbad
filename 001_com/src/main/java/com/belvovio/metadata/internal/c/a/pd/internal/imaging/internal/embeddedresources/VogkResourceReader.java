/*
 * Reads a versioned descriptor block and extracts key-shape entries into a DescriptorResource2.
 * After the 12-byte header come a 32-bit version and a 32-bit descriptor version that must equal
 * 16. Then comes a descriptor whose items readKeyShapes walks. Finally any unread bytes are
 * skipped, so the stream ends at the block's declared end when parsing stayed inside it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorResource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l53j.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

public final class VogkResourceReader implements ImageOpener
{
	@Override
	public final boolean canLoad(DataStream stream, int resourceID)
	{
		boolean canLoad = false;
		byte[] temp = new byte[8];
		if (stream.read(temp) == 8)
		{
			int data = BigEndianConverter.readInt32(temp, 0);
			int data2 = BigEndianConverter.readInt32(temp, 4);
			canLoad = (data == 943868237) && (1987012459 == data2);
		}
		return canLoad;
	}

	@Override
	public final ResourceBlock load(DataStream stream, int resourceID)
	{
		// jump to absolute offset 8, past signature and type
		stream.seek(8, 0);
		int skipRead = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
		// position marks the payload start, and skipRead bytes from here is the block end.
		long position = stream.getPosition();

		byte[] buffer = StreamStringHelper.readBytes(stream, 8);
		int version = BigEndianConverter.readInt32(buffer, 0);
		int descriptor2 = BigEndianConverter.readInt32(buffer, 4);
		// Any descriptor version other than 16 stops loading with ImageFormatException before
		// anything else is read.
		if (descriptor2 != 16)
		{
			throw new ImageFormatException("Wrong descriptor version specified for VogkResource.");
		}

		DescriptorResource2 descriptor = new DescriptorResource2();
		descriptor.setVersion(version);
		readKeyShapes(stream, descriptor);
		// skip whatever is left of the block
		if (position + skipRead > stream.getPosition())
		{
			StreamStringHelper.readBytes(stream, position + skipRead - stream.getPosition());
		}
		return descriptor;
	}

	/**
	 * Reads the descriptor name and class id, then a 32-bit item count, creating each item from
	 * its key through DescriptorFactory. Only items whose identifier class name is
	 * keyDescriptorList are searched. Within them, every element is taken as an ObjectBlock, and
	 * each one whose class name is VlLs becomes one mathQuoteMap.
	 */
	private static void readKeyShapes(DataStream stream, DescriptorResource2 resource)
	{
		resource.setIdentity(StreamStringHelper.readLengthPrefixedUtf16(stream), new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream)));
		int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
		ObjectList<mathQuoteMap> keys = new ObjectList<mathQuoteMap>();
		for (int i = 0; i < count; i++)
		{
			DescriptorItem item = DescriptorFactory.create(stream.readKey());
			if ("keyDescriptorList".equals(item.getIdentifier().getClassName()))
			{
				ListDescriptor listOfDescriptors = (ListDescriptor)item;
				for (int j = 0; j < listOfDescriptors.getItems().length; j++)
				{
					ObjectBlock descriptor = (ObjectBlock)listOfDescriptors.getItems()[j];
					String className = descriptor.getIdentifier().getClassName();
					if ("VlLs".equals(className))
					{
						// The keyShapeInvalidated flag and keyOriginIndex value are added in the
						// order the element lists them. Other fields are ignored, and an element
						// with neither still yields an entry.
						mathQuoteMap point = new mathQuoteMap(false, 0);
						for (DescriptorItem it : descriptor.getItems())
						{
							className = it.getIdentifier().getClassName();
							if (className.equals("keyShapeInvalidated"))
							{
								point.add(((BooleanBlock)it).getFlag());
							}
							else if (className.equals("keyOriginIndex"))
							{
								point.add(((LongDescriptor)it).getValue());
							}
						}
						keys.addItem(point);
					}
				}
			}
		}
		// Entries keep list order; with no matching list the result is an empty array.
		resource.setKeyShapes(keys.toArray(new mathQuoteMap[0]));
	}
}
