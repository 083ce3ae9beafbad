/*
 * Builds the payload of record type 538 from a StyleItem: a 4-byte flag word, a 2-byte index, a
 * 4-byte identifier, category and subCategory bytes, then the text, for 16 bytes plus two per
 * character in all.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.porting.system.ByteConverter;

// -------------------------------------------------------------------------
// ExtendedStringRecord
// -------------------------------------------------------------------------

class ExtendedStringRecord extends RecordBase2
{
	ExtendedStringRecord( StyleItem source) throws Exception
	{
		recordType = 538; // 0x021a
		data = new byte[ 4 + 2 + 4 + 1 + 1 + 4 + ( source.text.length() * 2 ) ];

		int ofs = 0;
		int f = source.options & 0xfffff003; // clear bits 2-11
		// kindCode goes into the cleared bits 2-11: options 0xFFF with kindCode 3 gives 0x003 |
		// 0xC = 0x00F. A code above 0x3FF would spill into bit 12.
		f |= StyleItem.kindCode( source.kind ) << 2;

		byte fa[] = ByteConverter.getBytes(f);
		System.arraycopy(fa, 0, data, ofs, 4);
		ofs += 4;

		byte iza[] = ByteConverter.getBytes(source.getIndex());
		System.arraycopy(iza, 0, data, ofs, 2);
		ofs += 2;

		fa = ByteConverter.getBytes(source.identifier);
		System.arraycopy(fa, 0, data, ofs, 4);
		ofs += 4;

		data[ofs++] = (byte)source.category;
		data[ofs++] = (byte)source.subCategory;

		ofs = RecordUtil.writeString( data, ofs, source.text );
	}
}
