/*
 * Builds row blocks of short pixels out of tiles whose pixels run linearly across the target
 * width, and yields one BufferSegment per full block. hasNext drives everything: it feeds tiles to
 * the nested ShortBlock, publishes the block once its bottom row is filled, and sets up the next
 * block below. next merely returns that result, so each next must follow a hasNext. currentPoint
 * holds the position reached in target coordinates; the iteration stops once it equals endPoint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Array2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

import java.util.Arrays;

public class ShortPixelIterator implements ResettableIterator, Enumerable<BufferSegment<Short>>
{
	private final Rectangle2 sourceBounds = new Rectangle2();
	private final Rectangle2 targetBounds = new Rectangle2();
	private final ResettableIterator<BufferSegment<Short>> source;
	private final MemoryScope memoryMonitor;
	/**
	 * Marks the position just past the last source row, at the left edge.
	 */
	private final Point2 endPoint;
	private final Point2 currentPoint = new Point2();
	private BufferSegment<Short> current;
	private ShortBlock block;
	/**
	 * The current tile and the read index into its array are kept between calls, because one tile
	 * may feed several blocks.
	 */
	private BufferSegment<Short> sourceTile;
	private int sourceOffset;
	
	public ShortPixelIterator(Rectangle2 sourceBounds, Rectangle2 targetBounds, ResettableIterator<BufferSegment<Short>> source, MemoryScope memoryMonitor) {
		sourceBounds.CloneTo(this.sourceBounds);
		targetBounds.CloneTo(this.targetBounds);
		this.source = source;
		this.memoryMonitor = memoryMonitor;
		this.sourceBounds.getLocation().CloneTo(this.currentPoint);
		this.endPoint = new Point2(this.sourceBounds.getLeft(), this.sourceBounds.getBottom());
	}

	public final BufferSegment<Short> getCurrent() {
		return this.current;
	}

	@Override
	public final ResettableIterator<BufferSegment<Short>> iterator() {
		return this;
	}
	
	@Override
	public final boolean hasNext() {
		if (Point2.op_Equality(this.currentPoint, this.endPoint)) {
			return false;
		}

		// Start of a pass: fetch the first tile and size the first block from the memory budget.
		if (this.sourceTile == null) {
			if (!this.source.hasNext()) {
				return false;
			}

			this.sourceTile = this.source.next();
			this.sourceOffset = (int) this.sourceTile.offset;
			this.block = this.createBlock();
		}

		while (true) {
			int[] offset = new int[] { this.sourceOffset };
			// The read index travels in a one-element array that copyRows advances. The count is
			// the tile's unread part: offset 0, length 1,000 and sourceOffset 600 leave 400
			// pixels.
			this.block.copyRows(this.currentPoint, (short[]) this.sourceTile.array, offset, (int) (this.sourceTile.length - (offset[0] - this.sourceTile.offset)))
			.CloneTo(this.currentPoint);
			this.sourceOffset = offset[0];

			// The bottom of the block has been reached. The bounds are cloned into the segment
			// because the block's own bounds object is replaced below.
			if (this.currentPoint.getY() >= this.block.getBounds().getBottom()) {
				this.current = new BufferSegment<Short>(this.block.getPixels(), this.block.getBounds().Clone());

				if (this.block.getBounds().getBottom() < this.endPoint.getY()) {
					// Rows left after this block, capped at its height: height 32, bottom 96 and
					// endPoint y 100 leave 4, so the array shrinks to 4 × width.
					int remainingRows = MathUtils.min(this.block.getBounds().getHeight(), this.endPoint.getY() - this.block.getBounds().getBottom());
					short[] newPixels = this.block.getPixels();
					// With a full block's worth of rows left, the array is reused as is, so the
					// segment just published is overwritten by later calls.
					if (remainingRows < this.block.getBounds().getHeight()) {
						newPixels = Arrays.copyOf(newPixels, remainingRows * this.block.getBounds().getWidth());
					}

					this.block = new ShortBlock(new Rectangle2(this.block.getBounds().getX(), this.block.getBounds().getY() + this.block.getBounds().getHeight(), this.block.getBounds().getWidth(), remainingRows), this.targetBounds, newPixels);

				}

				return true;
			}

			// The source ran out before the block filled; moving to endPoint makes every later
			// hasNext return false.
			if (!this.source.hasNext()) {
				this.endPoint.CloneTo(this.currentPoint);
				return false;
			}

			this.sourceTile = this.source.next();
			this.sourceOffset = (int) this.sourceTile.offset;
		}

	}

	@Override
	public final void reset() {
		// Back to the top-left with no tile or block, so the next pass allocates afresh.
		this.sourceBounds.getLocation().CloneTo(this.currentPoint);

		this.current = null;
		this.sourceTile = null;
		this.block = null;
		this.sourceOffset = 0;
		this.source.reset();
	}

	@Override
	public final void dispose() {
		// Removes the usage listener that createBlock registered, then disposes the source.
		this.memoryMonitor.removeUsageListener(this);
		this.source.dispose();
	}

	private ShortBlock createBlock() {
		Array2D array;
		// Under a limit, addUsageListener registers this iterator and returns the figure divided
		// into rows; 100,000 for width 500 gives 100,000 / 500 / 2 = 100 rows.
		if (this.memoryMonitor.isLimited()) {
			// Number of rows that fit into the memory budget (2 bytes per pixel)
			long budget = this.memoryMonitor.addUsageListener(this) / this.sourceBounds.getWidth() / 2;
			// A zero row count cannot hold any pixels, so allocation is refused.
			if (budget == 0) {
				throw new OutOfMemoryException();
			}

			int rows = (int) MathUtils.min(budget, this.sourceBounds.getHeight());
			int width = this.sourceBounds.getWidth();
			array = AllocatorFactory.create(0).create(short.class, width, rows);
		} else {
			array = AllocatorFactory.create(0).create(short.class, this.sourceBounds.getWidth(), this.sourceBounds.getHeight());
		}

		// The block starts at the source origin and takes its height from the allocated array.
		return new ShortBlock(new Rectangle2(this.sourceBounds.getLocation(), new Size2(array.getWidth(), array.getHeight())), this.targetBounds, (short[]) array.getArray());
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Object next() {
		return this.getCurrent();
	}

	/**
	 * Receives linear pixel runs into a window of rows. bounds is the window, and fullBounds is
	 * the target rectangle whose width is the row stride of the runs.
	 */
	private static class ShortBlock {
		private final Rectangle2 bounds = new Rectangle2();
		private final Rectangle2 fullBounds = new Rectangle2();
		private final short[] pixels;

		public ShortBlock(Rectangle2 bounds, Rectangle2 fullBounds, short[] pixels)
		{
			bounds.CloneTo(this.bounds);
			fullBounds.CloneTo(this.fullBounds);
			this.pixels = pixels;
		}

		public final Rectangle2 getBounds() {
			return this.bounds;
		}

		public final short[] getPixels() {
			return this.pixels;
		}

		// Copies a linear run of source pixels into this block and returns the position after the run
		public final Point2 copyRows(Point2 start, short[] sourcePixels, int[] offsetHolder, int count) {
			// Where the run would end if copied entirely; this is the answer when nothing, or only
			// skipped pixels, reach the block.
			Point2 result = this.pointAt(start.Clone(), count).Clone();
			Point2 rowStart = new Point2(this.bounds.getX(), MathUtils.max(start.getY(), this.bounds.getY()));
			// Pixels of the run that come before the block's first row; start (0,2), block top 4
			// and width 50 give 100 pixels to skip.
			int delta = this.indexDelta(start.Clone(), rowStart.Clone());
			if (delta > 0) {
				offsetHolder[0] += delta;
				count -= delta;
				if (count <= 0) {
					return result;
				}

				rowStart.CloneTo(start);
			}

			// Distance from start to the end of the last block row in full-width indexing; block
			// (0,4,50,6) with start (0,4) gives 500 - 200 = 300.
			int remaining = this.indexDelta(start.Clone(), new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
			if (remaining <= 0) {
				return result;
			}

			// Block rows are as wide as source rows, so the data is copied in one piece.
			if (this.bounds.getWidth() == this.fullBounds.getWidth()) {
				int n = MathUtils.min(count, remaining);
				System.arraycopy(sourcePixels, offsetHolder[0], this.pixels, this.indexOf(start.Clone()), n);
				offsetHolder[0] += n;
				return this.pointAt(start.Clone(), n);
			}

			int dest = this.indexOf(start.Clone());
			int width = this.fullBounds.getWidth();
			int blockWidth = this.bounds.getWidth();
			int consumed = 0;
			// A narrower block takes only its width from each source row; the source advances a
			// whole row and the destination one block row per pass.
			while(count > 0 && remaining > 0)
			{
				System.arraycopy(sourcePixels, offsetHolder[0], this.pixels, dest, MathUtils.min(MathUtils.min(blockWidth, remaining), count));
				consumed += MathUtils.min(count, width);
				offsetHolder[0] += width;
				dest += blockWidth;
				count -= width;
				remaining -= width;
			}
			return this.pointAt(start.Clone(), consumed);
		}

		/**
		 * Moves count pixels forward in full-width order: left 0, width 50, start (40,1) and count
		 * 20 give (10,2). An x beyond the block's right edge goes to the block's left on the next
		 * row.
		 */
		private Point2 pointAt(Point2 start, int count) {
			int linear = start.getX() - this.fullBounds.getLeft() + count;
			Point2 point = new Point2(this.fullBounds.getLeft() + (linear % this.fullBounds.getWidth()), start.getY() + (linear / this.fullBounds.getWidth()));
			if (point.getX() >= this.bounds.getRight()) {
				point = new Point2(this.bounds.getLeft(), point.getY() + 1);
			}

			return point;
		}

		/**
		 * Index into this block's own array, with the block width as stride.
		 */
		private int indexOf(Point2 point) {
			return ((point.getY() - this.bounds.getTop()) * this.bounds.getWidth()) + point.getX() - this.bounds.getLeft();
		}

		private int fullIndexOf(Point2 point) {
			return ((point.getY() - this.fullBounds.getTop()) * this.fullBounds.getWidth()) + point.getX() - this.fullBounds.getLeft();
		}

		private int indexDelta(Point2 a, Point2 b) {
			return this.fullIndexOf(b.Clone()) - this.fullIndexOf(a.Clone());
		}
	}
}
