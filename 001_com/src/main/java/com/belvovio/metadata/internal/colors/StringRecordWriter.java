/*
 * Serialises a StringEntry into a record of type 0x01FE: option flags in byte 0, the part count at
 * bytes 2 to 5, then the name from byte 6.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

class StringRecordWriter extends Record3
{
	StringRecordWriter(StringEntry str)throws Exception
	{
		super();
		this.record_type = 0x01FE;

		// A null name still takes a 4-byte slot; byte 1 stays zero.
		int size = 6;
		if (str.getName() != null)
			size += 4 + str.getName().length() * 2;
		else
			size += 4;
		this.record_data = new byte[size];
		byte[] utfFlag = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
		
		byte flags = (byte)0;
		if (str.hasOption1())
			flags |= 0x02;
		if (str.hasOption2())
			flags |= 0x04;
		this.record_data[0] = flags;
		System.arraycopy(BitConverter.getBytes(str.getParts().getCount()), 0, this.record_data, 2, 4);

		StringCodec.writeOptionalString(this.record_data, 6, str.getName());
	}
}
