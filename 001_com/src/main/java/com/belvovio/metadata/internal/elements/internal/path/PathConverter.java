/*
 * Turns a shape into PathData by one of two routes, chosen by whether the shape is closed. Open
 * shapes are flattened and then passed, with the stored PathSource, to a Transformer. Closed
 * shapes are walked by PathCollector, which rebuilds the segment list so it starts at the last
 * point, draws a line to the first point and ends with closePath.
 */
package com.belvovio.metadata.internal.elements.internal.path;

import com.belvovio.metadata.internal.elements.internal.pathwalk.PathSource;
import com.belvovio.metadata.internal.elements.internal.pathwalk.PathVisitor;
import com.belvovio.metadata.internal.elements.internal.pathwalk.PathWalker;
import com.belvovio.metadata.internal.elements.internal.conversion.Transformer;
import com.belvovio.metadata.internal.elements.internal.primitives.PointF2;
import com.belvovio.metadata.internal.elements.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.elements.internal.shapes.Shape2;

import java.util.Iterator;

public class PathConverter {
    private PathSource source;

    public PathConverter(PathSource source){
        this.source = source;
    }
    public PathData convert(final Shape2 shape){
        if (shape.isClosed()){
            return convertCollected(shape);
        } else {
            return convertFlattened(shape);
        }
    }

    private PathData convertFlattened(final Shape2 shape){
        Transformer transformer = new Transformer();
        final Path2 flatPath = flatten(shape);
        return transformer.transform(source, flatPath);
    }

    /**
     * Only the path is filled in; the explicit nulls for control point 1 and end point match the
     * defaults of a new PathData.
     */
    private PathData convertCollected(final Shape2 shape){
        final Path2 path = new PathCollector().collect(shape);
        PathData pathData = new PathData();
        pathData.setPath(path);
        pathData.setControlPoint1((PointF2)null);
        pathData.setEndPoint((PointF2)null);
        return pathData;
    }

    private Path2 flatten(final Shape2 shape){
        return PathFlattener.flatten(shape);
    }

    /**
     * collect resets path and startPoint before each walk and the callbacks fill them, so one
     * instance serves one walk at a time.
     */
    private static class PathCollector implements PathVisitor {
        private Path2 path;
        private PointF2 startPoint;

        public PathCollector() {
        }

        public Path2 collect(final Shape2 shape) {
            this.path = new Path2();
            this.startPoint = null;
            PathWalker.walk(shape, this);
            // A shape whose walk sent no moveTo is treated as starting at the origin.
            if (this.startPoint == null) {
                this.startPoint = new PointF2(0.0F, 0.0F);
            }

            // If the walk produced no segments, next() here throws NoSuchElementException.
            Iterator<PathItem> iterator = this.path.reverseIterator();
            PointF2 endPoint = iterator.next().getPoint();
            int removalCount = 0;
            float TOLERANCE = 0.0001F;
            // If the last segment only returns to the start point, it is dropped, and the
            // segment before it gives the end point.
            if (iterator.hasNext() && GeometryUtils.nearlyEqual(endPoint, this.startPoint, 0.0001F)) {
                removalCount = 1;
                endPoint = iterator.next().getPoint();
            }

            // Snapping to the start point makes the leading moveTo and lineTo coincide when the
            // path already ends where it began.
            if (GeometryUtils.nearlyEqual(endPoint, this.startPoint, 0.0001F)) {
                endPoint = this.startPoint;
            }

            iterator = this.path.reverseIterator();

            // Removes the trailing segment chosen above, if any. The result is moveTo(end
            // point), lineTo(start point), the remaining segments, then closePath.
            for(int counter = 0; counter < removalCount; ++counter) {
                iterator.next();
                iterator.remove();
            }

            // Both items are added at the front, so the moveTo added second ends up first.
            // Example: start (0,0) with lineTo(10,0), lineTo(10,10), lineTo(0,0.00005) gives
            // moveTo(10,10), lineTo(0,0), lineTo(10,0), lineTo(10,10), closePath, because the last
            // segment lies within 0.0001 of the start and is dropped.
            this.path.addFirst(PathItem.lineTo(this.startPoint.getX(), this.startPoint.getY()));
            this.path.addFirst(PathItem.moveTo(endPoint.getX(), endPoint.getY()));
            this.path.addLast(PathItem.closePath());
            return this.path;
        }

        @Override
        public void moveTo(final float x, final float y) {
            // Only the latest moveTo is kept and no segment is added, so with several subpaths
            // their segments run together and the start point is that of the last one.
            this.startPoint = new PointF2(x, y);
        }

        @Override
        public void lineTo(final float x, final float y) {
            this.path.addLast(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(final float x1, final float y1, final float x2, final float y2) {
            this.path.addLast(PathItem.quadTo(x1, y1, x2, y2));
        }

        @Override
        public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
            this.path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        }

        @Override
        public void closePath() {
        }

        @Override
        public void end() {
        }
    }
}
