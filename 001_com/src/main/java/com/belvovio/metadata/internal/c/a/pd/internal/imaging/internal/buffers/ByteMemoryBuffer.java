package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ByteArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.ByteTileIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.ByteRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.EmptyRegionIterator;

/**
 * Byte buffer with lazily allocated internal storage.
 */
public class ByteMemoryBuffer extends LazyBuffer<Byte> implements ByteStreamCollection {
    /**
     * Initializes a new instance of the {@link ByteMemoryBuffer} class.
     *
     * @param byteFormatter    The pixel stream container.
     * @param fileCache         The memory buffer factory.
     * @param length            The buffer length.
     * @param allowFallback     Fall-back to disk storage.
     * @param fillValue        The value to fill the buffer.
     */
    public ByteMemoryBuffer(ByteFormatter byteFormatter, MemoryScope fileCache, long length, boolean allowFallback, Byte fillValue) {
        // Elements are primitive bytes, so sizes and offsets are in bytes.
        super(byte.class, byteFormatter, fileCache, length, allowFallback, fillValue);
    }

    /**
     * Initializes a new instance of the {@link ByteMemoryBuffer} class.
     *
     * @param byteFormatter    The pixel stream container.
     * @param fileCache         The memory buffer factory.
     * @param areaBounds        The area bounds.
     * @param allowFallback     Fall-back to disk storage.
     * @param fillValue        The value to fill the buffer.
     */
    public ByteMemoryBuffer(ByteFormatter byteFormatter, MemoryScope fileCache, Rectangle2 areaBounds, boolean allowFallback, Byte fillValue) {
        super(byte.class, byteFormatter, fileCache, areaBounds, allowFallback, fillValue);
    }

    /**
     * Copies internal data
     *
     * @param source            The source blob.
     * @param destination       The destination blob.
     * @param length            The length of data to copy.
     */
    public static void copy(ByteStreamCollection source, ByteMemoryBuffer destination, long length) {
        // Copies from offset zero in both buffers.
        copy(source, 0, destination, 0, length);
    }

    /**
     * Reads the byte at the specified index.
     *
     * @param index The index.
     * @return The byte value.
     */
    @Override
    public byte readByte(int index) {
        // Byte access forwards to the inner storage, which must be allocated first.
        return this.getInnerBytes().readByte(index);
    }

    /**
     * Writes the byte at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void writeByte(int index, byte value) {
        this.getInnerBytes().writeByte(index, value);
    }

    /**
     * Reads the byte at the specified index.
     *
     * @param index The index.
     * @return The byte value.
     */
    @Override
    public final byte readByteAt(long index) {
        return this.getInnerBytes().readByteAt(index);
    }

    /**
     * Writes the byte at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public final void writeByteAt(long index, byte value) {
        this.getInnerBytes().writeByteAt(index, value);
    }

    public ByteStreamCollection getInnerBytes() {
        // Inner storage for this byte buffer is expected to support byte access.
        return (ByteStreamCollection) super.getInner();
    }

    /**
     * Gets enumerable collection of regions (blocks) of the buffer data.
     *
     * @param region            The desired region.
     * @param usedByTileIterator Indicates whether a tile iterator should be returned.
     * @return An enumerable collection of regions (blocks) of the buffer data.
     */
    @Override
    public Enumerable<BufferSegment<Byte>> getRegions(final Rectangle2 region, final boolean usedByTileIterator) {
        final Rectangle2 bounds = this.getBounds();
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // Works on a copy so the caller's rectangle is left unchanged.
        final Rectangle2 area = region.Clone();
        if (!area.intersectsWith(bounds)) {
            return new EmptyRegionIterator<>();
        }

        area.intersect(bounds);
        // A region covering the full bounds is served as the whole buffer.
        if (Rectangle2.op_Equality(area, bounds)) {
            return this.getRegions(true);
        }

        // Byte offset of the area's top-left corner, one byte per pixel in row-major order.
        int startPos = (area.getTop() - bounds.getTop()) * bounds.getWidth() + (area.getLeft() - bounds.getLeft());
        long length = (long) ((area.getBottom() - bounds.getTop()) * bounds.getWidth() + (area.getRight() - bounds.getRight())) - startPos;
        // rebase false keeps segment offsets relative to the buffer for the iterators.
        Enumerable<BufferSegment<Byte>> elements = this.getRegions(startPos, length, true, false);
        return usedByTileIterator
                ? new ByteTileIterator(area, bounds, elements.iterator(), this.getContainer())
                : new ByteRegionIterator(area, bounds, elements.iterator());
    }

