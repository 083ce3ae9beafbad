/*
 * Wraps a plain Java array, or nested arrays standing for several dimensions, in an ArrayBase that
 * reports rank, bounds and total length and offers checked element access, enumeration, search,
 * copy, reverse, sort, clear, resize and creation. The static create path picks SingleDimArray for
 * rank 1 and MultiDimArray otherwise; both inherit ArrayImpl, which keeps the raw array, an
 * ArrayShape measured once at wrap time and an ArrayAccessor for the element type.
 * Multi-dimensional elements are addressed by a flat row-major index that is split into one index
 * per dimension before the nested arrays are walked. Lower bounds are always zero, and the
 * enumerators walk a flat index range and can write the current slot, which is how clear2 and
 * initialize fill arrays.
 */
package com.belvovio.metadata.internal.c.a.ms.System;

import com.belvovio.metadata.internal.c.a.ms.System.Collections.ICollection;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Comparers;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.GenericComparers;
import com.belvovio.metadata.internal.c.a.ms.core.ArgumentChecker;
import com.belvovio.metadata.internal.c.a.ms.core.System.ArrayAccessor;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.support.ms.lang.Struct;
import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Fixed-size collection view over a raw array; the raw array, its shape and its accessor come from
 * the abstract methods below, which only the nested subclasses supply.
 */
public abstract class ArrayBase implements ICollection, IDeepCloneable {

    /**
     * Private, so only classes nested in this file can subclass ArrayBase; instances are made
     * through create.
     */
    private ArrayBase() {
    }

    /**
     * Returns the wrapped Java array itself; unwrap and getSyncRoot expose this same object.
     */
    protected abstract Object getArray();

    /**
     * Shape measured when the wrapper was built; it is not recomputed, so it reflects the array's
     * sizes at wrap time.
     */
    protected abstract ArrayShape getShape();

    /**
     * Reads and writes elements of the innermost arrays using the element type recorded in the
     * shape.
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Returns a writable enumerator over the flat index range from startIndex to startIndex +
     * length - 1; it starts before the first slot, so hasNext must be called before each next or
     * write.
     */
    protected abstract WritableEnumerator enumerate(int startIndex, int length);

    /**
     * Treats the array as one-dimensional and not jagged; a null array yields null rather than an
     * exception.
     */
    public static ArrayBase wrap(Object array) {
        return create(array, 1, false);
    }

    /**
     * Rank says how many levels of nesting count as dimensions, and deeper arrays become elements;
     * jagged lets null sub-arrays pass the shape check.
     */
    public static ArrayBase wrapRanked(Object array, int rank, boolean jagged) {
        return create(array, rank, jagged);
    }

    /**
     * Rank 1 gets SingleDimArray, any larger rank MultiDimArray; the ArrayShape built in their
     * constructors rejects non-arrays and ranks deeper than the actual nesting.
     */
    private static ArrayImpl create(Object array, int rank, boolean jagged) {
        if (array == null) {
            return null;
        }
        // Checked before the switch so the default branch only sees ranks of 2 or more.
        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        switch (rank) {
            case 1:
                return new SingleDimArray(array, jagged);

            default:
                return new MultiDimArray(array, rank, jagged);
        }
    }

    /**
     * Unlike wrap, null here is an error, since there is no array to hand back.
     */
    public static Object unwrap(ArrayBase array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getArray();
    }

    /**
     * Wraps as a rank-1 array; a null input gives a null list rather than an exception.
     */
    public static <T> IGenericList<T> asGenericList(T[] array) {
        ArrayBase wrapped = ArrayBase.wrap(array);
        if (wrapped == null) {
            return null;
        }

        return toGenericList(wrapped);
    }

    /**
     * The list is a live, fixed-size view: writes go straight into the wrapped array.
     */
    public static <T> IGenericList<T> toGenericList(ArrayBase array) {
        return new ArrayGenericList<T>(array);
    }

