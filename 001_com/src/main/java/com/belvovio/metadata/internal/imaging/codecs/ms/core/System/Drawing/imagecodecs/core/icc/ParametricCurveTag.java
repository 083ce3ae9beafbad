/*
 * Reads an ICC parametric curve and evaluates it on inputs clamped to [0,1]. read takes the
 * function type and loads 1, 3, 4, 5 or 7 s15Fixed16 parameters for types 0 to 4. isIdentity and
 * evaluate then switch on the same type. Any other type reads no parameters and acts as the
 * identity.
 */
package com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

class ParametricCurveTag extends CurveTag
{
	private int reserved;
	private int curveType;

	@Override
	public void read(IccReader reader)
	{
		typeSignature = Operators.castToInt32(reader.readUInt32(), 10);
		checkSignature();
		typeReserved = reader.readUInt32();
		curveType = reader.readUInt16();
		reserved = reader.readUInt16();
		int parameterCount = 0;
		// Each count has to cover the highest index that evaluate uses for that type; for example,
		// type 4 reads parameters[6].
		switch (curveType) {
			case 0:
				parameterCount = 1;
				break;
			case 1:
				parameterCount = 3;
				break;
			case 2:
				parameterCount = 4;
				break;
			case 3:
				parameterCount = 5;
				break;
			case 4:
				parameterCount = 7;
				break;
			default:
				parameterCount = 0;
				break;
		}
		if (Operators.castToUInt16(Integer.valueOf(parameterCount), 8) != 0)
			parameters = reader.readS15Fixed16Array(Operators.castToInt32(parameterCount, 8));
	}

	@Override
    protected void checkSignature() {
        // 'para'
        if (typeSignature != 0x70617261)
            throw new IccSignatureException();
    }

	@Override
	public boolean isIdentity()
	{
		// Only type 0 with an exponent within about 1e-7 of one counts as identity; the other
		// known types never do.
		switch (curveType) {
			case 0:
				return IccUtils.isNearlyOne(parameters[0]);
			case 1:
			case 2:
			case 3:
			case 4:
				return false;
			default:
				return true;
		}
	}

	@Override
	public float evaluate(float f)
	{
		if (f < 0) f = 0;
		if (f > 1) f = 1;
		// Example: type 0 with exponent 2.2 maps 0.5 to about 0.218. Types 1 and 2 begin the power
		// segment where parameters[1]*f+parameters[2] reaches zero. Types 3 and 4 switch at
		// parameters[4], using a linear segment below it.
		switch (curveType) {
			case 0:
				return (float)MathHelper.pow(f, parameters[0]);
			case 1:
				if (f >= -parameters[2] / parameters[1])
					return (float)MathHelper.pow(parameters[1] * f + parameters[2], parameters[0]);
				else return 0;
			case 2:
				if (f >= -parameters[2] / parameters[1])
					return (float)MathHelper.pow(parameters[1] * (double)f + parameters[2], parameters[0]) + parameters[3];
				else return parameters[3];
			case 3:
				if (f >= parameters[4])
					return (float)MathHelper.pow(parameters[1] * (double)f + parameters[2], parameters[0]);
				else return parameters[3] * f;
			case 4:
				if (f >= parameters[4])
					return (float)MathHelper.pow(parameters[1] * (double)f + parameters[2], parameters[0]) + parameters[5];
				else return parameters[3] * f + parameters[6];
			default:
				return f;
		}
	}
}
