/*
 * Estimates three code parameters by probing each row of prepared images with line probes and
 * voting on the candidates they return. segment builds a b&w and a grey image, and mergeBest scans
 * the b&w one, turning to the grey one only when the b&w score is weak. selectBest escalates
 * within one image from a scaled pass to a rotated pass and then to a grey-probe pass. Each pass
 * runs a ParallelScan whose workers add candidates to a shared list under a lock. voteParameters
 * counts the high-weight candidates by kind and slot and turns the most voted bins into a
 * Dimensions.
 */
package com.belvovio.metadata.internal.imaging.palette;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.preprocessing.ImagePreparer;
import com.belvovio.metadata.internal.vision.recognition.core.internal.cropping.SearchContext;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.tuples.Pair;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Scans images with probes and votes on the detected parameters
/// </summary>
public class Segmenter extends FeatureBase {

    /// <summary>
    /// Builds the images for the search context, scans them and votes on the parameters
    /// </summary>
    public static Dimensions segment(SearchContext searchContext, boolean mirror, CancellationToken token) {
        /*
         * build b&w and grey images
         */
        Pair imgPair = ImagePreparer.buildImages(searchContext, true, mirror, token);
        /*
         * Choose the best result among both images
         */
        final float MergeConfidence = 0.81f, MatchConfidence = 0.9f;
        // 0.9 is the mean scan weight that stops further scan passes; 0.81 is the weight a single
        // candidate needs to be counted in the vote.
        return mergeBest((BitMatrix) imgPair.first, (BitMatrix) imgPair.second, MergeConfidence, MatchConfidence, token);
    }

    /// <summary>
    /// Select the best matrix representation between b&w and grey
    /// </summary>
    protected static Dimensions mergeBest(BitMatrix imgBw, BitMatrix imgGrey, float threshold1, float threshold2, CancellationToken token) {
        token.checkCancelled(true);
        // scan b&w image
        ScanResult lastItem = new ScanResult();
        if (null != imgBw) {
            // With imgBw null, lastItem keeps an empty result with score 0, so the grey scan below
            // still runs when imgGrey is present.
            lastItem = selectBest(imgBw, threshold2, token);
        }
        token.checkCancelled(true);
        // scan grey image only when the b&w result is weak
        ScanResult result = new ScanResult();
        // When this is skipped, result stays empty and contributes no votes.
        if (lastItem.score < threshold2 && null != imgGrey) {
            result = selectBest(imgGrey, threshold2, token);
        }
        token.checkCancelled(true);
        // vote on parameters
        return voteParameters(lastItem.items, result.items, threshold1);
    }

    /// <summary>
    /// Routine to select best image for scanning
    /// </summary>
    protected static ScanResult selectBest(BitMatrix image, float threshold, CancellationToken token) {
        List<ScanResult> scanList = new ArrayList<>();
        // scan default
        token.checkCancelled(true);
        ScanResult result = null;
        {
            result = scanScaled(image, token);
            scanList.add(result);
        }
        // Each later pass runs only while the latest score is below threshold, so a strong scaled
        // scan skips both rotated passes.
        if (result.score < threshold) {
            {
                result = scanRotated(image, token);
                scanList.add(result);
            }
            if (result.score < threshold) {
                // retry with the grey probe
                scanList.add(scanAlternate(image, token));
            }
        }
        // The strict < keeps the earliest scan among equal scores; scanList always holds at least
        // the scaled result.
        ScanResult bestScan = scanList.get(0);
        for (int i = 0; i < scanList.size(); i++) {
            if (bestScan.score < scanList.get(i).score)
                bestScan = scanList.get(i);
        }
        return bestScan;
    }

    /**
     * Scans a downscaled copy with the binary probe; the result's size is the scaled height, so
     * its score is the mean weight per scaled row.
     */
    protected static ScanResult scanScaled(BitMatrix src, CancellationToken token) {
        BitMatrix guard = ImageScaler.scale(src, 0.05f);
        token.checkCancelled(true);
        int[] indices = identityIndices(guard);
        Probe p = new BinaryProbe();
        ParallelScan scanLoop = new ParallelScan(guard, indices, p, token);
        List<Candidate> blist = scanLoop.collect();

        return new ScanResult(blist, guard.height);
    }

    /**
     * Uses the same binary probe as scanScaled, but on a rotated copy of the unscaled image.
     */
    protected static ScanResult scanRotated(BitMatrix src, CancellationToken token) {
        BitMatrix rotated = BitmapUtils.rotate(src);
        token.checkCancelled(true);
        int[] indices = identityIndices(rotated);
        Probe p = new BinaryProbe();
        ParallelScan scanBw = new ParallelScan(rotated, indices, p, token);
        List<Candidate> candidates = scanBw.collect();
        return new ScanResult(candidates, rotated.height);
    }

