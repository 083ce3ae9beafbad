/*
 * Decodes the row and column fields of a reference, either as absolute values or as offsets added
 * to a base and wrapped into 16-bit or 8-bit range.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

class RelativeReferenceDecoder
{
	static int decodeRow(byte[] data, int offset, int srcRow, byte bits)
	{
		int row;
		int result;
		int relativeRow;

		// Bit 0x80 marks a row relative to srcRow
		if ((((int)bits) & 0xFFFF & 0x80) == 0)
		{
			row = BitConverter.toUInt16(data, offset);
			result = row;
		}
		else
		{
			relativeRow = BitConverter.toInt16(data, offset);
			result = srcRow + relativeRow;
			// Wraps past 65535, so srcRow 65530 plus offset 10 gives 65540, which becomes 4.
			if (result > 65535)
			{
				result = result - 65535 - 1;
			}
		}


		return result;
	}

	static int decodeColumn(byte[] data, int offset, int column, byte bits)
	{
		byte col;
		int result;
		byte relativeCol;

		// Bit 0x40 marks a column relative to the given column
		if ((((int)bits) & 0xFFFF & 0x40) == 0)
		{
			col = data[offset] ;
			result = col & 0xFF & 0xFF;
		}
		else
		{
			relativeCol = data[offset] ;
			// The offset byte is read unsigned and wrapped above 255, so 0xFF with column 3 gives
			// 258, then 2, which acts as -1.
			result = (relativeCol & 0xFF & 0xFF) + column;

			if (result > 255)
			{
				result = result - 255 - 1;
			}
		}

		return result;
	}
}
