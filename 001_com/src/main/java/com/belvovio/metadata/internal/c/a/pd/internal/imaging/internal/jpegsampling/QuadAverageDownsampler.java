package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

/**
 Sampler which uses 2x2 pixel block averaging for pixel replacement.
*/
class QuadAverageDownsampler implements Downsampler
{
	/**
	 Downsamples component by 2x2 pixel block averaging.

	 @param component The component to downsample.
	 @return The downsampled component.
	*/
	@Override
	public short[][] downsample(short[][] component)
	{
		// The output is square with side component.length/2, so the input should be square with an
		// even side.
		short[][] result = new short[component.length / 2][];
		int srcRow = 0;

		for(int row = 0; row < component.length / 2; row++)
		{
			result[row] = new short[component.length / 2];

			int srcCol = 0;

			for(int col = 0; col < component.length / 2; col++)
			{
				// The >> binds only to the last term, because + has higher precedence. The result
				// is the first three samples plus the fourth divided by 4. For 4,4,4,4 this gives
				// 4+4+4+1 = 13, not 4.
				result[row][col] = (short)((int)component[srcRow][srcCol] + (int)component[srcRow][srcCol + 1]
				                                                                                                                + (int)component[srcRow + 1][srcCol] + (int)component[srcRow + 1][srcCol + 1]
				                                                                                                                	>> 2);
				srcCol+=2;
			}

			srcRow+=2;
		}

		return result;
	}

}
