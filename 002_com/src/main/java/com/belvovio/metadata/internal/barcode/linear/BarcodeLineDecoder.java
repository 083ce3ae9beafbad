/*
 * Decodes linear barcodes from candidate bar segments in a multi-pass scan. refineResults filters
 * the segments, groups them into clusters and filters those, then hands each cluster to
 * decodeSegment on worker copies of this decoder. decodeSegment tries several symbol counts and
 * keeps one best candidate. When the source asks for the multi-row format, a second parallel pass
 * through decodeWithSubsets, Codablock decoding and a merge step run before postProcess filters on
 * score and text. The fields minWidth, maxWidth, alternateSource and the inherited clusterSet
 * steer buildCandidates and getScaleFactor, so the order in which methods set and restore them
 * matters.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.DecodeMode;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.geometry.ByteOps;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.hashing.ArrayHash;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.tuples.Pair;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps mutable matching state in fields, so one instance should not be shared across threads; the
 * parallel tasks below work on copies made by copy().
 */
class BarcodeLineDecoder extends MultiPassDecoder {

    /**
     * When non-null, buildCandidates matches against this source and its result replaces the
     * clusterSet result; traceSegments sets it only for its second trace and clears it in its
     * finally block.
     */
    protected ImageData alternateSource = null;
    /**
     * Width bounds that buildCandidates passes to PatternSearcher for the clusterSet search;
     * refineResults, decodeSegment and traceSegments reset them from the settings.
     */
    protected float minWidth, maxWidth;

    /**
     * Returns the shared static Brush.defaultSettings, so every call yields the same object; the
     * (Brush) casts in this class rely on that object being a Brush.
     */
    @Override
    protected StreamReader createSettings() {
        return Brush.defaultSettings;
    }

    /**
     * Returns null when both clusterSet and alternateSource are null. When both are set, the
     * second search overwrites the first, so only one source contributes.
     */
    @Override
    public List<ClusterItem> buildCandidates(List<ByteOps.Point2> image) {
        List<ClusterItem> candidateList = null;
        if (null != clusterSet) {
            // Uses the width fields, which the caller may have switched to alternate bounds before
            // this runs.
            candidateList =
                    PatternSearcher.findAllMatches(image, clusterSet.lengthAndShapeClusters, 1, minWidth, maxWidth, createSettings().getScaleFactor());
        }
        if (null != alternateSource) {
            // The alternate search takes its bounds from the settings, not from minWidth and
            // maxWidth.
            Brush settings = (Brush) createSettings();
            candidateList =
                    PatternSearcher.findAllMatches(image, alternateSource, 1, settings.getAltMinWidth(), settings.getAltMaxWidth(), createSettings().getScaleFactor());
        }
        return candidateList;
    }

    /**
     * Ignores the width fields and passes a scale factor of 0; the reduced cluster set replaces
     * scanSettings only when state exists and is enabled.
     */
    @Override
    public List<ClusterItem> buildFallbackCandidates(List<ByteOps.Point2> image) {
        BarPatternClusterer cluster = createSettings().scanSettings;
        if (null != state && state.enabled) {
            cluster = ((Brush) createSettings()).reducedSettings;
        }
        return PatternSearcher.findAllMatches(image, cluster.lengthAndShapeClusters, 1, createSettings().getMinWidth(), createSettings().getMaxWidth(), 0.0f);
    }

