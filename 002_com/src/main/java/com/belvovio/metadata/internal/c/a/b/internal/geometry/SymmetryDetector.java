package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.core.imaging.recognition.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.processing.BitmapView;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.processing.FloodFill;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.processing.Morphology;
import com.belvovio.metadata.internal.array.Comparator2;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.tuples.Triple;

class SymmetryDetector {
    /// <summary>Detects symmetric patterns of a candidate in a given bitmap and returns a collection of
    /// <see cref="ArcSegment"/> instances.</summary>
    /// <param name="bwImage">The bitmap.</param>
    /// <param name="candidate">The candidate to verify.</param>
    /// <param name="token">A cancellation token.</param>
    /// <returns>The detected segments.</returns>
    public static PointList<ArcSegment> detect(BitMatrix bwImage, Candidate candidate, CancellationToken token) {
        // The returned list holds the pattern segment first, when one is found, followed by the
        // segments built from pairs of directions.
        PointList<ArcSegment> res = new PointList<>();
        // pattern around the center nearest to the centroid
        ArcSegment doubleFacingSegment = matchPattern(bwImage, candidate.getCenters(), candidate.getRadius());
        if (doubleFacingSegment != null)
            res.add(doubleFacingSegment);
        // pairs of dominant directions between the centers
        token.checkCancelled(true);
        res.addAll(findPairs(candidate.getCenters(), candidate.getRadius(), token));
        return res;
    }

    /// <summary>Finds the pairs of dominant directions between the centers.</summary>
    /// <param name="spikerCenters">The centers.</param>
    /// <param name="interiorRadius">The interior radius.</param>
    /// <param name="token">A cancellation token.</param>
    /// <returns>A list of segments built from pairs of dominant directions.</returns>
    private static PointList<ArcSegment> findPairs(PointList<PointI> spikerCenters, double interiorRadius,
                                                   CancellationToken token) {
        PointList<ArcSegment> res = new PointList<>();
        token.checkCancelled(true);
        // collect the angle and the distance of each pair of centers
        PointList<Pair<Double, Double>> angles = pairDistances(spikerCenters, interiorRadius);
        if (angles.size() == 0)
            return res;
        // make sure there are at least 2 dominant groups of angles
        token.checkCancelled(true);
        PointList<Pair<Double, PointList<Double>>> dominantAngles = groupAngles(angles);
        if (dominantAngles.size() < 2)
            return res;
        token.checkCancelled(true);
        // summarize each group as Triple<angle, average distance, count>
        PointList<Triple<Double, Double, Integer>> dominantSummaries = summarizeClusters(dominantAngles);
        // nearestToCentroid returns the list element itself, so it is copied here.
        PointI nearestPointToCentroid = nearestToCentroid(spikerCenters).copy();
        // test all combinations of two groups
        for (int i = 0; i < dominantSummaries.size() - 1; i++) {
            for (int j = i + 1; j < dominantSummaries.size(); j++) {
                double a = dominantSummaries.get(i).first;
                double b = dominantSummaries.get(j).first;
                double dominanceOrderA = dominantSummaries.get(i).second;
                double dominanceOrderB = dominantSummaries.get(j).second;
                // Directions that are too close to parallel cannot span the expected
                // parallelogram.
                if (Geometry.angleDifference(a, b) < Math.PI / 3) // at least 60 degrees apart
                    continue;
                // law of cosines: both diagonals of the parallelogram spanned by the two directions
                // must lie between 0.8 and 1.5 times the diameter
                double impliedHypothenuse =
                        MathUtil.sqrt(dominanceOrderA * dominanceOrderA +
                                dominanceOrderB * dominanceOrderB +
                                2 * dominanceOrderA * dominanceOrderB *
                                        MathUtil.cos(Geometry.angleDifference(a, b)));
                // Each diagonal must lie between 1.6 and 3 times the radius. For example, two
                // lengths of 10 at 90 degrees give a diagonal of about 14.1, which passes when the
                // radius lies between about 4.7 and 8.8.
                if (impliedHypothenuse > 2 * interiorRadius * 1.5)
                    continue;
                if (impliedHypothenuse < 2 * interiorRadius * 0.8)
                    continue;
                // The same bounds are applied to the other diagonal, which is found by subtracting
                // the cosine term instead of adding it.
                impliedHypothenuse =
                        MathUtil.sqrt(dominanceOrderA * dominanceOrderA +
                                dominanceOrderB * dominanceOrderB -
                                2 * dominanceOrderA * dominanceOrderB *
                                        MathUtil.cos(Geometry.angleDifference(a, b)));
                if (impliedHypothenuse > 2 * interiorRadius * 1.5)
                    continue;
                if (impliedHypothenuse < 2 * interiorRadius * 0.8)
                    continue;
                ArcSegment candidate =
                        new ArcSegment(a, b,
                                dominanceOrderA,
                                dominanceOrderB,
                                nearestPointToCentroid.copy());
                res.add(candidate);
            }
        }
        return res;
    }

