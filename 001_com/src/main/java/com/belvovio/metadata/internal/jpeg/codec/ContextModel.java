package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.arrays.MathUtils;

/// <summary>
/// Context model for adaptive Golomb coding
/// </summary>
public class ContextModel
{
	/**
	 * The cast gives -128, so state stays within -128..127.
	 */
	public static final int MIN_STATE = (byte)(0x80);
	public static final int MAX_STATE = 127;

	private int sum; //  sum of absolute symbol values
	private int sumSquare; //  signed, weighted sum of symbols
	private int state; //  quantized sum for error correction
	private int count; //  number of updates

	/// <summary>
	/// Creates an adaptive context (code segment, default constructor)
	/// </summary>
	public ContextModel()
		
	{
		this(0);
	}

	/// <summary>
	/// Creates an adaptive context (code segment)
	/// </summary>
	/// <param name="threshold">Initial threshold</param>
	public ContextModel(int threshold)
	{
		sum = threshold;
		sumSquare = 0;
		state = 0;
		count = 1;
	}

	/// <summary>
	/// Returns quantized correlation coefficient between current and previous symbols
	/// </summary>
	public int getState()
	{
		return state;
	}

	/// <summary>
	/// Returns correction term for bit outside the neighborhood
	/// </summary>
	/// <param name="bit">0 or 1</param>
	public int correction(int bit)
	{
		if (bit != 0) return 0;
		// Yields -1 when 2*sumSquare + count - 1 is negative, which flips a symbol decoded with a
		// shift of 0.
		return BitMath.signMask(sumSquare * 2 + count - 1);
	}

	/// <summary>
	/// Updates adaptive context
	/// </summary>
	/// <param name="symbol">Non-decreased symbol to encode</param>
	/// <param name="wZeroBand">Given zero-band of current plane</param>
	/// <param name="wLimit">Given wLimit of current plane</param>
	public void update(int symbol, int wZeroBand, int wLimit)
	{
		sum += MathUtils.abs(symbol);
		sumSquare += symbol * ((2 * wZeroBand + 1));

		// Halving the totals when count reaches the limit makes the statistics favour recent
		// symbols.
		if (count == wLimit) //  check wLimit of statistics
		{
			sum >>= 1;
			sumSquare >>= 1;
			count >>= 1;
		}
		count++;

		// Keeps sumSquare in (-count, 0] and moves state one step toward the bias it follows.
		if (sumSquare <= -count)
		{
			sumSquare += count;
			if (state > MIN_STATE)
				state--;
			if (sumSquare <= -count)
				sumSquare = 1 - count;
		}
		else if (sumSquare > 0)
		{
			sumSquare -= count;
			if (state < MAX_STATE)
				state++;
			if (sumSquare > 0)
				sumSquare = 0;
		}
	}

	/// <summary>
	/// Returns Golomb parameter
	/// </summary>
	public int getShift()
	{
		int nShift = 0;
		// The smallest k with count*2^k >= sum. For example, count 1 and sum 4 gives k = 2.
		while ((count << nShift) < sum)
			nShift++;
		return nShift; //  arithmetic shift for code word
	}
}