    /**
     * Each stage narrows or regroups the previous stage's output. Only the multi-row branch runs a
     * second decoding pass, and postProcess runs on every path.
     */
    @Override
    public List<BarcodeCandidate> refineResults(List<ClusterItem> segmentCandidates,
                                                BitMatrix image,
                                                ImageSource source, ScanOptions scanHints, DecodeHints decodeHints) {
        List<BarcodeCandidate> candidates = new ArrayList<BarcodeCandidate>();
        // Readers are chosen from the requested formats once and shared with the filter task,
        // which copies them for each worker chunk.
        List<BarcodeReader> readers = createReaders(source);

        // Puts the shared fields back to the primary settings so buildCandidates, reached through
        // this decoder during grouping, starts from the default cluster set and widths.
        minWidth = createSettings().getMinWidth();
        maxWidth = createSettings().getMaxWidth();
        clusterSet = createSettings().scanSettings;
        List<ClusterItem> items = segmentCandidates;


        // The cancel token is polled between stages. The return value is ignored here, unlike the
        // worker tasks, which pass false and stop when it reports true.
        scanHints.cancelToken.isCancelled(true);
        items = BarcodeFilters.filterByRatio(items, 0.94f, 0.98f);

        scanHints.cancelToken.isCancelled(true);


        // Passes this decoder, so grouping sees the matching state set just above.
        List<Cluster> clusters = groupSegments(items, image, this, decodeHints, scanHints.cancelToken);

        scanHints.cancelToken.isCancelled(true);

        clusters = BarcodeFilters.filterByHeight(clusters, 0.94f, 0.98f);

        scanHints.cancelToken.isCancelled(true);

        // The direction flag is the negation of isVertical, so runs are checked across the bars
        // rather than along them.
        clusters = BarcodeFilters.filterRunsDefault(clusters, image, !createSettings().isVertical(), createSettings().getStep(), scanHints.cancelToken);

        // Decided before the parallel pass; true when the source includes the multi-row format.
        boolean isStrict = isStrictSource(source);
        scanHints.cancelToken.isCancelled(true);

        // Runs decodeSegment for each cluster on per-chunk decoder copies and collects at most one
        // candidate per cluster.
        final ParallelFilterTask task = new ParallelFilterTask(this, clusters, image, source, scanHints, decodeHints, readers);

        candidates = task.search();
        scanHints.cancelToken.isCancelled(true);


        if (isStrict) {
            // Works on a copy of the options with decodeMode forced to DEFAULT. The later
            // decodeMode check still reads the caller's original scanHints.
            final ScanOptions decodeParams = new ScanOptions(scanHints);
            decodeParams.decodeMode = DecodeMode.DEFAULT;
            List<BarcodeCandidate> results = new ArrayList<BarcodeCandidate>();


            scanHints.cancelToken.isCancelled(true);
            final ParallelSearchTask searchTask = new ParallelSearchTask(this, clusters, image, source, decodeParams, decodeHints);
            // The subset pass decodes each cluster as a set of traced lines using only the Code128
            // reader.
            List<BarcodeCandidate> multiResults = searchTask.collectResults();
            results.addAll(multiResults);

            scanHints.cancelToken.isCancelled(true);

            // With decoding off, the level-3 candidates from the first pass are not added to the
            // subset results.
            if (DecodeMode.OFF != scanHints.decodeMode) {

                scanHints.cancelToken.isCancelled(true);
                // Keeps only candidates whose level is exactly 3, then drops any whose pattern
                // also appears in the subset results, so the same row is not counted twice.
                final List<BarcodeCandidate> level3 = filterLevelThree(candidates);


                scanHints.cancelToken.isCancelled(true);

                results.addAll(excludeDuplicates(level3, multiResults));
            }


            scanHints.cancelToken.isCancelled(true);

            // Codablock assembly sees only the subset results plus the surviving level-3
            // candidates, not the whole first-pass list.
            List<BarcodeCandidate> filteredResults = CodablockFTranslator.decodeCodablock(results, decodeParams);


            scanHints.cancelToken.isCancelled(true);

            // Subset-derived results go first, followed by every first-pass candidate.
            // CandidateMerger decides what survives, and ResultFilter favours multi-row results.
            List<BarcodeCandidate> combinedResults = new ArrayList<BarcodeCandidate>();
            combinedResults.addAll(filteredResults);
            combinedResults.addAll(candidates);

            final ResultFilter filter = new ResultFilter();

            List<BarcodeCandidate> preFiltered = CandidateMerger.filter(combinedResults, filter, scanHints.cancelToken);

            candidates = new ArrayList<BarcodeCandidate>();
            candidates.addAll(preFiltered);
        }


        scanHints.cancelToken.isCancelled(true);

        // Applies the score and text rules to every candidate, whichever branch produced it.
        candidates = postProcess(candidates, decodeHints);


        scanHints.cancelToken.isCancelled(true);

        return candidates;
    }

    /**
     * A candidate at level 3 or above always passes. Otherwise it needs either score at least 0.76
     * or text of two or more characters that are at least 70% letters or digits. It also needs
     * score at least 0.74 or score at least quality. Example: level 1, score 0.70, text "AB-1" has
     * 3 of 4 word characters (0.75), so it passes the first test; 0.70 is below 0.74, so it
     * survives only if quality is at most 0.70. Through short-circuiting, text is read only when
     * level is below 3 and score is below 0.76.
     */
    @Override
    protected List<BarcodeCandidate> postProcess(List<BarcodeCandidate> results, DecodeHints decodeHints) {
        List<BarcodeCandidate> filtered = new ArrayList<BarcodeCandidate>();
        for (int i = 0; i < results.size(); i++) {


            BarcodeCandidate r = results.get(i);
            boolean pass = (r.level >= 3 || !(r.score < 0.76)
                    || r.text.length() >= 2 && !((double) countWordChars(r.text) / r.text.length() < 0.7));

            pass = pass && (r.level >= 3 || !(r.score < 0.74) || !(r.score < r.quality));

            if (pass) {
                filtered.add(r);
            }

        }
        return filtered;
    }


