/*
 * Wraps a Java array of any element type and rank behind a fixed-size collection interface, and
 * adds static helpers that search, copy, clear, reverse, sort and test predicates on raw or
 * wrapped arrays. The wrap factories choose a single-rank or multi-rank holder, and the holder
 * measures the array once into an ArrayShape: the rank, the element type, the upper bound of each
 * dimension and the total length. It also picks a QrSymbol accessor for the element type. Reads
 * and writes go through getElementAt and setElementAt or their multi-index forms, which turn Java
 * array exceptions into this package's argument and cast exceptions. Enumerators walk a flat range
 * and can write through setCurrent, but hasNext must advance them before next or setCurrent
 * touches an element. Lower bounds are always 0, so every index is a plain zero-based position.
 */
package com.belvovio.metadata.internal.compat.api.shared.ms.System;

import com.belvovio.metadata.internal.compat.api.shared.Collections.Collection;
import com.belvovio.metadata.internal.compat.api.shared.Collections.ComparerSingletons;
import com.belvovio.metadata.internal.compat.api.shared.Collections.Enumerator;
import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.DefaultComparer;
import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.EqualityComparer;
import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.ArgumentException3;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.DimensionException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.RankException;
import com.belvovio.metadata.internal.compat.api.shared.internal.arrays.QrSymbol;
import com.belvovio.metadata.internal.compat.api.shared.internal.reflection.TypeCompatibility;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Abstract base of every wrapper. The constructor is private, so only the holders nested in this
 * class can extend it, and the instance methods depend on the four abstract accessors below.
 */
@FormulaException
public abstract class TableReader implements Collection, CellAddressFormatter {
    /**
     * Private, so the nested holders reached through the wrap factories are the only way to get an
     * instance.
     */
    private TableReader() {}

    /**
     * Returns the raw Java array being wrapped. unwrap, getSyncRoot, hashCode, the direct
     * arraycopy path and the Object[] fast paths all work on this object.
     */
    protected abstract Object getArray();
    /**
     * Returns the shape measured when the wrapper was built: the rank, the element type, the upper
     * bound of each dimension and the total length.
     */
    protected abstract ArrayShape getArrayType();
    /**
     * Returns the accessor that reads and writes the innermost elements for the element type;
     * values pass through it as Object.
     */
    protected abstract QrSymbol getElementAccessor();
    /**
     * Returns an enumerator over length elements starting at the flat position start.
     * clearElements and fillDefaults write through its setCurrent one element at a time.
     */
    protected abstract ArrayEnumerator createEnumerator(int start, int length);

    /**
     *
     * @param array Target array
     * @return Array wrapper object
     */
    public static TableReader wrap(Object array) {
        // Treats the array as rank 1, so for a nested array such as String[][] the elements are
        // the inner String[] arrays. A null array gives null rather than an exception.
        return createWrapper(array, 1, false);
    }

    /**
     * @param array Target array
     * @param rank Array dimensionality
     * @return Array wrapper object
     */
    public static TableReader wrapRank(Object array, int rank) {
        // The rank must not be deeper than the array's nesting, or ArrayShape throws. Jagged
        // arrays are not allowed, so a null sub-array met while measuring also throws.
        return createWrapper(array, rank, false);
    }

    /**
     *
     * @param array Target array
     * @param rank Array dimensionality
     * @param allowJagged If allowed, jagged arrays can be wrapped.
     * @return Array wrapper object
     */
    public static TableReader wrapChecked(Object array, int rank, boolean allowJagged) {
        // allowJagged decides whether ArrayShape accepts a null sub-array it meets while
        // descending through the first element of each level.
        return createWrapper(array, rank, allowJagged);
    }

    /**
     * Shared factory for the three wrap methods. Null passes through as null and a rank below 1
     * throws. Rank 1 selects SingleRankArray, which indexes the raw array directly; any higher
     * rank selects MultiRankArray, which turns a flat index into one index per dimension.
     */
    private static ArrayHolder createWrapper(Object array, int rank, boolean allowJagged) {
        if (array == null)
            return null;

        if (rank < 1)
            throw new ArgumentException("Incorrect dimension of array", "rank");

        switch (rank) {
        case 1:
            return new SingleRankArray(array, allowJagged);
        default:
            return new MultiRankArray(array, rank, allowJagged);
        }
    }

    /**
     * @param array Array wrapper
     * @return Raw array object
     */
    public static Object unwrap(TableReader array) {
        // Unlike the wrap factories, a null argument here throws instead of passing through.
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getArray();
    }

    /**
     * @param array Raw array
     * @param <T> Array elements type
     * @return Fixed size collection
     */
    public static <T> Collection2<T> asFixedList(T[] array) {
        // A null array returns null, not a list. Otherwise the list writes through to the same
        // array object and rejects any change of size.
        TableReader h = wrap(array);
        if (h == null)
            return null;
        return TableReader.toFixedList(h);
    }

    /**
     * Converts array wrapper to fixed size collection.
     * @param array Array wrapper
     * @param <T> Array elements type
     * @return Fixed size collection
     */
    public static <T> Collection2<T> toFixedList(TableReader array)
    {
        // The list keeps the wrapper itself, so set_Item calls on the list change the wrapped
        // array.
        return new FixedSizeList<T>(array);
    }

