/*
 * Places a label band beside a detected linear barcode cluster and picks the neighbouring clusters
 * that fit it. The cluster's vertical and horizontal point pairs, its angle and its size drive
 * every step: computeBoundary turns them into a reference segment, and signed distances of item
 * endpoints to that segment feed findBestOffset to pick a shift. The shifted segment then filters
 * a group of clusters through filterOverlapping, and placeLabel ranks the survivors with
 * scoreCandidate and records related ones in the winner's entries through spreadLabels and
 * mergeEntry. adjustLabelPosition may refine the input cluster and the chosen winner in place, so
 * callers see those clusters changed.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.barcode.recognition.core.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.barcode.recognition.core.internal.graphics.Vector2;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers; callers pass in the clusters and item lists each step reads, and some
 * helpers change those clusters.
 */
class LabelPlacer {
    /**
     * Builds two edges parallel to the cluster, one at distance |offsetLimit| and one at |height|,
     * and a negative value puts that edge on the other side. The argument order of the two point
     * pairs is swapped by orientation, so buildQuad always receives the pair across the bars
     * first. Both edges are aligned and rotated by the cluster angle into one quad.
     */
    public static Quad2 buildOffsetPair(Cluster cluster, boolean isHorizontal, float offset, float offsetLimit, float height, float width){
    EdgePair first = null, second = null;

    if (isHorizontal){
        first = ScanGeometry.buildQuad(cluster.verticalPair, cluster.horizontalPair, cluster.angle, offset, MathUtil.abs(offsetLimit), offsetLimit < 0, width);
        second = ScanGeometry.buildQuad(cluster.verticalPair, cluster.horizontalPair, cluster.angle, offset, MathUtil.abs(height), height < 0, width);
    }
    else{
        first = ScanGeometry.buildQuad(cluster.horizontalPair, cluster.verticalPair, cluster.angle, offset, MathUtil.abs(offsetLimit), offsetLimit < 0, width);
        second = ScanGeometry.buildQuad(cluster.horizontalPair, cluster.verticalPair, cluster.angle, offset, MathUtil.abs(height), height < 0, width);
    }

    Quad quad = ScanGeometry.transformQuad(ScanGeometry.alignQuads(first, second), cluster.angle);
    return new Quad2(quad);
}

    /**
     * Same two edges as buildOffsetPair, but when findFarthestBox finds a noticeably longer
     * neighbour, each edge is stretched to cover that neighbour's projection before the quad is
     * built.
     */
    public static Quad2 buildAdjustedPair(Cluster cluster, boolean isHorizontal, List<Cluster> adjacent, float offset, float offsetLimit, float height, float width, float adjustment, int sampleCount) {
    EdgePair first = null, second = null;

    if (isHorizontal) {
        first = ScanGeometry.buildQuad(cluster.verticalPair, cluster.horizontalPair, cluster.angle, offset, MathUtil.abs(offsetLimit), offsetLimit < 0, width);
        second = ScanGeometry.buildQuad(cluster.verticalPair, cluster.horizontalPair, cluster.angle, offset, MathUtil.abs(height), height < 0, width);
    } else {
        first = ScanGeometry.buildQuad(cluster.horizontalPair, cluster.verticalPair, cluster.angle, offset, MathUtil.abs(offsetLimit), offsetLimit < 0, width);
        second = ScanGeometry.buildQuad(cluster.horizontalPair, cluster.verticalPair, cluster.angle, offset, MathUtil.abs(height), height < 0, width);
    }

    // A null box means no neighbour was long enough, and the edges stay exactly as built.
    PointPair box = findFarthestBox(cluster, isHorizontal, adjacent, adjustment, sampleCount);
    if (null != box) {
        first = mergeBounds(first, box);
        second = mergeBounds(second, box);
    }

    Quad quad = ScanGeometry.transformQuad(ScanGeometry.alignQuads(first, second), cluster.angle);
    return new Quad2(quad);
}

