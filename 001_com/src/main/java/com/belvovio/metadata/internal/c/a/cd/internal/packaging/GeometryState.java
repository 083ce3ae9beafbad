/*
 * Mutable holder for an integer start point, a closed flag and a CategoryFunction; the
 * CategoryFunction is created with each instance and has no setter, so callers change it in place
 * through getMatrix.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

public class GeometryState {
    private int startX;
    private int startY;
    private boolean closed;
    private CategoryFunction matrix = new CategoryFunction();

    public int getStartX() {
        return startX;
    }

    public void setStartX(final int value) {
        startX = value;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(final int value) {
        startY = value;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(final boolean value) {
        closed = value;
    }

    public CategoryFunction getMatrix() {
        return matrix;
    }
}
