/*
 * Turns raw, contiguous image samples into one int per pixel; the color converters produce
 * 0xAARRGGBB words. buildLookupTable makes per-byte gray or palette tables for photometric values
 * 0, 1 and 3. createConverter then picks a RawColorConverter from the photometric value, channel
 * widths, extra samples and predictor, and falls back to a plain byte packer. Every converter
 * extends PixelReaderBase, which tracks a bit position over padded rows, skips bytes and pixels
 * outside the layout, and carries a split pixel from one convert call to the next. Subclasses only
 * convert runs within one row, and with predictor 2 they keep running sums that resetState clears
 * at row starts and advance replays over skipped pixels. Callers build the table from the same
 * options, create the converter, optionally call setRow or setPosition, then call convert per
 * chunk, with fillLeftValues before the next convert whenever whole pixels are still pending.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.libs.imaging.image.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.imaging.image.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.imaging.image.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.imaging.image.internal.Exceptions.ImageException;
import com.belvovio.metadata.internal.libs.imaging.image.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.libs.imaging.image.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.libs.imaging.image.internal.common.ArrayEntry;
import com.belvovio.metadata.internal.libs.imaging.image.internal.common.ByteTables;
import com.belvovio.metadata.internal.libs.imaging.image.internal.common.ColorConverter;
import com.belvovio.metadata.internal.libs.imaging.image.internal.common.StandardProfiles;
import com.belvovio.metadata.internal.libs.imaging.image.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.libs.imaging.image.internal.colormanagement.IccColorTransform;
import com.belvovio.metadata.internal.libs.imaging.image.internal.converters.ChannelReader;
import com.belvovio.metadata.internal.libs.imaging.image.internal.converters.RawColorConverter;
import com.belvovio.metadata.internal.libs.imaging.image.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.libs.imaging.image.internal.arrays.IntArrays;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;

import java.awt.Color;

/// <summary>
/// The base class to initialize the color converter.
/// </summary>
public abstract class PixelConverter
{
    /**
     * Kept as given and returned by getOptions; getBytesPerPixel reads this field, while
     * createConverter and its helpers read their own options parameter.
     */
    private final TiffOptions options;
    private final int channelCount;
    /**
     * Width and height are passed unchanged to every converter made here, where they fix the row
     * length and the row count that PixelReaderBase uses for positioning.
     */
    private final int width;
    private final int height;

    /// <summary>
    /// Initializes a new instance of the <see cref="PixelConverter"/> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">Width of the incoming data.</param>
    /// <param name="height">Height of the incoming data.</param>
    /// <exception cref="ArgumentNullException">options</exception>
    /// <exception cref="IllegalArgumentException">The bits per sample are not defined.</exception>
    /// <exception cref="IllegalArgumentException">Only contiguous planar configuration is supported at the moment.</exception>
    protected PixelConverter(TiffOptions options, int width, int height)
    {
        // Three checks run in order: null options, a bits-per-sample value of 0, and a planar
        // configuration other than 1. Width and height are not validated, so any int reaches the
        // converters.
        if (options == null)
			throw new ArgumentNullException("options");
        if (options.getBitsPerSample() == 0)
            throw new java.lang.IllegalArgumentException("The bits per sample are not defined.");
        if (options.getPlanarConfiguration() != 1)
            throw new java.lang.IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");

        channelCount = options.getSamplesPerPixel();
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /// <summary>
    /// Gets the width in pixels.
    /// </summary>
    /// <value>
    /// The width in pixels.
    /// </value>
    public int getWidth()
    {
        return width;
    }

    /// <summary>
    /// Gets the height in pixels.
    /// </summary>
    /// <value>
    /// The height in pixels.
    /// </value>
    public int getHeight()
    {
        return height;
    }

    /// <summary>
    /// Gets the options.
    /// </summary>
    /// <value>
    /// The options.
    /// </value>
    public TiffOptions getOptions()
    {
        return options;
    }

    /// <summary>
    /// Gets the channel count.
    /// </summary>
    /// <value>
    /// The channel count.
    /// </value>
    public int getChannelCount()
    {
        return channelCount;
    }

    /// <summary>
    /// Gets the number of rows per strip for the current options.
    /// </summary>
    /// <value>
    /// The number of rows per strip.
    /// </value>
    public int getBytesPerPixel()
    {
        // Returns getStripCount for the stored options, which is a row count.
        return getStripCount(options);
    }

    /// <summary>
    /// Gets the number of rows per strip, limited by the image length.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>The number of rows per strip.</returns>
    public static int getStripCount(TiffOptions options)
    {
        // Image length and rows per strip are both read as unsigned 32-bit values. A rows value
        // above Integer.MAX_VALUE is capped, and a value of 0 or one larger than the image length
        // falls back to the image length. Example: length 100 with rows 16 gives 16, while rows 0
        // or 0xFFFFFFFF gives 100.
        int result = (int)(options.getImageLength() & 0xFFFFFFFFl);
        long rows = options.getRowsPerStrip();
        int rowsPerStrip = (rows & 0xFFFFFFFFl) > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)(rows & 0xFFFFFFFFl);

        if (rowsPerStrip == 0 || rowsPerStrip > result)
            rowsPerStrip = result;
        return rowsPerStrip;
    }

    /// <summary>
    /// Builds the lookup table.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>The lookup table.</returns>
    public static int[][] buildLookupTable(TiffOptions options)
    {
        int[][] result = null;
        // Only photometric values 0, 1 and 3 get a table; any other value returns null.
        // createConverter ignores lut for values 2, 5 and 8, but createSampleConverter throws on a
        // null table.
        switch (options.getPhotometric())
        {
            case 1:
            case 0:
            // Values 0 and 1 share the grayscale builder, which reads the photometric value again
            // to choose the ramp direction.
            result = buildGrayscaleTable(options);
            break;
			case 3:
            result = buildPaletteTable(options);
            break;
        }

        return result;
    }

    /// <summary>
    /// Creates the color converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="lut">The lut.</param>
    /// <param name="layout">The resulting canvas size.</param>
    /// <returns>The color converter used to convert the image data.</returns>
    public RawColorConverter createConverter(TiffOptions options, int[][] lut, ArrayEntry layout)
    {
        RawColorConverter result = null;
        // Each factory gets its own copy of the layout. Values 0, 1 and 3 need the lut that
        // buildLookupTable made from the same options, because those converters index it with raw
        // sample values.
        switch (options.getPhotometric())
        {
            case 0:
            case 1:
            case 3:
            result = createSampleConverter(options, lut, layout.copy());
            break;
			case 2:
            {
                result = createColorConverter(options, layout.copy());
            }

            break;
			case 5:
            {
                // With ink names present nothing is created here, so the packed fallback below is
                // used.
                if (options.getInkNames() == null)
                {
                    result = createAlphaConverter(options, layout.copy());
                }
            }

            break;
			case 8:
            result = createCmykConverter(options, layout.copy());
            break;
        }

        // Any case left without a converter ends here: an unlisted photometric value, or a factory
        // that returned null because the channel layout matched none of its branches.
        if (result == null)
            result = new PixelConverter.PackedConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());

        return result;
    }

    /// <summary>
    /// Replaces each byte in the range by its value from the lookup table.
    /// </summary>
    /// <param name="bytes">The bytes.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="count">The count.</param>
    public static void remapBytes(byte[] bytes, int offset, int count)
    {
        // count is tested before it is decremented, so a count of 0 or less changes nothing. Each
        // byte indexes the table as an unsigned value 0..255, and offset..offset+count-1 must lie
        // inside the array.
        while (count-- > 0)
        {
            bytes[offset] = ByteTables.remapTable[bytes[offset] & 0xFF];
            ++offset;
        }
    }

    /// <summary>
    /// Builds the palette lookup table by bits per sample value.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>The lookup table.</returns>
    public static int[][] buildPaletteTable(TiffOptions options)
    {
        // A bit depth of 0 or less stops here, before the table size 2^bits is computed.
        int BitsPerSample = options.getBitsPerSample();
        if (BitsPerSample <= 0)
            throw new ImageException("The bits per sample are not defined.");
        // On the packed path the table is indexed by a whole input byte (stride 256), and each row
        // holds the colors of every pixel in that byte, starting with the pixel in the high bits.
        // Sixteen bits switches to one pixel per row over 65536 rows. pixelsCount is read only on
        // the packed path, so its value for depths such as 3 does not matter.
        int pixelsCount = 8 / BitsPerSample;
        int stride = 256;
        int shift = 8;
        if (BitsPerSample == 16)
        {
            pixelsCount = 1;
            stride = 65536;
            shift = 16;
        }

        // The color map must exist and hold exactly 2^bitsPerSample entries, for example 16 for
        // 4-bit data; any other count throws.
        int colorMapLength = (int) MathHelper.pow(2.0, BitsPerSample);
        ColorPalette colorMap = options.getColorMap();
        if (colorMap == null)
            throw new ImageException("The color map is not defined in the palettized image.");
        if (colorMap.getEntriesCount() != colorMapLength)
            throw new ImageException("Color map entries must contain 2**(bits per sample) values.");
        int[] colorMapValues = colorMap.getEntries();

        boolean isPixelPacked = BitsPerSample == 1 || BitsPerSample == 2 || BitsPerSample == 4 ||
            BitsPerSample == 8 || BitsPerSample == 16;

        int[][] result;
        // With predictor 2 each pixel depends on the running sum of the pixels before it, so a
        // per-byte expansion cannot be precomputed. A single row of raw palette colors is returned
        // instead, and the converters read it as lut[0]. Depths other than 1, 2, 4, 8 and 16 also
        // take this path.
        if (options.getPredictor() != 2 && isPixelPacked)
        {
            result = new int[stride][];
            int mask = (1 << BitsPerSample) - 1;
            for (int value = 0; value < stride; ++value)
            {
                result[value] = new int[pixelsCount];
                // Trace for 4 bits and value 0xA3 with mask 0x0F: i = 0 shifts right by 8 - 4 = 4
                // and gives 10, and i = 1 shifts by 0 and gives 3, so the row is {palette[10],
                // palette[3]}. For 16 bits the shift is 0 and the row is {palette[value]}.
                for (int i = 0; i < pixelsCount; ++i)
                    result[value][i] = (int) colorMapValues[(value >> shift - (i + 1) * BitsPerSample) & mask];
            }
        }
        else
        {
            result = new int[1][];
            result[0] = new int[colorMapLength];
            for (int i = 0; i < colorMapLength; ++i)
                result[0][i] = (int) colorMapValues[i];
        }

        return result;
    }

    /**
     * Builds a ramp of opaque colors with the same value in red, green and blue, one entry per
     * sample value, then expands it per byte in the same way as buildPaletteTable.
     */
    private static int[][] buildGrayscaleTable(TiffOptions options)
    {
        int BitsPerSample = options.getBitsPerSample();
        if (BitsPerSample <= 0)
            throw new ImageException("The bits per sample are not defined.");
        int colorMapLength = (int) MathHelper.pow(2.0, BitsPerSample);

        // the converters address at most 65536 entries of the grayscale table.
        int[] colorMap = new int[MathHelper.min(colorMapLength, 65536)];

        int pixelsCount = 8 / BitsPerSample;
        int stride = 256;
        int shift = 8;
        int maxColorMapValue = 255;
        double multiplier = 1;

        // For 16 bits the ramp is run in units scaled by 257, so the step is 255 * 257 / 65535 =
        // 1. Dividing by 257 again brings each entry back to 0..255; for example, entry 65535
        // gives 255.
        if (BitsPerSample == 16)
        {
            multiplier = 257.0;
            pixelsCount = 1;
            stride = 65536;
            shift = 16;
            maxColorMapValue = 65536;
        }

        // The ramp runs down from white unless the photometric value is 1, in which case it starts
        // at 0 and runs up. Example for 2 bits: the step is 255 / 3 = 85, so value 1 gives 0, 85,
        // 170, 255 and value 0 gives 255, 170, 85, 0.
        double step = - 255.0 * multiplier / (colorMapLength - 1);
        double currentValue = maxColorMapValue;
        if (options.getPhotometric() == 1)
        {
            currentValue = 0;
            step = -step;
        }

        for (int i = 0; i < colorMap.length; i++)
        {
            // Adding 0.5 before truncation rounds to the nearest integer. The gray value fills the
            // low three bytes and alpha is forced to 255, so 85 becomes 0xFF555555.
            int val = (int) (currentValue / multiplier + 0.5);
            colorMap[i] = (int) (val | val << 8 | val << 16 | (255 << 24));
            currentValue += step;
        }

        boolean isPixelPacked = BitsPerSample == 1 || BitsPerSample == 2 || BitsPerSample == 4 ||
            BitsPerSample == 8 || BitsPerSample == 16;

        int[][] result;
        // Same expansion as in buildPaletteTable: packed depths without predictor 2 get one row
        // per possible byte (or per 16-bit value), and otherwise lut[0] is the bare ramp.
        if (options.getPredictor() != 2 && isPixelPacked)
        {
            result = new int[stride][];
            int mask = (1 << BitsPerSample) - 1;
            for (int value = 0; value < stride; ++value)
            {
                result[value] = new int[pixelsCount];
                for (int i = 0; i < pixelsCount; ++i)
                    result[value][i] = (int) colorMap[(value >> shift - (i + 1) * BitsPerSample) & mask];
            }
        }
        else
        {
            result = new int[1][];
            result[0] = colorMap;
        }

        return result;
    }

    /**
     * Picks a sample converter by bit depth and predictor. The lut from buildLookupTable is
     * required for photometric values 0, 1 and 3.
     */
    private RawColorConverter createSampleConverter(TiffOptions options, int[][] lut, ArrayEntry layout)
    {
        if (lut == null)
			throw new ArgumentNullException("lut");
        RawColorConverter result = null;
        // Predictor 2 converters take only lut[0] because they look up the accumulated index for
        // each pixel; the other converters take the whole per-byte table.
        if (options.getBitsPerSample() == 16)
        {
            if (options.getPredictor() == 2)
                result = new Palette16Converter(options.getBitsPerSample(), getWidth(), getHeight(), lut[0], layout.copy());
            else
                result = new LookupPalette16Converter(options.getBitsPerSample(), getWidth(), getHeight(), lut, layout.copy());
        }
        else if (options.getBitsPerSample() == 1 || options.getBitsPerSample() == 2 || options.getBitsPerSample() == 4 || options.getBitsPerSample() == 8)
        {
            if (options.getPredictor() == 2)
                result = new PackedPaletteConverter(options.getBitsPerSample(), getWidth(), getHeight(), lut[0], layout.copy());
            else
                result = new PackedLutConverter(options.getBitsPerSample(), getWidth(), getHeight(), lut, layout.copy());
        }
        else // grayscale
        {
            // Any other depth, such as 12 bits, goes through a bit reader with a scale of 1.0, so
            // samples are not rescaled, and the reader's byte result indexes lut[0]. Exactly one
            // channel width must be listed; otherwise an ImageException reports the count found.
            int[] channelBitsCount = options.getChannelBits();
            if (channelBitsCount.length != 1)
                throw new ImageException(StringHelper.concat(new Object[] { "The grayscale color converter supports only single channel. Found ",
                    Integer.valueOf(channelBitsCount.length), " channels instead." }));
            result = new GrayscaleLutConverter(options.getBitsPerSample(), getWidth(), getHeight(), lut[0], layout.copy(), createBitReader(options, channelBitsCount, new double[] { 1.0 }));
        }

        return result;
    }

    /**
     * Picks an RGB converter from the extra-samples value, the channel widths and the predictor,
     * trying the byte-aligned form before the bit-reader form in each case. It returns null when
     * fewer than three channel widths are listed, which sends createConverter to the packed
     * fallback.
     */
    private RawColorConverter createColorConverter(TiffOptions options, ArrayEntry layout)
    {
        RawColorConverter result = null;
        int[] channelBitsCount = options.getChannelBits();
        int bitsPerSample = options.getBitsPerSample();

        // Extra samples 1 with four 8-bit channels and a whole-byte size of at least 32 bits uses
        // byte converters that divide color by alpha. These converters step bitsPerSample / 8
        // bytes per pixel, so here the value acts as the pixel size.
        if (options.getExtraSamples() == 1 &&
            channelBitsCount.length >= 4 && bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
            (channelBitsCount[0] & 0xFFFF) == 8 && (channelBitsCount[1] & 0xFFFF) == 8 && (channelBitsCount[2] & 0xFFFF) == 8 &&
            (channelBitsCount[3] & 0xFFFF) == 8)
        {
            if (options.getPredictor() == 2)
                result = new PremultipliedAlphaConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
            else
                result = new AlphaBaseConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
        }
        else if (channelBitsCount.length >= 4 && options.getExtraSamples() == 1)
        {
            result = new MaskedRgbaConverter(bitsPerSample, getWidth(), getHeight(), layout.copy(), createBitReader(options, channelBitsCount, computeScaleFactors(channelBitsCount)));
        }
        else if (channelBitsCount.length >= 4 && options.getExtraSamples() == 2 &&
            channelBitsCount.length >= 4 && bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
            (channelBitsCount[0] & 0xFFFF) == 8 && (channelBitsCount[1] & 0xFFFF) == 8 && (channelBitsCount[2] & 0xFFFF) == 8 &&
            (channelBitsCount[3] & 0xFFFF) == 8)
        {
            if (options.getPredictor() == 2)
                result = new ArgbConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
            else
                result = new ArgbBaseConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
        }
        else if (channelBitsCount.length >= 4 && options.getExtraSamples() == 2)
        {
            result = new RgbaLutConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy(), createBitReader(options, channelBitsCount, computeScaleFactors(channelBitsCount)));
        }
        else if (channelBitsCount.length >= 3 &&
            bitsPerSample >= 24 && bitsPerSample % 8 == 0 &&
            (channelBitsCount[0] & 0xFFFF) == 8 && (channelBitsCount[1] & 0xFFFF) == 8 && (channelBitsCount[2] & 0xFFFF) == 8)
        {
            if (options.getPredictor() == 2)
                result = new RgbConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
            else
                result = new RgbBaseConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
        }
        else if (channelBitsCount.length >= 3)
        {
            result = new RgbLutConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy(), createBitReader(options, channelBitsCount, computeScaleFactors(channelBitsCount)));
        }

        return result;
    }

    /**
     * Builds converters for four-channel data that is turned into RGB with the c, m, y, k
     * formulas; with extra samples 1, byte 4 of each pixel is alpha. It returns null for
     * extra-samples values other than 0 and 1, for fewer than four channel widths, and for extra
     * samples 1 when the byte-aligned conditions fail.
     */
    private RawColorConverter createAlphaConverter(TiffOptions options, ArrayEntry layout)
    {
        RawColorConverter result = null;
        int[] channelBitsCount = options.getChannelBits();
        if (options.getExtraSamples() == 1 && channelBitsCount.length >= 4)
        {
            int bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0)
            {
                if ((channelBitsCount[0] & 0xFFFF) == 8 && (channelBitsCount[1] & 0xFFFF) == 8 &&
                    (channelBitsCount[2] & 0xFFFF) == 8 && (channelBitsCount[3] & 0xFFFF) == 8)
                {
                    if (options.getPredictor() == 2)
                        result = new CmykAlphaConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
                    else
                        result = new CmykConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
                }
            }
        }
        else if (channelBitsCount.length >= 4 && options.getExtraSamples() == 0)
        {
            int bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
                (channelBitsCount[0] & 0xFFFF) == 8 && (channelBitsCount[1] & 0xFFFF) == 8 &&
                (channelBitsCount[2] & 0xFFFF) == 8 && (channelBitsCount[3] & 0xFFFF) == 8)
            {
                // For 8-bit channels without extra samples, predictor 2 uses running sums with the
                // direct formula. Otherwise an ICC transform built from the two profiles in
                // StandardProfiles is used.
                if (options.getPredictor() == 2)
                    result = new CmykaToArgbConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
                else
                    result = new IccConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy(), options.getIccProfile());
            }
            else
            {
                // Other widths are read through a bit reader, scaled to 0..255, and converted with
                // the same formula as CmykBaseConverter, giving opaque colors.
                result = new AlphaLutConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy(), createBitReader(options, channelBitsCount, computeScaleFactors(channelBitsCount)));
            }
        }
        return result;
    }

    /**
     * Returns a converter that decodes three channels with the L, a, b math of LabConverter, or
     * null when extra samples is not 0 or fewer than three channel widths are listed.
     */
    private RawColorConverter createCmykConverter(TiffOptions options, ArrayEntry layout)
    {
        RawColorConverter result = null;
        int[] channelBitsCount = options.getChannelBits();
        if (channelBitsCount.length >= 3 && options.getExtraSamples() == 0)
        {
            int bitsPerSample = options.getBitsPerSample();
            // Three 8-bit channels in a whole-byte pixel of at least 24 bits use the byte
            // converters. Other widths use LabAlphaConverter, whose bit reader first maps each
            // channel to 0..255.
            if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 &&
                (channelBitsCount[0] & 0xFFFF) == 8 && (channelBitsCount[1] & 0xFFFF) == 8 &&
                (channelBitsCount[2] & 0xFFFF) == 8)
            {
                if (options.getPredictor() == 2)
                    result = new LabToRgbConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
                else
                    result = new LabConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy());
            }
            else
            {
                result = new LabAlphaConverter(options.getBitsPerSample(), getWidth(), getHeight(), layout.copy(), createBitReader(options, channelBitsCount, computeScaleFactors(channelBitsCount)));
            }
        }
        return result;
    }

    /**
     * One factor per channel maps its full range onto 0..255 as 255 / (2^bits - 1). That is 1.0
     * for 8 bits, 17 for 4 bits, 255 for 1 bit and about 0.00389 for 16 bits, so 65535 becomes 255
     * after the reader rounds.
     */
    private double[] computeScaleFactors(int[] channelBitsCount)
    {
        double[] result = new double[channelBitsCount.length];
        double maxChannelValue = 255.0;
        for (int i = 0; i < result.length; ++i)
            result[i] = maxChannelValue / (MathHelper.pow(2.0, channelBitsCount[i]) - 1.0);
        return result;
    }

    /**
     * Predictor 2 gets the reader that keeps a running raw sum per channel; otherwise each sample
     * is scaled as read. The options argument is used only for its predictor.
     */
    private ChannelReader createBitReader(TiffOptions options, int[] channelBitsCount, double[] channelConversionFunction)
    {
        ChannelReader result;
        if (options.getPredictor() == 2)
            result = new ByteChannelBitReader(channelBitsCount, channelConversionFunction);
        else
            result = new BitReader(channelBitsCount, channelConversionFunction);
        return result;
    }

    /**
     * Fallback converter that places each pixel's bytes into the color word, with the first byte
     * in bits 24..31, the next in bits 16..23 and so on, taking bitsPerSample / 8 bytes per pixel.
     * It keeps no state between pixels, so the default resetState and advance are enough.
     */
    private static class PackedConverter extends PixelReaderBase
    {
        protected final int pixelBytes;

        protected PackedConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size);
            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            // Bytes are ORed into the slot, so the slot must start at 0 for the word to hold only
            // this pixel. For example, bytes 0x12, 0x34 and 0x56 give 0x12345600.
            for (int i = 0; i < rows; ++i)
            {
                // Fill the color table
                for (int j = 0; j < pixelBytes; j++)
                    colors[colorIndex[0]] |= (int) ((incomingBytes[offset++] & 0xFF) << (24 - (8 * j)));
                colorIndex[0]++;
            }
        }
    }

    /**
     * Predictor 2 palette converter for 16-bit indices. Each sample is read low byte first and
     * added to a running index that wraps at 16 bits and is cleared by resetState at the start of
     * each row.
     */
    private static class Palette16Converter extends PixelReaderBase
    {
        private final int[] palette;
        private int accumulator;

        public Palette16Converter(int bpp, int width, int height, int[] palette, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            this.palette = palette;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // Example: bytes 01 00 then FF FF give index 1, then 1 + 65535 = 65536, which the
                // mask turns into 0, so the second pixel is palette[0]. Bits above 16 stay in the
                // field and are dropped by the mask at the next step.
                accumulator = (accumulator & 0xFFFF) + (int) ((incomingBytes[offset] & 0xFF) | (incomingBytes[offset + 1] & 0xFF) << 8);
                colors[colorIndex[0]++] = palette[accumulator & 0xFFFF];
                offset += 2;
            }
        }

        @Override
        protected void resetState()
        {
            accumulator = 0;
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            for (int i = 0; i < count; ++i)
            {
                // Applies the same sums without writing colors, so pixels skipped outside the area
                // still move the running index.
                accumulator = (accumulator & 0xFFFF) + (int) ((incomingBytes[offset] & 0xFF) | (incomingBytes[offset + 1] & 0xFF) << 8);
                offset += 2;
            }
        }
    }

    /**
     * Reads each 16-bit index low byte first and takes the single color in that row of the
     * per-value table, which for 16-bit data equals palette[index].
     */
    private static class LookupPalette16Converter extends PixelReaderBase
    {
        private final int[][] lookup;

        public LookupPalette16Converter(int bpp, int width, int height, int[][] lut, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            lookup = lut;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                int index = (int) ((incomingBytes[offset] & 0xFF) | (incomingBytes[offset + 1] & 0xFF) << 8);
                int[] colorMapValues = lookup[index & 0xFFFF];
                colors[colorIndex[0]++] = colorMapValues[0];
                offset += 2;
            }
        }
    }

    /**
     * Predictor 2 palette converter for 1, 2, 4 or 8 bits. Samples are unpacked from the high bits
     * of each byte downward, and each one is added to a running index that wraps at the sample
     * width.
     */
    private static class PackedPaletteConverter extends PixelReaderBase
    {
        private final int[] palette;
        private byte accumulator;
        private final byte mask;

        public PackedPaletteConverter(int bpp, int width, int height, int[] palette, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            mask = (byte) ((1 << bpp) - 1);

            this.palette = palette;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            int bpp = getBitsPerPixel();
            int pixelsCount;
            while (rows > 0)
            {
                // startIndex is the bit position inside the current byte, so at most (8 -
                // startIndex) / bpp pixels come from that byte. Example for 4 bits, startIndex 0,
                // byte 0x35 and index 0: the first pixel adds 3 and gives palette[3], the second
                // adds 5 and gives palette[8], then startIndex reaches 8 and the offset moves to
                // the next byte.
                pixelsCount = MathHelper.min(rows, (8 - startIndex) / bpp);

                byte b = incomingBytes[offset];
                for (int i = 1; i <= pixelsCount; ++i)
                {
                    byte newColor = (byte) ((b & 0xFF) >> 8 - startIndex - i * bpp & (mask & 0xFF));
                    accumulator = (byte) ((accumulator & 0xFF) + (newColor & 0xFF));
                    accumulator &= mask;
                    colors[colorIndex[0]++] = palette[accumulator & 0xFF];
                }

                startIndex += pixelsCount * bpp;
                // Only a fully used byte advances the offset; if rows run out partway through a
                // byte, the loop simply ends.
                if (startIndex == 8)
                {
                    startIndex = 0;
                    ++offset;
                }

                rows -= pixelsCount;
            }
        }

        @Override
        protected void resetState()
        {
            accumulator = 0;
        }

        /**
         * Mirrors convertRows without output, so skipped pixels still update the running index.
         */
        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            int bpp = getBitsPerPixel();
            int pixelsCount;
            while (rows > 0)
            {
                pixelsCount = MathHelper.min(rows, (8 - startIndex) / bpp);

                byte b = incomingBytes[offset];
                for (int i = 1; i <= pixelsCount; ++i)
                {
                    byte newColor = (byte) ((b & 0xFF) >> 8 - startIndex - i * bpp & (mask & 0xFF));
                    accumulator = (byte) ((accumulator & 0xFF) + (newColor & 0xFF));
                    accumulator &= mask;
                }

                startIndex += pixelsCount * bpp;
                if (startIndex == 8)
                {
                    startIndex = 0;
                    ++offset;
                }

                rows -= pixelsCount;
            }
        }
    }

    /**
     * Used for depths other than 1, 2, 4, 8 and 16. Its bit reader keeps its own bit position, so
     * readChannels is called once per pixel and reports the new byte offset through the
     * one-element array.
     */
    private static class GrayscaleLutConverter extends PixelReaderBase
    {
        private final int[] grayscale;
        private final ChannelReader bitReader;

        public GrayscaleLutConverter(int bpp, int width, int height, int[] grayscale, ArrayEntry size, ChannelReader bitReader)
        {
            super(bpp, width, height, size.copy());

            this.grayscale = grayscale;
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                int[] offsets = { offset };
                byte[] channels = bitReader.readChannels(incomingBytes, offsets);
                offset = offsets[0];
                // channels[0] & 0xFF is at most 255, so only the first 256 entries of the table
                // are reached.
                colors[colorIndex[0]++] = grayscale[channels[0] & 0xFF];
            }
        }

        @Override
        protected void resetState()
        {
            bitReader.reset();
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            // Delegates to the reader, which updates its bit position and, for predictor 2, also
            // its running sums.
            bitReader.skip(incomingBytes, offset, startIndex, count);
        }
    }

    /**
     * Converts packed 1, 2, 4 or 8-bit samples with the per-byte table: one lookup per input byte
     * yields every pixel in that byte, and startIndex / bpp selects the first unread one.
     */
    private static class PackedLutConverter extends PixelReaderBase
    {
        private final int[][] lut;

        public PackedLutConverter(int bpp, int width, int height, int[][] lut, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            this.lut = lut;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            int row = 0;
            while (row < rows)
            {
                // Example for 2 bits, startIndex 4 and 5 pixels: the first chunk is min(5, 4 / 2)
                // = 2 and takes entries 2 and 3 of the byte's row. startIndex then reaches 8, the
                // offset moves on, and the next chunk is min(3, 4) = 3, taking entries 0..2.
                int chunk = MathHelper.min(rows - row, (8 - startIndex) / getBitsPerPixel());
                int[] colorMap = lut[incomingBytes[offset] & 0xFF];
                int shift = startIndex / getBitsPerPixel();
                for (int i = 0; i < chunk; ++i)
                    colors[colorIndex[0]++] = colorMap[shift++];

                row += chunk;
                startIndex += chunk * getBitsPerPixel();
                if (startIndex == 8)
                {
                    startIndex = 0;
                    offset++;
                }
            }
        }
    }

    /**
     * Predictor 2 form of LabConverter. The three bytes of each pixel are added to running sums
     * that wrap at 256, only the lightness sum is rescaled, and then the same color math runs.
     * Unlike LabConverter, it does not write back into the input.
     */
    private static class LabToRgbConverter extends LabConverter
    {
        private byte accumulatorL;
        private byte accumulatorA;
        private byte accumulatorB;

        public LabToRgbConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // accumulate LAB pixel values
                accumulatorL = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorL & 0xFF));
                // Lightness maps 0..255 onto 0..100 with rounding: 255 gives 100 and 128 gives 50.
                byte labLightness = (byte) (0.5 + 100.0 * (accumulatorL & 0xFF) / 255.0);
                accumulatorA = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorA & 0xFF));
                accumulatorB = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));

                // convert accumulated LAB values to RGB.
                byte[] labValue = new byte[] { labLightness, accumulatorA, accumulatorB }, rgbValue = new byte[3]; // pixel always contains 3 bytes.
                IntArrays.copy(labValue, 0, rgbValue, 0, rgbValue.length);
                // The values passed to labToColor are bytes, so a and b arrive as signed values
                // from -128 to 127, while lightness stays within 0..100.
                Color color = super.labToColor(rgbValue[0], rgbValue[1], rgbValue[2]);
                colors[colorIndex[0]++] = ColorConverter.toArgb(color);

                offset += pixelBytes;
            }
        }

        @Override
        protected void resetState()
        {
            accumulatorL = 0;
            accumulatorA = 0;
            accumulatorB = 0;
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                accumulatorL = (byte)((incomingBytes[offset] & 0xFF) + (accumulatorL & 0xFF));
                accumulatorA = (byte)((incomingBytes[offset + 1] & 0xFF) + (accumulatorA & 0xFF));
                accumulatorB = (byte)((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));
                offset += pixelBytes;
            }
        }
    }

    /**
     * Converts three bytes per pixel through an intermediate xyz triple into an opaque RGB color.
     * The pixel stride is bitsPerSample / 8, so any bytes after the third are skipped.
     */
    private static class LabConverter extends PixelReaderBase
    {
        protected final int pixelBytes;
        private double[] xyz;

        public LabConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            // The rescaled lightness is written back into incomingBytes, so after conversion that
            // byte of the caller's buffer holds a value in 0..100.
            for (int i = 0; i < rows; ++i)
            {
                // 0.5 for right round.
                incomingBytes[offset] = (byte) (0.5 + 100.0 * (incomingBytes[offset] & 0xFF) / 255.0);
                byte[] labValue = new byte[] { incomingBytes[offset], incomingBytes[offset + 1], incomingBytes[offset + 2] }, rgbValue = new byte[3]; // pixel always contains 3 bytes.
                IntArrays.copy(labValue, 0, rgbValue, 0, rgbValue.length);
                Color color = labToColor(rgbValue[0], rgbValue[1], rgbValue[2]);
                colors[colorIndex[0]++] = ColorConverter.toArgb(color);

                offset += pixelBytes;
            }
        }

        /**
         * The output of toXyz is passed through the xyz field, so the two steps must run in this
         * order, and the field is overwritten for each pixel.
         */
        protected Color labToColor(double l, double a, double b)
        {
            toXyz(l, a, b);
            return xyzToColor(xyz[0], xyz[1], xyz[2]);
        }

        /**
         * Each axis uses the cube of its intermediate when that cube exceeds 0.008856, otherwise a
         * linear formula, and is then scaled by a fixed factor. Example: l = 0 and a = b = 0 give
         * tempY = 16 / 116, whose cube is about 0.0026, so the linear formula applies and yields
         * 0; all three axes come out as 0.
         */
        private void toXyz(double l, double a, double b)
        {
            double tempY = (l + 16.0) / 116.0;
            double tempX = a / 500.0 + tempY;
            double tempZ = tempY - b / 200.0;
            double yr;
            if (MathHelper.pow(tempY, 3.0) > 0.008856)
                yr = MathHelper.pow(tempY, 3.0);
            else
                yr = (tempY - 16.0 / 116.0) / 7.787;

            double xr;
            if (MathHelper.pow(tempX, 3.0) > 0.008856)
                xr = MathHelper.pow(tempX, 3.0);
            else
                xr = (tempX - 16.0 / 116.0) / 7.787;

            double zr;
            if (MathHelper.pow(tempZ, 3.0) > 0.008856)
                zr = MathHelper.pow(tempZ, 3.0);
            else
                zr = (tempZ - 16.0 / 116.0) / 7.787;

            xyz = new double[] { xr * 95.047, yr * 100.0, zr * 108.883 };
        }

        /**
         * A 3x3 matrix maps the scaled triple to linear red, green and blue. Values above
         * 0.0031308 get the 1/2.4 power curve and smaller ones a linear factor. Results are
         * multiplied by 255, clamped to 0..255 and truncated, so the zero triple from the toXyz
         * example ends as black (0, 0, 0).
         */
        private Color xyzToColor(double x, double y, double z)
        {
            double tempX = x / 100.0;
            double tempY = y / 100.0;
            double tempZ = z / 100.0;
            double r = 3.2406 * tempX + -1.5372 * tempY + -0.4986 * tempZ,
                g = -0.9689 * tempX + 1.8758 * tempY + 0.0415 * tempZ,
                b = 0.0557 * tempX + -0.204 * tempY + 1.057 * tempZ;

            if (r > 0.0031308)
                r = 1.055 * MathHelper.pow(r, 1 / 2.4) - 0.055;
            else
                r = 12.92 * r;
            if (g > 0.0031308)
                g = 1.055 * MathHelper.pow(g, 1 / 2.4) - 0.055;
            else
                g = 12.92 * g;
            if (b > 0.0031308)
                b = 1.055 * MathHelper.pow(b, 1 / 2.4) - 0.055;
            else
                b = 12.92 * b;

            r *= 255.0;
            g *= 255.0;
            b *= 255.0;

            if (r >= 255)
                r = 255;
            if (g >= 255)
                g = 255;
            if (b >= 255)
                b = 255;
            if (r < 0)
                r = 0;
            if (g < 0)
                g = 0;
            if (b < 0)
                b = 0;
            // The casts run before the mask, giving ints in 0..255; the clamp above keeps each
            // value inside the byte range.
            return ColorConverter.fromRgb((byte) (int) r & 0xFF, (byte) (int) g & 0xFF, (byte) (int) b & 0xFF);
        }
    }

    /**
     * Bit-reader form of LabConverter for channel widths that are not three whole bytes. Channels
     * arrive already scaled to 0..255 by the reader, lightness is rescaled to 0..100, and with
     * predictor 2 the running sums live in the reader.
     */
    private static class LabAlphaConverter extends PixelReaderBase
    {
        private final ChannelReader bitReader;
        private double[] xyz;

        public LabAlphaConverter(int bpp, int width, int height, ArrayEntry size, ChannelReader bitReader)
        {
            super(bpp, width, height, size.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                int[] offsets = { offset };
                byte[] labValue = bitReader.readChannels(incomingBytes, offsets);
                offset = offsets[0];
                // Only the first three channels reach labToColor, even when the reader returns
                // more.
                labValue[0] = (byte) (0.5 + 100.0 * (labValue[0] & 0xFF) / 255.0);
                byte[] rgbValue = new byte[labValue.length];
                IntArrays.copy(labValue, 0, rgbValue, 0, rgbValue.length);
                Color color = labToColor(rgbValue[0], rgbValue[1], rgbValue[2]);

                colors[colorIndex[0]++] = ColorConverter.toArgb(color);
            }
        }

        @Override
        protected void resetState()
        {
            bitReader.reset();
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            bitReader.skip(incomingBytes, offset, startIndex, count);
        }

        private Color labToColor(double l, double a, double b)
        {
            toXyz(l, a, b);
            return xyzToColor(xyz[0], xyz[1], xyz[2]);
        }

        /**
         * Same formulas as LabConverter.toXyz and xyzToColor, held as separate copies, so a change
         * to one class does not reach the other.
         */
        private void toXyz(double l, double a, double b)
        {
            double tempY = (l + 16.0) / 116.0;
            double tempX = a / 500.0 + tempY;
            double tempZ = tempY - b / 200.0;
            double yr;
            if (MathHelper.pow(tempY, 3.0) > 0.008856)
                yr = MathHelper.pow(tempY, 3.0);
            else
                yr = (tempY - 16.0 / 116.0) / 7.787;

            double xr;
            if (MathHelper.pow(tempX, 3.0) > 0.008856)
                xr = MathHelper.pow(tempX, 3.0);
            else
                xr = (tempX - 16.0 / 116.0) / 7.787;

            double zr;
            if (MathHelper.pow(tempZ, 3.0) > 0.008856)
                zr = MathHelper.pow(tempZ, 3.0);
            else
                zr = (tempZ - 16.0 / 116.0) / 7.787;

            xyz = new double[] { xr * 95.047, yr * 100.0, zr * 108.883 };
        }

        private Color xyzToColor(double x, double y, double z)
        {
            double tempX = x / 100.0;
            double tempY = y / 100.0;
            double tempZ = z / 100.0;
            double r = 3.2406 * tempX + -1.5372 * tempY + -0.4986 * tempZ,
                g = -0.9689 * tempX + 1.8758 * tempY + 0.0415 * tempZ,
                b = 0.0557 * tempX + -0.204 * tempY + 1.057 * tempZ;

            if (r > 0.0031308)
                r = 1.055 * MathHelper.pow(r, 1 / 2.4) - 0.055;
            else
                r = 12.92 * r;
            if (g > 0.0031308)
                g = 1.055 * MathHelper.pow(g, 1 / 2.4) - 0.055;
            else
                g = 12.92 * g;
            if (b > 0.0031308)
                b = 1.055 * MathHelper.pow(b, 1 / 2.4) - 0.055;
            else
                b = 12.92 * b;

            r *= 255.0;
            g *= 255.0;
            b *= 255.0;

            if (r >= 255)
                r = 255;
            if (g >= 255)
                g = 255;
            if (b >= 255)
                b = 255;
            if (r < 0)
                r = 0;
            if (g < 0)
                g = 0;
            if (b < 0)
                b = 0;
            return ColorConverter.fromRgb((byte) (int) r & 0xFF, (byte) (int) g & 0xFF, (byte) (int) b & 0xFF);
        }
    }

    /**
     * Used for four 8-bit channels with extra samples 1 and no predictor. Byte 4 of each pixel is
     * alpha, the color from bytes 0..3 is divided by alpha, and a zero alpha yields the all-zero
     * word.
     */
    private static class CmykConverter extends PixelReaderBase
    {
        protected final int pixelBytes;

        public CmykConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                byte a = incomingBytes[offset + 4];
                if (a == 0)
                {
                    // fully transparent colors are exactly zero.
                    colors[colorIndex[0]++] = 0;
                }
                else
                {
                    // Example: c = 0 and k = 0 give 255 before the alpha factor, and alpha 128
                    // multiplies that by 255 / 128 to about 508, which the clamp cuts to 255; c =
                    // 255 or k = 255 gives 0.
                    double alpha = 255.0 / (a & 0xff);
                    int c = (int) (incomingBytes[offset] & 0xff);
                    int m = (int) (incomingBytes[offset + 1] & 0xff);
                    int y = (int) (incomingBytes[offset + 2] & 0xff);
                    int k = (int) (incomingBytes[offset + 3] & 0xff);
                    int r = (int) (alpha * 255.0 * (1.0 - c / 255.0) * (1.0 - k / 255.0));
                    int g = (int) (alpha * 255.0 * (1.0 - m / 255.0) * (1.0 - k / 255.0));
                    int b = (int) (alpha * 255.0 * (1.0 - y / 255.0) * (1.0 - k / 255.0));

                    if (r > 255)
                    {
                        r = 255;
                    }

                    if (g > 255)
                    {
                        g = 255;
                    }

                    if (b > 255)
                    {
                        b = 255;
                    }

                    colors[colorIndex[0]++] = (a & 0xFF) << 24 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | b & 0xFF;
                }

                offset += pixelBytes;
            }
        }
    }

    /**
     * Predictor 2 form of CmykConverter. All five bytes are running sums that wrap at 256, and the
     * alpha sum divides the color; a zero alpha sum uses factor 0, so the pixel becomes 0.
     */
    private static class CmykAlphaConverter extends CmykConverter
    {
        private byte accumulatorCyan;
        private byte accumulatorMagenta;
        private byte accumulatorYellow;
        private byte accumulatorBlack;
        private byte accumulatorAlpha;

        public CmykAlphaConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // accumulate CMYK pixel values
                accumulatorCyan = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorCyan & 0xFF));
                accumulatorMagenta = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorMagenta & 0xFF));
                accumulatorYellow = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorYellow & 0xFF));
                accumulatorBlack = (byte) ((incomingBytes[offset + 3] & 0xFF) + (accumulatorBlack & 0xFF));
                accumulatorAlpha = (byte) ((incomingBytes[offset + 4] & 0xFF) + (accumulatorAlpha & 0xFF));

                double alpha = 0.0;
                if (accumulatorAlpha != 0)
                {
                    alpha = 255.0 / (accumulatorAlpha & 0xff);
                }

                int r = (int) (alpha * (255.0 * (1.0 - (accumulatorCyan & 0xFF) / 255.0) * (1.0 - (accumulatorBlack & 0xFF) / 255.0)));
                int g = (int) (alpha * (255.0 * (1.0 - (accumulatorMagenta & 0xFF) / 255.0) * (1.0 - (accumulatorBlack & 0xFF) / 255.0)));
                int b = (int) (alpha * (255.0 * (1.0 - (accumulatorYellow & 0xFF) / 255.0) * (1.0 - (accumulatorBlack & 0xFF) / 255.0)));

                if (r > 255)
                {
                    r = 255;
                }

                if (g > 255)
                {
                    g = 255;
                }

                if (b > 255)
                {
                    b = 255;
                }

                colors[colorIndex[0]++] = (accumulatorAlpha & 0xFF) << 24 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | b & 0xFF;

                offset += pixelBytes;
            }
        }

        @Override
        protected void resetState()
        {
            accumulatorCyan = 0;
            accumulatorMagenta = 0;
            accumulatorYellow = 0;
            accumulatorBlack = 0;
            accumulatorAlpha = 0;
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                accumulatorCyan = (byte)((incomingBytes[offset] & 0xFF) + (accumulatorCyan & 0xFF));
                accumulatorMagenta = (byte)((incomingBytes[offset + 1] & 0xFF) + (accumulatorMagenta & 0xFF));
                accumulatorYellow = (byte)((incomingBytes[offset + 2] & 0xFF) + (accumulatorYellow & 0xFF));
                accumulatorBlack = (byte)((incomingBytes[offset + 3] & 0xFF) + (accumulatorBlack & 0xFF));
                accumulatorAlpha = (byte)((incomingBytes[offset + 4] & 0xFF) + (accumulatorAlpha & 0xFF));
                offset += pixelBytes;
            }
        }
    }

    /**
     * Opaque conversion of bytes 0..3: red, green and blue are each 255 * (1 - x / 255) * (1 - k /
     * 255) for their own x. Example: c = 51 and k = 102 give 255 * 0.8 * 0.6 = 122.4, truncated to
     * 122.
     */
    private static class CmykBaseConverter extends PixelReaderBase
    {
        protected final int pixelBytes;

        public CmykBaseConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                byte r = (byte) (255.0 * (1.0 - (incomingBytes[offset] & 0xFF) / 255.0) * (1.0 - (incomingBytes[offset + 3] & 0xFF) / 255.0));
                byte g = (byte) (255.0 * (1.0 - (incomingBytes[offset + 1] & 0xFF) / 255.0) * (1.0 - (incomingBytes[offset + 3] & 0xFF) / 255.0));
                byte b = (byte) (255.0 * (1.0 - (incomingBytes[offset + 2] & 0xFF) / 255.0) * (1.0 - (incomingBytes[offset + 3] & 0xFF) / 255.0));

                colors[colorIndex[0]++] = 0xFF << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;

                offset += pixelBytes;
            }
        }
    }

    /**
     * Predictor 2 form of CmykBaseConverter. The four bytes are running sums that wrap at 256, the
     * same opaque formula is applied to the sums, and bytes past the fourth are skipped by the
     * pixel stride.
     */
    private static class CmykaToArgbConverter extends CmykBaseConverter
    {
        private byte accumulatorCyan;
        private byte accumulatorMagenta;
        private byte accumulatorYellow;
        private byte accumulatorBlack;

        public CmykaToArgbConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // accumulate CMYK pixel values
                accumulatorCyan = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorCyan & 0xFF));
                accumulatorMagenta = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorMagenta & 0xFF));
                accumulatorYellow = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorYellow & 0xFF));
                accumulatorBlack = (byte) ((incomingBytes[offset + 3] & 0xFF) + (accumulatorBlack & 0xFF));
                byte r = (byte) (255.0 * (1.0 - (accumulatorCyan & 0xFF) / 255.0) * (1.0 - (accumulatorBlack & 0xFF) / 255.0));
                byte g = (byte) (255.0 * (1.0 - (accumulatorMagenta & 0xFF) / 255.0) * (1.0 - (accumulatorBlack & 0xFF) / 255.0));
                byte b = (byte) (255.0 * (1.0 - (accumulatorYellow & 0xFF) / 255.0) * (1.0 - (accumulatorBlack & 0xFF) / 255.0));

                colors[colorIndex[0]++] = 0xFF << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;

                offset += pixelBytes;
            }
        }

        @Override
        protected void resetState()
        {
            accumulatorCyan = 0;
            accumulatorMagenta = 0;
            accumulatorYellow = 0;
            accumulatorBlack = 0;
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                accumulatorCyan = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorCyan & 0xFF));
                accumulatorMagenta = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorMagenta & 0xFF));
                accumulatorYellow = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorYellow & 0xFF));
                accumulatorBlack = (byte) ((incomingBytes[offset + 3] & 0xFF) + (accumulatorBlack & 0xFF));
                offset += pixelBytes;
            }
        }
    }

    /**
     * Used for four 8-bit channels with no extra samples and no predictor. The transform is given
     * the CMYK profile and then the RGB profile from StandardProfiles, and each pixel goes through
     * it one at a time.
     */
    private static class IccConverter extends PixelReaderBase
    {
        protected ColorTransform transform = new IccColorTransform();

        protected IccConverter(int bpp, int width, int height, ArrayEntry size, byte[] profile)
        {
            super(bpp, width, height, size);

            transform.addProfile(StandardProfiles.getCmykProfile().getData());
            transform.addProfile(StandardProfiles.getRgbProfile().getData());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // Four bytes are read per pixel and any extra samples are skipped. The
                // outputs are expected in 0..1 and are truncated to bytes.
                double c = (incomingBytes[offset++] & 0xFF) / 255.0;
                double m = (incomingBytes[offset++] & 0xFF) / 255.0;
                double y = (incomingBytes[offset++] & 0xFF) / 255.0;
                double k = (incomingBytes[offset++] & 0xFF) / 255.0;
                // Bytes beyond the first four are skipped: a 40-bit pixel skips 1 byte and a
                // 32-bit pixel skips none.
                offset += getBitsPerPixel() / 8 - 4;

                double[] input = { c, m, y, k };
                double[] output = new double[3];
                transform.transform(input, output);

                // Outputs are multiplied by 255 and truncated, not rounded, so 1.0 gives 255 and
                // 0.999 gives 254.
                byte rByte = (byte) (output[0] * 255);
                byte gByte = (byte) (output[1] * 255);
                byte bByte = (byte) (output[2] * 255);

                colors[colorIndex[0]++] = 0xFF000000 | (rByte & 0xFF) << 16 | (gByte & 0xFF) << 8 | (bByte & 0xFF);
            }
        }
    }

    /**
     * Bit-reader form for four channels of other widths. The reader scales each channel to 0..255,
     * the opaque formula of CmykBaseConverter is applied, and only the first four channels are
     * used.
     */
    private static class AlphaLutConverter extends PixelReaderBase
    {
        private final ChannelReader bitReader;

        public AlphaLutConverter(int bpp, int width, int height, ArrayEntry size, ChannelReader bitReader)
        {
            super(bpp, width, height, size.copy());

            this.bitReader = bitReader;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                int[] offsets = { offset };
                byte[] cmyk = bitReader.readChannels(incomingBytes, offsets);
                offset = offsets[0];

                // converting to equivalent RGB values
                byte c = cmyk[0];
                byte m = cmyk[1];
                byte y = cmyk[2];
                byte k = cmyk[3];

                byte r = (byte) (255.0 * (1.0 - (c & 0xFF) / 255.0) * (1.0 - (k & 0xFF) / 255.0));
                byte g = (byte) (255.0 * (1.0 - (m & 0xFF) / 255.0) * (1.0 - (k & 0xFF) / 255.0));
                byte b = (byte) (255.0 * (1.0 - (y & 0xFF) / 255.0) * (1.0 - (k & 0xFF) / 255.0));

                colors[colorIndex[0]++] = 0xFF << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
            }
        }

        @Override
        protected void resetState()
        {
            bitReader.reset();
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            bitReader.skip(incomingBytes, offset, startIndex, count);
        }
    }

    /**
     * Bit-reader form for extra samples 2. Channels 0..2 are color and channel 3 is alpha, all
     * scaled to 0..255 and packed with no alpha division. Example: 4-bit samples 15, 8, 0, 15
     * scale by 17 to 255, 136, 0, 255 and give 0xFFFF8800.
     */
    private static class RgbaLutConverter extends PixelReaderBase
    {
        private final ChannelReader bitReader;

        public RgbaLutConverter(int bpp, int width, int height, ArrayEntry size, ChannelReader bitReader)
        {
            super(bpp, width, height, size.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                int[] offsets = { offset };
                byte[] rgba = bitReader.readChannels(incomingBytes, offsets);
                offset = offsets[0];

                int a = rgba[3] & 0xFF, r = rgba[0] & 0xFF, g = rgba[1] & 0xFF, b = rgba[2] & 0xFF;

                colors[colorIndex[0]++] = a << 24 | r << 16 | g << 8 | b;
            }
        }

        @Override
        protected void resetState()
        {
            bitReader.reset();
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            bitReader.skip(incomingBytes, offset, startIndex, count);
        }
    }

    /**
     * Predictor 2 form of ArgbBaseConverter. The four bytes are running sums that wrap at 256 and
     * are packed as they stand, with the fourth sum as alpha.
     */
    private static class ArgbConverter extends ArgbBaseConverter
    {
        private byte accumulatorR;
        private byte accumulatorG;
        private byte accumulatorB;
        private byte accumulatorA;

        public ArgbConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // accumulate ARGB pixel values
                accumulatorR = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorR & 0xFF));
                accumulatorG = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorG & 0xFF));
                accumulatorB = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));
                accumulatorA = (byte) ((incomingBytes[offset + 3] & 0xFF) + (accumulatorA & 0xFF));

                colors[colorIndex[0]++] = (accumulatorA & 0xFF) << 24 | ((accumulatorR & 0xFF) << 16) | ((accumulatorG & 0xFF) << 8) | accumulatorB & 0xFF;

                offset += pixelBytes;
            }
        }

        @Override
        protected void resetState()
        {
            accumulatorR = 0;
            accumulatorG = 0;
            accumulatorB = 0;
            accumulatorA = 0;
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                accumulatorR = (byte)((incomingBytes[offset] & 0xFF) + (accumulatorR & 0xFF));
                accumulatorG = (byte)((incomingBytes[offset + 1] & 0xFF) + (accumulatorG & 0xFF));
                accumulatorB = (byte)((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));
                accumulatorA = (byte)((incomingBytes[offset + 3] & 0xFF) + (accumulatorA & 0xFF));

                offset += pixelBytes;
            }
        }
    }

    /**
     * Reorders the bytes red, green, blue, alpha into one 0xAARRGGBB word; for example, 10, 20,
     * 30, 40 gives 0x280A141E.
     */
    private static class ArgbBaseConverter extends PixelReaderBase
    {
        protected final int pixelBytes;

        public ArgbBaseConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                //Fill the color table
                colors[colorIndex[0]++] = (incomingBytes[offset + 3] & 0xFF) << 24 | (incomingBytes[offset] & 0xFF) << 16 | (incomingBytes[offset + 1] & 0xFF) << 8
                    | incomingBytes[offset + 2] & 0xFF;

                //Move to next offset
                offset += pixelBytes;
            }
        }
    }

    /**
     * Bit-reader form for three or more channels that are not all 8 bits. The first three scaled
     * channels form an opaque color, and further channels are read and dropped. Example for 5-6-5:
     * 31, 63, 31 scale by 255 / 31 and 255 / 63 to 255, 255, 255.
     */
    private static class RgbLutConverter extends PixelReaderBase
    {
        private final ChannelReader bitReader;

        public RgbLutConverter(int bpp, int width, int height, ArrayEntry size, ChannelReader bitReader)
        {
            super(bpp, width, height, size.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                int[] offsets = { offset };
                byte[] rgba = bitReader.readChannels(incomingBytes, offsets);
                offset = offsets[0];
                colors[colorIndex[0]++] = 0xFF000000 | (rgba[0] & 0xFF) << 16 | (rgba[1] & 0xFF) << 8 | rgba[2] & 0xFF;
            }
        }

        @Override
        protected void resetState()
        {
            bitReader.reset();
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            bitReader.skip(incomingBytes, offset, startIndex, count);
        }
    }

    /**
     * Predictor 2 form of RgbBaseConverter, with one wrapping running sum per color byte.
     */
    private static class RgbConverter extends RgbBaseConverter
    {
        private byte accumulatorR;
        private byte accumulatorG;
        private byte accumulatorB;

        public RgbConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // accumulate RGB pixel values
                accumulatorR = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorR & 0xFF));
                accumulatorG = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorG & 0xFF));
                accumulatorB = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));

                colors[colorIndex[0]++] = 0xFF000000 | ((accumulatorR & 0xFF) << 16) | ((accumulatorG & 0xFF) << 8) | accumulatorB & 0xFF;

                offset += pixelBytes;
            }
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                accumulatorR = (byte)((incomingBytes[offset] & 0xFF) + (accumulatorR & 0xFF));
                accumulatorG = (byte)((incomingBytes[offset + 1] & 0xFF) + (accumulatorG & 0xFF));
                accumulatorB = (byte)((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));

                offset += pixelBytes;
            }
        }

        @Override
        protected void resetState()
        {
            accumulatorR = 0;
            accumulatorG = 0;
            accumulatorB = 0;
        }
    }

    /**
     * Packs bytes 0..2 as red, green and blue with alpha 255, stepping bitsPerSample / 8 bytes per
     * pixel.
     */
    private static class RgbBaseConverter extends PixelReaderBase
    {
        protected final int pixelBytes;

        public RgbBaseConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                //Fill the color table
                colors[colorIndex[0]++] = 0xFF000000 | (incomingBytes[offset] & 0xFF) << 16 | (incomingBytes[offset + 1] & 0xFF) << 8 | incomingBytes[offset + 2] & 0xFF;

                //Move to next offset
                offset += pixelBytes;
            }
        }
    }

    /**
     * Bit-reader form for extra samples 1. Channel 3 is alpha, and each color channel is
     * multiplied by 255 / alpha, rounded and clamped at 255. Example: alpha 128 and red 64 give 64
     * * 255 / 128 + 0.5 = 128.0, so 128.
     */
    private static class MaskedRgbaConverter extends PixelReaderBase
    {
        private final double maxValue;
        private final ChannelReader bitReader;

        public MaskedRgbaConverter(int bpp, int width, int height, ArrayEntry size, ChannelReader bitReader)
        {
            super(bpp, width, height, size.copy());
            this.bitReader = bitReader;

            // The reader scales every sample to 0..255, so maxValue is 255.
            maxValue = 255;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            // The fourth channel is used as alpha and the first three as regular channels.
            for (int i = 0; i < rows; ++i)
            {
                int[] offsets = { offset };
                byte[] channelData = bitReader.readChannels(incomingBytes, offsets);
                offset = offsets[0];

                byte a = channelData[3];
                if (a == 0)
                {
                    // fully transparent colors are exactly zero.
                    colors[colorIndex[0]++] = 0;
                }
                else
                {
                    double multiplier = maxValue / (a & 0xff);
                    int r = (int) (multiplier * (channelData[0] & 0xff) + 0.5);
                    int g = (int) (multiplier * (channelData[1] & 0xff) + 0.5);
                    int b = (int) (multiplier * (channelData[2] & 0xff) + 0.5);
                    if (r > 255)
                    {
                        r = 255;
                    }

                    if (g > 255)
                    {
                        g = 255;
                    }

                    if (b > 255)
                    {
                        b = 255;
                    }

                    if ((a & 0xff) > 255)
                    {
                        a = (byte) 0xFF;
                    }

                    colors[colorIndex[0]++] = (a & 0xFF) << 24 | (r << 16) | (g << 8) | b;
                }
            }
        }

        @Override
        protected void resetState()
        {
            bitReader.reset();
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            bitReader.skip(incomingBytes, offset, startIndex, count);
        }
    }

    /**
     * Predictor 2 form of AlphaBaseConverter. The sums wrap at 256 and the alpha sum divides the
     * color sums; a zero alpha sum gives factor 0, so color and alpha are both 0.
     */
    private static class PremultipliedAlphaConverter extends AlphaBaseConverter
    {
        private byte accumulatorR;
        private byte accumulatorG;
        private byte accumulatorB;
        private byte accumulatorA;

        public PremultipliedAlphaConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                // accumulate RGBA pixel values
                accumulatorA = (byte) ((incomingBytes[offset + 3] & 0xFF) + (accumulatorA & 0xFF));
                accumulatorR = (byte) ((incomingBytes[offset] & 0xFF) + (accumulatorR & 0xFF));
                accumulatorG = (byte) ((incomingBytes[offset + 1] & 0xFF) + (accumulatorG & 0xFF));
                accumulatorB = (byte) ((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));

                double alpha = 0.0;
                if (accumulatorA != 0)
                {
                    alpha = 255.0 / (accumulatorA & 0xff);
                }

                int r = (int) (alpha * (accumulatorR & 0xFF) + 0.5);
                int g = (int) (alpha * (accumulatorG & 0xFF) + 0.5);
                int b = (int) (alpha * (accumulatorB & 0xFF) + 0.5);

                if (r > 255)
                {
                    r = 255;
                }

                if (g > 255)
                {
                    g = 255;
                }

                if (b > 255)
                {
                    b = 255;
                }

                colors[colorIndex[0]++] = (accumulatorA & 0xFF) << 24 | (r << 16) | (g << 8) | b;

                offset += pixelBytes;
            }
        }

        @Override
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                accumulatorA = (byte)((incomingBytes[offset + 3] & 0xFF) + (accumulatorA & 0xFF));
                accumulatorR = (byte)((incomingBytes[offset] & 0xFF) + (accumulatorR & 0xFF));
                accumulatorG = (byte)((incomingBytes[offset + 1] & 0xFF) + (accumulatorG & 0xFF));
                accumulatorB = (byte)((incomingBytes[offset + 2] & 0xFF) + (accumulatorB & 0xFF));

                offset += pixelBytes;
            }
        }

        @Override
        protected void resetState()
        {
            accumulatorA = 0;
            accumulatorR = 0;
            accumulatorG = 0;
            accumulatorB = 0;
        }
    }

    /**
     * Divides color bytes 0..2 by alpha byte 3 with rounding, clamps at 255 and keeps alpha.
     * Example: alpha 255 and red 200 keep 200, alpha 128 and red 64 become 128, and alpha 0 gives
     * 0.
     */
    private static class AlphaBaseConverter extends PixelReaderBase
    {
        protected final int pixelBytes;

        public AlphaBaseConverter(int bpp, int width, int height, ArrayEntry size)
        {
            super(bpp, width, height, size.copy());

            pixelBytes = bpp / 8;
        }

        @Override
        protected void convertRows(int[] colors, int[] colorIndex, byte[] incomingBytes, int offset, int startIndex, int rows)
        {
            for (int i = 0; i < rows; ++i)
            {
                byte a = incomingBytes[offset + 3];
                if (a == 0)
                {
                    // fully transparent colors are exactly zero.
                    colors[colorIndex[0]++] = 0;
                }
                else
                {
                    double multiplier = 255.0 / (a & 0xff);
                    int r = (int) (multiplier * (incomingBytes[offset] & 0xff) + 0.5);
                    int g = (int) (multiplier * (incomingBytes[offset + 1] & 0xff) + 0.5);
                    int b = (int) (multiplier * (incomingBytes[offset + 2] & 0xff) + 0.5);
                    if (r > 255)
                    {
                        r = 255;
                    }

                    if (g > 255)
                    {
                        g = 255;
                    }

                    if (b > 255)
                    {
                        b = 255;
                    }

                    colors[colorIndex[0]++] = (a & 0xFF) << 24 | (r << 16) | (g << 8) | b;
                }

                offset += pixelBytes;
            }
        }
    }

    /**
     * This reader keeps one running value per channel. Each raw sample is added to the previous
     * raw value of the same channel, and the sum wraps at the sample width before it is scaled.
     */
    private static class ByteChannelBitReader extends BitReader
    {
        /**
         * stored holds each channel's last scaled byte, and rawSums holds the unscaled running sum
         * that the next sample is added to.
         */
        private final byte[] stored;
        private final int[] rawSums;

        public ByteChannelBitReader(int[] channelBits, double[] conversionFunction)
        {
            super(channelBits, conversionFunction);
            stored = new byte[channelBits.length];
            rawSums = new int[channelBits.length];
        }

        @Override
        public void reset()
        {
            for (int i = 0; i < stored.length; ++i)
                rawSums[i] = stored[i] = 0;
            super.reset();
        }

        @Override
        protected int getStored(int channelIndex)
        {
            return (int)(stored[channelIndex] & 0xFF);
        }

        @Override
        protected void setStored(int channelIndex, byte value)
        {
            stored[channelIndex] = value;
        }

        @Override
        protected int accumulate(int channelIndex, int sample, int sampleBits)
        {
            // Example for a 4-bit channel: a sum of 12 plus sample 7 gives 19 & 15 = 3, which the
            // reader then scales, for instance by 17 to 51.
            rawSums[channelIndex] = (rawSums[channelIndex] + sample) & (1 << sampleBits) - 1;
            return rawSums[channelIndex];
        }

        /**
         * Runs the full read with a null result, so the running sums advance over the skipped
         * pixels, starting startIndex bits into offset, and the bit position ends just after them.
         */
        @Override
        public void skip(byte[] bytes, int offset, int startIndex, int count)
        {
            int[] offsets = {offset};
            readBits(null, bytes, offsets, startIndex, count);
            offset = offsets[0];
        }
    }

    /**
     * Reads channels of any widths, most significant bit first. buffer, bufferedBits and bitOffset
     * persist between calls, so pixels must be read in order; PixelReaderBase clears them at each
     * row start through resetState.
     */
    private static class BitReader implements ChannelReader
    {
        private final int[] channelBits;
        private final double[] scales;
        private int totalBits;
        private int bufferedBits;
        private int buffer;
        private int bitOffset;

        public BitReader(int[] channelBits, double[] conversionFunction)
        {
            if (channelBits.length != conversionFunction.length)
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");

            this.channelBits = channelBits;
            this.scales = conversionFunction;

            // Widths are masked to 16 bits, and totalBits is the pixel size in bits, for example
            // 12 for widths {4, 4, 4}.
            for (int i = 0; i < channelBits.length; ++i)
                totalBits += channelBits[i] & 0xFFFF;
        }

        @Override
        public void reset()
        {
            bufferedBits = 0;
            buffer = 0;
            bitOffset = 0;
        }

        @Override
        public byte[] readChannels(byte[] incomingBytes, int[] offsetStart)
        {
            // Reads the channel values of one pixel; offsetStart is moved past the bytes consumed.
            byte[] result = new byte[channelBits.length];
            // Reads exactly one pixel starting at the saved bitOffset; offsetStart[0] moves only
            // past bytes that were fully consumed.
            readBits(result, incomingBytes, offsetStart, bitOffset, 1);
            return result;
        }

        @Override
        public int[] getChannelBits()
        {
            return channelBits;
        }

        @Override
        public void skip(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            // Only the bit position within the byte changes here; the byte offset comes from the
            // caller on the next read. Example: startIndex 2 and three 12-bit pixels give (2 + 36)
            // % 8 = 6.
            bitOffset = (startIndex + count * totalBits) % 8;
        }

        /**
         * Hooks for the running-sum subclass; in this class nothing is stored and accumulate
         * returns samples unchanged.
         */
        protected int getStored(int channelIndex)
        {
            return 0;
        }

        protected void setStored(int channelIndex, byte value)
        {
        }

        // Without a predictor, the raw sample is used as read.
        protected int accumulate(int channelIndex, int sample, int sampleBits)
        {
            return sample;
        }

        /**
         * This reads pixelsCount pixels, most significant bit first. Each channel is added to its
         * raw sum by accumulate, then scaled and rounded, and the result is written when result is
         * not null. The bit position inside the byte is saved in the bitOffset field for the next
         * call.
         */
        protected void readBits(byte[] result, byte[] incomingBytes, int[] offsetStart, int bitOffset, int pixelsCount)
        {
            // buffer keeps the bits left over from the previous read, bufferedBits holds their number.
            int mask = (1 << (8 - bitOffset)) - 1;

            // mask keeps only the bits at or after bitOffset in the first byte, so bitOffset 4
            // gives 0x0F. Trace for widths {4, 4, 4} from bitOffset 0: byte 0 is loaded whole and
            // yields channels 0 and 1 from its high and low nibbles. For channel 2 only 4 of the
            // 12 bits remain, so byte 1 is shifted right by 4 and its high nibble becomes channel
            // 2.
            int totalBitsCount = pixelsCount * totalBits;
            while (totalBitsCount > 0)
            {
                int channelIndex = 0;
                while (channelIndex < channelBits.length)
                {
                    // repeat until we have enough bits or all channels are read
                    int currentSampleBitsCount = channelBits[channelIndex] & 0xFFFF;
                    while (bufferedBits < currentSampleBitsCount)
                    {
                        buffer <<= (8 - bitOffset);
                        buffer |= incomingBytes[offsetStart[0]] & 0xFF & mask;

                        // chunk stops at the pixel's last bit, so a half-used byte is not counted
                        // as consumed. In the trace above bitOffset ends at 4 and the offset stays
                        // on byte 1, so the next call's mask reads its low nibble.
                        int chunk = MathHelper.min(8 - bitOffset, totalBitsCount);
                        if (bitOffset + chunk < 8) 
                            buffer >>= 8 - bitOffset - chunk;

                        bufferedBits += chunk;
                        totalBitsCount -= chunk;
                        bitOffset += chunk;

                        if (bitOffset == 8)
                        {
                            bitOffset = 0;
                            mask = 0xFF;
                            offsetStart[0]++;
                        }
                        else
                        {
                            mask = (1 << (8 - bitOffset)) - 1;
                        }
                    }

                    while (bufferedBits >= currentSampleBitsCount)
                    {
                        // the bits buffer contains number of bits higher or equal to the next sample.
                        int bits = buffer;
                        // The sample is the top currentSampleBitsCount bits of those buffered;
                        // older bits above them are masked off, so the buffer may keep stale high
                        // bits.
                        bits >>= bufferedBits - currentSampleBitsCount;
                        bits &= ((1 << currentSampleBitsCount) - 1);
                        // The raw sum is taken so that channels with running sums continue from
                        // the previous pixel. The sum wraps at the sample width.
                        byte newComponent = (byte) (int) (scales[channelIndex] * accumulate(channelIndex, bits, currentSampleBitsCount) + 0.5);
                        // The rounded value is stored for the running-sum subclass and then copied
                        // to result. With the 16-bit factor 255 / 65535, a sample of 65535 becomes
                        // 255, held as the byte -1 and read back with & 0xFF.
                        setStored(channelIndex, newComponent);
                        if (result != null)
                            result[channelIndex] = newComponent;
                        channelIndex++; // move to the next channel
                        bufferedBits -= currentSampleBitsCount;
                        if (channelIndex == channelBits.length)
                            break;
                        currentSampleBitsCount = channelBits[channelIndex] & 0xFFFF;
                    }
                }
            }

            // The local bit offset is saved so that the next read continues inside the same byte.
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Tracks where the next input bit falls in the image as bitPos, counted over rows of rowBits
     * bits, and hands convertRows runs that stay within one row. Chunks of any size are accepted:
     * a pixel split across chunks waits in the pending buffer. When the layout is not empty, only
     * pixels inside it are output, and advance replays skipped pixels so running sums stay
     * correct.
     */
    public static abstract class PixelReaderBase implements RawColorConverter
    {
        // Rows need not be byte-aligned: each row is padded with bits so that its length is a multiple of 8 bits.
        private final int bitsPerPixel;        // contains the number of bits per pixel
        private final int rowWidth;            // contains the row width
        private final int rowCount;            // contains the number of rows available for read
        private final long rowBits;             // contains the number of bits per single row
        private final long rowPadBits;          // contains the number of padding bits per line.

        /**
         * pendingBytes either copies the tail of a chunk that holds less than one pixel, or refers
         * to the caller's array when the output ran out; in the second case that array must stay
         * unchanged until fillLeftValues runs. pendingLength is an end offset into it, and
         * pendingIndex is a bit offset within its first byte.
         */
        private byte[] pendingBytes;           // pending bytes to read
        private int pendingLength;
        private int pendingOffset;
        private int pendingIndex;
        private long pendingBits;

        private int skipBytes;                  // amount of bytes to skip before the next data to convert.

        /**
         * Target bit position for seekNextRun: equal to bitPos while inside the layout, otherwise
         * where the next run of the area starts, or the image end.
         */
        private long limit;
        /**
         * Area of interest; when it is empty, every pixel is output.
         */
        private ArrayEntry layout = new ArrayEntry();

        /**
         * Sum of the endOffset values passed to convert.
         */
        private int rowsRead;

        // contains the bit position of the next pixel.
        private long bitPos;

        protected PixelReaderBase(int bpp, int width, int height, ArrayEntry size)
        {
            rowWidth = width;
            rowCount = height;
            // Example for width 5 at 4 bits: 20 data bits, so rowPadBits is 4 and rowBits is 24. A
            // layout top of 2 then starts with skipBytes = 2 * 24 / 8 = 6, which skips the rows
            // above the area.
            rowPadBits = (8 - (rowWidth * bpp) % 8) % 8;
            rowBits = ((width * bpp) + 7) / 8 * 8; // bit-rounded row size
            bitsPerPixel = bpp;
            size.copyTo(layout);
            skipBytes = (int) (layout.getTop() * rowBits / 8);
        }

        @Override
        public int getRowsRead()
        {
            return rowsRead;
        }

        protected int getBitsPerPixel()
        {
            return bitsPerPixel;
        }

        /**
         * True whenever storePending kept bytes: either a partial pixel, which the next convert
         * completes, or whole pixels waiting for fillLeftValues.
         */
        @Override
        public boolean hasPendingData()
        {
            return pendingBytes != null;
        }

        @Override
        public void fillLeftValues(int[] outputBuffer, int[] outputBufferIndex)
        {
            // used to force converting the pending bytes.
            if (pendingBytes != null && pendingBits >= bitsPerPixel)
            {
                // Fewer bits than one pixel stay pending for the next convert call. convertRange
                // ends by calling storePending, which resets or replaces the pending state, unless
                // the position is already past the image.
                convertRange(outputBuffer, outputBufferIndex, pendingBytes, pendingOffset, pendingLength);
            }
        }

        @Override
        public void setPosition(int col, int row)
        {
            // Example: row 2, col 3, rowBits 24 and 4 bits give bitPos = 48 + 12 = 60, which is 7
            // bytes and 4 bits in.
            bitPos = row * rowBits + (long) col * bitsPerPixel;
            skipBytes = 0; // since we have absolute positioning in the stream, we take it as a abolute, regardless of previous position.
        }

        @Override
        public void setRow(int row)
        {
            bitPos = row * rowBits;
            // skipBytes counts the bytes from the given row down to the layout top; for a row at
            // or below the top it is 0 or negative, and convert's skip step does nothing. Example:
            // top 5, row 2 and rowBits 24 give 9 bytes.
            skipBytes = (int) (((long) layout.getTop() - row) * rowBits / 8);
        }

        @Override
        public void convert(byte[] incomingBytes, int endOffset, int[] outputBuffer, int[] outputBufferIndex)
        {
            // The output needs at least one free slot at outputBufferIndex[0]. endOffset is the
            // end of valid data in incomingBytes, which is always read from index 0.
            if (outputBuffer == null)
                throw new ArgumentNullException("colors");
            if (outputBuffer.length - outputBufferIndex[0] <= 0)
                throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
            if (endOffset < 0)
                throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");

            // the aim of this method is to read the incoming raw bytes and to output the color values.
            int startOffset = 0;

            // skip the bytes that are not to be converted.
            if (skipBytes > 0)
            {
                // Skipped bytes still advance bitPos, so the later row and column math stays in
                // step. If the chunk is shorter than skipBytes, the rest is skipped in the next
                // call, and pending data is not handled in any call that skips.
                int skip = MathHelper.min(endOffset, skipBytes);
                startOffset += skip;
                bitPos += skip * 8;
                skipBytes -= skip;
            }
            else if (pendingBytes != null)
            {
                // If there is some data in the pending buffer, then new data must be appended to the pending buffer.
                if (pendingBits >= bitsPerPixel)
                    throw new ImageException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");

                // here we want to fill the pending buffer up to be able to read at least one sample
                long bytesNeeded = (bitsPerPixel - pendingBits + 7) / 8;
                // Only enough bytes to finish one pixel are copied. Example: 24 bits with 8
                // pending need (24 - 8 + 7) / 8 = 2 bytes. If the chunk is shorter, the bytes are
                // appended and completion waits for the next call.
                long bytesToCopy = MathHelper.min(endOffset - startOffset, bytesNeeded);

                int bufferLength = (int) (pendingLength + bytesToCopy);

                byte[] buffer = new byte[bufferLength];

                int b;
                for (b = 0; b < pendingLength; ++b)
                    buffer[b] = pendingBytes[b];
                for (; b < bufferLength; ++b)
                {
                    buffer[b] = incomingBytes[startOffset++];
                    pendingLength++;
                }

                pendingBytes = buffer;
                pendingBits += bytesToCopy * 8;

                // The completed pixel is placed from bitPos as in convertRange: a pixel left of
                // the area is only replayed through advance, otherwise it is converted. A pixel
                // that ends the row moves bitPos to the next row start, which skips the row
                // padding.
                if (bytesToCopy == bytesNeeded)
                {
                    // here we are going to fill the existing colors with new values.
                    int row = (int)(bitPos / rowBits);
                    int col = (int)((bitPos % rowBits) / bitsPerPixel);
                    int pixelsCount = (int)(pendingBits / bitsPerPixel);

                    if (layout.isEmpty())
                        pixelsCount = MathHelper.min(rowWidth - col, pixelsCount);
                    else
                        pixelsCount = MathHelper.min(layout.getRight() - col, pixelsCount);

                    // Column 0 starts a new row, so running sums restart before this pixel is
                    // used.
                    if (col == 0)
                        resetState();

                    if (col < layout.getLeft())
                    {
                        int nColor = MathHelper.min(layout.getLeft() - col, pixelsCount);
                        advance(buffer, pendingOffset, pendingIndex, nColor);
                        bitPos += nColor * bitsPerPixel;
                    }
                    else
                    {
                        int nColor = MathHelper.min(pixelsCount, outputBuffer.length - outputBufferIndex[0]);
                        // if there is remaining color then convert it.
                        convertRows(outputBuffer, outputBufferIndex, buffer, pendingOffset, pendingIndex, nColor);
                        if (col + nColor == rowWidth)
                        {
                            //Set bit pos to start of next line
                            row++;
                            bitPos = row * rowBits;
                        }
                        else
                            bitPos += nColor * bitsPerPixel;
                    }

                    // Example with 4-bit pixels where bitPos ends at bit 4: that byte held the
                    // tail of this pixel and the head of the next, so startOffset steps back and
                    // convertRange reads the byte again from bit 4.
                    if (bitPos % 8 > 0) // the last byte is only partly consumed
                        startOffset--; // so it is read again
                    pendingBytes = null;
                    pendingOffset = 0;
                    pendingIndex = 0;
                    pendingLength = 0;
                    pendingBits = 0;
                }
            }

            // convertRange may record a new pending state for whatever it could not convert.
            if (startOffset < endOffset)
            {
                // start reading color values from this point (the remaining unconverted data).
                convertRange(outputBuffer, outputBufferIndex, incomingBytes, startOffset, endOffset);
            }

            rowsRead += endOffset;
        }

        /**
         * Called at the start of each row and before replaying skipped pixels; converters with
         * running sums or a bit reader clear that state here.
         */
        protected void resetState()
        {
            // nothing to reset by default.
        }

        /**
         * Must consume count pixels exactly as convertRows would, but without output, so that
         * stateful converters stay in step over skipped pixels; stateless converters need nothing
         * here.
         */
        protected void advance(byte[] incomingBytes, int offset, int startIndex, int count)
        {
            // nothing to skip by default.
        }

        /**
         * Callers pass a pixel count as rows and a bit offset within the first byte as skipCount.
         * Each run stays within one row and fits the output, and the implementation advances
         * outputBufferIndex[0].
         */
        protected abstract void convertRows(int[] outputBuffer, int[] outputBufferIndex, byte[] incomingBytes, int tempBufferIndex, int skipCount, int rows);

        private void convertRange(int[] outputBuffer, int[] outputBufferIndex, byte[] incomingBytes, int startOffset, int endOffset)
        {
            // Returns without touching the pending state when bitPos is already past the last row
            // or column.
            int row = (int)(bitPos / rowBits);
            int col = (int)((bitPos % rowBits) / bitsPerPixel);

            if (row >= rowCount || col >= rowWidth)
                return;

            // number of bits to skip within the current byte
            int skipCount = (int)(bitPos % 8);

            // convert while the input bytes hold at least one more pixel
            long remainingBits = ((long) endOffset - startOffset) * 8L - skipCount;

            while (remainingBits >= bitsPerPixel && (outputBufferIndex[0])  < outputBuffer.length)
            {
                int pixelsCount = 0;

                // Without a layout, a run ends at the row end or at the last whole pixel in the
                // chunk, whichever comes first.
                if (layout.isEmpty())
                {
                    pixelsCount = (int) (remainingBits / bitsPerPixel);
                    pixelsCount = MathHelper.min(rowWidth - col, pixelsCount);
                }
                else
                {
                    int[] startOffsetArray = { startOffset };
                    int[] colArray = { col };
                    int[] rowArray = { row };
                    // seekNextRun may move startOffset, col, row and bitPos past pixels outside
                    // the area. A run is counted only when bitPos is left equal to limit, which
                    // marks a position inside the area; otherwise pixelsCount stays 0 and the loop
                    // retries with the remaining bits.
                    seekNextRun(incomingBytes, startOffsetArray, remainingBits, colArray, rowArray);
                    startOffset = startOffsetArray[0];
                    col = colArray[0];
                    row = rowArray[0];

                    // if still in the same part please calculate the pixels available.
                    if (bitPos == limit)
                    {
                        skipCount = (int)(bitPos % 8);
                        pixelsCount = countRemaining(startOffset, endOffset, skipCount, col);
                    }
                }

                pixelsCount = MathHelper.min(pixelsCount, outputBuffer.length - outputBufferIndex[0]);
                if (pixelsCount > 0)
                {
                    if (col == 0)
                        resetState();
                    convertRows(outputBuffer, outputBufferIndex, incomingBytes, startOffset, skipCount, pixelsCount);

                    // Only whole bytes are stepped over; a partly used byte stays current, with
                    // its bit offset kept in skipCount. Example: 4 bits, skipCount 4 and three
                    // pixels give (4 + 12) / 8 = 2 bytes, and bitPos then ends on a byte boundary.
                    startOffset += (skipCount + pixelsCount * bitsPerPixel) / 8;
                    col += pixelsCount;
                    bitPos += pixelsCount * bitsPerPixel;

                    if (col == rowWidth) //next row
                    {
                        col = 0;
                        row++;
                        // Example for width 5 at 4 bits with a row that began on a byte boundary:
                        // 20 bits leave startOffset 2 bytes on with 4 bits used, and the pad step
                        // moves it to the third byte and bitPos to 24, the next row start.
                        if (rowPadBits > 0)
                        {
                            startOffset++; //Move past this line's padding bits
                            bitPos += rowPadBits;
                        }
                    }
                }

                skipCount = (int)(bitPos % 8);

                // read next chunk of data
                remainingBits = (endOffset - startOffset) * 8 - skipCount;
            }

            // Whatever is left, either part of a pixel or pixels that did not fit the output, is
            // recorded by storePending.
            storePending(incomingBytes, startOffset, endOffset, skipCount, remainingBits, col, row);
        }

        // Moves the bit position past the parts that lie outside the area of interest.
        private void seekNextRun(byte[] incomingBytes, int[] startOffset, long remainingBits, int[] col, int[] row)
        {
            // This code compares against the layout's right and bottom with <, so it treats them
            // as exclusive edges, while left and top are the first column and row inside.
            if (layout.contains(col[0], row[0]))
            {
                // inside the area: stay at the current position.
                limit = bitPos;
            }
            else
            {
                // outside the area: advance to the next position that contains data.
                if ((bitPos >= limit))
                {
                    // A new target is computed only after the previous one is reached, so one
                    // target can span several convert calls.
                    if (row[0] < layout.getTop())
                    {
                        // choose the starting position.
                        limit = layout.getTop() * rowBits + layout.getLeft() * bitsPerPixel;
                    }
                    else if (row[0] >= layout.getBottom())
                    {
                        // read it to the end
                        limit = rowCount * rowBits;
                    }
                    else if (col[0] < layout.getLeft())
                    {
                        // start of the area in the current line.
                        limit = row[0] * rowBits + layout.getLeft() * bitsPerPixel;
                    }
                    else
                    {
                        if (row[0] + 1 == layout.getBottom())
                        {
                            // there is no area start on the next line - no more interesting pixels.
                            limit = rowCount * rowBits;
                        }
                        else
                        {
                            // start of the area in the next line.
                            limit = (row[0] + 1) * rowBits + layout.getLeft() * bitsPerPixel;
                        }
                    }
                }

                // Worked case: rowBits 24, 4 bits, layout left 2, top 1, right 5, bottom 3, bitPos
                // 0 and 80 bits available. Row 0 is above the top, so limit is 24 + 8 = 32.
                // actualLimit = min(0 + 3 * 24, 32) = 32, leaving 48 bits. The next-row step and
                // the pixel step are both capped at 32, so the position becomes row 1, column 2,
                // four bytes on.
                long actualLimit = MathHelper.min(bitPos + (remainingBits / rowBits) * rowBits, limit);
                remainingBits -= actualLimit - bitPos;

                // If the leftover bits reach past the end of the current row, the position may
                // move to the next row's start, still capped at limit.
                if (actualLimit % rowBits + remainingBits >= rowBits)
                {
                    long actualLimit2 = MathHelper.min(actualLimit + (rowBits - (actualLimit % rowBits)), limit);
                    remainingBits -= actualLimit2 - actualLimit;
                    actualLimit = actualLimit2;
                }

                // the last column correction
                long newBitPos = (actualLimit + (remainingBits / bitsPerPixel) * bitsPerPixel);
                // Whole pixels from the remaining bits are then added, capped at limit, so the
                // position never passes the target.
                newBitPos = MathHelper.min(newBitPos, limit);

                int newRow = (int)(newBitPos / rowBits);
                int newCol = (int)((newBitPos % rowBits) / bitsPerPixel);

                int byteCount = (int) ((newBitPos / 8) - (bitPos / 8));
                startOffset[0] += byteCount;
                // Landing inside the area rows at a column from 1 to right - 1 means earlier
                // pixels in that row were skipped, so they are replayed through advance to keep
                // running sums right. In the worked case row 0 < 1, so resetState runs and advance
                // replays 2 pixels from the row's first byte, 4 - 1 = 3.
                if ((newRow >= layout.getTop() && newRow < layout.getBottom()) && (newCol < layout.getRight() && newCol > 0))
                {
                    if (row[0] < newRow)
                    {
                        int remainingByteCount = (int) ((newBitPos - newRow * rowBits) / 8);

                        // skip the pixels using the callback method.
                        resetState();

                        advance(incomingBytes, startOffset[0] - remainingByteCount, 0, newCol);
                    }
                    else
                    {
                        // skip the pixels - move to the new position.
                        if (col[0] == 0)
                            resetState();

                        // In the same row, the replay starts where this call began, at the old bit
                        // offset, and covers the newCol - col pixels passed over.
                        advance(incomingBytes, startOffset[0] - byteCount, (int)(bitPos % 8) /*it is used to skip bits within the first byte*/, newCol - col[0]);
                    }
                }

                col[0] = newCol;
                row[0] = newRow;
                bitPos = newBitPos;
            }
        }

        /**
         * Pixels that fit in the remaining bits, cut at the layout's right edge. Example: 5 bytes,
         * skip 4, 4 bits, col 2 and right 5 give (40 - 4) / 4 = 9, and min with 3 gives 3.
         */
        private int countRemaining(long startOffset, long endOffset, long skipCount, int col)
        {
            return MathHelper.min((int)(((endOffset - startOffset) * 8 - skipCount) / bitsPerPixel), layout.getRight() - col);
        }

        private void storePending(byte[] incomingBytes, int startOffset, int endOffset, int skipCount, long remainingBits, int col, int row)
        {
            // all bytes were consumed, nothing is pending
            if (endOffset == startOffset)
            {
                pendingBytes = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingIndex = 0;
                pendingBits = 0;
            }
            // not enough bits for one more pixel.
            else if (remainingBits < bitsPerPixel)
            {
                // The leftover partial pixel is copied only when it may still be needed: with no
                // layout, inside the layout, or in an area row to the left of its right edge.
                // Taking a copy lets the caller reuse its array.
                if (layout.isEmpty() || layout.contains(col, row) || (row >= layout.getTop() && row < layout.getBottom() && col < layout.getRight()))
                {
                    pendingLength = (int) ((long) endOffset - startOffset);
                    pendingBytes = new byte[pendingLength];
                    for (int i = 0; i < pendingLength; ++i)
                        pendingBytes[i] = incomingBytes[startOffset++];
                    pendingOffset = 0;
                    pendingIndex = skipCount;
                    pendingBits = remainingBits;
                }
                else
                {
                    //Skip bits
                    bitPos += remainingBits;
                    // The unneeded bits are counted into bitPos, and skipBytes covers the rest of
                    // the current row, so the next call begins skipping toward the following row.
                    skipBytes = (int) ((rowBits - bitPos % rowBits) / 8);
                    pendingBytes = null;
                    pendingLength = 0;
                    pendingOffset = 0;
                    pendingIndex = 0;
                    pendingBits = 0;
                }
            }
            // at least one more pixel is available.
            else if (remainingBits >= bitsPerPixel)
            {
                // enough bits are available to read at least 1 pixel.
                pendingLength = endOffset;
                // No copy is made: the caller's array itself is kept, with pendingLength as the
                // end offset, so fillLeftValues can finish it once output space is available.
                pendingBytes = incomingBytes;
                pendingOffset = startOffset;
                pendingIndex = skipCount;
                pendingBits = remainingBits;
            }
        }
    }
}
