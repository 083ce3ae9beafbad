/*
 * Mutable holder for a converted path plus optional start, control and end points and two
 * transforms. Every field starts null, and the setters store the reference they are given without
 * any checks.
 */
package com.belvovio.metadata.internal.elements.internal.path;

import com.belvovio.metadata.internal.elements.internal.primitives.PointF2;
import com.belvovio.metadata.internal.elements.internal.shapes.Transform;

public class PathData {
    private Path2 path;
    /**
     * Which of these are set depends on the producer: PathConverter's closed-shape route sets only
     * the path and leaves the point fields null, so readers must allow for null here.
     */
    private PointF2 startPoint;
    private PointF2 controlPoint1;
    private PointF2 controlPoint2;
    private PointF2 endPoint;
    private Transform transform;
    private Transform matrix;

    public PathData() {
    }

    public Path2 getPath() {
        return path;
    }

    public void setPath(Path2 path) {
        this.path = path;
    }

    public PointF2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF2 startPoint) {
        this.startPoint = startPoint;
    }

    public PointF2 getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(PointF2 controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public PointF2 getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(PointF2 controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF2 endPoint) {
        this.endPoint = endPoint;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public Transform getMatrix() {
        return matrix;
    }

    public void setMatrix(Transform matrix) {
        this.matrix = matrix;
    }
}
