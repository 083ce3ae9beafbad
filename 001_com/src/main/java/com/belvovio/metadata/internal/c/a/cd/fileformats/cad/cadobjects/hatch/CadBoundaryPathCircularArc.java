package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * Represents base boundary pathCircular arc object.
 */
public class CadBoundaryPathCircularArc implements ICadBoundaryPathEntity {
    private Point2D centerPoint = new Point2D();
    private double radius;
    private double startAngle;
    private double endAngle;
    private short counterClockwize;

    /**
     * Gets the center point.
     *
     * @return The center point.
     */
    public final Point2D getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(Point2D value) {
        centerPoint = value;
    }


    /**
     * Gets the radius.
     *
     * @return The radius.
     */
    public final double getRadius() {
        return radius;
    }

    public final void setRadius(double value) {
        radius = value;
    }


    /**
     * Gets the start angle.
     *
     * @return The start angle.
     */
    public final double getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(double value) {
        startAngle = value;
    }


    /**
     * Gets the end angle.
     *
     * @return The end angle.
     */
    public final double getEndAngle() {
        return endAngle;
    }

    public final void setEndAngle(double value) {
        endAngle = value;
    }


    /**
     * Gets the counter clockwize flag.
     *
     * @return The counter clockwize flag.
     */
    public final short getCounterClockwize() {
        return counterClockwize;
    }

    public final void setCounterClockwize(short value) {
        counterClockwize = value;
    }


    /**
     * Converts to a CAD base entity.
     *
     * @return The CAD base entity.
     */
    @Override
    public final CadEntityBase toCadBaseEntity() {
        // Each call builds a new arc. The 2D center is lifted to z = 0, and the radius, angles and
        // flag are copied unchanged, with no unit conversion.
        CadArc arc = CadArc.create();
        // The center point must be non-null here, because the setter accepts null.
        arc.setCenterPoint(new Cad3DPoint(getCenterPoint().getX(), getCenterPoint().getY(), 0.0));
        arc.setRadius(getRadius());
        arc.setStartAngle(getStartAngle());
        arc.setEndAngle(getEndAngle());
        arc.setCounterClockwize(getCounterClockwize());
        return arc;
    }
}
