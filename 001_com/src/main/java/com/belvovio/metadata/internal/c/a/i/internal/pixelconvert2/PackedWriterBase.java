/*
 * Base for writers that accept both 8-bit ARGB ints and 64-bit pixels with 16-bit channels,
 * turning each into bytes through the subclass's toBytes or toBytesLong before passing them to a
 * byte consumer. Both process methods are final, so subclasses cannot override them and supply the
 * conversions instead. When the consumer is also a StateRestorer, its state is saved before each
 * write and restored if a RuntimeException escapes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.EmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.Pen;
import com.belvovio.metadata.internal.common.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.state.StateRestorer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.util.Operators;

public abstract class PackedWriterBase implements EmfRecord
{
    private final BytePixelConsumer inner;
    private final StateRestorer guard;

    protected PackedWriterBase(BytePixelConsumer inner)
    {
        this.inner = inner;
        this.guard = Operators.tryCast(inner, StateRestorer.class);
    }

    @Override
    public final void process(Rectangle2 rectangle, int[] pixels, Pen pen, Pen clipPen)
    {
        if (this.guard != null)
        {
            // restore the consumer's state if writing fails
            Object token = guard.saveState();
            try
            {
                this.inner.process(rectangle, toBytes(pixels), pen, clipPen);
            }
            catch (RuntimeException iex)
            {
                guard.restoreState(token);
                throw iex;
            }
        }
        else
        {
            this.inner.process(rectangle, toBytes(pixels), pen, clipPen);
        }
    }

    protected abstract byte[] toBytes(int[] values);

    @Override
    public final void process(Rectangle2 rectangle, long[] pixels, Pen forePen, Pen maskPen)
    {
        if (this.guard != null)
        {
            Object token = guard.saveState();
            try
            {
                // Unlike the int path, this passes the results of copy() on the rectangle and both
                // pens. A null pen throws a NullPointerException here after saveState, so the
                // state is restored.
                this.inner.process(rectangle.copy(), toBytesLong(pixels), forePen.copy(), maskPen.copy());
            }
            catch (RuntimeException iex)
            {
                guard.restoreState(token);
                throw iex;
            }
        }
        else
        {
            this.inner.process(rectangle.copy(), toBytesLong(pixels), forePen.copy(), maskPen.copy());
        }
    }

    protected abstract byte[] toBytesLong(long[] values);
}
