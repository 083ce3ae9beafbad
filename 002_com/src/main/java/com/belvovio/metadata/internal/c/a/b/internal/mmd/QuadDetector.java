/*
 * Refines a rough four-corner outline in a grayscale BitMatrix, using a point inside the outline
 * (center) to tell inward from outward. Every side search goes through findEdgeSegment. It scans
 * lines from the center side outward and keeps the one with the most pixels that binarize to 0,
 * provided the four lines just beyond it are almost entirely non-zero. detectQuad and
 * detectQuadAlternate first refit the left and right sides, then rebuild top and bottom by
 * different routes. detectQuadRefined refits all four sides at once. Each entry point returns null
 * as soon as any side search fails.
 */
package com.belvovio.metadata.internal.c.a.b.internal.mmd;

import com.belvovio.metadata.internal.c.a.b.internal.bbq.BitMatrix;
import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.c.a.b.internal.qqt.PointList;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.Histogram;
import com.belvovio.metadata.internal.geometry.warp.HistogramEntry;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.Peak;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.zzr.ObjectStack;

public class QuadDetector {
    /**
     * The second stage always receives the quad that fitInnerQuad produced, so its left and right
     * sides are already refitted before top and bottom are rebuilt.
     */
    public static Quad2 detectQuad(BitMatrix image, Quad quad, PointI center, byte threshold) {
        quad = fitInnerQuad(image, quad, center, threshold);
        if (quad == null) {
            return null;
        }
        quad = refineQuadFull(image, quad, center, threshold);
        if (quad == null) {
            return null;
        }
        return new Quad2(quad);
    }

    public static Quad2 detectQuadRefined(BitMatrix image, Quad quad, PointI center, byte threshold) {
        // The tolerance comes from the right side's length. For example, a length of 150 gives 10,
        // so candidate lines reach 14 pixels on either side of each corner (see findEdgeSegment).
        double moduleSize = Geometry.distance(quad.topRight, quad.bottomRight) / 15;
        Segment rightEdge = findEdgeSegment(image, quad.topRight, quad.bottomRight, moduleSize, center, threshold, 0.98, 3);
        Segment leftEdge = findEdgeSegment(image, quad.bottomLeft, quad.topLeft, moduleSize, center, threshold, 0.98, 3);
        Segment topEdge = findEdgeSegment(image, quad.topLeft, quad.topRight, moduleSize, center, threshold, 0.98, 3);
        Segment bottomEdge = findEdgeSegment(image, quad.bottomRight, quad.bottomLeft, moduleSize, center, threshold, 0.98, 3);

        // A corner needs both of its adjoining sides, so one failed side discards the whole quad.
        if (topEdge == null || rightEdge == null || bottomEdge == null || leftEdge == null)
            return null;

        Quad2 quad2 = new Quad2();
        quad2.topLeft = Geometry.intersect(topEdge, leftEdge).toPointI();
        quad2.topRight = Geometry.intersect(topEdge, rightEdge).toPointI();
        quad2.bottomRight = Geometry.intersect(rightEdge, bottomEdge).toPointI();
        quad2.bottomLeft = Geometry.intersect(bottomEdge, leftEdge).toPointI();

        return quad2;
    }

    /**
     * Differs from detectQuad only in the second stage: refineQuadLight shifts lines through the
     * top and bottom midpoints instead of flood filling and sampling a warped grid.
     */
    public static Quad2 detectQuadAlternate(BitMatrix image, Quad quad, PointI center, byte threshold) {
        quad = fitInnerQuad(image, quad, center, threshold);
        if (quad == null) {
            return null;
        }
        quad = refineQuadLight(image, quad, center, threshold);
        if (quad == null) {
            return null;
        }
        return new Quad2(quad);
    }

