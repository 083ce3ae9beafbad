/*
 * Finds the direction at the head of a path item list. It feeds items in list order to itself as a
 * PathSink until one of lineTo, quadTo or cubicTo sets a direction. Earlier moveTo items only move
 * the current point. buildMargin returns MarginData.create for the stored alignment with that
 * point and the unnegated start tangent, or null when nothing draws, including when the list is
 * empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.util.Iterator;

public class ForwardMarginBuilder implements PathSink {
    private DirectionCalculator directionCalculator;
    private PathAlignment alignment;
    private FloatPoint currentPoint;
    private FloatPoint direction;

    public ForwardMarginBuilder(PathAlignment element) {
        this.alignment = element;
        this.directionCalculator = new DirectionCalculator();
    }

    public MarginData buildMargin(PathItemList pathItemList) {
        // Reset per call. The returned MarginData holds this point object, so reusing it across
        // calls would let the next moveTo change an earlier result.
        currentPoint = new FloatPoint(0.0f, 0.0f);
        direction = null;
        Iterator iterator = pathItemList.iterator();
        while (iterator.hasNext()) {
            ((PathItem) iterator.next()).sendTo(this);
            // Breaking here keeps currentPoint at the start of the first drawing segment, because
            // none of the drawing callbacks update it.
            if (direction != null) {
                break;
            }
        }
        if (direction == null) {
            return null;
        }
        return MarginData.create(this.alignment, currentPoint, direction);
    }

    // PathSink methods
    @Override
    public void moveTo(float endX, float endY) {
        currentPoint.setX(endX);
        currentPoint.setY(endY);
    }

    @Override
    public void lineTo(float endX, float endY) {
        // Only the start tangent, xy[0] and xy[1], is kept. With current point (1,1), lineTo(4,1)
        // yields direction (3,0); a zero-length line yields (1,0).
        float[] xy = directionCalculator.computeDirection(currentPoint.getX(), currentPoint.getY(), endX, endY);
        direction = new FloatPoint(xy[0], xy[1]);
    }

    @Override
    public void quadTo(float ctrl1X, float ctrl1Y, float endX, float endY) {
        float[] xy = directionCalculator.computeDirectionThroughThree(currentPoint.getX(), currentPoint.getY(), ctrl1X, ctrl1Y, endX, endY);
        direction = new FloatPoint(xy[0], xy[1]);
    }

    @Override
    public void cubicTo(float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float endX, float endY) {
        float[] xy = directionCalculator.computeDirectionThroughFour(currentPoint.getX(), currentPoint.getY(), ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, endX, endY);
        direction = new FloatPoint(xy[0], xy[1]);
    }

    @Override
    public void closePath() {
    }

    @Override
    public void endPath() {
    }
}
