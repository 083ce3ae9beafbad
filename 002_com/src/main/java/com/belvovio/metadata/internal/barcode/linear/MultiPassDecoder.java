/*
 * Abstract base for 1D readers that find bar patterns on scan lines, group them into candidate
 * lines and decode those lines on worker threads. scanRows and scanColumns match scan-line points
 * against length-and-shape clusters. refineResults builds lines from the matched segments and
 * filters them by run. It then hands them to ParallelDecodeTask, which runs decodeWithScanWidths
 * on each line; that method calls decodeSingleBand once per scan step. The clusterSet field is
 * shared state: refineResults sets it from the settings' clusterSet, decodeSingleBand replaces it
 * with the settings' fallbackClusterSet, and scanRows reads whichever set was stored last.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.RowGrid;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.scan.ScanLine;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.threading.WorkRange;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for standard 1D symbology readers.
 */
abstract class MultiPassDecoder extends BarLayoutBase
{
    /**
     * Supplies ratios, tolerances, spreads, scores, length limits and cluster sets; the methods
     * here call it each time they need a value and keep no copy of its result.
     */
    protected abstract StreamReader createSettings();

    /**
     * Starts as null, and scanRows dereferences it, so refineResults, decodeSingleBand or the copy
     * constructor must assign it before scanRows is called.
     */
    protected BarPatternClusterer clusterSet = null;

    @Override
    public List<ClusterItem> scanRows(List<ScanLine.Point2> line)
    {
        // Row matching uses the settings' tolerance and the clusterSet field.
        return PatternSearcher.findAllMatches(line,
                clusterSet.lengthAndShapeClusters,
                1,
                createSettings().getMinRatio(),
                createSettings().getMaxRatio(),
                createSettings().getTolerance());
    }

    @Override
    public List<ClusterItem> scanColumns(List<ScanLine.Point2> line)
    {
        // Column matching reads the cluster set straight from the settings and passes a tolerance
        // of zero, unlike scanRows.
        return PatternSearcher.findAllMatches(line,
                createSettings().clusterSet.lengthAndShapeClusters,
                1,
                createSettings().getMinRatio(),
                createSettings().getMaxRatio(),
                0.0F);
    }

    /**
     * Attempts to construct a scan-friendly representation of the barcode.
     */
    @Override
    public List<BarcodeCandidate> refineResults(List<ClusterItem> segments,
                                                BitMatrix image,
                                                ImageSource context,
                                                ScanOptions options,
                                                DecodeHints decodeHints)
    {
        // ------------------------------------------
        // create helper lists
        // ------------------------------------------

        List<BarcodeCandidate> candidates = new ArrayList<BarcodeCandidate>();
        List readers = buildCandidates(context);
        // Stored in the field so that later scanRows calls on this instance use the settings'
        // primary cluster set.
        clusterSet = createSettings().clusterSet;

        // The return value of update(true) is ignored at each stage boundary here; only run acts
        // on the result of update(false) to stop early.
        options.cancelToken.update(true);

        // ------------------------------------------
        // extract base layouts and filter out weak
        // ------------------------------------------
        List<Cluster> lines = buildLines(segments, image, this, decodeHints, options.cancelToken);

        options.cancelToken.update(true);

        // The run filter checks the direction opposite to isDescending and requires the settings'
        // minimum run.
        lines = BarcodeFilters.filterRunsDefault(lines, image, !this.createSettings().isDescending(), createSettings().getMinRun(), options.cancelToken);

        // Each line is tried with these scan steps in this order, and the loop stops at the first
        // result with more than one pass.
        int[] scanStrides = {1, 2, 3, 4};

        options.cancelToken.update(true);

        // ------------------------------------------
        // decode the lines in parallel
        // ------------------------------------------
        ParallelDecodeTask task = new ParallelDecodeTask(this, lines, image, context, options, decodeHints, readers, scanStrides, true, true);
        candidates = task.collectResults();

        options.cancelToken.update(true);

        // post-process scan result list
        candidates = postProcess(candidates, decodeHints);

        options.cancelToken.update(true);

        return candidates;
    }

    /**
     * Hook up for in-place changes to barcode candidate.
     * @param candidates the candidate barcodes
     * @return the candidates post-processed
     */
    protected List<BarcodeCandidate> postProcess(List<BarcodeCandidate> candidates, DecodeHints decodeHints)
    {
        // The default returns a new list holding the same candidates, so an override may reorder
        // or drop entries without changing the caller's list.
        List<BarcodeCandidate> final_results = new ArrayList<BarcodeCandidate>();
        final_results.addAll(candidates);

        return final_results;
    }

