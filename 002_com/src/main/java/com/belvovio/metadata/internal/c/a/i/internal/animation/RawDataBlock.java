/*
 * Holds an arbitrary byte payload written after a header. The kind is reported as the signature,
 * and the length value is both the tag and the block id. writeData picks a stage-dependent
 * signature header when the block is versioned, or the plain header otherwise.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.internal.resources.ResourceBlockBase;

/**
 * Generic block holding arbitrary raw data.
 */
public class RawDataBlock extends ResourceBlockBase
{
    private final int kind;
    private final int length;
    private byte[] data;

    public RawDataBlock(int kind, int length)
    {
        this.kind = kind;
        this.length = length;
        setBlockId(length);
    }

    /**
     * Sets the block data.
     * @param data The data.
     */
    public void setData(byte[] data)
    {
        this.data = data;
    }

    @Override
    public int getSignature()
    {
        return kind;
    }

    @Override
    public int getTag()
    {
        return length;
    }

    @Override
    public int getDataSize()
    {
        // Only the payload counts, so a null payload gives 0 regardless of the length passed to
        // the constructor.
        int length = 0;
        if (data != null)
        {
            length += data.length;
        }
        return length;
    }

    @Override
    public void writeData(OffsetStream s, int stage)
    {
        if (isVersioned())
        {
            writeVersioned(s, stage);
        }
        else
        {
            writeHeader(s);
        }
        if (data != null)
        {
            s.write(data);
        }
    }

    private void writeVersioned(final OffsetStream s, final int stage)
    {
        final int signature;

        // Stage 2 selects the alternate signature. Stage 1 and every other value, for example 0 or
        // 5, fall through to the default.
        switch (stage)
        {
            case 2:
                signature = 943863348;
                break;

            case 1:
            default:
                signature = 943868237;
                break;
        }

        writeHeaderWithSignature(s, signature);
    }
}
