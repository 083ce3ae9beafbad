package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * A PathIterator that walks the paths of all rectangles in a ClipRegion in turn.
 *
 */
final public class CompoundPathIterator
        implements java.awt.geom.PathIterator {
    /**
     * Walks the rectangles of a ClipRegion one after another as one path, using the NON_ZERO
     * winding rule.
     */
    private ClipRegion shapes;
    private AffineTransform transform;
    private int index;
    private PathIterator current;

    /**
     * Constructor.
     */
    public CompoundPathIterator(ClipRegion shapes, AffineTransform xform) {
        this.shapes = shapes;
        this.transform = xform;
        // The index starts at 0. With no rectangles, current stays null and isDone reports true
        // immediately.
        if (index < this.shapes.rectangles.length) {
            this.current = this.shapes.rectangles[index].getPathIterator(transform);
        }
    }

    /**
     * Returns the winding rule for determining the interior of the path.
     *
     * @see PathIterator#WIND_EVEN_ODD
     * @see PathIterator#WIND_NON_ZERO
     */
    public int getWindingRule() {
        return java.awt.geom.PathIterator.WIND_NON_ZERO;
    }

    /**
     * Return true if all iteration has been done
     */
    public boolean isDone() {
        if (index >= shapes.rectangles.length) {
            return true;
        }
        if (!current.isDone()) {
            return false;
        }
        // When the current rectangle is finished, the walk is done only if it was the last one.
        if (index + 1 >= shapes.rectangles.length) {
            return true;
        }
        return false;
    }

    /**
     * Move the pathIterator to the next segment
     */
    public void next() {
        if (index >= shapes.rectangles.length) {
            return;
        }
        // Once one rectangle's path ends, iteration moves on to the next rectangle's path under
        // the same transform.
        current.next();
        if (current.isDone()) {
            index++;
            if (index < shapes.rectangles.length) {
                current = shapes.rectangles[index].getPathIterator(transform);
            }
        }
    }

    /**
     * Get the current segment and coordinates of this pathIterator
     */
    public int currentSegment(float[] coords) {
        // Callers must check isDone first. Without that, current may be null when there are no
        // rectangles.
        return current.currentSegment(coords);
    }

    /**
     * Get the current segment and coordinates of this pathIterator
     *
     */
    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }

}
