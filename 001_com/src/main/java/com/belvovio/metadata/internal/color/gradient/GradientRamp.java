/*
 * Builds arrays of size colors that run from one color to another, choosing the method by the two
 * alphas. When both colors are fully opaque, each channel is interpolated linearly. When both are
 * partly visible, ColorBlender.blend weights RGB by each end's alpha. When either end is fully
 * transparent, alphaRamp fades only the alpha. curveRamp bends the color progress along a Bezier
 * curve shaped by the alpha ratio.
 */
package com.belvovio.metadata.internal.color.gradient;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.color.core.drawing.internal.brush.Holder;
import com.belvovio.metadata.internal.color.core.drawing.internal.curves.CurveSolver;

public class GradientRamp {
    private final int size;

    public GradientRamp(int size) {
        this.size = size;
    }

    public Holder[] createRamp(Holder from, Holder to) {
        if ((from.alpha() & 255) == 255) {
            if ((to.alpha() & 255) == 255) {
                return opaqueRamp(from, to);
            }
        }
        return translucentRamp(from, to);
    }

    private Holder[] opaqueRamp(Holder from, Holder to) {
        Holder[] ramp = new Holder[this.size];
        // step is 1 / size, so entry i gets i / size of each delta and the last entry stops one
        // step short of to. With size 256 and red 0 to 255, the last red is (int)(254.004 + 0.5) =
        // 254.
        float step = 1.0f / ramp.length;
        int alpha = from.alpha() & 255;
        int red = from.red() & 255;
        int green = from.green() & 255;
        int blue = from.blue() & 255;
        int alphaDelta = (to.alpha() & 255) - alpha;
        int redDelta = (to.red() & 255) - red;
        int greenDelta = (to.green() & 255) - green;
        int blueDelta = (to.blue() & 255) - blue;
        for (int i = 0; i < ramp.length; i++) {
            ramp[i] = Holder.fromChannels((int) (alpha + i * alphaDelta * step + 0.5), (int) (red + i * redDelta * step + 0.5), (int) (green + i * greenDelta * step + 0.5), (int) (blue + i * blueDelta * step + 0.5));
        }
        return ramp;
    }

    private Holder[] translucentRamp(Holder from, Holder to) {
        int alpha1 = from.alpha() & 255;
        int alpha2 = to.alpha() & 255;
        if (alpha1 != 0) {
            if (alpha2 != 0) {
                return blendRamp(from, to);
            }
        }
        return alphaRamp(alpha1, alpha2, from, to);
    }

    public Holder[] alphaRamp(int alpha1, int alpha2, Holder from, Holder to) {
        int last = this.size - 1;
        Holder[] ramp = new Holder[last + 1];
        float alphaDelta = alpha2 - alpha1;
        // Two transparent ends give all-zero ARGB entries. With one transparent end, both
        // endpoints are kept as given. Interior entries come from Holder.withAlpha on the visible
        // end, with alpha stepped by i / (size - 1); for size 256 and alpha 0 to 255, i = 128 gets
        // alpha 128.
        if (alpha1 == 0 && alpha2 == 0) {
            for (int i = 0; i < ramp.length; i++) {
                ramp[i] = Holder.fromArgb(0);
            }
        } else if (alpha1 == 0) {
            ramp[0] = from;
            ramp[last] = to;
            for (int i = 1; i < ramp.length - 1; i++) {
                ramp[i] = Holder.withAlpha((int) (alpha1 + alphaDelta * ((float) i / last)) & 255, to);
            }
        } else if (alpha2 == 0) {
            ramp[0] = from;
            ramp[last] = to;
            for (int i = 1; i < ramp.length - 1; i++) {
                ramp[i] = Holder.withAlpha((int) (alpha1 + alphaDelta * ((float) i / last)) & 255, from);
            }
        }
        return ramp;
    }

    private Holder[] blendRamp(Holder from, Holder to) {
        Holder[] ramp = new Holder[this.size];
        int alpha1 = from.alpha() & 255;
        int red1 = from.red() & 255;
        int green1 = from.green() & 255;
        int blue1 = from.blue() & 255;
        int alpha2 = to.alpha() & 255;
        int red2 = to.red() & 255;
        int green2 = to.green() & 255;
        int blue2 = to.blue() & 255;
        for (int i = 0; i < ramp.length; i++) {
            // fraction runs from 0 to (size - 1) / size, so, as in opaqueRamp, the last entry
            // falls one step short of to.
            float fraction = ((float) i) / ((float) ramp.length);
            ramp[i] = ColorBlender.blend(alpha1, red1, green1, blue1, alpha2, red2, green2, blue2, 1.0f - fraction, fraction);
        }
        return ramp;
    }

