/*
 * Assembles 64-bit pixel blocks into one long array covering bounds, row-major with the bounds
 * width as stride. process64 adopts a block equal to bounds and otherwise copies the overlapping
 * part into a buffer allocated on first use. Blocks that miss bounds are ignored. The 32-bit
 * process entry point throws NotSupportedException, so this loader only accepts 64-bit data.
 * Unlike the ARGB loader, block rectangles are used unshifted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Pixel64Processor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class PartialPixel64Loader implements Pixel64Processor
{
	private final Rectangle2 bounds = new Rectangle2();
	private long[] pixels;

	public PartialPixel64Loader(Rectangle2 bounds)
	{
		bounds.CloneTo(this.bounds);
	}

	public Rectangle2 getBounds()
	{
		return this.bounds;
	}

	public long[] getPixels()
	{
		return this.pixels;
	}

	@Override
	public void process(Rectangle2 rect, int[] pixels, Point2 point1, Point2 point2)
	{
		// Rejects every 32-bit block, naming the runtime class in the message.
		throw new NotSupportedException(StringHelper.concatAll("The processor ", ObjectUtils.getTypeInfo(this).getName(), " doesn't work with 32-bit data."));
	}

	@Override
	public void process64(Rectangle2 rect, long[] pixels, Point2 point1, Point2 point2)
	{
		// The incoming array is kept by reference rather than copied.
		if (rect.equals(this.bounds))
		{
			this.pixels = pixels;
			return;
		}

		Rectangle2 intersection = Rectangle2.intersect(this.bounds, rect);
		int h = intersection.getHeight();
		int w = intersection.getWidth();
		// An empty intersection means the block lies outside bounds and contributes nothing.
		if ((w <= 0) || (h <= 0))
		{
			return;
		}

		if (this.pixels == null)
		{
			try
			{
				// The long product keeps width*height from overflowing, and the checked narrowing
				// to int throws when the area passes Integer.MAX_VALUE.
				this.pixels = new long[Math.toIntExact(((long)this.bounds.getWidth() * this.bounds.getHeight()))];
			}
			catch (OutOfMemoryError e)
			{
				throw new InvalidDataException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
			}
		}

		// Example: rect top 8 and width 40, bounds top 5 and width 20, intersection top 8 give
		// srcOffset 0 and desOffset 3 * 20 = 60.
		int srcOffset = (intersection.getTop() - rect.getTop()) * rect.getWidth();
		int desOffset = (intersection.getTop() - this.bounds.getTop()) * this.bounds.getWidth();

		// Matching left and right edges make both strides equal w, so the overlap is one
		// contiguous run of w * h values.
		if ((rect.getLeft() == this.bounds.getLeft()) && (rect.getRight() == this.bounds.getRight()))
		{
			System.arraycopy(pixels, srcOffset, this.pixels, desOffset, w * h);
		}
		else
		{
			// Otherwise the copy starts at the intersection's left column and advances each side
			// by its own row width for h rows.
			srcOffset += intersection.getLeft() - rect.getLeft();
			desOffset += intersection.getLeft() - this.bounds.getLeft();
			int srcStride = rect.getWidth();
			int desStride = this.bounds.getWidth();
			for (int i = 0; i < h; i++)
			{
				System.arraycopy(pixels, srcOffset, this.pixels, desOffset, w);
				srcOffset += srcStride;
				desOffset += desStride;
			}
		}
	}
}
