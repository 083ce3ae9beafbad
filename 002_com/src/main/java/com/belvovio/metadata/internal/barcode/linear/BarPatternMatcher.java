/*
 * Decodes runs of element widths, such as alternating bars and spaces, into template codes by
 * classing each width as narrow or wide and scoring how closely the widths fit. Each public entry
 * point walks every start index of the Point2 list and, for each PatternTemplate, calls matchAt,
 * matchAtAlternating or matchSplitMergeAt. These read tpl.length widths (two more or two fewer for
 * split/merge), derive a cut with computeThresholds or a sorted-width rule, turn the widths into a
 * bitmask with 1 for narrow, and look it up in tpl.codeLookup. When the exact mask fails and
 * distortions is positive, single-flip or pattern-scan matchers retry with up to that many
 * mismatched bits. A hit becomes a ClusterItem whose score is one minus the summed width deviation
 * over the total width, and whose weight is (1 - score) times tpl.weight.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.core.imaging.barcode.internal.bits.BitPatterns;
import com.belvovio.metadata.internal.core.imaging.barcode.internal.collections.Pair;
import com.belvovio.metadata.internal.geometry.warp.Point2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The matcher keeps no state between calls; its methods are static and work only on their
 * arguments, and results are built per start index with no merging of overlapping items.
 */
public class BarPatternMatcher extends ProximityFilter {

    /**
     * Selects which rebuild matchSplitMergeAt tries: Split reads tpl.length - 2 elements and
     * splits one wide element into three, Merge reads tpl.length + 2 and merges three into one,
     * and Both runs each and pools the results.
     */
    public enum MatchMode {
        Split, Merge, Both
    }

    /**
     * Calls bestMatch at each index from 0 to points.size() - 1 and keeps the non-null results in
     * index order, so items at nearby indexes can cover overlapping elements; an index too close
     * to the end for a template simply yields nothing from that template.
     */
    public static List<ClusterItem> matchAllSequences(List<Point2> points, List<PatternTemplate> templates, int polarity, float minScore, int distortions, boolean hasExtraWhiteLeading) {
        List<ClusterItem> results = new ArrayList<ClusterItem>();
        for (int i = 0; i < points.size(); i++) {
            ClusterItem item = bestMatch(points, i, templates, polarity, minScore, distortions, hasExtraWhiteLeading);
            if (null != item) results.add(item);
        }
        return results;
    }

    /**
     * Picks one item among the templates: the first hit is taken, a longer item always replaces
     * it, and an item at least as long replaces it only with a strictly higher score. Example:
     * holding length 6 at score 0.9, a length 6 item at 0.95 wins, a length 5 item at 0.99 does
     * not, and a length 7 item at 0.5 wins. On equal length and score the earlier template stays.
     */
    public static ClusterItem bestMatch(List<Point2> points, int i, List<PatternTemplate> templates, int polarity, float minScore, int distortions, boolean hasExtraWhiteLeading) {
        ClusterItem best = null;
        for (int t = 0; t < templates.size(); t++) {
            PatternTemplate tpl = templates.get(t);
            ClusterItem item = null;
            item = matchAt(points, i, tpl, polarity, minScore, distortions, hasExtraWhiteLeading);
            if (null != item) {
                if (null == best) best = item;
                if (best.length < item.length) best = item;
                if (item.length >= best.length && best.score < item.score) best = item;
            }
        }
        return best;
    }

    /**
     * Unlike matchAllSequences, each index may add several items, since matchSplitMerge returns
     * every alternate code that survives its filters.
     */
    public static List<ClusterItem> matchAllSplitMerge(List<Point2> points, List<PatternTemplate> templates, int polarity, float minScore, int distortions, float maxError, MatchMode mode) {
        List<ClusterItem> results = new ArrayList<ClusterItem>();
        for (int i = 0; i < points.size(); i++) {
            results.addAll(matchSplitMerge(points, i, templates, polarity, minScore, distortions, maxError, mode));
        }
        return results;
    }

    /**
     * Pools split and/or merge results for every template at index i, then keeps only those whose
     * length equals the largest length seen; an empty or single result is returned unfiltered. The
     * length is the template length written by matchSplitMergeAt, so the filter prefers longer
     * templates, not more consumed elements.
     */
    public static List<ClusterItem> matchSplitMerge(List<Point2> points, int i, List<PatternTemplate> templates, int polarity, float minScore, int distortions, float maxError, MatchMode mode) {
        List<ClusterItem> bests = new ArrayList<ClusterItem>();

        for (int t = 0; t < templates.size(); t++) {
            if (mode == MatchMode.Split || mode == MatchMode.Both) {
                List<ClusterItem> items = matchSplitMergeAt(points, i, templates.get(t), polarity, minScore, distortions, maxError, MatchMode.Split);
                if (null != items) bests.addAll(items);
            }
            if (mode == MatchMode.Merge || mode == MatchMode.Both) {
                List<ClusterItem> items = matchSplitMergeAt(points, i, templates.get(t), polarity, minScore, distortions, maxError, MatchMode.Merge);
                if (null != items) bests.addAll(items);
            }
        }
        if (bests.size() <= 1) return bests;

        // find longest
        int maxLength = 0;
        for (int i1 = 0; i1 < bests.size(); i1++) {
            if (maxLength < bests.get(i1).length)
                maxLength = bests.get(i1).length;
        }
        // throw out all that are shorter than longest
        List<ClusterItem> results = new ArrayList<ClusterItem>();
        for (int i1 = 0; i1 < bests.size(); i1++) {
            if (maxLength <= bests.get(i1).length)
                results.add(bests.get(i1));
        }
        return results;
    }

    /**
     * Same walk as matchAllSequences but through matchAtAlternating, where every other element is
     * a guard scored against the guard average instead of being classed narrow or wide.
     */
    public static List<ClusterItem> matchAllSimple(List<Point2> points, List<PatternTemplate> templates, int polarity, float minScore, int distortions) {
        List<ClusterItem> results = new ArrayList<ClusterItem>();
        for (int i = 0; i < points.size(); i++) {
            ClusterItem item = bestSimpleMatch(points, i, templates, polarity, minScore, distortions);
            if (null != item) results.add(item);
        }
        return results;
    }

    /**
     * Uses the same length-then-score preference as bestMatch, applied to matchAtAlternating
     * results.
     */
    public static ClusterItem bestSimpleMatch(List<Point2> points, int i, List<PatternTemplate> templates, int polarity, float minScore, int distortions) {
        ClusterItem best = null;
        for (int t = 0; t < templates.size(); t++) {
            PatternTemplate tpl = templates.get(t);
            ClusterItem item = null;
            item = matchAtAlternating(points, i, tpl, polarity, minScore, distortions);
            if (null != item) {
                if (null == best) best = item;
                if (best.length < item.length) best = item;
                if (item.length >= best.length && best.score < item.score) best = item;
            }
        }
        if (null == best) return null;
        return best;
    }

