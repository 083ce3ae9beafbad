/*
 * Reads one value of a fixed byte width, 4 as initialised, into a FixedSizeRecord through the
 * reader's readFixedSize.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.FixedSizeRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;

public class FixedSizeReader extends HoopsRecordReaderBase
{
	/**
	 * This is the byte width passed to readFixedSize; nothing in this class changes it.
	 */
	private int size = 4;

	final int getSize()
	{
		return size;
	}

	@Override
	public HoopsRecord createRecord()
	{
		return new FixedSizeRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		FixedSizeRecord fr = TypeConverter.<FixedSizeRecord>cast(record, FixedSizeRecord.class);
		if (fr == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			// Any runtime error from the read returns false, leaving the record's value unset.
			fr.setValue(parser.getReader().readFixedSize(getSize()));
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}


}
