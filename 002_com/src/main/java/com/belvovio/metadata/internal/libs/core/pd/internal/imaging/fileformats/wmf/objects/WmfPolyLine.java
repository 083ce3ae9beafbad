/*
 * Holds a polyline as a declared point count and a point array. The count is never checked against
 * the array's length, and the array is stored and returned by reference.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public class WmfPolyLine extends WmfObject {
    private short numberOfPoint;
    private Point[] points;

    public short getNumberOfPoint() {
        return this.numberOfPoint;
    }

    public void setNumberOfPoint(short value) {
        this.numberOfPoint = value;
    }

    public Point[] getAPoints() {
        return this.points;
    }

    public void setAPoints(Point[] value) {
        this.points = value;
    }
}