    /// <summary>Summarizes each angle group as its angle, the average of its smallest distances
    /// (those below 1.2 times the smallest one) and their count; keeps only the groups with a count
    /// above 1, sorted by angle.</summary>
    /// <param name="groups">The angle groups.</param>
    /// <returns>The group summaries.</returns>
    private static PointList<Triple<Double, Double, Integer>> summarizeClusters(
            PointList<Pair<Double, PointList<Double>>> groups) {
        PointList<Triple<Double, Double, Integer>> res = new PointList<>();
        for (int i = 0; i < groups.size(); i++) {
            double a = groups.get(i).first;
            PointList<Double> groupEuclidianDistances = groups.get(i).second;
            // The sort must come first, because index 0 has to hold the smallest distance.
            groupEuclidianDistances.sort();
            double avgDifferentiation = groupEuclidianDistances.get(0);
            int score;
            // Only the distances within 1.2 times the smallest one are averaged. For example, the
            // sorted distances [10, 11, 13] give an average of 10.5 and a count of 2, because 13 /
            // 10 = 1.3 is too far.
            for (score = 1;
                 score < groupEuclidianDistances.size() &&
                         groupEuclidianDistances.get(score) /
                                 groupEuclidianDistances.get(0) < 1.2; score++) {
                avgDifferentiation += groupEuclidianDistances.get(score);
            }
            res.add(new Triple<>(a, avgDifferentiation / score, score));
        }
        // sort descending according to count
        res.sortBy(new Comparator2<Triple<Double, Double, Integer>>() {
            @Override
            public int compare(Triple<Double, Double, Integer> z1, Triple<Double, Double, Integer> z2) {
                return z2.third - z1.third;
            }
        });
        int offset = 0;
        // This relies on the descending sort by count, so that every count-1 entry sits after
        // offset.
        while (offset < res.size() && res.get(offset).third > 1)
            offset++;
        if (offset != res.size())
            // drop the groups with a count of 1
            res.removeRange(offset, res.size() - offset);
        // sort ascending according to angle
        res.sortBy(new Comparator2<Triple<Double, Double, Integer>>() {
            @Override
            public int compare(Triple<Double, Double, Integer> z1, Triple<Double, Double, Integer> z2) {
                return MathUtil.sign(z1.first - z2.first);
            }

        });
        return res;
    }

