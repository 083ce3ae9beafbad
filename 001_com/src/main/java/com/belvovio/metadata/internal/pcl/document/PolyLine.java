/*
 * Holds a polyline as a flat array of alternating x and y values, and reports its first and last
 * points and whether they coincide.
 */
package com.belvovio.metadata.internal.pcl.document;

public class PolyLine extends PclLineSegment {

    private float[] points;

    public PolyLine() {
    }

    public PolyLine(float[] points) {
        this.points = points;
    }

    @Override
    public Object clone() {
        PolyLine polyLine = new PolyLine();
        polyLine.points = this.points.clone();
        polyLine.setStrokeStyle((StrokeStyle) this.getStrokeStyle().clone());

        return polyLine;
    }

    /**
     * 判断此折线是否闭合
     */
    public boolean isClosed() {
        // Compares the first pair with the last by exact float equality: {0,0, 5,5, 0,0} is
        // closed, {0,0, 5,5, 0,1} is not, and an array holding a single pair counts as closed.
        if (this.points[0] == this.points[points.length - 2] &&
                this.points[1] == this.points[points.length - 1]) {
            return true;
        }
        return false;
    }

    @Override
    public float[] getStartPoint() {
        return new float[]{this.points[0], this.points[1]};
    }


    @Override
    public float[] getEndPoint() {
        return new float[]{this.points[points.length - 2], this.points[points.length - 1]};
    }

    public float[] getPoints() {
        return this.points;
    }

    public void setPoints(float[] value) {
        this.points = value;
    }
}
