/*
 * Byte-typed managed buffer whose byte accessors and stream reads and writes forward to the inner
 * storage, cast to Holder. The static copy helpers first unwrap any ByteManagedBuffer argument to
 * its inner storage and then pick one path. Both sides being ByteArrayView gives a bulk array
 * copy, either side being a ByteFileBuffer uses that buffer's own transfer, and anything else uses
 * a byte-by-byte loop after range checks. copyAll, copyFromArray and copyToArray only fill in
 * offsets or wrap plain arrays before calling copyBlock.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.shaded.imaging.psd.ImageCanvas;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.ExecutionContext;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.ArrayHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.helpers.BufferOps;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.reflection.ByteRounder;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrays.ByteArrayView;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrays.IBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.paging.ByteFileBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.Layout;

public class ByteManagedBuffer extends ManagedBuffer<Byte> implements Holder
{
    public ByteManagedBuffer(ExecutionContext context, Layout allocation, long length, boolean requireMemory, Byte defaultValue)
    {
        // Fixes the element class to primitive byte.
        super(byte.class, context, allocation, length, requireMemory, defaultValue);
    }

    public ByteManagedBuffer(ExecutionContext context, Layout allocation, ImageCanvas bounds, boolean requireMemory, Byte defaultValue)
    {
        super(byte.class, context, allocation, bounds, requireMemory, defaultValue);
    }

    public static void copyAll(Holder sourceBuffer, ByteManagedBuffer destinationBuffer, long length)
    {
        // Copies length bytes from offset 0 of the source to offset 0 of the destination.
        copyBlock(sourceBuffer, 0, destinationBuffer, 0, length);
    }

    @Override
    public byte getByte(int offset)
    {
        // Every accessor reaches storage through getByteBuffer, so the inner storage must already
        // exist.
        return this.getByteBuffer().getByte(offset);
    }

    @Override
    public void setByte(int offset, byte value)
    {
        this.getByteBuffer().setByte(offset, value);
    }

    @Override
    public final byte getByteLong(long offset)
    {
        return this.getByteBuffer().getByteLong(offset);
    }

    @Override
    public final void setByteLong(long offset, byte value)
    {
        this.getByteBuffer().setByteLong(offset, value);
    }

    public Holder getByteBuffer()
    {
        // Calls the superclass getter directly, because this class's getInnerBuffer override calls
        // back into this method and going through it would loop. The storage must implement Holder
        // or the cast throws ClassCastException.
        return (Holder)super.getInnerBuffer();
    }

    public static void copyBlock(Holder sourceBuffer, long sourceOffset, Holder destinationBuffer, long destinationOffset, long length)
    {
        // Null checks come before unwrapping, so a missing buffer is reported by its parameter
        // name.
        if (sourceBuffer == null)
            throw new ArgumentNullException2("sourceBuffer");
        if (destinationBuffer == null)
            throw new ArgumentNullException2("destinationBuffer");

        Holder sourceBytes = sourceBuffer;
        // Unwrapping lets the type tests below see the real storage instead of the wrapper.
        if (ByteRounder.isInstanceOf(sourceBytes, ByteManagedBuffer.class))
            sourceBytes = ((ByteManagedBuffer)sourceBytes).getByteBuffer();
        Holder destinationBytes = destinationBuffer;
        if (ByteRounder.isInstanceOf(destinationBytes, ByteManagedBuffer.class))
            destinationBytes = ((ByteManagedBuffer)destinationBytes).getByteBuffer();

        if (ByteRounder.isInstanceOf(sourceBytes, ByteArrayView.class) && ByteRounder.isInstanceOf(destinationBytes, ByteArrayView.class))
        {
            Object data = sourceBytes.toArray();
            Object copy = destinationBytes.toArray();
            // Both sides are array-backed, so a single bulk copy is done; offsets and length are
            // narrowed to int for it.
            ArrayHelper.copy(data, (int)sourceOffset, copy, (int)destinationOffset, (int)length);
        }
        else if (ByteRounder.isInstanceOf(sourceBytes, ByteFileBuffer.class))
        {
            ((ByteFileBuffer)sourceBytes).writeTo(sourceOffset, destinationBytes, destinationOffset, length);
        }
        else if (ByteRounder.isInstanceOf(destinationBytes, ByteFileBuffer.class))
        {
            ((ByteFileBuffer)destinationBytes).readFrom(destinationOffset, sourceBytes, sourceOffset, length);
        }
        else
        {
            // On the generic path, both ranges are validated before the loop writes anything.
            BufferOps.checkRange(sourceBytes, sourceOffset, length);
            BufferOps.checkRange(destinationBytes, destinationOffset, length);

            // Copies one byte per pass using long offsets, so storage beyond int indexing works; a
            // length of 0 copies nothing.
            while (length-- > 0)
                destinationBytes.setByteLong(destinationOffset++, sourceBytes.getByteLong(sourceOffset++));
        }
    }

    public static void copyFromArray(byte[] sourceBuffer, long sourceOffset, Holder destinationBuffer, long destinationOffset, long length)
    {
        // A null array is passed on as null, so copyBlock throws ArgumentNullException2 naming
        // sourceBuffer.
        ByteArrayView sourceOperation = (sourceBuffer != null) ? new ByteArrayView(sourceBuffer) : null;
        copyBlock(sourceOperation, sourceOffset, destinationBuffer, destinationOffset, length);
    }

    public static void copyToArray(Holder sourceBuffer, long sourceOffset, byte[] destinationBuffer, long destinationOffset, long length)
    {
        // Wrapping the destination lets copyBlock take the array-to-array path when the source is
        // also an array view.
        ByteArrayView destinationOperation = (destinationBuffer != null) ? new ByteArrayView(destinationBuffer) : null;
        copyBlock(sourceBuffer, sourceOffset, destinationOperation, destinationOffset, length);
    }

    @Override
    public final void write(Stream2 stream)
    {
        // Writes the whole buffer, from offset 0 for getLongLength bytes.
        write(stream, 0, getLongLength());
    }

    @Override
    public final void write(Stream2 stream, long offset, long count)
    {
        getByteBuffer().write(stream, offset, count);
    }

    @Override
    public final int read(Stream2 stream, long offset, long count)
    {
        // Returns whatever count the inner storage's read reports.
        return getByteBuffer().read(stream, offset, count);
    }

    @Override
    public IBuffer getInnerBuffer() {
        // Overridden so callers receive the Holder-typed inner storage.
        return getByteBuffer();
    }

}
