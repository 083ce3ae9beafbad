/*
 * Fills the payload of record type 2175 for one shape object and the cell block it covers. The
 * payload is 42 bytes, or 42 plus one flag byte plus the encoded name when a type 0 object has a
 * non-empty name.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.ByteConverter;
import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.StringHelper;

class ShapeDataRecord extends BiffRecord
{
	ShapeDataRecord()
	{
		setRecordType(2175);
	}

	void buildPayload(ShapeObject objArr, CellArea blockRef)
	{
		int length;
		byte[] bn = null;

		if (objArr.getType() == 0)
		{
			String name = objArr.name;
			if (!StringHelper.isNullOrEmpty(name))
			{
				bn = EncodingProvider.getUnicode().getBytes(name);
				length = bn.length + 1 + 42;
			}
			else
			{
				length = 42;
			}
		}
		else
		{
			length = 42;
		}

		setLength((short) length);
		data = new byte[length];

		// These two bytes equal the record type low byte first: 127 + 8 * 256 = 2175.
		data[0] = 127;
		data[1] = 8;

		if (objArr.getOption() == 1)
		{
			data[12] |= 1;
		}

		switch (objArr.getType())
		{
			case 0:
				if (bn != null)
				{
					// Name length is stored in characters (two bytes each)
					System.arraycopy(ByteConverter.getBytes(bn.length / 2), 0, data, 38, 4);
					data[42] = 1;
					System.arraycopy(bn, 0, data, 43, bn.length);
				}
				break;

			case 3:
				// Type 3 objects set bits 1 and 2 of byte 12 and store two reference numbers at
				// offsets 30 and 34.
				data[12] |= 1 << 1;
				data[12] |= 1 << 2;

				System.arraycopy(ByteConverter.getBytes(IndexConverter.toIndex(objArr.getReference())), 0, data, 30, 4);
				System.arraycopy(ByteConverter.getBytes(objArr.getReferenceIndex()), 0, data, 34, 4);
				break;

			default:
				break;
		}

		System.arraycopy(ByteConverter.getBytes(blockRef.startRow), 0, data, 14, 4);
		System.arraycopy(ByteConverter.getBytes(blockRef.endRow), 0, data, 18, 4);
		System.arraycopy(ByteConverter.getBytes(blockRef.startColumn), 0, data, 22, 4);
		System.arraycopy(ByteConverter.getBytes(blockRef.endColumn), 0, data, 26, 4);
	}
}
