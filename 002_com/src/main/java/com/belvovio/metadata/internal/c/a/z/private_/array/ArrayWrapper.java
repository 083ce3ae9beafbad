/*
 * Wraps a plain Java array, or arrays nested inside arrays, behind an indexed API with lower and
 * upper bounds, copying, clearing, searching and enumeration. The static factories build a
 * VectorArray for rank 1 or a MultiDimArray for higher ranks. Each wrapper reads the raw array
 * once into an ArrayShape that records element type, per-dimension lengths and total length.
 * Element reads and writes go through an ElementAccessor. Multi-dimensional access maps a flat
 * index to per-dimension indices in row-major order. Enumerators move forward only when hasNext is
 * called, and next and set then act on that current position.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.lang.zip.exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.zip.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.core.lang.zip.exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.lang.zip.exceptions.RankException;
import com.belvovio.metadata.internal.core.lang.zip.exceptions.TooManyDimensionsException;
import com.belvovio.metadata.internal.core.lang.zip.private_.accessors.ElementAccessor;
import com.belvovio.metadata.internal.core.lang.zip.private_.collections.EqualityComparer;
import com.belvovio.metadata.internal.core.lang.zip.private_.generic.DefaultComparer;
import com.belvovio.metadata.internal.core.lang.zip.private_.generic.IEnumerable;
import com.belvovio.metadata.internal.core.lang.zip.private_.generic.IEnumerator;
import com.belvovio.metadata.internal.core.lang.zip.private_.reflection.TypeHelper;
import com.belvovio.metadata.internal.core.lang.zip.private_.types.Disposable;
import com.belvovio.metadata.internal.core.lang.zip.private_.types.TypeDefaults;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Base of every wrapper. All bounds are zero-based, and each dimension's length is held as its
 * upper bound (length minus one) in the shape.
 */
public abstract class ArrayWrapper implements IEnumerable, ICalendar {
    /**
     * The private constructor means only the nested classes below can extend this type.
     */
    private ArrayWrapper() {
    }

    /**
     * Subclasses expose the raw Java array, the shape computed from it and the accessor for its
     * element type; the shared methods below depend only on these three.
     */
    protected abstract Object getData();

    protected abstract ArrayShape getInfo();

    protected abstract ElementAccessor getAccessor();

    /**
     * Returns an enumerator over the flat positions index to index + length - 1.
     */
    protected abstract ArrayEnumerator createEnumerator(int index, int length);

    /**
     * Treats the array as one-dimensional and not jagged, so a nested array such as int[][] is
     * seen as a vector whose elements are int[] rows.
     */
    public static ArrayWrapper wrap(Object array) {
        return createWrapper(array, 1, false);
    }

    public static ArrayWrapper wrap(Object array, int rank, boolean isJagged) {
        return createWrapper(array, rank, isJagged);
    }

    /**
     * A null array gives a null wrapper rather than an exception. Rank 1 gives a VectorArray and
     * anything larger gives a MultiDimArray; the shape constructor rejects a rank deeper than the
     * array's actual nesting.
     */
    private static ArrayBase createWrapper(Object array, int rank, boolean isJagged) {
        if (array == null)
            return null;

        if (rank < 1)
            throw new ArgumentException("Incorrect dimension of array", "rank");

        switch (rank) {
            case 1:
                return new VectorArray(array, isJagged);
            default:
                return new MultiDimArray(array, rank, isJagged);
        }
    }

    /**
     * Returns the wrapped raw Java array itself, as passed to wrap or built by createArray.
     */
    public static Object getData(ArrayWrapper array) {
        if (array == null)
            throw new ArgumentNullException("array is null");
        return array.getData();
    }

    /**
     * Despite the name, this is a binary search, so the vector must already be sorted ascending. A
     * miss gives a negative value that encodes the insertion point, not just -1. A null value or
     * an empty array gives -1, and a value that is not Comparable is rejected before any element
     * is touched.
     */
    public static int indexOf(ArrayWrapper array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (value == null)
            return -1;

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.getLength() == 0)
            return -1;

        if (!(value instanceof Comparable))
            throw new EnumerationChangedException("Failed to compare two elements in the array.");

