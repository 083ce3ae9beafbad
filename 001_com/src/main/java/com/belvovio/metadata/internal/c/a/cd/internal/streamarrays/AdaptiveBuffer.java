/*
 * Holds a sequence of elements, optionally laid out as a row-major rectangle, whose backing
 * storage is created by ensureCapacity and then reached through delegating accessors.
 * ensureCapacity first tries one in-memory array of the whole element count. When that fails and
 * swapping is permitted, it falls back to a chunked PrimitiveArray configured by createStorage.
 * The chunk size comes from getChunkLength and also rounds the result of getByteSize. Element
 * access, counts and enumeration all go through the storage field, which is only assigned in
 * ensureCapacity and is cleared again by releaseManagedResources. enumerateRegion turns a
 * rectangle into a linear start index and count and wraps the linear enumerator in a region
 * enumerator.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.buffers.Buffer;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.buffers.ObjectArrayAdapter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.config.StorageSettings;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.pixelregion.EmptyEnumerable;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.pixelregion.RegionEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.RegionParams;
import com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.RegionRemapEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.runtime.BufferContext;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.types.TypeSizes;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.virtualstorage.StorageOptions;
import com.belvovio.metadata.internal.shaded.core.imaging.system.collections.Generic.IGenericEnumerable;

/**
 * Defines an adaptive buffer, which can manage physical memory based on provided bounds.
 */
public class AdaptiveBuffer<T> extends BufferBase<T> implements Buffer<T> {

    /**
     * Element count, taken from the length argument or from width times height of the bounds; it
     * sizes allocation, chunking and full enumeration.
     */
    private long totalElements;
    /**
     * Stays empty for the length constructor, so enumerateRegion then refuses and getChunkLength
     * uses the fixed 87040-byte chunk.
     */
    private final Rectangle bounds = new Rectangle();
    /**
     * Null until ensureCapacity runs and again after releaseManagedResources; the accessors below
     * dereference it without a check.
     */
    private Buffer<T> storage;
    private Class<?> elementType;
    /**
     * When false, the first ensureCapacity call rethrows an allocation failure instead of falling
     * back; each ensureCapacity call that returns normally sets it to true.
     */
    private boolean swapAllowed;
    /**
     * Passed to every storage creation as the value for new elements.
     */
    private final T fillValue;

    /**
     * The check runs after the private constructor has set the fields, so a negative length fails
     * with OverflowException.
     */
    public AdaptiveBuffer(Class<T> elementType, BufferContext context, ArrayPool arrayPool, long length, boolean swapAllowed, T fillValue) {
        this(elementType, context, arrayPool, swapAllowed, fillValue);
        this.elementType = elementType;
        this.totalElements = length;
        if (this.totalElements < 0)
            throw new OverflowException();
    }

    /**
     * The product is taken in long so that a large width times height does not wrap in int
     * arithmetic.
     */
    public AdaptiveBuffer(Class<?> componentType, BufferContext context, ArrayPool arrayPool, Rectangle bounds, boolean swapAllowed, T fillValue) {
        this(componentType, context, arrayPool, swapAllowed, fillValue);
        bounds.normalize();
        this.totalElements = (long) bounds.getWidth() * (long) bounds.getHeight();
        bounds.CloneTo(this.bounds);
    }

    private AdaptiveBuffer(Class<?> componentType, BufferContext context, ArrayPool arrayPool, boolean swapAllowed, T fillValue) {
        super(context, arrayPool);
        this.elementType = componentType;
        this.swapAllowed = swapAllowed;
        this.fillValue = fillValue;
    }

    @Override
    public long getByteSize() {
        int chunkSize = getChunkLength();
        long result = TypeSizes.sizeOf(elementType) * this.totalElements;
        // Rounds the byte total up to whole chunks: 100 elements of 4 bytes with the 87040-byte
        // chunk gives 400 / 87040 = 0, the nonzero remainder adds 1, so the result is 87040.
        return (result / chunkSize + MathUtils.sign(result % chunkSize)) * chunkSize;
    }

    /**
     * Gets the bounds of the buffer.
     */
    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    public Buffer<T> getStorage() {
        return storage;
    }

    /**
     * Gets the number of values contained in the array.
     *
     * @return The number of values contained in the array.
     */
    @Override
    public final int getCount() {
        // Like the other delegates below, this throws NullPointerException while storage is null.
        return this.storage.getCount();
    }

