/*
 * Shared base for the code 17 caps. computeCorners builds a square of side 1.5 times the line
 * width, centred on b and aligned with the direction from a to b, and intersect tests the square's
 * base edge against segments. Subclasses call computeCorners first in prepare, then intersect, and
 * keep the results in hit2 and hit3 for finish.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.Segment;

import java.util.Iterator;

public abstract class EdgeCap extends MetafileRecord {
    /**
     * corner1 and corner3 are the ends of the base edge nearer a, and corner2 and corner4 are the
     * ends of the far edge past b. corner1 and corner2 lie on one side of the line, corner3 and
     * corner4 on the other.
     */
    protected PointF2 corner1;
    protected PointF2 corner2;
    protected PointF2 corner3;
    protected PointF2 corner4;

    protected MetafileRecord.Intersection hit2;
    protected MetafileRecord.Intersection hit3;

    protected EdgeCap(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot, PointF2 p0, PointF2 p1) {
        super(lineWidth, capInfo, capTop, capBot, p0, p1);
    }

    protected void computeCorners(PointF2 a, PointF2 b) {
        // w2 is 0.75 times the line width. With lineWidth 2, a=(0,0) and b=(3,4), w2 is 1.5 and
        // the base runs from corner1 (0.9, 3.7) to corner3 (3.3, 1.9).
        float w2 = 1.5f * lineWidth / 2f;
        float cap1Y = Math.abs(a.getY() - b.getY());
        float cap1X = Math.abs(a.getX() - b.getX());
        float cap1Length = (float) Math.sqrt(cap1X * cap1X + cap1Y * cap1Y);
        // If a and b coincide, cap1Length is 0 and both ratios become NaN, which then carries into
        // every corner.
        float cap1SinAngle = cap1Y / cap1Length;
        float cap1CosAngle = cap1X / cap1Length;

        float offsetYCap1 = w2 * cap1SinAngle;
        float offsetXCap1 = w2 * cap1CosAngle;

        // specifying the closing cap points
        float topCorner1X = b.getX();
        float topCorner1Y = b.getY();
        // botCorner1 steps back from b toward a by w2, and topCorner2 steps forward by w2. A
        // coordinate that is equal in a and b gets a zero offset, so the branch taken there does
        // not matter.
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

    protected MetafileRecord.Intersection intersect(Iterator<Segment> edge8) {
        // The base edge from corner1 to corner3 is the line tested against the given segments.
        return findIntersection(corner1, corner3, edge8);
    }
}
