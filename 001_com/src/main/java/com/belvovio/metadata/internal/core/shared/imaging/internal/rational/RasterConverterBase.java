/*
 * Turns raw, uncompressed raster bytes into 32-bit ARGB ints. The outer class checks the sample
 * options when it is built. Its static helpers build gray and palette lookup tables, and
 * createConverter picks a ConverterBase subclass from the photometric interpretation, the
 * per-channel bit widths, the alpha type and the predictor. The caller then feeds byte chunks to
 * ConverterBase.convert. That method keeps a bit position over rows padded to whole bytes, skips
 * bytes above and outside the region of interest, and carries partial pixels between calls in a
 * pending buffer. It hands runs of pixels to each subclass's convertPixels. Converters that undo
 * horizontal differencing keep running sums that are cleared through reset() at column 0 and
 * advanced through skipSamples() over pixels they pass by.
 */
package com.belvovio.metadata.internal.core.shared.imaging.internal.rational;

import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.shared.imaging.internal.conversion.PixelConverter;
import com.belvovio.metadata.internal.core.shared.imaging.internal.conversion.SampleReader;
import com.belvovio.metadata.internal.core.shared.imaging.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.core.shared.imaging.internal.colormanagement.ColorTransformer;
import com.belvovio.metadata.internal.core.shared.imaging.internal.options.SizeCalculator;
import com.belvovio.metadata.internal.core.shared.imaging.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.core.shared.imaging.internal.buffers.IntArrayFactory;
import com.belvovio.metadata.internal.core.shared.imaging.internal.geometry2.ByteLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ColorUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

import java.awt.Color;

/// <summary>
/// Implements common methods for raster image data conversion.
/// </summary>
public abstract class RasterConverterBase
{
    public int getWidth()
    {
        return width;
    }
    /**
     * Image width in pixels, handed to every converter the factory methods build; no range check
     * is made on it.
     */
    private final int width;
    public int getHeight()
    {
        return height;
    }
    private final int height;
    public SizeCalculator getOptions()
    {
        return options;
    }
    /**
     * Kept only for getOptions and the instance getRowsPerStrip. createConverter takes its own
     * options argument, which shadows this field, so converters are built from whatever options
     * the caller passes there.
     */
    private final SizeCalculator options;
    public int getSamplesPerPixel()
    {
        return samplesPerPixel;
    }
    /**
     * Copied from the options once at construction, so a later change to the options object does
     * not alter it.
     */
    private final int samplesPerPixel;

    /**
     * Rejects null options, a zero bits-per-sample value and any planar configuration other than
     * 1, before any field is set. Width and height are stored as given.
     */
    protected RasterConverterBase(SizeCalculator options, int width, int height)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        if (options.getBitsPerSample() == 0)
        {
            throw new IllegalArgumentException("The bits per sample are not defined.");
        }

        // 1 is the contiguous (chunky) planar configuration.
        if (options.getPlanarConfiguration() != 1)
        {
            throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");
        }

        this.samplesPerPixel = options.getSamplesPerPixel();
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Delegates to the static overload with the options held since construction.
     */
    public int getRowsPerStrip()
    {
        return RasterConverterBase.getRowsPerStrip(options);
    }

    /**
     * Returns the strip height in rows, clamped to the image height. Example: image height 100 and
     * raw rows-per-strip 0xFFFFFFFF read as 4294967295, which is clamped to Integer.MAX_VALUE and
     * then, being above 100, replaced by 100. A raw value of 16 gives 16, and a raw 0 also gives
     * 100.
     */
    public static int getRowsPerStrip(SizeCalculator options)
    {
        // Only the low 32 bits of the height are kept before the narrowing cast to int.
        int imageHeight = (int)(options.getHeight() & 0xffffffffL);
        long rowsPerStripRaw = options.getRowsPerStrip();
        // Reads rows-per-strip as an unsigned 32-bit value and caps it at Integer.MAX_VALUE, so
        // the int cast cannot turn a large count negative.
        int rowsPerStrip = (rowsPerStripRaw & 0xffffffffL) > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)(rowsPerStripRaw & 0xffffffffL);

        // Zero, or a count taller than the image, means one strip covers the whole image.
        if (rowsPerStrip == 0 || rowsPerStrip > imageHeight)
        {
            rowsPerStrip = imageHeight;
        }

