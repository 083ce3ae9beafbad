/*
 * Keeps a blend mode and a color space and, whenever either one changes, sets the matching AWT
 * composite on the Graphics2D that the wrapped GraphicsContext returns. Color spaces 2 and 3 get
 * the plain composite wrapped in a GammaComposite.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dI;

import com.belvovio.metadata.internal.c.a.psd.internal.bO.GraphicsContext;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class LayerCompositing {

    private GraphicsContext g;
    private int blendMode = 0;
    private int colorSpace = 0;

    public LayerCompositing(GraphicsContext g) {
        this.g = g;

        // Applies the default pair (mode 0, space 0, which gives plain SrcOver) at once, so
        // drawing done before any setter call already uses it.
        applyComposite(blendMode, colorSpace);
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;

        applyComposite(this.blendMode, colorSpace);
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;

        applyComposite(blendMode, this.colorSpace);
    }

    private void applyComposite(int blendMode, int colorSpace) {
        Composite composite;
        // Example: blend mode 1 in color space 2 yields a GammaComposite around
        // AlphaComposite.Src, while the same mode in space 0 yields Src alone.
        if (isGammaSpace(colorSpace)) {
            GammaComposite gammaComposite = new GammaComposite(toAwtComposite(blendMode));
            composite = gammaComposite;
        } else {
            composite = toAwtComposite(blendMode);
        }

        g.getGraphics().setComposite(composite);
    }

    private Composite toAwtComposite(int blendMode) {
        // mode 1 replaces the destination, every other mode draws over it
        if (blendMode == 1) {
            return AlphaComposite.Src;
        }

        return AlphaComposite.SrcOver;
    }

    // color spaces 2 and 3 are composed with gamma correction
    private boolean isGammaSpace(int colorSpace) {
        return colorSpace == 3 || colorSpace == 2;
    }
}
