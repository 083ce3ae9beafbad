/*
 * Moves an out-of-gamut RGB color onto the gamut boundary in place. It keeps the hue and picks the
 * boundary point in the lightness–chroma plane nearest to the color. The color goes from RGB to
 * XYZ to LCH. A linear scan of lightness then asks the GamutMappingContext for the maximum chroma
 * at each level. The nearest point is converted back and written over the caller's array.
 */
package com.belvovio.metadata.internal.color.gamut;

import com.belvovio.metadata.internal.core.common.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.graphics.internal.colorspace.ColorSpaceConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;

class BruteForceGamutMapping implements ClippingStrategy {
    @Override
    public void mapGamut(float[] rgb, InGamutTest inGamutTest, GamutMappingContext gamutMappingContext) {
        if (inGamutTest.isInGamut(rgb)) {
            return;
        } else {
            if (gamutMappingContext == null)
                throw new ArgumentNullException("gamutMappingContext");

            // Convert to LCH
            float[] _rgb = new float[3];
            // Only a three-element copy is converted, so rgb stays untouched until the final
            // write-back.
            System.arraycopy(rgb, 0, _rgb, 0, _rgb.length);

            ColorSpaceConverter.rgbToXyz(_rgb); // rgb to xyz

            float[] lch = ColorSpaceConverter.xyzToLch(_rgb); // xyz to lch

            float l = lch[0];
            float c = lch[1];
            float h = lch[2];

            // Initialise search
            float bestL = 7000;
            float bestC = 7000;
            float bestDist = 7000;

            int numQuanta = 5000;
            // With GamutClipper's bounds of 3.1373 and 100, the step is 96.8627/5000 ≈ 0.0194; the
            // last lightness tested is one step short of the maximum.
            float stepL = (gamutMappingContext.maxLightness() - gamutMappingContext.minLightness()) / numQuanta;

            // Do the per-quantum search
            float testL = gamutMappingContext.minLightness();

            for (int l1Index = 0; l1Index < numQuanta; l1Index++) {
                float testC = gamutMappingContext.maxChroma(h, testL);

                // Euclidean distance between the original (L, C) and the boundary point (testL,
                // testC) at the same hue.
                float distance = (float) MathUtils.sqrt((testL - l) * (testL - l) + (testC - c) * (testC - c));

                if (distance < bestDist) {
                    bestDist = distance;
                    bestL = testL;
                    bestC = testC;
                }
                testL += stepL;
            }

            float[] changedSolid = new float[3];
            changedSolid[0] = bestL;
            changedSolid[1] = bestC;
            changedSolid[2] = h;

            float[] xyz = ColorSpaceConverter.lchToXyz(changedSolid);
            ColorSpaceConverter.xyzToRgb(xyz);
            System.arraycopy(xyz, 0, rgb, 0, xyz.length);
        }
    }
}
