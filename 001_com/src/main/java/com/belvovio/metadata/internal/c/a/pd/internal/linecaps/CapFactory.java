/*
 * Maps a numeric cap type and a start flag to a cap geometry object. Types 17 to 20 choose one of
 * two classes depending on whether the cap sits at the start. Types 1 to 3 pass the flag into a
 * single class, and any value not listed throws IllegalArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class CapFactory {

    /**
     * p12, p13 and v4 are used only for type 2, where they become the round cap's center, radius
     * and style; every other branch ignores them.
     */
    public static CapGeometry createCapByType(float lineWidth, boolean start, int capType, int v4, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint, PointF2 p12, PointF2 p13) {

        switch (capType) {
            case 0://None
            // These codes fall through to the same NoCap result as 0.
            case 16:
            case 240:
            case 255:
                return new NoCap();
            case 17:
                return start ?
                        new TriangleOpenCap(lineWidth, ctm, startDirection, cp1, cp2, startPoint) :
                        new TriangleArrowCap(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
            case 18:
                return start ?
                        new DiagonalArrowCap(lineWidth, ctm, startDirection, cp1, cp2, startPoint) :
                        new FlatCap(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
            case 19:
                return start ?
                        new CapTemplate(lineWidth, ctm, startDirection, cp1, cp2, startPoint) :
                        new SquareArrowCap(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
            case 20:
                return start ?
                        new PathBuilder(lineWidth, ctm, startDirection, cp1, cp2, startPoint) :
                        new DiamondCap(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
            case 1: // Square
                // Here and for type 3 the start flag becomes the cap's flipped flag; for type 2 it
                // becomes the clockwise flag.
                return new SquareCorneredCap(start, lineWidth, ctm, startDirection, cp1, cp2, startPoint);
            case 2: // Round
                return new RoundCap(start, lineWidth, ctm, startDirection, cp1, cp2, startPoint, p12, p13, v4);
            case 3: // OpenArrow
                return new OpenArrowCap(start, lineWidth, ctm, startDirection, cp1, cp2, startPoint);
            // Any other value, such as 4 or 21, lands here and throws.
            default:
                throw new IllegalArgumentException("Undefined cap " + capType);
        }
    }
}
