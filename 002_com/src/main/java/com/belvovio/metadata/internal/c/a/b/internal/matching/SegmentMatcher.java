/*
 * Estimates module counts and unit sizes along two sides of a quadrilateral found in a bit matrix,
 * refines its first corner and its spans, and classifies which alternating cell layout the area
 * near that corner matches. Every public method except hasQualifyingRun, which takes th as given,
 * first derives a binarization threshold from the segments of both sides via
 * RoutePlanner.computeThreshold. From there, pixel lines are sampled between points near the
 * corners and each line is split into runs wrapped as ScoreStats candidates. Candidates are then
 * filtered by expected unit size and consistency, and the lowest-cost one is kept. adjustSegments
 * and applyCorrection change the Quad passed in place, while the other entry points only read it.
 * All methods are static and share no state.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.imaging.recognition.engine.internal.bitmaps.BitMatrix;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.bitmaps.CellGrid;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.conversion.Converter;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.geometry.ModuleContext;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.graphics.Size;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.results.GridSize;
import com.belvovio.metadata.internal.grid.ColorMetric;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.tuples.Pair;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.tuples.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentMatcher {

    /**
     * Shortcut that turns on the extra offset-merged run variant for every sampled line and uses
     * mode 0, under which trimByParity leaves every run list as it is.
     */
    public static GridSize align(Quad quad, BitMatrix matrix) {
        return computeAlignment(quad, matrix, true, 0);
    }

    /**
     * Returns a GridSize whose first two values are the unit sizes and last two the module counts
     * for the two directions. Both searches share one threshold, and mode is handed down to
     * trimByParity to decide which trailing run is dropped from each sampled line.
     */
    public static GridSize computeAlignment(Quad quad, BitMatrix matrix, boolean useBlacklist, int mode) {
        byte threshold = RoutePlanner.computeThreshold(new List[]{quad.sideOne.segments, quad.sideTwo.segments}, matrix);
        double correctionFactorUnitX = 1.0;
        double correctionFactorUnitY = 1.0;
        // The corners are reordered so this search and the next sample lines crossing different
        // sides, and spanX and spanY trade places so each search filters against the span of its
        // own direction.
        Pair<Integer, Double> pair = findBestCandidate(new Quadrilateral(quad.second.copy(), quad.first.copy(), quad.third.copy(), quad.fourth.copy()),
                matrix, threshold, quad.spanX, quad.spanY, useBlacklist, mode);
        Pair<Integer, Double> pair2 = findBestCandidate(new Quadrilateral(quad.third.copy(), quad.first.copy(), quad.second.copy(), quad.fourth.copy()),
                matrix, threshold, quad.spanY, quad.spanX, useBlacklist, mode);
        // Fallback when no candidate passes filterStrong: the count becomes the rounded distance
        // from fourth to third over spanX, and the unit size stays spanX itself.
        if (null == pair) {
            pair = estimateCount(quad.fourth.copy(), quad.third.copy(), quad.spanX);
        }
        if (null == pair2) {
            pair2 = estimateCount(quad.fourth.copy(), quad.second.copy(), quad.spanY);
        }
        return new GridSize(pair.second, pair2.second, pair.first, pair2.first);
    }

    /**
     * Moves quad.first to where two lines fitted along the module runs cross, and returns the same
     * object. A missing segment or a missing intersection returns quad untouched, so the result
     * alone does not show whether the corner moved; only a null quad yields null.
     */
    public static Quad adjustSegments(Quad quad, BitMatrix matrix, boolean useBlacklist) {
        if (quad == null) {
            return null;
        }
        byte threshold = RoutePlanner.computeThreshold(new List[]{quad.sideOne.segments, quad.sideTwo.segments}, matrix);
        double correctionFactorUnitX = 1.0;
        double correctionFactorUnitY = 1.0;
        EdgePair edge1 = new EdgePair(quad.second.copy(), quad.fourth.copy());
        EdgePair edge2 = new EdgePair(quad.third.copy(), quad.fourth.copy());
        // segment1 uses the second-to-fourth edge as boundary and 95 percent of the
        // fourth-to-third distance as its reach; segment2 swaps the roles of second and third and
        // of the two spans.
        Segment segment1 = findBestSegment(edge1, edge2, new EdgePair(quad.fourth.copy(), quad.third.copy()), matrix, threshold, quad.spanX, quad.spanY, useBlacklist);
        if (null == segment1) {
            return quad;
        }
        Segment segment2 = findBestSegment(edge2, edge1, new EdgePair(quad.fourth.copy(), quad.second.copy()), matrix, threshold, quad.spanY, quad.spanX, useBlacklist);
        if (null == segment2) {
            return quad;
        }
        LineIntersection intersection = Geometry.intersect(segment1, segment2);
        if (null == intersection) {
            return quad;
        }
        // The intersection is copied into the existing quad.first rather than replacing that
        // object.
        intersection.point().copyTo(quad.first);
        return quad;
    }

    /**
     * Replaces spanX and spanY on the passed quad with the measured unit distances. When
     * estimateCorrection rejects them, it returns null and leaves the quad unchanged; unlike
     * adjustSegments, failure is reported as null here.
     */
    public static Quad applyCorrection(Quad quad, BitMatrix matrix, boolean useBlacklist) {
        if (quad == null) {
            return null;
        }
        Pair<Double, Double> correction = estimateCorrection(quad, matrix, useBlacklist);
        if (correction == null) {
            return null;
        }
        quad.spanX = correction.first;
        quad.spanY = correction.second;
        return quad;
    }

    /**
     * Measures the unit distance in both directions with findBestDistance, where 0.5 and 6.0
     * become the scale and span multiplier of scaledLength, so each search reaches at most half
     * the side or six times spanX. Both values must be at least 0.9, which also rejects the -1
     * failure result, and neither may exceed 1.7 times the other. Example: 3.0 and 4.0 give ratio
     * 1.33 and pass; 2.0 and 4.0 give 2.0 and yield null.
     */
    public static Pair<Double, Double> estimateCorrection(Quad quad, BitMatrix matrix, boolean useBlacklist) {
        double correctionFactorUnitX = 0.5;
        double correctionFactorUnitY = 6.0;
        double min = 0.9;
        double max = 1.7;
        boolean ok2 = true;
        byte th = RoutePlanner.computeThreshold(new List[]{quad.sideOne.segments, quad.sideTwo.segments}, matrix);
        double result = findBestDistance(new EdgePair(quad.second.copy(), quad.fourth.copy()), new EdgePair(quad.fourth.copy(), quad.third.copy()), matrix, th, quad.spanX, quad.spanY, useBlacklist, ok2, correctionFactorUnitX, correctionFactorUnitY, quad.spanX);
        double rightDistance = findBestDistance(new EdgePair(quad.third.copy(), quad.fourth.copy()), new EdgePair(quad.fourth.copy(), quad.second.copy()), matrix, th, quad.spanX, quad.spanY, useBlacklist, ok2, correctionFactorUnitX, correctionFactorUnitY, quad.spanY);
        if (!(result < min || rightDistance < min || (result / rightDistance) > max || (rightDistance / result) > max)) {
            return new Pair<>(result, rightDistance);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when neither layout clearly fits, that is when the larger average stays below 0.55
     * and the two differ by less than 0.35. Otherwise it returns 1 if the odd-index fit is at
     * least the even-index fit, and 2 if not. Example: averages 0.5 and 0.3 give 0; 0.8 and 0.2
     * give 1; 0.2 and 0.8 give 2.
     */
    public static int classifyOrientation(Quad quad, BitMatrix matrix) {
        int result = 0;
        Pair<Double, Double> avg = estimateAverageOffset(quad, matrix);
        double v1 = MathUtil.max(avg.first, avg.second);
        double v2 = MathUtil.abs((avg.first) - (avg.second));
        if (v1 < 0.55 && v2 < 0.35) {
            return result;
        }
        return ((avg.second) <= (avg.first)) ? 1 : 2;
    }

    /**
     * Probes two strips that start at the first corner, one along the side toward the second
     * corner and one toward the third, each about three spans long and one span wide. It then
     * averages how well the cell fill ratios match an alternating layout. The first returned value
     * is the fit with odd-indexed cells filled, the second with even-indexed cells filled; both
     * lie between 0 and 1, and the result is null when no cell was counted.
     */
    public static Pair<Double, Double> estimateAverageOffset(Quad quad, BitMatrix matrix) {
        int lineThickness = 3;
        int overlap = 5;
        int correction = 1;
        byte th = RoutePlanner.computeThreshold(new List[]{quad.sideOne.segments, quad.sideTwo.segments}, matrix);
        PointF p1 = quad.first.copy();
        PointF p2 = PointF.defaultInstance.copy();
        PointF p3 = PointF.defaultInstance.copy();
        double correctionFactorUnitX = 1.0;
        double correctionFactorUnitY = 1.0;
        quad.second.copyTo(p2);
        quad.third.copyTo(p3);
        // lineThickness 3 and overlap 5 size the warp target in transformImage at 15 by 5 pixels,
        // and correction 1 is the vertical span that adjustCell receives.
        double[] rightSideProbe = sampleProfile(p1.copy(), p2.copy(), p3.copy(), quad.spanX, quad.spanY, lineThickness, matrix, th, overlap, correction);
        // Swapping second and third, together with the two spans, probes the other side from the
        // same corner.
        quad.third.copyTo(p2);
        quad.second.copyTo(p3);
        double[] leftSideProbe = sampleProfile(p1.copy(), p2.copy(), p3.copy(), quad.spanY, quad.spanX, lineThickness, matrix, th, overlap, correction);
        double totalRatioA = 0.0;
        double totalRatioB = 0.0;
        int totalItemCount = 0;
        // sumSides takes parity from each array's own indices, so the two profiles are scored
        // independently before their sums are pooled.
        Triple<Double, Double, Integer> triple1 = sumSides(0, rightSideProbe);
        Triple<Double, Double, Integer> triple2 = sumSides(0, leftSideProbe);
        double totalRatioA2 = triple1.first + triple2.first;
        double totalRatioB2 = triple1.second + triple2.second;
        totalItemCount = triple1.third + triple2.third;
        return (0 == totalItemCount) ? null : new Pair<>(totalRatioA2 / totalItemCount, totalRatioB2 / totalItemCount);
    }

    /**
     * Checks whether any run list sampled along boundary looks like a row of orientation modules
     * about spanX wide. Example with spanX 4 and orientation 20: means from 1.2 to 5.2 qualify,
     * relative mean deviation may be at most 0.51, relative max deviation at most 1.9, and the run
     * count must lie within 2.6 of 20, so 18 to 22 runs. The first candidate passing every check
     * returns true.
     */
    public static boolean hasQualifyingRun(BitMatrix matrix, PointPair boundary, byte th, double spanX, int orientation) {
        // strict adds the offset-merged variant, ok is false so no final merged run is dropped,
        // and okOrOk drops the last raw run when it is not tagged 0xFF.
        List<ScoreStats> stats = buildCandidates(boundary, matrix, th, true, false, true);
        double maxUnitFactor = MathUtil.max(MathUtil.max(spanX * 1.3, spanX + 1.0), spanX);
        double minUnitFactor = MathUtil.max(MathUtil.min(spanX * 0.3, spanX - 1.0), 0.9);
        double arityOrientation = MathUtil.max(1.0, orientation * 0.13);
        double maxDeviationRatioURange = 0.51;
        double maxDeviationRatioRange = 1.9;
        for (int i = 0; i < stats.size(); i++) {
            ScoreStats segments = stats.get(i);
            if (maxUnitFactor < segments.mean || segments.mean < minUnitFactor) {
                continue;
            }
            double maxDeviationRatioU = segments.meanDeviation / segments.mean;
            double maxDeviationRatio = segments.maxDeviation / segments.mean;
            if (!(maxDeviationRatioURange < maxDeviationRatioU) && !(maxDeviationRatioRange < maxDeviationRatio)
                    && !(arityOrientation < MathUtil.abs((double) segments.segments.size() - orientation))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fallback count from geometry alone: round((distance + 1) / unit), with the unit floored at
     * 1. Example: corners 39 pixels apart with unitSteps 4 give round(40 / 4) = 10 modules; the
     * returned size is unitSteps unchanged, even when it was below 1.
     */
    protected static Pair<Integer, Double> estimateCount(PointF a, PointF b, double unitSteps) {
        int steps = Converter.toInt(MathUtil.round((Geometry.distance(a.copy(), b.copy()) + 1.0) / MathUtil.max(unitSteps, 1.0)), 14);
        return new Pair<Integer, Double>(steps, unitSteps);
    }

    /**
     * Returns a line parallel to the tracked segment through boundary.start, or null. The first
     * attempt reaches 95 percent of the reference length. If nothing survives, a coarse pass with
     * a shorter reach (the smaller of 0.4 of that length and six spans) and an upper unit limit of
     * 5 finds a rough direction. That direction replaces the default perpendicular in a second
     * full-reach attempt with limit 10.
     */
    protected static Segment findBestSegment(EdgePair boundary, EdgePair parallelEdge, EdgePair reference, BitMatrix matrix, byte th, double spanX, double spanY, boolean strict) {
        Segment stats = null;
        double correctionFactorUnitY = 0.0;
        double maxU = 1.5;
        double limitMaxU = 11;
        double correctionFactorUnitX = Geometry.distance(reference.start.copy(), reference.end.copy()) * 0.95;
        if ((stats = trackSegment(boundary, parallelEdge, null, reference.end.copy(), correctionFactorUnitX, matrix, th, spanX, spanY, strict, true, maxU, limitMaxU)) == null) {
            double limitRightX = 0.4;
            double reductionCorrectionFactor = 6.0;
            double limit = 5.0;
            double limitMaxU2 = 10;
            double correctionFactorUnitX2 = scaledLength(reference.start.copy(), reference.end.copy(), limitRightX, spanX, reductionCorrectionFactor);
            // A coarse first pass seeds the cross direction for the refined search.
            Segment coarse = trackSegment(boundary, parallelEdge, null, reference.end.copy(), correctionFactorUnitX2, matrix, th, spanX, spanY, strict, true, maxU, limit);
            if (null == coarse) {
                return null;
            }
            correctionFactorUnitX = Geometry.distance(reference.start.copy(), reference.end.copy());
            correctionFactorUnitX *= 0.95;
            stats = trackSegment(boundary, parallelEdge, coarse, reference.end.copy(), correctionFactorUnitX, matrix, th, spanX, spanY, strict, true, maxU, limitMaxU2);
        }
        return (null == stats) ? null : Geometry.parallelThrough(stats.copy(), boundary.start.copy());
    }

    /**
     * Returns the mean run length of the lowest-cost candidate, or -1 when filterWeak leaves
     * nothing. Here the cross direction is the boundaryParallel segment itself, and rangeDiff is
     * the reference unit for filtering, while spanY sets the extent of both pixel lines in
     * generateCandidates.
     */
    protected static double findBestDistance(EdgePair boundary, EdgePair boundaryParallel, BitMatrix matrix, byte th, double spanX, double spanY, boolean useBlacklist, boolean ok, double rangeMin, double rangeMax, double rangeDiff) {
        double off = -1.0;
        List<ScoreStats> scores = null;
        double referenceScale = 5.0;
        ScoreStats candidate = null;
        double correctionFactorUnitX = scaledLength(boundaryParallel.start.copy(), boundaryParallel.end.copy(), rangeMin, spanX, rangeMax);
        scores = generateCandidates(boundary, new Segment(boundaryParallel.start.copy(), boundaryParallel.end.copy()), boundaryParallel.end.copy(), correctionFactorUnitX, matrix, th, spanY, useBlacklist, ok, 1.5, referenceScale);
        scores = filterWeak(scores, rangeDiff);
        return scores.size() <= 0 ? off : ((candidate = selectBest(scores)) == null) ? off : candidate.mean;
    }

    /**
     * Reach for a search: the smaller of scale times the a-to-b distance and adaptiveScale spans,
     * where a span of -1 counts as 5. Example: distance 100, scale 0.4, spanX 3, adaptiveScale 6
     * give min(40, 18) = 18; with spanX -1 the result is min(40, 30) = 30.
     */
    protected static double scaledLength(PointF a, PointF b, double scale, double spanX, double adaptiveScale) {
        double diagonal = Geometry.distance(a.copy(), b.copy());
        spanX = -1.0 == spanX ? 5.0 : spanX;
        return MathUtil.min(diagonal * scale, spanX * adaptiveScale);
    }

    /**
     * Generates candidates, keeps those that pass filterWeak around spanX, picks the lowest-cost
     * one and returns a segment between merged endpoints. reference only matters for choosing the
     * end point in mergeEndpoints. A non-null seg gives the cross direction to search along; null
     * means perpendicular to the boundary.
     */
    protected static Segment trackSegment(EdgePair boundary, EdgePair reference, Segment seg, PointF middle, double correction, BitMatrix matrix, byte th, double spanX, double spanY, boolean strict, boolean ok, double maxUnitsLower, double maxUnitsUpper) {
        List<ScoreStats> scores = null;
        ScoreStats candidate = null;
        scores = generateCandidates(boundary, seg, middle.copy(), correction, matrix, th, spanY, strict, ok, maxUnitsLower, maxUnitsUpper);
        scores = filterWeak(scores, spanX);
        if (scores.size() <= 0 || (candidate = selectBest(scores)) == null) {
            return null;
        }
        PointPair ends = mergeEndpoints(candidate, scores, boundary, reference);
        return new Segment(ends.start.copy(), ends.end.copy());
    }

    /**
     * Turns the best candidate into a segment using all candidates. Start points lying near the
     * line through the best one's first point are pooled, as are end points of 0-tagged runs near
     * the line through its last point, both lines parallel to the boundary. The start farthest
     * from boundary.end and the end farthest from reference.start win.
     */
    protected static PointPair mergeEndpoints(ScoreStats bestStats, List<ScoreStats> variants, EdgePair boundary, EdgePair reference) {
        List<PointI> startPoints = null;
        List<PointI> endPoints = null;
        Segment sg = new Segment(boundary.start.copy(), boundary.end.copy());
        Segment correction = Geometry.parallelThrough(sg.copy(), endpointOf(bestStats, true, (byte) 0).copy());
        Segment cutWay = Geometry.parallelThrough(sg.copy(), endpointOf(bestStats, false, (byte) 0).copy());
        double maxU = 1.1;
        double spanY = 3.0;
        // The tolerance is half the best mean, kept between 1.1 and 3. Example: mean 4 gives 2,
        // mean 10 gives 3, mean 1.5 gives 1.1.
        double limit = MathUtil.max(maxU, MathUtil.min(spanY, bestStats.mean / 2.0));
        startPoints = removeDuplicates(collectAllEndpoints(variants, true, (byte) 0));
        endPoints = removeDuplicates(collectEndpoints(variants, false, (byte) 0));
        startPoints = filterByDistance(startPoints, correction, limit);
        endPoints = filterByDistance(endPoints, cutWay, limit);
        // Keep the candidate endpoints lying farthest from the opposite corner.
        PointI sA = startPoints.get(0).copy();
        double maxDistance = Geometry.distance(Geometry.toPointF(sA), boundary.end);
        double distance = 0;
        // The loop starts again at index 0 and so re-checks the seed; the strict comparison keeps
        // the earliest point on ties.
        for (int key = 0; key < startPoints.size(); ++key) {
            PointI tmp = startPoints.get(key).copy();
            distance = Geometry.distance(Geometry.toPointF(tmp), boundary.end);
            if (maxDistance < distance) {
                maxDistance = distance;
                tmp.copyTo(sA);
            }
        }
        PointI sB = endPoints.get(0).copy();
        maxDistance = Geometry.distance(Geometry.toPointF(sB), reference.start);
        for (int key = 0; key < endPoints.size(); ++key) {
            PointI tmp = endPoints.get(key).copy();
            distance = Geometry.distance(Geometry.toPointF(tmp), reference.start);
            if (maxDistance < distance) {
                maxDistance = distance;
                tmp.copyTo(sB);
            }
        }
        return new PointPair(sA.copy(), sB.copy());
    }

    /**
     * Gathers one point per run whose tag equals th, across every candidate: the run's first
     * sample when forward, its last sample (start + length - 1) otherwise. Each index is turned
     * into a point between the candidate's two ends by AngleRange.pointAt, using the candidate's
     * levels. Example: a run starting at 10 with length 4 yields index 13 when not forward.
     */
    protected static List<PointI> collectEndpoints(List<ScoreStats> stats, boolean forward, byte th) {
        List<PointI> points = new ArrayList<PointI>();
        for (int key = 0; key < stats.size(); ++key) {
            ScoreStats ss = stats.get(key);
            for (int i = 0; i < ss.segments.size(); ++i) {
                ByteOps.Point2 s = ss.segments.get(i);
                if (s.tag != th) {
                    continue;
                }
                int refIndex = s.start;
                if (!forward) {
                    refIndex = s.start + s.length - 1;
                }
                points.add(AngleRange.pointAt(ss.grid.start, ss.grid.end, ss.levels, refIndex));
            }
        }
        return points;
    }

    /**
     * One point per candidate from endpointOf, so the result has exactly stats.size() entries,
     * unlike collectEndpoints, which yields one point per matching run.
     */
    protected static List<PointI> collectAllEndpoints(List<ScoreStats> stats, boolean forward, byte th) {
        List<PointI> points = new ArrayList<PointI>();
        for (int key = 0; key < stats.size(); ++key) {
            points.add(endpointOf(stats.get(key), forward, th).copy());
        }
        return points;
    }

    /**
     * Forward picks the first run tagged th and returns its first index; backward picks the last
     * such run and returns its last index. If no run matches, the loop leaves ref at the far end
     * of the list: the last run forward, the first run backward. segments must be non-empty, or
     * get throws IndexOutOfBoundsException.
     */
    protected static PointI endpointOf(ScoreStats ss, boolean forward, byte th) {
        int refIndex = 0;
        if (forward) {
            ByteOps.Point2 ref = ss.segments.get(0);
            for (int i = 0; i < ss.segments.size(); ++i) {
                ref = ss.segments.get(i);
                if (ref.tag == th) {
                    break;
                }
            }
            refIndex = ref.start;
            return AngleRange.pointAt(ss.grid.start, ss.grid.end, ss.levels, refIndex);
        } else {
            ByteOps.Point2 ref = ss.segments.get(ss.segments.size() - 1);
            for (int i = ss.segments.size() - 1; 0 <= i; --i) {
                ref = ss.segments.get(i);
                if (ref.tag == th) {
                    break;
                }
            }
            refIndex = ref.start + ref.length - 1;
            return AngleRange.pointAt(ss.grid.start, ss.grid.end, ss.levels, refIndex);
        }
    }

    /**
     * Keeps the first occurrence of each point in input order. Points are bucketed by x XOR y and
     * compared inside a bucket with indexOf, so points sharing a key, such as (1,2) and (2,1) with
     * key 3, are still both kept when they differ.
     */
    protected static List<PointI> removeDuplicates(List<PointI> points) {
        List<PointI> result = new ArrayList<PointI>();
        IntKeyMap<List<PointI>> map = new IntKeyMap<List<PointI>>();
        for (int key = 0; key < points.size(); ++key) {
            PointI p = points.get(key).copy();
            int hash = p.getY() ^ p.getX();
            List[] found = {null};
            boolean present = map.tryGetValue(hash, found);
            List<PointI> list = found[0];
            // A bucket is created only on the first use of its key, and a point is added only when
            // its bucket does not already hold it.
            if (!present || 0 > list.indexOf(p.copy())) {
                if (null == list) {
                    list = new ArrayList<PointI>();
                    map.put(hash, list);
                }
                list.add(p.copy());
                result.add(p.copy());
            }
        }
        return result;
    }

    /**
     * Keeps points whose distance to sg, as listed by Geometry.distances in the same order as
     * points, is at most limit; a distance equal to limit is kept.
     */
    protected static List<PointI> filterByDistance(List<PointI> points, Segment sg, double limit) {
        List<PointI> result = new ArrayList<PointI>();
        List distances = Geometry.distances((List) points, sg);
        for (int key = 0; key < distances.size(); ++key) {
            if (limit < (Double) distances.get(key)) {
                continue;
            }
            result.add(points.get(key).copy());
        }
        return result;
    }

    /**
     * Picks the candidate with the lowest costOf against the median mean, taken as the element at
     * index size / 2 of the sorted means, which is the upper median for even counts. Example:
     * means 2, 3, 5, 8 give median 5. Ties keep the earlier candidate; an empty list gives null.
     */
    protected static ScoreStats selectBest(List<ScoreStats> segments) {
        double median = 0.0;
        ScoreStats bestEdge = null;
        double bestScore = 0.0;
        if (segments.size() < 1) {
            return null;
        }
        List<Double> meanList = new ArrayList<Double>(segments.size());
        for (int i = 0; i < segments.size(); ++i) {
            meanList.add(segments.get(i).mean);
        }
        Collections.sort(meanList);
        median = meanList.get(meanList.size() / 2);
        bestEdge = segments.get(0);
        bestScore = costOf(bestEdge, median);
        for (int i = 0; i < segments.size(); ++i) {
            ScoreStats item = segments.get(i);
            double score = costOf(item, median);
            if (score < bestScore) {
                bestScore = score;
                bestEdge = item;
            }
        }
        return bestEdge;
    }

    /**
     * Cost grows with the run spread and with the distance from the median mean. It shrinks as
     * mean times run count rises relative to levels times normalizer, and both products are
     * floored at 0.1 so the division is defined. Example: mean 4 with 10 runs gives 40 and levels
     * times normalizer 50 gives k = 0.8; meanDeviation 0.5 with median 4.5 then costs (0.5 + 0.5)
     * / 0.8 = 1.25.
     */
    protected static double costOf(ScoreStats s, double median) {
        double k = 0.0;
        double c1 = MathUtil.max(0.1, (s.mean) * (s.segments.size()));
        double c2 = MathUtil.max(0.1, (s.levels) * (s.normalizer));
        k = c1 / c2;
        return ((s.meanDeviation + MathUtil.abs((median - (s.mean)))) / k);
    }

    /**
     * Builds the cross product of two pixel lines. One runs along the boundary around
     * boundary.start, with its offset clamped to 2 to 4 from spanX. The other runs across seg, at
     * the point correction away from boundary.start toward ref, and is sized by maxUnitFactor.
     * Each pixel pair becomes a sampled line for buildCandidates, giving up to two candidates per
     * pair. Example: spanX 3, maxUnitsLower 1.5 and maxUnitsUpper 11 give min(11, max(3, 4.5)) =
     * 4.5.
     */
    protected static List<ScoreStats> generateCandidates(EdgePair boundary, Segment seg, PointF ref, double correction, BitMatrix matrix, byte th, double spanX, boolean strict, boolean ok, double maxUnitsLower, double maxUnitsUpper) {
        double unitFactorX = MathUtil.min(4.0, MathUtil.max(2.0, spanX));
        double unitFactorY = MathUtil.min(4.0, MathUtil.max(2.0, spanX));
        double maxUnitFactor = MathUtil.min(maxUnitsUpper, MathUtil.max(3.0, spanX * maxUnitsLower));
        Segment sg = new Segment(boundary.start.copy(), boundary.end.copy());
        // Without a given cross direction, the search line is perpendicular to the boundary
        // through its start.
        if (null == seg) {
            Segment boundarySegment = sg.copy();
            seg = Geometry.perpendicularThrough(boundarySegment, boundary.start.copy());
        }
        PointF coord = Geometry.pointAlong(sg, unitFactorX, boundary.start.copy(), boundary.end.copy(), false).copy();
        PointF coord2 = Geometry.pointAlong(sg, unitFactorY, boundary.start.copy(), boundary.end.copy(), true).copy();
        List<PointI> lineArray = LineRasterizer.linePoints(Geometry.toPointI(coord.copy()).copy(), Geometry.toPointI(coord2.copy()).copy());
        coord = Geometry.pointAlong(seg.copy(), correction, boundary.start, ref, true);
        EdgePair refSegment = Geometry.segmentAround(maxUnitFactor, Geometry.perpendicularThrough(seg.copy(), coord.copy()), coord.copy());
        List<PointI> departArray = LineRasterizer.linePoints(Geometry.toPointI(refSegment.start.copy()).copy(), Geometry.toPointI(refSegment.end.copy()).copy());
        List<ScoreStats> result = new ArrayList<ScoreStats>();
        for (int key = 0; key < lineArray.size(); ++key) {
            for (int i = 0; i < departArray.size(); ++i) {
                result.addAll(buildCandidates(new PointPair(lineArray.get(key), departArray.get(i)), matrix, th, strict, ok, false));
            }
        }
        return result;
    }

    /**
     * Samples matrix along the line, binarizes it with th and splits it into runs; lines with
     * fewer than two runs yield nothing. A leading run with a non-zero tag is dropped, and with
     * okOrOk so is a trailing run not tagged 0xFF. The merged runs form one candidate, strict adds
     * a second, and ok drops the last merged run of each. The sample count grid.data.length is
     * stored with every candidate.
     */
    protected static List<ScoreStats> buildCandidates(PointPair boundary, BitMatrix matrix, byte th, boolean strict, boolean ok, boolean okOrOk) {
        List<ScoreStats> result = new ArrayList<ScoreStats>();
        PointPair wb = boundary;
        BitMatrix grid = BitmapUtils.binarize(LineRasterizer.sampleLine(matrix, wb.start, wb.end, (byte) -1), th);
        List<ByteOps.Point2> segments = ByteOps.toRuns(grid.data);
        if (segments.size() < 2) {
            return result;
        }
        if (0 != (segments.get(0).tag & 0xFF)) {
            segments.remove(0);
        }
        if (okOrOk && 0xFF != (segments.get(segments.size() - 1).tag & 0xFF)) {
            segments.remove(segments.size() - 1);
        }
        // Both trims together can empty a two-run list, which then gives no candidate.
        if (segments.size() == 0) {
            return result;
        }
        List<ByteOps.Point2> processed = ByteOps.mergeRuns(segments);
        if (ok) {
            processed.remove(processed.size() - 1);
        }
        result.add(new ScoreStats(new PointPair(boundary), processed, grid.data.length));
        if (strict) {
            // The offset-merged variant is built again from the raw runs, not from the first
            // merged list.
            processed = ByteOps.mergeRunsWithOffset(segments, 1, true);
            if (ok) {
                processed.remove(processed.size() - 1);
            }
            result.add(new ScoreStats(new PointPair(boundary), processed, grid.data.length));
        }
        return result;
    }

    /**
     * Chain used by computeAlignment: collect candidates between two sides, keep those passing
     * filterStrong around spanX, pick the lowest-cost one, and convert it to a module count and
     * unit size. Runs longer than 1.8 means count as several modules. Returns null when nothing
     * survives.
     */
    protected static Pair<Integer, Double> findBestCandidate(Quadrilateral quad, BitMatrix matrix, byte th, double spanX, double spanY, boolean strict, int mode) {
        ScoreStats bestStats = null;
        List<ScoreStats> scores = collectCandidates(quad, matrix, th, spanX, spanY, strict, mode);
        if ((scores = filterStrong(scores, spanX)).size() <= 0) {
            return null;
        }
        bestStats = selectBest(scores);
        return (bestStats == null) ? null : scoreCandidate(bestStats, 1.8);
    }

    /**
     * Sampled lines join every pixel on a short line around quad.first, taken along first to
     * third, to every pixel on a matching line around quad.second, along second to fourth. The
     * offset is spanY times 1.3 clamped to 3 to 5; for example spanY 2 gives 3, spanY 3 gives 3.9
     * and spanY 5 gives 5. The work grows with the product of both pixel counts.
     */
    protected static List<ScoreStats> collectCandidates(Quadrilateral quad, BitMatrix matrix, byte th, double spanX, double spanY, boolean strict, int mode) {
        double maxUnitFactor = 5.0;
        List<ScoreStats> result = new ArrayList<ScoreStats>();
        double unitFactorX = MathUtil.min(maxUnitFactor, MathUtil.max(3.0, spanY * 1.3));
        double unitFactorY = MathUtil.min(maxUnitFactor, MathUtil.max(3.0, spanY * 1.3));
        Segment sg1 = new Segment(quad.first.copy(), quad.third.copy());
        PointF p1 = Geometry.pointAlong(sg1, unitFactorX, quad.first.copy(), quad.third.copy(), false).copy();
        PointF p2 = Geometry.pointAlong(sg1, unitFactorY, quad.first.copy(), quad.third.copy(), true).copy();
        List<PointI> sideAStarts = LineRasterizer.linePoints(Geometry.toPointI(p1.copy()).copy(), Geometry.toPointI(p2.copy()).copy());
        Segment sg2 = new Segment(quad.second.copy(), quad.fourth.copy());
        p1 = Geometry.pointAlong(sg2, unitFactorX, quad.second.copy(), quad.fourth.copy(), false).copy();
        p2 = Geometry.pointAlong(sg2, unitFactorY, quad.second.copy(), quad.fourth.copy(), true).copy();
        List<PointI> sideBStarts = LineRasterizer.linePoints(Geometry.toPointI(p1.copy()).copy(), Geometry.toPointI(p2.copy()).copy());
        for (int key = 0; key < sideAStarts.size(); ++key) {
            for (int i = 0; i < sideBStarts.size(); ++i) {
                result.addAll(buildBoundedCandidates(new PointPair(sideAStarts.get(key).copy(), sideBStarts.get(i).copy()), matrix, th, strict, mode));
            }
        }
        return result;
    }

    /**
     * Counts modules along the candidate. The pixel distance from the first run's start to the
     * last run's end, plus 1, divided by the index span gives pixels per sample. A run longer than
     * the larger of mean times tolerance and mean plus 1 counts as round(length / mean) modules,
     * at least 1; any other run counts as one. Returns that count and the span divided by it.
     */
    protected static Pair<Integer, Double> scoreCandidate(ScoreStats stats, double tolerance) {
        if (stats.segments.size() <= 0) {
            return null;
        }
        int admissible = 0;
        int minimumLength = stats.segments.get(0).start;
        ByteOps.Point2 item = stats.segments.get(stats.segments.size() - 1);
        int maximumLength = item.start + item.length - 1;
        PointI[] bounds = AngleRange.pointsAt(stats.grid.start, stats.grid.end, stats.levels, new int[]{minimumLength, maximumLength});
        double diagonal = (Geometry.pixelDistance(bounds[0], bounds[1]) + 1.0);
        double unitLength = diagonal / (maximumLength - minimumLength + 1);
        // Example: mean 4 and tolerance 1.8 give a limit of 7.2, so a 12-pixel run counts as 3
        // modules and a 6-pixel run as 1; a 40-pixel span over 10 modules returns (10, 4.0).
        double admissibleLengthLimit = MathUtil.max(stats.mean * tolerance, stats.mean + 1.0);
        for (int key = 0; key < stats.segments.size(); ++key) {
            double length = stats.segments.get(key).length * unitLength;
            if (admissibleLengthLimit < length) {
                // An overlong run spans several modules.
                admissible += MathUtil.max(1, Converter.toInt(Double.valueOf(MathUtil.round(length / stats.mean)), 14));
            } else {
                ++admissible;
            }
        }
        return new Pair<>(admissible, diagonal / admissible);
    }

    /**
     * Narrow band used for module counting; with reference 5, means from 4 to 7 pass.
     */
    protected static List<ScoreStats> filterStrong(List<ScoreStats> segments, double reference) {
        return removeOutliers(filterByRange(segments, reference, 0.8, 1.2));
    }

    /**
     * Wide band used for line tracking; with reference 5, means from 1.5 to 7 pass.
     */
    protected static List<ScoreStats> filterWeak(List<ScoreStats> segments, double reference) {
        return removeOutliers(filterByRange(segments, reference, 0.3, 1.3));
    }

    /**
     * correctionFactorUnitX is the reference unit, correctionFactorUnitY the lower ratio and
     * smallestUnit the upper ratio. The mean must lie between max(min(ref times lower, ref - 1),
     * 0.9) and max(ref times upper, ref + 2). A candidate also needs at least two runs, relative
     * mean deviation up to 0.7, relative max deviation up to 3, and runs covering at least 0.7 of
     * levels times normalizer. Its first run's start times normalizer must not exceed ref. A
     * reference of 0 or below skips the band and the start check.
     */
    protected static List<ScoreStats> filterByRange(List<ScoreStats> segments, double correctionFactorUnitX, double correctionFactorUnitY, double smallestUnit) {
        double maxUnitsUpper = 0.7;
        double maxUnitsUpper1 = 3.0;
        double correctionFactorUnitX1 = 2.0;
        double maxUnitsRangeUnits = 0.7;
        List<ScoreStats> result = new ArrayList<ScoreStats>();
        double upperMean = MathUtil.max(correctionFactorUnitX * smallestUnit, correctionFactorUnitX + 2.0);
        double lowerMean = MathUtil.max(MathUtil.min(correctionFactorUnitX * correctionFactorUnitY, correctionFactorUnitX - 1.0), 0.9);
        for (int key = 0; key < segments.size(); ++key) {
            double summarySide1;
            ScoreStats seg = segments.get(key);
            if (0.0 == seg.mean) {
                continue;
            }
            if ((double) seg.segments.size() < correctionFactorUnitX1) {
                continue;
            }
            if (correctionFactorUnitX > 0.0 && (upperMean < seg.mean || seg.mean < lowerMean)) {
                continue;
            }
            double maxUnitsLower = seg.meanDeviation / seg.mean;
            double maxUnitsUpper2 = seg.maxDeviation / seg.mean;
            if (maxUnitsUpper < maxUnitsLower || maxUnitsUpper1 < maxUnitsUpper2) {
                continue;
            }
            summarySide1 = (seg.levels) * (seg.normalizer);
            if (seg.mean * seg.segments.size() < maxUnitsRangeUnits * summarySide1) {
                continue;
            }
            double unitMultiR = ((seg.segments.get(0)).start) * seg.normalizer;
            if (correctionFactorUnitX > 0.0 && (correctionFactorUnitX < unitMultiR)) {
                continue;
            }
            result.add(seg);
        }
        return result;
    }

    /**
     * Drops candidates unlike the majority, measured against the 0.67 quantile of run counts, the
     * 0.67 quantile of rounded coverage (mean times runs) and the average rounded mean. A
     * candidate goes when its run count falls below the run quantile by more than max(1, a fifth
     * of it); more runs are never penalised. It also goes when its coverage or its mean strays too
     * far. Lists of one or no candidates come back as copies.
     */
    protected static List<ScoreStats> removeOutliers(List<ScoreStats> segments) {
        List<ScoreStats> result = new ArrayList<ScoreStats>();
        if (segments.size() <= 1) {
            result.addAll(segments);
            return result;
        }
        List<Integer> summaryLength = new ArrayList<Integer>();
        List<Integer> summaryCoverages = new ArrayList<Integer>();
        double summaryStepWidth = 0.0;
        for (int key = 0; key < segments.size(); ++key) {
            ScoreStats stats = segments.get(key);
            summaryLength.add(stats.segments.size());
            // The coverage quantile is taken over rounded values, but each candidate is later
            // compared by its unrounded mean times run count.
            int coverage = Converter.toInt(Double.valueOf(MathUtil.round(stats.mean * (stats.segments.size()))), 14);
            summaryCoverages.add(coverage);
            summaryStepWidth += (double) MathUtil.max(1, Converter.toInt(Double.valueOf(MathUtil.round(stats.mean)), 14));
        }
        double quartile = ModuleContext.quantile(summaryLength, 0.67);
        double quartile2 = ModuleContext.quantile(summaryCoverages, 0.67);
        double mean = summaryStepWidth / segments.size();
        double quartilesFactorLength = MathUtil.max(1.0, quartile * 0.2);
        double quartilesFactorCoverage = MathUtil.max(3.0, quartile2 * 0.2);
        // Coverage may stray by max(3, a fifth of its quantile), the mean by max(1.5, a fifth of
        // the average).
        double quartilesFactMeanSteps = MathUtil.max(1.5, mean * 0.2);
        double correction_length = 0.0;
        double correction_coverage = 0.0;
        double correction_steps = 0.0;
        for (int key = 0; key < segments.size(); ++key) {
            ScoreStats stats = segments.get(key);
            correction_coverage = MathUtil.abs((stats.mean * (stats.segments.size())) - quartile2);
            // Example: a run quantile of 20 gives tolerance 4, so a candidate with 15 runs is
            // dropped while one with 30 is kept.
            correction_length = quartile - (stats.segments.size());
            correction_steps = MathUtil.abs((stats.mean - mean));
            if (quartilesFactorLength < correction_length || quartilesFactorCoverage < correction_coverage || quartilesFactMeanSteps < correction_steps) {
                continue;
            }
            result.add(stats);
        }
        return result;
    }

    /**
     * Samples like buildCandidates but without the trailing 0xFF check or the ok drop. Instead,
     * trimByParity removes a final run by tag according to mode, on both the plain and the
     * offset-merged variant.
     */
    protected static List<ScoreStats> buildBoundedCandidates(PointPair boundary, BitMatrix matrix, byte th, boolean strict, int mode) {
        List<ScoreStats> result = new ArrayList<ScoreStats>();
        PointPair wb = boundary;
        BitMatrix grid = BitmapUtils.binarize(LineRasterizer.sampleLine(matrix, wb.start.copy(), wb.end.copy(), (byte) -1), th);
        List<ByteOps.Point2> segments = ByteOps.toRuns(grid.data);
        if (segments.size() < 2) {
            return result;
        }
        if (0 != (segments.get(0).tag & 0xFF)) {
            segments.remove(0);
        }
        List<ByteOps.Point2> processed = ByteOps.mergeRuns(segments);
        trimByParity(processed, mode);
        result.add(new ScoreStats(new PointPair(boundary), processed, grid.data.length));
        if (strict) {
            processed = ByteOps.mergeRunsWithOffset(segments, 1, true);
            trimByParity(processed, mode);
            result.add(new ScoreStats(new PointPair(boundary), processed, grid.data.length));
        }
        return result;
    }

    /**
     * Mode 1 removes a final 0-tagged run, mode 2 a final non-zero run, and any other mode removes
     * nothing. At most one run is removed, in place, and an empty list is left alone.
     */
    protected static void trimByParity(List<ByteOps.Point2> segments, int mode) {
        if (segments.size() < 1) {
            return;
        }
        switch (mode) {
            case 1:
                if (0 == (segments.get(segments.size() - 1).tag & 0xFF)) {
                    segments.remove(segments.size() - 1);
                }
                break;
            case 2:
                if (0 != (segments.get(segments.size() - 1).tag & 0xFF)) {
                    segments.remove(segments.size() - 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scores fill ratios against two alternating layouts: sumOdd adds the value at odd indices and
     * one minus it at even ones, and sumEven does the reverse. counter counts the entries from
     * start on, while parity uses the absolute index, not the offset from start. Example: [0, 1,
     * 0, 1] gives sumOdd 4, sumEven 0 and count 4.
     */
    protected static Triple<Double, Double, Integer> sumSides(int start, double[] floats) {
        double sumOdd = 0.0;
        double sumEven = 0.0;
        int counter = 0;
        for (int i = start; i < floats.length; ++i) {
            ++counter;
            double value = floats[i];
            if (i % 2 == 1) {
                sumOdd += value;
                sumEven += (1.0 - value);
            } else {
                sumEven += value;
                sumOdd += (1.0 - value);
            }
        }
        return new Triple<>(sumOdd, sumEven, counter);
    }

    /**
     * Warps the window into a bitmap patternStep times unitMultiRight pixels wide and
     * unitMultiRight high, binarizes it with th, splits it into cells with ColorMetric.buildGrid
     * and returns one fill ratio per cell.
     */
    protected static double[] sampleProfile(PointF begin, PointF side, PointF seg, double spanX, double spanY, int patternStep, BitMatrix matrix, byte th, int unitMultiRight, int verticalSpan) {
        BitMatrix bitRef = BitmapUtils.binarize(transformImage(buildWindow(begin.copy(), side.copy(), seg.copy(), spanX, spanY, patternStep), matrix, 1, patternStep, unitMultiRight, false), th);
        CellGrid grid = ColorMetric.buildGrid(1, patternStep, unitMultiRight, bitRef);
        double[] result = computeRatios(grid, bitRef, verticalSpan);
        return result;
    }

    /**
     * Each entry is the first pixel count of the adjusted cell over the sum of both counts, so it
     * lies between 0 and 1. Cells with no counted pixels keep 0.0, and only row 0 of the grid is
     * read.
     */
    protected static double[] computeRatios(CellGrid grid, BitMatrix bitRef, int verticalSpan) {
        double[] result = new double[grid.cellCount];
        for (int key = 0; key < result.length; ++key) {
            IntRect rawCell = grid.cell(key, 0).copy();
            if (rawCell == null) {
                continue;
            }
            IntRect cell = rawCell;
            // adjustCell receives a copy, and its result is written back into cell before
            // counting.
            ColorMetric.adjustCell(cell.copy(), bitRef, verticalSpan).copyTo(cell);
            Pair<Integer, Integer> ratio = ColorMetric.countPixels(cell.copy(), bitRef);
            int totalItemCount = (ratio.first) + (ratio.second);
            if (0 == totalItemCount) {
                continue;
            }
            result[key] = (ratio.first) / (double) totalItemCount;
        }
        return result;
    }

    /**
     * Output is patternCount times patternSize wide and patternStep times patternSize high; flip
     * chooses warpFlipped over warp.
     */
    protected static BitMatrix transformImage(Quadrilateral window, BitMatrix source, int patternStep, int patternCount, int patternSize, boolean flip) {
        BitMatrix result = null;
        int width = patternCount * patternSize;
        int height = patternStep * patternSize;
        if (flip) {
            result = PerspectiveWarp.warpFlipped(source, new Size(width, height), window, (byte) -1);
        } else {
            result = PerspectiveWarp.warp(source, new Size(width, height), window, (byte) -1);
        }
        return result;
    }

    /**
     * Builds a four-corner window from boundary. p1 lies along the boundary-to-reference side at
     * max(fix times tolerance - 1, tolerance - 1), and p2 along the boundary-to-wedge side at
     * max(bias - 1, 0.5). Example: fix 4, tolerance 3 and bias 4 place p1 at 11 and p2 at 3.
     * Returns null when the two perpendiculars do not intersect.
     */
    protected static Quadrilateral buildWindow(PointF boundary, PointF reference, PointF wedge, double fix, double bias, int tolerance) {
        PointF p1 = null;
        PointF p2 = null;
        Segment s1 = new Segment(boundary.copy(), reference.copy());
        Segment s2 = new Segment(boundary.copy(), wedge.copy());
        double correctionY = MathUtil.max(fix * tolerance - 1.0, tolerance - 1);
        double correctionX = MathUtil.max(bias - 1.0, 0.5);
        p1 = Geometry.pointAlong(s1, correctionY, boundary.copy(), reference.copy(), true).copy();
        p2 = Geometry.pointAlong(s2, correctionX, boundary.copy(), wedge.copy(), true).copy();
        // The fourth corner lies where the perpendiculars through both offset points meet.
        LineIntersection ln = Geometry.intersect(Geometry.perpendicularThrough(s1.copy(), p1.copy()), Geometry.perpendicularThrough(s2.copy(), p2.copy()));
        if (null == ln) {
            return null;
        }
        // Corners go round the window in order: boundary, p1, the meeting point, p2.
        return new Quadrilateral(boundary.copy(), p1.copy(), ln.point().copy(), p2.copy());
    }
}
