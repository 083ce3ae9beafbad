/*
 * Chooses a loop-filter strength for each segment. When the encoder provides filter statistics,
 * accumulateStats adds, per macroblock, a similarity score for the unfiltered reconstruction to
 * bin 0. It also adds, for each candidate level, the score after filtering a scratch copy at that
 * level, and adjustQuantizers then picks the best bin per segment. Without statistics,
 * adjustQuantizers derives a strength from each segment's quantizer and the sharpness and sets the
 * frame filter level to the largest one. resetHistograms zeroes the 4 by 64 table between passes.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.codec.imaging.core.internal.frame.EncoderTables;
import com.belvovio.metadata.internal.codec.imaging.core.internal.macroblock.LoopFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.MacroblockInfo;

class QuantizerTuner {
    private static final int WINDOW_RADIUS = 3;
    private static final double EPSILON = 1.0e-11;
    private final RasterImage2 encoder;
    /**
     * The encoder's filter-stats array, indexed [segment][level]; null turns off the similarity
     * search.
     */
    private final double[][] histograms;

    public QuantizerTuner(RasterImage2 encoder) {
        this.encoder = encoder;
        this.histograms = encoder.getEncoder().getFilterStats();
    }

    /**
     * Statistics path: each segment takes its highest-scoring level, with level 0 kept unless
     * another level beats it by more than a factor of 1.00001. The fallback path runs only when
     * the frame filter strength is positive, and it only ever raises a segment's strength.
     */
    public final void adjustQuantizers()
    {
        if (this.histograms != null)
        {
            int s = 0;
            while (s < 4)
            {
                double max = 1.00001 * this.histograms[s][0];
                int idx = 0;
                int q = 1;
                while (q < 64)
                {
                    if (this.histograms[s][q] > max)
                    {
                        max = this.histograms[s][q];
                        idx = q;
                    }
                    q++;
                }
                this.encoder.getEncoder().getSegments()[s]
                        .setFilterStrength(idx);
                s++;
            }
        }
        else if (this.encoder.getEncoder().getFilterStrength() > 0)
        {
            int maxQ = 0;
            int s = 0;
            while (s < 4)
            {
                ModelContext data = this.encoder.getEncoder().getSegments()[s];
                // Edge value times the second Y2 quantizer, divided by 8: 24 * 40 >> 3 = 120,
                // which levelFromDelta caps at index 63.
                int q = data.getMaxEdge() * data.getY2Matrix().getQuantizers()[1] >> 3;
                q = levelFromDelta(this.encoder.getEncoder().getFilterHeader().getSharpness() & 0xFF, q);
                if (q > data.getFilterStrength())
                {
                    data.setFilterStrength(q);
                }
                if (maxQ < data.getFilterStrength())
                {
                    maxQ = data.getFilterStrength();
                }
                s++;
            }
            this.encoder.getEncoder().getFilterHeader().setLevel((byte) maxQ);
        }
    }

    /**
     * Reads the level from the sharpness row and quantizer column, capping the column at 63.
     */
    public static int levelFromDelta(int cf, int quant)
    {
        int idx = quant < 64 ? quant : 63;
        return EncoderTables.FILTER_LEVELS[cf][idx] & 0xFF;
    }

    public final void resetHistograms()
    {
        if (this.histograms != null)
        {
            int s = 0;
            while (s < 4)
            {
                int q = 0;
                while (q < 64)
                {
                    this.histograms[s][q] = 0.0;
                    q++;
                }
                s++;
            }
        }
    }

    /**
     * Candidates span the current strength plus or minus the segment's quant, stepping by 4 when
     * that span is at least 4: strength 20 and quant 6 try 14, 18, 22 and 26. Candidates outside
     * 1..63 are skipped, and skipped macroblocks with refIdx 1 add nothing.
     */
    public final void accumulateStats() {
        MacroblockInfo mb = (MacroblockInfo) encoder.getEncoder().getMbInfos().get(encoder.getMbIndex());
        int s = mb.getCbpChroma() & 0xFF;
        int q0 = encoder.getEncoder().getSegments()[s].getFilterStrength();
        int minQ = -encoder.getEncoder().getSegments()[s].getQuant();
        int maxQ = encoder.getEncoder().getSegments()[s].getQuant();
        int stepSize = (maxQ - minQ >= 4) ? 4 : 1;

        if (histograms == null) {
            return;
        }

        if ((mb.getRefIdx() == 1) && mb.getSkipped()) {
            return;
        }

        // Bin 0 holds the unfiltered reference: the reconstruction at the output offset against
        // the input.
        histograms[s][0] += computeSsim(encoder.getWorkBuffer(), encoder.getInputOffset(),
                encoder.getWorkBuffer(), encoder.getOutputOffset());

        // Try each filter level around the segment's current one
        int q = minQ;
        while(q <= maxQ) {
            int candidateQ = q0 + q;
            if (candidateQ > 0 && candidateQ < 64) {
                evaluateLevel(candidateQ);
                histograms[s][candidateQ] += computeSsim(encoder.getWorkBuffer(), encoder.getInputOffset(),
                        encoder.getWorkBuffer(), encoder.getScratchOffset());
            }
            q += stepSize;
        }
    }

    /**
     * Copies 512 bytes of reconstruction (16 rows at stride 32, luma at column 0 and chroma at 16
     * and 24) into the scratch area and filters only that copy. The edge limit is 2 * level plus
     * the interior limit.
     */
    private void evaluateLevel(int level) {
        int offT = encoder.getEncoder().getInteriorLevel(level);
        int offY = 2 * level + offT;
        int offU = encoder.getScratchOffset() + 0;
        int offV = encoder.getScratchOffset()
                + 16;
        int offA = encoder.getScratchOffset() + 24;

        SystemArray.copy(encoder.getWorkBuffer(), encoder.getOutputOffset(),
                encoder.getWorkBuffer(), offU, 512);

        if (encoder.getEncoder().getFilterHeader().isSimple()) {
            LoopFilter.simpleFilterHorizontal(encoder.getWorkBuffer(), offU,
                    encoder.getFilterStride(), offY);
            LoopFilter.simpleFilterVertical(encoder.getWorkBuffer(), offU,
                    encoder.getFilterStride(), offY);
        } else {
            // Third threshold for the normal filter: 0 below level 15, 1 for 15..39 and 2 from 40
            // on.
            int dcQ = 0;
            if (level >= 40) {
                dcQ = 2;
            } else if (level >= 15) {
                dcQ = 1;
            }
            LoopFilter.filterLumaHorizontal(encoder.getWorkBuffer(), offU, 32, offY, offT, dcQ);
            LoopFilter.filterChromaHorizontal(encoder.getWorkBuffer(), encoder.getWorkBuffer(), offV,
                    offA, 32, offY, offT, dcQ);
            LoopFilter.filterLumaVertical(encoder.getWorkBuffer(), offU, 32, offY, offT, dcQ);
            LoopFilter.filterChromaVertical(encoder.getWorkBuffer(), encoder.getWorkBuffer(), offV,
                    offA, 32, offY, offT, dcQ);
        }
    }

    /**
     * Sums moments over 7x7 windows clipped to the block, centered on each pixel 3 or more from
     * the edge of the 16x16 luma block and 1 or more from the edge of each 8x8 chroma block, then
     * forms one score from the totals; because windows overlap, central pixels are counted many
     * times.
     */
    private double computeSsim(byte[] a, int offA, byte[] b, int offB) {
        WindowMoments m = new WindowMoments();
        int x, y;

        // Luma block
        for (x = QuantizerTuner.WINDOW_RADIUS; x < 16 - QuantizerTuner.WINDOW_RADIUS; x++) {
            for (y = QuantizerTuner.WINDOW_RADIUS; y < 16 - QuantizerTuner.WINDOW_RADIUS; y++) {
                // The one-element array lets accumulateWindow add into the moments, which are then
                // copied back into m.
                WindowMoments[] mref = {m};
                accumulateWindow(a, offA + 0, 32, b, offB + 0, 32, x, y, 16, 16, mref);
                mref[0].copyTo(m);
            }
        }
        // Both chroma blocks
        for (x = 1; x < 7; x++) {
            for (y = 1; y < 7; y++) {
                WindowMoments[] mref = {m};
                accumulateWindow(a, offA + 16, 32, b, offB + 16, 32, x, y, 8, 8, mref);
                mref[0].copyTo(m);
                mref[0] = m;
                accumulateWindow(a, offA + 24, 32, b, offB + 24, 32, x, y, 8, 8, mref);
                mref[0].copyTo(m);
            }
        }
        return ssimFromMoments(m.copy());
    }

    private void accumulateWindow(byte[] a, int offA, int rowStrideA, byte[] b, int offB,
                                  int rowStrideB, int centerX, int centerY, int width, int height, WindowMoments[] moments) {
        // Bounds are clipped to 0..width-1 and 0..height-1, so windows near an edge hold fewer
        // samples.
        int yStart = centerY - QuantizerTuner.WINDOW_RADIUS < 0 ? 0 : centerY - QuantizerTuner.WINDOW_RADIUS;
        int yEnd = centerY + QuantizerTuner.WINDOW_RADIUS > height - 1 ? height - 1 :
                centerY + QuantizerTuner.WINDOW_RADIUS;
        int xStart = centerX - QuantizerTuner.WINDOW_RADIUS < 0 ? 0 : centerX - QuantizerTuner.WINDOW_RADIUS;
        int xEnd = centerX + QuantizerTuner.WINDOW_RADIUS > width - 1 ? width - 1 : centerX + QuantizerTuner.WINDOW_RADIUS;
        int ptrA = offA + (yStart * rowStrideA);
        int ptrB = offB + (yStart * rowStrideB);

        int y = yStart;
        while (y <= yEnd) {
            for (int x = xStart; x <= xEnd; x++) {
                int ax = a[ptrA + x] & 0xff;
                int bx = b[ptrB + x] & 0xff;
                moments[0].count += 1.0;
                moments[0].sumA += ax;
                moments[0].sumB += bx;
                moments[0].sumAA += ax * ax;
                moments[0].sumAB += ax * bx;
                moments[0].sumBB += bx * bx;
            }
            ptrA += rowStrideA;
            ptrB += rowStrideB;

            y++;
        }
    }

    /**
     * The count-scaled terms are count squared times the two variances and the covariance, so the
     * ratio is the similarity index with its constants fixed per sample. Rounding can make a
     * variance slightly negative, so it is clamped to 0. The denominator is zero only when there
     * are no samples, in which case EPSILON is returned.
     */
    private double ssimFromMoments(WindowMoments m) {
        double ppo = m.sumA * m.sumA;
        double qoo = m.sumB * m.sumB;
        double ppqoo = m.sumA * m.sumB;
        double nnn = m.count * m.count;
        double nxy = ((m.sumAA * m.count) - ppo);
        double nxx = ((m.sumBB * m.count) - qoo);
        double nxxyy = ((m.sumAB * m.count) - ppqoo);

        if (nxy < 0.0) {
            nxy = 0.0;
        }
        if (nxx < 0.0) {
            nxx = 0.0;
        }

        // Stabilizing constants scaled by the squared sample count
        double c1 = 6.5025 * nnn;
        double c2 = 58.5225 * nnn;
        double numerator = (2.0 * ppqoo + c1) * (2.0 * nxxyy + c2);
        double denominator = (ppo + qoo + c1) * (nxy + nxx + c2);
        return denominator != 0.0 ? numerator / denominator : EPSILON;
    }
}
