/*
 * Finds the black point of an ICC profile and turns it into a black-point compensation color.
 * getBlackPoint rejects absolute colorimetric transforms and link or abstract profiles. For
 * inverted contexts it estimates the point directly from the darkest device color; for others it
 * searches by running Lab lightness ramps through the profile and fitting a quadratic. transform
 * calls getBlackPoint on every call and turns its Y value into one scale and a D50-weighted
 * offset. applyForward and applyInverse wrap the profile transforms so values enter and leave as
 * Lab whatever the PCS, reading the PCS from the header and the white point from the shared
 * ColorTransform context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormath.IccConversionMethods;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormath.IccTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.NoPointInRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccProfileHeader;

public class BlackPointCompensator implements BlackPointTransform {
    /**
     * X, Y and Z of the D50 white, used in transform to weight the offset written to each output
     * component.
     */
    private static final float d50_x = 0.9642f;
    private static final float d50_y = 1.0f;
    private static final float d50_z = 0.8249f;
    private final IccProfile profile;
    private final ColorTransform context;
    /**
     * Reference Y that the found black point is compared with in transform; when the black point's
     * Y equals it, the scale is exactly 1 and the output is zero.
     */
    private static final float black_point_y = 0.0034731f;

    /**
     * Both arguments are required; a null throws ArgumentNullException naming the parameter,
     * "form" for the context.
     */
    public BlackPointCompensator(IccProfile profile, ColorTransform form) {
        this.profile = profile;
        this.context = form;
        if (this.profile == null) {
            throw new ArgumentNullException("profile");
        }
        if (this.context == null) {
            throw new ArgumentNullException("form");
        }
    }

    /**
     * The incoming srcColor values are never read: all three are overwritten with one scale
     * factor, and dstColor gets D50 times (1 - scale), encoded in fixed-15 form.
     */
    @Override
    public void transform(float[] srcColor, float[] dstColor) {
        float[] color = getBlackPoint();
        // Inverted contexts use the reciprocal ratio. Example, not inverted, black Y 0.02: scale =
        // 0.98 / 0.9965269 ≈ 0.98342, so dstColor[1] ≈ 0.01658 and dstColor[0] ≈ 0.9642 × 0.01658
        // ≈ 0.01599 before encoding.
        if (this.context.isInverted()) {
            srcColor[0] = (float) ((1.0d - black_point_y) / (1.0d - color[1]));
        } else {
            srcColor[0] = (float) ((1.0d - color[1]) / (1.0d - black_point_y));
        }
        srcColor[1] = srcColor[0];
        srcColor[2] = srcColor[0];
        dstColor[0] = (float) (d50_x * (1.0d - srcColor[0]));
        dstColor[1] = (float) (d50_y * (1.0d - srcColor[1]));
        dstColor[2] = (float) (d50_z * (1.0d - srcColor[2]));
        IccConversionMethods.toFixed15Array(dstColor);
    }

    /**
     * Each call recomputes the point from scratch and builds new IccTransform objects; nothing is
     * cached between calls.
     */
    @Override
    public float[] getBlackPoint() {
        if (this.context.getTransformType() == 3) {
            throw new NotSupportedException("Black point compensation not supported for absolute colorimetric");
        }
        long deviceClass = this.profile.getHeader().getDeviceClass();
        // 'link' and 'abst' device classes
        if (deviceClass == 1818848875 || deviceClass == 1633842036) {
            throw new NotSupportedException("The LinkClass and AbstractClass profile classes are not supported");
        }
        // Both compensation paths end in labToXyz, so the returned array holds XYZ relative to the
        // context white point.
        float[] result = new float[3];
        computeCompensation(result);
        return result;
    }

    /**
     * Turns a Lab triple, in place, into the profile's PCS encoding before it goes into an
     * IccTransform: Lab PCS gets normalizeLab, XYZ PCS gets labToXyz with the context white point
     * and then fixed-15 encoding, and any other PCS leaves the values unchanged.
     */
    private void applyForward(float[] values) {
        // PCS signatures 'Lab ' and 'XYZ '
        switch ((int) this.profile.getHeader().getPcs()) {
            case 1281450528:
                IccConversionMethods.normalizeLab(values);
                return;
            case 1482250784:
                IccConversionMethods.labToXyz(values, this.context.getWhitePoint());
                IccConversionMethods.toFixed15Array(values);
                return;
            default:
                return;
        }
    }

    /**
     * Undoes applyForward on a transform's output so callers read Lab again; the XYZ case decodes
     * fixed-15 before xyzToLab, the reverse of the forward order.
     */
    private void applyInverse(float[] values) {
        // PCS signatures 'Lab ' and 'XYZ '
        switch ((int) this.profile.getHeader().getPcs()) {
            case 1281450528:
                IccConversionMethods.denormalizeLab(values);
                return;
            case 1482250784:
                IccConversionMethods.fromFixed15Array(values);
                IccConversionMethods.xyzToLab(values, this.context.getWhitePoint());
                return;
            default:
                return;
        }
    }

    /**
     * Sums x[i]^xPow · y[i]^yPow over the first n points, the moment sums of the least-squares
     * normal equations. A zero exponent drops that factor, and with both zero the sum is n.
     * Example: x = {1, 2}, y = {3, 4}, xPow = yPow = 1 gives 3 + 8 = 11.
     */
    private static float sumPowers(float[] x, float[] y, int n, int xPow, int yPow) {
        float result = 0.0f;
        if (xPow == 0 || yPow == 0) {
            if (xPow != 0) {
                for (int i = 0; i < n; i++) {
                    result += (float) MathUtils.pow(x[i], xPow);
                }
            } else if (yPow != 0) {
                for (int i2 = 0; i2 < n; i2++) {
                    result += (float) MathUtils.pow(y[i2], yPow);
                }
            } else {
                result = n;
            }
        } else {
            for (int i3 = 0; i3 < n; i3++) {
                result += (float) (MathUtils.pow(x[i3], xPow) * MathUtils.pow(y[i3], yPow));
            }
        }
        return result;
    }

    // Fits a quadratic to the points by least squares and returns its root
    private static float solveRoot(float[] x, float[] y, int n) {
        float result = 0.0f;
        // With fewer than four points the result stays 0.
        if (n > 3) {
            // The 3×3 normal-equation matrix of power sums sits in indices 1..3 of a 4×4 array
            // with row 0 and column 0 unused, and invert3x3 receives it in that layout.
            double[][] matrix = new double[4][4];
            matrix[1][1] = n;
            matrix[1][2] = sumPowers(x, y, n, 1, 0);
            matrix[1][3] = sumPowers(x, y, n, 2, 0);
            matrix[2][1] = sumPowers(x, y, n, 1, 0);
            matrix[2][2] = sumPowers(x, y, n, 2, 0);
            matrix[2][3] = sumPowers(x, y, n, 3, 0);
            matrix[3][1] = sumPowers(x, y, n, 2, 0);
            matrix[3][2] = sumPowers(x, y, n, 3, 0);
            matrix[3][3] = sumPowers(x, y, n, 4, 0);
            double[][] inverse = IccUtils.invert3x3(matrix);
            double[] powersXY = {sumPowers(x, y, n, 0, 1), sumPowers(x, y, n, 1, 1), sumPowers(x, y, n, 2, 1)};
            // The coefficients of y = a0 + a·x + b·x² come from multiplying the inverse by the
            // right-hand sums Σy, Σxy and Σx²y.
            double a0 = (inverse[1][1] * powersXY[0]) + (inverse[1][2] * powersXY[1]) + (inverse[1][3] * powersXY[2]);
            double a = (inverse[2][1] * powersXY[0]) + (inverse[2][2] * powersXY[1]) + (inverse[2][3] * powersXY[2]);
            double b = (inverse[3][1] * powersXY[0]) + (inverse[3][2] * powersXY[1]) + (inverse[3][3] * powersXY[2]);
            // Uses the + branch of the quadratic formula; b = 0 yields an infinite or NaN value,
            // which searchBlackPoint clamps to 0.
            result = (float) (((-a) + MathUtils.sqrt((a * a) - ((4.0d * b) * a0))) / (2.0d * b));
        }
        return result;
    }

    /**
     * Builds and initializes a new IccTransform on every call from the given direction flag, color
     * space and intent, then maps source into destination; the arrays may differ in length, device
     * channels against three PCS values.
     */
    private void applyTransform(float[] destination, float[] source, boolean inv, int renderingIntent, long colorSpace) {
        IccTransform transform = new IccTransform(inv, colorSpace, 1061109567L);
        transform.init(this.profile, renderingIntent, false, false);
        transform.transform(source, destination);
    }

    /**
     * Direct estimate: takes the darkest device color, sends it through the profile with the
     * context's intent, reads it back as Lab, caps L* and stores XYZ in result. result is used as
     * scratch, so its incoming contents are discarded.
     */
    private void computeBlackPoint(float[] result) {
        float[] temp;
        IccProfileHeader header = this.profile.getHeader();
        long colorSpace = header.getColorSpace();
        // CMYK output ('prtr') profile
        if (colorSpace == 1129142603 && header.getDeviceClass() == 1886549106) {
            // For CMYK printer profiles the darkest color is not assumed: Lab 0,0,0 is first
            // mapped to device CMYK with intent 0, and that CMYK value goes back through the
            // profile below.
            long pcs = header.getPcs();
            boolean inv = !IccUtils.isXyzOrLab(pcs);
            temp = new float[4];
            result[0] = 0.0f;
            result[1] = 0.0f;
            result[2] = 0.0f;
            applyForward(result);
            applyTransform(temp, result, inv, 0, pcs);
        } else {
            // darkest device value for 'CMYK', 'GRAY' and 'RGB '
            switch ((int) colorSpace) {
                case 1129142603:
                    temp = new float[4];
                    // Sets as many channels as channelCount reports for CMYK, read as an unsigned
                    // byte, to the full value 1.
                    int num = IccUtils.channelCount(1129142603L) & 255;
                    for (int i = 0; i < num; i++) {
                        temp[i] = 1.0f;
                    }
                    break;
                case 1196573017:
                    temp = new float[1];
                    temp[0] = 0.0f;
                    break;
                case 1380401696:
                    temp = new float[3];
                    temp[0] = 0.0f;
                    temp[1] = 0.0f;
                    temp[2] = 0.0f;
                    break;
                default:
                    // Any other device space starts from 16 zero channels.
                    temp = new float[16];
                    break;
            }
        }
        // Device-to-PCS step shared by all branches, using the context's transform type as the
        // intent; the direction flag is set when the device space is neither XYZ nor Lab.
        applyTransform(result, temp, !IccUtils.isXyzOrLab(colorSpace), this.context.getTransformType(), colorSpace);
        applyInverse(result);
        // CMYK black points are forced neutral by zeroing a* and b*.
        if (colorSpace == 1129142603) {
            result[1] = 0.0f;
            result[2] = 0.0f;
        }
        // L* is capped at 50: a read-back L* of 62 becomes 50 while 8 stays 8, before conversion
        // to XYZ with the context white point.
        result[0] = MathUtils.min(50.0f, result[0]);
        IccConversionMethods.labToXyz(result, this.context.getWhitePoint());
    }

    /**
     * Estimates the black point from the profile's round trip: Lab samples with fixed a* and b* go
     * through createTransform's transform, and the mapped L* for inputs 0 and 100 give the black
     * and white ends used below.
     */
    private void searchBlackPoint(float[] blackPoint) {
        int renderingIntent = this.context.getTransformType();
        float[] tempDst = new float[3];
        float[] tempSrc = new float[3];
        long colorSpace = this.profile.getHeader().getColorSpace();
        // needs a 'B2A0' tag and a 'GRAY', 'RGB ' or 'CMYK' device space
        if (this.profile.getTag(1110589744) == null || (colorSpace != 1196573017 && colorSpace != 1380401696 && colorSpace != 1129142603)) {
            computeBlackPoint(blackPoint);
            return;
        }
        IccTransform transform = createTransform(renderingIntent);
        float[] labBlack = {0.0f, 0.0f, 0.0f};
        // For intent 1 the direct estimate, converted to Lab, supplies a* and b* for every sample;
        // other intents use a* = b* = 0.
        if (renderingIntent == 1) {
            computeBlackPoint(labBlack);
            IccConversionMethods.xyzToLab(labBlack, this.context.getWhitePoint());
        }
        tempSrc[0] = 0.0f;
        tempSrc[1] = labBlack[1];
        tempSrc[2] = labBlack[2];
        applyForward(tempSrc);
        transform.transform(tempSrc, tempDst);
        applyInverse(tempDst);
        // labBlackX and labWhiteX bound the normalization and the straightness check below.
        float labBlackX = tempDst[0];
        tempSrc[0] = 100.0f;
        tempSrc[1] = labBlack[1];
        tempSrc[2] = labBlack[2];
        applyForward(tempSrc);
        transform.transform(tempSrc, tempDst);
        applyInverse(tempDst);
        boolean validBlackPoint = false;
        float labWhiteX = tempDst[0];
        // Only intent 1 can accept the direct estimate. Once the mapped L* rises above 20% of the
        // black-to-white span, every input L* from 0 to 100 in steps of 1 (101 samples) must map
        // to within 4 of itself. Example: black 2, white 98 puts the threshold at 21.2.
        if (renderingIntent == 1) {
            computeBlackPoint(labBlack);
            IccConversionMethods.xyzToLab(labBlack, this.context.getWhitePoint());
            validBlackPoint = true;
            // the mid range must map nearly straight
            for (float i = 0.0f; i < 100.1d; i += 1.0f) {
                tempSrc[0] = i;
                tempSrc[1] = labBlack[1];
                tempSrc[2] = labBlack[2];
                applyForward(tempSrc);
                transform.transform(tempSrc, tempDst);
                applyInverse(tempDst);
                float mappedL = tempDst[0];
                if (mappedL > labBlackX + 0.2d * (labWhiteX - labBlackX) && MathUtils.abs(mappedL - i) > 4.0d) {
                    validBlackPoint = false;
                    break;
                }
            }
        }
        if (validBlackPoint) {
            blackPoint[0] = labBlack[0];
            blackPoint[1] = labBlack[1];
            blackPoint[2] = labBlack[2];
            IccConversionMethods.labToXyz(blackPoint, this.context.getWhitePoint());
            return;
        }
        // Fallback: sample input L* 0..100, normalize each mapped L* to 0 at black and 1 at white,
        // keep those in [lowLim, highLim) and fit a quadratic whose root is the input L* where the
        // curve reaches 0. Example: black 5, white 95, mapped 14 gives (14 − 5) / 90 = 0.1.
        float[] temp = new float[101];
        float[] normL = new float[101];
        float lowLim = 0.03f;
        float highLim = 0.25f;
        // Intent 1 uses the higher window 0.1 to 0.5 instead of 0.03 to 0.25.
        if (renderingIntent == 1) {
            lowLim = 0.1f;
            highLim = 0.5f;
        }
        for (int i2 = 0; i2 < temp.length; i2++) {
            temp[i2] = i2;
            tempSrc[0] = temp[i2];
            tempSrc[1] = labBlack[1];
            tempSrc[2] = labBlack[2];
            applyForward(tempSrc);
            transform.transform(tempSrc, tempDst);
            applyInverse(tempDst);
            normL[i2] = (tempDst[0] - labBlackX) / (labWhiteX - labBlackX);
        }
        int num = 0;
        // Moves the in-window samples to the front of temp and normL in place; num counts them,
        // and only that prefix is fitted.
        for (int i3 = 0; i3 < normL.length; i3++) {
            if (normL[i3] >= lowLim && normL[i3] < highLim) {
                temp[num] = temp[i3];
                normL[num] = normL[i3];
                num++;
            }
        }
        // An empty window throws rather than falling back. With 1 to 3 points solveRoot returns 0,
        // so the black point gets L* 0.
        if (num == 0) {
            throw new NoPointInRangeException("There should be at least one point in range.");
        }
        blackPoint[0] = solveRoot(temp, normL, num);
        // A negative, NaN or infinite root is clamped to L* 0.
        if (blackPoint[0] < 0.0d || Float.isNaN(blackPoint[0]) || Float.isInfinite(blackPoint[0])) {
            blackPoint[0] = 0.0f;
        }
        // a* and b* come from labBlack, not from the fit.
        blackPoint[1] = labBlack[1];
        blackPoint[2] = labBlack[2];
        IccConversionMethods.labToXyz(blackPoint, this.context.getWhitePoint());
    }

    /**
     * Inverted contexts take the direct estimate; others run the search, which may itself fall
     * back to the direct estimate.
     */
    private void computeCompensation(float[] blackPoint) {
        if (this.context.isInverted()) {
            computeBlackPoint(blackPoint);
        } else {
            searchBlackPoint(blackPoint);
        }
    }

    /**
     * Returns the single transform reused for every sample in searchBlackPoint; it is initialized
     * twice on the profile's PCS, first with the given intent and then with intent 1.
     */
    private IccTransform createTransform(int intent) {
        IccTransform labToXyz = new IccTransform(false, this.profile.getHeader().getPcs(), 1061109567L);
        labToXyz.init(this.profile, intent, false, false);
        labToXyz.init(this.profile, 1, false, false);
        return labToXyz;
    }
}
