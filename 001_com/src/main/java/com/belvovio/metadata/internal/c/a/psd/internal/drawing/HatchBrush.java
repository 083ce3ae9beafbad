/*
 * A brush of type 1 that holds a hatch style code and two colors, which Brush.toString formats for
 * type 1.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;

public class HatchBrush extends Brush {
    /**
     * The colors go through the setters, so their null checks also apply during construction. The
     * hatch style is stored without validation.
     */
    public HatchBrush(int hatchStyle, Color2 foregroundColor, Color2 backgroundColor) {
        super(1);
        this.hatchStyle = hatchStyle;
        setForegroundColor(foregroundColor);
        setBackgroundColor(backgroundColor);
    }

    private int hatchStyle;

    public int getHatchStyle() {
        return hatchStyle;
    }

    private Color2 foregroundColor;

    public Color2 getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Rejects null, so getForegroundColor never returns null once construction succeeds;
     * setBackgroundColor applies the same rule.
     */
    public void setForegroundColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException2("value");

        foregroundColor = value;
    }

    private Color2 backgroundColor;

    public Color2 getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException2("value");

        backgroundColor = value;
    }
}
