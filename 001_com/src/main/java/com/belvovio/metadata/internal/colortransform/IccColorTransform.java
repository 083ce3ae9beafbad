/*
 * Computes the black point of an ICC profile and turns it into per-channel XYZ scale and offset
 * values for black point compensation. convert gets the point from computeBlackPoint, which
 * rejects absolute colorimetric intent and the link and abstract profile classes. The form's
 * inverted flag then picks between two methods: a direct transform of device black, or a curve fit
 * over a sampled lightness ramp. Both methods move colors between Lab and the profile connection
 * space through applyTransform and applyInverseTransform, which follow the PCS named in the
 * profile header. The profile and form are fixed at construction and are only read afterwards.
 */
package com.belvovio.metadata.internal.colortransform;

import com.belvovio.metadata.internal.core.common.engine.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.common.engine.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.core.common.engine.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.core.common.engine.internal.color.ColorOps;
import com.belvovio.metadata.internal.core.common.engine.internal.color.ColorTransformException;
import com.belvovio.metadata.internal.core.common.engine.internal.color.ColorTransformer;
import com.belvovio.metadata.internal.core.common.engine.internal.color.MatrixMath;
import com.belvovio.metadata.internal.core.common.engine.internal.icc.IccProfile;
import com.belvovio.metadata.internal.core.common.engine.internal.icc.ProfileHeader;

public class IccColorTransform implements ColorTransform
{
    private final IccProfile profile;
    private final com.belvovio.metadata.internal.core.common.engine.internal.transform2.ColorTransform form;

    /**
     * Both arguments are stored before the null checks, so a null argument throws
     * ArgumentNullException2 and no instance is returned.
     */
    public IccColorTransform(final IccProfile profile, final com.belvovio.metadata.internal.core.common.engine.internal.transform2.ColorTransform form) {
        this.profile = profile;
        this.form = form;
        if (this.profile == null) {
            throw new ArgumentNullException2("profile");
        }
        if (this.form == null) {
            throw new ArgumentNullException2("form");
        }
    }

    /**
     * Fills the first three entries of scale and offset, so each array needs at least three
     * elements; only the Y component of the black point decides the scale, and all three channels
     * get the same scale.
     */
    @Override
    public void convert(final float[] scale, final float[] offset) {
        final float[] blackPoint = this.computeBlackPoint();
        // The two branches give reciprocal scales: with a black point Y of 0, the inverted form
        // gets about 0.99653 and the forward form about 1.00349.
        if (this.form.isInverted()) {
            scale[0] = (float)(0.9965268999803811 / (1.0 - blackPoint[1]));
        }
        else {
            scale[0] = (float)((1.0 - blackPoint[1]) / 0.9965268999803811);
        }
        scale[1] = scale[0];
        scale[2] = scale[0];
        // Each offset is (1 - scale) times a per-channel constant, so a scale of 1 gives zero
        // offsets; a scale of 1.00349 gives offset[1] of about -0.00349 before the offsets are put
        // into ColorOps' XYZ encoding.
        offset[0] = (float)((1.0 - scale[0]) * 0.9642000198364258);
        offset[1] = (float)((1.0 - scale[1]) * 1.0);
        offset[2] = (float)((1.0 - scale[2]) * 0.8248999714851379);
        ColorOps.encodeXyz(offset);
    }

    /**
     * Returns a new three-element array holding the black point as XYZ, converted from Lab with
     * the form's white point; the NotSupportedException3 checks run before any transformer is
     * built.
     */
    public float[] computeBlackPoint() {
        if (this.form.getRenderingIntent() == 3) {
            throw new NotSupportedException3("Black point compensation not supported for absolute colorimetric");
        }
        final long profileClass = this.profile.getHeader().getProfileClass();
        // 'link' and 'abst' profile classes
        if (profileClass == 1818848875L || profileClass == 1633842036L) {
            throw new NotSupportedException3("The LinkClass and AbstractClass profile classes are not supported");
        }
        final float[] blackPoint = new float[3];
        this.convertByForm(blackPoint);
        return blackPoint;
    }

    // Converts Lab values into the encoding of the profile connection space
    private void applyTransform(final float[] values) {
        // A PCS value other than the two below matches neither case and leaves the values
        // untouched.
        switch ((int)this.profile.getHeader().getPcs()) {
            case 1482250784: { // 'XYZ '
                ColorOps.labToXyz(values, this.form.getWhitePoint());
                ColorOps.encodeXyz(values);
                break;
            }
            case 1281450528: { // 'Lab '
                ColorOps.encodeLab(values);
                break;
            }
        }
    }

