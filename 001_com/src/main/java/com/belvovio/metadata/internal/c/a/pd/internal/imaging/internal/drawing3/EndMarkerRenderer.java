/*
 * Positions the single marker-end marker at the last path point. With auto orient, the angle
 * follows the final segment, from the second-to-last point to the last, converted from radians to
 * degrees. The transform is then translated to that point, rotated, scaled by fx and offset by dx
 * and dy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;

class EndMarkerRenderer extends MarkerRenderer
{
    @Override
    protected void layoutMarker(FloatPoint[] midPoints, float dx, float dy, SimpleList<Matrix2> transforms, float markerWidth, float markerHeight, float orientAngle, boolean autoOrient, float fx)
    {
        Matrix2 transform = transforms.get_Item(0);

        // Needs at least two points, which renderMarkers checks before it calls layoutMarker.
        FloatPoint marker0 = midPoints[midPoints.length - 1].copy();
        FloatPoint marker1 = midPoints[midPoints.length - 2].copy();
        if (autoOrient)
        {
            orientAngle = (float) ((MathUtils.atan2(marker0.getY() - marker1.getY(), marker0.getX() - marker1.getX()) * 180) / Math.PI);
        }
        transform.translate(marker0.getX(), marker0.getY());
        transform.rotate(orientAngle);
        transform.scale(fx, fx);
        transform.translate(dx, dy);
    }


    @Override
    protected String getMarkerName()
    {
        return "marker-end";
    }
}
