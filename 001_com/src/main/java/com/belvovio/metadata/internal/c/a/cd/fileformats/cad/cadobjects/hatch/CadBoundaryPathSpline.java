/*
 * Holds one spline edge of a hatch boundary and converts it into a CadSpline through
 * toCadBaseEntity. The knot, control-point, weight and fit-point lists each have a pair of
 * accessors for the internal List type and a pair that converts to and from java.util.List. Stored
 * counts sit beside the lists, and conversion relies on those counts, not the list sizes. The
 * start and end tangents use a (NaN, NaN) point to mean "absent", and their getters return null in
 * that case. During conversion, 2D points become 3D points with z = 0.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.internal.common.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Represents boundary path spline object.
 */
public class CadBoundaryPathSpline implements ICadBoundaryPathEntity {
    /**
     * Never reassigned after construction. setStartTangent calls CloneTo with this instance as the
     * argument instead of replacing the reference, so the field is never null.
     */
    private Point2D startTangent = new Point2D(Double.NaN, Double.NaN);

    private Point2D endTangent = new Point2D(Double.NaN, Double.NaN);
    private int degree;
    private short rational;
    private short periodirc;
    /**
     * Kept separately from knotValues. Nothing here checks that it matches the list size, and
     * toCadBaseEntity copies both unchanged.
     */
    private short knotsNumber;
    private List<Double> knotValues;
    /**
     * Sets the initial capacity of the converted list in toCadBaseEntity and decides whether
     * controlPoints is iterated at all.
     */
    private short controlPointsNumber;
    /**
     * May be null. toCadBaseEntity reads it only when controlPointsNumber is positive.
     */
    private List<Point2D> controlPoints;
    private List<Double> weightParams;
    private short fitPointsNumber;
    private List<Point2D> fitPoints;

    /**
     * Gets the degree.
     *
     * @return The degree.
     */
    public final int getDegree() {
        return degree;
    }

    public final void setDegree(int value) {
        degree = value;
    }


    /**
     * Gets the rational.
     *
     * @return The rational.
     */
    public final short getRational() {
        return rational;
    }

    public final void setRational(short value) {
        rational = value;
    }


    /**
     * Gets the periodirc.
     *
     * @return The periodirc.
     */
    public final short getPeriodirc() {
        return periodirc;
    }

    public final void setPeriodirc(short value) {
        periodirc = value;
    }


    /**
     * Gets the knots number.
     *
     * @return The knots number.
     */
    public final short getKnotsNumber() {
        return knotsNumber;
    }

    public final void setKnotsNumber(short value) {
        knotsNumber = value;
    }


    /**
     * Converts through List.toJava on every call. It is not a stored field.
     */
    public final java.util.List<Double> getKnotValues() {
        return List.toJava(getKnotValueList());
    }

    /**
     * Gets the list of knots values.
     *
     * @return The list of knots values.
     */
    public final List<Double> getKnotValueList() {
        return knotValues;
    }

    public final void setKnotValues(java.util.List<Double> value) {
        setKnotValueList(List.fromJava(value));
    }

    public final void setKnotValueList(List<Double> value) {
        knotValues = value;
    }


    /**
     * Gets the control points number.
     *
     * @return The control points number.
     */
    public final short getControlPointsNumber() {
        return controlPointsNumber;
    }

    public final void setControlPointsNumber(short value) {
        controlPointsNumber = value;
    }


    public final java.util.List<Point2D> getControlPoints() {
        return List.toJava(getControlPointList());
    }

    /**
     * Gets the control points.
     *
     * @return The control points.
     */
    public final List<Point2D> getControlPointList() {
        return controlPoints;
    }

    public final void setControlPoints(java.util.List<Point2D> value) {
        setControlPointList(List.fromJava(value));
    }

    public final void setControlPointList(List<Point2D> value) {
        controlPoints = value;
    }


    public final java.util.List<Double> getWeightParams() {
        return List.toJava(getWeightParamList());
    }

    /**
     * Gets the weight parameters.
     *
     * @return The weight parameters.
     */
    public final List<Double> getWeightParamList() {
        return weightParams;
    }

    public final void setWeightParams(java.util.List<Double> value) {
        setWeightParamList(List.fromJava(value));
    }

    public final void setWeightParamList(List<Double> value) {
        weightParams = value;
    }


    /**
     * Gets the fit points number.
     *
     * @return The fit points number.
     */
    public final short getFitPointsNumber() {
        return fitPointsNumber;
    }