    /**
     * Returns a long value with the value count from the buffer.
     */
    @Override
    public final long getLongCount() {
        return this.storage.getLongCount();
    }

    @Override
    public boolean isAllocated() {
        // Checks for null, so unlike the other delegates it can be called before allocation or
        // after release.
        return this.storage != null && this.storage.isAllocated();
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        return this.storage.toArray();
    }

    @Override
    public PrimitiveArray getMemoryBlock() {
        return this.storage.getMemoryBlock();
    }

    /**
     * Gets the specified element in the storage, using the element index.
     *
     * @param index The element index.
     */
    @Override
    public final T getElement(int index) {
        return this.storage.getElement(index);
    }

    @Override
    public final void setElement(int index, T value) {
        this.storage.setElement(index, value);
    }

    @Override
    public final T getElement(long index) {
        return this.storage.getElement(index);
    }

    @Override
    public final void setElement(long index, T value) {
        this.storage.setElement(index, value);
    }

    public final IGenericEnumerable<ArrayRegion<T>> enumerate(boolean remap) {
        // Covers every element from index 0 in ascending order.
        return createEnumerator(0, this.totalElements, remap, true);
    }

    public final IGenericEnumerable<ArrayRegion<T>> enumerateRange(long startIndex, long count, boolean remap) {
        return createEnumerator(startIndex, count, remap, true);
    }

    public final IGenericEnumerable<ArrayRegion<T>> createEnumerator(long startIndex, long count, boolean remap, boolean ascending) {
        if (this.storage == null)
            throw new NullReferenceException("Internal buffer is empty");
        // The range is validated against the storage, not against totalElements.
        BufferUtils.checkRange(this.storage, startIndex, count);
        return new RegionParams<T>(elementType, this.storage, this.bounds, startIndex, count, remap, ascending);
    }

