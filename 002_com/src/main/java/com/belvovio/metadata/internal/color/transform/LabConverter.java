package com.belvovio.metadata.internal.color.transform;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.core.api.base.internal.transform.ProfileTransform;

/**
 * Tracks which PCS encoding, V2 or V4 Lab or XYZ, the pixel is in while it passes through a chain,
 * and converts it between stages.
 */
public class LabConverter {
    // Default PCS white point (D50).
    private static float[] whitePoint = { 0.9642f, 1.0f, 0.8249f };
    private boolean labActive = false;
    private long lastSpace = 1061109567L;

    public LabConverter()
    {
        labActive = false;
        lastSpace = 1061109567L;
    }

    public final void setSourceSpace(long colorSpace, boolean isV4)
    {
        // V4 Lab scaling is active only when the source is Lab and the first transform is a V4
        // one.
        labActive = AngleRange.isLab(colorSpace) && isV4;
        lastSpace = colorSpace;
    }

    // 1281450528 is the 'Lab ' space signature, 1482250784 the 'XYZ ' one.
    public final void convertForTransform(float[] pixel, ProfileTransform transform)
    {
        long colorSpace = transform.getInputSpace();
        boolean v4 = transform.isV4();
        boolean labTransform = v4 && colorSpace == 1281450528L;
        // Leaving V4 Lab for a stage that is not V4 Lab: rescale to V4 first, then go to XYZ if
        // the stage wants XYZ.
        if (labActive && !labTransform)
        {
            toV4Pcs(pixel, true);
            if (colorSpace == 1482250784L)
                labToXyz(pixel, true);
        }
        else if (!labActive && labTransform)
        {
            if (lastSpace == 1482250784L)
                xyzToLab(pixel, true);
            toV2Pcs(pixel, true);
        }
        else if (lastSpace != colorSpace)
        {
            if (lastSpace == 1482250784L && colorSpace == 1281450528L)
                xyzToLab(pixel, true);
            else if (lastSpace == 1281450528L && colorSpace == 1482250784L)
                labToXyz(pixel, true);
        }
        // Records this stage's output so the next stage, or finishConversion, knows the current
        // encoding.
        lastSpace = transform.getOutputSpace();
        labActive = v4 && lastSpace == 1281450528L;
    }

    public final void finishConversion(float[] pixel, long reqSpace)
    {
        if (labActive)
        {
            toV4Pcs(pixel, true);
            if (reqSpace == 1482250784L)
                labToXyz(pixel, true);
        }
        else if (lastSpace != reqSpace)
        {
            if (lastSpace == 1482250784L && reqSpace == 1281450528L)
                xyzToLab(pixel, true);
            else if (lastSpace == 1281450528L && reqSpace == 1482250784L)
                labToXyz(pixel, true);
        }
    }

    /**
     Converts a normalized Lab value to an encoded XYZ value in place, using the default white point.

     @param value A value in the Lab color space.
     @param isV4  If true, the result is passed through AngleRange.clamp.
     */
    public static void labToXyz(float[] value, boolean isV4)
    {
        denormalizeLab(value);
        labToXyzPixel(value);
        encodeRange(value);
        if (isV4)
            AngleRange.clamp(value);
    }

    /**
     Converts a normalized Lab value to an encoded XYZ value in place, using the given white point.

     @param lab        A value in the Lab color space.
     @param isV4       If true, the result is passed through AngleRange.clamp.
     @param whitePoint The white point to use, or null for the default one.
     */
    public static void labToXyzWith(float[] lab, boolean isV4, float[] whitePoint){
        denormalizeLab(lab);
        labToXyzWhite(lab, whitePoint);
        encodeRange(lab);
        if (isV4)
            AngleRange.clamp(lab);
    }

    /**
     Converts an encoded XYZ value to a normalized Lab value in place, using the default white point.

     @param value A value in the XYZ color space.
     @param isV4  If true, the value is passed through AngleRange.clamp before and after the conversion.
     */
    public static void xyzToLab(float[] value, boolean isV4)
    {
        if (isV4)
            AngleRange.clamp(value);
        decodeRange(value);
        xyzToLabPixel(value);
        normalizeLab(value);
        if (isV4)
            AngleRange.clamp(value);
    }

