/*
 * Chooses decoded values for a linear barcode from per-cluster candidate lists, and picks the best
 * decoded row or segment among several. Each Cluster becomes a list holding the cluster itself
 * followed by its items; lists are filtered, and any empty list ends the search.
 * findAllCombinationsMapped returns the fixed-or-widest combination, the highest-quality
 * combination, and every combination over pruned lists, where only the highest-scoring lists are
 * expanded in full so the product of their sizes stays within numCombinations. Each combination
 * carries the lowest quality and a position-weighted average quality, and a validator may reject
 * it. The row and segment selectors keep the longest results, prefer text that passes the
 * character checks, and take the top score.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.barcode.reader.core.internal.collections.IntervalMap;
import com.belvovio.metadata.internal.barcode.reader.core.internal.generic.MapEntry;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class CandidateSelector {

    /**
     * Builds one list per cluster, in cluster order, so list index i always matches
     * patterns.get(i); the cluster's own candidate comes first, so a cluster with 3 items yields a
     * list of 4.
     */
    protected static List<Candidate>[] wrapCandidates(List<Cluster> patterns) {
        List<Candidate>[] candidates = new List[patterns.size()];
        for (int i = 0; i < patterns.size(); i++) {
            Cluster pattern = patterns.get(i);
            List<Candidate> cand = new ArrayList<Candidate>();
            candidates[i] = cand;

            cand.add(new Candidate(pattern));
            for (int j = 0; j < pattern.items.size(); j++) {
                cand.add(new Candidate(pattern.items.get(j)));
            }
        }

        return candidates;
    }

    /**
     * Returns new lists and leaves the input lists as they are; the filter sees each candidate's
     * value with its list index and the total list count, and a null filter keeps everything.
     * Lists may come back empty, which hasEmptyList then detects.
     */
    protected static List<Candidate>[] filterCandidates(List<Candidate>[] candidates, CandidateFilter filter) {
        ArrayList<Candidate>[] valids = new ArrayList[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            List<Candidate> cand = candidates[i];

            ArrayList<Candidate> valid = new ArrayList<Candidate>();
            valids[i] = valid;

            if (null == filter) {
                valid.addAll(cand);
            } else {
                for (int j = 0; j < cand.size(); j++) {
                    if (filter.accept(cand.get(j).value, i, candidates.length)) {
                        valid.add(cand.get(j));
                    }
                }
            }
        }

        return valids;
    }

    /**
     * True when there are no lists at all or any list is empty; callers stop here because the
     * later steps read element 0 of every list and divide by the list count.
     */
    protected static boolean hasEmptyList(List<Candidate>[] candidates) {
        if (candidates.length <= 0) {
            return true;
        }
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].size() <= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prunes each list on its own with pruneList and keeps list order, so indices still line up
     * with the clusters.
     */
    protected static List<Candidate>[] pruneAllLists(List<Candidate>[] candidates, ScanOptions options) {
        List<Candidate>[] pruned = new List[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            pruned[i] = pruneList(candidates[i], options);
        }

        return pruned;
    }

    // Scoring for selecting candidate lists
    protected static double scoreList(List<Candidate> candidates, ScanOptions options) {
        // A list with zero or one candidate has nothing to choose between and scores 0, which
        // keeps it out of the lists selectBestLists expands.
        if (candidates.size() <= 1) {
            return 0.f;
        }

        // A candidate counts as close to the reference when its position is at least 75% of the
        // reference position and its quality is at most 0.07 below the reference quality; strict
        // mode also admits candidates within 0.001 of the top quality.
        final double abScale = 1.0;
        final double bbScale = 1.0;
        final double iOffset = 0.07;
        final double samplingRatio = 0.75;
        final float iTolerance = -0.07f;
        final float strictITolerance = -0.001f;

        double score = 0;

        // Get the fixed candidate, if any
        Candidate fixed = null;
        Candidate maxWidth = candidates.get(0);
        Candidate maxI = candidates.get(0);
        // Single pass: fixed ends as the last flagged candidate, while maxWidth and maxI keep the
        // first candidate reaching the largest position and quality, since only a strictly larger
        // value replaces them.
        for (int i = 0; i < candidates.size(); i++) {
            Candidate p1 = candidates.get(i);
            if (p1.fixed) {
                fixed = p1;
            }
            if (maxWidth.position < p1.position) {
                maxWidth = p1;
            }
            if (maxI.quality < p1.quality) {
                maxI = p1;
            }
        }
        // With no flagged candidate the widest one stands in, so from here fixed is never null and
        // the sampling values below always come from it.
        if (null == fixed) {
            fixed = maxWidth;
        }

        int samplingPos = maxWidth.position;
        if (null != fixed) {
            samplingPos = fixed.position;
        }
        float samplingI = maxI.quality;
        if (null != fixed) {
            samplingI = fixed.quality;
        }

        // Example: a reference at position 100 with quality 0.50 gives minPos 75 and minI 0.43.
        int minPos = (int) (samplingPos * samplingRatio);
        float minI = samplingI + iTolerance;

        // Seeding with the reference and the widest candidate keeps them, and any candidate
        // sharing their value, out of the loop below.
        List<Candidate> valids = new ArrayList<Candidate>();
        valids.add(fixed);

        if (!containsIndex(valids, maxWidth)) {
            valids.add(maxWidth);
        }

        for (int i = 0; i < candidates.size(); i++) {
            Candidate pattern = candidates.get(i);

            if (containsIndex(valids, pattern)) {
                continue;
            }

            if (minPos <= pattern.position && minI <= pattern.quality) {
                valids.add(pattern);
            } else if (options != null && options.strictMode) {
                if (maxI.quality + strictITolerance <= pattern.quality) {
                    valids.add(pattern);
                }
            }
        }

        // Drops the reference so only competitors add to the score; the widest candidate stays
        // when its value differs from the reference.
        valids.remove(fixed);

        // calculate score
        score += abScale * MathUtil.max((maxI.quality - maxWidth.quality) * 1.0, 0);

        // Each competitor adds its quality minus the reference quality plus 0.07, floored at 0;
        // for example 0.48 against 0.50 adds 0.05, so a list with near-equal rivals ranks higher.
        for (int i = 0; i < valids.size(); i++) {
            score += bbScale * MathUtil.max((valids.get(i).quality - fixed.quality + iOffset) * 1.0, 0);
        }

        return score;
    }

    // Prune candidates, only leaving the valid candidates
    protected static List<Candidate> pruneList(List<Candidate> candidates, ScanOptions options) {
        // Same thresholds as scoreList. Unlike there, a missing flagged candidate is not replaced;
        // the widest position and the top quality serve as references instead.
        final double samplingRatio = 0.75;
        final float iTolerance = -0.07f;
        final float strictITolerance = -0.001f;

        List<Candidate> valids = new ArrayList<Candidate>();
        if (candidates.size() < 0) {
            return valids;
        }
        // A single candidate is returned as is. Lists reaching this method must be non-empty
        // because get(0) below reads the first entry; the pipeline ensures this through
        // hasEmptyList.
        if (candidates.size() == 1) {
            valids.addAll(candidates);
            return valids;
        }

        // Get the fixed candidate, if any
        Candidate fixed = null;
        Candidate maxWidth = candidates.get(0);
        Candidate maxI = candidates.get(0);
        for (int i = 0; i < candidates.size(); i++) {
            Candidate p1 = candidates.get(i);
            if (p1.fixed) {
                fixed = p1;
            }
            if (maxWidth.position < p1.position) {
                maxWidth = p1;
            }
            if (maxI.quality < p1.quality) {
                maxI = p1;
            }
        }

        int samplingPos = maxWidth.position;
        if (null != fixed) {
            samplingPos = fixed.position;
        }
        float samplingI = maxI.quality;
        if (null != fixed) {
            samplingI = fixed.quality;
        }

        int minPos = (int) (samplingPos * samplingRatio);
        float minI = samplingI + iTolerance;

        // Collects every candidate close enough to the reference, by the same rule as scoreList,
        // before the ordering below.
        List<Candidate> pattersn = new ArrayList<Candidate>();
        for (int i = 0; i < candidates.size(); i++) {
            Candidate pattern = candidates.get(i);
            if (minPos <= pattern.position && minI <= pattern.quality) {
                pattersn.add(pattern);
            } else if (options != null && options.strictMode) {
                if (maxI.quality + strictITolerance <= pattern.quality) {
                    pattersn.add(pattern);
                }
            }
        }

        // Output order is the flagged candidate, the widest, the top quality, then the accepted
        // candidates in input order. The widest and top-quality ones are kept even when they miss
        // the thresholds; a null fixed counts as present and is skipped, and a value already added
        // is not added again.
        if (!containsIndex(valids, fixed)) {
            valids.add(fixed);
        }
        if (!containsIndex(valids, maxWidth)) {
            valids.add(maxWidth);
        }
        if (!containsIndex(valids, maxI)) {
            valids.add(maxI);
        }

        for (int i = 0; i < pattersn.size(); i++) {
            Candidate pattern = pattersn.get(i);
            if (containsIndex(valids, pattern)) {
                continue;
            }
            valids.add(pattern);
        }

        return valids;
    }

    /**
     * Matches on the value field rather than the object, so two candidates with the same value
     * count as one. A null candidate reports as present, which keeps callers from adding null.
     */
    protected static boolean containsIndex(List<Candidate> patterns, Candidate pattern) {
        if (null == pattern) {
            return true;
        }

        for (int i = 0; i < patterns.size(); i++) {
            if (patterns.get(i).value == pattern.value) {
                return true;
            }
        }

        return false;
    }

    // Keep the fixed candidate of every list, then restore the full lists with the highest scores
    protected static List<Candidate>[] selectBestLists(List<Candidate>[] candidates, int numCombinations, ScanOptions options) {
        // Every list starts reduced to one candidate: the first flagged one, or failing that the
        // widest. The scan stops at the flagged candidate, so the widest is only tracked up to
        // that point.
        List<Candidate>[] valids = new List[candidates.length];

        for (int i = 0; i < candidates.length; i++) {
            List<Candidate> cands = candidates[i];

            // Get the fixed candidate, if any
            Candidate fixed = null;
            Candidate maxWidth = cands.get(0);
            for (int j = 0; j < cands.size(); j++) {
                Candidate pattern = cands.get(j);
                if (pattern.fixed) {
                    fixed = pattern;
                    break;
                }
                if (maxWidth.position < pattern.position) {
                    maxWidth = pattern;
                }
            }
            if (null == fixed) {
                fixed = maxWidth;
            }
            List<Candidate> selected = new ArrayList<Candidate>();
            valids[i] = selected;
            selected.add(fixed);
        }

        List<ScoredIndex> scores = new ArrayList<ScoredIndex>();
        for (int i = 0; i < candidates.length; i++) {
            // Get the score of every list of candidates
            double score = scoreList(candidates[i], options);
            if (0.f < score) {
                scores.add(new ScoredIndex(score, i));
            }
        }

        // Sorting ascending and then reversing puts the highest score first; equal scores end up
        // in reverse list order.
        Collections.sort(scores);
        // Sort scores in descending order
        Collections.reverse(scores);

        // Greedy expansion where count is the product of the sizes of the lists restored so far.
        // With numCombinations 8 and sizes 3, 2, 2 in score order, 3 fits, 6 fits and 12 exceeds,
        // so the loop stops and the third list keeps one candidate; smaller lists after it are not
        // tried.
        int count = 1;
        for (int i = 0; i < scores.size(); i++) {
            ScoredIndex scored = scores.get(i);
            List<Candidate> cands = candidates[scored.index];
            int num = cands.size();
            if (numCombinations < count * num) {
                // the maximum number of combinations is numCombinations
                break;
            }

            count *= num;
            // A fresh copy of the full list replaces the single-candidate list.
            valids[scored.index] = new ArrayList<Candidate>();
            valids[scored.index].addAll(cands);
        }

        return valids;
    }

    protected static List<Combination> enumerateCombinations(List<Candidate>[] candidates, CombinationValidator validator, ValueMapper mapper) {
        List<Combination> combinations = new ArrayList<Combination>();
        // References come from the lists passed in, which after selectBestLists are the restored
        // or single-candidate lists.
        int[] positions = selectedPositions(candidates);

        // position of iCandidates in candidates
        int[] pick = new int[candidates.length];

        // total possible combinations
        int totals = 1;
        // Product of list sizes; with every list non-empty this is the exact number of
        // combinations.
        for (int i = 0; i < candidates.length; i++) {
            totals *= candidates[i].size();
        }

        // Odometer enumeration over pick with list 0 changing fastest; sizes 2 and 3 give (0,0),
        // (1,0), (0,1), (1,1), (0,2), (1,2).
        for (int i = 0; i < totals; i++) {
            Candidate[] iCandidates = new Candidate[candidates.length];

            // pick up one specified candidate for each segment
            for (int j = 0; j < pick.length; j++) {
                iCandidates[j] = candidates[j].get(pick[j]);
            }

            // Combinations the validator rejects come back null and are skipped.
            Combination combination = buildCombination(iCandidates, validator, positions, mapper);
            if (null != combination) {
                combinations.add(combination);
            }

            // switch one segment for candidate experiment
            boolean hasNext = false;
            int cidx = 0;
            for (hasNext = true; hasNext; ) {
                // Advance the lowest digit; when it passes its list size it resets to 0 and
                // carries into the next list. A carry past the last list means every combination
                // was visited, and the method returns here.
                pick[cidx]++;

                if (pick[cidx] < candidates[cidx].size()) {
                    hasNext = false;
                } else {
                    pick[cidx] = 0;
                    cidx++;
                    if (pick.length <= cidx) {
                        // every combination has been visited
                        return combinations;
                    }
                }
            }
        }

        return combinations;
    }

    protected static int[] selectedPositions(List<Candidate>[] candidates) {
        // Reference position per list: the first flagged candidate, otherwise the widest seen
        // before it. buildCombination divides by these to weight each pick's quality.
        int[] positions = new int[candidates.length];

        for (int i = 0; i < candidates.length; i++) {
            List<Candidate> cands = candidates[i];

            // Get the fixed candidate, if any
            Candidate fixed = null;
            Candidate maxWidth = cands.get(0);
            for (int j = 0; j < cands.size(); j++) {
                Candidate pattern = cands.get(j);
                if (pattern.fixed) {
                    fixed = pattern;
                    break;
                }
                if (maxWidth.position < pattern.position) {
                    maxWidth = pattern;
                }
            }
            if (null == fixed) {
                fixed = maxWidth;
            }
            positions[i] = fixed.position;
        }

        return positions;
    }

    protected static Integer[] toValues(Candidate[] candidates, ValueMapper mapper) {
        // A mapper, when given, fully replaces the default of reading each candidate's value.
        if (null != mapper) {
            return mapper.mapCandidates(candidates);
        }

        Integer[] values = new Integer[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            values[i] = candidates[i].value;
        }

        return values;
    }

    protected static Combination buildCombination(Candidate[] candidates, CombinationValidator validator, int[] posision, ValueMapper mapper) {
        Integer[] values = toValues(candidates, mapper);

        // sum adds each quality scaled by the magnitude of the candidate's position over that of
        // its list's reference position, the divisor kept at least 1.0; maxI ends as the lowest
        // quality, never above 1.0 because it starts there.
        double sum = 0;
        double maxI = 1.0;
        for (int j = 0; j < candidates.length; j++) {
            Candidate iCandidate = candidates[j];
            sum += iCandidate.quality * (float) (MathUtil.magnitude(iCandidate.position) / MathUtil.max(MathUtil.magnitude(posision[j]), 1.0));
            maxI = MathUtil.min(maxI, iCandidate.quality);
        }
        // Dividing by the number of picks gives the average; hasEmptyList has already rejected an
        // empty set of lists on the pipeline paths.
        sum /= candidates.length;

        // Get combinations that conform to certain syntax only
        if (null != validator && !validator.isValid(values)) {
            // Scores are computed before the check, but a rejected combination is discarded whole.
            return null;
        }

        return new Combination(values, (float) maxI, (float) sum);
    }

    protected static Combination bestCombination(List<Candidate>[] candidates, CombinationValidator validator, ValueMapper mapper) {
        // Picks each list's reference candidate, the same one selectedPositions uses, so each pick
        // is weighed against its own position.
        Candidate[] combination = new Candidate[candidates.length];
        int[] positions = selectedPositions(candidates);

        for (int i = 0; i < candidates.length; i++) {
            List<Candidate> cands = candidates[i];

            // Get the fixed candidate, if any
            Candidate fixed = null;
            Candidate maxWidth = cands.get(0);
            for (int j = 0; j < cands.size(); j++) {
                Candidate pattern = cands.get(j);
                if (pattern.fixed) {
                    fixed = pattern;
                    break;
                }
                if (maxWidth.position < pattern.position) {
                    maxWidth = pattern;
                }
            }
            if (null == fixed) {
                fixed = maxWidth;
            }
            combination[i] = fixed;
        }

        return buildCombination(combination, validator, positions, mapper);
    }

    protected static Combination maxCombination(List<Candidate>[] candidates, CombinationValidator validator, ValueMapper mapper) {
        // Combine all the modules which have the max I value
        Candidate[] combination = new Candidate[candidates.length];
        int[] positions = selectedPositions(candidates);

        // Picks the highest-quality candidate per list, the first one on ties, whatever its
        // position.
        for (int i = 0; i < candidates.length; i++) {
            List<Candidate> cands = candidates[i];

            // Get the candidate with the max I value
            Candidate fixed = cands.get(0);
            for (int j = 0; j < cands.size(); j++) {
                Candidate p1 = cands.get(j);
                if (fixed.quality < p1.quality) {
                    fixed = p1;
                }
            }
            combination[i] = fixed;
        }

        return buildCombination(combination, validator, positions, mapper);
    }

    protected static boolean isSpace(char ch) {
        // Only character 32, the ASCII space, counts; tabs and other whitespace do not.
        switch (ch) {
            case 32:
                return true;
        }

        return false;
    }

    protected static int countSpaces(String txt) {
        int num = 0;
        for (int i = 0; i < txt.length(); i++) {
            if (isSpace(txt.charAt(i))) {
                num++;
            }
        }

        return num;
    }

    /**
     * Accepts text made only of letters, digits and at most two spaces, as CharUtils classifies
     * them; the empty string passes.
     */
    protected static boolean isValidText(String txt) {
        for (int i = 0; i < txt.length(); i++) {
            char ch = txt.charAt(i);
            if (!CharUtils.isLetter(ch) && !CharUtils.isDigit(ch)) {
                if (!isSpace(ch)) {
                    return false;
                }
            }
        }
        if (2 < countSpaces(txt)) {
            return false;
        }

        return true;
    }

    protected static boolean isValidFnc1Text(String txt) {
        // Two accepted forms: text starting with <FNC1> that holds only digits once every <FNC1>
        // marker is removed, such as <FNC1>0112; or text of digits and parentheses with at least
        // one of each, such as (01)123. Plain 123 fails both.
        if (0 == StringUtils.indexOf(txt, "<FNC1>")) {
            String rest = StringUtils.replace(txt, "<FNC1>", "");
            for (int i = 0; i < rest.length(); i++) {
                char ch = rest.charAt(i);
                if (!CharUtils.isDigit(ch)) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < txt.length(); i++) {
                char ch = txt.charAt(i);
                if (!CharUtils.isDigit(ch) && ch != '(' && ch != ')') {
                    return false;
                }
            }

            if (StringUtils.indexOf(txt, "(") < 0) {
                return false;
            }
            if (StringUtils.indexOf(txt, ")") < 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Keeps segments whose text passes either check, in input order.
     */
    protected static List<TileGrid> filterValidSegments(List<TileGrid> segments) {
        List<TileGrid> validSegments = new ArrayList<TileGrid>();
        for (int i = 0; i < segments.size(); i++) {
            TileGrid seg = segments.get(i);
            if (isValidText(seg.text)) {
                validSegments.add(seg);
            } else if (isValidFnc1Text(seg.text)) {
                validSegments.add(seg);
            }
        }

        return validSegments;
    }

    /**
     * Keeps every segment whose pattern length equals the maximum, so all tied segments stay; an
     * empty input yields an empty list.
     */
    public static List<TileGrid> filterLongestSegments(List<TileGrid> segments) {
        List<TileGrid> validSegments = new ArrayList<TileGrid>();
        if (segments.size() <= 0) {
            return validSegments;
        }

        int maxLen = segments.get(0).pattern.length;
        for (int i = 0; i < segments.size(); i++) {
            maxLen = MathUtil.max(maxLen, segments.get(i).pattern.length);
        }

        for (int i = 0; i < segments.size(); i++) {
            if (maxLen <= segments.get(i).pattern.length) {
                validSegments.add(segments.get(i));
            }
        }

        return validSegments;
    }

    /**
     * Highest score wins; on ties the earliest segment stays because only a strictly larger score
     * replaces it. Returns null for an empty list.
     */
    protected static TileGrid bestSegment(List<TileGrid> segments) {
        TileGrid best = null;
        if (segments.size() <= 0) {
            return best;
        }

        best = segments.get(0);
        for (int i = 0; i < segments.size(); i++) {
            TileGrid seg = segments.get(i);
            if (best.score < seg.score) {
                best = seg;
            }
        }

        return best;
    }

    /**
     * Same rule as filterLongestSegments, measured by the number of decoded values.
     */
    protected static List<RowDecoder.DecodeResult> filterLongestRows(List<RowDecoder.DecodeResult> rows) {
        List<RowDecoder.DecodeResult> validRows = new ArrayList<RowDecoder.DecodeResult>();
        if (rows.size() <= 0) {
            return validRows;
        }

        int maxLen = rows.get(0).values.length;
        for (int i = 0; i < rows.size(); i++) {
            maxLen = MathUtil.max(maxLen, rows.get(i).values.length);
        }

        for (int i = 0; i < rows.size(); i++) {
            if (maxLen <= rows.get(i).values.length) {
                validRows.add(rows.get(i));
            }
        }

        return validRows;
    }

    /**
     * Row counterpart of filterValidSegments, using the same two text checks.
     */
    protected static List<RowDecoder.DecodeResult> filterValidRows(List<RowDecoder.DecodeResult> rows) {
        List<RowDecoder.DecodeResult> validRows = new ArrayList<RowDecoder.DecodeResult>();
        for (int i = 0; i < rows.size(); i++) {
            RowDecoder.DecodeResult row = rows.get(i);
            if (isValidText(row.text)) {
                validRows.add(row);
            } else if (isValidFnc1Text(row.text)) {
                validRows.add(row);
            }
        }

        return validRows;
    }

    /**
     * Row counterpart of bestSegment: highest score, earliest on ties, null for no rows.
     */
    protected static RowDecoder.DecodeResult bestRow(List<RowDecoder.DecodeResult> rows) {
        RowDecoder.DecodeResult best = null;
        if (rows.size() <= 0) {
            return best;
        }

        best = rows.get(0);
        for (int i = 0; i < rows.size(); i++) {
            RowDecoder.DecodeResult row = rows.get(i);
            if (best.score < row.score) {
                best = row;
            }
        }

        return best;
    }

    /**
     * Longest rows first, then those with acceptable text; when none pass, falls back to the best
     * of the longest rows, so a non-empty input always yields a row.
     */
    public static RowDecoder.DecodeResult selectRow(List<RowDecoder.DecodeResult> rows) {
        RowDecoder.DecodeResult best = null;

        List<RowDecoder.DecodeResult> rs = filterLongestRows(rows);
        rs = filterValidRows(rs);
        if (0 < rs.size()) {
            best = bestRow(rs);
        } else {
            best = bestRow(filterLongestRows(rows));
        }

        return best;
    }

    /**
     * Skips the text checks and takes the top-scoring row among the longest.
     */
    public static RowDecoder.DecodeResult selectLongestRow(List<RowDecoder.DecodeResult> rows) {
        RowDecoder.DecodeResult row = bestRow(filterLongestRows(rows));
        return row;
    }

    /**
     * Same longest, then valid, then fallback order as selectRow, applied to segments.
     */
    public static TileGrid selectSegment(List<TileGrid> segments) {
        TileGrid best = null;

        List<TileGrid> segs = filterLongestSegments(segments);
        segs = filterValidSegments(segs);
        if (0 < segs.size()) {
            best = bestSegment(segs);
        } else {
            best = bestSegment(filterLongestSegments(segments));
        }

        return best;
    }

    /**
     * Returns the top-scoring segment of the text group with the largest summed score, or null for
     * no segments.
     */
    public static TileGrid selectByGroupScore(List<TileGrid> segments) {
        if (segments.size() <= 0) {
            return null;
        }

        // Group segments by their text
        IntervalMap<List<TileGrid>> groups = new IntervalMap<List<TileGrid>>();
        // Segments whose text strings are equal share one list, keyed by that text.
        for (TileGrid segment : segments) {
            if (groups.containsKey(segment.text)) {
                groups.get(segment.text).add(segment);
            } else {
                List<TileGrid> list = new ArrayList<TileGrid>();
                list.add(segment);
                groups.put(segment.text, list);
            }
        }

        List<TileGrid> maxGroup = null;
        float maxScore = 0;
        for (String key : (Set<String>) groups.keySet()) {
            MapEntry<List<TileGrid>> group = new MapEntry(key, groups.get(key));

            // Summing member scores lets a text found by many segments outweigh a single
            // higher-scoring one.
            float score = 0;
            for (TileGrid seg : group.getValue()) {
                score += seg.score;
            }

            // The first group is taken as a starting point, and a later group replaces it only
            // with a larger total.
            if (null == maxGroup || score > maxScore) {
                maxScore = score;
                maxGroup = group.getValue();
            }
        }

        // maxGroup is set by the first group, and at least one group exists here, so bestSegment
        // gets a non-empty list.
        return bestSegment(maxGroup);
    }

    public static TileGrid selectLongestSegment(List<TileGrid> segments) {
        TileGrid best = bestSegment(filterLongestSegments(segments));
        return best;
    }

    /**
     * Yields 0 for an empty list instead of reading element 0.
     */
    public static int maxLength(List<TileGrid> segments) {
        int maxLen = 0;

        for (int i = 0; i < segments.size(); i++) {
            maxLen = MathUtil.max(maxLen, segments.get(i).pattern.length);
        }

        return maxLen;
    }

    /**
     * Largest weight among the segments, or the given default when there are none.
     */
    public static float maxIValue(List<TileGrid> segments, float defaultValue) {
        if (segments.size() <= 0) {
            return defaultValue;
        }

        float maxI = segments.get(0).weight;
        for (int i = 0; i < segments.size(); i++) {
            maxI = Math.max(maxI, segments.get(i).weight);
        }

        return maxI;
    }

    /**
     * Returns null when any list is empty after filtering, and also when the validator rejects the
     * single fixed-or-widest combination.
     */
    public static Combination findBestCombination(List<Cluster> patterns, CandidateFilter filter, CombinationValidator validator, ValueMapper mapper) {
        List<Candidate>[] candidates = wrapCandidates(patterns);
        candidates = filterCandidates(candidates, filter);

        if (hasEmptyList(candidates)) {
            return null;
        }

        // Combine all the modules which seem to have the best I
        Combination combination = bestCombination(candidates, validator, mapper);
        return combination;
    }

    public static List<Combination> findAllCombinations(List<Cluster> patterns, int numCombinations, CandidateFilter filter, CombinationValidator validator, ScanOptions options) {
        // Uses no mapper, so each combination holds the candidates' own values.
        return findAllCombinationsMapped(patterns, numCombinations, filter, validator, null, options);
    }

    /**
     * Result order is the fixed-or-widest combination, the highest-quality combination, then the
     * enumerated ones, and the same values can appear more than once. The first two are built from
     * the filtered lists before pruning.
     */
    public static List<Combination> findAllCombinationsMapped(List<Cluster> patterns, int numCombinations, CandidateFilter filter, CombinationValidator validator, ValueMapper mapper, ScanOptions options) {
        List<Combination> combinations = new ArrayList<Combination>();
        List<Candidate>[] candidates = wrapCandidates(patterns);
        candidates = filterCandidates(candidates, filter);

        if (hasEmptyList(candidates)) {
            return combinations;
        }

        // Combine all the modules which seem to have the best I
        Combination combination = bestCombination(candidates, validator, mapper);
        if (null != combination) {
            combinations.add(combination);
        }

        // Combine all the modules which have the max I
        combination = maxCombination(candidates, validator, mapper);
        if (null != combination) {
            combinations.add(combination);
        }

        // Prune every list down to its valid candidates
        candidates = pruneAllLists(candidates, options);

        // Test all the possible combinations for the decoding result
        candidates = selectBestLists(candidates, numCombinations, options);
        // Enumeration runs over pruned lists where only the top-scoring ones stay whole within
        // numCombinations; every other list contributes its reference candidate alone.
        combinations.addAll(enumerateCombinations(candidates, validator, mapper));

        return combinations;
    }

    /**
     * Decoded value sequence with minValue, the lowest candidate quality capped at 1.0, and
     * avgValue, the position-weighted average quality.
     */
    static class Combination {
        public Integer[] values = null;
        public float minValue = 0.0f;
        public float avgValue = 0.0f;

        public Combination(Integer[] values, float minValue, float avgValue) {
            this.values = values;
            this.minValue = minValue;
            this.avgValue = avgValue;
        }
    }

    /**
     * Pairs a list's score with its index; natural ordering is by score, ascending, through
     * DoubleUtils.compare.
     */
    protected static class ScoredIndex implements Comparable {
        public double score = 0;
        public int index = 0;

        public ScoredIndex(double score, int index) {
            this.score = score;
            this.index = index;
        }

        public int compareScore(ScoredIndex other) {
            return DoubleUtils.compare(score, other.score);
        }

        public int compareTo(Object arg0) {
            return compareScore((ScoredIndex) arg0);
        }
    }

    /**
     * Optional hook that turns the chosen candidates into output values in place of each
     * candidate's own value.
     */
    public interface ValueMapper {
        Integer[] mapCandidates(Candidate[] candidates);
    }

    /**
     * Receives a candidate value, the index of its list and the number of lists; false drops the
     * candidate.
     */
    interface CandidateFilter {
        boolean accept(int value, int index, int count);
    }

    /**
     * Final check on a full value sequence; false makes buildCombination return null.
     */
    interface CombinationValidator {
        boolean isValid(Integer[] values);
    }
}