    // Converts values encoded in the profile connection space back to Lab
    private void applyInverseTransform(final float[] values) {
        // Decoding comes before the XYZ-to-Lab step here, the reverse of the order used in
        // applyTransform.
        switch ((int)this.profile.getHeader().getPcs()) {
            case 1482250784: { // 'XYZ '
                ColorOps.decodeXyz(values);
                ColorOps.xyzToLab(values, this.form.getWhitePoint());
                break;
            }
            case 1281450528: { // 'Lab '
                ColorOps.decodeLab(values);
                break;
            }
        }
    }

    /**
     * Returns the sum over the first count points of x^xPower * y^yPower, dropping any factor
     * whose power is 0; with both powers 0 it returns count itself. For x = {1, 2} with powers 2
     * and 0, the result is 1 + 4 = 5.
     */
    private static float sumPowerProducts(final float[] x, final float[] y, final int count, final int xPower, final int yPower) {
        float sum = 0.0f;
        if (xPower == 0 || yPower == 0) {
            if (xPower != 0) {
                for (int i = 0; i < count; ++i) {
                    sum += (float)MathUtils.pow(x[i], xPower);
                }
            }
            else if (yPower != 0) {
                for (int j = 0; j < count; ++j) {
                    sum += (float)MathUtils.pow(y[j], yPower);
                }
            }
            else {
                sum = (float)count;
            }
            return sum;
        }
        for (int k = 0; k < count; ++k) {
            sum += (float)(MathUtils.pow(x[k], xPower) * MathUtils.pow(y[k], yPower));
        }
        return sum;
    }

    // Least-squares quadratic fit of the points; returns a root of the fitted curve
    private static float solveCurveParameter(final float[] x, final float[] y, final int count) {
        float result = 0.0f;
        // With three or fewer points no fit is made and 0 is returned.
        if (count > 3) {
            // Only rows and columns 1 to 3 are filled, forming the normal equations for y = c +
            // b*x + a*x^2; row and column 0 stay zero, and the inverse is read back at the same
            // positions.
            final double[][] matrix = new double[4][4];
            matrix[1][1] = count;
            matrix[1][2] = sumPowerProducts(x, y, count, 1, 0);
            matrix[1][3] = sumPowerProducts(x, y, count, 2, 0);
            matrix[2][1] = sumPowerProducts(x, y, count, 1, 0);
            matrix[2][2] = sumPowerProducts(x, y, count, 2, 0);
            matrix[2][3] = sumPowerProducts(x, y, count, 3, 0);
            matrix[3][1] = sumPowerProducts(x, y, count, 2, 0);
            matrix[3][2] = sumPowerProducts(x, y, count, 3, 0);
            matrix[3][3] = sumPowerProducts(x, y, count, 4, 0);
            final double[][] inverse = MatrixMath.invert(matrix);
            // Right-hand side of the normal equations: the sums of y, x*y and x^2*y.
            final double[] sums = { sumPowerProducts(x, y, count, 0, 1), sumPowerProducts(x, y, count, 1, 1), sumPowerProducts(x, y, count, 2, 1) };
            final double constantTerm = inverse[1][1] * sums[0] + inverse[1][2] * sums[1] + inverse[1][3] * sums[2];
            final double linearTerm = inverse[2][1] * sums[0] + inverse[2][2] * sums[1] + inverse[2][3] * sums[2];
            // Applies (-b + sqrt(b^2 - 4ac)) / 2a with the fitted coefficients, giving the x where
            // the fitted curve reaches 0; the caller replaces a result that is negative, NaN or
            // infinite with 0.
            result = (float)((-1.0 * linearTerm + MathUtils.sqrt(linearTerm * linearTerm - 4.0 * (inverse[3][1] * sums[0] + inverse[3][2] * sums[1] + inverse[3][3] * sums[2]) * constantTerm)) / (2.0 * (inverse[3][1] * sums[0] + inverse[3][2] * sums[1] + inverse[3][3] * sums[2])));
        }
        return result;
    }

    /**
     * Builds a one-off ColorTransformer for a single pass through the profile at the given intent;
     * deviceInput and inputSpace describe the input values.
     */
    private void transformWithProfile(final float[] output, final float[] input, final boolean deviceInput, final int intent, final long inputSpace) {
        final ColorTransformer colorTransformer = new ColorTransformer(deviceInput, inputSpace, 1061109567L);
        colorTransformer.addProfile(this.profile, intent, false, false);
        colorTransformer.transform(input, output);
    }

