/*
 * Paint that fills with one fixed color. Painting asks the renderer to convert that color and
 * installs the result on the renderer's graphics context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;

import java.awt.Color;

public final class SolidColorPaint extends Paint2 {
    /**
     * Fully transparent black, substituted when the constructor receives null, so color is never
     * null.
     */
    static Color DEFAULT_COLOR = new Color(0, 0, 0, 0);
    Color color;

    public SolidColorPaint(Color color) {
        if (color == null) {
            color = DEFAULT_COLOR;
        }

        this.color = color;
    }

    @Override
    public void paint(GraphicsRenderer context) {
        context.getGraphics().setPaint(context.toPaint(this.color));
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public Object deepClone() {
        // Rebuilds the color from its RGBA components, so the clone holds its own Color instance.
        return new SolidColorPaint(new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
