package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Blend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushsupport.BrushDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Uses a linear gradient to fill shapes. The gradient can be either two-color or multi-color gradient. It
 * can be scaled and transformed using the Transform property.
 */
@SerializableAttribute()
public final class LinearGradientBrush extends LinearGradientBrushBase {
    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     */
    public LinearGradientBrush() {
        // Defaults are black to white with the default blend; the base constructor has already set
        // a 45 degree angle on a unit rectangle.
        Color.getBlack().CloneTo(this.startColor);
        Color.getWhite().CloneTo(this.endColor);
        this.blend = BrushDefaults.defaultBlend();
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     *
     * @param point1     Starting point of linear gradient.
     * @param point2     Ending point of linear gradient.
     * @param color1     Starting color of gradient.
     * @param color2     Ending color of gradient.
     */
    public LinearGradientBrush(Point point1, Point point2, Color color1, Color color2) {
        // The base constructor rejects equal points and derives the angle from the corner where
        // point1 lies.
        super(point1, point2);
        // Colors are copied into the fields, so the caller's instances stay independent of this
        // brush.
        color1.CloneTo(this.startColor);
        color2.CloneTo(this.endColor);
        this.blend = BrushDefaults.defaultBlend();
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     *
     * @param point1     Starting point of the gradient.
     * @param point2     Endpoint of the gradient.
     * @param color1     Starting  color of the gradient.
     * @param color2     Ending color of the gradient.
     */
    public LinearGradientBrush(PointF point1, PointF point2, Color color1, Color color2) {
        super(point1, point2);
        color1.CloneTo(this.startColor);
        color2.CloneTo(this.endColor);
        this.blend = BrushDefaults.defaultBlend();
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     *
     * @param rect       Region of the gradient.
     * @param color1     Starting color of gradient.
     * @param color2     Ending color of gradient.
     * @param angle      Direction angle of the gradient,
     */
    public LinearGradientBrush(Rectangle rect, Color color1, Color color2, float angle) {
        this(rect, color1, color2, angle, false);
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     *
     * @param rect       Region of the gradient.
     * @param color1     Starting color of gradient.
     * @param color2     Ending color of gradient.
     * @param angle      Direction angle of the gradient,
     */
    public LinearGradientBrush(RectangleF rect, Color color1, Color color2, float angle) {
        this(rect, color1, color2, angle, false);
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     *
     * @param rect           Region of the gradient.
     * @param color1         Starting color of gradient.
     * @param color2         Ending color of gradient.
     * @param angle          Direction angle of the gradient,
     * @param isAngleScalable Enable angle scaling.
     */
    public LinearGradientBrush(final Rectangle rect, Color color1, Color color2, float angle, boolean isAngleScalable) {
        // The integer rectangle is converted to floats so all rectangle overloads share one path.
        this(RectangleF.to_RectangleF(rect), color1, color2, angle, isAngleScalable);
    }

    /**
     * Initializes a new instance of the {@link LinearGradientBrush} class.
     *
     * @param rect            Region of the gradient.
     * @param color1          Starting color of gradient.
     * @param color2          Ending color of gradient.
     * @param angle           Direction angle of the gradient,
     * @param isAngleScalable Enable angle scaling.
     */
    public LinearGradientBrush(RectangleF rect, Color color1, Color color2, float angle, boolean isAngleScalable) {
        // The base constructor fixes zero width or height to 1 before building the transform.
        super(rect, angle, isAngleScalable);
        color1.CloneTo(this.startColor);
        color2.CloneTo(this.endColor);
        this.blend = BrushDefaults.defaultBlend();
    }

    /**
     * Gets the color blend of the gradient.
     * TODO: implement
     * @return The {@link ColorBlend} instance which represents the color blend of the gradient.
     */
    @Deprecated
    public ColorBlend getInterpolationColors() {
        // Not supported for this brush; use LinearMulticolorGradientBrush for a color blend.
        throw new NotImplementedException();
    }

    /**
     * Sets the color blend of the gradient.
     * TODO: implement
     * @param value The {@link ColorBlend} instance which represents the color blend of the gradient.
     */
    @Deprecated
    public void setInterpolationColors(ColorBlend value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the color array of the gradient.
     * TODO: implement
     * @return The color array of the gradient.
     */
    @Deprecated
    public Color[] getLinearColors() {
        throw new NotImplementedException();
    }

    /**
     * Sets the color array of the gradient.
     * TODO: implement
     * @param value The color array of the gradient.
     */
    @Deprecated
    public void setLinearColors(Color[] value) {
        throw new NotImplementedException();
    }

    private Color startColor = new Color();

    /**
     * Gets the starting color of the gradient.
     */
    public Color getStartColor() {
        return startColor;
    }

    /**
     * Sets the starting color of the gradient.
     */
    public void setStartColor(Color value) {
        // Copied into the field; the getter returns the internal instance, so changing it changes
        // the brush.
        value.CloneTo(startColor);
    }

    private Color endColor = new Color();

    /**
     * Gets the ending color of the gradient.
     */
    public Color getEndColor() {
        return endColor;
    }

    /**
     * Sets the ending color of the gradient.
     */
    public void setEndColor(Color value) {
        value.CloneTo(endColor);
    }

    private Blend blend;

    /**
     * Gets the blend positions and factors of the gradient.
     */
    public Blend getBlend() {
        return blend;
    }

    /**
     * Sets the blend positions and factors of the gradient.
     */
    public void setBlend(Blend value) {
        // Null is rejected so getBlend never returns null after construction.
        BrushDefaults.checkNotNull(value, "value");
        this.blend = value;
    }

    /**
     * Blend a bell-shaped pattern over a linear gradient. This routine modifies the blend curve
     * to emulate a bell curve.
     * <p>
     * TODO: implement
     *
     * @param focus An alpha blend. 0 is start value of the blend curve; 1.0 is end value of blend curve.
     */
    public void setSigmaBellShape(float focus) {
        // Every blend shape overload here throws; set a Blend directly instead.
        throw new NotImplementedException();
    }

    /**
     * Blend a bell-shaped pattern over a linear gradient. This routine modifies the blend curve
     * to emulate a bell curve.
     * <p>
     * TODO: implement
     *
     * @param focus An alpha blend. 0 is start value of the blend curve; 1.0 is end value of blend curve.
     * @param scale Size of the bell curve, between 0 and 1.0. Default is 1.0 for the largest bell curve.
     */
    public void setSigmaBellShape(float focus, float scale) {
        throw new NotImplementedException();
    }

    /**
     * Blend a triangular-shaped pattern over a linear gradient. This routine modifies the blend
     * curve to emulate a triangle.
     * <p>
     * TODO: implement
     *
     * @param focus An alpha blend. 0 is the end of the blend; 1.0 is the center.
     */
    public void setBlendTriangularShape(float focus) {
        throw new NotImplementedException();
    }

    /**
     * Blend a triangular-shaped pattern over a linear gradient. This routine modifies the blend
     * curve to emulate a triangle.
     * <p>
     * TODO: implement
     *
     * @param focus An alpha blend. 0 is the end of the blend; 1.0 is the center.
     * @param scale Size of the triangle, between 0 and 1.0. Default is 1.0 for the largest triangle.
     */
    public void setBlendTriangularShape(float focus, float scale) {
        throw new NotImplementedException();
    }
}
