package com.belvovio.metadata.internal.jpeg.codec;

/// <summary>
/// Statistical model for Golomb encoding and decoding
/// </summary>
public class GolombModel
{
	private int sum; //  sum of absolute errors
	private int step; //  bias of this model (modified statistics)
	private int resetLimit; //  maximal count for statistical window
	private int count; //  number of updates (window size)
	private int negCount; //  number of negative updates

	/// <summary>
	/// Creates an default instance of Golomb model
	/// </summary>
	public GolombModel()
	{
	}

	/// <summary>
	/// Creates an instance of Golomb model
	/// </summary>
	/// <param name="wStatistic">Initial statistic of error</param>
	/// <param name="requiredStep">Model step (0 or 1)</param>
	/// <param name="wLimit">Maximal number of updates</param>
	public GolombModel(int wStatistic, int requiredStep, int wLimit)
	{
		sum = wStatistic;
		step = requiredStep;
		// wLimit is kept in full.
		resetLimit = wLimit;
		count = 1;
		negCount = 0;
	}

	/// <summary>
	/// Returns offset value (bias) of this model
	/// </summary>
	public int getStep()
	{
		return step;
	}

	/// <summary>
	/// Returns required number of bits for this model
	/// </summary>
	public int getShift()
	{
		int nShift = 0;
		// A step of 1 adds half the count to the sum. This mirrors the bias that is applied in
		// update.
		int threshold = sum + (count >> 1) * step;
		int n = count;

		while (n < threshold)
		{
			n <<= 1;
			nShift++;
		}
		return nShift;
	}

	/// <summary>
	/// Adaptively updates the current Golomb model
	/// </summary>
	/// <param name="error">Positive or negative error</param>
	/// <param name="symbol">Encoded symbol</param>
	public void update(int error, int symbol)
	{
		if (error < 0)
			negCount++;

		// Adds half of the bias-adjusted symbol. For example, symbol 5 with step 0 adds 3.
		sum += (symbol + 1 - step) >> 1;

		//  reset if the model window is full
		if (count == resetLimit)
		{
			sum >>= 1;
			count >>= 1;
			negCount >>= 1;
		}
		count++;
	}

	/// <summary>
	/// Converts symbol value to a positive or negative error
	/// </summary>
	/// <param name="symbol">Symbol value</param>
	/// <param name="shift">Number of excessive LSBs</param>
	/// <returns>Signed error</returns>
	public int signedValue(int symbol, int shift)
	{
		int a = symbol & 1;
		// Odd symbols round up. For example, 5 becomes 3 and 4 becomes 2.
		symbol = (symbol + a) / 2; //  normalized value
		a = (a == 1) ? 1 : 0;

		// The sign sense flips unless shift is 0 and fewer than half of the updates were negative.
		int nBias = ((shift == 0) && (2 * negCount < count)) ? 0 : 1;

		if (nBias == a)
			return -symbol;
		return symbol;
	}

	/// <summary>
	/// Returns sign flag (1 for a positive error)
	/// </summary>
	/// <param name="symbol">Encoded symbol</param>
	/// <param name="shift">Number of excessive LSBs</param>
	/// <returns>0 or 1</returns>
	public int signFlag(int symbol, int shift)
	{
		if ((shift == 0) && (symbol > 0) && (2 * negCount < count))
			return 1;
		if ((symbol < 0) && (2 * negCount >= count))
			return 1; //  without excessive LSB
		if ((symbol < 0) && (shift != 0))
			return 1; //  with excessive LSB

		return 0;
	}
}
