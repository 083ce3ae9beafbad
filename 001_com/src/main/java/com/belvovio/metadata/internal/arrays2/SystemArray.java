/*
 * Wraps raw Java arrays, including primitive and nested ones, in a view that has a rank,
 * per-dimension lengths and element access, and adds static helpers for searching, copying,
 * reversing, clearing and sorting. The factories wrap, wrapWithRank and wrapWithFlags build a
 * VectorArray for rank 1 and a MultiDimArray otherwise. Both measure the array once through
 * ArrayDimensions and reach elements through an ArrayAccessor chosen by element type. Enumerators
 * from createEnumerator walk a flat range of positions, mapping each to per-dimension indices when
 * the rank is above 1, and can overwrite the current element; fillNulls, clearRange and
 * newFilledArray depend on that. Copying tries System.arraycopy first, otherwise copies element by
 * element, and goes through a temporary array when source and destination overlap in the same
 * array.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.bytes3.ArrayAccessor;
import com.belvovio.metadata.internal.core.shared.net.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.shared.net.internal.types.Arithmetic;
import com.belvovio.metadata.internal.core.shared.net.internal.types.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.system.collections.Comparer;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.EqualityComparer;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.ICollection;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.c.a.n.system.collections.IList;
import com.belvovio.metadata.internal.core.shared.net.system.collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.RankException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.TypeLoadException;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * Abstract view over a raw Java array. Subclasses supply four things: the raw array (getArray),
 * its measured shape (getDimensions), the accessor for the innermost level (getAccessor) and a
 * flat-range enumerator (createEnumerator). Everything else here, the static helpers included, is
 * built on those four. Every dimension is zero-based, because getLowerBound returns 0 once the
 * dimension number is valid.
 */
public abstract class SystemArray implements DeepCloneable, ICollection, IEnumerable, IList {

    /**
     * Enumerator that can also overwrite the element it is positioned on. fillNulls, clearRange
     * and newFilledArray use setCurrent to write in place while they walk a flat range.
     */
    private interface SettableEnumerator extends Cloneable, DeepCloneable, IEnumerator {
        void setCurrent(Object value);
    }

    /**
     * Walks a flat range of positions in row-major order, with the last dimension moving fastest,
     * and keeps the flat position and the matching per-dimension indices in step. hasNext is what
     * moves forward and next only reads, so two next calls with no hasNext between them return the
     * same element.
     */
    private static class MultiDimEnumerator implements SettableEnumerator {
        private final SystemArray array;
        private int startIndex;
        /**
         * Flat position of the current element; startIndex - 1 means the walk has not started.
         */
        private int position;
        /**
         * Inclusive last flat position, startIndex + length - 1.
         */
        private int endIndex;
        private boolean ended;
        /**
         * Per-dimension indices of the current element, one entry per rank; advance increments the
         * last entry first.
         */
        private int[] indices;

        /**
         * Copy constructor behind clone. The indices array is cloned so the copy moves on its own,
         * while the wrapped array stays shared.
         */
        private MultiDimEnumerator(MultiDimEnumerator x) {
            array = x.array;
            startIndex = x.startIndex;
            position = x.position;
            endIndex = x.endIndex;
            ended = x.ended;
            indices = x.indices.clone();
        }

        MultiDimEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            // With length 0 this is startIndex - 1, so reset marks the enumerator as ended at
            // once.
            endIndex = startIndex + length - 1;
            indices = new int[array.getRank()];
            reset();
        }

