/*
 * Reads a single 32-bit integer into an IntValueRecord. On write it registers the record with the
 * node on top of the parser's node stack and then delegates to the base writer.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.IntValueRecord;

public class ByteBlockReader extends HoopsRecordReaderBase
{
	@Override
	public HoopsRecord createRecord()
	{
		return new IntValueRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		// A missing parser, a record of the wrong type or a missing reader each make read return
		// false instead of throwing.
		if (parser == null)
		{
			return false;
		}

		IntValueRecord dc = TypeConverter.<IntValueRecord>cast(record, IntValueRecord.class);
		if (dc == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			// A short stream makes readInt32 throw; the catch returns false and setValue is never
			// reached, so the record keeps its previous value.
			dc.setValue(parser.getReader().readInt32());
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

		IntValueRecord dc = TypeConverter.<IntValueRecord>cast(record, IntValueRecord.class);
		if (dc == null)
		{
			return false;
		}

		// Only a non-empty stack receives the record; the base write runs in either case.
		if (parser.getNodeStack().size() > 0)
		{
			((HoopsNode)parser.getNodeStack().peek()).getRecords().add(dc);
		}

		return super.write(parser, dc);
	}


}
