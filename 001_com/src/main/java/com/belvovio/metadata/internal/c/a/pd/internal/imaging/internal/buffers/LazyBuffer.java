/*
 * Provides a buffer of T whose backing storage, inner, is not made by the constructors but by
 * onLengthChanged. That storage is a plain ArrayBuffer when the length is non-positive, or a
 * chunked ArrayBase backed by DefaultStorage otherwise. If building the plain array fails and
 * fallback is allowed, it becomes a fixed-size ArrayBase with unbounded capacity instead. Element,
 * size and array access all delegate to inner, so they need it to exist first. Length is given
 * directly or taken as width × height of the area bounds. Area bounds also turn chunks into whole
 * rows and let rectangle queries become linear start/length ranges over PixelRegionIterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ArrayBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.EmptyRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.ObjectTileIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.RegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.PixelRegionIterator;

/**
 * Lazy-allocated value buffer implementation.
 *
 * @param <T> Base buffer value type.
 */
public class LazyBuffer<T> extends StreamBackedResource implements ArrayAccessor<T> {
    /**
     * Stays empty unless built from area bounds; rectangle-based getRegions refuses an empty one.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private Class<?> elementType;
    /**
     * Null until onLengthChanged creates it, and nulled again when resources are released.
     */
    private ArrayAccessor<T> inner;
    private boolean allowFallback;
    /**
     * Element count, not bytes; getMaxLength converts it using the element size.
     */
    private long length;
    private final T fillValue;

    public LazyBuffer(Class<T> elementType, ByteFormatter byteFormatter, MemoryScope memoryScope, long length, boolean allowFallback, T fillValue) {
        // The private constructor runs first. The negative-length check happens only after the
        // fields are set.
        this((Class<?>)elementType, byteFormatter, memoryScope, allowFallback, fillValue);

        this.elementType = elementType;
        this.length = length;

        if (length < 0) {
            throw new OverflowException();
        }
    }

    public LazyBuffer(Class<?> elementType, ByteFormatter byteFormatter, MemoryScope memoryScope, Rectangle2 areaBounds, boolean allowFallback, T fillValue) {
        this(elementType, byteFormatter, memoryScope, allowFallback, fillValue);

        // Normalizes the caller's rectangle in place before copying it.
        areaBounds.normalize();
        // Multiplied as long so 50000 × 50000 = 2,500,000,000 does not overflow int.
        this.length = (long)areaBounds.getWidth() * areaBounds.getHeight();
        areaBounds.CloneTo(this.bounds);
    }

    private LazyBuffer(Class<?> elementType, ByteFormatter keyProvider, MemoryScope memoryScope, boolean allowFallback, T fillValue) {
        super(keyProvider, memoryScope);

        this.elementType = elementType;
        this.allowFallback = allowFallback;
        this.fillValue = fillValue;
    }

    /**
     * Gets the maximum allocation length.
     *
     * @return The buffer size in bytes, rounded up to a whole number of chunks.
     */
    @Override
    public long getMaxLength() {
        final int chunkSize = getChunkSize();
        final long size = this.length * TypeSizes.sizeOf(this.elementType);
        // Example with no bounds: 1000 four-byte elements give 4000 bytes, which is 0 whole chunks
        // plus one partial, so the result is 1 × 87040.
        return (size / chunkSize + MathUtils.nonZeroFlag(size % chunkSize)) * chunkSize;
    }

    /**
     * Gets the buffer bounds.
     *
     * @return The array bounds.
     */
    @Override
    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Gets the inner buffer.
     *
     * @return The inner buffer.
     */
    public ArrayAccessor<T> getInner() {
        return this.inner;
    }

    @Override
    public final int size() {
        // These delegating members need inner; before onLengthChanged has run they fail on the
        // null reference.
        return this.inner.size();
    }

    @Override
    public final long longSize() {
        return this.inner.longSize();
    }

    @Override
    public boolean isArrayBacked() {
        // The only accessor that tolerates a missing inner, reporting false.
        return this.inner != null && this.inner.isArrayBacked();
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return this.inner.getArray();
    }

