/*
 * Resamples a block of 32-bit ARGB pixels to a target size by bilinear interpolation and passes
 * the result to the downstream sink one chunk at a time. writeArgb32 first lets the inherited
 * applyFilter rewrite the source pixels and maps the block to its destination rectangle. It then
 * fills a buffer from MemoryLimiter chunk by chunk, hands each chunk to the sink, and finally
 * calls finish on the resample context. Each destination pixel blends its 2x2 source neighbourhood
 * one channel at a time through lerpChannel. When some but not all of those four pixels are fully
 * transparent, averageOpaqueColor supplies the colour that replaces them before blending.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.vendor.imaging.core.Int32PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.Point2;
import com.belvovio.metadata.internal.vendor.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.MemoryLimiter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.ResampleContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ColorMath;

/**
 * Provides a bilinear algorithm for a resampling.
 */
public class BilinearResampler32 extends FilteredResampler32
{
	public BilinearResampler32(int xCoefficient, int yCoefficient, int width, int height, Int32PixelSink pixelSink, ResampleContext resampleContext)
	{
		super(xCoefficient, yCoefficient, width, height, pixelSink, resampleContext);
	}

	/**
	 * Source pixels are read row-major from data, with a row stride of rect.getWidth() and
	 * positions taken relative to rect's top-left corner. Destination pixels are produced in
	 * chunks that cover destRect until width times height pixels have been counted.
	 */
	@Override
	public void writeArgb32(Rectangle2 rect, int[] data, Point2 topLeft, Point2 bottomRight)
	{
		data = this.applyFilter(rect, data, topLeft, bottomRight);
		Rectangle2 destRect = this.getDestinationRectangle(rect);
		PixelBuffer destinationBuffer = MemoryLimiter.getInstance(0).allocate(int.class, destRect.getWidth(), destRect.getHeight());
		// Each scale is source size over target size, so 200 source columns scaled to 100 target
		// columns give xScale 2.0, and every destination step spans two source columns.
		double xScale = this.getSourceWidth() / (double)this.getTargetWidth();
		double yScale = this.getSourceHeight() / (double)this.getTargetHeight();

		// We will handle tiled processing within the resampler:
		Int32PixelSink sink = this.getSink();
		// The loop below stops once counter reaches this total; for a destination of width or
		// height 0 it never runs and only finish is called.
		int pixelsLeftToWrite = destRect.getWidth() * destRect.getHeight();

		int chunkWidth = destinationBuffer.getChunkWidth();
		int chunkHeight = destinationBuffer.getChunkHeight();

		int sx = destRect.getLeft(); // sx is global X
		int sy = destRect.getTop(); // sy is global Y
		int x = 0; // x is the local tile x pixel (index) to resample to
		int y = 0; // y is the local tile y pixel (index) to resample to
		int counter = 0; // number of pixels written so far

		// The row stride inside the chunk array stays the buffer's full chunk width even after
		// chunkWidth is trimmed at the right edge.
		int lineIncrement = destinationBuffer.getChunkWidth();
		int rowPitch = rect.getWidth();
		int left = rect.getLeft();
		int top = rect.getTop();
		// One-element output parameter for averageOpaqueColor, reused for every pixel.
		int[] nPalette = new int[]{0};

		while (counter < pixelsLeftToWrite)
		{
			// Trims the chunk so it ends at destRect's right edge: with right 100, sx + x = 96 and
			// chunkWidth 8, chunkWidth becomes 8 - (104 - 100) = 4. The trimmed width carries over
			// to later chunks until the row wrap below restores it.
			if (sx + x + chunkWidth > destRect.getRight())
			{
				chunkWidth -= (sx + x + chunkWidth) - destRect.getRight();
			}

			// Same trim at the bottom edge; chunkHeight is never restored afterwards.
			if (sy + y + chunkHeight > destRect.getBottom())
			{
				chunkHeight -= (sy + y + chunkHeight) - destRect.getBottom();
			}

			int[] chunk = (int[])destinationBuffer.getData();
			for (int cy = 0; cy < chunkHeight; cy++)
			{
				for (int cx = 0; cx < chunkWidth; cx++)
				{
					// Maps the destination pixel centre (+0.5) into source space, then subtracts
					// the block origin so that dr and dc index into data; with xScale 2.0, left 0
					// and global column 10, dr = 2.0 * 10.5 = 21.0.
					double dr = xScale * (cx + sx + x + 0.5) - left;
					double dc = yScale * (cy + sy + y + 0.5) - top;
					int srcColLower = ColorMath.castToInt(dr);
					int srcRowLower = ColorMath.castToInt(dc);
					double dx = dr - srcColLower; // dx is distance from left edge
					double dy = dc - srcRowLower; // dy is distance from top edge

					// Without a right and lower neighbour the nearest source pixel is copied.
					int index = srcRowLower * rowPitch + srcColLower;
					// Blending needs data[index + rowPitch + 1], the lower-right neighbour. When
					// that position lies at or past the array end, a single pixel is copied
					// instead, and an index that is already past the end is clamped to the last
					// element.
					if (index + rowPitch + 1 >= data.length)
					{
						if (index >= data.length)
						{
							index = data.length - 1;
						}

						chunk[cx + cy * lineIncrement] = data[index];
					}
					else
					{
						int pix0 = data[index];
						int pix1 = data[index + 1];
						index += rowPitch;
						int pix2 = data[index];
						int pix3 = data[index + 1];

						nPalette[0] = 0;
						// Returns true only when one to three of the four corners have alpha 0;
						// only then is nPalette[0] set to the average of the others.
						boolean hasTransparentPixel = averageOpaqueColor(new int[]{pix0, pix1, pix2, pix3}, nPalette);
						int opaqueAvg = nPalette[0];

						if (hasTransparentPixel)
						{
							byte a0 = (byte)((pix0 >> 24) & 0xff);
							byte a1 = (byte)((pix1 >> 24) & 0xff);
							byte a2 = (byte)((pix2 >> 24) & 0xff);
							byte a3 = (byte)((pix3 >> 24) & 0xff);

							// Fully transparent corners take the averaged opaque color.
							if ((a0 & 0xff) == 0)
							{
								pix0 = opaqueAvg;
							}

							if ((a1 & 0xff) == 0)
							{
								pix1 = opaqueAvg;
							}

							if ((a2 & 0xff) == 0)
							{
								pix2 = opaqueAvg;
							}

							if ((a3 & 0xff) == 0)
							{
								pix3 = opaqueAvg;
							}
						}

						// Each channel is interpolated separately from its own 8-bit field, alpha
						// first.
						double A = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 24);
						double R = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 16);
						double G = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 8);
						double B = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 0);

						int argb = ColorMath.castToInt(A) << 24;
						argb |= ColorMath.castToInt(R) << 16;
						argb |= ColorMath.castToInt(G) << 8;
						argb |= ColorMath.castToInt(B);
						chunk[cx + cy * lineIncrement] = argb;
					}
				}
			}

			// The chunk rectangle is in global destination coordinates; the sink receives it with
			// its top-left and bottom-right corners.
			Rectangle2 chunkRect = new Rectangle2(sx + x, sy + y, chunkWidth, chunkHeight);
			sink.writeArgb32(chunkRect, chunk, chunkRect.getLocation(), new Point2(chunkRect.getRight(), chunkRect.getBottom()));
			counter += (chunkWidth * chunkHeight);

			// A chunk taller than one row moves down by its height and leaves x unchanged. A
			// single-row chunk moves right instead, and when x reaches destRect's width it wraps
			// to the next row with the full chunk width restored.
			if (chunkHeight > 1)
			{
				y += chunkHeight;
			}
			else
			{
				x += chunkWidth; // advance x to the next chunk
				if (x >= destRect.getWidth())
				{
					x = 0;
					y++;
					chunkWidth = destinationBuffer.getChunkWidth();
				}
			}
		}

		this.getResampleContext().finish();
	}

	/**
	 * Writes the average into nPalette[0] and returns true only when at least one pixel, but not
	 * every pixel, has alpha 0. Otherwise it returns false and leaves nPalette[0] with all bits
	 * set.
	 */
	private static boolean averageOpaqueColor(int[] pixels, int[] nPalette)
	{
		boolean hasTransparentPixel = false;
		nPalette[0] = (int)0xffffffff;
		int length = pixels.length;
		byte[] alphas = new byte[length];
		int numTransparent = 0;
		for (int i = 0; i < length; i++)
		{
			alphas[i] = (byte)((pixels[i] >> 24) & 0xff);
			if ((alphas[i] & 0xff) == 0)
			{
				numTransparent++;
			}
		}

		if (numTransparent > 0 && numTransparent < length)
		{
			int aa, rr, gg, bb;
			hasTransparentPixel = true;
			aa = rr = gg = bb = 0;
			for (int i = 0; i < length; i++)
			{
				if ((alphas[i] & 0xff) > 0)
				{
					int red = (pixels[i] >> 16) & 0xff;
					int green = (pixels[i] >> 8) & 0xff;
					int blue = pixels[i] & 0xff;

					aa += (alphas[i] & 0xff);
					rr += red;
					gg += green;
					bb += blue;
				}
			}

			// slightly adjust average by considering transparency in n-pixel sample:
			int numOpaque = length - numTransparent;
			// Adding the per-pixel opaque average once for each transparent pixel, then dividing
			// by length, gives about the opaque mean: alphas 255, 255, 255 and 0 sum to 765, 765 +
			// (765 / 3) * 1 = 1020, and 1020 / 4 = 255.
			aa += (aa / numOpaque) * numTransparent;
			rr += (rr / numOpaque) * numTransparent;
			gg += (gg / numOpaque) * numTransparent;
			bb += (bb / numOpaque) * numTransparent;
			rr /= length;
			gg /= length;
			bb /= length;
			aa /= length;
			// Each channel keeps only its low 8 bits when packed back into ARGB order.
			nPalette[0] = (int)(((byte)aa & 0xff) << 24) | ((byte)rr & 0xff) << 16 | ((byte)gg & 0xff) << 8 | (byte)bb & 0xff;
		}

		return hasTransparentPixel;
	}
	
	/**
	 * pix0 and pix1 are the top-left and top-right corners, and pix2 and pix3 the bottom-left and
	 * bottom-right. The result weights them by (1-dx)(1-dy), dx(1-dy), (1-dx)dy and dx*dy. Any
	 * offset other than 0, 8 or 16 reads the top byte.
	 */
	private static double lerpChannel(int pix0, int pix1, int pix2, int pix3, double dx, double dy, int channelOffsetBits)
	{
		byte a0;
		byte a1;
		byte a2;
		byte a3;

		if (channelOffsetBits == 0)
		{
			a0 = (byte)(pix0 & 0xff);
			a1 = (byte)(pix1 & 0xff);
			a2 = (byte)(pix2 & 0xff);
			a3 = (byte)(pix3 & 0xff);
		}
		else if (channelOffsetBits == 8)
		{
			a0 = (byte)((pix0 >> 8) & 0xff);
			a1 = (byte)((pix1 >> 8) & 0xff);
			a2 = (byte)((pix2 >> 8) & 0xff);
			a3 = (byte)((pix3 >> 8) & 0xff);
		}
		else if (channelOffsetBits == 16)
		{
			a0 = (byte)((pix0 >> 16) & 0xff);
			a1 = (byte)((pix1 >> 16) & 0xff);
			a2 = (byte)((pix2 >> 16) & 0xff);
			a3 = (byte)((pix3 >> 16) & 0xff);
		}
		else // channelOffsetBits == 24
		{
			a0 = (byte)((pix0 >> 24) & 0xff);
			a1 = (byte)((pix1 >> 24) & 0xff);
			a2 = (byte)((pix2 >> 24) & 0xff);
			a3 = (byte)((pix3 >> 24) & 0xff);
		}

		int A1 = a0 & 0xff;
		int A2 = a1 & 0xff;
		int A3 = a2 & 0xff;
		int A4 = a3 & 0xff;

		// With left corners 0, right corners 200 and dx 0.5, the result is 0.5 * 0 + 0.5 * 200 =
		// 100 for any dy.
		return (1 - dx) * (A1 * (1 - dy) + A3 * dy) + dx * (A2 * (1 - dy) + A4 * dy);
	}
}
