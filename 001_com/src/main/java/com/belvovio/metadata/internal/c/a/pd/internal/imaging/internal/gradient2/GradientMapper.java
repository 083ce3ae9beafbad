/*
 * Holds the gradient settings and the shared color arithmetic that the mappers in this package
 * build on. ColorInterpolator produces two-color ramps with a fixed sample count, and pickColor
 * looks them up by a clamped ratio. Channels are masked to 8 bits, scaled or linearly mixed, and
 * clamped to 0..255 before each Color2 is built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient3.ColorInterpolator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.FillBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the gradient color placement algorithms.
 */
public abstract class GradientMapper<T extends FillBase> implements ColorMapper<T> {
    /**
     * Sample count for each ramp that interpolate returns. pickColor maps a ratio onto indexes 0
     * through length - 1 of such a ramp.
     */
    private static final int SAMPLES = 256;
    
    protected GraphicsContext gradientSettings;
    
    protected GradientMapper(GraphicsContext gradientSettings) {
        this.gradientSettings = gradientSettings;
    }
    
    /**
     * Builds one ramp per adjacent pair of colors, so n colors give n - 1 ramps. An array with
     * fewer than two colors gives an empty list.
     */
    protected List<Color2[]> buildSegments(Color2[] colors) {
        List<Color2[]> res = new ArrayList<>();
        for (int i = 0; i < colors.length - 1; i++) {
            res.add(interpolate(colors[i], colors[i + 1]));
        }
        return res;
    }
    
    protected Color2[] interpolate(Color2 start, Color2 end) {
        ColorInterpolator interplolator = new ColorInterpolator(SAMPLES);
        return interplolator.interpolate(start, end);
    }
    
    /**
     * The ratio is clamped to [0, 1] and rounded to the nearest index. For a 256-entry ramp, 0.5
     * gives round(127.5) = 128. An empty array throws.
     */
    protected Color2 pickColor(Color2[] interpolated, double ratio) {
        double fraction = Math.max(0, Math.min(1, ratio));
        int index = (int)Math.round(fraction * (interpolated.length - 1));
        return interpolated[index];
    }
    
    /**
     * After clamping the ratio and masking both inputs to 8 bits, a is weighted by the ratio and b
     * by 1 - ratio. For example, ratio 0.25 with a = 200 and b = 0 gives 50. The cast truncates
     * toward zero.
     */
    protected int lerpChannel(int a, int b, double ratio) {
        if (ratio < 0) ratio = 0;
        if (ratio > 1) ratio = 1;
        b &= 0xFF;
        a &= 0xFF;
        return clampChannel((int)(a * ratio + b * (1 - ratio)));
    }
    
    protected Color2 scaleColor(Color2 color, double factor) {
        int a, r, g, b;
        a = scaleChannel(color.getAlpha(), factor);
        r = scaleChannel(color.getRed(), factor);
        g = scaleChannel(color.getGreen(), factor);
        b = scaleChannel(color.getBlue(), factor);
        return Color2.fromArgb(a, r, g, b);
    }
    
    /**
     * The channel is masked to 8 bits, multiplied, truncated and clamped. So a factor of 1.5 on
     * 200 gives 300, which is capped at 255, and any negative factor gives 0.
     */
    protected int scaleChannel(int channel, double factor) {
        channel &= 0xFF;
        return clampChannel((int)(channel * factor));
    }
    
    protected int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }
    
    /**
     * Subclasses sum two or three scaled colors per channel, and those sums can exceed 255. This
     * clamps each channel on its own before building the color.
     */
    protected Color2 makeColor(int a, int r, int g, int b) {
        a = clampChannel(a);
        r = clampChannel(r);
        g = clampChannel(g);
        b = clampChannel(b);
        return Color2.fromArgb(a, r, g, b);
    }
}
