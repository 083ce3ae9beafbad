/*
 * Shared base for the array types: it holds one ArrayStorage and a MemoryPool. Length, cursor,
 * dirty flag, disposal and segment enumeration are all served by the storage. Each copyTo overload
 * starts from index 0 of this array and defers to the subclass's copyToCore. The static
 * createArray picks a subclass from the requested element class and initial value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.arrays;

import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.segments.SourceChunk;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.ArrayStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.system.collections.Generic.IGenericEnumerable;

public abstract class PrimitiveArray implements IDeepCloneable, Disposable {
    /**
     * Subclasses read this field directly, on both sides of a copy, when doing storage-to-storage
     * copies.
     */
    protected final ArrayStorage<?> storage;
    protected final MemoryPool memoryPool;

    public final void copyTo(Buffer<?> destArray) {
        copyToCore(0L, destArray, 0L, this.getLongLength());
    }

    public final void copyTo(Buffer<?> destArray, long length) {
        // Copies the first length elements into the start of destArray.
        copyToCore(0L, destArray, 0L, length);
    }

    public final void copyTo(Buffer<?> destArray, long destIndex, long length) {
        copyToCore(0L, destArray, destIndex, length);
    }

    public abstract void copyToCore(long selfIndex, Buffer<?> destArray, long destIndex, long length);

    public abstract void copyFromCore(long selfIndex, Buffer<?> sourceArray, long sourceIndex, long length);

    public PrimitiveArray(MemoryPool pool, ArrayStorage<?> storage) {
        // A null pool is replaced by the default, so memoryPool is never null.
        this.memoryPool = pool != null ? pool : MemoryPool.getDefault();
        this.storage = storage;
    }

    public int getLength() {
        // The cast to int keeps only the low 32 bits, so lengths above Integer.MAX_VALUE need
        // getLongLength.
        return (int)this.storage.getLength();
    }

    public long getLongLength() {
        return this.storage.getLength();
    }

    public final long getCursor() {
        // The cursor and dirty flag are kept on the storage's state object rather than in this
        // class.
        return this.storage.state.getCursor();
    }

    public final void setCursor(long value) {
        this.storage.state.setCursor(value);
    }

    public final boolean isDirty() {
        return this.storage.state.isDirty();
    }

    public final void setDirty(boolean value) {
        this.storage.state.setDirty(value);
    }

    @Override
    public final void dispose() {
        // Disposal goes entirely to the storage.
        this.storage.dispose();
    }

    public final IGenericEnumerable<SourceChunk> enumerateSegments(long offset, long count, boolean byWriter) {
        // Example: length 10, offset 8 and count 3 give 11 > 10, so an ArgumentException is
        // thrown; offset 8 with count 2 passes.
        if (offset < 0L) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
        } else if (count < 0L) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        } else if (offset + count > this.getLongLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");
        } else {
            return this.storage.enumerateSegments(offset, count, byWriter);
        }
    }

    public static <T> Buffer<T> create(Class type, int length) {
        // Passing null as the value makes elements start at zero, or at the element class's
        // default in the ObjectArray case.
        return createArray(type, (long)length, null, MemoryPool.getDefault());
    }

    // Primitive element types get a specialised array; everything else is stored as objects.
    public static <T> Buffer<T> createArray(Class type, long length, T value, MemoryPool pool) {
        // Both the primitive class and its wrapper class are matched. A non-null value must be of
        // the matching wrapper type, or the cast throws ClassCastException; null means zero. Long,
        // Boolean and Character are not matched and end up in ObjectArray.
        if (type == Byte.TYPE || type == Byte.class) {
            return (Buffer<T>) new ByteArray(length, Byte.valueOf(value != null ? ((Byte)value).byteValue() : (byte)0), pool);
        } else if (type == Short.TYPE || type == Short.class) {
            return (Buffer<T>) new ShortArray(length, Short.valueOf(value != null ? ((Short)value).shortValue() : (short)0), pool);
        } else if (type == Integer.TYPE || type == Integer.class) {
            return (Buffer<T>) new IntArray(length, value != null ? ((Integer)value).intValue() : 0, pool);
        } else if (type == Float.TYPE || type == Float.class) {
            return (Buffer<T>) new FloatArray(length, Float.valueOf(value != null ? ((Float)value).floatValue() : 0.0F), pool);
        } else {
            // Double is tested last. Every other class gets an ObjectArray that receives the value
            // unchanged, so null is allowed there.
            return (Buffer<T>) (type != Double.TYPE && type != Double.class ? new ObjectArray(type, length, value, pool) : new DoubleArray(length, value != null ? (Double)value : 0.0, pool));
        }
    }
}
