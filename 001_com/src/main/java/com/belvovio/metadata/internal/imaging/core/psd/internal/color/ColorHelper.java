/*
 * Static utilities used by the color transform code: tolerance and clamping checks for float
 * channel values, grouping and channel counts for color-space signatures, in-place and block-wise
 * matrix inversion, and lookups that turn tag-type and profile-class signatures into display
 * names. Color spaces arrive as four-character signatures held in a long, and the switch-based
 * methods narrow them to int before matching. ColorTransform relies on sameSpace to check that
 * each added profile's input space matches the current space, on channelCount to size its pixel
 * buffers, and on profileClassName for an error message; LabTransform relies on isLabOrXyz and
 * clampAll. Unknown signatures in the lookup methods raise ArgumentException rather than returning
 * a default.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorerrors.MatrixInversionException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.FloatHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.StringHelper;

/**
 * Color helper methods.
 *
 */
public final class ColorHelper  {

    /**
     * Method is_unity.
     *
     * @param in Single.
     * @return Boolean.
     */
    public static boolean isUnity(float in) {
        // Open interval about 1e-7 wide on each side of 1, so 1.0f and values within float
        // rounding of it pass, while NaN, being unordered, always fails.
        return in > 0.9999999f && in < 1.0000001f;
    }

    /**
     * Method clamp_low.
     *
     * @param in Single.
     * @return Single.
     */
    public static float clampLow(float in) {
        // Only the lower bound is applied; values above 1 and NaN pass through unchanged because
        // NaN < 0 is false.
        return (in < 0 ? 0 : in);
    }

    /**
     * Method clamp.
     *
     * @param in Single.
     * @return Single.
     */
    public static float clamp(float in) {
        // Negatives, including negative infinity, become 0; for example clamp(-0.2f) returns 0.
        if (in < 0 || FloatHelper.isNegativeInfinity(in)) {
            return 0;
        }
        // Values above 1, positive infinity and NaN all become 1, so clamp(1.5f) and clamp(NaN)
        // both return 1; NaN needs its own test because every comparison with it is false.
        if (in > 1 || FloatHelper.isPositiveInfinity(in) || FloatHelper.isNaN(in) || FloatHelper.isInfinity(in)) {
            return 1;
        }
        return in;
    }

