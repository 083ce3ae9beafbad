/*
 * Turns the Bézier knots of a PSD vector path resource into an anti-aliased byte mask sized to the
 * path's pixel bounds. The constructor runs initialize, which groups knots into subpaths, builds
 * cubic segments with their coefficients and boxes, then intersects those segments with a line
 * through every pixel row and column to get ordered boundary points and a per-row index of
 * boundary pixels, and finally sets the bounds. createMask draws coverage values from consecutive
 * boundary points and can then fill gaps inside rows using an even-odd inside test. findCrossings
 * reads the segment arrays and the scale factors, so all crossing queries depend on initialize
 * having finished first.
 */
package com.belvovio.metadata.internal.psd.core.internal.geometry;

import com.belvovio.metadata.internal.imaging.core.psd.BrushTransform;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.ColorStop;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.BezierKnotRecord;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.ClosePathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.PathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.shapesegments.ShapeSegment;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.MapEntry;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.SortedDictionary;

import java.util.Iterator;

/**
 * Rasterizes a PSD vector path into an anti-aliased byte mask.
 */
public class VectorMaskRasterizer {
    private final VectorPathResource pathResource;
    /**
     * Boundary pixels keyed by absolute pixel row, then by absolute column in ascending order,
     * each mapped to the key of a boundary point in that pixel; only the hole fill in createMask
     * reads it.
     */
    private final Dictionary2<Integer, SortedDictionary<Integer, Double>> scanRows;
    /**
     * Distinct boundary points in path units, sorted by a key whose integer part is the segment
     * index; drawEdges and findEdgePoint walk it by position as one closed ring.
     */
    private final SortedDictionary<Double, ColorStop> points;
    private double scaleX;
    private double scaleY;
    /**
     * Cubic segments of every subpath; segmentXs and segmentYs hold their coefficient arrays at
     * the same index, and findCrossings adds that index to each crossing key.
     */
    private ShapeSegment[] segments;
    /**
     * Box of each segment's four control points in path units, used to skip segments a probe line
     * cannot reach.
     */
    private Dictionary2<ShapeSegment, BrushTransform> segmentBounds;
    private double[][] segmentXs;
    private double[][] segmentYs;
    /**
     * Pixel rectangle spanning the boundary points; it fixes both the mask size and the origin
     * subtracted before writing pixels.
     */
    private Rectangle2 bounds;

    /**
     * Initializes the rasterizer for an image of the supplied size.
     *
     * @param vectorPathResource vector path source
     * @param imageWidth image width
     * @param imageHeight image height
     */
    public VectorMaskRasterizer(VectorPathResource vectorPathResource, int imageWidth, int imageHeight) {
        if (vectorPathResource == null) {
            throw new ArgumentNullException("vectorPathResource", "Argument 'vectorPathResource' must be not NULL.");
        }
        // Accepted sizes are 1 to 65535 inclusive on each axis.
        if (imageWidth <= 0 || imageHeight <= 0 || imageWidth > 65535 || imageHeight > 65535) {
            throw new ArgumentException(StringFormatter.format("Argument 'imageWidth' and 'imageHeight' must be between 0 and {0}.", new Object[]{Integer.valueOf(65535)}));
        }

        this.scanRows = new Dictionary2<Integer, SortedDictionary<Integer, Double>>();
        this.points = new SortedDictionary<Double, ColorStop>();
        this.pathResource = vectorPathResource;
        // Dividing a path coordinate by this gives a pixel coordinate; for a width of 101 it is
        // 16776960 / 100 = 167769.6, and a width of 1 falls back to a divisor of 1.
        this.scaleX = 1.677696E07 / Math.max(1, imageWidth - 1);
        this.scaleY = 1.677696E07 / Math.max(1, imageHeight - 1);
        // Runs last because it needs the scale factors and the path resource set above.
        initialize();
    }

    /**
     * Gets the rasterized mask bounds.
     *
     * @return mask bounds
     */
    public final Rectangle2 getBounds() {
        return bounds;
    }

    private void setBounds(Rectangle2 value) {
        bounds = value;
    }

