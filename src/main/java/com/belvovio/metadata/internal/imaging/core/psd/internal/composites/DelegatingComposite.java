/*
 * Adapts a single-method factory, such as a lambda or constructor reference, into a Composite:
 * every createContext call is forwarded unchanged to the factory given at construction.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class DelegatingComposite implements Composite {

    private final ContextFactory delegate;

    public DelegatingComposite(ContextFactory contextFactory) {
        this.delegate = contextFactory;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return delegate.create(srcColorModel, dstColorModel, hints);
    }

    /**
     * Takes the same parameters as createContext, so any constructor reference with a matching
     * signature fits.
     */
    public interface ContextFactory {
        CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints);
    }

}
