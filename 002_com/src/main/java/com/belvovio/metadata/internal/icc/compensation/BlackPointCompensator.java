/*
 * Estimates the black point of an ICC profile and turns it into a uniform scale and a per-channel
 * offset. getBlackPoint rejects intent 3 and the link and abstract profile classes, then
 * computeBlackPoint runs computeDefault for input settings and computeSearched otherwise.
 * computeDefault sends device black through the profile and returns its lightness. computeSearched
 * runs a lightness ramp through a two-stage transform and, unless that curve follows its input,
 * fits a quadratic to its dark end and uses the root. toXyz reads the second component of that
 * black point to fill its two output arrays.
 */
package com.belvovio.metadata.internal.icc.compensation;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.core.common.internal.calculation.CalculationException;
import com.belvovio.metadata.internal.imaging.core.common.internal.conversion.ConversionSettings;
import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.common.internal.icc.IccProfile;
import com.belvovio.metadata.internal.imaging.core.common.internal.transform.ColorMath;
import com.belvovio.metadata.internal.color.transform.ColorTransform;
import com.belvovio.metadata.internal.color.transform.LabConverter;

public class BlackPointCompensator implements ColorConverter {
    private final IccProfile profile;
    private final ConversionSettings settings;

    public BlackPointCompensator(IccProfile profile, ConversionSettings form) {
        this.profile = profile;
        this.settings = form;
        if (this.profile == null) {
            throw new ArgumentNullException("profile");
        }
        if (this.settings == null) {
            throw new ArgumentNullException("form");
        }
    }

    /**
     * Fills tags with one scale repeated in all three channels and values with offsets derived
     * from it. The black point is recomputed on every call.
     */
    @Override
    public final void toXyz(float[] tags, float[] values) {
        float[] cd = getBlackPoint();
        if (this.settings.isInput()) {
            // Input settings divide a fixed constant by one minus the black point's second
            // component, and output settings take the reciprocal ratio. Example: with cd[1] = 0.2,
            // input gives 0.99653 / 0.8 ≈ 1.2457 and output gives 0.8 / 0.99653 ≈ 0.8028.
            tags[0] = (float) (0.99652689998f / (1.0 - cd[1]));
        } else {
            tags[0] = (float) ((1.0 - cd[1]) / 0.99652689998f);
        }
        tags[2] = tags[1] = tags[0];

        // Each offset is one minus the scale, times a fixed per-channel factor. Example: a scale
        // of 0.8028 gives values[0] ≈ 0.1972 × 0.9642 ≈ 0.1901 and values[1] = 0.1972.
        values[0] = (float) ((1.0 - tags[0]) * 0.9642f);
        values[1] = (float) ((1.0 - tags[1]) * 1f);
        values[2] = (float) ((1.0 - tags[2]) * 0.8249f);

        LabConverter.encodeRange(values);
    }

    /**
     * Throws ImageException for unsupported cases, otherwise returns a new three-element array
     * filled by computeBlackPoint.
     */
    public final float[] getBlackPoint() {
        // intent 3: absolute colorimetric
        if (settings.getIntent() == 3) {
            throw new ImageException("Black point compensation not supported for absolute colorimetric");
        }

        // 'link' and 'abst' profile classes
        if (profile.getHeader().profileClass == 0x6c696e6bL || profile.getHeader().profileClass == 0x61627374L) {
            throw new ImageException("The LinkClass and AbstractClass profile classes are not supported");
        }
        float[] coeffs = new float[3];
        computeBlackPoint(coeffs);
        return coeffs;
    }

    /**
     * Encodes a Lab triple for the profile's connection space before a transform. For any other
     * connection space the array is left unchanged.
     */
    private void applyColorSpace(float[] tags) {
        switch ((int) profile.getHeader().connectionSpace) {
            case 0x4c616220: // 'Lab '
                LabConverter.normalizeLab(tags);
                break;

            case 0x58595a20: // 'XYZ '
                LabConverter.convertForTransform(tags, settings.getReferenceWhite());
                LabConverter.encodeRange(tags);
                break;
        }
    }

