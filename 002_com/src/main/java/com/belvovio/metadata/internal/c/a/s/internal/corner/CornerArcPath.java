/*
 * Emits round-corner geometry as path pieces appended to the context rather than storing
 * endpoints. The constructor builds two AngleRange objects from the current and previous angles
 * under one transform. processCorner hands the context's segment to emitCorners, which chooses
 * which sides get an arc. emitArc builds an ArcSegment between two offset vectors, and emitPath
 * walks its outline and appends each piece, shifted to the corner point. Sides that get no arc
 * instead store the plain intersection of their offset lines in the corner record.
 */
package com.belvovio.metadata.internal.c.a.s.internal.corner;

import com.belvovio.metadata.internal.ported.dotnet.system.internal.offsets.OffsetPoints;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.ModuleContext;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.TableReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.compositingMode;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.paths.PathOutline;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.paths.PathSegment;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.arcs.AngleRange;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.arcs.ArcSegment;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.visitors.PathVisitor;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class CornerArcPath extends CornerBase {
    /**
     * Arc range used for the first offset side of each corner.
     */
    private final AngleRange startArc;
    /**
     * Arc range used for the second offset side of each corner.
     */
    private final AngleRange endArc;

    public CornerArcPath(float angle, float prevAngle, AffineTransform transform) {
        this.startArc = new AngleRange(angle, transform);
        this.endArc = new AngleRange(prevAngle, transform);
    }

    @Override
    public void processCorner(ModuleContext context, TableReader corner, PointF prev, OffsetPoints prevOffset, boolean start) {
        this.emitCorners(context, context.getSegment(), corner, prev, prevOffset, start);
    }

    private void emitCorners(ModuleContext context, compositingMode segment, TableReader corner, PointF prev, OffsetPoints prevOffset, boolean start) {
        float startX = segment.start.getX();
        float startY = segment.start.getY();

        float prevX = prev.getX();
        float prevY = prev.getY();

        float endX = segment.end.getX();
        float endY = segment.end.getY();

        OffsetPoints offset = corner.offsets;

        // In clipping mode exactly one arc is emitted per call: the first side when its range is
        // active, otherwise the second. No arc points are stored in the corner on this path.
        if (context.isClipping()) {
            if (this.isRangeActive(corner.firstRange, start)) {
                this.emitArc(this.startArc, context, corner, endX, endY, offset.firstOffsetX, offset.firstOffsetY, prevOffset.firstOffsetX, prevOffset.firstOffsetY, false, start);
            } else {
                this.emitArc(this.endArc, context, corner, endX, endY, offset.secondOffsetX, offset.secondOffsetY, prevOffset.secondOffsetX, prevOffset.secondOffsetY, true, start);
            }
        } else {
            if (this.isRangeActive(corner.firstRange, start)) {
                this.emitArc(this.startArc, context, corner, endX, endY, offset.firstOffsetX, offset.firstOffsetY, prevOffset.firstOffsetX, prevOffset.firstOffsetY, false, start);
            } else {
                // Both ends are set to the same intersection point, which gives that side a sharp
                // join. The point may be invalid when the offset lines do not meet.
                corner.firstArcStart = corner.firstArcEnd = this.intersectOffsets(endX, endY, startX, startY, prevX, prevY, offset.firstOffsetX, offset.firstOffsetY, prevOffset.firstOffsetX, prevOffset.firstOffsetY);
            }

            // Outside clipping mode the two sides are decided independently, so both, one or
            // neither of them can emit an arc.
            if (this.isRangeActive(corner.secondRange, start)) {
                this.emitArc(this.endArc, context, corner, endX, endY, offset.secondOffsetX, offset.secondOffsetY, prevOffset.secondOffsetX, prevOffset.secondOffsetY, true, start);
            } else {
                corner.secondArcStart = corner.secondArcEnd = this.intersectOffsets(endX, endY, startX, startY, prevX, prevY, offset.secondOffsetX, offset.secondOffsetY, prevOffset.secondOffsetX, prevOffset.secondOffsetY);
            }
        }
    }

    /**
     * offsetX and offsetY receive the corner point (the segment end), while x1,y1 and x2,y2
     * receive the two offset vectors. Offset vectors within 1e-5 of each other produce no output.
     * The flip flag, false for the first side and true for the second, is what emitPath forwards
     * as its start argument; start itself only reaches the ArcSegment constructor.
     */
    private void emitArc(AngleRange arc, ModuleContext context, TableReader corner, float offsetX, float offsetY, float x1, float y1, float x2, float y2, boolean flip, boolean start) {
        if (GeometryUtils.isClose(x1, y1, x2, y2, 1e-5f))
            return;
        ArcSegment path = new ArcSegment(arc, x1, y1, x2, y2, start);
        this.emitPath(context, corner, offsetX, offsetY, flip, path.isReversed(), path.getOutline());
    }

    /**
     * The start parameter here carries the caller's flip flag and is passed unchanged to every
     * append call. moveTo, close and end are ignored, so the arc continues from whatever point the
     * context already holds. Drawing commands are translated by (offsetX, offsetY); for example
     * lineTo(1, 0) at a corner at (10, 5) appends (11, 5).
     */
    private void emitPath(ModuleContext context, TableReader corner, float offsetX, float offsetY, boolean start, boolean isReversed, PathOutline path) {
        PathVisitor visitor = new PathVisitor() {
            @Override
            public void moveTo(float x, float y) {
                // Do nothing
            }

            @Override
            public void lineTo(float x, float y) {
                context.appendLine(corner, offsetX + x, offsetY + y, start);
            }

            @Override
            public void quadTo(float controlX, float controlY, float x, float y) {
                context.appendQuad(corner, offsetX + controlX, offsetY + controlY, offsetX + x, offsetY + y, start);
            }

            @Override
            public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x, float y) {
                context.appendCubic(corner, offsetX + controlX1, offsetY + controlY1, offsetX + controlX2, offsetY + controlY2, offsetX + x, offsetY + y, start);
            }

            @Override
            public void close() {
                // Do nothing
            }

            @Override
            public void end() {
                // Do nothing
            }
        };

        // When the ArcSegment reports reversal, the outline's segments are walked back to front,
        // so the appended pieces follow that order rather than the stored one.
        Iterator<PathSegment> segments = isReversed ? path.reversedSegments() : path.segments();
        while (segments.hasNext())
            segments.next().draw(visitor);
    }
}
