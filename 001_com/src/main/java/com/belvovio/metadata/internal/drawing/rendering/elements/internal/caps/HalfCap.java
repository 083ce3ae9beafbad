/*
 * Builds the triangular cap for code 3. computeCorners forms a triangle whose base, one line width
 * long, is centred on b across the a-to-b direction, with its tip half a line width past b. When
 * inverse is set from the start argument, point3 and point4 are used and the triangle is traced
 * the other way. Otherwise point1 and point2 are used and the base is also added as a line. finish
 * changes nothing.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class HalfCap extends MetafileRecord {
    /**
     * Set once in the constructor and read by both prepare and draw, so both work from the same
     * pair of points.
     */
    private boolean inverse;
    // tip of the cap
    private PointF2 corner2;
    // base corners of the cap
    private PointF2 corner3;
    private PointF2 corner4;

    protected HalfCap(boolean inverse, float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot, PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
        this.inverse = inverse;
    }

    @Override
    public void prepare() {
        // prepare must run before draw, because draw reads the corners set here.
        if (inverse) {
            computeCorners(point3, point4);
        } else {
            computeCorners(point1, point2);
            addLine(corner3, corner4);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
        if (inverse) {
            path.moveTo(corner4.getX(), corner4.getY());
            path.lineTo(corner2.getX(), corner2.getY());
            path.lineTo(corner3.getX(), corner3.getY());
        } else {
            path.moveTo(corner3.getX(), corner3.getY());
            path.lineTo(corner2.getX(), corner2.getY());
            path.lineTo(corner4.getX(), corner4.getY());
        }
    }

    private void computeCorners(PointF2 a, PointF2 b) {
        // With a=(0,0), b=(4,0) and lineWidth 2, w2 is 1 and the unit direction is (1,0).
        // topCorner1 becomes (5,0), and botCorner1 comes back to (4,0), which is b itself.
        float w2 = lineWidth / 2f;
        float cap1Y = Math.abs(a.getY() - b.getY());
        float cap1X = Math.abs(a.getX() - b.getX());
        float cap1Length = (float) Math.sqrt(cap1X * cap1X + cap1Y * cap1Y);
        float cap1SinAngle = cap1Y / cap1Length;
        float cap1CosAngle = cap1X / cap1Length;

        float offsetYCap1 = w2 * cap1SinAngle;
        float offsetXCap1 = w2 * cap1CosAngle;

        // specifying the closing cap points
        float topCorner1X = a.getX() < b.getX() ? b.getX() + offsetXCap1 : b.getX() - offsetXCap1;
        float topCorner1Y = a.getY() < b.getY() ? b.getY() + offsetYCap1 : b.getY() - offsetYCap1;

        float botCorner1X = a.getX() < b.getX() ? topCorner1X - offsetXCap1 : topCorner1X + offsetXCap1;
        float botCorner1Y = a.getY() < b.getY() ? topCorner1Y - offsetYCap1 : topCorner1Y + offsetYCap1;

        // direction from the base center to the tip
        PointF2 botTr = new PointF2(topCorner1X - botCorner1X, topCorner1Y - botCorner1Y);

        // offset vector perpendicular to botTr
        PointF2 res = botTr.getY() == 0
                ? new PointF2(-botTr.getY() / botTr.getX(), 1)
                : new PointF2(1, -botTr.getX() / botTr.getY());

        // normalize and scale to required length w2, closing cap's line width.

        res = scaleVector(res, lineWidth / 2f);

        // offsets for corners are below

        float offsetX = Math.abs(res.getX());
        float offsetY = Math.abs(res.getY());

        // the signs of the offsets follow the direction of botTr

        if (botTr.getX() > 0) {
            if (botTr.getY() > 0) {
                corner3 = new PointF2(botCorner1X - offsetX, botCorner1Y + offsetY);
                corner4 = new PointF2(botCorner1X + offsetX, botCorner1Y - offsetY);
            } else {
                corner3 = new PointF2(botCorner1X + offsetX, botCorner1Y + offsetY);
                corner4 = new PointF2(botCorner1X - offsetX, botCorner1Y - offsetY);
            }
        } else {
            if (botTr.getY() > 0) {
                corner3 = new PointF2(botCorner1X - offsetX, botCorner1Y - offsetY);
                corner4 = new PointF2(botCorner1X + offsetX, botCorner1Y + offsetY);
            } else {
                corner3 = new PointF2(botCorner1X + offsetX, botCorner1Y - offsetY);
                corner4 = new PointF2(botCorner1X - offsetX, botCorner1Y + offsetY);
            }
        }

        corner2 = new PointF2(topCorner1X, topCorner1Y);
    }
}