    /**
     * Projects both ends of the other pair onto the line through the edge, then keeps the two
     * points farthest apart among the edge ends and the two projections. The first pass finds the
     * point farthest from the edge's first end; the second pass starts from that point and finds
     * the point farthest from it. Since all four points lie on one line, this yields its two
     * extremes.
     */
    protected static EdgePair mergeBounds(EdgePair two, PointPair other) {
    Segment segment = new Segment(two.first, two.second);
    Vector2 source_02 = Geometry.toVector(other.start);
    Vector2 target_02 = Geometry.toVector(other.end);

    // copy() keeps the projected vectors separate from whatever projectOnto returns, because the
    // loops below write into start and end.
    Vector2 source_s = Geometry.projectOnto(source_02, segment).copy();
    Vector2 target_s = Geometry.projectOnto(target_02, segment).copy();
    Vector2[] all = new Vector2[]{two.first, two.second, source_s, target_s};

    Vector2 start = all[0].copy();
    Vector2 end = all[0].copy();
    double max = 0;
    for (int i = 0; i < all.length; i++) {
        double distance = Geometry.distanceSquared(start, all[i]);
        if (max < distance) {
            max = distance;
            all[i].copyTo(end);
        }
    }

    // The second pass must start from the first pass's far point; starting again from all[0] could
    // miss the extreme on the other side.
    end.copyTo(start);
    max = 0;
    for (int i = 0; i < all.length; i++) {
        double distance = Geometry.distanceSquared(start, all[i]);
        if (max < distance) {
            max = distance;
            all[i].copyTo(end);
        }
    }

    return new EdgePair(start, end);
}

    /**
     * Returns the first neighbour pair at least adjustment times the longest sampled length, or
     * null when the cluster's own pair already reaches that length. Example: own length 10,
     * sampled neighbours 12 and 20, adjustment 0.9 give target 18, so the first neighbour of
     * length 18 or more in scan order is returned.
     */
    protected static PointPair findFarthestBox(Cluster cluster, boolean isHorizontal, List<Cluster> adjacent, float adjustment, int sampleCount) {
    if (adjacent.size() <= 0) {
        return null;
    }

    PointPair best = null;
    int count = 0;
    double dist = 0;

    // dist tracks the longest pair among the sampled neighbours, best stays the cluster's own pair
    if (isHorizontal) {
        best = new PointPair(cluster.verticalPair);
        dist = Geometry.distance(best.start, best.end);
        // Horizontal scans run from the end of the list and vertical scans from the start; the
        // second search below uses the same direction.
        for (int i = adjacent.size() - 1; 0 <= i; --i) {
            Cluster current = adjacent.get(i);
            PointPair next = current.verticalPair;
            double nextDist = Geometry.distance(next.start, next.end);
            if (dist < nextDist) {
                PointPair longest = next;
                dist = nextDist;
            }

            ++count;
            // The count is checked only after a neighbour is measured, so even a sampleCount of
            // zero or less still samples one neighbour.
            if (sampleCount <= count) {
                break;
            }
        }
    } else {
        best = new PointPair(cluster.horizontalPair);
        dist = Geometry.distance(best.start, best.end);
        for (int i = 0; i < adjacent.size(); ++i) {
            Cluster current = adjacent.get(i);
            PointPair next = current.horizontalPair;
            double nextDist = Geometry.distance(next.start, next.end);
            if (dist < nextDist) {
                PointPair longest = next;
                dist = nextDist;
            }

            ++count;
            if (sampleCount <= count) {
                break;
            }
        }
    }

    double current = Geometry.distance(best.start, best.end);
    double target = adjustment * dist;
    // If dist stayed at the cluster's own length, target is at most that length whenever
    // adjustment is at most one, and null is returned.
    if (target <= current) {
        return null;
    }

    PointPair result = null;
    if (isHorizontal) {
        // Unlike the sampling loop, this search is not capped by sampleCount and may reach
        // neighbours beyond the sampled ones.
        for (int i = adjacent.size() - 1; 0 <= i; --i) {
            Cluster nCluster = adjacent.get(i);
            PointPair n = nCluster.verticalPair;
            if (target <= Geometry.distance(n.start, n.end)) {
                result = n;
                break;
            }
        }
    } else {
        for (int i = 0; i < adjacent.size(); ++i) {
            Cluster nCluster = adjacent.get(i);
            PointPair n = nCluster.horizontalPair;
            if (target <= Geometry.distance(n.start, n.end)) {
                result = n;
                break;
            }
        }
    }

    return result;
}

