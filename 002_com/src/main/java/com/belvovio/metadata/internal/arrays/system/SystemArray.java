/*
 * Wraps plain Java arrays, including nested arrays treated as several dimensions, in a fixed-size
 * collection with zero-based bounds, and adds static helpers for binary search, clearing, copying,
 * linear search, reversing, sorting and creating arrays. A wrapper's rank, element type,
 * per-dimension sizes and element accessor are measured once when it is created and held in an
 * ArrayShape, and every bounds check reads that shape. Reads and writes go through getElement and
 * setElement, which subclasses route either straight into the raw array or through a
 * flat-index-to-indices conversion. Enumerators walk an inclusive range of flat positions, and
 * setCurrent writes back into the array. The copy and sort helpers use System.arraycopy or direct
 * Object[] access where the raw array allows it, and otherwise fall back to element-by-element
 * access through the wrapper.
 */
package com.belvovio.metadata.internal.arrays.system;

import com.belvovio.metadata.internal.core.runtime.emulation.system.collections.ICollection;
import com.belvovio.metadata.internal.core.runtime.emulation.system.collections.IEnumerator;
import com.belvovio.metadata.internal.core.runtime.emulation.system.collections.generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.runtime.emulation.system.collections.generic.IList;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.ComparisonException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.FormulaException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.IncompatibleTypeException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.runtime.emulation.system.exceptions.RankException;
import com.belvovio.metadata.internal.c.a.e.internal.arrays.ArrayAccessor;
import com.belvovio.metadata.internal.core.runtime.emulation.internal.comparers.ComparerFactory;
import com.belvovio.metadata.internal.core.runtime.emulation.internal.comparers.EqualityComparer;
import com.belvovio.metadata.internal.core.runtime.emulation.internal.comparison.DefaultComparator;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.util.TypeMatcher;
import com.belvovio.metadata.internal.core.runtime.emulation.internal.util.NumberUtil;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

public abstract class SystemArray implements DeepCloneable, ICollection {
    /**
     * The private constructor means only the nested subclasses can extend this type. Each one must
     * supply the raw array, its shape, an accessor and an enumerator factory.
     */
    private SystemArray() {
    }

    ///#region internal members

    //region abstract members

    protected abstract Object getRawArray();

    /**
     * The shape is fixed when the wrapper is built, and rank, bounds and lengths are all read from
     * it on every call.
     */
    protected abstract ArrayShape getShape();

    /**
     * Reads and writes elements of the innermost arrays for the shape's element type, so primitive
     * arrays are handled without a cast to Object[].
     */
    protected abstract ArrayAccessor getElementAccessor();

    /**
     * Enumerates the inclusive flat range startIndex to startIndex + length - 1. The enumerator
     * starts before the first position, so hasNext must be called before next or setCurrent.
     */
    protected abstract ArrayEnumerator createEnumerator(int startIndex, int length);

    //endregion

    //region factory methods

    public static SystemArray wrap(Object array) {
        // Always wraps at rank 1, so the element type is the array's direct component type. For
        // example, an int[][] is seen as a one-dimensional array of int[] rows.
        return createWrapper(array, 1, false);
    }

    public static SystemArray wrapArray(Object array, int rank, boolean allowNullElements) {
        // The rank gives how many nesting levels count as dimensions. allowNullElements lets shape
        // measurement accept null sub-arrays instead of throwing.
        return createWrapper(array, rank, allowNullElements);
    }

    /**
     * A null array yields null rather than an exception, so callers of wrap and wrapArray must
     * check the result. A rank below 1 is rejected before any shape is measured, rank 1 picks the
     * direct-index subclass, and every higher rank picks the flat-index-converting subclass.
     */
    private static ArrayBase createWrapper(Object array, int rank, boolean allowNullElements) {
        if (array == null)
            return null;
        if (rank < 1)
            throw new ArgumentException("Incorrect dimension of array", "rank");
        switch (rank) {
            case 1:
                return new SingleDimArray(array, allowNullElements);
            default:
                return new MultiDimArray(array, rank, allowNullElements);
        }
    }

    /**
     * Returns the same raw array the wrapper reads and writes, so changes made through either one
     * are visible to the other.
     */
    public static Object unwrap(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException("array is null");
        return array.getRawArray();
    }

    /**
     * A null array yields a null list. Otherwise the list is a typed view over the same array, not
     * a copy.
     */
    public static <T> IList<T> asGenericList(T[] array) {
        SystemArray wrapped = wrap(array);
        if (wrapped == null)
            return null;
        return toGenericList(wrapped);
    }

    public static <T> IList<T> toGenericList(SystemArray array) {
        // The adapter forwards reads, writes and searches to this wrapper, so it shares its
        // storage and bounds.
        return new GenericArrayAdapter<>(array);
    }

    //endregion

    //region static methods emulation

    //region index operations

