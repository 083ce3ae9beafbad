/*
 * A shift by offsetX and offsetY, applied through Matrix2.offset; each toMatrix call builds a new
 * matrix from the current offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class Translation extends Transform
{
    /**
     * Unlike Point2's one-argument form, x is used for both offsets, so Translation(5) shifts by
     * (5, 5).
     */
    public Translation(float x)
    {
        this(x, x);
    }

    private float offsetX;
    private float offsetY;

    public Translation(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public Matrix2 toMatrix()
    {
        Matrix2 matrix = new Matrix2();
        matrix.offset(offsetX, offsetY);
        return matrix;
    }

    public float getOffsetX()
    {
        return this.offsetX;
    }

    public void setOffsetX(float value)
    {
        this.offsetX = value;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(float value) {
        this.offsetY = value;
    }
}