    /**
     * Uses the orientation flag both to build the boundary and to choose start or end points.
     */
    public static List<ClusterItem> filterNearby(Cluster cluster, List<ClusterItem> items, boolean isHorizontal, float limit, float width, float offset) {
    return filterNearbySided(cluster, items, isHorizontal, isHorizontal, limit, width, offset);
}

    /**
     * Keeps items whose chosen endpoint lies within width of the boundary segment. The boundary is
     * built with limit as its offset and offset as its symbol height. A null cluster returns the
     * input list itself, not a filtered copy.
     */
    public static List<ClusterItem> filterNearbySided(Cluster cluster, List<ClusterItem> items, boolean isStart, boolean isVertical, float limit, float width, float offset) {
    List<ClusterItem> items0 = new ArrayList<ClusterItem>();

    if (null == cluster) {
        return items;
    }

    Segment boundaries = computeBoundary(cluster, isStart, limit, offset);

    List<Vector2> points = new ArrayList<>(items.size());
    if (isVertical) {
        for (int i = 0; i < items.size(); ++i) {
            points.add(items.get(i).startPoint.toPoint());
        }
    } else {
        for (int i = 0; i < items.size(); ++i) {
            points.add(items.get(i).endPoint.toPoint());
        }
    }

    List<Double> eps = Geometry.distances(points, boundaries);
    for (int i = 0; i < items.size(); ++i) {
        if (eps.get(i) <= width) {
            items0.add(items.get(i));
        }
    }

    return items0;
}

    /**
     * Finds the label line offset from item distances, then returns every cluster of the group
     * lying near that shifted line. Unlike placeLabel, it neither refines the cluster nor picks a
     * winner, and it uses a looser distance limit.
     */
    public static List<Cluster> placeLabelsAlong(Cluster cluster, BitMatrix blob, List<ClusterItem> items, List<Cluster> group, boolean isHorizontal, boolean isVertical, float height, float width) {
    Segment boundaries = computeBoundary(cluster, isHorizontal, height, width);

    // determine centering parameter:
    // if owner is located above line then its includings items also located there
    // so they have negative distance
    // if owner is located under the line then its includings items also located there
    // so they have positive distance
    // so depending on that distances from items should be multiplied by either
    // +1 or -1
    PointI owner = new PointI();
    // p stays 1 unless the owner's midpoint sits on the non-negative side of the boundary.
    double p = 1.0;

    if (isHorizontal) {
        owner = new PointI((cluster.horizontalPair.start.getX() + cluster.horizontalPair.end.getX()) / 2, (cluster.horizontalPair.start.getY() + cluster.horizontalPair.end.getY()) / 2);
    } else {
        owner = new PointI((cluster.verticalPair.start.getX() + cluster.verticalPair.end.getX()) / 2, (cluster.verticalPair.start.getY() + cluster.verticalPair.end.getY()) / 2);
    }

    if (0 <= Geometry.signedSide(owner, boundaries)) {
        p = -1.0;
    }

    // obtain signed distances from labeled items to line
    List<Vector2> points = new ArrayList<>(items.size());
    if (isVertical) {
        for (int i = 0; i < items.size(); ++i) {
            points.add(items.get(i).startPoint.toPoint());
        }
    } else {
        for (int i = 0; i < items.size(); ++i) {
            points.add(items.get(i).endPoint.toPoint());
        }
    }

    List<Double> eps = Geometry.signedDistances(points, boundaries);
    if (p < 0) {
        for (int i = 0; i < eps.size(); ++i) {
            eps.set(i, eps.get(i) * p);
        }
    }

    // Candidate offsets are multiples of cluster.size: on the boundary, half a size on either
    // side, and one full size out.
    final double[] candidates =
            new double[]{
                    0,
                    0.5, -0.5,
                    1.0
            };

    int density = computeDensity(cluster);
    // Half the length-per-item ratio becomes the match count at which findBestOffset accepts a
    // candidate at once.
    density = density / 2;

    double candidate = findBestOffset(eps, cluster.size, candidates, 0.35, density, 5);
    // This also rejects the -Integer.MAX_VALUE result findBestOffset gives when no candidate
    // gathers enough matches.
    if (cluster.size * 3.0 < MathUtil.abs(candidate)) {
        return new ArrayList<>();
    }

    // The boundary is rebuilt at the original offset plus the chosen shift, so the filter measures
    // distances to the fitted label line.
    boundaries = computeBoundary(cluster, isHorizontal, (float) (height + candidate), width);

    float labelLimit = MathUtil.min(cluster.size * 0.5f, 1.4f);
    return filterOverlapping(boundaries, blob, group, isVertical, labelLimit);
}