    /// <summary>Groups sorted angles whose neighbours lie within about 6 degrees, joining the groups at
    /// both ends of the half turn, and keeps the groups with at least 45% of the size of the largest one.</summary>
    /// <param name="angles">The angles and distances, sorted by angle.</param>
    /// <returns>The average angle and the distances of each group, largest group first.</returns>
    private static PointList<Pair<Double, PointList<Double>>> groupAngles(PointList<Pair<Double, Double>> angles) {
        PointList<Pair<Double, PointList<Double>>> res = new PointList<>();
        double maxGap = 0.10471975511965977; // ~6 degrees
        int start = 0;
        int end = angles.size() - 1;
        // angles near both ends of the range form a single group
        if (angles.get(0).first + Math.PI - angles.get(angles.size() - 1).first < maxGap) {
            // The leading angles are shifted up by a half turn so that they average sensibly with
            // the trailing ones.
            double sum = angles.get(start).first + Math.PI;
            PointList<Double> group = new PointList<>();
            group.add(angles.get(0).second);
            for (start = 1; start < angles.size()
                    && angles.get(start).first - angles.get(start - 1).first < maxGap; start++) {
                sum += angles.get(start).first + Math.PI;
                group.add(angles.get(start).second);
            }
            // If every neighbour lies within maxGap, the chain covers the whole list and no group
            // is returned.
            if (start == angles.size())
                return res;
            sum += angles.get(end).first;
            group.add(angles.get(end).second);
            end--;
            // The comparison looks at the pair (end, end + 1), because end was already moved down
            // past the last element above.
            for (; end > start && angles.get(end + 1).first - angles.get(end).first < maxGap; end--) {
                sum += angles.get(end).first;
                group.add(angles.get(end).second);
            }
            double average = sum / group.size();
            // This brings the wrapped average back into range. For example, (3.1616 + 3.10) / 2 =
            // 3.1308, which is above PI / 2, so it becomes -0.0108.
            if (average > Math.PI / 2)
                average -= Math.PI;
            res.add(new Pair<>(average, group));
        }
        int next;
        // The groups are built going forward from start until start reaches end. The index wraps
        // modulo the list size.
        for (; start != end; start = next) {
            double sum = angles.get(start).first;
            PointList<Double> group = new PointList<>();
            group.add(angles.get(start).second);
            for (next = (start + 1) % angles.size(); next != end
                    && angles.get(next).first - angles.get(next - 1 == -1 ? angles.size() - 1 : next - 1).first < maxGap;
                 next = (next + 1) % angles.size()) {
                sum += angles.get(next).first;
                group.add(angles.get(next).second);
            }
            double average = sum / group.size();
            res.add(new Pair<>(average, group));
        }
        // sort descending according to group size
        res.sortBy(new Comparator2<Pair<Double, PointList<Double>>>() {
            @Override
            public int compare(Pair<Double, PointList<Double>> z1, Pair<Double, PointList<Double>> z2) {
                return z2.second.size() - z1.second.size();
            }
        });
        int kept;
        // Only groups with at least 45% of the size of the largest group are kept. For example, if
        // the largest group has 10 angles, groups of 5 or more stay and groups of 4 are dropped.
        for (kept = 0; kept < res.size()
                && res.get(kept).second.size() * 1.0 / res.get(0).second.size() >= 0.45; kept++) {
        }
        // The tail of the list, past the kept groups, is removed.
        if (kept != res.size())
            res.removeRange(kept, res.size() - kept);
        return res;
    }

    /// <summary>Collects the angle (in radians) and the distance of each pair of points whose distance
    /// lies between the radius and three times the radius.</summary>
    /// <param name="spikerCenters">The point locations.</param>
    /// <param name="interiorRadius">The interior radius.</param>
    /// <returns>The angles and distances of the pairs, sorted by angle.</returns>
    private static PointList<Pair<Double, Double>> pairDistances(PointList<PointI> spikerCenters,
                                                                 double interiorRadius) {
        PointList<Pair<Double, Double>> res = new PointList<>();
        // All pairs are compared, so the cost grows with the square of the number of centers. Only
        // distances in the range [radius, 3 * radius] are kept.
        for (int i = 0; i < spikerCenters.size(); i++)
            for (int j = i + 1; j < spikerCenters.size(); j++) {
                double euclidDist = Geometry.distance(spikerCenters.get(i).copy(), spikerCenters.get(j).copy());
                if (euclidDist < interiorRadius)
                    continue;
                if (euclidDist > 3 * interiorRadius)
                    continue;
                double p = new Segment(spikerCenters.get(i).copy(),
                        spikerCenters.get(j).copy()).angle();
                res.add(new Pair<>(p, euclidDist));
            }
        // groupAngles depends on this ascending order of angles.
        res.sortBy(new Comparator2<Pair<Double, Double>>() {
            @Override
            public int compare(Pair<Double, Double> z1, Pair<Double, Double> z2) {
                return MathUtil.sign(z1.first - z2.first);
            }
        });
        return res;
    }

