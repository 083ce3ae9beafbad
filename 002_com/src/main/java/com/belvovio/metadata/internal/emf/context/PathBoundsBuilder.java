/*
 * Accumulates the axis-aligned bounding box of everything drawn through the PathSink callbacks.
 * Each shape is reduced to a few points: rectangle corners, line and polygon vertices, arc end
 * points and the axis extremes an arc passes, or text box corners. Most points go through the
 * device context's combined transform and are widened by half the current pen width; text corners
 * go through a text transform with no widening. The min and max fields only ever grow, and
 * getBounds reads them at any time.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;

public class PathBoundsBuilder extends PathSink {
    /**
     * Supplies the device context (pen, transforms, text metrics) and the current position, both
     * read anew at each call.
     */
    private ParagraphFormat host;

    /**
     * The bounds start inverted so the first point sets all four edges. Called before any point is
     * added, getBounds yields left MAX and right -MAX.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    public PathBoundsBuilder(ParagraphFormat context) {
        host = context;
    }

    @Override
    public void addText(PathPoint point, String str) throws Exception {
        addTextLayout(point, str);
    }

    /**
     * Only the point's position counts; the font reference does not affect the bounds.
     */
    @Override
    public void addPoint(PathPoint point, FontReference reference) {
        addPointWithWidth(point, halfStrokeWidth());
    }

    /**
     * Padding each point by half the pen width covers a stroke centred on the path. For example, a
     * width of 3 gives 1.5 on each side, and no pen gives 0.
     */
    private float halfStrokeWidth() {
        Pen pen = host.getDeviceContext().getPen();
        return pen != null ? pen.getWidth() / 2 : 0;
    }

    /**
     * The segment runs from the host's current position to point, and both ends are added with
     * stroke padding.
     */
    @Override
    public void addSegment(PathPoint point) {
        float w = halfStrokeWidth();
        addPoints((new PathPoint[] { host.getCurrentPosition(), point }), w);
    }

    @Override
    public void addRectangle(Matrix rect) {
        addRectangleEdges(rect);
    }

    @Override
    public void addEllipse(Matrix rect) {
        addRectangleEdges(rect);
    }

    @Override
    public void addFilledRectangle(Matrix rect) {
        addRectangleEdges(rect);
    }

    /**
     * Only the path's own bounds are used; the pen and pattern passed in do not change the
     * padding, which still comes from the device context's pen.
     */
    @Override
    public void addRectangleFromPath(PathSource path, Pen pen, PatternKey patternKey) {
        addRectangleEdges(path.getBounds());
    }

    @Override
    public void addPolyline(PathPoint[] points) {
        addPoints(points, halfStrokeWidth());
    }

    @Override
    public void addPolygon(PathPoint[] points) {
        addPoints(points, halfStrokeWidth());
    }

    @Override
    public void addPolygonSets(PathPoint[][] pointSets) {
        addPointSets(pointSets, halfStrokeWidth());
    }

    @Override
    public void addArc(Matrix rect, PathPoint start, PathPoint end) {
        addQuadrantSegments(rect, start, end);
    }

    @Override
    public void addFilledEllipse(Matrix rect) {
        addRectangleEdges(rect);
    }

    @Override
    public void addChord(Matrix rect, PathPoint start, PathPoint end) {
        addQuadrantSegments(rect, start, end);
    }

    @Override
    public void addPie(Matrix rect, PathPoint start, PathPoint end) {
        addQuadrantSegments(rect, start, end);
    }

    @Override
    public void addRoundRectangle(Matrix rect, Size size) {
        addRectangleEdges(rect);
    }

    /**
     * Only the destination rectangle counts; the source rectangle and bytes do not affect the
     * bounds.
     */
    @Override
    public void addRectangleBytes(Matrix source, Matrix destination, byte[] bytes) {
        addRectangleEdges(destination);
    }

    /**
     * The flag has no effect on the bounds.
     */
    @Override
    public void setFlag(boolean value) {
    }

    /**
     * The box width is the text extent plus the extra character spacing for each character. For
     * example, a 100-wide extent, a spacing of 2 and "abc" give 106. The origin is read back from
     * ref after buildTextTransform, so any position written into the array is used. The four
     * corners then go through that transform only and get no stroke padding.
     */
    private void addTextLayout(PathPoint position, String text) throws Exception {
        DeviceContext dc = host.getDeviceContext();
        Size baseSize = dc.getTextExtent(text);
        Size innerSize = new Size(baseSize.getWidth() + (dc.getTextCharExtra()) * text.length(), baseSize.getHeight());
        PathPoint[] ref = new PathPoint[] { position };
        TextTransform transform = dc.buildTextTransform(ref, innerSize, dc.getFontMetrics());
        PathPoint origin = ref[0];

        PathPoint[] points = new PathPoint[] { new PathPoint(origin.getX(), origin.getY()),
                new PathPoint(origin.getX() + innerSize.getWidth(), origin.getY()),
                new PathPoint(origin.getX(), origin.getY() + innerSize.getHeight()),
                new PathPoint(origin.getX() + innerSize.getWidth(), origin.getY() + innerSize.getHeight()) };
        transform.transformPoints(points);
        expandBoundsAll(points, 0f);
    }

    /**
     * Only the top-left and bottom-right corners are added, each transformed and padded by half
     * the pen width. Ellipses, round rectangles and image destinations are bounded by their
     * rectangle this way.
     */
    private void addRectangleEdges(Matrix rectangle) {
        float w = halfStrokeWidth();
        addPoints(new PathPoint[] { new PathPoint(rectangle.getX(), rectangle.getY()),
                new PathPoint(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight()) }, w);
    }

    // Adds the end points and every axis extreme of the ellipse passed while going from one end point to the other.
    private void addQuadrantSegments(Matrix rectangle, PathPoint prev, PathPoint current) {
        float w = halfStrokeWidth();
        // Copies of the end points go through addPoints, which transforms the array in place, so
        // prev and current keep their values for the offsets below.
        addPoints(new PathPoint[] { new PathPoint(prev.getX(), prev.getY()), new PathPoint(current.getX(), current.getY()) }, w);

        PathPoint topLeft = new PathPoint(rectangle.getX(), rectangle.getY());
        PathPoint bottomRight = new PathPoint(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
        PathPoint center = new PathPoint((topLeft.getX() + bottomRight.getX()) / 2, (topLeft.getY() + bottomRight.getY()) / 2);
        // These are offsets of the end points from the rectangle centre, used only to pick
        // quadrants and compare positions.
        PathPoint from = new PathPoint(prev.getX() - center.getX(), prev.getY() - center.getY());
        PathPoint to = new PathPoint(current.getX() - center.getX(), current.getY() - center.getY());
        // The y offset is negated before classifying, so quadrant 1 has x > 0 with the point at or
        // above the centre in smaller-y terms. The sweep order 1, 2, 3, 4 then turns through the
        // top, the left and the bottom in that order.
        int quadrantFrom = quadrantOf(new PathPoint(from.getX(), -from.getY()));
        int quadrantTo = quadrantOf(new PathPoint(to.getX(), -to.getY()));

        // The arc is taken to run from prev to current in quadrant order 1, 2, 3, 4, and each case
        // adds the axis extremes (right, top, left, bottom) crossed on the way. For example, going
        // from 1 to 3 crosses the top and then the left, so exactly those two are added.
        switch(quadrantFrom) {
            case 1:
                switch(quadrantTo) {
                    case 1:
                        // When both ends share a quadrant and to lies further along the sweep than
                        // from, the arc stays inside the quadrant and adds nothing. Otherwise it
                        // wraps all the way round and crosses all four extremes. For example,
                        // offsets from (10,-1) to (1,-10) have both coordinates smaller, so
                        // nothing is added.
                        if(!(to.getX() < from.getX() && to.getY() < from.getY())) {
                            addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                            addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                            addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                            addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        }
                        break;
                    case 2:
                        addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        break;
                    case 3:
                        addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        break;
                    case 4:
                        addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        break;
                    default:
                        // quadrantOf returns only 1 to 4, so these default branches are not
                        // reached.
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 2:
                switch(quadrantTo) {
                    case 1:
                        addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        break;
                    case 2:
                        if(!(to.getX() < from.getX() && to.getY() > from.getY())) {
                            addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                            addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                            addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                            addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        }
                        break;
                    case 3:
                        addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        break;
                    case 4:
                        addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 3:
                switch(quadrantTo) {
                    case 1:
                        addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        break;
                    case 2:
                        addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        break;
                    case 3:
                        if(!(to.getX() > from.getX() && to.getY() > from.getY())) {
                            addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                            addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                            addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                            addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        }
                        break;
                    case 4:
                        addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 4:
                switch(quadrantTo) {
                    case 1:
                        addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        break;
                    case 2:
                        addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        break;
                    case 3:
                        addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                        addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                        addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        break;
                    case 4:
                        if(!(to.getX() > from.getX() && to.getY() < from.getY())) {
                            addPointWithWidth(new PathPoint(center.getX(), bottomRight.getY()), w);
                            addPointWithWidth(new PathPoint(topLeft.getX(), center.getY()), w);
                            addPointWithWidth(new PathPoint(center.getX(), topLeft.getY()), w);
                            addPointWithWidth(new PathPoint(bottomRight.getX(), center.getY()), w);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            default:
                throw new IllegalStateException("Unknown quarter.");
        }
    }

    /**
     * Each point gets exactly one quadrant: the positive x-axis counts as 1, the positive y-axis
     * as 2, the negative x-axis as 3, and the negative y-axis and the origin as 4.
     */
    private static int quadrantOf(PathPoint p) {
        if (p.getX() > 0 && p.getY() >= 0) 
            return 1;
        if (p.getX() <= 0 && p.getY() > 0) 
            return 2;
        if (p.getX() < 0 && p.getY() <= 0) 
            return 3;
        return 4;
    }

    /**
     * The point is wrapped in an array because transformPoints works on arrays; the transformed
     * point is read back from ref[0].
     */
    public void addPointWithWidth(PathPoint p, float w) {
        PathPoint[] ref = new PathPoint[1];
        ref[0] = p;
        host.getDeviceContext().getCombinedTransform().transformPoints(ref);
        expandBounds(ref[0], w);
    }

    /**
     * The caller's array is transformed in place, so afterwards its contents hold transformed
     * coordinates.
     */
    public void addPoints(PathPoint[] points, float w) {
        host.getDeviceContext().getCombinedTransform().transformPoints(points);
        for (int i = 0; i < points.length; i++) {
            expandBounds(points[i], w);
        }
    }

    /**
     * Each set is transformed and padded on its own, all with the same width w.
     */
    public void addPointSets(PathPoint[][] pointSets, float w) {
        for (int i = 0; i < pointSets.length; i++) {
            addPoints(pointSets[i], w);
        }
    }

    /**
     * Adds the points exactly as given, with no transform; text corners come through here already
     * transformed.
     */
    public void expandBoundsAll(PathPoint[] points, float w) {
        for (int i = 0; i < points.length; i++) {
            expandBounds(points[i], w);
        }
    }

    /**
     * For example, the point (10,20) with w = 1.5 extends the box to cover x from 8.5 to 11.5 and
     * y from 18.5 to 21.5.
     */
    private void expandBounds(PathPoint p, float w) {
        minX = Math.min(minX, p.getX() - w);
        minY = Math.min(minY, p.getY() - w);
        maxX = Math.max(maxX, p.getX() + w);
        maxY = Math.max(maxY, p.getY() + w);
    }

    /**
     * If nothing was added, left exceeds right and top exceeds bottom.
     */
    public Matrix getBounds() {
        return Matrix.fromLTRB(minX, minY, maxX, maxY);
    }
}