    /**
     * Picks one cluster from the group as the label for this cluster, or returns null. Before
     * measuring, it may refine the input cluster; afterwards, it records related clusters in the
     * winner's entries and may refine the winner.
     */
    public static Cluster placeLabel(Cluster cluster, BitMatrix blob, List<ClusterItem> items, List<Cluster> group, boolean isHorizontal, boolean isVertical, float height, float width, float angle) {
    float dymerAdjustValue = 0.6f, dymerAdjustLimit = 0.2f;
    float minDymerAdjust = 1.2f;
    float maxDymerAdjust = 0.55f;

    // update cluster, so that it can have more consistent line offset position
    dymerAdjustValue = MathUtil.min(cluster.size * dymerAdjustValue, minDymerAdjust);
    dymerAdjustLimit = MathUtil.min(cluster.size * dymerAdjustLimit, maxDymerAdjust);

    // This runs before computeBoundary, so any refinement of the cluster changes the boundary
    // measured below.
    adjustLabelPosition(cluster, isHorizontal, width, dymerAdjustValue, dymerAdjustLimit);

    Segment boundaries = computeBoundary(cluster, isHorizontal, height, width);

    // determine centering parameter:
    // if owner is located above line then its includings items also located there
    // so they have negative distance
    // if owner is located under the line then its includings items also located there
    // so they have positive distance
    // so depending on that distances from items should be multiplied by either
    // +1 or -1
    PointI owner = new PointI();
    double p = 1.0;

    if (isHorizontal) {
        owner = new PointI((cluster.horizontalPair.start.getX() + cluster.horizontalPair.end.getX()) / 2, (cluster.horizontalPair.start.getY() + cluster.horizontalPair.end.getY()) / 2);
    } else {
        owner = new PointI((cluster.verticalPair.start.getX() + cluster.verticalPair.end.getX()) / 2, (cluster.verticalPair.start.getY() + cluster.verticalPair.end.getY()) / 2);
    }

    if (0 <= Geometry.signedSide(owner, boundaries)) {
        p = -1.0;
    }

    // obtain signed distances from labeled items to line
    List<Vector2> points = new ArrayList<>(items.size());
    if (isVertical) {
        for (int i = 0; i < items.size(); ++i) {
            points.add(items.get(i).startPoint.toPoint());
        }
    } else {
        for (int i = 0; i < items.size(); ++i) {
            points.add(items.get(i).endPoint.toPoint());
        }
    }

    List<Double> eps = Geometry.signedDistances(points, boundaries);

    if (p < 0) {
        for (int i = 0; i < eps.size(); ++i) {
            eps.set(i, eps.get(i) * p);
        }
    }

    final double[] candidates =
            new double[]{
                    0,
                    0.5, -0.5,
                    1.0
            };

    int density = computeDensity(cluster);
    density = density / 2;

    double candidate = findBestOffset(eps, cluster.size, candidates, 0.35, density, 5);
    if (cluster.size * 3.0 < MathUtil.abs(candidate)) {
        return null;
    }

    boundaries = computeBoundary(cluster, isHorizontal, (float) (height + candidate), width);

    // A limit tighter than placeLabelsAlong's 1.4 cap.
    float labelLimit = MathUtil.min(cluster.size * 0.5f, 1.1f);
    List<Cluster> f = filterOverlapping(boundaries, blob, group, isVertical, labelLimit);
    if (f.size() <= 0) {
        return null;
    }

    // The winner is the highest-scoring surviving candidate, so it is never null here because the
    // list is not empty.
    Cluster winner = pickBestCandidate(cluster, f);

    // apply relaxation to cluster, in order to compensate for geometry irregularities
    spreadLabels(cluster, winner, f, angle, 0.7f);
    // The same crowding thresholds computed from the input cluster are applied to the winner.
    adjustLabelPosition(winner, isHorizontal, width, dymerAdjustValue, dymerAdjustLimit);

    return winner;
}