    private static Segment findEdgeSegment(BitMatrix image, PointF start, PointF end, double overshoot, PointI center, byte threshold, double minFraction, double maxErrorAngle) {
        Segment initialSegment = new Segment(start, end);
        // Candidate endpoints reach overshoot + 4 pixels past each end, so even a tiny overshoot
        // still leaves room for the four check lines.
        double tolerance = overshoot + 4;
        PointList<PointI> startList = collectEdgePoints(initialSegment, start, tolerance, center);
        PointList<PointI> endList = collectEdgePoints(initialSegment, end, tolerance, center);

        // Find the best segment
        double bestScore = 0;
        Segment bestSegment = null;
        // Limits how far the two endpoints may drift apart in index, which bounds the tilt. For
        // example, a 100-pixel side with 3 degrees gives round(100 × 0.0524) = 5. With
        // maxErrorAngle 0 this is 0, so only parallel shifts (r == l) are tried.
        int maxOffset = (int) MathUtil.round(Geometry.distance(start, end) * Math.tan(maxErrorAngle * Math.PI / 180));
        // Both loops stop four short of the list end so that indices l + 4 and r + 4 stay valid.
        for (int l = 0; l < startList.size() - 4; l++) {
            for (int r = Math.max(0, l - maxOffset); r < endList.size() - 4 && r <= l + maxOffset; r++) {
                // Computing metric.
                double metric = sampleDarkRatio(image, startList.get(l), endList.get(r), threshold); // First point must always be "valid"
                double minFrac = 1.0 - sampleDarkRatio(image, startList.get(l + 1), endList.get(r + 1), threshold); // Other points are "check points" and must only constraint the segment tightly, not maximize metric.
                double minFrac2 = 1.0 - sampleDarkRatio(image, startList.get(l + 2), endList.get(r + 2), threshold);
                double minFrac3 = 1.0 - sampleDarkRatio(image, startList.get(l + 3), endList.get(r + 3), threshold);
                // A candidate survives only if each of its four outer neighbours has a non-zero
                // fraction of at least minFraction. With 1, every pixel on those lines must be
                // non-zero.
                double minFrac4 = 1.0 - sampleDarkRatio(image, startList.get(l + 4), endList.get(r + 4), threshold);

                // Check fractions
                if (minFrac < minFraction || minFrac2 < minFraction || minFrac3 < minFraction || minFrac4 < minFraction)
                    continue;

                // Check if this is the best segment
                if (metric > bestScore) {
                    // The stored segment is the first check line, one step outward from the
                    // winning line. Because bestScore starts at 0 and the comparison is strict, a
                    // line with no zero pixels never wins, and the method then returns null.
                    bestSegment = new Segment(startList.get(l + 1), endList.get(r + 1));
                    bestScore = metric;
                }
            }
        }
        return bestSegment;
    }

    /**
     * Takes the two points that Geometry.offsetEdges returns around point and orders them so the
     * rasterized list starts on the side nearer center. Indices therefore grow outward, which is
     * what lets findEdgeSegment treat l + 1 to l + 4 as lying beyond line l.
     */
    private static PointList<PointI> collectEdgePoints(Segment initialSegment, PointF point, double overshoot, PointI center) {
        EdgePair edges = Geometry.offsetEdges(overshoot,
                Geometry.lineThrough(initialSegment.angle(), point), point);
        PointF inside = edges.first;
        PointF outside = edges.second;
        if (Geometry.distance(edges.second, PointF.fromPointI(center)) < Geometry.distance(edges.first, PointF.fromPointI(center))) {
            // Make inside being closer to the center
            inside = edges.second; // inside
            outside = edges.first; // outside
        }
        return LineRasterizer.pointsBetween(Geometry.toPointI(inside), Geometry.toPointI(outside));
    }

    /**
     * Returns the share of pixels along p1–p2 that are 0 after binarizing at threshold. For
     * example, 3 zero pixels out of 12 gives 0.25.
     */
    private static double sampleDarkRatio(BitMatrix image, PointI p1, PointI p2, byte threshold) {
        BitMatrix points = LineRasterizer.rasterLine(image, p1, p2, (byte) 0xFF);
        points = BitmapUtils.binarize(points, threshold);

        int countBlack = 0;
        for (int i = 0; i < points.pixels.length; i++)
            if (0 == points.pixels[i])
                countBlack++;
        return countBlack / (double) points.pixels.length;
    }

