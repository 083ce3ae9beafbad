/*
 * Stores each block flushed by BufferedRasterBase at its absolute offset in the container's
 * stream.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.headers.ImageHeader;

public final class StreamRasterWriter extends BufferedRasterBase
{

    public StreamRasterWriter(StreamContainer container, long streamOffset, ImageHeader header, Holder converter)
    {
        super(container, streamOffset, header, converter);
    }

    @Override
    protected void writeBlock(int channelNumber, long offset, byte[] data, int length)
    {
        // The lock keeps the seek and the write together when the container is shared.
        synchronized (getContainer().getSyncRoot())
        {
            getContainer().seek(offset, 0);
            getContainer().write(data, 0, length);
        }
    }

}
