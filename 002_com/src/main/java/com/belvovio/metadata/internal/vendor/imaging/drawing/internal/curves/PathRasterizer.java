/*
 * Turns a closed vector path of cubic Bezier segments into a one-byte-per-pixel mask with soft
 * edges, optionally filled. The constructor builds each segment, its coefficients and its box. It
 * then crosses the path with one horizontal line per pixel row and one vertical line per pixel
 * column. The crossing points fill the sorted boundaryPoints map and the per-row scanlines map,
 * and they set the pixel bounds. buildMask draws each boundary point with a coverage-based alpha
 * and can fill runs between outline pixels that lie inside the path, which containsPoint decides
 * by counting ray crossings. All of this state is built once in the constructor; the public
 * methods only read it.
 */
package com.belvovio.metadata.internal.vendor.imaging.drawing.internal.curves;

import com.belvovio.metadata.internal.vendor.imaging.drawing.Point2;
import com.belvovio.metadata.internal.vendor.imaging.drawing.PointF;
import com.belvovio.metadata.internal.vendor.imaging.drawing.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.imaging.drawing.fileformats.core.vectorpaths.PathSegment;
import com.belvovio.metadata.internal.vendor.imaging.drawing.fileformats.core.vectorpaths.PointsSegment;
import com.belvovio.metadata.internal.vendor.imaging.drawing.fileformats.core.vectorpaths.SubpathBreak;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.pathresources.VectorPathBlock;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.collections.HitList;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.drawing.shapesegments.ShapeSegment;
import com.belvovio.metadata.internal.vendor.imaging.drawing.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.vendor.imaging.drawing.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.vendor.imaging.drawing.system.collections.Generic.MapEntry;
import com.belvovio.metadata.internal.vendor.imaging.drawing.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.imaging.drawing.system.collections.Generic.SortedItemMap;
import com.belvovio.metadata.internal.vendor.imaging.drawing.system.Disposable;

import java.util.Iterator;

/**
 * Works in two units: path units as stored in the segments, and pixels. Dividing by scaleX or
 * scaleY goes from path units to pixels. intersectSegments takes pixel coordinates but returns hit
 * points in path units.
 */
public class PathRasterizer {
    //region Fields
    private final VectorPathBlock pathResource;
    /**
     * Outline pixels grouped by absolute row y, each row mapping x to its boundary key, sorted by
     * x so buildMask can fill between neighbours.
     */
    private final IndexedNameMap<SortedItemMap<Integer, Double>> scanlines;
    /**
     * Every distinct edge point in path units, keyed by segment index plus the per-segment hit
     * key, so key order follows the path; drawOutline walks it in order and findOffsetPoint looks
     * up neighbours by position.
     */
    private final SortedItemMap<Double, PointF> boundaryPoints;
    /**
     * Pixel box of the outline, inclusive of both ends; it is updated only through setBounds.
     */
    private final Rectangle2 bounds = new Rectangle2(); //readonly
    /**
     * Path units per pixel; pixel = path coordinate / scale.
     */
    private final double scaleX;
    private final double scaleY;
    /**
     * segments, segmentBounds, xCoords and yCoords are parallel by index: entry i of each
     * describes the same curve.
     */
    private ShapeSegment[] segments;
    private ItemMap<ShapeSegment, RectangleF> segmentBounds;
    private double[][] xCoords;
    private double[][] yCoords;
    //endregion

    //region Constructors
    public PathRasterizer(VectorPathBlock pathResource, int imageWidth, int imageHeight) {
        if (pathResource == null)
            throw new ArgumentNullException("vectorPathResource", "Argument 'vectorPathResource' must be not NULL.");

        // Both sizes must lie in 1..65535; the scales below divide by size - 1, but never by less
        // than 1.
        if (imageWidth <= 0 || imageHeight <= 0 || imageWidth > 0xFFFF || imageHeight > 0xFFFF) {
            throw new ArgumentException2(StringHelper.format("Argument 'imageWidth' and 'imageHeight' must be between 0 and {0}.", new Object[]{0xFFFF}));
        }

        // Both maps start empty; buildScanlines fills them during initialize.
        this.scanlines = new IndexedNameMap<SortedItemMap<Integer, Double>>();
        this.boundaryPoints = new SortedItemMap<Double, PointF>();
        this.pathResource = pathResource;
        // For example, width 101 gives 1.677696E07 / 100 = 167769.6 path units per pixel, and
        // width 1 falls back to a divisor of 1 instead of 0.
        this.scaleX = 1.677696E07 / (double) Math.max(1, imageWidth - 1);
        this.scaleY = 1.677696E07 / (double) Math.max(1, imageHeight - 1);

        // Must run after the scales are set, because building segments and scanlines converts
        // between path units and pixels.
        initialize();
    }
    //endregion

