/*
 * Brush that installs a fresh BlobFunction hatch paint on every apply, so the paint follows the
 * context's current scale, adjusted color and background state.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.rendering.RenderContext2;

import java.awt.Color;

/**
 * Hatch style brush.
 * 
 */
public final class HatchBrush extends LayoutBase {
    
    /** Style */
    private int style;
    
    /** Color */
    private java.awt.Color color;

    /**
     * Initializes a new instance of the HatchBrush class.
     * @param style the int
     * @param color the Color
     */
    public HatchBrush(int style, Color color) {
        super();
        this.style = style;
        this.color = color;
    }

    @Override
    public void apply(RenderContext2 context) {
        // With an opaque background the state's background color fills between the hatch lines;
        // otherwise the three-argument constructor leaves them transparent.
        if (context.getState().opaqueBackground)
        {
            context.getGraphics().setPaint(new BlobFunction(style, context.getScale(), context.adjustColor(color), context.getState().backgroundColor));
        }
        else
        {
            context.getGraphics().setPaint(new BlobFunction(style, context.getScale(), context.adjustColor(color)));
        }
    }

    @Override
    public Object deepClone() {
        // A null color is passed on unchanged; any other is rebuilt channel by channel.
        return new HatchBrush(
                style,
                color == null ? color : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
