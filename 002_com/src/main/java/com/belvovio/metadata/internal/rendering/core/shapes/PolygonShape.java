/*
 * Builds the closed outline of an 18-point polygon that fits a given drawing rectangle, for use as
 * a ShapeBase subclass. getPath reads up to four guide entries from the inherited context's shape,
 * turns each into a fraction of the rectangle's width or height, and falls back to fixed fractions
 * for any offset no guide supplies. It then derives four "shoulder" lengths from those offsets,
 * places the 18 vertices and returns them as a single polygon in a new GraphicsPath. With the
 * fallback offsets the outline is a vertical bar with a pointed head at the top and at the bottom,
 * crossed in its middle by a horizontal bar that reaches both side edges. Nothing is cached
 * between calls, so each call recomputes everything from the current guides and rectangle.
 */
package com.belvovio.metadata.internal.rendering.core.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.ported.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.core.shapes.ported.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.core.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.ported.system.NumberConverter;

/**
 * Shape whose outline depends only on the rectangle passed to getPath and the guides held by the
 * inherited context.
 */
class PolygonShape extends ShapeBase {
    /**
     * Passes position, style and render context straight to ShapeBase and adds no state of its
     * own.
     */
    PolygonShape(RenderContext2 renderContext, float x, float y, ShapeStyle style) {
        super(renderContext, x, y, style);
    }

