package com.aspose.tasks.private_.blur;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.numerics.ColorRounding;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.memory.NativeMemory;

/**
 * Smooths images by convolving them with a Gaussian kernel.
 */
public class KernelBlur
{
	/**
	 * The loop covers -size / 2 .. size / 2, so it fills the whole array only when size is odd;
	 * the range factor cancels out in the normalization.
	 */
	public static double[][] gaussianWeights(int size, double sigma)
	{
		double[][] weights = new double[size][size];
		double sum = 0.0;
		int offset = size / 2;
		double x = 0;
		double range = 1.0 / (2 * Math.PI * MathUtil.pow(sigma, 2));
		for (int w1 = -offset; w1 <= offset; w1++)
		{
			for (int w2 = -offset; w2 <= offset; w2++)
			{
				weights[w1 + offset][w2 + offset] = range * MathUtil.exp(-((w1 * w1 + w2 * w2) / (2 * (sigma * sigma))));
				sum += weights[w1 + offset][w2 + offset];
			}
		}
		for (int i = 0; i < size; ++i)
		{
			for (int j = 0; j < size; ++j)
			{
				weights[i][j] *= (1.0 / sum);
			}
		}
		return weights;
	}

	/**
	 * Convolutes given image with given kernel.
	 *
	 * @param image Image to convolute.
	 * @param kernel Convolution kernel.
	 * @return Result of convolution.
	 */
	public static RasterImage2 convolve(RasterImage2 image, double[][] kernel)
	{
		return convolveWithWeights(image, kernel, 1, 1, 0);
	}

	/**
	 * Convolutes given image with given kernel, weighting convolution result.
	 *
	 * @param image Image to convolute.
	 * @param kernel Convolution kernel.
	 * @param kernelKoeff Extra factor applied to the alpha channel.
	 * @param wr Factor applied to every channel sum.
	 * @param wd Offset added to every channel sum.
	 * @return Result of convolution.
	 */
	public static RasterImage2 convolveWithWeights(RasterImage2 image, double[][] kernel, float kernelKoeff, double wr,
		int wd)
	{
		// Lock mode 1 is read-only, 2498570 is the 32bpp ARGB pixel format
		LockedBitmapData lockedBitmapData = image.lockPixels(new Rectangle2(0, 0, image.getWidth(), image.getHeight()),
			1, 2498570);
		byte[] srcData = new byte[lockedBitmapData.getStride() * lockedBitmapData.getHeight()];
		byte[] dstData = new byte[lockedBitmapData.getStride() * lockedBitmapData.getHeight()];
		NativeMemory.readBytes(lockedBitmapData.getNativeHandle(), srcData, 0, srcData.length);
		image.unlockPixels(lockedBitmapData);

		double blueScalar = 0, greenScalar = 0, redScalar = 0, alphaScalar = 0;
		int size = SystemArray.boxing(kernel, 2).getLength(1);
		SystemArray.boxing(kernel, 2).getLength(0);
		// Pixels within this margin of any edge are skipped and stay zero in dstData, giving a
		// transparent black border in the result.
		int offset0Orig = (size - 1) / 2;

		int byDst = 0, bxDst = 0;

		for (int x0 = offset0Orig; x0 < image.getHeight() - offset0Orig; x0++)
		{
			for (int x1 = offset0Orig; x1 < image.getWidth() - offset0Orig; x1++)
			{
				redScalar = 0.0;
				greenScalar = 0.0;
				blueScalar = 0.0;
				alphaScalar = 0.0;
				// Four bytes per pixel in the ARGB lock; channel names here follow byte position,
				// not a specific channel order.
				int offset = x0 * lockedBitmapData.getStride() + x1 * 4;

				for (int w1 = -offset0Orig; w1 <= offset0Orig; w1++)
				{
					for (int w2 = -offset0Orig; w2 <= offset0Orig; w2++)
					{
						int index = offset + w2 * 4 + w1 * lockedBitmapData.getStride();
						redScalar += (srcData[index] & 0xff) * kernel[w1 + offset0Orig][w2 + offset0Orig];
						greenScalar += (srcData[index + 1] & 0xff) * kernel[w1 + offset0Orig][w2 + offset0Orig];
						blueScalar += (srcData[index + 2] & 0xff) * kernel[w1 + offset0Orig][w2 + offset0Orig];
						alphaScalar += (srcData[index + 3] & 0xff) * kernel[w1 + offset0Orig][w2 + offset0Orig];
					}
				}

				// With wr = 1 and wd = 0, as convolve passes them, the sums are left unchanged
				// before clamping.
				redScalar = redScalar * wr + wd;
				greenScalar = greenScalar * wr + wd;
				blueScalar = blueScalar * wr + wd;
				alphaScalar = alphaScalar * wr + wd;

				redScalar = redScalar > 255 ? 255 : redScalar < 0 ? 0 : redScalar;
				greenScalar = greenScalar > 255 ? 255 : greenScalar < 0 ? 0 : greenScalar;
				blueScalar = blueScalar > 255 ? 255 : blueScalar < 0 ? 0 : blueScalar;
				alphaScalar = alphaScalar > 255 ? 255 : alphaScalar < 0 ? 0 : alphaScalar;

				dstData[offset] = ColorRounding.roundToByte(Double.valueOf(redScalar), 14);
				dstData[offset + 1] = ColorRounding.roundToByte(Double.valueOf(greenScalar), 14);
				dstData[offset + 2] = ColorRounding.roundToByte(Double.valueOf(blueScalar), 14);
				// kernelKoeff is applied after the clamp, so a factor above 1 can push alpha past
				// 255 before rounding.
				dstData[offset + 3] = ColorRounding.roundToByte(Double.valueOf(alphaScalar * kernelKoeff), 14);
			}
		}

		RasterImage2 bmp = new RasterImage2(image.getWidth(), image.getHeight());
		// Lock mode 2 is write-only
		LockedBitmapData resultLockedData = bmp.lockPixels(new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()), 2, 2498570);
		NativeMemory.writeBytes(dstData, 0, resultLockedData.getNativeHandle(), dstData.length);
		bmp.unlockPixels(resultLockedData);

		return bmp;
	}
}
