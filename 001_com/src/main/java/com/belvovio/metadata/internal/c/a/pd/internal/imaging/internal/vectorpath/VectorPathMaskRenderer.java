/*
 * Builds an antialiased byte mask, one byte per pixel of the outline's bounding box, from the
 * curve records of a vector path resource. The constructor groups the resource's curve points into
 * closed shapes, turns them into cubic Bézier segments with per-axis coefficients and bounding
 * boxes, then sweeps horizontal and vertical pixel lines across them through findNearbyPoints to
 * collect crossing points. rebuildIndex stores those crossings in outlinePoints, in insertion
 * order, and per pixel row in rowIndex, and derives bounds from them. renderMask walks
 * outlinePoints to draw edge pixels with a coverage alpha and, when asked, fills row gaps that two
 * isInsideShape parity tests place inside the shape. Pixel and path coordinates are related only
 * through scaleX and scaleY, and all fields are filled once by the constructor and only read
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PathInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.DoubleKeyHashMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.pathresources.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.pathresources.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.pathresources.CurvePath;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.TextQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Renders an antialiased mask from a vector path resource.
 */
public class VectorPathMaskRenderer {
    private static final int COLOR_MASK = 16776960;
    /**
     * Maps a pixel row to a trie whose keys are the pixel columns hit by the outline on that row
     * and whose values are the outlinePoints keys of those hits; only outline pixels appear here,
     * never filled interior ones.
     */
    private final Dictionary2<TextQuoteTrie<Integer, Double>> rowIndex = new Dictionary2<>();
    /**
     * Keys are the crossing keys from findNearbyPoints, whose integer part is the segment index;
     * values are crossing points in path units. drawAntialiasedEdges and computeEndpoint treat the
     * insertion order of these entries as the order of the outline's vertices.
     */
    private final TextQuoteTrie<Double, PointF2> outlinePoints = new TextQuoteTrie<>();
    /**
     * Read once, by initialize, to extract the shapes.
     */
    private final PathInfoResource pathResource;
    /**
     * Path units per pixel column: dividing a path x by scaleX gives a pixel x, and
     * findNearbyPoints multiplies pixel inputs by it to go back.
     */
    private final double scaleX;
    private final double scaleY;
    /**
     * Pixel-space box of the indexed outline, set by rebuildIndex; the mask is laid out relative
     * to its origin.
     */
    private Rectangle2 bounds = new Rectangle2();
    public static final int MAX_SIZE = 0xFFFF;
    /**
     * The segment arrays below are parallel: segments[i], segmentXs[i] and segmentYs[i] describe
     * the same curve, and segmentBounds is keyed by the segment object itself.
     */
    private BezierSegment[] segments;
    private HashDictionary<BezierSegment, RectangleF2> segmentBounds;
    /**
     * Per-axis cubic coefficients as produced by GeometryHelper.cubicCoefficients, consumed by
     * GeometryHelper.segmentIntersections.
     */
    private double[][] segmentXs;
    private double[][] segmentYs;

    /**
     * Initializes a new instance of the VectorPathMaskRenderer class.
     *
     * @param vectorPathResource The vector path resource.
     * @param imageWidth         Width of the image.
     * @param imageHeight        Height of the image.
     */
    public VectorPathMaskRenderer(PathInfoResource vectorPathResource, int imageWidth, int imageHeight) {
        // A null resource is rejected before any scale or index is computed.
        if (vectorPathResource == null) {
            throw new ArgumentNullException("vectorPathResource", "Argument 'vectorPathResource' must be not NULL.");
        }

        // Both sides must lie in 1..MAX_SIZE (65535). The scale factors below divide by size - 1,
        // but never by less than 1.
        if (!(imageWidth > 0 && imageHeight > 0 && imageWidth <= MAX_SIZE && imageHeight <= MAX_SIZE)) {
            throw new ArgumentOutOfRangeException(StringHelper.format("Argument 'imageWidth' and 'imageHeight' must be between 0 and {0}.", new Object[]{MAX_SIZE}));
        }

        pathResource = vectorPathResource;
        /* Scale factors between the path coordinates and the image pixels */
        scaleX = 1.677696E07 / Math.max(1, imageWidth - 1);
        // Each side of n pixels maps to a divisor of n - 1, floored at 1. Example: an image 101
        // pixels high gives scaleY = 1.677696E07 / 100 = 167769.6, while a 1-pixel side divides by
        // 1, not by 0.
        scaleY = 1.677696E07 / Math.max(1, imageHeight - 1);

        // Must run after both scale factors are set, because building the segments, the scanlines
        // and the index all divide or multiply by them.
        initialize();
    }

    /**
     * Gets a new bounds rectangle.
     *
     * @return Returns a copy of the bounds rectangle.
     */
    public final Rectangle2 getBounds() {
        // Returns a fresh copy each call, so callers cannot change the stored box; methods that
        // call this repeatedly allocate a copy every time.
        return bounds.Clone();
    }