    /**
     Converts an encoded XYZ value to a normalized Lab value in place, using the given white point.

     @param xyz        A value in the XYZ color space.
     @param isV4       If true, the value is passed through AngleRange.clamp before and after the conversion.
     @param whitePoint The white point to use, or null for the default one.
     */
    public static void xyzToLabWith(float[] xyz, boolean isV4, float[] whitePoint)
    {
        if (isV4)
            AngleRange.clamp(xyz);
        decodeRange(xyz);
        xyzToLabWhite(xyz, whitePoint);
        normalizeLab(xyz);
        if (isV4)
            AngleRange.clamp(xyz);
    }

    /**
     Converts a V2 PCS Lab value to XYZ in place, using the given white point.

     @param pcs        The color.
     @param isV4       Passed on to the V4 rescaling and to the XYZ conversion.
     @param whitePoint The white point to use, or null for the default one.
     */
    public static void pcsToXyz(float[] pcs, boolean isV4, float[] whitePoint){
        toV4Pcs(pcs, isV4);
        labToXyzWith(pcs, isV4, whitePoint);
    }

    /**
     Converts an XYZ value to V2 PCS Lab in place, using the given white point.

     @param xyz        The color.
     @param isV4       Passed on to the Lab conversion.
     @param whitePoint The white point to use, or null for the default one.
     */
    public static void xyzToPcs(float[] xyz, boolean isV4, float[] whitePoint)
    {
        xyzToLabWith(xyz, isV4, whitePoint);
        toV2Pcs(xyz, isV4);
    }

    /**
     Rescales V2 Lab to V4 Lab in place (factor 65535/65280).

     @param valueV2 An array of size 3 containing the color to convert.
     @param changeValueByRef If true, the result is passed through AngleRange.clamp.
     */
    public static void toV4Pcs(float[] valueV2, boolean changeValueByRef)
    {
        // For example, 1.0 becomes about 1.0039 before the clamp.
        valueV2[0] = (valueV2[0] * 65535.0f) / 65280.0f;
        valueV2[1] = (valueV2[1] * 65535.0f) / 65280.0f;
        valueV2[2] = (valueV2[2] * 65535.0f) / 65280.0f;
        if (changeValueByRef)
            AngleRange.clamp(valueV2);
    }

    /**
     Rescales V4 Lab to V2 Lab in place (factor 65280/65535).

     @param valueV4 An array of size 3 containing the color to convert.
     @param changeValueByRef Not used.
     */
    public static void toV2Pcs(float[] valueV4, boolean changeValueByRef){
        // For example, 1.0 becomes about 0.99611; no clamp is applied here.
        valueV4[0] = (valueV4[0] * 65280.0f) / 65535.0f;
        valueV4[1] = (valueV4[1] * 65280.0f) / 65535.0f;
        valueV4[2] = (valueV4[2] * 65280.0f) / 65535.0f;
    }

    /**
     Converts Lab from the standard ranges ([0..100], [-128..127], [-128..127]) to [0..1], in place.

     @param lab An array of size 3 containing a Lab color.
     */
    public static void normalizeLab(float[] lab){
        // For example, Lab (50, 0, 0) becomes (0.5, about 0.502, about 0.502).
        lab[0] /= 100.0f;
        lab[1] = (lab[1] + 128) / 255.0f;
        lab[2] = (lab[2] + 128) / 255.0f;
    }

    /**
     Converts Lab from the normalized [0..1] range back to the standard Lab ranges, in place.

     @param lab An array of size 3 containing a normalized Lab color.
     */
    public static void denormalizeLab(float[] lab){
        lab[0] *= 100.0f;
        lab[1] = (lab[1] * 255.0f) - 128;
        lab[2] = (lab[2] * 255.0f) - 128;
    }

    /**
     Converts LAB to LCH.

     @param lab An array of size 3 containing a color in the LAB color space.
     @return A new array of size 3 containing the color in the LCH color space, hue in degrees.
     */
    public static float[] labToLch(float[] lab){
        float[] convertedValue = new float[3];
        float c = (float)MathUtil.sqrt(lab[1] * lab[1] + lab[2] * lab[2]);
        float h = (float)(MathUtil.atan2(lab[2], lab[1]) * 180 / Math.PI);

        // atan2 returns [-180, 180] degrees, so a single addition of 360 brings a negative hue
        // into [0, 360).
        while (h < 0)
        {
            h += 360;
        }
        convertedValue[0] = lab[0];
        convertedValue[1] = c;
        convertedValue[2] = h;
        return convertedValue;
    }

