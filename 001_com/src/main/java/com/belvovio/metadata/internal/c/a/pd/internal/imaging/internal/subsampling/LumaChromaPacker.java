/*
 * Packs interleaved pixels that carry extra samples into subsampled blocks, in the layout
 * ChromaUnpacker reads back. For each block it first averages the second and third bytes of the
 * pixels inside the image. It then copies each pixel's first byte and extra samples into place and
 * writes the two averages after the first-byte samples. The write index pixels is moved past the
 * extra planes so the next block starts at the right offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

class LumaChromaPacker
    extends SubsampledImage
    implements Compressor
{
    public LumaChromaPacker(ImageOptions options) {
        super(options);
    }

    public LumaChromaPacker(ImageOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public byte[] encode(byte[] data)
    {
        int input = 0;
        int bytesPerData = 3 + this.extraSamples;
        // The input stride is 3 plus the extra-sample count, so one alpha sample means 4 bytes per
        // pixel.
        int minRequiredLength = this.width * this.height * bytesPerData;
        int lumaBytes = this.subsampleX * this.subsampleY;
        int pixels = 0;

        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length < minRequiredLength)
        {
            throw new ImageDecodeException(StringHelper.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{Integer.valueOf(data.length), Integer.valueOf(minRequiredLength)}));
        }

        byte[] buf = new byte[getPixelBytes() * blocksAcross * blocksDown];
        for (int blockY = 0; blockY < blocksDown; ++blockY)
        {
            for (int blockX = 0; blockX < blocksAcross; ++blockX)
            {
                short sumX = 0;
                short sumY = 0;

                short count = 0;
                for (int y = 0; y < subsampleY; ++y)
                {
                    for (int x = 0; x < subsampleX; ++x)
                    {
                        int px = subsampleX * blockX + x;
                        int py = subsampleY * blockY + y;
                        // Only pixels inside the image count toward the averages.
                        if (py < height && px < width) {
                            ++count;
                            input = bytesPerData * (px + width * py);
                            sumX = (short)(sumX + (data[input + 1] & 0xff));
                            sumY = (short)(sumY + (data[input + 2] & 0xff));
                        }
                    }
                }

                // An empty count is forced to 1 so the division below cannot fail.
                if (count == 0) {
                    count = 1;
                }

                byte avgX = (byte)(sumX / count);
                byte avgY = (byte)(sumY / count);

                for (int y = 0; y < subsampleY; ++y)
                {
                    for (int x = 0; x < subsampleX; ++x)
                    {
                        int px = subsampleX * blockX + x;
                        int py = subsampleY * blockY + y;
                        input = bytesPerData * (px + width * py);

                        buf[pixels] = data[input];
                        for (int extraIndex = 0; extraIndex < this.extraSamples; ++extraIndex)
                        {
                            // Extra sample e of the block's i-th pixel goes to block offset i +
                            // (1+e)*lumaBytes + 2, past the luma samples and the two averages.
                            // With 2x2 blocks, the first extra of pixel 0 lands at 6.
                            buf[pixels + (1 + extraIndex) * lumaBytes + 2] = data[input + 3 + extraIndex];
                        }

                        pixels++;
                    }
                }

                // By now pixels has moved past the luma samples, so the averages land directly
                // after them and before the extra planes.
                buf[pixels++] = avgX;
                buf[pixels++] = avgY;
                pixels += this.extraSamples * lumaBytes;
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
        return (long) blocksAcross * (long) blocksDown * (long) getPixelBytes();
    }
}
