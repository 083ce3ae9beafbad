package com.belvovio.metadata.internal.c.a.psd.internal.fonts;

/**
 * Applies a Gaussian blur to a pixel array.
 */
public class GaussianBlur
{

	/**
	 * create a kernel
	 *
	 * @param radius
	 * @return kernel
	 */
	private static float[] createGaussianKernel(float radius)
	{
		// The kernel length is odd so it has one center tap; for radius 2 it is 5 taps with sigma
		// 1.
		int rows = (int) Math.ceil(radius * 2);
		if (rows % 2 == 0)
		{
			rows++;
		}
		// Integer division happens before dividing by 3f, so for 5 taps this is 3 / 3 = 1.
		final float kSD = (rows + 1) / 2 / 3f;
		final float[] data = new float[rows];

		for (int i = 0, distance = -((data.length + 1) / 2) + 1; i < data.length; i++, distance++)
		{
			if (distance == 0)
			{
				// The center tap is exactly 1 and the others fall off as exp(-d^2 / (2 sigma^2));
				// weights are not normalized here.
				data[i] = 1f;
			}
			else
			{
				data[i] = (float) Math.pow(2.718281828459045d, -((distance * distance) / (2 * kSD * kSD)));
			}
		}

		return data;

	}

	/**
	 * Blurs the pixels in place, first along the first index, then along the second.
	 *
	 * @param result pixels with four channels each
	 * @param radiusX blur radius of the first pass
	 * @param radiusY blur radius of the second pass
	 */
	public static void applyGaussianBlur(int[][][] result, float radiusX, float radiusY)
	{

		// apply horizontal gaussian blur
		float[] kernel = createGaussianKernel(radiusX);

		// k is the center index, so the kernel spans offsets -k to +k around each pixel.
		int k = (1 + kernel.length) / 2 - 1;

		for (int y = 0; y < result[0].length; ++y)
		{
			int[][] tempPixel = new int[(result.length)][4];

			// Automatically normalizes kernel elements
			for (int x = 0; x < result.length; ++x)
			{
				float sum = 0;
				for (int i = 0; i < kernel.length; ++i)
				{
					int r = x + i - k;

					// Taps falling outside the image are skipped, and the sum covers only the taps
					// used, so edge pixels still average to full brightness.
					if ((r >= 0) && (r < result.length))
					{
						tempPixel[x][0] += result[r][y][0] * kernel[i];
						tempPixel[x][1] += result[r][y][1] * kernel[i];
						tempPixel[x][2] += result[r][y][2] * kernel[i];
						tempPixel[x][3] += result[r][y][3] * kernel[i];

						sum += kernel[i];
					}
				}

				// The accumulation into ints truncates each product and the division truncates
				// again, so results round toward zero.
				tempPixel[x][0] /= sum;
				tempPixel[x][1] /= sum;
				tempPixel[x][2] /= sum;
				tempPixel[x][3] /= sum;
			}

			for (int i = 0; i < result.length; i++)
			{
				// Results are written to a temporary row first so later pixels in this pass read
				// unblurred values.
				result[i][y] = tempPixel[i];
			}
		}

		// Apply vertical gaussian blur

		kernel = createGaussianKernel(radiusY);
		k = (1 + kernel.length) / 2 - 1;

		for (int x = 0; x < result.length; ++x)
		{
			// The second pass reads the output of the first, so the two passes together form a
			// separable 2D blur.
			int[][] tempPixel = new int[(result[0].length)][4];

			for (int y = 0; y < result[0].length; y++)
			{
				float sum = 0;
				for (int i = 0; i < kernel.length; i++)
				{
					int r = y + i - k;
					if ((r >= 0) && (r < result[0].length))
					{
						tempPixel[y][0] += result[x][r][0] * kernel[i];
						tempPixel[y][1] += result[x][r][1] * kernel[i];
						tempPixel[y][2] += result[x][r][2] * kernel[i];
						tempPixel[y][3] += result[x][r][3] * kernel[i];

						sum += kernel[i];
					}
				}

				tempPixel[y][0] /= sum;
				tempPixel[y][1] /= sum;
				tempPixel[y][2] /= sum;
				tempPixel[y][3] /= sum;
			}

			for (int i = 0; i < result[0].length; i++)
			{
				result[x][i] = tempPixel[i];
			}

		}

	}

}
