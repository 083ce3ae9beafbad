/*
 * Decodes a variable-width pair of flag and option words into a FlagsRecord, extending both with
 * further bytes when marker bits in the flags word call for it. On write the record becomes the
 * flags record of the node on top of the parser's node stack.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.FlagsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;

public class FlagsReader extends HoopsRecordReaderBase
{
	@Override
	public HoopsRecord createRecord()
	{
		return new FlagsRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			throw new com.belvovio.metadata.internal.common.api.cad.internal.Exceptions.Exception("Null hoops parser.");
		}

		FlagsRecord fr = TypeConverter.<FlagsRecord>cast(record, FlagsRecord.class);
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
			// The base flags and options bytes come first, and the extensions then alternate
			// between flags and options.
			fr.setFlags(parser.getReader().readBytes(1)[0] & 255);
			fr.setOptions(parser.getReader().readBytes(1)[0] & 255);
			// Bit 128 of the flags alone decides whether both words get a 16-bit extension in bits
			// 8 to 23; the options' own bits are never tested.
			if ((fr.getFlags() & 128) != 0)
			{
				fr.setFlags((fr.getFlags() | (parser.getReader().readInt16() & 65535) << 8));
			}
			if ((fr.getFlags() & 128) != 0)
			{
				fr.setOptions((fr.getOptions() | (parser.getReader().readInt16() & 65535) << 8));
			}
			// Bit 8388608 is bit 23, so only the top bit of the 16-bit flags extension can set it,
			// and then one more byte each fills bits 24 to 31. For example, flags byte 0x81 with
			// extension 0x8001 gives 0x800181, which triggers the extra bytes.
			if ((fr.getFlags() & 8388608) != 0)
			{
				fr.setFlags((fr.getFlags() | (parser.getReader().readBytes(1)[0] & 255) << 24));
			}
			if ((fr.getFlags() & 8388608) != 0)
			{
				fr.setOptions((fr.getOptions() | (parser.getReader().readBytes(1)[0] & 255) << 24));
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

		FlagsRecord fr = TypeConverter.<FlagsRecord>cast(record, FlagsRecord.class);
		if (fr == null)
		{
			return false;
		}

		if (parser.getNodeStack().size() > 0)
		{
			((HoopsNode)parser.getNodeStack().peek()).setFlagsRecord(fr);
		}

		return super.write(parser, fr);
	}


}
