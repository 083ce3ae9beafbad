/*
 * Decodes an array record from the parser's reader as a 32-bit count, then that many 32-bit
 * indices, then that many 32-bit offsets. On write it attaches the record to the node on top of
 * the parser's node stack and then hands it to the base writer.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.ArrayRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import java.util.Arrays;

public class ArrayRecordReader extends HoopsRecordReaderBase
{
	@Override
	public HoopsRecord createRecord()
	{
		return new ArrayRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		ArrayRecord ar = TypeConverter.<ArrayRecord>cast(record, ArrayRecord.class);
		if (ar == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			ar.setCount(parser.getReader().readInt32());
			int count = ar.getCount();
			// Capacity starts at no more than 1024 and grows as values arrive, so a large declared
			// count does not allocate its whole index array before the data is actually present. A
			// negative count throws here, and the catch returns false.
			int[] indices = new int[Math.min(count, 1024)];
			for (int i = 0; i < count; i++)
			{
				if (i == indices.length)
				{
					// Doubles the capacity, capped at count: for a count of 3000 the array grows
					// from 1024 to 2048 to 3000.
					indices = Arrays.copyOf(indices, (int) Math.min((long) count, 2L * indices.length));
				}
				indices[i] = parser.getReader().readInt32();
			}
			ar.setIndices(indices);
			ar.setOffsets(new long[count]);

			// All offsets follow all indices in the stream, and each 32-bit value is widened into
			// the long array.
			for (int i = 0; i < ar.getCount(); i++)
			{
				ar.getOffsets()[i] = parser.getReader().readInt32();
			}

			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	@Override
	public boolean write(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		ArrayRecord ar = TypeConverter.<ArrayRecord>cast(record, ArrayRecord.class);
		if (ar == null)
		{
			return false;
		}

		// With an empty node stack the record is attached nowhere, but the base write still runs.
		if (parser.getNodeStack().size() > 0)
		{
			((HoopsNode)parser.getNodeStack().peek()).getRecords().add(ar);
		}

		return super.write(parser, ar);
	}


}
