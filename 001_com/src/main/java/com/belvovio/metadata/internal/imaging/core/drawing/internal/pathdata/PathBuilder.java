/*
 * Turns a GraphicsPath into a ShapeResult by one of two routes, chosen by hasCurves. An outline
 * without curves is copied through PathCollector and handed, with the stored PathStore, to
 * ShapeBuilder. An outline with curves goes through PathNormalizer, which reorders it into a
 * closed outline, and only the path of the result is filled. Both routes read the shape through
 * PathTraverser callbacks.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.CurveSolver;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.Segment2D;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathStore;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathTraverser;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathVisitor;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.shapes.ShapeBuilder;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.flattening.Flattener;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.flattening.ToleranceFlattener;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.vectors.Vector2;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathBuilder {
    /**
     * Passed to ShapeBuilder on the curve-free route only; the curve route never reads it.
     */
    private PathStore source;

    public PathBuilder(PathStore source) {
        this.source = source;
    }

    public ShapeResult build(GraphicsPath shape) {
        if (shape.hasCurves()) {
            return buildFlattened(shape);
        }
        return buildDirect(shape);
    }

    private ShapeResult buildDirect(GraphicsPath shape) {
        return new ShapeBuilder().build(source, collectPath(shape));
    }

    /**
     * The result carries the path alone: the end point and second control point are set to null
     * explicitly, and the other fields stay null by default.
     */
    private ShapeResult buildFlattened(GraphicsPath shape) {
        PathData pathData = new PathNormalizer().normalize(shape);

        ShapeResult shapeResult = new ShapeResult();
        shapeResult.setPath(pathData);
        shapeResult.setEndPoint((FloatPoint) null);
        shapeResult.setControlPoint2(null);
        return shapeResult;
    }

    private PathData collectPath(GraphicsPath shape) {
        return PathCollector.fromShape(shape);
    }


    // Rebuilds the outline so that it starts at its end point and runs back through the start point.
    private static class PathNormalizer implements PathVisitor {

        private PathData result;
        private FloatPoint startPoint;

        /**
         * Lines and curves are collected while moveTo only records the start point, so after
         * traversal the last subpath's start is held and the list contains no move item. The
         * trailing item is dropped, or the last two when the final one lands back on the start.
         * Then a move to the new end and a line to the start are put in front, and a close at the
         * back. Example: start (0,0) with lines to (10,0), (10,10) and (0,0) becomes move (10,10),
         * line (0,0), line (10,0), close, which is the same triangle. An outline with no line or
         * curve items makes the first next() throw NoSuchElementException.
         */
        public PathData normalize(GraphicsPath shape) {
            result = new PathData();
            startPoint = null;
            PathTraverser.traverse(shape, this);
            // A path that produced no move callback falls back to the origin as its start.
            if (startPoint == null) {
                startPoint = new FloatPoint(0f, 0f);
            }

            //Check if closed
            Iterator<PathItem> it = result.descendingIterator();
            // closePath adds no item, so the last item is a line or curve and its end point is
            // never null.
            FloatPoint end = it.next().getEndPoint();
            float indEps = 1e-4f;
            // if the last point coincides with the start point, use the one before it
            int removed = 1;
            // The hasNext check stops a single-item outline from reading past the list; with one
            // item, removed stays 1.
            if (it.hasNext() && CurveSolver.nearlyEqual(end, startPoint, indEps)) {
                //Remove two last items, and check the next one
                removed = 2;
                end = it.next().getEndPoint();
            }
            // Snapping to the exact start gives the later move and line items identical
            // coordinates rather than nearly equal ones.
            if (CurveSolver.nearlyEqual(end, startPoint, indEps)) {
                end = startPoint;
            }

            // Remove last Path Items
            it = result.descendingIterator();
            for (int i = 0; i < removed; i++) {
                it.next();
                it.remove();
            }
            // Close path
            result.prepend(PathItem.lineTo(startPoint.getX(), startPoint.getY()));
            result.prepend(PathItem.moveTo(end.getX(), end.getY()));
            result.append(PathItem.close());

            return result;
        }

        @Override
        public void moveTo(float x, float y) {
            startPoint = new FloatPoint(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            PathItem item = PathItem.lineTo(x, y);
            result.append(item);
        }

        @Override
        public void quadTo(float p1x, float p1y, float p2x, float p2y) {
            // quadTo and curveTo mirror PathItem.dispatch, which maps CURVE_TO items back to
            // quadTo and QUAD_TO items back to curveTo.
            result.append(PathItem.cubicTo(p1x, p1y, p2x, p2y));
        }

        @Override
        public void curveTo(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
            result.append(PathItem.quadTo(p1x, p1y, p2x, p2y, p3x, p3y));
        }

        @Override
        public void closePath() {
            // ignore
        }

        @Override
        public void endPath() {
            // ignore
        }
    }

    // Builds a path from the line segments shifted by the flattener's normal offset.
    private static class OffsetPathBuilder implements PathVisitor {

        private float moveX = 0f;
        private float moveY = 0f;

        private float lastX = 0f;
        private float lastY = 0f;

        private final Flattener flattener;
        private PathData result;
        private List<Segment2D> segments;

        public OffsetPathBuilder(float width) {
            flattener = new ToleranceFlattener(width);
        }

        public PathData buildOffsetPath(PathData data) {
            result = new PathData();
            segments = new ArrayList<>();
            PathTraverser.traverse(data, this);

            for (int i = 0; i < segments.size(); i++) {
                Segment2D current = segments.get(i);
                Segment2D next = i == segments.size() - 1 ? segments.get(0) : segments.get(i + 1);
                FloatPoint p = current.intersection(next);
                if (p != null) {
                    if (i == segments.size() - 1) {
                        result.prepend(PathItem.moveTo(p.getX(), p.getY()));
                    } else {
                        result.append(PathItem.lineTo(p.getX(), p.getY()));
                    }
                }
            }
            return result;
        }

        @Override
        public void moveTo(float x, float y) {
            moveX = x;
            moveY = y;
            lastX = x;
            lastY = y;
        }

        @Override
        public void lineTo(float x, float y) {
            float dx = x - lastX;
            float dy = y - lastY;
            Vector2 norm = flattener.normal(dx, dy);
            if (result.size() == 0) {
            }
            segments.add(new Segment2D(lastX + norm.dx, lastY + norm.dy, x + norm.dx, y + norm.dy));
            lastX = x;
            lastY = y;
        }

        @Override
        public void quadTo(float p1x, float p1y, float p2x, float p2y) {
        }

        @Override
        public void curveTo(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        }

        @Override
        public void closePath() {
            lineTo(moveX, moveY);
        }

        @Override
        public void endPath() {

        }
    }

}
