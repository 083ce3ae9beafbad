/*
 * Shared state for linear gradient brushes: a bounding rectangle, an angle in degrees, reversed
 * and scaled flags, and the transform inherited from TransformableBrushBase. Each constructor
 * stores a normalized rectangle and then builds the transform from its corners through
 * createTransform. setRectangle repeats that pair, while setAngle, setReversed and setScaled only
 * store their values and leave the transform unchanged. When the rectangle comes from two points,
 * the angle depends on which corner the first point lies on.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public abstract class LinearGradientBrushBase extends TransformableBrushBase
{

    /**
     * Holds the brush's own copy: normalizeRectangle copies into this object rather than keeping
     * the caller's rectangle.
     */
    private com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rectangle = new com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF();
    private float angle;
    private boolean reversed;
    private boolean scaled;

    /** Initializes a new instance of the LinearGradientBrushBase class with a unit rectangle and a 45 degree angle. */
    protected LinearGradientBrushBase()
    {
        this.angle = 45.0F;
        this.rectangle = new com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF(0.0F, 0.0F, 1.0F, 1.0F);

        // Example: the unit rectangle gives the corner points (0, 1) and (1, 0) to
        // createTransform.
        this.setTransform(LinearGradientBrushBase.createTransform(this.rectangle));
    }

    /** Initializes a new instance of the LinearGradientBrushBase class with the specified points. */
    protected LinearGradientBrushBase(com.belvovio.metadata.internal.imaging.graphics.psd.PointF point1, com.belvovio.metadata.internal.imaging.graphics.psd.PointF point2)
    {
        // Only identical points are rejected; points that share just an x or just a y give a
        // rectangle of zero width or height, which normalizeRectangle then widens to 1.
        if (point1.getX() == point2.getX() && point1.getY() == point2.getY())
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.InvalidParameterException2("point1 and point2 should be different.");
        }

        this.normalizeRectangle(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF.fromPoints(point1, point2));
        // Uses the stored rectangle after normalization; that step can change only width and
        // height, so left and top still match the rectangle built from the points.
        this.angle = LinearGradientBrushBase.computeAngle(this.rectangle, point1);
        this.setTransform(LinearGradientBrushBase.createTransform(this.rectangle));
    }

    /** Initializes a new instance of the LinearGradientBrushBase class with the specified rectangular region, angle and scaled flag. */
    protected LinearGradientBrushBase(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rect, float angle, boolean isAngleScalable)
    {
        this.normalizeRectangle(rect);
        this.angle = angle;
        this.scaled = isAngleScalable;
        this.setTransform(LinearGradientBrushBase.createTransform(this.rectangle));
    }


    /**
     * Returns the stored object itself, so changing it directly does not rebuild the transform the
     * way setRectangle does.
     */
    public com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF getRectangle()
    {
        return this.rectangle;
    }

    /**
     * The stored rectangle changes and the transform is rebuilt from it.
     */
    public void setRectangle(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF value)
    {
        this.normalizeRectangle(value);
        this.setTransform(LinearGradientBrushBase.createTransform(this.rectangle));
    }

    public float getAngle()
    {
        return this.angle;
    }

    public void setAngle(float value)
    {
        this.angle = value;
    }

    public boolean getReversed()
    {
        return this.reversed;
    }

    public void setReversed(boolean value)
    {
        this.reversed = value;
    }

    public boolean getScaled()
    {
        return this.scaled;
    }

    public void setScaled(boolean value)
    {
        this.scaled = value;
    }


    /** Builds the transform that maps the bottom-left and top-right corners of the rectangle. */
    private static com.belvovio.metadata.internal.imaging.graphics.psd.Matrix createTransform(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rect)
    {
        // The corner points are (left, top + height) and (right, top); for a rectangle at (2, 3)
        // of size 4 by 5 they are (2, 8) and (6, 3).
        float x0 = rect.getLeft();
        float x1 = rect.getLeft() + rect.getWidth();
        float y0 = rect.getTop();
        float y1 = rect.getTop() + rect.getHeight();
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.geometry.FloatPoint point1 = new com.belvovio.metadata.internal.imaging.graphics.psd.internal.geometry.FloatPoint(x0, y1);
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.geometry.FloatPoint point2 = new com.belvovio.metadata.internal.imaging.graphics.psd.internal.geometry.FloatPoint(x1, y0);
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.transforms.PointTransformBuilder transformBuilder = new com.belvovio.metadata.internal.imaging.graphics.psd.internal.transforms.PointTransformBuilder(point1, point2, com.belvovio.metadata.internal.imaging.graphics.psd.internal.geometry.Matrices.identity(), com.belvovio.metadata.internal.imaging.graphics.psd.internal.geometry.Matrices.identity());
        // Only the first six matrix elements are read, and they fill the six-argument Matrix
        // constructor.
        float[] elements = transformBuilder.build().getMatrixElements();
        com.belvovio.metadata.internal.imaging.graphics.psd.Matrix result = new com.belvovio.metadata.internal.imaging.graphics.psd.Matrix(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
        return result;
    }

    private static float computeAngle(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rect, com.belvovio.metadata.internal.imaging.graphics.psd.PointF point)
    {
        float result;
        // Cases for a rectangle whose left and top are both 0: a point at (0, 0) gives 45, at (0,
        // 7) gives 315, at (7, 0) gives 135, and at (7, 7) gives 225.
        if (point.getX() == rect.getLeft())
        {
            if (point.getY() == rect.getTop())
            {
                result = 45.0F;
            }
            else
            {
                result = 315.0F;
            }
        }
        else if (point.getY() == rect.getTop())
        {
            result = 135.0F;
        }
        else
        {
            result = 225.0F;
        }

        return result;
    }

    /** Replaces zero width or height by 1 and stores the rectangle. */
    private void normalizeRectangle(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rect)
    {
        // The caller's rectangle is changed in place before it is copied, so a zero-sized
        // rectangle passed in comes back with a width or height of 1.
        if (rect.getWidth() == 0.0F)
        {
            rect.setWidth(1.0F);
        }

        if (rect.getHeight() == 0.0F)
        {
            rect.setHeight(1.0F);
        }

        rect.copyTo(this.rectangle);
    }
}
