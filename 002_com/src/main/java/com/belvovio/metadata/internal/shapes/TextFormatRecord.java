/*
 * Builds the payload of record type 203 from a LabelObject: a 4-byte kind field, one flag byte,
 * the main text, then the optional and extra texts when present.
 */
package com.belvovio.metadata.internal.shapes;

// -------------------------------------------------------------------------
// TextFormatRecord
// -------------------------------------------------------------------------

class TextFormatRecord extends RecordBase2
{
	TextFormatRecord( LabelObject source) throws Exception
	{
		recordType = 203;

		int i = 5; // kind (4 bytes) and flags (1 byte)

		if ( source.getText() != null )
			i += 4 + ( source.getText().length() * 2 );
		else
			i += 4;

		// Optional text sets flag value 2 and extra text value 1, while the strings are written
		// main, optional, extra. Text "Hi" with optional "A" gives 5 + 8 + 6 = 19 bytes and f = 2.
		int f = 0;
		if ( source.getOptionalText() != null )
		{
			i += 4 + ( source.getOptionalText().length() * 2 );
			f |= 2;
		}

		if ( source.extraText != null )
		{
			i += 4 + ( source.extraText.length() * 2 );
			f |= 1;
		}

		data = new byte[i];

		int ofs = 0;
		// Kinds outside 0-5 leave the first byte at 0; the other three kind bytes always stay 0.
		switch ( source.getKind() )
		{
			case 0:
				data[ofs] = 0x0;
				break;

			case 1:
				data[ofs] = 0x1;
				break;

			case 2:
				data[ofs] = 0x2;
				break;

			case 3:
				data[ofs] = 0x3;
				break;

			case 4:
				data[ofs] = 0x4;
				break;

			case 5:
				data[ofs] = 0x5;
				break;

		}
		ofs += 4;

		data[ofs++] = (byte)f;

		ofs = RecordUtil.writeString(data, ofs, source.getText());

		if ( source.getOptionalText() != null )
			ofs = RecordUtil.writeString( data, ofs, source.getOptionalText() );

		if ( source.extraText != null )
			ofs = RecordUtil.writeString( data, ofs, source.extraText );
	}
}