    /**
     * Refines the cluster only when isCrowded reports uneven item positions; otherwise it leaves
     * it untouched.
     */
    protected static void adjustLabelPosition(Cluster cluster, boolean isHorizontal, float width, float dymerAdjustValue, float dymerAdjustLimit) {
    // measure labels consistency to see if stripes are located more or less uniformly

    if (!isCrowded(cluster, isHorizontal, width, dymerAdjustValue, dymerAdjustLimit)) {
        return;
    }

    // The refine call gets the opposite orientation flag from the one this method receives.
    Clustering.refine(cluster, !isHorizontal, 1);
}

    /**
     * Measures how far item endpoints stray from a reference line. The line is the cross pair
     * itself when it is longer than width; otherwise it is a line through the pair's midpoint
     * built by perpendicularAt from the cluster angle. The result is true only when both the
     * largest and the mean distance exceed their thresholds, so with no items, both stay zero and
     * the answer is false for positive thresholds.
     */
    protected static boolean isCrowded(Cluster cluster, boolean isHorizontal, float width, float dymerAdjustValue, float dymerAdjustLimit) {
    PointPair reference = cluster.horizontalPair;
    if (isHorizontal) {
        reference = cluster.verticalPair;
    }

    Segment line;
    if (width < Geometry.distance(reference.start, reference.end)) {
        line = new Segment(reference.start, reference.end);
    } else {
        Vector2 center = new Vector2((reference.start.getX() + reference.end.getX()) / 2.0f, (reference.start.getY() + reference.end.getY()) / 2.0f);
        line = Geometry.perpendicularAt(cluster.angle, center);
    }

    List<Vector2> points = new ArrayList<>(cluster.items.size());
    // The point choice is the reverse of filterNearbySided's: here a horizontal flag selects end
    // points.
    if (isHorizontal) {
        for (int i = 0; i < cluster.items.size(); ++i) {
            points.add(cluster.items.get(i).endPoint.toPoint());
        }
    } else {
        for (int i = 0; i < cluster.items.size(); ++i) {
            points.add(cluster.items.get(i).startPoint.toPoint());
        }
    }

    List<Double> eps = Geometry.distances(points, line);

    double max = 0;
    double avg = 0;
    for (int i = 0; i < eps.size(); ++i) {
        double eps0 = eps.get(i);

        if (max < eps0) {
            max = eps0;
        }
        avg += eps0;
    }

    if (0 < eps.size()) {
        avg = avg / eps.size();
    }

    // large maximum and average deviations mean the labels are not spread uniformly

    return (dymerAdjustValue < max) && (dymerAdjustLimit < avg);
}

