/*
 * Holds the state shared by the pixel-blending composite contexts in this package. That state is
 * the source and destination colour models, which turn raster pixels into ARGB ints and back, the
 * rendering hints, and an alpha-aware flag. The flag is read once from the hints, and some
 * subclasses check it in compose to pick their branch.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderState;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class AbstractBlendContext implements CompositeContext
{

    /**
     * SourceImage color model
     */
    ColorModel srcModel;

    /**
     * DestinationImage color model
     */
    ColorModel dstModel;

    /**
     * Rendering Hints
     */
    RenderingHints hints;

    /**
     * Alpha Aware mode
     */
    boolean alphaAware;

    /**
     * Destination alpha above which the blended colour is composed over the destination.
     */
    final int threshold = 25;

    AbstractBlendContext(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints)
    {
        this.srcModel = srcModel;
        this.dstModel = dstModel;
        this.hints = hints;

        if (hints != null)
        {
            final Object alphaAwareHint = hints.get(RenderState.ALPHA_AWARE);
            // A null hints object, a missing hint or a value that is not a Boolean all leave
            // alphaAware false; instanceof already rules out null.
            if (alphaAwareHint != null && alphaAwareHint instanceof Boolean)
            {
                this.alphaAware = (Boolean) alphaAwareHint;
            }
            else
            {
                this.alphaAware = false;
            }
        }
        else
        {
            this.alphaAware = false;
        }
    }

    /**
     * Nothing is held that needs releasing, so subclasses inherit an empty dispose.
     */
    @Override
    public void dispose()
    {

    }
}