    //region Properties
    public final Rectangle2 getBounds() {
        // Returns the instance the rasterizer itself uses, not a copy.
        return bounds;
    }

    private void setBounds(Rectangle2 value) {
        // Copies into the final field instead of replacing it, so the instance handed out by
        // getBounds stays current.
        value.copyTo(bounds);
    }
    //endregion

    //region Methods
    public final boolean containsPoint(double x, double y) {
        Rectangle2 bounds = this.bounds;

        // Casts a ray to (x, y) in pixels from a start left of and above the origin, and counts
        // its crossings with the path; an odd count, such as 3, means inside.
        HitList<PointF> hits = this.intersectSegments(-bounds.getWidth() / 2, -bounds.getHeight(), x, y);
        // An even count from the first ray is not taken as final: a second ray from a different
        // start is tried, and its count decides.
        if (hits.count() % 2 != 1) {
            hits = this.intersectSegments(-bounds.getWidth(), -bounds.getHeight() / 2, x, y);
        }

        return (hits.count() % 2 == 1);
    }

    public final byte[] buildMask(boolean filled) {
        Rectangle2 bounds = this.bounds;
        // The mask is row-major over bounds: the pixel at absolute (x, y) has index (y - bounds.y)
        // * width + (x - bounds.x).
        byte[] mask = new byte[bounds.getWidth() * bounds.getHeight()];
        // The outline goes first so its edge values are in place; the fill only writes pixels
        // strictly between two outline pixels of a row.
        this.drawOutline(mask);

        if (filled) {
            Iterator scanlineIterator = this.scanlines.iterator();
            try {
                while (scanlineIterator.hasNext()) {
                    IndexedNameMap.Node<SortedItemMap<Integer, Double>> scanline = (IndexedNameMap.Node<SortedItemMap<Integer, Double>>) scanlineIterator.next();
                    int y = (int) scanline.getKey();
                    int prev_x = -1;
                    boolean has_prev_x = false;
                    Iterator entryIterator = ((SortedItemMap<Integer, Double>) scanline.getValue()).entryIterator();
                    try {
                        while (entryIterator.hasNext()) {
                            MapEntry<Integer, Double> entry = (MapEntry<Integer, Double>) entryIterator.next();
                            int x = entry.getKey();
                            if (has_prev_x) {
                                // Adjacent outline pixels leave nothing to fill; for x 10 then 15,
                                // pixels 11 to 14 are candidates.
                                if (x - prev_x > 1) {
                                    // Both pixels just inside the run must test inside the path,
                                    // so a gap outside the shape between two separate edges on one
                                    // row stays empty.
                                    if (this.containsPoint(prev_x + 1.0, (double) y) && this.containsPoint(x - 1.0, (double) y)) {
                                        for (int j = prev_x + 1; j < x; j++) {
                                            this.plotPixel(mask, (int) (j - bounds.getX()), y - (int) bounds.getY(), (double) 255);
                                        }
                                    }
                                }
                            }
                            prev_x = x;
                            has_prev_x = true;
                        }
                    } finally {
                        // Disposing in finally runs even when the loop throws.
                        if (entryIterator instanceof Disposable) {
                            ((Disposable) entryIterator).dispose();
                        }
                    }
                }
            } finally {
                if (scanlineIterator instanceof Disposable) {
                    ((Disposable) scanlineIterator).dispose();
                }
            }
        }

        return mask;
    }
    //endregion

    //region Private Methods
    private static ObjectList<Point2[][]> extractPathPoints(VectorPathBlock vectorPathBlock) {
        // Groups the point arrays of PointsSegment entries into subpaths split at each
        // SubpathBreak; other segment kinds are skipped.
        ObjectList<Point2[][]> subpaths = new ObjectList<Point2[][]>();
        ObjectList<Point2[]> currentSubpath = new ObjectList<Point2[]>();

        for (PathSegment pathSegment : vectorPathBlock.getPathSegments()) {
            PointsSegment pointSegment = ObjectConverter.castTo(pathSegment, PointsSegment.class);
            if (pointSegment != null) {
                currentSubpath.addItem(pointSegment.getPoints());
            } else if (ObjectConverter.isInstanceOf(pathSegment, SubpathBreak.class) && (currentSubpath.size() > 0)) {
                subpaths.addItem(currentSubpath.toArray(new Point2[0][0]));
                currentSubpath.clear();
            }
        }

        // The trailing group is added even when empty (a path ending in a break); buildSegments
        // runs zero iterations over such a subpath.
        subpaths.addItem(currentSubpath.toArray(new Point2[0][0]));
        return subpaths;
    }

