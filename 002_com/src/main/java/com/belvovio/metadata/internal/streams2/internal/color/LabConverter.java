/*
 * Converts pixel values between the Lab and XYZ encodings that neighbouring color transform steps
 * expect, and supplies the underlying Lab, XYZ and LCh math. convertStep runs before each step and
 * compares the previous output space with the step's input space. convertWithSpace does the same
 * once at the end against the wanted space. Both read and update previousSpace and previousWasLab,
 * which setPreviousSpace must seed before each pixel. Lab is kept normalized to 0..1, with an
 * extra 65280/65535 factor while it passes between steps, and XYZ is kept scaled by 32768/65535.
 */
package com.belvovio.metadata.internal.streams2.internal.color;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.transforms.ColorTransform;

// Color space signatures used below: 1281450528 is 'Lab ', 1482250784 is 'XYZ '.
public class LabConverter {
    /**
     * XYZ of the default reference white, with Y at 1.
     */
    private static final float[] whitePoint = new float[]{0.9642F, 1.0F, 0.8249F};
    /**
     * True when the last step produced Lab data in the 65280/65535-scaled form.
     */
    private boolean previousWasLab;
    private long previousSpace = 1061109567L;

    public LabConverter() {
        previousWasLab = false;
    }

    public void setPreviousSpace(long colorSpace, boolean islab) {
        previousWasLab = ProfileUtils.isLabSpace(colorSpace) && islab;
        previousSpace = colorSpace;
    }

    /**
     * Lab data entering a non-Lab step loses the 65280/65535 factor and becomes XYZ if the step
     * wants XYZ. Non-Lab data entering a Lab step is converted from XYZ when needed and then given
     * the factor. Plain XYZ-to-Lab or Lab-to-XYZ boundaries are converted directly.
     */
    public void convertStep(float[] pixel, ColorTransform step) {
        long space = step.getInputSpace();
        boolean lab = step.isLab();
        // A step takes Lab data only if it reports isLab and its input space is Lab.
        boolean _isLabData = lab && space == 1281450528L;
        boolean scale = true;
        if (previousWasLab && !_isLabData) {
            normalizeFrom16(pixel, scale);
            if (space == 1482250784L) labToXyz(pixel, scale);
        } else if (!previousWasLab && _isLabData) {
            if (previousSpace == 1482250784L) xyzToLab(pixel, scale);
            normalizeTo16(pixel, scale);
        } else if (previousSpace == 1482250784L
                && space == 1281450528L) {
            xyzToLab(pixel, scale);
        } else if (previousSpace == 1281450528L
                && space == 1482250784L) {
            labToXyz(pixel, scale);
        }
        // The step's output becomes the previous space for the next step or for convertWithSpace.
        previousSpace = step.getOutputSpace();
        previousWasLab = lab && previousSpace == 1281450528L;
    }

    /**
     * At the end of the chain, Lab data always loses the 65280/65535 factor, even when the wanted
     * space is also Lab. The state is left as it is because setPreviousSpace reseeds it for each
     * pixel.
     */
    public void convertWithSpace(float[] pixel, long space) {
        boolean scale = true;
        if (previousWasLab) {
            normalizeFrom16(pixel, scale);
            if (space == 1482250784L) labToXyz(pixel, scale);
        } else if (previousSpace == 1482250784L
                && space == 1281450528L) {
            xyzToLab(pixel, scale);
        } else if (previousSpace == 1281450528L
                && space == 1482250784L) {
            labToXyz(pixel, scale);
        }
    }

    /**
     * Decodes normalized Lab, converts it with the default white and re-encodes it as XYZ. For
     * example, (0.5, 128/255, 128/255) decodes to L 50, a 0, b 0, which gives Y ≈ 0.184, encoded
     * as ≈ 0.092.
     */
    public static void labToXyz(float[] pixel, boolean scale) {
        decodeLab(pixel);
        xyzFromLab(pixel);
        encodeArray(pixel);
        if (scale) ProfileUtils.clamp(pixel);
    }

    public static void labToXyzWithWhite(float[] pixel, boolean scale, float[] white) {
        decodeLab(pixel);
        xyzFromLab(pixel, white);
        encodeArray(pixel);
        if (scale) ProfileUtils.clamp(pixel);
    }

    public static void labToXyzChain(float[] pixel, boolean scale, float[] white) {
        normalizeFrom16(pixel, scale);
        labToXyzWithWhite(pixel, scale, white);
    }

    /**
     * Clamps, undoes the XYZ scaling, converts with the default white and encodes as normalized
     * Lab before clamping again.
     */
    public static void xyzToLab(float[] pixel, boolean scale) {
        if (scale) ProfileUtils.clamp(pixel);
        decodeArray(pixel);
        labFromXyz(pixel);
        encodeLab(pixel);
        if (scale) ProfileUtils.clamp(pixel);
    }

    public static void xyzToLabWithWhite(float[] pixel, boolean scale, float[] white) {
        if (scale) ProfileUtils.clamp(pixel);
        decodeArray(pixel);
        labFromXyz(pixel, white);
        encodeLab(pixel);
        if (scale) ProfileUtils.clamp(pixel);
    }

    public static void xyzToLabChain(float[] pixel, boolean scale, float[] white) {
        xyzToLabWithWhite(pixel, scale, white);
        normalizeTo16(pixel, scale);
    }

