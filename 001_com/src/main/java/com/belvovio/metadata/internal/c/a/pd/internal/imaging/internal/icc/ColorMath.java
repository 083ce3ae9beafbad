/*
 * Converts three-channel colour values in place between the Lab and XYZ encodings of two chained
 * ColorTransforms. convertBetween compares the source's output space with the target's input space
 * and both isGammaEnabled flags, then chains the steps below: range decoding, Lab/XYZ math against
 * the shared whitePoint, a 32768/65535 rescale and a 65535/65280 rescale. Every method rewrites
 * elements 0 to 2 of the array it is given, so arrays need at least three elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

class ColorMath
{
    /**
     * Reference white shared by labToXyz and xyzToLab; Lab 100, 0, 0 converts to exactly these
     * three values.
     */
    private static float[] whitePoint = new float[] { 0.9642f, 1.0f, 0.8249f };

    public static void convertBetween(float[] colorValues, ColorTransform source, ColorTransform target)
    {
        int targetSpace = target.getInputSpace();
        // 1061109567 is '????', used when there is no source transform
        int sourceSpace = source != null ? source.getOutputSpace() : 1061109567;
        boolean useTargetGamma = target.isGammaEnabled();
        boolean useSourceGamma = source != null ? source.isGammaEnabled() : false;

        // A target input space other than 'Lab ' or 'XYZ ' leaves the values untouched.
        switch (targetSpace)
        {
            case 1281450528: // 'Lab '
                switch (sourceSpace)
                {
                    case 1281450528: // 'Lab '
                        // Lab into Lab is rescaled only when the two flags differ; equal flags
                        // return the values as they are.
                        if (useSourceGamma && !useTargetGamma)
                        {
                            scaleUp16(colorValues, true);
                        }
                        else if (!useSourceGamma && useTargetGamma)
                        {
                            scaleDown16(colorValues, true);
                        }

                        return;
                    case 1482250784: // 'XYZ '
                        if (useTargetGamma)
                        {
                            xyzToLabV2Scaled(colorValues, true);
                        }
                        else
                        {
                            xyzToLabV2(colorValues, true);
                        }

                        return;
                    // Any other source, including a null source, passes through unchanged unless
                    // the target's flag is set.
                    default:
                        if (useTargetGamma)
                        {
                            scaleDown16(colorValues, true);
                        }

                        return;
                }
            case 1482250784: // 'XYZ '
                // An XYZ target converts only from a Lab source; every other source, XYZ included,
                // returns unchanged.
                if (sourceSpace == 1281450528)
                {
                    if (useSourceGamma)
                    {
                        scaleUpAndLabToXyz(colorValues, true);
                    }
                    else
                    {
                        labV2ToXyz(colorValues, true);
                    }
                }

                return;
        }
    }

    public static void applyPcsScaling(float[] channelValues, ColorTransform transform)
    {
        // Only Lab output with the flag set is rescaled; any other transform leaves the channels
        // as they are.
        if (transform.getOutputSpace() == 1281450528) // 'Lab '
        {
            if (transform.isGammaEnabled())
            {
                scaleUp16(channelValues, true);
            }
        }
    }

    public static void labV2ToXyz(float[] lab, boolean clamp)
    {
        // Order matters: normalised Lab is first spread to L 0..100 and a, b -128..127, then
        // converted, then the XYZ result is scaled by 32768/65535 before clamping.
        decodeLabRange(lab);
        labToXyz(lab);
        toLinear15Array(lab);
        if (clamp)
        {
            IccSignatures.clampArray(lab);
        }
    }

    public static void xyzToLabV2(float[] xyz, boolean clamp)
    {
        if (clamp)
        {
            IccSignatures.clampArray(xyz);
        }

        // Mirror of labV2ToXyz: clamp, scale up by 65535/32768, convert, re-normalise, clamp
        // again.
        fromLinear15Array(xyz);
        xyzToLab(xyz);
        encodeLabRange(xyz);
        if (clamp)
        {
            IccSignatures.clampArray(xyz);
        }
    }

    public static void scaleUpAndLabToXyz(float[] values, boolean clamp)
    {
        scaleUp16(values, clamp);
        labV2ToXyz(values, clamp);
    }

    public static void xyzToLabV2Scaled(float[] xyz, boolean clamp)
    {
        xyzToLabV2(xyz, clamp);
        scaleDown16(xyz, clamp);
    }

    public static void scaleUp16(float[] color, boolean clamp)
    {
        // Example: 0.5 becomes 0.5 × 65535/65280 ≈ 0.50195; scaleDown16 undoes it, mapping 1.0 to
        // about 0.99611.
        color[0] = color[0] * 65535.0f / 65280.0f;
        color[1] = color[1] * 65535.0f / 65280.0f;
        color[2] = color[2] * 65535.0f / 65280.0f;
        if (clamp)
        {
            IccSignatures.clampArray(color);
        }
    }

    public static void scaleDown16(float[] color, boolean clamp)
    {
        color[0] = color[0] * 65280.0f / 65535.0f;
        color[1] = color[1] * 65280.0f / 65535.0f;
        color[2] = color[2] * 65280.0f / 65535.0f;
    }

    public static void encodeLabRange(float[] lab)
    {
        // Example: L 50 becomes 0.5, a -128 becomes 0, a 127 becomes 1.0 and a 0 about 0.50196;
        // decodeLabRange is the inverse.
        lab[0] = lab[0] / 100.0f;
        lab[1] = (lab[1] + 128.0f) / 255.0f;
        lab[2] = (lab[2] + 128.0f) / 255.0f;
    }

    public static void decodeLabRange(float[] lab)
    {
        lab[0] = lab[0] * 100.0f;
        lab[1] = lab[1] * 255.0f - 128.0f;
        lab[2] = lab[2] * 255.0f - 128.0f;
    }

    public static float toLinear15(float value)
    {
        // Example: 1.0 becomes 32768/65535 ≈ 0.500008, and fromLinear15 maps that back to 1.0.
        return (value * 32768.0f / 65535.0f);
    }

    public static float fromLinear15(float value)
    {
        return (value * 65535.0f / 32768.0f);
    }

    public static void toLinear15Array(float[] values)
    {
        for (int i = 0; i < 3; i++)
        {
            values[i] = toLinear15(values[i]);
        }
    }

    public static void fromLinear15Array(float[] values)
    {
        for (int i = 0; i < 3; i++)
        {
            values[i] = fromLinear15(values[i]);
        }
    }

    public static void labToXyz(float[] lab)
    {
        // l and f are computed before any element is overwritten, and the original b in lab[2] is
        // read before that slot is replaced. Example: L 100, a 0, b 0 gives l = f = 1, so the
        // result is whitePoint itself.
        float l = (lab[0] + 16.0f) / 116.0f;
        float f = lab[1] / 500.0f + l;

        lab[0] = labFInverse(f) * whitePoint[0];
        lab[1] = labFInverse(l) * whitePoint[1];
        lab[2] = labFInverse(l - lab[2] / 200.0f) * whitePoint[2];
    }

    public static void xyzToLab(float[] xyz)
    {
        // All three ratios are taken before the array is overwritten. Example: XYZ 0, 0, 0 takes
        // the linear branch, giving f ≈ 0.13793 for each, hence L ≈ 0, a 0, b 0.
        float fX = labF(xyz[0] / whitePoint[0]);
        float fY = labF(xyz[1] / whitePoint[1]);
        float fZ = labF(xyz[2] / whitePoint[2]);

        xyz[0] = 116.0f * fY - 16.0f;
        xyz[1] = 500.0f * (fX - fY);
        xyz[2] = 200.0f * (fY - fZ);
    }

    // CIE Lab forward function: cube root above the threshold, linear segment below
    private static float labF(float ratio)
    {
        // Example: a ratio of 0.001 falls below the threshold and yields 7.787 × 0.001 + 0.1379 ≈
        // 0.1457.
        if (ratio > 0.008856)
        {
            return (float)MathUtils.pow(ratio, 1.0 / 3);
        }
        else
        {
            return (float)(7.787037037037037 * ratio + 0.13793103448275862);
        }
    }

    // Inverse of labF
    private static float labFInverse(float f)
    {
        // Example: f of 1 returns 1; any f at or below 0.13793 returns 0, so the result is never
        // negative.
        if (f > 0.20689303448275861)
        {
            return (float)(f * f * f);
        }
        else if (f > 0.13793103448275862)
        {
            return (float)((f - 0.13793103448275862) / 7.787037037037037);
        }
        else
        {
            return 0;
        }
    }
}
