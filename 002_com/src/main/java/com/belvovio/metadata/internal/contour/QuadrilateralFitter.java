/*
 * Locates and rectifies a small square symbol candidate, then measures its two axes. For
 * candidates whose average size is at most 5, rectifyQuad warps a padded bounding box so that unit
 * size becomes about 8 pixels and binarizes the result. It then traces contours near the warped
 * centre and re-fits them through fitLines, refineCandidate and pickClosest. fitLines finds the
 * two dominant edge directions from detected line segments, and refineCandidate re-measures each
 * axis by counting runs along it with measureProfile. extractCorners turns a sampled point grid
 * into a corner quad, mapped back through the homography when one is given.
 */
package com.belvovio.metadata.internal.contour;

import com.belvovio.metadata.internal.vision.recognition.core.internal.analysis.Contrast;
import com.belvovio.metadata.internal.vision.recognition.core.internal.bitmaps.BitMatrix;
import com.belvovio.metadata.internal.vision.recognition.core.internal.bitmaps.FloatImage;
import com.belvovio.metadata.internal.vision.recognition.core.internal.bitmaps.PointGrid;
import com.belvovio.metadata.internal.vision.recognition.core.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.vision.recognition.core.internal.lines.AngleComparator;
import com.belvovio.metadata.internal.vision.recognition.core.internal.lines.Edge;
import com.belvovio.metadata.internal.vision.recognition.core.internal.lines.LineDetector;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.vision.recognition.core.internal.threading.CancellationToken;

import java.util.Iterator;
import java.util.List;

public class QuadrilateralFitter {
    /**
     * Cleared first so callers can tell whether a warp happened, because the early return below
     * leaves it null. On success allBitmaps[0] holds the binarized warped image and candidate[0]
     * is replaced. A null return means no matching contour survived refinement.
     */
    public static BitMatrix rectifyQuad(BitMatrix bitmap, BitMatrix[] allBitmaps, int type, Candidate[] candidate, PerspectiveWarp.Homography[] outputHomography, CancellationToken cancellationToken) {
        outputHomography[0] = null;
        float candSize = (candidate[0].getSizeB() + candidate[0].getSizeA()) / 2f;
        // Candidates larger than 5 on average are used as they are, with no warp and no contour
        // search.
        if (candSize > 5) {
            return bitmap;
        }

        IntRect rect = boundingQuad(candidate[0], type).copy();
        // Worked example: candSize 4 gives scale 2, so a 50 by 30 box becomes 100 by 60.
        double scale = 8f / candSize;
        Size newSize = new Size(ObjectConverter.toInt(MathUtil.round(rect.getWidth() * scale), 14), ObjectConverter.toInt(MathUtil.round(rect.getHeight() * scale), 14));

        // The first quad is the destination rectangle at the scaled size and the second is the
        // source box, corner for corner in the same order. This lets extractCorners map warped
        // coordinates back to the original bitmap.
        outputHomography[0] = new PerspectiveWarp.Homography(
            new Quad2(
                new PointI(0, 0),
                new PointI(ObjectConverter.toInt(MathUtil.round(rect.getWidth() * scale), 14), 0),
                new PointI(ObjectConverter.toInt(MathUtil.round(rect.getWidth() * scale), 14),
                    ObjectConverter.toInt(MathUtil.round(rect.getHeight() * scale), 14)),
                new PointI(0, ObjectConverter.toInt(MathUtil.round(rect.getHeight() * scale), 14))
            ),
            new Quad2(
                new PointI(rect.getLeft(), rect.getTop()),
                new PointI(rect.getRight(), rect.getTop()),
                new PointI(rect.getRight(), rect.getBottom()),
                new PointI(rect.getLeft(), rect.getBottom())
            )
        );

        cancellationToken.checkCancelled(true);
        bitmap = PerspectiveWarp.warpRegion(bitmap, rect.copy(), newSize.duplicate());
        allBitmaps[0] = BitmapUtils.binarize(bitmap, cancellationToken);

        cancellationToken.checkCancelled(true);
        // Contours are only searched in an 8 by 8 window around the centre of the warped image,
        // where the candidate should now sit.
        IntRect boundRect = new IntRect(bitmap.width / 2 - 4, bitmap.height / 2 - 4, 8, 8);
        PointList<Candidate> bounds = ContourTracer.traceContours(allBitmaps[0], boundRect.copy(), false, cancellationToken);
        candidate[0] = refineCandidates(bitmap, bounds, candidate[0].getType(), cancellationToken);

        if (candidate[0] == null) {
            return null;
        }

        return bitmap;
    }

