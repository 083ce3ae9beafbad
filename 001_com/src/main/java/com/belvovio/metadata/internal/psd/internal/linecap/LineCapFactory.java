/*
 * Maps a numeric stroke style to the LineCap that draws one end of a stroke. create passes the
 * width, cap style and four end points through unchanged. It uses reversed either as a constructor
 * flag or to pick a Flipped class, and forwards the two normals and capType only to the round cap.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class LineCapFactory {

    public static LineCap create(float width, boolean reversed, int strokeStyle, int capType, CapStyle capStyle,
                                 FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint,
                                 FloatPoint pathNormal, FloatPoint xyNormal) {
        LineCap result;
        // Example: strokeStyle 19 with reversed true yields RoundArrowCapFlipped, and 19 with
        // reversed false yields RoundArrowCap.
        switch (strokeStyle) {
            case 0:
                result = new NoLineCap();
                break;
            case 1:
                result = new RasterImage2(reversed, width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
                break;
            case 2:
                // pathNormal becomes the cap's tip and xyNormal its normal; capType is the value
                // CircleCap switches on to shift its centre.
                result = new CircleCap(reversed, width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint, pathNormal, xyNormal, capType);
                break;
            case 3:
                result = new SquareCap(reversed, width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
                break;
            case 17:
                result = reversed ? new TriangleCapFlipped(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint) : new TriangleCap(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
                break;
            case 18:
                result = reversed ? new PointedArrowCapFlipped(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint) : new PointedArrowCap(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
                break;
            case 19:
                result = reversed ? new RoundArrowCapFlipped(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint) : new RoundArrowCap(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
                break;
            case 20:
                result = reversed ? new NotchedArrowCapFlipped(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint) : new NotchedArrowCap(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
                break;
            // Together with 0, these values give a cap whose three methods do nothing.
            case 240:
            case 255:
            case 16:
                result = new NoLineCap();
                break;
            // Any unlisted value, such as 4, throws IllegalArgumentException naming that value
            // rather than producing a cap.
            default:
                throw new IllegalArgumentException("Undefined cap " + strokeStyle);
        }
        return result;
    }
}
