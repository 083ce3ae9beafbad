/*
 * Chooses one quantization level per stage so that the summed distortion is lowest while the
 * summed cost stays within a budget. bestCost[n][s] holds the lowest distortion for stages 0 to n
 * at a total cost of exactly s, where Integer.MAX_VALUE means unreachable. bestChoice[n][s] holds
 * the level that achieved that cost. solve fills both tables row by row, findBest picks the
 * highest usable cost, and backtrack walks the choices back to the first stage. The tables are
 * filled once and never reset, so each instance serves a single solve.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.core.engine.shared.internal.codec.EncodingContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.engine.shared.internal.utils.ArrayUtils;
import com.belvovio.metadata.internal.core.engine.shared.internal.utils.IntUtils;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.SystemArray;

class DynamicSearch
{
	// dynamic search results
	private final int stateCount;
	private final int maxCost;
	private final int[][] bestCost;
	private final int[][] bestChoice;
	private final EncodingContext provider;

	/**
	 * @param banksCount number of search stages
	 * @param allocateBits maximum allowed cost
	 * @param provider source of the quantization levels
	 */
	public DynamicSearch(int banksCount, int allocateBits, EncodingContext provider)
	{
		this.stateCount = banksCount;
		this.maxCost = allocateBits;

		int numState = banksCount;
		// Rows are stages, and columns cover every cost from 0 to maxCost inclusive.
		this.bestCost = new int[numState][];
		for (int i = 0; i < numState; i++)
		{
			this.bestCost[i] = new int[allocateBits + 1];
		}
		ArrayUtils.fill(this.bestCost, Integer.MAX_VALUE);

		this.bestChoice = new int[numState][];
		for (int i = 0; i < numState; i++)
		{
			this.bestChoice[i] = new int[allocateBits + 1];
		}

		this.provider = provider;
	}

	public final int solve(QuantizationTable computedCostsTable, DistortionMatrix distortionLevels, int[][] mlSurroundingSubbandBits)
	{
		// Initialize base line
		int[][] bitWeightedCostTable = computedCostsTable.getValues();
		int[][] parameters = distortionLevels.discretize();
		initFirstRow(bitWeightedCostTable, parameters, mlSurroundingSubbandBits);

		int searchSpace = maxCost;
		// The stage count comes from parameters, so it must not exceed stateCount rows.
		int modes = SystemArray.wrapChecked(parameters, 1, true).getDimensionLength(0);
		int quntaSize = provider.getLevelCount();

		int[] idx2Qunt = new int[quntaSize];
		for (int i = 0; i < quntaSize; ++i)
		{
			idx2Qunt[i] = IntUtils.toLevel(i, quntaSize);
		}
		// Using dynamic search method to find best Qunt level of each subband each component
		for (int n = 1; n < modes; ++n)
		{
			// Only levels between this stage's lower and upper index bounds are tried.
			int h = IntUtils.toIndex(mlSurroundingSubbandBits[0][n]);
			int p = IntUtils.toIndex(mlSurroundingSubbandBits[1][n]);
			for (int s = 0; s <= searchSpace; ++s)
			{
				if (bestCost[n - 1][s] != Integer.MAX_VALUE)
				{
					for (int x = h; x <= p; ++x)
					{
						// Each reachable cost extends by the candidate's cost. For example, s = 4
						// plus a cost of 3 reaches 7; if a distortion of 10 plus bestCost 5 beats
						// bestCost[n][7], level x is recorded there.
						int sPrime = s + bitWeightedCostTable[n][x];
						if (sPrime <= searchSpace)
						{
							int oPrime = parameters[n][x] + bestCost[n - 1][s];
							if (oPrime < bestCost[n][sPrime])
							{
								bestCost[n][sPrime] = oPrime;
								bestChoice[n][sPrime] = idx2Qunt[x];
							}
						}
					}
				}
			}
		}

		// Final component best choice
		return findBest(computedCostsTable, maxCost);
	}

	public final int[] backtrack(int cost, QuantizationTable computedCostsTable)
	{
		if (cost < 0)
		{
			return null;
		}
		int[] bestQunta = new int[stateCount];

		// The update subtracts stage i's chosen cost before moving to stage i-1, so costLeft is
		// the total still owed by the earlier stages.
		for (int i = stateCount - 1, costLeft = cost; i >= 0; costLeft -= computedCostsTable.getValues()[i][IntUtils.toIndex(bestQunta[i])], --i)
		{
			if (costLeft >= 0 && costLeft <= maxCost)
			{
				// A zero choice falls back to the provider's default level; a stage whose costLeft
				// is out of range keeps 0.
				bestQunta[i] = bestChoice[i][costLeft] > 0 ? bestChoice[i][costLeft] : provider.getDefaultLevel();
			}
		}

		return bestQunta;
	}

	private void initFirstRow(int[][] computedCostsTable, int[][] parameters, int[][] mlSurroundingSubbandBits)
	{
		// First Loop: search for optimal value in first feature map
		for (int r = IntUtils.toIndex(mlSurroundingSubbandBits[0][0]); r <= IntUtils.toIndex(mlSurroundingSubbandBits[1][0]); ++r)
		{
			if (computedCostsTable[0][r] <= maxCost && parameters[0][r] < bestCost[0][computedCostsTable[0][r]])
			{
				bestCost[0][computedCostsTable[0][r]] = parameters[0][r];
				bestChoice[0][computedCostsTable[0][r]] = IntUtils.toLevel(r, provider.getLevelCount());
			}
		}
	}

	private int findBest(QuantizationTable computedCostsTable, int searchSpace)
	{
		int X = SystemArray.wrapChecked(bestChoice, 1, true).getDimensionLength(0) - 1;
		int bitrate = searchSpace;
		// Costs are tried from maxCost down to 1, so the highest cost whose backtracked total fits
		// within maxCost wins. Cost 0 is never tried, and reaching it throws.
		for (; bitrate > 0; --bitrate)
		{
			if (bestChoice[X][bitrate] > 0)
			{
				int[] bestQunta = backtrack(bitrate, computedCostsTable);
				if (bestQunta != null)
				{
					int finalCostSearch = IntUtils.sum(computedCostsTable.extractValues(bestQunta));
					if (finalCostSearch <= maxCost)
					{
						// Found bitrate
						break;
					}
				}
			}
		}

		if (bitrate <= 0)
		{
			throw new InvalidOperationException("Optimization fault - nothing was optimized");
		}

		// Return max allocated bitrate
		return bitrate;
	}
}
