/*
 * Reads, in this order, an optional name with a one-byte length, two 32-bit values and a one-byte
 * kind into a TripleValueRecord.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.TripleValueRecord;

public class TripleValueReader extends HoopsRecordReaderBase
{
	@Override
	public HoopsRecord createRecord()
	{
		return new TripleValueRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			// A null parser throws, while the other missing inputs return false.
			throw new com.belvovio.metadata.internal.common.api.cad.internal.Exceptions.Exception("Null hoops parser.");
		}

		TripleValueRecord tr = TypeConverter.<TripleValueRecord>cast(record, TripleValueRecord.class);
		if (tr == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			int cnt = parser.getReader().readBytes(1)[0] & 255;
			// A zero length reads no name bytes and leaves the name unset.
			if (cnt > 0)
			{
				tr.setName(parser.getReader().readString(cnt));
			}
			tr.setFirstValue(parser.getReader().readInt32());
			tr.setSecondValue(parser.getReader().readInt32());
			// The kind byte is passed on without masking, so byte values above 127 arrive
			// negative.
			tr.setKind(parser.getReader().readBytes(1)[0]);
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}


}
