/*
 * Holds the outcome of PathBuilder: a PathData plus optional endpoints, control points and
 * LineDecoration values, each with a getter and a setter and no checks.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineDecoration;

public class ShapeResult {
    /**
     * Stored by reference; the curve route in PathBuilder sets only this field, so the others can
     * be null when it returns.
     */
    private PathData path;
    private LineDecoration startSegment;
    private LineDecoration endSegment;
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private FloatPoint controlPoint1;
    private FloatPoint controlPoint2;

    public PathData getPath() {
        return path;
    }

    public void setPath(PathData path) {
        this.path = path;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint startPoint) {
        this.startPoint = startPoint;
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint endPoint) {
        this.endPoint = endPoint;
    }

    public FloatPoint getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(FloatPoint controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public FloatPoint getControlPoint2() {
        return controlPoint2;
    }

    /**
     * Accepts null, which PathBuilder.buildFlattened passes for this field and for the end point.
     */
    public void setControlPoint2(FloatPoint controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public LineDecoration getStartSegment() {
        return startSegment;
    }

    public void setStartSegment(LineDecoration startSegment) {
        this.startSegment = startSegment;
    }

    public LineDecoration getEndSegment() {
        return endSegment;
    }

    public void setEndSegment(LineDecoration endSegment) {
        this.endSegment = endSegment;
    }
}