    /**
     * Finds the black point by sending a device black through the profile into the PCS and returns
     * it as XYZ. Color spaces other than CMYK, GRAY and RGB keep a 16-element zero array as the
     * device color.
     */
    private void convertDirect(final float[] blackPoint) {
        float[] deviceColor = new float[16];
        final ProfileHeader header = this.profile.getHeader();
        final long colorSpace = header.getColorSpace();
        // CMYK output ('prtr') profile: take the device color of Lab black
        if (colorSpace == 1129142603L && header.getProfileClass() == 1886549106L) {
            // Lab black (0, 0, 0) is encoded into the PCS and sent through the profile at intent 0
            // to get this profile's CMYK values for black. blackPoint serves as scratch input here
            // and is overwritten by the shared transform below.
            final boolean deviceInput = !MatrixMath.isPcsSpace(header.getPcs());
            deviceColor = new float[4];
            blackPoint[2] = 0.0f;
            blackPoint[1] = 0.0f;
            blackPoint[0] = 0.0f;
            this.applyTransform(blackPoint);
            this.transformWithProfile(deviceColor, blackPoint, deviceInput, 0, header.getPcs());
        }
        else {
            switch ((int)colorSpace) {
                case 1129142603: { // 'CMYK'
                    deviceColor = new float[4];
                    // Every channel is set to its maximum value of 1.0.
                    final int channelCount = MatrixMath.getChannelCount(1129142603L) & 0xff;
                    for (int i = 0; i < channelCount; ++i) {
                        deviceColor[i] = 1.0f;
                    }
                    break;
                }
                case 1196573017: { // 'GRAY'
                    deviceColor = new float[1];
                    deviceColor[0] = 0.0f;
                    break;
                }
                case 1380401696: { // 'RGB '
                    deviceColor = new float[3];
                    deviceColor[0] = 0.0f;
                    deviceColor[1] = 0.0f;
                    deviceColor[2] = 0.0f;
                    break;
                }
            }
        }
        // Shared step: the chosen device color goes through the profile at the form's rendering
        // intent and lands in blackPoint in PCS encoding.
        this.transformWithProfile(blackPoint, deviceColor, !MatrixMath.isPcsSpace(colorSpace), this.form.getRenderingIntent(), colorSpace);
        this.applyInverseTransform(blackPoint);
        // For CMYK, a and b are zeroed so the black point is neutral.
        if (colorSpace == 1129142603L) {
            blackPoint[2] = (blackPoint[1] = 0.0f);
        }
        // Lightness is capped at 50, so a black point with L = 63 becomes L = 50.
        blackPoint[0] = MathUtils.min(50.0f, blackPoint[0]);
        ColorOps.labToXyz(blackPoint, this.form.getWhitePoint());
    }

