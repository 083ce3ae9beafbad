/*
 * Holds a bounding rectangle and a list of points for one region. Bounds pass through
 * Rectangle2.Clone on both get and set, while the points list is stored and returned as the same
 * object. Width and height are read from the bounds.
 */
package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.GenericList;

public class Region {
    private Rectangle2 bounds;
    /**
     * The points of the region.
     */
    private GenericList<Point2> points;

    /**
     * Starts with empty bounds and an empty point list, so getPointCount returns 0.
     */
    public Region() {
        this.bounds = new Rectangle2();
        this.setBounds(Rectangle2.getEmpty());
        this.points = new GenericList<Point2>();
    }

    /**
     * Returns the bounding rectangle of the region.
     */
    public final Rectangle2 getBounds() {
        return this.bounds.Clone();
    }

    public final void setBounds(Rectangle2 value) {
        this.bounds = value.Clone();
    }

    public final GenericList<Point2> getPoints() {
        return points;
    }

    public final void setPoints(GenericList<Point2> value) {
        points = value;
    }

    /**
     * Width of the region in pixels.
     */
    public final int getWidth() {
        // Goes through getBounds, so each call clones the rectangle again.
        return this.getBounds().getWidth();
    }

    /**
     * Height of the region in pixels.
     */
    public final int getHeight() {
        return this.getBounds().getHeight();
    }

    public final int getPointCount() {
        return this.points.size();
    }
}
