/*
 * Base class for the pixel composite contexts below. It stores the source and destination color
 * models and the rendering hints, and reads one hint once at construction. That flag makes each
 * subclass's compose take either an opaque integer path with thresholds or a floating-point
 * alpha-blending path.
 */
package com.belvovio.metadata.internal.composite2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class BaseCompositeContext implements CompositeContext {
    ColorModel sourceModel;
    ColorModel destinationModel;
    RenderingHints hints;
    boolean integerArithmetic;
    final int alphaThreshold = 25;

    BaseCompositeContext(final ColorModel source, final ColorModel destination, final RenderingHints renderingHints) {
        sourceModel = source;
        destinationModel = destination;
        hints = renderingHints;
        // a Boolean hint selects the thresholded integer path; anything else means alpha blending
        if (renderingHints != null) {
            Object prop = renderingHints.get(com.belvovio.metadata.internal.thirdparty.graphics.core.internal.rendering.RenderingHintKeys.KEY_INTEGER_ARITHMETIC);
            if (prop != null && prop instanceof Boolean) {
                integerArithmetic = (boolean) ((Boolean) prop);
            } else {
                integerArithmetic = false;
            }
        } else {
            integerArithmetic = false;
        }
    }

    /**
     * The fields hold only references passed to the constructor, so there is nothing to release
     * here.
     */
    @Override
    public void dispose() {
    }
}
