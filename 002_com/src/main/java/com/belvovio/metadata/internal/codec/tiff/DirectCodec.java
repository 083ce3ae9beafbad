/*
 * Writes rows without compression: the row buffer is made in the constructor, and each non-null
 * pixel array goes straight to it with the caller's sink, while null data is ignored.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.output.RowSink;

public class DirectCodec extends TiffRowProcessor
{
    private final RowBuffer stripCodec;

    public DirectCodec(TiffOptions options, int width, int height)
    {
        super(options, width, height);
        stripCodec = createRowBuffer(getOptions(), width, height, getRowsPerStrip());
    }

    @Override
    public void encode(int[] data, Rectangle2 bounds, RowSink sink)
    {
        if (data != null)
        {
            stripCodec.encode(data, sink);
        }
    }
}
