package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.DataBlock;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.TableTag;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

/**
 Builds a table directory: a 12-byte header, one 16-byte record per entry in ascending key order, then the entries' data, each padded to a multiple of 4 bytes.
 */
public class StrikeTableBuilder
{
	private final Dictionary2<Integer, DataBlock> strikes = new Dictionary2<Integer, DataBlock>();
	private final HeadTableBuffer head = new HeadTableBuffer();

	/**
	 Returns the buffer that is added under TableTag.INDEX when the entries are serialized.
	 */
	public final HeadTableBuffer getHead()
	{
		return head;
	}

	/**
	 Adds data under the given key.
	 */
	public final void addStrike(int ppem, DataBlock data)
	{
		strikes.addItem(ppem, data);
	}

	/**
	 Adds data from a byte array under the given key.
	 */
	public final void addStrikeBytes(int ppem, byte[] data)
	{
		addStrike(ppem, DataBlock.of(data));
	}

	private static void writeShort(byte[] b, int offset, int value)
	{
		b[offset] = (byte)((value >> 8) & 0xFF);
		b[offset + 1] = (byte)(value & 0xFF);
	}

	private static void writeInt(byte[] b, int offset, int value)
	{
		b[offset] = (byte)((value >> 24) & 0xFF);
		b[offset + 1] = (byte)((value >> 16) & 0xFF);
		b[offset + 2] = (byte)((value >> 8) & 0xFF);
		b[offset + 3] = (byte)(value & 0xFF);
	}

	/**
	 Serializes all entries to a byte array.
	 */
	public final byte[] toBytes()
	{
		// the head buffer is serialized as one of the entries
		addStrike(TableTag.INDEX, head.getBuffer());

		// entries are written in ascending key order
		ItemList<Integer> keys = new ItemList<Integer>();
		Iterator keyIterator = strikes.keys().getEnumerator();
		try
		{
			while (keyIterator.hasNext())
			{
				keys.addItem(TypeConverter.cast(keyIterator.next(), int.class).intValue());
			}
		}
		finally
		{
			if (TypeConverter.is(keyIterator, Disposable.class))
			{
				((Disposable)keyIterator).dispose();
			}
		}
		// Records must be in ascending key order; the dictionary's own iteration order is not
		// relied on.
		keys.sort();

		int numStrikes = strikes.size();
		int headerSize = 12 + numStrikes * 16;
		int recordsSize = 0;
		Iterator entryIterator = strikes.getEnumerator();
		try
		{
			while (entryIterator.hasNext())
			{
				KeyValuePair2<Integer, DataBlock> kv = (KeyValuePair2<Integer, DataBlock>)entryIterator.next();
				// Null entries take no data space; their records get offset and length 0.
				if (kv.getValue() != null)
					recordsSize += ((kv.getValue().getLength() + 3) & ~3);
			}
		}
		finally
		{
			if (TypeConverter.is(entryIterator, Disposable.class))
			{
				((Disposable)entryIterator).dispose();
			}
		}
		byte[] output = new byte[headerSize + recordsSize];

		// header
		writeInt(output, 0, 0x00010000);
		writeShort(output, 4, numStrikes);
		// Example: 5 entries give searchRange 4, so fields are 64, 2 and 16.
		int searchRange = powerOfTwoFloor(numStrikes);
		writeShort(output, 6, searchRange * 16);
		writeShort(output, 8, log2Floor(searchRange));
		writeShort(output, 10, (numStrikes - searchRange) * 16);

		int recordOffset = headerSize;
		int headerOffset = 12;
		Iterator ppemIterator = keys.getEnumerator();
		try
		{
			while (ppemIterator.hasNext())
			{
				int ppem = TypeConverter.cast(ppemIterator.next(), int.class).intValue();
				DataBlock[] found = { null };
				strikes.tryGetValue(ppem, found);
				DataBlock data = found[0];

				// record: key, zero, offset, length (offset and length are 0 without data)
				writeInt(output, headerOffset, ppem);
				writeInt(output, headerOffset + 4, 0);

				if (data == null)
				{
					writeInt(output, headerOffset + 8, 0);
					writeInt(output, headerOffset + 12, 0);
				}
				else
				{
					writeInt(output, headerOffset + 8, recordOffset);
					int length = data.getLength();
					writeInt(output, headerOffset + 12, length);
					// Each entry's data starts on a 4-byte boundary; the padding bytes stay zero
					// from array allocation.
					data.copyTo(0, output, recordOffset, length);
					recordOffset += (length + 3) & ~3;
				}
				headerOffset += 16;
			}
		}
		finally
		{
			if (TypeConverter.is(ppemIterator, Disposable.class))
			{
				((Disposable)ppemIterator).dispose();
			}
		}

		return output;
	}

	public static int highestPowerOfTwo(int value)
	{
		value |= (value >> 1);
		value |= (value >> 2);
		value |= (value >> 4);
		value |= (value >> 8);
		value |= (value >> 16);
		// Smears the top set bit rightwards, then keeps only that bit; returns 0 for 0 and a
		// negative value for negative input.
		return value - (value >>> 1);
	}

	public static int countLeadingZeros(int x)
	{
		if (x == 0) return 32;
		int r = 1;
		if (x >> 16 == 0)
		{
			r += 16;
			x <<= 16;
		}
		if (x >> 24 == 0)
		{
			r += 8;
			x <<= 8;
		}
		if (x >> 28 == 0)
		{
			r += 4;
			x <<= 4;
		}
		if (x >> 30 == 0)
		{
			r += 2;
			x <<= 2;
		}
		// Subtracts one unless the top bit is still clear after shifting, correcting the initial r
		// of 1.
		r -= x >>> 31;
		return r;
	}

	/**
	 The largest power of two that is not greater than the input.
	 */
	private static int powerOfTwoFloor(int input)
	{
		return highestPowerOfTwo(input);
	}

	/**
	 floor(log2(x)) for x >= 1, computed as 31 minus the number of leading zero bits.
	 */
	private static int log2Floor(int x)
	{
		// For x = 0 this gives -1, which the header only reaches when there are no entries.
		return 31 - countLeadingZeros(x);
	}
}
