/*
 * Finds the direction at the tail end of a path item list. It walks the list returned by reverse()
 * and receives each item as a PathSink callback, stopping at the first item that draws. moveTo
 * only records the current point. lineTo, quadTo and cubicTo each compute a tangent from that
 * point and store it negated. buildMargin passes the current point and that direction, with the
 * stored alignment, to MarginData.create, and returns null if the list has no drawing item.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.util.Iterator;

public class BackwardMarginBuilder implements PathSink {

    private DirectionCalculator directionCalculator;
    private PathAlignment alignment;
    private FloatPoint currentPoint;
    private FloatPoint direction;

    public BackwardMarginBuilder(PathAlignment alignment) {
        this.alignment = alignment;
        directionCalculator = new DirectionCalculator();
    }

    /**
     * A new FloatPoint is made on each call because the returned MarginData keeps this object as
     * its start point, so a later buildMargin must not mutate it through moveTo.
     */
    public MarginData buildMargin(PathItemList itemList) {
        currentPoint = new FloatPoint(0.0f, 0.0f);
        direction = null;
        Iterator iterator = itemList.reverse().iterator();
        while (iterator.hasNext()) {
            ((PathItem) iterator.next()).sendTo(this);
            // Stopping at the first direction means currentPoint is never advanced past that
            // segment; a second drawing item would otherwise overwrite the direction.
            if (direction != null) {
                break;
            }
        }
        if (direction == null) {
            return null;
        }
        return MarginData.create(alignment, currentPoint, direction);
    }

    // PathSink methods

    @Override
    public void moveTo(float endX, float endY) {
        currentPoint.setX(endX);
        currentPoint.setY(endY);
    }

    @Override
    public void lineTo(float endX, float endY) {
        float[] xy = directionCalculator.computeDirection(currentPoint.getX(), currentPoint.getY(), endX, endY);
        // Only the first two entries, the start tangent, are used, and they are negated. For
        // example, current point (0,0) and lineTo(3,4) give direction (-3,-4).
        direction = new FloatPoint(-xy[0], -xy[1]);
    }

    @Override
    public void quadTo(float ctrl1X, float ctrl1Y, float endX, float endY) {
        float[] xy = directionCalculator.computeDirectionThroughThree(currentPoint.getX(), currentPoint.getY(), ctrl1X, ctrl1Y, endX, endY);
        direction = new FloatPoint(-xy[0], -xy[1]);
    }

    @Override
    public void cubicTo(float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float endX, float endY) {
        float[] xy = directionCalculator.computeDirectionThroughFour(currentPoint.getX(), currentPoint.getY(), ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, endX, endY);
        direction = new FloatPoint(-xy[0], -xy[1]);
    }

    /**
     * Closing or ending a subpath sets no direction, so iteration continues to the next item.
     */
    @Override
    public void closePath() {
    }

    @Override
    public void endPath() {
    }
}
