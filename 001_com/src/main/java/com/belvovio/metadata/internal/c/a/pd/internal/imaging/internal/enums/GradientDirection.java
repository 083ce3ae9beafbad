/*
 * Names five gradient directions as constant EnumBase instances with indexes 0 to 4 and registers
 * the class once they are built. fromName maps an exact text name to one of these constants and
 * throws for any other text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class GradientDirection extends EnumBase<GradientDirection> {
    /**
     * Public, so any code can make an instance outside the five constants through EnumBase's
     * no-argument constructor.
     */
    public GradientDirection() {
    }

    protected GradientDirection(int index) {
        super(index);
    }

    public static final int topLeftIndex = 0;
    public static final GradientDirection topLeft = new GradientDirection(topLeftIndex);

    public static final int topRightIndex = 1;
    public static final GradientDirection topRight = new GradientDirection(topRightIndex);

    public static final int bottomLeftIndex = 2;
    public static final GradientDirection bottomLeft = new GradientDirection(bottomLeftIndex);

    public static final int bottomRightIndex = 3;
    public static final GradientDirection bottomRight = new GradientDirection(bottomRightIndex);

    public static final int angleIndex = 4;
    public static final GradientDirection angle = new GradientDirection(angleIndex);

    static {
        register(GradientDirection.class);
    }

    /**
     * Matching is exact and case-sensitive: "TopRight" gives topRight, but "topright" throws. Each
     * literal is the receiver of equals, so a null name matches nothing and reaches the throw with
     * a message ending in "null" instead of failing on the comparison.
     */
    public static GradientDirection fromName(String gradientDirectionName) {
        if ("TopLeft".equals(gradientDirectionName)) {
            return topLeft;
        }
        if ("TopRight".equals(gradientDirectionName)) {
            return topRight;
        }
        if ("BottomLeft".equals(gradientDirectionName)) {
            return bottomLeft;
        }
        if ("BottomRight".equals(gradientDirectionName)) {
            return bottomRight;
        }
        if ("Angle".equals(gradientDirectionName)) {
            return angle;
        }

        throw new Exception("Unknown Gradient Direction: " + gradientDirectionName);
    }
}
