/*
 * Holds several polygons as a polygon count, an array of point counts with one entry per polygon,
 * and a jagged point array with one row per polygon. The three fields are set independently,
 * nothing checks that they agree, and both arrays are stored and returned by reference.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public class WmfPolyPolygon extends WmfObject {
    private int numberOfPolygons;
    private int[] pointsPerPolygon;
    private Point[][] points;

    public int getNumberOfPolygons() {
        return this.numberOfPolygons;
    }

    public void setNumberOfPolygons(int value) {
        this.numberOfPolygons = value;
    }

    public int[] getAPointsPerPolygon() {
        return this.pointsPerPolygon;
    }

    public void setAPointsPerPolygon(int[] value) {
        this.pointsPerPolygon = value;
    }

    public Point[][] getAPoints() {
        return this.points;
    }

    public void setAPoints(Point[][] value) {
        this.points = value;
    }
}
