/*
 * Holds elements of any reference type in a GenericStorage, and is what ArrayBase.createArray
 * builds when the element type is none of the six numeric kinds. Reads and writes go straight to
 * the storage the base class holds. Each copy method first checks its arguments, then picks one of
 * three paths: a bulk copy into or out of a native array, a storage-to-storage copy when the other
 * side is also an ArrayBase, or an element-by-element loop through IndexedList get and set.
 * Cloning and enumeration work over that same storage.
 */
package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.ported.core.streams2.internal.enumeration.EnumeratorSource;
import com.belvovio.metadata.internal.ported.core.streams2.internal.enumerators.StorageEnumerator;
import com.belvovio.metadata.internal.ported.core.streams2.internal.lists.IndexedList;
import com.belvovio.metadata.internal.ported.core.streams2.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.ported.core.streams2.system.collections.Generic.Enumerator;

import java.util.Iterator;

/**
 * Type specified list.
 *
 * @param <T> The element type.
 */
public class GenericArray<T> extends ArrayBase implements IndexedList<T>, Enumerable<T> {
    /**
     * Kept only so deepClone can build a clone with the same element type.
     */
    private final Class<T> elementType;
    /**
     * The same object as the inherited storage field, cast once in the constructor so get and set
     * need no cast on each call.
     */
    private final com.belvovio.metadata.internal.ported.core.streams2.internal.storage.GenericStorage<T> typedStorage;

    /**
     * Initialize element type, capacity, context.
     *
     * @param elementType The element type.
     * @param capacity    The capacity.
     */
    public GenericArray(Class<T> elementType, long capacity, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // The fill value for a new array comes from DefaultValues for the element type.
        this(elementType, capacity, com.belvovio.metadata.internal.ported.core.streams2.internal.types.DefaultValues.of(elementType), context);
    }

    /**
     * Initialize element type, capacity, context and initial value.
     *
     * @param elementType  The element type.
     * @param capacity     The capacity.
     * @param defaultValue Initial value.
     */
    @SuppressWarnings("unchecked")
    public GenericArray(Class<T> elementType, long capacity, T defaultValue, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // The base class gets the default context when none is given; the storage receives the
        // context argument as passed.
        super(context != null ? context : com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext.getDefault(), new com.belvovio.metadata.internal.ported.core.streams2.internal.storage.GenericStorage<T>(capacity, context, elementType, defaultValue));
        this.elementType = elementType;
        // This cast cannot fail, because the super call just above created a GenericStorage.
        this.typedStorage = (com.belvovio.metadata.internal.ported.core.streams2.internal.storage.GenericStorage<T>) this.storage;
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    @Override
    public T get(int index) {
        // The int and long overloads both hand the index to the storage, so any bounds checks
        // happen there.
        return this.typedStorage.get(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void set(int index, T value) {
        this.typedStorage.set(index, value);
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    @Override
    public T get(long index) {
        return this.typedStorage.get(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void set(long index, T value) {
        this.typedStorage.set(index, value);
    }

    /**
     * Type indicator.
     */
    @Override
    public boolean isNativeArray() {
        // Returning false sends the copy methods to the storage-to-storage path or the element
        // loop, never to copyToArray or copyFromArray.
        return false;
    }

    /**
     * Get self with broken type
     */
    @Override
    @SuppressWarnings("unchecked")
    public <ArrayType> ArrayType asArray() {
        // Returns this unchanged; the caller picks the target type, so a wrong choice fails with
        // ClassCastException where the result is used.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase asArrayBase() {
        return this;
    }

    /**
     * Get enumerator.
     *
     * @return Element enumerator.
     */
    @Override
    public final Enumerator<T> getGenericEnumerator() {
        // Each call creates a new enumerator over the live storage, so writes made during
        // iteration may show up in it.
        return new StorageEnumerator<T>(this.typedStorage, true);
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
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void copyRangeTo(long selfIndex, IndexedList destArray, long destIndex, long length) {
        // Checks run in this order and the first failure throws. For example, with a length of 10
        // and selfIndex 7, a length argument of 4 reaches 11 and is rejected.
        if (destArray == null)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentNullException("destArray", "destination array is null.");
        if (selfIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        if (destIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "destination index is less than the lower bound of destination array.");
        if (length < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        if (selfIndex + length > this.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        if (destIndex + length > destArray.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        // Destinations that are neither native arrays nor ArrayBase go through the element loop;
        // other ArrayBase instances get a storage-level copy.
        if (!destArray.isNativeArray()) {
            if (!(destArray.asArray() instanceof ArrayBase)) {
                // The post-decrement makes the loop run exactly length times: with length 3 it
                // runs for 3, 2 and 1 and stops at 0.
                while (length-- > 0)
                    destArray.set(destIndex++, this.get(selfIndex++));
                return;
            }
            // Both sides are ArrayBase here, so their storages copy directly without boxing each
            // element.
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
        // Read once and used both for the range check and as the loop bound below.
        long srcLength = sourceArray.getLongLength();
        if (sourceIndex + length > srcLength)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        if (!sourceArray.isNativeArray()) {
            // A plain IndexedList source is read one element at a time, with an unchecked cast to
            // T.
            if (!(sourceArray.asArray() instanceof ArrayBase)) {
                // The loop stops after length elements. For example, with sourceIndex 2, length 3
                // and srcLength 10, it copies indices 2, 3 and 4, then breaks at i = 5 once length
                // has reached 0.
                for (long i = sourceIndex; i < srcLength; i++) {
                    if (length-- <= 0)
                        break;
                    this.set(selfIndex++, (T) sourceArray.get(i));
                }
                return;
            }
            // The source is an ArrayBase, so its storage copies straight into this storage.
            com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase.copy(sourceArray.asArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
        } else
            this.storage.copyFromArray(selfIndex, sourceArray.asArray(), sourceIndex, length);
    }

    @Override
    public final Object deepClone() {
        // The clone starts filled with the type's default value, then copyTo overwrites the whole
        // length, giving the clone this array's elements.
        GenericArray<T> array = new GenericArray<T>(this.elementType, this.getLongLength(), this.context);
        this.copyTo(array);
        return array;
    }

    @Override
    public EnumeratorSource getEnumerator() {
        // getEnumerator and iterator both return a fresh StorageEnumerator from
        // getGenericEnumerator.
        return this.getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getGenericEnumerator();
    }
}
