/*
 * Resamples a block of 64-bit pixels, each holding four 16-bit channels with alpha in the top
 * bits, to a target size by bilinear interpolation. writeArgb64 lets the inherited applyFilter
 * rewrite the source pixels, maps the block to its destination rectangle, and then fills a buffer
 * from MemoryLimiter chunk by chunk. Each chunk is handed to the sink, and once all chunks are
 * written it calls finish on the resample context. Every destination pixel blends its 2x2 source
 * neighbourhood channel by channel through lerpChannel. Corners with alpha 0 are first replaced by
 * the averaged colour from averageOpaqueColor when at least one of the four is not transparent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.vendor.imaging.core.Int64PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.Point2;
import com.belvovio.metadata.internal.vendor.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.MemoryLimiter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.ResampleContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ColorMath;

/**
 * Provides a bilinear algorithm for a resampling.
 */
public class BilinearResampler64 extends FilteredResampler64 implements Int64PixelSink
{
	public BilinearResampler64(int xCoefficient, int yCoefficient, int width, int height, Int64PixelSink pixelSink, ResampleContext resampleContext)
	{
		super(xCoefficient, yCoefficient, width, height, pixelSink, resampleContext);
	}

	/**
	 * The 32-bit entry point is rejected; this resampler only accepts 64-bit pixel data through
	 * writeArgb64.
	 */
	@Override
	public void writeArgb32(Rectangle2 rect, int[] data, Point2 topLeft, Point2 bottomRight)
	{
		throw new NotSupportedException3();
	}

