/*
 * Holds a hatch style number plus a foreground and a background Color2 for a Brush2. Null colors
 * are refused with ArgumentNullException3 both at construction and on later changes, because the
 * constructor assigns through the same setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

/**
 * Defines a rectangular brush with a hatch style, a foreground color, and a background color.
 */
public class HatchBrush extends Brush2 {
    /**
     * Stored as given; no range check is made on the style number.
     */
    private int hatchStyle;
    private Color2 foreColor;
    private Color2 backColor;

    /**
     * The setters run in this order, so a null foreColor throws before backColor is ever checked.
     */
    public HatchBrush(int hatchStyle, Color2 foreColor, Color2 backColor) {
        super(1);
        setHatchStyle(hatchStyle);
        setForeColor(foreColor);
        setBackColor(backColor);
    }

    public int getHatchStyle() {
        return hatchStyle;
    }

    public void setHatchStyle(int value) {
        this.hatchStyle = value;
    }

    public Color2 getForeColor() {
        return foreColor;
    }

    public void setForeColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException3("value");

        this.foreColor = value;
    }

    public Color2 getBackColor() {
        return backColor;
    }

    public void setBackColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException3("value");

        this.backColor = value;
    }
}
