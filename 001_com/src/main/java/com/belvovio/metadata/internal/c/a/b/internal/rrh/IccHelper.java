/*
 * Provides small numeric and lookup helpers for ICC color work. Float helpers clamp and test
 * values, and color space signatures are compared, grouped and mapped to channel counts. Matrices
 * are inverted by cofactors, and tag type and profile class signatures are mapped to readable
 * names. Every method is static and keeps no state, and the lookups throw IccException for a value
 * they do not list.
 */
package com.belvovio.metadata.internal.c.a.b.internal.rrh;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.IccException;
import com.belvovio.metadata.internal.c.a.b.internal.iih.ColorSpaceEnum;
import com.belvovio.metadata.internal.c.a.b.internal.tth.SingularMatrixException;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.ArrayDims;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.FloatChecks;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.StringFormatter;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.TypeNameFormatter;

public class IccHelper {
    /**
     * True for values within 1e-07 of 1.0 on either side, bounds excluded.
     */
    public static boolean isOne(float v) {
        return (v > 1.0f - 1e-07f) && (v < 1.0f + 1e-07f);
    }

    /**
     * Negative values become 0; NaN and non-negative values pass through, since NaN < 0 is false.
     */
    public static float clampNonNegative(float v) {
        return (v < 0.0f) ? 0.0f : v;
    }

    /**
     * Maps into [0,1]: -0.2 gives 0, 1.5 gives 1, NaN gives 0 and 0.4 is kept. Negative infinity
     * already returns 0 from the first test.
     */
    public static float clampUnit(float v) {
        if ((v < 0.0f) || FloatChecks.isNaN(v)) {
            return 0.0f;
        }
        if ((v > 1.0f) || FloatChecks.isPositiveInfinity(v) || FloatChecks.isNegativeInfinity(v) || FloatChecks.isInfinity(v)) {
            return 1.0f;
        }
        return v;
    }

    /**
     * Only the first three entries are clamped, so the array needs at least three and any fourth
     * channel is left as is.
     */
    public static void clampUnitArray(float[] arr) {
        for (int i = 0; i < 3; i++) {
            arr[i] = clampUnit(arr[i]);
        }
    }

    /**
     * Equal signatures match. Otherwise XYZ and Lab count as one group and CMYK and 4CLR as
     * another, so XYZ with Lab is true while XYZ with CMYK is false.
     */
    public static boolean sameColorSpace(long a, long b) {
        if (a == b) {
            return true;
        }
        return (isPcsSpace(a) && isPcsSpace(b)) || (isCmykSpace(a) && isCmykSpace(b));
    }

    // 'XYZ ' or 'Lab '
    public static boolean isPcsSpace(long cs) {
        return cs == 1482250784L || cs == 1281450528L;
    }

    // 'CMYK' or '4CLR'
    public static boolean isCmykSpace(long cs) {
        return cs == 1129142603L || cs == 876825682L;
    }

    /**
     * Channel count per data space: the two connection spaces and one further signature give 3,
     * one signature gives 1 and CMYK gives 4. Any other value, including 4CLR, throws IccException
     * naming the space through ColorSpaceEnum.
     */
    public static byte colorSpaceChannels(long cs) {
        // The long is cast to int, so only its low 32 bits select the case.
        switch ((int) cs) {
            case 1482250784:
            case 1281450528:
            case 1380401696:
                return 3;
            case 1196573017:
                return 1;
            case 1129142603:
                return 4;
            default:
                throw new IccException(StringFormatter.format("Not supported ColorSpace: {0}", new Object[] { TypeNameFormatter.getName(ColorSpaceEnum.class, cs) }));
        }
    }

    /**
     * Inverts a row-major 3x3 matrix in place and returns true. On an exactly zero determinant it
     * returns false and leaves the matrix unchanged.
     */
    public static boolean invertMatrix3x3(float[] matrix) {
        // t0, t1 and t2 are the first-row minors, used both in the determinant expansion and as
        // the first cofactor column.
        float t0 = matrix[4] * matrix[8] - matrix[7] * matrix[5];
        float t1 = matrix[3] * matrix[8] - matrix[6] * matrix[5];
        float t2 = matrix[3] * matrix[7] - matrix[6] * matrix[4];
        float det = matrix[0] * t0 - matrix[1] * t1 + matrix[2] * t2;
        if (det == 0.0f) {
            return false;
        }
        float[] result = new float[9];
        result[0] = t0;
        result[1] = -t1;
        result[2] = t2;
        result[3] = -(matrix[1] * matrix[8] - matrix[7] * matrix[2]);
        result[4] = matrix[0] * matrix[8] - matrix[6] * matrix[2];
        result[5] = -(matrix[0] * matrix[7] - matrix[6] * matrix[1]);
        result[6] = matrix[1] * matrix[5] - matrix[4] * matrix[2];
        result[7] = -(matrix[0] * matrix[5] - matrix[3] * matrix[2]);
        result[8] = matrix[0] * matrix[4] - matrix[3] * matrix[1];
        // Writes the transposed cofactors divided by det. For 2 times the identity, det is 8, each
        // diagonal cofactor is 4 and the result is 0.5 times the identity.
        matrix[0] = result[0] / det;
        matrix[1] = result[3] / det;
        matrix[2] = result[6] / det;
        matrix[3] = result[1] / det;
        matrix[4] = result[4] / det;
        matrix[5] = result[7] / det;
        matrix[6] = result[2] / det;
        matrix[7] = result[5] / det;
        matrix[8] = result[8] / det;
        return true;
    }