	/**
	 * Source pixels are read row-major from data, with a row stride of rect.getWidth() and
	 * positions taken relative to rect's top-left corner. Destination pixels are written in chunks
	 * over destRect until width times height pixels have been counted.
	 */
	@Override
	public final void writeArgb64(Rectangle2 rect, long[] data, Point2 topLeft, Point2 bottomRight)
	{
		data = this.applyFilter(rect, data, topLeft, bottomRight);
		Rectangle2 destRect = this.getDestinationRectangle(rect);
		PixelBuffer destinationBuffer = MemoryLimiter.getInstance(0).allocate(long.class, destRect.getWidth(), destRect.getHeight());
		// Source over target size: 300 source rows scaled to 100 target rows give yScale 3.0.
		double xScale = this.getSourceWidth() / (double)this.getTargetWidth();
		double yScale = this.getSourceHeight() / (double)this.getTargetHeight();

		// We will handle tiled processing within the resampler:
		Int64PixelSink sink = (Int64PixelSink)this.getSink();
		// Loop bound; a destination of width or height 0 skips the loop and only finish runs.
		int pixelsLeftToWrite = destRect.getWidth() * destRect.getHeight();

		int chunkWidth = destinationBuffer.getChunkWidth();
		int chunkHeight = destinationBuffer.getChunkHeight();

		int sx = destRect.getLeft(); // sx is global X
		int sy = destRect.getTop(); // sy is global Y
		int x = 0; // x is the local tile x pixel (index) to resample to
		int y = 0; // y is the local tile y pixel (index) to resample to
		int counter = 0; // number of pixels written so far

		// The chunk's row stride stays the buffer's full chunk width even when chunkWidth is
		// trimmed.
		int lineIncrement = destinationBuffer.getChunkWidth();
		int rowPitch = rect.getWidth();
		int left = rect.getLeft();
		int top = rect.getTop();

		while (counter < pixelsLeftToWrite)
		{
			// Trims the chunk to destRect's right edge: with right 100, sx + x = 96 and chunkWidth
			// 8, chunkWidth becomes 4. The trimmed width persists until the row wrap below
			// restores it.
			if (sx + x + chunkWidth > destRect.getRight())
			{
				chunkWidth -= (sx + x + chunkWidth) - destRect.getRight();
			}

			// Bottom-edge trim; chunkHeight is not restored afterwards.
			if (sy + y + chunkHeight > destRect.getBottom())
			{
				chunkHeight -= (sy + y + chunkHeight) - destRect.getBottom();
			}

			long[] chunk = (long[])destinationBuffer.getData();
			for (int cy = 0; cy < chunkHeight; cy++)
			{
				for (int cx = 0; cx < chunkWidth; cx++)
				{
					// Maps the destination pixel centre into source space relative to the block
					// origin; with yScale 3.0, top 0 and global row 4, dc = 3.0 * 4.5 = 13.5.
					double dr = xScale * (cx + sx + x + 0.5) - left;
					double dc = yScale * (cy + sy + y + 0.5) - top;
					int srcColLower = ColorMath.castToInt(dr);
					int srcRowLower = ColorMath.castToInt(dc);
					double dx = dr - srcColLower; // dx is distance from left edge
					double dy = dc - srcRowLower; // dy is distance from top edge

					// Without a right and lower neighbour the nearest source pixel is copied.
					int index = srcRowLower * rowPitch + srcColLower;
					// If the lower-right neighbour data[index + rowPitch + 1] would lie at or past
					// the end of data, one pixel is copied instead, with an out-of-range index
					// clamped to the last element.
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
						long pix0 = data[index];
						long pix1 = data[index + 1];
						index += rowPitch;
						long pix2 = data[index];
						long pix3 = data[index + 1];

						long palette = 0L;
						// A fresh one-element output array is created for every pixel.
						long[] nPalette = new long[]{(long)(0)};
						// True only when one to three corners have alpha 0.
						boolean hasTransparentPixel = averageOpaqueColor(new long[]{pix0, pix1, pix2, pix3}, nPalette);
						long opaqueAvg = nPalette[0];

						if (hasTransparentPixel)
						{
							// Alpha is the 16-bit field at bits 48 to 63.
							int a0 = (int)((pix0 >> 48) & 0xffff);
							int a1 = (int)((pix1 >> 48) & 0xffff);
							int a2 = (int)((pix2 >> 48) & 0xffff);
							int a3 = (int)((pix3 >> 48) & 0xffff);

							// Fully transparent corners take the averaged opaque color.
							if ((a0 & 0xffff) == 0)
							{
								pix0 = opaqueAvg;
							}

							if ((a1 & 0xffff) == 0)
							{
								pix1 = opaqueAvg;
							}

							if ((a2 & 0xffff) == 0)
							{
								pix2 = opaqueAvg;
							}

							if ((a3 & 0xffff) == 0)
							{
								pix3 = opaqueAvg;
							}
						}

						// Each 16-bit channel is interpolated separately.
						double A = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 48);
						double R = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 32);
						double G = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 16);
						double B = lerpChannel(pix0, pix1, pix2, pix3, dx, dy, 0);

						// Each interpolated value is shifted back into its 16-bit slot.
						long argb = ColorMath.castToLong(A) << 48;
						argb |= ColorMath.castToLong(R) << 32;
						argb |= ColorMath.castToLong(G) << 16;
						argb |= ColorMath.castToLong(B);
						chunk[cx + cy * lineIncrement] = argb;
					}
				}
			}

			// Global destination coordinates of the chunk; the sink gets its two corners.
			Rectangle2 chunkRect = new Rectangle2(sx + x, sy + y, chunkWidth, chunkHeight);
			sink.writeArgb64(chunkRect, chunk, chunkRect.getLocation(), new Point2(chunkRect.getRight(), chunkRect.getBottom()));
			counter += (chunkWidth * chunkHeight);

			// Multi-row chunks step down by their height. Single-row chunks step right, wrapping
			// to the next row with the full chunk width restored once x reaches destRect's width.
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

		// Runs once, after every chunk has been passed to the sink.
		this.getResampleContext().finish();
	}

	/**
	 * Sets nPalette[0] to the average colour and returns true only if some but not all pixels have
	 * alpha 0. Otherwise it returns false with nPalette[0] all ones. Sums use long, so four 16-bit
	 * values cannot overflow.
	 */
	private static boolean averageOpaqueColor(long[] pixels, long[] nPalette)
	{
		boolean hasTransparentPixel = false;
		nPalette[0] = 0xffffffffffffffffL;
		int length = pixels.length;
		int[] alphas = new int[length];
		int numTransparent = 0;
		for (int i = 0; i < length; i++)
		{
			alphas[i] = (int)((pixels[i] >> 48) & 0xffff);
			if ((alphas[i] & 0xffff) == 0)
			{
				numTransparent++;
			}
		}

		if (numTransparent > 0 && numTransparent < length)
		{
			hasTransparentPixel = true;
			long aa = 0;
			long rr = 0;
			long gg = 0;
			long bb = 0;
			for (int i = 0; i < length; i++)
			{
				if ((alphas[i] & 0xffff) > 0)
				{
					long red = (pixels[i] >> 32) & 0xffff;
					long green = (pixels[i] >> 16) & 0xffff;
					long blue = pixels[i] & 0xffff;

					aa += (alphas[i] & 0xffff);
					rr += red;
					gg += green;
					bb += blue;
				}
			}

			// slightly adjust average by considering transparency in n-pixel sample:
			int numOpaque = length - numTransparent;
			// Scales the opaque sums up by the transparent share, so dividing by length gives
			// about the opaque mean: alphas 65535, 65535, 0 and 0 sum to 131070, 131070 + 65535 *
			// 2 = 262140, and 262140 / 4 = 65535.
			aa += (aa / numOpaque) * numTransparent;
			rr += (rr / numOpaque) * numTransparent;
			gg += (gg / numOpaque) * numTransparent;
			bb += (bb / numOpaque) * numTransparent;
			rr /= length;
			gg /= length;
			bb /= length;
			aa /= length;
			// Each channel is masked to 16 bits and packed with alpha highest.
			nPalette[0] = (aa & 0xffffL) << 48 | (rr & 0xffff) << 32 | (gg & 0xffff) << 16 | (bb & 0xffff);
		}

		return hasTransparentPixel;
	}

	/**
	 * pix0 and pix1 are the top corners and pix2 and pix3 the bottom corners. Each channel is
	 * weighted by (1-dx)(1-dy), dx(1-dy), (1-dx)dy and dx*dy. Any offset other than 0, 16 or 32
	 * reads the alpha field.
	 */
	private static double lerpChannel(long pix0, long pix1, long pix2, long pix3, double dx, double dy, int channelOffsetBits)
	{
		short a0;
		short a1;
		short a2;
		short a3;

		if (channelOffsetBits == 0)
		{
			a0 = (short)(pix0 & 0xffff);
			a1 = (short)(pix1 & 0xffff);
			a2 = (short)(pix2 & 0xffff);
			a3 = (short)(pix3 & 0xffff);
		}
		else if (channelOffsetBits == 16)
		{
			a0 = (short)((pix0 >> 16) & 0xffff);
			a1 = (short)((pix1 >> 16) & 0xffff);
			a2 = (short)((pix2 >> 16) & 0xffff);
			a3 = (short)((pix3 >> 16) & 0xffff);
		}
		else if (channelOffsetBits == 32)
		{
			a0 = (short)((pix0 >> 32) & 0xffff);
			a1 = (short)((pix1 >> 32) & 0xffff);
			a2 = (short)((pix2 >> 32) & 0xffff);
			a3 = (short)((pix3 >> 32) & 0xffff);
		}
		else // channelOffsetBits == 48
		{
			a0 = (short)((pix0 >> 48) & 0xffff);
			a1 = (short)((pix1 >> 48) & 0xffff);
			a2 = (short)((pix2 >> 48) & 0xffff);
			a3 = (short)((pix3 >> 48) & 0xffff);
		}

		int A1 = a0 & 0xffff;
		int A2 = a1 & 0xffff;
		int A3 = a2 & 0xffff;
		int A4 = a3 & 0xffff;

		// With a top-left value of 1000, the other corners 0, and dx = dy = 0.5, the result is
		// 0.25 * 1000 = 250.
		return (1 - dx) * (A1 * (1 - dy) + A3 * dy) + dx * (A2 * (1 - dy) + A4 * dy);
	}
}