    /**
     * A null filter is passed on to CandidateSelector; subclasses override this to restrict which
     * combinations are accepted.
     */
    protected CandidateSelector.CandidateFilter createDecodeHints()
    {
        return null;
    }

    protected CandidateSelector.CombinationValidator createScanHints()
    {
        return null;
    }

    protected List<BarcodeReader.DecodeResult> filterByScore(List<BarcodeReader.DecodeResult> candidates,
                                                             float threshold)
    {
        List<BarcodeReader.DecodeResult> filter = new ArrayList<BarcodeReader.DecodeResult>();
        for (int i = 0; i < candidates.size(); i++)
        {
            // The threshold is inclusive: with a threshold of 0.7, a minValue of 0.7 is kept and
            // 0.69 is dropped.
            if (threshold <= candidates.get(i).minValue)
            {
                filter.add(candidates.get(i));
            }
        }

        return filter;
    }

    /**
     * Decodes one base line at one scan step. It grows crossing lines and selects at least three
     * of them. It tries the best combination, then, if allowed, a wider search of combinations,
     * and checks weak results against a run at the leading or trailing line. It returns null when
     * fewer than three lines remain, when no reader decodes a combination, or when that run check
     * fails.
     */
    protected BarcodeCandidate decodeSingleBand(Cluster baseInfo,
                                                BitMatrix image,
                                                ImageSource context,
                                                ScanOptions options,
                                                DecodeHints decodeHints,
                                                int scanStep,
                                                List<BarcodeReader> readers,
                                                boolean innerLoopFallback,
                                                boolean outerLoopFallback)
    {
        boolean reverse = this.createSettings().isDescending();

        float low = this.createSettings().getSpread();
        float high = this.createSettings().getSpread();
        // Replaces the shared field with the fallback set, which changes what later scanRows calls
        // on this instance match against.
        clusterSet = this.createSettings().fallbackClusterSet;

        options.cancelToken.update(true);

        List<ScanLine.Point2> crossing = growLineWithDensity(baseInfo, image, this, scanStep, reverse, low, high, innerLoopFallback, -1, this.createSettings().getTolerance(), 0.15, options.cancelToken);

        List<Cluster> lines = addEndpoint(crossing, baseInfo, reverse);

        options.cancelToken.update(true);

        // ------------------------------------------
        // use a stricter filter without taps first
        // ------------------------------------------
        List<Cluster> scanLines = ScanGeometry.selectRange(lines, createSettings().minLength, createSettings().maxLength, false);

        if (scanLines.size() < 3 && RowGrid.OFF != options.decodeMode)
        {
            scanLines = ScanGeometry.selectRange(lines, createSettings().minLength, createSettings().maxLength, true);
        }

        // At least three lines are needed; with two or fewer, no combination is attempted.
        if (scanLines.size() < 3)
        {
            return null;
        }

        // collection of selected results
        List<BarcodeReader.DecodeResult> orderedCandidates = new ArrayList<BarcodeReader.DecodeResult>();

        options.cancelToken.update(true);

        // decode structured patterns
        BarcodeReader.DecodeResult firstPass = null;

        // ------------------------------------------
        // first pass using best pattern candidate
        // ------------------------------------------
        CandidateSelector.Combination result = CandidateSelector.findBestCombination(scanLines, createDecodeHints(), null, null);

        if (null != result)
        {
            // The readers decode the combination's values, and the best decoded result is taken.
            firstPass = findBestCandidate(readers, result.values, context, options);
        }

        // populate base results
        if (null != firstPass)
        {
            firstPass.avgValue = result.avgValue;
            firstPass.minValue = result.minValue;

            // a low minimum score moves the result to the candidate list
            if (result.minValue < createSettings().getMinScore())
            {
                firstPass.kind = 1;
                orderedCandidates.add(firstPass);

                firstPass = null;
            }
        }

        // ------------------------------------------
        // second pass using candidate list
        // ------------------------------------------
        if (null == firstPass && outerLoopFallback)
        {
            options.cancelToken.update(true);

            // find candidates that can be decoded and validated
            List<BarcodeReader.DecodeResult> candidates = collectCandidates(CandidateSelector.findAllCombinations(scanLines, options.strictMode ? 4096 : 256, createDecodeHints(), createScanHints(), options), readers, context, options);
            candidates = filterByScore(candidates, createSettings().getMinScore());

            // select the best-scoring segment
            if (0 < candidates.size())
            {
                orderedCandidates.add(CandidateSelector.selectRow(candidates));
            }
        }

        // still nothing? pick from the collected candidates
        if (null == firstPass && 0 < orderedCandidates.size())
        {
            // orderedCandidates may hold the demoted first-pass result and the best second-pass
            // result, and the longest of them is chosen.
            firstPass = CandidateSelector.selectLongestRow(orderedCandidates);
        }

        if (null == firstPass)
        {
            return null;
        }

        BarcodeCandidate first = new BarcodeCandidate(firstPass);
        CandidateBuilder.populate(first, scanLines);

        // Scores are copied only for results of kind below 2 with positive values; for example,
        // UpcaReader sets kind 2 once the checksum is verified, so such results keep the scores
        // set by CandidateBuilder.
        if (firstPass.kind < 2 && 0 < firstPass.avgValue && 0 < firstPass.minValue)
        {
            first.avgValue = firstPass.avgValue;
            first.minValue = firstPass.minValue;
        }

        // ------------------------------------------
        // weak results need a matching run at the
        // leading (or trailing) line
        // ------------------------------------------
        if (null == first || (first.passCount <= 1 || (scanLines.size() != lines.size() && first.minValue < 0.85)))
        {
            options.cancelToken.update(true);

            boolean hasPattern = false;

            // In descending mode the last selected line is checked in reverse; otherwise the first
            // line is checked forward.
            if (reverse)
            {
                Cluster lastLine = scanLines.get(scanLines.size() - 1);
                hasPattern = BarcodeFilters.matchesRun(lastLine, image, true, createSettings().getMinRun(), 0);
            }
            else
            {
                Cluster firstLine = scanLines.get(0);
                hasPattern = BarcodeFilters.matchesRun(firstLine, image, false, createSettings().getMinRun(), 0);
            }

            if (!hasPattern)
            {
                return null;
            }
        }

        options.cancelToken.update(true);

        return first;
    }

