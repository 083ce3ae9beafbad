/*
 * Serialises a ReferenceEntry into a record of type 0x01FC: a 4-byte count, then the primary and
 * secondary text, each written by writeOptionalString.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

class ReferenceRecordWriter extends Record3
{
	ReferenceRecordWriter(ReferenceEntry reference)throws Exception
	{
		super();
		this.record_type = 0x01FC;

		// Each text takes a 4-byte slot even when null, plus two bytes per char, so primary "AB"
		// with no secondary gives 4 + 8 + 4 = 16 bytes.
		int size = 4;
		if (reference.getSecondaryText() != null)
			size += 4 + reference.getSecondaryText().length() * 2;
		else
			size += 4;
		if (reference.getPrimaryText() != null)
			size += 4 + reference.getPrimaryText().length() * 2;
		else
			size += 4;
		this.record_data = new byte[size];
		byte[] utfFlag = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
		System.arraycopy(BitConverter.getBytes(reference.getCount()), 0, this.record_data, 0, 4);
		int data_idx = 4;
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx, reference.getPrimaryText());
		StringCodec.writeOptionalString(this.record_data, data_idx, reference.getSecondaryText());
	}
}
