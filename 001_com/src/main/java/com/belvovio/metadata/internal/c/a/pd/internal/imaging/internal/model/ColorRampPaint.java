/*
 * Supplies a Java2D Paint that hands each fill to a ColorRampContext built from a mode, a start
 * color, an end color and a scale. The constructor settles missing colors and the transparency
 * flag once. On every paint request, createContext picks a color model and combines the scale with
 * the device transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

final class ColorRampPaint implements Paint {        
    static final ColorModel argbModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff),
                            rgbModel = ColorModel.getRGBdefault();
    private static final Color transparentColor = new Color(0f, 0f, 0f, 0f);

    int mode;
    float scale;
    Color startColor, endColor;        
    boolean translucent;
                
    public ColorRampPaint(int mode, float scale, Color startColor) { this(mode, scale, startColor, null); }

    public ColorRampPaint(int mode, float scale, Color startColor, Color endColor) {             
        // A missing color becomes fully transparent black, so an absent end color ramps out to
        // nothing, and either one makes the paint translucent.
        if(endColor == null) endColor = transparentColor;
        if(startColor == null) startColor = transparentColor;
        if(startColor.getAlpha() < 255 || endColor.getAlpha() < 255) translucent = true;
        
        this.mode = mode;
        this.scale = scale;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) { 
       
        // Smoothing stays on unless the hints map KEY_INTERPOLATION to nearest neighbor.
        boolean smooth = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;               

        // A supplied model is kept unless it lacks alpha while the colors need it. The 24-bit
        // model without alpha is chosen only when no model is supplied and both colors are opaque.
        if (cm == null || translucent && !cm.hasAlpha())
            cm = translucent ? rgbModel : argbModel;                              

        AffineTransform xf = AffineTransform.getScaleInstance(scale, scale);
        // Pre-concatenation applies the scale first: with scale 2 and a translation of 10 in x,
        // point (1,0) goes to (2,0) and then to (12,0).
        if(xform != null) xf.preConcatenate(xform);
        
        PaintContext context = new ColorRampContext(
                mode, 
                startColor,
                endColor,
                cm, 
                smooth, 
                xf);

        return context;
    }      

    @Override
    public int getTransparency() {
        return translucent ? TRANSLUCENT : OPAQUE;
    }
}