    /**
     * Counterpart of applyColorSpace, used on transform output so that the first component can be
     * read as lightness again.
     */
    private void applyInverseColorSpace(float[] component) {
        switch ((int) profile.getHeader().connectionSpace) {
            case 0x4c616220: // 'Lab '
                LabConverter.denormalizeLab(component);
                break;

            case 0x58595a20: // 'XYZ '
                LabConverter.decodeRange(component);
                LabConverter.finishConversion(component, settings.getReferenceWhite());
                break;
        }
    }

    /**
     * Sums items[r]^p1 × results[r]^p2 over the first count entries, leaving out any factor whose
     * exponent is zero. Both exponents zero returns count. Example: items {1, 2, 3} with p1 = 2
     * and p2 = 0 gives 1 + 4 + 9 = 14.
     */
    private float sumPowers(float[] items, float[] results, int count, int p1, int p2) {
        float result = 0;

        if (p1 != 0 && p2 != 0) {
            for (int r = 0; r < count; r++) {
                result += (float) (MathUtil.pow(items[r], p1) * MathUtil.pow(results[r], p2));

            }

        } else if (p1 != 0) {
            for (int r = 0; r < count; r++) {
                result += (float) MathUtil.pow(items[r], p1);
            }

        } else if (p2 != 0) {
            for (int r = 0; r < count; r++) {
                result += (float) MathUtil.pow(results[r], p2);
            }
        } else {
            result = count;
        }

        return result;
    }

    // Least-squares quadratic fit; returns the root of the fitted curve.
    private float solveCoefficient(float[] item, float[] results, int count) {
        double[] sum = new double[4];
        float root = 0;

        // Three or fewer points skip the fit and return 0.
        if (count > 3) {
            double[][] m = new double[4][4];
            // Normal equations for y = c0 + c1·x + c2·x², where the entry at [i][j] is the sum of
            // x^(i+j−2). Only indices 1 to 3 are filled.
            m[1][1] = count;
            m[1][2] = sumPowers(item, results, count, 1, 0);
            m[1][3] = sumPowers(item, results, count, 2, 0);
            m[2][1] = sumPowers(item, results, count, 1, 0);
            m[2][2] = sumPowers(item, results, count, 2, 0);
            m[2][3] = sumPowers(item, results, count, 3, 0);
            m[3][1] = sumPowers(item, results, count, 2, 0);
            m[3][2] = sumPowers(item, results, count, 3, 0);
            m[3][3] = sumPowers(item, results, count, 4, 0);
            double[][] imtrx = ColorMath.invert(m);

            // Right-hand side: the sums of y, x·y and x²·y. Multiplying them by the inverse gives
            // c0, c1 and c2.
            sum[1] = sumPowers(item, results, count, 0, 1);
            sum[2] = sumPowers(item, results, count, 1, 1);
            sum[3] = sumPowers(item, results, count, 2, 1);

            double c0 = imtrx[1][1] * sum[1] + imtrx[1][2] * sum[2] + imtrx[1][3] * sum[3];
            double c1 = imtrx[2][1] * sum[1] + imtrx[2][2] * sum[2] + imtrx[2][3] * sum[3];
            double c2 = imtrx[3][1] * sum[1] + imtrx[3][2] * sum[2] + imtrx[3][3] * sum[3];

            // Takes the root (−c1 + √(c1² − 4·c2·c0)) / (2·c2) of the fitted curve.
            // computeSearched resets negative, NaN and infinite results to 0.
            root = (float) ((-1.0 * c1 + MathUtil.sqrt(c1 * c1 - 4.0 * c2 * c0)) / (2.0 * c2));
        }

        return root;

    }