    /**
     * Corners are taken from the grid's four extreme points in the order top-left, bottom-left,
     * bottom-right, top-right. Each is adjusted by cornerPoint, and all four are transformed only
     * when a homography exists.
     */
    public static Quad2 extractCorners(PointGrid grid, PerspectiveWarp.Homography homography) {
        if (grid == null) {
            return null;
        }

        Quad2 quad = new Quad2();
        PointI point = cornerPoint(grid, 0, 0);
        point.copyTo(quad.topLeft);

        point = cornerPoint(grid, 0, grid.height - 1);
        point.copyTo(quad.bottomLeft);

        point = cornerPoint(grid, grid.width - 1, grid.height - 1);
        point.copyTo(quad.bottomRight);

        point = cornerPoint(grid, grid.width - 1, 0);
        point.copyTo(quad.topRight);

        if (homography != null) {
            for (int i = 0; i < 4; i++) {
                quad.setCorner(i, homography.transformIntPoint(quad.getCorner(i).copy()).copy());
            }
        }
        return quad;
    }

    /**
     * The grid centre is the reference point. da is the centre-to-corner distance divided by
     * (width/2 - 1) grid steps, then quartered. For example, width 9 gives 3 steps, so a distance
     * of 30 yields 10, then 2.5. The corner is moved along the centre-corner segment by that
     * amount.
     */
    private static PointI cornerPoint(PointGrid grid, int x, int y) {
        PointF c = grid.getPoint(grid.width / 2, grid.height / 2).copy();
        double da = Geometry.distance(c.copy(), grid.getPoint(x, y).copy());
        da /= (double)(grid.width / 2 - 1);

        da /= 4.0d;
        Segment segment = new Segment(grid.getPoint(grid.width / 2, grid.height / 2).copy(), grid.getPoint(x, y).copy());
        PointF moved = Geometry.moveAlong(segment, da, grid.getPoint(x, y).copy(), grid.getPoint(grid.width / 2, grid.height / 2).copy(), false);
        PointI output = Geometry.roundToPoint(moved.copy());

        return output.copy();
    }

    /**
     * Items of the requested type are replaced in place in bounds by their fitted and then refined
     * versions. Only those that survive both stages are kept. Items of other types are ignored.
     */
    private static Candidate refineCandidates(BitMatrix bitmap, PointList<Candidate> bounds, int candidateType, CancellationToken cancellationToken) {
        PointList<Candidate> newBounds = new PointList<>();
        for (int i = 0; i < bounds.size(); i++) {
            if (bounds.getItem(i).getType() == candidateType) {
                bounds.setItem(i, fitLines(bitmap, bounds.getItem(i), cancellationToken));
                if (bounds.getItem(i) != null) {
                    bounds.setItem(i, refineCandidate(bitmap, bounds.getItem(i), cancellationToken, false));
                    if (bounds.getItem(i) != null) {
                        newBounds.addItem(bounds.getItem(i));
                    }
                }
            }
        }

        if (newBounds.size() == 0) {
            return null;
        }

        // newBounds is non-empty here, which pickClosest needs because it reads item 0 first.
        return pickClosest(bitmap, newBounds);
    }

    /**
     * The padding factor is 1.1 × (type/2 + 4), using integer division before widening. For
     * example, type 3 gives 1.1 × 5 = 5.5 times each size.
     */
    private static IntRect boundingQuad(Candidate candidate, int type) {
        double offset = type / 2;
        double a = candidate.getSizeA() * 1.1 * (offset + 4);
        EdgePair anglesA = Geometry.spanAround(a, candidate.getAngleA(), PointI.toFloatPoint(candidate.getCenter()).copy());
        double b = candidate.getSizeB() * 1.1 * (offset + 4);
        EdgePair anglesB = Geometry.spanAround(b, candidate.getAngleB(), PointI.toFloatPoint(candidate.getCenter()).copy());

        // Lines at angle B through the two points spanned along A, and lines at angle A through
        // the points spanned along B, enclose a parallelogram around the candidate.
        Segment l1 = Geometry.lineThrough(candidate.getAngleB(), anglesA.first.copy());
        Segment l2 = Geometry.lineThrough(candidate.getAngleB(), anglesA.second.copy());
        Segment l3 = Geometry.lineThrough(candidate.getAngleA(), anglesB.first.copy());
        Segment l4 = Geometry.lineThrough(candidate.getAngleA(), anglesB.second.copy());

        Quad2 quad = Geometry.quadFromLines(l3, l1, l4, l2);
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minx = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        // The axis-aligned box is the min and max of the four intersection corners.
        for (int i = 0; i < 4; i++) {
            minY = MathUtil.min(minY, quad.getCorner(i).getY());
            maxY = MathUtil.max(maxY, quad.getCorner(i).getY());
            minx = MathUtil.min(minx, quad.getCorner(i).getX());
            maxx = MathUtil.max(maxx, quad.getCorner(i).getX());
        }

        IntRect rc = IntRect.fromLTRB(minx, minY, maxx, maxY).copy();
        return rc;
    }

