package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ComparerHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IndexedCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Comparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.views.GenericListView;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * Managed array.
 */
@Experimental
public abstract class ManagedArray implements ItemCollection, IndexedCollection, ListEntry, DeepCloneable {
    private ManagedArray() {
    }

    protected abstract Object getArray();

    protected abstract ArrayShape getShape();

    protected abstract ArrayAccessor getAccessor();

    protected abstract SettableEnumerator createEnumerator(int index, int count);

    // region Static wrappers

    /**
     * Creates array wrapper.
     * @param array Array to wrap.
     * @return Array wrapper.
     */
    public static ManagedArray wrap(Object array) {
        return createWrapper(array, 1, false);
    }

    /**
     * Creates array wrapper.
     * @param array Array to wrap.
     * @param rank Number of dimensions.
     * @return Array wrapper.
     */
    public static ManagedArray wrap(Object array, int rank) {
        return createWrapper(array, rank, false);
    }

    /**
     * Creates array wrapper, optionally allowing jagged arrays.
     * @param array Array to wrap.
     * @param rank Number of dimensions.
     * @param allowJagged Whether jagged arrays are allowed.
     * @return Array wrapper.
     */
    public static ManagedArray wrap(Object array, int rank, boolean allowJagged) {
        return createWrapper(array, rank, allowJagged);
    }

