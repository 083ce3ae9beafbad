/*
 * Turns decoded TIFF scan-line bytes into 32-bit ARGB integers. The static helpers build gray or
 * palette lookup tables from the TIFF options, and createConverter picks one nested
 * BitStreamConverter subclass from the photometric value, bits per sample, extra samples and
 * predictor, falling back to a raw byte packer. BitStreamConverter tracks the bit position, clips
 * to the bounds and holds any leftover bytes between calls, handing runs of whole pixels to each
 * subclass's convertRows. Subclasses for predictor 2 keep running channel sums that resetState
 * clears at each row start and skipSamples advances over pixels outside the bounds. Channels whose
 * widths are not whole bytes are read through ChannelUnpacker. When no leading bytes remain to
 * skip, convert refuses to run while whole pixels are still pending, so fillLeftValues must be
 * called first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.ChannelReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.ScanlineConverter;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.ByteTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.ColorHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.ColorSpaces;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.icc.ColorTransformChain;
import com.belvovio.metadata.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palette.Palette;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.InvalidOperationException;

import java.awt.Color;

/// <summary>
/// Provides basic functionality to convert the image data stored in scan-lines
/// into 32-bit ARGB bitmap.
/// </summary>
public abstract class PixelConverter
{
    /**
     * TIFF metadata given to the constructor; createConverter reads the options passed to it as an
     * argument, not this field.
     */
    private final TiffOptions options;
    /**
     * Holds the number of samples (channels) per pixel, not a size in bits or bytes.
     */
    private final int pixelSize;
    /**
     * Image width and height in pixels; every converter built here receives them to work out row
     * sizes and where each row ends.
     */
    private final int width;
    private final int height;

    /**
     * Rejects null options, an undefined bit depth and any planar configuration other than 1,
     * where the samples of one pixel follow each other, before storing anything; width and height
     * are stored without checks.
     */
    protected PixelConverter(TiffOptions options, int width, int height)
    {
        if (options == null) { throw new ArgumentNullException("options"); }
        if (options.getBitsPerPixel() == 0) { throw new IllegalArgumentException("The bits per sample are not defined."); }
        if (options.getPlanarConfig() != 1) { throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment."); }

        this.pixelSize = options.getSamplesPerPixel();
        this.options = options;
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return this.width; }

    public int getHeight() { return this.height; }

    public TiffOptions getOptions() { return this.options; }

    public int getPixelSize() { return this.pixelSize; }

    /**
     * Delegates to computeColorCount with the stored options, so it returns the capped
     * rows-per-strip value described there.
     */
    public int getColorCount() { return computeColorCount(this.options); }

    /**
     * Returns the rows per strip, limited to the image length. Both tags are read as unsigned
     * 32-bit values, a rows-per-strip above Integer.MAX_VALUE is first clamped to it, and 0 or any
     * value larger than the image length yields the image length. With an image length of 100,
     * rows per strip 16 gives 16, while 0 or 0xFFFFFFFF gives 100.
     */
    public static int computeColorCount(TiffOptions tiff)
    {
        int bytesPerScanLine = (int)(tiff.getImageLength() & 0xFFFFFFFFL);
        long rowsPerStrip = tiff.getRowsPerStrip();
        // The mask keeps only the low 32 bits, so the value is read as unsigned, and the clamp to
        // Integer.MAX_VALUE keeps the int cast from wrapping to a negative number.
        int strips = (int)((rowsPerStrip & 0xFFFFFFFFL) > Integer.MAX_VALUE ? Integer.MAX_VALUE : (rowsPerStrip & 0xFFFFFFFFL));  // 0 means unlimited

        if (strips == 0 || strips > bytesPerScanLine)
        {
            strips = bytesPerScanLine;
        }

        return strips;
    }

    /// <summary>
    /// Builds the color lookup for the compressed data.
    /// </summary>
    /// <param name="options">TIFF metadata.</param>
    /// <returns>The color lookup tables used during the decompression.</returns>
    public static int[][] buildColorLookup(TiffOptions options)
    {
        // Stays null for every photometric value other than 0, 1 and 3; createConverter needs a
        // table only for those same three values, and its lookup path throws if it is handed null.
        int[][] lut4 = null;

        switch (options.getPhotometric())
        {
            case 0:     // white is zero
            case 1:     // black is zero
                lut4 = buildGrayscaleLookup(options);
                break;

            case 3:     // palette
                lut4 = buildPaletteLookup(options);
                break;

            default:
                break;
        }

        return lut4;
    }

    /**
     * Chooses the converter for the photometric value in the given options: gray and palette data
     * use the table from buildColorLookup, while RGB, separated and CIELab data go to the
     * channel-based factories. Anything these do not cover, including separated data with ink
     * names and any factory that returns null, gets a RawSampleConverter. Width and height come
     * from this instance, not from the options.
     */
    public ScanlineConverter createConverter(TiffOptions options, int[][] lut, Rectangle2 bounds)
    {
        ScanlineConverter converter = null;

        switch (options.getPhotometric())
        {
            case 0:     // white is zero
            case 1:     // black is zero
            case 3:     // palette
                // Gray and palette data share the table-driven converters; only the table contents
                // differ between them.
                converter = createLookupConverter(options, lut, bounds.deepClone());
                break;

            case 2:     // RGB
                converter = createChannelConverter(options, bounds.deepClone());
                break;

            case 5:     // separated
                // Separated data with ink names set matches no converter here and so ends up with
                // the raw sample converter below.
                if (options.getInkNames() == null)
                {
                    converter = createAlphaConverter(options, bounds.deepClone());
                }
                break;

            case 8:     // CIELab
                // Photometric 8 goes to createRgbConverter, which builds only CIELab converters.
                converter = createRgbConverter(options, bounds.deepClone());
                break;

            default:
                break;
        }

        // fall back to the raw sample converter
        if (converter == null)
        {
            // Reached for photometric values not listed above and whenever a factory returned
            // null, for instance RGB data with fewer than three channels or CMYK with associated
            // alpha whose channels are not 8 bits wide.
            converter = new RawSampleConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
        }

        return converter;
    }

    /**
     * Rewrites count bytes of bits in place, starting at offset, replacing each with the
     * ByteTables.remapTable entry at its unsigned value; the & 0xFF keeps negative Java bytes from
     * giving a negative index. A count of zero or less changes nothing.
     */
    public static void remapBytes(byte[] bits, int offset, int count)
    {
        while (count-- > 0)
        {
            bits[offset] = ByteTables.remapTable[bits[offset] & 0xFF];
            offset++;
        }
    }

    /**
     * Builds the palette table in one of two shapes that createLookupConverter expects. For 1, 2,
     * 4, 8 or 16 bits without predictor 2 it is an index map with one row per possible source byte
     * (or 16-bit value) listing the colors of the samples packed in it; otherwise it is a single
     * row holding the palette itself, indexed by a sample value. Throws if the palette is missing
     * or does not have exactly 2^bits entries.
     */
    public static int[][] buildPaletteLookup(TiffOptions options)
    {
        // For 1, 2, 4 and 8 bits this is 8, 4, 2 and 1 samples per byte; for 16 bits the division
        // gives 0 and is replaced just below.
        int samplePerByte = 8 / options.getBitsPerPixel();
        int indexCount = 256;   // assume 8bpp
        int stepCount = 8;

        if (options.getBitsPerPixel() == 16)
        {
            samplePerByte = 1;
            indexCount = 65536;
            stepCount = 16;
        }

        // MathHelper.pow returns a double, so the required entry count is cast to int; 4 bits
        // require 16 entries.
        int bitCount = (int)MathHelper.pow(2d, options.getBitsPerPixel());
        Palette palette = options.getPalette();
        if (palette == null)
        {
            throw new InvalidOperationException("The color map is not defined in the palettized image.");
        }
        if (palette.getEntriesCount() != bitCount)
        {
            throw new InvalidOperationException("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] colorTable = palette.getColors();

        // These depths pack whole samples into a byte, or fill two bytes exactly, which the
        // per-byte index map relies on.
        boolean packed =
            options.getBitsPerPixel() == 1 || options.getBitsPerPixel() == 2
            || options.getBitsPerPixel() == 4 || options.getBitsPerPixel() == 8
            || options.getBitsPerPixel() == 16;

        int[][] lut2;

        // predictor 2 is the horizontal differencing
        if (options.getPredictor() != 2 && packed)
        {
            // the data is packed in 1,2,4-bit stream -> create the index map
            // for faster processing
            int mask = (1 << options.getBitsPerPixel()) - 1;

            // 256 rows for 8-bit source bytes, or 65536 rows for 16-bit values, each holding
            // samplePerByte colors, so a converter decodes a whole byte with a single array
            // lookup.
            lut2 = new int[indexCount][];

            for (int i = 0; i < lut2.length; i++)
            {
                lut2[i] = new int[samplePerByte];
                for (int j = 0; j < lut2[i].length; j++)
                {
                    // Shifts by stepCount minus the end bit of sample j, so samples are taken most
                    // significant first: with 2 bits, mask 3 and i = 0xE4 the shifts 6, 4, 2 and 0
                    // select palette entries 3, 2, 1 and 0. For 16 bits the only shift is 0 and
                    // the row holds colorTable[i].
                    lut2[i][j] = colorTable[(i >> stepCount - (j + 1) * options.getBitsPerPixel()) & mask];
                }
            }
        }
        else
        {
            // With predictor 2 the samples are differences that must be summed before they can be
            // looked up, so a per-byte map cannot be used and the converter indexes this flat
            // palette by the summed value; other depths also use it, indexed by the unpacked
            // sample.
            lut2 = new int[1][];
            lut2[0] = new int[bitCount];
            for (int i = 0; i < bitCount; i++)
            {
                lut2[0][i] = colorTable[i];
            }
        }

        return lut2;
    }

    /**
     * Builds an opaque gray ramp of 2^bits levels, light to dark for photometric 0 and dark to
     * light for photometric 1, then wraps it in the same two shapes as buildPaletteLookup: a
     * per-byte or per-16-bit-value index map for the packed depths without predictor 2, otherwise
     * one flat row.
     */
    private static int[][] buildGrayscaleLookup(TiffOptions options)
    {
        int bitCount = options.getBitsPerPixel();
        int levelCount = (int)MathHelper.pow(2d, bitCount);
        int samplePerByte = 8 / bitCount;

        double colorScale = 1d;
        int indexCount = 256;   // assume 8bpp
        int stepCount = 8;
        int flag = 0xFF;

        if (bitCount == 16)
        {
            // At 16 bits the ramp runs over 0..65535 and each level is divided by 257 to land in
            // 0..255, since 65535 / 257 = 255.
            colorScale = 257;
            samplePerByte = 1;
            indexCount = 65536;
            stepCount = 16;
            // Start level for photometric 0 at 16 bits; 65536 / 257 + 0.5 truncates to 255, so
            // level 0 is white.
            flag = 0x10000;
        }

        int[] lut = new int[levelCount];

        // Negative step from white toward black: -255 / 255 = -1 for 8 bits, -255 / 15 = -17 for 4
        // bits and -(255 * 257) / 65535 = -1 for 16 bits.
        double scale = -(255d * colorScale) / (levelCount - 1);

        if (options.getPhotometric() == 1)
        {
            // black is zero: the levels run from black to white
            flag = 0;
            scale *= -1;
        }

        // For photometric 0 the ramp starts at 255 (65536 at 16 bits) and walks down, so index 0
        // is white; for photometric 1 it starts at 0, so with 4 bits index 1 is level 17 and
        // becomes 0xFF111111.
        double level = flag;

        for (int i = 0; i < levelCount; i++)
        {
            // Adding 0.5 before the cast rounds the non-negative level to the nearest integer; at
            // 16 bits level 65535 gives 65535 / 257 + 0.5 = 255.5, cast to 255.
            int val = (int)((level / colorScale) + 0.5);

            // Assume alpha is 0xFF.
            int alpha = 0xFF;

            // The same value fills red, green and blue, giving an opaque gray in ARGB order.
            lut[i] = alpha << 24 | (val << 16) | (val << 8) | val;

            level += scale;
        }

        boolean packed =
            bitCount == 1 || bitCount == 2 || bitCount == 4
            || bitCount == 8 || bitCount == 16;

        int[][] lut2;

        // Same split as in buildPaletteLookup: predictor 2 or an unpacked depth keeps a flat table
        // indexed by the summed or unpacked sample.
        if (options.getPredictor() != 2 && packed)
        {
            // the data is packed in 1,2,4-bit stream -> create the index map
            // for faster processing
            int mask = (1 << bitCount) - 1;

            lut2 = new int[indexCount][];

            for (int i = 0; i < lut2.length; i++)
            {
                lut2[i] = new int[samplePerByte];
                for (int j = 0; j < lut2[i].length; j++)
                {
                    // Entry j of row i is the gray of the j-th sample of byte i, counted from the
                    // most significant bits; with 1 bit, byte 0x80 gives lut[1] for j = 0 and
                    // lut[0] for the other seven entries.
                    lut2[i][j] = lut[(i >> stepCount - (j + 1) * bitCount) & mask];
                }
            }
        }
        else
        {
            lut2 = new int[1][];
            // The flat row is the ramp array itself, not a copy.
            lut2[0] = lut;
        }

        return lut2;
    }

    /**
     * Chooses among the table-driven converters by bit depth and predictor, rejecting a null table
     * first because every branch reads it. Predictor 2 branches take only lut[0], the flat table,
     * while the others take the whole per-byte map, so the table passed in has to come from
     * buildColorLookup for the same options or the shapes will not match.
     */
    private ScanlineConverter createLookupConverter(TiffOptions options, int[][] lut, Rectangle2 bounds)
    {
        ScanlineConverter converter;

        if (lut == null)
        {
            throw new ArgumentNullException("lut");
        }

        converter = null;

        if (options.getBitsPerPixel() == 16)
        {
            if (options.getPredictor() == 2)
            {
                converter = new Palette16Converter(options.getBitsPerPixel(), this.width, this.height, lut[0], bounds.deepClone());
            }
            else
            {
                converter = new IndexedWide16Converter(options.getBitsPerPixel(), this.width, this.height, lut, bounds.deepClone());
            }
        }
        else if (options.getBitsPerPixel() == 1 || options.getBitsPerPixel() == 2
                 || options.getBitsPerPixel() == 4 || options.getBitsPerPixel() == 8)
        {
            if (options.getPredictor() == 2)
            {
                converter = new PackedPaletteConverter(options.getBitsPerPixel(), this.width, this.height, lut[0], bounds.deepClone());
            }
            else
            {
                converter = new PalettedConverter(options.getBitsPerPixel(), this.width, this.height, lut, bounds.deepClone());
            }
        }
        else
        {
            // Any other depth, such as 12 bits, is read through a ChannelUnpacker and then looked
            // up in lut[0].
            int[] bits = options.getBitsPerSample();

            // Only single-channel data reaches this branch
            if (bits.length != 1)
            {
                throw new InvalidOperationException(StringHelper.concatObjects(new Object[] { "The grayscale color converter supports only single channel. Found ", bits.length, " channels instead." }));
            }

            // A scale of 1 leaves the unpacked sample as read, so its low eight bits become the
            // index into lut[0] in GrayscaleConverter.
            double[] scale = new double[] { 1d };
            ChannelReader channelUnpacker = createChannelUnpacker(options, bits, scale);

            converter = new GrayscaleConverter(options.getBitsPerPixel(), this.width, this.height, lut[0], bounds.deepClone(), channelUnpacker);
        }

        return converter;
    }

    /**
     * Picks an RGB converter from the channel layout. Extra-sample value 1 (associated alpha) or 2
     * (unassociated alpha) with at least four channels selects an alpha-aware converter; otherwise
     * three or more channels are treated as plain RGB. In each group, 8-bit leading channels with
     * a whole-byte pixel use the direct byte converters split by predictor, and other widths go
     * through a ChannelUnpacker with per-channel scales. Fewer than three channels return null.
     */
    private ScanlineConverter createChannelConverter(TiffOptions options, Rectangle2 bounds)
    {
        ScanlineConverter converter = null;

        int[] bits = options.getBitsPerSample();
        int totalBits = options.getBitsPerPixel();

        // Only the first four widths are checked and the pixel may be wider than 32 bits; the
        // direct converters step by bitsPerPixel / 8 bytes, so any trailing samples are passed
        // over. Extra samples of 1 with only three channels fall through to the plain RGB branch,
        // where no alpha is read.
        if (options.getExtraSamples() == 1 && bits.length >= 4)
        {
            // assume the Alpha channel stores premultiplied values
            if (totalBits >= 32 && totalBits % 8 == 0
                && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new PremultipliedArgbDeltaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
                else
                {
                    converter = new PremultipliedArgbConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
            }
            else
            {
                // Scales stretch each channel's largest value to 255, for example 17 for 4-bit
                // channels.
                double[] scale = computeChannelScales(bits);

                ChannelReader channelUnpacker = createChannelUnpacker(options, bits, scale);

                converter = new PremultipliedArgbBufferConverter(totalBits, this.width, this.height, bounds.deepClone(), channelUnpacker);
            }
        }
        else if (bits.length >= 4 && options.getExtraSamples() == 2)
        {
            // assume the Alpha channel stores independent values
            if (totalBits >= 32 && totalBits % 8 == 0
                && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new ArgbDeltaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
                else
                {
                    converter = new ArgbConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
            }
            else
            {
                double[] scale = computeChannelScales(bits);

                ChannelReader channelUnpacker = createChannelUnpacker(options, bits, scale);

                converter = new ArgbBufferConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone(), channelUnpacker);
            }
        }
        else if (bits.length >= 3)
        {
            // Plain RGB, also reached for extra-sample values other than 1 and 2, in which case a
            // fourth channel is passed over by the direct converters.
            if (totalBits >= 24 && totalBits % 8 == 0
                && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 && (bits[2] & 0xFFFF) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new RgbDeltaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
                else
                {
                    converter = new RgbConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
            }
            else
            {
                double[] scale = computeChannelScales(bits);

                ChannelReader channelUnpacker = createChannelUnpacker(options, bits, scale);

                converter = new RgbBufferConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone(), channelUnpacker);
            }
        }

        return converter;
    }

    /**
     * Handles separated (CMYK) data. Extra-sample value 1 with four or more 8-bit leading channels
     * selects the CMYK-with-alpha converters, and other widths in that case return null.
     * Extra-sample value 0 with four 8-bit channels selects the delta converter for predictor 2 or
     * the profile-based converter otherwise, and other widths use a ChannelUnpacker-based
     * converter. Every other combination returns null, which createConverter turns into the raw
     * converter.
     */
    private ScanlineConverter createAlphaConverter(TiffOptions options, Rectangle2 bounds)
    {
        ScanlineConverter converter = null;

        int[] bits = options.getBitsPerSample();

        if (options.getExtraSamples() == 1 && bits.length >= 4)
        {
            int totalBits = options.getBitsPerPixel();

            if (totalBits >= 32 && totalBits % 8 == 0 &&
                (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8)
            {
                // assume the Alpha channel stores premultiplied values
                if (options.getPredictor() == 2)
                {
                    converter = new CmykAlphaDeltaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
                else
                {
                    converter = new CmykAlphaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
            }
        }
        else if (bits.length >= 4 && options.getExtraSamples() == 0)
        {
            int totalBits = options.getBitsPerPixel();

            if (totalBits >= 32 && totalBits % 8 == 0 &&
                (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 &&
                (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new CmykDeltaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
                else
                {
                    // Non-predicted 8-bit CMYK goes through the profile-based transform, while
                    // predictor 2 data uses the arithmetic formula in CmykDeltaConverter.
                    converter = new ColorProfileConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone(), options.getIccProfile());
                }
            }
            else
            {
                double[] scale = computeChannelScales(bits);

                ChannelReader channelUnpacker = createChannelUnpacker(options, bits, scale);

                converter = new CmykBufferConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone(), channelUnpacker);
            }
        }

        return converter;
    }

    /**
     * Builds a CIELab converter when there are at least three channels and no extra samples: three
     * 8-bit leading channels with a whole-byte pixel use CieLabDeltaConverter or CieLabConverter
     * by predictor, and other widths use CieLabBufferConverter with a ChannelUnpacker. Extra
     * samples or fewer channels return null.
     */
    private ScanlineConverter createRgbConverter(TiffOptions options, Rectangle2 bounds)
    {
        ScanlineConverter converter = null;

        int[] bits = options.getBitsPerSample();

        if (bits.length >= 3 && options.getExtraSamples() == 0)
        {
            int totalBits = options.getBitsPerPixel();

            if (totalBits >= 24 && totalBits % 8 == 0 &&
                (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 && (bits[2] & 0xFFFF) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new CieLabDeltaConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
                else
                {
                    converter = new CieLabConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone());
                }
            }
            else
            {
                double[] scale = computeChannelScales(bits);

                ChannelReader channelUnpacker = createChannelUnpacker(options, bits, scale);

                converter = new CieLabBufferConverter(options.getBitsPerPixel(), this.width, this.height, bounds.deepClone(), channelUnpacker);
            }
        }

        return converter;
    }

    /**
     * Returns, per channel, the factor 255 / (2^bits - 1) that stretches the largest sample to
     * 255: 1 for 8 bits, 17 for 4 bits, 255 for 1 bit and 255 / 65535 for 16 bits. The unpacker
     * multiplies each sample by it and rounds.
     */
    private double[] computeChannelScales(int[] bits)
    {
        double[] scale = new double[bits.length];
        double flag = 255D;

        for (int i = 0; i < scale.length; i++)
        {
            scale[i] = flag / (MathHelper.pow(2d, bits[i]) - 1d);
        }

        return scale;
    }

    /**
     * Predictor 2 needs running per-channel sums, which only BufferedChannelUnpacker keeps;
     * otherwise samples are used as read. A new reader is made on each call, so converters never
     * share one.
     */
    private ChannelReader createChannelUnpacker(TiffOptions options, int[] bits, double[] scale)
    {
        ChannelReader channelUnpacker;

        if (options.getPredictor() == 2)
        {
            channelUnpacker = new BufferedChannelUnpacker(bits, scale);
        }
        else
        {
            channelUnpacker = new ChannelUnpacker(bits, scale);
        }

        return channelUnpacker;
    }

    // Default converter that packs the raw sample bytes into the destination values
    private static class RawSampleConverter extends BitStreamConverter
    {
        /**
         * Whole bytes per pixel; depths under 8 bits give 0, so no source bytes are read and each
         * pixel only advances the destination index.
         */
        protected final int bytesPerPixel;

        protected RawSampleConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds);
            bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                for (int c = 0; c < bytesPerPixel; c++)
                {
                    // Packs the pixel's bytes from the top of the int downwards with OR, so bytes
                    // 0x11, 0x22 and 0x33 add 0x11223300 to whatever the destination already held;
                    // the contents of the caller's array therefore show through.
                    destData[destPixelIndex[0]] |= (srcData[srcOffset++] & 0xFF) << 24 - 8 * c;
                }

                destPixelIndex[0]++;
            }
        }
    }

    // Support for BitsPerSample=[16] Predictor=2
    private static class Palette16Converter extends BitStreamConverter
    {
        /**
         * Flat 65536-entry table indexed by the running sum.
         */
        private final int[] lut16;
        /**
         * Running sum of the 16-bit differences in the current row; only its low 16 bits matter,
         * since both the update and the lookup mask it.
         */
        private int index16;

        public Palette16Converter(int bitsPerPixel, int width, int height, int[] lut16, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.lut16 = lut16;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // Reads the difference low byte first and adds it to the sum; a sum of 0xFFFF plus
                // a difference of 2 gives 0x10001, which looks up entry 1.
                index16 = (index16 & 0xFFFF) + (srcData[srcOffset] & 0xFF | (srcData[srcOffset + 1] & 0xFF) << 8);
                destData[destPixelIndex[0]++] = lut16[index16 & 0xFFFF];
                srcOffset += 2;
            }
        }

        /**
         * BitStreamConverter calls this whenever a run starts at column 0, so each row's
         * differences are summed from zero.
         */
        @Override
        protected void resetState()
        {
            index16 = 0;
        }

        /**
         * Keeps the sum moving over pixels left of the bounds without writing output, so the first
         * visible pixel still decodes to its true index; the caller tracks the byte position
         * itself.
         */
        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                index16 = (index16 & 0xFFFF) + (srcData[srcOffset] & 0xFF | (srcData[srcOffset + 1] & 0xFF) << 8);
                srcOffset += 2;
            }
        }
    }

    // Support for BitsPerSample=[16] Predictor=1
    private static class IndexedWide16Converter extends BitStreamConverter
    {
        /**
         * Per-value map from the lookup builders at 16 bits; each row holds one color.
         */
        private final int[][] lutWide;

        public IndexedWide16Converter(int bitsPerPixel, int width, int height, int[][] lutWide, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.lutWide = lutWide;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // Reads each 16-bit index low byte first; no state carries between pixels, so
                // resetState and skipSamples need no override.
                int index = srcData[srcOffset] & 0xFF | (srcData[srcOffset + 1] & 0xFF) << 8;
                int[] dest = lutWide[index & 0xFFFF];
                destData[destPixelIndex[0]++] = dest[0];
                srcOffset += 2;
            }
        }
    }

    // Support for BitsPerSample=[1,2,4,8] Predictor=2
    private static class PackedPaletteConverter extends BitStreamConverter
    {
        /**
         * Running index sum for the current row, kept within mask.
         */
        private byte index;
        /**
         * Low bitsPerPixel bits set, such as 0x03 for 2 bits; for 8 bits it is the byte -1, which
         * & 0xFF turns back into 255 where it is used.
         */
        private final byte mask;
        private final int[] lut;

        public PackedPaletteConverter(int bitsPerPixel, int width, int height, int[] lut, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.mask = (byte)((1 << bitsPerPixel) - 1);
            this.lut = lut;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            int bitsPerSample = this.bitsPerSample();
            while (rowPixels > 0)
            {
                // Pixels still left in the current byte after the srcLSBAlignFill bits already
                // used, capped at the pixels requested: with 2 bits and 4 bits used, two remain.
                int processedPixels = MathHelper.min(rowPixels, (8 - srcLSBAlignFill) / bitsPerSample);
                byte data = srcData[srcOffset];
                for (int i = 1; i <= processedPixels; i++)
                {
                    // Shift and mask take the i-th sample after the used bits, most significant
                    // first; with 2 bits, byte 0xE4 and nothing used, i = 1 gives 3 and i = 2
                    // gives 2, so the running index goes to 3 and then (3 + 2) & 3 = 1.
                    byte idx = (byte)((data & 0xFF) >> 8 - srcLSBAlignFill - i * bitsPerSample & (mask & 0xFF));
                    index = (byte)((index & 0xFF) + (idx & 0xFF));
                    index &= mask;
                    destData[destPixelIndex[0]++] = lut[index & 0xFF];
                }

                rowPixels -= processedPixels;
                srcLSBAlignFill += processedPixels * bitsPerSample;
                // processedPixels is sized to end on or before the byte end, so reaching exactly 8
                // marks a finished byte and reading moves on with nothing used.
                if (srcLSBAlignFill == 8)
                {
                    srcLSBAlignFill = 0;
                    srcOffset++;
                }
            }
        }

        @Override
        protected void resetState()
        {
            index = 0;
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            // Same walk as convertRows but only updates the running index, so samples left of the
            // bounds still count toward the pixels after them.
            int bitsPerSample = this.bitsPerSample();
            while (rowPixels > 0)
            {
                int processedPixels = MathHelper.min(rowPixels, (8 - srcLSBAlignFill) / bitsPerSample);
                byte data = srcData[srcOffset];
                for (int i = 1; i <= processedPixels; i++)
                {
                    byte idx = (byte)((data & 0xFF) >> 8 - srcLSBAlignFill - i * bitsPerSample & (mask & 0xFF));
                    index = (byte)((index & 0xFF) + (idx & 0xFF));
                    index &= mask;
                }

                rowPixels -= processedPixels;
                srcLSBAlignFill += processedPixels * bitsPerSample;
                if (srcLSBAlignFill == 8)
                {
                    srcLSBAlignFill = 0;
                    srcOffset++;
                }
            }
        }
    }

    // Support for single-channel samples of other bit depths
    private static class GrayscaleConverter extends BitStreamConverter
    {
        /**
         * Flat gray or palette table indexed by the low byte of each unpacked sample.
         */
        private final int[] lut;
        /**
         * Reader for the single channel; with predictor 2 it is the summing kind, so the index is
         * a running sum.
         */
        private final ChannelReader converter;

        public GrayscaleConverter(int bitsPerPixel, int width, int height, int[] lut, Rectangle2 bounds, ChannelReader converter)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.lut = lut;
            this.converter = converter;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // The reader advances the one-element position array in place, and the new byte
                // offset is copied back so the next pixel starts where this one ended; the bit
                // offset inside the byte is kept by the reader.
                int[] position = { srcOffset };
                byte[] values = this.converter.readPixel(srcData, position);
                srcOffset = position[0];
                destData[destPixelIndex[0]++] = lut[values[0] & 0xFF];
            }
        }

        @Override
        protected void resetState()
        {
            converter.reset();
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            converter.skip(srcData, srcOffset, srcLSBAlignFill, rowPixels);
        }
    }

    // Support for BitsPerSample=[1,2,4,8] Predictor=1
    private static class PalettedConverter extends BitStreamConverter
    {
        /**
         * Per-byte index map: row b lists the colors of every sample packed in byte b, most
         * significant first. No state carries between pixels, so resetState and skipSamples are
         * not overridden.
         */
        private final int[][] lut;

        public PalettedConverter(int bitsPerPixel, int width, int height, int[][] lut, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.lut = lut;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            int processedPixels = 0;
            while (processedPixels < rowPixels)
            {
                // Pixels that can still come from the current byte after the bits already used,
                // capped at the pixels still wanted.
                int vectorPixels = MathHelper.min(rowPixels - processedPixels, (8 - srcLSBAlignFill) / this.bitsPerSample());
                int[] vector = lut[srcData[srcOffset] & 0xFF];
                // One lookup decodes the whole byte and j skips the samples already used: with 4
                // bits, byte 0xAB and 4 bits used, j starts at 1 and the color for sample 0xB is
                // written.
                int j = srcLSBAlignFill / this.bitsPerSample();
                for (int i = 0; i < vectorPixels; i++, j++)
                {
                    destData[destPixelIndex[0]++] = vector[j];
                }

                processedPixels += vectorPixels;
                srcLSBAlignFill += vectorPixels * this.bitsPerSample();
                if (srcLSBAlignFill == 8)
                {
                    srcLSBAlignFill = 0;
                    srcOffset++;
                }
            }
        }
    }

    // Support for CIELab BitsPerSample=[8 8 8] Predictor=2
    private static class CieLabDeltaConverter extends CieLabConverter
    {
        /**
         * Running sums of L, a and b for the current row, wrapping at 256.
         */
        private byte l;
        private byte a;
        private byte b;

        public CieLabDeltaConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                l = (byte)((srcData[srcOffset] & 0xFF) + (l & 0xFF));
                // The summed L byte, 0..255, is scaled to 0..100 and rounded: 255 gives 100 and
                // 128 gives 50.
                byte cl = (byte)(0.5 + 100 * ((double)(l & 0xFF)) / 255);

                a = (byte)((srcData[srcOffset + 1] & 0xFF) + (a & 0xFF));
                b = (byte)((srcData[srcOffset + 2] & 0xFF) + (b & 0xFF));
                byte[] lab = new byte[3];
                ArrayHelper.copy(new byte[] { cl, a, b }, 0, lab, 0, 3);

                // The byte arguments widen to double with their sign, so a and b enter the formula
                // as -128..127 while L is already 0..100.
                Color color = super.labToColor(lab[0], lab[1], lab[2]);
                int val = ColorHelper.toArgb(color);
                destData[destPixelIndex[0]++] = val;

                // bytesPerPixel comes from CieLabConverter, so pixels wider than 24 bits step over
                // their extra bytes.
                srcOffset += bytesPerPixel;
            }
        }

        @Override
        protected void resetState()
        {
            this.l = 0;
            this.a = 0;
            this.b = 0;
        }

        /**
         * Adds up the differences of skipped pixels without converting them, so the first visible
         * pixel decodes with the right sums.
         */
        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                l = (byte)((srcData[srcOffset] & 0xFF) + (l & 0xFF));
                a = (byte)((srcData[srcOffset + 1] & 0xFF) + (a & 0xFF));
                b = (byte)((srcData[srcOffset + 2] & 0xFF) + (b & 0xFF));
                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for CIELab BitsPerSample=[8 8 8] Predictor=1
    private static class CieLabConverter extends BitStreamConverter
    {
        protected final int bytesPerPixel;
        /**
         * Scratch array through which labToXyz hands X, Y and Z to xyzToColor; a new array
         * replaces it on every conversion.
         */
        private double[] lab;

        public CieLabConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // Scales L from 0..255 to 0..100 and writes it back into srcData, so the caller's
                // buffer holds the scaled byte afterwards; a and b stay signed bytes as in
                // CieLabDeltaConverter.
                srcData[srcOffset] = (byte)(0.5 + 100 * ((double)(srcData[srcOffset] & 0xFF)) / 255);
                byte[] lab = new byte[3];
                ArrayHelper.copy(new byte[] { srcData[srcOffset], srcData[srcOffset + 1], srcData[srcOffset + 2] }, 0, lab, 0, 3);

                Color color = labToColor(lab[0], lab[1], lab[2]);
                int val = ColorHelper.toArgb(color);
                destData[destPixelIndex[0]++] = val;

                srcOffset += bytesPerPixel;
            }
        }

        /**
         * labToXyz has to run first, because xyzToColor reads the values it leaves in the lab
         * field; everything stays in doubles until the final clamp.
         */
        protected Color labToColor(double l, double a, double b)
        {
            labToXyz(l, a, b);

            return xyzToColor(lab[0], lab[1], lab[2]);
        }

        /**
         * Inverts the Lab functions: fy = (L + 16) / 116, fx = fy + a / 500 and fz = fy - b / 200,
         * each cubed when the cube exceeds 0.008856 and otherwise mapped by (f - 16/116) / 7.787.
         * Local x holds the fy result and y the fx result, and the array stores 95.047 times the
         * fx result, 100 times the fy result and 108.883 times the fz result, in that order. L =
         * 100 with a = b = 0 gives f = 1 and the values 95.047, 100, 108.883.
         */
        private void labToXyz(double l, double a, double b)
        {
            // develop l-value
            double yy = (l + 16) / 116;
            // develop x and z
            double xx = yy + (a / 500);
            double zz = yy - (b / 200);

            double x, y, z;

            if (MathHelper.pow(yy, 3) > 0.008856)
            {
                x = MathHelper.pow(yy, 3);
            }
            else
            {
                x = (yy - (16d / 116)) / 7.787;
            }

            if (MathHelper.pow(xx, 3) > 0.008856)
            {
                y = MathHelper.pow(xx, 3);
            }
            else
            {
                y = (xx - (16d / 116)) / 7.787;
            }

            if (MathHelper.pow(zz, 3) > 0.008856)
            {
                z = MathHelper.pow(zz, 3);
            }
            else
            {
                z = (zz - (16d / 116)) / 7.787;
            }

            // X=Xn*x, Y=Yn*y and Z=Zn*z, where Xn, Yn and Zn are the reference white tristimulus values

            lab = new double[] { 95.047 * y, 100D * x, 108.883 * z };
        }

        /**
         * Divides the three values by 100, applies the 3x3 matrix to get linear red, green and
         * blue, encodes each with 1.055 * v^(1/2.4) - 0.055 above 0.0031308 or 12.92 * v below,
         * then scales to 0..255 and clamps. The values 95.047, 100, 108.883 give a red sum of
         * about 1.0 and so 255, so Lab white comes out white.
         */
        private Color xyzToColor(double x, double y, double z)
        {
            double xx = x / 100;
            double yy = y / 100;
            double zz = z / 100;

            double aa = 3.2406 * xx + -1.5372 * yy + -0.4986 * zz;
            double bb = -0.9689 * xx + 1.8758 * yy + 0.0415 * zz;
            double cc = 0.0557 * xx + -0.204 * yy + 1.057 * zz;

            double q, w, r;

            if (aa > 0.0031308)
            {
                q = 1.055 * MathHelper.pow(aa, 0.4166666666666667) - 0.055;
            }
            else
            {
                q = 12.92 * aa;
            }

            if (bb > 0.0031308)
            {
                w = 1.055 * MathHelper.pow(bb, 0.4166666666666667) - 0.055;
            }
            else
            {
                w = 12.92 * bb;
            }

            if (cc > 0.0031308)
            {
                r = 1.055 * MathHelper.pow(cc, 0.4166666666666667) - 0.055;
            }
            else
            {
                r = 12.92 * cc;
            }

            aa = q * 255D;
            bb = w * 255D;
            cc = r * 255D;

            // Clamping before the cast keeps results outside 0..255 from wrapping when narrowed;
            // the cast truncates, so 254.9 becomes 254.
            if (aa >= 255)
            {
                aa = 255;
            }

            if (bb >= 255)
            {
                bb = 255;
            }

            if (cc >= 255)
            {
                cc = 255;
            }

            if (aa < 0)
            {
                aa = 0;
            }

            if (bb < 0)
            {
                bb = 0;
            }

            if (cc < 0)
            {
                cc = 0;
            }

            // The (byte) cast followed by & 0xFF turns the 0..255 value back into a non-negative
            // int.
            return ColorHelper.fromRgb((byte)(int)aa & 0xFF, (byte)(int)bb & 0xFF, (byte)(int)cc & 0xFF);
        }
    }

    // Support for CIELab with other channel bit depths
    private static class CieLabBufferConverter extends BitStreamConverter
    {
        /**
         * Reader that unpacks each channel and scales it to 0..255, summing differences itself
         * when predictor 2 is set.
         */
        private final ChannelReader converter;
        /**
         * Scratch array through which labToXyz hands its three results to xyzToColor.
         */
        private double[] lab;

        public CieLabBufferConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds, ChannelReader converter)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.converter = converter;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                int[] position = { srcOffset };
                byte[] values = this.converter.readPixel(srcData, position);
                srcOffset = position[0];

                // The reader has already stretched L to 0..255, so the same 0..100 rescale as in
                // CieLabConverter applies; a and b are taken as signed bytes.
                values[0] = (byte)(0.5 + 100 * ((double)(values[0] & 0xFF)) / 255);

                byte[] lab = new byte[values.length];
                ArrayHelper.copy(values, 0, lab, 0, values.length);

                Color c = labToColor(lab[0], lab[1], lab[2]);
                destData[destPixelIndex[0]++] = ColorHelper.toArgb(c);
            }
        }

        @Override
        protected void resetState()
        {
            converter.reset();
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            converter.skip(srcData, srcOffset, srcLSBAlignFill, rowPixels);
        }

        /**
         * This class does not extend CieLabConverter, so it carries its own copy of the conversion
         * steps.
         */
        private Color labToColor(double l, double a, double b)
        {
            labToXyz(l, a, b);

            return xyzToColor(lab[0], lab[1], lab[2]);
        }

        /**
         * Same steps as CieLabConverter.labToXyz: the array receives the scaled fx, fy and fz
         * results in that order.
         */
        private void labToXyz(double l, double a, double b)
        {
            // develop l-value
            double yy = (l + 16) / 116;
            // develop x and z
            double xx = yy + (a / 500);
            double zz = yy - (b / 200);

            double x, y, z;

            if (MathHelper.pow(yy, 3) > 0.008856)
            {
                x = MathHelper.pow(yy, 3);
            }
            else
            {
                x = (yy - (16d / 116)) / 7.787;
            }

            if (MathHelper.pow(xx, 3) > 0.008856)
            {
                y = MathHelper.pow(xx, 3);
            }
            else
            {
                y = (xx - (16d / 116)) / 7.787;
            }

            if (MathHelper.pow(zz, 3) > 0.008856)
            {
                z = MathHelper.pow(zz, 3);
            }
            else
            {
                z = (zz - (16d / 116)) / 7.787;
            }

            // X=Xn*x, Y=Yn*y and Z=Zn*z, where Xn, Yn and Zn are the reference white tristimulus values

            lab = new double[] { 95.047 * (y), 100D * (x), 108.883 * (z) };
        }

        /**
         * Same conversion and clamping as CieLabConverter.xyzToColor; all-zero input gives black,
         * since every channel sum is 0 and 12.92 * 0 = 0.
         */
        private Color xyzToColor(double x, double y, double z)
        {
            double xx = x / 100;
            double yy = y / 100;
            double zz = z / 100;

            double aa = 3.2406 * xx + -1.5372 * yy + -0.4986 * zz;
            double bb = -0.9689 * xx + 1.8758 * yy + 0.0415 * zz;
            double cc = 0.0557 * xx + -0.204 * yy + 1.057 * zz;

            double q, w, r;

            if (aa > 0.0031308)
            {
                q = 1.055 * MathHelper.pow(aa, 0.4166666666666667) - 0.055;
            }
            else
            {
                q = 12.92 * aa;
            }

            if (bb > 0.0031308)
            {
                w = 1.055 * MathHelper.pow(bb, 0.4166666666666667) - 0.055;
            }
            else
            {
                w = 12.92 * bb;
            }

            if (cc > 0.0031308)
            {
                r = 1.055 * MathHelper.pow(cc, 0.4166666666666667) - 0.055;
            }
            else
            {
                r = 12.92 * cc;
            }

            aa = q * 255D;
            bb = w * 255D;
            cc = r * 255D;

            if (aa >= 255)
            {
                aa = 255;
            }

            if (bb >= 255)
            {
                bb = 255;
            }

            if (cc >= 255)
            {
                cc = 255;
            }

            if (aa < 0)
            {
                aa = 0;
            }

            if (bb < 0)
            {
                bb = 0;
            }

            if (cc < 0)
            {
                cc = 0;
            }

            return ColorHelper.fromRgb((byte)(int)aa & 0xFF, (byte)(int)bb & 0xFF, (byte)(int)cc & 0xFF);
        }
    }

    // Support for CMYK with associated alpha, BitsPerSample=[8 8 8 8 8] Predictor=1
    private static class CmykAlphaConverter extends BitStreamConverter
    {
        /**
         * Whole bytes per pixel; the fifth byte, at offset 4, is read as alpha.
         */
        protected final int bytesPerPixel;

        public CmykAlphaConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // CMYK
                byte aa = srcData[srcOffset + 4];
                // Alpha 0 yields a fully transparent 0 pixel and avoids dividing by zero.
                if (aa == 0)
                {
                    destData[destPixelIndex[0]++] = 0;
                }
                else
                {
                    // Inverse of the alpha fraction: alpha 255 gives 1 and alpha 128 about 1.99.
                    // Each channel is then this factor times 255 * (1 - c/255) * (1 - k/255),
                    // truncated; c = k = 0 gives 255 at alpha 255, while at alpha 128 the result
                    // 508 is clamped to 255 below.
                    double alpha = 255D / (aa & 0xFF);
                    int cc = srcData[srcOffset] & 0xFF;
                    int mm = srcData[srcOffset + 1] & 0xFF;
                    int yy = srcData[srcOffset + 2] & 0xFF;
                    int kk = srcData[srcOffset + 3] & 0xFF;

                    // RGB
                    int rr = (int)(alpha * 255 * (1D - cc / 255D) * (1D - kk / 255D));
                    int gg = (int)(alpha * 255 * (1D - mm / 255D) * (1D - kk / 255D));
                    int bb = (int)(alpha * 255 * (1D - yy / 255D) * (1D - kk / 255D));

                    if (rr > 0xFF)
                    {
                        rr = 0xFF;
                    }

                    if (gg > 0xFF)
                    {
                        gg = 0xFF;
                    }

                    if (bb > 0xFF)
                    {
                        bb = 0xFF;
                    }

                    // The stored alpha byte becomes the output alpha.
                    destData[destPixelIndex[0]++] = (aa & 0xFF) << 24 | (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF);
                }

                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for CMYK with associated alpha, BitsPerSample=[8 8 8 8 8] Predictor=2
    private static class CmykAlphaDeltaConverter extends CmykAlphaConverter
    {
        /**
         * Running sums of the five channels for the current row, wrapping at 256.
         */
        private byte cc;
        private byte mm;
        private byte yy;
        private byte kk;
        private byte aa;

        public CmykAlphaDeltaConverter(int bitPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitPerPixel, width, height, bounds.deepClone());
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // CMYK
                cc = (byte)((srcData[srcOffset] & 0xFF) + (cc & 0xFF));
                mm = (byte)((srcData[srcOffset + 1] & 0xFF) + (mm & 0xFF));
                yy = (byte)((srcData[srcOffset + 2] & 0xFF) + (yy & 0xFF));
                kk = (byte)((srcData[srcOffset + 3] & 0xFF) + (kk & 0xFF));
                aa = (byte)((srcData[srcOffset + 4] & 0xFF) + (aa & 0xFF));

                // RGB
                double alpha = 0D;
                // A summed alpha of 0 leaves the factor at 0, so red, green and blue are 0 and,
                // with alpha 0, the pixel is 0 as in the base class.
                if (aa != 0)
                {
                    alpha = 255D / (double)(aa & 0xFF);
                }

                int rr = (int)(alpha * (255D * (1D - ((double)((int)(cc & 0xFF))) / 255D) * (1D - ((double)((int)(kk & 0xFF))) / 255D)));
                int gg = (int)(alpha * (255D * (1D - ((double)((int)(mm & 0xFF))) / 255D) * (1D - ((double)((int)(kk & 0xFF))) / 255D)));
                int bb = (int)(alpha * (255D * (1D - ((double)((int)(yy & 0xFF))) / 255D) * (1D - ((double)((int)(kk & 0xFF))) / 255D)));

                if (rr > 0xFF)
                {
                    rr = 0xFF;
                }

                if (gg > 0xFF)
                {
                    gg = 0xFF;
                }

                if (bb > 0xFF)
                {
                    bb = 0xFF;
                }

                destData[destPixelIndex[0]++] = (aa & 0xFF) << 24 | (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF);

                srcOffset += bytesPerPixel;
            }
        }

        /**
         * Advances all five sums over skipped pixels so later visible pixels decode with the right
         * values.
         */
        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                cc = (byte)((srcData[srcOffset] & 0xFF) + (cc & 0xFF));
                mm = (byte)((srcData[srcOffset + 1] & 0xFF) + (mm & 0xFF));
                yy = (byte)((srcData[srcOffset + 2] & 0xFF) + (yy & 0xFF));
                kk = (byte)((srcData[srcOffset + 3] & 0xFF) + (kk & 0xFF));
                aa = (byte)((srcData[srcOffset + 4] & 0xFF) + (aa & 0xFF));

                srcOffset += bytesPerPixel;
            }
        }

        /**
         * Clears the sums at each row start; the base class has no such override because it keeps
         * no state.
         */
        @Override
        protected void resetState()
        {
            kk = 0;
            cc = 0;
            mm = 0;
            yy = 0;
            aa = 0;
        }
    }

    // Support for CMYK with other channel bit depths
    private static class CmykBufferConverter extends BitStreamConverter
    {
        /**
         * Reader whose four leading values come back already scaled to 0..255; any further values
         * it returns are not used.
         */
        private final ChannelReader converter;

        public CmykBufferConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds, ChannelReader converter)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.converter = converter;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                int[] position = { srcOffset };
                byte[] values = this.converter.readPixel(srcData, position);
                srcOffset = position[0];

                byte cc = values[0];
                byte mm = values[1];
                byte yy = values[2];
                byte kk = values[3];

                // Converts without alpha: c = 51 and k = 0 give 255 * 0.8 = 204. The product never
                // exceeds 255, so the byte cast followed by & 0xFF keeps it intact.
                byte rr = (byte)(255D * (1D - (cc & 0xFF) / 255D) * (1D - (kk & 0xFF) / 255D));
                byte gg = (byte)(255D * (1D - (mm & 0xFF) / 255D) * (1D - (kk & 0xFF) / 255D));
                byte bb = (byte)(255D * (1D - (yy & 0xFF) / 255D) * (1D - (kk & 0xFF) / 255D));

                // The output alpha is fixed at 255.
                destData[destPixelIndex[0]++] = (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF) | 0xFF << 24;
            }
        }

        @Override
        protected void resetState()
        {
            this.converter.reset();
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            this.converter.skip(srcData, srcOffset, srcLSBAlignFill, rowPixels);
        }
    }

    // Support for CMYK, BitsPerSample=[8 8 8 8]
    private static class CmykConverter extends BitStreamConverter
    {
        /**
         * Bytes per pixel; K is read from the fourth byte.
         */
        protected final int bytesPerPixel;

        public CmykConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        /**
         * Red is 255 * (1 - C/255) * (1 - K/255), green uses M and blue uses Y in the same way; K
         * = 255 gives black whatever the other inks are, and the output is opaque.
         */
        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // CMYK
                byte rr = (byte)(255D * (1D - (srcData[srcOffset] & 0xFF) / 255D) * (1D - (srcData[srcOffset + 3] & 0xFF) / 255D));
                byte gg = (byte)(255D * (1D - (srcData[srcOffset + 1] & 0xFF) / 255D) * (1D - (srcData[srcOffset + 3] & 0xFF) / 255D));
                byte bb = (byte)(255D * (1D - (srcData[srcOffset + 2] & 0xFF) / 255D) * (1D - (srcData[srcOffset + 3] & 0xFF) / 255D));

                destData[destPixelIndex[0]++] = (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF) | 0xFF << 24;
                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for CMYK, BitsPerSample=[8 8 8 8] Predictor=2
    private static class CmykDeltaConverter extends CmykConverter
    {
        /**
         * Running C, M, Y and K sums for the current row, wrapping at 256.
         */
        private byte cc;
        private byte mm;
        private byte yy;
        private byte kk;

        public CmykDeltaConverter(int bitPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitPerPixel, width, height, bounds.deepClone());
        }

        /**
         * Sums each difference into its channel first and then applies the same formula as
         * CmykConverter to the sums.
         */
        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // CMYK
                cc = (byte)((srcData[srcOffset] & 0xFF) + (cc & 0xFF));
                mm = (byte)((srcData[srcOffset + 1] & 0xFF) + (mm & 0xFF));
                yy = (byte)((srcData[srcOffset + 2] & 0xFF) + (yy & 0xFF));
                kk = (byte)((srcData[srcOffset + 3] & 0xFF) + (kk & 0xFF));

                // RGB
                byte rr = (byte)(255D * (1D - ((double)((int)(cc & 0xFF))) / 255D) * (1D - ((double)((int)(kk & 0xFF))) / 255D));
                byte gg = (byte)(255D * (1D - ((double)((int)(mm & 0xFF))) / 255D) * (1D - ((double)((int)(kk & 0xFF))) / 255D));
                byte bb = (byte)(255D * (1D - ((double)((int)(yy & 0xFF))) / 255D) * (1D - ((double)((int)(kk & 0xFF))) / 255D));

                destData[destPixelIndex[0]++] = (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF) | 0xFF << 24;

                srcOffset += bytesPerPixel;
            }
        }

        /**
         * Clears the sums at each row start.
         */
        @Override
        protected void resetState()
        {
            cc = 0;
            mm = 0;
            yy = 0;
            kk = 0;
        }

        /**
         * Advances the sums over skipped pixels without writing output.
         */
        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                cc = (byte)((srcData[srcOffset] & 0xFF) + (cc & 0xFF));
                mm = (byte)((srcData[srcOffset + 1] & 0xFF) + (mm & 0xFF));
                yy = (byte)((srcData[srcOffset + 2] & 0xFF) + (yy & 0xFF));
                kk = (byte)((srcData[srcOffset + 3] & 0xFF) + (kk & 0xFF));

                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for CMYK, Separated, Predictor=1
    private static class ColorProfileConverter extends BitStreamConverter
    {
        /**
         * Transform chain set up in the constructor with the CMYK profile and then the RGB profile
         * from ColorSpaces; transformDouble is handed four values in 0..1 and fills a
         * three-element array whose entries are then multiplied by 255.
         */
        protected ColorTransformChain colorTransform;

        protected ColorProfileConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds, byte[] colorProfile)
        {
            super(bitsPerPixel, width, height, bounds);
            colorTransform = new DefaultColorTransform();
            colorTransform.addProfile(ColorSpaces.getCmykProfile().getProfile());
            colorTransform.addProfile(ColorSpaces.getRgbProfile().getProfile());
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                double c = (double)(srcData[srcOffset++] & 0xFF) / 255;
                double m = (double)(srcData[srcOffset++] & 0xFF) / 255;
                double y = (double)(srcData[srcOffset++] & 0xFF) / 255;
                double k = (double)(srcData[srcOffset++] & 0xFF) / 255;
                // bitsPerSample() returns the whole pixel width here, so a 40-bit pixel skips one
                // extra byte after the four inks.
                srcOffset += bitsPerSample() / 8 - 4;

                double[] cmyk = new double[] { c, m, y, k };
                double[] rgb = new double[3];
                colorTransform.transformDouble(cmyk, rgb);

                // Narrowing a double to byte goes through int, so 1.0 * 255 gives the byte -1,
                // which the & 0xFF below restores to 255.
                byte rr = (byte)(rgb[0] * 255D);
                byte gg = (byte)(rgb[1] * 255D);
                byte bb = (byte)(rgb[2] * 255D);
                destData[destPixelIndex[0]++] = (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF) | 0xFF << 24;
            }
        }
    }

    // Support for BitsPerSample=[8 8 8] Predictor=2
    private static class RgbDeltaConverter extends RgbConverter
    {
        /**
         * Running R, G and B sums for the current row, wrapping at 256: a sum of 250 plus a
         * difference of 10 gives 4.
         */
        private byte rr;
        private byte gg;
        private byte bb;

        public RgbDeltaConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                rr = (byte)((srcData[srcOffset] & 0xFF) + (rr & 0xFF));
                gg = (byte)((srcData[srcOffset + 1] & 0xFF) + (gg & 0xFF));
                bb = (byte)((srcData[srcOffset + 2] & 0xFF) + (bb & 0xFF));

                // Alpha is set to 255 because the source has none.
                int value = 255 << 24;
                value |= (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF);
                destData[destPixelIndex[0]++] = value;

                srcOffset += bytesPerPixel;
            }
        }

        /**
         * Clears the sums at each row start.
         */
        @Override
        protected void resetState()
        {
            rr = 0;
            gg = 0;
            bb = 0;
        }

        /**
         * Advances the sums over skipped pixels without writing output.
         */
        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                rr = (byte)((srcData[srcOffset] & 0xFF) + (rr & 0xFF));
                gg = (byte)((srcData[srcOffset + 1] & 0xFF) + (gg & 0xFF));
                bb = (byte)((srcData[srcOffset + 2] & 0xFF) + (bb & 0xFF));
                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for BitsPerSample=[8 8 8] Predictor=1
    private static class RgbConverter extends BitStreamConverter
    {
        /**
         * Bytes per pixel; only the first three are read and the rest are stepped over.
         */
        protected final int bytesPerPixel;

        public RgbConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // Alpha is fixed at 255; the three source bytes fill red, green and blue in order.
                int value = 255 << 24;
                value |= (srcData[srcOffset] & 0xFF) << 16 | (srcData[srcOffset + 1] & 0xFF) << 8 | (srcData[srcOffset + 2] & 0xFF);
                destData[destPixelIndex[0]++] = value;

                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for BitsPerSample=[8 8 8 8] Predictor=2
    private static class ArgbDeltaConverter extends ArgbConverter
    {
        /**
         * Running sums of all four channels, alpha included, wrapping at 256.
         */
        private byte rr;
        private byte gg;
        private byte bb;
        private byte aa;

        public ArgbDeltaConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                rr = (byte)((srcData[srcOffset] & 0xFF) + (rr & 0xFF));
                gg = (byte)((srcData[srcOffset + 1] & 0xFF) + (gg & 0xFF));
                bb = (byte)((srcData[srcOffset + 2] & 0xFF) + (bb & 0xFF));
                aa = (byte)((srcData[srcOffset + 3] & 0xFF) + (aa & 0xFF));

                // Source order is R, G, B, A, so the fourth sum becomes the top byte.
                int argb = (aa & 0xFF) << 24 | (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | (bb & 0xFF);
                destData[destPixelIndex[0]++] = argb;

                srcOffset += bytesPerPixel;
            }
        }

        @Override
        protected void resetState()
        {
            rr = 0;
            gg = 0;
            bb = 0;
            aa = 0;
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                rr = (byte)((srcData[srcOffset] & 0xFF) + (rr & 0xFF));
                gg = (byte)((srcData[srcOffset + 1] & 0xFF) + (gg & 0xFF));
                bb = (byte)((srcData[srcOffset + 2] & 0xFF) + (bb & 0xFF));
                aa = (byte)((srcData[srcOffset + 3] & 0xFF) + (aa & 0xFF));

                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for BitsPerSample=[8 8 8 8] Predictor=1
    private static class ArgbConverter extends BitStreamConverter
    {
        protected final int bytesPerPixel;

        public ArgbConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // The fourth source byte moves to the alpha position and R, G and B follow in
                // source order; alpha is used as stored, without dividing the colors by it.
                int argb = (srcData[srcOffset + 3] & 0xFF) << 24 | (srcData[srcOffset] & 0xFF) << 16 | (srcData[srcOffset + 1] & 0xFF) << 8 | (srcData[srcOffset + 2] & 0xFF);
                destData[destPixelIndex[0]++] = argb;

                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for the associated (premultiplied) alpha with other channel bit depths
    private static class PremultipliedArgbBufferConverter extends BitStreamConverter
    {
        private final double alphaMax;
        /**
         * Reader that unpacks the four channels and scales them to 0..255, summing differences
         * itself when predictor 2 is set.
         */
        private final ChannelReader converter;

        public PremultipliedArgbBufferConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds, ChannelReader converter)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.converter = converter;
            // The reader scales every sample to 0..255, so the full-scale alpha value is 255.
            alphaMax = 255;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                int[] position = { srcOffset };
                byte[] values = this.converter.readPixel(srcData, position);
                srcOffset = position[0];

                byte aa = values[3];
                // Zero alpha yields a transparent 0 pixel and avoids dividing by zero.
                if (aa == 0)
                {
                    destData[destPixelIndex[0]++] = 0;
                }
                else
                {
                    // Divides each color by the alpha fraction and rounds: red 64 with alpha 128
                    // gives 64 * 255 / 128 + 0.5 = 128.0, cast to 128. Results above 255 are
                    // clamped below.
                    double alpha = alphaMax / (aa & 0xFF);
                    int rr = (int)((values[0] & 0xFF) * alpha + 0.5);
                    int gg = (int)((values[1] & 0xFF) * alpha + 0.5);
                    int bb = (int)((values[2] & 0xFF) * alpha + 0.5);

                    if (rr > 0xFF)
                    {
                        rr = 0xFF;
                    }

                    if (gg > 0xFF)
                    {
                        gg = 0xFF;
                    }

                    if (bb > 0xFF)
                    {
                        bb = 0xFF;
                    }

                    if ((aa & 0xFF) > 0xFF)
                    {
                        aa = -1;
                    }

                    // The clamped colors lie in 0..255 and need no mask; alpha keeps its unpacked
                    // value.
                    destData[destPixelIndex[0]++] = (aa & 0xFF) << 24 | rr << 16 | gg << 8 | bb;
                }
            }
        }

        @Override
        protected void resetState()
        {
            this.converter.reset();
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            this.converter.skip(srcData, srcOffset, srcLSBAlignFill, rowPixels);
        }
    }

    // Support for BitsPerSample=[8 8 8 8] Predictor=2 with associated (premultiplied) alpha
    private static class PremultipliedArgbDeltaConverter extends PremultipliedArgbConverter
    {
        /**
         * Running sums of the four raw bytes for the current row, wrapping at 256.
         */
        private byte rr;
        private byte gg;
        private byte bb;
        private byte aa;

        public PremultipliedArgbDeltaConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // Each channel keeps its own sum, so the order of these four updates does not
                // matter.
                aa = (byte)((srcData[srcOffset + 3] & 0xFF) + (aa & 0xFF));
                rr = (byte)((srcData[srcOffset] & 0xFF) + (rr & 0xFF));
                gg = (byte)((srcData[srcOffset + 1] & 0xFF) + (gg & 0xFF));
                bb = (byte)((srcData[srcOffset + 2] & 0xFF) + (bb & 0xFF));

                // A summed alpha of 0 leaves the factor at 0, so the pixel becomes 0 just as in
                // the zero-alpha case of the base class.
                double alpha = 0D;
                if (aa != 0)
                {
                    alpha = 255D / (aa & 0xFF);
                }

                // Adding 0.5 before the cast rounds each divided color to the nearest integer
                // before the clamp.
                int nrr = (int)((rr & 0xFF) * alpha + 0.5);
                int ngg = (int)((gg & 0xFF) * alpha + 0.5);
                int nbb = (int)((bb & 0xFF) * alpha + 0.5);

                if (nrr > 0xFF)
                {
                    nrr = 0xFF;
                }

                if (ngg > 0xFF)
                {
                    ngg = 0xFF;
                }

                if (nbb > 0xFF)
                {
                    nbb = 0xFF;
                }

                int argb = (aa & 0xFF) << 24 | nrr << 16 | ngg << 8 | nbb;
                destData[destPixelIndex[0]++] = argb;

                srcOffset += bytesPerPixel;
            }
        }

        /**
         * Advances all four sums over skipped pixels without writing output.
         */
        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                aa = (byte)((srcData[srcOffset + 3] & 0xFF) + (aa & 0xFF));
                rr = (byte)((srcData[srcOffset] & 0xFF) + (rr & 0xFF));
                gg = (byte)((srcData[srcOffset + 1] & 0xFF) + (gg & 0xFF));
                bb = (byte)((srcData[srcOffset + 2] & 0xFF) + (bb & 0xFF));
                srcOffset += bytesPerPixel;
            }
        }

        /**
         * Clears the sums at each row start.
         */
        @Override
        protected void resetState()
        {
            aa = 0;
            rr = 0;
            gg = 0;
            bb = 0;
        }
    }

    // Support for BitsPerSample=[8 8 8 8] Predictor=1 with associated (premultiplied) alpha
    private static class PremultipliedArgbConverter extends BitStreamConverter
    {
        /**
         * Bytes per pixel; bytes after the fourth are stepped over.
         */
        protected final int bytesPerPixel;

        public PremultipliedArgbConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                // Alpha is the fourth source byte; 0 gives a transparent 0 pixel, otherwise the
                // colors are divided by alpha / 255, rounded and clamped.
                byte aa = srcData[srcOffset + 3];
                if (aa == 0)
                {
                    destData[destPixelIndex[0]++] = 0;
                }
                else
                {
                    double alpha = 255D / (aa & 0xFF);
                    int rr = (int)((srcData[srcOffset] & 0xFF) * alpha + 0.5);
                    int gg = (int)((srcData[srcOffset + 1] & 0xFF) * alpha + 0.5);
                    int bb = (int)((srcData[srcOffset + 2] & 0xFF) * alpha + 0.5);

                    if (rr > 0xFF)
                    {
                        rr = 0xFF;
                    }

                    if (gg > 0xFF)
                    {
                        gg = 0xFF;
                    }

                    if (bb > 0xFF)
                    {
                        bb = 0xFF;
                    }

                    destData[destPixelIndex[0]++] = (aa & 0xFF) << 24 | rr << 16 | gg << 8 | bb;
                }

                // The offset advances outside the if, so zero-alpha pixels are stepped over too.
                srcOffset += bytesPerPixel;
            }
        }
    }

    // Support for the unassociated alpha with other channel bit depths
    private static class ArgbBufferConverter extends BitStreamConverter
    {
        /**
         * Reader that unpacks the channels and scales them to 0..255, summing differences itself
         * when predictor 2 is set.
         */
        private final ChannelReader converter;

        public ArgbBufferConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds, ChannelReader converter)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.converter = converter;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                int[] position = { srcOffset };
                byte[] values = this.converter.readPixel(srcData, position);
                srcOffset = position[0];
                // values[3] is the scaled alpha; the colors are used as unpacked, without dividing
                // by alpha.
                int argb = (values[3] & 0xFF) << 24 | (values[0] & 0xFF) << 16 | (values[1] & 0xFF) << 8 | (values[2] & 0xFF);
                destData[destPixelIndex[0]++] = argb;
            }
        }

        @Override
        protected void resetState()
        {
            converter.reset();
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            converter.skip(srcData, srcOffset, srcLSBAlignFill, rowPixels);
        }
    }

    // Support for RGB with other channel bit depths
    private static class RgbBufferConverter extends BitStreamConverter
    {
        /**
         * Reader that unpacks the channels and scales them to 0..255, summing differences itself
         * when predictor 2 is set.
         */
        private final ChannelReader converter;

        public RgbBufferConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds, ChannelReader converter)
        {
            super(bitsPerPixel, width, height, bounds.deepClone());
            this.converter = converter;
        }

        @Override
        protected void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            for (int i = 0; i < rowPixels; i++)
            {
                int[] position = { srcOffset };
                byte[] values = this.converter.readPixel(srcData, position);
                srcOffset = position[0];
                // Only the first three unpacked values are used, and alpha is fixed at 255.
                int argb = 255 << 24 | (values[0] & 0xFF) << 16 | (values[1] & 0xFF) << 8 | (values[2] & 0xFF);
                destData[destPixelIndex[0]++] = argb;
            }
        }

        @Override
        protected void resetState()
        {
            this.converter.reset();
        }

        @Override
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels)
        {
            this.converter.skip(srcData, srcOffset, srcLSBAlignFill, rowPixels);
        }
    }

    // Channel unpacker that adds each value to the previous one (horizontal differencing)
    private static class BufferedChannelUnpacker extends ChannelUnpacker
    {
        /**
         * Last scaled value per channel, recorded through setPrevious as each sample is read.
         */
        private final byte[] previous;
        /**
         * Raw running sum per channel, kept within the channel's bit width.
         */
        private final int[] rawSums;

        public BufferedChannelUnpacker(int[] channelBits, double[] channelScales)
        {
            super(channelBits, channelScales);
            // There is one running value per channel. Horizontal differencing adds each raw sample
            // to the previous raw sum of the same channel.
            previous = new byte[channelBits.length];
            rawSums = new int[channelBits.length];
        }

        /**
         * Clears the sums and then the base bit-reading state; converters reach this through
         * resetState at every row start.
         */
        @Override
        public void reset()
        {
            for (int i = 0; i < previous.length; i++)
            {
                previous[i] = 0;
                rawSums[i] = 0;
            }
            super.reset();
        }

        @Override
        protected int getPrevious(int channel)
        {
            return previous[channel] & 0xFF;
        }

        @Override
        protected void setPrevious(int channel, byte value)
        {
            previous[channel] = value;
        }

        /**
         * Adds the new raw difference to the channel's sum and keeps only the bits of the sample
         * width, before any scaling: with 4 bits, a sum of 14 plus 3 gives 17 & 15 = 1, which a
         * scale of 17 turns into 17.
         */
        @Override
        protected int accumulate(int channel, int sample, int bits)
        {
            rawSums[channel] = (rawSums[channel] + sample) & (1 << bits) - 1;
            return rawSums[channel];
        }

        /**
         * Runs the full unpack without storing values, because every skipped difference has to
         * reach the sums; reading starts at the given offset and bit offset, and the final bit
         * offset is left in the reader.
         */
        @Override
        public void skip(byte[] data, int offset, int bitOffset, int count)
        {
            int[] position = { offset };
            unpack(null, data, position, bitOffset, count);
            offset = position[0];
        }
    }

    // Reads the channel values of the pixels packed with arbitrary bit counts per channel
    private static class ChannelUnpacker implements ChannelReader
    {
        /**
         * Width of each channel in bits, read with & 0xFFFF as an unsigned 16-bit count.
         */
        private final int[] channelBits;
        /**
         * Factor per channel that maps a raw sample onto 0..255.
         */
        private final double[] channelScales;
        /**
         * Sum of all channel widths, that is, the bits in one pixel.
         */
        private int totalBits;
        /**
         * Number of bits held in bitBuffer and not yet taken as samples; they are its lowest bits.
         */
        private int bitCount;
        /**
         * Bits read but not yet used, kept in the low bitCount bits with the oldest bit highest.
         */
        private int bitBuffer;
        /**
         * Bit inside the current byte where the next read starts, kept between readPixel calls.
         */
        private int bitOffset;

        /**
         * Throws if there is not exactly one scale per channel; totalBits is summed from the
         * widths here.
         */
        public ChannelUnpacker(int[] channelBits, double[] channelScales)
        {
            if (channelBits.length != channelScales.length)
            {
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
            }
            this.channelBits = channelBits;
            this.channelScales = channelScales;
            for (int i = 0; i < channelBits.length; i++)
            {
                totalBits += channelBits[i] & 0xFFFF;
            }
        }

        @Override
        public void reset()
        {
            bitCount = 0;
            bitBuffer = 0;
            bitOffset = 0;
        }

        /**
         * Unpacks one pixel into a new array of channel values, starting at the stored bit offset;
         * position[0] moves past every byte finished and the new bit offset is stored for the next
         * call.
         */
        @Override
        public byte[] readPixel(byte[] data, int[] position)
        {
            byte[] values = new byte[channelBits.length];
            unpack(values, data, position, bitOffset, 1);
            return values;
        }

        @Override
        public int[] getChannelBits()
        {
            return channelBits;
        }

        /**
         * Only recomputes the bit offset from the pixel count: with 12 bits per pixel, 3 pixels
         * from bit 0 end 36 bits later, at bit 4. No byte offset comes back and the bit buffer is
         * left as it was.
         */
        @Override
        public void skip(byte[] data, int offset, int bitOffset, int count)
        {
            this.bitOffset = (count * totalBits + bitOffset) % 8;
        }

        protected int getPrevious(int channel)
        {
            return 0;
        }

        protected void setPrevious(int channel, byte value) {}

        // Without a predictor, the raw sample is used as read
        protected int accumulate(int channel, int sample, int bits)
        {
            return sample;
        }

        // Reads pixelCount pixels from the bit stream; values may be null to only advance
        protected void unpack(byte[] values, byte[] data, int[] position, int bitOffset, int pixelCount)
        {
            // mask keeps the 8 - bitOffset bits of the current byte not yet read; bits are taken
            // most significant first, so with bitOffset 3 the mask is 0x1F.
            int mask = (1 << 8 - bitOffset) - 1;
            // Total bits to read for all requested pixels, which also limits how much of the last
            // byte is taken.
            int bitsLeft = pixelCount * totalBits;
            while (bitsLeft > 0)
            {
                int channel = 0;
                while (channel < channelBits.length)
                {
                    int bits = channelBits[channel] & 0xFFFF;
                    // Fills bitBuffer until it holds enough bits for this channel: each step
                    // shifts the buffer left by the unread width of the byte and ORs those bits
                    // in, and if the requested bits end inside the byte, the right shift drops the
                    // bits that belong after them.
                    while (bitCount < bits)
                    {
                        bitBuffer <<= 8 - bitOffset;
                        bitBuffer |= data[position[0]] & 0xFF & mask;
                        int taken = MathHelper.min(8 - bitOffset, bitsLeft);
                        if (bitOffset + taken < 8)
                        {
                            bitBuffer >>= 8 - bitOffset - taken;
                        }
                        bitCount += taken;
                        bitsLeft -= taken;
                        bitOffset += taken;
                        // A finished byte moves position on and makes all eight bits of the next
                        // byte readable.
                        if (bitOffset == 8)
                        {
                            bitOffset = 0;
                            mask = 255;
                            position[0]++;
                            continue;
                        }
                        mask = (1 << 8 - bitOffset) - 1;
                    }
                    // Takes as many whole channels as the buffer holds, oldest bits first; the
                    // break comes before the update clause, which would otherwise read
                    // channelBits[channelBits.length] after the last channel.
                    for (; bitCount >= bits; bits = channelBits[channel] & 0xFFFF)
                    {
                        // With channels {4, 4}, scales of 17 and byte 0xA5 read from bit 0, the
                        // buffer holds 0xA5 with bitCount 8; the first sample is 0xA5 >> 4 & 15 =
                        // 10, scaled to 170, and the second 0xA5 & 15 = 5, scaled to 85.
                        int sample = bitBuffer >> bitCount - bits & (1 << bits) - 1;
                        // The sample is added to the raw sum of its channel, wrapping at the
                        // sample width, then scaled to the 0..255 range and rounded. In the base
                        // class accumulate returns the sample, so only the differencing subclass
                        // accumulates.
                        byte value = (byte)(int)(channelScales[channel] * accumulate(channel, sample, bits) + 0.5);
                        setPrevious(channel, value);
                        // values is null when skipping, in which case only the sums and the bit
                        // position move.
                        if (values != null)
                        {
                            values[channel] = value;
                        }
                        channel++;
                        bitCount -= bits;
                        if (channel == channelBits.length)
                        {
                            break;
                        }
                    }
                }
            }
            // Saves the final bit offset for the next readPixel; the parameter of the same name
            // shadows the field, so it is written back through this.
            this.bitOffset = bitOffset;
        }
    }

    // The base class for all pure and derived converters
    public abstract static class BitStreamConverter implements ScanlineConverter
    {
        /**
         * Pixel width in bits, which bitsPerSample() hands to subclasses.
         */
        private final int bitsPerPixel;
        private final int width;
        private final int height;
        // bits per row, aligned to whole bytes
        private final long rowBits;
        /**
         * Rows are rounded up to whole bytes: width 3 at 4 bits per pixel is 12 bits, so rowBits
         * is 16 and this padding is 4; rows that already end on a byte have no padding.
         */
        private final long rowPaddingBits;
        /**
         * Leftover bytes from an earlier convert call: either a copied tail shorter than one pixel
         * or, when colors ran out, the caller's own array.
         */
        private byte[] pendingData;
        /**
         * End index into pendingData for convertBuffer; it equals the byte count only when the
         * tail was copied.
         */
        private int pendingLength;
        /**
         * Index in pendingData where the next pixel starts.
         */
        private int pendingOffset;
        /**
         * Bit inside that byte where the next pixel starts.
         */
        private int pendingBitOffset;
        /**
         * Pending bits from that start; bitsPerPixel or more means whole pixels wait for
         * fillLeftValues.
         */
        private long pendingBits;
        /**
         * Bytes at the start of the stream that convert passes over without decoding, initially
         * the rows above the bounds.
         */
        private int bytesToSkip;
        /**
         * Bit position of the next pixel inside the bounds, as last worked out by advanceToBounds;
         * height * rowBits means none is left.
         */
        private long boundsPosition;
        private Rectangle2 bounds = new Rectangle2();
        /**
         * Sum of the endOffset values passed to convert.
         */
        private int processedBytes;
        /**
         * Bit position in the whole image of the next pixel to decode; row and column are derived
         * from it with rowBits and bitsPerPixel.
         */
        private long bitPosition;

        /**
         * Derives the row layout from width and depth and sets up the skip over the rows above the
         * bounds: top 2 with 16-bit rows means 4 bytes are passed over before decoding starts.
         */
        protected BitStreamConverter(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            this.width = width;
            this.height = height;
            rowPaddingBits = (8 - this.width * bitsPerPixel % 8) % 8;
            rowBits = (this.width * bitsPerPixel + 7) / 8 * 8;
            this.bitsPerPixel = bitsPerPixel;
            bounds.copyTo(this.bounds);
            bytesToSkip = (int)(this.bounds.getTop() * rowBits / 8L);
        }

        @Override
        public int getProcessedBytes()
        {
            return processedBytes;
        }

        protected int bitsPerSample()
        {
            return bitsPerPixel;
        }

        @Override
        public boolean hasPendingData()
        {
            return pendingData != null;
        }

        /**
         * Decodes whole pixels left over when a convert call filled colors, using the pending
         * offsets; nothing happens when less than one pixel is pending.
         */
        @Override
        public void fillLeftValues(int[] colors, int[] colorIndex)
        {
            if (pendingData != null && pendingBits >= bitsPerPixel)
            {
                convertBuffer(colors, colorIndex, pendingData, pendingOffset, pendingLength);
            }
        }

        /**
         * Moves straight to pixel (x, y), for example bit 36 for x = 1, y = 2 with 16-bit rows at
         * 4 bits per pixel, and cancels any pending byte skip.
         */
        @Override
        public void seek(int x, int y)
        {
            bitPosition = y * rowBits + (long)x * bitsPerPixel;
            bytesToSkip = 0;
        }

        /**
         * Sets the position to the start of row and counts the bytes from there to the bounds' top
         * row as still to be skipped; for a row at or below the top the count is zero or less, and
         * convert then skips nothing.
         */
        @Override
        public void setStartRow(int row)
        {
            bitPosition = row * rowBits;
            bytesToSkip = (int)(((long)bounds.getTop() - row) * rowBits / 8L);
        }

        /**
         * Decodes data[0 .. endOffset) into colors starting at colorIndex[0], which is advanced in
         * place. A call first either passes over bytes still to be skipped or completes a partial
         * pixel held from the last call, then hands the rest to convertBuffer, which leaves any
         * tail in the pending fields.
         */
        @Override
        public void convert(byte[] data, int endOffset, int[] colors, int[] colorIndex)
        {
            if (colors == null)
            {
                throw new ArgumentNullException("colors");
            }
            // At least one free slot in colors is required.
            if (colors.length - colorIndex[0] <= 0)
            {
                throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
            }
            if (endOffset < 0)
            {
                throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
            }

            int offset = 0;
            // Bytes still to be skipped are consumed first, and bitPosition moves with them so row
            // and column stay right.
            if (bytesToSkip > 0)
            {
                int skipped = MathHelper.min(endOffset, bytesToSkip);
                offset += skipped;
                bitPosition += (long)(skipped * 8);
                bytesToSkip -= skipped;
            }
            else if (pendingData != null)
            {
                // Whole pixels left by a call that ran out of colors must be drained with
                // fillLeftValues; only a partial pixel can be completed here.
                if (pendingBits >= bitsPerPixel)
                {
                    throw new InvalidOperationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }

                // complete the pixel left over from the previous call
                long missingBytes = (bitsPerPixel - pendingBits + 7L) / 8L;
                // missingBytes is the bytes needed to finish the pixel: 12 bits per pixel with 8
                // pending bits need (12 - 8 + 7) / 8 = 1.
                long takenBytes = MathHelper.min(endOffset - offset, missingBytes);
                // In this branch the pending tail was copied with pendingOffset 0, so
                // pendingLength is its byte count and the merged array holds the old tail followed
                // by the new bytes.
                long mergedLength = pendingLength + takenBytes;
                byte[] merged = new byte[(int)mergedLength];
                int index;
                for (index = 0; index < pendingLength; index++)
                {
                    merged[index] = pendingData[index];
                }
                for (; index < mergedLength; index++)
                {
                    merged[index] = data[offset++];
                    pendingLength++;
                }

                pendingData = merged;
                pendingBits += takenBytes * 8L;
                // If the data was too short to finish the pixel, the longer tail simply stays
                // pending for the next call.
                if (takenBytes == missingBytes)
                {
                    int row = (int)(bitPosition / rowBits);
                    int column = (int)(bitPosition % rowBits / bitsPerPixel);
                    int available = (int)(pendingBits / bitsPerPixel);
                    int count;
                    if (bounds.isEmpty())
                    {
                        count = MathHelper.min(width - column, available);
                    }
                    else
                    {
                        count = MathHelper.min(bounds.getRight() - column, available);
                    }

                    // A pixel at column 0 starts a row, so the predictor sums restart.
                    if (column == 0)
                    {
                        resetState();
                    }

                    // The completed pixel lies left of the bounds: it only feeds the predictor
                    // state and nothing is written.
                    if (column < bounds.getLeft())
                    {
                        int skipCount = MathHelper.min(bounds.getLeft() - column, count);
                        skipSamples(merged, pendingOffset, pendingBitOffset, skipCount);
                        bitPosition += (long)(skipCount * bitsPerPixel);
                    }
                    else
                    {
                        // Writes no more pixels than colors has room for.
                        int convertCount = MathHelper.min(count, colors.length - colorIndex[0]);
                        convertRows(colors, colorIndex, merged, pendingOffset, pendingBitOffset, convertCount);
                        // Finishing the last pixel of a row jumps to the next row's start, which
                        // also passes over the row padding.
                        if (column + convertCount == width)
                        {
                            row++;
                            bitPosition = row * rowBits;
                        }
                        else
                        {
                            bitPosition += (long)(convertCount * bitsPerPixel);
                        }
                    }

                    // If the completed pixel ended inside a byte, that last merged byte also holds
                    // the start of the next pixel, so offset steps back to read it again: with 12
                    // bits per pixel, 8 pending bits from bit 0 and one new byte, the position
                    // ends at bit 4 of that byte.
                    if (bitPosition % 8L > 0L)
                    {
                        offset--;
                    }

                    // The pending tail is used up once its pixel is done.
                    pendingData = null;
                    pendingOffset = 0;
                    pendingLength = 0;
                    pendingBitOffset = 0;
                    pendingBits = 0L;
                }
            }

            // Only the bytes after the skip or the completed pixel reach convertBuffer.
            if (offset < endOffset)
            {
                convertBuffer(colors, colorIndex, data, offset, endOffset);
            }

            // Counts the whole buffer, skipped and pending bytes included.
            processedBytes += endOffset;
        }

        /**
         * Hook for subclasses with running predictor sums, called whenever a run starts at column
         * 0.
         */
        protected void resetState() {}

        /**
         * Hook that moves predictor state over pixels that are not output; converters without
         * state leave it empty.
         */
        protected void skipSamples(byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels) {}

        /**
         * Writes rowPixels colors starting at destData[destPixelIndex[0]] and advances that index;
         * srcLSBAlignFill is the number of bits of srcData[srcOffset] already used before the
         * first pixel.
         */
        protected abstract void convertRows(int[] destData, int[] destPixelIndex, byte[] srcData, int srcOffset, int srcLSBAlignFill, int rowPixels);

        /**
         * Decodes whole pixels from data[offset .. endOffset) starting at bitPosition until the
         * data or the colors run out, clipping to the bounds when they are set, then stores what
         * is left through storePending. Nothing is decoded once the position lies past the last
         * row or column.
         */
        private void convertBuffer(int[] colors, int[] colorIndex, byte[] data, int offset, int endOffset)
        {
            int row = (int)(bitPosition / rowBits);
            int column = (int)(bitPosition % rowBits / bitsPerPixel);
            if (row < height && column < width)
            {
                int bitOffset = (int)(bitPosition % 8L);
                long bitsLeft;
                // bitsLeft is recomputed from offset after every pass, so it counts the unread
                // bytes minus the bits already used in the current byte.
                for (bitsLeft = ((long)endOffset - offset) * 8L - bitOffset;
                     bitsLeft >= bitsPerPixel && colorIndex[0] < colors.length;
                     bitsLeft = (endOffset - offset) * 8 - bitOffset)
                {
                    int count = 0;
                    // Without bounds, a run ends at the row end or where the data runs out.
                    if (bounds.isEmpty())
                    {
                        count = MathHelper.min(width - column, (int)(bitsLeft / bitsPerPixel));
                    }
                    else
                    {
                        int[] offsetRef = { offset };
                        int[] columnRef = { column };
                        int[] rowRef = { row };
                        // With bounds, first jump over pixels outside them; a run starts only if
                        // the jump reached a visible pixel.
                        advanceToBounds(data, offsetRef, bitsLeft, columnRef, rowRef);
                        offset = offsetRef[0];
                        column = columnRef[0];
                        row = rowRef[0];
                        if (bitPosition == boundsPosition)
                        {
                            bitOffset = (int)(bitPosition % 8L);
                            count = countVisiblePixels(offset, endOffset, bitOffset, column);
                        }
                    }

                    int convertCount = MathHelper.min(count, colors.length - colorIndex[0]);
                    if (convertCount > 0)
                    {
                        // Reset at column 0 so each row's predictor sums start from zero.
                        if (column == 0)
                        {
                            resetState();
                        }

                        convertRows(colors, colorIndex, data, offset, bitOffset, convertCount);
                        // Bytes fully passed: with 4 bits per pixel, bit offset 4 and 3 pixels,
                        // (12 + 4) / 8 = 2.
                        offset += (convertCount * bitsPerPixel + bitOffset) / 8;
                        column += convertCount;
                        bitPosition += (long)(convertCount * bitsPerPixel);
                        if (column == width)
                        {
                            column = 0;
                            row++;
                            // Ending a row mid-byte skips the padding: width 3 at 4 bits ends at
                            // bit 12, and the next row starts at bit 16 in the next byte.
                            if (rowPaddingBits > 0L)
                            {
                                offset++;
                                bitPosition += rowPaddingBits;
                            }
                        }
                    }

                    bitOffset = (int)(bitPosition % 8L);
                }

                // Whatever could not form a pixel, or found no room in colors, is kept for later.
                storePending(data, offset, endOffset, bitOffset, bitsLeft, column, row);
            }
        }

        // Moves the position forward to the next pixel inside the bounds, skipping the samples in between
        private void advanceToBounds(byte[] data, int[] offset, long bitsLeft, int[] column, int[] row)
        {
            // A pixel already inside the bounds marks itself as the target, which lets
            // convertBuffer start a run here.
            if (bounds.contains(column[0], row[0]))
            {
                boundsPosition = bitPosition;
            }
            else
            {
                // A new target is worked out only once the old one is reached or passed: the
                // bounds' top-left pixel while above them, the end of the image once below them,
                // the left edge of this row while left of it, and past the right edge the left
                // edge of the next row, or the image end if this is the last bounds row. With left
                // 2, top 1 and 48-bit rows at 8 bits per pixel, the top-left target is 48 + 16 =
                // 64.
                if (bitPosition >= boundsPosition)
                {
                    if (row[0] < bounds.getTop())
                    {
                        boundsPosition = bounds.getTop() * rowBits + bounds.getLeft() * bitsPerPixel;
                    }
                    else if (row[0] >= bounds.getBottom())
                    {
                        boundsPosition = height * rowBits;
                    }
                    else if (column[0] < bounds.getLeft())
                    {
                        boundsPosition = row[0] * rowBits + bounds.getLeft() * bitsPerPixel;
                    }
                    else if (row[0] + 1 == bounds.getBottom())
                    {
                        boundsPosition = height * rowBits;
                    }
                    else
                    {
                        boundsPosition = (row[0] + 1) * rowBits + bounds.getLeft() * bitsPerPixel;
                    }
                }

                // Moves forward by as many whole rows as the data covers, but not past the target.
                long target = MathHelper.min(bitPosition + bitsLeft / rowBits * rowBits, boundsPosition);
                long remaining = bitsLeft - (target - bitPosition);
                // If the remaining bits reach past the end of the current row, moves to the next
                // row's start, again capped at the target.
                if (target % rowBits + remaining >= rowBits)
                {
                    long rowStart = MathHelper.min(target + (rowBits - target % rowBits), boundsPosition);
                    remaining -= rowStart - target;
                    target = rowStart;
                }

                // Then moves by whole pixels within the data, still capped, and offset follows by
                // the number of bytes crossed.
                long position = MathHelper.min(target + remaining / bitsPerPixel * bitsPerPixel, boundsPosition);
                int newRow = (int)(position / rowBits);
                int newColumn = (int)(position % rowBits / bitsPerPixel);
                int skippedBytes = (int)(position / 8L - bitPosition / 8L);
                offset[0] += skippedBytes;
                // When the new position lands inside the bounds rows at a column after 0 and
                // before the right edge, the pixels from the row start, or from the old column if
                // the row did not change, up to it are run through skipSamples so the predictor
                // sums are right for the first visible pixel.
                if (newRow >= bounds.getTop() && newRow < bounds.getBottom() && newColumn < bounds.getRight() && newColumn > 0)
                {
                    if (row[0] < newRow)
                    {
                        // Byte length from the new row's start to the new position, used to find
                        // the row's first byte in data.
                        int rowBytes = (int)((position - newRow * rowBits) / 8L);
                        resetState();
                        skipSamples(data, offset[0] - rowBytes, 0, newColumn);
                    }
                    else
                    {
                        if (column[0] == 0)
                        {
                            resetState();
                        }

                        skipSamples(data, offset[0] - skippedBytes, (int)(bitPosition % 8L), newColumn - column[0]);
                    }
                }

                column[0] = newColumn;
                row[0] = newRow;
                bitPosition = position;
            }
        }

        /**
         * Visible pixels from this column: the whole pixels left in the data, capped at the
         * bounds' right edge.
         */
        private int countVisiblePixels(long offset, long endOffset, long bitOffset, int column)
        {
            return MathHelper.min((int)(((endOffset - offset) * 8L - bitOffset) / bitsPerPixel), bounds.getRight() - column);
        }

        // Keeps the unprocessed tail of the data for the next call
        private void storePending(byte[] data, int offset, int endOffset, int bitOffset, long bitsLeft, int column, int row)
        {
            // Three cases by what is left: nothing, less than one pixel, or whole pixels that
            // found no room in colors.
            if (endOffset == offset)
            {
                pendingData = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingBitOffset = 0;
                pendingBits = 0L;
            }
            else if (bitsLeft < bitsPerPixel)
            {
                // A partial pixel outside the bounds, above, below or right of them, is dropped:
                // the position moves past it and the rest of its row becomes bytes to skip, so
                // nothing from it is decoded later.
                if (!bounds.isEmpty() && !bounds.contains(column, row)
                    && (row < bounds.getTop() || row >= bounds.getBottom() || column >= bounds.getRight()))
                {
                    bitPosition += bitsLeft;
                    bytesToSkip = (int)((rowBits - bitPosition % rowBits) / 8L);
                    pendingData = null;
                    pendingLength = 0;
                    pendingOffset = 0;
                    pendingBitOffset = 0;
                    pendingBits = 0L;
                }
                else
                {
                    // A partial pixel is copied, so the caller can reuse its buffer; convert
                    // completes it on the next call.
                    pendingLength = (int)((long)endOffset - offset);
                    pendingData = new byte[pendingLength];
                    for (int i = 0; i < pendingLength; i++)
                    {
                        pendingData[i] = data[offset++];
                    }
                    pendingOffset = 0;
                    pendingBitOffset = bitOffset;
                    pendingBits = bitsLeft;
                }
            }
            else if (bitsLeft >= bitsPerPixel)
            {
                // Whole pixels were left because colors is full; the caller's array is kept by
                // reference with absolute offsets, so it has to stay unchanged until
                // fillLeftValues runs.
                pendingLength = endOffset;
                pendingData = data;
                pendingOffset = offset;
                pendingBitOffset = bitOffset;
                pendingBits = bitsLeft;
            }
        }
    }
}
