/*
 * Holds the outcome of a path conversion: the segment list plus optional start, end, control and
 * closing points and two OutlineSpan values. Every field starts null, and setters store the given
 * reference without copying, so a null means the value was never set or was set to null.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.shapes.OutlineSpan;

public class PathResult {

    private PathItemList path;
    private OutlineSpan tangentStart;
    private OutlineSpan tangentEnd;
    private PointF2 startPoint;
    private PointF2 endPoint;
    private PointF2 controlPoint;
    private PointF2 closingPoint;

    /**
     * No defaults are set; PathConverter's closed-path branch fills only the path and sets the end
     * and closing points to null explicitly.
     */
    public PathResult() {


    }

    public PathItemList getPath() {
        return path;
    }

    public void setPath(PathItemList path) {
        this.path = path;
    }

    public PointF2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF2 start) {
        this.startPoint = start;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF2 end) {
        this.endPoint = end;
    }

    public PointF2 getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(PointF2 control) {
        this.controlPoint = control;
    }

    public PointF2 getClosingPoint() {
        return closingPoint;
    }

    public void setClosingPoint(PointF2 closing) {
        this.closingPoint = closing;
    }

    public OutlineSpan getTangentStart() {
        return tangentStart;
    }

    public void setTangentStart(OutlineSpan tangentStart) {
        this.tangentStart = tangentStart;
    }

    public OutlineSpan getTangentEnd() {
        return tangentEnd;
    }

    public void setTangentEnd(OutlineSpan tangentEnd) {
        this.tangentEnd = tangentEnd;
    }
}
