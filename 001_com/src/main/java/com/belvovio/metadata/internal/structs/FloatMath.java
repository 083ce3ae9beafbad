/*
 * Static helpers shared by the colour transforms: clamping of channel values, grouping and channel
 * counts for colour-space signatures, in-place inversion of a 3x3 matrix, and display names for
 * tag-type and profile-class signatures. Unknown signatures passed to the lookup helpers throw
 * NotSupportedException3 instead of returning a default.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster.core.internal.lang.StringConcat;

class FloatMath {
    /**
     * True only strictly inside the open interval from 0.9999999 to 1.00000011, a tolerance band
     * around 1 for float rounding.
     */
    public static boolean isNearOne(float n) {
        return n > 0.999999900F && n < 1.00000011F;
    }

    /**
     * Only the lower bound is applied: 1.3 stays 1.3 and -0.2 becomes 0.
     */
    public static float clampToZero(float n) {
        if (n < 0)
            n = 0;
        return n;
    }

    /**
     * Clamps to [0, 1]; NaN fails both comparisons and is returned unchanged.
     */
    public static float clampToUnit(float n) {
        if (n < 0)
            n = 0;
        if (n > 1)
            n = 1;

        return n;
    }

    /**
     * Touches only the first three entries, so v must hold at least three; any later entries are
     * left as they are.
     */
    public static void clampVectorToUnit(float[] v)
    {
        for (int i = 0; i < 3; i++) {
            v[i] = clampToUnit(v[i]);
        }
    }

    /**
     * Two signatures count as the same when they are equal, both PCS ('Lab ' with 'XYZ ' is true),
     * or both four-colour ('CMYK' with '4CLR' is true); 'RGB ' with 'Lab ' is false.
     */
    public static boolean sameColorSpace(int cs1, int cs2)
    {
        return (cs1 == cs2)
                || (isPcsSpace(cs1) && isPcsSpace(cs2))
                || (isCmykSpace(cs1) && isCmykSpace(cs2));
    }

    public static boolean isPcsSpace(int s)
    {
        switch (s) {
            case 1281450528: // 'Lab '
            case 1482250784: // 'XYZ '
                return true;

            default:
                return false;
        }
    }

    public static boolean isCmykSpace(int s)
    {
        switch (s) {
            case 1129142603: // 'CMYK'
            case 876825682:  // '4CLR'
                return true;

            default:
                return false;
        }
    }

    /**
     * Only the five signatures listed have a count; any other, including '4CLR', throws.
     */
    public static byte channelCount(int s)
    {
        switch (s) {
            case 1380401696: // 'RGB '
            case 1281450528: // 'Lab '
            case 1482250784: // 'XYZ '
                return 3;

            case 1129142603: // 'CMYK'
                return 4;

            case 1196573017: // 'GRAY'
                return 1;

            default:
                throw new NotSupportedException3(StringConcat.format("Not supported ColorSpace: {0}", new Object[]{Integer.valueOf(s)}));
        }
    }

    /**
     * Inverts a row-major 3x3 matrix in place using cofactors. On a zero determinant it returns
     * false and leaves m untouched, since nothing is written before that check. Only an exact zero
     * is rejected, so a nearly singular matrix is still inverted.
     */
    public static boolean invertMatrix3(float[] m)
    {
        // d, e and f are the minors of the first row; they are reused for the determinant and as
        // the first column of the inverse.
        float d = m[4] * m[8] - m[7] * m[5];
        float e = m[3] * m[8] - m[6] * m[5];
        float f = m[3] * m[7] - m[6] * m[4];

        // Determinant by expansion along the first row; for the identity matrix d is 1 and e and f
        // are 0, so det is 1.
        float det = m[0] * d - m[1] * e + m[2] * f;
        if (det == 0)
            return false;

        // inv holds the cofactors in row order; the writes below transpose them (inv[3] goes to
        // m[1], inv[1] to m[3]) to form the adjugate before dividing by det.
        float[] inv = new float[9];
        inv[0] = +d;
        inv[1] = -e;
        inv[2] = +f;
        inv[3] = -(m[1] * m[8] - m[7] * m[2]);
        inv[4] = +(m[0] * m[8] - m[6] * m[2]);
        inv[5] = -(m[0] * m[7] - m[6] * m[1]);
        inv[6] = +(m[1] * m[5] - m[4] * m[2]);
        inv[7] = -(m[0] * m[5] - m[3] * m[2]);
        inv[8] = +(m[0] * m[4] - m[3] * m[1]);

        // m can be overwritten from here on because every value needed from it is already held in
        // inv.
        m[0] = inv[0] / det;
        m[1] = inv[3] / det;
        m[2] = inv[6] / det;
        m[3] = inv[1] / det;
        m[4] = inv[4] / det;
        m[5] = inv[7] / det;
        m[6] = inv[2] / det;
        m[7] = inv[5] / det;
        m[8] = inv[8] / det;
        return true;
    }

    /**
     * Returns a display name for a tag-type signature; unknown values throw instead of returning a
     * placeholder.
     */
    public static String tagTypeName(int s)
    {
        switch (s) {
            case 1667789421:
                return "ChromaticityType";
            case 1668641398:
                return "CurveType";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1952807028:
                return "TextType";
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1885434465:
                return "ParametricCurveType";
            case 1835360627:
                return "MeasurementType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1835430961:
                return "Lut8Type";
            case 1835430962:
                return "Lut16Type";
            case 1684108385:
                return "DataType";
            case 1685350765:
                return "DateTimeType";
            case 1668051567:
                return "ColorantOrderType";
            case 1668051572:
                return "ColorantTableType";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1936287520:
                return "SignatureType";
            case 1986618743:
                return "ViewingConditionsType";
            case 1684628340:
                return "DictType";
            case 1684370275:
                return "TextDescriptionType";
            case 1650877472:
                return "UcrBgType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1852009522:
                return "NamedColor2Type";
            case 1935897198:
                return "ScreeningType";
            case 1668441193:
                return "CrdInfoType";
            default:
                throw new NotSupportedException3("Invalid TagTypeSignature");
        }
    }

    /**
     * Same pattern for profile-class signatures; any signature not listed throws.
     */
    public static String profileClassName(int s)
    {
        switch (s) {
            case 1633842036:
                return "AbstractClass";
            case 1835955314:
                return "DisplayClass";
            case 1936744803:
                return "ColorSpaceClass";
            case 1935896178:
                return "InputClass";
            case 1818848875:
                return "LinkClass";
            case 1852662636:
                return "NamedColorClass";
            case 1886549106:
                return "OutputClass";
            default:
                throw new NotSupportedException3("Invalid ProfileClassSignature");
        }
    }
}