    /**
     * Adds an entry for owner unless an entry with the same id exists. In that case, the new entry
     * replaces the old one only if the old one's eps is smaller. The kept entry then takes the
     * larger of the two weights, so a merge never lowers a weight. Only the first entry with a
     * matching id is updated.
     */
    protected static void mergeEntry(Cluster owner, List<Cluster.CandidateEntry> candidates) {
    Cluster.CandidateEntry entry = new Cluster.CandidateEntry(owner);
    for (int i = 0; i < candidates.size(); ++i) {
        Cluster.CandidateEntry existing = candidates.get(i);
        if (existing.id == entry.id) {
            // merge candidates
            if (existing.eps < entry.eps) {
                candidates.set(i, entry);
            }
            candidates.get(i).weight = MathUtil.max(candidates.get(i).weight, existing.weight);
            return;
        }
    }

    candidates.add(entry);
}

    /**
     * Collects clusters from slaves that share the master's first-item group and whose offset is
     * within min(1.5 × master size, 3) of the master's, then records some of them in the master's
     * entries. The best-scored one is always recorded. Others are recorded only if they have at
     * least relaxation times the master's item count and a score gain of at least deviation. If
     * any passes the item-count test, the candidate ranked highest by scoreCandidate against owner
     * is recorded too.
     */
    public static void spreadLabels(Cluster owner, Cluster master, List<Cluster> slaves, float deviation, float relaxation) {
    if (master.items.size() < 1) {
        return;
    }
    // remember cluster group
    int group = master.items.get(0).group;

    List<Cluster> candidates = new ArrayList<Cluster>();
    for (int i = 0; i < slaves.size(); ++i) {
        Cluster j = slaves.get(i);
        if (j.id == master.id) {
            continue;
        }

        if (j.items.size() < 1) {
            continue;
        }

        if (j.items.get(0).group != group) {
            continue;
        }

        // Example: master size 1.2 allows offsets up to 1.8 away, while any size of 2 or more is
        // capped at 3.
        float nearestThreshold = MathUtil.min(master.size * 1.5f, 3.0f);
        float nearest = MathUtil.abs(master.offset - j.offset);
        if (nearestThreshold < nearest) {
            continue;
        }

        // remember cluster
        candidates.add(j);
    }

    if (candidates.size() < 1) {
        return;
    }

    // greedy
    Cluster best = candidates.get(0);
    // Ties keep the earlier candidate, since only a strictly higher score replaces best.
    for (int i = 0; i < candidates.size(); ++i) {
        Cluster j = candidates.get(i);
        if (best.score < j.score) {
            best = j;
        }
    }
    mergeEntry(best, master.entries);

    // greedy - merge similar clusters
    List<Cluster> f = new ArrayList<>();

    for (int i = 0; i < candidates.size(); ++i) {
        Cluster j = candidates.get(i);

        float eps = j.score - master.score;

        // split criteria: item count ratio
        if ((float) j.items.size() / master.items.size() < relaxation) {
            continue;
        }

        f.add(j);

        // split criteria: score difference
        if (eps < deviation) {
            continue;
        }
        mergeEntry(j, master.entries);
    }

    if (0 < f.size()) {
        // The ranking covers all candidates, not only those that passed the item-count test.
        best = pickBestCandidate(owner, candidates);
        if (null != best) {
            mergeEntry(best, master.entries);
        }
    }
}

    /**
     * Returns the cluster with the highest scoreCandidate value against owner; ties keep the
     * earlier one. Null entries are skipped in ranking, but a null first element stays the winner
     * unless a later cluster outscores the floor value.
     */
    public static Cluster pickBestCandidate(Cluster owner, List<Cluster> clusters) {
    if (clusters.size() <= 0) {
        return null;
    }

    Cluster winner = clusters.get(0);
    double k0 = -Integer.MAX_VALUE;
    if (null != winner) {
        k0 = scoreCandidate(owner, winner);
    }

    for (int i = 1; i < clusters.size(); ++i) {
        Cluster j = clusters.get(i);

        // keep the candidate with the highest score
        if (null != j) {
            double k = scoreCandidate(owner, j);
            if (k0 < k) {
                k0 = k;
                winner = j;
            }
        }
    }

    return winner;
}

