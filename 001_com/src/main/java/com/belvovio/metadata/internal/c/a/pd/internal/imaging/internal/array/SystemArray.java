/*
 * Wraps plain Java arrays, single- or multi-dimensional, in one zero-based array object, and
 * offers static search, copy, clear, find, sort, reverse and convert helpers for both wrapped
 * arrays and raw T[] arrays. The factories build a VectorArray for rank 1 and a MultiDimArray for
 * higher ranks. Both extend ArrayBase, which keeps the raw array, an ArrayShape measured once from
 * it, and an ArrayAccessor for the element type. Every element read and write goes through
 * getElementAt/setElementAt or getElementMulti/setElementMulti, which turn Java index and store
 * errors into the library's exception types. ElementCursor enumerators walk a flat range and can
 * write the current slot; clear10, fillDefaults and createInstance rely on them. Elements whose
 * type extends CloneableBase are cloned one by one during copies instead of shared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.TypeLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.LoadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.CultureComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comparers.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comparers.EqualityComparerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.generic.ElementListAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.MethodSignatures;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;

/**
 * Abstract wrapper whose constructor is private, so only the nested ArrayBase family can extend
 * it. The wrapper exposes the collection, iteration and clone contracts over a single raw array.
 */
@ApiAttribute
public abstract class SystemArray
    implements DeepCloneable, ObjectCollection, IIterable, LoadContext {
    /**
     * Private so that no outside class can subclass; instances come only from wrap, wrapRank,
     * wrapRankFlag, newArray and createInstance.
     */
    private SystemArray() {
    }

    /**
     * The raw Java array given at construction; unwrap, equals, hashCode, getSyncRoot and the
     * System.arraycopy and raw sort paths use it directly.
     */
    protected abstract Object getArray();

    /**
     * The shape is built once when the wrapper is created: rank, element type at that rank, the
     * upper bound of each dimension and the total element count. It is not re-measured if the
     * underlying array changes.
     */
    protected abstract ArrayShape getShape();

    /**
     * Accessor for the element type, used only for the innermost index step; outer steps through
     * nested arrays use ArrayAccessor.getDefault().
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Returns a cursor over flat positions offset to offset+length-1. The cursor starts before the
     * first position, so hasNext must be called before next or setCurrent, or they throw
     * InvalidOperationException.
     */
    protected abstract ElementCursor enumerate(int offset, int length);

    /**
     * Treats the object as rank 1, so for an int[][] the elements are the int[] rows. A null
     * argument gives null, not an exception.
     */
    public static SystemArray wrap(Object object) {
        return createView(object, 1, false);
    }

    /**
     * dimension says how many array levels become indexes: an int[2][3] wrapped with dimension 2
     * has length 6 and element type int, while the same array with dimension 1 has length 2 and
     * element type int[].
     */
    public static SystemArray wrapRank(Object object, int dimension) {
        return createView(object, dimension, false);
    }

    /**
     * jarragged lets ArrayShape accept a null sub-array while measuring; without it such a null
     * throws ArgumentException.
     */
    public static SystemArray wrapRankFlag(Object object, int dimension, boolean jarragged) {
        return createView(object, dimension, jarragged);
    }

    /**
     * Null in gives null out, so callers of the wrap methods must check. Rank 1 becomes a
     * VectorArray and any higher rank a MultiDimArray; the ArrayShape built by either constructor
     * throws if the object is not an array or has fewer nested levels than dimension.
     */
    private static ArrayBase createView(Object array, int dimension, boolean jarragged) {
        if (array == null) {
            return null;
        }

        if (dimension < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }

        switch (dimension) {
            case 1:
                return new VectorArray(array, jarragged);
            default:
                return new MultiDimArray(array, dimension, jarragged);
        }
    }

    /**
     * Returns the same array object that was wrapped, so writes through it are seen by the wrapper
     * and the reverse.
     */
    public static Object unwrap(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }

        return array.getArray();
    }

    /**
     * wrap runs before the null check but itself returns null for null input. The resulting list
     * is backed by the array, so set_Item writes into it.
     */
    public static <T> ElementList<T> asList(T[] array) {
        SystemArray wrappedArray = wrap(array);
        if (array == null) {
            return null;
        } else {
            return asListView(wrappedArray);
        }
    }

    /**
     * The list view has a fixed size: insertItem, addItem, removeAt and removeItem throw
     * NotSupportedException, while set_Item writes through to the array.
     */
    public static <T> ElementList<T> asListView(SystemArray systemArray) {
        return new ListWrapper<>(systemArray);
    }

    /**
     * Unlike asList, which returns null, a null array throws here.
     */
    public static <T> ElementListAdapter<T> asArray(T[] fromArray) {
        if (fromArray == null) {
            throw new ArgumentNullException("array");
        }

        return new ElementListAdapter<>(SystemArray.asList(fromArray));
    }

    /**
     * A null value gives -1 without searching, and an empty array also gives -1. The array must
     * already be sorted ascending; binarySearchCore then compares with
     * CultureComparer.currentCulture, and a miss yields the bitwise complement of the insertion
     * point.
     */
    public static int binarySearch(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (value == null) {
            return -1;
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if (array.getLength() == 0) {
            return -1;
        }

        if (!(value instanceof Comparable<?>)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        // Searches the whole first dimension, starting at its lower bound (always 0) for
        // getDimensionLength(0) elements.
        return SystemArray.binarySearchCore(
            array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * A null comparer is allowed only if value is null or Comparable; binarySearchCore then uses
     * CultureComparer.currentCulture in its place.
     */
    public static int binarySearchWith(SystemArray array, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if (array.getLength() == 0) {
            return -1;
        }

        if ((comparer == null) && (value != null) && !(value instanceof Comparable<?>)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return SystemArray.binarySearchCore(
            array, array.getLowerBound(0), array.getDimensionLength(0), value, comparer);
    }

    /**
     * index must be at least the lower bound and index+length must not pass the end: for a
     * 10-element array, index 7 with length 4 fails because 7 > 0+10-4 = 6, while index 6 passes.
     */
    public static int binarySearchRange(SystemArray array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", SystemArray.NegativeNotSupported);
        }

        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        // The empty check runs after the range checks, so a bad range is still reported on an
        // empty array; -1 equals ~0, insertion point 0.
        if (array.getLength() == 0) {
            return -1;
        }

        if ((value != null) && !(value instanceof Comparable<?>)) {
            throw new ArgumentException("value does not support IComparable");
        }

        return SystemArray.binarySearchCore(array, index, length, value, null);
    }

    public static int binarySearchRangeWith(SystemArray array, int index, int length, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", SystemArray.NegativeNotSupported);
        }

        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) {
            return -1;
        }

        if ((comparer == null) && (value != null) && !(value instanceof Comparable<?>)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return SystemArray.binarySearchCore(array, index, length, value, comparer);
    }

    /**
     * Halving search over the inclusive range index..index+length-1. The comparer is called with
     * the element first and value second, so order > 0 means the element is larger and the search
     * continues in the left half.
     */
    static int binarySearchCore(SystemArray keys, int index, int length, Object value, Comparator comparer) {
        if (comparer == null) {
            comparer = CultureComparer.currentCulture;
        }

        int lo = index;
        int hi = index + length - 1;
        int i = 0;
        while (lo <= hi) {
            // The midpoint is taken as lo plus half the distance, which cannot overflow the way
            // (lo+hi)/2 can for large indexes.
            i = lo + ((hi - lo) >> 1);
            Object currentValue = keys.getElementAt(i);
            int order;
            // Any exception from the comparer, such as comparing unrelated types, is rethrown as
            // ArgumentException with the original cause attached.
            try {
                order = comparer.compare(currentValue, value);
            } catch (Exception e) {
                throw new ArgumentException("value is not of the same type", e);
            }

            if (order == 0) {
                return i;
            }

            if (order > 0) {
                hi = i - 1;
            } else {
                lo = i + 1;
            }
        }

        // A miss returns ~lo, the complement of where value would be inserted: searching 5 in
        // [1,3,7] goes lo=0,hi=2,i=1 (3<5, lo=2), then i=2 (7>5, hi=1), ending with lo=2 and
        // returning -3; callers recover the slot as ~result.
        return ~lo;
    }

    /**
     * The raw-array overloads do not wrap the array; they fall back to Comparer2.getDefault() when
     * no comparer is given.
     */
    public static <T> int binarySearch(T[] array, T element) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return binarySearchRangeWith(array, 0, array.length, element, null);
    }

    public static <T> int binarySearchWith(T[] array, T element, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return binarySearchRangeWith(array, 0, array.length, element, comparer);
    }

    public static <T> int binarySearchRange(T[] array, int index, int length, T element) {
        return binarySearchRangeWith(array, index, length, element, null);
    }

    /**
     * Same halving search as binarySearchCore, but compare receives (element, array[i]), so the
     * sign is reversed: order < 0 means the sought value is smaller and the search moves left.
     */
    public static <T> int binarySearchRangeWith(T[] array, int index, int length, T element, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        // For a 5-element array, index 3 with length 3 fails because 3 > 5-3 = 2.
        if (index > (array.length - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null) {
            comparer = Comparer2.getDefault();
        }

        int lo = index;
        int hi = index + length - 1;
        int i = 0;
        try {
            while (lo <= hi) {
                i = lo + ((hi - lo) >> 1);
                int order = comparer.compare(element, array[i]);

                if (order == 0) {
                    return i;
                }

                if (order < 0) {
                    hi = i - 1;
                } else {
                    lo = i + 1;
                }
            }
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            throw new InvalidOperationException("Comparer threw an exception.", e);
        }

        return ~lo;
    }

    /// <summary>
    /// Resets a range of elements in the array to the default value of the element type.
    /// </summary>
    public static void clear10(SystemArray array, int index, int length) {
        // The range is given in bounds-based indexes, but getLowerBound is always 0, so it is also
        // the flat position.
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        int lowerBound = array.getLowerBound(0);
        if (index < lowerBound) {
            throw new IndexOutOfRangeException("index < lower bound");
        }

        int offset = index - lowerBound;
        // For a 10-element array, index 8 with length 3 fails since 8 > 10-3 = 7; index 7 with
        // length 3 clears positions 7 to 9.
        if (offset > (array.getLength() - length)) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        // Every slot in the range is overwritten, calling TypeCast.createInstance once per slot,
        // so reference elements are not given one shared object by this loop.
        ElementCursor element = array.enumerate(offset, length);
        Class elementType = array.getShape().elementType;
        while (element.hasNext()) {
            element.setCurrent(TypeCast.createInstance(elementType));
        }
    }

    @Override
    public Object deepClone() {
        // Only rank-1 arrays can be deep-cloned.
        if (getRank() > 1) {
            throw new NotImplementedException();
        }

        ArrayShape shape = getShape();
        // newArray builds an array of the same element type and length and fills defaults; copyTo
        // then overwrites it, cloning CloneableBase elements so the clone does not share them.
        SystemArray newArray = SystemArray.newArray(TypeCast.getTypeDescriptor(shape.elementType), (int) shape.totalLength);
        copyTo(newArray, 0);

        return newArray;
    }

    /// <summary>
    /// Copies a range of elements from one array, starting at the source index, to another array, starting at the destination index.
    /// </summary>
    public static void copy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        SystemArray.copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /// <summary>
    /// Copies a range of elements from one array to another, starting at the lower bound of each array.
    /// </summary>
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        SystemArray.copyElements(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Validates arguments, then uses one of three strategies: System.arraycopy when no cloning is
     * needed and the element types allow a direct copy, a staging carrier when source and
     * destination are the same raw array and the ranges overlap, or a plain element-by-element
     * copy through copyChecked.
     */
    public static void copyElements(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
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

        // For a 10-element source, index 6 with length 5 fails because 6 > 10-5 = 5.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }

        if (destinationIndex > destinationArray.getLength() - length) {
            String message = StringHelper.concatAll(new String[]{
                "Destination array was not long enough. Check ",
                "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(message, StringHelper.empty);
        }

        // Ranks must match, but for rank above 1 the fast path is skipped and copyChecked
        // addresses both arrays by flat position.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceType = sourceArray.getShape().elementType;
        Class targetType = destinationArray.getShape().elementType;
        // Elements of a CloneableBase type are cloned so the destination owns its copies; this
        // also rules out the arraycopy fast path.
        boolean mustclone = CloneableBase.class.isAssignableFrom(sourceType);

        // copyFastPath returns false when MethodSignatures.isDirectCopyable rejects the pair of
        // element types, and the checked path below then runs. System.arraycopy already handles
        // overlap within one array, so the fast path needs no staging.
        if (!mustclone && (sourceArray.getRank() == 1)) {
            boolean processed = SystemArray.copyFastPath(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
            if (processed) {
                return;
            }
        }

        // Same raw array with overlapping ranges: a forward copy would read slots it had already
        // written. Moving positions 0..3 to 2..5 would copy old element 0 into slot 2 and later
        // read that copy back as the source for slot 4, so the range is staged in a carrier first.
        if (ObjectUtils.referenceEquals(unwrap(sourceArray), unwrap(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
            SystemArray carrier = SystemArray.newArray(TypeCast.getTypeDescriptor(sourceType), length);
            // Clones are made once, while filling the carrier; the second pass copies plain
            // references so nothing is cloned twice.
            SystemArray.copyChecked(sourceArray, sourceIndex, carrier, 0, length, mustclone);
            SystemArray.copyChecked(carrier, 0, destinationArray, destinationIndex, length, false);
            return;
        }

        SystemArray.copyChecked(sourceArray, sourceIndex, destinationArray, destinationIndex, length, mustclone);
    }

    /**
     * Copies the first length elements from position 0 to position 0. Passing the same array does
     * nothing, since such a copy could only overwrite each slot with itself.
     */
    public static <T> void copy(T[] elements, T[] target, int length) {
        if (elements == target) {
            return;
        }

        // The choice depends on the declared component type of the source array, not on each
        // element's runtime class.
        if (CloneableBase.class.isAssignableFrom(elements.getClass().getComponentType())) {
            for (int i = 0; i < length; i++) {
                target[i] = (T) ((CloneableBase) elements[i]).Clone();
            }
        } else {
            System.arraycopy(elements, 0, target, 0, length);
        }
    }

    /**
     * Works on raw arrays with no argument checks; System.arraycopy reports bad ranges itself.
     * Clones are written in ascending order, so an overlapping copy inside one array is staged in
     * a temporary Object[].
     */
    public static <T> void copyRange(T[] source, int sourceIndex, T[] target, int targetIndex, int length) {
        if (CloneableBase.class.isAssignableFrom(source.getClass().getComponentType())) {
            // hostedTarget stays the real target unless staging is needed, in which case it
            // becomes a fresh buffer written from position 0.
            Object[] hostedTarget = target;
            int hostedStartIndex = targetIndex;
            if (source == target) {
                if (overlaps(sourceIndex, targetIndex, length)) {
                    hostedTarget = new Object[length];
                    hostedStartIndex = 0;
                }
            }
            for (int i = 0; i < length; i++) {
                hostedTarget[hostedStartIndex + i] = ((CloneableBase) source[sourceIndex + i]).Clone();
            }
            // When staging was used, arraycopy moves the clones into the real target in one step.
            if (hostedTarget != target) {
                System.arraycopy(hostedTarget, 0, target, targetIndex, length);
            }
        } else {
            System.arraycopy(source, sourceIndex, target, targetIndex, length);
        }
    }

    /// <summary>
    /// Copies a range of elements from a Java array starting at the specified source index and pastes them to another Java array starting at the specified destination index.
    /// The length and the indexes are specified as 32-bit integers.
    /// </summary>
    public static void copyRange(Object sourceArray, int sourceIndex, Object targetArray, int targetIndex, int length) {
        // Both arguments must be Java arrays of any kind. Primitive arrays go straight to
        // System.arraycopy, which throws its own exception if the component types differ.
        if (!sourceArray.getClass().isArray() || !targetArray.getClass().isArray()) {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        }
        if (sourceArray.getClass().getComponentType().isPrimitive()) {
            System.arraycopy(sourceArray, sourceIndex, targetArray, targetIndex, length);
        } else {
            if (CloneableBase.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
                // The cast is valid because the component type was just found to be assignable to
                // CloneableBase.
                CloneableBase[] hostedSourceArray = (CloneableBase[]) sourceArray;
                Object[] hostedTarget = (Object[]) targetArray;
                int hostedStartIndex = targetIndex;
                if (sourceArray == targetArray) {
                    if (overlaps(sourceIndex, targetIndex, length)) {
                        hostedTarget = new Object[length];
                        hostedStartIndex = 0;
                    }
                }
                for (int i = 0; i < length; i++) {
                    hostedTarget[hostedStartIndex + i] = hostedSourceArray[sourceIndex + i].Clone();
                }
                if (hostedTarget != targetArray) {
                    System.arraycopy(hostedTarget, 0, targetArray, targetIndex, length);
                }
            } else {
                System.arraycopy(sourceArray, sourceIndex, targetArray, targetIndex, length);
            }
        }
    }

    /// <summary>
    /// Copies a range of elements; a temporary buffer for overlapping ranges is created with the given element factory.
    /// </summary>
    public static <T> void copyWith(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length, ElementFactory<T> factory) {
        // Performs the same checks and strategy choice as copyElements; only the way the overlap
        // carrier is built differs.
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
            String message = StringHelper.concatAll(new String[]{
                "Destination array was not long enough. Check ",
                "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(message, StringHelper.empty);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class sourceType = sourceArray.getShape().elementType;
        Class targetType = destinationArray.getShape().elementType;
        boolean mustclone = CloneableBase.class.isAssignableFrom(sourceType);
        if (!mustclone && (sourceArray.getRank() == 1)) {
            boolean processed = SystemArray.copyFastPath(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
            if (processed) {
                return;
            }
        }

        if (ObjectUtils.referenceEquals(unwrap(sourceArray), unwrap(destinationArray)) && overlaps(sourceIndex, destinationIndex, length)) {
            // The carrier comes from createInstance, which calls factory.create() for each empty
            // carrier slot before copyChecked overwrites those slots.
            SystemArray carrier = SystemArray.createInstance(TypeCast.getTypeDescriptor(sourceType).getRuntimeClass(), length, factory);
            SystemArray.copyChecked(sourceArray, sourceIndex, carrier, 0, length, mustclone);
            SystemArray.copyChecked(carrier, 0, destinationArray, destinationIndex, length, false);
            return;
        }

        SystemArray.copyChecked(sourceArray, sourceIndex, destinationArray, destinationIndex, length, mustclone);
    }

    /**
     * True only when two equal-length ranges with different starts intersect: (2, 5, 4) covers
     * 2..5 and 5..8, giving true; (0, 4, 4) gives false since 0+4 is not above 4. Equal starts
     * give false, so copying a range onto itself is never staged.
     */
    private static boolean overlaps(int sourceIndex, int targetIndex, int length) {
        return (sourceIndex < targetIndex) && (sourceIndex + length > targetIndex) || (targetIndex < sourceIndex) && (targetIndex + length > sourceIndex);
    }

    /**
     * Copies by flat position through getElementAt and setElementAt. Any exception raised in the
     * loop, whatever its cause, is reported as InvalidCastException when the source element type
     * is Object, and otherwise as ArrayTypeMismatchException naming both element types.
     */
    private static void copyChecked(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length, boolean mustclone) {
        try {
            if (!mustclone) {
                int i = 0;
                while (i < length) {
                    destinationArray.setElementAt(sourceArray.getElementAt(sourceIndex + i), destinationIndex + i);
                    ++i;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    Object item = sourceArray.getElementAt(sourceIndex + i);
                    // Null source elements are copied as null rather than cloned.
                    destinationArray.setElementAt(item == null ? null : ((CloneableBase) item).Clone(), destinationIndex + i);
                }
            }
        } catch (Exception ex) {
            Class sourceType = sourceArray.getShape().elementType;
            Class targetType = destinationArray.getShape().elementType;
            if (sourceType.equals(Object.class)) {
                throw new InvalidCastException();
            }

            TypeDescriptor source = TypeCast.getTypeDescriptor(sourceType);
            TypeDescriptor target = TypeCast.getTypeDescriptor(targetType);
            throw new ArrayTypeMismatchException(
                    StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{source.getTypeName(), target.getTypeName()}));
        }
    }

    /**
     * The long overload only checks that each value fits in an int and then narrows it; negative
     * indexes pass this check and are rejected by copyElements.
     */
    public static void copy(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray, long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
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
        copyElements(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    /**
     * Null checks for both arrays happen in the int overload called below.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copy(sourceArray, destinationArray, (int) length);
    }

    /**
     * When isDirectCopyable accepts the element types, the raw arrays are copied with
     * System.arraycopy, whose own exceptions are not translated here.
     */
    private static boolean copyFastPath(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        if (MethodSignatures.isDirectCopyable(sourceArray.getShape().elementType, destinationArray.getShape().elementType)) {
            System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destinationIndex, length);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies this whole rank-1 array into copied starting at destIndex, for example a 3-element
     * array into a 5-element one at destIndex 3 fails because 3+3 > 0+5. The length check runs
     * before the rank check on copied and the negative-index check.
     */
    @Override
    public void copyTo(SystemArray copied, int destIndex) {
        if (copied == null) {
            throw new ArgumentNullException("array");
        }

        if (getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if (destIndex + getDimensionLength(0) > (copied.getLowerBound(0) + copied.getDimensionLength(0))) {
            throw new ArgumentException(
                StringHelper.concatAll(new String[]{
                    "Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }

        if (copied.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }

        SystemArray.copyElements(this, this.getLowerBound(0), copied, destIndex, getDimensionLength(0));
    }

    /**
     * Rejects values outside 0..Integer.MAX_VALUE, then narrows to the int overload.
     */
    public void copyTo(SystemArray copied, long destIndex) {
        if (destIndex < 0 || destIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copyTo(copied, (int) destIndex);
    }

    /**
     * Searches the whole array from position 0; a miss returns lower bound minus one, which is -1.
     */
    public static int indexOf9(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return SystemArray.indexOfRange(array, value, 0, array.getLength());
    }

    /**
     * Searches from startIndex to the end, so count is length - startIndex.
     */
    public static int indexOf11(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return SystemArray.indexOfRange(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Only rank-1 arrays are searched, and elements are matched with ObjectUtils.equals against
     * value.
     */
    public static int indexOfRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        // The range rule is startIndex+count ≤ length: for 5 elements (upper bound 4), start 3
        // with count 3 fails since 2 > 4-3 = 1, while start 2 with count 3 passes and scans
        // positions 2 to 4.
        if ((count < 0) || (startIndex < array.getLowerBound(0)) || (startIndex - 1 > array.getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException(
                    (count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectUtils.equals(array.getElementAt(i), value)) {
                return i;
            }
        }

        // Lower bound minus one, always -1 since bounds start at 0.
        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOf10(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return SystemArray.indexOfRange(array, value, 0, array.length);
    }

    public static <T> int indexOf12(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return SystemArray.indexOfRange(array, value, startIndex, array.length - startIndex);
    }

    /**
     * The raw array is wrapped only to read its bounds, 0 and length-1; matching uses
     * EqualityComparerBase.Default. An empty array with start 0 and count 0 passes the check (-1 >
     * -1 is false) and returns -1.
     */
    public static <T> int indexOfRange(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if ((count < 0) || (startIndex < SystemArray.wrap(array).getLowerBound(0)) || (startIndex - 1 > SystemArray.wrap(array).getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException(
                    (count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        EqualityComparerBase<T> comparer = new EqualityComparerBase.Default<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * An empty array returns -1 at once, before a start index of -1 could be formed.
     */
    public static int lastIndexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }

        return SystemArray.lastIndexOf(array, value, array.getLength() - 1);
    }

    public static int lastIndexOf(SystemArray array, Object value, int fromIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The count fromIndex+1 makes the backward scan reach position 0.
        return SystemArray.lastIndexOfRange(array, value, fromIndex, fromIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Scans backwards from startIndex over count elements: start 4 with count 3 tests positions 4,
     * 3 and 2. An empty array returns -1 before any range check.
     */
    public static int lastIndexOfRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        int lb = array.getLowerBound(0);
        if (array.getLength() == 0) {
            return lb - 1;
        }

        if ((startIndex < lb) || (startIndex > array.getUpperBound(0))) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        // Rejects a count that would pass the lower bound: start 2 with count 4 fails because
        // 2-4+1 = -1 < 0.
        if ((count < 0) || (startIndex - count + 1 < lb)) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--) {
            if (ObjectUtils.equals(array.getElementAt(i), value)) {
                return i;
            }
        }

        return lb - 1;
    }

    /**
     * An empty raw array returns -1 directly; otherwise the scan starts at the last position.
     */
    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.length == 0) {
            return -1;
        }

        return SystemArray.lastIndexOf(array, value, array.length - 1);
    }

    public static <T> int lastIndexOf(T[] array, T value, int fromIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return SystemArray.lastIndexOfRange(array, value, fromIndex, fromIndex + 1);
    }

    /**
     * Same backward scan as the SystemArray version, matched with EqualityComparerBase.Default;
     * the wrap calls only supply bounds 0 and length-1.
     */
    public static <T> int lastIndexOfRange(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if ((startIndex < SystemArray.wrap(array).getLowerBound(0)) || (startIndex > SystemArray.wrap(array).getUpperBound(0))) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        if ((count < 0) || (startIndex - count + 1 < SystemArray.wrap(array).getLowerBound(0))) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        int endIndex = startIndex - count + 1;
        EqualityComparerBase<T> comparer = new EqualityComparerBase.Default<>();
        for (int i = startIndex; i >= endIndex; i--) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * True when findIndex finds any matching element; findIndex checks the array for null.
     */
    public static <T> boolean exists(T[] array, Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }

        return (SystemArray.findIndex(array, match) != -1);
    }

    public static <T> boolean exists(SystemArray array, Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }

        return (SystemArray.findIndex(array, match) != -1);
    }

    /**
     * Collects matches in order into an ObjectList, then copies them into an array made by
     * TypeCast.createArray with elementType. The cast to Object[] requires a reference element
     * type. No matches gives a zero-length array, not null.
     */
    public static <T> T[] findAll(Class<T> elementType, T[] array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        ObjectList<T> objects = new ObjectList<>();
        for (int i = 0; i < array.length; i++) {
            if (match.test(array[i])) {
                objects.addItem(array[i]);
            }
        }

        T[] foundArray = (T[]) (Object[]) TypeCast.createArray(elementType, new int[]{objects.size()});
        for (int i = 0; i < objects.size(); i++) {
            foundArray[i] = objects.get_Item(i);
        }

        return foundArray;
    }

    /**
     * Reads elements through getItem, so the array must be rank 1.
     */
    public static <T> T[] findAll(Class<T> elementType, SystemArray array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        ObjectList<T> objects = new ObjectList<>();
        for (int i = 0; i < array.size(); i++) {
            T exists = (T) array.getItem(i);
            if (match.test(exists)) {
                objects.addItem(exists);
            }
        }

        T[] foundArray = (T[]) (Object[]) TypeCast.createArray(elementType, new int[]{objects.size()});
        for (int i = 0; i < objects.size(); i++) {
            foundArray[i] = objects.get_Item(i);
        }

        return foundArray;
    }

    /**
     * If nothing matches, returns the result of TypeCast.createInstance(elementType) rather than
     * null, so a matching element equal to that value cannot be told apart from a miss.
     */
    public static <T> T find(Class<T> elementType, T[] array, Predicate<T> match) {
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

        return (T) TypeCast.createInstance(elementType);
    }

    /**
     * Same scan as the raw-array find, reading elements through getItem.
     */
    public static <T> T find(Class<T> elementType, SystemArray array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            T exists = (T) array.getItem(i);
            if (match.test(exists)) {
                return exists;
            }
        }

        return (T) TypeCast.createInstance(elementType);
    }

    /**
     * Searches the whole array from position 0.
     */
    public static <T> int findIndex(T[] array, Predicate<T> match) {
        return SystemArray.findIndexRange(array, 0, array.length, match);
    }

    /**
     * Searches from startIndex to the end.
     */
    public static <T> int findIndex(T[] array, int startIndex, Predicate<T> match) {
        return SystemArray.findIndexRange(array, startIndex, array.length - startIndex, match);
    }

    /**
     * startIndex may equal length, and count must fit in the rest: for 5 elements, start 5 with
     * count 0 is valid and returns -1, while start 3 with count 3 throws.
     */
    public static <T> int findIndexRange(T[] array, int startIndex, int count, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if ((startIndex < 0) || (startIndex > array.length)) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if ((count < 0) || (startIndex > (array.length - count))) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.test(array[i])) {
                return i;
            }
        }

        return -1;
    }

    public static <T> int findIndex(SystemArray array, Predicate<T> match) {
        return SystemArray.findIndexRange(array, 0, array.size(), match);
    }

    public static <T> int findIndex(SystemArray array, int startIndex, Predicate<T> match) {
        return SystemArray.findIndexRange(array, startIndex, array.size() - startIndex, match);
    }

    /**
     * Same rules as the raw-array version, with size() as the length and elements read through
     * getItem.
     */
    public static <T> int findIndexRange(SystemArray array, int startIndex, int count, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if ((startIndex < 0) || (startIndex > array.size())) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if ((count < 0) || (startIndex > (array.size() - count))) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.test((T) array.getItem(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans from the last element down; a miss returns TypeCast.createInstance(elementType).
     */
    public static <T> T findLast(Class<T> elementType, T[] array, Predicate<T> match) {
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

        return (T) TypeCast.createInstance(elementType);
    }

    public static <T> T findLast(Class<T> elementType, SystemArray array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = array.size() - 1; i >= 0; i--) {
            T exists = (T) array.getItem(i);
            if (match.test(exists)) {
                return exists;
            }
        }

        return (T) TypeCast.createInstance(elementType);
    }

    /**
     * Starts at the last position; for an empty array that is -1, which findLastIndexRange
     * accepts.
     */
    public static <T> int findLastIndex(T[] array, Predicate<T> match) {
        return SystemArray.findLastIndex(array, array.length - 1, match);
    }

    /**
     * The count startIndex+1 makes the scan reach position 0.
     */
    public static <T> int findLastIndex(T[] array, int startIndex, Predicate<T> match) {
        return SystemArray.findLastIndexRange(array, startIndex, startIndex + 1, match);
    }

    /**
     * An empty array accepts only startIndex -1: with count 0 the check gives -1-0+1 = 0 (not
     * below 0), endIndex becomes -1, the loop does not run, and -1 is returned.
     */
    public static <T> int findLastIndexRange(T[] array, int startIndex, int count, Predicate<T> match) {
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
            if ((startIndex < 0) || (startIndex >= array.length)) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        }

        if ((count < 0) || (startIndex - count + 1 < 0)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        // endIndex is exclusive: start 4 with count 2 tests positions 4 and 3.
        int endIndex = startIndex - count;
        for (int i = startIndex; i > endIndex; i--) {
            if (match.test(array[i])) {
                return i;
            }
        }

        return -1;
    }

    public static <T> int findLastIndex(SystemArray array, Predicate<T> match) {
        return SystemArray.findLastIndex(array, array.size() - 1, match);
    }

    public static <T> int findLastIndex(SystemArray array, int startIndex, Predicate<T> match) {
        return SystemArray.findLastIndexRange(array, startIndex, startIndex + 1, match);
    }

    /**
     * Same rules as the raw-array version, with size() as the length and elements read through
     * getItem.
     */
    public static <T> int findLastIndexRange(SystemArray array, int startIndex, int count, Predicate<T> match) {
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
            if ((startIndex < 0) || (startIndex >= array.size())) {
                throw new ArgumentOutOfRangeException("startIndex");
            }
        }

        if ((count < 0) || (startIndex - count + 1 < 0)) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }

        int endIndex = startIndex - count;
        for (int i = startIndex; i > endIndex; i--) {
            if (match.test((T) array.getItem(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Calls the action on each element in ascending order, including null elements.
     */
    public static <T> void forEach(T[] array, ElementConsumer<T> action) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < array.length; i++) {
            action.accept(array[i]);
        }
    }

    public static <T> void forEach(SystemArray array, ElementConsumer<T> action) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < array.size(); i++) {
            action.accept((T) array.getItem(i));
        }
    }

    /**
     * Stops at the first element that fails; an empty array returns true.
     */
    public static <T> boolean trueForAll(T[] array, Predicate<T> match) {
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

    public static <T> boolean trueForAll(SystemArray array, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            if (!match.test((T) array.getItem(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps Java's array errors from the accessor: a bad index becomes ArgumentOutOfRangeException,
     * and a wrong value type becomes InvalidCastException with the same message. Other exceptions
     * pass through.
     */
    private static void setValueChecked(ArrayAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException x) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", x);
        } catch (ArrayStoreException x) {
            throw new InvalidCastException(x.getMessage());
        }
    }

    /**
     * A bad index on read becomes IndexOutOfRangeException, a different type from the one used on
     * write.
     */
    private static Object getValueChecked(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException x) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", x);
        }
    }

    /**
     * Treats the raw array as one level. Both nested subclasses override this.
     */
    protected Object getElementAt(int index) {
        return SystemArray.getValueChecked(this.getAccessor(), this.getArray(), index);
    }

    /**
     * The base version always throws; VectorArray and MultiDimArray override it.
     */
    protected void setElementAt(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks all index levels but the last with the default accessor, then reads the last with the
     * element accessor.
     */
    protected Object getElementMulti(int... indices) {
        Object value = this.getArray();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            value = SystemArray.getValueChecked(ArrayAccessor.getDefault(), value, indices[i]);
        }

        return SystemArray.getValueChecked(this.getAccessor(), value, indices[lastIndex]);
    }

    /**
     * A null for a primitive element type is replaced by TypeCast.createInstance of that type. An
     * unassignable value is rejected early only for primitive types or types with a
     * MethodSignatures conversion; otherwise the store is attempted and its failure becomes
     * InvalidCastException.
     */
    protected void setElementMulti(Object value, int... indices) {
        Class expectedType = this.getShape().elementType;
        if ((value == null) && expectedType.isPrimitive()) {
            value = TypeCast.createInstance(expectedType);
        }

        if ((value != null) && !MethodSignatures.isAssignable(value.getClass(), expectedType)) {
            if (expectedType.isPrimitive() || (MethodSignatures.getConversion(expectedType) != null)) {
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }
        }

        Object value2 = this.getArray();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            value2 = SystemArray.getValueChecked(ArrayAccessor.getDefault(), value2, indices[i]);
        }

        // Range errors keep their type; any other failure, such as the InvalidCastException made
        // from an ArrayStoreException, is replaced with a generic InvalidCastException.
        try {
            SystemArray.setValueChecked(this.getAccessor(), value2, indices[lastIndex], value);
        } catch (ArgumentOutOfRangeException x) {
            throw x;
        } catch (Exception x) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * The number of indexes must equal the rank. There is no bounds check up front, so a bad index
     * surfaces as IndexOutOfRangeException from getValueChecked.
     */
    public Object getValue(int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        if (this.getRank() != indices.length) {
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        return this.getElementMulti(indices);
    }

    /**
     * Same rank check as getValue; a bad index surfaces as ArgumentOutOfRangeException from
     * setValueChecked.
     */
    public void setValue(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        if (this.getRank() != indices.length) {
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        this.setElementMulti(value, indices);
    }

    public int getRank() {
        return this.getShape().rank;
    }

    /**
     * Returns 0 for every valid dimension, so in rank-1 code a bounds-based index and a flat
     * position are the same number.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dimension >= this.getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return 0;
    }

    /**
     * Array.newInstance leaves reference slots null, so factory.create() is called once per slot.
     * For a primitive element type the slots hold boxed defaults, not null, and the factory is
     * never called.
     */
    public static <T> SystemArray createInstance(Class<T> elementType, int length, ElementFactory<T> factory) {
        SystemArray array = SystemArray.wrap(Array.newInstance(elementType, length));
        ElementCursor element = array.enumerate(0, length);
        while (element.hasNext()) {
            // next() reads the current slot without advancing; only null slots are replaced.
            if (element.next() == null) {
                element.setCurrent(factory.create());
            }
        }

        return array;
    }

    /**
     * The fixed-rank overloads only pack their lengths into an array.
     */
    public static SystemArray newArray(TypeDescriptor elementType, int length) {
        return newArray(elementType, new int[]{length});
    }

    public static SystemArray newArray(TypeDescriptor elementType, int length1, int length2) {
        return newArray(elementType, new int[]{length1, length2});
    }

    public static SystemArray newArray(TypeDescriptor elementType, int length1, int length2, int length3) {
        return newArray(elementType, new int[]{length1, length2, length3});
    }

    /**
     * lowerBounds stays null, the form createArray builds.
     */
    public static SystemArray newArray(TypeDescriptor elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        // At most MaxArrayRank (32) dimensions.
        if (lengths.length > SystemArray.MaxArrayRank) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        int[] lowerBounds = null;
        if (elementType.isSameAs(TypeCast.getTypeDescriptor(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return SystemArray.createArray(elementType, lengths, lowerBounds);
    }

    /**
     * Every length must be non-negative, and each bound plus length is summed as long, so a bound
     * of 2,000,000,000 with a length of 200,000,000 is caught rather than wrapping to a negative
     * int.
     */
    public static SystemArray newArray(TypeDescriptor elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lowerBounds == null) {
            throw new ArgumentNullException("lowerBounds");
        }

        if (elementType.isSameAs(TypeCast.getTypeDescriptor(void.class))) {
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
                throw new ArgumentOutOfRangeException("lengths[" + i + "]", SystemArray.NegativeNotSupported);
            }

            if (((long)lowerBounds[i] + (long)lengths[i]) > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
            }
        }

        if (lengths.length > SystemArray.MaxArrayRank) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        return SystemArray.createArray(elementType, lengths, lowerBounds);
    }

    /**
     * Builds the Java array with the runtime class of elementType as component, wraps it with rank
     * equal to lengths.length, and fills reference slots with fillDefaults.
     */
    private static SystemArray createArray(TypeDescriptor elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotImplementedException("Not implemented yet");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }

        if (lengths.length > SystemArray.MaxArrayRank) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', SystemArray.NegativeNotSupported);
            }
        }

        // rank counts the array levels inside the element class itself: int[][] gives int[], then
        // int, then null, so rank 2. A value above 0 marks the wrapper as jagged, because those
        // inner arrays start out null.
        int rank = 0;
        Class aset = elementType.getRuntimeClass();
        Class elementType2 = aset.getComponentType();
        while (elementType2 != null) {
            ++rank;
            elementType2 = elementType2.getComponentType();
        }

        Object newArray = null;
        // Several lengths produce nested rectangular arrays: lengths {2,3} with element int give
        // an int[2][3].
        if (lengths.length > 1) {
            newArray = Array.newInstance(aset, lengths);
        } else {
            newArray = Array.newInstance(aset, lengths[0]);
        }

        SystemArray array = SystemArray.wrapRankFlag(newArray, lengths.length, rank > 0);
        array.fillDefaults();

        return array;
    }

    /**
     * Counts the leading '[' characters of a JVM class name: a name starting with two brackets
     * returns 2, and a name with none returns 0.
     */
    private static int countBrackets(String name) {
        if (name.charAt(0) != '[') {
            return 0;
        }

        int count = 1;
        while (name.charAt(count) == '[') {
            count++;
        }
        return count;
    }

    // Resizes the array held in array[0] to newSize elements, keeping the leading elements.
    public static <T> void resize(T[][] array, int newSize) {
        // A negative size throws before the holder is touched.
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException(SystemArray.NegativeNotSupported);
        }

        // If there is no array yet, a new one is made with the component type of T[], taken from
        // the T[][] class.
        if (array[0] == null) {
            array[0] = (T[]) (Object[]) unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(array.getClass().getComponentType().getComponentType()), newSize));
            return;
        }

        int len = array[0].length;
        // For the same size the existing array object is kept.
        if (len == newSize) {
            return;
        }

        // rank above 0 means the elements are arrays themselves, so the old array is wrapped as
        // jagged to allow null inner arrays.
        int rank = 0;
        Class aset = array[0].getClass();
        Class elementType2 = aset.getComponentType();
        while (elementType2 != null) {
            ++rank;
            elementType2 = elementType2.getComponentType();
        }

        // The new array is filled with defaults first, then the kept prefix is copied over it:
        // growing 3 to 5 copies 3 elements and leaves slots 3 and 4 at their defaults, while
        // shrinking 5 to 2 copies the first 2.
        SystemArray newArray = SystemArray.newArray(TypeCast.getTypeDescriptor(aset.getComponentType()), newSize);
        if ((len != 0)) {
            // Copies through copyFastPath directly, so CloneableBase elements are not cloned here.
            SystemArray.copyFastPath(SystemArray.wrapRankFlag(array[0], 1, rank > 0), 0, newArray, 0, MathUtils.min(newSize, len));
        }
        // The holder gets a new array object; any other reference to the old array still sees the
        // old contents.
        array[0] = (T[]) (Object[]) unwrap(newArray);
    }

    /**
     * totalLength is the product of all dimension lengths, narrowed to int.
     */
    public int getLength() {
        return (int) this.getShape().totalLength;
    }

    public long getLongLength() {
        return this.getShape().totalLength;
    }

    /**
     * Rank 1 only; index must be between 0 and the upper bound.
     */
    public Object getValueAt(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if ((index < getLowerBound(0)) || (index > getUpperBound(0))) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        return getElementAt(index);
    }

    /**
     * Rank 2 only; each index is checked against its own dimension.
     */
    public Object getValueAt2(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        if ((index1 < getLowerBound(0)) || (index1 > getUpperBound(0))) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if ((index2 < getLowerBound(1)) || (index2 > getUpperBound(1))) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        return getElementMulti(index1, index2);
    }

    /**
     * Rank 3 only; each index is checked against its own dimension.
     */
    public Object getValueAt3(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if ((index1 < getLowerBound(0)) || (index1 > getUpperBound(0))) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if ((index2 < getLowerBound(1)) || (index2 > getUpperBound(1))) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if ((index3 < getLowerBound(2)) || (index3 > getUpperBound(2))) {
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        return getElementMulti(index1, index2, index3);
    }

    /**
     * Long overloads reject values outside 0..Integer.MAX_VALUE, then narrow to the int versions.
     */
    public Object getValueAtLong(long index) {
        if ((index < 0) || (index > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValueAt((int) index);
    }

    public Object getValueAtLong2(long index1, long index2) {
        if ((index1 < 0) || (index1 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if ((index2 < 0) || (index2 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValueAt2((int) index1, (int) index2);
    }

    public Object getValueAtLong3(long index1, long index2, long index3) {
        if ((index1 < 0) || (index1 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if ((index2 < 0) || (index2 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if ((index3 < 0) || (index3 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValueAt3((int) index1, (int) index2, (int) index3);
    }

    /**
     * Subtracting the lower bound (0) turns the index into the flat position.
     */
    public void setValueAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if ((index < getLowerBound(0)) || (index > getUpperBound(0))) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        setElementAt(value, index - getLowerBound(0));
    }

    public void setValueAt2(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        if ((index1 < getLowerBound(0)) || (index1 > getUpperBound(0))) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if ((index2 < getLowerBound(1)) || (index2 > getUpperBound(1))) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        setElementMulti(value, index1, index2);
    }

    public void setValueAt3(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if ((index1 < getLowerBound(0)) || (index1 > getUpperBound(0))) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if ((index2 < getLowerBound(1)) || (index2 > getUpperBound(1))) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if ((index3 < getLowerBound(2)) || (index3 > getUpperBound(2))) {
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        setElementMulti(value, index1, index2, index3);
    }

    public void setValueAtLong(Object value, long index) {
        if ((index < 0) || (index > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        setValueAt(value, (int) index);
    }

    /**
     * Goes through setValue rather than setValueAt2, so the rank is checked but not each
     * dimension's bounds; a bad index surfaces as ArgumentOutOfRangeException from
     * setValueChecked.
     */
    public void setValueAtLong2(Object value, long index1, long index2) {
        if ((index1 < 0) || (index1 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if ((index2 < 0) || (index2 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        this.setValue(value, new int[]{(int) index1, (int) index2});
    }

    public void setValueAtLong3(Object value, long index1, long index2, long index3) {
        if ((index1 < 0) || (index1 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if ((index2 < 0) || (index2 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        if ((index3 < 0) || (index3 > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        this.setValue(value, new int[]{(int) index1, (int) index2, (int) index3});
    }

    /**
     * The shape stores length-1 per dimension, so int[3] has upper bound 2. A zero-length
     * dimension, and every dimension after it, keeps -1.
     */
    public int getUpperBound(int dim) {
        if (dim < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dim >= this.getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return this.getShape().lengths[dim];
    }

    /**
     * Adds one to the stored upper bound: 2 gives 3, and an unmeasured -1 gives 0.
     */
    public int getDimensionLength(int dim) {
        if (dim < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }

        if (dim >= this.getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return this.getShape().lengths[dim] + 1;
    }

    /**
     * Reverses the whole first dimension.
     */
    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        SystemArray.reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    public static void reverseRange(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException(SystemArray.MultiDimUnsupported);
        }

        if ((index < array.getLowerBound(0)) || (length < 0)) {
            // The parameter is named "index" only for a negative index; an index below the lower
            // bound with a non-negative length reports "length".
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", SystemArray.NegativeNotSupported);
        }

        // For 5 elements (upper bound 4), index 3 with length 3 fails because 3 > 4+1-3 = 2.
        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int i = index;
        int j = index + length - 1;
        Swapper swapper = null;
        Object src = unwrap(array);
        // Object[] arrays are swapped in place directly; primitive arrays use a swapper built on
        // getElementAt and setElementAt. Rank is 1 here, so the flat position equals the index.
        Object[] osrc = src instanceof Object[] ? (Object[]) src : null;
        if (osrc != null) {
            while (i < j) {
                Object tmp = osrc[i];
                osrc[i] = osrc[j];
                osrc[j] = tmp;

                i++;
                j--;
            }
        } else {
            swapper = createSwapper(array);
            while (i < j) {
                swapper.swap(i, j);
                i++;
                j--;
            }
        }
    }

    /**
     * Primitive arrays already hold Java defaults. For reference types, if TypeCast.createInstance
     * gives null nothing is written. With a MethodSignatures conversion, one default object fills
     * every slot; otherwise the first slot gets that object and each later slot gets one made
     * separately.
     */
    private void fillDefaults() {
        Class elementType = this.getShape().elementType;
        if (elementType.isPrimitive()) {
            return;
        }

        ElementCursor element = enumerate(0, (int) getLength());
        Object defaultValue = TypeCast.createInstance(elementType);
        if (defaultValue != null) {
            if (MethodSignatures.getConversion(elementType) != null) {
                while (element.hasNext()) {
                    element.setCurrent(defaultValue);
                }
            } else {
                if (element.hasNext()) {
                    element.setCurrent(defaultValue);
                }

                while (element.hasNext()) {
                    element.setCurrent(TypeCast.createInstance(elementType));
                }
            }
        }
    }

    /**
     * Does nothing.
     */
    public void initialize() {
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Uses a flat index from 0; the index check runs before the rank check.
     */
    @Override
    public Object getItem(int index) {
        if ((index >= getLength()) || (index < 0)) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException(SystemArray.MultiDimUnsupported);
        }

        return getElementAt(index);
    }

    /**
     * Same checks as getItem, then writes through setElementAt.
     */
    @Override
    public void setItem(int index, Object value) {
        if ((index >= getLength()) || (index < 0)) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (getRank() > 1) {
            throw new ArgumentException(SystemArray.MultiDimUnsupported);
        }

        setElementAt(value, index);
    }

    /**
     * add, removeItem2, insert and removeAt2 always throw, because the length is fixed.
     */
    @Override
    public int add(Object object) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeItem2(Object object) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void insert(int i, Object object) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeAt2(int i) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Resets every element through clear10 rather than removing any.
     */
    @Override
    public void clear() {
        SystemArray.clear10(this, getLowerBound(0), getLength());
    }

    /**
     * Rank 1 only; compares with ObjectUtils.equals.
     */
    @Override
    public boolean contains(Object object) {
        if (getRank() > 1) {
            throw new RankException(MultiDimUnsupported);
        }

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.equals(getElementAt(i), object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the flat position plus the lower bound (0); a miss gives -1.
     */
    @Override
    public int indexOf(Object object) {
        if (getRank() > 1) {
            throw new RankException(MultiDimUnsupported);
        }

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.equals(getElementAt(i), object)) {
                return i + getLowerBound(0);
            }
        }
        return getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * The raw array serves as the lock object.
     */
    @Override
    public Object getSyncRoot() {
        return getArray();
    }

    /**
     * A fresh cursor over all elements, positioned before the first.
     */
    @Override
    public IIterator iterator() {
        return enumerate(0, getLength());
    }

    /**
     * Measured once from the raw array and never changed; rank, elementType, lengths (upper
     * bounds), jagged and totalLength.
     */
    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean jagged;
        private final long totalLength;

        /**
         * Walks component types down to the requested rank: int[][][] with rank 2 gives element
         * type int[] and depth 2; with rank 3 it gives int; with rank 4 the walk ends at depth 3
         * and the constructor throws.
         */
        private ArrayShape(Object array, int rank, boolean jagged) {
            Class elementType = null;
            int depth = 0;
            elementType = null;
            Class retval = array.getClass().getComponentType();
            while (retval != null) {
                elementType = retval;
                ++depth;
                retval = elementType.getComponentType();

                // Component types below the requested rank are left alone, so the element type
                // is the inner array type rather than the innermost scalar.
                if (depth == rank) {
                    break;
                }
            }

            // A non-array object has no component type, so depth stays 0.
            if (depth == 0) {
                throw new ArgumentException("Array required");
            } else {
                if (rank > depth) {
                    throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
                }
            }

            this.rank = rank;
            this.elementType = elementType;
            // upper bound of each dimension, -1 while unknown
            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                this.lengths[i] = -1;
            }
            this.jagged = jagged;
            // Measures each level through element 0 only, so each dimension takes the length of
            // the first sub-array: int[2][3] with rank 2 gives lengths {1,2} and totalLength 6.
            Object subArray = array;
            int len = 0;
            int totalLength = 1;
            ArrayAccessor defaultAccessor = ArrayAccessor.getDefault();
            ArrayAccessor elementAccessor = ArrayAccessor.forType(this.elementType);
            for (int i = 0; ;) {
                // A null sub-array is rejected unless the shape was requested as jagged.
                if ((subArray == null) && !jagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                // Outer levels are measured with the default accessor and the last with the
                // element accessor.
                boolean nonLeaf = (i < (rank - 1));
                len = nonLeaf
                        ? defaultAccessor.getLength(subArray)
                        : elementAccessor.getLength(subArray);
                totalLength *= len;
                // Once any dimension is 0 the loop stops, leaving the remaining upper bounds at
                // -1: int[0][5] with rank 2 gives lengths {-1,-1} and totalLength 0.
                if (totalLength == 0) {
                    break;
                }
                this.lengths[i] = len - 1;

                if (!nonLeaf) {
                    break;
                }

                // Steps into the first sub-array to measure the next dimension.
                subArray = SystemArray.getValueChecked(defaultAccessor, subArray, 0);
                ++i;
            }
            this.totalLength = totalLength;
        }

        final boolean isDynamic() {
            return false;
        }

        final boolean isSealed() {
            return false;
        }
    }

    /**
     * Supplies new elements for createInstance and for the carrier in copyWith.
     */
    public abstract static class ElementFactory<T> {
        public abstract T create();
    }

    /**
     * An iterator that can also overwrite the slot at its current position.
     */
    private interface ElementCursor extends DeepCloneable, IIterator, Cloneable {
        void setCurrent(Object value);
    }

    /**
     * Rank-1 wrapper: the flat position is the Java array index.
     */
    private static final class VectorArray extends ArrayBase {
        private VectorArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected ElementCursor enumerate(int startIndex, int length) {
            return new VectorEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElementAt(int index) {
            return getElementMulti(index);
        }

        @Override
        protected Object getElementMulti(int... indices) {
            int index = indices[0];
            return SystemArray.getValueChecked(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElementAt(Object value, int index) {
            setElementMulti(value, index);
        }

        /**
         * Same type checks as the base setElementMulti, but with one index and no walk through
         * outer levels.
         */
        @Override
        protected void setElementMulti(Object value, int... indices) {
            int index = indices[0];
            Class expectedType = getShape().elementType;
            if ((value == null) && expectedType.isPrimitive()) {
                value = TypeCast.createInstance(expectedType);
            }

            if ((value != null) && !MethodSignatures.isAssignable(value.getClass(), expectedType)) {
                if (expectedType.isPrimitive() || (MethodSignatures.getConversion(expectedType) != null)) {
                    throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }

            try {
                SystemArray.setValueChecked(getAccessor(), this.getArray(), index, value);
            } catch (ArgumentOutOfRangeException x) {
                throw x;
            } catch (Exception x) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 and above; flat positions are mapped to row-major indexes.
     */
    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected ElementCursor enumerate(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElementAt(int index) {
            return getElementMulti(toIndices(index));
        }

        /**
         * Splits a flat position into row-major indexes with the last dimension varying fastest:
         * for int[2][3] and position 4, dimension 1 gives 4 % 3 = 1 leaving 1, and dimension 0
         * gives 1 % 2 = 1, so {1,1}.
         */
        private int[] toIndices(int index) {
            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            for (int i = shape.rank - 1; i >= 0; --i) {
                int length = this.getDimensionLength(i);
                indices[i] = index % length;
                index = index / length;
            }

            return indices;
        }

        /**
         * The number of indexes must equal the rank; outer steps use the default accessor and the
         * last uses the element accessor.
         */
        @Override
        protected Object getElementMulti(int... indices) {
            if (getShape().rank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }

            Object value = getArray();
            for (int i = 0; i < indices.length; i++) {
                value = SystemArray.getValueChecked(i == (indices.length - 1) ? getAccessor() : ArrayAccessor.getDefault(), value, indices[i]);
            }

            return value;
        }

        /**
         * Writes go through the inherited setElementMulti with its type checks.
         */
        @Override
        protected void setElementAt(Object value, int index) {
            this.setElementMulti(value, this.toIndices(index));
        }
    }

    /**
     * Holds the raw array, its shape and its accessor, and implements the abstract getters;
     * enumerate is left to the subclasses.
     */
    private abstract static class ArrayBase extends SystemArray {
        private final Object array;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        /**
         * The accessor depends on the shape's element type, so the shape must be complete first;
         * the other constructor builds it before calling here.
         */
        ArrayBase(Object array, ArrayShape shape) {
            this.array = array;
            this.shape = shape;
            this.accessor = ArrayAccessor.forType(shape.elementType);
        }

        ArrayBase(Object array, int rank, boolean jagged) {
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
    }

    /**
     * Typed list view over a SystemArray. Reads and set_Item go to the array, size-changing calls
     * throw, and isReadOnly reports true.
     */
    private static class ListWrapper<T> implements ElementList<T> {
        private SystemArray list;

        private ListWrapper(SystemArray list) {
            this.list = list;
        }

        @Override
        public int indexOfItem(T x) {
            return list.indexOf(x);
        }

        @Override
        public void insertItem(int index, T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public T get_Item(int index) {
            return (T) list.getItem(index);
        }

        @Override
        public void set_Item(int index, T value) {
            list.setItem(index, value);
        }

        @Override
        public int size() {
            return list.getLength();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public void addItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        /**
         * Throws rather than resetting elements, unlike SystemArray.clear.
         */
        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return list.contains(item);
        }

        /**
         * Wraps the target and uses copyTo, with its length and rank checks; CloneableBase
         * elements are cloned.
         */
        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            SystemArray hostedArray = SystemArray.wrap((Object) array);
            list.copyTo(hostedArray, arrayIndex);
        }

        @Override
        public boolean removeItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public ResettableIterator<T> iterator() {
            return new ElementIterator<>();
        }

        /**
         * Each iterator takes its own cursor from list.iterator() when created; reset moves it
         * back before the first element, and remove throws through the cursor.
         */
        private class ElementIterator<T> implements ResettableIterator<T> {
            IIterator enumerator = list.iterator();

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

            @Override
            public void dispose() {
            }
        }
    }

    /**
     * Lets a Comparison be used wherever a Comparator is expected, such as in sort(T[],
     * Comparison).
     */
    public static class ComparisonAdapter<T> implements Comparator<T> {
        private final Comparison<T> comparison;

        public ComparisonAdapter(Comparison<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T x, T y) {
            return comparison.compare(x, y);
        }
    }

    /**
     * position starts at startIndex-1. hasNext moves forward and reports whether a slot is there;
     * next only reads the current slot without moving. The calling pattern is therefore hasNext()
     * then next().
     */
    private static class VectorEnumerator implements ElementCursor {
        private final SystemArray array;

        private int startIndex;
        /**
         * Current flat position; endIndex is the last position included.
         */
        private int position;
        private int endIndex;
        private boolean ended;

        /**
         * Copy constructor giving a clone that continues on its own from the same position.
         */
        private VectorEnumerator(VectorEnumerator that) {
            this.array = that.array;
            this.startIndex = that.startIndex;
            this.position = that.position;
            this.endIndex = that.endIndex;
            this.ended = that.ended;
        }

        public VectorEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            // A length of 0 gives endIndex = startIndex-1, so reset marks the cursor as ended.
            this.endIndex = startIndex + length - 1;
            this.reset();
        }

        /**
         * Reading or writing before the first hasNext, or after the end, throws.
         */
        private void ensureActive() {
            if (this.position < this.startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }

            if (this.ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            ensureActive();

            return this.array.getElementAt(this.position);
        }

        @Override
        public void setCurrent(Object value) {
            ensureActive();

            this.array.setElementAt(value, this.position);
        }

        /**
         * Sets ended once position passes endIndex.
         */
        private void advance() {
            ++this.position;
            this.ended = this.position > this.endIndex;
        }

        /**
         * Once ended, it stays false until reset.
         */
        @Override
        public boolean hasNext() {
            if (this.ended) {
                return false;
            }

            this.advance();
            return !this.ended;
        }

        @Override
        public void reset() {
            this.position = this.startIndex - 1;
            this.ended = (this.startIndex > this.endIndex);
        }

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        /**
         * clone() is overridden to use the copy constructor, so CloneNotSupportedException is not
         * thrown.
         */
        protected Object cloneEnumerator() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException ex) {
                // impossible
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Tracks both a flat position, used to detect the end of the range, and per-dimension indexes,
     * used for access; advance increases the last index and carries into higher ones.
     */
    private static class MultiDimEnumerator implements ElementCursor, DeepCloneable, IIterator, Cloneable {
        private final SystemArray array;

        private int startIndex;
        private int position;
        private int endIndex;
        private boolean ended;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator that) {
            this.array = that.array;
            this.startIndex = that.startIndex;
            this.position = that.position;
            this.endIndex = that.endIndex;
            this.ended = that.ended;
            // The indexes are copied so the two cursors do not share them.
            this.indices = that.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = startIndex + length - 1;
            this.indices = new int[array.getRank()];

            this.reset();
        }

        private void ensureActive() {
            if (this.position < this.startIndex) {
                throw new InvalidOperationException("Enumeration has not started");
            }

            if (this.ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            ensureActive();

            return this.array.getElementMulti(this.indices);
        }

        @Override
        public void setCurrent(Object value) {
            ensureActive();

            this.array.setElementMulti(value, this.indices);
        }

        /**
         * For a 2x3 array at {0,2}, the last index becomes 3, which is above upper bound 2;
         * dimensions from 1 on are reset to 0 and dimension 0 is raised, giving {1,0}.
         */
        private void advance() {
            ++this.position;
            if (this.position > this.endIndex) {
                this.ended = true;
                return;
            }
            int len = array.getRank();
            ++this.indices[len - 1];
            // carry overflowing indices into the next higher dimension
            for (int i = len - 1; i >= 0; --i) {
                // The loop goes on to lower dimensions after a carry, so a carry can ripple
                // through several dimensions; overflowing dimension 0 ends the cursor.
                if (this.indices[i] > this.array.getUpperBound(i)) {
                    if (i == 0) {
                        this.ended = true;
                        this.indices[0] = this.array.getLowerBound(0);
                        return;
                    }
                    for (int j = i; j < len; ++j) {
                        this.indices[j] = this.array.getLowerBound(j);
                    }
                    ++this.indices[i - 1];
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (this.ended) {
                return false;
            }

            this.advance();
            return !this.ended;
        }

        /**
         * Turns startIndex into row-major indexes, then lowers the last index by one so that the
         * first advance lands on the start.
         */
        @Override
        public void reset() {
            this.position = this.startIndex - 1;

            int index = this.startIndex;
            int[] constbuf = new int[]{index};

            int mult = 1;
            int len = this.array.getRank();
            for (int i = len - 1; i >= 0; --i) {
                int dimLength = this.array.getDimensionLength(i);
                // The last dimension is split first and the quotient carries on to the previous
                // dimension.
                int quotient = MathUtils.extractIndex(constbuf[0], dimLength, constbuf);
                this.indices[i] = constbuf[0];
                constbuf[0] = quotient;
                mult *= dimLength;
            }
            // For a 2x3 array with start 4, the indexes {1,1} become {1,0}, and the first advance
            // returns to {1,1}; start 0 gives {0,-1}.
            int lastInDim = this.array.getDimensionLength(this.indices.length - 1);
            this.indices[this.indices.length - 1]--;
            // mult is the product of the dimension lengths, so an empty array, or an empty range,
            // starts out ended.
            this.ended = ((mult * lastInDim) == 0) || (startIndex > endIndex);
        }

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException ex) {
                // impossible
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

    /**
     * Swaps two flat positions in the array it was made for.
     */
    interface Swapper {
        void swap(int x, int y);
    }

    /**
     * Fills a new array of elementType, made by TypeCast.createArray, with converter results in
     * order; the cast requires a reference element type.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> elementType, TInput[] array, ElementConverter<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        TOutput[] refArray = (TOutput[])(Object[]) TypeCast.createArray(elementType, new int[]{array.length});
        for (int i = 0; i < array.length; i++) {
            refArray[i] = (TOutput) converter.convert(array[i]);
        }

        return refArray;
    }

    /**
     * Same as the raw-array version, reading inputs through getItem.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> elementType, SystemArray from, ElementConverter<TInput, TOutput> converter) {
        if (from == null) {
            throw new ArgumentNullException("array");
        }

        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        TOutput[] refArray = (TOutput[])(Object[]) TypeCast.createArray(elementType, new int[]{from.size()});
        for (int i = 0; i < from.size(); i++) {
            refArray[i] = (TOutput) converter.convert((TInput) from.getItem(i));
        }

        return refArray;
    }

    /**
     * Object[] arrays swap directly on the raw array; other arrays swap through element reads and
     * writes.
     */
    static Swapper createSwapper(SystemArray keys) {
        if (unwrap(keys) instanceof Object[]) {
            Object x = new Swapper() {
                @Override
                public void swap(int indexX, int indexY) {
                    keys.swapElements(indexX, indexY);
                }
            };
            return (Swapper) x;
        } else {
            Object x = new Swapper() {
                @Override
                public void swap(int indexX, int indexY) {
                    keys.swapByIndex(indexX, indexY);
                }
            };
            return (Swapper) x;
        }
    }

    /**
     * Swaps in the raw Object[]; createSwapper selects this only when the raw array is an
     * Object[].
     */
    private void swapElements(int indexX, int indexY) {
        Object src = unwrap(this);
        Object[] osrc = src instanceof Object[] ? (Object[]) src : null;

        Object tmp = osrc[indexX];
        osrc[indexX] = osrc[indexY];
        osrc[indexY] = tmp;
    }

    /**
     * The second value is read through getValueAt, which checks rank 1 and bounds; writes go
     * through setElementAt.
     */
    private void swapByIndex(int indexX, int indexY) {
        Object tmp = this.getElementAt(indexX);
        this.setElementAt(this.getValueAt(indexY), indexX);
        this.setElementAt(tmp, indexY);
    }

    /**
     * Sorts the whole array with a null comparer, which the five-argument sort replaces with
     * Comparer2.getDefault().
     */
    public static void sort(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Starts at lower bound 0 and covers every key.
     */
    public static <T> void sort(T[] keys) {
        if (keys == null) {
            throw new ArgumentNullException("array");
        }

        sort(keys, SystemArray.wrap(keys).getLowerBound(0), keys.length, (Comparator) null);
    }

    public static <T> void sort(T[] keys, Comparator<T> comparator) {
        if (keys == null) {
            throw new ArgumentNullException("array");
        }

        sort(keys, 0, keys.length, comparator);
    }

    /**
     * The Comparison is wrapped in a ComparisonAdapter.
     */
    public static <T> void sort(T[] keys, Comparison<T> comparison) {
        if (keys == null) {
            throw new ArgumentNullException("array");
        }

        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        sort(keys, new ComparisonAdapter(comparison));
    }

    /**
     * items, if given, is reordered in step with keys.
     */
    public static void sort(SystemArray keys, SystemArray items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static void sort(SystemArray array, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, null, array.getLowerBound(0), array.getLength(), comparator);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, 0, keys.length, null);
    }

    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, (Comparator) null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, 0, keys.length, comparator);
    }

    public static void sort(SystemArray keys, SystemArray items, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparator);
    }

    public static void sort(SystemArray array, int index, int length) {
        sort(array, null, index, length, null);
    }

    public static void sort(SystemArray array, int index, int length, Comparator comparator) {
        sort(array, null, index, length, comparator);
    }

    /**
     * Arrays of 0 or 1 elements are left alone. Otherwise the keys/items overload is called with
     * no items; a null or default comparator becomes Comparer2.getDefault().
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if ((index < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (array.length - index < length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            if ((comparator != null) && (comparator != (Comparer2) Comparer2.getDefault())) {
                sort(array, null, index, length, comparator);
            } else {
                sort(array, null, index, length, Comparer2.getDefault());
            }
        }
    }

    public static void sort(SystemArray keys, SystemArray items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * items is optional; if present it must cover index..index+length-1 as well.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if ((index < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if ((keys.length - index < length) || (items != null) && (index > (items.length - length))) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparator == null) {
            comparator = Comparer2.getDefault();
        }

        if (length > 1) {
            if ((comparator != null) && (comparator != (Comparer2) Comparer2.getDefault())) {
                quickSort(keys, items, index, index + length - 1, comparator);
            } else {
                quickSort(keys, items, index, index + length - 1, Comparer2.getDefault());
            }
        }
    }

    /**
     * Partitions around the middle key, moving i right past smaller keys and j left past larger
     * ones, and swaps pairs; items are swapped in step. Both sides are then sorted recursively.
     * For [3,1,2] the pivot 1 swaps positions 0 and 1, giving [1,3,2], and the recursion on
     * positions 1..2 yields [1,2,3].
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int p, int r, Comparator<TKey> comparer) {
        int i = p;
        int j = r;
        TKey x = keys[(i + j) / 2];
        while (true) {
            while (comparer.compare(keys[i], x) < 0) {
                ++i;
            }

            while (comparer.compare(keys[j], x) > 0) {
                --j;
            }

            if (i <= j) {
                TKey yk = keys[i];
                keys[i] = keys[j];
                keys[j] = yk;

                if (items != null) {
                    TValue yi = items[i];
                    items[i] = items[j];
                    items[j] = yi;
                }

                ++i;
                --j;
            }

            if (i >= j) {
                break;
            }
        }

        if (p < j) {
            quickSort(keys, items, p, j, comparer);
        }

        if (i < r) {
            quickSort(keys, items, i, r, comparer);
        }
    }

    /**
     * Both arrays must be rank 1 with equal lower bounds. Ranges of 0 or 1 element return at once.
     * When keys is an Object[] and items is absent or also an Object[], the sort works on the raw
     * arrays; otherwise it goes through getValueAt and setValueAt.
     */
    public static void sort(SystemArray keys, SystemArray items, int index, int length, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if ((keys.getRank() != 1) || ((items != null) && (items.getRank() != 1))) {
            throw new RankException("Only single dimension arrays are supported");
        }

        if ((items != null) && (keys.getLowerBound(0) != items.getLowerBound(0))) {
            throw new ArgumentException("Lower bounds must match");
        }

        if ((index < keys.getLowerBound(0)) || (length < 0)) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // With 5 keys, index 2 with length 4 fails because 5-2 = 3 < 4.
        if ((keys.getLength() - (index - keys.getLowerBound(0)) < length) || (items != null) && (index - items.getLowerBound(0) > items.getLength() - length)) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length <= 1) {
            return;
        }

        // items is tested for Object[] only when keys is an Object[], so Object[] keys paired with
        // a primitive items array use the wrapper path.
        Object val_keys = unwrap(keys);
        Object val_items = items != null ? unwrap(items) : null;
        Object[] ok = val_keys instanceof Object[] ? (Object[]) val_keys : null;
        Object[] oi;
        if (ok != null) {
            oi = val_items instanceof Object[] ? (Object[]) val_items : null;
        } else {
            oi = null;
        }

        if (comparator == null) {
            comparator = Comparer2.getDefault();
        }

        if ((ok != null) && ((items == null) || (oi != null))) {
            quickSortRange(ok, oi, comparator, index, index + length - 1);
        } else {
            quickSortRange(keys, items, comparator, index, index + length - 1);
        }
    }

    /**
     * Middle of an inclusive range without overflow: (3, 8) gives 5.
     */
    private static int midpoint(int start, int end) {
        return start + ((end - start) >> 1);
    }

    /**
     * Puts keys[a] and keys[b] in order under the comparator and moves items with them; equal
     * positions are skipped.
     */
    private static void swapIfGreater(Object[] keys, Object[] items, Comparator comparator, int a, int b) {
        try {
            if (a != b) {
                if (comparator.compare(keys[a], keys[b]) > 0) {
                    Object key = keys[a];
                    keys[a] = keys[b];
                    keys[b] = key;

                    if (items != null) {
                        Object item = items[a];
                        items[a] = items[b];
                        items[b] = item;
                    }
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    private static void swapIfGreater(SystemArray keys, SystemArray items, Comparator comparator, int a, int b) {
        try {
            if (a != b) {
                if (comparator.compare(keys.getValueAt(a), keys.getValueAt(b)) > 0) {
                    Object key = keys.getValueAt(a);
                    keys.setValueAt(keys.getValueAt(b), a);
                    keys.setValueAt(key, b);

                    if (items != null) {
                        Object item = items.getValueAt(a);
                        items.setValueAt(items.getValueAt(b), a);
                        items.setValueAt(item, b);
                    }
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * After the three swapIfGreater calls keys[low] ≤ keys[z] ≤ keys[high], and keys[z] becomes
     * the pivot. The smaller part is handled by recursion and the larger by the outer loop, so the
     * recursion depth grows at most logarithmically with the range length.
     */
    private static void quickSortRange(Object[] keys, Object[] items, Comparator comparator, int low, int high) {
        do {
            int i = low;
            int j = high;
            int z = midpoint(i, j);
            SystemArray.swapIfGreater(keys, items, comparator, i, z);
            SystemArray.swapIfGreater(keys, items, comparator, i, j);
            SystemArray.swapIfGreater(keys, items, comparator, z, j);

            Object x = keys[z];
            do {
                try {
                    while (comparator.compare(keys[i], x) < 0) {
                        ++i;
                    }
                    while (comparator.compare(x, keys[j]) < 0) {
                        --j;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }

                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object yk = keys[i];
                    keys[i] = keys[j];
                    keys[j] = yk;

                    if (items != null) {
                        Object yi = items[i];
                        items[i] = items[j];
                        items[j] = yi;
                    }
                }

                // j is lowered inside the loop test, pairing with ++i to step past the pair just
                // swapped.
                ++i;
            } while (i <= --j);

            // Moving low or high, rather than recursing again, keeps the larger part in the loop.
            if (j - low <= high - i) {
                if (low < j) {
                    quickSortRange(keys, items, comparator, low, j);
                }
                low = i;
            } else {
                if (i < high) {
                    quickSortRange(keys, items, comparator, i, high);
                }
                high = j;
            }
        } while (low < high);
    }

    /**
     * Same algorithm on wrapped arrays through getValueAt and setValueAt, which check bounds on
     * every access.
     */
    private static <T> void quickSortRange(SystemArray keys, SystemArray items, Comparator comparator, int low, int high) {
        do {
            int i = low;
            int j = high;
            int z = midpoint(i, j);
            SystemArray.swapIfGreater(keys, items, comparator, i, z);
            SystemArray.swapIfGreater(keys, items, comparator, i, j);
            SystemArray.swapIfGreater(keys, items, comparator, z, j);

            Object x = keys.getValueAt(z);
            do {
                try {
                    while (comparator.compare(keys.getValueAt(i), x) < 0) {
                        ++i;
                    }
                    while (comparator.compare(x, keys.getValueAt(j)) < 0) {
                        --j;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }

                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object yk = keys.getValueAt(i);
                    keys.setValueAt(keys.getValueAt(j), i);
                    keys.setValueAt(yk, j);

                    if (items != null) {
                        Object yi = items.getValueAt(i);
                        items.setValueAt(items.getValueAt(j), i);
                        items.setValueAt(yi, j);
                    }
                }

                // The guards keep i and j from wrapping around on the increment and decrement.
                if (i != Integer.MAX_VALUE) {
                    ++i;
                }

                if (j != Integer.MIN_VALUE) {
                    --j;
                }
            } while (i <= j);

            if (j - low <= high - i) {
                if (low < j) {
                    quickSortRange(keys, items, comparator, low, j);
                }
                low = i;
            } else {
                if (i < high) {
                    quickSortRange(keys, items, comparator, i, high);
                }
                high = j;
            }
        } while (low < high);
    }

    /**
     * Uses the raw array's hash, which for Java arrays is identity-based, so two wrappers of the
     * same array hash alike.
     */
    @Override
    public int hashCode() {
        return getArray().hashCode();
    }

    /**
     * Compares the raw arrays with ObjectUtils.equals.
     */
    protected final boolean sameContent(SystemArray other) {
        return ObjectUtils.equals(getArray(), other.getArray());
    }

    @Override
    public boolean equals(Object obj) {
        // Checks run in order: null, same object, then hash codes, and only then the content
        // comparison.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getHashCode(obj) != ObjectUtils.getHashCode(this)) {
            return false;
        }
        if (obj instanceof SystemArray) {
            return this.sameContent((SystemArray) obj);
        }

        // A non-SystemArray object is wrapped first, and wrap throws ArgumentException through
        // ArrayShape if it is not an array.
        return this.sameContent(SystemArray.wrap(obj));
    }

    /**
     * Highest rank accepted by newArray and createArray.
     */
    private static final int MaxArrayRank = 32;
    private static final String NegativeNotSupported = "Non-negative number required.";
    private static final String MultiDimUnsupported = "Only single dimension arrays are supported.";
}
