/*
 * A translation by (coordX, coordY) as a Transform; toMatrix builds a new Matrix2 on every call,
 * so setters affect only matrices built afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class Point2 extends Transform {
    private float coordX;
    private float coordY;

    public Point2(float coordX, float coordY) {
        this.coordX = coordX;
        this.coordY = coordY;
    }

    /**
     * The single value sets only x; y is 0.
     */
    public Point2(float value) {
        this(value, 0.0F);
    }

    public float getCoordX() {
        return this.coordX;
    }

    public void setCoordX(float value) {
        this.coordX = value;
    }

    public float getCoordY() {
        return this.coordY;
    }

    public void setCoordY(float value) {
        this.coordY = value;
    }

    @Override
    public Matrix2 toMatrix() {
        Matrix2 matrix = new Matrix2();
        matrix.translate(coordX, coordY);
        return matrix;
    }
}
