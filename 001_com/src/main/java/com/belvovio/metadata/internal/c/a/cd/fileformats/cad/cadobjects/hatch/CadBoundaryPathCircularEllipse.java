package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * Represents base boundary path ellipse object.
 */
public class CadBoundaryPathCircularEllipse implements ICadBoundaryPathEntity {
    private Point2D centerPoint = new Point2D();
    private Point2D majorEndPoint = new Point2D();
    private double axisRatio;
    private double startAngle;
    private double endAngle;
    private short counterclockwiseFlag;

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
     * Gets the major end point.
     *
     * @return The major end point.
     */
    public final Point2D getMajorEndPoint() {
        return majorEndPoint;
    }

    public final void setMajorEndPoint(Point2D value) {
        majorEndPoint = value;
    }


    /**
     * Gets the axis ratio.
     *
     * @return The axis ratio.
     */
    public final double getAxisRatio() {
        return axisRatio;
    }

    public final void setAxisRatio(double value) {
        axisRatio = value;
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
     * Gets the counterclockwise flag.
     *
     * @return The counterclockwise flag.
     */
    public final short getCounterclockwiseFlag() {
        return counterclockwiseFlag;
    }

    public final void setCounterclockwiseFlag(short value) {
        counterclockwiseFlag = value;
    }


    /**
     * Converts to a CAD base entity.
     *
     * @return The CadBaseEntity.
     */
    @Override
    public final CadEntityBase toCadBaseEntity() {
        // Each call builds a new ellipse. The center and major end point are lifted to z = 0, and
        // the ratio, angles and flag are copied unchanged.
        CadEllipse ellipse = CadEllipse.create();
        // Both points must be non-null here, because their setters accept null.
        ellipse.setCenterPoint(new Cad3DPoint(getCenterPoint().getX(), getCenterPoint().getY(), 0.0));
        ellipse.setMajorEndPoint(new Cad3DPoint(getMajorEndPoint().getX(), getMajorEndPoint().getY(), 0.0));
        ellipse.setAxisRatio(getAxisRatio());
        ellipse.setStartAngle(getStartAngle());
        ellipse.setEndAngle(getEndAngle());
        ellipse.setCounterclockwiseFlag(getCounterclockwiseFlag());
        return ellipse;
    }
}
