/*
 * Forwards each block of pixels, with a copy of its bounds, to a TiffStripWriter built on the
 * first call from the constructor's width and height, that call's sink and the options; sinks
 * passed on later calls are not used.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec.CodecBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.output.RowSink;

public class TiledCodec extends CodecBase
{
    private final int width;

    private final int height;

    private TiffStripWriter tileCodec;

    public TiledCodec(TiffOptions options, int width, int height)
    {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void encode(int[] data, Rectangle2 bounds, RowSink sink)
    {
        if (tileCodec == null)
        {
            tileCodec = new TiffStripWriter(width, height, sink, getOptions());
        }
        tileCodec.writeRow(data, bounds.copy());
    }
}