    /**
     * Stores a copy, so later changes to the argument do not reach the renderer.
     */
    private void setBounds(Rectangle2 value) {
        bounds = value.Clone();
    }

    /**
     * Determines whether the mask 'has pixel' at the given point (x, y)
     *
     * @param x The x position
     * @param y The y position
     * @return True if the outline has a pixel at the given point, false otherwise.
     */
    public final boolean hasPixelAt(int x, int y) {
        // One-element array used as an out parameter for tryGetValue.
        TextQuoteTrie[] rowHolder = {null};
        boolean rowMissing = !rowIndex.tryGetValue(y, rowHolder);
        TextQuoteTrie xValues = rowHolder[0];
        // Rows the outline never touches hold no pixels, so interior points of the shape also
        // report false here.
        if (rowMissing) {
            return false;
        }

        // x is an absolute pixel column, not one relative to the bounds origin.
        return xValues.containsKey(x);
    }

    /**
     * Determines whether the given point (testX, testY) is inside the shape.
     *
     * @param testX The x position.
     * @param testY The y position.
     * @return True if the point is inside the shape, false otherwise.
     */
    public final boolean isInsideShape(double testX, double testY) {
        // Counts the outline crossings between a point outside the bounds and the test point;
        // findNearbyPoints merges crossings with equal keys, so each key counts once. Example:
        // bounds 40 by 30 give a first origin of (-20, -30) in pixel units.
        DoubleKeyHashMap<PointF2> nearby = findNearbyPoints(-getBounds().getWidth() / 2, -getBounds().getHeight(), testX, testY);

        /* Retry from a second origin if the first ray gave an even count */
        if (nearby.getCount() % 2 != 1) {
            // A second origin, (-width, -height / 2) with integer division, gives another ray; for
            // the same 40 by 30 bounds it is (-40, -15). The point counts as inside when either
            // ray gives an odd count.
            int y = -getBounds().getHeight() / 2;
            nearby = findNearbyPoints(-getBounds().getWidth(), y, testX, testY);
        }

        /* If count is odd, then the point is inside of the path */
        return (nearby.getCount() % 2) == 1;
    }

