/*
 * Records a bridge between two rings of a group: each ring's position in the group list, a vertex
 * index in each ring's point list, and the distance between those vertices. computeConnectingEdges
 * creates one edge per ring pair and stores the same object in both rings' edges arrays and in the
 * edge list. As a result, the in-place changes relinkEdge makes are seen through all of these
 * references.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.polygon;

class Edge {
    private double length;

    public final double getLength() {
        return length;
    }

    public final void setLength(double value) {
        length = value;
    }

    private int firstPolygon;

    public final int getFirstPolygon() {
        return firstPolygon;
    }

    public final void setFirstPolygon(int value) {
        firstPolygon = value;
    }

    private int firstVertex;

    public final int getFirstVertex() {
        return firstVertex;
    }

    public final void setFirstVertex(int value) {
        firstVertex = value;
    }

    private int secondPolygon;

    public final int getSecondPolygon() {
        return secondPolygon;
    }

    public final void setSecondPolygon(int value) {
        secondPolygon = value;
    }

    private int secondVertex;

    public final int getSecondVertex() {
        return secondVertex;
    }

    public final void setSecondVertex(int value) {
        secondVertex = value;
    }

    public Edge(double length, int firstPolygon, int firstVertex, int secondPolygon, int secondVertex) {

        setLength(length);
        setFirstPolygon(firstPolygon);
        setFirstVertex(firstVertex);
        setSecondPolygon(secondPolygon);
        setSecondVertex(secondVertex);
    }
}
