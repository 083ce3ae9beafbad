package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.imaging.barcode.engine.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.imaging.barcode.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 * Traces bar lines using a straight line search.
 */
class LineTracer

{
    public static java.util.List<Cluster> traceBarLines(Cluster seed, BitMatrix binaryImage,
                                                        RecognizerCopy parent, boolean isHorizontalLocal, int depth,
                                                        float lineFilterLocal, float spanFilterLocal, float minWidthLocal,
                                                        CancellationToken cancelToken) {
        cancelToken.checkCancelled(true);

        java.util.List<Cluster> clusters = new java.util.ArrayList<Cluster>();
        clusters.add(seed);
        // depth is decremented before the check, so a call with depth 0 returns only the seed and
        // never recurses.
        if ((--depth) < 0) {
            return clusters;
        }

        // make sure we only stick to lines that match the specified
        // alignment
        if (!BarcodeFilters.isSpanAligned(seed, spanFilterLocal, 8.0f)) {
            return clusters;
        }

        cancelToken.checkCancelled(true);
        java.util.List<Cluster> spanned = generateCandidates(seed, binaryImage, parent,
                isHorizontalLocal, minWidthLocal, cancelToken);
        spanned = BarcodeFilters.filterBySpan(spanned, lineFilterLocal, 4.0f);
        if (spanned.size() <= 0) {
            return clusters;
        }

        // Sort the lines by their closeness to the seed cluster.
        cancelToken.checkCancelled(true);
        // Lines with a higher score are handled first, so they claim the shared seed lines in
        // usedLines before lower-scored ones can.
        java.util.List<Cluster> sortedClusters = sortByDistance(seed, spanned);
        java.util.List<Cluster> clustersToTrace = new java.util.ArrayList<Cluster>();

        // keep track of which lines were already taken to avoid
        // taking them again
        IntKeyMap<ClusterItem, ClusterItem> usedLines = new IntKeyMap<ClusterItem, ClusterItem>();
        for (int k = 0; k < sortedClusters.size(); k++) {
            cancelToken.checkCancelled(true);

            Cluster line = sortedClusters.get(k);

            // discard cluster lines that don't extend past the side
            java.util.List<ClusterItem> clusterLines = collectSupportedLines(line, seed.members,
                    isHorizontalLocal, -0.5, 0.5, 4, usedLines);
            if (clusterLines.size() <= 0) {
                continue;
            }

            // an aligned line is traced further while depth remains
            if (BarcodeFilters.isSpanAligned(line, spanFilterLocal, 8.0f)) {
                // The recursion reuses the already decremented depth, which bounds how deep the
                // tracing can go.
                if (0 <= depth) {
                    java.util.List<Cluster> subLines = traceBarLines(line, binaryImage, parent,
                            isHorizontalLocal, depth, lineFilterLocal, spanFilterLocal, minWidthLocal,
                            cancelToken);
                    // Sub-results are only used when the recursion actually found more lines than
                    // its own seed; otherwise the line itself is kept.
                    if (1 < subLines.size()) {
                        clustersToTrace.addAll(subLines);
                        continue;
                    }
                }
            }

            clustersToTrace.add(line);
        }

        cancelToken.checkCancelled(true);
        java.util.List<Cluster> resultClusters = filterLines(seed, binaryImage,
                clustersToTrace, isHorizontalLocal, 0.5, cancelToken);
        // The traced set replaces the seed only when at least two clusters survive; otherwise the
        // caller gets the seed alone.
        if (1 < resultClusters.size()) {
            return resultClusters;
        }
        return clusters;
    }

