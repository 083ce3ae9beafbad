/*
 * Analyzes the macroblocks of a lossy encode and turns the results into per-segment parameters.
 * For one macroblock, encodeMacroblock builds predictions in the shared RasterImage2 work buffer,
 * scores two 16x16 luma modes, optionally scores per-4x4 modes, and then scores two chroma modes.
 * It stores an inverted, clamped level in the macroblock's partition field and counts it in a
 * histogram, and a higher histogram alpha always counts as the better score. applyQuantization
 * collects a level histogram through HistogramEncoder, clusters it into up to four centers, and
 * rewrites each macroblock's segment id (kept in cbpChroma) and partition. It can then smooth the
 * segment map before setting each segment's alpha and beta.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.codec.imaging.core.internal.buffers.Buffer;
import com.belvovio.metadata.internal.codec.imaging.core.internal.frame.EncoderTables;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.MacroblockInfo;
import com.belvovio.metadata.internal.codec.imaging.core.internal.macroblock.SegmentHeader;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.IntMath;
import com.belvovio.metadata.internal.c.a.cd.internal.webp2.WebPEncoderSettings;

/**
 * Analyzes macroblocks: searches for the best intra modes and assigns segments.
 */
public class MacroblockEncoder {
    /**
     * Current macroblock state: index, work buffer, offsets and neighbour samples read by every
     * scoring step.
     */
    private final RasterImage2 encoder;

    MacroblockEncoder(RasterImage2 source) {
        this.encoder = source;
    }

    /**
     * Builds chroma predictions; top and left neighbour samples are passed only when the matching
     * flag is set, otherwise null is passed.
     */
    static void encodeLumaResidual(RasterImage2 image) {
        final byte[] above = image.getAboveFlag() != 0 ? image.getAboveSamples() : null;
        final byte[] left = image.getLeftFlag() != 0 ? image.getLeftChromaSamples() : null;

        image.getEncoder().getPredictor()
                .makeChromaPredictions(image.getWorkBuffer(), image.getPredictionOffset(), above,
                        image.getAboveChromaOffset(), left, image.getLeftChromaOffset());
    }

    /**
     * Builds the intra 4x4 predictions for the current sub-block from the intra4 context into the
     * prediction area.
     */
    static void encodeSkipResidual(RasterImage2 image) {
        image.getEncoder().getPredictor()
                .makeIntra4Predictions(image.getWorkBuffer(), image.getPredictionOffset(),
                        image.getIntra4Context(), image.getIntra4ContextOffset());
    }

    /**
     * Builds the 16x16 luma predictions, with the same null rule for an absent top or left edge.
     */
    static void encodeChromaResidual(RasterImage2 image) {
        final byte[] above = image.getAboveFlag() != 0 ? image.getAboveSamples() : null;
        final byte[] left = image.getLeftFlag() != 0 ? image.getLeftLumaSamples() : null;

        image.getEncoder().getPredictor()
                .makeLumaPredictions(image.getWorkBuffer(), image.getPredictionOffset(), above,
                        image.getAboveLumaOffset(), left, image.getLeftLumaOffset());
    }

    /**
     * Luma mode, skip flag and segment are reset to 0 first, and luma is scored before chroma
     * because each step refills the shared work buffer with its own predictions. Example: luma 100
     * and chroma 60 give (300 + 60 + 2) >> 2 = 90, so the level is 255 - 90 = 165. That level is
     * counted in counts, added to lengths[0] and stored as the partition, while costs[0] gets the
     * chroma score.
     */
    void encodeMacroblock(int[] counts, int[] lengths, int[] costs) {
        encoder.setLumaMode((byte) 0);
        encoder.setSkipped(false);
        writeLumaMode((byte) 0);

        int lumaCostTotal = selectLumaMode();
        // The 4x4 search runs only for method 5 and above, and it can only raise the luma score.
        if (encoder.getEncoder().getMethod() >= 5) {
            lumaCostTotal = searchModeCost(lumaCostTotal);
        }

        int chromaCost = selectChromaMode();
        int partition = clampLevel(((3 * lumaCostTotal) + chromaCost + 2) >> 2);
        counts[partition]++;

        MacroblockInfo info = (MacroblockInfo) encoder.getEncoder().getMbInfos()
                .get(encoder.getMbIndex());
        info.setPartition((byte) partition);

        lengths[0] += partition;
        costs[0] += chromaCost;
    }