    /**
     * Returns the candidate whose centre is nearest the bitmap centre. Because the comparison is
     * strict, the earlier item wins a tie.
     */
    private static Candidate pickClosest(BitMatrix bitmap, PointList<Candidate> bounds) {
        PointF center = new PointF((float) bitmap.width / 2f, (float) bitmap.height / 2f);
        double minDistance = Integer.MAX_VALUE;
        Candidate candidate = bounds.getItem(0);
        for (int i = 0; i < bounds.size(); i++) {
            double dist = Geometry.distance(center.copy(), PointI.toFloatPoint(bounds.getItem(i).getCenter()).copy());
            if (dist < minDistance) {
                minDistance = dist;
                candidate = bounds.getItem(i);
            }
        }

        return candidate;
    }

    /**
     * Works on a copy, so the input candidate is not modified. Either size comes back as -1 when
     * too few runs are found along that axis, and the candidate is then rejected.
     */
    public static Candidate refineCandidate(BitMatrix bitmap, Candidate candidate, CancellationToken cancellationToken, boolean trace) {
        if (candidate == null) {
            return null;
        }

        Candidate newCandidate = new Candidate(candidate);

        cancellationToken.checkCancelled(true);
        double da = measureSpan(bitmap, PointI.toFloatPoint(newCandidate.getCenter()).copy(), newCandidate.getAngleA(),
            newCandidate.getSizeA(), newCandidate.getType() == 0, trace);
        newCandidate.setSizeA((float)da);

        cancellationToken.checkCancelled(true);
        double db = measureSpan(bitmap, PointI.toFloatPoint(newCandidate.getCenter()).copy(), newCandidate.getAngleB(),
            newCandidate.getSizeB(), newCandidate.getType() == 0, trace);
        newCandidate.setSizeB((float)db);

        if (newCandidate.getSizeA() < 0 || newCandidate.getSizeB() < 0) {
            return null;
        }

        return newCandidate;
    }