    /**
     * @param array Source array
     * @param value Value to search
     * @return Index of the value in the array, -1 if not found
     */
    public static int indexOfValue(TableReader array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // A null value returns -1 before rank or length are checked, and an empty array also
        // returns -1. Only a search that actually runs returns the complement of an insertion
        // point.
        if (value == null)
            return -1;

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (array.getLength() == 0)
            return -1;

        // A value that is not Comparable is rejected before the search starts, so no element
        // comparison is attempted.
        if (!(value instanceof Comparable))
            throw new InvalidOperationException("Failed to compare two elements in the array.");

        // Searches the whole dimension with the default comparer, so the array must already be
        // sorted in ascending order under that comparer. A miss returns the negative value from
        // searchRange, not -1.
        return searchRange(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * @param array Source array
     * @param value Value to search
     * @param comparator Comparator
     * @return Index of the value in the array, -1 if not found
     */
    public static int indexOfValueWith(TableReader array, Object value, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (array.getLength() == 0)
            return -1;

        // When a comparator is given, null and non-Comparable values go to it unchecked. Without
        // one, only null or Comparable values are let through.
        if (comparator == null) {
            if (value != null && !(value instanceof Comparable))
                throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return searchRange(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparator);
    }

    /**
     * @param array Source array
     * @param index Range start index
     * @param length Range length
     * @param value Value to search
     * @param comparator Comparator
     * @return Index of the value in the array range, -1 if not found
     */
    public static int indexOfValueRange(TableReader array, int index, int length, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        // index is an absolute position, checked against the lower bound, which is 0.
        if (index < array.getLowerBound(0))
            throw new ArgumentException2("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        // Written as a subtraction so that index plus length is never computed. Example with 10
        // elements and length 4: index 7 fails because 7 > 0 + 10 - 4 = 6, while index 6 passes
        // and searches positions 6 to 9.
        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");

        if (array.getLength() == 0) {
            return -1;
        }

        if (comparator == null) {
            if (value != null && !(value instanceof Comparable))
                throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return searchRange(array, index, length, value, comparator);
    }

    // Simple binary search.
    static int searchRange(TableReader array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            comparator = ComparerSingletons.DEFAULT;
        }

        // lo and hi are inclusive bounds. The comparator is called as compare(element, value), so
        // a positive result means the element lies above the value and the upper half is dropped.
        int lo = index;
        int hi = index + length - 1;
        int cr = 0;
        int i = 0;
        while (lo <= hi) {
            // lo + (hi - lo) / 2 stays inside the int range, where (lo + hi) / 2 could overflow
            // for large indexes.
            i = lo + (hi - lo) / 2;
            Object currentValue = array.getElementAt(i);
            try {
                cr = comparator.compare(currentValue, value);
            }
            catch (Exception e) {
                // Any exception the comparator throws becomes an ArgumentException, and the
                // original is kept as the cause.
                throw new ArgumentException("value is not of the same type", e);
            }

            if (cr == 0)
                return i;
            if (cr > 0)
                hi = i - 1;
            else
                lo = i + 1;
        }

        // A miss returns ~lo, the bitwise complement of the insertion point, which is always
        // negative. Example: searching 5 in [1, 3, 7] moves lo to 2 and then hi to 1, so the
        // result is ~2 = -3, and ~(-3) gives the insertion point 2 back.
        return ~lo;
    }

    /**
     * @param array Source array
     * @param value Value to search
     * @param comparator Comparator
     * @param <T> Arrays element type
     * @return Index of the value in the array, negative value if not found
     */
    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        return TableReader.binarySearchRange(array, 0, TableReader.wrap(array).getLength(), value, comparator);
    }

    /**
     * @param array Source array
     * @param index Range start index
     * @param length Range length
     * @param value Value to search
     * @param comparator Comparator
     * @param <T> Arrays element type
     * @return Index of the value in the array, negative value if not found
     */
    public static <T> int binarySearchRange(T[] array, int index, int length, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0) {
            throw new ArgumentException2("index", "Non-negative number required.");
        }

        if (length < 0) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }

        // The range check subtracts length from the array length rather than adding index and
        // length, so it cannot overflow.
        if (index > TableReader.wrap(array).getLength() - length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // A null comparator falls back to DefaultComparer.getDefault().
        if (comparator == null) {
            comparator = DefaultComparer.getDefault();
        }

        int lo = index;
        int hi = index + length - 1;
        int cr = 0;
        int i = 0;

        try {
            while (lo <= hi) {
                i = lo + (hi - lo) / 2;
                // The argument order is compare(value, element), the reverse of searchRange, so
                // the sign tests are reversed too: a negative result means the value lies below
                // the element.
                cr = comparator.compare(value, array[i]);
                if (cr == 0)
                    return i;
                if (cr < 0)
                    hi = i - 1;
                else
                    lo = i + 1;
            }
        }
        catch (DuplicateElementException e) {
            // Only DuplicateElementException from the comparator is wrapped here. Other runtime
            // exceptions propagate unchanged.
            throw new InvalidOperationException("Comparer threw an exception.", e);
        }

        // Same complement-of-insertion-point result as searchRange.
        return ~lo;
    }

    /**
     * @param array Array wrapper
     * @param index Range start index
     * @param length Range length
     */
    public static void clearElements(TableReader array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new ArgumentException3("Non-negative number required.");

        // The lower bound, always 0, is subtracted so that index becomes an offset from the start
        // of the dimension before the range check and the enumeration.
        int lower = array.getLowerBound(0);
        if (index < lower)
            throw new ArgumentException3("index < lower bound");

        index -= lower;
        if (index > array.getLength() - length)
            throw new ArgumentException3("index + length > size");

        // The enumerator covers exactly length elements from index. Each hasNext call moves it on
        // one element, and setCurrent writes that element.
        ArrayEnumerator e = array.createEnumerator(index, length);
        Class type = array.getArrayType().elementType;

        // defaultAsObject is called again for every element rather than once, so each slot
        // receives its own result.
        while (e.hasNext())
            e.setCurrent(TypeConverter.defaultAsObject(type));
    }

    /**
     * @param array Raw array
     * @param index Range start index
     * @param length Range length
     */
    public static void clearBytes(byte[] array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new ArgumentException3("Non-negative number required.");

        // The check subtracts length from array.length instead of adding index and length, so
        // large arguments cannot overflow it. A zero length clears nothing.
        if (index > array.length - length)
            throw new ArgumentException3("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * @param array Raw array
     * @param index Range start index
     * @param length Range length
     */
    public static void clearShorts(short[] array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new ArgumentException3("Non-negative number required.");

        // Same checks and zero fill as clearBytes, for short arrays.
        if (index > array.length - length)
            throw new ArgumentException3("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * @param array Raw array
     * @param index Range start index
     * @param length Range length
     */
    public static void clearChars(char[] array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if (length < 0)
            throw new ArgumentException3("Non-negative number required.");

        // Same checks and zero fill as clearBytes; the char value 0 is written to each slot.
        if (index > array.length - length)
            throw new ArgumentException3("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * @param array Raw array
     * @param index Range start index
     * @param length Range length
     */
    public static void clearInts(int[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new ArgumentException3("Non-negative number required.");
        }

        // Same range check as the other clear helpers, for int arrays.
        if (index > array.length - length) {
            throw new ArgumentException3("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * @param array Raw array
     * @param index Range start index
     * @param length Range length
     */
    public static void clearLongs(long[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new ArgumentException3("Non-negative number required.");
        }

        // Same range check as the other clear helpers, for long arrays.
        if (index > array.length - length) {
            throw new ArgumentException3("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * @param array Raw array
     * @param index Range start index
     * @param length Range length
     */
    public static <T> void clearObjects(T[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new ArgumentException3("Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new ArgumentException3("index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            // For reference arrays, clearing writes null, which drops the array's references to
            // the cleared objects.
            array[i] = null;
        }
    }

    /**
     * @return Deep clone of the array
     */
    @Override
    public Object deepClone()
    {
        // Only rank 1 is supported. A new array of the same element type is created (already
        // filled with defaults by createArray) and then overwritten by copyTo. Through
        // copyArrayRange, elements of a ChartRendererBase type are cloned and all other elements
        // are shared by reference.
        if (getRank() > 1) {
            throw new NotSupportedException();
        }

        ArrayShape arrayType = getArrayType();
        ClrType reflectionType = TypeConverter.getTypeInfo(arrayType.elementType);
        // The stored long length is narrowed to int for createArray.
        TableReader clone = createArray(reflectionType, (int)arrayType.longLength);
        copyTo(clone, 0);
        return (Object)clone;
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static void copyBytes(byte[] array, int index, byte[] destination, int destinationIndex, int length)
    {
        // Checks run in this order: null arrays, negative length, negative indexes, the source
        // range, then the destination range. System.arraycopy copies overlapping ranges inside one
        // array correctly.
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        // A source range that is too short is reported with only the word length as the message.
        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.length - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        // All values are checked at this point, so arraycopy's own IndexOutOfBoundsException
        // cannot be reached through the range arguments.
        System.arraycopy(array, index, destination, destinationIndex, length);
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static void copyChars(char[] array, int index, char[] destination, int destinationIndex, int length)
    {
        // Same validation order and direct arraycopy as copyBytes, for char arrays.
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.length - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        System.arraycopy(array, index, destination, destinationIndex, length);
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static void copyInts(int[] array, int index, int[] destination, int destinationIndex, int length)
    {
        // Same validation order and direct arraycopy as copyBytes, for int arrays.
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.length - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        System.arraycopy(array, index, destination, destinationIndex, length);
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static void copyFloats(float[] array, int index, float[] destination, int destinationIndex, int length)
    {
        // Same validation order and direct arraycopy as copyBytes, for float arrays.
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.length - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        System.arraycopy(array, index, destination, destinationIndex, length);
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static void copyLongs(long[] array, int index, long[] destination, int destinationIndex, int length)
    {
        // Same validation order and direct arraycopy as copyBytes, for long arrays.
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.length - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        System.arraycopy(array, index, destination, destinationIndex, length);
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static <T> void copyObjects(T[] array, int index, T[] destination, int destinationIndex, int length)
    {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        if (index > array.length - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.length - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        // arraycopy throws ArrayStoreException when an element does not fit the destination's
        // runtime component type, for example an Integer taken from an Object[] source into a
        // String[] destination. It is reported as InvalidCastException, and the elements before
        // the failing one have already been copied.
        try {
            System.arraycopy(array, index, destination, destinationIndex, length);
        }
        catch (ArrayStoreException e) {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static void copyBytes(byte[] array, byte[] destination, int length)
    {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        // Shorthand that copies from index 0 of both arrays. The nulls are checked here first, so
        // they are reported before any range problem.
        copyBytes(array, 0, destination, 0, length);
    }

    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static void copyInts(int[] array, int[] destination, int length) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }

        // Shorthand for copyInts from index 0 of both arrays.
        copyInts(array, 0, destination, 0, length);
    }

    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static void copyFloats(float[] array, float[] destination, int length) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }

        // Shorthand for copyFloats from index 0 of both arrays.
        copyFloats(array, 0, destination, 0, length);
    }

    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static void copyLongs(long[] array, long[] destination, int length) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }

        // Shorthand for copyLongs from index 0 of both arrays.
        copyLongs(array, 0, destination, 0, length);
    }

    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static <T> void copyObjects(T[] array, T[] destination, int length) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationArray");
        }

        // Shorthand for copyObjects from index 0 of both arrays.
        copyObjects(array, 0, destination, 0, length);
    }

    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static void copyArray(TableReader array, TableReader destination, int length)
    {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        // Both copies start at their array's lower bound, which is always 0.
        copyArrayRange(array, array.getLowerBound(0), destination, destination.getLowerBound(0), length);
    }

    /**
     * @param array Source array
     * @param index Source range start index
     * @param destination Destination array
     * @param destinationIndex Destination range start index
     * @param length Range length to copy
     */
    public static void copyArrayRange(TableReader array, int index, TableReader destination, int destinationIndex, int length)
    {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if (destination == null)
            throw new ArgumentNullException("destinationArray");

        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        if (index < 0)
            throw new ArgumentException2("sourceIndex", "Non-negative number required.");

        if (destinationIndex < 0)
            throw new ArgumentException2("destinationIndex", "Non-negative number required.");

        // Here index is measured against the total element count across all dimensions, not
        // against one dimension.
        if (index > array.getLength() - length)
            throw new ArgumentException("length");

        if (destinationIndex > destination.getLength() - length) {
            String message = StringHelper.concat("Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds");
            throw new ArgumentException(message, StringHelper.DEST_PARAM);
        }

        // The rank is compared only after the range checks, so a range error is reported before a
        // rank mismatch.
        if (array.getRank() != destination.getRank())
            throw new RankException("Arrays must be of same size.");

        Class sourceType = array.getArrayType().elementType;
        Class destType = destination.getArrayType().elementType;
        // Elements of a ChartRendererBase type are copied through Clone() so that the destination
        // gets its own copies. Because of short-circuiting in the condition below, copyPrimitive
        // (a raw arraycopy) is tried only when no cloning is needed and the rank is 1. If it
        // declines, the copy goes element by element.
        boolean needClone = ChartRendererBase.class.isAssignableFrom(sourceType);

        // A direct copy is tried only for single rank arrays whose elements need no cloning.
        if (needClone || (array.getRank() > 1 || !copyPrimitive(array, index, destination, destinationIndex, length)))
        {
            // read first the old data and afterwards write it
            if (ObjectUtil.refEquals(TableReader.unwrap(array), TableReader.unwrap(destination))
                    && overlaps(index, destinationIndex, length))
            {
                // When both wrappers share one array and the ranges overlap, the source range is
                // copied into a temporary array first. Example: copying 4 elements from 0 to 2 one
                // at a time would overwrite slots 2 and 3 before reading them.
                TableReader temp = TableReader.createArray(TypeConverter.getTypeInfo(sourceType), length);
                // Cloning happens on the way into the temporary array, so the second pass copies
                // without cloning and each element is cloned only once.
                copyElements(array, index, temp, 0, length, needClone);
                copyElements(temp, 0, destination, destinationIndex, length, false);
            }
            else
                copyElements(array, index, destination, destinationIndex, length, needClone);
        }
    }

    /**
     * True when one range starts strictly inside the other. overlaps(0, 2, 4) is true because 0 <
     * 2 and 0 + 4 > 2; overlaps(0, 4, 4) is false because the ranges only touch. Equal starts also
     * give false, since an in-place copy reads and writes each slot at the same step.
     */
    private static boolean overlaps(int sourceIndex, int targetIndex, int length)
    {
        return (sourceIndex < targetIndex && sourceIndex + length > targetIndex)
                || (targetIndex < sourceIndex && targetIndex + length > sourceIndex);
    }

    /**
     * Copies one element at a time through getElementAt and setElementAt, so the holder's type
     * widening and null-to-default rules apply. With cloneItems set, each source element is cast
     * to ChartRendererBase and its Clone() is stored.
     */
    private static void copyElements(TableReader array, int index, TableReader destination, int destinationIndex, int length, boolean cloneItems)
    {
        try
        {
            if (!cloneItems)
            {
                for (int index1 = 0; index1 < length; index1++)
                    destination.setElementAt(array.getElementAt(index + index1), destinationIndex + index1);
            }
            else
            {
                for (int index1 = 0; index1 < length; index1++)
                    destination.setElementAt(((ChartRendererBase)array.getElementAt(index + index1)).Clone(), destinationIndex + index1);
            }
        }
        catch (Exception e)
        {
            // Any failure is reported by element types: InvalidCastException when the source
            // element type is Object, otherwise ArrayTypeMismatchException naming both types.
            // Elements written before the failure stay in the destination.
            Class sType = array.getArrayType().elementType;
            Class dType = destination.getArrayType().elementType;

            if (sType.equals(Object.class))
            {
                throw new InvalidCastException();
            }
            else
            {
                ClrType sourceType = TypeConverter.getTypeInfo(sType);
                ClrType destinationType = TypeConverter.getTypeInfo(dType);
                throw new ArrayTypeMismatchException(StringHelper.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})", new Object[]{sourceType.getName(), destinationType.getName()}));
            }
        }
    }

    // For long indexing implementations.
    /**
     * @param array Source array
     * @param destination Destination array
     * @param length Range length to copy
     */
    public static void copyArray(TableReader array, TableReader destination, long length)
    {
        // Accepts lengths from 0 to Integer.MAX_VALUE and then uses the int overload.
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentException2("length", "Value must be >= 0 and <= Int32.MaxValue.");

        copyArray(array, destination, (int)length);
    }

    /**
     * Used only by the rank-1 path of copyArrayRange and by resizeArray. When TypeCompatibility
     * accepts the pair of element types it copies the raw arrays with System.arraycopy, which
     * skips the per-element conversions of setElementMulti. Otherwise it returns false and copies
     * nothing.
     */
    private static boolean copyPrimitive(TableReader array, int index, TableReader destination, int destinationIndex, int length)
    {
        Class arrayType = array.getArrayType().elementType;
        Class destinationType = destination.getArrayType().elementType;

        if (TypeCompatibility.areCompatible(arrayType, destinationType)) {
            System.arraycopy(TableReader.unwrap(array), index, TableReader.unwrap(destination), destinationIndex, length);
            return true;
        }

        return false;
    }

    @Override
    public void copyTo(TableReader array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // deny copying multirank array to single rank
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // This wrapper is the source. Its length plus index must fit in the destination: a
        // 3-element source into a 5-element destination passes at index 2 (5 > 5 is false) and
        // fails at index 3. This capacity test runs before the negative-index test.
        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0)) {
            throw new ArgumentException(StringHelper.concat("Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."));
        }
        // deny copying to multirank array
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentException2("index", "Non-negative number required.");
        }
        // The copy starts at this array's lower bound and writes getDimensionLength(0) elements
        // starting at index.
        copyArrayRange(this, getLowerBound(0), array, index, getDimensionLength(0));
    }

    public static int indexOfElement(TableReader array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // A linear scan with ObjectUtil.valueEquals over the whole array, so no ordering is
        // required, unlike indexOfValue.
        return TableReader.indexOfElementRange(array, value, 0, array.getLength());
    }

    public static int indexOfElementRange(TableReader array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // The upper test, startIndex - 1 > upperBound - count, is startIndex + count > length
        // rearranged. With 5 elements (upper bound 4), start 3 and count 2 pass and check 3 and 4,
        // while start 3 and count 3 throw. An empty array has upper bound -1, so start 0 with
        // count 0 passes and finds nothing.
        if (((count < 0) || (startIndex < array.getLowerBound(0))) ||
            (startIndex - 1 > array.getUpperBound(0) - count))
            throw new ArgumentException2((count < 0) ? "count" : "startIndex",
                                        (count < 0) ?
                                        "Count must be positive and count must refer to a location within the string/array/collection." :
                                        "Index was out of range. Must be non-negative and less than the size of the collection.");

        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (ObjectUtil.valueEquals(array.getElementAt(i), value))
                return i;
        }

        // A miss returns one below the lower bound, which is -1.
        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOfObject(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return TableReader.indexOfObjectRange(array, value, 0, array.length);
    }

    public static <T> int indexOfObjectRange(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (((count < 0) || (startIndex < 0)) ||
            (startIndex > array.length - count))
            throw new ArgumentException2((count < 0) ? "count" : "startIndex",
                                        (count < 0) ?
                                        "Count must be positive and count must refer to a location within the string/array/collection." :
                                        "Index was out of range. Must be non-negative and less than the size of the collection.");

        // Equality is decided by EqualityComparer's default comparer through equalsT, rather than
        // by ObjectUtil.valueEquals as in indexOfElementRange.
        EqualityComparer<T> c = new EqualityComparer.DefaultEqualityComparer<T>();
        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (c.equalsT(array[i], value))
                return i;
        }

        return -1;
    }

    /**
     * Swap strategy chosen once for each array, so the swap loop in reverseRange does not test the
     * array type on every exchange.
     */
    interface ElementSwapper
    {
        void swapElements(int i, int j);
    }

    /**
     * Any reference-type array is an Object[] in Java and gets a direct swap on the raw array.
     * Primitive arrays get a swap through the boxed element accessors.
     */
    static ElementSwapper createSwapper(final TableReader array)
    {
        Object arrayObj = TableReader.unwrap(array);
        if (arrayObj instanceof Object[])
        {
            return new ElementSwapper()
            {
                @Override
                public void swapElements(int i, int j)
                {
                    array.swapObjectElements(i, j);
                }
            };
        }
        else
        {
            return new ElementSwapper()
            {
                @Override
                public void swapElements(int i, int j)
                {
                    array.swapViaBoxing(i, j);
                }
            };
        }
    }

    /**
     * Reads the raw array again on every call. createSwapper chooses this swapper only when that
     * array is an Object[].
     */
    private void swapObjectElements(int i, int j)
    {
        Object arrayObj = TableReader.unwrap(this);
        Object[] arr = arrayObj instanceof Object[] ? (Object[])arrayObj : null;
        Object toSwap = arr[i];
        arr[i] = arr[j];
        arr[j] = toSwap;
    }

    /**
     * Saves element i, writes element j into slot i, then writes the saved value into slot j.
     * Reading j through getValueChecked also checks the rank and bounds.
     */
    private void swapViaBoxing(int i, int j)
    {
        Object toSwap = getElementAt(i);
        setElementAt(getValueChecked(j), i);
        setElementAt(toSwap, j);
    }

    /**
     * @param array  Wrapped array
     */
    public static void reverse(TableReader array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // Reverses the whole first dimension; a rank above 1 is rejected in reverseRange.
        TableReader.reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * @param array  Wrapped array
     * @param index Start range index
     * @param length Range length
     */
    public static void reverseRange(TableReader array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0) || length < 0) {
            // Because the lower bound is 0, the index test fails only for a negative index, and
            // the reported parameter name follows that case.
            throw new ArgumentException2(index < 0 ? "index" : "length", "Non-negative number required.");
        }

        // Example with 5 elements (upper bound 4): index 2 with length 3 passes because 2 > 4 + 1
        // - 3 = 2 is false. The loop then swaps slots 2 and 4 and leaves slot 3 in place.
        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int i = index;
        int j = index + length - 1;
        Object arrayObj = TableReader.unwrap(array);
        Object[] arr = arrayObj instanceof Object[] ? (Object[])arrayObj : null;
        // Object[] arrays are swapped inline. The else branch is reached only for primitive
        // arrays, where createSwapper returns the boxing swapper.
        if (arr != null)
        {
            for (; i < j; i++, j--) {
                Object toSwap = arr[i];
                arr[i] = arr[j];
                arr[j] = toSwap;
            }
        }
        else
        {
            ElementSwapper swapper = createSwapper(array);
            for (; i < j; i++, j--)
                swapper.swapElements(i, j);
        }
    }

    private void fillDefaults()
    {
        Class type = getArrayType().elementType;
        // Java already fills primitive arrays with zeros, so no further default filling is needed.
        if (type.isPrimitive())
            return;

        ArrayEnumerator e = createEnumerator(0, getLength());
        Object defValue = TypeConverter.defaultAsObject(type);

        // Reference types whose default is null need no filling, because new Java arrays start
        // with nulls.
        if (defValue != null)
        {
            // When TypeCompatibility finds a boxing type for the element type, the same default
            // object goes into every slot. Otherwise each element after the first gets a new
            // result from defaultAsObject.
            if (TypeCompatibility.findBoxingType(type) != null)
            {
                while (e.hasNext())
                    e.setCurrent(defValue);
            }
            else
            {
                // every further element gets its own default instance
                if (e.hasNext())
                    e.setCurrent(defValue);

                while (e.hasNext())
                    e.setCurrent(TypeConverter.defaultAsObject(type));
            }
        }
    }

    /**
     * Always true: elements can be replaced but never added or removed.
     */
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public Object get_Item(int index) {
        // The index is checked against the total length before the rank, so on a multi-rank array
        // even an in-range index fails on the rank test.
        if (index >= getLength() || index < 0) {
            throw new ArgumentException2("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }
        return getElementAt(index);
    }

    public void set_Item(int index, Object value) {
        // Same order of checks as get_Item. The write then goes through setElementAt, with its
        // widening and null-to-default rules.
        if (index >= getLength() || index < 0) {
            throw new ArgumentException2("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }
        setElementAt(value, index);
    }

    @Override
    public int addItem(Object value) {
        // Always throws, because the wrapped array cannot grow.
        throw new ColorProfileException("Collection was of a fixed size.");
    }

    @Override
    public void clear() {
        // Resets every element to its default through clearElements. The length does not change.
        TableReader.clearElements(this, getLowerBound(0), getLength());
    }

    @Override
    public boolean contains(Object value) {
        // A linear scan with ObjectUtil.valueEquals. null is found only if valueEquals matches it
        // against some element.
        if (this.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        for (int i = 0, length = this.getLength(); i < length; i++) {

            if (ObjectUtil.valueEquals(this.getElementAt(i), value)) {
                return true;
            }
        }

        return false;
    }

    public int indexOf(Object value) {
        if (this.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        for (int i = 0, length = this.getLength(); i < length; i++) {
            if (ObjectUtil.valueEquals(this.getElementAt(i), value)) {
                // The lower bound, always 0, is added so the result is an absolute index. A miss
                // returns one below the lower bound.
                return i + this.getLowerBound(0);
            }
        }

        return this.getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public Object getSyncRoot() {
        // The raw array is returned as the lock object, so every wrapper of the same array shares
        // one lock.
        return getArray();
    }

    @Override
    public Enumerator getEnumerator() {
        // The enumerator covers the whole flat range and starts before the first element.
        return createEnumerator(0, getLength());
    }

    /**
     * @param array Source array
     * @param match The predicate
     * @param <T> Object type
     * @return true if match predicate is true for any item in the array
     */
    public static <T> boolean exists(T[] array, Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }
        // True when findIndex finds any match. The scan stops at the first match.
        return TableReader.findIndex(array, match) != -1;
    }

    /**
     * @param array Source array
     * @param match The predicate
     * @param <T> Object type
     * @return true if match predicate is true for any item in the array
     */
    public static <T> boolean existsIn(TableReader array, Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("array");
        }
        // Wrapper version of exists. It goes through get_Item, so a multi-rank array is rejected
        // once scanning starts.
        return TableReader.findIndexInList(array, match) != -1;
    }

    /**
     * @param type Element type of the result
     * @param array Wrapped array
     * @param match The predicate
     * @param <T> Object type
     * @return Array of the items classified by predicate
     */
    public static <T> T[] findAll(Class<T> type, TableReader array, Predicate<T> match)
    {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }
        // Matches are collected into a list first because their number is known only after the
        // scan. The result array is then created with exactly that size, so no matches gives an
        // empty array.
        ItemList<Object> tempList = new ItemList<Object>();
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get_Item(i);
            if (match.invoke((T)item)) {
                tempList.addItem(item);
            }
        }

        @SuppressWarnings("unchecked")
        T[] result = (T[])TypeConverter.newArray(type, tempList.size());
        for (int i = 0; i < tempList.size(); i++) {
            result[i] = (T)tempList.get_Item(i);
        }
        return result;
    }

    /**
     * @param array Source array
     * @param match The predicate
     * @param <T> Object type
     * @return The index of the first element classified by predicate
     */
    public static <T> int findIndex(T[] array, Predicate<T> match) {
        // Searches the whole array.
        return TableReader.findIndexRange(array, 0, array.length, match);
    }

    /**
     * @param array Source array
     * @param startIndex Range start index
     * @param count Range length
     * @param match The predicate
     * @param <T> Object type
     * @return The index of the first element classified by predicate
     */
    public static <T> int findIndexRange(T[] array, int startIndex, int count, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // startIndex equal to array.length is allowed. With count 0 it returns -1 without calling
        // the predicate.
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentException2("startIndex");
        }
        // Uses the same subtraction form as the other range checks, so startIndex + count is never
        // computed.
        if (count < 0 || startIndex > array.length - count) {
            throw new ArgumentException2("count", "index and count exceed length of list");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }
        // Returns the first matching index in ascending order, or -1 when nothing matches.
        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            if (match.invoke(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wrapped array version
     * @param array Wrapped array
     * @param match The predicate
     * @param <T> Object type
     * @return The index of the first element classified by predicate
     */
    public static <T> int findIndexInList(TableReader array, Predicate<T> match) {
        // Searches the whole wrapped array, using size() as the length.
        return TableReader.findIndexInListRange(array, 0, array.size(), match);
    }

    /**
     * Wrapped array version
     * @param array Wrapped array
     * @param startIndex Start range index
     * @param count Range length
     * @param match The predicate
     * @param <T> Object type
     * @return The index of the first element classified by predicate
     */
    public static <T> int findIndexInListRange(TableReader array, int startIndex, int count, Predicate<T> match) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.size()) {
            throw new ArgumentException2("startIndex");
        }
        if (count < 0 || startIndex > array.size() - count) {
            throw new ArgumentException2("count", "index and count exceed length of list");
        }
        if (match == null) {
            throw new ArgumentNullException("match");
        }
        for (int i = startIndex, end = startIndex + count; i < end; i++) {
            // Each element is read through get_Item, which checks the bounds and rejects a
            // multi-rank array.
            if (match.invoke((T)array.get_Item(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param array Source array
     * @param action The action for item
     * @param <T> Object type
     */
    public static <T> void forEach(T[] array, Action<T> action) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (action == null)
            throw new ArgumentNullException("action");

        // Calls the action for each element in index order, null elements included.
        for (int i = 0; i < array.length; i++)
            action.invoke(array[i]);
    }

    /**
     * @param array Source array
     * @param match The predicate
     * @param <T> Object type
     * @return true if all items in array classified by match
     */
    public static <T> boolean trueForAll(T[] array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (match == null)
            throw new ArgumentNullException("match");

        // Stops at the first element the predicate rejects. An empty array returns true.
        for (int i = 0; i < array.length; i++)
            if (match.invoke(array[i]) == false)
                return false;

        return true;
    }

    /**
     * @param array  Wrapped array
     * @param match The predicate
     * @param <T> Object type
     * @return true if all items in array classified by match
     */
    public static <T> boolean trueForAllList(TableReader array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (match == null)
            throw new ArgumentNullException("match");

        // Wrapper version of trueForAll. Reads go through get_Item, which rejects a multi-rank
        // array.
        for (int i = 0; i < array.size(); i++)
            if (match.invoke((T)array.get_Item(i)) == false)
                return false;

        return true;
    }

    /**
     * Turns Java array failures on writes into package exceptions: an index out of bounds becomes
     * ArgumentException2, and a value the array cannot store becomes InvalidCastException.
     */
    private static void setElementChecked(QrSymbol accessor, Object array, int index, Object value)
    {
        try
        {
            accessor.setValue(array, index, value);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArgumentException2("index is outside the range of valid indexes for the current Array", e);
        }
        catch (ArrayStoreException e)
        {
            throw new InvalidCastException(e.getMessage());
        }
    }

    /**
     * An index out of bounds on reads becomes ArgumentException3, a different type from the one
     * the write path throws.
     */
    private static Object getElementChecked(QrSymbol accessor, Object array, int index)
    {
        try
        {
            return accessor.getValue(array, index);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArgumentException3("index is outside the range of valid indexes for the current Array", e);
        }
    }

    /**
     * Reads a flat index straight from the raw array through the element accessor. Both nested
     * holders override this method.
     */
    protected Object getElementAt(int index)
    {
        return TableReader.getElementChecked(getElementAccessor(), getArray(), index);
    }

    protected void setElementAt(Object value, int index)
    {
        // The base version only throws. Both nested holders override it with real writes.
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks through the nested Object arrays for every index except the last, then reads with the
     * element accessor. Example: indexes (1, 2) on an int[][] read outer[1] and then element 2 of
     * that int[].
     */
    protected Object getElementMulti(int ... indexes)
    {
        Object array = getArray();
        int last = indexes.length - 1;
        for (int i = 0; i < last; i++)
            array = TableReader.getElementChecked(QrSymbol.forObjects(), array, indexes[i]);

        return TableReader.getElementChecked(getElementAccessor(), array, indexes[last]);
    }

    protected void setElementMulti(Object value, int ... indexes)
    {
        Class eType = getArrayType().elementType;
        // A null written into a primitive array becomes that type's default value, such as 0 or
        // false, instead of failing.
        if (value == null && eType.isPrimitive())
            value = TypeConverter.defaultAsObject(eType);

        // A value that cannot be widened is rejected here only for primitive element types or
        // element types with a boxing type. Other reference types go on to the store, where a
        // mismatch becomes InvalidCastException.
        if (value != null && !TypeCompatibility.canWidenTo(value.getClass(), eType))
        {
            if (eType.isPrimitive() || TypeCompatibility.findBoxingType(eType) != null)
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object array = getArray();
        int last = indexes.length - 1;
        for (int i = 0; i < last; i++)
            array = TableReader.getElementChecked(QrSymbol.forObjects(), array, indexes[i]);

        try
        {
            TableReader.setElementChecked(getElementAccessor(), array, indexes[last], value);
        }
        catch (ArgumentException2 f)
        {
            throw f;
        }
        catch (Exception e)
        {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    public void setValueAt(Object value, int ... index)
    {
        if (index == null)
            throw new ArgumentNullException("indices");

        // There must be exactly one index per dimension. The indices are absolute, since every
        // lower bound is 0.
        if (getRank() != index.length)
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");

        setElementMulti(value, index);
    }

    public int getRank()
    {
        return getArrayType().rank;
    }

    public int getLowerBound(int dimension)
    {
        if (dimension < 0)
            throw new ArgumentException3("dimension is less than zero");

        if (dimension >= getRank())
            throw new ArgumentException3("dimension is equal to or greater than Rank");

        // After the dimension is validated, the lower bound is always 0.
        return 0;
    }

    /**
     * @param elementType Array element type
     * @param length Array length
     * @return New wrapped array with default values
     */
    public static TableReader createArray(ClrType elementType, int length) {
        // One-dimensional shorthand for the varargs createArray.
        return TableReader.createArray(elementType, new int[]{length});
    }

    public static TableReader createArray(ClrType elementType, int ... lengths)
    {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        // At most 32 dimensions are accepted, and a void element type is rejected below.
        if (lengths.length > 32)
            throw new DimensionException("Array has too many dimensions.");

        // Always null here, so the lower-bounds branch of createArrayInternal is not taken from
        // this caller.
        int[] lowerBounds = null;
        if (elementType.equalsType(TypeConverter.getTypeInfo(void.class)))
            throw new ColorProfileException("Array type can not be void");

        return createArrayInternal(elementType, lengths, lowerBounds);
    }

    /**
     * Called only from createArray. It checks the lengths again, including a minimum of one
     * dimension and no negative length.
     */
    private static TableReader createArrayInternal(ClrType elementType, int[] lengths, int[] lowerBounds)
    {
        if (lowerBounds != null)
            throw new NotSupportedException("Not implemented yet");

        if (lengths == null)
            throw new ArgumentNullException("lengths");

        if (lengths.length < 1)
            throw new ArgumentException("Arrays must contain >= 1 elements.");

        if (lengths.length > 32)
            throw new DimensionException("Array has too many dimensions.");

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentException2("lengths[" + i + ']', "Non-negative number required.");
            }
        }

        // rank counts the array levels inside the element type itself. An element type of String[]
        // gives 1, so the wrapper allows jagged arrays, because Array.newInstance leaves those
        // inner String[] slots null.
        int rank = 0;
        Class type = elementType.getRawClass();
        Class componentType = type.getComponentType();
        while (componentType != null)
        {
            ++rank;
            componentType = componentType.getComponentType();
        }

        Object array;

        // Array.newInstance with an int[] of lengths builds a rectangular array with every
        // dimension allocated. The single-length form is used for rank 1.
        if(lengths.length > 1)
            array = Array.newInstance(type, lengths);
        else
            array = Array.newInstance(type, lengths[0]);

        TableReader wrapper = TableReader.wrapChecked(array, lengths.length, rank > 0);
        // Replaces nulls with default values where the element type has a non-null default.
        wrapper.fillDefaults();
        return wrapper;
    }

    /**
     * @param array Source array
     * @param newLength New length
     * @param <T> Object type
     */
    public static <T> void resizeArray(T[][] array, int newLength) {
        // array works as an in/out slot: array[0] holds the array to resize and receives the new
        // one.
        if (newLength < 0) {
            throw new ArgumentException2("Non-negative number required.");
        }
        if (array[0] == null) {
            // Array was null prior to calling this method.
            @SuppressWarnings("unchecked")
            T[] array2 = (T[])TableReader.unwrap(TableReader.createArray(
                    TypeConverter.getTypeInfo(array.getClass().getComponentType().getComponentType()), newLength));
            array[0] = array2;
            return;
        }

        int oldLength = array[0].length;

        // Do we need to resize?
        if (oldLength == newLength) {
            // When the length already matches, array[0] keeps the same array object and no copy is
            // made.
            return;
        }

        int rank = 0;
        Class<?> type = array[0].getClass();
        Class componentType = type.getComponentType();
        while (componentType != null)
        {
            ++rank;
            componentType = componentType.getComponentType();
        }

        // The new array is created with the runtime component type of the current array and filled
        // with defaults.
        TableReader newArray = TableReader.createArray(TypeConverter.getTypeInfo(type.getComponentType()), newLength);

        // Copy the array contents
        if (oldLength != 0) {
            // Copies the first min(newLength, oldLength) elements. Shrinking from 5 to 3 copies 3
            // and drops the last 2; growing from 3 to 5 copies 3 and leaves the last 2 at their
            // defaults.
            TableReader.copyPrimitive(TableReader.wrapChecked(array[0], 1, rank > 0), 0, newArray, 0,
                    MathHelper.min(newLength, oldLength));
        }

        // Copy to the output variable.
        @SuppressWarnings("unchecked")
        T[] array2 = (T[])TableReader.unwrap(newArray);
        // Only the slot is replaced. The old array object itself is not changed.
        array[0] = array2;
    }

    public int getLength()
    {
        // The total element count across all dimensions, narrowed to int; for example 6 for an
        // int[2][3].
        return (int)getArrayType().longLength;
    }

    public long getLongLength()
    {
        return getArrayType().longLength;
    }

    public Object getValueChecked(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        // Bounds come from getLowerBound and getUpperBound, so valid indexes run from 0 to length
        // - 1.
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new ArgumentException3("index is outside the range of valid indexes for the current Array");
        }
        return getElementAt(index);
    }

    public void setValueChecked(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new ArgumentException3("index is outside the range of valid indexes for the current Array");
        }
        // The lower bound, which is 0, is subtracted before the write.
        setElementAt(value, index - getLowerBound(0));
    }

    public int getUpperBound(int dimension)
    {
        if (dimension < 0)
            throw new ArgumentException3("dimension is less than zero");

        if (dimension >= getRank())
            throw new ArgumentException3("dimension is equal to or greater than Rank");

        // Returns the stored upper bound, which is the length minus 1. It stays -1 for a dimension
        // that was never measured because an earlier dimension had length 0.
        return getArrayType().lengths[dimension];
    }

    public int getDimensionLength(int dimension)
    {
        if (dimension < 0)
            throw new ArgumentException3("dimension is less than zero");

        if (dimension >= getRank())
            throw new ArgumentException3("dimension is equal to or greater than Rank");

        // 1 plus the upper bound, so a dimension that was not measured reports 0. Example: an
        // int[0][4] at rank 2 reports 0 for both dimensions.
        return 1 + getArrayType().lengths[dimension];
    }

    /**
     * @param array Wrapped array
     */
    public static void sort(TableReader array)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        // Sorts the whole array with the default comparer and no items array.
        TableReader.sortWithKeys(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * @param array  Source array
     * @param comparison The comparator
     * @param <T> Object type
     */
    public static <T> void sort(T[] array, Comparator<T> comparison)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        // Sorts the whole array through sortRangeWith.
        TableReader.sortRangeWith(array, 0, array.length, comparison);
    }

    /**
     * @param keys Source key array
     * @param items Source values array
     */
    public static void sortWithKeys(TableReader keys, TableReader items)
    {
        if (keys == null)
            throw new ArgumentNullException("keys");

        // The keys decide the order, and items, if given, are moved in step so each item stays
        // with its key.
        TableReader.sortWithKeys(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * @param array  Source array
     * @param index Start range index
     * @param length Range length
     * @param <T> Objects type
     */
    public static <T> void sortRange(T[] array, int index, int length)
    {
        // Sorts the range with the default comparer.
        TableReader.sortRangeWith(array, index, length, null);
    }

    /**
     * @param keys Source key array
     * @param items Source values array
     * @param comparison The comparer
     */
    public static void sortWithKeys(TableReader keys, TableReader items, Comparator comparison)
    {
        if (keys == null)
            throw new ArgumentNullException("keys");

        TableReader.sortWithKeys(keys, items, keys.getLowerBound(0), keys.getLength(), comparison);
    }

    /**
     * @param array  Source array
     * @param index Start range index
     * @param length Range length
     * @param comparison The comparer
     * @param <T> Objects type
     */
    public static <T> void sortRangeWith(T[] array, int index, int length, Comparator<T> comparison)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if (index < 0 || length < 0)
            throw new ArgumentException2(length < 0 ? "length" : "index", "Non-negative number required");

        if (array.length - index < length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        // Ranges of 0 or 1 elements are already sorted.
        if (length <= 1)
            return;

        if (comparison == null || comparison == DefaultComparer.getDefault())
            TableReader.sortPairs(array, (Object[])null, index, length, DefaultComparer.getDefault());
        else
            TableReader.sortPairs(array, (Object[])null, index, length, comparison);
    }

    /**
     * @param keys Source key array
     * @param items Source values array
     * @param index Start range index
     * @param length Range length
     * @param comparison The comparer
     * @param <TKey> Keys type
     * @param <TValue> Values type
     */
    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, int index, int length,
            Comparator<TKey> comparison)
    {
        if (keys == null)
            throw new ArgumentNullException("keys");

        if (index < 0 || length < 0)
            throw new ArgumentException2(length < 0 ? "length" : "index", "Non-negative number required");

        // items may be longer than the range but not shorter; a null items array is accepted.
        if (keys.length - index < length || items != null && index > items.length - length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (comparison == null)
            comparison = DefaultComparer.getDefault();
        if (length <= 1)
            return;

        if (comparison == null || comparison == DefaultComparer.getDefault())
            TableReader.quickSortPairs(keys, items, index, index + length - 1, DefaultComparer.getDefault());
        else
            TableReader.quickSortPairs(keys, items, index, index + length - 1, comparison);
    }

    /**
     * Hoare-style quicksort on keys[left..right], with the middle key as pivot. items, when not
     * null, gets the same swaps. Both parts are sorted recursively.
     */
    private static <TKey, TValue> void quickSortPairs(TKey[] keys, TValue[] items, int left, int right,
            Comparator<TKey> comparison)
    {
        int i = left, j = right;
        // The pivot value is copied before partitioning, so the swaps below cannot change it.
        TKey key = keys[(i + j) / 2];

        while (true)
        {
            // The first scans stop at the pivot's own slot at the latest, so they stay inside the
            // range.
            while (comparison.compare(keys[i], key) < 0)
                i++;

            while (comparison.compare(keys[j], key) > 0)
                j--;

            // Swaps the two out-of-place keys and steps past both. Doing the same swap on items
            // keeps each item with its key.
            if (i <= j)
            {
                TKey k = keys[i];
                keys[i] = keys[j];
                keys[j] = k;
                if (items != null)
                {
                    TValue item = items[i];
                    items[i] = items[j];
                    items[j] = item;
                }

                i++;
                j--;
            }

            if (i >= j)
                break;
        }

        // At this point [left, j] holds keys not above the pivot and [i, right] keys not below it,
        // and each part is sorted separately.
        if (left < j)
            TableReader.quickSortPairs(keys, items, left, j, comparison);
        if (i < right)
            TableReader.quickSortPairs(keys, items, i, right, comparison);
    }

    /**
     * @param keys Source key array
     * @param items Source values array
     * @param index Start range index
     * @param length Range length
     * @param comparison The comparer
     */
    public static void sortWithKeys(TableReader keys, TableReader items, int index, int length,
            Comparator comparison)
    {
        if (keys == null)
            throw new ArgumentNullException("keys");

        // Both arrays must be one-dimensional, and items may be null.
        if (keys.getRank() != 1 || items != null && items.getRank() != 1)
            throw new RankException("Only single dimension arrays are supported");

        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0))
            throw new ArgumentException("Lower bounds must match");

        if (index < keys.getLowerBound(0) || length < 0)
            throw new ArgumentException2(length < 0 ? "length" : "index", "Non-negative number required");

        // index minus the lower bound gives an offset, and keys and items must each hold offset +
        // length elements.
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length
                || items != null && index - items.getLowerBound(0) > items.getLength() - length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (length <= 1)
            return;

        Object keysObj = TableReader.unwrap(keys);
        Object itemsObj = items != null ? TableReader.unwrap(items) : null;
        Object[] objKeys = keysObj instanceof Object[] ? (Object[])keysObj : null;
        Object[] objItems = null;
        // objItems stays null when items is a primitive array. The condition below then sends the
        // whole sort down the wrapper path even though the keys are objects.
        if (objKeys != null)
            objItems = itemsObj instanceof Object[] ? (Object[])itemsObj : null;

        if (comparison == null)
            comparison = DefaultComparer.getDefault();

        // Object arrays are sorted directly, everything else through the wrapper.
        if (objKeys != null && (items == null || objItems != null))
            TableReader.quickSortObjects(objKeys, objItems, comparison, index, index + length - 1);
        else
            TableReader.quickSortArrays(keys, items, comparison, index, index + length - 1);
    }

    private static int midpoint(int a, int b)
    {
        // Avoids computing a + b, which could overflow. midpoint(2, 9) = 2 + (7 >> 1) = 5.
        return a + ((b - a) >> 1);
    }

    /**
     * Orders the two slots so that keys[i] is not above keys[j], and moves items in step. Equal
     * indexes skip the comparison.
     */
    private static void compareAndSwap(Object[] keys, Object[] items, Comparator comparison, int i, int j)
    {
        try
        {
            if (i != j && comparison.compare(keys[i], keys[j]) > 0)
            {
                Object key = keys[i];
                keys[i] = keys[j];
                keys[j] = key;
                if (items != null)
                {
                    Object v = items[i];
                    items[i] = items[j];
                    items[j] = v;
                }
            }
        }
        catch (ArgumentException3 t)
        {
            throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation", t);
        }
        catch (DuplicateElementException e)
        {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Same as compareAndSwap but through the wrappers' checked accessors, so each read and write
     * is boxed and bounds-checked.
     */
    private static void compareAndSwapArrays(TableReader keys, TableReader items, Comparator comparison, int i, int j)
    {
        try
        {
            if (i != j && comparison.compare(keys.getValueChecked(i), keys.getValueChecked(j)) > 0)
            {
                Object key = keys.getValueChecked(i);
                keys.setValueChecked(keys.getValueChecked(j), i);
                keys.setValueChecked(key, j);
                if (items != null)
                {
                    Object v = items.getValueChecked(i);
                    items.setValueChecked(items.getValueChecked(j), i);
                    items.setValueChecked(v, j);
                }
            }
        }
        catch (ArgumentException3 t)
        {
            throw new ArgumentException2("index is outside the range of valid indexes during the sorting operation", t);
        }
        catch (DuplicateElementException e)
        {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Quicksort on Object arrays with a median-of-three pivot. It recurses on the smaller part and
     * loops on the larger one.
     */
    private static void quickSortObjects(Object[] keys, Object[] items, Comparator comparison, int left, int right)
    {
        do
        {
            int a = left, b = right;
            int point = TableReader.midpoint(a, b);

            // Median of three: after these three steps keys[a] ≤ keys[point] ≤ keys[b]. Example:
            // 9, 5, 1 at a, point, b become 5, 9, 1, then 1, 9, 5, then 1, 5, 9, and the pivot is
            // 5.
            TableReader.compareAndSwap(keys, items, comparison, a, point);
            TableReader.compareAndSwap(keys, items, comparison, a, b);
            TableReader.compareAndSwap(keys, items, comparison, point, b);

            // The pivot is read after the ordering, and keys[a] and keys[b] bound it, so the first
            // scans cannot run past a or b.
            Object pivot = keys[point];

            while (true)
            {
                try
                {
                    while (comparison.compare(keys[a], pivot) < 0)
                        a++;
                    while (comparison.compare(pivot, keys[b]) < 0)
                        b--;
                }
                catch (ArgumentException3 t)
                {
                    throw new ArgumentException2(
                            "index is outside the range of valid indexes during the sorting operation", t);
                }
                catch (DuplicateElementException e)
                {
                    throw new InvalidOperationException(
                            "Unexpected exception during the sorting operation", e);
                }

                // Crossed cursors end the partition. When a equals b there is no swap, but both
                // cursors still step past that slot.
                if (a > b)
                    break;
                if (a < b)
                {
                    Object v = keys[a];
                    keys[a] = keys[b];
                    keys[b] = v;
                    if (items != null)
                    {
                        v = items[a];
                        items[a] = items[b];
                        items[b] = v;
                    }
                }
                ++a;
                --b;
                if (a > b)
                    break;
            }

            // Sort the smaller range recursively, sort the larger range
            // with a loop.  This guarantees stack space is O(LogN).
            if (b - left <= right - a)
            {
                if (left < b)
                    quickSortObjects(keys, items, comparison, left, b);

                // The left part is done, so the loop continues on [a, right].
                left = a;
            }
            else
            {
                if (a < right)
                    quickSortObjects(keys, items, comparison, a, right);

                // The right part is done, so the loop continues on [left, b].
                right = b;
            }

        }
        while (left < right);
    }

    /**
     * Same median-of-three quicksort as quickSortObjects, but every access goes through
     * getValueChecked and setValueChecked. It handles primitive keys and mixed key and item array
     * types.
     */
    private static <T> void quickSortArrays( TableReader keys, TableReader items, Comparator comparison, int left, int right )
    {
        do
        {
            int a = left, b = right;
            int point = midpoint( a, b );

            compareAndSwapArrays( keys, items, comparison, a, point );
            compareAndSwapArrays( keys, items, comparison, a, b );
            compareAndSwapArrays( keys, items, comparison, point, b );

            Object pivot = keys.getValueChecked( point );

            while (true)
            {
                try
                {
                    while (comparison.compare( keys.getValueChecked( a ), pivot ) < 0)
                        a++;
                    while (comparison.compare( pivot, keys.getValueChecked( b ) ) < 0)
                        b--;
                }
                catch ( ArgumentException3 t )
                {
                    throw new ArgumentException2( "index is outside the range of valid indexes during the sorting operation", t );
                }
                catch ( DuplicateElementException e )
                {
                    throw new InvalidOperationException( "Unexpected exception during the sorting operation", e );
                }

                if ( a > b ) break;
                if ( a < b )
                {
                    Object v = keys.getValueChecked( a );
                    keys.setValueChecked( keys.getValueChecked( b ), a );
                    keys.setValueChecked( v, b );
                    if ( items != null )
                    {
                        v = items.getValueChecked( a );
                        items.setValueChecked( items.getValueChecked( b ), a );
                        items.setValueChecked( v, b );
                    }
                }
                // These guards keep the cursor steps from overflowing int at its extremes.
                if ( a != Integer.MAX_VALUE )
                    a += 1;
                if ( b != Integer.MIN_VALUE )
                    b -= 1;
                if ( a > b ) break;
            }

            // Sort the smaller range recursively, sort the larger range
            // with a loop.  This guarantees stack space is O(LogN).
            if ( b - left <= right - a )
            {
                if ( left < b )
                    quickSortArrays( keys, items, comparison, left, b );

                left = a;
            }
            else
            {
                if ( a < right )
                    quickSortArrays( keys, items, comparison, a, right );

                right = b;
            }

        } while ( left < right );
    }

    /**
     * Java arrays keep identity hash codes, so two wrappers of one array object hash alike, while
     * wrappers of different arrays with equal contents usually do not.
     */
    @Override
    public int hashCode() {
        int code = getArray().hashCode();
        return code;
    }

    protected final boolean sameContents(TableReader other) {
        Object arrayObj = getArray();
        // The raw arrays are compared with ObjectUtil.valueEquals.
        return ObjectUtil.valueEquals(arrayObj, other.getArray());
    }

    @Override
    public boolean equals(Object obj) {
        // Checks run in this order: null, then the same reference, then a different type key. A
        // TableReader is compared by raw array; any other object is wrapped at rank 1 first.
        if (ObjectUtil.refEquals(null, obj)) {
            return false;
        }
        else if (ObjectUtil.refEquals(this, obj)) {
            return true;
        }
        else if (ObjectUtil.typeKey(obj) != ObjectUtil.typeKey(this)) {
            return false;
        }
        else if (obj instanceof TableReader) {
            return sameContents((TableReader)obj);
        }
        return sameContents(TableReader.wrap(obj));
    }

    @Override
    public Iterator iterator() {
        // The same enumerator as getEnumerator, so hasNext is what moves it and next only reads
        // the current element.
        return getEnumerator();
    }

    // Enumerator that can also write the current element.
    private interface ArrayEnumerator extends Enumerator, CellAddressFormatter, Cloneable
    {
        /**
         * Writes the element at the current position. Like next, it throws before the first
         * hasNext and after the end.
         */
        void setCurrent(Object value);
    }

    /**
     * position is the first index, index the current one, upperBound the last index included, and
     * ended is set once index moves past upperBound. hasNext moves forward and next reads without
     * moving, so calling next twice returns the same element.
     */
    private static class SingleDimEnumerator implements ArrayEnumerator
    {
        private int position;
        private int index;
        private final TableReader array;
        private int upperBound;
        private boolean ended;

        private SingleDimEnumerator(SingleDimEnumerator e)
        {
            this.array = e.array;
            this.position = e.position;
            this.index = e.index;
            this.upperBound = e.upperBound;
            this.ended = e.ended;
        }

        /**
         * Example: start 2 and length 3 give upperBound 4 and a starting index of 1. Three hasNext
         * calls visit 2, 3 and 4, and the fourth sets ended and returns false. With length 0,
         * upperBound is start - 1 and reset marks the enumerator ended at once.
         */
        public SingleDimEnumerator(TableReader arr, int start, int length)
        {
            this.array = arr;
            this.position = start;
            upperBound = start + length - 1;
            reset();
        }

        private void checkStarted() {
            // Before the first hasNext the index is position - 1, which is below position, so
            // reading then throws.
            if (index < position) {
                throw new InvalidOperationException("Enumeration has not started.");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkStarted();
            // The absolute index is passed to getElementAt, which reads through the holder.
            return array.getElementAt(index);
        }

        @Override
        public void setCurrent(Object value) {
            checkStarted();
            // Writes go through setElementAt, so widening and null-to-default conversion apply.
            array.setElementAt(value, index);
        }

        private void advance() {
            ++index;
            // After ended is set, hasNext returns false and no longer moves the index.
            ended = index > upperBound;
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }
            else {
                advance();
                return !ended;
            }
        }

        @Override
        public void reset() {
            // Puts the index one before the start, so the next hasNext lands on position.
            index = position - 1;
            ended = position > upperBound;
        }

        @Override
        public Object deepClone() {

            return cloneSelf();
        }

        protected Object cloneSelf() {
            try {
                return this.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The copy shares the array but has its own position, so each copy advances on its
            // own.
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            // Removing would shrink the fixed-size array, so it always throws.
            throw new ColorProfileException("Collection was of a fixed size.");

        }
    }

    /**
     * position is a flat counter from lowerBound to upperBound, both flat offsets. indices holds
     * the same place as one index per dimension, and reads and writes use indices.
     */
    private static class MultiDimEnumerator implements ArrayEnumerator, Cloneable
    {
        private int position;
        private int[] indices;
        private final TableReader array;
        private int upperBound;
        private int lowerBound;
        private boolean ended;

        private MultiDimEnumerator(MultiDimEnumerator e)
        {
            this.array = e.array;
            this.upperBound = e.upperBound;
            this.position = e.position;
            this.lowerBound = e.lowerBound;
            this.ended = e.ended;
            // The index array is cloned so that the copy and the original do not move each other.
            this.indices = e.indices.clone();
        }

        MultiDimEnumerator(TableReader arr, int start, int length)
        {
            this.array = arr;
            this.lowerBound = start;
            upperBound = start + length - 1;
            // One index per dimension, set by reset from the flat start.
            indices = new int[arr.getRank()];
            reset();
        }

        private void checkStarted() {
            if (position < lowerBound) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (ended) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            checkStarted();
            // Reads use the per-dimension indices, not the flat counter.
            return array.getElementMulti(indices);
        }

        @Override
        public void setCurrent(Object value) {
            checkStarted();
            array.setElementMulti(value, indices);
        }

        private void advance() {
            // The flat counter moves first and ends the walk past upperBound. Otherwise the last
            // index goes up and carries like an odometer. Example for 2x3 (upper bounds 1 and 2):
            // from (0, 2) the last index reaches 3, is reset to 0, and carries into the first,
            // giving (1, 0); the loop then sees 1 ≤ 1 and stops.
            ++position;
            if (position > upperBound) {
                ended = true;
                return;
            }
            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--)
            {
                if (indices[i] <= array.getUpperBound(i))
                    continue;

                // A carry out of the first dimension means every element has been visited.
                if (i == 0) {
                    ended = true;
                    indices[0] = array.getLowerBound(0);
                    return;
                }

                for (int j = i; j < rank; j++)
                    indices[j] = array.getLowerBound(j);

                indices[i - 1]++;
            }
        }

        @Override
        public boolean hasNext()
        {
            if (ended)
                return false;

            advance();
            return !ended;
        }

        @Override
        public void reset()
        {
            // The flat counter starts one below the start so that the first hasNext brings it to
            // lowerBound.
            position = lowerBound - 1;
            int[] remainder = new int[]{lowerBound};

            int product = 1;
            for (int i = array.getRank() - 1; i >= 0; i--)
            {
                int len = array.getDimensionLength(i);
                // The flat start offset is split into per-dimension indices by successive
                // division, last dimension first. Afterwards the last index is set one below its
                // start, so that the first hasNext call lands on the start element.
                int quotient = MathHelper.divRemainder(remainder[0], len, remainder);
                indices[i] = remainder[0];
                remainder[0] = quotient;
                product *= len;
            }
            int lastLen = array.getDimensionLength(indices.length - 1);
            indices[indices.length - 1]--;
            // product is the product of all dimension lengths, so any empty dimension makes it 0
            // and the enumerator starts out ended. An empty range, where lowerBound is above
            // upperBound, does the same.
            ended = product * lastLen == 0 || lowerBound > upperBound;
        }

        @Override
        public Object deepClone()
        {
            return cloneSelf();
        }

        protected Object cloneSelf()
        {
            try
            {
                return this.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException
        {
            // Deep enough for independent movement: the array is shared and the indices are
            // copied.
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            // Always throws, as the array has a fixed size.
            throw new ColorProfileException("Collection was of a fixed size.");

        }
    }

    /**
     * Holder for rank 1, where a flat index is the array index itself.
     */
    private static final class SingleRankArray extends ArrayHolder
    {
        private SingleRankArray(Object array, boolean allowJagged)
        {
            super(array, 1, allowJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int start, int length)
        {
            return new SingleDimEnumerator(this, start, length);
        }

        @Override
        protected Object getElementAt(int index)
        {
            // Delegates to the single-index form, so both read paths share the same bounds-checked
            // access.
            return getElementMulti(index);
        }

        @Override
        protected Object getElementMulti(int ... indexes)
        {
            int index = indexes[0];
            // Only the first index is used, read straight from the raw array with no walk through
            // nested arrays.
            return TableReader.getElementChecked(getElementAccessor(), getArray(), index);
        }

        @Override
        protected void setElementAt(Object value, int index)
        {
            setElementMulti(value, index);
        }

        @Override
        protected void setElementMulti(Object value, int ... indexes)
        {
            // Same null-to-default and widening rules as the base setElementMulti, but the write
            // goes straight into the raw array at the first index.
            int index = indexes[0];
            Class eType = getArrayType().elementType;
            if (value == null && eType.isPrimitive())
                value = TypeConverter.defaultAsObject(eType);

            if (value != null && !TypeCompatibility.canWidenTo(value.getClass(), eType))
            {
                if (eType.isPrimitive() || TypeCompatibility.findBoxingType(eType) != null)
                    throw new ArgumentException(
                            "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try
            {
                TableReader.setElementChecked(getElementAccessor(), getArray(), index, value);
            }
            catch (ArgumentException2 f)
            {
                // The index error is passed on unchanged, and any other failure becomes an
                // InvalidCastException with a fixed message.
                throw f;
            }
            catch (Exception e)
            {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Holder for rank 2 and up. It turns flat indexes into one index per dimension and walks the
     * nested arrays.
     */
    private static final class MultiRankArray extends ArrayHolder
    {

        private MultiRankArray(Object array, int rank, boolean allowJagged)
        {
            super(array, rank, allowJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int start, int length)
        {
            // MultiDimEnumerator splits the flat start into per-dimension indices, so clearing and
            // filling defaults reach every nested element.
            return new MultiDimEnumerator(this, start, length);
        }

        @Override
        protected Object getElementAt(int index)
        {
            // The flat index is turned into per-dimension indices before reading.
            return getElementMulti(getIndices(index));
        }

        /**
         * Row-major split, last dimension first. Example for 2x3 with flat index 4: 4 % 3 = 1 and
         * 4 / 3 = 1, then 1 % 2 = 1, giving (1, 1), which is 1 * 3 + 1. The lengths are those
         * measured when the wrapper was built.
         */
        private int[] getIndices(int flatIndex)
        {
            ArrayShape type = getArrayType();
            int[] indices = new int[type.rank];
            for (int i = type.rank - 1; i >= 0; i--)
            {
                int size = getDimensionLength(i);
                indices[i] = flatIndex % size;
                flatIndex /= size;
            }
            return indices;
        }

        @Override
        protected Object getElementMulti(int ... indexes)
        {
            // A full set of indices is required, one for each dimension.
            if (getArrayType().rank != indexes.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object elem = getArray();
            for (int i = 0; i < indexes.length; i++)
            {
                // Outer levels are read with the Object accessor and the last level with the
                // element accessor.
                elem = TableReader.getElementChecked(i == indexes.length - 1 ? getElementAccessor() : QrSymbol
                        .forObjects(), elem, indexes[i]);
            }

            return elem;
        }

        @Override
        protected void setElementAt(Object value, int index)
        {
            // Uses the same flat-to-indices mapping as getElementAt, then the inherited
            // setElementMulti, which walks the nested arrays.
            setElementMulti(value, getIndices(index));
        }
    }

    /**
     * Holds the raw array together with its shape and accessor, all fixed when the holder is
     * built. The shape is measured only then, so later changes to nested sub-arrays are not
     * reflected in it.
     */
    private static abstract class ArrayHolder extends TableReader
    {
        private final Object target;
        private final ArrayShape arrayType;
        private final QrSymbol accessor;

        ArrayHolder(Object target, ArrayShape arrayType)
        {
            super();
            this.target = target;
            this.arrayType = arrayType;
            // The element accessor is chosen from the measured element type, which may itself be
            // an array type when the rank is lower than the nesting.
            this.accessor = QrSymbol.forType(arrayType.elementType);
        }

        ArrayHolder(Object target, int rank, boolean allowJagged)
        {
            // ArrayShape throws for a non-array, for a rank deeper than the array, and for an
            // unexpected null sub-array.
            this(target, new ArrayShape(target, rank, allowJagged));
        }

        @Override
        protected Object getArray()
        {
            return target;
        }

        @Override
        protected ArrayShape getArrayType()
        {
            return arrayType;
        }

        @Override
        protected QrSymbol getElementAccessor()
        {
            return accessor;
        }

        @Override
        public Iterator iterator() {

            // Same enumerator as getEnumerator.
            return super.getEnumerator();
        }
    }

    /**
     * Adapts a wrapper to Collection2. Reads and writes go through the wrapper's get_Item and
     * set_Item, so bounds and rank checks apply. Every method that would change the size throws,
     * and clear throws too.
     */
    private static class FixedSizeList<T> implements Collection2<T>
    {
        private TableReader array;

        private FixedSizeList(TableReader array)
        {
            this.array = array;
        }

        @Override
        public int indexOfItem(T item)
        {
            // A miss returns -1, one below the lower bound of 0.
            return array.indexOf(item);
        }

        @Override
        public void insertItem(int index, T item)
        {
            throw new ColorProfileException("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index)
        {
            throw new ColorProfileException("Collection is of a fixed size");
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get_Item(int index)
        {
            return (T)array.get_Item(index);
        }

        @Override
        public void set_Item(int index, T value)
        {
            array.set_Item(index, value);
        }

        @Override
        public int size()
        {
            return array.getLength();
        }

        @Override
        public void addItem(T item)
        {
            throw new ColorProfileException("Collection is of a fixed size");
        }

        @Override
        public void clear()
        {
            throw new ColorProfileException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item)
        {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] targetArray, int targetIndex)
        {
            // The target is wrapped at rank 1 and filled through copyTo, which checks its capacity
            // first.
            array.copyTo(TableReader.wrap(targetArray), targetIndex);
        }

        @Override
        public boolean removeItem(T item)
        {
            throw new ColorProfileException("Collection is of a fixed size");
        }

        @Override
        public GenericEnumerator<T> getTypedEnumerator()
        {
            return new FixedSizeListIterator<T>();
        }

        /**
         * The field initializer takes a new enumerator for each iterator. The class declares its
         * own type parameter T, separate from the list's.
         */
        private class FixedSizeListIterator<T> implements GenericEnumerator<T>
        {
            Enumerator inner = array.getEnumerator();

            @SuppressWarnings("unchecked")
            @Override
            public T next()
            {
                return (T)inner.next();
            }

            @Override
            public void remove()
            {
                // Passed to the array enumerator, which always throws because the array has a
                // fixed size.
                inner.remove();
            }

            @Override
            public boolean hasNext()
            {
                return inner.hasNext();
            }

            @Override
            public void reset()
            {
                inner.reset();
            }

            /**
             * Nothing to release, since the inner enumerator holds only the array and its
             * position.
             */
            @Override
            public void dispose()
            {
            }
        }

        @Override
        public Enumerator getEnumerator()
        {
            // Returns the same typed enumerator as getTypedEnumerator.
            return getTypedEnumerator();
        }

        @Override
        public Iterator iterator()
        {
            // Returns the same typed enumerator as getTypedEnumerator.
            return getTypedEnumerator();
        }
    }

    /**
     * Measures an array for a requested rank: it finds the element type by walking component
     * types, then reads each dimension's length by descending through element 0 at each level.
     */
    private static final class ArrayShape
    {
        private final int rank;
        /**
         * The type reached after rank levels. It can still be an array type when the array is
         * nested more deeply than rank.
         */
        private final Class<?> elementType;
        // upper bound of each dimension, -1 while unknown
        private final int[] lengths;
        private final boolean allowJagged;
        /**
         * The product of the measured lengths, and 0 as soon as any level is empty.
         */
        private final long longLength;

        private ArrayShape(Object array, int rank, boolean allowJagged)
        {
            int checkRank = 0;

            Class elemType = null;
            // For a non-array the component type is null, the loop never runs, and checkRank stays
            // 0.
            Class type = array.getClass().getComponentType();

            while (type != null)
            {
                elemType = type;
                checkRank++;
                type = elemType.getComponentType();
                // The walk stops at the requested rank, so any deeper array type becomes the
                // element type. With rank 1 on an int[][], the element type is int[].
                if (checkRank == rank)
                    break;
            }

            if (checkRank == 0)
                throw new ArgumentException("Array required");

            // Asking for more levels than exist fails: rank 3 on an int[][] stops the walk at
            // checkRank 2 and throws here.
            if (rank > checkRank)
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.elementType = elemType;
            this.lengths = new int[this.rank];
            // Each upper bound starts at -1, so a dimension not measured because of an empty level
            // reports length 0.
            for (int i = 0; i < rank; i++)
                this.lengths[i] = -1;
            this.allowJagged = allowJagged;

            Object level = array;
            int i = 0;
            int length = 1;

            QrSymbol arrayAccessor = QrSymbol.forObjects();
            QrSymbol elemAccessor = QrSymbol.forType(this.elementType);

            while (true)
            {
                // A null sub-array stops the measurement with an exception unless allowJagged is
                // set.
                if (level == null && !allowJagged)
                    throw new ArgumentException("Jagged array not expected", "array");

                // Levels above the last hold sub-arrays and are measured with the Object accessor.
                // The last level is measured with the element accessor.
                boolean isDeeper = i < rank - 1;
                int len = isDeeper ? arrayAccessor.lengthOf(level) : elemAccessor.lengthOf(level);
                length *= len;

                // A zero length ends the measurement, and the remaining dimensions keep upper
                // bound -1.
                if (length == 0) {
                    break;
                }

                // The upper bound, length minus 1, is stored; getDimensionLength adds the 1 back.
                lengths[i] = len - 1;

                if (!isDeeper)
                    break;

                // Only element 0 is followed at each level, so deeper dimensions take their length
                // from the first sub-array. For an int[2][3] this gives upper bounds 1 and 2 and a
                // total of 6.
                level = TableReader.getElementChecked(arrayAccessor, level, 0);
                i++;
            }

            this.longLength = length;
        }
    }
}
