package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.SingularMatrixException;

/**
 * ICC utilities
 */
public final class IccUtils {

    /**
     * Floating point value tolerance
     */
    public static final float tolerance = 1e-07f;

    /**
     * Prevents a default instance of the <see cref="IccUtils" /> class from being created.
     */
    private IccUtils() {
    }

    /**
     * Determines whether the specified value is near one.
     *
     * @param value The value to check.
     * @return <c>true</c> if value is near one; otherwise, <c>false</c>.
     */
    public static boolean isNearOne(float value) {
        return (value > (1.0f - IccUtils.tolerance)) && (value < (1.0f + IccUtils.tolerance));
    }

    /**
     * Clamps to zero.
     *
     * @param value The value.
     * @return result.
     */
    public static float clampToZero(float value) {
        return (value < 0.0f) ? 0.0f : value;
    }

    /**
     * Clamps the value to a range of 0 to 1.
     *
     * @param value The value.
     * @return Clamped value.
     */
    public static float clampUnit(float value) {
        // NaN fails every comparison, so it is tested explicitly here and mapped to 0.
        if ((value < 0.0f) || FloatFormatter.isNaN(value)) {
            return 0.0f;
        }

        // Negative infinity has already returned 0 through the first test, so only positive
        // infinity reaches 1 here.
        if ((value > 1.0f) || FloatFormatter.isPositiveInfinity(value) || FloatFormatter.isNegativeInfinity(value) || FloatFormatter.isInfinite(value)) {
            return 1.0f;
        }

        return value;
    }

    /**
     * Clamps the values to a range of 0 to 1.
     *
     * @param value The value.
     */
    public static void clampUnit(float[] value) {
        // Only the first three entries are clamped; any further entries in the array are left
        // untouched.
        for (int i = 0; i < 3; i++) {
            value[i] = IccUtils.clampUnit(value[i]);
        }
    }

    /**
     * Compares the color spaces.
     *
     * @param a The first value.
     * @param b The second value.
     * @return <c>true</c> if color spaces are equal.
     */
    public static boolean sameColorSpace(long a, long b) {
        // XYZ and Lab count as one family, and the two four-channel device spaces count as
        // another, so for example XYZ and Lab compare equal.
        return (a == b) || (IccUtils.isXyzOrLab(a) && IccUtils.isXyzOrLab(b)) ||
                (IccUtils.isDeviceColorSpace(a) && IccUtils.isDeviceColorSpace(b));
    }

    /**
     * Determines whether the specified color space is Xyz or Lab.
     *
     * @param a The color space to check.
     * @return <c>true</c> if Xyz or Lab ; otherwise, <c>false</c>.
     */
    public static boolean isXyzOrLab(long a) {
        return (a == 0x58595A20) || (a == 0x4C616220);
    }

    /**
     * Determines whether the specified color space is device Cmyk or 4-colour.
     *
     * @param a The color space to check.
     * @return <c>true</c> if device Cmyk or 4-colour; otherwise, <c>false</c>.
     */
    public static boolean isDeviceColorSpace(long a) {
        return (a == 0x434D594B) || (a == 0x34434C52);
    }

