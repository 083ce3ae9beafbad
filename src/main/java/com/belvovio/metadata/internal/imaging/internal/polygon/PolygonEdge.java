/*
 * Holds one candidate join between two paths: its distance, the two path indices and a point index
 * inside each path. buildDistanceEdges creates one per path pair and stores it in both paths'
 * arrays, and relinkEdge later rewrites the distance and point indices as paths merge.
 */
package com.belvovio.metadata.internal.imaging.internal.polygon;

public class PolygonEdge {
    private double distance;
    private int startIndex;
    /**
     * startNeighbor and endNeighbor are point positions within the start and end paths, not path
     * indices.
     */
    private int startNeighbor;
    private int endIndex;
    private int endNeighbor;

    public final double getDistance() {
        return this.distance;
    }

    public final void setDistance(double value) {
        this.distance = value;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final void setStartIndex(int value) {
        this.startIndex = value;
    }

    public final int getStartNeighbor() {
        return this.startNeighbor;
    }

    public final void setStartNeighbor(int value) {
        this.startNeighbor = value;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final void setEndIndex(int value) {
        this.endIndex = value;
    }

    public final int getEndNeighbor() {
        return this.endNeighbor;
    }

    public final void setEndNeighbor(int value) {
        this.endNeighbor = value;
    }

    public PolygonEdge(double distance, int startIndex, int startNeighbor, int endIndex, int endNeighbor) {
        this.distance = distance;
        this.startIndex = startIndex;
        this.startNeighbor = startNeighbor;
        this.endIndex = endIndex;
        this.endNeighbor = endNeighbor;
    }
}
