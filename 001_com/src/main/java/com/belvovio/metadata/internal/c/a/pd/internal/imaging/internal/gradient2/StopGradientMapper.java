/*
 * Base for mappers whose stops carry opacities instead of their own colors. The constructor copies
 * stop positions and opacities from the settings, and subclasses use them directly.
 * buildStopSegments turns each adjacent pair into a ramp whose two ends mix the start color and
 * the first end color by those opacities. pickStopColor later finds the pair that brackets a
 * fraction and reads that ramp. blendColor and blendInverse scale a color by the opacity
 * interpolated at a given position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient3.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient3.ColorInterpolator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.FillBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;

import java.util.ArrayList;
import java.util.List;

public abstract class StopGradientMapper<T extends FillBase> extends GradientMapper<T> {
    /**
     * Runs parallel to positions, with one opacity per stop, and is indexed with the same i.
     */
    protected float[] opacities;
    protected float[] positions;
    
    protected StopGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
        opacities = gradientSettings.getStops().getOpacities();
        positions = gradientSettings.getStops().getPositions();
    }
    
    protected Color2 blendColor(double slice, Color2 color, double pos1, double pos2, double op1, double op2) {
        double opacity = lerpStop(slice, pos1, pos2, op1, op2);
        return scaleColor(color, opacity);
    }
    
    protected Color2 blendInverse(double slice, Color2 color, double pos1, double pos2, double op1, double op2) {
        double opacity = lerpStop(slice, pos1, pos2, op1, op2);
        return scaleColor(color, 1 - opacity);
    }
    
    /**
     * Interpolates opacity linearly between two stops at slice, and both branches trace the same
     * line. Example with positions 0 to 1 and opacities 0.2 to 0.8: slice 0.25 gives 0.2 + 0.25 *
     * 0.6 = 0.35. With opacities 0.8 to 0.2 it gives 0.2 + 0.75 * 0.6 = 0.65. The result is not
     * clamped, so slices outside the pair extrapolate.
     */
    protected double lerpStop(double slice, double pos1, double pos2, double op1, double op2) {
        double opacity;
        if (op1 <= op2) {
            double q = (slice - pos1) / (pos2 - pos1) * (op2 - op1);
            opacity = op1 + q;
        } else {
            double q = (1 - (slice - pos1) / (pos2 - pos1)) * (op1 - op2);
            opacity = op2 + q;
        }
        return opacity;
    }
    
    /**
     * Each stop color comes from ColorBlend.blendColors, with the start color and first end color
     * weighted by the stop's opacity and its complement. The sample count grows with the pair's
     * width. For example, positions 0.25 and 0.75 give ceil(128) = 128 samples, and a full 0..1
     * pair gives 256.
     */
    protected List<Color2[]> buildStopSegments() {
        Color2 a = gradientSettings.getStartColor();
        Color2 b = gradientSettings.getEndColors()[0];
        List<Color2[]> res = new ArrayList<>(positions.length - 1);
        for (int i = 0; i < positions.length - 1; i++) {
            float posA = positions[i];
            float posB = positions[i + 1];
            float opA = opacities[i];
            float opB = opacities[i + 1];
            Color2 colA = ColorBlend.blendColors(a, b, opA, 1 - opA);
            Color2 colB = ColorBlend.blendColors(a, b, opB, 1 - opB);
            
            int maxSamples = (int)Math.ceil(256 * Math.abs(posB - posA));
            res.add(new ColorInterpolator(maxSamples).interpolate(colA, colB));
        }
        return res;
    }
    
    /**
     * Scans pairs from the last one down and accepts both ascending and descending pairs. In
     * either case the local fraction is 0 at posA, so posA maps to the start of segment i - 1.
     * Positions 0.2 and 0.6 with slice 0.5 give 0.3 / 0.4 = 0.75. No bracketing pair gives
     * transparent black.
     */
    protected Color2 pickStopColor(List<Color2[]> segments, Triangle trg, double fraction) {
        double slice = Math.max(0, Math.min(1, fraction));
        for (int i = positions.length - 1; i > 0; i--) {
            float posA = positions[i - 1];
            float posB = positions[i];
            if (posA <= slice && slice <= posB) {
                double fraction2 = (slice - posA) / (posB - posA);
                return pickColor(segments.get(i - 1), fraction2);
            } else if (posB <= slice && slice <= posA) {
                double fraction2 = (posA - slice) / (posA - posB);
                return pickColor(segments.get(i - 1), fraction2);
            }
        }
        
        return Color2.fromArgb(0);
    }
}