    private void convertWithCurveFit(final float[] blackPoint) {
        final int intent = this.form.getRenderingIntent();
        final float[] output = new float[3];
        float[] input = new float[3];
        final long colorSpace = this.profile.getHeader().getColorSpace();
        // needs a 'B2A0' tag and a GRAY, RGB or CMYK color space
        boolean useDirect = this.profile.findTag(1110589744) == null || (colorSpace != 1196573017L && colorSpace != 1380401696L && colorSpace != 1129142603L);
        if (useDirect) {
            this.convertDirect(blackPoint);
            return;
        }
        // The transformer takes PCS input and returns PCS output, so each probe below is Lab
        // encoded by applyTransform and decoded by applyInverseTransform.
        final ColorTransformer transformer = this.createTransformer(intent);
        final float[] initial = { 0.0f, 0.0f, 0.0f };
        boolean straightMidrange = false;
        // Only intent 1 borrows a and b from the direct black point; other intents probe along a =
        // b = 0.
        if (intent == 1) {
            this.convertDirect(initial);
            ColorOps.xyzToLab(initial, this.form.getWhitePoint());
        }
        // Round-trips L = 0 and L = 100 to find the darkest and lightest lightness the profile
        // reproduces; these two values bound the normalization below.
        input[0] = 0.0f;
        input[1] = initial[1];
        input[2] = initial[2];
        this.applyTransform(input);
        transformer.transform(input, output);
        this.applyInverseTransform(output);
        final float minLightness = output[0];
        input[0] = 100.0f;
        input[1] = initial[1];
        input[2] = initial[2];
        this.applyTransform(input);
        transformer.transform(input, output);
        this.applyInverseTransform(output);
        final float maxLightness = output[0];
        // For intent 1, checks L = 0 to 100 in steps of 1. The midrange counts as straight only if
        // no output above 20% of the measured range strays more than 4 from its input; with
        // extremes 2 and 98, that cut-off is 2 + 0.2 * 96 = 21.2.
        if (intent == 1) {
            this.convertDirect(initial);
            ColorOps.xyzToLab(initial, this.form.getWhitePoint());
            straightMidrange = true;
            for (float lightness = 0.0f; lightness < 100.1; ++lightness) {
                input[0] = lightness;
                input[1] = initial[1];
                input[2] = initial[2];
                this.applyTransform(input);
                transformer.transform(input, output);
                this.applyInverseTransform(output);
                final float mappedLightness = output[0];
                if (mappedLightness > minLightness + 0.2 * (maxLightness - minLightness) && MathUtils.abs(mappedLightness - lightness) > 4.0) {
                    straightMidrange = false;
                    break;
                }
            }
        }
        // A straight midrange means the direct black point is used as it is, and the fit is
        // skipped.
        if (straightMidrange) {
            blackPoint[0] = initial[0];
            blackPoint[1] = initial[1];
            blackPoint[2] = initial[2];
            ColorOps.labToXyz(blackPoint, this.form.getWhitePoint());
            return;
        }
        // Samples L = 0 to 100 and maps each output to 0..1 using the extremes. Equal extremes
        // make every value NaN or infinite, so no point passes the range test and the exception
        // below is thrown.
        final float[] lightnessValues = new float[101];
        final float[] normalized = new float[101];
        float lowerBound = 0.03f;
        float upperBound = 0.25f;
        // Intent 1 fits over normalized values in [0.1, 0.5) instead of [0.03, 0.25).
        if (intent == 1) {
            lowerBound = 0.1f;
            upperBound = 0.5f;
        }
        for (int i = 0; i < lightnessValues.length; ++i) {
            lightnessValues[i] = i;
            input[0] = lightnessValues[i];
            input[1] = initial[1];
            input[2] = initial[2];
            this.applyTransform(input);
            transformer.transform(input, output);
            this.applyInverseTransform(output);
            normalized[i] = (output[0] - minLightness) / (maxLightness - minLightness);
        }
        int count = 0;
        // Compacts the matching points to the front in place; count never exceeds j, so no unread
        // entry is overwritten.
        for (int j = 0; j < normalized.length; ++j) {
            if (normalized[j] >= lowerBound && normalized[j] < upperBound) {
                lightnessValues[count] = lightnessValues[j];
                normalized[count] = normalized[j];
                ++count;
            }
        }
        // A count of 1 to 3 passes this check, but the solver then returns 0 without fitting.
        if (count == 0) {
            throw new ColorTransformException("There should be at least one point in range.");
        }
        // The fitted root becomes L; a and b come from initial, and the Lab triple is then
        // converted to XYZ.
        blackPoint[0] = solveCurveParameter(lightnessValues, normalized, count);
        if (blackPoint[0] < 0.0 || Float.isNaN(blackPoint[0]) || Float.isInfinite(blackPoint[0])) {
            blackPoint[0] = 0.0f;
        }
        blackPoint[1] = initial[1];
        blackPoint[2] = initial[2];
        ColorOps.labToXyz(blackPoint, this.form.getWhitePoint());
    }

    /**
     * Inverted forms use only the direct method; forward forms try the curve fit, which can itself
     * fall back to the direct method.
     */
    private void convertByForm(final float[] blackPoint) {
        if (this.form.isInverted()) {
            this.convertDirect(blackPoint);
        }
        else {
            this.convertWithCurveFit(blackPoint);
        }
    }

    /**
     * Chains the profile twice with PCS input, first at the requested intent and then at intent 1;
     * convertWithCurveFit uses the result to round-trip encoded Lab values.
     */
    private ColorTransformer createTransformer(final int intent) {
        final ColorTransformer colorTransformer = new ColorTransformer(false, this.profile.getHeader().getPcs(), 1061109567L);
        colorTransformer.addProfile(this.profile, intent, false, false);
        colorTransformer.addProfile(this.profile, 1, false, false);
        return colorTransformer;
    }
}