    /**
     * Takes the longer rasterized span of the two point pairs and divides it by the item count. It
     * gives roughly how many pixels each item covers along the cluster.
     */
    protected static int computeDensity(Cluster cluster) {
    // assess density - ratio of index item size to overall arm size
    int length = MathUtil.max(LineRasterizer.spanOf(cluster.horizontalPair.start, cluster.horizontalPair.end), LineRasterizer.spanOf(cluster.verticalPair.start, cluster.verticalPair.end));

    return MathUtil.divide(length, cluster.items.size());
}

    /**
     * The score is the item-count ratio times a clamped score margin times a size-similarity
     * factor. The candidate score is capped at 0.95 and reduced by 0.30, with a floor of 0.01, so
     * the margin lies between 0.01 and 0.65. Example: score 0.8 gives 0.5, and 10 candidate items
     * against 8 owner items give a ratio of 1.25. The last factor is 1 when sizes match and
     * shrinks as the size gap grows relative to the owner's size.
     */
    public static double scoreCandidate(Cluster owner, Cluster candidate) {
    double span = candidate.score;
    if (0.95 < span) {
        span = 0.95;
    }

    span -= 0.30;
    if (span < 0.01) {
        span = 0.01;
    }

    return (MathUtil.toDouble(candidate.items.size()) / MathUtil.toDouble(owner.items.size())) * span * (1.0 - 2.0 * (MathUtil.abs(candidate.size - owner.size) / owner.size));
}

    /**
     * Keeps clusters whose item endpoints lie within sensetive of the line. A cluster fully inside
     * is kept as is. One only partly inside is replaced by a sub-cluster of the near items with
     * the same origin and id, provided that sub-cluster passes the minimum-size filter.
     */
    protected static List<Cluster> filterOverlapping(Segment line, BitMatrix blob, List<Cluster> group, boolean isHorizontal, float sensetive) {
    List<Cluster> filtered = new ArrayList<Cluster>();

    for (int i = 0; i < group.size(); ++i) {
        Cluster g = group.get(i);
        if (0 == g.items.size()) {
            continue;
        }

        List<Vector2> points = new ArrayList<>(g.items.size());
        if (isHorizontal) {
            for (int j = 0; j < g.items.size(); ++j) {
                points.add(g.items.get(j).startPoint.toPoint());
            }
        } else {
            for (int j = 0; j < g.items.size(); ++j) {
                points.add(g.items.get(j).endPoint.toPoint());
            }
        }

        List<Double> eps = Geometry.distances(points, line);

        List<ClusterItem> subset = new ArrayList<>();
        for (int j = 0; j < eps.size(); ++j) {
            if (eps.get(j) <= sensetive) {
                subset.add(g.items.get(j));
            }
        }
        if (subset.size() == 0) {
            continue;
        } else if (subset.size() == g.items.size()) {
            filtered.add(g);
            continue;
        }

        // The sub-cluster gets fresh geometry from Clustering.update, since its items are a subset
        // of the original.
        Cluster subcluster = new Cluster(g.origin, g.id);
        subcluster.items.addAll(subset);
        Clustering.update(subcluster);

        List<Cluster> temp = new ArrayList<>();
        temp.add(subcluster);
        List<Cluster> temp2 = BarcodeFilters.filterByMinimumSize(temp, new BarcodeFilters.FilterOptions());
        if (temp2.size() > 0) {
            // Example: 5 of 10 items near the line (0.5) keeps the whole original cluster, while 3
            // of 10 keeps only the aligned sub-cluster.
            if (0.4 < (double) subcluster.items.size() / g.items.size()) {
                filtered.add(g);
            } else {
                // label should be aligned
                Clustering.align(subcluster, blob, 0);
                filtered.add(subcluster);
            }
        }
    }

    return filtered;
}

