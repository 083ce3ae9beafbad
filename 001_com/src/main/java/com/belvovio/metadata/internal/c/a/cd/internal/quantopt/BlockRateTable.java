package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.entropy.EntropyCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.quantutils.QuantizationMath;

/**
 * Size of block (number of pixels) by quantization range (number of identical quantization values) table of entropy
 */
public class BlockRateTable extends EntropyCalculator
{
    /**
     * 0x1388 is 5000 slots; slot 0 holds the block count the cache was built for, and slot n+1
     * holds the cost for n occurrences.
     */
    private static final int cacheSize = 0x1388;
    private int[][] values;

	public int[][] getValues()
	{
		return this.values;
	}

	private void setValues(int[][] value)
	{
		this.values = value;
	}

    private int rows;
	public int getRows()
	{
		return this.rows;
	}

	private void setRows(int value)
	{
		this.rows = value;
	}

    /**
     * Only rows has a setter; cols and scale stay fixed after construction.
     */
    private final int cols;
    private final int scale;

    /**
     * Creates new instance of entropy table
     *
     * @param pixelsInBlock Size of block (number of pixels)
     * @param quantizationRange Quantization range (number of identical quantization values)
     * @param scale Scale applied to entropy values
     */
    public BlockRateTable(int pixelsInBlock, int quantizationRange, int scale)
    {
        this.setValues(new int[pixelsInBlock][]);
        for (int i = 0; i < pixelsInBlock; i++)
            this.getValues()[i] = new int[quantizationRange];

        this.setRows(pixelsInBlock);
        this.cols = quantizationRange;
        this.scale = scale;
    }

	/**
	 * Finds maximum value in the table
	 *
	 * @return Maximum value
	 */
	public int maxValue()
    {
        int result = 0;
        for (int i = 0; i < this.getValues().length; i++)
        {
            for (int j = 0; j < this.getValues()[0].length; j++)
            {
                if (this.getValues()[i][j] > result)
                    result = this.getValues()[i][j];
            }
        }

        return result;
    }

	/**
	 * Calculates sum of values in the table
	 *
	 * @return Sum of values
	 */
	public int sum()
    {
        int result = 0;
        for (int i = 0; i < this.getValues().length; i++)
        {
            for (int j = 0; j < this.getValues()[0].length; j++)
                result += this.getValues()[i][j];
        }

        return result;
    }

    /**
     * Set specified value for pixel / quantize level
     *
     * @param pixelIndex Pixel position in the block
     * @param quantizationLevel Linear quantization level
     * @param entropyValue Estimated entropy value
     */
    public void setValue(int pixelIndex, int quantizationLevel, double entropyValue)
    {
        if (pixelIndex > this.getRows())
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (quantizationLevel > cols)
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");

        // Entropy is divided by 64, scaled, and truncated; for example, 128 with a scale of 10
        // gives 20.
        this.getValues()[pixelIndex][QuantizationMath.toIndex(quantizationLevel)] = (int) (entropyValue / 64 * scale);
    }

    private double[] cache;

    /**
     * Calculates term of entropy for specified number of ocurrences and total blocks count with a help of internal cache table of predefined size
     *
     * @param ocurrences Number of ocurrences
     * @param totalBlocks Total count of blocks
     * @return Cost of ocurrencies of as a term of entropy
     */
    public double cost(int ocurrences, int totalBlocks)
    {
        if (this.cache == null)
        {
            this.cache = new double[cacheSize];
            // The cache is bound to the first totalBlocks seen; calls with any other count never
            // use it and always recompute.
            this.cache[0] = totalBlocks;
        }

        EntropyTerm term = new EntropyTerm(ocurrences, totalBlocks);
        // cache is used only for in-range occurrences and the total blocks count it was created for
        double result = 0;
        // This needs ocurrences + 1 < 5000, so up to 4998 occurrences can be cached.
        boolean haveCache = (this.cache.length > ocurrences + 1 && (int) this.cache[0] == totalBlocks);
        if (haveCache)
            result = this.cache[ocurrences + 1];

        // A cached 0 cannot be told apart from an empty slot, so zero costs are recomputed every
        // time.
        if (result == 0)
        {
            result = evaluate(term);
            if (haveCache)
                this.cache[ocurrences + 1] = result;
        }

        return result;
    }

    /**
     * Get values of the table for specified vector of quantization levels
     *
     * @param quantizationLevels Vector of quantization levels
     * @return Entropy values related to quantization levels
     */
	public int[] valuesAt(int[] quantizationLevels)
	{
		int[] result = new int[quantizationLevels.length];
		for (int i = 0; i < quantizationLevels.length; i++)
		{
			int qi = QuantizationMath.toIndex(quantizationLevels[i]);  
			if (i < this.getRows() && qi < cols)
				result[i] = this.getValues()[i][qi];
		}

		return result;
	}
}
