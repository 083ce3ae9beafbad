/*
 * A rotation by angle about an optional centre; toMatrix builds a new Matrix2 from the current
 * fields on every call, so setters affect only later matrices.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class Rotation extends Transform {
    private float centerX;
    private float centerY;

    /**
     * The centre stays at (0, 0), so both translations in toMatrix are by zero and the matrix is
     * just the rotation.
     */
    public Rotation(float angle) {
        this.angle = angle;
    }

    private float angle;

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float value) {
        this.angle = value;
    }

    public Rotation(float angle, float centerX, float centerY) {
        this(angle);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public void setCenterX(float value) {
        this.centerX = value;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public void setCenterY(float value) {
        this.centerY = value;
    }

    // Rotates around the center point.
    @Override
    public Matrix2 toMatrix() {
        Matrix2 matrix = new Matrix2();
        matrix.translate(centerX, centerY);
        matrix.rotate(angle);
        matrix.translate(-centerX, -centerY);
        return matrix;
    }
}