        return rowsPerStrip;
    }

    /**
     * Returns a gray ramp table for interpretations 0 and 1 and a palette table for 3. All other
     * interpretations get null, which is fine because only createLutConverter reads the table, and
     * only for 0, 1 and 3. Build this table with the same options later given to createConverter,
     * because the table shape depends on the predictor and the bit depth.
     */
    public static int[][] createLookupTable(SizeCalculator options)
    {
        int[][] lut = null;
        switch (options.getPhotometricInterpretation())
        {
            case 0: // WhiteIsZero
            case 1: // BlackIsZero
                lut = createGrayLookup(options);
                break;
            case 3: // Palette
                lut = createPaletteLookup(options);
                break;
        }
        return lut;
    }

    /**
     * Picks a converter by photometric interpretation. Several paths leave the result null: an
     * interpretation with no case, a separated image whose ink names are set, and any sub-factory
     * that finds no match, such as RGB with fewer than three channels or CMYK with alpha type 2.
     * Every null result becomes a PackedIntConverter, so the method never returns null. Each
     * builder receives bounds.copy() rather than the caller's rectangle.
     */
    public PixelConverter createConverter(SizeCalculator options, int[][] lut, Rectangle2 bounds)
    {
        PixelConverter converter = null;
        switch (options.getPhotometricInterpretation())
        {
            case 0: // WhiteIsZero
            case 1: // BlackIsZero
            case 3: // Palette
                converter = createLutConverter(options, lut, bounds.copy());
                break;
            case 2: // RGB
                converter = createRgbConverter(options, bounds.copy());
                break;
            case 5: // Separated
                {
                    if (options.getInkNames() == null)
                    {
                        converter = createCmykConverter(options, bounds.copy());
                    }
                }
                break;
            case 8: // CIE L*a*b*
                converter = createLabConverter(options, bounds.copy());
                break;
        }

        if (converter == null)
        {
            // Fallback for every unmatched layout. It packs raw bytes into the int without any
            // color interpretation.
            converter = new PackedIntConverter(options.getBitsPerSample(), width, height, bounds.copy());
        }

        return converter;
    }

    /**
     * Rewrites count bytes in place, starting at offset. Each byte becomes the ByteLookup.TABLE
     * entry indexed by its unsigned value. A count of zero or less leaves the array untouched.
     */
    public static void invertBytes(byte[] bytes, int offset, int count)
    {
        while (count-- > 0)
        {
            bytes[offset] = ByteLookup.TABLE[bytes[offset] & 0xff];
            offset++;
        }
    }

    /**
     * Builds the palette table in one of two shapes. With predictor 2, or a depth other than 1, 2,
     * 4, 8 or 16, it is a single row lut[0] holding the palette indexed by sample value. Otherwise
     * it has one row per possible input byte, or per 16-bit value, listing the colors of every
     * pixel packed in it, most significant bits first. Example at 4 bits: 256 rows of 2 entries,
     * and row 0x3A is {colors[3], colors[10]}.
     */
    public static int[][] createPaletteLookup(SizeCalculator options)
    {
        int bitsPerSample = options.getBitsPerSample();
        // Pixels held in one input byte. It is 0 for depths 9 to 15, but those depths are not
        // packable, so the single-row branch is taken and this value goes unused.
        int entriesPerByte = 8 / bitsPerSample;
        int lutSize = 256;
        int shift = 8;

        // At 16 bits, each 2-byte value is one pixel, so the table has 65536 rows of one entry
        // each.
        if (bitsPerSample == 16)
        {
            entriesPerByte = 1;
            lutSize = 65536;
            shift = 16;
        }

        // The palette must hold exactly 2^bitsPerSample colors, for example 16 entries at 4 bits.
        // The check two statements below enforces this.
        int paletteSize = (int)MathUtils.pow(2, bitsPerSample);
        ColorPalette2 palette = options.getColorMap();
        if (palette == null)
        {
            throw new InvalidOperationException("The color map is not defined in the palettized image.");
        }

        if (palette.getCount() != paletteSize)
        {
            throw new InvalidOperationException("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] colors = palette.getColors();
        int[][] lut;
        // Only these depths split evenly into bytes or fill exactly 16 bits, which the per-byte
        // table layout needs.
        boolean packable = bitsPerSample == 1 || bitsPerSample == 2 ||
                            bitsPerSample == 4 || bitsPerSample == 8 ||
                            bitsPerSample == 16;

        // Predictor 2 is horizontal differencing.
        if (options.getPredictor() == 2 || !packable)
        {
            // The delta converters add the differences before looking up a color, so they need a
            // table indexed by the summed sample value rather than by raw byte.
            lut = new int[1][];
            lut[0] = new int[paletteSize];
            for (int i = 0; i < paletteSize; i++)
            {
                lut[0][i] = colors[i];
            }
        }
        else
        {
            // Precomputes every byte value so that PackedLutConverter does one lookup per input
            // byte and no shifting per pixel.
            lut = new int[lutSize][];
            int mask = (1 << bitsPerSample) - 1;
            for (int value = 0; value < lutSize; value++)
            {
                lut[value] = new int[entriesPerByte];
                for (int pixel = 0; pixel < entriesPerByte; pixel++)
                {
                    // Pixel p of a byte sits at shift - (p+1)*bits. Example at 2 bits, value 0xD8
                    // = 11 01 10 00: the shifts 6, 4, 2 and 0 give the indexes 3, 1, 2 and 0. At
                    // 16 bits the shift is 0 and the mask 0xFFFF, so row v maps to colors[v].
                    lut[value][pixel] = colors[(value >> (shift - (pixel + 1) * bitsPerSample)) & mask];
                }
            }
        }

        return lut;
    }

    /**
     * Builds 2^bitsPerSample opaque gray levels, then arranges them in the same two table shapes
     * as createPaletteLookup. WhiteIsZero starts the ramp at white and steps down; BlackIsZero
     * starts at 0 and steps up. Example at 2 bits: the step is -255/3 = -85, so WhiteIsZero gives
     * 255, 170, 85, 0, and BlackIsZero flips the sign and start to give 0, 85, 170, 255.
     */
    private static int[][] createGrayLookup(SizeCalculator options)
    {
        int bitsPerSample = options.getBitsPerSample();
        int levels = (int)MathUtils.pow(2, bitsPerSample);
        int entriesPerByte = 8 / bitsPerSample;
        double scale = 1;
        int lutSize = 256;
        int shift = 8;
        int maxValue = 255;

        if (bitsPerSample == 16)
        {
            scale = 257;
            entriesPerByte = 1;
            lutSize = 65536;
            shift = 16;
            maxValue = 65536;
        }

        int[] colors = new int[levels];
        // At 16 bits, scale 257 makes the step -255*257/65535 = -1. The ramp then runs on a
        // 0..65536 scale and is divided back by 257 per entry.
        double step = -255.0 * scale / (levels - 1);
        // BlackIsZero: the gray ramp goes up from black.
        if (options.getPhotometricInterpretation() == 1)
        {
            // BlackIsZero reverses the ramp by starting at 0 and making the step positive.
            maxValue = 0;
            step *= -1;
        }

        int gray;
        // Worked 16-bit WhiteIsZero case: current starts at 65536, so entry 0 is (65536/257 + 0.5)
        // truncated = 255, and entry 65535 has current 1, giving 0. For BlackIsZero, entry i is
        // i/257 rounded, so 65535 maps to 255.
        double current = maxValue;
        for (int i = 0; i < levels; i++)
        {
            // Adding 0.5 before the int cast rounds to the nearest level instead of truncating.
            gray = (int)(current / scale + 0.5);
            // The same gray goes into red, green and blue, with alpha fixed at 0xFF.
            colors[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            current += step;
        }

        int[][] lut;
        boolean packable = bitsPerSample == 1 || bitsPerSample == 2 ||
                            bitsPerSample == 4 || bitsPerSample == 8 ||
                            bitsPerSample == 16;

        // Same shape rule as the palette table. Here lut[0] is the colors array itself, with no
        // second array built.
        if (options.getPredictor() == 2 || !packable)
        {
            lut = new int[1][];
            lut[0] = colors;
        }
        else
        {
            lut = new int[lutSize][];
            int mask = (1 << bitsPerSample) - 1;
            for (int value = 0; value < lutSize; value++)
            {
                lut[value] = new int[entriesPerByte];
                for (int pixel = 0; pixel < entriesPerByte; pixel++)
                {
                    lut[value][pixel] = colors[(value >> (shift - (pixel + 1) * bitsPerSample)) & mask];
                }
            }
        }

        return lut;
    }

    /**
     * Requires a table from createLookupTable built with matching options. The 16-bit and
     * 1/2/4/8-bit delta converters read lut[0], which is the single-row shape produced when the
     * predictor is 2. The non-delta ones index by whole input value. Any other depth goes through
     * a bit reader with scale factor 1.0 and must have exactly one channel, otherwise an
     * InvalidOperationException lists the channel count found.
     */
    private PixelConverter createLutConverter(SizeCalculator options, int[][] lut, Rectangle2 bounds)
    {
        if (lut == null)
        {
            throw new ArgumentNullException("lut");
        }

        ConverterBase converter = null;
        if (options.getBitsPerSample() == 16)
        {
            if (options.getPredictor() == 2)
            {
                // Takes only the single row, indexed by the running 16-bit sum.
                converter = new Lut16DeltaConverter(options.getBitsPerSample(), width, height, lut[0], bounds.copy());
            }
            else
            {
                // Takes the full 65536-row table and reads entry 0 of each row.
                converter = new Lut16Converter(options.getBitsPerSample(), width, height, lut, bounds.copy());
            }
        }
        else if (options.getBitsPerSample() == 1 || options.getBitsPerSample() == 2 || options.getBitsPerSample() == 4 || options.getBitsPerSample() == 8)
        {
            if (options.getPredictor() == 2)
            {
                // Takes only the single row, indexed by the running sum masked to the sample
                // width.
                converter = new PackedPaletteDeltaConverter(options.getBitsPerSample(), width, height, lut[0], bounds.copy());
            }
            else
            {
                // Uses the per-byte table, so one lookup yields every pixel packed in a byte.
                converter = new PackedLutConverter(options.getBitsPerSample(), width, height, lut, bounds.copy());
            }
        }
        else
        {
            int[] channelBits = options.getBitsPerChannel();
            if (channelBits.length != 1)
            {
                throw new InvalidOperationException(StringHelper.format(new Object[]{"The grayscale color converter supports only single channel. Found ", channelBits.length, " channels instead."}));
            }

            // Depths such as 12 are read bit by bit. A scale of 1.0 leaves each sample unscaled
            // before it is cast to a byte and used as the table index.
            converter = new SampleLutConverter(
                options.getBitsPerSample(), width, height, lut[0],
                bounds.copy(),
                createSampleReader(options, channelBits, new double[]{ 1.0 }));
        }

        return converter;
    }

    /**
     * Alpha type 1 with at least four channels chooses the premultiplied converters, and alpha
     * type 2 with at least four channels chooses straight RGBA. Otherwise three or more channels
     * choose plain RGB, and fewer leave null for the caller's fallback. The byte-wise paths need
     * 8-bit channels and a pixel of whole bytes; extra samples are stepped over through
     * bytesPerPixel. Any other layout uses a bit reader scaling each channel to 0..255. Example:
     * 16 bits per RGB channel (48 bits per pixel) fails the 8-bit test and becomes LutRgbConverter
     * with scales 255/65535.
     */
    private PixelConverter createRgbConverter(SizeCalculator options, Rectangle2 bounds)
    {
        ConverterBase converter = null;
        int[] channelBits = options.getBitsPerChannel();
        int sampleBits;
        // Associated (premultiplied) alpha.
        if (options.getAlphaType() == 1 && channelBits.length >= 4)
        {
            sampleBits = options.getBitsPerSample();
            // Only the low 16 bits of each channel width are compared, and only the first four
            // channels must be 8 bits. The pixel may be wider, for example 40 bits, with the rest
            // skipped.
            if (sampleBits >= 32 && sampleBits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 &&
                 (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new PremultipliedDeltaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
                else
                {
                    converter = new PremultipliedConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
            else
            {
                converter = new LutPremultipliedConverter(
                    options.getBitsPerSample(), width, height,
                    bounds.copy(),
                    createSampleReader(options, channelBits, getScaleFactors(channelBits)));
            }
        }
        // Unassociated alpha.
        else if (channelBits.length >= 4 && options.getAlphaType() == 2)
        {
            sampleBits = options.getBitsPerSample();
            if (sampleBits >= 32 && sampleBits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 &&
                (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new RgbaDeltaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
                else
                {
                    converter = new RgbaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
            else
            {
                converter = new LutRgbaConverter(
                    options.getBitsPerSample(), width, height,
                    bounds.copy(),
                    createSampleReader(options, channelBits, getScaleFactors(channelBits)));
            }
        }
        else if (channelBits.length >= 3)
        {
            sampleBits = options.getBitsPerSample();
            // RGB needs at least 24 bits per pixel in whole bytes; a fourth channel, if present,
            // is stepped over.
            if (sampleBits >= 24 && sampleBits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 &&
                (channelBits[2] & 0xffff) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new RgbDeltaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
                else
                {
                    converter = new RgbConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
            else
            {
                converter = new LutRgbConverter(
                    options.getBitsPerSample(), width, height,
                    bounds.copy(),
                    createSampleReader(options, channelBits, getScaleFactors(channelBits)));
            }
        }

        return converter;
    }

    /**
     * Alpha type 1 uses the byte-wise CMYK-plus-alpha converters only for 8-bit channels; any
     * other depth leaves null. Alpha type 0 chooses the delta converter under predictor 2, the ICC
     * transform converter for other 8-bit data, and the bit reader for other depths. Alpha type 2,
     * or fewer than four channels, returns null, which createConverter turns into
     * PackedIntConverter.
     */
    private PixelConverter createCmykConverter(SizeCalculator options, Rectangle2 bounds)
    {
        ConverterBase converter = null;
        int[] channelBits = options.getBitsPerChannel();
        int sampleBits;
        // Associated (premultiplied) alpha.
        if (options.getAlphaType() == 1 && channelBits.length >= 4)
        {
            sampleBits = options.getBitsPerSample();
            if (sampleBits >= 32 && sampleBits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 &&
                 (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new CmykAlphaDeltaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
                else
                {
                    converter = new CmykAlphaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
        }
        // Unspecified extra samples.
        else if (channelBits.length >= 4 && options.getAlphaType() == 0)
        {
            sampleBits = options.getBitsPerSample();
            if (sampleBits >= 32 && sampleBits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 &&
                    (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new CmykDeltaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
                else
                {
                    converter = new IccTransformConverter(options.getBitsPerSample(), width, height, bounds.copy(), options.getIccProfile());
                }
            }
            else
            {
                converter = new LutCmykConverter(
                    options.getBitsPerSample(), width, height,
                    bounds.copy(),
                    createSampleReader(options, channelBits, getScaleFactors(channelBits)));
            }
        }

        return converter;
    }

    /**
     * Only three or more channels with alpha type 0 are handled; any other combination returns
     * null and falls back to PackedIntConverter.
     */
    private PixelConverter createLabConverter(SizeCalculator options, Rectangle2 bounds)
    {
        ConverterBase converter = null;
        int[] channelBits = options.getBitsPerChannel();
        if (channelBits.length >= 3 && options.getAlphaType() == 0)
        {
            int sampleBits = options.getBitsPerSample();
            if (sampleBits >= 24 && sampleBits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 &&
                (channelBits[2] & 0xffff) == 8)
            {
                if (options.getPredictor() == 2)
                {
                    converter = new LabDeltaConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
                else
                {
                    converter = new LabConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
            else
            {
                converter = new LabLutConverter(
                    options.getBitsPerSample(), width, height,
                    bounds.copy(),
                    createSampleReader(options, channelBits, getScaleFactors(channelBits)));
            }
        }
        return converter;
    }

    /**
     * Maps each channel's full range onto 0..255 as 255 / (2^bits - 1). Example: a 4-bit channel
     * gets 17, so 15 maps to 255 and 7 to 119; a 16-bit channel gets about 0.00389.
     */
    private double[] getScaleFactors(int[] channelBits)
    {
        double c, maxValue = 255;
        double[] scales = new double[channelBits.length];
        for (int i = 0; i < scales.length; i++)
        {
            c = (MathUtils.pow(2, channelBits[i]) - 1);
            scales[i] = maxValue / c;
        }
        return scales;
    }

    /**
     * Predictor 2 chooses the reader that sums differences per channel. Readers keep bit position
     * and sums between calls, so each converter gets its own instance.
     */
    private SampleReader createSampleReader(SizeCalculator options, int[] channelBits, double[] scales)
    {
        BitSampleReader reader;
        if (options.getPredictor() == 2)
        {
            reader = new DeltaSampleReader(channelBits, scales);
        }
        else
        {
            reader = new BitSampleReader(channelBits, scales);
        }
        return reader;
    }

    /**
     * Fallback converter. It reads bitsPerSample/8 bytes per pixel and ORs them into the output
     * slot from bit 24 downward, so bytes A, B, C become A<<24 | B<<16 | C<<8. OR-ing means the
     * result mixes with whatever the slot already held. For depths under 8, bytesPerPixel is 0, so
     * no bytes are read and only colorIndex advances.
     */
    private static class PackedIntConverter extends ConverterBase
    {
        protected final int bytesPerPixel;

        protected PackedIntConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds);
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                for (int j = 0; j < this.bytesPerPixel; j++)
                {
                    colors[colorIndex[0]] |= (bytes[offset++] & 0xff) << (24 - j * 8);
                }

                colorIndex[0]++;
            }
        }
    }

    /**
     * 16-bit gray or palette data with horizontal differencing. Each sample is two bytes with the
     * first byte as the low half. It is added to a running sum kept modulo 65536, and the sum
     * indexes the single-row table. Example: a sum of 0xFFFF plus bytes 02 00 gives 0x10001,
     * masked to 0x0001.
     */
    private static class Lut16DeltaConverter extends ConverterBase
    {
        private final int[] lut;
        /**
         * Running sum for the current row. It is masked before each use, so bits above 16 never
         * matter. ConverterBase calls reset() at column 0 to clear it.
         */
        private int accumulated;

        public Lut16DeltaConverter(int bitsPerSample, int width, int height, int[] lut, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.lut = lut;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.accumulated = (this.accumulated & 0xffff) +
                            (bytes[offset] & 0xff | ((int)(bytes[offset + 1] & 0xff) << 8));

                colors[colorIndex[0]++] = this.lut[this.accumulated & 0xffff];
                offset += 2;
            }
        }

        @Override
        protected void reset()
        {
            this.accumulated = 0;
        }

        /**
         * Adds the skipped pixels' differences without writing colors, so the first pixel
         * converted inside the region starts from the correct sum.
         */
        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.accumulated = (this.accumulated & 0xffff) +
                            (bytes[offset] & 0xff | ((int)(bytes[offset + 1] & 0xff) << 8));

                offset += 2;
            }
        }
    }

    /**
     * 16-bit gray or palette data without a predictor. The two bytes, low byte first, form an
     * index into the 65536-row table, and entry 0 of that row is the color.
     */
    private static class Lut16Converter extends ConverterBase
    {
        private final int[][] lut;

        public Lut16Converter(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.lut = lut;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int value = bytes[offset] & 0xff | ((int)(bytes[offset + 1] & 0xff) << 8);
                colors[colorIndex[0]++] = this.lut[value & 0xffff][0];
                offset += 2;
            }
        }
    }

    /**
     * Gray or palette data at 1, 2, 4 or 8 bits with horizontal differencing. Samples are taken
     * most significant bits first within each byte, added to a sum that wraps at the sample width,
     * and looked up in the single-row table. Example at 4 bits: from sum 0 and bit 0, the byte
     * 0x31 yields 3, giving palette[3], then 1, giving a sum of 4 and palette[4].
     */
    private static class PackedPaletteDeltaConverter extends ConverterBase
    {
        private byte accumulated;
        /**
         * The low bitsPerSample bits set; at 8 bits the byte is -1, which the & 0xff uses turn
         * back into 255.
         */
        private final byte mask;
        private final int[] palette;

        public PackedPaletteDeltaConverter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.mask = (byte)((1 << bitsPerSample) - 1);
            this.palette = palette;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            int chunkSize, availableBits;
            byte current;
            int bitsPerPixel = getBitsPerPixel();
            while (count > 0)
            {
                availableBits = 8 - bit;
                // Takes as many pixels as remain in the current byte. The bit position stays a
                // multiple of the pixel width within a row, so the division is exact.
                chunkSize = MathUtils.min(count, availableBits / bitsPerPixel);
                current = bytes[offset];

                for (int i = 1; i <= chunkSize; i++)
                {
                    // Pixel i counted from the current bit sits at shift 8 - bit - i*bitsPerPixel.
                    // Example at 2 bits with bit 4: i = 1 gives shift 2 and i = 2 gives shift 0.
                    byte value = (byte)(((current & 0xff) >> (8 - bit - i * bitsPerPixel)) & (this.mask & 0xff));
                    this.accumulated = (byte)((this.accumulated & 0xff) + (value & 0xff));
                    // Wraps the sum at the sample width, for example 14 + 5 at 4 bits gives 19,
                    // masked to 3.
                    this.accumulated = (byte)(this.accumulated & this.mask);

                    colors[colorIndex[0]++] = this.palette[this.accumulated & 0xff];
                }

                // Moves to the next byte once all 8 bits are consumed; a partly used byte keeps
                // the offset and the new bit position.
                bit += chunkSize * bitsPerPixel;
                if (bit == 8)
                {
                    bit = 0;
                    offset++;
                }

                count -= chunkSize;
            }
        }

        @Override
        protected void reset()
        {
            this.accumulated = 0;
        }

        /**
         * Advances the running sum through the skipped pixels by the same chunk walk as
         * convertPixels, without emitting colors.
         */
        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            int chunkSize;
            int bitsPerPixel = getBitsPerPixel();
            byte current;
            while (count > 0)
            {
                int availableBits = 8 - bit;
                chunkSize = MathUtils.min(count, availableBits / bitsPerPixel);
                current = bytes[offset];
                for (int i = 1; i <= chunkSize; i++)
                {
                    byte value = (byte)(((current & 0xff) >> (8 - bit - i * bitsPerPixel)) & (this.mask & 0xff));
                    this.accumulated = (byte)((this.accumulated & 0xff) + (value & 0xff));
                    this.accumulated = (byte)(this.accumulated & this.mask);
                }

                bit += chunkSize * bitsPerPixel;
                if (bit == 8)
                {
                    bit = 0;
                    offset++;
                }

                count -= chunkSize;
            }
        }
    }

    /**
     * Reads one pixel per call through the SampleReader and uses the first channel's byte as the
     * index into the single-row table. The reader advances the byte offset through a one-element
     * array and keeps its own bit position, so the bit argument here is not used.
     */
    private static class SampleLutConverter extends ConverterBase
    {
        private final int[] lut;
        private final SampleReader reader;

        public SampleLutConverter(int bitsPerSample, int width, int height, int[] lut, Rectangle2 bounds, SampleReader reader)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.lut = lut;
            this.reader = reader;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int[] outOffset = new int[]{offset};
                byte[] values = this.reader.readSamples(bytes, outOffset);
                offset = outOffset[0];
                colors[colorIndex[0]++] = this.lut[values[0] & 0xff];
            }
        }

        @Override
        protected void reset()
        {
            this.reader.reset();
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            // Forwards to the reader so its bit position and any running sums move past the
            // skipped pixels.
            this.reader.skipSamples(bytes, offset, bit, count);
        }
    }

    /**
     * Gray or palette data at 1, 2, 4 or 8 bits without a predictor. It uses the per-byte table,
     * starting at the entry for the current bit. Example at 2 bits, bit 4, count 5: the first byte
     * gives entries [2] and [3]; the next byte, from bit 0, gives [0], [1] and [2], leaving bit 6.
     */
    private static class PackedLutConverter extends ConverterBase
    {
        private final int[][] lut;

        public PackedLutConverter(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.lut = lut;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            int chunkSize;
            int[] chunk;
            int pos;
            int availableBits;
            for (int i = 0; i < count;)
            {
                availableBits = 8 - bit;
                chunkSize = MathUtils.min(count - i, availableBits / getBitsPerPixel());
                chunk = this.lut[bytes[offset] & 0xff];
                // Index of the pixel within the byte where reading starts, for example bit 4 at 2
                // bits gives entry 2.
                pos = bit / getBitsPerPixel();

                for (int j = 0; j < chunkSize; j++)
                {
                    colors[colorIndex[0]++] = chunk[pos++];
                }

                i += chunkSize;
                bit += chunkSize * getBitsPerPixel();
                if (bit == 8)
                {
                    bit = 0;
                    offset++;
                }
            }
        }
    }

    /**
     * Eight-bit L*a*b* with horizontal differencing. Each of the three bytes is added to its
     * running sum modulo 256, for example 250 + 10 becomes 4. The L sum is mapped from 0..255 onto
     * 0..100, and a and b reach the color math as signed bytes.
     */
    private static class LabDeltaConverter extends LabConverter
    {
        private byte lAccumulated;
        private byte aAccumulated;
        private byte bAccumulated;

        public LabDeltaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.lAccumulated = (byte)((bytes[offset] & 0xff) + (this.lAccumulated & 0xff));
                // Maps 0..255 onto 0..100 with rounding, for example 255 gives 100 and 128 gives
                // 50. The largest value, 100, fits in a byte.
                byte l = (byte)(0.5 + ((double)100 * (this.lAccumulated & 0xff)) / 255);

                this.aAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.aAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));

                byte[] lab = new byte[3];
                // The copy only moves the three values; passing a and b as bytes makes 0xF6 arrive
                // as -10 and 0x0A as 10.
                IntArrayFactory.copy(new byte[]{l, this.aAccumulated, this.bAccumulated}, 0, lab, 0, 3);
                Color c = super.labToColor(lab[0], lab[1], lab[2]);
                colors[colorIndex[0]++] = ColorUtils.toArgb(c);

                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset()
        {
            this.lAccumulated = 0;
            this.aAccumulated = 0;
            this.bAccumulated = 0;
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            // Keeps all three sums current across skipped pixels so the region's first pixel
            // decodes from the right values.
            for (int i = 0; i < count; i++)
            {
                this.lAccumulated = (byte)((bytes[offset] & 0xff) + (this.lAccumulated & 0xff));
                this.aAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.aAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Eight-bit L*a*b* without a predictor. Before converting each pixel, it writes the rescaled L
     * back into the caller's byte array, so the input buffer is changed and the same bytes
     * converted a second time would be rescaled again. The a and b bytes are read as signed
     * values.
     */
    private static class LabConverter extends ConverterBase
    {
        protected final int bytesPerPixel;
        /**
         * Scratch result written by computeXyz and read right after by xyzToRgb, so one instance
         * cannot convert on two threads at once.
         */
        private double[] xyz;

        public LabConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                byte l = (byte)(0.5 + ((double)100 * (bytes[offset] & 0xff)) / 255);
                bytes[offset] = l;

                byte[] lab = new byte[3];
                IntArrayFactory.copy(new byte[]{ bytes[offset], bytes[offset + 1], bytes[offset + 2] }, 0, lab, 0, 3);
                Color c = labToColor(lab[0], lab[1], lab[2]);
                colors[colorIndex[0]++] = ColorUtils.toArgb(c);

                offset += this.bytesPerPixel;
            }
        }

        /**
         * The two calls must stay in this order, because the second reads the field the first
         * fills.
         */
        protected Color labToColor(double l, double a, double b)
        {
            computeXyz(l, a, b);
            return xyzToRgb(xyz[0], xyz[1], xyz[2]);
        }

        /**
         * Inverts CIE L*a*b* to XYZ against the D65 white point (95.047, 100, 108.883), using the
         * linear segment below the 0.008856 cube threshold. Example: L = 100, a = 0, b = 0 gives
         * fy = fx = fz = 1, so XYZ is exactly the white point.
         */
        private void computeXyz(double l, double a, double b)
        {
            double fy = (l + 16) / 116;
            double fx =  a / 500 + fy;
            double fz = fy - b / 200;

            double yyn = MathUtils.pow(fy, 3) > 0.008856 ? MathUtils.pow(fy, 3) : (fy - 16.0 / 116) / 7.787;
            double xxn = MathUtils.pow(fx, 3) > 0.008856 ? MathUtils.pow(fx, 3) : (fx - 16.0 / 116) / 7.787;
            double zzn = MathUtils.pow(fz, 3) > 0.008856 ? MathUtils.pow(fz, 3) : (fz - 16.0 / 116) / 7.787;

            double X = 95.047 * xxn;
            double Y = 100 * yyn;
            double Z = 108.883 * zzn;

            xyz = new double[] { X, Y, Z };
        }

        /**
         * Converts XYZ to linear sRGB with the standard matrix, applies the sRGB transfer curve,
         * scales to 0..255 and clamps. Example: the D65 white from computeXyz gives linear values
         * of about 1.0 each, which come out as 255, 255, 255.
         */
        private Color xyzToRgb(double x, double y, double z)
        {
            x = x / 100;
            y = y / 100;
            z = z / 100;

            double r = x * 3.2406 + y * -1.5372 + z * -0.4986;
            double g = x * -0.9689 + y * 1.8758 + z * 0.0415;
            double b = x * 0.0557 + y * -0.204 + z * 1.057;

            r = r > 0.0031308 ? 1.055 * MathUtils.pow(r, (1 / (double)2.4)) - 0.055 : 12.92 * r;
            g = g > 0.0031308 ? 1.055 * MathUtils.pow(g, (1 / (double)2.4)) - 0.055 : 12.92 * g;
            b = b > 0.0031308 ? 1.055 * MathUtils.pow(b, (1 / (double)2.4)) - 0.055 : 12.92 * b;

            r = r * 255;
            g = g * 255;
            b = b * 255;

            if (r >= 255) r = 255;
            if (g >= 255) g = 255;
            if (b >= 255) b = 255;

            r = r < 0 ? 0 : r;
            g = g < 0 ? 0 : g;
            b = b < 0 ? 0 : b;

            // The values are already clamped to 0..255, so the byte cast plus & 0xff only
            // truncates the fraction, for example 254.7 becomes 254.
            return ColorUtils.fromRgb((byte)r & 0xff, (byte)g & 0xff, (byte)b & 0xff);
        }
    }

    /**
     * Lab data at widths other than 8 bits, or with a different total layout. The reader first
     * scales each channel to 0..255; L is then mapped to 0..100 as in LabConverter, and a and b
     * are passed as signed bytes. It has its own private copies of the Lab-to-XYZ and XYZ-to-RGB
     * math and its own xyz scratch field, so the same single-thread limit applies.
     */
    private static class LabLutConverter extends ConverterBase
    {
        private final SampleReader reader;
        private double[] xyz;
        public LabLutConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader reader)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.reader = reader;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int[] outOffset = new int[]{offset};
                byte[] lab = reader.readSamples(bytes, outOffset);
                offset = outOffset[0];

                // Writes the rescaled L into the array returned by the reader, not into the input
                // bytes.
                byte l = (byte)(0.5 + ((double)100 * (lab[0] & 0xff)) / 255);
                lab[0] = l;

                byte[] _lab = new byte[lab.length];
                IntArrayFactory.copy(lab, 0, _lab, 0, lab.length);
                Color c = labToColor(_lab[0], _lab[1], _lab[2]);
                colors[colorIndex[0]++] = ColorUtils.toArgb(c);
            }
        }

        @Override
        protected void reset()
        {
            this.reader.reset();
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            this.reader.skipSamples(bytes, offset, bit, count);
        }

        private Color labToColor(double l, double a, double b)
        {
            computeXyz(l, a, b);
            return xyzToRgb(xyz[0], xyz[1], xyz[2]);
        }

        private void computeXyz(double l, double a, double b)
        {
            double fy = (l + 16) / 116;
            double fx =  a / 500 + fy;
            double fz = fy - b / 200;

            double yyn = MathUtils.pow(fy, 3) > 0.008856 ? MathUtils.pow(fy, 3) : (fy - 16.0 / 116) / 7.787;
            double xxn = MathUtils.pow(fx, 3) > 0.008856 ? MathUtils.pow(fx, 3) : (fx - 16.0 / 116) / 7.787;
            double zzn = MathUtils.pow(fz, 3) > 0.008856 ? MathUtils.pow(fz, 3) : (fz - 16.0 / 116) / 7.787;

            double X = 95.047 * xxn;
            double Y = 100 * yyn;
            double Z = 108.883 * zzn;

            xyz = new double[] { X, Y, Z };
        }

        private Color xyzToRgb(double x, double y, double z)
        {
            x = x / 100;
            y = y / 100;
            z = z / 100;

            double r = x * 3.2406 + y * -1.5372 + z * -0.4986;
            double g = x * -0.9689 + y * 1.8758 + z * 0.0415;
            double b = x * 0.0557 + y * -0.204 + z * 1.057;

            r = r > 0.0031308 ? 1.055 * MathUtils.pow(r, (1 / (double)2.4)) - 0.055 : 12.92 * r;
            g = g > 0.0031308 ? 1.055 * MathUtils.pow(g, (1 / (double)2.4)) - 0.055 : 12.92 * g;
            b = b > 0.0031308 ? 1.055 * MathUtils.pow(b, (1 / (double)2.4)) - 0.055 : 12.92 * b;

            r = r * 255;
            g = g * 255;
            b = b * 255;

            if (r >= 255) r = 255;
            if (g >= 255) g = 255;
            if (b >= 255) b = 255;

            r = r < 0 ? 0 : r;
            g = g < 0 ? 0 : g;
            b = b < 0 ? 0 : b;

            return ColorUtils.fromRgb((byte)r & 0xff, (byte)g & 0xff, (byte)b & 0xff);
        }
    }

    /**
     * Eight-bit CMYK with associated alpha in the fifth byte. Zero alpha gives a fully transparent
     * 0. Otherwise each channel is converted from CMYK, multiplied by 255/alpha to undo the
     * premultiplication, truncated and capped at 255. Example: C = 128, K = 0, alpha 255 gives
     * 127; C = 0, K = 0, alpha 128 gives 508, capped to 255.
     */
    private static class CmykAlphaConverter extends ConverterBase
    {
        protected final int bytesPerPixel;

        public CmykAlphaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                byte alpha = bytes[offset + 4];
                if (alpha == ((byte)0x00))
                {
                    colors[colorIndex[0]++] = 0;
                }
                else
                {
                    // Factor for undoing premultiplication; alpha is not zero here, so the
                    // division is defined.
                    double pct = (double)255 / (alpha & 0xff);

                    int c = (bytes[offset] & 0xff);
                    int m = (bytes[offset + 1] & 0xff);
                    int y = (bytes[offset + 2] & 0xff);
                    int k = (bytes[offset + 3] & 0xff);

                    int r = (int)(pct * 255 * (1 - c / (double)255) * (1 - k / (double)255));
                    int g = (int)(pct * 255 * (1 - m / (double)255) * (1 - k / (double)255));
                    int b = (int)(pct * 255 * (1 - y / (double)255) * (1 - k / (double)255));

                    if (r > 255) r = 255;
                    if (g > 255) g = 255;
                    if (b > 255) b = 255;

                    colors[colorIndex[0]++] = ((alpha & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                }

                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * The differenced form of CmykAlphaConverter. All five bytes are summed modulo 256 per channel
     * before the same formula runs. A zero alpha sum sets the factor to 0, so the pixel becomes 0,
     * the same result as the non-delta zero-alpha case.
     */
    private static class CmykAlphaDeltaConverter extends CmykAlphaConverter
    {
        private byte cAccumulated;
        private byte mAccumulated;
        private byte yAccumulated;
        private byte kAccumulated;
        private byte aAccumulated;

        public CmykAlphaDeltaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.cAccumulated = (byte)((bytes[offset] & 0xff) + (this.cAccumulated & 0xff));
                this.mAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.mAccumulated & 0xff));
                this.yAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.yAccumulated & 0xff));
                this.kAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.kAccumulated & 0xff));
                this.aAccumulated = (byte)((bytes[offset + 4] & 0xff) + (this.aAccumulated & 0xff));

                double pct = 0.0;
                if (this.aAccumulated != 0)
                {
                    pct = (double)255 / (this.aAccumulated & 0xff);
                }

                int r = (int)(pct * (255 * (1 - (this.cAccumulated & 0xff) / (double)255) * (1 - (this.kAccumulated & 0xff) / (double)255)));
                int g = (int)(pct * (255 * (1 - (this.mAccumulated & 0xff) / (double)255) * (1 - (this.kAccumulated & 0xff) / (double)255)));
                int b = (int)(pct * (255 * (1 - (this.yAccumulated & 0xff) / (double)255) * (1 - (this.kAccumulated & 0xff) / (double)255)));

                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;

                colors[colorIndex[0]++] = ((this.aAccumulated & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);

                offset += this.bytesPerPixel;
            }
        }

        /**
         * Advances all five sums over skipped pixels so the converted pixels decode correctly.
         */
        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.cAccumulated = (byte)((bytes[offset] & 0xff) + (this.cAccumulated & 0xff));
                this.mAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.mAccumulated & 0xff));
                this.yAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.yAccumulated & 0xff));
                this.kAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.kAccumulated & 0xff));
                this.aAccumulated = (byte)((bytes[offset + 4] & 0xff) + (this.aAccumulated & 0xff));

                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset()
        {
            this.kAccumulated = 0;
            this.cAccumulated = 0;
            this.mAccumulated = 0;
            this.yAccumulated = 0;
            this.aAccumulated = 0;
        }
    }

    /**
     * Eight-bit CMYK with horizontal differencing. The four bytes are summed modulo 256 and
     * converted with the plain CMYK formula at full opacity. It inherits only bytesPerPixel from
     * CmykConverter.
     */
    private static class CmykDeltaConverter extends CmykConverter
    {
        private byte cAccumulated;
        private byte mAccumulated;
        private byte yAccumulated;
        private byte kAccumulated;

        public CmykDeltaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.cAccumulated = (byte)((bytes[offset] & 0xff) + (this.cAccumulated & 0xff));
                this.mAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.mAccumulated & 0xff));
                this.yAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.yAccumulated & 0xff));
                this.kAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.kAccumulated & 0xff));

                // The formula stays within 0..255, and the byte cast with & 0xff below restores
                // the unsigned value. Example: C = 0, K = 0 gives 255, stored as byte -1 and read
                // back as 255.
                byte r = (byte)(255 * (1 - (this.cAccumulated & 0xff) / (double)255) * (1 - (this.kAccumulated & 0xff) / (double)255));
                byte g = (byte)(255 * (1 - (this.mAccumulated & 0xff) / (double)255) * (1 - (this.kAccumulated & 0xff) / (double)255));
                byte b = (byte)(255 * (1 - (this.yAccumulated & 0xff) / (double)255) * (1 - (this.kAccumulated & 0xff) / (double)255));

                colors[colorIndex[0]++] = 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);

                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset()
        {
            this.cAccumulated = 0;
            this.mAccumulated = 0;
            this.yAccumulated = 0;
            this.kAccumulated = 0;
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.cAccumulated = (byte)((bytes[offset] & 0xff) + (this.cAccumulated & 0xff));
                this.mAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.mAccumulated & 0xff));
                this.yAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.yAccumulated & 0xff));
                this.kAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.kAccumulated & 0xff));

                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Eight-bit CMYK through the color-management transform. The constructor adds the default
     * source profile data and then the default destination profile data. For each pixel, the first
     * four bytes are normalized to 0..1, the transform fills three outputs, and each output is
     * scaled by 255 and truncated.
     */
    private static class IccTransformConverter extends ConverterBase
    {
        protected ColorTransform colorTransform;

        protected IccTransformConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, byte[] iccProfile)
        {
            super(bitsPerSample, width, height, bounds);
            colorTransform = new ColorTransformer();
            colorTransform.addProfile(DefaultProfiles.getSourceProfile().getData());
            colorTransform.addProfile(DefaultProfiles.getDestinationProfile().getData());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                double c = (bytes[offset++] & 0xff) / (double)255;
                double m = (bytes[offset++] & 0xff) / (double)255;
                double y = (bytes[offset++] & 0xff) / (double)255;
                double k = (bytes[offset++] & 0xff) / (double)255;
                // Skips any bytes beyond the four CMYK samples; for example, a 40-bit pixel skips
                // one extra byte.
                offset += getBitsPerPixel() / 8 - 4;
                double[] color1 = new double[4];
                color1[0] = c;
                color1[1] = m;
                color1[2] = y;
                color1[3] = k;
                double[] color2 = new double[3];
                this.colorTransform.transform(color1, color2);

                byte r = (byte)(color2[0] * 255);
                byte g = (byte)(color2[1] * 255);
                byte b = (byte)(color2[2] * 255);
                colors[colorIndex[0]++] = 0xff000000 | ((int)(r & 0xff) << 16) | ((int)(g & 0xff) << 8) | (b & 0xff);
            }
        }
    }

    /**
     * Eight-bit CMYK without alpha or predictor, converted to opaque RGB as 255*(1 - C/255)*(1 -
     * K/255) per channel, with M and Y used for green and blue. Example: C = 0, M = 255, Y = 255,
     * K = 0 gives opaque red 0xFFFF0000, and K = 255 gives black whatever the other inks are.
     */
    private static class CmykConverter extends ConverterBase
    {
        protected final int bytesPerPixel;

        public CmykConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                byte r = (byte)(255 * (1 - (bytes[offset] & 0xff) / (double)255) * (1 - (bytes[offset + 3] & 0xff) / (double)255));
                byte g = (byte)(255 * (1 - (bytes[offset + 1] & 0xff) / (double)255) * (1 - (bytes[offset + 3] & 0xff) / (double)255));
                byte b = (byte)(255 * (1 - (bytes[offset + 2] & 0xff) / (double)255) * (1 - (bytes[offset + 3] & 0xff) / (double)255));

                colors[colorIndex[0]++] = 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);

                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * CMYK at other bit widths. The reader scales each of the four channels to 0..255 (and sums
     * differences under predictor 2), then the plain CMYK formula runs at full opacity.
     */
    private static class LutCmykConverter extends ConverterBase
    {
        private final SampleReader reader;

        public LutCmykConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader reader)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.reader = reader;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int[] outOffset = new int[]{offset};
                byte[] values = this.reader.readSamples(bytes, outOffset);
                offset = outOffset[0];

                byte c = values[0];
                byte m = values[1];
                byte y = values[2];
                byte k = values[3];

                byte r = (byte)(255 * (1 - (c & 0xff) / (double)255) * (1 - (k & 0xff) / (double)255));
                byte g = (byte)(255 * (1 - (m & 0xff) / (double)255) * (1 - (k & 0xff) / (double)255));
                byte b = (byte)(255 * (1 - (y & 0xff) / (double)255) * (1 - (k & 0xff) / (double)255));

                colors[colorIndex[0]++] = 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
            }
        }

        @Override
        protected void reset()
        {
            this.reader.reset();
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            this.reader.skipSamples(bytes, offset, bit, count);
        }
    }

    /**
     * RGBA with unassociated alpha at widths other than 8 bits. The reader's scaled bytes go
     * straight into ARGB, with the fourth channel as alpha and nothing premultiplied.
     */
    private static class LutRgbaConverter extends ConverterBase
    {
        private final SampleReader reader;

        public LutRgbaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader reader)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.reader = reader;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int[] outOffset = new int[]{offset};
                byte[] values = this.reader.readSamples(bytes, outOffset);
                offset = outOffset[0];
                int a = values[3] & 0xff;
                int r = values[0] & 0xff;
                int g = values[1] & 0xff;
                int b = values[2] & 0xff;
                colors[colorIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }

        @Override
        protected void reset()
        {
            this.reader.reset();
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            this.reader.skipSamples(bytes, offset, bit, count);
        }
    }

    /**
     * Eight-bit RGBA with horizontal differencing. Each channel is summed modulo 256, for example
     * 250 + 10 becomes 4, and the sums are packed with the fourth byte as alpha.
     */
    private static class RgbaDeltaConverter extends RgbaConverter
    {
        private byte rAccumulated;
        private byte gAccumulated;
        private byte bAccumulated;
        private byte aAccumulated;

        public RgbaDeltaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.rAccumulated = (byte)((bytes[offset] & 0xff) + (this.rAccumulated & 0xff));
                this.gAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.gAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));
                this.aAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.aAccumulated & 0xff));
                colors[colorIndex[0]++] = ((int)(this.aAccumulated & 0xff) << 24) |
                    ((int)(this.rAccumulated & 0xff) << 16) | ((int)(this.gAccumulated & 0xff) << 8) | (this.bAccumulated & 0xff);

                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset()
        {
            this.rAccumulated = 0;
            this.gAccumulated = 0;
            this.bAccumulated = 0;
            this.aAccumulated = 0;
        }

        /**
         * Keeps the four sums current over skipped pixels.
         */
        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.rAccumulated = (byte)((bytes[offset] & 0xff) + (this.rAccumulated & 0xff));
                this.gAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.gAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));
                this.aAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.aAccumulated & 0xff));
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Eight-bit RGBA stored as R, G, B, A and repacked as ARGB. Any bytes after the fourth are
     * stepped over through bytesPerPixel.
     */
    private static class RgbaConverter extends ConverterBase
    {
        protected final int bytesPerPixel;

        public RgbaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                colors[colorIndex[0]++] = ((int)(bytes[offset + 3] & 0xff) << 24) |
                    ((int)(bytes[offset] & 0xff) << 16) | ((int)(bytes[offset + 1] & 0xff) << 8) | (bytes[offset + 2] & 0xff);

                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * RGB at widths other than 8 bits, for example 16 bits per channel. The reader scales each
     * channel to 0..255, alpha is forced to 0xFF, and channels after the third are read but
     * dropped.
     */
    private static class LutRgbConverter extends ConverterBase
    {
        private final SampleReader reader;

        public LutRgbConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader reader)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.reader = reader;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int[] outOffset = new int[]{offset};
                byte[] values = this.reader.readSamples(bytes, outOffset);
                offset = outOffset[0];
                colors[colorIndex[0]++] = 0xff000000 | ((int)(values[0] & 0xff) << 16) |
                    ((int)(values[1] & 0xff) << 8) | (values[2] & 0xff);
            }
        }

        @Override
        protected void reset()
        {
            this.reader.reset();
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            this.reader.skipSamples(bytes, offset, bit, count);
        }
    }

    /**
     * Eight-bit RGB with horizontal differencing. Each of the three channels is summed modulo 256
     * and packed as opaque ARGB.
     */
    private static class RgbDeltaConverter extends RgbConverter
    {
        private byte rAccumulated;
        private byte gAccumulated;
        private byte bAccumulated;

        public RgbDeltaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.rAccumulated = (byte)((bytes[offset] & 0xff) + (this.rAccumulated & 0xff));
                this.gAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.gAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));

                colors[colorIndex[0]++] = 0xff000000 | ((int)(this.rAccumulated & 0xff) << 16) |
                    ((int)(this.gAccumulated & 0xff) << 8) | (this.bAccumulated & 0xff);

                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.rAccumulated = (byte)((bytes[offset] & 0xff) + (this.rAccumulated & 0xff));
                this.gAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.gAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));

                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset()
        {
            this.rAccumulated = 0;
            this.gAccumulated = 0;
            this.bAccumulated = 0;
        }
    }

    /**
     * Eight-bit RGB without a predictor. The first three bytes become opaque ARGB, and any extra
     * sample bytes are stepped over through bytesPerPixel.
     */
    private static class RgbConverter extends ConverterBase
    {
        protected final int bytesPerPixel;

        public RgbConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                colors[colorIndex[0]++] = 0xff000000 | ((int)(bytes[offset] & 0xff) << 16) |
                    ((int)(bytes[offset + 1] & 0xff) << 8) | (bytes[offset + 2] & 0xff);
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * RGBA with associated alpha at widths other than 8 bits. After the reader scales samples to
     * 0..255, the color channels are multiplied by 255/alpha with rounding and capped at 255.
     * Example: alpha 128 and red 64 give 64 * 1.992 + 0.5, which is 128.
     */
    private static class LutPremultipliedConverter extends ConverterBase
    {
        private final double maxValue;
        private final SampleReader reader;

        public LutPremultipliedConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader reader)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.reader = reader;
            // The reader scales every sample to 0..255, so the maximum alpha value is 255.
            this.maxValue = 255;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                int[] offsetRef = new int[]{offset};
                byte[] values = this.reader.readSamples(bytes, offsetRef);
                offset = offsetRef[0];
                byte alpha = values[3];
                // A zero alpha byte would divide by zero below, so the pixel is written as
                // transparent 0 instead.
                if (alpha == 0)
                {
                    colors[colorIndex[0]++] = 0;
                }
                else
                {
                    double scale = this.maxValue / (alpha & 0xff);
                    int r = (int)((values[0] & 0xff) * scale + 0.5);
                    int g = (int)((values[1] & 0xff) * scale + 0.5);
                    int b = (int)((values[2] & 0xff) * scale + 0.5);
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
                    if ((alpha & 0xff) > 255)
                    {
                        alpha = -1;
                    }

                    colors[colorIndex[0]++] = ((alpha & 0xff) << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }

        @Override
        protected void reset()
        {
            this.reader.reset();
        }

        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            this.reader.skipSamples(bytes, offset, bit, count);
        }
    }

    /**
     * Eight-bit premultiplied RGBA with horizontal differencing. All four bytes are summed modulo
     * 256, and the colors are then un-premultiplied with rounding. A zero alpha sum sets the
     * factor to 0, so the pixel becomes 0.
     */
    private static class PremultipliedDeltaConverter extends PremultipliedConverter
    {
        private byte rAccumulated;
        private byte gAccumulated;
        private byte bAccumulated;
        private byte aAccumulated;

        public PremultipliedDeltaConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.aAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.aAccumulated & 0xff));
                this.rAccumulated = (byte)((bytes[offset] & 0xff) + (this.rAccumulated & 0xff));
                this.gAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.gAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));
                double scale = 0.0;
                if (this.aAccumulated != 0)
                {
                    scale = 255 / (double)(this.aAccumulated & 0xff);
                }
                int r = (int)((this.rAccumulated & 0xff) * scale + 0.5);
                int g = (int)((this.gAccumulated & 0xff) * scale + 0.5);
                int b = (int)((this.bAccumulated & 0xff) * scale + 0.5);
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
                colors[colorIndex[0]++] = ((int)(this.aAccumulated & 0xff) << 24) | (r << 16) | (g << 8) | b;

                offset += this.bytesPerPixel;
            }
        }

        /**
         * Keeps the four sums current over skipped pixels so un-premultiplication inside the
         * region uses the right values.
         */
        @Override
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                this.aAccumulated = (byte)((bytes[offset + 3] & 0xff) + (this.aAccumulated & 0xff));
                this.rAccumulated = (byte)((bytes[offset] & 0xff) + (this.rAccumulated & 0xff));
                this.gAccumulated = (byte)((bytes[offset + 1] & 0xff) + (this.gAccumulated & 0xff));
                this.bAccumulated = (byte)((bytes[offset + 2] & 0xff) + (this.bAccumulated & 0xff));
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset()
        {
            this.aAccumulated = 0;
            this.rAccumulated = 0;
            this.gAccumulated = 0;
            this.bAccumulated = 0;
        }
    }

    /**
     * Eight-bit premultiplied RGBA. A zero alpha byte gives 0; otherwise each color byte is
     * multiplied by 255/alpha, rounded and capped at 255. Example: alpha 200 and red 100 give 128.
     */
    private static class PremultipliedConverter extends ConverterBase
    {
        protected final int bytesPerPixel;

        public PremultipliedConverter(int bitsPerSample, int width, int height, Rectangle2 bounds)
        {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count)
        {
            for (int i = 0; i < count; i++)
            {
                byte alpha = bytes[offset + 3];
                if (alpha == ((byte)0x00))
                {
                    colors[colorIndex[0]++] = 0;
                }
                else
                {
                    double scale = 255 / (double)(alpha & 0xff);
                    int r = (int)((bytes[offset] & 0xff) * scale + 0.5);
                    int g = (int)((bytes[offset + 1] & 0xff) * scale + 0.5);
                    int b = (int)((bytes[offset + 2] & 0xff) * scale + 0.5);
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
                    colors[colorIndex[0]++] = ((alpha & 0xff) << 24) | (r << 16) | (g << 8) | b;
                }

                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Reader for horizontal differencing: every raw sample is added to the previous pixel's raw
     * value for that channel, wrapping at the sample width, and the sum is then scaled.
     */
    private static class DeltaSampleReader extends BitSampleReader
    {
        /**
         * Last scaled byte written per channel through setChannelValue; reset clears it.
         */
        private final byte[] accumulated;
        /**
         * Unscaled running sum per channel, kept within the channel's bit width. This is the value
         * that gets scaled.
         */
        private final int[] rawSums;

        public DeltaSampleReader(int[] channelBits, double[] scales)
        {
            super(channelBits, scales);
            this.accumulated = new byte[channelBits.length];
            this.rawSums = new int[channelBits.length];
        }

        /**
         * Clears the sums and the base bit state together; ConverterBase calls this at column 0,
         * so each row decodes from zero.
         */
        @Override
        public void reset()
        {
            for (int i = 0; i < this.accumulated.length; i++)
            {
                this.accumulated[i] = 0;
                this.rawSums[i] = 0;
            }
            super.reset();
        }

        @Override
        protected int getChannelOffset(int index)
        {
            return this.accumulated[index] & 0xff;
        }

        @Override
        protected void setChannelValue(int index, byte value)
        {
            this.accumulated[index] = value;
        }

        /**
         * Adds the difference and wraps at the channel width. Example for a 4-bit channel: 14 + 5
         * = 19, masked with 15 to give 3.
         */
        @Override
        protected int accumulate(int index, int val, int channelBitCount)
        {
            this.rawSums[index] = (this.rawSums[index] + val) & (1 << channelBitCount) - 1;
            return this.rawSums[index];
        }

        /**
         * Decodes the skipped pixels with no output array, so the running sums reach the values
         * they would have after converting them. Reading starts from the given bit, and readBits
         * leaves the reader's bit position after the last skipped pixel. The advanced byte offset
         * stays local because ConverterBase tracks its own offset.
         */
        @Override
        public void skipSamples(byte[] data, int offset, int bit, int count)
        {
            int[] outOffset = new int[]{offset};
            readBits(null, data, outOffset, bit, count);
            int offsetVal0 = outOffset[0];
        }
    }

    /**
     * Reads pixels whose channels may have any bit width, most significant bit first, across byte
     * boundaries. Leftover bits are held in an int buffer between pixels, and each channel is
     * turned into a byte by its scale factor with rounding. The bit position inside the current
     * byte lives in the reader, not in the converter.
     */
    private static class BitSampleReader implements SampleReader
    {
        private final int[] channelBits;
        private final double[] scales;
        /**
         * Sum of the channel widths, each masked to 16 bits; for example, channels {4, 4, 4} give
         * 12.
         */
        private int bitsPerPixel;
        /**
         * Count of valid bits at the low end of buffer that have not been turned into samples yet.
         */
        private int bufferedBits;
        private int buffer;
        /**
         * Bit position within data[offset] where the next read starts. It survives between
         * readSamples calls, which is why those calls do not take the converter's bit argument.
         */
        private int bitOffset;

        public BitSampleReader(int[] channelBits, double[] scales)
        {
            // Each channel needs exactly one scale factor.
            if (channelBits.length != scales.length)
            {
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
            }

            this.channelBits = channelBits;
            this.scales = scales;
            for (int i = 0; i < channelBits.length; i++)
            {
                this.bitsPerPixel += channelBits[i] & 0xffff;
            }
        }

        @Override
        public void reset()
        {
            this.bufferedBits = 0;
            this.buffer = 0;
            this.bitOffset = 0;
        }

        /**
         * Reads one pixel, advancing offset[0] in place by the bytes it finished, and returns that
         * pixel's scaled byte per channel.
         */
        @Override
        public byte[] readSamples(byte[] data, int[] offset)
        {
            byte[] values = new byte[channelBits.length];
            readBits(values, data, offset, this.bitOffset, 1);
            return values;
        }

        @Override
        public int[] getChannelBits()
        {
            return channelBits;
        }

        /**
         * Only moves the stored bit position forward by count whole pixels from the given bit; the
         * byte offset and buffer are left alone. Example with 12-bit pixels from bit 0: skipping 3
         * pixels gives 36 % 8 = 4.
         */
        @Override
        public void skipSamples(byte[] data, int offset, int bit, int count)
        {
            this.bitOffset = (count * this.bitsPerPixel + bit) % 8;
        }

        /**
         * Hook returning 0 here; the delta reader returns the stored channel byte instead.
         */
        protected int getChannelOffset(int index)
        {
            return 0;
        }

        /**
         * Hook the delta reader overrides to remember each channel's scaled byte.
         */
        protected void setChannelValue(int index, byte value)
        {
            // do nothing
        }

        /**
         * Without a predictor, the raw sample is used as read.
         */
        protected int accumulate(int index, int val, int channelBitCount)
        {
            return val;
        }

        /**
         * Pulls pixelCount pixels by filling the buffer one partial or whole byte at a time and
         * taking channels off its top. Example with channels {4, 4, 4} from bit 0 over bytes 0xAB
         * 0xC0: reading 0xAB yields 0xA and 0xB. The next read takes only the 4 bits still needed
         * from 0xC0, shifts out the unused low half and yields 0xC, leaving bitOffset at 4 with
         * mask 0x0F for the next pixel.
         */
        protected void readBits(byte[] values, byte[] data, int[] offset, int bitOffset, int pixelCount)
        {
            // Keeps only the bits from bitOffset to the end of the first byte, for example 0x0F
            // when starting at bit 4.
            int mask = (1 << (8 - bitOffset)) - 1;
            int remainBits = pixelCount * this.bitsPerPixel;
            int bitCount, channelBitCount;
            while (remainBits > 0)
            {
                for (int j = 0; j < this.channelBits.length;)
                {
                    channelBitCount = this.channelBits[j] & 0xffff;
                    while (this.bufferedBits < channelBitCount)
                    {
                        this.buffer <<= 8 - bitOffset;
                        this.buffer |= (data[offset[0]] & 0xff) & mask;

                        // Never takes more bits than the requested pixels still need, so the next
                        // pixel's bits stay in the byte for the following call.
                        bitCount = MathUtils.min(8 - bitOffset, remainBits);
                        if (bitOffset + bitCount < 8)
                        {
                            // Drops the trailing bits of a partly consumed byte so the buffer ends
                            // at the last needed bit.
                            this.buffer >>= 8 - bitOffset - bitCount;
                        }
                        this.bufferedBits += bitCount;
                        remainBits -= bitCount;
                        bitOffset += bitCount;
                        // A fully consumed byte advances the shared offset, and the next byte is
                        // read whole; otherwise the mask narrows to the bits still unread.
                        if (bitOffset == 8)
                        {
                            mask = 0xff;
                            bitOffset = 0;
                            offset[0]++;
                        }
                        else
                        {
                            mask = (1 << (8 - bitOffset)) - 1;
                        }
                    }

                    while (this.bufferedBits >= channelBitCount)
                    {
                        // The top channelBitCount bits of the buffered bits, for example 0xAB with
                        // 8 bits buffered and a 4-bit channel gives 0xA.
                        int val = (this.buffer >> (this.bufferedBits - channelBitCount)) & ((1 << channelBitCount) - 1);

                        // For delta readers each raw sample is first added to the running raw
                        // channel value, wrapping at the sample width; then it is scaled to 0..255.
                        byte byteVal = (byte)(int)(this.scales[j] * accumulate(j, val, channelBitCount) + 0.5);
                        // Runs for skips as well, so delta state advances even when no output
                        // array is given.
                        setChannelValue(j, byteVal);
                        if (values != null)
                        {
                            values[j] = byteVal;
                        }

                        j++;
                        this.bufferedBits -= channelBitCount;
                        if (j == this.channelBits.length)
                        {
                            break;
                        }
                        else
                        {
                            channelBitCount = this.channelBits[j] & 0xffff;
                        }
                    }
                }
            }
            // Stores the final bit position so the next readSamples call continues mid-byte.
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Shared streaming engine. bitPosition counts bits from the image start, including row
     * padding. stride is the row length in bits rounded up to whole bytes, so row = bitPosition /
     * stride and column = (bitPosition % stride) / bitsPerPixel. Example: width 3 at 4 bits per
     * pixel gives 12 bits of data, a stride of 16 and a padding of 4.
     */
    public static abstract class ConverterBase implements PixelConverter
    {
        private final int bitsPerPixel;
        private final int width;
        private final int height;
        /**
         * Row length in bits, a multiple of 8.
         */
        private final long stride;
        /**
         * Unused bits at the end of each row, from 0 to 7.
         */
        private final long rowPadding;

        /**
         * Bytes left over at the end of a convert call. It is either a fresh copy holding less
         * than one pixel, waiting to be completed by the next chunk, or the caller's own array
         * when whole pixels remain because the colors array filled up. In the second case that
         * array must not be reused before flushPending.
         */
        private byte[] pending;
        private int pendingLength;
        private int pendingOffset;
        private int pendingBitOffset;
        private long pendingBits;

        /**
         * Input bytes to discard at the start of the next convert call before anything is
         * converted. It starts as all the rows above the region's top.
         */
        private int skipBytes;
        /**
         * Bit position where the next run of region pixels starts; alignPixels recomputes it when
         * the position is outside the region.
         */
        private long nextBoundary;

        /**
         * Example with a stride of 16 bits and 4-bit pixels: bitPosition 40 gives row 2 and column
         * (40 % 16) / 4 = 2.
         */
        @Override
        public ImageBounds getPosition()
        {
            int row = (int)(this.bitPosition / this.stride);
            int col = (int)((this.bitPosition % this.stride) / this.bitsPerPixel);

            return new ImageBounds(col, row);
        }

        /**
         * Region of interest copied from the bounds; an empty region means the whole image.
         */
        private Rectangle2 region = new Rectangle2();
        /**
         * Sum of endOffset over every convert call, counting skipped bytes too.
         */
        private int convertedCount;
        private long bitPosition;

        protected ConverterBase(int bitsPerPixel, int width, int height, Rectangle2 bounds)
        {
            this.width = width;
            this.height = height;
            // Example: width 3 at 4 bits per pixel uses 12 bits, so padding is (8 - 4) % 8 = 4 and
            // stride is ((12 + 7) / 8) * 8 = 16. A row filling whole bytes gets padding 0.
            this.rowPadding = (8 - ((this.width * bitsPerPixel) % 8)) % 8;
            this.stride = ((this.width * bitsPerPixel + 7) / 8) * 8;
            this.bitsPerPixel = bitsPerPixel;

            bounds.copyTo(this.region);
            // Byte count of the rows above the region, for example top 10 with a 16-bit stride
            // gives 20 bytes.
            this.skipBytes = (int)((this.region.getTop() * this.stride) / 8);
        }

        @Override
        public int getConvertedCount()
        {
            return convertedCount;
        }

        protected int getBitsPerPixel()
        {
            return this.bitsPerPixel;
        }

        @Override
        public boolean hasPendingBytes()
        {
            return this.pending != null;
        }

        /**
         * Converts the whole pixels retained after the colors array filled up. Nothing happens
         * when pending is empty or holds less than a pixel, since that case is finished by the
         * next convert call. convertRange ends by storing or clearing pending again.
         */
        @Override
        public void flushPending(int[] colors, int[] colorIndex)
        {
            if (this.pending != null && this.pendingBits >= this.bitsPerPixel)
            {
                convertRange(colors, colorIndex, this.pending, this.pendingOffset, this.pendingLength);
            }
        }

        /**
         * Places the position at pixel (x, y) of the padded rows and cancels any pending byte
         * skip.
         */
        @Override
        public void seek(int x, int y)
        {
            this.bitPosition = (y * this.stride) + ((long)x * this.bitsPerPixel);
            this.skipBytes = 0;
        }

        /**
         * Places the position at the start of a row. Skip bytes are set to the rows between it and
         * the region top; when the row is at or below the top, the value is zero or negative and
         * convert skips nothing.
         */
        @Override
        public void seekRow(int rowIndex)
        {
            this.bitPosition = rowIndex * this.stride;
            this.skipBytes = (int)((((long)this.region.getTop() - rowIndex) * stride) / 8);
        }

        /**
         * Consumes bytes[0, endOffset) and writes colors from colorIndex[0], advancing it. Pending
         * whole pixels must be flushed with flushPending first, or this throws. Each call applies
         * at most one of the byte skip or the completion of a partial pixel, then converts the
         * rest of the chunk.
         */
        @Override
        public void convert(byte[] bytes, int endOffset, int[] colors, int[] colorIndex)
        {
            if (colors == null)
            {
                throw new ArgumentNullException("colors");
            }

            // At least one free slot must remain from colorIndex[0].
            if (colors.length - colorIndex[0] <= 0)
            {
                throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
            }

            if (endOffset < 0)
            {
                throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
            }

            int startIndex = 0;

            int value;
            // Drops up to the whole chunk toward the skip count. If the chunk is no longer than
            // the remaining skip, nothing is converted in this call.
            if (this.skipBytes > 0)
            {
                value = MathUtils.min(endOffset, this.skipBytes);
                startIndex += value;
                this.bitPosition += value * 8;
                this.skipBytes -= value;
            }
            else if (this.pending != null)
            {
                // Whole pending pixels mean an earlier call stopped on a full colors array;
                // converting new bytes first would put pixels out of order.
                if (this.pendingBits >= this.bitsPerPixel)
                {
                    throw new InvalidOperationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }

                // Bytes needed to complete one pixel, rounded up. Example: 12-bit pixels with 4
                // pending bits need (12 - 4 + 7) / 8 = 1 byte.
                long pendingRemain = (this.bitsPerPixel - this.pendingBits + 7) / 8;
                long newLength = MathUtils.min(endOffset - startIndex, pendingRemain);
                long total = this.pendingLength + newLength;
                byte[] fullLine = new byte[(int)total];

                int pos = 0;
                for (; pos < this.pendingLength; pos++)
                {
                    fullLine[pos] = this.pending[pos];
                }

                for (; pos < total; pos++)
                {
                    fullLine[pos] = bytes[startIndex++];
                    this.pendingLength++;
                }
                this.pending = fullLine;
                this.pendingBits += newLength * 8;

                // If this chunk was too short to complete the pixel, the grown pending buffer
                // simply waits for the next call.
                if (newLength == pendingRemain)
                {
                    int row = (int)(this.bitPosition / this.stride);
                    int col = (int)((this.bitPosition % this.stride) / this.bitsPerPixel);
                    int availablePixels = (int)(this.pendingBits / this.bitsPerPixel);

                    int pixels;
                    if (this.region.isEmpty())
                    {
                        pixels = MathUtils.min(this.width - col, availablePixels);
                    }
                    else
                    {
                        pixels = MathUtils.min(this.region.getRight() - col, availablePixels);
                    }

                    // Clears predictor state when the stitched pixel opens a row.
                    if (col == 0)
                    {
                        reset();
                    }

                    // A stitched pixel left of the region is only fed through skipSamples, so
                    // predictor state stays correct without any output.
                    if (col < this.region.getLeft())
                    {
                        int count = MathUtils.min(this.region.getLeft() - col, pixels);
                        skipSamples(fullLine, this.pendingOffset, this.pendingBitOffset, count);
                        this.bitPosition += count * this.bitsPerPixel;
                    }
                    else
                    {
                        int count = MathUtils.min(pixels, colors.length - colorIndex[0]);
                        convertPixels(colors, colorIndex, fullLine, this.pendingOffset, this.pendingBitOffset, count);
                        // Finishing a row jumps to the start of the next one, stepping over the
                        // padding bits.
                        if (col + count == this.width)
                        {
                            row++;
                            this.bitPosition = row * this.stride;
                        }
                        else
                        {
                            this.bitPosition += count * this.bitsPerPixel;
                        }
                    }

                    // If the stitched pixel ended mid-byte, the last borrowed byte still holds
                    // bits of the next pixel, so it is handed back to be read again. Example: 8
                    // pending bits plus one borrowed byte for a 12-bit pixel end at bit 4, so that
                    // byte is reread from bit 4.
                    if (this.bitPosition % 8 > 0)
                    {
                        startIndex--;
                    }

                    this.pending = null;
                    this.pendingOffset = 0;
                    this.pendingLength = 0;
                    this.pendingBitOffset = 0;
                    this.pendingBits = 0;
                }
            }

            // Converts whatever the skip or stitch steps left of the chunk.
            if (startIndex < endOffset)
            {
                convertRange(colors, colorIndex, bytes, startIndex, endOffset);
            }

            this.convertedCount += endOffset;
        }

        /**
         * Called when conversion starts at column 0 of a row; converters with running sums clear
         * them here.
         */
        protected void reset()
        {
            // do nothing
        }

        /**
         * Called for pixels passed over inside a row; converters with running sums must advance
         * them here. The default is fine for converters without state.
         */
        protected void skipSamples(byte[] bytes, int offset, int bit, int count)
        {
            // do nothing
        }

        /**
         * Must write count colors starting at colorIndex[0] and advance it, reading from
         * bytes[offset] starting at bit position bit. The byte offset is moved forward by the
         * caller.
         */
        protected abstract void convertPixels(int[] colors, int[] colorIndex, byte[] bytes, int offset, int bit, int count);

        /**
         * Main loop, run only while the position lies inside the image. Each pass either converts
         * to the row end, when there is no region, or first lets alignPixels jump to the next
         * region pixel and then converts up to the region's right edge. Every pass is capped by
         * the chunk size and by the free space in colors. Whatever is left goes to storePending.
         */
        private void convertRange(int[] colors, int[] colorIndex, byte[] bytes, int offset, int endOffset)
        {
            int row = (int)(this.bitPosition / this.stride);
            int col = (int)((this.bitPosition % this.stride) / this.bitsPerPixel);

            if (row < this.height && col < this.width)
            {
                int bit = (int)(this.bitPosition % 8);
                int[] columnRef, rowRef;
                // Bits left in the chunk from the current bit, for example 3 bytes starting at bit
                // 4 give 20.
                long remain = ((long)endOffset - offset) * 8 - bit;

                while (remain >= this.bitsPerPixel && colorIndex[0] < colors.length)
                {
                    int count = 0;
                    if (region.isEmpty())
                    {
                        // Gets the number of pixels till the end of the source image row (when ROI is not specified).
                        count = MathUtils.min(this.width - col, (int)(remain / this.bitsPerPixel));
                    }
                    else
                    {
                        // The offset, column and row travel through one-element arrays because
                        // alignPixels moves all of them.
                        int[] offsetRef = new int[]{offset};
                        columnRef = new int[]{col};
                        rowRef = new int[]{row};
                        alignPixels(bytes, offsetRef, remain, columnRef, rowRef);
                        offset = offsetRef[0];
                        col = columnRef[0];
                        row = rowRef[0];

                        if (this.bitPosition == nextBoundary)
                        {
                            // Gets the number of pixels till the right edge of the ROI.
                            bit = (int)(this.bitPosition % 8);
                            // Only at a region boundary does the count become nonzero; otherwise
                            // this pass just advanced the position.
                            count = remainingPixelsInRow(offset, endOffset, bit, col);
                        }
                    }

                    // Limits the available count by the output colors array size.
                    count = MathUtils.min(count, colors.length - colorIndex[0]);

                    if (count > 0)
                    {
                        // Resets an inner position state if start reading from the beginning of row.
                        if (col == 0)
                        {
                            // Clearing before convertPixels makes the row's first pixel decode
                            // from zero sums.
                            reset();
                        }

                        // Afterwards the byte offset moves by (count * bitsPerPixel + bit) / 8;
                        // for example, 3 pixels of 4 bits starting at bit 4 move it by 2 bytes.
                        convertPixels(colors, colorIndex, bytes, offset, bit, count);

                        // Updates a reading position.
                        offset += (count * this.bitsPerPixel + bit) / 8;
                        col += count;
                        this.bitPosition += count * this.bitsPerPixel;

                        // Updates row and column indexes.
                        if (col == this.width)
                        {
                            // The row is finished, so the column returns to 0 on the next row.
                            col = 0;
                            row++;

                            // Correcting position if there is row alignment.
                            if (this.rowPadding > 0)
                            {
                                // Padding bits always end inside the current byte, so skipping
                                // that byte realigns the offset. Example: width 3 at 4 bits
                                // reaches bit 12 at offset 1, and padding moves it to bit 16 at
                                // offset 2.
                                offset++;
                                this.bitPosition += this.rowPadding;
                            }
                        }
                    }

                    bit = (int)(this.bitPosition % 8);
                    remain = (endOffset - offset) * 8 - bit;
                }

                // Any bits left, whether a partial pixel or pixels that did not fit in colors, are
                // kept for the next call.
                this.storePending(bytes, offset, endOffset, bit, remain, col, row);
            }
        }

        /**
         * Used only when a region is set. If the current pixel is inside it, the boundary is
         * marked here and nothing moves. Otherwise the next boundary is worked out, and the
         * position jumps over whole rows and then whole pixels the chunk holds, without passing
         * that boundary. On landing inside a region row past column 0, the skipped pixels of that
         * row go through skipSamples so predictor state is correct.
         */
        private void alignPixels(byte[] bytes, int[] offset, long remain, int[] col, int[] row)
        {
            if (this.region.containsXY(col[0], row[0]))
            {
                this.nextBoundary = this.bitPosition;
            }
            else
            {
                if (this.bitPosition >= this.nextBoundary)
                {
                    if (row[0] < this.region.getTop())
                    {
                        // Above the region, the next boundary is its top-left pixel. Example: a
                        // 32-bit stride, 8-bit pixels, top 2 and left 1 give 2 * 32 + 8 = 72.
                        this.nextBoundary = this.region.getTop() * this.stride + this.region.getLeft() * this.bitsPerPixel;
                    }
                    else if (row[0] >= this.region.getBottom())
                    {
                        // Below the region nothing more is converted, so the boundary is the image
                        // end.
                        this.nextBoundary = this.height * this.stride;
                    }
                    else if (col[0] < this.region.getLeft())
                    {
                        // Left of the region on one of its rows, the boundary is the region's left
                        // edge on the same row.
                        this.nextBoundary = row[0] * this.stride + this.region.getLeft() * this.bitsPerPixel;
                    }
                    else if (row[0] + 1 == this.region.getBottom())
                    {
                        // Right of the region on its last row, nothing more is converted.
                        this.nextBoundary = this.height * this.stride;
                    }
                    else
                    {
                        // Right of the region on an earlier row, the boundary is the left edge of
                        // the next row.
                        this.nextBoundary = (row[0] + 1) * this.stride + this.region.getLeft() * this.bitsPerPixel;
                    }
                }

                // Skips whole rows, but not past the next ROI boundary.
                long remainingBits = MathUtils.min(this.bitPosition + remain / this.stride * this.stride, this.nextBoundary);
                // Bits of the chunk still unused after the whole-row jump.
                long bits = remain - (remainingBits - this.bitPosition);
                // If the leftover bits reach the end of the current row, the position moves to the
                // next row start, still capped at the boundary.
                if ((remainingBits % this.stride) + bits >= this.stride)
                {
                    long nextPosition = MathUtils.min(remainingBits + (this.stride - (remainingBits % this.stride)), this.nextBoundary);
                    bits -= nextPosition - remainingBits;
                    remainingBits = nextPosition;
                }

                // Skips whole pixels, but not past the next ROI boundary.
                remainingBits = MathUtils.min(remainingBits + (bits / this.bitsPerPixel) * this.bitsPerPixel, this.nextBoundary);

                // Row and column at the new position, found the same way as in getPosition.
                int newRow = (int)(remainingBits / this.stride);
                int newCol = (int)((remainingBits % this.stride) / this.bitsPerPixel);

                // Sets the reading position (bytes offset).
                int position = (int)((remainingBits / 8) - (this.bitPosition / 8));
                // Moves the byte offset by the whole bytes between the old and new positions.
                offset[0] += position;

                // Landing in the middle of a region row leaves earlier pixels of that row unread.
                // skipSamples replays them from the row start, when the row changed, or from the
                // old column.
                if (newRow >= this.region.getTop() && newRow < this.region.getBottom() && newCol < this.region.getRight() && newCol > 0)
                {
                    if (row[0] < newRow)
                    {
                        int rowByteOffset = (int)((remainingBits - (newRow * this.stride)) / 8);
                        reset();
                        skipSamples(bytes, offset[0] - rowByteOffset, 0, newCol);
                    }
                    else
                    {
                        if (col[0] == 0)
                        {
                            reset();
                        }

                        skipSamples(bytes, offset[0] - position, (int)(this.bitPosition % 8), newCol - col[0]);
                    }
                }

                col[0] = newCol;
                row[0] = newRow;
                this.bitPosition = remainingBits;
            }
        }

        /**
         * Pixels the chunk still holds, limited by the region's right edge. Example: 5 bytes from
         * bit 0 at 8 bits per pixel with 2 columns left give 2.
         */
        private int remainingPixelsInRow(long offset, long endOffset, long bit, int col)
        {
            return MathUtils.min((int)(((endOffset - offset) * 8 - bit) / this.bitsPerPixel), this.region.getRight() - col);
        }

        /**
         * Three outcomes: an exhausted chunk clears pending; a partial pixel is copied if it can
         * still matter for the region and is otherwise turned into a byte skip to the row end;
         * whole pixels left because colors is full keep a reference to the caller's array for
         * flushPending.
         */
        private void storePending(byte[] bytes, int offset, int endOffset, int bit, long remain, int col, int row)
        {
            if (endOffset == offset)
            {
                this.pending = null;
                this.pendingLength = 0;
                this.pendingOffset = 0;
                this.pendingBitOffset = 0;
                this.pendingBits = 0;
                return;
            }

            if (remain < this.bitsPerPixel)
            {
                // A partial pixel is kept when there is no region, when it lies inside the region,
                // or when it lies in a region row left of the right edge.
                if (region.isEmpty() ||
                    region.containsXY(col, row) ||
                    row >= region.getTop() && row < region.getBottom() && col < region.getRight())
                {
                    // Copies the tail because the caller may overwrite its buffer before the next
                    // call.
                    this.pendingLength = (int)((long)endOffset - offset);
                    this.pending = new byte[this.pendingLength];
                    for (int i = 0; i < this.pendingLength; i++)
                    {
                        this.pending[i] = bytes[offset++];
                    }
                    this.pendingOffset = 0;
                    this.pendingBitOffset = bit;
                    this.pendingBits = remain;
                }
                else
                {
                    // Outside the region, the partial pixel's bits and the rest of the row are
                    // dropped. Example: a 32-bit stride with bitPosition ending at 50 gives (32 -
                    // 18) / 8 = 1 byte to skip.
                    this.bitPosition += remain;
                    this.skipBytes = (int)((stride - (this.bitPosition % stride)) / 8);

                    this.pending = null;
                    this.pendingLength = 0;
                    this.pendingOffset = 0;
                    this.pendingBitOffset = 0;
                    this.pendingBits = 0;
                }
            }
            else if (remain >= this.bitsPerPixel)
            {
                // The caller's array and its offsets are kept as they are, so flushPending can
                // later convert them in place.
                this.pendingLength = endOffset;
                this.pending = bytes;
                this.pendingOffset = offset;
                this.pendingBitOffset = bit;
                this.pendingBits = remain;
            }
        }
    }
}
