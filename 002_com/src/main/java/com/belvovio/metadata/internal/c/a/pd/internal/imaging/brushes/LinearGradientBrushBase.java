package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiPointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdibrushes.GdiLinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * 	Linear gradients are useful for creating gradient effect. Define the region of the gradient by using
 * 	a rectangle or two points; the gradient is within that defined region.
 * After defining a gradient, you can use the InterpolationColors property to create a multi-color
 * gradient or you can use the Blend property for more control over the colors of the gradient. For more
 * information, see the Blend class.
 * You can scale and transform the gradient relative to the world coordinate system by using the Transform
 * property of this class. You can rotate the gradient by setting the Angle property. Note that if the
 * gradient is created from two points, the angle is chosen by the corner of the bounding rectangle at which
 * the first point lies.
 */
@SerializableAttribute()
public abstract class LinearGradientBrushBase extends TransformBrush {
    /**
     * Initializes a new instance of the {@link LinearGradientBrushBase} class.
     */
    protected LinearGradientBrushBase() {
        // Defaults describe a unit square with a 45 degree direction.
        angle = 45.0f;
        rectangle = new RectangleF(0.0f, 0.0f, 1.0f, 1.0f);
        this.setTransform(createTransform(rectangle));
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrushBase} class.
     *
     * @param point1 The start point.
     * @param point2 The end point.
     */
    protected LinearGradientBrushBase(Point point1, Point point2) {
        // Equal points would give an empty region and no direction, so they are rejected.
        if (point1.getX() == point2.getX() && point1.getY() == point2.getY()) {
            throw new ArgumentException("point1 and point2 should be different.");
        }

        // Rectangle.fromPoints spans both points; a zero side, as when the points share an x or y,
        // is widened to 1 by normalizeRectangle.
        normalizeRectangle(RectangleF.to_RectangleF(Rectangle.fromPoints(point1, point2)));

        // The angle comes from the corner point1 sits on, so swapping the points reverses the
        // direction.
        this.angle = getStartAngle(rectangle, Point.to_PointF(point1));
        this.setTransform(createTransform(rectangle));
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrushBase} class.
     *
     * @param point1 The start point.
     * @param point2 The end point.
     */
    protected LinearGradientBrushBase(PointF point1, PointF point2) {
        if (point1.getX() == point2.getX() && point1.getY() == point2.getY()) {
            throw new ArgumentException("point1 and point2 should be different.");
        }

        normalizeRectangle(RectangleF.fromPoints(point1, point2));

        this.angle = getStartAngle(rectangle, point1);
        this.setTransform(createTransform(rectangle));
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrushBase} class.
     *
     * @param rect     Full bounding rectangle of the gradient region.
     * @param angle          The angle.
     * @param isAngleScalable Enables angle scaling.
     */
    protected LinearGradientBrushBase(Rectangle rect, float angle, boolean isAngleScalable) {
        this(RectangleF.to_RectangleF(rect), angle, isAngleScalable);
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrushBase} class.
     *
     * @param rect     Full bounding rectangle of the gradient region.
     * @param angle          The angle.
     * @param isAngleScalable Enables angle scaling.
     */
    protected LinearGradientBrushBase(RectangleF rect, float angle, boolean isAngleScalable) {
        // The rectangle must be normalized before createTransform, which reads the field, not the
        // argument.
        normalizeRectangle(rect);

        this.angle = angle;
        this.isAngleScalable = isAngleScalable;
        this.setTransform(createTransform(rectangle));
    }

    private RectangleF rectangle = new RectangleF();

    /**
     * Gets the full bounding rectangle of the gradient region.
     */
    public RectangleF getRectangle() {
        return rectangle;
    }

    /**
     * Sets the full bounding rectangle of the gradient region.
     */
    public void setRectangle(RectangleF value) {
        // Width or height of 0 in the passed value is changed to 1 in place, and the transform is
        // rebuilt from the new rectangle.
        normalizeRectangle(value);
        this.setTransform(createTransform(rectangle));
    }

    private float angle;

    /**
     * Gets the direction angle of the gradient.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Sets the direction angle of the gradient.
     */
    public void setAngle(float value) {
        this.angle = value;
    }

    private boolean isAngleScalable;

    /**
     * Gets a value indicating whether angle scaling is enabled.
     */
    public boolean isAngleScalable() {
        return isAngleScalable;
    }

    /**
     * Sets a value indicating whether angle scaling is enabled.
     */
    public void setAngleScalable(boolean value) {
        this.isAngleScalable = value;
    }

    private boolean gammaCorrection;

    /**
     * Gets a value indicating whether gamma correction is enabled.
     */
    public boolean getGammaCorrection() {
        return gammaCorrection;
    }

    /**
     * Sets a value indicating whether gamma correction is enabled.
     */
    public void setGammaCorrection(boolean value) {
        this.gammaCorrection = value;
    }

    /**
     * The transform is taken from a GDI brush built across the rectangle, from (left, bottom) to
     * (right, top), using default colors.
     */
    private static Matrix createTransform(RectangleF rectangle) {
        float xMin, xMax, yMin, yMax;
        xMin = rectangle.getLeft();
        xMax = rectangle.getLeft() + rectangle.getWidth();
        yMin = rectangle.getTop();
        yMax = rectangle.getTop() + rectangle.getHeight();
        // Y is swapped: yMax is used for the first point and yMin for the second. For (0,0,10,20)
        // the points are (0,20) and (10,0).
        GdiPointF topLeft = new GdiPointF(xMin, yMax);
        GdiPointF bottomRight = new GdiPointF(xMax, yMin);
        GdiLinearGradientBrush brush = new GdiLinearGradientBrush(topLeft, bottomRight, GdiColor.defaultColor(), GdiColor.defaultColor());
        float[] elements = brush.getTransform().toArray();
        return new Matrix(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }

    private static Matrix createTransform(Rectangle rectangle) {
        return createTransform(new RectangleF(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
    }

    /**
     * Mapping: left top gives 45, left bottom 315, right top 135, right bottom 225. Exact float
     * equality is used, so points off the corners fall to the right side cases.
     */
    private static float getStartAngle(RectangleF rectangle, PointF pt) {
        float angle;
        if (pt.getX() == rectangle.getLeft()) {
            angle = (pt.getY() == rectangle.getTop()) ? 45.0f : 315.0f;
        } else {
            angle = (pt.getY() == rectangle.getTop()) ? 135.0f : 225.0f;
        }

        return angle;
    }

    private static float getStartAngle(Rectangle rectangle, Point pt) {
        float angle;
        if (pt.getX() == rectangle.getLeft()) {
            angle = (pt.getY() == rectangle.getTop()) ? 45.0f : 315.0f;
        } else {
            angle = (pt.getY() == rectangle.getTop()) ? 135.0f : 225.0f;
        }

        return angle;
    }

    private void normalizeRectangle(RectangleF value) {
        // Only exact zero is replaced with 1; negative sizes pass through unchanged.
        if (value.getWidth() == 0) value.setWidth(1);
        if (value.getHeight() == 0) value.setHeight(1);

        // The argument is copied in, so later edits to the caller's rectangle do not move the
        // gradient, though the zero fix above did alter it.
        value.CloneTo(rectangle);
    }
}
