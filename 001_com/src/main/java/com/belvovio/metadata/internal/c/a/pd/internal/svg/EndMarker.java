/*
 * Places a marker at the last point by translating, rotating and scaling the caller's matrix in
 * place. The five-argument form passes a null angle, so the final segment sets the direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

class EndMarker extends MarkerBase {
    @Override
    protected void applyMarker(PointF2[] apoints, Matrix2 transformation, float sx, float sy, int index) {
        applyMarker(apoints, transformation, sx, sy, index, null);
    }

    @Override
    protected void applyMarker(PointF2[] apoints, Matrix2 transformation, float sx, float sy, int index, Float angle) {
        PointF2 coords2 = apoints[(int) (apoints.length - 1)].copy();
        if (angle == null) {
            angle = 0f;
            PointF2 point2 = apoints[(int) (apoints.length - 2)].copy();
            // The angle is in degrees, measured from the second-to-last point to the last one:
            // (0,0) then (10,10) gives 45. This branch needs at least two points, but a supplied
            // angle needs only one.
            angle = ValueConverter.toFloat((MathHelper.atan2((coords2.getY() - point2.getY()), (coords2.getX() - point2.getX())) * 180.0) / Math.PI, 14);
        }

        transformation.translate(coords2.getX(), coords2.getY());
        transformation.rotate(angle);
        transformation.scale(sx, sy);
    }

    @Override
    protected String getMarkerName() {
        return "marker-end";
    }
}
