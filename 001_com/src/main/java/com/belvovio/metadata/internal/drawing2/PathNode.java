package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.runtime.Arithmetic;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Path made of polyline and curve segments, with a closed flag read by GroupNode.isVisible.
 */
public class PathNode extends CompositeNode {

    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    /**
     * Creates a path from the given polygon.
     *
     * @param polygon Polygon to use
     * @param close   Whether the path is closed
     * @return Generated node
     */
    public static PathNode createPath(PointF2[] polygon, boolean close) {
        PathNode result = new PathNode();
        result.setClosed(close);
        result.addPolyline(polygon);
        return result;
    }

    public static PathNode createLine(PointF2 from, PointF2 to) {
        PathNode result = new PathNode();
        result.addLine(from.copy(), to.copy());
        return result;
    }

    public static PathNode createLine(Point2D.Float from, Point2D.Float to) {
        return createLine(PointF2.fromPoint2D(from), PointF2.fromPoint2D(to));
    }

    /**
     * Creates a closed path from given rectangle.
     *
     * @param rectangle Rectangle to use
     * @return Generated node
     */
    public static PathNode createRectangle(FloatRectangle rectangle) {
        PathNode result = new PathNode();
        result.setClosed(true);
        result.addRectangle(rectangle.copy());
        return result;
    }

    /**
     * Generates a cubic bezier path from the given points.
     *
     * @param points Points to generate path from
     * @return Generated node
     */
    public static PathNode createPolygon(PointF2[] points) {
        PathNode result = new PathNode();
        result.setClosed(false);
        result.addBezierCurves(points);
        return result;
    }

    /**
     * Adds a series of points to this path.
     *
     * @param polygon Points to add
     */
    public void addPolyline(PointF2[] polygon) {
        this.addChild(new PolylineNode(polygon));
    }

    /**
     * Adds a single line for the two coordinates given.
     *
     * @param p1 First point
     * @param p2 Second point
     */
    public void addLine(PointF2 p1, PointF2 p2) {
        PolylineNode polyline = new PolylineNode();
        polyline.getPoints().add(p1.copy());
        polyline.getPoints().add(p2.copy());
        this.addChild(polyline);
    }

    /**
     * Adds a rectangle to this node with the bounds given.
     *
     * @param bounds Bounds for new rectangle
     */
    public void addRectangle(FloatRectangle bounds) {
        PolylineNode polyline = new PolylineNode();
        polyline.getPoints().add(new PointF2(bounds.getLeft(), bounds.getTop()));
        polyline.getPoints().add(new PointF2(bounds.getRight(), bounds.getTop()));
        polyline.getPoints().add(new PointF2(bounds.getRight(), bounds.getBottom()));
        polyline.getPoints().add(new PointF2(bounds.getLeft(), bounds.getBottom()));
        this.addChild(polyline);
    }

    /**
     * Adds the set of bezier points to this node.
     *
     * @param bezierCurve Bezier curve to copy
     */
    public void addBezierCurves(PointF2[] bezierCurve) {
        int count = bezierCurve.length;
        // Curves share end points, so the input must hold 3n+1 points; for example 7 points give 2
        // curves. Extra trailing points are ignored.
        for (int i = 0; i < count - 3; i += 3) {
            this.addChild(new QuadShape(
                    bezierCurve[i].copy(),
                    bezierCurve[i + 1].copy(),
                    bezierCurve[i + 2].copy(),
                    bezierCurve[i + 3].copy()
            ));
        }
    }

    /**
     * Adds the path segments to this node.
     *
     * @param segmentList Segments to add
     */
    public void addPathSegments(PathSegments segmentList) {
        for (QuadCorners quad : segmentList.getSegments()) {
            this.addChild(new QuadShape(quad.toCorners()));
        }
    }

    /**
     * Adds a flattened list of segments.
     *
     * @param segmentList Segments to flatten and add
     * @param delta       Variance to allow between segments
     */
    public void addFlattenedSegments(PathSegments segmentList, float delta) {
        for (QuadCorners quad : segmentList.flatten(delta)) {
            this.addChild(new QuadShape(quad));
        }
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitPathNode(this);
        super.accept(visitor);
        visitor.endPathNode(this);
    }

    /**
     * Each child must implement Bounded, or the cast throws ClassCastException.
     */
    public void applyTransform(Matrix2 matrix) {
        for (int i = 0; i < this.getChildCount(); i++) {
            Bounded bounded = (Bounded) this.getChild(i);
            bounded.applyTransform(matrix);
        }
    }

    public PathNode copy() {
        PathNode copy = new PathNode();
        copy.setClosed(this.closed);

        // Each child must implement Copyable, or the cast throws ClassCastException.
        for (int i = 0; i < this.getChildCount(); i++) {
            Copyable copyable = (Copyable) this.getChild(i);
            copy.addChild(copyable.copy());
        }

        return copy;
    }

    /**
     * Merges all <see cref="PolylineNode"/> children into a single polyline.
     * Points that coincide with the previous point after rounding to the given order are dropped.
     *
     * @param order The rounding order
     * @return True if children were affected
     */
    public boolean mergeCollinear(int order) {
        // if we are not all polylines, then forget it
        boolean allPolylines = false;
        for (int i = 0; i < this.getChildCount(); i++) {
            if (!Arithmetic.isInstance(this.getChild(i), PolylineNode.class)) {
                allPolylines = false;
                break;
            }
            allPolylines = true;
        }

        if (!allPolylines) {
            return false;
        }

        // create a single polyline, skipping each point that rounds to the previous one
        List<PointF2> polylinePoints = new ArrayList<PointF2>();
        PointF2 previous = PointF2.EMPTY.copy();
        for (int i = 0; i < this.getChildCount(); i++) {
            PolylineNode polyline = Arithmetic.cast(this.getChild(i), PolylineNode.class);
            for (PointF2 point : polyline.getPoints()) {
                boolean add = true;
                if (polylinePoints.size() > 0) {
                    // Deltas are rounded to the given number of decimals, so with order 2 points
                    // 0.004 apart count as the same and the later one is dropped.
                    float deltaX = Arithmetic.roundToFloat(MathUtils.round(point.getX() - previous.getX(), order), 14);
                    float deltaY = Arithmetic.roundToFloat(MathUtils.round(point.getY() - previous.getY(), order), 14);

                    add = !(FloatCompare.approxEquals(deltaX, 0f) && FloatCompare.approxEquals(deltaY, 0f));
                }

                if (add) {
                    polylinePoints.add(point.copy());
                    // previous only advances when a point is kept, so a run of near-identical
                    // points collapses onto the first point of the run.
                    point.copyTo(previous);
                }
            }
        }
        this.clearChildren();
        // Replaces all children with one merged polyline. The closed flag is kept, but the styles
        // of the original polylines are lost.
        this.addChild(new PolylineNode(polylinePoints));
        return true;
    }
}
