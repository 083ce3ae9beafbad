/*
 * Wraps a SeekableStream as a StreamSourceBase and keeps a bit-reversal flag, which the
 * one-argument constructor sets to false. getSource hands back the stream it was given.
 */
package com.belvovio.metadata.internal.image.processing.core.internal.sources;

import com.belvovio.metadata.internal.image.processing.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.image.processing.core.internal.streams.StreamSourceBase;

public class PixelSource extends StreamSourceBase
{

    public PixelSource(SeekableStream source)
    {
        this(source, false);
    }

    public PixelSource(SeekableStream source, boolean reverseBits)
    {
        this.source = source;
        reversed = reverseBits;
    }

    private final boolean reversed;

    public SeekableStream getSource()
    {
        return source;
    }

    private final SeekableStream source;
}