    /**
     * Moves the side start–end by offsetStep along the line from center to the side's nearest
     * point, then finds where that shifted line meets edgeLeft and edgeRight. The result is a
     * segment spanning between the two neighbouring sides.
     */
    private static Segment refineSegmentEnds(BitMatrix image, PointF start, PointF end, double offsetStep, Segment edgeLeft, Segment edgeRight, PointI center) {
        PointI initialClosestPoint = Geometry.closestPoint(center, new Segment(start, end));
        PointF toCenter = Geometry.projectPoint(new Segment(center, initialClosestPoint), offsetStep,
                PointF.fromPointI(initialClosestPoint), PointF.fromPointI(center), false);
        Segment normal = Geometry.lineThrough(new Segment(center, initialClosestPoint).angle(), toCenter);
        PointI intersectLeft = Geometry.intersect(normal, edgeLeft).toPointI();
        PointI intersectRight = Geometry.intersect(normal, edgeRight).toPointI();

        // out of bounds - intersection lies outside the bitmap, so the quad side is cut with the bitmap border instead
        if (!GridBounds.containsPoint(image, intersectLeft)) {
            // The four border tests run in sequence, so a later test sees the point already moved
            // by an earlier one.
            if (intersectLeft.getX() < 0)
                intersectLeft = Geometry.intersect(edgeLeft, new Segment(new PointI(0, 0), new PointI(0, image.height - 1))).toPointI();
            if (intersectLeft.getX() >= image.width)
                intersectLeft = Geometry.intersect(edgeLeft, new Segment(new PointI(image.width - 1, 0), new PointI(image.width - 1, image.height - 1))).toPointI();
            if (intersectLeft.getY() < 0)
                intersectLeft = Geometry.intersect(edgeLeft, new Segment(new PointI(0, 0), new PointI(image.width - 1, 0))).toPointI();
            if (intersectLeft.getY() >= image.height)
                intersectLeft = Geometry.intersect(edgeLeft, new Segment(new PointI(0, image.height - 1), new PointI(image.width - 1, image.height - 1))).toPointI();
            // After clipping the left end, the right end is recomputed along the same direction
            // from the clipped point, so the segment keeps its angle.
            intersectRight = Geometry.intersect(Geometry.lineThroughPixel(new Segment(center, initialClosestPoint).angle(), intersectLeft), edgeRight).toPointI();
        }
        if (!GridBounds.containsPoint(image, intersectRight)) {
            if (intersectRight.getX() < 0)
                intersectRight = Geometry.intersect(edgeRight, new Segment(new PointI(0, 0), new PointI(0, image.height - 1))).toPointI();
            if (intersectRight.getX() >= image.width)
                intersectRight = Geometry.intersect(edgeRight, new Segment(new PointI(image.width - 1, 0), new PointI(image.width - 1, image.height - 1))).toPointI();
            if (intersectRight.getY() < 0)
                intersectRight = Geometry.intersect(edgeRight, new Segment(new PointI(0, 0), new PointI(image.width - 1, 0))).toPointI();
            if (intersectRight.getY() >= image.height)
                intersectRight = Geometry.intersect(edgeRight, new Segment(new PointI(0, image.height - 1), new PointI(image.width - 1, image.height - 1))).toPointI();
            // Mirror of the left case: a clipped right end forces the left end to be recomputed.
            intersectLeft = Geometry.intersect(Geometry.lineThroughPixel(new Segment(center, initialClosestPoint).angle(), intersectRight), edgeLeft).toPointI();
        }

        return new Segment(intersectLeft, intersectRight);
    }

