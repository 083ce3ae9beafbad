package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.quantutils.QuantizationMath;

/**
 * Distortion matrix with size of block (number of pixels) by quantization range (number of identical quantization values)
 */
public class DistortionMatrix
{
    /**
     * Jagged array of rows (pixels in block) by cols (quantization range); every row has the same
     * length, which the loops below rely on.
     */
    private double[][] values;

	public double[][] getValues()
	{
		return this.values;
	}

	private void setValues(double[][] value)
	{
		this.values = value;
	}

    private final int rows;
    private final int cols;

    /**
     * Creating new instance of distortion matrix
     *
     * @param pixelsInBlock Size of block (number of pixels)
     * @param quantizationRange Quantization range (number of identical quantization values)
     */
    public DistortionMatrix(int pixelsInBlock, int quantizationRange)
    {
        this.setValues(new double[pixelsInBlock][]);
        for (int i = 0; i < pixelsInBlock; i++)
            this.getValues()[i] = new double[quantizationRange];

        this.rows = pixelsInBlock;
        this.cols = quantizationRange;
    }

	/**
	 * Finds maximum value in the matrix
	 *
	 * @return Maximum value
	 */
	public double maxValue()
    {
        // Starting at zero means an all-negative or empty matrix reports 0, not the true maximum.
        double result = 0;
        for (int i = 0; i < this.getValues().length; i++)
        {
            // Uses the first row's length for every row, which is valid only because the
            // constructor gives all rows the same length; with zero rows this indexes an empty
            // array and throws.
            for (int j = 0; j < this.getValues()[0].length; j++)
            {
                if (this.getValues()[i][j] > result)
                    result = this.getValues()[i][j];
            }
        }

        return result;
    }

	/**
	 * Calculates total distortion value of the matrix
	 *
	 * @return Total distortion
	 */
	public double totalDistortion()
    {
        double result = 0;
        for (int i = 0; i < this.getValues().length; i++)
        {
            for (int j = 0; j < this.getValues()[0].length; j++)
                result += this.getValues()[i][j];
        }

        return result;
    }

	/**
     * Set specified value for pixel with specified quantization level. Value is divided by the specified maximum distortion.
     *
     * @param pixelIndex Pixel position in the block
     * @param quantizationLevel Linear quantization level
     * @param distortionValue Distortion value
     * @param maxDistortion Maximum distortion value. All distortion values are divided by this value
     */
    public void setScaled(int pixelIndex, int quantizationLevel, double distortionValue, int maxDistortion)
    {
        // The checks compare against rows and cols with ">", so an index equal to the size passes
        // and fails later at the array access instead.
        if (pixelIndex > rows)
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (quantizationLevel > cols)
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");

        // The level is mapped to a column through QuantizationMath.toIndex before storing; a
        // maxDistortion of zero gives infinity or NaN here.
        this.getValues()[pixelIndex][QuantizationMath.toIndex(quantizationLevel)] =
            distortionValue / maxDistortion;
    }

    /**
     * Calculate weighted error between pixel level and quantization step level
     *
     * @param pixelLevel Pixel level
     * @param quantizationLevel Quantization level
     * @param pixelWeight Weight of the pixel
     * @param quantizationStep Quantization step
     * @return Weighted squared error
     */
    public double weightedError(double pixelLevel, int quantizationLevel, int pixelWeight, int quantizationStep)
    {
        // Integer division happens first, so the level is snapped down to a multiple of twice the
        // step and then scaled by one step; for example, step 4 and level 13 give 4 * (13 / 8) =
        // 4.
        double quantizedLevel = quantizationStep * (quantizationLevel / (quantizationStep << 1));
        double error = pixelLevel - quantizedLevel;
        return pixelWeight * error * error;
    }

    /**
     * Get values of the matrix for specified vector of quantization levels
     *
     * @param quantizationLevels Vector of quantization levels
     * @return Distortion values related to quantization levels
     */
	public double[] valuesAt(int[] quantizationLevels)
	{
		double[] result = new double[quantizationLevels.length];
		for (int i = 0; i < quantizationLevels.length; i++)
		{
			int qi = QuantizationMath.toIndex(quantizationLevels[i]);
			// Entries outside the matrix are left at 0 rather than throwing, so a longer level
			// vector yields trailing zeros.
			if (i < rows && qi < cols)
				result[i] = this.getValues()[i][qi];
		}

		return result;
	}

    /**
     * Discretization of distortion matrix.
     * Distortion values multiplied by precision constant and truncated to integer values.
     *
     * @return Descretized matrix
     */
    public int[][] discretize()
    {
        int[][] result = new int[rows][];
        for (int i = 0; i < rows; i++)
            result[i] = new int[cols];

        // Tries precisions 5000, 4000, ..., 0 in turn and returns the first one at which every
        // scaled value is non-negative; 0 is treated as 1.
        for (int magnitude = 5000; magnitude >= 0; magnitude -= 1000)
        {
            int[][][] wrapper = new int[][][]{result};
            if (fillDiscretized(wrapper, magnitude))
                return result;
            // A failed pass leaves partially written values in the array; the next pass overwrites
            // every cell, so no stale data survives a success.
            result = wrapper[0];
        }

        throw new DataMissmatchError("Distortions discretization error");
    }

    private boolean fillDiscretized(int[][][] result, int magnitude)
    {
        // zero precision is replaced by the smallest one
        if (magnitude == 0)
            magnitude++;
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
	            // The cast truncates toward zero, so a value of 0.00015 at precision 5000 becomes
	            // 0; values of 0 or more never fail this check.
	            int val = (int) (this.getValues()[i][j] * magnitude);
                if (val < 0)
                {
                    // negative values are rejected at this precision
                    return false;
                }
                result[0][i][j] = val;
            }
        }

        return true;
    }
}
