/*
 * Finds groups of grid-shaped regions in a bit matrix and turns each one into a Group that holds
 * decoded indices and the quad it came from. buildGroups detects quads and runs a primary pass
 * over the first detected list. It then runs a looser fallback pass over both lists and merges all
 * results through GroupMerger. Each pass crops a region per quad cluster, then samples around
 * leftover feature points, and hands every region to a resolver. The resolvers segment the region
 * into Dimensions, build and check an ImageData grid, and chain strategy subclasses until one
 * yields indices.
 */
package com.belvovio.metadata.internal.layout.grouping;

import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.cancellation.DefaultCancellationToken;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.detection.ClusterFinder;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.detection.QuadCluster;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.detection.QuadDetector;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.geometry.FeaturePoint;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.TrackedQuad;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.gridding.GridBuilder;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.gridding.GridRefiner;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.gridding.ImageData;
import com.belvovio.metadata.internal.imaging.palette.BlockSearch;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.palette.Dimensions;
import com.belvovio.metadata.internal.imaging.palette.Quantizer;
import com.belvovio.metadata.internal.imaging.palette.ResultMatrix;
import com.belvovio.metadata.internal.imaging.palette.Segmenter;
import com.belvovio.metadata.internal.imaging.palette.Transforms;
import com.belvovio.metadata.internal.vision.recognition.core.internal.cropping.ImageTransforms;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.sampling.PointSampler;
import com.belvovio.metadata.internal.vision.recognition.core.internal.cropping.RotatedCropper;
import com.belvovio.metadata.internal.vision.recognition.core.internal.cropping.SearchContext;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.tuples.Pair;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.warp.BlockPipeline;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.warp.BlockReader;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.warp.BlockStep;
import com.belvovio.metadata.internal.engine.imaging.recognition.internal.warp.QuadMetrics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static steps and nested helper classes, so nothing is kept between calls and each
 * buildGroups run depends only on its arguments.
 */
class GroupBuilder {
    public static List<Group> buildGroups(BitMatrix t, TableReader options) {
        List<Group> results = new ArrayList<Group>();
        options.cancelToken.checkCancelled(true);
        // detect returns two quad lists; only the first feeds the primary pass, while the fallback
        // pass below gets both.
        Pair<List<TrackedQuad>, List<TrackedQuad>> partition = QuadDetector.detect(t, true, options.scanMode, true, options.cancelToken);
        options.cancelToken.checkCancelled(true);
        List<Group> primaryGroups = buildInitialGroups(t, partition.first, options);
        results.addAll(primaryGroups);
        options.cancelToken.checkCancelled(true);
        // The fallback pass sees the first list's quads followed by the second's, so areas handled
        // by the primary pass are scanned again and may yield duplicate groups until merging.
        List<TrackedQuad> remaining = new ArrayList<TrackedQuad>();
        remaining.addAll(partition.first);
        remaining.addAll(partition.second);
        List<Group> fallbackGroups = buildFallbackGroups(t, remaining, options);
        results.addAll(fallbackGroups);
        options.cancelToken.checkCancelled(true);
        return mergeGroups(results, options.cancelToken);
    }

    public static List<Group> mergeGroups(List<Group> groups, CancellationToken cancelToken) {
        // Groups are passed to the pipeline as BlockReader elements, and GroupMerger is the step
        // it applies; every element coming back must be a Group or castToGroups throws
        // ClassCastException.
        List<BlockReader> heap = BlockPipeline.process(GroupMerger.toHeap(groups), new GroupMerger(), 0.0, cancelToken);
        List<Group> merged = GroupMerger.castToGroups(heap);
        return merged;
    }

