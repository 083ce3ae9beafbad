/*
 * Screens candidate barcode clusters and the items inside them against geometric and statistical
 * thresholds, each check being a static predicate paired with a list filter that builds a new list
 * and leaves the input untouched. Simple filters test one field or ratio per element. The run
 * filters hand every cluster to ParallelFilter, which spreads the per-cluster test over
 * ParallelExecutor and merges each worker's matches into one shared result under a lock. Duplicate
 * removal keeps a map from cluster key to already accepted clusters, so only the first of several
 * equivalent clusters survives.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.geometry.ScanLine;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.threading.CancellationToken;

import java.util.ArrayList;
import java.util.List;

class BarcodeFilters {
    /**
     * Holds tunable limits for the size filter; minSize defaults to 4 points.
     */
    static class FilterOptions
    {
        public int minSize = 4;
    }

    /**
     * Scales m by height over unitSize into an expected value n4, then takes the absolute gap
     * between n4 and the real height. It passes only when that gap exceeds n2 and the gap relative
     * to n4 exceeds n. For example, m=12, height=30, unitSize=3 gives n4=120, a gap of 90 and a
     * relative gap of 0.75, so it returns true when n2<90 and n<0.75.
     */
    public static boolean isRatioWithin(Cluster cluster, double m, double n, double n2) {
        double n4 = m * (cluster.height / cluster.unitSize);
        double a = n4 - cluster.height;
        double n5 = MathUtil.abs(a);
        double n6 = n5 / n4;
        return n2 < n5 && n < n6;
    }

    /**
     * Accepts a cluster whose point count is at least options.minSize; with the default, 4 points
     * pass and 3 fail.
     */
    public static boolean hasMinimumSize(Cluster cluster, FilterOptions options) {
        if (cluster.points.size() < options.minSize) {
            return false;
        }
        return true;
    }

    // the summed heights must exceed a bound derived from the diagonal of all edge points
    public static boolean hasUniformSkew(int skew, List<Cluster> clusters) {
        // The modulo runs first, so a skew of zero throws ArithmeticException even for an empty
        // list; otherwise a count that is not a multiple of skew, or no clusters at all, fails at
        // once.
        if (clusters.size() % skew != 0 || clusters.size() <= 0) {
            return false;
        }
        List list = new ArrayList();
        double val = 0.0;
        for (int i = 0; i < clusters.size(); i++) {
            Cluster cluster = clusters.get(i);
            val += cluster.height;
            // Each cluster adds four points, the two ends of both edges, so the bounding box below
            // covers every edge endpoint.
            list.add(cluster.firstEdge.start.toPoint());
            list.add(cluster.firstEdge.end.toPoint());
            list.add(cluster.secondEdge.start.toPoint());
            list.add(cluster.secondEdge.end.toPoint());
        }

        PathGroup pathGroup = new PathGroup(list);
        IntRect intRectangle = pathGroup.getBounds();
        double a = MathUtil.sqrt((double) intRectangle.getWidth() * intRectangle.getWidth() + (double) intRectangle.getHeight() * intRectangle.getHeight());
        // Example: a 30 by 40 box has diagonal 50, and a first cluster height of 2 gives min(100,
        // 50+10)=60, so the summed heights must exceed 60.
        double val2 = MathUtil.minOf(a * 2, a + (clusters.get(0).height * 5.0));

        return val2 < val;
    }

    public static List<Cluster> filterByMinimumSize(List<Cluster> clusters, FilterOptions options) {
        List<Cluster> result = new ArrayList<Cluster>();
        for (int i = 0; i < clusters.size(); i++) {
            Cluster cluster = clusters.get(i);
            if (hasMinimumSize(cluster, options)) {
                result.add(cluster);
            }
        }
        return result;
    }

    /**
     * Drops an item only when both its length in modules is below f and its strength is below f2.
     * With length 6 and moduleWidth 2 (3 modules) and f=4, the item survives only if strength is
     * at least f2. The negated comparisons also keep NaN values.
     */
    public static List<ClusterItem> filterByRatio(List<ClusterItem> pointList, float f, float f2) {
        List<ClusterItem> list = new ArrayList<ClusterItem>();
        for (int i = 0; i < pointList.size(); i++) {
            ClusterItem pointClusterItem = pointList.get(i);
            if (!(pointClusterItem.length / pointClusterItem.moduleWidth < f)) {
                list.add(pointClusterItem);
                continue;
            }
            if (!(pointClusterItem.strength < f2)) {
                list.add(pointClusterItem);
            }
        }

        return list;
    }

    /**
     * Keeps a cluster if unitSize reaches minHeight, or failing that if quality reaches c2; only
     * clusters below both limits are removed.
     */
    public static List<Cluster> filterByHeight(List<Cluster> clusters, float minHeight, float c2) {
        List<Cluster> result = new ArrayList<Cluster>();
        for (int i = 0; i < clusters.size(); i++) {
            Cluster cluster = clusters.get(i);
            if (!(cluster.unitSize < minHeight)) {
                result.add(cluster);
                continue;
            }
            if (!(cluster.quality < c2)) {
                result.add(cluster);
            }
        }

        return result;
    }

    /**
     * Takes the shorter of the two edge lengths and requires it to be at least the larger of f2
     * and unitSize*f.
     */
    public static boolean isSpanAligned(Cluster cluster, float f, float f2) {
        double e = MathUtil.minOf(Geometry.distance(cluster.firstEdge.start, cluster.firstEdge.end), Geometry.distance(cluster.secondEdge.start, cluster.secondEdge.end));
        return MathUtil.max(f2, cluster.unitSize * f) <= e;
    }

    /**
     * Example: edges of length 20 and 15 give 15; unitSize 3 with f=4 gives 12, and with f2=10 the
     * bound is 12, so the cluster passes.
     */
    public static boolean isSpanBounded(Cluster cluster, float f, float f2) {
        double e = MathUtil.minOf(Geometry.distance(cluster.firstEdge.start, cluster.firstEdge.end), Geometry.distance(cluster.secondEdge.start, cluster.secondEdge.end));
        return MathUtil.max(f2, cluster.unitSize * f) <= e;
    }

    public static List<Cluster> filterBySpan(List<Cluster> clusters, float f, float f2) {
        List<Cluster> result = new ArrayList<Cluster>();
        for (int i = 0; i < clusters.size(); i++) {
            if (BarcodeFilters.isSpanBounded(clusters.get(i), f, f2)) {
                result.add(clusters.get(i));
            }
        }
        return result;
    }

    /**
     * Keeps clusters whose quality is at least minC; equal values are kept.
     */
    public static List<Cluster> filterByMinCoordinate(List<Cluster> pointList, float minC) {
        List<Cluster> list = new ArrayList<Cluster>();
        for (int i = 0; i < pointList.size(); i++) {
            Cluster pointCluster = pointList.get(i);
            if (minC <= pointCluster.quality) {
                list.add(pointCluster);
            }
        }

        return list;
    }

    /**
     * The span limit is clusterSize*unitSize capped at 150 and reduced by one, so clusterSize 20
     * with unitSize 10 gives 149. The start offset is 1 plus clusterPosition units. Both go to
     * SplitThresholds.exceedsTailRatio with the fixed 0.8 and the limit that
     * ClusterLimits.limitFor derives from 40.
     */
    public static boolean matchesRun(Cluster cluster, BitMatrix bMatrix1, boolean hasSkew, int clusterSize, int clusterPosition) {
        float f = 150F;
        float f2 = MathUtil.min(clusterSize * cluster.unitSize, f) - 1;
        int num = ClusterLimits.limitFor(40, cluster);
        float f3 = 1 + (clusterPosition * cluster.unitSize);
        return SplitThresholds.exceedsTailRatio(cluster, bMatrix1, hasSkew, f3, f2, 0.8F, num);
    }

    /**
     * Same offset and 150 cap as matchesRun but without subtracting one, and the capped value is
     * passed twice to SplitThresholds.decideSplit.
     */
    public static boolean matchesRunAlternate(Cluster cluster, BitMatrix bMatrix1, boolean hasSkew, int clusterSize, int clusterPosition) {
        float f = 150F;
        float f2 = MathUtil.min(clusterSize * cluster.unitSize, f);
        float f3 = MathUtil.min(clusterSize * cluster.unitSize, f);
        int num = ClusterLimits.limitFor(40, cluster);
        float f4 = 1 + (clusterPosition * cluster.unitSize);
        return SplitThresholds.decideSplit(cluster, bMatrix1, hasSkew, f4, f2, f3, num);
    }

    /**
     * Runs the mode 0 test (matchesRun) with a position of 0, checking the token before and after
     * the parallel pass.
     */
    public static List<Cluster> filterRuns(List<Cluster> clusters, BitMatrix bMatrix, boolean hasSkew, int clusterSize, CancellationToken cancellationToken) {
        cancellationToken.isCancelled(true);
        List<Cluster> result = new ParallelFilter(clusters, bMatrix, hasSkew, clusterSize, 0, 0, cancellationToken).execute();
        cancellationToken.isCancelled(true);
        return result;
    }

    /**
     * Runs the mode 1 test (matchesRunAlternate) with num as the cluster position offset.
     */
    public static List<Cluster> filterRunsWithOffset(List<Cluster> clusters, BitMatrix bMatrix, boolean hasSkew, int clusterSize, int num, CancellationToken cancellationToken) {
        cancellationToken.isCancelled(true);
        List<Cluster> result = new ParallelFilter(clusters, bMatrix, hasSkew, clusterSize, num, 1, cancellationToken).execute();
        cancellationToken.isCancelled(true);
        return result;
    }

    /**
     * Unlike filterRuns, this uses mode 1, the alternate test, with a zero offset.
     */
    public static List<Cluster> filterRunsDefault(List<Cluster> clusters, BitMatrix bMatrix, boolean hasSkew, int clusterSize, CancellationToken cancellationToken) {
        return BarcodeFilters.filterRunsWithOffset(clusters, bMatrix, hasSkew, clusterSize, 0, cancellationToken);
    }

    // walks the runs on one side of the item and rejects it when too few of them are non-zero
    public static boolean isIsolated(ClusterItem clusterItem, List<ScanLine.Point2> lineList, boolean hasSkew, float f, float f2) {
        // An item at run index 0 always passes. Otherwise the walk goes backward without skew and
        // forward with it.
        if (clusterItem.runIndex != 0) {
            int num = 0;
            int num2 = 0;
            // The walk stops once the summed run lengths reach the item's span in modules times f.
            // Runs whose low byte is zero add to num and all others add to num2.
            float f3 = (float) MathUtil.abs(clusterItem.endPoint.getCoordinate() - clusterItem.startPoint.getCoordinate()) / clusterItem.moduleWidth * f;
            if (!hasSkew) {
                for (int i = clusterItem.runIndex - 1; 0 <= i && !(f3 <= (num2 + num)); i--) {
                    if (0 == (lineList.get(i).value & 255)) {
                        num += lineList.get(i).length;
                    } else {
                        num2 += lineList.get(i).length;
                    }
                }
            } else {
                for (int i = clusterItem.runIndex + 1; i < lineList.size() && !(f3 <= (num2 + num)); i++) {
                    if (0 == (lineList.get(i).value & 255)) {
                        num += lineList.get(i).length;
                    } else {
                        num2 += lineList.get(i).length;
                    }
                }
            }

            // Example: a target of 10 with runs of 4 (zero), 3 (non-zero) and 5 (zero) stops at a
            // total of 12, giving a non-zero share of 3/12=0.25, which is rejected when f2 is 0.3.
            // If no run was walked the total is 0 and the item passes.
            if (0 < num2 + num && ((float) num2 / (float) (num2 + num)) < f2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps items in the same residue class as c. For c=7 and modulo 3, positions 1, 4 and 7 pass.
     * Java's % keeps the sign, so a negative position never matches a positive residue, and a
     * modulo of zero throws.
     */
    public static List<ClusterItem> filterByModulo(List<ClusterItem> pointList, int c, int moduloValue) {
        List<ClusterItem> list = new ArrayList<ClusterItem>();
        int num = c % moduloValue;
        for (int i = 0; i < pointList.size(); i++) {
            ClusterItem clusterItem = pointList.get(i);
            if (num == (clusterItem.position % moduloValue)) {
                list.add(clusterItem);
            }
        }

        return list;
    }

    /**
     * Preserves input order and keeps the first of any equivalent clusters. Only accepted clusters
     * are added to their key's bucket, so later clusters are compared against survivors only.
     */
    public static List<Cluster> removeDuplicates(List<Cluster> pointList) {
        List<Cluster> list = new ArrayList<Cluster>();
        IntKeyMap<Integer, List<Cluster>> dictionary = new IntKeyMap<Integer, List<Cluster>>();
        for (int i = 0; i < pointList.size(); i++) {

            Cluster cluster = pointList.get(i);
            if (!isDuplicate(dictionary, cluster)) {
                list.add(cluster);
                // The one-element array acts as an out-parameter that tryGetValue fills when the
                // key is present.
                List[] lists = {null};
                boolean missing = !dictionary.tryGetValue(cluster.key, lists);
                List<Cluster> clusterList = lists[0];
                if (missing) {
                    dictionary.addEntry(cluster.key, (clusterList = new ArrayList<Cluster>()));
                }

                clusterList.add(cluster);
            }
        }

        return list;
    }

    /**
     * Two clusters count as equal when they share orientation, key and point count, and
     * ProximityFilter.removeConflicting with a 0.5 tolerance returns an empty list for their
     * points.
     */
    protected static boolean isDuplicate(IntKeyMap<Integer, List<Cluster>> dictionary, Cluster cluster) {
        List[] lists = {null};
        boolean missing = !dictionary.tryGetValue(cluster.key, lists);
        List<Cluster> clusterList = lists[0];

        if (missing) {
            return false;
        }
        for (int i = 0; i < clusterList.size(); i++) {
            Cluster cluster2 = clusterList.get(i);
            if ((cluster2.orientation == cluster.orientation) && cluster2.key.equals(cluster.key) && (cluster2.points.size() == cluster.points.size()) && (ProximityFilter.removeConflicting(cluster2.points, cluster.points, 0.5F).size() <= 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a window around n: the lower bound is the larger of n-f2 and the smaller of n*n2 and
     * n-n4, and the upper bound mirrors it. For n=10, n2=0.8, n3=1.2, n4=1 and f2=3, the window is
     * 8 to 12, applied to length in modules scaled by c.
     */
    public static List<ClusterItem> filterByWindow(List<ClusterItem> pointList, float c, float n, float n2, float n3, float n4, float f2) {
        return filterBetween(pointList, c, MathUtil.max((MathUtil.min(n * n2, (n - n4))), (n - f2)), MathUtil.min((MathUtil.max(n * n3, (n + n4))), (n + f2)));
    }

    /**
     * Widens a ratio window around c by fixed margins. For c=10, f=0.9 and f2=1.1 the bounds are
     * min(9,8)=8 and max(11,13)=13, compared against raw length.
     */
    public static List<ClusterItem> filterByRange(List<ClusterItem> pointList, float c, float f, float f2) {
        return filterInRange(pointList, MathUtil.min((c * f), (c - 2F)), MathUtil.max((c * f2), (c + 3F)));
    }

    /**
     * Keeps items whose length in modules times s lies in the closed range from f to f2.
     */
    public static List<ClusterItem> filterBetween(List<ClusterItem> pointList, float s, float f, float f2) {
        List<ClusterItem> list = new ArrayList<ClusterItem>();
        for (int i = 0; i < pointList.size(); i++) {
            ClusterItem pointClusterItem = pointList.get(i);
            float f3 = (pointClusterItem.length / pointClusterItem.moduleWidth) * s;
            if (!(f3 < f) && !(f2 < f3)) {
                list.add(pointClusterItem);
            }
        }

        return list;
    }

    /**
     * Both bounds are inclusive and compare the raw length, not a module count.
     */
    public static List<ClusterItem> filterInRange(List<ClusterItem> pointList, float minValue, float maxValue) {
        List<ClusterItem> list = new ArrayList<ClusterItem>();
        for (int i = 0; i < pointList.size(); i++) {
            ClusterItem pointClusterItem = pointList.get(i);
            if ((!(pointClusterItem.length < minValue)) && (!(maxValue < pointClusterItem.length))) {
                list.add(pointClusterItem);
            }
        }

        return list;
    }

    /**
     * Evaluates one run predicate per cluster in parallel. mode 1 selects matchesRunAlternate and
     * any other value selects matchesRun. primaryLimit and secondaryLimit are passed on as size
     * and position.
     */
    protected static class ParallelFilter implements ParallelTask {
        protected List<Cluster> items;
        protected BitMatrix bounds;
        protected boolean horizontal;
        protected int primaryLimit;
        protected int secondaryLimit;
        protected int mode;
        protected CancellationToken cancelToken;

        public List<Cluster> result = new ArrayList<Cluster>();

        public ParallelFilter(List<Cluster> clusters, BitMatrix bounds, boolean horizontal, int primaryLimit, int secondaryLimit, int mode, CancellationToken cancelToken) {
            // Copies the caller's clusters into a private list, so later changes to the caller's
            // list do not affect what the workers index.
            this.items = new ArrayList<Cluster>();
            this.items.addAll(clusters);
            this.bounds = bounds;
            this.horizontal = horizontal;
            this.primaryLimit = primaryLimit;
            this.secondaryLimit = secondaryLimit;
            this.mode = mode;
            this.cancelToken = cancelToken;
        }

        public List<Cluster> execute() {
            cancelToken.isCancelled(true);

            // Resets the result on every call, so repeated execute calls do not accumulate earlier
            // matches.
            result = new ArrayList<Cluster>();

            // An empty input returns the empty result without starting the executor.
            if (this.items.size() <= 0) {
                return this.result;
            }

            int length = count();
            ParallelExecutor.INSTANCE.execute(length, this);

            cancelToken.isCancelled(true);

            return this.result;
        }

        protected int count() {
            return this.items.size();
        }

        @Override
        public void processRange(WorkRange range) {
            List<Cluster> list = new ArrayList<Cluster>();

            // Each worker visits indices start, start+step and so on, so ranges with distinct
            // starts and a shared step cover every cluster once.
            for (int i = range.start; i < this.items.size(); i = i + range.step) {
                if (cancelToken.isCancelled(true)) {
                    return;
                }
                boolean fl = false;
                Cluster cluster = this.items.get(i);

                switch (mode) {
                    case 0: {
                        fl = BarcodeFilters.matchesRun(cluster, bounds, horizontal, primaryLimit, secondaryLimit);
                        break;
                    }
                    case 1: {
                        fl = BarcodeFilters.matchesRunAlternate(cluster, bounds, horizontal, primaryLimit, secondaryLimit);
                        break;
                    }
                    default: {
                        fl = BarcodeFilters.matchesRun(cluster, bounds, horizontal, primaryLimit, secondaryLimit);
                        break;
                    }
                }

                if (fl) {
                    list.add(cluster);
                }
            }

            // A cancelled worker returns without merging, discarding its partial matches.
            if (cancelToken.isCancelled(true)) {
                return;
            }

            // Each worker appends its batch under the shared lock in one step, so matches from one
            // range stay in input order relative to each other.
            synchronized (range.syncRoot) {
                this.result.addAll(list);
            }
        }
    }
}
