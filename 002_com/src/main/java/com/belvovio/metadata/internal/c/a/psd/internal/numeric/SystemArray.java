/*
 * Wraps plain Java arrays, including nested and jagged ones viewed at a chosen rank, behind one
 * abstract array API with bounds queries, element get and set, copying, searching, reversing,
 * sorting and enumeration. The create factory picks SingleDimArray for rank 1 and MultiDimArray
 * otherwise; both extend ArrayBase, which keeps the raw array, an ArrayInfo measured once at
 * construction (rank, element type, upper bounds, total length) and an ArrayAccessor chosen for
 * the element type. Element reads and writes walk the nested arrays with a reference accessor and
 * use the typed accessor only at the last level. Enumerators must be advanced with hasNext before
 * next or setValue, and clear and fillDefaults depend on that. Copy helpers use System.arraycopy
 * where they can and clone CloneableValue elements one at a time otherwise, going through a
 * temporary buffer when source and destination overlap in the same array.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.DimensionLimitException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.IncompatibleTypesException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.InvalidArrayTypeException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.core.common.psd.internal.accessors.ArrayAccessor;
import com.belvovio.metadata.internal.core.common.psd.internal.collections.ComparerHolder;
import com.belvovio.metadata.internal.core.common.psd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.common.psd.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.core.common.psd.internal.comparers.DefaultComparer;
import com.belvovio.metadata.internal.core.common.psd.internal.comparers.EqualityComparer;
import com.belvovio.metadata.internal.core.common.psd.internal.types.CloneableValue;
import com.belvovio.metadata.internal.core.common.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.core.common.psd.internal.typing.TypeChecks;
import com.belvovio.metadata.internal.core.common.psd.system.ApiMirror;
import com.belvovio.metadata.internal.core.common.psd.system.collections.Generic.ICollection;
import com.belvovio.metadata.internal.core.common.psd.system.collections.Generic.IEnumerator;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Abstract array wrapper; because the only constructor is private, every concrete subclass is one
 * of the nested classes below, and instances are obtained through wrap, wrapRanked or newArray.
 */
@ApiMirror
public abstract class SystemArray implements DeepCloneable, ObjectList {

    /**
     * Private, so the subclass set is closed to the nested ArrayBase hierarchy.
     */
    private SystemArray() {
    }

    /**
     * Returns the raw Java array object being wrapped; unwrap and the fast copy paths hand it to
     * System.arraycopy directly.
     */
    protected abstract Object getArray();

    /**
     * Returns the shape data measured at construction; rank, bounds and length queries all read
     * from it.
     */
    protected abstract ArrayInfo getInfo();

    /**
     * Returns the accessor matched to the element type, used for the innermost read or write.
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Returns an enumerator over count elements starting at flat position start; it starts before
     * the first element, so hasNext must be called first.
     */
    protected abstract ArrayEnumerator enumerate(int start, int count);

    /**
     * Wraps as rank 1 and not jagged; a null array gives null rather than an exception.
     */
    public static SystemArray wrap(Object array) {
        return create(array, 1, false);
    }

    /**
     * Lets the caller view a nested array as several dimensions; jagged allows null sub-arrays
     * while the shape is measured.
     */
    public static SystemArray wrapRanked(Object array, int rank, boolean jagged) {
        return create(array, rank, jagged);
    }

    /**
     * Null input returns null, and a rank below 1 is rejected before any array inspection; shape
     * checks against the actual array happen later in the ArrayInfo constructor.
     */
    private static ArrayBase create(Object array, int rank, boolean jagged) {
        if (array == null) {
            return null;
        }

        if (rank < 1) {
            throw new InvalidValueException("Incorrect dimension of array", "rank");
        }

        switch (rank) {
            case 1:
                return new SingleDimArray(array, jagged);

            default:
                return new MultiDimArray(array, rank, jagged);
        }
    }

    /**
     * Gives back the exact raw array held by the wrapper, so writes through it are seen by the
     * wrapper and vice versa.
     */
    public static Object unwrap(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }

