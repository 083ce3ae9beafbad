/*
 * Array of elements of type T held in a chunked ObjectArray, where get and set by int or long
 * index delegate to that typed store. Iteration walks the store through a ChunkedIterator. convert
 * builds a new array of another type by applying a converter to each element. copyTo and copyFrom
 * follow the same three paths as ByteArray: chunk-to-chunk for an ArrayBase, the raw array for
 * array-backed accessors, and otherwise an element loop. Because that loop uses setAt and
 * getElement, it needs no byte-specific interface and works with any ArrayAccessor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iterators.ChunkedIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ObjectArray;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class GenericArray<T> extends ArrayBase implements ArrayAccessor<T>, Enumerable<T> {
    
    /**
     * Kept so that deepClone can build an array of the same element type.
     */
    private final Class<T> elementType;
    private final ObjectArray<T> typedStorage;

    private static final String LENGTH_PARAM = "length";
    
    /**
     * Without an explicit fill, the store is filled with DefaultValues.of(type).
     */
    public GenericArray(final Class<T> type, final long length) {
        this(type, length, DefaultValues.of(type));
    }
    
    public GenericArray(final Class<T> type, final long length, final T fill) {
        this(type, length, fill, ArrayContext.getDefault());
    }
    
    public GenericArray(final Class<T> type, final long length, final ArrayContext context) {
        this(type, length, DefaultValues.of(type), context);
    }
    
    /**
     * The base gets a non-null context, but the ObjectArray receives the context argument as
     * passed.
     */
    public GenericArray(final Class<T> type, final long length, final T fill, final ArrayContext context) {
        super((context != null) ? context : ArrayContext.getDefault(),
                new ObjectArray(length, context, type, fill));
        this.elementType = type;
        this.typedStorage = (ObjectArray<T>) this.storage;
    }

    @Override
    public T getElement(int index) {
        return this.typedStorage.get(index);
    }

    @Override
    public void setAt(int index, T value) {
        this.typedStorage.set(index, value);
    }

    @Override
    public T getElement(long index) {
        return this.typedStorage.get(index);
    }

    @Override
    public void setAt(long index, T value) {
        this.typedStorage.set(index, value);
    }
    
    /**
     * Same behaviour as getElement(long), under another name; setElement likewise matches
     * setAt(long).
     */
    public T getElement2(long index) {
        return this.typedStorage.get(index);
    }
    
    public void setElement(long index, T value) {
        this.typedStorage.set(index, value);
    }
    
    @Override
    public boolean isArrayBacked() {
        return false;
    }
    
    /**
     * getArray returns this and isArrayBacked is false, so copies from other arrays into this one
     * take the ArrayBase branch.
     */
    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getFlatView() {
        return this;
    }
    
    /**
     * Each call creates a new iterator over the typed store.
     */
    @Override
    public final ResettableIterator<T> iterator() {
        return new ChunkedIterator<T>(this.typedStorage, true);
    }
    
    /**
     * The output has this array's length and context and starts filled with the default for the
     * output type. Each index is then overwritten, so [1, 2, 3] with x -> x * 2 becomes [2, 4, 6].
     * An empty array gives an empty output. An exception from the converter propagates, and the
     * partly filled output is never returned.
     */
    public final <TOutput> GenericArray<TOutput> convert(final Class<TOutput> type, final Converter<T, TOutput> converter) {
        if (converter == null) {
            throw new ArgumentNullException("converter", "converter is null.");
        }
        final long length = this.longSize();
        final GenericArray<TOutput> output = new GenericArray<TOutput>(type, length, this.context);
        for (long i = 0L; i < length; ++i) {
            output.setAt(i, converter.apply(this.getElement(i)));
        }
        return output;
    }
    
    @Override
    public final void copyTo(final long selfIndex, final ArrayAccessor destArray, final long destIndex,
            final long length) {
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }
        if (selfIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (destIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex",
                    "destination index is less than the lower bound of destination array.");
        }
        if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > this.longSize()) {
            throw new ArgumentException("length",
                    "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.longSize()) {
            throw new ArgumentException("length",
                    "length is greater than the number of elements from destination index to the end of destination array.");
        }
        // Any ArrayBase destination, byte or generic, goes through ChunkedArray.copyBetween.
        if (!destArray.isArrayBacked()) {
            if (destArray.getArray() instanceof ArrayBase) {
                ChunkedArray.copyBetween(this.storage, selfIndex, destArray.getFlatView().storage, destIndex, length);
            } else {
                // Uses the destination's own setAt, so every ArrayAccessor is accepted without a
                // cast to a narrower interface.
                for (long n = length, i = destIndex, j = selfIndex; n-- > 0L; ++i, ++j) {
                    destArray.setAt(i, this.getElement(j));
                }
            }
        } else {
            this.storage.copyFrom(selfIndex, destArray.getArray(), destIndex, length);
        }
    }
    
    @Override
    public final void copyFrom(long selfIndex, final ArrayAccessor<?> sourceArray, final long sourceIndex,
            long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }
        if (selfIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (sourceIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex",
                    "source index is less than the lower bound of source array.");
        }
        if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > this.longSize()) {
            throw new ArgumentException("length",
                    "length is greater than the number of elements from self index to the end of current array.");
        }
        // Read once and used both for the bounds check and as the loop guard.
        final long sourceLength = sourceArray.longSize();
        if (sourceIndex + length > sourceLength) {
            throw new ArgumentException("length",
                    "length is greater than the number of elements from source index to the end of source array.");
        }
        if (!sourceArray.isArrayBacked()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                ChunkedArray.copyBetween(sourceArray.getFlatView().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // After the bounds check, j stays below sourceLength, so the loop ends only
                // through the length countdown. For example, sourceIndex 2 with length 3 reads
                // elements 2, 3 and 4, then breaks before advancing j again.
                long j = sourceIndex;
                while (length > 0L && j < sourceLength) {
                    // Under erasure the cast to T is not checked at runtime.
                    this.setAt(selfIndex++, (T)sourceArray.getElement(j));
                    if (--length <= 0L) {
                        break;
                    }
                    ++j;
                }
            }
        } else {
            this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }
    
    /**
     * The clone has the same element type, length and context. It starts filled with the type's
     * default value and is then overwritten by a full chunk-to-chunk copyTo.
     */
    @Override
    public final Object deepClone() {
        final GenericArray result = new GenericArray(this.elementType, this.longSize(), this.context);
        this.copyTo(result);
        return result;
    }
}
