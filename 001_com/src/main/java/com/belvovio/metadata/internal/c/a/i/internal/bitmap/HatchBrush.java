/*
 * Brush that installs a new HatchPaint on every apply, built from its pattern, the canvas scale
 * and the canvas-mapped color. When the canvas state asks for an opaque background, the state's
 * background color fills the gaps; otherwise they stay transparent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.render.Canvas2;

import java.awt.Color;

public final class HatchBrush extends LayoutBase {
    private int pattern;
    private Color color;

    public HatchBrush(int pattern, Color color) {
        this.pattern = pattern;
        this.color = color;
    }

    @Override
    public void applyTo(Canvas2 c2) {
        if (c2.getState().opaqueBackground)
            c2.getGraphics().setPaint(new HatchPaint(pattern, c2.getScale(), c2.mapColor(color), c2.getState().backgroundColor));
        else
            c2.getGraphics().setPaint(new HatchPaint(pattern, c2.getScale(), c2.mapColor(color)));
    }

    @Override
    public Object deepClone() {
        // A null color stays null; any other color is rebuilt from its four components.
        return new HatchBrush(this.pattern, this.color == null ? this.color : new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
