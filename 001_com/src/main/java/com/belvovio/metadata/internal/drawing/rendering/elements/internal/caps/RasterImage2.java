/*
 * Builds the square cap for code 1. computeCorners forms a square whose side equals the line
 * width, centred on b and aligned with the direction from a to b. When start is true, the square
 * is placed with point3 and point4 and is only drawn. Otherwise point1 and point2 are used, and
 * its base and far edges are also added as lines. No crossings are searched, and finish leaves the
 * path as it is.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class RasterImage2 extends MetafileRecord {
    /**
     * corner1 and corner3 are the ends of the edge half a width before b, and corner2 and corner4
     * the ends of the edge half a width past b. corner1 and corner2 share one side, corner3 and
     * corner4 the other.
     */
    protected PointF2 corner1;
    protected PointF2 corner2;
    protected PointF2 corner3;
    protected PointF2 corner4;

    /**
     * Read by both prepare and draw, so the corners drawn come from the pair that prepare used.
     */
    private boolean start;

    public RasterImage2(boolean start, float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot, PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
        this.start = start;
    }

    @Override
    public void prepare() {
        if (start) {
            computeCorners(point3, point4);
        } else {
            computeCorners(point1, point2);
            addLine(corner1, corner3);
            addLine(corner2, corner4);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
        // Both branches outline the same rectangle, the start one in reverse: 3, 4, 2, 1 against
        // 1, 2, 4, 3.
        if (start) {
            path.moveTo(corner3.getX(), corner3.getY());
            path.lineTo(corner4.getX(), corner4.getY());
            path.lineTo(corner2.getX(), corner2.getY());
            path.lineTo(corner1.getX(), corner1.getY());
        } else {
            path.moveTo(corner1.getX(), corner1.getY());
            path.lineTo(corner2.getX(), corner2.getY());
            path.lineTo(corner4.getX(), corner4.getY());
            path.lineTo(corner3.getX(), corner3.getY());
        }
    }

    protected void computeCorners(PointF2 a, PointF2 b) {
        // Example with a=(0,0), b=(3,4) and lineWidth 2: w2 is 1 and cap1Length is 5, so
        // offsetXCap1 is 0.6 and offsetYCap1 is 0.8.
        float w2 = lineWidth / 2f;
        float cap1Y = Math.abs(a.getY() - b.getY());
        float cap1X = Math.abs(a.getX() - b.getX());
        float cap1Length = (float) Math.sqrt(cap1X * cap1X + cap1Y * cap1Y);
        float cap1SinAngle = cap1Y / cap1Length;
        float cap1CosAngle = cap1X / cap1Length;

        float offsetYCap1 = w2 * cap1SinAngle;
        float offsetXCap1 = w2 * cap1CosAngle;

        // specifying the closing cap points
        float topCorner1X = b.getX();
        float topCorner1Y = b.getY();
        // Here a has the smaller x and y, so botCorner1 is (2.4, 3.2) and topCorner2 is (3.6,
        // 4.8), 2 apart along the line.
        float botCorner1X = a.getX() < b.getX() ? topCorner1X - offsetXCap1 : topCorner1X + offsetXCap1;
        float botCorner1Y = a.getY() < b.getY() ? topCorner1Y - offsetYCap1 : topCorner1Y + offsetYCap1;

        float topCorner2X = a.getX() < b.getX() ? topCorner1X + offsetXCap1 : topCorner1X - offsetXCap1;
        float topCorner2Y = a.getY() < b.getY() ? topCorner1Y + offsetYCap1 : topCorner1Y - offsetYCap1;

        // direction from the first base point to the end point
        PointF2 botTr = new PointF2(topCorner1X - botCorner1X, topCorner1Y - botCorner1Y);

        // offset vector perpendicular to botTr
        PointF2 res = botTr.getY() == 0
                ? new PointF2(-botTr.getY() / botTr.getX(), 1)
                : new PointF2(1, -botTr.getX() / botTr.getY());

        // normalize and scale to required length w2, closing cap's line width.
        res = scaleVector(res, w2);

        // offsets for corners are below
        float offsetX = Math.abs(res.getX());
        float offsetY = Math.abs(res.getY());

        // the signs of the offsets follow the direction of botTr
        if (botTr.getX() > 0) {
            // Both parts of botTr are positive in the example, so corner1 is (1.6, 3.8), corner2
            // (2.8, 5.4), corner3 (3.2, 2.6) and corner4 (4.4, 4.2), a 2 by 2 square around b.
            if (botTr.getY() > 0) {
                corner1 = new PointF2(botCorner1X - offsetX, botCorner1Y + offsetY);
                corner2 = new PointF2(topCorner2X - offsetX, topCorner2Y + offsetY);
                corner3 = new PointF2(botCorner1X + offsetX, botCorner1Y - offsetY);
                corner4 = new PointF2(topCorner2X + offsetX, topCorner2Y - offsetY);
            } else {
                corner1 = new PointF2(botCorner1X + offsetX, botCorner1Y + offsetY);
                corner2 = new PointF2(topCorner2X + offsetX, topCorner2Y + offsetY);
                corner3 = new PointF2(botCorner1X - offsetX, botCorner1Y - offsetY);
                corner4 = new PointF2(topCorner2X - offsetX, topCorner2Y - offsetY);
            }
        } else {
            if (botTr.getY() > 0) {
                corner1 = new PointF2(botCorner1X - offsetX, botCorner1Y - offsetY);
                corner2 = new PointF2(topCorner2X - offsetX, topCorner2Y - offsetY);
                corner3 = new PointF2(botCorner1X + offsetX, botCorner1Y + offsetY);
                corner4 = new PointF2(topCorner2X + offsetX, topCorner2Y + offsetY);
            } else {
                corner1 = new PointF2(botCorner1X + offsetX, botCorner1Y - offsetY);
                corner2 = new PointF2(topCorner2X + offsetX, topCorner2Y - offsetY);
                corner3 = new PointF2(botCorner1X - offsetX, botCorner1Y + offsetY);
                corner4 = new PointF2(topCorner2X - offsetX, topCorner2Y + offsetY);
            }
        }
    }
}
