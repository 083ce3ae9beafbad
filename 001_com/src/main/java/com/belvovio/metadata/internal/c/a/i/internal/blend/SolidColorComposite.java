/*
 * Composite that passes its fixed packed ARGB colour, along with the colour models and hints, to a
 * new ColorOverlayBlendContext on each createContext call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class SolidColorComposite implements Composite {
    /**
     * Packed sRGB ARGB value.
     */
    private int argb;

    public SolidColorComposite(Color color) {
        this.argb = color.getRGB();
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new ColorOverlayBlendContext(argb, srcColorModel, dstColorModel, hints);
    }
}
