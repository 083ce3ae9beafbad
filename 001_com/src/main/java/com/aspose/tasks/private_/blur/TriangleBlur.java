/*
 * Blurs a 32bpp image with a separable integer kernel whose weights fall off quadratically from
 * the centre. blur builds the weights and a table of weight times value, splits the source pixels
 * into four channel arrays, then runs a horizontal pass into temporary arrays and a vertical pass
 * over those into a new ARGB image. Outside the image edges, the nearest edge pixel in that row or
 * column is repeated. Sums are divided by the weight total with integer division, so results round
 * down.
 */
package com.aspose.tasks.private_.blur;

import com.aspose.tasks.private_.convert.NativeHandle;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.memory.NativeMemory;

public class TriangleBlur
{
	public static RasterImage2 blur(RasterImage2 src, int radius)
	{
		// 2498570 is the 32bpp ARGB pixel format
		RasterImage2 dst = new RasterImage2(src.getWidth(), src.getHeight(), 2498570);
		int[] weights = null;
		int weightsSum = 0;
		int[][] weightsLookup = null;
		// One-element holders let buildWeights hand back the weights array, their sum and the
		// lookup table to this method.
		int[][] weightsHolder = new int[][] { weights };
		int[] sumHolder = new int[] { weightsSum };
		int[][][] lookupHolder = new int[][][] { weightsLookup };

		buildWeights(radius, weightsHolder, sumHolder, lookupHolder);

		weights = weightsHolder[0];
		weightsSum = sumHolder[0];
		weightsLookup = lookupHolder[0];

		int y, x, i, w, wSum;
		Rectangle2 rect = new Rectangle2(0, 0, src.getWidth(), src.getHeight());
		// Lock mode 1 is read-only
		LockedBitmapData srcBitmapData = src.lockPixels(rect.toBounds(), 1, dst.getPixelFormat());

		// The channel arrays are indexed row by row, so a pixel's index is y * width + x; count is
		// the total pixel count.
		int count = srcBitmapData.getWidth() * srcBitmapData.getHeight();
		int[] alphas = new int[count];
		int[] reds = new int[count];
		int[] greens = new int[count];
		int[] blues = new int[count];
		int[] blurAlphas = new int[count];
		int[] blurReds = new int[count];
		int[] blurGreens = new int[count];
		int[] blurBlues = new int[count];

		// The source must be fully split before it is unlocked, because only the arrays are read
		// from here on.
		splitChannels(alphas, reds, greens, blues, srcBitmapData);

		src.unlockPixels(srcBitmapData);

		i = 0;

		// Horizontal pass
		int offset = 0;
		for (y = 0; y < srcBitmapData.getHeight(); y++)
		{
			for (x = 0; x < srcBitmapData.getWidth(); x++)
			{
				int alpha = 0, red = 0, green = 0, blue = 0;
				// w indexes the flat arrays and starts radius pixels to the left of the current
				// pixel i.
				w = i - radius;

				for (wSum = 0; wSum < weights.length; wSum++)
				{
					// offset is the index of the current row's first pixel, so indexes before it
					// or past the row's last pixel are clamped to that row's end pixel.
					if (w < offset)
					{
						alpha += weightsLookup[wSum][alphas[offset]];
						red += weightsLookup[wSum][reds[offset]];
						green += weightsLookup[wSum][greens[offset]];
						blue += weightsLookup[wSum][blues[offset]];
					}
					else if (w > offset + srcBitmapData.getWidth() - 1)
					{
						alpha += weightsLookup[wSum][alphas[offset + srcBitmapData.getWidth() - 1]];
						red += weightsLookup[wSum][reds[offset + srcBitmapData.getWidth() - 1]];
						green += weightsLookup[wSum][greens[offset + srcBitmapData.getWidth() - 1]];
						blue += weightsLookup[wSum][blues[offset + srcBitmapData.getWidth() - 1]];
					}
					else
					{
						alpha += weightsLookup[wSum][alphas[w]];
						red += weightsLookup[wSum][reds[w]];
						green += weightsLookup[wSum][greens[w]];
						blue += weightsLookup[wSum][blues[w]];
					}
					w++;
				}

				// Each weight sums to weightsSum, so this is a weighted mean in 0..255, truncated.
				blurAlphas[i] = alpha / weightsSum;
				blurReds[i] = red / weightsSum;
				blurGreens[i] = green / weightsSum;
				blurBlues[i] = blue / weightsSum;

				i++;
			}
			// Moves offset to the start of the next row for the edge clamps.
			offset += srcBitmapData.getWidth();
		}

		// Lock mode 2 is write-only
		LockedBitmapData dstBitmapData = dst.lockPixels(rect.toBounds(), 2, dst.getPixelFormat());
		NativeHandle nativeHandle = dstBitmapData.getNativeHandle();

		// Vertical pass
		offset = 0;
		for (y = 0; y < srcBitmapData.getHeight(); y++)
		{
			// The vertical window starts radius rows above y, and row tracks which row the current
			// tap reads.
			int yOffset = y - radius;
			int offsetBlurAlpha = yOffset * srcBitmapData.getWidth();
			for (x = 0; x < srcBitmapData.getWidth(); x++)
			{
				int alpha = 0, red = 0, green = 0, blue = 0;
				w = offsetBlurAlpha + x;

				int row = yOffset;
				for (wSum = 0; wSum < weights.length; wSum++)
				{
					if (row < 0)
					{
						// Rows above the image reuse row 0 of column x.
						alpha += weightsLookup[wSum][blurAlphas[x]];
						red += weightsLookup[wSum][blurReds[x]];
						green += weightsLookup[wSum][blurGreens[x]];
						blue += weightsLookup[wSum][blurBlues[x]];
					}
					else if (row > srcBitmapData.getHeight() - 1)
					{
						// count - (width - x) is the index of column x in the last row, used for
						// rows below the image.
						alpha += weightsLookup[wSum][blurAlphas[count - (srcBitmapData.getWidth() - x)]];
						red += weightsLookup[wSum][blurReds[count - (srcBitmapData.getWidth() - x)]];
						green += weightsLookup[wSum][blurGreens[count - (srcBitmapData.getWidth() - x)]];
						blue += weightsLookup[wSum][blurBlues[count - (srcBitmapData.getWidth() - x)]];
					}
					else
					{
						alpha += weightsLookup[wSum][blurAlphas[w]];
						red += weightsLookup[wSum][blurReds[w]];
						green += weightsLookup[wSum][blurGreens[w]];
						blue += weightsLookup[wSum][blurBlues[w]];
					}
					// Steps w down one row in the flat array.
					w += srcBitmapData.getWidth();
					row++;
				}

				// Bytes are written in sequence from position 0, four per pixel, in the same
				// channel order that splitChannels reads them.
				NativeMemory.writeByte(nativeHandle, offset++, (byte) (alpha / weightsSum));
				NativeMemory.writeByte(nativeHandle, offset++, (byte) (red / weightsSum));
				NativeMemory.writeByte(nativeHandle, offset++, (byte) (green / weightsSum));
				NativeMemory.writeByte(nativeHandle, offset++, (byte) (blue / weightsSum));
			}
		}

		dst.unlockPixels(dstBitmapData);
		return dst;
	}

