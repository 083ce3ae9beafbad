/*
 * Fills a fixed 38-byte payload for record type 2197, whose low and high bytes give 149 + 8 * 256.
 * It holds option bits in byte 12, the cell block at bytes 14 to 29 and the object count at byte
 * 30.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.ByteConverter;

class ShapePropertiesRecord extends BiffRecord
{
	ShapePropertiesRecord()
	{
		setRecordType(2197);
	}

	void buildPayload(ShapeDescriptor shape, CellArea blockRef)
	{
		short length = 38;
		setSize(length);
		data = new byte[getSize()];

		data[0] = -107;
		data[1] = 8;

		if (shape.hasFirstFlag())
		{
			data[12] |= 1;
		}
		if (shape.hasSecondFlag())
		{
			data[12] |= (1 << 1);
		}

		if (shape.mode != 0)
		{
			data[12] |= (1 << 2);
		}

		int shTp = 0;
		if (shape.getData() instanceof ShapeData)
		{
			shTp = 2;
		}

		// A ShapeData payload puts 2 in bits 3 and up, which adds 16 to byte 12.
		data[12] |= (byte) ((shTp & 0xFF) << 3);

		System.arraycopy(ByteConverter.getBytes(blockRef.startRow), 0, data, 14, 4);
		System.arraycopy(ByteConverter.getBytes(blockRef.endRow), 0, data, 18, 4);
		System.arraycopy(ByteConverter.getBytes(blockRef.startColumn), 0, data, 22, 4);
		System.arraycopy(ByteConverter.getBytes(blockRef.endColumn), 0, data, 26, 4);
		System.arraycopy(ByteConverter.getBytes(shape.getObjects().getCount()), 0, data, 30, 4);
	}
}
