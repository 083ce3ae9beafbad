/*
 * Locates a grid of cells in a bit matrix by searching each matrix row for repeated block
 * patterns. A search runs in two passes over the same rows. The first pass probes each row for its
 * start (and, when the flag is set, its end) pattern and turns the best match into a column index.
 * It then clusters rows by column and drops outliers. The second pass probes only the assigned
 * rows for their inner slots and writes each match into a ResultMatrix at (slot - 1, column). Both
 * passes run their rows in parallel through SearchWorker and poll the cancellation token between
 * steps.
 */
package com.belvovio.metadata.internal.imaging.palette;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.core.engine.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.engine.internal.bits.BitMatrix;
import com.belvovio.metadata.internal.imaging.core.engine.internal.collections.IntervalMap;
import com.belvovio.metadata.internal.imaging.core.engine.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.imaging.core.engine.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.imaging.core.engine.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.imaging.core.engine.internal.common.Pair;
import com.belvovio.metadata.internal.vision.recognition.core.internal.cropping.SearchContext;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BlockSearch extends BaseSearch {
    /**
     * Holds all slot matches found in one matrix row; the row number is the index, and groups sort
     * by it.
     */
    protected static class MatchGroup implements Comparable {
        public int index;
        public List<Pair<Integer, Match>> matches;

        public MatchGroup(int i, List<Pair<Integer, Match>> r) {
            this.index = i;
            this.matches = r;
        }

        /**
         * Orders groups by row index through HexIntFormatter.compare, so that SearchWorker can
         * sort the groups it collects from parallel ranges.
         */
        public int compareIndex(MatchGroup a) {
            return HexIntFormatter.compare(this.index, a.index);
        }

        @Override
        public int compareTo(Object o) {
            return this.compareIndex((MatchGroup) o);
        }
    }

    /**
     * One row to search: the row index, an offset forwarded to matchRange, and the pattern slots
     * to look for.
     */
    protected static class Probe {
        public int index;
        public int offset;
        public int[] pattern;

        public Probe(int i, int o, int[] p) {
            this.index = i;
            this.offset = o;
            // The pattern is copied, so that callers can pass one shared slot array to every
            // probe.
            this.pattern = Arrays.copyOf(p, p.length);
        }
    }

    /**
     * Runs collectCandidates over a list of probes in parallel and gathers the non-empty results
     * as MatchGroups sorted by row.
     */
    protected static class SearchWorker implements ParallelTask {
        protected BitMatrix source;
        protected List<Probe> items;
        protected int blockSize;
        protected Strategy strategy;
        protected CancellationToken cancellation;
        protected List<MatchGroup> results = new ArrayList<>();

        public List<MatchGroup> execute() {
            // Reset on every call, so that repeated execute calls do not accumulate groups from
            // earlier runs.
            this.results = new ArrayList<>();
            if (this.items.size() <= 0)
                return this.results;

            this.cancellation.poll(true);

            // The first argument is a tenth of the probe count, at least 1; for example, 35 probes
            // give 3.
            ParallelExecutor.INSTANCE.execute(MathUtil.max(this.items.size() / 10, 1), this);

            this.cancellation.poll(true);

            // Parallel ranges finish in any order, so the groups are sorted back into row order
            // here.
            Collections.sort(this.results);

            return this.results;
        }

        public SearchWorker(BitMatrix m, List<Probe> q, int e, Strategy s, CancellationToken t) {
            this.source = m;
            this.items = q;
            this.blockSize = e;
            // The worker keeps its own strategy copy, and each range copies it again in run, so no
            // strategy object is shared across threads.
            this.strategy = s.copy();
            this.cancellation = t;
        }

        @Override
        public void run(WorkRange w) {
            List<MatchGroup> result = null;

            Strategy clonedStrategy;

            // The copy and the final merge both use the range lock, because results is an
            // ArrayList shared by all ranges.
            synchronized (w.lock) {
                clonedStrategy = strategy.copy();
            }

            List<MatchGroup> found = new ArrayList<>();
            for (int i = w.start; i < this.items.size(); i += w.step) {
                // If a non-throwing poll reports cancellation, the range returns without merging
                // what it found so far.
                if (this.cancellation.poll(false))
                    return;

                Probe probe = this.items.get(i);

                // Only rows with at least one slot match produce a group, which keeps results
                // limited to rows with hits.
                List<Pair<Integer, Match>> local = collectCandidates(getRow(this.source, probe .index), probe.offset,
                        this.blockSize, probe .pattern, clonedStrategy);

                if (null != local && local.size() > 0) {
                    found.add(new MatchGroup(probe.index, local));
                }
            }

            synchronized (w.lock) {
                results.addAll(found);
            }
        }
    }

    /**
     * Decides how a row is turned into bytes: getStride passes per row, extractBlock per pass, and
     * getOffsets gives the extra shifted point lists (null means none).
     */
    protected static abstract class Strategy {
        protected double value;

        public Strategy(double v) {
            this.value = v;
        }

        public Strategy(Strategy v) {
            this.value = v.value;
        }

        public abstract int getStride();

        public abstract byte[] extractBlock(int i, BitMatrix m);

        public abstract int[] getOffsets();

        public abstract Strategy copy();
    }

    protected static class ScaledStrategy extends Strategy {
        protected double scale;

        public ScaledStrategy(double v) {
            super(v);
            // Derived from the normalized step as 102 / v; for example, v = 2.0 gives a scale of
            // 51.
            this.scale = 6 / (v / 17.0);
        }

        public ScaledStrategy(ScaledStrategy s) {
            super(s);
            this.scale = s.scale;
        }

        @Override
        public int getStride() {
            return 1;
        }

        @Override
        public byte[] extractBlock(int i, BitMatrix m) {
            // The pass number is ignored; every pass rescales the whole row.
            return BaseSearch.scaledBytes(m, this.scale, true);
        }

        @Override
        public int[] getOffsets() {
            return null;
        }

        @Override
        public Strategy copy() {
            return new ScaledStrategy(this);
        }
    }

    protected static class SingleStepStrategy extends Strategy {
        public SingleStepStrategy(double v) {
            super(v);
        }

        public SingleStepStrategy(com.belvovio.metadata.internal.imaging.palette.BlockSearch.SingleStepStrategy s) {
            super(s);
        }

        @Override
        public int getStride() {
            return 1;
        }

        @Override
        public byte[] extractBlock(int i, BitMatrix m) {
            return BaseSearch.toBytes(m);
        }

        @Override
        public int[] getOffsets() {
            // Besides the row's own points, collectCandidates also searches one copy shifted by 1.
            return new int[] { 1 };
        }

        @Override
        public Strategy copy() {
            return new SingleStepStrategy(this);
        }
    }

    /**
     * One pattern slot within a byte block: its expected position and how far a peak may stray
     * from it.
     */
    protected static class Candidate {
        public double ratio;
        public double position;
        public double tolerance;
        public int index;

        public Candidate(int i, int d, int s, double e) {
            this.index = i;
            // Bytes per step, derived as block length divided by step count; a 120-byte row with
            // 12 steps gives 10, so slot 11 is expected at 110.
            this.ratio = s / (double) d;
            this.position = this.index * ratio;
            // Tolerance grows with the ratio but is capped at 2.5; with ratio 10 and e = 2, it is
            // 10/17*2 ≈ 1.18.
            this.tolerance = MathUtil.min(this.ratio / 17.0 * e, 2.5);
        }

        public boolean isWithin(double s) {
            return MathUtil.abs(this.position - s) <= this.tolerance;
        }

    }

    /**
     * Scaled search: rows are rescaled by ScaledStrategy, with the matrix step divided by the step
     * count for the row total.
     */
    public static com.belvovio.metadata.internal.imaging.palette.ResultMatrix searchScaled(SearchContext c, Dimensions t, boolean s,
            CancellationToken ct) {
        if (t.rows <= 0 || t.cols <= 0)
            return null;

        ct.poll(true);

        BitMatrix m = c.matrix;

        // Empty dimensions have already returned null above, so searchBlocks always receives at
        // least one row and one column here.
        return searchBlocks(m, t, s, new ScaledStrategy(normalizedStep(m.stepSize, t.rows, s)), ct);
    }

    /**
     * Identical to searchScaled except that rows are read unscaled and also searched shifted by
     * one.
     */
    public static com.belvovio.metadata.internal.imaging.palette.ResultMatrix searchOffset(SearchContext ctx, Dimensions t, boolean c,
            CancellationToken ct) {
        if (t.rows <= 0 || t.cols <= 0)
            return null;

        ct.poll(true);

        BitMatrix m = ctx.matrix;

        return searchBlocks(m, t, c, new SingleStepStrategy(normalizedStep(m.stepSize, t.rows, c)), ct);
    }

    /**
     * Divides the matrix step by stepCount; for example, step 24 with 10 rows and the flag unset
     * gives 24/11.
     */
    protected static double normalizedStep(double v, int d, boolean s) {
        return v / stepCount(d, s);
    }

    protected static com.belvovio.metadata.internal.imaging.palette.ResultMatrix searchBlocks(BitMatrix m, Dimensions t, boolean s, Strategy n,
            CancellationToken ct) {
        if (t.rows <= 0 || t.cols <= 0)
            return null;

        ct.poll(true);

        // Gives each matrix row a column index, or -1; buildResult relies on one entry per matrix
        // row.
        int[] assignments = computeAssignments(m, t, s, n, ct);

        ct.poll(true);

        return buildResult(m, t.cols, t.rows, s, assignments, n, ct);
    }

    protected static com.belvovio.metadata.internal.imaging.palette.ResultMatrix buildResult(BitMatrix m, int d, int s, boolean e, int[] a, Strategy n,
            CancellationToken ct) {
        // Sized from the requested rows and columns; its cells are filled only for rows whose
        // assignment is a valid column.
        com.belvovio.metadata.internal.imaging.palette.ResultMatrix result = new com.belvovio.metadata.internal.imaging.palette.ResultMatrix(s, d);

        int spread = stepCount(s, e);

        // Inner slots 1..spread-2 (the flag set) or 1..spread-1 (flag unset); slot 0 is the start
        // pattern, already used during assignment.
        int[] q = buildIndexRange(spread, e);

        List<Probe> p = new ArrayList<>();
        for (int i = 0; i < m.size; i++) {
            int idx = a[i];

            // Rows left at -1 by clustering, or with a column beyond the grid, are not searched
            // again.
            if (idx < 0 || d <= idx)
                continue;

            int r = offsetOf(idx);

            p.add(new Probe(i, r, q));
        }

        ct.poll(true);

        SearchWorker worker = new SearchWorker(m, p, spread, n, ct);
        List<MatchGroup> matches = worker.execute();

        ct.poll(true);

        for (int i = 0; i < matches.size(); i++) {
            int idx = a[matches.get(i).index];

            List<Pair<Integer, Match>> local = matches.get(i).matches;
            for (int j = 0; j < local.size(); j++) {
                Pair<Integer, Match> loc = local.get(j);

                // Slots are numbered from 1, so slot k fills grid row k - 1 in the column assigned
                // to the matrix row.
                result.set(loc.first - 1, idx, loc.second );
            }
        }

        return result;
    }

    protected static int[] computeAssignments(BitMatrix m, Dimensions t, boolean c, Strategy s,
            CancellationToken ct) {
        ct.poll(true);

        int[] m1 = computeIndexMap(m, t, c, s, ct);

        ct.poll(true);

        // Rows may differ from their column's median row by at most matrix rows / columns; 50 rows
        // and 5 columns allow 10.
        float threshold = (float) m.size / t.cols;
        return clusterIndices(m1, t.cols, threshold);
    }

    protected static int[] computeIndexMap(BitMatrix m, Dimensions t, boolean c, Strategy s,
            CancellationToken ct) {
        int[] idx = new int[m.size];

        int spread = stepCount(t.rows, c);

        // The first pass looks only at the edge slots: 0, plus spread-1 when the flag is set.
        int[] q = endpoints(spread, c);

        List<Probe> p = new ArrayList<>();
        for (int i = 0; i < m.size; i++) {
            idx[i] = -1;

            // Every row starts unassigned (-1) and is searched with offset -1.
            p.add(new Probe(i, -1, q));
        }

        ct.poll(true);

        SearchWorker w = new SearchWorker(m, p, spread, s, ct);
        List<MatchGroup> g = w.execute();

        ct.poll(true);

        for (int i = 0; i < g.size(); i++) {
            List<Pair<Integer, Match>> r = g.get(i).matches;

            int e = g.get(i).index;

            Pair<Integer, Double> b = null;
            for (int j = 0; j < r.size(); j++) {
                Pair<Integer, Match> loc = r.get(j);

                // Slot 0 is the start pattern; any other slot here is the end slot from endpoints.
                boolean isStart = 0 == loc.first ;

                int tmp = matchOffset(loc.second, t, isStart);

                if (tmp < 0)
                    continue;

                // The first valid match seeds the best, and later ones replace it only with a
                // strictly higher score, so ties keep the earlier match.
                if (null == b) {
                    b = new Pair<>(tmp, (double) loc.second .score);
                }

                if (b.second < loc.second .score) {
                    b = new Pair<>(tmp, (double) loc.second .score);
                }
            }

            if (null != b) {
                // Rows with no match that fits the dimensions keep -1.
                idx[e] = b.first;
            }
        }

        return idx;
    }

    // Returns the column index implied by the match, or -1 if the match does not fit the given dimensions.
    protected static int matchOffset(MatchBase c, Dimensions d, boolean s) {
        if (c.slot < 0)
            return -1;

        // With 7 columns, cols = 2 and rem = 0; the checks below compare slot % 30 against these,
        // the offset, or the last row index.
        int cols = (d.cols - 1) / 3, rem = (d.cols - 1) % 3, ofs = d.offset, rows = d.rows - 1;

        // The start and end patterns apply the same three checks to different kinds; kinds other
        // than 0, 3 and 6 skip the check.
        if (s) {
            switch (c.kind) {
                case 0:
                    if (c.slot % 30 != cols) {
                        return -1;
                    }
                    break;
                case 3:
                    int col = c.slot % 30 / 3;
                    int row = c.slot % 30 % 3;

                    if (col != ofs || row != rem)
                        return -1;
                    break;
                case 6:
                    if (c.slot % 30 != rows) {
                        return -1;
                    }
                    break;
            }
        } else {
            switch (c.kind) {
                case 0:
                    if (c.slot % 30 != rows) {
                        return -1;
                    }
                    break;
                case 3:
                    if (c.slot % 30 != cols) {
                        return -1;
                    }
                    break;
                case 6:
                    int prefix = c.slot % 30 / 3;
                    int blockSize = c.slot % 30 % 3;

                    if (prefix != ofs || blockSize != rem)
                        return -1;
                    break;
            }
        }

        // Column = slot / 30 * 3 + kind / 3; for example, slot 32 with kind 0 gives 3, kept since
        // 3 < 7 columns.
        int result = c.slot / 30 * 3 + c.kind / 3;

        if (d.cols <= result) {
            result = -1;
        }

        return result;
    }

    /**
     * Groups rows by their column, keeps only the rows near each column's median row, and returns
     * the column per row, or -1.
     */
    protected static int[] clusterIndices(int[] i, int l, float p) {
        List<Integer>[] c = new ArrayList[l];
        for (int j = 0; j < c.length; j++) {
            c[j] = new ArrayList<>();
        }

        for (int j = 0; j < i.length; j++) {
            int e = i[j];

            // Out-of-range values, including the -1 of unmatched rows, join no bucket.
            if (0 <= e && e <= l - 1) {
                c[e] .add(j);
            }
        }

        for (int j = 0; j < c.length; j++) {
            // Each row has a single column value, so it sits in at most one bucket and cannot be
            // assigned twice.
            c[j] = filterNearMedian(c[j], p);
        }

        int[] r = new int[i.length];
        for (int j = 0; j < r.length; j++) {
            r[j] = -1;
        }

        for (int j = 0; j < c.length; j++) {
            List<Integer> q = c[j];

            for (int k = 0; k < q.size(); k++) {
                r[q.get(k)] = j;
            }
        }

        return r;
    }

    // Keeps only the values whose distance to the median is at most the given limit.
    protected static List<Integer> filterNearMedian(List<Integer> s, float m) {
        if (s.size() <= 0)
            return s;

        Collections.sort(s);
        // The list is sorted in place, and size/2 picks the upper median for even sizes; for
        // [3,4,5,40] with limit 10, the median is 5 and 40 is dropped.
        int md = s.get(s.size() / 2);

        List<Integer> result = new ArrayList<>();

        for (int j = 0; j < s.size(); j++) {
            if (MathUtil.abs(s.get(j) - md) <= m) {
                result.add(s.get(j));
            }
        }
        return result;
    }

    /**
     * Fills entries 0..stride-2 with slots 1..stride-1; the stride is d, or d-1 when the flag is
     * set.
     */
    protected static int[] buildIndexRange(int d, boolean c) {
        int stride = d;
        if (c) {
            stride--;
        }

        int[] result = new int[stride];

        for (int j = 1; j < stride; j++) {
            result[j - 1] = j;
        }

        return result;
    }

    /**
     * Edge slots for the first pass: only the start slot, or the start and the last slot.
     */
    protected static int[] endpoints(int s, boolean c) {
        if (!c) {
            return new int[] { 0 };
        } else {
            return new int[] { 0, s - 1 };
        }
    }

    /**
     * Row count plus one, plus one more when the flag is set; 10 rows give 11 or 12.
     */
    protected static int stepCount(int s, boolean c) {
        int result = s;
        result++;
        if (c)
            result++;
        return result;
    }

    /**
     * For one row, finds matches for each pattern slot and merges all matches of the same slot
     * into one pair per slot.
     */
    protected static List<Pair<Integer, Match>> collectCandidates(BitMatrix bytes, int i, int b, int[] s,
            Strategy l) {
        IntervalMap<Integer, Pair<Integer, Match>> map = new IntervalMap<>();
        int[] q;
        List<Candidate> cands;
        List<List<ByteOps.Point2>> p;
        List<Pair<Integer, Match>> p1;
        // Both strategies here use a single pass, so the loop body runs once per row.
        for (int j = 0; j < l.getStride(); j++) {
            byte[] by = l.extractBlock(j, bytes);
            q = l.getOffsets();
            cands = new ArrayList<>(s.length);
            for (int k = 0; k < s.length; k++) {
                // Each slot becomes a candidate spaced by block length / b, with tolerance factor
                // 2.
                cands.add(new Candidate(s[k], b, by.length, 2));
            }

            IntervalMap<Integer, Candidate> ofs = buildCoverMap(cands);
            p = new ArrayList<>();
            List<ByteOps.Point2> points = ByteOps.toPoints(by);
            p.add(points);
            // Shifted copies are searched as well, and their matches merge into the same slots as
            // the unshifted points.
            if (null != q) {
                for (int k = 0; k < q.length; k++) {
                    p.add(ByteOps.shift(points, q[k], true));
                }
            }

            for (int k = 0; k < p.size(); k++) {
                p1 = collectPeaks(p.get(k), ofs, i);
                for (int h = 0; h < p1.size(); h++) {
                    Pair<Integer, Match> p2 = p1.get(h);

                    Pair<Integer, Match>[] z = new Pair[] { null };
                    boolean index = map.tryGet(p2.first, z);
                    Pair<Integer, Match> a = z[0];

                    // A slot already seen in an earlier point list or pass merges its match
                    // through Match.merge instead of replacing it.
                    if (index) {
                        a.second = Match.merge(a.second, p2 .second );
                    } else {
                        map.put(p2.first, p2);
                    }
                }
            }
        }

        return new ArrayList<>(map.values());
    }

    // Maps each position within a candidate's tolerance to the first candidate covering it.
    protected static IntervalMap<Integer, Candidate> buildCoverMap(List<Candidate> s) {
        IntervalMap<Integer, Candidate> m = new IntervalMap<>();
        for (int i = 0; i < s.size(); i++) {
            Candidate s1 = s.get(i);
            // The range is one unit wider than the tolerance on each side and truncated by the int
            // cast; position 110 with tolerance 1.18 covers 107..112, and earlier candidates keep
            // any overlap.
            int start = (int) (s1 .position - s1 .tolerance - 1);
            int end = (int) (s1 .position + s1 .tolerance + 1);

            for (int p = start; p <= end; p++) {
                if (!m.containsKey(p)) {
                    m.put(p, s1);
                }
            }
        }

        return m;
    }

    /**
     * Tests each point near an expected slot position with matchRange and merges the hits per
     * slot.
     */
    protected static List<Pair<Integer, Match>> collectPeaks(List<ByteOps.Point2> p, IntervalMap<Integer, Candidate> c,
            int b) {
        IntervalMap<Integer, Pair<Integer, Match>> result = new IntervalMap<>();
        for (int i = 0; i < p.size(); i++) {
            // Only points whose tag has a zero low byte are tried.
            if (0 != ((int) p.get(i) .tag & 0x000000FF & 0xFF))
                continue;

            int o = p.get(i).position;

            Candidate[] m = new Candidate[] { null };
            boolean c1 = !c.tryGet(o, m);
            Candidate g = m[0];

            // The cover map is wider than the tolerance, so isWithin rejects points in that extra
            // margin.
            if (c1 || !g.isWithin(o))
                continue;

            double e = g.ratio / 17.0;
            // Allowed spacing is the ratio within three seventeenths of it, kept to at most 4;
            // ratio 10 gives 8.24..11.76, truncated to 8..11.
            double mn = MathUtil.max(g.ratio - e * 3, g.ratio - 4);
            double mx = MathUtil.min(g.ratio + e * 3, g.ratio + 4);

            Match r = matchRange(null, p, i, true, b, 0.7f, 0.81f, (int) mn, (int) mx, -1);
            if (null != r) {
                Pair<Integer, Match>[] z = new Pair[] { null };
                // Several points may hit the same slot; their matches combine through Match.merge.
                boolean index = result.tryGet(g.index, z);
                Pair<Integer, Match> a = z[0];
                if (index) {
                    a.second = Match.merge(a.second, r);
                } else {
                    Pair<Integer, Match> rs = new Pair<>(g.index, r);
                    result.put(g.index, rs);
                }
            }
        }

        return new ArrayList<>(result.values());
    }
}
