/*
 * Turns undecoded TIFF pixel bytes into packed 32-bit ARGB ints. A row converter is chosen from
 * the photometric interpretation, the per-channel bit widths, the extra-samples value and whether
 * predictor 2 (horizontal differencing) is set. buildColorTable precomputes the palette or gray
 * lookup rows that the caller then passes to createConverter. Both must see the same options,
 * because the table's shape (one flat row, or one row per byte or per 16-bit value) has to match
 * the converter picked. Every converter derives from PixelRowConverter, which tracks an absolute
 * bit position across successive convert calls, drops bytes outside the requested region, steps
 * over row padding and keeps an unfinished tail pending for the next call. Converters with
 * differencing keep running sums that reset clears at each row start and skipRange advances over
 * pixels that produce no output; odd widths are unpacked by BitStreamReader or its summing
 * subclass LazyBitReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite;

import com.belvovio.metadata.internal.c.a.pd.internal.tiffcodec.ChannelDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffcodec.PredictorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.colormanagement.DefaultColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.colormap.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArgbColors;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorSpaceConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TiffUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;

/**
 * Holds the options and the image size that every converter it creates is built with; width and
 * height come from the constructor, not from the options, so they fix each converter's row length
 * and row count.
 */
public abstract class RasterConverter {
    private final TiffOptions2 options;
    /**
     * Read from the options once and only returned by getSamplesPerPixel; the factories consult
     * the per-channel bit array in the options instead.
     */
    private final int samplesPerPixel;
    private final int width;
    private final int height;

    protected RasterConverter(TiffOptions2 options, int width, int height) {
        // The options are checked first because every following check reads from them.
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        // A zero size is rejected here because the palette builders divide 8 by this value and
        // each converter derives its row and byte sizes from it.
        if (options.getBitsPerPixel() == 0) {
            throw new IllegalArgumentException("The bits per sample are not defined.");
        }

        // only contiguous (chunky) planar configuration
        if (options.getPlanarConfiguration() != 1) {
            throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");
        }

        samplesPerPixel = options.getSamplesPerPixel();
        this.options = options;
        // Width and height are stored as given, without range checks, and are passed unchanged to
        // every converter built by the factories.
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public TiffOptions2 getOptions() {
        return options;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public int getStride() {
        // Delegates to computeStride with the stored options; the stored width and height play no
        // part in the result.
        return computeStride(options);
    }

    /**
     * Returns the rows per strip bounded by the image height. For a height of 100, a RowsPerStrip
     * of 16 gives 16, a value of 0 gives 100, and 0xFFFFFFFF is first clamped to 2147483647 and
     * then replaced by 100 because it exceeds the height.
     */
    public static int computeStride(TiffOptions2 options) {
        // The height is read as an unsigned 32-bit value before it is narrowed to int.
        int imageHeight = (int) (options.getImageHeight() & 0xFFFFFFFFL);
        long rowsPerStripValue = options.getRowsPerStrip();

        int rowsPerStrip;
        // The unsigned value is compared with Integer.MAX_VALUE first so that a count above it
        // does not turn negative in the int cast below.
        if ((rowsPerStripValue & 0xFFFFFFFFL) > 2147483647L) {
            // clamp values outside the int range
            rowsPerStrip = Integer.MAX_VALUE;
        } else {
            rowsPerStrip = (int) (rowsPerStripValue & 0xFFFFFFFFL);
        }

        // Zero, or any count larger than the image, is read as one strip for the whole image, so
        // the height itself is returned.
        if (rowsPerStrip == 0 || rowsPerStrip > imageHeight) {
            rowsPerStrip = imageHeight;
        }

        return rowsPerStrip;
    }

    /**
     * Returns lookup rows only for photometric values 0, 1 and 3, and null for every other value;
     * createSampleConverter, which handles exactly those three values, rejects a null table.
     */
    public static int[][] buildColorTable(TiffOptions2 options) {
        int[][] palette = null;

        switch (options.getPhotometricInterpretation()) {
            case 0:
            case 1:
                // Values 0 and 1 share the gray builder, which itself reverses the ramp for value
                // 1.
                palette = buildGrayPalette(options);
                break;
            case 3:
                palette = buildIndexedPalette(options);
                break;
            default:
                break;
        }

        return palette;
    }

    /**
     * Selects a converter by photometric interpretation, using the palette only for values 0, 1
     * and 3. Whenever the chosen branch yields null (value 5 with ink names, channel layouts the
     * specialised factories do not match, or any unlisted value), a ByteAlignedConverter is built
     * instead, so the result is never null. Each converter gets its own region.copy() and this
     * instance's width and height.
     */
    public PredictorInfo createConverter(TiffOptions2 options, int[][] palette, ImageRectangle region) {
        PredictorInfo converter = null;
        switch (options.getPhotometricInterpretation()) {
            case 0:
            case 1:
            case 3:
                converter = createSampleConverter(options, palette, region.copy());
                break;
            case 2:
                converter = createMultiChannelConverter(options, region.copy());
                break;
            case 5:
                // Value 5 is specialised only when no ink names are set; otherwise the null result
                // falls through to the byte-aligned default below.
                if (options.getInkNames() == null) {
                    converter = createFourChannelConverter(options, region.copy());
                }
                break;
            case 8:
                converter = createRgbConverter(options, region.copy());
                break;
            default:
                break;
        }

        if (converter == null) {
            // The fallback packs raw pixel bytes, so a layout the branches above do not recognise
            // still produces one color slot per pixel.
            converter = new ByteAlignedConverter(options.getBitsPerPixel(), width, height, region.copy());
        }

        return converter;
    }

    // Maps each byte of the range through the lookup table, in place
    public static void invertBytes(byte[] bytes, int offset, int count) {
        while (count-- > 0) {
            bytes[offset] = TiffUtils.invertTable[bytes[offset] & 0xFF];
            ++offset;
        }
    }

    //  Builds palette as an array of palette indexes. If the bitsPerSample
    //  and predictor allow, then the search index is expanded per byte.
    public static int[][] buildIndexedPalette(TiffOptions2 options) {
        // The whole-pixel bit size is used as the sample size; the checks below require a color
        // map holding exactly 2^bits entries.
        int bitsPerSample = options.getBitsPerPixel();
        checkPaletteBits(bitsPerSample);
        // How many samples one byte holds: 4 for 2 bits, 2 for 4 bits, 1 for 8 bits. Widths such
        // as 3 give 2 here but take the flat path below, where this value is not used.
        int samplesPerByte = 8 / bitsPerSample;
        int rowCount = 0x100;
        int shift = 8;
        // A 16-bit sample spans two bytes, so the expanded table gets one row per 16-bit value,
        // each with one color, and the index uses all 16 bits.
        if (bitsPerSample == 16) {
            samplesPerByte = 1;
            rowCount = 0x10000;
            shift = 16;
        }

        // For 4 bits this is 16 entries, for 16 bits 65536.
        int paletteSize = (int) MathHelper.pow(2.0, bitsPerSample);
        ColorPalette2 colorMap = options.getColorMap();
        if (colorMap == null) {
            throw new InvalidOperationException2("The color map is not defined in the palettized image.");
        }

        // The count must match exactly because the converters index the entries directly by sample
        // value with no bounds adjustment.
        if (colorMap.getCount() != paletteSize) {
            throw new InvalidOperationException2("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] entries = colorMap.getColors();

        // expand the lookup table only when no predictor is used and the sample size is supported
        boolean supported =
            bitsPerSample == 1 ||
                bitsPerSample == 2 ||
                bitsPerSample == 4 ||
                bitsPerSample == 8 ||
                bitsPerSample == 16;
        int[][] result;
        // Flat path: a single row holds the palette in sample order. Predictor 2 needs it because
        // the converter must first sum each difference into a sample value before the lookup;
        // widths such as 3 or 12 need it because their samples do not tile a byte.
        if (options.getPredictor() == 2 || !supported) {
            result = new int[1][];
            result[0] = new int[paletteSize];
            for (int k = 0; k < paletteSize; ++k) {
                result[0][k] = entries[k];
            }
        } else {
            int index;
            // Expanded path: row r lists the colors of every sample packed into byte value r, most
            // significant sample first, so IndexedConverter can fetch all of a byte's colors with
            // one lookup.
            result = new int[rowCount][];
            int mask = (1 << bitsPerSample) - 1;
            for (int r = 0; r < rowCount; ++r) {
                result[r] = new int[samplesPerByte];
                for (int c = 0; c < samplesPerByte; ++c) {
                    // For 2 bits, shift is 8 and mask 3; byte 0xE4 (11 10 01 00) gives shifts 6,
                    // 4, 2, 0 and so indexes 3, 2, 1, 0. Row 0xE4 therefore holds entries[3],
                    // entries[2], entries[1], entries[0]. For 16 bits the single shift is 0, so
                    // row r holds entries[r].
                    index = (r >> (shift - (c + 1) * bitsPerSample)) & mask;
                    result[r][c] = entries[index];
                }
            }
        }

        return result;
    }

    /**
     * Shared by both palette builders and called before any size is derived from the width, so the
     * later 2^bits and 8 / bits computations only see 1 to 16.
     */
    private static void checkPaletteBits(int bitsPerSample) {
        if (bitsPerSample < 1 || bitsPerSample > 16) {
            throw new InvalidOperationException2("The bits per sample of a palette must be between 1 and 16.");
        }
    }

    /**
     * Builds an opaque gray ramp of 2^bits ARGB colors and lays it out in the same flat or
     * per-byte rows as buildIndexedPalette, so the same indexed converters serve gray and palette
     * images.
     */
    private static int[][] buildGrayPalette(TiffOptions2 options) {
        int bitsPerSample = options.getBitsPerPixel();
        checkPaletteBits(bitsPerSample);
        int paletteSize = (int) MathHelper.pow(2.0, bitsPerSample);
        int samplesPerByte = 8/bitsPerSample;
        // For 16 bits the ramp is computed on a 0..65535 scale (255 * 257) and divided back by 257
        // per entry, so the 65536 entries still span 0..255.
        double conversionPower = 1;
        int rowCount = 0x100;
        int shift = 8;
        int maxValue = 0xFF;
        if (bitsPerSample == 16) {
            conversionPower = 257; // 0x101
            samplesPerByte = 1;
            rowCount = 0x10000;
            shift = 16;
            // The 16-bit descending ramp starts at 0x10000 rather than 0xFFFF; after division by
            // 257 and rounding, entry 0 is still 255 (65536 / 257 is about 255.004).
            maxValue = 0x10000;
        }

        int[] palette = new int[paletteSize];
        double value;
        // Step between neighbouring entries, negative so that the ramp descends by default: -1.0
        // for 8 bits, -255.0 for 1 bit, and -(255 * 257) / 65535 for 16 bits, which is also -1.0.
        double incrementPerEntry = -(255.0 * conversionPower) / (paletteSize - 1);
        // Photometric value 1 starts the ramp at 0 and climbs, so entry 0 is black; for value 0,
        // entry 0 is white. With 8 bits, value 0 gives entry 0 = 255 and entry 255 = 0, and value
        // 1 gives the reverse.
        if (options.getPhotometricInterpretation() == 1) {
            maxValue = 0;
            incrementPerEntry *= -1;
        }

        value = maxValue;
        for (int i = 0; i < paletteSize; i++, value += incrementPerEntry) {
            int result;
            // Adding 0.5 before the truncating cast rounds to the nearest level; the division by
            // conversionPower brings 16-bit values back to 0..255.
            result = (int) ((value / conversionPower) + 0.5);

            // bits map is A R G B, 0xFF000000 keeps the alpha channel at 255
            palette[i] = result | (result << 8) | (result << 16) | (0xFF << 24);
        }

        // expand the lookup table only when no predictor is used and the sample size is supported
        boolean supported =
            bitsPerSample == 1 ||
                bitsPerSample == 2 ||
                bitsPerSample == 4 ||
                bitsPerSample == 8 ||
                bitsPerSample == 16;

        int[][] result;
        // Same choice as in buildIndexedPalette; the flat row here is the ramp array itself.
        if (options.getPredictor() == 2 || !supported) {
            result = new int[1][];
            result[0] = palette;
        } else {
            result = new int[rowCount][];
            int mask = (1 << bitsPerSample) - 1;
            for (int r = 0; r < rowCount; ++r) {
                result[r] = new int[samplesPerByte];
                for (int c = 0; c < samplesPerByte; ++c) {
                    int index = (r >> (shift - (c + 1) * bitsPerSample)) & mask;
                    result[r][c] = palette[index];
                }
            }
        }

        return result;
    }

    /**
     * Picks an indexed or gray converter from the pixel size, the number of channel entries and
     * the predictor. The palette must come from buildColorTable with the same options: predictor-2
     * converters and the custom-width converter read the flat row palette[0] by sample value,
     * while the others expect the expanded per-byte or per-value rows.
     */
    private PredictorInfo createSampleConverter(TiffOptions2 options, int[][] palette, ImageRectangle region) {
        PixelRowConverter converter;
        // buildColorTable returns null for photometric values other than 0, 1 and 3, and this
        // method is only reached for those three, so a null here means the table was not built.
        if (palette == null) {
            throw new ArgumentNullException3("");
        }

        int[] bitsPerSampleArray = options.getBitsPerSample();
        // With 16 bits and one channel entry, each pixel is two bytes read least significant
        // first; the predictor decides between summing differences and looking up the flat row, or
        // a direct lookup in the 65536 one-entry rows.
        if (options.getBitsPerPixel() == 16 && bitsPerSampleArray.length == 1) {
            if (options.getPredictor() == 2) {
                converter = new Indexed16Converter(options.getBitsPerPixel(), width, height, palette[0], region.copy());
            } else {
                converter = new Indexed16MultiConverter(options.getBitsPerPixel(), width, height, palette, region.copy());
            }
        } else if (options.getBitsPerPixel() == 16 && bitsPerSampleArray.length == 2) {
            // With 16 bits and two channel entries, the two bytes are read most significant first,
            // again with the flat row under predictor 2.
            if (options.getPredictor() == 2) {
                converter = new BigEndianIndexed16Converter(options.getBitsPerPixel(), width, height, palette[0], region.copy());
            } else {
                converter = new GrayAlpha16Converter(options.getBitsPerPixel(), width, height, palette, region.copy());
            }
        } else if (options.getBitsPerPixel() == 1 || options.getBitsPerPixel() == 2 || options.getBitsPerPixel() == 4 || options.getBitsPerPixel() == 8) {
            // Widths that divide a byte evenly use the packed converters; without a predictor,
            // IndexedConverter fetches a whole byte's colors from one expanded row.
            if (options.getPredictor() == 2) {
                converter = new PackedIndexedConverter(options.getBitsPerPixel(), width, height, palette[0], region.copy());
            } else {
                converter = new IndexedConverter(options.getBitsPerPixel(), width, height, palette, region.copy());
            }
        } else {
            // Any other width is unpacked bit by bit. More than two channel entries are refused,
            // and the reader gets a single scale of 1, so the decoded value itself is the palette
            // index.
            if (bitsPerSampleArray.length > 2) {
                throw new InvalidOperationException2(StringHelper.concat(new Object[]{
                    "The grayscale color converter supports 1 or 2 channels. Found ",
                    Integer.valueOf(bitsPerSampleArray.length), " channels instead."}));
            }

            // custom bit reading
            converter = new CustomGrayscaleConverter(
                options.getBitsPerPixel(),
                width, height, palette[0], region.copy(),
                createBitReader(options, bitsPerSampleArray, new double[]{1}));
        }

        return converter;
    }

    /**
     * Chooses a converter for interleaved color samples, keyed first on the extra-samples value
     * and the channel count. Byte-wise classes are used when the leading channels are all 8 bits
     * wide and the pixel is a whole number of bytes; every other width goes through a bit reader
     * with per-channel scales. Fewer than three channel entries return null.
     */
    private PredictorInfo createMultiChannelConverter(TiffOptions2 options, ImageRectangle region) {
        PixelRowConverter converter = null;
        int[] bitsPerSampleArray = options.getBitsPerSample();
        int bitsPerSample = options.getBitsPerPixel();

        // There is an associated (premultiplied) alpha.
        if (options.getExtraSamples() == 1 &&
            bitsPerSampleArray.length >= 4) {

            // The byte-wise converters need the first four channels at 8 bits and a pixel of at
            // least 32 bits that is a whole number of bytes, so each pixel starts on a byte and
            // any bytes past the fourth are stepped over through bytesPerPixel.
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
                (bitsPerSampleArray[0] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[1] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[2] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[3] & 0xFFFF) == 8) {
                // Predictor 2 selects the class that first sums the byte differences and then
                // divides by alpha; the other class divides the stored bytes directly.
                if (options.getPredictor() == 2) {
                    converter = new PremultipliedArgbConverter(options.getBitsPerPixel(), width, height, region.copy());
                } else {
                    converter = new UnpremultipliedArgbConverter(options.getBitsPerPixel(), width, height, region.copy());
                }
            } else {
                // Other widths use a bit reader whose scales bring each channel to 0..255 before
                // alpha is divided out.
                converter = new ScaledAlphaConverter(
                    bitsPerSample,
                    width, height, region.copy(),
                    createBitReader(options, bitsPerSampleArray, computeChannelScales(bitsPerSampleArray)));
            }
        } else if (bitsPerSampleArray.length >= 4 && options.getExtraSamples() == 2) {
            // Extra-samples value 2 keeps alpha as stored and only reorders RGBA into ARGB,
            // byte-wise or through the bit reader.
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
                (bitsPerSampleArray[0] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[1] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[2] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new Argb32Converter(options.getBitsPerPixel(), width, height, region.copy());
                } else {
                    converter = new Argb32RawConverter(options.getBitsPerPixel(), width, height, region.copy());
                }
            } else {
                converter = new ChannelFunctionArgbConverter(
                    options.getBitsPerPixel(), width, height, region.copy(),
                    createBitReader(options, bitsPerSampleArray, computeChannelScales(bitsPerSampleArray)));
            }
        } else if (bitsPerSampleArray.length >= 3) {
            // Reached with three or more channel entries when the extra-samples value is neither 1
            // nor 2, or when it is 1 or 2 with exactly three entries; any fourth or later channel
            // is not used for the color.
            if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 &&
                (bitsPerSampleArray[0] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[1] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new Rgb24AlphaConverter(
                        options.getBitsPerPixel(),
                        width, height, region.copy());
                } else {
                    converter = new Rgb24Converter(
                        options.getBitsPerPixel(),
                        width, height, region.copy());
                }
            } else {
                converter = new RgbFunctionConverter(
                    options.getBitsPerPixel(),
                    width, height, region.copy(),
                    createBitReader(options, bitsPerSampleArray, computeChannelScales(bitsPerSampleArray)));
            }
        }

        return converter;
    }

    /**
     * Chooses a converter for four or more separated channels. With extra samples 1 or 2 only the
     * byte-wise pair exists, so other widths return null here. With extra samples 0 the bit reader
     * covers other widths. Fewer than four channel entries, or any other extra-samples value, also
     * return null and reach the fallback.
     */
    private PredictorInfo createFourChannelConverter(TiffOptions2 options, ImageRectangle region) {
        PixelRowConverter converter = null;
        int[] bitsPerSampleArray = options.getBitsPerSample();

        if ((options.getExtraSamples() == 1 ||
            options.getExtraSamples() == 2) &&
            ManagedArray.wrap(bitsPerSampleArray).getLength() >= 4) {
            int bitsPerSample = options.getBitsPerPixel();
            // Both byte-wise classes need four 8-bit channels and a whole-byte pixel of at least
            // 32 bits.
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
                (bitsPerSampleArray[0] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[1] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[2] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new CmykAlphaConverter(options.getBitsPerPixel(), width, height, region.copy());
                } else {
                    converter = new CmykConverter(options.getBitsPerPixel(), width, height, region.copy());
                }
            }
        } else if (bitsPerSampleArray.length >= 4 && options.getExtraSamples() == 0) {
            int bitsPerSample = options.getBitsPerPixel();
            // Without extra samples, the byte-wise pair handles 8-bit channels and the channel
            // decoder handles every other width.
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 &&
                (bitsPerSampleArray[0] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[1] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[2] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new FourChannelConverter(options.getBitsPerPixel(), width, height, region.copy());
                } else {
                    converter = new FourChannelTransformConverter(options.getBitsPerPixel(), width, height, region.copy(), options.getIccProfile());
                }
            } else {
                converter = new ChannelFunctionCmykConverter(
                    options.getBitsPerPixel(),
                    width, height, region.copy(),
                    createBitReader(options, bitsPerSampleArray, computeChannelScales(bitsPerSampleArray)));
            }
        }

