/*
 * Holds a six-entry affine transform and rebuilds every derived value from it whenever the array
 * is assigned. The constructor and setMatrix both call decompose, which computes rotation, axis
 * values, translation, the normalized copy, the scale and the identity flag in one pass. The
 * getters therefore reflect the array as it stood at the last assignment. Entries 0 to 3 form the
 * linear part and entries 4 and 5 the translation.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelformat.AxisElement;

public class AffineMatrix {
    private double[] matrix;
    private double[] normalizedMatrix;
    private double rotation;

    private final PointF axisX = new PointF();
    private final PointF axisY = new PointF();
    private final PointF translation = new PointF();
    private double scale;
    private boolean nonIdentity;

    public AffineMatrix() {
        // Starts from the identity 1,0,0,1,0,0, so decompose takes the non-zero first-column
        // branch and isNonIdentity starts false.
        this.matrix = new double[6];
        this.matrix[0] = 1;
        this.matrix[3] = 1;
        this.decompose();
    }

    public final double[] getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(double[] value) {
        if (value.length != 6) {
            throw new InvalidArgumentException("The length of transform matrix must be 6");
        }
        // The caller's array is kept by reference, not copied, so later writes to it show in
        // getMatrix but not in the derived fields until setMatrix runs again.
        this.matrix = value;
        this.decompose();
    }

    public final boolean isNonIdentity() {
        return this.nonIdentity;
    }

    public final PointF getAxisX() {
        return this.axisX.clone();
    }

    public final double[] getNormalizedMatrix() {
        return this.normalizedMatrix;
    }

    public final double getScale() {
        return this.scale;
    }

    private void decompose() {
        double a = this.matrix[0];
        double b = this.matrix[1];
        double c = this.matrix[2];
        double d = this.matrix[3];
        double e = this.matrix[4];
        double f = this.matrix[5];
        double det = a * d - b * c;

        PointF translateXY = new PointF((float) e, (float) f);
        double rotation = 0;
        PointF axisX = new PointF();
        PointF axisY = new PointF();

        // With a zero first column, the rotation comes from the second column offset by pi/2;
        // 0,0,0,1 gives pi/2 - acos(0) = 0. Here det and a*c+b*d are zero, so axisX.x and axisY.y
        // come out 0, and an all-zero linear part leaves everything at 0.
        if (a == 0 && b == 0) {
            if (c != 0 || d != 0) {
                double norm = MathHelper.sqrt(c * c + d * d);
                rotation = 1.5707963267948966 - (d > 0 ? MathHelper.acos(-c / norm) : -MathHelper.acos(c / norm));
                axisX.setX((float) (det / norm));
                axisX.setY((float) norm);
                axisY.setX(0);
                axisY.setY((float) MathHelper.atan((a * c + b * d) / (norm * norm)));
            }
        } else {
            double norm = MathHelper.sqrt(a * a + b * b);
            // The sign of b chooses the direction, so a=0,b=1 gives pi/2 and a=0,b=-1 gives -pi/2.
            // For 2,0,0,3 the norm is 2 and det is 6, so axisX becomes (2,3) and axisY.x is
            // atan(0) = 0.
            rotation = b > 0 ? MathHelper.acos(a / norm) : -MathHelper.acos(a / norm);
            axisX.setX((float) norm);
            axisX.setY((float) (det / norm));
            axisY.setX((float) MathHelper.atan((a * c + b * d) / (norm * norm)));
            axisY.setY(0);
        }

        this.rotation = rotation;
        axisX.copyTo(this.axisX);
        axisY.copyTo(this.axisY);
        translateXY.copyTo(this.translation);
        // normalizeMatrix must run before updateNonIdentity, because the latter reads the
        // normalized array.
        this.normalizeMatrix();
        this.updateNonIdentity();
        this.computeScale();
    }

    private void computeScale() {
        this.scale = AxisElement.maxAbsolute(new double[] {matrix[0], matrix[1], matrix[2], matrix[3]});
    }

    private void updateNonIdentity() {
        double[] m = this.getNormalizedMatrix();
        // Only the normalized linear part is checked, with a 0.0001 tolerance, so translation is
        // ignored and a uniform scale such as 2,0,0,2 counts as identity, while -1,0,0,-1 does
        // not.
        this.nonIdentity = !(MathHelper.abs(m[0] - 1.0) < 0.0001)
                || !(MathHelper.abs(m[1] - 0.0) < 0.0001)
                || !(MathHelper.abs(m[2] - 0.0) < 0.0001)
                || !(MathHelper.abs(m[3] - 1.0) < 0.0001);
    }

    private void normalizeMatrix() {
        double[] nm = new double[6];
        // Dividing by the largest absolute linear entry scales the linear part so its largest magnitude
        // is 1. For example, 2,0,0,2 becomes 1,0,0,1. An all-zero linear part makes this divide by
        // zero.
        float maxAbs = AxisElement.maxAbsolute(new double[] {matrix[0], matrix[1], matrix[2], matrix[3]});

        for (int index = 0; index < 4; ++index) {
            nm[index] = this.matrix[index] / maxAbs;
            if (MathHelper.abs(nm[index] - 1.0) < 0.0001) {
                nm[index] = 1;
            }
        }

        nm[4] = this.matrix[4];
        nm[5] = this.matrix[5];

        this.normalizedMatrix = nm;
    }
}
