/*
 * Holds an affine matrix and a clip rectangle, and reads scale, translation and rotation from the
 * matrix's six elements, with elements 4 and 5 as the translation. copy gives a clone of the
 * matrix and a separate clip rectangle.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathrender;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.shaded.vendor.render.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;

public class PageTransform
{
    private Matrix matrix;

    /**
     * Starts as a default rectangle, and combineClip overwrites it with the given rectangle's
     * values.
     */
    private RectangleF2 clip = new RectangleF2();

    public PageTransform()
    {
        this.matrix = new Matrix();
        this.matrix.reset();
    }

    public PageTransform(Matrix2 matrix)
    {
        this.matrix = MatrixFactory.convert(matrix);
    }

    public PageTransform(Matrix matrix)
    {
        this.matrix = matrix;
    }

    /**
     * Falls back to element 2 when element 0 is zero, as under a quarter turn. Example: elements
     * {0, 2, -2, 0, ...} give -2; getScaleY uses element 3 and falls back to element 1 in the same
     * way.
     */
    public final float getScaleX()
    {
        float value = this.matrix.getElements()[0];
        if (value == 0)
        {
            value = this.matrix.getElements()[2];
        }

        return value;
    }

    public final float getScaleY()
    {
        float value = this.matrix.getElements()[3];
        if (value == 0)
        {
            value = this.matrix.getElements()[1];
        }

        return value;
    }

    public final float getTranslateX()
    {
        return this.matrix.getElements()[4];
    }

    public final float getTranslateY()
    {
        return this.matrix.getElements()[5];
    }

    /**
     * A zero element 0 gives 90 or 270 from the sign of element 1; otherwise it returns the
     * rounded arctangent of element1 / element0 in degrees. Example: {1, 1} gives 45 and {1, -1}
     * gives -45, so results outside the two special cases lie between -90 and 90.
     */
    public final float computeRotation()
    {
        float dx = this.matrix.getElements()[0];
        float dy = this.matrix.getElements()[1];
        if (dx == 0 && dy > 0)
        {
            return 90.0f;
        }

        if (dx == 0 && dy < 0)
        {
            return 270.0f;
        }

        return (float) MathUtils.round(MathUtils.atan(dy / dx) * 180 / Math.PI);
    }

    /**
     * Same as computeRotation, with one extra case: a zero element 1 and a negative element 0 give
     * 180.
     */
    public final float computeExactRotation()
    {
        float dx = this.matrix.getElements()[0];
        float dy = this.matrix.getElements()[1];
        if (dx == 0 && dy > 0)
        {
            return 90.0f;
        }

        if (dx == 0 && dy < 0)
        {
            return 270.0f;
        }
        if (dy == 0 && dx < 0)
        {
            return 180.0f;
        }

        return (float) MathUtils.round(MathUtils.atan(dy / dx) * 180 / Math.PI);
    }

    public final Matrix getMatrix()
    {
        return this.matrix;
    }

    public final void setMatrix(Matrix value)
    {
        this.matrix = value;
    }

    public final RectangleF2 getClip()
    {
        return this.clip;
    }

    public final void combineClip(RectangleF2 rect)
    {
        rect.copyTo(this.clip);
    }

    public final boolean isRenderable()
    {
        if (this.matrix.isInvertible() && this.clip.hasArea())
        {
            return true;
        }

        return false;
    }

    /**
     * The clip is copied only when it has area; otherwise the copy keeps a fresh default
     * rectangle.
     */
    public final PageTransform copy()
    {
        PageTransform copy = new PageTransform(this.matrix.cloneMatrix());
        if (this.clip.hasArea())
        {
            copy.combineClip(new RectangleF2(this.clip.getX(), this.clip.getY(), this.clip.getWidth(), this.clip.getHeight()));
        }

        return copy;
    }
}
