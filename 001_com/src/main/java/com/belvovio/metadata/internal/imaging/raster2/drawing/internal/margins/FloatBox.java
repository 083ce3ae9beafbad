package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.points.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.intersections.LineIntersection;

/**
 * The float box
 */
public class FloatBox {
    /**
     * Gets or sets the left.
     */
    public float left;
    /**
     * Gets or sets the top.
     */
    public float top;
    /**
     * Gets or sets the right.
     */
    public float right;
    /**
     * Gets or sets the bottom.
     */
    public float bottom;

    /**
     * Copies to fast box.
     *
     * @param fBox the fast box.
     */
    public void copyTo(FloatBox fBox) {
        // All four fields of the target are overwritten.
        fBox.left = left;
        fBox.top = top;
        fBox.right = right;
        fBox.bottom = bottom;
    }

    /**
     * Clear margins data.
     */
    public void clear() {
        right = bottom = left = top = 0;
    }

    /**
     * Reflect margins left to right and top to bottom.
     */
    public void flip() {
        // Sides are swapped, not negated. For example, left -2 and right 5 become left 5 and right
        // -2.
        float t = left;
        left = right;
        right = t;
        t = top;
        top = bottom;
        bottom = t;
    }

    /**
     * @param midX   base point x
     * @param midY   base point y
     * @param width  horizontal shift of the box
     * @param height vertical shift of the box
     * @return Side of rectangle where intersection lies
     */
    public LineIntersection.IntersectionSide toRotatedRectangle(float midX, float midY, float width, float height) {
        // Corners of the margins box placed at the base point
        float topLeftCornerX = midX + left;
        float topLeftCornerY = midY + top;

        float bottomRightCornerX = midX + right;
        float bottomRightCornerY = midY + bottom;

        // Corners of the margins box shifted by width and height
        float shiftedTopLeftCornerX = midX + width + left;
        float shiftedTopLeftCornerY = midY + height + top;

        float shiftedBottomRightCornerX = midX + width + right;
        float shiftedBottomRightCornerY = midY + height + bottom;

        // Both centers get the same offsets, so the line between them always runs along (width,
        // height) through the box center. For example, with left -1, right 3, top -2, bottom 2 and
        // base point (0,0), the center is (1,0).
        PointF2 marginsBoxCenter =
                new PointF2((topLeftCornerX + bottomRightCornerX) / 2.0F, (topLeftCornerY + bottomRightCornerY) / 2.0F);

        PointF2 shiftedBoxCenter = new PointF2((shiftedTopLeftCornerX + shiftedBottomRightCornerX) / 2.0F,
                (shiftedTopLeftCornerY + shiftedBottomRightCornerY) / 2.0F);

        // Find side where intersection point lies
        return LineIntersection.findSide(marginsBoxCenter,
                shiftedBoxCenter, new PointF2(topLeftCornerX, topLeftCornerY));
    }
}
