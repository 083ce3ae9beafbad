/*
 * Reads an ICC XYZ tag, checks its signature, and keeps one XYZ triple, which getXyz returns.
 */
package com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

class XyzTag extends IccTag
{
	private XyzNumber xyz = new XyzNumber();

	@Override
	public void read(IccReader reader)
	{
		typeSignature = Operators.castToInt32(reader.readUInt32(), 10);
		checkSignature();
		typeReserved = reader.readUInt32();
		// Each value is a signed 16.16 fixed-point number: 65536 gives 1.0 and -32768 gives -0.5.
		xyz.X = (float)Operators.castToInt32(reader.readUInt32(), 10) / 65536;
		xyz.Y = (float)Operators.castToInt32(reader.readUInt32(), 10) / 65536;
		xyz.Z = (float)Operators.castToInt32(reader.readUInt32(), 10) / 65536;
	}

	@Override
    protected void checkSignature() {
        // 'XYZ '
        if (typeSignature != 0x58595A20)
            throw new IccSignatureException();
    }

	public XyzNumber getXyz()
	{
		return xyz;
	}
}