    /**
     * Scores two 4x4 modes for each sub-block until nextBlock reports no more, keeps each block's
     * winner in modes, and merges the winner's max value and last non-zero index into lumaStats;
     * the 4x4 modes are stored only when their combined alpha beats the 16x16 score, and the
     * larger score is returned.
     */
    int searchModeCost(int bestCost) {
        byte[] modes = new byte[16];
        CoefficientHistogram lumaStats = new CoefficientHistogram();
        // Slot flips on every improvement, so the best histogram sits in the other slot
        int slot = 0;

        encoder.startIntra4();
        do {
            int bestModeCost = -1;
            CoefficientHistogram[] chromaStats = new CoefficientHistogram[2];

            int offsetY = encoder.getInputOffset()
                    + 0
                    + EncoderTables.BLOCK_OFFSETS[encoder.getBlockIndex()];
            encodeSkipResidual(encoder);
            for (int mode = 0; mode < 2; mode++) {
                chromaStats[slot] = new CoefficientHistogram();

                encoder.getEncoder().getPredictor()
                        .collectHistogram(encoder.getWorkBuffer(), offsetY, encoder.getWorkBuffer(),
                                encoder.getPredictionOffset() + EncoderTables.LUMA4_MODE_OFFSETS[mode],
                                0, 1, chromaStats[slot]);
                int cost = chromaStats[slot].getAlpha();
                if (cost > bestModeCost) {
                    bestModeCost = cost;
                    modes[encoder.getBlockIndex()] = (byte) mode;
                    // When mode 0 wins, it sits in slot 0 and slot becomes 1; if mode 1 then also
                    // wins it sits in slot 1 and slot returns to 0, so the winner is at slot ^ 1
                    // either way, and only the parity carries to the next block.
                    slot ^= 1;
                }
            }

            mergeBounds(chromaStats[slot ^ 1], lumaStats);
        } while (encoder.nextBlock(0));

        int totalLuma = lumaStats.getAlpha();
        if (totalLuma > bestCost) {
            encoder.setIntra4Modes(modes);
            bestCost = totalLuma;
        }

        return bestCost;
    }

    /**
     * Keeps the larger max value and the larger last non-zero index in target; the other fields of
     * target are not touched.
     */
    static void mergeBounds(CoefficientHistogram source, CoefficientHistogram target) {
        if (source.getMaxValue() > target.getMaxValue()) {
            target.setMaxValue(source.getMaxValue());
        }
        if (source.getLastNonZero() > target.getLastNonZero()) {
            target.setLastNonZero(source.getLastNonZero());
        }
    }

    /**
     * Segment levels are recomputed only when segmentation is forced, more than one segment is
     * set, or the method is 0; the alpha averages are truncated integer means over width times
     * height macroblocks.
     */
    static void applyQuantization(
            WebPEncoderSettings settings,
            SegmentHeader config, LossyEncoder encoder) {
        boolean needRecalc = settings.isSegmentationForced() || config.getSegmentCount() > 1
                || encoder.getMethod() == 0;

        if (needRecalc) {
            int mbHeight = encoder.getMbHeight();
            int totalMbs = mbHeight * encoder.getMbWidth();
            HistogramEncoder hist = new HistogramEncoder(encoder, 0, mbHeight);
            hist.collect();
            encoder.setAlpha(hist.getAlphaSum() / totalMbs);
            encoder.setUvAlpha(hist.getUvAlphaSum() / totalMbs);
            clusterLevels(hist.getAlphaHistogram(), settings, config, encoder);
        }
    }

