/*
 * Halves both dimensions by averaging each 2x2 block, with rounding that alternates from column to
 * column.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

/**
 Sampler which uses 2x2 pixel block "rounded" averaging for pixel replacement.
*/
class RoundedQuadDownsampler implements Downsampler
{
	@Override
	public short[][] downsample(short[][] component)
	{
		short[][] result = new short[component.length / 2][];
		int srcRow = 0;

		for(int row = 0; row < component.length / 2; row++)
		{
			result[row] = new short[component.length / 2];

			int bias = 1;
			int srcCol = 0;

			for(int col = 0; col < component.length / 2; col++)
			{
				result[row][col] = (short)(((int)component[srcRow][srcCol] + (int)component[srcRow][srcCol + 1]
							   + (int)component[srcRow + 1][srcCol] + (int)component[srcRow + 1][srcCol + 1] + bias) >> 2);
				// The bias alternates 1,2 and restarts at 1 on each row. For example, a block sum
				// of 6 gives (6+1)>>2=1, and the next column gives (6+2)>>2=2.
				bias ^= 3;
				srcCol += 2;
			}
			srcRow += 2;
		}
		return result;
	}

}
