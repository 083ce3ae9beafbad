/*
 * Places a marker-mid marker at every interior path point, meaning every point except the first
 * and last. prepareMarkers adds points minus 3 markers to the one renderMarkers already made,
 * giving points minus 2. layoutMarker then checks that count and fills the transforms. With auto
 * orient, each marker's angle averages the directions of its incoming and outgoing segments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;

class MidMarkerRenderer extends MarkerRenderer
{
    @Override
    protected void layoutMarker(FloatPoint[] midPoints, float dx, float dy, SimpleList<Matrix2> transforms, float markerWidth, float markerHeight, float orientAngle, boolean autoOrient, float fx)
    {
        int pointsCount = midPoints.length;
        int markersCount = transforms.size();
        // A path with fewer than 3 points has no interior point and ends here with an
        // ArgumentException; a two-point path still reaches this from renderMarkers.
        if (pointsCount < 3)
        {
            throw new ArgumentException("Invalid count of path points. Must be at least 3 points.");
        }
        else if (markersCount < pointsCount - 2)
        {
            throw new ArgumentException(StringHelper.format("Invalid count of transform matrices. The count of transform matrices must be equal to {0}.", new Object[]{Integer.valueOf(pointsCount - 2)}));
        }
        else
        {
            // Without auto orient, every marker uses the fixed orient angle.
            float angle = orientAngle;
            for (int i = 1; i <= pointsCount - 2; ++i)
            {
                // Marker i - 1 belongs to point i; for example, 5 points give markers 0 to 2 at
                // points 1 to 3.
                Matrix2 transform = transforms.get_Item(i - 1);

                FloatPoint midPoints0 = midPoints[i - 1];
                FloatPoint midPoints1 = midPoints[i];
                FloatPoint midPoints2 = midPoints[i + 1];
                if (autoOrient)
                {
                    float angle1 = (float) ((MathUtils.atan2(midPoints2.getY() - midPoints1.getY(), midPoints2.getX() - midPoints1.getX()) * 180) / Math.PI);
                    float angle0 = (float) ((MathUtils.atan2(midPoints1.getY() - midPoints0.getY(), midPoints1.getX() - midPoints0.getX()) * 180) / Math.PI);
                    // Mean of the angles of the two segments. For example, segments at 90
                    // and 0 degrees give 45.
                    angle = 0.5f * (angle1 + angle0);
                }

                transform.translate(midPoints1.getX(), midPoints1.getY());
                transform.rotate(angle);
                transform.scale(fx, fx);
                transform.translate(dx, dy);
            }
        }
    }


    @Override
    protected void prepareMarkers(CanvasElement element, FloatPoint[] midPoints, SimpleList<CanvasElement>[] markers, SimpleList<Matrix2>[] transforms)
    {
        // For example, 5 points give 2 new markers, 3 in total with the existing one; 3 or fewer
        // points add none.
        int markerCount = midPoints.length - 3;
        if (markerCount > 0)
        {
            for (int i = 0; i < markerCount; i++)
            {
                CanvasElement marker = new CanvasElement();
                marker.setTransform(new Matrix2());

                markers[0].addItem(marker);
                transforms[0].addItem(marker.getTransform());
                element.addChild(marker);
            }
        }
    }


    @Override
    protected String getMarkerName()
    {
        return "marker-mid";
    }
}