    /**
     * Even-odd test in pixel units: a probe line from a point at negative coordinates to (x, y) is
     * intersected with every segment, and an odd crossing count means inside.
     */
    public final boolean isInside(double x, double y) {
        Dictionary2<Double, ColorStop> intersection = findCrossings(-getBounds().getWidth() / 2, -getBounds().getHeight(), x, y);
        // On an even count a second line from a different start is tried, so the point counts as
        // inside when either line sees an odd number of crossings.
        if (intersection.size() % 2 != 1) {
            intersection = findCrossings(-getBounds().getWidth(), -getBounds().getHeight() / 2, x, y);
        }

        return (intersection.size() % 2) == 1;
    }

    /**
     * Creates the raster mask.
     *
     * @param fillHoles true to fill interior fully covered gaps
     * @return mask bytes
     */
    public final byte[] createMask(boolean fillHoles) {
        // Row-major layout relative to the bounds origin: pixel (px, py) sits at (py - top) *
        // width + (px - left).
        byte[] mask = new byte[getBounds().getWidth() * getBounds().getHeight()];
        // Edge pixels are written before any fill, so filled runs can only set interior gaps to
        // 255.
        drawEdges(mask);
        if (fillHoles) {
            Iterator<MapEntry<Integer, SortedDictionary<Integer, Double>>> en = scanRows.getEnumerator();
            try {
                while (en.hasNext()) {
                    MapEntry<Integer, SortedDictionary<Integer, Double>> row = en.next();
                    int currentRowIndex = row.getKey();
                    int prevX = -1;
                    // The first column of a row only records prevX; a gap exists only between two
                    // recorded columns.
                    boolean firstPixel = false;
                    Iterator<MapEntry<Integer, Double>> entries = row.getValue().getGenericEnumerator();
                    try {
                        while (entries.hasNext()) {
                            int currentColumnIndex = entries.next().getKey();
                            // With columns 3 and 8 recorded in a row, columns 4 to 7 are filled
                            // when both column 4 and column 7 test inside; adjacent columns leave
                            // no gap.
                            if (firstPixel && currentColumnIndex - prevX > 1 && isInside(prevX + 1, currentRowIndex) && isInside(currentColumnIndex - 1, currentRowIndex)) {
                                for (int i = prevX + 1; i < currentColumnIndex; i++) {
                                    // scanRows holds absolute pixel indices, so the bounds origin
                                    // is subtracted here.
                                    setPixel(mask, i - getBounds().getX(), currentRowIndex - getBounds().getY(), 0xFF);
                                }
                            }

                            firstPixel = true;
                            prevX = currentColumnIndex;
                        }
                    } finally {
                        // Only iterators that implement Disposable are disposed.
                        if (TypeUtils.isIteratorOf(entries, Disposable.class)) {
                            ((Disposable)entries).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtils.isIteratorOf(en, Disposable.class)) {
                    ((Disposable)en).dispose();
                }
            }
        }

        return mask;
    }

    /**
     * Collects the knot arrays of each BezierKnotRecord into subpaths; a ClosePathRecord ends the
     * current subpath, and other record types are skipped.
     */
    private static GenericList<ChangeSource[][]> extractPaths(VectorPathResource resource) {
        GenericList<ChangeSource[][]> paths = new GenericList<ChangeSource[][]>();
        GenericList<ChangeSource[]> path = new GenericList<ChangeSource[]>();
        for (PathRecord item : resource.getPathRecords()) {
            BezierKnotRecord bkr = TypeUtils.as(item, BezierKnotRecord.class);
            if (bkr != null) {
                path.addItem(bkr.getKnots());
                continue;
            }

            // A close record with no pending knots adds nothing, so repeated close records create
            // no empty subpaths.
            if (TypeUtils.isOfType(item, ClosePathRecord.class) && path.size() > 0) {
                paths.add(path.toArray(new ChangeSource[0][]));
                path.clear();
            }
        }

        // The leftover knots are always added; when the last record closed a subpath this list is
        // empty, and buildSegments makes no segments from it.
        paths.add(path.toArray(new ChangeSource[0][]));
        return paths;
    }

    /**
     * Distance from offset to its pixel centre, signed by the step direction: for offset 3.2 it is
     * 0.3 when length is positive, 0.7 when negative, and 0 when length is 0.
     */
    private static double roundingOffset(double offset, double length) {
        if (length > 0) {
            return MathUtil.floor(offset) - offset + 0.5;
        }

        if (length < 0) {
            return offset - MathUtil.floor(offset) + 0.5;
        }

        return 0;
    }

    /**
     * Splits a unit weight between the axes, giving more to the larger component: for (4, 2)
     * weightY is 0.25 and weightX 0.75; equal components, zero included, give 0.5 each and avoid
     * dividing by zero.
     */
    private static void computeWeights(double x, double y, double[] weightX, double[] weightY) {
        double ax = MathUtil.abs(x);
        double ay = MathUtil.abs(y);
        if (ax > ay) {
            weightY[0] = MathUtil.abs(ay / ax) / 2;
            weightX[0] = 1 - weightY[0];
        } else if (ax < ay) {
            weightX[0] = MathUtil.abs(ax / ay) / 2;
            weightY[0] = 1 - weightX[0];
        } else {
            weightY[0] = 0.5;
            weightX[0] = 0.5;
        }
    }

    /**
     * A cubic Bézier stays inside the hull of its four control points, so the min/max box of those
     * points encloses the whole segment.
     */
    private static BrushTransform computeBounds(ShapeSegment segment) {
        float top = MathUtil.min(segment.getStart().getY(), MathUtil.min(segment.getControl1().getY(), MathUtil.min(segment.getControl2().getY(), segment.getEnd().getY())));
        float bottom = MathUtil.max(segment.getStart().getY(), MathUtil.max(segment.getControl1().getY(), MathUtil.max(segment.getControl2().getY(), segment.getEnd().getY())));
        float left = MathUtil.min(segment.getStart().getX(), MathUtil.min(segment.getControl1().getX(), MathUtil.min(segment.getControl2().getX(), segment.getEnd().getX())));
        float right = MathUtil.max(segment.getStart().getX(), MathUtil.max(segment.getControl1().getX(), MathUtil.max(segment.getControl2().getX(), segment.getEnd().getX())));
        return new BrushTransform(top, left, bottom - top, right - left);
    }

    /**
     * Walks the boundary points in key order, pairing each with the next one and wrapping the last
     * back to the first, and writes coverage for the pixel under each point.
     */
    private void drawEdges(byte[] mask) {
        double nextPointX = 0;
        double nextPointY = 0;
        double rx;
        double ry;
        int count = points.keys().size();
        for (int i = 0; i < count; i++) {
            double currentPointIndex = points.keys().get_Item(i);
            double nextPointIndex = i == count - 1 ? points.keys().get_Item(0) : points.keys().get_Item(i + 1);
            ColorStop currentPoint = points.get(currentPointIndex);
            ColorStop next = points.get(nextPointIndex);
            // Both points are converted to pixel units here; px and py floor them to the pixel
            // that receives the value.
            rx = currentPoint.getX() / scaleX;
            ry = currentPoint.getY() / scaleY;
            nextPointX = next.getX() / scaleX;
            nextPointY = next.getY() / scaleY;
            double px = MathUtil.floor(rx);
            double py = MathUtil.floor(ry);
            // When the step to the next point is nearly horizontal or vertical, the pixel is
            // treated as fully covered.
            if (CurveGeometry.nearlyEqual(rx, nextPointX) || CurveGeometry.nearlyEqual(ry, nextPointY)) {
                setPixel(mask, TypeUtils.toInt(px - getBounds().getX()), TypeUtils.toInt(py - getBounds().getY()), 0xFF);
                continue;
            }

            ColorStop[] borderPoint = new ColorStop[1];
            // computeAlpha also returns, through borderPoint, an edge point in pixel units, or an
            // empty one for the inside case.
            byte alpha = computeAlpha(currentPoint, i, borderPoint);
            ColorStop border = borderPoint[0];
            setPixel(mask, TypeUtils.toInt(px - getBounds().getX()), TypeUtils.toInt(py - getBounds().getY()), alpha & 0xFF);
            if (!border.isEmpty()) {
                double bx = MathUtil.floor(border.getX());
                double by = MathUtil.floor(border.getY());
                // The neighbouring pixel in the border point's column gets the remaining coverage,
                // 255 minus alpha, unless it is the same column.
                if (!CurveGeometry.nearlyEqual(bx, px)) {
                    setPixel(mask, TypeUtils.toInt(bx - getBounds().getX()), TypeUtils.toInt(py - getBounds().getY()), 0xFF - (alpha & 0xFF));
                }

                if (!CurveGeometry.nearlyEqual(by, py)) {
                    setPixel(mask, TypeUtils.toInt(px - getBounds().getX()), TypeUtils.toInt(by - getBounds().getY()), 0xFF - (alpha & 0xFF));
                }
            }
        }
    }

    /**
     * Writes are clipped to the bounds; the value is floored and clamped to 0..255 before storing.
     */
    private void setPixel(byte[] buffer, int px, int py, double v) {
        if (px < 0 || py < 0 || px >= getBounds().getWidth() || py >= getBounds().getHeight()) {
            return;
        }

        v = MathUtil.floor(v);
        if (v < 0) {
            v = 0;
        }

        if (v > 0xFF) {
            v = 0xFF;
        }

        int index = py * getBounds().getWidth() + px;
        // An empty pixel is set only by values of at least 10, so faint coverage never starts a
        // pixel, but a pixel that already holds a value is overwritten by any later value, even a
        // lower one; for example 7 leaves an empty pixel at 0 but turns 200 into 7.
        if ((buffer[index] & 0xFF) != 0) {
            buffer[index] = TypeUtils.toUnsignedByte(v);
        } else {
            if (v >= 10) {
                buffer[index] = TypeUtils.toUnsignedByte(v);
            }
        }
    }

    /**
     * The order matters: indexScanRows calls findCrossings, which needs the segments, coefficients
     * and boxes from buildSegments.
     */
    private void initialize() {
        GenericList<ChangeSource[][]> paths = extractPaths(pathResource);
        // Single-element array used as an out parameter for the combined segment box.
        BrushTransform[] buildBounds = {null};
        buildSegments(paths, buildBounds);
        indexScanRows(buildBounds[0]);
    }

    /**
     * Builds one cubic per knot of each subpath, from the previous knot to the current one, stores
     * its coefficient arrays and box, and unions every box into buildBounds.
     */
    private void buildSegments(GenericList<ChangeSource[][]> paths, BrushTransform[] buildBounds) {
        segmentBounds = new Dictionary2<ShapeSegment, BrushTransform>();
        GenericList<ShapeSegment> tempSegments = new GenericList<ShapeSegment>();
        GenericList<double[]> tempSegmentXs = new GenericList<double[]>();
        GenericList<double[]> tempSegmentYs = new GenericList<double[]>();
        buildBounds[0] = new BrushTransform(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        Iterator<ChangeSource[][]> en = paths.getEnumerator();
        try {
            while (en.hasNext()) {
                ChangeSource[][] list = en.next();
                for (int i = 0; i < list.length; i++) {
                    // For the first knot the previous knot is the last one, so each subpath is
                    // closed; a one-knot subpath yields a segment from the knot back to itself.
                    ChangeSource[] cp1 = i == 0 ? list[list.length - 1] : list[i - 1];
                    ChangeSource[] cp2 = list[i];
                    // Knot slots 1 and 2 of the previous knot give the anchor and its outgoing
                    // control; slots 0 and 1 of the current knot give its incoming control and
                    // anchor.
                    ShapeSegment shapeSegment = new ShapeSegment(
                            new ColorStop(cp1[1].getX(), cp1[1].getY()),
                            new ColorStop(cp1[2].getX(), cp1[2].getY()),
                            new ColorStop(cp2[0].getX(), cp2[0].getY()),
                            new ColorStop(cp2[1].getX(), cp2[1].getY()));
                    tempSegments.addItem(shapeSegment);
                    tempSegmentXs.add(CurveGeometry.cubicCoefficients(shapeSegment.getStart().getX(), shapeSegment.getControl1().getX(), shapeSegment.getControl2().getX(), shapeSegment.getEnd().getX()));
                    tempSegmentYs.add(CurveGeometry.cubicCoefficients(shapeSegment.getStart().getY(), shapeSegment.getControl1().getY(), shapeSegment.getControl2().getY(), shapeSegment.getEnd().getY()));
                    segmentBounds.set_Item(shapeSegment, computeBounds(shapeSegment));
                    // Starts from a sentinel box and widens it with each segment box.
                    buildBounds[0] = BrushTransform.union(buildBounds[0], segmentBounds.get_Item(shapeSegment));
                }
            }
        } finally {
            if (TypeUtils.isIteratorOf(en, Disposable.class)) {
                ((Disposable)en).dispose();
            }
        }

        segments = tempSegments.toArray(new ShapeSegment[0]);
        segmentXs = tempSegmentXs.toArray(new double[0][]);
        segmentYs = tempSegmentYs.toArray(new double[0][]);
        // Converts the combined box to pixel units by dividing and flooring each component; x =
        // 335539.2 with scale 167769.6 becomes 2.
        buildBounds[0] = new BrushTransform((float)MathUtil.floor(buildBounds[0].getX() / scaleX), (float)MathUtil.floor(buildBounds[0].getY() / scaleY), (float)MathUtil.floor(buildBounds[0].getWidth() / scaleX), (float)MathUtil.floor(buildBounds[0].getHeight() / scaleY));
    }

    /**
     * Turns the grouped crossings into the sorted points ring and the per-row pixel index, and
     * sets bounds to the extent of those pixels.
     */
    private void indexScanRows(BrushTransform bounds) {
        Dictionary2<Integer, SortedDictionary<Double, ColorStop>> pointsDictionary = collectBoundaryPoints(bounds);
        points.clear();
        scanRows.clear();
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        int pdx = -1;
        int pdy = -1;
        Iterator<MapEntry<Integer, SortedDictionary<Double, ColorStop>>> en = pointsDictionary.getEnumerator();
        try {
            while (en.hasNext()) {
                Iterator<MapEntry<Double, ColorStop>> pen = en.next().getValue().getGenericEnumerator();
                try {
                    while (pen.hasNext()) {
                        MapEntry<Double, ColorStop> pp = pen.next();
                        // A key already stored is skipped, so a crossing found by both a row and a
                        // column scan appears once.
                        if (points.containsKey(pp.getKey())) {
                            continue;
                        }

                        points.add(pp.getKey(), pp.getValue());
                        int dx = (int)MathUtil.floor(pp.getValue().getX() / scaleX);
                        int dy = (int)MathUtil.floor(pp.getValue().getY() / scaleY);
                        // A point is still added to points but skips indexing and extent updates
                        // when it falls in the same pixel as the point handled just before it.
                        if (dx == pdx && dy == pdy) {
                            continue;
                        }

                        if (dx < left) {
                            left = dx;
                        }

                        if (dy < top) {
                            top = dy;
                        }

                        if (dx > right) {
                            right = dx;
                        }

                        if (dy > bottom) {
                            bottom = dy;
                        }

                        boolean[] tvResult = {false};
                        SortedDictionary<Integer, Double>[] tvValue = new SortedDictionary[1];
                        tvResult[0] = scanRows.tryGetValue(Integer.valueOf(dy), tvValue);
                        SortedDictionary<Integer, Double> d = tvValue[0];
                        if (!tvResult[0]) {
                            d = new SortedDictionary<Integer, Double>();
                            scanRows.set_Item(dy, d);
                        }

                        // Several points in one pixel overwrite each other, so the last key seen
                        // for that pixel is kept.
                        d.set_Item(dx, pp.getKey());
                        pdx = dx;
                        pdy = dy;
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(pen, Disposable.class)) {
                        ((Disposable)pen).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.isIteratorOf(en, Disposable.class)) {
                ((Disposable)en).dispose();
            }
        }

        // Extents are inclusive, hence the +1: left 2 and right 9 give a width of 8.
        Rectangle2 pds = new Rectangle2(left, top, right - left + 1, bottom - top + 1);
        setBounds(pds);
    }

    /**
     * Intersects horizontal lines at every pixel row and vertical lines at every pixel column of
     * bounds with the path, groups the crossings by the integer part of their key (the segment
     * index), then adds segment end points.
     */
    private Dictionary2<Integer, SortedDictionary<Double, ColorStop>> collectBoundaryPoints(BrushTransform bounds) {
        Dictionary2<Integer, SortedDictionary<Double, ColorStop>> rows = new Dictionary2<Integer, SortedDictionary<Double, ColorStop>>();
        // Holds the probe line ends, not a size: lines run from half a pixel before the box to one
        // pixel past its far edge, x + width + 1 and y + height + 1.
        BrushTransform imageBounds = new BrushTransform(bounds.getX() - 0.5f, bounds.getY() - 0.5f, bounds.getX() + bounds.getWidth() + 1, bounds.getY() + bounds.getHeight() + 1);
        // Bounds at y 2 with height 5 scan rows 2 through 6.
        for (int y = (int)bounds.getY(); y < bounds.getY() + bounds.getHeight(); y++) {
            Dictionary2<Double, ColorStop> intersections = findCrossings(imageBounds.getX(), y, imageBounds.getWidth(), y);
            Iterator<MapEntry<Double, ColorStop>> en = intersections.getEnumerator();
            try {
                while (en.hasNext()) {
                    MapEntry<Double, ColorStop> item = en.next();
                    // The integer from TypeUtils.toInt of the key picks the group, so all
                    // crossings of one segment share a group, sorted by full key.
                    Double dx = (double)TypeUtils.toInt(item.getKey());
                    boolean[] tvResult = {false};
                    SortedDictionary<Double, ColorStop>[] tvValue = new SortedDictionary[1];
                    tvResult[0] = rows.tryGetValue(dx.intValue(), tvValue);
                    SortedDictionary<Double, ColorStop> currentRow = tvValue[0];
                    if (!tvResult[0]) {
                        currentRow = new SortedDictionary<Double, ColorStop>();
                        rows.set_Item(dx.intValue(), currentRow);
                    }

                    currentRow.set_Item(item.getKey(), item.getValue());
                }
            } finally {
                if (TypeUtils.isIteratorOf(en, Disposable.class)) {
                    ((Disposable)en).dispose();
                }
            }
        }

        // Column scans add crossings that row scans miss where the path runs nearly horizontal.
        for (int x = (int)bounds.getX(); x < bounds.getX() + bounds.getWidth(); x++) {
            Dictionary2<Double, ColorStop> intersections = findCrossings(x, imageBounds.getY(), x, imageBounds.getHeight());
            Iterator<MapEntry<Double, ColorStop>> en = intersections.getEnumerator();
            try {
                while (en.hasNext()) {
                    MapEntry<Double, ColorStop> item = en.next();
                    Double dx = (double)TypeUtils.toInt(item.getKey());
                    boolean[] tvResult = {false};
                    SortedDictionary<Double, ColorStop>[] tvValue = new SortedDictionary[1];
                    tvResult[0] = rows.tryGetValue(dx.intValue(), tvValue);
                    SortedDictionary<Double, ColorStop> currentRow = tvValue[0];
                    if (!tvResult[0]) {
                        currentRow = new SortedDictionary<Double, ColorStop>();
                        rows.set_Item(dx.intValue(), currentRow);
                    }

                    currentRow.set_Item(item.getKey(), item.getValue());
                }
            } finally {
                if (TypeUtils.isIteratorOf(en, Disposable.class)) {
                    ((Disposable)en).dispose();
                }
            }
        }

        // Just below one (1 - 1e-15), so the end key i + epsilon sorts after every crossing of
        // segment i and before segment i + 1.
        double epsilon = 1 - MathUtil.pow(0.1, 15);
        // Group keys are segment indices, so each segment is visited and segments without
        // crossings are skipped.
        for (int i = 0; i < segments.length; i++) {
            boolean[] tvResult = {false};
            SortedDictionary<Double, ColorStop>[] tvValue = new SortedDictionary[1];
            tvResult[0] = rows.tryGetValue(Integer.valueOf(i), tvValue);
            SortedDictionary<Double, ColorStop> item = tvValue[0];
            if (!tvResult[0]) {
                continue;
            }

            // First and last by key order, since a SortedDictionary keeps keys ascending.
            ColorStop first = item.get(item.keys().get_Item(0));
            ColorStop last = item.get(item.keys().get_Item(item.size() - 1));
            // Add the segment's start and end points where the row's first or last point matches them
            if (CurveGeometry.nearlyEqual(first.getX(), segments[i].getStart().getY()) || CurveGeometry.nearlyEqual(first.getY(), segments[i].getStart().getX())) {
                // Key i sorts before any crossing of segment i; the stored point takes the start's
                // Y as its X and its X as its Y, the same pairing the comparison uses.
                item.set_Item((double)i, new ColorStop(segments[i].getStart().getY(), segments[i].getStart().getX()));
            }

            if (CurveGeometry.nearlyEqual(last.getX(), segments[i].getEnd().getY()) || CurveGeometry.nearlyEqual(last.getY(), segments[i].getEnd().getX())) {
                item.set_Item(i + epsilon, new ColorStop(segments[i].getEnd().getY(), segments[i].getEnd().getX()));
            }
        }

        return rows;
    }

    /**
     * Intersects the line between two points given in pixel units with every segment, returning
     * crossings keyed by the key from cubicLineIntersections plus the segment index.
     */
    private Dictionary2<Double, ColorStop> findCrossings(double ax, double ay, double bx, double by) {
        // Converts the endpoints to path units, the space of the coefficients and boxes.
        ax *= scaleX;
        ay *= scaleY;
        bx *= scaleX;
        by *= scaleY;
        // A local map separate from the points field.
        Dictionary2<Double, ColorStop> points = new Dictionary2<Double, ColorStop>();
        for (int i = 0; i < segments.length; i++) {
            BrushTransform bounds = segmentBounds.get_Item(segments[i]);
            // Curve solving runs only when an endpoint lies in the segment box or the line crosses
            // it.
            if (bounds.contains((float)ax, (float)ay) || bounds.contains((float)bx, (float)by) || CurveGeometry.segmentCrossesRect(bounds, ax, ay, bx, by)) {
                double[] cxs = segmentXs[i];
                Iterator<MapEntry<Double, ColorStop>> pen = CurveGeometry.cubicLineIntersections(segmentYs[i], cxs, ax, ay, bx, by).getEnumerator();
                try {
                    while (pen.hasNext()) {
                        MapEntry<Double, ColorStop> item = pen.next();
                        // An equal key from another crossing overwrites the earlier entry, so it
                        // is counted once.
                        points.set_Item(item.getKey() + i, item.getValue());
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(pen, Disposable.class)) {
                        ((Disposable)pen).dispose();
                    }
                }
            }
        }

        return points;
    }

    /**
     * Coverage for one boundary point from the offset between the point and its edge point,
     * weighting the x and y parts by the direction of that offset.
     */
    private byte computeAlpha(ColorStop point, int segment, ColorStop[] borderPoint) {
        double x = point.getX() / scaleX;
        double y = point.getY() / scaleY;
        int j = 0;
        boolean[] isInside = {false};
        borderPoint[0] = findEdgePoint(segment, point, isInside);
        boolean inside = isInside[0];
        double dx = borderPoint[0].getX() - x;
        double dy = borderPoint[0].getY() - y;
        double ddx = 0;
        double ddy = 0;
        double[] wx = {0};
        double[] wy = {0};
        // Weights come from the raw offset before either branch changes dx and dy.
        computeWeights(dx, dy, wx, wy);
        double ratioX = wx[0];
        double ratioY = wy[0];
        // In the inside case the offset lengths are used directly, and the border is cleared so
        // drawEdges writes no neighbouring pixels.
        if (inside) {
            dx = MathUtil.abs(dx);
            dy = MathUtil.abs(dy);
            borderPoint[0] = ColorStop.empty();
        } else {
            // Otherwise each axis uses the distance to the pixel centre in the direction of the
            // offset.
            dx = roundingOffset(x, dx);
            dy = roundingOffset(y, dy);
        }

        // With dx 0.3, dy 1.1 and weights 0.75 and 0.25 this is about 57 + 70 = 127; the byte cast
        // keeps the low eight bits, and callers read it back with & 0xFF.
        return (byte)TypeUtils.toInt(255 * (dx * ratioX) + 255 * (dy * ratioY));
    }

    /**
     * Picks an edge point in pixel units near the boundary point at index segment, testing two
     * candidates from CurveGeometry.arcPoint and falling back to crossings of the line between
     * them.
     */
    private ColorStop findEdgePoint(int segment, ColorStop sourcePoint, boolean[] isLiesInsideSegment) {
        ColorStop borderPoint;
        // The last point has no successor, so one is extrapolated by mirroring the previous point:
        // previous (10, 20) and source (14, 22) give (18, 24).
        if (segment == points.size() - 1) {
            ColorStop prevPoint = points.values().get_Item(segment - 1);
            borderPoint = new ColorStop(sourcePoint.getX() + (sourcePoint.getX() - prevPoint.getX()), sourcePoint.getY() + (sourcePoint.getY() - prevPoint.getY()));
        } else {
            borderPoint = points.values().get_Item(segment + 1);
        }

        double dx = borderPoint.getX() / scaleX;
        double dy = borderPoint.getY() / scaleY;
        double sx = sourcePoint.getX() / scaleX;
        double sy = sourcePoint.getY() / scaleY;
        double d = 1;
        ColorStop arc2 = ColorStop.empty();
        // Candidates on either side at distance 1; the first one that tests inside is taken as is,
        // already in pixel units.
        ColorStop arc1 = CurveGeometry.arcPoint(dx, dy, sx, sy, d, 1);
        boolean found = isInside(arc1.getX(), arc1.getY());
        if (found) {
            borderPoint = arc1;
        }

        if (!found) {
            arc2 = CurveGeometry.arcPoint(dx, dy, sx, sy, d, -1);
            found = isInside(arc2.getX(), arc2.getY());
            if (found) {
                borderPoint = arc2;
            }
        }

        // Set true only in the two-crossing case.
        isLiesInsideSegment[0] = false;
        if (!found) {
            Dictionary2<Double, ColorStop> intersect = findCrossings(arc1.getX(), arc1.getY(), arc2.getX(), arc2.getY());
            // A single crossing between the candidates becomes the edge point.
            if (intersect.size() == 1) {
                Dictionary2.Enumerator<Double, ColorStop> enumerator = intersect.getEnumerator();
                try {
                    enumerator.moveNext();
                    borderPoint = enumerator.getValue();
                } finally {
                    if (enumerator != null) {
                        enumerator.dispose();
                    }
                }
            } else if (intersect.size() == 2) {
                double distance = 0;
                Iterator<MapEntry<Double, ColorStop>> en = intersect.getEnumerator();
                while (en.hasNext()) {
                    MapEntry<Double, ColorStop> item = en.next();
                    // With two crossings the one farther from the source in summed axis distance,
                    // in path units, is chosen.
                    double d2 = MathUtil.abs(item.getValue().getX() - sourcePoint.getX()) + MathUtil.abs(item.getValue().getY() - sourcePoint.getY());
                    if (d2 > distance) {
                        distance = d2;
                        borderPoint = item.getValue();
                    }
                }

                isLiesInsideSegment[0] = true;
            } else {
                // With no usable crossing the source point itself is used when the reference point
                // is over 1.001 pixels away on either axis; otherwise the reference point stays.
                if (MathUtil.abs(dx - sx) > 1.001 || MathUtil.abs(dy - sy) > 1.001) {
                    borderPoint = sourcePoint;
                }
            }

            // Results from this branch are in path units, so they are divided by the scales to
            // match the pixel-unit candidates.
            borderPoint = new ColorStop((float)(borderPoint.getX() / scaleX), (float)(borderPoint.getY() / scaleY));
        }

        return borderPoint;
    }
}
