/*
 * Immutable holder for either a PointF or a PointI, with static helpers that wrap arrays of either
 * type and convert a held point to the other type by truncation or rounding.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.PointI;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.PointF;

public final class Variant
{
    /**
     * Set only by the constructors, so it holds a PointF, a PointI or null; the instanceof tests
     * in holdsPointF and holdsPointI tell these apart, and null matches neither.
     */
    private final Object value;

    public Variant(PointF value)
    {
        this.value = value;
    }

    public Variant(PointI value)
    {
        this.value = value;
    }

    public static Variant wrap(PointF point)
    {
        return new Variant(point);
    }
    public static Variant wrap(PointI point)
    {
        return new Variant(point);
    }

    /**
     * A null array gives null and an empty one a new empty array; otherwise there is one Variant
     * per element in the same order.
     */
    public static Variant[] wrapAll(PointF[] points)
    {
        if (points == null)
            return null;  
        if (points.length == 0)
            return new Variant[0];  

        Variant[] variants = new Variant[points.length];
        for (int i = 0; i < points.length; i++)
            variants[i] = wrap(points[i]);
        return variants;
    }
    public static Variant[] wrapAllPointI(PointI[] points)
    {
        if (points == null)
            return null;  
        if (points.length == 0)
            return new Variant[0];  

        Variant[] variants = new Variant[points.length];
        for (int i = 0; i < points.length; i++)
            variants[i] = wrap(points[i]);
        return variants;
    }

    private Object getValue() { return value; }

    public Number getFirstValue()
    {
        // A PointI coordinate is cast to float before boxing; any value that is not a PointI is
        // cast to PointF.
        return isPointI() ? (float)((PointI)value).getX() : ((PointF)value).getX();
    }

    public Number getSecondValue()
    {
        return isPointI() ? (float)((PointI)value).getY() : ((PointF)value).getY();
    }

    public static boolean holdsPointF(Variant variant) {
        return variant.getValue() instanceof PointF;
    }

    public static boolean holdsPointI(Variant variant) {
        return variant.getValue() instanceof PointI;
    }

    public static PointF toPointF(Variant variant)
    {
        if (variant == null)
            return null;
        return holdsPointF(variant)
            ? (PointF)variant.getValue()
            : PointF.fromPointI((PointI)variant.getValue());
    }

    /**
     * A held PointF goes through PointI.truncateToPoint, whereas toRoundedPointI uses
     * PointI.roundToPoint for the same case; a null variant gives null.
     */
    public static PointI toPointI(Variant variant)
    {
        if (variant == null) return null;
        if (holdsPointI(variant)) {
            return (PointI)variant.getValue();
        }
        else {
            PointF pointF = (PointF)variant.getValue();
            return PointI.truncateToPoint(pointF);
        }
    }

    public static PointI toRoundedPointI(Variant variant)
    {
        if (variant == null)
            return null;
        return holdsPointI(variant)
            ? (PointI)variant.getValue()
            : PointI.roundToPoint((PointF)variant.getValue());
    }

    public boolean isPointI() {
        return holdsPointI(this);
    }

    /**
     * Compares the held values with their own equals method; a null argument throws
     * NullPointerException.
     */
    public boolean isSameValue(Variant variant) {
        return this.getValue().equals(variant.getValue());
    }
}
