/*
 * Presents length elements of a shared array, starting at offset, as their own indexable sequence.
 * getItem and setItem check the index against length and then read or write array[offset + index],
 * so changes show in the backing array and in every segment over it. The copy methods move data
 * between segments and plain arrays, toArray converts the range through ValueConverter, and
 * cloneSegment detaches a segment from its backing array. Iteration goes through
 * ArraySegmentIterator.
 */
package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.lib.internal.interop.ColorMath;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.StringExtensions;
import com.belvovio.metadata.internal.imaging.common.lib.system.collections.Generic.Enumerator;

import java.util.Iterator;

/**
 * View over a contiguous range of an array; reads and writes go to the underlying array.
 */
public class ArraySegment<T> implements Iterable<T>
{
    private final Class<T> elementType;
    private final T[] array;
    private final int offset;
    /**
     * Offset and length are stored as given; only getItem and setItem check indexes, and only
     * against length.
     */
    private final int length;

    public ArraySegment(Class<T> elementType, T[] original, int offset, int length)
    {
        this.elementType = elementType;

        if (original == null)
            throw new ArgumentNullException2("originalArray");

        this.array = original;
        this.offset = offset;
        this.length = length;
    }

    public ArraySegment(Class<T> elementType, ArraySegment<T> original, int offset, int length)
    {
        // Offsets add up: a segment at offset 2 viewed again from offset 3 maps index 0 to
        // array[5] of the shared array.
        this(elementType, original.array, original.offset + offset, length);
    }

    public final int getLength()
	{
		return this.length;
	}
    public final T getItem(int index)
    {
        return getAt(index);
    }
    public final void setItem(int index, T value) {
        setAt(index, value);
    }

    public final <TElementType> TElementType[] toArray(Class<TElementType> targetType)
    {
        // Converts only the segment's range into a new array of targetType, so the result does not
        // share storage with this segment.
        return (TElementType[]) ValueConverter.convertArray(targetType, array, offset, length);
    }

    public final void copyTo(T[] destination, int destinationIndex, int length)
    {
        if (destination == null)
            throw new ArgumentNullException2("destination");

        // Copying starts at the segment's first element, and the given length is passed straight
        // to ArrayUtil.copy.
        ArrayUtil.copy(this.array, this.offset, destination, destinationIndex, length);
    }

    public final void copyInto(ArraySegment<T> source, int offset, int length)
    {
        if (source == null)
            throw new ArgumentNullException2("source");

        // Reads from the start of source and writes into this segment beginning offset elements
        // past its own start.
        source.copyTo(this.array, this.offset + offset, length);
    }

    public final void copyFrom(T[] source, int offset, int length)
    {
        if (source == null)
            throw new ArgumentNullException2("source");

        // Reads source from index 0.
        ArrayUtil.copy(source, 0, this.array, this.offset + offset, length);
    }

    public final ArraySegment<T> cloneSegment() {
        // The whole backing array is copied, not just the range, so the stored offset and length
        // still point at the same elements in the copy.
        T[] rawCopy = (T[]) ColorMath.createArray(this.elementType, new int[]{this.array.length});
        ArrayUtil.copy(this.array, rawCopy, rawCopy.length);
        return new ArraySegment<T>(this.elementType, rawCopy, this.offset, this.length);
    }

	@SuppressWarnings("unchecked")
    public final Enumerator<T> getEnumerator()
    {
        return (Enumerator<T>)new ArraySegmentIterator<T>(this);
    }

    private void checkIndex(int index)
    {
        // Valid indexes are 0 to length-1: with length 4, index 4 throws.
        if (index < 0 || index >= this.length)
            throw new ArgumentOutOfRangeException(StringExtensions.format("Index must be greater than or equal to 0 and less than {0}", new Object[]{this.length}));
    }

    private T getAt(int index)
    {
        checkIndex(index);
        return this.array[this.offset + index];
    }
    private void setAt(int index, T value)
    {
        checkIndex(index);
        this.array[this.offset + index] = value;
    }

	@Override
	public Iterator<T> iterator() {
		// Java for-each loops use the same enumerator as getEnumerator.
		return this.getEnumerator();
	}
}