    /**
     * Runs decodeSingleBand once per scan step and returns a list with at most one candidate.
     * Results with more than one pass end the loop at once. Single-pass results are collected and
     * used only if no multi-pass result appears. Every non-null result is kept in out_list for the
     * final length check.
     */
    protected List<BarcodeCandidate> decodeWithScanWidths(Cluster baseInfo,
                                                          BitMatrix image,
                                                          ImageSource context,
                                                          ScanOptions options,
                                                          DecodeHints decodeHints,
                                                          int[] scanSteps,
                                                          List<BarcodeReader> readers,
                                                          boolean innerLoopFallback,
                                                          boolean outerLoopFallback)
    {
        BarcodeCandidate result = null;
        List<BarcodeCandidate> final_results = new ArrayList<BarcodeCandidate>();

        // results with a single pass
        List<BarcodeCandidate> ext_list = new ArrayList<BarcodeCandidate>();

        // all results
        List<BarcodeCandidate> out_list = new ArrayList<BarcodeCandidate>();
        BarcodeCandidate pass1 = null;

        for (int i = 0; i < scanSteps.length; i++)
        {
            options.cancelToken.update(true);

            result = decodeSingleBand(baseInfo, image, context, options, decodeHints, scanSteps[i], readers, innerLoopFallback, outerLoopFallback);

            if (null != result)
            {
                out_list.add(result);

                // remember the result of the scan step 1
                if (1 == scanSteps[i])
                {
                    pass1 = result;
                }

                // A single-pass result is set aside and the loop continues with the next step,
                // hoping for a result with more passes.
                if (result.passCount <= 1)
                {
                    ext_list.add(result);
                    result = null;
                }

                if (null != result)
                {
                    break;
                }
            }
        }

        options.cancelToken.update(true);

        // still nothing? pick from the single-pass results
        if (null == result && 0 < ext_list.size())
        {
            result = CandidateSelector.selectSegment(ext_list);
        }

        // prefer the scan step 1 result when it is as long and about as good
        if (null != pass1 && null != result && pass1.values.length == result.values.length && (pass1.minValue - result.minValue) > -0.03F && (pass1.avgValue - result.avgValue) > -0.02)
        {
            if (0.75 < pass1.minValue && 0.80 < pass1.avgValue)
            {
                result = pass1;
            }
        }

        if (null != result)
        {
            // take the longest result if the selected one is shorter
            int maxLen = CandidateSelector.maxLength(out_list);

            // Length overrides score: if any step produced more values than the chosen result, the
            // longest one replaces it.
            if (result.values.length < maxLen)
            {
                result = CandidateSelector.selectLongestSegment(out_list);
            }
        }

        // add candidate to result list
        if (null != result)
        {
            final_results.add(result);
        }

        return final_results;
    }

