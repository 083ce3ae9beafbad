package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.angles.AngleRange;
import com.belvovio.metadata.internal.c.a.i.internal.validation.RangeValidator;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.allocation.ImageOptions;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.arrays.typed.ShortArray;
import com.belvovio.metadata.internal.c.a.i.internal.rawarrays.ShortArrayWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.lists.IndexedList;
import com.belvovio.metadata.internal.c.a.i.internal.regions.EmptyRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.regions.ShortRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.regions.ShortStorageRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;

/// <summary>
/// Proxy object for 16-bit integer buffer.
/// </summary>
public class ShortBufferProxy extends BufferBase<Short> implements ShortBufferAccess
{
    /// <summary>
    /// Initializes a new instance of the <see cref="ShortBufferProxy"/> class.
    /// </summary>
    /// <param name="instanceId">The instance ID.</param>
    /// <param name="allocator">The allocator.</param>
    /// <param name="length">The length of the buffer.</param>
    /// <param name="strictCapacity">Specifies whether capacity overflow exception occurs when a buffer exceeds it.</param>
    /// <param name="overflowBehavior">Overflow behavior of the buffer.</param>
    /// <param name="angle">The angle to return to buffer when it is released.</param>
    public ShortBufferProxy(ByteString instanceId, ImageOptions allocator, long length, boolean strictCapacity, Short overflowBehavior, AngleRange angle)
    {
        // Only a length-based constructor exists here, so getRegions works only when BufferBase
        // supplies a non-empty area some other way.
        super(short.class, instanceId, allocator, length, strictCapacity, overflowBehavior, angle);
    }

    /// <summary>
    /// Gets a value stored in the buffer at specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    @Override
    public short getValue(int index)
    {
        // All element access goes through the current base buffer.
        return getInner().getValue(index);
    }

    /// <summary>
    /// Sets a value to the buffer to specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    /// <param name="value">The value to store in the buffer.</param>
    @Override
    public void setValue(int index, short value)
    {
        getInner().setValue(index, value);
    }

    /// <summary>
    /// Gets a value stored in the buffer at specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    @Override
    public short getValueAt(long index)
    {
        return getInner().getValueAt(index);
    }

    /// <summary>
    /// Sets a value to the buffer to specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    /// <param name="value">The value to store in the buffer.</param>
    @Override
    public void setValueAt(long index, short value)
    {
        getInner().setValueAt(index, value);
    }

    /// <summary>
    /// Gets the inner instance of an array proxy.
    /// </summary>
    public ShortBufferAccess getInner()
    {
        // The cast assumes the base buffer for short.class implements ShortBufferAccess.
        return (ShortBufferAccess)super.getBaseBuffer();
    }

    /// <summary>
    /// Gets compacted regions of a buffer that contain specified area of the buffer.
    /// </summary>
    /// <param name="area">Rectangular area in the buffer to detect regions within.</param>
    /// <param name="withStorage">if set to <c>true</c> compacts the output to a list of buffer storages.</param>
    @Override
    public final Enumerable<BufferSegment<Short>> getRegions(Rectangle2 area, boolean withStorage)
    {
        // Indexes are row-major and count from the buffer's top-left corner.
        Rectangle2 areaOfBuffer = getArea();
        // An empty area means the buffer cannot map rectangles onto indexes.
        if (areaOfBuffer.isEmpty())
        {
            throw new NotSupportedException2("Current buffer does not support operations with rectangular areas.");
        }

        // Areas that do not overlap the buffer give an empty result.
        if (!area.intersects(areaOfBuffer))
        {
            return new EmptyRegionEnumerable<>();
        }

        // Rectangle2.intersect returns the overlap as a separate rectangle, so the caller's area
        // is left unchanged.
        Rectangle2 intersectionArea = Rectangle2.intersect(area, areaOfBuffer);
        // An intersection equal to the whole buffer returns every segment.
        if (Rectangle2.areEqual(intersectionArea, areaOfBuffer))
        {
            return getAllSegments(true);
        }

        // Example: a buffer at left 4, top 4, width 16 and an intersection at left 6, top 5 give
        // 16 * 1 + 2 = 18.
        int fistInt16Index = areaOfBuffer.getWidth() * (intersectionArea.getTop() - areaOfBuffer.getTop()) + intersectionArea.getLeft() - areaOfBuffer.getLeft();
        // The expression is computed in int and widened to long only at the end.
        long intArrayLength = (long)(areaOfBuffer.getWidth() * (intersectionArea.getBottom() - areaOfBuffer.getTop()) + intersectionArea.getRight() - areaOfBuffer.getRight()) - fistInt16Index;
        Enumerable regions = getSegments(fistInt16Index, intArrayLength, true, false);

        if (withStorage)
        {
            // With storage, each region is tied to the allocator storage of this buffer.
            return new ShortStorageRegionEnumerable(intersectionArea, areaOfBuffer, regions.getEnumerator(), getStorage());
        }
        else
        {
            return new ShortRegionEnumerable(intersectionArea, areaOfBuffer, regions.getEnumerator());
        }
    }

    /// <summary>
    /// Copies the specified number of elements between <see cref="ShortBufferAccess"/> objects.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(ShortBufferAccess sourceBuffer, long offsetInSource, ShortBufferAccess destinationBuffer, long offsetInDestination, long length)
    {
        // Null checks run before unwrapping and type tests.
        if (sourceBuffer == null)
        {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destinationBuffer == null)
        {
            throw new ArgumentNullException("destinationBuffer");
        }


        // Extract inner buffers that can be accessed internally.
        if (ObjectConverter.isInstanceOf(sourceBuffer, ShortBufferProxy.class))
        {
            // A proxy is unwrapped to its inner buffer so the fast paths can recognise the real
            // type.
            sourceBuffer = ((ShortBufferProxy)sourceBuffer).getInner();
        }

        if (ObjectConverter.isInstanceOf(destinationBuffer, ShortBufferProxy.class))
        {
            destinationBuffer = ((ShortBufferProxy)destinationBuffer).getInner();
        }


        // Choose optimal copying method.
        if (ObjectConverter.isInstanceOf(sourceBuffer, ShortArrayWrapper.class)
                && ObjectConverter.isInstanceOf(destinationBuffer, ShortArrayWrapper.class))
        {
            // Use array copy when both buffers are raw arrays.
            System.arraycopy(sourceBuffer.getArray(), (int)offsetInSource, destinationBuffer.getArray(), (int)offsetInDestination, (int)length);
        }
        else if (ObjectConverter.isInstanceOf(sourceBuffer, ShortArray.class))
        {
            // Let the source buffer copy the elements itself.
            ((ShortArray)sourceBuffer).copyTo(offsetInSource, destinationBuffer, offsetInDestination, length);
        }
        else if (ObjectConverter.isInstanceOf(destinationBuffer, ShortArray.class))
        {
            // Let the destination buffer copy the elements itself.
            ((ShortArray)destinationBuffer).copyFrom(offsetInDestination, sourceBuffer, offsetInSource, length);
        }
        else
        {
            // Use simple copying in other cases.
            RangeValidator.validate(sourceBuffer, offsetInSource, length);
            // Range validation here covers only the element-by-element path.
            RangeValidator.validate(destinationBuffer, offsetInDestination, length);

            // A length of zero or less copies nothing.
            while (length-- > 0)
            {
                destinationBuffer.setValueAt(offsetInDestination++, sourceBuffer.getValueAt(offsetInSource++));
            }
        }
    }
    @Override
    public IndexedList getBaseBuffer() {
        // Goes through getInner() to super.getBaseBuffer(), so there is no recursion.
        return getInner();
    }
}
