/*
 * Refines a four-point shape (top, center and two bottom corners) that rests on a left and a right
 * route, each holding an edge and its intersection points. snapEdges refits each route to its best
 * chord and rederives the center and bottom corners. computeThresholds measures two spans on the
 * image and stores them in thresholdA and thresholdB, with -1 meaning the pair was rejected.
 * measureRanges and refineQuadWith read those fields to size their tolerances, so thresholds
 * should be computed first. Most methods mutate the given quad and return it, while refineQuadWith
 * works on a copy and returns null when nothing moved.
 */
package com.belvovio.metadata.internal.imaging.core.recognition.internal.matching;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.geometry.warp.Route;
import com.belvovio.metadata.internal.geometry.warp.RouteSegment;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.raster.BitMatrix;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Watch {

    /**
     * Mutates quad.top in place and returns the same instance; a null quad passes through as null.
     */
    public static Quad snapApex(Quad quad) {
        if (quad == null) {
            return null;
        }

        PointF apex = computeApex(quad);
        apex.copyTo(quad.top);

        return quad;
    }

    /**
     * Has no null check, unlike its siblings, so a null quad throws. The routes are replaced
     * before updateCorners runs, so the corners are rederived from the simplified edges.
     */
    public static Quad snapEdges(Quad quad) {
        // leftRoute:
        quad.leftRoute = simplifyRoute(quad.leftRoute);

        // rightRoute:
        quad.rightRoute = simplifyRoute(quad.rightRoute);

        updateCorners(quad);

        return quad;
    }

    public static Quad measureThresholds(Quad quad, BitMatrix workingImage) {
        if (quad == null) {
            return null;
        }

        // Runs the full span measurement with a 0.14 linearity threshold, scanning for a start row
        // and looking at most 30 points along the scan line.
        computeThresholds(quad, workingImage, 0.14, true, 30);

        return quad;
    }

    public static void computeThresholds(Quad quad, BitMatrix workingImage, double linearityThreshold, boolean quadScanning, int quadScanningStep) {
        // The spans are rejected when one exceeds the other by more than this factor.
        double maxWidthRatio = 1.7;

        // maxLevel:
        byte maxLevel = RoutePlanner.computeMaxLevel(new List[]{quad.leftRoute.intersections, quad.rightRoute.intersections}, workingImage);

        // thresholdA:
        double thresholdATmp = Watch.measureSpan(workingImage, new Quadrilateral(quad.bottomLeft.copy(), quad.top.copy(), quad.bottomRight.copy(), quad.center.copy()), maxLevel, linearityThreshold, quadScanning, quadScanningStep);

        // thresholdB:
        double thresholdBTmp = Watch.measureSpan(workingImage, new Quadrilateral(quad.center.copy(), quad.bottomLeft.copy(), quad.top.copy(), quad.bottomRight.copy()), maxLevel, linearityThreshold, quadScanning, quadScanningStep);

        // both spans are discarded when they differ too much
        if (thresholdBTmp / thresholdATmp > maxWidthRatio || thresholdATmp / thresholdBTmp > maxWidthRatio) {
            // For example, A=10 and B=18 gives 1.8 > 1.7, so both become -1; with B=16 (1.6) both
            // are kept. measureSpan's own -1 also passes through here.
            thresholdBTmp = thresholdATmp = -1;
        }

        quad.thresholdA = thresholdATmp;
        quad.thresholdB = thresholdBTmp;
    }

    public static Quad measureDefault(Quad quad, BitMatrix workingImage) {
        if (quad == null) {
            return null;
        }

        // The defaults give gap tolerances between 2 and 10 raster steps and between 1 and 3
        // consecutive gap points.
        return Watch.measureRanges(quad, workingImage, 4, 10, 0.5, 3);
    }

    public static Quad measureRanges(Quad quad, BitMatrix workingImage, double gapRatioThreshold, double gapRatioMax, double gapRatioThresholdHeight, int gapRatioMaxHeight) {
        if (quad == null) {
            return null;
        }

        // A value of -1 means the spans were rejected, so 3 is used instead; measured spans below
        // 1 are raised to 1.
        double leftHeightRatio = quad.thresholdA == -1 ? 3 : MathUtil.max(1.0, quad.thresholdA);
        double leftWidthRatio = quad.thresholdB == -1 ? 3 : MathUtil.max(1.0, quad.thresholdB);

        // left:
        byte workingImageMaxLevel = RoutePlanner.computeMaxLevel(new List[]{quad.leftRoute.intersections}, workingImage);
        // The left side sizes its gaps from the B span but passes the A span to traceSegment as
        // its probe factor, and the right side does the reverse. With the default 3 and factors 4
        // and 0.5: ceil(12)=12 is clamped to 10, and ceil(1.5)=2 stays within 1..3.
        double gapRatio = MathUtil.min(MathUtil.max(2, ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling(leftWidthRatio * gapRatioThreshold)), 14)), gapRatioMax);
        int gapCount = MathUtil.min(MathUtil.max(1, ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling(leftWidthRatio * gapRatioThresholdHeight)), 14)), gapRatioMaxHeight);

        // Walks outward past bottomLeft along the center-to-bottomLeft line and moves the corner
        // to the last point that still had enough pixels.
        LineIntersection intersection = traceSegment(new EdgePair(quad.center, quad.bottomLeft), workingImage, workingImageMaxLevel, quad.top.copy(), leftHeightRatio, gapRatio, gapCount);
        if (null != intersection) {
            intersection.getPointF().copyTo(quad.bottomLeft);
        }

        // right:

        workingImageMaxLevel = RoutePlanner.computeMaxLevel(new List[]{quad.rightRoute.intersections}, workingImage);
        gapRatio = MathUtil.min(MathUtil.max(2, ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling(leftHeightRatio * gapRatioThreshold)), 14)), gapRatioMax);
        gapCount = MathUtil.min(MathUtil.max(1, ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling(leftHeightRatio * gapRatioThresholdHeight)), 14)), gapRatioMaxHeight);

        intersection = traceSegment(new EdgePair(quad.center.copy(), quad.bottomRight.copy()), workingImage, workingImageMaxLevel, quad.top.copy(), leftWidthRatio, gapRatio, gapCount);
        if (null != intersection) {
            intersection.getPointF().copyTo(quad.bottomRight);
        }

        return quad;
    }

    public static Quad refineQuad(Quad quad, SpatialIndex<Endpoint> endpoints, boolean extended) {
        if (extended) {
            // The extended mode widens the search radius factor (3.5 instead of 3) and doubles the
            // allowed sideways offset factor (0.8 instead of 0.4). The angle limit, minimal length
            // and minimal gain stay the same.
            return refineQuadWith(quad, endpoints, 3.5, .8, Math.PI / 8, 3, 2);
        }

        return refineQuadWith(quad, endpoints, 3, .4, Math.PI / 8, 3, 2);
    }

    public static Quad refineQuadWith(Quad quad, SpatialIndex<Endpoint> endpoints, double searchRadiusFactor, double angleFactor, double eps, double minimalDistanceFactor, double maxDistanceFactor) {
        // The routes and corners are changed on this copy, and the input quad is used only for the
        // final comparison.
        Quad result = new Quad(quad);

        // These are the fallback limits when both spans are -1. They also cap the scaled values:
        // the radius stays within 15..20 and the offset within 1..15.
        double searchRadiusMax = 20;
        double searchRadiusMaxHeight = 15;

        double searchRadius = searchRadiusMax;
        double radiusMaxHeight = searchRadiusMaxHeight;

        // The max is -1 only when neither span was measured.
        double widthHeightRatio = MathUtil.max(result.thresholdA, result.thresholdB);
        if (widthHeightRatio != -1) {
            // For example, a span of 5 gives radius ceil(15)=15 and offset ceil(2)=2 in the normal
            // mode, and ceil(17.5)=18 and 4 in the extended mode.
            searchRadius = MathUtil.min(MathUtil.max(15, ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling(widthHeightRatio * searchRadiusFactor)), 14)), searchRadiusMax);
            radiusMaxHeight = MathUtil.min(MathUtil.max(1, ObjectConverter.toInt(Double.valueOf(MathUtil.ceiling(widthHeightRatio * angleFactor)), 14)), searchRadiusMaxHeight);
        }

        result.leftRoute = Watch.extendRoute(result.leftRoute, result.bottomLeft.copy(), result.center.copy(), endpoints, searchRadius, radiusMaxHeight, eps, minimalDistanceFactor, maxDistanceFactor);
        result.rightRoute = Watch.extendRoute(result.rightRoute, result.bottomRight.copy(), result.center.copy(), endpoints, searchRadius, radiusMaxHeight, eps, minimalDistanceFactor, maxDistanceFactor);

        updateCorners(result);

        // A null result means extension left all three lower points where they were, so callers
        // can tell "no change" from a refined quad.
        if (PointF.areEqual(result.bottomLeft, quad.bottomLeft) && PointF.areEqual(result.center, quad.center) && PointF.areEqual(result.bottomRight, quad.bottomRight)) {
            return null;
        }

        return result;
    }

    protected static PointF computeApex(Quad quad) {
        // The result starts from a copy of EMPTY and always receives either the crossing or the
        // current top.
        PointF result = PointF.EMPTY.copy();

        Segment toApex = new Segment(quad.center.copy(), quad.bottomLeft.copy());

        // right angle
        LineIntersection tmp = Geometry.intersect(
                Geometry.intersect(new Segment(quad.center.copy(), quad.bottomRight.copy()).perpendicular(),
                        quad.bottomLeft.copy()),
                Geometry.intersect(toApex.perpendicular(), quad.bottomRight.copy()));
        // fallback to previous
        if (null == tmp) {
            // Keeping the existing top here means snapApex leaves top unchanged when no crossing
            // is found.
            quad.top.copyTo(result);
        }

        else {
            tmp.getPointF().copyTo(result);
        }

        return result;
    }

    /**
     * Extends the route with segments found around its end that continue it.
     */
    protected static Route extendRoute(Route des, PointF endpoint,
            PointF centerPoint, SpatialIndex<Endpoint> endpoints,
            double searchRadius, double radiusMaxHeight, double eps,
            double minimalDistanceFactor, double maxDistanceFactor) {

        // Starting from des means that when no segment is accepted, the same route object is
        // returned unchanged.
        Route result = des;
        // Accepted segments are keyed by the segments themselves. This lets the loop detect a
        // repeated pick and supplies the refit input afterwards.
        IntKeyMap newSegments = new IntKeyMap<>();

        // Greedy growth: each pass takes the two end points of the current edge, filters nearby
        // segments and attaches the best one. The loop exits through one of the break statements.
        while (true) {

            PointF currentEndpoint = RoutePlanner.closerEndpoint(centerPoint.copy(), result.edge).copy();
            PointF idealEndpoint = RoutePlanner.nearestEndpoint(centerPoint.copy(), result.edge).copy();

            // This gives the current growth direction, ending at the end point the route is grown
            // from.
            Segment currentSegmentDirection = new Segment(idealEndpoint.copy(),
                    currentEndpoint.copy());

            // The query uses one extra unit of radius, and the exact distance check below trims
            // the result back to searchRadius.
            List<RouteSegment> segments = Endpoint.uniqueEdges(endpoints.query(Geometry.toPointI(currentEndpoint.copy()).copy(), searchRadius + 1));

            List<RouteSegment> tmpSegments = new ArrayList<RouteSegment>();

            for (int i = 0; i < segments.size(); i++) {

                RouteSegment current = segments.get(i);

                // skip short segments
                if (Geometry.distance(current.endpoint.origin, current.endpoint.point) + 1 < minimalDistanceFactor) {
                    // With the minimal factor 3 that refineQuad passes, segments shorter than 2
                    // units are dropped.
                    continue;
                }

                // filter by distance from current endpoint:

                PointI tmp = RoutePlanner.nearestEndpoint(Geometry.toPointI(currentEndpoint), current.endpoint).copy();
                if (searchRadius < Geometry.pointDistance(currentEndpoint, Geometry.toPointF(tmp))) {
                    continue;
                }

                // filter by distance from the current direction:

                List<PointI> tmpPoints = new ArrayList<PointI>();
                tmpPoints.add(current.endpoint.origin.copy());
                tmpPoints.add(current.endpoint.point.copy());

                // Both end points of the candidate are measured against the growth direction, and
                // radiusMaxHeight bounds how far sideways a segment may sit.
                double tmpDistance = Geometry.pathDistance(tmpPoints, currentSegmentDirection);

                if (radiusMaxHeight < tmpDistance) {
                    continue;
                }

                // by angle:

                PointI endPointI = RoutePlanner.closerEndpoint(Geometry.toPointI(currentEndpoint), current.endpoint).copy();

                // A reference point this far along the growth direction sets the angle that the
                // candidate is compared against.
                double projectionDistance = 50;

                PointF hypotenuseEdgePointF = Geometry.projectPoint(currentSegmentDirection, projectionDistance, Geometry.toPointF(tmp), centerPoint.copy(), false).copy();
                // With eps = π/8, any segment turning more than 22.5 degrees away from that
                // reference is rejected.
                if (eps < Geometry.angleAt(tmp.copy(), endPointI.copy(), Geometry.toPointI(hypotenuseEdgePointF))) {
                    continue;
                }

                tmpSegments.add(current);
            }

            if (tmpSegments.size() > 0) {
                // select by length and by distance from the center point
                RouteSegment bestPossibleSegment;
                bestPossibleSegment = tmpSegments.get(0);

                // The metric favours long segments whose center-side end lies far from the center.
                // Ties keep the earlier segment, and the first segment is the default.
                double bestMetric = 0;
                for (int i = 0; i < tmpSegments.size(); i++) {
                    RouteSegment segment = tmpSegments.get(i);
                    PointI tmpPointRS = RoutePlanner.closerEndpoint(Geometry.toPointI(centerPoint), segment.endpoint);

                    double metric = Geometry.distance(segment.endpoint.origin, segment.endpoint.point) + Geometry.pointDistance(centerPoint, Geometry.toPointF(tmpPointRS));

                    if (bestMetric < metric) {
                        bestPossibleSegment = segment;
                        bestMetric = metric;
                    }
                }

                // A segment already taken ends the growth, so the same segment is never attached
                // twice.
                if (newSegments.contains(bestPossibleSegment)) {
                    break;
                }

                PointI tmp = RoutePlanner.closerEndpoint(Geometry.toPointI(centerPoint), bestPossibleSegment.endpoint).copy();
                // The candidate must push the route at least maxDistanceFactor farther from the
                // center. For example, a current end 40 from the center and a candidate end 41
                // from it gives 1 < 2, which stops the growth.
                if (Geometry.distance(Geometry.toPointI(centerPoint), tmp) - Geometry.pointDistance(centerPoint, currentEndpoint) < maxDistanceFactor) {
                    break;
                }

                newSegments.put(bestPossibleSegment, bestPossibleSegment);

                // The merged route becomes the base for the next pass, so its edge end points move
                // outward each round.
                result = RoutePlanner.connectRoutes(result, new Route(bestPossibleSegment), true);
            } else {
                break;
            }
        }

        List<RouteSegment> allSegments = new ArrayList<RouteSegment>();

        Iterator iterator = newSegments.values().iterator();
        while (iterator.hasNext()) {
            allSegments.add((RouteSegment) iterator.next());
        }

        if (allSegments.size() > 0) {
            // The refit sees the original route, the grown route, the anchor corner and the
            // center, and only runs when at least one segment was added.
            result = RoutePlanner.refitRoute(allSegments, des, result, endpoint.copy(), centerPoint.copy());
        }

        return result;
    }

    /**
     * Returns the last "good" raster point past the edge end. The walk stops once gapRatioMax gap
     * points occur in a row, and good points in between reset the count.
     */
    protected static LineIntersection traceSegment(EdgePair initialLineSegment, BitMatrix workingImage, byte maxLevel, PointF topCenterPoint, double gapRatioFactor, double gapRatioThreshold, int gapRatioMax) {

        Segment initialSegment = new Segment(initialLineSegment.start.copy(), initialLineSegment.end.copy());

        // The scan line runs from end away from start, roughly gapRatioThreshold + 1 units long.
        PointF projectionPointTmp = Geometry.projectPoint(initialSegment, gapRatioThreshold + 1, initialLineSegment.end.copy(), initialLineSegment.start.copy(), false).copy();
        List<PointI> paths = LineRasterizer.rasterize(Geometry.toPointI(initialLineSegment.end.copy()).copy(), Geometry.toPointI(projectionPointTmp.copy()).copy());

        // The probe length is the factor minus one, clamped to 1..4; for example, a factor of 3
        // gives 2.
        double metricFactor = MathUtil.max(1.0, MathUtil.min(4.0, gapRatioFactor - 1.0));

        // The rasterized path must be non-empty. Its first point, the edge end, is returned when
        // no point qualifies.
        PointI result = paths.get(0).copy();

        // gap point detection:

        int gapPoints = 0;

        for (int i = 0; i < paths.size(); i++) {
            PointI current = paths.get(i).copy();
            // The probe runs across the edge direction at each scan point, and topCenterPoint is
            // passed as the side reference.
            PointF perpendicularPoint = Geometry.projectPoint(Geometry.extend(initialSegment.perpendicular(), current.copy()), metricFactor, Geometry.toPointF(current.copy()).copy(), topCenterPoint.copy(),
                    true).copy();

            Pair<Integer, Integer> tmp = RoutePlanner.countPixelsWithFlag(current.copy(), Geometry.toPointI(perpendicularPoint.copy()).copy(), workingImage, (byte) -1, maxLevel);
            int keySum = tmp.first.intValue() + tmp.second.intValue();
            // A point is good when the first count is at least 30% of the sum and either the sum
            // exceeds 3 or the second count is below 2. For example, 2/5 = 0.4 is good, and 1/4 =
            // 0.25 is a gap. An empty probe gives 0/0 = NaN, which is not below 0.3, so it counts
            // as good.
            if (!((double) tmp.first.intValue() / keySum < 0.3) && (keySum > 3 || 2 > tmp.second.intValue())) { // good point
                gapPoints = 0;
                current.copyTo(result);
            }

            else { // gap point
                // With gapRatioMax = 2, two consecutive gap points stop the walk.
                if (gapRatioMax <= ++gapPoints) {
                    break;
                }
            }
        }

        LineIntersection finalResult = new LineIntersection(result.copy());

        return finalResult;
    }

    /**
     * Returns the raster distance along first→fourth covered by rows whose chords to the
     * second→third side stay mostly of the first kind. Returns -1 when only the last row remains.
     */
    protected static double measureSpan(BitMatrix workingImage, Quadrilateral quad, byte maxLevel, double linearityThreshold, boolean quadScanning, int quadScanningStep) {

        int startRow = 0;
        int row = 0;
        Segment seg1 = new Segment(quad.first.copy(), quad.second.copy());
        Segment seg2 = new Segment(quad.second.copy(), quad.third.copy());

        // The scan points must be non-empty, since the final distance reads them by index.
        List<PointI> tmp = LineRasterizer.rasterize(Geometry.toPointI(quad.first.copy()).copy(), Geometry.toPointI(quad.fourth.copy()).copy());

        // Only the first quadScanningStep points are examined; for example, 30 by default.
        if (quadScanningStep < tmp.size()) {
            tmp = tmp.subList(0, quadScanningStep);
        }
        // Without quad scanning the span starts at point 0.
        if (quadScanning) {
            // find the first row of the span
            while (row < tmp.size()) {
                PointI currentY = tmp.get(row);
                currentY = currentY.copy();
                // Each row's chord runs from its scan point, perpendicular to seg1, until it meets
                // seg2. Rows whose chord has no crossing are skipped.
                LineIntersection intersectionPoint = Geometry.intersect(Geometry.intersect(seg1.perpendicular(), currentY), seg2);

                if (null != intersectionPoint) {
                    Pair<Integer, Integer> maxLevelPixels = RoutePlanner.countPixelsWithFlag(currentY.copy(), intersectionPoint.getPoint().copy(), workingImage, (byte) -1, maxLevel);

                    double tmpRatio = maxLevelPixels.first.intValue() / (double) (maxLevelPixels.first.intValue() + maxLevelPixels.second.intValue());

                    // The start row follows every row with a crossing, so if no row qualifies it
                    // ends on the last such row.
                    startRow = row;
                    // A row qualifies once the first count reaches 95% or the second count is
                    // below 3.
                    if (0.95 <= tmpRatio || maxLevelPixels.second.intValue() < 3) {
                        break;
                    }
                }

                row++;
            }
        }

        // find the last row of the span
        int endRow = startRow;
        row = startRow;

        // The end scan stops at the first row whose second-count share reaches linearityThreshold.
        // Rows without a crossing neither stop nor extend the span.
        while (row + 1 < tmp.size()) {
            PointI currentY = tmp.get(++row);
            currentY = currentY.copy();
            LineIntersection intersectionPoint = Geometry.intersect(Geometry.intersect(seg1.perpendicular(), currentY.copy()), seg2);

            if (null == intersectionPoint) {
                continue;
            }

            Pair<Integer, Integer> maxLevelPixels = RoutePlanner.countPixelsWithFlag(currentY.copy(), intersectionPoint.getPoint().copy(), workingImage, (byte) -1, maxLevel);

            double tmpRatio = maxLevelPixels.second.intValue() / (double) (maxLevelPixels.first.intValue() + maxLevelPixels.second.intValue());

            if (linearityThreshold <= tmpRatio) {
                break;
            }

            endRow = row;
        }

        // Both indices on the final point means nothing past the start was usable, so the span is
        // rejected.
        if (startRow == tmp.size() - 1 && endRow == tmp.size() - 1) {
            return -1;
        }

        double result;

        // When the span reaches the last point, 1 is added for that point. Otherwise the distance
        // runs to the first row beyond it; for example, rows 3..10 of 30 measure from point 3 to
        // point 11.
        if (tmp.size() - 1 <= endRow) {
            result = Geometry.distance(tmp.get(startRow), tmp.get(endRow)) + 1;
        } else {
            result = Geometry.distance(tmp.get(startRow), tmp.get(endRow + 1));
        }

        return result;
    }

    protected static void updateCorners(Quad quad) {
        // The center is updated first, with its old value passed to blendPoint, because the corner
        // choice below depends on the new center.
        Geometry.blendPoint(quad.leftRoute.edge.start,
                quad.leftRoute.edge.end, quad.rightRoute.edge.start,
                quad.rightRoute.edge.end, quad.center).copyTo(quad.center);

        // Each bottom corner becomes the end point of its route's edge that closerEndpoint picks
        // relative to the new center.
        RoutePlanner.closerEndpoint(quad.center, quad.leftRoute.edge).copyTo(quad.bottomLeft);
        RoutePlanner.closerEndpoint(quad.center, quad.rightRoute.edge).copyTo(quad.bottomRight);
    }

    protected static Route simplifyRoute(Route road) {
        // candidateEdges always includes the full first-to-last edge, so the list here has at
        // least one entry. That call also needs at least one intersection.
        List<EdgePair> segments = candidateEdges(road);

        if (segments.size() <= 0) {
            return new Route(road);
        }

        List<PointI> candidate = new ArrayList<PointI>(road.intersections.size());
        for (int i = 0; i < road.intersections.size(); i++) {

            candidate.add(road.intersections.get(i).getPoint().copy());
        }

        // The candidate with the smallest nearestDistance to the intersection points wins. Ties
        // keep the earlier candidate, so the full edge is preferred.
        double minAggregatedDistance = Integer.MAX_VALUE;
        EdgePair result = segments.get(0);
        EdgePair temp = null;
        for (int i = 0; i < segments.size(); i++) {

            temp = segments.get(i);

            // min dist:
            double d = Geometry.nearestDistance(candidate, new Segment(temp.start, temp.end));
            if (d < minAggregatedDistance) {
                minAggregatedDistance = d;
                result = temp;
            }
        }

        // The chosen chord is refit against the route's intersections before a new route is built
        // around it.
        result = RoutePlanner.makeSegment(result, road.intersections);

        // The intersections go into a new list, so the returned route does not share its list with
        // road.
        return new Route(result, new ArrayList<LineIntersection>(road.intersections));
    }

    /**
     * Builds chords between intersection points trimmed inward by increasing amounts. Trimming
     * happens only when the points stray from the full chord and there are at least 8 of them.
     */
    protected static List<EdgePair> candidateEdges(Route road) {
        List<EdgePair> result = new ArrayList<EdgePair>();

        EdgePair roadFullEdge = new EdgePair(road.intersections.get(0).getPointF().copy(),
                road.intersections.get(road.intersections.size() - 1).getPointF().copy());

        result.add(roadFullEdge);

        Segment segment = new Segment(roadFullEdge.start.copy(), roadFullEdge.end.copy());
        List<PointF> pointFs = new ArrayList<PointF>();
        for (int i = 0; i < road.intersections.size(); i++) {
            pointFs.add(road.intersections.get(i).getPointF().copy());
        }
        // The largest value below 0.5 means the points already follow the full chord, so no
        // trimmed chords are added.
        List<Double> tmp = Geometry.projections(pointFs, segment);

        double maxProjection = 0;
        for (int i = 0; i < tmp.size(); i++) {
            if (maxProjection < tmp.get(i).doubleValue()) {
                maxProjection = tmp.get(i).doubleValue();
            }
        }

        if (maxProjection < .5d) {
            return result;
        }

        // From 12 points upward, the chords trimmed by 2 and by 4 come first.
        if (road.intersections.size() >= 3 * 4) {
            result.add(new EdgePair(road.intersections.get(2).getPointF().copy(), road.intersections
                    .get(road.intersections.size() - 3).getPointF().copy()));

            result.add(new EdgePair(road.intersections.get(4).getPointF().copy(), road.intersections
                    .get(road.intersections.size() - 5).getPointF().copy()));

            // The step is a tenth of the count, at least 2. For example, 30 points give step 3 and
            // chords 3–26, 6–23, 9–20 and 12–17.
            int stepSize = ObjectConverter.toInt(MathUtil.round(road.intersections.size() / 10.0), 14);
            if (stepSize < 2) {
                stepSize = 2;
            }

            for (int i = 1; i < 4 + 1; i++) {
                int index1 = stepSize * i;
                int index2 = road.intersections.size() - stepSize * i - 1;

                // Chords spanning fewer than 5 indices end the list. For example, 12 points with
                // step 2 give 2–9, but 4–7 stops it, so 2–9 appears twice.
                if (index2 - index1 < 5) {
                    return result;
                }

                EdgePair tmpEdge = new EdgePair(road.intersections.get(index1).getPointF().copy(), road.intersections.get(index2)
                        .getPointF().copy());

                result.add(tmpEdge);
            }
        } else if (road.intersections.size() >= 8) {
            result.add(new EdgePair(road.intersections.get(2).getPointF().copy(), road.intersections
                    .get(road.intersections.size() - 3).getPointF().copy()));

        }

        return result;
    }
}
