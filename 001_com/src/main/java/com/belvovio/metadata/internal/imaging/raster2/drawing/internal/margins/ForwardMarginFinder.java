/*
 * Computes margin data for the forward end of a path by replaying its items in stored order
 * through the PathSink callbacks. moveTo records the current point. The first line, quad or cubic
 * segment takes its starting direction from CurveHandles and ends the walk. MarginData.create then
 * combines the path, that start point and the direction.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.points.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.caps.CapPath;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path.PathItem;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path.PathItemList;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.paths.PathSink;

import java.util.Iterator;

/**
 * Finds margins in forward direction
 */
public class ForwardMarginFinder implements PathSink {

    private CapPath path;
    private CurveHandles curveMath;
    private PointF2 current;
    private PointF2 endPoint;

    public ForwardMarginFinder(CapPath path) {
        this.path = path;
        curveMath = new CurveHandles();
    }

    /**
     * Returns null when no drawing segment is reached, such as with an empty list or one of moveTo
     * items only. current is replaced on each call because the returned MarginData keeps a
     * reference to it as its start point.
     */
    public MarginData findMargin(PathItemList itemList) {
        current = new PointF2(0.0F, 0.0F);
        endPoint = null;

        Iterator iterator = itemList.itemIterator();
        while (iterator.hasNext()) {
            ((PathItem) iterator.next()).dispatch(this);
            if (endPoint != null) {
                break;
            }
        }

        if (endPoint == null) {
            return null;
        }

        return MarginData.create(path, current, endPoint);
    }

    @Override
    public void moveTo(float x, float y) {
        current.setX(x);
        current.setY(y);
    }

    @Override
    public void closeFigure() {
    }

    @Override
    public void endPath() {
    }

    @Override
    public void lineTo(float x, float y) {
        // value[0] = newX_len;   value[1] = newY_len;
        float[] value = curveMath
                .computeLineHandles(current.getX(), current.getY(), x, y);
        // Only the first handle pair, the direction leaving the start point, is kept. From (2,3)
        // to (5,7) it is (3,4).
        endPoint = new PointF2(value[0], value[1]);
    }

    @Override
    public void quadTo(float x2, float y2, float x3, float y3) {
        float[] value = curveMath
                .computeQuadHandles(current.getX(), current.getY(), x2, y2, x3, y3);
        endPoint = new PointF2(value[0], value[1]);
    }

    @Override
    public void curveTo(float x2, float y2, float x3, float y3, float x4, float y4) {
        float[] value = curveMath
                .computeCurveHandles(current.getX(), current.getY(), x2, y2, x3, y3, x4, y4);
        endPoint = new PointF2(value[0], value[1]);
    }
}
