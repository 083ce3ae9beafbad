/*
 * A solid-colour canvas brush: the constructor parses the style once through parseColor, keeping
 * both the original text and the resulting Color2, and createBrush hands out a fresh paint built
 * from that colour.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;

public class CanvasColorStyle extends CanvasColorParser implements CanvasBrush
{
    private String color;
    private Color2 colorValue = new Color2();

    public CanvasColorStyle(HTMLElement fontCanvas, String fillStyle)
    {
        color = fillStyle;
        // Parsing here means an invalid style throws ArgumentException from the constructor.
        parseColor(fillStyle, fontCanvas).copyTo(colorValue);
    }

    public String getColor()
    {
        return color;
    }

    @Override
    public AbstractPaint createBrush()
    {
        // A copy is passed so the paint cannot alter the stored colour.
        return new ColorSource(colorValue.copy());
    }

    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public Matrix2 getTransform() { return new Matrix2(); }

    /**
     * The value is discarded; getTransform always returns a new Matrix2.
     */
    @Override
    public void setTransform(Matrix2 value)
    {

    }
}
