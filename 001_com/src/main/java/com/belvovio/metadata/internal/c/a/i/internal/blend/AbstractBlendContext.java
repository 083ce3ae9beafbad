/*
 * Holds the color models and hints that each blend context reads in compose, and sets once, at
 * construction, the flag that makes a subclass take its bitwise branch instead of its alpha
 * branch.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import com.belvovio.metadata.internal.vendor.drawing.imaging.internal.rendering.RenderContext2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class AbstractBlendContext implements CompositeContext {
    ColorModel srcColorModel;
    ColorModel dstColorModel;
    RenderingHints hints;
    boolean hintFlag;
    /**
     * Measured out of 255. The And and OrNot contexts treat a destination alpha at or below this
     * value as nearly transparent, and write a mask there instead of blending.
     */
    final int alphaThreshold = 25;

    AbstractBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        this.srcColorModel = srcColorModel;
        this.dstColorModel = dstColorModel;
        this.hints = hints;
        if (hints != null) {
            Object hint = hints.get(RenderContext2.FLAG_KEY);
            if (hint != null && hint instanceof Boolean) {
                hintFlag = (Boolean) hint;
            } else {
                hintFlag = false;
            }
        } else {
            hintFlag = false;
        }

    }

    @Override
    public void dispose() {
    }
}
