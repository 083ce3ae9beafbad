/*
 * Represents a cubic Bezier segment as eight floats, four x,y pairs, where the first pair is the
 * start point and the last pair is the end point.
 */
package com.belvovio.metadata.internal.pcl.document;

public class BezierCurve2 extends PclLineSegment {

    private float[] controlPoints;

    public BezierCurve2(float[] controlPoints) {
        // Only this constructor checks the length; the no-arg constructor and setControlPoints
        // accept any array, or leave it null.
        if (controlPoints.length != 8) {
            throw new RuntimeException("The length of the curve position should be 8.");
        }

        this.controlPoints = controlPoints;
    }

    public BezierCurve2() {
    }


    @Override
    public Object clone() {
        BezierCurve2 curve = new BezierCurve2();
        curve.setStrokeStyle((StrokeStyle) this.getStrokeStyle().clone());

        if (controlPoints != null) {
            // Arrays.clone gives the copy its own point array, so edits to one curve's points do
            // not reach the other; a null array stays null.
            curve.controlPoints = this.controlPoints.clone();
        }

        return curve;
    }


    @Override
    public float[] getStartPoint() {
        return new float[]{this.controlPoints[0], this.controlPoints[1]};
    }


    @Override
    public float[] getEndPoint() {
        // Indices 6 and 7 hold the fourth pair, and a fresh two-element array is returned on each
        // call.
        return new float[]{this.controlPoints[6], this.controlPoints[7]};
    }

    public float[] getControlPoints() {
        return controlPoints;
    }

    public void setControlPoints(float[] controlPoints) {
        this.controlPoints = controlPoints;
    }
}