        return converter;
    }

    /**
     * Handles only three or more channel entries with extra samples 0, treating the first three
     * channels as L*, a* and b*; other layouts return null and reach the fallback.
     */
    private PredictorInfo createRgbConverter(TiffOptions2 options, ImageRectangle region) {
        PixelRowConverter converter = null;
        int[] bitsPerSampleArray = options.getBitsPerSample();

        if (bitsPerSampleArray.length >= 3 && options.getExtraSamples() == 0) {
            int bitsPerSample = options.getBitsPerPixel();
            // Three 8-bit leading channels in a whole-byte pixel of at least 24 bits allow the
            // byte-wise Lab classes; other widths are unpacked by the bit reader.
            if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 &&
                (bitsPerSampleArray[0] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[1] & 0xFFFF) == 8 &&
                (bitsPerSampleArray[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new LabConverter(options.getBitsPerPixel(), width, height, region.copy());
                } else {
                    converter = new LabToRgbConverter(options.getBitsPerPixel(), width, height, region.copy());
                }
            } else {
                converter = new CalibratedLabConverter(
                    options.getBitsPerPixel(),
                    width, height, region.copy(),
                    createBitReader(options, bitsPerSampleArray, computeChannelScales(bitsPerSampleArray)));
            }
        }

        return converter;
    }

    /**
     * Gives each channel the factor that maps its largest value to 255, namely 255 / (2^bits - 1).
     * A 10-bit channel gets about 0.2493, so 1023 becomes 255; a 16-bit channel gets 1/257; an
     * 8-bit channel gets exactly 1.
     */
    private double[] computeChannelScales(int[] channelBits) {
        double[] scales = new double[channelBits.length];
        double requireSamples = 255;
        for (int i = 0; i < scales.length; i++) {
            scales[i] = 255.0 / (MathHelper.pow(2.0, channelBits[i]) - 1.0);
        }

        return scales;
    }

    /**
     * Returns a new reader per converter, because the reader keeps a bit-level position and, with
     * predictor 2, running sums that belong to a single pixel stream.
     */
    private ChannelDecoder createBitReader(TiffOptions2 options, int[] channelBits, double[] scales) {
        BitStreamReader reader;

        if (options.getPredictor() == 2) {
            // specific case where a horizontal predictor / differencing
            // is used in order to compute differences between consecutive channels over samples.
            reader = new LazyBitReader(channelBits, scales);
        } else {
            reader = new BitStreamReader(channelBits, scales);
        }

        return reader;
    }

    //  Default converter for unsupported cases. The raw pixel bytes are
    //  packed into the color value, the first byte being the most significant.
    private static class ByteAlignedConverter extends PixelRowConverter {
        /**
         * Whole bytes per pixel, truncated: 24 bits give 3 and 32 bits give 4.
         */
        protected final int bytesPerPixel;

        protected ByteAlignedConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region);
            bytesPerPixel = bitsPerSample / 8;
        }

        /**
         * Packs each pixel's bytes into the color slot with the first byte in the top 8 bits. The
         * bytes are OR-ed in, so bits already present in the slot stay in the result.
         */
        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int k = 0; k < count; ++k) {
                for (int i = 0; i < bytesPerPixel; ++i) {
                    // For 24 bits, bytes 0x11 0x22 0x33 are shifted by 24, 16 and 8 and give
                    // 0x11223300.
                    colors[colorPos[0]] |= (int) ((bytes[offset++] & 0xFF) << (24 - (8 * i)));
                }

                // The slot index moves once per pixel, after all of that pixel's bytes.
                colorPos[0]++;
            }
        }
    }

    //  16-bit samples read little-endian, with horizontal differencing.
    private static class Indexed16Converter extends PixelRowConverter {
        private final int[] palette;
        /**
         * Running sum of the 16-bit differences in the current row; it is cut to 16 bits before
         * each addition, so it stays below 0x20000.
         */
        private int runningSum;

        public Indexed16Converter(int bitsPerSample, int width, int height, int[] palette, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i, offset += 2) {
                // accumulate the little-endian differences
                runningSum = (runningSum & 0xFFFF) + ((bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8));
                // The sum is cut to 16 bits again for the lookup: a previous value of 0xFFFF plus
                // a difference of 0x0002 gives 0x10001, which indexes entry 1.
                colors[colorPos[0]++] = palette[runningSum & 0xFFFF];
            }
        }

        /**
         * Cleared at each row start, which the base class signals by calling reset when the row
         * position is 0, because differencing restarts on every row.
         */
        @Override
        protected void reset() {
            runningSum = 0;
        }

        /**
         * Keeps the sum in step over pixels that produce no output, so the first output pixel
         * after them decodes correctly; the bit offset is ignored because every sample is two
         * whole bytes.
         */
        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i, offset += 2) {
                runningSum = (runningSum & 0xFFFF) + ((bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8));
            }
        }
    }

    //  16-bit samples read little-endian, without a predictor.
    private static class Indexed16MultiConverter extends PixelRowConverter {
        private final int[][] palette;

        public Indexed16MultiConverter(int bitsPerSample, int width, int height, int[][] palette, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int index;
            int[] row;
            for (int i = 0; i < count; ++i, offset += 2) {
                // Bytes 0x34 0x12 give 0x1234, and the color is the single entry of row 0x1234; no
                // per-row state is kept, so the base class's empty reset and skipRange apply.
                index = (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
                row = palette[index & 0xff_ff];
                colors[colorPos[0]++] = row[0];
            }
        }
    }

    //  Packed indexed samples (1, 2, 4 or 8 bits) with horizontal differencing.
    private static class PackedIndexedConverter extends PixelRowConverter {
        /**
         * Running sum of the current row's samples, kept within the sample width by the mask.
         */
        private byte state;
        private final byte mask;
        private final int[] palette;

        public PackedIndexedConverter(int bitsPerSample, int width, int height, int[] palette, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            // Low-bit mask of the sample width, for example 0x0F for 4 bits; for 8 bits the byte
            // cast gives -1, and the later mask & 0xFF restores 0xFF.
            mask = (byte) ((1 << bitsPerSample) - 1);
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int samplesBits = getBitsPerSample();
            byte sample;
            int done;
            byte current;
            while (count > 0) {
                // Number of samples to take from the current byte, limited by what remains in that
                // byte: 2 bits at bit offset 4 leave room for 2 samples.
                done = MathHelper.min(count, (8 - bitOffset) / samplesBits);
                current =  bytes[offset];
                for (int i = 1; i <= done; ++i) {
                    // The shift binds tighter than the &, so the byte is shifted first and then
                    // masked. For byte 0xE4 with 2 bits at bit offset 4, i = 1 shifts by 2 and
                    // gives 1, and i = 2 shifts by 0 and gives 0.
                    sample = (byte) ((current & 0xFF) >> (8 - bitOffset - i * samplesBits) & (mask & 0xFF));
                    // With 2-bit samples, a sum of 3 plus a sample of 2 is 5, which the mask then
                    // cuts to 1.
                    state = (byte) ((state & 0xFF) + (sample & 0xFF));
                    // undo the horizontal differencing, wrapping to the sample size
                    state &= mask;
                    colors[colorPos[0]++] = palette[state & 0xFF];
                }

                bitOffset += done * samplesBits;
                // Widths of 1, 2, 4 and 8 divide a byte evenly, so the bit offset reaches exactly
                // 8 when a byte is used up and reading moves to bit 0 of the next byte.
                if (bitOffset == 8) {
                    bitOffset = 0;
                    ++offset;
                }

                count -= done;
            }
        }

        @Override
        protected void reset() {
            state = 0;
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            int samplesBits = getBitsPerSample();
            byte sample;
            int done;
            byte current;
            while (count > 0) {
                done = MathHelper.min(count, (8 - bitOffset) / samplesBits);
                current =  bytes[offset];
                for (int i = 1; i <= done; ++i) {
                    sample = (byte) ((current & 0xFF) >> (8 - bitOffset - i * samplesBits) & (mask & 0xFF));
                    state = (byte) ((state & 0xFF) + (sample & 0xFF));
                    // undo the horizontal differencing, wrapping to the sample size
                    state &= mask;
                }

                bitOffset += done * samplesBits;
                if (bitOffset == 8) {
                    bitOffset = 0;
                    ++offset;
                }

                count -= done;
            }
        }
    }

    //  16-bit samples read big-endian, with horizontal differencing.
    private static class BigEndianIndexed16Converter extends PixelRowConverter {
        private final int[] palette;
        private int runningSum;

        public BigEndianIndexed16Converter(int bitsPerSample, int width, int height, int[] palette, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i, offset += 2) {
                // The first byte is the high byte here: 0x12 0x34 give a difference of 0x1234,
                // summed as in the little-endian class.
                runningSum = (runningSum & 0xFFFF) + ((bytes[offset + 1] & 0xFF) | ((bytes[offset] & 0xFF) << 8));
                colors[colorPos[0]++] = palette[runningSum & 0xFFFF];
            }
        }

        @Override
        protected void reset() {
            // Cleared at each row start, as in Indexed16Converter.
            runningSum = 0;
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i, offset += 2) {
                runningSum = (runningSum & 0xFFFF) + ((bytes[offset + 1] & 0xFF) | ((bytes[offset] & 0xFF) << 8));
            }
        }
    }

    //  16-bit samples read big-endian, without a predictor.
    private static class GrayAlpha16Converter extends PixelRowConverter {
        private final int[][] palette;

        public GrayAlpha16Converter(int bitsPerSample, int width, int height, int[][] palette, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int index;
            int[] row;
            for (int i = 0; i < count; ++i, offset += 2) {
                // The first byte is the high byte: 0x12 0x34 read the single entry of row 0x1234.
                index = (bytes[offset + 1] & 0xFF) | ((bytes[offset] & 0xFF) << 8);
                row = palette[index & 0xff_ff];
                colors[colorPos[0]++] = row[0];
            }
        }
    }

    //  Gray scale samples of a custom size, read through a channel decoder.
    private static class CustomGrayscaleConverter extends PixelRowConverter {
        private final int[] palette;
        private final ChannelDecoder decoder;

        public CustomGrayscaleConverter(
            int bitsPerSample, int width, int height, int[] palette, ImageRectangle region,  ChannelDecoder decoder) {
            super(bitsPerSample, width, height, region.copy());
            this.palette = palette;
            this.decoder = decoder;
        }

        /**
         * Each pixel is decoded by the channel decoder, which keeps its own bit offset, so this
         * method's bitOffset argument is not passed on; the byte offset travels through a
         * one-element array that the decoder advances.
         */
        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            byte sample;
            int[] offsetRef;
            byte[] samples;
            for (int i = 0; i < count; i++) {
                offsetRef = new int[]{offset};
                samples = decoder.decode(bytes, offsetRef);
                offset = offsetRef[0];
                sample = samples[0];
                // The decoder was built with a scale of 1, so the sample is the decoded value
                // itself, read as unsigned to index the flat palette.
                colors[colorPos[0]++] = palette[sample & 0xFF];
            }
        }

        @Override
        protected void reset() {
            // Clears the decoder's buffered bits and bit offset at each row start; rows begin on a
            // byte boundary because the stride is rounded up to whole bytes.
            decoder.reset();
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            decoder.skipRange(bytes, offset, bitOffset, count);
        }
    }

    //  Indexed converter for 1, 2, 4 and 8 bits per sample
    //  in the case predictor is not used.
    private static class IndexedConverter extends PixelRowConverter {
        private final int[][] palette;

        public IndexedConverter(int bitsPerSample, int width, int height, int[][] palette, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int done = 0;
            int index;
            int[] row;
            while (done < count) {
                // Number of samples taken from the current byte in this step, limited by the
                // pixels still wanted.
                index = MathHelper.min(count - done, (8 - bitOffset) / getBitsPerSample());
                // One expanded row holds the colors of every sample packed in the byte, so a
                // single lookup serves the whole byte.
                row = palette[bytes[offset] & 0xFF];
                // Position of the next sample inside the byte: with 4 bits at bit offset 4 it is
                // 1, the low nibble.
                int rowStart = bitOffset / getBitsPerSample();
                for (int i = 0; i < index; ++i) {
                    colors[colorPos[0]++] = row[rowStart++];
                }

                done += index;
                bitOffset += index * getBitsPerSample();
                // The supported widths divide 8, so the offset reaches exactly 8 at the end of
                // each byte.
                if (bitOffset == 8) {
                    bitOffset = 0;
                    ++offset;
                }
            }
        }
    }

    //  8-bit Lab samples with horizontal differencing.
    private static class LabConverter extends LabToRgbConverter {
        /**
         * Raw 0..255 running sums of the current row's L, a and b bytes, wrapping modulo 256.
         */
        private byte l;
        private byte a;
        private byte b;

        public LabConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int k = 0; k < count; ++k) {
                // accumulate the difference of the current sample with the previous one
                l = (byte) ((bytes[offset] & 0xFF) + (l & 0xFF));
                // L is scaled to 0..100 into a separate variable so that the running sum keeps the
                // raw value for the next difference; a raw 128 gives 0.5 + 50.196, which truncates
                // to 50.
                byte luminance = (byte) (int) (.5 + 100.0 * (l & 0xFF) / 255.0);
                a = (byte) ((bytes[offset + 1] & 0xFF) + (a & 0xFF));
                b = (byte) ((bytes[offset + 2] & 0xFF) + (b & 0xFF));
                byte[] lab = new byte[3];
                ArrayHelper.copy(ManagedArray.wrap(new byte[]{ luminance, a, b }), 0, ManagedArray.wrap(lab), 0, 3);

                // The lab bytes widen to double with their sign, so a* and b* fall in -128..127
                // while the scaled L* stays in 0..100.
                Color color = super.labToRgb(lab[0], lab[1], lab[2]);
                colors[colorPos[0]++] = ArgbColors.toArgb(color);
                // Steps whole pixels of bytesPerPixel bytes, which skips any bytes after the third
                // channel.
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            // Clears the sums at each row start, where differencing restarts.
            l = 0;
            a = 0;
            b = 0;
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Advances the three sums over skipped pixels without converting them.
            for (int i = 0; i < count; ++i) {
                l = (byte) ((bytes[offset] & 0xFF) + (l & 0xFF));
                a = (byte) ((bytes[offset + 1] & 0xFF) + (a & 0xFF));
                b = (byte) ((bytes[offset + 2] & 0xFF) + (b & 0xFF));
                offset += bytesPerPixel;
            }
        }
    }

    //  8-bit Lab samples without a predictor.
    private static class LabToRgbConverter extends PixelRowConverter {
        protected final int bytesPerPixel;
        /**
         * Written by labToXyz and read straight after by labToRgb, so the two calls must stay in
         * that order.
         */
        private double[] xyz;

        public LabToRgbConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int k = 0; k < count; ++k) {
                // L* range is going from 0 to 100 but
                // encoded as 0 to 255. Scale values on decoding.
                bytes[offset] = (byte) (int) (.5 + 100.0 * (bytes[offset] & 0xFF) / 255.0);
                // The scaled L* has been written back into the caller's buffer at offset, and the
                // three bytes are copied out from there.
                byte[] lab = new byte[3];
                ArrayHelper.copy(ManagedArray.wrap(new byte[]{ bytes[offset], bytes[offset + 1], bytes[offset + 2] }), 0,
                    ManagedArray.wrap(lab), 0, 3);

                // L* is taken in 0..100, while a* and b* come from signed bytes in -128..127.
                Color color = labToRgb(lab[0], lab[1], lab[2]);
                colors[colorPos[0]++] = ArgbColors.toArgb(color);
                offset += bytesPerPixel;
            }
        }

        //  Converts a Lab pixel to an RGB color.
        protected Color labToRgb(double l, double a, double b) {
            // Converts in two steps through the xyz field: first Lab to XYZ, then XYZ to RGB.
            labToXyz(l, a, b);
            return xyzToRgb(xyz[0], xyz[1], xyz[2]);
        }

        // convert CIE Lab to XYZ color space
        private void labToXyz(double l, double a, double b) {
            // For L* 50 with a* = b* = 0: y = 66 / 116 = 0.5690, its cube 0.1842 passes the
            // threshold, x and z equal y, and xyz becomes about (17.51, 18.42, 20.06).
            double y = (l + 16) / 116;
            double x = (a) / 500 + y;
            double z = y - (b) / 200;
            double xr, yr, zr;

            // Each axis picks the cube or the linear segment on its own, according to whether its
            // cube exceeds 0.008856.
            if (MathHelper.pow(y, 3.0) > 0.008856) {
                yr = MathHelper.pow(y, 3.0);
            } else {
                yr = (y - 16.0 / 116.0) / 7.787;
            }

            if (MathHelper.pow(x, 3.0) > 0.008856) {
                xr = MathHelper.pow(x, 3.0);
            } else {
                xr = (x - 16.0 / 116.0) / 7.787;
            }

            if (MathHelper.pow(z, 3.0) > 0.008856) {
                zr = MathHelper.pow(z, 3.0);
            } else {
                zr = (z - 16.0 / 116.0) / 7.787;
            }

            // Each normalised axis is multiplied by its fixed reference component.
            xyz = new double[]{ 95.047 * xr, 100.000 * yr, 108.883 * zr };
        }

        // convert XYZ to RGB color space
        private Color xyzToRgb(double xd, double yd, double zd) {
            // Brings XYZ back to 0..1 and applies the linear matrix; for the L* 50 gray, r, g and
            // b each come out near 0.1842.
            double x = xd / 100.0;
            double y = yd / 100.0;
            double z = zd / 100.0;

            double r = 3.2406 * x + -1.5372 * y + -0.4986 * z;
            double g = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double b = 0.0557 * x + -0.2040 * y + 1.0570 * z;

            // Each channel uses the straight 12.92 slope up to 0.0031308 and the 1/2.4 power curve
            // above it; 0.1842 becomes 1.055 * 0.4942 - 0.055 = 0.4664.
            if (r > 0.0031308) {
                r = 1.055 * MathHelper.pow(r, 1.0 / 2.4) - 0.055;
            } else {
                r = 12.92 * r;
            }

            if (g > 0.0031308) {
                g = 1.055 * MathHelper.pow(g, 1.0 / 2.4) - 0.055;
            } else {
                g = 12.92 * g;
            }

            if (b > 0.0031308) {
                b = 1.055 * MathHelper.pow(b, 1.0 / 2.4) - 0.055;
            } else {
                b = 12.92 * b;
            }

            // Scaling gives 118.9 for the L* 50 gray; the clamps below bound the values, and the
            // int cast truncates them, so the gray ends at 118.
            r *= 255.0;
            g *= 255.0;
            b *= 255.0;

            // Out-of-range results from saturated inputs are clamped to 255 at the top and 0 at
            // the bottom, in each channel separately.
            if (r >= 255.0) {
                r = 255.0;
            }

            if (g >= 255.0) {
                g = 255.0;
            }

            if (b >= 255.0) {
                b = 255.0;
            }

            if (r < 0.0) {
                r = 0.0;
            }

            if (g < 0.0) {
                g = 0.0;
            }

            if (b < 0.0) {
                b = 0.0;
            }

            // The cast binds tighter than & 0xFF, so each channel reaches fromRgb as an int in
            // 0..255.
            return ArgbColors.fromRgb((byte) (int) (r) & 0xFF, (byte) (int) (g) & 0xFF, (byte) (int) (b) & 0xFF);
        }
    }

    //  Lab samples read through a channel decoder (bits per sample other than 8).
    private static class CalibratedLabConverter extends PixelRowConverter {
        private final ChannelDecoder decoder;
        /**
         * Scratch for labToXyz and labToRgb, as in LabToRgbConverter.
         */
        private double[] xyz;

        public CalibratedLabConverter(int bitsPerSample, int width, int height, ImageRectangle region, ChannelDecoder decoder) {
            super(bitsPerSample, width, height, region.copy());
            this.decoder = decoder;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            byte[] samples;
            int[] offsetRef;
            for (int k = 0; k < count; k++) {
                offsetRef = new int[]{offset};
                samples = decoder.decode(bytes, offsetRef);
                // The decoder moves the byte offset past the bytes it consumed and keeps the bit
                // offset inside itself.
                offset = offsetRef[0];
                // L* range is going from 0 to 100 but
                // encoded as 0 to 255. Scale values on decoding.
                samples[0] = (byte) (int) (.5 + (100.0 * (samples[0] & 0xFF) / 255.0));
                // All decoded channels are copied; only the first three reach the color
                // conversion.
                byte[] lab = new byte[ManagedArray.wrap(samples).getLength()];
                ArrayHelper.copy(ManagedArray.wrap(samples), 0, ManagedArray.wrap(lab), 0, ManagedArray.wrap(samples).getLength());

                // After the decoder's 0..255 scaling, a* and b* values of 128 or more read as
                // negative bytes here: a scaled 200 becomes -56.
                Color color = labToRgb(lab[0], lab[1], lab[2]);
                colors[colorPos[0]++] = ArgbColors.toArgb(color);
            }
        }

        @Override
        protected void reset() {
            decoder.reset();
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            decoder.skipRange(bytes, offset, bitOffset, count);
        }

        /// <summary>
        /// Converts a pixel in lab color model into an RGB color.
        /// </summary>
        /// <param name="l">L* equivalent from lab.</param>
        /// <param name="a">A* equivalent from lab.</param>
        /// <param name="b">B* equivalent from lab.</param>
        /// <returns>The RGB color.</returns>
        private Color labToRgb(double l, double a, double b) {
            // Repeats the arithmetic of LabToRgbConverter, whose helpers are private to that
            // class.
            labToXyz(l, a, b);
            return xyzToRgb(xyz[0], xyz[1], xyz[2]);
        }

        /// <summary>
        /// Converts a pixel to CIE XYZ color space.
        /// </summary>
        /// <param name="l">The L* component.</param>
        /// <param name="a">The a* component.</param>
        /// <param name="b">The b* component.</param>
        private void labToXyz(double l, double a, double b) {
            double y = (l + 16.0) / 116.0;
            double x = a / 500.0 + y;
            double z = y - b / 200.0;
            double xr, yr, zr;

            if (MathHelper.pow(y, 3.0) > 0.008856) {
                yr = MathHelper.pow(y, 3.0);
            } else {
                yr = (y - 16.0 / 116.0) / 7.787;
            }

            if (MathHelper.pow(x, 3.0) > 0.008856) {
                xr = MathHelper.pow(x, 3.0);
            } else {
                xr = (x - 16.0 / 116.0) / 7.787;
            }

            if (MathHelper.pow(z, 3.0) > 0.008856) {
                zr = MathHelper.pow(z, 3.0);
            } else {
                zr = (z - 16.0 / 116.0) / 7.787;
            }

            xyz = new double[]{ 95.047 * xr, 100.000 * yr, 108.883 * zr };
        }

        /**
         * Same matrix, curve and clamping as LabToRgbConverter.xyzToRgb; an input of (17.51,
         * 18.42, 20.06) again gives about 118 in each channel.
         */
        private Color xyzToRgb(double xd, double yd, double zd) {
            double x = xd / 100.0;
            double y = yd / 100.0;
            double z = zd / 100.0;

            double r = 3.2406 * x + -1.5372 * y + -0.4986 * z;
            double g = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double b = 0.0557 * x + -0.2040 * y + 1.0570 * z;

            if (r > 0.0031308) {
                r = 1.055 * MathHelper.pow(r, 1.0 / 2.4) - 0.055;
            } else {
                r = 12.92 * r;
            }

            if (g > 0.0031308) {
                g = 1.055 * MathHelper.pow(g, 1.0 / 2.4) - 0.055;
            } else {
                g = 12.92 * g;
            }

            if (b > 0.0031308) {
                b = 1.055 * MathHelper.pow(b, 1.0 / 2.4) - 0.055;
            } else {
                b = 12.92 * b;
            }

            r *= 255.0;
            g *= 255.0;
            b *= 255.0;

            if (r >= 255.0) {
                r = 255.0;
            }

            if (g >= 255.0) {
                g = 255.0;
            }

            if (b >= 255.0) {
                b = 255.0;
            }

            if (r < 0.0) {
                r = 0.0;
            }

            if (g < 0.0) {
                g = 0.0;
            }

            if (b < 0.0) {
                b = 0.0;
            }

            return ArgbColors.fromRgb((byte) (int) (r) & 0xFF, (byte) (int) (g) & 0xFF, (byte) (int) (b) & 0xFF);
        }
    }

    //  CMYK with alpha (8 bits per sample) -> ARGB, without a predictor.
    private static class CmykConverter extends PixelRowConverter {
        protected final int bytesPerPixel;

        public CmykConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            // 255 is both the full channel intensity and the clamp ceiling.
            int minValue = 0xFF;
            double scale = 1;
            for (int k = 0; k < count; ++k) {
                // Alpha is read from the fifth byte of the pixel.
                byte a = bytes[offset + 4];
                // Zero alpha yields a fully transparent 0 directly, which also avoids dividing by
                // zero.
                if (a == 0) {
                    colors[colorPos[0]++] = 0;
                } else {
                    // The channel is divided by alpha: alpha 128 gives a scale of about 1.992.
                    scale = 255.0 / (a & 0xFF);
                    int c = bytes[offset] & 0xFF;
                    int m = bytes[offset + 1] & 0xFF;
                    int y = bytes[offset + 2] & 0xFF;
                    int k2 = bytes[offset + 3] & 0xFF;
                    // With c = 128 and k = 0 at alpha 255, r = 255 * (127 / 255) = 127; with c =
                    // 0, k = 0 and alpha 128, r would be 508.
                    int r = (int) (scale * minValue * (1 - (c / 255.0)) * (1 - (k2 / 255.0)));
                    int g = (int) (scale * minValue * (1 - (m / 255.0)) * (1 - (k2 / 255.0)));
                    int b = (int) (scale * minValue * (1 - (y / 255.0)) * (1 - (k2 / 255.0)));

                    // The clamp is needed because dividing by a small alpha can push a channel
                    // above 255, as in the 508 case.
                    if (r > minValue) {
                        r = minValue;
                    }

                    if (g > minValue) {
                        g = minValue;
                    }

                    if (b > minValue) {
                        b = minValue;
                    }

                    // Alpha goes to the top byte as stored, followed by red, green and blue.
                    colors[colorPos[0]++] = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                }
                // The offset moves by the whole pixel on both paths, including the transparent
                // one.
                offset += bytesPerPixel;
            }
        }
    }

    //  CMYK with alpha (8 bits per sample) -> ARGB, with horizontal differencing.
    private static class CmykAlphaConverter extends CmykConverter {
        /**
         * Raw running sums of the five bytes of the current row, wrapping modulo 256.
         */
        private byte c;
        private byte m;
        private byte y;
        private byte k;
        private byte a;

        public CmykAlphaConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int minValue = 0xFF;
            int r;
            int g;
            int b;
            int alpha;
            double scale;
            for (int i = 0; i < count; ++i) {
                // Each difference byte is added to its channel's sum before any color arithmetic:
                // 250 plus 10 wraps to 4.
                c = (byte) ((bytes[offset] & 0xFF) + (c & 0xFF));
                m = (byte) ((bytes[offset + 1] & 0xFF) + (m & 0xFF));
                y = (byte) ((bytes[offset + 2] & 0xFF) + (y & 0xFF));
                k = (byte) ((bytes[offset + 3] & 0xFF) + (k & 0xFF));
                a = (byte) ((bytes[offset + 4] & 0xFF) + (a & 0xFF));
                scale = 1;
                r = (int) (scale * (minValue * (1 - (c & 0xFF) / 255.0) * (1 - (k & 0xFF) / 255.0)));
                g = (int) (scale * (minValue * (1 - (m & 0xFF) / 255.0) * (1 - (k & 0xFF) / 255.0)));
                b = (int) (scale * (minValue * (1 - (y & 0xFF) / 255.0) * (1 - (k & 0xFF) / 255.0)));
                alpha = (int) (scale * (minValue * (1 - (a & 0xFF) / 255.0) * (1 - (k & 0xFF) / 255.0)));

                if (r > minValue) {
                    r = minValue;
                }
                if (g > minValue) {
                    g = minValue;
                }
                if (b > minValue) {
                    b = minValue;
                }

                colors[colorPos[0]++] = ((alpha & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Advances all five sums over skipped pixels so that output resumes with the right
            // values.
            for (int i = 0; i < count; ++i) {
                c = (byte) ((bytes[offset] & 0xFF) + (c & 0xFF));
                m = (byte) ((bytes[offset + 1] & 0xFF) + (m & 0xFF));
                y = (byte) ((bytes[offset + 2] & 0xFF) + (y & 0xFF));
                k = (byte) ((bytes[offset + 3] & 0xFF) + (k & 0xFF));
                a = (byte) ((bytes[offset + 4] & 0xFF) + (a & 0xFF));
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            // Clears all five sums at the row start.
            k = 0;
            c = 0;
            m = 0;
            y = 0;
            a = 0;
        }
    }

    //  CMYK (8 bits per sample) with horizontal differencing. The transform output
    //  is not used; the accumulated samples are packed as they are.
    private static class FourChannelConverter extends CmykToRgbConverter {
        private byte c;
        private byte m;
        private byte y;
        private byte k;
        /**
         * Set up in the constructor with the CMYK color space data first and the RGB data second.
         */
        protected ColorTransform transform = new DefaultColorTransform();

        public FourChannelConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            transform.addColorSpace(ColorSpaceConstants.getCmykSpace().getData());
            transform.addColorSpace(ColorSpaceConstants.getRgbSpace().getData());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i) {
                // Sums the four difference bytes into the running C, M, Y and K values, wrapping
                // modulo 256.
                c = (byte) ((bytes[offset] & 0xFF) + (c & 0xFF));
                m = (byte) ((bytes[offset + 1] & 0xFF) + (m & 0xFF));
                y = (byte) ((bytes[offset + 2] & 0xFF) + (y & 0xFF));
                k = (byte) ((bytes[offset + 3] & 0xFF) + (k & 0xFF));
                double cValue = (c & 0xFF) / 255.0;
                double mValue = (m & 0xFF) / 255.0;
                double yValue = (y & 0xFF) / 255.0;
                double kValue = (k & 0xFF) / 255.0;
                double[] data = { cValue, mValue, yValue, kValue };
                double[] sRgb = new double[3];
                transform.transform(data, sRgb);
                c = (byte) (int) (cValue * 255.0);
                m = (byte) (int) (mValue * 255.0);
                y = (byte) (int) (yValue * 255.0);
                k = (byte) (int) (kValue * 255.0);
                colors[colorPos[0]++] = ((c & 0xFF) << 24) | ((m & 0xFF) << 16) | ((y & 0xFF) << 8) | (k & 0xFF);
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            // Clears the four sums at each row start.
            c = 0;
            m = 0;
            y = 0;
            k = 0;
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Advances the four sums over skipped pixels without converting them.
            for (int i = 0; i < count; ++i) {
                c = (byte) ((bytes[offset] & 0xFF) + (c & 0xFF));
                m = (byte) ((bytes[offset + 1] & 0xFF) + (m & 0xFF));
                y = (byte) ((bytes[offset + 2] & 0xFF) + (y & 0xFF));
                k = (byte) ((bytes[offset + 3] & 0xFF) + (k & 0xFF));

                offset += bytesPerPixel;
            }
        }
    }

    //  CMYK (8 bits per sample) converted through a color transform, without a predictor.
    private static class FourChannelTransformConverter extends PixelRowConverter {
        protected ColorTransform transform = new DefaultColorTransform();

        protected FourChannelTransformConverter(int bitsPerSample, int width, int height, ImageRectangle region, byte[] iccProfile) {
            // The region is passed on directly; the base constructor copies it into its own
            // rectangle.
            super(bitsPerSample, width, height, region);
            transform.addColorSpace(ColorSpaceConstants.getCmykSpace().getData());
            transform.addColorSpace(ColorSpaceConstants.getRgbSpace().getData());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            // normalize x / 255 values
            double c;
            double m;
            double y;
            double k;
            double[] data;
            double[] rgb;
            byte r;
            byte g;
            byte b;
            for (int i = 0; i < count; ++i) {
                // Each channel byte is read in turn and normalised to 0..1.
                c = (double) (bytes[offset++] & 0xFF) / 255.0;
                m = (double) (bytes[offset++] & 0xFF) / 255.0;
                y = (double) (bytes[offset++] & 0xFF) / 255.0;
                k = (double) (bytes[offset++] & 0xFF) / 255.0;
                // Steps over bytes beyond the four channels: a 40-bit pixel skips 1 byte and a
                // 32-bit pixel skips none.
                offset += getBitsPerSample() / 8 - 4;

                data = new double[]{ c, m, y, k };
                rgb = new double[3];
                // The transform fills rgb, whose entries are multiplied by 255 below, so they are
                // treated as 0..1 values.
                transform.transform(data, rgb);

                r = (byte) (int) (rgb[0] * 255.0);
                g = (byte) (int) (rgb[1] * 255.0);
                b = (byte) (int) (rgb[2] * 255.0);
                // Alpha is fixed at 0xFF.
                colors[colorPos[0]++] = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            }
        }
    }

    //  Plain CMYK (8 bits per sample) -> RGB conversion, without a predictor.
    private static class CmykToRgbConverter extends PixelRowConverter {
        protected final int bytesPerPixel;

        public CmykToRgbConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            bytesPerPixel = bitsPerSample/8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            byte r;
            byte g;
            byte b;
            for (int i = 0; i < count; ++i) {
                // r = 255 * (1 - c / 255) * (1 - k / 255): c = 0 and k = 0 give 255, c = 255 gives
                // 0, and c = 0 with k = 128 gives 127.
                r = (byte) (int) (255.0 * (1.0 - (bytes[offset] & 0xFF) / 255.0) * (1.0 - (bytes[offset + 3] & 0xFF) / 255.0));
                g = (byte) (int) (255.0 * (1.0 - (bytes[offset + 1] & 0xFF) / 255.0) * (1.0 - (bytes[offset + 3] & 0xFF) / 255.0));
                b = (byte) (int) (255.0 * (1.0 - (bytes[offset + 2] & 0xFF) / 255.0) * (1.0 - (bytes[offset + 3] & 0xFF) / 255.0));
                // Opaque alpha is forced, so c = 0, m = 255, y = 255, k = 0 gives 0xFFFF0000.
                colors[colorPos[0]++] = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                offset += bytesPerPixel;
            }
        }
    }

    //  CMYK without alpha channel, read through a channel decoder. Uses other
    //  bits per sample - 16, 10, ...
    private static class ChannelFunctionCmykConverter extends PixelRowConverter {
        private final ChannelDecoder decoder;

        public ChannelFunctionCmykConverter(int bitsPerSample, int width, int height, ImageRectangle region, ChannelDecoder decoder) {
            super(bitsPerSample, width, height, region.copy());
            this.decoder = decoder;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int[] offsetRef;
            byte[] samples;
            byte c;
            byte m;
            byte y;
            byte k;
            for (int i = 0; i < count; i++) {
                offsetRef = new int[]{offset};
                // The decoder's scales bring each channel to 0..255 first, so a 16-bit value of
                // 65535 arrives as 255 and the 8-bit formula applies.
                samples = decoder.decode(bytes, offsetRef);
                offset = offsetRef[0];

                c = samples[0];
                m = samples[1];
                y = samples[2];
                k = samples[3];

                // Same formula as CmykToRgbConverter, with alpha fixed at 0xFF.
                colors[colorPos[0]++] = 0xFF000000
                    | (((byte) (int) (255.0 * (1.0 - (c & 0xFF) / 255.0) * (1.0 - (k & 0xFF) / 255.0)) & 0xFF) << 16)
                    | (((byte) (int) (255.0 * (1.0 - (m & 0xFF) / 255.0) * (1.0 - (k & 0xFF) / 255.0)) & 0xFF) << 8)
                    | ((byte) (int) (255.0 * (1.0 - (y & 0xFF) / 255.0) * (1.0 - (k & 0xFF) / 255.0)) & 0xFF);
            }
        }

        @Override
        protected void reset() {
            decoder.reset();
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            decoder.skipRange(bytes, offset, bitOffset, count);
        }
    }

    //  RGB with unassociated alpha, read through a channel decoder. Uses other
    //  bits per sample - 16, 10, ... than the 8 bpp configuration.
    private static class ChannelFunctionArgbConverter extends PixelRowConverter {
        private final ChannelDecoder decoder;

        public ChannelFunctionArgbConverter(int bitsPerSample, int width, int height, ImageRectangle region, ChannelDecoder decoder) {
            super(bitsPerSample, width, height, region.copy());
            this.decoder = decoder;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            byte[] samples;
            int alpha;
            int red;
            int green;
            int blue;
            int[] offsetRef;
            for (int i = 0; i < count; i++) {
                // samples are decoded in RGBA order
                offsetRef = new int[]{offset};
                samples = decoder.decode(bytes, offsetRef);
                offset = offsetRef[0];
                // The decoded samples are in RGBA order and are repacked as ARGB with alpha as
                // decoded.
                alpha = samples[3] & 0xFF;
                red = samples[0] & 0xFF;
                green = samples[1] & 0xFF;
                blue = samples[2] & 0xFF;

                colors[colorPos[0]++] = (alpha << 24) | (red << 16) | (green << 8) | (blue);
            }
        }

        @Override
        protected void reset() {
            decoder.reset();
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            decoder.skipRange(bytes, offset, bitOffset, count);
        }
    }

    //  Interleaved 8-bit RGB samples with horizontal differencing.
    //  The alpha byte of the result is always 0xFF.
    private static class Rgb24AlphaConverter extends Rgb24Converter {
        /**
         * Raw running sums of R, G and B for the current row, wrapping modulo 256.
         */
        private byte r;
        private byte g;
        private byte b;

        public Rgb24AlphaConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                // Differences of 10 and then 5 give 10 and 15; a sum of 250 plus a difference of
                // 10 wraps to 4.
                r = (byte) ((bytes[offset] & 0xFF) + (r & 0xFF));
                g = (byte) ((bytes[offset + 1] & 0xFF) + (g & 0xFF));
                b = (byte) ((bytes[offset + 2] & 0xFF) + (b & 0xFF));
                colors[colorPos[0]++] = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Advances the sums over skipped pixels, stepping whole pixels of bytesPerPixel bytes.
            for (int i = 0; i < count; i++, offset += bytesPerPixel) {
                r = (byte) ((bytes[offset] & 0xFF) + (r & 0xFF));
                g = (byte) ((bytes[offset + 1] & 0xFF) + (g & 0xFF));
                b = (byte) ((bytes[offset + 2] & 0xFF) + (b & 0xFF));
            }
        }

        @Override
        protected void reset() {
            // Clears the sums at each row start.
            r = 0;
            g = 0;
            b = 0;
        }
    }

    //  Converts interleaved byte samples in an Rgb format.
    //  Handles bits per sample of 8.
    private static class Rgb24Converter extends PixelRowConverter {
        /**
         * Can exceed 3 when a fourth channel reaches this class; the extra bytes of each pixel are
         * then stepped over.
         */
        protected final int bytesPerPixel;

        public Rgb24Converter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i, offset += bytesPerPixel) {
                // Bytes 0x11 0x22 0x33 give 0xFF112233, with the alpha byte fixed at 0xFF.
                colors[colorPos[0]++] = 0xFF_00_00_00 |
                    ((bytes[offset] & 0xFF) << 16) | ((bytes[offset + 1] & 0xFF) << 8) | (bytes[offset + 2] & 0xFF);
            }
        }
    }

    //  Converts interleaved RGBA samples into an Argb format, without a predictor.
    //  No handling of alpha channel information is done here.
    private static class Argb32RawConverter extends PixelRowConverter {
        protected final int bytesPerPixel;

        public Argb32RawConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; ++i, offset += bytesPerPixel) {
                // RGBA bytes 0x0A 0x14 0x1E 0x28 give 0x280A141E: the fourth byte moves to the
                // top.
                colors[colorPos[0]++] = ((bytes[offset + 3] & 0xFF) << 24) |
                    ((bytes[offset] & 0xFF) << 16) |
                    ((bytes[offset + 1] & 0xFF) << 8) | (bytes[offset + 2] & 0xFF);
            }
        }
    }

    //  Converts interleaved RGBA samples into an Argb format,
    //  with horizontal differencing. 8 bits per sample.
    private static class Argb32Converter extends Argb32RawConverter {
        private byte red;
        private byte green;
        private byte blue;
        private byte alpha;

        public Argb32Converter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                // samples are in RGBA order
                red = (byte) ((bytes[offset] & 0xFF) + (red & 0xFF));
                // All four channels sum their differences separately and wrap modulo 256 before
                // repacking.
                green = (byte) ((bytes[offset + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((bytes[offset + 2] & 0xFF) + (blue & 0xFF));
                alpha = (byte) ((bytes[offset + 3] & 0xFF) + (alpha & 0xFF));

                colors[colorPos[0]++] = ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            // Clears the four sums at each row start.
            red = 0;
            green = 0;
            blue = 0;
            alpha = 0;
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Advances the four sums over skipped pixels without writing colors.
            for (int i = 0; i < count; ++i, offset += bytesPerPixel) {
                red = (byte) ((bytes[offset] & 0xFF) + (red & 0xFF));
                green = (byte) ((bytes[offset + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((bytes[offset + 2] & 0xFF) + (blue & 0xFF));
                alpha = (byte) ((bytes[offset + 3] & 0xFF) + (alpha & 0xFF));
            }
        }
    }

    //  Converts interleaved samples into an Rgb format.
    //  Can handle any given bits per sample.
    private static class RgbFunctionConverter extends PixelRowConverter {
        private final ChannelDecoder decoder;

        public RgbFunctionConverter(int bitsPerSample, int width, int height, ImageRectangle region, ChannelDecoder decoder) {
            super(bitsPerSample, width, height, region.copy());
            this.decoder = decoder;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            byte[] samples;
            int[] offsetRef;
            for (int i = 0; i < count; ++i) {
                offsetRef = new int[]{offset};
                samples = decoder.decode(bytes, offsetRef);
                offset = offsetRef[0];
                // Only the first three decoded channels are used, and alpha is fixed at 0xFF.
                colors[colorPos[0]++] = 0xFF_00_00_00 |
                    ((samples[0] & 0xFF) << 16) | ((samples[1] & 0xFF) << 8) | (samples[2] & 0xFF);
            }
        }

        @Override
        protected void reset() {
            decoder.reset();
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            decoder.skipRange(bytes, offset, bitOffset, count);
        }
    }

    //  Premultiplied alpha with bits per sample other than 8,
    //  read through a channel decoder.
    private static class ScaledAlphaConverter extends PixelRowConverter {
        private final double scale;
        private final ChannelDecoder decoder;

        public ScaledAlphaConverter(int bitsPerSample, int width, int height, ImageRectangle region, ChannelDecoder decoder) {
            super(bitsPerSample, width, height, region.copy());
            this.decoder = decoder;
            // Target range of the un-premultiply step, matching the decoder's 0..255 channel
            // scale.
            scale = 255; // samples are scaled to 0..255
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            byte[] samples;
            double factor;
            int r;
            int g;
            int b;
            byte a;
            int[] offsetRef;
            for (int i = 0; i < count; i++) {
                offsetRef = new int[]{offset};
                samples = decoder.decode(bytes, offsetRef);
                offset = offsetRef[0];
                a = samples[3];
                // Zero alpha yields 0 and avoids the division.
                if (a == 0) {
                    // fully transparent pixel
                    colors[colorPos[0]++] = 0;
                } else {
                    // A decoded red of 64 at alpha 128 gets a factor of 1.992 and rounds to 128.
                    factor = scale / (a & 0xFF);
                    r = (int) (((samples[0] & 0xFF) * factor) + 0.5);
                    g = (int) (((samples[1] & 0xFF) * factor) + 0.5);
                    b = (int) (((samples[2] & 0xFF) * factor) + 0.5);

                    // Small alpha values can push a channel above 255, so each channel is clamped.
                    if (r > 0xFF) {
                        r = 0xFF;
                    }

                    if (g > 0xFF) {
                        g = 0xFF;
                    }

                    if (b > 0xFF) {
                        b = 0xFF;
                    }

                    if ((a & 0xFF) > 0xFF) {
                        a = (byte) 0xFF; // -1
                    }

                    colors[colorPos[0]++] = ((a & 0xFF) << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }

        @Override
        protected void reset() {
            decoder.reset();
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            decoder.skipRange(bytes, offset, bitOffset, count);
        }
    }

    //  Converts interleaved pre-multiplied 8-bit RGBA samples into an Argb format,
    //  without a predictor.
    private static class UnpremultipliedArgbConverter extends PixelRowConverter {
        protected final int bytesPerPixel;

        public UnpremultipliedArgbConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
            bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int minValue = 0xFF;
            int red;
            int green;
            int blue;
            double alpha;
            byte a;
            for (int i = 0; i < count; i++) {
                // Alpha is the fourth byte of the pixel.
                a = bytes[offset+3];
                if (a == 0) {
                    colors[colorPos[0]++] = 0;
                } else {
                    // Red 100 at alpha 200 gives 100 * 1.275 + 0.5 = 128; red 250 at alpha 100
                    // gives 637, which the clamp below reduces to 255.
                    alpha = 255.0 / (a & 0xFF);

                    red = (int) (((bytes[offset] & 0xFF) * alpha) + 0.5);
                    green = (int) (((bytes[offset + 1] & 0xFF) * alpha) + 0.5);
                    blue = (int) (((bytes[offset + 2] & 0xFF) * alpha) + 0.5);

                    if (red > minValue) {
                        red = minValue;
                    }

                    if (green > minValue) {
                        green = minValue;
                    }

                    if (blue > minValue) {
                        blue = minValue;
                    }

                    colors[colorPos[0]++] = ((a & 0xFF) << 24) | (red << 16) | (green << 8) | blue;
                }
                // The offset moves by the whole pixel on both paths, including the transparent
                // one.
                offset += bytesPerPixel;
            }
        }
    }

    //  Converts pre-multiplied 8-bit RGBA samples with horizontal
    //  differencing into an Argb format.
    private static class PremultipliedArgbConverter extends UnpremultipliedArgbConverter {
        /**
         * Raw running sums of the four bytes of the current row, wrapping modulo 256.
         */
        private byte red;
        private byte green;
        private byte blue;
        private byte alpha;

        public PremultipliedArgbConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            super(bitsPerSample, width, height, region.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count) {
            int minValue = 0xFF;
            double multiplier;
            int r;
            int g;
            int b;
            for (int i = 0; i < count; i++) {
                // All four differences are summed before alpha is divided out, because the
                // differences are taken on the stored premultiplied bytes.
                alpha = (byte) ((bytes[offset + 3] & 0xFF) + (alpha & 0xFF));
                red = (byte) ((bytes[offset] & 0xFF) + (red & 0xFF));
                green = (byte) ((bytes[offset + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((bytes[offset + 2] & 0xFF) + (blue & 0xFF));

                multiplier = 0;

                // A summed alpha of 0 leaves the multiplier at 0, so the colors become 0 and the
                // packed result is 0.
                if (alpha != 0) {
                    multiplier = 255.0 / (alpha & 0xFF);
                }

                // Rounded with + 0.5 after scaling, then clamped below.
                r = (int) (((red & 0xFF) * multiplier) + 0.5);
                g = (int) (((green & 0xFF) * multiplier) + 0.5);
                b = (int) (((blue & 0xFF) * multiplier) + 0.5);

                if (r > minValue) {
                    r = minValue;
                }

                if (g > minValue) {
                    g = minValue;
                }

                if (b > minValue) {
                    b = minValue;
                }

                colors[colorPos[0]++] = ((alpha & 0xFF) << 24) | (r << 16) | (g << 8) | b;
                offset += bytesPerPixel;
            }
        }

        @Override
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Advances all four sums over skipped pixels.
            for (int i = 0; i < count; i++, offset += bytesPerPixel) {
                alpha = (byte) ((bytes[offset + 3] & 0xFF) + (alpha & 0xFF));
                red = (byte) ((bytes[offset] & 0xFF) + (red & 0xFF));
                green = (byte) ((bytes[offset + 1] & 0xFF) + (green & 0xFF));
                blue = (byte) ((bytes[offset + 2] & 0xFF) + (blue & 0xFF));
            }
        }

        @Override
        protected void reset() {
            // Clears all four sums at each row start.
            alpha = 0;
            red = 0;
            green = 0;
            blue = 0;
        }
    }

    //  Bit reader that adds each decoded channel value to the previous
    //  value of the same channel (horizontal differencing).
    private static class LazyBitReader extends BitStreamReader {
        /**
         * Last scaled sample of each channel, stored through setPrevious.
         */
        private final byte[] previous;
        /**
         * Unscaled running sum of each channel, wrapped to that channel's width.
         */
        private final int[] rawSums;

        public LazyBitReader(int[] channelBits, double[] channelScales) {
            super(channelBits, channelScales);
            previous = new byte[channelBits.length];
            rawSums = new int[channelBits.length];
        }

        @Override
        public void reset() {
            // Clears the per-channel sums before the base reset clears the bit state, so a row
            // starts with zero sums at bit 0.
            for (int i = 0; i < previous.length; i++) {
                previous[i] = (byte) 0;
                rawSums[i] = 0;
            }

            super.reset();
        }

        @Override
        protected int getPrevious(int i) {
            // Returns the stored sample as an unsigned value.
            return previous[i] & 0xFF;
        }

        @Override
        protected void setPrevious(int i, byte value) {
            previous[i] = value;
        }

        @Override
        protected int accumulate(int i, int value, int bits) {
            // The minus binds tighter than &, so the mask is (1 << bits) - 1: a 4-bit sum of 14
            // plus a difference of 5 is 19, which wraps to 3.
            rawSums[i] = (rawSums[i] + value) & (1 << bits) - 1;
            return rawSums[i];
        }

        @Override
        public void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Decodes count pixels with no output array, so the running sums advance exactly as if
            // the pixels were converted; readSamples also records the ending bit offset.
            int[] outOffset = {offset};
            readSamples(null, bytes, outOffset, bitOffset, count);
            int i = outOffset[0];
        }
    }

    /**
     * Unpacks pixels whose channels have arbitrary bit widths, most significant bit first,
     * carrying partial-byte state in bitBuffer, bufferedBits and bitOffset between calls. The
     * caller owns the byte offset and passes it in each time; reset must run at each row start so
     * that reading resumes at bit 0.
     */
    private static class BitStreamReader implements ChannelDecoder {
        private final int[] channelBits;
        private final double[] channelScales;
        /**
         * Sum of all channel widths, that is, the bits per pixel: channels {10, 10, 10} give 30.
         */
        private int totalBits;
        /**
         * Number of low bits in bitBuffer read but not yet turned into samples.
         */
        private int bufferedBits;
        /**
         * Holds the bits read so far; only its lowest bufferedBits bits are still unused.
         */
        private int bitBuffer;
        /**
         * Bits already consumed from the byte at the caller's current offset, 0..7.
         */
        private int bitOffset;

        /// <summary>
        /// Initializes a new instance of the <see cref="BitStreamReader"/> class.
        /// </summary>
        /// <param name="channelBits">Defines the bits per channel layer, sample.</param>
        /// <param name="channelScales">Scale applied to each individual component of a pixel.</param>
        public BitStreamReader(int[] channelBits, double[] channelScales) {
            // Each channel needs exactly one scale, because readSamples indexes both arrays by the
            // same channel number.
            if (channelBits.length != channelScales.length) {
                throw new ArgumentException2("The channelBits and channelConversionFunction lengths are different.");
            }

            this.channelBits = channelBits;
            this.channelScales = channelScales;
            for (int i = 0; i < channelBits.length; i++) {
                // Widths are taken as unsigned 16-bit values, as they are in readSamples.
                totalBits += channelBits[i] & 0xFFFF;
            }
        }

        /// <summary>
        /// Resets the <see cref="ChannelDecoder"/>.
        /// </summary>
        @Override
        public void reset() {
            // Clears all carried state; rows start on a byte boundary, so bit 0 is the correct
            // place to restart.
            bufferedBits = 0;
            bitBuffer = 0;
            bitOffset = 0;
        }

        /// <summary>
        /// Decodes a pixel from a byte array and moves ahead the input buffer offset.
        /// </summary>
        /// <param name="input">The byte array buffer.</param>
        /// <param name="offset">The current offset - absolute.</param>
        @Override
        public byte[] decode(byte[] input, int[] offset) {
            byte[] decoded = new byte[channelBits.length];
            // Reads one pixel starting at the stored bit offset; readSamples moves offset[0] past
            // every byte it finishes.
            readSamples(decoded, input, offset, bitOffset, 1);

            return decoded;
        }

        /// <summary>
        /// Gets bits per sample defined for each channel.
        /// </summary>
        @Override
        public int[] getChannelBits() {
            return channelBits;
        }

        /// <summary>
        /// Moves the bit level offset past count pixels.
        /// </summary>
        /// <param name="bytes">Byte buffer containing the encoded samples.</param>
        /// <param name="offset">The offset in the byte buffer.</param>
        /// <param name="bitOffset">The bit level offset.</param>
        /// <param name="count">Number of pixels to skip.</param>
        @Override
        public void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
            // Only the bit offset moves: skipping 3 pixels of 30 bits from bit offset 2 gives (90
            // + 2) % 8 = 4. The buffered bits are left as they are, and moving the byte offset is
            // up to the caller.
            this.bitOffset = (count * totalBits + bitOffset) % 8;
        }

        /// <summary>
        /// Gets the component processed previously. Used when a horizontal differencing (also known
        /// as predictor) takes place.
        /// </summary>
        /// <param name="channelIndex">Index of the channel.</param>
        protected int getPrevious(int channelIndex) {
            // Without a predictor there is no previous sample, so 0 is returned.
            return 0;
        }

        protected void setPrevious(int i, byte value) {
            // noop: by default, assume that no predictor is defined
        }

        /// <summary>
        /// Without a predictor, the raw sample is used as read.
        /// </summary>
        protected int accumulate(int i, int value, int bits) {
            // Without a predictor the value read is the sample, and there is no running sum.
            return value;
        }

        /// <summary>
        /// Reads the samples from a byte buffer and converts those bits into bytes.
        /// The bits per channel are initially defined in the constructor.
        /// </summary>
        /// <param name="samples">The output array of samples, per channel.</param>
        /// <param name="bytes">The input buffer containing the encoded samples.</param>
        /// <param name="offset">The reference offset in the buffer.</param>
        /// <param name="bitOffset">The bit level offset.</param>
        /// <param name="count">Total amount of pixels (not bytes).</param>
        protected void readSamples(byte[] samples, byte[] bytes, int[] offset, int bitOffset, int count) {
            // At bit offset 4 the mask is 0x0F, keeping only the unread low nibble of the current
            // byte.
            int mask = (1 << (8 - bitOffset)) - 1; // masks off the bits already read from the current byte
            // Total bits wanted for the requested pixels; reading stops exactly there, so no bits
            // of the next pixel are consumed.
            int bitsLeft = count * totalBits;
            while (bitsLeft > 0) {
                int c = 0;
                // Walks the channels of each pixel in order, refilling the buffer until the
                // current channel's bits are present.
                while (c < channelBits.length) {
                    int bitsPerPixel = channelBits[c] & 0xFFFF;

                    // fill the bit buffer until the channel sample is complete
                    while (bufferedBits < bitsPerPixel) {
                        // 12-bit trace from bit 0 over bytes 0xAB 0xCD: the first pass takes all
                        // of 0xAB and moves to the next byte; the second shifts to 0xAB00, ORs in
                        // 0xCD, keeps only 4 of its bits by shifting right to 0xABC, and leaves
                        // the bit offset at 4 on the 0xCD byte.
                        bitBuffer <<= (8 - bitOffset);
                        bitBuffer |= bytes[offset[0]] & 0xFF & mask;

                        // Takes the rest of the current byte unless fewer bits are still wanted.
                        int read = MathHelper.min(8 - bitOffset, bitsLeft);

                        if (bitOffset + read < 8) {
                            // When the read stops inside the byte, the unread low bits are shifted
                            // off; they are read again on the next call through the mask.
                            bitBuffer >>= (8 - bitOffset - read);
                        }

                        bufferedBits += read;
                        bitsLeft -= read;
                        bitOffset += read;

                        // A finished byte moves the caller's offset forward and opens the whole
                        // next byte.
                        if (bitOffset == 8) {
                            bitOffset = 0;
                            mask = 0xFF;
                            ++offset[0];
                        } else {
                            mask = (1 << (8 - bitOffset)) - 1;
                        }
                    }

                    // 1. apply mask, add the previous raw value of the channel (wraps at its width)
                    // 2. scale the sum
                    // 3. next channel, until the pixel is complete
                    for (; bufferedBits >= bitsPerPixel; bitsPerPixel = channelBits[c] & 0xFFFF) {
                        // Takes the top bitsPerPixel bits of the buffered bits: 0xABC with 12 bits
                        // buffered gives 0xABC.
                        int value = (bitBuffer >> (bufferedBits - bitsPerPixel)) & ((1 << bitsPerPixel) - 1);
                        // Scaled and rounded with + 0.5: with scale 255 / 4095, the value 2748
                        // gives 171.12 and so 171.
                        byte sample = (byte) (int) (channelScales[c] * accumulate(c, value, bitsPerPixel) + 0.5);
                        setPrevious(c, sample);

                        if (samples != null) {
                            samples[c] = sample;
                        }

                        ++c;
                        bufferedBits -= bitsPerPixel;

                        // Leaves once the pixel is complete, since the loop's update step would
                        // otherwise read channelBits at an index equal to its length.
                        if (c == channelBits.length) {
                            break;
                        }
                    }
                }
            }

            // track bit offset between consecutive method calls.
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Base for all row converters. It maps an absolute bit position to a row and column, feeds
     * convertRow only the runs of pixels that lie inside the region, steps over row padding, and
     * stores whatever cannot be finished (a partial pixel, or pixels left over when the output
     * array fills) for the next call. Subclasses supply convertRow and, where they keep running
     * sums, reset and skipRange.
     */
    public abstract static class PixelRowConverter implements PredictorInfo {
        private final int bitsPerSample;
        private final int width;
        private final int height;
        /**
         * Row length in bits, rounded up to whole bytes: width 5 at 3 bits is 15 bits, so 16.
         */
        private final long strideBits;
        /**
         * Unused bits at the end of each row: 16 - 15 = 1 in the width 5, 3-bit case, and 0
         * whenever the row fills whole bytes.
         */
        private final long paddingBits;
        /**
         * Either a private copy of an incomplete tail, starting at pendingPos 0, or a reference to
         * the caller's array when complete pixels were left over because the output was full.
         */
        private byte[] pending;
        private int pendingLength;
        private int pendingPos;
        private int pendingBitPos;
        /**
         * Bits available from pendingPos and pendingBitPos to the end of the pending bytes.
         */
        private long pendingBits;
        /**
         * Input bytes still to be dropped before any decoding; initially the rows above the
         * region.
         */
        private int skipBytes;
        /**
         * Cached bit position of the next pixel inside the region, which advanceTo reuses until
         * the position passes it.
         */
        private long nextBoundary;
        private ImageRectangle region = new ImageRectangle();
        /**
         * Running total of the endOffset values passed to convert.
         */
        private int count;
        /**
         * Absolute position in the image bit stream, where each row takes strideBits bits.
         */
        private long bitPosition;

        protected PixelRowConverter(int bitsPerSample, int width, int height, ImageRectangle region) {
            this.width = width;
            this.height = height;
            // Multiplication and % share precedence and apply left to right, so the padding is
            // computed from width * bits taken modulo 8.
            paddingBits = (8 - (this.width * bitsPerSample % 8)) % 8;
            strideBits = ((this.width * bitsPerSample + 7) / 8) * 8;
            this.bitsPerSample = bitsPerSample;

            // make own copy of the region
            region.copyTo(this.region);

            // skip the rows above the region
            skipBytes =  (int) ((this.region.getTop() * strideBits) / 8);
        }

        /// <summary>
        /// Gets the current pixel position.
        /// </summary>
        @Override
        public ImageRegion getPosition() {
            // Bit position 41 with a stride of 16 and 3-bit pixels gives row 2 and column (41 -
            // 32) / 3 = 3.
            int top = (int) (bitPosition / strideBits);
            int left = (int) ((bitPosition % strideBits) / bitsPerSample);
            return new ImageRegion(left, top);
        }

        /// <summary>
        /// Gets the number of input bytes passed to convert.
        /// </summary>
        @Override
        public int getCount() {
            return count;
        }

        //  Gets the number of bits needed to create a single pixel.
        protected int getBitsPerSample() {
            return bitsPerSample;
        }

        /// <summary>
        /// Gets a value indicating whether this converter holds bytes that were not converted yet.
        /// </summary>
        @Override
        public boolean hasData() {
            // True while bytes are held over, whether as a partial pixel or as unconverted pixels.
            return pending != null;
        }

        /// <summary>
        /// Converts the pending bytes when they hold at least one complete pixel.
        /// </summary>
        /// <param name="colors">The color.</param>
        /// <param name="colorPos">The color arrayOffset.</param>
        @Override
        public void fillLeftValues(int[] colors, int[] colorPos) {
            // Must be called before the next convert when complete pixels are pending, since
            // convert throws in that case; a partial pixel is left for convert to complete.
            if (pending != null && pendingBits >= bitsPerSample) {
                convertRange(colors, colorPos, pending, pendingPos, pendingLength);
            }
        }

        /// <summary>
        /// Moves the absolute bit position to a pixel location.
        /// </summary>
        /// <param name="left">The x coordinate.</param>
        /// <param name="top">The y coordinate.</param>
        @Override
        public void seekPixel(int left, int top) {
            // Row 2, column 3 with a stride of 16 and 3-bit pixels gives 32 + 9 = 41; the pending
            // skip is dropped because the caller positions the stream directly.
            bitPosition = ((top * strideBits) + (long)left * bitsPerSample);
            skipBytes = 0;
        }

        /// <summary>
        /// Moves at the beginning of a row.
        /// </summary>
        /// <param name="top">The y coordinate.</param>
        @Override
        public void seekRow(int top) {
            // With the region starting at row 4, seeking row 1 at a 16-bit stride gives (4 - 1) *
            // 16 / 8 = 6 bytes to drop; seeking a row at or below the region top gives zero or
            // less, and nothing is dropped.
            bitPosition = top * strideBits;
            skipBytes = (int) ((((long) this.region.getTop() - top) * strideBits) / 8);
        }

        /// <summary>
        /// Iterates over the input bytes and fills an argb buffer.
        /// </summary>
        /// <param name="bytes">The input array to read the samples from.</param>
        /// <param name="endOffset">The end offset for the input array (excluded).</param>
        /// <param name="colors">The output buffer.</param>
        /// <param name="colorPos">The output buffer offset reference.</param>
        @Override
        public void convert(byte[] bytes, int endOffset, int[] colors, int[] colorPos) {
            // The output array must be present and have at least one free slot, and endOffset
            // cannot be negative.
            if (colors == null) {
                throw new ArgumentNullException3("colors");
            }

            if (colors.length - colorPos[0] <= 0) {
                throw new ArgumentOutOfRangeException2("colors", "Cannot fill colors. Check the incoming array.");
            }

            if (endOffset < 0) {
                throw new ArgumentOutOfRangeException2("endOffset", "Expected positive integer.");
            }

            int offset = 0;
            // The skip phase runs before anything else; while bytes are being skipped the pending
            // branch is not entered in the same call, and the bytes left after the skip go
            // straight to convertRange.
            if (skipBytes > 0) {
                // skip the bytes before the region
                int skipped = MathHelper.min(endOffset, skipBytes);
                offset += skipped;
                // Skipped bytes still advance the position, so row and column stay correct.
                bitPosition += (long) (skipped * 8);
                skipBytes -= skipped;
            } else if (pending != null) {
                // A complete pending pixel here means fillLeftValues was not called after the
                // output filled.
                if (pendingBits >= bitsPerSample) {
                    throw new InvalidOperationException2("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }

                // Whole bytes still needed to finish one pixel: 24-bit pixels with 8 pending bits
                // need (16 + 7) / 8 = 2.
                long pendingNeeded = (bitsPerSample - pendingBits + 7L) / 8L;
                // When fewer bytes are available than needed, everything is appended and the pixel
                // stays pending until the next call.
                long buffered = MathHelper.min(endOffset - offset, pendingNeeded);
                long newLength = pendingLength + buffered;
                // The merged buffer starts with the pending copy; only copied tails reach this
                // path, so pendingPos is 0 here.
                byte[] newBuffer = new byte[(int) newLength];
                int idx;
                for (idx = 0; idx < pendingLength; ++idx) {
                    newBuffer[idx] = pending[idx];
                }

                for (; idx < newLength; ++idx) {
                    newBuffer[idx] = bytes[offset++];
                    ++pendingLength;
                }

                pending = newBuffer;
                pendingBits += buffered * 8L;

                // processing pending pixel if the case
                if (buffered == pendingNeeded) {
                    // Row and column of the first pending pixel, recovered from the bit position.
                    int top = (int) (bitPosition / strideBits);
                    int left = (int) ((bitPosition % strideBits) / bitsPerSample);

                    // The merged bytes can hold more than one pixel: 5-bit pixels with 3 pending
                    // bits plus one new byte give 11 bits, that is 2 pixels.
                    int pixelCount = (int) (pendingBits / bitsPerSample);
                    int scanLineCount;

                    // The run is limited to the end of the row, or to the region's right edge.
                    if (region.isFullWidth()) {
                        scanLineCount = MathHelper.min(
                            width - left, // pixels left in the row
                            pixelCount);
                    } else {
                        scanLineCount = MathHelper.min(
                            region.getRight() - left,
                            pixelCount);
                    }

                    // a new row resets the predictor state
                    if (left == 0) {
                        // A pending pixel at column 0 starts a row, so any running sums restart
                        // first.
                        reset();
                    }

                    // Pixels left of the region produce no colors but still pass through skipRange
                    // so that running sums stay correct.
                    if (left < region.getLeft()) {
                        int skip = MathHelper.min(region.getLeft() - left, scanLineCount);
                        skipRange(newBuffer, pendingPos, pendingBitPos, skip);
                        bitPosition += (long) (skip * bitsPerSample);
                    } else {
                        // Limited to the free output slots.
                        int stride = MathHelper.min(scanLineCount, ManagedArray.wrap(colors).getLength() - colorPos[0]);

                        // process whole sample on the pending row
                        convertRow(colors, colorPos, newBuffer, pendingPos, pendingBitPos, stride);

                        // A run that ends the row jumps to the next row start, which passes over
                        // the padding bits.
                        if (left + stride == width) {
                            bitPosition = ++top * strideBits;
                        } else {
                            bitPosition += (long) (stride * bitsPerSample);
                        }
                    }

                    // If the finished pixels end inside a byte, that byte also holds bits of the
                    // next pixel, so the offset steps back to read it again. For example, 5-bit
                    // pixels from bit 5 end at bit 15, and the byte holding bit 15 is read again
                    // from bit 7.
                    if (bitPosition % 8L > 0L) {
                        --offset;
                    }

                    // reset state parameters
                    pending = null;
                    pendingPos = 0;
                    pendingLength = 0;
                    pendingBitPos = 0;
                    pendingBits = 0L;
                }
            }

            // Whatever follows the pending or skipped part is converted from the caller's buffer
            // directly.
            if (offset < endOffset) {
                convertRange(colors, colorPos, bytes, offset, endOffset);
            }

            // Counts endOffset from each call, whatever part of it was skipped or held.
            count += endOffset;
        }

        /**
         * No-op default for converters without running sums.
         */
        protected void reset() {
        }

        /// <summary>
        /// Advances the decoding state over a range of samples without producing colors.
        /// </summary>
        /// <param name="bytes">Byte buffer containing the encoded samples.</param>
        /// <param name="offset">The offset in the byte buffer to start searching.</param>
        /// <param name="bitOffset">Optional jump at the bit level decoder.</param>
        /// <param name="count">Number of samples (in general, but see each subclass) to skip.</param>
        protected void skipRange(byte[] bytes, int offset, int bitOffset, int count) {
        }

        /**
         * Must write count colors from colorPos[0] and advance it by one per pixel, reading from
         * offset at bitOffset; the caller keeps count within one row.
         */
        protected abstract void convertRow(int[] colors, int[] colorPos, byte[] bytes, int offset, int bitOffset, int count);

        //  Converts the pixels of the given byte range that fall inside the region,
        //  row by row, skipping the row padding bits. The incomplete tail is kept
        //  for the next call.
        private void convertRange(int[] colors, int[] colorPos, byte[] bytes, int offset, int endOffset) {
            // Position of the next pixel, derived from the absolute bit position.
            int top = (int) (bitPosition / strideBits);
            int left = (int) ((bitPosition % strideBits) / bitsPerSample);

            // nothing to read outside the image
            if (top >= height || left >= width) {
                // Returns before storePending, so input beyond the last row or column is neither
                // converted nor stored.
                return;
            }

            int bitOffset = (int) (bitPosition % 8);
            int samples;

            // Bits remaining from the current bit offset to endOffset.
            long bitsLeft = ((long) endOffset - offset) * 8 - bitOffset;
            long pixelBitPos;
            int byteOffset;

            // process all pixels
            while (bitsLeft >= bitsPerSample) {
                // Stops when the output is full; the rest is kept by storePending as pending
                // pixels.
                if (colorPos[0] >= colors.length) {
                    break;
                }

                samples = 0;
                // A full-width region lets whole rows run, each limited only by the end of the row
                // and the bits present.
                if (region.isFullWidth()) {
                    // the region covers the entire width
                    samples = MathHelper.min(
                        width - left,
                        (int) (bitsLeft / bitsPerSample)
                    );
                } else {
                    // For a narrower region, advanceTo first moves the offset, column and row to
                    // the next pixel inside the region, or as far toward it as the bits allow.
                    int[] oRef = {offset};
                    int[] cRef = {left};
                    int[] rRef = {top};
                    advanceTo(bytes, oRef, bitsLeft, cRef, rRef);
                    offset = oRef[0];
                    left = cRef[0];
                    top = rRef[0];

                    // The region has been reached only when the position equals the boundary;
                    // otherwise samples stays 0 and the loop goes on with the bits left.
                    if (bitPosition == nextBoundary) {
                        bitOffset = (int) (bitPosition % 8);
                        samples = remainingSamples(offset, endOffset, bitOffset, left);
                    }
                }

                // Never writes more colors than there are free slots.
                samples = MathHelper.min(samples, colors.length - colorPos[0]);

                if (samples > 0) {
                    // Column 0 starts a row, so running sums restart before converting.
                    if (left == 0) {
                        reset();
                    }

                    convertRow(colors, colorPos, bytes, offset, bitOffset, samples);
                    // Whole bytes passed: 4 pixels of 3 bits from bit offset 5 pass (12 + 5) / 8 =
                    // 2 bytes, leaving the new bit offset at 1.
                    byteOffset = (samples * bitsPerSample + bitOffset) / 8;
                    offset += byteOffset;
                    left += samples;
                    bitPosition += (long) (samples * bitsPerSample);

                    // At the row end the row's last byte holds padding whenever paddingBits is
                    // above 0, since padding is under 8 bits, so one offset step and the padding
                    // bits bring the next row to a byte boundary.
                    if (left == this.width) {
                        // throw padding bits if needed and move to the next row.
                        left = 0;
                        ++top;
                        if (paddingBits > 0L) {
                            ++offset; // one byte further
                            bitPosition += paddingBits;
                        }
                    }
                }

                // Bits left are recomputed from the new offset and bit position before the next
                // pass.
                bitOffset = (int) (bitPosition % 8);
                pixelBitPos = (endOffset - offset) * 8 - bitOffset;
                bitsLeft = pixelBitPos;
            }

            // keep all buffered bits and process it later on
            storePending(bytes, offset, endOffset, bitOffset, bitsLeft, left, top);
        }

        /// <summary>
        /// Jumps to the next position inside the region, when the current one is outside it.
        /// </summary>
        private void advanceTo(byte[] bytes, int[] offset, long bitsLeft, int[] left, int[] top) {
            // Moves the position toward the next pixel inside the region using only the bits
            // present. For an 80-bit stride, 8-bit pixels, a region from column 2 of row 1 and
            // position 0, the boundary is 96: the offset moves 12 bytes, row 1 and column 2
            // result, and the two skipped pixels of row 1 go through skipRange.
            if (region.containsPoint(left[0], top[0])) {
                // the current position is inside the region
                nextBoundary = bitPosition;
            } else {
                // The boundary is recomputed only once the position has reached or passed it;
                // until then the cached target is kept.
                if (bitPosition >= nextBoundary) {
                    // calculate the next position where the region starts
                    if (top[0] < region.getTop()) {
                        // above the region: go to its top-left corner
                        nextBoundary = region.getTop() * strideBits + region.getLeft() * bitsPerSample;
                    } else if (top[0] >= region.getBottom()) {
                        // below the region: go to the end of the image
                        nextBoundary = height * strideBits;
                    } else if (left[0] < region.getLeft()) {
                        // left of the region: go to its left edge on this row
                        nextBoundary = top[0] * strideBits + region.getLeft() * bitsPerSample;
                    } else if (top[0] + 1 == region.getBottom()) {
                        // right of the region on its last row: go to the end of the image
                        nextBoundary = height * strideBits;
                    } else {
                        // right of the region: go to its left edge on the next row
                        nextBoundary = (top[0] + 1) * strideBits + region.getLeft() * bitsPerSample;
                    }
                }

                // Forward whole rows, up to the boundary
                long position = MathHelper.min(bitPosition + ((bitsLeft / strideBits) * strideBits), nextBoundary);

                // Decrement available bits
                bitsLeft -= position - bitPosition;

                // Forward to the next row start if the remaining bits reach it
                if (position % strideBits + bitsLeft >= strideBits) {
                    // When the remaining bits cross the row end, the position goes to the next row
                    // start, still limited by the boundary.
                    long rowRemainder = (strideBits - (position % strideBits));
                    long shiftMarker = MathHelper.min(position + rowRemainder, nextBoundary);
                    bitsLeft -= (shiftMarker - position);
                    position = shiftMarker;
                }

                // Forward whole pixels, up to the boundary
                position = MathHelper.min(position + ((bitsLeft / bitsPerSample) * bitsPerSample), nextBoundary);

                // Row and column of the new position, which is either at the boundary or as far as
                // the bits allowed.
                int newTop = (int) (position / strideBits);
                int newLeft = (int) ((position % strideBits) / bitsPerSample);

                // Move the read offset by the number of bytes jumped
                int nextOffset = (int) ((position / 8) - (bitPosition / 8));
                // The offset moves by the whole bytes between the old and new positions.
                offset[0] += nextOffset;

                // Only a landing inside a region row, right of column 0, needs the skipped pixels
                // of that row fed to skipRange so that running sums are correct; at column 0
                // convertRange resets instead.
                if ((newTop >= region.getTop() && newTop < region.getBottom() && newLeft < region.getRight() && newLeft > 0)) {
                    // The new position is inside a region row but not at its start;
                    // the skipped pixels still go through the decoder.
                    if (top[0] < newTop) {
                        // The local named bitOffset holds the number of bytes from the new row's
                        // start to the new position.
                        int bitOffset = (int) ((position - (newTop * strideBits)) / 8);
                        reset();
                        // On a new row the state is reset and the pixels from the row start up to
                        // the new column are fed to skipRange.
                        skipRange(bytes, offset[0] - bitOffset, 0, newLeft);
                    } else {
                        if (left[0] == 0) {
                            reset();
                        }

                        // Same row: skip from where the old position was.
                        skipRange(bytes, offset[0] - nextOffset, (int) (bitPosition % 8), newLeft - left[0]);
                    }
                }

                // Hands the new column and row back through the arrays and commits the position.
                left[0] = newLeft;
                top[0] = newTop;
                bitPosition = position; // move the position ahead with set value
            }
        }

        /**
         * Pixels that fit both the remaining bits and the space up to the region's right edge.
         */
        private int remainingSamples(long offset, long endOffset, long bitOffset, int left) {
            return MathHelper.min(
                (int) ((((endOffset - offset) * 8) - bitOffset) / bitsPerSample),
                region.getRight() - left);
        }

        // Keeps the unprocessed tail of the buffer for the next call,
        // or skips it when it lies outside the region.
        private void storePending(byte[] bytes, int offset, int endOffset, int bitOffset, long bitsLeft, int left, int top) {
            // nothing to store
            if (endOffset == offset) {
                // The input was used up exactly, so nothing is pending.
                pending = null;
                pendingLength = 0;
                pendingPos = 0;
                pendingBitPos = 0;
                pendingBits = 0L;
            } else if (bitsLeft < bitsPerSample) {
                // an incomplete pixel remains; keep it only if it may fall inside the region
                if (region.isFullWidth() || region.containsPoint(left, top) ||
                    (top >= region.getTop() && top < region.getBottom() && left < region.getRight())) {
                    // The partial pixel is copied, because the caller may reuse its buffer; the
                    // next convert appends to this copy.
                    pendingLength = (int) ((long) endOffset - offset);
                    pending = new byte[pendingLength];
                    for (int i = 0; i < pendingLength; ++i) {
                        pending[i] = bytes[offset++];
                    }

                    pendingPos = 0;
                    pendingBitPos = bitOffset;
                    pendingBits = bitsLeft;
                } else {
                    // skip the remaining bits and the rest of the row
                    bitPosition += bitsLeft;
                    // A partial pixel outside the region is passed over, and the rest of its row
                    // becomes bytes to drop on the next call.
                    skipBytes = (int) ((strideBits - (bitPosition % strideBits)) / 8L);
                    pending = null;
                    pendingLength = 0;
                    pendingPos = 0;
                    pendingBitPos = 0;
                    pendingBits = 0L;
                }
            } else {
                // complete pixels remain (the output buffer is full);
                // keep a reference to process them on the next call.
                if (bitsLeft >= bitsPerSample) {
                    // Complete pixels remain only because the output filled, so the caller's array
                    // itself is kept; it must stay unchanged until fillLeftValues has consumed
                    // these pixels.
                    pending = bytes;
                    pendingLength = endOffset;
                    pendingPos = offset;
                    pendingBitPos = bitOffset;
                    pendingBits = bitsLeft;
                }
            }
        }
    }
}