    /**
     * Multiplies by 65535/65280, so 65280/65535 ≈ 0.99611 maps back to 1. Only the first three
     * channels change.
     */
    public static void normalizeFrom16(float[] pixel, boolean scale) {
        pixel[0] = pixel[0] * 65535.0F / 65280.0F;
        pixel[1] = pixel[1] * 65535.0F / 65280.0F;
        pixel[2] = pixel[2] * 65535.0F / 65280.0F;
        if (scale) ProfileUtils.clamp(pixel);
    }

    /**
     * Inverse factor of normalizeFrom16, and unlike that method it never clamps.
     */
    public static void normalizeTo16(float[] pixel, boolean scale) {
        pixel[0] = pixel[0] * 65280.0F / 65535.0F;
        pixel[1] = pixel[1] * 65280.0F / 65535.0F;
        pixel[2] = pixel[2] * 65280.0F / 65535.0F;
    }

    /**
     * L 0..100 maps to 0..1, and a and b map -128..127 to 0..1; e.g. a = 0 gives 128/255 ≈ 0.502.
     */
    public static void encodeLab(float[] pixel) {
        pixel[0] /= 100F;
        pixel[1] = (pixel[1] + 128) / 255F;
        pixel[2] = (pixel[2] + 128) / 255F;
    }

    public static void decodeLab(float[] pixel) {
        pixel[0] *= 100F;
        pixel[1] = pixel[1] * 255F - 128F;
        pixel[2] = pixel[2] * 255F - 128F;
    }


    /**
     * Chroma is the length of (a, b) and hue is its angle in degrees, moved into 0..360; e.g. a =
     * 0, b = -10 gives C 10 and H = -90 + 360 = 270. A new array is returned.
     */
    public static float[] labToLch(float[] LAB) {
        float[] LCH = new float[3];
        float var_H;

        float var_c = (float) Math.sqrt((LAB[1] * LAB[1] + LAB[2] * LAB[2]));

        var_H = (float) (StrictMath.atan2(LAB[2], LAB[1]) * 180 / Math.PI);

        while (var_H < 0)
            var_H += 360;

        LCH[0] = LAB[0];
        LCH[1] = var_c;
        LCH[2] = var_H;

        return LCH;
    }

    public static float[] lchToLab(float[] LCH) {
        float[] LAB = new float[3];
        LAB[0] = LCH[0];
        LAB[1] = (float) (LCH[1] * Math.cos((LCH[2] * Math.PI / 180)));
        LAB[2] = (float) (LCH[1] * Math.sin((LCH[2] * Math.PI / 180)));
        return LAB;
    }

    /**
     * XYZ encoding factor 32768/65535, so 1.0 becomes ≈ 0.50001; scaleUp is its inverse.
     */
    public static float scaleDown(float valueIn) {
        return valueIn * 32768.0F / 65535.0F;
    }

    public static float scaleUp(float valueIn) {
        return valueIn * 65535.0F / 32768.0F;
    }

    public static void encodeArray(float[] pixel) {
        for (int i = 0; i < 3; i++) {
            pixel[i] = scaleDown(pixel[i]);
        }
    }

    public static void decodeArray(float[] pixel) {
        for (int i = 0; i < 3; i++) {
            pixel[i] = scaleUp(pixel[i]);
        }
    }

    /**
     * Inverse CIE Lab formula: fy comes from L, fx and fz are offset by a/500 and b/200, and each
     * is expanded and multiplied by the white point.
     */
    public static void xyzFromLab(float[] pixel) {
        float fy = (pixel[0] + 16) / 116;
        pixel[0] = xyzExpand(fy + (pixel[1] / 500)) * whitePoint[0];
        pixel[1] = xyzExpand(fy) * whitePoint[1];
        pixel[2] = xyzExpand(fy - (pixel[2] / 200)) * whitePoint[2];
    }

    public static void labFromXyz(float[] pixel) {
        float fx = xyzCompand(pixel[0] / whitePoint[0]);
        float fy = xyzCompand(pixel[1] / whitePoint[1]);
        float fz = xyzCompand(pixel[2] / whitePoint[2]);
        pixel[0] = 116 * fy - 16;
        pixel[1] = 500 * (fx - fy);
        pixel[2] = 200 * (fy - fz);
    }

    public static void xyzFromLab(float[] pixel, float[] white) {
        // A null white falls back to the default white point.
        if (white == null) white = whitePoint;
        float fy = (pixel[0] + 16) / 116;
        pixel[0] = xyzExpand(fy + (pixel[1] / 500)) * white[0];
        pixel[1] = xyzExpand(fy) * white[1];
        pixel[2] = xyzExpand(fy - (pixel[2] / 200)) * white[2];
    }

    public static void labFromXyz(float[] pixel, float[] white) {
        if (white == null) white = whitePoint;
        float fx = xyzCompand(pixel[0] / white[0]);
        float fy = xyzCompand(pixel[1] / white[1]);
        float fz = xyzCompand(pixel[2] / white[2]);
        pixel[0] = 116 * fy - 16;
        pixel[1] = 500 * (fx - fy);
        pixel[2] = 200 * (fy - fz);
    }

    /**
     * Takes the cube root above the 0.008856 threshold and uses a linear segment below it.
     */
    private static float xyzCompand(float v) {
        if (v > 0.008856451679) return (float) MathHelper.pow(v, 1 / (double) 3);
        return (float) (7.787037037037037 * v + 0.13793103448275862);
    }

    /**
     * Inverse of xyzCompand: cubes v when the cube exceeds the same threshold, and otherwise
     * undoes the linear segment.
     */
    private static float xyzExpand(float v) {
        if (v * v * v > 0.008856451679) return (float) (v * v * v);
        return (float) ((v - 0.13793103448275862) * 0.128418459346);
    }
}
