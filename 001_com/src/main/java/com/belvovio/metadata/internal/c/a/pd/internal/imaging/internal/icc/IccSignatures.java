/*
 * Shared numeric helpers and signature lookups: clamping of channel values, a tolerance test,
 * grouping and channel counts for color-space signatures, in-place 3x3 matrix inversion, and name
 * lookups for tag-type and profile-class signatures. The lookups throw NotSupportedException for
 * any value they do not list instead of returning a default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

class IccSignatures {

    /**
     * This is an absolute tolerance, so isNearOne accepts only values strictly inside (1 - 1e-7, 1
     * + 1e-7). At float precision near 1, that passes little beyond 1 itself.
     */
    public static final float EPSILON = 1e-7f;

    public static boolean isNearOne(float value) {
        return value > 1 - EPSILON && value < 1 + EPSILON;
    }

    /**
     * Only the lower bound is enforced. NaN passes through this and clamp01 unchanged, because
     * every comparison with NaN is false.
     */
    public static float clampNegative(float v) {
        if (v < 0f) {
            return 0f;
        }

        return v;
    }

    public static float clamp01(float v) {
        if (v < 0f) {
            return 0f;
        }

        if (v > 1f) {
            return 1f;
        }

        return v;
    }

    /**
     * Touches only the first three entries, so the array needs at least three elements; any
     * further entries are left as they are.
     */
    public static void clampArray(float[] v) {
        for (int i = 0; i < 3; i++) {
            v[i] = clamp01(v[i]);
        }
    }

    /**
     * True for equal signatures, or when both fall in the same one of the two pairs below. For
     * example, 1482250784 and 1281450528 count as the same space, while 1482250784 and 1129142603
     * do not.
     */
    public static boolean isSameColorSpace(int first, int second) {
        return first == second || isRgbOrXyz(first) && isRgbOrXyz(second) || isGrayFamily(first) && isGrayFamily(second);
    }

    public static boolean isRgbOrXyz(int value) {
        return value == 1482250784 || value == 1281450528;
    }

    public static boolean isGrayFamily(int value) {
        return value == 1129142603 || value == 876825682;
    }

    /**
     * Returns the component count for the four listed spaces. Every other value, including
     * 876825682 from the second pair, throws NotSupportedException.
     */
    public static byte getChannelCount(int value) {
        switch (value) {
            case 1281450528:
            case 1380401696:
            case 1482250784:
                return 3;
            case 1129142603:
                return 4;
            case 1196573017:
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{value}));
        }
    }

    // Inverts a 3x3 matrix in place; returns false when it is singular
    public static boolean invert3x3(float[] m) {
        // The three 2x2 minors along the first row give the determinant by cofactor expansion.
        // Only an exactly zero determinant is rejected, and in that case m is left unchanged.
        float minor0 = m[4] * m[8] - m[7] * m[5];
        float minor1 = m[3] * m[8] - m[6] * m[5];
        float minor2 = m[3] * m[7] - m[6] * m[4];
        float det = m[0] * minor0 - m[1] * minor1 + m[2] * minor2;
        if (det == 0) {
            return false;
        }

        // m is read in row-major order, and the result written back is the transposed cofactor
        // matrix divided by det; for example, diag(2, 4, 5) has det 40 and becomes diag(0.5, 0.25,
        // 0.2). Cofactors go into a separate array because m is overwritten only after all of them
        // are known.
        float[] cofactors = new float[9];
        cofactors[0] = minor0;
        cofactors[1] = -minor1;
        cofactors[2] = minor2;
        cofactors[3] = -(m[1] * m[8] - m[7] * m[2]);
        cofactors[4] = m[0] * m[8] - m[6] * m[2];
        cofactors[5] = -(m[0] * m[7] - m[6] * m[1]);
        cofactors[6] = m[1] * m[5] - m[4] * m[2];
        cofactors[7] = -(m[0] * m[5] - m[3] * m[2]);
        cofactors[8] = m[0] * m[4] - m[3] * m[1];
        m[0] = cofactors[0] / det;
        m[1] = cofactors[3] / det;
        m[2] = cofactors[6] / det;
        m[3] = cofactors[1] / det;
        m[4] = cofactors[4] / det;
        m[5] = cofactors[7] / det;
        m[6] = cofactors[2] / det;
        m[7] = cofactors[5] / det;
        m[8] = cofactors[8] / det;
        return true;
    }

    /**
     * Maps a tag type signature to a display name; signatures not in the table throw
     * NotSupportedException.
     */
    public static String getTagTypeName(int signature) {
        switch (signature) {
            case 1667789421:
                return "ChromaticityType";
            case 1668051567:
                return "ColorantOrderType";
            case 1668051572:
                return "ColorantTableType";
            case 1668441193:
                return "CrdInfoType";
            case 1668641398:
                return "CurveType";
            case 1684108385:
                return "DataType";
            case 1685350765:
                return "DateTimeType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1684628340:
                return "DictType";
            case 1835430961:
                return "Lut8Type";
            case 1835430962:
                return "Lut16Type";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1835360627:
                return "MeasurementType";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1852009522:
                return "NamedColor2Type";
            case 1885434465:
                return "ParametricCurveType";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1935897198:
                return "ScreeningType";
            case 1936287520:
                return "SignatureType";
            case 1952807028:
                return "TextType";
            case 1684370275:
                return "TextDescriptionType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1650877472:
                return "UcrBgType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1986618743:
                return "ViewingConditionsType";
            case 1482250784:
                return "XyzType (XyzArrayType)";
            default:
                throw new NotSupportedException("Invalid TagTypeSignature");
        }
    }

    /**
     * Follows the same pattern for profile class signatures, with no default name.
     */
    public static String getProfileClassName(int signature) {
        switch (signature) {
            case 0x6D6E7472:
                return "DisplayClass";
            case 0x73636E72:
                return "InputClass";
            case 0x70727472:
                return "OutputClass";
            case 0x6C696e6b:
                return "LinkClass";
            case 0x61627374:
                return "AbstractClass";
            case 0x6E6D636C:
                return "NamedColorClass";
            case 0x73706163:
                return "ColorSpaceClass";
            default:
                throw new NotSupportedException("Invalid ProfileClassSignature");
        }
    }
}