    /**
     * Builds new clusters from the lines of 'seed' that are supported by
     * each of the given clusters.
     *
     * @param seed        Seed
     * @param binaryImage Binary image
     * @param clusters    Clusters
     * @param lines       Line orientation
     * @param minUseable  Minimum share of the seed lines a cluster has to support
     * @param cancelToken Cancel token
     * @return the usable clusters
     */
    protected static java.util.List<Cluster> filterLines(Cluster seed, BitMatrix binaryImage,
                                                         java.util.List<Cluster> clusters, boolean lines, double minUseable,
                                                         CancellationToken cancelToken) {
        java.util.List<Cluster> useableClusters = new java.util.ArrayList<Cluster>();
        // This usedLines map is separate from the one in traceBarLines, so lines are claimed again
        // from scratch in this pass.
        IntKeyMap<ClusterItem, ClusterItem> usedLines = new IntKeyMap<ClusterItem, ClusterItem>();
        BarcodeFilters.FilterOptions options = new BarcodeFilters.FilterOptions();

        for (int k = 0; k < clusters.size(); k++) {
            cancelToken.checkCancelled(true);

            Cluster cluster = clusters.get(k);
            java.util.List<ClusterItem> clusterLines = collectSupportedLines(cluster, seed.members,
                    lines, -0.5, minUseable, 4, usedLines);
            if (clusterLines.size() <= 0) {
                continue;
            }

            Cluster indexClusters = new Cluster(seed.hint, seed.value);
            indexClusters.members.addAll(clusterLines);
            Clustering.finish(indexClusters);
            if (!BarcodeFilters.hasMinimumSize(indexClusters, options)) {
                // the cluster is too small: release its lines
                markAll(clusterLines, usedLines);
                continue;
            }

            Clustering.refine(indexClusters, binaryImage, 0);
            useableClusters.add(indexClusters);
        }
        return useableClusters;
    }

    /**
     * Removes each of the values from the used-value map.
     *
     * @param values     The set of values
     * @param usedValues The map of used values
     */
    protected static void markAll(java.util.List<ClusterItem> values,
                                  IntKeyMap<ClusterItem, ClusterItem> usedValues) {
        for (int k = 0; k < values.size(); k++) {
            usedValues.remove(values.get(k));
        }
    }

    /**
     * Sorts the clusters by their score against the baseline cluster, highest first.
     *
     * @param baseline         A reference cluster to lay all the comparisons on
     * @param candidatesNoSort The set of clusters to sort
     * @return A sorted list of clusters
     */
    protected static java.util.List<Cluster> sortByDistance(Cluster baseline,
                                                            java.util.List<Cluster> candidatesNoSort)

    {
        java.util.List<SortableLine> lines = new java.util.ArrayList<SortableLine>();
        for (int k = 0; k < candidatesNoSort.size(); k++) {
            lines.add(new SortableLine(baseline, candidatesNoSort.get(k)));
        }

        java.util.Collections.sort(lines);
        // Sorting is ascending and then reversed, so the highest scores come first. Equal scores
        // end up in reverse of their input order.
        java.util.Collections.reverse(lines);

        java.util.List<Cluster> withoutKey = new java.util.ArrayList<Cluster>();

        for (int k = 0; k < lines.size(); k++) {
            withoutKey.add(lines.get(k).line);
        }

        return withoutKey;
    }

