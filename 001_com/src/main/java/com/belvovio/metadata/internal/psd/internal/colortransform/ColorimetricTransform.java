/*
 * Derives a per-channel scale and offset from a black point that is measured through an ICC
 * profile. transform gets that point from computeWhitePoint. computeWhitePoint rejects mode 3 and
 * the link and abstract profile classes, then delegates to computeBlackPoint. computeBlackPoint
 * uses computeNeutralPoint for inverted forms and computeCurveFit otherwise. Both push Lab values
 * through ProfileTransformer chains built from the same profile, encoding before each pass and
 * decoding after it with the connection-space helpers. The profile and form are fixed at
 * construction and read on every call, and no other state is kept.
 */
package com.belvovio.metadata.internal.psd.internal.colortransform;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.color.ColorMath;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.color.ColorUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.color.ProfileTransformer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.colormanagement.ColorManagementException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.conversion.TransformForm;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.icc.IccProfile;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.icc.IccProfileHeader;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public class ColorimetricTransform implements ColorTransform {

    private final IccProfile profile;
    private final TransformForm form;

    /**
     * Fields are assigned before they are checked, so a null argument still throws
     * ArgumentNullException2 naming it; profile is checked first, so with both null only "profile"
     * is reported.
     */
    public ColorimetricTransform(IccProfile profile, TransformForm form) {
        this.profile = profile;
        this.form = form;
        if (this.profile == null) {
            throw new ArgumentNullException2("profile");
        } else if (this.form == null) {
            throw new ArgumentNullException2("form");
        }
    }

    /**
     * Both arrays must hold at least three entries. Only the second component of the computed
     * point feeds the scale, which is inverted when the form is inverted, and all three channels
     * share it. Each offset is (1 - scale) times the matching D50 component, so a scale of 1 gives
     * zero offsets, and a scale of 1.1 gives an X offset of -0.1 × 0.9642 ≈ -0.0964 before
     * encodeXyz is applied to the offsets.
     */
    @Override
    public void transform(float[] scale, float[] offset) {
        float[] point = this.computeWhitePoint();
        if (this.form.isInverted()) {
            scale[0] = (float) (0.9965268999803811 / (1.0 - (double) point[1]));
        } else {
            scale[0] = (float) ((1.0 - (double) point[1]) / 0.9965268999803811);
        }

        scale[1] = scale[0];
        scale[2] = scale[0];
        // D50 white point components
        offset[0] = (float) ((1.0 - (double) scale[0]) * 0.9642000198364258);
        offset[1] = (float) ((1.0 - (double) scale[1]) * 1.0);
        offset[2] = (float) ((1.0 - (double) scale[2]) * 0.8248999714851379);
        ColorMath.encodeXyz(offset);
    }

    /**
     * Returns a fresh three-element XYZ point filled by computeBlackPoint; mode 3 and profiles of
     * the link or abstract class throw ReservedValueException before any transformer is built.
     */
    public float[] computeWhitePoint() {
        if (this.form.getMode() == 3) {
            throw new ReservedValueException("Black point compensation not supported for absolute colorimetric");
        } else {
            long profileClass = this.profile.getHeader().getProfileClass();
            if (profileClass != 1818848875L && profileClass != 1633842036L) {
                float[] point = new float[3];
                this.computeBlackPoint(point);
                return point;
            } else {
                throw new ReservedValueException("The LinkClass and AbstractClass profile classes are not supported");
            }
        }
    }

    /**
     * Prepares Lab values in place for a transformer. With the first connection space they are
     * Lab-encoded as they are; with the second they are converted to XYZ against the form's white
     * point and then XYZ-encoded. Any other connection space leaves them untouched.
     */
    private void applyForwardTransform(float[] values) {
        switch ((int) this.profile.getHeader().getConnectionSpace()) {
            case 1281450528:
                ColorMath.encodeLab(values);
                break;
            case 1482250784:
                ColorMath.labToXyz(values, this.form.getWhitePoint());
                ColorMath.encodeXyz(values);
        }

    }

    /**
     * Undoes applyForwardTransform on transformer output so it comes back as Lab; its cases must
     * stay matched with the forward ones or every round trip drifts.
     */
    private void applyInverseTransform(float[] values) {
        switch ((int) this.profile.getHeader().getConnectionSpace()) {
            case 1281450528:
                ColorMath.decodeLab(values);
                break;
            case 1482250784:
                ColorMath.decodeXyz(values);
                ColorMath.xyzToLab(values, this.form.getWhitePoint());
        }

    }

    /**
     * Returns the sum over the first count points of xs[i]^xPower × ys[i]^yPower, skipping the
     * array whose power is zero; with both powers zero it returns count itself. Example: xs = {1,
     * 2}, xPower 2, yPower 0 gives 1 + 4 = 5.
     */
    private static float sumProducts(float[] xs, float[] ys, int count, int xPower, int yPower) {
        float sum = 0.0F;
        if (xPower == 0 || yPower == 0) {
            int i;
            if (xPower != 0) {
                for (i = 0; i < count; ++i) {
                    sum = (float) ((double) sum + MathHelper.pow(xs[i], xPower));
                }
            } else if (yPower != 0) {
                for (i = 0; i < count; ++i) {
                    sum = (float) ((double) sum + MathHelper.pow(ys[i], yPower));
                }
            } else {
                sum = (float) count;
            }
        } else {
            for (int i = 0; i < count; ++i) {
                sum = (float) ((double) sum + MathHelper.pow(xs[i], xPower) * MathHelper.pow(ys[i], yPower));
            }
        }

        return sum;
    }

    // Least-squares quadratic fit of the points; returns a root of the fitted curve.
    private static float solveCoefficient(float[] xs, float[] ys, int count) {
        // Only indices 1 to 3 of the matrix are used. It holds the normal equations for y = c +
        // b·x + a·x², with entry [r][k] the sum of x^(r+k-2), and the vector holds the sums of y,
        // x·y and x²·y. With three or fewer points the fit is skipped and 0 is returned. The root
        // taken is (-b + √(b² - 4ac)) / (2a), so a negative discriminant or a zero a gives NaN or
        // infinity, which computeCurveFit turns into 0.
        float result = 0.0F;
        if (count > 3) {
            double[][] matrix = new double[4][4];
            matrix[1][1] = (double) count;
            matrix[1][2] = (double) sumProducts(xs, ys, count, 1, 0);
            matrix[1][3] = (double) sumProducts(xs, ys, count, 2, 0);
            matrix[2][1] = (double) sumProducts(xs, ys, count, 1, 0);
            matrix[2][2] = (double) sumProducts(xs, ys, count, 2, 0);
            matrix[2][3] = (double) sumProducts(xs, ys, count, 3, 0);
            matrix[3][1] = (double) sumProducts(xs, ys, count, 2, 0);
            matrix[3][2] = (double) sumProducts(xs, ys, count, 3, 0);
            matrix[3][3] = (double) sumProducts(xs, ys, count, 4, 0);
            matrix = ColorUtils.invertMatrix(matrix);
            double[] vector = new double[]{(double) sumProducts(xs, ys, count, 0, 1), (double) sumProducts(xs, ys, count, 1, 1), (double) sumProducts(xs, ys, count, 2, 1)};
            // Multiplying the inverted matrix by the vector gives c, b and a in turn.
            double constant = matrix[1][1] * vector[0] + matrix[1][2] * vector[1] + matrix[1][3] * vector[2];
            double linear = matrix[2][1] * vector[0] + matrix[2][2] * vector[1] + matrix[2][3] * vector[2];
            double quadratic = matrix[3][1] * vector[0] + matrix[3][2] * vector[1] + matrix[3][3] * vector[2];
            result = (float) ((-1.0 * linear + MathHelper.sqrt(linear * linear - 4.0 * quadratic * constant)) / (2.0 * quadratic));
        }

        return result;
    }

    /**
     * Builds a fresh transformer holding only this profile at the given intent and runs input
     * through it into output; a new transformer is created on every call.
     */
    private void applyTransform(float[] output, float[] input, boolean invert, int intent, long colorSpace) {
        ProfileTransformer transformer = new ProfileTransformer(invert, colorSpace, 1061109567L);
        transformer.addProfile(this.profile, intent, false, false);
        transformer.transform(input, output);
    }

    /**
     * Fills point with an XYZ black point: the darkest device values are sent through the profile
     * and read back as Lab. For a CMYK output profile those device values are found first, by
     * sending Lab 0,0,0 the other way through the profile at intent 0; other spaces use fixed
     * values.
     */
    private void computeNeutralPoint(float[] point) {
        float[] deviceValues = new float[16];
        IccProfileHeader header = this.profile.getHeader();
        long colorSpace = header.getColorSpace();
        // CMYK output profile
        if (colorSpace == 1129142603L && header.getProfileClass() == 1886549106L) {
            // The direction flag is set when ColorUtils does not report the connection space as a
            // device space.
            boolean invert = !ColorUtils.isDeviceSpace(header.getConnectionSpace());
            deviceValues = new float[4];
            point[2] = 0.0F;
            point[1] = 0.0F;
            point[0] = 0.0F;
            this.applyForwardTransform(point);
            this.applyTransform(deviceValues, point, invert, 0, header.getConnectionSpace());
        } else {
            // Four-channel values are all set to 1 and one- and three-channel values to 0; any
            // other color space keeps the initial sixteen zeros.
            switch ((int) colorSpace) {
                case 1129142603:
                    deviceValues = new float[4];
                    int channels = ColorUtils.getChannelCount(1129142603L) & 255;
                    for (int i = 0; i < channels; i++) {
                        deviceValues[i] = 1.0F;
                    }
                    break;
                case 1196573017:
                    deviceValues = new float[1];
                    deviceValues[0] = 0.0F;
                    break;
                case 1380401696:
                    deviceValues = new float[3];
                    deviceValues[0] = deviceValues[1] = deviceValues[2] = 0.0F;
            }
        }

        // The second pass runs at the form's mode, in the direction given by whether the color
        // space is a device space, and applyInverseTransform turns its result into Lab.
        this.applyTransform(point, deviceValues, !ColorUtils.isDeviceSpace(colorSpace), this.form.getMode(), colorSpace);
        this.applyInverseTransform(point);
        // For CMYK the a and b components are forced to 0, leaving a neutral gray.
        if (colorSpace == 1129142603L) {
            point[1] = point[2] = 0.0F;
        }

        // Lightness is capped at 50, so a measured L of 62 becomes 50, before conversion to XYZ
        // against the form's white point.
        point[0] = MathHelper.min(50.0F, point[0]);
        ColorMath.labToXyz(point, this.form.getWhitePoint());
    }

    /**
     * Estimates the black point from the lightness response of a round trip through
     * createTransform. The curve is used only when the profile has the queried tag and one of the
     * three handled color spaces; otherwise the neutral point is returned directly.
     */
    private void computeCurveFit(float[] point) {
        int intent = this.form.getMode();
        float[] output = new float[3];
        float[] input = new float[3];
        long colorSpace = this.profile.getHeader().getColorSpace();
        if (this.profile.getTag(1110589744) != null && (colorSpace == 1196573017L || colorSpace == 1380401696L || colorSpace == 1129142603L)) {
            ProfileTransformer transformer = this.createTransform(intent);
            float[] neutral = new float[]{0.0F, 0.0F, 0.0F};
            // Intent 1 probes along the neutral point's a and b; other intents probe along a = b =
            // 0.
            if (intent == 1) {
                this.computeNeutralPoint(neutral);
                ColorMath.xyzToLab(neutral, this.form.getWhitePoint());
            }

            // Mapping L = 0 and L = 100 gives the output lightness range that all later ratios are
            // normalised against.
            input[0] = 0.0F;
            input[1] = neutral[1];
            input[2] = neutral[2];
            this.applyForwardTransform(input);
            transformer.transform(input, output);
            this.applyInverseTransform(output);
            float minLightness = output[0];
            input[0] = 100.0F;
            input[1] = neutral[1];
            input[2] = neutral[2];
            this.applyForwardTransform(input);
            transformer.transform(input, output);
            this.applyInverseTransform(output);
            float maxLightness = output[0];
            boolean useNeutral = false;
            // For intent 1 the neutral point is kept only if the round trip follows lightness. The
            // loop runs L from 0 to 100 inclusive and rejects the point as soon as an output above
            // the lowest 20% of the range differs from its input by more than 4. Example: with a
            // range of 0 to 100 the threshold is 20, and input 50 mapped to 55 differs by 5, so
            // the curve fit is used instead.
            if (intent == 1) {
                this.computeNeutralPoint(neutral);
                ColorMath.xyzToLab(neutral, this.form.getWhitePoint());
                useNeutral = true;

                for (float lightness = 0.0F; (double) lightness < 100.1; ++lightness) {
                    input[0] = lightness;
                    input[1] = neutral[1];
                    input[2] = neutral[2];
                    this.applyForwardTransform(input);
                    transformer.transform(input, output);
                    this.applyInverseTransform(output);
                    float mapped = output[0];
                    if ((double) mapped > (double) minLightness + 0.2 * (double) (maxLightness - minLightness) && (double) MathHelper.abs(mapped - lightness) > 4.0) {
                        useNeutral = false;
                        break;
                    }
                }
            }

            if (useNeutral) {
                point[0] = neutral[0];
                point[1] = neutral[1];
                point[2] = neutral[2];
                ColorMath.labToXyz(point, this.form.getWhitePoint());
                return;
            }

            // Each of the 101 lightness steps is mapped and stored as its position within the
            // output range; with a range of 2 to 98, an output of 10 gives (10 - 2) / 96 ≈ 0.083.
            // Only ratios in [0.03, 0.25), or [0.1, 0.5) for intent 1, are kept for the fit.
            float[] lightnesses = new float[101];
            float[] ratios = new float[101];
            float lower = 0.03F;
            float upper = 0.25F;
            if (intent == 1) {
                lower = 0.1F;
                upper = 0.5F;
            }

            for (int i = 0; i < ratios.length; ++i) {
                lightnesses[i] = (float) i;
                input[0] = lightnesses[i];
                input[1] = neutral[1];
                input[2] = neutral[2];
                this.applyForwardTransform(input);
                transformer.transform(input, output);
                this.applyInverseTransform(output);
                float mapped = output[0];
                ratios[i] = (mapped - minLightness) / (maxLightness - minLightness);
            }

            // Kept points are packed to the front in place; count never exceeds i, so no entry is
            // overwritten before it is read.
            int count = 0;

            for (int i = 0; i < ratios.length; ++i) {
                float ratio = ratios[i];
                if (ratio >= lower && ratio < upper) {
                    lightnesses[count] = lightnesses[i];
                    ratios[count] = ratio;
                    ++count;
                }
            }

            // No point in range is an error; one to three points still reach solveCoefficient,
            // which then returns 0.
            if (count == 0) {
                throw new ColorManagementException("There should be at least one point in range.");
            } else {
                point[0] = solveCoefficient(lightnesses, ratios, count);
                // A negative or non-finite root becomes 0, and the probe's a and b are kept with
                // it.
                if (point[0] < 0.0 || Float.isNaN(point[0]) || Float.isInfinite(point[0])) {
                    point[0] = 0.0F;
                }

                point[1] = neutral[1];
                point[2] = neutral[2];
                ColorMath.labToXyz(point, this.form.getWhitePoint());
            }
        } else {
            this.computeNeutralPoint(point);
        }
    }

    /**
     * Inverted forms skip the curve fit and use the neutral point.
     */
    private void computeBlackPoint(float[] point) {
        if (this.form.isInverted()) {
            this.computeNeutralPoint(point);
        } else {
            this.computeCurveFit(point);
        }

    }

    /**
     * Chains two passes of the same profile, first at the requested intent and then at intent 1;
     * computeCurveFit feeds and reads this transformer in connection-space encoding.
     */
    private ProfileTransformer createTransform(int intent) {
        ProfileTransformer transformer = new ProfileTransformer(false, this.profile.getHeader().getConnectionSpace(), 1061109567L);
        transformer.addProfile(this.profile, intent, false, false);
        transformer.addProfile(this.profile, 1, false, false);
        return transformer;
    }
}
