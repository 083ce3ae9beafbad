package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Defines a custom line cap.
 */
@SerializableAttribute
public class CustomLineCap {
    /**
     * Represents a custom line cap that uses the specified paths and measures the line cap's
     * width and height from the bounding box of strokePath.
     *
     * @param fillPath   The path used to fill the end cap.
     * @param strokePath The path used to outline the end cap.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath) {
        // Delegates with base cap 0 and, through the next overload, base inset 0.
        this(fillPath, strokePath, 0);
    }

    /**
     * Represents a custom line cap that uses the specified paths and measures the line cap's
     * width and height from the bounding box of strokePath. It also specifies a BaseCap value
     * that represents the style of the LineCap end cap used with this custom line cap.
     *
     * @param fillPath   The path used to fill the end cap.
     * @param strokePath The path used to outline the end cap.
     * @param baseCap    The style of end cap used with this custom line cap.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath, int baseCap) {
        this(fillPath, strokePath, baseCap, 0);
    }

    /**
     * Represents a custom line cap that uses the specified paths, end caps, and inset value.
     *
     * @param fillPath   The path used to fill the end cap.
     * @param strokePath The path used to outline the end cap.
     * @param baseCap    The style of end cap used with this custom line cap.
     * @param baseInset  The distance between the cap and the line.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath, int baseCap, float baseInset) {
        // The paths are stored as given, with no null check and no copy, so later changes to them
        // show through here.
        this.fillPath = fillPath;
        this.strokePath = strokePath;
        this.baseCap = baseCap;
        this.baseInset = baseInset;
    }

    /**
     * Represents the path used to fill the end cap.
     *
     * @return The path used to fill the end cap.
     */
    public GraphicsPath getFillPath() {
        return this.fillPath;
    }

    /**
     * Represents the path used to fill the end cap.
     *
     * @param value The path used to fill the end cap.
     */
    public void setFillPath(GraphicsPath value) {
        this.fillPath = value;
    }

    private GraphicsPath fillPath;

    /**
     * Represents the path used to outline the end cap.
     *
     * @return The path used to outline the end cap.
     */
    public GraphicsPath getStrokePath() {
        return this.strokePath;
    }

    /**
     * Represents the path used to outline the end cap.
     *
     * @param value The path used to outline the end cap.
     */
    public void setStrokePath(GraphicsPath value) {
        this.strokePath = value;
    }

    private GraphicsPath strokePath;

    /**
     * Gets or sets a value that represents the line join style for this custom line cap.
     *
     * @return The line join style for this custom line cap.
     */
    public int getStrokeJoin() {
        return this.strokeJoin;
    }

    /**
     * Gets or sets a value that represents the line join style for this custom line cap.
     *
     * @param value The line join style for this custom line cap.
     */
    public void setStrokeJoin(int value) {
        this.strokeJoin = value;
    }

    private int strokeJoin;

    /**
     * Gets or sets a value that represents the base cap style for this custom line cap.
     *
     * @return The base cap style for this custom line cap.
     */
    public int getBaseCap() {
        return this.baseCap;
    }

    /**
     * Gets or sets a value that represents the base cap style for this custom line cap.
     *
     * @param value The base cap style for this custom line cap.
     */
    public void setBaseCap(int value) {
        this.baseCap = value;
    }

    private int baseCap;

    /**
     * Gets or sets a value that represents the distance between the cap and the line.
     *
     * @return The distance between the cap and the line.
     */
    public float getBaseInset() {
        return this.baseInset;
    }

    /**
     * Gets or sets a value that represents the distance between the cap and the line.
     *
     * @param value The distance between the cap and the line.
     */
    public void setBaseInset(float value) {
        this.baseInset = value;
    }

    private float baseInset;

    /**
     * Gets the amount to scale the custom line cap.
     *
     * @return The amount to scale the custom line cap.
     */
    public float getWidthScale() {
        return this.widthScale;
    }

    /**
     * Sets the amount to scale the custom line cap.
     *
     * @param value The amount to scale the custom line cap.
     */
    public void setWidthScale(float value) {
        this.widthScale = value;
    }

    /**
     * Left at 0 by every constructor; nothing here sets a default scale.
     */
    private float widthScale;

    /**
     * Sets the StartCap and EndCap properties of this CustomLineCap object to the specified LineCap value.
     *
     * @param startCap The LineCap value to set the StartCap property to.
     * @param endCap   The LineCap value to set the EndCap property to.
     */
    public void setStrokeCaps(int startCap, int endCap) {
        // Always throws; callers must set caps through the other properties.
        throw new NotImplementedException();
    }

    /**
     * Gets the StartCap and EndCap properties of this CustomLineCap object.
     *
     * @param startCap When this method returns, contains a LineCap enumeration that represents the StartCap property of this CustomLineCap object. This parameter is passed uninitialized.
     * @param endCap   Returns the LineCap enumeration that represents the EndCap property of this CustomLineCap object.
     */
    public void getStrokeCaps(int[] startCap, int[] endCap) {
        // Always throws, so the output arrays are never filled.
        throw new NotImplementedException();
    }
}
