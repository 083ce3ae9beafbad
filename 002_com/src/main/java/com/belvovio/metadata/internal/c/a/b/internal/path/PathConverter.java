/*
 * Converts a GraphicsPath into a PathResult. Paths without curves go through PathResultBuilder
 * with the PathContext given at construction; paths with curves either keep their walked segments,
 * when the context's mode is 0, or pass through FlattenSink, which rebuilds them into one closed
 * path. In the curve case the result carries only the path.
 */
package com.belvovio.metadata.internal.c.a.b.internal.path;

import com.belvovio.metadata.internal.imaging.engine.core.internal.builders.PathResultBuilder;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.math.GeometryUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathing.PathContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathing.PathSink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathing.PathWalker;

import java.util.Iterator;

public class PathConverter {
    private PathContext source;

    private boolean flattenCurves;

    public PathConverter(PathContext source, boolean flattenCurves) {
        this.source = source;
        this.flattenCurves = flattenCurves;
    }

    public PathResult convert(GraphicsPath graphicsPath) {
        if (graphicsPath.hasCurves())
            return convertComplex(graphicsPath);
        else
            return convertSimple(graphicsPath);
    }

    private PathResult convertSimple(GraphicsPath graphicsPath) {
        PathResultBuilder context = new PathResultBuilder();
        return context.build(source, toPathData(graphicsPath));
    }

    private PathResult convertComplex(GraphicsPath graphicsPath) {
        PathResult result;

        PathData path = null;

        // Mode 0 keeps the segments exactly as PathCollector records them, without the start
        // rearrangement FlattenSink applies.
        if (source.getOptions().getMode() == 0)
            path = toPathData(graphicsPath);
        else {
            FlattenSink sink = new FlattenSink();
            path = sink.flatten(graphicsPath);
        }

        result = new PathResult();
        result.setPath(path);
        result.setControlPoint1(null);
        result.setLastPoint(null);

        return result;
    }

    private PathData toPathData(GraphicsPath graphicsPath) {
        return PathCollector.collect(graphicsPath);
    }

    /**
     * Line and curve items are appended unchanged, a move only records its point and close appends
     * nothing, so every stored item has an end point for getPoint.
     */
    private static class FlattenSink implements PathSink {
        private PathData path;

        private PointF lastPoint;

        /**
         * Each call resets the state, so one sink can flatten several paths in turn.
         */
        public PathData flatten(GraphicsPath graphicsPath) {
            path = new PathData();
            lastPoint = null;

            PathWalker.walk(graphicsPath, this);

            // With no move the anchor defaults to (0,0). At least one line or curve must have been
            // walked; an empty path makes the first next() throw NoSuchElementException.
            if (lastPoint == null) {
                lastPoint = new PointF(0, 0);
            }

            Iterator<PathItem> descendingIterator = path.descendingIterator();
            PointF firstPoint = descendingIterator.next().getPoint();

            float epsilon = 1e-4f;
            int numberToRemove = 0;

            // If the last item lands on the start point and another item exists, it is dropped,
            // and the point of the one before it becomes the new start.
            if (descendingIterator.hasNext() && GeometryUtils.nearlyEquals(firstPoint, lastPoint, epsilon)) {
                numberToRemove = 1;
                firstPoint = descendingIterator.next().getPoint();
            }
            // A start within epsilon of the anchor is replaced by the anchor itself, so both ends
            // match exactly.
            if (GeometryUtils.nearlyEquals(firstPoint, lastPoint, epsilon))
                firstPoint = lastPoint;

            // The first iterator last returned the item before the dropped one, so a fresh
            // iterator is needed to remove the last item.
            Iterator<PathItem> removal = path.descendingIterator();
            for (int i = 0; i < numberToRemove; i++) {
                removal.next();
                removal.remove();
            }

            // Example: move (0,0), lines to (10,0), (10,10) and (0,0). The last line ends on the
            // anchor and is dropped, giving move (10,10), line (0,0), line (10,0), line (10,10),
            // close.
            path.prepend(PathItem.lineTo(lastPoint.getX(), lastPoint.getY()));
            path.prepend(PathItem.moveTo(firstPoint.getX(), firstPoint.getY()));
            path.append(PathItem.closePath());

            return path;
        }

        @Override
        public void moveTo(float x, float y) {
            // Only the latest move is kept; segments of later subpaths join the same list.
            lastPoint = new PointF(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            path.append(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float eX, float eY, float tX, float tY) {
            path.append(PathItem.quadTo(eX, eY, tX, tY));
        }

        @Override
        public void cubicTo(float e1X, float e1Y, float e2X, float e2Y, float tX, float tY) {
            path.append(PathItem.cubicTo(e1X, e1Y, e2X, e2Y, tX, tY));

        }

        @Override
        public void closePath() {
            // Nothing to do
        }

        @Override
        public void finish() {
            // Nothing to do
        }
    }
}
