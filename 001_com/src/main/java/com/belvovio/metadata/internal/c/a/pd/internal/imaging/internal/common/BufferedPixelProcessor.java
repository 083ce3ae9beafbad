/*
 * Buffers incoming pixel blocks as FrameItem entries and, when a block arrives whose right and
 * bottom edges match the target bounds, passes the whole list to the subclass's flushRows. The
 * isSaved flag lets a subclass mark that output has already been written, so saveRemaining writes
 * the buffered blocks only when it is still false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public abstract class BufferedPixelProcessor implements PixelProcessor
{
	private final Rectangle2 bounds = new Rectangle2();
	private final ObjectList<FrameItem> rows = new ObjectList<FrameItem>();
	private final ImageSource output;

	private boolean isSaved;

	protected BufferedPixelProcessor(ImageSource output, Rectangle2 bounds)
	{
		bounds.CloneTo(this.bounds);
		this.output = output;
	}

	public boolean isSaved()
	{
		return isSaved;
	}

	public void setSaved(boolean isSaved)
	{
		this.isSaved = isSaved;
	}

	protected final Rectangle2 getBounds()
	{
		return this.bounds;
	}

	@Override
	public void process(Rectangle2 rect, int[] pixels, Point2 point1, Point2 point2)
	{
		FrameItem fi = new FrameItem();
		fi.setBounds(rect);
		fi.setPixels(pixels);

		rows.addItem(fi);

		Rectangle2 rbounds = rect;
		// The flush is triggered by the block whose bottom-right corner meets the bounds'
		// bottom-right corner, whatever order the earlier blocks came in.
		if (rbounds.getRight() == bounds.getRight() && rbounds.getBottom() == bounds.getBottom())
		{
			flushRows(output, rows);
		}
	}

	/**
	 * Writes every buffered block to the output in arrival order, without checking or changing
	 * isSaved.
	 */
	public void saveRows()
	{
		for (FrameItem row : rows)
		{
			output.saveArgb32Pixels(row.getPixels(), row.getBounds());
		}
	}

	protected abstract void flushRows(ImageSource output, ObjectList<FrameItem> rows);

	protected final void saveRemaining()
	{
		if (!isSaved)
		{
			saveRows();
		}
	}
}
