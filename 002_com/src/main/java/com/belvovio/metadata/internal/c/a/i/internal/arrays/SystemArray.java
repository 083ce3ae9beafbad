package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Comparator;
import java.util.Iterator;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.CoordinateException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.IncompatibleTypesException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.TooManyDimensionsException;
import com.belvovio.metadata.internal.common.port.streams2.internal.Exceptions.UnsupportedTypeCodeException;
import com.belvovio.metadata.internal.common.port.streams2.internal.accessors.ElementAccessor;
import com.belvovio.metadata.internal.common.port.streams2.internal.collections.Collection;
import com.belvovio.metadata.internal.common.port.streams2.internal.collections.Comparers;
import com.belvovio.metadata.internal.common.port.streams2.internal.collections.Enumerator;
import com.belvovio.metadata.internal.common.port.streams2.internal.comparers.DefaultComparer;
import com.belvovio.metadata.internal.common.port.streams2.internal.comparers.EqualityComparer;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.common.port.streams2.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.port.streams2.internal.primitives.PrimitiveHelper;
import com.belvovio.metadata.internal.common.port.streams2.system.Arrays2;
import com.belvovio.metadata.internal.common.port.streams2.system.collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.common.port.streams2.system.collections.Generic.IndexedList;

/**
 * Provides access to an array through the {@link ElementAccessor}.
 */
@Arrays2
public abstract class SystemArray implements DeepCloneable, Collection {
    interface ElementSwapper {
        void swap(int first, int second);
    }

    private SystemArray() {
    }

    /**
     * Gets a reference to the underlying array.
     *
     * @return a not null reference to the underlying array.
     */
    protected abstract Object getData();

    /**
     * Gets an array shape.
     *
     * @return an array shape.
     */
    protected abstract ArrayShape getShape();

    /**
     * Gets an element accessor.
     *
     * @return an element accessor.
     */
    protected abstract ElementAccessor getAccessor();

    /**
     * Creates an enumerator for this array elements.
     *
     * @param index an index of the first element.
     * @param count a number of the elements to iterate.
     * @return an enumerator.
     */
    protected abstract ArrayEnumerator createEnumerator(int index, int count);

    /**
     * Wraps a value array which has one dimension.
     *
     * @param array an array to wrap.
     * @return a wrapper, or null if the array is null.
     */
    public static SystemArray wrap(Object array) {
        return createArray(array, 1, false);
    }

    /**
     * Wraps a value array which has multiple dimensions.
     *
     * @param array  an array to wrap.
     * @param rank   a number of dimensions.
     * @param jagged true - a jagged array.
     * @return a wrapper, or null if the array is null.
     */
    public static SystemArray wrapRanked(Object array, int rank, boolean jagged) {
        return createArray(array, rank, jagged);
    }

