/*
 * Wraps a raw Java array behind a fixed-size, index-addressed list API, and adds static helpers
 * that search, clear, copy, reverse, sort and filter both wrapped arrays and plain Java arrays.
 * The array may be one-dimensional, rectangular multi-dimensional or jagged. The wrap methods
 * build a VectorArray or MultiDimArray; each is an ArrayBase holding the raw array, an ArrayShape
 * measured once at construction and an accessor for the innermost element type. Element reads and
 * writes go through getElement and setElement, and multi-dimensional arrays map a flat row-major
 * position to per-dimension indices. Lower bounds are 0; ArrayShape stores each dimension's last
 * index, which getUpperBound returns and getDimensionLength turns back into a length by adding
 * one. Iterators move only in hasNext, so hasNext must be called before each next or setCurrent.
 */
package com.aspose.tasks.private_.convert;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.ArrayTypeMismatchException;
import com.aspose.tasks.exceptions.IndexOutOfRangeException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.exceptions.OperationNotSupportedException;
import com.aspose.tasks.exceptions.TooManyDimensionsException;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Base of the array wrappers: the four abstract hooks supply the raw array, its shape, the element
 * accessor and iterators, and the shared methods below work only through them. The private
 * constructor means only classes nested here can extend it, so each instance is a VectorArray or
 * MultiDimArray.
 */
@ApiMarker
public abstract class SystemArray implements com.aspose.tasks.private_.collections.ObjectList, Disposable {
    private SystemArray() {

    }

    /**
     * The raw Java array as passed to the wrap methods; getRawArray, toArray, hashCode and the
     * fast copy path use this same object, so writes through it show up in the wrapper.
     */
    protected abstract Object getArray();

    /**
     * Shape measured at wrap time: rank, element type, each dimension's last index and the total
     * element count; the bounds, length and element-type queries all read it.
     */
    protected abstract ArrayShape getDescriptor();

    /**
     * Accessor for the innermost element type, used for the final index step of every read and
     * write; the outer levels of nested arrays use ArrayAccessor.forObjects instead.
     */
    protected abstract com.aspose.tasks.private_.arrays.ArrayAccessor getAccessor();

    /**
     * Returns an iterator over length consecutive flat positions beginning at start; clear,
     * initialize and getEnumerator drive it with hasNext followed by next or setCurrent.
     */
    protected abstract ArrayIterator createIterator(int start, int length);

    /**
     * Treats value as one-dimensional and non-jagged; a null value gives null rather than an
     * exception.
     */
    public static SystemArray wrap(Object value) {
        return create(value, 1, false);
    }

    /**
     * Rank 1 yields a VectorArray and higher ranks a MultiDimArray; jagged is false, so ArrayShape
     * rejects a null sub-array met while measuring.
     */
    public static SystemArray wrapRanked(Object value, int rank) {
        return create(value, rank, false);
    }

    /**
     * With jagged true the element type stops at the requested rank: wrapping an int[][] with rank
     * 1 and jagged true gives element type int[], so each row is one element, while jagged false
     * walks on to int.
     */
    public static SystemArray wrapExact(Object value, int rank, boolean jagged) {
        return create(value, rank, jagged);
    }

    /**
     * The null check comes first, so a null value returns null even when rank is below 1;
     * otherwise rank 1 picks the vector wrapper and any larger rank the multi-dimensional one.
     */
    private static ArrayBase create(Object value, int rank, boolean jagged) {
        if (value == null)
            return null;

        if (rank < 1)
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Incorrect dimension of array", "rank");

        switch (rank) {
            case 1:
                return new VectorArray(value, jagged);

            default:
                return new MultiDimArray(value, rank, jagged);
        }
    }

    /**
     * The null check runs first, so a null wrapper gives ArgumentNullException3 rather than a
     * NullPointerException.
     */
    public static Object getRawArray(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException3("array is null");

        return array.getArray();
    }

    /**
     * Returns null for a null items array; otherwise a ListView over the wrapped array, so setItem
     * on the list writes into items itself.
     */
    public static <T> com.aspose.tasks.private_.generic.GenericList<T> asList(T[] items) {
        SystemArray array = wrap(items);
        if (array == null) return null;

        return toList(array);
    }

    /**
     * The view forwards reads, writes and searches to array; insert, add, remove and clear throw
     * because the length is fixed.
     */
    public static <T> com.aspose.tasks.private_.generic.GenericList<T> toList(SystemArray array) {
        return new ListView<T>(array);
    }


