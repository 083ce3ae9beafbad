/*
 * Runs a dynamic program over components: costs[i][s] holds the lowest discretized distortion for
 * choosing quantization indices for components 0 to i whose rates sum to exactly s, and
 * choices[i][s] records the code that reached that cell. solve seeds component 0, relaxes each
 * later component within its index range, then picks the largest reachable sum that backtracks to
 * a valid result. backtrack rebuilds the chosen codes from that sum, so it needs tables that solve
 * has filled.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.codec.Codebook;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.ImagingException;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.core.shared.internal.utils.ArrayUtils;
import com.belvovio.metadata.internal.imaging.core.shared.internal.utils.IntUtils;

/**
 Optimal path solver
 */
class OptimalPathSolver
{
	private final int componentCount;
	private final int maxSum;
	private final Codebook codebook;
	private final int[][] costs;
	private final int[][] choices;

	public OptimalPathSolver( int componentCount, int maxSum, Codebook codebook)
	{
		this.componentCount = componentCount;
		this.maxSum = maxSum;
		this.costs = new int[componentCount][];
		for (int i = 0; i < componentCount; i++)
		{
			this.costs[i] = new int[maxSum + 1];
		}

		// Integer.MAX_VALUE marks a sum as unreachable; solve skips such cells.
		ArrayUtils.fill(this.costs, Integer.MAX_VALUE);
		this.choices = new int[componentCount][];
		for (int i = 0; i < componentCount; i++)
		{
			this.choices[i] = new int[maxSum + 1];
		}

		this.codebook = codebook;
	}

	/**
	 Solves optimization problem
	 */
	public final int solve( CoefficientQuantizer quantizer, DistortionTable coefficients, int[][] ranges)
	{
		// Rates come from the quantizer's table and costs from the discretized distortion table,
		// both indexed by component and quantization index.
		int[][] coeffs = quantizer.getIndexes();
		int[][] discreteCoeffs = coefficients.discretize();
		initFirstComponent(coeffs, discreteCoeffs, ranges);
		int end = ArrayBase.wrapWithRank(discreteCoeffs, 1, true).getEndBound(0);
		int count = codebook.getCount();
		int[] quantizedCodes = new int[count];
		for (int i = 0; i < count; i++)
		{
			quantizedCodes[i] = IntUtils.indexToCode(i, count);
		}

		for (int i = 1; i < end; i++)
		{
			int xmin = IntUtils.toIndex(ranges[0][i]);
			int xmax = IntUtils.toIndex(ranges[1][i]);
			for (int j = 0; j <= maxSum; j++)
			{
				if (costs[i - 1][j] != Integer.MAX_VALUE)
				{
					for (int x = xmin; x <= xmax; x++)
					{
						// Example: if costs[i-1][3] is 10 and index x has rate 4 and cost 7, sum 7
						// of component i is offered cost 17 and keeps it only if that is lower
						// than its current cost.
						int l = j + coeffs[i][x];
						if (l <= maxSum)
						{
							int newCost = discreteCoeffs[i][x] + costs[i - 1][j];
							if (newCost < costs[i][l])
							{
								costs[i][l] = newCost;
								// The code is stored, not the index; backtrack turns it back into
								// an index to subtract the rate.
								choices[i][l] = quantizedCodes[x];
							}
						}
					}
				}
			}
		}

		// Returns the chosen total sum, not the codes; pass that sum to backtrack to get them.
		return findBestEnd(quantizer, maxSum);
	}

	public final int[] backtrack(int path, CoefficientQuantizer quantizer)
	{
		if (path < 0)
		{
			return null;
		}

		int[] backtracks = new int[componentCount];
		for (int componentNumber = componentCount - 1, l = path; componentNumber >= 0; componentNumber--)
		{
			if (l >= 0 && l <= maxSum)
			{
				// A zero choice means no code reached this sum, so the codebook default code is
				// used.
				backtracks[componentNumber] = choices[componentNumber][l] > 0 ? choices[componentNumber][l] : codebook.getDefaultCode();
			}

			// Subtracting the chosen code's rate gives the sum at which the previous component
			// ended; once the sum leaves 0 to maxSum, the remaining entries stay 0.
			l -= quantizer.getIndexes()[componentNumber][IntUtils.toIndex(backtracks[componentNumber])];
		}

		return backtracks;
	}

	private void initFirstComponent( int[][] coefficients, int[][] discreteCoeffs, int[][] ranges)
	{
		for (int i = IntUtils.toIndex(ranges[0][0]); i <= IntUtils.toIndex(ranges[1][0]); i++)
		{
			int l = coefficients[0][i];
			// Sums above maxSum are dropped, and among indices with the same rate the cheapest one
			// wins.
			if (l <= this.maxSum)
			{
				if (discreteCoeffs[0][i] < this.costs[0][l])
				{
					this.costs[0][l] = discreteCoeffs[0][i];
					this.choices[0][l] = IntUtils.indexToCode(i, this.codebook.getCount());
				}
			}
		}
	}

	private int findBestEnd( CoefficientQuantizer quantizer, int end)
	{
		int component = ArrayBase.wrapWithRank(this.choices, 1, true).getEndBound(0) - 1;
		// Scans from the largest sum downward and stops at the first sum whose last component has
		// a choice and whose backtracked codes, passed through quantizeValues, add up to at most
		// maxSum.
		for (; end > 0; end--)
		{
			if (this.choices[component][end] > 0)
			{
				int[] cachedValues = this.backtrack(end, quantizer);
				if (cachedValues != null && IntUtils.sum(quantizer.quantizeValues(cachedValues)) <= this.maxSum)
				{
					break;
				}

			}
		}

		// Sum 0 is never accepted, so a table in which only sum 0 is reachable also ends here.
		if (end <= 0)
		{
			throw new ImagingException("Optimization fault - nothing was optimized");
		}

		return end;
	}
}
