package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.lang.ColorRounding;
import com.aspose.tasks.private_.raster.ColorMap;
import com.aspose.tasks.private_.raster.Lengthable;
import com.aspose.tasks.private_.raster.Resettable;

/**
 * Passes rows on to a target. When interlaced it fills skipped rows with zero pixels so the target
 * sees rows strictly in order from the top.
 */
public class InterlacedRowWriter extends Disposable
        implements Resettable, Lengthable
{

	private final Rectangle2 bounds = new Rectangle2();
	private ImageBounds offset;
	private boolean interlaced;
	private Lengthable target;
	private int rowsWritten;
	private int interlaceStep;

	public InterlacedRowWriter(RasterImage2 image, Rectangle2 bounds, Lengthable delegate, ColorMap colorSpace,
			boolean dithering)
	{
		this.offset = new ImageBounds();
		this.interlaced = false;
		this.rowsWritten = 0;
		this.interlaceStep = -1;
		Rectangle2 imgBounds = image.getBounds().cloneRect();
		// Offset from the requested bounds to the image bounds; it is added to every incoming
		// rectangle in processRows.
		int offsetX = imgBounds.getLeft() - bounds.getLeft();
		int offsetY = imgBounds.getTop() - bounds.getTop();
		this.offset = new ImageBounds(offsetX, offsetY);
		bounds.copyTo(this.bounds);
		// Interlacing is turned off when the requested bounds match the whole image, even if
		// dithering was asked for.
		interlaced = imgBounds.equals(bounds.cloneRect()) ? false : dithering;
		setDelegate(image, bounds.cloneRect(), delegate, colorSpace);
	}

	public InterlacedRowWriter(RasterImage2 image, Rectangle2 bounds, Lengthable delegate, ColorMap colorSpace)
	{
		this(image, bounds.cloneRect(), delegate, colorSpace, false);
	}

	@Override
	public final void processRows(Rectangle2 bounds, int args[], ImageBounds sourceOffset, ImageBounds destinationOffset)
	{
		// This changes the caller's rectangle in place before the copies are made.
		bounds.setLeft(bounds.getLeft() + offset.getX());
		bounds.setTop(bounds.getTop() + offset.getY());
		if (interlaced)
		{
			flushUpTo(bounds.cloneRect());
			writeRowsBlock(bounds.cloneRect(), args, sourceOffset.clonePoint(), destinationOffset.clonePoint());
		} else
		{
			target.processRows(bounds.cloneRect(), args, sourceOffset.clonePoint(), destinationOffset.clonePoint());
		}
	}

	/**
	 * Writes zero rows for everything not yet written, up to the full height, so the target gets a
	 * complete image.
	 */
	public final void flushPending()
	{
		if (interlaced && rowsWritten < bounds.getHeight())
			writeBlock((new Rectangle2(0, rowsWritten, bounds.getWidth(), bounds.getHeight() - rowsWritten)).cloneRect());
	}

	@Override
	public final long skip(long skipBytes)
	{
		long skipped = 0L;
		Resettable r = ColorRounding.as(target, Resettable.class);
		if (r != null)
			skipped += r.skip(skipBytes);
		return skipped;
	}

	@Override
	protected void release()
	{
		if (ColorRounding.is(target, BlobFunction.class))
		{
			((BlobFunction) (target)).close();
			target = null;
		}
		super.release();
	}

	private void setDelegate(RasterImage2 source, Rectangle2 rectangle, Lengthable delegate, ColorMap colorSpace)
	{
		target = delegate;
	}

	/**
	 * The first call fixes the expected block width; any later block of another width throws.
	 */
	private void flushUpTo(Rectangle2 bounds)
	{
		if (interlaceStep < 0)
		{
			interlaceStep = bounds.getWidth();
		} else if (interlaceStep != bounds.getWidth())
		{
			throw new ImageException2("Support only interlaced processing.");
		}
		// Fills the gap above this block with blank rows of full width.
		if (rowsWritten < bounds.getTop())
			writeBlock((new Rectangle2(0, rowsWritten, this.bounds.getWidth(), bounds.getTop() - rowsWritten)).cloneRect());
	}

	private void writeRowsBlock(Rectangle2 bounds, int args[], ImageBounds sourceOffset, ImageBounds destinationOffset)
	{
		// The block must start exactly at the next unwritten row, so flushUpTo must run first.
		if (rowsWritten != bounds.getTop())
		{
			throw new ImageException2("Incorrect current bottom.");
		}
		// A narrower block is padded out to full width, each row placed at its left edge with
		// zeros on both sides.
		if (bounds.getWidth() < this.bounds.getWidth())
		{
			Rectangle2 crop = new Rectangle2(0, rowsWritten, this.bounds.getWidth(), bounds.getHeight());
			int cropped[] = new int[crop.getWidth() * crop.getHeight()];
			int minX = bounds.getLeft();
			int w = bounds.getWidth();
			// Right-hand padding per row, which is the full width minus the block's right edge
			// with the offset included.
			int interlaceStep1 = this.bounds.getWidth() - bounds.getRight();
			int j = 0;
			int k = 0;
			for (int i = 0; i < bounds.getHeight(); i++)
			{
				j += minX;
				System.arraycopy(args, k, cropped, j, w);
				j += w + interlaceStep1;
				k += w;
			}

			target.processRows(crop.cloneRect(), cropped, crop.getLocation().clonePoint(), new ImageBounds(crop.getRight(), crop.getBottom()));
		} else
		{
			target.processRows(bounds.cloneRect(), args, sourceOffset.clonePoint(), destinationOffset.clonePoint());
		}
		// Counted after the write, so it always marks the next row expected.
		rowsWritten += bounds.getHeight();
	}

	private void writeBlock(Rectangle2 bounds)
	{
		// A new int array is all zeros, so the blank rows are written as pixel value 0.
		int scanLine[] = new int[bounds.getWidth() * bounds.getHeight()];
		target.processRows(bounds.cloneRect(), scanLine, bounds.getLocation().clonePoint(), new ImageBounds(bounds.getRight(), bounds.getBottom()));
		rowsWritten += bounds.getHeight();
	}
}
