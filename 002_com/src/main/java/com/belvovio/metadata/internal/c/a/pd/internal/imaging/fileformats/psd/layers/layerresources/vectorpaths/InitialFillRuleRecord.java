/*
 * Holds the initial fill rule record. Its single flag is read from bytes 2-3 and written back as
 * byte 3 of an otherwise zeroed 26-byte array that starts with selector 8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.BooleanConverter;

public class InitialFillRuleRecord extends VectorPathRecord
{
	private boolean fillStartsWithAllPixels;

	public InitialFillRuleRecord(byte[] data)
	{
		/*
			Initial fill rule record
			0-1			Record type = 8
			2-3			Fill starts with all pixels flag
		*/
		fillStartsWithAllPixels = BooleanConverter.toBoolean(BitConverter.readInt16(data, 2));
		this.data = data;
	}

	public final boolean isFillStartsWithAllPixels()
	{
		return fillStartsWithAllPixels;
	}

	public final void setFillStartsWithAllPixels(boolean value)
	{
		fillStartsWithAllPixels = value;
	}

	@Override
	public short getType()
	{
		return VectorPathType.InitialFillRuleRecord;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] bytes = new byte[getSize()];
		bytes[1] = (byte)getType();
		// Only the low byte carries the flag and byte 2 stays zero, so a true flag is written as
		// bytes 0 then 1.
		bytes[3] = (byte)(fillStartsWithAllPixels ? 1 : 0);

		return bytes;
	}
}
