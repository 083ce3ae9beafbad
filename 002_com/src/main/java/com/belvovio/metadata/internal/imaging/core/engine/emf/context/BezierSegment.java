/*
 * Holds one cubic Bezier segment as a start point, two control points and an end point. The
 * three-point constructor turns a quadratic curve into a cubic one by placing each cubic control
 * two thirds of the way from an end point toward the single control. The no-argument constructor
 * leaves all four points null until the setters fill them.
 */
package com.belvovio.metadata.internal.imaging.core.engine.emf.context;

import com.belvovio.metadata.internal.drawing.PathPoint;

public class BezierSegment {

    private PathPoint start;
    private PathPoint control1;
    private PathPoint control2;
    private PathPoint end;

    public BezierSegment(PathPoint start, PathPoint control, PathPoint end) {
        this.start = start;
        control1 = new PathPoint(controlPoint(start.getX(), control.getX()), controlPoint(start.getY(), control.getY()));
        control2 = new PathPoint(controlPoint(end.getX(), control.getX()), controlPoint(end.getY(), control.getY()));
        this.end = end;
    }

    public BezierSegment() {
    }

    // Turns a quadratic control point into the matching cubic one.
    private static float controlPoint(float value1, float value2) {
        // Example: a start x of 0 and a control x of 3 give (0 + 6) / 3 = 2, two thirds of the way
        // to the control. The arithmetic is float, so results that are thirds are rounded.
        return (value1 + (2 * value2)) / 3;
    }

    public PathPoint getStart() {
        return start;
    }

    public void setStart(PathPoint start) {
        this.start = start;
    }

    public PathPoint getControl1() {
        return control1;
    }

    public void setControl1(PathPoint control1) {
        this.control1 = control1;
    }

    public PathPoint getControl2() {
        return control2;
    }

    public void setControl2(PathPoint control2) {
        this.control2 = control2;
    }

    public PathPoint getEnd() {
        return end;
    }

    public void setEnd(PathPoint end) {
        this.end = end;
    }
}
