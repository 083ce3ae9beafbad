/*
 * Serialises an ExternalSheet into record 0x0023: 2 bytes of column, 4 bytes of row or xf index, a
 * text length byte, an encoding flag byte, the encoded text, then the token bytes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.core.ByteConverter;

class FormulaRecordWriter extends BiffRecord
{
	FormulaRecordWriter()
	{
		setRecordType(0x0023);
	}

	void populate(ExternalSheet sh)
	{
		byte[] formulaBytes = null;
		if (sh.isRecalcAlways())
			formulaBytes = new byte[]{ (byte)sh.options };
		else
			formulaBytes = StringDecoder.encode(sh.getFormulaText());

		// The size is 8 header bytes plus the text, grown by the token bytes or, for link type 0
		// with no tokens, by 2 zero bytes.
		setDataSize((short)(8 + formulaBytes.length));

		if (sh.getData() != null)
			setSize(getSize() + (short)sh.getData().length);
		else if (sh.getExternSheet().getLinkType() == 0)
		{
			// reserve two extra bytes when there is no formula data
			setSize(getSize() + 2);
		}
		
		data = new byte[getSize()];
		System.arraycopy(ByteConverter.getBytes(sh.getColumn()), 0, data, 0, 2);
		if (sh.getExternSheet().getLinkType() == 0)
			System.arraycopy(ByteConverter.getBytes(sh.getRow()), 0, data, 2, 4);
		else
			System.arraycopy(ByteConverter.getBytes(sh.getXfIndex()), 0, data, 2, 4);
		
		if (sh.isRecalcAlways())
			data[6] = 1;
		else
			data[6] = (byte)sh.getFormulaText().length();

		if (sh.isRecalcAlways())
			data[7] = 0;
		else
			data[7] = (byte)(formulaBytes.length == sh.getFormulaText().length() ? 0 : 1);

		System.arraycopy(formulaBytes, 0, data, 8, formulaBytes.length);
		if (sh.getData() != null)
			System.arraycopy(sh.getData(), 0, data, 8 + formulaBytes.length, sh.getData().length);
	}
}
