/*
 * Holds the image geometry shared by the subsampling encoders and decoders, and provides factory
 * methods that pick one of them from the TIFF options. The constructor validates the options and
 * dimensions, reads the factors from YCbCrSubsampling, counts extra channels from tag 338 and
 * derives the block counts. All of these are final fields, so each instance is fixed to one image.
 * Two single-plane helpers share this geometry: subsampleChroma averages each block to one byte,
 * and expandChroma repeats each block's byte over its pixels.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.subsampling;

import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.core.imaging.psd.internal.memory.AxisElement;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.core.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.UnsignedShortArrayEntry;

/// Implements subsampling algorithm.
/// For best performance it is divided in subclasses: encoders and decoders.
public class SubsampleBase extends AxisElement {
    /// <summary>
    /// Subsampling horizontal factor
    /// </summary>	
    protected final int subsampleHorizontal;
    
    /// <summary>
    /// Subsampling vertical factor
    /// </summary>
    protected final int subsampleVertical;

    /// <summary>
    /// Image width
    /// </summary>
    protected final int imageWidth;

    /// <summary>
    /// Image height
    /// </summary>
    protected final int imageHeight;

    /// <summary>
    /// Block count by X
    /// </summary>
    protected final int blockCountX;
    
    /// <summary>
    /// Block count by Y
    /// </summary>
    protected final int blockCountY;

    /// <summary>
    /// Additional channel count
    /// </summary>
    protected final int extraChannelCount;

    /**
     * Width and length are masked to their low 32 bits and cast to int. A value above
     * Integer.MAX_VALUE therefore becomes negative and is rejected by the size check in the main
     * constructor.
     */
    public SubsampleBase(TiffOptions options) {
        this(options, (int) (options.getImageWidth() & 0xFFFFFFFFL), (int) (options.getImageLength() & 0xFFFFFFFFL));
    }

    public SubsampleBase(TiffOptions options, int imageWidth, int imageHeight) {
        // Only photometric values 6 and 8 pass; every other value throws before any field is set.
        if (options == null) {
            throw new ArgumentNullException("options");
        } else if (options.getPhotometric() != 6 && // YCbCr
            options.getPhotometric() != 8) { // CIE L*a*b*
            throw new ImageFormatException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }

        if (imageWidth < 0 || imageHeight < 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid image size {0}x{1}. The image dimensions must not be negative.",
            		new Object[]{imageWidth, imageHeight}));
        }

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        // chroma subsampling factors
        this.subsampleHorizontal = options.getYCbCrSubsampling()[0] & 0xFFFF;
        // Both factors are read as unsigned 16-bit values. A zero factor is rejected below because
        // the factors serve as divisors and loop bounds.
        this.subsampleVertical = options.getYCbCrSubsampling()[1] & 0xFFFF;

        if (subsampleHorizontal == 0 || subsampleVertical == 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid subsampling factors YCbCrSubsampleHoriz={0}, YCbCrSubsampleVert={1}. The factors must be positive.",
            		new Object[]{subsampleHorizontal, subsampleVertical}));
        }
        
        // Divisibility guarantees that every block lies fully inside the image. expandChroma,
        // subsampleChroma, the decoders and the second pass of ExtraChannelEncoder index pixels
        // without bounds checks and rely on this.
        if (this.imageWidth % subsampleHorizontal != 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.",
            		new Object[]{this.imageWidth, subsampleHorizontal}));
        } else if (this.imageHeight % subsampleVertical != 0) {
            throw new ImageFormatException(StringFormatter.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.",
            		new Object[]{this.imageHeight, subsampleVertical}));
        }

        this.extraChannelCount = countExtraChannels(options);

        // blocking dimensions to support padding
        this.blockCountX = (int) (((long) this.imageWidth + subsampleHorizontal - 1) / subsampleHorizontal);
        // This is a ceiling division done in long so that the size plus the factor minus 1 cannot
        // overflow. Given the checks above it equals plain division: width 8 with factor 2 gives
        // 4.
        this.blockCountY = (int) (((long) this.imageHeight + subsampleVertical - 1) / subsampleVertical);
    }

    /**
     * Takes one byte per block, in block row-major order, and returns one byte per pixel in image
     * row-major order. data must be non-null and hold at least blockCount() bytes.
     */
    public byte[] expandChroma(byte[] data) {
        int inIndex = 0;

        long resultLength = (long) imageWidth * imageHeight;
        if (resultLength > Integer.MAX_VALUE) {
            throw new ImageFormatException(StringFormatter.format("Invalid image size {0}x{1}. The data length {2} exceeds the supported maximum.",
            		new Object[]{imageWidth, imageHeight, resultLength}));
        }

        byte[] result = new byte[(int) resultLength];

        for (int blockRow = 0; blockRow < blockCountY; blockRow++) {
            for (int blockCol = 0; blockCol < blockCountX; blockCol++) {

                byte value = data[inIndex];

                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++)
                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {

                        int x = subsampleHorizontal * blockCol + xInBlock;
                        int y = subsampleVertical * blockRow + yInBlock;
                        
                        // With 2x2 factors on a 4-wide image, block (1, 0) writes indices 2, 3, 6
                        // and 7.
                        result[x + imageWidth * y] = value;
                    }

                inIndex++;
            }
        }
        return result;
    }

    /**
     * Averages one byte per pixel over each block, the reverse of expandChroma, and returns
     * blockCount() bytes in block row-major order.
     */
    public byte[] subsampleChroma(byte[] data) {
        long expectedLength = (long) imageWidth * imageHeight;

        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length < expectedLength) {
            throw new ImageFormatException(StringFormatter.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        int outIndex = 0;
        byte[] result = new byte[blockCountX * blockCountY];

        for (int blockRow = 0; blockRow < blockCountY; blockRow++) {
            for (int blockCol = 0; blockCol < blockCountX; blockCol++) {

                int x;
                int y;
                short sum = 0, count = 0;

                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++)
                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {
                    	
                        x = subsampleHorizontal * blockCol + xInBlock;
                        y = subsampleVertical * blockRow + yInBlock;
                        
                        sum += data[x + imageWidth * y] & 0xFF;
                        count++;
                    }

                // Integer division truncates: bytes 10, 11, 12 and 12 give 45 / 4 = 11.
                result[outIndex++] = (byte) (sum / ((count == 0) ? 1 : count));
            }
        }
        return result;
    }

    /// <summary>
    /// Blocks count
    /// </summary>
    public int blockCount() {
        // With the divisibility rule this equals width * height / (horizontal factor * vertical
        // factor).
        return blockCountX * blockCountY;
    }

    /**
     * Photometric 6 with a compression other than 7 or 6 gets ExtraChannelEncoder when extra
     * channels exist, otherwise AveragingEncoder. Every other combination gets a ModuleContext
     * built from the options alone. options must be non-null, since getPhotometric is called
     * before any check.
     */
    public static SubsampleEncoder createEncoder(TiffOptions options, int imageWidth, int imageHeight) {
        // YCbCr that is neither JPEG (7) nor old-style JPEG (6) compressed
        if (options.getPhotometric() == 6 &&
            options.getCompression() != 7 && options.getCompression() != 6) {

            return countExtraChannels(options) > 0 ? new ExtraChannelEncoder(options, imageWidth, imageHeight) :
                new AveragingEncoder(options, imageWidth, imageHeight);

        } else return new ModuleContext(options);
    }

    /**
     * This applies the same selection rule as createEncoder. The memory scope is then assigned
     * through a ColorSpaceAware cast, so every returned decoder must be of that type. PlainDecoder
     * and ExtraChannelDecoder allocate their output from this scope.
     */
    public static BlockDecoder createDecoder(TiffOptions options, int imageWidth, int imageHeight, MemoryScope memory) {
        BlockDecoder decoder;
        // YCbCr that is neither JPEG (7) nor old-style JPEG (6) compressed
        if (options.getPhotometric() == 6 &&
            options.getCompression() != 7 && options.getCompression() != 6) {

            decoder = countExtraChannels(options) > 0 ? new ExtraChannelDecoder(options, imageWidth, imageHeight) : new PlainDecoder(options, imageWidth, imageHeight);
        } else decoder = new PassthroughDecoder(options);
        ((ColorSpaceAware) decoder).setMemoryScope(memory);
        return decoder;
    }

    /**
     * The count is the number of values in the tag 338 entry. It returns 0 when castAs yields null
     * or the entry's value array is null.
     */
    public static int countExtraChannels(TiffOptions options) {
        // 338 is the ExtraSamples tag
        UnsignedShortArrayEntry sampleStorageEntry =
            TypeUtils.castAs(options.getTag(338), UnsignedShortArrayEntry.class);

        if (sampleStorageEntry == null)
            return 0;

        int[] array = sampleStorageEntry.getUshortValues();
        return (array != null) ? array.length : 0;
    }
}
