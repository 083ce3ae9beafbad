/*
 * Composite that captures one colour's ARGB value at construction and passes it, with the colour
 * models and hints, to a new ConstantColorBlendContext on every createContext call.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class ColorComposite implements Composite {
    private int rgb;

    public ColorComposite(Color c) {
        rgb = c.getRGB();
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new ConstantColorBlendContext(rgb, srcColorModel, dstColorModel, hints);
    }
}
