/*
 * Brush that paints a single color mapped through the canvas. A null color becomes fully
 * transparent, so getColor and deepClone never see null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.render.Canvas2;

import java.awt.Color;

public final class SolidColorBrush extends LayoutBase {
    Color color;

    static Color transparent = new Color(0, 0, 0, 0);

    public SolidColorBrush(Color color) {
        if (color == null)
            color = transparent;
        this.color = color;
    }

    @Override
    public void applyTo(Canvas2 c2) {
        c2.getGraphics().setPaint(c2.mapColor(color));
    }

    public Color getColor() {
        return color;
    }

    @Override
    public Object deepClone() {
        // The clone gets a new Color rebuilt from the four components.
        return new SolidColorBrush(new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
