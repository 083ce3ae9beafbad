/*
 * Adjusts a three-channel value in place between the stages of an ICC transform chain. convert
 * runs before each stage. From the previous stage's output space and the current stage's input
 * space, it picks a Lab/XYZ conversion or a rescale by 65535/65280. finish runs once after the
 * last stage. The conversions chain fixed-point decoding, companding against a fixed white point
 * and Lab normalization, and they quantize through IccUtils between steps.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.lib.ms.System.MathHelper;

class ColorConverter {

    /**
     * Divided out by xyzToLab and multiplied back in by labToXyz; because Y is 1 here, a Y of 1
     * maps to L* 100.
     */
    private static float[] whitePoint = new float[]{0.9642f, 1f, 0.8249f};

    // Color space signatures: 1281450528 is 'Lab ', 1482250784 is 'XYZ ', 1061109567 is '????'
    public static void convert(float[] value, TransformStage previous, TransformStage current) {
        // With no previous stage the output space is '????', so neither conversion can run; a Lab
        // input to the first stage is at most scaled down.
        boolean shouldQuantize = true;

        int inputSpace = current.inputSpace();
        int outputSpace;
        if (previous != null) {
            outputSpace = previous.outputSpace();
        } else {
            outputSpace = 1061109567;
        }

        boolean pcsFirst = current.isPcsFirst();
        boolean previousPcsFirst = previous != null ? previous.isPcsFirst() : false;

        // Input spaces other than Lab and XYZ leave the value untouched.
        switch (inputSpace) {
            case 1281450528:
                switch (outputSpace) {
                    case 1281450528:
                        // The value is rescaled only when the pcsFirst flags of the two stages
                        // differ.
                        if (previousPcsFirst && !pcsFirst) {
                            scaleUp(value, shouldQuantize);
                        } else if (!previousPcsFirst && pcsFirst) {
                            scaleDown(value, shouldQuantize);
                        }
                        break;

                    case 1482250784:
                        if (pcsFirst) {
                            xyzToLabWithScale(value, shouldQuantize);
                        } else {
                            xyzToLabScaled(value, shouldQuantize);
                        }
                        break;

                    default:
                        if (pcsFirst) {
                            scaleDown(value, shouldQuantize);
                        }
                        break;
                }
                break;

            // Whether to scale up before converting follows the previous stage's pcsFirst flag.
            case 1482250784:
                if (outputSpace == 1281450528) {
                    if (previousPcsFirst) {
                        labToXyzWithScale(value, shouldQuantize);
                    } else {
                        labToXyzScaled(value, shouldQuantize);
                    }
                }
                break;
        }
    }

    /**
     * previous must be non-null. A Lab result from a pcsFirst stage gets the scale-up factor back.
     */
    public static void finish(float[] value, TransformStage previous) {
        if (previous.outputSpace() == 1281450528 && previous.isPcsFirst()) {
            scaleUp(value, true);
        }
    }

    /**
     * Example: L 1.0 with a and b at 128/255 gives L* 100 and a* = b* = 0. The XYZ result then
     * equals the white point, and Y is encoded to 32768/65535 ≈ 0.5.
     */
    public static void labToXyzScaled(float[] value, boolean shouldQuantize) {
        denormalizeLab(value);
        labToXyz(value);
        encodeFixed15(value);

        if (shouldQuantize) {
            IccUtils.quantizeAll(value);
        }
    }

    /**
     * Quantizes before decoding as well as after, so both the input and the result sit on the
     * quantized grid.
     */
    public static void xyzToLabScaled(float[] value, boolean shouldQuantize) {
        if (shouldQuantize) {
            IccUtils.quantizeAll(value);
        }

        decodeFixed15(value);
        xyzToLab(value);
        normalizeLab(value);

        if (shouldQuantize) {
            IccUtils.quantizeAll(value);
        }
    }

    public static void labToXyzWithScale(float[] value, boolean shouldQuantize) {
        scaleUp(value, shouldQuantize);
        labToXyzScaled(value, shouldQuantize);
    }

    public static void xyzToLabWithScale(float[] value, boolean shouldQuantize) {
        xyzToLabScaled(value, shouldQuantize);
        scaleDown(value, shouldQuantize);
    }

    /**
     * The factor is about 1.0039, so 0.5 becomes about 0.50195; scaleDown uses the inverse factor
     * but never quantizes.
     */
    public static void scaleUp(float[] value, boolean shouldQuantize) {
        value[0] = value[0] * 65535f / 65280f;
        value[1] = value[1] * 65535f / 65280f;
        value[2] = value[2] * 65535f / 65280f;

        if (shouldQuantize) {
            IccUtils.quantizeAll(value);
        }
    }

    public static void scaleDown(float[] value, boolean shouldQuantize) {
        value[0] = value[0] * 65280F / 65535F;
        value[1] = value[1] * 65280F / 65535F;
        value[2] = value[2] * 65280F / 65535F;
    }

    /**
     * Example: L* 50 and a* 0 give 0.5 and 128/255 ≈ 0.502; values outside the ranges are not
     * clamped.
     */
    public static void normalizeLab(float[] value) {
        // L * / 100 has range 0..1
        value[0] = value[0] / 100F;

        // a* /255 +128/255 has range 0..1
        value[1] = (value[1] + 128F) / 255F;
        value[2] = (value[2] + 128F) / 255F;
    }

    public static void denormalizeLab(float[] value) {
        // 0..1 * 100 has range 0..100
        value[0] = value[0] * 100F;

        // 0..1 * 255 -128 has range -128..127
        value[1] = value[1] * 255F - 128F;
        value[2] = value[2] * 255F - 128F;
    }

    public static float encodeFixed15Value(float value) {
        // maps 0..65535/32768 onto 0..1
        return value * 32768F / 65535F;
    }

    public static float decodeFixed15Value(float value) {
        // maps 0..1 onto 0..65535/32768
        return value * 65535F / 32768F;
    }

    public static void encodeFixed15(float[] value) {
        for (int i = 0; i < 3; i++) {
            value[i] = encodeFixed15Value(value[i]);
        }
    }

    public static void decodeFixed15(float[] value) {
        for (int i = 0; i < 3; i++) {
            value[i] = decodeFixed15Value(value[i]);
        }
    }

    /**
     * Order matters: value[1] and value[2] are read as a* and b* before they are overwritten.
     * Example: L* 100 gives fy 1, so Y equals whitePoint[1].
     */
    public static void labToXyz(float[] value) {
        float fy = (value[0] + 16F) / 116F;
        value[0] = inverseCompand(fy + value[1] / 500F) * whitePoint[0];
        value[1] = inverseCompand(fy) * whitePoint[1];
        value[2] = inverseCompand(fy - value[2] / 200F) * whitePoint[2];
    }

    /**
     * Example: when X, Y and Z equal the white point, each ratio compands to 1, giving L* 100 and
     * a* = b* = 0.
     */
    public static void xyzToLab(float[] value) {
        float fx = forwardCompand(value[0] / whitePoint[0]);
        float fy = forwardCompand(value[1] / whitePoint[1]);
        float fz = forwardCompand(value[2] / whitePoint[2]);
        value[0] = 116F * fy - 16F;
        value[1] = 500F * (fx - fy);
        value[2] = 200F * (fy - fz);
    }

    private static float forwardCompand(float value) {
        if (value > 0.008856) {
            return (float) MathHelper.pow(value, 1 / 3D);
        }
        return (float) (7.787037037037037 * value + 0.13793103448275862);
    }

    /**
     * Inverts forwardCompand piecewise and returns 0 at or below the lower threshold, so results
     * are never negative.
     */
    private static float inverseCompand(float value) {
        if (value > 0.20689303448275861) {
            return value * value * value;
        }
        if (value > 0.13793103448275862) {
            return (float) ((value - 0.13793103448275862) / 7.787037037037037);
        }
        return 0F;
    }

}
