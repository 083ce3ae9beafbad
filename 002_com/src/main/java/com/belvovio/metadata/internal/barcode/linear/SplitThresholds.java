/*
 * Decides whether a barcode cluster should be split by comparing scan-line samples from an offset
 * sub-region of the cluster with samples from the whole cluster on a BitMatrix. decideSplit fixes
 * default weights and delegates to decideSplitWeighted. That method runs the 256-bin tail test in
 * exceedsTailRatio first and, only when it fails, the four-bin histogram test in
 * isSplitAcceptable. Both tests build the sub-region with LabelPlacer.buildOffsetPair and the
 * whole region with ScanGeometry.alignQuads. No fields are shared between calls.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.barcode.engine.recognition.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.barcode.engine.recognition.internal.geometry.HistogramMath;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad2;

import java.util.List;

/// <summary>
/// Decides whether a cluster should be split.
/// </summary>
class SplitThresholds {
    /// <summary>
    /// Determines whether to split the cluster.
    /// </summary>
    public static boolean decideSplit(Cluster cluster, BitMatrix bm, boolean isHorizontal, float eLeft, float eRight, float minRatio, int stepPixels) {
        // The 0.8 becomes the tail-fraction limit in exceedsTailRatio, the 0.6 reaches
        // isSplitAcceptable's histogram threshold, and 0.125π is 22.5 degrees.
        return decideSplitWeighted(cluster, bm, isHorizontal, eLeft, eRight, minRatio, 0.8f, 0.6f, 0.125 * Math.PI, stepPixels);
    }

    /// <summary>
    /// Determines whether to split the cluster.
    /// </summary>
    public static boolean decideSplitWeighted(Cluster cluster, BitMatrix bm, boolean isHorizontal, float eLeft, float eRight, float minRatio, float maxSplitRatio, float minSplitRatio, double maxAngle, int stepPixels) {
        // A positive tail test short-circuits, so the histogram comparison runs only when the tail
        // fraction is at or below maxSplitRatio.
        if (exceedsTailRatio(cluster, bm, isHorizontal, eLeft, eRight, maxSplitRatio, stepPixels)) {
            return true;
        }

        // Arguments match by position: this method's minRatio fills the parameter named
        // minSplitRatio, which offsets the split start, and minSplitRatio fills the one named
        // minRatio, the threshold for ratioAtMinimum.
        return isSplitAcceptable(cluster, bm, isHorizontal, eLeft, minRatio, minSplitRatio, maxAngle, stepPixels);
    }

    /// <summary>
    /// Determines whether to split the cluster.
    /// </summary>
    public static boolean isSplitAcceptable(Cluster cluster, BitMatrix bm, boolean isHorizontal, float eLeft, float minSplitRatio, float minRatio, double maxAngle, int stepPixels) {
        // virtually split the cluster and check left and right hand sides

        float x1 = 0, y1 = 0; // starting point for split
        if (isHorizontal) {
            // The start coordinate is eLeft plus the offset, passed through MathUtil.limit with
            // eLeft + 1; the vertical branch swaps the x and y roles.
            x1 = MathUtil.limit(eLeft + minSplitRatio, eLeft + 1);
            y1 = eLeft;
        } else {
            x1 = eLeft;
            y1 = MathUtil.limit(eLeft + minSplitRatio, eLeft + 1);
        }

        // offset split line in local space
        Quad2 lhSplit = LabelPlacer.buildOffsetPair(cluster, isHorizontal, 0f, y1, x1, 10);
        // Despite its name, lhs spans the cluster's two edges, while lhSplit is the offset
        // sub-region; y1 is passed to buildOffsetPair before x1.
        Quad2 lhs = ScanGeometry.alignQuads(cluster.firstEdge, cluster.secondEdge);

        SplitStats lhsStats = collectStats(lhs, bm, stepPixels);
        SplitStats rhsStats = collectStats(lhSplit, bm, stepPixels);

        // first check: if the two sides differ by more than maxAngle, split
        if (maxAngle < Geometry.angleBetween(lhsStats.score, rhsStats.score)) {
            // Scores further apart than maxAngle under Geometry.angleBetween decide the split
            // without the histograms.
            return true;
        }

        // Each histogram is shifted to a zero minimum and divided by its own pixel count, so
        // regions of different size are compared by proportion.
        float[] lhsHistogram = SplitThresholds.shiftAndScale(lhsStats.histogram, lhsStats.count);
        float[] rhsHistogram = SplitThresholds.shiftAndScale(rhsStats.histogram, rhsStats.count);

        // Splits when the sub-region's value at the whole cluster's peak bin is a small fraction
        // of it; e.g. 0.2 against a peak of 0.5 gives 0.4, below 0.6.
        return minRatio > SplitThresholds.ratioAtMinimum(lhsHistogram, rhsHistogram);
    }

    // ratio of the rhs value to the lhs value at the largest lhs bin
    protected static float ratioAtMinimum(float[] lhsHistogram, float[] rhsHistogram) {
        // indMin ends at the first index of the largest value, not the smallest, because only a
        // strictly greater later bin replaces it; [0, 0.5, 0.2, 0.5] gives 1.
        int indMin = 0;
        for (int i = 0; i < lhsHistogram.length; i++) {
            if (lhsHistogram[indMin] < lhsHistogram[i]) {
                indMin = i;
            }
        }

        // An empty lhsHistogram throws here, and rhsHistogram must be at least as long.
        float lhsAtMin = lhsHistogram[indMin];
        float rhsAtMin = rhsHistogram[indMin];

        // A non-positive peak, as when every bin was shifted to zero, yields 0 instead of dividing
        // by zero.
        if (lhsAtMin <= 0) {
            return 0;
        }

        return rhsAtMin / lhsAtMin;

    }

    protected static float[] shiftAndScale(float[] histogram, int divisor) {
        // Works on a clone, so the caller's array is untouched; an empty input throws at clone[0].
        float[] clone = histogram.clone();
        float min = clone[0];
        for (int i = 0; i < clone.length; i++) {
            if (clone[i] < min) {
                min = clone[i];
            }
        }

        // Afterwards the smallest bin is zero; [5, 9, 7, 6] becomes [0, 4, 2, 1], and with divisor
        // 2 then [0, 2, 1, 0.5].
        for (int i = 0; i < clone.length; i++) {
            clone[i] -= min;
        }

        // With a zero or negative divisor, meaning no pixels were rasterized, only the shifted
        // values are returned.
        if (divisor <= 0) {
            return clone;
        }

        for (int i = 0; i < clone.length; i++) {
            clone[i] = clone[i] / divisor;
        }

        return clone;
    }

    /**
     * Result of collectStats for one region: four absolute bins, the negated measure of the
     * compressed bins, and the total rasterized pixel count.
     */
    protected static class SplitStats {
        public float[] histogram = new float[4];
        public double score = 0;
        public int count = 0;
    }

    protected static SplitStats collectStats(Quad2 quad, BitMatrix bm, int stepPixels) {
        SplitStats stats = new SplitStats();
        float[] histogramAbs = new float[4];
        List<PointPair> scanLines = ScanGeometry.sampleLinePairs(quad, stepPixels);
        // The lines are already sampled with stepPixels, and this loop takes only every
        // stepPixels-th of them; stepPixels must be positive or the index never advances.
        for (int i = 0; i < scanLines.size(); i += stepPixels) {
            PointPair line = scanLines.get(i);
            List pixels = LineRasterizer.rasterize(line.start, line.end);
            stats.count += pixels.size();
            HistogramMath.accumulate(pixels, bm, histogramAbs);
        }
        // The copy is taken before compress runs, so stats.histogram keeps the uncompressed
        // counts.
        stats.histogram = histogramAbs.clone();
        float[] compressedHist = HistogramMath.compress(histogramAbs);
        stats.score = -HistogramMath.measure(compressedHist);
        return stats;
    }

    /// <summary>
    /// Determines whether to split the cluster.
    /// </summary>
    public static boolean exceedsTailRatio(Cluster cluster, BitMatrix bm, boolean isHorizontal, float eLeft, float eRight, float minRatio, int stepPixels) {
        //virtually split the cluster and check left and right hand sides.

        float x1 = 0, y1 = 0; // starting point for split
        if (isHorizontal) {
            // Same start-point rule as isSplitAcceptable, but the offset is eRight.
            x1 = MathUtil.limit(eLeft + eRight, eLeft + 1);
            y1 = eLeft;
        } else {
            x1 = eLeft;
            y1 = MathUtil.limit(eLeft + eRight, eLeft + 1);
        }

        // offset split line in local space
        Quad2 lhSplit = LabelPlacer.buildOffsetPair(cluster, isHorizontal, 0f, y1, x1, 10);

        List<PointPair> scanVector = ScanGeometry.sampleLinePairs(lhSplit, stepPixels);

        int[] lhsHistogram = countByteHistogram(bm, scanVector);
        // The sub-region and whole-cluster counts are summed so that findThreshold picks one
        // boundary for both.
        int[] histogram = histogramFor(bm, cluster, stepPixels);
        int[] groupedHistogram = addHistograms(lhsHistogram, histogram);
        int compressBoundaryRight = BitmapUtils.findThreshold(groupedHistogram);
        int lhs = 0;
        int rhs = 0;
        // Only sub-region samples are divided: values at or below the threshold count into lhs,
        // values above it into rhs.
        for (int i = 0; i < lhsHistogram.length; i++) {
            if (i <= compressBoundaryRight) {
                lhs += lhsHistogram[i];
            } else {
                rhs += lhsHistogram[i];
            }
        }

        if (rhs + lhs <= 0) {
            return false;
        }

        // For example, 30 samples below and 70 above give 0.7, which does not exceed the default
        // 0.8.
        return minRatio < ((double) rhs / (rhs + lhs));
    }

    protected static int[] histogramFor(BitMatrix bm, Cluster cluster, int stepPixels) {
        List<PointPair> scanVector = ScanGeometry.sampleLinePairs(ScanGeometry.alignQuads(cluster.firstEdge, cluster.secondEdge), stepPixels);
        return countByteHistogram(bm, scanVector);
    }

    protected static int[] addHistograms(int[] lhs, int[] rhs) {
        // The result has lhs's length, rhs must be at least that long, and neither input is
        // changed.
        int[] ret = lhs.clone();
        for (int i = 0; i < ret.length; i++) {
            ret[i] += rhs[i];
        }

        return ret;
    }

    protected static int[] countByteHistogram(BitMatrix bm, List<PointPair> scanVector) {
        int[] histogram = new int[256];
        for (int i = 0; i < scanVector.size(); i++) {
            PointPair line = scanVector.get(i);
            byte[] values = LineRasterizer.sample(bm, line.start, line.end, (byte) 255).data;
            for (int j = 0; j < values.length; j++) {
                // Masking maps signed bytes to bins 0 to 255, so byte -1 lands in bin 255 instead
                // of a negative index.
                histogram[values[j] & 0xff]++;
            }
        }
        return histogram;
    }
}
