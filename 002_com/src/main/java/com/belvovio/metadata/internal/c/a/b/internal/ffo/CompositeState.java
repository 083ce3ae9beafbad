/*
 * Keeps a mode and an alpha setting and, whenever either changes, installs a matching AWT
 * Composite on the canvas's Graphics2D. Mode 1 selects Src and every other mode selects SrcOver.
 * Alpha values 2 and 3 wrap that rule in a GammaComposite; other alpha values use the plain rule.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ffo;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeState {

    private final GraphicsCanvas graphics;

    private int mode;
    private int alpha;

    public CompositeState(GraphicsCanvas graphics, int mode, int alpha) {
        this.graphics = graphics;
        this.mode = mode;
        this.alpha = alpha;

        // Applied here so the canvas matches the initial state without waiting for a setter call.
        applyComposite(mode, alpha);
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
        applyComposite(mode, alpha);
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(int value) {
        this.alpha = value;
        applyComposite(mode, alpha);
    }

    private void applyComposite(int mode, int alpha) {
        final Composite composite;
        if (needsGamma(alpha)) {
            composite = new GammaComposite(createComposite(mode));
        } else {
            composite = createComposite(mode);
        }

        graphics.getGraphics2D().setComposite(composite);
    }

    private Composite createComposite(int mode) {
        return mode == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    private boolean needsGamma(int alpha) {
        return alpha == 3 || alpha == 2;
    }
}
