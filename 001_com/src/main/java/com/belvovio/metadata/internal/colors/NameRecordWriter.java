/*
 * Serialises a NameDefinition into a record of type 0x015B. A 24-byte fixed area holds five int
 * fields and an optional custom menu length. It is followed by the refers-to text, the name and
 * the series name, written back to back, and then three 4-byte 0xFF markers.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

class NameRecordWriter extends Record3
{
	NameRecordWriter(NameDefinition name)throws Exception
	{
		super();
		this.record_type = 0x015B;
		//Size of the record data

		int record_data_size = 48;

		byte[] utfFlag = new byte[]{(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff};
		// Caclculate length of the string of name
		String strname = name.getName();
		if (strname != null)
			record_data_size += strname.length() * 2;

		// Caclculate length of the string of refersTo
		String strrefersTo = name.getRefersTo();
		if (strrefersTo != null)
			record_data_size += strrefersTo.length() * 2;

		// Caclculate length of the string of seriesName
		String strseriesName = name.seriesName;
		if (strseriesName != null)
			record_data_size += strseriesName.length() * 2;

		// The base of 48 is the 24-byte fixed area plus 24 bytes for three 4-byte string slots and
		// the three trailing markers. The total does not depend on the strings being sized in a
		// different order from the one they are written in.
		this.record_data = new byte[record_data_size];

		System.arraycopy(BitConverter.getBytes(name.options), 0, this.record_data, 0, 4);
		int externSheet = IndexConverter.toExternSheetIndex(name.getScope());
		System.arraycopy(BitConverter.getBytes(externSheet), 0, this.record_data, 4, 4);
		System.arraycopy(BitConverter.getBytes(name.sheetIndex), 0, this.record_data, 8, 4);
		System.arraycopy(BitConverter.getBytes(name.tabIndex), 0, this.record_data, 12, 4);
		System.arraycopy(BitConverter.getBytes(name.nameLength), 0, this.record_data, 16, 4);
		// A custom menu length of -1 leaves bytes 20 to 23 zero.
		if (name.getCustomMenuLength() != -1)
		{
			System.arraycopy(BitConverter.getBytes(name.getCustomMenuLength()), 0, this.record_data, 20, 4);
		}

		int data_idx = 24;
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx, strrefersTo);
		//Name
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx,  strname);
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx, strseriesName);

		System.arraycopy(utfFlag, 0, this.record_data, data_idx, 4);
		data_idx += 4;
		System.arraycopy(utfFlag, 0, this.record_data, data_idx, 4);
		data_idx += 4;
		System.arraycopy(utfFlag, 0, this.record_data, data_idx, 4);
		data_idx += 4;
	}
}
