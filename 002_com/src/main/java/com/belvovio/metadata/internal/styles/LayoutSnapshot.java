/*
 * Holds a position rectangle with an associated shape item and a validity flag. Setting the
 * position, including in the constructor, marks the snapshot valid, and only a subclass can clear
 * the protected flag. copy makes a shallow Object.clone copy, so the rectangle and shape item
 * references are shared with the original.
 */
package com.belvovio.metadata.internal.styles;

class LayoutSnapshot implements Cloneable {
    private com.belvovio.metadata.internal.styles.internal.ShapeItem state;
    private com.belvovio.metadata.internal.styles.internal.RectF position;
    protected boolean valid;

    protected LayoutSnapshot(com.belvovio.metadata.internal.styles.internal.RectF position,
            com.belvovio.metadata.internal.styles.internal.ShapeItem state) {
        setPosition(position);
        this.state = state;
    }

    final com.belvovio.metadata.internal.styles.internal.RectF getPosition() {
        return position;
    }

    final void setPosition(com.belvovio.metadata.internal.styles.internal.RectF position) {
        valid = true;
        this.position = position;
    }

    final boolean isValid() {
        return valid;
    }

    final com.belvovio.metadata.internal.styles.internal.ShapeItem getState() {
        return state;
    }

    final LayoutSnapshot copy() {
        return (LayoutSnapshot) memberwiseClone();
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