    /**
     * Copies internal data
     *
     * @param source            The source {@link ByteStreamCollection}.
     * @param sourceIndex       The 0-based byte offset in source at which to begin copying bytes.
     * @param destination       The destination {@link ByteStreamCollection}.
     * @param destIndex         The 0-based byte offset in dest at which to begin copying bytes.
     * @param length            The length of data to copy.
     */
    public static void copy(ByteStreamCollection source, long sourceIndex, ByteStreamCollection destination, long destIndex, long length) {
        if (source == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Unwraps both sides to their inner storage so the fast paths below can match.
        if (TypeCast.isInstanceOf(source, ByteMemoryBuffer.class)) {
            source = ((ByteMemoryBuffer)source).getInnerBytes();
        }

        if (TypeCast.isInstanceOf(destination, ByteMemoryBuffer.class)) {
            destination = ((ByteMemoryBuffer)destination).getInnerBytes();
        }

        // Both sides plain arrays: one bulk copy, with indexes and length narrowed to int.
        if (TypeCast.isInstanceOf(source, ByteArray.class) && TypeCast.isInstanceOf(destination, ByteArray.class)) {
            SystemArray.copyRange(
                (Object) source.getArray(),
                (int)sourceIndex, (Object) destination.getArray(), (int)destIndex, (int)length);
            return;
        }

        // Array-base storage copies itself in bulk, tried as source first, then as destination.
        if (TypeCast.isInstanceOf(source, ByteArrayBase.class)) {
            ((ByteArrayBase)source).copyTo(sourceIndex, destination, destIndex, length);
            return;
        }

        if (TypeCast.isInstanceOf(destination, ByteArrayBase.class)) {
            ((ByteArrayBase)destination).copyFrom(destIndex, source, sourceIndex, length);
            return;
        }

        // General case copies byte by byte after checking both ranges, so no partial copy starts
        // on a bad range.
        BufferUtils.validateRange(source, sourceIndex, length);
        BufferUtils.validateRange(destination, destIndex, length);
        while(length-- > 0) {
            destination.writeByteAt(destIndex++, source.readByteAt(sourceIndex++));
        }
    }

    /**
     * Copies internal data
     *
     * @param source            The source {@link ByteStreamCollection}.
     * @param sourceIndex       The 0-based byte offset in source at which to begin copying bytes.
     * @param destination       The destination {@link ByteStreamCollection}.
     * @param destIndex         The 0-based byte offset in dest at which to begin copying bytes.
     * @param length            The length of data to copy.
     */
    public static void copy(byte[] source, long sourceIndex, ByteStreamCollection destination, long destIndex, long length) {
        // A null array stays null so the null checks in the general copy still apply.
        copy(source != null ? new ByteArray(source) : null, sourceIndex, destination, destIndex, length);
    }

    /**
     * Copies internal data
     *
     * @param source            The source {@link ByteStreamCollection}.
     * @param sourceIndex       The 0-based byte offset in source at which to begin copying bytes.
     * @param destination       The destination {@link ByteStreamCollection}.
     * @param destIndex         The 0-based byte offset in dest at which to begin copying bytes.
     * @param length            The length of data to copy.
     */
    public static void copy(ByteStreamCollection source, long sourceIndex, byte[] destination, long destIndex, long length) {
        copy(source, sourceIndex, destination != null ? new ByteArray(destination) : null, destIndex, length);
    }

    /**
     * Copies internal data to provides data stream
     *
     * @param destination   The destination blob.
     */
    @Override
    public final void copyTo(DataStream destination) {
        // Copies the whole buffer, from 0 for longSize() bytes.
        this.copyRangeTo(destination, 0, this.longSize());
    }

    /**
     * Copies internal data to provides data stream partially
     *
     * @param destination   The destination blob.
     * @param pos           The position.
     * @param amount        The amount of data to copy.
     */
    @Override
    public final void copyRangeTo(DataStream destination, long pos, long amount) {
        this.getInnerBytes().copyRangeTo(destination, pos, amount);
    }

    /**
     * Reads internal data from provides data stream partially
     *
     * @param source    The source blob.
     * @param pos       The pos.
     * @param amount    The amount of data to copy.
     * @return The amount of real data read.
     */
    @Override
    public final int readRangeFrom(DataStream source, long pos, long amount) {
        return this.getInnerBytes().readRangeFrom(source, pos, amount);
    }

    public void resize(long newValue) {
        // No change when the size already matches.
        if (newValue == this.longSize()) {
            return;
        }

        ByteStreamCollection data = this.getInnerBytes();
        // Only ByteArray and ByteArrayBase storage resize; any other inner type is left as is.
        if (data instanceof ByteArray) {
            ((ByteArray)data).resize(newValue);
        }
        else {
            if (data instanceof ByteArrayBase) {
                ((ByteArrayBase) data).resize(newValue);
            }
        }
    }

    @Override
    public ArrayAccessor getInner() {
        // Returns the byte view of the same inner buffer.
        return this.getInnerBytes();
    }
}
