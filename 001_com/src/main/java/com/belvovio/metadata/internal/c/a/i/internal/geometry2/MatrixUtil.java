package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.Convert;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.MathUtils;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.ArrayOperand;

/**
 * <p>
 * Provides helper methods over {@link Matrix} class.
 */
public final class MatrixUtil
{

    /**
     * Transforms single point.
     * 
     * @param matrix Matrix used for point transformation.
     * @param x      x-coordinate of the point; replaced by x-coordinate of the transformed point.
     * @param y      y-coordinate of the point; replaced by y-coordinate of the transformed point.
     */
    public static void transformPoint(Matrix matrix, float[] x, float[] y)
    {
        if (matrix == null) throw new ArgumentNullException2("matrix");

        // The original x is saved first because x[0] is overwritten before y[0] is computed, and
        // both rows need the untouched x.
        float x0 = x[0];
        // This uses the row-vector form x' = M11*x + M21*y + OffsetX and y' = M12*x + M22*y +
        // OffsetY. With translation(5, 0), the point (1, 2) becomes (6, 2).
        x[0] = matrix.getM11() * x0 + matrix.getM21() * y[0] + matrix.getOffsetX();
        y[0] = matrix.getM12() * x0 + matrix.getM22() * y[0] + matrix.getOffsetY();
    }

    /**
     * Transforms single vector.
     * 
     * @param matrix Matrix used for point transformation.
     * @param dx     x-coordinate of the vector; replaced by x-coordinate of the transformed vector.
     * @param dy     y-coordinate of the vector; replaced by y-coordinate of the transformed vector.
     */
    public static void transformVector(Matrix matrix, float[] dx, float[] dy)
    {
        if (matrix == null) throw new ArgumentNullException2("matrix");

        // Vectors skip the offset, so a pure translation leaves a direction unchanged. dx is
        // cached for the same reason as x in transformPoint.
        float dx0 = dx[0];
        dx[0] = matrix.getM11() * dx0 + matrix.getM21() * dy[0];
        dy[0] = matrix.getM12() * dx0 + matrix.getM22() * dy[0];
    }

    /**
     * Converts matrix to array of floating point values.
     * 
     * @param matrix Matrix to convert.
     * @return Matrix represented in array form.
     */
    public static ArrayOperand toArray(Matrix matrix)
    {
        if (matrix == null) throw new ArgumentNullException2("matrix");

        // The element order is M11, M12, M21, M22, OffsetX, OffsetY. fromArray and copyToArray
        // read and write the same six positions.
        return new ArrayOperand(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
    }

    /**
     * Converts array of numbers to matrix.
     * 
     * @param array Array of numbers to convert.
     * @return {@link Matrix} from specified array form.
     */
    public static Matrix fromArray(ArrayOperand array)
    {
        if (array == null) throw new ArgumentNullException2("array");

        // Only items 0 to 5 are read, and any further items are ignored. Each item goes through
        // Convert.toSingle, so integer entries give float components.
        Matrix matrix = new Matrix(Convert.toSingle(array.getItem(0)), Convert.toSingle(array.getItem(1)),
                                   Convert.toSingle(array.getItem(2)), Convert.toSingle(array.getItem(3)),
                                   Convert.toSingle(array.getItem(4)), Convert.toSingle(array.getItem(5)));
        return matrix;
    }

    /**
     * Copies {@link Matrix} to array of numbers.
     * 
     * @param array  Array of numbers to fill.
     * @param matrix Matrix to convert to number array.
     */
    public static void copyToArray(ArrayOperand array, Matrix matrix)
    {
        if (array == null) throw new ArgumentNullException2("array");
        if (matrix == null) throw new ArgumentNullException2("matrix");

        // This overwrites items 0 to 5 of the given array in place, and any other items are left
        // as they were.
        array.setItem(0, matrix.getM11());
        array.setItem(1, matrix.getM12());
        array.setItem(2, matrix.getM21());
        array.setItem(3, matrix.getM22());
        array.setItem(4, matrix.getOffsetX());
        array.setItem(5, matrix.getOffsetY());
    }

    /**
     * Returns matrix with specified translation component values.
     * 
     * @param deltaX Translation component on X-axis.
     * @param deltaY Translation component on Y-axis.
     * @return Matrix with specified translation component values.
     */
    public static Matrix translation(float deltaX, float deltaY)
    {
        return new Matrix(1, 0, 0, 1, deltaX, deltaY);
    }

    /**
     * Returns matrix with specified scaling component values.
     * 
     * @param scaleX Scaling component on X-axis.
     * @param scaleY Scaling component on Y-axis.
     * @return Matrix with specified scaling component values.
     */
    public static Matrix scaling(float scaleX, float scaleY)
    {
        return new Matrix(scaleX, 0, 0, scaleY, 0, 0);
    }

    /**
     * Returns matrix with specified rotation component values.
     * 
     * @param angle Rotation angle.
     * @return Matrix with specified rotation component values.
     */
    public static Matrix rotation(float angle)
    {
        // The result is [cos sin -sin cos 0 0]. Under transformPoint, the point (1, 0) maps to
        // (cos, sin), and an angle of 0 gives the identity.
        return new Matrix((float)MathUtils.cos(angle), (float)MathUtils.sin(angle),
                          -(float)MathUtils.sin(angle), (float)MathUtils.cos(angle), 0, 0);
    }

    /**
     * Returns scaling component of the transformation matrix.
     * 
     * @param matrix Transformation matrix to analyze.
     * @return Scale-factor used for scaling component of the transformation.
     */
    public static float getScaleFactor(Matrix matrix)
    {
        // Returns the first of |M11|, |M22|, |M21|, |M12| that is above 1e-6. A 90-degree rotation
        // scaled by 2 has M11 = M22 = 0 and M21 = -2, so it yields 2. Only one component is used,
        // so with non-uniform scaling only M11 counts.
        float scaleFactor = Math.abs(matrix.getM11());
        if (scaleFactor <= 1e-06F)
        {
            scaleFactor = Math.abs(matrix.getM22());
            if (scaleFactor <= 1e-06F)
            {
                scaleFactor = MathUtils.abs(matrix.getM21());
                if (scaleFactor <= 1e-06F)
                {
                    scaleFactor = MathUtils.abs(matrix.getM12());
                    if (scaleFactor <= 1e-06F)
                    {
                        // When all four components are near zero, the result falls back to 1, so
                        // it is never zero.
                        scaleFactor = 1f;
                    }
                }
            }
        }
        return scaleFactor;
    }

}