    /**
     * Builds a single-stage transform for this profile with the given direction, colour-space code
     * and intent, then writes the converted values into locals. Note that the output array comes
     * first.
     */
    private void applyTransform(float[] locals, float[] values, boolean direction, int instruction, long codes) {
        ColorTransform ct = new ColorTransform(direction, codes, 0x3F3F3F3FL);
        ct.addTransform(this.profile, instruction, false, false);
        ct.transform(values, locals);
    }

    /**
     * Puts the profile's device black, converted back into counts, into counts. The lightness is
     * capped at 50 and the result ends in the convertForTransform encoding.
     */
    private void computeDefault(float[] counts) {
        float[] values = new float[16];
        // 'CMYK' output ('prtr') profile
        if (profile.getHeader().colorSpace == 0x434d594b &&
                profile.getHeader().profileClass == 0x70727472) {

            // For a CMYK printer profile, a zero Lab colour is first encoded and pushed through
            // the profile. The resulting four device values then serve as the black input for the
            // later transform.
            boolean direction = !ColorMath.isDeviceSpace(profile.getHeader().connectionSpace);
            int instruction = 0;
            values = new float[4];
            counts[2] = 0;
            counts[1] = 0;
            counts[0] = 0;

            applyColorSpace(counts);
            applyTransform(values, counts, direction, instruction, profile.getHeader().connectionSpace);

        } else {
            // Device black is set directly: ones in each CMYK channel reported by channelCount,
            // zero for GRAY and RGB. Any other colour space keeps the 16-zero array.
            switch ((int) profile.getHeader().colorSpace) {
                case 0x434d594b: // 'CMYK'
                    values = new float[4];
                    var count = (int) (ColorMath.channelCount(0x434d594bL) & 0xFF);
                    for (int j = 0; j < count; j++) {
                        values[j] = 1;
                    }
                    break;

                case 0x47524159: // 'GRAY'
                    values = new float[1];
                    values[0] = 0;
                    break;

                case 0x52474220: // 'RGB '
                    values = new float[3];
                    values[0] = 0;
                    values[1] = 0;
                    values[2] = 0;
                    break;
            }

        }

        // Transforms the device black back through the profile with the current intent, then
        // decodes it to Lab.
        int instruction = settings.getIntent();
        long codes = profile.getHeader().colorSpace;
        boolean direction = !ColorMath.isDeviceSpace(profile.getHeader().colorSpace);

        applyTransform(counts, values, direction, instruction, codes);

        applyInverseColorSpace(counts);

        // For CMYK only the lightness is kept, so a and b become 0.
        if (profile.getHeader().colorSpace == 0x434d594b) {
            counts[1] = 0;
            counts[2] = 0;
        }
        counts[0] = MathUtil.min(50.0F, counts[0]);

        LabConverter.convertForTransform(counts, settings.getReferenceWhite());
    }

