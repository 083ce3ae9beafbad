/*
 * Holds a rule code and an alpha code and installs the matching Composite on the wrapped graphics'
 * Graphics2D, both at construction and on every setter call. Rule 1 selects AlphaComposite.Src and
 * every other rule selects SrcOver. Each setter stores its value before applying, so the composite
 * it installs reflects both current fields.
 */
package com.belvovio.metadata.internal.mime.graphics.engine.internal.composite;

import com.belvovio.metadata.internal.awt.colors.Graphics;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class AlphaCompositeController
{
    private Graphics graphics;
    private int rule;
    private int alpha;

    public AlphaCompositeController(final Graphics graphics) {
        this.rule = 0;
        this.alpha = 0;
        this.graphics = graphics;
        this.apply(this.rule, this.alpha);
    }

    public int getRule() {
        return this.rule;
    }

    public void setRule(final int rule) {
        this.apply(this.rule = rule, this.alpha);
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(final int alpha) {
        this.apply(this.rule, this.alpha = alpha);
    }

    private void apply(final int n, final int n2) {
        final Composite composite;
        // The GammaComposite wrapper is chosen from the alpha code, not the rule: alpha 2 or 3
        // wraps whichever composite the rule picked.
        if (this.isGammaRule(n2)) {
            composite = new GammaComposite(this.toComposite(n));
        }
        else {
            composite = this.toComposite(n);
        }
        this.graphics.getGraphics2D().setComposite(composite);
    }

    private Composite toComposite(final int n) {
        return (n == 1) ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    private boolean isGammaRule(final int n) {
        return n == 3 || n == 2;
    }
}