    /**
     * Shifts the top and bottom sides with refineSegmentEnds and recomputes all four corners as
     * intersections with the unchanged left and right sides.
     */
    private static Quad computeQuadCorners(BitMatrix image, Quad quad, PointI mainLocator) {
        // quad sides
        Segment qrleft = new Segment(quad.topLeft, quad.bottomLeft); // left
        Segment qrright = new Segment(quad.topRight, quad.bottomRight); // right

        // look for the outline
        double offsetStep = Math.max(2, Geometry.distance(quad.topLeft, quad.topRight) / 15);
        // The step is the top width / 15, but never below 2. For example, a width of 150 gives 10,
        // and a width of 20 gives 2.
        Segment topEdge = refineSegmentEnds(image, quad.topLeft, quad.topRight, offsetStep, qrleft, qrright, mainLocator);
        // Right and left are swapped for the bottom side, so each end of the returned segment
        // lines up with its start and end points.
        Segment bottomEdge = refineSegmentEnds(image, quad.bottomRight, quad.bottomLeft, offsetStep, qrright, qrleft, mainLocator);

        PointF topLeft = Geometry.intersect(qrleft, topEdge).toPointF();
        PointF topRight = Geometry.intersect(qrright, topEdge).toPointF();
        PointF bottomRight = Geometry.intersect(qrright, bottomEdge).toPointF();
        PointF bottomLeft = Geometry.intersect(qrleft, bottomEdge).toPointF();

        // assemble quad
        return new Quad(topLeft, topRight, bottomRight, bottomLeft);
    }

