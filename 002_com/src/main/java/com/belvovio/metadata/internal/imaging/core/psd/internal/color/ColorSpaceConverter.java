/*
 * Converts pixel triples in place between the Lab and XYZ encodings used inside a chain of profile
 * transforms, and tracks which space a pixel is in as it moves along that chain. The instance
 * methods work as a stateful sequence. setSourceWhitePoint seeds the state for a pixel. adaptPixel
 * runs before each transform and then records that transform's output space. adaptPixelForSpace
 * runs once at the end against the destination space. The static helpers chain normalization,
 * fixed-point encoding and the cube-root curve, and they read and write indexes 0 to 2 only, so
 * every array passed in needs at least three entries.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colortransforms.ProfileTransform;

public class ColorSpaceConverter
{
    /**
     * Default white triple used by labToXyz and xyzToLab, and by the WithWhite variants when
     * refWhite is null; its middle entry is 1, so Y is never rescaled.
     */
    private static final float[] d50WhitePoint = new float[] {0.9642F, 1.0F, 0.8249F};
    /**
     * True while the pixel holds the 16-bit-scaled Lab form (space 0x4c616220 with a Lab PCS); it
     * tells the next adapt call that scaleUp16 must be undone first.
     */
    private boolean adapting;
    /**
     * Signature of the space the pixel currently holds; the initial 0x3f3f3f3f equals neither
     * 0x58595a20 nor 0x4c616220, so no cross conversion fires until a real space is recorded.
     */
    private long currentSpace;

    public ColorSpaceConverter()
    {
        this.currentSpace = 0x3f3f3f3f;
        this.adapting = false;
    }

    /**
     * Must run before the first adaptPixel of each pixel, because adaptPixel leaves both fields at
     * the previous transform's output space and the next pixel would otherwise start from that
     * stale state.
     */
    public void setSourceWhitePoint(long space, boolean hasLabPcs)
    {
        this.adapting = IccUtil.isLab(space) && hasLabPcs;
        this.currentSpace = space;
    }

    public void adaptPixel(float[] pixel, ProfileTransform profileTransform)
    {
        long colorSpace = profileTransform.getInputSpace();
        // srcIsLab says whether the transform about to run expects the scaled Lab form; comparing
        // it with adapting picks one of four cases: leave the scaled form, enter it, switch
        // 0x58595a20 to 0x4c616220, or switch back.
        boolean srcIsLab = profileTransform.hasLabPcs() && (colorSpace == 0x4c616220);

        if (this.adapting && !srcIsLab)
        {
            // Undo the 16-bit Lab scaling, then convert to XYZ when needed
            scaleUp16(pixel, true);

            if (colorSpace == 0x58595a20)
            {
                labToXyzPcs(pixel, true);
            }
        }
        else if (!this.adapting && srcIsLab)
        {
            // Entering the scaled form: a pixel still in 0x58595a20 is converted first so that
            // scaleDown16 acts on normalized Lab values rather than on encoded XYZ.
            if (this.currentSpace == 0x58595a20)
            {
                // Convert XYZ to Lab before applying the 16-bit Lab scaling
                xyzToLabPcs(pixel, true);
            }

            scaleDown16(pixel, true);
        }
        else if (this.currentSpace == 0x58595a20 && colorSpace == 0x4c616220)
        {
            // Adapting from pcsxyz to pcslab
            xyzToLabPcs(pixel, true);
        }
        else if (this.currentSpace == 0x4c616220 && colorSpace == 0x58595a20)
        {
            // Adapting from pcslab to pcsxyz
            labToXyzPcs(pixel, true);
        }

        // Records where the pixel stands after this transform runs; the next adaptPixel or the
        // closing adaptPixelForSpace compares against these fields, so without this they would
        // judge against a stale space.
        this.currentSpace = profileTransform.getOutputSpace();
        this.adapting = profileTransform.hasLabPcs() && (this.currentSpace == 0x4c616220);
    }

    /**
     * Final step after the last transform: the same unscaling and cross conversion as adaptPixel,
     * but aimed at a given target space, and the instance state is left untouched.
     */
    public void adaptPixelForSpace(float[] pixel, long space)
    {
        if (this.adapting)
        {
            // Undo the 16-bit Lab scaling, then convert to XYZ when needed
            scaleUp16(pixel, true);

            if (space == 0x58595a20)
            {
                labToXyzPcs(pixel, true);
            }
        }

        else if (this.currentSpace == 0x58595a20 && space == 0x4c616220)
        {
            // From xyz to lab
            xyzToLabPcs(pixel, true);
        }
        else if (this.currentSpace == 0x4c616220 && space == 0x58595a20)
        {
            // From lab to xyz
            labToXyzPcs(pixel, true);
        }
    }

    /**
     * Denormalizes to the Lab ranges, converts with the default white, then runs encodeFixed16 on
     * each channel; for example (1, 128/255, 128/255) becomes (100, 0, 0), then the white triple,
     * then about (0.4821, 0.500008, 0.4125).
     */
    public static void labToXyzPcs(float[] values, boolean prescaledXyz)
    {
        denormalizeLab(values);
        labToXyz(values);
        encodeLabPcs(values);

        if (prescaledXyz)
        {
            IccUtil.applyPrescale(values);
        }
    }

    public static void labToXyzPcsWithWhite(float[] values, boolean prescaledXyz, float[] refWhite)
    {
        denormalizeLab(values);
        labToXyzWithWhite(values, refWhite);
        encodeLabPcs(values);

        if (prescaledXyz)
        {
            IccUtil.applyPrescale(values);
        }
    }

    /**
     * Mirror of labToXyzPcs: decodeFixed16 comes before xyzToLab and normalizeLab comes after, so
     * the encoding steps undo those applied on the Lab-to-XYZ path.
     */
    public static void xyzToLabPcs(float[] values, boolean prescaledXyz)
    {
        if (prescaledXyz)
        {
            IccUtil.applyPrescale(values);
        }

        decodeLabPcs(values);
        xyzToLab(values);
        normalizeLab(values);

        if (prescaledXyz)
        {
            IccUtil.applyPrescale(values);
        }
    }

    public static void xyzToLabPcsWithWhite(float[] values, boolean prescaledXyz, float[] refWhite)
    {
        if (prescaledXyz)
        {
            IccUtil.applyPrescale(values);
        }

        decodeLabPcs(values);
        xyzToLabWithWhite(values, refWhite);
        normalizeLab(values);

        if (prescaledXyz)
        {
            IccUtil.applyPrescale(values);
        }
    }

    /**
     * scaleUp16 must come before the Lab-to-XYZ chain, and xyzToLabPcsScaled applies scaleDown16
     * after its chain, so the scaling always acts on normalized Lab values.
     */
    public static void labToXyzPcsScaled(float[] values, boolean prescaledXyz, float[] refWhite)
    {
        scaleUp16(values, prescaledXyz);
        labToXyzPcsWithWhite(values, prescaledXyz, refWhite);
    }

    public static void xyzToLabPcsScaled(float[] values, boolean prescaledXyz, float[] refWhite)
    {
        xyzToLabPcsWithWhite(values, prescaledXyz, refWhite);
        scaleDown16(values, prescaledXyz);
    }

    /**
     * Multiplies the three channels by 65535/65280, so 65280 becomes 65535 and 1.0 becomes about
     * 1.0039; scaleDown16 multiplies by the inverse, and a round trip returns the input up to
     * float rounding.
     */
    public static void scaleUp16(float[] values, boolean pariah)
    {
        values[0] = (values[0] * 65535F) / 65280F;
        values[1] = (values[1] * 65535F) / 65280F;
        values[2] = (values[2] * 65535F) / 65280F;

        if (pariah)
        {
            IccUtil.applyPrescale(values);
        }
    }

    public static void scaleDown16(float[] values, boolean pariah)
    {
        values[0] = (values[0] * 65280F) / 65535F;
        values[1] = (values[1] * 65280F) / 65535F;
        values[2] = (values[2] * 65280F) / 65535F;
    }

    /**
     * Maps L from 0..100 and a, b from -128..127 onto 0..1; a = -128 gives 0, a = 127 gives 1 and
     * a = 0 gives about 0.502. denormalizeLab is the exact inverse.
     */
    public static void normalizeLab(float[] values)
    {
        values[0] = values[0] / 100F;
        values[1] = (values[1] + 128F) / 255F;
        values[2] = (values[2] + 128F) / 255F;
    }

    public static void denormalizeLab(float[] values)
    {
        values[0] = values[0] * 100F;
        values[1] = values[1] * 255F - 128F;
        values[2] = values[2] * 255F - 128F;
    }

    /**
     * Returns a new array holding L, chroma and hue in degrees; atan2 yields -180..180, and the
     * loop moves negatives into [0, 360). For a = 0, b = -5 it gives C = 5 and h = -90 + 360 =
     * 270.
     */
    public static float[] labToLch(float[] labValues)
    {
        float[] lCh = new float[3];

        float c = (float) Math.sqrt((labValues[1] * labValues[1]) + (labValues[2] * labValues[2]));
        float h = (float) ((StrictMath.atan2(labValues[2], labValues[1]) * 180.0) / Math.PI);

        while (h < 0)
        {
            h += 360F;
        }

        lCh[0] = labValues[0];
        lCh[1] = c;
        lCh[2] = h;

        return lCh;
    }

    /**
     * Inverse of labToLch; C = 5 and h = 270 give a of about 0 and b of about -5, with small
     * residue from float trigonometry.
     */
    public static float[] lchToLab(float[] lChValues)
    {
        float[] lab = new float[3];

        lab[0] = lChValues[0];
        lab[1] = (float) (lChValues[1] * Math.cos((lChValues[2] * Math.PI) / 180.0));
        lab[2] = (float) (lChValues[1] * Math.sin((lChValues[2] * Math.PI) / 180.0));

        return lab;
    }

    /**
     * Scales by 32768/65535, so 1.0 becomes about 0.500008; decodeFixed16 applies the reciprocal.
     */
    public static float encodeFixed16(float value)
    {
        return (value * 32768F) / 65535F;
    }

    public static float decodeFixed16(float value)
    {
        return (value * 65535F) / 32768F;
    }

    public static void encodeLabPcs(float[] values)
    {
        for (int i = 0; i < 3; i++)
        {
            values[i] = encodeFixed16(values[i]);
        }
    }

    public static void decodeLabPcs(float[] values)
    {
        for (int i = 0; i < 3; i++)
        {
            values[i] = decodeFixed16(values[i]);
        }
    }

    /**
     * fY comes from L, fX and fZ are offset by a/500 and b/200, and each is expanded and scaled by
     * the default white; L = 100, a = b = 0 makes all three 1, giving exactly the white triple.
     */
    public static void labToXyz(float[] values)
    {
        float fY = (values[0] + 16F) / 116F;
        float fX = fY + values[1] / 500F;
        float fZ = fY - values[2] / 200F;
        values[0] = d50WhitePoint[0] * expandXyz(fX);
        values[1] = d50WhitePoint[1] * expandXyz(fY);
        values[2] = d50WhitePoint[2] * expandXyz(fZ);
    }

    /**
     * Divides by the white, compands, then rebuilds L, a and b from differences; input equal to
     * the white triple gives ratios of 1, so L = 100 and a = b = 0.
     */
    public static void xyzToLab(float[] values)
    {
        float fX = compandXyz(values[0] / d50WhitePoint[0]);
        float fY = compandXyz(values[1] / d50WhitePoint[1]);
        float fZ = compandXyz(values[2] / d50WhitePoint[2]);
        values[0] = 116F * fY - 16F;
        values[1] = 500F * (fX - fY);
        values[2] = 200F * (fY - fZ);
    }

    /**
     * A null refWhite falls back to the default triple; a non-null one must have three entries and
     * then replaces the white in the same formula as labToXyz.
     */
    public static void labToXyzWithWhite(float[] values, float[] refWhite)
    {
        if (refWhite == null)
        {
            refWhite = d50WhitePoint;
        }

        float fY = (values[0] + 16F) / 116F;
        float fX = fY + values[1] / 500F;
        float fZ = fY - values[2] / 200F;
        values[0] = refWhite[0] * expandXyz(fX);
        values[1] = refWhite[1] * expandXyz(fY);
        values[2] = refWhite[2] * expandXyz(fZ);
    }

    public static void xyzToLabWithWhite(float[] values, float[] refWhite)
    {
        if (refWhite == null)
        {
            refWhite = d50WhitePoint;
        }

        float fX = compandXyz(values[0] / refWhite[0]);
        float fY = compandXyz(values[1] / refWhite[1]);
        float fZ = compandXyz(values[2] / refWhite[2]);
        values[0] = 116F * fY - 16F;
        values[1] = 500F * (fX - fY);
        values[2] = 200F * (fY - fZ);
    }

    /**
     * Cube root above the threshold and a straight line below it; at v = 0.008856 both branches
     * give about 0.2069, so the curve is continuous. v = 0 maps to about 0.1379.
     */
    private static float compandXyz(float v)
    {
        if (v > 0.008856451679)
        {
            return (float) MathUtil.pow(v, 0.3333333333333333);
        }
        return (float) (7.787037037037037 * v + 0.13793103448275862);
    }

    private static float expandXyz(float v)
    {
        // Inverse of compandXyz: the cube branch applies above 6/29
        if (v > 0.20689655172413793)
        {
            return v * v * v;
        }
        // Linear inverse of the lower compandXyz branch: 0.128418 is about 1/7.787, so v = 0.1379
        // returns 0.
        return (float) ((v - 0.13793103448275862) * 0.128418459346);
    }
}