    /**
     * Samples alongside the cluster to find lines that run parallel to it.
     *
     * @param cluster     Cluster to generate parallel candidates for
     * @param binaryImage Image to check for adjacent lines
     * @param parent      Recognizer used to build the patterns
     * @param lines       Line orientation
     * @param minWidth    Span used to extend the sampled area
     * @param cancelToken Cancel token
     * @return The list of candidate lines
     */
    protected static java.util.List<Cluster> generateCandidates(
            Cluster cluster,
            BitMatrix binaryImage,
            RecognizerCopy parent,
            boolean lines,
            float minWidth,
            CancellationToken cancelToken) {
        final float SpanTightness = 1.5f;
        final float getSpan = 0.25f;
        final float seedMargin = 0.5f;

        // ideal step size
        float step = 10.0f;
        boolean flagPatterns = true;
        // The line search distance grows with scale but is clamped between 3 and 15.
        float maxLineDistance = ScanGeometry.clamp(cluster.scale * SpanTightness, 3.0f, 15.0f);

        float span = minWidth;
        float reach = cluster.scale * span + cluster.offset;

        // choose adjacent areas with enough neighbour surface
        float footprint = MathUtil.maxF(cluster.scale * SpanTightness, 2.5f);

        float l = 0, r = 0;

        // The orientation decides which side gets the negative footprint and which side extends by
        // the reach.
        if (lines) {
            l = -footprint;
            r = MathUtil.maxF(reach, cluster.offset + span);
        }
        else

        {
            r = -footprint;
            l = MathUtil.maxF(reach, cluster.offset + span);
        }

        cancelToken.checkCancelled(true);

        java.util.List<ClusterItem> candidatePatterns = BarcodeFilters.filterByWindow(PatternBuilder.buildFlaggedPatterns(
                binaryImage, ScanGeometry.sampleLinePairs(LabelPlacer.buildOffsetPair(
                        cluster,
                        lines,
                        maxLineDistance,
                        l,
                        r,
                        step),
                1),
                parent,
                flagPatterns,
                cancelToken),
                cluster.offset / cluster.scale,
                cluster.offset,
                0.8f,
                1.2f,
                3.0f,
                MathUtil.maxF(cluster.scale * 3.0f, 15.0f));

        cancelToken.checkCancelled(true);

        // Thresholds scale with the cluster but have fixed floors, so small-scale clusters still
        // get workable margins.
        float nearbyThreshold = MathUtil.maxF(cluster.scale * getSpan, seedMargin);
        float validAlignment = MathUtil.maxF(cluster.scale * SpanTightness, 3.0f);
        java.util.List<ClusterItem> alignedPatterns = LabelPlacer.filterNearby(cluster,
                candidatePatterns,
                lines,
                nearbyThreshold,
                validAlignment,
                step);

        cancelToken.checkCancelled(true);

        java.util.List<Cluster> useablePatterns = BarcodeFilters.filterByMinimumSize(
                Clustering.cluster(
                        alignedPatterns,
                        new Clustering.TightSettings(),
                        cancelToken),
                new BarcodeFilters.FilterOptions());

        Clustering.process(useablePatterns, binaryImage, 0, cancelToken);
        cancelToken.checkCancelled(true);

        java.util.List<Cluster> linesFound = LabelPlacer.placeLabelsAlong(
                cluster,
                binaryImage,
                alignedPatterns,
                useablePatterns,
                lines,
                lines,
                nearbyThreshold,
                step);

        cancelToken.checkCancelled(true);
        return linesFound;
    }

    /**
     * Collects the seed lines that lie between the two perpendiculars at the
     * ends of the line cluster and are not used yet. The result is empty when
     * too few of them are found; otherwise they are marked as used.
     *
     * @param line              The line cluster whose ends bound the search
     * @param clusterPointList  The seed lines to check
     * @param isHorizontal      The orientation of lines on the cluster
     * @param failLowThreshold  Minimum signed distance to both perpendiculars
     * @param failHighThreshold Minimum ratio of found lines to the lines of <code>line</code>
     * @param minLineCount      The minimum quantity of lines to find
     * @param seen              The set of already used lines
     * @return the collected lines
     */
    protected static java.util.List<ClusterItem> collectSupportedLines(
            Cluster line,
            java.util.List<ClusterItem> clusterPointList,
            boolean isHorizontal,
            double failLowThreshold,
            double failHighThreshold,
            int minLineCount,
            IntKeyMap<ClusterItem, ClusterItem> seen) {

        java.util.List<ClusterItem> clusterLines = new java.util.ArrayList<ClusterItem>();
        PointI p1 = new PointI(), p2 = new PointI();

        boolean isVertical = isHorizontal == false;

        if (isHorizontal) {
            line.horizontalQuad.second.copyTo(p1);
            line.horizontalQuad.third.copyTo(p2);
        } else {
            line.verticalQuad.second.copyTo(p1);
            line.verticalQuad.third.copyTo(p2);
        }

        Segment fullLine = new Segment(p1, p2);

        // Both boundary lines are perpendicular to the cluster line, one through each end point.
        Segment s1 = Geometry.lineAt(fullLine.angle() + Math.PI / 2, p1);
        Segment s2 = Geometry.lineAt(fullLine.angle() + Math.PI / 2, p2);

        java.util.List<ClusterItem> orthVectors = selectAlignedLines(clusterPointList, s1, p1
                .copy(), s2, p2.copy(), isVertical, failLowThreshold);
        java.util.List<ClusterItem> unusedLines = new java.util.ArrayList<ClusterItem>();
        for (int k = 0; k < orthVectors.size(); k++) {
            ClusterItem seedItem = orthVectors.get(k);
            if (!seen.containsKey(seedItem)) {
                unusedLines.add(seedItem);
            }
        }

        if (unusedLines.size() <= 0) {
            return clusterLines;
        }

        // The ratio is measured against the members of line, not against the seed; a line with no
        // members divides by zero and the ratio fails none of the checks.
        if (((double) unusedLines.size()) / line.members.size() < failHighThreshold) {
            return clusterLines;
        }

        if (unusedLines.size() < minLineCount) {
            return clusterLines;
        }

        // Mark all of the unusedLines as having been seen here
        for (int k = 0; k < unusedLines.size(); k++) {
            ClusterItem seedItem = unusedLines.get(k);
            clusterLines.add(seedItem);
            // This check keeps an existing entry from being replaced. Lines are only marked once
            // all three checks have passed.
            if (!seen.containsKey(seedItem)) {
                seen.put(seedItem, seedItem);
            }
        }

        return clusterLines;
    }

