/*
 * Static helpers for ICC colour work: a float tolerance test, clamping, colour-space signature
 * tests and channel counts, in-place inversion of a 3x3 matrix, and readable names for tag-type
 * and profile-class signatures. The lookup methods throw NotSupportedException on unknown
 * signatures rather than return a default.
 */
package com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

class IccUtils
{
	/**
	 * True only strictly within about 1e-7 of one; ParametricCurveTag uses this to treat an
	 * exponent of one as an identity curve.
	 */
	public static boolean isNearlyOne(float a)
	{
		return a > 0.9999999F && a < 1.0000001F;
	}

	public static float clampNonNegative(float a)
	{
		return a < 0 ? 0 : a;
	}

	/**
	 * NaN passes through unchanged, because both comparisons are false for it.
	 */
	public static float clampUnit(float a)
	{
		if (a < 0) return 0;
		if (a > 1) return 1;
		return a;
	}

	/**
	 * Only the first three elements are clamped; an array shorter than three throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void clampUnitArray(float[] a)
	{
		for (int i = 0; i < 3; i++)
		{
			a[i] = clampUnit(a[i]);
		}
	}

	/**
	 * Equal signatures always match. Otherwise both must be Lab or XYZ, or both must be among the
	 * two four-channel signatures. Example: Lab with XYZ gives true, RGB with Lab gives false.
	 */
	public static boolean areColorSpacesCompatible(int a, int b)
	{
		return a == b || isLabOrXyz(a) && isLabOrXyz(b) || isFourChannelSpace(a) && isFourChannelSpace(b);
	}

	public static boolean isLabOrXyz(int colorSpace)
	{
		return colorSpace == 0x58595A20 || colorSpace == 0x4C616220;
	}

	public static boolean isFourChannelSpace(int colorSpace)
	{
		return colorSpace == 0x434D594B || colorSpace == 0x34434C52;
	}

	/**
	 * Any signature not listed throws NotSupportedException, with the value included in the
	 * message.
	 */
	public static byte getChannelCount(int colorSpace)
	{
		switch (colorSpace)
		{
			case 0x47524159: return 1; // Gray
			case 0x52474220: // RGB
			case 0x4C616220: // Lab
			case 0x58595A20: return 3; // XYZ
			case 0x434D594B: return 4; // CMYK
			default: throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", Operators.boxing(Integer.valueOf(colorSpace))));
		}
	}

	/**
	 * Inverts matrix, if matrix is invertable
	 * @return true if matrix is invertible
	 */
	public static boolean invertMatrix3x3(float[] m)
	{
		// The matrix is row-major in m[0..8]. det1 to det3 are the 2x2 minors of the first row,
		// expanded along that row into the determinant. Example: diag(2,4,5) gives det1 20 and
		// determinant 40.
		float det1 = (m[4] * m[8]) - (m[7] * m[5]);
		float det2 = (m[3] * m[8]) - (m[6] * m[5]);
		float det3 = (m[3] * m[7]) - (m[6] * m[4]);

		float determinant = (m[0] * det1) - (m[1] * det2) + (m[2] * det3);
		// An exactly zero determinant returns false and leaves m untouched; a nearly singular
		// matrix is still inverted.
		if (determinant == 0) return false;

		// inv holds the cofactors in row order, and they are written back transposed, giving the
		// adjugate divided by the determinant. For diag(2,4,5), m becomes diag(0.5, 0.25, 0.2).
		float[] inv = new float[9];
		inv[0] = det1;
		inv[1] = -det2;
		inv[2] = det3;
		inv[3] = -((m[1] * m[8]) - (m[7] * m[2]));
		inv[4] = (m[0] * m[8]) - (m[6] * m[2]);
		inv[5] = -((m[0] * m[7]) - (m[6] * m[1]));
		inv[6] = (m[1] * m[5]) - (m[4] * m[2]);
		inv[7] = -((m[0] * m[5]) - (m[3] * m[2]));
		inv[8] = (m[0] * m[4]) - (m[3] * m[1]);

		m[0] = inv[0] / determinant;
		m[1] = inv[3] / determinant;
		m[2] = inv[6] / determinant;
		m[3] = inv[1] / determinant;
		m[4] = inv[4] / determinant;
		m[5] = inv[7] / determinant;
		m[6] = inv[2] / determinant;
		m[7] = inv[5] / determinant;
		m[8] = inv[8] / determinant;

		return true;
	}

	/**
	 * An unknown signature throws NotSupportedException instead of returning a name.
	 */
	public static String getTagTypeName(int signature)
	{
		switch (signature)
		{
			case 0x58595A20: return "XyzType (XyzArrayType)";
			case 0x62666420: return "UcrBgType";
			case 0x6368726D: return "ChromaticityType";
			case 0x636C726F: return "ColorantOrderType";
			case 0x636C7274: return "ColorantTableType";
			case 0x63726469: return "CrdInfoType";
			case 0x63757276: return "CurveType";
			case 0x64617461: return "DataType";
			case 0x64657363: return "TextDescriptionType";
			case 0x64657673: return "DeviceSettingsType";
			case 0x64696374: return "DictType";
			case 0x6474696D: return "DateTimeType";
			case 0x6D414220: return "LutAtoBType";
			case 0x6D424120: return "LutBtoAType";
			case 0x6D656173: return "MeasurementType";
			case 0x6D667431: return "Lut8Type";
			case 0x6D667432: return "Lut16Type";
			case 0x6D6C7563: return "MultiLocalizedUnicodeType";
			case 0x6D706574: return "MultiProcessElementType";
			case 0x6E636C32: return "NamedColor2Type";
			case 0x70617261: return "ParametricCurveType";
			case 0x70736571: return "ProfileSequenceDescType";
			case 0x70736964: return "ProfileSequceIdType";
			case 0x72637332: return "ResponseCurveSet16Type";
			case 0x7363726E: return "ScreeningType";
			case 0x73663332: return "S15Fixed16ArrayType";
			case 0x73696720: return "SignatureType";
			case 0x74657874: return "TextType";
			case 0x75663332: return "U16Fixed16ArrayType";
			case 0x75693038: return "UInt8ArrayType";
			case 0x75693136: return "UInt16ArrayType";
			case 0x75693332: return "UInt32ArrayType";
			case 0x75693634: return "UInt64ArrayType";
			case 0x76696577: return "ViewingConditionsType";
			default:
				throw new NotSupportedException("Invalid TagTypeSignature");
		}
	}

	public static String getProfileClassName(int signature)
	{
		switch (signature)
		{
			case 0x73636E72: return "InputClass";
			case 0x6D6E7472: return "DisplayClass";
			case 0x70727472: return "OutputClass";
			case 0x6C696E6B: return "LinkClass";
			case 0x73706163: return "ColorSpaceClass";
			case 0x61627374: return "AbstractClass";
			case 0x6E6D636C: return "NamedColorClass";
			default:
				throw new NotSupportedException("Invalid ProfileClassSignature");
		}
	}
}
