/*
 * Specializes the adaptive buffer to byte elements and adds byte access, stream I/O and static
 * copy helpers. Each accessor casts the storage created by the base class to ArrayHolder and
 * forwards the call to it. The copy helpers first unwrap ByteBuffer2 arguments to their storage.
 * They then use a direct array copy when both sides are ByteArrayBuffer, let a ByteArray side
 * perform the copy, or fall back to a range-checked byte-by-byte loop. The array overloads wrap
 * plain arrays in ByteArrayBuffer so that they reach the same path.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteArray;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.boxing.ArrayConverter;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.buffers.Buffer;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.pixelregion.ByteRegionEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.ByteRegionRemapEnumerator;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.pixelregion.EmptyEnumerable;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.runtime.BufferContext;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.core.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.shaded.core.imaging.system.io.Stream;

public class ByteBuffer2 extends AdaptiveBuffer<Byte> implements ArrayHolder {

    public ByteBuffer2(BufferContext context, ArrayPool arrayPool, long length, boolean swapAllowed, Byte fillValue) {
        super(byte.class, context, arrayPool, length, swapAllowed, fillValue);
    }

    public ByteBuffer2(BufferContext context, ArrayPool arrayPool, Rectangle bounds, boolean swapAllowed, Byte fillValue) {
        super(byte.class, context, arrayPool, bounds, swapAllowed, fillValue);
    }

    /**
     * Copies length bytes from the start of the source to the start of the destination.
     */
    public static void copy(ArrayHolder sourceBuffer, ByteBuffer2 destinationBuffer, long length) {
        copy(sourceBuffer, 0, destinationBuffer, 0, length);
    }

    @Override
    public byte getByte(int index) {
        // Forwards to the storage, so the base class must already have created it.
        return getByteStorage().getByte(index);
    }

    @Override
    public void setByte(int index, byte value) {
        getByteStorage().setByte(index, value);
    }

    @Override
    public final byte getByteAt(long index) {
        return getByteStorage().getByteAt(index);
    }

    @Override
    public final void setByteAt(long index, byte value) {
        getByteStorage().setByteAt(index, value);
    }

    /**
     * Calls super.getStorage because the override of getStorage below delegates here and would
     * otherwise recurse. A storage that does not implement ArrayHolder fails with
     * ClassCastException.
     */
    public ArrayHolder getByteStorage() {
        return (ArrayHolder) super.getStorage();
    }

    /**
     * Same index arithmetic as the base method, but intersects against the live bounds and wraps
     * the result in byte-specific enumerators.
     */
    @Override
    public IGenericEnumerable<ArrayRegion<Byte>> enumerateRegion(Rectangle region, boolean remap) {
        final Rectangle bounds = getBounds();
        if (bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");

        final Rectangle rectangle = region.Clone();
        if (!rectangle.intersectsWith(bounds))
            return new EmptyEnumerable<Byte>();

        // Normalize incoming rectangle
        rectangle.intersect(bounds);
        // Check for optimized call
        if (Rectangle.op_Equality(rectangle, bounds))
            return enumerate(true);

        // Row offset times width plus column offset: for bounds at (0,0) of width 10 and a region
        // at left 2, top 3, this gives 32.
        int startIndex = (rectangle.getTop() - bounds.getTop()) * bounds.getWidth() + rectangle.getLeft() - bounds.getLeft();
        int endIndex = (rectangle.getBottom() - bounds.getTop()) * bounds.getWidth() + rectangle.getRight() - bounds.getRight();
        IGenericEnumerable<ArrayRegion<Byte>> originalEnumerable = createEnumerator(startIndex, (long) endIndex - startIndex, true, false);
        // A true remap gives ByteRegionEnumerator with the context; a false remap gives
        // ByteRegionRemapEnumerator.
        if (remap) {
            return new ByteRegionEnumerator(rectangle, bounds, originalEnumerable.iterator(), getContext());
        }

        return new ByteRegionRemapEnumerator(rectangle, bounds, originalEnumerable.iterator());
    }

    /**
     * Null arguments are rejected before any unwrapping, so a wrapper passed in with null storage
     * gets past these checks.
     */
    public static void copy(ArrayHolder sourceBuffer, long srcOffset, ArrayHolder destinationBuffer, long dstOffset, long length) {
        if (sourceBuffer == null)
            throw new ArgumentNullException("sourceBuffer");
        if (destinationBuffer == null)
            throw new ArgumentNullException("destinationBuffer");

        // Solve problem with inherited buffer classes
        if (TypeConverter.isInstanceOf(sourceBuffer, ByteBuffer2.class))
            sourceBuffer = ((ByteBuffer2) sourceBuffer).getByteStorage();

        // Solve problem with inherited buffer classes
        if (TypeConverter.isInstanceOf(destinationBuffer, ByteBuffer2.class))
            destinationBuffer = ((ByteBuffer2) destinationBuffer).getByteStorage();

        // Fast path only when both sides are ByteArrayBuffer; offsets and length are cast to int
        // here.
        if (TypeConverter.isInstanceOf(sourceBuffer, ByteArrayBuffer.class) && TypeConverter.isInstanceOf(destinationBuffer, ByteArrayBuffer.class)) {
            // The arrays come straight from toArray, so the copy writes directly into the
            // destination buffer's array.
            SystemArray.copy((Object) sourceBuffer.toArray(), (int) srcOffset, (Object) destinationBuffer.toArray(), (int) dstOffset, (int) length);
            return;
        }

        // A ByteArray source is checked first, so when both sides are ByteArray the source
        // performs the copy.
        if (TypeConverter.isInstanceOf(sourceBuffer, ByteArray.class)) {
            ((ByteArray) sourceBuffer).copyToCore(srcOffset, destinationBuffer, dstOffset, length);
        } else if (TypeConverter.isInstanceOf(destinationBuffer, ByteArray.class)) {
            ((ByteArray) destinationBuffer).copyFromCore(dstOffset, sourceBuffer, srcOffset, length);
        } else {
            // Range checks run only on this generic path; the earlier paths leave validation to
            // SystemArray.copy or ByteArray.
            BufferUtils.checkRange(sourceBuffer, srcOffset, length);
            BufferUtils.checkRange(destinationBuffer, dstOffset, length);

            // The post-decrement copies exactly length bytes, in ascending order; a length of zero
            // or less copies nothing.
            while (length-- > 0)
                destinationBuffer.setByteAt(dstOffset++, sourceBuffer.getByteAt(srcOffset++));
        }
    }

    /**
     * A null array is passed on as null, so copy reports it as an ArgumentNullException for
     * sourceBuffer.
     */
    public static void copyFrom(byte[] sourceBuffer, long srcOffset, ArrayHolder destinationBuffer, long dstOffset, long length) {
        copy((sourceBuffer != null ? new ByteArrayBuffer(sourceBuffer) : null), srcOffset, destinationBuffer, dstOffset, length);
    }

    /**
     * The boxed array is converted to a primitive array by ArrayConverter before it is wrapped.
     */
    public static void copyFrom(Byte[] sourceBuffer, long srcOffset, ArrayHolder destinationBuffer, long dstOffset, long length) {
        copy((sourceBuffer != null ? new ByteArrayBuffer(ArrayConverter.toPrimitive(sourceBuffer)) : null), srcOffset, destinationBuffer, dstOffset, length);
    }

    public static void copyTo(ArrayHolder sourceBuffer, long srcOffset, byte[] destinationBuffer, long dstOffset, long length) {
        // Wrapping the array lets a ByteArrayBuffer storage use the direct array copy.
        copy(sourceBuffer, srcOffset, (destinationBuffer != null ? new ByteArrayBuffer(destinationBuffer) : null), dstOffset, length);
    }

    public static void copyTo(ArrayHolder sourceBuffer, long srcOffset, Byte[] destinationBuffer, long dstOffset, long length) {
        // The boxed destination is converted to a primitive array before wrapping, and copy writes
        // into that converted array.
        copy(sourceBuffer, srcOffset, (destinationBuffer != null ? new ByteArrayBuffer(ArrayConverter.toPrimitive(destinationBuffer)) : null), dstOffset, length);
    }

    @Override
    public final void writeTo(Stream stream) {
        // Writes every byte, from offset 0 to getLongCount.
        writeTo(stream, 0, getLongCount());
    }

    @Override
    public final void writeTo(Stream stream, long offset, long length) {
        getByteStorage().writeTo(stream, offset, length);
    }

    @Override
    public final int readFrom(Stream stream, long offset, long length) {
        // Returns whatever count the storage reports for the read.
        return getByteStorage().readFrom(stream, offset, length);
    }

    /**
     * Returns early when the count already matches. Only ByteArrayBuffer and ByteArray storage are
     * resized, and any other storage type is left unchanged.
     */
    public void resize(long newCapacity) {
        if (newCapacity == getLongCount())
            return;

        final ArrayHolder arrayHolder = getByteStorage();
        if (arrayHolder instanceof ByteArrayBuffer)
            ((ByteArrayBuffer) arrayHolder).resize(newCapacity);
        else if (arrayHolder instanceof ByteArray)
            ((ByteArray) arrayHolder).resize(newCapacity);
    }

    /**
     * Returns the ArrayHolder view of the storage; getByteStorage goes through super.getStorage to
     * avoid recursing back here.
     */
    @Override
    public Buffer getStorage() {
        return getByteStorage();
    }
}