    /**
     * Result of one lookup or scan: index is the code position returned by tpl.codeLookup or the
     * loop position in tpl.patterns, which callers pass to tpl.codes.get; score is the fit ratio
     * described at scoreExact.
     */
    protected static class PatternMatch {
        public int index;
        public float score;

        public PatternMatch() {
        }

        public PatternMatch(int idx, float s) {
            index = idx;
            score = s;
        }
    }

    /**
     * Summary from computeThresholds: min and max of the widths given, their sum, and the cut
     * below which a width counts as narrow (bit 1).
     */
    protected static class Thresholds {
        int min;
        int max;
        int sum;
        float threshold;

        Thresholds() {
        }

        Thresholds(int minimum, int maximum, int sums, float thresh) {
            min = minimum;
            max = maximum;
            sum = sums;
            threshold = thresh;
        }
    }

    /**
     * A rebuilt element sequence after a split or merge. fixed marks elements created by the
     * rebuild (1) versus copied ones (0); replacedWidth is the total width of the original
     * elements that were removed.
     */
    protected static class RunCandidate {
        public byte[] bits = null;
        public byte[] fixed = null;
        public int[] widths = null;
        public int replacedWidth = 0;
        public int energy = 0;

        // energy is the replaced width plus the widths of all elements that are not fixed
        protected void computeEnergy() {
            // Because the fixed elements stand in for exactly replacedWidth, energy equals the
            // total width of the original window, whatever rounding the split applied. Example:
            // splitting 10 into 3+3+3 next to copied widths 2 and 6 gives energy 10 + 8 = 18, not
            // 17.
            energy = replacedWidth;
            for (int i = 0; i < widths.length; i++) {
                if (0 == fixed[i]) energy += widths[i];
            }
        }

        public RunCandidate() {
        }

        public RunCandidate(byte[] bits, int[] widths, byte[] fixed, int replacedWidth) {
            this.bits = bits;
            this.fixed = fixed;
            this.widths = widths;
            this.replacedWidth = replacedWidth;
            computeEnergy();
        }
    }

