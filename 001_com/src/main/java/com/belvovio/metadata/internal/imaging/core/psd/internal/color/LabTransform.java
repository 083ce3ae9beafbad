package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.ProfileTransform;

/**
 * Interconverts between XYZ and LAB by storing bits of state to avoid redundant
 * operations.
 *
 */
public class LabTransform {

    /**
     * True when the working pixel holds Lab in the narrowed encoding and must be widened before
     * use.
     */
    private boolean active;
    private long space = 1061109567L;
    /**
     * Default white point used when none is passed; 0.9642, 1.0, 0.8249 is the D50 white in XYZ.
     */
    private static final float[] whitePoint = new float[]{0.9642f, 1.0f, 0.8249f};

    public LabTransform() {
        this.active = false;
    }

    public void setSpace(long newSpace, boolean codeHasLab) {
        // Narrow encoding is tracked only for Lab or XYZ inputs whose first transform uses Lab.
        this.active = (ColorHelper.isLabOrXyz(newSpace)) && codeHasLab;
        this.space = newSpace;
    }

    /**
     * This inputs/outputs from an LUT and transforms as necessary.
     * 1281450528 is the 'Lab ' space, 1482250784 the 'XYZ ' space.
     *
     * @param pixel the source values, transformed in place
     * @param tsf the lut transform
     */
    public void apply(float[] pixel, ProfileTransform tsf) {
        long outSpace = tsf.getInputSpace();
        boolean codeHasLab = tsf.usesLab();
        // True when the next transform reads Lab in its own encoding, which uses the narrowed
        // range.
        boolean hackLabXyz = codeHasLab && (outSpace == 1281450528L);
        // The pixel is narrowed but the transform does not want narrowed Lab: widen it, then
        // convert to XYZ if the transform reads XYZ.
        if (this.active && !hackLabXyz) {
            widen(pixel, true);
            if (outSpace == 1482250784L) {
                labToXyz(pixel, true);
            }
        } else if (this.active || !hackLabXyz) {
            if (this.space == 1482250784L && outSpace == 1281450528L) {
                xyzToLab(pixel, true);
            } else if (this.space == 1281450528L && outSpace == 1482250784L) {
                labToXyz(pixel, true);
            }
        } else {
            if (this.space == 1482250784L) {
                xyzToLab(pixel, true);
            }

            narrow(pixel, true);
        }

        // After the transform the pixel sits in its output space, narrowed if that is Lab and the
        // transform uses Lab.
        this.space = tsf.getOutputSpace();
        this.active = codeHasLab && (this.space == 1281450528L);
    }

    /**
     * This just transforms as necessary to the output space.
     *
     * @param pixel the source values, transformed in place
     * @param outSpace the output space required
     */
    public void apply(float[] pixel, long outSpace) {
        // Any narrowed Lab is always widened at the end, so callers never receive the narrow
        // encoding.
        if (this.active) {
            widen(pixel, true);
            if (outSpace == 1482250784L) {
                labToXyz(pixel, true);
            }
        } else if (this.space == 1482250784L && outSpace == 1281450528L) {
            xyzToLab(pixel, true);
        } else if (this.space == 1281450528L && outSpace == 1482250784L) {
            labToXyz(pixel, true);
        }
    }

    /**
     * Inversely converts 3 element vector from CIE to CIEXYZ.
     *
     * @param vector 3 element vector
     * @param clip true to force values to fit within their typical range
     */
    public static void labToXyz(float[] vector, boolean clip) {
        // Order matters: unpack from 0..1 to L*a*b*, convert, then rescale from 1.15 fixed point.
        unpackLab(vector);
        labToXyz(vector);
        scaleDownAll(vector);
        if (clip) {
            ColorHelper.clampAll(vector);
        }
    }

    /**
     * Inversely converts with possible override of white point. Defaults to D50
     * if the white point is null.
     *
     * @param vector the source values, transformed in place
     * @param clip true to force values to fit within their typical range
     * @param whitePoint 3 element white point
     */
    public static void labToXyzWhite(float[] vector, boolean clip, float[] whitePoint) {
        unpackLab(vector);
        labToXyz(vector, whitePoint);
        scaleDownAll(vector);
        if (clip) {
            ColorHelper.clampAll(vector);
        }
    }

    /**
     * Interconverts 3 element vectors between Lab and XYZ.
     *
     * @param vector the source values, transformed in place
     * @param clip true to force values to fit within their typical range
     */
    public static void xyzToLab(float[] vector, boolean clip) {
        if (clip) {
            ColorHelper.clampAll(vector);
        }

        // Mirror of labToXyz: clamp input, scale up, convert, then pack L*a*b* to 0..1 and clamp
        // again.
        scaleUpAll(vector);
        xyzToLab(vector);
        packLab(vector);
        if (clip) {
            ColorHelper.clampAll(vector);
        }
    }

