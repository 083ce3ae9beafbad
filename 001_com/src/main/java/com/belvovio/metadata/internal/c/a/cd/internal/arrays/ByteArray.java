/*
 * Holds a fixed-length byte sequence in a ByteStorage and serves reads and writes of single
 * elements, whole-stream transfers and bulk copies against other buffers. Indexed get and set go
 * straight to the typed storage. Stream I/O walks the storage segment by segment through
 * enumerateSegments and hands each segment's backing byte[] to the stream. The copy methods check
 * bounds first and then pick one of three paths based on the other buffer: a wrapper, a
 * PrimitiveArray, or some other buffer. The storage and pool live in PrimitiveArray; byteStorage
 * is the same object under its concrete type.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.arrays;

import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.helpers.Operators;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.segments.SourceChunk;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.ArrayStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.ByteStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.streamarrays.ByteArrayHolder;
import com.belvovio.metadata.internal.libs.graphics.cd.system.io.Stream;

import java.util.Iterator;

public class ByteArray extends PrimitiveArray implements ByteArrayHolder {
    /**
     * The same object as the inherited storage field, cast once in the constructor so the byte
     * accessors need no cast.
     */
    private final ByteStorage byteStorage;

    public ByteArray(long length) {
        this(length, (byte)0);
    }

    public ByteArray(long length, byte initialValue) {
        this(length, initialValue, MemoryPool.getDefault());
    }

    public ByteArray(long length, MemoryPool pool) {
        this(length, (byte)0, pool);
    }

    public ByteArray(long length, Byte initialValue, MemoryPool pool) {
        // The storage is built before the superclass runs, and the superclass stores it as
        // this.storage; the line below relies on that.
        super(pool != null ? pool : MemoryPool.getDefault(), new ByteStorage(length, pool, initialValue));
        // The cast cannot fail because the storage passed to super a line earlier is a
        // ByteStorage.
        this.byteStorage = (ByteStorage)this.storage;
    }

    public Byte getBoxedItem(int index) {
        return this.getByte(index);
    }

    @Override
    public void setItem(int index, Byte value) {
        this.setByte(index, value);
    }

    public Byte getBoxedItemAt(long index) {
        return this.getByteAt(index);
    }

    @Override
    public void setItem(long index, Byte value) {
        this.setByteAt(index, value);
    }

    @Override
    public boolean isWrapper() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType asArrayView() {
        // Returning this means copy partners see this array as a PrimitiveArray, so copies between
        // two such arrays take the storage-to-storage path.
        return (ArrayType)this;
    }

    @Override
    public PrimitiveArray getBase() {
        return this;
    }

    @Override
    public final byte getByte(int index) {
        return this.byteStorage.get(index);
    }

    @Override
    public final void setByte(int index, byte value) {
        this.byteStorage.set(index, value);
    }

    @Override
    public final byte getByteAt(long index) {
        return this.byteStorage.get(index);
    }

    @Override
    public final void setByteAt(long index, byte value) {
        this.byteStorage.set(index, value);
    }

    @Override
    public final void writeTo(Stream stream) {
        // Writes every element, from index 0 for getLongLength() elements.
        this.writeTo(stream, 0L, this.getLongLength());
    }

    @Override
    public final void writeTo(Stream stream, long offset, long count) {
        // enumerateSegments rejects a negative offset or count or a range past the end before any
        // bytes move; true marks the enumeration as used by a writer.
        Iterator iterator = this.enumerateSegments(offset, count, true).iterator();

        try {
            while(iterator.hasNext()) {
                SourceChunk chunk = (SourceChunk)iterator.next();
                // Each chunk exposes its backing byte[] and a window into it, so bytes go to the
                // stream without a copy per element; offset and count are narrowed to int for the
                // stream call.
                stream.write((byte[])chunk.getArray(), (int)chunk.offset, (int)chunk.count);
            }
        } finally {
            // Runs even when stream.write throws, so a disposable iterator is always released.
            if (Operators.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    // Stops at the first segment the stream could not fill completely.
    @Override
    public final int readFrom(Stream stream, long offset, long count) {
        // The running total is the method's result. Example: two segments of 4 bytes each, and the
        // stream yields 4 then 2; the second read is short, so the loop ends and 6 is returned.
        int sum = 0;
        // false is passed here, so the segments are enumerated for filling rather than for writing
        // out.
        Iterator iterator = this.enumerateSegments(offset, count, false).iterator();

        try {
            SourceChunk chunk;
            int read;
            do {
                if (!iterator.hasNext()) {
                    return sum;
                }

                chunk = (SourceChunk)iterator.next();
                read = stream.read((byte[])chunk.getArray(), (int)chunk.offset, (int)chunk.count);
                sum += read;
            } while(read >= chunk.count);
        } finally {
            if (Operators.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return sum;
    }

    @Override
    public final void copyToCore(long selfIndex, Buffer<?> destArray, long destIndex, long length) {
        // All checks run before any element is touched, so a rejected call leaves both arrays
        // unchanged.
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
            // A wrapper destination is filled by the storage's copyToArray into its array view. A
            // PrimitiveArray destination gets a direct storage copy. Any other destination is
            // filled one byte at a time and must implement ByteArrayHolder, or the cast below
            // throws.
            if (!destArray.isWrapper()) {
                if (!(destArray.asArrayView() instanceof PrimitiveArray)) {
                    ByteArrayHolder holder = (ByteArrayHolder)destArray;

                    while(true) {
                        // The test reads length before the decrement, so the body runs exactly
                        // length times: 3, 2 and 1 pass, and 0 stops.
                        if (length-- <= 0L) {
                            break;
                        }

                        currentIndex = destIndex++;
                        long selfCursor = selfIndex++;
                        holder.setByteAt(currentIndex, this.getByteAt(selfCursor));
                    }
                } else {
                    // getBase() is used to reach the destination's own storage for the direct
                    // copy.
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
        } else if (sourceIndex + length > sourceArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        } else {
            // Mirrors copyToCore with source and destination swapped; the same three paths apply.
            if (!sourceArray.isWrapper()) {
                if (sourceArray.asArrayView() instanceof PrimitiveArray) {
                    ArrayStorage.copy(((PrimitiveArray)sourceArray.getBase()).storage, sourceIndex, this.storage, selfIndex, length);
                } else {
                    ByteArrayHolder holder = (ByteArrayHolder)sourceArray;

                    // selfIndex advances on each pass, while the source position is computed as
                    // sourceIndex plus the counter.
                    for(int i = 0; (long)i < length; ++i) {
                        long selfCursor = selfIndex++;
                        long offset = sourceIndex + (long)i;
                        this.setByteAt(selfCursor, holder.getByteAt(offset));
                    }
                }
            } else {
                this.storage.copyFromArray(selfIndex, sourceArray.asArrayView(), sourceIndex, length);
            }

        }
    }

    @Override
    public final Object deepClone() {
        // A fresh array of the same length in the same pool, zero-filled. copyTo then overwrites
        // every element through the storage-to-storage path, because the copy is itself a
        // PrimitiveArray.
        ByteArray copy = new ByteArray(this.getLongLength(), this.memoryPool);
        this.copyTo(copy);
        return copy;
    }

    public void flushAt(long index) {
        // Passes the flush request for one index straight to the storage.
        this.storage.flush(index);
    }

    @Override
    public Object getItem(long index) {
        // The untyped accessors box the primitive result through the Byte accessors.
        return this.getBoxedItemAt(index);
    }

    @Override
    public Object getItem(int index) {
        return this.getBoxedItem(index);
    }
}
