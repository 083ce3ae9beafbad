/*
 * Builds the byte payload of record type 0x00C9 from a ChartAxis in the constructor: a fixed
 * 23-byte header followed by up to five optional strings. Each present string sets one bit in the
 * header's flag byte and appends its bytes after the header in the same order. That way the size
 * computed up front matches what is written.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.porting.system.ByteConverter;

// -------------------------------------------------------------------------
// ChartAxisRecord
// -------------------------------------------------------------------------

class ChartAxisRecord extends RecordBase2
{
	ChartAxis source;

	ChartAxisRecord( ChartAxis source) throws Exception
	{
		recordType = 0x00C9;
		this.source = source;

		// 23 covers kind, subKind, enabled, a pad byte, 2-byte width and height, flags, a pad
		// byte, 4-byte options, 4-byte alignment, 4-byte color and 1-byte mode. Each string
		// reserves 4 plus 2 per character; a 3-character name alone gives 23 + 4 + 6 = 33 and f =
		// 1.
		int len = 23;
		int f = 0;

		if (source.name != null)
		{
			len += 4 + ( source.name.length() * 2 );
			f |= 1;
		}
		if (source.sourceName != null)
		{
			len += 4 + ( source.sourceName.length() * 2 );
			f |= 1 << 1;
		}
		if (source.caption != null)
		{
			len += 4 + ( source.caption.length() * 2 );
			f |= 1 << 2;
		}
		if (source.description != null)
		{
			len += 4 + ( source.description.length() * 2 );
			f |= 1 << 3;
		}
		if (source.comment != null)
		{
			len += 4 + ( source.comment.length() * 2 );
			f |= 1 << 4;
		}

		data = new byte[len];

		int of = 0;
		data[of++] = source.kind;
		data[of++] = source.subKind;

		// Enabled is stored as 1 and disabled as 2, never 0; the next byte is left zero.
		data[of++] = (byte) (source.enabled ? 1 : 2);
		of++;

		byte ta[] = ByteConverter.getBytes(source.width);
		System.arraycopy(ta, 0, data, of, 2);
		of += 2;

		ta = ByteConverter.getBytes(source.height);
		System.arraycopy(ta, 0, data, of, 2);
		of += 2;

		data[of++] = (byte) f;
		of++;

		ta = ByteConverter.getBytes(source.options);
		System.arraycopy(ta, 0, data, of, 4);
		of += 4;

		// Alignment values other than 1, 2 and 3 fall back to 1; only the first of the field's
		// four bytes is set.
		switch (source.alignment)
		{
			case 1:
				data[of] = 0x1;
				break;

			case 2:
				data[of] = 0x2;
				break;

			case 3:
				data[of] = 0x3;
				break;

			default:
				data[of] = 0x1;
				break;
		}
		of += 4;

		ta = ByteConverter.getBytes(source.color);
		System.arraycopy(ta, 0, data, of, 4);
		of += 4;

		// Mode 3 is stored as 2, and modes other than 0, 1 and 3 leave the byte at its zeroed
		// default.
		switch (source.mode)
		{
			case 0:
				data[of] = 0x0;
				break;

			case 1:
				data[of] = 0x1;
				break;

			case 3:
				data[of] = 0x2;
				break;
		}
		of++;

		if (source.name != null)
			of = RecordUtil.writeString(data, of, source.name);

		if (source.sourceName != null)
			of = RecordUtil.writeString(data, of, source.sourceName);

		if (source.caption != null)
			of = RecordUtil.writeString(data, of, source.caption);

		if (source.description != null)
			of = RecordUtil.writeString(data, of, source.description);

		if (source.comment != null)
			of = RecordUtil.writeString(data, of, source.comment);
	}
}
