package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import com.belvovio.metadata.internal.bundled.components.pd.internal.imaging.internal.graphics.Metafile;

/**
 * Composition blending base class
 */
public abstract class BlendBase implements CompositeContext {
    /**
     * Color model of source
     */
    ColorModel srcColorModel;

    /**
     * Color model of destination
     */
    ColorModel dstColorModel;

    /**
     * Keeps the hints
     */
    RenderingHints hints;

    /**
     * Determines whether color data is in non-premultiplied form
     */
    boolean isNonPremultiplied;

    /**
     * Threshold for determination alpha channel presence
     */
    final int ALPHA_THRESHOLD = 0x19;

    /**
     * Creates a blending composite context
     *
     * @param srcColorModel Color model of source
     * @param dstColorModel Color model of destination
     * @param hints         Hints
     */
    BlendBase(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        // The color models are stored as given; subclasses call getRGB and getDataElements on both
        // for every pixel, so neither may be null when compose runs.
        this.srcColorModel = srcColorModel;
        this.dstColorModel = dstColorModel;
        this.hints = hints;

        // Only a Boolean value under Metafile.HINT_KEY selects the non-premultiplied path; null
        // hints, a missing key or any other value type leave the flag false.
        if (hints != null) {
            Object hint = hints.get(Metafile.HINT_KEY);
            if (hint == null || !(hint instanceof Boolean)) {
                isNonPremultiplied = false;
            } else {
                isNonPremultiplied = (Boolean) hint;
            }
        } else {
            isNonPremultiplied = false;
        }
    }

    /**
     * Releases all resources used by this context. The CompositeContext gets this
     * method call when there is no more need for compose operations in the
     * current rendering sequence. Note that other contexts derived from this
     * composite context do not get disposed, so it is possible that another thread
     * is executing another compose operation.
     */
    @Override
    public void dispose() {
    }
}
