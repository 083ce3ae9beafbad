package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

/**
 * The EMR_ANGLEARC record defines a line segment and an arc. The line segment is drawn from the current position to the beginning of the arc.
 * The arc is drawn along the perimeter of a circle with the given radius and center.
 * The length of the arc is defined by the given start and sweep angles.
 */
public final class EmfAngleArc extends EmfDrawingRecordType
{
    /**
     * Owned instance; setCenter copies into it rather than keeping the caller's point.
     */
    private Point center = new Point();

    /**
     * Wraps an already read generic record; the fields start at zero until set.
     */
    public EmfAngleArc(EmfRecord record) {
        super(record);
    }

    /**
     * Creates an empty record of fixed type 41.
     */
    public EmfAngleArc() {
        super(41); // EMR_ANGLEARC
    }

    /**
     * @return A point Object that defines the logical coordinates of the center of the circle.
     */
    public Point getCenter() {
        return center;
    }

    /**
     * @param value A point Object that defines the logical coordinates of the center of the circle.
     */
    public void setCenter(Point value) {
        // Copies the fields, so later changes to the argument do not show up here; a null argument
        // throws.
        value.CloneTo(center);
    }


    private int radius;

    /**
     * @return The radius, in logical units, of the circle. {@link #radius} MUST be nonnegative
     */
    public int getRadius() {
        return radius;
    }

    /**
     * @param value The radius, in logical units, of the circle. {@link #radius} MUST be nonnegative
     */
    public void setRadius(int value) {
        // No check enforces the nonnegative rule; any int is stored as given.
        radius = value;
    }


    private float startAngle;

    /**
     * @return The start of the sweep angle, in degrees. The start angle is measured
     * counterclockwise from the x-axis of the circle.
     */
    public float getStartAngle() {
        return startAngle;
    }

    /**
     * @param value The start of the sweep angle, in degrees. The start angle is measured
     * counterclockwise from the x-axis of the circle.
     */
    public void setStartAngle(float value) {
        // Stored as a float in degrees with no normalisation, so values beyond 360 or below 0 stay
        // as they are.
        startAngle = value;
    }


    private float sweepAngle;

    /**
     * @return The sweep angle, in degrees, relative to the start angle.
     * The arc is drawn in a counterclockwise direction from the start angle by a distance of the sweep angle.
     */
    public float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * @param value The sweep angle, in degrees, relative to the start angle.
     * The arc is drawn in a counterclockwise direction from the start angle by a distance of the sweep angle.
     */
    public void setSweepAngle(float value) {
        sweepAngle = value;
    }
}