    /**
     * Measures how far c sits from its rounded pixel, mirrored by the sign of d: c = 3.2 gives 3 -
     * 3.2 + 0.5 = 0.3 when d > 0 and 3.2 - 3 + 0.5 = 0.7 when d < 0. No move on the axis gives 0.
     */
    private static double edgeCoverage(double c, double d) {
        if (d > 0) {
            return MathHelper.round(c) - c + 0.5;
        }
        if (d < 0) {
            return (c - MathHelper.round(c)) + 0.5;
        }
        return 0.0;
    }

    /**
     * Splits a total weight of 1 between the axes. The axis with the larger move gets 1 minus half
     * the ratio of the smaller move to the larger, so dx 1 and dy 4 give dcx 0.125 and dcy 0.875.
     * Equal moves, including both zero, give 0.5 each, so neither division sees a zero divisor.
     */
    private static void splitCoverage(double dxVal, double dyVal, double[] dcx, double[] dcy) {
        double ady = MathHelper.abs(dyVal);
        double adx = MathHelper.abs(dxVal);

        if (ady > adx) {
            dcx[0] = MathHelper.abs(adx / ady) / 2.0;
            dcy[0] = 1 - dcx[0];
        } else if (ady < adx) {
            dcy[0] = MathHelper.abs(ady / adx) / 2.0;
            dcx[0] = 1 - dcy[0];
        } else {
            dcx[0] = 0.5;
            dcy[0] = 0.5;
        }
    }

    /**
     * Box of the four control points, which for a cubic Bezier encloses the whole curve;
     * intersectSegments uses it as a cheap reject.
     */
    private static RectangleF computeBounds(ShapeSegment shapeSegment) {
        float top = MathHelper.min(shapeSegment.getStartPoint().getY(),
                MathHelper.min(shapeSegment.getFirstControlPoint().getY(),
                        MathHelper.min(shapeSegment.getSecondControlPoint().getY(), shapeSegment.getEndPoint().getY())));
        float bottom = MathHelper.max(shapeSegment.getStartPoint().getY(),
                MathHelper.max(shapeSegment.getFirstControlPoint().getY(),
                        MathHelper.max(shapeSegment.getSecondControlPoint().getY(), shapeSegment.getEndPoint().getY())));
        float left = MathHelper.min(shapeSegment.getStartPoint().getX(),
                MathHelper.min(shapeSegment.getFirstControlPoint().getX(),
                        MathHelper.min(shapeSegment.getSecondControlPoint().getX(), shapeSegment.getEndPoint().getX())));
        float right = MathHelper.max(shapeSegment.getStartPoint().getX(),
                MathHelper.max(shapeSegment.getFirstControlPoint().getX(),
                        MathHelper.max(shapeSegment.getSecondControlPoint().getX(), shapeSegment.getEndPoint().getX())));

        // The Y extent goes into the X and width slots and the X extent into the Y and height
        // slots. intersectSegments uses the same swapped order when it passes y coefficients first
        // to CurveGeometry.
        return new RectangleF(top, left, bottom - top, right - left);
    }

