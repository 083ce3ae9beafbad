/*
 * Gives five shared GradientDirection instances with codes 0 to 4 and maps their exact names back
 * to those instances through fromString; the class is registered with ConstantBase after all five
 * fields are built, since Java runs static initializers in text order.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class GradientDirection extends ConstantBase<GradientDirection>
{
    public static final int TopLeftValue = 0;
    public static final GradientDirection TopLeft = new GradientDirection(TopLeftValue);

    public static final int TopRightValue = 1;
    public static final GradientDirection TopRight = new GradientDirection(TopRightValue);

    public static final int BottomLeftValue = 2;
    public static final GradientDirection BottomLeft = new GradientDirection(BottomLeftValue);

    public static final int BottomRightValue = 3;
    public static final GradientDirection BottomRight = new GradientDirection(BottomRightValue);

    public static final int AngleValue = 4;
    public static final GradientDirection Angle = new GradientDirection(AngleValue);

    static {
        registerType(GradientDirection.class);
    }

    public GradientDirection() { }

    protected GradientDirection(int value) {
        super(value);
    }

    /**
     * Puts each literal on the left of equals, so a null input matches nothing instead of failing
     * and reaches the exception with "null" in its message. Matching is exact and case-sensitive:
     * "Angle" returns the Angle field itself, while "angle" or " TopLeft" throw a
     * RuntimeException.
     */
    public static GradientDirection fromString(String value) {

        if ("TopLeft".equals(value)) { return TopLeft; }
        if ("TopRight".equals(value)) { return TopRight; }
        if ("BottomLeft".equals(value)) { return BottomLeft; }
        if ("BottomRight".equals(value)) { return BottomRight; }
        if ("Angle".equals(value)) { return Angle; }

        throw new RuntimeException("Unknown Gradient Direction: " + value);
    }
}
