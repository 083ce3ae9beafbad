package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.angles.AngleRange;
import com.belvovio.metadata.internal.c.a.i.internal.validation.RangeValidator;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.allocation.ImageOptions;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.arrays.typed.IntArray;
import com.belvovio.metadata.internal.c.a.i.internal.rawarrays.IntArrayWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.lists.IndexedList;
import com.belvovio.metadata.internal.c.a.i.internal.regions.EmptyRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.regions.IntRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.regions.IntStorageRegionEnumerable;
import com.belvovio.metadata.internal.c.a.i.system.Exported;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;

/// <summary>
/// Proxy object for 32-bit integer buffer.
/// </summary>
@Exported
public class IntBufferProxy extends BufferBase<Integer> implements Int32PixelWriter
{
    /// <summary>
    /// Initializes a new instance of the <see cref="IntBufferProxy"/> class.
    /// </summary>
    /// <param name="instanceId">The instance ID.</param>
    /// <param name="allocator">The allocator.</param>
    /// <param name="length">The length of the buffer.</param>
    /// <param name="strictCapacity">Specifies whether capacity overflow exception occurs when a buffer exceeds it.</param>
    /// <param name="overflowBehavior">Overflow behavior of the buffer.</param>
    /// <param name="angle">The angle to return to buffer when it is released.</param>
    public IntBufferProxy(ByteString instanceId, ImageOptions allocator, long length, boolean strictCapacity, Integer overflowBehavior, AngleRange angle)
    {
        // Length-based buffer. The element type passed up is the primitive int.class, not Integer.
        super(int.class, instanceId, allocator, length, strictCapacity, overflowBehavior, angle);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="IntBufferProxy"/> class.
    /// </summary>
    /// <param name="instanceId">The instance ID.</param>
    /// <param name="allocator">The allocator.</param>
    /// <param name="area">The area of the buffer.</param>
    /// <param name="strictCapacity">Specifies whether capacity overflow exception occurs when a buffer exceeds it.</param>
    /// <param name="overflowBehavior">Overflow behavior of the buffer.</param>
    /// <param name="angle">The angle to return to buffer when it is released.</param>
    public IntBufferProxy(ByteString instanceId, ImageOptions allocator, Rectangle2 area, boolean strictCapacity, Integer overflowBehavior, AngleRange angle)
    {
        // Area-based buffer. Only a buffer built with a non-empty area can answer getRegions.
        super(int.class, instanceId, allocator, area, strictCapacity, overflowBehavior, angle);
    }

    /// <summary>
    /// Gets a value stored in the buffer at specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    @Override
    public int getValue(int index)
    {
        // Every access goes through getInner(), so reads and writes reach whatever base buffer
        // BufferBase holds at the time of the call.
        return getInner().getValue(index);
    }

    /// <summary>
    /// Sets a value to the buffer to specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    /// <param name="value">The value to store in the buffer.</param>
    @Override
    public void setValue(int index, int value)
    {
        getInner().setValue(index, value);
    }

    /// <summary>
    /// Gets a value stored in the buffer at specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    @Override
    public int getValueAt(long index)
    {
        return getInner().getValueAt(index);
    }

    /// <summary>
    /// Sets a value to the buffer to specific index.
    /// </summary>
    /// <param name="index">Index of the element in the buffer.</param>
    /// <param name="value">The value to store in the buffer.</param>
    @Override
    public void setValueAt(long index, int value)
    {
        getInner().setValueAt(index, value);
    }

    /// <summary>
    /// Gets the inner instance of an array proxy.
    /// </summary>
    public Int32PixelWriter getInner()
    {
        // The cast assumes the base buffer for int.class implements Int32PixelWriter. Any other
        // type fails here with ClassCastException on every access.
        return (Int32PixelWriter)super.getBaseBuffer();
    }

    /// <summary>
    /// Gets compacted regions of a buffer that contain specified area of the buffer.
    /// </summary>
    /// <param name="area">Rectangular area in the buffer to detect regions within.</param>
    /// <param name="withStorage">if set to <c>true</c> compacts the output to a list of buffer storages.</param>
    @Override
    public final Enumerable<BufferSegment<Integer>> getRegions(Rectangle2 area, boolean withStorage)
    {
        // Regions are computed in row-major order over this rectangle. An index counts from the
        // buffer's own top-left corner, not from coordinate zero.
        Rectangle2 areaOfBuffer = getArea();
        // A buffer created by length has an empty area and cannot map rectangles onto indexes.
        if (areaOfBuffer.isEmpty())
        {
            throw new NotSupportedException2("Current buffer does not support operations with rectangular areas.");
        }

        // When the area lies wholly outside the buffer, the result is an empty sequence rather
        // than an exception.
        if (!area.intersects(areaOfBuffer))
        {
            return new EmptyRegionEnumerable<>();
        }

        // The caller's rectangle is copied first because intersectWith changes the rectangle it is
        // called on.
        Rectangle2 intersectionArea = area.copy();
        intersectionArea.intersectWith(areaOfBuffer);
        // When the clipped area covers the whole buffer, every segment is returned and no index
        // arithmetic is done.
        if (Rectangle2.areEqual(intersectionArea, areaOfBuffer))
        {
            return getAllSegments(true);
        }

        // Row-major offset of the intersection's top-left corner. For example, a buffer at left
        // 10, top 20, width 100 and an intersection at left 15, top 23 give 100 * 3 + 5 = 305. The
        // int product can overflow for very large areas before any widening happens.
        int fistInt32Index = areaOfBuffer.getWidth() * (intersectionArea.getTop() - areaOfBuffer.getTop()) + intersectionArea.getLeft() - areaOfBuffer.getLeft();
        // The multiplication is done in int and only the finished sum is widened to long.
        long intArrayLength = (long)(areaOfBuffer.getWidth() * (intersectionArea.getBottom() - areaOfBuffer.getTop()) + intersectionArea.getRight() - areaOfBuffer.getRight()) - fistInt32Index;
        // The segments cover whole rows between the two indexes. The region enumerables below use
        // both rectangles to cut each row down to the intersection's columns.
        Enumerable regions = getSegments(fistInt32Index, intArrayLength, true, false);

        // With storage, each region is tied to this buffer's allocator storage. Without it,
        // regions carry only the segment data.
        if (withStorage)
        {
            return new IntStorageRegionEnumerable(intersectionArea, areaOfBuffer, regions.getEnumerator(), getStorage());
        }
        else
        {
            return new IntRegionEnumerable(intersectionArea, areaOfBuffer, regions.getEnumerator());
        }
    }

    /// <summary>
    /// Copies the specified number of elements between <see cref="Int32PixelWriter"/> objects.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(Int32PixelWriter sourceBuffer, long offsetInSource, Int32PixelWriter destinationBuffer, long offsetInDestination, long length)
    {
        // Null checks run before unwrapping, so a null never reaches the type tests below.
        if (sourceBuffer == null)
        {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destinationBuffer == null)
        {
            throw new ArgumentNullException("destinationBuffer");
        }


        // Extract inner buffers that can be accessed internally.
        if (ObjectConverter.isInstanceOf(sourceBuffer, IntBufferProxy.class))
        {
            // A proxy is replaced by its inner buffer so the type tests below see the real backing
            // implementation.
            sourceBuffer = ((IntBufferProxy)sourceBuffer).getInner();
        }

        if (ObjectConverter.isInstanceOf(destinationBuffer, IntBufferProxy.class))
        {
            destinationBuffer = ((IntBufferProxy)destinationBuffer).getInner();
        }


        // Choose optimal copying method.
        if (ObjectConverter.isInstanceOf(sourceBuffer, IntArrayWrapper.class)
                && ObjectConverter.isInstanceOf(destinationBuffer, IntArrayWrapper.class))
        {
            // Use array copy when both buffers are raw arrays.
            System.arraycopy(sourceBuffer.getArray(), (int)offsetInSource, destinationBuffer.getArray(), (int)offsetInDestination, (int)length);
        }
        else if (ObjectConverter.isInstanceOf(sourceBuffer, IntArray.class))
        {
            // Let the source buffer copy the elements itself.
            ((IntArray)sourceBuffer).copyTo(offsetInSource, destinationBuffer, offsetInDestination, length);
        }
        else if (ObjectConverter.isInstanceOf(destinationBuffer, IntArray.class))
        {
            // Let the destination buffer copy the elements itself.
            ((IntArray)destinationBuffer).copyFrom(offsetInDestination, sourceBuffer, offsetInSource, length);
        }
        else
        {
            // Use simple copying in other cases.
            RangeValidator.validate(sourceBuffer, offsetInSource, length);
            // Only this fallback path validates ranges here. The faster paths rely on
            // System.arraycopy or the IntArray methods to reject bad ranges.
            RangeValidator.validate(destinationBuffer, offsetInDestination, length);

            // Elements are copied one at a time in ascending order. A length of zero copies
            // nothing.
            while (length-- > 0)
            {
                // Both offsets advance together, so element k of the source lands at
                // offsetInDestination + k.
                destinationBuffer.setValueAt(offsetInDestination++, sourceBuffer.getValueAt(offsetInSource++));
            }
        }
    }

    /// <summary>
    /// Copies the specified number of elements from an <c>int</c> array to an <see cref="Int32PixelWriter"/> object.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(int[] sourceBuffer, long offsetInSource, Int32PixelWriter destinationBuffer, long offsetInDestination, long length)
    {
        // A null array is passed on as null, so the overload above raises ArgumentNullException
        // with the parameter name "sourceBuffer".
        copyBetween(sourceBuffer != null ? new IntArrayWrapper(sourceBuffer) : null, offsetInSource, destinationBuffer, offsetInDestination, length);
    }

    /// <summary>
    /// Copies the specified number of elements from an <see cref="Int32PixelWriter"/> object to an <c>int</c> array.
    /// </summary>
    /// <param name="sourceBuffer">Source buffer.</param>
    /// <param name="offsetInSource">Index into the <see cref="sourceBuffer"/> from which to start copying elements.</param>
    /// <param name="destinationBuffer">Destination buffer.</param>
    /// <param name="offsetInDestination">Index into the <see cref="destinationBuffer"/> from which to start storing elements.</param>
    /// <param name="length">Number of elements to copy.</param>
    public static void copyBetween(Int32PixelWriter sourceBuffer, long offsetInSource, int[] destinationBuffer, long offsetInDestination, long length)
    {
        // A null array is passed on as null, so the overload above raises ArgumentNullException
        // with the parameter name "destinationBuffer".
        copyBetween(sourceBuffer, offsetInSource, destinationBuffer != null ? new IntArrayWrapper(destinationBuffer) : null, offsetInDestination, length);
    }
    /**
     * Returns the same inner object as getInner(), typed as IndexedList.
     */
    @Override
    public IndexedList getBaseBuffer() {
        // The call resolves to super.getBaseBuffer() inside getInner(), so this override does not
        // recurse.
        return getInner();
    }
}
