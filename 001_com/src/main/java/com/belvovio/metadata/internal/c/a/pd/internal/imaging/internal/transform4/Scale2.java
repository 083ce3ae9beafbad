/*
 * A scaling by scaleX and scaleY; toMatrix builds a new Matrix2 from the current factors on every
 * call, so setters change only later matrices.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class Scale2 extends Transform
{
    /**
     * Uniform scaling: the one factor is used on both axes.
     */
    public Scale2(float value)
    {
        this(value, value);
    }

    private float scaleX;
    private float scaleY;

    public Scale2(float sx, float sy) {
        this.scaleX = sx;
        this.scaleY = sy;
    }

    @Override
    public Matrix2 toMatrix()
    {
        Matrix2 matrix = new Matrix2();
        matrix.scale(scaleX, scaleY);
        return matrix;
    }

    public float getScaleX()
    {
        return this.scaleX;
    }

    public void setScaleX(float value) {
        this.scaleX = value;
    }

    public float getScaleY()
    {
        return this.scaleY;
    }

    public void setScaleY(float value) {
        this.scaleY = value;
    }
}
