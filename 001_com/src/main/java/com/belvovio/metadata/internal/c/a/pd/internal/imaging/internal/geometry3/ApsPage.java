package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

/**
 * Represents a page shape.
 */
@ApiAttribute
public class ApsPage extends GroupShape {

    /**
     * Holds a private copy; the constructor and setter copy into it instead of keeping the
     * caller's object.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2 location = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2.EMPTY.copy();

    private int pageIndex = 0;
    private static final int initialIndex = 0;

    private boolean selected = false;

    /**
     * Constructor
     */
    public ApsPage(float x, float y) {
        // A page built from coordinates always gets index 0.
        this(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2(x, y), initialIndex);
    }

    public ApsPage(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2 size, int index) {
        size.copyTo(location);
        pageIndex = index;
    }

    /**
     * Gets location of the page (World coordinates).
     *
     * @return Page location
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2 getLocation() {
        return location;
    }

    public void setLocation(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2 location)
    {
        // Copies values so later changes to the argument do not move the page.
        location.copyTo(this.location);
    }

    /**
     * Gets x coordinate of the page (World).
     *
     * @return X coordinate of the page in points
     */
    public float getX() {
        return location.getWidth();
    }

    /**
     * Gets y coordinate of the page (World).
     *
     * @return Y coordinate of the page in points
     */
    public float getY() {
        return location.getHeight();
    }

    /**
     * Gets x coordinate in rounded pixels
     *
     * @return x coordinate
     */
    public int getRoundedX() {
        // Location is in points; conversion rounds to whole pixels.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter.pointsToRoundedPixels(getX());
    }

    /**
     * Gets y coordinate in rounded pixels
     *
     * @return y coordinate
     */
    public int getRoundedY() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter.pointsToRoundedPixels(getY());
    }

    /**
     * Gets page index
     *
     * @return Page index starting with 0
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Gets select status.
     *
     * @return {@code true} is page selected; otherwise, {@code false}
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     {@inheritdoc}
     */
    @Override
    public void accept(ShapeVisitor z) {
        // Invisible pages and their children are skipped entirely.
        if (this.isVisible()) {
            z.visitConnector(this);
            // On abort the end callback still runs before the exception propagates, keeping
            // visitor begin and end calls paired.
            try {
                super.accept(z);
            } catch (AbortException abortExc) {
                z.endVisitConnector(this);
                throw abortExc;
            }

            z.endVisitConnector(this);
        }
    }

    /**
     {@inheritdoc}
     */
    @Override
    public String toString() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.format("ApsPage Size = \"{0}\"", new Object[]{location});
    }
}
