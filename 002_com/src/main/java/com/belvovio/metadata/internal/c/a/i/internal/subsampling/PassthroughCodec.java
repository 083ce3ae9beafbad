/*
 * Stream codec chosen when subsampled YCbCr unpacking does not apply: decodeStream wraps the bytes
 * in a BytePlane and returns them unchanged. streamLength sizes the input as width*height pixels
 * of encodedLength bytes each. The single-argument base constructor takes the image size from the
 * options.
 */
package com.belvovio.metadata.internal.c.a.i.internal.subsampling;

import com.belvovio.metadata.internal.embedded.imaging.lib.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.sources.BytePlane;

class PassthroughCodec extends
        SubsampledCodecBase
        implements
            SubsampleStreamCodec
{
    public PassthroughCodec( ImageOptions options)
    {
        super(options);
    }

    @Override
    public final ByteSource decodeStream(byte[] buffer)
    {
        return passThrough(new BytePlane(buffer));
    }

    public final ByteSource passThrough( ByteSource buffer)
    {
        return buffer;
    }

    @Override
    public int encodedLength()
    {
        // One luma byte, one byte per extra sample and two chroma bytes per pixel; with one extra
        // sample this is 4.
        return 1 + extraChannels + 2;
    }

    @Override
    public long streamLength()
    {
        return (long) this.imageWidth * this.imageHeight * encodedLength();
    }
}
