package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushsupport.BrushDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Uses a multi-color gradient to fill shapes. The gradient can be either a two-color gradient or a multi-color gradient.
 * It can be scaled and transformed using the {@link #getTransform()} and {@link #setTransform(Matrix)} methods.
 */
@SerializableAttribute()
public final class LinearMulticolorGradientBrush extends LinearGradientBrushBase {
    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     */
    public LinearMulticolorGradientBrush() {
        super();
    }

    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     *
     * @param point1 The start point of the gradient.
     * @param point2 The end point of the gradient.
     */
    public LinearMulticolorGradientBrush(Point point1, Point point2) {
        // The points are cloned before use, so the brush keeps no reference to the caller's
        // points.
        super(point1.Clone(), point2.Clone());
    }

    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     *
     * @param point1 The start point of the gradient.
     * @param point2 The end point of the gradient.
     */
    public LinearMulticolorGradientBrush(PointF point1, PointF point2) {
        super(point1.Clone(), point2.Clone());
    }

    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     *
     * @param rect       The bounding rectangle of the gradient.
     * @param angle      The direction angle of the gradient.
     */
    public LinearMulticolorGradientBrush(Rectangle rect, float angle) {
        // Unlike the RectangleF overload, the integer rectangle is not cloned here; it is
        // converted to floats by the base.
        super(rect, angle, false);
    }

    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     *
     * @param rect       The bounding rectangle of the gradient.
     * @param angle      The direction angle of the gradient.
     */
    public LinearMulticolorGradientBrush(RectangleF rect, float angle) {
        // Cloned first because normalizeRectangle may set zero width or height to 1 on the object
        // it receives.
        super(rect.Clone(), angle, false);
    }

    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     *
     * @param rect            The bounding rectangle of the gradient.
     * @param angle           The direction angle of the gradient.
     * @param isAngleScalable Enables angle scaling.
     */
    public LinearMulticolorGradientBrush(Rectangle rect, float angle, boolean isAngleScalable) {
        // Converted to floats, so the caller's Rectangle is never changed by normalization.
        super(RectangleF.to_RectangleF(rect), angle, isAngleScalable);
    }

    /**
     * Initializes a new instance of the {@link LinearMulticolorGradientBrush} class.
     *
     * @param rect            The bounding rectangle of the gradient.
     * @param angle           The direction angle of the gradient.
     * @param isAngleScalable Enables angle scaling.
     */
    public LinearMulticolorGradientBrush(RectangleF rect, float angle, boolean isAngleScalable) {
        super(rect, angle, isAngleScalable);
    }

    /**
     * Each brush starts with its own default color blend, so getInterpolationColors never returns
     * null.
     */
    private ColorBlend interpolationColors = BrushDefaults.defaultColorBlend();

    /**
     * Gets the color blend of the gradient.
     *
     * @return The {@link ColorBlend} instance which represents the color blend of the gradient.
     */
    public ColorBlend getInterpolationColors() {
        return interpolationColors;
    }

    /**
     * Sets the color blend of the gradient.
     *
     * @param value The {@link ColorBlend} instance which represents the color blend of the gradient.
     */
    public void setInterpolationColors(ColorBlend value) {
        // Null is rejected; the given object is stored as is, so later changes to it affect the
        // brush.
        BrushDefaults.checkNotNull(value, "value");
        interpolationColors = value;
    }
}