    /// <summary>
    /// Finds the pair of points with the highest values whose directions from the center
    /// differ by at least about 81 degrees.
    /// </summary>
    /// <param name="aspect">The bitmap.</param>
    /// <returns>The pair of points, or <c>null</c> if no pair qualifies.</returns>
    private static PointPair findDiagonal(BitMatrix aspect) {
        PointI pc = new PointI(aspect.width / 2, aspect.height / 2);
        // The centre is set to 0 so that its seed entries in the top four compare as the lowest
        // value.
        aspect.set(pc.copy(), (byte) 0);
        PointList<PointI> p = findDarkestPoints(aspect, pc.copy());
        int hc = -1;
        int qc = -1;
        for (int h = 0; h < 4; h++)
            for (int q = h + 1; q < 4; q++) {
                // can't be too flat
                if (Geometry.angleBetween(new Segment(p.get(h), pc),
                        new Segment(p.get(q), pc)) < 1.413716694115407 /* ~ 81 deg */)
                    continue;
                // keep the pair with the highest sum of values
                if (hc == -1 || (aspect.getAt(p.get(hc)) & 0xff) + (aspect.getAt(p.get(qc)) & 0xff) <
                        (aspect.getAt(p.get(h)) & 0xff) + (aspect.getAt(p.get(q)) & 0xff)) {
                    hc = h;
                    qc = q;
                }
            }
        // hc stays at -1 when no pair is at least 81 degrees apart.
        if (hc == -1)
            return null;
        PointPair res =
                new PointPair(p.get(hc).copy(),
                        p.get(qc).copy());
        return res;
    }

    /// <summary>
    /// Finds the four points with the highest values in the upper half of the bitmap,
    /// scanning up to the central point pc.
    /// </summary>
    /// <param name="aspect">The bitmap.</param>
    /// <param name="pc">The central point.</param>
    /// <returns>A collection of four points, highest value first.</returns>
    private static PointList<PointI> findDarkestPoints(BitMatrix aspect, PointI pc) {
        // Every slot is seeded with the zeroed centre, so the first scanned pixels replace the
        // seeds.
        aspect.set(pc.copy(), (byte) 0);
        PointList<PointI> p = new PointList<>();
        p.add(pc.copy());
        p.add(pc.copy());
        p.add(pc.copy());
        p.add(pc.copy());
        // the scan stops at the central pixel
        for (int v = 0; v < aspect.height / 2 + 1; v++)
            for (int u = 0; u < aspect.width && (v != aspect.height / 2 || u != aspect.width / 2); u++) {
                int h;
                for (h = 0; h < 4; h++) {
                    // Because an equal value does not skip, a later pixel with the same value is
                    // ranked above an earlier one.
                    if ((aspect.get(u, v) & 0xff) < (aspect.getAt(p.get(h)) & 0xff))
                        continue; // keep the previous items above this one
                    // insert here, shifting the lower items down
                    for (int s = 3; s >= h + 1; s--)
                        p.set(s, p.get(s - 1).copy());
                    p.set(h, new PointI(u, v));
                    break;
                }
            }
        return p;
    }

    /// <summary>Computes the square centered on a point, sized from the radius.</summary>
    /// <param name="midPoint">The center.</param>
    /// <param name="outerCircleRadius">The outer circle radius.</param>
    /// <returns>The square.</returns>
    private static IntRect boundingSquare(PointI midPoint, double outerCircleRadius) {
        // eight times the rounded radius, plus the padding the processing needs
        int len =
                ObjectConverter.toInt(MathUtil.round(outerCircleRadius), 14) * 8;
        // The padding from Morphology.padding is added, so the square is larger than 8 times the
        // radius.
        len = (len + Morphology.padding(len));
        return new IntRect(midPoint.getX() - len / 2,
                midPoint.getY() - len / 2,
                len,
                len);
    }

