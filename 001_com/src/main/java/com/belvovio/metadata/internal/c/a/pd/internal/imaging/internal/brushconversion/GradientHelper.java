/*
 * Combines two gradient shadings into one whose stops take their colours from the first and their
 * alpha from the second. mergeShading accepts the pair only when both are of type 2,
 * withAlphaGradient rebuilds the stop list and copies the gradient's geometry and settings, and
 * alphaAt samples the opacity gradient at each stop offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.Gradient;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.GradientStop;

import java.util.Iterator;

/**
 * Gradient helpers that merge the opacity of one shading into the colours of another.
 */
public final class GradientHelper {

    private GradientHelper() {
    }

    // Alpha of the opacity gradient at the given offset; between stops the two neighbours are averaged.
    private static byte alphaAt(Gradient fill, double offset) {
        // An exact offset match returns that stop's alpha; otherwise the first later stop past
        // index 0 yields the mean of its alpha and the previous stop's, so alpha 0 at offset 0 and
        // 255 at offset 1 give 127.5 for offset 0.5. Offsets beyond the last stop fall back to the
        // first stop's alpha.
        for (int i = 0; i < fill.getStops().size(); i++) {
            GradientStop stop = (GradientStop) fill.getStops().get_Item(i);
            if (offset == stop.getOffset()) {
                return (byte) stop.getColor().getAlpha();
            }
            if (offset < stop.getOffset() && i > 0) {
                float averageAlpha = (stop.getColor().getAlpha()
                        + ((GradientStop) fill.getStops().get_Item(i - 1)).getColor().getAlpha()) / 2.0F;
                return ValueConverter.floatToByteMasked(averageAlpha);
            }
        }
        return (byte) ((GradientStop) fill.getStops().get_Item(0)).getColor().getAlpha();
    }

    /**
     * Each new stop copies offset and colour, then has its top byte replaced with the sampled
     * alpha while the low 24 colour bits stay: 0xFF336699 with alpha 0x80 becomes 0x80336699.
     */
    private static Gradient withAlphaGradient(Gradient gradient, Gradient opacityGradient) {
        ObjectList<GradientStop> stops = new ObjectList<GradientStop>();
        Iterator iterator = gradient.getStops().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop value = (GradientStop) iterator.next();
                GradientStop stop = new GradientStop();
                stop.setOffset(value.getOffset());
                stop.setColor(value.getColor());

                byte alpha = alphaAt(opacityGradient, stop.getOffset());
                int argb = stop.getColor().getArgb() & 0x00FF_FFFF;
                argb |= (alpha & 0xFF) << 24;
                stop.getColor().setArgb(argb);
                stops.addItem(stop);
            }
        } finally {
            // The iterator is disposed when it supports it, even if the loop throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Gradient result = new Gradient();
        result.setStops(stops);
        result.setAngle(gradient.getAngle());
        result.setStartPoint(gradient.getStartPoint());
        result.setEndPoint(gradient.getEndPoint());
        result.setWrapMode(gradient.getWrapMode());
        result.setScale(gradient.getScale());
        result.setHandle(gradient.getHandle());
        result.setKind(gradient.getKind());
        return result;
    }

    /**
     * If either shading is not type 2 the first shading is returned as it is; otherwise a new
     * type-2 shading carries the merged gradient.
     */
    public static ShadingFill mergeShading(ShadingFill shading, ShadingFill shadingAlpha) {
        if (shading.getType() != 2
                || shadingAlpha.getType() != 2) {
            return shading;
        }

        ShadingFill result = new ShadingFill();
        result.setType(shading.getType());
        result.setGradient(withAlphaGradient(shading.getGradient(), shadingAlpha.getGradient()));
        return result;
    }
}
