/*
 * Decodes a count-prefixed list of unsigned bytes stored under one fixed buffer property.
 * readPrimaryList hands the result to the value sink as a ByteListValue, and readSecondaryList
 * hands it to the update sink as a ByteListUpdate.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.ItemCollection;
import com.aspose.tasks.private_.collections.ItemList;

class BinaryListReader extends BinaryReaderBase
{
	// The first byte holds the item count, followed by one byte per item.
	@Override
	protected void readPrimaryList()
	{
		ByteReader byteReader = PropertyLookup.lookup(getBuffer(), Integer.valueOf((int)(574619694)), ByteReader.empty.toReader()).toReader();
		// A missing or empty property returns early, so neither sink receives anything.
		if (!byteReader.hasData())
		{
			return;
		}
		// Read unsigned, so a count byte of 0xFF means 255 items, not -1.
		int count = Byte.toUnsignedInt((byte)byteReader.readByte(0));
		ItemCollection<Integer> itemCollection = new ItemList<Integer>(count);
		for (int i = 0; i < count; i++)
		{
			int index = i;
			// Offset by one to skip the count byte: item 0 is read from position 1, item 1 from
			// position 2.
			itemCollection.addItem(Byte.toUnsignedInt((byte)byteReader.readByte(index + 1)));
		}
		getValueSink().setValue(new ByteListValue(itemCollection));
	}

	@Override
	protected void readSecondaryList()
	{
		ByteReader byteReader = PropertyLookup.lookup(getBuffer(), Integer.valueOf((int)(574619694)), ByteReader.empty.toReader()).toReader();
		if (!byteReader.hasData())
		{
			return;
		}
		int count = Byte.toUnsignedInt((byte)byteReader.readByte(0));
		ItemCollection<Integer> itemCollection = new ItemList<Integer>(count);
		for (int i = 0; i < count; i++)
		{
			int index = i;
			itemCollection.addItem(Byte.toUnsignedInt((byte)byteReader.readByte(index + 1)));
		}
		getUpdateSink().apply(new ByteListUpdate(itemCollection));
	}
}
