/*
 * Expands subsampled blocks that also carry extra samples into interleaved pixels of 3 +
 * extraChannels bytes. Each block stores blockSize luma bytes, then Cb and Cr, then one run of
 * blockSize bytes for each extra channel. The decoder copies the luma, repeats the chroma pair on
 * every pixel of the block, and copies each extra sample from its run. decodeStream wraps the raw
 * bytes in a BytePlane and hands them to unpackPlanarSubsampled; streamLength gives the total
 * input size.
 */
package com.belvovio.metadata.internal.c.a.i.internal.subsampling;

import com.belvovio.metadata.internal.embedded.imaging.lib.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.sources.BytePlane;

class PlanarSubsampleDecoder extends
        SubsampledCodecBase
        implements
            SubsampleStreamCodec
{
    public PlanarSubsampleDecoder( ImageOptions options, int imageWidth, int imageHeight)
    {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public final ByteSource decodeStream(byte[] buffer)
    {
        return unpackPlanarSubsampled(new BytePlane(buffer));
    }

    public final ByteSource unpackPlanarSubsampled( ByteSource buffer)
    {
        // Output bytes per pixel; luma, Cb, Cr plus one extra channel gives 4.
        int planeRatio = (3 + extraChannels);
        int blockSize = this.subsampleHoriz * this.subsampleVert;

        int src = 0;
        int dstSize = planeRatio * this.imageWidth * this.imageHeight;
        ByteSource dstbuffer = getBufferFactory().createBuffer(dstSize);

        for (int row = 0; row < this.blocksDown; row++)
        {
            for (int col = 0; col < this.blocksAcross; col++)
            {
                // src still points at the block's first luma byte, so Cb and Cr sit right after
                // the blockSize luma bytes.
                byte cb = buffer.getByte(src + blockSize);
                byte cr = buffer.getByte(src + blockSize + 1);

                // destination pattern
                for (int i = 0; i < this.subsampleVert; i++)
                {
                    for (int j = 0; j < this.subsampleHoriz; j++)
                    {
                        int x = this.subsampleHoriz * col + j;
                        int y = this.subsampleVert * row + i;

                        int dst = planeRatio * (x + this.imageWidth * y);

                        // luminance and chroma records
                        dstbuffer.setByte(dst, buffer.getByte(src));
                        dstbuffer.setByte(dst + 1, cb);
                        dstbuffer.setByte(dst + 2, cr);

                        // extra channels
                        for (int k = 0; k < extraChannels; k++)
                            dstbuffer.setByte(dst + 3 + k, buffer.getByte(src + (k + 1) * blockSize + 2));

                        src++;
                    }

                }
                // The inner loops moved src by blockSize; this skips the chroma pair and all extra
                // runs, e.g. 2x2 with one extra: 4 + 4 + 2 = 10, matching encodedLength.
                src += extraChannels * blockSize + 2; // skip to the next block
            }
        }

        return dstbuffer;
    }

    @Override
    public int encodedLength()
    {
        // For example 2x2 with one extra channel gives 4*2 + 2 = 10 bytes per block.
        return this.subsampleHoriz * this.subsampleVert * (1 + extraChannels) + 2;
    }

    @Override
    public long streamLength()
    {
        return (long) this.blocksAcross * this.blocksDown * encodedLength();
    }
}