    /**
     * Pairs each boundary point, in key order, with the next one, wrapping from the last to the
     * first. Only the current point is plotted; the next one is used to detect an axis-aligned
     * step.
     */
    private void drawOutline(byte[] pixels) {
        PointF[] arrowBuffer = {null};
        IndexedList boundaryPointKeys = this.boundaryPoints.getKeys();

        int count = boundaryPointKeys.size();
        for (int i = 0; i < count; i++) {
            // the last point is joined back to the first one
            double nextY = (i == (count - 1)) ? (Double) boundaryPointKeys.get_Item(0) : (Double) boundaryPointKeys.get_Item((int) (i + 1));

            PointF point = this.boundaryPoints.getValue((Double) boundaryPointKeys.get_Item((int) i));
            PointF nextPoint = this.boundaryPoints.getValue(nextY);

            double x1 = point.getX() / this.scaleX;
            double y1 = point.getY() / this.scaleY;
            double x2 = nextPoint.getX() / this.scaleX;
            double y2 = nextPoint.getY() / this.scaleY;
            double px1 = MathHelper.round(x1);
            double py1 = MathHelper.round(y1);
            Rectangle2 bounds = this.bounds;

            // A horizontal or vertical step to the next point is drawn at full 255 with no
            // coverage math.
            if (CurveGeometry.nearlyEquals(x1, x2) || CurveGeometry.nearlyEquals(y1, y2)) {
                this.plotPixel(pixels, ObjectConverter.doubleToInt(px1 - bounds.getX()), ObjectConverter.doubleToInt(py1 - bounds.getY()), (double) 255);
                continue;
            }

            // calculate color for first point
            PointF offsetPoint = new PointF();
            // The buffer carries the offset point back from computeEdgeAlpha; it comes back empty
            // in the solid case, and then no neighbour pixels are plotted.
            arrowBuffer[0] = offsetPoint;
            byte color1 = this.computeEdgeAlpha(point, i, arrowBuffer);
            arrowBuffer[0].copyTo(offsetPoint);

            // render edge taking into account one point's alpha
            this.plotPixel(pixels, ObjectConverter.doubleToInt(px1 - bounds.getX()), ObjectConverter.doubleToInt(py1 - bounds.getY()), (double) (color1 & 0xFF));

            // On each axis where the offset point rounds to a different pixel, that neighbour gets
            // 255 - alpha, so the two share the edge; alpha 31 puts 224 beside it.
            if (!offsetPoint.isEmpty()) {
                double px2 = MathHelper.round(offsetPoint.getX());
                double py2 = MathHelper.round(offsetPoint.getY());
                if (!CurveGeometry.nearlyEquals(px2, px1)) {
                    this.plotPixel(pixels, ObjectConverter.doubleToInt(px2 - bounds.getX()),
                            ObjectConverter.doubleToInt(py1 - bounds.getY()), (double) (255 - (color1 & 0xFF)));
                }
                if (!CurveGeometry.nearlyEquals(py2, py1)) {
                    this.plotPixel(pixels, ObjectConverter.doubleToInt(px1 - bounds.getX()),
                            ObjectConverter.doubleToInt(py2 - bounds.getY()), (double) (255 - (color1 & 0xFF)));
                }
            }
        }
    }

    /**
     * x and y are relative to bounds; points outside it are dropped.
     */
    private void plotPixel(byte[] pixels, int x, int y, double alpha) {
        Rectangle2 bounds = this.bounds;

        if (x < 0 || y < 0 || x >= bounds.getWidth() || y >= bounds.getHeight()) {
            return;
        }

        // Rounds and clamps to 0..255, so callers may pass coverage outside that range.
        double color = MathHelper.round(alpha);
        if (color < 0) {
            color = 0;
        }
        if (color > 255) {
            color = 255;
        }

        int pos = (y * bounds.getWidth()) + x;
        double existingColor = (pixels[pos] & 0xFF);
        // A pixel that already holds a value is always replaced, even by a smaller one. An empty
        // pixel is set only from 10 upward, so a value of 7 cannot start a pixel but can overwrite
        // a set one.
        if (existingColor != 0) {
            pixels[pos] = ObjectConverter.doubleToUnsignedByte(color);
        } else {
            if (color >= 10) {
                pixels[pos] = ObjectConverter.doubleToUnsignedByte(color);
            }
        }
    }

    /**
     * Order matters: collectEdgePoints intersects against the segments and uses the pixel bounds
     * that buildSegments produces.
     */
    private void initialize() {
        ObjectList<Point2[][]> extractedPoints = extractPathPoints(this.pathResource);

        RectangleF bounds = new RectangleF();

        // The one-element array passes the rectangle by reference, and buildSegments replaces
        // element 0.
        RectangleF[] bounds_ref = {bounds};
        this.buildSegments(extractedPoints, bounds_ref);
        this.buildScanlines(bounds_ref[0]);
    }