    private static Quad fitInnerQuad(BitMatrix image, Quad quad, PointI center, byte threshold) {
        // Uses the right side length / 17 as tolerance and demands fully non-zero check lines
        // (minFraction 1). Only the left and right sides are refitted.
        double moduleSize = Geometry.distance(quad.topRight, quad.bottomRight) / 17;
        Segment rightEdge = findEdgeSegment(image, quad.topRight, quad.bottomRight, moduleSize, center, threshold, 1, 3);
        Segment leftEdge = findEdgeSegment(image, quad.bottomLeft, quad.topLeft, moduleSize, center, threshold, 1, 3);

        if (rightEdge == null || leftEdge == null)
            return null;

        // The top and bottom sides stay as given and serve only to cut the new left and right
        // sides into corners.
        Segment topEdge = new Segment(quad.topLeft, quad.topRight);
        Segment bottomEdge = new Segment(quad.bottomRight, quad.bottomLeft);

        PointF topLeft = Geometry.intersect(leftEdge, topEdge).toPointF();
        PointF topRight = Geometry.intersect(rightEdge, topEdge).toPointF();
        PointF bottomRight = Geometry.intersect(rightEdge, bottomEdge).toPointF();
        PointF bottomLeft = Geometry.intersect(leftEdge, bottomEdge).toPointF();

        return new Quad(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Works on flood, built from bitmap, and runs three fill rounds. Each round starts from the
     * first pixel at or right of center whose unsigned value is at most threshold.
     */
    private static BitMatrix floodFillBackground(BitMatrix bitmap, PointI center, byte threshold) {
        int its = 3;
        BitMatrix flood = new BitMatrix(bitmap);
        PointI firstPixel = new PointI(center.getX(), center.getY());

        // Flood fill three times, each time from the next pixel at or below the threshold
        while (its > 0) {
            // seek the next unmasked pixel to the right
            while ((flood.get(firstPixel) & 0xFF) > (threshold & 0xFF))
                firstPixel.setX(firstPixel.getX() + 1);

            // Flood fill
            ObjectStack stack = new ObjectStack();
            // Filled pixels become 0xFF, which is above any threshold below 0xFF, so they are not
            // pushed again. This ends each fill and lets the next round's rightward scan pass over
            // the region already filled.
            stack.push(firstPixel);
            while (stack.size() != 0) {
                PointI p = (PointI) stack.pop();

                // extend neighborhood
                for (int i = -1; i <= 1; i++) {
                    // Visits all eight neighbours plus p itself.
                    for (int j = -1; j <= 1; j++) {
                        PointI next = new PointI(p.getX() + i, p.getY() + j);
                        if ((flood.get(next) & 0xFF) <= (threshold & 0xFF)) {
                            flood.set(next, (byte) 0xFF);
                            stack.push(next);
                        }
                    }
                }
            }
            its--;
        }
        return flood;
    }

    /**
     * Builds a row-major lattice: point (x, y) sits at index width × y + x with coordinates (x ×
     * step, y × step). For example, width 3 and step 0.5 put (2, 1) at index 5 as (1.0, 0.5).
     */
    private static PointF[] createGrid(int height, int width, float step) {
        PointF[] result = new PointF[height * width];
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                result[width * y + x] = new PointF(x * step, y * step);
        return result;
    }

    private static EdgePair computeEdgeAngles(Quad quad, PointI mainLocator) {
        Segment left = new Segment(quad.topLeft, quad.bottomLeft);
        Segment right = new Segment(quad.topRight, quad.bottomRight);
        // Averages the angles of the left and right sides to get a crossing direction for the line
        // through mainLocator.
        double diff = Math.abs(right.angle() - left.angle());
        double angle = (right.angle() + left.angle()) / 2;
        // When the two side angles differ by more than π/2, the sides point in roughly opposite
        // directions, so their plain average is passed through Geometry.wrapAngle.
        if (diff > Math.PI / 2)
            angle = Geometry.wrapAngle(angle);

        Segment far = Geometry.lineThroughPixel(angle, mainLocator);
        PointF pleft = Geometry.intersect(left, far).toPointF();
        PointF pright = Geometry.intersect(right, far).toPointF();
        // Returns the points where the line through mainLocator meets the left and right sides.
        return new EdgePair(pleft, pright);
    }

    /**
     * Splits the outline along the line through center into a top half and a bottom half. A warped
     * grid over each half locates a span, and each span seeds a search for a new top or bottom
     * side, which is then cut by the original left and right sides.
     */
    private static Quad refineQuadFull(BitMatrix image, Quad quad, PointI center, byte threshold) {
        Quad tquad = computeQuadCorners(image, quad, center);

        EdgePair edgeAngles = computeEdgeAngles(quad, center);
        PointF pleft = edgeAngles.first;
        PointF pright = edgeAngles.second;
        Quad topQuad = new Quad(pleft, pright, tquad.topRight, tquad.topLeft);
        Quad bottomQuad = new Quad(pleft, pright, tquad.bottomRight, tquad.bottomLeft);

        // Both halves are sampled from the same flood-filled copy, so the regions connected to
        // center read as non-zero in both.
        BitMatrix flood = floodFillBackground(image, center, threshold);
        PointPair topSpan = locateGridCells(flood, topQuad, threshold);
        PointPair bottomSpan = locateGridCells(flood, bottomQuad, threshold);

        if (topSpan == null || bottomSpan == null)
            return null;

        // The tolerance is the top span length / 50; for example, a 200-pixel span gives 4.
        double moduleSize = Geometry.distanceI(topSpan.first, topSpan.second) / 50;
        Segment dupTop = findEdgeSegment(image, PointF.fromPointI(topSpan.first), PointF.fromPointI(topSpan.second), moduleSize, center, threshold, 0.98, 3);
        // The bottom span is passed second-to-first, the reverse of the top span.
        Segment dupBottom = findEdgeSegment(image, PointF.fromPointI(bottomSpan.second), PointF.fromPointI(bottomSpan.first), moduleSize, center, threshold, 0.98, 3);

        Segment qrLeft = new Segment(quad.topLeft, quad.bottomLeft);
        Segment qrRight = new Segment(quad.topRight, quad.bottomRight);
        if (dupTop == null || dupBottom == null)
            return null;

        PointF topLeft = Geometry.intersect(dupTop, qrLeft).toPointF();
        PointF topRight = Geometry.intersect(dupTop, qrRight).toPointF();
        PointF bottomRight = Geometry.intersect(qrRight, dupBottom).toPointF();
        PointF bottomLeft = Geometry.intersect(qrLeft, dupBottom).toPointF();

        return new Quad(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Draws lines along the center axis through the midpoints of the top and bottom sides. It then
     * searches outward from each for a new top or bottom side, allowing parallel shifts only
     * (maxErrorAngle 0).
     */
    private static Quad refineQuadLight(BitMatrix image, Quad quad, PointI center, byte threshold) {
        EdgePair edgeAngles = computeEdgeAngles(quad, center);
        PointF pleft = edgeAngles.first;
        PointF pright = edgeAngles.second;
        Segment centerAxis = new Segment(pleft, pright);
        Segment dupLeft = Geometry.lineAt(centerAxis.angle(), new PointF((quad.topLeft.getX() + quad.topRight.getX()) / 2, (quad.topLeft.getY() + quad.topRight.getY()) / 2));
        Segment dupRight = Geometry.lineAt(centerAxis.angle(), new PointF((quad.bottomRight.getX() + quad.bottomLeft.getX()) / 2, (quad.bottomRight.getY() + quad.bottomLeft.getY()) / 2));

        Segment qrLeft = new Segment(quad.topLeft, quad.bottomLeft);
        Segment qrRight = new Segment(quad.topRight, quad.bottomRight);

        // The tolerance is the top width / 50, plus the 4 pixels that findEdgeSegment adds.
        double moduleSize = Geometry.distance(quad.topLeft, quad.topRight) / 50;
        Segment dupTop = findEdgeSegment(image, Geometry.intersect(dupLeft, qrLeft).toPointF(), Geometry.intersect(dupLeft, qrRight).toPointF(),
                moduleSize, center, threshold, 0.98, 0);
        Segment dupBottom = findEdgeSegment(image, Geometry.intersect(dupRight, qrLeft).toPointF(), Geometry.intersect(dupRight, qrRight).toPointF(),
                moduleSize, center, threshold, 0.98, 0);

        if (dupTop == null || dupBottom == null)
            return null;

        PointF topLeft = Geometry.intersect(dupTop, qrLeft).toPointF();
        PointF topRight = Geometry.intersect(dupTop, qrRight).toPointF();
        PointF bottomRight = Geometry.intersect(qrRight, dupBottom).toPointF();
        PointF bottomLeft = Geometry.intersect(qrLeft, dupBottom).toPointF();

        return new Quad(topLeft, topRight, bottomRight, bottomLeft);
    }

    private static PointPair locateGridCells(BitMatrix bitmap, Quad gridQuad, byte threshold) {
        float sampleQRWidth = 24.36f, sampleQRHeight = 25.5f, sampleModuleSize = 0.88f;
        float cellSize = 0.29333332f;
        // These round to 87 columns (25.5 / 0.2933 ≈ 86.9) and 42 rows (24.36 / 0.2933 / 2 ≈ 41.5)
        // of sample points.
        int bitmapWidth = (int) MathUtil.round((double) (sampleQRHeight / cellSize));
        int bitmapHeight = (int) MathUtil.round((double) (sampleQRWidth / cellSize / 2));

        PointF[] grid = createGrid(bitmapHeight, bitmapWidth, cellSize);
        Quad target = gridQuad;
        Quad source = new Quad(new PointF(0, 0), new PointF(24.5f, 0), new PointF(24.5f, 12.18f), new PointF(0, 12.18f));
        // Maps the fixed 24.5 × 12.18 rectangle onto gridQuad, so each lattice point lands at the
        // matching place inside the image half.
        PerspectiveWarp.Homography homography = new PerspectiveWarp.Homography(source, target);
        PointF[] wgrid = homography.transformPointArray(grid);

        int[] columns = buildBinaryGrid(bitmap, wgrid, bitmapWidth, bitmapHeight, threshold);
        // The search runs in the update clause, after ample has already dropped, so the first
        // factor tried is 2.0, not 2.1. The loop ends once a search returns an index or the factor
        // falls below 1.2.
        int bestPeak = -1;
        // the factor is lowered before each search
        for (float ample = 2.1f; ample >= 1.2 && bestPeak == -1; ample -= 0.1f, bestPeak = findPeakIndex(columns, ample)) {}

        if (bestPeak == -1)
            return null;

        // The found index is used as a lattice row: its first and last points become the span
        // ends.
        PointI pleft = Geometry.toPointI(wgrid[bestPeak * bitmapWidth]);
        PointI pright = Geometry.toPointI(wgrid[bitmapWidth - 1 + bitmapWidth * bestPeak]);
        return new PointPair(pleft, pright);
    }

    /**
     * Walks the peaks that Histogram.analyze reports for columns and tracks an anchor peak. It
     * counts the rises by at least the factor ample that start from a kind-1 anchor, and returns
     * the anchor's index once the count reaches 17, otherwise -1.
     */
    @SuppressWarnings("unchecked")
    private static int findPeakIndex(int[] columns, float ample) {
        HistogramEntry[][] entries = new HistogramEntry[1][];
        PointList<Peak>[] p = new PointList[1];
        Histogram.analyze(columns, entries, p);

        // skip peaks whose ratio to the first column stays below the given factor
        int firstColumn = 0;
        int iterator;
        // Skips peaks whose count lies within the factor ample of columns[0], in either direction.
        for (iterator = 1; iterator < p[0].size()
                && (p[0].get(iterator).count * 1.0 / columns[firstColumn] < ample && columns[firstColumn] * 1.0 / p[0].get(iterator).count < ample);
             iterator++) ;

        // find peak
        iterator++;
        // The anchor starts at the first peak that escaped the skip. If none did, the iterator is
        // already past the end and the method returns -1.
        int maxSpaces = 1;
        int maxSpacesPosition = iterator - 1;
        while (iterator < p[0].size() && maxSpaces < 17) {
            // A rise by the factor: it counts only when the old anchor is kind 1, and the rising
            // peak becomes the anchor.
            if (p[0].get(iterator).count * 1.0 / p[0].get(maxSpacesPosition).count >= ample) {
                // this is maximum, store position
                if (p[0].get(maxSpacesPosition).kind == 1)
                    maxSpaces++;
                maxSpacesPosition = iterator;
            } else if (p[0].get(maxSpacesPosition).count * 1.0 / p[0].get(iterator).count >= ample) {
                // A fall by the factor moves the anchor without counting.
                maxSpacesPosition = iterator;
            } else if (p[0].get(iterator).count <= p[0].get(maxSpacesPosition).count) {
                // Within the factor and not higher: a kind-1 anchor simply moves on. Otherwise the
                // following peak may become the anchor, and the extra increment skips it.
                if (p[0].get(maxSpacesPosition).kind == 1)
                    maxSpacesPosition = iterator;
                else {
                    if (iterator < p[0].size() - 1 && p[0].get(maxSpacesPosition).count <= p[0].get(iterator + 1).count)
                        maxSpacesPosition = iterator + 1;
                    iterator++;
                }
            } else if (p[0].get(iterator).count >= p[0].get(maxSpacesPosition).count) {
                if (p[0].get(maxSpacesPosition).kind == 2)
                    maxSpacesPosition = iterator;
                else {
                    // Mirror of the previous branch for a non-lower peak, with kind 2 taking kind
                    // 1's role.
                    if (iterator < p[0].size() - 1 && p[0].get(maxSpacesPosition).count >= p[0].get(iterator + 1).count)
                        maxSpacesPosition = iterator + 1;
                    iterator++;
                }
            } else {
                if (iterator - maxSpacesPosition >= 10) // too much distance between extremes
                    return -1;
                continue;
            }
            iterator++;
        }

        // Running out of peaks before 17 counted rises means no match at this factor.
        if (iterator >= p[0].size() && maxSpaces < 17)
            return -1;

        return p[0].get(maxSpacesPosition).index;
    }

    /**
     * Samples bitmap at each warped point and stores 0xFF where the unsigned value exceeds
     * threshold, otherwise 0. Index i keeps the row-major layout from createGrid, so grid.length
     * must equal width × height.
     */
    private static int[] buildBinaryGrid(BitMatrix bitmap, PointF[] grid, int width, int height, byte threshold) {
        BitMatrix b = new BitMatrix(width, height);
        for (int i = 0; i < grid.length; i++) {
            b.pixels[i] = (bitmap.get(Geometry.toPointI(grid[i])) & 0xFF) > (threshold & 0xFF) ? (byte) 0xff : (byte) 0;
        }
        return Histogram.projectColumns(b);
    }
}
