/*
 * Paint that carries a hatch pattern index, a scale and two colors, and passes them to a Holder
 * context when Java2D asks for one. Missing colors become fully transparent. If either color has
 * alpha below 255, the paint reports itself translucent, and that also decides the color model
 * chosen for the context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

final class HatchPaint implements Paint {
    int pattern;
    float scale;
    Color foreground;
    Color background;
    boolean translucent;

    private static final Color transparentColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
    final static ColorModel argbModel = new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff);
    final static ColorModel defaultModel = ColorModel.getRGBdefault();

    public HatchPaint(int pattern, float scale, Color foreground, Color background) {
        if (background == null)
            background = transparentColor;
        if (foreground == null)
            foreground = transparentColor;
        // translucent is set only here, so it stays fixed for the life of the paint.
        if (foreground.getAlpha() < 255 || background.getAlpha() < 255)
            translucent = true;

        this.pattern = pattern;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    public HatchPaint(int pattern, float scale, Color color) {
        this(pattern, scale, color, null);
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle devBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        boolean smooth = (hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // A missing model, or one without alpha while the paint needs alpha, is replaced: the
        // default RGB model with alpha when translucent, otherwise the 24-bit model with no alpha
        // mask.
        if (cm == null || translucent && !cm.hasAlpha())
            cm = translucent ? defaultModel : argbModel;
        AffineTransform tr = AffineTransform.getScaleInstance(scale, scale);
        // preConcatenate applies xform after the scale, so pattern units are scaled first and then
        // mapped to device space.
        if (xform != null)
            tr.preConcatenate(xform);

        return new Holder(pattern, foreground, background, cm, smooth, tr);
    }

    @Override
    public int getTransparency() {
        return translucent ? TRANSLUCENT : OPAQUE;
    }

}