    /**
     * Primary pass: scores candidates among the given quads, derives mirrored and flipped point
     * lists from them, clusters the scored set, and lets collectByPrimary resolve each cluster and
     * each leftover point.
     */
    protected static List<Group> buildInitialGroups(BitMatrix t, List<TrackedQuad> quads, TableReader options) {
        options.cancelToken.checkCancelled(true);
        // findCandidates gets a fresh DefaultCancellationToken instead of options.cancelToken, so
        // the caller's token is consulted only by the checks around this call.
        List scored = QuadDetector.findCandidates(t, quads, new DefaultCancellationToken());
        // mirrored seeds the pool of points to sample around, and flipped is passed on as the
        // reference set for PointSampler.
        PointList<FeaturePoint> mirrored = QuadDetector.mirroredPoints(scored);
        PointList<FeaturePoint> flipped = QuadDetector.flippedPoints(scored);
        options.cancelToken.checkCancelled(true);
        List<QuadCluster> clusters = ClusterFinder.findClusters(scored, options.cancelToken);
        return collectByPrimary(t, options, mirrored, flipped, clusters);
    }

    /**
     * Fallback pass with the same shape as buildInitialGroups, but it uses the loose candidate and
     * cluster finders, passes the caller's token throughout, and uses collectBySecondary with its
     * longer chain of resolvers.
     */
    protected static List<Group> buildFallbackGroups(BitMatrix t, List<TrackedQuad> quads, TableReader options) {
        options.cancelToken.checkCancelled(true);
        List scored = QuadDetector.findCandidatesLoose(t, quads, options.cancelToken);
        PointList<FeaturePoint> mirrored = QuadDetector.mirroredPoints(scored);
        PointList<FeaturePoint> flipped = QuadDetector.flippedPoints(scored);
        options.cancelToken.checkCancelled(true);
        List<QuadCluster> clusters = ClusterFinder.findClustersLoose(scored, options.cancelToken);
        return collectBySecondary(t, options, mirrored, flipped, clusters);
    }

