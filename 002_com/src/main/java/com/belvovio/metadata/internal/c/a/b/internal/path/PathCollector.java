package com.belvovio.metadata.internal.c.a.b.internal.path;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.math.GeometryUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathing.PathSink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathing.PathWalker;

/**
 * Collects walked segments into a PathData and tracks the current point for move, line and curve
 * items.
 */
public class PathCollector implements PathSink {
    private final PathData path = new PathData();

    public final PointF lastPoint = new PointF();

    public PathData getPath() {
        return path;
    }

    @Override
    public void moveTo(float x, float y) {
        path.append(PathItem.moveTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // A line that ends within 1e-6 of the current point is dropped as zero length. The current
        // point is also updated after curves, so this comparison uses the last segment end.
        if (GeometryUtils.nearlyEquals(lastPoint, new PointF(x, y), 1e-6f))
            return;
        path.append(PathItem.lineTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        path.append(PathItem.quadTo(x1, y1, x2, y2));
        lastPoint.setX(x2);
        lastPoint.setY(y2);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.append(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        lastPoint.setX(x3);
        lastPoint.setY(y3);
    }

    @Override
    public void closePath() {
        path.append(PathItem.closePath());
    }

    @Override
    public void finish() {
        // Do nothing
    }

    /**
     * A fresh collector is used for each call, so paths are never mixed between calls.
     */
    public static PathData collect(GraphicsPath graphicsPath) {
        PathCollector collector = new PathCollector();
        PathWalker.walk(graphicsPath, collector);
        return collector.getPath();
    }
}
