/*
 * Holds the state shared by the logical-operation composite contexts: the two color models, the
 * hints, and a legacy flag read once from the hints when the context is constructed.
 */
package com.aspose.tasks.private_.blend;

import com.aspose.tasks.private_.metafile2.Metafile;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class BlendContextBase implements CompositeContext{

    ColorModel srcModel;
    ColorModel dstModel;
    RenderingHints hints;
    boolean legacyMode;
    /**
     * Subclasses treat a destination alpha at or below this value as empty and write a
     * gray-derived pixel there instead.
     */
    final int alphaThreshold = 25;
    BlendContextBase(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        this.srcModel = srcColorModel;
        this.dstModel = dstColorModel;
        this.hints = hints;
        if (hints != null) {
            Object mode = hints.get(Metafile.hintKey);
            if (mode != null && mode instanceof Boolean) {
                legacyMode = (Boolean)mode;
            }
            else {
                legacyMode = false;
            }
        }
        else {
            legacyMode = false;
        }
    }
    @Override public void dispose() {}
}
