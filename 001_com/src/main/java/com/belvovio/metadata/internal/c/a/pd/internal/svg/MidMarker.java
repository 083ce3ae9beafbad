/*
 * Places a marker on an interior vertex by translating, rotating and scaling the caller's matrix
 * in place. The five-argument form passes a null angle, so the segment starting at index sets the
 * direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

class MidMarker extends MarkerBase {
    @Override
    protected void applyMarker(PointF2[] apoints, Matrix2 transformation, float sx, float sy, int index) {
        applyMarker(apoints, transformation, sx, sy, index, null);
    }

    @Override
    protected void applyMarker(PointF2[] apoints, Matrix2 transformation, float sx, float sy, int index, Float angle) {
        // The default angle points from apoints[index] toward the next vertex. This is the
        // same direction as EndMarker's default.
        if (angle == null) {
            angle = 0f;
            PointF2 coords2 = apoints[index].copy();
            PointF2 point2 = apoints[index + 1].copy();
            // Degrees: apoints[0] = (0,0) and apoints[1] = (0,5) give atan2(5, 0) = π/2, that is
            // 90.
            angle = ValueConverter.toFloat((MathHelper.atan2((point2.getY() - coords2.getY()), (point2.getX() - coords2.getX())) * 180.0) / Math.PI, 14);
        }

        // The marker sits on apoints[index + 1], the end of that segment, so index + 1 must be
        // valid even when an angle is supplied.
        transformation.translate(apoints[index + 1].copy().getX(), apoints[index + 1].copy().getY());
        transformation.rotate(angle);
        transformation.scale(sx, sy);
    }

    @Override
    protected String getMarkerName() {
        return "marker-mid";
    }
}