        return array.getArray();
    }

    /**
     * A null array gives null, because wrap also returns null for it; otherwise the result is a
     * fixed-size view over the same array.
     */
    public static <T> ICollection<T> asList(T[] array) {
        SystemArray wrapped = wrap(array);
        if (array == null) {
            return null;
        }
        return toGenericList(wrapped);
    }

    /**
     * Builds a live view: get_Item and set_Item read and write the wrapped array, and any
     * size-changing call throws.
     */
    public static <T> ICollection<T> toGenericList(SystemArray array) {
        return new ListAdapter<T>(array);
    }

    /**
     * Despite its name, this runs a binary search over the whole first dimension with the default
     * comparer, so the array must already be sorted; a null value or an empty array gives -1, and
     * a miss gives the bitwise complement of the insertion point.
     */
    public static int indexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (value == null) {
            return -1;
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }

        // The default comparer is used on this path, so a value that is not Comparable is rejected
        // before the search starts.
        if (!(value instanceof Comparable)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        return binarySearch(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * Binary search over [startIndex, startIndex + count) with an optional comparer; a null
     * comparer needs the value to be Comparable or null.
     */
    public static int indexOf(SystemArray array, int startIndex, int count, Object value, Comparator cmp) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (startIndex < array.getLowerBound(0)) {
            throw new ArgumentException("index", "index is less than the lower bound of array.");
        }
        if (count < 0) {
            throw new ArgumentException("length", "Non-negative number required.");
        }
        // Keeps startIndex + count within the dimension; for example, with length 10 and count 4
        // the largest accepted startIndex is 6.
        if (startIndex > array.getLowerBound(0) + array.getDimensionLength(0) - count) {
            throw new InvalidValueException("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) {
            return -1;
        }

        if ((cmp == null) && (value != null && !(value instanceof Comparable))) {
            throw new InvalidValueException("comparer is null and value does not support IComparable.");
        }

        return binarySearch(array, startIndex, count, value, cmp);
    }

    /**
     * Classic binary search on an ascending range; the midpoint lower + (upper - lower) / 2 cannot
     * overflow the way (lower + upper) / 2 can, and any comparer exception is rethrown as
     * InvalidValueException.
     */
    static int binarySearch(SystemArray array, int start, int count, Object value, Comparator cmp) {
        if (cmp == null) {
            cmp = ComparerHolder.DEFAULT;
        }
        int lower = start;
        int upper = (start + count) - 1;

        while (lower <= upper) {
            int i = lower + ((upper - lower) / 2);
            Object obj2 = array.getElementAt(i);
            int result;

            try {
                result = cmp.compare(obj2, value);

            } catch (Exception ex) {
                throw new InvalidValueException("value is not of the same type", ex);
            }

            if (result == 0) {
                return i;
            }

            if (result > 0) {
                upper = i - 1;

            } else {
                lower = i + 1;
            }
        }
        // Not found: bitwise complement of the insertion point
        return ~lower;
    }

    /**
     * Overwrites length elements from index with the element type's default taken from
     * TypeUtils.defaultValueOf, going through the enumerator so that multi-dimensional arrays are
     * cleared in flat row-major order.
     */
    public static void clear(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }
        int lower = array.getLowerBound(0);
        if (index < lower) {
            throw new IndexOutOfRangeException("index < lower bound");
        }
        // The index becomes zero-based before the range check; since the lower bound is always
        // zero, the value does not change.
        index -= lower;
        // Written as index > size - length so the sum cannot overflow; with size 5 and length 3,
        // index 2 clears 2..4 while index 3 throws.
        if (index > array.getLength() - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        ArrayEnumerator enumerator = array.enumerate(index, length);
        Object value = TypeUtils.defaultValueOf(array.getInfo().elementType);
        // Each hasNext call moves the enumerator one step, and setValue writes at that position,
        // so the loop visits each element of the range exactly once.
        while (enumerator.hasNext()) {
            enumerator.setValue(value);
        }
    }

    @Override
    public Object deepClone() {
        // Only rank-1 arrays can be cloned; the clone is a new array of the same element type and
        // length filled through copyTo.
        if (getRank() > 1) {
            throw new UnsupportedFeatureException();
        }

        ArrayInfo info = getInfo();
        // The length is narrowed from long to int, which holds for any length newArray can create.
        SystemArray result = newArray(TypeUtils.toSystemType(info.elementType), (int) info.length);
        // Going through copy means CloneableValue elements are cloned one by one rather than
        // shared, which makes the result deep for that element kind.
        copyTo(result, 0);
        return result;
    }

    /**
     * Copies length elements between wrapped arrays in this order: argument checks, a raw
     * System.arraycopy attempt for rank-1 non-cloneable sources, then a per-element copy that goes
     * through a temporary array when source and destination are the same array and the ranges
     * overlap.
     */
    public static void copy(SystemArray sourceArray, int sourceIndex, SystemArray destArray, int destIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentException("sourceIndex", "Non-negative number required.");
        }
        if (destIndex < 0) {
            throw new ArgumentException("destinationIndex", "Non-negative number required.");
        }
        // Subtraction form again avoids overflow: sourceIndex + length must not exceed the source
        // length.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new InvalidValueException("length");
        }
        if (destIndex > destArray.getLength() - length) {
            String message = StringFormatter.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new InvalidValueException(message, StringFormatter.PARAM_NAME);
        }

        // Rank equality is checked only after the index checks, so a bad index is reported before
        // a rank mismatch.
        if (sourceArray.getRank() != destArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class<?> srcType = sourceArray.getInfo().elementType;
        Class<?> dstType = destArray.getInfo().elementType;
        // Only the source element type decides cloning here; elements of a CloneableValue source
        // are cloned into the destination.
        boolean srcCloneable = CloneableValue.class.isAssignableFrom(srcType);

        // The raw copy is skipped for cloneable sources because it would copy references and share
        // the mutable values.
        if (!srcCloneable && sourceArray.getRank() == 1) {
            if (tryFastCopy(sourceArray, sourceIndex, destArray, destIndex, length)) {
                return;
            }
        }

        // An overlapping copy inside one array, such as source 0 and destination 2 with length 4,
        // would overwrite elements 2 and 3 before reading them if done forward, so the data goes
        // through a temporary array first.
        if (ObjectUtils.areSame(unwrap(sourceArray), unwrap(destArray)) && overlaps(sourceIndex, destIndex, length)) {
            SystemArray temp = newArray(TypeUtils.toSystemType(srcType), length);
            copyElements(sourceArray, sourceIndex, temp, 0, length, srcCloneable);
            // The temporary already holds clones, so the second pass copies references only.
            copyElements(temp, 0, destArray, destIndex, length, false);

        } else {
            copyElements(sourceArray, sourceIndex, destArray, destIndex, length, srcCloneable);
        }
    }

    /**
     * Copies the first length elements; passing the same array twice returns at once, and the
     * element clone path is taken when either component type is a CloneableValue.
     */
    public static <T> void copyElements(T[] src, T[] dst, int length) {
        if (src == dst) {
            return;
        }
        boolean hasCloneable = CloneableValue.class.isAssignableFrom(src.getClass().getComponentType())
                || CloneableValue.class.isAssignableFrom(dst.getClass().getComponentType());

        if (hasCloneable) {
            for (int i = 0; i < length; i++) {
                dst[i] =
                        (T) ((CloneableValue) src[i]).Clone();
            }

        } else {
            System.arraycopy(src, 0, dst, 0, length);
        }
    }

    /**
     * Offset version: cloneable elements are cloned into dst, or into a scratch buffer first when
     * src and dst are the same array and the ranges overlap, because cloning in place could read a
     * slot that was already overwritten.
     */
    public static <T> void copyElements(T[] src, int srcIndex, T[] dst, int dstIndex, int length) {
        boolean hasCloneable = CloneableValue.class.isAssignableFrom(src.getClass().getComponentType())
                || CloneableValue.class.isAssignableFrom(dst.getClass().getComponentType());

        if (hasCloneable) {
            Object[] dstBuffer = dst;
            int bufferOffset = dstIndex;
            if (src == dst && overlaps(srcIndex, dstIndex, length)) {
                dstBuffer = new Object[length];
                bufferOffset = 0;
            }

            for (int i = 0; i < length; i++) {
                dstBuffer[bufferOffset + i] =
                        ((CloneableValue) src[srcIndex + i]).Clone();
            }

            // The buffer only differs from dst in the overlap case; its clones are then moved into
            // place in one raw copy.
            if (dstBuffer != dst) {
                System.arraycopy(dstBuffer, 0, dst, dstIndex, length);
            }

        } else {
            // Non-cloneable types go to System.arraycopy, which copies overlapping ranges within
            // one array correctly.
            System.arraycopy(src, srcIndex, dst, dstIndex, length);
        }
    }

    /**
     * Untyped version that also accepts primitive arrays; a primitive component type goes straight
     * to System.arraycopy because such elements cannot be CloneableValue instances.
     */
    public static void copyArray(Object sourceArray, int sourceOffset, Object destinationArray, int destinationOffset, int length) {
        if (!sourceArray.getClass().isArray() || !destinationArray.getClass().isArray()) {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        }

        if (sourceArray.getClass().getComponentType().isPrimitive()) {
            System.arraycopy(sourceArray, sourceOffset, destinationArray, destinationOffset, length);
            return;
        }

        boolean hasCloneable = CloneableValue.class.isAssignableFrom(sourceArray.getClass().getComponentType())
                || CloneableValue.class.isAssignableFrom(destinationArray.getClass().getComponentType());

        if (hasCloneable) {
            CloneableValue[] src = (CloneableValue[]) sourceArray;
            Object[] dst = (Object[]) destinationArray;
            Object[] dstBuffer = dst;
            int bufferOffset = destinationOffset;

            // Same overlap handling as the typed version: clones go to a scratch buffer and are
            // then moved into place in one copy.
            if (sourceArray == destinationArray && overlaps(sourceOffset, destinationOffset, length)) {
                dstBuffer = new Object[length];
                bufferOffset = 0;
            }

            for (int i = 0; i < length; i++) {
                dstBuffer[bufferOffset + i] =
                        src[sourceOffset + i].Clone();
            }

            if (dstBuffer != dst) {
                System.arraycopy(dstBuffer, 0, destinationArray, destinationOffset, length);
            }

        } else {
            System.arraycopy(sourceArray, sourceOffset, destinationArray, destinationOffset, length);
        }
    }

    /**
     * True only when the two ranges of the same length intersect and start at different indices;
     * source 3, destination 5 gives false for length 2 (3 + 2 is not > 5) and true for length 3.
     */
    private static boolean overlaps(int srcIndex, int dstIndex, int length) {
        return ((srcIndex < dstIndex) && (srcIndex + length > dstIndex))
                || ((dstIndex < srcIndex) && (dstIndex + length > srcIndex));
    }

    /**
     * Element-by-element copy through getElementAt and setElementAt, so widening and type checks
     * apply per element; any failure is turned into InvalidArrayTypeException for an Object source
     * type, or into IncompatibleTypesException naming both element types.
     */
    private static void copyElements(SystemArray src, int srcIndex, SystemArray dst, int dstIndex, int length, boolean cloneable) {
        try {
            if (!cloneable) {
                for (int i = 0; i < length; i++) {
                    dst.setElementAt(src.getElementAt(srcIndex + i), dstIndex + i);
                }

            } else {
                for (int i = 0; i < length; i++) {
                    dst.setElementAt(((CloneableValue) src.getElementAt(srcIndex + i)).Clone(), dstIndex + i);
                }
            }

        } catch (Exception ex) {
            Class<?> typeSrc = src.getInfo().elementType;
            Class<?> typeDst = dst.getInfo().elementType;
            if (typeSrc.equals(Object.class)) {
                throw new InvalidArrayTypeException();
            }
            SystemType systemType1 = TypeUtils.toSystemType(typeSrc);
            SystemType systemType2 = TypeUtils.toSystemType(typeDst);
            throw new IncompatibleTypesException(
                    StringFormatter.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                            new Object[]{systemType1.getFullName(), systemType2.getFullName()}));
        }
    }

    /**
     * Uses the raw System.arraycopy only when TypeChecks.canConvert accepts the element type pair;
     * a false return tells copy to fall back to the per-element path.
     */
    private static boolean tryFastCopy(SystemArray src, int srcIndex, SystemArray dst, int dstIndex, int length) {
        if (TypeChecks.canConvert(src.getInfo().elementType, dst.getInfo().elementType)) {
            System.arraycopy(unwrap(src), srcIndex, unwrap(dst), dstIndex, length);
            return true;
        }

        return false;
    }

    /**
     * Copies this whole rank-1 array into array starting at index, going through copy so that
     * overlap handling and cloning apply.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // The destination must hold index plus this length; copying 3 elements into a length-5
        // array works for index 2 (2 + 3 = 5) and throws for index 3.
        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0)) {
            throw new InvalidValueException(StringFormatter.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ",
                    "lower bounds."}));
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < 0) {
            throw new ArgumentException("index", "Non-negative number required.");
        }

        copy(this, getLowerBound(0), array, index, getDimensionLength(0));
    }

    /**
     * Linear search over the whole array using ObjectUtils.areEqual.
     */
    public static int indexOfValue(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, 0, array.getLength());
    }

    /**
     * Linear equality search over [startIndex, startIndex + count); a miss returns lowerBound - 1,
     * which is -1 because the lower bound is zero.
     */
    public static int indexOf(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if ((count < 0) || (startIndex < array.getLowerBound(0))
                || (startIndex - 1 > array.getUpperBound(0) - count)) {
            throw new ArgumentException(
                    (count < 0) ? "count" : "startIndex",
                    (count < 0)
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectUtils.areEqual(array.getElementAt(i), value)) {
                return i;
            }
        }

        return array.getLowerBound(0) - 1;
    }

    /**
     * Searches the whole typed array from index 0.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, 0, array.length);
    }

    /**
     * Linear search on a raw typed array with a default equality comparer; a miss returns -1.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if ((count < 0) || (startIndex < 0) || (startIndex - 1 > array.length - count)) {
            throw new ArgumentException(
                    (count < 0) ? "count" : "startIndex",
                    (count < 0)
                            ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection."
            );
        }

        int endIndex = startIndex + count;
        EqualityComparer cmp = new EqualityComparer.DefaultEqualityComparer<>();

        for (int i = startIndex; i < endIndex; i++) {
            if (cmp.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Object[] backing arrays swap directly in the raw array; any other array, such as a primitive
     * array, swaps through the boxed element accessors.
     */
    static Swapper createSwapper(final SystemArray array) {
        if (unwrap(array) instanceof Object[]) {
            return new Swapper() {
                @Override
                public void swap(int index1, int index2) {
                    array.swapElements(index1, index2);
                }
            };
        }

        return new Swapper() {
            @Override
            public void swap(int index1, int index2) {
                array.swapGeneric(index1, index2);
            }
        };
    }

    /**
     * Swaps references in place; only the Object[] swapper created above calls it.
     */
    private void swapElements(int index1, int index2) {
        Object array = unwrap(this);
        Object[] objects = (array instanceof Object[]) ? (Object[]) array : null;
        Object temp = objects[index1];
        objects[index1] = objects[index2];
        objects[index2] = temp;
    }

    /**
     * Reads the first element directly and the second through getValueAt, which also checks rank
     * and bounds, then writes both through setElementAt.
     */
    private void swapGeneric(int index1, int index2) {
        Object temp = getElementAt(index1);
        setElementAt(getValueAt(index2), index1);
        setElementAt(temp, index2);
    }

    /**
     * Reverses the whole first dimension, starting from its lower bound.
     */
    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Reverses count elements from startIndex by swapping from both ends toward the middle, raw on
     * Object[] backing arrays and through a Swapper otherwise.
     */
    public static void reverseRange(SystemArray array, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if ((startIndex < array.getLowerBound(0)) || count < 0) {
            throw new ArgumentException((startIndex < 0) ? "index" : "length",
                    "Non-negative number required.");
        }

        // Keeps startIndex + count within the dimension length, which is upper bound + 1.
        if (startIndex > array.getUpperBound(0) + 1 - count) {
            throw new InvalidValueException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // Example: startIndex 1, count 4 gives left 1 and right 4; the swaps are (1,4) and (2,3),
        // then left 3 passes right 2 and the loop stops, leaving the middle untouched.
        int right = startIndex + count - 1;
        int left = startIndex;
        Object array2 = unwrap(array);
        Object[] objects = (array2 instanceof Object[]) ? (Object[]) array2 : null;
        if (objects != null) {
            Object temp;
            while (left < right) {
                temp = objects[left];
                objects[left++] = objects[right];
                objects[right--] = temp;
            }

        } else {
            Swapper swapper = createSwapper(array);
            while (left < right) {
                swapper.swap(left++, right--);
            }
        }
    }

    /**
     * Writes the element type's default into every slot of a newly created array; a null default
     * from TypeUtils.defaultValueOf means nothing is written.
     */
    private void fillDefaults() {
        Class<?> elementType = getInfo().elementType;
        if (elementType.isPrimitive()) {
            return; // in any case, "primitive" arrays are already fully initialized with zeros
        }

        ArrayEnumerator items = enumerate(0, getLength());
        Object defaultValue = TypeUtils.defaultValueOf(elementType);
        if (defaultValue != null) {
            Class<?> boxedType = TypeChecks.getBoxedType(elementType);
            // When TypeChecks.getBoxedType yields a type, one default instance is written to every
            // slot.
            if (boxedType != null) {
                while (items.hasNext()) {
                    items.setValue(defaultValue);
                }

            } else {
                // Otherwise the first slot gets the value already computed and each later slot
                // gets the result of its own defaultValueOf call, so slots are not all given one
                // shared reference.
                if (items.hasNext()) {
                    items.setValue(defaultValue);
                }
                while (items.hasNext()) {
                    items.setValue(TypeUtils.defaultValueOf(elementType));
                }
            }
        }
    }

    /**
     * Flat zero-based read checked against the total element count; the rank check comes after the
     * index check.
     */
    @Override
    public Object getValue(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentException("index");
        }
        if (getRank() > 1) {
            throw new InvalidValueException("Only single dimension arrays are supported.");
        }

        return getElementAt(index);
    }

    /**
     * Note the argument order (index, value), unlike setValue(value, index) further down, which
     * checks bounds against the first dimension instead.
     */
    public void setValue(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentException("index");
        }

        if (getRank() > 1) {
            throw new InvalidValueException("Only single dimension arrays are supported.");
        }

        setElementAt(value, index);
    }

    /**
     * The wrapper has a fixed size, so adding always throws.
     */
    @Override
    public int add(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Linear scan with ObjectUtils.areEqual, so a null value matches a null element.
     */
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        for (int i = 0, count = getLength(); i < count; i++) {
            if (ObjectUtils.areEqual(getElementAt(i), value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public Object getSource() {
        return getArray();
    }

    /**
     * Each call returns a new enumerator positioned before the first element.
     */
    @Override
    public RecordIterator getEnumerator() {
        return enumerate(0, getLength());
    }

    /**
     * Creates a result array whose runtime component type is output, so the TOutput[] cast matches
     * the real array; the cast to Object[] requires output to be a reference type.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> output, TInput[] array, Converter<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        Object[] result =
               (Object[]) TypeUtils.createArray(output, new int[]{array.length});

        for (int i = 0; i < array.length; i++) {
            result[i] = converter.convert(array[i]);
        }

        return (TOutput[]) result;
    }

    /**
     * Searches the whole array from index 0.
     */
    public static <T> int findIndex(T[] array, AnnotationFilter<T> match) {
        return findIndex(array, 0, array.length, match);
    }

    /**
     * Returns the first index in [startIndex, startIndex + count) whose element passes match, or
     * -1; startIndex may equal the length when count is 0, which returns -1.
     */
    public static <T> int findIndex(T[] array, int startIndex, int count, AnnotationFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if ((startIndex < 0) || (startIndex > array.length)) {
            throw new ArgumentException("startIndex");
        }
        if ((count < 0) || (startIndex > array.length - count)) {
            throw new ArgumentException("count",
                    "index and count exceed length of list");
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

    /**
     * Searches the whole wrapped array from index 0.
     */
    public static <T> int findIndex(SystemArray array, AnnotationFilter<T> match) {
        return findIndex(array, 0, array.size(), match);
    }

    /**
     * Same range rules as the typed version, but elements are read through getValue, which also
     * rejects arrays of rank above 1.
     */
    public static <T> int findIndex(SystemArray array, int startIndex, int count, AnnotationFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if ((startIndex < 0) || (startIndex > array.size())) {
            throw new ArgumentException("startIndex");
        }
        if ((count < 0) || (startIndex > array.size() - count)) {
            throw new ArgumentException("count",
                    "index and count exceed length of list");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.test((T) array.getValue(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * True for an empty array; stops at the first element that fails match.
     */
    public static <T> boolean trueForAll(T[] array, AnnotationFilter<T> match) {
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

    /**
     * Same as the typed version, reading through getValue so the rank-1 check applies.
     */
    public static <T> boolean trueForAll(SystemArray array, AnnotationFilter<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        for (int i = 0; i < array.size(); i++) {
            if (!match.test((T) array.getValue(i))) {
                return false;
            }
        }

        return true;
    }

    //region static helpers

    private static void setElement(ArrayAccessor accessor, Object array, int index, Object value) {
        // An out-of-range index becomes ArgumentException and a store of the wrong runtime type
        // becomes InvalidArrayTypeException, so callers never see the raw Java array exceptions.
        try {
            accessor.set(array, index, value);

        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentException("index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException ex) {
            throw new InvalidArrayTypeException(ex.getMessage());
        }
    }

    /**
     * Unlike setElement, an out-of-range read becomes IndexOutOfRangeException.
     */
    private static Object getElement(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);

        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    /**
     * Base flat read for rank 1 through the typed accessor; MultiDimArray overrides it to split
     * the flat index into per-dimension indices first.
     */
    protected Object getElementAt(int index) {
        return getElement(getAccessor(), getArray(), index);
    }

    /**
     * Base flat write always throws; both SingleDimArray and MultiDimArray override it.
     */
    protected void setElementAt(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Each index except the last selects a nested sub-array through the reference accessor, and
     * only the last uses the typed accessor; for an int[][] with indices {1, 2}, row 1 is read as
     * an int[] and element 2 as an int.
     */
    protected Object getElementAt(int... indices) {
        Object array = getArray();

        for (int i = 0, count = indices.length - 1; i < count; i++) {
            array = getElement(ArrayAccessor.forReferences(), array, indices[i]);
        }

        return getElement(getAccessor(), array, indices[indices.length - 1]);
    }

    /**
     * Multi-index write: a null value into a primitive element type becomes that type's default,
     * and a value that cannot widen to the element type is rejected only when the element type is
     * primitive or has a boxed form.
     */
    protected void setElementAt(Object value, int... indices) {
        Class<?> elementType = getInfo().elementType;

        if ((value == null) && (elementType.isPrimitive())) {
            value = TypeUtils.defaultValueOf(elementType);
        }

        if (value != null && (!TypeChecks.canWiden(value.getClass(), elementType))) {
            if ((elementType.isPrimitive() || (TypeChecks.getBoxedType(elementType) != null))) {
                throw new InvalidValueException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }
        }
        Object array = getArray();

        for (int i = 0, count = indices.length - 1; i < count; i++) {
            array = getElement(ArrayAccessor.forReferences(), array, indices[i]);
        }

        try {
            setElement(getAccessor(), array, indices[indices.length - 1], value);

        } catch (ArgumentException ex) {
            throw ex;

        } catch (Exception ex) {
            throw new InvalidArrayTypeException("Cannot save value in this array");
        }
    }

    /**
     * The number of indices must equal the rank exactly; partial indexing is not allowed here.
     */
    public void setValue(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }

        if (getRank() != indices.length) {
            throw new InvalidValueException("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        setElementAt(value, indices);
    }

    //endregion

    //region properties

    public int getRank() {
        return getInfo().rank;
    }

    /**
     * Validates the dimension and then returns zero, since this wrapper supports only zero-based
     * bounds.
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

    //endregion

    //region static API

    public static SystemArray newArray(SystemType elementType, int length) {
        return newArray(elementType, new int[]{length});
    }

    /**
     * Checks arguments and rejects a void element type; it always passes null lower bounds to the
     * private overload.
     */
    public static SystemArray newArray(SystemType elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        // Caps the rank at 32 dimensions; the private overload repeats the check.
        if (lengths.length > 32) {
            throw new DimensionLimitException("Array has too many dimensions.");
        }

        int[] lowerBounds = null;
        if (elementType.isSameNativeClass(TypeUtils.toSystemType(Void.TYPE))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return newArray(elementType, lengths, lowerBounds);
    }

    /**
     * Allocates with java.lang.reflect.Array and wraps the result at the requested rank; an
     * element type that is itself an array marks the wrapper jagged, because its innermost slots
     * start out null.
     */
    private static SystemArray newArray(SystemType elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new UnsupportedFeatureException("Not implemented yet");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length < 1) {
            throw new InvalidValueException("Arrays must contain >= 1 elements.");
        }

        if (lengths.length > 32) {
            throw new DimensionLimitException("Array has too many dimensions.");
        }

        // Each dimension length is checked separately so the error names the bad entry, for
        // example lengths[1].
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentException("lengths" + '[' + i + ']', "Non-negative number required.");
            }
        }

        // Counts how many array levels the element type has; for element type int[] this is 1.
        int rank = 0;
        Class<?> nativeType = elementType.getNativeClass();
        Class<?> nextComponent = nativeType.getComponentType();
        while (nextComponent != null) {
            rank++;
            nextComponent = nextComponent.getComponentType();
        }

        Object array = null;
        if (lengths.length > 1) {
            // Array.newInstance with several lengths builds fully nested rectangular arrays, so
            // the shape measurement in ArrayInfo finds every level filled.
            array = Array.newInstance(nativeType, lengths);

        } else {
            array = Array.newInstance(nativeType, lengths[0]);
        }
        SystemArray result = wrapRanked(array, lengths.length, rank > 0);
        // Defaults are filled after wrapping because fillDefaults needs the measured element type
        // and length.
        result.fillDefaults();

        return result;
    }

    /**
     * array is a one-slot holder whose slot receives the resized array: a null slot gets a fresh
     * array of newSize, an equal size does nothing, and otherwise the first min(old, new) elements
     * move into a new array.
     */
    public static <T> void resize(T[][] array, int newSize) {
        if (newSize < 0) {
            throw new ArgumentException("Non-negative number required.");
        }

        if (array[0] == null) {
            array[0] = (T[]) unwrap(newArray(TypeUtils.toSystemType(array.getClass().getComponentType().getComponentType()),
                    newSize));
            return;
        }

        int oldSize = array[0].length;
        if (oldSize == newSize) {
            return;
        }

        int rank = 0;
        Class<?> type = array[0].getClass();
        Class<?> nextComponent = type.getComponentType();
        while (nextComponent != null) {
            rank++;
            nextComponent = nextComponent.getComponentType();
        }

        SystemArray target = newArray(TypeUtils.toSystemType(type.getComponentType()), newSize);
        if (oldSize != 0) {
            // Example: shrinking from 5 to 3 copies elements 0..2; growing from 3 to 5 copies 0..2
            // and leaves the rest at the defaults newArray wrote.
            tryFastCopy(wrapRanked(array[0], 1, rank > 0), 0, target, 0, MathUtil.min(newSize, oldSize));
        }

        array[0] = (T[]) unwrap(target);
    }

    /**
     * Total element count over all dimensions narrowed to int; a 3 by 4 array reports 12.
     */
    public int getLength() {
        return (int) getInfo().length;
    }

    public long getLongLength() {
        return getInfo().length;
    }

    /**
     * Rank-1 read checked against the first dimension's bounds.
     */
    public Object getValueAt(int index) {
        if (getRank() != 1) {
            throw new InvalidValueException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        return getElementAt(index);
    }

    /**
     * Rank-1 write; subtracting the lower bound changes nothing because it is always zero.
     */
    public void setValue(Object value, int index) {
        if (getRank() != 1) {
            throw new InvalidValueException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        setElementAt(value, index - getLowerBound(0));
    }

    /**
     * Comes from the measured shape; an empty dimension reports -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getInfo().upperBounds[dimension];
    }

    /**
     * Upper bound plus one, so an empty dimension reports 0; since measurement stops at the first
     * empty level, an int[0][5] reports 0 for both dimensions.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getInfo().upperBounds[dimension] + 1;
    }

    //region Sort

    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // Sorts the whole array.
        sort(array, 0, array.length, comparer);
    }

    public static <T> void sort(T[] array, Comparison<T> comparison) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        // Wraps the Comparison in a Comparator so that one sort implementation serves both forms.
        sort(array, new ComparisonAdapter<T>(comparison));
    }

    /**
     * Range sort of keys only; ranges of 0 or 1 elements return at once, and a null comparer falls
     * back to the default.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (array.length - index < length) {
            throw new InvalidValueException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            if (comparer == null || comparer == DefaultComparer.getDefault()) {
                sort(array, null, index, length, DefaultComparer.getDefault());

            } else {
                sort(array, null, index, length, comparer);
            }
        }
    }

    /**
     * Sorts keys in [index, index + length) and applies every swap to items too, so items stays
     * parallel to keys; items may be null.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        // items, when given, must also cover the range, checked in subtraction form to avoid
        // overflow.
        if (keys.length - index < length || (items != null && index > items.length - length)) {
            throw new InvalidValueException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null) {
            comparer = DefaultComparer.getDefault();
        }

        if (length > 1) {
            if (comparer == null || comparer == DefaultComparer.getDefault()) {
                quickSort(keys, items, index, index + length - 1, DefaultComparer.getDefault());

            } else {
                quickSort(keys, items, index, index + length - 1, comparer);
            }
        }
    }

    /**
     * Recursive quicksort that partitions around the middle element, moving low up past smaller
     * keys and high down past larger ones, then swapping; it is not stable.
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int low0, int high0, Comparator<TKey> comparer) {
        int low = low0;
        int high = high0;
        TKey pivot, temp;
        TValue tempItem;
        // Example: keys [3, 1, 2] with pivot 1 swaps 3 and 1 to give [1, 3, 2]; the right part [3,
        // 2] then has pivot 3 and swaps to give [1, 2, 3].
        pivot = keys[(low + high) / 2];
        do {
            while (comparer.compare(keys[low], pivot) < 0) {
                low++;
            }
            while (comparer.compare(keys[high], pivot) > 0) {
                high--;
            }

            if (low <= high) {
                temp = keys[low];
                keys[low] = keys[high];
                keys[high] = temp;
                if (items != null) {
                    tempItem = items[low];
                    items[low] = items[high];
                    items[high] = tempItem;
                }

                low++;
                high--;
            }
        } while (low < high);

        // After partitioning, high marks the end of the left part and low the start of the right
        // part, and each side is sorted only if it has more than one element.
        if (low0 < high)
            quickSort(keys, items, low0, high, comparer);
        if (low < high0)
            quickSort(keys, items, low, high0, comparer);
    }

    @Override
    public int hashCode() {
        // Hashes the raw array, which for Java arrays is identity-based, so two wrappers of the
        // same array hash alike.
        return getArray().hashCode();
    }

    /**
     * Compares the raw arrays with ObjectUtils.areEqual.
     */
    protected final boolean contentEquals(SystemArray array) {
        return ObjectUtils.areEqual(getArray(), array.getArray());
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal and the same instance always is; otherwise the type handles must
        // match before the contents are compared.
        if (ObjectUtils.areSame(null, obj)) {
            return false;
        }
        if (ObjectUtils.areSame(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        if (obj instanceof SystemArray) {
            return contentEquals((SystemArray) obj);
        }

        return contentEquals(wrap(obj));
    }

    @Override
    public Iterator iterator() {
        // Iterates through the same enumerator as getEnumerator, so hasNext both tests and
        // advances.
        return getEnumerator();
    }

    /**
     * Adapts a Comparison callback to java.util.Comparator by delegating each compare call.
     */
    public static class ComparisonAdapter<T> implements Comparator<T> {
        private final Comparison<T> comparison;

        public ComparisonAdapter(Comparison<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T left, T right) {
            return comparison.compare(left, right);
        }
    }

    /**
     * Swaps two flat positions; reverseRange uses it to hide how the backing array stores
     * elements.
     */
    interface Swapper {

        void swap(int index1, int index2);
    }

    /**
     * Enumerator that can also write the element at its current position, which clear and
     * fillDefaults use.
     */
    private interface ArrayEnumerator extends DeepCloneable, RecordIterator, Cloneable {
        void setValue(Object value);
    }

    /**
     * Shared base for both concrete wrappers, holding the raw array, its measured shape and the
     * element accessor, all set once in the constructor.
     */
    private abstract static class ArrayBase extends SystemArray {
        private final Object array;
        private final ArrayInfo info;
        private final ArrayAccessor accessor;

        ArrayBase(Object array, ArrayInfo info) {
            this.array = array;
            this.info = info;
            // The accessor is picked from the element type, so primitive and reference arrays are
            // read and written through matching code.
            this.accessor = ArrayAccessor.forType(info.elementType);
        }

        /**
         * Building ArrayInfo validates the array against rank and jagged and throws if the shape
         * does not fit.
         */
        ArrayBase(Object array, int rank, boolean jagged) {
            this(array, new ArrayInfo(array, rank, jagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayInfo getInfo() {
            return info;
        }

        @Override
        protected ArrayAccessor getAccessor() {
            return accessor;
        }

        /**
         * Same iterator as the base class.
         */
        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }
    }

    /**
     * Shape of a wrapped array at a chosen rank, computed once from the array's class and its
     * first sub-array at each level.
     */
    private static final class ArrayInfo {
        private final int rank;
        private final Class<?> elementType;
        private final int[] upperBounds;
        private final boolean allowJagged;
        private final long length;

        /**
         * First walks the array's class to find the element type at the requested rank, then
         * measures dimension lengths by following element 0 at each level.
         */
        private ArrayInfo(Object array, int rank, boolean jagged) {
            int dimension = 0;
            Class<?> elementType = null;
            Class<?> nextArrayType = array.getClass().getComponentType();
            while (nextArrayType != null) {
                elementType = nextArrayType;
                dimension++;
                nextArrayType = elementType.getComponentType();
                // The walk stops at the requested rank, so the element type becomes the remaining
                // array class. For a 2-rank view of an int[][][], the element type is int[].
                if (dimension == rank) {
                    break;
                }
            }
            // A zero depth means the object is not an array.
            if (dimension == 0) {
                throw new InvalidValueException("Array required");
            }
            // Asking for more dimensions than the class has fails; for example, rank 3 on an
            // int[][].
            if (rank > dimension) {
                throw new InvalidValueException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = elementType;

            this.upperBounds = new int[this.rank];
            for (int i = 0; i < rank; i++) {
                upperBounds[i] = -1; // -1 marks an empty dimension; lower bounds are always 0
            }

            this.allowJagged = jagged;

            // Only the first sub-array of each level is measured, so the shape is treated as
            // rectangular; for an int[2][3] this gives upper bounds {1, 2} and length 6.
            Object subArray = array;
            dimension = 0;
            int length = 1;
            ArrayAccessor dimAccessor = ArrayAccessor.forReferences();
            ArrayAccessor valueAccessor = ArrayAccessor.forType(this.elementType);
            while (true) {
                if (subArray == null && !jagged) {
                    throw new InvalidValueException("Jagged array not expected", "array");
                }

                // Levels before the last hold sub-arrays and are measured with the reference
                // accessor, and the last level uses the element type's accessor.
                boolean arrayDim = dimension < rank - 1;
                int len = arrayDim
                        ? dimAccessor.length(subArray)
                        : valueAccessor.length(subArray);

                length *= len;
                // Once a level is empty the product stays zero, so the remaining upper bounds keep
                // -1.
                if (length == 0) { // the shape of deeper dimensions is not analyzed for empty arrays
                    break;
                }
                upperBounds[dimension] = (len - 1);
                if (!arrayDim) {
                    break;
                }
                // Steps into element 0 to measure the next level.
                subArray = getElement(dimAccessor, subArray, 0);
                dimension++;
            }

            this.length = length;
        }
    }

    /**
     * Walks a flat row-major range [lowerBound, upperBound] of a multi-dimensional array, keeping
     * position and the matching per-dimension indices in step.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable {
        private final SystemArray array;
        private int upperBound;
        private int position;
        private int lowerBound;
        private boolean ended;
        private int[] indices;

        /**
         * Copy constructor; the indices array is cloned so a copy and its original advance
         * independently.
         */
        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;
            this.upperBound = other.upperBound;
            this.position = other.position;
            this.lowerBound = other.lowerBound;
            this.ended = other.ended;
            this.indices = other.indices.clone();
        }

        /**
         * The range is inclusive, so count 0 gives upperBound below lowerBound and the enumerator
         * starts out ended.
         */
        MultiDimEnumerator(SystemArray array, int lower, int count) {
            this.array = array;

            this.lowerBound = lower;
            this.upperBound = lower + count - 1;

            this.indices = new int[array.getRank()];

            reset();
        }

        /**
         * Rejects reads and writes before the first hasNext and after the end.
         */
        private void checkEnumerating() {
            if (position < lowerBound) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkEnumerating();
            return array.getElementAt(indices);
        }

        @Override
        public void setValue(Object value) {
            checkEnumerating();
            array.setElementAt(value, indices);
        }

        /**
         * Moves to the next position and increments the indices like an odometer; in a 2 by 3
         * array, {0, 2} becomes {0, 3}, then the last index resets to 0 and the carry gives {1,
         * 0}.
         */
        private void moveNext() {
            position++;
            if (position > upperBound) {
                ended = true;
                return;
            }

            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                int ubound = array.getUpperBound(i);
                if (indices[i] <= ubound) {
                    continue;
                }
                // A carry out of the first dimension means the array has been fully walked.
                if (i == 0) {
                    ended = true;
                    indices[0] = array.getLowerBound(0);
                    return;
                }
                for (int j = i; j < rank; j++) {
                    indices[j] = array.getLowerBound(j);
                }
                indices[i - 1]++;
            }
        }

        /**
         * Each call advances, so calling hasNext twice without next skips an element.
         */
        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }
            moveNext();

            return !ended;
        }

        /**
         * Turns the flat start into per-dimension indices, then steps the last index back by one
         * so the first moveNext increment lands on the start position.
         */
        public void reset() {
            position = lowerBound - 1;

            int[] start = {lowerBound};
            int size = 1;
            int rank = array.getRank();

            for (int i = rank - 1; i >= 0; i--) {
                int dimLength = array.getDimensionLength(i);
                // This turns the flat start position into per-dimension indices, last dimension
                // first, carrying the quotient on to the previous dimension.
                int quotient = MathUtil.wrapIndex(start[0], dimLength, start);
                indices[i] = start[0];
                start[0] = quotient;
                size *= dimLength;
            }
            int dimLength = array.getDimensionLength(indices.length - 1);
            indices[indices.length - 1]--;
            // An empty array or an empty range leaves the enumerator ended from the start.
            ended = size * dimLength == 0
                    || lowerBound > upperBound;
        }

        /**
         * Returns an independent copy that keeps the current position.
         */
        @Override
        public Object deepClone() {
            return copy();
        }

        protected Object copy() {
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

        /**
         * Removing is not supported on a fixed-size array.
         */
        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Enumerates positions startIndex..endIndex inclusive of a rank-1 array, using the position
     * itself as the element index.
     */
    private static class SingleDimEnumerator implements ArrayEnumerator {
        private final SystemArray array;
        private int startIndex;
        private int position;
        private int endIndex;
        private boolean ended;

        private SingleDimEnumerator(SingleDimEnumerator other) {
            this.array = other.array;
            this.startIndex = other.startIndex;
            this.position = other.position;
            this.endIndex = other.endIndex;
            this.ended = other.ended;
        }

        public SingleDimEnumerator(SystemArray array, int start, int count) {
            this.array = array;

            this.startIndex = start;
            // endIndex is inclusive; count 0 gives start - 1, which reset marks as ended at once.
            this.endIndex = start + count - 1;

            reset();
        }

        private void checkEnumerating() {
            if (position < startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkEnumerating();
            return array.getElementAt(position);
        }

        @Override
        public void setValue(Object value) {
            checkEnumerating();
            array.setElementAt(value, position);
        }

        /**
         * Advances one slot and marks the end once the position passes endIndex.
         */
        private void moveNext() {
            position++;
            ended = position > endIndex;
        }

        /**
         * Each call advances, so next and setValue act on the slot reached by the last hasNext.
         */
        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }
            moveNext();

            return !ended;
        }

        /**
         * Puts the position one before the start so the first hasNext lands on startIndex.
         */
        public void reset() {
            position = startIndex - 1;
            ended = startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return copy();
        }

        protected Object copy() {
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

    /**
     * Fixed-size generic collection view over a wrapper; reads and writes go through getValue and
     * setValue with their index checks, and every size-changing operation throws.
     */
    private static class ListAdapter<T> implements ICollection<T> {
        private SystemArray array;

        private ListAdapter(SystemArray array) {
            this.array = array;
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
            return (T) array.getValue(index);
        }

        @Override
        public void set_Item(int index, T value) {
            array.setValue(index, value);
        }

        @Override
        public int size() {
            return array.getLength();
        }

        @Override
        public void addItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            // Wraps the target array so that copyTo's rank and bounds checks apply.
            this.array.copyTo(wrap(array), arrayIndex);
        }

        @Override
        public IEnumerator<T> getGenericEnumerator() {
            // Each call creates a new enumerator over the array's current contents.
            return new ListEnumerator<T>();
        }

        @Override
        public RecordIterator getEnumerator() {
            return getGenericEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getGenericEnumerator();
        }

        /**
         * Typed wrapper over the array's own enumerator, created when this enumerator is
         * constructed.
         */
        private class ListEnumerator<T> implements IEnumerator<T> {
            RecordIterator enumerator = ListAdapter.this.array.getEnumerator();

            @Override
            public T next() {
                return (T) enumerator.next();
            }

            @Override
            public void remove() {
                // Delegates, so removal throws as the array enumerators do.
                enumerator.remove();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Nothing to release; the underlying enumerator holds only the array and its position.
             */
            @Override
            public void dispose() {
            }
        }
    }

    /**
     * Wrapper for rank 2 and above that turns flat indices into per-dimension indices.
     */
    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected ArrayEnumerator enumerate(int start, int count) {
            return new MultiDimEnumerator(this, start, count);
        }

        @Override
        protected Object getElementAt(int index) {
            // A flat read becomes a multi-index read using the row-major decomposition below.
            return getElementAt(getIndices(index));
        }

        /**
         * Row-major split from the last dimension backward; in a 2 by 3 array, index 4 gives 4 % 3
         * = 1 with quotient 1, then 1 % 2 = 1, so {1, 1}, which is row 1, column 1.
         */
        private int[] getIndices(int index) {
            ArrayInfo info = getInfo();
            int[] indices = new int[info.rank];

            for (int i = info.rank - 1; i >= 0; i--) {
                int dimLength = getDimensionLength(i);
                indices[i] = index % dimLength; // lower bounds are always 0
                index /= dimLength;
            }

            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            // Requires exactly one index per dimension.
            if (getInfo().rank != indices.length) {
                throw new InvalidValueException("Indices length does not match the array rank.");
            }

            Object array = getArray();
            for (int i = 0; i < indices.length; i++) {
                // Every level but the last goes through the reference accessor to reach the
                // sub-array, and the last uses the element accessor.
                array = getElement(i == indices.length - 1 ? getAccessor() : ArrayAccessor.forReferences(), array, indices[i]);
            }
            return array;
        }

        @Override
        protected void setElementAt(Object value, int index) {
            // A flat write is split into indices the same way as a flat read.
            setElementAt(value, getIndices(index));
        }
    }

    /**
     * Rank-1 wrapper that skips the nested walk and reads and writes the raw array directly.
     */
    private static final class SingleDimArray extends ArrayBase {

        private SingleDimArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected ArrayEnumerator enumerate(int start, int count) {
            return new SingleDimEnumerator(this, start, count);
        }

        @Override
        protected Object getElementAt(int index) {
            return getElementAt(new int[]{index});
        }

        /**
         * Only the first index is used, because the array has a single dimension.
         */
        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return getElement(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElementAt(Object value, int index) {
            setElementAt(value, new int[]{index});
        }

        /**
         * Same null-to-default and widening rules as the multi-index base write, applied directly
         * to the raw array.
         */
        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];
            Class<?> elementType = getInfo().elementType;

            if (value == null && elementType.isPrimitive()) {
                value = TypeUtils.defaultValueOf(elementType);
            }

            if (value != null && !TypeChecks.canWiden(value.getClass(), elementType)
                    && (elementType.isPrimitive() || (TypeChecks.getBoxedType(elementType) != null))) {
                throw new InvalidValueException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                setElement(getAccessor(), getArray(), index, value);

            } catch (ArgumentException ex) {
                // An out-of-range index keeps its ArgumentException type, and any other failure
                // becomes InvalidArrayTypeException.
                throw ex;

            } catch (Exception ex) {
                throw new InvalidArrayTypeException("Cannot save value in this array");
            }
        }
    }
//endregion
}
