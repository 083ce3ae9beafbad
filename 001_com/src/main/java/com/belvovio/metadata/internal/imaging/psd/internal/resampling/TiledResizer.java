/*
 * Gathers incoming tiles and forwards their pixels to the sink in strips cut from a target
 * rectangle of the output size, placed inside the canvas by an anchor code. Each applyFilter call
 * copies the part of the area that overlaps the current strip into rows. Once the area reaches the
 * strip's right and bottom edges, the buffered segments go to the sink and the cursor moves along
 * the line, then down. A new buffer is then sized for what remains. When nothing remains, the
 * buffer is released and later calls return at once.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.resampling;

import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.IntManagedBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layout.Layout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.Disposable;

import java.util.Iterator;

public class TiledResizer extends TileProcessor
{
	/**
	 * Marks where the output-sized rectangle sits in the canvas; strips are cut from it.
	 */
	private final ImageCanvas target;

	/**
	 * Holds the buffer for the strip being gathered. It is null once every strip is written or
	 * after release.
	 */
	private IntManagedBuffer rows;
	/**
	 * currentRow is the strip in canvas coordinates, and rowOffset is the same strip relative to
	 * target's top-left corner.
	 */
	private ImageCanvas currentRow = new ImageCanvas();
	private ImageCanvas rowOffset = new ImageCanvas();

	/**
	 * Marks the canvas position where the next strip starts.
	 */
	private int cursorX;
	private int cursorY;

	public TiledResizer(int resizeType, int firstItem, int height, int block, int tileWidth, IntImageSink sink,
						Layout layout)
	{
		super(firstItem, height, block, tileWidth, sink, layout);

		ImageCanvas full = new ImageCanvas(0, 0, getWidth(), getHeight());
		// The first buffer spans the whole output size, so the first strip can take full lines.
		this.rows = getLayout().createBuffer(full, true);

		// Anchors the target: 1 is top-left, 2 top-right, 3 bottom-right, 4 bottom-left and 5
		// centred with integer halving. For example, a canvas 10 wide with output 7 and code 5
		// gives left (10 - 7) / 2 = 1.
		switch (resizeType)
		{
			case 1:
				target = new ImageCanvas(0, 0, getWidth(), getHeight());
				break;
			case 2:
				target = new ImageCanvas(getCanvasWidth() - getWidth(), 0, getWidth(), getHeight());
				break;
			case 3:
				target = new ImageCanvas(getCanvasWidth() - getWidth(), getCanvasHeight() - getHeight(), getWidth(),
						getHeight());
				break;
			case 4:
				target = new ImageCanvas(0, getCanvasHeight() - getHeight(), getWidth(), getHeight());
				break;
			case 5:
				target = new ImageCanvas((getCanvasWidth() - getWidth()) / 2, (getCanvasHeight() - getHeight()) / 2,
						getWidth(), getHeight());
				break;
			default:
				throw new ArgumentException("resizeType", "The resize type is not supported.");
		}

		cursorX = target.getLeft();
		cursorY = target.getTop();
	}

	@Override
	public void applyFilter(ImageCanvas area, final int[] buffer, ImageRegion sourceLocation, ImageRegion destLocation)
	{
		boolean loop;

		// rows is null after the last strip or after release, so extra calls do nothing.
		if (rows == null)
			return;

		do
		{
			loop = false;

			if (currentRow.isEmpty())
			{
				// There's always full scan-lines, except for the last one.

				int desiredRight = cursorX + rows.getBounds().getWidth();
				// A block of full lines is taken only when the cursor is at the target's left edge
				// and the buffer matches the target width. Otherwise a one-line strip is taken,
				// clipped at the target's right edge.
				if (cursorX == target.getLeft() && desiredRight == target.getRight())
				{
					int desiredBottom = cursorY + rows.getBounds().getHeight();
					if (desiredBottom > target.getBottom())
						desiredBottom = target.getBottom();
					currentRow = new ImageCanvas(cursorX, cursorY, rows.getBounds().getWidth(), desiredBottom - cursorY);
				}
				else
				{
					if (desiredRight > target.getRight())
						desiredRight = target.getRight();
					currentRow = new ImageCanvas(cursorX, cursorY, desiredRight - cursorX, 1);
				}

				rowOffset = new ImageCanvas(currentRow.getLeft() - target.getLeft(),
						currentRow.getTop() - target.getTop(),
						currentRow.getWidth(), currentRow.getHeight());
			}

			// Copy data into the resized row.

			ImageCanvas srcSliver = ImageCanvas.intersect(area, currentRow);

			if (srcSliver.getWidth() > 0 && srcSliver.getHeight() > 0)
			{
				ImageRegion location = srcSliver.getLocation();
				int deltaX = location.getX() - area.getLeft();
				int deltaY = location.getY() - area.getTop();

				// Shifting by the strip's corner makes x and y strip-relative, so they index rows
				// directly.
				srcSliver.offset(-currentRow.getLeft(), -currentRow.getTop());

				final int sliverBottom = srcSliver.getBottom();
				final int sliverTop = srcSliver.getTop();
				final int areaWidth = area.getWidth();
				final int sliverLeft = srcSliver.getLeft();
				final int sliverRight = srcSliver.getRight();
				final int rowsWidth = rowOffset.getWidth();

				for (int y = srcSliver.getTop(); y < sliverBottom; y++)
				{
					// This maps a strip position back into the area buffer. For example, area
					// (0,0,10,10) and strip (0,4,10,2) give delta (0,4), so y = 1 reads from index
					// (4 + 1) * 10 = 50 and fills rows from index 10.
					int index = deltaX + (deltaY + y - sliverTop) * areaWidth;

					for (int x = sliverLeft; x < sliverRight; x++)
						rows.setInt(x + y * rowsWidth, buffer[index++]);
				}
			}

			// See if the resized row is fully covered by the processed area.

			ImageCanvas current = ImageCanvas.intersect(
					new ImageCanvas(0, 0, getCanvasWidth(), getCanvasHeight()), currentRow);

			// If neither holds, the strip's rectangle and its partly filled buffer stay for the
			// next call.
			if (current.getWidth() == 0 || current.getHeight() == 0 ||
					(current.getRight() <= area.getRight() && current.getBottom() <= area.getBottom()))
			{
				// Time to write the tile.

				Iterator iterator = rows.getSegments(true).iterator();
				try
				{
					while (iterator.hasNext())
					{
						BufferSegment segment = (BufferSegment) iterator.next();
						ImageCanvas sliver = ImageCanvas.intersect(segment.region.toCanvas(), rowOffset);

						if (!sliver.isEmpty())
							getSink().write(sliver, segment.toIntArray(), sliver.getLocation(),
									new ImageRegion(sliver.getRight(), sliver.getBottom()));
					}
				}
				finally
				{
					// The iterator is disposed in finally, so this runs even when the sink throws.
					if (ByteRounder.isInstanceOf(iterator, Disposable.class))
						((Disposable) iterator).dispose();
				}

				// The cursor moves past the strip and wraps to the next line of strips at the
				// target's right edge.
				cursorX += currentRow.getWidth();

				if (cursorX == target.getRight())
				{
					cursorY += currentRow.getHeight();
					cursorX = target.getLeft();
				}

				ImageCanvas.getPool().release(currentRow);

				ImageCanvas next;
				// At the left edge the new buffer covers the full width and every remaining line.
				// Mid-line it covers only the rest of the current line, one pixel high.
				if (cursorX == target.getLeft())
					next = new ImageCanvas(0, 0, target.getWidth(), target.getBottom() - cursorY);
				else
					next = new ImageCanvas(0, 0, target.getRight() - cursorX, 1);

				if (next.getWidth() > 0 && next.getHeight() > 0)
				{
					releaseRows();
					this.rows = getLayout().createBuffer(next, true);

					// The loop continues while the cursor is still inside this area, or when the
					// area reaches the canvas's bottom-right corner, so the remaining strips flush
					// without more input.
					loop = cursorY < area.getBottom() && cursorX < area.getRight() ||
							area.getBottom() == getCanvasHeight() && area.getRight() == getCanvasWidth();
				}
				else
				{
					// Nothing remains, so rows becomes null and later calls stop at the guard.
					releaseRows();
				}
			}
		} while (loop);
	}

	@Override
	protected void releaseManagedResources()
	{
		// The buffer is released before the base class frees its own resources.
		releaseRows();
		super.releaseManagedResources();
	}

	/**
	 * Nulling the field turns repeated calls, and later applyFilter calls, into no-ops.
	 */
	private void releaseRows()
	{
		if (rows != null)
		{
			rows.dispose();
			rows = null;
		}
	}
}
