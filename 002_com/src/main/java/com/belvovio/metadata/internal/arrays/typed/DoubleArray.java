package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.ported.core.streams2.internal.lists.IndexedList;
import com.belvovio.metadata.internal.ported.core.streams2.internal.primitives.AxisElement;

/**
 * Double array.
 */
public class DoubleArray extends ArrayBase implements AxisElement {
    /**
     * Holds the same storage object as the base field, typed for double access.
     */
    private final com.belvovio.metadata.internal.ported.core.streams2.internal.storage.DoubleStorage doubleStorage;

    /**
     * Initialize capacity and context.
     *
     * @param capacity Associate with the double storage memory capacity.
     */
    public DoubleArray(long capacity, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // Elements start as 0.0 when no initial value is given.
        this(capacity, Double.valueOf(0.0d), context);
    }

    /**
     * Initialize with capacity and initial value.
     *
     * @param capacity     Associate with the double storage memory.
     * @param defaultValue Initial value.
     */
    public DoubleArray(long capacity, Double defaultValue, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // The base field gets the defaulted context, but DoubleStorage receives the context
        // argument as passed.
        super(context != null ? context : com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext.getDefault(), new com.belvovio.metadata.internal.ported.core.streams2.internal.storage.DoubleStorage(capacity, context, defaultValue));
        this.doubleStorage = (com.belvovio.metadata.internal.ported.core.streams2.internal.storage.DoubleStorage) this.storage;
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    public Double getBoxedDouble(int index) {
        return this.getDouble(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void set(int index, Double value) {
        // Auto-unboxing value throws NullPointerException when it is null.
        this.setDouble(index, value);
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    public Double getBoxedDoubleAt(long index) {
        return this.getDoubleAt(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void set(long index, Double value) {
        // A null value throws NullPointerException on unboxing, before storage is written.
        this.setDouble(index, value.doubleValue());
    }

    /**
     * Type indicator.
     */
    @Override
    public boolean isNativeArray() {
        return false;
    }

    /**
     * Get self with broken type
     */
    @Override
    @SuppressWarnings("unchecked")
    public <ArrayType> ArrayType asArray() {
        // Unchecked cast: a mismatched ArrayType fails at the caller's use of the result.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase asArrayBase() {
        return this;
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    public final double getDouble(int index) {
        return this.doubleStorage.getDouble(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    public final void setDouble(int index, double value) {
        this.doubleStorage.setDouble(index, value);
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    @Override
    public final double getDoubleAt(long index) {
        // The long-indexed read goes through the same storage call as the int overload.
        return this.doubleStorage.getDouble(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public final void setDouble(long index, double value) {
        this.doubleStorage.setDouble(index, value);
    }

    /**
     * Copy elements to destination array.
     *
     * @param selfIndex The self index.
     * @param destArray The destination array.
     * @param destIndex The destination index.
     * @param length    The length.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void copyRangeTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length) {
        // Every argument and range check runs before the first element is copied, so a rejected
        // call changes nothing.
        if (destArray == null)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentNullException("destArray", "destination array is null.");
        if (selfIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        if (destIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "destination index is less than the lower bound of destination array.");
        if (length < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        // Example: with this length 8, selfIndex 6 and length 2 pass; length 3 throws.
        if (selfIndex + length > this.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        if (destIndex + length > destArray.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        // Native arrays use storage.copyToArray, ArrayBase-backed lists a storage-to-storage copy,
        // and other lists a per-element loop.
        if (!destArray.isNativeArray()) {
            if (!(destArray.asArray() instanceof ArrayBase)) {
                // Any other non-native destination must implement AxisElement, or the cast throws
                // ClassCastException.
                AxisElement destArr = (AxisElement) destArray;
                // Post-decrement stops after exactly length elements; a length of 0 copies
                // nothing.
                while (length-- > 0)
                    destArr.setDouble(destIndex++, this.getDoubleAt(selfIndex++));
                return;
            }
            com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase.copy(this.storage, selfIndex, destArray.asArrayBase().storage, destIndex, length);
        } else
            this.storage.copyToArray(selfIndex, destArray.asArray(), destIndex, length);
    }

    /**
     * Copy elements from source array.
     *
     * @param selfIndex   The self index.
     * @param sourceArray The source array.
     * @param sourceIndex The source index.
     * @param length      The length.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void copyRangeFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentNullException("sourceArray", "source array is null.");
        if (selfIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        if (sourceIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "source index is less than the lower bound of source array.");
        if (length < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        if (selfIndex + length > this.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        if (sourceIndex + length > sourceArray.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");

        if (!sourceArray.isNativeArray()) {
            // ArrayBase sources copy storage to storage and return, skipping the per-element loop.
            if (sourceArray.asArray() instanceof ArrayBase) {
                com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase.copy(sourceArray.asArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
                return;
            }

            // A non-ArrayBase, non-native source must implement AxisElement, or the cast throws.
            AxisElement source = (AxisElement) sourceArray;
            // The source runs from sourceIndex to sourceIndex + length, which the range check has
            // already bounded by the source length.
            for (long i = sourceIndex; i < sourceIndex + length; i++)
                this.setDouble(selfIndex++, source.getDoubleAt(i));
        } else
            this.storage.copyFromArray(selfIndex, sourceArray.asArray(), sourceIndex, length);
    }

    @Override
    public final Object deepClone() {
        // The clone starts filled with 0.0 at this array's length and context; copyTo overwrites
        // every element.
        DoubleArray array = new DoubleArray(this.getLongLength(), this.context);
        this.copyTo(array);
        return array;
    }

    @Override
    public Object get(long index) {
        // The untyped IndexedList accessors return boxed Double values.
        return getBoxedDoubleAt(index);
    }

    @Override
    public Object get(int index) {
        return getBoxedDouble(index);
    }
}
