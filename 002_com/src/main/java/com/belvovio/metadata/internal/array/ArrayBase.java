/*
 * Wraps raw Java arrays of any rank behind one abstract type and supplies search, copy, clear,
 * reverse, sort and find helpers for both wrapped arrays and plain Java arrays. The factory
 * methods pick SingleDimArray or MultiDimArray. Each keeps the raw array, an ArrayShape measured
 * once at construction and an ArrayAccessor matched to the element type. Element reads and writes
 * pass from getValueAt/setValueAt to getElementAt/setElementAt and then to the accessor, with Java
 * array exceptions turned into this library's exception types. Indexes are zero-based because
 * getLowerBound always returns 0, and enumerators walk a linear range where hasNext must be called
 * before each next or setValue.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.buffer.ArrayAccessor;
import com.belvovio.metadata.internal.core.common.system.internal.collections.ComparerHolder;
import com.belvovio.metadata.internal.core.common.system.internal.collections.Enumerator;
import com.belvovio.metadata.internal.core.common.system.internal.collections.ICollection;
import com.belvovio.metadata.internal.core.common.system.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.DimensionException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.RankException;
import com.belvovio.metadata.internal.core.common.system.internal.exceptions.ScalingAwareElement;
import com.belvovio.metadata.internal.core.common.system.internal.generics.DefaultComparers;
import com.belvovio.metadata.internal.core.common.system.internal.generics.IEnumerator;
import com.belvovio.metadata.internal.core.common.system.internal.generics.IEqualityComparer;
import com.belvovio.metadata.internal.core.common.system.internal.generics.IList;
import com.belvovio.metadata.internal.core.common.system.internal.generics.PointList;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

@AttributeList
public abstract class ArrayBase implements ICloneable, ICollection {
    /**
     * Private, so only the classes nested in this file can extend ArrayBase; the static factory
     * methods are the way to get an instance.
     */
    private ArrayBase() {
    }

    /**
     * Returns the wrapped raw Java array itself; static helpers such as copyDirect, sort and
     * reverse read it to work on the array directly instead of element by element.
     */
    protected abstract Object getArray();

    /**
     * The shape holds rank, element type, per-dimension upper bounds and total element count;
     * every rank, length and bound query reads it.
     */
    protected abstract ArrayShape getShape();

    /**
     * Accessor that reads and writes elements of the innermost dimension in the element type's own
     * representation, primitive or reference.
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Wraps as rank 1 with null sub-arrays rejected; for a nested array such as int[][] the
     * element type becomes int[] because ArrayShape stops its walk at the requested rank.
     */
    public static ArrayBase wrap(Object array) {
        return create(array, 1, false);
    }

    /**
     * Lets the caller choose how many nesting levels count as dimensions; the rank must not exceed
     * the nesting depth of the array's class, or ArrayShape throws.
     */
    public static ArrayBase wrapRank(Object array, int rank) {
        return create(array, rank, false);
    }

    /**
     * Passing true for allowJagged lets a null sub-array pass ArrayShape's check; newInstance sets
     * it when the element type is itself an array, because the inner slots of such a new array
     * start out null.
     */
    public static ArrayBase wrapWithRank(Object array, int rank, boolean allowJagged) {
        return create(array, rank, allowJagged);
    }

    /**
     * Returns null for a null array instead of throwing, so all three public wrap methods pass
     * null through. Rank 1 selects the vector implementation and any higher rank the
     * multi-dimensional one.
     */
    private static AbstractArray create(Object array, int rank, boolean allowJagged) {
        if (array == null) {
            return null;
        }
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
     * Static accessor so helper code can reach the protected raw array of any instance; unlike the
     * factories it rejects null.
     */
    public static Object getArray(ArrayBase array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getArray();
    }

    /**
     * A null items array yields null rather than an empty list, because wrap returns null for null
     * input.
     */
    public static <T> IList<T> asList(T[] items) {
        ArrayBase array = wrap(items);
        if (array == null) {
            return null;
        }
        return asListView(array);
    }

    /**
     * The returned list is a live fixed-size view: set writes into the wrapped array, while add,
     * insert and removeAt throw.
     */
    public static <T> IList<T> asListView(ArrayBase array) {
        return new ListWrapper<>(array);
    }

    /**
     * A null value returns -1 before the rank check, and an empty array also returns -1. Because
     * no comparator is given, the value must be Comparable; the search runs from position 0 over
     * getEndBound(0) elements, the full length.
     */
    public static int binarySearch(ArrayBase array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (value == null)
            return -1;

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.getLength() == 0)
            return -1; // array is empty
        if (!(value instanceof Comparable))
            throw new InvalidStateException("Failed to compare two elements in the array.");

        return binarySearchRange(array, array.getLowerBound(0), array.getEndBound(0), value,
                (Comparator) null);
    }

    /**
     * Unlike the overload above, a null value is passed on to the comparer; a missing comparator
     * is an error only when the value cannot compare itself.
     */
    public static int binarySearch(ArrayBase array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.getLength() == 0)
            return -1; // array is empty
        if (comparator == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchRange(array, array.getLowerBound(0), array.getEndBound(0), value, comparator);
    }

    /**
     * Binary search over positions index to index + length - 1, calling compare(element, value),
     * so a positive result moves the upper end down. On a miss it returns the bitwise complement
     * of the insertion point, which is always negative. Example: searching 4 in [1,3,5] checks
     * position 1 (3, low becomes 2), then position 2 (5, high becomes 1), and returns ~2 = -3.
     */
    static int binarySearchRange(ArrayBase array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            // With no comparator the shared ComparerHolder instance is used.
            comparator = ComparerHolder.INSTANCE;
        }

        int end = index + length - 1;
        int low = index;
        int high = end;
        int mid = 0;
        Object item;
        int cmp;

        while (low <= high) {
            // Taking low plus half the gap avoids the int overflow that (low + high) / 2 could hit
            // on large indexes.
            mid = low + (high - low) / 2;
            item = array.getValueAt(mid);
            try {
                cmp = comparator.compare(item, value);
            } catch (Exception ex) {
                throw new ArgumentException("value is not of the same type", ex);
            }

            if (cmp == 0)
                return mid; // found
            if (cmp > 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        // The complement keeps misses apart from hits: insertion point 0 gives -1, 1 gives -2, and
        // so on, and applying ~ again recovers the insertion point.
        return ~low;
    }

    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException("array");
        return binarySearchRange(array, 0, array.length, value, comparator);
    }

    /**
     * Validates before searching; the form index > length - length rejects ranges past the end
     * without computing index + length, which could overflow. The comparer is called as
     * compare(value, element), the reverse of the ArrayBase overload, so a negative result moves
     * the upper end down; a miss returns ~low as there.
     */
    public static <T> int binarySearchRange(T[] array, int index, int length, T value, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (index > array.length - length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (comparer == null) {
            comparer = DefaultComparers.getDefault();
        }

        int low, high, mid;
        low = index;
        high = index + length - 1;

        mid = 0;
        int r = 0;

        try {
            while (low <= high) {
                mid = low + (high - low) / 2;

                r = comparer.compare(value, array[mid]);
                if (r == 0)
                    return mid;
                if (r < 0) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
        } catch (ScalingAwareElement ex) {
            // Comparer failures of type ScalingAwareElement are rethrown as InvalidStateException
            // with the cause kept.
            throw new InvalidStateException("Comparer threw an exception.", ex);
        }

        return ~low;
    }

    /**
     * Resets each element in the range to a new ObjectConverter.newInstanceOf value of the element
     * type rather than to null. index is first checked against the lower bound, then rebased by it
     * (no change while getLowerBound returns 0) before the end test.
     */
    public static void clearRange(ArrayBase array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        final int lowerBound = array.getLowerBound(0);
        if (index < lowerBound)
            throw new IndexOutOfRangeException("index < lower bound");

        index -= lowerBound;
        if (index > array.getLength() - length)
            throw new IndexOutOfRangeException("index + length > size");

        // The enumerator starts before the range; each hasNext moves to the next slot and setValue
        // writes at that slot, so the two calls must alternate.
        ArrayEnumerator enumerator = array.getEnumeratorRange(index, length);
        Class<?> type = array.getShape().elementType;
        while (enumerator.hasNext()) {
            // A separate instance per slot keeps slots from sharing one default object.
            enumerator.setValue(ObjectConverter.newInstanceOf(type));
        }
    }

    /**
     * Zero-fills positions index to index + length - 1 in place. The end test uses array.length -
     * length instead of index + length, so large arguments cannot overflow past it. Example: array
     * length 10, index 7, length 3 clears 7, 8 and 9; index 8 fails because 8 > 10 - 3.
     */
    public static void clearRange(byte[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Same range rules and zero fill as the byte overload, for short arrays.
     */
    public static void clearRange(short[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Same range rules and zero fill as the byte overload; chars become the zero character.
     */
    public static void clearRange(char[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Same range rules and zero fill as the byte overload, for int arrays.
     */
    public static void clearRange(int[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Same range rules and zero fill as the byte overload, for long arrays.
     */
    public static void clearRange(long[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Same checks as the primitive overloads, but slots are set to null instead of to a default
     * instance as in the ArrayBase overload.
     */
    public static <T> void clearRange(T[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++) {
            array[i] = null;
        }
    }

    /**
     * Only rank 1 is supported. A new wrapped array of the same element type and total length is
     * built, its default elements are then overwritten by copyTo through copyRange, which clones
     * each element when the element type is an ObjectBase subtype. The result is an ArrayBase, not
     * a raw array.
     */
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotSupportedException();
        }
        ArrayShape shape = getShape();
        ArrayBase copy = newInstance(ObjectConverter.getTypeInfo(shape.elementType), (int) shape.totalLength);
        this.copyTo(copy, 0);
        return copy;
    }

    /**
     * All argument checks run before System.arraycopy, so a bad range raises this library's
     * exceptions instead of Java's IndexOutOfBoundsException. Example: source length 8,
     * sourceIndex 5, length 4 fails because 5 > 8 - 4.
     */
    public static void copy(byte[] sourceArray, int sourceIndex, byte[] destinationArray, int destinationIndex,
                            int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        if (sourceIndex > sourceArray.length - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.length - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        // System.arraycopy behaves as if copying through a temporary buffer, so overlapping ranges
        // in the same array come out right.
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Same checks and copy as the byte overload, for char arrays.
     */
    public static void copy(char[] sourceArray, int sourceIndex, char[] destinationArray, int destinationIndex,
                            int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        if (sourceIndex > sourceArray.length - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.length - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Same checks and copy as the byte overload, for int arrays.
     */
    public static void copy(int[] sourceArray, int sourceIndex, int[] destinationArray, int destinationIndex,
                            int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        if (sourceIndex > sourceArray.length - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.length - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Same checks and copy as the byte overload, for float arrays.
     */
    public static void copy(float[] sourceArray, int sourceIndex, float[] destinationArray, int destinationIndex,
                            int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        if (sourceIndex > sourceArray.length - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.length - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Same checks and copy as the byte overload, for long arrays.
     */
    public static void copy(long[] sourceArray, int sourceIndex, long[] destinationArray, int destinationIndex,
                            int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        if (sourceIndex > sourceArray.length - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.length - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Same checks as the primitive overloads. Java reference arrays are covariant, so a source
     * element may not fit the destination's runtime component type; the resulting
     * ArrayStoreException is reported as ArrayTypeMismatchException, and elements copied before
     * the failing one stay in place.
     */
    public static <T> void copy(T[] sourceArray, int sourceIndex, T[] destinationArray, int destinationIndex,
                                int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        if (sourceIndex > sourceArray.length - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.length - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        try {
            System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
        } catch (java.lang.ArrayStoreException ex) {
            throw new ArrayTypeMismatchException(ex.getMessage());
        }
    }

    /**
     * Copies the first length elements, starting at index 0 in both arrays.
     */
    public static void copy(byte[] sourceArray, byte[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Copies the first length ints, starting at index 0 in both arrays.
     */
    public static void copy(int[] sourceArray, int[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Copies the first length floats, starting at index 0 in both arrays.
     */
    public static void copy(float[] sourceArray, float[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Copies the first length longs, starting at index 0 in both arrays.
     */
    public static void copy(long[] sourceArray, long[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Copies the first length references, starting at index 0 in both arrays, with the same
     * type-mismatch translation.
     */
    public static <T> void copy(T[] sourceArray, T[] destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copy(sourceArray, 0, destinationArray, 0, length);
    }

    /**
     * Starts both ranges at each array's lower bound, which is 0 for every instance here.
     */
    public static void copy(ArrayBase sourceArray, ArrayBase destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copyRange(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0),
                length);
    }

    /**
     * Validates that both ranges are non-negative and fit each array's total length, and that the
     * ranks match, then picks one of three paths. A raw System.arraycopy is used when no cloning
     * is needed, rank is 1 and the element types allow it. A buffered copy is used when both sides
     * wrap the same array with overlapping ranges. Otherwise elements are copied one by one.
     */
    public static void copyRange(ArrayBase sourceArray, int sourceIndex, ArrayBase destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String s = StringExtensions.join(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(s, StringExtensions.EMPTY);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        final Class sourceType = sourceArray.getShape().elementType;
        final Class destType = destinationArray.getShape().elementType;

        // Cloning depends only on the source element type; when it is an ObjectBase subtype each
        // non-null element is copied with Clone, so the two arrays do not share those objects.
        final boolean needCloneObjects = ObjectBase.class.isAssignableFrom(sourceType);

        // copyDirect returns false when the element types cannot be block-copied, and the code
        // then falls through to the element-wise paths.
        if (!needCloneObjects && sourceArray.getRank() == 1 && copyDirect(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }
        // Element-wise copying runs forward, so with one array and a destination inside the source
        // range, later source elements would be overwritten before being read; staging them in a
        // separate buffer avoids that. Example: source 2, destination 4, length 3 overlaps because
        // 2 < 4 and 2 + 3 > 4.
        if (ObjectUtils.referenceEquals(ArrayBase.getArray(sourceArray), ArrayBase.getArray(destinationArray)) && overlaps(sourceIndex
                , destinationIndex, length)) {
            // Arrays are the same and there is an overlap between the source and destination, we need to buffer source array
            final ArrayBase buffer = ArrayBase.newInstance(ObjectConverter.getTypeInfo(sourceType), length);
            // Cloning happens only on the pass into the buffer, so each element is cloned once;
            // the second pass moves the clones unchanged.
            copyElements(sourceArray, sourceIndex, buffer, 0, length, needCloneObjects);
            copyElements(buffer, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length,
                    needCloneObjects);
        }
    }

    /**
     * True only for a partial overlap between distinct start positions; equal starts give false,
     * and copying a range onto itself element by element leaves it unchanged. Example: (5, 3, 4)
     * is true since 3 < 5 and 3 + 4 > 5; (0, 4, 4) is false because 0 + 4 is not greater than 4.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex) ||
                (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Reads through getValueAt and writes through setValueAt, so primitive values are boxed and
     * unboxed per element and each write passes the type checks in setElementAt.
     */
    private static void copyElements(ArrayBase sourceArray, int sourceIndex, ArrayBase destinationArray,
                                     int destinationIndex, int length, boolean cloneObjects) {
        try {
            if (!cloneObjects) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setValueAt(sourceArray.getValueAt(sourceIndex + i),
                            destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    Object item = sourceArray.getValueAt(sourceIndex + i);
                    destinationArray.setValueAt(item == null ? null : ((ObjectBase) item).Clone(),
                            destinationIndex + i);
                }
            }
        } catch (Exception ex) {
            // Any exception while reading, cloning or writing is replaced: an Object source
            // element type gives ArrayTypeMismatchException, any other an InvalidCastException
            // naming both element types. Elements written before the failure remain in the
            // destination.
            final Class sourceType = sourceArray.getShape().elementType;
            final Class destType = destinationArray.getShape().elementType;

            if (sourceType.equals(Object.class)) {
                throw new ArrayTypeMismatchException();
            }

            final Brush ot1 = ObjectConverter.getTypeInfo(sourceType);
            final Brush ot2 = ObjectConverter.getTypeInfo(destType);
            throw new InvalidCastException(StringExtensions.format("sourceArray and destinationArray are of incompatible" +
                    " types (Types: source={0};  target={1})", new Object[]{ot1.getName(), ot2.getName()}));
        }
    }

    /**
     * TypeConverter decides whether the two element types can be copied as raw Java arrays; when
     * they can, System.arraycopy moves the whole block in one call and also copes with overlap in
     * the same array.
     */
    private static boolean copyDirect(ArrayBase sourceArray, int sourceIndex, ArrayBase destinationArray, int destinationIndex, int length) {
        ArrayShape sourceShape = sourceArray.getShape();
        ArrayShape destShape = destinationArray.getShape();

        final boolean canBeCopied = TypeConverter.isDirectlyCopyable(sourceShape.elementType, destShape.elementType);

        if (canBeCopied) {
            System.arraycopy(ArrayBase.getArray(sourceArray), sourceIndex,
                    ArrayBase.getArray(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies every element of this rank-1 array into the destination from index onward. The length
     * test compares index plus this array's element count with the destination's lower bound plus
     * its element count. Example: 3 elements into a 5-element array fit at index 2 (2 + 3 is not
     * above 0 + 5) and fail at index 3.
     */
    public void copyTo(ArrayBase array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index + this.getEndBound(0) > array.getLowerBound(0) + array.getEndBound(0))
            throw new ArgumentException(StringExtensions.join(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."}));

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        copyRange(this, this.getLowerBound(0), array, index, this.getEndBound(0));
    }

    /**
     * Searches the whole array from position 0.
     */
    public static int indexOf(ArrayBase array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        return indexOf(array, value, 0, array.getLength());
    }

    /**
     * Linear scan with ObjectUtils.areEqual that returns the first matching position. The test
     * startIndex - 1 > upperBound - count equals startIndex + count > length, since the upper
     * bound is length - 1. On a miss it returns the lower bound minus one, which is -1.
     */
    public static int indexOf(ArrayBase array, Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (count < 0 || startIndex < array.getLowerBound(0) || startIndex - 1 > array.getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection." :
                            "Index was out of range. Must be non-negative and less than the size of the collection.");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectUtils.areEqual(array.getValueAt(i), value))
                return i;
        }
        return array.getLowerBound(0) - 1;
    }

    /**
     * Searches the whole int array from index 0.
     */
    public static int indexOf(int[] array, int value) {
        if (array == null)
            throw new ArgumentNullException("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Searches the whole array from index 0 with the default equality comparer.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException("array");

        return indexOf(array, value, 0, array.length);
    }

    /**
     * Compares int values with ==; a miss returns -1. Example: searching 7 in [4,7,7] with start 0
     * and count 3 returns 1, the first match.
     */
    public static int indexOf(int[] array, int value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (count < 0 || startIndex < 0 || startIndex > array.length - count)
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection." :
                            "Index was out of range. Must be non-negative and less than the size of the collection.");

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Same range rules as the int overload, but element equality is decided by a
     * DefaultEqualityComparer instead of ==.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (count < 0 || startIndex < 0 || startIndex > array.length - count)
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection." :
                            "Index was out of range. Must be non-negative and less than the size of the collection.");

        int endIndex = startIndex + count;

        final IEqualityComparer<T> comparer = new IEqualityComparer.DefaultEqualityComparer<T>();

        for (int i = startIndex; i < endIndex; i++) {
            if (comparer.equals(array[i], value))
                return i;
        }
        return -1;
    }

    /**
     * Chooses how reverse swaps elements: with an Object[] backing array the slots are swapped in
     * place, otherwise each element is read boxed and written back through the typed accessor. The
     * returned swapper keeps a reference to the array.
     */
    static IndexSwapper createSwapper(ArrayBase array) {
        if (getArray(array) instanceof Object[]) {
            return new IndexSwapper() {
                @Override
                public void swap(int i, int j) {
                    array.swapElements(i, j);
                }
            };
        }
        return new IndexSwapper() {
            @Override
            public void swap(int i, int j) {
                array.swapBoxedElements(i, j);
            }
        };
    }

    /**
     * Reached only through the swapper built for an Object[] backing array, so the cast succeeds
     * there.
     */
    private void swapElements(int i, int j) {
        Object arr = ArrayBase.getArray(this);
        Object[] array = arr instanceof Object[] ? (Object[]) arr : null;
        Object temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * Holds element i, copies j into i, then stores the held value at j; getItemChecked also
     * checks rank 1 and the bounds of j.
     */
    private void swapBoxedElements(int i, int j) {
        Object temp = getValueAt(i);
        setValueAt(getItemChecked(j), i);
        setValueAt(temp, j);
    }

    /**
     * Reverses the whole first dimension, from 0 over the element count.
     */
    public static void reverse(ArrayBase array) {
        if (array == null)
            throw new ArgumentNullException("array");

        reverse(array, array.getLowerBound(0), array.getEndBound(0));
    }

    /**
     * Reverses length elements from index in place by swapping from both ends toward the middle.
     * The end test index > upperBound + 1 - length means index + length must not exceed the
     * element count. Example: [a,b,c,d,e] with index 1 and length 3 swaps positions 1 and 3, stops
     * at 2, and gives [a,d,c,b,e].
     */
    public static void reverse(ArrayBase array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0) || length < 0)
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", "Non-negative number required.");
        if (index > array.getUpperBound(0) + 1 - length)
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        int i = index;
        int j = index + length - 1;

        // Object[] backing arrays are reversed directly; in the other branch createSwapper, which
        // applies the same Object[] test, returns the boxed swapper.
        Object[] objectArray = getArray(array) instanceof Object[] ? (Object[]) getArray(array) : null;
        if (objectArray != null) {
            while (i < j) {
                Object temp = objectArray[i];
                objectArray[i] = objectArray[j];
                objectArray[j] = temp;
                i++;
                j--;
            }
        } else {
            IndexSwapper sw = createSwapper(array);
            while (i < j) {
                sw.swap(i, j);
                i++;
                j--;
            }
        }
    }

    /**
     * Inits array elements with instances of default value of the same type
     */
    private void initializeElements() {
        // Primitive element types are skipped because a new Java primitive array already holds the
        // type's default values.
        Class elemType = getShape().elementType;
        if (elemType.isPrimitive())
            return;
        // Walks every element with the enumerator, one hasNext and one setValue per slot.
        ArrayEnumerator en = getEnumeratorRange(0, getLength());
        Object value = ObjectConverter.newInstanceOf(elemType);
        // If the factory returns null no element is touched, so they all stay null.
        if (value != null) {
            if (TypeConverter.getWrapper(elemType) != null) {
                // wrapper types share a single default instance
                while (en.hasNext())
                    en.setValue(value);
            } else {
                // For other types the instance already built fills the first slot and each later
                // slot gets its own new instance, so mutable defaults are not shared between
                // elements.
                if (en.hasNext())
                    en.setValue(value);
                while (en.hasNext())
                    en.setValue(ObjectConverter.newInstanceOf(elemType));
            }
        }
    }

    /**
     * Wrapped arrays never grow or shrink; add and the list view's structural methods throw.
     */
    public boolean isFixedSize() {
        return true;
    }

    /**
     * The index is checked against the total element count before the rank check, so on a
     * multi-dimensional array an out-of-range index is reported first.
     */
    public Object getItem(int index) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }
        return getValueAt(index);
    }

    /**
     * Same check order as getItem; the write goes through setValueAt and its type checks.
     */
    public void setItem(int index, Object value) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }
        setValueAt(value, index);
    }

    /**
     * Always throws, since the wrapped Java array has a fixed length.
     */
    public int add(Object value) {
        throw new ImageException("Collection was of a fixed size.");
    }

    /**
     * Linear scan with ObjectUtils.areEqual over every element; an empty array returns false.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.areEqual(getValueAt(i), value)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return getLength();
    }

    public Object getRawArray() {
        return getArray();
    }

    /**
     * Same enumerator as getEnumerator, covering every element.
     */
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Enumerates positions 0 to length - 1 with the subclass's enumerator: linear for rank 1,
     * index-tuple based for higher ranks.
     */
    public Enumerator getEnumerator() {
        return getEnumeratorRange(0, getLength());
    }

    /**
     * Collects accepted elements in order into a PointList, then copies them into a new array of
     * the given type from ObjectConverter.newArray; no match gives an empty array. Items are read
     * through getItem, so a non-empty multi-dimensional array raises ArgumentException.
     */
    public static <T> T[] findAll(Class<T> type, ArrayBase array, AnnotationFilter<T> filter) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (filter == null)
            throw new ArgumentNullException("match");

        PointList<T> foundItems = new PointList<T>();
        for (int i = 0; i < array.size(); i++) {
            T item = (T) array.getItem(i);
            if (filter.matches(item))
                foundItems.add(item);
        }
        Object[] result = ObjectConverter.newArray(type, foundItems.size());
        for (int i = 0; i < foundItems.size(); i++)
            result[i] = foundItems.get(i);
        return (T[]) result;
    }

    /**
     * Searches the whole array.
     */
    public static <T> int findIndex(T[] array, AnnotationFilter<T> filter) {
        return findIndex(array, 0, array.length, filter);
    }

    /**
     * Returns the first index in the range whose element the filter accepts, or -1. startIndex may
     * equal the length only with count 0, which scans nothing. The filter is null-checked after
     * the range, so a bad range is reported first.
     */
    public static <T> int findIndex(T[] array, int startIndex, int count, AnnotationFilter<T> filter) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (startIndex < 0 || startIndex > array.length)
            throw new ArgumentOutOfRangeException("startIndex");
        if (count < 0 || startIndex > array.length - count)
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        if (filter == null)
            throw new ArgumentNullException("match");

        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (filter.matches(array[i]))
                return i;
        }
        return -1;
    }

    /**
     * Searches the whole wrapped array.
     */
    public static <T> int findIndex(ArrayBase array, AnnotationFilter<T> filter) {
        return findIndex(array, 0, array.size(), filter);
    }

    /**
     * Same rules as the Java array overload, with elements read through getItem and the size taken
     * from the wrapped array.
     */
    public static <T> int findIndex(ArrayBase array, int startIndex, int count, AnnotationFilter<T> filter) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (startIndex < 0 || startIndex > array.size())
            throw new ArgumentOutOfRangeException("startIndex");
        if (count < 0 || startIndex > array.size() - count)
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        if (filter == null)
            throw new ArgumentNullException("match");

        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (filter.matches((T) array.getItem(i)))
                return i;
        }
        return -1;
    }

    /**
     * Stops at the first rejected element; an empty array returns true because no element fails.
     */
    public static <T> boolean trueForAll(T[] array, AnnotationFilter<T> filter) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (filter == null)
            throw new ArgumentNullException("match");

        for (int i = 0; i < array.length; i++) {
            if (!filter.matches(array[i]))
                return false;
        }
        return true;
    }

    /**
     * Same as the Java array overload, reading each element through getItem.
     */
    public static <T> boolean trueForAll(ArrayBase array, AnnotationFilter<T> filter) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (filter == null)
            throw new ArgumentNullException("match");

        for (int i = 0; i < array.size(); i++) {
            if (!filter.matches((T) array.getItem(i)))
                return false;
        }
        return true;
    }

    /**
     * Translates Java array failures: an out-of-range index becomes ArgumentOutOfRangeException
     * and a value of the wrong runtime type becomes ArrayTypeMismatchException.
     */
    private static void setBoxedElement(ArrayAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.setElement(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array", e);
        } catch (java.lang.ArrayStoreException e) {
            throw new ArrayTypeMismatchException(e.getMessage());
        }
    }

    /**
     * Only out-of-range reads are translated, into IndexOutOfRangeException; the read itself is
     * left to the accessor.
     */
    private static Object getBoxedElement(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.getElement(array, index);
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Subclasses return an enumerator placed before index that visits length elements in linear
     * order.
     */
    protected abstract ArrayEnumerator getEnumeratorRange(int index, int length);

    /**
     * Reads straight from the raw array with the element accessor, which suits rank 1; both
     * subclasses override it.
     */
    protected Object getValueAt(int index) {
        return getBoxedElement(getAccessor(), getArray(), index);
    }

    /**
     * Throws unless overridden; both concrete subclasses replace it.
     */
    protected void setValueAt(Object value, int index) {
        throw new InvalidStateException(
                "Array was not a one-dimensional array.");
    }

    /**
     * Descends through all but the last index with the object accessor, since those levels hold
     * sub-arrays, and reads the last level with the element accessor. Example: for an int[][] with
     * indices (1, 2) it takes row 1, then reads int element 2 of that row.
     */
    protected Object getElementAt(int... indices) {
        Object container = getArray();
        final int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++)
            container = getBoxedElement(ArrayAccessor.forObjects(), container, indices[i]);
        return getBoxedElement(getAccessor(), container, indices[lastIndex]);
    }

    protected void setElementAt(Object value, int... indices) {
        Class type = getShape().elementType;
        // A null written to a primitive element type becomes the default from ObjectConverter,
        // since a primitive slot cannot hold null.
        if (value == null && type.isPrimitive())
            value = ObjectConverter.newInstanceOf(type);

        // A value whose class is not assignable to the element type is rejected here only for
        // primitive or wrapper element types; for other reference types the store is attempted and
        // an incompatible value fails in the accessor.
        if (value != null && !TypeConverter.isAssignable(value.getClass(), type) &&
                (type.isPrimitive() || TypeConverter.getWrapper(type) != null)) {
            throw new ArgumentException("Cannot widen from source type to target type either " +
                    "because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object container = getArray();
        final int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++)
            container = getBoxedElement(ArrayAccessor.forObjects(), container, indices[i]);
        try {
            setBoxedElement(getAccessor(), container, indices[lastIndex], value);
        } catch (ArgumentOutOfRangeException ex) {
            throw ex;
        } catch (java.lang.Exception ex) {
            throw new ArrayTypeMismatchException("Cannot save value in this array");
        }
    }

    /**
     * Requires exactly one index per dimension before delegating to setElementAt.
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

    public int getRank() {
        return getShape().rank;
    }

    /**
     * The dimension is validated, but every dimension starts at 0; the bound methods and helpers
     * that compare or subtract the lower bound rely on that.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return 0;
    }

    /**
     * Shorthand for a one-dimensional array of the given length.
     */
    public static ArrayBase newInstance(Brush elementType, int length) {
        return newInstance(elementType, new int[]{length});
    }

    /**
     * Rejects null arguments, more than 32 dimensions and a void element type, then delegates with
     * no lower bounds.
     */
    public static ArrayBase newInstance(Brush elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException("elementType");
        if (lengths == null)
            throw new ArgumentNullException("lengths");
        if (lengths.length > 32)
            throw new DimensionException("Array has too many dimensions.");
        int[] lowerBounds = null;
        if (elementType.equalsType(ObjectConverter.getTypeInfo(void.class)))
            throw new ImageException("Array type can not be void");
        return newInstance(elementType, lengths, lowerBounds);
    }

    /**
     * Creates the raw array with java.lang.reflect.Array, wraps it with rank equal to the number
     * of lengths, and fills reference slots through initializeElements. A negative length is
     * rejected with its position in the message.
     */
    private static ArrayBase newInstance(Brush elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotSupportedException("Not implemented yet");
        }

        if (lengths == null)
            throw new ArgumentNullException("lengths");
        if (lengths.length < 1)
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        if (lengths.length > 32)
            throw new DimensionException("Array has too many dimensions.");
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
        }
        // Counts how deeply the element type itself nests arrays; a positive count means the new
        // slots start out null, so the wrapper is created with jagged input allowed.
        int rank = 0;
        Class cls = elementType.getJavaClass();
        for (Class c = cls.getComponentType(); c != null; c = c.getComponentType())
            rank++;

        Object array;
        // With several lengths reflection builds a rectangular nested array, for example lengths
        // (2, 3) with int give an int[2][3]; a single length gives a flat array.
        if (lengths.length > 1) {
            //rect
            array = Array.newInstance(cls, lengths);
        } else {
            array = Array.newInstance(cls, lengths[0]);
        }
        ArrayBase result = ArrayBase.wrapWithRank(array, lengths.length, rank > 0);
        result.initializeElements();
        return result;
    }

    /**
     * Total element count across all dimensions, narrowed to int from the shape's long total.
     */
    public int getLength() {
        return (int) getShape().totalLength;
    }

    public long getLongLength() {
        return getShape().totalLength;
    }

    /**
     * Reads by zero-based position after checking rank 1 and the inclusive range from lower to
     * upper bound.
     */
    public Object getItemChecked(int index) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array");
        return getValueAt(index);
    }

    /**
     * Subtracting the lower bound targets the same slot as index while the lower bound is 0,
     * matching getItemChecked.
     */
    public void setItemChecked(Object value, int index) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array");
        setValueAt(value, index - getLowerBound(0));
    }

    /**
     * Returns the last valid index of the dimension, its length minus one; a zero-length
     * dimension, and any dimension after it, reports -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getShape().lengths[dimension];
    }

    /**
     * Returns one past the upper bound, which equals the dimension's length, and many callers use
     * it as an element count. Example: a dimension of 5 elements has upper bound 4 and end bound
     * 5.
     */
    public int getEndBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getShape().lengths[dimension] + 1;
    }

    /**
     * Sorts the whole array with the default comparer and no paired items.
     */
    public static void sort(ArrayBase array) {
        if (array == null)
            throw new ArgumentNullException("array");

        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Wrapping serves only to read the lower bound, which is 0.
     */
    public static <T> void sort(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        ArrayBase arrayBase = ArrayBase.wrap(array);
        sort(array, arrayBase.getLowerBound(0), array.length, (Comparator) null);
    }

    /**
     * Sorts the whole array with the given comparer, or the default when it is null.
     */
    public static <T> void sort(T[] keys, Comparator<T> comparer) {
        if (keys == null)
            throw new ArgumentNullException("array");
        sort(keys, 0, keys.length, comparer);
    }

    /**
     * Sorts keys and moves items in the same pattern so each item stays paired with its key; items
     * may be null.
     */
    public static void sort(ArrayBase keys, ArrayBase items) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, null);
    }

    /**
     * Validates the range, then for two or more elements hands over to the paired-array sort with
     * no items; a null comparer becomes the default.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        if (array.length - index < length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (length > 1) {
            if (comparer == null || comparer == DefaultComparers.getDefault())
                sort(array, null, index, length, DefaultComparers.getDefault());
            else
                sort(array, null, index, length, comparer);
        }
    }

    /**
     * Validates keys and, when present, items against the same range, then sorts positions index
     * to index + length - 1; ranges of 0 or 1 elements are already sorted and skipped.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException(length < 0
                    ? "length" : "index", "Non-negative number required");
        if (keys.length - index < length || (items != null && index > items.length - length))
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (comparer == null) {
            comparer = DefaultComparers.getDefault();
        }

        if (length > 1) {
            if (comparer == null || comparer == DefaultComparers.getDefault())
                quickSort(keys, items, index, index + length - 1, DefaultComparers.getDefault());
            else
                quickSort(keys, items, index, index + length - 1, comparer);
        }
    }

    /**
     * Recursive partition sort with the middle key as pivot. The pivot value is held in x, so
     * swapping its slot does not change it. i moves past smaller keys and j past larger ones;
     * misplaced pairs are swapped, items in lockstep, until the scans cross. Example: [3,1,2] with
     * pivot 1 swaps 3 and 1, then sorting positions 1 to 2 gives [1,2,3].
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int left, int right,
                                                 Comparator<TKey> comparer) {
        int i, j;
        Object x;

        i = left;
        j = right;
        x = keys[(i + j) / 2];

        do {
            while (comparer.compare(keys[i], (TKey) x) < 0)
                i++;
            while (comparer.compare(keys[j], (TKey) x) > 0)
                j--;

            if (i <= j) {
                Object keyTmp = keys[i];
                keys[i] = keys[j];
                keys[j] = (TKey) keyTmp;
                if (items != null) {
                    Object itemTmp = items[i];
                    items[i] = items[j];
                    items[j] = (TValue) itemTmp;
                }

                i++;
                j--;
            }
        }
        while (i < j);

        // The left part ends at j and the right part starts at i; a part with fewer than two
        // elements is skipped.
        if (left < j)
            quickSort(keys, items, left, j, comparer);
        if (i < right)
            quickSort(keys, items, i, right, comparer);
    }

    /**
     * Checks that keys and items are rank 1 with equal lower bounds and that the range fits both,
     * then sorts index to index + length - 1. When keys, and items if present, are backed by
     * Object[] the raw arrays are sorted directly; otherwise each access goes through
     * getItemChecked and setItemChecked.
     */
    public static void sort(ArrayBase keys, ArrayBase items, int index, int length, Comparator comparer) {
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
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length ||
                (items != null && index - items.getLowerBound(0) > items.getLength() - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the" +
                    " number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            Object keyArr = ArrayBase.getArray(keys), itemsArr = items != null ? ArrayBase.getArray(items) : null;
            Object[] keys6 = keyArr instanceof Object[] ? (Object[]) keyArr : null;
            Object[] items6 = null;
            if (keys6 != null) {
                items6 = itemsArr instanceof Object[] ? (Object[]) itemsArr : null;
            }
            if (comparer == null) {
                comparer = DefaultComparers.getDefault();
            }
            // Object[] keys with items backed by some other array type take the boxed path, so
            // both arrays are moved by the same code.
            if (keys6 != null && (items == null || items6 != null)) {
                quickSort(keys6, items6, comparer, index, index + length - 1);
            } else {
                quickSort(keys, items, comparer, index, index + length - 1);
            }
        }
    }

    /**
     * max - min cannot overflow for valid indexes, unlike min + max. Example: (2, 7) gives 2 + (5
     * >> 1) = 4.
     */
    private static int middleIndex(int min, int max) {
        return min + ((max - min) >> 1);
    }

    /**
     * Orders two key slots, moving the paired values along; equal positions are skipped.
     * Out-of-range and ScalingAwareElement failures are rethrown as this library's sort
     * exceptions.
     */
    private static void swapIfGreater(Object[] keys, Object[] values, Comparator comparer, int a, int b) {
        try {
            if (a != b && comparer.compare(keys[a], keys[b]) > 0) {
                Object tempKey = keys[a];
                keys[a] = keys[b];
                keys[b] = tempKey;
                if (values != null) {
                    Object tempValue = values[a];
                    values[a] = values[b];
                    values[b] = tempValue;
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes during the sorting operation", e);
        } catch (ScalingAwareElement e) {
            throw new InvalidStateException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Same as the Object[] version, with every read and write going through getItemChecked and
     * setItemChecked.
     */
    private static void swapIfGreater(ArrayBase keys, ArrayBase values, Comparator comparer, int a, int b) {
        try {
            if (a != b && comparer.compare(keys.getItemChecked(a), keys.getItemChecked(b)) > 0) {
                Object tempKey = keys.getItemChecked(a);
                keys.setItemChecked(keys.getItemChecked(b), a);
                keys.setItemChecked(tempKey, b);
                if (values != null) {
                    Object tempValue = values.getItemChecked(a);
                    values.setItemChecked(values.getItemChecked(b), a);
                    values.setItemChecked(tempValue, b);
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes during the sorting operation", e);
        } catch (ScalingAwareElement e) {
            throw new InvalidStateException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Partition sort using median of three: the three swapIfGreater calls order the first, middle
     * and last keys, so the pivot is their median and the end slots hold keys that stop the scans.
     * After each partition it recurses into the smaller side and loops over the larger, which
     * keeps the recursion depth logarithmic in the range size.
     */
    private static void quickSort(Object[] keys, Object[] values, Comparator comparer, int left, int right) {
        do {
            int a = left;
            int b = right;
            int mid = middleIndex(a, b);
            swapIfGreater(keys, values, comparer, a, mid);
            swapIfGreater(keys, values, comparer, a, b);
            swapIfGreater(keys, values, comparer, mid, b);
            Object x = keys[mid];
            do {
                try {
                    while (comparer.compare(keys[a], x) < 0)
                        a++;
                    while (comparer.compare(x, keys[b]) < 0)
                        b--;
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException(
                            "index is outside the range of valid indexes during the sorting operation", e);
                } catch (ScalingAwareElement e) {
                    throw new InvalidStateException("Unexpected exception during the sorting operation", e);
                }
                // Crossed scans mean the partition is complete; at equal positions nothing is
                // swapped but both still move inward.
                if (a > b)
                    break;
                if (a < b) {
                    Object tempKey = keys[a];
                    keys[a] = keys[b];
                    keys[b] = tempKey;
                    if (values != null) {
                        Object tempValue = values[a];
                        values[a] = values[b];
                        values[b] = tempValue;
                    }
                }
                // The loop condition decrements b, so each round moves a and b inward together.
                a++;
            } while (a <= --b);
            // Recurse into the shorter side and continue the outer loop on the other. Example:
            // after partitioning 0 to 9 with b = 2 and a = 4, the part 0 to 2 is recursed (2 <= 5)
            // and left becomes 4.
            if (b - left <= right - a) {
                if (left < b) {
                    quickSort(keys, values, comparer, left, b);
                }
                left = a;
            } else {
                if (a < right) {
                    quickSort(keys, values, comparer, a, right);
                }
                right = b;
            }
        } while (left < right);
    }

    /**
     * Boxed counterpart of the Object[] quick sort, for arrays whose backing store is not
     * Object[]; every key and value access is bounds-checked through getItemChecked and
     * setItemChecked.
     */
    private static <T> void quickSort(ArrayBase keys, ArrayBase values, Comparator comparer, int left, int right) {
        do {
            int a = left;
            int b = right;
            int mid = middleIndex(a, b);
            swapIfGreater(keys, values, comparer, a, mid);
            swapIfGreater(keys, values, comparer, a, b);
            swapIfGreater(keys, values, comparer, mid, b);
            Object x = keys.getItemChecked(mid);
            do {
                try {
                    while (comparer.compare(keys.getItemChecked(a), x) < 0)
                        a++;
                    while (comparer.compare(x, keys.getItemChecked(b)) < 0)
                        b--;
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException(
                            "index is outside the range of valid indexes during the sorting operation", e);
                } catch (ScalingAwareElement e) {
                    throw new InvalidStateException("Unexpected exception during the sorting operation", e);
                }
                if (a > b)
                    break;
                if (a < b) {
                    Object tempKey = keys.getItemChecked(a);
                    keys.setItemChecked(keys.getItemChecked(b), a);
                    keys.setItemChecked(tempKey, b);
                    if (values != null) {
                        Object tempValue = values.getItemChecked(a);
                        values.setItemChecked(values.getItemChecked(b), a);
                        values.setItemChecked(tempValue, b);
                    }
                }
                // The guards keep a and b from wrapping at the int limits; the loop goes on while
                // the two have not crossed.
                if (a != Integer.MAX_VALUE) {
                    a++;
                }
                if (b != Integer.MIN_VALUE) {
                    b--;
                }
            } while (a <= b);
            if (b - left <= right - a) {
                if (left < b) {
                    quickSort(keys, values, comparer, left, b);
                }
                left = a;
            } else {
                if (a < right) {
                    quickSort(keys, values, comparer, a, right);
                }
                right = b;
            }
        } while (left < right);
    }

    /**
     * Delegates to the raw array's hashCode, which for Java arrays is identity based, so two
     * wrappers of the same raw array hash alike.
     */
    @Override
    public int hashCode() {
        return getArray().hashCode();
    }

    /**
     * Compares the wrapped raw arrays with ObjectUtils.areEqual.
     */
    protected final boolean equalsArray(ArrayBase other) {
        return ObjectUtils.areEqual(getArray(), other.getArray());
    }

    /**
     * After the null, identity and runtime-type tests, an ArrayBase argument is compared by its
     * raw array; any other object is first wrapped as a rank-1 array.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        if (obj instanceof ArrayBase) {
            return equalsArray((ArrayBase) obj);
        }
        return equalsArray(wrap(obj));
    }

    /**
     * Enumerator that can also write at its current position; clearRange and initializeElements
     * use it.
     */
    private interface ArrayEnumerator extends ICloneable, Enumerator, Cloneable {
        void setValue(Object item);
    }

    /**
     * Walks a linear range of a rank-1 array. position starts one before start; each hasNext moves
     * it by one and reports whether it is still within end, while next and setValue act on that
     * slot without moving. Example: start 2, length 3 visits 2, 3 and 4; the fourth hasNext sets
     * position 5 and returns false.
     */
    private static class VectorEnumerator implements ArrayEnumerator {
        private final ArrayBase array;
        private int start, position, end;
        private boolean finished;

        /**
         * Copies all state so the clone continues from the same position independently.
         */
        private VectorEnumerator(VectorEnumerator clone) {
            this.array = clone.array;
            this.start = clone.start;
            this.position = clone.position;
            this.end = clone.end;
            this.finished = clone.finished;
        }

        public VectorEnumerator(ArrayBase array, int start, int length) {
            this.array = array;
            this.start = start;
            // end is inclusive, so length 0 makes it smaller than start.
            end = start + length - 1;
            reset();
        }

        /**
         * Guards next and setValue: before the first hasNext, or after it returned false, there is
         * no current slot.
         */
        private void checkState() {
            if (position < start)
                throw new InvalidStateException(
                        "Enumeration has not started.");
            if (finished)
                throw new InvalidStateException(
                        "Enumeration has already ended");
        }

        public Object next() {
            checkState();
            return array.getValueAt(position);
        }

        public void setValue(Object value) {
            checkState();
            array.setValueAt(value, position);
        }

        private void advance() {
            position++;
            finished = position > end;
        }

        /**
         * Once finished it keeps returning false without moving; calling it twice in a row skips
         * an element.
         */
        public boolean hasNext() {
            if (finished)
                return false;
            advance();

            return !finished;
        }

        /**
         * Puts the position back before start; an empty range is marked finished at once.
         */
        public void reset() {
            position = start - 1;
            finished = start > end;
        }

        /**
         * Cloning goes through the copy constructor, so the clone's position is independent.
         */
        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return this.clone();
            } catch (java.lang.CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws java.lang.CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        /**
         * Removal is not possible on a fixed-size array.
         */
        public void remove() {
            throw new ImageException("Collection was of a fixed size.");
        }
    }

    /**
     * Walks a linear range of a multi-dimensional array while keeping the matching index tuple in
     * indices, last dimension fastest, and passes that tuple directly to getElementAt and
     * setElementAt. hasNext, next and setValue follow the same protocol as VectorEnumerator.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator {
        private final ArrayBase array;
        private int start, position, end;
        private boolean finished;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator clone) {
            this.array = clone.array;
            this.end = clone.end;
            this.position = clone.position;
            this.start = clone.start;
            this.finished = clone.finished;
            // The tuple is copied so advancing the clone does not move the original.
            this.indices = clone.indices.clone();
        }

        MultiDimEnumerator(ArrayBase array, int start, int length) {
            this.array = array;
            this.start = start;
            end = start + length - 1;
            indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < start)
                throw new InvalidStateException("Enumeration has not started");
            if (finished)
                throw new InvalidStateException("Enumeration has already ended");
        }

        public Object next() {
            checkState();
            return array.getElementAt(indices);
        }

        public void setValue(Object value) {
            checkState();
            array.setElementAt(value, indices);
        }

        /**
         * Moves one position and increments the last index, carrying into earlier dimensions
         * whenever an index passes its upper bound. Example: in a 2 by 3 array, (0, 2) becomes (0,
         * 3), which overflows, so it resets to (0, 0) and carries to (1, 0). Overflow of dimension
         * 0 ends the walk.
         */
        private void advance() {
            position++;
            if (position > end) {
                finished = true;
                return;
            }

            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] > array.getUpperBound(i)) {
                    if (i == 0) {
                        finished = true;
                        indices[0] = array.getLowerBound(0);
                        break;
                    }
                    for (int j = i; j < rank; j++) {
                        indices[j] = array.getLowerBound(j);
                    }
                    indices[i - 1]++;
                }
            }
        }

        public boolean hasNext() {
            if (finished)
                return false;
            advance();

            return !finished;
        }

        /**
         * Turns the linear start into an index tuple by splitting it from the last dimension to
         * the first, then steps the last index back one so the first advance lands on start.
         * Example: dims 2 by 3, start 4: 4 by 3 gives index 1 carrying 1, 1 by 2 gives index 1, so
         * (1, 1), stored as (1, 0).
         */
        public void reset() {
            position = start - 1;
            int[] remainder = {start};
            int product = 1;
            int rank = array.getRank();
            for (int i = rank - 1; i >= 0; i--) {
                int dim = array.getEndBound(i);
                // divRem returns the quotient and writes the remainder into remainder[0], so the
                // array acts as an out parameter. The last dimension is split first and the
                // quotient carries on to the previous dimension.
                int quotient = dim == 0 ? 0 : MathExtensions.divRem(remainder[0], dim, remainder);
                indices[i] = remainder[0];
                remainder[0] = quotient;
                product *= dim;
            }
            // product already includes every dimension's length, so the test ends the walk at once
            // whenever any dimension has zero length, as well as for an empty range.
            int last = array.getEndBound(indices.length - 1);
            indices[indices.length - 1]--;
            finished = (product * last) == 0 || start > end;
        }

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return this.clone();
            } catch (java.lang.CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws java.lang.CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        public void remove() {
            throw new ImageException("Collection was of a fixed size.");
        }
    }

    /**
     * Fixed-size IList view over an ArrayBase: get and set go through getItem and setItem and keep
     * their bounds and rank checks, and each structural change throws.
     */
    private static class ListWrapper<T> implements IList<T> {

        private ArrayBase array;

        private ListWrapper(ArrayBase array) {
            this.array = array;
        }

        public void insert(int index, T value) {
            throw new ImageException("Collection is of a fixed size");
        }

        public void removeAt(int index) {
            throw new ImageException("Collection is of a fixed size");
        }

        public T get(int index) {
            return (T) array.getItem(index);
        }

        public void set(int index, T value) {
            array.setItem(index, value);
        }

        public int size() {
            return array.getLength();
        }

        @Override
        public void add(T item) {
            throw new ImageException("Collection is of a fixed size");
        }

        /**
         * Each call builds a new enumerator over the whole array.
         */
        public IEnumerator<T> getEnumerator2() {
            return new WrapperEnumerator<T>();
        }

        public Enumerator getEnumerator() {
            return getEnumerator2();
        }

        public Iterator<T> iterator() {
            return getEnumerator2();
        }

        /**
         * Adapts the array's untyped enumerator to IEnumerator by casting each element; being an
         * inner class it reads the outer list's array. remove delegates and so throws, and dispose
         * has nothing to release.
         */
        private class WrapperEnumerator<T> implements IEnumerator<T> {
            Enumerator enumerator;

            WrapperEnumerator() {
                enumerator = array.getEnumerator();
            }

            public T next() {
                return (T) enumerator.next();
            }

            public void remove() {
                enumerator.remove();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            public void reset() {
                enumerator.reset();
            }

            public void dispose() {
            }
        }
    }

    /**
     * Base of both concrete wrappers: stores the raw array, the shape measured once at
     * construction and the accessor for the shape's element type. Because the shape is final,
     * later changes to sub-array lengths inside the raw array are not seen by the bounds.
     */
    private abstract static class AbstractArray extends ArrayBase {
        private final Object array;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        AbstractArray(Object array, ArrayShape shape) {
            this.array = array;
            this.shape = shape;
            accessor = ArrayAccessor.forType(shape.elementType);
        }

        AbstractArray(Object array, int rank, boolean allowJagged) {
            this(array, new ArrayShape(array, rank, allowJagged));
        }

        @Override
        protected Object getArray() {
            return this.array;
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
     * Rank-1 wrapper: positions map straight to indexes of the raw array, and reads and writes
     * skip the descent through sub-arrays.
     */
    private static final class SingleDimArray extends AbstractArray {
        private SingleDimArray(Object array, boolean allowJagged) {
            super(array, 1, allowJagged);
        }

        @Override
        protected ArrayEnumerator getEnumeratorRange(int index, int length) {
            return new VectorEnumerator(this, index, length);
        }

        @Override
        protected Object getValueAt(int index) {
            return getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            final int index = indices[0];
            return getBoxedElement(getAccessor(), getArray(), index);
        }

        @Override
        protected void setValueAt(Object value, int index) {
            setElementAt(value, index);
        }

        /**
         * Same null and type checks as the base setElementAt, applied to the raw array with the
         * first index only.
         */
        @Override
        protected void setElementAt(Object value, int... indices) {
            final int index = indices[0];
            Class type = getShape().elementType;

            if (value == null && type.isPrimitive()) {
                value = ObjectConverter.newInstanceOf(type);
            }

            if (value != null && !TypeConverter.isAssignable(value.getClass(), type) &&
                    (type.isPrimitive() || TypeConverter.getWrapper(type) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either " +
                        "because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                setBoxedElement(getAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ArrayTypeMismatchException("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 and above: linear positions become index tuples, row-major with the last
     * dimension fastest, and are resolved by descending through sub-arrays.
     */
    private static final class MultiDimArray extends AbstractArray {
        private MultiDimArray(Object array, int rank, boolean allowJagged) {
            super(array, rank, allowJagged);
        }

        @Override
        protected ArrayEnumerator getEnumeratorRange(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getValueAt(int index) {
            return getElementAt(toIndices(index));
        }

        /**
         * Splits a linear position from the last dimension to the first by remainder and quotient
         * with each dimension's length. Example: dims 2 by 3, position 5: 5 % 3 = 2 carrying 1,
         * then 1 % 2 = 1, giving (1, 2).
         */
        private int[] toIndices(int index) {
            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            for (int i = shape.rank - 1; i >= 0; i--) {
                int lb = getEndBound(i);
                indices[i] = index % lb;
                index = index / lb;
            }
            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            // One index per dimension is required; levels before the last are read as objects, the
            // last with the element accessor.
            if (this.getShape().rank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }
            Object result = getArray();
            for (int i = 0; i < indices.length; i++) {
                result = getBoxedElement(i == indices.length - 1 ? getAccessor() : ArrayAccessor.forObjects(), result, indices[i]);
            }
            return result;
        }

        @Override
        protected void setValueAt(Object value, int index) {
            setElementAt(value, toIndices(index));
        }
    }

    /**
     * Measured description of a wrapped array: rank, element type, per-dimension upper bounds and
     * total element count. Lengths are read along the first element of each level, so the shape is
     * taken as rectangular.
     */
    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean allowJagged;
        private final long totalLength;

        private ArrayShape(Object array, int rank, boolean allowJagged) {
            int curRank = 0;
            Class elemType = null;
            Class t = array.getClass().getComponentType();
            // Walks component types to count nesting depth. The walk stops at the requested rank,
            // so a deeper component such as int[] becomes the element type.
            for (; t != null; ) {
                elemType = t;
                curRank++;
                t = elemType.getComponentType();
                if (curRank == rank)
                    break;
            }

            if (curRank == 0) {
                throw new ArgumentException("Array required");
            }

            // Asking for more dimensions than the Java type has is rejected; asking for fewer
            // leaves array-typed elements.
            if (rank > curRank) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = elemType;
            // Bounds start at -1 so dimensions left unmeasured after a zero-length level report
            // upper bound -1 and end bound 0.
            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                this.lengths[i] = -1;
            }
            this.allowJagged = allowJagged;

            Object level = array;
            int i = 0;
            int len = 1;
            ArrayAccessor objectAccessor = ArrayAccessor.forObjects();
            ArrayAccessor typedAccessor = ArrayAccessor.forType(elementType);

            // Multiplies each level's length into len, stopping early at zero, and descends
            // through element 0. Outer levels are measured with the object accessor, the innermost
            // with the typed one. Example: int[2][3] as rank 2 stores upper bounds 1 and 2 and a
            // total of 6.
            while (true) {
                // A null sub-array is rejected unless jagged input was allowed.
                if (level == null && !allowJagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }
                boolean needNext = i < rank - 1;
                int elLen = needNext ? objectAccessor.getLength(level) : typedAccessor.getLength(level);
                len *= elLen;
                if (len == 0)
                    break;
                lengths[i] = elLen - 1;
                if (needNext) {
                    level = ArrayBase.getBoxedElement(objectAccessor, level, 0/* first element */);
                    i++;
                } else
                    break;
            }
            totalLength = len;
        }
    }

    /**
     * Swaps two positions of one array; reverse uses it for backing arrays that are not Object[].
     */
    interface IndexSwapper {
        void swap(int i, int j);
    }
}