    /**
     * Decodes one cluster and returns a list holding at most one candidate. It tries symbol counts
     * 1 to 7 and stops at the first result above level 1. When no strong result turns up, it
     * retries with count 8 at the alternate minimum width and then with line tracing. The longest
     * candidate is chosen, and may then be swapped for a close higher-level or single-symbol
     * alternative.
     */
    protected List<BarcodeCandidate> decodeSegment(Cluster clusterItem, BitMatrix srcImage, ImageSource barcodeParams, ScanOptions decodeParams,
                                                   DecodeHints decodeHints, List<BarcodeReader> defaultCandidates) {
        List<BarcodeCandidate> singleResult = new ArrayList<BarcodeCandidate>();

        Brush settings = (Brush) createSettings();


        List<BarcodeCandidate> candidates = new ArrayList<BarcodeCandidate>();
        List<BarcodeCandidate> secondaryCandidates = new ArrayList<BarcodeCandidate>();
        List<BarcodeCandidate> higherPriorityCandidates = new ArrayList<BarcodeCandidate>();

        BarcodeCandidate firstCandidate = null;

        // Restores the primary widths because an earlier call on this decoder may have left other
        // bounds in place.
        minWidth = settings.getMinWidth();
        maxWidth = settings.getMaxWidth();

        final int[] symbolCount = new int[]{1, 2, 3, 4, 5, 6, 7};
        for (int i = 0; i < symbolCount.length; i++) {


            decodeParams.cancelToken.isCancelled(true);
            BarcodeCandidate result = decodeCandidate(clusterItem, srcImage, barcodeParams, decodeParams, decodeHints, symbolCount[i], defaultCandidates, true, true);

            if (null != result) {
                // A copy of the single-symbol result is kept so the final step can prefer it over
                // a longer but not clearly better candidate.
                if (1 == symbolCount[i]) {
                    firstCandidate = new BarcodeCandidate(result);
                }

                candidates.add(result);

                // A result above level 1 ends the loop and is recorded as higher priority only.
                // Lower-level results are kept as secondary and the next count is tried.
                if (result.level > 1) {
                    higherPriorityCandidates.add(result);
                    break;
                }
                secondaryCandidates.add(result);
            }

        }

        double ch = CandidateSelector.maxIValue(higherPriorityCandidates, 0.0f);
        // The fallbacks run unless maxIValue over the higher-priority results reaches 0.85. A NaN
        // value also enables them, because the test is negated.
        boolean testOnAlt = !(0.85 <= ch);


        decodeParams.cancelToken.isCancelled(true);
        if (testOnAlt) {
            minWidth = settings.getAltMinWidth();
            // Only clusters narrower than 2.0 get the count-8 attempt. minWidth is switched to the
            // alternate bound for that call and set back to the primary bound afterwards.
            if (clusterItem.width < 2.0) {


                decodeParams.cancelToken.isCancelled(true);
                BarcodeCandidate r = decodeCandidate(clusterItem, srcImage, barcodeParams, decodeParams, decodeHints, 8, defaultCandidates, true, true);
                if (null != r) {
                    candidates.add(r);
                    if (r.level <= 1) {
                        secondaryCandidates.add(r);
                    } else {
                        higherPriorityCandidates.add(r);
                    }
                }

            }
            minWidth = settings.getMinWidth();
        }


        decodeParams.cancelToken.isCancelled(true);
        // Tracing is tried only when decode hints are enabled, the cluster angle is at least 0.8
        // and it holds at least 10 items. decodeBySymbolCount always marks its result as level 1,
        // so the result goes to the secondary list.
        if (testOnAlt && decodeHints.enabled && 0.8 <= clusterItem.angle && 10 <= clusterItem.items.size()) {
            BarcodeCandidate result = decodeBySymbolCount(clusterItem, srcImage, barcodeParams, decodeParams, decodeHints, 1, defaultCandidates);
            if (null != result) {
                secondaryCandidates.add(result);
                candidates.add(result);
            }
        }

        // An empty list means no attempt produced a candidate for this cluster.
        if (candidates.size() <= 0) {
            return singleResult;
        }

        BarcodeCandidate result = CandidateSelector.selectLongestSegment(candidates);


        List<BarcodeCandidate> selection = filterOutliers(higherPriorityCandidates);
        // Replaces a level-0/1 winner with the longest higher-level candidate when both have the
        // same pattern length, the challenger's score is above 0.8 and is no more than 0.02 below.
        // Example: winner score 0.90 and challenger 0.89 gives a difference of -0.01 > -0.02, so
        // the challenger wins.
        if (result.level <= 1 && 0 < selection.size()) {
            BarcodeCandidate longestSelection = CandidateSelector.selectLongestSegment(selection);
            if (longestSelection.pattern.length == result.pattern.length && -0.02 < longestSelection.score - result.score && 0.8 < longestSelection.score) {
                result = longestSelection;
            }
        }

        // The single-symbol copy wins when its pattern length matches, its quality is no more than
        // 0.03 below, its score no more than 0.02 below, its quality is above 0.75 and its score
        // above 0.8. Example: first 0.78/0.85 against result 0.80/0.86 gives differences of -0.02
        // and -0.01, so the first candidate is taken.
        if (null != firstCandidate && firstCandidate.pattern.length == result.pattern.length && -0.03f < firstCandidate.quality - result.quality && -0.02 < firstCandidate.score - result.score) {
            if (0.75 < firstCandidate.quality && 0.8 < firstCandidate.score) {
                result = firstCandidate;
            }
        }

        singleResult.add(result);


        return singleResult;
    }

    /**
     * A candidate is dropped only when all three hold: ratio above 1.9, quality below 0.79 and
     * score below 0.85. Example: ratio 2.0, quality 0.7 and score 0.8 is dropped, but the same
     * values with score 0.9 are kept.
     */
    protected List<BarcodeCandidate> filterOutliers(List<BarcodeCandidate> results) {
        List<BarcodeCandidate> refined = new ArrayList<BarcodeCandidate>();
        for (int i = 0; i < results.size(); i++) {
            BarcodeCandidate result = results.get(i);
            boolean hit = 1.9 < result.ratio && result.quality < 0.79 && result.score < 0.85;
            if (!hit) {
                refined.add(result);
            }
        }
        return refined;
    }

    /**
     * Traces sub-lines around the cluster, builds code-word combinations that the checksum
     * validator accepts, capped at 2048, decodes them and keeps the selected row. Returns null
     * when tracing gives null, no combination is built or no row is selected.
     */
    protected BarcodeCandidate decodeBySymbolCount(Cluster clusterItem, BitMatrix image, ImageSource source, ScanOptions scanHints, DecodeHints decodeHints,
                                                   int symbolCount, List<BarcodeReader> defaultCandidates) {

        BarcodeCandidate candidate = null;

        scanHints.cancelToken.isCancelled(true);
        List<Cluster> lines = traceSegments(clusterItem, image, symbolCount, scanHints.cancelToken);

        if (null == lines) {
            return null;
        }


        // A limit of 2048 is split across index choices inside enumerateCombinations; when it
        // cannot be met, an empty list comes back and the method returns null.
        List<CandidateSelector.Combination> combinations = enumerateCombinations(lines, createScanHints(), 2048, true);
        if (0 < combinations.size()) {
            List<BarcodeReader.DecodeResult> results = collectCandidates(combinations, defaultCandidates, source, scanHints);
            final BarcodeReader.DecodeResult selectedResult = CandidateSelector.selectRow(results);
            if (null != selectedResult) {
                candidate = new BarcodeCandidate(selectedResult);
                CandidateBuilder.attachPattern(candidate, lines);
                candidate.level = 1;
            }
        }
        return candidate;
    }