    /**
     * Renders the mask for a cubic Bézier path shape.
     *
     * @param includeBorder if set to <c>true</c> then an additional outline will be drawn if it was appropriate.
     * @return A mask of the rendered path.
     */
    public final byte[] renderMask(boolean includeBorder) {
        /* We only want to draw the pixels contained in our bounds */
        final byte[] mask = new byte[getBounds().getWidth() * getBounds().getHeight()];

        // Edge pixels are drawn first; the optional pass below only writes pixels strictly between
        // two edge columns of a row.
        drawAntialiasedEdges(mask);

        /* Fills in the internal spaces between the edges of each scan line */
        if (includeBorder) {
            // Rows are visited in rowIndex's iteration order; within a row, consecutive x keys in
            // the trie's iteration order are compared pairwise.
            Iterator iterator = rowIndex.iterator();
            try {
                while (iterator.hasNext()) {
                    Dictionary2.Entry row = (Dictionary2.Entry) iterator.next();
                    int y = row.getKey();
                    int lastX = -1;
                    boolean firstRun = true;

                    Iterator rowIterator = ((TextQuoteTrie) row.getValue()).iterator();
                    try {
                        while (rowIterator.hasNext()) {
                            int x = (Integer) ((DictionaryEntry2) rowIterator.next()).getKey();

                            /* Skip the first run, we do not have enough data available yet */
                            if (firstRun) {
                                lastX = x;
                                firstRun = false;
                                continue;
                            }

                            // A gap is filled only when it is wider than one pixel and the pixels
                            // next to both ends test inside. Example: lastX = 10 and x = 15 test
                            // 11 and 14 and, if both are inside, fill 11 through 14 at full
                            // opacity. Each isInsideShape call scans every segment once or twice.
                            if (x - lastX > 1 && isInsideShape(lastX + 1.0, y) && isInsideShape(x - 1.0, y)) {
                                for (int i = lastX + 1; i < x; i++) {
                                    // Row keys are absolute pixels, so the bounds origin is
                                    // subtracted to index the mask; setPixel drops anything
                                    // outside it.
                                    setPixel(mask, i - getBounds().getX(), y - getBounds().getY(), 255.0);
                                }
                            }

                            lastX = x;
                        }
                    } finally {
                        // Iterators are disposed only when they implement Disposable, both on
                        // normal exit and when an exception leaves the loop.
                        if (TypeCast.is(rowIterator, Disposable.class)) {
                            ((Disposable) rowIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeCast.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return mask;
    }

    /* Resolve the paths from the segments */
    private static ObjectList<Point2[][]> extractSegments(PathInfoResource resource) {
        // Consecutive curve records are gathered into the current shape; a spaceMode record closes
        // it only if it is non-empty, and records of any other type are ignored.
        ObjectList<Point2[][]> totalShapes = new ObjectList<Point2[][]>();
        ObjectList<Point2[]> currentShape = new ObjectList<Point2[]>();

        for (PathData pathInfo : resource.getPaths()) {
            CurvePath bezierPath = TypeCast.tryCast(pathInfo, CurvePath.class);

            if (bezierPath != null) {
                // Each curve record contributes one knot; buildSegments reads indexes 0, 1 and 2
                // of it, so each knot needs at least three points.
                currentShape.addItem(bezierPath.getPoints());
            }
            else if (TypeCast.isInstanceOf(pathInfo, spaceMode.class) &&
                    currentShape.size() > 0) {

                totalShapes.addItem((Point2[][]) currentShape.toArray(new Point2[][] {}));
                currentShape.clear();
            }
        }

        // The last shape is always added, even when empty; a resource without curve records yields
        // one empty shape, for which buildSegments creates no segment.
        totalShapes.addItem((Point2[][]) currentShape.toArray(new Point2[][] { }));

        return totalShapes;
    }

    /* Calculates the distance (stopPercentage) between a specific coordinate and an edge in 1D */
    private static double edgeOffset(double coordinates, double delta) {
        // Distance from the coordinate to its pixel's centre line, signed by the direction of
        // travel. Example: coordinates 3.2 gives 3 - 3.2 + 0.5 = 0.3 for a positive delta and 3.2
        // - 3 + 0.5 = 0.7 for a negative one.
        if (delta > 0) {
            return (MathUtils.floor(coordinates) - coordinates + 0.5);
        }
        else if (delta < 0) {
            return (coordinates - MathUtils.floor(coordinates) + 0.5);
        }

        /* Within the same pixel */
        return 0;
    }

    /**
     * Splits a weight of 1 between the two axes: the minor axis gets half its ratio to the major
     * axis and the major axis the rest. Example: dx = 1, dy = 4 gives horizontal 0.125 and
     * vertical 0.875; equal deltas, including both zero, give 0.5 each.
     */
    private static void splitCoverage(double deltaX, double deltaY, double[] horizontalCoverage, double[] verticalCoverage) {
        double dy = MathUtils.abs(deltaY);
        double dx = MathUtils.abs(deltaX);

        if (dy > dx) {
            horizontalCoverage[0] = MathUtils.abs(dx / dy) / 2;
            verticalCoverage[0] = 1 - horizontalCoverage[0];
        }
        else if (dy < dx) {
            verticalCoverage[0] = MathUtils.abs(dy / dx) / 2;
            horizontalCoverage[0] = 1 - verticalCoverage[0];
        }
        else {
            horizontalCoverage[0] = 0.5;
            verticalCoverage[0] = 0.5;
        }
    }

    /**
     * The box of a cubic Bézier's four control points encloses the whole curve, so it serves as a
     * cheap rejection test in findNearbyPoints.
     */
    private static RectangleF2 computeSegmentBounds(BezierSegment bezierSegment) {
        /* Bounding Box Optimization */
        float top = MathUtils.min(
                bezierSegment.getStartPoint().getY(),
                MathUtils.min(bezierSegment.getControlPoint1().getY(),
                        MathUtils.min(bezierSegment.getControlPoint2().getY(), bezierSegment.getEndPoint().getY())));

        float bottom = MathUtils.max(
                bezierSegment.getStartPoint().getY(),
                MathUtils.max(bezierSegment.getControlPoint1().getY(),
                        MathUtils.max(
                                bezierSegment.getControlPoint2().getY(), bezierSegment.getEndPoint().getY())));

        float left = MathUtils.min(
                bezierSegment.getStartPoint().getX(),
                MathUtils.min(bezierSegment.getControlPoint1().getX(),
                        MathUtils.min(bezierSegment.getControlPoint2().getX(), bezierSegment.getEndPoint().getX())));

        float right = MathUtils.max(
                bezierSegment.getStartPoint().getX(),
                MathUtils.max(bezierSegment.getControlPoint1().getX(),
                        MathUtils.max(bezierSegment.getControlPoint2().getX(), bezierSegment.getEndPoint().getX())));

        return new RectangleF2(top, left, bottom - top, right - left);
    }

    private void drawAntialiasedEdges(byte[] mask) {
        /* All vertices in the path are iterated in order of insertion */
        int pointCount = outlinePoints.getKeys().size();

        // Each outline point is paired with the next one in insertion order, and the last one with
        // the first, closing the loop.
        for (int i = 0; i < pointCount; i++) {
            double point1Hash = (Double) outlinePoints.getKeys().get_Item(i);
            double point2Hash = i == pointCount - 1 ? (Double) outlinePoints.getKeys().get_Item(0) : (Double) outlinePoints.getKeys().get_Item(i + 1);

            // Copies are taken so later writes cannot reach the stored points.
            PointF2 devicePoint1 = outlinePoints.get_Item(point1Hash).Clone();
            PointF2 devicePoint2 = outlinePoints.get_Item(point2Hash).Clone();

            // Path units are converted to pixel units before any pixel is chosen.
            double point1X = devicePoint1.getX() / scaleX;
            double point1Y = devicePoint1.getY() / scaleY;
            double point2X = devicePoint2.getX() / scaleX;
            double point2Y = devicePoint2.getY() / scaleY;

            // The pixel containing the first point of the pair; every write below is relative to
            // it.
            double closestX = MathUtils.floor(point1X);
            double closestY = MathUtils.floor(point1Y);

            /* Antialias only edges that change in both directions */
            if (!GeometryHelper.nearlyEqual(point1X, point2X) && !GeometryHelper.nearlyEqual(point1Y, point2Y)) {
                PointF2 opposite = new PointF2();
                // i is passed as the point's position in outlinePoints; computeCoverage fills
                // opposite in place and may set it back to empty.
                byte alpha = computeCoverage(devicePoint1, i, new PointF2[]{ opposite });

                // alpha is a signed byte, so & 0xFF recovers its 0..255 value.
                setPixel(mask, TypeCast.doubleToInt(closestX - getBounds().getX()), TypeCast.doubleToInt(closestY - getBounds().getY()), alpha & 0xFF);

                // An empty opposite means the intersection case was used and only the first
                // point's pixel is written.
                if (!opposite.isEmpty()) {
                    // min is the opposite point's pixel column and max its pixel row, despite
                    // their names.
                    double min = MathUtils.floor(opposite.getX());
                    double max = MathUtils.floor(opposite.getY());

                    // A neighbour in a different column of the same row gets the complementary
                    // opacity. Example: alpha 200 gives 55.
                    if (!GeometryHelper.nearlyEqual(min, closestX)) {
                        setPixel(mask, TypeCast.doubleToInt(min - getBounds().getX()), TypeCast.doubleToInt(closestY - getBounds().getY()), 255.0 - (alpha & 0xFF));
                    }

                    if (!GeometryHelper.nearlyEqual(max, closestY)) {
                        setPixel(mask, TypeCast.doubleToInt(closestX - getBounds().getX()), TypeCast.doubleToInt(max - getBounds().getY()), 255.0 - (alpha & 0xFF));
                    }
                }
            }
            else {
                // Edges that are nearly horizontal or nearly vertical mark the first point's pixel
                // fully opaque, with no antialiasing.
                setPixel(mask, TypeCast.doubleToInt(closestX - getBounds().getX()), TypeCast.doubleToInt(closestY - getBounds().getY()), 255.0);
            }
        }
    }

    /* Ensures safety before setting a pixel */
    private void setPixel(byte[] mask, int x, int y, double opacity) {
        // One copy of the bounds is taken and used for both the range check and the row stride.
        Rectangle2 mappedBounds = getBounds();

        /* First, ensure that the drawing-area is within its bounds */
        if (x < 0 || y < 0 || x >= mappedBounds.getWidth() || y >= mappedBounds.getHeight()) {
            return;
        }

        // Opacity is floored, then clamped to 0..255. Example: 9.7 becomes 9, which an empty pixel
        // ignores but an occupied pixel takes, so a later low write can lower or clear an edge
        // pixel.
        opacity = MathUtils.floor(opacity);
        if (opacity < 0) opacity = 0;
        if (opacity > 255) opacity = 255;

        int index = y * mappedBounds.getWidth() + x;

        /* An occupied pixel is always overwritten,
         * an empty one only from an opacity of 10
         */
        if ((mask[index] & 0xFF) != 0) {
            mask[index] = TypeCast.doubleToByteMasked(opacity);
        }
        else if (opacity >= 10) {
            mask[index] = TypeCast.doubleToByteMasked(opacity);
        }
    }

    /**
     * The main operation of the constructor.
     */
    private void initialize() {
        // Order matters: the shapes feed the segments, and the union box from buildSegments limits
        // the scanlines that rebuildIndex sweeps.
        ObjectList<Point2[][]> totalShapes = extractSegments(pathResource);
        // One-element holder through which buildSegments returns the pixel-space union box.
        RectangleF2[] rectangle = {new RectangleF2()};
        buildSegments(totalShapes, rectangle);
        rebuildIndex(rectangle[0]);
    }

    private void buildSegments(ObjectList<Point2[][]> totalShapes, RectangleF2[] b) {
        // The segment fields are replaced on each call rather than appended to.
        segmentBounds = new HashDictionary<BezierSegment, RectangleF2>();
        ObjectList<BezierSegment> tempSegments = new ObjectList<BezierSegment>();
        ObjectList<double[]> tempXs = new ObjectList<double[]>();
        ObjectList<double[]> tempYs = new ObjectList<double[]>();
        // Seed for the running union of segment boxes below.
        b[0] = new RectangleF2(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        /* Calculate the coefficients of the bezier segments */
        Iterator iterator = totalShapes.iterator();
        try {
            while (iterator.hasNext()) {
                Point2[][] row = (Point2[][]) iterator.next();
                for (int i = 0; i < row.length; i++) {
                    // Each knot is joined to the previous one, and the first knot to the last, so
                    // every shape is closed; a one-knot shape yields a segment from the knot back
                    // to itself.
                    Point2[] previous = i == 0 ? row[row.length - 1] : row[i - 1];
                    Point2[] current = row[i];

                    // The segment starts at point 1 of the previous knot, uses its point 2 and the
                    // current knot's point 0 as control points, and ends at point 1 of the current
                    // knot.
                    BezierSegment bezierSegment = new BezierSegment(
                            Point2.to_PointF(new Point2(previous[1].getX(), previous[1].getY())),
                            Point2.to_PointF(new Point2(previous[2].getX(), previous[2].getY())),
                            Point2.to_PointF(new Point2(current[0].getX(), current[0].getY())),
                            Point2.to_PointF(new Point2(current[1].getX(), current[1].getY())));

                    tempSegments.addItem(bezierSegment);
                    tempXs.addItem(GeometryHelper.cubicCoefficients(bezierSegment.getStartPoint().getX(),
                            bezierSegment.getControlPoint1().getX(), bezierSegment.getControlPoint2().getX(), bezierSegment.getEndPoint().getX()));
                    tempYs.addItem(GeometryHelper.cubicCoefficients(bezierSegment.getStartPoint().getY(),
                            bezierSegment.getControlPoint1().getY(), bezierSegment.getControlPoint2().getY(), bezierSegment.getEndPoint().getY()));

                    // The box is stored per segment for findNearbyPoints and merged into the
                    // running union.
                    segmentBounds.set_Item(bezierSegment, computeSegmentBounds(bezierSegment));
                    RectangleF2.union(b[0], segmentBounds.get_Item(bezierSegment)).CloneTo(b[0]);
                }
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Converted to arrays so that index i addresses the same segment in all three.
        this.segments = (BezierSegment[]) tempSegments.toArray(new BezierSegment[] { });
        this.segmentXs = (double[][]) tempXs.toArray(new double[][] { });
        this.segmentYs = (double[][]) tempYs.toArray(new double[][] { });

        /* Scale down to smaller values */
        b[0] = new RectangleF2(
                (float) MathUtils.floor(b[0].getX() / scaleX),
                (float) MathUtils.floor(b[0].getY() / scaleY),
                (float) MathUtils.floor(b[0].getWidth() / scaleX),
                (float) MathUtils.floor(b[0].getHeight() / scaleY));
    }

    /**
     * Rebuilds outlinePoints, rowIndex and bounds from scratch out of the crossings collected by
     * collectScanlines.
     */
    private void rebuildIndex(RectangleF2 b) {
        /* Collect all the points and scan through them by line */
        Dictionary2<TextQuoteTrie<Double, PointF2>> yPoints = collectScanlines(b);

        /* Create an index of all the x-coordinates on each scan-line */
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        int lastTestX = -1;
        int lastTestY = -1;

        // Both indexes are cleared so a repeat call does not mix old and new points.
        outlinePoints.clear();
        this.rowIndex.clear();

        Iterator iterator = yPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Iterator rowIterator = ((TextQuoteTrie) ((Dictionary2.Entry) iterator.next()).getValue()).iterator();
                try {
                    while (rowIterator.hasNext()) {
                        DictionaryEntry2 col = (DictionaryEntry2) rowIterator.next();
                        // A crossing key already seen is skipped entirely, so each key enters the
                        // outline only once.
                        if (((TextQuoteTrie) outlinePoints).containsKey(col.getKey())) {
                            continue;
                        }

                        ((TextQuoteTrie) outlinePoints).addItem(col.getKey(), col.getValue());

                        // Pixel coordinates of the crossing, floored from path units.
                        int testX = TypeCast.doubleToInt(MathUtils.floor(((PointF2) col.getValue()).getX() / scaleX));
                        int testY = TypeCast.doubleToInt(MathUtils.floor(((PointF2) col.getValue()).getY() / scaleY));

                        /* Skip points that fall on the same pixel as the previous one */
                        if (testX == lastTestX && testY == lastTestY) {
                            continue;
                        }

                        // The extremes set the bounds: columns 10 to 49, for example, give a width
                        // of 49 - 10 + 1 = 40.
                        if (testX < minX) minX = testX;
                        if (testY < minY) minY = testY;
                        if (testX > maxX) maxX = testX;
                        if (testY > maxY) maxY = testY;

                        TextQuoteTrie[] rowHolder = {null};
                        boolean rowMissing = !rowIndex.tryGetValue(testY, rowHolder);
                        TextQuoteTrie xValues = rowHolder[0];

                        if (rowMissing) {
                            xValues = new TextQuoteTrie();
                            rowIndex.set(testY, xValues);
                        }

                        // If two non-adjacent points fall on the same pixel, the later key
                        // replaces the earlier one.
                        xValues.set_Item(testX, col.getKey());

                        lastTestX = testX;
                        lastTestY = testY;
                    }
                } finally {
                    if (TypeCast.is(rowIterator, Disposable.class)) {
                        ((Disposable) rowIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        /* Determine the bounds */
        setBounds(new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1));
    }

    /**
     * Groups crossings by the integer part of their key, which is the segment index added in
     * findNearbyPoints, so each bucket holds one segment's crossings.
     */
    private Dictionary2<TextQuoteTrie<Double, PointF2>> collectScanlines(RectangleF2 b) {
        Dictionary2<TextQuoteTrie<Double, PointF2>> yPoints = new Dictionary2<TextQuoteTrie<Double, PointF2>>();
        // The width and height slots hold the far edges, not sizes: b = (10, 20, 30, 40) gives
        // (9.5, 19.5, 41, 61), and the loops pass these as right and bottom to findNearbyPoints.
        RectangleF2 safeBounds = new RectangleF2(b.getX() - 0.5f, b.getY() - 0.5f,
                b.getX() + b.getWidth() + 1, b.getY() + b.getHeight() + 1);

        // One horizontal scanline runs for each pixel row from the top of the box up to this
        // bottom edge.
        float scanY = b.getY() + b.getHeight();

        TextQuoteTrie[] bucketHolder = {null};

        /* Collect all the passing points from the horizontal scanlines */
        for (int y = TypeCast.doubleToInt(b.getY()); y < scanY; y++) {
            // A zero-height line across the padded box at pixel row y.
            Iterator iterator = findNearbyPoints(safeBounds.getX(), y, safeBounds.getWidth(), y).iterator();
            try {
                while (iterator.hasNext()) {
                    DoubleKeyHashMap.DoubleKeyEntry pair = (DoubleKeyHashMap.DoubleKeyEntry) iterator.next();

                    // The integer part of the key is the segment index.
                    int pairKey = TypeCast.doubleToInt(pair.getKey());
                    bucketHolder[0] = null;
                    boolean bucketMissing = !yPoints.tryGetValue(pairKey, bucketHolder);
                    TextQuoteTrie bucket = bucketHolder[0];

                    if (bucketMissing) {
                        bucket = new TextQuoteTrie<Double, PointF2>();
                        yPoints.set(pairKey, bucket);
                    }

                    // set_Item overwrites, so a crossing found again under the same key is stored
                    // once.
                    bucket.set_Item(pair.getKey(), ((PointF2) pair.getValue()).Clone());
                }
            } finally {
                if (TypeCast.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /* Collect all the passing points from the vertical scanlines */
        for (int x = TypeCast.doubleToInt(b.getX()); x < b.getX() + b.getWidth(); x++) {
            // A zero-width line down the padded box at pixel column x.
            Iterator iterator = findNearbyPoints(x, safeBounds.getY(), x, safeBounds.getHeight()).iterator();
            try {
                while (iterator.hasNext()) {
                    DoubleKeyHashMap.DoubleKeyEntry pair = (DoubleKeyHashMap.DoubleKeyEntry) iterator.next();

                    int pairKey = TypeCast.doubleToInt(pair.getKey());
                    bucketHolder[0] = null;
                    boolean bucketMissing = !yPoints.tryGetValue(pairKey, bucketHolder);
                    TextQuoteTrie bucket = bucketHolder[0];

                    if (bucketMissing) {
                        bucket = new TextQuoteTrie<Double, PointF2>();
                        yPoints.set(pairKey, bucket);
                    }

                    bucket.set_Item(pair.getKey(), ((PointF2) pair.getValue()).Clone());
                }
            } finally {
                if (TypeCast.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /* Add index for the beginning and the end points for each shape */
        double fixedOffset = 1.0 - MathUtils.pow(0.1, 15.0);

        // Each segment's bucket is found by its index i.
        for (int i = 0; i < segments.length; i++) {
            bucketHolder[0] = null;
            boolean pointsMissing = !yPoints.tryGetValue(i, bucketHolder);
            TextQuoteTrie points = bucketHolder[0];

            if (!pointsMissing) {
                // The first and last entries in the bucket's key order.
                PointF2 firstPoint = (PointF2) points.get_Item(points.getKeys().get_Item(0));
                PointF2 lastPoint = (PointF2) points.get_Item(points.getKeys().get_Item(points.size() - 1));

                /* Ensure the existence of a start-point */
                PointF2 startPoint = segments[i].getStartPoint();

                if (GeometryHelper.nearlyEqual(firstPoint.getX(), startPoint.getY()) || GeometryHelper.nearlyEqual(firstPoint.getY(), startPoint.getX())) {
                    points.set_Item((double) i, new PointF2(startPoint.getY(), startPoint.getX()));
                }

                /* Ensure the existence of an end-point, keyed just below the next index
                 * so that the start-point and the end-point do not overwrite each other.
                 */
                PointF2 endPoint = segments[i].getEndPoint();

                if (GeometryHelper.nearlyEqual(lastPoint.getX(), endPoint.getY()) || GeometryHelper.nearlyEqual(lastPoint.getY(), endPoint.getX())) {
                    points.set_Item(i + fixedOffset, new PointF2(endPoint.getY(), endPoint.getX()));
                }
            }
        }

        return yPoints;
    }

    /**
     * Takes pixel coordinates, scales them to path units and returns every segment crossing of
     * that line or box, keyed so the integer part of each key is the segment index.
     */
    private DoubleKeyHashMap<PointF2> findNearbyPoints(double left, double top, double right, double bottom) {
        left *= scaleX;
        top *= scaleY;
        right *= scaleX;
        bottom *= scaleY;

        DoubleKeyHashMap<PointF2> nearbyPoints = new DoubleKeyHashMap<PointF2>();

        for (int i = 0; i < segments.length; i++) {
            RectangleF2 segmentBounds = this.segmentBounds.get_Item(segments[i]).Clone();
            // A segment is tested only if its bounding box holds either end of the probe or
            // intersects it.
            if (segmentBounds.contains((float) left, (float) top) ||
                    segmentBounds.contains((float) right, (float) bottom) ||
                    GeometryHelper.rectIntersects(segmentBounds, left, top, right, bottom)) {

                // Calculate the intersecting points on this segment
                double[] allX = segmentXs[i];
                double[] allY = segmentYs[i];
                // The y coefficients are passed before the x coefficients, as segmentIntersections
                // expects here.
                Iterator iterator =
                        GeometryHelper.segmentIntersections(allY, allX, left, top, right, bottom).iterator();
                try {
                    while (iterator.hasNext()) {
                        DoubleKeyHashMap.DoubleKeyEntry entry = (DoubleKeyHashMap.DoubleKeyEntry) iterator.next();
                        // Crossings under equal keys overwrite each other.
                        nearbyPoints.put(entry.getKey() + i, (PointF2) entry.getValue());
                    }
                } finally {
                    if (TypeCast.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return nearbyPoints;
    }

    /**
     * Computes the antialiasing alpha for an outline point from its direction to the point
     * returned by computeEndpoint.
     */
    private byte computeCoverage(PointF2 pointA, int aIndex, PointF2[] oppositeHolder) {
        /* Scale pointA to pixel units */
        double point1X = pointA.getX() / scaleX;
        double point1Y = pointA.getY() / scaleY;

        boolean[] b = {false};
        // CloneTo writes into the caller's opposite object, so drawAntialiasedEdges sees the
        // result.
        computeEndpoint(aIndex, pointA, b).CloneTo(oppositeHolder[0]);
        boolean useIntersection = b[0];

        // Both deltas are in pixel units.
        double deltaX = oppositeHolder[0].getX() - point1X;
        double deltaY = oppositeHolder[0].getY() - point1Y;

        /* Calculate the Distance Travelled Offset for each coordinate along the X and Y plane */
        double horizontalCoverage = 0;
        double verticalCoverage = 0;

        double[] horizontalHolder = {horizontalCoverage};
        double[] verticalHolder = {verticalCoverage};
        splitCoverage(deltaX, deltaY, horizontalHolder, verticalHolder);
        horizontalCoverage = horizontalHolder[0];
        verticalCoverage = verticalHolder[0];

        double horizontalOffset;
        double verticalOffset;

        // In the intersection case the raw distances are the offsets, and opposite is emptied so
        // the caller writes no neighbour pixels.
        if (useIntersection) {
            horizontalOffset = MathUtils.abs(deltaX);
            verticalOffset = MathUtils.abs(deltaY);
            PointF2.getEmpty().CloneTo(oppositeHolder[0]);
        }
        else {
            /* Calculate the stopPercentage for both coordinates */
            horizontalOffset = edgeOffset(point1X, deltaX);
            verticalOffset = edgeOffset(point1Y, deltaY);
        }

        // alpha = 255 * (hOff * hCov + vOff * vCov). Example: x 3.2 with dx = 1 gives hOff 0.3; y
        // 5.4 with dy = 4 gives vOff 0.1; the weights 0.125 and 0.875 then give 9.56 + 22.31,
        // about 31. The int is narrowed to a byte, which the caller reads back with & 0xFF.
        return (byte) TypeCast.doubleToInt((255.0 * (horizontalOffset * horizontalCoverage)) + (255.0 * (verticalOffset * verticalCoverage)));
    }

    /**
     * Finds where the edge from pointA continues, returning either a probe point inside the shape
     * or a crossing point, with useIntersectionHolder reporting which case was used.
     */
    private PointF2 computeEndpoint(int aIndex, PointF2 pointA, boolean[] useIntersectionHolder) {
        PointF2 pointB = new PointF2();
        // The last outline point has no successor, so its predecessor is mirrored through pointA.
        // Example: A = (10, 10) and previous (8, 9) give B = (12, 11).
        if (aIndex == outlinePoints.size() - 1) {
            ((PointF2) outlinePoints.getValues().get_Item(aIndex - 1)).CloneTo(pointB);
            pointB = new PointF2(
                    pointA.getX() + (pointA.getX() - pointB.getX()),
                    pointA.getY() + (pointA.getY() - pointB.getY()));
        }
        else {
            ((PointF2) outlinePoints.getValues().get_Item(aIndex + 1)).CloneTo(pointB);
        }

        /* Scale both points to pixel units */
        double point2X = pointB.getX() / scaleX;
        double point2Y = pointB.getY() / scaleY;
        double point1X = pointA.getX() / scaleX;
        double point1Y = pointA.getY() / scaleY;

        /* Probe the points on both sides next to the edge */
        PointF2 positiveRelativePoint = new PointF2();
        PointF2 negativeRelativePoint = PointF2.getEmpty();

        // offsetPoint is given pixel coordinates; the first probe uses the (+1, +1) offsets, and
        // if it lies inside the shape it becomes pointB.
        GeometryHelper.offsetPoint(point2X, point2Y, point1X, point1Y, +1, +1).CloneTo(positiveRelativePoint);
        boolean pointIsInside = isInsideShape(positiveRelativePoint.getX(), positiveRelativePoint.getY());
        if (pointIsInside) {
            positiveRelativePoint.CloneTo(pointB);
        }

        if (!pointIsInside) {
            // The second probe, with the (+1, -1) offsets, runs only if the first was outside.
            GeometryHelper.offsetPoint(point2X, point2Y, point1X, point1Y, +1, -1).CloneTo(negativeRelativePoint);
            pointIsInside = isInsideShape(negativeRelativePoint.getX(), negativeRelativePoint.getY());
            if (pointIsInside) {
                negativeRelativePoint.CloneTo(pointB);
            }
        }

        // Cleared before branching; only the two-crossing case sets it.
        useIntersectionHolder[0] = false;

        if (!pointIsInside) {
            // Reached only when both probes were outside; the crossings between the two probes are
            // searched.
            DoubleKeyHashMap<PointF2> opposite = findNearbyPoints(
                    positiveRelativePoint.getX(), positiveRelativePoint.getY(),
                    negativeRelativePoint.getX(), negativeRelativePoint.getY());

            // A single crossing becomes pointB.
            if (opposite.getCount() == 1) {
                Iterator iterator = opposite.iterator();
                try {
                    if (iterator.hasNext()) {
                        DoubleKeyHashMap.DoubleKeyEntry entry = (DoubleKeyHashMap.DoubleKeyEntry) iterator.next();

                        ((PointF2) entry.getValue()).CloneTo(pointB);
                    }
                } finally {
                    if (iterator instanceof Disposable) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            else if (opposite.getCount() == 2) {
                // With two crossings, the one farther from pointA by x plus y distance wins; a
                // crossing at distance 0 is never chosen.
                double maxDiff = 0;

                Iterator iterator = opposite.iterator();
                try {
                    while (iterator.hasNext()) {
                        DoubleKeyHashMap.DoubleKeyEntry entry = (DoubleKeyHashMap.DoubleKeyEntry) iterator.next();
                        double diff = MathUtils.abs(((PointF2) entry.getValue()).getX() - pointA.getX()) +
                                MathUtils.abs(((PointF2) entry.getValue()).getY() - pointA.getY());
                        if (diff > maxDiff) {
                            maxDiff = diff;
                            ((PointF2) entry.getValue()).CloneTo(pointB);
                        }
                    }
                } finally {
                    if (TypeCast.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                useIntersectionHolder[0] = true;
            }
            else {
                // With no crossing, or more than two, an edge longer than 1.001 pixels on either
                // axis collapses pointB onto pointA. Both deltas are then zero, so alpha is 0,
                // which clears an occupied pixel and leaves an empty one alone.
                if (MathUtils.abs(point1X - point2X) > 1.001 || MathUtils.abs(point1Y - point2Y) > 1.001) {
                    pointA.CloneTo(pointB);
                }
            }

            // The crossing branches leave pointB in path units, so it is scaled to pixels here;
            // the inside-probe branches skip this because their points are already in pixels.
            pointB = new PointF2((float) (pointB.getX() / scaleX), (float) (pointB.getY() / scaleY));
        }

        return pointB;
    }
}
