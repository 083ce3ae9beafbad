package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;

/**
 * Places one marker at the first path point, oriented along the first segment when auto.
 */
class StartMarkerRenderer extends MarkerRenderer
{
    @Override
    protected void layoutMarker(FloatPoint[] midPoints, float dx, float dy, SimpleList<Matrix2> transforms, float markerWidth, float markerHeight, float orientAngle, boolean autoOrient, float fx)
    {
        Matrix2 transform = transforms.get_Item(0);

        FloatPoint marker0 = midPoints[0].copy();
        FloatPoint marker1 = midPoints[1].copy();
        if (autoOrient)
        {
            orientAngle = (float) ((MathUtils.atan2(marker1.getY() - marker0.getY(), marker1.getX() - marker0.getX()) * 180) / Math.PI);
        }
        transform.translate(marker0.getX(), marker0.getY());
        transform.rotate(orientAngle);
        transform.scale(fx, fx);
        transform.translate(dx, dy);
    }


    @Override
    protected String getMarkerName()
    {
        return "marker-start";
    }
}
