package com.belvovio.metadata.internal.imaging.internal.gamut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.LabConverter;

/**
 * Clips by bisecting lightness on the line from the color towards the cusp of its hue.
 */
public class BisectionClippingStrategy implements ClippingStrategy {
    private static final float threshold = 0.005f; // A threshold for estimate of hue error


    /*
     * Bisection search over lightness for the gamut boundary on the line from the color towards the cusp
     */
    @Override
    public void clip(float[] lab, GamutPredicate gamutTest, GamutMappingContext gamutMappingContext) {
        //fast check to see if the color is already inside the gamut

        if (gamutTest.isInGamut(lab)) {
            return;
        }

        // Colors already in gamut return before this check, so a null context is accepted for
        // them.
        if (gamutMappingContext == null) {
            throw new ArgumentNullException("gamutMappingContext");
        }

        // The caller's array is only written at the end, so a color left alone keeps its exact
        // input values.
        float[] labCopy = new float[3];
        System.arraycopy(lab, 0, labCopy, 0, labCopy.length);
        LabConverter.normalizeLab(labCopy);
        float[] lch = LabConverter.labToLch(labCopy);

        float L = lch[0];
        float C = lch[1];
        float h = lch[2];
        float cuspL = gamutMappingContext.getCuspLightness(h);

        // Angle in degrees of the line from the color to the cusp, measured from the lightness
        // axis.
        float angleOfLine = (float) (MathUtils.atan2(C, cuspL - L) * 180d / Math.PI);

        float upLimitC = -1;
        float upLimitL = -1;
        float loLimitC = -1;
        float loLimitL = -1;

        float l1, l2;
        l1 = cuspL;
        l2 = L;

        float C1 = gamutMappingContext.getMaxChroma(h, l2);

        // A lightness outside the table range yields -1, and such a color is returned unchanged.
        if (C1 < 0) {
            // Not in the capable area of the gamut.
            // Leave the color alone:
            return;
        }

        // At the cusp lightness the line is horizontal, so the boundary lies at the maximum
        // chroma of that lightness.
        if (l1 == l2) {
            lch[1] = C1;
            lch = LabConverter.lchToLab(lch);
            LabConverter.denormalizeLab(lch);
            System.arraycopy(lch, 0, lab, 0, lch.length);
            return;
        }

        // Loops until both a lower and an upper boundary sample lie within threshold of the line
        // angle; if one side never does, the loop does not end.
        for (; ; ) {
            float C2 = (float) MathUtils.atan2(C1, cuspL - l2);
            double angleOfSample = C2 * 180d / Math.PI;


            double deltaAngle = angleOfSample - angleOfLine;

            if (deltaAngle <= 0) {
                if (MathUtils.abs(deltaAngle) <= threshold) {
                    loLimitC = C1;
                    loLimitL = l2;
                    if (upLimitC >= 0) {
                        break;
                    }
                }
                float previousL = l2;
                // Steps half the last lightness gap away from the previous sample, so each step
                // halves.
                l2 += (float) (MathUtils.abs(l1 - l2) / 2d);
                l1 = previousL;
            } else {
                if (MathUtils.abs(deltaAngle) <= threshold) {
                    upLimitC = C1;
                    upLimitL = l2;
                    if (loLimitC >= 0) {
                        break;
                    }
                }
                float previousL = l2;
                l2 -= (float) (MathUtils.abs(l1 - l2) / 2d);
                l1 = previousL;
            }
            C1 = gamutMappingContext.getMaxChroma(h, l2);
        }


        // pick the point on the line that interects the two edges of the gamut
        double l_b_k = (cuspL - L) / (0d - C);
        double l_b_b = L - l_b_k * C;
        double chroma = (upLimitL - loLimitL) / (upLimitC - loLimitC);

        double l_b_x = (loLimitL - chroma * loLimitC - l_b_b) / (l_b_k - chroma);
        double l_b_y = l_b_k * l_b_x + l_b_b;

        lch[0] = (float) (l_b_y);
        lch[1] = (float) l_b_x;

        lch[2] = h;

        lch = LabConverter.lchToLab(lch);

        LabConverter.denormalizeLab(lch);

        System.arraycopy(lch, 0, lab, 0, lch.length);
    }
}
