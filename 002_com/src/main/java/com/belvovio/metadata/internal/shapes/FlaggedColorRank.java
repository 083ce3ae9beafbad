/*
 * Adds a paint operation and a transparency flag to the rank-and-brightness ordering, with the
 * flag taking priority.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.Operation;

class FlaggedColorRank  extends ColorRank
{
    private Operation paint;
    private boolean transparent;

    FlaggedColorRank(Operation painting, int rank, DrawingColor color)
    {
        super(rank, color);
        paint = painting;
        transparent = false;
    }

    FlaggedColorRank(Operation painting, int rank, DrawingColor color, boolean transparent)
    {
        super(rank, color);
        paint = painting;
        this.transparent = transparent;
    }

    Operation getPaint()
    {
        return paint;
    }

    /**
     * A transparent item comes before an opaque one whatever their ranks; only when both flags
     * match does the inherited rank and brightness comparison decide.
     */
    boolean isBeforeWithFlag(FlaggedColorRank other)
    {
        if (other.transparent == false && transparent == true)
            return true;
        if (other.transparent == true && transparent == false)
            return false;
        return super.isBefore(other);
    }
}