    /**
     * Probes the same kind of rotated image as scanRotated, but with GrayProbe.
     */
    protected static ScanResult scanAlternate(BitMatrix src, CancellationToken token) {
        BitMatrix rotated = BitmapUtils.rotate(src);
        token.checkCancelled(true);
        int[] indices = identityIndices(rotated);
        Probe g = new GrayProbe();
        ParallelScan scanGrey = new ParallelScan(rotated, indices, g, token);
        List<Candidate> candidates = scanGrey.collect();
        return new ScanResult(candidates, rotated.height);
    }

    /**
     * Yields 0..height-1, so each row is visited once in order; a height of 0 gives an empty array
     * and collect returns no candidates.
     */
    protected static int[] identityIndices(BitMatrix image) {
        int[] indices = new int[image.height];
        for (int i = 0; i < indices.length; i++) indices[i] = i;
        return indices;
    }

    /**
     * Builds four histograms from candidates whose weight reaches alpha and reads off the most
     * voted bin of each. In sequence1, kind 0 votes digits, kind 3 votes prime length plus digit
     * index, and kind 6 votes octets.
     */
    protected static Dimensions voteParameters(final List<Candidate> sequence1, final List<Candidate> sequence2, float alpha) {
        final int MaxLength = 30;
        int[] primeLengthValues = new int[10];
        int[] octetsValues = new int[31];
        int[] digitsValues = new int[30];
        int[] digitsIndex = new int[4];
        // split in primes and voting
        for (int i = 0; i < sequence1.size(); i++) {
            Candidate candidate = sequence1.get(i);
            // skip low weights
            if (candidate.weight < alpha)
                continue;
            switch (candidate.kind) {
                case 0:
                    digitsValues[candidate.slot % MaxLength]++;
                    break;
                case 3:
                    // A slot of 40 gives 40 % 30 = 10, so primeLengthValues[10 / 3 = 3] and
                    // digitsIndex[10 % 3 = 1] each gain a vote.
                    primeLengthValues[candidate.slot % MaxLength / 3]++;
                    digitsIndex[candidate.slot % MaxLength % 3]++;
                    break;
                case 6:
                    octetsValues[candidate.slot % MaxLength]++;
                    break;
                default:
                    break;
            }
        }
        // sequence2 shifts the mapping: kind 0 votes octets, kind 3 votes digits, and kind 6 votes
        // prime length plus digit index.
        for (int i = 0; i < sequence2.size(); i++) {
            Candidate candidate = sequence2.get(i);
            // skip low weights
            if (candidate.weight < alpha)
                continue;
            switch (candidate.kind) {
                case 0:
                    octetsValues[candidate.slot % MaxLength]++;
                    break;
                case 3:
                    digitsValues[candidate.slot % MaxLength]++;
                    break;
                case 6:
                    primeLengthValues[candidate.slot % MaxLength / 3]++;
                    digitsIndex[candidate.slot % MaxLength % 3]++;
                    break;
                default:
                    break;
            }
        }
        // extract winners
        int largestPrimeLength = -1;
        int countLargest = 0;
        // The strict < keeps the lowest index on ties, and a histogram with no votes leaves its
        // winner at -1; the same holds for the three loops below.
        for (int i = 0; i < primeLengthValues.length; i++)
            if (countLargest < primeLengthValues[i]) {
                countLargest = primeLengthValues[i];
                largestPrimeLength = i;
            }
        int largestOctet = -1;
        countLargest = 0;
        for (int i = 0; i < octetsValues.length; i++)
            if (countLargest < octetsValues[i]) {
                countLargest = octetsValues[i];
                largestOctet = i;
            }
        int largestDigit = -1;
        countLargest = 0;
        for (int i = 0; i < digitsValues.length; i++)
            if (countLargest < digitsValues[i]) {
                countLargest = digitsValues[i];
                largestDigit = i;
            }
        int largestDigitIndex = -1;
        countLargest = 0;
        for (int i = 0; i < digitsIndex.length; i++)
            if (countLargest < digitsIndex[i]) {
                countLargest = digitsIndex[i];
                largestDigitIndex = i;
            }
        // query results
        int qrCodeLength = -1;
        // For example, digit bin 4 and digit index 1 give 4 * 3 + 1 + 1 = 14; if either winner is
        // -1, the length stays -1.
        if (0 <= largestDigit && 0 <= largestDigitIndex)
            qrCodeLength = largestDigit * 3 + largestDigitIndex + 1;
        int primeLength = -1;
        // Octet bin 9 gives a prime length of 10.
        if (0 <= largestOctet)
            primeLength = largestOctet + 1;
        // largestPrimeLength is passed as the bin index itself, with no +1.
        return new Dimensions(largestPrimeLength, qrCodeLength, primeLength);
    }

