/*
 * Estimates bit costs for a pixel stream from a Block's symbol counts. fitToBlock fills five cost
 * tables with log2(total) minus log2(count). updateCost adds a cache-hit or literal cost to a
 * running cost and stores it, with dist 1, when it beats costs[i]. getLengthCost and
 * getDistanceCost price a code as its prefix's table cost plus 1 per extra bit. fitToBlock has to
 * run before any lookup.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.CostArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;

import java.util.Arrays;

public class CostModel {

    private final double[] symbolCosts = new double[256];
    private final double[] position = new double[256];
    private final double[] lengthCosts = new double[40];
    private final double[] costByte2 = new double[256];
    /**
     * Literal-table costs, returned by getSymbolCosts. Its length must cover the literal alphabet
     * and index 280 plus the largest cache index.
     */
    private double[] costByte0;
    private int position2;

    CostModel(long length) {
        costByte0 = new double[(int)length];
    }

    double[] getSymbolCosts() {
        return costByte0;
    }

    int getPosition() {
        return position2;
    }

    void setPosition(int value) {
        position2 = value;
    }

    /**
     * The position is inserted into hashMatcher only when calculate is false. A cached value is
     * priced through its cache index; any other value is marked cached and priced as a literal.
     */
    void updateCost(int[] argb, HashMatcher hashMatcher, SymbolStatistics symbolStatistics, int i, boolean calculate, boolean useCaching, double prevCost, float[] costs, short[] dists) {
        double cost = prevCost;
        int argb_i = argb[i];
        if (!calculate)
            hashMatcher.insertPosition(argb, i);
        if (useCaching && symbolStatistics.isCached(argb_i)) {
            cost += 0.68 * getRepeatCost((int)symbolStatistics.getCachedValue(argb_i));
        } else {
            if (useCaching)
                symbolStatistics.markCached(argb_i);
            cost += 0.82 * getLiteralCost(argb_i);
        }
        if (costs[i] > cost) {
            costs[i] = (float)cost;
            dists[i] = 1;
        }
    }

    /**
     * Follows the same steps as the array overload, but reads pixels and stores results through
     * the buffer types.
     */
    public final void updateCost(PixelBuffer pixelBuffer, HashMatcher hashMatcher, SymbolStatistics symbolStatistics, int i, boolean calculate, boolean useCaching, double prevCost, CostArray validArea, ComponentBuffer costs) {
        double cost = prevCost;
        int argb_i = pixelBuffer.getPixel(i);
        if (!calculate)
            hashMatcher.insertPosition(pixelBuffer, i);
        if (useCaching && symbolStatistics.isCached(argb_i)) {
            cost += 0.68 * getRepeatCost((int)symbolStatistics.getCachedValue(argb_i));
        } else {
            if (useCaching)
                symbolStatistics.markCached(argb_i);
            cost += 0.82 * getLiteralCost(argb_i);
        }
        if (validArea.getCost(i) > cost) {
            validArea.setCost(i, (float)cost);
            costs.setShort(i, (short)1);
        }
    }

    boolean fitToBlock(int cacheBits, Block block) {
        Histogram stats = new Histogram(cacheBits);
        stats.addBlock(block, cacheBits);
        computeCosts(Histogram.literalAlphabetSize(stats.getCacheBits()), stats.getLiteralCounts(), getSymbolCosts());
        computeCosts(256, stats.getRedCounts(), costByte2);
        computeCosts(256, stats.getBlueCounts(), position);
        computeCosts(256, stats.getAlphaCounts(), symbolCosts);
        computeCosts(40, stats.getDistanceCounts(), lengthCosts);
        return true;
    }

    /**
     * distanceToXY splits the code into a prefix index and an extra-bit count. getDistanceCost
     * prices the prefix in the distance table, and getLengthCost prices it at 256 + prefix in the
     * literal table, the symbol writeCodedData uses for that prefix.
     */
    double getDistanceCost(int distCode) {
        int[] p2 = {0};
        int[] p1 = {0};
        BlockMath.distanceToXY(distCode, p2, p1);
        double p2pl = lengthCosts[p2[0]];
        double p1pl = p1[0];
        return p2pl + p1pl;
    }

    double getLengthCost(int len) {
        int[] p2 = {0};
        int[] p1 = {0};
        BlockMath.distanceToXY(len, p2, p1);
        double p2pl = getSymbolCosts()[256 + p2[0]];
        double p1pl = p1[0];
        return p2pl + p1pl;
    }

    /**
     * Example: counts {3, 1} give sum 4, so the costs are log2 4 - log2 3 ≈ 0.415 and 2. The zero
     * case fills the whole array, not only its first length entries.
     */
    private void computeCosts(int length, long[] distribution, double[] cost) {
        long sum = 0;
        int n = 0;
        for (int i = 0; i < length; i++) {
            final long value = distribution[i];
            sum += value;
            if (distribution[i] > 0)
                n++;
        }

        // With at most one used symbol every cost is zero.
        if (n <= 1) {
            Arrays.fill(cost, 0D);
        } else {
            final double logsum = PixelOps.log2(sum);
            for (int i = 0; i < length; i++)
                cost[i] = logsum - PixelOps.log2(distribution[i]);
        }
    }

    private double getRepeatCost(int length) {
        return getSymbolCosts()[280 + length];
    }

    /**
     * Bits 24-31, 16-23, 8-15 and 0-7 are priced in the alpha, red, literal and blue tables, as
     * fitToBlock filled them.
     */
    private double getLiteralCost(int argb) {
        return symbolCosts[(byte)(argb >> 24) & 0xff] + costByte2[argb >> 16 & 0xff] + getSymbolCosts()[argb >> 8 & 0xff] + position[argb & 0xff];
    }
}
