/*
 * Stores a fixed-length sequence of values of type T in an ObjectStorage and exposes typed get and
 * set, iteration, element-wise conversion to another element type, and bulk copies. With no
 * initial value given, elements start at TypeDefaults.defaultValue for the element class. Copies
 * first validate the ranges. A wrapper partner uses the storage's array copy, a PrimitiveArray
 * partner uses a storage-to-storage copy, and any other Buffer is handled one element at a time
 * through its generic getItem and setItem. The element class is kept so deepClone and convert can
 * build new arrays of a matching kind.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.arrays;

import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.enumerators.StorageEnumerator;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.arrays.Converter;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.ArrayStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.ObjectStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.types.TypeDefaults;
import com.belvovio.metadata.internal.libs.graphics.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.libs.graphics.cd.system.collections.Generic.IGenericEnumerator;

public class ObjectArray<T> extends PrimitiveArray implements Buffer<T>, IGenericEnumerable<T> {
    /**
     * The element class, kept so deepClone can build a new array with the same element type.
     */
    private final Class<T> elementType;
    private final ObjectStorage<T> typedStorage;

    public ObjectArray(Class<T> elementType, long length) {
        // The starting value of every element comes from the element class's default.
        this(elementType, length, TypeDefaults.defaultValue(elementType));
    }

    public ObjectArray(Class<T> elementType, long length, T initialValue) {
        this(elementType, length, initialValue, MemoryPool.getDefault());
    }

    public ObjectArray(Class<T> elementType, long length, MemoryPool pool) {
        this(elementType, length, TypeDefaults.defaultValue(elementType), pool);
    }

    public ObjectArray(Class<T> elementType, long length, T initialValue, MemoryPool pool) {
        super(pool != null ? pool : MemoryPool.getDefault(), new ObjectStorage<>(length, pool, elementType, initialValue));
        this.elementType = elementType;
        // Alias of the inherited storage under its typed form; the raw cast holds because the
        // storage was created as an ObjectStorage just above.
        this.typedStorage = (ObjectStorage)this.storage;
    }

    @Override
    public T getItem(int index) {
        return this.typedStorage.get(index);
    }

    @Override
    public void setItem(int index, T value) {
        this.typedStorage.set(index, value);
    }

    @Override
    public T getItem(long index) {
        return this.typedStorage.get(index);
    }

    @Override
    public void setItem(long index, T value) {
        this.typedStorage.set(index, value);
    }

    /**
     * Same result as getItem(long); both read the typed storage at a long index.
     */
    public T getItemAt(long index) {
        return this.typedStorage.get(index);
    }

    public void setItemAt(long index, T value) {
        this.typedStorage.set(index, value);
    }

    @Override
    public boolean isWrapper() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType asArrayView() {
        return (ArrayType)this;
    }

    @Override
    public PrimitiveArray getBase() {
        return this;
    }

    @Override
    public final IGenericEnumerator<T> iterator() {
        // Each call returns a new enumerator over the current storage contents.
        return new StorageEnumerator<>(this.typedStorage, true);
    }

    public final <TOutput> ObjectArray<TOutput> convert(Class<TOutput> elementType, Converter<T, TOutput> converter) {
        // Only the converter is checked here; elementType goes unchecked into the new array's
        // constructor.
        if (converter == null) {
            throw new ArgumentNullException("converter", "converter is null.");
        } else {
            long length = this.getLongLength();
            // The result has the same length and pool, with each slot holding the target type's
            // default until it is overwritten. Elements are converted in index order, from 0 to
            // length - 1.
            ObjectArray<TOutput> result = new ObjectArray(elementType, length, this.memoryPool);

            for(long index = 0L; index < length; ++index) {
                result.setItem(index, converter.convert(this.getItem(index)));
            }

            return result;
        }
    }

    @Override
    public final void copyToCore(long selfIndex, Buffer destArray, long destIndex, long length) {
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        } else if (selfIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        } else if (destIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        } else if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        } else if (selfIndex + length > this.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        } else if (destIndex + length > destArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        } else {
            long currentIndex;
            // Unlike the primitive arrays, the element-by-element path uses the Buffer's own
            // setItem, so any Buffer implementation can be a destination.
            if (!destArray.isWrapper()) {
                if (!(destArray.asArrayView() instanceof PrimitiveArray)) {
                    // Element-wise copy into a foreign buffer implementation.
                    while(true) {
                        // Checks the value before the decrement, so the loop copies exactly length
                        // elements.
                        if (length-- <= 0L) {
                            break;
                        }

                        currentIndex = destIndex++;
                        long selfPosition = selfIndex++;
                        destArray.setItem(currentIndex, this.getItem(selfPosition));
                    }
                } else {
                    // Direct copy between the two backing storages, reached through getBase().
                    ArrayStorage.copy(this.storage, selfIndex, ((PrimitiveArray)destArray.getBase()).storage, destIndex, length);
                }
            } else {
                this.storage.copyToArray(selfIndex, destArray.asArrayView(), destIndex, length);
            }

        }
    }

    @Override
    public final void copyFromCore(long selfIndex, Buffer<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        } else if (selfIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        } else if (sourceIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        } else if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        } else if (selfIndex + length > this.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        } else {
            // Read once and used both in the range check and as a loop bound.
            long sourceLength = sourceArray.getLongLength();
            if (sourceIndex + length > sourceLength) {
                throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
            } else {
                long currentIndex;
                if (!sourceArray.isWrapper()) {
                    if (!(sourceArray.asArrayView() instanceof PrimitiveArray)) {
                        currentIndex = sourceIndex;

                        while(true) {
                            // Validation already guarantees sourceIndex + length <= sourceLength,
                            // so in practice the loop ends when length reaches 0. Example:
                            // sourceIndex 1, length 2 and sourceLength 5 copy source elements 1
                            // and 2.
                            if (currentIndex >= sourceLength || length <= 0L) {
                                break;
                            }

                            long selfCursor = selfIndex++;
                            this.setItem(selfCursor, (T)sourceArray.getItem(currentIndex));
                            ++currentIndex;
                            --length;
                            if (length <= 0L) {
                                break;
                            }
                        }
                    } else {
                        // Storage-to-storage copy when the source is another PrimitiveArray.
                        ArrayStorage.copy(((PrimitiveArray)sourceArray.getBase()).storage, sourceIndex, this.storage, selfIndex, length);
                    }
                } else {
                    this.storage.copyFromArray(selfIndex, sourceArray.asArrayView(), sourceIndex, length);
                }

            }
        }
    }

    @Override
    public final Object deepClone() {
        // Builds an array of the same element class, length and pool, with default-valued
        // elements, then overwrites all of them through copyTo.
        ObjectArray<T> copy = new ObjectArray(this.elementType, this.getLongLength(), this.memoryPool);
        this.copyTo(copy);
        return copy;
    }
}