    /**
     * Collects groups in two stages, each switched on by options: one attempt per cluster crop,
     * then one per pool point that no successful cluster consumed.
     */
    protected static List<Group> collectByPrimary(BitMatrix t, TableReader options, List<FeaturePoint> mirrored, List<FeaturePoint> flipped, List<QuadCluster> clusters) {
        options.cancelToken.checkCancelled(true);
        List<Group> groups = new ArrayList<Group>();
        // Copied so that excludeMatched can replace pool with filtered lists without touching the
        // caller's mirrored list.
        List<FeaturePoint> pool = new ArrayList<FeaturePoint>(mirrored);
        if (options.useClusters) {
            for (int ci = 0; ci < clusters.size(); ci++) {
                options.cancelToken.checkCancelled(true);
                QuadCluster cluster = clusters.get(ci);
                SearchContext region = RotatedCropper.cropToQuad(t, cluster, options.cancelToken);
                // Clusters carry no Dimensions, so null makes resolveGroup segment the crop
                // itself, with flip set.
                Group record = resolveGroup(region, null, true, options.cancelToken);
                if (record != null) {
                    groups.add(record);
                    // Points of a resolved cluster leave the pool so the second stage doesn't
                    // sample the same area again; clusters that fail keep their points available.
                    pool = excludeMatched(pool, cluster);
                }
            }
        }
        // Also runs when useClusters is off, in which case the pool is all of mirrored.
        if (options.useRemainingPoints) {
            for (int ri = 0; ri < pool.size(); ri++) {
                options.cancelToken.checkCancelled(true);
                // A null sample skips the point; otherwise it supplies both the region and its
                // Dimensions, so no segmentation is needed.
                Pair<SearchContext, Dimensions> span = PointSampler.sampleAround(t, pool.get(ri), flipped, options.cancelToken);
                if (null != span) {
                    // Point samples are resolved with flip false, unlike cluster crops, which
                    // lowers the expected grid column count by one and sets reversed to true on
                    // the result.
                    Group entry = resolveGroup(span.first, span.second, false, options.cancelToken);
                    if (entry != null) {
                        groups.add(entry);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Each cluster tries up to four resolvers in order until one returns a group: resolveGroupFull
     * on the quad crop, resolveGroupAlt on a default crop, then resolveGroupStrict and
     * findBestGroup when options allow them.
     */
    protected static List<Group> collectBySecondary(BitMatrix t, TableReader options, List<FeaturePoint> mirrored, List<FeaturePoint> flipped, List<QuadCluster> clusters) {
        options.cancelToken.checkCancelled(true);
        List<Group> groups = new ArrayList<Group>();
        List<FeaturePoint> pool = new ArrayList<FeaturePoint>(mirrored);
        if (options.useClusters) {
            for (int ci = 0; ci < clusters.size(); ci++) {
                options.cancelToken.checkCancelled(true);
                QuadCluster cluster = clusters.get(ci);
                SearchContext region = RotatedCropper.cropToQuad(t, cluster, options.cancelToken);
                Group record = resolveGroupFull(region, options.cancelToken);
                if (null == record) {
                    // Only this step uses cropDefault; the later steps go back to the quad crop
                    // held in region.
                    record = resolveGroupAlt(RotatedCropper.cropDefault(t, cluster, options.cancelToken), options.cancelToken);
                }
                if ((null == record) && options.allowStrict) {
                    record = resolveGroupStrict(region, options.cancelToken);
                }
                if ((null == record) && options.allowBestGuess) {
                    record = findBestGroup(region, null, true, options.cancelToken);
                }
                if (null != record) {
                    groups.add(record);
                    // Best-guess groups come back marked, and their cluster points stay in the
                    // pool so the per-point stage still gets a chance at that area.
                    if (!record.marked) {
                        pool = excludeMatched(pool, cluster);
                    }
                }
            }
        }
        if (options.useRemainingPoints) {
            for (int ri = 0; ri < pool.size(); ri++) {
                options.cancelToken.checkCancelled(true);
                Pair<SearchContext, Dimensions> span = PointSampler.sampleAround(t, pool.get(ri), flipped, options.cancelToken);
                if (null != span) {
                    // Per-point samples use resolveGroupWithParams with the sampled Dimensions and
                    // flip false, and try findBestGroup only when allowBestGuess is set.
                    Group entry = resolveGroupWithParams(span.first, span.second, options.cancelToken);
                    if ((null == entry) && options.allowBestGuess) {
                        entry = findBestGroup(span.first, span.second, false, options.cancelToken);
                    }
                    if (null != entry) {
                        groups.add(entry);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Returns a new list with the points of list, in their order, that are not in cluster.points;
     * membership uses indexOf and so goes by equals. Example: list [a,b,c] with cluster points [b]
     * gives [a,c].
     */
    protected static List<FeaturePoint> excludeMatched(List<FeaturePoint> list, QuadCluster cluster) {
        List<FeaturePoint> filtered = new ArrayList<FeaturePoint>();
        List<FeaturePoint> used = cluster.points;
        for (int qi = 0; qi < list.size(); qi++) {
            FeaturePoint q = list.get(qi);
            if (used.indexOf(q) < 0) {
                filtered.add(q);
            }
        }
        return filtered;
    }

    /**
     * Resolves a region with one grid: it scales the region, segments it when dims is null, checks
     * the range, builds the grid and tries RowStrategy, ColumnStrategy and BlockStrategy in turn.
     * Returns null for a null region, bad dimensions, an unusable grid or no strategy result.
     */
    protected static Group resolveGroup(SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken) {
        if (null == region) {
            return null;
        }
        cancelToken.checkCancelled(true);
        List<Integer> cells = null;
        // All later work uses the scaled copy, and toGroup takes the quad from this copy as well.
        SearchContext workRegion = ImageTransforms.scaleToFit(region, false);
        if (null == dims) {
            dims = Segmenter.segment(workRegion, flip, cancelToken);
        }
        if (!isValidRange(dims)) {
            return null;
        }
        ImageData grid = buildGroupCandidate(workRegion, dims, flip, cancelToken);
        if (null != grid) {
            // cells starts null, so each strategy runs only if all earlier ones returned null; the
            // first non-null list passes through the rest unchanged.
            cells = new RowStrategy().refineIndices(cells, grid, dims, cancelToken);
            cells = new ColumnStrategy().refineIndices(cells, grid, dims, cancelToken);
            cells = new BlockStrategy().refineIndices(cells, grid, dims, cancelToken);
        }
        if (null != cells) {
            return toGroup(workRegion, flip, cells);
        }
        return null;
    }

    /**
     * Tries three tiers with dimensions segmented once from the scaleToFit(region, false) copy:
     * Row then Block on the normal grid, then Column then Span on a grid built from
     * scaleToFit(region, true), then ScaledSearch and OffsetSearch on the work region itself.
     */
    protected static Group resolveGroupFull(SearchContext region, CancellationToken cancelToken) {
        if (null == region) {
            return null;
        }
        cancelToken.checkCancelled(true);
        List<Integer> cells = null;
        SearchContext workRegion = ImageTransforms.scaleToFit(region, false);
        Dimensions dims = Segmenter.segment(workRegion, true, cancelToken);
        if (!isValidRange(dims)) {
            return null;
        }
        ImageData grid = buildGroupCandidate(workRegion, dims, true, cancelToken);
        if (null != grid) {
            cells = new RowStrategy().refineIndices(cells, grid, dims, cancelToken);
            cells = new BlockStrategy().refineIndices(cells, grid, dims, cancelToken);
        }
        if (null != cells) {
            return toGroup(workRegion, true, cells);
        }
        // The second tier rescales the original region with the other scaleToFit option but reuses
        // the first tier's dims, so buildGroupCandidate drops a grid whose shape disagrees with
        // them.
        SearchContext scaledRegion = ImageTransforms.scaleToFit(region, true);
        ImageData wideGrid = buildGroupCandidate(scaledRegion, dims, true, cancelToken);
        if ((null != wideGrid)) {
            cells = new ColumnStrategy().refineIndices(cells, wideGrid, dims, cancelToken);
            cells = new SpanStrategy().refineIndices(cells, wideGrid, dims, cancelToken);
        }
        if (null != cells) {
            // Even when the second-tier grid produced the cells, the group takes its quad from
            // workRegion, not scaledRegion.
            return toGroup(workRegion, true, cells);
        }
        // The last tier searches the region directly instead of a prepared grid; both steps pass
        // cells through unchanged once it is set.
        cells = new ScaledSearch().refineIndices(cells, workRegion, dims, true, cancelToken);
        cells = new OffsetSearch().refineIndices(cells, workRegion, dims, true, cancelToken);
        if (null != cells) {
            return toGroup(workRegion, true, cells);
        }
        return null;
    }

    /**
     * Has the same first two tiers as resolveGroupFull but not the direct block searches;
     * collectBySecondary applies it to the cropDefault region.
     */
    protected static Group resolveGroupAlt(SearchContext region, CancellationToken cancelToken) {
        if (null == region) {
            return null;
        }
        cancelToken.checkCancelled(true);
        List<Integer> cells = null;
        SearchContext workRegion = ImageTransforms.scaleToFit(region, false);
        Dimensions dims = Segmenter.segment(workRegion, true, cancelToken);
        if (!isValidRange(dims)) {
            return null;
        }
        ImageData grid = buildGroupCandidate(workRegion, dims, true, cancelToken);
        if (null != grid) {
            cells = new RowStrategy().refineIndices(cells, grid, dims, cancelToken);
            cells = new BlockStrategy().refineIndices(cells, grid, dims, cancelToken);
        }
        if (null != cells) {
            return toGroup(workRegion, true, cells);
        }
        SearchContext scaledRegion = ImageTransforms.scaleToFit(region, true);
        ImageData wideGrid = buildGroupCandidate(scaledRegion, dims, true, cancelToken);
        if ((null != wideGrid)) {
            cells = new ColumnStrategy().refineIndices(cells, wideGrid, dims, cancelToken);
            cells = new SpanStrategy().refineIndices(cells, wideGrid, dims, cancelToken);
        }
        if (null != cells) {
            return toGroup(workRegion, true, cells);
        }
        return null;
    }

    /**
     * Unlike the other resolvers, refines the grid with refineStrict and tries ColumnStrategy
     * alone; flip is fixed to true, so the grid must have dims.columns + 2 columns.
     */
    protected static Group resolveGroupStrict(SearchContext region, CancellationToken cancelToken) {
        if (null == region) {
            return null;
        }
        cancelToken.checkCancelled(true);
        List<Integer> cells = null;
        boolean flip = true;
        SearchContext workRegion = ImageTransforms.scaleToFit(region, false);
        Dimensions dims = Segmenter.segment(workRegion, flip, cancelToken);
        if (!isValidRange(dims)) {
            return null;
        }
        // The grid is built from the original region, not the scaled one
        ImageData grid = GridBuilder.build(region, dims, flip, cancelToken);
        cancelToken.checkCancelled(true);
        GridRefiner.refineStrict(grid, dims, cancelToken);
        cancelToken.checkCancelled(true);
        if (!Quantizer.isComplete(grid)) {
            return null;
        }
        // The shape check is repeated here because this method does not use buildGroupCandidate.
        // Example: dims.columns 4 with flip true gives floor 6, so only a grid with dims.rows rows
        // and 6 columns passes.
        int floor = dims.columns + 1;
        if (flip) {
            floor += 1;
        }
        if ((grid.rowCount != dims.rows) || (grid.columnCount != floor)) {
            return null;
        }
        if (null != grid) {
            cells = new ColumnStrategy().refineIndices(cells, grid, dims, cancelToken);
        }
        if (null != cells) {
            return toGroup(workRegion, true, cells);
        }
        return null;
    }

    /**
     * Runs the same chain as resolveGroup with flip fixed to false, for regions from PointSampler;
     * dims is segmented only when the caller passes null.
     */
    protected static Group resolveGroupWithParams(SearchContext region, Dimensions dims, CancellationToken cancelToken) {
        if (null == region) {
            return null;
        }
        cancelToken.checkCancelled(true);
        List<Integer> cells = null;
        SearchContext workRegion = ImageTransforms.scaleToFit(region, false);
        if (null == dims) {
            dims = Segmenter.segment(workRegion, false, cancelToken);
        }
        if (!isValidRange(dims)) {
            return null;
        }
        ImageData grid = buildGroupCandidate(workRegion, dims, false, cancelToken);
        if (null != grid) {
            cells = new RowStrategy().refineIndices(cells, grid, dims, cancelToken);
            cells = new ColumnStrategy().refineIndices(cells, grid, dims, cancelToken);
            cells = new BlockStrategy().refineIndices(cells, grid, dims, cancelToken);
        }
        if (null != cells) {
            return toGroup(workRegion, false, cells);
        }
        return null;
    }

    /**
     * Best-effort resolver: gathers at most one scored candidate each from ColumnStrategy,
     * BlockStrategy and RowStrategy on one grid and builds a group from the highest score, instead
     * of stopping at the first success.
     */
    protected static Group findBestGroup(SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken) {
        try {
            if (null == region) {
                return null;
            }
            cancelToken.checkCancelled(true);
            List<Pair<List<Integer>, Float>> scored = new ArrayList<Pair<List<Integer>, Float>>();
            SearchContext workRegion = ImageTransforms.scaleToFit(region, false);
            if (null == dims) {
                dims = Segmenter.segment(workRegion, flip, cancelToken);
            }
            if (!isValidRange(dims)) {
                return null;
            }
            ImageData grid = buildGroupCandidate(workRegion, dims, flip, cancelToken);
            if (null != grid) {
                scored.addAll(new ColumnStrategy().collectScored(grid, cancelToken));
                scored.addAll(new BlockStrategy().collectScored(grid, cancelToken));
                scored.addAll(new RowStrategy().collectScored(grid, cancelToken));
            }
            if (scored.size() == 0) {
                return null;
            }
            // Pick the candidate with the highest score
            Pair<List<Integer>, Float> top = scored.get(0);
            for (int si = 0; si < scored.size(); si++) {
                // Strict less-than keeps the earlier entry on ties, so at equal scores Column wins
                // over Block and Block over Row; index 0 compares with itself and changes nothing.
                if (top.second < scored.get(si).second) {
                    top = scored.get(si);
                }
            }
            cancelToken.checkCancelled(true);
            List<Integer> raw = top.first;
            // Uses transform mode 1, where refineIndices uses mode 2; when the transform returns
            // null, a copy of the raw indices is used instead of giving up.
            List<Integer> transformed = Transforms.applyTransform(raw, dims.level, 1);
            if (null == transformed) {
                transformed = new ArrayList<Integer>(raw);
            }
            cancelToken.checkCancelled(true);
            // The quad comes from the original region rather than the scaled work region, and the
            // flag is true where toGroup passes false.
            Group result = Transforms.buildRecord(transformed, region.sourceQuad, true);
            // marked keeps collectBySecondary from consuming cluster points, and splitByMarker
            // drops this group whenever any unmarked group exists.
            result.marked = true;
            result.reversed = (!flip);
            return result;
        } catch (RuntimeException re) {
            return null;
        }
    }

    /**
     * reversed is the inverse of flip, so cluster crops resolved with flip true give reversed
     * false, while point samples resolved with flip false give true.
     */
    protected static Group toGroup(SearchContext region, boolean flip, List<Integer> values) {
        if (null == values) {
            return null;
        }
        Group result = Transforms.buildRecord(values, region.sourceQuad, false);
        result.reversed = (!flip);
        return result;
    }

    // Accepts only level 0..8, 3..90 rows and 1..30 columns
    protected static boolean isValidRange(Dimensions dims) {
        if (null == dims) {
            return false;
        }
        // Each bound is tested only while the earlier ones held; e.g. level 3, rows 2, columns 10
        // fails on rows, and columns is never examined.
        boolean span = (dims.level >= 0) && (8 >= dims.level);
        if (span) {
            span = (dims.rows >= 3) && (90 >= dims.rows);
        }
        if (span) {
            span = (dims.columns >= 1) && (30 >= dims.columns);
        }
        return span;
    }

    /**
     * Accepts the refined grid only if Quantizer reports it complete and it has exactly dims.rows
     * rows and dims.columns + 1 columns, plus one more column when flip is set. Example: rows 12,
     * columns 5 needs a 12 by 6 grid with flip false, 12 by 7 with flip true.
     */
    protected static ImageData buildGroupCandidate(SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken) {
        if (null == region) {
            return null;
        }
        cancelToken.checkCancelled(true);
        ImageData grid = GridBuilder.build(region, dims, flip, cancelToken);
        cancelToken.checkCancelled(true);
        GridRefiner.refine(grid, dims, cancelToken);
        cancelToken.checkCancelled(true);
        if (!Quantizer.isComplete(grid)) {
            return null;
        }
        int floor = dims.columns + 1;
        if (flip) {
            floor += 1;
        }
        if ((grid.rowCount != dims.rows) || (grid.columnCount != floor)) {
            return null;
        }
        return grid;
    }

    /**
     * Candidates come from Quantizer.searchPyramid; only the second tier of resolveGroupFull and
     * resolveGroupAlt uses this strategy.
     */
    protected static class SpanStrategy extends CandidateStrategy {
        @Override
        protected ResultMatrix createCandidates(ImageData grid, CancellationToken cancelToken) {
            return Quantizer.searchPyramid(grid, cancelToken);
        }
    }

    /**
     * Candidates come from Quantizer.searchDownsampled; every grid-based chain except
     * resolveGroupStrict tries it.
     */
    protected static class BlockStrategy extends CandidateStrategy {
        @Override
        protected ResultMatrix createCandidates(ImageData grid, CancellationToken cancelToken) {
            return Quantizer.searchDownsampled(grid, cancelToken);
        }
    }

    /**
     * Candidates come from Quantizer.searchSmoothing; this is the only strategy resolveGroupStrict
     * tries.
     */
    protected static class ColumnStrategy extends CandidateStrategy {
        @Override
        protected ResultMatrix createCandidates(ImageData grid, CancellationToken cancelToken) {
            return Quantizer.searchSmoothing(grid, cancelToken);
        }
    }

    /**
     * Candidates come from Quantizer.searchWeighted; this is the first strategy in the
     * resolveGroup, resolveGroupFull, resolveGroupAlt and resolveGroupWithParams chains.
     */
    protected static class RowStrategy extends CandidateStrategy {
        @Override
        protected ResultMatrix createCandidates(ImageData grid, CancellationToken cancelToken) {
            return Quantizer.searchWeighted(grid, cancelToken);
        }
    }

    /**
     * Searches the region directly through BlockSearch.searchScaled; only the last tier of
     * resolveGroupFull uses it.
     */
    protected static class ScaledSearch extends ScoredStrategy {
        @Override
        protected ResultMatrix createCandidate(SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken) {
            return BlockSearch.searchScaled(region, dims, flip, cancelToken);
        }
    }

    /**
     * Searches through BlockSearch.searchOffset, which runs only when ScaledSearch before it
     * returned nothing.
     */
    protected static class OffsetSearch extends ScoredStrategy {
        @Override
        protected ResultMatrix createCandidate(SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken) {
            return BlockSearch.searchOffset(region, dims, flip, cancelToken);
        }
    }

    /**
     * Subclasses supply only createCandidates; this class turns the resulting ResultMatrix into
     * indices, either for first-success chaining or for score comparison.
     */
    protected static abstract class CandidateStrategy {
        // Keeps an earlier result; otherwise tries this strategy
        public List<Integer> refineIndices(List<Integer> current, ImageData grid, Dimensions dims, CancellationToken cancelToken) {
            if (null != current) {
                return current;
            }
            if ((null != grid) && (null != dims)) {
                cancelToken.checkCancelled(true);
                ResultMatrix candidate = createCandidates(grid, cancelToken);
                // Null indices end this strategy with null, so the next strategy in the chain gets
                // its turn.
                PointList<Integer> indices = ResultMatrix.toIndices(candidate);
                if (null == indices) {
                    return null;
                }
                // Applies mode 2 with dims.level; a null from the transform also counts as
                // failure, so chaining continues.
                return Transforms.applyTransform(indices, dims.level, 2);
            }
            return null;
        }

        /**
         * Returns null only for a null grid; otherwise it returns an empty list when the matrix or
         * its indices are missing, or a single pair of indices and the matrix score.
         */
        public List<Pair<List<Integer>, Float>> collectScored(ImageData grid, CancellationToken cancelToken) {
            List<Pair<List<Integer>, Float>> accumulated = new ArrayList<Pair<List<Integer>, Float>>();
            if (null == grid) {
                return null;
            }
            cancelToken.checkCancelled(true);
            ResultMatrix matrix = createCandidates(grid, cancelToken);
            if (null == matrix) {
                return accumulated;
            }
            PointList<Integer> indices = ResultMatrix.toIndices(matrix);
            if (null == indices) {
                return accumulated;
            }
            // Indices are stored untransformed, because findBestGroup applies its own transform
            // after choosing.
            accumulated.add(new Pair<List<Integer>, Float>(indices, matrix.score()));
            return accumulated;
        }

        protected abstract ResultMatrix createCandidates(ImageData grid, CancellationToken cancelToken);
    }

    /**
     * Works like CandidateStrategy, with the same chaining and mode-2 transform, for searches that
     * take the region, dims and flip instead of a built grid.
     */
    protected static abstract class ScoredStrategy {
        public List<Integer> refineIndices(List<Integer> current, SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken) {
            if (null != current) {
                return current;
            }
            if ((null != region) && (null != dims)) {
                cancelToken.checkCancelled(true);
                ResultMatrix candidate = createCandidate(region, dims, flip, cancelToken);
                PointList<Integer> indices = ResultMatrix.toIndices(candidate);
                if (null == indices) {
                    return null;
                }
                return Transforms.applyTransform(indices, dims.level, 2);
            }
            return null;
        }

        protected abstract ResultMatrix createCandidate(SearchContext region, Dimensions dims, boolean flip, CancellationToken cancelToken);
    }

    /**
     * Merge step run by BlockPipeline: keeps unmarked groups when any exist and deduplicates them
     * per bucket, and otherwise returns the marked groups as they are.
     */
    protected static class GroupMerger implements BlockStep {
        @Override
        public List<BlockReader> apply(List<BlockReader> input) {
            return toHeap(splitByMarker(castToGroups(input)));
        }

        /**
         * Copies groups in order into a PointList of BlockReader, the form that
         * BlockPipeline.process and apply pass around.
         */
        public static PointList<BlockReader> toHeap(List<Group> groups) {
            PointList<BlockReader> heap = new PointList<BlockReader>();
            for (int gi = 0; gi < groups.size(); gi++) {
                heap.add(groups.get(gi));
            }
            return heap;
        }

        /**
         * Casts each element back to Group; an element of any other type throws
         * ClassCastException.
         */
        public static List<Group> castToGroups(List<BlockReader> blocks) {
            List<Group> groups = new ArrayList<Group>();
            for (int bi = 0; bi < blocks.size(); bi++) {
                groups.add((Group) blocks.get(bi));
            }
            return groups;
        }

        /**
         * Buckets groups by their bucket key and deduplicates each bucket; output follows the
         * order of grouped.values(), then each bucket's sorted order.
         */
        protected List<Group> groupByKey(List<Group> list) {
            List<Group> singles = new ArrayList<Group>();
            IntKeyMap<PointList<Group>> grouped = new IntKeyMap<PointList<Group>>();
            for (int li = 0; li < list.size(); li++) {
                Group item = list.get(li);
                // The one-element array serves as the out-parameter for tryGet; slot[0] receives
                // the found list.
                PointList<Group>[] slot = new PointList[] {null};
                boolean found = grouped.tryGet(item.bucket, slot);
                PointList<Group> bucket = slot[0];
                if (!found) {
                    bucket = new PointList<Group>();
                    grouped.put(item.bucket, bucket);
                }
                bucket.add(item);
            }
            // Every bucket holds at least one group, because a bucket is only created when an item
            // is about to be added; dedupeGroup relies on this when it reads index 0.
            PointList<PointList<Group>> buckets = new PointList<PointList<Group>>(grouped.values());
            for (int bi = 0; bi < buckets.size(); bi++) {
                singles.addAll(dedupeGroup(buckets.get(bi)));
            }
            return singles;
        }

        /**
         * True if QuadMetrics.isSimilar, at tolerance 0.0, matches item's quad with the quad of
         * any group in list; false for an empty list.
         */
        protected boolean containsSimilar(Group item, List<Group> list) {
            for (int ci = 0; ci < list.size(); ci++) {
                if (QuadMetrics.isSimilar(list.get(ci).sourceQuad, item.sourceQuad, 0.0)) {
                    return true;
                }
            }
            return false;
        }

        // Sorts by diagonal and keeps only groups whose quads differ from those already kept
        protected PointList<Group> dedupeGroup(PointList<Group> list) {
            PointList<Group> deduped = new PointList<Group>();
            // The sort mutates the bucket passed in, and whichever group comes first by diagonal
            // is kept unconditionally and wins over later similar ones.
            list.sort(new SortKeyComparator());
            deduped.add(list.get(0));
            for (int li = 1; li < list.size(); li++) {
                Group item = list.get(li);
                if (!containsSimilar(item, deduped)) {
                    deduped.add(item);
                }
            }
            return deduped;
        }

        /**
         * Example: two unmarked and three marked groups give at most two results, because marked
         * ones are dropped; zero unmarked and three marked return those three without
         * deduplication.
         */
        protected List<Group> splitByMarker(List<Group> list) {
            List<Group> unmarked = new ArrayList<Group>();
            List<Group> marked = new ArrayList<Group>();
            for (int gi = 0; gi < list.size(); gi++) {
                if (list.get(gi).marked) {
                    marked.add(list.get(gi));
                } else {
                    unmarked.add(list.get(gi));
                }
            }
            List<Group> results = unmarked;
            // With both lists empty, the empty unmarked list is returned.
            if (unmarked.size() <= 0 && marked.size() <= 0) {
                return results;
            }
            if (0 < unmarked.size()) {
                results = groupByKey(unmarked);
            } else {
                results = marked;
            }
            return results;
        }

        /**
         * Raw Comparator that casts both arguments to Group, so a sorted list must hold only
         * groups; the order is DoubleUtils.compare of the two quads' diagonals.
         */
        protected static class SortKeyComparator implements Comparator {
            public int compareGroups(Group x, Group y) {
                double xDiag = QuadMetrics.diagonal(x.sourceQuad);
                double yDiag = QuadMetrics.diagonal(y.sourceQuad);
                return DoubleUtils.compare(xDiag, yDiag);
            }

            @Override
            public int compare(Object x, Object y) {
                return compareGroups((Group)x, (Group)y);
            }
        }
    }
}
