/*
 * Brush that paints by tiling an image through a TexturePaint. The paint is built on the first
 * apply from the context's origin and scale, then cached and reused on every later apply even if
 * origin or scale change.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.rendering.RenderContext2;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Extended brush that renders a pattern image as a texture.
 * 
 */
public final class LayoutOptions extends LayoutBase {
    
    /** Count. */
    static int count = 0;
    
    /** Image for texturing. */
    java.awt.image.BufferedImage image;
    
    /** Paint. */
    java.awt.Paint paint;

    /**
     * Initializes a new instance of the LayoutOptions class.
     * @param image the BufferedImage
     */
    public LayoutOptions(java.awt.image.BufferedImage image) {
        super();
        this.image = image;
    }

    @Override
    public synchronized void apply(RenderContext2 context) {
        if (paint == null) {
            // The tile is the image size times the scale, rounded to nearest and anchored at the
            // state's origin; an 8x8 image at scale 1.5 gives a 12x12 tile.
            paint = new java.awt.TexturePaint(
                    this.image,
                    new Rectangle(
                            context.getState().originX,
                            context.getState().originY,
                            (int)(image.getWidth() * context.getScale() + 0.5),
                            (int)(image.getHeight() * context.getScale() + 0.5)));
        }

        context.getGraphics().setPaint(paint);
    }

    @Override
    public Object deepClone() {
        // The clone shares the image and any cached paint object; only a Color paint is rebuilt
        // from its channels.
        LayoutOptions result =  new LayoutOptions(image);
        result.paint = paint;
        if (paint instanceof Color) {
            result.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(), ((Color)paint).getAlpha());
        }
        return result;
    }
}
