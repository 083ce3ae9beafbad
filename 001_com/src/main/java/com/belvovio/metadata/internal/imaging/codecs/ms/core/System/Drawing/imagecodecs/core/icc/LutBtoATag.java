/*
 * Reads an ICC tag with signature 'mBA ', whose header gives channel counts, a grid value and five
 * offsets measured from the tag's start. Each non-zero offset selects one element. The elements
 * are read in this order: B curves, matrix, M curves, CLUT, A curves, into storage supplied by the
 * base class. A zero offset leaves that element as it was.
 */
package com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

class LutBtoATag extends IccTag
{
	private int gridPoints;

	@Override
	public void read(IccReader reader)
	{
		// The offsets are relative to this position, so it has to be taken before the signature is
		// read.
		long position = reader.getPosition();
		typeSignature = Operators.castToInt32(reader.readUInt32(), 10);
		// The signature is checked before any other field, so a wrong signature stops reading at
		// once.
		checkSignature();
		typeReserved = reader.readUInt32();
		inputChannels = reader.readByte();
		outputChannels = reader.readByte();
		gridPoints = reader.readUInt16();
		long[] offsets = reader.readUInt32Array(5);

		if (Operators.castToUInt32(Long.valueOf(offsets[0]), 10) != 0)
		{
			reader.setPosition(position + Operators.castToInt64(offsets[0], 10));
			readCurves(getBCurves(), reader);
		}

		if (Operators.castToUInt32(Long.valueOf(offsets[1]), 10) != 0)
		{
			reader.setPosition(position + Operators.castToInt64(offsets[1], 10));
			// Twelve s15Fixed16 values are read and handed to setMatrix.
			setMatrix(reader.readS15Fixed16Array(12));
		}

		if (Operators.castToUInt32(Long.valueOf(offsets[2]), 10) != 0)
		{
			reader.setPosition(position + Operators.castToInt64(offsets[2], 10));
			readCurves(getMCurves(), reader);
		}

		if (Operators.castToUInt32(Long.valueOf(offsets[3]), 10) != 0)
		{
			reader.setPosition(position + Operators.castToInt64(offsets[3], 10));
			createClut((byte) 0, (byte) 0).read(reader);
		}

		// Afterwards the reader is left at the end of the last element read, not at the end of the
		// tag.
		if (Operators.castToUInt32(Long.valueOf(offsets[4]), 10) != 0)
		{
			reader.setPosition(position + Operators.castToInt64(offsets[4], 10));
			readCurves(getACurves(), reader);
		}
	}

	@Override
    protected void checkSignature() {
        // 'mBA '
        if (typeSignature != 0x6D424120)
            throw new IccSignatureException();
    }

	/**
	 * Fills every slot of the given array with curves that follow one another from the current
	 * position. Each signature is peeked and the position restored, so the created tag's own read
	 * still sees its signature. Any type other than CurveType or ParametricCurveType throws
	 * NotSupportedException.
	 */
	private static void readCurves(CurveTag[] curves, IccReader reader)
	{
		for (byte i = 0; Operators.castToInt32(i, 6) < curves.length; i++) {
			long position = reader.getPosition();
			int signature = Operators.castToInt32(reader.readUInt32(), 10);
			reader.setPosition(position);
			if (signature != 0x63757276 && signature != 0x70617261)
				throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
			curves[Operators.castToInt32(i, 6)] = (CurveTag)IccTagFactory.createTag(signature);
			curves[Operators.castToInt32(i, 6)].read(reader);
		}
	}
}
