/*
 * Builds joins on the left and right offset outlines of a stroke. On each side that matchesSide
 * selects, it inserts an elliptical arc between the old and new offset points. On a side it does
 * not select, it stores a single corner where the two offset lines intersect. Each arc comes from
 * an EllipticalArc built on that side's EllipseParams. Its path items are replayed, shifted by the
 * segment's controlB point, into the matching left or right list of the entry through the
 * PathStroker's append methods.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ellipse.EllipseParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ellipse.EllipticalArc;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeVertexData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class StrokeGeometryRenderer extends BaseSegmentGeometry {
    /**
     * One offsetter per side, each built from that side's width and the shared transform, so the
     * two sides of a join can get arcs of different size.
     */
    private final EllipseParams leftOffsetter;
    private final EllipseParams rightOffsetter;

    public StrokeGeometryRenderer(float leftWidth, float rightWidth, AffineTransform transform) {
        this.leftOffsetter = new EllipseParams(leftWidth, transform);
        this.rightOffsetter = new EllipseParams(rightWidth, transform);
    }

    @Override
    public void join(PathStroker stroker, StrokeEntry entry, FloatPoint oldEnd, QuadBounds oldBounds, boolean disabling) {
        joinSegments(stroker, stroker.getSegments(), entry, oldEnd, oldBounds, disabling);
    }

    private void joinSegments(PathStroker stroker, StrokeVertexData segment, StrokeEntry entry, FloatPoint oldEnd, QuadBounds oldBounds, boolean disabling) {
        float x3 = segment.endPoint.getX();
        float y3 = segment.endPoint.getY();
        float x0 = oldEnd.getX();
        float y0 = oldEnd.getY();
        float xp = segment.controlB.getX();
        float yp = segment.controlB.getY();
        QuadBounds bounds = entry.bounds;
        // With a single entry only one side is processed: the left arc when the left position
        // matches, otherwise the right arc. No intersection point is stored in this case.
        if (stroker.isSingle()) {
            if (matchesSide(entry.leftSide, disabling)) {
                addArcSegments(this.leftOffsetter, stroker, entry, xp, yp, bounds.left, bounds.top, oldBounds.left, oldBounds.top, false, disabling);
                return;
            } else {
                addArcSegments(this.rightOffsetter, stroker, entry, xp, yp, bounds.right, bounds.bottom, oldBounds.right, oldBounds.bottom, true, disabling);
                return;
            }
        }
        // With several entries each side independently gets either an arc or a corner taken from
        // intersecting the two offset lines.
        if (matchesSide(entry.leftSide, disabling)) {
            addArcSegments(this.leftOffsetter, stroker, entry, xp, yp, bounds.left, bounds.top, oldBounds.left, oldBounds.top, false, disabling);
        } else {
            entry.leftStart = intersectOffsetLines(xp, yp, x3, y3, x0, y0, bounds.left, bounds.top, oldBounds.left, oldBounds.top);
            // Start and end hold the same FloatPoint object, so the join collapses to one corner
            // on this side.
            entry.leftEnd = entry.leftStart;
        }
        if (matchesSide(entry.rightSide, disabling)) {
            addArcSegments(this.rightOffsetter, stroker, entry, xp, yp, bounds.right, bounds.bottom, oldBounds.right, oldBounds.bottom, true, disabling);
        } else {
            entry.rightStart = intersectOffsetLines(xp, yp, x3, y3, x0, y0, bounds.right, bounds.bottom, oldBounds.right, oldBounds.bottom);
            entry.rightEnd = entry.rightStart;
        }
    }

    private void addArcSegments(EllipseParams offsets, PathStroker stroker, StrokeEntry entry, float xp, float yp, float x0, float y0, float x1, float y1, boolean right, boolean resuming) {
        // Nearly equal offsets need no connecting arc.
        if (Geometry2.isClose(x0, y0, x1, y1, 1.0E-5f)) {
            return;
        }
        // The disabling flag from join reaches EllipticalArc as resuming. The side flag picks
        // which of the entry's two lists receives the arc.
        EllipticalArc arc = new EllipticalArc(offsets, x0, y0, x1, y1, resuming);
        appendArcPath(stroker, entry, xp, yp, right, arc.isReversed(), arc.getPath());
    }

    // Replays the arc path, shifted by the offset, onto one side of the entry.
    private void appendArcPath(final PathStroker stroker, final StrokeEntry entry, final float offsetX, final float offsetY, final boolean drawRight, final boolean reversed, PathItemList path) {
        PathSink dest = new PathSink() {
            // moveTo, close and endPath are dropped, so the arc continues the side's current path
            // instead of starting or closing a subpath. Only line, quad and cubic items are
            // appended.
            @Override
            public void moveTo(float x, float y) {
            }

            @Override
            public void lineTo(float x1, float y1) {
                // Offset example: an arc item lineTo(2,0) with controlB at (10,5) appends
                // lineTo(12,5) to the chosen side.
                stroker.lineTo(entry, offsetX + x1, offsetY + y1, drawRight);
            }

            @Override
            public void quadTo(float x0, float y0, float x1, float y1) {
                PathStroker pathStroker = stroker;
                StrokeEntry strokeEntry = entry;
                float f = offsetX;
                float f2 = offsetY;
                // Control points and end points are shifted by the same offset, so the curve keeps
                // its shape.
                pathStroker.quadTo(strokeEntry, f + x0, f2 + y0, f + x1, f2 + y1, drawRight);
            }

            @Override
            public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2) {
                PathStroker pathStroker = stroker;
                StrokeEntry strokeEntry = entry;
                float f = offsetX;
                float f2 = offsetY;
                pathStroker.cubicTo(strokeEntry, f + x0, f2 + y0, f + x1, f2 + y1, f + x2, f2 + y2, drawRight);
            }

            @Override
            public void close() {
            }

            @Override
            public void endPath() {
            }
        };
        // A reversed arc is replayed from its last item to its first.
        Iterator<PathItem> it = reversed ? path.reverseIterator() : path.iterator();
        while (it.hasNext()) {
            PathItem item = it.next();
            item.sendTo(dest);
        }
    }
}
