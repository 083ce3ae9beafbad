package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RdOptimizerSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.quantutils.MatrixUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.quantutils.QuantizationMath;

/**
 * Rate quantizer calculates rate distortion (RD) cost function and finds quantization setting with smallest cost value
 */
public class RdQuantizer
{
    /**
     * Integer.MAX_VALUE marks a rate that cannot be reached; the loop skips such entries before
     * adding, which avoids overflow.
     */
    private final static int INFINITY = Integer.MAX_VALUE;
    private final int blockCount;
    private final int maxRate;
    private final RdOptimizerSettings settings;
    private final int[][] costs;
    private final int[][] choices;

    public RdQuantizer(int blockCount, int maxRate, RdOptimizerSettings settings)
    {
        // initialize internal data structures
        this.blockCount = blockCount;
        this.maxRate = maxRate;

        // initialize empty version of cost table
        costs = new int[blockCount][];
        for (int i = 0; i < blockCount; i++)
            costs[i] = new int[maxRate + 1];
        // Every cost starts out unreachable; only initFirstRow and the optimize loop lower these
        // values.
        MatrixUtils.fill(costs, INFINITY);

        choices = new int[blockCount][];
        for (int i = 0; i < blockCount; i++)
            choices[i] = new int[maxRate + 1];
        this.settings = settings;
    }

    /**
     * Optimize of quantization table in terms of rate distortion cost function as minimum distortion for give rate
     *
     * @param rateTable Rate table
     * @param distortionTable Distortion table
     * @param thresholds Quantization threshold, related to specified quantization range
     * @return Rate point
     */
    public int optimize(BlockRateTable rateTable, DistortionMatrix distortionTable, int[][] thresholds)
    {
        // prepare reduced representation of rate and distortion tables
        int[][] reducedRateTable = rateTable.getValues();
        // This throws if no precision yields non-negative values; it runs before any cost is set.
        int[][] descretizedDistortions = distortionTable.discretize();

        initFirstRow(reducedRateTable, descretizedDistortions, thresholds);

        int limitRate = maxRate;

        int rows = descretizedDistortions.length;
        int maxQ = settings.getMaxQ();
        int[] quality = new int[maxQ];
        // Maps each column index to the quality value stored in choices, so backtrack returns
        // qualities rather than indices.
        for (int i = 0; i < maxQ; i++)
            quality[i] = QuantizationMath.toQuality(i, maxQ);

        // iterate over all blocks
        for (int i = 1; i < rows; i++)
        {
            // select different quantizers
            int lowQ = QuantizationMath.toIndex(thresholds[0][i]);
            int highQ = QuantizationMath.toIndex(thresholds[1][i]);

            // iterate over all possible previous rate values
            for (int prevRate = 0; prevRate <= limitRate; prevRate++)
            {
                // skip invalid source previous cost
                if (costs[i - 1][prevRate] == INFINITY)
                    continue;
                for (int q = lowQ; q <= highQ; q++)
                {
                    // Dynamic programming step: the cost of reaching block i at this rate is the
                    // best cost at the previous rate plus this block's distortion.
                    int rate = prevRate + reducedRateTable[i][q];
                    if (rate > limitRate)
                        continue;

                    // Adding two non-negative ints can still overflow for very large distortions.
                    int total = descretizedDistortions[i][q] + costs[i - 1][prevRate];
                    if (total < costs[i][rate])
                    {
                        costs[i][rate] = total;
                        // A strict "<" keeps the first (lowest) q among options with equal cost.
                        choices[i][rate] = quality[q];
                    }
                }
            }
        }

        // find minimum distortion for desired or decreasing rate point
        return findBestRate(rateTable, maxRate);
    }

    /**
     * Back track of optimal quality suggested by rate quantization algorithm
     *
     * @param rate Rate point suggested be optimization
     * @param rateTable Rate table
     * @return Sequence of per-block quality values
     */
    public int[] backtrack(int rate, BlockRateTable rateTable)
    {
        // A negative rate means there is no result; findBestRate skips a null.
        if (rate < 0)
            return null;

        int[] result = new int[blockCount];
        int r = rate;
        // we are in rate distortion space - backtracking
        for (int i = blockCount - 1; i >= 0; i--)
        {
            // decode quantization index

            // skip out-of-range rate index
			if (r >= 0 && r <= this.maxRate)
                result[i] = (choices[i][r] > 0) ? choices[i][r] : settings.getMinQ();

            // step back to previous rate
            r -= rateTable.getValues()[i][QuantizationMath.toIndex(result[i])];
        }

        return result;
    }

    private void initFirstRow(int[][] reducedRateTable, int[][] discreteDistortionTable, int[][] thresholds)
    {
        // Row 0 is seeded directly, since it has no previous row to add to.
        for (int q = QuantizationMath.toIndex(thresholds[0][0]); q <= QuantizationMath.toIndex(thresholds[1][0]); q++)
        {
            int rate = reducedRateTable[0][q];
            if (rate > this.maxRate)
                // skip rate out of range
                continue;

            if (discreteDistortionTable[0][q] < costs[0][rate])
            {
                costs[0][rate] = discreteDistortionTable[0][q];
                choices[0][rate] = QuantizationMath.toQuality(q, settings.getMaxQ());
            }
        }
    }

    private int findBestRate(BlockRateTable rateTable, int desiredRate)
    {
        int r = desiredRate;
        int row = choices.length - 1;
        // Walks down from the desired rate and stops at the first rate whose reconstructed
        // qualities fit within maxRate; rate 0 is never accepted.
        for (; r > 0; r--)
        {
            if (choices[row][r] <= 0) // zero or negative
                continue;

            // back track all quality values and check that their actual rate fits the maximum rate
            int[] backtrack = backtrack(r, rateTable);
            if (backtrack == null)
                continue;
            int actualRate = QuantizationMath.sum(rateTable.valuesAt(backtrack));
            if (actualRate <= this.maxRate)
                break;
        }

        if (r <= 0)
            throw new DataMissmatchError("Optimization fault - nothing was optimized");

        return r;
    }
}