    /**
     * Returns channel count for <paramref name="colorSpace"/>.
     * <exception cref="NotSupportedException">No default channel count for <paramref name="colorSpace"/>.</exception>
     *
     * @param colorSpace Colour Space.
     * @return Number of channels.
     */
    public static byte channelCount(long colorSpace) {
        // The long is cast to int, so signatures are compared on their low 32 bits. Only the RGB,
        // gray, CMYK, Lab and XYZ spaces are known; any other signature throws.
        switch ((int) colorSpace) {
            case 0x52474220:
            case 0x4C616220:
            case 0x58595A20:
                return 3;
            case 0x47524159:
                return 1;
            case 0x434D594B:
                return 4;
            default:
                // The message formats the original long value, not the cast int.
                throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{colorSpace}));
        }
    }

    /**
     * Invert 3x3 matrix in <paramref name="m"/>.
     *
     * @param m 3x3 Matrix to be inverted.
     * @return If the operation succeeded or it failed due to a 0 determinant.
     */
    public static boolean invertMatrixFlat(float[] m) {
        // 0 1 2
        // 3 4 5
        // 6 7 8
        float d1 = m[4] * m[8];
        float d2 = m[7] * m[5];
        float d3 = m[3] * m[8];
        float d4 = m[6] * m[5];
        float d5 = m[3] * m[7];
        float d6 = m[6] * m[4];

        float det = ((m[0] * (d1 - d2)) -
                (m[1] * (d3 - d4)) +
                (m[2] * (d5 - d6)));

        // Only an exact zero is rejected; a nearly singular matrix is still inverted and may give
        // very large entries.
        if (det == 0.0f) {
            return false;
        }

        // The cofactors are gathered into res before m is overwritten, because m is changed in
        // place and every cofactor needs the original values.
        float[] res = new float[9];
        res[0] = d1 - d2;
        res[1] = -(d3 - d4);
        res[2] = d5 - d6;

        res[3] = -((m[1] * m[8]) - (m[7] * m[2]));
        res[4] = (m[0] * m[8]) - (m[6] * m[2]);
        res[5] = -((m[0] * m[7]) - (m[6] * m[1]));

        res[6] = (m[1] * m[5]) - (m[4] * m[2]);
        res[7] = -((m[0] * m[5]) - (m[3] * m[2]));
        res[8] = (m[0] * m[4]) - (m[3] * m[1]);

        // Writing res transposed yields the adjugate, which is the inverse once divided by det.
        m[0] = res[0] / det;
        m[1] = res[3] / det;
        m[2] = res[6] / det;
        m[3] = res[1] / det;
        m[4] = res[4] / det;
        m[5] = res[7] / det;
        m[6] = res[2] / det;
        m[7] = res[5] / det;
        m[8] = res[8] / det;

        return true;
    }

    /**
     * Invert 3x3 double[][] matrix <paramref name="source"/> (indices 1 to 3).
     * <exception cref="SingularMatrixException">The determinant is 0.</exception>
     *
     * @param source 3x3 double[][] Matrix to be inverted.
     * @return Inverted matrix.
     */
    public static double[][] invert3x3(double[][] source) {
        // Arrays are indexed from 1, so source must be at least 4x4 and row 0 and column 0 of the
        // result stay 0.
        double[][] result = new double[source.length][source[0].length];
        double det = (source[1][1] * source[2][2] * source[3][3]) - (source[1][1] * source[2][3] * source[3][2]) - (source[1][2] * source[2][1] * source[3][3]) +
                (source[1][2] * source[2][3] * source[3][1]) + (source[1][3] * source[2][1] * source[3][2]) - (source[1][3] * source[2][2] * source[3][1]);

        // This test is false for both zero and NaN, so a NaN determinant also throws.
        if (det > 0.0 || det < 0.0) {
            double a1 = (source[2][2] * source[3][3]) - (source[2][3] * source[3][2]);
            double a2 = -1.0 * ((source[2][1] * source[3][3]) - (source[2][3] * source[3][1]));
            double a3 = (source[2][1] * source[3][2]) - (source[2][2] * source[3][1]);
            double a4 = -1.0 * ((source[1][2] * source[3][3]) - (source[1][3] * source[3][2]));
            double a5 = (source[1][1] * source[3][3]) - (source[1][3] * source[3][1]);
            double a6 = -1.0 * ((source[1][1] * source[3][2]) - (source[1][2] * source[3][1]));
            double a7 = (source[1][2] * source[2][3]) - (source[1][3] * source[2][2]);
            double a8 = -1.0 * ((source[1][1] * source[2][3]) - (source[1][3] * source[2][1]));
            double a9 = (source[1][1] * source[2][2]) - (source[1][2] * source[2][1]);

            // note: transpose at same time
            result[1][1] = a1 / det;
            result[1][2] = a4 / det;
            result[1][3] = a7 / det;
            result[2][1] = a2 / det;
            result[2][2] = a5 / det;
            result[2][3] = a8 / det;
            result[3][1] = a3 / det;
            result[3][2] = a6 / det;
            result[3][3] = a9 / det;
        } else {
            throw new SingularMatrixException("Determinant of source matrix is 0.0");
        }

        return result;
    }

    /**
     * Invert 3x3 float[][] matrix <paramref name="source"/> (indices 1 to 3).
     * <exception cref="SingularMatrixException">The determinant is 0.</exception>
     *
     * @param source 3x3 float[][] Matrix to be inverted.
     * @return Inverted matrix.
     */
    public static float[][] invert3x3(float[][] source) {
        // The float version follows the same 1-based layout as the double version; the result
        // keeps the source dimensions and leaves row 0 and column 0 at zero.
        float[][] result = new float[source.length][source[0].length];
        float det = (source[1][1] * source[2][2] * source[3][3]) - (source[1][1] * source[2][3] * source[3][2]) - (source[1][2] * source[2][1] * source[3][3]) +
                (source[1][2] * source[2][3] * source[3][1]) + (source[1][3] * source[2][1] * source[3][2]) - (source[1][3] * source[2][2] * source[3][1]);

        // A NaN or exactly zero determinant throws, while tiny nonzero values are still divided
        // through.
        if (det > 0.0 || det < 0.0) {
            float a1 = (source[2][2] * source[3][3]) - (source[2][3] * source[3][2]);
            float a2 = -1.0f * ((source[2][1] * source[3][3]) - (source[2][3] * source[3][1]));
            float a3 = (source[2][1] * source[3][2]) - (source[2][2] * source[3][1]);
            float a4 = -1.0f * ((source[1][2] * source[3][3]) - (source[1][3] * source[3][2]));
            float a5 = (source[1][1] * source[3][3]) - (source[1][3] * source[3][1]);
            float a6 = -1.0f * ((source[1][1] * source[3][2]) - (source[1][2] * source[3][1]));
            float a7 = (source[1][2] * source[2][3]) - (source[1][3] * source[2][2]);
            float a8 = -1.0f * ((source[1][1] * source[2][3]) - (source[1][3] * source[2][1]));
            float a9 = (source[1][1] * source[2][2]) - (source[1][2] * source[2][1]);

            // note: transpose at same time
            result[1][1] = a1 / det;
            result[1][2] = a4 / det;
            result[1][3] = a7 / det;
            result[2][1] = a2 / det;
            result[2][2] = a5 / det;
            result[2][3] = a8 / det;
            result[3][1] = a3 / det;
            result[3][2] = a6 / det;
            result[3][3] = a9 / det;
        } else {
            throw new SingularMatrixException("Determinant of source matrix is 0.0");
        }

        return result;
    }

    /**
     * Multiply 3x3 matrix A by 3x3 matrix B.
     *
     * @param a Matrix A.
     * @param b Matrix B.
     * @return Output Matrix.
     */
    public static float[][] multiply3x3(float[][] a, float[][] b) {
        // The product uses only indices 1 to 3 of both matrices, so a and b need at least four
        // rows and columns each.
        float[][] result = new float[a.length][a[0].length];
        result[1][1] = (a[1][1] * b[1][1]) + (a[1][2] * b[2][1]) + (a[1][3] * b[3][1]);
        result[1][2] = (a[1][1] * b[1][2]) + (a[1][2] * b[2][2]) + (a[1][3] * b[3][2]);
        result[1][3] = (a[1][1] * b[1][3]) + (a[1][2] * b[2][3]) + (a[1][3] * b[3][3]);

        result[2][1] = (a[2][1] * b[1][1]) + (a[2][2] * b[2][1]) + (a[2][3] * b[3][1]);
        result[2][2] = (a[2][1] * b[1][2]) + (a[2][2] * b[2][2]) + (a[2][3] * b[3][2]);
        result[2][3] = (a[2][1] * b[1][3]) + (a[2][2] * b[2][3]) + (a[2][3] * b[3][3]);

        result[3][1] = (a[3][1] * b[1][1]) + (a[3][2] * b[2][1]) + (a[3][3] * b[3][1]);
        result[3][2] = (a[3][1] * b[1][2]) + (a[3][2] * b[2][2]) + (a[3][3] * b[3][2]);
        result[3][3] = (a[3][1] * b[1][3]) + (a[3][2] * b[2][3]) + (a[3][3] * b[3][3]);

        return result;
    }

    /**
     * Returns name of specified <paramref name="tagType"/>.
     * <exception cref="NotSupportedException">Invalid <paramref name="tagType"/>.</exception>
     *
     * @param tagType Tag Signature
     * @return Name of Tag signature
     */
    public static String tagTypeName(int tagType) {
        // The keys are four-character ASCII type signatures packed big-endian, so the same value
        // as the XYZ colour space also names the XYZ tag type.
        switch (tagType) {
            case 0x6D667431:
                return "Lut8Type";
            case 0x6D667432:
                return "Lut16Type";
            case 0x6D414220:
                return "LutAtoBType";
            case 0x6D424120:
                return "LutBtoAType";
            case 0x6D706574:
                return "MultiProcessElementType";

            case 0x58595A20:
                return "XyzType (XyzArrayType)";
            case 0x63757276:
                return "CurveType";
            case 0x70617261:
                return "ParametricCurveType";
            case 0x73663332:
                return "S15Fixed16ArrayType";
            case 0x75663332:
                return "U16Fixed16ArrayType";
            case 0x73696720:
                return "SignatureType";
            case 0x74657874:
                return "TextType";
            case 0x75693038:
                return "UInt8ArrayType";
            case 0x75693136:
                return "UInt16ArrayType";
            case 0x75693332:
                return "UInt32ArrayType";
            case 0x75693634:
                return "UInt64ArrayType";

            case 0x64657363:
                return "TextDescriptionType";
            case 0x6D6C7563:
                return "MultiLocalizedUnicodeType";
            case 0x64657673:
                return "DeviceSettingsType";
            case 0x6E636C32:
                return "NamedColor2Type";
            case 0x70736571:
                return "ProfileSequenceDescType";
            case 0x70736964:
                return "ProfileSequceIdType";

            case 0x76696577:
                return "ViewingConditionsType";
            case 0x6D656173:
                return "MeasurementType";
            case 0x6368726D:
                return "ChromaticityType";
            case 0x63726469:
                return "CrdInfoType";

            case 0x62666420:
                return "UcrBgType";
            case 0x7363726E:
                return "ScreeningType";
            case 0x636C726F:
                return "ColorantOrderType";
            case 0x636C7274:
                return "ColorantTableType";
            case 0x6474696D:
                return "DateTimeType";
            case 0x64617461:
                return "DataType";
            case 0x72637332:
                return "ResponseCurveSet16Type";
            case 0x64696374:
                return "DictType";
            default:
                // Any unknown signature throws instead of returning a placeholder, so callers that
                // only want a display name must catch this.
                throw new NotSupportedException("Invalid TagTypeSignature");
        }
    }

    /**
     * Returns name of specified <paramref name="profileClass"/>.
     * <exception cref="NotSupportedException">Invalid <paramref name="profileClass"/>.</exception>
     *
     * @param profileClass Profile class signature.
     * @return Profile Class Name
     */
    public static String profileClassName(long profileClass) {
        // As in channelCount, the long is cast to int before matching, so only its low 32 bits are
        // compared.
        switch ((int) profileClass) {
            case 0x61627374:
                return "AbstractClass";
            case 0x6D6E7472:
                return "DisplayClass";
            case 0x6C696E6B:
                return "LinkClass";
            case 0x6E6D636C:
                return "NamedColorClass";
            case 0x73636E72:
                return "InputClass";
            case 0x70727472:
                return "OutputClass";
            case 0x73706163:
                return "ColorSpaceClass";
            default:
                throw new NotSupportedException("Invalid ProfileClassSignature");
        }
    }
}
