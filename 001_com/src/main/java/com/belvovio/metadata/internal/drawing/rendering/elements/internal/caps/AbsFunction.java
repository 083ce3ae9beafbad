/*
 * Maps a numeric cap code to a Cap for one end of a line, and passes the same line width, frame
 * and four outline points to whichever cap it builds. The start flag picks the start-side or
 * end-side form. Codes 1 to 3 take the flag as a constructor argument, and codes 17 to 20 use it
 * to choose between two classes. Only code 2 also uses the two control points and the order value.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

/**
 * Creates the cap for a numeric line cap code.
 */
public class AbsFunction {
    public static Cap create(float lineWidth, boolean start, int lineStartCap, int order, LayoutInfo frame, PointF2 topStart, PointF2 botStart, PointF2 botEnd, PointF2 topEnd, PointF2 topControl, PointF2 bottomControl) {
        // Codes 0, 16, 240 and 255 give a cap that draws nothing. Any code not listed falls
        // through to the exception, so code 5, for example, ends in "Undefined cap 5".
        switch (lineStartCap) {
            case 0:
            case 16:
            case 240:
            case 255:
                return new CategoryFunction();
            case 1:
                return new RasterImage2(start, lineWidth, frame, topStart, botStart, botEnd, topEnd);
            case 2:
                // The top and bottom control points become RoundCap's corner2 and corner3 vectors.
                return new RoundCap(start, lineWidth, frame, topStart, botStart, botEnd, topEnd, topControl, bottomControl, order);
            case 3:
                return new HalfCap(start, lineWidth, frame, topStart, botStart, botEnd, topEnd);
            case 17:
                return start
                        ? new Atan2Function(lineWidth, frame, topStart, botStart, botEnd, topEnd)
                        : new DateValueFunction(lineWidth, frame, topStart, botStart, botEnd, topEnd);
            case 18:
                return start
                        ? new SquareCapFlipped(lineWidth, frame, topStart, botStart, botEnd, topEnd)
                        : new SquareCap(lineWidth, frame, topStart, botStart, botEnd, topEnd);
            case 19:
                return start
                        ? new BevelCapFlipped(lineWidth, frame, topStart, botStart, botEnd, topEnd)
                        : new BevelCap(lineWidth, frame, topStart, botStart, botEnd, topEnd);
            case 20:
                return start
                    ? new Holder(lineWidth, frame, topStart, botStart, botEnd, topEnd)
                    : new BlobFunction(lineWidth, frame, topStart, botStart, botEnd, topEnd);
        }

        throw new IllegalArgumentException("Undefined cap " + lineStartCap);
    }
}
