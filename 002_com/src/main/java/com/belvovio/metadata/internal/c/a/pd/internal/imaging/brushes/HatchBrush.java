package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Represents a rectangular brush with a hatch style, a foreground color, and a background color.  
 */
@SerializableAttribute()
public final class HatchBrush extends Brush {
    private Color foregroundColor = new Color();
    /**
     * Gets the hatch brush foreground color.
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }
    /**
     * Sets the hatch brush foreground color.
     * @param value The value to set.
     */
    public void setForegroundColor(Color value) {
        // The value is copied into the existing field rather than stored, so the caller's Color
        // can change later without affecting this brush; a null value throws.
        value.CloneTo(foregroundColor);
    }

    private Color backgroundColor = new Color();
    /**
     * Gets the hatch brush background color.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    /**
     * Sets the hatch brush background color.
     * @param value The value to set.
     */
    public void setBackgroundColor(Color value) {
        // Copied into the field like the foreground color; the getters return the internal
        // instance itself.
        value.CloneTo(backgroundColor);
    }

    private int hatchStyle;
    /**
     * Gets the hatch brush hatch style.
     */
    public int getHatchStyle() {
        return hatchStyle;
    }
    /**
     * Sets the hatch brush hatch style.
     * @param value The value to set.
     */
    public void setHatchStyle(int value) {
        // Stored as given with no range check against known hatch styles.
        this.hatchStyle = value;
    }
}