	/**
	 * Weights form a quadratic tent: the entry at distance c from the centre is (radius - c + 1)
	 * squared. E.g. radius 2 gives 1, 4, 9, 4, 1 with sum 19, and radius 0 gives a single weight
	 * of 1.
	 */
	static void buildWeights(int radius, int[][] weightsHolder, int[] sumHolder, int[][][] lookupHolder)
	{
		int c, x, x1, x2, w1;

		int size = radius * 2 + 1;
		weightsHolder[0] = new int[size];
		sumHolder[0] = 0;
		// Each lookup row holds weight times value for every byte value 0..255, so the passes add
		// table entries instead of multiplying.
		lookupHolder[0] = new int[size][256];

		for (c = 1; c <= radius; c++)
		{
			x1 = radius - c;
			x2 = radius + c;
			weightsHolder[0][x1] = (x1 + 1) * (x1 + 1);
			weightsHolder[0][x2] = weightsHolder[0][x1];
			sumHolder[0] += weightsHolder[0][x1] + weightsHolder[0][x2];
			for (x = 0; x < 256; x++)
			{
				w1 = weightsHolder[0][x2] * x;
				lookupHolder[0][x1][x] = w1;
				lookupHolder[0][x2][x] = w1;
			}
		}

		// The centre weight is set after the loop, which fills only the two sides.
		weightsHolder[0][radius] = (radius + 1) * (radius + 1);
		sumHolder[0] += weightsHolder[0][radius];

		for (x = 0; x < 256; x++)
		{
			lookupHolder[0][radius][x] = weightsHolder[0][radius] * x;
		}
	}

	/**
	 * Reads each pixel's four bytes in sequence from position 0 into the four arrays, masked to
	 * 0..255; the arrays must hold width * height entries.
	 */
	static void splitChannels(int[] alphas, int[] reds, int[] greens, int[] blues, LockedBitmapData srcBitmapData)
	{
		int x, y, offset;
		offset = 0;

		NativeHandle handle = srcBitmapData.getNativeHandle();

		int i = 0;

		for (y = 0; y < srcBitmapData.getHeight(); y++)
		{
			for (x = 0; x < srcBitmapData.getWidth(); x++)
			{
				alphas[i] = (NativeMemory.readByte(handle, offset++) & 0xff);
				reds[i] = (NativeMemory.readByte(handle, offset++) & 0xff);
				greens[i] = (NativeMemory.readByte(handle, offset++) & 0xff);
				blues[i] = (NativeMemory.readByte(handle, offset++) & 0xff);
				i++;
			}
		}
	}
}
