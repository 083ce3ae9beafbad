/*
 * Composite that records a color's packed ARGB value once, then passes it with the color models
 * and hints to a new FixedColorBlend context on every createContext call.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class SolidColorComposite implements Composite {

    private int argb;

    public SolidColorComposite(Color color) {
        this.argb = color.getRGB();
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new FixedColorBlend(argb, srcColorModel, dstColorModel, hints);
    }

}