    /**
     * Searches all of dimension 0, which must be sorted ascending under ObjectComparer.DEFAULT. A
     * null value returns -1 before the rank and length checks, so even a multi-dimensional array
     * yields -1 for it; a non-Comparable value throws instead of being searched for.
     */
    public static int binarySearch(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (value == null)
            return -1;
        if (array.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        if (value instanceof Comparable == false)
            throw new ArgumentNullException2("Failed to compare two elements in the array.");

        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * Unlike the overload above, a null value is searched for rather than rejected; a
     * non-Comparable value is accepted only with a comparator, and a null comparator falls back to
     * ObjectComparer.DEFAULT inside binarySearchCore.
     */
    public static int binarySearch(SystemArray array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        if (comparator == null && value != null && !(value instanceof Comparable))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparator);
    }

    /**
     * index is an absolute position checked against the lower bound. The test index > lowerBound +
     * dimensionLength - length rejects ranges running past the end: with 10 elements, index 7 and
     * length 4 gives 7 > 6 and throws. The empty-array shortcut runs only after the range checks
     * pass.
     */
    public static int binarySearch(SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0))
            throw new ArgumentException2("index", "index is less than the lower bound of array.");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (index > (array.getLowerBound(0) + array.getDimensionLength(0) - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("index and length do not specify a valid range in array.");
        if (array.getLength() == 0)
            return -1;
        if (comparator == null && value != null && !(value instanceof Comparable))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Iterative binary search over [index, index + length - 1] that calls
     * comparator.compare(element, value), so a positive result means the middle element is larger
     * and the search moves left. A miss returns ~low, the complement of the insertion point:
     * searching 5 in [1, 3, 7] moves low to 2 and returns -3. Any exception from the comparator is
     * rethrown as InvalidArgumentException.
     */
    static int binarySearchCore(SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            comparator = com.aspose.tasks.private_.collections.ObjectComparer.DEFAULT;
        }

        int low = index;
        int high = index + length - 1;
        int i = 0;

        while (low <= high) {
            // Adding half the gap to low keeps the midpoint from overflowing, which low + high
            // could do for indices near Integer.MAX_VALUE.
            int mid = low + ((high - low) / 2);
            Object element = array.getElement(mid);

            int c;
            try {
                c = comparator.compare(element, value);
            } catch (Exception e) {
                throw new com.aspose.tasks.exceptions.InvalidArgumentException("value is not of the same type", e);
            }

            if (c == 0)
                return mid;

            if (c > 0)
                high = mid - 1;
            else
                low = mid + 1;
        }

        return ~low;
    }

    /**
     * Searches the whole array from offset 0.
     */
    public static <T> int binarySearch(T[] items, T value, Comparator<T> comparer) {
        if (items == null) throw new ArgumentNullException3("array");
        return binarySearch(items, 0, items.length, value, comparer);
    }

    /**
     * Here the comparer is called as compare(value, items[mid]), the reverse argument order of
     * binarySearchCore, so a negative result sends the search left. Only a SystemException from
     * the comparer, or a subclass of it, is wrapped in ArgumentNullException2; other runtime
     * exceptions pass through unchanged. A miss returns ~low as in binarySearchCore.
     */
    public static <T> int binarySearch(T[] items,
                                       int offset, int length,
                                       T value, Comparator<T> comparer) {
        if (items == null)
            throw new ArgumentNullException3("array");

        if (offset < 0) throw new ArgumentException2("index", "Non-negative number required.");
        if (length < 0) throw new ArgumentException2("length", "Non-negative number required.");

        // Written as a subtraction so offset + length cannot overflow: with 5 items, offset 3 and
        // length 3 gives 3 > 2 and throws.
        if (offset > items.length - length) {
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null) comparer = com.aspose.tasks.private_.generic.GenericComparer.getDefault();

        int low = offset;
        int high = offset + length - 1;
        int i = 0;

        try {
            while (low <= high) {
                int mid = low + ((high - low) / 2);

                int c = comparer.compare(value, items[mid]);
                if (c == 0) {
                    return mid;
                }

                if (c < 0)
                    high = mid - 1;
                else
                    low = mid + 1;
            }
        } catch (com.aspose.tasks.exceptions.SystemException e) {
            throw new ArgumentNullException2("Comparer threw an exception.", e);
        }

        return ~low;
    }

    /**
     * position is an absolute index into dimension 0 and becomes a zero-based flat offset before
     * the range check; length counts flat elements, so on a multi-dimensional array the range runs
     * across rows. Each element in range receives its own ColorRounding.defaultValue(elementType)
     * result.
     */
    public static void clear(SystemArray array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        int lowerBound = array.getLowerBound(0);
        if (position < lowerBound) {
            throw new IndexOutOfRangeException("index < lower bound");
        }

        int correctIndex = position - lowerBound;
        // Rejects ranges past the end before anything is written: with 10 elements, position 8 and
        // length 3 gives 8 > 7 and throws.
        if (correctIndex > array.getLength() - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        ArrayIterator iterator = array.createIterator(correctIndex, length);
        Class<?> elementType = array.getDescriptor().elementType;

        // hasNext moves the iterator onto the next element, and setCurrent writes the element it
        // now stands on.
        while (iterator.hasNext()) {
            iterator.setCurrent(com.aspose.tasks.private_.types.ColorRounding.defaultValue(elementType));
        }
    }

    /**
     * The primitive overloads below share one pattern: null and negative-length checks, a range
     * check written as position > length - length to avoid overflow, then a loop storing zero into
     * [position, position + length). A length of 0 writes nothing.
     */
    public static void clear(byte[] array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (position > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        byte null_value = 0;
        for (int i = position; i < position + length; ++i) {
            array[i] = null_value;
        }
    }

    public static void clear(short[] array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (position > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        short null_value = 0;
        for (int i = position; i < position + length; ++i) {
            array[i] = null_value;
        }
    }

    public static void clear(char[] array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (position > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        char null_value = '\0';
        for (int i = position; i < position + length; ++i) {
            array[i] = null_value;
        }
    }

    public static void clear(int[] array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (position > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        int null_value = 0;
        for (int i = position; i < position + length; ++i) {
            array[i] = null_value;
        }
    }

    public static void clear(long[] array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (position > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        long null_value = 0;
        for (int i = position; i < position + length; ++i) {
            array[i] = null_value;
        }
    }

    /**
     * Same checks as the primitive overloads, but each slot in range is set to null.
     */
    public static <T> void clear(T[] array, int position, int length) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (position > array.length - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        T null_value = null;
        for (int i = position; i < position + length; ++i) {
            array[i] = null_value;
        }
    }

    /**
     * Only one-dimensional arrays can be copied. A new array of the same element type and length
     * comes from createArray, which fills it with defaults, and copyTo then overwrites every slot,
     * cloning ValueBase elements on the way; the result is a SystemArray wrapper, not a raw array.
     */
    @Override
    public Object copy() {
        if (this.getRank() > 1)
            throw new NotSupportedException2();

        ArrayShape descriptor = this.getDescriptor();
        SystemArray array = createArray(
                com.aspose.tasks.private_.types.ColorRounding.toType(descriptor.elementType), (int) descriptor.totalLength);
        copyTo(array, 0);
        return array;
    }

    /**
     * All checks run before System.arraycopy, so a failed check leaves the destination untouched.
     * The range checks are subtractions to avoid overflow: source length 4, sourceIndex 2 and
     * length 3 gives 2 > 1 and throws. The char, int, float and long overloads below follow the
     * same order.
     */
    public static void copy(byte[] sourceArray, int sourceIndex, byte[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copy(char[] sourceArray, int sourceIndex, char[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copy(int[] sourceArray, int sourceIndex, int[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copy(float[] sourceArray, int sourceIndex, float[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copy(long[] sourceArray, int sourceIndex, long[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * System.arraycopy raises ArrayStoreException when an element does not fit the destination's
     * runtime component type, for instance a String from an Object[] into an Integer[]; it is
     * rethrown as ArrayTypeMismatchException, and elements copied before the failing one stay in
     * the destination.
     */
    public static <T> void copy(T[] sourceArray, int sourceIndex, T[] destinationArray, int destinationIndex, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.length - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        try {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        } catch (ArrayStoreException error) {
            throw new ArrayTypeMismatchException(error.getMessage());
        }
    }

    /**
     * Copies from index 0 to index 0; the null checks are repeated here so the argument is
     * reported before delegation.
     */
    public static void copy(byte[] sourceArray, byte[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    public static void copy(int[] sourceArray, int[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    public static void copy(float[] sourceArray, float[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    public static void copy(long[] sourceArray, long[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    public static <T> void copy(T[] sourceArray, T[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Starts both copies at the lower bound of dimension 0, which is 0.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");

        copy(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Indices are flat positions checked against getLength, so on multi-dimensional arrays a copy
     * runs across rows. After the argument and rank checks one of three paths runs: a raw
     * System.arraycopy for one-dimensional non-ValueBase sources when tryFastCopy accepts the
     * element types, a staged copy through a temporary array when both sides are the same raw
     * array with overlapping ranges, and otherwise a direct element-by-element copy.
     */
    public static void copy(
            SystemArray sourceArray, int sourceIndex,
            SystemArray destinationArray, int destinationIndex,
            int length) {
        if (sourceArray == null)
            throw new ArgumentNullException3("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException3("destinationArray");
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        if (sourceIndex > (sourceArray.getLength() - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("length");
        if (destinationIndex > (destinationArray.getLength() - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), RectangleF2.EMPTY);

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new com.aspose.tasks.exceptions.RankException("Arrays must be of same size.");
        }

        Class<?> sourceType = sourceArray.getDescriptor().elementType;
        Class<?> destinationType = destinationArray.getDescriptor().elementType;
        // ValueBase elements are cloned one by one in copyElements so the destination does not
        // share value objects with the source; this is also why they skip the arraycopy fast path,
        // which would copy references.
        boolean isSourceValueType = com.aspose.tasks.private_.types.ValueBase.class.isAssignableFrom(sourceType);

        // System.arraycopy copies overlapping ranges of one array correctly on its own, so the
        // fast path needs no overlap check.
        if (!isSourceValueType && sourceArray.getRank() == 1 &&
                tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        // On one array, copying 4 elements from 0 to 2 would overwrite slots 2 and 3 before a
        // forward loop reads them, so the elements go to temp first. The second pass passes false
        // because the first pass already made the clones.
        if (ObjectUtils.referenceEquals(getRawArray(sourceArray), getRawArray(destinationArray))
                && overlaps(sourceIndex, destinationIndex, length)) {
            SystemArray temp = createArray(com.aspose.tasks.private_.types.ColorRounding.toType(sourceType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, isSourceValueType);
            copyElements(temp, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, isSourceValueType);
        }
    }

    /**
     * True only when the two ranges intersect and start at different positions: (0, 2, 4)
     * overlaps, (0, 4, 4) does not, and equal starts give false so a range copied onto itself goes
     * straight through.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return sourceIndex < destinationIndex && sourceIndex + length > destinationIndex
                || destinationIndex < sourceIndex && destinationIndex + length > sourceIndex;
    }

    /**
     * Copies in ascending order with getElement and setElement, cloning non-null ValueBase items
     * when isSourceValueType is set. Any exception in the loop is rethrown as
     * ArrayTypeMismatchException when the source element type is Object, otherwise as
     * InvalidCastException naming both types. Elements written before the failure remain.
     */
    private static void copyElements(
            SystemArray sourceArray, int sourceIndex,
            SystemArray destinationArray, int destinationIndex,
            int length, boolean isSourceValueType) {
        try {
            if (!isSourceValueType) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i), destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    Object item = sourceArray.getElement(sourceIndex + i);
                    destinationArray.setElement(item == null ? null : ((com.aspose.tasks.private_.types.ValueBase) item).Clone(), destinationIndex + i);
                }
            }
        } catch (Exception e) {
            Class<?> sourceType = sourceArray.getDescriptor().elementType;
            Class<?> destinationType = destinationArray.getDescriptor().elementType;

            if (sourceType.equals(Object.class))
                throw new ArrayTypeMismatchException();

            TypeInfo source = com.aspose.tasks.private_.types.ColorRounding.toType(sourceType);
            TypeInfo destination = com.aspose.tasks.private_.types.ColorRounding.toType(destinationType);

            throw new com.aspose.tasks.exceptions.InvalidCastException(RectangleF2.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{source.getName(), destination.getName()}));
        }
    }

    /**
     * Rejects negative lengths and lengths beyond Integer.MAX_VALUE before narrowing, so the cast
     * to int cannot wrap around.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, long length) {
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentException2("length", "Value must be >= 0 and <= Int32.MaxValue.");

        copy(sourceArray, destinationArray, (int) length);
    }

    /**
     * Returns false when TypeUtils.canArrayCopy rejects the element types, leaving the caller to
     * copy element by element; the indices reach System.arraycopy unchanged, as zero-based
     * positions in the raw arrays.
     */
    private static boolean tryFastCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        Class<?> sourceType = sourceArray.getDescriptor().elementType;
        Class<?> destinationType = destinationArray.getDescriptor().elementType;

        if (com.aspose.tasks.private_.reflection.TypeUtils.canArrayCopy(sourceType, destinationType)) {
            System.arraycopy(getRawArray(sourceArray), sourceIndex, getRawArray(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies all of this one-dimensional array into array starting at index. The space check runs
     * before the rank and negative-index checks: with 3 elements, a destination of 5 and index 3,
     * 3 + 3 > 5 throws.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (this.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if ((index + this.getDimensionLength(0)) > (array.getLowerBound(0) + array.getDimensionLength(0)))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException(RectangleF2.concat(new String[]{"Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        if (array.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if (index < 0)
            throw new ArgumentException2("index", "Non-negative number required.");

        copy(this, this.getLowerBound(0), array, index, this.getDimensionLength(0));
    }

    /**
     * Searches every element; a miss returns lowerBound - 1, which is -1.
     */
    public static int indexOf(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException3("array");
        return indexOfRange(array, value, 0, array.getLength());
    }

    /**
     * The test index - 1 > upperBound - count is index + count > length rewritten: with 5
     * elements, index 3 and count 3 gives 2 > 1 and throws, while index 2 gives 1 > 1 and passes.
     * Elements match through ObjectUtils.areEqual, and a miss returns -1.
     */
    public static int indexOfRange(SystemArray array, Object value, int index, int count) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (array.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if (count < 0 || index < array.getLowerBound(0) || index - 1 > (array.getUpperBound(0) - count))
            throw new ArgumentException2((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int maxIndex = index + count;
        for (int i = index; i < maxIndex; i++) {
            if (ObjectUtils.areEqual(array.getElement(i), value))
                return i;
        }

        return array.getLowerBound(0) - 1;
    }

    /**
     * Searches the whole array from 0.
     */
    public static <T> int indexOf(T[] items, T value) {
        if (items == null)
            throw new ArgumentNullException3("array");

        return indexOf(items, value, 0, items.length);
    }

    /**
     * Counts from startIndex to the end; a negative startIndex is caught by the range check in the
     * overload below.
     */
    public static <T> int indexOf(T[] items, T value, int startIndex) {
        if (items == null)
            throw new ArgumentNullException3("array");

        return indexOf(items, value, startIndex, items.length - startIndex);
    }

    /**
     * The range check is a subtraction, so startIndex + count cannot overflow; startIndex equal to
     * items.length with count 0 passes and returns -1. Matching uses
     * EqualityComparer.DefaultComparer.itemsEqual.
     */
    public static <T> int indexOf(T[] items,
                                  T value,
                                  int startIndex,
                                  int count) {
        if (items == null)
            throw new ArgumentNullException3("array");

        if ((count < 0) || (startIndex < 0) || startIndex > (items.length - count))
            throw new ArgumentException2((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int numElements = startIndex + count;

        com.aspose.tasks.private_.generic.EqualityComparer<T> comparator = new com.aspose.tasks.private_.generic.EqualityComparer.DefaultComparer();
        for (int i = startIndex; i < numElements; i++) {
            if (comparator.itemsEqual(items[i], value))
                return i;
        }

        return -1;
    }

    /**
     * Exchanges the elements at two flat positions of one array.
     */
    interface Swapper {

        void swap(int original, int swapped);
    }

    /**
     * Picks a direct exchange on the raw Object[] when the wrapped array holds references, and
     * otherwise an exchange through getElement and setElement, which use the element accessor for
     * other array types such as primitive ones.
     */
    static Swapper createSwapper(final SystemArray array) {
        if (getRawArray(array) instanceof Object[]) {
            return new Swapper() {
                @Override
                public void swap(int original, int swapped) {
                    array.swapInPlace(original, swapped);
                }
            };
        } else {
            return new Swapper() {

                @Override
                public void swap(int original, int swapped) {
                    array.swapElements(original, swapped);
                }
            };
        }
    }

    /**
     * Reached only through the Object[] swapper built by createSwapper, so the cast target is
     * non-null here.
     */
    private void swapInPlace(int original, int swapped) {
        Object raw = getRawArray(this);
        Object[] target;
        target = (Object[]) ((raw instanceof Object[]) ? raw : null);


        Object temp = target[original];
        target[original] = target[swapped];
        target[swapped] = temp;
    }

    /**
     * Reads the second element through getWithBounds, which also checks that the array is
     * one-dimensional and the index in bounds, before either write happens.
     */
    private void swapElements(int original, int swapped) {
        Object temp = getElement(original);
        setElement(this.getWithBounds(swapped), original);
        setElement(temp, swapped);
    }

    /**
     * Reverses all of dimension 0.
     */
    public static void reverse(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException3("array");

        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Swaps the ends of [index, index + length - 1] and moves inward until they meet, so an
     * odd-length range keeps its middle element in place. The test index > upperBound + 1 - length
     * is index + length > array length: with 6 elements, index 2 and length 5 gives 2 > 1 and
     * throws. Object[] arrays are swapped directly, others through a Swapper.
     */
    public static void reverseRange(SystemArray array,
                                    int index,
                                    int length) {
        if (array == null)
            throw new ArgumentNullException3("array");

        if (array.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0) || length < 0)
            throw new ArgumentException2((index < 0) ? "index" : "length", "Non-negative number required.");
        if (index > (array.getUpperBound(0) + 1 - length))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        int start = index;
        int end = start + length - 1;

        Object raw = getRawArray(array);
        Object[] target;
        target = (Object[]) ((raw instanceof Object[]) ? raw : null);

        if (target != null) {
            while (start < end) {
                Object temp = target[start];
                target[start] = target[end];
                target[end] = temp;
                start++;
                end--;
            }
        } else {
            Swapper swapper = createSwapper(array);
            while (start < end) {
                swapper.swap(start, end);
                start++;
                end--;
            }
        }
    }

    /**
     * Called by createArray after allocation. Primitive arrays are skipped because the JVM already
     * zero-fills them, and reference cells stay null when ColorRounding.defaultValue returns null.
     * When TypeUtils.getPrimitiveType finds a primitive counterpart, one default instance goes
     * into every cell; otherwise the first cell gets that instance and each later cell a fresh
     * defaultValue call, so cells do not share one object.
     */
    private void initialize() {
        Class<?> elementType = getDescriptor().elementType;
        if (elementType.isPrimitive())
            return; // do nothing

        ArrayIterator iterator = createIterator(0, getLength());
        Object defaultValue = com.aspose.tasks.private_.types.ColorRounding.defaultValue(elementType);

        if (defaultValue != null) {
            if (com.aspose.tasks.private_.reflection.TypeUtils.getPrimitiveType(elementType) != null) {
                while (iterator.hasNext()) iterator.setCurrent(defaultValue);
            } else {
                if (iterator.hasNext()) iterator.setCurrent(defaultValue);
                while (iterator.hasNext())
                    iterator.setCurrent(com.aspose.tasks.private_.types.ColorRounding.defaultValue(elementType));
            }
        }
    }

    public boolean isFixedSize() {
        return true;
    }

    /**
     * index is a zero-based flat position checked against the total length first; only then is a
     * multi-dimensional array rejected, so an out-of-range index on one gives ArgumentException2.
     */
    @Override
    public Object getItem(int index) {
        if (index < this.getLength() && index >= 0) {
            if (this.getRank() > 1)
                throw new com.aspose.tasks.exceptions.InvalidArgumentException("Only single dimension arrays are supported.");

            return getElement(index);
        } else {
            throw new ArgumentException2("index");
        }
    }

    /**
     * Same order of checks as getItem; the write goes through setElement, so conversion and type
     * errors come from storeAt.
     */
    public void setItem(int index, Object value) {
        if (index < this.getLength() && index >= 0) {
            if (this.getRank() > 1)
                throw new com.aspose.tasks.exceptions.InvalidArgumentException("Only single dimension arrays are supported.");

            setElement(value, index);
        } else {
            throw new ArgumentException2("index");
        }
    }

    /**
     * Throws because a wrapped array cannot change length.
     */
    @Override
    public int add(Object value) {
        throw new OperationNotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Linear scan in index order that stops at the first element ObjectUtils.areEqual accepts.
     */
    @Override
    public boolean contains(Object obj) {
        if (this.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");

        int length = getLength();
        for (int i = 0; i < length; i++) {
            Object element = getElement(i);

            if (ObjectUtils.areEqual(element, obj))
                return true;
        }

        return false;
    }

    /**
     * Returns the match position plus the lower bound, so results are indices usable with
     * getWithBounds; a miss gives lowerBound - 1, which is -1.
     */
    public int indexOfItem(Object obj) {
        if (this.getRank() > 1)
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported.");

        int length = getLength();
        for (int i = 0; i < length; i++) {
            Object element = getElement(i);

            if (ObjectUtils.areEqual(element, obj))
                return i + getLowerBound(0);
        }

        return getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return getLength();
    }

    /**
     * Returns the wrapped raw array itself, so changes made through it show in this wrapper.
     */
    @Override
    public Object toArray() {
        return getArray();
    }

    /**
     * Each call returns a new iterator over all elements, positioned before the first.
     */
    @Override
    public com.aspose.tasks.private_.collections.Enumerator getEnumerator() {
        return createIterator(0, getLength());
    }

    /**
     * Collects matching items in index order, then copies them into a new array of componentType
     * made by ColorRounding.newArray; no matches gives a zero-length array. Items are read with
     * getItem, so a non-empty multi-dimensional array is rejected on the first read.
     */
    public static <T> T[] findAll(Class<T> componentType, SystemArray array, Matcher<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");
        if (match == null)
            throw new ArgumentNullException3("match");

        com.aspose.tasks.private_.generic.ItemList matches = new com.aspose.tasks.private_.generic.ItemList<>();
        for (int i = 0; i < array.size(); i++) {
            Object item = array.getItem(i);

            if (match.matches((T) item))
                matches.addItem(item);
        }

        Object[] result = com.aspose.tasks.private_.types.ColorRounding.newArray(componentType, matches.size());
        for (int i = 0; i < matches.size(); i++) {
            result[i] = matches.getItem(i);
        }

        return (T[]) result;
    }

    /**
     * Searches the whole array from 0.
     */
    public static <T> int findIndex(T[] items, Matcher<T> match) {
        return findIndex(items, 0, items.length, match);
    }

    /**
     * startIndex may equal items.length when count is 0, which returns -1 without calling match.
     * The count check is a subtraction: 5 items, startIndex 3 and count 3 gives 3 > 2 and throws.
     * match is checked last, after the range.
     */
    public static <T> int findIndex(T[] items, int startIndex, int count,
                                    Matcher<T> match) {
        if (items == null)
            throw new ArgumentNullException3("array");

        if (startIndex < 0 || startIndex > items.length)
            throw new ArgumentException2("startIndex");

        if (count < 0 || startIndex > items.length - count)
            throw new ArgumentException2("count", "index and count exceed length of list");

        if (match == null)
            throw new ArgumentNullException3("match");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.matches(items[i]))
                return i;
        }

        return -1;
    }

    /**
     * Searches the whole array from 0.
     */
    public static <T> int findIndex(SystemArray array, Matcher<T> match) {
        return findIndex(array, 0, array.size(), match);
    }

    /**
     * Same checks as the T[] overload, made against size(); elements are read with getItem, so
     * positions are zero-based flat indices.
     */
    public static <T> int findIndex(SystemArray array, int startIndex, int count, Matcher<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");

        if (startIndex < 0 || startIndex > array.size())
            throw new ArgumentException2("startIndex");

        if (count < 0 || startIndex > array.size() - count)
            throw new ArgumentException2("count", "index and count exceed length of list");

        if (match == null)
            throw new ArgumentNullException3("match");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.matches((T) array.getItem(i)))
                return i;
        }

        return -1;
    }

    /**
     * Stops at the first element match rejects; an empty array returns true.
     */
    public static <T> boolean all(T[] items, Matcher<T> match) {
        if (items == null)
            throw new ArgumentNullException3("array");

        if (match == null)
            throw new ArgumentNullException3("match");

        for (int i = 0; i < items.length; i++) {
            if (!match.matches(items[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same as the T[] overload over a SystemArray, reading each element with getItem.
     */
    public static <T> boolean all(SystemArray array, Matcher<T> match) {
        if (array == null)
            throw new ArgumentNullException3("array");

        if (match == null)
            throw new ArgumentNullException3("match");

        for (int i = 0; i < array.size(); i++) {
            if (!match.matches((T) array.getItem(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Translates Java array errors: an out-of-range index becomes ArgumentException2 and a store
     * of the wrong runtime type becomes ArrayTypeMismatchException.
     */
    private static void setValue(com.aspose.tasks.private_.arrays.ArrayAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException error) {
            throw new ArgumentException2("index is outside the range of valid indexes for the current Array", error);
        } catch (ArrayStoreException error) {
            throw new ArrayTypeMismatchException(error.getMessage());
        }
    }

    /**
     * An out-of-range index becomes IndexOutOfRangeException; getValue also reads the sub-arrays
     * of nested arrays.
     */
    private static Object getValue(com.aspose.tasks.private_.arrays.ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException error) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", error);
        }
    }

    /**
     * Applies index straight to the raw array; VectorArray and MultiDimArray both override this.
     */
    protected Object getElement(int index) {
        return getValue(getAccessor(), getArray(), index);
    }

    /**
     * Both VectorArray and MultiDimArray override this with a write through storeAt.
     */
    protected void setElement(Object value, int index) {
        throw new ArgumentNullException2("Array was not a one-dimensional array.");
    }

    /**
     * Walks the outer levels with the object accessor and reads the last index with the element
     * accessor: indices {1, 2} on an int[][] read row 1, then slot 2 of that row.
     */
    protected Object getElementAt(int... indices) {
        Object currentArray = getArray();

        int itemsToLeft = indices.length - 1;

        for (int i = 0; i < itemsToLeft; i++) {
            currentArray = getValue(com.aspose.tasks.private_.arrays.ArrayAccessor.forObjects(), currentArray, indices[i]);
        }

        return getValue(getAccessor(), currentArray, indices[itemsToLeft]);
    }

    /**
     * A null stored into a primitive element type becomes that type's default. A value that
     * TypeUtils.canWiden rejects is refused when the element type is primitive or has a primitive
     * counterpart, while other reference types go on to the store, where a mismatch surfaces as
     * ArrayTypeMismatchException. Errors while reading outer levels pass through as
     * IndexOutOfRangeException.
     */
    protected void storeAt(Object value, int... indices) {
        Class<?> elementType = getDescriptor().elementType;
        if (value == null) {
            if (elementType.isPrimitive()) {
                value = com.aspose.tasks.private_.types.ColorRounding.defaultValue(elementType);
            }
        }

        if (value != null) {
            // trying to widen from source type to target type, do not force Cast as it may throw
            Class<?> sourceType = value.getClass();

            if (!com.aspose.tasks.private_.reflection.TypeUtils.canWiden(sourceType, elementType)) {
                if (elementType.isPrimitive() || com.aspose.tasks.private_.reflection.TypeUtils.getPrimitiveType(elementType) != null) {
                    throw new com.aspose.tasks.exceptions.InvalidArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }
        }

        Object currentArray = getArray();

        int itemsToLeft = indices.length - 1;

        for (int i = 0; i < itemsToLeft; i++) {
            currentArray = getValue(com.aspose.tasks.private_.arrays.ArrayAccessor.forObjects(), currentArray, indices[i]);
        }

        // ArgumentException2 for a bad index is rethrown as is; any other failure, including
        // setValue's ArrayTypeMismatchException, is replaced by a new ArrayTypeMismatchException.
        try {
            setValue(getAccessor(), currentArray, indices[itemsToLeft], value);
        } catch (ArgumentException2 error) {
            throw error;
        } catch (Exception error) {
            throw new ArrayTypeMismatchException("Cannot save value in this array");
        }
    }

    /**
     * Checks the number of indices against the rank before storeAt walks the nested levels.
     */
    public void setElementAt(Object value, int... indices) {
        if (indices == null)
            throw new ArgumentNullException3("indices");

        if (this.getRank() != indices.length)
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");

        storeAt(value, indices);
    }

    public int getRank() {
        return getDescriptor().rank;
    }

    /**
     * Validates dimension, then returns 0 for every valid one.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= this.getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return 0;
    }

    /**
     * One-dimensional form of the method below.
     */
    public static SystemArray createArray(TypeInfo elementType, int length) {
        return createArray(elementType, new int[]{length});
    }

    /**
     * Rejects null arguments, more than 32 dimensions and a void element type; lower bounds stay
     * null because custom bounds are not supported.
     */
    public static SystemArray createArray(TypeInfo type, int... lengths) {
        if (type == null)
            throw new ArgumentNullException3("elementType");
        if (lengths == null)
            throw new ArgumentNullException3("lengths");
        if (lengths.length > 32)
            throw new TooManyDimensionsException("Array has too many dimensions.");

        int[] lowerBounds = null;

        if (type.isEqual(com.aspose.tasks.private_.types.ColorRounding.toType(void.class)))
            throw new OperationNotSupportedException("Array type can not be void");

        return createArray(type, lengths, lowerBounds);
    }

    /**
     * rank here counts array levels inside the element type itself: type Integer gives 0, type
     * int[] gives 1. A non-zero count means the cells are themselves arrays, so the result is
     * wrapped as jagged and ArrayShape stops at lengths.length dimensions instead of descending
     * into those cells. Several lengths create a rectangular nested array through
     * Array.newInstance; initialize then fills in default values.
     */
    private static SystemArray createArray(
            TypeInfo type,
            int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null)
            throw new NotSupportedException2("Not implemented yet");

        if (lengths == null)
            throw new ArgumentNullException3("lengths");
        if (lengths.length < 1)
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Arrays must contain >= 1 elements.");
        if (lengths.length > 32)
            throw new TooManyDimensionsException("Array has too many dimensions.");

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentException2("lengths[" + i + ']', "Non-negative number required.");
        }

        int rank = 0;

        Class<?> componentType = type.getJavaClass();
        Class<?> elementType = componentType.getComponentType();
        while (elementType != null) {
            rank++;
            elementType = elementType.getComponentType();
        }

        Object array = null;
        if (lengths.length > 1) {
            array = Array.newInstance(componentType, lengths);
        } else {
            array = Array.newInstance(componentType, lengths[0]);
        }

        SystemArray wrapper = wrapExact(array, lengths.length, rank > 0);
        wrapper.initialize();

        return wrapper;
    }

    /**
     * Narrows the long total to int.
     */
    public int getLength() {
        return (int) getDescriptor().totalLength;
    }

    public long getLongLength() {
        return getDescriptor().totalLength;
    }

    /**
     * Checks rank 1 and the range 0 to upperBound, then reads through getElement.
     */
    public Object getWithBounds(int index) {
        if (this.getRank() != 1)
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Array was not a one-dimensional array.");
        if (index < this.getLowerBound(0) || index > this.getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        return getElement(index);
    }

    /**
     * Same checks, then writes at index minus the lower bound through setElement.
     */
    public void setWithBounds(Object value, int index) {
        if (this.getRank() != 1)
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Array was not a one-dimensional array.");
        if (index < this.getLowerBound(0) || index > this.getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        setElement(value, index - this.getLowerBound(0));
    }

    /**
     * Returns the stored last index: 3 for a dimension of 4, and -1 for an empty dimension or any
     * dimension after one.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= this.getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getDescriptor().lengths[dimension];
    }

    /**
     * Adds one back to the stored last index, so a dimension of 4 reports 4 and one left at -1 by
     * ArrayShape reports 0.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= this.getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getDescriptor().lengths[dimension] + 1;
    }

    /**
     * Sorts all elements from the lower bound with no paired items and the default comparer.
     */
    public static void sort(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException3("array");

        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * wrap(items).getLowerBound(0) is 0, so the whole array is sorted.
     */
    public static <T> void sort(T[] items) {
        if (items == null)
            throw new ArgumentNullException3("array");

        sort(items, wrap(items).getLowerBound(0), items.length, (Comparator<T>) null);
    }

    public static <T> void sort(T[] items, Comparator<T> comparer) {
        if (items == null)
            throw new ArgumentNullException3("array");

        sort(items, 0, items.length, comparer);
    }

    /**
     * items is reordered in step with keys; a null items sorts keys alone.
     */
    public static void sort(SystemArray keys, SystemArray items) {
        if (keys == null)
            throw new ArgumentNullException3("keys");

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static <T> void sort(T[] items, int index, int length) {
        sort(items, index, length, (Comparator<T>) null);
    }

    /**
     * Rejects ranges past the end (5 items, index 3 and length 3 gives 2 < 3 and throws); ranges
     * of 0 or 1 elements are left alone. Both branches reach sortPairs, with the given comparer or
     * with GenericComparer.getDefault().
     */
    public static <T> void sort(T[] items, int index, int length, Comparator<T> comparer) {
        if (items == null) throw new ArgumentNullException3("array");
        if (index >= 0 && length >= 0) {
            if (items.length - index < length)
                throw new com.aspose.tasks.exceptions.InvalidArgumentException(
                        "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

            if (length > 1) {
                if (comparer != null && (comparer != com.aspose.tasks.private_.generic.GenericComparer.getDefault())) {
                    sortPairs(items, (T[]) null, index, length, comparer);
                } else {
                    sortPairs(items, (T[]) null, index, length, com.aspose.tasks.private_.generic.GenericComparer.getDefault());
                }
            }
        } else {
            throw new ArgumentException2(length < 0 ? "length" : "index", "Non-negative number required");
        }
    }

    public static void sort(SystemArray keys, SystemArray items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * Sorts keys[index .. index + length - 1] and, when items is non-null, applies each swap to
     * items at the same positions. A null comparer becomes GenericComparer.getDefault(); comparer
     * exceptions are not wrapped.
     */
    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, int index, int length,
                                                Comparator<TKey> comparer) {
        if (keys == null)
            throw new ArgumentNullException3("keys");

        if (index < 0 || length < 0) {
            throw new ArgumentException2(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (keys.length - index < length ||
                (items != null && (index > (items.length - length)))) {
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null)
            comparer = com.aspose.tasks.private_.generic.GenericComparer.getDefault();

        if (length > 1) {
            if (comparer != null && comparer != com.aspose.tasks.private_.generic.GenericComparer.getDefault())
                quickSortPairs(keys, items, index, index + length - 1, comparer);
            else
                quickSortPairs(keys, items, index, index + length - 1, com.aspose.tasks.private_.generic.GenericComparer.getDefault());
        }
    }

    /**
     * Recursive partition sort around the value of the middle key: i skips keys below x, j skips
     * keys above it, and out-of-place pairs are swapped. Keys [3, 1, 2] with pivot 1 become [1, 3,
     * 2] after one swap, then the right part [3, 2] with pivot 3 becomes [2, 3]. Both sides are
     * sorted by recursion, so depth grows with unbalanced partitions.
     */
    private static <TKey, TValue> void quickSortPairs(TKey[] keys, TValue[] items, int lo, int hi,
                                                      Comparator<TKey> comparer) {
        int i = lo;
        int j = hi;
        TKey x = keys[(i + j) / 2];

        do {
            while (comparer.compare(keys[i], x) < 0) i++;
            while (comparer.compare(keys[j], x) > 0) j--;
            if (i <= j) {
                TKey k = keys[i];
                keys[i] = keys[j];
                keys[j] = k;
                if (items != null) {
                    TValue l = items[i];
                    items[i] = items[j];
                    items[j] = l;
                }
                i++;
                j--;
            }
        } while (i < j);
        if (lo < j) quickSortPairs(keys, items, lo, j, comparer);
        if (i < hi) quickSortPairs(keys, items, i, hi, comparer);
    }


    /**
     * index is absolute and must lie at or above the lower bound, and items must share that bound.
     * Ranges of at least two elements are sorted on the raw Object[] arrays when keys, and items
     * if given, are reference arrays; otherwise through the bounds-checked getWithBounds and
     * setWithBounds.
     */
    @SuppressWarnings(value = "rawtypes")
    public static void sort(SystemArray keys, SystemArray items, int index, int length, Comparator comparer) {
        if (keys == null)
            throw new ArgumentNullException3("keys");
        if (keys.getRank() > 1
                || (items != null && items.getRank() > 1)) {
            throw new com.aspose.tasks.exceptions.RankException("Only single dimension arrays are supported");
        }
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0))
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Lower bounds must match");
        if (index < keys.getLowerBound(0) || length < 0)
            throw new ArgumentException2(length < 0 ? "length" : "index", "Non-negative number required");
        // With 8 keys, index 6 and length 3, 8 - 6 = 2 < 3 and the range is rejected.
        if ((keys.getLength() - (index - keys.getLowerBound(0))) < length ||
                (items != null) && (index - items.getLowerBound(0)) > (items.getLength() - length)
        )
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (length > 1) {
            Object rawKeys = getRawArray(keys);
            Object _items = items != null ? getRawArray(items) : null;

            Object[] target;
            target = (Object[]) ((rawKeys instanceof Object[]) ? rawKeys : null);

            Object[] objects = null;
            // items is taken as Object[] only when keys are; a primitive items array leaves
            // objects null while items is non-null, which sends the sort down the wrapper path so
            // both arrays still move together.
            if (target != null)
                objects = (Object[]) ((_items instanceof Object[]) ? _items : null);

            if (comparer == null)
                comparer = com.aspose.tasks.private_.generic.GenericComparer.getDefault();

            if (target != null && (items == null || objects != null))
                quickSort(target, objects, comparer, index, index + length - 1);
            else
                quickSort(keys, items, comparer, index, index + length - 1);
        }
    }

    /**
     * The shift halves the gap without forming left + right, which could overflow.
     */
    private static int midpoint(int left, int right) {
        return left + ((right - left) >> 1);
    }

    /**
     * Puts keys[lo] and keys[hi] in order, swapping items at the same positions. Failures come
     * back as ArgumentException2 for an index error or ArgumentNullException2 for a
     * SystemException.
     */
    private static void compareAndSwap(Object[] keys, Object[] items, Comparator comparer, int lo, int hi) {
        try {
            if (lo != hi &&
                    comparer.compare(keys[lo], keys[hi]) > 0) {
                Object k = keys[lo];
                keys[lo] = keys[hi];
                keys[hi] = k;
                if (items != null) {
                    Object l = items[lo];
                    items[lo] = items[hi];
                    items[hi] = l;
                }
            }
        } catch (IndexOutOfRangeException error) {
            throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation", error);
        } catch (com.aspose.tasks.exceptions.SystemException error) {
            throw new ArgumentNullException2("Unexpected exception during the sorting operation", error);
        }
    }

    /**
     * Same as the Object[] version, reading and writing through getWithBounds and setWithBounds.
     */
    private static void compareAndSwap(SystemArray keys, SystemArray items, Comparator comparer, int lo, int hi) {
        try {
            if (lo != hi &&
                    comparer.compare(keys.getWithBounds(lo), keys.getWithBounds(hi)) > 0) {
                Object k = keys.getWithBounds(lo);
                keys.setWithBounds(keys.getWithBounds(hi), lo);
                keys.setWithBounds(k, hi);
                if (items != null) {
                    Object l = items.getWithBounds(lo);
                    items.setWithBounds(items.getWithBounds(hi), lo);
                    items.setWithBounds(l, hi);
                }
            }
        } catch (IndexOutOfRangeException error) {
            throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation", error);
        } catch (com.aspose.tasks.exceptions.SystemException error) {
            throw new ArgumentNullException2("Unexpected exception during the sorting operation", error);
        }
    }

    /**
     * Median-of-three partition sort: the three compareAndSwap calls leave keys[lo] <=
     * keys[middle] <= keys[hi], so the first scans for the middle value stop at or before the
     * ends. After partitioning, the smaller side is sorted by recursion and the larger side by the
     * next pass of the outer loop, which keeps recursion depth logarithmic in the range size.
     */
    private static void quickSort(Object[] keys, Object[] items, Comparator comparer,
                                  int lo, int hi) {
        do {
            int i = lo, j = hi, middle = midpoint(i, j);

            compareAndSwap(keys, items, comparer, i, middle);
            compareAndSwap(keys, items, comparer, i, j);
            compareAndSwap(keys, items, comparer, middle, j);

            Object x = keys[middle];
            do {
                try {
                    while (comparer.compare(keys[i], x) < 0) i++;
                    while (comparer.compare(x, keys[j]) < 0) j--;
                } catch (IndexOutOfRangeException error) {
                    throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation", error);
                } catch (com.aspose.tasks.exceptions.SystemException error) {
                    throw new ArgumentNullException2("Unexpected exception during the sorting operation", error);
                }

                // Stops once the scans cross; equal positions are stepped over without a swap.
                if (i > j) break;
                if (i < j) {
                    Object k = keys[i];
                    keys[i] = keys[j];
                    keys[j] = k;
                    if (items != null) {
                        Object l = items[i];
                        items[i] = items[j];
                        items[j] = l;
                    }
                }
                i++;
            } while (--j >= i);
            // Compares the sizes of the two remaining parts to choose which one to recurse into.
            if (j - lo <= hi - i) {
                if (lo < j) quickSort(keys, items, comparer, lo, j);
                lo = i;
            } else {
                if (i < hi) quickSort(keys, items, comparer, i, hi);
                hi = j;
            }
        } while (lo < hi);
    }

    /**
     * Same algorithm as the Object[] overload through the bounds-checked accessors; here the loop
     * test is i <= j after stepping both scans.
     */
    private static <T> void quickSort(SystemArray keys, SystemArray items, Comparator comparer,
                                      int lo, int hi) {
        do {
            int i = lo, j = hi, middle = midpoint(i, j);

            compareAndSwap(keys, items, comparer, i, middle);
            compareAndSwap(keys, items, comparer, i, j);
            compareAndSwap(keys, items, comparer, middle, j);

            Object x = keys.getWithBounds(middle);
            do {
                try {
                    while (comparer.compare(keys.getWithBounds(i), x) < 0) i++;
                    while (comparer.compare(x, keys.getWithBounds(j)) < 0) j--;
                } catch (IndexOutOfRangeException error) {
                    throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation", error);
                } catch (com.aspose.tasks.exceptions.SystemException error) {
                    throw new ArgumentNullException2("Unexpected exception during the sorting operation", error);
                }

                if (i > j) break;
                if (i < j) {
                    Object k = keys.getWithBounds(i);
                    keys.setWithBounds(keys.getWithBounds(j), i);
                    keys.setWithBounds(k, j);
                    if (items != null) {
                        Object l = items.getWithBounds(i);
                        items.setWithBounds(items.getWithBounds(j), i);
                        items.setWithBounds(l, j);
                    }
                }
                // The steps skip the int extremes, so i and j do not wrap around.
                if (i != Integer.MAX_VALUE) i++;
                if (j != Integer.MIN_VALUE) j--;
            } while (i <= j);
            if (j - lo <= hi - i) {
                if (lo < j) quickSort(keys, items, comparer, lo, j);
                lo = i;
            } else {
                if (i < hi) quickSort(keys, items, comparer, i, hi);
                hi = j;
            }
        } while (lo < hi);
    }

    /**
     * Java arrays keep identity hash codes, so this hash follows the raw array object, not its
     * contents.
     */
    @Override
    public int hashCode() {
        return getArray().hashCode();
    }

    /**
     * Compares the two raw arrays with ObjectUtils.areEqual.
     */
    protected final boolean valuesEqual(SystemArray other) {
        return ObjectUtils.areEqual(this.getArray(), other.getArray());
    }

    /**
     * null gives false and the same wrapper true; objects whose ObjectUtils.getType differs are
     * unequal. Otherwise the raw arrays are compared, wrapping obj first when it is not a
     * SystemArray.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        if (obj instanceof SystemArray)
            return valuesEqual((SystemArray) obj);

        return valuesEqual(wrap(obj));
    }

    /**
     * Returns the same kind of iterator as getEnumerator.
     */
    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Immutable shape of a wrapped array, built once per wrapper.
     */
    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        /**
         * Last index per dimension, that is its length minus one; -1 marks a dimension not
         * measured because it or an earlier one was empty.
         */
        private final int[] lengths;
        private final boolean jagged;
        /**
         * Product of the measured dimension lengths.
         */
        private final long totalLength;

        /**
         * First walks the component types to find the real nesting depth and element type,
         * stopping at rank for jagged arrays; then measures each dimension along element 0 of each
         * level. If the accessors report 2 and 3 for an int[2][3], lengths become {1, 2} and
         * totalLength 6. A non-array value or a rank above the real depth throws.
         */
        private ArrayShape(Object array, int rank, boolean jagged) {
            int realRank = 0;
            Class<?> elementType = null;

            Class<?> currentType = array.getClass().getComponentType();
            while (currentType != null) {
                elementType = currentType;
                realRank++;
                currentType = elementType.getComponentType();

                if (jagged) {
                    if (realRank == rank)
                        break;
                }
            }

            if (realRank == 0)
                throw new com.aspose.tasks.exceptions.InvalidArgumentException("Array required");
            if (rank > realRank)
                throw new com.aspose.tasks.exceptions.InvalidArgumentException("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.elementType = elementType;

            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                this.lengths[i] = -1;
            }
            this.jagged = jagged;

            Object currentArray = array;
            int currentIndex = 0;
            int totalLength = 1;
            com.aspose.tasks.private_.arrays.ArrayAccessor accessor = com.aspose.tasks.private_.arrays.ArrayAccessor.forObjects();
            com.aspose.tasks.private_.arrays.ArrayAccessor elementAccessor = com.aspose.tasks.private_.arrays.ArrayAccessor.forType(elementType);
            while (true) {
                // A null sub-array is refused unless the array was wrapped as jagged.
                if (currentArray == null && !jagged)
                    throw new com.aspose.tasks.exceptions.InvalidArgumentException("Jagged array not expected", "array");

                // Outer levels are measured with the object accessor; only the last level uses the
                // element-type accessor.
                boolean needDescent = currentIndex < rank - 1; // descention will take place

                int currentLength = needDescent
                        ? accessor.getLength(currentArray)
                        : elementAccessor.getLength(currentArray);

                totalLength *= currentLength;

                // An empty dimension ends the walk, leaving it and later dimensions at -1 and
                // avoiding a read of element 0 from an empty array.
                if (totalLength == 0) break;
                this.lengths[currentIndex] = currentLength - 1;

                if (!needDescent) break;

                // Only the first sub-array of each level is measured; the others are taken to have
                // the same length.
                currentArray = SystemArray.getValue(accessor, currentArray, 0) /* currentArray[0]*/;
                currentIndex++;
            }

            this.totalLength = totalLength;
        }
    }

    /**
     * One-dimensional wrapper: a flat index is the raw array index.
     */
    private static final class VectorArray extends ArrayBase {
        private VectorArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected ArrayIterator createIterator(int index, int length) {
            return new LinearIterator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(new int[]{index});
        }

        /**
         * Reads indices[0] straight from the raw array and ignores any further indices.
         */
        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return getValue(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            storeAt(value, new int[]{index});
        }

        /**
         * Same null, widening and error handling as the base storeAt, but writes at indices[0] of
         * the raw array without walking nested levels.
         */
        @Override
        protected void storeAt(Object value, int... indices) {
            int index = indices[0];
            Class<?> elementType = getDescriptor().elementType;
            if (value == null) {
                if (elementType.isPrimitive()) {
                    value = com.aspose.tasks.private_.types.ColorRounding.defaultValue(elementType);
                }
            }

            if (value != null) {
                Class<?> sourceType = value.getClass();

                if (!com.aspose.tasks.private_.reflection.TypeUtils.canWiden(sourceType, elementType)) {
                    // trying to widen from source type to target type, do not force Cast as it may throw
                    if (elementType.isPrimitive() || com.aspose.tasks.private_.reflection.TypeUtils.getPrimitiveType(elementType) != null) {
                        throw new com.aspose.tasks.exceptions.InvalidArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                    }
                }
            }

            try {
                setValue(getAccessor(), getArray(), index, value);
            } catch (ArgumentException2 error) {
                throw error;
            } catch (Exception error) {
                throw new ArrayTypeMismatchException("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rectangular nested arrays that maps flat positions to per-dimension indices in
     * row-major order.
     */
    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected ArrayIterator createIterator(int index, int length) {
            return new MultiDimIterator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return this.getElementAt(toIndices(index));
        }

        /**
         * Peels indices off from the last dimension: in a 2×3 array, position 4 gives 4 % 3 = 1
         * and 4 / 3 = 1, then 1 % 2 = 1, so {1, 1}.
         */
        private int[] toIndices(int index) {
            ArrayShape descriptor = this.getDescriptor();
            int[] result = new int[descriptor.rank];
            for (int i = descriptor.rank - 1; i >= 0; i--) {
                int dimSize = getDimensionLength(i);
                result[i] = index % dimSize;
                index = index / dimSize;
            }
            return result;
        }

        /**
         * The count of indices must equal the rank; outer levels use the object accessor and the
         * last level the element accessor.
         */
        @Override
        protected Object getElementAt(int... indices) {
            ArrayShape descriptor = this.getDescriptor();

            if (descriptor.rank != indices.length)
                throw new com.aspose.tasks.exceptions.InvalidArgumentException("Indices length does not match the array rank.");

            Object currentArray = getArray();

            for (int i = 0; i < indices.length; i++) {

                com.aspose.tasks.private_.arrays.ArrayAccessor accessor = i == indices.length - 1
                        ? getAccessor()
                        : com.aspose.tasks.private_.arrays.ArrayAccessor.forObjects();

                currentArray = getValue(accessor, currentArray, indices[i]);
            }

            return currentArray;
        }

        /**
         * Converts the flat position, then stores through the base storeAt, which walks the nested
         * levels.
         */
        @Override
        protected void setElement(Object value, int index) {
            storeAt(value, toIndices(index));
        }
    }

    /**
     * Holds the raw array, its shape and the element accessor, all fixed at construction.
     */
    private static abstract class ArrayBase extends SystemArray {
        private final Object array;
        private final ArrayShape descriptor;
        private final com.aspose.tasks.private_.arrays.ArrayAccessor accessor;

        ArrayBase(Object array, ArrayShape descriptor) {
            this.array = array;
            this.descriptor = descriptor;
            this.accessor = com.aspose.tasks.private_.arrays.ArrayAccessor.forType(descriptor.elementType);
        }

        /**
         * Measures the shape here, so a bad array or rank fails while wrapping rather than on
         * first access.
         */
        ArrayBase(Object array, int rank, boolean jagged) {
            this(array, new ArrayShape(array, rank, jagged));
        }

        @Override
        protected Object getArray() {
            return this.array;
        }

        @Override
        protected ArrayShape getDescriptor() {
            return this.descriptor;
        }

        @Override
        protected com.aspose.tasks.private_.arrays.ArrayAccessor getAccessor() {
            return this.accessor;
        }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Cursor over flat positions start to end of any SystemArray. next does not move: hasNext
     * advances, and next or setCurrent use the position it reached, so callers pair them.
     */
    private static class LinearIterator implements ArrayIterator {
        private final SystemArray array;
        private int start;
        private int position;
        private int end;
        private boolean done;

        /**
         * Copy constructor used by clone; the copy starts at the same array and position but moves
         * independently.
         */
        private LinearIterator(LinearIterator original) {
            this.array = original.array;
            this.start = original.start;
            this.position = original.position;
            this.end = original.end;
            this.done = original.done;
        }

        public LinearIterator(SystemArray array, int index, int length) {
            this.array = array;
            this.start = index;
            // end is inclusive, so a length of 0 makes end less than start and reset marks the
            // iterator done.
            this.end = index + length - 1;
            reset();
        }

        /**
         * Throws before the first hasNext and after the range is exhausted.
         */
        private void checkState() {
            if (this.position < this.start)
                throw new ArgumentNullException2("Enumeration has not started.");
            if (this.done)
                throw new ArgumentNullException2("Enumeration has already ended");
        }

        @Override
        public Object next() {
            this.checkState();
            return this.array.getElement(this.position);
        }

        @Override
        public void setCurrent(Object value) {
            this.checkState();
            this.array.setElement(value, this.position);
        }

        private void advance() {
            this.position++;
            this.done = this.position > this.end;
        }

        /**
         * Advances and reports whether the new position is still in range; once done, further
         * calls return false without moving.
         */
        @Override
        public boolean hasNext() {
            if (this.done) return false;
            advance();
            return !this.done;
        }

        /**
         * Example: start 2 and length 3 set position 1 and end 4, so three hasNext calls return
         * true on positions 2, 3 and 4 and the fourth returns false.
         */
        @Override
        public void reset() {
            this.position = this.start - 1;
            this.done = this.start > this.end;
        }

        @Override
        public Object copy() {
            return this.cloneIterator();
        }

        protected Object cloneIterator() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new LinearIterator(this);
        }

        @Override
        public void remove() {
            throw new OperationNotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Cursor that keeps both a flat position, used to detect the end, and per-dimension indices,
     * used for element access.
     */
    private static class MultiDimIterator implements ArrayIterator, Cloneable {
        private final SystemArray array;
        private boolean done;
        private int[] indices;
        private int position;
        private int start;
        private int end;

        /**
         * indices is cloned so the copy and the iterator it came from advance independently.
         */
        private MultiDimIterator(MultiDimIterator original) {
            this.array = original.array;
            this.end = original.end;
            this.position = original.position;
            this.start = original.start;
            this.done = original.done;
            this.indices = original.indices.clone();
        }

        MultiDimIterator(SystemArray array, int start, int length) {
            this.array = array;
            this.start = start;
            this.end = start + length - 1;

            // reset fills indices from start.
            this.indices = new int[array.getRank()];
            this.reset();
        }

        private void checkState() {
            if (this.position < this.start)
                throw new ArgumentNullException2("Enumeration has not started");
            if (this.done)
                throw new ArgumentNullException2("Enumeration has already ended");
        }

        @Override
        public Object next() {
            this.checkState();
            return this.array.getElementAt(this.indices);
        }

        @Override
        public void setCurrent(Object value) {
            this.checkState();
            this.array.storeAt(value, this.indices);
        }

        /**
         * Increments the last index and carries into earlier dimensions: in a 2×3 array, {0, 2}
         * becomes {0, 3}, which exceeds the upper bound 2, so it resets to 0 and row 0 steps to 1,
         * giving {1, 0}. Passing the end of dimension 0 marks the iterator done.
         */
        private void advance() {
            this.position++;
            if (this.position > this.end) {
                this.done = true;
                return;
            }

            int rank = this.array.getRank();

            this.indices[rank - 1]++;
            for (int dim = rank - 1; dim >= 0; dim--) {
                if (this.indices[dim] > this.array.getUpperBound(dim)) {
                    if (dim == 0) {
                        done = true;
                        // reset position of in case if user chooses to stop the enumeration
                        this.indices[0] = this.array.getLowerBound(0);
                        return;
                    }
                    for (int j = dim; j < rank; j++)
                        this.indices[j] = this.array.getLowerBound(j);
                    this.indices[dim - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (this.done) return false;
            advance();
            return !this.done;
        }

        /**
         * Converts start into indices the same way toIndices does, then moves the last index back
         * by one so the first advance lands on start: in a 2×3 array, start 4 gives {1, 1}, stored
         * as {1, 0}. An empty dimension or a length of 0 marks the iterator done at once.
         */
        @Override
        public void reset() {
            this.position = this.start - 1;

            // One-element array used as a mutable holder for the remaining quotient.
            int[] tmp = new int[]{this.start};

            int numOfElements = 1;
            int rank = this.array.getRank();
            for (int i = rank - 1; i >= 0; i--) {
                int dimSize = this.array.getDimensionLength(i);

                if (dimSize > 0) {
                    indices[i] = tmp[0] % dimSize;
                    tmp[0] = tmp[0] / dimSize;
                } else {
                    indices[i] = 0;
                }
                numOfElements *= dimSize;
            }

            int lastDimSize = this.array.getDimensionLength(this.indices.length - 1);
            indices[this.indices.length - 1] = indices[this.indices.length - 1] - 1;
            // The product is 0 when any dimension is empty.
            this.done = numOfElements * lastDimSize == 0 || this.start > this.end;
        }

        @Override
        public Object copy() {
            return this.cloneIterator();
        }

        protected Object cloneIterator() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimIterator(this);
        }

        @Override
        public void remove() {
            throw new OperationNotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Adds a write at the current position to the read-only enumerator contract.
     */
    private interface ArrayIterator extends com.aspose.tasks.private_.collections.Enumerator, Disposable, Cloneable {

        void setCurrent(Object value);
    }

    /**
     * Fixed-size GenericList over a SystemArray: reads, writes and searches go to the array, and
     * anything that would change its length throws.
     */
    private static class ListView<T> implements com.aspose.tasks.private_.generic.GenericList<T> {
        private SystemArray array;

        private ListView(SystemArray array) {
            this.array = array;
        }

        @Override
        public int indexOf(T item) {
            // indexOfItem returns -1 when the item is absent.
            return array.indexOfItem(item);
        }

        @Override
        public void insert(int index, T item) {
            throw new OperationNotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new OperationNotSupportedException("Collection is of a fixed size");
        }

        @Override
        public T getItem(int index) {
            return (T) array.getItem(index);
        }

        @Override
        public void setItem(int index, T value) {
            array.setItem(index, value);
        }

        @Override
        public int size() {
            return array.getLength();
        }

        @Override
        public void addItem(T item) {
            throw new OperationNotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new OperationNotSupportedException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            // Wraps the target as a one-dimensional array and copies every element through copyTo,
            // so the target must have room from arrayIndex onward.
            this.array.copyTo(SystemArray.wrap(array), arrayIndex);
        }

        @Override
        public boolean removeItem(T item) {
            throw new OperationNotSupportedException("Collection is of a fixed size");
        }

        @Override
        public com.aspose.tasks.private_.generic.GenericEnumerator<T> createIterator() {
            // Each call wraps a fresh enumerator over the whole array.
            return new ListViewIterator<>();
        }

        @Override
        public com.aspose.tasks.private_.collections.Enumerator getEnumerator() {
            return createIterator();
        }

        @Override
        public Iterator iterator() {
            return createIterator();
        }

        /**
         * Forwards to the array's enumerator, so the same hasNext-before-next order applies, and
         * remove throws because the array is fixed size.
         */
        private class ListViewIterator<T> implements com.aspose.tasks.private_.generic.GenericEnumerator<T> {
            com.aspose.tasks.private_.collections.Enumerator enumerator;

            ListViewIterator() {
                this.enumerator = array.getEnumerator();
            }

            @Override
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
            public void reset() {
                enumerator.reset();
            }

            /**
             * Holds nothing to release.
             */
            @Override
            public void dispose() {

            }
        }
    }
}
