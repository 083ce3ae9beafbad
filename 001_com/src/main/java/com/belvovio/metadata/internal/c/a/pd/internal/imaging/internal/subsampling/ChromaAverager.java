/*
 * Compresses interleaved three-byte pixels into subsampled blocks. Each block keeps every pixel's
 * first byte plus one average each of the second and third bytes. Block geometry comes from
 * SubsampledImage, and the output size is getPixelBytes() times the block count, matching
 * getEncodedSize.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class ChromaAverager extends SubsampledImage implements Compressor
{
    public ChromaAverager(ImageOptions options)
    {
        super(options);
    }

    public ChromaAverager(ImageOptions options, int width, int height)
    {
        super(options, width, height);
    }

    @Override
    public byte[] encode(byte[] data)
    {
        // With 2x2 subsampling getPixelBytes() is 6, so each block holds four first-byte samples
        // followed by the two averages.
        byte[] pixels = new byte[this.getPixelBytes() * this.blocksAcross * this.blocksDown];
        // The input must hold at least width*height pixels of three bytes each. Extra samples are
        // not part of this stride.
        int minRequiredLength = this.width * this.height * 3;
        if (data == null) throw new ArgumentNullException("data");
        if (data.length < minRequiredLength)
        {
            throw new ImageDecodeException(StringHelper.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{Integer.valueOf(data.length), Integer.valueOf(minRequiredLength)}));
        }

        int blockIndex = 0;
        for (int blockY = 0; blockY < this.blocksDown; ++blockY)
        {
            for (int blockX = 0; blockX < this.blocksAcross; ++blockX)
            {
                int cb = 0;
                int cr = 0;
                int count = 0;

                for (int y = 0; y < this.subsampleY; ++y)
                {
                    int py = this.subsampleY * blockY + y;
                    if (py >= this.height)
                    {
                        break;
                    }

                    for (int x = 0; x < this.subsampleX; ++x)
                    {
                        int px = this.subsampleX * blockX + x;
                        if (px >= this.width)
                        {
                            break;
                        }

                        // Pixels are read row-major: for px=1, py=1 in a 4-wide image, the pixel
                        // starts at 3*(1+4) = 15.
                        int intput = 3 * (px + (this.width * py));
                        pixels[blockIndex++] = data[intput++];
                        cb += data[intput++] & 0xff;
                        cr += data[intput] & 0xff;
                        ++count;
                    }
                }

                // count is 0 only when no pixel of the block lay inside the image. The unaveraged
                // zeros are then written.
                if (count == 0)
                {
                    pixels[blockIndex++] = (byte)cb;
                    pixels[blockIndex++] = (byte)cr;
                }
                else
                {
                    // Averages use integer division on unsigned sums: second bytes 10, 11, 12 and
                    // 13 give 46/4 = 11.
                    pixels[blockIndex++] = (byte)(cb / count);
                    pixels[blockIndex++] = (byte)(cr / count);
                }
            }
        }

        return pixels;
    }

    @Override
    public int getPixelBytes()
    {
        return this.subsampleX * this.subsampleY + 2;
    }

    @Override
    public long getEncodedSize()
    {
        return (long)this.blocksAcross * (long)this.blocksDown * (long)this.getPixelBytes();
    }
}
