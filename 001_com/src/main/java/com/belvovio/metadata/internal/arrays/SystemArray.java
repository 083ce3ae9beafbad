/*
 * Wraps an ordinary Java array of any rank, primitive or reference, in a SystemArray that offers
 * bounds, element access, search, copy, reverse, sort and enumeration, and adds static helpers
 * that work directly on typed T[] arrays. wrap and createArray pick SingleDimArray for rank 1 and
 * MultiDimArray for higher ranks. Each wrapper holds the backing array, an ArrayDimensions shape
 * record measured once along the first-element path, and an Accessor for leaf elements. Reads and
 * writes go through getElement and setElement, which the two subclasses override; the enumerators
 * walk flat positions and write through setCurrent for clearing, default filling and factory
 * filling. getLowerBound returns 0 for every valid dimension, so all lower-bound arithmetic comes
 * down to zero-based indexing.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.core.runtime.dotnet.internal.bytes.Accessor;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.TypeLoadException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.collections.DateValueFunction;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.collections.DefaultComparers;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.collections.ElementList;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.collections.ICollection;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.collections.ListItem;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.comparers.DefaultComparer;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.comparers.HandleComparer;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.lists.ListWrapper;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.types.TypeCheck;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;

@ApiMarker
public abstract class SystemArray implements IDeepCloneable, ListItem, ICollection, ElementList {
    /**
     * Upper limit on the number of dimensions; newInstance and newInstanceChecked throw
     * TypeLoadException when more lengths are given, for example 33 lengths.
     */
    private final static int MaxArrayDimensions = 32;

    /**
     * The constructor is private, so only the nested ArrayBase hierarchy can extend SystemArray,
     * and every instance comes from createArray or from newInstanceChecked through wrap.
     */
    private SystemArray() {
    }

    /**
     * Returns the backing Java array object itself, not a copy, so System.arraycopy in fastCopy,
     * the direct swaps in reverseRange and the Object[] sorts change what every wrapper of the
     * same array sees.
     */
    protected abstract Object getData();

    /**
     * Shape record built once when the array is wrapped; its rank, element type, per-dimension
     * last index and total length serve every bounds check and enumerator.
     */
    protected abstract ArrayDimensions getInfo();

    /**
     * Accessor chosen for the leaf element type; it reads and writes the innermost level, while
     * intermediate levels are reached through Accessor.getDefault().
     */
    protected abstract Accessor getAccessor();

    /**
     * Returns a cursor over flat positions startIndex through startIndex + length - 1; hasNext
     * must be called before each next or setCurrent, because the cursor starts one step before
     * startIndex.
     */
    protected abstract SettableEnumerator createEnumerator(int startIndex, int length);

    /**
     * Treats the argument as rank 1, so for an int[][] the elements are the int[] rows rather than
     * the ints (see ArrayDimensions); a null argument yields null.
     */
    public static SystemArray wrap(Object array) {
        return createArray(array, 1, false);
    }

    public static SystemArray wrap(Object array, int rank) {
        return createArray(array, rank, false);
    }

    public static SystemArray wrap(Object array, int rank, boolean allowJagged) {
        return createArray(array, rank, allowJagged);
    }

    /**
     * Null input returns null instead of throwing; a rank below 1 throws ArgumentException. The
     * ArrayDimensions built by the constructors throws when the object is not an array or has
     * fewer nesting levels than rank.
     */
    private static ArrayBase createArray(Object array, int rank, boolean allowJagged) {
        if (array == null)
            return null;
        if (rank < 1)
            throw new ArgumentException("Incorrect dimension of array", "rank");
        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowJagged);
            default:
                return new MultiDimArray(array, rank, allowJagged);
        }
    }

    /**
     * Unwraps to the backing array; the null check makes a missing wrapper fail with
     * ArgumentNullException instead of NullPointerException.
     */
    public static Object getArray(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException("array is null");
        return array.getData();
    }

    /**
     * wrap returns null exactly when array is null, so checking array after wrapping is enough to
     * return null for a null input.
     */
    public static <T> IGenericList<T> asGenericList(T[] array) {
        final SystemArray wrapped = wrap(array);
        if (array == null)
            return null;
        return toGenericList(wrapped);
    }

    /**
     * The adapter delegates every read and write to the wrapper, so changes show up in the backing
     * array; insert, add and remove throw because the length is fixed.
     */
    public static <T> IGenericList<T> toGenericList(SystemArray array) {
        return new ListAdapter<T>(array);
    }

    /**
     * Unlike asGenericList, a null array throws here instead of returning null.
     */
    public static <T> ListWrapper<T> toList(T[] array) {
        if (array == null)
            throw new ArgumentNullException("array");
        return new ListWrapper<T>(asGenericList(array));
    }

    /**
     * Binary search over an array that is assumed already sorted, using the default comparer. A
     * null value returns -1 without searching, an empty array returns -1, and a value that is not
     * Comparable throws. The result follows binarySearchSorted: the index of a match, or the
     * complement of the insertion point.
     */
    public static int indexOfValue(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (value == null) {
            return -1;
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (array.getLength() == 0)
            return -1;

        if (!(value instanceof Comparable<?>)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        // Searches the whole first dimension, from lower bound 0 over getDimensionLength(0)
        // elements.
        return binarySearchSorted(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * With a caller comparator, any value is accepted; only the case of no comparator together
     * with a non-null value that is not Comparable is rejected. A null value with no comparator
     * goes on to DefaultComparers.DEFAULT.
     */
    public static int indexOfValue(SystemArray array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;

        if ((comparator == null) && (value != null) && !(value instanceof Comparable<?>)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return binarySearchSorted(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparator);
    }

    /**
     * Range-limited search. Bounds are validated before the empty-array shortcut, so an empty
     * array still rejects a bad range but returns -1 for startIndex 0 and count 0.
     */
    public static int indexOfValueInRange(SystemArray array, int startIndex, int count, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (startIndex < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        // For a length-10 array, startIndex 7 with count 4 fails because 7 > 0 + 10 - 4 = 6,
        // meaning the range would run one slot past the end.
        if (startIndex > array.getLowerBound(0) + array.getDimensionLength(0) - count) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) {
            return -1;
        }

        if (value != null && !(value instanceof Comparable<?>)) {
            throw new ArgumentException("value does not support IComparable");
        }

        return binarySearchSorted(array, startIndex, count, value, null);
    }

    /**
     * Same validation order as the range overload without a comparator, with the comparator rules
     * of indexOfValue(array, value, comparator).
     */
    public static int indexOfValueInRange(SystemArray array, int startIndex, int count, Object value,
                                          Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (startIndex < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        if (startIndex > array.getLowerBound(0) + array.getDimensionLength(0) - count) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0)
            return -1;

        if ((comparator == null) && (value != null) && !(value instanceof Comparable<?>)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return binarySearchSorted(array, startIndex, count, value, comparator);
    }

    /**
     * Calls compare(element, value), so a positive result means the middle element is larger and
     * the search moves left. Any exception from the comparator becomes ArgumentException. For
     * elements [10, 20, 30] and value 25: mid 1 (20 < 25) gives low 2, mid 2 (30 > 25) gives high
     * 1, the loop ends and ~2 = -3 is returned; callers recover the insertion point 2 as ~result.
     */
    static int binarySearchSorted(SystemArray array, int startIndex, int length, Object value,
                                  Comparator comparator) {
        if (comparator == null)
            comparator = DefaultComparers.DEFAULT;

        int low = startIndex;
        int high = startIndex + length - 1;
        int compareCrit = 0;

        while (low <= high) {

            // Writing the midpoint as low + (high - low) / 2 keeps the sum from overflowing int
            // when both bounds are large.
            int mid = low + (high - low) / 2;

            Object midValue = array.getElement(mid);
            try {
                compareCrit = comparator.compare(midValue, value);
            } catch (Exception ex) {
                throw new ArgumentException("value is not of the same type", ex);
            }

            if (compareCrit == 0)
                return mid;
            if (compareCrit > 0)
                high = mid - 1;
            else
                low = mid + 1;

        }

        // low is never negative here, so ~low is always negative and cannot be confused with a
        // found index.
        return ~low;
    }

    public static <T> int binarySearch(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The cast to Comparator<T> picks the five-argument overload; a null comparator is
        // replaced by DefaultComparer.getInstance() there.
        return binarySearch(array, 0, array.length, value, (Comparator<T>) null);
    }

    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return binarySearch(array, 0, array.length, value, comparator);
    }

    public static <T> int binarySearch(T[] array, int startIndex, int length, T value) {
        return binarySearch(array, startIndex, length, value, (Comparator<T>) null);
    }

    /**
     * Unlike binarySearchSorted, this calls compare(value, element): a negative result means the
     * value is smaller and the search moves left. Exceptions of the runtime's own Exception type
     * from the comparer are rethrown as InvalidOperationException; the not-found result is also
     * ~low.
     */
    public static <T> int binarySearch(T[] array, int startIndex, int length, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        // For an array of length 5, startIndex 3 with length 3 fails because 3 > 5 - 3 = 2.
        if (startIndex > array.length - length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparator == null) {
            comparator = DefaultComparer.getInstance();
        }

        int low = startIndex;
        int high = startIndex + length - 1;
        int compareCrit = 0;
        try {
            while (low <= high) {

                int mid = low + (high - low) / 2;

                compareCrit = comparator.compare(value, array[mid]);

                if (compareCrit == 0)
                    return mid;
                else if (compareCrit < 0)
                    high = mid - 1;
                else
                    low = mid + 1;

            }
        } catch (com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.Exception ex) {
            throw new InvalidOperationException("Comparer threw an exception.", ex);
        }

        return ~low;
    }

    /**
     * The index is relative to the lower bound and is turned into a zero-based start before the
     * enumerator is created. Each slot in range receives the result of its own
     * TypeConverter.defaultOrNew call, unlike initializeElements, which may reuse one value.
     */
    public static void clearRange(SystemArray array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        int lb = array.getLowerBound(0);
        if (index < lb)
            throw new IndexOutOfRangeException("index < lower bound");
        index -= lb;
        // For a length-10 array, index 8 with length 3 fails because 8 > 10 - 3 = 7.
        if (index > (array.getLength() - length))
            throw new IndexOutOfRangeException("index + length > size");

        // The enumerator starts one step before index, so each hasNext moves to the next slot and
        // setCurrent writes there; for a MultiDimArray the flat positions follow row-major order.
        SettableEnumerator enumerator = array.createEnumerator(index, length);
        Class<?> elementType = array.getInfo().elementType;
        while (enumerator.hasNext()) {
            enumerator.setCurrent(TypeConverter.defaultOrNew(elementType));
        }
    }

    /**
     * Only rank-1 arrays can be cloned. newInstance creates and default-fills an array of the same
     * element type and total length, then copyTo goes through copyChecked, which clones elements
     * whose type implements CloneableValue and copies all other elements as they are.
     */
    public Object deepClone() {
        if (getRank() > 1)
            throw new NotImplementedException();

        ArrayDimensions info = getInfo();
        SystemArray copy = newInstance(TypeConverter.getTypeInfo(info.elementType), (int) info.totalLength);
        copyTo(copy, 0);
        return copy;
    }

    public static void copy(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex,
                            int length) {
        copyChecked(source, sourceIndex, destination, destinationIndex, length);
    }

    /**
     * Copies length elements from the start of each array; the destination's own lower bound (0)
     * is used as its start.
     */
    public static void copy(SystemArray source, SystemArray destination, int length) {
        if (source == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }

        copyChecked(source, source.getLowerBound(0), destination, destination.getLowerBound(0), length);
    }

    /**
     * Checks run in this order: nulls, non-negative arguments, fit in both arrays, equal rank. The
     * copy then takes one of three paths: System.arraycopy for a rank-1 non-cloneable source when
     * the element types are copy-compatible, a temporary buffer when both wrappers share one
     * backing array and the ranges overlap, or an element-by-element copy. For a source of length
     * 5, sourceIndex 3 with length 3 fails because 3 > 2.
     */
    public static void copyChecked(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex,
                                   int length) {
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

        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > source.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destination.getLength() - length) {
            String message = StringHelper.join(new String[] { "Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds" });
            throw new ArgumentException(message, StringHelper.PARAM_NAME);
        }
        if (source.getRank() != destination.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceType = source.getInfo().elementType;
        Class destinationType = destination.getInfo().elementType;

        // When the source element type implements CloneableValue, each element is copied through
        // Clone(), so the destination does not hold the same objects; this also rules out
        // fastCopy, which would copy references.
        boolean clone = CloneableValue.class.isAssignableFrom(sourceType);

        if (!clone && source.getRank() == 1) {
            if (fastCopy(source, sourceIndex, destination, destinationIndex, length)) {
                return;
            }
        }

        // A forward element loop over overlapping ranges of one array would overwrite source slots
        // before reading them: copying indices 0..2 to 1..3 of [a, b, c, d] would give [a, a, a,
        // a]. The buffer is filled first, with clones made on the way in, and then moved to the
        // destination without cloning again.
        if (ObjectEquality.referenceEquals(getArray(source), getArray(destination)) &&
                overlaps(sourceIndex, destinationIndex, length)) {

            // overlapping ranges of the same array go through a temporary copy
            SystemArray temp = newInstance(TypeConverter.getTypeInfo(sourceType), length);
            copyElements(source, sourceIndex, temp, 0, length, clone);
            copyElements(temp, 0, destination, destinationIndex, length, false);
        } else {
            copyElements(source, sourceIndex, destination, destinationIndex, length, clone);
        }
    }

    /**
     * When source and destination are the same array, nothing happens, so no in-place cloning
     * takes place. The element kind is read from the source's runtime component type; cloneable
     * elements are cloned one by one from index 0, and everything else goes through
     * System.arraycopy.
     */
    public static <T> void copy(T[] source, T[] destination, int length) {
        if (source == destination) {
            return;
        }

        if (CloneableValue.class.isAssignableFrom(source.getClass().getComponentType())) {
            for (int i = 0; i < length; i++) {

                destination[i] = (T) ((CloneableValue) source[i]).Clone();
            }
        } else {
            System.arraycopy(source, 0, destination, 0, length);
        }
    }

    /**
     * For cloneable elements with overlapping ranges in one array, clones are first collected in a
     * fresh Object[] and then moved into place with System.arraycopy, so no source slot is
     * replaced before it is cloned. Other element types rely on System.arraycopy, which copies
     * overlapping ranges correctly by itself.
     */
    public static <T> void copy(T[] source, int sourceIndex, T[] destination, int destinationIndex, int length) {
        if (CloneableValue.class.isAssignableFrom(source.getClass().getComponentType())) {
            Object[] target = destination;
            int targetStart = destinationIndex;

            // Clone before copying if same array!
            if (source == destination && overlaps(sourceIndex, destinationIndex, length)) {
                target = new Object[length];
                targetStart = 0;
            }

            for (int i = 0; i < length; i++) {

                target[targetStart + i] = ((CloneableValue) source[sourceIndex + i]).Clone();
            }

            if (target != destination) {
                System.arraycopy(target, 0, destination, destinationIndex, length);
            }
        } else {
            System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
        }

    }

    /**
     * Untyped variant for any two Java arrays, primitive arrays included. Primitive component
     * types and non-cloneable references are copied by System.arraycopy, and cloneable references
     * are cloned as in the typed overload. Anything that is not an array on both sides throws
     * InvalidParameterException.
     */
    public static void copy(Object source, int sourceIndex, Object destination, int destinationIndex, int length) {
        if (source.getClass().isArray() && destination.getClass().isArray()) {
            if (source.getClass().getComponentType().isPrimitive()) {
                System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
            } else if (CloneableValue.class.isAssignableFrom(source.getClass().getComponentType())) {
                // The cast to CloneableValue[] works because the branch is entered only when the
                // source's component type is assignable to CloneableValue.
                CloneableValue[] cloneables = (CloneableValue[]) source;
                Object[] target = (Object[]) destination;
                int targetStart = destinationIndex;

                // Clone before copying if same array!
                if (source == destination && overlaps(sourceIndex, destinationIndex, length)) {
                    target = new Object[length];
                    targetStart = 0;
                }

                for (int i = 0; i < length; i++) {

                    target[targetStart + i] = cloneables[sourceIndex + i].Clone();
                }

                if (target != destination) {
                    System.arraycopy(target, 0, destination, destinationIndex, length);
                }
            } else {
                System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
            }
        } else {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        }

    }

    /**
     * Follows copyChecked step for step. The only difference is the buffer for overlapping ranges:
     * createWithFactory builds it and fills its null slots with factory values, and copyElements
     * then overwrites all length slots of the buffer.
     */
    public static <T> void copyWithFactory(SystemArray source, int sourceIndex, SystemArray destination,
                                           int destinationIndex, int length, ValueFactory<T> factory) {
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

        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > source.getLength() - length) {
            throw new ArgumentException("length");
        }

        if (destinationIndex > destination.getLength() - length) {
            String message = StringHelper.join(new String[] { "Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds" });
            throw new ArgumentException(message, StringHelper.PARAM_NAME);
        }

        if (source.getRank() != destination.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceType = source.getInfo().elementType;
        Class destinationType = destination.getInfo().elementType;
        boolean clone = CloneableValue.class.isAssignableFrom(sourceType);
        if (!clone) {
            if (source.getRank() == 1) {
                if (fastCopy(source, sourceIndex, destination, destinationIndex, length)) {
                    return;
                }
            }
        }
        if (ObjectEquality.referenceEquals(getArray(source), getArray(destination)) && overlaps(sourceIndex, destinationIndex, length)) {

            // overlapping ranges of the same array go through a temporary copy
            SystemArray temp = createWithFactory(TypeConverter.getTypeInfo(sourceType).toJavaClass(), length, factory);
            copyElements(source, sourceIndex, temp, 0, length, clone);
            copyElements(temp, 0, destination, destinationIndex, length, false);
        } else {
            copyElements(source, sourceIndex, destination, destinationIndex, length, clone);
        }
    }

    /**
     * True only when the half-open ranges [sourceIndex, sourceIndex + length) and
     * [destinationIndex, destinationIndex + length) intersect and start at different indices. For
     * source 2, destination 4 and length 3: 2 < 4 and 5 > 4, so the result is true. Equal starts
     * give false, and such a copy maps each slot onto itself.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex) ||
                (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Copies through the wrappers' setElement and getElement, using flat indices. Any exception
     * stops the copy and leaves the elements already written in place. It is reported as
     * InvalidCastException when the source element type is Object, and otherwise as
     * ArrayTypeMismatchException naming both element types.
     */
    private static void copyElements(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex,
                                     int length, boolean clone) {
        try {
            if (!clone) {
                for (int i = 0; i < length; i++) {
                    destination.setElement(source.getElement(sourceIndex + i), destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destination.setElement(((CloneableValue) source.getElement(sourceIndex + i)).Clone(),
                            destinationIndex + i);
                }
            }
        } catch (Exception ex) {
            Class sourceType = source.getInfo().elementType;
            Class destinationType = destination.getInfo().elementType;

            if (sourceType.equals(Object.class))
                throw new InvalidCastException();

            TypeInfo2 sourceInfo = TypeConverter.getTypeInfo(sourceType);
            TypeInfo2 destinationInfo = TypeConverter.getTypeInfo(destinationType);

            throw new ArrayTypeMismatchException(StringHelper.format(
                    "sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[] { sourceInfo.getName(), destinationInfo.getName() }));
        }
    }

    /**
     * The long overloads only check that each value fits in int and then narrow it. Negative
     * indices are still rejected later by copyChecked.
     */
    public static void copy(SystemArray source, long sourceIndex, SystemArray destination, long destinationIndex,
                            long length) {
        if (source == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        }

        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");
        }

        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copyChecked(source, (int) sourceIndex, destination, (int) destinationIndex, (int) length);
    }

    /**
     * Length is checked against the int range before narrowing; the null checks happen in the int
     * overload.
     */
    public static void copy(SystemArray source, SystemArray destination, long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copy(source, destination, (int) length);
    }

    /**
     * Copies raw indices of the backing arrays, which for rank 1 are the flat indices. It returns
     * false without copying when TypeCheck.isCopyCompatible rejects the element types, so the
     * caller falls back to copying element by element.
     */
    private static boolean fastCopy(SystemArray source, int sourceIndex, SystemArray destination, int destinationIndex, int length) {
        Class<?> sourceElementType = source.getInfo().elementType;
        Class<?> destinationElementType = destination.getInfo().elementType;

        if (TypeCheck.isCopyCompatible(sourceElementType, destinationElementType)) {
            System.arraycopy(getArray(source), sourceIndex, getArray(destination), destinationIndex, length);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies this whole rank-1 array into array starting at index. The end check compares index
     * plus this length with the destination's lower bound plus length: copying 4 elements into a
     * length-5 destination at index 2 fails because 6 > 5.
     */
    public void copyTo(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0))
            throw new ArgumentException(StringHelper.join(new String[] { "Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds." }));

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        copyChecked(this, getLowerBound(0), array, index, getDimensionLength(0));

    }

    /**
     * Rejects indices outside 0..Integer.MAX_VALUE before narrowing to int.
     */
    public void copyTo(SystemArray array, long index) {
        if ((index < 0) || (index > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        copyTo(array, (int) index);
    }

    /**
     * Linear search from the start through every flat slot, with ObjectEquality.equal deciding
     * matches.
     */
    public static int indexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, 0, array.getLength());
    }

    public static int indexOf(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // Covers the elements from startIndex to the end.
        return indexOf(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Returns the first matching index within the range, or lowerBound - 1 (that is, -1) when
     * nothing matches. Only rank-1 arrays are accepted.
     */
    public static int indexOf(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        // getUpperBound(0) is length - 1. For length 5, startIndex 2 with count 4 fails because 1
        // <= 4 - 4 = 0 is false; count 3 passes (1 <= 1) and scans indices 2 to 4. A negative
        // count is reported as "count", anything else as "startIndex".
        if (!(count >= 0 && startIndex >= array.getLowerBound(0) && (startIndex - 1 <= array.getUpperBound(0) - count))) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        final int end = startIndex + count;

        for (int i = startIndex; i < end; i++) {
            if (ObjectEquality.equal(array.getElement(i), value)) {
                return i;
            }
        }

        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, 0, array.length);
    }

    public static <T> int indexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, startIndex, array.length - startIndex);
    }

    /**
     * Typed variant. Each bounds check wraps the array again to get its bounds (0 and length - 1),
     * and elements are compared with HandleComparer.Default.equalsT instead of ObjectEquality.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (!(count >= 0 && startIndex >= wrap(array).getLowerBound(0) && (startIndex - 1 <= wrap(array).getUpperBound(0) - count))) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        final int end = startIndex + count;

        HandleComparer.Default<T> comparer = new HandleComparer.Default<T>();
        for (int i = startIndex; i < end; i++) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * An empty array returns -1 at once, because the start index length - 1 = -1 would fail the
     * startIndex check in the full overload.
     */
    public static int lastIndexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }

        return lastIndexOf(array, value, array.getLength() - 1);
    }

    public static int lastIndexOf(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The count stretches from startIndex back to the lower bound, so startIndex 4 gives count
        // 5 and scans indices 4 to 0.
        return lastIndexOf(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Scans backward from startIndex down to startIndex - count + 1; startIndex 4 with count 3
     * checks 4, 3 and 2. Empty arrays return lower - 1 before startIndex is validated.
     */
    public static int lastIndexOf(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int lower = array.getLowerBound(0);

        if (array.getLength() == 0) {
            return lower - 1;
        }

        if (!(startIndex >= lower && startIndex <= array.getUpperBound(0))) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        // The last index scanned must not fall below the lower bound: startIndex 2 with count 4
        // fails because 2 - 4 + 1 = -1 < 0.
        if (!(count >= 0 && startIndex - count + 1 >= lower)) {
            throw new ArgumentOutOfRangeException("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (ObjectEquality.equal(array.getElement(i), value)) {
                return i;
            }
        }

        return lower - 1;
    }

    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.length == 0) {
            return -1;
        }

        return lastIndexOf(array, value, array.length - 1);
    }

    public static <T> int lastIndexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // count startIndex + 1 reaches back to index 0.
        return lastIndexOf(array, value, startIndex, startIndex + 1);
    }

    /**
     * Typed backward search. Unlike the SystemArray variant, an empty array reaching here fails
     * the startIndex check, because its upper bound is -1.
     */
    public static <T> int lastIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (!(startIndex >= wrap(array).getLowerBound(0) && startIndex <= wrap(array).getUpperBound(0))) {
            throw new ArgumentOutOfRangeException("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        if (!(count >= 0 && startIndex - count + 1 >= wrap(array).getLowerBound(0))) {
            throw new ArgumentOutOfRangeException("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        HandleComparer.Default<T> comparer = new HandleComparer.Default<T>();
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A reference-type backing array swaps slots directly. Any other backing array, such as int[],
     * swaps through getValue and setElement, so values pass through the leaf accessor.
     */
    static Swapper createSwapper(final SystemArray array) {
        if (getArray(array) instanceof Object[]) {
            return new Swapper() {
                public void swap(int index1, int index2) {
                    array.swapElements(index1, index2);
                }
            };
        } else {
            return new Swapper() {
                public void swap(int index1, int index2) {
                    array.swapViaAccessor(index1, index2);
                }
            };
        }
    }

    /**
     * The indices go straight into the backing Object[]. createSwapper builds this path only after
     * checking the backing array is an Object[], so objects is never null here.
     */
    private void swapElements(int index1, int index2) {
        Object value = getArray(this);
        Object[] objects = (value instanceof Object[]) ? (Object[]) value : null;

        Object temp = objects[index1];
        objects[index1] = objects[index2];
        objects[index2] = temp;
    }

    /**
     * getValue checks rank 1 and the bounds of index2 before reading; the two writes then go
     * through the subclass's setElement with its type checks.
     */
    private void swapViaAccessor(int index1, int index2) {
        Object value = getElement(index1);
        setElement(getValue(index2), index1);
        setElement(value, index2);
    }

    /**
     * Reverses the whole first dimension.
     */
    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Reverses count elements starting at index. Object[] backing arrays swap in a direct loop,
     * and all others go through a Swapper. For length 6, index 2 and count 4, the range check
     * gives 5 + 1 - 4 = 2, so the call is valid; end is 5, and the swaps are (2, 5) and (3, 4).
     */
    public static void reverseRange(SystemArray array, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (!(index >= array.getLowerBound(0) && count >= 0)) {
            // The lower bound is 0, so index < lower bound means index < 0, and that case is
            // reported as "index"; a negative count is reported as "length".
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length",
                    "Non-negative number required.");
        }

        if (index > array.getUpperBound(0) + 1 - count) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int end = index + count - 1;

        Object value = getArray(array);
        Object[] objects = (value instanceof Object[]) ? (Object[]) value : null;

        if (objects != null) {
            while (index < end) {
                Object temp = objects[index];
                objects[index] = objects[end];
                objects[end] = temp;
                ++index;
                --end;
            }
        } else {
            Swapper swapper = createSwapper(array);
            while (index < end) {
                swapper.swap(index, end);
                ++index;
                --end;
            }
        }
    }

    /**
     * Called by newInstanceChecked right after the Java array is created. One default value is
     * requested up front; if it is null there is nothing to write, since new reference arrays
     * already hold null. Element types with a boxed form get that one value in every slot. Other
     * types get it only in the first slot, and each remaining slot gets its own defaultOrNew call.
     */
    private void initializeElements() {
        Class<?> elementType = getInfo().elementType;
        if (elementType.isPrimitive()) {
            // initialized by default with zero
            return;
        }

        SettableEnumerator enumerator = createEnumerator(0, getLength());
        Object defaultValue = TypeConverter.defaultOrNew(elementType);

        if (defaultValue == null) {
            // default is null
        } else if (TypeCheck.boxedFormOf(elementType) != null) {
            // types with a boxed form share the same default instance
            while (enumerator.hasNext()) {
                enumerator.setCurrent(defaultValue);
            }
        } else {
            // other values use new instances for each element, except first
            if (enumerator.hasNext()) {
                enumerator.setCurrent(defaultValue);
            }

            while (enumerator.hasNext()) {
                enumerator.setCurrent(TypeConverter.defaultOrNew(elementType));
            }
        }
    }

    public void noOp() {

    }

    /**
     * Always true: addItem, removeItem, insertItem and removeAt all throw NotSupportedException.
     */
    public boolean isFixedSize() {
        return true;
    }

    /**
     * False because elements can be overwritten through set_Item and setValue, even though the
     * length cannot change.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Takes a zero-based flat index. The range is checked against the total length before the
     * rank, so an out-of-range index on a multi-dimensional array fails with
     * ArgumentOutOfRangeException, while an in-range one fails with ArgumentException.
     */
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return getElement(index);
    }

    /**
     * Same check order as get_Item, then writes through the subclass's setElement, which applies
     * primitive and boxed type checks.
     */
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        setElement(value, index);
    }

    public int addItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    public void removeItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    public void insertItem(int index, Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    public void removeAt(int index) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Fills every slot through clearRange starting at the lower bound (0); multi-dimensional
     * arrays are covered too, since clearRange enumerates flat positions.
     */
    public void clear() {
        clearRange(this, getLowerBound(0), getLength());
    }

    /**
     * Linear search over flat indices with ObjectEquality.equal; it rejects rank above 1 before
     * scanning.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();

        for (int i = 0; i < length; i++) {
            if (ObjectEquality.equal(getElement(i), value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the zero-based position plus the lower bound, or lower bound - 1 (that is, -1) when
     * nothing matches; ListAdapter.indexOfItem delegates here.
     */
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int length = getLength();

        for (int i = 0; i < length; i++) {
            if (ObjectEquality.equal(getElement(i), value)) {
                return i + getLowerBound(0);
            }
        }

        return getLowerBound(0) - 1;
    }

    public int size() {
        return getLength();
    }

    public boolean isSynchronized() {
        return false;
    }

    /**
     * Returns the backing array, so wrappers of the same Java array share one lock object.
     */
    public Object getSyncRoot() {
        return getData();
    }

    /**
     * Each call makes a new cursor over all flat positions; hasNext must be called before the
     * first next.
     */
    public DateValueFunction iterator() {
        return createEnumerator(0, getLength());
    }

    /**
     * The result array comes from TypeConverter.newArray and is cast to Object[], so type must
     * give a reference-type array. Results keep the input order, one converter call per element.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> type, TInput[] array, Converter<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        Object[] results = (Object[]) TypeConverter.newArray(type,
                new int[] { array.length });

        for (int i = 0; i < array.length; i++) {
            results[i] = converter.convert(array[i]);
        }

        return (TOutput[]) results;
    }

    /**
     * Reads through get_Item, so only rank-1 arrays are accepted; the element count comes from
     * size(), which is the total length.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> type, SystemArray array, Converter<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        Object[] results = (Object[]) TypeConverter.newArray(type,
                new int[] { array.size() });

        for (int i = 0; i < array.size(); i++) {
            results[i] = converter.convert((TInput) array.get_Item(i));
        }

        return (TOutput[]) results;
    }

    /**
     * A null match is reported under the name "array". Otherwise this holds exactly when findIndex
     * returns anything other than -1.
     */
    public static <T> boolean exists(T[] array, EntityFilter<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }

        return findIndex(array, match) != -1;
    }

    public static <T> boolean exists(SystemArray array, EntityFilter<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }

        return findIndex(array, match) != -1;
    }

    /**
     * Matches are gathered in input order in a growable List and then copied into an exactly sized
     * array from TypeConverter.newArray. With no matches the result is an empty array, not null.
     */
    public static <T> T[] findAll(Class<T> type, T[] array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        List<T> list = new List<T>();

        for (int i = 0; i < array.length; i++) {
            if (match.test(array[i])) {
                list.addItem(array[i]);
            }
        }

        Object[] results = (Object[]) TypeConverter.newArray(type,
                new int[] { list.size() });

        for (int i = 0; i < list.size(); i++) {
            results[i] = list.get_Item(i);
        }

        return (T[]) results;
    }

    /**
     * SystemArray variant that reads elements through get_Item, which limits it to rank-1 arrays.
     */
    public static <T> T[] findAll(Class<T> type, SystemArray array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        List<T> list = new List<T>();

        for (int i = 0; i < array.size(); i++) {
            Object value = array.get_Item(i);
            if (match.test((T) value)) {
                list.addItem((T) value);
            }
        }

        Object[] results = (Object[]) TypeConverter.newArray(type,
                new int[] { list.size() });

        for (int i = 0; i < list.size(); i++) {
            results[i] = list.get_Item(i);
        }

        return (T[]) results;
    }

    /**
     * Returns the first element that passes the filter. When none passes, it returns
     * TypeConverter.defaultOrNew(type), so a match equal to that default cannot be told apart from
     * no match.
     */
    public static <T> T find(Class<T> type, T[] array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.length; i++) {
            if (match.test(array[i])) {
                return array[i];
            }
        }

        return (T) TypeConverter.defaultOrNew(type);
    }

    public static <T> T find(Class<T> type, SystemArray array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            Object value = array.get_Item(i);
            if (match.test((T) value)) {
                return (T) value;
            }
        }

        return (T) TypeConverter.defaultOrNew(type);
    }

    /**
     * Searches the whole array; a null array fails on array.length before the range overload's own
     * null check.
     */
    public static <T> int findIndex(T[] array, EntityFilter<T> match) {
        return findIndexInRange(array, 0, array.length, match);
    }

    public static <T> int findIndexFrom(T[] array, int startIndex, EntityFilter<T> match) {
        return findIndexInRange(array, startIndex, array.length - startIndex, match);
    }

    /**
     * startIndex may equal the length when count is 0, which returns -1. For length 5, startIndex
     * 3 with count 3 fails because 3 > 5 - 3 = 2. The match null check comes after the range
     * checks.
     */
    public static <T> int findIndexInRange(T[] array, int startIndex, int count, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || startIndex > array.length - count) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        final int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            if (match.test(array[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same as the array variant but sized by size() and read through get_Item.
     */
    public static <T> int findIndex(SystemArray array, EntityFilter<T> match) {
        return findIndexInRange(array, 0, array.size(), match);
    }

    public static <T> int findIndexFrom(SystemArray array, int startIndex, EntityFilter<T> match) {
        return findIndexInRange(array, startIndex, array.size() - startIndex, match);
    }

    public static <T> int findIndexInRange(SystemArray array, int startIndex, int count, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < 0 || startIndex > array.size()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || startIndex > array.size() - count) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        final int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            if (match.test((T) array.get_Item(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans from the last element toward index 0 and returns the first hit, so the match with the
     * highest index wins; no match gives defaultOrNew(type).
     */
    public static <T> T findLast(Class<T> type, T[] array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = array.length - 1; i >= 0; i--) {
            if (match.test(array[i])) {
                return array[i];
            }
        }

        return (T) TypeConverter.defaultOrNew(type);
    }

    public static <T> T findLast(Class<T> type, SystemArray array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = array.size() - 1; i >= 0; i--) {
            Object value = array.get_Item(i);
            if (match.test((T) value)) {
                return (T) value;
            }
        }

        return (T) TypeConverter.defaultOrNew(type);
    }

    /**
     * For an empty array the start index becomes -1, which findLastIndexInRange accepts together
     * with count 0.
     */
    public static <T> int findLastIndex(T[] array, EntityFilter<T> match) {
        return findLastIndexFrom(array, array.length - 1, match);
    }

    public static <T> int findLastIndexFrom(T[] array, int startIndex, EntityFilter<T> match) {
        // count startIndex + 1 reaches back to index 0.
        return findLastIndexInRange(array, startIndex, startIndex + 1, match);
    }

    /**
     * Empty arrays accept only startIndex -1; with count 0 that gives -1 - 0 + 1 = 0, the loop
     * runs zero times and -1 is returned. For length 5, startIndex 4 with count 5 passes (4 - 5 +
     * 1 = 0) and scans 4 down to 0, with end = -1 as the exclusive stop.
     */
    public static <T> int findLastIndexInRange(T[] array, int startIndex, int count, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        if (array.length == 0) {
            if (startIndex != -1) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        } else {
            if (startIndex < 0 || startIndex >= array.length) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        }

        if (count < 0 || startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        final int end = startIndex - count;
        for (int i = startIndex; i > end; i--) {
            if (match.test(array[i])) {
                return i;
            }
        }

        return -1;
    }

    public static <T> int findLastIndex(SystemArray array, EntityFilter<T> match) {
        return findLastIndexFrom(array, array.size() - 1, match);
    }

    public static <T> int findLastIndexFrom(SystemArray array, int startIndex, EntityFilter<T> match) {
        return findLastIndexInRange(array, startIndex, startIndex + 1, match);
    }

    /**
     * SystemArray counterpart with the same rules, reading through get_Item.
     */
    public static <T> int findLastIndexInRange(SystemArray array, int startIndex, int count,
                                               EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        if (array.size() == 0) {
            if (startIndex != -1) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        } else {
            if (startIndex < 0 || startIndex >= array.size()) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        }

        if (count < 0 || startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        final int end = startIndex - count;
        for (int i = startIndex; i > end; i--) {
            if (match.test((T) array.get_Item(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Calls the handler once per element in index order; a handler exception stops the loop at
     * that element.
     */
    public static <T> void forEach(T[] array, ItemHandler<T> handler) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (handler == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < array.length; i++) {
            handler.handle(array[i]);
        }
    }

    public static <T> void forEach(SystemArray array, ItemHandler<T> handler) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (handler == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < array.size(); i++) {
            handler.handle((T) array.get_Item(i));
        }
    }

    /**
     * Stops at the first element that fails the filter; an empty array returns true because
     * nothing fails.
     */
    public static <T> boolean trueForAll(T[] array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.length; i++) {
            if (!match.test(array[i])) {
                return false;
            }
        }

        return true;
    }

    public static <T> boolean trueForAll(SystemArray array, EntityFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            if (!match.test((T) array.get_Item(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shared write helper that rethrows the accessor's ArrayIndexOutOfBoundsException as
     * ArgumentOutOfRangeException and its ArrayStoreException as InvalidCastException.
     */
    private static void setElementChecked(Accessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array",
                    ex);
        } catch (ArrayStoreException ex) {
            throw new InvalidCastException(ex.getMessage());
        }
    }

    /**
     * Shared read helper that rethrows ArrayIndexOutOfBoundsException as IndexOutOfRangeException;
     * ArrayDimensions also uses it to step into the first sub-array.
     */
    private static Object getElementChecked(Accessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array",
                    ex);
        }
    }

    /**
     * Default single-index read on the raw backing array with the leaf accessor; both concrete
     * subclasses override it.
     */
    protected Object getElement(int index) {
        return getElementChecked(getAccessor(), getData(), index);
    }

    /**
     * The base class refuses single-index writes; SingleDimArray and MultiDimArray both override
     * this.
     */
    protected void setElement(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Every index but the last steps into a sub-array through the default accessor, and the last
     * reads a leaf through the element accessor: indices {1, 2} on an int[][] read data[1] and
     * then [2] of that row.
     */
    protected Object getElement(int... indices) {
        Object value = getData();

        final int last = indices.length - 1;
        for (int i = 0; i < last; i++) {
            value = getElementChecked(Accessor.getDefault(), value, indices[i]);
        }

        return getElementChecked(getAccessor(), value, indices[last]);
    }

    /**
     * A null value for a primitive element type becomes that type's default. A value that is not
     * assignable is rejected early only for primitive or boxed element types; other mismatches
     * reach the accessor, and any failure there other than ArgumentOutOfRangeException is rethrown
     * as InvalidCastException.
     */
    protected void setElement(Object value, int... indices) {
        Class<?> elementType = getInfo().elementType;

        if (value == null) {
            if (elementType.isPrimitive()) {
                value = TypeConverter.defaultOrNew(elementType);
            }
        }

        if (value != null) {
            if (!TypeCheck.isAssignable(value.getClass(), elementType)) {
                if (elementType.isPrimitive() || TypeCheck.boxedFormOf(elementType) != null) {
                    throw new ArgumentException(
                            "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }
        }

        Object target = getData();

        final int last = indices.length - 1;
        for (int i = 0; i < last; i++) {
            target = getElementChecked(Accessor.getDefault(), target, indices[i]);
        }

        try {
            setElementChecked(getAccessor(), target, indices[last], value);
        } catch (ArgumentOutOfRangeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * Needs exactly one index per dimension, passed as raw zero-based indices without the
     * per-dimension bound checks that getValue performs.
     */
    public Object getAt(int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        if (getRank() != indices.length) {
            throw new ArgumentException(
                    "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        return getElement(indices);
    }

    public void setAt(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        if (getRank() != indices.length) {
            throw new ArgumentException(
                    "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        setElement(value, indices);
    }

    public int getRank() {
        return getInfo().rank;
    }

    /**
     * The dimension number is validated, but every valid dimension returns 0.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return 0;
    }

    /**
     * Creates a one-dimensional Java array of type with the given length, then visits each slot
     * and stores factory.create() wherever the slot reads as null, so each null slot gets its own
     * factory result.
     */
    public static <T> SystemArray createWithFactory(Class<T> type, int length, ValueFactory<T> factory) {
        SystemArray array = wrap(Array.newInstance(type, length));
        SettableEnumerator enumerator = array.createEnumerator(0, length);
        while (enumerator.hasNext()) {
            if (enumerator.next() == null) {
                enumerator.setCurrent(factory.create());
            }
        }
        return array;
    }

    /**
     * The fixed-arity overloads pack their lengths into an int[] for the varargs overload.
     */
    public static SystemArray newInstance(TypeInfo2 elementType, int length) {
        return newInstance(elementType, new int[] { length });
    }

    public static SystemArray newInstance(TypeInfo2 elementType, int length1, int length2) {
        return newInstance(elementType, new int[] { length1, length2 });
    }

    public static SystemArray newInstance(TypeInfo2 elementType, int length1, int length2, int length3) {
        return newInstance(elementType, new int[] { length1, length2, length3 });
    }

    /**
     * Validates the element type and the dimension count, then passes null lower bounds, which is
     * what newInstanceChecked requires to build the array.
     */
    public static SystemArray newInstance(TypeInfo2 elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length > MaxArrayDimensions) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        int[] lowerBounds = null;

        if (elementType.isSameType(TypeConverter.getTypeInfo(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return newInstanceChecked(elementType, lengths, lowerBounds);
    }

    public static SystemArray newInstance(TypeInfo2 elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lowerBounds == null) {
            throw new ArgumentNullException("lowerBounds");
        }

        if (elementType.isSameType(TypeConverter.getTypeInfo(void.class))) {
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
            // The sum is computed in long so that, for example, a lower bound of 10 plus a length
            // of Integer.MAX_VALUE is caught instead of wrapping to a negative int and passing.
            if ((long) lowerBounds[i] + (long) lengths[i] > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
            }
        }

        if (lengths.length > MaxArrayDimensions) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        return newInstanceChecked(elementType, lengths, lowerBounds);
    }

    /**
     * Counts the leading '[' characters of a JVM class name: "[[I" gives 2 and "java.lang.String"
     * gives 0. The name must not be empty.
     */
    private static int countLeadingBrackets(String name) {
        if (name.charAt(0) == '[') {
            int count = 1;
            while (name.charAt(count) == '[') {
                count++;
            }
            return count;
        }
        return 0;
    }

    /**
     * depth counts the array levels inside the element class, for example 1 for int[] and 0 for
     * String. A positive depth makes the wrapper accept null sub-arrays (allowJagged), since
     * element slots that are themselves arrays start out null.
     */
    private static SystemArray newInstanceChecked(TypeInfo2 elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotImplementedException("Not implemented yet");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }

        if (lengths.length > MaxArrayDimensions) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }
        }

        int depth = 0;
        Class<?> javaType = elementType.toJavaClass();

        Class<?> componentType = javaType.getComponentType();
        while (componentType != null) {
            depth++;
            componentType = componentType.getComponentType();
        }

        Object array = null;

        // With several lengths, Array.newInstance builds every nested level, so lengths {2, 3}
        // with String give a String[2][3]; with one length it builds a single level.
        if (lengths.length > 1) {
            array = Array.newInstance(javaType, lengths);
        } else {
            array = Array.newInstance(javaType, lengths[0]);
        }

        SystemArray result = wrap(array, lengths.length, depth > 0);
        // Non-primitive slots are filled before the wrapper is returned, so callers never see
        // uninitialized elements for types whose default is not null.
        result.initializeElements();

        return result;
    }

    /**
     * array is a holder whose slot 0 holds the array to resize; slot 0 is replaced with a new
     * array. A null slot gets a fresh array of length. Resizing from 5 to 3 keeps the first 3
     * elements; resizing from 3 to 5 keeps 3, and slots 3 and 4 keep the defaults set by
     * newInstance.
     */
    public static <T> void resize(T[][] array, int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        }

        if (array[0] == null) {
            array[0] = (T[]) SystemArray.getArray(newInstance(TypeConverter.getTypeInfo(array.getClass().getComponentType().getComponentType()), length));
            return;
        }

        int currentLength = array[0].length;

        if (currentLength == length) {
            return;
        }

        // depth counts array levels in the current array's runtime class, so a String[] has depth
        // 1 and the copy wrapper accepts null sub-arrays whenever elements are arrays.
        int depth = 0;
        Class<?> arrayType = array[0].getClass();
        Class<?> componentType = arrayType.getComponentType();
        while (componentType != null) {
            depth++;
            componentType = componentType.getComponentType();
        }

        SystemArray newArray = newInstance(TypeConverter.getTypeInfo(arrayType.getComponentType()), length);

        if (currentLength != 0) {
            // Copies min(length, currentLength) elements with System.arraycopy, but only when
            // fastCopy finds the element types copy-compatible.
            fastCopy(SystemArray.wrap(array[0], 1, depth > 0), 0, newArray, 0, MathUtils.min(length, currentLength));
        }

        array[0] = (T[]) SystemArray.getArray(newArray);
    }

    /**
     * The total length is built as an int product, so this cast does not change the value.
     */
    public int getLength() {
        return (int) getInfo().totalLength;
    }

    public long getLongLength() {
        return getInfo().totalLength;
    }

    /**
     * Checks rank 1 and 0 <= index <= length - 1 before reading through the subclass's getElement.
     */
    public Object getValue(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        return getElement(index);
    }

    /**
     * Each index is checked against its own dimension's bounds, then the element is read through
     * the varargs getElement, which walks one sub-array per dimension.
     */
    public Object getValue(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException(
                    "Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException(
                    "Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        return getElement(index1, index2);
    }

    public Object getValue(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException(
                    "Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException(
                    "Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new IndexOutOfRangeException(
                    "Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");

        return getElement(index1, index2, index3);
    }

    /**
     * The long overloads reject values outside 0..Integer.MAX_VALUE before narrowing, so the int
     * overload never sees a truncated index.
     */
    public Object getValue(long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValue((int) index);
    }

    public Object getValue(long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValue((int) index1, (int) index2);
    }

    public Object getValue(long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValue((int) index1, (int) index2, (int) index3);
    }

    /**
     * Subtracts the lower bound (0) to get the zero-based slot before writing.
     */
    public void setValue(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        setElement(value, index - getLowerBound(0));
    }

    /**
     * Two int arguments match only the varargs setElement, so the write walks the nested arrays
     * through the base implementation.
     */
    public void setValue(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException(
                    "Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException(
                    "Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        setElement(value, index1, index2);
    }

    public void setValue(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException(
                    "Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException(
                    "Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");

        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new IndexOutOfRangeException(
                    "Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");

        setElement(value, index1, index2, index3);
    }

    public void setValue(Object value, long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        setValue(value, (int) index);
    }

    /**
     * After the long range checks this goes through setAt, which checks the index count against
     * the rank but not each dimension's bounds. An index out of range then surfaces from the
     * checked helpers as IndexOutOfRangeException or ArgumentOutOfRangeException.
     */
    public void setValue(Object value, long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        setAt(value, (int) index1, (int) index2);
    }

    public void setValue(Object value, long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        setAt(value, (int) index1, (int) index2, (int) index3);
    }

    /**
     * ArrayDimensions stores the last valid index of each dimension, so a dimension of length 4
     * reports 3 and an empty or unmeasured dimension reports -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getInfo().lengths[dimension];
    }

    /**
     * Adds one to the stored last index: 3 gives a length of 4, and -1 gives 0.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getInfo().lengths[dimension] + 1;
    }

    /**
     * The SystemArray overloads funnel into the five-argument keys/values sort with null values
     * and, unless a comparator is given, the default comparer.
     */
    public static void sort(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * wrap(array).getLowerBound(0) is 0, so the whole array is sorted with the default comparer.
     */
    public static <T> void sort(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, wrap(array).getLowerBound(0), array.length, (Comparator<T>) null);
    }

    public static <T> void sort(T[] array, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, 0, array.length, comparator);
    }

    /**
     * The Comparer2 callback is wrapped in ComparisonComparer so that the Comparator-based
     * quickSort can use it.
     */
    public static <T> void sort(T[] array, Comparer2<T> comparison) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        sort(array, new ComparisonComparer<T>(comparison));
    }

    public static void sort(SystemArray keys, SystemArray values) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, values, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static void sort(SystemArray array, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, null, array.getLowerBound(0), array.getLength(), comparator);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] values) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, values, 0, keys.length, null);
    }

    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, (Comparator<T>) null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] values, Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, values, 0, keys.length, comparator);
    }

    public static void sort(SystemArray keys, SystemArray values, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, values, keys.getLowerBound(0), keys.getLength(), comparator);
    }

    public static void sort(SystemArray array, int index, int length) {
        sort(array, null, index, length, null);
    }

    public static void sort(SystemArray array, int index, int length, Comparator comparator) {
        sort(array, null, index, length, comparator);
    }

    /**
     * Ranges with fewer than two elements are left untouched. Otherwise the call resolves to the
     * generic keys/values overload with no values array, and a null comparator selects the
     * DefaultComparer instance.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // For length 10, index 4 with length 7 fails because 10 - 4 = 6 < 7.
        if (array.length - index < length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            if (comparator == null || comparator == DefaultComparer.getInstance()) {
                sort(array, null, index, length, DefaultComparer.getInstance());
            } else {
                sort(array, null, index, length, comparator);
            }
        }
    }

    public static void sort(SystemArray keys, SystemArray values, int index, int length) {
        sort(keys, values, index, length, null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] values, int index, int length) {
        sort(keys, values, index, length, null);
    }

    /**
     * values may be null. When present, it must also cover the range, and each swap of keys is
     * mirrored in values so that pairs stay aligned.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] values, int index,
                                           int length, Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if ((keys.length - index < length) || (values != null && (index > values.length - length))) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparator == null) {
            comparator = DefaultComparer.getInstance();
        }

        if (length > 1) {
            if (comparator == null || comparator == DefaultComparer.getInstance()) {
                quickSort(keys, values, index, index + length - 1, DefaultComparer.getInstance());
            } else {
                quickSort(keys, values, index, index + length - 1, comparator);
            }
        }
    }

    // Conventional quick sort
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] values, int low, int high,
                                                 Comparator<TKey> comparator) {
        // Hoare-style partition over the inclusive range low to high. The sort is not stable, so
        // equal keys may change order.
        int left = low;
        int right = high;

        // The pivot is copied out as a value, so it stays fixed even when its slot is swapped.
        // Each scan stops at the latest element that is not on the wrong side, which keeps left
        // and right inside the range for a consistent comparator.
        TKey pivot = keys[(left + right) / 2];
        do {
            while (comparator.compare(keys[left], pivot) < 0) {
                ++left;
            }

            while (comparator.compare(keys[right], pivot) > 0) {
                --right;
            }

            // Trace for keys [3, 1, 2]: the pivot is 1; left stops at 0 and right stops at 1, so
            // the swap gives [1, 3, 2], left 1, right 0. Then only [1, 2] recurses, with pivot 3,
            // and the swap of 1 and 2 gives [1, 2, 3].
            if (left <= right) {
                // Swap keys
                TKey tempKey = keys[left];
                keys[left] = keys[right];
                keys[right] = tempKey;

                if (values != null) {
                    // Swap values
                    TValue tempValue = values[left];
                    values[left] = values[right];
                    values[right] = tempValue;
                }

                ++left;
                --right;
            }
        } while (left < right);

        if (low < right) {
            quickSort(keys, values, low, right, comparator);
        }

        if (left < high) {
            quickSort(keys, values, left, high, comparator);
        }
    }

    /**
     * Both arrays must be rank 1 with equal lower bounds, and the range is checked against each.
     * An Object[] backing for keys, and for values when given, selects the direct Object[]
     * quickSort; any other backing, such as int[] keys or int[] values, selects the slower variant
     * that works through getValue and setValue.
     */
    public static void sort(SystemArray keys, SystemArray values, int index,
                            int length, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if (!(keys.getRank() == 1 && (values == null || values.getRank() == 1))) {
            throw new RankException("Only single dimension arrays are supported");
        }

        if (values != null && keys.getLowerBound(0) != values.getLowerBound(0)) {
            throw new ArgumentException("Lower bounds must match");
        }

        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // For keys of length 8, index 3 with length 6 fails because 8 - 3 = 5 < 6.
        if ((keys.getLength() - (index - keys.getLowerBound(0)) < length) ||
                (values != null && (index - values.getLowerBound(0) > values.getLength() - length))) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            Object keyArray = SystemArray.getArray(keys);
            Object valueArray = (values != null) ? SystemArray.getArray(values) : null;

            Object[] keyObjects = (keyArray instanceof Object[]) ? (Object[]) keyArray : null;
            Object[] valueObjects = null;

            if (keyObjects != null) {
                valueObjects = (valueArray instanceof Object[]) ? (Object[]) valueArray : null;
            }

            if (comparator == null) {
                comparator = DefaultComparer.getInstance();
            }

            if (keyObjects != null && (values == null || valueObjects != null)) {
                quickSort(keyObjects, valueObjects, comparator, index, index + length - 1);
            } else {
                quickSort(keys, values, comparator, index, index + length - 1);
            }
        }
    }

    /**
     * The shift halves the distance without overflow: midpoint(3, 8) = 3 + (5 >> 1) = 5.
     */
    private static int midpoint(int low, int high) {
        return low + ((high - low) >> 1);
    }

    /**
     * Puts keys[i] and keys[j] in ascending order, carrying the values along. quickSort calls it
     * on (left, median), (left, right) and (median, right), which sorts those three slots: [9, 5,
     * 1] becomes [5, 9, 1], then [1, 9, 5], then [1, 5, 9], leaving the median 5 as the pivot.
     */
    private static void compareAndSwap(Object[] keys, Object[] values, Comparator comparator, int i, int j) {
        try {
            if (i != j && comparator.compare(keys[i], keys[j]) > 0) {
                Object tempKey = keys[i];
                keys[i] = keys[j];
                keys[j] = tempKey;

                if (values != null) {
                    // Swap values
                    Object tempValue = values[i];
                    values[i] = values[j];
                    values[j] = tempValue;
                }
            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes during the sorting operation", ex);
        } catch (com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.Exception ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Same median-of-three step for SystemArray keys, with every access going through getValue and
     * setValue and their rank and bound checks.
     */
    private static void compareAndSwap(SystemArray keys, SystemArray values, Comparator comparator, int i, int j) {
        try {
            if (i != j && comparator.compare(keys.getValue(i), keys.getValue(j)) > 0) {
                Object tempKey = keys.getValue(i);
                keys.setValue(keys.getValue(j), i);
                keys.setValue(tempKey, j);

                if (values != null) {
                    Object tempValue = values.getValue(i);
                    values.setValue(values.getValue(j), i);
                    values.setValue(tempValue, j);
                }
            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes during the sorting operation", ex);
        } catch (com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.Exception ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Median-of-three quicksort. After each partition it recurses into the smaller side and loops
     * on the larger one, so the recursion depth stays logarithmic even on bad inputs. Comparator
     * failures of the runtime's own exception types are rethrown as ArgumentOutOfRangeException or
     * InvalidOperationException.
     */
    private static void quickSort(Object[] keys, Object[] values, Comparator comparator, int low, int high) {
        do {
            int left = low;
            int right = high;

            int median = midpoint(left, right);
            compareAndSwap(keys, values, comparator, left, median);
            compareAndSwap(keys, values, comparator, left, right);
            compareAndSwap(keys, values, comparator, median, right);

            Object pivot = keys[median];

            do {
                try {
                    while (comparator.compare(keys[left], pivot) < 0) {
                        ++left;
                    }

                    while (comparator.compare(pivot, keys[right]) < 0) {
                        --right;
                    }
                } catch (IndexOutOfRangeException ex) {
                    throw new ArgumentOutOfRangeException(
                            "index is outside the range of valid indexes during the sorting operation", ex);
                } catch (com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.Exception ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }

                // Once the two scans have crossed, the partition is complete. Equal positions skip
                // the swap but still step both indices, in the loop condition.
                if (left > right) {
                    break;
                }

                if (left < right) {
                    Object tempKey = keys[left];
                    keys[left] = keys[right];
                    keys[right] = tempKey;

                    if (values != null) {
                        // Swap values
                        Object tempValue = values[left];
                        values[left] = values[right];
                        values[right] = tempValue;
                    }
                }

                ++left;
            } while (left <= --right);

            // With low 0 and high 99, a partition ending at right 9 and left 11 recurses on [0, 9]
            // because 9 <= 88, then continues the outer loop with low 11.
            if (right - low <= high - left) {
                if (low < right) {
                    quickSort(keys, values, comparator, low, right);
                }

                low = left;
            } else {
                if (left < high) {
                    quickSort(keys, values, comparator, left, high);
                }

                high = right;
            }
        } while (low < high);
    }

    /**
     * Same algorithm for SystemArray keys and values; every access is checked, which makes it
     * slower than the Object[] path.
     */
    private static void quickSort(SystemArray keys, SystemArray values, Comparator comparator, int low, int high) {
        do {
            int left = low;
            int right = high;

            int median = midpoint(left, right);
            compareAndSwap(keys, values, comparator, left, median);
            compareAndSwap(keys, values, comparator, left, right);
            compareAndSwap(keys, values, comparator, median, right);

            Object pivot = keys.getValue(median);

            do {
                try {
                    while (comparator.compare(keys.getValue(left), pivot) < 0) {
                        ++left;
                    }

                    while (comparator.compare(pivot, keys.getValue(right)) < 0) {
                        --right;
                    }
                } catch (IndexOutOfRangeException ex) {
                    throw new ArgumentOutOfRangeException(
                            "index is outside the range of valid indexes during the sorting operation", ex);
                } catch (com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.Exception ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }

                if (left > right) {
                    break;
                }

                if (left < right) {
                    // Swap keys
                    Object tempKey = keys.getValue(left);
                    keys.setValue(keys.getValue(right), left);
                    keys.setValue(tempKey, right);

                    if (values != null) {
                        // Swap values
                        Object tempValue = values.getValue(left);
                        values.setValue(values.getValue(right), left);
                        values.setValue(tempValue, right);
                    }
                }

                // Stepping is capped at the int limits, so left cannot wrap from Integer.MAX_VALUE
                // to negative and right cannot wrap from Integer.MIN_VALUE to positive.
                if (left != Integer.MAX_VALUE) {
                    ++left;
                }

                if (right != Integer.MIN_VALUE) {
                    --right;
                }
            } while (left <= right);

            if (right - low <= high - left) {
                if (low < right) {
                    quickSort(keys, values, comparator, low, right);
                }

                low = left;
            } else {
                if (left < high) {
                    quickSort(keys, values, comparator, left, high);
                }

                high = right;
            }
        } while (low < high);
    }

    /**
     * Swaps two slots; reverseRange uses it when the backing array is not an Object[].
     */
    interface Swapper {
        void swap(int index1, int index2);
    }

    /**
     * Supplies a new element value on each call; createWithFactory uses it to fill null slots.
     */
    public static abstract class ValueFactory<T> {

        public abstract T create();

    }

    /**
     * Adapts a Comparer2 callback to java.util.Comparator. The callback is stored as given;
     * sort(T[], Comparer2) rejects null before building one.
     */
    public static class ComparisonComparer<T> implements Comparator<T> {
        private final Comparer2<T> comparison;

        public ComparisonComparer(Comparer2<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T x, T y) {
            return comparison.compare(x, y);
        }
    }

    /**
     * Immutable shape of a wrapped array, measured once at construction along the path through
     * element 0 of each level.
     */
    private static final class ArrayDimensions {
        private final int rank;
        private final Class<?> elementType;
        /**
         * Last valid index of each dimension, left at -1 for dimensions not measured because an
         * earlier product reached zero.
         */
        private final int[] lengths;
        private final boolean allowJagged;
        /**
         * Product of the measured dimension lengths; 0 as soon as any measured dimension is empty.
         */
        private final long totalLength;

        /**
         * depth 0 means the object's class has no component type, so it is not an array. A rank
         * deeper than the actual nesting is rejected: an int[] asked for rank 2 stops at depth 1
         * and throws.
         */
        private ArrayDimensions(Object array, int rank, boolean allowJagged) {
            int depth = 0;
            Class<?> lastType = null;
            Class<?> componentType = array.getClass().getComponentType();
            while (componentType != null) {
                lastType = componentType;
                depth++;

                componentType = lastType.getComponentType();

                // The walk stops at the requested rank, so the element type is whatever lies at
                // that depth. For an int[][] wrapped with rank 1, the element type is int[]
                // rather than int.
                if (depth == rank) {
                    break;
                }
            }

            if (depth == 0) {
                throw new ArgumentException("Array required");
            }

            if (rank > depth)
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            this.rank = rank;
            this.elementType = lastType;
            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; i++)
                lengths[i] = -1;

            this.allowJagged = allowJagged;

            Object current = array;
            int dim = 0;
            int totalLength = 1;
            // Intermediate levels are measured with the default accessor, and the last level with
            // the accessor for the element type.
            Accessor arrayAccessor = Accessor.getDefault();
            Accessor elementAccessor = Accessor.forType(elementType);
            // Each pass measures one dimension and steps into element 0 of it, so only the first
            // sub-array at each level is measured. For a String[2][3] at rank 2: dimension 0 has
            // length 2 (total 2, last index 1), then data[0] has length 3 (total 6, last index 2).
            while (true) {
                // A null sub-array found on the way down is rejected unless allowJagged was
                // requested.
                if (current == null && !allowJagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                boolean hasNext = (dim < (rank - 1));
                int length = hasNext ? arrayAccessor.length(current) : elementAccessor.length(current);
                totalLength *= length;

                // Stopping before recording leaves this dimension and all later ones at -1, so
                // getDimensionLength reports 0, and element 0 of an empty level is never read.
                if (totalLength == 0) {
                    // special case for a completely empty array
                    break;
                }

                lengths[dim] = length - 1;

                if (!hasNext) {
                    break;
                }

                current = getElementChecked(arrayAccessor, current, 0);
                ++dim;
            }

            this.totalLength = totalLength;
        }

        final boolean isVector() {
            return false;
        }

        final boolean isJagged() {
            return false;
        }
    }

    /**
     * Enumerator that can also overwrite the current slot; clearRange, initializeElements and
     * createWithFactory use it to fill arrays.
     */
    private interface SettableEnumerator extends IDeepCloneable, DateValueFunction, Cloneable {
        void setCurrent(Object value);
    }

    /**
     * Cursor over flat indices of a rank-1 array. For startIndex 2 and length 3, endIndex is 4 and
     * position starts at 1; hasNext then yields 2, 3 and 4, and the fourth call moves to 5 and
     * returns false.
     */
    private static class VectorEnumerator implements SettableEnumerator {
        private final SystemArray array;
        private int startIndex;
        private int position;
        private int endIndex;
        private boolean ended;

        /**
         * Copy constructor used by clone; the copy continues from the same position but advances
         * independently.
         */
        private VectorEnumerator(VectorEnumerator other) {
            this.array = other.array;
            this.startIndex = other.startIndex;
            this.position = other.position;
            this.endIndex = other.endIndex;
            this.ended = other.ended;
        }

        public VectorEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;
            reset();
        }

        /**
         * Reading or writing is invalid before the first hasNext and after the end, and both cases
         * throw InvalidOperationException.
         */
        private void checkState() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }

            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        public Object next() {
            checkState();
            return array.getElement(position);
        }

        public void setCurrent(Object value) {
            checkState();
            array.setElement(value, position);
        }

        private void advance() {
            position++;
            ended = position > endIndex;
        }

        public boolean hasNext() {
            if (ended)
                return false;
            advance();
            return !ended;
        }

        /**
         * A zero length makes endIndex startIndex - 1, so the cursor counts as ended immediately
         * and hasNext returns false on its first call.
         */
        public void reset() {
            position = startIndex - 1;
            ended = startIndex > endIndex;
        }

        public Object deepClone() {
            return cloneEnumerator();
        }

        /**
         * clone() is overridden to use the copy constructor, so the checked
         * CloneNotSupportedException only needs to be wrapped to satisfy the signature.
         */
        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        protected Object clone() throws CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Cursor over a multi-dimensional array. It keeps a flat position alongside per-dimension
     * indices in row-major order, with the last dimension changing fastest.
     */
    private static class MultiDimEnumerator implements IDeepCloneable, SettableEnumerator, DateValueFunction, Cloneable {
        private final SystemArray array;
        private int upperBound;
        private int lowerBound;
        private int position;
        private boolean ended;
        private int[] indices;

        /**
         * The index vector is cloned so that a copied cursor does not advance the original's
         * indices.
         */
        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;
            this.upperBound = other.upperBound;
            this.position = other.position;
            this.lowerBound = other.lowerBound;
            this.ended = other.ended;
            this.indices = other.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int lowerBound, int length) {
            this.array = array;
            this.lowerBound = lowerBound;
            this.upperBound = lowerBound + length - 1;
            this.indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < lowerBound) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        public Object next() {
            checkState();
            return array.getElement(indices);
        }

        public void setCurrent(Object value) {
            checkState();
            array.setElement(value, indices);
        }

        /**
         * Increments the last index and carries overflow leftward. In a 2x3 array, {0, 2} becomes
         * {0, 3}; dimension 1 exceeds its upper bound 2, so it resets to 0 and dimension 0 moves
         * to 1, giving {1, 0}. An overflow of dimension 0 ends the walk.
         */
        private void advance() {
            position++;
            if (position > upperBound) {
                // we just came out of the array
                ended = true;
                return;
            }

            final int rank = array.getRank();
            indices[rank - 1]++;
            for (int dim = rank - 1; dim >= 0; dim--) {
                if (indices[dim] > array.getUpperBound(dim)) {
                    if (dim == 0) {
                        ended = true;
                        indices[0] = array.getLowerBound(0);
                        break;
                    }
                    for (int j = dim; j < rank; j++) {
                        indices[j] = array.getLowerBound(j);
                    }

                    indices[dim - 1]++;
                }
            }
        }

        public boolean hasNext() {
            if (ended) {
                return false;
            }
            advance();
            return (!ended);
        }

        /**
         * Start position 3 in a 2x3 array splits into {1, 0}. Decrementing the last index gives
         * {1, -1}, so the first advance lands back on {1, 0}, which is flat position 3.
         */
        public void reset() {
            position = lowerBound - 1;

            final int[] remaining = { lowerBound };
            int total = 1;

            final int rank = array.getRank();
            for (int dim = rank - 1; dim >= 0; dim--) {
                final int length = array.getDimensionLength(dim);
                // The flat start position is split into per-dimension indices in row-major order,
                // last dimension first. divideAndRemainder stores the remainder in remaining[0],
                // and the quotient carries on to the previous dimension.
                final int quotient = MathUtils.divideAndRemainder(remaining[0], length, remaining);
                indices[dim] = remaining[0];
                remaining[0] = quotient;
                total *= length;
            }

            final int lastLength = array.getDimensionLength(indices.length - 1);
            indices[indices.length - 1]--;

            // The product is zero when any dimension is empty, and lowerBound > upperBound means a
            // zero-length range; either way the cursor starts out ended.
            ended = total * lastLength == 0 || lowerBound > upperBound;
        }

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

        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Holds the backing array, its shape and one leaf accessor built from the element type;
     * subclasses only add indexing and choose an enumerator.
     */
    private static abstract class ArrayBase extends SystemArray {
        private final Object data;
        private final ArrayDimensions dimensions;
        private final Accessor accessor;

        ArrayBase(Object data, ArrayDimensions dimensions) {
            this.data = data;
            this.dimensions = dimensions;
            this.accessor = Accessor.forType(dimensions.elementType);
        }

        ArrayBase(Object array, int rank, boolean allowJagged) {
            this(array, new ArrayDimensions(array, rank, allowJagged));
        }

        @Override
        protected Object getData() {
            return data;
        }

        @Override
        protected ArrayDimensions getInfo() {
            return dimensions;
        }

        @Override
        protected Accessor getAccessor() {
            return accessor;
        }
    }

    /**
     * Rank-1 wrapper. Every index is a raw zero-based index into the backing array, and only the
     * first entry of any index vector is used.
     */
    private static final class SingleDimArray extends ArrayBase {

        private SingleDimArray(Object data, boolean allowJagged) {
            super(data, 1, allowJagged);
        }

        @Override
        protected SettableEnumerator createEnumerator(int startIndex, int length) {
            return new VectorEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElement(new int[] { index });
        }

        @Override
        protected Object getElement(int... indices) {
            final int index = indices[0];
            return getElementChecked(getAccessor(), getData(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElement(value, new int[] { index });
        }

        /**
         * Same type rules as the base multi-index setElement, but it writes straight into the
         * backing array without walking nested levels.
         */
        @Override
        protected void setElement(Object value, int... indices) {
            final int index = indices[0];

            final Class<?> elementType = getInfo().elementType;

            if (value == null) {
                if (elementType.isPrimitive()) {
                    value = TypeConverter.defaultOrNew(elementType);
                }
            }

            if (value != null) {
                if (!TypeCheck.isAssignable(value.getClass(), elementType)) {
                    if (elementType.isPrimitive() || TypeCheck.boxedFormOf(elementType) != null) {
                        throw new ArgumentException(
                                "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                    }
                }
            }

            try {
                setElementChecked(getAccessor(), getData(), index, value);
            } catch (ArgumentOutOfRangeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Rank-2-or-higher wrapper. Flat indices are turned into per-dimension indices in row-major
     * order before each access.
     */
    private static final class MultiDimArray extends ArrayBase {

        private MultiDimArray(Object data, int rank, boolean allowJagged) {
            super(data, rank, allowJagged);
        }

        @Override
        protected SettableEnumerator createEnumerator(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElement(toIndices(index));
        }

        /**
         * For a 2x3 array and flat index 4: the last dimension gives 4 % 3 = 1 and the index
         * becomes 1; dimension 0 gives 1 % 2 = 1, so the result is {1, 1}.
         */
        private int[] toIndices(int index) {
            ArrayDimensions d = getInfo();
            int[] result = new int[d.rank];
            for (int i = d.rank - 1; i >= 0; i--) {
                final int length = getDimensionLength(i);
                result[i] = index % length;
                index /= length;
            }
            return result;
        }

        /**
         * Requires one index per dimension, then walks one nested level per index; only the last
         * step uses the leaf accessor.
         */
        @Override
        protected Object getElement(int... indices) {
            if (getInfo().rank != indices.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object value = getData();

            for (int i = 0; i < indices.length; i++) {
                value = getElementChecked(i == indices.length - 1 ? getAccessor() : Accessor.getDefault(), value, indices[i]);
            }

            return value;
        }

        /**
         * Converts the flat index and writes through the base multi-index setElement, with its
         * type checks.
         */
        @Override
        protected void setElement(Object value, int index) {
            setElement(value, toIndices(index));
        }
    }

    /**
     * IGenericList view backed by a SystemArray. Reads and writes go through get_Item and
     * set_Item, so only rank-1 arrays work, while all size-changing operations throw.
     */
    private static class ListAdapter<T> implements IGenericList<T> {
        private SystemArray array;

        private ListAdapter(SystemArray array) {
            this.array = array;
        }

        public int indexOfItem(T item) {
            return array.indexOf(item);
        }

        public void insertItem(int index, T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        public void removeAt(int index) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        public T get_Item(int index) {
            return (T) array.get_Item(index);
        }

        public void set_Item(int index, T value) {
            array.set_Item(index, value);
        }

        public int size() {
            return array.getLength();
        }

        public boolean isReadOnly() {
            return true;
        }

        public void addItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        public boolean containsItem(T item) {
            return array.contains(item);
        }

        /**
         * Wraps the target array and copies this whole array into it starting at arrayIndex, with
         * copyTo's bound and rank checks.
         */
        public void copyToTArray(T[] array, int arrayIndex) {
            this.array.copyTo(SystemArray.wrap(array), arrayIndex);
        }

        public boolean removeItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        /**
         * Each call returns a new adapter, whose field initializer calls array.iterator(), so
         * every iterator has its own cursor that starts before the first element.
         */
        public IGenericEnumerator<T> iterator() {
            return new EnumeratorAdapter<T>();
        }

        private class EnumeratorAdapter<T> implements IGenericEnumerator<T> {
            DateValueFunction enumerator = array.iterator();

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
     * Java arrays keep identity hash codes, so wrappers of the same backing array hash equally,
     * and wrappers of different arrays with equal contents usually do not.
     */
    @Override
    public int hashCode() {
        return getData().hashCode();
    }

    /**
     * Compares the backing arrays with ObjectEquality.equal instead of comparing the wrappers.
     */
    protected final boolean equalsElements(SystemArray other) {
        return ObjectEquality.equal(getData(), other.getData());
    }

    /**
     * Null gives false and the same instance gives true. Other SystemArray objects compare their
     * backing data. Any other object is wrapped as rank 1 first, and wrap throws ArgumentException
     * when that object is not an array.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectEquality.referenceEquals(null, obj))
            return false;

        if (ObjectEquality.referenceEquals(this, obj))
            return true;

        // Only objects with the same hash code go on to the element comparison. Distinct
        // objects that share a hash code are compared by their backing data.
        if (obj.hashCode() != hashCode())
            return false;

        if (obj instanceof SystemArray) {
            return equalsElements((SystemArray) obj);
        }

        return equalsElements(wrap(obj));
    }

}
