/*
 * Base for encoder codecs that take a block of pixels and push the encoded bytes, row by row, to a
 * ByteSink. TiffWriter's StripSink calls decodeRows for each block, passing a StripTracker as the
 * sink.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.Region;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.ByteSink;

public abstract class RowCodec extends BaseCodec {
    protected RowCodec(LayoutOptions options, int width, int height) {
        super(options, width, height);
    }
    
    public abstract void decodeRows(int[] outputBuffer, Region destRegion, ByteSink sink);
}
