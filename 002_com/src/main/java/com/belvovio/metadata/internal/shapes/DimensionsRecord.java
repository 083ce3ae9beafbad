/*
 * Builds the data of a BIFF record of type 0x0221 from an array formula cell: the cell area goes
 * in the first six bytes and the formula tokens start at offset 12.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.ByteConverter;

class DimensionsRecord extends BiffRecord
{
	DimensionsRecord()
	{
		setType(0x0221);
	}

	void writeData(ArrayFormulaCell arrayFormulaCell)
	{
		CellArea cellArea = arrayFormulaCell.getArea();
		byte[] tokens = arrayFormulaCell.getTokens();
		// fill record data
		setRecordLength((short)(14 - 2 + tokens.length));
		data = new byte[getDataLength()];
		System.arraycopy(tokens, 0, this.data, 12, tokens.length);
		System.arraycopy(ByteConverter.getBytes(cellArea.startRow), 0, this.data, 0, 2);
		System.arraycopy(ByteConverter.getBytes(cellArea.endRow), 0, this.data, 2, 2);
		this.data[4] = (byte)cellArea.startColumn;
		this.data[5] = (byte)cellArea.endColumn;
		// Byte 6 is always set to 2, and bytes 7 to 11 stay zero.
		this.data[6] = 2;
	}
}