    /**
     * Finds value by binary search over the whole first dimension, so the answer is only
     * meaningful when the contents are sorted for Comparers.DEFAULT; a miss gives a negative
     * number, not necessarily -1.
     */
    public static int indexOf(ArrayBase array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // A null value is reported as absent without searching.
        if (value == null) {
            return -1;
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // Empty arrays return -1 before the Comparable check, so a non-comparable value is
        // accepted there.
        if (array.getLength() == (long) 0) {
            return -1;
        }

        // The value must implement Comparable; the elements are not checked up front, only when
        // compared.
        if (value instanceof Comparable == false) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        return binarySearch(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * Binary search on absolute indices from index to index + length - 1; a null comparator means
     * Comparers.DEFAULT. A hit returns its position, a miss the bitwise complement of the
     * insertion point. Example on [1, 3, 5] for 4: pos 1 gives 3 < 4 so lower becomes 2, pos 2
     * gives 5 > 4 so upper becomes 1, the loop ends and ~2 = -3 is returned.
     */
    static int binarySearch(ArrayBase array, int index, int length, Object value, Comparator comparator) {
        comparator = comparator == null ? Comparers.DEFAULT : comparator;
        int lower = index;
        int upper = index + length - 1;
        int compare = 0;

        while (lower <= upper) {
            // Computing the midpoint from the difference keeps lower + upper from overflowing int.
            int pos = lower + (upper - lower) / 2;

            Object o = array.getElementAt(pos);
            try {
                compare = comparator.compare(o, value);
            } catch (Exception ex) {
                // Any comparator failure, such as a type clash, is rethrown as ArgumentException
                // with the cause kept.
                throw new ArgumentException("value is not of the same type", ex);
            }

            if (compare == 0) {
                return pos;
            } else if (compare > 0) {
                upper = pos - 1;
            } else {
                lower = pos + 1;
            }
        }

        // ~lower is negative for every lower >= 0, so callers tell a miss from a hit by sign and
        // recover the insertion point with another ~.
        return ~lower;
    }

    /**
     * Overwrites length slots with the element type's default value from ValueConverter; index is
     * absolute and is turned into an offset from the lower bound. Example on a length-5 array:
     * index 2, length 3 passes because 2 > 5 - 3 is false, and slots 2, 3 and 4 are reset.
     */
    public static void clear2(ArrayBase array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (length < 0) {
            throw new Bitstream("Non-negative number required.");
        }

        int lowerBound = array.getLowerBound(0);
        if (index < lowerBound) {
            throw new Bitstream("index < lower bound");
        }
        // Converts to a zero-based offset for the enumerator; with a zero lower bound this leaves
        // index unchanged.
        index = index - lowerBound;
        // Written as a subtraction so index + length cannot overflow.
        if (index > array.getLength() - length) {
            throw new Bitstream("index + length > size");
        }


        // Each hasNext call steps to the next slot, so write always targets the slot just reached;
        // a default value is fetched for every slot.
        WritableEnumerator writer = array.enumerate(index, length);
        Class elementType = array.getShape().elementType;
        while (writer.hasNext()) {
            writer.write(ValueConverter.defaultValue(elementType));
        }
    }

    /**
     * Only rank 1 is supported. The copy is a new vector of the same element type and length
     * filled through copyTo, so Struct elements are cloned by copyRange while other element values
     * are copied as they are.
     */
    @Override
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotImplementedException();
        }

        ArrayShape shape = getShape();
        // createVector also runs initialize on the new array before the copy overwrites it.
        ArrayBase copy = ArrayBase.createVector(ValueConverter.getTypeInfo(shape.elementType), (int) shape.length);
        this.copyTo(copy, 0);
        return copy;
    }

    /**
     * Copies the first length elements from the start of source to the start of destination; all
     * checks are left to copyRange.
     */
    public static void copy(ArrayBase source, ArrayBase destination, int length) {
        if (source == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }
        copyRange(source, source.getLowerBound(0), destination, destination.getLowerBound(0), length);
    }

    /**
     * Copies length elements from source at sourceIndex into destination at destIndex. Indices,
     * length and rank are checked first; then rank-1 non-Struct arrays whose element types match
     * take System.arraycopy, and everything else is copied element by element, cloning Struct
     * elements.
     */
    public static void copyRange(ArrayBase source, int sourceIndex, ArrayBase destination, int destIndex, int length) {
        if (source == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        // The subtraction form checks sourceIndex + length against the source length without
        // overflow; e.g. length 4 from index 2 in a 5-element array fails because 2 > 1.
        if (sourceIndex > source.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destIndex > destination.getLength() - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.paramName);
        }
        // The rank check comes after the range checks, so a range error is reported first for
        // arrays that differ in both.
        if (source.getRank() != destination.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceType = source.getShape().elementType;
        Class destType = destination.getShape().elementType;
        // Struct elements have to be cloned one by one, so they are kept off the raw
        // System.arraycopy path.
        boolean assignableFrom = Struct.class.isAssignableFrom(sourceType);
        // fastCopy returns false when the element types differ, letting the code fall through to
        // the checked element loop.
        if ((!assignableFrom) && source.getRank() == 1 && fastCopy(source, sourceIndex, destination, destIndex, length)) {
            return;
        }

        // When the arrays share a runtime type and the index ranges overlap, elements are staged
        // through a temporary vector so a forward loop does not read slots it has already
        // overwritten. The test looks only at types and indices, so two distinct arrays of one
        // type with overlapping ranges are staged too.
        if (ObjectUtils.isSameType(unwrap(source), unwrap(destination)) && overlaps(sourceIndex, destIndex, length)) {
            // The temporary copy receives the Struct clones, so the second pass copies plain
            // references without cloning again.
            ArrayBase temp = ArrayBase.createVector(ValueConverter.getTypeInfo(sourceType), length);
            copyElements(source, sourceIndex, temp, 0, length, assignableFrom); /* source[sourceIndex] -> temp[0] */
            copyElements(temp, 0, destination, destIndex, length, false); /* temp[0] -> destination[destIndex] */
        } else {
            copyElements(source, sourceIndex, destination, destIndex, length, assignableFrom); /* source[sourceIndex] -> destination[destIndex] */
        }
    }

    /**
     * True only when one range starts strictly inside the other; equal starts count as no overlap,
     * since copying each slot onto itself changes nothing. Example: source 0, dest 2, length 4
     * overlaps because 0 < 2 and 0 + 4 > 2.
     */
    private static boolean overlaps(int sourceIndex, int destIndex, int length) {
        return (sourceIndex < destIndex && sourceIndex + length > destIndex)
                || (destIndex < sourceIndex && destIndex + length > sourceIndex);
    }

    /**
     * Element-wise copy through getElementAt and setElementAt, so the destination's type and
     * widening checks apply to each value. A failure midway leaves the elements before it already
     * written.
     */
    private static void copyElements(ArrayBase source, int sourceIndex, ArrayBase destination, int destIndex, int length, boolean cloneElements) {
        try {
            if (!cloneElements) {
                for (int i = 0; i < length; i++) {
                    destination.setElementAt(source.getElementAt(sourceIndex + i), destIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destination.setElementAt(((Struct) source.getElementAt(sourceIndex + i)).Clone(), destIndex + i);
                }
            }
        } catch (Exception e) {

            // Any failure in the loop, not only a type error, is reported as a mismatch between
            // the two element types.
            Class sourceType = source.getShape().elementType;
            Class destType = destination.getShape().elementType;
            // Object source arrays get a bare InvalidCastException; other types get a message
            // naming both full type names.
            if (sourceType.equals(Object.class)) {
                throw new InvalidCastException();
            }

            Type2 sourceInfo = ValueConverter.getTypeInfo(sourceType);
            Type2 destInfo = ValueConverter.getTypeInfo(destType);

            throw new currentColor(
                    StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                            new Object[]{sourceInfo.getFullName(), destInfo.getFullName()}));
        }
    }

    /**
     * Raw System.arraycopy, which handles overlapping ranges within one array by itself; it runs
     * only when ArgumentChecker.isSameType accepts the two element types and does none of the
     * per-element checks.
     */
    private static boolean fastCopy(ArrayBase source, int sourceIndex, ArrayBase destination, int destIndex, int length) {
        if (ArgumentChecker.isSameType(source.getShape().elementType, destination.getShape().elementType)) {
            System.arraycopy(unwrap(source), sourceIndex, unwrap(destination), destIndex, length);
            return true;
        }

        return false;
    }

    /**
     * Copies this whole rank-1 array into array starting at index, using copyRange for the actual
     * transfer.
     */
    @Override
    public void copyTo(ArrayBase array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Fits when index plus this array's length does not pass the end of the destination; e.g.
        // 3 elements at index 2 into a 5-element array fit exactly.
        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0)) {
            throw new ArgumentException(StringHelper.concat("Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ",
                    "lower bounds."));
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        // Copies from this array's lower bound for its full first-dimension length.
        copyRange(this, getLowerBound(0), array, index, getDimensionLength(0));
    }

    /**
     * Scans backwards over the flat index range and returns the last equal position; a miss
     * returns lower bound minus one, which is -1.
     */
    public static int lastIndexOf(ArrayBase array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        for (int i = array.getLength() - 1; i >= 0; i--) {
            if (ObjectUtils.equals(array.getElementAt(i), value)) {
                return i;
            }
        }

        return array.getLowerBound(0) - 1;
    }

    /**
     * Linear search from index to index + count - 1 using ObjectUtils.equals; a miss returns lower
     * bound minus one, which is -1.
     */
    public static int indexOfRange(ArrayBase array, Object value, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // The last test is index + count > upper bound + 1 rearranged; e.g. with upper bound 4 and
        // index 3, count 3 fails because 2 > 1, while count 2 passes.
        if (count < 0 || index < array.getLowerBound(0) || index - 1 > array.getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer " +
                            "to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than " +
                            "the size of the collection.");
        }

        int end = index + count;
        for (int i = index; i < end; i++) {
            if (ObjectUtils.equals(array.getElementAt(i), value)) {
                return i;
            }
        }

        return array.getLowerBound(0) - 1;
    }

