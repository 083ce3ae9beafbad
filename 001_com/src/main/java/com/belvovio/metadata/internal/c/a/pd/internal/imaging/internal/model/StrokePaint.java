/*
 * Paint source that, on each apply, installs a new ColorRampPaint starting at the pen color
 * converted for the device and scaled by the renderer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering.GraphicsRenderer;

import java.awt.Color;

public final class StrokePaint extends TypeCast {

    private int mode;
    private Color color;

    public StrokePaint(int mode, Color color) {
        this.mode = mode;
        this.color = color;
    }

    @Override
    public void apply(GraphicsRenderer renderer) {
        // With an end color in the renderer state, the ramp ends at that color without converting
        // it; otherwise the ramp ends in transparent black.
        if(renderer.getState().hasEndColor)
            renderer.getGraphics().setPaint(new ColorRampPaint(
                    mode,
                    renderer.getScale(),
                    renderer.toDeviceColor(color),
                    renderer.getState().endColor
                    ));
        else
            renderer.getGraphics().setPaint(new ColorRampPaint(mode, renderer.getScale(), renderer.toDeviceColor(color)));
    }

    @Override
    public Object deepClone() {
        // A null color stays null; otherwise the copy gets its own Color.
        return new StrokePaint(mode, color == null ? color : new Color(color.getRed(), color.getGreen(), color.getBlue(),color.getAlpha()));
    }
}