    /**
     * For each scale in order, the optimum is scale × size; the points within treshold × size of
     * it are averaged, and that mean deviation is added to the optimum. The first scale with at
     * least sensitivity points wins at once. Otherwise, the first scale reaching max(best count /
     * 2, limit) wins, and if none does, -Integer.MAX_VALUE is returned. Example: size 4, scale 0.5
     * and distances 1.5, 2.5 and 3.8 give an optimum of 2 and a window of 1.4; two points match
     * with mean deviation 0, so the offset is 2.
     */
    protected static double findBestOffset(List<Double> eps, double size0, double[] scales, double treshold, int sensitivity, int limit) {
    double offset = 0.0;
    double size = size0;
    // Sizes below one are raised to one so the matching window never shrinks below treshold.
    if (size < 1.0) {
        size = 1.0;
    }

    double limit0 = treshold * size;

    double[] offsets = new double[scales.length];
    int[] matching = new int[scales.length];

    // find best matching position
    for (int i = 0; i < scales.length; ++i) {
        // approximate optimal split position
        double optimum = scales[i] * size;

        // determine average distance from points to the selected position
        double dist = 0;
        int p = 0;
        for (int j = 0; j < eps.size(); ++j) {
            double signedEps = eps.get(j) - optimum;
            double eps0 = signedEps;
            if (eps0 < 0) {
                eps0 = -eps0;
            }
            if (eps0 <= limit0) {
                // The signed deviation is summed so the offset moves toward where matching points
                // actually lie; the absolute value only decides membership.
                dist += signedEps;
                ++p;
            }
        }

        // set possible offset
        offset = optimum + (0 < p ? dist / p : 0.0);

        offsets[i] = offset;
        matching[i] = p;

        if (sensitivity <= p) {
            return offset;
        }
    }

    int winner = 0;
    for (int i = 0; i < matching.length; i++) {
        if (matching[winner] < matching[i]) {
            winner = i;
        }
    }
    // Because limit is a floor, a tolerance above every count is possible, which leads to the
    // sentinel below.
    int tolerance = MathUtil.max(matching[winner] / 2, limit);
    for (int i = 0; i < matching.length; i++) {
        if (tolerance <= matching[i]) {
            return offsets[i];
        }
    }

    return -Integer.MAX_VALUE;
}

    /**
     * Builds the reference segment at distance |dymer| from the cluster, with a negative dymer
     * selecting the other side. When the cross pair's length plus one is shorter than
     * symbolHeight, half the shortfall is passed as an offset. Example: length 9 becomes 10, and
     * symbolHeight 16 gives an offset of 3.
     */
    protected static Segment computeBoundary(Cluster cluster, boolean isHorizontal, float dymer, float symbolHeight) {
    EdgePair reference = null;
    float gammer = 0f;

    if (isHorizontal) {
        double length = Geometry.distance(cluster.verticalPair.start, cluster.verticalPair.end) + 1;
        if (length < symbolHeight) {
            gammer = (float) MathUtil.abs(symbolHeight - length) / 2.0f;
        }
        reference = ScanGeometry.buildQuad(cluster.verticalPair, cluster.horizontalPair, cluster.angle, gammer, MathUtil.abs(dymer), dymer < 0, symbolHeight);
    } else {
        double length = Geometry.distance(cluster.horizontalPair.start, cluster.horizontalPair.end) + 1;
        if (length < symbolHeight) {
            gammer = (float) MathUtil.abs(symbolHeight - length) / 2.0f;
        }
        reference = ScanGeometry.buildQuad(cluster.horizontalPair, cluster.verticalPair, cluster.angle, gammer, MathUtil.abs(dymer), dymer < 0, symbolHeight);
    }

    // Only the edge pair's two points are kept, so callers get a segment for distance tests, not a
    // full quad.
    return new Segment(reference.first, reference.second);
}
}
