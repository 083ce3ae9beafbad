/*
 * Reads a length-prefixed string into a CompactStringRecord. A one-byte prefix either holds the
 * length itself or selects a wider length field that follows it.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.CompactStringRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;

public class CompactCountReader extends HoopsRecordReaderBase
{
	@Override
	public HoopsRecord createRecord()
	{
		return new CompactStringRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		CompactStringRecord cr = TypeConverter.<CompactStringRecord>cast(record, CompactStringRecord.class);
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
			// Byte 255 switches to a 32-bit length and 254 to an unsigned 16-bit length, while 0
			// to 253 are the length directly. For example, 254 followed by the 16-bit value 512
			// reads 512 characters.
			int value = parser.getReader().readBytes(1)[0] & 255;
			int count = value;
			if (value == 255)
			{
				count = parser.getReader().readInt32();
			}
			else
			{
				if (value == 254)
				{
					count = parser.getReader().readInt16() & 65535;
				}
			}
			cr.setText(parser.getReader().readString(count));
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}


}
