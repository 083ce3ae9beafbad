/*
 * Pairs a ColorValue named position with a float width. Only the width can change after
 * construction.
 */
package com.belvovio.metadata.internal.pdf.content;

public class PositionedWidth {
    private ColorValue position;
    private float width;

    public PositionedWidth(ColorValue position, float width) {
        this.position = ColorValue.ZERO;

        this.position = position;
        this.width = width;
    }

    public ColorValue getPosition() {
        return this.position;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }
}
