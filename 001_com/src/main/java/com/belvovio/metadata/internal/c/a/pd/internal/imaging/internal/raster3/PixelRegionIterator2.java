/*
 * Walks the segments the array reports for the source's offset, length and read-only flag, and
 * publishes each one as the source's current buffer. advance first finishes the previous segment:
 * subclass release, unpin, and a collection request for arrays that are not fixed-size. It then
 * moves on, pins the new segment's source object and lets the subclass wrap it. Pinning is also
 * undone on rewind and when unmanaged resources are released.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ArraySpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.GcThrottle;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.imaging.threading.ReferenceHelper;

public abstract class PixelRegionIterator2<T> extends RegionIteratorBase<T>
{
	private final ResettableIterator<ArraySpan> tiles;
	private final ArrayBase array;
	/**
	 * True while a segment is handed out, so the next advance must release it first.
	 */
	private boolean hasCurrent;
	private Object pinned;

	protected PixelRegionIterator2(ArrayBase array, PixelRegionIterator<T> source) {
		super(source);

		this.array = array;
		this.tiles = array.getSegments(source.offset, source.length, source.readOnly).iterator();
	}

	@Override
	public final boolean advance() {
		if (this.hasCurrent) {
			// Releases the span handed out by the previous advance before the tiles move on.
			this.releasePixels(this.tiles.next());
			this.unpin();
			if (!this.array.isFixedSize()) {
				GcThrottle.requestCollection();
			}
		}

		this.hasCurrent = this.tiles.hasNext();
		if (this.hasCurrent) {
			this.pin(this.tiles.next().getSource());
			this.source.setCurrent(this.createPixels(this.tiles.next()));
		}
		return this.hasCurrent;
	}

	@Override
	public void rewind() {
		this.unpin();
		this.hasCurrent = false;
		// Clears the published buffer so nothing stale stays visible; the next advance starts
		// again from the first segment.
		this.source.setCurrent(null);
		this.tiles.reset();
	}

	@Override
	protected void releaseManagedResources() {
		this.tiles.dispose();
		super.releaseManagedResources();
	}

	@Override
	protected void releaseUnmanagedResources() {
		this.unpin();
		super.releaseUnmanagedResources();
	}

	protected abstract BufferSegment<T> createPixels(ArraySpan span);

	protected abstract void releasePixels(ArraySpan span);

	private void pin(Object pinned) {
		ReferenceHelper.acquire(pinned);
		this.pinned = pinned;
	}

	private void unpin() {
		if (this.pinned != null) {
			ReferenceHelper.release(this.pinned);
			this.pinned = null;
		}
	}
}
