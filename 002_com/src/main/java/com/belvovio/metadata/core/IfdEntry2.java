/*
 * Keeps one list of MakerNoteItem entries together with their stream and reads numeric tag values
 * from it. Entries can be looked up, removed, or inserted by raw tag id order. getValues reads a
 * tag's Long, SLong, Short or SShort values, either from the entry's inline value or from the
 * stream at the entry's offset, returns them as long values, and keeps each array in valueCache by
 * tag id.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.ao;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class IfdEntry2
{
	private final p stream;
	private final BinaryStreamHelper binaryHelper;
	private final b<TiffTagID, long[]> valueCache = new b<TiffTagID, long[]>();
	private l<MakerNoteItem> entries;

	public IfdEntry2(p stream, BinaryStreamHelper binaryHelper, l<MakerNoteItem> entries)
	{
		this.stream = stream;
		this.binaryHelper = binaryHelper;
		
		setEntries(entries);
	}

	public final l<MakerNoteItem> getEntries()
	{
		return entries;
	}

	private void setEntries(l<MakerNoteItem> value)
	{
		entries = value;
	}

	/**
	 * Matches with ==, so the TiffTagID must be the same instance as the entry's id; findEntry
	 * below uses the same test.
	 */
	public final MakerNoteItem getEntry(final TiffTagID tagId)
	{
		return (MakerNoteItem)getEntries().find(new ao()
		{
			public boolean matches(MakerNoteItem item)
			{
				return item.getTagId() == tagId;
			}

			@Override
			public boolean invoke(Object o)
			{
				return matches((MakerNoteItem)o);
			}
		});
	}

	public final void removeEntry(MakerNoteItem item)
	{
		getEntries().removeItem(item);
	}

	public final void insertEntry(final MakerNoteItem item)
	{
		// Keeps the entries ordered by tag id
		final int index = getEntries().findIndex(new ao()
        {	
			public boolean matches(MakerNoteItem other)
			{
				return other.getTagId().getRawValue() > item.getTagId().getRawValue();
			}

			@Override
			public boolean invoke(Object o)
			{
				return matches((MakerNoteItem)o);
			}
        });
		
		// findIndex looks for an entry with a strictly larger raw id, and the new item goes in at
		// that index, ahead of it; -1 means none is larger, so the item is appended. Example: raw
		// ids 10, 20, 30 and a new 25 give index 2, so 25 goes before 30.
		if (index != -1)
		{
			getEntries().insertItem(index, item);
		}
		else
		{
			getEntries().addItem(item);
		}
	}

	public final long[] getValues(TiffTagID id)
	{
        long[][] values = new long[1][];
        // values is a one-slot holder that tryGetValue fills when the id is already cached; result
        // takes that slot.
        boolean valuesEmpty = !valueCache.tryGetValue(id, values);
        long[] result = values[0];

        if (valuesEmpty)
		{
			// Only a cache miss reads the stream; a tag with no entry yields null, which is passed
			// to set_Item like any other result.
			result = readValues(id);
			valueCache.set_Item(id, result);
		}

		return result;
	}

	private MakerNoteItem findEntry(final TiffTagID tagId)
	{
		return (MakerNoteItem)getEntries().find(new ao()
        {	
			public boolean matches(MakerNoteItem item)
			{
				return item.getTagId() == tagId;
			}

			@Override
			public boolean invoke(Object o)
			{
				return matches((MakerNoteItem)o);
			}
        });
	}

	private long[] readValues(TiffTagID id)
	{
		MakerNoteItem item = findEntry(id);
		if (item == null)
		{
			return null;
		}

		switch (item.getTagType())
		{
			case Long:
			case SLong:
				{
					p valueStream;
					// At most one 4-byte value here, or at most two 2-byte values below, so at
					// most 4 bytes, comes from the entry's inline value; larger counts are read
					// from the shared stream after seeking to the offset read from the entry.
					if (c.toUInt32(item.getCount(), 10) <= 1L)
					{
						valueStream = new m(item.getInlineValue());
					}
					else
					{
						stream.seek(c.toInt64(TiffTagUtils.readIntValue(item, binaryHelper), 10), 0);
						valueStream = stream;
					}

					return readLongs(valueStream, binaryHelper, item.getCount());
				}
			case Short:
			case SShort:
				{
					p valueStream;
					if (c.toUInt32(item.getCount(), 10) <= 2L)
					{
						valueStream = new m(item.getInlineValue());
					}
					else
					{
						stream.seek(c.toInt64(TiffTagUtils.readIntValue(item, binaryHelper), 10), 0);
						valueStream = stream;
					}

					return readShorts(valueStream, binaryHelper, item.getCount());
				}
			default:
				throw new BelvoVioMetadataException("Numeric tag type expected");
		}
	}

	/**
	 * Checks the count against the bytes left after the current position before any array is
	 * allocated. Example: length 100, position 90 and elementSize 4 give 10 / 4 = 2, so a count of
	 * 3 throws and a count of 2 passes.
	 */
	private static int checkCount(p stream, long count, int elementSize)
	{
		long n = c.toUInt32(count, 10);
		if (n > (stream.getLength() - stream.getPosition()) / elementSize)
		{
			throw new BelvoVioMetadataException("Tag value count exceeds the available data");
		}

		return (int)n;
	}

	private static long[] readLongs(p stream, BinaryStreamHelper bh, long count)
	{
		long[] values = new long[checkCount(stream, count, 4)];
		byte[] data = new byte[4];
		for (int i = 0; i < c.toUInt32(count, 10); i++)
		{
			stream.read(data, 0, 4);
			values[i] = bh.readUInt32(data);
		}

		return values;
	}

	private static long[] readShorts(p stream, BinaryStreamHelper bh, long count)
	{
		long[] values = new long[checkCount(stream, count, 2)];
		byte[] data = new byte[2];
		for (int i = 0; i < c.toUInt32(count, 10); i++)
		{
			stream.read(data, 0, 2);
			values[i] = c.toUInt32(bh.readUInt16(data), 8);
		}

		return values;
	}
}
