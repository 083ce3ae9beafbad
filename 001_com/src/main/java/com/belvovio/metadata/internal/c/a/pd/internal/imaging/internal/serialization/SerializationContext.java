/*
 * Serialization state that owns the output stream and a single AnnotationWriter created lazily on
 * the first beginBlock call and reused after that. Until beginBlock has been called, getWriterNode
 * returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class SerializationContext extends AnnotationHandlerRegistry
{
    private final DataStream output;
    /**
     * Starts false; the flag is only stored and returned here.
     */
    private boolean enabled = false;
    private AnnotationWriter writerNode;

    public SerializationContext(DataStream output)
    {
        this.output = output;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public AnnotationWriter getWriterNode()
    {
        return writerNode;
    }

    public BlockScope beginBlock()
    {
        if (writerNode == null)
        {
            // Only the first block creates the writer; later blocks share it and so write to the
            // same output.
            writerNode = new AnnotationWriter(this, output);
        }
        return new BlockScope(this);
    }
}
