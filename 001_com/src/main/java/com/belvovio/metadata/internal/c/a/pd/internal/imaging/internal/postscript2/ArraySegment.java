package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

import java.util.Iterator;

/** 
 A view over a range of an array; nested segments share the same underlying array,
 so reading and modification through them overlap.
*/
public class ArraySegment<T> implements Iterable<T>
	{
	private final Class<T> elementType;

	private final T[] array;

	private final int offset;

	private final int count;

	/**
	 * offset and count are not checked against the array length. Out-of-range values fail only
	 * when elements are accessed.
	 */
	public ArraySegment(Class<T> elementType, T[] originalArray, int offset, int count)
	{
		this.elementType = elementType;

		if (originalArray == null)
		{
			throw new ArgumentNullException("originalArray");
		}

		this.array = originalArray;
		this.offset = offset;
		this.count = count;
	}

	public ArraySegment(Class<T> elementType, ArraySegment<T> array, int offset, int count)
	{
		// Nested offsets add up, so a segment at 2 within a segment at 3 starts at index 5 of the
		// shared array.
		this(elementType, array.getArray(), array.offset + offset, count);
	}

	public final T[] getArray()
	{
		return this.array;
	}

	public final int getOffset()
	{
		return this.offset;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final T getItem(int index)
	{
		return this.getElement(index);
	}

	public final void setItem(int index, T value)
	{
		this.setElement(index, value);
	}

	/** 
	 Converts this segment to a typed array.
	 
	 @param elementType Type of the requested array.
	*/
	public final <TElementType> TElementType[] toTypedArray(Class<TElementType> elementType)
	{
		return (TElementType[])TypeConverter.convertArrayRange(elementType, getArray(), this.offset, this.count);
	}

	/** 
	 Copies the elements of this segment to an array, starting at a particular index.
	 
	 @param destination The array to which data should be copied.
	 @param index Zero-based index in the destination array.
	 @param count The number of elements to copy.
	 @exception ArgumentNullException if destination is null
	*/
	public final void copyTo(T[] destination, int index, int count)
	{
		if (destination == null)
		{
			throw new ArgumentNullException("destination");
		}

		// The copy ignores this segment's count and is bounded only by the caller's count, so it
		// can read past the segment end.
		SystemArray.copyRange(getArray(), this.offset, destination, index, count);
	}

	/** 
	 Copies the elements of another segment into this segment.
	 
	 @param source The segment from which data is copied.
	 @param index Zero-based index in this segment.
	 @param count The number of elements to copy.
	 @exception ArgumentNullException if source is null
	*/
	public final void copyFromSegment(ArraySegment<T> source, int index, int count)
	{
		if (source == null)
		{
			throw new ArgumentNullException("source");
		}

		// The index is relative to this segment, and the data is written into the shared array.
		source.copyTo(getArray(), this.offset + index, count);
	}

	/** 
	 Copies the elements of an array into this segment.
	 
	 @param source The array from which data is copied.
	 @param index Zero-based index in this segment.
	 @param count The number of elements to copy.
	 @exception ArgumentNullException if source is null
	*/
	public final void copyFromArray(T[] source, int index, int count)
	{
		if (source == null)
		{
			throw new ArgumentNullException("source");
		}

		SystemArray.copyRange(source, 0, getArray(), this.offset + index, count);
	}

	/** 
	 Makes a full copy of the underlying array, so no change in values of this ArraySegment will affect the source array.
	*/
	public final ArraySegment<T> duplicate()
	{
		T[] sourceArray = getArray();
		// The whole backing array is copied, not just the segment, so offset and count stay valid
		// in the copy.
		T[] destinationArray = (T[])TypeCast.createArray(this.elementType, new int[]{sourceArray.length});
		SystemArray.copy(sourceArray, destinationArray, destinationArray.length);
		return new ArraySegment<T>(this.elementType, destinationArray, this.offset, this.count);
	}

	/** 
	 Sets the elements of this segment to their default values.
	*/
	public final void clear()
	{
		// Only the segment's range is reset to defaults. The rest of the shared array is
		// untouched.
		SystemArray.clear10(SystemArray.wrap(getArray()), this.offset, this.count);
	}

	/** 
	 Returns an enumerator that iterates through the segment.
	*/
	public final ResettableIterator<T> getEnumerator()
	{
		return new ArraySegmentEnumerator<T>(this);
	}

	private void checkIndex(int index)
	{
		// Indices are checked against count, not the array length, so elements outside the view
		// are unreachable through getItem and setItem.
		if (index < 0 || index >= this.count)
		{
			throw new IndexOutOfRangeException(StringHelper.format("Index must be greater than or equal to 0 and less than {0}", new Object[]{this.count}));
		}
	}

	private T getElement(int index)
	{
		this.checkIndex(index);
		return this.getArray()[this.offset + index];
	}

	private void setElement(int index, T value)
	{
		this.checkIndex(index);
		this.getArray()[this.offset + index] = value;
	}

	@Override
	public Iterator iterator()
	{
		return getEnumerator();
	}
}
