/*
 * Chooses loop-filter levels for the four segments. When the encoder provides a stats table,
 * resetSums clears it and accumulate adds, for each macroblock, a similarity score of the
 * unfiltered reconstruction to slot 0. accumulate also adds scores of copies deblocked at
 * candidate levels around the segment's current level. optimize then gives each segment the level
 * with the best total. Without a table, optimize derives a minimum level from each segment's
 * strength, its quantizer value and the header sharpness, then stores the largest segment level in
 * the filter header. Sums are only added to, so resetSums must precede a round of accumulate
 * calls.
 */
package com.belvovio.metadata.internal.imaging.encoder;

import com.belvovio.metadata.internal.codecs.shared.graphics.internal.diagnostics.Log;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.imaging.Vp8Tables;
import com.belvovio.metadata.internal.codecs.shared.graphics.internal.vp8.FrameHeader;
import com.belvovio.metadata.internal.vp8.MacroblockInfo;

public class QuantOptimizer {

    private final QrSymbol session;
    private final double[][] tuneResults;

    QuantOptimizer(QrSymbol session) {
        this.session = session;
        this.tuneResults = session.getEncoder().getFilterStats();
    }

    void optimize() {
        if (this.tuneResults != null) {
            for (int segId = 0; segId < 4; segId++) {
                int optimalQuant = 0;
                // Slot 0 is inflated by 0.001%, so a filtered level must beat no filtering by more
                // than that margin. The strict comparison keeps the lowest level on ties.
                double maxVal = 1.00001 * this.tuneResults[segId][0];
                for (int quant = 1; quant < 64; quant++) {
                    double curVal = this.tuneResults[segId][quant];
                    if (curVal > maxVal) {
                        maxVal = curVal;
                        optimalQuant = quant;
                    }
                }
                session.getEncoder().getSegments()[segId].setFilterLevel(optimalQuant);
            }
        } else if (session.getEncoder().getFilterStrength() > 0) {
            int maxQuant = 0;
            for (int i = 0; i < 4; i++) {
                MathUtil2 segQuant = session.getEncoder().getSegments()[i];
                // Multiplication binds before the shift, so strength 50 and quantizer 40 give 2000
                // >> 3 = 250, which sharpnessLimit then clamps to index 63.
                int minQuant = segQuant.getStrength() * segQuant.getQuantMatrix().getValues()[1] >> 3;
                // Segment levels are only raised here, never lowered.
                int maxSafeQuant = sharpnessLimit(session.getEncoder().getFilterHeader().getSharpness() & 0xff, minQuant);
                if (maxSafeQuant > segQuant.getFilterLevel()) {
                    segQuant.setFilterLevel(maxSafeQuant);
                }
                if (maxQuant < segQuant.getFilterLevel()) {
                    maxQuant = segQuant.getFilterLevel();
                }
            }
            // The frame header gets the largest level over all four segments.
            session.getEncoder().getFilterHeader().setFilterLevel((byte) maxQuant);
        }
    }

    /**
     * Looks up a table entry with sharpness 0 to 7 as the row and the level clamped to 63 as the
     * column. The entry is read as an unsigned byte.
     */
    static int sharpnessLimit(int sharpness, int qLevel) {
        int safeQLevel = qLevel < 64 ? qLevel : 63;
        Log.assertTrue(sharpness >= 0 && sharpness <= 7, "sharpness >= 0 && sharpness <= 7");
        return Vp8Tables.sharpnessLevels[sharpness][safeQLevel] & 0xff;
    }

    void resetSums() {
        if (this.tuneResults != null) {
            for (int i = 0; i < 4; i++) {
                for (int level = 0; level < 64; level++) {
                    this.tuneResults[i][level] = 0;
                }
            }
        }
    }

    /**
     * Candidates run from minus to plus the segment's filter range. A span of 4 or more steps by
     * 4, so range 4 tries deltas -4, 0 and 4, while range 1 tries -1, 0 and 1. Levels outside 1 to
     * 63 are skipped. The method returns early when there is no table, or when the macroblock has
     * weight 1 and is active.
     */
    void accumulate() {
        MacroblockInfo info = (MacroblockInfo) session.getEncoder().getMacroblocks().getItem(session.getMacroblockIndex());
        int segId = info.getExtra() & 0xff;
        int baseLevel = session.getEncoder().getSegments()[segId].getFilterLevel();
        int minDelta = -session.getEncoder().getSegments()[segId].getFilterRange();
        int maxDelta = session.getEncoder().getSegments()[segId].getFilterRange();
        int step = maxDelta - minDelta >= 4 ? 4 : 1;
        if (this.tuneResults == null) return;
        if (info.getWeight() == 1 && info.getActive()) return;

        // slot 0 holds the unfiltered score
        tuneResults[segId][0] += computeSsim(session.getWorkBuffer(), session.getSourceOffset(), session.getWorkBuffer(), session.getReconstructedOffset());
        for (int delta = minDelta; delta <= maxDelta; delta += step) {
            int level = baseLevel + delta;
            if (level > 0 && level < 64) {
                applyDeblock(level);
                this.tuneResults[segId][level] += computeSsim(session.getWorkBuffer(), session.getSourceOffset(), session.getWorkBuffer(), session.getFilteredOffset());
            }
        }
    }

