/*
 * Holds a typed element buffer whose storage is picked lazily. ensureCapacity creates the inner
 * IBuffer either as one in-memory ArrayBuffer or as a paged ArrayBase under a limit, and most
 * accessors simply delegate to that inner buffer. The element count comes from an explicit length
 * or from the area of a normalized ImageCanvas. The block size used for paging and for
 * getAllocatedBytes depends on the bounds width, so that blocks hold whole rows where possible.
 * Accessors need ensureCapacity to have run first, since innerBuffer starts null;
 * releaseManagedResources releases it and sets it back to null.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.shaded.imaging.psd.ImageCanvas;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidStateException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.NegativeSizeException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.ExecutionContext;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.helpers.BufferOps;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrays.IBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrays.ArrayBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.paging.ArrayBase;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.options.BufferOptions;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.MemoryInfo;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.sizes.SizeOf;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.segments.BufferSegments;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.SegmentList;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.Layout;

public class ManagedBuffer<T> extends BufferBase implements IBuffer<T>
{
    /**
     * This canvas is filled only by the bounds constructor. With the length constructor it keeps
     * its initial values, and getBlockSize uses its default whenever width or height is not
     * positive.
     */
    private final ImageCanvas bounds = new ImageCanvas();
    /**
     * Passed as the fill value to every ArrayBuffer and ArrayBase created in ensureCapacity.
     */
    private final T fillValue;
    /**
     * Element count; it sizes every storage created and sets how many elements are copied when
     * storage is replaced.
     */
    private long pixelCount;
    private Class<?> elementType;
    private IBuffer<T> innerBuffer;
    /**
     * When false, an allocation failure in ensureCapacity is rethrown instead of switching to
     * file-backed paging. It starts from requireMemory and is forced to true at the end of every
     * ensureCapacity call.
     */
    private boolean allowFallback;

    public ManagedBuffer(Class<T> elementType, ExecutionContext context, Layout allocation, long length, boolean requireMemory, T defaultValue)
    {
        this(elementType, context, allocation, requireMemory, defaultValue);
        this.elementType = elementType;
        this.pixelCount = length;
        // A negative length is rejected with NegativeSizeException, after the fields have already
        // been set.
        if (length < 0)
            throw new NegativeSizeException();
    }

    public ManagedBuffer(Class<?> elementType, ExecutionContext context, Layout allocation, ImageCanvas bounds, boolean requireMemory, T defaultValue)
    {
        this(elementType, context, allocation, requireMemory, defaultValue);

        // Normalizes the caller's canvas in place before its size is read.
        bounds.normalize();
        // Both factors are widened to long before multiplying, so 50000 x 50000 gives
        // 2,500,000,000 instead of overflowing int.
        pixelCount = (long)((long)bounds.getWidth() * (long)bounds.getHeight());
        // Stores the values in this buffer's own canvas instance rather than keeping the caller's
        // reference.
        bounds.copyTo(this.bounds);
    }

    private ManagedBuffer(Class<?> elementType, ExecutionContext context, Layout allocation, boolean requireMemory, T defaultValue)
    {
        super(context, allocation);
        this.elementType = elementType;
        // requireMemory becomes the initial allowFallback flag.
        this.allowFallback = requireMemory;
        this.fillValue = defaultValue;
    }

    @Override
    public long getAllocatedBytes()
    {
        int blockSize = getBlockSize();
        long size = pixelCount * SizeOf.sizeOf(elementType);
        // Rounds the byte size up to whole blocks: the quotient plus MathHelper.sign of the
        // remainder, times the block size. With 87040-byte blocks and 100000 bytes, 1 plus 1 for
        // the remainder 12960 gives 2 blocks, or 174080 bytes.
        return (long)(size / blockSize + MathHelper.sign(size % blockSize)) * blockSize;
    }

    public ImageCanvas getBounds()
    {
        return bounds;
    }

    public IBuffer<T> getInnerBuffer()
    {
        return innerBuffer;
    }

    @Override
    public final int getLength()
    {
        // The length, array and item accessors delegate to innerBuffer and throw
        // NullPointerException until ensureCapacity has created it, and again after release.
        return innerBuffer.getLength();
    }

    @Override
    public final long getLongLength()
    {
        return innerBuffer.getLongLength();
    }

    @Override
    public boolean isAllocated()
    {
        // False both before storage exists and after release.
        return (innerBuffer != null) && innerBuffer.isAllocated();
    }

    @Override
    public <ArrayType> ArrayType toArray()
    {
        return innerBuffer.toArray();
    }

    @Override
    public ArrayBase getStorage()
    {
        return innerBuffer.getStorage();
    }

    @Override
    public final T getItem(int index)
    {
        return innerBuffer.getItem(index);
    }

    @Override
    public final void setItem(int index, T value)
    {
        innerBuffer.setItem(index, value);
    }

    @Override
    public final T getItemLong(long index)
    {
        return innerBuffer.getItemLong(index);
    }

    @Override
    public final void setItemLong(long index, T value)
    {
        innerBuffer.setItemLong(index, value);
    }

    public final SegmentList<BufferSegment<T>> getSegments(boolean writable)
    {
        // Spans elements 0 to pixelCount; the argument goes to createSegments as its readable
        // flag, and writable is always passed as true.
        return createSegments(0, pixelCount, writable, true);
    }

    public final SegmentList<BufferSegment<T>> createSegments(long offset, long length, boolean readable, boolean writable)
    {
        // Validate parameters
        if (innerBuffer == null)
            throw new InvalidStateException("Internal buffer is empty");
        // Offset and length are checked against the inner buffer before any segment is built.
        BufferOps.checkRange(innerBuffer, offset, length);

        // Create output segments
        return new BufferSegments<>(elementType, innerBuffer, this.bounds, offset, length, readable, writable);
    }

    @Override
    protected void releaseManagedResources()
    {
        // innerBuffer is set to null after release, so isAllocated reports false afterwards.
        BufferOps.release(innerBuffer);
        innerBuffer = null;
        super.releaseManagedResources();
    }

    /**
     * A non-positive newLimit selects unpaged storage, which is created only when none is
     * allocated yet. A positive newLimit that differs from oldLimit rebuilds or re-limits paged
     * storage, and an equal positive limit changes nothing.
     */
    @Override
    protected void ensureCapacity(final long oldLimit, final long newLimit)
    {
        // Check needed allocation
        if (newLimit <= 0)
        {
            // Allocate the array
            if ((innerBuffer == null) || !innerBuffer.isAllocated())
            {
                // Math.toIntExact throws ArithmeticException when pixelCount exceeds
                // Integer.MAX_VALUE, as 3,000,000,000 elements would, so that case takes the same
                // fallback path as OutOfMemoryError.
                try
                {
                    // Try non-paged allocation
                    ArrayBuffer<T> newBuffer = ArrayBuffer.create(elementType, Math.toIntExact(pixelCount), fillValue);
                    // An existing but unallocated inner buffer still has pixelCount elements
                    // copied into the new array before it is released.
                    if (innerBuffer != null)
                    {
                        BufferOps.copy(innerBuffer, newBuffer, pixelCount);
                        BufferOps.release(innerBuffer);
                    }
                    innerBuffer = newBuffer;
                }
                catch (ArithmeticException oom)
                {
                    // Fall back to paged allocation
                    if (!allowFallback)
                        throw oom;

                    // Fallback keeps an existing inner buffer, raising its limit to Long.MAX_VALUE
                    // and marking it file backed; the cast expects that buffer to be an ArrayBase.
                    if (innerBuffer != null)
                    {
                        ArrayBase buffer = (ArrayBase) innerBuffer;
                        buffer.setLimit(Long.MAX_VALUE);
                        buffer.setFileBacked(true);
                    }
                    else
                    {
                        // With no buffer yet, a new paged buffer is built with an unbounded limit
                        // and marked file backed.
                        innerBuffer = ArrayBase.create(elementType, pixelCount, fillValue, createOptions(Long.MAX_VALUE));
                        ((ArrayBase)innerBuffer).setFileBacked(true);
                    }
                }
                catch (OutOfMemoryError oom)
                {
                    // Fall back to paged allocation
                    if (!allowFallback)
                        throw oom;

                    // Same fallback as for ArithmeticException, taken when the array cannot be
                    // allocated in memory.
                    if (innerBuffer != null)
                    {
                        ArrayBase buffer = (ArrayBase) innerBuffer;
                        buffer.setLimit(Long.MAX_VALUE);
                        buffer.setFileBacked(true);
                    }
                    else
                    {
                        innerBuffer = ArrayBase.create(elementType, pixelCount, fillValue, createOptions(Long.MAX_VALUE));
                        ((ArrayBase)innerBuffer).setFileBacked(true);
                    }
                }
            }
        }
        else if (newLimit != oldLimit)
        {
            // Set data limit
            if ((innerBuffer != null) && innerBuffer.isAllocated())
            {
                // Apply new limit
                IBuffer<T> newBuffer = ArrayBase.create(elementType, pixelCount, fillValue, createOptions(newLimit));
                // Allocated storage is rebuilt as paged storage under the new limit, with
                // pixelCount elements copied across.
                BufferOps.copy(innerBuffer, newBuffer, pixelCount);
                innerBuffer = newBuffer;
            }
            else if (innerBuffer != null)
            {
                // Unallocated storage is kept and only re-limited, with file backing switched off.
                ArrayBase buffer = (ArrayBase) innerBuffer;
                buffer.setLimit(newLimit);
                buffer.setFileBacked(false);
            }
            else
            {
                // With no storage yet, paged storage is created directly under the new limit.
                innerBuffer = ArrayBase.create(elementType, pixelCount, fillValue, createOptions(newLimit));
            }
        }

        // From now on, failed allocations fall back to paged storage
        allowFallback = true;
    }

    private BufferOptions createOptions(long limit)
    {
        // Combines the current memory information, the given limit and the block size from
        // getBlockSize.
        BufferOptions options = BufferOptions.create();
        options.setMemoryInfo(MemoryInfo.current());
        options.setLimit(limit);
        options.setBlockSize(getBlockSize());
        return options;
    }

    private int getBlockSize()
    {
        // Block size in bytes; 87040 is returned whenever the bounds have no positive width or
        // height.
        int defaultBlockSize = 87040;
        if ((bounds.getWidth() <= 0) || (bounds.getHeight() <= 0))
            return defaultBlockSize;

        int itemSize = SizeOf.sizeOf(elementType);
        int blockLength = defaultBlockSize / itemSize;
        // A small buffer gets one block that holds all of its elements: 100 elements of 4 bytes
        // give 400.
        if (pixelCount < blockLength)
            return (itemSize * (int)pixelCount);

        // Otherwise each block holds whole rows. With 4-byte items blockLength is 21760, so width
        // 1000 fits 21 rows and the block is 1000 * 21 * 4 = 84000 bytes. A row wider than 21760
        // still gets one full row per block.
        int blocksPerHeight = Math.max(1, blockLength / bounds.getWidth());
        return bounds.getWidth() * blocksPerHeight * itemSize;
    }
}
