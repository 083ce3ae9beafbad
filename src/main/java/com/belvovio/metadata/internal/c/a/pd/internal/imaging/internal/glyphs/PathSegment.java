/*
 * Records one step of a GlyphPath: the pixel delta of the move, the absolute pen position after
 * it, and whether the step is a curve or closes the contour. Only the selection flag can change
 * after construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

/**
 * A path segment.
 */
public class PathSegment {
    private final int deltaX;
    private final int deltaY;
    private final int absoluteX;
    private final int absoluteY;
    private final boolean isCurve;
    private final boolean isClosed;
    /**
     * Mutable flag with no effect on the geometry; it starts as false.
     */
    private boolean selected;

    /**
     * x and y are the deltas, and absoluteX and absoluteY are the pen position after applying
     * them, as GlyphPath.addSegment passes them.
     */
    public PathSegment(int x, int y, int absoluteX, int absoluteY, boolean isCurve, boolean isClosed) {
        this.deltaX = x;
        this.deltaY = y;
        this.absoluteX = absoluteX;
        this.absoluteY = absoluteY;
        this.isCurve = isCurve;
        this.isClosed = isClosed;
    }

    /**
     * Gets the x.
     * 
     * @return The x.
     */
    public final int getDeltaX() {
        return deltaX;
    }

    /**
     * Gets the y.
     * 
     * @return The y.
     */
    public final int getDeltaY() {
        return deltaY;
    }

    /**
     * X decart.
     * 
     * @return The int.
     */
    public final int getX() {
        // Returns the absolute position, not the delta; getDeltaX gives the relative move.
        return absoluteX;
    }

    /**
     * Gets the y.
     * 
     * @return The int.
     */
    public final int getY() {
        return absoluteY;
    }

    /**
     * 
     * @return if set to <c>true</c> [is curve].
     */
    public final boolean isCurveSegment() {
        return isCurve;
    }

    /**
     * 
     * @return if set to <c>true</c> [is closed].
     */
    public final boolean isClosedSegment() {
        return isClosed;
    }

    /**
     * Gets a value indicating whether this  is selected.
     * 
     * @return The boolean.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * 
     * @param value The selected.
     */
    public final void setSelected(boolean value) {
        selected = value;
    }
}
