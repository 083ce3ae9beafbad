/*
 * Holds a polygon as a declared 16-bit point count and a point array, kept side by side with no
 * check that they match. The array is stored and returned by reference.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public class WmfPolygon extends WmfObject {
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
