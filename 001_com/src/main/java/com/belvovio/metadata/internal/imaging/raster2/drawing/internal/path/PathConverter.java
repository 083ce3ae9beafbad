package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.shapes.PathData;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.LineEndContext;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathSink;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathWalker;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.layout.LineLayout;

import java.util.Iterator;

/**
 * Closed shapes are rearranged by ClosedPathCollector. Open ones go through LineLayout, which also
 * fills in the endpoint data.
 */
public class PathConverter {

    private LineEndContext source;

    public PathConverter(LineEndContext source) {
        this.source = source;
    }

    public PathResult convert(PathData shape) {

        if (shape.isClosed()) {
            return convertViaCollector(shape);
        }
        return convertGeneral(shape);
    }

    private PathResult convertGeneral(PathData shape) {
        return new LineLayout().layout(source, buildPath(shape));
    }

    private PathResult convertViaCollector(PathData shape) {
        PathResult result = null;

        ClosedPathCollector collector = new ClosedPathCollector();

        PathItemList path = collector.collect(shape);

        // Closed paths carry no end or closing point, so both stay null.
        result = new PathResult();
        result.setPath(path);
        result.setEndPoint(null);
        result.setClosingPoint(null);
        return result;
    }

    private PathItemList buildPath(PathData pd) {
        return PathBuilder.buildPath(pd);
    }

    /**
     * Collects a closed path and rearranges it so that it starts with a move to the
     * last point, followed by a line to the original start point, and ends with a close.
     */
    private static class ClosedPathCollector implements PathSink {

        private PathItemList path;
        private PointF2 startPoint;

        public ClosedPathCollector() {

        }

        /**
         * Moves are not stored, so at least one drawing segment is required. On an empty list the
         * first reverse next() throws NoSuchElementException. Without any move the start defaults
         * to (0, 0). If there are several moves, only the last one counts.
         */
        public PathItemList collect(PathData pd) {
            path = new PathItemList();
            // Build path
            startPoint = null;
            PathWalker.walk(pd, this);

            if (startPoint == null)
                startPoint = new PointF2(0, 0);


            Iterator<PathItem> iterator = path.reverseIterator();
            PointF2 endPoint = iterator.next().getEndPoint(); //last point
            int itemsToRemove = 0;

            float epsilon = 0.0001f;

            // If the path already returns to its start within 0.0001, that closing segment is
            // dropped. The segment before it then supplies the end point.
            if (iterator.hasNext() && GeometryUtil.isNear(endPoint, startPoint, epsilon)) {
                itemsToRemove = 1;
                endPoint = iterator.next().getEndPoint(); // lastpoint.prevPoint because lastpoint == startpoint
            }

            // Snapping to the exact start gives the inserted move and line identical coordinates.
            if (GeometryUtil.isNear(endPoint, startPoint, epsilon)) {
                endPoint = startPoint;
            }

            // A dropped closing segment is replaced by the straight line from the move point to
            // the start.
            iterator = path.reverseIterator();
            for (int i = 0; i < itemsToRemove; i++) {
                iterator.next();
                iterator.remove();
            }

            // The items are added at the front in reverse order, so the move ends up first and the
            // line to the start second.
            path.addFirst(PathItem.lineTo(startPoint.getX(), startPoint.getY()));
            path.addFirst(PathItem.moveTo(endPoint.getX(), endPoint.getY()));
            path.addLast(PathItem.close());

            return path;
        }

        @Override
        public void moveTo(float x, float y) {
            startPoint = new PointF2(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            path.addLast(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            path.addLast(PathItem.quadTo(x1, y1, x2, y2));
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        }

        @Override
        public void close() {

        }

        @Override
        public void finish() {

        }
    }


}