    /**
     * Returns a new path on every call, computed from drawingRectangle and context.shape.guides.
     * Each guide is cast to GuideValue, so the guide list must hold only GuideValue entries for
     * the counts that read it (one to four).
     */
    @Override
    GraphicsPath getPath(RectangleF drawingRectangle) {
        // A fresh path is built per call, so callers never share a path between calls.
        GraphicsPath drawingsPath = new GraphicsPath();
        // The four offsets start at zero. In the two- and three-guide cases, a kind sequence that
        // matches none of the listed combinations leaves all four at zero.
        float topOffset = 0;
        float leftOffset = 0;
        float rightOffset = 0;
        float bottomOffset = 0;

        // The shoulder values are always overwritten after the switch, so these initial zeros are
        // never read.
        float shoulderR = .0f;
        float shoulderT = .0f;
        float shoulderL = .0f;
        float shoulderB = .0f;

        // Sized for exactly the 18 vertices assigned below; every slot is filled before
        // addPolygon.
        PointF[] outlinePoints = new PointF[18];

        // case of 1 to 4 guides available in polygon shape category at now.

        switch (context.shape.guides.size()) {
            // A single guide replaces one offset, chosen by its kind: 327 top, 328 left, 329
            // bottom, and any other kind right. The other three offsets keep their fallback
            // fractions.
            case 1:

                // If guide count is 1
                if (((GuideValue) context.shape.guides.get(0)).getKind() == 327) {
                    // A guide value becomes a fraction of the side by dividing its scaled value by
                    // 21600. For example, a scaled value of 10800 on a height of 200 gives 200 *
                    // 10800 / 21600 = 100.
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    // Fallback fractions are 5200/21600 of the width for left, 5500/21600 of the
                    // height for top, 2630/21600 of the height for bottom and 8193/21600 of the
                    // width for right. Each fixed value is divided by 21600 the same way a guide
                    // value is.
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 328) {
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 329) {
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else {
                    // The final else catches every kind other than 327, 328 and 329, not only 330.
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                }
                break;
            // Two guides must appear in ascending kind order (327 before 328, and so on). Each
            // recognized pair overrides the two matching offsets positionally, with guide 0 taking
            // the first kind and guide 1 the second.
            case 2:
                // If guide count is 2
                if (((GuideValue) context.shape.guides.get(0)).getKind() == 327 && ((GuideValue) context.shape.guides.get(1)).getKind() == 328) {
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 327 && ((GuideValue) context.shape.guides.get(1)).getKind() == 329) {
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 327 && ((GuideValue) context.shape.guides.get(1)).getKind() == 330) {
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 328 && ((GuideValue) context.shape.guides.get(1)).getKind() == 329) {
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 328 && ((GuideValue) context.shape.guides.get(1)).getKind() == 330) {
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 329 && ((GuideValue) context.shape.guides.get(1)).getKind() == 330) {
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                }
                // Any other pair of kinds, including reversed order, reaches this break with all
                // four offsets still zero.
                break;
            // Three guides are matched only in the four ascending kind triples listed. Each triple
            // leaves exactly one offset at its fallback fraction.
            case 3:
                // If guide count is 3
                if (((GuideValue) context.shape.guides.get(0)).getKind() == 327 && ((GuideValue) context.shape.guides.get(1)).getKind() == 328 && ((GuideValue) context.shape.guides.get(2)).getKind() == 329) {
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(2)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 327 && ((GuideValue) context.shape.guides.get(1)).getKind() == 329 && ((GuideValue) context.shape.guides.get(2)).getKind() == 330) {
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(2)).getValue()) / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 328 && ((GuideValue) context.shape.guides.get(1)).getKind() == 329 && ((GuideValue) context.shape.guides.get(2)).getKind() == 330) {
                    topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(2)).getValue()) / 21600f;
                } else if (((GuideValue) context.shape.guides.get(0)).getKind() == 327 && ((GuideValue) context.shape.guides.get(1)).getKind() == 328 && ((GuideValue) context.shape.guides.get(2)).getKind() == 330) {
                    // Tested last, but it cannot overlap the earlier triples because its third
                    // kind differs from theirs.
                    topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                    leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                    bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                    rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(2)).getValue()) / 21600f;
                }
                // An unmatched triple also leaves every offset at zero.
                break;
            // With four guides, kinds are not checked. Position alone decides: guide 0 is top, 1
            // left, 2 bottom and 3 right.
            case 4:
                // If guide count is 4
                topOffset = drawingRectangle.getHeight() * (NumberConverter.toScale(((GuideValue) context.shape.guides.get(0)).getValue()) / 21600f);
                leftOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(1)).getValue()) / 21600f;
                bottomOffset = drawingRectangle.getHeight() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(2)).getValue()) / 21600f;
                rightOffset = drawingRectangle.getWidth() * NumberConverter.toScale(((GuideValue) context.shape.guides.get(3)).getValue()) / 21600f;
                break;
            // Reached for zero guides or more than four, and uses the same fallback fractions as
            // the partial cases.
            default:
                // If guide count is other than above case then it will assign a default value to top,left,bottom and right offsets
                topOffset = drawingRectangle.getHeight() * (5500 / 21600f);
                leftOffset = drawingRectangle.getWidth() * 5200 / 21600f;
                bottomOffset = drawingRectangle.getHeight() * 2630 / 21600f;
                rightOffset = drawingRectangle.getWidth() * 8193 / 21600f;
                break;
        }

        // find shoulders from offsets.
        shoulderR = drawingRectangle.getWidth() - (rightOffset * 2);
        // shoulderR is the width left after removing rightOffset from both sides. shoulderT is the
        // gap from leftOffset to the horizontal centre. shoulderL reuses bottomOffset as a
        // vertical distance. shoulderB is the height left after removing topOffset from top and
        // bottom. On a 21600-square with the fallbacks these are 5214, 5600, 2630 and 10600.
        shoulderT = drawingRectangle.getWidth() / 2 - leftOffset;
        shoulderL = bottomOffset;
        shoulderB = drawingRectangle.getHeight() - (topOffset * 2);

        // Vertices run clockwise from the top centre tip. The traced values below assume a
        // 21600-square at the origin with the fallback offsets.
        outlinePoints[0] = new PointF((drawingRectangle.getX() + (drawingRectangle.getWidth() / 2)), drawingRectangle.getY());
        // Right end of the top head's base, at x = width - leftOffset (16400, 2630).
        outlinePoints[1] = new PointF((drawingRectangle.getX() + drawingRectangle.getWidth() - leftOffset), (drawingRectangle.getY() + shoulderL));
        outlinePoints[2] = new PointF((drawingRectangle.getX() + (drawingRectangle.getWidth() / 2) + (shoulderR / 2)), (drawingRectangle.getY() + shoulderL));
        // Points 2 and 3 drop down the right side of the vertical bar, whose half-width is
        // shoulderR / 2, from the head base to the top of the horizontal bar: (13407, 2630) then
        // (13407, 5500).
        outlinePoints[3] = new PointF((drawingRectangle.getX() + (drawingRectangle.getWidth() / 2) + (shoulderR / 2)), (drawingRectangle.getY() + topOffset));
        // Points 4 and 5 run down the right edge of the horizontal bar, from topOffset to
        // topOffset + shoulderB: (21600, 5500) to (21600, 16100).
        outlinePoints[4] = new PointF((drawingRectangle.getX() + drawingRectangle.getWidth()), (drawingRectangle.getY() + topOffset));
        outlinePoints[5] = new PointF((drawingRectangle.getX() + drawingRectangle.getWidth()), (drawingRectangle.getY() + topOffset + shoulderB));
        outlinePoints[6] = new PointF((drawingRectangle.getX() + (drawingRectangle.getWidth() / 2) + (shoulderR / 2)), (drawingRectangle.getY() + topOffset + shoulderB));
        // topOffset + shoulderB + topOffset equals the height, so this y is height - shoulderL
        // (18970), mirroring the top head's base at shoulderL.
        outlinePoints[7] = new PointF((drawingRectangle.getX() + (drawingRectangle.getWidth() / 2) + (shoulderR / 2)), (drawingRectangle.getY() + topOffset + shoulderB + topOffset - shoulderL));
        outlinePoints[8] = new PointF((drawingRectangle.getX() + drawingRectangle.getWidth() - leftOffset), (drawingRectangle.getY() + topOffset + shoulderB + topOffset - shoulderL));
        outlinePoints[9] = new PointF((drawingRectangle.getX() + (drawingRectangle.getWidth() / 2)), (drawingRectangle.getY() + drawingRectangle.getHeight()));
        // The left half mirrors the right. Point 9 is the bottom tip (10800, 21600), and point 10
        // is the left end of the bottom head's base (5200, 18970).
        outlinePoints[10] = new PointF((drawingRectangle.getX() + leftOffset), (drawingRectangle.getY() + topOffset + shoulderB + topOffset - shoulderL));
        // leftOffset + shoulderT is half the width, so this x reduces to width/2 - shoulderR/2,
        // which equals rightOffset (8193). It lines up with points 15 and 16 on the other side of
        // the horizontal bar.
        outlinePoints[11] = new PointF((drawingRectangle.getX() + leftOffset + shoulderT - (shoulderR / 2)), (drawingRectangle.getY() + topOffset + shoulderB + topOffset - shoulderL));
        outlinePoints[12] = new PointF((drawingRectangle.getX() + leftOffset + shoulderT - (shoulderR / 2)), (drawingRectangle.getY() + topOffset + shoulderB));
        // Points 13 and 14 run up the left edge of the horizontal bar, matching points 5 and 4:
        // (0, 16100) to (0, 5500).
        outlinePoints[13] = new PointF(drawingRectangle.getX(), (drawingRectangle.getY() + topOffset + shoulderB));
        outlinePoints[14] = new PointF(drawingRectangle.getX(), (drawingRectangle.getY() + topOffset));
        // Points 15 and 16 climb the left side of the vertical bar to the top head's base: (8193,
        // 5500) then (8193, 2630).
        outlinePoints[15] = new PointF((drawingRectangle.getX() + rightOffset), (drawingRectangle.getY() + topOffset));
        outlinePoints[16] = new PointF((drawingRectangle.getX() + rightOffset), (drawingRectangle.getY() + shoulderL));
        // Left end of the top head's base, at x = leftOffset (5200, 2630). The polygon then
        // returns to point 0.
        outlinePoints[17] = new PointF((drawingRectangle.getX() + leftOffset), (drawingRectangle.getY() + shoulderL));

        // All 18 vertices go into the path as one polygon figure, in the order built above.
        // Reordering them would change the outline.
        drawingsPath.addPolygon(outlinePoints);

        // The caller receives the path built in this call, positioned in drawingRectangle's own
        // coordinates.
        return drawingsPath;
    }
}
