package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.angles.AngleRange;
import com.belvovio.metadata.internal.c.a.i.internal.validation.RangeValidator;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.allocation.ImageOptions;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.arrays.typed.LongArray;
import com.belvovio.metadata.internal.c.a.i.internal.lists.IndexedList;
import com.belvovio.metadata.internal.c.a.i.internal.lists.LongArrayWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.regions.EmptyRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.regions.LongRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.regions.LongStorageRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;

/// <summary>
/// Proxy object for 64-bit integer buffer.
/// </summary>
public class LongBufferProxy extends BufferBase<Long> implements ExtendedInt64PixelWriter
{
    /// <summary>
    /// Initializes a new instance of the <see cref="LongBufferProxy"/> class.
    /// </summary>
    /// <param name="instanceId">The instance ID.</param>
    /// <param name="allocator">The allocator.</param>
    /// <param name="length">The length of the buffer.</param>
    /// <param name="strictCapacity">Specifies whether capacity overflow exception occurs when a buffer exceeds it.</param>
    /// <param name="overflowBehavior">Overflow behavior of the buffer.</param>
    /// <param name="angle">The angle to return to buffer when it is released.</param>
    public LongBufferProxy(ByteString instanceId, ImageOptions allocator, long length, boolean strictCapacity, Long overflowBehavior, AngleRange angle)
    {
        // Length-based buffer. The element type passed up is the primitive long.class.
        super(long.class, instanceId, allocator, length, strictCapacity, overflowBehavior, angle);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LongBufferProxy"/> class.
    /// </summary>
    /// <param name="instanceId">The instance ID.</param>
    /// <param name="allocator">The allocator.</param>
    /// <param name="area">The area of the buffer.</param>
    /// <param name="strictCapacity">Specifies whether capacity overflow exception occurs when a buffer exceeds it.</param>
    /// <param name="overflowBehavior">Overflow behavior of the buffer.</param>
    /// <param name="angle">The angle to return to buffer when it is released.</param>
    public LongBufferProxy(ByteString instanceId, ImageOptions allocator, Rectangle2 area, boolean strictCapacity, Long overflowBehavior, AngleRange angle)
    {
        // Area-based buffer. Only a buffer built with a non-empty area can answer getRegions.
        super(long.class, instanceId, allocator, area, strictCapacity, overflowBehavior, angle);
    }

    /// <inheritdoc />
    @Override public long getValue(int index)
    {
        // Reads and writes forward to the current base buffer on each call.
        return getInner().getValue(index);
    }

    /// <inheritdoc />
    @Override public void setValue(int index, long value)
    {
        getInner().setValue(index, value);
    }

    /// <inheritdoc />
    @Override public long getValueAt(long index)
    {
        return getInner().getValueAt(index);
    }

    /// <inheritdoc />
    @Override public void setValueAt(long index, long value)
    {
        getInner().setValueAt(index, value);
    }

    /// <summary>
    /// Gets the inner instance of an array proxy.
    /// </summary>
    public ExtendedInt64PixelWriter getInner()
    {
        // The cast assumes the base buffer for long.class implements ExtendedInt64PixelWriter.
        return (ExtendedInt64PixelWriter)super.getBaseBuffer();
    }

    /// <summary>
    /// Gets compacted regions of a buffer that contain specified area of the buffer.
    /// </summary>
    /// <param name="area">Rectangular area in the buffer to detect regions within.</param>
    /// <param name="withStorage">if set to <c>true</c> compacts the output to a list of buffer storages.</param>
    @Override
    public final Enumerable<BufferSegment<Long>> getRegions(Rectangle2 area, boolean withStorage)
    {
        // Indexes are row-major and count from the buffer's own top-left corner.
        Rectangle2 areaOfBuffer = getArea();
        // A buffer created by length has an empty area, so rectangles cannot be mapped onto it.
        if (areaOfBuffer.isEmpty())
        {
            throw new NotSupportedException2("Current buffer does not support operations with rectangular areas.");
        }

        // An area that does not overlap the buffer yields an empty sequence rather than an
        // exception.
        if (!area.intersects(areaOfBuffer))
        {
            return new EmptyRegionEnumerable<>();
        }

        // The caller's rectangle is copied because intersectWith changes the rectangle it is
        // called on.
        Rectangle2 intersectionArea = area.copy();
        intersectionArea.intersectWith(areaOfBuffer);
        // When the clipped area covers the whole buffer, all segments are returned directly.
        if (Rectangle2.areEqual(intersectionArea, areaOfBuffer))
        {
            return getAllSegments(true);
        }

        // Example: a buffer at left 0, top 0, width 8 and an intersection at left 2, top 1 give 8
        // * 1 + 2 = 10. The arithmetic is done in int.
        int fistInt64Index = areaOfBuffer.getWidth() * (intersectionArea.getTop() - areaOfBuffer.getTop()) + intersectionArea.getLeft() - areaOfBuffer.getLeft();
        // The sum is computed in int and widened to long only after it is complete.
        long intArrayLength = (long)(areaOfBuffer.getWidth() * (intersectionArea.getBottom() - areaOfBuffer.getTop()) + intersectionArea.getRight() - areaOfBuffer.getRight()) - fistInt64Index;
        // The region enumerables below trim these row-spanning segments to the intersection's
        // columns.
        Enumerable regions = getSegments(fistInt64Index, intArrayLength, true, false);

        // With storage, each region is tied to the allocator storage of this buffer.
        if (withStorage)
        {
            return new LongStorageRegionEnumerable(intersectionArea, areaOfBuffer, regions.getEnumerator(), getStorage());
        }
        else
        {
            return new LongRegionEnumerable(intersectionArea, areaOfBuffer, regions.getEnumerator());
        }
    }

    /// <summary>
    /// Copies the specified number of elements between <see cref="ExtendedInt64PixelWriter"/> objects.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(ExtendedInt64PixelWriter sourceBuffer, long offsetInSource, ExtendedInt64PixelWriter destinationBuffer, long offsetInDestination, long length)
    {
        // Null checks happen before any unwrapping or type tests.
        if (sourceBuffer == null)
        {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destinationBuffer == null)
        {
            throw new ArgumentNullException("destinationBuffer");
        }


        // Extract inner buffers that can be accessed internally.
        if (ObjectConverter.isInstanceOf(sourceBuffer, LongBufferProxy.class))
        {
            // A proxy is unwrapped so the copy works on the backing implementation directly.
            sourceBuffer = ((LongBufferProxy)sourceBuffer).getInner();
        }

        // Each side is unwrapped independently, so a proxy can be copied to or from a plain
        // buffer.
        if (ObjectConverter.isInstanceOf(destinationBuffer, LongBufferProxy.class))
        {
            destinationBuffer = ((LongBufferProxy)destinationBuffer).getInner();
        }


        // Choose optimal copying method.
        if (ObjectConverter.isInstanceOf(sourceBuffer, LongArrayWrapper.class)
                && ObjectConverter.isInstanceOf(destinationBuffer, LongArrayWrapper.class))
        {
            // Use array copy when both buffers are raw arrays.
            System.arraycopy(sourceBuffer.getArray(), (int)offsetInSource, destinationBuffer.getArray(), (int)offsetInDestination, (int)length);
        }
        else if (ObjectConverter.isInstanceOf(sourceBuffer, LongArray.class))
        {
            // Let the source buffer copy the elements itself.
            ((LongArray)sourceBuffer).copyTo(offsetInSource, destinationBuffer, offsetInDestination, length);
        }
        else if (ObjectConverter.isInstanceOf(destinationBuffer, LongArray.class))
        {
            // Let the destination buffer copy the elements itself.
            ((LongArray)destinationBuffer).copyFrom(offsetInDestination, sourceBuffer, offsetInSource, length);
        }
        else
        {
            // Use simple copying in other cases.
            RangeValidator.validate(sourceBuffer, offsetInSource, length);
            // Explicit range validation is done only on the element-by-element path.
            RangeValidator.validate(destinationBuffer, offsetInDestination, length);

            // Elements are copied in ascending order. A length of zero or less copies nothing.
            while (length-- > 0)
            {
                destinationBuffer.setValueAt(offsetInDestination++, sourceBuffer.getValueAt(offsetInSource++));
            }
        }
    }

    /// <summary>
    /// Copies the specified number of elements from a <c>long</c> array to an <see cref="ExtendedInt64PixelWriter"/> object.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(long[] sourceBuffer, long offsetInSource, ExtendedInt64PixelWriter destinationBuffer, long offsetInDestination, long length)
    {
        // A null array becomes a null wrapper so the general overload reports "sourceBuffer".
        copyBetween(sourceBuffer != null ? new LongArrayWrapper(sourceBuffer) : null, offsetInSource, destinationBuffer, offsetInDestination, length);
    }

    /// <summary>
    /// Copies the specified number of elements from an <see cref="ExtendedInt64PixelWriter"/> object to a <c>long</c> array.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(ExtendedInt64PixelWriter sourceBuffer, long offsetInSource, long[] destinationBuffer, long offsetInDestination, long length)
    {
        // A null array becomes a null wrapper so the general overload reports "destinationBuffer".
        copyBetween(sourceBuffer, offsetInSource, destinationBuffer != null ? new LongArrayWrapper(destinationBuffer) : null, offsetInDestination, length);
    }
    @Override
    public IndexedList getBaseBuffer() {
        // Calls getInner(), which goes to super.getBaseBuffer(), so this override does not
        // recurse.
        return getInner();
    }
}