    /**
     * Same range rules as indexOfRange, but on a raw Java array with the default generic equality
     * comparer; a miss returns -1.
     */
    public static <T> int indexOfTyped(T[] array, T value, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // Each wrap call builds a fresh wrapper just to read a bound; the null check above means
        // wrap cannot return null here.
        if (count < 0 || index < ArrayBase.wrap(array).getLowerBound(0) || index - 1 > ArrayBase.wrap(array).getUpperBound(0) - count) {
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer " +
                            "to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than " +
                            "the size of the collection.");
        }

        int end = index + count;
        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<T>();
        for (int i = index; i < end; i++) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Object arrays are swapped directly in the backing array; any other array, such as a
     * primitive one, is swapped through the element accessors.
     */
    static Swapper createSwapper(final ArrayBase array) {
        if (unwrap(array) instanceof Object[]) {
            return new Swapper() {
                @Override
                public void swap(int i1, int i2) {
                    array.swapObjects(i1, i2);
                }
            };
        }

        return new Swapper() {
            @Override
            public void swap(int i1, int i2) {
                array.swapElements(i1, i2);
            }
        };
    }

    /**
     * Exchanges two elements addressed by absolute index.
     */
    interface Swapper {
        void swap(int i1, int i2);
    }

    /**
     * Only reached through the Object[] swapper, so the cast never yields null there.
     */
    private void swapObjects(int i1, int i2) {
        Object array = unwrap(this);
        Object[] typedArray = array instanceof Object[] ? (Object[]) array : null;
        Object temp = typedArray[i1];
        typedArray[i1] = typedArray[i2];
        typedArray[i2] = temp;
    }

    /**
     * The second read goes through getValue, which also rejects ranks other than 1 and indices
     * outside the bounds.
     */
    private void swapElements(int i1, int i2) {
        Object temp = this.getElementAt(i1);
        this.setElementAt(this.getValue(i2), i1);
        this.setElementAt(temp, i2);
    }

    /**
     * Reverses the full first dimension; rank and range checks happen in reverseRange.
     */
    public static void reverse(ArrayBase array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Reverses count elements starting at index in place by swapping pairs from both ends toward
     * the middle.
     */
    public static void reverseRange(ArrayBase array, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0) || count < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", "Non-negative number required.");
        }