    /**
     * Edge limit is twice the level plus the interior limit. The 512-byte copy moves 16 rows of 32
     * bytes from the reconstructed area to the filtered area, so each candidate level starts from
     * the same unfiltered pixels. Luma sits at +0 and the chroma blocks at +16 and +24.
     */
    private void applyDeblock(int level) {
        int interiorLimit = session.getEncoder().getInteriorLimit(level);
        int edgeLimit = 2 * level + interiorLimit;
        int varOffsetY = session.getFilteredOffset();
        int varOffsetU = varOffsetY + 16;
        int varOffsetV = varOffsetY + 24;
        byte[] buffer = session.getWorkBuffer();

        System.arraycopy(buffer, session.getReconstructedOffset(), buffer, varOffsetY, 512);
        // The simple filter works on luma only, using the session stride. The normal filter also
        // treats both chroma blocks, using a fixed 32-byte stride.
        if (session.getEncoder().getFilterHeader().isSimpleFilter()) {
            int bps = session.getStride();
            FrameHeader.filterHorizontal(buffer, varOffsetY, bps, edgeLimit);
            FrameHeader.filterVertical(buffer, varOffsetY, bps, edgeLimit);
        } else {
            // The high-edge-variance threshold steps with level, so level 20 gives 1 and level 45
            // gives 2.
            int hevThreshold = (level >= 40) ? 2 : (level >= 15) ? 1 : 0;
            FrameHeader.filterHorizontal(buffer, varOffsetY, 32, edgeLimit, interiorLimit, hevThreshold);
            FrameHeader.filterHorizontal(buffer, buffer, varOffsetU, varOffsetV, 32, edgeLimit, interiorLimit, hevThreshold);
            FrameHeader.filterVertical(buffer, varOffsetY, 32, edgeLimit, interiorLimit, hevThreshold);
            FrameHeader.filterVertical(buffer, buffer, varOffsetU, varOffsetV, 32, edgeLimit, interiorLimit, hevThreshold);
        }
    }

    /**
     * Pools every window into one WindowStats and computes a single score from the pooled sums.
     * That covers 100 luma windows centred at 3 to 12 and 36 windows in each chroma block centred
     * at 1 to 6. The one-element array lets accumulateWindow update the shared object in place.
     */
    private double computeSsim(byte[] dst, int tmpY, byte[] ref, int refY) {
        WindowStats stats = new WindowStats();
        // luma block: 16x16 at offset 0, rows 32 bytes apart
        for (int x = 3; x < 13; x++) {
            for (int y = 3; y < 13; y++) {
                WindowStats[] wDst = new WindowStats[] { stats };
                accumulateWindow(dst, tmpY + 0, 32, ref, refY + 0, 32, x, y, 16, 16, wDst);
                wDst[0].copyTo(stats);
            }
        }
        // chroma blocks: 8x8 at offsets 16 and 24
        for (int x = 1; x < 7; x++) {
            for (int y = 1; y < 7; y++) {
                WindowStats[] wDst = new WindowStats[] { stats };
                accumulateWindow(dst, tmpY + 16, 32, ref, refY + 16, 32, x, y, 8, 8, wDst);
                wDst[0].copyTo(stats);
                wDst[0] = stats;
                accumulateWindow(dst, tmpY + 24, 32, ref, refY + 24, 32, x, y, 8, 8, wDst);
                wDst[0].copyTo(stats);
            }
        }
        return ssimValue(stats.copy());
    }

    private void accumulateWindow(byte[] src1, int start1, int stride1, byte[] src2, int start2, int stride2, int startC, int startR, int width, int height, WindowStats[] dstRef) {
        // 7x7 window around (startC, startR), clipped to the block
        int startRow = Math.max(startR - 3, 0);
        int endRow = Math.min(startR + 3, height - 1);
        int startCol = Math.max(startC - 3, 0);
        int endCol = Math.min(startC + 3, width - 1);
        int offset1 = start1 + startRow * stride1;
        int offset2 = start2 + startRow * stride2;
        int y = startRow;

        int src1Value;
        int src2Value;
        while (y <= endRow) {
            for (int x = startCol; x <= endCol; x++) {
                src1Value = src1[offset1 + x] & 255;
                src2Value = src2[offset2 + x] & 255;
                dstRef[0].count = dstRef[0].count + 1.0D;
                dstRef[0].sumX = dstRef[0].sumX + (double) src1Value;
                dstRef[0].sumY = dstRef[0].sumY + (double) src2Value;
                dstRef[0].sumXX = dstRef[0].sumXX + (double) (src1Value * src1Value);
                dstRef[0].sumXY = dstRef[0].sumXY + (double) (src1Value * src2Value);
                dstRef[0].sumYY = dstRef[0].sumYY + (double) (src2Value * src2Value);
            }

            ++y;
            offset1 += stride1;
            offset2 += stride2;
        }
    }

    /**
     * Works on raw sums, not means. For example, v1 = n·Σx² − (Σx)² equals n² times the variance,
     * so the two constants are also scaled by w = n² to keep the ratio equal to the mean-based
     * form. Rounding can make a variance slightly negative, so it is clamped to 0. The denominator
     * is zero only when no samples were added, and then a tiny positive score is returned.
     */
    private static double ssimValue(WindowStats stats) {
        double xmx = stats.sumX * stats.sumX;
        double ymy = stats.sumY * stats.sumY;
        double xmy = stats.sumX * stats.sumY;
        double w = stats.count * stats.count;
        double v1 = stats.sumXX * stats.count - xmx;
        double v2 = stats.sumYY * stats.count - ymy;
        double v3 = stats.sumXY * stats.count - xmy;
        if (v1 < 0.0D) {
            v1 = 0.0D;
        }
        if (v2 < 0.0D) {
            v2 = 0.0D;
        }
        double num = (2.0D * xmy + 6.5025D * w) * (2.0D * v3 + 58.5225D * w);
        double den = (xmx + ymy + 6.5025D * w) * (v1 + v2 + 58.5225D * w);
        return den != 0.0D ? num / den : 1.0E-11D;
    }
}
