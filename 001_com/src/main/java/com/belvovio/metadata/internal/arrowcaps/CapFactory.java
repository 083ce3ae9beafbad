/*
 * Turns a numeric cap type into a CapShape. Codes 17 to 20 pick one of two classes by the
 * clockwise flag, codes 1 to 3 pass the flag on to the shape instead, four codes yield a NoCap
 * that draws nothing, and any other value is rejected. The segment index, anchor and tangent are
 * used only by RoundCap.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

public class CapFactory
{
    public static CapShape create(float width, boolean clockwise, int capType, int segmentIndex, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD, FloatPoint anchor, FloatPoint tangent)
    {
        switch (capType)
        {
            case 1:
                return new ProjectingCap(clockwise, width, path, cornerA, cornerB, cornerC, cornerD);
            case 2:
                return new RoundCap(clockwise, width, path, cornerA, cornerB, cornerC, cornerD, anchor, tangent, segmentIndex);
            case 3:
                return new TriangleCap(clockwise, width, path, cornerA, cornerB, cornerC, cornerD);
            case 17:
                if(clockwise)
                {
                    return new ReversedRectangleCap(width, path, cornerA, cornerB, cornerC, cornerD);
                }
                return new RectangleCap(width, path, cornerA, cornerB, cornerC, cornerD);
            case 18:
                if(clockwise)
                {
                    return new ReversedHalfCircleCap(width, path, cornerA, cornerB, cornerC, cornerD);
                }
                return new HalfCircleCap(width, path, cornerA, cornerB, cornerC, cornerD);
            case 19:
                if (clockwise)
                {
                    return new ReversedSquareCap(width, path, cornerA, cornerB, cornerC, cornerD);
                }
                return new SquareCap(width, path, cornerA, cornerB, cornerC, cornerD);
            // For code 20 the flag chooses between the closed arrow, built at corners A and B, and
            // the open arrow, built at corners C and D.
            case 20:
                if (clockwise)
                {
                    return new ClosedArrowCap(width, path, cornerA, cornerB, cornerC, cornerD);
                }
                return new OpenArrowCap(width, path, cornerA, cornerB, cornerC, cornerD);
            // These four codes share one shape whose three methods do nothing.
            case 0:
            case 16:
            case 240:
            case 255:
                return new NoCap();
            // Unlisted codes fail at once, with the code in the message.
            default:
                throw new IllegalArgumentException("Undefined cap " + capType);
        }
    }
}