    /**
     * Returns a copy with new angles, or null at any failed step. These are: fewer than nBits runs
     * toward any image border, fewer than 4 long edges, no usable edge pair, or axes closer than
     * 60 degrees.
     */
    public static Candidate fitLines(BitMatrix bitmap, Candidate candidate, CancellationToken cancellationToken) {
        if (candidate == null) {
            return null;
        }

        Candidate newCandidate = new Candidate(candidate);

        cancellationToken.checkCancelled(true);
        int nBits = 7;
        if (newCandidate.getType() == 0) {
            nBits = 5;
        }

        // The profile distance from the centre toward each border gives the extent on that side. A
        // -1 from measureProfile rounds to -1 and rejects the candidate.
        int left = ObjectConverter.toInt(MathUtil.round(measureProfile(bitmap, PointI.toFloatPoint(newCandidate.getCenter()).copy(),
            PointI.toFloatPoint(new PointI(0, newCandidate.getCenter().getY())).copy(), nBits, false)), 14);
        if (left < 0) {
            return null;
        }

        int right = ObjectConverter.toInt(MathUtil.round(measureProfile(bitmap, PointI.toFloatPoint(newCandidate.getCenter()).copy(),
            PointI.toFloatPoint(new PointI(bitmap.width - 1, newCandidate.getCenter().getY())).copy(), nBits, false)), 14);
        if (right < 0) {
            return null;
        }

        int top = ObjectConverter.toInt(MathUtil.round(measureProfile(bitmap, PointI.toFloatPoint(newCandidate.getCenter()).copy(),
            PointI.toFloatPoint(new PointI(newCandidate.getCenter().getX(), 0)).copy(), nBits, false)), 14);
        if (top < 0) {
            return null;
        }

        int bottom = ObjectConverter.toInt(MathUtil.round(measureProfile(bitmap, PointI.toFloatPoint(newCandidate.getCenter()).copy(),
            PointI.toFloatPoint(new PointI(newCandidate.getCenter().getX(), bitmap.height - 1)).copy(), nBits, false)), 14);
        if (bottom < 0) {
            return null;
        }

        // The rectangle spans from centre-left to centre+right inclusive, hence the +1 on each
        // dimension, and is then clamped to the bitmap.
        IntRect rect = new IntRect(newCandidate.getCenter().getX() - left, newCandidate.getCenter().getY() - top, left + right + 1, top + bottom + 1);
        ImageOps.clampRegion(bitmap, rect.copy()).copyTo(rect);

        BitMatrix cropped;
        cancellationToken.checkCancelled(true);
        cropped = ImageOps.cropImage(bitmap, rect.copy());
        float scale = 1;
        // The minimum crop is (2·nBits − 1)·4 pixels, which is 52 for nBits 7 and 36 for nBits 5.
        // Smaller crops are doubled, and scale records this so edge lengths are compared at the
        // same magnification.
        if (cropped.height < (nBits * 2 - 1) * 4 || cropped.width < (nBits * 2 - 1) * 4) {
            cropped = ImageOps.enlarge(cropped, 2);
            scale = 2;
        }

        double varia = Contrast.variance(cropped);
        // High-variance crops get a screen blend and the rest a brightness adjustment before line
        // detection.
        if (varia > 0.9) {
            cropped = ImageOps.screenBlend(cropped);
        } else {
            cropped = ImageOps.adjustBrightness(cropped, 1);
        }

        cancellationToken.checkCancelled(true);
        FloatImage fImage = new FloatImage(cropped);
        LineDetector lineDetector = new LineDetector();
        List<Edge> edgesList = lineDetector.detect(fImage, scale);
        PointList<Edge> edges2 = new PointList<>(edgesList);
        // Edges shorter than three average sizes, times scale, are dropped. For example, sizes 4
        // and 6 at scale 2 give a minimum of 30.
        PointList<Edge> edges = filterByLength(edges2, ((candidate.getSizeA() + candidate.getSizeB()) / 2 * 3 * scale));

        if (edges.size() < 4) {
            return null;
        }

        edges.sort(new AngleComparator());
        // After sorting, leading entries are removed so at most the last ten remain.
        if (edges.size() > 10) {
            edges.removeItems(0, edges.size() - 10);
        }

        // Angle A is found with a sentinel reference angle. Angle B is then found excluding edges
        // within π/5 of angle A, so the two come from different edge families.
        newCandidate.setAngleA(1E100);
        newCandidate.setAngleB(1E100);
        newCandidate.setAngleA(estimateAngle(edges, 1E100));
        newCandidate.setAngleB(estimateAngle(edges, newCandidate.getAngleA()));

        // A result above π is the unchanged 1E100 sentinel, meaning no qualifying edge pair was
        // found.
        if (newCandidate.getAngleA() > Math.PI || newCandidate.getAngleB() > Math.PI) {
            return null;
        }

        if (Geometry.angleBetween(newCandidate.getAngleA(), newCandidate.getAngleB()) < Math.PI / 3) {
            return null;
        }

        return newCandidate;
    }

    /**
     * Keeps edges whose Euclidean endpoint distance is at least minLength, in their original
     * order.
     */
    private static PointList<Edge> filterByLength(List<Edge> edges, float minLength) {
        PointList<Edge> newEdges = new PointList<>();
        for (int i = 0; i < edges.size(); i++) {
            double r = MathUtil.pow(edges.get(i).getX1() - edges.get(i).getX2(), 2) +
                MathUtil.pow(edges.get(i).getY1() - edges.get(i).getY2(), 2);
            r = MathUtil.sqrt(r);
            if (r >= minLength) {
                newEdges.addItem(edges.get(i));
            }
        }

        return newEdges;
    }

