/*
 * Computes the endpoints of round-corner arcs for a stroked outline. The constructor derives a
 * radius from the pen and a circle shape from the pen's transform. processCorner passes the
 * context's current segment to clipCorners, which handles each of the corner's two offset sides in
 * turn. For each side, canUseFirstArc or canUseSecondArc decides whether to try; computeArcPoints
 * then intersects the offset lines and, when that point lies beyond the radius, moves both
 * endpoints onto the circle with intersectArc. Results are written into the corner record only
 * when both points are valid, so earlier values survive a failed computation.
 */
package com.belvovio.metadata.internal.c.a.s.internal.corner;

import com.belvovio.metadata.internal.ported.dotnet.system.internal.offsets.OffsetPoints;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.ModuleContext;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.TableReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.compositingMode;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.Conic;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.Line;

public class CornerArcBase extends CornerBase {
    /**
     * Half the scaled pen width; for example width 4 and width scale 1 give 4 * (1 / 2) = 2. It is
     * compared against the distance from the corner point to the intersection of the offset lines.
     */
    protected float radius;
    /**
     * Built once and reused by intersectArc for every corner; intersectArc hands it points
     * relative to the corner centre.
     */
    private Conic circle;

    /**
     * Radius and circle are fixed here, so every corner handled by this instance uses the same
     * values.
     */
    public CornerArcBase(Brush outlinePen) {
        this.radius = outlinePen.getWidth() * (outlinePen.getWidthScale() / 2);
        this.circle = Conic.fromTransform(radius, outlinePen.getTransform().toAffineTransform());
    }

    @Override
    public void processCorner(ModuleContext context, TableReader corner, PointF prev, OffsetPoints prevOffset, boolean start) {
        this.clipCorners(context, context.getSegment(), corner, prev, prevOffset, start);
    }

    /**
     * The corner centre is the segment end, and start and prev define the two lines that meet
     * there. Each side uses its own pair of offsets, one taken from the corner and one from the
     * previous point.
     */
    private void clipCorners(ModuleContext context, compositingMode segment, TableReader corner, PointF prev, OffsetPoints prevOffset, boolean start) {
        float startX = segment.start.getX();
        float startY = segment.start.getY();

        float prevX = prev.getX();
        float prevY = prev.getY();

        float endX = segment.end.getX();
        float endY = segment.end.getY();

        OffsetPoints offset = corner.offsets;

        if (this.canUseFirstArc(context, corner, start)) {
            PointF[] arc = this.computeArcPoints(endX, endY, startX, startY, prevX, prevY, offset.firstOffsetX, offset.firstOffsetY, prevOffset.firstOffsetX, prevOffset.firstOffsetY, this.radius);
            // An invalid result leaves the corner's stored arc points as they were instead of
            // overwriting them.
            if (GeometryUtils.isValid(arc[0]) && GeometryUtils.isValid(arc[1])) {
                corner.firstArcStart = arc[0];
                corner.firstArcEnd = arc[1];
            }
        }

        if (this.canUseSecondArc(context, corner, start)) {
            PointF[] arc = this.computeArcPoints(endX, endY, startX, startY, prevX, prevY, offset.secondOffsetX, offset.secondOffsetY, prevOffset.secondOffsetX, prevOffset.secondOffsetY, this.radius);
            if (GeometryUtils.isValid(arc[0]) && GeometryUtils.isValid(arc[1])) {
                corner.secondArcStart = arc[0];
                corner.secondArcEnd = arc[1];
            }
        }
    }

    /**
     * A degenerate corner shape never gets a first arc. Outside clipping mode every other corner
     * does; while clipping, only corners whose first range is active for this start flag do.
     */
    protected boolean canUseFirstArc(ModuleContext context, TableReader corner, boolean start) {
        if (corner.shape.isDegenerate())
            return false;
        return !context.isClipping() || this.isRangeActive(corner.firstRange, start);
    }

    protected boolean canUseSecondArc(ModuleContext context, TableReader corner, boolean start) {
        // Unlike the first side, a degenerate shape always enables the second arc, whether or not
        // the context is clipping.
        if (corner.shape.isDegenerate())
            return true;
        return !context.isClipping() || this.isRangeActive(corner.secondRange, start);
    }

    /**
     * Returns {firstArc, secondArc}. If the offset lines do not meet, both entries are that
     * invalid point. If the meeting point lies within the radius, both entries are the meeting
     * point itself. Only when the radius is smaller than the distance r are the endpoints moved
     * onto the circle, each falling back to the corner plus its raw offset when intersectArc finds
     * nothing. Example: radius 2 and r 5 take the arc case; radius 2 and r 1.5 return the meeting
     * point twice.
     */
    protected PointF[] computeArcPoints(float endX, float endY, float startX, float startY, float prevX, float prevY, float offsetX, float offsetY, float prevOffsetX, float prevOffsetY, float radius) {
        PointF pt = this.intersectOffsets(endX, endY, startX, startY, prevX, prevY, offsetX, offsetY, prevOffsetX, prevOffsetY);
        PointF firstArc = pt;
        PointF secondArc = pt;

        if (GeometryUtils.isValid(pt)) {
            PointF center = new PointF(endX, endY);

            // r is measured from the corner point (the segment end), not from either offset start.
            float r = (float) GeometryUtils.distanceBetween(center, pt);
            if (radius < r) {
                firstArc = this.intersectArc(center, pt, r, offsetX, offsetY);
                if (firstArc == null)
                    firstArc = new PointF(endX + offsetX, endY + offsetY);

                secondArc = this.intersectArc(center, pt, r, prevOffsetX, prevOffsetY);
                if (secondArc == null)
                    secondArc = new PointF(endX + prevOffsetX, endY + prevOffsetY);
            }
        }

        return new PointF[]{firstArc, secondArc};
    }

    /**
     * Works in coordinates relative to center. It intersects the circle with the line from the
     * offset point to pt's relative position, keeps the intersection nearer that position, and
     * shifts it back by center. A result farther from center than the given radius (here the
     * distance r to pt) is replaced by pt itself, and null means the line misses the circle.
     */
    private PointF intersectArc(PointF center, PointF pt, float radius, float offsetX, float offsetY) {
        PointF p = new PointF(pt.getX() - center.getX(), pt.getY() - center.getY());
        PointF[] intersection = this.circle.intersectLine(new Line(new PointF(offsetX, offsetY), p));
        if (intersection != null) {
            PointF arcPoint = GeometryUtils.distanceBetween(intersection[0], p) < GeometryUtils.distanceBetween(intersection[1], p) ? intersection[0] : intersection[1];
            // The chosen intersection point is shifted in place, so the element of the returned
            // array is modified before it is handed back.
            arcPoint.setX(arcPoint.getX() + center.getX());
            arcPoint.setY(arcPoint.getY() + center.getY());
            if (GeometryUtils.distanceBetween(center, arcPoint) > radius)
                arcPoint = pt;
            return arcPoint;
        }
        return null;
    }
}
