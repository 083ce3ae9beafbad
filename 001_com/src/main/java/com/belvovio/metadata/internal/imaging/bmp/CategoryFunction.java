/*
 * Brush that sets one color as the Graphics2D paint, passing it through the context's color
 * adjustment on every apply; a null color is stored as fully transparent black.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.rendering.RenderContext2;

import java.awt.Color;

/**
 * Solid color brush.
 * 
 */
public final class CategoryFunction extends LayoutBase {
    
    /**
     * Transparent color
     */
    static Color TRANSPARENT = new Color(0, 0, 0, 0);
    
    /**
     * Color
     */
    Color color;

    /**
     * Initializes a new instance of the CategoryFunction class.
     * @param color the Color
     */
    public CategoryFunction(Color color) {
        super();
        if (color == null) {
            color = TRANSPARENT;
        }
        this.color = color;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.getGraphics().setPaint(context.adjustColor(this.color));
    }

    /**
     * Gets the Color.
     * @return the Color
     */
    public Color getColor() {
        return color;
    }

    @Override
    public Object deepClone() {
        // The color is rebuilt from its four channels so the clone gets its own Color object;
        // color cannot be null here because the constructor replaced null.
        return new CategoryFunction(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
