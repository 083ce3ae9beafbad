/*
 * Mutable holder for the outcome of a path conversion: an item list, fill and stroke StrokePath
 * values, and start, end and two control points. Nothing is set at construction, so every getter
 * returns null until its setter runs; PathConverter's closed-path route stores a path and leaves
 * the end point and second control point null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;

public class ShapeResult {

    private PathItemList path;
    private StrokePath fillBrush;
    private StrokePath strokeBrush;
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private FloatPoint controlPoint1;
    private FloatPoint controlPoint2;

    public PathItemList getPath() {
        return this.path;
    }

    /**
     * Stores the reference as given, so later changes to that PathItemList show through getPath.
     */
    public void setPath(final PathItemList path) {
        this.path = path;
    }

    public FloatPoint getStartPoint() {
        return this.startPoint;
    }

    /**
     * Points are stored by reference too; changing a FloatPoint after setting it changes this
     * result.
     */
    public void setStartPoint(final FloatPoint startPoint) {
        this.startPoint = startPoint;
    }

    public FloatPoint getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(final FloatPoint endPoint) {
        this.endPoint = endPoint;
    }

    public FloatPoint getControlPoint1() {
        return this.controlPoint1;
    }

    public void setControlPoint1(final FloatPoint controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public FloatPoint getControlPoint2() {
        return this.controlPoint2;
    }

    public void setControlPoint2(final FloatPoint controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public StrokePath getFillBrush() {
        return this.fillBrush;
    }

    public void setFillBrush(final StrokePath fillBrush) {
        this.fillBrush = fillBrush;
    }

    public StrokePath getStrokeBrush() {
        return this.strokeBrush;
    }

    public void setStrokeBrush(final StrokePath strokeBrush) {
        this.strokeBrush = strokeBrush;
    }
}
