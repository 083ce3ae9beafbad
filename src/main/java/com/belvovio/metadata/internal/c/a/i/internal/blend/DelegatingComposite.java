/*
 * Composite whose createContext forwards its three arguments to a ContextFactory supplied at
 * construction, so context creation can be given as a lambda.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class DelegatingComposite implements Composite {
    private final ContextFactory factory;

    public DelegatingComposite(ContextFactory factory) {
        this.factory = factory;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return factory.createContext(srcColorModel, dstColorModel, hints);
    }

    /**
     * Has a single abstract method, so a lambda or method reference can implement it.
     */
    public interface ContextFactory {
        CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints);
    }
}