    /**
     * Every edge is normalized in place first, so the list passed in is mutated. When called twice
     * on the same list, the edges are normalized again.
     */
    private static double estimateAngle(List<Edge> edges, double goodAngle) {
        Iterator<Edge> edgesIterator = edges.iterator();
        try {
            while (edgesIterator.hasNext()) {
                edgesIterator.next().normalize();
            }
        } finally {
            if (ObjectConverter.isInstance(edgesIterator, CloseableIterator.class)) {
                ((CloseableIterator) edgesIterator).dispose();
            }
        }

        // 1E100 is the "not found" sentinel that callers test with a greater-than-π check.
        double bestAngle = 1E100;
        double bestAngleDiff = 1E100;
        double epsilon = Math.PI / 5;

        for (int i = 0; i < edges.size(); i++) {
            Edge a = edges.get(i);
            // edges lying within epsilon of the given angle are skipped
            if (MathUtil.abs(Geometry.angleBetween(MathUtil.atan(a.getDy() / a.getDx()), goodAngle)) < epsilon) {
                continue;
            }

            double aLen = MathUtil.sqrt(MathUtil.pow(a.getDx(), 2) + MathUtil.pow(a.getDy(), 2));

            for (int j = i + 1; j < edges.size(); j++) {
                Edge b = edges.get(j);
                if (MathUtil.abs(Geometry.angleBetween(MathUtil.atan(b.getDy() / b.getDx()), goodAngle)) < epsilon) {
                    continue;
                }

                double bLen = MathUtil.sqrt(MathUtil.pow(b.getDx(), 2) + MathUtil.pow(b.getDy(), 2));
                // The angle between the direction vectors comes from the normalized dot product.
                double angleDiff = MathUtil.acos((a.getDx() * b.getDx() + a.getDy() * b.getDy()) / (aLen * bLen));

                // Folding angles above 90 degrees treats opposite directions as parallel, so 170
                // degrees counts as 10.
                if (angleDiff > Math.PI / 2) {
                    angleDiff = MathUtil.abs(angleDiff - Math.PI);
                }

                // The most nearly parallel pair wins, and its direction is the mean of both edges'
                // asin(dy/length) angles.
                if (angleDiff < bestAngleDiff) {
                    bestAngleDiff = angleDiff;
                    bestAngle = Geometry.meanAngle(MathUtil.asin(a.getDy() / aLen), MathUtil.asin(b.getDy() / bLen));
                }
            }
        }

        return bestAngle;
    }

    /**
     * Each side is searched out to (nBits + 2) times the current size, for both halves of the
     * axis. The two run distances are summed and divided by 2·nBits − 1. For example, with nBits
     * 6, distances of 16.5 and 16.5 give 33/11 = 3. Either side failing yields -1.
     */
    public static double measureSpan(BitMatrix bitmap, PointF start, double direction, double length, boolean isSmallSymbol, boolean fullContour) {
        int nBits = 6;
        if (isSmallSymbol) {
            nBits = 4;
        }

        length *= nBits + 2;
        EdgePair pair = Geometry.spanAround(length, direction, start.copy());

        double tempValue = measureProfile(bitmap, start.copy(), pair.first.copy(), nBits, fullContour);
        if (tempValue < 0) {
            return -1;
        } else {
            length = tempValue;
        }

        double secondValue = measureProfile(bitmap, start.copy(), pair.second.copy(), nBits, fullContour);
        if (secondValue < 0) {
            return -1;
        }
        
        length += secondValue;
        length /= nBits * 2 - 1;

        return length;
    }

    private static double measureProfile(BitMatrix bitmap, PointF start, PointF end, int nBits, boolean fullContour) {
        // Samples the pixels on the segment from start to end, converts them to a profile, and
        // collapses that into runs.
        List<ByteOps.Point2> row = ByteOps.toRuns(BitmapUtils.toProfile(LineRasterizer.sampleLine(bitmap, Geometry.roundToPoint(start.copy()).copy(), Geometry.roundToPoint(end.copy()).copy(), (byte)-1)).values);
        if (fullContour) {
            // In fullContour mode the runs are passed through filterRuns with a parameter of 2
            // before counting.
            row = ByteOps.filterRuns(row, 2, false);
        }

        // At least nBits runs must lie along the segment, otherwise -1 is returned.
        if (row.size() < nBits) {
            return -1;
        }

        // The end of the nBits-th run, as an offset along the rasterized line, is converted to a
        // pixel. Its distance from start is the result.
        PointI pixel = LineRasterizer.pointAlong(Geometry.roundToPoint(start), Geometry.roundToPoint(end), row.get(nBits - 1).start + row.get(nBits - 1).length);
        return Geometry.distance(PointI.toFloatPoint(pixel), start);
    }
}
