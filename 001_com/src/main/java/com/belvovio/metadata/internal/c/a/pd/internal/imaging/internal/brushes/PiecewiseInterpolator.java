/*
 * Linear interpolation over a set of points. setPoints stores a copy of the array sorted by X.
 * interpolate finds the two points around a value by binary search and returns the Y on the line
 * between them, and values outside the X range get the Y of the nearest end point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;

import java.util.Arrays;
import java.util.Comparator;

public class PiecewiseInterpolator {

    private PointF2[] points;

    public final void setPoints(PointF2[] piecewisePoints) {
        // Cloning keeps the caller's array order; the PointF2 objects themselves stay shared.
        final PointF2[] temp = piecewisePoints.clone();
        Arrays.sort(temp, new Comparator() {
            public int comparePoints(PointF2 pt1, PointF2 pt2) {
                return PiecewiseInterpolator.this.comparePoints(pt1, pt2);
            }

            @Override
            public int compare(Object x0, Object x1) {
                return comparePoints(((PointF2) x0), ((PointF2) x1));
            }
        });

        this.points = temp;
    }

    public final double interpolate(double value) {
        if (this.points == null) {
            throw new ArgumentException("Interpolator points weren't built");
        }

        final PointF2 leftPoint = new PointF2();
        final PointF2 rightPoint = new PointF2();

        int pointCount = this.points.length;
        // An empty point array fails here on points[0].
        if (value <= this.points[0].getX()) {
            this.points[0].CloneTo(leftPoint);
            leftPoint.CloneTo(rightPoint);
        }
        else if (value >= this.points[pointCount - 1].getX()) {
            this.points[pointCount - 1].CloneTo(leftPoint);
            leftPoint.CloneTo(rightPoint);
        }
        else {
            int leftIndex = 0;
            int rightIndex = pointCount - 1;
            // Keeps points[leftIndex].x < value <= points[rightIndex].x and stops when the indices
            // are adjacent, so rightIndex - 1 is leftIndex.
            while (leftIndex + 1 < rightIndex) {
                int i = leftIndex + (rightIndex - leftIndex) / 2;
                if (value <= this.points[i].getX()) {
                    rightIndex = i;
                }
                else {
                    leftIndex = i;
                }
            }

            this.points[rightIndex - 1].CloneTo(leftPoint);
            this.points[rightIndex].CloneTo(rightPoint);
        }

        // Points (0, 0) and (10, 100) with value 2.5 give 25. An X gap under 0.00001 returns the
        // left Y instead of dividing by a near-zero width.
        return !(MathUtils.abs(leftPoint.getX() - rightPoint.getX()) < 0.00001)
                ? leftPoint.getY() + (double) (rightPoint.getY() - leftPoint.getY()) / (rightPoint.getX() - leftPoint.getX()) * (value - leftPoint.getX())
                : leftPoint.getY();
    }

    private int comparePoints(PointF2 p1, PointF2 p2) {
        // X values closer than 0.001 compare as equal, and since Arrays.sort on objects is stable,
        // such points keep their input order.
        if (MathUtils.abs(p1.getX() - p2.getX()) < .001) {
            return 0;
        }

        return (p1.getX() - p2.getX()) < 0 ? -1 : 1;
    }
}