    /*
     * Binary search for the value over the whole one-dimensional array using the default comparator.
     * Returns -1 if the value is null or the array is empty.
     */
    public static int indexOfElement(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (value == null)
            return -1;

        if (array.getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        if (array.getLength() == 0)
            return -1;

        // Checked here because the default comparator is used on the value. A non-comparable value
        // fails at once instead of partway through the search.
        if (!(value instanceof Comparable))
            throw new InvalidOperationException("Failed to compare two elements in the array.");

        // For rank 1, getDimensionLength(0) equals the element count, because the shape stores
        // length - 1 per dimension.
        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }


    public static int binarySearch(final SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        // The range must begin at or after the lower bound, which is always 0 here.
        if (index < array.getLowerBound(0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        // The range must end inside the array. For example, with 10 elements, index 7 and length
        // 4: 7 > 0 + 10 - 4 = 6, so it is rejected.
        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");

        // An empty array returns -1 rather than the complement of an insertion point.
        if (array.getLength() == 0)
            return -1;

        // With no comparator, a null value is allowed through and left to the default comparator.
        // A non-null value must be Comparable.
        if (comparator == null && value != null) {
            if (!(value instanceof Comparable))
                throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Standard halving search over the inclusive range [index, index + length - 1]. It returns the
     * index of a match, or the bitwise complement of the insertion point. For example, with
     * [1,3,5] and value 4: i=1 compares 3 with 4, so lo=2; i=2 compares 5 with 4, so hi=1; the
     * loop exits and returns ~2 = -3, and ~(-3) gives back insertion point 2. The array must be
     * sorted by the same comparator, and with duplicates any matching index may be returned.
     */
    static int binarySearchCore(final SystemArray array, int index, int length, Object value, Comparator comparator) {
        int lo = index;
        int hi = index + length - 1;

        if (comparator == null)
            comparator = DefaultComparator.INSTANCE;

        int compareResult = 0;
        Object arrElement;

        while (lo <= hi) {
            // The shifted half-difference avoids the int overflow that lo + hi could cause on
            // large indices.
            int i = lo + ((hi - lo) >> 1);

            arrElement = array.getElement(i);
            // Any exception from the comparator is rethrown as an ArgumentException with the
            // original as its cause.
            try {
                compareResult = comparator.compare(arrElement, value);
            } catch (Exception ex) {
                throw new ArgumentException("value is not of the same type", ex);
            }

            if (compareResult == 0)
                return i;

            if (compareResult > 0)
                hi = i - 1;
            else
                lo = i + 1;
        }
        // ~lo is always negative, so callers can tell a miss from a hit and recover the insertion
        // point with another complement.
        return ~lo;

    }

    //endregion

    //region clear

    public static void clearRange(SystemArray array, int index, int length) {
        // Overwrites each position in the range with the element type's default value from
        // NumberUtil.defaultValue.
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        int lowerBound = array.getLowerBound(0);
        if (index < lowerBound)
            throw new IndexOutOfRangeException("index < lower bound");

        // The offset is relative to the lower bound. For example, with 5 elements, index 3 and
        // length 3, the offset 3 exceeds 5 - 3 = 2, so the range is rejected.
        int offset = index - lowerBound;
        if (offset > array.getLength() - length)
            throw new IndexOutOfRangeException("index + length > size");

        // Each hasNext call moves the enumerator one position forward, so the loop visits exactly
        // length positions.
        ArrayEnumerator enumerator = array.createEnumerator(offset, length);
        final Class elementType = array.getShape().elementType;
        while (enumerator.hasNext()) {
            // defaultValue is called once per position rather than once for the whole range.
            enumerator.setCurrent(NumberUtil.defaultValue(elementType));
        }
    }

    //endregion

    //region clone

    @Override
    public Object deepClone() {
        // Supported only at rank 1. The copy runs through copyTo and copyElements, so elements of
        // ObjectBase types are cloned one by one, while other reference elements are shared and
        // primitive values are copied.
        if (getRank() > 1)
            throw new NotSupportedException();

        ArrayShape shape = getShape();
        // newArray fills the new array with default values first, and the copy then overwrites
        // every slot.
        SystemArray array = newArray(NumberUtil.typeSpecOf(shape.elementType), (int) shape.totalLength);
        copyTo(array, 0);

        return array;
    }

    //endregion

    //region copyTo

    public static void copyArray(SystemArray sourceArray, SystemArray destinationArray, int length) {

        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");

        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        // Both copies start at the lower bounds, which are 0 for every wrapper here.
        copyElements(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }


    /**
     * Validates all arguments first, then tries the array-copy fast path, then guards against
     * overlapping ranges within one raw array, and only then copies element by element. Elements
     * of ObjectBase types are cloned on the way.
     */
    public static void copyElements(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex, int length) {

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
        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        // For example, with a source of 8 elements, sourceIndex 6 and length 3: 6 > 8 - 3 = 5, so
        // it is rejected.
        if (sourceIndex > (sourceArray.getLength() - length)) {
            throw new ArgumentException("length");
        }
        if (destIndex > (destinationArray.getLength() - length)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringHelper.empty);
        }
        // Ranks must match before any copying, even though only rank-1 arrays reach the fast path.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new FormulaException("Arrays must be of same size.");
        }

        final Class sourceElementType = sourceArray.getShape().elementType;
        final Class destElementType = destinationArray.getShape().elementType;

        boolean canCastElement;

        // fast copy is only tried for one-dimensional arrays whose elements are not ObjectBase values
        if (!(canCastElement = ObjectBase.class.isAssignableFrom(sourceElementType))
                && sourceArray.getRank() == 1) {
            // System.arraycopy copies correctly between overlapping ranges of the same array, so
            // the overlap handling below matters only for the element-by-element path.
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destIndex, length))
                return;
        }

        // check for the same underlying array, which may be wrapped with a different shape
        boolean shouldClone = ObjectEquality.referenceEquals(unwrap(sourceArray), unwrap(destinationArray));
        // Only a shared raw array can have source and destination ranges that overwrite each
        // other.
        if (shouldClone) {
            // check for overlapping ranges:
            //  |******|  +
            //     |*****|
            //     +
            //     |****|

            if (overlaps(sourceIndex, destIndex, length)) {
                // create copy of the sourceArray
                SystemArray array = newArray(NumberUtil.typeSpecOf(sourceElementType), length);

                // Source elements are cloned into the temporary array here when canCastElement is
                // set, so the final pass must not clone them again.
                copyWithCast(sourceArray, sourceIndex, array, 0, length, canCastElement);

                // set sourceArray to the dummy array; its elements are already cloned
                sourceArray = array;
                sourceIndex = 0;
                canCastElement = false;
            }
        }
        // Writes into the destination in ascending order. That is correct here because any
        // overlapping source has been moved into a temporary copy.
        copyWithCast(sourceArray, sourceIndex, destinationArray, destIndex, length, canCastElement);
    }

    /**
     * Same checks and steps as copyElements. The one difference is that the temporary array for an
     * overlapping copy comes from createArrayWithFactory, which fills its null slots with factory
     * products before they are overwritten.
     */
    public static <T> void copyWithFactory(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex, int length, ElementFactory<T> factory) {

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
        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > (sourceArray.getLength() - length)) {
            throw new ArgumentException("length");
        }
        if (destIndex > (destinationArray.getLength() - length)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringHelper.empty);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new FormulaException("Arrays must be of same size.");
        }

        final Class sourceElementType = sourceArray.getShape().elementType;
        final Class destElementType = destinationArray.getShape().elementType;

        // fast copy is only tried for one-dimensional arrays whose elements are not ObjectBase values
        boolean canCastElement;
        if (!(canCastElement = ObjectBase.class.isAssignableFrom(sourceElementType))
                && sourceArray.getRank() == 1) {
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destIndex, length))
                return;
        }

        // check for the same underlying array, which may be wrapped with a different shape
        boolean shouldClone = ObjectEquality.referenceEquals(unwrap(sourceArray), unwrap(destinationArray));
        if (shouldClone) {
            // check for overlapping ranges:
            //  |******|  +
            //     |*****|
            //     +
            //     |****|

            if (overlaps(sourceIndex, destIndex, length)) {
                // create copy of the sourceArray
                SystemArray array = createArrayWithFactory(NumberUtil.typeSpecOf(sourceElementType).getJavaClass(), length, factory);
                // Copies the overlapping source range into the factory-built temporary, cloning
                // ObjectBase elements if canCastElement is set.
                copyWithCast(sourceArray, sourceIndex, array, 0, length, canCastElement);

                // set sourceArray to the dummy array; its elements are already cloned
                sourceArray = array;
                sourceIndex = 0;
                canCastElement = false;
            }
        }
        copyWithCast(sourceArray, sourceIndex, destinationArray, destIndex, length, canCastElement);
    }

    /**
     * True only when the ranges partly cover each other. For example, source 2, dest 4, length 5
     * gives 2 < 4 and 7 > 4, so it is true. Source 0, dest 5, length 5 is only adjacent, since 5 >
     * 5 is false. Equal indices give false, because copying a range onto itself needs no temporary
     * copy.
     */
    private static boolean overlaps(int originIndex, int destIndex, int length) {
        return originIndex < destIndex && originIndex + length > destIndex || destIndex < originIndex && destIndex + length > originIndex;
    }

    /**
     * canCast means the source elements are ObjectBase values and each one is cloned. Any
     * exception during the loop is replaced with ArrayTypeMismatchException when the source
     * element type is Object, and otherwise with IncompatibleTypeException naming both types.
     * Elements written before the failure stay in the destination.
     */
    private static void copyWithCast(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex, int length, boolean canCast) {
        try {
            if (!canCast) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i), destIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    // Each ObjectBase element is cloned, so the destination gets independent
                    // copies rather than shared references. A null source element stays null.
                    Object item = sourceArray.getElement(sourceIndex + i);
                    destinationArray.setElement(item == null ? null : ((ObjectBase) item).Clone(), destIndex + i);
                }
            }
        } catch (Exception ex) {
            Class sourceElementType = sourceArray.getShape().elementType;
            Class destElementType = destinationArray.getShape().elementType;
            if (sourceElementType.equals(Object.class))
                throw new ArrayTypeMismatchException();
            else {
                TypeSpec sTypeSpec = NumberUtil.typeSpecOf(sourceElementType), tTypeSpec = NumberUtil.typeSpecOf(destElementType);
                throw new IncompatibleTypeException(StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})", new Object[]{sTypeSpec.getFullName(), tTypeSpec.getFullName()}));
            }
        }

    }

    /**
     * Checks that each long argument fits an int before narrowing it. A length such as 2^31 is
     * rejected here, while negative indices pass this check and are rejected by copyElements.
     */
    public static void copyLong(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray, long destIndex, long length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        if (destIndex < Integer.MIN_VALUE || destIndex > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");

        copyElements(sourceArray, (int) sourceIndex, destinationArray, (int) destIndex, (int) length);
    }


    /**
     * Copies with System.arraycopy only when TypeMatcher.canArrayCopy accepts the pair of element
     * types. Otherwise it returns false and leaves both arrays untouched. It does no bounds
     * checking of its own, so callers validate the range first.
     */
    private static boolean tryFastCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex, int length) {
        boolean result = true;

        // fast copy
        Class srcElementType = sourceArray.getShape().elementType;
        Class destElementType = destinationArray.getShape().elementType;

        // checking types
        if (TypeMatcher.canArrayCopy(srcElementType, destElementType))
            java.lang.System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destIndex, length);
        else
            result = false;

        return result;
    }

    /**
     * Copies this whole one-dimensional array into dest, starting at destOffset.
     */
    @Override
    public void copyTo(SystemArray dest, int destOffset) {
        if (dest == null)
            throw new ArgumentNullException("array");

        if (getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        // For example, with 4 elements here, a destination of 5 and offset 2: 2 + 4 = 6 > 5, so it
        // is rejected. This check runs before the destination rank and negative-offset checks.
        if ((destOffset + this.getDimensionLength(0)) > (dest.getLowerBound(0) + dest.getDimensionLength(0)))
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds."}));

        if (dest.getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        if (destOffset < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        // The full dimension length is passed, so every element of this array is copied.
        SystemArray.copyElements(this, getLowerBound(0), dest, destOffset, getDimensionLength(0));
    }

    //endregion

    //region indexOf

    public static int indexOfFirst(SystemArray array, final Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        // Searches the whole array, starting at position 0.
        return indexOfRange(array, value, 0, array.getLength());
    }

    public static int indexOfFrom(SystemArray array, final Object value, int startIndex) {
        if (array == null)
            throw new ArgumentNullException("array");
        // The count is the rest of the array from startIndex. For example, 10 elements with
        // startIndex 4 gives count 6.
        return indexOfRange(array, value, startIndex, array.getLength() - startIndex);
    }

    public static int indexOfRange(SystemArray array, final Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        // Rejects a negative count, a start before the lower bound, or a range running past the
        // upper bound. For example, with 5 elements (upper bound 4), start 3 and count 3 give 2 >
        // 4 - 3 = 1, so it is rejected. Start 2 and count 3 give 1 > 1, which is false, so
        // positions 2 to 4 are searched.
        if ((count < 0 || startIndex < array.getLowerBound(0)) || (startIndex - 1 > array.getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                    (count < 0)
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            // ObjectEquality.areEqual decides matches, and it is given nulls as well as values.
            if (ObjectEquality.areEqual(array.getElement(i), value))
                return i;
        }
        // A miss returns lowerBound - 1, which is -1 for every wrapper here.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Works on a plain T[]. The array is wrapped only to read its bounds, and matches are decided
     * by EqualityComparer.Default. A miss returns -1.
     */
    public static <T> int indexOfGeneric(T[] array, final T value, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if ((count < 0 || index < SystemArray.wrap(array).getLowerBound(0))
                || (index - 1 > SystemArray.wrap(array).getUpperBound(0) - count)) {
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                    (count < 0)
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int num = index + count;
        EqualityComparer<T> comparer = new EqualityComparer.Default<T>();
        for (int i = index; i < num; i++) {
            if (comparer.equalsT(array[i], value))
                return i;
        }
        return -1;
    }

    //endregion

    //region reverse

    static ElementSwapper createSwapper(SystemArray array) {
        if (unwrap(array) instanceof Object[])
            return new ElementSwapper() {
                @Override
                public void swap(int left, int right) {
                    array.swapElements(left, right);
                }
            };
        return new ElementSwapper() {
            @Override
            public void swap(int left, int right) {
                array.exchangeElements(left, right);
            }
        };
    }

    /**
     * Expects an Object[] backing array and swaps by raw index.
     */
    private void swapElements(final int left, final int right) {
        Object array = unwrap(this);
        Object[] thisArray = array instanceof Object[] ? (Object[]) array : null;
        Object temp = thisArray[left];
        thisArray[left] = thisArray[right];
        thisArray[right] = temp;
    }

    /**
     * Reads the right-hand value through getItem, which first checks that the array is
     * one-dimensional and the index is inside the bounds. Both writes go through setElement.
     */
    private void exchangeElements(final int left, final int right) {
        final Object leftVal = getElement(left);
        setElement(getItem(right), left);
        setElement(leftVal, right);
    }

    public static void reverseArray(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException("array");

        // Reverses the whole first dimension, starting at its lower bound.
        SystemArray.reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    public static void reverseRange(SystemArray array, int index, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        // Rejects a start before the lower bound or a negative count.
        if (index < array.getLowerBound(0) || count < 0)
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "length", "Non-negative number required.");

        // For example, with 6 elements (upper bound 5), index 4 and count 3 give 4 > 6 - 3 = 3, so
        // it is rejected.
        if (index > (array.getUpperBound(0) + 1) - count)
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        // i and j move toward each other and stop when they meet. For an odd count, the middle
        // element stays where it is.
        int i = index;
        int j = (index + count) - 1;

        // try to get internal array
        Object array_ = unwrap(array);
        Object[] thisArray = array_ instanceof Object[] ? (Object[]) array_ : null;

        // An Object[] backing array is reversed in place by reference. Primitive arrays go through
        // the swapper instead.
        if (thisArray != null) {
            for (; i < j; i++, j--) {
                Object tmp = thisArray[i];
                thisArray[i] = thisArray[j];
                thisArray[j] = tmp;
            }
        } else {
            final ElementSwapper swapper = createSwapper(array);

            for (; i < j; i++, j--) {
                swapper.swap(i, j);
            }
        }

    }

    //endregion

    //endregion


    private void initializeElements() {
        // Fills a new array's reference slots with the element type's default value. Primitive
        // element types return at once, because Java already zero-fills them.
        final Class elementType = this.getShape().elementType;
        if (elementType.isPrimitive())
            return;
        ArrayEnumerator enumerator = createEnumerator(0, getLength());
        Object emptyVal = NumberUtil.defaultValue(elementType);
        // When defaultValue gives null, nothing is written and the slots stay null.
        if (emptyVal != null)
            if (TypeMatcher.primitiveTypeOf(elementType) != null) {
                while (enumerator.hasNext())
                    enumerator.setCurrent(emptyVal);
            } else {
                if (enumerator.hasNext())
                    enumerator.setCurrent(emptyVal); // the first element reuses the default value, the rest get fresh instances
                while (enumerator.hasNext()) {
                    emptyVal = NumberUtil.defaultValue(elementType);
                    enumerator.setCurrent(emptyVal);
                }
            }
    }

    /**
     * Does nothing. Element defaults are set when newArray creates the array, through
     * initializeElements.
     */
    public void initialize() {
    }

    @Override
    public boolean isReadOnly() {
        // Elements can be written even though the size is fixed.
        return false;
    }

    //#region ICollection members

    @Override
    public Object get_Item(int index) {
        // The index is zero-based within the total length. The bounds check runs before the rank
        // check, so a multi-dimensional array given an in-range index gets ArgumentException.
        if (index >= this.getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (this.getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");

        return this.getElement(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        if (index >= this.getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (this.getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");

        this.setElement(value, index);
    }

    @Override
    public int addItem(Object value) {
        // A Java array cannot change length, so this and every other size-changing operation below
        // throw.
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    @Override
    public void removeItem(Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    @Override
    public void insertItem(int index, Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    @Override
    public void clear() {
        // Resets every element to its default value. At rank above 1, getLength is the total
        // element count, and the enumerator walks all dimensions.
        SystemArray.clearRange(this, this.getLowerBound(0), this.getLength());
    }

    @Override
    public boolean contains(Object value) {
        // Linear scan using ObjectEquality.areEqual. It returns true on the first match.
        if (getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectEquality.areEqual(this.getElement(i), value))
                return true;
        }
        return false;
    }

    @Override
    public int indexOf(Object value) {
        if (getRank() > 1)
            throw new FormulaException("Only single dimension arrays are supported.");

        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectEquality.areEqual(this.getElement(i), value))
                return i + this.getLowerBound(0);
        }
        return this.getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return this.getLength();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        // The raw array itself is the lock object, so any wrappers around the same array share it.
        return this.getRawArray();
    }

    //#endregion

    //#region IEnumerable members

    @Override
    public IEnumerator getEnumerator() {
        // Enumerates every element. As with all enumerators here, hasNext advances and next reads
        // the current element.
        return createEnumerator(0, getLength());
    }

    //#endregion

    //#region private methods

    private static void setAccessorElement(final ArrayAccessor accessor, final Object array, final int index, final Object value) {
        try {
            accessor.setElement(array, index, value);
        } catch (ArrayIndexOutOfBoundsException iae) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", iae);
        } catch (ArrayStoreException ars) {
            throw new ArrayTypeMismatchException(ars.getMessage());
        }
    }

    /**
     * A bad index becomes IndexOutOfRangeException, unlike writes, which report
     * ArgumentOutOfRangeException.
     */
    private static Object getAccessorElement(final ArrayAccessor accessor, final Object array, final int index) {
        try {
            return accessor.getElement(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    //endregion

    //#region protected methods

    protected Object getElement(int index) {
        // Default flat read straight from the raw array. Both concrete subclasses override it.
        return getAccessorElement(getElementAccessor(), getRawArray(), index);
    }

    protected void setElement(Object value, int index) {
        // Both concrete subclasses override this write, so this throwing default is never used by
        // them.
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Every index except the last selects a nested sub-array through the Object accessor, and the
     * last uses the element accessor. For example, indices {1,2} on an int[][] read raw[1][2] as
     * an int.
     */
    protected Object getElementAt(int... indices) {
        Object rootArray = this.getRawArray();
        for (int i = 0, n = indices.length - 1; i < n; i++) {
            rootArray = getAccessorElement(ArrayAccessor.forObjects(), rootArray, indices[i]);
        }
        return getAccessorElement(this.getElementAccessor(), rootArray, indices[indices.length - 1]);
    }

    /**
     * Writing null into a primitive slot stores that primitive's default, such as 0. A value that
     * cannot be widened is rejected up front only when the target is primitive or has a primitive
     * counterpart. Other mismatches are left to the store itself.
     */
    protected void setElementAt(Object value, int... indices) {
        Class clazz = this.getShape().elementType;
        if (value == null && clazz.isPrimitive()) {
            value = NumberUtil.defaultValue(clazz);
        }
        if (value != null && !TypeMatcher.canWiden(value.getClass(), clazz)) {
            if (clazz.isPrimitive() || TypeMatcher.primitiveTypeOf(clazz) != null)
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object cur = getRawArray();
        for (int i = 0, n = indices.length - 1; i < n; i++) {
            cur = getAccessorElement(ArrayAccessor.forObjects(), cur, indices[i]);
        }

        try {
            setAccessorElement(this.getElementAccessor(), cur, indices[indices.length - 1], value);
        } catch (ArgumentOutOfRangeException rex) {
            throw rex;
        } catch (Exception ex) {
            throw new ArrayTypeMismatchException("Cannot save value in this array");
        }

    }


    //endregion


    //#region public methods

    //region single / multi dim commons

    public int getRank() {
        return this.getShape().rank;
    }

    /**
     * Java arrays are zero-based, so once the dimension is checked the answer is always 0.
     */
    public int getLowerBound(int dim) {
        if (dim < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        else if (dim >= this.getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return 0;
    }

    /**
     * Creates the array by reflection, then calls factory.create once for each slot that reads as
     * null. Slots that are already non-null, such as boxed primitive defaults, are kept.
     */
    public static <T> SystemArray createArrayWithFactory(Class<T> elementType, int length, ElementFactory<T> factory) {
        // using reflection to create the array
        SystemArray arr = wrap(java.lang.reflect.Array.newInstance(elementType, length));
        ArrayEnumerator enumerator = arr.createEnumerator(0, length);
        while (enumerator.hasNext()) {
            // next reads the current slot, after hasNext has already advanced the enumerator onto
            // it.
            if (enumerator.next() == null) {
                enumerator.setCurrent(factory.create());
            }
        }
        return arr;
    }

    public static SystemArray newArray(TypeSpec elementType, int length) {
        // Shortcut for a one-dimensional array of the given length.
        return newArray(elementType, new int[]{length});
    }

    public static SystemArray newArray(TypeSpec elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException("elementType");
        if (lengths == null)
            throw new ArgumentNullException("lengths");
        // At most 32 dimensions are accepted.
        if (lengths.length > 32)
            throw new RankException("Array has too many dimensions.");

        // lowerBounds stays null on this route, so newArrayCore always takes its zero-based
        // branch.
        int[] lowerBounds = null;

        if (elementType.equalsType(NumberUtil.typeSpecOf(void.class)))
            throw new NotSupportedException2("Array type can not be void");

        return newArrayCore(elementType, lengths, lowerBounds);
    }

    private static SystemArray newArrayCore(TypeSpec elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotSupportedException("Not implemented yet");
        } else {
            if (lengths == null) {
                throw new ArgumentNullException("lengths");
            }
            if (lengths.length < 1) {
                throw new ArgumentException("Arrays must contain >= 1 elements.");
            }
            if (lengths.length > 32) {
                throw new RankException("Array has too many dimensions.");
            }

            // Every dimension length must be non-negative. Zero is allowed and gives an empty
            // array.
            for (int i = 0; i < lengths.length; i++) {
                if (lengths[i] < 0) throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
            }

            // jagged depth of the element type; a nested array element type allows null elements
            int depth = 0;
            Class clazz = elementType.getJavaClass();

            Class cc = clazz.getComponentType();
            while (cc != null) {
                depth++;
                cc = cc.getComponentType();
            }

            Object instance = null;
            // For several dimensions, Array.newInstance with a lengths array builds a rectangular
            // nest of arrays, with every level filled in.
            if (lengths.length > 1) {
                instance = Array.newInstance(clazz, lengths);
            } else {
                instance = Array.newInstance(clazz, lengths[0]);
            }
            // Wraps with rank equal to the number of lengths, then fills reference slots with
            // defaults before returning.
            SystemArray wrapped = SystemArray.wrapArray(instance, lengths.length, depth > 0);
            wrapped.initializeElements();
            return wrapped;
        }
    }

    /**
     * value acts as a by-reference holder, and only its slot 0 is replaced. A null row becomes a
     * new array of newsize, and a row already of that size is left alone.
     */
    public static <T> void resizeRows(T[][] value, int newsize) {
        if (newsize < 0) {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        } else if (value[0] == null) {
            value[0] = (T[]) unwrap(SystemArray.newArray(NumberUtil.typeSpecOf(value.getClass().getComponentType().getComponentType()), newsize));
            return;
        }

        int count = value[0].length;
        if (count == newsize)
            return;

        int depth = 0;
        Class clazz = value[0].getClass();

        Class cc = clazz.getComponentType();
        while (cc != null) {
            depth++;
            cc = cc.getComponentType();
        }


        // The new row has the same component type as the current row, and newArray fills it with
        // defaults first.
        SystemArray array = SystemArray.newArray(NumberUtil.typeSpecOf(clazz.getComponentType()), newsize);

        if (count != 0) {
            // Copies the first min(newsize, count) elements. For example, shrinking from 5 to 3
            // keeps 3 elements, while growing from 5 to 8 keeps 5, and the last 3 hold defaults.
            tryFastCopy(wrapArray(value[0], 1, depth > 0), 0, array, 0, MathHelper.min(newsize, count));
        }

        value[0] = (T[]) unwrap(array);
    }

    public int getLength() {
        // Narrows the long total element count to int.
        return (int) this.getShape().totalLength;
    }

    public long getLongLength() {
        return this.getShape().totalLength;
    }

    public Object getItem(int index) {
        // Accepts only one-dimensional arrays and indices from 0 through the upper bound.
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        else if (index < this.getLowerBound(0) || index > this.getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        return getElement(index);
    }

    public void setItem(Object value, int index) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        else if (index < this.getLowerBound(0) || index > this.getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        // Subtracting the lower bound changes nothing here, because it is always 0.
        setElement(value, index - this.getLowerBound(0));
    }

    public int getUpperBound(int dim) {
        if (dim < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        else if (dim >= this.getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        // The shape stores length - 1 per dimension, so this is the upper bound. It is -1 when the
        // dimension was never measured, because an earlier one had length 0.
        return getShape().lengths[dim];
    }

    public int getDimensionLength(int dim) {
        if (dim < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        else if (dim >= this.getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        // Adds 1 to the stored upper bound. An unmeasured dimension therefore has length 0. For
        // example, new int[3][0] at rank 2 gives lengths 3 and 0, and a total of 0.
        return getShape().lengths[dim] + 1;
    }


    public static void sortArrays(SystemArray keys, SystemArray values) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        // Sorts all keys with the default comparer. values may be null, and when it is present its
        // elements move in step with their keys.
        SystemArray.sortRange(keys, values, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static void sortRange(SystemArray keys, SystemArray values, int index, int length, Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if ((keys.getRank() != 1) || ((values != null) && (values.getRank() != 1))) {
            throw new FormulaException("Only single dimension arrays are supported");
        }
        if (values != null && (keys.getLowerBound(0) != values.getLowerBound(0))) {
            throw new ArgumentException("Lower bounds must match");
        }
        if ((index < keys.getLowerBound(0)) || (length < 0)) {
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");
        }
        // For example, with 10 keys, index 6 and length 5: 10 - 6 = 4 < 5, so it is rejected.
        // values must also have room for length elements from index.
        if ((keys.getLength() - (index - keys.getLowerBound(0)) < length) || ((values != null) && ((index - values.getLowerBound(0)) > (values.getLength() - length)))) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        // A range of 0 or 1 elements is already sorted.
        if (length > 1) {

            Object rawKeys = SystemArray.unwrap(keys);
            Object rawItems = values != null ? SystemArray.unwrap(values) : null;

            // The direct Object[] path is taken only when keys are Object[] and values are either
            // absent or also Object[]. Any other combination sorts through the wrapper.
            Object[] originKeys = rawKeys instanceof Object[] ? (Object[]) rawKeys : null;
            Object[] originItems = null;
            if (originKeys != null) {
                originItems = rawItems instanceof Object[] ? (Object[]) rawItems : null;
            }

            if (comparator == null) {
                comparator = ComparerFactory.getDefault();
            }
            if (originKeys != null && (values == null || originItems != null)) {
                // The right end passed on is inclusive, which is why it is index + length - 1.
                SystemArray.quickSortObjects(originKeys, originItems, comparator, index, index + length - 1);
            } else {
                SystemArray.quickSortGeneric(keys, values, comparator, index, index + length - 1);
            }
        }
    }

    //endregion

    private static int midpoint(int left, int right) {
        // A shifted half-difference avoids the overflow of left + right.
        return (left + ((right - left) >> 1));
    }

    /**
     * One step of the median-of-three: it orders keys[a] and keys[b], and makes the same swap in
     * items so that pairs stay together. A ComparisonException from the comparator becomes
     * InvalidOperationException.
     */
    private static void swapIfGreater(final Object[] keys, final Object[] items, final Comparator comparator, final int a, final int b) {
        try {
            if (a != b && comparator.compare(keys[a], keys[b]) > 0) {
                Object tmp = keys[a];
                keys[a] = keys[b];
                keys[b] = tmp;
                if (items != null) {
                    tmp = items[a];
                    items[a] = items[b];
                    items[b] = tmp;
                }

            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
        } catch (ComparisonException ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }

    }

    /**
     * Same step as swapIfGreater, but through getItem and setItem, so each access is
     * bounds-checked and goes through the element accessor.
     */
    private static void swapIfGreaterGeneric(final SystemArray keys, final SystemArray items, final Comparator comparator, final int a, final int b) {
        try {
            if (a != b && comparator.compare(keys.getItem(a), keys.getItem(b)) > 0) {
                Object tmp = keys.getItem(a);
                keys.setItem(keys.getItem(b), a);
                keys.setItem(tmp, b);
                if (items != null) {
                    tmp = items.getItem(a);
                    items.setItem(items.getItem(b), a);
                    items.setItem(tmp, b);
                }

            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
        } catch (ComparisonException ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Partitions with a median-of-three pivot, then recurses into the smaller part and loops on
     * the larger one. This keeps recursion depth logarithmic in the range size. Keys and items are
     * always swapped together.
     */
    private static void quickSortObjects(Object[] keys, Object[] items, final Comparator comparator, int left, int right) {
        do {
            int a = left;
            int b = right;

            int middle = midpoint(a, b);

            // After these three steps, keys[left] <= keys[middle] <= keys[right]. For example,
            // [5,1,3] becomes [1,5,3] and then [1,3,5], so the pivot is 3 and the scans below stop
            // at these end values.
            swapIfGreater(keys, items, comparator, a, middle);
            swapIfGreater(keys, items, comparator, a, b);
            swapIfGreater(keys, items, comparator, middle, b);

            Object tmp;
            // The pivot value is captured first, because partitioning may move the element at
            // middle.
            Object key = keys[middle];
            do {
                try {
                    while (comparator.compare(keys[a], key) < 0) a++;
                    while (comparator.compare(key, keys[b]) < 0) b--;

                } catch (IndexOutOfRangeException ex) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
                } catch (ComparisonException ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }
                // The scans have crossed, so the partition is complete.
                if (a > b) break;

                if (a < b) {
                    tmp = keys[a];
                    keys[a] = keys[b];
                    keys[b] = tmp;
                    if (items != null) {
                        tmp = items[a];
                        items[a] = items[b];
                        items[b] = tmp;
                    }
                }
                a++;
                b--;
            } while (a <= b);

            // handling partitioning
            if ((b - left) <= (right - a)) {
                if (left < b) {
                    quickSortObjects(keys, items, comparator, left, b);
                }
                left = a;
            } else {
                if (a < right) {
                    quickSortObjects(keys, items, comparator, a, right);
                }
                right = b;
            }
        } while (left < right);

    }

    /**
     * Same quicksort as quickSortObjects, but every access goes through the wrapper, so
     * primitive-backed arrays and mismatched key and item arrays can be sorted.
     */
    private static <T> void quickSortGeneric(final SystemArray keys, final SystemArray items, final Comparator comparator, int left, int right) {
        do {
            int a = left;
            int b = right;

            int middle = midpoint(a, b);

            swapIfGreaterGeneric(keys, items, comparator, a, middle);
            swapIfGreaterGeneric(keys, items, comparator, a, b);
            swapIfGreaterGeneric(keys, items, comparator, middle, b);

            Object tmp;
            Object key = keys.getItem(middle);
            do {
                try {
                    while (comparator.compare(keys.getItem(a), key) < 0) a++;
                    while (comparator.compare(key, keys.getItem(b)) < 0) b--;

                } catch (IndexOutOfRangeException ex) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", ex);
                } catch (ComparisonException ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }

                if (a > b) break;

                if (a < b) {
                    tmp = keys.getItem(a);
                    keys.setItem(keys.getItem(b), a);
                    keys.setItem(tmp, b);
                    if (items != null) {
                        tmp = items.getItem(a);
                        items.setItem(items.getItem(b), a);
                        items.setItem(tmp, b);
                    }
                }

                // The guards stop the int counters from overflowing at the extreme index values.
                if (a != Integer.MAX_VALUE) a++;
                if (b != Integer.MIN_VALUE) b--;

            } while (a <= b);

            // handling partitioning
            if ((b - left) <= (right - a)) {
                if (left < b) {
                    quickSortGeneric(keys, items, comparator, left, b);
                }
                left = a;
            } else {
                if (a < right) {
                    quickSortGeneric(keys, items, comparator, a, right);
                }
                right = b;
            }
        } while (left < right);
    }

    //#endregion


    @Override
    public int hashCode() {
        // Java arrays use identity hash codes, so every wrapper around the same raw array hashes
        // alike.
        return this.getRawArray().hashCode();
    }

    protected final boolean equalsArray(SystemArray a) {
        // Equality is decided by ObjectEquality.areEqual on the two raw arrays.
        return ObjectEquality.areEqual(getRawArray(), a.getRawArray());
    }

    /**
     * Null gives false and the same reference gives true. Otherwise the runtime types must match
     * before the raw arrays are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectEquality.referenceEquals(null, obj)) return false;
        if (ObjectEquality.referenceEquals(this, obj)) return true;
        if (ObjectEquality.getTypeOf(obj) != ObjectEquality.getTypeOf(this)) return false;

        if (obj instanceof SystemArray) {
            return equalsArray((SystemArray) obj);
        } else {
            SystemArray arr = wrap(obj);
            return equalsArray(arr);
        }
    }

    @Override
    public Iterator iterator() {
        // The enumerator also serves as the Iterator, so hasNext advances and next reads the
        // current element.
        return getEnumerator();
    }

    //#region static inner

    private interface ArrayEnumerator extends DeepCloneable, IEnumerator, Cloneable {
        /**
         * Writes into the slot at the current position. It is valid only after hasNext has
         * returned true.
         */
        void setCurrent(Object value);
    }

    //#region instance inner

    private static class SingleDimEnumerator implements ArrayEnumerator {
        /**
         * The wrapper whose getElement and setElement serve every read and write.
         */
        private final SystemArray owner;
        /**
         * startIndex and endIndex bound an inclusive flat range, and position is the current flat
         * index.
         */
        private int startIndex, position, endIndex;
        private boolean ended;

        /**
         * Copy used for cloning. It shares the owner but copies the cursor, so the clone advances
         * independently.
         */
        private SingleDimEnumerator(SingleDimEnumerator enumerator) {
            this.owner = enumerator.owner;
            this.startIndex = enumerator.startIndex;
            this.position = enumerator.position;
            this.endIndex = enumerator.endIndex;
            this.ended = enumerator.ended;
        }

        public SingleDimEnumerator(SystemArray array, int startIndex, int length) {
            this.owner = array;
            this.startIndex = startIndex;
            // A length of 0 makes endIndex smaller than startIndex, and reset then marks the
            // enumerator as ended.
            this.endIndex = startIndex + length - 1;
            this.reset();
        }

        /**
         * Rejects next and setCurrent before the first hasNext and after the end has been reached.
         */
        private void checkState() {
            if (position < startIndex)
                throw new InvalidOperationException("Enumeration has not started.");
            if (ended)
                throw new InvalidOperationException("Enumeration has already ended");
        }


        @Override
        public Object next() {
            checkState();
            // Reads the current element without moving. Only hasNext advances, so it must be
            // called exactly once per element.
            return owner.getElement(position);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            owner.setElement(value, position);
        }

        private void advance() {
            position++;
            // ended becomes true once position passes the inclusive endIndex.
            ended = position > endIndex;
        }

        @Override
        public boolean hasNext() {
            // Once ended, further calls return false without moving the position.
            if (ended) return false;
            advance();
            return !ended;
        }

        @Override
        public void reset() {
            // For example, start 2 and length 3 give position 1 and endIndex 4. hasNext then
            // visits 2, 3 and 4, and fails on reaching 5.
            position = startIndex - 1;
            ended = startIndex > endIndex; // Length == 0
        }


        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            Object result = null;
            try {
                result = clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
            return result;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    /**
     * Walks a flat range of a multi-dimensional array while keeping one index per dimension,
     * advanced like an odometer from the last dimension.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable {

        private final SystemArray owner;
        /**
         * lastIndex is the inclusive flat end, and indices holds the current position in each
         * dimension.
         */
        private int lastIndex, position, startIndex;
        private boolean ended;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator enumerator) {
            this.owner = enumerator.owner;
            this.lastIndex = enumerator.lastIndex;
            this.position = enumerator.position;
            this.startIndex = enumerator.startIndex;
            this.ended = enumerator.ended;
            // The index array is cloned, so the copy and the original never share a cursor.
            this.indices = enumerator.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int startIndex, int length) {
            this.owner = array;
            this.startIndex = startIndex;
            this.lastIndex = startIndex + length - 1;

            // One index per dimension, set by reset.
            this.indices = new int[array.getRank()];
            this.reset();
        }

        private void checkState() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            // Reads the element at the current per-dimension indices.
            Object value = owner.getElementAt(indices);
            return value;
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            owner.setElementAt(value, indices);
        }

        /**
         * Counts the flat position first and ends once it passes lastIndex. Otherwise it adds one
         * to the last index and carries overflow into earlier dimensions. For example, in a 2x3
         * array, {0,2} becomes {0,3}, which exceeds upper bound 2, so it resets to {1,0}.
         */
        private void advance() {
            position++;

            if (position > lastIndex) {
                ended = true;
                return;
            }

            int rank = owner.getRank();
            indices[rank - 1]++;

            // check for bounds reaching
            for (int i = rank - 1; i >= 0; i--) {
                int val = indices[i];

                // An index past its dimension's upper bound means a carry is needed.
                if ((val) > owner.getUpperBound(i)) {
                    // A carry out of the first dimension means every element has been visited.
                    if (i == 0) {
                        // last boundary is reached
                        ended = true;
                        // revert to start position
                        indices[0] = owner.getLowerBound(0);

                        return;
                    } else {
                        // Resets this and all later dimensions to their lower bounds, then adds
                        // one to the previous dimension.
                        for (int k = i; k < rank; k++)
                            indices[k] = owner.getLowerBound(k);

                        indices[i - 1]++;
                    }

                }
            }
        }

        @Override
        public boolean hasNext() {
            if (ended) return false;
            advance();
            return !ended;
        }


        @Override
        public void reset() {
            // position just before the first element
            position = startIndex - 1;

            // The flat start position is split into per-dimension indices using divRem, which
            // passes values through dummy, last dimension first.
            int[] dummy = new int[]{startIndex};
            // Each pass keeps divRem's return as the quotient for the next dimension and takes
            // dummy[0] as this dimension's index. For a 2x3 array and start 4, this gives {1,1},
            // which is flat position 4.
            int iKnt = 1;

            // set initial indexes
            for (int i = owner.getRank() - 1; i >= 0; i--) {
                int len = owner.getDimensionLength(i);
                int quotient = len == 0 ? 0 : MathHelper.divRem(dummy[0], len, dummy);
                indices[i] = dummy[0];
                dummy[0] = quotient;
                iKnt *= len;
            }
            // Steps one back in the last dimension, so the first advance lands exactly on the
            // start position.
            indices[indices.length - 1]--;

            iKnt = iKnt * owner.getDimensionLength(indices.length - 1);

            // Ended at once when any dimension has length 0, which makes iKnt 0, or when the range
            // is empty.
            this.ended = iKnt == 0 || startIndex > lastIndex;
        }


        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        protected Object cloneEnumerator() {
            Object result = null;
            try {
                result = clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
            return result;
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
     * One-dimensional wrapper: flat indices are used directly as array indices.
     */
    private final static class SingleDimArray extends ArrayBase {


        private SingleDimArray(Object array, boolean allowNullElements) {
            super(array, 1, allowNullElements);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int length) {
            return new SingleDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            // Only the first index matters at rank 1.
            return getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return SystemArray.getAccessorElement(getElementAccessor(), getRawArray(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, index);
        }

        /**
         * Same null and widening checks as the base setElementAt, but with no walk through nested
         * arrays.
         */
        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];
            Class clazz = this.getShape().elementType;
            if (value == null && clazz.isPrimitive()) {
                value = NumberUtil.defaultValue(clazz);
            }
            if (value != null && !TypeMatcher.canWiden(value.getClass(), clazz)) {
                if (clazz.isPrimitive() || TypeMatcher.primitiveTypeOf(clazz) != null)
                    throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                SystemArray.setAccessorElement(this.getElementAccessor(), getRawArray(), index, value);
            } catch (ArgumentOutOfRangeException rex) {
                throw rex;
            } catch (Exception ex) {
                throw new ArrayTypeMismatchException("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rank 2 and above. Flat indices are converted to per-dimension indices in
     * row-major order.
     */
    private final static class MultiDimArray extends ArrayBase {

        private MultiDimArray(Object array, int rank, boolean allowNullElements) {
            super(array, rank, allowNullElements);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(toIndices(index));
        }

        /**
         * Splits a flat index, last dimension first. For example, in a 2x3 array, index 4 gives 4
         * % 3 = 1 with 1 left over, then 1 % 2 = 1, so the result is {1,1}.
         */
        private int[] toIndices(int index) {
            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            int value = index;
            int iDimLen;
            for (int i = shape.rank - 1; i >= 0; i--) {
                iDimLen = getDimensionLength(i);
                indices[i] = value % iDimLen;
                value /= iDimLen;
            }

            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            // Exactly one index per dimension is required.
            if (this.getShape().rank != indices.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object rootArray = getRawArray();
            for (int i = 0; i < indices.length; i++) {
                // Intermediate levels hold sub-arrays, read with the Object accessor, and only the
                // last level uses the element accessor.
                ArrayAccessor accessor = i == indices.length - 1
                        ? getElementAccessor()
                        : ArrayAccessor.forObjects();
                rootArray = SystemArray.getAccessorElement(accessor, rootArray, indices[i]);
            }
            return rootArray;
        }

        @Override
        protected void setElement(Object value, int index) {
            // Converts the flat index, then writes through the base setElementAt, which walks the
            // nested arrays.
            setElementAt(value, toIndices(index));
        }
    }

    /**
     * Holds the raw array, its shape and an element accessor, all fixed at construction. Later
     * changes to the lengths of sub-arrays are not reflected in the shape.
     */
    private abstract static class ArrayBase extends SystemArray {
        private final Object rawArray;
        private final ArrayShape shape;
        private final ArrayAccessor accessor;

        ArrayBase(Object rawArray, ArrayShape shape) {
            this.rawArray = rawArray;
            this.shape = shape;
            // The accessor is chosen once from the measured element type.
            this.accessor = ArrayAccessor.forType(shape.elementType);
        }

        ArrayBase(Object array, int rank, boolean allowNullElements) {
            // The shape is measured here, at wrap time, from the array as it is at that moment.
            this(array, new ArrayShape(array, rank, allowNullElements));
        }

        @Override
        protected Object getRawArray() {
            return rawArray;
        }

        @Override
        protected ArrayShape getShape() {
            return this.shape;
        }

        @Override
        protected ArrayAccessor getElementAccessor() {
            return accessor;
        }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    private final static class ArrayShape {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths; // upper bound (length - 1) of each dimension, -1 if not measured
        private final boolean allowNullElements;
        /**
         * Product of the measured dimension lengths. It is 0 as soon as any measured dimension is
         * empty.
         */
        private final long totalLength;

        /**
         * Walks the component types to find the element type. The walk stops at depth == rank, so
         * an int[][] wrapped at rank 1 has element type int[].
         */
        private ArrayShape(Object array, int rank, boolean allowNullElements) {
            // deep counts how many nesting levels have been walked. For example, an int[] at rank
            // 2 reaches only depth 1 and is rejected below.
            int deep = 0;
            Class<?> clazz = null;

            Class<?> nestedClazz = array.getClass().getComponentType();

            while (nestedClazz != null) {
                clazz = nestedClazz;
                deep++;
                nestedClazz = clazz.getComponentType();

                if (deep == rank)
                    break;
            }

            // A value that is not an array has no component type and is rejected.
            if (deep == 0)
                throw new ArgumentException("Array required");

            if (rank > deep)
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.elementType = clazz;

            this.lengths = new int[this.rank];
            for (int i = 0; i < rank; i++)
                lengths[i] = -1;

            this.allowNullElements = allowNullElements;

            // Each level is measured from its element 0 only, so every row is assumed to match the
            // first. For example, {{1,2},{3}} at rank 2 measures as 2x2 with a total of 4.
            int curDim = 0;
            int iknt = 1;
            Object curArray = array;

            ArrayAccessor arrayAccessor = ArrayAccessor.forObjects();
            final ArrayAccessor elementAccessor = ArrayAccessor.forType(this.elementType);

            do {
                // A null sub-array is rejected unless nested element types allowed nulls.
                if ((curArray == null) && !allowNullElements)
                    throw new ArgumentException("Jagged array not expected", "array");

                // Levels before the last hold sub-arrays and use the Object accessor. The last
                // level uses the element accessor, which handles primitive arrays.
                boolean arrayAcess = curDim < rank - 1;
                int curLength = arrayAcess
                        ? arrayAccessor.getLength(curArray)
                        : elementAccessor.getLength(curArray);

                iknt *= curLength;

                // An empty dimension stops measuring, and later dimensions keep their -1 marker.
                if (iknt == 0)
                    break;

                lengths[curDim] = curLength - 1;

                if (!arrayAcess)
                    break;

                // Descends into element 0 to measure the next dimension.
                curArray = SystemArray.getAccessorElement(arrayAccessor, curArray, 0);
                curDim++;
            } while (true);

            this.totalLength = iknt;
        }
    }

    /**
     * Swaps the two positions given, for reverseRange.
     */
    interface ElementSwapper {
        void swap(int left, int right);
    }

    /**
     * createArrayWithFactory and copyWithFactory call create once for each null slot they fill.
     */
    public static abstract class ElementFactory<T> {
        public abstract T create();
    }

    /**
     * Typed list view over a wrapper. Reads and writes pass straight through, and every
     * size-changing call throws.
     */
    private static class GenericArrayAdapter<T> implements IList<T> {
        private SystemArray array;

        private GenericArrayAdapter(SystemArray array) {
            this.array = array;
        }

        @Override
        public int indexOfItem(T item) {
            return array.indexOf(item);
        }

        @Override
        public void insertItem(int i, T item) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int i) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        public T get_Item(int i) {
            // The cast is unchecked, so a wrong element type surfaces only where the caller uses
            // the value.
            return (T) array.get_Item(i);
        }

        @Override
        public void set_Item(int i, T item) {
            // Writes through to the wrapped array, with its bounds and rank checks.
            array.set_Item(i, item);
        }

        @Override
        public int size() {
            return array.getLength();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public void addItem(T item) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            // Unlike the wrapper's own clear, the view refuses to reset elements.
            throw new NotSupportedException2("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] array, int i) {
            // The destination T[] is wrapped so that the wrapper's copyTo checks and copy paths
            // apply.
            this.array.copyTo(SystemArray.wrap(array), i);
        }

        @Override
        public boolean removeItem(T item) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        public IGenericEnumerator<T> getGenericEnumerator() {
            // Each call returns a fresh enumerator positioned before the first element.
            return new GenericArrayEnumerator<T>();
        }

        @Override
        public IEnumerator getEnumerator() {
            return getGenericEnumerator();
        }

        @Override
        public Iterator<T> iterator() {
            return getGenericEnumerator();
        }

        private class GenericArrayEnumerator<T> implements IGenericEnumerator<T> {

            /**
             * The wrapper's enumerator is created together with this object and covers every
             * element.
             */
            IEnumerator inner = array.getEnumerator();

            @Override
            public T next() {
                // Returns the element that the last hasNext call advanced onto.
                return (T) inner.next();
            }

            @Override
            public void remove() {
                inner.remove();
            }

            @Override
            public boolean hasNext() {
                return inner.hasNext();
            }

            @Override
            public void reset() {
                inner.reset();
            }

            @Override
            public void dispose() {
            }
        }
    }
}
