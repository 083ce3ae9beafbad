/*
 * Geometry for path gradient brushes, built from either an array of points or a GraphicsPath. The
 * points constructor checks the array, keeps a copy and sets the center to the mean of the points.
 * The path constructor only checks for null and stores the path, so getPoints then returns null
 * and the center stays at its default. The focus point keeps its default until copyFocusTo is
 * called, and center and focus are final objects that change only by having values copied into
 * them.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public abstract class PathGradientBrushBase extends TransformableBrushBase
{

    private com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] points;
    private final com.belvovio.metadata.internal.imaging.graphics.psd.PointF centerPoint = new com.belvovio.metadata.internal.imaging.graphics.psd.PointF();
    private final com.belvovio.metadata.internal.imaging.graphics.psd.PointF focusPoint = new com.belvovio.metadata.internal.imaging.graphics.psd.PointF();
    private com.belvovio.metadata.internal.imaging.graphics.psd.GraphicsPath path;

    /** Initializes a new instance of the PathGradientBrushBase class with the specified points. */
    protected PathGradientBrushBase(com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] points)
    {
        PathGradientBrushBase.validatePoints(points);
        // Validation runs before cloning, so a null or too-short array fails before anything is
        // stored.
        this.points = PathGradientBrushBase.clonePoints(points);

        // The computed point is copied into the final centerPoint field rather than replacing it.
        PathGradientBrushBase.computeCenter(this.points).copyTo(this.centerPoint);
    }

    protected PathGradientBrushBase(com.belvovio.metadata.internal.imaging.graphics.psd.GraphicsPath path)
    {
        if (path == null)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.ArgumentNullException2("Gradient path can not be null");
        }

        // Only the path is stored here, and points stays null.
        this.path = path;
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] getPoints()
    {
        // Returns the stored copy itself, not a new array.
        return this.points;
    }

    public com.belvovio.metadata.internal.imaging.graphics.psd.GraphicsPath getPath()
    {
        return this.path;
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.PointF getCenter()
    {
        return this.centerPoint;
    }

    /** Copies the specified point into the center point. */
    public void copyCenterTo(com.belvovio.metadata.internal.imaging.graphics.psd.PointF value)
    {
        value.copyTo(this.centerPoint);
    }

    public com.belvovio.metadata.internal.imaging.graphics.psd.PointF getFocus()

    {
        return this.focusPoint;
    }

    /** Copies the specified point into the focus point. */
    public void copyFocusTo(com.belvovio.metadata.internal.imaging.graphics.psd.PointF value)
    {
        value.copyTo(this.focusPoint);
    }

    private static com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] clonePoints(com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] property)
    {
        return com.belvovio.metadata.internal.imaging.graphics.psd.internal.arrays.ArrayUtil.cloneArray(property);
    }

    private static void validatePoints(com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] points)
    {
        if (points == null)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.ArgumentNullException2("points");
        }

        // Arrays of length 0 or 1 are rejected, so computeCenter never divides by zero.
        if (points.length < 2)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.InvalidParameterException2("The points array should contain at least 2 points.");
        }
    }

    /** Returns the average of the points. */
    private static com.belvovio.metadata.internal.imaging.graphics.psd.PointF computeCenter(com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] points)
    {
        double x = 0.0D;
        double y = 0.0D;
        // Each coordinate is scaled by 1/n and summed in double, then cast to float once; for (0,
        // 0), (4, 2) and (2, 4) the factor is 1/3 and the center is (2, 2).
        double denominator = 1.0D / points.length;

        for (com.belvovio.metadata.internal.imaging.graphics.psd.PointF point : points)
        {
            x += denominator * point.getX();
            y += denominator * point.getY();
        }

        com.belvovio.metadata.internal.imaging.graphics.psd.PointF result = new com.belvovio.metadata.internal.imaging.graphics.psd.PointF((float) x, (float) y);
        return result;
    }
}