    @Override
    public ArrayBase getFlatView() {
        return this.inner.getFlatView();
    }

    @Override
    public final T getElement(int index) {
        return this.inner.getElement(index);
    }

    @Override
    public final void setElement(int index, T value) {
        this.inner.setElement(index, value);
    }

    @Override
    public final T getElement(long index) {
        return this.inner.getElement(index);
    }

    @Override
    public final void setElement(long index, T value) {
        this.inner.setElement(index, value);
    }

    public final Enumerable<BufferSegment<T>> getRegions(boolean firstRegionOnly) {
        // Covers the whole buffer from position 0, with rebasing.
        return this.getRegions(0, this.length, firstRegionOnly, true);
    }

    /**
     * Gets enumerable collection of regions (blocks) of the buffer data.
     *
     * @param startPos          The inclusive start position.
     * @param length            The desired length of the region.
     * @param firstRegionOnly   The first-region-only flag.
     * @return An enumerable collection of regions (blocks) of the buffer data.
     */
    public final Enumerable<BufferSegment<T>> getRegions(long startPos, long length, boolean firstRegionOnly) {
        return this.getRegions(startPos, length, firstRegionOnly, true);
    }

    /**
     * Gets enumerable collection of regions (blocks) of the buffer data.
     *
     * @param startPos          The inclusive start position.
     * @param length            The desired length of the region.
     * @param firstRegionOnly   The first-region-only flag.
     * @param rebase            The rebase flag.
     * @return An enumerable collection of regions (blocks) of the buffer data.
     */
    public final Enumerable<BufferSegment<T>> getRegions(long startPos, long length, boolean firstRegionOnly, boolean rebase) {
        if (this.inner == null) {
            throw new NullReferenceException("Internal buffer is empty");
        }

        // Rejects a start/length outside inner before an iterator is built.
        BufferUtils.validateRange(this.inner, startPos, length);
        return new PixelRegionIterator<>(this.elementType, this.inner, this.bounds, startPos, length, firstRegionOnly, rebase);
    }