    /**
     * Sets bit i when element i is 1 (narrow), so element 0 is the least significant bit: {1,0,1}
     * gives 5. Masks stay distinct only up to 32 elements, because Java takes shift distances
     * modulo 32.
     */
    protected static int toBitmask(byte[] bits) {
        int mask = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == 1) mask = mask + (1 << i);
        }
        return mask;
    }

    /**
     * Exact lookup, then fit score. When hasExtraWhiteLeading is set, element 0 is forced to 1 in
     * the mask and left out of the averages, but its width is still charged against the narrow
     * average. Example: widths {2,6,3,1} with bits {1,0,1,1} give narrow average 2 and wide
     * average 6, deviations 0+0+1+1 = 2, and with risk 12 the score is (12 - 2) / 12 = 0.833.
     */
    protected static PatternMatch scoreExact(byte[] bits, int[] widths, PatternTemplate tpl, int risk, float minScore, boolean hasExtraWhiteLeading) {
        int mask = 0;
        int i = hasExtraWhiteLeading ? 1 : 0;
        if (hasExtraWhiteLeading)
            mask = 1;
        for (; i < bits.length; i++) {
            if (bits[i] == 1) mask = mask + (1 << i);
        }
        // lookup writes the found code index into slot 0; the one-element array is its output
        // parameter.
        Integer[] _index = {-1};
        boolean found = tpl.codeLookup.lookup(mask, /*out*/ _index);
        int index = _index[0];
        if (!found) return null;

        float sum = 0;
        int oneCount = 0;
        int oneSum = 0;
        int zeroCount = 0;
        int zeroSum = 0;

        for (int i1 = hasExtraWhiteLeading ? 1 : 0; i1 < widths.length; i1++) {
            int x = widths[i1];
            if (bits[i1] == 0) {
                zeroSum += x;
                zeroCount++;
            } else {
                oneSum += x;
                oneCount++;
            }
        }
        float oneAvg = 0;
        if (0 < oneCount) oneAvg = (float) oneSum / oneCount;
        float zeroAvg = 0;
        if (0 < zeroCount) zeroAvg = (float) zeroSum / zeroCount;
        if (hasExtraWhiteLeading)
            sum = Math.abs(widths[0] - oneAvg);
        for (int i1 = hasExtraWhiteLeading ? 1 : 0; i1 < widths.length; i1++) {
            int x = widths[i1];
            float delta = 0.0f;
            if (bits[i1] == 0) delta = x - zeroAvg;
            else delta = x - oneAvg;

            if (delta < 0) delta = -delta;
            sum += delta;
        }

        // A score of 1 means every width equals its class average; it drops as deviation grows and
        // turns negative once the deviation exceeds risk, which callers pass as the window's total
        // width.
        float score = ((float) risk - sum) / risk;
        if (score < minScore) return null;

        PatternMatch pm = new PatternMatch(index, score);
        return pm;
    }

    /**
     * Tries the exact mask first, then every mask one bit away. The averages are taken from the
     * unflipped classes and reused for each trial, so a flipped element is scored against the
     * average of the class it moves into. When hasExtraWhiteLeading is set, element 0 is never
     * flipped and stays 1 in every trial mask.
     */
    protected static PatternMatch matchFlipOne(byte[] bits, int[] widths, PatternTemplate tpl, int risk, float minScore, boolean hasExtraWhiteLeading) {
        // first try exact match
        PatternMatch pm = scoreExact(bits, widths, tpl, risk, minScore, hasExtraWhiteLeading);
        if (null != pm) return pm;

        // compute one and zero averages
        int i = hasExtraWhiteLeading ? 1 : 0;
        int oneCount = 0;
        int oneSum = 0;
        int zeroCount = 0;
        int zeroSum = 0;

        for (i = hasExtraWhiteLeading ? 1 : 0; i < widths.length; i++) {
            int x = widths[i];
            if (bits[i] == 0) {
                zeroSum += x;
                zeroCount++;
            } else {
                oneSum += x;
                oneCount++;
            }
        }
        float oneAvg = 0;
        if (0 < oneCount) oneAvg = (float) oneSum / oneCount;
        float zeroAvg = 0;
        if (0 < zeroCount) zeroAvg = (float) zeroSum / zeroCount;

        // create possible matches with a single flip in string
        pm = null;
        // Working copy, so the caller's bits stay untouched; each position is restored after its
        // trial.
        byte[] flipbits = Arrays.copyOf(bits, bits.length);
        if (hasExtraWhiteLeading)
            flipbits[0] = 1;

        for (i = hasExtraWhiteLeading ? 1 : 0; i < bits.length; i++) {
            if (0 != bits[i])
                flipbits[i] = 0;
            else
                flipbits[i] = 1;

            // check to see if it is in lookup
            int mask = 0;
            for (int j = 0; j < flipbits.length; j++) {
                if (flipbits[j] == 1)
                    mask = mask + (1 << j);
            }
            Integer[] _index = {-1};
            boolean found = tpl.codeLookup.lookup(mask, /*out*/ _index);
            int index = _index[0];
            if (found) {
                // score it
                float sum = 0;
                if (hasExtraWhiteLeading)
                    sum = Math.abs(widths[0] - oneAvg);
                for (int i2 = hasExtraWhiteLeading ? 1 : 0; i2 < widths.length; i2++) {
                    int x = widths[i2];
                    float delta = 0.0f;
                    if (flipbits[i2] == 0) delta = x - zeroAvg;
                    else delta = x - oneAvg;

                    if (delta < 0) delta = -delta;
                    sum += delta;
                }
                float score = ((float) risk - sum) / risk;
                if (minScore <= score) {
                    PatternMatch _pm = new PatternMatch(index, score);
                    // The first passing trial is kept and only a strictly higher score replaces
                    // it, so ties go to the lower position.
                    if (null == pm) pm = _pm;
                    if (pm.score < _pm.score) pm = _pm;
                }
            }
            // swap back before trying again
            flipbits[i] = bits[i];
        }
        return pm;
    }

    /**
     * After the exact attempt fails, scans every entry of tpl.patterns, counting positions where
     * the pattern bit differs from bits and dropping the pattern as soon as the count exceeds
     * distortions. Surviving patterns are scored with the pattern's own classes but with the
     * averages from bits. Example: with distortions 1, bits {1,0,1,1} against a pattern whose low
     * bits read 0,1,1,1 stops at position 1 with two errors.
     */
    protected static PatternMatch matchWithTolerance(byte[] bits, int[] widths, PatternTemplate tpl, int risk, float minScore, int distortions, boolean hasExtraWhiteLeading) {
        // first try exact match
        PatternMatch pm = scoreExact(bits, widths, tpl, risk, minScore, hasExtraWhiteLeading);
        if (null != pm) return pm;

        // compute one and zero averages
        int i = hasExtraWhiteLeading ? 1 : 0;
        int oneCount = 0;
        int oneSum = 0;
        int zeroCount = 0;
        int zeroSum = 0;

        for (i = hasExtraWhiteLeading ? 1 : 0; i < widths.length; i++) {
            int x = widths[i];
            if (bits[i] == 0) {
                zeroSum += x;
                zeroCount++;
            } else {
                oneSum += x;
                oneCount++;
            }
        }
        float oneAvg = 0;
        if (0 < oneCount) oneAvg = (float) oneSum / oneCount;
        float zeroAvg = 0;
        if (0 < zeroCount) zeroAvg = (float) zeroSum / zeroCount;

        pm = null;
        for (int code = 0; code < tpl.patterns.length; code++) {
            int codemask = tpl.patterns[code];
            float sum = 0;
            if (hasExtraWhiteLeading)
                sum = Math.abs(widths[0] - oneAvg);
            int errors = 0;
            // Starting at 1 when there is a leading extra element means that element is never
            // counted as a mismatch.
            for (i = hasExtraWhiteLeading ? 1 : 0; i < widths.length; i++) {
                int x = 0;

                // Bit i of the pattern maps to element i, the same order toBitmask uses.
                x = (codemask >> i) & 0x01;
                int y = widths[i];
                if (bits[i] != x) ++errors;
                if (distortions < errors) break;

                float delta = 0.0f;
                if (0 == x) delta = y - zeroAvg;
                else delta = y - oneAvg;

                if (delta < 0) delta = -delta;
                sum += delta;

            }
            if (distortions < errors) continue;

            float score = ((float) risk - sum) / risk;
            if (score < minScore) continue;
            // Ties keep the lower pattern position, since only a strictly higher score replaces
            // pm; the index returned is the position in tpl.patterns, which matchAt uses to read
            // tpl.codes.
            if (null == pm)
                pm = new PatternMatch(code, score);
            if (pm.score < score) {
                pm.index = code;
                pm.score = score;
            }
        }
        return pm;
    }

    /**
     * Reads tpl.length widths starting at i, thresholds them into narrow/wide bits, matches them
     * against the template and packs the result into a ClusterItem. Returns null when too few
     * elements remain, when polarity rejects the first element, when the widths fail the threshold
     * or spread checks, or when no code scores at least minScore.
     */
    protected static ClusterItem matchAt(List<Point2> points, int i, PatternTemplate tpl, int polarity, float minScore, int distortions, boolean hasExtraWhiteLeading) {
        // check availibility of max sequence length
        if (points.size() - i < tpl.length) return null;

        // Polarity 1 needs the low byte of the first element's value to be 0, polarity 2 needs it
        // nonzero; 0 and any other value accept either.
        switch (polarity) {
            case 0:
                break;
            case 1:
            {
                if (0 < (points.get(i).value & 0xff)) return null;
            }
            break;
            case 2:
                if (1 > (points.get(i).value & 0xff)) return null;
                break;
        }

        boolean hasExtraWhiteStart = false;
        int offsetStart = 0;
        // With the leading option, a first element whose value is nonzero is taken as an extra
        // element: it is forced to bit 1, kept out of the thresholds and scored against the narrow
        // average, though its width still counts in p0.
        if (hasExtraWhiteLeading && 0 < (points.get(i).value & 0xff)) {
            hasExtraWhiteStart = true;
            offsetStart = 1;
        }

        int[] widths = new int[tpl.length];
        int j = 0;
        int p0 = 0;
        // p0 is the window's total width; it becomes the score denominator and fixes the item's
        // end offset.
        for (int k = 0; k < tpl.length; k++) {
            int x = points.get(k + i).width;
            p0 += x;
            widths[j] = x;
            j++;
        }
        // leave the extra leading element out of the thresholds
        int[] thresholdWidths = widths;
        if (hasExtraWhiteStart) {
            thresholdWidths = new int[widths.length - 1];
            for (j = 0; j < thresholdWidths.length; j++) {
                thresholdWidths[j] = widths[j + 1];
            }
        }

        // computeThresholds returns null for a zero width or when max/min falls outside 1.5 to 8,
        // so uniform widths (ratio 1) never match here.
        Thresholds threshinfo = computeThresholds(thresholdWidths, tpl.headCount, tpl.tailCount, 1.5f, 8.0f);
        if (null == threshinfo) return null;
        // reject widely spread widths
        if (12 < threshinfo.max - threshinfo.min &&
                5.0f < (float) threshinfo.max / (float) threshinfo.min
                && 3 < threshinfo.min
                ) return null;
        // Since the ratio is already at most 8, these two tests reject ratios above 5 only
        // together with a large absolute gap: min 4 and max 24 fail the first (gap 20, min above
        // 3), min 3 and max 18 pass both (gap 15), and min 3 and max 24 fail the second (gap 21).
        if (20 < threshinfo.max - threshinfo.min &&
                5.0f < (float) threshinfo.max / (float) threshinfo.min)
            return null;

        // Widths under the threshold become 1 (narrow) and the others stay 0 (wide); the leading
        // extra element, if any, is set to 1 first and skipped.
        j = 0;
        byte[] ordinal = new byte[widths.length];
        if (hasExtraWhiteStart) ordinal[j++] = 1;
        for (; j < widths.length; j++) {
            if (widths[j] < threshinfo.threshold) {
                ordinal[j] = 1;
            }
        }

        PatternMatch pm = null;
        // The flip search costs one lookup per element and reaches only one mismatch, while the
        // tolerance scan costs one pass per pattern; the flip search is chosen when distortions is
        // exactly 1 and there are fewer elements than patterns.
        if (0 < distortions) {
            if (ordinal.length < tpl.patterns.length && distortions == 1) {
                pm = matchFlipOne(ordinal, widths, tpl, p0, minScore, hasExtraWhiteStart);
            } else {
                pm = matchWithTolerance(ordinal, widths, tpl, p0, minScore, distortions, hasExtraWhiteStart);
            }
        } else {
            pm = scoreExact(ordinal, widths, tpl, p0, minScore, hasExtraWhiteStart);
        }
        if (null == pm) return null;
        // A negative index is rejected as well as a low score, since it cannot address tpl.codes.
        if (pm.score < minScore || pm.index < 0) return null;

        // Weight grows as the fit worsens: score 0.9 with tpl.weight 10 gives 1.0, and a perfect
        // score gives 0.
        float risk = (1 - pm.score)
                * (float) (tpl.weight);

        PatternCode code = tpl.codes.get(pm.index);
        ClusterItem item = new ClusterItem();
        item.type = tpl.type;
        item.index = i;
        item.length = tpl.length;
        item.start.set(points.get(i).offset);
        // end is inclusive: offset 100 with a total width of 12 gives end 111.
        item.end.set(item.start.get() + p0 - 1);
        item.text = code.text;
        item.value = code.value;
        item.weight = risk;
        item.score = pm.score;
        return (item);
    }

    /**
     * Alternating counterpart of matchWithTolerance. Elements at positions with i % 2 ==
     * guardFirst are guards: they are left out of the narrow and wide averages, never counted as
     * mismatches and always scored against guardAverage, so only data elements can use up the
     * distortions budget.
     */
    protected static PatternMatch matchAlternatingWithTolerance(byte[] bits, int[] widths, PatternTemplate tpl, int risk, int guardFirst, float guardAverage, float minScore, int distortions) {
        // first try exact match
        PatternMatch pm = matchAlternating(bits, widths, tpl, risk, guardFirst, guardAverage, minScore);
        if (null != pm) return pm;

        // compute average narrow and wide widths, skipping guard elements
        float zeroAverage = 0f;
        float oneAverage = 0f;
        int oneCount = 0;
        int oneRisk = 0;
        int zeroCount = 0;
        int zeroRisk = 0;
        for (int i = 0; i < widths.length; i++) {
            if (i % 2 == guardFirst) continue;
            int x = widths[i];
            if (bits[i] == 0) {
                zeroRisk += x;
                zeroCount++;
            } else {
                oneRisk += x;
                oneCount++;
            }
        }
        if (0 < oneCount) oneAverage = (float) oneRisk / (float) oneCount;
        if (0 < zeroCount) zeroAverage = (float) zeroRisk / (float) zeroCount;

        pm = null;
        for (int code = 0; code < tpl.patterns.length; code++) {
            int pattern = tpl.patterns[code];
            float deltas = 0;
            int errors = 0;
            for (int i = 0; i < widths.length; i++) {
                float delta = 0.0f;
                float y = widths[i];

                if (i % 2 == guardFirst) {
                    delta = guardAverage - y;
                    if (delta < 0) delta = -delta;
                    deltas += delta;
                } else {
                    int x = (pattern >> i) & 0x01;
                    if (bits[i] != x) ++errors;
                    if (distortions < errors) break;

                    if (0 == x) delta = y - zeroAverage;
                    else delta = y - oneAverage;

                    if (delta < 0) delta = -delta;
                    deltas += delta;
                }
            }
            if (distortions < errors) continue;

            float score = ((float) risk - deltas) / risk;
            if (score < minScore) continue;
            if (null == pm) pm = new PatternMatch(code, score);
            if (pm.score < score) {
                pm.index = code;
                pm.score = score;
            }
        }
        return pm;
    }

    /**
     * The mask includes the guard positions, which matchAtAlternating sets to 1, so the lookup
     * runs on the full interleaved mask. Data elements are scored against their class average and
     * guards against guardAverage, and the total deviation over risk gives the score as in
     * scoreExact.
     */
    protected static PatternMatch matchAlternating(byte[] bits, int[] widths, PatternTemplate tpl, int risk, int guardFirst, float guardAverage, float minScore) {
        int mask = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == 1) mask = mask + (1 << i);
        }

        Integer[] _index = {-1};
        boolean found = tpl.codeLookup.lookup(mask, /*out*/ _index);
        int index = _index[0];
        if (!found) return null;

        // compute average narrow and wide widths, skipping guard elements
        float amount = 0f;
        float zeroAverage = 0f;
        float oneAverage = 0f;
        int oneCount = 0;
        int oneRisk = 0;
        int zeroCount = 0;
        int zeroRisk = 0;
        for (int i = 0; i < widths.length; i++) {
            if (i % 2 == guardFirst) continue;
            int x = widths[i];
            if (bits[i] == 0) {
                zeroRisk += x;
                zeroCount++;
            } else {
                oneRisk += x;
                oneCount++;
            }
        }
        if (0 < oneCount) oneAverage = (float) oneRisk / (float) oneCount;
        if (0 < zeroCount) zeroAverage = (float) zeroRisk / (float) zeroCount;

        // now compute score with alternating
        for (int i = 0; i < widths.length; i++) {
            float delta = 0.0f;
            float w = widths[i];

            if (i % 2 == guardFirst) {
                delta = guardAverage - w;
                if (delta < 0) delta = -delta;
                amount += delta;
            } else {
                if (0 == bits[i]) delta = w - zeroAverage;
                else delta = w - oneAverage;

                if (delta < 0) delta = -delta;
                amount += delta;
            }
        }

        float score = ((float) risk - amount) / risk;
        if (score < minScore) return null;

        PatternMatch pm = new PatternMatch(index, score);
        return pm;
    }

    /**
     * Matches a template whose elements alternate between guards, which are scored against their
     * own average, and data elements, which are classed narrow or wide. Thresholds come from the
     * data widths only, and the guards must be fairly uniform and not far wider than the data.
     */
    protected static ClusterItem matchAtAlternating(List<Point2> points, int i, PatternTemplate tpl, int polarity, float minScore, int distortions) {
        // check availibility of max sequence length
        if (points.size() - i < tpl.length) return null;

        switch (polarity) {
            case 0:
                break;
            case 1:
            {
                if (0 < (points.get(i).value & 0xff)) return null;
            }
            break;
            case 2:
                if (1 > (points.get(i).value & 0xff)) return null;
                break;
        }

        // first compute average guard bar size
        int[] widths = new int[tpl.length];
        // Guards sit at odd positions when the low byte of the first element's value is 0, and at
        // even positions otherwise.
        int guardFirst = ((points.get(i).value & 0xff) == 0) ? 1 : 0;
        int guardRisk = 0;
        float guardAverage = 0f;
        int guardCount = 0;
        int guardMin = Integer.MAX_VALUE;
        int guardMax = 0;
        List<Integer> others = new ArrayList<Integer>(widths.length);
        for (int k = 0; k < tpl.length; k++) {
            int b = points.get(k + i).width;
            widths[k] = b;
            if (k % 2 == guardFirst) {
                ++guardCount;
                guardRisk += b;
                if (b < guardMin) guardMin = b;
                if (guardMax < b) guardMax = b;
            } else {
                others.add(b);
            }
        }
        int[] params = new int[others.size()];
        for (int k = 0; k < params.length; k++)
            params[k] = others.get(k);

        // Thresholds come from data elements only: widths holds all tpl.length elements, while
        // params holds just the non-guard ones in order.
        Thresholds threshinfo = computeThresholds(params, tpl.headCount, tpl.tailCount, 1.5f, 8.0f);
        if (null == threshinfo) return null;
        // reject widely spread widths among data and guard elements
        if (0 == threshinfo.min || 0 == guardMin || 0 == guardCount)
            return null;
        // && binds tighter than ||, so this rejects when either the data widths or the guard
        // widths have a gap above 12 together with a ratio above 5.
        if (12 < threshinfo.max - threshinfo.min &&
                5.0f < (float) threshinfo.max / (float) threshinfo.min
                ||
                12 < guardMax - guardMin &&
                        5.0f < (float) guardMax / (float) guardMin
                )
            return null;

        // Example for the check below: a data max of 6 and a guard average of 13 give 2.17, which
        // exceeds 2 and rejects.
        guardAverage = (float) guardRisk / (float) guardCount;
        // reject if guard bars are much wider than the widest data element
        if (0 != threshinfo.max && 2.0f < guardAverage / (float) threshinfo.max)
            return null;

        // risk is the total window width, data plus guards; it is the score denominator and sets
        // the end offset.
        int risk = threshinfo.sum + guardRisk;

        byte[] bits = new byte[widths.length];
        for (int k = 0; k < widths.length; k++) {
            int b = widths[k];
            // Guard positions are always 1, so their bits in the lookup mask never vary; data
            // widths under the threshold are 1 as well.
            if (b < threshinfo.threshold || k % 2 == guardFirst)
                bits[k] = 1;
        }

        PatternMatch pm = null;
        if (0 < distortions) {
            pm = matchAlternatingWithTolerance(bits, widths, tpl, risk, guardFirst, guardAverage, minScore, distortions);
        } else {
            pm = matchAlternating(bits, widths, tpl, risk, guardFirst, guardAverage, minScore);
        }
        if (null == pm) return null;
        if (pm.score < minScore || pm.index < 0) return null;

        float fit = (1 - pm.score)
                * (float) (tpl.weight);

        PatternCode code = tpl.codes.get(pm.index);
        ClusterItem item = new ClusterItem();
        item.type = tpl.type;
        item.index = i;
        item.length = tpl.length;
        item.start.set(points.get(i).offset);
        item.end.set(item.start.get() + risk - 1);
        item.text = code.text;
        item.value = code.value;
        item.weight = fit;
        item.score = pm.score;
        return (item);
    }

    /**
     * Handles windows whose element count is off by two from the template, as when a wide element
     * shows up as three runs or three runs as one. It reads slen widths, classes them with a cut
     * taken from the sorted widths, builds split or merge candidates of exactly tpl.length
     * elements and scores them. It returns the best code plus any alternates close to it, all
     * placed over the slen elements read.
     */
    protected static List<ClusterItem> matchSplitMergeAt(List<Point2> points, int i, PatternTemplate tpl, int polarity, float minScore, int distortions, float maxError, MatchMode mode) {
        // Templates shorter than 5 are skipped, which keeps a Split window at 3 or more elements,
        // enough for the second-smallest and second-largest reads below.
        if (tpl.length < 5) return null;

        // check availibility of max sequence length
        int slen = (mode == MatchMode.Split) ? (tpl.length - 2) : (tpl.length + 2);
        if (points.size() - i < slen) return null;

        switch (polarity) {
            case 0:
                break;
            case 1:
            {
                if (0 < (points.get(i).value & 0xff)) return null;
            }
            break;
            case 2:
                if (1 > (points.get(i).value & 0xff)) return null;
                break;
        }

        int[] widths = new int[slen];
        int j = 0;
        int p0 = 0;
        for (int k = 0; k < slen; k++) {
            int x = points.get(k + i).width;
            p0 += x;
            widths[j] = x;
            j++;
        }

        int[] tmpwidths = Arrays.copyOf(widths, widths.length);
        Arrays.sort(tmpwidths);
        int min = tmpwidths[1]; // allow one at 0 (if any)
        int max = tmpwidths[tmpwidths.length - 2]; // allow one edge run
        // Two or more zero widths leave min at 0 and reject; the spread tests below match those in
        // matchAt but use these trimmed extremes.
        if (0 == min) return null;
        if (12 < max - min &&
                5.0f < (float) max / (float) min
                && 3 < min
                ) return null;
        if (20 < max - min &&
                5.0f < (float) max / (float) min)
            return null;

        // The cut is the larger of 0.6834 times the second-largest width and 0.3417 times the
        // largest. Example: sorted widths ending in 9 and 20 give max(6.15, 6.83) = 6.83, so
        // widths up to 6 become narrow (1).
        float meridian = (float) Math.max(tmpwidths[tmpwidths.length - 2] * 0.6834, (tmpwidths[tmpwidths.length - 1] * 0.3417));

        byte[] ordinal = new byte[widths.length];
        for (j = 0; j < widths.length; j++) {
            if (widths[j] < meridian) {
                ordinal[j] = 1;
            }
        }

        List<RunCandidate> candidates = new ArrayList<RunCandidate>();
        // The second-largest width is passed as the reference wide width for choosing split and
        // merge shapes.
        if (mode == MatchMode.Split) {
            candidates = buildSplitCandidates(ordinal, widths, max);
        } else {
            candidates = buildMergeCandidates(ordinal, widths, max);
        }

        // score every candidate and keep the best one
        PatternMatch best = null;
        // matches keeps every passing candidate, exact or tolerant, for the alternates built
        // below.
        List<PatternMatch> matches = new ArrayList<PatternMatch>();
        for (int m = 0; m < candidates.size(); m++) {
            PatternMatch pm = matchCandidate(candidates.get(m), tpl, minScore);
            if (null == pm) continue;
            matches.add(pm);
            if (null == best) best = pm;
            if (best.score < pm.score) best = pm;
        }

        // Tolerant matching runs only when no candidate matched exactly; it picks the flip or
        // pattern-scan search by the same rule as matchAt.
        if (null == best && 0 < distortions) {
            for (int m = 0; m < candidates.size(); m++) {
                PatternMatch pm = null;
                if (candidates.get(m).bits.length < tpl.patterns.length && distortions == 1)
                    pm = matchCandidateFlip(candidates.get(m), tpl, minScore);
                else
                    pm = matchCandidateTolerance(candidates.get(m), tpl, minScore, distortions);

                if (null == pm) continue;
                matches.add(pm);
                if (null == best) best = pm;
                if (best.score < pm.score) best = pm;
            }
        }
        if (null == best) return null;

        if (best.score < minScore || best.index < 0) return null;

        float risk = (1 - best.score)
                * (float) (tpl.weight);

        PatternCode code = tpl.codes.get(best.index);
        ClusterItem first = new ClusterItem();
        first.type = tpl.type;
        first.index = i;
        first.length = tpl.length;
        first.start.set(points.get(i).offset);
        // start and end cover the slen elements actually read (total p0), while length reports
        // tpl.length.
        first.end.set(first.start.get() + p0 - 1);
        first.text = code.text;
        first.value = code.value;
        first.weight = risk;
        first.score = best.score;

        List<ClusterItem> items = new ArrayList<ClusterItem>();
        List<Integer> codes = new ArrayList<Integer>();
        items.add(first);
        codes.add(best.index);

        // add copies for other codes whose score is close enough to the best
        for (int k = 0; k < matches.size(); k++) {
            PatternMatch m = matches.get(k);
            // skip poor matches
            if (m.score - best.score < maxError) continue;
            // codes already holds best.index, so each code appears at most once in items.
            if (0 <= codes.indexOf(m.index)) continue;
            codes.add(m.index);

            // Each alternate is built from first and then given its own value, text and score;
            // this loop sets no weight of its own.
            ClusterItem item = new ClusterItem(first);
            item.value = tpl.codes.get(m.index).value;
            item.text = tpl.codes.get(m.index).text;
            item.score = m.score;
            items.add(item);
        }
        return items;
    }

    /**
     * For each wide element (bit 0), proposes three-way splits chosen by its width against
     * wideThreshold: all narrow below 1.5 times, one wide part at either end above 1.2 times,
     * wide-narrow-wide above 1.7 times. Example with threshold 10: width 11 yields only the
     * all-narrow split, 13 yields that plus both one-wide splits, and 18 yields the two one-wide
     * splits and wide-narrow-wide.
     */
    protected static List<RunCandidate> buildSplitCandidates(byte[] bits, int[] widths, int wideThreshold) {
        List<RunCandidate> candidates = new ArrayList<RunCandidate>();
        byte[] runA = new byte[]{1, 1, 1};
        byte[] runB = new byte[]{0, 1, 1};
        byte[] runC = new byte[]{1, 1, 0};
        byte[] runD = new byte[]{0, 1, 0};
        for (int j = 0; j < bits.length; ++j) {
            if (0 != bits[j]) continue; // split wide elements only
            int run = widths[j];
            if (run < wideThreshold * 1.5)
                candidates.add(splitCandidate(bits, widths, j, runA));
            if (wideThreshold * 1.2 < run)
            {
                candidates.add(splitCandidate(bits, widths, j, runB));
                candidates.add(splitCandidate(bits, widths, j, runC));
            }
            if (wideThreshold * 1.7 < run)
            {
                candidates.add(splitCandidate(bits, widths, j, runD));
            }

        }
        return candidates;
    }

    /**
     * Replaces element s by run, sharing its width w in proportion 3 for a wide (0) part and 1 for
     * a narrow (1) part, each rounded and at least 1; the new parts are marked fixed and the rest
     * is copied around them. Example: w 10 with run {0,1,1} has unit 5 and gives 6, 2, 2; with
     * {1,1,1} it gives 3, 3, 3, summing to 9, which is why energy uses w rather than these widths.
     */
    protected static RunCandidate splitCandidate(byte[] bits, int[] widths, int s, byte[] run) {
        int candlen = bits.length - 1 + run.length;
        byte[] newbits = new byte[candlen];
        byte[] newfixed = new byte[candlen];
        int[] newwidths = new int[candlen];

        // copy the elements before the split
        int t = 0;
        int w = widths[s];

        for (int j = 0; j < (s); j++) {
            newbits[t] = bits[t];
            newwidths[t] = widths[t];
            t++;
        }
        int unitsize = 0;
        int[] weights = new int[run.length];
        for (int j = 0; j < run.length; j++) {
            if (0 == run[j])
                weights[j] = 3;
            else
                weights[j] = 1;
            unitsize += weights[j];
        }
        for (int j = 0; j < run.length; j++) {
            newbits[t] = run[j];
            // divide the split width by weight
            newwidths[t] = Math.max((int) (Math.round((double) w * (double) weights[j] / (double) unitsize)), 1);
            newfixed[t] = 1;
            ++t;
        }
        // Elements after s land run.length - 1 positions further right than in the input.
        for (int j = 0; j < (bits.length - (s + 1)); j++) {
            newbits[t] = bits[j + (s + 1)];
            newwidths[t] = widths[j + (s + 1)];
            ++t;
        }

        RunCandidate newcand = new RunCandidate(newbits, newwidths, newfixed, w);
        return newcand;
    }

    /**
     * Slides a three-element window from start 0 up to bits.length - 4 and proposes merging it
     * into one wide element when the three widths total at most 1.2 times wideThreshold and
     * BitPatterns.matchesAt accepts one of the triples {1,1,1}, {0,1,1} or {1,1,0} at that start.
     * Example with threshold 10: widths 3, 3, 5 (total 11) pass the width test, while 3, 4, 6
     * (total 13) do not.
     */
    protected static List<RunCandidate> buildMergeCandidates(byte[] bits, int[] widths, int wideThreshold) {
        List<RunCandidate> candidates = new ArrayList<RunCandidate>();
        byte[] mergeA = new byte[]{1, 1, 1};
        byte[] mergeB = new byte[]{0, 1, 1};
        byte[] mergeC = new byte[]{1, 1, 0};
        for (int j = 0; j < bits.length - 3; ++j) {
            int run = widths[j] + widths[j + 1] + widths[j + 2];
            if (run > wideThreshold * 1.2f) continue;
            // find a match
            if (BitPatterns.matchesAt(bits, j, mergeA)
                    || BitPatterns.matchesAt(bits, j, mergeB)
                    || BitPatterns.matchesAt(bits, j, mergeC)
                    ) {
                // merge the run of three into a single element
                candidates.add(mergeCandidate(bits, widths, j));
            }

        }
        return candidates;
    }

    /**
     * Collapses elements s to s + 2 into one wide (0) element whose width is their sum, marks it
     * fixed, and shifts the tail left by two. Example: widths {2,2,2,6,...} with s 0 become
     * {6,6,...} with the first 6 fixed.
     */
    protected static RunCandidate mergeCandidate(byte[] bits, int[] widths, int s) {
        int candlen = bits.length - 2;
        byte[] newbits = new byte[candlen];
        byte[] newfixed = new byte[candlen];
        int[] newwidths = new int[candlen];

        // copy the elements before the merge
        int t = 0;
        int w = widths[s] + widths[s + 1] + widths[s + 2];

        for (int j = 0; j < (s); j++) {
            newbits[t] = bits[t];
            newwidths[t] = widths[t];
            t++;
        }

        int j1 = 0;
        newbits[s] = 0;
        newfixed[s] = 1;
        // newwidths[s] starts at 0, the Java default for a new int array, so the loop leaves it
        // equal to w.
        for (j1 = 0; j1 < 3; j1++) {
            newwidths[s] += widths[s + j1];
        }

        t = s + 1;
        for (int j = 0; j < (bits.length - (s + 3)); j++) {
            newbits[t] = bits[j + (s + 3)];
            newwidths[t] = widths[j + (s + 3)];
            ++t;
        }

        RunCandidate newcand = new RunCandidate(newbits, newwidths, newfixed, w);
        return newcand;
    }

    /**
     * Averages narrow and wide widths over copied elements only, so the widths invented by a split
     * or merge do not move the class averages. When one class has no copied elements, its average
     * is derived from the other at a 3:1 ratio, so a wide average of 6 gives a narrow average of
     * 2; if neither class has any, both stay 0. first holds the wide (0) average and second the
     * narrow (1) one.
     */
    protected static Pair<Float, Float> computeMeans(RunCandidate cand) {
        int oneCount = 0;
        int oneSum = 0;
        int zeroCount = 0;
        int zeroSum = 0;

        for (int i = 0; i < cand.widths.length; i++) {
            if (0 != cand.fixed[i]) continue;
            int x = cand.widths[i];
            if (cand.bits[i] == 0) {
                zeroSum += x;
                zeroCount++;
            } else {
                oneSum += x;
                oneCount++;
            }
        }
        float oneAvg = 0;
        if (0 < oneCount) oneAvg = (float) oneSum / oneCount;
        float zeroAvg = 0;
        if (0 < zeroCount) zeroAvg = (float) zeroSum / zeroCount;

        // fill in a missing average, taking wide elements as three times the narrow ones
        if (0.0f == oneAvg) oneAvg = zeroAvg / 3.0f;
        if (0.0f == zeroAvg) zeroAvg = oneAvg * 3.0f;

        return new Pair<>(zeroAvg, oneAvg);
    }

    /**
     * Scores bits, which may be a flipped copy, against cand's widths using the given averages,
     * and charges fixed elements too. The denominator is cand.energy, the original window width,
     * so the scale matches scoreExact.
     */
    protected static float scoreCandidate(byte[] bits, Pair<Float, Float> avgs, RunCandidate cand) {
        float sum = 0;
        for (int i = 0; i < bits.length; i++) {
            float x = cand.widths[i];
            float delta = 0.0f;
            if (bits[i] == 0) delta = x - avgs.first;
            else delta = x - avgs.second;

            if (delta < 0) delta = -delta;
            sum += delta;
        }
        float score = (cand.energy - sum) / cand.energy;
        return score;
    }

    /**
     * Exact lookup of the candidate's bits, then scoring with averages taken from its copied
     * elements.
     */
    protected static PatternMatch matchCandidate(RunCandidate cand, PatternTemplate tpl, float minScore) {
        int mask = toBitmask(cand.bits);

        Integer[] _index = {-1};
        boolean found = tpl.codeLookup.lookup(mask, /*out*/ _index);
        int index = _index[0];
        if (!found) return null;

        Pair<Float, Float> avgs = computeMeans(cand);
        float score = scoreCandidate(cand.bits, avgs, cand);

        if (score < minScore) return null;

        PatternMatch pm = new PatternMatch(index, score);
        return pm;
    }

    /**
     * Single-flip search that never flips a fixed element, so the split or merge shape itself is
     * kept; ties keep the lower position as in matchFlipOne.
     */
    protected static PatternMatch matchCandidateFlip(RunCandidate cand, PatternTemplate tpl, float minScore) {
        // first try exact match
        PatternMatch pm = matchCandidate(cand, tpl, minScore);
        if (null != pm) return pm;

        // compute one and zero averages
        Pair<Float, Float> avgs = computeMeans(cand);

        // create possible matches with a single flip in string
        pm = null;
        byte[] flipbits = Arrays.copyOf(cand.bits, cand.bits.length);
        for (int i = 0; i < flipbits.length; i++) {
            if (0 != cand.fixed[i]) continue;

            if (0 != cand.bits[i])
                flipbits[i] = 0;
            else
                flipbits[i] = 1;

            // check to see if it is in lookup
            int mask = 0;
            for (int j = 0; j < flipbits.length; j++) {
                if (flipbits[j] == 1)
                    mask = mask + (1 << j);
            }
            Integer[] _index = {-1};
            boolean found = tpl.codeLookup.lookup(mask, /*out*/ _index);
            int index = _index[0];
            if (found) {
                // score it
                float score = scoreCandidate(flipbits, avgs, cand);
                if (minScore <= score) {
                    PatternMatch _pm = new PatternMatch(index, score);
                    if (null == pm) pm = _pm;
                    if (pm.score < _pm.score) pm = _pm;
                }
            }
            // swap back before trying again
            flipbits[i] = cand.bits[i];
        }
        return pm;
    }

    /**
     * Pattern scan like matchWithTolerance, except that a pattern disagreeing with any fixed
     * element is dropped outright instead of spending the distortions budget.
     */
    protected static PatternMatch matchCandidateTolerance(RunCandidate cand, PatternTemplate tpl, float minScore, int distortions) {
        // first try exact match
        PatternMatch pm = matchCandidate(cand, tpl, minScore);
        if (null != pm) return pm;

        // compute average bar and space size
        Pair<Float, Float> avgs = computeMeans(cand);
        pm = null;

        for (int code = 0; code < tpl.patterns.length; code++) {
            int pattern = tpl.patterns[code];
            float deltas = 0;
            int errors = 0;
            for (int i = 0; i < cand.widths.length; i++) {
                int px = (pattern >> i) & 0x01;
                float y = cand.widths[i];
                // fixed elements must match exactly
                if (0 != cand.fixed[i]
                        && cand.bits[i] != px) {
                    // Integer.MAX_VALUE exceeds any smaller distortions value, so the check after
                    // the loop skips this pattern.
                    errors = Integer.MAX_VALUE;
                    break;
                }
                if (cand.bits[i] != px) ++errors;
                if (distortions < errors) break;

                float delta = 0.0f;
                if (0 == px) delta = y - avgs.first;
                else delta = y - avgs.second;

                if (delta < 0) delta = -delta;
                deltas += delta;
            }
            if (distortions < errors) continue;

            float score = ((float) cand.energy - deltas) / cand.energy;
            if (score < minScore) continue;
            if (null == pm) pm = new PatternMatch(code, score);
            if (pm.score < score) {
                pm.index = code;
                pm.score = score;
            }
        }
        return pm;
    }

    /**
     * Summarises widths and finds the narrow/wide cut. Returns null for a zero minimum or for a
     * max/min ratio outside ratioMin to ratioMax. It then sorts a copy, takes the split with the
     * largest between-class variance, and places the cut 80% of the way from the split width to
     * the next larger width. Last, it checks that split against the expected count of wide
     * elements and falls back to a fixed-fraction cut when they disagree. Callers pass
     * tpl.headCount as levelTruncated and tpl.tailCount as levelPadded.
     */
    protected static Thresholds computeThresholds(int[] widths, int levelTruncated, int levelPadded, float ratioMin, float ratioMax) {
        int min = widths[0];
        int max = widths[0];
        int thesum = 0;
        for (int i = 0; i < widths.length; i++) {
            int x = widths[i];
            thesum += x;
            if (x < min) min = x;
            if (max < x) max = x;
        }
        if (0 == min) return null;

        float ratio = (float) ((double) max / (double) min);
        if (ratioMax < ratio) return null;

        if (ratio < ratioMin) return null;
        // Only reachable when ratioMin is at most 1; with threshold equal to min no width falls
        // below it, so every element would be wide.
        if (max == min) return new Thresholds(min, max, thesum, min);

        int[] w = Arrays.copyOf(widths, widths.length);
        Arrays.sort(w);

        // find the split of the sorted widths with the largest between-class variance
        float ww = 0;
        int wleft = 0;

        float wbest = 0.0f;
        int windex = 0;
        // Example: sorted {2,2,3,6,6,7} (sum 26) gives weights 39.2, 98, 144, 84.5 and 51.2 for
        // splits after index 0 to 4, so windex is 2. At the last index wright is 0 and the float
        // 0/0 gives NaN, which never compares greater, so the final split is never chosen.
        for (int i = 0; i < w.length; i++) {
            ++wleft;
            int wright = w.length - wleft;
            ww += w[i];
            float avgleft = ww / wleft;
            float avgright = ((float) thesum - ww) / wright;
            float weight = (avgleft - avgright) * (avgleft - avgright) * wleft * wright;
            if (weight > wbest) {
                wbest = weight;
                windex = i;
            }
        }

        int firstw = w[windex];
        int lastIndex = windex;
        // eat up any ties
        for (int j = windex; j < w.length; j++) {
            lastIndex = j;
            if (w[j] != firstw) break;
        }
        // lastIndex ends on the first width after windex that differs from firstw, or on the last
        // element. In the example, firstw 3 and lastIndex 3 (width 6) give 3 + 0.8 × 3 = 5.4, so
        // 2, 2 and 3 are narrow.
        float threshold = (float) (firstw + ((double) w[lastIndex] - firstw) * 0.80);
        float result;
        // The split is accepted when the wide side, from lastIndex to the end, holds exactly the
        // expected count. With differing counts that count is levelTruncated, and the bounds test
        // means lastIndex equals truncatedIndex; otherwise the cut is raised to at least 0.6834
        // times the mean of the widest levelPadded widths.
        if (levelPadded != levelTruncated) {
            int offset = w.length - levelPadded;
            int truncatedIndex = w.length - levelTruncated;
            if (truncatedIndex <= lastIndex && lastIndex <= truncatedIndex) {
                result = threshold;
            } else {
                // average of the widest levelPadded widths
                int sum = 0;
                int count = 0;
                for (int j = w.length - 1; offset <= j; j--) {
                    sum += w[j];
                    ++count;
                }
                result = Math.max(threshold, (float) ((double) sum / count * 0.6834));
            }
        } else {
            // With equal counts, diff is 0 exactly when lastIndex equals offset; otherwise the cut
            // becomes the larger of 0.8 times the width at offset and 0.65 times max. Example: the
            // widths above with both counts 3 keep 5.4; with both counts 2 the cut is max(0.8 × 6,
            // 0.65 × 7) = 4.8.
            int offset = w.length - levelPadded;
            int diff = lastIndex - offset;
            if (-1 < diff && diff <= 0) {
                result = threshold;
            } else {
                result = Math.max(w[offset] * 0.8f, max * 0.65f);
            }
        }

        Thresholds info = new Thresholds(min, max, thesum, result);
        return info;
    }

}
