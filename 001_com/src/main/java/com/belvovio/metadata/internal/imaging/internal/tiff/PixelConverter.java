/*
 * Turns decoded TIFF strip bytes into 32-bit ARGB integers. The outer class checks the decoder
 * options, computes a strip's output length, builds grayscale or palette lookup tables, and picks
 * a PixelRun from the photometric interpretation, channel widths, alpha type and sample format.
 * Each nested converter extends ColorConverter, which keeps an absolute bit position across
 * convertBytes calls, skips data outside a bounds rectangle, holds partial pixels between calls
 * and passes single-row runs to convertRow. Variants chosen for sample format 2 add each sample to
 * the previous pixel's value; resetState clears the sums at column zero and advanceBytes updates
 * them over skipped pixels.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BitMasks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.ProfileTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs.PixelRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs.SampleReader;

import java.awt.Color;

/// <summary>
/// Base class for all pixel converters
/// </summary>
public abstract class PixelConverter {
    /**
     * Image width and height in pixels, passed unchanged to each converter this class creates; the
     * constructor does not check them.
     */
    private final int width;
    private final int height;

    /**
     * Kept for getDecodedLength; createConverter and the table builders read the options argument
     * they are given instead.
     */
    private final DecoderOptions options;
    /**
     * Samples per pixel, read once from the options at construction.
     */
    private final int channelCount;

    /// <summary>
    /// Gets the image width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    public int getWidth() {
        return width;
    }

    /// <summary>
    /// Gets the image height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    public int getHeight() {
        return height;
    }

    /// <summary>
    /// Gets the decoder options which are used by converter.
    /// </summary>
    /// <value>
    /// The options.
    /// </value>
    public DecoderOptions getOptions() {
        return options;
    }

    /// <summary>
    /// Gets the number of image channels.
    /// </summary>
    /// <value>
    /// The channel count.
    /// </value>
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Same value as computeDecodedLength for the options given to the constructor.
     */
    public int getDecodedLength() {
        return computeDecodedLength(options);
    }

    /**
     * Rejects null options, a zero bits-per-sample value and any planar configuration other than 1
     * before storing anything, so a constructed converter always works on contiguous samples.
     * Width and height are stored as given.
     */
    protected PixelConverter(DecoderOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.getBitsPerSample() == 0) {
            throw new IllegalArgumentException("The bits per sample are not defined.");
        }

        // 1 = contiguous (chunky) planar configuration
        if (options.getPlanarConfiguration() != 1) {
            throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");
        }

        this.channelCount = options.getSamplesPerPixel();
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Output byte count for one strip: the strip length, cut down to the options' length limit
     * when that limit is nonzero and smaller. Both values are read as unsigned 32-bit numbers.
     */
    public static int computeDecodedLength(DecoderOptions options) {
        // The mask reads the strip length as an unsigned 32-bit value before the int cast.
        int length = (int) (options.getStripLength() & 0xFFFFFFFFL);
        long lengthLimit = options.getLengthLimit();
        int limit;
        // A limit that does not fit in an int is capped at Integer.MAX_VALUE first.
        if ((lengthLimit & 0xFFFFFFFFL) > 2147483647L) {
            limit = Integer.MAX_VALUE;
        } else {
            limit = (int) (lengthLimit & 0xFFFFFFFFL);
        }

        // Zero means no limit. Example: strip length 1000 with limit 0 gives 1000, with limit 400
        // gives 400, and with limit 5000 gives 1000.
        if (limit == 0 || limit > length) {
            limit = length;
        }

        return limit;
    }

    /**
     * Returns a table only for interpretations 0, 1 and 3; every other interpretation gets null,
     * which createConverter accepts because only its lookup-table path reads the table.
     */
    public static int[][] buildLookupTable(DecoderOptions options) {
        int[][] lut = null;
        // create color table for grayscale and palettized images
        switch (options.getPhotometricInterpretation()) {
            case 0: // white is zero
            case 1: // black is zero
                lut = buildGrayscaleLut(options);
                break;
            case 3: // palette
                lut = buildPaletteLut(options);
                break;
            default:
                break;
        }
        return lut;
    }

    /**
     * Picks the PixelRun for the given options. Interpretations 0, 1 and 3 go through the lookup
     * table, and 2, 5 and 8 through their own builders; when a builder returns null or the
     * interpretation is not listed, a GenericChunkyConverter is used. lut must be non-null for 0,
     * 1 and 3, or createLutConverter throws.
     */
    public PixelRun createConverter(DecoderOptions options, int[][] lut, Rectangle2 bounds) {
        PixelRun run = null;
        switch (options.getPhotometricInterpretation()) {
            case 0: // white is zero
            case 1: // black is zero
            case 3: // palette
                run = createLutConverter(options, lut, bounds.copy());
                break;
            case 2: // RGB
                run = createRgbaConverter(options, bounds.copy());
                break;
            case 5: // separated
                // Separated data that names inks skips the CMYK builders and falls through to the
                // generic converter below.
                if (options.getInkNames() == null) {
                    run = createCmykConverter(options, bounds.copy());
                }
                break;
            case 8: // CIE L*a*b*
                run = createLabConverter(options, bounds.copy());
                break;
            default:
                break;
        }

        // Reached for unlisted interpretations and for every layout a builder declines, for
        // example RGB data with fewer than three channels.
        if (run == null) {
            run = new GenericChunkyConverter(options.getBitsPerSample(), width, height, bounds.copy());
        }

        return run;
    }

    /// <summary>
    /// Reverses the bits array.
    /// </summary>
    /// <param name="bytes">The bytes buffer to reverse.</param>
    /// <param name="index">The bytes index to start from.</param>
    /// <param name="count">The bytes number to process.</param>
    public static void reverseBits(byte[] bytes, int index, int count) {
        // Replaces count bytes from index onward in place, each with the REVERSE_BITS entry at its
        // unsigned value; a count of zero or less changes nothing.
        while (count-- > 0) {
            bytes[index] = BitMasks.REVERSE_BITS[bytes[index] & 0xFF];
            index++;
        }
    }

    /// <summary>
    /// Builds a palette lut.
    /// </summary>
    /// <param name="options">The options to build a palette.</param>
    /// <returns>The palette lut.</returns>
    /// <exception cref="System.InvalidOperationException">The color map is not defined in the palettized image.</exception>
    /// <exception cref="System.InvalidOperationException">Color map entries must contain 2**(bits per sample) values.</exception>
    public static int[][] buildPaletteLut(DecoderOptions options) {
        // Number of palette indices held in one byte: 8 for 1-bit, 2 for 4-bit, 1 for 8-bit data.
        // 16-bit data instead uses one index per 16-bit value and a 65536-row table.
        int sampleCount = 8 / options.getBitsPerSample();
        int maxValue = 256;
        int bpsFactor = 8;
        if (options.getBitsPerSample() == 16) {
            sampleCount = 1;
            maxValue = 65536;
            bpsFactor = 16;
        }

        // The palette must hold exactly 2^bitsPerSample colors, for example 16 for 4-bit data, or
        // one of the checks below throws.
        int entryCount = (int) MathUtils.pow(2.0, options.getBitsPerSample());
        Palette palette = options.getPalette();
        if (palette == null) {
            throw new InvalidOperationException("The color map is not defined in the palettized image.");
        }

        if (palette.getCount() != entryCount) {
            throw new InvalidOperationException("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] entries = palette.getEntries();

        // Only these depths get a table indexed by the raw byte or 16-bit value; any other depth,
        // or sample format 2, gets a flat copy of the palette.
        boolean found = options.getBitsPerSample() == 1 ||
                options.getBitsPerSample() == 2 ||
                options.getBitsPerSample() == 4 ||
                options.getBitsPerSample() == 8 ||
                options.getBitsPerSample() == 16;

        int[][] lut;
        // Each row i lists the colors of the indices packed in value i, leftmost first, so a
        // converter can map a whole byte with one lookup. Example for 4-bit data: i = 0x3A gives
        // index (0x3A >> 4) & 15 = 3 for j = 0 and 0x3A & 15 = 10 for j = 1, so the row is
        // {entries[3], entries[10]}.
        if (options.getSampleFormat() != 2 &&
                found) {
            lut = new int[maxValue][];
            int mask = (1 << options.getBitsPerSample()) - 1;
            for (int i = 0; i < maxValue; i++) {
                lut[i] = new int[sampleCount];
                for (int j = 0; j < sampleCount; j++) {
                    // Shifts bind tighter than &, so this reads (i >> (bpsFactor - (j + 1) * bps))
                    // & mask; for 16-bit data the shift is 0 and the index is i itself.
                    int index = i >> bpsFactor - (j + 1) * options.getBitsPerSample() & mask;
                    lut[i][j] = entries[index];
                }
            }
        } else {
            // A single row with the palette in index order; the sample-format-2 and fallback
            // converters take it as lut[0] and index it directly.
            lut = new int[1][];
            lut[0] = new int[entryCount];
            for (int i = 0; i < entryCount; i++) {
                lut[0][i] = entries[i];
            }
        }

        return lut;
    }

    /**
     * Builds an evenly spaced ramp of 2^bitsPerSample opaque grays, then lays it out the same way
     * as buildPaletteLut. Interpretation 0 runs from white down to black, interpretation 1 from
     * black up. Example for 2-bit data: delta is 85, giving grays 0, 85, 170, 255 for
     * interpretation 1 and 255, 170, 85, 0 for interpretation 0.
     */
    private static int[][] buildGrayscaleLut(DecoderOptions options) {
        int entryCount = (int) MathUtils.pow(2.0, options.getBitsPerSample());
        int sampleCount = 8 / options.getBitsPerSample();
        double mul = 1.0;
        int maxValue = 256;
        int bpsFactor = 8;
        int startValue = 255;
        // For 16-bit data the ramp runs on a 0..65535 scale (mul 257) and each entry is divided
        // back to 0..255, so the step is 1 and about 257 consecutive entries share each gray
        // level.
        if (options.getBitsPerSample() == 16) {
            mul = 257.0;
            sampleCount = 1;
            maxValue = 65536;
            bpsFactor = 16;
            startValue = 65536;
        }

        int[] grayPalette = new int[entryCount];
        // The step is negative for interpretation 0; interpretation 1 flips it to positive below
        // and also starts at 0.
        double delta = -(255.0 * mul) / (entryCount - 1);
        if (options.getPhotometricInterpretation() == 1) {
            startValue = 0;
            delta *= -1.0;
        }

        double clr = startValue;
        for (int i = 0; i < entryCount; i++) {
            // Rounds to the nearest 0..255 value. For 16-bit interpretation 0, entry 0 gives 65536
            // / 257 + 0.5, which truncates to 255, and entry 65535 gives 0.
            int color = (int) (clr / mul + 0.5);
            // Puts the same gray in red, green and blue with full alpha.
            grayPalette[i] = 0xff000000 | color | (color << 8) | (color << 16);
            clr += delta;
        }

        boolean found = options.getBitsPerSample() == 1 ||
                options.getBitsPerSample() == 2 ||
                options.getBitsPerSample() == 4 ||
                options.getBitsPerSample() == 8 ||
                options.getBitsPerSample() == 16;

        int[][] lut;
        // Uses the same two layouts as buildPaletteLut: per-value rows for the listed depths
        // without sample format 2, otherwise one flat row.
        if (options.getSampleFormat() != 2 &&
                found) {
            lut = new int[maxValue][];
            int mask = (1 << options.getBitsPerSample()) - 1;
            for (int i = 0; i < maxValue; i++) {
                lut[i] = new int[sampleCount];
                for (int j = 0; j < sampleCount; j++) {
                    int index = i >> bpsFactor - (j + 1) * options.getBitsPerSample() & mask;
                    lut[i][j] = grayPalette[index];
                }
            }
        } else {
            lut = new int[1][];
            lut[0] = grayPalette;
        }

        return lut;
    }

    /**
     * Chooses the lookup-table converter by depth and sample format. Sample format 2 gets the
     * running-index converters, fed with the flat row lut[0]. Otherwise 16-bit data uses the
     * 65536-row table and 1, 2, 4 or 8-bit data the per-byte table. Any other depth must have a
     * single channel and is read through a bit reader into GrayscaleConverter.
     */
    private PixelRun createLutConverter(DecoderOptions options, int[][] lut, Rectangle2 bounds) {
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }

        ColorConverter converter = null;
        if (options.getBitsPerSample() == 16) {
            if (options.getSampleFormat() == 2) {
                converter = new Palette16Converter(options.getBitsPerSample(), width, height, lut[0], bounds.copy());
            } else {
                converter = new Lut16Converter(options.getBitsPerSample(), width, height, lut, bounds.copy());
            }
        } else if (options.getBitsPerSample() == 1 ||
                options.getBitsPerSample() == 2 ||
                options.getBitsPerSample() == 4 ||
                options.getBitsPerSample() == 8) {
            if (options.getSampleFormat() == 2) {
                converter = new PackedPaletteConverter(options.getBitsPerSample(), width, height, lut[0], bounds.copy());
            } else {
                converter = new PackedIndexedConverter(options.getBitsPerSample(), width, height, lut, bounds.copy());
            }
        } else {
            int[] channelBits = options.getBitsPerChannel();
            // More than one channel at such a depth raises an exception instead of producing a
            // converter.
            if (channelBits.length != 1) {
                throw new InvalidOperationException(StringHelper.concatObjects(new Object[]{"The grayscale color converter supports only single channel. Found ",
                        channelBits.length, " channels instead."}));
            }

            // Scale 1.0 keeps the raw sample as the palette index; the index is taken from one
            // byte, so only 0..255 can be reached.
            converter = new GrayscaleConverter(options.getBitsPerSample(), width, height, lut[0], bounds.copy(),
                    createBitReader(options, channelBits, new double[]{1.0}));
        }

        return converter;
    }

    /**
     * Chooses an RGB converter. Alpha type 1 divides color by alpha, alpha type 2 keeps alpha as
     * stored, and any other type with at least three channels gives opaque RGB. Fixed-offset
     * converters apply only when the first channels are 8 bits each and bitsPerSample, used here
     * as bits per whole pixel, is a multiple of 8 and at least 32 (24 without alpha). Other
     * layouts are read through a bit reader. Fewer than three channels returns null.
     */
    private PixelRun createRgbaConverter(DecoderOptions options, Rectangle2 bounds) {
        ColorConverter converter = null;
        int[] channelBits = options.getBitsPerChannel();
        int bitsPerSample = options.getBitsPerSample();
        if (options.getAlphaType() == 1 &&
                channelBits.length >= 4) {
            // Channel widths are compared as unsigned 16-bit values. Example: four 8-bit channels
            // with bitsPerSample 32 fail every test and take the fixed-offset path, while 16-bit
            // channels take the bit-reader path.
            if (bitsPerSample < 32 ||
                    bitsPerSample % 8 != 0 ||
                    (channelBits[0] & 0xFFFF) != 8 ||
                    (channelBits[1] & 0xFFFF) != 8 ||
                    (channelBits[2] & 0xFFFF) != 8 ||
                    (channelBits[3] & 0xFFFF) != 8) {
                converter = new UnpremultiplyConverter(bitsPerSample, width, height, bounds.copy(),
                        createBitReader(options, channelBits, computeChannelScales(channelBits)));
            } else {
                // Sample format 2 selects the variant that adds each byte to the previous pixel's
                // value.
                if (options.getSampleFormat() == 2) {
                    converter = new PremultipliedArgbPlanarConverter(options.getBitsPerSample(), width, height, bounds.copy());
                } else {
                    converter = new PremultipliedArgbChunkyConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
        } else if (channelBits.length >= 4 &&
                options.getAlphaType() == 2) {
            if (bitsPerSample < 32 ||
                    bitsPerSample % 8 != 0 ||
                    (channelBits[0] & 0xFFFF) != 8 ||
                    (channelBits[1] & 0xFFFF) != 8 ||
                    (channelBits[2] & 0xFFFF) != 8 ||
                    (channelBits[3] & 0xFFFF) != 8) {
                converter = new RgbaFunctionConverter(options.getBitsPerSample(), width, height, bounds.copy(),
                        createBitReader(options, channelBits, computeChannelScales(channelBits)));
            } else {
                if (options.getSampleFormat() == 2) {
                    converter = new ArgbPlanarConverter(options.getBitsPerSample(), width, height, bounds.copy());
                } else {
                    converter = new ArgbChunkyConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
        } else if (channelBits.length >= 3) {
            if (bitsPerSample < 24 ||
                    bitsPerSample % 8 != 0 ||
                    (channelBits[0] & 0xFFFF) != 8 ||
                    (channelBits[1] & 0xFFFF) != 8 ||
                    (channelBits[2] & 0xFFFF) != 8) {
                converter = new RgbFunctionConverter(options.getBitsPerSample(), width, height, bounds.copy(),
                        createBitReader(options, channelBits, computeChannelScales(channelBits)));
            } else {
                if (options.getSampleFormat() == 2) {
                    converter = new RgbPlanarConverter(options.getBitsPerSample(), width, height, bounds.copy());
                } else {
                    converter = new RgbChunkyConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
        }

        return converter;
    }

    /**
     * Chooses a CMYK converter. Alpha type 1 is supported only with 8-bit channels and a
     * whole-byte pixel of at least 32 bits, and otherwise returns null so createConverter falls
     * back to the generic converter. Alpha type 0 uses fixed offsets for 8-bit channels and a bit
     * reader for other widths. Any other alpha type, or fewer than four channels, returns null.
     */
    private PixelRun createCmykConverter(DecoderOptions options, Rectangle2 bounds) {
        ColorConverter converter = null;
        int[] channelBits = options.getBitsPerChannel();
        if (options.getAlphaType() == 1 &&
                channelBits.length >= 4) {
            if (options.getBitsPerSample() < 32 ||
                    options.getBitsPerSample() % 8 != 0 ||
                    ((channelBits[0] & 0xFFFF) != 8 ||
                            (channelBits[1] & 0xFFFF) != 8 ||
                            (channelBits[2] & 0xFFFF) != 8 ||
                            (channelBits[3] & 0xFFFF) != 8)) {
                return null;
            }

            if (options.getSampleFormat() == 2) {
                converter = new CmykaPlanarConverter(options.getBitsPerSample(), width, height, bounds.copy());
            } else {
                converter = new CmykaChunkyConverter(options.getBitsPerSample(), width, height, bounds.copy());
            }
        } else if (channelBits.length >= 4 &&
                options.getAlphaType() == 0) {
            if (options.getBitsPerSample() < 32 ||
                    options.getBitsPerSample() % 8 != 0 ||
                    (channelBits[0] & 0xFFFF) != 8 ||
                    (channelBits[1] & 0xFFFF) != 8 ||
                    (channelBits[2] & 0xFFFF) != 8 ||
                    (channelBits[3] & 0xFFFF) != 8) {
                converter = new CmykFunctionConverter(options.getBitsPerSample(), width, height, bounds.copy(),
                        createBitReader(options, channelBits, computeChannelScales(channelBits)));
            } else {
                if (options.getSampleFormat() == 2) {
                    converter = new CmykPlanarConverter(options.getBitsPerSample(), width, height, bounds.copy());
                } else {
                    // Chunky 8-bit CMYK without sample format 2 goes through the ICC transform
                    // rather than the arithmetic formula.
                    converter = new CmykIccConverter(options.getBitsPerSample(), width, height, bounds.copy(), options.getIccProfile());
                }
            }
        }

        return converter;
    }

    /**
     * Lab data is converted only for alpha type 0 with at least three channels. 8-bit channels in
     * a whole-byte pixel of at least 24 bits use fixed offsets, and other widths use a bit reader;
     * every other case returns null.
     */
    private PixelRun createLabConverter(DecoderOptions options, Rectangle2 bounds) {
        ColorConverter converter = null;
        int[] channelBits = options.getBitsPerChannel();
        if (channelBits.length >= 3 &&
                options.getAlphaType() == 0) {
            if (options.getBitsPerSample() < 24 ||
                    options.getBitsPerSample() % 8 != 0 ||
                    (channelBits[0] & 0xFFFF) != 8 ||
                    (channelBits[1] & 0xFFFF) != 8 ||
                    (channelBits[2] & 0xFFFF) != 8) {
                converter = new CieLabFunctionConverter(options.getBitsPerSample(), width, height, bounds.copy(),
                        createBitReader(options, channelBits, computeChannelScales(channelBits)));
            } else {
                if (options.getSampleFormat() == 2) {
                    converter = new CieLabPlanarConverter(options.getBitsPerSample(), width, height, bounds.copy());
                } else {
                    converter = new CieLabConverter(options.getBitsPerSample(), width, height, bounds.copy());
                }
            }
        }

        return converter;
    }

    /**
     * Returns a per-channel factor that stretches a sample's full range onto 0..255: 255 / (2^bits
     * - 1). Examples: 8 bits gives 1, 4 bits gives 17 (so 15 maps to 255), and 16 bits gives about
     * 0.00389 (so 65535 maps to 255).
     */
    private double[] computeChannelScales(int[] channelBits) {
        double[] result = new double[channelBits.length];
        double maxValue = 255.0;
        for (int i = 0; i < result.length; i++) {
            result[i] = maxValue / (MathUtils.pow(2.0, channelBits[i]) - 1.0);
        }

        return result;
    }

    /**
     * Sample format 2 gets the reader that keeps a running sum per channel; otherwise samples are
     * used as read.
     */
    private SampleReader createBitReader(DecoderOptions options, int[] channelBits, double[] channelScales) {
        SampleReader reader;
        if (options.getSampleFormat() == 2) {
            reader = new BufferedBitReader(channelBits, channelScales);
        } else {
            reader = new BitReader(channelBits, channelScales);
        }

        return reader;
    }

    /**
     * Reads four bytes per pixel in red, green, blue, alpha order and packs them as ARGB; bytes
     * past the fourth are stepped over through bytesPerPixel.
     */
    private static class ArgbChunkyConverter extends ColorConverter {
        protected final int bytesPerPixel;

        public ArgbChunkyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            // bitsPerSample counts the whole pixel here, so 32 gives 4 bytes and 40 gives 5.
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] endOffset, int offset, int bitsLeft, int pixelCount) {
            int i = 0;
            while (i < pixelCount) {
                // Example: bytes 10, 20, 30, 255 become 0xFF0A141E.
                colors[colorIndex[0]++] = (((int) endOffset[offset + 3]) & 0xFF) << 24 | (((int) endOffset[offset]) & 0xFF) << 16 | (((int) endOffset[offset + 1]) & 0xFF) << 8 | (((int) endOffset[offset + 2]) & 0xFF);
                offset += bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * Works like ArgbChunkyConverter, but each stored byte is added, modulo 256, to the same byte
     * of the previous pixel in the row. The four fields hold those running values and are cleared
     * at column zero.
     */
    private static class ArgbPlanarConverter extends ArgbChunkyConverter {
        private byte alpha;
        private byte red;
        private byte green;
        private byte blue;

        public ArgbPlanarConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            int i = 0;
            while (i < pixelCount) {
                // Example: a running 250 plus a stored 10 wraps to 4.
                alpha = (byte) (((currentByte[offset] & 0xFF) + (alpha & 0xFF)));
                red = (byte) (((currentByte[offset + 1] & 0xFF) + (red & 0xFF)));
                green = (byte) (((currentByte[offset + 2] & 0xFF) + (green & 0xFF)));
                blue = (byte) (((currentByte[offset + 3] & 0xFF) + (blue & 0xFF)));

                // Despite the field names, the running value from source byte 3 lands in bits
                // 24-31, and bytes 0, 1 and 2 land in bits 16-23, 8-15 and 0-7, the same layout as
                // ArgbChunkyConverter.
                colors[colorIndex[0]++] = ((blue & 0xFF) << 24) | ((alpha & 0xFF) << 16) | ((red & 0xFF) << 8) | (green & 0xFF);
                offset += bytesPerPixel;
                i++;
            }
        }

        /**
         * Updates the running values over pixels left of the bounds without writing colors, so the
         * first converted pixel has summed everything from the row start.
         */
        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            int i = 0;
            while (i < pixelCount) {
                alpha = (byte) (((buffer[start] & 0xFF) + (alpha & 0xFF)));
                red = (byte) (((buffer[start + 1] & 0xFF) + (red & 0xFF)));
                green = (byte) (((buffer[start + 2] & 0xFF) + (green & 0xFF)));
                blue = (byte) (((buffer[start + 3] & 0xFF) + (blue & 0xFF)));

                start += bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void resetState() {
            alpha = 0;
            red = 0;
            green = 0;
            blue = 0;
        }
    }

    /**
     * Three bytes per pixel as red, green, blue, written opaque; bytes beyond the third are
     * skipped through bytesPerPixel.
     */
    private static class RgbChunkyConverter extends ColorConverter {
        protected final int bytesPerPixel;

        public RgbChunkyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Example: bytes 0x12, 0x34, 0x56 give 0xFF123456.
                colors[colorIndex[0]++] = 0xff000000 |
                        (((int) currentByte[offset]) & 0xFF) << 16 |
                        (((int) currentByte[offset + 1]) & 0xFF) << 8 |
                        (((int) currentByte[offset + 2]) & 0xFF);

                offset += bytesPerPixel;
            }
        }
    }

    /**
     * Handles single-channel data at depths without a per-value table: each pixel's sample, read
     * by the bit reader, indexes the flat palette.
     */
    private static class GrayscaleConverter extends ColorConverter {
        private final int[] palette;
        private final SampleReader bitReader;

        public GrayscaleConverter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 bounds, SampleReader bitReader) {
            super(bitsPerSample, width, height, bounds.copy());
            this.palette = palette;
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // A one-element array, so readBytes can return the advanced byte offset alongside
                // the samples; the bit position inside the byte is kept by the reader.
                int[] byteOffset = new int[]{offset};
                byte[] buffer = bitReader.readBytes(currentByte, byteOffset);
                offset = byteOffset[0];

                // The index is the reader's scaled sample, taken as an unsigned byte.
                colors[colorIndex[0]++] = palette[buffer[0] & 0xFF];
            }
        }

        @Override
        protected void resetState() {
            bitReader.resetState();
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            // Skipped pixels only move the reader's bit position, or also feed its sums when
            // sample format 2 chose the summing reader.
            bitReader.advanceBytes(buffer, start, bitsLeft, pixelCount);
        }
    }

    /// <summary>
    /// Converts paletted indices packed into 8, 4, 2 or 1 bits per pixel.
    /// </summary>
    private static class PackedIndexedConverter extends ColorConverter {
        /**
         * Per-byte table from buildPaletteLut or buildGrayscaleLut: row b holds the colors of the
         * indices packed in byte b.
         */
        private final int[][] lut;

        /// <summary>
        /// Initializes a new instance of the
        /// <see cref="PackedIndexedConverter"/> class.
        /// </summary>
        /// <param name="bitsPerSample">The bits per sample value.</param>
        /// <param name="width">The image width.</param>
        /// <param name="height">The image height.</param>
        /// <param name="lut">The lut.</param>
        /// <param name="bounds">The expected plte bounds.</param>
        public PackedIndexedConverter(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            this.lut = lut;
        }

        /// <inheritdoc/>
        /// <remarks>
        /// Pixels in a byte are packed from the left.
        /// </remarks>
        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            // Walks whole bytes: each step converts the pixels still unread in the current byte,
            // looked up in one table row. Example for 2-bit data with bitsLeft 4 and byte 0xB4:
            // two pixels remain, and arrayOffset 2 picks lut[0xB4][2] and lut[0xB4][3], the colors
            // of indices 1 and 0; bitsLeft then reaches 8, so offset moves to the next byte with
            // bitsLeft 0.
            int pixelsConverted = 0;
            while (pixelsConverted < pixelCount) {
                int pixelsToConvert = MathUtils.min(pixelCount - pixelsConverted, (8 - bitsLeft) / getBitsPerSample()); // for 4 bits per pixel this will be 2
                int[] colorsLut = lut[currentByte[offset] & 0xFF];
                // bitsLeft counts bits already used in this byte, so this is the position of the
                // next packed index within the row.
                int arrayOffset = bitsLeft / getBitsPerSample();
                for (int i = 0; i < pixelsToConvert; i++) {
                    colors[colorIndex[0]++] = colorsLut[arrayOffset++];
                }

                pixelsConverted += pixelsToConvert;
                // bitsLeft is local; the caller recomputes it from its bit position on the next
                // call.
                bitsLeft += pixelsToConvert * getBitsPerSample();
                if (bitsLeft == 8) {
                    bitsLeft = 0;
                    offset++;
                }
            }
        }
    }

    /**
     * Packed 1, 2, 4 or 8-bit indices with sample format 2: each stored value is added to the
     * previous pixel's index modulo 2^bitsPerSample, and the sum indexes the flat palette.
     * currentY holds that running index.
     */
    private static class PackedPaletteConverter extends ColorConverter {
        private final int[] palette;
        private final byte bitMask;
        private byte currentY;

        public PackedPaletteConverter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            // Low bitsPerSample bits set: 15 for 4-bit data, 255 (stored as byte -1) for 8-bit
            // data.
            this.bitMask = (byte) ((1 << bitsPerSample) - 1);
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            int bitsPerSample = getBitsPerSample();
            while (pixelCount > 0) {
                int pixelsToCopy = MathUtils.min(pixelCount, (8 - bitsLeft) / bitsPerSample); // for 4 bits per pixel this will be 2
                for (int i = 1; i <= pixelsToCopy; i++) {
                    byte buff = currentByte[offset];
                    // Pixel i of this step sits just after the bits already used. Example for
                    // 4-bit data with bitsLeft 0 and byte 0x35: i = 1 shifts by 4 to give 3, and i
                    // = 2 shifts by 0 to give 5.
                    byte y = (byte) ((buff & 0xFF) >> 8 - bitsLeft - i * bitsPerSample & (bitMask & 0xFF));
                    // Continuing 0x35 from index 0: the running index becomes 3 and then 8, so
                    // palette[3] and palette[8] are written. Masking keeps the sum below
                    // 2^bitsPerSample; for 4-bit data, 14 + 5 becomes 3.
                    currentY = (byte) ((currentY & 0xFF) + (y & 0xFF));
                    currentY &= bitMask;
                    colors[colorIndex[0]++] = palette[currentY & 0xFF];
                }

                bitsLeft += pixelsToCopy * bitsPerSample;
                if (bitsLeft == 8) {
                    bitsLeft = 0;
                    offset++;
                }

                pixelCount -= pixelsToCopy;
            }
        }

        @Override
        protected void resetState() {
            currentY = 0;
        }

        /**
         * Performs the same walk as convertRow without writing colors, keeping the running index
         * in step over pixels left of the bounds.
         */
        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            int bitsPerSample = getBitsPerSample();
            while (pixelCount > 0) {
                int pixelsToCopy = MathUtils.min(pixelCount, (8 - bitsLeft) / bitsPerSample); // for 4 bits per pixel this will be 2
                for (int i = 1; i <= pixelsToCopy; i++) {
                    byte buff = buffer[start];
                    byte y = (byte) ((buff & 0xFF) >> 8 - bitsLeft - i * bitsPerSample & (bitMask & 0xFF));
                    currentY = (byte) ((currentY & 0xFF) + (y & 0xFF));
                    currentY &= bitMask;
                }

                bitsLeft += pixelsToCopy * bitsPerSample;
                if (bitsLeft == 8) {
                    bitsLeft = 0;
                    start++;
                }

                pixelCount -= pixelsToCopy;
            }
        }
    }

    /**
     * 16-bit indices with sample format 2: each value is added to the previous one modulo 65536,
     * and the sum indexes the flat 65536-entry palette.
     */
    private static class Palette16Converter extends ColorConverter {
        private final int[] palette;
        private int currentY;

        public Palette16Converter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            int i = 0;
            while (i < pixelCount) {
                // Reads the low byte first. Example: bytes 0x34, 0x12 add 0x1234; a previous
                // 0xFFFF plus 1 gives 0x10000, which the masks reduce to 0 for both the lookup and
                // the next sum.
                currentY =
                        (currentY & 0xffff) + (((int) currentByte[offset]) & 0xFF |
                                (((int) currentByte[offset + 1]) & 0xFF) << 8);
                colors[colorIndex[0]++] = palette[currentY & 0xffff];
                offset += 2;
                i++;
            }
        }

        @Override
        protected void resetState() {
            currentY = 0;
        }

        /**
         * Keeps the running index in step over skipped pixels, two bytes each.
         */
        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            for (int p = 0; p < pixelCount; p++) {
                currentY = (currentY & 0xffff) + (((int) buffer[start]) & 0xFF | (((int) buffer[start + 1]) & 0xFF) << 8);
                start += 2;
            }
        }
    }

    /**
     * 16-bit indices without sample format 2: the value, low byte first, selects a row of the
     * 65536-row table, and that row's only color is written.
     */
    private static class Lut16Converter extends ColorConverter {
        private final int[][] lut;

        public Lut16Converter(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            this.lut = lut;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            int i = 0;
            while (i < pixelCount) {
                int y = (((int) currentByte[offset]) & 0xFF | (((int) currentByte[offset + 1]) & 0xFF) << 8);
                int[] color = lut[y & 0xffff];
                colors[colorIndex[0]++] = color[0];
                offset += 2;
                i++;
            }
        }
    }

    /**
     * Fallback for layouts no other converter handles: ORs up to four pixel bytes into the color,
     * first byte highest. Example: bytes 0x11, 0x22, 0x33, 0x44 give 0x11223344.
     */
    private static class GenericChunkyConverter extends ColorConverter {
        protected final int bytesPerPixel;

        protected GenericChunkyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds);
            // Whole bytes per pixel; below 8 bits this is 0, and each pixel then only advances
            // colorIndex.
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                for (int j = 0; j < bytesPerPixel; j++) {
                    // ORs into the slot's existing value rather than replacing it. For a fifth
                    // byte, Java reduces the shift count -8 modulo 32 to 24.
                    colors[colorIndex[0]] |= (((int) currentByte[offset++]) & 0xFF) << (24 - j * 8);
                }

                colorIndex[0]++;
            }
        }
    }

    /// <summary>
    /// Converts CIE L*a*b* samples stored with horizontal differencing.
    /// </summary>
    private static class CieLabPlanarConverter extends CieLabConverter {
        /**
         * Running L, a and b bytes for sample format 2: each stored byte is added to the previous
         * pixel's value modulo 256, and the sums are cleared at column zero.
         */
        private byte lightness;
        private byte greenRed;
        private byte blueYellow;

        public CieLabPlanarConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                lightness = (byte) ((currentByte[offset] & 0xFF) + (lightness & 0xFF));
                // Maps the running L from 0..255 onto 0..100 with rounding: 255 gives 100 and 128
                // gives 50.
                byte scaledLightness = (byte) (int) (0.5 + 100.0 * (lightness & 0xFF) / 255.0);
                greenRed = (byte) ((currentByte[offset + 1] & 0xFF) + (greenRed & 0xFF));
                blueYellow = (byte) ((currentByte[offset + 2] & 0xFF) + (blueYellow & 0xFF));
                byte[] lab = new byte[3];
                ArrayHelper.blockCopy(new byte[]{scaledLightness, greenRed, blueYellow}, 0,
                        lab, 0, 3);
                // Passing bytes as doubles keeps their sign, so a and b span -128..127 while L
                // stays within 0..100.
                Color color = super.labToColor(lab[0], lab[1], lab[2]);
                colors[colorIndex[0]++] = ColorUtils.toArgb(color);
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void resetState() {
            lightness = 0;
            greenRed = 0;
            blueYellow = 0;
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                lightness = (byte) ((buffer[start] & 0xFF) + (lightness & 0xFF));
                greenRed = (byte) ((buffer[start + 1] & 0xFF) + (greenRed & 0xFF));
                blueYellow = (byte) ((buffer[start + 2] & 0xFF) + (blueYellow & 0xFF));
                start += bytesPerPixel;
            }
        }
    }

    /**
     * Converts 8-bit L, a, b at fixed offsets to sRGB through XYZ; a and b are taken as signed
     * bytes.
     */
    private static class CieLabConverter extends ColorConverter {
        protected final int bytesPerPixel;
        /**
         * Scratch result written by labToXyz and read by labToColor right after.
         */
        private double[] xyz;

        public CieLabConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Scales L from 0..255 to 0..100 and writes it back into the input buffer before
                // the three bytes are read.
                currentByte[offset] = (byte) (int) (0.5 + 100.0 * (currentByte[offset] & 0xFF) / 255.0);
                byte[] lab = new byte[3];
                ArrayHelper.blockCopy(new byte[]{currentByte[offset], currentByte[offset + 1],
                        currentByte[offset + 2]}, 0, lab, 0, 3);
                Color color = labToColor(lab[0], lab[1], lab[2]);
                colors[colorIndex[0]++] = ColorUtils.toArgb(color);
                offset += bytesPerPixel;
            }
        }

        /**
         * Runs two steps that share the xyz field, so labToXyz must run first.
         */
        protected Color labToColor(double lightness, double greenRed, double blueYellow) {
            labToXyz(lightness, greenRed, blueYellow);
            return xyzToColor(xyz[0], xyz[1], xyz[2]);
        }

        // CIE L*a*b* to XYZ with the D65 reference white.
        private void labToXyz(double lightness, double greenRed, double blueYellow) {
            // Example: L 0, a 0, b 0 gives fy = fx = fz = 16 / 116, about 0.1379, whose cube of
            // about 0.0026 is below 0.008856, so the linear branch gives x, y and z of about 0 and
            // the color is black.
            double fy = (lightness + 16.0) / 116.0;
            double fx = greenRed / 500.0 + fy;
            double fz = fy - blueYellow / 200.0;
            double y;
            // Uses the cube above the threshold and a straight line below it, so small values do
            // not go through the cube.
            if (MathUtils.pow(fy, 3.0) > 0.008856) {
                y = MathUtils.pow(fy, 3.0);
            } else {
                y = (fy - 0.13793103448275862) / 7.787;
            }
            double x;
            if (MathUtils.pow(fx, 3.0) > 0.008856) {
                x = MathUtils.pow(fx, 3.0);
            } else {
                x = (fx - 0.13793103448275862) / 7.787;
            }
            double z;
            if (MathUtils.pow(fz, 3.0) > 0.008856) {
                z = MathUtils.pow(fz, 3.0);
            } else {
                z = (fz - 0.13793103448275862) / 7.787;
            }
            // Scales by the reference white; L 100, a 0, b 0 gives 95.047, 100, 108.883.
            xyz = new double[]{95.047 * x, 100.0 * y, 108.883 * z};
        }

        // XYZ to sRGB.
        private Color xyzToColor(double x, double y, double z) {
            double xs = x / 100.0;
            double ys = y / 100.0;
            double zs = z / 100.0;
            // Linear RGB components before the gamma curve; the inputs are first brought onto a
            // 0..1 scale.
            double r = 3.2406 * xs + -1.5372 * ys + -0.4986 * zs;
            double g = -0.9689 * xs + 1.8758 * ys + 0.0415 * zs;
            double b = 0.0557 * xs + -0.204 * ys + 1.057 * zs;
            double red;
            if (r > 0.0031308) {
                red = 1.055 * MathUtils.pow(r, 0.4166666666666667) - 0.055;
            } else {
                red = 12.92 * r;
            }
            double green;
            if (g > 0.0031308) {
                green = 1.055 * MathUtils.pow(g, 0.4166666666666667) - 0.055;
            } else {
                green = 12.92 * g;
            }
            double blue;
            if (b > 0.0031308) {
                blue = 1.055 * MathUtils.pow(b, 0.4166666666666667) - 0.055;
            } else {
                blue = 12.92 * b;
            }
            // Scales to 0..255, clamps at both ends and truncates rather than rounding, so 254.98
            // becomes 254.
            double redValue = red * 255.0;
            double greenValue = green * 255.0;
            double blueValue = blue * 255.0;
            if (redValue >= 255.0) {
                redValue = 255.0;
            }
            if (greenValue >= 255.0) {
                greenValue = 255.0;
            }
            if (blueValue >= 255.0) {
                blueValue = 255.0;
            }
            if (redValue < 0.0) {
                redValue = 0.0;
            }
            if (greenValue < 0.0) {
                greenValue = 0.0;
            }
            if (blueValue < 0.0) {
                blueValue = 0.0;
            }
            // Each clamped component fits 0..255, so the byte cast followed by the mask returns it
            // unchanged.
            return ColorUtils.fromRgb((byte) (int) redValue & 0xFF, (byte) (int) greenValue & 0xFF, (byte) (int) blueValue & 0xFF);
        }
    }

    /**
     * Lab through a bit reader for widths other than 8 bits: samples come back scaled to 0..255 by
     * computeChannelScales and then pass through the same conversion as CieLabConverter.
     */
    private static class CieLabFunctionConverter extends ColorConverter {
        private final SampleReader bitReader;
        /**
         * Scratch result of this class's own labToXyz, read by its labToColor.
         */
        private double[] xyz;

        public CieLabFunctionConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader bitReader) {
            super(bitsPerSample, width, height, bounds.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                int[] byteOffset = new int[]{offset};
                byte[] samples = bitReader.readBytes(currentByte, byteOffset);
                offset = byteOffset[0];
                // Only L is rescaled, to 0..100; a and b pass on as signed bytes.
                samples[0] = (byte) (int) (0.5 + 100.0 * (samples[0] & 0xFF) / 255.0);
                byte[] lab = new byte[samples.length];
                ArrayHelper.blockCopy(samples, 0, lab, 0, samples.length);
                Color color = labToColor(lab[0], lab[1], lab[2]);
                colors[colorIndex[0]++] = ColorUtils.toArgb(color);
            }
        }

        @Override
        protected void resetState() {
            bitReader.resetState();
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            bitReader.advanceBytes(buffer, start, bitsLeft, pixelCount);
        }

        private Color labToColor(double lightness, double greenRed, double blueYellow) {
            labToXyz(lightness, greenRed, blueYellow);
            return xyzToColor(xyz[0], xyz[1], xyz[2]);
        }

        // CIE L*a*b* to XYZ with the D65 reference white.
        private void labToXyz(double lightness, double greenRed, double blueYellow) {
            // Uses the same formulas and reference white as CieLabConverter.labToXyz.
            double fy = (lightness + 16.0) / 116.0;
            double fx = greenRed / 500.0 + fy;
            double fz = fy - blueYellow / 200.0;
            double y;
            if (MathUtils.pow(fy, 3.0) > 0.008856) {
                y = MathUtils.pow(fy, 3.0);
            } else {
                y = (fy - 0.13793103448275862) / 7.787;
            }
            double x;
            if (MathUtils.pow(fx, 3.0) > 0.008856) {
                x = MathUtils.pow(fx, 3.0);
            } else {
                x = (fx - 0.13793103448275862) / 7.787;
            }
            double z;
            if (MathUtils.pow(fz, 3.0) > 0.008856) {
                z = MathUtils.pow(fz, 3.0);
            } else {
                z = (fz - 0.13793103448275862) / 7.787;
            }
            xyz = new double[]{95.047 * x, 100.0 * y, 108.883 * z};
        }

        // XYZ to sRGB.
        private Color xyzToColor(double x, double y, double z) {
            double xs = x / 100.0;
            double ys = y / 100.0;
            double zs = z / 100.0;
            double r = 3.2406 * xs + -1.5372 * ys + -0.4986 * zs;
            double g = -0.9689 * xs + 1.8758 * ys + 0.0415 * zs;
            double b = 0.0557 * xs + -0.204 * ys + 1.057 * zs;
            double red;
            if (r > 0.0031308) {
                red = 1.055 * MathUtils.pow(r, 0.4166666666666667) - 0.055;
            } else {
                red = 12.92 * r;
            }
            double green;
            if (g > 0.0031308) {
                green = 1.055 * MathUtils.pow(g, 0.4166666666666667) - 0.055;
            } else {
                green = 12.92 * g;
            }
            double blue;
            if (b > 0.0031308) {
                blue = 1.055 * MathUtils.pow(b, 0.4166666666666667) - 0.055;
            } else {
                blue = 12.92 * b;
            }
            double redValue = red * 255.0;
            double greenValue = green * 255.0;
            double blueValue = blue * 255.0;
            if (redValue >= 255.0) {
                redValue = 255.0;
            }
            if (greenValue >= 255.0) {
                greenValue = 255.0;
            }
            if (blueValue >= 255.0) {
                blueValue = 255.0;
            }
            if (redValue < 0.0) {
                redValue = 0.0;
            }
            if (greenValue < 0.0) {
                greenValue = 0.0;
            }
            if (blueValue < 0.0) {
                blueValue = 0.0;
            }
            return ColorUtils.fromRgb((byte) (int) redValue & 0xFF, (byte) (int) greenValue & 0xFF, (byte) (int) blueValue & 0xFF);
        }
    }

    /// <summary>
    /// Converts CMYK samples with premultiplied alpha.
    /// </summary>
    private static class CmykaChunkyConverter extends ColorConverter {
        /**
         * Reads five bytes per pixel: cyan, magenta, yellow and black, then alpha at offset 4.
         * Color is divided by alpha before output.
         */
        protected final int bytesPerPixel;

        public CmykaChunkyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                byte alpha = currentByte[offset + 4];
                // Zero alpha gives 0, a transparent black pixel, and avoids dividing by zero.
                if (alpha == 0) {
                    colors[colorIndex[0]++] = 0;
                } else {
                    double scale = 255.0 / (alpha & 0xFF);
                    int cyan = currentByte[offset] & 0xFF;
                    int magenta = currentByte[offset + 1] & 0xFF;
                    int yellow = currentByte[offset + 2] & 0xFF;
                    int black = currentByte[offset + 3] & 0xFF;
                    // Applies the plain CMYK-to-RGB formula multiplied by 255 / alpha. Example: C
                    // 0, K 0, alpha 255 gives 255; the same with alpha 128 gives 508, clamped to
                    // 255.
                    int red = (int) (scale * 255.0 * (1.0 - cyan / 255.0) * (1.0 - black / 255.0));
                    int green = (int) (scale * 255.0 * (1.0 - magenta / 255.0) * (1.0 - black / 255.0));
                    int blue = (int) (scale * 255.0 * (1.0 - yellow / 255.0) * (1.0 - black / 255.0));
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    colors[colorIndex[0]++] = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                }
                offset += bytesPerPixel;
            }
        }
    }

    /**
     * Sample format 2 variant: all five bytes are running sums modulo 256, cleared at column zero.
     */
    private static class CmykaPlanarConverter extends CmykaChunkyConverter {
        private byte cyan;
        private byte magenta;
        private byte yellow;
        private byte black;
        private byte alpha;

        public CmykaPlanarConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                cyan = (byte) ((currentByte[offset] & 0xFF) + (cyan & 0xFF));
                magenta = (byte) ((currentByte[offset + 1] & 0xFF) + (magenta & 0xFF));
                yellow = (byte) ((currentByte[offset + 2] & 0xFF) + (yellow & 0xFF));
                black = (byte) ((currentByte[offset + 3] & 0xFF) + (black & 0xFF));
                alpha = (byte) ((currentByte[offset + 4] & 0xFF) + (alpha & 0xFF));
                double scale = 0.0;
                // A zero running alpha leaves scale at 0, so color and alpha are all 0, as in the
                // chunky converter.
                if (alpha != 0) {
                    scale = 255.0 / (alpha & 0xFF);
                }
                int red = (int) (scale * (255.0 * (1.0 - (cyan & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0)));
                int green = (int) (scale * (255.0 * (1.0 - (magenta & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0)));
                int blue = (int) (scale * (255.0 * (1.0 - (yellow & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0)));
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }
                colors[colorIndex[0]++] = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                cyan = (byte) ((buffer[start] & 0xFF) + (cyan & 0xFF));
                magenta = (byte) ((buffer[start + 1] & 0xFF) + (magenta & 0xFF));
                yellow = (byte) ((buffer[start + 2] & 0xFF) + (yellow & 0xFF));
                black = (byte) ((buffer[start + 3] & 0xFF) + (black & 0xFF));
                alpha = (byte) ((buffer[start + 4] & 0xFF) + (alpha & 0xFF));
                start += bytesPerPixel;
            }
        }

        @Override
        protected void resetState() {
            black = 0;
            cyan = 0;
            magenta = 0;
            yellow = 0;
            alpha = 0;
        }
    }

    /**
     * Sample format 2 variant of the arithmetic CMYK formula with four running byte sums; output
     * is opaque.
     */
    private static class CmykPlanarConverter extends CmykChunkyConverter {
        private byte cyan;
        private byte magenta;
        private byte yellow;
        private byte black;

        public CmykPlanarConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                cyan = (byte) ((currentByte[offset] & 0xFF) + (cyan & 0xFF));
                magenta = (byte) ((currentByte[offset + 1] & 0xFF) + (magenta & 0xFF));
                yellow = (byte) ((currentByte[offset + 2] & 0xFF) + (yellow & 0xFF));
                black = (byte) ((currentByte[offset + 3] & 0xFF) + (black & 0xFF));
                // The product stays within 0..255 (C 0, K 0 gives 255; K 255 gives 0), so the
                // casts return the truncated value.
                byte red = (byte) (int) (255.0 * (1.0 - (cyan & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0));
                byte green = (byte) (int) (255.0 * (1.0 - (magenta & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0));
                byte blue = (byte) (int) (255.0 * (1.0 - (yellow & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0));
                colors[colorIndex[0]++] = 0xff000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void resetState() {
            cyan = 0;
            magenta = 0;
            yellow = 0;
            black = 0;
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                cyan = (byte) ((buffer[start] & 0xFF) + (cyan & 0xFF));
                magenta = (byte) ((buffer[start + 1] & 0xFF) + (magenta & 0xFF));
                yellow = (byte) ((buffer[start + 2] & 0xFF) + (yellow & 0xFF));
                black = (byte) ((buffer[start + 3] & 0xFF) + (black & 0xFF));
                start += bytesPerPixel;
            }
        }
    }

    /**
     * Chunky 8-bit CMYK through a color transform built from two built-in profiles; components go
     * in on a 0..1 scale and RGB comes back on a 0..1 scale.
     */
    private static class CmykIccConverter extends ColorConverter {
        /**
         * Created per instance; the constructor adds the source profile and then the target
         * profile to it.
         */
        protected ProfileTransform transform = new DefaultColorTransform();

        // The passed profile is not used; the built-in profiles are applied.
        protected CmykIccConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, byte[] iccProfile) {
            super(bitsPerSample, width, height, bounds);
            transform.addProfile(IccProfiles.getSourceProfile().getData());
            transform.addProfile(IccProfiles.getTargetProfile().getData());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Each component moves from 0..255 to 0..1; the four increments leave offset at
                // the byte after black.
                double cyan = (currentByte[offset++] & 0xFF) / 255.0;
                double magenta = (currentByte[offset++] & 0xFF) / 255.0;
                double yellow = (currentByte[offset++] & 0xFF) / 255.0;
                double black = (currentByte[offset++] & 0xFF) / 255.0;
                double[] cmyk = {cyan, magenta, yellow, black};
                double[] rgb = new double[3];
                transform.transform(cmyk, rgb);
                // Truncated after scaling to 0..255; the byte cast keeps only the low 8 bits, so
                // this relies on rgb staying within 0..1.
                byte red = (byte) (int) (rgb[0] * 255.0);
                byte green = (byte) (int) (rgb[1] * 255.0);
                byte blue = (byte) (int) (rgb[2] * 255.0);
                colors[colorIndex[0]++] = 0xff000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                // Skips any bytes past the four components: 0 for 32 bits per pixel, 1 for 40.
                offset += getBitsPerSample() / 8 - 4;
            }
        }
    }

    /**
     * Applies the arithmetic CMYK formula at fixed offsets, with black at offset 3, and writes
     * opaque output; CmykPlanarConverter extends it.
     */
    private static class CmykChunkyConverter extends ColorConverter {
        protected final int bytesPerPixel;

        public CmykChunkyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Example: C 64, K 128 gives 255 * (1 - 0.251) * (1 - 0.502), about 95.1,
                // truncated to 95.
                byte red = (byte) (int) (255.0 * (1.0 - (currentByte[offset] & 0xFF) / 255.0) * (1.0 - (currentByte[offset + 3] & 0xFF) / 255.0));
                byte green = (byte) (int) (255.0 * (1.0 - (currentByte[offset + 1] & 0xFF) / 255.0) * (1.0 - (currentByte[offset + 3] & 0xFF) / 255.0));
                byte blue = (byte) (int) (255.0 * (1.0 - (currentByte[offset + 2] & 0xFF) / 255.0) * (1.0 - (currentByte[offset + 3] & 0xFF) / 255.0));
                colors[colorIndex[0]++] = 0xff000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                offset += bytesPerPixel;
            }
        }
    }

    /**
     * CMYK through a bit reader for widths other than 8: samples arrive scaled to 0..255 and go
     * through the same formula.
     */
    private static class CmykFunctionConverter extends ColorConverter {
        private final SampleReader bitReader;

        public CmykFunctionConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader bitReader) {
            super(bitsPerSample, width, height, bounds.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                int[] byteOffset = new int[]{offset};
                // readBytes advances the byte offset through the array; samples 0 to 3 are cyan,
                // magenta, yellow and black.
                byte[] samples = bitReader.readBytes(currentByte, byteOffset);
                offset = byteOffset[0];
                byte cyan = samples[0];
                byte magenta = samples[1];
                byte yellow = samples[2];
                byte black = samples[3];
                colors[colorIndex[0]++] = 0xff000000
                        | ((byte) (int) (255.0 * (1.0 - (cyan & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0)) & 0xFF) << 16
                        | ((byte) (int) (255.0 * (1.0 - (magenta & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0)) & 0xFF) << 8
                        | (byte) (int) (255.0 * (1.0 - (yellow & 0xFF) / 255.0) * (1.0 - (black & 0xFF) / 255.0)) & 0xFF;
            }
        }

        @Override
        protected void resetState() {
            bitReader.resetState();
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            bitReader.advanceBytes(buffer, start, bitsLeft, pixelCount);
        }
    }

    /**
     * RGBA through a bit reader: samples arrive scaled to 0..255, and alpha, sample 3, is kept as
     * stored.
     */
    private static class RgbaFunctionConverter extends ColorConverter {
        private final SampleReader bitReader;

        public RgbaFunctionConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader bitReader) {
            super(bitsPerSample, width, height, bounds.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                int[] byteOffset = new int[]{offset};
                byte[] samples = bitReader.readBytes(currentByte, byteOffset);
                offset = byteOffset[0];
                // Samples 0 to 2 are red, green and blue; sample 3 goes straight into the alpha
                // byte.
                int alpha = samples[3] & 0xFF;
                int red = samples[0] & 0xFF;
                int green = samples[1] & 0xFF;
                int blue = samples[2] & 0xFF;
                colors[colorIndex[0]++] = alpha << 24 | red << 16 | green << 8 | blue;
            }
        }

        @Override
        protected void resetState() {
            bitReader.resetState();
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            bitReader.advanceBytes(buffer, start, bitsLeft, pixelCount);
        }
    }

    /**
     * RGB through a bit reader, with opaque output.
     */
    private static class RgbFunctionConverter extends ColorConverter {
        private final SampleReader bitReader;

        public RgbFunctionConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader bitReader) {
            super(bitsPerSample, width, height, bounds.copy());
            this.bitReader = bitReader;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                int[] byteOffset = new int[]{offset};
                byte[] samples = bitReader.readBytes(currentByte, byteOffset);
                offset = byteOffset[0];
                // Only the first three samples are used; any further channel is read and not
                // written.
                colors[colorIndex[0]++] = 0xff000000 | (samples[0] & 0xFF) << 16 | (samples[1] & 0xFF) << 8 | samples[2] & 0xFF;
            }
        }

        @Override
        protected void resetState() {
            bitReader.resetState();
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            bitReader.advanceBytes(buffer, start, bitsLeft, pixelCount);
        }
    }

    /**
     * Sample format 2 variant of RgbChunkyConverter with three running byte sums, cleared at
     * column zero.
     */
    private static class RgbPlanarConverter extends RgbChunkyConverter {
        private byte red;
        private byte green;
        private byte blue;

        public RgbPlanarConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Example: a running 200 plus a stored 100 wraps to 44.
                red = (byte) ((currentByte[offset] & 0xFF) + (red & 0xFF));
                green = (byte) ((currentByte[offset + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((currentByte[offset + 2] & 0xFF) + (blue & 0xFF));
                colors[colorIndex[0]++] = 0xff000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                red = (byte) ((buffer[start] & 0xFF) + (red & 0xFF));
                green = (byte) ((buffer[start + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((buffer[start + 2] & 0xFF) + (blue & 0xFF));
                start += bytesPerPixel;
            }
        }

        @Override
        protected void resetState() {
            red = 0;
            green = 0;
            blue = 0;
        }
    }

    /**
     * RGBA through a bit reader, dividing color by alpha; zero alpha gives a transparent black
     * pixel.
     */
    private static class UnpremultiplyConverter extends ColorConverter {
        private final double maxAlpha;
        private final SampleReader bitReader;

        public UnpremultiplyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds, SampleReader bitReader) {
            super(bitsPerSample, width, height, bounds.copy());
            this.bitReader = bitReader;
            // The reader scales every sample to 0..255, so the maximum alpha value is 255.
            maxAlpha = 255;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                int[] byteOffset = new int[]{offset};
                byte[] samples = bitReader.readBytes(currentByte, byteOffset);
                offset = byteOffset[0];
                byte alpha = samples[3];
                if (alpha == 0) {
                    colors[colorIndex[0]++] = 0;
                } else {
                    // Example: red 64 with alpha 128 gives scale 1.9921875 and 127.5, which rounds
                    // to 128; results above 255 are clamped.
                    double scale = maxAlpha / (alpha & 0xFF);
                    int red = (int) ((samples[0] & 0xFF) * scale + 0.5);
                    int green = (int) ((samples[1] & 0xFF) * scale + 0.5);
                    int blue = (int) ((samples[2] & 0xFF) * scale + 0.5);
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    if ((alpha & 0xFF) > 255) {
                        alpha = -1;
                    }
                    colors[colorIndex[0]++] = (alpha & 0xFF) << 24 | red << 16 | green << 8 | blue;
                }
            }
        }

        @Override
        protected void resetState() {
            bitReader.resetState();
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            bitReader.advanceBytes(buffer, start, bitsLeft, pixelCount);
        }
    }

    /**
     * Sample format 2 variant: running sums per byte, then the same division by alpha with
     * rounding. A zero alpha sum leaves scale at 0 and gives an all-zero pixel.
     */
    private static class PremultipliedArgbPlanarConverter extends PremultipliedArgbChunkyConverter {
        private byte red;
        private byte green;
        private byte blue;
        private byte alpha;

        public PremultipliedArgbPlanarConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Alpha is the fourth byte; the three color bytes come first.
                alpha = (byte) ((currentByte[offset + 3] & 0xFF) + (alpha & 0xFF));
                red = (byte) ((currentByte[offset] & 0xFF) + (red & 0xFF));
                green = (byte) ((currentByte[offset + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((currentByte[offset + 2] & 0xFF) + (blue & 0xFF));
                double scale = 0.0;
                if (alpha != 0) {
                    scale = 255.0 / (alpha & 0xFF);
                }
                int redValue = (int) ((red & 0xFF) * scale + 0.5);
                int greenValue = (int) ((green & 0xFF) * scale + 0.5);
                int blueValue = (int) ((blue & 0xFF) * scale + 0.5);
                if (redValue > 255) {
                    redValue = 255;
                }
                if (greenValue > 255) {
                    greenValue = 255;
                }
                if (blueValue > 255) {
                    blueValue = 255;
                }
                colors[colorIndex[0]++] = (alpha & 0xFF) << 24 | redValue << 16 | greenValue << 8 | blueValue;
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                alpha = (byte) ((buffer[start + 3] & 0xFF) + (alpha & 0xFF));
                red = (byte) ((buffer[start] & 0xFF) + (red & 0xFF));
                green = (byte) ((buffer[start + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((buffer[start + 2] & 0xFF) + (blue & 0xFF));
                start += bytesPerPixel;
            }
        }

        @Override
        protected void resetState() {
            alpha = 0;
            red = 0;
            green = 0;
            blue = 0;
        }
    }

    /**
     * Reads four bytes as red, green, blue, alpha, divides color by alpha and rounds; further
     * bytes are stepped over through bytesPerPixel.
     */
    private static class PremultipliedArgbChunkyConverter extends ColorConverter {
        protected final int bytesPerPixel;

        public PremultipliedArgbChunkyConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            super(bitsPerSample, width, height, bounds.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                byte alpha = currentByte[offset + 3];
                if (alpha == 0) {
                    colors[colorIndex[0]++] = 0;
                } else {
                    // Example: red 60 with alpha 120 gives scale 2.125 and 127.5, which rounds to
                    // 128. Alpha 0 has already taken the branch above.
                    double scale = 255.0 / (alpha & 0xFF);
                    int red = (int) ((currentByte[offset] & 0xFF) * scale + 0.5);
                    int green = (int) ((currentByte[offset + 1] & 0xFF) * scale + 0.5);
                    int blue = (int) ((currentByte[offset + 2] & 0xFF) * scale + 0.5);
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    colors[colorIndex[0]++] = (alpha & 0xFF) << 24 | red << 16 | green << 8 | blue;
                }
                offset += bytesPerPixel;
            }
        }
    }

    /**
     * Base of all converters. It tracks where the next byte falls in the image as a bit position
     * (row * rowBits + column * bitsPerSample), skips data outside the bounds, keeps any partial
     * pixel between convertBytes calls, and calls convertRow with runs that never cross a row end.
     * Subclasses that keep running values override resetState and advanceBytes.
     */
    public abstract static class ColorConverter implements PixelRun {
        /**
         * Bits per pixel for this converter; every pixel count is multiplied by it to move the bit
         * position.
         */
        private final int bitsPerSample;

        private final int width;
        private final int height;
        /**
         * Row length in bits, rounded up to whole bytes because every row starts on a byte
         * boundary.
         */
        private final long rowBits;
        /**
         * Bits added after the last pixel of a row to reach that byte boundary.
         */
        private final long rowPadding;
        /**
         * Bytes held over from an earlier call: either a copied tail shorter than one pixel, or
         * the caller's own array when the color buffer filled up first.
         */
        private byte[] pendingBytes;
        /**
         * End index of the held bytes within pendingBytes.
         */
        private int pendingLength;
        /**
         * Index of the first held byte.
         */
        private int pendingOffset;
        /**
         * Bits of the first held byte already used.
         */
        private int pendingPosition;
        /**
         * Held bits still to convert; one pixel's worth or more means fillFromPending has work to
         * do.
         */
        private long pendingBits;
        /**
         * A byte count, despite the name, of input to drop before converting; set for rows above
         * the bounds and for the rest of a row after the bounds.
         */
        private int skipBits;
        /**
         * Bit position of the next in-bounds pixel, or of the image end, worked out by
         * alignRowCursor.
         */
        private long nextBoundary;
        /**
         * Region to convert; when it is empty, no bounds logic applies and full rows are
         * converted.
         */
        private Rectangle2 sourceInfo = new Rectangle2();
        /**
         * Sum of the data end offsets passed to convertBytes.
         */
        private int pixelsWritten;
        /**
         * Absolute bit position in the image of the next unread bit.
         */
        private long bitPosition;

        /// <summary>
        /// Initializes a new instance of the <see cref="ColorConverter"/> class.
        /// </summary>
        /// <param name="bitsPerSample">The bits per sample value.</param>
        /// <param name="width">The image width.</param>
        /// <param name="height">The image height.</param>
        protected ColorConverter(int bitsPerSample, int width, int height, Rectangle2 bounds) {
            this.width = width;
            this.height = height;

            // At the end of each row it is padded to the full byte at least.
            // Calculate padding and edge case to avoid division in the main loop.
            rowPadding = (8 - (this.width * bitsPerSample) % 8) % 8;
            // Example: width 3 at 1 bit gives rowPadding 5 and rowBits 8; width 10 at 4 bits gives
            // rowPadding 0 and rowBits 40.
            rowBits = (this.width * bitsPerSample + 7) / 8 * 8;
            this.bitsPerSample = bitsPerSample;

            bounds.copyTo(sourceInfo);
            // Bytes above the top of the bounds, dropped by the first convertBytes calls; top 2
            // with rowBits 40 gives 10.
            skipBits = (int) (sourceInfo.getTop() * rowBits / 8L);
        }

        /// <summary>
        /// Gets the current position.
        /// </summary>
        /// <value>
        /// The current position.
        /// </value>
        @Override
        public Point2 getCurrentPosition() {
            // y is the row and x the column. Example: rowBits 40, 4 bits per pixel and bitPosition
            // 52 give row 1, column 3.
            int y = (int) (bitPosition / rowBits);
            int x = (int) ((bitPosition % rowBits) / bitsPerSample);
            return new Point2(x, y);
        }

        /// <summary>
        /// Gets the number of processed bytes.
        /// </summary>
        /// <value>The number of processed bytes.
        /// </value>
        @Override
        public int getPixelsWritten() {
            // Returns the running total kept by convertBytes.
            return pixelsWritten;
        }

        /// <summary>
        /// Gets the bits per sample.
        /// </summary>
        /// <value>
        /// The bits per sample.
        /// </value>
        protected int getBitsPerSample() {
            return bitsPerSample;
        }

        /// <summary>
        /// Determines whether this instance has pending bytes.
        /// </summary>
        /// <returns>
        /// <c>true</c> if this instance has pending bytes; otherwise, <c>false</c>.
        /// </returns>
        @Override
        public boolean hasPendingBytes() {
            // True while any bytes are held, even fewer than one pixel's worth.
            return pendingBytes != null;
        }

        /// <summary>
        /// Fills colors with pending pixel values.
        /// </summary>
        /// <param name="colors">The output color buffer.</param>
        /// <param name="colorIndex">Index of the color buffer array to be filled from next.</param>
        @Override
        public void fillFromPending(int[] colors, int[] colorIndex) {
            // Converts only when at least one whole pixel is held, which happens after an earlier
            // call filled colors. convertBytes throws in that state, so callers check here first.
            if (pendingBytes != null && pendingBits >= bitsPerSample) {
                // Converts from the held start up to the held end index, starting at the current
                // bit position.
                convertRows(colors, colorIndex, pendingBytes, pendingOffset, pendingLength);
            }
        }

        /// <summary>
        /// Seeks the total position.
        /// </summary>
        /// <param name="x">The x coordinate.</param>
        /// <param name="y">The y coordinate.</param>
        @Override
        public void seekToPixel(int x, int y) {
            // Moves straight to a pixel and cancels any pending byte skip; the running state of
            // subclasses is left as it is.
            bitPosition = (long) y * rowBits + (long) x * bitsPerSample;
            skipBits = 0;
        }

        /// <summary>
        /// Seeks to the row.
        /// </summary>
        /// <param name="y">The y row index.</param>
        @Override
        public void seekToRow(int y) {
            bitPosition = (long) y * rowBits;
            // Bytes between this row and the bounds top. The value is negative when the row is
            // already past the top, which disables skipping. Example: top 5, row 2, rowBits 40
            // gives 15.
            skipBits = (int) (((long) sourceInfo.getTop() - y) * rowBits / 8L);
        }

        /// <summary>
        /// Copies the pixel rows from the specified pixel run to the rectangular region.
        /// </summary>
        /// <param name="buffer"> The source raw byte buffer, from which block have to be copied to the image.</param>
        /// <param name="offset"> The offset where copying block starts in the <c>buffer</c>.</param>
        /// <param name="colors"> The array to receive colors data.</param>
        /// <param name="colorIndex"> The offset in the <c>target</c> array.</param>
        @Override
        public void convertBytes(byte[] buffer, int offset, int[] colors, int[] colorIndex) {
            // offset is the end of valid data in buffer, counted from index 0; colorIndex is a
            // one-element in/out cursor into colors. Each call first drops skipped bytes or
            // completes a held partial pixel, then converts the rest of the buffer.
            if (colors == null) {
                throw new ArgumentNullException("colors");
            }

            // At least one free slot in colors is required.
            if (colors.length - colorIndex[0] <= 0) {
                throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
            }

            // A negative data end is refused; zero passes and converts nothing.
            if (offset < 0) {
                throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
            }

            // Bytes of buffer used before the main conversion; the held-pixel path may move it
            // back by one.
            int consumedBytes = 0;

            // first check if the field bounds are set and skip accordingly
            if (skipBits > 0) {
                // Drops up to skipBits bytes from the start of the buffer. Example: skipBits 15
                // with 10 bytes available drops all 10 and leaves 5 for the next call. Held bytes
                // are not handled in the same call.
                int delta = MathUtils.min(offset, skipBits);
                consumedBytes += delta;
                bitPosition += (long) (delta * 8);
                skipBits -= delta;
            } else if (pendingBytes != null) {
                // A whole held pixel means fillFromPending was not called; this path only
                // completes a partial pixel.
                if (pendingBits >= bitsPerSample) {
                    throw new InvalidOperationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }

                // Bytes needed to finish one pixel. Example: 24 bits per pixel with 8 held needs 2
                // more.
                long totalDeficitInBytes = (bitsPerSample - pendingBits + 7) / 8;
                // May borrow fewer bytes than needed when the buffer is short; the held bytes then
                // grow and wait for the next call.
                long bytesToCopy = MathUtils.min(offset - consumedBytes, totalDeficitInBytes);
                long newPendingLength = pendingLength + bytesToCopy;
                // A new array holding the old held bytes followed by the borrowed ones.
                byte[] newPendingBytes = new byte[(int) newPendingLength];

                int j = 0;
                while (j < pendingLength) {
                    newPendingBytes[j] = pendingBytes[j];
                    j++;
                }

                while (j < newPendingLength) {
                    newPendingBytes[j] = buffer[consumedBytes++];
                    pendingLength++;
                    j++;
                }

                pendingBytes = newPendingBytes;
                // Each borrowed byte adds 8 bits.
                pendingBits += bytesToCopy * 8L;
                // Only a completed pixel is converted; a short top-up keeps everything held.
                if (bytesToCopy == totalDeficitInBytes) {
                    // Convert pending bits.
                    int x = (int) ((bitPosition / rowBits));
                    // Unlike getCurrentPosition, x here is the row and y the column.
                    int y = (int) ((bitPosition % rowBits) / bitsPerSample);
                    int pendingPixelCount = (int) (pendingBits / bitsPerSample);
                    int pixelCount;
                    // The count stops at the end of the row, or at the bounds' right edge when
                    // bounds are set.
                    if (sourceInfo.isEmpty()) {
                        pixelCount = MathUtils.min(width - y, pendingPixelCount);
                    } else {
                        pixelCount = MathUtils.min(sourceInfo.getRight() - y, pendingPixelCount);
                    }

                    // A pixel in column 0 starts a new row, so running sums are cleared first.
                    if (y == 0) {
                        resetState();
                    }

                    // Left of the bounds, the held pixels only feed advanceBytes, and the position
                    // moves on.
                    if (y < sourceInfo.getLeft()) {
                        // Perform a state advance, without pixel conversion.
                        int advancePixelCount = MathUtils.min(sourceInfo.getLeft() - y, pixelCount);
                        // advanceBytes receives the held bit position inside the first byte as its
                        // bitsLeft.
                        advanceBytes(newPendingBytes, pendingOffset, pendingPosition, advancePixelCount);
                        bitPosition += advancePixelCount * bitsPerSample;
                    } else {
                        // Capped by the free space in colors.
                        int adjustedCount = MathUtils.min(pixelCount, colors.length - colorIndex[0]);
                        convertRow(colors, colorIndex, newPendingBytes, pendingOffset, pendingPosition, adjustedCount);
                        // A finished row jumps to the next row start, passing over the row
                        // padding.
                        if (y + adjustedCount == width) {
                            x = x + 1;
                            bitPosition = (long) x * rowBits;
                        } else {
                            // Otherwise the position moves by the pixels written.
                            bitPosition += adjustedCount * bitsPerSample;
                        }
                    }

                    // When the position stops inside a byte, that borrowed byte still has unread
                    // bits, so it is handed back and read again from buffer. Example: 4 bits held
                    // at bit 4 with 8 bits per pixel: one byte is borrowed, the pixel ends at bit
                    // 4 of it, and consumedBytes drops by 1.
                    if (bitPosition % 8 > 0) {
                        consumedBytes--;
                    }

                    // Held state is cleared whether or not the pixel was written.
                    pendingBytes = null;
                    pendingOffset = 0;
                    pendingLength = 0;
                    pendingPosition = 0;
                    pendingBits = 0;
                }
            }

            // Render the image.
            if (consumedBytes < offset) {
                // Converts buffer from consumedBytes up to the data end.
                convertRows(colors, colorIndex, buffer, consumedBytes, offset);
            }

            // Adds the data end offset, not the number of pixels written.
            pixelsWritten += offset;
        }

        /// <summary>
        /// Resets the internal state.
        /// </summary>
        protected void resetState() {
        }

        /// <summary>
        /// Advances the input stream.
        /// </summary>
        /// <param name="buffer">The buffer to flush.</param>
        /// <param name="offset">The offset in the buffer.</param>
        /// <param name="bitsLeft">The bits left in the byte.</param>
        /// <param name="pixelCount">The pixel count to advance.</param>
        protected void advanceBytes(byte[] buffer, int offset, int bitsLeft, int pixelCount) {
        }

        /// <summary>
        /// Converts the row bytes to color values.
        /// </summary>
        /// <param name="colors">The target buffer to fill with values.</param>
        /// <param name="colorIndex">Index of the target array.</param>
        /// <param name="currentByte">The buffer to convert from.</param>
        /// <param name="offset">The starting offset in the buffer to perform convertations.</param>
        /// <param name="bitsLeft">The bits left to process in the last byte before the offset.</param>
        /// <param name="pixelCount">The number of pixels to process.</param>
        protected abstract void convertRow(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int bitsLeft, int pixelCount);

        /**
         * Converts currentByte from offset up to endOffset, one row run at a time, until fewer
         * bits than one pixel remain or colors is full, then stores what is left. currentX is the
         * row and currentY the column.
         */
        private void convertRows(int[] colors, int[] colorIndex, byte[] currentByte, int offset, int endOffset) {
            int currentX = (int) ((bitPosition / rowBits));
            int currentY = (int) ((bitPosition % rowBits) / bitsPerSample);

            // Bail if attempted to fill a point out of bounds.
            if (currentX >= height || currentY >= width) {
                // Rows past the image height or columns past the width end the call without
                // storing anything.
                return;
            }

            // Bits of the current byte already used, taken from the absolute position. Example: 5
            // bytes with 4 bits of the first already used give 36 bits.
            int bitsLeft = (int) (bitPosition % 8);
            long totalBitsLeft = (endOffset - offset) * 8L - bitsLeft;
            while (totalBitsLeft >= bitsPerSample && colorIndex[0] < colors.length) {
                int pixelCount = 0;
                // Without bounds, a run is the rest of the row or the whole pixels available,
                // whichever is smaller.
                if (sourceInfo.isEmpty()) {
                    pixelCount = MathUtils.min(width - currentY, (int) (totalBitsLeft / bitsPerSample));
                } else {
                    // One-element arrays let alignRowCursor move the offset, column and row.
                    int[] offsetRef = new int[]{offset};
                    int[] currentYRef = new int[]{currentY};
                    int[] currentXRef = new int[]{currentX};

                    alignRowCursor(currentByte, offsetRef, totalBitsLeft, currentYRef, currentXRef);
                    offset = offsetRef[0];
                    currentY = currentYRef[0];
                    currentX = currentXRef[0];

                    // pixelCount is set only when the cursor reached the next in-bounds pixel;
                    // otherwise it stays 0 and nothing is converted on this pass.
                    if (bitPosition == nextBoundary) {
                        bitsLeft = (int) (bitPosition % 8);
                        // bitsLeft is recomputed because alignRowCursor may have moved the
                        // position.
                        pixelCount = computeSkippedPixels(offset, endOffset, bitsLeft, currentY);
                    }
                }

                pixelCount = MathUtils.min(pixelCount, colors.length - colorIndex[0]);
                if (pixelCount > 0) {
                    // Column 0 starts a row, so running sums restart before converting.
                    if (currentY == 0) {
                        resetState();
                    }

                    convertRow(colors, colorIndex, currentByte, offset, bitsLeft, pixelCount);
                    // Whole bytes consumed by the run. Example: 3 pixels of 4 bits starting at
                    // bitsLeft 4 move offset by (12 + 4) / 8 = 2.
                    offset += (pixelCount * bitsPerSample + bitsLeft) / 8;

                    currentY += pixelCount;
                    bitPosition += pixelCount * bitsPerSample;
                    // At the row end, the padding bits finish the partial byte, so offset moves
                    // one more byte. Example: width 3 at 1 bit: after 3 pixels offset is
                    // unchanged, then padding 5 takes the position to bit 8 and offset to 1.
                    if (currentY == width) {
                        currentY = 0;
                        currentX++;
                        if (rowPadding > 0) {
                            offset++;
                            bitPosition += rowPadding;
                        }
                    }
                }

                // Recomputed from the new position for the next pass.
                bitsLeft = (int) (bitPosition % 8);
                totalBitsLeft = (endOffset - offset) * 8 - bitsLeft;
            }

            // Keeps any leftover bits, or nothing when the data is used up.
            storePendingBytes(currentByte, offset, endOffset, bitsLeft, totalBitsLeft, currentY, currentX);
        }

        /**
         * Moves an out-of-bounds cursor forward toward the next in-bounds pixel without
         * converting. offset, currentY (the column) and currentX (the row) are one-element in/out
         * arrays; bitsLeft is the number of bits available from bitPosition.
         */
        private void alignRowCursor(byte[] currentByte, int[] offset, long bitsLeft, int[] currentY, int[] currentX) {
            // contains takes the column first. Inside the bounds the cursor is already in place,
            // so the boundary is the position itself.
            if (sourceInfo.contains(currentY[0], currentX[0])) {
                nextBoundary = bitPosition;
            } else {
                // Picks a new target only once the previous one has been reached or passed.
                if (bitPosition >= nextBoundary) {
                    if (currentX[0] < sourceInfo.getTop()) {
                        // Above the bounds, the target is the bounds' top-left pixel. Example: top
                        // 3, left 2, rowBits 40 and 4 bits per pixel give 3 * 40 + 2 * 4 = 128.
                        nextBoundary = sourceInfo.getTop() * rowBits + sourceInfo.getLeft() * bitsPerSample;
                    } else if (currentX[0] >= sourceInfo.getBottom()) {
                        // Below the bounds nothing more is converted, so the target is the image
                        // end.
                        nextBoundary = height * rowBits;
                    } else if (currentY[0] < sourceInfo.getLeft()) {
                        // Left of the bounds in a bounded row, the target is the left edge in the
                        // same row.
                        nextBoundary = currentX[0] * rowBits + sourceInfo.getLeft() * bitsPerSample;
                    } else if (currentX[0] + 1 == sourceInfo.getBottom()) {
                        // Right of the bounds in the last bounded row, the target is the image
                        // end.
                        nextBoundary = height * rowBits;
                    } else {
                        // Right of the bounds in an earlier row, the target is the left edge of
                        // the next row.
                        nextBoundary = (currentX[0] + 1) * rowBits + sourceInfo.getLeft() * bitsPerSample;
                    }
                }

                // Handle next row.
                long alignStartBits = MathUtils.min(bitPosition + bitsLeft / rowBits * rowBits, nextBoundary);
                // Whole rows within the available bits are jumped first, never past the target;
                // the bits spent are taken from bitsLeft.
                bitsLeft -= alignStartBits - bitPosition;
                // If the remaining bits reach past the current row end, the cursor moves to the
                // next row start, again capped by the target.
                if (alignStartBits % rowBits + bitsLeft >= rowBits) {
                    long additionalAlignment = MathUtils.min(alignStartBits + (rowBits - (alignStartBits % rowBits)), nextBoundary);
                    bitsLeft -= additionalAlignment - alignStartBits;
                    alignStartBits = additionalAlignment;
                }

                // Then whole pixels within the remaining bits are passed, capped by the target;
                // newX is the row and newY the column there.
                long alignEndBits = MathUtils.min(alignStartBits + bitsLeft / bitsPerSample * bitsPerSample, nextBoundary);
                int newX = (int) (alignEndBits / rowBits);
                int newY = (int) ((alignEndBits % rowBits) / bitsPerSample);

                // Byte distance from the old position to the new one, added to the caller's
                // offset.
                int bytesDelta = (int) (alignEndBits / 8 - bitPosition / 8);
                offset[0] += bytesDelta;

                // When the new position is inside the bounds and not at column 0, the pixels
                // before it in its row are fed to advanceBytes so running sums match.
                if (newX >= sourceInfo.getTop() &&
                        newX < sourceInfo.getBottom() &&
                        newY < sourceInfo.getRight() &&
                        newY > 0) {
                    // On a new row, the sums restart and advance from the row start, found by
                    // stepping back the byte count from the row start to the new position.
                    if (currentX[0] < newX) {
                        // Skip some bits in row if bounds permit.
                        int skippedRowBits = (int) ((alignEndBits - newX * rowBits) / 8);
                        resetState();
                        advanceBytes(currentByte, offset[0] - skippedRowBits, 0, newY);
                    } else {
                        // On the same row, the sums advance from the old position over the pixels
                        // between the two columns.
                        if (currentY[0] == 0) {
                            resetState();
                        }

                        // Flush any remaining bytes from the previously edited
                        // row, if the bounds permit.
                        advanceBytes(currentByte, offset[0] - bytesDelta, (int) (bitPosition % 8), newY - currentY[0]);
                    }
                }

                // Writes back the new column, row and bit position.
                currentY[0] = newY;
                currentX[0] = newX;
                bitPosition = alignEndBits;
            }
        }

        /**
         * Counts the pixels from startByte, less the bits already used, up to the bounds' right
         * edge; the parameter named currentX receives the column. Example: 6 bytes, 4 bits used
         * and 8 bits per pixel give 5; a right edge of 10 at column 7 caps that at 3.
         */
        private int computeSkippedPixels(long startByte, long endByte, long skippedBits, int currentX) {
            return MathUtils.min((int) (((endByte - startByte) * 8L - skippedBits) / bitsPerSample), sourceInfo.getRight() - currentX);
        }

        /**
         * Saves the state for the next call. When no bytes are left, everything is cleared. Fewer
         * bits than a pixel are copied, unless the cursor is outside the bounds with no more
         * pixels in that row or below, in which case the rest of the row is set up to be skipped.
         * A whole pixel or more, left because colors was full, is kept as a reference to the
         * buffer.
         */
        private void storePendingBytes(byte[] currentByte, int offset, int endOffset, int bitsLeft, long bitsRemaining, int currentY, int currentX) {
            // endOffset equal to offset means the data was used up exactly.
            if (endOffset == offset) {
                // Skip empty calls.
                pendingBytes = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingPosition = 0;
                pendingBits = 0;
            } else if (bitsRemaining < bitsPerSample) {
                if (!sourceInfo.isEmpty() &&
                        !sourceInfo.contains(currentY, currentX)) {
                    // Above, below or right of the bounds, the partial bits are not needed for any
                    // output pixel.
                    if (currentX < sourceInfo.getTop() ||
                            currentX >= sourceInfo.getBottom() ||
                            currentY >= sourceInfo.getRight()) {
                        // Skip to the next row.
                        bitPosition += bitsRemaining;
                        // Bytes from here to the row end, dropped by the next convertBytes call.
                        skipBits = (int) ((rowBits - bitPosition % rowBits) / 8);
                        pendingBytes = null;
                        pendingLength = 0;
                        pendingOffset = 0;
                        pendingPosition = 0;
                        pendingBits = 0;
                        return;
                    }
                }

                // Copies the tail into a new array starting at index 0; pendingBits is less than
                // one pixel, so the next convertBytes call tops it up.
                pendingLength = (int) ((long) endOffset - offset);
                pendingBytes = new byte[pendingLength];
                int i = 0;
                while (i < pendingLength) {
                    pendingBytes[i] = currentByte[offset++];
                    i++;
                }

                pendingOffset = 0;
                pendingPosition = bitsLeft;
                pendingBits = bitsRemaining;
            } else if (bitsRemaining >= bitsPerSample) {
                // Keeps the caller's array itself, not a copy, so its bytes from offset to
                // endOffset must stay unchanged until fillFromPending runs.
                pendingLength = endOffset;
                pendingBytes = currentByte;
                pendingOffset = offset;
                pendingPosition = bitsLeft;
                pendingBits = bitsRemaining;
            }
        }
    }

    /**
     * Reads one pixel's samples of arbitrary bit widths, packed most significant bit first, and
     * scales each to a byte with its channel's factor. Bits are gathered in currentY, and offset
     * is the bit position inside the current byte, kept between calls.
     */
    private static class BitReader implements SampleReader {
        private final int[] channelBits;
        private final double[] channelScales;
        /**
         * Bits per pixel: the sum of the channel widths, taken as unsigned 16-bit values.
         */
        private int totalBits;
        /**
         * Bits gathered in currentY that have not yet been handed out as samples.
         */
        private int bitsInBuffer;
        /**
         * Bit accumulator: older bits shift left as new bits come in, and samples are read from
         * the top of the gathered part.
         */
        private int currentY;
        /**
         * Bits already used in the current byte, 0..7; this is not a byte index.
         */
        private int offset;

        public BitReader(int[] channelBits, double[] channelScales) {
            // Both arrays must have one entry per channel.
            if (channelBits.length != channelScales.length) {
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
            }

            this.channelBits = channelBits;
            this.channelScales = channelScales;
            for (int i = 0; i < channelBits.length; i++) {
                totalBits += channelBits[i] & 0xffff;
            }
        }

        /// <summary>
        /// Resets the internal state.
        /// </summary>
        @Override
        public void resetState() {
            // Clears the accumulator and the bit position; converters call this at column 0.
            bitsInBuffer = 0;
            currentY = 0;
            offset = 0;
        }

        /// <summary>
        /// Reads the next channel values.
        /// </summary>
        /// <param name="currentByte">The current byte buffer.</param>
        /// <param name="offset">The offset at the byte buffer.</param>
        /// <returns>Array of channel values.</returns>
        @Override
        public byte[] readBytes(byte[] currentByte, int[] offset) {
            // Reads one pixel per call, a byte per channel, starting at the stored bit position;
            // offset[0] comes back advanced past the bytes used up.
            byte[] buffer = new byte[channelBits.length];
            unpackSamples(buffer, currentByte, offset, this.offset, 1);

            return buffer;
        }

        /// <summary>
        /// Gets the channel bits.
        /// </summary>
        /// <value>
        /// The channel bits.
        /// </value>
        @Override
        public int[] getChannelBits() {
            return channelBits;
        }

        /// <summary>
        /// Advances the image offsets. Used when the image shall be cropped horizontally.
        /// </summary>
        /// <param name="buffer">The buffer to flush.</param>
        /// <param name="offset">The offset in the buffer.</param>
        /// <param name="bitsLeft">The bits left in the byte.</param>
        /// <param name="pixelCount">The pixel count to advance.</param>
        @Override
        public void advanceBytes(byte[] buffer, int offset, int bitsLeft, int pixelCount) {
            // Moves only the bit position within a byte: (pixelCount * totalBits + bitsLeft) mod
            // 8. Example: 3 pixels of 12 bits from bit 0 give 4. The caller moves the byte offset
            // itself.
            this.offset = (pixelCount * totalBits + bitsLeft) % 8;
        }

        /// <summary>
        /// Gets the pending bit buffer.
        /// </summary>
        /// <param name="index">The channel index to get value from.</param>
        /// <returns>The value which have not been converted yet.</returns>
        protected int getPendingSample(int index) {
            // Returns 0 because the base reader holds no sample; BufferedBitReader returns its
            // stored value.
            return 0;
        }

        /// <summary>
        /// Sets the pending bit buffer.
        /// </summary>
        /// <param name="index">The channel index to set value to.</param>
        /// <param name="value">The value to set as pending.</param>
        protected void setPendingSample(int index, byte value) {
        }

        /// <summary>
        /// Without a predictor, the raw sample is used as read.
        /// </summary>
        protected int accumulate(int index, int channelValue, int bits) {
            // Hook for BufferedBitReader, which returns a running sum instead.
            return channelValue;
        }

        /// <summary>
        /// Unpacks bits to channels.
        /// </summary>
        /// <param name="buffer">The buffer to unpack bits from.</param>
        /// <param name="currentByte">The current byte.</param>
        /// <param name="offset">The offset.</param>
        /// <param name="bitsLeft">The bits left.</param>
        /// <param name="pixelCount">The pixels to process.</param>
        protected void unpackSamples(byte[] buffer, byte[] currentByte, int[] offset, int bitsLeft, int pixelCount) {
            // Here bitsPerSample is the number of bits still free in the current byte, and mask
            // selects them.
            int bitsPerSample = 8 - bitsLeft;
            int mask = (1 << bitsPerSample) - 1;
            // Works through pixelCount pixels: each channel gathers bytes until it has enough
            // bits, then takes its value from the top of the gathered bits. Example: two 4-bit
            // channels and byte 0xA7 at bit 0: the byte is gathered whole, channel 0 gets 10 and
            // channel 1 gets 7, these scale by 17 to 170 and 119, and offset[0] moves one byte.
            int totalBitsToRead = pixelCount * totalBits;
            while (totalBitsToRead > 0) {
                int i = 0;
                while (i < channelBits.length) {
                    int bits = channelBits[i] & 0xffff;
                    while (bitsInBuffer < bits) {
                        // Makes room for the free bits of the current byte below the bits already
                        // gathered.
                        currentY <<= bitsPerSample;
                        currentY |= (((((int) currentByte[offset[0]]) & 0xFF)) & mask);

                        // Bits taken from this byte: all the free bits, or fewer when the pixel
                        // needs fewer.
                        int delta = MathUtils.min(8 - bitsLeft, totalBitsToRead);
                        if (bitsLeft + delta < 8) {
                            // Drops the low bits this pixel does not need, leaving them for the
                            // next read. Example: a single 12-bit channel at bit 0 gathers the
                            // first byte whole, then needs 4 more bits; the next byte is appended
                            // and shifted right by 4, keeping its top half, and bitsLeft becomes
                            // 4.
                            currentY >>= 8 - bitsLeft - delta;
                        }

                        bitsInBuffer += delta;
                        totalBitsToRead -= delta;
                        bitsLeft += delta;
                        // A used-up byte moves offset[0] on and makes all 8 bits of the next byte
                        // free.
                        if (bitsLeft == 8) {
                            bitsLeft = 0;
                            bitsPerSample = 8;
                            offset[0]++;
                        } else {
                            bitsPerSample = 8 - bitsLeft;
                        }

                        mask = (1 << bitsPerSample) - 1;
                    }

                    // Hands out as many channels as the gathered bits cover. The loop update reads
                    // the next channel's width, which is why the loop stops once i reaches the
                    // channel count.
                    for (; bitsInBuffer >= bits; bits = channelBits[i] & 0xffff) {
                        // The top bits of the gathered part, masked to the channel width.
                        int channelValue = (currentY >> (bitsInBuffer - bits)) & ((1 << bits) - 1);

                        // Add the raw sum of the channel (horizontal differencing only), then scale.
                        byte channelResult = (byte) (int) (channelScales[i] * accumulate(i, channelValue, bits) + 0.5);
                        // Keeps the scaled value for getPendingSample; this does nothing in the
                        // base class.
                        setPendingSample(i, channelResult);

                        // BufferedBitReader.advanceBytes passes a null buffer to update sums
                        // without output.
                        if (buffer != null) {
                            buffer[i] = channelResult;
                        }

                        i++;
                        bitsInBuffer -= bits;
                        if (i == channelBits.length) {
                            break;
                        }
                    }
                }
            }

            // Stores the bit position inside the current byte for the next read.
            this.offset = bitsLeft;
        }
    }

    /**
     * Bit reader for sample format 2: each channel's raw sample is added to that channel's running
     * sum modulo 2^bits before scaling. Its advanceBytes reads the skipped pixels so the sums stay
     * current.
     */
    private static class BufferedBitReader extends BitReader {
        /**
         * Last scaled value per channel, set through setPendingSample.
         */
        private final byte[] pendingBuffer;
        /**
         * Raw running sum per channel, kept within the channel's width.
         */
        private final int[] rawSums;

        public BufferedBitReader(int[] channelBits, double[] channelScales) {
            super(channelBits, channelScales);
            this.pendingBuffer = new byte[channelBits.length];
            this.rawSums = new int[channelBits.length];
        }

        @Override
        public void resetState() {
            // Clears both per-channel arrays, then the base accumulator and bit position.
            int j = 0;
            while (j < pendingBuffer.length) {
                pendingBuffer[j] = 0;
                rawSums[j] = 0;
                j++;
            }

            super.resetState();
        }

        @Override
        protected int getPendingSample(int index) {
            // Unsigned value of the last scaled sample for the channel.
            return pendingBuffer[index] & 0xFF;
        }

        @Override
        protected void setPendingSample(int index, byte value) {
            pendingBuffer[index] = value;
        }

        @Override
        protected int accumulate(int index, int channelValue, int bits) {
            // Example for 4-bit data: a sum of 14 plus a sample of 5 gives 19, masked to 3.
            rawSums[index] = (rawSums[index] + channelValue) & (1 << bits) - 1;
            return rawSums[index];
        }

        @Override
        public void advanceBytes(byte[] buffer, int start, int bitsLeft, int pixelCount) {
            int[] offsetRef = new int[]{start};
            // Reads pixelCount pixels with a null output buffer, so the sums and this.offset
            // advance; the byte position reached stays in the local variable.
            unpackSamples(null, buffer, offsetRef, bitsLeft, pixelCount);
            int offset = offsetRef[0];
        }
    }
}
