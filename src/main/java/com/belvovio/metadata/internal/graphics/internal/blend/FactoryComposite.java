/*
 * Adapts a ContextFactory into an AWT Composite: each createContext call forwards the colour
 * models and hints to the factory and returns whatever context it builds.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class FactoryComposite implements Composite {
    private final ContextFactory factory;

    public FactoryComposite(ContextFactory factory) {
        this.factory = factory;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return factory.create(srcColorModel, dstColorModel, hints);
    }

    /**
     * Callback with the same parameters as createContext, called once per context request.
     */
    public interface ContextFactory {
        CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints);
    }
}