        /**
         * next and setCurrent are valid only after a hasNext call that returned true. Before the
         * first hasNext, position is below startIndex; after the end, ended is set.
         */
        private void checkState() {
            if (position < startIndex)
                throw new InvalidOperationException("Enumeration has not started");
            if (ended)
                throw new InvalidOperationException("Enumeration has already ended");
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
         * Moves to the next flat position and carries overflow leftwards through the indices like
         * an odometer. In a 2 x 3 array at {0,2}, the last index becomes 3, which exceeds its
         * upper bound 2, so it is reset to 0 and index 0 becomes 1, giving {1,0}. At {1,2} the
         * carry pushes index 0 to 2, past its bound 1, and the walk ends.
         */
        private void advance() {
            position++;
            // The end of the flat range is checked before any index changes, so a range that stops
            // short of the array's end finishes here.
            if (position > endIndex) {
                ended = true;
                return;
            }

            int rank = array.getRank();
            indices[rank - 1]++;
            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] > array.getUpperBound(i)) {
                    // Overflow in the first dimension means the walk has passed the whole array.
                    if (i == 0) {
                        ended = true;
                        indices[0] = array.getLowerBound(0);
                        return;
                    }
                    // Resets this dimension and every later one to its lower bound of 0, then
                    // carries into the dimension before it.
                    for (int j = i; j < rank; j++) indices[j] = array.getLowerBound(j);
                    indices[i - 1]++;
                }
            }
        }

        /**
         * Advances first and then reports whether the new position is valid. Once ended, it
         * returns false without advancing again.
         */
        @Override
        public boolean hasNext() {
            if (ended)
                return false;
            advance();
            return !ended;
        }

        /**
         * Places the enumerator one step before startIndex. The leading dimensions take their
         * indices from the flat start, divided by the stride of the dimensions after them. The
         * last dimension is left one below its target so the first advance lands on startIndex.
         */
        @Override
        public void reset() {
            position = startIndex - 1;
            int[] ldim = new int[] { startIndex };
            int itemsPerSubarray = 1;
            // spread the flat start index over the dimensions
            for (int i = 0; i < array.getRank(); i++) {
                int length = array.getDimensionLength(i);
                // stride is the number of elements covered by one step in dimension i, the product
                // of the lengths after it; in a 2 x 3 array it is 3 for dimension 0 and 1 for
                // dimension 1.
                int stride = 1;
                for (int j = i + 1; j < array.getRank(); j++)
                    stride *= array.getDimensionLength(j);
                indices[i] = 0;
                // The last dimension is skipped here; its index is set after the loop from what
                // remains in ldim[0].
                if (i < array.getRank() - 1 && stride != 0)
                    indices[i] = MathUtils.divRem(ldim[0], stride, ldim);
                itemsPerSubarray *= length;
            }

            int length = array.getDimensionLength(indices.length - 1);
            // One below the leftover flat offset, so the first advance raises it to that offset.
            indices[indices.length - 1] = ldim[0] - 1;

            // itemsPerSubarray ends as the product of all dimension lengths. A zero-length
            // dimension or an empty requested range therefore ends the walk before it starts.
            ended = itemsPerSubarray * length == 0 || startIndex > endIndex;
        }

        /**
         * deepClone and clone both copy through the copy constructor, which duplicates the
         * position state.
         */
        @Override
        public Object deepClone() {
            return cloneSelf();
        }

        protected Object cloneSelf() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        /**
         * Builds the copy with the copy constructor and so throws no CloneNotSupportedException;
         * the catch in cloneSelf is there only for the checked signature.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        /**
         * Elements cannot be removed because an array's length is fixed.
         */
        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Enumerator for rank-1 views. The flat position is the array index itself, so no
     * per-dimension state is kept. The protocol matches MultiDimEnumerator: hasNext advances, and
     * next and setCurrent act on the current position.
     */
    private static class VectorEnumerator implements SettableEnumerator {
        private final SystemArray array;
        private int startIndex;
        private int position;
        private int endIndex;
        private boolean ended;

        private VectorEnumerator(VectorEnumerator x) {
            array = x.array;
            startIndex = x.startIndex;
            position = x.position;
            endIndex = x.endIndex;
            ended = x.ended;
        }

        public VectorEnumerator(SystemArray array, int startIndex, int length) {
            this.array = array;
            this.startIndex = startIndex;
            // Inclusive end. Length 0 gives startIndex - 1, and the enumerator is ended from the
            // start.
            endIndex = startIndex + length - 1;
            reset();
        }

        private void checkState() {
            if (position < startIndex)
                throw new InvalidOperationException("Enumeration has not started.");
            if (ended)
                throw new InvalidOperationException("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            // position is a zero-based index into the rank-1 array.
            return array.getElementAt(position);
        }

        @Override
        public void setCurrent(Object value) {
            checkState();
            array.setElementAt(value, position);
        }

        /**
         * Stepping past endIndex sets ended; position is not clamped.
         */
        private void advance() {
            position++;
            ended = position > endIndex;
        }

        @Override
        public boolean hasNext() {
            if (ended)
                return false;
            advance();
            return !ended;
        }

        /**
         * startIndex - 1 is the before-first state that checkState rejects; ended is set when the
         * range is empty.
         */
        @Override
        public void reset() {
            position = startIndex - 1;
            ended = startIndex > endIndex;
        }

        @Override
        public Object deepClone() {
            return cloneSelf();
        }

        protected Object cloneSelf() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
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
     * Shape of a wrapped array, measured once when the view is built. lengths holds each
     * dimension's upper bound (length - 1), with -1 for an empty or unmeasured dimension, and
     * getDimensionLength adds the 1 back. totalLength is the product of the measured lengths.
     */
    private static final class ArrayDimensions {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean partial;
        private final long totalLength;

        /**
         * The walk over component types stops at the requested rank, so elementType may itself be
         * an array type (for example, a jagged array viewed as rank 1).
         */
        private ArrayDimensions(Object array, int rank, boolean allowPartial) {
            // First walk: counts nested component types and stops once the requested rank is
            // reached. For int[][] with rank 2 it ends with elemType int; with rank 1 it ends with
            // elemType int[].
            int actualRank = 0;
            Class<?> elemType = null;
            Class aClass = array.getClass().getComponentType();
            while (aClass != null) {
                elemType = aClass;
                actualRank++;

                aClass = elemType.getComponentType();
                if (actualRank == rank)
                    break;
            }
            // An object that is not an array has no component type, so actualRank stays 0.
            if (actualRank == 0)
                throw new ArgumentException("Array required");
            // A request for more levels than the array's type has, such as rank 3 on an int[][],
            // is rejected.
            if (rank > actualRank)
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.elementType = elemType;

            lengths = new int[this.rank]; // -1 for all
            for (int i = 0; i < rank; i++)
                lengths[i] = -1;

            partial = allowPartial;

            // Second walk: measures each level's length through its first element only, so
            // everything below the top is taken to be rectangular. For new int[2][3] with rank 2,
            // dimension 0 gives len 2 and lengths[0] = 1. obj then becomes the first row,
            // dimension 1 gives len 6 and lengths[1] = 2, so totalLength is 6.
            Object obj = array;
            int dimNum = 0;
            int len = 1;
            // Outer levels hold arrays and are read with the default accessor; only the last
            // requested level uses the accessor for elementType.
            ArrayAccessor intermediate = ArrayAccessor.getDefault();
            ArrayAccessor leaf = ArrayAccessor.forType(this.elementType);
            int length;
            while (true) {
                if (obj == null && !allowPartial)    // non-last dimensions can be empty
                    throw new ArgumentException("Jagged array not expected", "array");
                length = (dimNum < rank - 1) ? intermediate.length(obj) : leaf.length(obj);

                len *= length;
                // Once the running product is 0, later levels cannot be reached through element 0.
                // The remaining entries keep -1 and totalLength is 0, so new int[0][5] measures as
                // {-1, -1}.
                if (len == 0)
                    break;
                lengths[dimNum] = length - 1;
                if (dimNum >= rank - 1)
                    break;
                dimNum++;
                // Descends into the first sub-array to measure the next dimension.
                obj = getElementRaw(intermediate, obj, 0);
            }
            totalLength = len;
        }

        final boolean isJagged() {
            return false;
        }

        final boolean isSparse() {
            return false;
        }

    }

    /**
     * Shared storage for both concrete views: the raw array, its measured dimensions and the
     * accessor for the innermost level, all fixed at construction.
     */
    private static abstract class ArrayBase extends SystemArray {
        private final Object array;
        private final ArrayDimensions dimensions;
        private final ArrayAccessor accessor;

        ArrayBase(Object array, ArrayDimensions dimensions) {
            this.array = array;
            this.dimensions = dimensions;
            // The accessor matches the element type found by ArrayDimensions, so primitive arrays
            // are read and written through the matching typed access.
            this.accessor = ArrayAccessor.forType(dimensions.elementType);
        }

        ArrayBase(Object array, int rank, boolean allowPartial) {
            // Measuring happens here, so the view reflects the array's shape only as it was when
            // wrapped.
            this(array, new ArrayDimensions(array, rank, allowPartial));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayDimensions getDimensions() {
            return dimensions;
        }

        @Override
        protected ArrayAccessor getAccessor() {
            return accessor;
        }
    }

    private static final class VectorArray extends ArrayBase {
        private VectorArray(Object array, boolean allowPartial) {
            super(array, 1, allowPartial);
        }

        @Override
        protected SettableEnumerator createEnumerator(int startIndex, int length) {
            return new VectorEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElementAt(int index) {
            return getElementAt(new int[] { index });
        }

        /**
         * Only indices[0] is read; any further entries are ignored.
         */
        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return getElementRaw(getAccessor(), getArray(), index);
        }

        @Override
        protected void setElementAt(Object value, int index) {
            setElementAt(value, new int[] { index });
        }

        /**
         * Writes with value conversion. A null stored into a primitive array is replaced by
         * Arithmetic.defaultValue for the element type. If the element type is primitive or has a
         * primitive counterpart, a value whose class TypeUtils.canWiden rejects throws
         * ArgumentException before any store. Other element types go straight to the accessor.
         */
        @Override
        protected void setElementAt(Object value, int... indices) {
            int index = indices[0];
            Class<?> elementType = getDimensions().elementType;
            if (value == null && elementType.isPrimitive())
                value = Arithmetic.defaultValue(elementType);
            if (value != null && !TypeUtils.canWiden(value.getClass(), elementType) && (elementType.isPrimitive() || TypeUtils.getPrimitiveCounterpart(elementType) != null))
                throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            // Index errors from setElementRaw pass through as ArgumentOutOfRangeException. Every
            // other failure, including the InvalidCastException built from an ArrayStoreException,
            // becomes a generic InvalidCastException.
            try {
                setElementRaw(getAccessor(), getArray(), index, value);
            } catch (ArgumentOutOfRangeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    private static final class MultiDimArray extends ArrayBase {
        private MultiDimArray(Object array, int rank, boolean allowPartial) {
            super(array, rank, allowPartial);
        }

        @Override
        protected SettableEnumerator createEnumerator(int startIndex, int length) {
            return new MultiDimEnumerator(this, startIndex, length);
        }

        @Override
        protected Object getElementAt(int index) {
            return getElementAt(toIndices(index));
        }

        /**
         * Splits a flat index into per-dimension indices, last dimension first. In a 2 x 3 array,
         * index 4 gives 4 % 3 = 1 for dimension 1 and then 1 % 2 = 1 for dimension 0, so {1, 1},
         * which maps back as 1 * 3 + 1 = 4.
         */
        private int[] toIndices(int index) {
            ArrayDimensions dimensions = getDimensions();
            int[] indices = new int[dimensions.rank];
            int offset = index;
            for (int i = dimensions.rank - 1; i >= 0; i--) {
                int length = getDimensionLength(i);
                indices[i] = offset % length;
                offset /= length;
            }
            return indices;
        }

        @Override
        protected Object getElementAt(int... indices) {
            // A wrong number of indices is rejected here before any descent, unlike the base
            // version.
            if (getDimensions().rank != indices.length)
                throw new ArgumentException("Indices length does not match the array rank.");

            Object value = getArray();
            for (int i = 0; i < indices.length; i++) {
                // Intermediate levels hold sub-arrays and use the default accessor; the typed
                // accessor is used only at the innermost level.
                ArrayAccessor accessor = i == indices.length - 1 ? getAccessor() : ArrayAccessor.getDefault();
                value = getElementRaw(accessor, value, indices[i]);
            }
            return value;
        }

        @Override
        protected void setElementAt(Object value, int index) {
            // Converts the flat index first, then writes through the base varargs setElementAt
            // with its value conversion.
            setElementAt(value, toIndices(index));
        }
    }


    /**
     * Reads one element and turns a Java ArrayIndexOutOfBoundsException into
     * IndexOutOfRangeException, the type the bounds-checked readers also throw.
     */
    private static Object getElementRaw(ArrayAccessor accessor, Object array,
            int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array", ex);
        }
    }

    /**
     * Write counterpart of getElementRaw. A bad index becomes ArgumentOutOfRangeException, the
     * type the setElementAt methods let through unchanged. A type mismatch becomes
     * InvalidCastException.
     */
    private static void setElementRaw(ArrayAccessor accessor, Object array,
            int index, Object value) {
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException ex) {
            throw new InvalidCastException(ex.getMessage());
        }
    }

    /**
     * The raw Java array behind the view; unwrap returns this object itself.
     */
    protected abstract Object getArray();

    protected abstract ArrayDimensions getDimensions();

    protected abstract ArrayAccessor getAccessor();

    /**
     * Creates an enumerator over flat positions startIndex to startIndex + length - 1 that
     * supports setCurrent.
     */
    protected abstract SettableEnumerator createEnumerator(int startIndex, int length);

    /**
     * Private, so only the nested view classes can extend SystemArray.
     */
    private SystemArray() {}

    /**
     * Flat read directly on the outermost array level.
     */
    protected Object getElementAt(int index) {
        return getElementRaw(getAccessor(), getArray(), index);
    }

    protected void setElementAt(Object value, int index) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Descends through the sub-arrays for every index except the last, then reads the last level
     * with the typed accessor. For indices {1, 2} it takes the sub-array at 1 and then element 2
     * of it.
     */
    protected Object getElementAt(int... indices) {
        Object value = getArray();

        int limit = indices.length - 1;
        for (int i = 0; i < limit; i++) value = getElementRaw(ArrayAccessor.getDefault(), value, indices[i]);

        return getElementRaw(getAccessor(), value, indices[limit]);
    }

    /**
     * Applies the same null-to-default and widening checks as VectorArray.setElementAt, then
     * reaches the sub-array holding the target by descending all but the last index. A bad
     * intermediate index surfaces as IndexOutOfRangeException from getElementRaw; a bad last index
     * surfaces as ArgumentOutOfRangeException.
     */
    protected void setElementAt(Object value, int... indices) {
        Class<?> elementType = getDimensions().elementType;
        if (value == null && elementType.isPrimitive())
            value = Arithmetic.defaultValue(elementType);
        if (value != null && !TypeUtils.canWiden(value.getClass(), elementType) && (elementType.isPrimitive() || TypeUtils.getPrimitiveCounterpart(elementType) != null))
            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");

        Object target = getArray();

        int limit = indices.length - 1;
        for (int i = 0; i < limit; i++) target = getElementRaw(ArrayAccessor.getDefault(), target, indices[i]);

        try {
            setElementRaw(getAccessor(), target, indices[limit], value);
        } catch (ArgumentOutOfRangeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * Rank-1 view of any Java array; a null array gives null instead of an exception.
     */
    public static SystemArray wrap(Object array) {
        return createView(array, 1, false);
    }

    public static SystemArray wrapWithRank(Object array, int rank) {
        return createView(array, rank, false);
    }

    /**
     * allowPartialRank stops ArrayDimensions from throwing when it meets a null sub-array while
     * measuring.
     */
    public static SystemArray wrapWithFlags(Object array, int rank, boolean allowPartialRank) {
        return createView(array, rank, allowPartialRank);
    }

    /**
     * Returns null for a null array and rejects a rank below 1. Rank 1 gets a VectorArray and any
     * higher rank a MultiDimArray. Both constructors measure the array immediately, so a mismatch
     * between array type and rank fails here.
     */
    private static ArrayBase createView(Object array, int rank, boolean allowPartialRank) {
        if (array == null)
            return null;

        if (rank < 1)
            throw new ArgumentException("Incorrect dimension of array", "rank");

        switch (rank) {
            case 1:
                return new VectorArray(array, allowPartialRank);
        }
        return new MultiDimArray(array, rank, allowPartialRank);
    }

    /**
     * Returns the raw array the view was built on, so writes made through it are visible through
     * the view.
     */
    public static Object unwrap(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException("array is null");

        return array.getArray();
    }

    /**
     * A null array yields null rather than an exception, because wrap returns null for it.
     */
    public static <T> IGenericList<T> asGenericList(T[] array) {
        SystemArray dynArray = wrap(array);
        if (dynArray == null)
            return null;

        return toGenericList(dynArray);
    }

    /**
     * The adapter reads and writes through the given view; nothing is copied here.
     */
    public static <T> IGenericList<T> toGenericList(SystemArray array) {
        return new GenericListAdapter<T>(array);
    }

    /**
     * Null is rejected here, whereas asGenericList would return null for it.
     */
    public static <T> ReadOnlyCollection<T> asReadOnly(T[] array) {
        if (array == null)
            throw new ArgumentNullException("array");

        return new ReadOnlyCollection<T>(asGenericList(array));
    }

    /**
     * IGenericList over a SystemArray. get_Item and set_Item go through the view's bounds-checked
     * accessors. Every size-changing call throws NotSupportedException because the array's length
     * is fixed.
     */
    private static class GenericListAdapter<T> implements IGenericList<T> {
        private SystemArray array;

        private GenericListAdapter(SystemArray array) {
            this.array = array;
        }

        @Override
        public int indexOfItem(T item) {
            // Returns -1 for a missing item, which is indexOf's lower bound minus one.
            return array.indexOf(item);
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
            // Unchecked cast; an element of another type fails only where the caller uses it as T.
            return (T) array.get_Item(index);
        }

        @Override
        public void set_Item(int index, T value) {
            array.set_Item(index, value);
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
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            // Wraps the destination as a rank-1 view and copies the whole source into it from
            // arrayIndex, subject to SystemArray.copyTo's length check.
            this.array.copyTo(SystemArray.wrap(array), arrayIndex);
        }

        @Override
        public boolean removeItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }

        @Override
        public IGenericEnumerator<T> iterator() {
            // Each call builds a new adapter holding a fresh enumerator from the array, so
            // separate iterations do not share a position.
            return new GenericEnumeratorAdapter<T>();
        }

        /**
         * Inner class so it can reach the enclosing adapter's array; it forwards each call to that
         * array's enumerator.
         */
        private class GenericEnumeratorAdapter<T> implements IGenericEnumerator<T> {
            IEnumerator enumerator = array.iterator();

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
             * Nothing to release; the underlying enumerator holds only the array reference and its
             * positions.
             */
            @Override
            public void dispose() {
            }
        }
    }

    /**
     * Searches the whole rank-1 array with Comparer.Default. A null value returns -1 without
     * searching, and so does an empty array. A value that is not Comparable is rejected before the
     * search.
     */
    public static int binarySearch(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (value == null)
            return -1;
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        if (!(value instanceof Comparable))
            throw new InvalidOperationException("Failed to compare two elements in the array.");

        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, null);
    }

    /**
     * A null comparer falls back to Comparer.Default in binarySearchCore, and only then is the
     * Comparable check applied. A null value is passed on to the comparer.
     */
    public static int binarySearch(SystemArray array, Object value, Comparator comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (array.getLength() == 0)
            return -1;
        if (comparer == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparer);
    }

    /**
     * Range checks before searching: index at or above the lower bound, a non-negative length, and
     * index + length within the array. In a 5-element array, index 3 with length 3 fails because 3
     * > 0 + 5 - 3.
     */
    public static int binarySearch(SystemArray array, int index, int length, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");
        if (array.getLength() == 0)
            return -1;
        if (value != null && !(value instanceof Comparable))
            throw new ArgumentException("value does not support IComparable");

        return binarySearchCore(array, index, length, value, null);
    }

    /**
     * Same range checks as the overload above, with an optional comparer as in the two-argument
     * form.
     */
    public static int binarySearch(SystemArray array, int index, int length, Object value, Comparator comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        if (index > array.getLowerBound(0) + array.getDimensionLength(0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");
        if (array.getLength() == 0)
            return -1;
        if (comparer == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchCore(array, index, length, value, comparer);
    }

    // returns the index of the value, or the bitwise complement of the insertion point
    static int binarySearchCore(SystemArray array, int index, int length, Object value, Comparator comparer) {
        // Comparer.Default covers the null case for each overload above that passes null.
        if (comparer == null)
            comparer = Comparer.Default;

        int low = index;
        int high = index + length - 1;
        // compare(element, value) > 0 means the middle element is larger, so the search continues
        // to the left. For {10, 20, 30} and 25: mid 1 holds 20, so low becomes 2; mid 2 holds 30,
        // so high becomes 1. The loop ends and returns ~2 = -3, and ~(-3) = 2 gives the insertion
        // point.
        while (low <= high) {
            // Written as low + (high - low) / 2 so that low + high cannot overflow int.
            int mid = low + (high - low) / 2;
            // mid is used as a flat index, which for a rank-1 view is the array index.
            Object element = array.getElementAt(mid);
            int result;
            try {
                result = comparer.compare(element, value);
            } catch (Exception ex) {
                throw new ArgumentException("value is not of the same type", ex);
            }
            if (result == 0)
                return mid;
            if (result > 0)
                high = mid - 1;
            else
                low = mid + 1;
        }
        return ~low;
    }

    /**
     * Whole-array search; the wrapped length of a rank-1 view equals the array's own length.
     */
    public static <T> int binarySearch(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException("array");
        return binarySearch(array, 0, wrap(array).getLength(), value, null);
    }

    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        return binarySearch(array, 0, wrap(array).getLength(), value, comparer);
    }

    public static <T> int binarySearch(T[] array, int index, int length, T value) {
        return binarySearch(array, index, length, value, null);
    }

    /**
     * Array-level search with the generic default comparer. The comparison is compare(value,
     * array[mid]), the reverse of binarySearchCore's order, so a negative result moves the search
     * left. Only the library's own Exception type is rewrapped as InvalidOperationException; other
     * exceptions from the comparer propagate as thrown.
     */
    public static <T> int binarySearch(T[] array, int index, int length, T value, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        // Rejects ranges that run past the end: with 5 elements, index 4 and length 2 fail because
        // 4 > 5 - 2.
        if (index > wrap(array).getLength() - length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (comparer == null)
            comparer = com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault();

        int low = index;
        int high = index + length - 1;
        try {
            while (low <= high) {
                int mid = low + (high - low) / 2;
                int result = comparer.compare(value, array[mid]);
                if (result == 0)
                    return mid;
                if (result < 0)
                    high = mid - 1;
                else
                    low = mid + 1;
            }
        } catch (com.belvovio.metadata.internal.core.shared.net.system.exceptions.Exception ex) {
            throw new InvalidOperationException("Comparer threw an exception.", ex);
        }
        return ~low;
    }

    /**
     * Builds a rank-1 array of the given length and calls the factory once for each slot that
     * reads as null, so each such slot gets its own factory result. A negative length makes
     * Array.newInstance throw NegativeArraySizeException.
     */
    public static <T> SystemArray newFilledArray(Class<T> elementType, int length, ValueFactory<T> defaultValueFactory) {
        SystemArray array = wrap(Array.newInstance(elementType, length));
        // The settable enumerator is what lets the loop write in place while it walks.
        SettableEnumerator enm = array.createEnumerator(0, length);
        while (enm.hasNext()) {
            if (enm.next() == null)
                enm.setCurrent(defaultValueFactory.createValue());
        }
        return array;
    }

    /**
     * Shorthands that pack the lengths into an array for the varargs form.
     */
    public static SystemArray createArray(RuntimeType elementType, int length) {
        return createArray(elementType, new int[] { length });
    }

    public static SystemArray createArray(RuntimeType elementType, int length1, int length2) {
        return createArray(elementType, new int[] { length1, length2 });
    }

    public static SystemArray createArray(RuntimeType elementType, int length1, int length2, int length3) {
        return createArray(elementType, new int[] { length1, length2, length3 });
    }

    /**
     * Creates a zero-based array. More than 32 lengths, or a void element type, is refused;
     * lowerBounds is passed on as null.
     */
    public static SystemArray createArray(RuntimeType elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException("elementType");
        if (lengths == null)
            throw new ArgumentNullException("lengths");

        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");

        int[] lowerBounds = null;
        if (elementType.isEquivalentTo(Arithmetic.typeOf(void.class)))
            throw new NotSupportedException("Array type can not be void");

        return createArrayCore(elementType, lengths, lowerBounds);
    }

    /**
     * Validates explicit lower bounds: the same count as lengths, non-negative lengths, and each
     * bound plus its length within int range.
     */
    public static SystemArray createArray(RuntimeType elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null)
            throw new ArgumentNullException("elementType");
        if (lengths == null)
            throw new ArgumentNullException("lengths");
        if (lowerBounds == null)
            throw new ArgumentNullException("lowerBounds");

        if (elementType.isEquivalentTo(Arithmetic.typeOf(void.class)))
            throw new NotSupportedException("Array type can not be void");

        if (lengths.length < 1)
            throw new ArgumentException("Must provide at least one rank.");

        if (lengths.length != lowerBounds.length)
            throw new ArgumentException("Number of lengths and lowerBounds must match.");
        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException("lengths[" + i + "]", "Non-negative number required.");
            // Summed as long so an overflowing total is caught instead of wrapping negative; a
            // bound of 2147483000 with length 1000 gives 2147484000 and is rejected.
            if ((long) lowerBounds[i] + lengths[i] > Integer.MAX_VALUE)
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
        }

        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");

        return createArrayCore(elementType, lengths, lowerBounds);
    }

    /**
     * Allocates the Java array, wraps it with a rank equal to the number of lengths, then fills
     * null slots with the element type's default. The lengths are checked again here, so negative
     * entries fail before allocation.
     */
    private static SystemArray createArrayCore(RuntimeType elementType, int[] lengths, int[] lowerBounds) {

        if (lowerBounds != null)
            throw new NotImplementedException("Not implemented yet");
        if (lengths == null)
            throw new ArgumentNullException("lengths");
        if (lengths.length < 1)
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException("lengths[" + i + ']', "Non-negative number required.");
        }

        // levels counts how many array levels the element type itself has; an element type of
        // int[] gives 1. A positive count makes the view accept null sub-arrays during
        // measurement.
        int levels = 0;
        Class tp = elementType.getJavaClass().getComponentType();
        while (tp != null) {
            levels++;
            tp = tp.getComponentType();
        }

        Object value = null;
        Object m;
        // The int[] overload of Array.newInstance allocates every level, so the result is
        // rectangular and its outer levels hold no nulls.
        if (lengths.length > 1)
            m = Array.newInstance(elementType.getJavaClass(), lengths);
        else
            m = Array.newInstance(elementType.getJavaClass(), lengths[0]);

        SystemArray array = wrapWithFlags(m, lengths.length, levels > 0);
        // If Arithmetic.defaultValue gives a non-null default for the element type, every null
        // slot receives it; otherwise the slots stay null.
        array.fillNulls();

        return array;
    }

    /**
     * Counts the leading '[' characters of a JVM class name, which gives the array nesting depth:
     * "[[I" gives 2 and "java.lang.String" gives 0.
     */
    private static int countRanks(String typeName) {
        if (typeName.charAt(0) == '[') {
            int i = 1;
            while (typeName.charAt(i) == '[')
                i++;
            return i;
        }
        return 0;
    }

    // array[0] plays the role of a by-reference argument
    public static <T> void resize(T[][] array, int newSize) {
        // Replaces array[0] with a new array of newSize that holds the first min(newSize,
        // oldLength) elements. The old array object is left unchanged, so other references to it
        // keep the old contents. Shrinking 5 elements to 3 keeps elements 0 to 2.
        if (newSize < 0)
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        // A null slot receives a fresh array whose element class comes from the class of the T[][]
        // parameter.
        if (array[0] == null) {
            array[0] = (T[]) unwrap(createArray(Arithmetic.typeOf(array.getClass().getComponentType().getComponentType()), newSize));
            return;
        }
        int oldLength = array[0].length;
        // When the size is unchanged, array[0] keeps the same object and nothing is allocated.
        if (oldLength == newSize)
            return;

        // jagging counts the component type and every array level nested inside it; a positive
        // count wraps the old array with allowPartial.
        int jagging = 0;
        Class tp = array[0].getClass().getComponentType();
        while (tp != null) {
            jagging++;
            tp = tp.getComponentType();
        }

        SystemArray newArray = createArray(Arithmetic.typeOf(array[0].getClass().getComponentType()), newSize);
        if (oldLength != 0) {
            SystemArray oldArray = wrapWithFlags(array[0], 1, jagging > 0);
            // Only the shared prefix is copied; when growing, the new tail keeps what createArray
            // filled in.
            tryFastCopy(oldArray, 0, newArray, 0, MathUtils.min(newSize, oldLength));
        }
        array[0] = (T[]) unwrap(newArray);
    }

    /**
     * Narrowed from the long totalLength that ArrayDimensions computed.
     */
    public int getLength() {
        return (int) getDimensions().totalLength;
    }

    public long getLongLength() {
        return getDimensions().totalLength;
    }

    /**
     * Bounds-checked rank-1 read. The index is also the flat index because the lower bound is 0.
     */
    public Object getItemAt(int i) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        if (i < getLowerBound(0) || i > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        return getElementAt(i);
    }

    /**
     * Each index is checked against its own dimension before the nested read, so the error names
     * the index that failed.
     */
    public Object getItemAt2D(int i, int j) {
        if (getRank() != 2)
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        if (i < getLowerBound(0) || i > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (j < getLowerBound(1) || j > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        return getElementAt(new int[] { i, j });
    }

    public Object getItemAt3D(int i, int j, int k) {
        if (getRank() != 3)
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        if (i < getLowerBound(0) || i > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (j < getLowerBound(1) || j > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (k < getLowerBound(2) || k > getUpperBound(2))
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        return getElementAt(new int[] { i, j, k });
    }

    /**
     * Takes a long, checks that it lies in 0 to Integer.MAX_VALUE so the cast cannot wrap, then
     * reads through getItemAt.
     */
    public Object copyToAt(long index) {
        if (index < 0 || index > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        return getItemAt((int) index);
    }

    /**
     * Each long is narrowed only after it is known to lie in 0 to Integer.MAX_VALUE; a value such
     * as 4294967296 would otherwise cast to 0.
     */
    public Object getItemAt2D(long i, long j) {
        if (i < 0 || i > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (j < 0 || j > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        return getItemAt2D((int) i, (int) j);
    }

    public Object getItemAt3D(long i, long j, long k) {
        if (i < 0 || i > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (j < 0 || j > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        if (k < 0 || k > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        return getItemAt3D((int) i, (int) j, (int) k);
    }

    /**
     * Bounds-checked rank-1 write. Subtracting the lower bound, which getLowerBound reports as 0,
     * turns the index into the flat offset.
     */
    public void setItemAt(Object value, int i) {
        if (getRank() != 1)
            throw new ArgumentException("Array was not a one-dimensional array.");
        if (i < getLowerBound(0) || i > getUpperBound(0))
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        setElementAt(value, i - getLowerBound(0));
    }

    /**
     * Checks bounds per dimension, then writes through the varargs setElementAt with its value
     * conversion.
     */
    public void setItemAt2D(Object value, int i, int j) {
        if (getRank() != 2)
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        if (i < getLowerBound(0) || i > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (j < getLowerBound(1) || j > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        setElementAt(value, new int[] { i, j });
    }

    public void setItemAt3D(Object value, int i, int j, int k) {
        if (getRank() != 3)
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        if (i < getLowerBound(0) || i > getUpperBound(0))
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (j < getLowerBound(1) || j > getUpperBound(1))
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (k < getLowerBound(2) || k > getUpperBound(2))
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        setElementAt(value, new int[] { i, j, k });
    }

    public void setItemAt(Object value, long index) {
        if (index < 0 || index > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        setItemAt(value, (int) index);
    }

    /**
     * After the range checks it goes through setValueAt, which verifies only the number of
     * indices. An index past a dimension's end is reported by the raw access rather than by a
     * per-dimension check.
     */
    public void setItemAt2D(Object value, long i, long j) {
        if (i < 0 || i > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (j < 0 || j > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        setValueAt(value, new int[] { (int) i, (int) j });
    }

    public void setItemAt3D(Object value, long i, long j, long k) {
        if (i < 0 || i > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if (j < 0 || j > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        if (k < 0 || k > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        setValueAt(value, new int[] { (int) i, (int) j, (int) k });
    }

    /**
     * Read for any rank: the number of indices must equal the rank, and per-dimension bounds are
     * left to the raw access.
     */
    public Object getValueAt(int... indices) {
        if (indices == null)
            throw new ArgumentNullException("indices");
        if (getRank() != indices.length)
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");

        return getElementAt(indices);
    }

    /**
     * Write counterpart of getValueAt, with setElementAt's null-to-default and widening checks.
     */
    public void setValueAt(Object value, int... indices) {
        if (indices == null)
            throw new ArgumentNullException("indices");
        if (getRank() != indices.length)
            throw new ArgumentException("The number of dimensions in the current Array is not equal to the number of elements in indices");

        setElementAt(value, indices);
    }

    public int getRank() {
        return getDimensions().rank;
    }

    /**
     * Validates the dimension number, then reports 0; every dimension is zero-based.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        return 0;
    }

    /**
     * Read from the stored upper bounds; a dimension of length 0 gives -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getDimensions().lengths[dimension];
    }

    /**
     * Stored upper bound plus one, so an empty dimension gives 0.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");

        return getDimensions().lengths[dimension] + 1;
    }

    @Override
    public Object deepClone() {
        if (getRank() > 1)
            throw new NotImplementedException();

        // For a rank-1 view, builds a new array with the same element type and length and fills it
        // through copyTo. That path clones CloneableObject elements one by one and otherwise
        // copies element values, so other objects are shared with the original.
        ArrayDimensions dim = getDimensions();
        SystemArray clone = createArray(Arithmetic.typeOf(dim.elementType), (int) dim.totalLength);
        copyTo(clone, 0);
        return clone;
    }

    /**
     * Thin wrapper over copyElements, which does all the argument checks.
     */
    public static void copyRange(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Copies length elements from the start of each array.
     */
    public static void copyArray(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");

        copyElements(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Copies a flat range between two views. Checks run in this order: nulls, negative numbers,
     * source range, destination room, equal ranks. A rank-1 array whose element type is not
     * CloneableObject tries System.arraycopy first. Otherwise elements are copied one by one, and
     * CloneableObject elements are cloned.
     */
    public static void copyElements(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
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

        // The source range must end inside the array: with 5 elements, sourceIndex 3 and length 3
        // fail because 3 > 5 - 3.
        if (sourceIndex > sourceArray.getLength() - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException(StringUtils.concat(new String[] { "Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds" }), StringUtils.EMPTY);
        }
        if (sourceArray.getRank() != destinationArray.getRank())
            throw new RankException("Arrays must be of same size.");

        Class<?> sourceType = sourceArray.getDimensions().elementType;
        Class<?> destinationType = destinationArray.getDimensions().elementType;

        // elements of cloneable types are copied as clones
        boolean ownTypes = CloneableObject.class.isAssignableFrom(sourceType);
        if (!ownTypes && sourceArray.getRank() == 1) {
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length))
                return;
        }

        // When both views wrap the same Java array and the ranges overlap, elements go into a
        // temporary array first so none is overwritten before it is read. With source 0,
        // destination 2 and length 4, a direct forward copy would read elements 2 and 3 after
        // writing them.
        if (ObjectUtils.referenceEquals(unwrap(sourceArray), unwrap(destinationArray)) && overlapsRange(sourceIndex, destinationIndex, length)) {
            SystemArray temp = createArray(Arithmetic.typeOf(sourceType), length);
            copyElementwise(sourceArray, sourceIndex, temp, 0, length, ownTypes);
            // This pass uses false so that already cloned elements are not cloned a second time.
            copyElementwise(temp, 0, destinationArray, destinationIndex, length, false);
        } else
            copyElementwise(sourceArray, sourceIndex, destinationArray, destinationIndex, length, ownTypes);
    }

    /**
     * Same steps as copyElements. The only difference is the temporary buffer for overlapping
     * copies, which newFilledArray builds so its null slots are first filled from
     * defaultValueFactory.
     */
    public static <T> void copyWithFactory(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length, ValueFactory<T> defaultValueFactory) {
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

        if (sourceIndex > sourceArray.getLength() - length)
            throw new ArgumentException("length");
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException(StringUtils.concat(new String[] { "Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds" }), StringUtils.EMPTY);
        }
        if (sourceArray.getRank() != destinationArray.getRank())
            throw new RankException("Arrays must be of same size.");

        Class<?> sourceType = sourceArray.getDimensions().elementType;
        Class<?> destinationType = destinationArray.getDimensions().elementType;

        // elements of cloneable types are copied as clones
        boolean ownTypes = CloneableObject.class.isAssignableFrom(sourceType);
        if (!ownTypes && sourceArray.getRank() == 1) {
            if (tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length))
                return;
        }

        if (ObjectUtils.referenceEquals(unwrap(sourceArray), unwrap(destinationArray)) && overlapsRange(sourceIndex, destinationIndex, length)) {
            SystemArray temp = newFilledArray(Arithmetic.typeOf(sourceType).getJavaClass(), length, defaultValueFactory);
            copyElementwise(sourceArray, sourceIndex, temp, 0, length, ownTypes);
            copyElementwise(temp, 0, destinationArray, destinationIndex, length, false);
        } else
            copyElementwise(sourceArray, sourceIndex, destinationArray, destinationIndex, length, ownTypes);
    }

    /**
     * True only when one range starts inside the other's span: source 0, destination 2 and length
     * 4 give 0 < 2 and 4 > 2. Equal start indices give false, and so do ranges that only touch,
     * such as source 0, destination 4 and length 4.
     */
    private static boolean overlapsRange(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex) || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Copies one element at a time through the flat accessors, so per-element conversion rules
     * apply. Elements written before a failure stay in the destination. A failure with an
     * Object-typed source becomes InvalidCastException; any other failure becomes
     * ArrayTypeMismatchException naming both element types.
     */
    private static void copyElementwise(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length, boolean ownTypes) {
        try {
            if (!ownTypes) {
                for (int k = 0; k < length; k++)
                    destinationArray.setElementAt(sourceArray.getElementAt(sourceIndex + k), destinationIndex + k);
            } else {
                // Each element is cast to CloneableObject and its Clone result is stored; a null
                // element makes the call fail and ends in the catch below.
                for (int k = 0; k < length; k++)
                    destinationArray.setElementAt(((CloneableObject) sourceArray.getElementAt(sourceIndex + k)).Clone(),
                            destinationIndex + k);
            }
        } catch (Exception ex) {
            Class<?> sourceType = sourceArray.getDimensions().elementType;
            Class<?> destinationType = destinationArray.getDimensions().elementType;
            if (sourceType.equals(Object.class))
                throw new InvalidCastException();

            RuntimeType sourceArrayType = Arithmetic.typeOf(sourceType);
            RuntimeType destArrayType = Arithmetic.typeOf(destinationType);
            throw new ArrayTypeMismatchException(StringUtils.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})", new Object[] {
                                    sourceArrayType.getFullName(),
                                    destArrayType.getFullName() }));
        }
    }

    /**
     * Checks the long arguments against the int range before narrowing. Negative indices that fit
     * in an int pass here and are rejected by copyElements.
     */
    public static void copyRangeLong(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray, long destinationIndex, long length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");
        if (destinationArray == null)
            throw new ArgumentNullException("destinationArray");
        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("destinationIndex", "Must be in the Int32 range.");
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copyElements(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    public static void copyArrayLong(SystemArray sourceArray, SystemArray destinationArray, long length) {
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");

        copyArray(sourceArray, destinationArray, (int) length);
    }

    /**
     * Uses System.arraycopy on the raw arrays when TypeUtils.canArrayCopy accepts both element
     * types, and returns false otherwise so the caller copies element by element. System.arraycopy
     * copies correctly even when source and destination are the same array and the ranges overlap.
     */
    private static boolean tryFastCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        if (TypeUtils.canArrayCopy(sourceArray.getDimensions().elementType, destinationArray.getDimensions().elementType)) {
            System.arraycopy(unwrap(sourceArray), sourceIndex, unwrap(destinationArray), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies the whole rank-1 array into another rank-1 array starting at index. Copying 4
     * elements into a 6-element destination at index 3 fails the room check because 3 + 4 > 0 + 6.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0))
            throw new ArgumentException(StringUtils.concat(new String[] { "Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds." }));
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");

        copyElements(this, getLowerBound(0), array, index, getDimensionLength(0));
    }

    public void copyTo(SystemArray array, long index) {
        if (index < 0 || index > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");

        copyTo(array, (int) index);
    }

    /**
     * Linear search over all elements; a miss returns the lower bound minus one, which is -1.
     */
    public static int findIndex(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        return findIndexInRange(array, value, 0, array.getLength());
    }

    public static int findIndexFrom(SystemArray array, Object value, int startIndex) {
        if (array == null)
            throw new ArgumentNullException("array");
        // Searches from startIndex to the end of the array.
        return findIndexInRange(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * Scans count elements from startIndex and returns the first one that ObjectUtils.areEqual
     * matches.
     */
    public static int findIndexInRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        int lb = array.getLowerBound(0);

        // The last condition keeps startIndex + count within the array. With 5 elements (upper
        // bound 4), startIndex 3 and count 3 fail because 2 > 1. startIndex 5 with count 0 passes,
        // since 4 > 4 is false, and scans nothing.
        if (count < 0 || startIndex < lb || startIndex - 1 > array.getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            if (ObjectUtils.areEqual(array.getElementAt(i), value))
                return i;
        }
        return lb - 1;
    }

    public static <T> int findIndex(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException("array");
        return findIndexInRange(array, value, 0, wrap(array).getLength());
    }

    public static <T> int findIndexFrom(T[] array, T value, int startIndex) {
        if (array == null)
            throw new ArgumentNullException("array");
        return findIndexInRange(array, value, startIndex, wrap(array).getLength() - startIndex);
    }

    /**
     * Same range rule as the SystemArray form; equality uses EqualityComparer's default, and a
     * miss returns -1.
     */
    public static <T> int findIndexInRange(T[] array, T value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        int lb = wrap(array).getLowerBound(0);

        if (count < 0 || startIndex < lb || startIndex - 1 > wrap(array).getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException((count < 0) ? "count" : "startIndex",
                    (count < 0) ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index = -1;
        int end = startIndex + count;
        EqualityComparer<T> cmp = new EqualityComparer.DefaultComparer<T>();
        for (int i = startIndex; i < end; i++) {
            if (cmp.equals(array[i], value))
                return i;
        }
        return index;
    }

    /**
     * An empty array returns the lower bound minus one here, before startIndex would become -1 and
     * fail the range check.
     */
    public static int findLastIndex(SystemArray array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getLength() == 0)
            return array.getLowerBound(0) - 1;
        return findLastIndexFrom(array, value, array.getLength() - 1);
    }

    public static int findLastIndexFrom(SystemArray array, Object value, int startIndex) {
        if (array == null)
            throw new ArgumentNullException("array");
        // count = startIndex - lowerBound + 1 lets the backward scan reach the first element.
        return findLastIndexInRange(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Scans backwards from startIndex over count elements; with startIndex 4 and count 2 it checks
     * 4 and then 3. An empty array returns the lower bound minus one before any range check.
     */
    public static int findLastIndexInRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        int lb = array.getLowerBound(0);
        if (array.getLength() == 0)
            return lb - 1;

        if (startIndex < lb || startIndex > array.getUpperBound(0))
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        // The scan's last index, startIndex - count + 1, must not fall below the lower bound.
        if (count < 0 || startIndex - count + 1 < lb)
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");

        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (ObjectUtils.areEqual(array.getElementAt(i), value))
                return i;
        }
        return lb - 1;
    }

    public static <T> int findLastIndex(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (wrap(array).getLength() == 0)
            return -1;
        return findLastIndexFrom(array, value, wrap(array).getLength() - 1);
    }

    public static <T> int findLastIndexFrom(T[] array, T value, int startIndex) {
        if (array == null)
            throw new ArgumentNullException("array");

        // A count of startIndex + 1 covers every element from startIndex back to 0.
        return findLastIndexInRange(array, value, startIndex, startIndex + 1);
    }

    /**
     * Same backward scan on a plain array, using EqualityComparer's default; a miss returns -1.
     */
    public static <T> int findLastIndexInRange(T[] array, T value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (startIndex < wrap(array).getLowerBound(0) || startIndex > wrap(array).getUpperBound(0))
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        if (count < 0 || startIndex - count + 1 < wrap(array).getLowerBound(0))
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");

        EqualityComparer<T> cmp = new EqualityComparer.DefaultComparer<T>();
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (cmp.equals(array[i], value))
                return i;
        }
        return -1;
    }

    /**
     * Supplies values for null slots in newFilledArray, and through it for copyWithFactory's
     * temporary buffer.
     */
    public abstract static class ValueFactory<T> {
        public abstract T createValue();
    }

    /**
     * Reverses the whole of dimension 0; reverseRange rejects arrays of higher rank.
     */
    public static void reverseAll(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException("array");
        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    public static void reverseRange(SystemArray array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        // The exception names index only when index is negative, and length otherwise.
        if (index < array.getLowerBound(0) || length < 0)
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length", "Non-negative number required.");
        // The range must end by the array's end: with 5 elements, index 3 and length 3 fail
        // because 3 > 4 + 1 - 3.
        if (index > array.getUpperBound(0) + 1 - length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        // Two pointers move toward each other; for an odd length the centre element stays in
        // place.
        int low = index;
        int high = low + length - 1;
        Object o = unwrap(array);
        // Every reference-type array is an Object[] in Java, so only primitive arrays take the
        // swapper path.
        Object[] oa = (o instanceof Object[]) ? (Object[]) o : null;
        if (oa != null) {
            while (low < high) {
                Object temp = oa[low];
                oa[low] = oa[high];
                oa[high] = temp;
                low++;
                high--;
            }
        } else {
            ElementSwapper elementSwapper = createSwapper(array);
            while (low < high) {
                elementSwapper.swap(low, high);
                low++;
                high--;
            }
        }
    }

    interface ElementSwapper {
        void swap(int i, int j);
    }

    /**
     * Chooses a direct Object[] swap or a swap through the view's accessors. reverseRange calls it
     * only for arrays that are not Object[], which get swapViaTemp.
     */
    static SystemArray.ElementSwapper createSwapper(final SystemArray array) {
        Object o = unwrap(array);
        if (o instanceof Object[])
            return new SystemArray.ElementSwapper() {
                @Override
                public void swap(int i, int j) {
                    array.swapElements(i, j);
                }
            };

        return new SystemArray.ElementSwapper() {
            @Override
            public void swap(int i, int j) {
                array.swapViaTemp(i, j);
            }
        };
    }

    /**
     * Direct swap on the raw Object[].
     */
    private void swapElements(int i, int j) {
        Object o = unwrap(this);
        Object[] array = (o instanceof Object[]) ? (Object[]) o : null;
        Object temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * Swaps through the accessors so primitive arrays work. Element i is saved first, j is read
     * with a bounds check through getItemAt, and both writes go through setElementAt.
     */
    private void swapViaTemp(int i, int j) {
        Object temp = getElementAt(i);
        setElementAt(getItemAt(j), i);
        setElementAt(temp, j);
    }

    /**
     * Walks every flat position and replaces each null element with the element type's default
     * from Arithmetic.defaultValue. When that default is null, nothing is written.
     */
    public void fillNulls() {
        SystemArray.SettableEnumerator enm = createEnumerator(0, getLength());
        Class<?> elementType = getDimensions().elementType;
        Object emptyValue = Arithmetic.defaultValue(elementType);
        if (emptyValue != null) {
            // The first slot reuses emptyValue. Each later null slot gets the result of its own
            // defaultValue call, so slots share one object only if defaultValue returns the same
            // one.
            if (enm.hasNext() && enm.next() == null) {
                enm.setCurrent(emptyValue);
            }
            while (enm.hasNext()) {
                Object tmp = Arithmetic.defaultValue(elementType);
                if (enm.next() == null)
                    enm.setCurrent(tmp);
            }
        }
    }

    /**
     * The length cannot change but elements can be written, so the view is fixed-size but not
     * read-only.
     */
    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Flat read for rank-1 views. The index is checked against the total length before the rank,
     * so a multi-dimensional view with an out-of-range index reports ArgumentOutOfRangeException
     * first.
     */
    @Override
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");

        return getElementAt(index);
    }

    /**
     * Same checks as get_Item, then a write with setElementAt's value conversion.
     */
    @Override
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (getRank() > 1)
            throw new ArgumentException("Only single dimension arrays are supported.");
        setElementAt(value, index);
    }

    /**
     * Every size-changing operation throws NotSupportedException because an array's length is
     * fixed.
     */
    @Override
    public int addItem(Object item) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeItem(Object obj) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void insertItem(int index, Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Resets every element, whatever the rank, to its default through clearRange's flat range.
     */
    @Override
    public void clear() {
        clearRange(this, getLowerBound(0), getLength());
    }

    /**
     * Sets length elements from index, in flat order, to Arithmetic.defaultValue for the element
     * type, for views of any rank. Errors, including a negative length, are reported as
     * IndexOutOfRangeException. With 5 elements, index 3 and length 3 fail because 3 > 5 - 3.
     */
    public static void clearRange(SystemArray array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");

        int lb0 = array.getLowerBound(0);
        if (index < lb0)
            throw new IndexOutOfRangeException("index < lower bound");
        // From here on, index is an offset from the lower bound, which is what createEnumerator
        // expects.
        index -= lb0;
        if (index > array.getLength() - length)
            throw new IndexOutOfRangeException("index + length > size");

        SystemArray.SettableEnumerator enm = array.createEnumerator(index, length);
        Class<?> elementType = array.getDimensions().elementType;
        while (enm.hasNext()) {
            enm.setCurrent(Arithmetic.defaultValue(elementType));
        }
    }

    /**
     * Linear scan of a rank-1 view using ObjectUtils.areEqual.
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        for (int i = 0, count = getLength(); i < count; i++) {
            Object e = getElementAt(i);
            if (ObjectUtils.areEqual(e, value))
                return true;
        }
        return false;
    }

    /**
     * Returns the position shifted by the lower bound, or the lower bound minus one (-1) when the
     * item is absent.
     */
    @Override
    public int indexOf(Object item) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");

        for (int i = 0, count = getLength(); i < count; i++) {
            if (ObjectUtils.areEqual(getElementAt(i), item))
                return i + getLowerBound(0);
        }
        return getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return getLength();
    }

    /**
     * Reports no synchronization, and the view itself serves as the sync root.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    /**
     * Enumerates every element in flat order; hasNext must be called before each next.
     */
    @Override
    public IEnumerator iterator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Lets a Comparison be used where a Comparator is required, as in sort(T[], Comparison).
     */
    public static class ComparisonAdapter<T> implements Comparator<T> {
        private final Comparison<T> comparison;

        public ComparisonAdapter(Comparison<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T o1, T o2) {
            return comparison.invoke(o1, o2);
        }
    }

    /**
     * Sorts the whole rank-1 array with the default comparer through sortKeysRange.
     */
    public static void sortAll(SystemArray array) {
        if (array == null)
            throw new ArgumentNullException("array");
        sortKeysRange(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Starts at lower bound 0 and uses the default comparer.
     */
    public static <T> void sort(T[] array) {
        if (array == null)
            throw new ArgumentNullException("array");
        sortRange(array, wrap(array).getLowerBound(0), array.length, null);
    }

    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        sortRange(array, 0, array.length, comparer);
    }

    /**
     * The comparison is checked for null here; otherwise the adapter would fail only at the first
     * comparison.
     */
    public static <T> void sort(T[] array, Comparison<T> comparison) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (comparison == null)
            throw new ArgumentNullException("comparison");

        sort(array, new ComparisonAdapter<T>(comparison));
    }

    /**
     * items, when given, is reordered in step with keys.
     */
    public static void sortKeys(SystemArray keys, SystemArray items) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        sortKeysRange(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static void sort(SystemArray array, Comparator comparer) {
        if (array == null)
            throw new ArgumentNullException("array");
        sortKeysRange(array, null, array.getLowerBound(0), array.getLength(), comparer);
    }

    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        sortPairs(keys, items, 0, keys.length, null);
    }

    public static <T> void sortRange(T[] array, int index, int length) {
        sortRange(array, index, length, null);
    }

    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, Comparator<TKey> comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        sortPairs(keys, items, 0, keys.length, comparer);
    }

    public static void sortKeys(SystemArray keys, SystemArray items, Comparator comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        sortKeysRange(keys, items, keys.getLowerBound(0), keys.getLength(), comparer);
    }

    public static void sortRange(SystemArray array, int index, int length) {
        sortKeysRange(array, null, index, length, null);
    }

    public static void sortRange(SystemArray array, int index, int length, Comparator comparer) {
        sortKeysRange(array, null, index, length, comparer);
    }

    /**
     * Sorts a range of a plain array in place; ranges of 0 or 1 elements are left alone. A null
     * comparer and the default comparer both lead to the default comparer being passed on.
     */
    public static <T> void sortRange(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");

        // With 10 elements, index 8 and length 3 fail because 10 - 8 < 3.
        if (array.length - index < length)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (length > 1) {
            if (comparer == null || comparer == com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault())
                sortPairs(array, null, index, length, com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault());
            else
                sortPairs(array, null, index, length, comparer);
        }
    }

    public static void sortKeys(SystemArray keys, SystemArray items, int index, int length) {
        sortKeysRange(keys, items, index, length, null);
    }

    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, int index, int length) {
        sortPairs(keys, items, index, length, null);
    }

    /**
     * Quicksorts keys[index .. index + length - 1] and repeats every swap in items when items is
     * not null, so each item stays paired with its key. items must cover the same range. The sort
     * is not stable, so equal keys can change order.
     */
    public static <TKey, TValue> void sortPairs(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");

        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");

        if (keys.length - index < length || (items != null && index > items.length - length))
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (comparer == null)
            comparer = com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault();

        if (length > 1) {
            if (comparer == null || comparer == com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault())
                quickSortPairs(keys, items, index, index + length - 1, com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault());
            else
                quickSortPairs(keys, items, index, index + length - 1, comparer);
        }
    }

    /**
     * Recursive partition around the value of the middle key. i moves right past smaller keys, j
     * moves left past larger ones, and out-of-place pairs are swapped until the pointers cross.
     * For keys {3, 1, 2} the pivot is 1. The first pass swaps positions 0 and 1, giving {1, 3, 2},
     * and the recursion on 1..2 swaps again, giving {1, 2, 3}.
     */
    private static <TKey, TValue> void quickSortPairs(TKey[] keys, TValue[] items, int a, int b, Comparator<TKey> comparer) {
        int i, j;
        i = a;
        j = b;
        // x holds the pivot's value, not its position, so swaps that move the pivot do not change
        // what is compared.
        TKey x = keys[(i + j) / 2];
        do {
            while (comparer.compare(keys[i], x) < 0) // a[i] < x -> i++
            {
                i++;
            }

            while (comparer.compare(keys[j], x) > 0) // a[j] > x -> j--
            {
                j--;
            }

            // Both scans stop at keys equal to x, so equal keys can land on either side of the
            // split.
            if (i <= j) {
                TKey k = keys[i];
                keys[i] = keys[j];
                keys[j] = k;
                if (items != null) {
                    TValue t = items[i];
                    items[i] = items[j];
                    items[j] = t;
                }
                i++;
                j--;
            }
        }
        while (i < j);

        // Recurses into each side that still has more than one element.
        if (a < j) {
            quickSortPairs(keys, items, a, j, comparer);
        }
        if (i < b) {
            quickSortPairs(keys, items, i, b, comparer);
        }
    }

    /**
     * Sorts keys, and items in step, over the range starting at index, measured from the lower
     * bound. Reference-type arrays are sorted directly as Object[]. If keys, or non-null items, is
     * a primitive array, every access goes through getItemAt and setItemAt instead.
     */
    public static void sortKeysRange(SystemArray keys, SystemArray items, int index, int length, Comparator comparer) {
        if (keys == null)
            throw new ArgumentNullException("keys");
        if (keys.getRank() != 1 || (items != null && items.getRank() != 1))
            throw new RankException("Only single dimension arrays are supported");
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0))
            throw new ArgumentException("Lower bounds must match");

        if (index < keys.getLowerBound(0) || length < 0)
            throw new ArgumentOutOfRangeException((length < 0) ? "length" : "index", "Non-negative number required");

        // Measured from the lower bound: with 10 keys, index 8 and length 3 fail because 10 - 8 <
        // 3. items must have room for the same range.
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length || (items != null && index - items.getLowerBound(0) > items.getLength() - length))
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (length > 1) {
            Object keysArray = unwrap(keys);
            Object itemsArray = (items != null) ? unwrap(items) : null;

            Object[] ka = (keysArray instanceof Object[]) ? (Object[]) keysArray : null;
            // ia is needed only when keys is an Object[], so otherwise it stays null.
            Object[] ia = (ka != null) ? ((itemsArray instanceof Object[]) ? (Object[]) itemsArray : null) : null;
            if (comparer == null) {
                comparer = com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Comparer.getDefault();
            }

            if (ka != null && (items == null || ia != null)) {
                // The last argument is the inclusive right end, index + length - 1.
                quickSortObjects(ka, ia, comparer, index, index + length - 1);
            } else {
                quickSortElements(keys, items, comparer, index, index + length - 1);
            }
        }
    }

    /**
     * Adds half the span to left so that left + right cannot overflow; left 2 and right 7 give 4.
     */
    private static int midpoint(int left, int right) {
        return left + ((right - left) >> 1);
    }

    /**
     * Puts keys[left] and keys[right] in order and swaps the matching items too; the same index
     * twice does nothing. Exceptions of the library's own types are rewrapped: index errors as
     * ArgumentOutOfRangeException, and others as InvalidOperationException.
     */
    private static void compareAndSwap(Object[] keys, Object[] items, Comparator comparer, int left, int right) {

        try {
            if (left == right) {
                return;
            }

            if (comparer.compare(keys[left], keys[right]) > 0) {
                Object temp = keys[left];

                keys[left] = keys[right];
                keys[right] = temp;

                if (items != null) {
                    Object t = items[left];
                    items[left] = items[right];
                    items[right] = t;
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (com.belvovio.metadata.internal.core.shared.net.system.exceptions.Exception e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Same as the Object[] version, but through the view's checked accessors, so values in
     * primitive arrays are exchanged with setItemAt's conversion.
     */
    private static void compareAndSwap(SystemArray keys, SystemArray items, Comparator comparer, int left, int right) {

        try {
            if (left == right) {
                return;
            }

            if (comparer.compare(keys.getItemAt(left), keys.getItemAt(right)) > 0) {
                Object temp = keys.getItemAt(left);

                keys.setItemAt(keys.getItemAt(right), left);
                keys.setItemAt(temp, right);

                if (items != null) {
                    Object t = items.getItemAt(left);
                    items.setItemAt(items.getItemAt(right), left);
                    items.setItemAt(t, right);
                }
            }
        } catch (IndexOutOfRangeException e) {
            throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
        } catch (com.belvovio.metadata.internal.core.shared.net.system.exceptions.Exception e) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
        }
    }

    // Quicksort for Object's
    private static void quickSortObjects(Object[] keys, Object[] items, Comparator comparer, int index, int length) {
        // Loops on the larger partition and recurses only on the smaller, which covers at most
        // half of the current range. The parameter named length is the inclusive right end. For
        // keys {5, 1, 4, 2, 3} over 0..4, median-of-three gives {3, 1, 4, 2, 5} with pivot 4. The
        // scans stop at i = 2 and j = 3, the swap gives {3, 1, 2, 4, 5}, and the pass ends with i
        // = 3, j = 2.
        do {
            int i = index;
            int j = length;
            int pivotIdx = midpoint(i, j);

            // median of three: order the left, middle and right elements
            compareAndSwap(keys, items, comparer, i, pivotIdx);
            compareAndSwap(keys, items, comparer, i, j);
            compareAndSwap(keys, items, comparer, pivotIdx, j);

            // With a consistent comparer, the three compare-and-swaps leave keys[index] <= pivot
            // <= keys[length], so the first scans stop inside the range.
            Object pivot = keys[pivotIdx];

            do {

                try {
                    while (comparer.compare(keys[i], pivot) < 0) {
                        i++;
                    }

                    while (comparer.compare(pivot, keys[j]) < 0) {
                        j--;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.metadata.internal.core.shared.net.system.exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }

                // The pointers have crossed, so the partition is complete.
                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object temp = keys[i];

                    keys[i] = keys[j];
                    keys[j] = temp;

                    if (items != null) {
                        Object t = items[i];
                        items[i] = items[j];
                        items[j] = t;
                    }
                }

                // After each exchange, i moves right here and j moves left in the loop condition,
                // so every pass makes progress.
                i++;
            }
            while (i <= --j);

            // Sort the smallest partition first to minimize stack usage.
            if ((j - index) <= (length - i)) {
                if (index < j) {
                    quickSortObjects(keys, items, comparer, index, j);
                }

                // The left side was sorted by recursion; the loop continues on i..length.
                index = i;
            } else {
                if (i < length) {
                    quickSortObjects(keys, items, comparer, i, length);
                }

                // The right side was sorted by recursion; the loop continues on index..j.
                length = j;
            }
        }
        while (index < length);
    }

    /**
     * Same algorithm as quickSortObjects, but every key and item access goes through getItemAt and
     * setItemAt. Bounds are checked on each access, and primitive arrays can be sorted.
     */
    private static <T> void quickSortElements(SystemArray keys, SystemArray items, Comparator comparer, int index, int length) {
        do {
            int i = index;
            int j = length;
            int pivotIdx = midpoint(i, j);

            // median of three: order the left, middle and right elements
            compareAndSwap(keys, items, comparer, i, pivotIdx);
            compareAndSwap(keys, items, comparer, i, j);
            compareAndSwap(keys, items, comparer, pivotIdx, j);

            // The pivot value is read once, so later swaps do not change what the scans compare
            // against.
            Object pivot = keys.getItemAt(pivotIdx);

            do {

                try {
                    while (comparer.compare(keys.getItemAt(i), pivot) < 0) {
                        i++;
                    }

                    while (comparer.compare(pivot, keys.getItemAt(j)) < 0) {
                        j--;
                    }
                } catch (IndexOutOfRangeException e) {
                    throw new ArgumentOutOfRangeException("index is outside the range of valid indexes during the sorting operation", e);
                } catch (com.belvovio.metadata.internal.core.shared.net.system.exceptions.Exception e) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", e);
                }

                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object temp = keys.getItemAt(i);

                    keys.setItemAt(keys.getItemAt(j), i);
                    keys.setItemAt(temp, j);

                    if (items != null) {
                        Object t = items.getItemAt(i);
                        items.setItemAt(items.getItemAt(j), i);
                        items.setItemAt(t, j);
                    }
                }

                // The steps are skipped at the int extremes so that i and j cannot wrap around.
                if (i != Integer.MAX_VALUE) {
                    i++;
                }
                if (j != Integer.MIN_VALUE) {
                    j--;
                }
            }
            while (i <= j);

            // Sort the smallest partition first to minimize stack usage.
            if ((j - index) <= (length - i)) {
                if (index < j) {
                    quickSortElements(keys, items, comparer, index, j);
                }

                // The left part was sorted by recursion; the loop continues with the right part,
                // i..length.
                index = i;
            } else {
                if (i < length) {
                    quickSortElements(keys, items, comparer, i, length);
                }

                // The right part was sorted by recursion; the loop continues with the left part,
                // index..j.
                length = j;
            }
        }
        while (index < length);
    }
}
