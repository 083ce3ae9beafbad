package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.ported.core.streams2.internal.cloning.DeepCloneable;
import com.belvovio.metadata.internal.ported.core.streams2.internal.lists.IndexedList;
import com.belvovio.metadata.internal.ported.core.streams2.system.collections.Generic.Enumerable;

/**
 * Base class for implementing indexed list/array interfaces.
 */
@SuppressWarnings("rawtypes")
public abstract class ArrayBase implements DeepCloneable, com.belvovio.metadata.internal.ported.core.streams2.system.Disposable {
    /**
     * Never null once constructed; the constructor substitutes ConfigContext.getDefault() for a
     * null argument.
     */
    protected final com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context;
    protected final com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase<?> storage;

    /**
     * Copy all elements to destination array.
     *
     * @param destArray The destination array.
     */
    public final void copyTo(IndexedList<?> destArray) {
        // Copies the whole array into destArray starting at 0. destArray must hold at least
        // getLongLength() elements, or the range check in copyRangeTo throws.
        copyRangeTo(0, destArray, 0, getLongLength());
    }

    /**
     * Copy elements to destination array.
     *
     * @param selfIndex The self index.
     * @param destArray The destination array.
     * @param destIndex The destination index.
     * @param length    The length.
     */
    public abstract void copyRangeTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length);

    /**
     * Copy elements from source array.
     *
     * @param selfIndex   The self index.
     * @param sourceArray The source array.
     * @param sourceIndex The source index.
     * @param length      The length.
     */
    public abstract void copyRangeFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length);

    /**
     * Initialize base properties.
     *
     * @param context config context.
     * @param storage storage.
     */
    public ArrayBase(com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context, com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase<?> storage) {
        // A null context falls back to the default, so subclasses and getChunks callers can rely
        // on this field being set.
        this.context = context != null ? context : com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext.getDefault();
        this.storage = storage;
    }

    /**
     * Gets the length cast to int.
     */
    public int getLength() {
        // The narrowing cast keeps only the low 32 bits. A length of 2,147,483,648 comes back as
        // -2,147,483,648, so use getLongLength when lengths can pass Integer.MAX_VALUE.
        return (int) storage.getLength();
    }

    /**
     * Gets Length.
     */
    public long getLongLength() {
        return storage.getLength();
    }

    /**
     * Sets the capacity of storage.
     */
    public final void setCapacity(long value) {
        // Capacity belongs to the storage's memory; this array only forwards the request.
        storage.memory.setCapacity(value);
    }

    /**
     * The storage is fixed capacity.
     */
    public final boolean isCapacityFixed() {
        return storage.memory.isFixedCapacity();
    }

    /**
     * Forwards to storage memory, so every array sharing that storage sees the change.
     */
    public final void setCapacityFixed(boolean value) {
        storage.memory.setFixedCapacity(value);
    }

    /**
     * Immediately releases the unmanaged resources.
     */
    @Override
    public final void dispose() {
        // Releases the storage this array was built with. Later element access goes to a disposed
        // storage.
        storage.dispose();
    }

    /**
     * Build chunk to be iterated.
     *
     * @param offset The offset.
     * @param count  The count.
     * @return A collection of chunks.
     */
    public final Enumerable<com.belvovio.metadata.internal.ported.core.streams2.internal.chunks.Chunk> getChunks(long offset, long count, boolean continuous) {
        // The checks run before the storage is asked for chunks, so an invalid range never reaches
        // it.
        if (offset < 0) {
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("offset", "offset is less than the lower bound of current array.");
        }
        if (count < 0) {
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("count", "count is less than zero.");
        }
        // The range [offset, offset + count) must lie inside the array. With length 10, offset 8
        // and count 2 pass, but count 3 throws; count 0 at offset 10 is allowed.
        if (offset + count > getLongLength()) {
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");
        }
        return storage.getChunks(offset, count, continuous);
    }

    // Factory

    /**
     * Create a array instance specified by element type.
     *
     * @param elementType  The element type.
     * @param defaultValue The default value.
     * @param length  The length.
     * @return Array instance.
     */
    @SuppressWarnings("unchecked")
    public static <T> IndexedList<T> createArray(Class elementType, long length, T defaultValue, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // Primitive and boxed class objects map to the same typed array, so int.class and
        // Integer.class both give IntArray. A null default becomes zero of that type. A
        // defaultValue of another boxed type fails the cast with ClassCastException.
        if ((elementType == byte.class) || (elementType == Byte.class))
            return (IndexedList<T>) new ByteArray(length, defaultValue != null ? (Byte) defaultValue : Byte.valueOf((byte) 0), context);
        if ((elementType == short.class) || (elementType == Short.class))
            return (IndexedList<T>) new ShortArray(length, defaultValue != null ? (Short) defaultValue : Short.valueOf((short) 0), context);
        if ((elementType == int.class) || (elementType == Integer.class))
            return (IndexedList<T>) new IntArray(length, defaultValue != null ? (Integer) defaultValue : 0, context);
        if ((elementType == long.class) || (elementType == Long.class))
            return (IndexedList<T>) new LongArray(length, defaultValue != null ? (Long) defaultValue : 0, context);
        if ((elementType == float.class) || (elementType == Float.class))
            return (IndexedList<T>) new FloatArray(length, defaultValue != null ? (Float) defaultValue : Float.valueOf(0), context);
        if ((elementType == double.class) || (elementType == Double.class))
            return (IndexedList<T>) new DoubleArray(length, defaultValue != null ? (Double) defaultValue : Double.valueOf(0), context);
        // Every other element type, including char and boolean, is held in a GenericArray.
        return new GenericArray<T>(elementType, length, defaultValue, context);
    }
}
