/*
 * Expands packed subsampled blocks back into interleaved pixels of three bytes plus any extra
 * samples. Each block holds subsampleX*subsampleY first-byte samples, one Cb byte, one Cr byte,
 * then each extra sample for every pixel. Every pixel of a block receives the block's shared Cb
 * and Cr. The output buffer comes from getMemory(), which createWriter sets up before returning
 * this decoder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

class ChromaUnpacker extends SubsampledImage implements Decompressor
{
    public ChromaUnpacker(ImageOptions options) {
        super(options);
    }

    public ChromaUnpacker(ImageOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final ByteStreamCollection decode(byte[] blockData) {
        return decodeInto(new ByteArray(blockData));
    }

    @Override
    public final ByteStreamCollection decodeInto(ByteStreamCollection block)
    {
        int input = 0;
        int output = 0;

        int bytesPerPixel = 3 + this.extraSamples;
        int lumaSampleBlockSize = this.subsampleX * this.subsampleY;
        int outputPixelsCount = bytesPerPixel * this.width * this.height;
        int cbOffset = lumaSampleBlockSize;
        int crOffset = cbOffset + 1;
        ByteStreamCollection buf = getMemory().allocateByteCollection(outputPixelsCount);

        for (int blockY = 0; blockY < this.blocksDown; ++blockY)
        {
            for (int blockX = 0; blockX < this.blocksAcross; ++blockX)
            {
                // Cb and Cr sit right after the block's luma samples, read relative to the block
                // start before input advances.
                byte cb = block.readByte(input + cbOffset);
                byte cr = block.readByte(input + crOffset);
                for (int y = 0; y < this.subsampleY; ++y)
                {
                    for (int x = 0; x < this.subsampleX; ++x)
                    {
                        int px = this.subsampleX * blockX + x;
                        int py = this.subsampleY * blockY + y;

                        output = bytesPerPixel * (px + this.width * py);
                        buf.writeByte(output, block.readByte(input));
                        buf.writeByte(output + 1, cb);
                        buf.writeByte(output + 2, cr);

                        for (int extraIndex = 0; extraIndex < this.extraSamples; ++extraIndex)
                        {
                            // Layout example with 2x2 blocks and one extra sample: luma at 0-3, Cb
                            // at 4, Cr at 5, extras at 6-9. For the second pixel input is 1, so
                            // its extra is at 1+4+2 = 7.
                            buf.writeByte(output + 3 + extraIndex, block.readByte(input + (1 + extraIndex) * lumaSampleBlockSize + 2));
                        }

                        input++;
                    }
                }

                // The luma loop has already advanced input by one block of luma. These steps skip
                // Cb, Cr and the extra planes, so each block consumes exactly getPixelBytes()
                // bytes.
                input += 2;
                input += this.extraSamples * lumaSampleBlockSize;
            }
        }

        return buf;
    }

    @Override
    public int getPixelBytes()
    {
        return this.subsampleX * this.subsampleY * (1 + this.extraSamples) + 2;
    }

    @Override
    public long getEncodedSize()
    {
        return (long) this.blocksAcross * (long) this.blocksDown * (long) getPixelBytes();
    }
}