    /**
     * Interconverts with possible override of white point. Defaults to D50 if
     * the white point is null.
     *
     * @param vector the source values, transformed in place
     * @param clip true to force values to fit within their typical range
     * @param whitePoint 3 element white point
     */
    public static void xyzToLabWhite(float[] vector, boolean clip, float[] whitePoint) {
        if (clip) {
            ColorHelper.clampAll(vector);
        }

        scaleUpAll(vector);
        xyzToLab(vector, whitePoint);
        packLab(vector);
        if (clip) {
            ColorHelper.clampAll(vector);
        }
    }

    /**
     * Widens the vector and then converts Lab to XYZ with the given white point.
     *
     * @param vector 3 element vector.
     * @param clip true to force values to fit within their typical range
     * @param whitePoint 3 element white point.
     */
    public static void widenAndLabToXyzWhite(float[] vector, boolean clip, float[] whitePoint) {
        widen(vector, clip);
        labToXyzWhite(vector, clip, whitePoint);
    }

    /**
     * Converts XYZ to Lab and then narrows the result.
     *
     * @param vector 3 element vector.
     * @param clip true to force values to fit within their typical range
     * @param whitePoint 3 element white point.
     */
    public static void xyzToLabWhiteNarrow(float[] vector, boolean clip, float[] whitePoint) {
        xyzToLabWhite(vector, clip, whitePoint);
        narrow(vector, clip);
    }

    /**
     * Scales the 3 components by 65535/65280.
     *
     * @param vector 3 element vector.
     * @param clip true to force values to fit within their typical range
     */
    public static void widen(float[] vector, boolean clip) {
        // Example: 0.5 becomes about 0.50195; the result is clamped to 0..1 when clip is set.
        vector[0] = vector[0] * 65535.0F / 65280.0F;
        vector[1] = vector[1] * 65535.0F / 65280.0F;
        vector[2] = vector[2] * 65535.0F / 65280.0F;
        if (clip) {
            ColorHelper.clampAll(vector);
        }
    }

    /**
     * Scales the 3 components by 65280/65535.
     *
     * @param vector 3 element vector.
     * @param clip not used
     */
    public static void narrow(float[] vector, boolean clip) {
        // Inverse of widen; no clamping happens here, whatever clip is.
        vector[0] = vector[0] * 65280.0F / 65535.0F;
        vector[1] = vector[1] * 65280.0F / 65535.0F;
        vector[2] = vector[2] * 65280.0F / 65535.0F;
    }

    /**
     * Packs CIE L*a*b* to float color components on scale 0-1.
     *
     * @param vector 3 element vector.
     */
    public static void packLab(float[] vector) {
        // Example: L 50, a 0, b 0 packs to 0.5, 128/255 (about 0.502) and 128/255.
        vector[0] = vector[0] / 100;
        vector[1] = ((vector[1] + 128) / 255);
        vector[2] = ((vector[2] + 128) / 255);
    }

    /**
     * Unpacks float color components on scale 0-1 to CIE L*a*b*.
     *
     * @param vector 3 element vector.
     */
    public static void unpackLab(float[] vector) {
        vector[0] = vector[0] * 100;
        // Inverse of packLab: 0.5 gives a = 127.5 - 128 = -0.5.
        vector[1] = ((vector[1] * 255) - 128);
        vector[2] = ((vector[2] * 255) - 128);
    }

    /**
     * Converts CIE L*a*b* to CIE L*Ch.
     *
     * @param vector 3 element vector.
     * @return a new 3 element vector.
     */
    public static float[] toPolar(float[] vector) {
        float[] test = new float[3];

        float C = (float) Math.sqrt((vector[1] * vector[1]) + (vector[2] * vector[2]));
        float H = (float) (StrictMath.atan2(vector[2], vector[1]) * 180 / Math.PI);
        // atan2 returns degrees in -180..180; the loop moves the hue into 0..360, for example -90
        // to 270.
        while (H < 0) {
            H += 360;
        }

        test[0] = vector[0];
        test[1] = C;
        test[2] = H;
        return test;
    }

    /**
     * Converts CIE L*Ch to CIE L*a*b*.
     *
     * @param vector 3 element vector.
     * @return a new 3 element vector.
     */
    public static float[] fromPolar(float[] vector) {
        float[] closet = new float[3];
        closet[0] = vector[0];
        closet[1] = (float) ((vector[1] * Math.cos(vector[2] * Math.PI / 180)));
        closet[2] = (float) ((vector[1] * Math.sin(vector[2] * Math.PI / 180)));
        return closet;
    }