    /**
     * Rank 1 uses the vector wrapper, and every higher rank uses the multidimensional one. A null
     * array returns null before the rank is checked.
     */
    static private ArrayBase createArray(Object array, int rank, boolean hasJagged) {
        if (array == null) {
            return null;
        }

        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }
        switch (rank) {
            case 1:
                return new VectorArray(array, hasJagged);
            default:
                return new MultiDimArray(array, rank, hasJagged);
        }
    }

    // Returns the underlying array of the wrapper.
    public static Object dataOf(final SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getData();
    }

    /**
     * Converts an array to a vector.
     *
     * @param array an array.
     * @param <T>   a type of array elements.
     * @return a list.
     */
    public static <T> IndexedList<T> asList(T[] array) {
        // Wrapping null returns null, and null is returned here before a list is built.
        SystemArray wrapped = wrap(array);
        if (array == null) {
            return null;
        }

        return toList(wrapped);
    }

    /**
     * Converts an array to a vector.
     *
     * @param array an array.
     * @param <T>   a type of array elements.
     * @return a list.
     */
    public static <T> IndexedList<T> toList(SystemArray array) {
        // The list is a live fixed-size view: writes go through to the array, and add or remove
        // throws.
        return new ArrayListWrapper<T>(array);
    }

    static public class ComparisonAdapter<T> implements Comparator<T> {
        final private Comparison<T> comparison;

        public ComparisonAdapter(Comparison<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T x, T y) {
            return comparison.compare(x, y);
        }

    }

    /**
     * Searches a range of a one-dimensional sorted array for a specific element, using the specified comparer.
     *
     * @param array the array.
     * @param index an index.
     * @param len   a length of the array.
     * @param value a value to search.
     * @param cmp   a comparer.
     * @return the zero-based index of value in the sorted array, if value is found; otherwise, a negative number.
     * If value is not found and value is less than one or more elements in array, the negative number returned is a bitwise
     * complement of the index of the first element that is larger than value.
     * If value is not found and value is greater than any of the elements in array, the negative number returned
     * is a bitwise complement of the index of the first element that is greater than value.
     */
    public static int binarySearch(SystemArray array, int index, int len, Object value, Comparator cmp) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentException2("index", "index is less than the lower bound of array.");
        }
        if (len < 0) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }
        // The range must end within the array: index + len <= lowerBound + length. Here it is
        // written without the addition.
        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - len) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        // An empty array returns -1, which is ~0, meaning the insertion point is 0.
        if (array.getLength() == 0)
            return -1;
        // With no comparer, the default comparator is used, and a non-null value must be
        // Comparable.
        if (cmp == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }
        return binarySearchImpl(array, index, len, value, cmp);
    }

    /**
     * Searches the inclusive range [index, index + len - 1]. When nothing matches, it returns
     * ~insertionPoint, so the result is negative even for insertion point 0: ~0 = -1, ~3 = -4.
     */
    static int binarySearchImpl(SystemArray array, int index, int len, Object value, Comparator cmp) {
        if (cmp == null) cmp = Comparers.defaultComparator;
        int lower = index;
        int upper = index + len - 1, mid = 0;
        while (lower <= upper) {
            // This form of the midpoint avoids overflow of lower + upper.
            mid = lower + (upper - lower) / 2;
            Object element = array.getElement(mid);
            int c;
            try {
                // Any failure while comparing, such as a ClassCastException, is reported as a type
                // mismatch between element and value.
                c = cmp.compare(element, value);
            } catch (Exception ex) {
                throw new ArgumentException("value is not of the same type", ex);
            }
            if (c == 0)
                return mid;
            if (c > 0)
                upper = mid - 1;
            else
                lower = mid + 1;
        }
        return ~lower;
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array a values array.
     * @param index an index.
     * @param len   a length of the array.
     */
    public static void clear(SystemArray array, int index, int len) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (len < 0) {
            throw new CoordinateException("Non-negative number required.");
        }

        int lower = array.getLowerBound(0);
        if (index < lower) {
            throw new CoordinateException("index < lower bound");
        }

        // From here on, index is relative to the lower bound, which is the form the enumerator
        // expects.
        index -= lower;
        if (index > array.getLength() - len) {
            throw new CoordinateException("index + length > size");
        }

        ArrayEnumerator e = array.createEnumerator(index, len);
        final Class<?> elementType = array.getShape().elementType;
        while (e.hasNext()) {
            // A fresh default is created for each slot, so reference-type elements never share a
            // default instance.
            e.set(ObjectConverter.defaultBoxedValue(elementType));
        }
    }

    @Override
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotSupportedException();
        }
        final ArrayShape shape = getShape();
        // Only one-dimensional arrays are cloned. copyTo goes through copyRange, which clones
        // BaseObject elements one by one.
        final SystemArray copy = SystemArray.createInstance(ObjectConverter.getTypeInfo(shape.elementType), (int) shape.length);
        copyTo(copy, 0);
        return copy;
    }

    /**
     * Copies a range of elements from an source array to destination array.
     *
     * @param sourceArray a source array.
     * @param destinationArray   a destination array.
     */
    public static void copyAll(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        copyRange(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Copies a range of elements from an source array to destination array.
     *
     * @param sourceArray      a source array.
     * @param sourceIndex       a start index of copied elements.
     * @param destinationArray a destination array.
     * @param destIndex  a start index of stored elements.
     * @param count       a number of the copied elements.
     */
    public static void copyRange(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex,
                                 int count) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        if (count < 0) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");
        }
        if (destIndex < 0) {
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");
        }
        // Both checks compare against length - count so that index + count cannot overflow.
        if (sourceIndex > sourceArray.getLength() - count) {
            throw new ArgumentException("length");
        }
        if (destIndex > destinationArray.getLength() - count) {
            String message = StringHelper.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"});
            throw new ArgumentException(message, StringHelper.empty);
        }
        // Ranks are compared only after the length checks. A rank mismatch with valid lengths
        // still fails here.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }
        final Class<?> sourceType = sourceArray.getShape().elementType;
        final Class<?> destType = destinationArray.getShape().elementType;
        boolean boxed = BaseObject.class.isAssignableFrom(sourceType);
        // Non-BaseObject one-dimensional arrays whose element types allow it go through
        // System.arraycopy, which already handles overlap within the same array. BaseObject
        // elements are always copied element by element so that each one is cloned.
        if (!boxed && sourceArray.getRank() == 1 && tryFastCopy(sourceArray, sourceIndex, destinationArray, destIndex, count))
            return;

        // there can be overlapping now, check the safety
        if (ObjectHelper.referenceEquals(dataOf(sourceArray), dataOf(destinationArray)) && overlaps(sourceIndex, destIndex, count)) {
            SystemArray tmp = SystemArray.createInstance(ObjectConverter.getTypeInfo(sourceType), count);
            // Elements are cloned only on the way into the temporary array. The second copy moves
            // those clones without cloning them again.
            copyInternal(sourceArray, sourceIndex, tmp, 0, count, boxed);
            copyInternal(tmp, 0, destinationArray, destIndex, count, false);
        } else {
            copyInternal(sourceArray, sourceIndex, destinationArray, destIndex, count, boxed);
        }
    }

    /**
     * Copies from offset 0 in both arrays. Copying an array onto itself is a no-op, so no cloning
     * happens in that case.
     */
    public static <T> void copyArray(T[] sourceArray, T[] destArray, int len) {
        if (sourceArray == destArray)
            return;
        if (BaseObject.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            for (int i = 0; i < len; ++i) {
                destArray[i] = (T) ((BaseObject) sourceArray[i]).Clone();
            }
        } else {
            System.arraycopy(sourceArray, 0, destArray, 0, len);
        }
    }

    /**
     * BaseObject elements are cloned one by one. When the ranges overlap within the same array,
     * the clones are first collected in a scratch array and then copied in with arraycopy, so that
     * no source is read after being overwritten.
     */
    public static <T> void copyArrayRange(T[] sourceArray, int sourceOffset, T[] destArray, int destOffset, int len) {
        if (BaseObject.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            Object[] dst = destArray;
            int dstOffs = destOffset;
            if (sourceArray == destArray && overlaps(sourceOffset, destOffset, len)) {
                dst = new Object[len];
                dstOffs = 0;
            }
            for (int i = 0; i < len; ++i) {
                dst[dstOffs + i] = ((BaseObject) sourceArray[sourceOffset + i]).Clone();
            }
            if (dst != destArray) {
                System.arraycopy(dst, 0, destArray, destOffset, len);
            }
        } else {
            System.arraycopy(sourceArray, sourceOffset, destArray, destOffset, len);
        }
    }

    /**
     * Primitive and non-BaseObject arrays are copied with arraycopy. BaseObject elements are
     * cloned, using the same scratch-buffer handling for overlapping ranges as copyArrayRange.
     */
    public static void copyObjects(Object sourceArray, int sourceOffset, Object destArray, int destOffset, int len) {
        if (!sourceArray.getClass().isArray() || !destArray.getClass().isArray()) {
            throw new InvalidParameterException("sourceArray or destinationArray is not array!");
        }
        if (sourceArray.getClass().getComponentType().isPrimitive()) {
            System.arraycopy(sourceArray, sourceOffset, destArray, destOffset, len);
        } else if (BaseObject.class.isAssignableFrom(sourceArray.getClass().getComponentType())) {
            BaseObject[] src = (BaseObject[]) sourceArray;
            Object[] dst = (Object[]) destArray;
            int dstOffs = destOffset;
            if (sourceArray == destArray && overlaps(sourceOffset, destOffset, len)) {
                dst = new Object[len];
                dstOffs = 0;
            }
            for (int i = 0; i < len; ++i) {
                dst[dstOffs + i] = src[sourceOffset + i].Clone();
            }
            if (dst != destArray) {
                System.arraycopy(dst, 0, destArray, destOffset, len);
            }
        } else {
            System.arraycopy(sourceArray, sourceOffset, destArray, destOffset, len);
        }
    }

    /**
     * Reports true only when the two ranges intersect and their starts differ. Identical starts
     * count as no overlap.
     */
    private static boolean overlaps(int sourceIndex, int destIndex, int length) {
        return sourceIndex < destIndex && sourceIndex + length > destIndex
                || destIndex < sourceIndex && destIndex + length > sourceIndex;
    }

    /**
     * When cloneRequired is set, each element must be a BaseObject. Any failure is reported as a
     * type incompatibility, or as an unsupported type code when the source element type is Object.
     * Elements written before the failure stay in place.
     */
    private static void copyInternal(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex,
                                     int count, boolean cloneRequired) {
        try {
            if (!cloneRequired) {
                for (int i = 0; i < count; ++i) {
                    destinationArray.setElement(sourceArray.getElement(sourceIndex + i), destIndex + i);
                }
                return;
            }
            for (int i = 0; i < count; ++i) {
                destinationArray.setElement(((BaseObject) sourceArray.getElement(sourceIndex + i)).Clone(), destIndex + i);
            }
        } catch (Exception e) {
            final Class<?> sourceType = sourceArray.getShape().elementType;
            final Class<?> destType = destinationArray.getShape().elementType;
            if (sourceType.equals(Object.class)) {
                throw new UnsupportedTypeCodeException();
            }
            TypeDescriptor srcTypeInfo = ObjectConverter.getTypeInfo(sourceType);
            TypeDescriptor destTypeInfo = ObjectConverter.getTypeInfo(destType);
            throw new IncompatibleTypesException(StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{srcTypeInfo.getName(), destTypeInfo.getName()}));
        }
    }

    /**
     * Copies a range of elements from an source array to destination array.
     *
     * @param sourceArray      a source array.
     * @param sourceIndex       a start index of copied elements.
     * @param destinationArray a destination array.
     * @param destIndex  a start index of stored elements.
     * @param length      a number of the copied elements.
     */
    static public void copyChecked(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray, long destIndex,
                                   long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }
        // Long arguments are range-checked before the narrowing casts. Without these checks, the
        // casts would silently wrap.
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentException2("sourceIndex", "Must be in the Int32 range.");
        }
        if (destIndex < Integer.MIN_VALUE || destIndex > Integer.MAX_VALUE) {
            throw new ArgumentException2("destinationIndex", "Must be in the Int32 range.");
        }
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyRange(sourceArray, (int) sourceIndex, destinationArray, (int) destIndex, (int) length);
    }

    /**
     * Returns false without copying when the element types cannot share an arraycopy. The caller
     * then falls back to copying element by element.
     */
    static private boolean tryFastCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destIndex,
                                       int count) {
        if (PrimitiveHelper.isCopyCompatible(sourceArray.getShape().elementType, destinationArray.getShape().elementType)) {
            System.arraycopy(dataOf(sourceArray), sourceIndex, dataOf(destinationArray), destIndex, count);
            return true;
        }
        return false;
    }

    /**
     * Copies all the elements of the current one-dimensional array to the specified one-dimensional array starting at the
     * specified destination array index.
     *
     * @param destinationArray a destination array.
     * @param destIndex  a start index of stored elements.
     */
    @Override
    public void copyTo(SystemArray destinationArray, int destIndex) {
        if (destinationArray == null) {
            throw new ArgumentNullException("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Requires destIndex + this length <= destination length. Rank and sign are checked only
        // after this comparison.
        if (destIndex + getDimensionLength(0) > destinationArray.getLowerBound(0) + destinationArray.getDimensionLength(0)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }
        if (destinationArray.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (destIndex < 0) {
            throw new ArgumentException2("index", "Non-negative number required.");
        }
        copyRange(this, getLowerBound(0), destinationArray, destIndex, getDimensionLength(0));
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within the entire one-dimensional
     * array.
     *
     * @param array a source array.
     * @param value an object to find.
     * @return the index of the first occurrence of value within the entire one-dimensional array, if found; otherwise,
     * <b>Lower bound - 1</b> of the array.
     */
    public static int indexOf(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOf(array, value, 0, array.getLength());
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within a range of elements in a
     * one-dimensional array.
     *
     * @param array      a source array.
     * @param value      an object to find.
     * @param startIndex a starting index for search.
     * @param count      a number of elements to search for value.
     * @return the index of the first occurrence of value within the range of elements in array that extends from startIndex
     * through the rest of the array, if found; otherwise, <b>Lower bound - 1</b> of the array.
     */
    public static int indexOf(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Requires startIndex + count - 1 <= upperBound, written as a subtraction. A count of 0 at
        // the end of the array is allowed.
        if (count < 0 || startIndex < array.getLowerBound(0) ||
                startIndex - 1 > array.getUpperBound(0) - count) {
            throw new ArgumentException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array" +
                            "/collection." :
                            "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        final int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (ObjectHelper.objectsEqual(array.getElement(i), value)) {
                return i;
            }
        }
        // The not-found result is lowerBound - 1, which is -1 for the zero-based arrays this class
        // creates.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within the entire one-dimensional
     * array.
     *
     * @param array a source array.
     * @param value an object to find.
     * @return the index of the first occurrence of value within the entire one-dimensional array, if found; otherwise,
     * <b>Lower bound - 1</b> of the array.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Searches for the specified object and returns the index of the first occurrence within a range of elements in a
     * one-dimensional array.
     *
     * @param array      a source array.
     * @param value      an object to find.
     * @param startIndex a starting index for search.
     * @param count      a number of elements to search for value.
     * @return the index of the first occurrence of value within the range of elements in array that extends from startIndex
     * through the rest of the array, if found; otherwise, <b>Lower bound - 1</b> of the array.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // Each call to wrap creates a new wrapper. Bounds are zero-based, so this is a plain
        // length check.
        if (count < 0 || startIndex < wrap(array).getLowerBound(0) ||
                startIndex - 1 > wrap(array).getUpperBound(0) - count) {
            throw new ArgumentException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array" +
                            "/collection." :
                            "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        final int endIndex = startIndex + count;
        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    static ElementSwapper createSwapper(SystemArray array) {
        // Object[] storage is swapped directly. Any other storage goes through the element get and
        // set methods, which handle primitive arrays.
        if (dataOf(array) instanceof Object[]) {
            return new ElementSwapper() {
                @Override
                public void swap(int first, int second) {
                    array.swapElements(first, second);
                }
            };
        } else {
            return new ElementSwapper() {
                @Override
                public void swap(int first, int second) {
                    array.swapGenericElements(first, second);
                }
            };
        }
    }

    /**
     * This swapper is created only when the data is an Object[], so the cast here succeeds.
     */
    private void swapElements(int first, int second) {
        final Object data = dataOf(this);
        Object[] elements = (data instanceof Object[]) ? (Object[]) data : null;
        Object tmp = elements[first];
        elements[first] = elements[second];
        elements[second] = tmp;
    }

    /**
     * Reads the second element through getValueAt, which checks that the array is one-dimensional
     * and that the index is in bounds.
     */
    private void swapGenericElements(int first, int second) {
        Object tmp = getElement(first);
        setElement(getValueAt(second), first);
        setElement(tmp, second);
    }

    /**
     * Reverses the sequence of the elements in the entire one-dimensional array.
     *
     * @param array a array.
     */
    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Reverses the sequence of the elements in a range of elements in a one-dimensional array.
     *
     * @param array  a array.
     * @param index  a begin index of a range to reverse.
     * @param length a number of elements to reverse.
     */
    public static void reverseRange(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // The reported parameter name is chosen by the sign of index, not by which of the two
        // checks failed.
        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentException2(index < 0 ? "index" : "length", "Non-negative number required.");
        }
        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is " +
                    "greater than the number of elements from index to the end of the source collection.");
        }
        // last is inclusive. The two ends swap inward until they meet, and a middle element in an
        // odd-length range stays in place.
        int last = index + length - 1;
        final Object data = dataOf(array);
        Object[] elements = (data instanceof Object[]) ? (Object[]) data : null;
        if (elements != null) {
            for (; index < last; index++, last--) {
                Object tmp = elements[index];
                elements[index] = elements[last];
                elements[last] = tmp;
            }
            return;
        }
        ElementSwapper swapper = createSwapper(array);
        for (; index < last; index++, last--) {
            swapper.swap(index, last);
        }
    }

    /**
     * Fills a new non-primitive array with default values. Boxed primitive types share a single
     * default instance. Other types get one default object per slot, so that no two elements alias
     * the same mutable object. Types with a null default are left as they are.
     */
    private void initialize() {
        final Class<?> elementType = getShape().elementType;
        if (elementType.isPrimitive())
            return;

        final ArrayEnumerator enumerator = createEnumerator(0, getLength());
        final Object defaultValue = ObjectConverter.defaultBoxedValue(elementType);
        if (defaultValue == null) {
            return;
        }
        if (PrimitiveHelper.getBoxedType(elementType) != null) {
            while (enumerator.hasNext()) {
                enumerator.set(defaultValue);
            }
        } else {
            // The first slot reuses the default already created, and the remaining slots each get
            // a fresh one.
            if (enumerator.hasNext()) {
                enumerator.set(defaultValue);
            }
            while (enumerator.hasNext()) {
                enumerator.set(ObjectConverter.defaultBoxedValue(elementType));
            }
        }
    }

    @Override
    public Object getItem(final int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentException2("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");

        }
        return getElement(index);
    }

    public void setItem(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentException2("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        setElement(value, index);
    }

    @Override
    public int add(Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int i) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        for (int i = 0, length = getLength(); i < length; i++) {
            if (ObjectHelper.objectsEqual(getElement(i), value)) {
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
    public Object getSyncRoot() {
        return getData();
    }

    @Override
    public Enumerator getEnumerator() {
        return createEnumerator(0, getLength());
    }


    /**
     * Converts an array of one type to an array of another type.
     *
     * @return an array of the target type containing the converted elements from the source array.
     */
    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> outputType, TInput[] array, Converter<TInput, TOutput> converter) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }
        Object[] result = (Object[]) ObjectConverter.createArray(outputType, new int[]{array.length});
        for (int i = 0; i < array.length; ++i) {
            result[i] = converter.convert(array[i]);
        }
        return (TOutput[]) result;
    }

    /**
     * Determines whether the array contains elements that match the conditions defined by the specified predicate.
     *
     * @param array     the source array.
     * @param predicate the predicate that defines the conditions of the elements to search for.
     * @return true if the source array contains one or more elements that match the conditions defined by the specified predicate;
     * otherwise, false.
     */
    public static <T> boolean exists(T[] array, AnnotationFilter<T> predicate) {
        // A null array is not checked here and surfaces from findIndex, either as a
        // NullPointerException or from the null check in findIndexRange.
        if (predicate == null) {
            throw new ArgumentNullException("array");
        }
        return findIndex(array, predicate) != -1;
    }

    public static <T> int findIndex(T[] array, AnnotationFilter<T> predicate) {
        return findIndexRange(array, 0, array.length, predicate);
    }

    public static <T> int findIndexRange(T[] array, int startIndex, int count, AnnotationFilter<T> predicate) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentException2("startIndex");
        }
        // Requires startIndex + count <= array.length, written so that the sum cannot overflow.
        if (count < 0 || startIndex > array.length - count) {
            throw new ArgumentException2("count", "index and count exceed length of list");
        }
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
        final int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; ++i) {
            if (predicate.matches(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean trueForAll(T[] array, AnnotationFilter<T> predicate) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
        for (int i = 0; i < array.length; ++i) {
            if (!predicate.matches(array[i])) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean trueForAll(SystemArray array, AnnotationFilter<T> predicate) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
        for (int i = 0; i < array.size(); ++i) {
            if (!predicate.matches((T) array.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts Java array exceptions into this library's argument exceptions. Out-of-range indexes
     * and store type mismatches are reported separately.
     */
    private static void setValueChecked(ElementAccessor accessor, Object array, int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentException2(
                    "index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException e) {
            throw new UnsupportedTypeCodeException(e.getMessage());
        }
    }

    private static Object getValueChecked(ElementAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new CoordinateException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    protected Object getElement(int index) {
        return getValueChecked(getAccessor(), getData(), index);
    }

    /**
     * The base class refuses writes. Only the concrete array wrappers support setting elements.
     */
    protected void setElement(Object value, int index) {
        throw new ArgumentException3("Array was not a one-dimensional array.");
    }

    /**
     * Walks all the outer levels as object arrays. Only the innermost level uses the element
     * accessor.
     */
    protected Object getElementAt(int... indices) {
        Object array = getData();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; ++i) {
            array = getValueChecked(ElementAccessor.forObjects(), array, indices[i]);
        }
        return getValueChecked(getAccessor(), array, indices[lastIndex]);
    }

    /**
     * A null stored into a primitive array becomes that type's default value. A value of an
     * unassignable type is rejected only when the element type is primitive or boxed. Other
     * reference types are left to the store to reject.
     */
    protected void setElementAt(Object value, int... indices) {
        Class<?> elementType = getShape().elementType;
        if (value == null && elementType.isPrimitive()) {
            value = ObjectConverter.defaultBoxedValue(elementType);
        }
        if (value != null && !PrimitiveHelper.isAssignable(value.getClass(), elementType)) {
            if (elementType.isPrimitive() || PrimitiveHelper.getBoxedType(elementType) != null) {
                throw new ArgumentException("Cannot widen from source type to target type either because the source " +
                        "type is a not a primitive type or the conversion cannot be accomplished");
            }
        }
        Object array = getData();
        int lastIndex = indices.length - 1;
        for (int i = 0; i < lastIndex; ++i) {
            array = getValueChecked(ElementAccessor.forObjects(), array, indices[i]);
        }
        // Index errors pass through unchanged. Any other store failure is reported as an
        // unsupported type code.
        try {
            setValueChecked(getAccessor(), array, indices[lastIndex], value);
        } catch (ArgumentException2 ex) {
            throw (ex);
        } catch (Exception e) {
            throw new UnsupportedTypeCodeException("Cannot save value in this array");
        }
    }

    /**
     * Sets a value to the element at the specified position in the multidimensional array.
     *
     * @param value   a value to set.
     * @param indices a list of integers that represent the indexes to specify the position of the element to set.
     */
    public void setElementAtIndices(Object value, int... indices) {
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
     */
    public int getRank() {
        return getShape().rank;
    }

    /**
     * Gets the lower bound of a specified dimension in the Array.
     *
     * @param dimension a zero-based dimension of the Array
     * @return The lower bound of the specified dimension in the Array.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new CoordinateException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new CoordinateException("dimension is equal to or greater than Rank");
        }
        // Every array here is zero-based.
        return 0;
    }

    /**
     * Creates one-dimensional array of the specified length.
     *
     * @param elementType an element type.
     * @param length      a number of elements.
     * @return an empty array with bound = length.
     */
    public static SystemArray createInstance(TypeDescriptor elementType, int length) {
        return createInstanceRanked(elementType, new int[]{length});
    }

    public static SystemArray createInstanceRanked(TypeDescriptor elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length > 32) {
            throw new TooManyDimensionsException("Array has too many dimensions.");
        }
        int[] bounds = null;
        // An array of void cannot exist, so this is rejected before allocation.
        if (elementType.isSameType(ObjectConverter.getTypeInfo(void.class))) {
            throw new NotSupportedException2("Array type can not be void");
        }
        return createInstanceImpl(elementType, lengths, bounds);
    }

    private static SystemArray createInstanceImpl(TypeDescriptor elementTypeInfo, int[] lengths, int[] bounds) {
        if (bounds != null) {
            throw new NotSupportedException("Not implemented yet");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }
        if (lengths.length > 32) {
            throw new TooManyDimensionsException("Array has too many dimensions.");
        }
        for (int i = 0; i < lengths.length; ++i) {
            if (lengths[i] < 0) {
                throw new ArgumentException2("lengths[" + i + ']', "Non-negative number required.");
            }
        }


        // rank counts how many array levels the element type itself has, and is used only to
        // decide jaggedness.
        int rank = 0;
        Class<?> tempType = elementTypeInfo.getClassType();
        Class<?> element = tempType.getComponentType();
        while (element != null) {
            ++rank;
            element = element.getComponentType();
        }
        Object array = null;
        if (lengths.length > 1)
            array = Array.newInstance(tempType, lengths);
        else
            array = Array.newInstance(tempType, lengths[0]);
        // A component type that is itself an array marks the new array as jagged, so that its
        // inner arrays are treated as elements.
        SystemArray instance = createArray(array, lengths.length, rank > 0);
        instance.initialize();
        return instance;
    }

    /**
     * Resizes a one-dimensional array to the specified new length.
     *
     * @param newLength a new length of array.
     */
    static public <T> void resize(T[][] array, int newLength) {
        if (newLength < 0) {
            throw new ArgumentException2("Non-negative number required.");
        }
        if (array[0] == null) {
            SystemArray wrapped = createInstance(ObjectConverter.getTypeInfo(array.getClass().getComponentType().getComponentType()), newLength);
            array[0] = (T[]) dataOf(wrapped);
            return;
        }
        int oldLength = array[0].length;
        if (oldLength == newLength) {
            return;
        }
        int rank = 0;
        Class<?> tempType = array[0].getClass();
        Class<?> element = tempType.getComponentType();
        while (element != null) {
            ++rank;
            element = element.getComponentType();
        }

        SystemArray newArray = SystemArray.createInstance(ObjectConverter.getTypeInfo(tempType.getComponentType()), newLength);
        if (oldLength != 0) {
            SystemArray tArray = wrapRanked(array[0], 1, rank > 0);
            // Copies min(newLength, oldLength) elements, for example 3 when shrinking from 5 to 3.
            // The copy is attempted only through arraycopy, so if the element types are not
            // copy-compatible, the new array keeps its defaults.
            tryFastCopy(tArray, 0, newArray, 0, MathHelper.min(newLength, oldLength));
        }
        array[0] = (T[]) dataOf(newArray);
    }

    /**
     * Gets the total number of elements in all the dimensions of a boxed array.
     */
    public int getLength() {
        // The total element count is stored as a long and narrowed here. getLongLength returns the
        // full value.
        return (int) getShape().length;
    }

    /**
     * Gets the total number of elements in all the dimensions of a boxed array.
     */
    public long getLongLength() {
        return getShape().length;
    }

    public Object getValueAt(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new CoordinateException("index is outside the range of valid indexes for the current Array");
        }
        return getElement(index);
    }

    public void setValueAt(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new CoordinateException("index is outside the range of valid indexes for the current Array");
        }
        // Subtracting the lower bound has no effect, because the lower bound is 0.
        setElement(value, index - getLowerBound(0));
    }

    /**
     * Gets the upper bound of a specified dimension in the Array.
     *
     * @param dimension a zero-based dimension of the Array whose upper bound needs to be determined
     * @return The upper bound of the specified dimension in the Array.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new CoordinateException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new CoordinateException("dimension is equal to or greater than Rank");
        }
        return getShape().upperBounds[dimension];
    }

    public int getDimensionLength(int dimension) {
        if (dimension < 0) {
            throw new CoordinateException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new CoordinateException("dimension is equal to or greater than Rank");
        }
        // Length is upper bound + 1 because the lower bound is always 0. An empty dimension has
        // upper bound -1 and length 0.
        return getShape().upperBounds[dimension] + 1;
    }

    /**
     * Sorts the elements in a one-dimensional Array using the specified Comparator generic interface.
     *
     * @param array        a sorted area's values.
     * @param comparer     an elements comparer or null to use a default comparer.
     * @param <T>          an arrays element type.
     */
    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        sort(array, 0, array.length, comparer);
    }

    /**
     * Sorts the elements in a one-dimensional Array using the specified comparison interface.
     *
     * @param array        a sorted area's values.
     * @param comparison    an elements comparison, must not be null.
     * @param <T>          an arrays element type.
     */
    public static <T> void sort(T[] array, Comparison<T> comparison) {
        if (array == null) throw new ArgumentNullException("array");

        if (comparison == null) throw new ArgumentNullException("comparison");

        sort(array, new ComparisonAdapter<T>(comparison));
    }


    /**
     * Sorts the elements in a one-dimensional Array using the specified comparer.
     *
     * @param array        a sorted area.
     * @param comparer     an elements comparer or null to use a default comparer.
     */
    public static void sort(SystemArray array, Comparator comparer) {
        if (array == null) throw new ArgumentNullException("array");

        sort(array, null, array.getLowerBound(0), array.getLength(),
                comparer);
    }

    public static void sort(SystemArray array, int offset, int length) {
        sort(array, null, offset, length,
                null);
    }

    /**
     * Sorts a range of elements in a one-dimensional Array set using the specified Comparator generic interface.
     *
     * @param keys         a sorted area's keys.
     * @param offset      a starting index of the range to sort.
     * @param length       a number of elements in the range to sort.
     * @param comparer an elements comparer or null to use a default comparer.
     */
    static public <T> void sort(T[] keys,
                                int offset, int length, Comparator<T> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("array");
        }

        if (offset < 0 || length < 0) {
            throw new ArgumentException2(length < 0 ? "length" : "index",
                    "Non-negative number required");
        }

        if (keys.length - offset < length) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is " +
                    "greater than the number of elements from index to the end of the source collection.");
        }

        // Ranges of 0 or 1 elements are already sorted and are left untouched.
        if (length > 1) {
            if (comparer == null || comparer == DefaultComparer.getInstance()) {
                sortKeys(keys, null, offset, length, DefaultComparer.getInstance());
            } else {
                sortKeys(keys, null, offset, length, comparer);
            }
        }
    }


    // Sorts the keys range with quick sort, moving the matching values along with the keys.
    static public <TKey, TValue> void sortKeys(TKey[] keys, TValue[] values,
                                        int offset, int len, Comparator<TKey> comparer
    ) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        if (offset < 0 || len < 0)
            throw new ArgumentException2(len < 0 ? "length" : "index",
                    "Non-negative number required");

        if ((keys.length - offset) < len ||
                (values != null && offset > (values.length - len)))
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        // A null comparer falls back to the default comparer.
        if (comparer == null)
            comparer = DefaultComparer.getInstance();

        int n = offset + len;
        if (len > 1) {
            if (comparer == null || comparer == DefaultComparer.getInstance())
                quickSort(keys, values, offset, n - 1, DefaultComparer.getInstance());
            else
                quickSort(keys, values, offset, n - 1, comparer);
        }
    }

    /**
     * Plain recursive quicksort with the middle element as pivot. Values, when not null, are
     * swapped in step with keys. Recursion depth can grow linearly on adverse input.
     */
    static private <TKey, TValue> void quickSort(final TKey[] keys, final TValue[] values, int l, int r,
                                          Comparator<TKey> c) {
        int i = l, j = r;
        Object x = keys[(l + r) / 2];
        do {
            while (c.compare(keys[i], (TKey) x) < 0) {
                i++;
            }
            while (c.compare(keys[j], (TKey) x) > 0) {
                j--;
            }
            if (i <= j) {
                Object t = keys[i];
                keys[i] = keys[j];
                keys[j] = (TKey) t;
                if (values != null) {
                    Object tv = values[i];
                    values[i] = values[j];
                    values[j] = (TValue) tv;
                }

                i++;
                j--;
            }
        } while (i < j);

        if (l < j) {
            quickSort(keys, values, l, j, c);
        }
        if (i < r) {
            quickSort(keys, values, i, r, c);
        }
    }

    /**
     * Sorts a range of elements in a one-dimensional Array using the specified comparer or default comparer.
     *
     * @param keys         a sorted area.
     * @param offset       a starting index of the range to sort.
     * @param length       a number of elements in the range to sort.
     * @param comparer     an elements comparer or null to use a default comparer.
     */
    public static void sort(SystemArray keys, SystemArray values,
                            int offset, int length, Comparator comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        if (keys.getRank() != 1 || (values != null && values.getRank() != 1))
            throw new RankException("Only single dimension arrays are supported");

        if (values != null && keys.getLowerBound(0) != values.getLowerBound(0))
            throw new ArgumentException("Lower bounds must match");

        if ((offset < keys.getLowerBound(0)) || (length < 0))
            throw new ArgumentException2(length < 0 ? "length" : "index",
                    "Non-negative number required");

        // Checks that offset - lowerBound + length stays within both arrays. The comparison is
        // written as a subtraction so that the sum is never computed.
        if ((keys.getLength() - (offset - keys.getLowerBound(0))) < length ||
                (values != null && offset - values.getLowerBound(0) > values.getLength() - length))
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");


        if (length > 1) {
            Object[] keyObjects = null, valueObjects = null;
            final Object keyData = dataOf(keys);
            final Object valueData = values != null ? dataOf(values) : null;
            keyObjects = (keyData instanceof Object[]) ? (Object[]) keyData : null;
            if (keyObjects != null) {
                valueObjects = (valueData instanceof Object[]) ? (Object[]) valueData : null;
            }
            if (comparer == null)
                comparer = DefaultComparer.getInstance();

            // The raw Object[] path is taken only when both keys and values are object arrays.
            // Otherwise the wrapper-based path is used, which works for primitive storage.
            if (keyObjects != null && (values == null || valueObjects != null)) {
                final int n = offset + length;
                introSort(keyObjects, valueObjects, comparer, offset, n - 1);
            } else {
                final int n = offset + length;
                introSort(keys, values, comparer, offset, n - 1);
            }
        }
    }

    static private int midpoint(int left, int right) {
        return left + ((right - left) >> 1);
    }

    /**
     * Swaps keys i and j when key i is greater, and swaps the matching values with them when
     * values are given. Equal indexes are never compared.
     */
    static private void compareAndSwap(Object[] keys, Object[] values, Comparator comparer, int i, int j) {
        try {

            if (i != j && (comparer.compare(keys[i], keys[j]) > 0)) {
                Object t = keys[i];
                keys[i] = keys[j];
                keys[j] = t;
                if (values != null) {
                    Object tv = values[i];
                    values[i] = values[j];
                    values[j] = tv;
                }
            }
        } catch (CoordinateException ex) {
            throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation",
                    ex);
        } catch (CssExceptionFactory ex) {
            throw new ArgumentException3("Unexpected exception during the sorting operation",
                    ex);
        }
    }

    static private void compareAndSwap(SystemArray keys, SystemArray values, Comparator comparer, int i, int j) {
        try {

            if (i != j && (comparer.compare(keys.getValueAt(i), keys.getValueAt(j)) > 0)) {
                Object t = keys.getValueAt(i);
                keys.setValueAt(keys.getValueAt(j), i);
                keys.setValueAt(t, j);
                if (values != null) {
                    Object tv = values.getValueAt(i);
                    values.setValueAt(values.getValueAt(j), i);
                    values.setValueAt(tv, j);
                }
            }
        } catch (CoordinateException ex) {
            throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation",
                    ex);
        } catch (CssExceptionFactory ex) {
            throw new ArgumentException3("Unexpected exception during the sorting operation",
                    ex);
        }
    }


    /**
     * Recursive quicksort on raw object arrays with a median-of-three pivot. Each pass recurses
     * into the smaller partition and loops on the larger one, which keeps recursion depth
     * logarithmic. Values, when given, are swapped in step with keys.
     */
    static private void introSort(Object[] keys, Object[] values, Comparator comparer,
                                  int l,
                                  int r) {
        do {
            int i = l;
            int j = r;

            int mid = midpoint(i, j);

            // Orders keys at l, mid and r so that the pivot is the median of the three. The outer
            // elements then act as sentinels that stop the scans below.
            compareAndSwap(keys, values, comparer, i, mid);
            compareAndSwap(keys, values, comparer, i, j);
            compareAndSwap(keys, values, comparer, mid, j);


            Object currentKey = keys[mid];

            do {
                try {

                    while (comparer.compare(keys[i], currentKey) < 0) i++;
                    while (comparer.compare(currentKey, keys[j]) < 0) j--;
                } catch (CoordinateException ex) {
                    throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation",
                            ex);
                } catch (CssExceptionFactory ex) {
                    throw new ArgumentException3("Unexpected exception during the sorting operation",
                            ex);
                }
                if (i > j) break;
                if (i < j) {
                    Object t = keys[i];
                    keys[i] = keys[j];
                    keys[j] = t;
                    if (values != null) {
                        Object tv = values[i];
                        values[i] = values[j];
                        values[j] = tv;
                    }
                }
                i++;
            } while (i <= --j);

            // Recursing into the smaller side and iterating over the larger side bounds the stack
            // depth.
            if ((j - l) <= (r - i)) {
                if (l < j) introSort(keys, values, comparer, l, j);
                l = i;
            } else {
                if (i < r) introSort(keys, values, comparer, i, r);
                r = j;
            }
        } while (l < r);
    }

    /**
     * Same algorithm as the Object[] variant, but works through getValueAt and setValueAt. This
     * lets it handle primitive-backed arrays, at the cost of boxing on each access.
     */
    static private <T> void introSort(SystemArray keys, SystemArray values, Comparator comparer,
                                      int l, int r) {
        do {
            int i = l;
            int j = r;

            int mid = midpoint(i, j);

            compareAndSwap(keys, values, comparer, i, mid);
            compareAndSwap(keys, values, comparer, i, j);
            compareAndSwap(keys, values, comparer, mid, j);


            Object currentKey = keys.getValueAt(mid);

            do {
                try {

                    while (comparer.compare(keys.getValueAt(i), currentKey) < 0) i++;
                    while (comparer.compare(currentKey, keys.getValueAt(j)) < 0) j--;
                } catch (CoordinateException ex) {
                    throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation",
                            ex);
                } catch (CssExceptionFactory ex) {
                    throw new ArgumentException3("Unexpected exception during the sorting operation",
                            ex);
                }
                if (i > j) break;
                if (i < j) {
                    Object t = keys.getValueAt(i);
                    keys.setValueAt(keys.getValueAt(j), i);
                    keys.setValueAt(t, j);
                    if (values != null) {
                        Object tv = values.getValueAt(i);
                        values.setValueAt(values.getValueAt(j), i);
                        values.setValueAt(tv, j);
                    }
                }
                // The guards keep i and j from wrapping around at the int limits.
                if (i != Integer.MAX_VALUE) {
                    i++;
                }
                if (j != Integer.MIN_VALUE) {
                    j--;
                }
            } while (i <= j);

            if ((j - l) <= (r - i)) {
                if (l < j) introSort(keys, values, comparer, l, j);
                l = i;
            } else {
                if (i < r) introSort(keys, values, comparer, i, r);
                r = j;
            }
        } while (l < r);
    }

    @Override
    public int hashCode() {
        return getData().hashCode();
    }

    protected final boolean dataEquals(SystemArray obj) {
        return ObjectHelper.objectsEqual(getData(), obj.getData());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality requires the same runtime type and compares the underlying arrays through
        // ObjectHelper.objectsEqual. hashCode uses only the underlying array.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Because of the type check above, obj is always a SystemArray when it reaches this point.
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }
        if (obj instanceof SystemArray) {
            return dataEquals((SystemArray) obj);
        }
        return dataEquals(wrap(obj));
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * One-dimensional wrapper in which a flat index maps directly onto the underlying array.
     */
    static private final class VectorArray
            extends ArrayBase {

        private VectorArray(Object array, boolean hasJagged) {
            super(array, 1, hasJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new VectorEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return getValueChecked(getAccessor(), getData(), index);
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, index);
        }

        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];
            Class<?> elementType = getShape().elementType;
            if (value == null && elementType.isPrimitive()) {
                value = ObjectConverter.defaultBoxedValue(elementType);
            }
            if (value != null && !PrimitiveHelper.isAssignable(value.getClass(), elementType)) {
                if (elementType.isPrimitive() || PrimitiveHelper.getBoxedType(elementType) != null) {
                    throw new ArgumentException("Cannot widen from source type to target type either because the source " +
                            "type is a not a primitive type or the conversion cannot be accomplished");
                }
            }
            try {
                setValueChecked(getAccessor(), getData(), index, value);
            } catch (ArgumentException2 ex) {
                throw (ex);
            } catch (Exception e) {
                throw new UnsupportedTypeCodeException("Cannot save value in this array");
            }
        }
    }

    /**
     * Wrapper for rectangular arrays stored as nested Java arrays. Flat offsets are decoded into
     * per-dimension indices in row-major order.
     */
    static private final class MultiDimArray
            extends ArrayBase {

        private MultiDimArray(Object array, int rank, boolean hasJagged) {
            super(array, rank, hasJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int index, int length) {
            return new MultiDimEnumerator(this, index, length);
        }

        @Override
        protected Object getElement(int offset) {
            return getElementAt(getIndices(offset));
        }

        /**
         * Converts a flat row-major offset into per-dimension indices, last dimension first. For
         * shape [2,3], offset 4 gives [1,1] because 4 % 3 = 1 and 4 / 3 = 1.
         */
        private int[] getIndices(int offset) {

            ArrayShape shape = getShape();
            int[] indices = new int[shape.rank];
            for (int i = shape.rank - 1; i >= 0; --i) {
                final int len = getDimensionLength(i);
                indices[i] = offset % len;
                offset /= len;
            }
            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            if (getShape().rank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }
            Object array = getData();
            for (int i = 0; i < indices.length; i++) {
                ElementAccessor acc = (i == indices.length - 1) ? getAccessor() : ElementAccessor.forObjects();
                array = getValueChecked(acc, array, indices[i]);
            }
            return array;
        }

        @Override
        protected void setElement(Object value, int index) {
            setElementAt(value, getIndices(index));
        }

    }

    /**
     * Holds the underlying array together with its shape and accessor. All three are fixed at
     * construction.
     */
    static private abstract class ArrayBase extends SystemArray {

        private final Object data;
        private final ArrayShape shape;
        private final ElementAccessor accessor;

        ArrayBase(Object data, ArrayShape shape) {
            this.data = data;
            this.shape = shape;
            // The accessor is chosen by element type, so primitive storage is read and written
            // without going through Object[].
            this.accessor = ElementAccessor.forType(shape.elementType);
        }

        ArrayBase(Object data, int rank, boolean hasJagged) {
            this(data, new ArrayShape(data, rank, hasJagged));
        }

        @Override
        protected Object getData() {
            return data;
        }

        @Override
        protected ArrayShape getShape() {
            return shape;
        }

        @Override
        protected ElementAccessor getAccessor() {
            return accessor;
        }

        @Override
        public Iterator iterator() {
            return super.getEnumerator();
        }

    }

    static private final class ArrayShape {

        private final int rank;
        private final Class<?> elementType;
        private final int[] upperBounds;
        private final boolean hasJagged;
        private final long length;

        /**
         * Finds the element type by unwrapping component types. It stops after rank levels so that
         * inner arrays are kept as elements. For int[][] with rank 2 the element type is int. For
         * int[][][] with rank 2, it is int[].
         */
        private ArrayShape(Object array, int rank, boolean hasJagged) {
            int fact_rank = 0;

            Class<?> tempType = null;
            Class<?> elementType = array.getClass().getComponentType();
            while (elementType != null) {
                tempType = elementType;
                ++fact_rank;

                elementType = tempType.getComponentType();
                if (fact_rank == rank) break;
            }
            if (fact_rank == 0) {
                throw new ArgumentException("Array required");
            }
            if (rank > fact_rank) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }
            this.rank = rank;

            this.elementType = tempType;
            this.upperBounds = new int[this.rank];
            for (int i = rank; i-- > 0; ) {
                upperBounds[i] = -1;
            }
            this.hasJagged = hasJagged;


            // Reads dimension lengths by following element 0 of each level, so rectangular storage
            // is assumed. Total length is the product of the lengths, for example 2 * 3 = 6. A
            // zero length stops the walk and leaves the remaining upper bounds at -1.
            Object dimension = array;
            int dimen = 0;
            int len = 1;
            ElementAccessor primaryAccessor = ElementAccessor.forObjects();
            ElementAccessor secondaryAccessor = ElementAccessor.forType(this.elementType);
            while (true) {
                if (dimension == null && !hasJagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                // Every level except the innermost holds arrays and is read with the object
                // accessor. The innermost level uses the accessor for the element type, which may
                // be primitive.
                boolean isIndexed = dimen < rank - 1;
                ElementAccessor acc = isIndexed ? primaryAccessor : secondaryAccessor;
                int n = acc.getLength(dimension);
                len *= n;
                if (len == 0) break;
                this.upperBounds[dimen] = n - 1;
                if (isIndexed) {
                    dimension = getValueChecked(acc, dimension, 0);
                    ++dimen;
                    continue;
                }
                break;
            }

            this.length = len;
        }
    }

    static private class VectorEnumerator
            implements ArrayEnumerator {

        private final SystemArray array;
        private int lowBound;
        private int position;
        private int upperBound;
        private boolean ended;

        private VectorEnumerator(VectorEnumerator other) {
            this.array = other.array;
            this.lowBound = other.lowBound;
            this.position = other.position;
            this.upperBound = other.upperBound;
            this.ended = other.ended;
        }

        public VectorEnumerator(SystemArray array, int index, int length) {
            this.array = array;
            lowBound = index;
            upperBound = index + length - 1;
            reset();
        }

        /**
         * next and set are valid only after hasNext has returned true and before it returns false.
         * Before the first hasNext the position sits one below the range start.
         */
        private void checkState() {
            if (position < lowBound) {
                throw new ArgumentException3("Enumeration has not started.");
            }
            if (ended) {
                throw new ArgumentException3("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getElement(position);
        }

        @Override
        public void set(Object value) {
            checkState();
            array.setElement(value, position);
        }

        private void advance() {
            ++position;
            ended = position > upperBound;
        }

        /**
         * Unlike java.util.Iterator, hasNext moves the cursor forward and next only reads the
         * current element. Calling hasNext twice therefore skips an element.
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
         * The cursor starts one before lowBound, so that the first hasNext lands on it. A
         * zero-length range (upper bound = lowBound - 1) starts already ended.
         */
        public void reset() {
            position = lowBound - 1;
            ended = lowBound > upperBound;
        }

        @Override
        public Object deepClone() {
            return cloneSelf();
        }

        protected Object cloneSelf() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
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

    static private interface ArrayEnumerator
            extends DeepCloneable, Enumerator, Cloneable {

        void set(Object value);

    }

    static private class MultiDimEnumerator
            implements ArrayEnumerator, Cloneable {

        private final SystemArray array;
        private int upperBound;
        private int position;
        private int lowerBound;
        private boolean ended;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.array = other.array;
            this.upperBound = other.upperBound;
            this.position = other.position;
            // The indices array is cloned so that a copied enumerator advances independently of
            // the original.
            this.lowerBound = other.lowerBound;
            this.ended = other.ended;
            this.indices = other.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int lowBound, int length) {
            this.array = array;

            lowerBound = lowBound;
            upperBound = lowBound + length - 1;

            indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < lowerBound) {
                throw new ArgumentException3("Enumeration has not started");
            }
            if (ended) {
                throw new ArgumentException3("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkState();
            return array.getElementAt(indices);
        }

        @Override
        public void set(Object value) {
            checkState();
            array.setElementAt(value, indices);
        }

        /**
         * Enumeration is row-major: the last index moves fastest, and an index that passes its
         * upper bound resets to zero and carries one into the dimension before it. For shape
         * [2,3], indices go [0,0], [0,1], [0,2], [1,0] and so on. A carry out of dimension 0 ends
         * the enumeration.
         */
        private void advance() {
            ++position;
            if (position > upperBound) {
                ended = true;
                return;
            }
            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; --i) {
                // an index past its upper bound resets the inner dimensions and carries into the outer one
                if (indices[i] > array.getUpperBound(i)) {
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
         * Positions the cursor one before the range start so that the first hasNext lands on
         * lowerBound. The enumeration is marked ended at once when the array or the range is
         * empty.
         */
        public void reset() {
            position = lowerBound - 1;

            int[] lower = {lowerBound};
            int length = 1;
            int rank = array.getRank();
            for (int dim = rank - 1; dim >= 0; dim--) {
                int dimensionLength = array.getDimensionLength(dim);
                // Fills each dimension's start index from the flat lower bound, last dimension
                // first: MathHelper.computeIndex returns the quotient and leaves the remainder in
                // lower[0], and the quotient carries on to the previous dimension.
                int quotient = MathHelper.computeIndex(lower[0], dimensionLength, lower);
                indices[dim] = lower[0];
                lower[0] = quotient;
                length *= dimensionLength;
            }
            final int dimLength = array.getDimensionLength(indices.length - 1);

            // The last index is set one below its start so that the first advance increments it
            // onto the first element.
            indices[indices.length - 1]--;
            ended = ((length * dimLength) == 0) || lowerBound > upperBound;
        }

        @Override
        public Object deepClone() {
            return cloneSelf();
        }

        protected Object cloneSelf() {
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

        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    private static class ArrayListWrapper<T> implements IndexedList<T> {
        private SystemArray array;

        private ArrayListWrapper(SystemArray array) {
            this.array = array;
        }

        @Override
        public void insertItem(int i, T t) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int i) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get_Item(int i) {
            return (T) array.getItem(i);
        }

        @Override
        public void set_Item(int i, T t) {
            array.setItem(i, t);
        }

        @Override
        public int size() {
            return array.getLength();
        }

        @Override
        public void addItem(T t) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new NotSupportedException2("Collection is read-only");
        }

        @Override
        public void copyToTArray(T[] vector, int i) {
            // Copies the whole array into the vector starting at i, with the one-dimensional and
            // length checks of copyTo.
            array.copyTo(SystemArray.wrap(vector), i);
        }

        @Override
        public boolean removeItem(T t) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        @Override
        @SuppressWarnings("unchecked")
        public GenericEnumerator<T> getGenericEnumerator() {
            return new ArrayListEnumerator<>();
        }

        @Override
        public Enumerator getEnumerator() {
            return getGenericEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getGenericEnumerator();
        }

        private class ArrayListEnumerator<T> implements GenericEnumerator<T> {

            /**
             * Each list enumerator gets its own array enumerator, which follows this class's rule
             * that hasNext advances the cursor.
             */
            Enumerator enumerator = ArrayListWrapper.this.array.getEnumerator();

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
                // nothing to do
            }
        }
    }
}