    /**
     * Returns checksum-valid combinations of cluster indexes. If the product of the per-cluster
     * choice counts exceeds the limit, sub-segment choices are dropped and the product is
     * recomputed. If it still exceeds the limit, the result is empty. With no choices, a single
     * search uses the whole limit. Otherwise every tuple of choices is tried, each with a share of
     * the limit.
     */
    protected List<CandidateSelector.Combination> enumerateCombinations(List<Cluster> itemList, CandidateSelector.CombinationValidator validator,
                                                                        int limit, boolean selectSubSegments) {
        List<CandidateSelector.Combination> combinations = new ArrayList<CandidateSelector.Combination>();

        List<Cluster> candidateSegments = Cluster.copyList(itemList);
        List<Pair<Integer, List<Integer>>> candidates = collectCandidateSets(candidateSegments, selectSubSegments);

        // Example: with limit 2048 and choice lists of sizes 8, 16 and 32, the product is 4096, so
        // a rebuild without sub-segment patterns is attempted.
        if (limit < countCombinations(candidates)) {
            candidates = collectCandidateSets(candidateSegments, false);
        }

        int iterationCount = countCombinations(candidates);

        if (limit < iterationCount) {
            return combinations;
        }

        // Zero also arises when any cluster has an empty choice list, since the product is then 0.
        if (iterationCount <= 0) {
            combinations.addAll(CandidateSelector.findAllCombinations(candidateSegments, limit, null, validator, null));
            return combinations;
        }

        for (int i = 0; i < candidates.size(); i++) {
            // Clusters that take part in enumeration lose their sub-segments before the mapped
            // search.
            candidateSegments.get(candidates.get(i).first).subSegments = new ArrayList<SubSegment>();
        }

        int subSegmentLimit = limit;
        // Each tuple's search gets the limit divided by the tuple count, rounded and at least 1.
        // Example: 2048 over 24 tuples gives 85; 2048 over 4096 tuples cannot occur here, because
        // that case already returned.
        subSegmentLimit = (int) Math.max(Math.round((double) subSegmentLimit / iterationCount), 1L);


        int[] indexes = new int[candidates.size()];

        final CodeWordConverter converter = new CodeWordConverter();
        for (int i = 0; i < iterationCount; i++) {

            for (int index = 0; index < candidates.size(); index++) {
                Cluster cluster = candidateSegments.get(candidates.get(index).first);
                int candidateIndex = indexes[index];
                // Each participating cluster takes the currently selected value from its choice
                // list as its index before the search.
                cluster.index = candidates.get(index).second.get(candidateIndex);
            }


            // CodeWordConverter expands combined values into two code words before validation.
            List<CandidateSelector.Combination> results = CandidateSelector.findAllCombinationsMapped(candidateSegments, subSegmentLimit, null, validator, converter, null);
            combinations.addAll(results);

            // Advance the index tuple like an odometer; stop once every tuple was visited.
            int indexPosition = 0;
            boolean hasNext = true;
            while (true) {
                // The first position changes fastest. Example with sizes 2 and 3: (0,0), (1,0),
                // (0,1), (1,1), (0,2), (1,2), then the carry runs off the end and the method
                // returns.
                indexes[indexPosition]++;
                if (indexes[indexPosition] < candidates.get(indexPosition).second.size()) {
                    break;
                }
                indexes[indexPosition] = 0;
                indexPosition++;
                if (indexes.length <= indexPosition) {
                    hasNext = false;
                    break;
                }
            }

            if (!hasNext) {
                return combinations;
            }
        }

        return combinations;
    }

    /**
     * Returns 0 for an empty list, otherwise the product of the list sizes, so any empty choice
     * list makes the whole count 0.
     */
    protected int countCombinations(List<Pair<Integer, List<Integer>>> candidates) {
        if (candidates.size() <= 0) {
            return 0;
        }
        int result = 1;
        for (int i = 0; i < candidates.size(); i++) {
            result *= candidates.get(i).second.size();
        }
        return result;
    }

    /**
     * For each cluster whose index is at least the minimum index, gathers the patterns mapped to
     * its index and, if asked, those mapped to its sub-segments. Pair.first is the cluster's
     * position in items; clusters below the minimum are left out and keep their own index.
     */
    protected List<Pair<Integer, List<Integer>>> collectCandidateSets(List<Cluster> items, boolean selectSubSegments) {
        Brush settings = (Brush) createSettings();
        List<Pair<Integer, List<Integer>>> candidates = new ArrayList<Pair<Integer, List<Integer>>>();
        for (int i = 0; i < items.size(); i++) {
            Cluster item = items.get(i);
            if (settings.getMinIndex() > item.index.intValue()) {
                continue;
            }

            List<Integer> selection = new ArrayList<Integer>();

            List<Integer>[] patternsOut = new List[]{null};
            boolean hasPatterns = settings.patternMap.lookup.tryGetValue(item.index, patternsOut);
            List<Integer> patterns = patternsOut[0];

            if (hasPatterns) {
                // The cluster's own patterns are added without checking for repeats. Only
                // sub-segment patterns are checked against what is already in the selection.
                selection.addAll(patterns);
            }

            if (selectSubSegments) {
                for (int index = 0; index < item.subSegments.size(); index++) {
                    patternsOut[0] = patterns;
                    hasPatterns = settings.patternMap.lookup.tryGetValue(item.subSegments.get(index).index, patternsOut);
                    patterns = patternsOut[0];

                    if (hasPatterns) {
                        for (int n = 0; n < patterns.size(); n++) {
                            if (selection.indexOf(patterns.get(n)) < 0) {
                                selection.add(patterns.get(n));
                            }
                        }
                    }
                }
            }

            candidates.add(new Pair<Integer, List<Integer>>(Integer.valueOf(i), selection));
        }
        return candidates;
    }