    /**
     * Takes the color channel with the largest change, with ties going to the later channel. A
     * stepped value of that channel runs through a cubic Bezier from (start, start) to (end, end)
     * whose two control points coincide. The solved value gives a progress that drives red, green
     * and blue together, while alpha stays linear in fraction.
     */
    private Holder[] curveRamp(Holder from, Holder to) {
        int[] start = {from.alpha() & 255, from.red() & 255, from.green() & 255, from.blue() & 255};
        int[] end = {to.alpha() & 255, to.red() & 255, to.green() & 255, to.blue() & 255};
        int[] delta = {end[0] - start[0], end[1] - start[1], end[2] - start[2], end[3] - start[3]};
        // Color channel with the largest change
        int channel = Math.abs(delta[1]) > Math.abs(delta[2]) ? Math.abs(delta[1]) > Math.abs(delta[3]) ? 1 : 3
                : Math.abs(delta[2]) > Math.abs(delta[3]) ? 2 : 3;
        int channelDelta = delta[channel];
        int channelStart = start[channel];
        int channelEnd = end[channel];
        FloatPoint startPoint = new FloatPoint(channelStart, channelStart);
        FloatPoint endPoint = new FloatPoint(channelEnd, channelEnd);
        // Zero distance between the curve ends falls back to the linear ramp; the progress
        // calculation below divides by channelDelta.
        if (CurveSolver.distance(startPoint, endPoint) == 0.0) {
            return opaqueRamp(from, to);
        }
        float alphaRatio = (float) start[0] / end[0];
        float controlX;
        float controlY;
        // Example: alphas 51 to 204 give ratio 0.25 and factor 0.5. If red is the largest change,
        // from 0 to 200, then controlX = 0 + 0.5 * 200 / 2 = 50 and controlY = 200 - 50 = 150. A
        // ratio of 1 or more uses the square root of its inverse and swaps the two expressions.
        if (alphaRatio < 1.0F) {
            float factor = (float) Math.sqrt(alphaRatio);
            controlX = channelDelta > 0 ? channelStart + factor * channelDelta / 2.0F : channelEnd - factor * channelDelta / 2.0F;
            controlY = channelDelta > 0 ? channelEnd - factor * channelDelta / 2.0F : channelStart + factor * channelDelta / 2.0F;
        } else {
            float factor = (float) Math.sqrt(1.0F / alphaRatio);
            controlX = channelDelta > 0 ? channelEnd - factor * channelDelta / 2.0F : channelStart + factor * channelDelta / 2.0F;
            controlY = channelDelta > 0 ? channelStart + factor * channelDelta / 2.0F : channelEnd - factor * channelDelta / 2.0F;
        }
        FloatPoint control = new FloatPoint(controlX, controlY);
        int last = this.size - 1;
        float[] positions = new float[last + 1];
        Holder[] ramp = new Holder[last + 1];
        ramp[0] = from;
        positions[0] = 0.0F;
        positions[last] = 1.0F;
        ramp[last] = to;
        for (int i = 1; i <= last; i++) {
            float fraction = (float) i / last;
            float x;
            // A falling channel steps x from channelEnd instead of channelStart and flips progress
            // afterwards.
            if (channelDelta < 0) {
                x = Math.abs(fraction * channelDelta + channelEnd);
            } else {
                x = Math.abs(fraction * channelDelta + channelStart);
            }
            float progress = Math.abs((CurveSolver.solveBezier(x, startPoint, control, control, endPoint) - channelStart) / channelDelta);
            if (channelDelta < 0) {
                progress = 1.0F - progress;
            }
            // Each channel is masked with & 255, so values outside 0..255 wrap instead of being
            // clamped.
            ramp[i] = Holder.fromChannels((int) (start[0] + delta[0] * fraction) & 255, (int) (start[1] + delta[1] * progress) & 255,
                    (int) (start[2] + delta[2] * progress) & 255, (int) (start[3] + delta[3] * progress) & 255);
        }
        return ramp;
    }
}