    @Override
    protected BarcodeHint getBarcodeHint()
    {
        return createSettings().barcodeHint;
    }

    /**
     * The three readers are listed in priority order, and each is added only if it supports the
     * hints in the context, so the list may be empty.
     */
    public static List<SymbolReader> createDefaultReaders(ImageSource context,
                                                          ScanOptions options,
                                                          DecodeHints decodeHints)
    {
        List<SymbolReader> readers = new ArrayList<SymbolReader>();
        SymbolReader reader = null;

        // capture standard readers in priority order
        reader = new BarcodeLineDecoder(options, decodeHints);
        if (reader.supportsHints(context)) { readers.add(reader); }

        reader = new SecondaryLineDecoder(options, decodeHints);
        if (reader.supportsHints(context)) { readers.add(reader); }

        reader = new ItemList(options, decodeHints);
        if (reader.supportsHints(context)) { readers.add(reader); }

        return readers;
    }

    public MultiPassDecoder(ScanOptions options, DecodeHints settings)
    {
        super(options, settings);
    }

    public MultiPassDecoder(MultiPassDecoder copyFrom)
    {
        super(copyFrom);
        // The copy refers to the same cluster set object rather than building a new one.
        this.clusterSet = copyFrom.clusterSet;
    }

    /**
     * Decodes candidate lines on several workers. Each run takes every step-th line from its start
     * index, decodes it with its own decoder and readers, and merges the results into the shared
     * candidates list under the range lock.
     */
    protected static class ParallelDecodeTask extends CandidateSearch
    {
        /**
         * the list of symbology readers for post-processing
         */
        protected List<BarcodeReader> readers;

        /**
         * The scan steps for pixel sampling
         */
        protected int[] scanWidths;

        /**
         * indicator if the inner loop fallback is enabled
         */
        protected boolean forward;

        /**
         * indicator if the outer loop fallback is enabled
         */
        protected boolean searchFallback;

        public ParallelDecodeTask(BarLayoutBase owner,
                                  List<Cluster> lines,
                                  BitMatrix image,
                                  ImageSource context,
                                  ScanOptions options,
                                  DecodeHints decodeHints,
                                  List<BarcodeReader> readers,
                                  int[] scanSteps,
                                  boolean innerLoopFallback,
                                  boolean outerLoopFallback)
        {
            super(owner, lines, image, context, options, decodeHints);
            // The readers are copied here, and each run copies them again, so workers do not share
            // reader instances.
            this.readers = BarcodeReader.copyReaders(readers);
            // Cloned so later changes to the caller's array do not affect the task.
            this.scanWidths = scanSteps.clone();
            // forward holds the inner loop fallback flag and searchFallback holds the outer one;
            // both are passed on unchanged to decodeWithScanWidths.
            this.forward = innerLoopFallback;
            this.searchFallback = outerLoopFallback;
        }

        /**
         * Searches through a list of candidate lines and builds a list of
         * candidates.
         *
         * @param range range of work item
         */
        @Override
        public void run(WorkRange range)
        {
            if (options.cancelToken.update(false))
            {
                return;
            }

            MultiPassDecoder task;
            List<BarcodeReader> syncReaders;
            // The decoder and reader copies are made under the shared lock, so each run works on
            // its own decoder obtained from copyDecoder.
            synchronized (range.lock)
            {
                task = (MultiPassDecoder)owner.copyDecoder();
                syncReaders = BarcodeReader.copyReaders(readers);
            } // lock

            List<BarcodeCandidate> results = new ArrayList<BarcodeCandidate>();

            // each thread works on every X line in a set of (potential) line crossings
            for (int i = range.start; i < lines.size(); i += range.step)
            {
                if (options.cancelToken.update(false))
                {
                    return;
                }

                List<BarcodeCandidate> scan = task.decodeWithScanWidths(lines.get(i), image, context, options, decodeHints, scanWidths, syncReaders, forward, searchFallback);

                results.addAll(scan);
            }

            // final check before merge
            if (options.cancelToken.update(false))
            {
                return;
            }

            // The candidates list is shared by all workers, so additions must hold the lock.
            synchronized (range.lock)
            {
                candidates.addAll(results);
            } // lock
        } // run
    }
}
