/*
 * Reads a byte string into an EncodedStringRecord and decodes it with the default Encoding. The
 * length is 16 bits, or 32 bits after an escape value. On write the record becomes the string
 * record of the node on top of the parser's node stack instead of being appended to that node's
 * records.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.EncodedStringRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.text.Encoding;

public class EncodedStringReader extends HoopsRecordReaderBase
{
	// a 16-bit length equal to this value is followed by a 32-bit length
	private int escapeValue = 65535;

	@Override
	public HoopsRecord createRecord()
	{
		return new EncodedStringRecord();
	}

	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		if (parser == null)
		{
			// A null parser throws, while the other missing inputs return false.
			throw new com.belvovio.metadata.internal.common.api.cad.internal.Exceptions.Exception("Null hoops parser.");
		}

		EncodedStringRecord es = TypeConverter.<EncodedStringRecord>cast(record, EncodedStringRecord.class);
		if (es == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			int value = parser.getReader().readInt16();
			// Masking makes the 16-bit length unsigned so that it can equal escapeValue 65535. A
			// prefix of 0xFFFF is followed by a 32-bit length, while a prefix of 10 reads 10
			// bytes.
			int cnt = value & 65535;
			if (cnt == escapeValue)
			{
				cnt = parser.getReader().readInt32();
			}
			byte[] cdata = parser.getReader().readBytes(cnt);
			// Decoding happens only after all bytes are read, so a short stream fails before any
			// text is set.
			es.setText(Encoding.getDefault().getString(cdata));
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

		EncodedStringRecord es = TypeConverter.<EncodedStringRecord>cast(record, EncodedStringRecord.class);
		if (es == null)
		{
			return false;
		}

		if (parser.getNodeStack().size() > 0)
		{
			((HoopsNode)parser.getNodeStack().peek()).setStringRecord(es);
		}

		return super.write(parser, es);
	}


}
