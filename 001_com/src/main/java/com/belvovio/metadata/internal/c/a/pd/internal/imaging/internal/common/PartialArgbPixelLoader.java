/*
 * Assembles ARGB pixel blocks into one int array covering bounds, row-major with the bounds width
 * as stride. Each process call first shifts the block by offset. A block equal to bounds is
 * adopted whole; otherwise only the part overlapping bounds is copied into a buffer allocated on
 * first use. Blocks that miss bounds are ignored, and getPixels stays null until a block overlaps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class PartialArgbPixelLoader implements PixelProcessor
{
	private final Rectangle2 bounds = new Rectangle2();
	private final Point2 offset = new Point2();
	private int[] pixels;

	public PartialArgbPixelLoader(Rectangle2 bounds)
	{
		bounds.CloneTo(this.bounds);
	}

	public PartialArgbPixelLoader(Rectangle2 bounds, Point2 offset)
	{
		bounds.CloneTo(this.bounds);
		offset.CloneTo(this.offset);
	}

	public final Rectangle2 getBounds()
	{
		return bounds;
	}

	public final void setBounds(Rectangle2 bounds)
	{
		bounds.CloneTo(this.bounds);
	}

	public int[] getPixels()
	{
		return pixels;
	}

	@Override
	public void process(Rectangle2 rect, int[] srcPixels, Point2 point1, Point2 point2)
	{
		// The caller's rect is shifted in place, so it carries the offset after this call.
		rect.setX(rect.getX() + offset.getX());
		rect.setY(rect.getY() + offset.getY());

		if (rect.equals(this.bounds))
		{
			// The block's array is kept by reference rather than copied.
			this.pixels = srcPixels;
			return;
		}

		Rectangle2 intersection = Rectangle2.intersect(this.bounds, rect);
		int h = intersection.getHeight();
		int w = intersection.getWidth();
		if ((w <= 0) || (h <= 0))
		{
			return;
		}

		if (this.pixels == null)
		{
			try
			{
				// The long product and checked narrowing throw ArithmeticException when the area
				// passes Integer.MAX_VALUE; only OutOfMemoryError becomes InvalidDataException2.
				pixels = new int[Math.toIntExact(((long)this.bounds.getWidth() * this.bounds.getHeight()))];
			}
			catch (OutOfMemoryError e)
			{
				throw new InvalidDataException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
			}
		}

		// Example: rect top 10 and width 50, bounds top 4 and width 30, intersection top 10 give
		// srcOffset 0 and desOffset 6 * 30 = 180.
		int srcOffset = (intersection.getTop() - rect.getTop()) * rect.getWidth();
		int desOffset = (intersection.getTop() - this.bounds.getTop()) * this.bounds.getWidth();

		// When both left and right edges match, both strides equal w, so the overlapping rows sit
		// back to back in both arrays and one copy of w * h moves them.
		if ((rect.getLeft() == this.bounds.getLeft()) && (rect.getRight() == this.bounds.getRight()))
		{
			System.arraycopy(srcPixels, srcOffset, this.pixels, desOffset, w * h);
		}
		else
		{
			// Otherwise each row is copied separately, starting at the intersection's left column
			// and stepping each side by its own width.
			srcOffset += intersection.getLeft() - rect.getLeft();
			desOffset += intersection.getLeft() - this.bounds.getLeft();
			int srcStride = rect.getWidth();
			int desStride = this.bounds.getWidth();
			for (int i = 0; i < h; i++)
			{
				System.arraycopy(srcPixels, srcOffset, this.pixels, desOffset, w);
				srcOffset += srcStride;
				desOffset += desStride;
			}
		}
	}
}
