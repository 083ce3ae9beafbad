/*
 * Resamples ARGB pixels with a 7 by 7 Lanczos kernel (radius 3), one source row at a time. The
 * weight table is built once in the constructor from PixelFilter's kernel scales. When a call
 * covers the whole image, an array kernel wraps its buffer directly. Otherwise rows are copied
 * into a ring of 2 * radius + 1 rows kept in kernelCache across calls, held in an int array or, if
 * that array cannot be allocated, in a cache stream. filterRow maps one source row to its
 * destination pixels, samples each one through the kernel and pushes windows to the destination
 * loader.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Cache;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelBufferFactory;

class LanczosFilter extends PixelFilter
{
	// Keeps the most recent source rows and computes weighted samples from them.
	private static abstract class LanczosKernelBase extends DisposableObject
	{
		/**
		 * weights[dx + radius][dy + radius] is the weight for a tap dx columns and dy rows from
		 * the centre.
		 */
		protected final double[][] weights;

		/**
		 * Full source image size, used to clip the sampling window at the image edges.
		 */
		protected final int width;

		protected final int height;

		protected LanczosKernelBase(int sourceWidth, int sourceHeight, double[][] weights)
		{
			this.weights = weights;
			width = sourceWidth;
			height = sourceHeight;
		}

		/**
		 * Reserves room for the given number of pixels; process passes rows times sourceWidth.
		 */
		public abstract void allocate(int rows);

		/**
		 * Copies width pixels starting at srcIdx into the ring and records rowNum as the newest
		 * row.
		 */
		public abstract void appendRow(int[] srcPixels, int srcIdx, int width, int rowNum);

		/**
		 * Returns the weighted ARGB value centred on source pixel (sx, sy). Every image row from
		 * sy - radius to sy + radius must still be held in the ring.
		 */
		public abstract int sample(int sx, int sy);
	}

	private static class ArrayLanczosKernel extends LanczosKernelBase
	{
		/**
		 * A ring of consecutive rows; writeIndex is the pixel slot after the newest row and
		 * lastRow is that row's number.
		 */
		private int[] buffer;
		private int writeIndex;

		private int lastRow;

		public ArrayLanczosKernel(int sourceWidth, int sourceHeight, double[][] weights)
		{
			super(sourceWidth, sourceHeight, weights);
		}

		/**
		 * Uses a whole-image buffer as the ring without copying it. With writeIndex at the end and
		 * lastRow as the last image row, sample finds row y at y * width.
		 */
		public void setBuffer(int[] srcPixels)
		{
			buffer = srcPixels;
			lastRow = ((buffer.length / width) - 1);
			writeIndex = buffer.length;
		}

		@Override
		public void allocate(int rows)
		{
			buffer = new int[rows];
		}

		@Override
		public void appendRow(int[] srcPixels, int srcIdx, int width, int rowNum)
		{
			// A full ring wraps to slot 0 and overwrites the oldest row; rows stay aligned only
			// while the ring length is a multiple of the row width.
			if (writeIndex == buffer.length)
			{
				writeIndex = 0;
			}
			int k = 0;
			while (k < width)
			{
				buffer[writeIndex++] = srcPixels[srcIdx++];
				k++;
			}
			lastRow = rowNum;
		}

		@Override
		public int sample(int sx, int sy)
		{
			int startX = MathUtils.max(0, sx - radius);
			int endX = MathUtils.min(width - 1, sx + radius);
			int startY = MathUtils.max(0, sy - radius);
			int endY = MathUtils.min(height - 1, sy + radius);
			// Sets j one row past endY in the ring. E.g. with width 10 and a ring of 70, after
			// rows 0..7 are appended writeIndex is 10 and lastRow is 7. For endY 7, j starts at 10
			// and becomes 0 for row 7, 60 after wrapping for row 6, and 50 for row 5.
			int j = (writeIndex - (lastRow - endY) * width);
			double aAcc = 0;
			double rAcc = 0;
			double gAcc = 0;
			double bAcc = 0;
			double totalWeight = 0;
			int y = endY;
			// Walks the rows from endY up to startY, stepping back one row width each time and
			// jumping to the last row slot when j goes negative.
			while (y >= startY)
			{
				j -= width;
				if (j < 0)
				{
					j = (buffer.length - width);
				}
				int x = startX;
				while (x <= endX)
				{
					// Taps clipped at the image border are left out, and the rest are normalised
					// by totalWeight.
					double weight = weights[x - sx + radius][y - sy + radius];
					int argb = buffer[x + j];
					byte a = (byte)((argb >> 24) & 0xFF);
					byte r = (byte)((argb >> 16) & 0xFF);
					byte g = (byte)((argb >> 8) & 0xFF);
					byte b = (byte)((argb) & 0xFF);
					aAcc += (weight * (a & 0xFF));
					rAcc += (weight * (r & 0xFF));
					gAcc += (weight * (g & 0xFF));
					bAcc += (weight * (b & 0xFF));
					totalWeight += weight;
					x++;
				}
				y--;
			}

			// Adds 0.5 before conversion. Lanczos lobes can be negative, so the channels are
			// clamped to 0..255 below.
			int a = TypeConverter.toInt32((aAcc / totalWeight + 0.5));
			int r = TypeConverter.toInt32((rAcc / totalWeight + 0.5));
			int g = TypeConverter.toInt32((gAcc / totalWeight + 0.5));
			int b = TypeConverter.toInt32((bAcc / totalWeight + 0.5));

			if (a < 0)
			{
				a = 0;
			}
			if (r < 0)
			{
				r = 0;
			}
			if (g < 0)
			{
				g = 0;
			}
			if (b < 0)
			{
				b = 0;
			}
			if (a > 255)
			{
				a = 255;
			}
			if (r > 255)
			{
				r = 255;
			}
			if (g > 255)
			{
				g = 255;
			}
			if (b > 255)
			{
				b = 255;
			}

			return a << 24 | r << 16 | g << 8 | b;
		}
	}

	private static class StreamingLanczosKernel extends LanczosKernelBase
	{
		/**
		 * Holds the same ring as ArrayLanczosKernel, but in a cache stream at four bytes per pixel
		 * in A, R, G, B order.
		 */
		private StreamContainer stream;
		private int writeIndex;

		private int lastRow;

		public StreamingLanczosKernel(int sourceWidth, int sourceHeight, double[][] weights)
		{
			super(sourceWidth, sourceHeight, weights);
		}

		@Override
		public void allocate(int rows)
		{
			// rows is a pixel count here, so the stream is rows * 4 bytes long.
			stream = Cache.allocateStream(rows * 4);
		}

		@Override
		public void appendRow(int[] srcPixels, int srcIdx, int width, int rowNum)
		{
			// getLength() is in bytes while writeIndex counts pixels, so the length is divided by
			// four here and in the wrap in sample.
			if (writeIndex == stream.getLength() / 4)
			{
				writeIndex = 0;
			}
			// Positions the stream at the pixel slot to write; the writes below then advance one
			// after another.
			stream.seek(writeIndex * 4, 0);

			byte[] argb = new byte[4];

			int k = 0;

			while (k < width)
			{
				int argbInt = srcPixels[srcIdx++];

				argb[0] = (byte)(argbInt >> 24);
				argb[1] = (byte)((argbInt >> 16) & 0xFF);
				argb[2] = (byte)((argbInt >> 8) & 0xFF);
				argb[3] = (byte)((argbInt) & 0xFF);

				stream.write(argb);
				writeIndex++;
				k++;
			}
			lastRow = rowNum;
		}

		@Override
		public int sample(int sx, int sy)
		{
			int startX = MathUtils.max(0, sx - radius);
			int endX = MathUtils.min(width - 1, sx + radius);
			int startY = MathUtils.max(0, sy - radius);
			int endY = MathUtils.min(height - 1, sy + radius);
			// Uses the same ring addressing as ArrayLanczosKernel; j counts pixels and is turned
			// into a byte offset for seeking.
			long j = writeIndex - (lastRow - endY) * width;
			double aAcc = 0;
			double rAcc = 0;
			double gAcc = 0;
			double bAcc = 0;
			double totalWeight = 0;
			int y = endY;
			while (y >= startY)
			{
				j -= width;
				if (j < 0)
				{
					j = (stream.getLength() / 4 - width);
				}
				// Seeks once per row to the first tap; the inner loop then reads endX - startX + 1
				// pixels in order.
				stream.seek((j + startX) * 4L, 0);

				byte[] argb = new byte[4];

				int x = startX;
				while (x <= endX)
				{
					double weight = weights[x - sx + radius][y - sy + radius];
					stream.read(argb);
					byte a = argb[0];
					byte r = argb[1];
					byte g = argb[2];
					byte b = argb[3];
					aAcc += (weight * (a & 0xFF));
					rAcc += (weight * (r & 0xFF));
					gAcc += (weight * (g & 0xFF));
					bAcc += (weight * (b & 0xFF));
					totalWeight += weight;
					x++;
				}
				y--;
			}

			int a = TypeConverter.toInt32((aAcc / totalWeight + 0.5));
			int r = TypeConverter.toInt32((rAcc / totalWeight + 0.5));
			int g = TypeConverter.toInt32((gAcc / totalWeight + 0.5));
			int b = TypeConverter.toInt32((bAcc / totalWeight + 0.5));

			if (a < 0)
			{
				a = 0;
			}
			if (r < 0)
			{
				r = 0;
			}
			if (g < 0)
			{
				g = 0;
			}
			if (b < 0)
			{
				b = 0;
			}
			if (a > 255)
			{
				a = 255;
			}
			if (r > 255)
			{
				r = 255;
			}
			if (g > 255)
			{
				g = 255;
			}
			if (b > 255)
			{
				b = 255;
			}

			return a << 24 | r << 16 | g << 8 | b;
		}

		@Override
		protected void releaseManagedResources()
		{
			// The stream belongs to this kernel, so it is released along with the kernel.
			stream.dispose();
			super.releaseManagedResources();
		}
	}

	/**
	 * Kernel reach in pixels on each side, giving 2 * radius + 1 = 7 taps per axis and 7 ring
	 * rows.
	 */
	private static final int radius = 3;

	private final int sourceWidth;
	private final int sourceHeight;

	private final double[][] weights;

	/**
	 * Ring kept between partial calls and created on the first one; later strips must continue the
	 * row sequence in increasing order.
	 */
	private LanczosKernelBase kernelCache;

	public LanczosFilter(int sourceWidth, int sourceHeight, int destinationWidth, int destinationHeight,
			IPartialArgb32PixelLoader destination)
	{
		super(sourceWidth, sourceHeight, destinationWidth, destinationHeight, destination);
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
		weights = buildKernel(getKernelScaleX(), getKernelScaleY());
	}

	@Override
	public void process(Rectangle sourceRectangle, final int[] buffer, Point repeatLeft, Point repeatRight)
	{
		// A rectangle that covers the whole image from the origin takes the direct path: every
		// neighbour row is already present, so each row is filtered at once.
		if (((sourceRectangle.getWidth() == sourceWidth) & (sourceRectangle.getHeight() == sourceHeight)
				& ((sourceRectangle.getLeft() == 0) & (sourceRectangle.getTop() == 0))))
		{
			ArrayLanczosKernel kernel = new ArrayLanczosKernel(sourceWidth, sourceHeight, weights);
			kernel.setBuffer(buffer);

			int i = 0;
			while (i < sourceRectangle.getHeight())
			{
				filterRow(kernel, i);
				i++;
			}
		}
		else
		{
			if (kernelCache == null)
			{
				// Enough rows for one full vertical kernel span.
				final int rows = (radius * 2 + 1);
				int bufferSize = rows * sourceWidth;

				kernelCache = new ArrayLanczosKernel(sourceWidth, sourceHeight, weights);

				// fall back to a stream-backed cache when the array cannot be allocated
				boolean success = false;
				try
				{
					kernelCache.allocate(bufferSize);

					success = true;
				}
				catch (OutOfMemoryError ignored)
				{
				}

				// success stays false only when allocate threw OutOfMemoryError.
				if (!success)
				{
					kernelCache = new StreamingLanczosKernel(sourceWidth, sourceHeight, weights);
					kernelCache.allocate(bufferSize);
				}
			}

			int i = 0;
			while (i < sourceRectangle.getHeight())
			{
				// Strip row i starts at i * strip width in the buffer and is source row top + i.
				kernelCache.appendRow(buffer, i * sourceRectangle.getWidth(), sourceRectangle.getWidth(),
						sourceRectangle.getTop() + i);
				// Rows are filtered only on a call whose rectangle ends at the image's right edge,
				// that is, when right is a multiple of sourceWidth.
				if (sourceRectangle.getRight() % sourceWidth == 0)
				{
					// Filtering lags radius rows behind, so row r is filtered only once row r +
					// radius is in the ring. At the image's last row no more rows will come, so
					// the remaining radius + 1 rows are filtered; with height 100 that is rows 96
					// to 99.
					if ((sourceRectangle.getBottom() == sourceHeight) && (i == sourceRectangle.getHeight() - 1))
					{
						int j = 0;
						while (j <= radius)
						{
							filterRow(kernelCache, sourceRectangle.getTop() + i + j - radius);
							j++;
						}
					}
					else
					{
						// Filters the row radius above the one just appended; rows that are still
						// negative are skipped by filterRow.
						filterRow(kernelCache, sourceRectangle.getTop() + i - radius);
					}
				}
				i++;
			}
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		// kernelCache exists only after a partial call.
		if (kernelCache != null)
		{
			kernelCache.dispose();
		}
		super.releaseManagedResources();
	}

	// Lanczos weights: radius * sin(pi x) * sin(pi x / radius) / (pi x)^2, with the NaN at x = 0 replaced by 1.
	private static double[][] buildKernel(double xs, double ys)
	{
		// xs and ys scale the tap offsets. The tap at (xi, yi) gets the product of its horizontal
		// and vertical factors, stored at [xi + radius][yi + radius], so xi -3 lands at index 0.
		double[][] weights = new double[radius * 2 + 1][radius * 2 + 1];

		int yi = -radius;
		while (yi <= radius)
		{
			double y = yi * ys;

			double yk = (radius * MathUtils.sin(Math.PI * y) * MathUtils.sin(Math.PI * y / radius) / (Math.PI * Math.PI
					* y * y));
			if (DoubleUtils.isNaN(yk))
			{
				yk = 1.0;
			}

			int xi = -radius;
			while (xi <= radius)
			{
				double x = xi * xs;

				double xk = (radius * MathUtils.sin(Math.PI * x) * MathUtils.sin(Math.PI * x / radius) / (Math.PI * Math.PI
						* x * x));
				if (DoubleUtils.isNaN(xk))
				{
					xk = 1.0;
				}

				weights[xi + radius][yi + radius] = xk * yk;
				xi++;
			}
			yi++;
		}

		return weights;
	}

	/**
	 * Produces every destination pixel that the single source row sourceRow maps to, sampling
	 * through the kernel's ring, and sends the pixels out in windows.
	 */
	private void filterRow(LanczosKernelBase kernel, int sourceRow)
	{
		// process asks for rows above the image while the lag is still filling.
		if (sourceRow < 0)
		{
			return;
		}

		Rectangle sourceRectangle = new Rectangle(0, sourceRow, sourceWidth, 1);

		final Rectangle destRect = toDestinationRectangle(sourceRectangle.Clone()).Clone();
		// A row whose destination rectangle is empty produces no output.
		if (destRect.getWidth() <= 0 || destRect.getHeight() <= 0)
		{
			return;
		}

		int left = destRect.getLeft();
		int top = destRect.getTop();

		PixelBuffer buffer = PixelBufferFactory.create(destRect.Clone());
		int windowStep = buffer.getBounds().getWidth();

		int processed = 0;
		int dcount = destRect.getWidth() * destRect.getHeight();

		int windowWidth = buffer.getBounds().getWidth();
		int windowHeight = buffer.getBounds().getHeight();

		int px0 = 0;
		int py0 = 0;

		double stepX = getStepX();

		double stepY = getStepY();

		IPartialArgb32PixelLoader destination = getDestination();
		while (processed < dcount)
		{
			if (left + px0 + windowWidth > destRect.getRight())
			{
				windowWidth -= (left + px0 + windowWidth - destRect.getRight());
			}
			if (top + py0 + windowHeight > destRect.getBottom())
			{
				windowHeight -= (top + py0 + windowHeight - destRect.getBottom());
			}

			int py = 0;
			while (py < windowHeight)
			{
				int px = 0;
				while (px < windowWidth)
				{
					// Maps the destination pixel centre to absolute source coordinates; the kernel
					// clips its window to the image.
					int sx = TypeConverter.toInt32((stepX * (px + left + px0 + 0.5)));
					int sy = TypeConverter.toInt32((stepY * (py + top + py0 + 0.5)));

					buffer.getPixels()[px + py * windowStep] = kernel.sample(sx, sy);

					px++;
				}
				py++;
			}

			Rectangle winRect = new Rectangle(left + px0, top + py0, windowWidth, windowHeight);

			destination.process(winRect.Clone(), buffer.getPixels(), winRect.getLocation().Clone(),
					new Point(winRect.getRight(), winRect.getBottom()));
			processed += windowWidth * windowHeight;
			// A window taller than one row moves down by its height. A one-row window steps right
			// and wraps to the next row at the destination width, where the full window width is
			// restored.
			if (windowHeight > 1)
			{
				py0 += windowHeight;
			}
			else
			{
				px0 += windowWidth;
				if (px0 >= destRect.getWidth())
				{
					px0 = 0;
					py0++;
					windowWidth = buffer.getBounds().getWidth();
				}
			}
		}
	}
}
