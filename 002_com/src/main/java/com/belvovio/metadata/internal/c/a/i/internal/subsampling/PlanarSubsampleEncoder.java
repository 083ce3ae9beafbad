/*
 * Packs interleaved pixels of 3 + extraChannels bytes into the block layout PlanarSubsampleDecoder
 * unpacks. Each block is built in two passes. The first pass averages Cb and Cr over the block's
 * pixels that lie inside the image. The second writes each pixel's luma into the luma run and its
 * extra samples into per-channel runs placed after the chroma pair. dst walks the luma positions
 * and is then moved over the chroma bytes and extra runs, so each block fills exactly
 * encodedLength() bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.subsampling;

import com.belvovio.metadata.internal.embedded.imaging.lib.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.embedded.imaging.lib.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class PlanarSubsampleEncoder extends SubsampledCodecBase
        implements
            SubsampleEncoder
{
    public PlanarSubsampleEncoder( ImageOptions options, int imageWidth, int imageHeight)
    {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public byte[] encodeSubsampled( byte[] data)
    {
        final int imageSize = this.imageWidth * this.imageHeight * (3 + extraChannels);
        final int blockSize = this.subsampleHoriz * this.subsampleVert;

        if (data == null)
            throw new ArgumentNullException("data");

        // Only a minimum length is required; trailing bytes are not read.
        if (data.length < imageSize)
            throw new ImageFormatException(StringHelper.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, imageSize}));

        int dst = 0;
        byte[] dstbuffer = new byte[encodedLength() * this.blocksAcross * this.blocksDown];

        // walk the image block by block
        for (int row = 0; row < this.blocksDown; row++)
        {
            for (int col = 0; col < this.blocksAcross; col++)
            {
                // Sums of unsigned chroma values and the count of in-image pixels for the current
                // block.
                short cb = 0;
                short cr = 0;
                short n = 0;

                // chroma
                for (int i = 0; i < this.subsampleVert; i++)
                {
                    for (int j = 0; j < this.subsampleHoriz; j++)
                    {
                        int x = this.subsampleHoriz * col + j;
                        int y = this.subsampleVert * row + i;

                        // Positions outside the image neither add to the sums nor count toward n.
                        if (y >= this.imageHeight || x >= this.imageWidth)
                            continue;

                        n += 1;

                        int src = (3 + extraChannels) * (x + this.imageWidth * y);

                        cb += data[src + 1] & 0xff;
                        cr += data[src + 2] & 0xff;
                    }
                }

                // The n == 0 guard avoids division by zero, writing 0 since the sums stay 0; Cr
                // values 10, 20, 30, 40 give 100/4 = 25.
                byte cb8 = (byte) (cb / (n == 0 ? 1 : n));
                byte cr8 = (byte) (cr / (n == 0 ? 1 : n));

                // luma and extra channels
                for (int i = 0; i < this.subsampleVert; i++)
                {
                    for (int j = 0; j < this.subsampleHoriz; j++)
                    {
                        int x = this.subsampleHoriz * col + j;
                        int y = this.subsampleVert * row + i;

                        int src = (3 + extraChannels) * (x + this.imageWidth * y);

                        // Save luminance
                        dstbuffer[dst] = data[src];

                        for (int k = 0; k < extraChannels; k++)
                            dstbuffer[dst + (k + 1) * blockSize + 2] = data[src + 3 + k];

                        dst++;
                    }
                }

                // Save chromas
                dstbuffer[dst++] = cb8;
                dstbuffer[dst++] = cr8;
                // After the luma run and two chroma bytes, this skips the extra runs already
                // filled, leaving dst at the next block's start.
                dst += extraChannels * blockSize;
            }

        }

        return dstbuffer;
    }

    public int encodedLength()
    {
        return this.subsampleHoriz * this.subsampleVert * (1 + extraChannels) + 2;
    }
}
