/*
 * Describes a hatch paint by a style number, a scale and two colors, and leaves the pixel work to
 * the Holder context built in createContext. The constructor turns missing colors into fully
 * transparent black and records whether either color has alpha below 255; that flag drives both
 * getTransparency and the color model passed to the context. HatchBrush builds a new one on every
 * apply.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Paint that renders a hatch pattern into Graphics2D.
 *  
 */
final class BlobFunction implements java.awt.Paint {

    /** ARGB model */
    final static java.awt.image.ColorModel ARGB_MODEL = new java.awt.image.DirectColorModel(24, 0xff0000, 0xff00, 0xff);

    /** Default model */
    final static java.awt.image.ColorModel DEFAULT_MODEL = java.awt.image.ColorModel.getRGBdefault();

    /**  Transparent color  */
    private final static Color TRANSPARENT = new Color(0f, 0f, 0f, 0f);

    /** Style */
    int style;
    
    /** Scale */
    float scale;
    
    /** Foreground color */
    java.awt.Color foreground;
    
    /** Background color */
    java.awt.Color background;
    
    /** Translucent */
    boolean translucent;

    /**
     * Initializes a new instance of the BlobFunction class.
     * @param style
     * @param scale
     * @param foreground
     */
    public BlobFunction(int style, float scale, Color foreground) {
        this(style, scale, foreground, null);
    }

    /**
     * Initializes a new instance of the BlobFunction class.
     * @param style
     * @param scale
     * @param foreground
     * @param background
     */
    public BlobFunction(int style, float scale, Color foreground, Color background) {
        super();
        // A null background becomes transparent, so a paint built from only a foreground leaves
        // the gaps between hatch lines empty and is always marked translucent.
        if (background == null) {
            background = TRANSPARENT;
        }
        if (foreground == null) {
            foreground = TRANSPARENT;
        }

        if ((foreground.getAlpha() < 255) || (background.getAlpha() < 255)) {
            this.translucent = true;
        }

        this.style = style;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Creates the context.
     * @param cm the ColorModel
     * @param deviceBounds the Rectangle
     * @param userBounds the Rectangle2D
     * @param xform the AffineTransform
     * @param hints the RenderingHints
     * @return the PaintContext
     */
    @Override
    public java.awt.PaintContext createContext(
            java.awt.image.ColorModel cm,
            Rectangle deviceBounds,
            java.awt.geom.Rectangle2D userBounds,
            java.awt.geom.AffineTransform xform,
            java.awt.RenderingHints hints) {
        // Smoothing is on unless the hint is explicitly nearest neighbour; an absent hint also
        // counts as smooth.
        boolean isSmooth = (hints.get(java.awt.RenderingHints.KEY_INTERPOLATION) != java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // A missing model, or one without alpha while the colors are translucent, is replaced:
        // translucent paints get the default RGB model with alpha, opaque ones the 24-bit direct
        // model.
        if (cm == null || (translucent && !cm.hasAlpha())) {
            cm = translucent ? DEFAULT_MODEL : ARGB_MODEL;
        }

        java.awt.geom.AffineTransform newxform;
        // preConcatenate applies xform after the scale, so the pattern is scaled first and then
        // transformed; a scale of 2 under a device scale of 3 makes it six times larger.
        newxform = java.awt.geom.AffineTransform.getScaleInstance(scale, scale);

        if (xform != null) {
            newxform.preConcatenate(xform);
        }

        return new Holder(style, foreground, background, cm, isSmooth, newxform);
    }

    /**
     * Gets the transparency.
     * 
     * @return int
     */
    @Override
    public int getTransparency() {
        return translucent ? java.awt.Transparency.TRANSLUCENT : java.awt.Transparency.OPAQUE;
    }

}