    public IGenericEnumerable<ArrayRegion<T>> enumerateRegion(Rectangle region, boolean remap) {
        // Only buffers built from a rectangle have nonempty bounds.
        if (this.bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");

        // Cloning keeps the caller's rectangle unchanged by the intersect below.
        region = region.Clone();
        if (!region.intersectsWith(bounds.Clone()))
            return new EmptyEnumerable<T>();

        // Normalize incoming rectangle!
        region.intersect(bounds.Clone());
        // Check for optimized call
        if (Rectangle.op_Equality(region, this.bounds))
            return enumerate(true);

        // Row offset times row width plus column offset: with bounds at (0,0) of width 10 and a
        // region at left 2, top 3, startIndex is 3 * 10 + 2 = 32.
        int startIndex = (region.getTop() - this.bounds.getTop()) * this.bounds.getWidth() + region.getLeft() - this.bounds.getLeft();
        int endIndex = (region.getBottom() - this.bounds.getTop()) * this.bounds.getWidth() + region.getRight() - this.bounds.getRight();

        // Always enumerates descending with remapping on; the remap argument only chooses the
        // wrapper below.
        IGenericEnumerable<ArrayRegion<T>> originalEnumerable = createEnumerator(startIndex, (long) endIndex - startIndex, true, false);
        // A true remap gives RegionEnumerator, which also receives the context; a false remap
        // gives RegionRemapEnumerator.
        if (remap) {
            return new RegionEnumerator<T>(this.elementType, region, this.bounds, originalEnumerable.iterator(), getContext());
        }

        return new RegionRemapEnumerator<T>(region, this.bounds, originalEnumerable.iterator());
    }

    @Override
    protected void releaseManagedResources() {
        // Clearing the field after disposal makes isAllocated report false before the base class
        // finishes its own release.
        BufferUtils.disposeBuffer(this.storage);
        this.storage = null;

        super.releaseManagedResources();
    }

    @Override
    protected void ensureCapacity(long currentCapacity, long newCapacity) {
        // A non-positive capacity asks for the whole buffer, and this only acts when storage is
        // missing or not allocated.
        if (newCapacity <= 0) {
            if (this.storage == null || !this.storage.isAllocated()) {
                // Math.toIntExact throws ArithmeticException once totalElements exceeds the int
                // range, and a large array can raise OutOfMemoryError. Both handlers rethrow
                // unless swapAllowed; otherwise they switch to chunked storage marked dirty.
                try {
                    // Try to allocate the whole buffer in memory
                    ObjectArrayAdapter newStorage = ObjectArrayAdapter.create(this.elementType, Math.toIntExact(this.totalElements), this.fillValue);

                    // Existing contents are carried into the new array before the old storage is
                    // disposed.
                    if (this.storage != null) {
                        BufferUtils.copyBuffer(this.storage, newStorage, this.totalElements);
                        BufferUtils.disposeBuffer(this.storage);
                    }

                    this.storage = newStorage;
                } catch (ArithmeticException ex) {
                    // Fall back to a virtual buffer
                    if (this.swapAllowed == false)
                        throw ex;

                    // Existing storage is treated as a PrimitiveArray and only its cursor is
                    // pushed to the maximum.
                    if (this.storage != null) {
                        // We have already partially allocated a buffer - just setting required length
                        PrimitiveArray hugeVector = (PrimitiveArray) this.storage;
                        hugeVector.setCursor(Long.MAX_VALUE);
                        hugeVector.setDirty(true);
                    } else {
                        // New chunked storage gets an unlimited capacity, whatever newCapacity
                        // was.
                        this.storage = PrimitiveArray.createArray(this.elementType, this.totalElements, this.fillValue, createStorage(Long.MAX_VALUE));
                        ((PrimitiveArray) this.storage).setDirty(true);
                    }
                } catch (OutOfMemoryError e) {
                    // Fall back to a virtual buffer
                    if (this.swapAllowed == false)
                        throw e;

                    // Same fallback as the ArithmeticException handler above.
                    if (this.storage != null) {
                        // We have already partially allocated a buffer - just setting required length
                        PrimitiveArray hugeVector = (PrimitiveArray) this.storage;
                        hugeVector.setCursor(Long.MAX_VALUE);
                        hugeVector.setDirty(true);
                    } else {
                        this.storage = PrimitiveArray.createArray(this.elementType, this.totalElements, this.fillValue, createStorage(Long.MAX_VALUE));
                        ((PrimitiveArray) this.storage).setDirty(true);
                    }
                }
            }
        } else if (newCapacity != currentCapacity) {
            // Allocated storage is replaced by chunked storage of the new capacity, and all
            // totalElements values are copied across.
            if (this.storage != null && this.storage.isAllocated()) {
                Buffer<T> newStorage = PrimitiveArray.createArray(this.elementType, this.totalElements, this.fillValue, createStorage(newCapacity));

                BufferUtils.copyBuffer(this.storage, newStorage, this.totalElements);

                this.storage = newStorage;
            } else if (this.storage != null) {
                // Unallocated storage is kept; only its cursor moves to newCapacity and its dirty
                // flag is cleared.
                PrimitiveArray hugeVector = (PrimitiveArray) this.storage;
                hugeVector.setCursor(newCapacity);
                hugeVector.setDirty(false);
            } else {
                // Without any storage, creation uses unlimited capacity rather than newCapacity.
                this.storage = PrimitiveArray.createArray(this.elementType, this.totalElements, this.fillValue, createStorage(Long.MAX_VALUE));
            }
        }

        // After the first time - we allow virtual allocation
        this.swapAllowed = true;
    }

    /**
     * Combines the default storage settings with the requested capacity and the chunk length in
     * bytes.
     */
    private StorageOptions createStorage(long capacity) {
        StorageOptions backingStorage = StorageOptions.create();
        backingStorage.setSettings(StorageSettings.getDefault());
        backingStorage.setCapacity(capacity);
        backingStorage.setChunkSize(getChunkLength());
        return backingStorage;
    }

    // Chunk length in bytes; whole rows are kept together for rectangular buffers
    private int getChunkLength() {
        if (this.bounds.getWidth() > 0 && this.bounds.getHeight() > 0) {
            int elementSize = TypeSizes.sizeOf(this.elementType);
            // With 1-byte elements and bounds 1000 wide holding 500000 elements, maxCapacity is
            // 87040, so chunks hold 87040 / 1000 = 87 rows, or 87000 bytes. A row wider than
            // maxCapacity still gets one full row.
            int maxCapacity = 87040 / elementSize;
            return this.totalElements < maxCapacity
                    ? (int) this.totalElements * elementSize
                    : Math.max(1, maxCapacity / this.bounds.getWidth()) * this.bounds.getWidth() * elementSize;
        }

        // Bounds that are empty or have no area use the fixed chunk length.
        return 87040;
    }
}