        return binarySearch(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * Classic binary search over positions index to index + length - 1 using flat getElement
     * calls; a null comparer falls back to DefaultComparer.INSTANCE. Any exception thrown by the
     * comparer is wrapped as an ArgumentException.
     */
    static int binarySearch(ArrayWrapper array, int index, int length, Object value, Comparator comparer) {
        if (comparer == null)
            comparer = DefaultComparer.INSTANCE;

        int lo = index;
        int hi = index + length - 1;
        int cmp = 0;

        while (lo <= hi) {
            // Computing the midpoint as lo + (hi - lo) / 2 keeps the sum from overflowing int when
            // the bounds are large.
            int i = lo + (hi - lo) / 2;
            Object elementValue = array.getElement(i);

            try {
                cmp = comparer.compare(elementValue, value);
            } catch (Exception e) {
                throw new ArgumentException("value is not of the same type", e);
            }

            if (cmp == 0)
                return i;

            if (cmp > 0)
                hi = i - 1;
            else
                lo = i + 1;
        }

        // The complement of the insertion point is always negative. For example, searching 4 in
        // [1,3,5] ends with lo = 2 and returns ~2 = -3; a caller recovers 2 with ~result.
        return ~lo;
    }

    /**
     * Clear overloads reset a range to zero or null. They reject a negative length and a range
     * running past the end; an empty range changes nothing.
     */
    public static void clear(byte[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        // Written as index > length - count rather than index + count > length, so the check
        // itself cannot overflow when both operands are non-negative.
        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    public static void clear(char[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    public static void clear(long[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    public static <T> void clear(T[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = null;
    }

    /**
     * Supports only rank 1. It builds a fresh array of the same element type and total length,
     * which initialize fills with defaults, then copies every element across. The result is a new
     * wrapper, not a raw array.
     */
    @Override
    public Object clone2() {
        if (getRank() > 1)
            throw new NotSupportedException();

        ArrayShape info = getInfo();
        ArrayWrapper array = ArrayWrapper.createArray(TypeDefaults.of(info.elementType), (int) info.totalLength);
        this.copyTo(array, 0);
        return array;
    }

    /**
     * Validates both arrays, the non-negative counts and that each range fits before calling
     * System.arraycopy. System.arraycopy copies overlapping ranges within one array correctly.
     */
    public static void copy(byte[] array, int index, byte[] destinationArray, int destinationIndex, int length) {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");

        // Fits-check example: a source of length 5 with index 3 and length 3 fails because 3 > 5 -
        // 3.
        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destinationArray.length - length)
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.innerException);

        System.arraycopy(array, index, destinationArray, destinationIndex, length);
    }

    public static void copy(char[] array, int index, char[] destinationArray, int destinationIndex, int length) {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destinationArray.length - length)
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.innerException);

        System.arraycopy(array, index, destinationArray, destinationIndex, length);
    }

    /**
     * Same checks as the primitive overloads. A reference element that the destination's component
     * type cannot hold surfaces from System.arraycopy as ArrayStoreException and is rethrown here
     * as InvalidCastException.
     */
    public static <T> void copy(T[] array, int index, T[] destinationArray, int destinationIndex, int length) {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destinationArray.length - length)
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.innerException);

        try {
            System.arraycopy(array, index, destinationArray, destinationIndex, length);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * Copies length elements from the start of one byte array to the start of the other, with the
     * range checks of the five-argument overload.
     */
    public static void copy(byte[] array, byte[] destinationArray, int length) {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        ArrayWrapper.copy(array, 0, destinationArray, 0, length);
    }

    /**
     * Both wrappers start at lower bound 0, so this copies the first length flat elements.
     */
    public static void copy(ArrayWrapper array, ArrayWrapper destinationArray, int length) {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copy(array, array.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * General wrapper-to-wrapper copy over flat indices. Range checks use total length, so
     * multi-dimensional arrays are copied as their row-major sequence. Ranks must match. The order
     * of attempts is: a block copy for rank-1 arrays whose element types allow it, then a buffered
     * copy when source and destination share one raw array and the ranges overlap, and otherwise a
     * direct copy element by element.
     */
    public static void copy(ArrayWrapper array, int index, ArrayWrapper destinationArray, int destinationIndex, int length) {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");

        if (index > array.getLength() - length)
            throw new ArgumentException("length");

        if (destinationIndex > destinationArray.getLength() - length)
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringHelper.innerException);

        if (array.getRank() != destinationArray.getRank())
            throw new RankException("Arrays must be of same size.");

        Class srcType = array.getInfo().elementType;
        Class dstType = destinationArray.getInfo().elementType;
        // Elements whose type implements Disposable are copied as Clone() results rather than
        // shared references, and such arrays always take the element-by-element path.
        boolean disposable = Disposable.class.isAssignableFrom(srcType);

        if (!disposable && array.getRank() == 1 && copyPrimitive(array, index, destinationArray, destinationIndex, length))
            return;

        // Copying within the same array over an overlapping range goes through a temporary buffer.
        if (ObjectComparer.referenceEquals(ArrayWrapper.getData(array), ArrayWrapper.getData(destinationArray)) && overlaps(index, destinationIndex, length)) {
            // Without the buffer, a forward copy could read an element it had already overwritten.
            // For example, copying 3 elements from 0 to 1 would write slot 1 and then read it back
            // as the next source element.
            ArrayWrapper bufferArray = ArrayWrapper.createArray(TypeDefaults.of(srcType), length);
            // The first pass clones Disposable elements into the buffer and the second pass moves
            // them without cloning, so each element is cloned exactly once.
            copyElements(array, index, bufferArray, 0, length, disposable);
            copyElements(bufferArray, 0, destinationArray, destinationIndex, length, false);
            return;
        }

        copyElements(array, index, destinationArray, destinationIndex, length, disposable);
    }

    /**
     * True only when the two ranges [start, start + length) intersect and start at different
     * positions. For example, (0, 2, 3) overlaps because 3 > 2, while (0, 3, 3) does not.
     */
    private static boolean overlaps(int index1, int index2, int length) {
        return (index1 < index2 && index1 + length > index2) || (index2 < index1 && index2 + length > index1);
    }

    /**
     * Copies one element at a time with flat getElement and setElement calls. Any failure stops
     * the loop, and elements already written stay written.
     */
    private static void copyElements(ArrayWrapper array, int index, ArrayWrapper destinationArray, int destinationIndex, int length, boolean disposable) {
        try {
            if (!disposable) {
                for (int i = 0; i < length; i++)
                    destinationArray.setElement(array.getElement(index + i), destinationIndex + i);
            } else {
                for (int i = 0; i < length; i++)
                    destinationArray.setElement(((Disposable) array.getElement(index + i)).Clone(), destinationIndex + i);
            }
        } catch (Exception e) {
            // An Object source type gives InvalidCastException. Any other source type gives
            // ArrayTypeMismatchException naming both element types, as reported by TypeDefaults.
            Class srcType = array.getInfo().elementType;
            Class dstType = destinationArray.getInfo().elementType;

            if (srcType.equals(Object.class))
                throw new InvalidCastException();

            ServiceProvider srcTypeInfo = TypeDefaults.of(srcType);
            ServiceProvider dstTypeInfo = TypeDefaults.of(dstType);
            throw new ArrayTypeMismatchException(
                    StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                            new Object[]{srcTypeInfo.getName(), dstTypeInfo.getName()}));
        }
    }

    /**
     * Returns true only when TypeHelper allows a raw block copy between the two element types, in
     * which case System.arraycopy has already done the whole copy.
     */
    private static boolean copyPrimitive(ArrayWrapper array, int index, ArrayWrapper destinationArray, int destinationIndex, int length) {
        Class srcType = array.getInfo().elementType;
        Class dstType = destinationArray.getInfo().elementType;

        if (TypeHelper.canBlockCopy(srcType, dstType)) {
            System.arraycopy(getData(array), index, getData(destinationArray), destinationIndex, length);
            return true;
        }

        return false;
    }

    /**
     * Copies this whole vector into a vector destination starting at index. Both arrays must have
     * rank 1 and the data must fit.
     */
    @Override
    public void copyTo(ArrayWrapper array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        // Example: copying 3 elements into a destination of length 5 works at index 2 (2 + 3 = 5)
        // but fails at index 3 (6 > 5).
        if (index + this.getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0))
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."}));

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        ArrayWrapper.copy(this, this.getLowerBound(0), array, index, this.getDimensionLength(0));
    }

    /**
     * Linear search over the whole array, unlike the wrapper indexOf, so the data need not be
     * sorted.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Returns the first position in [startIndex, startIndex + count) whose element the default
     * equality comparer matches with value, or -1 if none does.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        // The reported parameter is count when count is negative and startIndex otherwise; count 0
        // at startIndex == length is allowed and returns -1.
        if (count < 0 || startIndex < 0 || startIndex > array.length - count)
            throw new ArgumentOutOfRangeException(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection." : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int endIndex = startIndex + count;
        EqualityComparer equalityComparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (equalityComparer.areEqual(array[i], value))
                return i;
        }

        return -1;
    }

    /**
     * Fills a newly created array with per-type default values. Primitive arrays are skipped
     * because Java already zero-fills them, and a null default leaves the existing nulls as they
     * are.
     */
    private void initialize() {
        Class elemType = getInfo().elementType;

        if (elemType.isPrimitive())
            return;

        ArrayEnumerator ator = createEnumerator(0, getLength());
        Object defaultValue = TypeDefaults.getDefault(elemType);
        if (defaultValue != null) {
            // When TypeHelper gives a widening target for the element type, one default instance
            // fills every slot. Otherwise only the first slot gets that instance and every other
            // slot gets a fresh getDefault result, so no two slots refer to the same object.
            if (TypeHelper.getWideningTarget(elemType) != null) {
                // Each hasNext call moves the enumerator to the next slot before set writes to it.
                while (ator.hasNext())
                    ator.set(defaultValue);
            } else {
                if (ator.hasNext())
                    ator.set(defaultValue);

                while (ator.hasNext())
                    ator.set(TypeDefaults.getDefault(elemType)); //Don't share default values.
            }
        }
    }

    /**
     * Does nothing; wrappers keep no iteration state of their own.
     */
    public void reset() {
    }

    /**
     * Linear scan using ObjectComparer.equals. Only rank-1 arrays are accepted.
     */
    public boolean contains(Object elem) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        int count = getLength();
        for (int i = 0; i < count; ++i) {
            if (ObjectComparer.equals(getElement(i), elem))
                return true;
        }
        return false;
    }

    public int size() {
        return getLength();
    }

    public IEnumerator getEnumerator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Turns Java's out-of-bounds error into ArgumentOutOfRangeException and a wrong-type store
     * into InvalidCastException.
     */
    private static void setValue(ElementAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * Reads report a bad index as IndexOutOfRangeException, while writes through setValue report
     * it as ArgumentOutOfRangeException.
     */
    private static Object getValue(ElementAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Flat read straight from the raw array. Both concrete subclasses override it.
     */
    protected Object getElement(int index) {
        return getValue(getAccessor(), getData(), index);
    }

    /**
     * The base flat write always throws; VectorArray and MultiDimArray each override it.
     */
    protected void setElement(Object value, int index) {
        throw new EnumerationChangedException("Array was not a one-dimensional array.");
    }

    /**
     * Follows all indices but the last through nested arrays, then reads the last one with the
     * element-type accessor.
     */
    protected Object getElement(int... index) {
        Object array = getData();
        int len = index.length - 1;
        for (int i = 0; i < len; ++i)
            array = getValue(ElementAccessor.forArrays(), array, index[i]);

        return getValue(getAccessor(), array, index[len]);
    }

    /**
     * Shared multi-index write, used as is by MultiDimArray. A null stored into a primitive
     * element type becomes that type's default. The value is then checked for widening before the
     * target is located.
     */
    protected void setElement(Object value, int... index) {
        Object array;
        Class elemType = getInfo().elementType;

        // For primitive types, replace nulls with zeros.
        if (value == null && elemType.isPrimitive())
            value = TypeDefaults.getDefault(elemType);

        // The widening check applies only to primitive element types and types with a widening
        // target. For other reference types, a mismatched value is caught only when the store
        // itself fails.
        if (value != null && !TypeHelper.canWiden(value.getClass(), elemType)
                && (elemType.isPrimitive() || TypeHelper.getWideningTarget(elemType) != null))
            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");

        array = this.getData();
        int i = 0;
        int len = index.length - 1;
        // Bad indices along this walk raise IndexOutOfRangeException from getValue, because they
        // happen outside the try below.
        for (; i < len; ++i)
            array = getValue(ElementAccessor.forArrays(), array, index[i]);

        // An out-of-range error keeps its type; any other store failure becomes
        // InvalidCastException.
        try {
            setValue(getAccessor(), array, index[len], value);
        } catch (ArgumentOutOfRangeException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    public int getRank() {
        return getInfo().rank;
    }

    /**
     * Every dimension starts at 0; the checks only reject dimension numbers outside [0, rank).
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");

        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return 0;
    }

    public static ArrayWrapper createArray(ServiceProvider elemType, int length) {
        return createArray(elemType, new int[]{length});
    }

    /**
     * Validates the element type and the lengths before building the array. Lower bounds are
     * always passed as null from here.
     */
    public static ArrayWrapper createArray(ServiceProvider elemType, int... lengths) {
        if (elemType == null)
            throw new ArgumentNullException("elementType");

        if (lengths == null)
            throw new ArgumentNullException("lengths");

        // 32 is the largest rank accepted here, and createArrayInternal checks the same limit
        // again.
        if (lengths.length > 32)
            throw new TooManyDimensionsException("Array has too many dimensions.");

        int[] lowerBounds = null;
        if (elemType.equalsType(TypeDefaults.of(void.class)))
            throw new NotSupportedException2("Array type can not be void");

        return createArrayInternal(elemType, lengths, lowerBounds);
    }

    /**
     * Creates the raw Java array with java.lang.reflect.Array.newInstance, wraps it with rank
     * equal to the number of lengths, and fills it with defaults. For example, int with lengths
     * {2,3} gives int[2][3] wrapped as a rank-2 MultiDimArray with total length 6.
     */
    private static ArrayWrapper createArrayInternal(ServiceProvider elemType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null)
            throw new NotSupportedException("Not implemented yet");

        if (lengths == null)
            throw new ArgumentNullException("lengths");

        if (lengths.length < 1)
            throw new ArgumentException("Arrays must contain >= 1 elements.");

        if (lengths.length > 32)
            throw new TooManyDimensionsException("Array has too many dimensions.");

        for (int i = 0; i < lengths.length; ++i) {
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException("lengths[" + i + ']',
                        "Non-negative number required.");
        }

        // Counts how deeply the element type itself is an array. A positive count marks the
        // wrapper as jagged, so arrays of arrays can hold null rows.
        int ranks = 0;
        Class runtimeType = elemType.getRuntimeType();
        for (Class type = runtimeType.getComponentType(); type != null; type = type.getComponentType())
            ++ranks;

        Object instance = null;
        if (lengths.length > 1) {
            instance = Array.newInstance(runtimeType, lengths);
        } else {
            instance = Array.newInstance(runtimeType, lengths[0]);
        }

        ArrayWrapper res = ArrayWrapper.wrap(instance, lengths.length, ranks > 0);
        res.initialize();
        return res;
    }

    /**
     * Total element count across all dimensions, narrowed from the long kept in the shape.
     */
    public int getLength() {
        return (int) getInfo().totalLength;
    }

    /**
     * Public one-dimensional setter that checks the index against [lower, upper] bounds before
     * delegating to the flat setElement.
     */
    public void setElement2(Object value, int index) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");

        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");

        setElement(value, index - getLowerBound(0));
    }

    /**
     * Returns the stored value, which is length minus one. A dimension of length 3 gives 2, and an
     * empty dimension gives -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");

        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getInfo().lengths[dimension];
    }

    /**
     * Adds one back to the stored upper bound, so a dimension the shape never reached (stored as
     * -1) reports length 0.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");

        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getInfo().lengths[dimension] + 1;
    }

    /**
     * Hashes the raw array object. Java arrays use identity hashing, so two wrappers of one raw
     * array hash alike.
     */
    @Override
    public int hashCode() {
        return getData().hashCode();
    }

    protected final boolean contentEquals(ArrayWrapper obj) {
        return ObjectComparer.equals(getData(), obj.getData());
    }

    /**
     * Returns false for null and true for the same wrapper. Otherwise the types reported by
     * ObjectComparer.getType must match, and the raw arrays are then compared with
     * ObjectComparer.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectComparer.referenceEquals(null, obj))
            return false;

        if (ObjectComparer.referenceEquals(this, obj))
            return true;

        if (ObjectComparer.getType(obj) != ObjectComparer.getType(this))
            return false;

        if (obj instanceof ArrayWrapper)
            return contentEquals((ArrayWrapper) obj);

        return contentEquals(ArrayWrapper.wrap(obj));
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Enumerator that can also write, with set storing a value at the current position.
     */
    private interface ArrayEnumerator extends IEnumerator, ICalendar, Cloneable {
        void set(Object value);
    }

    /**
     * Immutable description of a wrapped array, computed once when the wrapper is built.
     */
    private static final class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        /**
         * Holds each dimension's length minus one. An entry stays -1 when the walk stops early on
         * an empty dimension.
         */
        private final int[] lengths;
        private final boolean jagged;
        private final long totalLength;

        /**
         * First peels rank levels of component type off the array's class to find the element
         * type. It then reads the lengths by following element 0 at each level, so every row is
         * taken to have the length of the first one.
         */
        private ArrayShape(Object array, int rank, boolean jagged) {
            int innerRanks = 0;
            Class elemType = null;
            // Example: for an int[][] with rank 2, the first step gives int[] and the second gives
            // int, which stops the loop. With rank 1 the element type is int[]. A non-array class
            // gives zero levels and is rejected.
            for (Class ctype = array.getClass().getComponentType(); ctype != null; ctype = elemType.getComponentType()) {
                ++innerRanks;
                elemType = ctype;
                if (innerRanks == rank)
                    break;
            }

            if (innerRanks == 0)
                throw new ArgumentException("Array required");

            if (rank > innerRanks)
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.elementType = elemType;
            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; ++i)
                this.lengths[i] = -1;
            this.jagged = jagged;

            Object currentArray = array;
            int ranks = 0;
            int totalLength = 1;

            ElementAccessor arrayAccessor = ElementAccessor.forArrays();
            ElementAccessor accessor = ElementAccessor.forType(this.elementType);
            while (true) {
                if (currentArray == null && !jagged)
                    throw new ArgumentException("Jagged array not expected", "array");

                // Every level above the last holds arrays, so its length is read with the array
                // accessor. The last level uses the element-type accessor.
                boolean arrayElems = ranks < rank - 1;
                int len = arrayElems ? arrayAccessor.getLength(currentArray) : accessor.getLength(currentArray);
                totalLength *= len;
                // Once any dimension is empty the product stays 0, so the walk stops and the
                // remaining dimensions keep -1. For example, int[0][3] gives lengths {-1,-1}, so
                // both dimension lengths report 0.
                if (totalLength == 0)
                    break;

                // For int[2][3] this stores {1,2} and ends with totalLength 6.
                lengths[ranks] = len - 1;
                if (arrayElems) {
                    currentArray = getValue(arrayAccessor, currentArray, 0);
                    ++ranks;
                } else {
                    break;
                }
            }

            this.totalLength = totalLength;
        }
    }

    /**
     * Keeps the raw array, its shape and an accessor chosen once for the element type; the
     * concrete subclasses add indexing and enumeration.
     */
    private abstract static class ArrayBase extends ArrayWrapper {
        private final Object data;
        private final ArrayShape info;
        private final ElementAccessor accessor;

        ArrayBase(Object array, int rank, boolean isJagged) {
            this(array, new ArrayShape(array, rank, isJagged));
        }

        ArrayBase(Object data, ArrayShape info) {
            this.data = data;
            this.info = info;
            this.accessor = ElementAccessor.forType(info.elementType);
        }

        @Override
        protected Object getData() {
            return this.data;
        }

        @Override
        protected ArrayShape getInfo() {
            return this.info;
        }

        @Override
        protected ElementAccessor getAccessor() {
            return this.accessor;
        }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Wrapper for rank 2 and above. Flat indices are mapped to per-dimension indices in row-major
     * order.
     */
    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean isJagged) {
            super(array, rank, isJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElement(toIndices(index));
        }

        // Converts a flat element index into per-dimension indices.
        private int[] toIndices(int index) {
            ArrayShape shape = getInfo();
            int[] shapeIndices = new int[shape.rank];
            int idx = index;
            // Splits the flat index from the last dimension backwards. For a 2x3 array, index 4
            // gives 4 % 3 = 1 with carry 1, then 1 % 2 = 1, so the result is {1,1}, and 1 * 3 + 1
            // = 4.
            for (int i = shape.rank - 1; i >= 0; --i) {
                int len = getDimensionLength(i);
                shapeIndices[i] = idx % len;
                idx /= len;
            }

            return shapeIndices;
        }

        /**
         * Requires exactly one index per dimension, then walks the nested arrays down to the
         * element.
         */
        @Override
        protected Object getElement(int... indices) {
            if (getInfo().rank != indices.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object current = getData();
            for (int i = 0; i < indices.length; ++i) {
                boolean last = (i == indices.length - 1);
                ElementAccessor ea = last ? getAccessor() : ElementAccessor.forArrays();
                current = getValue(ea, current, indices[i]);
            }

            return current;
        }

        /**
         * Converts the flat index and then uses the inherited multi-index setter, which handles
         * null-to-default and the widening check.
         */
        @Override
        protected void setElement(Object value, int index) {
            setElement(value, toIndices(index));
        }
    }

    /**
     * Wrapper for rank 1, where a flat index is already the array index.
     */
    private static final class VectorArray extends ArrayBase {
        private VectorArray(Object array, boolean isJagged) {
            super(array, 1, isJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new VectorEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElement(new int[]{index});
        }

        /**
         * Only the first index is used and any further indices are ignored.
         */
        @Override
        protected Object getElement(int... indices) {
            int index = indices[0];
            return getValue(getAccessor(), getData(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElement(value, new int[]{index});
        }

        /**
         * Same null handling and widening rules as the shared multi-index setter, applied directly
         * to the raw array without walking nested levels.
         */
        @Override
        protected void setElement(Object value, int... index) {
            int idx = index[0];
            Class elemType = getInfo().elementType;

            // For primitive types, replace nulls with zeros.
            if (value == null && elemType.isPrimitive())
                value = TypeDefaults.getDefault(elemType);

            if (value != null && !TypeHelper.canWiden(value.getClass(), elemType)
                    && (elemType.isPrimitive() || TypeHelper.getWideningTarget(elemType) != null))
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");

            try {
                setValue(getAccessor(), getData(), idx, value);
            } catch (ArgumentOutOfRangeException e) {
                throw e;
            } catch (Exception e) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Walks a flat range [lowerBound, upperBound] of a multi-dimensional array. It keeps a flat
     * position and the matching per-dimension indices in step.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable {
        private final ArrayWrapper array;
        private int upperBound;
        private int position;
        private int lowerBound;
        private boolean ended;
        /**
         * The current per-dimension indices. After reset they point one step before the first
         * element.
         */
        private int[] indices;

        /**
         * Copies the index array so a clone and its original advance independently.
         */
        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;
            this.upperBound = other.upperBound;
            this.position = other.position;
            this.lowerBound = other.lowerBound;
            this.ended = other.ended;
            this.indices = other.indices.clone();
        }

        MultiDimEnumerator(ArrayWrapper array, int index, int length) {
            this.array = array;
            this.lowerBound = index;
            this.upperBound = index + length - 1;
            this.indices = new int[array.getRank()];
            reset();
        }

        /**
         * next and set are valid only after a hasNext call that returned true.
         */
        private void checkState() {
            if (position < lowerBound)
                throw new EnumerationChangedException("Enumeration has not started");
            if (ended)
                throw new EnumerationChangedException("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            return this.array.getElement(this.indices);
        }

        @Override
        public void set(Object value) {
            checkState();
            this.array.setElement(value, this.indices);
        }

        /**
         * Moves the flat position forward, then increments the last index and carries overflow
         * into earlier dimensions.
         */
        private void advance() {
            ++this.position;
            if (this.position > this.upperBound) {
                this.ended = true;
                return;
            }

            int rank = this.array.getRank();

            // Example for 2x3: {0,2} becomes {0,3}. The last dimension overflows, so it resets to
            // 0 and the first dimension becomes 1, giving {1,0}.
            this.indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; --i) {
                int upbound = this.array.getUpperBound(i);
                if (this.indices[i] <= upbound)
                    continue;

                // Overflow past the first dimension means the whole array has been visited.
                if (i == 0) {
                    this.ended = true;
                    this.indices[0] = this.array.getLowerBound(0);
                    break;
                } else {
                    for (int j = i; j < rank; ++j)
                        this.indices[j] = this.array.getLowerBound(j);
                    this.indices[i - 1]++;
                }
            }
        }

        /**
         * This call advances the enumerator, so it must be called exactly once before each next or
         * set; a second call skips an element.
         */
        @Override
        public boolean hasNext() {
            if (this.ended)
                return false;

            advance();
            return !this.ended;
        }

        /**
         * Turns the flat lowerBound into per-dimension indices. The remainder left in nextIndex[0]
         * becomes each dimension's index, and the returned quotient carries to the previous
         * dimension.
         */
        public void reset() {
            this.position = this.lowerBound - 1;
            int[] nextIndex = {this.lowerBound};
            int count = 1;
            int actualRank = this.array.getRank();
            for (int i = actualRank - 1; i >= 0; --i) {
                int len = this.array.getDimensionLength(i);
                // The last dimension is split first and the quotient carries on to the previous
                // dimension.
                int quotient = MathRounding.computeIndex(nextIndex[0], len, nextIndex);
                this.indices[i] = nextIndex[0];
                nextIndex[0] = quotient;
                count *= len;
            }

            int lastdims = this.array.getDimensionLength(this.indices.length - 1);
            // Stepping the last index back by one lets the first advance land exactly on
            // lowerBound.
            this.indices[this.indices.length - 1]--;

            // The enumeration is empty at once when any dimension has length 0 or the range is
            // empty.
            this.ended = count * lastdims == 0 || this.lowerBound > this.upperBound;
        }

        @Override
        public Object clone2() {
            return cloneEnumerator();
        }

        /**
         * Wraps the checked clone exception so that clone2 can return without declaring it.
         */
        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException cloneNotSupportedEx) {
                throw new IllegalStateException(cloneNotSupportedEx);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    /**
     * Walks the flat positions [startIndex, endIndex] of a vector. position is the array index
     * itself, and the fields are copied directly on cloning.
     */
    private static class VectorEnumerator implements ArrayEnumerator {
        private final ArrayWrapper array;
        private int startIndex;
        private int position;
        private int endIndex;
        private boolean ended;

        private VectorEnumerator(VectorEnumerator other) {
            this.array = other.array;
            this.startIndex = other.startIndex;
            this.position = other.position;
            this.endIndex = other.endIndex;
            this.ended = other.ended;
        }

        public VectorEnumerator(ArrayWrapper array, int index, int length) {
            this.array = array;
            this.startIndex = index;
            this.endIndex = index + length - 1;
            reset();
        }

        private void checkState() {
            if (position < startIndex)
                throw new EnumerationChangedException("Enumeration has not started.");
            if (ended)
                throw new EnumerationChangedException("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            return this.array.getElement(this.position);
        }

        @Override
        public void set(Object value) {
            checkState();
            this.array.setElement(value, this.position);
        }

        /**
         * Ends once the position passes endIndex; there is no carry to handle.
         */
        private void advance() {
            ++this.position;
            this.ended = this.position > this.endIndex;
        }

        /**
         * As with the multi-dimensional enumerator, each call moves forward one position.
         */
        @Override
        public boolean hasNext() {
            if (this.ended)
                return false;

            advance();
            return !this.ended;
        }

        /**
         * Puts the position one before startIndex. A zero length makes endIndex smaller than
         * startIndex, so the enumerator starts out ended.
         */
        public void reset() {
            this.position = this.startIndex - 1;
            this.ended = this.startIndex > this.endIndex;
        }

        @Override
        public Object clone2() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException cloneNotSupportedEx) {
                throw new IllegalStateException(cloneNotSupportedEx);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new VectorEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

}
