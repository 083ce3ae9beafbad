package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.CoordinateException;

/**
 * Per-pixel, per-quantization-index distortions for one block. discretize turns them into the
 * integer costs RdOptimizer works with.
 */
public  class  DistortionMatrix
{
	// Distortions for specified pixels and quantization values. Stored in raw form
	private final double[][] distortions;

	// Total pixels in a block
	private final int blockSize;

	// Maximal allowed quantization value
	private final int maxQuant;



	public  DistortionMatrix
        (
	int blockSize,
	int maxQuant
        )
	{
		this.distortions = new double[blockSize][];
		for (int i = 0; i < blockSize; i++)
            getDistortions()[i] = new double[maxQuant];

		this.blockSize = blockSize;
		this.maxQuant = maxQuant;
	}

	public double[][] getDistortions()
	{
		return distortions;
	}

	//     Set distortion for specific pixel position and specified quantization value
	//
	//       pixel   - specific pixel position in block
	//       quant   - quantization value
	//       value   - distortion value
	//       divider - a number of measurements
	//     Throws CoordinateException when the pixel number exceeds block size
	//     or the quantization value exceeds configured maximum
        public void setDistortion
            (
            int pixel,
            int quant,
            double value,
            int divider
            )
	{
		if (pixel > blockSize)
            	throw new CoordinateException("Pixel number exceeds block size");
		if (quant > maxQuant)
            	throw new CoordinateException("Quantization value exceeds configured maximum");

		// The column is QuantHelper.quantIndex(quant), not quant itself. The stored value is the
		// mean over divider measurements, e.g. 12.0 / 4 = 3.0. A zero divider gives Infinity or
		// NaN rather than an exception.
		distortions[pixel][com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( quant)] = (double)value / divider;
	}

	//     Make a weighted error
	//
	//       distortion   - original value
	//       quant        - stored value
	//       count        - number of occurrences
	//       baseQuant    - quantization value
	//      return          weighted error
	public static double weightedError
            (
            double distortion,
            int quant,
            int count,
            int baseQuant
            )
	{
		// quant / (baseQuant << 1) is integer division, so the reconstructed level moves in whole
		// steps. For example, quant 10 and baseQuant 2 give 10 / 4 = 2, then 2 * 2 = 4. A
		// baseQuant of 0 throws ArithmeticException.
		double diff = distortion - baseQuant * (quant / (baseQuant << 1));
		return count * diff * diff;
	}

	//     Get a distortions for specified block
	//
	//       quants         - quantization values for pixels in block
	//      return          distortions
	public double[] valuesFor
            (
	int[] quants
            )
	{
		double[] buff = new double[quants.length];
		for (int i = 0; i < quants.length; i++)
		{
			int q = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( quants[i]);
			// Entries outside the matrix stay 0 instead of throwing.
			if (i < blockSize && q < maxQuant)
                buff[i] = getDistortions()[i][q];
		}

		return buff;
	}

	//     Get discretized integer distortion matrix
	//
	//      return          distortions
	public int[][] discretize()
	{
		int[][] result = new int[blockSize][];
		for (int i = 0; i < blockSize; i++)
            result[i] = new int[maxQuant];

		// Tries scales 5000, 4000, ... 0 and returns the first one that works, so the largest
		// usable scale keeps the most precision.
		for (int scale = 5000; scale >= 0; scale -= 1000)
		{
			final int[][][] resultBoxed = new int[][][] { result };
			boolean success = scaleInto(resultBoxed, scale);
			result = resultBoxed[0];
			if (success)
				return result;
		}

		throw new ImagingException("Distortions discretization error");
	}



	private boolean scaleInto
        (
	int[][][] in_result,
	int scale
        )
	{
		// Scale 0 is treated as 1, so the last attempt is a plain truncation.
		if (scale == 0) scale++;

		for (int i = 0; i < blockSize; i++)
		{
			for (int j = 0; j < maxQuant; j++)
			{
				int e = (int)(getDistortions()[i][j] * scale);
				// Only a negative distortion fails here. Java clamps a too-large product to
				// Integer.MAX_VALUE and turns NaN into 0. Rows written before a failure are
				// overwritten by the next scale.
				if (e < 0)
					return false;
				in_result[0][i][j] = e;
			}
		}

		return true;
	}
}
