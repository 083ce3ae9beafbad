/*
 * Base for writers that take ARGB ints, turn them into bytes through the subclass's toBytes and
 * pass the bytes on to a byte consumer. When that consumer is also a StateRestorer, its state is
 * saved before each write and restored if the write throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.Pen;
import com.belvovio.metadata.internal.common.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.state.StateRestorer;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.util.Operators;

public abstract class IntWriterBase implements ArgbPixelConsumer
{
    private final BytePixelConsumer inner;
    private final StateRestorer guard;

    protected IntWriterBase(BytePixelConsumer inner)
    {
        this.inner = inner;
        // process checks this for null and, when it is null, writes with no save or restore.
        this.guard = Operators.tryCast(inner, StateRestorer.class);
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Pen color, Pen alpha)
    {
        if (this.guard != null)
        {
            // restore the consumer's state if writing fails
            Object token = guard.saveState();
            boolean success = false;
            try
            {
                // toBytes runs inside the try, so a failure in the conversion, and not just in the
                // consumer, also leads to the restore.
                this.inner.process(rectangle, toBytes(pixels), color, alpha);
                success = true;
            }
            finally
            {
                // The flag with finally restores the state on any throwable, Errors included, and
                // the exception still propagates after the restore.
                if (!success)
                {
                    guard.restoreState(token);
                }
            }
        }
        else
        {
            this.inner.process(rectangle, toBytes(pixels), color, alpha);
        }
    }

    protected abstract byte[] toBytes(int[] values);
}
