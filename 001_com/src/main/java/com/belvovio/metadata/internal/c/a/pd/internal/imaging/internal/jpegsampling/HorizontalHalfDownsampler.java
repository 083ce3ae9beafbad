/*
 * Halves each row's width by averaging adjacent sample pairs, and keeps the row count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

/**
 Sampler which uses 2-subsampled averaging for pixel replacement.
*/
class HorizontalHalfDownsampler implements Downsampler
{
	@Override
	public short[][] downsample(short[][] component)
	{
		short[][] result = new short[component.length][];

		for(int row = 0; row < component.length; row++)
		{
			result[row] = new short[component[row].length/2];

			int bias = 0;

			for(int col = 0; col < result[row].length; col++)
			{
				result[row][col] = (short)(((int)component[row][col * 2] + (int)component[row][col * 2 + 1] + bias) >> 1);
				// The bias alternates 0,1, so rounding alternates down and up: pairs 3,4 give 3,
				// then 4.
				bias ^= 1;
			}
		}

		return result;
	}
}
