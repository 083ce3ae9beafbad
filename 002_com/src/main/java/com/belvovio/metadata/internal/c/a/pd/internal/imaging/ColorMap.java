package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Defines a map for converting colors during rendering.
 */

public final class ColorMap {
    /**
     * Both colors start from the default Color value, so the getters never return null before a
     * setter runs.
     */
    private Color newColor = new Color();
    private Color oldColor = new Color();

    /**
     * Represents the original color to find on the device
     * context during rendering operations.
     */
    public Color getOldColor() {
        return this.oldColor;
    }

    /**
     * Copies the value into the existing field object, so the caller's color stays separate; a
     * null value throws.
     */
    public void setOldColor(Color value) {
        value.CloneTo(this.oldColor);
    }

    /**
     * Represents the new color with which to replace the
     * color represented by the OldColor property during rendering operations.
     */
    public Color getNewColor() {
        return this.newColor;
    }

    /**
     * Copies into the held object, as with the old color; a null value throws.
     */
    public void setNewColor(Color value) {
        value.CloneTo(this.newColor);
    }
}
