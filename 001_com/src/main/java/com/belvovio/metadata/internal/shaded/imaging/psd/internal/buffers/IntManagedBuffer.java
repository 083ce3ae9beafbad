/*
 * Int-typed managed buffer: its int accessors forward to the inner storage cast to
 * CategoryFunction, and static helpers copy ints between such storages. copyBlock unwraps
 * IntManagedBuffer arguments and then picks a path. Both sides being IntArrayView gives a bulk
 * array copy, either side being an IntFileBuffer uses that buffer's writeTo or readFrom, and
 * anything else uses a checked element-by-element loop. copyFromArray and copyToArray first wrap
 * plain int arrays in IntArrayView.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.shaded.imaging.psd.ImageCanvas;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.ExecutionContext;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.ArrayHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.helpers.BufferOps;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.reflection.ByteRounder;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrays.IBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.intarrays.IntArrayView;
import com.belvovio.metadata.internal.c.a.psd.internal.arrays2.IntFileBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.Layout;

public class IntManagedBuffer
    extends ManagedBuffer<Integer>
    implements CategoryFunction {

    public IntManagedBuffer(ExecutionContext context, Layout allocation, long length, boolean requireMemory,
                            Integer defaultValue) {

        // Fixes the element class to primitive int.
        super(int.class, context, allocation, length, requireMemory, defaultValue);
    }

    public IntManagedBuffer(ExecutionContext context, Layout allocation, ImageCanvas bounds,
                            boolean requireMemory, Integer defaultValue) {

        super(int.class, context, allocation, bounds, requireMemory, defaultValue);
    }

    @Override
    public int getInt(int offset) {
        // Every accessor requires the inner storage to have been created first.
        return getIntBuffer().getInt(offset);
    }

    @Override
    public void setInt(int offset, int value) {
        getIntBuffer().setInt(offset, value);
    }

    @Override
    public int getIntLong(long offset) {
        return getIntBuffer().getIntLong(offset);
    }

    @Override
    public void setIntLong(long offset, int value) {
        getIntBuffer().setIntLong(offset, value);
    }

    public CategoryFunction getIntBuffer()
    {
        // Uses the superclass getter directly, since this class's getInnerBuffer override calls
        // back into this method. The storage must implement CategoryFunction or the cast throws
        // ClassCastException.
        return (CategoryFunction) super.getInnerBuffer();
    }

    public static void copyBlock(CategoryFunction sourceBuffer, long sourceOffset, CategoryFunction destinationBuffer, long destinationOffset, long length)
    {
        // Nulls are rejected before unwrapping, so the error names the missing parameter.
        if (sourceBuffer == null)
            throw new ArgumentNullException2("sourceBuffer");
        if (destinationBuffer == null)
            throw new ArgumentNullException2("destinationBuffer");

        CategoryFunction sourceInts = sourceBuffer;
        // Unwrapping exposes the actual storage to the type tests below.
        if (ByteRounder.isInstanceOf(sourceInts, IntManagedBuffer.class))
            sourceInts = ((IntManagedBuffer)sourceInts).getIntBuffer();
        CategoryFunction destinationInts = destinationBuffer;
        if (ByteRounder.isInstanceOf(destinationInts, IntManagedBuffer.class))
            destinationInts = ((IntManagedBuffer)destinationInts).getIntBuffer();

        if (ByteRounder.isInstanceOf(sourceInts, IntArrayView.class) && ByteRounder.isInstanceOf(destinationInts, IntArrayView.class))
        {
            Object data = sourceInts.toArray();
            Object copy = destinationInts.toArray();
            // Offsets and length are narrowed to int for the bulk array copy.
            ArrayHelper.copy(data, (int)sourceOffset, copy, (int)destinationOffset, (int)length);
        }
        else if (ByteRounder.isInstanceOf(sourceInts, IntFileBuffer.class))
        {
            ((IntFileBuffer)sourceInts).writeTo(sourceOffset, destinationInts, destinationOffset, length);
        }
        else if (ByteRounder.isInstanceOf(destinationInts, IntFileBuffer.class))
        {
            ((IntFileBuffer)destinationInts).readFrom(destinationOffset, sourceInts, sourceOffset, length);
        }
        else
        {
            // Both ranges are validated before any int is written.
            BufferOps.checkRange(sourceInts, sourceOffset, length);
            BufferOps.checkRange(destinationInts, destinationOffset, length);

            // Copies one int per pass using long offsets; a length of 0 copies nothing.
            while (length-- > 0)
                destinationInts.setIntLong(destinationOffset++, sourceInts.getIntLong(sourceOffset++));
        }
    }

    public static void copyFromArray(int[] sourceBuffer, long sourceOffset, CategoryFunction destinationBuffer, long destinationOffset, long length)
    {
        // A null array stays null, so copyBlock throws ArgumentNullException2 for sourceBuffer.
        IntArrayView sourceOperation = (sourceBuffer != null) ? new IntArrayView(sourceBuffer) : null;
        copyBlock(sourceOperation, sourceOffset, destinationBuffer, destinationOffset, length);
    }

    public static void copyToArray(CategoryFunction sourceBuffer, long sourceOffset, int[] destinationBuffer, long destinationOffset, long length)
    {
        // Likewise, a null destination array is reported as destinationBuffer.
        IntArrayView destinationOperation = (destinationBuffer != null) ? new IntArrayView(destinationBuffer) : null;
        copyBlock(sourceBuffer, sourceOffset, destinationOperation, destinationOffset, length);
    }

    @Override
    public IBuffer getInnerBuffer() {
        // Exposes the CategoryFunction-typed storage.
        return getIntBuffer();
    }

}