    /**
     * Repeatedly traces from a reference cluster twice, once with the secondary cluster set and
     * once with the pattern map as alternate source. It keeps the better trace as the next
     * reference and accumulates sub-segments until they show uniform skew or no trace succeeds.
     * The finally block puts clusterSet, alternateSource and both widths back to the defaults even
     * when an exception such as a cancellation escapes.
     */
    protected List<Cluster> traceSegments(Cluster clusterItem, BitMatrix image, int sz, CancellationToken token) {
        List<Cluster> subSegments = new ArrayList<Cluster>();
        try {
            Brush settings = (Brush) createSettings();
            minWidth = settings.getAltMinWidth();
            maxWidth = settings.getTraceMaxWidth();
            boolean vertical = createSettings().isVertical();
            createSettings().getFactorLow();


            clusterSet = createSettings().secondarySettings;

            token.isCancelled(true);
            Cluster reference = clusterItem;
            while (null != reference) {

                // Clusters at or above the minimum index use the high factor for the first trace
                // and the low factor for the second; lower clusters use the low and alternate low
                // factors.
                boolean isHighValue = (settings.getMinIndex() <= reference.index.intValue());


                clusterSet = createSettings().secondarySettings;
                // Only clusterSet is active for the first trace, so buildCandidates searches the
                // secondary settings and getScaleFactor reports 5.0.
                alternateSource = null;

                float factor = isHighValue ? (settings.getFactorHigh()) : (settings.getFactorLow());

                Cluster test1 = traceCluster(reference, image, this, sz, vertical, factor, true, settings.getScaleFactor(), token);

                // Only alternateSource is active for the second trace, so buildCandidates searches
                // the pattern map; getScaleFactor still reports 5.0 through the alternate-source
                // check.
                clusterSet = null;
                alternateSource = settings.patternMap;
                factor = isHighValue ? (settings.getFactorLow()) : (settings.getAltFactorLow());
                Cluster test2 = traceCluster(reference, image, this, sz, vertical, factor, true, settings.getScaleFactor(), token);


                if (null != test2) {
                    // Measures the relative width change against the original cluster, not the
                    // current reference. Example: widths 10 and 13 give 0.3, which is discarded if
                    // the maximum jump is 0.3 or less.
                    double jump = Math.abs(test2.width - clusterItem.width) / clusterItem.width;
                    if (settings.getMaxJump() <= jump) {
                        test2 = null;
                    }
                }

                if (null != test1 && null != test2) {


                    // ratio is the angle gain of the second trace and r2 is its item count
                    // relative to the first trace.
                    double ratio = test2.angle - test1.angle;
                    double r2 = test2.items.size() / (double) test1.items.size();


                    // When the first trace's index is one half of a split pattern mapped from the
                    // second trace's index, the second trace wins on enough extra items and no
                    // angle loss. Its index is then split into two clusters, which are merged into
                    // the sub-segments.
                    if (hasMatchingSymbol(test1.index.intValue(), test2.index.intValue(), vertical)) {
                        if (settings.getMergeRatio() < r2 && test1.angle <= test2.angle) {

                            reference = test2;
                            List<Cluster> matches = findMatchingSegments(test1.index.intValue(), reference, vertical);
                            subSegments = mergeSegments(subSegments, matches, !vertical);
                        } else {

                            reference = test1;
                            subSegments = filterRunsDefaultOne(subSegments, reference, !vertical);
                        }
                    } else {
                        // Without a split match, the second trace wins on an angle gain above the
                        // split ratio, or on the same item and angle rule as the split case.
                        if (settings.getSplitRatio() < ratio || settings.getMergeRatio() < r2 && test1.angle <= test2.angle) {
                            reference = test2;
                            subSegments = filterRunsDefaultOne(subSegments, reference, !vertical);
                        } else {
                            reference = test1;
                            subSegments = filterRunsDefaultOne(subSegments, reference, !vertical);
                        }
                    }
                } else {

                    // At most one trace succeeded; the second trace takes precedence. If both
                    // failed, the reference becomes null and the loop ends after this pass.
                    reference = null;
                    if (null != test1) {
                        reference = test1;
                    }
                    if (null != test2) {
                        reference = test2;
                    }
                    subSegments = filterRunsDefaultOne(subSegments, reference, !vertical);

                }
                boolean hasUniformSkew = BarcodeFilters.hasUniformSkew(10, subSegments);
                if (hasUniformSkew) {
                    break;
                }
            }

            // The final filter is anchored on the original cluster and uses the non-negated
            // direction flag, unlike the filters inside the loop.
            subSegments = filterRunsDefaultOne(subSegments, clusterItem, vertical);

            return subSegments;
        } finally {
            clusterSet = createSettings().scanSettings;


            alternateSource = null;
            minWidth = createSettings().getMinWidth();
            maxWidth = createSettings().getMaxWidth();
        }
    }


    /**
     * Returns null when the cluster's index has no mapped patterns or none splits with the wanted
     * half equal to index. Otherwise it returns two copies of the cluster, without sub-segments,
     * carrying the first and second halves of the first matching split.
     */
    protected List<Cluster> findMatchingSegments(int index, Cluster clusterItem, boolean vertical) {
        List<Cluster> items = new ArrayList<Cluster>();

        Brush settings = (Brush) createSettings();

        List<Integer>[] patternsOut = new List[]{null};
        boolean noPatterns = !settings.patternMap.lookup.tryGetValue(clusterItem.index, patternsOut);
        List<Integer> patterns = patternsOut[0];

        if (noPatterns) {
            return null;
        }


        Pair<Integer, Integer> split = null;
        for (int i = 0; i < patterns.size(); i++) {
            Pair<Integer, Integer> pair = IndexSplitter.splitIndex(patterns.get(i).intValue(), settings.getLowerBound(), settings.getUpperBound());
            int e = pair.second;
            // The compared half is the second one for horizontal bars and the first one for
            // vertical bars; hasMatchingSymbol uses the same rule.
            if (vertical) {
                e = pair.first;
            }
            if (e == index) {
                split = pair;
                break;
            }
        }


        if (null == split) {
            return null;
        }
        Cluster p0 = new Cluster(clusterItem);
        p0.subSegments.clear();
        p0.index = split.first;
        items.add(p0);


        p0 = new Cluster(clusterItem);
        p0.subSegments.clear();
        p0.index = split.second;
        items.add(p0);

        return items;
    }

