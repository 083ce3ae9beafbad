package com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Holds four radii plus a version number for the quadrature formulae; the fields named left, top,
 * right and bottom hold the top-left, top-right, bottom-right and bottom-left radii in that order,
 * as their comments show.
 */
public final class CornerRadii
{
    /// Corner radii.
    public static final String radiiKey = "radii";

    /// evaluate if unit values use the quadrature based formulae
    public static final String unitValueQuadVersionKey = "unitValueQuadVersion";

    /// The radii of the top left corner of a rounded rectangle
    public static final String topLeftKey = "topLeft";

    /// The radii of the top right corner of a rounded rectangle
    public static final String topRightKey = "topRight";

    /// The radii of the bottom right corner of a rounded rectangle
    public static final String bottomRightKey = "bottomRight";

    /// The radii of the bottom left corner of a rounded rectangle
    public static final String bottomLeftKey = "bottomLeft";

    /// Top left corner radius.
    private double left;

    /// Top right corner radius.
    private double top;

    /// Bottom right corner radius.
    private double right;

    /// Bottom left corner radius.
    private double bottom;

    /// Version of the unit value quadrature formulae.
    private int unitValueQuadVersion;

    public final double getLeft()
    {
        return left;
    }
    public final void setLeft(double value)
    {
        left = value;
    }
    public final double getTop()
    {
        return top;
    }
    public final void setTop(double value)
    {
        top = value;
    }
    public final double getRight()
    {
        return right;
    }
    public final void setRight(double value)
    {
        right = value;
    }
    public final double getBottom()
    {
        return bottom;
    }
    public final void setBottom(double value)
    {
        bottom = value;
    }
    public final int getUnitValueQuadVersion()
    {
        return unitValueQuadVersion;
    }
    public final void setUnitValueQuadVersion(int value)
    {
        unitValueQuadVersion = value;
    }

    /**
     * Each radius is rounded and converted to int, so fractional radii are lost; for example 2.6
     * becomes 3.
     */
    final Rectangle toRectangle()
    {
        return Rectangle.fromLeftTopRightBottom(TypeConverter.toInt32(MathUtils.round(getLeft())), TypeConverter.toInt32(MathUtils.round(getTop())), TypeConverter.toInt32(MathUtils.round(getRight())), TypeConverter.toInt32(MathUtils.round(getBottom())));
    }

    /**
     * Reverses toRectangle but restores only whole numbers, so a round trip turns 2.6 into 3.0.
     */
    final void fromRectangle(Rectangle rectangle)
    {
        this.setLeft(rectangle.getLeft());
        this.setTop((double) (rectangle.getTop()));
        this.setRight((double) (rectangle.getRight()));
        this.setBottom((double) (rectangle.getBottom()));
    }
}
