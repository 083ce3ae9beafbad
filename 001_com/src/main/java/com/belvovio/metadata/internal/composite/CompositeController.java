/*
 * Holds a composite rule and a color mode for a GraphicsContext and pushes the matching Composite
 * into its Graphics2D whenever either one changes. The constructor applies the defaults (rule 0
 * and mode 0, which give plain SrcOver) at once. Each setter stores its value and then rebuilds
 * the composite from both stored values, so the two settings never go out of step.
 */
package com.belvovio.metadata.internal.composite;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeController {
    private int compositeRule = 0;
    private int colorMode = 0;

    private GraphicsContext graphics;

    public CompositeController(GraphicsContext graphics) {
        this.graphics = graphics;
        this.applyComposite(compositeRule, colorMode);
    }

    public int getCompositeRule() {
        return compositeRule;
    }

    public void setCompositeRule(int compositeRule) {
        this.compositeRule = compositeRule;
        this.applyComposite(this.compositeRule, colorMode);
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        this.applyComposite(compositeRule, this.colorMode);
    }

    private void applyComposite(int compositeRule, int colorMode) {
        Composite composite;
        // Gamma modes wrap the chosen AlphaComposite rather than replace it, so the rule still
        // picks Src or SrcOver.
        if (isGammaMode(colorMode)) {
            composite = new GammaComposite(toAwtComposite(compositeRule));
        } else {
            composite = toAwtComposite(compositeRule);
        }

        this.graphics.getGraphics2D().setComposite(composite);
    }

    // Rule 1 replaces the destination; every other rule draws over it
    private Composite toAwtComposite(int compositeRule) {
        return compositeRule == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    // Color modes 2 and 3 composite on gamma-linearized colors
    private boolean isGammaMode(int colorMode) {
        return colorMode == 3 || colorMode == 2;
    }
}
