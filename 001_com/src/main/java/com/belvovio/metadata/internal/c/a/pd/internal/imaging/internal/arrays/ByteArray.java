/*
 * Byte array built on a chunked byte store, where single-byte reads and writes by int or long
 * index go straight to the typed store. Stream transfers walk the spans returned by getSegments
 * and hand each span's backing byte[] slice to the DataStream. Copies to or from another accessor
 * take one of three paths. If the other side is an ArrayBase, it is a chunk-to-chunk copy. If it
 * is some other non-array-backed accessor, the copy goes byte by byte through
 * ByteStreamCollection. If it is array-backed, its raw array is passed to the chunked store.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ArraySpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ByteArray extends ArrayBase implements ByteStreamCollection {
    
    /**
     * The same object as the inherited storage, cast once here so that byte access needs no cast
     * on each call.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ByteArray byteStorage;

    private static final String LENGTH_PARAM = "length";
    
    public ByteArray(final long length) {
        this(length, (byte)0);
    }
    
    public ByteArray(final long length, final byte fill) {
        this(length, fill, ArrayContext.getDefault());
    }
    
    public ByteArray(final long length, final ArrayContext context) {
        this(length, (byte)0, context);
    }
    
    /**
     * The base gets a non-null context, but the store receives the context argument exactly as
     * passed.
     */
    public ByteArray(final long length, final Byte fill, final ArrayContext context) {
        super((context != null) ? context : ArrayContext.getDefault(),
                new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ByteArray(length, context, fill));
        // The cast holds because super was given the arrays2.ByteArray built just above.
        this.byteStorage = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ByteArray) this.storage;
    }


    public Byte getBoxedAt(int index) {

        return this.readByte(index);
    }
    @Override
    public void setAt(int index, Byte value) {

        this.writeByte(index, value);
    }

    public Byte getBoxedAt(long index) {

        return this.readByteAt(index);
    }
    @Override
    public void setAt(long index, Byte value) {

        this.writeByteAt(index, value);
    }

    /**
     * Returning false here, together with getArray returning this, sends other arrays copying to
     * or from this one into the chunk-to-chunk path.
     */
    @Override
    public boolean isArrayBacked() {
        return false;
    }

    @Override
    public <T> T getArray() {
        return (T)this;
    }

    @Override
    public ArrayBase getFlatView() {
        return this;
    }

    @Override
    public final byte readByte(final int offset) {
        return this.byteStorage.getByte(offset);
    }
    
    @Override
    public final void writeByte(final int offset, final byte value) {
        this.byteStorage.setByte(offset, value);
    }
    
    @Override
    public final byte readByteAt(final long offset) {
        return this.byteStorage.getByte(offset);
    }
    
    @Override
    public final void writeByteAt(final long offset, final byte value) {
        this.byteStorage.setByte(offset, value);
    }
    
    @Override
    public final void copyTo(final DataStream stream) {
        this.copyRangeTo(stream, 0L, this.longSize());
    }
    
    /**
     * getSegments checks the range before anything is written to the stream. Each span's offset
     * and length are narrowed to int for the stream call.
     */
    @Override
    public final void copyRangeTo(final DataStream stream, final long start, final long count) {
        final Iterator iterator = this.getSegments(start, count, true).iterator();
        try {
            while (iterator.hasNext()) {
                final ArraySpan span = (ArraySpan) iterator.next();
                stream.write((byte[]) span.getArray(), (int)span.offset, (int)span.length);
            }
        } finally {
            // Runs even if the stream throws, so a disposable iterator is always released.
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }
        }
    }
    
    /**
     * Fills the range segment by segment and returns the number of bytes actually read. For
     * example, with spans of 64 and 36 bytes, reads of 64 then 20 return 84 and stop there.
     */
    @Override
    public final int readRangeFrom(final DataStream stream, final long start, final long count) {
        int totalRead = 0;
        final Iterator iterator = this.getSegments(start, count, false).iterator();
        try {
            while (iterator.hasNext()) {
                final ArraySpan span = (ArraySpan) iterator.next();
                final int read = stream.read((byte[]) span.getArray(), (int)span.offset, (int)span.length);
                totalRead += read;
                // A short read ends the loop, so later spans keep their earlier contents.
                if (read < span.length) {
                    break;
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }
        }
        return totalRead;
    }
    
    /**
     * Arguments are checked in order: null, negative indices and length, then each range end. For
     * example, a size of 10 with selfIndex 4 and length 7 throws, because 11 > 10.
     */
    @Override
    public final void copyTo(final long selfIndex, final ArrayAccessor<?> destArray, final long destIndex,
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
        // Any ArrayBase destination, whatever its element type, goes through
        // ChunkedArray.copyBetween.
        if (!destArray.isArrayBacked()) {
            if (destArray.getArray() instanceof ArrayBase) {
                ChunkedArray.copyBetween(this.storage, selfIndex, destArray.getFlatView().storage, destIndex, length);
            } else {
                // A destination that is neither array-backed nor an ArrayBase must implement
                // ByteStreamCollection, or this cast throws ClassCastException.
                final ByteStreamCollection byteArray = (ByteStreamCollection)destArray;
                // n counts down from length while i and j advance together, so exactly length
                // bytes are copied.
                for (long n = length, i = destIndex, j = selfIndex; n-- > 0L; ++i, ++j) {
                    byteArray.writeByteAt(i, this.readByteAt(j));
                }
            }
        } else {
            // An array-backed destination's raw array goes directly to the chunked store, with no
            // per-element loop.
            this.storage.copyFrom(selfIndex, destArray.getArray(), destIndex, length);
        }
    }
    
    @Override
    public final void copyFrom(long selfIndex, final ArrayAccessor<?> sourceArray, final long sourceIndex,
            final long length) {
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
        if (sourceIndex + length > sourceArray.longSize()) {
            throw new ArgumentException("length",
                    "length is greater than the number of elements from source index to the end of source array.");
        }
        // Mirror of copyTo: the same three paths, with source and destination swapped.
        if (!sourceArray.isArrayBacked()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                ChunkedArray.copyBetween(sourceArray.getFlatView().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                final ByteStreamCollection byteArray = (ByteStreamCollection)sourceArray;
                // selfIndex is advanced in place, while i offsets the source index.
                for (int i = 0; i < length; ++i) {
                    this.writeByteAt(selfIndex++, byteArray.readByteAt(sourceIndex + i));
                }
            }
        } else {
            this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }
    
    /**
     * The new array starts zero-filled with the same length and context. The full copyTo then
     * overwrites it through the chunk-to-chunk path, because the result is an ArrayBase.
     */
    @Override
    public final Object deepClone() {
        final ByteArray result = new ByteArray(this.longSize(), this.context);
        this.copyTo(result);
        return result;
    }

    /**
     * Boxed access for callers that treat every array as objects.
     */
    @Override
    public Object getElement(long index) {
        return this.getBoxedAt(index);
    }

    @Override
    public Object getElement(int index) {
        return this.getBoxedAt(index);
    }

    /**
     * Resizes the backing chunked store directly, with no argument check here.
     */
    public void resize(long size){
        this.storage.resize(size);
    }
}