    /**
     * Clamps the first 3 elements in place.
     *
     * @param vector Single[].
     */
    public static void clampAll(float[] vector) {
        // Only indices 0 to 2 are touched, so a four-channel vector keeps its last channel
        // unclamped, and an array shorter than 3 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            vector[i] = clamp(vector[i]);
        }
    }

    /**
     * Method Xyz.SameSpace.
     *
     * @param space1 ColorSpace.
     * @param space2 ColorSpace.
     * @return boolean.
     */
    public static boolean sameSpace(long space1, long space2) {
        if ((space1) == (space2)) {
            return true;
        }

        // Lab and XYZ count as one group, so sameSpace('Lab ', 'XYZ ') is true, while 'RGB '
        // against 'GRAY' matches no group and falls through to false.
        if (isLabOrXyz(space1) && isLabOrXyz(space2)) {
            return true;
        }

        if (isCmykFamily(space1) && isCmykFamily(space2)) {
            return true;
        }

        return false;
    }

    // 'XYZ ' or 'Lab '
    public static boolean isLabOrXyz(long space) {
        return ((space) == (1482250784L)) || ((space) == (1281450528L));
    }

    // 'CMYK' or '4CLR'
    public static boolean isCmykFamily(long space) {
        return ((space) == (1129142603L)) || ((space) == (876825682L));
    }

    public static byte channelCount(long space) {
        byte cnt;
        // The long is narrowed to int before matching; every listed signature is below 2^31, so
        // narrowing keeps it intact. Only these five are accepted; '4CLR', though grouped with
        // CMYK by isCmykFamily, reaches the default and throws.
        switch ((int)space) {
            // 'CMYK'
            case 1129142603:
                cnt = 4;
                break;
            // 'GRAY'
            case 1196573017:
                cnt = 1;
                break;
            // 'Lab ', 'RGB ', 'XYZ '
            case 1281450528:
            case 1380401696:
            case 1482250784:
                cnt = 3;
                break;
            default:
                throw new ArgumentException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{space}));
        }
        return cnt;
    }

    /**
     * Calculate the inverse of a 3x3 matrix.
     *
     * @param src source matrix, transformed in place
     * @return <c>true</c> if the calculation was successful
     */
    public static boolean invert3x3(float[] src) {
        // Determinant by cofactor expansion along the first row of a row-major 3x3 matrix held in
        // nine elements.
        float det = (src[0] * (src[4] * src[8] - src[7] * src[5]) - src[1] * (src[3] * src[8] - src[6] * src[5])
                + src[2] * (src[3] * src[7] - src[6] * src[4]));
        // Only an exact zero is rejected, and src is left untouched in that case, so the caller
        // must check the returned flag before using it.
        if ((det) == 0.0f) {
            return false;
        }

        // Cofactors go into a separate array first because each one reads entries of src that the
        // write-back below overwrites.
        float[] dst = new float[9];
        dst[0] = (src[4] * src[8] - src[7] * src[5]);
        dst[1] = -(src[3] * src[8] - src[6] * src[5]);
        dst[2] = (src[3] * src[7] - src[6] * src[4]);
        dst[3] = -(src[1] * src[8] - src[7] * src[2]);
        dst[4] = (src[0] * src[8] - src[6] * src[2]);
        dst[5] = -(src[0] * src[7] - src[6] * src[1]);
        dst[6] = (src[1] * src[5] - src[4] * src[2]);
        dst[7] = -(src[0] * src[5] - src[3] * src[2]);
        dst[8] = (src[0] * src[4] - src[3] * src[1]);
        // Writing dst transposed and divided by det gives adjugate over determinant; for
        // diag(2,4,5), det is 40 and the cofactors 20, 10 and 8 yield 0.5, 0.25 and 0.2 on the
        // diagonal.
        src[0] = dst[0] / det;
        src[1] = dst[3] / det;
        src[2] = dst[6] / det;
        src[3] = dst[1] / det;
        src[4] = dst[4] / det;
        src[5] = dst[7] / det;
        src[6] = dst[2] / det;
        src[7] = dst[5] / det;
        src[8] = dst[8] / det;
        return true;
    }

    /**
     * Inverts the 3x3 block at indices 1..3 of the given matrix.
     */
    public static double[][] invert4x4(double[][] src) {
        double determinant;

        // The result has the row count of src and the column count of its first row; row 0 and
        // column 0 are never written and stay 0.0, and src needs at least four rows of four
        // entries.
        double[][] b = new double[src.length][src[0].length];
        // Determinant of the 3x3 block formed by rows and columns 1 to 3, written as the six-term
        // rule of Sarrus.
        determinant = (src[1][1] * src[2][2] * src[3][3] - src[1][1] * src[2][3] * src[3][2]
                - src[1][2] * src[2][1] * src[3][3] + src[1][2] * src[2][3] * src[3][1]
                + src[1][3] * src[2][1] * src[3][2] - src[1][3] * src[2][2] * src[3][1]);

        // This test is true for zero and for NaN, so either one throws MatrixInversionException
        // instead of dividing.
        if (!(determinant > 0) && !(determinant < 0)) {
            throw new MatrixInversionException("Determinant of source matrix is 0.0");
        }
        double b11, b12, b13, b21, b22, b23, b31, b32, b33;
        // Each bIJ is the signed cofactor of block entry (I,J), built from the 2x2 minor of the
        // two other block rows and columns.
        b11 = (src[2][2] * src[3][3] - src[2][3] * src[3][2]);
        b12 = -1.0 * (src[2][1] * src[3][3] - src[2][3] * src[3][1]);
        b13 = (src[2][1] * src[3][2] - src[2][2] * src[3][1]);

        b21 = -1.0 * (src[1][2] * src[3][3] - src[1][3] * src[3][2]);
        b22 = (src[1][1] * src[3][3] - src[1][3] * src[3][1]);
        b23 = -1.0 * (src[1][1] * src[3][2] - src[1][2] * src[3][1]);

        b31 = (src[1][2] * src[2][3] - src[1][3] * src[2][2]);
        b32 = -1.0 * (src[1][1] * src[2][3] - src[1][3] * src[2][1]);
        b33 = (src[1][1] * src[2][2] - src[1][2] * src[2][1]);

        // Cofactors are stored transposed, b[i][j] = bji / determinant, which gives the inverse of
        // the block in a new array while src is not modified.
        b[1][1] = (b11 / determinant);
        b[1][2] = (b21 / determinant);
        b[1][3] = (b31 / determinant);
        b[2][1] = (b12 / determinant);
        b[2][2] = (b22 / determinant);
        b[2][3] = (b32 / determinant);
        b[3][1] = (b13 / determinant);
        b[3][2] = (b23 / determinant);
        b[3][3] = (b33 / determinant);
        return b;
    }

    /**
     * Maps a tag-type signature to a readable name; any signature without a case throws
     * ArgumentException rather than returning null.
     */
    public static String tagTypeName(int ttSig) {
        String tagTypeName;
        switch (ttSig) {
            case 1482250784:
                tagTypeName = "XyzType (XyzArrayType)";
                break;
            case 1650877472:
                tagTypeName = "UcrBgType";
                break;
            case 1667789421:
                tagTypeName = "ChromaticityType";
                break;
            case 1668051567:
                tagTypeName = "ColorantOrderType";
                break;
            case 1668051572:
                tagTypeName = "ColorantTableType";
                break;
            case 1668441193:
                tagTypeName = "CrdInfoType";
                break;
            case 1668641398:
                tagTypeName = "CurveType";
                break;
            case 1684108385:
                tagTypeName = "DataType";
                break;
            case 1684370275:
                tagTypeName = "TextDescriptionType";
                break;
            case 1684371059:
                tagTypeName = "DeviceSettingsType";
                break;
            case 1684628340:
                tagTypeName = "DictType";
                break;
            case 1685350765:
                tagTypeName = "DateTimeType";
                break;
            case 1832993312:
                tagTypeName = "LutAtoBType";
                break;
            case 1833058592:
                tagTypeName = "LutBtoAType";
                break;
            case 1835360627:
                tagTypeName = "MeasurementType";
                break;
            case 1835430961:
                tagTypeName = "Lut8Type";
                break;
            case 1835430962:
                tagTypeName = "Lut16Type";
                break;
            case 1835824483:
                tagTypeName = "MultiLocalizedUnicodeType";
                break;
            case 1836082548:
                tagTypeName = "MultiProcessElementType";
                break;
            case 1852009522:
                tagTypeName = "NamedColor2Type";
                break;
            case 1885434465:
                tagTypeName = "ParametricCurveType";
                break;
            case 1886610801:
                tagTypeName = "ProfileSequenceDescType";
                break;
            case 1886611812:
                tagTypeName = "ProfileSequceIdType";
                break;
            case 1919120178:
                tagTypeName = "ResponseCurveSet16Type";
                break;
            case 1935897198:
                tagTypeName = "ScreeningType";
                break;
            case 1936077618:
                tagTypeName = "S15Fixed16ArrayType";
                break;
            case 1936287520:
                tagTypeName = "SignatureType";
                break;
            case 1952807028:
                tagTypeName = "TextType";
                break;
            case 1969632050:
                tagTypeName = "U16Fixed16ArrayType";
                break;
            case 1969827896:
                tagTypeName = "UInt8ArrayType";
                break;
            case 1969828150:
                tagTypeName = "UInt16ArrayType";
                break;
            case 1969828658:
                tagTypeName = "UInt32ArrayType";
                break;
            case 1969829428:
                tagTypeName = "UInt64ArrayType";
                break;
            case 1986618743:
                tagTypeName = "ViewingConditionsType";
                break;
            default:
                throw new ArgumentException("Invalid TagTypeSignature");
        }
        return tagTypeName;
    }

    /**
     * Works like tagTypeName but for profile classes, narrowing the long to int first.
     * ColorTransform.addProfile calls it to name a rejected class, so a class without a case here
     * surfaces as this method's exception instead of the unsupported-type message.
     */
    public static String profileClassName(long classSig) {
        String profileClassName;
        switch ((int)classSig) {
            case 1633842036:
                profileClassName = "AbstractClass";
                break;
            case 1818848875:
                profileClassName = "LinkClass";
                break;
            case 1835955314:
                profileClassName = "DisplayClass";
                break;
            case 1852662636:
                profileClassName = "NamedColorClass";
                break;
            case 1886549106:
                profileClassName = "OutputClass";
                break;
            case 1935896178:
                profileClassName = "InputClass";
                break;
            case 1936744803:
                profileClassName = "ColorSpaceClass";
                break;
            default:
                throw new ArgumentException("Invalid ProfileClassSignature");
        }
        return profileClassName;
    }
}
