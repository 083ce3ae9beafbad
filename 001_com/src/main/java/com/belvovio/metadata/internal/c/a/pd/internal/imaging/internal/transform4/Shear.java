package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class Shear extends Transform {
    private float angleX;
    private float angleY;

    public Shear(float shx, float shy) {
        angleX = shx;
        angleY = shy;
    }

    // Angles are in degrees; the matrix takes their tangents.
    @Override
    public Matrix2 toMatrix() {
        // Angles are converted to radians as angle/180 * PI; 45 degrees gives a factor of 1. The
        // tangents are passed to shear, so this matrix shears the axes.
        Matrix2 matrix = new Matrix2();
        matrix.shear((float)MathUtils.tan(((angleX / 180.0F) * Math.PI)),  (float)MathUtils.tan(((angleY / 180.0F) * Math.PI)));
        return matrix;
    }

    public float getAngleX() {
        return this.angleX;
    }

    public void setAngleX(float value) {
        this.angleX = value;
    }

    public float getAngleY() {
        return this.angleY;
    }

    public void setAngleY(float value) {
        this.angleY = value;
    }
}
