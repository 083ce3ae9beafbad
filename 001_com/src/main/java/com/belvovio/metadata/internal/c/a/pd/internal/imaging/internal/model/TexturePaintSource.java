/*
 * Paint source that tiles a BufferedImage, building the TexturePaint on the first apply and
 * reusing it afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering.GraphicsRenderer;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public final class TexturePaintSource extends TypeCast {    
    BufferedImage image;
    Paint paint;
        
    public TexturePaintSource(BufferedImage image) {
        this.image = image; 
    }        
    
    /**
     * Synchronized, so concurrent first calls check and build the cached paint one at a time.
     */
    @Override
    public synchronized void apply(GraphicsRenderer renderer) {        
        // The tile anchor comes from the state origin and renderer scale of the first call only.
        // Sides round to nearest: an 8-pixel side spans 12 units at scale 1.5 and 2 units at 0.3.
        if(paint == null)
            paint = new TexturePaint(image, 
                                     new Rectangle(renderer.getState().originX, 
                                                   renderer.getState().originY,
                                                    (int) (image.getWidth() * renderer.getScale() + .5),
                                                    (int) (image.getHeight() * renderer.getScale() + .5)));
        renderer.getGraphics().setPaint(paint);
    }

    static int nextId = 0;
    @Override
    public Object deepClone()
    {
        // The copy shares the image and any paint already built, so it keeps the same anchor.
        TexturePaintSource copy = new TexturePaintSource(image);
        copy.paint = paint;
        if(paint instanceof Color)
            copy.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(),((Color)paint).getAlpha());
        return copy;
    }
}
