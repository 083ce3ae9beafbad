/*
 * Carries an index, position, scale and style as read-only values. Nothing in the class assigns
 * them, so they stay 0 or null.
 */
package com.belvovio.metadata.internal.pdf.action2;

public class RenderInfo {
    private int index;
    private Thickness position;
    private float scale;
    private FontInfo style;

    public int getIndex() {
        return this.index;
    }

    public Thickness getPosition() {
        return this.position;
    }

    public float getScale() {
        return this.scale;
    }

    public FontInfo getStyle() {
        return this.style;
    }
}