    public Enumerable<BufferSegment<T>> getRegions(Rectangle2 rectangle, boolean usedByTiledIterator) {
        if (this.bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // A rectangle wholly outside the bounds yields an empty sequence rather than an error.
        if (!rectangle.intersectsWith(this.bounds)) {
            return new EmptyRegionIterator<>();
        }

        Rectangle2 syncRoot = Rectangle2.intersect(rectangle, this.bounds);
        // A rectangle that covers the full bounds takes the whole-buffer path.
        if (Rectangle2.op_Equality(syncRoot, this.bounds)) {
            return this.getRegions(true);
        }

        // Row-major offset of the top-left corner. Example: bounds left 10, top 20, width 100 and
        // area left 15, top 22 give 2 × 100 + 5 = 205.
        int startPos = (syncRoot.getTop() - this.bounds.getTop()) * this.bounds.getWidth() + (syncRoot.getLeft() - this.bounds.getLeft());
        long length = (long) ((syncRoot.getBottom() - this.bounds.getTop()) * this.bounds.getWidth() + (syncRoot.getRight() - this.bounds.getRight())) - startPos;
        // First region only, without rebasing, so segment offsets stay relative to the whole
        // buffer for the tile or region iterator.
        Enumerable<BufferSegment<T>> elements = this.getRegions(startPos, length, true, false);
        return usedByTiledIterator
                ? new ObjectTileIterator<>(this.elementType, syncRoot, this.bounds, elements.iterator(), this.getContainer())
                : new RegionIterator<>(syncRoot, this.bounds, elements.iterator());
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the storage, then drops it, so later getRegions calls hit the explicit
        // empty-buffer check.
        BufferUtils.disposeBuffer(this.inner);
        this.inner = null;
        super.releaseManagedResources();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLengthChanged(long oldValue, long newValue) {
        // For a non-positive new value, inner is made a plain array of the current length.
        if (newValue <= 0) {
            // Nothing to do if inner already holds exactly length elements.
            if (this.inner != null && this.inner.longSize() == this.length) {
                return;
            }

            if (this.inner == null || !this.inner.isArrayBacked()) {
                try {
                    // Math.toIntExact throws ArithmeticException for lengths beyond int range;
                    // that is caught below like OutOfMemoryError.
                    ArrayBuffer dwelling = ArrayBuffer.create(this.elementType, Math.toIntExact(this.length), this.fillValue);
                    if (this.inner != null) {
                        // Existing contents are copied before the old storage is disposed.
                        BufferUtils.copyBuffer(this.inner, dwelling, this.length);
                        BufferUtils.disposeBuffer(this.inner);
                    }

                    this.inner = dwelling;
                } catch (ArithmeticException ex) {
                    // Without fallback the failure propagates; otherwise storage moves to the
                    // unbounded fixed-size ArrayBase.
                    if (!this.allowFallback) {
                        throw ex;
                    }

                    this.spillToDisk();
                } catch (OutOfMemoryError ex) {
                    if (!this.allowFallback) {
                        throw ex;
                    }

                    this.spillToDisk();
                }
            }
        } else if (newValue != oldValue) {
            // For a positive, changed value, array-backed storage is replaced by a chunked
            // ArrayBase with capacity newValue, copying the first length elements.
            if (this.inner != null && this.inner.isArrayBacked()) {
                ArrayAccessor<T> newBuffer = (ArrayAccessor<T>) ArrayBase.create(this.elementType, this.length, this.fillValue, this.createOptions(newValue));
                BufferUtils.copyBuffer(this.inner, newBuffer, this.length);
                this.inner = newBuffer;
            } else if (this.inner != null) {
                // Storage that is not array-backed is cast to ArrayBase and resized in place, then
                // made growable.
                ArrayBase rawBuffer = (ArrayBase) this.inner;
                rawBuffer.setCapacity(newValue);
                rawBuffer.setFixedSize(false);
            } else {
                this.inner = (ArrayAccessor<T>) ArrayBase.create(this.elementType, this.length, this.fillValue, this.createOptions(newValue));
            }
        }

        // After the first call, later failures always fall back, whatever the constructor flag
        // was.
        this.allowFallback = true;
    }

    @SuppressWarnings("unchecked")
    private void spillToDisk() {
        if (this.inner != null) {
            ArrayBase rawBuffer = (ArrayBase) this.inner;
            // Unbounded capacity with a fixed size, so the element count stays put.
            rawBuffer.setCapacity(Long.MAX_VALUE);
            rawBuffer.setFixedSize(true);
        }
        else {
            this.inner = (ArrayAccessor<T>) ArrayBase.create(
                    this.elementType,
                    this.length,
                    this.fillValue,
                    this.createOptions(Long.MAX_VALUE));
            ((ArrayBase) this.inner).setFixedSize(true);
        }
    }

    /**
     * Every ArrayBase this class creates uses DefaultStorage with the chunk size from
     * getChunkSize.
     */
    private ArrayContext createOptions(long newValue) {
        ArrayContext options = ArrayContext.create();
        options.setStorage(DefaultStorage.create());
        options.setCapacity(newValue);
        options.setChunkSize(this.getChunkSize());
        return options;
    }

    private int getChunkSize() {
        // Without area bounds a fixed chunk of 87040 bytes is used; otherwise the chunk holds whole rows.
        if (this.bounds.getWidth() <= 0 || this.bounds.getHeight() <= 0) {
            return 87040;
        }

        int itemSize = TypeSizes.sizeOf(this.elementType);
        int chunkSize = 87040 / itemSize;
        // Example for 4-byte elements: 87040/4 = 21760 per chunk. Width 1000 and length 1,000,000
        // give 21 rows × 1000 × 4 = 84000 bytes; 500 elements give 2000 bytes. Max(1, …) keeps at
        // least one row when the width exceeds a chunk.
        return this.length < chunkSize ? itemSize * (int) this.length : Math.max(1, chunkSize / this.bounds.getWidth()) * this.bounds.getWidth() * itemSize;
    }
}
