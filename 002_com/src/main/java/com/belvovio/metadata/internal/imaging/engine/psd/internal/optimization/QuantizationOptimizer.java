/*
 * Chooses one quantization value per component so that the summed distortion is smallest while the
 * summed binary cost stays within maxCost. It is a dynamic program in which bestCost[i][c] is the
 * least total distortion of components 0 to i at exact cost c, and bestQuant[i][c] is the value
 * chosen for component i there. optimize fills the rows in order, limited by the per-component
 * index ranges in edges, then findBestCost searches down from the budget for a cost that
 * backtracks to a set within budget. backtrack then rebuilds the values from the same tables,
 * which optimize never resets.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization;

import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.imaging.engine.psd.imageoptions.QuantizationOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.quantization.ArrayUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.quantization.QuantizationIndex;

public class QuantizationOptimizer {
    private final int componentCount;
    private final int maxCost;

    private final QuantizationOptions options;
    private final int[][] bestCost;
    private final int[][] bestQuant;

    public QuantizationOptimizer(int componentCount, int maxBinaryCost, QuantizationOptions options) {
        this.componentCount = componentCount;
        this.maxCost = maxBinaryCost;
        this.bestCost = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            this.bestCost[i] = new int[maxBinaryCost + 1];
        }
        // Integer.MAX_VALUE marks a cost that cannot be reached.
        ArrayUtils.fill(bestCost, Integer.MAX_VALUE);

        // A zero entry means no value was chosen at that cost.
        this.bestQuant = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            this.bestQuant[i] = new int[maxBinaryCost + 1];
        }

        this.options = options;
    }

    /**
     * Optimizes the quantization table. Relies on previously calculated costs and distorion values.
     *
     * @return The total cost for the best quantization set.
     */
    public int optimize(CostTable costs, DistortionTable distortions, int[][] edges) {
        int[][] binaryCosts = costs.getQuantized();
        // Distortions are turned into ints so they can be summed in the int table.
        int[][] distortionValues = distortions.discretize();
        int j = distortionValues.length;

        // Distortions pre-calculations and initialization
        this.initFirstRow(binaryCosts, distortionValues, edges);

        int bc = this.maxCost;

        // uQ maps each index to its quantization value.
        int Nq = this.options.getMaxQ();
        int[] uQ = new int[Nq];
        for (int ln = 0; ln < Nq; ln++) {
            uQ[ln] = QuantizationIndex.valueAt(ln, Nq);
        }

        int minIndex;
        int maxIndex;

        // i is the quantization value number
        for (int i = 1; i < j; i++) {
            // edges[0] and edges[1] hold the lowest and highest value allowed for each component.
            minIndex = QuantizationIndex.indexOf(edges[0][i]);
            maxIndex = QuantizationIndex.indexOf(edges[1][i]);

            // ln stands for binary cost/block
            for (int ln = 0; ln <= bc; ln++) {
                // Only costs reachable by the earlier components can be extended.
                if (bestCost[i - 1][ln] == Integer.MAX_VALUE) continue;

                for (int k = minIndex; k <= maxIndex; k++) {
                    // For example, a prefix at cost 3 plus a component cost of 4 lands at cost 7;
                    // totals over the budget are dropped.
                    int cj = ln + binaryCosts[i][k];

                    if (cj <= bc) {
                        int dx = distortionValues[i][k] + bestCost[i - 1][ln];

                        // A strict comparison keeps the lowest index when distortions tie.
                        if (dx < bestCost[i][cj]) {
                            bestCost[i][cj] = dx;
                            bestQuant[i][cj] = uQ[k];
                        }
                    }
                }
            }
        }

        // Backtrack the best value down to the 1st position
        return findBestCost(costs, this.maxCost);
    }

    public int[] backtrack(int minCost, CostTable costs) {
        // A negative cost gives null.
        if (minCost < 0) {
            return null;
        }

        int[] quantValues = new int[componentCount];

        // Backtrack the best cost down to the 1st position
        int k = minCost;
        // Walks from the last component back, subtracting the cost of each chosen value to find
        // the previous column; an empty cell falls back to the minimum value.
        for (int i = componentCount - 1; i >= 0; i--) {
            if (k >= 0 && k <= maxCost) {
                quantValues[i] = this.bestQuant[i][k] > 0 ? this.bestQuant[i][k] : this.options.getMinQ();
            }
            k -= costs.getQuantized()[i][QuantizationIndex.indexOf(quantValues[i])];
        }

        return quantValues;
    }

    private void initFirstRow(int[][] binaryCosts, int[][] distortionValues, int[][] edges) {
        // Initialize first row with allowed limits.
        for (int j = QuantizationIndex.indexOf(edges[0][0]); j <= QuantizationIndex.indexOf(edges[1][0]); j++) {
            // Current binary cost is less than possible max cost
            if (binaryCosts[0][j] <= maxCost && distortionValues[0][j] < bestCost[0][binaryCosts[0][j]]) {
                bestCost[0][binaryCosts[0][j]] = distortionValues[0][j];
                bestQuant[0][binaryCosts[0][j]] = QuantizationIndex.valueAt(j, options.getMaxQ());
            }
        }
    }

    private int findBestCost(CostTable costs, int best) {
        // Costs are tested on the last component's row.
        int j = bestQuant.length - 1;

        // Takes the highest cost not above the budget whose rebuilt set really sums within it.
        while (best > 0) {
            if (bestQuant[j][best] > 0) {
                int[] quants = backtrack(best, costs);
                if (quants != null && QuantizationIndex.sumOf(costs.lookupCosts(quants)) <= maxCost) {
                    break;
                }
            }
            best--;
        }

        // Cost 0 is never accepted, so finding nothing above 0 throws.
        if (best <= 0) {
            throw new CoreException("Optimization fault - nothing was optimized");
        }
        return best;
    }
}
