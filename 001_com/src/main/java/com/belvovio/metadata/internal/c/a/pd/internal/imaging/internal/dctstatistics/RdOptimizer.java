/*
 * Chooses one quantization value per block position so that summed discretized distortion is
 * lowest while summed integer rate stays within maxBudget, using dynamic programming over exact
 * rate totals. optimize seeds row 0, extends the tables row by row, and picks a final total
 * through findOptimalRate. traceback then walks the stored choices backwards from that total. The
 * tables are never reset, so each instance serves one optimize run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers.ArrayFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers.ArrayMath;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.CalculationException;
import com.belvovio.metadata.internal.c.a.pd.internal.l57h.textMode;

/**
 * Dynamic-programming search of the lowest distortion within a rate budget
 */
public class RdOptimizer {
    private final int componentCount;
    private final int maxBudget;
    private final textMode settings;
    /**
     * costs[b][r] is the least summed distortion over positions 0..b whose rates total exactly r,
     * or INFINITY when no choice reaches r.
     */
    private final int[][] costs;
    /**
     * choices[b][r] holds the quantization value, not the column, chosen at position b for total
     * r; 0 means nothing was recorded.
     */
    private final int[][] choices;

    private static final int INFINITY = 0x7fffffff;

    public RdOptimizer(int componentCount, int maxBudget, textMode settings) {
        this.componentCount = componentCount;
        this.maxBudget = maxBudget;
        costs = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            costs[i] = new int[maxBudget + 1];
        }
        ArrayFiller.fill(costs, INFINITY);
        choices = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            choices[i] = new int[maxBudget + 1];
        }
        this.settings = settings;
    }

    public int optimize(BlockRateMatrix rateMatrix, DistortionMatrix distortionMatrix, int[][] quantBounds) {
        int[][] rates = rateMatrix.getQuantized();
        int[][] distortions = distortionMatrix.discretize();
        initializeFirstComponent(rates, distortions, quantBounds);
        int budget = maxBudget;
        int blockCount = distortions.length;
        int listCount = settings.getMaxQuantization();
        // Maps each column to the value stored in choices, computed once instead of on every
        // relaxation.
        int[] indices = new int[listCount];
        for (int i = 0; i < listCount; i++) {
            indices[i] = ArrayMath.clampIncrement(i, listCount);
        }
        for (int block = 1; block < blockCount; block++) {
            int lowRange = ArrayMath.predecessor(quantBounds[0][block]);
            int highRange = ArrayMath.predecessor(quantBounds[1][block]);
            for (int remainingRate = 0; remainingRate <= budget; remainingRate++) {
                // Skips totals the previous position never reached, which also keeps INFINITY out
                // of the addition.
                if (costs[block - 1][remainingRate] == INFINITY) continue;
                for (int quant = lowRange; quant <= highRange; quant++) {
                    int newBudget = remainingRate + rates[block][quant];
                    if (newBudget > budget) continue;
                    // If costs[block-1][3] is 10 and a column has rate 2 and distortion 5,
                    // costs[block][5] drops to 15 unless it already holds 15 or less.
                    int local = distortions[block][quant] + costs[block - 1][remainingRate];
                    if (local < costs[block][newBudget]) {
                        costs[block][newBudget] = local;
                        choices[block][newBudget] = indices[quant];
                    }
                }
            }
        }
        return findOptimalRate(rateMatrix, budget);
    }

    /**
     * Chooses the optimal quantization from optimal costs and choices
     *
     * @return quantization index table
     */
    public int[] traceback(int budget, BlockRateMatrix rateMatrix) {
        if (budget < 0) {
            return null;
        }
        int[] traceback = new int[componentCount];
        int remaining = budget;
        for (int comp = componentCount - 1; comp >= 0; comp--) {
            if (remaining >= 0 && remaining <= maxBudget) {
                // An unset choice falls back to the minimum quantization; the rate of the value
                // placed here is then subtracted to get the previous position's total.
                traceback[comp] = choices[comp][remaining] > 0 ? choices[comp][remaining] : settings.getMinQuantization();
            }
            remaining -= rateMatrix.getQuantized()[comp][ArrayMath.predecessor(traceback[comp])];
        }
        return traceback;
    }

    private void initializeFirstComponent(int[][] rates, int[][] distortions, int[][] quantBounds) {
        for (int k = ArrayMath.predecessor(quantBounds[0][0]); k <= ArrayMath.predecessor(quantBounds[1][0]); k++) {
            // Rates index the cost row directly, so they must be non-negative; rates above
            // maxBudget are dropped.
            if (rates[0][k] <= maxBudget && distortions[0][k] < costs[0][rates[0][k]]) {
                costs[0][rates[0][k]] = distortions[0][k];
                choices[0][rates[0][k]] = ArrayMath.clampIncrement(k, settings.getMaxQuantization());
            }
        }
    }

    private int findOptimalRate(BlockRateMatrix rateMatrix, int budget) {
        int lastComponent = choices.length - 1;
        // we need real optimum - find optimized quantization sequence by reverse traverse
        for (; budget > 0; budget--) {
            if (choices[lastComponent][budget] > 0) {
                int[] tblx = traceback(budget, rateMatrix);
                if (tblx != null && ArrayMath.sum(rateMatrix.lookupQuantized(tblx)) <= maxBudget) {
                    break;
                }
            }
        }
        if (budget <= 0) {
            throw new CalculationException("Optimization fault - nothing was optimized");
        }
        return budget;
    }
}
