/*
 * Shared state and helpers for the subsampling codecs. The constructor validates the photometric
 * value and the YCbCrSubsampling factors, and requires the image size to be a multiple of those
 * factors. It then derives the block grid and extra-sample count that every subclass loop relies
 * on. Static factories pick a planar codec when ExtraSamples is present, otherwise a chunky one,
 * for YCbCr without compression 6 or 7; for anything else they return a fallback. upsampleChroma
 * and downsampleChroma convert one chroma plane between one sample per block and one per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.subsampling;

import com.belvovio.metadata.internal.embedded.imaging.lib.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.UnsignedShortArrayTag;
import com.belvovio.metadata.internal.embedded.imaging.lib.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.decoding.CodecOptions;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.decoding.OptionsConfigurable;
import com.belvovio.metadata.internal.embedded.imaging.lib.internal.decoding.RasterDecoderBase;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class SubsampledCodecBase extends RasterDecoderBase
{
    /**
     * Horizontal factor from the first YCbCrSubsampling entry, read as unsigned and always at
     * least 1 after construction.
     */
    protected final int subsampleHoriz;

    protected final int subsampleVert;

    protected final int imageWidth;

    protected final int imageHeight;

    /**
     * Blocks per row; blocksAcross*blocksDown blocks are encoded or decoded.
     */
    protected final int blocksAcross;

    protected final int blocksDown;

    /**
     * Number of ExtraSamples values, 0 when the tag is absent.
     */
    protected final int extraChannels;

    /**
     * Takes width and length from the options, masked to unsigned 32 bits and cast back to int.
     */
    public SubsampledCodecBase( ImageOptions options)
    {
        this(options, (int) (options.getImageWidth() & 0xffffffffL),
                (int) (options.getImageLength() & 0xffffffffL));
    }

    public SubsampledCodecBase( ImageOptions options, int imageWidth, int imageHeight)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        // photometric 6 = YCbCr, 8 = CIE L*a*b*
        if (options.getPhotometric() != 6 &&
                options.getPhotometric() != 8)
        {
            throw new ImageFormatException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        // Masked with 0xffff so each factor reads as an unsigned 16-bit value.
        subsampleHoriz = options.getYCbCrSubsampling()[0] & 0xffff;
        subsampleVert = options.getYCbCrSubsampling()[1] & 0xffff;

        if (subsampleHoriz == 0 || subsampleVert == 0)
        {
            throw new ImageFormatException(StringHelper.format(
                    "Invalid YCbCr subsampling factors YCbCrSubsampleHoriz={0}, YCbCrSubsampleVert={1}. The factors must be greater than zero.",
                    new Object[]{subsampleHoriz, subsampleVert}));
        }

        // Width 640 with factor 2 passes while 641 throws, so blocks tile the image exactly.
        if (this.imageWidth % subsampleHoriz != 0)
        {
            throw new ImageFormatException(StringHelper.format(
                    "Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.",
                    new Object[]{this.imageWidth, subsampleHoriz}));
        }

        if (this.imageHeight % subsampleVert != 0)
        {
            throw new ImageFormatException(StringHelper.format(
                    "Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.",
                    new Object[]{this.imageHeight, subsampleVert}));
        }

        this.extraChannels = extraSampleCount(options);
        // Ceiling division; given the multiple checks it equals imageWidth / subsampleHoriz, e.g.
        // 640/2 = 320.
        this.blocksAcross = (this.imageWidth + subsampleHoriz - 1) / subsampleHoriz;
        this.blocksDown = (this.imageHeight + subsampleVert - 1) / subsampleVert;
    }

    /**
     * Takes one chroma byte per block in row-major block order and copies it to every pixel of
     * that block in a width*height plane; data must hold at least blockCount() bytes. With 2x2
     * factors, block column 1 of block row 0 fills x 2-3, y 0-1.
     */
    public byte[] upsampleChroma( byte[] data)
    {
        int srcIdx = 0;
        byte[] dst = new byte[this.imageWidth * this.imageHeight];

        for (int row = 0; row < this.blocksDown; row++)
        {
            for (int col = 0; col < this.blocksAcross; col++)
            {
                byte sample = data[srcIdx];

                for (int i = 0; i < this.subsampleVert; i++)
                {
                    for (int j = 0; j < this.subsampleHoriz; j++)
                    {
                        int x = this.subsampleHoriz * col + j;
                        int y = this.subsampleVert * row + i;

                        dst[x + y * this.imageWidth] = sample;
                    }
                }
                srcIdx++;
            }
        }

        return dst;
    }

    public byte[] downsampleChroma( byte[] data)
    {
        final int imageSize = this.imageWidth * this.imageHeight;

        if (data == null)
            throw new ArgumentNullException("data");

        if (data.length < imageSize)
            throw new ImageFormatException(StringHelper.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, imageSize}));

        int k = 0;
        byte[] dst = new byte[this.blocksAcross * this.blocksDown];

        for (int row = 0; row < this.blocksDown; row++)
        {
            for (int col = 0; col < this.blocksAcross; col++)
            {
                // Accumulates the block's unsigned samples; values 10, 20, 30, 40 average to 25.
                short sum = 0;
                short n = 0;
                for (int i = 0; i < this.subsampleVert; i++)
                {
                    for (int j = 0; j < this.subsampleHoriz; j++)
                    {
                        int x = this.subsampleHoriz * col + j;
                        int y = this.subsampleVert * row + i;

                        int src = x + this.imageWidth * y;

                        sum += data[src] & 0xff;
                        n += 1;
                    }
                }

                // average of the block's samples
                dst[k++] = (byte) (sum / (n == 0 ? 1 : n));
            }
        }

        return dst;
    }

    public int blockCount()
    {
        return this.blocksAcross * this.blocksDown;
    }

    /**
     * For YCbCr (6) without compression 6 or 7, returns a planar encoder when extra samples exist,
     * else a chunky one. Every other case gets an UnsubsampledEncoder built from the options
     * alone, so those images skip the subsampling constructor checks.
     */
    public static SubsampleEncoder createEncoder( ImageOptions options, int imageWidth, int imageHeight)
    {
        // YCbCr, not JPEG (7) and not old-style JPEG (6) compression
        if (options.getPhotometric() == 6 &&
                options.getCompression() != 7 &&
                options.getCompression() != 6)
        {
            if (extraSampleCount(options) > 0)
                return new PlanarSubsampleEncoder(options, imageWidth, imageHeight);
            else
                return new ChunkySubsampleEncoder(options, imageWidth, imageHeight);
        }

        return new UnsubsampledEncoder(options);
    }

    /**
     * Makes the same choice as createEncoder but returns decoders, falling back to
     * PassthroughCodec. codecOptions are applied through the OptionsConfigurable cast before
     * returning, so every codec chosen here must implement that interface or the cast throws.
     */
    public static SubsampleStreamCodec createStreamCodec( ImageOptions options, int imageWidth, int imageHeight,
                                                          CodecOptions codecOptions)
    {
        SubsampleStreamCodec codec;

        // YCbCr, not JPEG (7) and not old-style JPEG (6) compression
        if (options.getPhotometric() == 6 &&
                options.getCompression() != 7 &&
                options.getCompression() != 6)
        {

            codec = extraSampleCount(options) > 0
                    ? (SubsampleStreamCodec) new PlanarSubsampleDecoder(options, imageWidth, imageHeight)
                    : (SubsampleStreamCodec) new ChunkySubsampleDecoder(options, imageWidth, imageHeight);
        }
        else
        {
            codec = new PassthroughCodec(options);
        }

        ((OptionsConfigurable) codec).setImageOptions(codecOptions);
        return codec;
    }

    /**
     * Reads tag 338 as an UnsignedShortArrayTag; a missing tag or null value array gives 0,
     * otherwise the array length is the number of extra channels per pixel.
     */
    public static int extraSampleCount(ImageOptions options)
    {
        // tag 338 = ExtraSamples
        UnsignedShortArrayTag extraSamples =  ObjectConverter.castTo(options.getTag(338), UnsignedShortArrayTag.class);
        if (extraSamples == null)
            return 0;

        int[] values = extraSamples.getValues();
        return values != null ? values.length : 0;
    }
}