    /**
     * One-dimensional k-means over the 256-bin level histogram with at most four clusters. Centers
     * start evenly spaced over the used range: for levels 10..90 and 4 segments the spread is 80,
     * giving 10 + 80/8, 10 + 240/8, 10 + 400/8 and 10 + 560/8, which are 20, 40, 60 and 80. Up to
     * six rounds reassign levels and move each center to the rounded mean of its members, stopping
     * early when the total movement is below 5.
     */
    private static void clusterLevels(int[] counts,
                                      WebPEncoderSettings settings,
                                      SegmentHeader config, LossyEncoder encoder) {
        int segments = Math.min(config.getSegmentCount(), 4);
        int[] centers = new int[4];
        int[] assignments = new int[256];
        int[] sums = new int[4];
        int[] weights = new int[4];

        int minVal = 0;
        while (minVal <= 255 && counts[minVal] == 0) {
            minVal++;
        }
        int maxVal = 255;
        while (maxVal > minVal && counts[maxVal] == 0) {
            maxVal--;
        }
        int spread = maxVal - minVal;

        int idx = 0;
        int phase = 1;
        while (idx < segments)
        {
            centers[idx] = minVal + (phase * spread) / (2 * segments);
            idx++;
            phase += 2;
        }

        int totalLoss = 0;
        int iter = 0;
        while (iter < 6)
        {
            for (int j = 0; j < segments; j++)
            {
                weights[j] = 0;
                sums[j] = 0;
            }

            // group only moves forward as levels rise, advancing while the next center is strictly
            // closer, so on a tie the lower group keeps the level.
            int group = 0;
            for (int pix = minVal; pix <= maxVal; pix++)
            {
                if (counts[pix] == 0) continue;

                while (group + 1 < segments
                        && MathUtils.abs(pix - centers[group + 1])
                        < MathUtils.abs(pix - centers[group]))
                {
                    group++;
                }

                assignments[pix] = group;
                sums[group] += pix * counts[pix];
                weights[group] += counts[pix];
            }

            int displacement = 0;
            totalLoss = 0;
            int posted = 0;
            for (int k = 0; k < segments; k++)
            {
                // An empty cluster keeps its previous center and adds nothing to the loss.
                if (weights[k] == 0) continue;
                // Rounded mean: a sum of 250 over weight 4 gives (250 + 2) / 4 = 63.
                int avg = (sums[k] + (weights[k] / 2)) / weights[k];
                displacement += MathUtils.abs(centers[k] - avg);
                centers[k] = avg;
                totalLoss += centers[k] * weights[k];
                posted += weights[k];
            }
            if (posted != 0)
            {
                // totalLoss becomes the rounded, weight-averaged center over all counted levels;
                // setSegmentParams uses it as the zero point for alpha.
                totalLoss = (totalLoss + (posted / 2)) / posted;
            }
            if (displacement < 5)
            {
                break;
            }
            iter++;
        }

        // Each partition still holds its level here; the level's cluster index becomes the segment
        // id and the cluster center replaces the level.
        int mbId = 0;
        while (mbId < (encoder.getMbWidth() * encoder.getMbHeight()))
        {
            MacroblockInfo mb = (MacroblockInfo) encoder.getMbInfos()
                    .get(mbId);
            int pidx = mb.getPartition() & 0xFF;
            mb.setCbpChroma((byte) assignments[pidx]);
            mb.setPartition((byte) centers[assignments[pidx]]);
            mbId++;
        }

        // Smoothing runs only with several segments and bit 0 of the preprocessing flags set.
        if (segments > 1 && (settings.getPreprocessing() & 1) != 0)
        {
            smoothSegmentMap(encoder);
        }

        setSegmentParams(centers, totalLoss, config, encoder);
    }

    /**
     * Inverts a score into a level: 90 gives 165, scores above 255 clamp to 0 and negative scores
     * clamp to 255.
     */
    private static int clampLevel(int level) {
        return IntMath.clamp(255 - level, 0, 255);
    }

    /**
     * Only a strictly higher score replaces the best, so on a tie the earlier mode wins.
     */
    private int selectLumaMode() {
        int bestScore = -1;
        byte bestMode = (byte) 0;
        byte mode = (byte) 0;

        encodeChromaResidual(encoder);

        while (mode < 2)
        {
            CoefficientHistogram stats = new CoefficientHistogram();

            encoder.getEncoder().getPredictor()
                    .collectHistogram(encoder.getWorkBuffer(), encoder.getInputOffset() + 0,
                            encoder.getWorkBuffer(),
                            encoder.getPredictionOffset() + EncoderTables.LUMA16_MODE_OFFSETS[mode],
                            0, 16, stats);

            int score = stats.getAlpha();
            if (score > bestScore)
            {
                bestScore = score;
                bestMode = mode;
            }

            mode = (byte) (mode + (byte) 1);
        }

        encoder.setLumaMode(bestMode);
        return bestScore;
    }

