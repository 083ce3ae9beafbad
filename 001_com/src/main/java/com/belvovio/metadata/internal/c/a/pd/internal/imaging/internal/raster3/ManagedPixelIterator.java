/*
 * Supplies a pixel buffer for each array span. When the source is contiguous and a span covers
 * only part of its array, the span is copied into a fresh zero-based array, which is written back
 * on release unless the source is read-only. Otherwise the span's own array is exposed with its
 * offset and length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ArraySpan;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class ManagedPixelIterator<T> extends PixelRegionIterator2<T>
{
	private final Class<T> elementType;
	/**
	 * Non-null only while a copy is handed out; releasePixels reads it as the signal to write back
	 * and then clears it.
	 */
	private Object pooledArray;

	public ManagedPixelIterator(Class<T> elementType, ArrayBase array, PixelRegionIterator<T> source) {
		super(array, source);

		this.elementType = elementType;
	}

	@Override
	protected BufferSegment<T> createPixels(ArraySpan span) {
		if (this.source.contiguous && !span.isWhole()) {
			// Copy the partial span into a separate array starting at index 0
			this.pooledArray = ValueConverter.createArray(this.elementType, new int[] { (int) span.length });
			SystemArray.copyRange(span.getArray(), (int) span.offset, this.pooledArray, 0, (int) span.length);
			return new BufferSegment<T>(this.pooledArray, Rectangle2.getEmpty());
		} else {
			this.pooledArray = null;
			return new BufferSegment<T>(span.getArray(), span.offset, span.length, Rectangle2.getEmpty());
		}
	}

	@Override
	protected void releasePixels(ArraySpan span) {
		if (this.pooledArray != null) {
			if (!this.source.readOnly) {
				SystemArray.copyRange(this.pooledArray, 0, span.getArray(), (int) span.offset, (int) span.length);
			}

			this.pooledArray = null;
		}
	}
}
