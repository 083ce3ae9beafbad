/*
 * Grows a detected bar line (a Cluster) outward, one side at a time, and decodes digit
 * combinations through a list of readers. Each growth step follows the same chain. LabelPlacer
 * builds a Quad2 search zone beyond the current cluster, and ScanGeometry samples line pairs from
 * it. PatternBuilder finds patterns and SegmentConverter maps them back into the zone; the
 * resulting items are then filtered, clustered, checked against the matrix and turned into the
 * next cluster by placeLabel. token.setActive(true) is called between these stages. The nested
 * task classes hold per-search state, including owner.copy() and their own line list, and
 * collectResults runs one ParallelExecutor iteration per line.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.geometry.Geometry;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.geometry.Quad2;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.numerics.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelCallback;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelContext;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;

import java.util.ArrayList;
import java.util.List;

abstract class BarLayoutBase extends RecognizerCopy {

    /**
     * Returns whatever DatabarCandidateFinder.buildCandidates yields for these items; no extra
     * filtering or ordering happens here.
     */
    protected static List<Cluster> buildLines(
        List<ClusterItem> items,
        BitMatrix matrix,
        RecognizerCopy recognizer,
        DecodeHints hints,
        CancellationToken token
    ) {
        return DatabarCandidateFinder.buildCandidates(
            items,
            matrix,
            recognizer,
            hints,
            token
        );
    }

    /**
     * Subclasses supply the readers for an image. The order of any reader list matters, because
     * findBestCandidate tries the last element first.
     */
    protected abstract List<BarcodeReader> buildCandidates(
        ImageSource source
    );

    /**
     * Walks the readers from last to first and returns the first non-null decode, so later readers
     * take precedence. Example: with three readers, if index 2 returns null and index 1 succeeds,
     * index 1's result is returned and index 0 is never called. An empty list, or one where every
     * reader fails, yields null.
     */
    protected static BarcodeReader.DecodeResult findBestCandidate(
        List<BarcodeReader> candidates,
        Integer[] digits,
        ImageSource source,
        ScanOptions options
    ) {
        for (int index = candidates.size() - 1; 0 <= index; index--) {
            BarcodeReader.DecodeResult result;

            if (null != (
                result = candidates.get(index).decode(
                    digits,
                    source,
                    options
                )
            )) {
                return result;
            }
        }

        return null;
    }

    /**
     * Resolves each combination in order and drops those no reader could decode. The result has no
     * nulls and can be shorter than the input, so its positions do not line up with the
     * combination indices.
     */
    protected List<BarcodeReader.DecodeResult> collectCandidates(
        List<CandidateSelector.Combination> combinations,
        List<BarcodeReader> candidates,
        ImageSource source,
        ScanOptions options
    ) {
        List<BarcodeReader.DecodeResult> result = new ArrayList<>();
        for (int index = 0; index < combinations.size(); index++) {
            BarcodeReader.DecodeResult
                candidate = this.resolveCandidate(
                    combinations.get(index),
                    candidates,
                    source,
                    options
                );
            if (null != candidate) {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * Инициализация
     */
    public BarLayoutBase(
        ScanOptions options,
        DecodeHints hints
    ) {
        super(
            options,
            hints
        );
    }

    /**
     * Инициализация
     *
     * @param layout инициализатор
     */
    public BarLayoutBase(BarLayoutBase layout) {
        super(layout);
    }

    /**
     * Decodes combination.values with findBestCandidate, then stamps the combination's avgValue
     * and minValue onto the result and sets kind to 1. Null passes straight through when no reader
     * decodes.
     */
    protected BarcodeReader.DecodeResult resolveCandidate(
        CandidateSelector.Combination combination,
        List<BarcodeReader> readers,
        ImageSource source,
        ScanOptions options
    ) {
        BarcodeReader.DecodeResult result = BarLayoutBase.findBestCandidate(
            readers,
            combination.values,
            source,
            options
        );

        if (null == result) {
            return null;
        }

        result.avgValue = combination.avgValue;
        result.minValue = combination.minValue;
        result.kind = 1;

        return result;
    }

    /**
     * Returns a new list; the input list is left unchanged. replaceEnd swaps out the last element,
     * otherwise the first. Example: [A,B,C] with E gives [A,B,E] when true and [E,B,C] when false.
     * When endpoint is non-null, clusters must be non-empty or remove throws
     * IndexOutOfBoundsException. A null endpoint gives a plain copy.
     */
    protected static List<Cluster> replaceEndpoint(List<Cluster> clusters, Cluster endpoint, boolean replaceEnd) {
        List<Cluster> result = new ArrayList<>(clusters.size());
        if (null == endpoint) {
            result.addAll(clusters);
        } else if (replaceEnd) {
            result.addAll(clusters);
            result.remove(result.size() - 1);
            result.add(endpoint);
        } else {
            result.addAll(clusters);
            result.remove(0);
            result.add(0, endpoint);
        }

        return result;
    }

    /**
     * append true places second before first; false places first before second. Example: first
     * [A], second [B,C] gives [B,C,A] when true and [A,B,C] when false. A null second yields a
     * copy of first. The capacity is only an initial size, and the list grows as needed.
     */
    protected static List<Cluster> concatLists(List<Cluster> first, List<Cluster> second, boolean append) {
        List<Cluster> result = new ArrayList<>(first.size() + 1);
        if (null == second) {
            result.addAll(first);
        } else if (append) {
            result.addAll(second);
            result.addAll(first);
        } else {
            result.addAll(first);
            result.addAll(second);
        }

        return result;
    }

    /**
     * append true puts endpoint at the front, false at the back. Example: [A,B] with E gives
     * [E,A,B] or [A,B,E]. A null endpoint returns a copy.
     */
    protected static List<Cluster> addEndpoint(List<Cluster> clusters, Cluster endpoint, boolean append) {
        List<Cluster> result = new ArrayList<>(clusters.size() + 1);
        if (null == endpoint) {
            result.addAll(clusters);
        } else if (append) {
            result.add(endpoint);
            result.addAll(clusters);
        } else {
            result.addAll(clusters);
            result.add(endpoint);
        }

        return result;
    }

    /**
     * Builds one search zone beyond source on the side chosen by replaceEnd and samples it with
     * depth-indexed patterns. The items go to extendWithSegments, which returns the next cluster
     * or null.
     */
    protected static Cluster extendLine(Cluster source, BitMatrix matrix, RecognizerCopy recognizer, int searchDepth, boolean replaceEnd, float heightScale, int moduleCount, boolean extended, CancellationToken token) {
        final float gap = 10f;
        // The side offset scales with source.start rather than width; for start 200 the value
        // passed to clamp is 20, with bounds 5 and 40.
        float sideOffset = ScanGeometry.clamp(0.1f * source.start, 5f, 40f);
        float frontOffset = 0f;
        float backOffset = 0f;
        // For width 2 and heightScale 3 the operands are 6 and 3. lineWidth likewise compares
        // start + 4*width with start + 8.
        float lineHeight = MathUtil.min(source.width * heightScale, heightScale);
        float lineWidth = MathUtil.min(source.start + (source.width * 4f), source.start + 8f);

        // The direction decides which offset is negative: the front when replacing the end, the
        // back otherwise. Swapping them flips the zone relative to source.
        if (replaceEnd) {
            frontOffset = -lineWidth;
            backOffset = lineHeight;
        } else {
            frontOffset = lineHeight;
            backOffset = -lineWidth;
        }


        Quad2 zoneLine = LabelPlacer.buildOffsetPair(source, replaceEnd, sideOffset, frontOffset, backOffset, gap);
        List search = ScanGeometry.sampleLinePairs(zoneLine, 1);

        // Every stage is preceded by token.setActive(true), and the token is also passed into the
        // stages. Keep this call in front of any stage you add or move.
        token.setActive(true);
        List<ClusterItem> pattern = PatternBuilder.buildPatternByIndex(matrix, search, recognizer, searchDepth, token);

        token.setActive(true);
        List<ClusterItem> clusterItems = SegmentConverter.convertSegments(pattern, zoneLine);

        token.setActive(true);
        Cluster result = extendWithSegments(source, matrix, recognizer, replaceEnd, clusterItems, gap, moduleCount, extended, token);

        token.setActive(true);
        return result;
    }

    /**
     * With extended set, items are first narrowed by filterByIndex using source.index and
     * moduleCount. source.index is an Integer, so intValue throws if it is null. After that the
     * items pass through the window filter, the directed nearby filter, one default clustering
     * pass, a minimum-size filter and selectByMatrix before placeLabel.
     */
    protected static Cluster extendWithSegments(Cluster source, BitMatrix matrix, RecognizerCopy recognizer, boolean replaceEnd, List<ClusterItem> clusterItems, float gap, int moduleCount, boolean extended, CancellationToken token) {
        List items = clusterItems;
        if (extended) {
            items = BarcodeFilters.filterByIndex(items, source.index.intValue(), moduleCount);
        }
        // The ratio is float division, so a zero width gives Infinity or NaN instead of an
        // exception. Example: start 40 and width 4 give 10. The lower factor 0.8 is stricter than
        // the 0.7 used in trySplitLine.
        List candidates = BarcodeFilters.filterByWindow(items, source.start / source.width, source.start, 0.8f, 1.3f, 3.0f, MathUtil.min(source.width * 3f, 15f));

        float gapRatio = MathUtil.min(source.width * 0.25f, 0.5f);
        // The two direction flags are opposites here, whereas trySplitLine passes append for both.
        List grouped = LabelPlacer.filterNearbyDirected(source, candidates, !replaceEnd, replaceEnd, gapRatio, MathUtil.min(source.width * 1.5f, 3.0f), gap);
        List important = BarcodeFilters.filterByMinimumSize(Clustering.cluster(grouped, new Clustering.DefaultSettings(), token), new BarcodeFilters.FilterOptions());
        Clustering.selectByMatrix(important, matrix, 0, token);

        // An empty list means nothing in the zone survived filtering, so there is no extension.
        if (important.size() <= 0) {
            return null;
        }

        token.setActive(true);
        return LabelPlacer.placeLabel(source, matrix, grouped, important, !replaceEnd, replaceEnd, gapRatio, gap, 0f);
    }

    /**
     * Repeatedly extends from the newest cluster. Each zone is built from that cluster and the
     * lines already grown, and flagged patterns are searched in it. source itself is never added.
     * New clusters go to the end when replaceEnd is true and to the front otherwise, so list order
     * follows the growth direction.
     */
    protected static List<Cluster> growLine(Cluster source, BitMatrix matrix, RecognizerCopy recognizer, boolean replaceEnd, float heightFront, float heightBack, boolean extended, IntKeyMap<Integer, Integer> acceptedStatus, int limit, CancellationToken token) {
        List<Cluster>
            lines = new ArrayList<>();
        Cluster cluster = source;

        while (null != cluster) {
            token.setActive(true);

            final float gap = 10f;
            float sideOffset = extended ? ScanGeometry.clamp(2.4f * cluster.width, 5f, 40f) : ScanGeometry.clamp(1.5f * cluster.width, 2f, 15f);
            float frontOffset = 0f;
            float backOffset = 0f;
            // The first step uses heightFront and every later step uses heightBack.
            float step = (lines.size() <= 0) ? heightFront : heightBack;
            float lineHeight = cluster.start + (cluster.width * step);
            float lineWidth = MathUtil.min(cluster.width * 1.5f, 2.5f);


            if (replaceEnd) {
                frontOffset = -lineWidth;
                // Both operands share cluster.start, so this compares width*step with step.
                // Example: start 30, width 2, step 4 gives 38 against 34.
                backOffset = MathUtil.min(lineHeight, cluster.start + step);
            } else {
                backOffset = -lineWidth;
                frontOffset = MathUtil.min(lineHeight, cluster.start + step);
            }

            Quad2 zoneLine = LabelPlacer.buildAdjustedPair(cluster, replaceEnd, lines, sideOffset, frontOffset, backOffset, gap, 0.8f, 3);
            List search = null;
            search = ScanGeometry.sampleLinePairs(zoneLine, 1);

            token.setActive(true);
            List<ClusterItem> pattern = PatternBuilder.buildFlaggedPatterns(matrix, search, recognizer, true, token);

            token.setActive(true);
            List<ClusterItem> clusterItems = SegmentConverter.convertSegments(pattern, zoneLine);

            token.setActive(true);
            Cluster nextCluster = trySplitLine(cluster, matrix, recognizer, replaceEnd, clusterItems, gap, extended, 0f, token);
            if (null == nextCluster) {
                break;
            }
            cluster = nextCluster;

            if (replaceEnd) {
                lines.add(cluster);
            } else {
                lines.add(0, cluster);
            }
            // && binds tighter than ||. The loop stops if acceptedStatus is non-null and already
            // holds the new index, or if limit is positive and reached, or if hasUniformSkew(10,
            // lines) is true. A limit of zero or less disables the count cap.
            if (null != acceptedStatus && acceptedStatus.containsKey(cluster.index) || 0 < limit && limit <= lines.size() || BarcodeFilters.hasUniformSkew(10, lines)) {
                break;
            }
        }

        return lines;
    }

    /**
     * A single growth step. Unlike growLine, it uses buildOffsetPair, which takes no earlier
     * lines, and depth-indexed patterns. reachLimit is forwarded as trySplitLine's minimalRatio.
     * Returns null when nothing is found.
     */
    protected static Cluster extendOnce(Cluster source, BitMatrix matrix, RecognizerCopy recognizer, int searchDepth, boolean replaceEnd, float heightScale, boolean extended, float reachLimit, CancellationToken token) {
        token.setActive(true);

        final float gap = 10f;
        float sideOffset = extended ? ScanGeometry.clamp(2.4f * source.width, 5f, 40f) : ScanGeometry.clamp(1.5f * source.width, 2f, 15f);
        float lineHeight = source.start + (source.width * heightScale);
        float lineWidth = MathUtil.min(source.width * 1.5f, 2.5f);

        float frontOffset = 0f;
        float backOffset = 0f;
        if (replaceEnd) {
            frontOffset = -lineWidth;
            backOffset = MathUtil.min(lineHeight, source.start + heightScale);
        } else {
            backOffset = -lineWidth;
            frontOffset = MathUtil.min(lineHeight, source.start + heightScale);
        }

        Quad2 zoneLine = LabelPlacer.buildOffsetPair(source, replaceEnd, sideOffset, frontOffset, backOffset, gap);

        List search
            = ScanGeometry.sampleLinePairs(zoneLine, 1);

        token.setActive(true);
        List<ClusterItem> pattern = PatternBuilder.buildPatternByIndex(matrix, search, recognizer, searchDepth, token);
        List<ClusterItem> clusterItems = SegmentConverter.convertSegments(pattern, zoneLine);

        token.setActive(true);
        Cluster extended2 = trySplitLine(source, matrix, recognizer, replaceEnd, clusterItems, gap, extended, reachLimit, token);
        return extended2;
    }

    /**
     * Grows like growLine but with depth-indexed patterns. With enableExpansion, branch items from
     * buildBranch are merged in, and a miss gets one retry with a wider zone. When averageWidth is
     * positive, each candidate is checked against the running mean width before it is accepted.
     */
    protected static List<Cluster> growLineWithDensity(Cluster source, BitMatrix matrix, RecognizerCopy recognizer, int searchDepth, boolean append, float firstStep, float secondStep, boolean enableExpansion, int maxSteps, float searchRatio, double averageWidth, CancellationToken token) {
        List<Cluster> lines = new ArrayList<>();
        Cluster currentLine = source;
        // Running width sum seeded with source, so avgWidth/numItems is the mean of source and all
        // accepted clusters. Example: source 4 plus an accepted 6 gives 10/2 = 5.
        double avgWidth = source.width;
        int numItems = 1;
        while (null != currentLine) {
            token.setActive(true);

            final float gap = 10f;
            float sideOffset = 0f;
            float frontOffset = 0f;
            float backOffset = 0f;
            float lineHeight = 0f;
            float lineWidth = 0f;
            if (enableExpansion) {
                sideOffset = ScanGeometry.clamp(2.4f * currentLine.width, 5f, 40f);
            } else {
                sideOffset = ScanGeometry.clamp(1.5f * currentLine.width, 2f, 15f);
            }
            float step = (lines.size() <= 0) ? firstStep : secondStep;
            lineHeight = currentLine.start + (currentLine.width * step);
            lineWidth = MathUtil.min(currentLine.width * 1.5f, 2.5f);

            if (append) {
                frontOffset = -lineWidth;
                backOffset = MathUtil.min(lineHeight, currentLine.start + step);
            } else {
                backOffset = -lineWidth;
                frontOffset = MathUtil.min(lineHeight, currentLine.start + step);
            }
            Quad2 zoneLine = LabelPlacer.buildAdjustedPair(currentLine, append, lines, sideOffset, frontOffset, backOffset, gap, 0.8f, 3);

            List search
                = ScanGeometry.sampleLinePairs(zoneLine, 1);

            token.setActive(true);
            List<ClusterItem> pattern = PatternBuilder.buildPatternByIndex(matrix, search, recognizer, searchDepth, token);

            if (enableExpansion) {
                token.setActive(true);
                List<ClusterItem> mixedItems = buildBranch(source, lines, matrix, currentLine, append, searchDepth, recognizer, 0.5f, 10f, 40f, frontOffset, backOffset, gap, token);
                if (0 < mixedItems.size()) {
                    // The filtered branch items are appended to pattern, which must therefore be a
                    // modifiable list.
                    List<ClusterItem> filtered = ProximityFilter.removeConflicting(pattern, mixedItems, 2.1f);
                    pattern.addAll(filtered);
                }
            }
            List<ClusterItem> clusterItems = SegmentConverter.convertSegments(pattern, zoneLine);

            token.setActive(true);
            Cluster remaining = trySplitLine(currentLine, matrix, recognizer, append, clusterItems, gap, enableExpansion, searchRatio, token);
            if (null == remaining) {
                // Without expansion a miss ends growth. With expansion the zone is rebuilt once,
                // with side offset clamp(8*width, 10, 40) and final argument 2 instead of 3.
                if (!enableExpansion) {
                    break;
                }

                token.setActive(true);
                zoneLine = LabelPlacer.buildAdjustedPair(currentLine, append, lines, ScanGeometry.clamp(8f * currentLine.width, 10f, 40f), frontOffset, backOffset, gap, 0.8f, 2);
                List search2
                    = ScanGeometry.sampleLinePairs(zoneLine, 1);

                token.setActive(true);
                List<ClusterItem> items = PatternBuilder.buildPatternByIndex(matrix, search2, recognizer, searchDepth, token);
                clusterItems = SegmentConverter.convertSegments(items, zoneLine);

                token.setActive(true);
                remaining = trySplitLine(currentLine, matrix, recognizer, append, clusterItems, gap, enableExpansion, searchRatio, token);
                if (null == remaining) {
                    break;
                }
            }

            if (0 < averageWidth) {
                double candidateWidth = remaining.width;
                // The loop ends when isRatioWithin returns true. In that case the candidate is
                // neither counted nor added.
                if (BarcodeFilters.isRatioWithin(remaining, avgWidth / numItems, averageWidth, 2)) {
                    break;
                }

                avgWidth += candidateWidth;
                numItems++;
            }

            currentLine = remaining;

            if (append) {
                lines.add(currentLine);
            } else {
                lines.add(0, currentLine);
            }
            // Same cap as growLine: a positive maxSteps limits the count, and uniform skew also
            // stops growth.
            if (0 < maxSteps && maxSteps <= lines.size() || BarcodeFilters.hasUniformSkew(10, lines)) {
                break;
            }
        }

        return lines;
    }

    /**
     * Returns extra pattern items from a widened zone, or an empty list when the current line is
     * too long. avgDimension holds the MathUtil.min over the x and y range lengths of origin and
     * every grown line. The measured length is currentLine's y range when append is true and its x
     * range otherwise.
     */
    protected static List<ClusterItem> buildBranch(Cluster origin, List<Cluster> lines, BitMatrix matrix, Cluster currentLine, boolean append, int searchDepth, RecognizerCopy recognizer, float minRatio, float thresholdA, float thresholdB, float frontBias, float backBias, float gap, CancellationToken token) {
        ArrayList<ClusterItem> conflicting = new ArrayList<>();
        double avgDimension = MathUtil.min(Geometry.distance(origin.xRange.first, origin.xRange.second), Geometry.distance(origin.yRange.first, origin.yRange.second));
        for (int index = 0; index < lines.size(); index++) {
            Cluster line = lines.get(index);
            avgDimension = MathUtil.min(MathUtil.min(avgDimension, Geometry.distance(line.xRange.first, line.xRange.second)), Geometry.distance(line.yRange.first, line.yRange.second));
        }

        double distance = 0;
        if (append) {
            distance = Geometry.distance(currentLine.yRange.first, currentLine.yRange.second);
        } else {
            distance = Geometry.distance(currentLine.xRange.first, currentLine.xRange.second);
        }
        // These are double divisions. A zero avgDimension with a positive distance gives Infinity,
        // which returns empty. 0/0 gives NaN, which fails the comparison, so only the thresholdA
        // check applies.
        if (minRatio < distance / avgDimension || thresholdA < distance) {
            return conflicting;
        }
        // thresholdA is reused as the extra half-width. Example: thresholdB 40 and distance 6 give
        // operands 34 and 20, and the chosen value is halved before 0.9 is added to the side
        // offset.
        thresholdA = MathUtil.min(thresholdB - (float) distance, 20f) / 2f;
        Quad2 zoneLine = LabelPlacer.buildOffsetPair(currentLine, append, 0.9f + thresholdA, frontBias, backBias, gap);

        List search
            = ScanGeometry.sampleLinePairs(zoneLine, 1);

        token.setActive(true);
        List<ClusterItem> items = PatternBuilder.buildPatternByIndex(matrix, search, recognizer, searchDepth, token);

        token.setActive(true);
        return items;
    }

    /**
     * Попытка разделения линии
     *
     * @param source        линия
     * @param matrix        исходное изображение
     * @param recognizer    decoder
     * @param append        направление
     * @param clusterItems  сегменты для поиска
     * @param gapBetweenArr промежуток
     * @param extended      расширенный поиск
     * @param minimalRatio  для прекращения
     * @param token         токен отмены
     * @return новая линия в случае успеха
     */
    protected static Cluster trySplitLine(Cluster source, BitMatrix matrix, RecognizerCopy recognizer, boolean append, List<ClusterItem> clusterItems, float gapBetweenArr, boolean extended, float minimalRatio, CancellationToken token) {
        // The window's lower factor is 0.7, looser than the 0.8 in extendWithSegments.
        List<ClusterItem> candidates = BarcodeFilters.filterByWindow(clusterItems, source.start / source.width, source.start, 0.7f, 1.3f, 3.0f, MathUtil.min(source.width * 3f, 15f));

        float gapRatio = MathUtil.min(source.width * 0.25f, 0.5f);
        List grouped = LabelPlacer.filterNearby(source, candidates, append, gapRatio, MathUtil.min(source.width * 1.5f, 3.0f), gapBetweenArr);
        List onDirection = null;

        Clustering.ClusterSettings clusterSettings = null;
        // Extended search clusters with default settings and then adds a loose pass; otherwise
        // only tight settings are used.
        if (extended) {
            clusterSettings = new Clustering.DefaultSettings();
        } else {
            clusterSettings = new Clustering.TightSettings();
        }

        token.setActive(true);
        List primary = Clustering.cluster(grouped, clusterSettings, token);
        List important = BarcodeFilters.filterByMinimumSize(primary, new BarcodeFilters.FilterOptions());

        if (extended) {

            token.setActive(true);
            List secondary = Clustering.cluster(grouped, new Clustering.LooseSettings(), token);
            List filtered = BarcodeFilters.filterByMinimumSize(secondary, new BarcodeFilters.FilterOptions());
            // Both passes cluster the same grouped items, so duplicates are removed after merging.
            // The list from filterByMinimumSize must accept addAll.
            important.addAll(filtered);
            important = BarcodeFilters.removeDuplicates(important);
        }

        token.setActive(true);
        Clustering.selectByMatrix(important, matrix, 0, token);

        if (important.size() <= 0) {
            return null;
        }

        token.setActive(true);
        // append is passed for both direction flags.
        Cluster selected = LabelPlacer.placeLabel(source, matrix, grouped, important, append, append, gapRatio, gapBetweenArr, minimalRatio);

        return selected;
    }

    /**
     * Per-task state for parallel line searches. Each task holds the result of owner.copy() and a
     * new list of the caller's Cluster references. Later adds or removes on the caller's list do
     * not reach the task, but the clusters themselves are shared.
     */
    protected abstract static class SearchStateBase implements ParallelTask {

        protected BarLayoutBase owner;

        protected List<Cluster> lines;

        protected BitMatrix layoutParams;

        protected ImageSource barcodeParams;

        protected ScanOptions options;

        protected DecodeHints context;

        public SearchStateBase(BarLayoutBase owner, List<Cluster> lines, BitMatrix layoutParams, ImageSource barcodeParams, ScanOptions options, DecodeHints context) {
            // The cast throws ClassCastException if copy() returns something other than a
            // BarLayoutBase.
            this.owner = (BarLayoutBase) owner.copy();
            this.lines = new ArrayList<>();
            this.lines.addAll(lines);
            this.layoutParams = layoutParams;
            this.barcodeParams = barcodeParams;
            this.options = options;
            this.context = context;
        }

        /**
         * Used as the iteration count passed to ParallelExecutor.
         */
        protected int countLines() {
            return lines.size();
        }
    }

    protected abstract static class CandidateSearch extends SearchStateBase {

        public List<BarcodeCandidate> candidates = new ArrayList<>();

        public CandidateSearch(BarLayoutBase owner, List<Cluster> lines, BitMatrix layoutParams, ImageSource barcodeParams, ScanOptions options, DecodeHints context) {
            super(owner, lines, layoutParams, barcodeParams, options, context);
        }

        /**
         * Each call replaces candidates with a new list, so earlier results are not carried over.
         * No lines returns an empty list without touching the executor. Otherwise the method
         * returns the field as it stands once execute returns.
         */
        public List<BarcodeCandidate> collectResults() {
            candidates = new ArrayList<>();
            if (lines.size() <= 0) {
                return candidates;
            }
            int iterations = this.countLines();
            ParallelExecutor.shared.execute(iterations, this);
            return candidates;
        }
    }

    /**
     * Runs collectResults when the parallel context completes. results stays an empty list until
     * onComplete is called.
     */
    protected static class ResultHolder implements ParallelCallback {

        public List<BarcodeCandidate> results = new ArrayList<>();

        protected CandidateSearch state;

        public ResultHolder(CandidateSearch state) {
            this.state = state;
        }

        @Override
        public void onComplete(ParallelContext context) {
            results = state.collectResults();
        }
    }
}
