/*
 * Packs interleaved three-byte pixels (luma, Cb, Cr) into chunky subsampled blocks, the layout
 * ChunkySubsampleDecoder reads back. Blocks are visited in row-major order. For each block, the
 * luma byte of every covered pixel is copied in row order, then the block's averaged Cb and Cr are
 * appended. The output is encodedLength() bytes per block times the block grid from
 * SubsampledCodecBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.subsampling;

import com.belvovio.metadata.internal.embedded.imaging.lib.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.embedded.imaging.lib.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class ChunkySubsampleEncoder extends
        SubsampledCodecBase
        implements
            SubsampleEncoder
{
    public ChunkySubsampleEncoder( ImageOptions options, int imageWidth, int imageHeight)
    {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public byte[] encodeSubsampled( byte[] data)
    {
        final int imageSize = this.imageWidth * this.imageHeight * 3;
        if (data == null)
            throw new ArgumentNullException("data");

        // Only a minimum length is enforced; bytes beyond width*height*3 are never read.
        if (data.length < imageSize)
            throw new ImageFormatException(StringHelper.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, imageSize}));

        int dst = 0;

        byte[] dstbuffer = new byte[encodedLength() * this.blocksAcross * this.blocksDown];

        // walk the image block by block
        for (int row = 0; row < this.blocksDown; row++)
        {
            for (int col = 0; col < this.blocksAcross; col++)
            {
                int cb = 0;
                int cr = 0;

                // pixels counted in this block
                int n = 0;

                // The y and x bounds checks let a block at the edge contribute only pixels inside
                // the image, and n counts just those for the average.
                for (int i = 0; i < this.subsampleVert; i++)
                {
                    int y = this.subsampleVert * row + i;
                    if (y >= this.imageHeight)
                        break;

                    for (int j = 0; j < this.subsampleHoriz; j++)
                    {
                        int x = this.subsampleHoriz * col + j;
                        if (x >= this.imageWidth)
                            break;

                        int src = 3 * (x + this.imageWidth * y);

                        // Save luminance
                        dstbuffer[dst++] = data[src];

                        // Masking with 0xff makes each chroma byte count as 0-255, so a stored
                        // -128 adds 128.
                        cb += data[src + 1] & 0xff;
                        cr += data[src + 2] & 0xff;
                        n += 1;
                    }
                }

                // Integer division truncates: Cb values 100, 101, 101, 101 sum to 403, and 403/4
                // writes 100.
                if (n != 0)
                {
                    dstbuffer[dst++] = (byte) (cb / n);
                    dstbuffer[dst++] = (byte) (cr / n);
                }
                else
                {
                    // With no pixels counted, cb and cr are still 0, so zeros are written and the
                    // block keeps its two chroma bytes.
                    dstbuffer[dst++] = (byte) cb;
                    dstbuffer[dst++] = (byte) cr;
                }
            }
        }

        return dstbuffer;
    }

    /**
     * One luma byte per block position plus Cb and Cr; 2x1 subsampling gives 4.
     */
    public int encodedLength()
    {
        return this.subsampleHoriz * this.subsampleVert + 2;
    }
}
