/*
 * Holds the block geometry shared by the subsampling encoders and decoders, and chooses which one
 * to use. The constructor reads the dimensions, subsampling factors and extra-sample count from
 * the options, checks the photometric value and that the dimensions divide evenly, and derives the
 * block counts. upsample and downsample convert a single byte plane between one value per pixel
 * and one value per block. The static create and createWriter methods pick an implementation from
 * the photometric, compression and ExtraSamples values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class SubsampledImage extends PixelSource {
    /**
     * Block width and height in pixels, read unsigned from the first two YCbCr subsampling values.
     */
    protected final int subsampleX;
    protected final int subsampleY;

    /**
     * The image full width in pixels.
     */
    protected final int width;

    /**
     * The image full height in pixels.
     */
    protected final int height;

    /**
     * The image full width in subsampled blocks per line.
     */
    protected final int blocksAcross;

    /**
     * The image full height in subsampled blocks per column.
     */
    protected final int blocksDown;

    /**
     * The optional extra components (e.g. alpha)
     */
    protected final int extraSamples;

    /**
     * The lunimance sample block holds 2 chrominance samples called Cb and Cr.
     */
    protected static final int PADDING_BYTES = 2;

    public SubsampledImage(ImageOptions options) {
        this(options, (int) (0xFFFFFFFFL & options.getWidth()), (int) (0xFFFFFFFFL & options.getHeight()));
    }

    public SubsampledImage(ImageOptions options, int width, int height) {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        // Photometric 6 is YCbCr, 8 is CIE L*a*b*.
        if ((options.getPhotometric() != 6) && (options.getPhotometric() != 8))
        {
            // Every subclass runs this check, the passthrough ones included, so any photometric
            // other than 6 or 8 throws here.
            throw new ImageDecodeException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }

        this.width = width;
        this.height = height;
        this.subsampleX = 0xFFFF & options.getYCbCrSubsampling()[0];
        this.subsampleY = 0xFFFF & options.getYCbCrSubsampling()[1];
        // Both dimensions must be whole multiples of the factors: width 10 with subsampleX 4
        // throws, while width 8 passes.
        if (this.width % this.subsampleX != 0)
        {
            throw new ImageDecodeException(StringHelper.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.", new Object[]{Integer.valueOf(this.width), Integer.valueOf(this.subsampleX)}));
        }

        if (this.height % this.subsampleY != 0)
        {
            throw new ImageDecodeException(StringHelper.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.", new Object[]{Integer.valueOf(this.height), Integer.valueOf(this.subsampleY)}));
        }

        this.extraSamples = SubsampledImage.countExtraSamples(options);

        // Compute number of subsampled blocks, taking care to catch any partial
        // boundary blocks at the right and/or bottom.
        this.blocksAcross = (this.width + this.subsampleX - 1) / this.subsampleX;
        // Ceiling division: width 8 with subsampleX 2 gives (8+1)/2 = 4 blocks across.
        this.blocksDown = (this.height + this.subsampleY - 1) / this.subsampleY;
    }

    public byte[] upsample(byte[] subsampled) {
        int input = 0;

        byte[] buf = new byte[this.width * this.height];

        // Cb,Cr images are subsampled. Fill the entire block for each Cb, Cr
        // pixel.
        for (int blockY = 0; blockY < this.blocksDown; ++blockY)
        {
            for (int blockX = 0; blockX < this.blocksAcross; ++blockX)
            {
                // Reads one byte per block in row-major block order and copies it to every pixel
                // of that block. For a 4x2 image with 2x2 blocks, input [a, b] gives the row a a b
                // b twice.
                byte pixel = subsampled[input++];
                for (int y = 0; y < this.subsampleY; ++y)
                {
                    for (int x = 0; x < this.subsampleX; ++x)
                    {
                        int px = this.subsampleX * blockX + x;
                        int py = this.subsampleY * blockY + y;

                        buf[px + this.width * py] = pixel;
                    }
                }
            }
        }

        return buf;
    }

    public byte[] downsample(byte[] data) {
        // The input is one byte per pixel, width*height bytes in all.
        int minRequiredLength = this.width * this.height;
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }
        if (data.length < minRequiredLength)
        {
            throw new ImageDecodeException(StringHelper.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{Integer.valueOf(data.length), Integer.valueOf(minRequiredLength)}));
        }
        int blockIndex = 0;
        // One average per block, filled in row-major block order.
        byte[] buf = new byte[this.blocksAcross * this.blocksDown];

        for (int blockY = 0; blockY < this.blocksDown; ++blockY)
        {
            for (int blockX = 0; blockX < this.blocksAcross; ++blockX)
            {
                short sum = 0;
                short count = 0;
                for (int y = 0; y < this.subsampleY; ++y)
                {
                    for (int x = 0; x < this.subsampleX; ++x)
                    {
                        int px = this.subsampleX * blockX + x;
                        int py = this.subsampleY * blockY + y;
                        // Values are summed unsigned, so byte 0xF0 adds 240. Block samples 10, 20,
                        // 30 and 40 average to 100/4 = 25.
                        sum = (short)(sum + (data[px + this.width * py] & 0xff));
                        ++count;
                    }
                }

                if (count == 0)
                {
                    count = 1;
                }
                byte avg = (byte)(sum / count);
                buf[blockIndex++] = avg;
            }
        }

        return buf;
    }

    /**
     * The block count that the subsampling classes multiply by getPixelBytes() in getEncodedSize.
     */
    public int getBlockCount() {
        return this.blocksAcross * this.blocksDown;
    }

    public static Compressor create(ImageOptions options)
    {
        return create(options, (int)(0xFFFFFFFFL & options.getWidth()), (int)(0xFFFFFFFFL & options.getHeight()));
    }

    /**
     * A photometric other than 6, or compression 6 or 7, gets PassthroughEncoder. Otherwise, extra
     * samples select LumaChromaPacker and none select ChromaAverager.
     */
    public static Compressor create(ImageOptions options, int width, int height)
    {
        // Subsampling is applied only to YCbCr data that is not JPEG-compressed (compression 6 or 7).
        if ((options.getPhotometric() != 6)
            || (options.getCompression() == 7) || (options.getCompression() == 6))
        {
            return new PassthroughEncoder(options);
        }

        if (SubsampledImage.countExtraSamples(options) > 0)
        {
            return new LumaChromaPacker(options, width, height);
        }

        return new ChromaAverager(options, width, height);
    }

    public static Decompressor createWriter(ImageOptions options, MemoryScope memory)
    {
        return createWriter(options, (int)options.getWidth(), (int)options.getHeight(), memory);
    }

    /**
     * Chooses a decompressor by the same rule as create, then attaches the caller's memory scope
     * through OptionsHolder before returning. ChromaUnpacker allocates its output through
     * getMemory().
     */
    public static Decompressor createWriter(ImageOptions options, int width, int height, MemoryScope memory)
    {
        Decompressor decompressor;
        // Subsampling is applied only to YCbCr data that is not JPEG-compressed (compression 6 or 7).
        if ((options.getPhotometric() != 6)
            || (options.getCompression() == 7) || (options.getCompression() == 6))
        {
            decompressor = new PassthroughDecoder(options);
        }
        else
        {
            // With extra samples the ChromaUnpacker block layout is used. Without them,
            // PlanarDecompressor is used.
            decompressor = SubsampledImage.countExtraSamples(options) > 0
                         ? new ChromaUnpacker(options, width, height)
                         : new PlanarDecompressor(options, width, height);
        }

        ((OptionsHolder) decompressor).setMemoryScope(memory);
        return decompressor;
    }

    public static int countExtraSamples(ImageOptions options)
    {
        // 338 is the TIFF ExtraSamples tag.
        ShortArrayTag tag = TypeCast.tryCast(options.getTag(338), ShortArrayTag.class);
        // A missing tag, a tag of another type and a tag with null data all count as no extra
        // samples. Otherwise the count is the number of values in the tag.
        if (tag == null)
        {
            return 0;
        }

        int[] data = tag.getData();
        return data != null ? data.length : 0;
    }
}
