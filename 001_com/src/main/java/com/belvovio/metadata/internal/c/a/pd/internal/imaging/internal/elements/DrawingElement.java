package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.PendingItem;

public abstract class DrawingElement implements PendingItem {
    /**
     * Location, size and margin are private copies; the setters copy values in, so callers'
     * objects are never aliased.
     */
    private FloatPoint location = FloatPoint.Zero.copy();
    private SizeF2 size = SizeF2.EMPTY.copy();
    private Margin2 margin = new Margin2();

    /**
     * Gets the location.
     *
     * @return The location.
     */
    public FloatPoint getLocation() {
        // Returns the live object; mutating it moves the element without going through the
        // setters.
        return location;
    }

    /**
     * Copies the specified value into the location.
     *
     * @param value The new location.
     */
    public void assignLocation(FloatPoint value) {
        value.copyTo(location);
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public SizeF2 getSize() {
        return size;
    }

    /**
     * Gets the margin.
     *
     * @return The margin.
     */
    public Margin2 getMargin() {
        return margin;
    }

    /**
     * Copies the specified value into the margin.
     *
     * @param value The new margin.
     */
    public void setMargin(Margin2 value) {
        value.copyTo(margin);
    }

    /**
     * Gets the bounds.
     *
     * @return Elements bounds on grid.
     */
    public RectangleF2 getBounds() {
        // Left and right change X and width, top and bottom
        // change Y and height. With location (10,20), size 100x50 and all margins 5, bounds are
        // (15,25,90,40).
        return new RectangleF2(
                getLocation().getX() + margin.getLeft(),
                getLocation().getY() + margin.getTop(),
                getSize().getWidth() - margin.getLeft() - margin.getRight(),
                getSize().getHeight() - margin.getTop() - margin.getBottom());
    }

    /**
     * Sets the location.
     *
     * @param location The location.
     */
    public void setLocation(FloatPoint location) {
        location.copyTo(this.location);
    }

    /**
     * Moves the element to specified location.
     *
     * @param x X
     * @param y Y
     */
    public void moveTo(float x, float y) {
        this.setLocation(new FloatPoint(x, y));
    }

    /**
     * Moves the element on the Y-axis.
     *
     * @param dy Offset distance on Y-axis.
     */
    public void shiftY(float dy) {
        // Builds a new point and copies it in, so the instance returned by getLocation is updated
        // in place.
        this.moveTo(this.getLocation().getX(), this.getLocation().getY() + dy);
    }

    /**
     * Moves the element on the X-axis.
     *
     * @param dx Offset distance on X-axis.
     */
    public void shiftX(float dx) {
        this.moveTo(this.getLocation().getX() + dx, this.getLocation().getY());
    }

    /**
     * Gets the paths (single image elements or paths to draw).
     *
     * @return Paths.
     */
    public abstract DxfDocument[] getPaths();

    /**
     * Places this element on the specified page.
     *
     * @param page     The page.
     * @param location The location.
     */
    public void placeOn(ApsPage page, FloatPoint location) {
        // The location must be set before getPaths, because raster elements capture their position
        // on first use.
        this.setLocation(location.copy());
        page.addElements(this.getPaths());
    }

    /**
     * Places this element on the specified page.
     *
     * @param page The page.
     * @param x    The x parameter.
     * @param y    The y parameter.
     */
    public void placeAt(ApsPage page, float x, float y) {
        placeOn(page, new FloatPoint(x, y));
    }
}
