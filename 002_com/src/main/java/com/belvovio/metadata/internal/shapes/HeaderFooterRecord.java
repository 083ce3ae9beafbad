/*
 * Serializes a sheet's odd-page and first-page header and footer texts into a BIFF record of type
 * 0x089C. writeHeaderFooter sizes the buffer as 38 fixed bytes plus each non-empty text, fills the
 * fixed part, then appends the texts through writeString. writeString shares its write position
 * with the caller through a one-element array.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.ByteConverter;

/**
 This record is mapped on the HEADERFOOTER record. Specify the footer for print and page layout view.
*/
class HeaderFooterRecord extends BiffRecord
{
	HeaderFooterRecord()
	{
		setType(0x089C);
	}

	void writeHeaderFooter(WorksheetProperties worksheetProperties, byte[] imgGuid) throws Exception
	{
		String oddHeader = worksheetProperties.getHeaderFooterText(true, 0);
		// Empty texts become null, so they take no space and their length slot stays zero.
		if ("".equals(oddHeader)) oddHeader = null;
		String oddFooter = worksheetProperties.getHeaderFooterText(false, 0);
		if ("".equals(oddFooter)) oddFooter = null;
		String firstPageHeader = worksheetProperties.getHeaderFooterText(true, 2);
		if ("".equals(firstPageHeader)) firstPageHeader = null;
		String firstPageFooter = worksheetProperties.getHeaderFooterText(false, 2);
		if ("".equals(firstPageFooter)) firstPageFooter = null;
		// length
		setDataLength(38);
		// header, footer length and strings
		if (oddHeader != null)
		{
			// Each text adds a 2-byte length, a 1-byte flag and two bytes per char, so a 4-char
			// header such as "Page" adds 3 + 8 = 11 and the total becomes 49.
			setDataLength(getDataLength() + (short)(3 + oddHeader.length() * 2)); // TextLength size + UnicodeFlag size + oddHeader.Length * 2
		}
		if (oddFooter != null)
		{
			setDataLength(getDataLength() + (short)(3 + oddFooter.length() * 2));
		}
		if (firstPageHeader != null)
		{
			setDataLength(getDataLength() + (short)(3 + firstPageHeader.length() * 2));
		}
		if (firstPageFooter != null)
		{
			setDataLength(getDataLength() + (short)(3 + firstPageFooter.length() * 2));
		}
		// record data
		this.data = new byte[getDataLength()];
		// The first two bytes repeat the record type, low byte first.
		this.data[0] = (byte)0x9C; // Identifier=0x089C
		this.data[1] = 0x08;
		if (imgGuid != null)
		{
			System.arraycopy(imgGuid, 0, this.data, 12, 16);
		}
		// The flags byte at 28 takes two bytes of space. Four 2-byte length slots then fill bytes
		// 30 to 37, in the same order the texts are written.
		int pos = 28; // 12 + 16
		this.data[pos] = worksheetProperties.getHeaderFooterFlags();
		pos += 2;
		// text length
		if (oddHeader != null)
		{
			System.arraycopy(ByteConverter.getBytes(oddHeader.length()), 0, this.data, pos, 2);
		}
		pos += 2;
		if (oddFooter != null)
		{
			System.arraycopy(ByteConverter.getBytes(oddFooter.length()), 0, this.data, pos, 2);
		}
		pos += 2;
		if (firstPageHeader != null)
		{
			System.arraycopy(ByteConverter.getBytes(firstPageHeader.length()), 0, this.data, pos, 2);
		}
		pos += 2;
		if (firstPageFooter != null)
		{
			System.arraycopy(ByteConverter.getBytes(firstPageFooter.length()), 0, this.data, pos, 2);
		}
		pos += 2;
		// texts
		if (oddHeader != null)
		{
			// The first text starts right after the fixed part at 38. Each later text starts where
			// the previous writeString left the cursor.
			int[] cursor = new int[]{ 38 };
			writeString(cursor, oddHeader);
			pos = cursor[0];
		}
		if (oddFooter != null)
		{
			int[] cursor = new int[]{ pos };
			writeString(cursor, oddFooter);
			pos = cursor[0];
		}
		if (firstPageHeader != null)
		{
			int[] cursor = new int[]{ pos };
			writeString(cursor, firstPageHeader);
			pos = cursor[0];
		}
		if (firstPageFooter != null)
		{
			int[] cursor = new int[]{ pos };
			writeString(cursor, firstPageFooter);
			pos = cursor[0];
		}
	}

	void writeString(int[] pos, String text) throws Exception
	{
		System.arraycopy(ByteConverter.getBytes(text.length()), 0, this.data, pos[0], 2);
		pos[0] += 2;
		this.data[pos[0]++] = (byte)0x01;
		System.arraycopy(EncodingProvider.getUnicode().getBytes(text), 0, this.data, pos[0], text.length() * 2);
		pos[0] += text.length() * 2;
	}
}
