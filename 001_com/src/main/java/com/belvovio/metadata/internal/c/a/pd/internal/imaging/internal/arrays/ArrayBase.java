/*
 * Arrays of this family sit on a chunked store, and this base class supplies the behaviour they
 * share. Length, capacity and fixed-size queries all read through to that store. Capacity and
 * fixed-size go one level further, to the store's own inner storage. The short copyTo overloads
 * all fall through to the abstract four-argument copyTo, which subclasses implement with their own
 * bounds checks. getSegments checks a range and exposes it as spans of the store. The static
 * create methods choose a subclass from the requested element type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ArraySpan;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public abstract class ArrayBase implements DeepCloneable, Disposable {
    
    /**
     * Subclasses cast this store to their typed variant in their constructors, so the typed field
     * and this one always refer to the same object.
     */
    protected final ChunkedArray<?> storage;
    /**
     * Never null: the constructor falls back to the default context when given null.
     */
    protected final ArrayContext context;
    
    /**
     * Copies the whole array to the start of destArray. ByteArray and GenericArray throw
     * ArgumentException when the destination is shorter than this array.
     */
    public final void copyTo(ArrayAccessor<?> destArray) {
        this.copyTo(0, destArray, 0, this.longSize());
    }
    
    public final void copyTo(ArrayAccessor<?> destArray, long length) {
        this.copyTo(0, destArray, 0, length);
    }
    
    public final void copyTo(ArrayAccessor<?> destArray, long destIndex, long length) {
        this.copyTo(0, destArray, destIndex, length);
    }
    
    /**
     * Copies length elements starting at selfIndex into destArray starting at destIndex.
     */
    public abstract void copyTo(long selfIndex, ArrayAccessor<?> destArray, long destIndex, long length);
    
    public abstract void copyFrom(long selfIndex, ArrayAccessor<?> sourceArray, long sourceIndex, long length);
    
    public ArrayBase(final ArrayContext context, final ChunkedArray<?> canonicalArray) {
        this.context = ((context != null) ? context : ArrayContext.getDefault());
        this.storage = canonicalArray;
    }
    
    /**
     * Narrows with a plain int cast, so a length above Integer.MAX_VALUE comes back as a different
     * number; longSize returns the full length.
     */
    public int size() {
        return (int) this.storage.getLength();
    }
    
    public long longSize() {
        return this.storage.getLength();
    }
    
    /**
     * Capacity belongs to the inner storage of the chunked array, not to the chunked array itself.
     */
    public final long getCapacity() {
        return this.storage.storage.getCapacity();
    }
    
    public final void setCapacity(final long value) {
        this.storage.storage.setCapacity(value);
    }
    
    public final boolean isFixedSize() {
        return this.storage.storage.isFixedSize();
    }
    
    public final void setFixedSize(final boolean value) {
        this.storage.storage.setFixedSize(value);
    }
    
    @Override
    public final void dispose() {
        this.storage.dispose();
    }
    
    /**
     * The checks run before the store is touched. With a length of 10, offset 8 and count 2 pass,
     * while offset 8 and count 3 throw because 11 > 10. A zero count at offset == length is
     * accepted.
     */
    public final Enumerable<ArraySpan> getSegments(final long offset, final long count, final boolean writable) {
        if (offset < 0L) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
        }
        if (count < 0L) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }
        if (offset + count > this.longSize()) {
            throw new ArgumentException("count",
                    "count is greater than the number of elements from offset to the end of current array.");
        }
        return this.storage.segments(offset, count, writable);
    }
    
    /**
     * Widens the length to long and uses a null fill with the default context, so primitive types
     * come out zero-filled.
     */
    public static <T> ArrayAccessor<T> create(final Class type, final int length) {
        return (ArrayAccessor<T>)create(type, (long)length, null, ArrayContext.getDefault());
    }
    
    // Primitive element types get their specialised array; everything else is stored as objects.
    public static <T> ArrayAccessor<T> create(final Class type, final long length, final T fill, final ArrayContext context) {
        // Each branch accepts both the primitive class and its wrapper. The fill is cast to that
        // wrapper, so a fill of another type throws ClassCastException. Long, Character and
        // Boolean are not matched and become a GenericArray.
        if (type == Byte.TYPE || type == Byte.class) {
            return (ArrayAccessor<T>)new ByteArray(length, Byte.valueOf((fill != null) ? ((Byte)fill).byteValue() : (byte)0), context);
        }
        if (type == Short.TYPE || type == Short.class) {
            return (ArrayAccessor<T>)new ShortArray(length, Short.valueOf((fill != null) ? ((Short)fill).shortValue() : (short)0), context);
        }
        if (type == Integer.TYPE || type == Integer.class) {
            return (ArrayAccessor<T>)new IntArray(length, (fill != null) ? ((Integer)fill).intValue() : 0, context);
        }
        if (type == Float.TYPE || type == Float.class) {
            return (ArrayAccessor<T>)new FloatArray(length, Float.valueOf((fill != null) ? ((Float)fill).floatValue() : 0.0F), context);
        }
        if (type == Double.TYPE || type == Double.class) {
            return (ArrayAccessor<T>)new DoubleArray(length, Double.valueOf((fill != null) ? ((Double)fill).doubleValue() : 0.0), context);
        }
        return new GenericArray<T>(type, length, fill, context);
    }
}