    public final void setFitPointsNumber(short value) {
        fitPointsNumber = value;
    }


    public final java.util.List<Point2D> getFitPoints() {
        return List.toJava(getFitPointList());
    }

    /**
     * Gets the fit points.
     *
     * @return The fit points.
     */
    public final List<Point2D> getFitPointList() {
        return fitPoints;
    }

    public final void setFitPoints(java.util.List<Point2D> value) {
        setFitPointList(List.fromJava(value));
    }

    public final void setFitPointList(List<Point2D> value) {
        fitPoints = value;
    }


    /**
     * Gets the start tangent.
     *
     * @return The start tangent.
     */
    public final Point2D getStartTangent() {
        // Returns null only when both coordinates are NaN. A point with just one NaN coordinate is
        // returned as is.
        return DoubleUtils.isNaN(startTangent.getX()) && DoubleUtils.isNaN(startTangent.getY()) ? null : startTangent;
    }

    /**
     * A null argument resets the stored point to (NaN, NaN), so getStartTangent then returns null.
     */
    public final void setStartTangent(Point2D value) {
        (null == value ? new Point2D(Double.NaN, Double.NaN) : value).CloneTo(startTangent);
    }


    /**
     * Gets the end tangent.
     *
     * @return The end tangent.
     */
    public final Point2D getEndTangent() {
        return DoubleUtils.isNaN(endTangent.getX()) && DoubleUtils.isNaN(endTangent.getY()) ? null : endTangent;
    }

    public final void setEndTangent(Point2D value) {
        (null == value ? new Point2D(Double.NaN, Double.NaN) : value).CloneTo(endTangent);
    }

    /**
     * Converts to cad base entity.
     *
     * @return The CAD base entity.
     */
    @Override
    public final CadEntityBase toCadBaseEntity() {
        // The short count is widened to an int capacity. A zero count gives an empty list that is
        // still passed to the spline.
        List<Cad3DPoint> controlPointList = new List<Cad3DPoint>(getControlPointsNumber());

        // With a zero or negative count the list is never touched, even if it is null. With a
        // positive count it must be non-null.
        if (getControlPointsNumber() > 0) {
            Iterator iterator = getControlPointList().iterator();
            try {
                while (iterator.hasNext()) {
                    // Each element is cast to Point2D and lifted to 3D. Example: (2.5, -1.0)
                    // becomes (2.5, -1.0, 0.0).
                    Point2D point = (Point2D) iterator.next();
                    controlPointList.addItem(new Cad3DPoint(point.getX(), point.getY(), 0.0));
                }
            } finally {
                // Runs in finally, so the iterator is disposed even if a cast or addItem throws
                // partway through.
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Same count-driven handling as the control points, applied to the fit points.
        List<Cad3DPoint> fitPointList = new List<Cad3DPoint>(getFitPointsNumber());
        if (getFitPointsNumber() > 0) {
            Iterator iterator = getFitPointList().iterator();
            try {
                while (iterator.hasNext()) {
                    Point2D point = (Point2D) iterator.next();
                    fitPointList.addItem(new Cad3DPoint(point.getX(), point.getY(), 0.0));
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Scalars and counts are copied unchanged. The knot and weight lists are handed over as
        // the same references, while the control and fit points go in as the newly built 3D lists.
        CadSpline spline = new CadSpline();
        spline.setDegree(getDegree());
        spline.setRational(getRational());
        spline.setPeriodirc(getPeriodirc());
        spline.setKnotsNumber(getKnotsNumber());
        spline.setKnotValueList(getKnotValueList());
        spline.setControlPointsNumber(getControlPointsNumber());
        spline.setControlPointList(controlPointList);
        spline.setWeightParamList(getWeightParamList());
        spline.setFitPointsNumber(getFitPointsNumber());
        spline.setFitPointList(fitPointList);

        // A missing tangent becomes a default Cad3DPoint rather than null. A present tangent uses
        // the two-coordinate Cad3DPoint constructor, and its getter is called twice.
        spline.setStartTangent(getStartTangent() != null ? new Cad3DPoint(getStartTangent().getX(),
                getStartTangent().getY()) : new Cad3DPoint());
        spline.setEndTangent(
                getEndTangent() != null ? new Cad3DPoint(getEndTangent().getX(), getEndTangent().getY()) :
                        new Cad3DPoint());
        return spline;
    }
}
