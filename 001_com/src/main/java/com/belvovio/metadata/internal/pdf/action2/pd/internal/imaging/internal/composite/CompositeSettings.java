/*
 * Keeps a composite rule and a colour mode for one GraphicsCanvas and sets a matching
 * java.awt.Composite on its Graphics2D whenever either changes. The constructor applies the
 * defaults at once, so with both at 0 the canvas starts with SrcOver and no gamma wrapping. Each
 * setter stores its value before reapplying.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.composite;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.graphics.GraphicsCanvas;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeSettings {

    private GraphicsCanvas context;

    private int compositeRule = 0;
    private int colorMode = 0;

    public CompositeSettings(GraphicsCanvas context) {
        this.context = context;
        this.applyComposite(compositeRule, colorMode);
    }

    public int getCompositeRule() {
        return compositeRule;
    }

    public void setCompositeRule(int compositeRule) {
        this.compositeRule = compositeRule;
        applyComposite(this.compositeRule, colorMode);
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        applyComposite(compositeRule, this.colorMode);
    }

    /**
     * Builds a new Composite on each call; rule 1 with mode 2 gives Src inside a
     * GammaCompositeWrapper.
     */
    private void applyComposite(int compositeRule, int colorMode) {
        Composite composite;
        if (isGammaMode(colorMode)) {
            composite = new GammaCompositeWrapper(createComposite(compositeRule));
        } else {
            composite = createComposite(compositeRule);
        }
        context.getGraphics2D().setComposite(composite);
    }

    // rule 1 copies the source, any other rule draws the source over the destination
    private Composite createComposite(int compositeRule) {
        return compositeRule == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    // modes 2 and 3 composite in linear (gamma-decoded) space
    private boolean isGammaMode(int colorMode) {
        return colorMode == 3 ||
                colorMode == 2;
    }

}
