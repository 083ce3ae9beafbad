/*
 * Derives a black point for an ICC profile under a rendering form, then turns it into three equal
 * scale coefficients and an offset vector. convert calls getBlackPoint, which refuses intent 3 and
 * two device classes and otherwise reaches computeTransform. That method picks the default path or
 * the compensated path. The default path runs a fixed starting colour through one or two
 * ColorTransform passes. The compensated path probes first-channel values 0 to 100 through a
 * transform pair and fits a quadratic with solveRoot and sumPowerProducts. transformForward and
 * transformInverse surround each probe, and profile and renderingForm are the only state.
 */
package com.belvovio.metadata.internal.c.a.s.internal.icc;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.color.ColorMath;
import com.belvovio.metadata.internal.c.a.s.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.s.internal.color.IccUtils;
import com.belvovio.metadata.internal.c.a.s.internal.errors.ComputationException;
import com.belvovio.metadata.internal.c.a.s.internal.profile.IccProfile;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderingForm;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class IccColorConverter implements AngleRange {
    /**
     * Both fields are set once in the constructor, which throws if either is null, so methods
     * always see non-null values.
     */
    private final IccProfile profile;
    private final RenderingForm renderingForm;

    public IccColorConverter(IccProfile profile, RenderingForm form) {
        this.profile = profile;
        this.renderingForm = form;
        if (this.profile == null) {
            throw new ArgumentNullException("profile");
        }
        if (this.renderingForm == null) {
            throw new ArgumentNullException("form");
        }
    }

    /**
     * Puts one scale in all three coeff slots, and in xYZ puts one minus that scale times fixed
     * per-channel factors. For blackPoint[1] = 0.1, the non-perceptual branch gives 0.9 / 0.99653
     * ≈ 0.9031 and xYZ[1] ≈ 0.0969 before normalizing. The perceptual branch gives the reciprocal,
     * ≈ 1.1073, and xYZ[1] ≈ -0.1073.
     */
    @Override
    public final void convert(float[] coeff, float[] xYZ) {
        float[] blackPoint = getBlackPoint();
        if (renderingForm.isPerceptual()) {
            coeff[0] = (float) (0.9965268999803811d / (1.0d - ((double) blackPoint[1])));
        } else {
            coeff[0] = (float) ((1.0d - ((double) blackPoint[1])) / 0.9965268999803811d);
        }
        coeff[1] = (float) coeff[0];
        coeff[2] = (float) coeff[0];
        xYZ[0] = (float) ((1.0d - ((double) coeff[0])) * 0.9642000198364258d);
        xYZ[1] = (float) ((1.0d - ((double) coeff[1])) * 1.0d);
        xYZ[2] = (float) ((1.0d - ((double) coeff[2])) * 0.8248999714851379d);
        ColorMath.normalize(xYZ);
    }

    /**
     * Builds a new three-element black point on every call. Nothing is cached, so each convert
     * repeats the full computation.
     */
    public final float[] getBlackPoint() {
        // Intent 3 is refused before any work, as its message states, and so are the two device
        // classes named in the next message.
        if (this.renderingForm.getIntent() == 3) {
            throw new ColorProfileException("Black point compensation not supported for absolute colorimetric");
        } else if (this.profile.getHeader().deviceClass == 1818848875 || this.profile.getHeader().deviceClass == 1633842036) {
            throw new ColorProfileException("The LinkClass and AbstractClass profile classes are not supported");
        } else {
            float[] toRet = new float[3];
            computeTransform(toRet);
            return toRet;
        }
    }

    /**
     * Changes xyz in place based on the profile's PCS; a PCS matching neither case leaves the
     * array as it is.
     */
    private void transformForward(float[] xyz) {
        // PCS signatures 'Lab ' and 'XYZ '
        switch ((int) this.profile.getHeader().pcs) {
            case 1281450528:
                ColorMath.toLinear(xyz);
                return;
            case 1482250784:
                ColorMath.applyIntent(xyz, this.renderingForm.getWhitePoint());
                ColorMath.normalize(xyz);
                return;
            default:
                return;
        }
    }

    /**
     * Counterpart of transformForward for the same two PCS values, applying the paired operations
     * in the opposite order.
     */
    private void transformInverse(float[] xyz) {
        // PCS signatures 'Lab ' and 'XYZ '
        switch ((int) this.profile.getHeader().pcs) {
            case 1281450528:
                ColorMath.fromLinear(xyz);
                return;
            case 1482250784:
                ColorMath.normalizeRange(xyz);
                ColorMath.scaleByIntent(xyz, this.renderingForm.getWhitePoint());
                return;
            default:
                return;
        }
    }

    /**
     * Sums data1[i]^order1 * data2[i]^order2 over the first pointsCount entries, skipping pow for
     * a zero order so that array is not read. For data1 = {1, 2}, order1 = 2 and order2 = 0 the
     * result is 1 + 4 = 5. With both orders zero it is pointsCount, a sum of ones.
     */
    private float sumPowerProducts(float[] data1, float[] data2, int pointsCount, int order1, int order2) {
        float res;
        if (!(order1 == 0 || order2 == 0)) {
            res = 0.0f;
            for (int i = 0; i < pointsCount; i++) {
                res += (float) (MathHelper.pow((double) data1[i], order1) * MathHelper.pow((double) data2[i], order2));
            }
        } else if (order1 != 0) {
            res = 0.0f;
            for (int i2 = 0; i2 < pointsCount; i2++) {
                res += (float) MathHelper.pow((double) data1[i2], order1);
            }
        } else if (order2 != 0) {
            res = 0.0f;
            for (int i3 = 0; i3 < pointsCount; i3++) {
                res += (float) MathHelper.pow((double) data2[i3], order2);
            }
        } else {
            res = (float) pointsCount;
        }
        return res;
    }

    // Least-squares quadratic fit of the points; returns a root of the fitted curve.
    private float solveRoot(float[] tSet, float[] zSet, int count) {
        // Three or fewer points skip the fit and return 0, which the caller keeps as the black
        // point's first component.
        if (count <= 3) {
            return 0.0f;
        }
        // The normal equations for z = c + b*t + a*t*t fill rows and columns 1 to 3. Row and
        // column 0 stay zero, and the inverse is read with the same indices.
        double[][] matrix = new double[4][];
        for (int i = 0; i < 4; i++) {
            matrix[i] = new double[4];
        }
        matrix[1][1] = (double) count;
        matrix[1][2] = (double) sumPowerProducts(tSet, zSet, count, 1, 0);
        matrix[1][3] = (double) sumPowerProducts(tSet, zSet, count, 2, 0);
        matrix[2][1] = (double) sumPowerProducts(tSet, zSet, count, 1, 0);
        matrix[2][2] = (double) sumPowerProducts(tSet, zSet, count, 2, 0);
        matrix[2][3] = (double) sumPowerProducts(tSet, zSet, count, 3, 0);
        matrix[3][1] = (double) sumPowerProducts(tSet, zSet, count, 2, 0);
        matrix[3][2] = (double) sumPowerProducts(tSet, zSet, count, 3, 0);
        matrix[3][3] = (double) sumPowerProducts(tSet, zSet, count, 4, 0);
        double[][] invMat = IccUtils.invert(matrix);
        // Right-hand side: the sums of z, t*z and t*t*z.
        double[] d = new double[]{(double) sumPowerProducts(tSet, zSet, count, 0, 1), (double) sumPowerProducts(tSet, zSet, count, 1, 1), (double) sumPowerProducts(tSet, zSet, count, 2, 1)};
        double constTerm = (invMat[1][1] * d[0]) + (invMat[1][2] * d[1]) + (invMat[1][3] * d[2]);
        double linearTerm = (invMat[2][1] * d[0]) + (invMat[2][2] * d[1]) + (invMat[2][3] * d[2]);
        double quadTerm = (invMat[3][1] * d[0]) + (invMat[3][2] * d[1]) + (invMat[3][3] * d[2]);
        // Solves a*t*t + b*t + c = 0 with the plus-sign root; for c = -0.5, b = 0 and a = 0.005
        // this gives sqrt(0.01) / 0.01 = 10.
        return (float) ((-1.0d * linearTerm + MathHelper.sqrt((linearTerm * linearTerm) - ((4.0d * quadTerm) * constTerm))) / (2.0d * quadTerm));
    }

    /**
     * Makes a new ColorTransform on each call and writes the transform of the second argument into
     * the first, so callers pass the destination before the source.
     */
    private void applyTransformPass(float[] output, float[] xyz, boolean relative, int intent, long colorSpace) {
        ColorTransform colorTransform = new ColorTransform(relative, colorSpace, 1061109567L);
        colorTransform.configure(this.profile, intent, false, false);
        colorTransform.apply(xyz, output);
    }

    /**
     * Writes the default-path black point into xyz. Only the CMYK output branch reads the array,
     * as zeroed scratch input; otherwise it only receives the final pass's output.
     */
    private void computeDefaultTransform(float[] xyz) {
        // A colour space other than the three handled below keeps these sixteen zeros as the
        // device input.
        float[] input = new float[16];
        // CMYK output profile
        if (this.profile.getHeader().colorSpace == 1129142603L && this.profile.getHeader().deviceClass == 1886549106L) {
            // Here a zeroed PCS value first goes through a pass with intent 0 into a four-channel
            // colour, which then feeds the main pass.
            boolean abs = !IccUtils.isAbsolute(this.profile.getHeader().pcs);
            float[] pcsInput = new float[4];
            xyz[2] = 0.0f;
            xyz[1] = 0.0f;
            xyz[0] = 0.0f;
            transformForward(xyz);
            applyTransformPass(pcsInput, xyz, abs, 0, this.profile.getHeader().pcs);
            input = pcsInput;
        } else {
            // colour space signatures 'GRAY', 'CMYK' and 'RGB '
            switch ((int) this.profile.getHeader().colorSpace) {
                case 1196573017:
                    input = new float[1];
                    input[0] = 0.0f;
                    break;
                case 1129142603:
                    input = new float[4];
                    // Each channel up to the count IccUtils reports, masked to 0 to 255, starts at
                    // 1.
                    int channelCount = IccUtils.channelCount(1129142603L) & 255;
                    for (int i = 0; i < channelCount; i++) {
                        input[i] = 1.0f;
                    }
                    break;
                case 1380401696:
                    input = new float[3];
                    input[0] = 0.0f;
                    input[1] = 0.0f;
                    input[2] = 0.0f;
                    break;
            }
        }
        // Main pass with the rendering form's intent and relative flag, followed by
        // transformInverse.
        applyTransformPass(xyz, input, !IccUtils.isAbsolute(this.profile.getHeader().colorSpace), this.renderingForm.getIntent(), this.profile.getHeader().colorSpace);
        transformInverse(xyz);
        // For CMYK only the first component survives; the other two are forced to zero.
        if (this.profile.getHeader().colorSpace == 1129142603L) {
            xyz[1] = 0.0f;
            xyz[2] = 0.0f;
        }
        // Caps the first component, so a computed 63.2 becomes 50, before the white point is
        // applied.
        xyz[0] = MathHelper.min(50.0f, xyz[0]);
        ColorMath.applyIntent(xyz, this.renderingForm.getWhitePoint());
    }

    /**
     * Finds the black point by probing first-channel values 0 to 100 and fitting the low part of
     * the normalized response. A profile without the tag or colour space named below falls back to
     * the default path.
     */
    private void computeCompensatedTransform(float[] xyz) {
        float x;
        int i;
        int intent = this.renderingForm.getIntent();
        float[] output = new float[3];
        float[] input = new float[3];
        // needs a 'B2A0' tag and a GRAY, RGB or CMYK colour space
        if (this.profile.getTag(1110589744) == null || !(this.profile.getHeader().colorSpace == 1196573017L || this.profile.getHeader().colorSpace == 1380401696L || this.profile.getHeader().colorSpace == 1129142603L)) {
            computeDefaultTransform(xyz);
            return;
        }
        // One transform serves every probe below; each probe runs transformForward, apply and
        // transformInverse on the shared input and output arrays.
        ColorTransform compTransform = createTransformPair(intent);
        // Supplies the second and third channel of every probe. It is zero except under intent 1,
        // where it holds the default black point scaled by the white point.
        float[] dFlt = new float[]{0.0f, 0.0f, 0.0f};
        if (intent == 1) {
            computeDefaultTransform(dFlt);
            ColorMath.scaleByIntent(dFlt, this.renderingForm.getWhitePoint());
        }
        input[0] = 0.0f;
        input[1] = dFlt[1];
        input[2] = dFlt[2];
        transformForward(input);
        compTransform.apply(input, output);
        transformInverse(output);
        // The responses at 0 and 100 set the range for normalizing and for the bypass threshold.
        float xMin = output[0];
        input[0] = 100.0f;
        input[1] = dFlt[1];
        input[2] = dFlt[2];
        transformForward(input);
        compTransform.apply(input, output);
        transformInverse(output);
        float xMax = output[0];
        boolean bypass = false;
        if (intent == 1) {
            computeDefaultTransform(dFlt);
            ColorMath.scaleByIntent(dFlt, this.renderingForm.getWhitePoint());
            bypass = true;
            float t = 0.0f;
            // Steps t through 0 to 100, 101 probes, and keeps the default black point if every
            // response above xMin plus 20% of the range stays within 4 of its input. With xMin = 2
            // and xMax = 98 the threshold is 21.2, so t = 30 answering 35 differs by 5 and ends
            // the bypass.
            while (t < 100.1d) {
                input[0] = t;
                input[1] = dFlt[1];
                input[2] = dFlt[2];
                transformForward(input);
                compTransform.apply(input, output);
                transformInverse(output);
                x = output[0];
                if (x > ((double) xMin) + (0.2d * ((double) (xMax - xMin))) && MathHelper.abs(x - t) > 4.0f) {
                    bypass = false;
                    break;
                }
                t += 1.0f;
            }
            if (bypass) {
                xyz[0] = dFlt[0];
                xyz[1] = dFlt[1];
                xyz[2] = dFlt[2];
                ColorMath.applyIntent(xyz, this.renderingForm.getWhitePoint());
                return;
            }
        }
        float[] inputL = new float[101];
        float[] y = new float[101];
        // Window of normalized responses used for fitting; intent 1 widens it to 0.1 up to 0.5.
        float minVal = 0.03f;
        float maxVal = 0.25f;
        if (intent == 1) {
            minVal = 0.1f;
            maxVal = 0.5f;
        }
        for (i = 0; i < inputL.length; i++) {
            inputL[i] = (float) i;
            input[0] = inputL[i];
            input[1] = dFlt[1];
            input[2] = dFlt[2];
            transformForward(input);
            compTransform.apply(input, output);
            transformInverse(output);
            // Normalizes against the end probes: with xMin = 2 and xMax = 98, an output of 14
            // gives 0.125.
            y[i] = (output[0] - xMin) / (xMax - xMin);
        }
        i = 0;
        // Moves the points inside [minVal, maxVal) to the front of both arrays in place. i never
        // passes j, so no unread entry is overwritten, and afterwards i counts the kept points.
        for (int j = 0; j < y.length; j++) {
            if (y[j] >= minVal && y[j] < maxVal) {
                int i2 = i + 1;
                inputL[i] = inputL[j];
                y[i] = y[j];
                i = i2;
            }
        }
        // An empty window throws, while one to three points reach solveRoot and give 0.
        if (i == 0) {
            throw new ComputationException("There should be at least one point in range.");
        }
        xyz[0] = solveRoot(inputL, y, i);
        // A negative, NaN or infinite root becomes 0 before the other two channels are copied from
        // dFlt.
        if (xyz[0] < 0.0d || Float.isNaN(xyz[0]) || Float.isInfinite(xyz[0])) {
            xyz[0] = 0.0f;
        }
        xyz[1] = dFlt[1];
        xyz[2] = dFlt[2];
        ColorMath.applyIntent(xyz, this.renderingForm.getWhitePoint());
    }

    /**
     * Perceptual forms take the default path; every other form tries the compensated one.
     */
    private void computeTransform(float[] xyz) {
        if (this.renderingForm.isPerceptual()) {
            computeDefaultTransform(xyz);
        } else {
            computeCompensatedTransform(xyz);
        }
    }

    /**
     * Creates the transform used for probing, configured with the requested intent and then with
     * intent 1, and returns it without applying it.
     */
    private ColorTransform createTransformPair(int intent) {
        ColorTransform toXyzTransf = new ColorTransform(false, this.profile.getHeader().pcs, 1061109567L);
        toXyzTransf.configure(this.profile, intent, false, false);
        toXyzTransf.configure(this.profile, 1, false, false);
        return toXyzTransf;
    }
}