    /**
     * Finds the black lightness by probing the profile with a lightness ramp. It falls back to
     * computeDefault when a B2A0 tag or a GRAY, RGB or CMYK colour space is missing.
     */
    private void computeSearched(float[] counts) {
        int instruction = settings.getIntent();
        float[] dest = new float[3];
        float[] src = new float[3];
        float min;
        float max;

        // needs a 'B2A0' tag and a GRAY, RGB or CMYK colour space
        if (profile.findTag(0x42324130) == null ||
                (profile.getHeader().colorSpace != 0x47524159 &&
                        profile.getHeader().colorSpace != 0x434d594b &&
                        profile.getHeader().colorSpace != 0x52474220)
                ) {
            computeDefault(counts);
        } else {
            ColorTransform ct = createTransform(instruction);

            float[] coeffs = new float[]{0, 0, 0};
            // Only intent 1 seeds the a and b used in each probe from the default black point.
            // Other intents probe with a = b = 0.
            if (instruction == 1) {
                computeDefault(coeffs);
                LabConverter.finishConversion(coeffs, this.settings.getReferenceWhite());
            }

            // Lightness 0 and 100 sent through the transform give the output range used to
            // normalise every later sample.
            src[0] = 0;
            src[1] = coeffs[1];
            src[2] = coeffs[2];

            applyColorSpace(src);

            ct.transform(src, dest);
            applyInverseColorSpace(dest);
            min = dest[0];

            src[0] = 100;
            src[1] = coeffs[1];
            src[2] = coeffs[2];

            applyColorSpace(src);
            ct.transform(src, dest);
            applyInverseColorSpace(dest);
            max = dest[0];

            boolean compare = false;
            float t;
            // Tests inputs 0 to 100 in steps of 1 (101 probes). An output above 20% of the range
            // that differs from its input by more than 4 ends the test. Example: with min 2 and
            // max 98, the threshold is 2 + 0.2 × 96 = 21.2.
            if (instruction == 1) {
                computeDefault(coeffs);
                LabConverter.finishConversion(coeffs, this.settings.getReferenceWhite());
                compare = true;
                for (t = 0; t < 100.1; t += 1) {
                    src[0] = t;
                    src[1] = coeffs[1];
                    src[2] = coeffs[2];

                    applyColorSpace(src);
                    ct.transform(src, dest);
                    applyInverseColorSpace(dest);

                    var n = dest[0];
                    if (n > min + 0.2 * (max - min) && MathUtil.abs(n - t) > 4) {
                        compare = false;
                        break;
                    }
                }
            }

            // A round-tripping curve puts the default black in counts.
            if (compare) {
                counts[0] = coeffs[0];
                counts[1] = coeffs[1];
                counts[2] = coeffs[2];
                LabConverter.convertForTransform(counts, this.settings.getReferenceWhite());
                return;
            }

            // Samples 101 inputs and maps each output to 0–1. Example: dest[0] = 10 with min 2 and
            // max 98 gives 8 / 96 ≈ 0.083.
            float[] percentages = new float[101];
            float[] values = new float[101];

            // Only samples in [0.03, 0.25), or [0.1, 0.5) for intent 1, feed the fit.
            var lowBound = 0.03f;
            var hightBound = 0.25f;
            if (instruction == 1) {
                lowBound = 0.1f;
                hightBound = 0.5f;
            }

            for (int i = 0; i < percentages.length; i++) {
                percentages[i] = i;
                src[0] = percentages[i];
                src[1] = coeffs[1];
                src[2] = coeffs[2];

                applyColorSpace(src);
                ct.transform(src, dest);
                applyInverseColorSpace(dest);
                values[i] = (dest[0] - min) / (max - min);
            }

            // Compacts the kept pairs to the front in place, and rp counts them. If fewer than
            // four remain, solveCoefficient returns 0.
            int rp = 0;
            for (int r = 0; r < values.length; r++) {
                if (values[r] >= lowBound && values[r] < hightBound) {
                    percentages[rp] = percentages[r];
                    values[rp] = values[r];
                    rp++;
                }
            }

            if (rp == 0) {
                throw new CalculationException("There should be at least one point in range.");
            }

            // Fits the normalised output against input lightness. The root is the input lightness
            // at which the fitted curve reaches the minimum output.
            counts[0] = solveCoefficient(percentages, values, rp);

            if (counts[0] < 0 || Float.isNaN(counts[0]) || Float.isInfinite(counts[0])) {
                counts[0] = 0;
            }

            counts[1] = coeffs[1];
            counts[2] = coeffs[2];

            LabConverter.convertForTransform(counts, this.settings.getReferenceWhite());
        }
    }

    private void computeBlackPoint(float[] coffs) {
        if (this.settings.isInput()) {
            computeDefault(coffs);
        } else {
            computeSearched(coffs);
        }

    }

    /**
     * Chains two stages of this profile: first the caller's intent, then intent 1. computeSearched
     * reads the first output component as lightness.
     */
    private ColorTransform createTransform(int instruction) {
        ColorTransform ct = new ColorTransform(false, this.profile.getHeader().connectionSpace, 0x3F3F3F3FL);
        ct.addTransform(this.profile, instruction, false, false);
        ct.addTransform(this.profile, 1, false, false);
        return ct;
    }
}