        // Equivalent to index + count > length; e.g. a 5-element array allows index 1 with count 4
        // but not count 5.
        if (index > array.getUpperBound(0) + 1 - count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or " +
                    "count is greater than the number of elements from index to the end of the source collection.");
        }

        // end is inclusive. Example index 0, count 5: end is 4, pairs (0,4) and (1,3) are swapped,
        // then the loop stops when both meet at 2.
        int end = index + count - 1;

        Object unwrapped = unwrap(array);
        // Object arrays are reversed directly on the backing array without per-element checks.
        Object[] typedArray = unwrapped instanceof Object[] ? (Object[]) unwrapped : null;

        if (typedArray != null) {
            for (; index < end; index++, end--) {
                Object temp = typedArray[index];
                typedArray[index] = typedArray[end];
                typedArray[end] = temp;
            }
            return;
        } else {
            // Reached only for non-Object arrays, so the swapper made here is the element-accessor
            // variant.
            Swapper swapper = createSwapper(array);

            while (index < end) {
                swapper.swap(index++, end--);
            }
        }
    }

    /**
     * Fills every slot that currently reads as null with the element type's default value and
     * leaves other values alone; nothing happens when ValueConverter gives null as the default.
     * createArrayInternal calls this on each new array.
     */
    public void initialize() {
        WritableEnumerator writer = enumerate(0, getLength());
        Class elementType = getShape().elementType;
        Object defaultValue = ValueConverter.defaultValue(elementType);
        if (defaultValue != null) {
            // The first slot uses the default already fetched; each later slot asks ValueConverter
            // again rather than reusing the first value.
            if (writer.hasNext()) {
                if (writer.next() == null) {
                    writer.write(defaultValue);
                }
            }

            while (writer.hasNext()) {
                defaultValue = ValueConverter.defaultValue(elementType);
                if (writer.next() == null) {
                    writer.write(defaultValue);
                }
            }
        }

    }

    /**
     * Zero-based flat access for the collection interface; the range test runs before the rank
     * test.
     */
    @Override
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return this.getElementAt(index);
    }

    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        this.setElementAt(value, index);
    }

    /**
     * The array has a fixed size, so adding always throws.
     */
    @Override
    public int addItem(Object value) {
        throw new EncodingDataMissingException("Collection was of a fixed size.");
    }

    /**
     * Linear scan of every flat position, using ObjectUtils.equals for each comparison.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();

        for (int i = 0; i < length; i++) {
            if (ObjectUtils.equals(getElementAt(i), value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int size() {
        return getLength();
    }

    /**
     * The raw array is the lock object, so every wrapper of the same array shares it.
     */
    @Override
    public Object getSyncRoot() {
        return getArray();
    }

    /**
     * Enumerates all flat positions from 0; for rank above 1 this runs in row-major order.
     */
    @Override
    public IEnumerator getEnumerator() {
        return this.enumerate(0, getLength());
    }

    /**
     * Maps Java array errors to this library's exceptions: an out-of-range index to
     * ArgumentOutOfRangeException, a wrong element type to InvalidCastException.
     */
    private static void writeElement(ArrayAccessor accessor, Object container, int index, Object value) {
        try {
            accessor.setElement(container, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * An out-of-range read becomes Bitstream, keeping the original error as its cause.
     */
    private static Object readElement(ArrayAccessor accessor, Object container, int index) {
        try {
            return accessor.getElement(container, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new Bitstream("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Reads one slot of the outer array; both nested subclasses override this.
     */
    protected Object getElementAt(int index) {
        return readElement(getAccessor(), getArray(), index);
    }

    /**
     * Both nested subclasses override this; the base version refuses any write.
     */
    protected void setElementAt(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks all but the last index through the reference accessor, since each such level holds
     * sub-arrays, then reads the last level with the element-typed accessor.
     */
    protected Object getElementByIndices(int... indices) {
        Object container = getArray();
        final int last = indices.length - 1;
        for (int i = 0; i < last; i++) {
            container = readElement(ArrayAccessor.getReferenceAccessor(), container, indices[i]);
        }
        return readElement(getAccessor(), container, indices[last]);
    }

    /**
     * Same walk as getElementByIndices, but writes at the last level after checking the value
     * against the element type.
     */
    protected void setElementByIndices(Object value, int... indices) {
        Class elementType = getShape().elementType;
        // Null cannot be stored in a primitive slot, so it is replaced by the type's default
        // value.
        if (value == null && elementType.isPrimitive()) {
            value = ValueConverter.defaultValue(elementType);
        }
        // Rejects a value whose class is not assignable to the element type when that type is
        // primitive or has a boxed counterpart; other reference types are left to the array store
        // check.
        if (value != null && !ArgumentChecker.isAssignable(value.getClass(), elementType)
                    && (elementType.isPrimitive()
                            || ArgumentChecker.getBoxedType(elementType) != null)) {
            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object container = getArray();
        final int last = indices.length - 1;
        for (int i = 0; i < last; i++) {
            container = readElement(ArrayAccessor.getReferenceAccessor(), container, indices[i]);
        }

        try {
            writeElement(getAccessor(), container, indices[last], value);
        } catch (ArgumentOutOfRangeException h) {
            // Bounds errors pass through unchanged; only other failures turn into
            // InvalidCastException.
            throw h;
        } catch (Exception e) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    public int getRank() {
        return getShape().rank;
    }

    /**
     * Validates dimension against the rank, then always returns zero.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new Bitstream("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new Bitstream("dimension is equal to or greater than Rank");
        }

        return 0;
    }

    /**
     * One-dimensional shortcut for createArray.
     */
    public static ArrayBase createVector(Type2 elementType, int length) {
        return createArray(elementType, new int[]{length});
    }

    /**
     * Creates a zero-based array with one dimension per entry in lengths, rejecting null
     * arguments, more than 32 dimensions and a void element type.
     */
    public static ArrayBase createArray(Type2 elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length > 32) {
            throw new RankTooLargeException("Array has too many dimensions.");
        }

        int[] bounds = null;

        if (elementType.isSameAs(ValueConverter.getTypeInfo(Void.TYPE))) {
            throw new EncodingDataMissingException("Array type can not be void");
        }

        return createArrayInternal(elementType, lengths, bounds);
    }

    /**
     * lowerBounds must be null; the rest checks lengths, allocates with Array.newInstance, wraps
     * at rank lengths.length and runs initialize. Example: element type String with lengths {2, 3}
     * gives a String[2][3] wrapped at rank 2 with length 6.
     */
    private static ArrayBase createArrayInternal(Type2 elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotImplementedException("Not implemented yet");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }

        if (lengths.length > 32) {
            throw new RankTooLargeException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }
        }

        // Counts how deeply the element type itself is an array; any depth sets the jagged flag
        // passed to wrapRanked.
        int jaggedLevel = 0;
        Class nestedElementType = elementType.getRuntimeClass().getComponentType();
        while (nestedElementType != null) {
            jaggedLevel++;
            nestedElementType = nestedElementType.getComponentType();
        }

        Object array = null;
        // A single length uses the plain overload; several lengths allocate all sub-arrays at
        // once.
        if (lengths.length > 1) {
            array = Array.newInstance(elementType.getRuntimeClass(), lengths);
        } else {
            array = Array.newInstance(elementType.getRuntimeClass(), lengths[0]);
        }
        ArrayBase result = wrapRanked(array, lengths.length, jaggedLevel > 0);
        // New arrays start from the element type's default values, so slots that Java leaves null
        // are filled.
        result.initialize();
        return result;
    }

    /**
     * Replaces array[0] with a new array of newLength, keeping the first min(old, new) elements;
     * array serves as a holder so the caller sees the replacement. Example: shrinking from 5 to 3
     * keeps elements 0 to 2, while growing to 8 keeps all 5 and leaves the rest at defaults.
     */
    public static <T> void resize(final T[][] array, int newLength) {
        if (newLength < 0) {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        }

        // A null slot gets a fresh, initialized array of the requested length; the element type
        // comes from the holder's runtime class, two component levels down.
        if (array[0] == null) {
            Object newArray = unwrap(createVector(ValueConverter.getTypeInfo(array.getClass().getComponentType().getComponentType()), newLength));

            array[0] = (T[]) newArray;
            return;
        }

        int oldLength = array[0].length;

        // The same length returns at once and keeps the existing array object.
        if (oldLength == newLength) {
            return;
        }

        int jaggedLevel = 0;
        Class nestedElementType = array[0].getClass().getComponentType();
        while (nestedElementType != null) {
            jaggedLevel++;
            nestedElementType = nestedElementType.getComponentType();
        }

        // The new array is initialized before the copy, so slots beyond the old length keep
        // default values.
        ArrayBase newArray = createVector(ValueConverter.getTypeInfo(array[0].getClass().getComponentType()), newLength);

        // Empty old arrays skip the copy entirely.
        if (oldLength != 0) {
            fastCopy(ArrayBase.wrapRanked(array[0], 1, jaggedLevel > 0), 0, newArray, 0, MathHelper.min(newLength, oldLength));
        }

        array[0] = (T[]) unwrap(newArray);
    }

    /**
     * The shape stores the length as long; this narrows it to int.
     */
    public int getLength() {
        return (int) getShape().length;
    }

    public long getLongLength() {
        return getShape().length;
    }

    /**
     * Rank-1 read checked against the lower and upper bounds, so for an empty array, whose upper
     * bound is -1, every index is rejected.
     */
    public Object getValue(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index >= this.getLowerBound(0) && index <= this.getUpperBound(0)) {
            return getElementAt(index);
        }

        throw new Bitstream("index is outside the range of valid indexes for the current Array");
    }

    public void setValue(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        // Subtracts the lower bound before the write; with zero bounds the index is used as given.
        if (index >= this.getLowerBound(0) && index <= this.getUpperBound(0)) {
            setElementAt(value, index - getLowerBound(0));
        } else {
            throw new Bitstream("index is outside the range of valid indexes for the current Array");
        }
    }

    /**
     * A dimension of length zero, and every dimension after it, keeps the stored bound of -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new Bitstream("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new Bitstream("dimension is equal to or greater than Rank");
        }

        return getShape().upperBounds[dimension];
    }

    /**
     * Derived from the upper bound, so a dimension left at -1 reports length 0.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0) {
            throw new Bitstream("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new Bitstream("dimension is equal to or greater than Rank");
        }

        return getShape().upperBounds[dimension] + 1;
    }

    /**
     * Sorts all of keys, reordering items in step when it is not null, with the default generic
     * comparer.
     */
    public static void sort(ArrayBase keys, ArrayBase items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sortRange(keys, items, keys.getLowerBound(0), (int) keys.getLength(), null);
    }

    /**
     * Sorts keys from index to index + length - 1 and applies every key move to items as well.
     * Object arrays are sorted directly on the backing arrays; any other combination goes through
     * getValue and setValue.
     */
    public static void sortRange(ArrayBase keys, ArrayBase items, int index, int length, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if (keys.getRank() != 1 || (items != null && items.getRank() != 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException("Lower bounds must match");
        }
        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }
        // Both tests keep index + length inside each array's length without overflow; e.g. keys of
        // length 5 with index 2 allow length 3 but not 4.
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length
                || (items != null && index - items.getLowerBound(0) > items.getLength() - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or " +
                    "count is greater than the number of elements from index to the end of the source collection.");
        }

        // Ranges of zero or one element are already sorted and skip all further work, including
        // choosing the default comparator.
        if (length > 1) {
            Object keysArray = unwrap(keys);
            Object itemsArray = items != null ? unwrap(items) : null;
            Object[] keysTyped = keysArray instanceof Object[] ? (Object[]) keysArray : null;
            Object[] itemsTyped = null;
            if (keysTyped != null) {
                itemsTyped = itemsArray instanceof Object[] ? (Object[]) itemsArray : null;
            }

            if (comparator == null) {
                comparator = GenericComparers.getDefault();
            }

            // The fast path needs keys as Object[] and items either absent or also Object[]; a
            // primitive items array sends the sort to the slower path.
            if (keysTyped != null && (items == null || itemsTyped != null)) {
                quickSortObjects(keysTyped, itemsTyped, comparator, index, index + length - 1);
            } else {
                quickSort(keys, items, comparator, index, index + length - 1);
            }
        }
    } 

    /**
     * Same as (low + high) / 2 for non-negative bounds, but without overflowing int.
     */
    private static int midpoint(int low, int high) {
        return low + ((high - low) >> 1);
    }

    /**
     * Puts keys[i] and keys[j] in order, moving items[i] and items[j] the same way; equal keys are
     * left in place.
     */
    private static void compareAndSwap(Object[] keys, Object[] items, Comparator comparator, int i, int j) {
        try {
            if (i != j && comparator.compare(keys[i], keys[j]) > 0) {
                Object temp = keys[i];
                keys[i] = keys[j];
                keys[j] = temp;
                if (items != null) {
                    temp = items[i];
                    items[i] = items[j];
                    items[j] = temp;
                }
            }
        } catch (Bitstream u) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", u);
        } catch (ImageData i3) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", i3);
        }
    }

    /**
     * Same as compareAndSwap but through getValue and setValue, so bounds and type checks apply to
     * each access.
     */
    private static void compareAndSwapAt(ArrayBase keys, ArrayBase items, Comparator comparator, int i, int j) {
        try {
            if (i != j && comparator.compare(keys.getValue(i), keys.getValue(j)) > 0) {
                Object temp = keys.getValue(i);
                keys.setValue(keys.getValue(j), i);
                keys.setValue(temp, j);
                if (items != null) {
                    temp = items.getValue(i);
                    items.setValue(items.getValue(j), i);
                    items.setValue(temp, j);
                }
            }
        } catch (Bitstream u) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", u);
        } catch (ImageData i3) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", i3);
        }
    }

    /**
     * Quicksort over low to high inclusive. After median-of-three ordering of the low, middle and
     * high slots, the middle key is the pivot; the partition then moves i up and j down, swapping
     * out-of-place pairs until they cross. Example: [3, 1, 2] becomes [1, 2, 3] from the three
     * compare-and-swaps alone, and the partition then finds nothing to swap.
     */
    private static void quickSortObjects(Object[] keys, Object[] items, Comparator comparator, int low, int high) {
        do {
            int i = low;
            int j = high;
            int midpoint = ArrayBase.midpoint(i, j);
            compareAndSwap(keys, items, comparator, i, midpoint);
            compareAndSwap(keys, items, comparator, i, j);
            compareAndSwap(keys, items, comparator, midpoint, j);
            // The pivot value is copied out because later swaps may move the middle slot.
            Object temp = keys[midpoint];
            // On the first pass the median-of-three step leaves no key larger than the pivot at
            // low and none smaller at high, which stops both scans inside the range.
            while (true) {
                try {
                    while (comparator.compare(keys[i], temp) < 0) i++;
                    while (comparator.compare(temp, keys[j]) < 0) j--;
                } catch (Bitstream u) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", u);
                } catch (ImageData i5) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", i5);
                }

                // Crossed indices end the partition.
                if (i > j) {
                    break;
                }
                if (i < j) {
                    Object swappedKey = keys[i];
                    keys[i] = keys[j];
                    keys[j] = swappedKey;
                    if (items != null) {
                        Object swappedItem = items[i];
                        items[i] = items[j];
                        items[j] = swappedItem;
                    }
                }
                // Both indices move past the pair just handled; once j falls below i the range is
                // split into low to j and i to high.
                i++;
                if (--j < i) {
                    break;
                }
            }
            // Recursing into the smaller part and looping on the larger keeps the stack depth
            // logarithmic in the range size.
            if (j - low <= high - i) {
                if (low < j) {
                    quickSortObjects(keys, items, comparator, low, j);
                }
                low = i;
            } else {
                if (i < high) {
                    quickSortObjects(keys, items, comparator, i, high);
                }
                high = j;
            }
        } while (low < high);
    }

    /**
     * Same algorithm as quickSortObjects but through the ArrayBase accessors, for primitive key
     * arrays or item arrays that are not Object[].
     */
    private static <T> void quickSort(ArrayBase keys, ArrayBase items, Comparator comparator, int low, int high) {
        do {
            int i = low;
            int j = high;
            int midpoint = ArrayBase.midpoint(i, j);
            compareAndSwapAt(keys, items, comparator, i, midpoint);
            compareAndSwapAt(keys, items, comparator, i, j);
            compareAndSwapAt(keys, items, comparator, midpoint, j);
            Object temp = keys.getValue(midpoint);
            while (true) {
                try {
                    while (comparator.compare(keys.getValue(i), temp) < 0) i++;
                    while (comparator.compare(temp, keys.getValue(j)) < 0) j--;
                } catch (Bitstream u) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", u);
                } catch (ImageData i5) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", i5);
                }

                if (i > j) {
                    break;
                }
                if (i < j) {
                    Object swappedKey = keys.getValue(i);
                    keys.setValue(keys.getValue(j), i);
                    keys.setValue(swappedKey, j);
                    if (items != null) {
                        Object swappedItem = items.getValue(i);
                        items.setValue(items.getValue(j), i);
                        items.setValue(swappedItem, j);
                    }
                }
                // These guards keep i and j from wrapping around at the int limits before the
                // crossing test.
                if (i != Integer.MAX_VALUE) {
                    i++;
                }
                if (j != Integer.MIN_VALUE) {
                    j--;
                }
                if (i > j) {
                    break;
                }
            }

            // Same smaller-side-first rule as quickSortObjects.
            if (j - low <= high - i) {
                if (low < j) {
                    quickSort(keys, items, comparator, low, j);
                }
                low = i;
            } else {
                if (i < high) {
                    quickSort(keys, items, comparator, i, high);
                }
                high = j;
            }
        } while (low < high);
    }

    /**
     * Java iteration uses the same enumerator, so it shares the call-hasNext-first rule.
     */
    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Enumerator that can also store a value at its current position.
     */
    private interface WritableEnumerator extends IEnumerator, IDeepCloneable, Cloneable {
        void write(Object value);
    }

    /**
     * Rank-1 wrapper whose flat index is the direct array index.
     */
    private static final class SingleDimArray extends ArrayImpl {

        private SingleDimArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected WritableEnumerator enumerate(int startIndex, int length) {
            return new SingleDimEnumerator(this, startIndex, length);
        }

        /**
         * Routes through the index form so reads share readElement's error mapping.
         */
        @Override
        protected Object getElementAt(int index) {
            return getElementByIndices(index);
        }

        /**
         * Only the first index is used; any further indices are ignored.
         */
        @Override
        protected Object getElementByIndices(int... indices) {
            int index = indices[0];
            return readElement(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElementAt(Object value, int index) {
            setElementByIndices(value, index);
        }

        /**
         * Same value checks as the base setElementByIndices, applied directly to the outer array
         * without the nesting walk.
         */
        @Override
        protected void setElementByIndices(Object value, int... indices) {
            int index = indices[0];

            Class elementType = getShape().elementType;
            if (value == null && elementType.isPrimitive()) {
                value = ValueConverter.defaultValue(elementType);
            }
            if (value != null && !ArgumentChecker.isAssignable(value.getClass(), elementType)
                    && (elementType.isPrimitive()
                            || ArgumentChecker.getBoxedType(elementType) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                writeElement(getAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException h) {
                throw h;
            } catch (Exception e) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Rank 2 or more over nested Java arrays; flat indices are mapped to one index per dimension
     * in row-major order.
     */
    private static final class MultiDimArray extends ArrayImpl {

        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected WritableEnumerator enumerate(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        /**
         * Flat reads are converted to nested indices first.
         */
        @Override
        protected Object getElementAt(int index) {
            return getElementByIndices(toIndices(index));
        }

        /**
         * Splits a flat index from the innermost dimension outward. Example on a 2 by 3 array:
         * flat 4 gives 4 % 3 = 1 for dimension 1, then 4 / 3 = 1 and 1 % 2 = 1 for dimension 0, so
         * the indices are {1, 1}.
         */
        private int[] toIndices(int index) {
            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            for (int dim = shape.rank - 1; dim >= 0; dim--) {
                int dimLength = getDimensionLength(dim);
                indices[dim] = index % dimLength;
                index /= dimLength;
            }
            return indices;
        }

        /**
         * Requires exactly one index per dimension; every level but the last is read as a
         * sub-array, the last with the element accessor.
         */
        @Override
        protected Object getElementByIndices(int... indices) {
            if (getShape().rank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }

            Object container = getArray();
            for (int i = 0; i < indices.length; i++) {
                container = readElement(i == indices.length - 1 ? getAccessor() : ArrayAccessor.getReferenceAccessor(), container, indices[i]);
            }
            return container;
        }

        @Override
        protected void setElementAt(Object value, int index) {
            setElementByIndices(value, toIndices(index));
        }
    }

    /**
     * Holds what every wrapper needs: the raw array, its measured shape and an accessor for the
     * element type.
     */
    private static abstract class ArrayImpl extends ArrayBase {
        private final Object array;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        ArrayImpl(Object array, ArrayShape shape) {
            super();
            this.array = array;
            this.shape = shape;
            // The accessor is chosen from the element type found by the shape, so the shape has to
            // be built first.
            this.accessor = ArrayAccessor.forType(shape.elementType);
        }

        ArrayImpl(Object array, int rank, boolean jagged) {
            this(array, new ArrayShape(array, rank, jagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayShape getShape() {
            return shape;
        }

        @Override
        protected ArrayAccessor getAccessor() {
            return accessor;
        }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Rank, innermost element type, per-dimension upper bounds and total element count, measured
     * once from the array.
     */
    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        /**
         * Starts at -1 per dimension; a dimension the measuring loop never reaches keeps -1 and so
         * reports length 0.
         */
        private final int[] upperBounds;
        private final boolean jagged;
        /**
         * Product of all dimension lengths; 0 as soon as any measured dimension is empty.
         */
        private final long length;

        /**
         * Walks the component types to find the element type. The walk stops after rank levels,
         * so deeper arrays count as elements. The rank must not exceed the
         * nesting depth.
         */
        private ArrayShape(Object array, int rank, boolean jagged) {
            // Example: rank 1 on an int[][] stops after one level with element type int[], while
            // rank 2 on an int[] finds only one level and fails the check below.
            int levelCount = 0;
            Class nestedElementType = null;
            Class elementType = array.getClass().getComponentType();
            while (elementType != null) {
                nestedElementType = elementType;
                levelCount++;
                elementType = nestedElementType.getComponentType();

                // Stopping at rank leaves any deeper array levels inside the element type.
                if (levelCount == rank) {
                    break;
                }
            }

            // A zero count means the object has no component type, so it is not an array.
            if (levelCount == 0) {
                throw new ArgumentException("Array required");
            }

            if (rank > levelCount) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = nestedElementType;
            this.upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                this.upperBounds[i] = -1;
            }
            this.jagged = jagged;

            Object container = array;
            int level = 0;
            int length = 1;

            ArrayAccessor accessor = ArrayAccessor.getReferenceAccessor();
            ArrayAccessor elementAccessor = ArrayAccessor.forType(this.elementType);

            for (; ; ) {
                // Null sub-arrays are accepted only in jagged mode.
                if (container == null && !jagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                // Levels above the last hold sub-arrays, measured with the reference accessor; the
                // last level is measured with the element-typed accessor.
                boolean complexElementType = level < rank - 1;
                int dimLength = complexElementType ? accessor.getArrayLength(container) : elementAccessor.getArrayLength(container);

                length *= dimLength;
                // Once the product is zero this dimension and all later ones keep their -1 bound.
                if (length == 0) {
                    break;
                }

                this.upperBounds[level] = dimLength - 1;
                if (!complexElementType) {
                    break;
                }
                // Descends into the first sub-array only, so every lower dimension is measured
                // from element 0 of its parent. Example: int[2][3] measures 2 at level 0, then 3
                // from a[0], giving bounds {1, 2} and length 6.
                container = readElement(accessor, container, 0);
                level++;
            }

            this.length = length;
        }
    }

    /**
     * Fixed-size generic list view; reads and writes go through the wrapped array's get_Item and
     * set_Item with their range and rank checks, and each size-changing call throws.
     */
    private final static class ArrayGenericList<T> implements IGenericList<T> {
        private ArrayBase array;

        private ArrayGenericList(ArrayBase array) {
            this.array = array;
        }

        @Override
        public void insertItem(int index, T item) {
            throw new EncodingDataMissingException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new EncodingDataMissingException("Collection is of a fixed size");
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get_Item(int index) {
            return (T) array.get_Item(index);
        }

        @Override
        public void set_Item(int index, T value) {
            array.set_Item(index, value);
        }

        @Override
        public int size() {
            return (int) array.getLength();
        }

        @Override
        public void addItem(T item) {
            throw new EncodingDataMissingException("Collection is of a fixed size");
        }

        /**
         * Clearing throws like the other size-changing calls.
         */
        @Override
        public void clear() {
            throw new EncodingDataMissingException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        @Override
        public IGenericEnumerator<T> getGenericEnumerator() {
            return new GenericEnumerator<T>();
        }

        @Override
        public IEnumerator getEnumerator() {
            return getGenericEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getGenericEnumerator();
        }

        /**
         * Wraps the array's enumerator, created when this enumerator is built, and casts each
         * element to T; the hasNext-first rule still holds.
         */
        private class GenericEnumerator<T> implements IGenericEnumerator<T> {
            IEnumerator enumerator = ArrayGenericList.this.array.getEnumerator();

            @Override
            @SuppressWarnings("unchecked")
            public T next() {
                return (T) enumerator.next();
            }

            @Override
            public void remove() {
                enumerator.remove();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();

            }

            @Override
            public void dispose() {
            }
        }
    }

    /**
     * Enumerates a flat index range of a rank-1 array. currentIndex starts one before startIndex;
     * each hasNext call moves one slot forward, so calling it twice skips an element, while next
     * and write stay on the current slot.
     */
    private static final class SingleDimEnumerator implements WritableEnumerator {
        private final ArrayBase array;
        private int startIndex;
        private int currentIndex;
        /**
         * Inclusive end; a length of 0 makes it startIndex - 1, so the enumeration starts out
         * ended.
         */
        private int endIndex;
        private boolean ended;

        /**
         * Copy constructor used by clone; the copy shares the array but keeps its own position.
         */
        private SingleDimEnumerator(SingleDimEnumerator other) {
            this.array = other.array;
            this.startIndex = other.startIndex;
            this.currentIndex = other.currentIndex;
            this.endIndex = other.endIndex;
            this.ended = other.ended;
        }

        public SingleDimEnumerator(ArrayBase array, int startIndex, int length) {
            this.array = array;

            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;

            reset();
        }

        /**
         * Rejects next or write before the first hasNext and after the range has ended.
         */
        private void checkState() {
            if (currentIndex < startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }

            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getElementAt(currentIndex);
        }

        @Override
        public void write(Object value) {
            checkState();
            array.setElementAt(value, currentIndex);
        }

        private void advance() {
            currentIndex++;
            ended = currentIndex > endIndex;
        }

        /**
         * Once ended this keeps returning false; otherwise it advances and reports whether the new
         * slot is inside the range.
         */
        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            advance();

            return !ended;
        }

        /**
         * Rewinds to just before startIndex and marks an empty range as ended.
         */
        public void reset() {
            currentIndex = startIndex - 1;
            ended = startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return memberwiseClone();
        }

        protected Object memberwiseClone() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new EncodingDataMissingException("Collection was of a fixed size.");
        }
    }

    /**
     * Same contract as SingleDimEnumerator for arrays of rank 2 or more, but keeps one index per
     * dimension in step with the flat position so reads and writes go straight to the nested slot.
     */
    private static final class MultiDimEnumerator implements WritableEnumerator, Cloneable {
        private final ArrayBase array;

        private int endIndex;
        private int currentIndex;

        private int startIndex;
        private boolean ended;

        /**
         * One index per dimension, kept in step with currentIndex.
         */
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;

            this.endIndex = other.endIndex;
            this.currentIndex = other.currentIndex;

            this.startIndex = other.startIndex;
            this.ended = other.ended;

            // The index array is cloned so the copy can advance without moving the original.
            this.indices = other.indices.clone();
        }

        MultiDimEnumerator(ArrayBase array, int startIndex, int length) {
            this.array = array;

            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;

            this.indices = new int[this.array.getRank()];

            reset();
        }

        private void checkState() {
            if (currentIndex < startIndex) {
                throw new InvalidOperationException("Enumeration has not started");
            }

            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getElementByIndices(indices);
        }

        @Override
        public void write(Object value) {
            checkState();
            array.setElementByIndices(value, indices);
        }

        /**
         * Increments the innermost index and carries into outer dimensions like an odometer.
         * Example on a 2 by 3 array: {0, 2} becomes {0, 3}, which is past upper bound 2, so it
         * resets to {0, 0} and carries to {1, 0}.
         */
        private void advance() {
            currentIndex++;

            if (currentIndex > endIndex) {
                ended = true;
            } else {
                int rank = array.getRank();
                indices[rank - 1]++;
                for (int i = rank - 1; i >= 0; i--) {
                    if (indices[i] > array.getUpperBound(i)) {
                        // An overflow of the outermost dimension means every element has been
                        // visited.
                        if (i == 0) {
                            ended = true;
                            indices[0] = array.getLowerBound(0);
                            break;
                        }
                        for (int k = i; k < rank; k++) {
                            indices[k] = array.getLowerBound(k);
                        }
                        indices[i - 1]++;
                    }
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }

            advance();

            return !ended;
        }

        /**
         * Converts startIndex into per-dimension indices from the innermost dimension outward,
         * then steps the innermost index back one so the first hasNext lands on startIndex.
         */
        public void reset() {
            currentIndex = startIndex - 1;
            int[] remaining = new int[]{startIndex};
            int total = 1;

            for (int k = array.getRank() - 1; k >= 0; k--) {
                int dimLength = array.getDimensionLength(k);
                // splitIndex returns the quotient that carries to the next outer dimension and
                // leaves in remaining[0] the index used for dimension k.
                int quotient = MathHelper.splitIndex(remaining[0], dimLength, remaining);
                indices[k] = remaining[0];
                remaining[0] = quotient;
                total *= dimLength;
            }

            int lastLength = array.getDimensionLength(indices.length - 1);
            indices[indices.length - 1]--;

            // The enumeration starts ended when any dimension is empty, since the product is then
            // zero, or when the range itself is empty.
            ended = total * lastLength == 0 || startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return memberwiseClone();
        }

        protected Object memberwiseClone() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        /**
         * Fixed-size arrays do not allow removal, so this always throws.
         */
        @Override
        public void remove() {
            throw new EncodingDataMissingException("Collection was of a fixed size.");
        }
    }
}
