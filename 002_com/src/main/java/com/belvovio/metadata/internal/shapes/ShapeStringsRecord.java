/*
 * Builds the payload of record type 144 from the labels of a shape's first three objects. The
 * payload holds a two-byte flag word and three one-byte character counts, then a marker byte and
 * the encoded bytes for each label present. buildPayload returns false and leaves data as it was
 * when there are no objects or the first label is null.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.shapes.system.common.ByteConverter;

class ShapeStringsRecord extends BiffRecord
{
	private byte[] continuationData;
	boolean hasOverflow;

	ShapeStringsRecord()
	{
		setRecordType(144);
	}

	boolean buildPayload(ShapeDescriptor shape)
	{
		if (shape.getObjects() == null || shape.getObjects().getCount() == 0)
		{
			return false;
		}
		
		String name1 = null;
		String name2 = null;
		String name3 = null;

		for (int i = 0; i < shape.getObjects().getCount(); i++)
		{
			ShapeObject objArr = shape.getObjects().get(i);
			// Each case overwrites hasOverflow, so it ends true when a fourth object exists or
			// when the last label read was null.
			if (i > 2)
			{
				hasOverflow = true;
				break;
			}

			switch (i)
			{
				case 0:
					name1 = objArr.label;
					hasOverflow = (name1 == null);
					break;

				case 1:
					name2 = objArr.label;
					hasOverflow = (name2 == null);
					break;

				case 2:
					name3 = objArr.label;
					hasOverflow = (name3 == null);
					break;
			}
		}

		if (name1 == null)
		{
			return false;
		}

		short flag = 0;
		byte[] bn1 = null;
		int length = 6;
		if (name1 != null)
		{

			bn1 = StringEncoder.encode(name1);
			length += (1 + bn1.length);
		}

		byte[] bn2 = null;
		if (name2 != null)
		{

			bn2 = StringEncoder.encode(name2);
			length += (1 + bn2.length);
		}

		byte[] bn3 = null;
		if (name3 != null)
		{

			bn3 = StringEncoder.encode(name3);
			length += (1 + bn3.length);
		}

		byte[] result = new byte[length];

		if (shape.hasFirstFlag())
		{
			flag |= 1;
		}
		if (shape.hasSecondFlag())
		{
			// The second flag sets bits 1 and 3; bit 1 is also set by any label whose mode is 1.
			flag |= (1 << 3) | (1 << 1);
		}

		if (shape.mode != 0)
		{
			flag |= (1 << 10);
		}

		int offset = 5;
		if (bn1 != null)
		{

			// Only the low 8 bits of the character count are kept. The marker byte becomes 1 when
			// the encoded size differs from the character count.
			result[2] = (byte) name1.length();
			if (bn1.length != name1.length())
			{
				result[offset] = 1;
			}
			if (shape.getFirstLabelMode() == 1)
			{
				flag |= 1 << 1;
			}

			offset += 1;
			System.arraycopy(bn1, 0, result, offset, bn1.length);
			offset += bn1.length;
		}

		if (bn2 != null)
		{
			result[3] = (byte) name2.length();
			if (bn2.length != name2.length())
			{
				result[offset] = 1;
			}
			if (shape.getSecondLabelMode() == 1)
			{
				flag |= 1 << 1;
			}

			offset += 1;
			System.arraycopy(bn2, 0, result, offset, bn2.length);
			offset += bn2.length;
		}

		if (bn3 != null)
		{
			result[4] = (byte) name3.length();
			if (bn3.length != name3.length())
			{
				result[offset] = 1;
			}
			if (shape.getThirdLabelMode() == 1)
			{
				flag |= 1 << 1;
			}

			offset += 1;
			System.arraycopy(bn3, 0, result, offset, bn3.length);
			offset += bn3.length;
		}

		if (shape.kind != 0)
		{
			// kind is shifted into bits 5 and up of the flag word.
			flag |= (short) ((shape.kind & 0xFF) << 5);
		}

		System.arraycopy(ByteConverter.getBytes(flag), 0, result, 0, 2);
		setLength((short) length);
		data = result;
		return true;
	}

	@Override
	void writeTo(ByteSink stmOut) throws Exception
	{
		super.writeTo(stmOut);

		// Continuation bytes follow the base record as the int 512, a short length and then the
		// bytes themselves.
		if (continuationData != null)
		{
			stmOut.writeInt(512);
			stmOut.writeShort((short) continuationData.length);
			stmOut.write(continuationData);
		}
	}
}
