/*
 * Builds an array of stepCount colors from one color toward another, choosing the method by the
 * endpoints' alpha. Two fully opaque colors use plain per-channel interpolation, a fully
 * transparent endpoint fades only the alpha of the visible color, and anything else goes through
 * ColorBlend.blend with alpha weighting. linearRamp and blendRamp step by i/stepCount, so their
 * last entry stops one step short of the end color. buildRampWithZero steps by i/(stepCount-1) and
 * places both end colors exactly.
 */
package com.belvovio.metadata.internal.c.a.e.internal.gradient;

import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;

public class ColorRamp {
    private final int stepCount;

    public ColorRamp(int stepCount) {
        this.stepCount = stepCount;
    }

    public ColorFactory[] buildRamp(ColorFactory from, ColorFactory to) {
        if ((from.alpha() & 255) == 255 && (to.alpha() & 255) == 255) {
            return linearRamp(from, to);
        }
        return buildRampDispatch(from, to);
    }

    private ColorFactory[] linearRamp(ColorFactory from, ColorFactory to) {
        ColorFactory[] gradient = new ColorFactory[this.stepCount];
        // With 256 steps and red going from 0 to 255, entry 255 gets 0 + 255*255/256 + 0.5 =
        // 254.5, truncated to 254. Both inputs are opaque, so aDiff is 0 and no channel can leave
        // 0..255.
        float factor = 1.0f / ((float) gradient.length);
        int a1 = from.alpha() & 255;
        int r1 = from.red() & 255;
        int g1 = from.green() & 255;
        int b1 = from.blue() & 255;
        int aDiff = (to.alpha() & 255) - a1;
        int rDiff = (to.red() & 255) - r1;
        int gDiff = (to.green() & 255) - g1;
        int bDiff = (to.blue() & 255) - b1;
        for (int i = 0; i < gradient.length; i++) {
            gradient[i] = ColorFactory.fromArgb((int) (((float) a1) + (((float) (i * aDiff)) * factor) + 0.5), (int) (((float) r1) + (((float) (i * rDiff)) * factor) + 0.5), (int) (((float) g1) + (((float) (i * gDiff)) * factor) + 0.5), (int) (((float) b1) + (((float) (i * bDiff)) * factor) + 0.5));
        }
        return gradient;
    }

    private ColorFactory[] buildRampDispatch(ColorFactory from, ColorFactory to) {
        int alpha1 = from.alpha() & 255;
        int alpha2 = to.alpha() & 255;
        if (alpha1 == 0 || alpha2 == 0) {
            return buildRampWithZero(alpha1, alpha2, from, to);
        }
        return blendRamp(from, to);
    }

    /**
     * Expects at least one of the two alphas to be zero, which buildRampDispatch ensures;
     * alphaFrom and alphaTo are used as the alphas of from and to.
     */
    public ColorFactory[] buildRampWithZero(int alphaFrom, int alphaTo, ColorFactory from, ColorFactory to) {
        int last = this.stepCount - 1;
        ColorFactory[] gradient = new ColorFactory[(last + 1)];
        float aFac = ((float) alphaTo) - ((float) alphaFrom);
        if (alphaFrom == 0 && alphaTo == 0) {
            for (int i = 0; i < gradient.length; i++) {
                gradient[i] = ColorFactory.gray(0);
            }
        } else if (alphaFrom == 0) {
            gradient[0] = from;
            gradient[last] = to;
            // Interior entries keep to's color and raise alpha linearly: with alphaTo=200 and
            // last=4, entry 2 gets 0 + 2/4*200 = 100.
            for (int i = 1; i < gradient.length - 1; i++) {
                gradient[i] = ColorFactory.withAlpha(((int) (((float) alphaFrom) + (((float) i) / ((float) last)) * aFac)) & 255, to);
            }
        } else if (alphaTo == 0) {
            gradient[0] = from;
            gradient[last] = to;
            for (int i = 1; i < gradient.length - 1; i++) {
                // Here aFac is negative, so alpha falls from alphaFrom toward 0 while keeping
                // from's color.
                gradient[i] = ColorFactory.withAlpha(((int) (((float) alphaFrom) + (((float) i) / ((float) last)) * aFac)) & 255, from);
            }
        }
        return gradient;
    }

    private ColorFactory[] blendRamp(ColorFactory from, ColorFactory to) {
        ColorFactory[] gradient = new ColorFactory[this.stepCount];
        int a1 = from.alpha() & 255;
        int r1 = from.red() & 255;
        int g1 = from.green() & 255;
        int b1 = from.blue() & 255;
        int a2 = to.alpha() & 255;
        int r2 = to.red() & 255;
        int g2 = to.green() & 255;
        int b2 = to.blue() & 255;
        for (int i = 0; i < gradient.length; i++) {
            // The weights 1-factor and factor always sum to 1; blend then rescales them by each
            // color's alpha.
            float factor = ((float) i) / ((float) gradient.length);
            gradient[i] = ColorBlend.blend(a1, r1, g1, b1, a2, r2, g2, b2, 1.0f - factor, factor);
        }
        return gradient;
    }
}