    /**
     * Returns true when any pattern mapped to expected splits so that its direction-dependent half
     * equals index. It returns false when expected has no mapping.
     */
    protected boolean hasMatchingSymbol(int index, int expected, boolean vertical) {
        Brush config = (Brush) createSettings();

        List<Integer>[] patternsOut = new List[]{null};
        boolean noPatterns = !config.patternMap.lookup.tryGetValue(Integer.valueOf(expected), patternsOut);
        List<Integer> patterns = patternsOut[0];

        if (noPatterns) {
            return false;
        }

        for (int i = 0; i < patterns.size(); i++) {
            Pair<Integer, Integer> pair = IndexSplitter.splitIndex(patterns.get(i).intValue(), config.getLowerBound(), config.getUpperBound());
            int value = pair.second;
            if (vertical) {
                value = pair.first;
            }

            if (value == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts characters that CharUtils treats as letters or digits; postProcess divides this by
     * the text length.
     */
    protected int countWordChars(String text) {
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            if (CharUtils.isLetterOrDigit(text.charAt(i))) {
                result++;
            }
        }
        return result;
    }

    protected List<BarcodeCandidate> filterLevelThree(List<BarcodeCandidate> items) {
        List<BarcodeCandidate> result = new ArrayList<BarcodeCandidate>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).level == 3) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the active candidates, in order, whose pattern matches no reference pattern.
     * References are bucketed by pattern hash, and bucket entries are then compared with
     * samePattern, so a hash collision alone never excludes a candidate. Duplicates within the
     * active set are all kept.
     */
    protected List<BarcodeCandidate> excludeDuplicates(List<BarcodeCandidate> activeSet, List<BarcodeCandidate> referenceSet) {
        List<BarcodeCandidate> filtered = new ArrayList<BarcodeCandidate>();
        IntKeyMap<List<BarcodeCandidate>> lookup = new IntKeyMap<List<BarcodeCandidate>>();


        for (int i = 0; i < referenceSet.size(); i++) {
            BarcodeCandidate c = referenceSet.get(i);
            long key = ArrayHash.hashOf(c.pattern);

            List<BarcodeCandidate>[] entriesOut = new List[]{null};
            boolean hasEntries = lookup.tryGetValue(Long.valueOf(key), entriesOut);
            List<BarcodeCandidate> entries = entriesOut[0];

            if (!hasEntries) {
                entries = new ArrayList<BarcodeCandidate>();
                lookup.set(Long.valueOf(key), entries);
            }
            entries.add(c);
        }


        for (int i = 0; i < activeSet.size(); i++) {
            BarcodeCandidate c = activeSet.get(i);
            long key = ArrayHash.hashOf(c.pattern);

            boolean exclude = false;

            List<BarcodeCandidate>[] entriesOut = new List[]{null};
            boolean hasEntries = lookup.tryGetValue(key, entriesOut);
            List<BarcodeCandidate> entries = entriesOut[0];

            if (hasEntries) {
                for (int n = 0; n < entries.size(); n++) {
                    if (CandidateBuilder.samePattern(c.pattern, entries.get(n).pattern)) {
                        exclude = true;
                        break;
                    }
                }
            }

            if (!exclude) {
                filtered.add(c);
            }


        }
        return filtered;
    }


    /**
     * Traces up to two-symbol bar lines across the cluster, with runs between 2 and 8, and decodes
     * them in parallel with the Code128 reader only. An empty list is returned when the span check
     * fails or fewer than two lines are found. In this class it is called only by
     * ParallelSearchTask on a per-chunk copy, so the clusterSet it switches stays on that copy.
     */
    protected List<BarcodeCandidate> decodeWithSubsets(Cluster clusterItem, BitMatrix image, ImageSource barcodeParams, ScanOptions scanHints, DecodeHints decodeHints) {

        ArrayList<BarcodeCandidate> results = new ArrayList<BarcodeCandidate>();
        float minRun = 2.0f, maxRun = 8.0f;
        int[] sizeList = new int[]{1, 2};
        List<BarcodeReader> candidates = new ArrayList<BarcodeReader>();
        candidates.add(new Code128Reader());

        if (!BarcodeFilters.isSpanBounded(clusterItem, maxRun, maxRun)) {
            return results;
        }

        scanHints.cancelToken.isCancelled(true);
        clusterSet = createSettings().secondarySettings;
        List<Cluster> lines =
                LineTracer.traceBarLines(clusterItem, image, this, createSettings().isVertical(),
                        2, minRun, maxRun, createSettings().getFactorLow(), scanHints.cancelToken);


        if (lines.size() <= 1) {
            return results;
        }

        scanHints.cancelToken.isCancelled(true);
        final ParallelDecodeTask decodeTask = new ParallelDecodeTask(this, lines, image, barcodeParams, scanHints, decodeHints, candidates, sizeList, false, false);
        List<BarcodeCandidate> decoded = decodeTask.collectResults();


        scanHints.cancelToken.isCancelled(true);
        return decoded;
    }

    /**
     * True when the requested formats include the multi-row format; this selects the extra pass in
     * refineResults.
     */
    protected boolean isStrictSource(ImageSource source) {
        return source.contains(BarcodeDefaults.FORMAT_MULTI_ROW);
    }

    /**
     * Supplies the start, stop and data-value checks that GuardPatternChecker applies to code-word
     * sequences.
     */
    @Override
    protected CandidateSelector.CandidateFilter createDecodeHints() {
        return new GuardPatternChecker();
    }

    /**
     * Used by decodeBySymbolCount to accept only combinations the Code128 checker considers valid.
     */
    @Override
    protected CandidateSelector.CombinationValidator createScanHints() {
        return new ChecksumValidator();
    }

    /**
     * Always starts with a Code128 reader, then appends the other readers in a fixed order
     * according to the requested format flags.
     */
    @Override
    protected List<BarcodeReader> createReaders(ImageSource barcodeParams) {
        List<BarcodeReader> readers = new ArrayList<BarcodeReader>();
        readers.add(new Code128Reader());
        if (barcodeParams.contains(BarcodeDefaults.FORMAT_BAND, BarcodeDefaults.FORMAT_CHART,
                BarcodeDefaults.FORMAT_PARAGRAPH, BarcodeDefaults.FORMAT_GS1)) {
            readers.add(new Band());
        }

        if (barcodeParams.contains(BarcodeDefaults.FORMAT_GS1)) {
            readers.add(new Gs1Barcode());
        }

        if (barcodeParams.contains(BarcodeDefaults.FORMAT_CHART)) {
            readers.add(new chartSettings());
        }

        if (barcodeParams.contains(BarcodeDefaults.FORMAT_PARAGRAPH)) {
            readers.add(new ParagraphFormat());
        }

        if (barcodeParams.contains(BarcodeDefaults.FORMAT_SUPPLEMENTAL)) {
            readers.add(new SupplementalReader());
        }
        if (barcodeParams.contains(BarcodeDefaults.FORMAT_MARKER)) {
            readers.add(new MarkerHandler());
        }

        if (barcodeParams.contains(BarcodeDefaults.FORMAT_BITSTREAM)) {
            readers.add(new Bitstream());
        }

        if (barcodeParams.contains(BarcodeDefaults.FORMAT_CODE_BLOCK)) {
            readers.add(new CodeBlock());
        }

        return readers;
    }

    /**
     * Delegates to ImageSource.contains with the ten format flags handled by this decoder and its
     * readers.
     */
    @Override
    public boolean supportsHints(ImageSource barcodeParams) {
        return barcodeParams.contains(
                BarcodeDefaults.FORMAT_BASIC,
                BarcodeDefaults.FORMAT_BAND,
                BarcodeDefaults.FORMAT_CHART,
                BarcodeDefaults.FORMAT_GS1,
                BarcodeDefaults.FORMAT_PARAGRAPH,
                BarcodeDefaults.FORMAT_SUPPLEMENTAL,
                BarcodeDefaults.FORMAT_MARKER,
                BarcodeDefaults.FORMAT_MULTI_ROW,
                BarcodeDefaults.FORMAT_BITSTREAM,
                BarcodeDefaults.FORMAT_CODE_BLOCK
        );
    }

    /**
     * Compares by reference, not equality, against the shared settings objects. clusterSet is
     * checked first, so the primary set gives 1.0 and the secondary set gives 5.0. With clusterSet
     * null and the pattern map as alternate source, 5.0 is returned; any other state gives 1.0.
     */
    @Override
    public double getScaleFactor() {

        if (clusterSet == createSettings().scanSettings) {
            return 1.0;
        }
        if (clusterSet == createSettings().secondarySettings) {
            return 5.0;
        }
        if (alternateSource == ((Brush) createSettings()).patternMap) {
            return 5.0;
        }

        return 1.0;
    }

    @Override
    public double getMinFactor() {
        return 1.0;
    }

    /**
     * The worker tasks call this under a lock to give each chunk its own decoder, so the field
     * swaps in traceSegments and decodeSegment do not interfere across threads.
     */
    @Override
    public RecognizerCopy copy() {
        return new BarcodeLineDecoder(this);
    }

    public BarcodeLineDecoder(ScanOptions scanHints, DecodeHints decodeHints) {
        super(scanHints, decodeHints);
    }

    /**
     * Copies this class's three matching fields; the superclass constructor handles the inherited
     * state.
     */
    public BarcodeLineDecoder(BarcodeLineDecoder other) {
        super(other);
        alternateSource = other.alternateSource;
        minWidth = other.minWidth;
        maxWidth = other.maxWidth;
    }

    /**
     * Each validator creates its own Code128Reader and delegates every check to it.
     */
    protected static class ChecksumValidator implements CandidateSelector.CombinationValidator {

        public Code128Reader checker;

        public ChecksumValidator() {
            this.checker = new Code128Reader();
        }

        @Override
        public boolean isValid(Integer[] values) {

            return this.checker.isValid(values);
        }
    }

    /**
     * Rejects any sequence shorter than 4. The first value must be 103, 104 or 105 and the last
     * must be 106; every other position must be at most 102. Example: 104, 10, 20, 30, 106 passes
     * at each position.
     */
    protected static class GuardPatternChecker implements CandidateSelector.CandidateFilter {

        @Override
        public boolean accept(int value, int index, int size) {


            if (size < 4) {
                return false;
            }


            if (0 == index) {

                boolean result = value == 103 || value == 104 || value == 105;
                return result;
            }

            if (size - 1 == index) {

                boolean result = value == 106;
                return result;

            }


            boolean result = 102 >= value;
            return result;
        }
    }


    /**
     * Runs decodeWithSubsets over the clusters in parallel and gathers the results in a list that
     * collectResults replaces on each call.
     */
    protected static class ParallelSearchTask extends BarLayoutBase.SearchStateBase {

        public List<BarcodeCandidate> results;


        public ParallelSearchTask(BarLayoutBase owner, List<Cluster> lines, BitMatrix layoutParams, ImageSource barcodeParams,
                                  ScanOptions decodeParams, DecodeHints context) {
            super(owner, lines, layoutParams, barcodeParams, decodeParams, context);
            this.results = new ArrayList<BarcodeCandidate>();
        }

        public List<BarcodeCandidate> collectResults() {
            this.results = new ArrayList<BarcodeCandidate>();
            if (lines.size() <= 0) {
                return this.results;
            }

            // The executor receives the line count from the base class and calls processChunk with
            // strided ranges.
            int size = countLines();

            ParallelExecutor.instance.run(size, this);
            return this.results;
        }

        @Override
        public void processChunk(final WorkRange context) {


            // A chunk that sees cancellation returns without publishing anything, so partial
            // results of that chunk are lost.
            if (options.cancelToken.isCancelled(false)) {
                return;
            }

            BarcodeLineDecoder decoder;
            // The owner is shared between chunks, so copying it is serialized on the range lock.
            synchronized (context.lock) {
                decoder = (BarcodeLineDecoder) owner.copy();
            }


            List<BarcodeCandidate> currentResults = new ArrayList<BarcodeCandidate>();


            // Process one segment on each iteration.
            for (int index = context.start; index < lines.size(); index += context.step) {

                if (options.cancelToken.isCancelled(false)) {
                    return;
                }

                // Each chunk handles indexes start, start + step and so on, so chunks cover
                // disjoint clusters.
                List<BarcodeCandidate> singleResult = decoder.decodeWithSubsets(lines.get(index), layoutParams, barcodeParams, options, decodeHints);
                currentResults.addAll(singleResult);
            }


            if (options.cancelToken.isCancelled(false)) {
                return;
            }


            // Merge this chunk's results into the shared list.
            synchronized (context.lock) {
                // Results are appended under the same lock because every chunk writes to one
                // shared list.
                this.results.addAll(currentResults);
            }
        }
    }

    /**
     * Narrows the list to multi-row results when at least one exists; otherwise the list is
     * returned unchanged.
     */
    protected static class ResultFilter implements CandidateMerger.ListFilter {

        @Override
        public List<BarcodeCandidate> apply(List<BarcodeCandidate> results) {
            List<BarcodeCandidate> r = new ArrayList<BarcodeCandidate>();
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).symbology.contains(BarcodeDefaults.FORMAT_MULTI_ROW)) {
                    r.add(results.get(i));
                }
            }