    /**
     Converts LCH to LAB.

     @param lch An array of size 3 containing a color in the LCH color space, hue in degrees.
     @return A new array of size 3 containing the color in the LAB color space.
     */
    public static float[] lchToLab(float[] lch){
        float[] convertedValue = new float[3];
        convertedValue[0] = lch[0];
        convertedValue[1] = (float)(lch[1] * MathUtil.cos((lch[2] * Math.PI) / 180));
        convertedValue[2] = (float)(lch[1] * MathUtil.sin((lch[2] * Math.PI) / 180));

        return convertedValue;
    }

    public static float encodeValue(float v){
        // For example, 1.0 encodes to about 0.50000763, and decodeValue reverses it exactly apart
        // from float rounding.
        return (v * 32768.0f) / 65535.0f;
    }

    public static float decodeValue(float v){
        return (v * 65535.0f) / 32768.0f;
    }

    public static void encodeRange(float[] values){
        for (int i = 0; i < 3; ++i)
        {
            values[i] = encodeValue(values[i]);
        }
    }

    public static void decodeRange(float[] values){
        for (int i = 0; i < 3; ++i)
        {
            values[i] = decodeValue(values[i]);
        }
    }

    public static void labToXyzPixel(float[] pixel){
        // cy, cx and cz share the L term, so a and b only shift the X and Z components relative to
        // Y.
        float cy = (pixel[0] + 16) / 116;
        float cx = cy + pixel[1] / 500;
        float cz = cy - pixel[2] / 200;

        pixel[0] = whitePoint[0] * labExpand(cx);
        pixel[1] = whitePoint[1] * labExpand(cy);
        pixel[2] = whitePoint[2] * labExpand(cz);
    }

    public static void xyzToLabPixel(float[] pixel){
        // Dividing by the white point means an input equal to the white point gives L = 100, a =
        // 0, b = 0.
        float fx = xyzCompand(pixel[0] / whitePoint[0]);
        float fy = xyzCompand(pixel[1] / whitePoint[1]);
        float fz = xyzCompand(pixel[2] / whitePoint[2]);

        pixel[0] = 116 * fy - 16;
        pixel[1] = 500 * (fx - fy);
        pixel[2] = 200 * (fy - fz);
    }

    public static void labToXyzWhite(float[] pixel, float[] whitePoint){
        // A null white point falls back to the shared default; the caller's array is read but
        // never written.
        if (whitePoint == null)
        {
            whitePoint = LabConverter.whitePoint;
        }

        float cy = (pixel[0] + 16) / 116;
        float cx = cy + pixel[1] / 500;
        float cz = cy - pixel[2] / 200;

        pixel[0] = whitePoint[0] * labExpand(cx);
        pixel[1] = whitePoint[1] * labExpand(cy);
        pixel[2] = whitePoint[2] * labExpand(cz);
    }

    public static void xyzToLabWhite(float[] pixel, float[] whitePoint){
        if (whitePoint == null)
        {
            whitePoint = LabConverter.whitePoint;
        }

        float fx = xyzCompand(pixel[0] / whitePoint[0]);
        float fy = xyzCompand(pixel[1] / whitePoint[1]);
        float fz = xyzCompand(pixel[2] / whitePoint[2]);

        pixel[0] = 116 * fy - 16;
        pixel[1] = 500 * (fx - fy);
        pixel[2] = 200 * (fy - fz);
    }

    private static float xyzCompand(float v){
        // Below this threshold a linear segment replaces the cube root, which keeps values near
        // black finite and continuous.
        if (v > 0.008856451679)
        {
            return (float)MathUtil.pow(v, 0.3333333333333333);
        }
        return (float)(7.787037037037037 * v + 0.13793103448275862);
    }

    private static float labExpand(float cx){
        if (cx * cx * cx > 0.008856451679)
        {
            return cx * cx * cx;
        }
        return (float)((cx - 0.13793103448275862) * 0.128418459346);
    }
}
