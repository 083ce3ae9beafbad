/*
 * Builds a twelve-point outline shaped as a bent band with an arrowhead at each end, in one of
 * four orientations picked by context.kind, along with an inner rectangle for the same box. Both
 * methods take three sizes from the shorter side of the bounds: cornerSize, pointerWidth and
 * pointerSize. These come from the first three geometry adjustments when any exist, and otherwise
 * each is a quarter of that side. buildPath turns the sizes into vertices whose heads are 2 *
 * pointerWidth wide and pointerSize deep, and whose band is cornerSize thick; getInnerRect reuses
 * the sizes and never reads kind.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.drawing.PointF;
import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;

class CalloutGeometry extends ShapeBase2 {
    CalloutGeometry(RenderContext2 context, float width, float height, ShapeOptions style) throws Exception {
        super(context, width, height, style);
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float left = bounds.getX();
        float top = bounds.getY();
        // right and bottom hold the box's width and height, not edge coordinates, so every vertex
        // below adds them to left or top.
        float right = bounds.getWidth();
        float bottom = bounds.getHeight();
        float cornerSize = 0;
        float pointerWidth = 0;
        float pointerSize = 0;
        // All three sizes scale with the shorter side, so a 200 by 100 box gives side 100 whatever
        // its aspect ratio.
        float side = Math.min(right, bottom);
        // adjustment values are given in 1/100000 of the shorter side
        if (context.getGeometry() != null) {
            // A non-empty adjustment list is read at indices 0, 1 and 2, so it must hold at least
            // three entries.
            if (context.getGeometry().adjustments.size() > 0) {
                // With side 100, an adjustment of 25000 gives a cornerSize of 25, the same as the
                // default.
                cornerSize = side * (NumberConverter.toFloat(context.getGeometry().adjustments.get(0)) / 100000f);
                pointerWidth = side * NumberConverter.toFloat(context.getGeometry().adjustments.get(1)) / 100000f;
                pointerSize = side * NumberConverter.toFloat(context.getGeometry().adjustments.get(2)) / 100000f;
            } else {
                // An empty adjustment list falls back to the same quarter-of-side sizes as a
                // missing geometry.
                cornerSize = side * 0.25f;
                pointerWidth = side * 0.25f;
                pointerSize = side * 0.25f;
            }
        } else {
            cornerSize = side * 0.25f;
            pointerWidth = side * 0.25f;
            pointerSize = side * 0.25f;
        }

        GraphicsPath path = new GraphicsPath();
        // With the defaults on side 100 this is 25 - 12.5 = 12.5, and the band between the inner
        // and outer edges is 2 * (pointerWidth - cornerSideSize) = cornerSize thick.
        float cornerSideSize = pointerWidth - (cornerSize / 2);
        // The switch fills the twelve vertices in order around the outline, starting at one side
        // of the first arrowhead.
        PointF[] pts = new PointF[12];

        // Traced for case 1 on a 200 by 100 box at the origin with default sizes: pts[0..2] =
        // (150,25), (175,0), (200,25) form a head pointing up at the top-right; the band runs down
        // x 162.5 to 187.5 and left along y 62.5 to 87.5; pts[6..8] = (25,100), (0,75), (25,50)
        // form a head pointing left at the bottom-left.
        switch (context.kind) {
            case 1:
                pts[0] = new PointF(left + (right - 2 * pointerWidth), top + pointerSize);
                pts[1] = new PointF(left + (right - pointerWidth), top);
                pts[2] = new PointF(left + right, top + pointerSize);
                pts[3] = new PointF(left + (right - cornerSideSize), top + pointerSize);
                pts[4] = new PointF(left + (right - cornerSideSize), top + (bottom - cornerSideSize));
                pts[5] = new PointF(left + pointerSize, top + (bottom - cornerSideSize));
                pts[6] = new PointF(left + pointerSize, top + bottom);
                pts[7] = new PointF(left, top + (bottom - pointerWidth));
                pts[8] = new PointF(left + pointerSize, top + (bottom - 2 * pointerWidth));
                pts[9] = new PointF(left + pointerSize, top + (bottom - 2 * pointerWidth + cornerSideSize));
                pts[10] = new PointF(left + (right - 2 * pointerWidth + cornerSideSize), top + (bottom - 2 * pointerWidth + cornerSideSize));
                pts[11] = new PointF(left + (right - 2 * pointerWidth + cornerSideSize), top + pointerSize);
                break;
            // Case 1 flipped top-to-bottom: the heads point down at the bottom-right and left at
            // the top-left.
            case 2:
                pts[0] = new PointF(left + (right - 2 * pointerWidth), top + bottom - pointerSize);
                pts[1] = new PointF(left + (right - pointerWidth), top + bottom);
                pts[2] = new PointF(left + right, top + bottom - pointerSize);
                pts[3] = new PointF(left + (right - cornerSideSize), top + bottom - pointerSize);
                pts[4] = new PointF(left + (right - cornerSideSize), top + cornerSideSize);
                pts[5] = new PointF(left + pointerSize, top + cornerSideSize);
                pts[6] = new PointF(left + pointerSize, top);
                pts[7] = new PointF(left, top + pointerWidth);
                pts[8] = new PointF(left + pointerSize, top + 2 * pointerWidth);
                pts[9] = new PointF(left + pointerSize, top + 2 * pointerWidth - cornerSideSize);
                pts[10] = new PointF(left + (right - 2 * pointerWidth + cornerSideSize), top + 2 * pointerWidth - cornerSideSize);
                pts[11] = new PointF(left + (right - 2 * pointerWidth + cornerSideSize), top + bottom - pointerSize);
                break;
            // Case 2 flipped left-to-right: the heads point down at the bottom-left and right at
            // the top-right.
            case 3:
                pts[0] = new PointF(left + 2 * pointerWidth, top + bottom - pointerSize);
                pts[1] = new PointF(left + pointerWidth, top + bottom);
                pts[2] = new PointF(left, top + bottom - pointerSize);
                pts[3] = new PointF(left + cornerSideSize, top + bottom - pointerSize);
                pts[4] = new PointF(left + cornerSideSize, top + cornerSideSize);
                pts[5] = new PointF(left + right - pointerSize, top + cornerSideSize);
                pts[6] = new PointF(left + right - pointerSize, top);
                pts[7] = new PointF(left + right, top + pointerWidth);
                pts[8] = new PointF(left + right - pointerSize, top + 2 * pointerWidth);
                pts[9] = new PointF(left + right - pointerSize, top + 2 * pointerWidth - cornerSideSize);
                pts[10] = new PointF(left + 2 * pointerWidth - cornerSideSize, top + 2 * pointerWidth - cornerSideSize);
                pts[11] = new PointF(left + 2 * pointerWidth - cornerSideSize, top + bottom - pointerSize);
                break;
            // Case 1 flipped left-to-right: the heads point up at the top-left and right at the
            // bottom-right.
            case 4:
                pts[0] = new PointF(left + 2 * pointerWidth, top + pointerSize);
                pts[1] = new PointF(left + pointerWidth, top);
                pts[2] = new PointF(left, top + pointerSize);
                pts[3] = new PointF(left + cornerSideSize, top + pointerSize);
                pts[4] = new PointF(left + cornerSideSize, top + bottom - cornerSideSize);
                pts[5] = new PointF(left + right - pointerSize, top + bottom - cornerSideSize);
                pts[6] = new PointF(left + right - pointerSize, top + bottom);
                pts[7] = new PointF(left + right, top + bottom - pointerWidth);
                pts[8] = new PointF(left + right - pointerSize, top + bottom - 2 * pointerWidth);
                pts[9] = new PointF(left + right - pointerSize, top + bottom - 2 * pointerWidth + cornerSideSize);
                pts[10] = new PointF(left + 2 * pointerWidth - cornerSideSize, top + bottom - 2 * pointerWidth + cornerSideSize);
                pts[11] = new PointF(left + 2 * pointerWidth - cornerSideSize, top + pointerSize);
                break;
        }
        path.setPoints(pts);
        return path;
    }

    @Override
    RectangleF getInnerRect(RectangleF bounds) {
        // The defaults and the adjustment scaling match buildPath, so this rectangle follows the
        // same sizes as the outline.
        float side = Math.min(bounds.getWidth(), bounds.getHeight());
        float cornerSize = side * 0.25f;
        float pointerWidth = side * 0.25f;
        float pointerSize = side * 0.25f;
        ShapeGeometry geometry = context.getGeometry();
        // Both the missing-geometry and the empty-list cases keep the quarter-of-side defaults set
        // above.
        if (geometry != null && geometry.adjustments.size() > 0) {
            cornerSize = (side * NumberConverter.toFloat(geometry.adjustments.get(0))) / 100000f;
            pointerWidth = (side * NumberConverter.toFloat(geometry.adjustments.get(1))) / 100000f;
            pointerSize = (side * NumberConverter.toFloat(geometry.adjustments.get(2))) / 100000f;
        }
        float cornerSideSize = pointerWidth - (cornerSize / 2);
        RectangleF innerRect = new RectangleF();
        innerRect.setX(bounds.getX() + pointerSize - cornerSideSize);
        // For a 200 by 100 box at the origin with getBottom() at 100 and default sizes, Y = 100 -
        // 25 - 12.5 = 62.5, and the height of cornerSize is 25, matching the horizontal band of
        // case 1.
        innerRect.setY(bounds.getBottom() - pointerWidth - (cornerSize / 2));
        innerRect.setHeight(cornerSize);
        // Same example: X = 0 + 25 - 12.5 = 12.5 and width = (200 + 100 - 25) - 25 = 250.
        innerRect.setWidth((bounds.getWidth() + 4 * pointerWidth - pointerSize) - cornerSize);
        return innerRect;
    }
}