    /**
     * Same search for chroma, reading the input at offset 16 and passing the range 16, 24 in place
     * of 0, 16.
     */
    private int selectChromaMode() {
        int bestScore = -1;
        byte bestMode = (byte) 0;

        encodeLumaResidual(encoder);

        byte mode = (byte) 0;
        while (mode < 2)
        {
            CoefficientHistogram stats = new CoefficientHistogram();

            encoder.getEncoder().getPredictor()
                    .collectHistogram(encoder.getWorkBuffer(), encoder.getInputOffset() + 16,
                            encoder.getWorkBuffer(),
                            encoder.getPredictionOffset() + EncoderTables.CHROMA_MODE_OFFSETS[mode],
                            16, 24, stats);

            int score = stats.getAlpha();
            if (score > bestScore)
            {
                bestScore = score;
                bestMode = mode;
            }

            mode = (byte) (mode + (byte) 1);
        }

        encoder.setChromaMode(bestMode);
        return bestScore;
    }

    /**
     * Writes the value into the current macroblock's cbpChroma, the field this code uses as the
     * segment id.
     */
    private void writeLumaMode(byte segment) {
        ((MacroblockInfo) encoder.getEncoder().getMbInfos().get(encoder.getMbIndex())).setCbpChroma(segment);
    }

    /**
     * Maps each center to alpha, relative to totalLoss and clamped to -127..127, and to beta,
     * relative to the lowest center and clamped to 0..255. With centers 20, 40, 60, 80 and
     * totalLoss 50 the range is 60, so segment 0 gets alpha 255 * -30 / 60 = -127 and beta 0, and
     * segment 3 gets 127 and 255.
     */
    private static void setSegmentParams(int[] centers, int totalLoss, SegmentHeader config, LossyEncoder encoder) {
        int segments = config.getSegmentCount();
        int min = centers[0];
        int max = centers[0];

        if (segments > 1) {
            int i = 0;
            while (i < segments) {
                if (min > centers[i]) {
                    min = centers[i];
                }
                if (max < centers[i]) {
                    max = centers[i];
                }
                i++;
            }
        }
        // One segment or equal centers would give a zero range, so the range is widened to 1 to
        // keep the divisions defined.
        if (max == min) {
            max = min + 1;
        }

        int q = 0;
        while (q < segments)
        {
            int scaledLoss = (255 * (centers[q] - totalLoss)) / (max - min);
            int scaledOffset = (255 * (centers[q] - min)) / (max - min);

            encoder.getSegments()[q].setAlpha(IntMath.clamp(scaledLoss, -127, 127));
            encoder.getSegments()[q].setBeta(IntMath.clamp(scaledOffset, 0, 255));
            q++;
        }
    }

    /**
     * Majority filter over interior macroblocks: each one takes a segment held by at least 5 of
     * its 8 neighbours, otherwise it keeps its own, and border rows and columns stay unchanged.
     * New ids go to tmp first so every decision reads the unsmoothed map, and since only one
     * segment can reach 5 of 8, the order in which candidates are checked does not change the
     * result.
     */
    private static void smoothSegmentMap(LossyEncoder encoder) {
        int w = encoder.getMbWidth();
        int h = encoder.getMbHeight();
        int t = 5;
        byte[] tmp = new byte[w * h];
        Buffer output = encoder.getMbInfos();

        for (int y = 1; y < h - 1; y++)
        {
            for (int x = 1; x < w - 1; x++)
            {
                int[] counts = new int[4];
                int idx = x + (w * y);

                int mode = ((MacroblockInfo) output.get(idx)).getCbpChroma() & 0xFF;

                MacroblockInfo mb = (MacroblockInfo) output.get(idx - w - 1);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx - w);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx - w + 1);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx - 1);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx + 1);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx + w - 1);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx + w);
                counts[mb.getCbpChroma() & 0xFF]++;
                mb = (MacroblockInfo) output.get(idx + w + 1);
                counts[mb.getCbpChroma() & 0xFF]++;

                int majority = 0;
                while (majority < 4)
                {
                    if (counts[majority] >= t)
                    {
                        mode = majority;
                        break;
                    }
                    majority++;
                }

                tmp[x + (y * w)] = (byte) mode;
            }
        }

        // Copies the smoothed interior ids back into the macroblock infos.
        int y = 1;
        while (y < h - 1)
        {
            for (int x = 1; x < w - 1; x++)
            {
                MacroblockInfo mb = (MacroblockInfo) output.get(x + (w * y));
                mb.setCbpChroma(tmp[x + (y * w)]);
            }
            y++;
        }
    }
}
