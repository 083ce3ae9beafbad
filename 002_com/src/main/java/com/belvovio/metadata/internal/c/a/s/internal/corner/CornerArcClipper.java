/*
 * Checks whether a corner's offset lines meet outside the round radius, and runs the base-class
 * arc endpoint computation only when they do not. processCorner calls clipSegment, which tests a
 * single side through isOutsideRadius: the first offset pair if that arc is usable, otherwise the
 * second.
 */
package com.belvovio.metadata.internal.c.a.s.internal.corner;

import com.belvovio.metadata.internal.ported.dotnet.system.internal.offsets.OffsetPoints;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.ModuleContext;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.TableReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.stroking.compositingMode;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;

public class CornerArcClipper extends CornerArcBase {
    public CornerArcClipper(Brush brush) {
        super(brush);
    }

    @Override
    public void processCorner(ModuleContext context, TableReader corner, PointF prev, OffsetPoints prevOffset, boolean start) {
        // A true result skips super.processCorner entirely, so the corner record keeps whatever
        // arc points it already held.
        if (!this.clipSegment(context, context.getSegment(), corner, prev, prevOffset, start))
            super.processCorner(context, corner, prev, prevOffset, start);
    }

    private boolean clipSegment(ModuleContext context, compositingMode segment, TableReader corner, PointF prev, OffsetPoints prevOffset, boolean start) {
        float startX = segment.start.getX();
        float startY = segment.start.getY();

        float prevX = prev.getX();
        float prevY = prev.getY();

        float endX = segment.end.getX();
        float endY = segment.end.getY();

        OffsetPoints offset = corner.offsets;

        if (this.canUseFirstArc(context, corner, start)) {
            // Because of the else-if, the second side is never tested here when the first arc is
            // usable, even if the second also qualifies.
            return isOutsideRadius(endX, endY, startX, startY, prevX, prevY, offset.firstOffsetX, offset.firstOffsetY, prevOffset.firstOffsetX, prevOffset.firstOffsetY, this.radius);
        } else if (this.canUseSecondArc(context, corner, start)) {
            return isOutsideRadius(endX, endY, startX, startY, prevX, prevY, offset.secondOffsetX, offset.secondOffsetY, prevOffset.secondOffsetX, prevOffset.secondOffsetY, this.radius);
        }
        // With neither arc usable the result is false, so the base class still runs and applies
        // its own checks.
        return false;
    }

    /**
     * Returns true when the offset lines have no valid intersection, or when that intersection
     * lies farther from the corner point than the radius. Example: radius 2 and distance 3 give
     * true, while distance 2 gives false because the comparison is strict.
     */
    private boolean isOutsideRadius(float endX, float endY, float startX, float startY, float prevX, float prevY, float offsetX, float offsetY, float prevOffsetX, float prevOffsetY, float radius) {
        PointF p = this.intersectOffsets(endX, endY, startX, startY, prevX, prevY, offsetX, offsetY, prevOffsetX, prevOffsetY);
        if (!GeometryUtils.isValid(p))
            return true;
        float r = (float) GeometryUtils.distanceBetween(new PointF(endX, endY), p);
        return radius < r;
    }
}