    /**
     * Inverts only the 3x3 block at indices 1 to 3 of source, into a new array of the same
     * dimensions; row 0 and column 0 of the result stay 0.
     */
    public static double[][] invertMatrix4x4(double[][] source) {
        double[][] result = new double[ArrayDims.wrap(source, 2).getLength(0)][ArrayDims.wrap(source, 2).getLength(1)];
        double det = source[1][1] * source[2][2] * source[3][3] - source[1][1] * source[2][3] * source[3][2] - source[1][2] * source[2][1] * source[3][3] + source[1][2] * source[2][3] * source[3][1] + source[1][3] * source[2][1] * source[3][2] - source[1][3] * source[2][2] * source[3][1];
        // The two comparisons reject a zero determinant and also NaN, which fails both; either
        // case throws SingularMatrixException.
        if (det > 0.0 || det < 0.0) {
            double b11 = source[2][2] * source[3][3] - source[2][3] * source[3][2];
            double b12 = -1.0 * (source[2][1] * source[3][3] - source[2][3] * source[3][1]);
            double b13 = source[2][1] * source[3][2] - source[2][2] * source[3][1];
            double b21 = -1.0 * (source[1][2] * source[3][3] - source[1][3] * source[3][2]);
            double b22 = source[1][1] * source[3][3] - source[1][3] * source[3][1];
            double b23 = -1.0 * (source[1][1] * source[3][2] - source[1][2] * source[3][1]);
            double b31 = source[1][2] * source[2][3] - source[1][3] * source[2][2];
            double b32 = -1.0 * (source[1][1] * source[2][3] - source[1][3] * source[2][1]);
            double b33 = source[1][1] * source[2][2] - source[1][2] * source[2][1];
            // Each entry is the transposed cofactor over det, the same rule invertMatrix3x3 uses.
            result[1][1] = b11 / det;
            result[1][2] = b21 / det;
            result[1][3] = b31 / det;
            result[2][1] = b12 / det;
            result[2][2] = b22 / det;
            result[2][3] = b32 / det;
            result[3][1] = b13 / det;
            result[3][2] = b23 / det;
            result[3][3] = b33 / det;
            return result;
        }
        throw new SingularMatrixException("Determinant of source matrix is 0.0");
    }

    // Maps an ICC tag type signature to its type name.
    public static String tagTypeName(int value) {
        // Unknown signatures throw IccException rather than yield a name.
        switch (value) {
            case 1482250784:
                return "XyzType (XyzArrayType)";
            case 1650877472:
                return "UcrBgType";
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
            case 1684370275:
                return "TextDescriptionType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1684628340:
                return "DictType";
            case 1685350765:
                return "DateTimeType";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1835360627:
                return "MeasurementType";
            case 1835430961:
                return "Lut8Type";
            case 1835430962:
                return "Lut16Type";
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
            case 1935897198:
                return "ScreeningType";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1936287520:
                return "SignatureType";
            case 1952807028:
                return "TextType";
            case 1969632050:
                return "U16Fixed16ArrayType";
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
            default:
                throw new IccException("Invalid TagTypeSignature");
        }
    }

    /**
     * Names a profile class signature; ColorTransform uses it in its unsupported-class message. An
     * unlisted value throws IccException here.
     */
    public static String profileClassName(long value) {
        // Only the low 32 bits of the long select the case.
        switch ((int) value) {
            case 1633842036:
                return "AbstractClass";
            case 1818848875:
                return "LinkClass";
            case 1835955314:
                return "DisplayClass";
            case 1852662636:
                return "NamedColorClass";
            case 1886549106:
                return "OutputClass";
            case 1935896178:
                return "InputClass";
            case 1936744803:
                return "ColorSpaceClass";
            default:
                throw new IccException("Invalid ProfileClassSignature");
        }
    }
}
