/*
 * Maps an integer cap code to the LineCap for one end of a line. Codes 17 to 20 are written as 16
 * combined with 1 to 4, and each returns a Right class when forStart is true and a Left class
 * otherwise. forStart is also passed first to the rectangle, round and open caps. Any code not
 * listed throws IllegalArgumentException naming the code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class LineCapFactory {
    public static LineCap createCap(float width, boolean forStart, int capType, int dashCap, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt, PointF2 capPointA, PointF2 capPointB) {
        switch (capType) {
            // Codes 0, 16, 240 and 255 all give a cap that draws nothing, so 16 on its own is this
            // empty cap and not an arrow.
            case 0:
            case 16:
            case 240:
            case 255:
                return new NoCap();

            case 1:
                return new RectangleCap(forStart, width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);

            case 2:
                // Only the round cap receives capPointA, capPointB and dashCap, which become its
                // start offset, end offset and step count.
                return new RoundCap(forStart, width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt, capPointA, capPointB, dashCap);

            case 3:
                return new ArrowCapOpen(forStart, width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);

            case 16 | 0x01:
                if (forStart) {
                    return new ArrowCapSquareRight(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                } else {
                    return new ArrowCapSquareLeft(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                }

            case 16 | 0x02:
                if (forStart) {
                    return new ArrowCapPairRight(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                } else {
                    return new ArrowCapPairLeft(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                }

            case 16 | 0x03:
                // Example: capType 19 is 16 | 0x03, so a start cap gets ArrowCapDiamondRight and
                // an end cap gets ArrowCapDiamondLeft.
                if (forStart) {
                    return new ArrowCapDiamondRight(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                } else {
                    return new ArrowCapDiamondLeft(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                }

            case 16 | 0x04:
                if (forStart) {
                    return new ArrowCapTipRight(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                } else {
                    return new ArrowCapTipLeft(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
                }

            default:
                throw new IllegalArgumentException("Undefined cap " + capType);
        }
    }
}