    /**
     * Builds one cubic segment per knot, joining each knot to the previous one, and records its
     * coefficients and box while growing the overall bounds.
     */
    private void buildSegments(ObjectList<Point2[][]> extractedPoints, RectangleF[] bounds) {
        this.segmentBounds = new ItemMap<ShapeSegment, RectangleF>();
        ObjectList<ShapeSegment> shapeSegments = new ObjectList<ShapeSegment>();
        ObjectList<double[]> xCoords = new ObjectList<double[]>();
        ObjectList<double[]> yCoords = new ObjectList<double[]>();
        bounds[0] = new RectangleF((float) 3.4028235E+38F, (float) 3.4028235E+38F, (float) -3.4028235E+38F, (float) -3.4028235E+38F);

        Iterator pathIterator = extractedPoints.getItemIterator();
        try {
            while (pathIterator.hasNext()) {
                Point2[][] points = (Point2[][]) pathIterator.next();
                for (int j = 0; j < points.length; j++) {
                    // For j = 0 the previous knot is the last one, which closes the subpath; a
                    // one-knot subpath yields a segment from the knot to itself.
                    Point2[] pp = j == 0 ? points[points.length - 1] : points[j - 1];
                    Point2[] cp = points[j];

                    // The start is element 1 of the previous knot and the first control is its
                    // element 2; the second control is element 0 of the current knot and the end
                    // is its element 1.
                    ShapeSegment shapeSegment =
                            new ShapeSegment(
                                    Point2.toPointF(new Point2(pp[1].getX(), pp[1].getY())),
                                    Point2.toPointF(new Point2(pp[2].getX(), pp[2].getY())),
                                    Point2.toPointF(new Point2(cp[0].getX(), cp[0].getY())),
                                    Point2.toPointF(new Point2(cp[1].getX(), cp[1].getY()))
                            );
                    shapeSegments.addItem(shapeSegment);
                    // Appended in the same order as segments, so index i means the same curve in
                    // all three lists.
                    xCoords.addItem(CurveGeometry.bezierCoefficients(shapeSegment.getStartPoint().getX(), shapeSegment.getFirstControlPoint().getX(), shapeSegment.getSecondControlPoint().getX(), shapeSegment.getEndPoint().getX()));
                    yCoords.addItem(CurveGeometry.bezierCoefficients(shapeSegment.getStartPoint().getY(), shapeSegment.getFirstControlPoint().getY(), shapeSegment.getSecondControlPoint().getY(), shapeSegment.getEndPoint().getY()));
                    this.segmentBounds.set_Item(shapeSegment, computeBounds(shapeSegment));
                    RectangleF.union(bounds[0], this.segmentBounds.get_Item(shapeSegment)).copyTo(bounds[0]);
                }
            }
        } finally {
            if (pathIterator instanceof Disposable) {
                ((Disposable) pathIterator).dispose();
            }
        }

        this.segments = shapeSegments.toArray(new ShapeSegment[0]);
        this.xCoords = xCoords.toArray(new double[0][0]);
        this.yCoords = yCoords.toArray(new double[0][0]);

        // With no segments the bounds are empty. Otherwise they become pixels by dividing by the
        // scales and rounding: an X of 838848 with scaleX 167769.6 becomes 5.
        if (shapeSegments.size() == 0)
            bounds[0] = RectangleF.empty();
        else
            bounds[0] = new RectangleF((float) MathHelper.round(bounds[0].getX() / this.scaleX), (float) MathHelper.round(bounds[0].getY() / this.scaleY),
                    (float) MathHelper.round(bounds[0].getWidth() / this.scaleX), (float) MathHelper.round(bounds[0].getHeight() / this.scaleY));
    }

