/*
 * Holds one output stroke: either a polyline with a closed flag, fixed at construction, or a text
 * shape and pixel width, set later. A text stroke has null points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;

public class StrokeSegment {
    private final boolean closed;
    private final Point3D2[] points;
    private TextShape brush;
    private float width;

    public final boolean isClosed() {
        return this.closed;
    }
    
    public final Point3D2[] getPoints() {
        return this.points;
    }

    public final TextShape getBrush() {
        return this.brush;
    }
    
    public final void setBrush(TextShape value) {
        this.brush = value;
    }
    
    public final float getWidth() {
        return this.width;
    }
    
    public final void setWidth(float value) {
        this.width = value;
    }

    /**
     * The array is stored as given, without copying, so later changes to it show through
     * getPoints.
     */
    public StrokeSegment(Point3D2[] bezierPoints, boolean closed) {
        this.points = bezierPoints;
        this.closed = closed;
    }
}
