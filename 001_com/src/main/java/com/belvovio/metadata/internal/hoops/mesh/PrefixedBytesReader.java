/*
 * Reads a PrefixedStringRecord whose leading fields the parent ValueHandler reads first, followed
 * by a one-byte length and an optional string of that length.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.PrefixedStringRecord;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class PrefixedBytesReader extends ValueHandler
{
	@Override
	public HoopsRecord createRecord()
	{
		return new PrefixedStringRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		PrefixedStringRecord pr = TypeConverter.<PrefixedStringRecord>cast(record, PrefixedStringRecord.class);
		if (pr == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		// The base read comes after the checks and before the length byte, matching the stream
		// order.
		if (!super.read(parser, pr))
		{
			return false;
		}

		try
		{
			// The reset means a zero length leaves StringHelper.emptyBytes rather than a value
			// from an earlier read.
			pr.setValue(StringHelper.emptyBytes);
			int cnt = parser.getReader().readBytes(1)[0] & 255;
			if (cnt > 0)
			{
				pr.setValue(parser.getReader().readString(cnt));
			}

			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}


}
