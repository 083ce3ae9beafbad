/*
 * Finds places along a scan line where consecutive run lengths match a bar pattern, turns each hit
 * into a Segment, and drops segments that duplicate a candidate segment. collectMatches and
 * collectRangeMatches slide a start index over the run list and call matchAt or matchRangeAt.
 * These scale the run widths to the pattern's total module width, score each pattern row that fits
 * within tolerance, and return the best row plus any alternatives that pass the separation test.
 * removeConflicts compares segments with candidates by start point, end point, pattern index and
 * orientation, using PointWrapper and a NeighborIndex when there are more than four candidates.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry2;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.Point2;
import com.belvovio.metadata.internal.core.engine.barcode.internal.spatial.Indexable;
import com.belvovio.metadata.internal.core.engine.barcode.internal.spatial.NeighborIndex;
import com.belvovio.metadata.internal.core.engine.barcode.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.core.engine.barcode.internal.util.Pair;
import java.util.ArrayList;
import java.util.List;

public class ElementGrouper {

    /**
     * Adapts a Segment to Indexable so NeighborIndex can place it by its start point; the end
     * point plays no part in the index.
     */
    protected static class PointWrapper implements Indexable {
        public PointWrapper(Segment itm) {
            this.item = itm;
        }

        @Override
        public PointI getPosition() {
            return this.item.start;
        }

        public Segment item;
    }

    /**
     * Linear-scan fallback that returns every candidate whose start lies strictly within tolf of
     * the center's start, compared as squared distances to avoid a square root.
     */
    protected static List<Segment> findNeighbors(List<Segment> candidates, Segment center, float tolf) {
        List<Segment> neighbors = new ArrayList<Segment>();
        float tol2 = tolf * tolf;
        for (int i = 0; i < candidates.size(); i++) {
            float dx = (candidates.get(i).start.getX() - center.start.getX());
            float dy = (candidates.get(i).start.getY() - center.start.getY());
            if (dx * dx + dy * dy < tol2) {
                neighbors.add(candidates.get(i));
            }
        }
        return neighbors;
    }

    /**
     * Keeps each segment unless some candidate starts within tolf of it, has the same patternIndex
     * and orientation, and also ends within tolf (end distance equal to tolf still counts as a
     * conflict). A segment that also appears in candidates matches itself and is dropped.
     */
    public static List<Segment> removeConflicts(List<Segment> candidates, List<Segment> segments, float tolf) {
        if (0 >= candidates.size() || 0 >= segments.size()) {
            // With no candidates or no segments, the input list itself is returned rather than a
            // new list.
            return segments;
        } else {
            List<Segment> valid = new ArrayList<Segment>();
            SpatialIndex<PointWrapper> nidx = null;
            // Up to four candidates are scanned linearly; beyond that a spatial index is built
            // once and queried for every segment.
            if (4 < candidates.size()) {
                List<PointWrapper> wrapped = new ArrayList<PointWrapper>(candidates.size());
                for (int i = 0; i < candidates.size(); i++) {
                    wrapped.add(new PointWrapper(candidates.get(i)));
                }
                nidx = new NeighborIndex<PointWrapper>(wrapped);
            }
            float tol2 = tolf * tolf;
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                List<Segment> neighbors;
                if (null != nidx) {
                    List<PointWrapper> nbr = nidx.query(segment.start.copy(), tolf);
                    neighbors = new ArrayList<Segment>(nbr.size());
                    for (int j = 0; j < nbr.size(); j++) {
                        neighbors.add(nbr.get(j).item);
                    }
                } else {
                    neighbors = findNeighbors(candidates, segment, tolf);
                }
                boolean add = true;
                if (0 < neighbors.size()) {
                    for (int j = 0; j < neighbors.size(); j++) {
                        Segment neighbor = neighbors.get(j);
                        // Neighbors come only from the start-point test, so the end point is
                        // checked here together with pattern and orientation.
                        if (neighbor.patternIndex == segment.patternIndex && neighbor.orientation == segment.orientation) {
                            float dx = (neighbor.end.getX() - segment.end.getX());
                            float dy = (neighbor.end.getY() - segment.end.getY());
                            if (!(tol2 < (dx * dx + dy * dy))) {
                                add = false;
                                break;
                            }
                        }
                    }
                }
                if (add) {
                    valid.add(segment);
                }
            }
            return valid;
        }
    }

    // Runs alternate between set and cleared bits, filled from the most significant bit down.
    public static int decodeBits(byte[] data, int moduleWidth) {
        // Example: data {2,1,1} with moduleWidth 4 starts with mask 8, sets 8 and 4, skips 2, sets
        // 1, giving 13 (binary 1101).
        int value = 0;
        int mask = 1 << (moduleWidth - 1);
        boolean bit = true;
        for (int i = 0; i < data.length; i++) {
            int count = data[i] & 0xff;
            if (bit) {
                for (int j = 0; j < count; j++) {
                    value |= mask;
                    mask >>= 1;
                }
            } else {
                mask >>= count;
            }
            bit = !bit;
        }
        return value;
    }

    /**
     * Tries every start index in order and concatenates the hits, so one index can contribute
     * several segments with different pattern rows.
     */
    public static List<Segment> collectMatches(List<Point2> ptl, ZebraPattern zebra, int nohint, float tol, float match, float sep) {
        List<Segment> out = new ArrayList<Segment>();
        for (int loc = 0; loc < ptl.size(); loc++) {
            List<Segment> hits = matchAt(ptl, loc, zebra, nohint, tol, match, sep);
            if (null != hits) {
                out.addAll(hits);
            }
        }
        return out;
    }

    /**
     * Returns null when too few runs remain, when the hint filter rejects the first run, or when
     * no pattern row fits; otherwise returns a list whose first entry is the best match.
     */
    public static List<Segment> matchAt(List<Point2> ptl, int loc, ZebraPattern zebra, int ho, float tol, float match, float sep) {
        int needed = zebra.patternLength;
        if (needed > ptl.size() - loc) {
            return null;
        } else {
            // Hint mode 1 accepts only a first run whose value is 0, mode 2 only one whose value
            // is at least 1; any other mode applies no filter.
            switch (ho) {
                case 0: {
                    break;
                }
                case 1: {
                    int k = ptl.get(loc).value & 0xff;
                    if (0 < k) {
                        return null;
                    }
                    break;
                }
                case 2: {
                    int k = ptl.get(loc).value & 0xff;
                    if (1 > k) {
                        return null;
                    }
                    break;
                }
            }

            // Summed error allowed over all runs: with moduleWidth 4 and match 0.75, minOut is 1.0
            // module.
            float minOut = zebra.moduleWidth * (1.0f - match);
            int spans = zebra.bits.columns;
            int[] widths = new int[spans];

            int size = 0;
            for (int i = 0; i < spans; i++) {
                widths[i] = ptl.get(loc + i).length;
                size += widths[i];
            }

            // Runs shorter in total than the pattern's module count are rejected because they
            // cannot be scaled up to a whole module per unit.
            if (size < zebra.moduleWidth) {
                return null;
            } else {
                // Widths become 16.16 fixed point, scaled to the pattern's module width.
                for (int i = 0; i < spans; i++) {
                    // Example: runs 2,4,2 (size 8) and moduleWidth 4 give (2<<16)/8*4 = 65536,
                    // i.e. 1.0 module, then 2.0 and 1.0.
                    widths[i] = ((widths[i] << 16) / size) * zebra.moduleWidth;
                }

                // Rounds tol and minOut to the same 16.16 scale so they compare directly with the
                // fixed-point errors.
                int tolFixed = (int) (tol * 65536.0f + 0.5f);
                int minFixed = (int) (minOut * 65536.0f + 0.5f);

                byte[] wants = zebra.bits.data;

                List<Pair<Integer, Float>> rowus = new ArrayList<Pair<Integer, Float>>();
                for (int candidate = 0; candidate < zebra.bits.rows; candidate++) {
                    int cpos = candidate * spans;
                    int total = 0;
                    for (int i = 0; i < spans; i++) {
                        // Each row of zebra.bits holds one expected width per run, in modules; the
                        // difference is taken in fixed point.
                        int err = widths[i] - ((wants[cpos + i] & 0xff) << 16);
                        if (err < 0) {
                            err = -err;
                        }

                        total += err;
                        // A single run off by more than tol disqualifies the row by forcing the
                        // total past any threshold.
                        if (tolFixed < err) {
                            total = Integer.MAX_VALUE;
                            break;
                        }
                    }

                    if (minFixed >= total) {
                        // Weight is 1 for a perfect fit and falls as error grows: total error 0.5
                        // module with moduleWidth 4 gives (4-0.5)/4 = 0.875.
                        float weight = MathUtil.abs(zebra.moduleWidth - (total / 65536.0f)) / zebra.moduleWidth;
                        rowus.add(new Pair<Integer, Float>(zebra.positions.get(candidate), weight));
                    }
                }

                if (0 < rowus.size()) {
                    Pair<Integer, Float> bestMatch = rowus.get(0);
                    for (int i = 1; i < rowus.size(); i++) {
                        // Strict comparison keeps the earliest row among equal weights.
                        if (bestMatch.second < rowus.get(i).second) {
                            bestMatch = rowus.get(i);
                        }
                    }

                    Segment match0 = new Segment(zebra.hint);
                    match0.patternIndex = bestMatch.first;
                    match0.score = bestMatch.second;
                    match0.barCount = zebra.patternLength;
                    match0.moduleWidth = zebra.moduleWidth;
                    match0.start.set(ptl.get(loc).point);
                    // The end is placed size-1 pixels after the start along x, covering all
                    // matched runs.
                    match0.end.setX(match0.start.getX() + size - 1);
                    match0.score = bestMatch.second;
                    List<Segment> out = new ArrayList<Segment>();
                    out.add(match0);

                    for (int i = 0; i < rowus.size(); i++) {
                        Pair<Integer, Float> entry = rowus.get(i);
                        // Because the best match has the highest score, the difference is zero or
                        // negative, so an alternative row is added only when sep is at most that
                        // difference; with sep -0.1, rows scoring within 0.1 of the best are kept.
                        if (match0.patternIndex != entry.first && sep <= entry.second - match0.score) {
                            Segment clone = new Segment(match0);
                            clone.patternIndex = entry.first;
                            clone.score = entry.second;
                            out.add(clone);
                        }
                    }
                    return out;
                } else {
                    return null;
                }
            }
        }
    }

    public static List<Segment> collectRangeMatches(List<Point2> pointlist, ZebraScan zebraScan, int nohint, float tol, float match, float sep) {
        List<Segment> out = new ArrayList<Segment>();
        for (int loc = 0; loc < pointlist.size(); loc++) {
            List<Segment> hits = matchRangeAt(pointlist, loc, zebraScan, nohint, tol, match, sep);
            if (null != hits) {
                out.addAll(hits);
            }
        }
        return out;
    }

    /**
     * Like matchAt, but each bar has an allowed integer width range; every combination of integer
     * widths summing to zs.width is tried and looked up in zs.seenRows to find a pattern index.
     */
    public static List<Segment> matchRangeAt(List<Point2> pts, int m_xi, ZebraScan zs, int nohint, float tol, float m_res, float sep) {
        int bar_num = zs.count;
        if (bar_num > pts.size() - m_xi) {
            return null;
        } else {
            switch (nohint) {
                case 0: {
                    break;
                }
                case 1: {
                    int k = pts.get(m_xi).value & 0xff;
                    if (0 < k) {
                        return null;
                    }
                    break;
                }
                case 2: {
                    int k = pts.get(m_xi).value & 0xff;
                    if (1 > k) {
                        return null;
                    }
                    break;
                }
            }

            // Summed error allowed over all bars, in modules, after widths are scaled to zs.width.
            float threshold_error = zs.width * (1.0f - m_res);
            int bar_num_local = zs.count;
            float[] bar_localcode = new float[bar_num_local];
            int measured_width = 0;
            for (int i = 0; i < bar_num_local; i++) {
                int wk = pts.get(m_xi + i).length;
                bar_localcode[i] = wk;
                measured_width += wk;
            }

            if (measured_width < zs.width) {
                return null;
            } else {
                for (int i = 0; i < bar_num_local; i++) {
                    // Scales each bar so the measured widths sum to zs.width, kept as floats
                    // rather than fixed point.
                    bar_localcode[i] = bar_localcode[i] / measured_width * zs.width;
                }

                int[] min_localcode = new int[bar_localcode.length];
                int[] max_localcode = new int[bar_localcode.length];
                for (int i = 0; i < bar_localcode.length; i++) {
                    int mk = zs.minValues[i] & 0xff;
                    int nk = zs.maxValues[i] & 0xff;
                    float wk = bar_localcode[i];
                    // A bar more than twice tol outside its allowed range rejects the whole
                    // location before any enumeration.
                    if (wk + 2 * tol < mk) {
                        return null;
                    }

                    if (nk < wk - 2 * tol) {
                        return null;
                    }

                    // Integer candidates for bar i: example wk 2.4, tol 0.5, range 1..4 gives min
                    // max(ceil(1.9),1)=2 and max (int)min(2.9,4)=2, so only width 2.
                    min_localcode[i] = (int) MathUtil.max(MathUtil.ceiling((double) (wk - tol)), mk);
                    max_localcode[i] = (int) MathUtil.min(wk + tol, nk);
                }

                // Enumerate every combination of bar widths within the allowed ranges.
                int span = 1;
                int counters[] = new int[bar_localcode.length];
                int indices[] = new int[bar_localcode.length];
                for (int i = 0; i < indices.length; i++) {
                    // Number of integer widths per bar; a bar with no values in range gives zero
                    // here, and the product below then becomes zero, so nothing is enumerated.
                    indices[i] = max_localcode[i] - min_localcode[i] + 1;
                }

                for (int i = 0; i < indices.length; i++) {
                    span *= indices[i];
                }

                List<Pair<Integer, Float>> rowus = new ArrayList<Pair<Integer, Float>>();
                byte bars[] = new byte[bar_localcode.length];
                // counters acts as a mixed-radix number with digit i counting up to indices[i];
                // for indices {2,3} it visits (0,0),(1,0),(0,1),(1,1),(0,2),(1,2), six
                // combinations.
                for (int i = 0; i < span; i++) {
                    int module_size = 0;
                    for (int ik = 0; ik < bar_localcode.length; ik++) {
                        byte cur = (byte) (min_localcode[ik] + counters[ik]);
                        module_size += cur & 0xff;
                        bars[ik] = cur;
                    }

                    // Only combinations whose widths add up exactly to the pattern width can be
                    // valid codes.
                    if (module_size == zs.width) {
                        float err = 0;
                        for (int ik = 0; ik < bars.length; ik++) {
                            float t = MathUtil.abs(bar_localcode[ik] - (bars[ik] & 0xff));
                            if (tol < t) {
                                // Any single bar deviating by more than tol makes err exceed
                                // threshold_error so the combination is skipped.
                                err = Integer.MAX_VALUE;
                                break;
                            } else {
                                err += t;
                            }
                        }

                        if (err < threshold_error) {
                            // The bar widths are reduced to a key, and only keys found in seenRows
                            // yield a pattern index and a score.
                            int bar_index = zs.measureWidth(bars);
                            Integer[] res = new Integer[]{-1};
                            boolean success = zs.seenRows.lookup(bar_index, res);
                            int patt_index = res[0];
                            if (success) {
                                float score = MathUtil.abs(zs.width - err) / zs.width;
                                rowus.add(new Pair<>(patt_index, score));
                            }
                        }
                    }

                    // Increments the lowest digit and carries upward; carrying out of the last
                    // digit means every combination has been visited and ends the outer loop.
                    int k = 0;
                    boolean hit = true;
                    while (true) {
                        counters[k]++;
                        if (counters[k] < indices[k]) {
                            break;
                        }

                        counters[k] = 0;
                        k++;
                        if (counters.length <= k) {
                            hit = false;
                            break;
                        }
                    }

                    if (!hit) {
                        break;
                    }
                }

                if (0 < rowus.size()) {
                    Pair<Integer, Float> bestMatch = rowus.get(0);
                    for (int i = 1; i < rowus.size(); i++) {
                        if (bestMatch.second < rowus.get(i).second) {
                            bestMatch = rowus.get(i);
                        }
                    }

                    Segment match0 = new Segment(zs.color);
                    match0.patternIndex = bestMatch.first;
                    match0.score = bestMatch.second;
                    match0.barCount = zs.count;
                    match0.moduleWidth = zs.width;
                    match0.start.set(pts.get(m_xi).point);
                    // End x spans measured_width pixels from the first bar's start point.
                    match0.end.setX(match0.start.getX() + measured_width - 1);
                    match0.score = bestMatch.second;
                    List<Segment> out = new ArrayList<Segment>();
                    out.add(match0);

                    for (int i = 0; i < rowus.size(); i++) {
                        Pair<Integer, Float> entry = rowus.get(i);
                        // Same alternative rule as matchAt: rows with another pattern index are
                        // added only when sep is at most their score minus the best score.
                        if (match0.patternIndex != entry.first && sep <= entry.second - match0.score) {
                            Segment clone = new Segment(match0);
                            clone.patternIndex = entry.first;
                            clone.score = entry.second;
                            out.add(clone);
                        }
                    }
                    return out;
                } else {
                    return null;
                }
            }
        }
    }
}
