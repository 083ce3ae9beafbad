/*
 * Adds stop-position lookups for mappers whose gradient is given as colors at positions.
 * pickSegmentColor finds the stop pair that brackets a clamped fraction and reads the matching
 * precomputed ramp. blendStops runs the same search but mixes the two stop colors directly,
 * scaling one by the local fraction and the other by its complement and then summing them. Both
 * scan pairs from the last stop downward, so where two ranges touch, the higher pair wins. Both
 * return transparent black when no pair brackets the fraction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.FillBase;

import java.util.List;

public abstract class InterpolatedGradientMapper<T extends FillBase> extends GradientMapper<T> {
    protected InterpolatedGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
    }
    
    /**
     * The segments must line up with the position pairs, because q counts down together with i.
     * With three positions and two segments, i = 2 uses segment 1. A descending pair is reordered,
     * and the local fraction is then measured from the lower position.
     */
    protected Color2 pickSegmentColor(double alpha, List<Color2[]> segments, float[] positions) {
        double fraction = Math.max(0, Math.min(1, alpha));

        for (int i = positions.length - 1, q = segments.size() - 1; i > 0; i--, q--) {
            float posA = positions[i - 1];
            float posB = positions[i];
            if (posA > posB) {
                float t = posA;
                posA = posB;
                posB = t;
            }
            if (posA <= fraction && fraction <= posB) {
                double slice = fraction(fraction, posA, posB);
                return pickColor(segments.get(q), slice);
            }
        }
        return Color2.fromArgb(0);
    }
    
    protected Color2 blendStops(double alpha, Color2[] stops, float[] positions) {
        double fraction = Math.max(0, Math.min(1, alpha));
        for (int i = positions.length - 1; i > 0; i--) {
            Color2 ca = stops[i - 1];
            Color2 cb = stops[i];
            float posA = positions[i - 1];
            float posB = positions[i];
            if (posA > posB) {
                Color2 t = ca;
                ca = cb;
                cb = t;
                float t2 = posA;
                posA = posB;
                posB = t2;
            }
            if (posA <= fraction && fraction <= posB) {
                // A pair of equal positions would divide by zero in fraction. Instead, the color
                // of stops[i] is returned, made opaque.
                if (posA == posB) {
                    return makeColor(255, cb.getRed() & 0xFF, cb.getGreen() & 0xFF, cb.getBlue() & 0xFF);
                }
                // cb is weighted by the local fraction and ca by its complement. With positions
                // 0.2 and 0.6 and fraction 0.5, the slice is 0.75, so cb gives 75% and ca 25% of
                // each channel. Truncation in scaleChannel can lose one unit per color.
                Color2 a = blendLinear(fraction, cb, posA, posB);
                Color2 b = blendLinearInverse(fraction, ca, posA, posB);

                int alpha2 = (a.getAlpha() & 0xFF) + (b.getAlpha() & 0xFF);
                int r = (a.getRed() & 0xFF) + (b.getRed() & 0xFF);
                int g = (a.getGreen() & 0xFF) + (b.getGreen() & 0xFF);
                int bl = (a.getBlue() & 0xFF) + (b.getBlue() & 0xFF);
                
                // The result is opaque, and channel sums are clamped by makeColor.
                return makeColor(255, r, g, bl);
            }
        }
        return Color2.fromArgb(0);
    }
    
    protected Color2 blendLinear(double alpha, Color2 col, double pos1, double pos2) {
        double slice = fraction(alpha, pos1, pos2);
        return scaleColor(col, slice);
    }
    
    protected Color2 blendLinearInverse(double alpha, Color2 col, double pos1, double pos2) {
        double slice = fraction(alpha, pos1, pos2);
        return scaleColor(col, 1 - slice);
    }
    
    /**
     * Gives the local position of pos within [pos1, pos2]: 0 at pos1 and 1 at pos2. Equal bounds
     * cause a double division by zero.
     */
    protected double fraction(double pos, double pos1, double pos2) {
        return (pos - pos1) / (pos2 - pos1);
    }
}