            if (0 < r.size()) {
                return r;
            }

            return results;
        }
    }

    /**
     * Values at or above the upper bound are split into two code words and emitted in order; if
     * the split yields null, the value is dropped. Smaller values pass through unchanged. Example:
     * 12 followed by a combined value that splits to (a, b) gives 12, a, b.
     */
    protected static class CodeWordConverter implements CandidateSelector.ValueMapper {

        @Override
        public Integer[] mapCandidates(final Candidate[] candidates) {
            Brush settings = Brush.defaultSettings;


            List<Integer> results = new ArrayList<Integer>();

            for (int i = 0; i < candidates.length; i++) {
                int value = candidates[i].value;

                if (settings.getUpperBound() <= value) {
                    Pair<Integer, Integer> pair = IndexSplitter.splitIndex(value, settings.getLowerBound(), settings.getUpperBound());

                    if (null != pair) {
                        results.add(pair.first);
                        results.add(pair.second);
                    }
                    continue;
                }

                results.add(Integer.valueOf(value));
            }
            return results.toArray(new Integer[0]);
        }
    }

    /**
     * Runs decodeSegment for each cluster in parallel. Readers are obtained through copyReaders
     * once at construction and again for each chunk, so no two chunks hand the same list to
     * decodeSegment.
     */
    protected static class ParallelFilterTask extends BarLayoutBase.CandidateSearch {

        protected List<BarcodeReader> sourceCandidates;


        public ParallelFilterTask(BarLayoutBase owner, List<Cluster> lines, BitMatrix layoutParams, ImageSource barcodeParams,
                                  ScanOptions decodeParams, DecodeHints context, List<BarcodeReader> candidates) {

            super(owner, lines, layoutParams, barcodeParams, decodeParams, context);
            this.sourceCandidates = BarcodeReader.copyReaders(candidates);
        }

        @Override
        public void processChunk(final WorkRange context) {

            if (options.cancelToken.isCancelled(false)) {
                return;
            }

            BarcodeLineDecoder decoder;
            List<BarcodeReader> readers;
            synchronized (context.lock) {
                decoder = (BarcodeLineDecoder) owner.copy();
                // The copies are taken under the lock because sourceCandidates and the owner are
                // shared by all chunks.
                readers = BarcodeReader.copyReaders(sourceCandidates);
            }


            List<BarcodeCandidate> currentCandidates = new ArrayList<BarcodeCandidate>();


            // Process one segment on each iteration.
            for (int index = context.start; index < lines.size(); index += context.step) {

                if (options.cancelToken.isCancelled(false)) {
                    return;
                }

                // decodeSegment returns at most one candidate per cluster, so the chunk's list
                // grows by at most one per iteration.
                List<BarcodeCandidate> defaultResult = decoder.decodeSegment(lines.get(index), layoutParams, barcodeParams, options, decodeHints, readers);
                currentCandidates.addAll(defaultResult);
            }


            if (options.cancelToken.isCancelled(false)) {
                return;
            }


            // Merge this chunk's results into the shared list.
            synchronized (context.lock) {
                // The shared candidates list comes from the base search class; appends are
                // serialized on the range lock.
                this.candidates.addAll(currentCandidates);
            }

        }
    }
}
