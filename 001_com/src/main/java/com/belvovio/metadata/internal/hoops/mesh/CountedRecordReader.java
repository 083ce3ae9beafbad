/*
 * Reads a 32-bit value, then a one-byte length, then an optional string of that length into a
 * CountedRecord. The length is kept in a field of the reader, and on write the record is added to
 * the node on top of the parser's node stack.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.CountedRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;

public class CountedRecordReader extends HoopsRecordReaderBase
{
	/** 
	 Data: Count.
	*/
	private int count;

	/**
	 * Returns the length from the most recent read on this instance, so the value is shared by
	 * every record the same reader decodes.
	 */
	final int getCount()
	{
		return count;
	}

	private void setCount(int value)
	{
		count = value;
	}

	@Override
	public HoopsRecord createRecord()
	{
		return new CountedRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		CountedRecord cr = TypeConverter.<CountedRecord>cast(record, CountedRecord.class);
		if (cr == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			cr.setValue(parser.getReader().readInt32());
			// Masking keeps the length in the range 0 to 255.
			setCount(parser.getReader().readBytes(1)[0] & 255);
			// A zero length reads no string bytes and leaves the record's text untouched.
			if (getCount() != 0)
			{
				cr.setText(parser.getReader().readString(getCount()));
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

		CountedRecord cr = TypeConverter.<CountedRecord>cast(record, CountedRecord.class);
		if (cr == null)
		{
			return false;
		}

		// Without an open node the record is attached nowhere, but the base write still runs.
		if (parser.getNodeStack().size() > 0)
		{
			((HoopsNode)parser.getNodeStack().peek()).getRecords().add(cr);
		}

		return super.write(parser, cr);
	}


}