    private static ArrayBase createWrapper(Object array, int rank, boolean allowJagged) {
        if (array == null) return null;

        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowJagged);
            default:
                return new MultiDimArray(array, rank, allowJagged);
        }
    }

    /**
     * Gets underlying array object.
     * @param array Array wrap.
     * @return Underlying array object.
     */
    public static Object unwrap(ManagedArray array) {
        if (array == null) throw new ArgumentNullException("array is null");
        return array.getArray();
    }

    /**
     * Wraps array by read-only generic array list.
     * To be used with generic algorithms that expect IGenericList&lt;T&gt; interface.
     * @param array Array to wrap.
     * @return List wrapper.
     */
    public static <T> IGenericList<T> asGenericList(T[] array) {
        ManagedArray wrap = wrap(array);
        if (wrap == null) return null;
        return toGenericList(wrap);
    }

    /**
     * Creates array wrapper as array list.
     * @param array Array to wrap.
     * @return List wrapper.
     */
    public static <T> IGenericList<T> toGenericList(ManagedArray array) {
        return new GenericArrayList<T>(array);
    }

    /**
     * Wraps array by read-only generic array list.
     * To be used with generic algorithms that expect ReadOnlyList&lt;T&gt; to prevent array modifications.
     * @param array Array to wrap.
     * @return List wrapper.
     */
    public static <T> GenericListView<T> asReadOnlyList(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return new GenericListView<>(asGenericList(array));
    }

    // endregion

    // region Binary search


    /**
     * Searches an entire one-dimensional array for a specific element,
     * using the IComparable interface implemented by each element of the array
     * and by the specified object.
     * @param array The sorted one-dimensional array to search.
     * @param value The object to search for.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static int binarySearch(ManagedArray array, Object value) {
        if (array == null) throw new ArgumentNullException("array");

        // With no comparator, a null value is never searched for and yields -1 directly.
        if (value == null) return -1;

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // An empty array returns -1, which is ~0, the insertion point before the first element.
        if (array.getLength() == 0) return -1;

        // With no comparator, value must be Comparable because it is compared by the default
        // comparer.
        if (!(value instanceof Comparable)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0), value, null);
    }

    /**
     * Searches an entire one-dimensional array for a specific element,
     * using the specified comparer.
     * @param array The sorted one-dimensional array to search.
     * @param value The object to search for.
     * @param comparator The comparer.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static int binarySearch(ManagedArray array, Object value, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (array.getLength() == 0) return -1;

        // A null value is allowed here, because a supplied comparator, or the default comparer,
        // decides how null orders.
        if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0), value, comparator);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the IComparable interface implemented by each element of the array and by the specified value.
     * @param array The sorted one-dimensional array to search.
     * @param index The starting index of the range to search.
     * @param length The length of the range to search.
     * @param value The object to search for.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static int binarySearch(ManagedArray array, int index, int length, Object value) {
        if (array == null) throw new ArgumentNullException("array");

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        // The range [index, index + length) must fit inside [lowerBound, lowerBound + length(0)].
        // For example, with 10 elements, index 7 and length 4 fails because 7 > 10 - 4.
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) return -1;

        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("value does not support IComparable");
        }

        return binarySearchCore(array, index, length, value, null);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the specified comparer.
     * @param array The sorted one-dimensional array to search.
     * @param index The starting index of the range to search.
     * @param length The length of the range to search.
     * @param value The object to search for.
     * @param comparator The comparer.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static int binarySearch(ManagedArray array, int index, int length, Object value, Comparator comparator) {
        if (array == null) throw new ArgumentNullException("array");

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) return -1;

        if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * A classic binary search over [index, index + length - 1], comparing the middle element
     * against value. On a miss it returns ~lo, the complement of the insertion point. For example,
     * searching {1, 3, 5} for 4 ends with lo = 2 and returns -3.
     */
    static int binarySearchCore(ManagedArray array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            comparator = ComparerHelper.defaultComparer;
        }

        int lo = index, hi = index + length - 1;

        int i = 0;
        while (lo <= hi) {
            // Computing the midpoint as lo plus half the distance keeps it from overflowing int
            // when lo and hi are both large.
            i = lo + ((hi - lo) / 2);
            Object middleValue = array.getElement(i);

            int c;

            // Any exception from the comparator is reported as a type mismatch between value and
            // the elements.
            try {
                c = comparator.compare(middleValue, value);
            } catch (Exception e) {
                throw new ArgumentException("value is not of the same type", e);
            }

            if (c == 0) return i;
            if (c > 0) {
                hi = i - 1;
            } else lo = i + 1;
        }

        return ~lo;
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the IComparable generic interface implemented by each element of the array and by the specified value.
     * @param array The sorted one-dimensional array to search.
     * @param value The object to search for.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static <T> int binarySearch(T[] array, T value) {
        if (array == null) throw new ArgumentNullException("array");

        // wrap is used only to read the element count. The null check above comes first, because
        // wrap(null) returns null.
        return binarySearch(array, 0, wrap(array).getLength(), value, null);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the specified generic comparer.
     * @param array The sorted one-dimensional array to search.
     * @param value The object to search for.
     * @param comparator The comparer.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null) throw new ArgumentNullException("array");

        return binarySearch(array, 0, wrap(array).getLength(), value, comparator);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the IComparable generic interface implemented by each element of the array and by the specified value.
     * @param array The sorted one-dimensional array to search.
     * @param index The starting index of the range to search.
     * @param length The length of the range to search.
     * @param value The specified value.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static <T> int binarySearch(T[] array, int index, int length, T value) {
        return binarySearch(array, index, length, value, null);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the specified generic comparer.
     * @param array The sorted one-dimensional array to search.
     * @param index The starting index of the range to search.
     * @param length The length of the range to search.
     * @param value The object to search for.
     * @param comparator The comparer.
     * @return The index of the specified value in the specified array, if value is found.
     *         If value is not found and value is less than one or more elements in array,
     *         the bitwise complement of the index of the first element
     *         that is larger than value.
     *         If value is not found and value is greater than any of the elements in array,
     *         the bitwise complement of (the index of the last element
     *         plus 1).
     */
    public static <T> int binarySearch(T[] array, int index, int length, T value, Comparator<T> comparator) {
        if (array == null) throw new ArgumentNullException("array");

        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        if (index > (wrap(array).getLength() - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // A null comparator falls back to the default generic comparer.
        if (comparator == null) {
            comparator = Comparer.getDefault();
        }

        int lo = index, hi = index + length - 1;
        int i = 0;

        try {
            while (lo <= hi) {
                i = lo + ((hi - lo) / 2);
                // The operands are compared in the order (value, element), the reverse of
                // binarySearchCore. The signs are handled accordingly: a negative result means
                // value lies to the left.
                int c = comparator.compare(value, array[i]);
                if (c == 0) return i;

                if (c < 0) {
                    hi = i - 1;
                } else lo = i + 1;
            }
        } catch (InvalidDataException e) {
            throw new InvalidOperationException("Comparer threw an exception.", e);
        }

        return ~lo;
    }

    // endregion

    /**
     * Clears the contents of the specified one-dimensional array.
     * @param array Array to be cleared.
     * @param index Starting element index.
     * @param length Element count.
     */
    public static void clearRange(ManagedArray array, int index, int length) {
        // Indexes are relative to the lower bound. After the subtraction, index is zero-based, and
        // the range check uses the total length.
        if (array == null) throw new ArgumentNullException("array");
        if (length < 0) throw new FontFormatException("Non-negative number required.");
        int lb = array.getLowerBound(0);
        if (index < lb) throw new FontFormatException("index < lower bound");
        index -= lb;
        if (index > array.getLength() - length) throw new FontFormatException("index + length > size");

        // The enumerator's hasNext advances it to the next slot, so setCurrent writes the current
        // slot. Each element is reset to its type default, such as null for references or 0 for
        // int.
        SettableEnumerator enumerator = array.createEnumerator(index, length);
        Class<?> elementType = array.getShape().elementType;

        while (enumerator.hasNext()) {
            enumerator.setCurrent(ValueConverter.defaultValue(elementType));
        }
    }

    /**
     * Creates a deep copy of the current array.
     * @return Clone of the array.
     */
    @Override
    public Object deepClone() {
        // Only one-dimensional arrays can be cloned, because copyTo rejects higher ranks.
        if (getRank() > 1) throw new NotImplementedException();

        ArrayShape shape = getShape();
        // Allocates a fresh array of the same element type and length. copyTo then fills it,
        // cloning value-type elements through copyElements.
        ManagedArray copy = createInstance(ValueConverter.getTypeInfo(shape.elementType), (int)shape.totalLength);
        copyTo(copy, 0);
        return copy;
    }

    /**
     * Copies a range of elements from an Array starting at the specified source index
     * and pastes them to another Array starting at the specified destination index.
     */
    public static void copy(ManagedArray sourceArray, int sourceIndex, ManagedArray destinationArray, int destinationIndex, int length) {
        copyChecked(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Copies a range of elements from an Array starting at the first element
     * and pastes them into another Array starting at the first element.
     * The length is specified as a 32-bit integer.
     */
    public static void copy(ManagedArray sourceArray, ManagedArray destinationArray, int length) {
        if (sourceArray == null) throw new ArgumentNullException("sourceArray");
        if (destinationArray == null) throw new ArgumentNullException("destinationArray");

        copyChecked(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Validates the ranges, then picks a strategy: a bulk System.arraycopy when the element types
     * allow it, a staged copy through a temporary array when the source and destination are the
     * same array and the ranges overlap, and a plain element-by-element copy otherwise.
     */
    public static void copyChecked(ManagedArray sourceArray, int sourceIndex, ManagedArray destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) throw new ArgumentNullException("sourceArray");
        if (destinationArray == null) throw new ArgumentNullException("destinationArray");
        if (length < 0) throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0) throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0) throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");

        // The range must fit within the source length. For example, 10 elements with sourceIndex 8
        // and length 3 is rejected because 8 > 10 - 3.
        if (sourceIndex > sourceArray.getLength() - length)
            throw new ArgumentException("length");

        if (destinationIndex > destinationArray.getLength() - length) {
            String message = StringHelper.concat(new String[] { "Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds" });
            throw new ArgumentException(message, StringHelper.Empty);
        }

        // Rank is checked only after the range checks, so a rank mismatch is reported only for
        // otherwise valid ranges.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class<?> sourceElementType = sourceArray.getShape().elementType;
        Class<?> destinationElementType = destinationArray.getShape().elementType;
        // Value-type elements must be cloned when copied. They therefore skip the bulk copy, which
        // would share the same instances between the two arrays.
        boolean sourceIsValue = ValueType.class.isAssignableFrom(sourceElementType);

        // The bulk copy is attempted only for one-dimensional arrays. For nested arrays,
        // System.arraycopy would copy row references rather than elements.
        if (!sourceIsValue && sourceArray.getRank() == 1) {
            // Try fast copy if element types are assignable without casting.
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
                return;
            }
        }

        // The same backing array with overlapping ranges would let an element-by-element forward
        // copy read slots it has already overwritten. Staging the data through a temporary array
        // preserves the original values.
        if (ObjectExtensions.areSame(unwrap(sourceArray), unwrap(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
            // Else, if the arrays are the same and overlapping, create an array for copy.
            ManagedArray copy = createInstance(ValueConverter.getTypeInfo(sourceElementType), length);
            copyElements(sourceArray, sourceIndex, copy, 0, length, sourceIsValue);
            // The staged elements are already clones, so sourceIsValue is false and they are not
            // cloned a second time.
            copyElements(copy, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, sourceIsValue);
        }
    }

    /**
     * Follows the same steps as copyChecked. The difference is that the temporary array for
     * overlapping copies is pre-filled by the factory instead of being default-initialised.
     */
    public static <T> void copyConverting(ManagedArray sourceArray, int sourceIndex, ManagedArray destinationArray, int destinationIndex, int length, ElementFactory<T> factory) {
        if (sourceArray == null) throw new ArgumentNullException("sourceArray");
        if (destinationArray == null) throw new ArgumentNullException("destinationArray");
        if (length < 0) throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0) throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0) throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");

        if (sourceIndex > sourceArray.getLength() - length)
            throw new ArgumentException("length");

        if (destinationIndex > destinationArray.getLength() - length) {
            String message = StringHelper.concat(new String[] { "Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds" });
            throw new ArgumentException(message, StringHelper.Empty);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class<?> sourceElementType = sourceArray.getShape().elementType;
        Class<?> destinationElementType = destinationArray.getShape().elementType;
        boolean sourceIsValue = ValueType.class.isAssignableFrom(sourceElementType);

        if (!sourceIsValue && sourceArray.getRank() == 1) {
            // Try fast copy if element types are assignable without casting.
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
                return;
            }
        }

        if (ObjectExtensions.areSame(unwrap(sourceArray), unwrap(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
            // Else, if the arrays are the same and overlapping, create an array for copy.
            ManagedArray copy = createFilled(ValueConverter.getTypeInfo(sourceElementType).getClassHandle(), length, factory);
            copyElements(sourceArray, sourceIndex, copy, 0, length, sourceIsValue);
            copyElements(copy, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, sourceIsValue);
        }
    }

    /**
     * Two ranges overlap when one starts strictly inside the other. Equal start indexes return
     * false, because copying a range onto itself changes nothing. For example, source 2 and
     * destination 4 with length 3 overlap because 2 + 3 > 4.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex)
                || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Any failure during the loop is reported as a type incompatibility. An Object[] source
     * reports CastException instead, because its runtime elements may differ from its declared
     * type.
     */
    private static void copyElements(ManagedArray sourceArray, int sourceIndex, ManagedArray destinationArray, int destinationIndex, int length, boolean sourceIsValue) {
        try {
            if (!sourceIsValue) {
                // Just move the elements as is.
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i), destinationIndex + i);
                }
            } else {
                // Clone value type elements to avoid link sharing.
                for (int i = 0; i < length; i++) {
                    // Clones each value-type element so that the source and destination do not
                    // share mutable instances.
                    Object item = sourceArray.getElement(sourceIndex + i);
                    destinationArray.setElement(item == null ? null : ((ValueType) item).Clone(), destinationIndex + i);
                }
            }
        } catch (Exception e) {
            Class<?> sourceElementType = sourceArray.getShape().elementType;
            Class<?> destinationElementType = destinationArray.getShape().elementType;
            if (sourceElementType.equals(Object.class)) throw new CastException();
            ReflectedType sourceTypeInfo = ValueConverter.getTypeInfo(sourceElementType);
            ReflectedType destinationTypeInfo = ValueConverter.getTypeInfo(destinationElementType);
            throw new IncompatibleTypeException(StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})", new Object[] { sourceTypeInfo.getFullName(), destinationTypeInfo.getFullName() }));
        }
    }

    /**
     * Copies a range of elements from an Array starting at the specified source index
     * and pastes them to another Array starting at the specified destination index.
     * The length and indexes are specified as 64-bit integers.
     */
    public static void copy(ManagedArray sourceArray, long sourceIndex, ManagedArray destinationArray, long destinationIndex, long length) {
        if (sourceArray == null) throw new ArgumentNullException("sourceArray");
        if (destinationArray == null) throw new ArgumentNullException("destinationArray");

        // Negative indexes pass this check and are rejected later in copyChecked.
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");

        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");

        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");

        copyChecked(sourceArray, (int)sourceIndex, destinationArray, (int)destinationIndex, (int)length);
    }

    /**
     * Copies a range of elements from an Array starting at the first element
     * and pastes them into another Array starting at the first element.
     * The length is specified as a 64-bit integer.
     */
    public static void copy(ManagedArray sourceArray, ManagedArray destinationArray, long length) {
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");

        copy(sourceArray, destinationArray, (int)length);
    }

    /**
     * Copies in bulk only when TypeHelper says the element types are directly copyable. Otherwise
     * it returns false so that the caller falls back to the per-element copy.
     */
    private static boolean tryFastCopy(ManagedArray sourceArray, int sourceIndex, ManagedArray destinationArray, int destinationIndex, int length) {
        if (TypeHelper.isDirectlyCopyable(sourceArray.getShape().elementType, destinationArray.getShape().elementType)) {
            System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destinationIndex, length);
            return true;
        }

        return false;
    }

    /**
     * Copies all the elements of the current one-dimensional array to the specified one-dimensional array
     * starting at the specified destination array index.
     * The index is specified as a 32-bit integer.
     */
    @Override
    public void copyTo(ManagedArray array, int index) {
        if (array == null) throw new ArgumentNullException("array");

        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // The destination must have room for all of this array's elements starting at index.
        if (index + getLength(0) > array.getLowerBound(0) + array.getLength(0)) {
            throw new ArgumentException(StringHelper.concat(new String[] { "Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds." }));
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        // The source range always starts at this array's lower bound, because the whole array is
        // copied.
        copyChecked(this, getLowerBound(0), array, index, getLength(0));
    }

    /**
     * Copies all the elements of the current one-dimensional array to the specified one-dimensional array
     * starting at the specified destination array index. The index is specified as a 64-bit integer.
     */
    public void copyTo3(ManagedArray array, long index) {
        // Limits the index to the non-negative int range before narrowing it.
        if (index < 0 || index > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");

        copyTo(array, (int)index);
    }

    // region IndexOf

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the entire one-dimensional array.
     */
    public static int arrayIndexOf(ManagedArray array, Object value) {
        if (array == null) throw new ArgumentNullException("array");

        return arrayIndexOf(array, value, 0, array.getLength());
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * specified index to the last element.
     */
    public static int arrayIndexOf(ManagedArray array, Object value, int startIndex) {
        if (array == null) throw new ArgumentNullException("array");

        return arrayIndexOf(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the range of elements in the one-dimensional array that starts at the
     * specified index and contains the specified number of elements.
     */
    public static int arrayIndexOf(ManagedArray array, Object value, int startIndex, int count) {
        if (array == null) throw new ArgumentNullException("array");
        if (array.getRank() > 1) throw new RankException("Only single dimension arrays are supported.");
        // The count must be non-negative, and the range [startIndex, startIndex + count) must end
        // at or before upperBound + 1. For example, with 5 elements, startIndex 3 and count 2
        // passes, but count 3 fails.
        if (count < 0 || startIndex < array.getLowerBound(0) ||
                startIndex - 1 > array.getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location " +
                            "within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the " +
                            "size of the collection.");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectExtensions.areEqual(array.getElement(i), value)) return i;
        }

        // Not found is reported as lowerBound - 1, which is -1 for these zero-based arrays.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the entire one-dimensional array.
     */
    public static <T> int arrayIndexOf(T[] array, T value) {
        if (array == null) throw new ArgumentNullException("array");

        return arrayIndexOf(array, value, 0, wrap(array).getLength());
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * specified index to the last element.
     */
    public static <T> int arrayIndexOf(T[] array, T value, int startIndex) {
        if (array == null) throw new ArgumentNullException("array");

        return arrayIndexOf(array, value, startIndex, wrap(array).getLength() - startIndex);
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence
     * within the range of elements in the one-dimensional array that starts at the
     * specified index and contains the specified number of elements.
     */
    public static <T> int arrayIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) throw new ArgumentNullException("array");
        if (count < 0 || startIndex < wrap(array).getLowerBound(0) ||
                startIndex - 1 > wrap(array).getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location " +
                            "within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the " +
                            "size of the collection.");

        int endIndex = startIndex + count;
        // Generic arrays use the default equality comparer rather than ObjectExtensions.areEqual.
        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (comparer.isEqual(array[i], value)) return i;
        }

        return -1;
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the entire one-dimensional array.
     */
    public static int arrayLastIndexOf(ManagedArray array, Object value) {
        if (array == null) throw new ArgumentNullException("array");

        // An empty array has no valid startIndex, so the not-found result is returned before the
        // range checks.
        if (array.getLength() == 0) return array.getLowerBound(0) - 1;

        return arrayLastIndexOf(array, value, array.getLength() - 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * first element to the specified index.
     */
    public static int arrayLastIndexOf(ManagedArray array, Object value, int startIndex) {
        if (array == null) throw new ArgumentNullException("array");

        // Searches from startIndex back to the lower bound. With a zero bound, the count is
        // startIndex + 1.
        return arrayLastIndexOf(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that contains the
     * specified number of elements and ends at the specified index.
     */
    public static int arrayLastIndexOf(ManagedArray array, Object value, int startIndex, int count) {
        if (array == null) throw new ArgumentNullException("array");
        if (array.getRank() > 1) throw new RankException("Only single dimension arrays are supported.");

        int lowerBound = array.getLowerBound(0);

        if (array.getLength() == 0) return lowerBound - 1;

        if (startIndex < lowerBound || startIndex > array.getUpperBound(0))
            throw new ArgumentOutOfRangeException("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        // The backward range is [startIndex - count + 1, startIndex], and its first index must not
        // fall below the lower bound.
        if (count < 0 || startIndex - count + 1 < lowerBound)
            throw new ArgumentOutOfRangeException("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");

        // Scans backwards, so the highest matching index wins.
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (ObjectExtensions.areEqual(array.getElement(i), value)) return i;
        }

        return lowerBound - 1;
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the entire one-dimensional array.
     */
    public static <T> int arrayLastIndexOf(T[] array, T value) {
        if (array == null) throw new ArgumentNullException("array");

        // An empty array returns -1 directly, because startIndex = length - 1 would be out of
        // range.
        return wrap(array).getLength() == 0 ? -1 : arrayLastIndexOf(array, value, wrap(array).getLength() - 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that extends from the
     * first element to the specified index.
     */
    public static <T> int arrayLastIndexOf(T[] array, T value, int startIndex) {
        if (array == null) throw new ArgumentNullException("array");

        return arrayLastIndexOf(array, value, startIndex, startIndex + 1);
    }

    /**
     * Searches for the specified object and returns the index of the last occurrence
     * within the range of elements in the one-dimensional array that contains the
     * specified number of elements and ends at the specified index.
     */
    public static <T> int arrayLastIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) throw new ArgumentNullException("array");

        if (startIndex < wrap(array).getLowerBound(0) || startIndex > wrap(array).getUpperBound(0))
            throw new ArgumentOutOfRangeException("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        if (count < 0 || startIndex - count + 1 < wrap(array).getLowerBound(0))
            throw new ArgumentOutOfRangeException("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");

        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (comparer.isEqual(array[i], value)) return i;
        }

        return -1;
    }

    // endregion

    // region Sorting and reversing

    /**
     * Performs generic element swapping. Works only with one-dimensional arrays.
     */
    interface ElementSwapper {
        void swap(int i1, int i2);
    }

    /**
     * Creates swapper.
     * @param array Array to create swapper for.
     * @return Swapper.
     */
    static ElementSwapper createSwapper(final ManagedArray array) {
        // Chooses a swap strategy once, based on the backing array: direct slot swaps for
        // reference arrays, and get/set through the wrapper for primitive arrays.
        if (unwrap(array) instanceof Object[]) {
            return new ElementSwapper() {

                @Override
                public void swap(int i1, int i2) {
                    array.swapItems(i1, i2);
                }
            };
        }
        return new ElementSwapper() {

            @Override
            public void swap(int i1, int i2) {
                array.swapGeneric(i1, i2);
            }
        };
    }

    private void swapItems(int i1, int i2) {
        // Called only through a swapper created for an Object[] backing, so the cast holds here.
        Object[] items = unwrap(this) instanceof Object[] ? (Object[])unwrap(this) : null;
        Object temp = items[i1];
        items[i1] = items[i2];
        items[i2] = temp;
    }

    /**
     * Reads through getElement and getValue and writes through setElement, so primitive arrays are
     * boxed and unboxed on each swap.
     */
    private void swapGeneric(int i1, int i2) {
        Object temp = getElement(i1);
        setElement(getValue(i2), i1);
        setElement(temp, i2);
    }

    /**
     * Reverses the sequence of the elements in the entire one-dimensional array.
     */
    public static void reverse(ManagedArray array) {
        if (array == null) throw new ArgumentNullException("array");

        reverse(array, array.getLowerBound(0), array.getLength(0));
    }

    /**
     * Reverses the sequence of the elements in the a range of elements of one-dimensional array.
     * This method does not reverse dimensions of multi-dimensional arrays.
     */
    public static void reverse(ManagedArray array, int index, int length) {
        if (array == null) throw new ArgumentNullException("array");

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // The parameter name in the exception is chosen from the sign of index, even though the
        // check itself compares index with the lower bound.
        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", "Non-negative number required.");
        }

        // The range must end at or before upperBound + 1. For example, with 6 elements, index 2
        // and length 4 passes, but length 5 fails.
        if (index > (array.getUpperBound(0) + 1 - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int i = index;
        int j = index + length - 1;
        // Reference arrays are reversed in place directly. Primitive arrays go through the swapper
        // below.
        Object[] items = unwrap(array) instanceof Object[] ? (Object[])unwrap(array) : null;

        if (items != null) {
            // Swaps the outermost pairs inward and stops when the indexes meet, so the middle
            // element of an odd-length range stays where it is.
            while (i < j) {
                Object temp = items[i];
                items[i++] = items[j];
                items[j--] = temp;
            }
        } else {
            ElementSwapper swapper = createSwapper(array);
            while (i < j) {
                swapper.swap(i++, j--);
            }
        }
    }

    /**
     * Called when array just created and all of its element initialized
     * with defaults and should be initialized with explicitly instantiated
     * objects.<br/>
     * Finds all null elements and assigns them with freshly created default values.
     */
    public void initializeDefaults() {
        // Walks every element and replaces nulls with a fresh default. Each slot gets its own
        // instance, so mutable value types are not shared between elements.
        SettableEnumerator iterator = createEnumerator(0, getLength());
        Class<?> type = getShape().elementType;
        Object defaultValue = ValueConverter.defaultValue(type);
        // A null default means the type, like any reference type, has nothing to fill in, so the
        // array is left as is.
        if (defaultValue != null) {
            // The first slot reuses the default already computed for the null test. Every later
            // slot gets a newly created one.
            if (iterator.hasNext() && iterator.next() == null) iterator.setCurrent(defaultValue);

            while (iterator.hasNext()) {
                Object value = ValueConverter.defaultValue(type);
                if (iterator.next() == null) iterator.setCurrent(value);
            }
        }
    }

    // endregion

    // region IList implementation

    /**
     * Gets length.
     * @inheritdoc
     */
    @Override
    public int size() {
        return getLength();
    }

    /**
     * Gets a value indicating whether the IList has a fixed size.
     * @inheritdoc
     */
    @Override
    public boolean isFixedSize() {
        return true;
    }

    /**
     * Gets a value indicating whether the IList is read-only.
     * @inheritdoc
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets or sets the element at the specified index.
     * @inheritdoc
     */
    @Override
    public Object get_Item(int index) {
        // Index 0 is the first element, regardless of the lower bound. Rank is checked after the
        // range.
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        } else if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return getElement(index);
    }

    /**
     * Gets or sets the element at the specified index.
     * @inheritdoc
     */
    @Override
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        } else if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        setElement(value, index);
    }

    /**
     * Adds an item to the IList.
     * @inheritdoc
     */
    @Override
    public int addItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Removes the first occurrence of a specific object from the IList.
     * @inheritdoc
     */
    @Override
    public void removeItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Inserts an item to the IList at the specified index.
     * @inheritdoc
     */
    @Override
    public void insertItem(int index, Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Removes the IList item at the specified index.
     * @inheritdoc
     */
    @Override
    public void removeAt(int index) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Removes elements from collection.
     * @inheritdoc
     */
    @Override
    public void clear() {
        // Clears every element from the lower bound through the total length.
        clearRange(this, getLowerBound(0), getLength());
    }

    /**
     * Determines whether the IList contains a specific value.
     * @inheritdoc
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectExtensions.areEqual(getElement(i), value)) return true;
        }

        return false;
    }

    /**
     * Determines the index of a specific item in the IList.
     * @inheritdoc
     */
    @Override
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectExtensions.areEqual(getElement(i), value)) {
                // The result is shifted by the lower bound, so it is comparable with the other
                // bound-relative indexes.
                return i + getLowerBound(0);
            }
        }

        return getLowerBound(0) - 1;
    }

    /**
     * Gets a value indicating whether access to the {@link java.util.Collection}
     * is synchronized (thread safe).
     * @inheritdoc
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the {@link java.util.Collection}.
     * @inheritdoc
     */
    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public EnumerableSource iterator() {
        // The returned enumerator starts before the first element. Each hasNext moves it forward,
        // and next returns the element at the current position without advancing.
        return createEnumerator(0, getLength());
    }

    // endregion

    private static void storeElement(ArrayAccessor accessor, Object array, int index, Object value) {
        // Translates JVM array exceptions into this library's exception types. A bad index becomes
        // ArgumentOutOfRangeException, and a wrong element class becomes CastException.
        try {
            accessor.setElement(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException ex) {
            throw new CastException(ex.getMessage());
        }
    }

    /**
     * Reads report a bad index as FontFormatException, unlike storeElement. The sort routines and
     * getValue callers catch exactly this type.
     */
    private static Object loadElement(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.getElement(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new FontFormatException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    /**
     * Retrieves the value of the element of a single dimension array at the specified index.
     * @param index The flat one-dimension index.
     * @return The value at {@code index}.
     */
    protected Object getElement(int index) {
        // Treats the index as a position in the outermost array only. The wrappers override this
        // method to add rank handling.
        return loadElement(getAccessor(), getArray(), index);
    }

    /**
     * Sets value in this array at the specified flat one-dimension index.
     * @param value The value to set this element to.
     * @param index The flat one-dimension index.
     */
    protected void setElement(Object value, int index) {
        // The base class has no writable single-index path. The concrete wrappers override this
        // method.
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Retrieves value in this array at the specified multi-dimension indices.
     * @param indices The multi-dimension of the element to get.
     * @return An Object with the appropriate element type and the specified value.
     */
    protected Object getElementAt(int... indices) {
        // Walks down through the nested arrays one index per dimension. The final element read
        // uses the typed accessor so that primitive components are boxed correctly.
        Object array = getArray();
        final int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            array = loadElement(ArrayAccessor.getDefault(), array, indices[i]);
        }

        return loadElement(getAccessor(), array, indices[lastIndex]);
    }

    /**
     * Sets value in this array at the specified multi-dimension indices.
     * @param value The new value for the specified element.
     * @param indices The multi-dimension of the element to set.
     */
    protected void setElementAt(Object value, int... indices) {
        Class<?> type = getShape().elementType;
        // A null cannot be stored in a primitive slot, so null is replaced by the type's default
        // value, such as 0 for int.
        if (value == null && type.isPrimitive()) {
            value = ValueConverter.defaultValue(type);
        }

        // Rejects a value whose class is not compatible when the target is primitive or has a cast
        // operator. Other mismatches are left for the store itself, where an ArrayStoreException
        // becomes a CastException.
        if (value != null && !TypeHelper.isCompatible(value.getClass(), type)
                && (type.isPrimitive() || TypeHelper.getCastOperator(type) != null)) {
            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object array = getArray();
        final int lastIndex = indices.length - 1;

        for (int i = 0; i < lastIndex; i++) {
            array = loadElement(ArrayAccessor.getDefault(), array, indices[i]);
        }

        // Index errors are rethrown unchanged so that callers still see
        // ArgumentOutOfRangeException. Every other store failure is reported as a CastException.
        try {
            storeElement(getAccessor(), array, indices[lastIndex], value);
        } catch (ArgumentOutOfRangeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CastException("Cannot save value in this array");
        }
    }

    /**
     * Gets the value of the specified element.
     * The indices are specified as an array of 32-bit integers.
     * @param indices Multi-dimension indices.
     * @return The value.
     */
    public Object getValue(int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        // The indices array must supply exactly one index per dimension.
        if (getRank() != indices.length) {
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        return getElementAt(indices);
    }

    /**
     * Sets the value of the specified element.
     * @param value The value.
     * @param indices Multi-dimension indices.
     */
    public void setValue(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        if (getRank() != indices.length) {
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        setElementAt(value, indices);
    }

    /**
     * Gets the rank (number of dimensions) of the Array.
     * The rank is specified as a 32-bit integer.
     * @return An int containing the number of dimensions in the Array.
     */
    public int getRank() {
        return getShape().rank;
    }

    /**
     * Gets the lower bound of the specified dimension in the Array.
     * The lower bound is the starting index of a dimension.
     * The dimension is specified as a 32-bit integer.
     * @return The starting index of the specified dimension in the Array.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) throw new FontFormatException("dimension is less than zero");
        if (dimension >= getRank()) throw new FontFormatException("dimension is equal to or greater than Rank");

        // Wrapped Java arrays always start at index 0. Callers still add and subtract this value
        // so that their range arithmetic stays written in bound-relative form.
        return 0;
    }

    /**
     * Gets the upper bound of the specified dimension in the Array.
     * The upper bound is the ending index of a dimension.
     * The dimension is specified as a 32-bit integer.
     * @return The ending index of the specified dimension in the Array.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) throw new FontFormatException("dimension is less than zero");
        if (dimension >= getRank()) throw new FontFormatException("dimension is equal to or greater than Rank");

        // lengths holds upper bounds, not counts, so a 5-element dimension returns 4 here and an
        // empty one returns -1.
        return getShape().lengths[dimension];
    }

    /**
     * Gets the number of elements in the specified dimension of the Array.
     * The dimension is specified as a 32-bit integer and is zero-indexed.
     * @return The number of elements in the specified dimension.
     */
    public int getLength(int dimension) {
        if (dimension < 0) throw new FontFormatException("dimension is less than zero");
        if (dimension >= getRank()) throw new FontFormatException("dimension is equal to or greater than Rank");
        // Adds back the one that ArrayShape subtracted: a stored 4 becomes a length of 5, and a
        // stored -1 becomes 0.
        return getShape().lengths[dimension] + 1;
    }

    /**
     * Gets the total number of elements in all the dimensions of the Array.
     * The number of elements is specified as a 32-bit integer.
     * @return The total number of elements in all the dimensions of the Array.
     */
    public int getLength() {
        return (int)getShape().totalLength;
    }

    /**
     * Gets the total number of elements in all the dimensions of the Array.
     * The number of elements is specified as a 64-bit integer.
     * @return The total number of elements in all the dimensions of the Array.
     */
    public long getLongLength() {
        return getShape().totalLength;
    }

    /**
     * Gets the value of the specified element in a one-dimensional array.
     * @param index An Integer.
     * @return An Object that represents the value of the specified element
     *         in a one-dimensional Array.
     */
    public Object getValue(int index) {
        // Only rank-1 arrays are accepted. The index is checked against the inclusive bounds
        // [lowerBound, upperBound].
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new FontFormatException("index is outside the range of valid indexes for the current Array");
        }

        return getElement(index);
    }

    /**
     * Gets the value of the specified element in a two-dimensional array..
     * @param index1 An Integer.
     * @param index2 An Integer.
     * @return An Object that represents the value of the specified element
     *         in a two-dimensional Array.
     */
    public Object getValue(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        // Each index is checked against its own dimension's inclusive bounds before the element is
        // read.
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new FontFormatException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new FontFormatException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        return getElementAt(index1, index2);
    }

    /**
     * Gets the value of the specified element in a three-dimensional array..
     * @param index1 An Integer.
     * @param index2 An Integer.
     * @param index3 An Integer.
     * @return An Object that represents the value of the specified element
     *         in a three-dimensional Array.
     */
    public Object getValue(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new FontFormatException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new FontFormatException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new FontFormatException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");

        return getElementAt(index1, index2, index3);
    }

    /**
     * Gets the value of the specified element in a one-dimensional array.
     * The index is specified as a 64-bit integer.
     * @param index A 64-bit Integer.
     * @return An Object that represents the value of the specified element
     *         in a one-dimensional Array.
     */
    public Object getValue(long index) {
        // Negative values are rejected here before the narrowing cast. Indexes up to
        // Integer.MAX_VALUE are then checked against the actual bounds.
        if (index < 0 || index > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");

        return getValue((int)index);
    }

    /**
     * Gets the value of the specified element in a two-dimensional array.
     * The indices are specified as 64-bit integers.
     * @param index1 A 64-bit Integer.
     * @param index2 A 64-bit Integer.
     * @return An Object that represents the value of the specified element
     *         in a two-dimensional Array.
     */
    public Object getValue(long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (index2 < 0 || index2 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");

        return getValue((int)index1, (int)index2);
    }

    /**
     * Gets the value of the specified element in a three-dimensional array.
     * The indices are specified as 64-bit integers.
     * @param index1 A 64-bit Integer.
     * @param index2 A 64-bit Integer.
     * @param index3 A 64-bit Integer.
     * @return An Object that represents the value of the specified element
     *         in a three-dimensional Array.
     */
    public Object getValue(long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (index2 < 0 || index2 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        if (index3 < 0 || index3 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");

        return getValue((int)index1, (int)index2, (int)index3);
    }

    /**
     * Sets a value to the element at the specified position in a one-dimensional array.
     * @param value The new value for the specified element.
     * @param index The index of the specified element in the one dimensional Array.
     */
    public void setValue(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new FontFormatException("index is outside the range of valid indexes for the current Array");
        }

        // Converts the bound-relative index to the zero-based position expected by setElement.
        setElement(value, index - getLowerBound(0));
    }

    /**
     * Sets a value to the element at the specified position in a two-dimensional array.
     * @param value The new value for the specified element.
     * @param index1 The first-dimension index of the specified element in the two dimensional Array.
     * @param index2 The second-dimension index of the specified element in the two dimensional Array.
     */
    public void setValue(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new FontFormatException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new FontFormatException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        setElementAt(value, index1, index2);
    }

    /**
     * Sets a value to the element at the specified position in a three-dimensional array.
     * @param value The new value for the specified element.
     * @param index1 The first-dimension index of the specified element in the two dimensional Array.
     * @param index2 The second-dimension index of the specified element in the two dimensional Array.
     * @param index3 The third-dimension index of the specified element in the two dimensional Array.
     */
    public void setValue(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new FontFormatException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new FontFormatException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new FontFormatException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        setElementAt(value, index1, index2, index3);
    }

    /**
     * Sets a value to the element at the specified position in a one-dimensional array.
     * The index is specified as a 64-bit integer.
     * @param value The new value for the specified element.
     * @param index A 64-bit Integer.
     */
    public void setValue(Object value, long index) {
        if (index < 0 || index > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");

        setValue(value, (int)index);
    }

    /**
     * Sets a value to the element at the specified position in a two-dimensional array.
     * The indices are specified as 64-bit integers.
     * @param value The new value for the specified element.
     * @param index1 A 64-bit Integer.
     * @param index2 A 64-bit Integer.
     */
    public void setValue(Object value, long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (index2 < 0 || index2 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");

        // Goes through the varargs overload, which checks that the rank matches the number of
        // indexes.
        setValue(value, new int[] { (int)index1, (int)index2 });
    }

    /**
     * Sets a value to the element at the specified position in a three-dimensional array.
     * The indices are specified as 64-bit integers.
     * @param value The new value for the specified element.
     * @param index1 A 64-bit Integer.
     * @param index2 A 64-bit Integer.
     * @param index3 A 64-bit Integer.
     */
    public void setValue(Object value, long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (index2 < 0 || index2 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        if (index3 < 0 || index3 > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");

        setValue(value, new int[] { (int)index1, (int)index2, (int)index3 });
    }

    // region Sort

    /**
     * Sorts the elements in the entire one-dimensional array.
     */
    public static void sort(ManagedArray array) {
        if (array == null) throw new ArgumentNullException("array");
        // A null items array means only the keys are sorted.
        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Sorts the elements in an array, using the IComparable implementation of each element of the array.
     */
    public static <T> void sort(T[] array) {
        if (array == null) throw new ArgumentNullException("array");

        // Passes the lower bound (0) as the start and the Java length as the count, covering the
        // whole array.
        sort(array, wrap(array).getLowerBound(0), array.length, null);
    }

    /**
     * Sorts the elements in an array, using the specified generic comparer.
     */
    public static <T> void sort(T[] array, Comparator<T> comparator) {
        if (array == null) throw new ArgumentNullException("array");

        sort(array, 0, array.length, comparator);
    }

    /**
     * Sorts the elements in an array, using the specified comparison delegate.
     */
    public static <T> void sortWith(T[] array, ComparerBase<T> comparison) {
        if (array == null) throw new ArgumentNullException("array");
        if (comparison == null) throw new ArgumentNullException("comparison");

        sort(array, new ComparisonComparer<>(comparison));
    }

    /**
     * Comparer class based on the comparison delegate.
     */
    public static class ComparisonComparer<T> implements Comparator<T> {
        /**
         * Adapts the library's comparison delegate to java.util.Comparator so that it can be
         * passed to the Comparator-based sorts.
         */
        private final ComparerBase<T> m_Comparison;

        public ComparisonComparer(ComparerBase<T> comparison) {
            m_Comparison = comparison;
        }

        @Override
        public int compare(T x, T y) {
            return m_Comparison.compare(x, y);
        }
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the comparer associated with the keys.
     * The length is specified as a 32-bit integer.
     */
    public static void sort(ManagedArray keys, ManagedArray items) {
        if (keys == null) throw new ArgumentNullException("keys");

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * Sorts the elements in an entire one-dimensional array using the specified Comparator.
     */
    public static void sort(ManagedArray array, Comparator comparator) {
        if (array == null) throw new ArgumentNullException("array");

        sort(array, null, array.getLowerBound(0), array.getLength(), comparator);
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the keys using the default comparer. The length is specified as a 32-bit integer.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null) throw new ArgumentNullException("keys");

        sort(keys, items, 0, keys.length, null);
    }

    /**
     * Sorts the elements in a range of elements in a one-dimensional array, using the IComparable generic interface
     * implementation of each element of the Array.
     */
    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, (Comparator<T>) null);
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the keys using the specified generic IComparer for comparisons. The length is specified as a 32-bit integer.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, Comparator<TKey> comparator) {
        if (keys == null) throw new ArgumentNullException("keys");

        sort(keys, items, 0, keys.length, comparator);
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the comparer associated with the keys. The length is specified as a 32-bit integer.
     */
    public static void sort(ManagedArray keys, ManagedArray items, Comparator comparator) {
        if (keys == null) throw new ArgumentNullException("keys");

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparator);
    }

    /**
     * Sorts the elements in a range of elements in a one-dimensional array, using the IComparable generic interface
     * implementation of each element of the Array. The length is specified as a 32-bit integer.
     */
    public static void sort(ManagedArray array, int index, int length) {
        sort(array, null, index, length, null);
    }

    /**
     * Sorts the elements in a range of elements in a one-dimensional array,
     * using the specified comparer.
     * The length is specified as a 32-bit integer.
     */
    public static void sort(ManagedArray array, int index, int length, Comparator comparator) {
        sort(array, null, index, length, comparator);
    }

    /**
     * Sorts the elements in a range of elements in a one-dimensional array,
     * using the specified generic comparer.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparator) {
        if (array == null) throw new ArgumentNullException("array");

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // Written as array.length - index < length so that index + length cannot overflow int.
        if (array.length - index < length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // Ranges of zero or one element are already sorted, so nothing is done.
        if (length > 1) {
            if (comparator == null || comparator == (Comparer)Comparer.getDefault()) {
                Comparer defaultComparer = Comparer.getDefault();
                sort(array, null, index, length, defaultComparer);
            } else {
                sort(array, null, index, length, comparator);
            }
        }
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the comparer associated with the keys.
     * The indices and length are specified as 32-bit integers.
     */
    public static void sort(ManagedArray keys, ManagedArray items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the keys using the IComparable generic interface implementation of each key.
     * The length is specified as a 32-bit integer.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * Sorts a pair of one-dimensional arrays, where one array contains keys and the other contains the corresponding items,
     * based on the keys using the specified generic IComparer for comparisons.
     * The indices and length are specified as 32-bit integers.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparator) {
        if (keys == null) throw new ArgumentNullException("keys");

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // Both the keys and, when present, the items must hold the whole range, so that paired
        // swaps stay in bounds.
        if (keys.length - index < length || (items != null && (index > (items.length - length)))) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // After this fallback the comparator is never null. The null test in the branch below
        // therefore never succeeds, and both branches use a non-null comparator.
        if (comparator == null) {
            comparator = Comparer.getDefault();
        }

        if (length > 1) {
            if (comparator == null || comparator == (Comparer)Comparer.getDefault()) {
                Comparer defaultComparer = Comparer.getDefault();
                quickSort(keys, items, index, index + length - 1, defaultComparer);
            } else {
                quickSort(keys, items, index, index + length - 1, comparator);
            }
        }
    }

    /**
     * A Hoare-style quicksort that pivots on the middle key's value. Every swap of keys is
     * mirrored in items, so each item stays paired with its key.
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int left, int right, Comparator<TKey> comparator) {
        int i = left;
        int j = right;
        // The pivot is captured as a value, not an index, so swaps that move the middle slot do
        // not change it.
        TKey x = keys[(i + j) / 2];

        for (; ; ) {
            while (comparator.compare(keys[i], x) < 0) i++;
            while (comparator.compare(keys[j], x) > 0) j--;
            // After swapping, both indexes step past the swapped pair. The loop ends once they
            // cross, leaving [left, j] and [i, right] to sort.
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
            if (i >= j) break;
        }
        // Recurses on both partitions. Depth depends on pivot quality and grows linearly on
        // adversarial input.
        if (left < j) quickSort(keys, items, left, j, comparator);
        if (i < right) quickSort(keys, items, i, right, comparator);
    }

    /**
     * Sorts a range of elements in a pair of one-dimensional arrays,
     * where one array contains keys and the other contains the corresponding items,
     * based on the comparer associated with the keys.
     * The indices and length are specified as 32-bit integers.
     */
    public static void sort(ManagedArray keys, ManagedArray items, int index, int length, Comparator comparator) {
        if (keys == null) throw new ArgumentNullException("keys");

        // Keys and items must both be one-dimensional and share the same lower bound, so that one
        // index addresses matching slots in both.
        if (keys.getRank() != 1 || (items != null && items.getRank() != 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }

        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException("Lower bounds must match");
        }

        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // The range is measured from the lower bound: [index - lowerBound, index - lowerBound +
        // length) must fit in each array.
        if ((keys.getLength() - (index - keys.getLowerBound(0))) < length ||
                (items != null && (index - items.getLowerBound(0)) > (items.getLength() - length))) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            Object keysArray = unwrap(keys);
            Object itemsArray = items != null ? unwrap(items) : null;
            // The fast Object[] path is used only when the keys, and the items if given, are
            // reference arrays. Otherwise the sort goes through the wrapper's get and set, which
            // handles primitive arrays.
            Object[] keysItems = keysArray instanceof Object[] ? (Object[])keysArray : null;
            Object[] itemItems = null;
            if (keysItems != null) {
                itemItems = itemsArray instanceof Object[] ? (Object[])itemsArray : null;
            }

            if (comparator == null) {
                Comparer defaultComparer = Comparer.getDefault();
                comparator = defaultComparer;
            }

            if (keysItems != null && (items == null || itemItems != null)) {
                introSort(keysItems, itemItems, comparator, index, index + length - 1);
            } else {
                introSort(keys, items, comparator, index, index + length - 1);
            }
        }
    }

    /**
     * Computes the midpoint as x + (y - x) / 2 using a shift, which avoids overflow when x + y
     * exceeds int. For example, x = 4 and y = 9 gives 6.
     */
    private static int midpoint(int x, int y) {
        return x + ((y - x) >> 1);
    }

    /**
     * Orders two slots so that keys[l] <= keys[r], swapping the items alongside. It is used for
     * median-of-three pivot selection.
     */
    private static void compareAndSwap(Object[] keys, Object[] items, Comparator comparer, int l, int r) {
        try {
            if (l != r && comparer.compare(keys[l], keys[r]) > 0) {
                Object sw = keys[l];
                keys[l] = keys[r];
                keys[r] = sw;

                if (items != null) {
                    sw = items[l];
                    items[l] = items[r];
                    items[r] = sw;
                }
            }
        } catch (FontFormatException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
        } catch (InvalidDataException ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    private static void compareAndSwap(ManagedArray keys, ManagedArray items, Comparator comparer, int l, int r) {
        try {
            if (l != r && comparer.compare(keys.getValue(l), keys.getValue(r)) > 0) {
                Object sw = keys.getValue(l);
                keys.setValue(keys.getValue(r), l);
                keys.setValue(sw, r);
                if (items != null) {
                    sw = items.getValue(l);
                    items.setValue(items.getValue(r), l);
                    items.setValue(sw, r);
                }
            }
        } catch (FontFormatException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
        } catch (InvalidDataException ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * A quicksort with median-of-three pivots. It recurses into the smaller partition and loops on
     * the larger one, so stack depth stays logarithmic.
     */
    private static void introSort(Object[] keys, Object[] items, Comparator comparer, int left, int right) {
        do {
            int i = left;
            int j = right;
            int m = midpoint(i, j);
            // Orders the left, middle and right slots so that the middle holds the median of the
            // three. This helps avoid the worst case on input that is already sorted.
            compareAndSwap(keys, items, comparer, i, m);
            compareAndSwap(keys, items, comparer, i, j);
            compareAndSwap(keys, items, comparer, m, j);
            // The pivot is copied out as a value, because the partition swaps may move the element
            // in slot m.
            Object x = keys[m];
            do {
                try {

                    while (comparer.compare(keys[i], x) < 0) {
                        i++;
                    }

                    while (comparer.compare(x, keys[j]) < 0) {
                        j--;
                    }
                } catch (FontFormatException ex) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
                } catch (InvalidDataException ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }
                // Crossed indexes end the partition without a swap. Equal indexes skip the swap
                // but still step both sides.
                if (i > j) break;
                if (i < j) {
                    Object key = keys[i];
                    keys[i] = keys[j];
                    keys[j] = key;

                    if (items != null) {
                        Object item = items[i];
                        items[i] = items[j];
                        items[j] = item;
                    }
                }
                i++;
            } while (i <= --j);

            // Recurses only on the smaller side and continues the loop with the larger side,
            // bounding recursion depth by log2 of the length.
            if (j - left <= right - i) {
                if (left < j) introSort(keys, items, comparer, left, j);
                left = i;
            } else {
                if (i < right) introSort(keys, items, comparer, i, right);
                right = j;
            }
        } while (left < right);
    }

    /**
     * Performs the same partitioning as the Object[] version, but reads and writes through
     * getValue and setValue, so it works for primitive and wrapped arrays.
     */
    private static <T> void introSort(ManagedArray keys, ManagedArray items, Comparator comparer, int left, int right) {
        do {
            int i = left;
            int j = right;
            int m = midpoint(i, j);
            compareAndSwap(keys, items, comparer, i, m);
            compareAndSwap(keys, items, comparer, i, j);
            compareAndSwap(keys, items, comparer, m, j);
            Object x = keys.getValue(m);
            do {
                try {

                    while (comparer.compare(keys.getValue(i), x) < 0) {
                        i++;
                    }

                    while (comparer.compare(x, keys.getValue(j)) < 0) {
                        j--;
                    }
                } catch (FontFormatException ex) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
                } catch (InvalidDataException ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }
                if (i > j) break;
                if (i < j) {
                    Object key = keys.getValue(i);
                    keys.setValue(keys.getValue(j), i);
                    keys.setValue(key, j);
                    if (items != null) {
                        Object item = items.getValue(i);
                        items.setValue(items.getValue(j), i);
                        items.setValue(item, j);
                    }
                }
                // Guards the step against int overflow at the extremes before the loop condition
                // compares i and j.
                if (i != Integer.MAX_VALUE) i++;
                if (j != Integer.MIN_VALUE) j--;
            } while (i <= j);

            if (j - left <= right - i) {
                if (left < j) introSort(keys, items, comparer, left, j);
                left = i;
            } else {
                if (i < right) introSort(keys, items, comparer, i, right);
                right = j;
            }
        } while (left < right);
    }


    // endregion

    // region View wrappers

    /**
     * Array wrapper for row.
     */
    private static final class SingleDimArray extends ArrayBase {
        /**
         * The rank is fixed at 1. Flat and multi-dimensional access both reduce to index 0 of the
         * indices.
         */
        private SingleDimArray(Object array, boolean allowJagged) {
            super(array, 1, allowJagged);
        }

        @Override
        protected SettableEnumerator createEnumerator(int index, int length) {
            return new SingleDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return loadElement(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, index);
        }

        @Override
        protected void setElementAt(Object value, int... indices) {
            // Repeats the base class's null-to-default and compatibility rules for the rank-1
            // case, writing directly into the backing array.
            int index = indices[0];
            Class<?> type = getShape().elementType;
            if (value == null && type.isPrimitive()) {
                value = ValueConverter.defaultValue(type);
            }

            if (value != null && !TypeHelper.isCompatible(value.getClass(), type)
                    && (type.isPrimitive() || TypeHelper.getCastOperator(type) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                storeElement(getAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new CastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Array wrapper for rectangular array of higher dimension than one.
     */
    private static final class MultiDimArray extends ArrayBase {

        /**
         * Rectangular arrays with a rank above one. Flat indexes are mapped to per-dimension
         * indexes in row-major order.
         */
        private MultiDimArray(Object array, int rank, boolean allowJagged) {
            super(array, rank, allowJagged);
        }

        @Override
        protected SettableEnumerator createEnumerator(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            // Flat access is translated into per-dimension indices, so enumerators and sorts can
            // address any element with one int.
            return getElementAt(flatToIndices(index));
        }

        /**
         * Converts a row-major flat index into per-dimension indices, with the last dimension
         * varying fastest. For a 2x3 array, flat index 4 gives 4 % 3 = 1 and 4 / 3 = 1, then 1 % 2
         * = 1, so the result is {1, 1}.
         */
        private int[] flatToIndices(int flat) {
            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            for (int i = shape.rank - 1; i >= 0; i--) {
                int len = getLength(i);
                indices[i] = flat % len;
                flat /= len;
            }

            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            // The indices must match the rank, because each one descends a single level.
            if (getShape().rank != indices.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object array = getArray();

            // Every level except the last is loaded with the generic accessor, because those
            // levels hold sub-arrays. Only the innermost read uses the typed accessor.
            for (int i = 0; i < indices.length; i++) {
                array = loadElement(i == indices.length - 1 ? getAccessor() : ArrayAccessor.getDefault(), array, indices[i]);
            }

            return array;
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, flatToIndices(index));
        }
    }

    /**
     * Base class for array wrappers.
     */
    private static abstract class ArrayBase extends ManagedArray {
        private final Object array;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        /**
         * The accessor is chosen once from the element type and reused for every typed read and
         * write.
         */
        ArrayBase(Object array, ArrayShape shape) {
            this.array = array;
            this.shape = shape;
            this.accessor = ArrayAccessor.forType(shape.elementType);
        }

        ArrayBase(Object array, int rank, boolean allowJagged) {
            this(array, new ArrayShape(array, rank, allowJagged));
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
    }

    // endregion

    // region Enumerators

    private interface SettableEnumerator extends EnumerableSource, DeepCloneable, Cloneable {
        void setCurrent(Object value);
    }

    /**
     * Array enumerator for row.
     */
    private static class SingleDimEnumerator implements SettableEnumerator {
        /**
         * Positions run from startIndex - 1, before the first element, to endIndex. done is set
         * once the position passes endIndex.
         */
        private final ManagedArray array;
        private int startIndex;
        private int position;
        private int endIndex;
        private boolean done;

        /**
         * The copy shares the wrapped array but has its own independent position.
         */
        private SingleDimEnumerator(SingleDimEnumerator other) {
            this.array = other.array;
            this.startIndex = other.startIndex;
            this.position = other.position;
            this.endIndex = other.endIndex;
            this.done = other.done;
        }

        public SingleDimEnumerator(ManagedArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            // endIndex is inclusive, so a length of 0 gives endIndex = startIndex - 1 and an
            // enumerator that is done immediately.
            this.endIndex = startIndex + length - 1;
            reset();
        }

        /**
         * Reading or writing is only valid after hasNext has moved to an element and before the
         * end is reached.
         */
        private void checkState() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }

            if (done) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            // Returns the current element without advancing. Advancing happens only in hasNext.
            return array.getElement(position);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            array.setElement(value, position);
        }

        /**
         * Each call moves forward by exactly one slot. done turns true once the position passes
         * the inclusive endIndex.
         */
        private void advance() {
            position++;
            done = position > endIndex;
        }

        /**
         * hasNext advances the enumerator as a side effect. Calling it twice skips an element, so
         * callers must call it exactly once per step.
         */
        @Override
        public boolean hasNext() {
            if (done) return false;
            advance();
            return !done;
        }

        @Override
        public void reset() {
            // Placing the position one before the start makes the first hasNext land on
            // startIndex.
            position = startIndex - 1;
            done = startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    private static class MultiDimEnumerator implements EnumerableSource, DeepCloneable, SettableEnumerator, Cloneable {
        private final ManagedArray array;
        private int endIndex;
        private int position;
        private int startIndex;
        private boolean done;
        /**
         * Per-dimension indices of the current element, kept in step with the flat position.
         */
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;
            this.endIndex = other.endIndex;
            this.position = other.position;
            this.startIndex = other.startIndex;
            this.done = other.done;
            // The indices array is cloned so that the copy advances independently of the original.
            this.indices = other.indices.clone();
        }

        MultiDimEnumerator(ManagedArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;
            this.indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started");
            }

            if (done) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getElementAt(indices);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            array.setElementAt(value, indices);
        }

        /**
         * Increments the last index and carries into the higher dimensions like an odometer. For a
         * 2x3 array, {0, 2} becomes {1, 0}.
         */
        private void advance() {
            position++;
            if (position > endIndex) {
                done = true;
                return;
            }

            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                // A carry out of dimension 0 means the whole array is exhausted.
                if (indices[i] > array.getUpperBound(i)) {
                    if (i == 0) {
                        done = true;
                        indices[0] = array.getLowerBound(0);
                        return;
                    }

                    // Resets this dimension and every faster-varying one to its lower bound before
                    // carrying one into the next-slower dimension.
                    for (int j = i; j < rank; j++) {
                        indices[j] = array.getLowerBound(j);
                    }

                    indices[i - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (done) return false;
            advance();
            return !done;
        }

        @Override
        public void reset() {
            // Decomposes startIndex into starting indices. The last index is then set one below
            // its start, so the first hasNext lands on startIndex.
            position = startIndex - 1;

            int index = startIndex;
            int size = 1;
            for (int i = array.getRank() - 1; i >= 0; i--) {
                int length = array.getLength(i);
                // Row-major decomposition: the last dimension varies fastest, so each step takes
                // the remainder as the index and carries the quotient to the next-slower dimension.
                indices[i] = length == 0 ? 0 : index % length;
                index = length == 0 ? 0 : index / length;
                size *= length;
            }

            int totalLength = array.getLength(indices.length - 1);
            indices[indices.length - 1] -= 1;

            // done is true when any dimension, or the last one, has length zero, or when the range
            // is empty.
            done = (size * totalLength) == 0 || startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    // endregion

    // region Factory methods

    /**
     * Generic element factory used by createFilled.
     * @param <T> The type of the element.
     */
    public static abstract class ElementFactory<T> {

        /**
         * Creates new element.
         * @return New instance of element.
         */
        public abstract T create();
    }

    /**
     * Creates new array wrapper using generic factory
     * to fill it with new items.
     * @param elementType Type of array elements.
     * @param length Length of an array.
     * @param factory Generic factory used to create new elements.
     * @return Array wrapper.
     */
    public static <T> ManagedArray createFilled(Class<T> elementType, int length, ElementFactory<T> factory) {
        // Allocates a one-dimensional array, then fills every slot that is still null with a new
        // instance from the factory. Primitive slots are never null, so for primitive arrays the
        // factory is never called.
        ManagedArray array = wrap(Array.newInstance(elementType, length));

        SettableEnumerator enumerator = array.createEnumerator(0, length);
        while (enumerator.hasNext()) {
            // Only null slots are filled, so a non-null default value already in place is kept.
            if (enumerator.next() == null) {
                enumerator.setCurrent(factory.create());
            }
        }

        return array;
    }

    /**
     * Creates contiguous 1d array.
     * @param elementType Element type.
     * @param length Length.
     * @return Array.
     */
    public static ManagedArray createInstance(ReflectedType elementType, int length) {
        return createInstance(elementType, new int[] { length });

    }

    /**
     * Creates contiguous 2d array.
     * @param elementType Element type.
     * @param length1 Length of the first dimension.
     * @param length2 Length of the second dimension.
     * @return Array.
     */
    public static ManagedArray createInstance(ReflectedType elementType, int length1, int length2) {
        return createInstance(elementType, new int[] { length1, length2 });
    }

    /**
     * Creates contiguous 3d array.
     * @param elementType Element type.
     * @param length1 Length of the first dimension.
     * @param length2 Length of the second dimension.
     * @param length3 Length of the third dimension.
     * @return Array.
     */
    public static ManagedArray createInstance(ReflectedType elementType, int length1, int length2, int length3) {
        return createInstance(elementType, new int[] { length1, length2, length3 });
    }

    /**
     * Creates contiguous multidimensional array.
     * @param elementType Element type.
     * @param lengths Array dimensions lengths.
     * @return Array.
     */
    public static ManagedArray createInstance(ReflectedType elementType, int... lengths) {
        if (elementType == null) throw new ArgumentNullException("elementType");
        if (lengths == null) throw new ArgumentNullException("lengths");

        // Rejects more than 32 dimensions, which matches the JVM's per-array limit of 255 only
        // loosely, but is enforced here first.
        if (lengths.length > 32) {
            throw new DimensionLimitException("Array has too many dimensions.");
        }

        int[] lowerBounds = null;

        // A void element type has no array class, so it is rejected.
        if (elementType.isSameType(ValueConverter.getTypeInfo(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return createInstanceCore(elementType, lengths, lowerBounds);
    }

    /**
     * Creates non-contiguous multidimensional array.
     * @param elementType Element type.
     * @param lengths Array dimensions lengths.
     * @param lowerBounds Array dimensions lower bounds.
     * @return Array.
     */
    public static ManagedArray createInstance(ReflectedType elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null) throw new ArgumentNullException("elementType");
        if (lengths == null) throw new ArgumentNullException("lengths");
        if (lowerBounds == null) throw new ArgumentNullException("lowerBounds");

        if (elementType.isSameType(ValueConverter.getTypeInfo(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        if (lengths.length < 1) {
            throw new ArgumentException("Must provide at least one rank.");
        }

        if (lengths.length != lowerBounds.length) {
            throw new ArgumentException("Number of lengths and lowerBounds must match.");
        }

        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + "]", "Non-negative number required.");
            }

            // Summed as a long, so a large bound plus length is detected rather than wrapping.
            if ((long) lowerBounds[i] + lengths[i] > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
            }
        }

        if (lengths.length > 32) {
            throw new DimensionLimitException("Array has too many dimensions.");
        }

        return createInstanceCore(elementType, lengths, lowerBounds);
    }

    private static ManagedArray createInstanceCore(ReflectedType elementType, int[] lengths, int[] lowerBounds) {
        // Arrays with explicit lower bounds are not created. Only the zero-bound path continues
        // past this point.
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
            throw new DimensionLimitException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }
        }

        // Calculate rank from jagged array type.
        int rank = 0;
        // Counts how many array levels the element type itself has. A non-zero count means the
        // elements are arrays, so the wrapper must allow jagged arrays.
        for (Class<?> type = elementType.getClassHandle().getComponentType(); type != null; type = type.getComponentType()) {
            rank++;
        }

        Object array = null;

        // A multi-dimensional Java array is created as nested arrays. Its wrapper rank equals the
        // number of lengths given.
        if (lengths.length > 1) {
            array = Array.newInstance(elementType.getClassHandle(), lengths);
        } else {
            array = Array.newInstance(elementType.getClassHandle(), lengths[0]);
        }

        ManagedArray wrap = wrap(array, lengths.length, rank > 0);
        // Fills the new array with per-slot defaults, so value-type elements are not left null.
        wrap.initializeDefaults();
        return wrap;
    }

    /**
     * Counts the leading '[' characters in a JVM type descriptor. For example, "[[I" gives 2. The
     * string must not be empty.
     */
    private static int countLeadingBrackets(String s) {
        if (s.charAt(0) != '[') return 0;

        int length = 1;
        while (s.charAt(length) == '[') {
            length++;
        }

        return length;
    }

    /**
     * Resize array to requested length.
     * @param array Array to resize.
     * @param newLength New length of an array.
     * @param <T> Type of array element.
     */
    public static <T> void resize(T[][] array, int newLength) {
        // array[0] acts as a by-reference slot: the resized array replaces it, and the caller sees
        // the new array through it.
        if (newLength < 0) throw new ArgumentOutOfRangeException("Non-negative number required.");
        // A null slot simply receives a new default-filled array of the requested length.
        if (array[0] == null) {
            array[0] = (T[])(Object[])unwrap(createInstance(ValueConverter.getTypeInfo(array.getClass().getComponentType().getComponentType()), newLength));
            return;
        }

        int oldLength = array[0].length;
        // An unchanged length keeps the existing array, without copying.
        if (oldLength == newLength) return;

        int rank = 0;
        for (Class<?> type = array[0].getClass().getComponentType(); type != null; type = type.getComponentType()) {
            rank++;
        }

        // A new array always replaces the old one. Shrinking keeps the first newLength elements,
        // and growing keeps all old elements followed by defaults.
        ManagedArray newArray = createInstance(ValueConverter.getTypeInfo(array[0].getClass().getComponentType()), newLength);

        // Don't copy anything if old array was empty.
        if (oldLength != 0) {
            // Copies min(old, new) elements. For example, resizing 5 elements to 3 keeps indexes 0
            // to 2.
            tryFastCopy(wrap(array[0], 1, rank > 0), 0, newArray, 0, MathHelper.min(newLength, oldLength));
        }

        array[0] = (T[])(Object[])unwrap(newArray);
    }

    // endregion

    // region Generic IList wrapper

    /**
     * Array wrapper as generic array list.
     */
    private static class GenericArrayList<T> implements IGenericList<T> {

        /**
         * A list view over the array. Changes made through set_Item write through to the array,
         * even though isReadOnly reports true.
         */
        private GenericArrayList(ManagedArray array) {
            this.array = array;
        }

        private ManagedArray array;

        /**
         * Determines the index of a specific item in the IList.
         * @param item The object to locate in the IList.
         * @return The index of item if found in the list; otherwise, -1.
         */
        @Override
        public int indexOfItem(T item) {
            return array.indexOf(item);
        }

        /**
         * Inserts an item to the IList at the specified index.
         * @param index The zero-based index at which item should be inserted.
         * @param item The object to insert into the IList.
         */
        @Override
        public void insertItem(int index, T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        /**
         * Removes the IList item at the specified index.
         * @param index The zero-based index of the item to remove.
         */
        @Override
        public void removeAt(int index) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        /**
         * Gets or sets the element at the specified index.
         * @param index Item index.
         * @return Item value.
         */
        @Override
        public T get_Item(int index) {
            // The cast is unchecked. A wrong element type fails at the caller's use site, not
            // here.
            return (T)array.get_Item(index);
        }

        /**
         * Gets or sets the element at the specified index.
         * @param index Item index.
         * @param value Item value.
         */
        @Override
        public void set_Item(int index, T value) {
            array.set_Item(index, value);
        }

        /**
         * Gets the number of elements contained in the array.
         */
        @Override
        public int size() {
            return array.getLength();
        }

        /**
         * Gets a value indicating whether the IGenericList&lt;T&gt; is read-only.
         */
        @Override
        public boolean isReadOnly() {
            return true;
        }

        /**
         * Adds an item to the IList&lt;T&gt;.
         * @param item The object to add to the IList&lt;T&gt;.
         */
        @Override
        public void addItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        /**
         * Removes all items from the IList&lt;T&gt;.
         */
        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        /**
         * Determines whether the IList&lt;T&gt; contains a specific value.
         * @param item The object to locate in the IList&lt;T&gt;.
         * @return true if item is found in the IList&lt;T&gt;; otherwise, false.
         */
        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        /**
         * Copies the elements of the ICollection&lt;T&gt; to an Array, starting at a particular Array index.
         * @param targetArray The one-dimensional Array that is the destination of the elements copied from ICollection&lt;T&gt;. The Array must have zero-based indexing.
         * @param arrayIndex The zero-based index in array at which copying begins.
         */
        @Override
        public void copyToTArray(T[] targetArray, int arrayIndex) {
            // The target is wrapped, so copyTo's range and rank checks apply.
            array.copyTo(wrap(targetArray), arrayIndex);
        }

        /**
         * Removes the first occurrence of a specific object from the IList&lt;T&gt;.
         * @param item The object to remove from the IList&lt;T&gt;.
         * @return true if item was successfully removed from the IList&lt;T&gt;; otherwise, false. This method also returns false
         *         if item is not found in the original IList&lt;T&gt;.
         */
        @Override
        public boolean removeItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public IEnumerator2<T> iterator() {
            return new GenericArrayIterator<>();
        }

        private class GenericArrayIterator<T> implements IEnumerator2<T> {
            /**
             * Each iterator takes its own enumerator from the array, so separate iterations do not
             * interfere.
             */
            EnumerableSource enumerator = array.iterator();

            @Override
            public T next() {
                return (T)enumerator.next();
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

            @Override
            public void dispose() {
            }
        }
    }

    // endregion

    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean allowJagged;
        private final long totalLength;

        /**
         * Derives the shape by walking the array's component types. The walk stops once it
         * reaches the requested rank, so deeper arrays are treated as elements. For example, an
         * int[][] wrapped at rank 1 has element type int[].
         */
        private ArrayShape(Object array, int rank, boolean allowJagged) {
            Class<?> elementType = null;
            int arrayRank = 0;
            Class<?> type = array.getClass().getComponentType();
            while (type != null) {
                elementType = type;
                arrayRank++;
                type = elementType.getComponentType();
                if (arrayRank == rank) break;
            }
            // A non-array object has no component type, so arrayRank stays 0 and it is rejected
            // here.
            if (arrayRank == 0) {
                throw new ArgumentException("Array required");
            }

            // The requested rank may be lower than the nesting depth but never higher, because the
            // extra dimensions would have nothing to index into.
            if (rank > arrayRank) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = elementType;
            // Each slot holds that dimension's length minus one, which is its upper bound. A
            // dimension that is never measured keeps -1, so getLength reports 0 for it.
            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                lengths[i] = -1;
            }

            this.allowJagged = allowJagged;

            // Only element 0 of each level is measured, so rows are taken to be as long as the
            // first one. For example, new int[2][3] at rank 2 gives lengths {1, 2} and a
            // totalLength of 6.
            Object current = array;
            int dimension = 0;
            int totalLength = 1;
            int length = 1;
            ArrayAccessor arrayAccessor = ArrayAccessor.getDefault();
            ArrayAccessor valueAccessor = ArrayAccessor.forType(this.elementType);
            while (true) {
                // A null inner row is rejected unless jagged arrays are allowed. With jagging
                // allowed, the null is passed on to the accessor's getLength.
                if (current == null && !allowJagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                // Every level above the last is read with the generic accessor. The last level
                // uses the element-typed accessor so that primitive arrays can be measured.
                boolean isArray = (dimension < rank - 1);
                length = isArray ? arrayAccessor.getLength(current) : valueAccessor.getLength(current);

                // This is a running product of all dimension lengths. Once it reaches zero it
                // stays zero, so every later dimension keeps its -1 slot.
                totalLength *= length;

                // Protect from zero length because there won't be any contents
                // to determine enclosed element type.
                if (totalLength == 0) break;

                lengths[dimension] = length - 1;

                if (!isArray) break;

                // Descends into row 0 to measure the next dimension. An index error at this step
                // surfaces as the FontFormatException thrown by loadElement.
                current = loadElement(arrayAccessor, current, 0);
                dimension++;
            }

            // The product is computed in an int and only then stored as a long, so a product that
            // overflows int is stored already wrapped.
            this.totalLength = totalLength;
        }

        /**
         * Always returns false, whatever the element type.
         */
        final boolean isPrimitiveElement() {
            return false;
        }

        final boolean isReferenceElement() {
            return false;
        }
    }
}
