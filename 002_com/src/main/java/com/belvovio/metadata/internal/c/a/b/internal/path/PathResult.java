/*
 * Carries the outcome of a path conversion: the PathData plus fill and stroke paths and start,
 * control and last points, each held through plain getters and setters without checks or copies.
 */
package com.belvovio.metadata.internal.c.a.b.internal.path;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.pattern.FillStrokePath;

public class PathResult {
    /**
     * PathConverter's curve branch sets only this path on a new result, so the other fields stay
     * null.
     */
    private PathData path;

    private FillStrokePath fill;

    private FillStrokePath stroke;

    /**
     * Points are held by reference, so a caller changing a returned PointF changes the stored one.
     */
    private PointF startPoint;

    private PointF controlPoint1;

    private PointF controlPoint2;

    private PointF lastPoint;


    public PathData getPath() {
        return path;
    }

    public void setPath(PathData path) {
        this.path = path;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public PointF getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(PointF controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public PointF getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(PointF controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public PointF getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(PointF lastPoint) {
        this.lastPoint = lastPoint;
    }

    public FillStrokePath getFill() {
        return fill;
    }

    public void setFill(FillStrokePath fill) {
        this.fill = fill;
    }

    public FillStrokePath getStroke() {
        return stroke;
    }

    public void setStroke(FillStrokePath stroke) {
        this.stroke = stroke;
    }
}