    /**
     * Flattens the grouped edge points into boundaryPoints and the per-row scanlines, and derives
     * the pixel bounds from the points that reach a scanline.
     */
    private void buildScanlines(RectangleF weirdBounds) {
        IndexedNameMap<SortedItemMap<Double, PointF>> edgePoints = this.collectEdgePoints(weirdBounds);

        // Cleared so both maps hold only the points from this pass.
        this.boundaryPoints.clear();
        this.scanlines.clear();

        // Seeded with int extremes so the first point sets all four limits.
        int minX = 0x7FFFFFFF;
        int minY = 0x7FFFFFFF;
        int maxX = 0x80000000;
        int maxY = 0x80000000;

        int last_x = -1;
        int last_y = -1;

        Iterator mapIterator = edgePoints.iterator();
        try {
            while (mapIterator.hasNext()) {
                IndexedNameMap.Node<SortedItemMap<Double, PointF>> map = (IndexedNameMap.Node<SortedItemMap<Double, PointF>>) mapIterator.next();
                Iterator entryIterator = ((SortedItemMap<Double, PointF>) map.getValue()).entryIterator();
                try {
                    while (entryIterator.hasNext()) {
                        MapEntry<Double, PointF> entry = (MapEntry<Double, PointF>) entryIterator.next();
                        // A key already taken keeps its first value.
                        if (this.boundaryPoints.containsKey(entry.getKey())) {
                            continue;
                        }

                        // Added before the same-pixel check, so boundaryPoints keeps every
                        // distinct key even when consecutive points land on one pixel.
                        this.boundaryPoints.add(entry.getKey(), entry.getValue());
                        int x = ObjectConverter.doubleToInt(MathHelper.round(entry.getValue().getX() / this.scaleX));
                        int y = ObjectConverter.doubleToInt(MathHelper.round(entry.getValue().getY() / this.scaleY));
                        // Consecutive points on the same pixel give a single scanline entry.
                        if ((x == last_x) && (y == last_y)) {
                            continue;
                        }

                        if (x < minX) {
                            minX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }

                        SortedItemMap<Integer, Double>[] scanline_ref = new SortedItemMap[]{null};
                        if (!this.scanlines.tryGetValue(y, scanline_ref)) {
                            scanline_ref[0] = new SortedItemMap<Integer, Double>();
                            this.scanlines.add(y, scanline_ref[0]);
                        }
                        // A later point on an already used pixel of a row replaces the earlier
                        // key.
                        scanline_ref[0].set_Item(x, entry.getKey());

                        last_x = x;
                        last_y = y;
                    }
                } finally {
                    if (entryIterator instanceof Disposable) {
                        ((Disposable) entryIterator).dispose();
                    }
                }
            }
        } finally {
            if (mapIterator instanceof Disposable) {
                ((Disposable) mapIterator).dispose();
            }
        }

        // Inclusive of both ends: minX 10 and maxX 14 give a width of 5.
        this.setBounds(new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1));
    }

    /**
     * Crosses the path with one horizontal line per pixel row and one vertical line per pixel
     * column over bounds, in pixels. Each hit is grouped by the integer part of its key, which is
     * the segment index.
     */
    private IndexedNameMap<SortedItemMap<Double, PointF>> collectEdgePoints(RectangleF bounds) {
        IndexedNameMap<SortedItemMap<Double, PointF>> pointLists = new IndexedNameMap<SortedItemMap<Double, PointF>>();

        // Here the width and height slots hold end coordinates, not sizes: x 10 with width 20
        // gives lines from 9.5 to 31.
        RectangleF weirdBounds =
                new RectangleF(
                        bounds.getX() - 0.5F, bounds.getY() - 0.5F,
                        bounds.getX() + bounds.getWidth() + 1, bounds.getY() + bounds.getHeight() + 1
                );

        // Upper limit is exclusive: y 5 with height 3 scans rows 5, 6 and 7.
        double yTop = bounds.getY() + bounds.getHeight();
        SortedItemMap<Double, PointF>[] yList_ref = new SortedItemMap[]{null};

        for (int y = ObjectConverter.doubleToInt(bounds.getY()); y < yTop; y += 1) {
            Iterator hitIterator = this.intersectSegments(weirdBounds.getX(), y, weirdBounds.getWidth(), y).iterator();
            try {
                while (hitIterator.hasNext()) {
                    HitList.Hit<PointF> hit = (HitList.Hit<PointF>) hitIterator.next();
                    int yKey = ObjectConverter.doubleToInt(hit.getKey());
                    // Cleared before each lookup so the slot never carries the previous hit's map
                    // into the test.
                    yList_ref[0] = null;
                    if (!pointLists.tryGetValue(yKey, yList_ref)) {
                        yList_ref[0] = new SortedItemMap<Double, PointF>();
                        pointLists.add(yKey, yList_ref[0]);
                    }
                    // Stores a copy of the hit point; a later hit with an equal key replaces it.
                    yList_ref[0].set_Item(hit.getKey(), hit.getValue().copy());
                }
            } finally {
                if (hitIterator instanceof Disposable) {
                    ((Disposable) hitIterator).dispose();
                }
            }
        }

        for (int x = ObjectConverter.doubleToInt(bounds.getX()); x < (bounds.getX() + bounds.getWidth()); x += 1) {
            Iterator hitIterator = this.intersectSegments(x, weirdBounds.getY(), x, weirdBounds.getHeight()).iterator();
            try {
                while (hitIterator.hasNext()) {
                    HitList.Hit<PointF> hit = (HitList.Hit<PointF>) hitIterator.next();
                    int yKey = ObjectConverter.doubleToInt(hit.getKey());
                    yList_ref[0] = null;
                    if (!pointLists.tryGetValue(yKey, yList_ref)) {
                        yList_ref[0] = new SortedItemMap<Double, PointF>();
                        pointLists.add(yKey, yList_ref[0]);
                    }
                    yList_ref[0].set_Item(hit.getKey(), hit.getValue().copy());
                }
            } finally {
                if (hitIterator instanceof Disposable) {
                    ((Disposable) hitIterator).dispose();
                }
            }
        }

        // key just below the next segment index, used for a segment's end point
        double fraction = 1 - MathHelper.pow(0.1, 15);
        // For each segment with hits, its start and end are added when they line up on one axis
        // with the segment's first or last hit, so the outline reaches the curve ends. Coordinates
        // are compared and stored in the same swapped order as the segment data.
        for (int i = 0; i < this.segments.length; i++) {
            yList_ref[0] = null;
            if (pointLists.tryGetValue(i, yList_ref)) {
                SortedItemMap<Double, PointF> points = yList_ref[0];
                // point and point2 are the hits with the smallest and largest key in this
                // segment's group.
                PointF point = points.getValue((Double) points.getKeys().get_Item((int) 0));
                PointF point2 = points.getValue((Double) points.getKeys().get_Item((int) (points.size() - 1)));

                PointF pt = this.segments[i].getStartPoint();
                if (CurveGeometry.nearlyEquals(point.getX(), pt.getY()) || CurveGeometry.nearlyEquals(point.getY(), pt.getX())) {
                    // The start takes key i itself.
                    points.set_Item((double) i, new PointF(pt.getY(), pt.getX()));
                }

                pt = this.segments[i].getEndPoint();
                if (CurveGeometry.nearlyEquals(point2.getX(), pt.getY()) || CurveGeometry.nearlyEquals(point2.getY(), pt.getX())) {
                    // i + fraction sits just below i + 1, after this segment's other hits and
                    // before the next segment's.
                    points.set_Item(i + fraction, new PointF(pt.getY(), pt.getX()));
                }
            }
        }

        return pointLists;
    }

    /**
     * Scales a pixel line into path units and collects its crossings with every segment. Hit
     * values stay in path units, and each key is offset by the segment index.
     */
    private HitList<PointF> intersectSegments(double x1, double y1, double x2, double y2) {
        x1 *= this.scaleX;
        y1 *= this.scaleY;
        x2 *= this.scaleX;
        y2 *= this.scaleY;

        HitList<PointF> hits = new HitList<PointF>();
        for (int i = 0; i < this.segments.length; i++) {
            RectangleF bounds = this.segmentBounds.get_Item(this.segments[i]).copy();
            // A segment is skipped only when neither end of the line is in its box and the line
            // misses the box.
            if ((!bounds.contains((float) x1, (float) y1)) && (!bounds.contains((float) x2, (float) y2)) && (!CurveGeometry.intersectsRectangle(bounds, x1, y1, x2, y2))) {
                continue;
            }

            double[] xCoeffs = this.xCoords[i];
            double[] yCoeffs = this.yCoords[i];
            // y coefficients go first, matching the swapped order of the segment boxes.
            Iterator hitIterator = CurveGeometry.bezierLineIntersections(yCoeffs, xCoeffs, x1, y1, x2, y2).iterator();
            try {
                while (hitIterator.hasNext()) {
                    HitList.Hit<PointF> hit = (HitList.Hit<PointF>) hitIterator.next();
                    // Adding i keeps keys distinct across segments and sorts them first by
                    // segment, then by the per-segment key.
                    hits.add(hit.getKey() + i, hit.getValue());
                }
            } finally {
                if (hitIterator instanceof Disposable) {
                    ((Disposable) hitIterator).dispose();
                }
            }
        }

        return hits;
    }

    /**
     * Weights per-axis coverage by splitCoverage and scales the sum to 0..255. Coverage is
     * measured from the current point, in pixels, toward the offset point that findOffsetPoint
     * picks.
     */
    private byte computeEdgeAlpha(PointF currentPoint, int currentIndex, PointF[] arrowBuffer) {
        double d = (currentPoint.getX() / this.scaleX);
        double num4 = (currentPoint.getY() / this.scaleY);

        boolean[] isSolidColor_ref = new boolean[]{false};

        PointF offsetPoint = this.findOffsetPoint(currentIndex, currentPoint, isSolidColor_ref);
        // Writes the offset point into the caller's buffer so drawOutline can shade the neighbour
        // pixels.
        offsetPoint.copyTo(arrowBuffer[0]);

        boolean isSolidColor = isSolidColor_ref[0];
        double num5 = arrowBuffer[0].getX() - d;
        double num6 = arrowBuffer[0].getY() - num4;
        double xWeight = 0.0;
        double yWeight = 0.0;

        double[] xWeight_ref = {xWeight};
        double[] yWeight_ref = {yWeight};
        this.splitCoverage(num5, num6, xWeight_ref, yWeight_ref);

        xWeight = xWeight_ref[0];
        yWeight = yWeight_ref[0];

        double xCov;
        double yCov;

        // In the solid case the raw pixel distances to the offset point serve as coverage, and the
        // offset point is cleared, so drawOutline plots no neighbours.
        if (isSolidColor) {
            xCov = MathHelper.abs(num5);
            yCov = MathHelper.abs(num6);
            PointF.getEmpty().copyTo(arrowBuffer[0]);
        } else {
            xCov = edgeCoverage(d, num5);
            yCov = edgeCoverage(num4, num6);
        }

        // For x 3.2 with dx 1 and y 7.6 with dy -4: xCov 0.3, yCov 0.1, weights 0.125 and 0.875,
        // so 255 × (0.0375 + 0.0875) = 31.875.
        double combinedCoverage = (255 * (xCov * xWeight)) + (255 * (yCov * yWeight));
        // drawOutline reads the result as unsigned with & 0xFF.
        return (byte) ObjectConverter.doubleToInt(combinedCoverage);
    }

    /**
     * Picks a point in pixels to shade against. It starts from the following boundary point; for
     * the last point it uses the previous point reflected through the current one.
     */
    private PointF findOffsetPoint(int i, PointF currentPoint, boolean[] isSolidColor) {
        PointF result = new PointF();

        if (i == (this.boundaryPoints.size() - 1)) {
            ((PointF) this.boundaryPoints.getValues().get_Item(i - 1)).copyTo(result);
            // Reflection: current 10 and previous 8 give 12 on that axis.
            result = new PointF(currentPoint.getX() + (currentPoint.getX() - result.getX()), currentPoint.getY() + (currentPoint.getY() - result.getY()));
        } else {
            ((PointF) this.boundaryPoints.getValues().get_Item(i + 1)).copyTo(result);
        }

        double num2 = (result.getX() / this.scaleX);
        double num3 = (result.getY() / this.scaleY);
        double currentX = (currentPoint.getX() / this.scaleX);
        double currentY = (currentPoint.getY() / this.scaleY);

        boolean solidColor = true;
        PointF[] offsetPoint = {PointF.getEmpty()};

        // Two probe points from CurveGeometry.arrowPoint differ only in the sign of the last
        // argument; the first one inside the path becomes the result.
        PointF arrowPoint = CurveGeometry.arrowPoint(num2, num3, currentX, currentY, 1.0, 1.0);
        solidColor = this.containsPoint(arrowPoint.getX(), arrowPoint.getY());
        if (solidColor) {
            arrowPoint.copyTo(result);
        }

        if (!solidColor) {
            CurveGeometry.arrowPoint(num2, num3, currentX, currentY, 1, (double) -1).copyTo(offsetPoint[0]);
            solidColor = this.containsPoint(offsetPoint[0].getX(), offsetPoint[0].getY());
            if (solidColor) {
                offsetPoint[0].copyTo(result);
            }
        }

        // The flag is raised only in the two-crossing case below, so an inside probe returns with
        // it false.
        isSolidColor[0] = false;
        if (!solidColor) {
            // Neither probe is inside, so the line between the two probes is crossed with the
            // path.
            HitList<PointF> hits = this.intersectSegments(arrowPoint.getX(), arrowPoint.getY(), offsetPoint[0].getX(), offsetPoint[0].getY());
            if (hits.count() == 1) {
                Iterator hitIterator = hits.iterator();
                try {
                    if (hitIterator.hasNext()) {
                        ((HitList.Hit<PointF>) hitIterator.next()).getValue().copyTo(result);
                    }
                } finally {
                    if (hitIterator instanceof Disposable) {
                        ((Disposable) hitIterator).dispose();
                    }
                }
            } else if (hits.count() == 2) {
                // With two crossings, the one farther from the current point by |dx| + |dy| in
                // path units wins, and the solid flag is set.
                double num10 = 0.0;
                Iterator hitIterator = hits.iterator();
                try {
                    while (hitIterator.hasNext()) {
                        HitList.Hit<PointF> hit = (HitList.Hit<PointF>) hitIterator.next();
                        double num11 =
                                MathHelper.abs(hit.getValue().getX() - currentPoint.getX())
                                        + MathHelper.abs(hit.getValue().getY() - currentPoint.getY());
                        if (num11 > num10) {
                            num10 = num11;
                            hit.getValue().copyTo(result);
                        }
                    }
                } finally {
                    if (hitIterator instanceof Disposable) {
                        ((Disposable) hitIterator).dispose();
                    }
                }

                isSolidColor[0] = true;
            } else if ((MathHelper.abs(num2 - currentX) > 1.001) || (MathHelper.abs(num3 - currentY) > 1.001)) {
                currentPoint.copyTo(result);
            }

            // Results from this branch are in path units and are converted to pixels here; the
            // inside-probe results are already in pixels.
            result = new PointF((float) (result.getX() / this.scaleX), (float) (result.getY() / this.scaleY));
        }

        return result;
    }
    //endregion
}