    /// <summary>Computes the closest point to the centroid from a collection of points.</summary>
    /// <param name="points">The collection of points.</param>
    /// <returns>The closest point to the centroid.</returns>
    private static PointI nearestToCentroid(PointList<PointI> points) {
        PointI center = new PointI(0, 0);
        for (int i = 0; i < points.size(); i++) {
            center.setX(center.getX() + points.get(i).getX());
            center.setY(center.getY() + points.get(i).getY());
        }
        // Integer division truncates the centroid. The points must not be empty, because an
        // integer division by zero throws.
        center.setX(center.getX() / points.size());
        center.setY(center.getY() / points.size());
        int limitingIndex = 0;
        double funcEvaluation;
        double distanceRes = Geometry.distance(center, points.get(limitingIndex));
        for (int i = 1; i < points.size(); i++)
            if ((funcEvaluation = Geometry.distance(center, points.get(i))) < distanceRes) {
                limitingIndex = i;
                distanceRes = funcEvaluation;
            }
        // The element itself is returned, not a copy.
        return points.get(limitingIndex);
    }


    /// <summary>Detects a pattern in a square of the bitmap around the point nearest to the centroid.</summary>
    /// <param name="source">The source bitmap.</param>
    /// <param name="candidatePoints">The candidate points.</param>
    /// <param name="nativePointObjectMaxDist">The radius that sizes the square.</param>
    /// <returns>An <see cref="ArcSegment"/> instance if the pattern is detected; <c>null</c> otherwise.</returns>
    private static ArcSegment matchPattern(final BitMatrix source, PointList<PointI> candidatePoints,
                                           double nativePointObjectMaxDist) {
        PointI firstApproxPc = nearestToCentroid(candidatePoints).copy();
        IntRect squareBounds = boundingSquare(firstApproxPc.copy(),
                nativePointObjectMaxDist).copy();
        // No pattern is reported when the square would leave the bitmap, so the crop always stays
        // inside the source.
        if (squareBounds.getLeft() < 0 || squareBounds.getRight() >= source.width ||
                squareBounds.getTop() < 0 || squareBounds.getBottom() >= source.height)
            return null; // the square would leave the bitmap
        BitMatrix square;
        square = ImageOps.crop(source, squareBounds.copy());
        PointI holeFillerSeed = new PointI();
        // The one-element array lets fill hand back the seed it used.
        PointI[] t = new PointI[]{holeFillerSeed};
        // The fill uses the value 0xFF.
        square = FloodFill.fill(square, 0, t, (byte) 0xFF);
        t[0].copyTo(holeFillerSeed);

        // search the diagonal on a processed copy of the filled square
        PointPair diag = findDiagonal(Morphology.apply(new BitmapView(square), true).getMatrix());
        if (diag == null)
            return null;
        // This is the centre of the square, which is the same pixel that findDiagonal zeroes in
        // its processed copy.
        PointI p = new PointI(square.width / 2, square.height / 2);
        Segment[] hq = {new Segment(diag.first.copy(), p.copy()),
                new Segment(diag.second.copy(), p.copy())};
        // the two directions must be at least 45 degrees apart
        if (Geometry.angleDifference(hq[0].angle(), hq[1].angle())
                < Math.PI / 4)
            return null;
        double chosenLen = Geometry.distance(diag.first, p);
        double chosenLen2 = Geometry.distance(diag.second, p);
        // half diagonal of the square
        double maxLen = Geometry.distance(new PointI(0, 0), p);
        // The lengths are scaled inversely to the distance of each point. For example, 1.35 * 70.7
        // / 35 gives about 2.73.
        double unidimensionalLinearUpSizer = 1.35;
        ArcSegment res =
                new ArcSegment(hq[0].angle(), hq[1].angle(),
                        unidimensionalLinearUpSizer * maxLen / chosenLen,
                        unidimensionalLinearUpSizer * maxLen / chosenLen2,
                        firstApproxPc.copy());

        return res;
    }
}
