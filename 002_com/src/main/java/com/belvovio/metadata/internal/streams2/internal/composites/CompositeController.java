/*
 * Holds a composite rule and a gamma mode for a Canvas and pushes the matching Composite to its
 * getGraphics3() whenever either value changes, starting from rule 0 and mode 0 in the
 * constructor.
 */
package com.belvovio.metadata.internal.streams2.internal.composites;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeController {

    private Canvas graphics;

    private int compositeRule, gammaMode;

    public CompositeController(Canvas graphics) {
        this.graphics = graphics;
        compositeRule = 0;
        gammaMode = 0;
        applyComposite(compositeRule, gammaMode);
    }

    public int getCompositeRule() {
        return compositeRule;
    }

    /**
     * Each setter stores the value as given, with no range check, and reapplies at once, so the
     * graphics always reflect the latest pair.
     */
    public void setCompositeRule(int compositeRule) {
        this.compositeRule = compositeRule;
        applyComposite(this.compositeRule, gammaMode);
    }

    public int getGammaMode() {
        return gammaMode;
    }

    public void setGammaMode(int gammaMode) {
        this.gammaMode = gammaMode;
        applyComposite(compositeRule, this.gammaMode);
    }

    private void applyComposite(int compositeRule, int gammaRule) {
        Composite composite;
        if (usesGamma(gammaRule))
            composite = new GammaComposite(selectComposite(compositeRule));
        else composite = selectComposite(compositeRule);
        graphics.getGraphics3().setComposite(composite);
    }

    private Composite selectComposite(int compositeRule) {
        // Only rule 1 selects Src; 0 and every other value fall back to SrcOver.
        return compositeRule == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    private boolean usesGamma(int gammaRule) {
        // Modes 2 and 3 wrap the selected composite in GammaComposite; any other mode uses it
        // directly.
        return gammaRule == 3 || gammaRule == 2;
    }
}
