/*
 * Finds the lattice of cell centres in a binary bitmap from one seed cell and its two step
 * vectors, held in an ArcSegment, and returns them as a Candidate. buildContour runs a
 * queue-driven walk over a copy of the bitmap. Each dequeued seed is recentred, either by casting
 * four diagonal rays (pickNeighbor, walkLine, computeCorner) or by measuring its enclosing blob
 * (probeEdge). collectReachable then enqueues the lattice offsets from buildOffsets that land on 0
 * pixels. In the ray path, fillQuad paints each accepted cell 128 so later offsets cannot land in
 * it. refineContour rescales lattices of tiny cells through a homography and traces again, and
 * mergeContours splits a result into clusters and keeps only the large ones.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.vendor.engine.core.internal.points.CompositeState;
import com.belvovio.metadata.internal.vendor.engine.core.internal.points.ShortPoint;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Polygon;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.regions.RegionFinder;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.tuples.Pair;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.collections.Deque;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.collections.Queue2;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.spatial.Indexable;
import com.belvovio.metadata.internal.vendor.imaging.recognition.internal.spatial.NeighborIndex;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.Comparator2;
import com.belvovio.metadata.internal.array.MathUtil;

import java.util.Iterator;
import java.util.List;

/// Traces lattice-shaped sets of cells that grow from an arc's origin point.
class ContourTracer
{
    /// Grows a set of cell centres outward from `startPoint.frame` over a copy of `region`.
    ///
    /// Returns `null` when fewer than 20 cells are found or the walk reaches
    /// 10000 cells.
    public static Candidate buildContour(BitMatrix region, ArcSegment startPoint, CancellationToken token)
    {
        // The token is checked before the setup work and again on every dequeue, so a cancelled
        // request stops within one cell.
        token.throwIfCancelled(true);
        // These are the four half-diagonal vectors used as ray directions by walkLine in the
        // ray-casting path.
        PointList<PointI> candidates = buildCandidates(startPoint);
        // These are the 24 lattice offsets with |i|+|j| <= 3, ordered nearest first;
        // collectReachable tries them from each accepted centre.
        PointList<PointI> offsets = buildOffsets(startPoint);

        // mean step along both directions, and the area of a circle whose
        // diameter is that step divided by sqrt(2)
        double meanRadius = (startPoint.startRadius + startPoint.endRadius) / 2;
        // Despite its name, this holds an area. Example: meanRadius 20 gives 20/1.414/2 ≈ 7.07,
        // squared 50, times pi ≈ 157. That is below the 100·pi ≈ 314 threshold, so rays are used.
        // The blob path starts once meanRadius reaches about 28.3.
        double angle = MathUtil.pow(meanRadius / MathUtil.sqrt(2) / 2, 2) * Math.PI;
        // large cells are located as blobs, small ones by casting rays to their edges
        boolean unbounded = angle >= MathUtil.pow(10, 2) * Math.PI;
        token.throwIfCancelled(true);

        // working copy that the search marks as it goes
        BitMatrix shadow = new BitMatrix(region);
        PointList<PointI> output = new PointList<>();
        Queue2<PointI> queue = new Queue2<PointI>();
        queue.enqueue(startPoint.frame.copy());
        while (queue.size() > 0) {
            // The cap is tested before each dequeue. A walk that has already collected 10000 cells
            // is abandoned even if the queue still holds seeds.
            if (output.size() >= 10000) {
                return null;
            }

            // The same position can sit in the queue more than once, because several accepted
            // centres may reach it. Each copy is recentred on its own.
            PointI next = queue.dequeue().copy();
            token.throwIfCancelled(true);
            PointI result = new PointI();

            if (unbounded) {
                // Here `angle`, the expected blob area, is passed where probeEdge's parameter is
                // named avgRadius. Its size checks therefore compare areas.
                probeEdge(shadow, angle, next.copy(), token).copyTo(result);
            } else {
                pickNeighbor(shadow, meanRadius, next.copy(), candidates).copyTo(result);
            }

            // Both probes signal rejection with the default point. A rejected seed adds nothing
            // and spreads no further.
            if (PointI.equalPoints(result, PointI.defaultInstance)) {
                continue;
            }

            output.addItem(result.copy());
            // Offsets are applied to the recentred result, not the dequeued seed. Rounding drift
            // in one step therefore does not build up along the walk.
            PointList<PointI> reachable = collectReachable(shadow, result.copy(), offsets, meanRadius);
            Iterator<PointI> iterator = reachable.enumerate();
            try {
                while (iterator.hasNext()) {
                    PointI reached = iterator.next();
                    queue.enqueue(reached.copy());
                }
            } finally {
                // The iterator is disposed only when it is a CloseableIterator, even when
                // enqueueing throws.
                if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }

        // The upper bound matters because the last accepted cell can raise the size to 10000 just
        // as the queue empties, which skips the in-loop check.
        if (output.size() < 20 || output.size() >= 10000) {
            return null;
        }

        Polygon polygon = new Polygon(output);

        // The candidate's diameter is taken from the seed arc, not from the traced points.
        // refineContour compares it against 4 pixels.
        double diameter = startPoint.averageChord();

        return new Candidate(polygon, output, diameter);
    }

    /**
     * Recentres a seed when rays are used: all four diagonal rays must hit a 255 pixel or the
     * bitmap edge, and computeCorner must succeed. Only then is the cell painted and its centre
     * returned.
     */
    private static PointI pickNeighbor(BitMatrix region, double regionSize, PointI seed, PointList<PointI> directions)
    {
        int lineResult = -1;
        int cornerCount = 4;
        PointList<PointI> path = walkLine(region, seed.copy(), directions);
        // walkLine stops at the first ray that finds no hit. Any count below 4 means some diagonal
        // runs inside open 0/128 pixels for its full length.
        if (path.size() != cornerCount) {
            return PointI.defaultInstance;
        }

        // regionSize (the mean step) sets computeCorner's minimum span: for a step of 12 the two
        // intersections must be at least (12+1)·0.7 = 9.1 apart.
        PointI point1 = computeCorner(path, regionSize).copy();
        if (point1.getX() == lineResult) {
            return PointI.defaultInstance;
        }

        // Painting happens only after both checks pass, so a rejected seed leaves the shadow
        // bitmap unchanged for later attempts.
        fillQuad(region, path);
        return point1;
    }

    private static PointI probeEdge(BitMatrix region, double avgRadius, PointI seed, CancellationToken token)
    {
        // The seed is narrowed to short coordinates for findRegion, which grows the region of
        // 0-valued pixels containing it.
        CompositeState boundaryRegion = RegionFinder.boundingShape(RegionFinder.findRegion(region, new ShortPoint((short) seed.getX(), (short) seed.getY()), (byte) 0, token).region);
        if (boundaryRegion == null) {
            return PointI.defaultInstance;
        }

        // accept only blobs of about the expected area that are not too elongated
        double shrinkFactor = 0.5;
        double expandFactor = 2;
        // The window is half to twice the expected value. With an expected area of 400, `flags`
        // must lie between 200 and 800.
        if (boundaryRegion.flags < avgRadius * shrinkFactor || boundaryRegion.flags > avgRadius * expandFactor) {
            return PointI.defaultInstance;
        }

        double boundaryRatio = 1.7;
        // Width and height come from different corner fields of the bounding shape. A zero extent
        // makes one ratio infinite, and that case is rejected.
        double width = boundaryRegion.control.getX() - boundaryRegion.start.getX();
        double height = boundaryRegion.bounds.getY() - boundaryRegion.end.getY();
        // The ratio is tested both ways. A 30×16 blob gives 1.875 > 1.7 and is rejected; 20×16
        // gives 1.25 and passes.
        if (width / height > boundaryRatio || height / width > boundaryRatio) {
            return PointI.defaultInstance;
        }

        return boundaryRegion.getPosition();
    }

    /**
     * Scans the 3×3 block column by column from (-1,-1) and returns the first in-bounds 0 pixel.
     * This can be the seed itself, fifth in the order. If none is found, the seed is returned
     * unchanged.
     */
    private static PointI findFreeNeighbor(BitMatrix region, PointI seed)
    {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                PointI neighbor = seed.copy();
                neighbor.offset(dx, dy);
                if (GridBounds.containsPoint(region, neighbor.copy())) {
                    if (ObjectConverter.toInt(region.getPixel(neighbor.copy()), 6) == 0) {
                        return neighbor;
                    }

                }

            }

        }

        return seed;
    }

    /**
     * Paints the axis-aligned bounding box of the four ray hits. Only 0 pixels change to 128.
     * Boundary 255 pixels stay, so later rays still stop on them, and 128 is not 0, so
     * collectReachable skips the painted cell.
     */
    private static void fillQuad(BitMatrix region, PointList<PointI> path)
    {
        int minX = MathUtil.min(MathUtil.min(path.getItem(0).getX(), path.getItem(1).getX()), MathUtil.min(path.getItem(2).getX(), path.getItem(3).getX()));
        int minY = MathUtil.min(MathUtil.min(path.getItem(0).getY(), path.getItem(1).getY()), MathUtil.min(path.getItem(2).getY(), path.getItem(3).getY()));
        int maxX = MathUtil.max(MathUtil.max(path.getItem(0).getX(), path.getItem(1).getX()), MathUtil.max(path.getItem(2).getX(), path.getItem(3).getX()));
        int maxY = MathUtil.max(MathUtil.max(path.getItem(0).getY(), path.getItem(1).getY()), MathUtil.max(path.getItem(2).getY(), path.getItem(3).getY()));
        int black = 0;
        byte paint = (byte) 128;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                // Corner hits can lie on the bitmap edge, so every box pixel is bounds-checked
                // before it is read.
                if (GridBounds.containsCoords(region, x, y)) {
                    if (ObjectConverter.toInt(region.getPixelAt(x, y), 6) == black) {
                        region.setPixelAt(x, y, (byte) paint);
                    }

                }

            }

        }

    }

    /// Re-traces a candidate whose cells are smaller than 4 pixels.
    ///
    /// The area around the candidate is warped so that its cells become about
    /// 10 pixels wide, thresholded and traced again. The warped image, the
    /// transformed arc and the homography are returned through the
    /// one-element arrays. Returns `null` when the new trace fails.
    public static Candidate refineContour(BitMatrix[] croppedRegion, BitMatrix region, ArcSegment[] fileStartPoint, Candidate contour, PerspectiveWarp.Homography[] warp, CancellationToken token)
    {
        final double minThickness = 4;
        // Contours with a diameter of 4 or more come back as the same object, and none of the
        // output arrays is touched.
        if (contour.getDiameter() >= minThickness) {
            return contour;
        }

        final double widthFactor = 2;
        final double minSize = 10;
        // The centre of the contour's points is the pivot handed to the quad fitting and to
        // adjustQuad.
        PointI rotation = Geometry.computeCenter(contour.getPoints()).getPosition().copy();
        // The fitted quad is pushed out by twice the cell diameter. Example: diameter 2.5 enlarges
        // it by 5 px, so border cells are not clipped by the warp.
        Quad2 virtualQuad = QuadFitter.offsetQuad(QuadFitter.fitQuadFromPoints(contour.getPoints(), fileStartPoint[0], rotation.copy()), contour.getDiameter() * widthFactor);
        final Quad2 innerQuad = adjustQuad(virtualQuad, rotation.copy(), contour.getDiameter());
        // The homography maps the enlarged source quad onto the rescaled quad. It is written to
        // warp[0] before any later step can fail, so callers receive it even when null is
        // returned.
        warp[0] = new PerspectiveWarp.Homography(virtualQuad, innerQuad);
        fileStartPoint[0] = fileStartPoint[0].transform(warp[0]);
        // The warped patch is as large as innerQuad's bounds. adjustQuad shifted that quad to
        // start at (0,0), so the bounds match the output image. The patch is re-binarised because
        // interpolation leaves grey values.
        croppedRegion[0] = BitmapUtils.adaptiveThreshold(PerspectiveWarp.warpRegion(region, virtualQuad.getBounds().toRectangle(), innerQuad.getBounds().getSize().toIntSize()), 0.15f, 20, token);
        // Step lengths are re-measured from the warped old points, since the homography changes
        // the spacing along both directions.
        fileStartPoint[0] = updateRegionSize(fileStartPoint[0], warp[0].transformPointList(contour.getPoints()));
        PointList<PointI> directions = buildCandidates(fileStartPoint[0]);
        // Before tracing, the seed is recentred in the new image with the same four-ray method
        // that pickNeighbor uses.
        PointList<PointI> cornerPoints = walkLine(croppedRegion[0], fileStartPoint[0].frame.copy(), directions);
        if (cornerPoints.size() == 4) {
            // Using 10 as the span parameter requires the two intersections to be at least
            // (10+1)·0.7 = 7.7 px apart. If they are closer, the transformed frame is kept.
            PointI point1 = computeCorner(cornerPoints, minSize).copy();
            if (point1.getX() != -1) {
                point1.copyTo(fileStartPoint[0].frame);
            }

        }

        Candidate modified = buildContour(croppedRegion[0], fileStartPoint[0], token);
        if (modified == null) {
            return null;
        }

        // updateRegionSize changes the arc in place. fileStartPoint[0] therefore ends up holding
        // the step lengths measured on the new trace.
        fileStartPoint[0] = updateRegionSize(fileStartPoint[0], modified.getPoints());
        modified.setDiameter(fileStartPoint[0].averageChord());
        return modified;
    }

    /// Splits the candidate's points into clusters of near neighbours.
    ///
    /// Returns the candidate unchanged when there is a single cluster;
    /// otherwise keeps the points of clusters with at least 10 points and
    /// returns `null` when fewer than 20 points or 4 vertices remain.
    public static Candidate mergeContours(Candidate region, ArcSegment sourceStartPoint)
    {

        // Links are searched up to 2.3 times the larger step. With steps 8 and 10 that is 23 px.
        double splitFactor = Math.abs(2.3);
        // 0.17453292519943295 rad is 10 degrees. A link closer than this to either lattice
        // direction counts as running along an axis.
        final double minAngle = 0.17453292519943295;
        double mergeDistance = MathUtil.maxOf(sourceStartPoint.startRadius, sourceStartPoint.endRadius) * splitFactor;
        NeighborIndex<ContourPoint> index = new NeighborIndex<ContourPoint>();
        for (int i = 0; i < region.getPoints().size(); i++) {
            index.insert(new ContourPoint(region.getPoints().getItem(i).copy()));
        }

        PointList<PointList<ContourPoint>> regions = new PointList<PointList<ContourPoint>>();
        for (int i = 0; i < region.getPoints().size(); i++) {
            // The index drops points as they join a cluster. A point already claimed by an earlier
            // cluster fails this check, so every point ends up in exactly one cluster.
            if (index.containsItem(new ContourPoint(region.getPoints().getItem(i).copy()))) {
                ContourPoint current = new ContourPoint(region.getPoints().getItem(i).copy());
                Deque<ContourPoint> queue = new Deque<ContourPoint>();
                queue.push(current);
                PointList<ContourPoint> newRegion = new PointList<ContourPoint>();
                newRegion.addItem(current);
                regions.addItem(newRegion);
                index.removeItem(current);
                while (queue.size() > 0) {
                    current = queue.pop();
                    List<ContourPoint> nearest = index.findNear(current, mergeDistance);
                    for (int n = 0; n < nearest.size(); n++) {
                        if (nearest.get(n) == current) {
                            continue;
                        }

                        float distance = Geometry.distanceAsFloat(current.getPosition(), nearest.get(n).getPosition());
                        if (distance > mergeDistance) {
                            continue;
                        }

                        // neighbours off both directions are linked only when close
                        double angleStart = Geometry.angleBetween(new Segment(current.getPosition(), nearest.get(n).getPosition()).getAngle(), sourceStartPoint.lowerBound);
                        double angleEnd = Geometry.angleBetween(new Segment(current.getPosition(), nearest.get(n).getPosition()).getAngle(), sourceStartPoint.upperBound);
                        // Off-axis links are capped at the larger step × 1.41 × 1.1, the diagonal
                        // spacing plus 10%. With a step of 10, on-axis links reach 23 px but
                        // off-axis ones only 15.51 px.
                        if (angleStart > minAngle && angleEnd > minAngle && distance > MathUtil.maxOf(sourceStartPoint.startRadius, sourceStartPoint.endRadius) * 1.41 * 1.1) {
                            continue;
                        }

                        // Removing the neighbour before pushing it stops it from being linked a
                        // second time from another point in the same flood.
                        index.removeItem(nearest.get(n));
                        queue.push(nearest.get(n));
                        regions.getItem(regions.size() - 1).addItem(nearest.get(n));
                    }

                }

            }

        }

        // With only one cluster, the original candidate object comes back, polygon and diameter
        // included.
        if (regions.size() == 1) {
            return region;
        }

        // The comparator returns b−a, so clusters are ordered largest first, and the output lists
        // the points of larger clusters first.
        regions.sortBy(new Comparator2()
        {
            public int compareBySize(PointList<ContourPoint> a, PointList<ContourPoint> b)
            {
                return b.size() - a.size();
            }

            @Override
            public int compare(Object a, Object b)
            {
                return compareBySize((PointList) a, (PointList) b);
            }
        });
        PointList<PointI> output = new PointList<PointI>();
        for (int i = 0; i < regions.size(); i++) {
            // Clusters under 10 points are dropped. Several clusters of 10 or more can all survive
            // together.
            if (regions.getItem(i).size() >= 10) {
                for (int j = 0; j < regions.getItem(i).size(); j++) {
                    output.addItem(regions.getItem(i).getItem(j).getPoint().copy());
                }

            }

        }

        if (output.size() < 20) {
            return null;
        }

        Polygon polygon = new Polygon(output);
        // The polygon built from the remaining points must have at least four vertices, or the
        // candidate is rejected.
        if (polygon.getVertices().size() < 4) {
            return null;
        }

        return new Candidate(polygon, output, region.getDiameter());
    }

    /// Re-estimates the arc's two step lengths from the spacing of neighbouring
    /// contour points along its two directions.
    ///
    /// The steps stay unchanged when either direction has no matching pair.
    private static ArcSegment updateRegionSize(ArcSegment arc, PointList<PointI> contour)
    {
        // 0.12566370614359174 rad is 7.2 degrees, the largest angle allowed between a neighbour
        // link and a lattice direction.
        final double tolerance = 0.12566370614359174;
        int lowerCount = 0;
        double lowerSum = 0;
        int upperCount = 0;
        double upperSum = 0;
        double maxDist = MathUtil.maxOf(arc.startRadius, arc.endRadius) * 1.5;
        PointList<CompositeState> nodes = new PointList<CompositeState>();
        for (int i = 0; i < contour.size(); i++) {
            CompositeState node = new CompositeState();
            contour.getItem(i).copyTo(node.origin);
            nodes.addItem(node);
        }

        NeighborIndex<CompositeState> index = new NeighborIndex<CompositeState>(nodes);
        Iterator<CompositeState> iterator = nodes.enumerate();
        while (iterator.hasNext()) {
            CompositeState node = iterator.next();
            // If the search returns the node itself, its distance of 0 fails both lower bounds, so
            // it never adds to the sums.
            List<CompositeState> neighbors = index.findNear(node, maxDist);
            for (CompositeState secondary : neighbors) {
                double dist = Geometry.distance(node.origin, secondary.origin);
                double dir = new Segment(node.origin, secondary.origin).getAngle();
                // A pair counts toward the lower step when its distance falls between 0.66 and 1.5
                // times that step. With startRadius 10 that is 6.6 to 15; accepted distances 9.8
                // and 10.2 give a new step of 10.0.
                if (Geometry.angleBetween(dir, arc.lowerBound) < tolerance && dist > arc.startRadius * 0.66 && dist < arc.startRadius * 1.5f) {
                    lowerSum += dist;
                    lowerCount++;
                }

                if (Geometry.angleBetween(dir, arc.upperBound) < tolerance && dist > arc.endRadius * 0.66 && dist < arc.endRadius * 1.5f) {
                    upperSum += dist;
                    upperCount++;
                }

            }

        }

        // Both directions need at least one match. Otherwise the arc is returned unchanged, with
        // neither step updated alone.
        if (lowerCount == 0 || upperCount == 0) {
            return arc;
        }

        // The arc object is modified and returned, so the caller's reference sees the new steps.
        arc.startRadius = lowerSum / lowerCount;
        arc.endRadius = upperSum / upperCount;
        return arc;
    }

    /**
     * Returns the offset targets around an accepted centre that land on 0 pixels, in the
     * nearest-first order of `offsets`. Out-of-bounds targets are dropped.
     */
    private static PointList<PointI> collectReachable(BitMatrix region, PointI origin, PointList<PointI> offsets, double avgDiameter)
    {
        PointList<PointI> output = new PointList<PointI>();
        for (int i = 0; i < offsets.size(); i++) {
            PointI next = origin.copy();
            next.offsetByPoint(offsets.getItem(i).copy());
            int border = 0;
            if (GridBounds.containsPoint(region, next.copy())) {
                double minDiameter = 7.0;
                // Below a step of 7 px, rounding often lands a target on a boundary or painted
                // pixel. Such a target is moved to the first 0 pixel in its 3×3 block before
                // testing.
                if (avgDiameter < minDiameter && (region.getPixel(next.copy()) & 0xff) != border) {
                    PointI free = findFreeNeighbor(region, next.copy());
                    free.copyTo(next);
                }

                // The nudged target is tested again because findFreeNeighbor returns the unchanged
                // point when no 0 pixel is near.
                if ((region.getPixel(next.copy()) & 0xff) == border) {
                    output.addItem(next.copy());
                }

            }

        }

        return output;
    }

    /**
     * Rescales a quad so cells that are avgDiameter wide become about 10 px wide. Example:
     * diameter 2.5 gives factor 4, so a 40 px side becomes 160 px.
     */
    private static Quad2 adjustQuad(Quad2 sourceQuad, PointI rotation, double avgDiameter)
    {

        double targetThickness = Math.abs(10.0);
        double factor = targetThickness / avgDiameter;
        Quad2 quad = new Quad2(sourceQuad);
        // The two sides meeting at `origin` are scaled along their own directions. The origin
        // corner stays in place until the final shift.
        double length = Geometry.distance(quad.origin.copy(), quad.start.copy()) * factor;
        PointI endpoint = Geometry.roundPoint(Geometry.pointAtAngle(new Segment(quad.origin.copy(), quad.start.copy()).getAngle(), length, PointI.toFloatPoint(quad.origin).duplicate(), PointI.toFloatPoint(rotation).duplicate(), true).duplicate());
        endpoint.copyTo(quad.start);

        length = Geometry.distance(quad.origin.copy(), quad.end.copy()) * factor;
        endpoint = Geometry.roundPoint(Geometry.pointAtAngle(new Segment(quad.origin.copy(), quad.end.copy()).getAngle(), length, PointI.toFloatPoint(quad.origin).duplicate(), PointI.toFloatPoint(rotation).duplicate(), true).duplicate());
        endpoint.copyTo(quad.end);

        Segment segment1 = new Segment(sourceQuad.start.copy(), sourceQuad.control.copy());
        Segment segment2 = new Segment(sourceQuad.end.copy(), sourceQuad.control.copy());
        // The fourth corner is where the line through the new start, parallel to the old
        // start→control edge, meets the line through the new end, parallel to the old end→control
        // edge. This keeps the edge directions.
        LineIntersection control = Geometry.intersect(Geometry.lineThrough(segment1.getAngle(), quad.start.copy()), Geometry.lineThrough(segment2.getAngle(), quad.end.copy()));
        control.getPosition().copyTo(quad.control);

        // Subtracting the smallest x and y moves the quad to non-negative coordinates with its
        // minimum at (0,0). refineContour relies on this to size the warped image.
        int margin = MathUtil.min(MathUtil.min(quad.origin.getX(), quad.start.getX()), MathUtil.min(quad.control.getX(), quad.end.getX()));
        int topMargin = MathUtil.min(MathUtil.min(quad.origin.getY(), quad.start.getY()), MathUtil.min(quad.control.getY(), quad.end.getY()));
        quad.origin.offset(-margin, -topMargin);
        quad.start.offset(-margin, -topMargin);
        quad.control.offset(-margin, -topMargin);
        quad.end.offset(-margin, -topMargin);
        return quad;
    }

    /**
     * Builds the four ray directions (±lower ± upper)/2, which run from a cell centre toward its
     * corners. They are ordered (−,−), (−,+), (+,−), (+,+), so entries 0/3 and 1/2 are opposite
     * corners, as computeCorner expects.
     */
    private static PointList<PointI> buildCandidates(ArcSegment arc)
    {
        double radiusMin1 = 7;
        double radiusMin2 = 7;
        double smallRadius = 1;
        double lowerRadius = arc.startRadius;
        // Steps under 7 px are lengthened by 1, so each ray reaches about half a step and usually
        // passes the cell's border. Example: a step of 5 becomes 6.
        if (lowerRadius < radiusMin1) {
            lowerRadius = lowerRadius + smallRadius;
        }

        PointF lowerDir = Geometry.pointAtAngle(arc.lowerBound, lowerRadius, PointI.toFloatPoint(arc.frame), PointI.toFloatPoint(new PointI(arc.frame.getX(), 0)), true);
        // Subtracting the frame turns the absolute point into a direction vector relative to the
        // cell centre.
        lowerDir.setX(lowerDir.getX() - arc.frame.getX());
        lowerDir.setY(lowerDir.getY() - arc.frame.getY());
        double upperRadius = arc.endRadius;
        if (upperRadius < radiusMin2) {
            upperRadius = upperRadius + smallRadius;
        }

        PointF upperDir = Geometry.pointAtAngle(arc.upperBound, upperRadius, PointI.toFloatPoint(arc.frame), PointI.toFloatPoint(new PointI(arc.frame.getX(), 0)), true);
        upperDir.setX(upperDir.getX() - arc.frame.getX());
        upperDir.setY(upperDir.getY() - arc.frame.getY());
        PointList<PointI> output = new PointList<PointI>();
        for (int dirLower = -1; dirLower <= 1; dirLower++) {
            for (int dirUpper = -1; dirUpper <= 1; dirUpper++) {
                if (dirLower == 0 || dirUpper == 0) {
                    continue;
                }

                // Halving gives half-diagonals, and each component is rounded to whole pixels.
                PointI item = new PointI(ObjectConverter.toInt(MathUtil.round((dirLower * lowerDir.getX() + dirUpper * upperDir.getX()) / 2), 14), ObjectConverter.toInt(MathUtil.round((dirLower * lowerDir.getY() + dirUpper * upperDir.getY()) / 2), 14));
                output.addItem(item);
            }

        }

        return output;
    }

    /**
     * Builds offsets i·lower + j·upper without the small-step lengthening used in buildCandidates,
     * since they point at neighbouring centres and not at borders.
     */
    private static PointList<PointI> buildOffsets(ArcSegment arc)
    {
        PointF lowerDir = Geometry.pointAtAngle(arc.lowerBound, arc.startRadius, PointI.toFloatPoint(arc.frame), PointI.toFloatPoint(new PointI(arc.frame.getX(), 0)), true);
        lowerDir.setX(lowerDir.getX() - arc.frame.getX());
        lowerDir.setY(lowerDir.getY() - arc.frame.getY());
        PointF upperDir = Geometry.pointAtAngle(arc.upperBound, arc.endRadius, PointI.toFloatPoint(arc.frame), PointI.toFloatPoint(new PointI(arc.frame.getX(), 0)), true);
        upperDir.setX(upperDir.getX() - arc.frame.getX());
        upperDir.setY(upperDir.getY() - arc.frame.getY());
        int surroundRadius = 3;
        PointList<Pair<PointI, PointI>> output = new PointList<Pair<PointI, PointI>>();
        int first = -surroundRadius;
        for (int i = first; i <= surroundRadius; i++) {
            int second = -surroundRadius;
            for (int j = second; j <= surroundRadius; j++) {
                if (i == 0 && j == 0) {
                    continue;
                }

                if (MathUtil.abs(i) + MathUtil.abs(j) <= surroundRadius) {
                    PointI vector = new PointI(ObjectConverter.toInt(MathUtil.round(i * lowerDir.getX() + j * upperDir.getX()), 14), ObjectConverter.toInt(MathUtil.round(i * lowerDir.getY() + j * upperDir.getY()), 14));
                    // The sort key (j−i, −i−j) has squared length 2(i²+j²), so sorting by it
                    // orders offsets by lattice distance from the centre.
                    PointI distance = new PointI(0 - i + j, 0 - i - j);
                    Pair<PointI, PointI> pair = new Pair<PointI, PointI>(vector, distance);
                    output.addItem(pair);
                }

            }

        }

        // nearest offsets first, ties broken by y and then x
        output.sortBy(new Comparator2<Pair<PointI, PointI>>()
        {

            @Override
            public int compare(Pair<PointI, PointI> a, Pair<PointI, PointI> b)
            {
                // Example of the full ordering: the four unit offsets all have key length 2. The y
                // and x ties then order them +lower, +upper, −upper, −lower.
                int result = MathUtil.sign(a.second.getX() * a.second.getX() + a.second.getY() * a.second.getY() - b.second.getX() * b.second.getX() - b.second.getY() * b.second.getY());
                if (result != 0) {
                    return result;
                }

                result = a.second.getY() - b.second.getY();
                if (result != 0) {
                    return result;
                }

                return a.second.getX() - b.second.getX();
            }


        });
        PointList<PointI> ordered = new PointList<PointI>(output.size());
        for (int i = 0; i < output.size(); i++) {
            ordered.addItem(output.getItem(i).first.copy());
        }

        return ordered;
    }

    /**
     * Draws a line parallel to each diagonal (0→3 and 1→2) through the hits of the other diagonal
     * and intersects the pairs. When the four hits sit symmetrically about a centre, the two
     * intersections fall one upper step either side of it and their midpoint is that centre.
     * Returns (−1,−1) when lines are parallel or the intersections lie closer than (sector+1)·0.7.
     */
    public static PointI computeCorner(PointList<PointI> points, double sector)
    {
        Segment segment1 = new Segment(points.getItem(0), points.getItem(3));
        Segment segment2 = new Segment(points.getItem(1), points.getItem(2));
        Segment segment3 = Geometry.lineThrough(segment1.getAngle(), points.getItem(2));
        Segment segment4 = Geometry.lineThrough(segment2.getAngle(), points.getItem(0));
        Segment segment5 = Geometry.lineThrough(segment1.getAngle(), points.getItem(1));
        Segment segment6 = Geometry.lineThrough(segment2.getAngle(), points.getItem(3));
        LineIntersection intersection = Geometry.intersect(segment3, segment4);
        if (intersection == null) {
            return new PointI(-1, -1);
        }

        PointF start = intersection.getExactPosition().duplicate();
        intersection = Geometry.intersect(segment5, segment6);
        if (intersection == null) {
            return new PointI(-1, -1);
        }

        PointF end = intersection.getExactPosition().duplicate();
        double diameter = 0.7;
        if (Geometry.distanceBetween(start, end) < (sector + 1) * diameter) {
            return new PointI(-1, -1);
        }

        PointF middle = Geometry.midpoint(start, end);
        return Geometry.roundPoint(middle);
    }

    /**
     * Rasterises a line from `rotation` to rotation+offset for each direction in turn and records
     * the first pixel that is outside the bitmap or equal to 255. The loop stops at the first
     * direction with no such pixel, so the result holds one hit for each leading direction that
     * found one.
     */
    public static PointList<PointI> walkLine(BitMatrix region, PointI rotation, PointList<PointI> points)
    {
        PointList<PointI> lone = new PointList<PointI>();
        for (int i = 0; i < points.size(); i++) {
            PointI curr = rotation.copy();
            curr.offsetByPoint(points.getItem(i).copy());
            PointList<PointI> line = LineRasterizer.rasterize(rotation.copy(), curr.copy());
            for (int j = 0; j < line.size(); j++) {
                if (!GridBounds.containsPoint(region, line.getItem(j).copy()) || (region.getPixel(line.getItem(j).copy()) & 0xff) == 255) {
                    lone.addItem(line.getItem(j).copy());
                    break;
                }

            }

            // A missing hit ends the walk at once, so the result is a prefix of the directions.
            // Callers check for exactly four hits.
            if (lone.size() != i + 1) {
                break;
            }

        }

        return lone;
    }

    /**
     * Wraps a contour point for the NeighborIndex, with equality by coordinates, so containsItem
     * and removeItem in mergeContours find a point through a freshly built wrapper.
     */
    private static class ContourPoint implements Indexable
    {
        private PointI point = new PointI();

        public PointI getPoint()
        {
            // Both getter and setter copy the point, so callers can never change a wrapper's
            // coordinates in place while it sits in the index.
            return point.copy();
        }

        public void setPoint(PointI value)
        {
            point = value.copy();
        }


        @Override
        public PointI getPosition()
        {
            return getPoint();
        }

        @Override
        public boolean equals(Object other)
        {
            ContourPoint another = ObjectConverter.coerce(other, ContourPoint.class);
            if (other == null) {
                return false;
            }

            // Equality rests only on the two coordinate pairs, and hashCode derives from the same
            // point, so equal wrappers hash alike.
            return PointI.equalPoints(this.getPoint(), another.getPoint());
        }

        @Override
        public int hashCode()
        {
            final int multiplier = -1396796455;
            return multiplier + this.getPoint().hashCode();
        }

        public ContourPoint(PointI point)
        {
            setPoint(point.copy());
        }


    }


}