    /**
     * Gets all lines whose end point lies on the inner side of both boundary lines.
     *
     * @param candidatePointList The candidate lines
     * @param leftStart          First boundary line
     * @param leftOrigin         Point on the first boundary line
     * @param rightEnd           Second boundary line
     * @param rightOrigin        Point on the second boundary line
     * @param isVertical         Selects which end point of each line is tested
     * @param failLowThreshold   Minimum signed distance to both boundary lines
     * @return The subset of lines that fall within the boundaries
     */
    protected static java.util.List<ClusterItem> selectAlignedLines(
            java.util.List<ClusterItem> candidatePointList,
            Segment leftStart,
            PointI leftOrigin,
            Segment rightEnd,
            PointI rightOrigin,
            boolean isVertical,
            double failLowThreshold) {
        java.util.List<ClusterItem> subset = new java.util.ArrayList<ClusterItem>();
        java.util.List<PointI> linePoints = new java.util.ArrayList<PointI>(
                candidatePointList.size());
        if (isVertical) {
            for (int k = 0; k < candidatePointList.size(); k++) {
                linePoints.add(candidatePointList.get(k).pointA.copy());
            }
        } else {
            for (int k = 0; k < candidatePointList.size(); k++) {
                linePoints.add(candidatePointList.get(k).pointB.copy());
            }
        }

        // The signs are taken from each origin's side of the opposite boundary, so that "inside"
        // comes out positive for both distance lists.
        double d1 = 1;
        if (Geometry.signedDistance(leftOrigin, rightEnd) < 0) {
            d1 = -1;
        }

        double d2 = 1;
        if (Geometry.signedDistance(rightOrigin, leftStart) < 0) {
            d2 = -1;
        }

        java.util.List<Double> d1DistanceList = Geometry.signedDistances(linePoints, rightEnd);

        if (d1 < 0) {
            for (int k = 0; k < d1DistanceList.size(); k++) {
                d1DistanceList.set(k, d1DistanceList.get(k) * d1);
            }
        }

        java.util.List<Double> d2DistanceList = Geometry.signedDistances(linePoints, leftStart);
        if (d2 < 0) {
            for (int k = 0; k < d2DistanceList.size(); k++) {
                d2DistanceList.set(k, d2DistanceList.get(k) * d2);
            }
        }

        for (int k = 0; k < linePoints.size(); k++) {
            // With a negative threshold such as -0.5, points slightly outside either boundary are
            // still accepted.
            if ((failLowThreshold <= d1DistanceList.get(k))
                    && (failLowThreshold <= d2DistanceList.get(k))) {
                subset.add(candidatePointList.get(k));
            }
        }

        return subset;
    }

    protected static class SortableLine implements Comparable {
        public Cluster line;
        private double distance;

        public SortableLine(Cluster baseline, Cluster line) {
            this.line = line;
            distance = LabelPlacer.scoreCandidate(baseline, line);
        }

        public int compareDistance(SortableLine other) {
            // A null compares as smaller than any line.
            if (other == null) {
                return 1;
            }

            return DoubleUtils.compare(this.distance, other.distance);
        }

        @Override
        public int compareTo(Object other) {
            return compareDistance((SortableLine) other);
        }
    }

}
