package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Blend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PendingFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushsupport.BrushDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Uses a PathGradient to fill shapes. This gradient can be either one-color or multi-color.
 * The gradient depends on the points of path. It can be scaled and transformed using the Transform property
 * and can be repositioned by setting the CenterPoint property of the PathGradientBrush.
 * For more control over the gradient center color and blend rate, set the CenterColor property and the Blend property.
 */
@PendingFeature
@SerializableAttribute()
public final class PathGradientBrush extends PathGradientBrushBase {
    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param points Path points for gradient. 
     */
    public PathGradientBrush(PointF[] points) {
        super(points);
        // Every constructor adds one white surround color, so getSurroundColors returns one entry
        // until replaced.
        this.surroundColorList.addItem(Color.getWhite());
    }

    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param points Path points for gradient.
     * @param wrapMode The wrap mode.
     */
    public PathGradientBrush(PointF[] points, int wrapMode) {
        super(points, wrapMode);
        surroundColorList.addItem(Color.getWhite());
    }

    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param points Path points for gradient.
     */
    public PathGradientBrush(Point[] points) {
        super(points);
        surroundColorList.addItem(Color.getWhite());
    }

    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param points Path points for gradient.
     * @param wrapMode The wrap mode.
     */
    public PathGradientBrush(Point[] points, int wrapMode) {
        super(points, wrapMode);
        surroundColorList.addItem(Color.getWhite());
    }

    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param graphicsPath The GraphicsPath.
     */
    @PendingFeature(message = "remove this flag later as soon the GraphicsPath support is implemented.")
    public PathGradientBrush(GraphicsPath graphicsPath) {
        super(graphicsPath);
        surroundColorList.addItem(Color.getWhite());
    }

    /**
     * Gets the color blend of the gradient.
     * @return The {@link ColorBlend} instance which represents the color blend of the gradient.
     */
    @Deprecated
    public ColorBlend getInterpolationColors() {
        // Not supported for path gradients here; both accessors always throw.
        throw new NotImplementedException();
    }

    /**
     * Sets the color blend of the gradient.
     *
     * @param value The {@link ColorBlend} instance which represents the color blend of the gradient.
     */
    @Deprecated
    public void setInterpolationColors(ColorBlend value) {
        throw new NotImplementedException();
    }

    /**
     * Set from Color.getWhite(); setCenterColor copies into this instance, so what getWhite
     * returns matters for sharing.
     */
    private Color centerColor = Color.getWhite();

    /**
     * Gets the {@link Color} at the center of the gradient.
     *
     * @return A {@link Color} representing the center of the gradient.
     */
    public Color getCenterColor() {
        return centerColor;
    }

    /**
     * Sets the {@link Color} at the center of the gradient.
     *
     * @param value The center color to set.
     */
    public void setCenterColor(Color value) {
        // The value is copied into the existing field, and a null value throws.
        value.CloneTo(centerColor);
    }

    /**
     * This {@link List} instance contains set of color values associated with the gradient.
     */
    private final List<Color> surroundColorList = new List<Color>();

    /**
     * Gets an array of {@link Color} representing the color at each point in the path used to define the
     * PathGradientBrush.
     *
     * @return An array of {@link Color} representing the color at each point in the path.
     */
    public Color[] getSurroundColors() {
        // A new array is returned each call, so editing it does not change the brush.
        return surroundColorList.toArray(new Color[0]);
    }

    /**
     * Sets an array of {@link Color} representing the color at each point in the path used to define the
     * PathGradientBrush.
     *
     * @param value An array of {@link Color} representing the color at each point in the path.
     */
    public void setSurroundColors(Color[] value) {
        // Null is rejected before clearing, so a failed call leaves the old colors in place.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The old colors are replaced, not appended to; an empty array leaves the list empty.
        this.surroundColorList.clear();
        this.surroundColorList.addRange(ArrayAdapter.asList(value));
    }

    private Blend blend = BrushDefaults.defaultBlend();

    /**
     * Gets the blend factors and positions that are used to create a custom falloff for the gradient.
     *
     * @return The blend object that specifies the blend factors and positions that are used to create
     *          a custom falloff for the gradient.
     */
    public Blend getBlend() {
        return blend;
    }

    /**
     * Sets the blend factors and positions that are used to create a custom falloff for the gradient.
     *
     * @param value The blend object that specifies the blend factors and positions that are used to create
     *          a custom falloff for the gradient.
     */
    public void setBlend(Blend value) {
        // Null is rejected so the blend is never null.
        BrushDefaults.checkNotNull(value, "value");
        blend = value;
    }

    /**
     * Blend a bell-shaped pattern over a path gradient.
     * This routine has the effect of "raising" the center color over the edge color.
     * <p>
     * TODO: implement
     *
     * @param focus An alpha blend. 0 is start value of the blend curve; 1.0 is end value of blend curve.
     */
    public void setSigmaBellShape(float focus) {
        // Every blend shape overload throws; assign a Blend instead.
        throw new NotImplementedException();
    }

    /**
     * Blend a bell-shaped pattern over a path gradient.
     * This routine has the effect of "raising" the center color over the edge color.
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
     * Blend a triangular-shaped pattern over a path gradient. This routine has the effect of 
     * raising the center color over the edge color.
     * <p>
     * TODO: implement
     *
     * @param focus An alpha blend. 0 is the end of the blend; 1.0 is the center.
     */
    public void setBlendTriangularShape(float focus) {
        throw new NotImplementedException();
    }

    /**
     * Blend a triangular-shaped pattern over a path gradient. This routine has the effect of 
     * raising the center color over the edge color.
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