    /**
     * Scales color component from 1.15 fixed point to float.
     *
     * @param src src value.
     * @return a float.
     */
    public static float scaleDown(float src) {
        // Example: 1.0 becomes 32768/65535, about 0.50001, so XYZ white near 2.0 in fixed point
        // maps to about 1.0.
        return src * 32768.0F / 65535.0F;
    }

    /**
     * Scales color component float to 1.15 fixed point.
     *
     * @param src src value.
     * @return a float.
     */
    public static float scaleUp(float src) {
        return src * 65535.0F / 32768.0F;
    }

    /**
     * Scales vector from 1.15 fixed point to float.
     *
     * @param src Source and destination vector.
     */
    public static void scaleDownAll(float[] src) {
        for (int i = 0; i < 3; i++) {
            src[i] = scaleDown(src[i]);
        }
    }

    /**
     * Scales vector from float color component to 1.15 fixed point.
     *
     * @param src Source and destination vector.
     */
    public static void scaleUpAll(float[] src) {
        for (int i = 0; i < 3; i++) {
            src[i] = scaleUp(src[i]);
        }
    }

    /**
     * Converts a CIE L*a*b* color into a CIEXYZ color.
     *
     * @param vector 3 element vector.
     */
    public static void labToXyz(float[] vector) {
        // L 100 gives fy = 1, so Y comes out as the white point's Y, 1.0.
        float fy = (vector[0] + 16) / 116;
        float fx = (fy + (vector[1] / 500));
        float fz = (fy - (vector[2] / 200));
        vector[0] = inversePivot(fx) * whitePoint[0];
        vector[1] = inversePivot(fy) * whitePoint[1];
        vector[2] = inversePivot(fz) * whitePoint[2];
    }

    /**
     * Converts a CIEXYZ color into a CIE L*a*b* color using values between 0
     * and 100.
     *
     * @param vector 3 element vector.
     */
    public static void xyzToLab(float[] vector) {
        // Inputs are divided by the white point, so XYZ equal to the white point gives L 100, a 0,
        // b 0.
        float fx = forwardPivot(vector[0] / whitePoint[0]);
        float fy = forwardPivot(vector[1] / whitePoint[1]);
        float fz = forwardPivot(vector[2] / whitePoint[2]);
        vector[0] = (116 * fy) - 16;
        vector[1] = 500 * (fx - fy);
        vector[2] = 200 * (fy - fz);
    }

    /**
     * Converts a CIE L*a*b* color into a CIEXYZ color by allowing the white
     * point to be passed.
     *
     * @param vector 3 element vector.
     * @param whitePointArg 3 element white point.
     */
    public static void labToXyz(float[] vector, float[] whitePointArg) {
        // A null white point falls back to D50.
        if (whitePointArg == null) {
            whitePointArg = whitePoint;
        }

        float fy = (vector[0] + 16) / 116;
        float fx = (fy + (vector[1] / 500));
        float fz = (fy - (vector[2] / 200));
        vector[0] = inversePivot(fx) * whitePointArg[0];
        vector[1] = inversePivot(fy) * whitePointArg[1];
        vector[2] = inversePivot(fz) * whitePointArg[2];
    }

    /**
     * Converts a CIEXYZ color into a CIE L*a*b* color using values between 0
     * and 100 by allowing the white point to be passed.
     *
     * @param vector 3 element vector.
     * @param whitePointArg 3 element white point.
     */
    public static void xyzToLab(float[] vector, float[] whitePointArg) {
        if (whitePointArg == null) {
            whitePointArg = whitePoint;
        }

        float fx = forwardPivot(vector[0] / whitePointArg[0]);
        float fy = forwardPivot(vector[1] / whitePointArg[1]);
        float fz = forwardPivot(vector[2] / whitePointArg[2]);
        vector[0] = (116 * fy) - 16;
        vector[1] = 500 * (fx - fy);
        vector[2] = 200 * (fy - fz);
    }

    // 0.008856451679 is the CIE threshold (6/29)^3
    private static float forwardPivot(float value) {
        // Below the threshold the linear segment 7.787 * v + 16/116 is used instead of the cube
        // root, which keeps the curve continuous near zero.
        return (float) ((value > 0.008856451679) ? MathHelper.pow(value, 0.3333333333333333) : (7.787037037037037 * value + 0.13793103448275862));
    }

    private static float inversePivot(float value) {
        // Inverse of forwardPivot; 0.128418 is the reciprocal of 7.787.
        return (float) ((value * value * value > 0.008856451679) ? (value * value * value) : ((value - 0.13793103448275862) * 0.128418459346));
    }
}
