/*
 * Reads a user data block into a UserDataRecord as a 32-bit length, that many bytes, and a closing
 * byte that must equal 93; writing does nothing.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.UserDataRecord;

public class UserDataEndReader extends HoopsRecordReaderBase
{
	@Override
	public HoopsRecord createRecord()
	{
		return new UserDataRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			return false;
		}

		UserDataRecord ud = TypeConverter.<UserDataRecord>cast(record, UserDataRecord.class);
		if (ud == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			ud.setLength(parser.getReader().readInt32());
			ud.setData(parser.getReader().readBytes(ud.getLength()));
			// Any other closing byte throws an exception with the message about user data ends.
			if ((parser.getReader().readBytes(1)[0] & 255) != 93)
			{
				throw new com.belvovio.metadata.internal.common.api.cad.internal.Exceptions.Exception("Error user data ends.");
			}
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	/**
	 * Returns true without attaching the record to any node.
	 */
	@Override
	public boolean write(HoopsParser parser, HoopsRecord record)
	{
		//nothing to do.
		return true;
	}


}
