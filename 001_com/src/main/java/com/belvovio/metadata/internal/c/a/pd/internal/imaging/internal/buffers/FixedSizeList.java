/*
 * Presents count values of one value type stored back to back in a DataStream, with element i
 * occupying elementSize bytes at offset + i * elementSize. The per-type ValueAccessor from
 * ValueAccessors does every conversion and stream access, while this class checks indices and
 * computes positions. The length is fixed: add, insert, remove and clear throw
 * NotSupportedException. Read-only status follows the stream's canWrite. Searching walks the list
 * through FixedSizeIterator, which reads each element on demand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.iterators.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.util.Iterator;

public class FixedSizeList<T> implements ArrayAccessor<T> {
	private final DataStream				 stream;
	private final ValueAccessor<T>			 accessor;
	private final long						 offset;
	private static final String FIXED_SIZE_MESSAGE = "This operation is not supported in fixed-size collection.";


	/**
	 * Claims count elements at offset and passes a null source to the accessor's writeArray to
	 * initialise them; DoubleAccessor, for one, writes zero bytes in that case.
	 */
	public FixedSizeList(Class<T> cls, long count, T value, DataStream stream, long offset) {
		this(cls, stream, offset);
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "count value must be positive");

		this.count = count;
		accessor.writeArray(null, 0, count, stream, offset);
	}


	/**
	 * Copies length elements of src from startIndex. An array-backed source goes to writeArray in
	 * one call; otherwise elements are written one by one, stepping the stream position by
	 * elementSize, so doubles at offset 16 land at 16, 24 and 32.
	 */
	public FixedSizeList(final Class<T> cls, final ArrayAccessor<T> src, int startIndex, int length,
									  final DataStream stream, final long offset) {
		this(cls, stream, offset);

		if (src == null)
			throw new ArgumentNullException("collection", "source collection is null.");

		if (startIndex < 0)
			throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

		if (length < 0)
			throw new ArgumentOutOfRangeException("count", "count is less than zero.");

		this.count = length;
		long index = offset;

		if (src.isArrayBacked())
			accessor.writeArray(src.getArray(), startIndex, length, stream, index);
		else
			while(length-- > 0) {
				accessor.writeValue(src.getElement(startIndex++), stream, index);
				index += accessor.elementSize();
			}
	}

	private long count;

	private FixedSizeList(Class<T> cls, final DataStream stream, final long offset) {
		this.stream = stream;
		// getAccessor throws NotSupportedException for classes that are not value types, so
		// construction fails for them.
		this.accessor = ValueAccessors.getAccessor(cls);
		this.offset = offset;
	}


	public final boolean isReadOnly() {
		return !stream.canWrite();
	}

	@Override
	public final int size() {
		return (int) count;
	}

	@Override
	public final long longSize() {
		return count;
	}

	@Override
	public boolean isArrayBacked() {
		return false;
	}

	/**
	 * Hands out the list itself rather than an array.
	 */
	@Override
	public <ArrayType> ArrayType getArray() {
		return (ArrayType)this;
	}

	@Override
	public ArrayBase getFlatView() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The position is offset + i * elementSize, so for doubles at offset 16 element 2 is read from
	 * byte 32.
	 */
	@Override
	public final T getElement(int i) {
		checkIndex(i);
		return accessor.readValue(stream, offset + i * accessor.elementSize());
	}

	@Override
	public final void setElement(int i, T value) {
		checkIndex(i);
		accessor.writeValue(value, stream, offset + i * accessor.elementSize());
	}

	@Override
	public final T getElement(long i) {
		checkIndex(i);
		return accessor.readValue(stream, offset + i * accessor.elementSize());
	}

	@Override
	public final void setElement(long i, T value) {
		checkIndex(i);
		accessor.writeValue(value, stream, offset + i * accessor.elementSize());
	}

	public final ResettableIterator<T> iterator() {
		return new FixedSizeIterator<T>(this);
	}

	/**
	 * Returns the first index whose element ObjectUtils.areEqual matches, or -1; the iterator is
	 * disposed in finally even when a match returns early.
	 */
	public final int indexOf(T item) {
		int i = 0;
		Iterator<T> en = iterator();
		try {
			while (en.hasNext()) {
				if (ObjectUtils.areEqual(item, en.next()))
					return i;

				++i;
			}
		} finally {
			if (ValueConverter.isEnumeratorOf(en, Disposable.class))
				((Disposable) en).dispose();
		}

		return -1;
	}

	public final boolean contains(T item) {
		return indexOf(item) >= 0;
	}

	public final void add(T item) {
		throw new NotSupportedException("This operation is not supported in fixed-size collection.");
	}

	public final void insert(int index, T item) {
		throw new NotSupportedException("This operation is not supported in fixed-size collection.");
	}

	public final void removeAt(int index) {
		throw new NotSupportedException("This operation is not supported in fixed-size collection.");
	}

	public final boolean remove(T item) {
		throw new NotSupportedException("This operation is not supported in fixed-size collection.");
	}

	public final void clear() {
		throw new NotSupportedException("This operation is not supported in fixed-size collection.");
	}

	/**
	 * Fails before copying anything if the elements from arrayIndex would run past the array end;
	 * for count 4 and arrayIndex 3 the array needs at least 7 slots.
	 */
	public final void copyTo(T[] array, int arrayIndex) {
		if (array == null)
			throw new ArgumentNullException("array", "destination array is null.");

		if (arrayIndex < 0)
			throw new ArgumentOutOfRangeException("arrayIndex", "array index is less than the lower bound of destination array.");

		if (arrayIndex + count > array.length)
			throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");

		for (int i = 0; i < count; ++i)
			array[arrayIndex++] = getElement(i);
	}

	private void checkIndex(long index) {
		if (index < 0)
			throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
		else if (index >= count)
			throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
	}

	/**
	 * Cursor over an ArrayAccessor whose size is captured at creation. hasNext advances the cursor
	 * and loads the element, and next only returns what was loaded, so each next must follow
	 * exactly one hasNext; index -1 means nothing is loaded yet.
	 */
	private static class FixedSizeIterator<T> implements ResettableIterator<T> {
		private final ArrayAccessor<T> source;
		private T	 current;
		private int	 index;
		private final int	 count;

		FixedSizeIterator(ArrayAccessor<T> source) {
			this.source = source;
			count = source.size();
			index = -1;
		}

		@Override
		public final T next() {
			// Outside a loaded position, returns the DefaultValues default for the source's class
			// instead of throwing.
			return 0 <= index && index < count ? current : DefaultValues.<T>defaultOf(source.getClass());
		}

		@Override
		public final boolean hasNext() {
			if (index >= count - 1) return false;

			++index;
			current = source.getElement(index);
			return true;
		}

		@Override
		public final void reset() {
			// Rewinds to before the first element; the next hasNext reloads element 0.
			index = -1;
		}

		@Override
		public final void dispose() {
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