    /// <summary>
    /// Result of one scan: candidates, scanned size and mean weight
    /// </summary>
    protected static class ScanResult {
        public List<Candidate> items;
        public int size;
        /**
         * The sum of candidate weights divided by size, not by the candidate count; it stays 0
         * when there are no candidates or size is 0.
         */
        public float score;

        public ScanResult() {
            this.items = new ArrayList<>();
            this.size = 0;
            this.score = 0;
        }

        public ScanResult(List<Candidate> values, int size) {
            this.items = new ArrayList<>();
            this.items.addAll(values);
            this.size = size;
            if (items.size() <= 0)
                return;
            double sx = 0;
            // For example, three candidates weighing 0.9 each over 10 rows give 2.7 / 10 = 0.27.
            for (int i = 0; i < values.size(); i++) sx += this.items.get(i).weight;
            if (0 < this.size)
                this.score = (float) sx / this.size;
        }
    }

    protected static abstract class Probe {
        /**
         * item receives an entry of the sampling order; ParallelScan skips a null result.
         */
        public abstract Candidate probe(BitMatrix source, int item);

        /**
         * Lets each worker build its own probe object, so workers do not share one instance.
         */
        public abstract Probe newInstance();
    }

    protected static class BinaryProbe extends Probe {
        @Override
        public Candidate probe(BitMatrix source, int threshold) {
            final int inSlidingStep = 1;
            // threshold carries the value from the sampling order into extractLine; the extracted
            // line's data is prepared and then searched with a sliding step of 1.
            BitMatrix image = BaseSearch.extractLine(source, threshold);
            FeatureBase.prepare(image.data, false);
            final float Confidence = 0.7f;
            final float searchAlpha = 0.81f;
            Candidate result = BaseSearch.toCandidate(FeatureBase.search(image.data, true, new int[]{inSlidingStep}, -1, Confidence, searchAlpha));
            return result;
        }

        @Override
        public Probe newInstance() {
            return new BinaryProbe();
        }
    }

    protected static class GrayProbe extends Probe {
        @Override
        public Candidate probe(BitMatrix source, int threshold) {
            final boolean differenceMode = true;
            final double inDownscaleWeight = 1.0;
            final double downscaleWeight = inDownscaleWeight;
            // Turns the extracted line into a feature byte array in difference mode with weight
            // 1.0 before preparing and searching it; unlike BinaryProbe, it passes no step array.
            byte[] features = BaseSearch.extractFeatures(BaseSearch.extractLine(source, threshold), downscaleWeight, differenceMode);
            FeatureBase.prepare(features, false);

            final float Confidence = 0.7f;
            final float searchAlpha = 0.81f;
            Candidate result = BaseSearch.toCandidate(FeatureBase.search(features, true, null, -1, Confidence, searchAlpha));
            return result;
        }

        @Override
        public Probe newInstance() {
            return new GrayProbe();
        }
    }

    protected static class ParallelScan implements ParallelTask {
        protected BitMatrix image;
        protected Probe probe;
        protected int[] order;
        protected CancellationToken token;
        protected List<Candidate> candidates;

        public ParallelScan(BitMatrix source, int[] samplingOrder, Probe probe, CancellationToken token) {
            this.candidates = new ArrayList<>();
            this.image = source;
            this.order = samplingOrder;
            // The given probe is not stored; a fresh one comes from newInstance.
            this.probe = probe.newInstance();
            this.token = token;
        }

        public List<Candidate> collect() {
            // The list is reset on every call, so running collect again does not stack old
            // candidates.
            candidates = new ArrayList<>();
            if (order.length <= 0)
                return candidates;
            token.checkCancelled(true);
            // Passes order.length / 10, at least 1, to the executor: 25 rows give 2 and 5 rows
            // give 1.
            ParallelExecutor.instance.run(MathUtil.max(order.length / 10, 1), this);
            token.checkCancelled(true);
            return candidates;
        }

        @Override
        public void processRange(WorkRange range) {
            // Each range builds its own probe, created under the range lock.
            Probe threadProbe = null;
            synchronized (range.lock) {
                threadProbe = this.probe.newInstance();
            }
            List<Candidate> queue = new ArrayList<>();
            // Visits order at start, start + step and onward; j is read from order and then used
            // to index order again, which with identityIndices gives row j itself.
            for (int j, i = range.start; i < order.length; i += range.step) {
                // On cancellation the worker returns before merging, so its partial candidates are
                // dropped.
                if (token.checkCancelled(false)) return;
                j = this.order[i];
                Candidate candidate = threadProbe.probe(this.image, this.order[j]);
                if (null != candidate) queue.add(candidate);
            }
            // Candidates are merged once per range under the lock, so their order in the shared
            // list depends on which worker finishes first.
            synchronized (range.lock) {
                this.candidates.addAll(queue);
            }
        }
    }
}
