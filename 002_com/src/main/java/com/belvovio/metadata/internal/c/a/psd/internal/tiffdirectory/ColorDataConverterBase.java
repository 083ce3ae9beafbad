/*
 * Turns the TIFF tags and options of an image into row decoders that produce colors. It also
 * builds the lookup tables and does the background compositing those decoders rely on. The
 * constructor records the options, splits the background color into channels and captures the
 * strip or tile layout; tile tags, when present, replace the strip offsets and byte counts.
 * createLookupTable builds a palette or gray table from a TiffTagSet, and createColorConverter
 * passes that table on; it picks a factory by photometric interpretation, and each factory picks a
 * class by channel count, channel sizes, alpha type and predictor. Call setImageInfo before
 * createColorConverter, because the lookup-table and raw paths read the frame's options.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.engine.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowDecoder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.multiframe.PsdImageFrame;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rawdata.InvertTables;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SourceProvider;
import com.belvovio.metadata.internal.c.a.psd.internal.channelpacking.ChannelStateUnpacker;
import com.belvovio.metadata.internal.c.a.psd.internal.channelpacking.ChannelUnpacker;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.DeltaExtraChannelsConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.GrayscaleConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.BitOrderedRowReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.PortionFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.Lut16Converter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.Band;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.DeltaPaletteConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.ScaledRgbDecoder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.BlockReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.Rgb16Converter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.Rgb16LongConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.ImageData;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaRgb16IntDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaRgb16LongDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.ConvertedArgbDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.Argb32Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.Rgba64Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaArgb32Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaRgba64Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.UnpremultiplyDelegatingDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.UnpremultiplyArgb32Decoder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.UnpremultiplyRgba64Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.Rgba64ToArgb32Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaArgb8Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaRgba64Decoder2;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaRgba32UnpremultiplyDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.Rgba16ToArgb32Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaRgba16Reader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.YCbCrDecodingReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.YCbCrReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.YCbCrDeltaReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.YCbCrReaderBase;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.BitPackedRowReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.ConvertingLabRowReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.LabRowReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaLabRowReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorconversion2.CmykaConverterPlain;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaCmykaConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.ProfiledCmykaConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.CmykConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.DeltaCmykConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2.CmykaConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.sources.StreamSource;

/**
 * Base class for the color data converters that convert raw TIFF data to the color data.
 */
public abstract class ColorDataConverterBase implements SourceProvider {
    /**
     * Output image size; the factories use it in place of the tile size whenever the data is not
     * tiled.
     */
    private final int width;
    private final int height;
    private final int compression;
    /**
     * Background channels split from backgroundValue at construction; compositeOnBackground blends
     * partly transparent pixels toward them, and the 16-bit variant widens each one by repeating
     * its byte.
     */
    private final int backgroundR;
    private final int backgroundG;
    private final int backgroundB;
    /**
     * Full ARGB background, written unchanged over fully transparent 8-bit pixels.
     */
    private final int backgroundValue;
    private TiffOptions options;
    private StreamSource primarySource;
    private StreamSource secondarySource;
    private boolean hasSource;
    private PsdImageFrame imageInfo;
    /**
     * Set only when a tile-length tag with at least one value is found; a tile-width tag alone
     * leaves it false, and then the decoders are sized from width and height.
     */
    private boolean tiled;
    private int tileWidth;
    private int tileHeight;
    /**
     * Strip offsets, replaced by the tile offsets when the options carry a tile-offset tag;
     * byteCounts follows the same rule with the byte-count tags. The getters return these array
     * references directly.
     */
    private long[] offsets;
    private long[] byteCounts;

    /**
     * Initializes a new instance of the {@link ColorDataConverterBase} class.
     *
     * @param options The options, data of which should be processed.
     * @param width   The width of the output image.
     * @param height  The height of the output image.
     */
    protected ColorDataConverterBase(TiffOptions options, int width, int height) {
        // Null options or an undefined bits-per-pixel value stop construction before any field is
        // set.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.getBitsPerPixel() == 0) {
            throw new ImageFormatException("The bits per sample are not defined.");
        }

        // The background is read as one ARGB int; shifting by 16 and 8 and masking with 0xff
        // extracts red, green and blue, e.g. 0xFF336699 gives 0x33, 0x66 and 0x99.
        backgroundValue = options.getBackgroundColor().toArgb();
        backgroundR = (backgroundValue >> 16) & 0xff;
        backgroundG = (backgroundValue >> 8) & 0xff;
        backgroundB = backgroundValue & 0xff;
        compression = options.getCompression();
        this.options = options;

        // Strip offsets and strip byte counts
        offsets = options.getLongTagValues(273);
        byteCounts = options.getLongTagValues(279);

        // The loop runs after the strip values are read, so tile offsets and byte counts overwrite
        // them only when those tags exist. Tile sizes are masked to their low 16 bits, so a stored
        // value of -1 reads as 65535.
        for (TiffTag tag : this.options.getTags()) {
            // Tile offsets
            if (tag.getTagId() == 324) {
                offsets = this.options.getLongTagValues(324);
            }

            // Tile byte counts
            if (tag.getTagId() == 325) {
                byteCounts = this.options.getLongTagValues(325);
            }

            // Tile width
            if (tag.getTagId() == 322) {
                int[] value = TypeUtils.cast(tag.getValue(), int[].class);
                if ((value != null) && (value.length > 0)) {
                    tileWidth = value[0] & 0xffff;
                }
            }

            // Tile length
            if (tag.getTagId() == 323) {
                int[] value = TypeUtils.cast(tag.getValue(), int[].class);
                if ((value != null) && (value.length > 0)) {
                    tileHeight = value[0] & 0xffff;
                    tiled = true;
                }
            }
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Gets the primary data source.
     */
    @Override
    public final StreamSource getPrimarySource() {
        return primarySource;
    }

    /**
     * Gets the secondary data source (for example mask, alpha).
     */
    @Override
    public final StreamSource getSecondarySource() {
        return secondarySource;
    }

    @Override
    public final boolean hasSource() {
        return hasSource;
    }

    public final PsdImageFrame getImageInfo() {
        return imageInfo;
    }

    /**
     * Frame whose options supply the stride for lookup-table decoders and the bits per pixel for
     * raw decoders; set it before createColorConverter takes either path.
     */
    public final void setImageInfo(PsdImageFrame value) {
        imageInfo = value;
    }

    /**
     * Gets a value indicating whether the alpha has been premultiplied.
     */
    public final boolean hasPremultipliedAlpha() {
        // All three must hold: the premultiply flag, extra samples present and an alpha storage
        // value of 1. Any other storage value reports false.
        return options.getPremultiplyComponents() && options.isExtraSamplesPresent() && options.getAlphaStorage() == 1;
    }

    /**
     * The output image width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * The output image height.
     */
    public final int getHeight() {
        return height;
    }

    public final TiffOptions getOptions() {
        return options;
    }

    /**
     * The {@code TiffCompression} which raw data should be processed.
     */
    public final int getCompression() {
        // TIFF compression code copied from the options at construction.
        return compression;
    }

    public final boolean isTiled() {
        return tiled;
    }

    /**
     * Stays 0 when no tile-width tag with a value was found; read it together with isTiled.
     */
    public final int getTileWidth() {
        return tileWidth;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final long[] getOffsets() {
        return offsets;
    }

    public final long[] getByteCounts() {
        return byteCounts;
    }

    /**
     * Gets the number of rows in the file strips.
     *
     * @param options The TIFF options.
     * @return The number of data rows in a strip (or the height of the image if the rows per strip value is zero or exceeds the image height).
     */
    public static int getEffectiveRowsPerStrip(TiffOptions options) {
        // Rows per strip is read as unsigned 32 bits and capped at Integer.MAX_VALUE before the
        // int cast. Zero, or anything above the image length, then falls back to the image length.
        // For an image 100 rows high: 16 gives 16, 0 gives 100 and 500 gives 100. 0xFFFFFFFF is
        // capped first and then also gives 100.
        int imageHeight = (int) options.getImageLength();
        long rowsPerStrip = options.getRowsPerStrip();
        int stripRows;

        if ((rowsPerStrip & 0xffffffffL)
                > Integer.MAX_VALUE) {
            stripRows = Integer.MAX_VALUE;
        } else {
            stripRows = (int) rowsPerStrip;
        }
        if ((stripRows == 0)
                || (stripRows > imageHeight)) {
            stripRows = imageHeight;
        }

        return stripRows;
    }

    /**
     * Creates the table for color conversion.
     *
     * @param imageInfo The palette info.
     */
    public static int[][] createLookupTable(TiffTagSet imageInfo) {
        // Returns null when the first photometric value is 3, and for any interpretation other
        // than 0, 1 or 3. createColorConverter sends that same raw case down a path needing no
        // table, while its lookup-table path throws on null. Interpretations 0 and 1 share the
        // grayscale table, which tells them apart by the direction of its ramp.
        int[][] lut = null;

        if (imageInfo.photometricValues[0] == 3) {
            // Raw data needs no look-up table.
        } else {
            switch (imageInfo.photometricInterpretation) {
                case 1:
                case 0: {
                    lut = createGrayscaleTable(imageInfo);
                    break;
                }

                case 3: {
                    lut = createPaletteTable(imageInfo);
                    break;
                }
            }
        }

        return lut;
    }

    /**
     * Determines the number of rows per strip.
     */
    public final int getStripRows() {
        // Delegates to the static helper with this instance's options, so the result depends only
        // on the options' image length and rows per strip, not on the constructor's height.
        return getEffectiveRowsPerStrip(options);
    }

    /**
     * Initializes a color converter.
     *
     * @param imageInfo   The image info.
     * @param lut         The color palette table.
     * @param reader      The reader.
     * @param highBitMode Indicates whether the image samples are encoded in two bytes instead of one.
     * @return The created converter.
     */
    public final RowDecoder createColorConverter(TiffTagSet imageInfo, int[][] lut, StreamReader reader, boolean highBitMode) {
        // Dispatches on the photometric interpretation. A branch may leave converter null, for an
        // unsupported layout or for interpretation 5 with ink names, and the single null check
        // below turns that into an ImageFormatException.
        RowDecoder converter = null;

        switch (imageInfo.photometricInterpretation) {
            case 1:
            case 0:
            case 3: {
                // The raw path needs no table; the other path needs the table from
                // createLookupTable. Both read this.imageInfo, the frame set through setImageInfo,
                // not the tag-set parameter.
                if (imageInfo.photometricValues[0] == 3) {
                    converter = createRawConverter(reader, imageInfo.photometricInterpretation);
                } else {
                    converter = createLutConverter(imageInfo, lut, reader, highBitMode);

                    // Stride becomes the samples per pixel from the frame's options, read as
                    // unsigned 16 bits, e.g. 2 for a single gray channel plus one extra sample.
                    // Scale is applied only for interpretations 0 and 1, not for the palette.
                    converter.setStride(this.imageInfo.getOptions().getSamplesPerPixel() & 0xffff);
                    if ((imageInfo.photometricInterpretation == 1) || (imageInfo.photometricInterpretation == 0)) {
                        converter.setScale(imageInfo.scale);
                    }
                }
                break;
            }

            case 2: {
                // With highBitMode only all-16-bit layouts of exactly three or four channels are
                // accepted, and anything else throws with the channel sizes listed. Without it,
                // the four-channel factory also handles 8-bit and scaled layouts.
                if (highBitMode) {
                    converter = createSixteenBitConverter(imageInfo, reader);
                } else {
                    converter = createFourChannelConverter(imageInfo, reader);
                }
                break;
            }

            case 5: {
                // Interpretation 5 is decoded only without ink names; otherwise converter stays
                // null and the check below throws.
                if (imageInfo.inkNames == null) {
                    converter = createAlternateConverter(imageInfo, reader);
                }
                break;
            }

            case 6: {
                converter = createRgbOptionsConverter(imageInfo, reader);
                break;
            }

            case 8: {
                converter = createRgbConverter(imageInfo, reader);
                break;
            }
        }

        if (converter == null) {
            throw new ImageFormatException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }

        // A decoder reporting stride 0 gets 1, so callers can always step by the stride; a
        // positive stride set above is kept.
        converter.setStride((converter.getStride() == 0) ? 1 : converter.getStride());
        return converter;
    }


    /**
     * Computes the color of the pixel blended with the background color.
     *
     * @param colors The source colors array.
     * @param index  The first item index.
     * @param count  The number of items to process.
     */
    public void compositeOnBackground(int[] colors, int index, int count) {
        // Works in place on the ARGB ints from index to index + count - 1, reading alpha from the
        // top byte. Alpha 0 replaces the pixel with the background and alpha 255 leaves it.
        // Anything between mixes each channel as c * a / 255 + (255 - a) * bg / 255 in integer
        // division, and the result is opaque.
        int o = index;
        int z = o + count;
        int bb;
        int gg;
        int rr;
        int picA;
        for (int i = o; i < z; ++i) {
            picA = ((colors[i] >> 24) & 0xff);
            if (picA == 0) {
                colors[i] = backgroundValue;
            } else if (picA == 0xff) {
                // Opaque pixels keep their color.
            } else {
                bb = colors[i] & 0xff;
                gg = ((colors[i] >> 8) & 0xff);
                rr = ((colors[i] >> 0x10) & 0xff);
                // Example with alpha 128, red 200 and background red 0: 200 * 128 / 255 = 100 and
                // 127 * 0 / 255 = 0, so red becomes 100. With background red 255 the second term
                // is 127, and red becomes 227. The two terms never sum past 255, so the 0xff mask
                // does not clip.
                colors[i] =
                        (0xff000000 |
                                (0x10000 * (rr * picA / 0xff
                                        + ((0xff - picA) * backgroundR / 0xff) & 0xff)) |
                                (0x100 * (gg * picA / 0xff
                                        + ((0xff - picA) * backgroundG / 0xff) & 0xff)) |
                                (bb * picA / 0xff
                                        + ((0xff - picA) * backgroundB / 0xff) & 0xff));
            }
        }
    }

    /**
     * Computes the color of the 64-bit pixel blended with the background color.
     *
     * @param colors The source colors array.
     * @param index  The first item index.
     * @param count  The number of items to process.
     */
    public void compositeOnBackground16(long[] colors, int index, int count) {
        int o = index;
        int z = o + count;
        long bb;
        long gg;
        long rr;
        long picA;
        long picR, picG, picB;
        // Each 8-bit background channel is widened to 16 bits by repeating its byte, so 0x33
        // becomes 0x3333 and 0xff becomes 0xffff. backgroundValue16 packs them as opaque 64-bit
        // ARGB: alpha in the top 16 bits, then red, green and blue.
        long backgroundR16 = (((long) backgroundR << 8) | ((long) backgroundR));
        long backgroundG16 = (((long) backgroundG << 8) | ((long) backgroundG));
        long backgroundB16 = (((long) backgroundB << 8) | ((long) backgroundB));
        long backgroundValue16 = (0xffffL << 48) | (backgroundR16 << 32) | (backgroundG16 << 16) | backgroundB16;

        for (int i = o; i < z; ++i) {
            // Alpha sits in bits 48 to 63. Value 0 substitutes the widened background and 0xffff
            // leaves the pixel, as in the 8-bit version.
            picA = (colors[i] >> 48) & 0xffffL;
            if (picA == 0) {
                colors[i] = backgroundValue16;
            } else if (picA == 0xffff) {
                // Opaque pixels keep their color.
            } else {
                bb = colors[i] & 0xffffl;
                gg = ((colors[i] >> 16) & 0xffffl);
                rr = ((colors[i] >> 0x20) & 0xffffl);
                // Same blend in 16-bit units: with alpha 0x8000, red 0xffff and background red 0,
                // red becomes 0xffff * 32768 / 65535 = 32768. The clamps hold each channel within
                // 0..0xffff before it is shifted into place.
                picR = rr * picA / 0xffffl + (0xffffl - picA) * backgroundR16 / 0xffffl;
                if (picR < 0)
                    picR = 0;
                else if (picR > 0xffffL)
                    picR = 0xffffL;

                picG = gg * picA / 0xffffL + (0xffffL - picA) * backgroundG16 / 0xffffL;
                if (picG < 0)
                    picG = 0;
                else if (picG > 0xffffL)
                    picG = 0xffffL;

                picB = bb * picA / 0xffffL + (0xffffL - picA) * backgroundB16 / 0xffffL;
                if (picB < 0)
                    picB = 0;
                else if (picB > 0xffffL)
                    picB = 0xffffL;

                colors[i] = ((0xffffl << 48) |
                        (picR << 32) |
                        (picG << 16) |
                        (picB));
            }
        }
    }


    /**
     * Applies the inversion table.
     *
     * @param source The array to convert.
     * @param index  The starting element index.
     * @param length The number of bytes to process.
     */
    public static void applyInvertTable(byte[] source, int index, int length) {
        // Replaces length bytes from index onward in place, each by the table entry at its
        // unsigned value; the 0xff mask turns negative bytes into indexes 128..255. A length of
        // zero or less changes nothing.
        byte[] table = InvertTables.getInvertTable();
        while (length-- > 0) {
            source[index] = table[source[index] & 0xff];
            index++;
        }
    }

    /**
     * Creates a palette look-up table.
     *
     * @param imageInfo The image info.
     */
    public static int[][] createPaletteTable(TiffTagSet imageInfo) {
        // For packed sample sizes 1, 2, 4, 8 and 16 without predictor 2, builds a table keyed by a
        // whole input byte, or a 16-bit word. Each row holds the colors of every sample packed in
        // that key, most significant first. factor is the number of samples per key, and shift is
        // the key width in bits.
        int bitsPerSample = imageInfo.bitsPerSample;
        int factor = 8 / bitsPerSample;
        int depth = 256;
        int shift = 8;
        if (bitsPerSample == 16) {
            factor = 1;
            depth = 256 * 256;
            shift = 16;
        }

        // The palette must hold exactly 2^bitsPerSample entries, e.g. 16 for 4-bit samples; a
        // missing or differently sized palette throws.
        int colorD = TypeUtils.toInt(MathUtil.pow(2.0, bitsPerSample));
        ColorPalette palette = imageInfo.colorPalette;
        if (palette == null) {
            throw new ImageFormatException("The color map is not defined in the palettized image.");
        }

        if (palette.getEntriesCount() != colorD) {
            throw new ImageFormatException("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] colorMap = palette.getArgb32Entries();

        int[][] lut;
        boolean stdMac = ((bitsPerSample == 1) || (bitsPerSample == 2) || (bitsPerSample == 4) || (bitsPerSample == 8) || (bitsPerSample == 16)) ? true : false;

        // With predictor 2, or a sample size outside 1, 2, 4, 8 and 16, the table is one row
        // copied from the palette and indexed by sample value. createLutConverter reads only
        // lut[0] in exactly those cases.
        if ((imageInfo.predictor == 2) || !stdMac) {
            lut = new int[1][];
            lut[0] = new int[colorD];
            System.arraycopy(colorMap, 0, lut[0], 0, colorD);
        } else {
            lut = new int[depth][];
            int mask = (1 << bitsPerSample) - 1;
            for (int i = 0; i < depth; i++) {
                lut[i] = new int[factor];
                for (int j = 0; j < factor; j++) {
                    // For 4-bit samples factor is 2 and mask is 15, so key 0xAB gives the row
                    // [colorMap[0xA], colorMap[0xB]]. For 1-bit samples each row holds eight
                    // entries, one per bit from high to low. For 16 bits row i is just
                    // colorMap[i].
                    lut[i][j] = colorMap[(i >> (shift - (j + 1) * bitsPerSample)) & mask];
                }
            }
        }

        return lut;
    }

    /**
     * Creates a gray scale conversion table.
     *
     * @param imageInfo The image info.
     */
    private static int[][] createGrayscaleTable(TiffTagSet imageInfo) {
        // Builds a ramp of 2^bitsPerSample opaque gray entries, then lays it out in the same table
        // shapes as createPaletteTable. For 16-bit samples the ramp runs in units of 0x101, so
        // dividing by comp brings each value back to 0..255.
        int bitsPerSample = imageInfo.bitsPerSample;
        int colorD = TypeUtils.toInt(MathUtil.pow(2.0, bitsPerSample));
        int factor = 8 / bitsPerSample;
        double comp = 0x1;
        int depth = 0x100;
        int shift = 0x8;
        int last = 0xFF;
        if (bitsPerSample == 16) {
            comp = 0x101;
            factor = 1;
            depth = 256 * 256;
            shift = 16;
            last = 0x10000;
        }

        int[] colorMap = new int[colorD];
        // delta is the signed step between neighbouring entries. For 4 bits it is -255 / 15 = -17,
        // so current runs 255, 238, ... 0 and sample 0 is white. Interpretation 1 starts at 0 and
        // negates the step, so sample 0 is black. For 16 bits comp is 257 and the step is -65535 /
        // 65535 = -1, starting from 0x10000.
        double delta = -(0xFF * comp) / (colorD - 1);
        if (imageInfo.photometricInterpretation == 1) {
            last = 0;
            delta *= -1;
        }

        double current = last;
        for (int i = 0; i < colorD; i++) {
            // Adds 0.5 before the int conversion, then writes the same gray value into red, green
            // and blue under full alpha.
            int c = TypeUtils.toInt((current / comp) + 0.5);
            int color = 0xff000000;
            color |= c << 0x10;
            color |= c << 8;
            color |= c;
            colorMap[i] = color;
            current += delta;
        }

        int[][] lut;
        boolean stdMac = ((bitsPerSample == 1) || (bitsPerSample == 2) || (bitsPerSample == 4) || (bitsPerSample == 8) || (bitsPerSample == 16)) ? true : false;

        // Same layout choice as the palette table, except that the single row is the ramp array
        // itself rather than a copy.
        if ((imageInfo.predictor == 2) || !stdMac) {
            lut = new int[1][];
            lut[0] = colorMap;
        } else {
            lut = new int[depth][];
            int mask = (1 << bitsPerSample) - 1;
            for (int i = 0; i < depth; i++) {
                lut[i] = new int[factor];
                for (int j = 0; j < factor; j++) {
                    lut[i][j] = colorMap[(i >> (shift - (j + 1) * bitsPerSample)) & mask];
                }
            }
        }

        return lut;
    }

    /**
     * Picks a table-driven decoder by sample size and predictor, matching the table shapes built
     * above. Packed 1, 2, 4, 8 and 16-bit samples get the full table; predictor 2 or any other
     * size gets only lut[0]. Other sizes are accepted only as one channel, with a scaler of factor
     * 1.0. A null table, as returned for the raw case, throws.
     */
    private RowDecoder createLutConverter(TiffTagSet tagSet, int[][] lut, StreamReader reader,
                                          boolean highBitMode) {
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }

        BitPackedRowReader converter;
        // Tiled data is decoded tile by tile, so the decoder is sized to the tile; otherwise it is
        // sized to the output image.
        int width = tiled ? tileWidth : this.width;
        int height = tiled ? tileHeight : this.height;
        if (tagSet.bitsPerSample == 16) {
            if (tagSet.predictor == 2) {
                converter = new Band(tagSet.bitsPerSample, tagSet.scale, width, height, lut[0], reader);
            } else {
                converter = new Lut16Converter(tagSet.bitsPerSample, width, height, lut, reader, tagSet.sampleFormat,
                        highBitMode);
            }
        } else if ((tagSet.bitsPerSample == 1) || (tagSet.bitsPerSample == 2) ||
                (tagSet.bitsPerSample == 4) || (tagSet.bitsPerSample == 8)) {
            if (tagSet.predictor == 2) {
                converter = new DeltaPaletteConverter(tagSet.bitsPerSample, width, height, lut[0], reader);
            } else {
                converter = new PortionFormat(tagSet.bitsPerSample, width, height, lut, reader);
            }
        } else {
            int[] bitsPerChannel = tagSet.bitsPerChannel;
            // A 12-bit gray image with bitsPerChannel {12} passes; {12, 12} throws, naming 2
            // channels.
            if (bitsPerChannel.length != 1) {
                throw new ImageFormatException(StringExtensions.concat(new String[]{
                        "The grayscale color converter supports only single channel. Found ",
                        IntegerFormatter.format(bitsPerChannel.length), " channels instead."}));
            }

            converter = new GrayscaleConverter(tagSet.bitsPerSample, width, height, lut[0], reader,
                    createSampleScaler(tagSet, bitsPerChannel, new double[]{1.0}));
        }

        return (converter);
    }

    /**
     * Chooses a decoder for data with three, or four or more, channels. Fewer than three channels,
     * or four or more with an alpha type other than 0, 1 or 2, returns null, and
     * createColorConverter then throws. Only the first three or four channel sizes are checked, so
     * a bitsPerSample of at least 32 that is a multiple of 8 lets further samples follow, e.g. 40
     * bits for five 8-bit channels.
     */
    private RowDecoder createFourChannelConverter(TiffTagSet tagSet, StreamReader reader) {
        BitPackedRowReader converter = null;
        int[] bitsPerChannel = tagSet.bitsPerChannel;

        int bitsPerSample = tagSet.bitsPerSample;
        int width = this.tiled ? this.tileWidth : this.width;
        int height = this.tiled ? this.tileHeight : this.height;
        if (bitsPerChannel.length >= 4) {
            // Alpha type 1 selects the classes named for unpremultiplying, and alpha types 0 and 2
            // the plain ones. In each group, exact 8-bit and 16-bit layouts get fixed decoders,
            // predictor 2 picks the other class of each pair, and any other layout goes through a
            // scaler mapping each channel to 0..255.
            if (tagSet.alphaType == 1) {
                if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) &&
                        ((bitsPerChannel[0] & 0xffff) == 8) &&
                        ((bitsPerChannel[1] & 0xffff) == 8) &&
                        ((bitsPerChannel[2] & 0xffff) == 8) &&
                        ((bitsPerChannel[3] & 0xffff) == 8)) {
                    if (tagSet.predictor == 2) {
                        converter = new DeltaArgb8Decoder(bitsPerSample, width, height, reader);
                    } else {
                        converter = new UnpremultiplyArgb32Decoder(bitsPerSample, width, height, reader);
                    }
                } else if ((bitsPerSample == 64) &&
                        ((bitsPerChannel[0] & 0xffff) == 16) &&
                        ((bitsPerChannel[1] & 0xffff) == 16) &&
                        ((bitsPerChannel[2] & 0xffff) == 16) &&
                        ((bitsPerChannel[3] & 0xffff) == 16)) {
                    if (tagSet.predictor == 2) {
                        converter = new DeltaRgba32UnpremultiplyDecoder(bitsPerSample, width, height, reader,
                                tagSet.sampleFormat);
                    } else {
                        converter = new Rgba64ToArgb32Decoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                    }
                } else {
                    converter = new UnpremultiplyDelegatingDecoder(bitsPerSample, width, height, reader,
                            createSampleScaler(tagSet, bitsPerChannel, computeScaleFactors(bitsPerChannel)));
                }
            } else if ((tagSet.alphaType == 2) || (tagSet.alphaType == 0)) {
                if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) &&
                        ((bitsPerChannel[0] & 0xffff) == 8) &&
                        ((bitsPerChannel[1] & 0xffff) == 8) &&
                        ((bitsPerChannel[2] & 0xffff) == 8) &&
                        ((bitsPerChannel[3] & 0xffff) == 8)) {
                    if (tagSet.predictor == 2) {
                        converter = new DeltaArgb32Decoder(bitsPerSample, width, height, reader);
                    } else {
                        converter = new Argb32Decoder(bitsPerSample, width, height, reader);
                    }
                } else if ((bitsPerSample == 64) &&
                        ((bitsPerChannel[0] & 0xffff) == 16) &&
                        ((bitsPerChannel[1] & 0xffff) == 16) &&
                        ((bitsPerChannel[2] & 0xffff) == 16) &&
                        ((bitsPerChannel[3] & 0xffff) == 16)) {
                    if (tagSet.predictor == 2) {
                        converter = new DeltaRgba16Reader(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                    } else {
                        converter = new Rgba16ToArgb32Decoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                    }
                } else {
                    converter = new ConvertedArgbDecoder(bitsPerSample, width, height, reader,
                            createSampleScaler(tagSet, bitsPerChannel, computeScaleFactors(bitsPerChannel)));
                }
            }
        } else if (bitsPerChannel.length >= 3) {
            // Three-channel data follows the same pattern without alpha: 8-bit channels, exactly
            // 48 bits of 16-bit channels, or the scaled fallback.
            if ((bitsPerSample >= 24) && (bitsPerSample % 8 == 0) &&
                    ((bitsPerChannel[0] & 0xffff) == 8) &&
                    ((bitsPerChannel[1] & 0xffff) == 8) &&
                    ((bitsPerChannel[2] & 0xffff) == 8)) {
                if (tagSet.predictor == 2) {
                    converter = new ImageData(bitsPerSample, width, height, reader);
                } else {
                    converter = new BlockReader(bitsPerSample, width, height, reader);
                }
            } else if ((bitsPerSample == 48) &&
                    ((bitsPerChannel[0] & 0xffff) == 16) &&
                    ((bitsPerChannel[1] & 0xffff) == 16) &&
                    ((bitsPerChannel[2] & 0xffff) == 16)) {
                if (tagSet.predictor == 2) {
                    converter = new DeltaRgb16IntDecoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                } else {
                    converter = new Rgb16Converter(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                }
            } else {
                converter = new ScaledRgbDecoder(bitsPerSample, width, height, reader, createSampleScaler(tagSet, bitsPerChannel, computeScaleFactors(bitsPerChannel)));
            }
        }

        return (converter);
    }

    /**
     * Accepts only exactly three or four channels of 16 bits each. For four channels, alpha type 1
     * selects the unpremultiplying pair and any other alpha type the plain pair; predictor 2 picks
     * the other class of each pair. Any other layout throws here instead of returning null.
     */
    private RowDecoder createSixteenBitConverter(TiffTagSet tagSet, StreamReader reader) {
        BitPackedRowReader converter = null;
        int[] bitsPerChannel = tagSet.bitsPerChannel;

        int bitsPerSample = tagSet.bitsPerSample;
        int width = this.tiled ? this.tileWidth : this.width;
        int height = this.tiled ? this.tileHeight : this.height;

        if ((bitsPerChannel.length == 4) &&
                ((bitsPerChannel[0] & 0xffff) == 16) &&
                ((bitsPerChannel[1] & 0xffff) == 16) &&
                ((bitsPerChannel[2] & 0xffff) == 16) &&
                ((bitsPerChannel[3] & 0xffff) == 16)) {
            if (tagSet.alphaType == 1) {
                if (tagSet.predictor == 2) {
                    converter = new DeltaRgba64Decoder2(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                } else {
                    converter = new UnpremultiplyRgba64Decoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                }
            } else {
                if (tagSet.predictor == 2) {
                    converter = new DeltaRgba64Decoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                } else {
                    converter = new Rgba64Decoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
                }
            }
        } else if ((bitsPerChannel.length == 3) &&
                ((bitsPerChannel[0] & 0xffff) == 16) &&
                ((bitsPerChannel[1] & 0xffff) == 16) &&
                ((bitsPerChannel[2] & 0xffff) == 16)) {
            if (tagSet.predictor == 2) {
                converter = new DeltaRgb16LongDecoder(bitsPerSample, width, height, reader, tagSet.sampleFormat);
            } else {
                converter = new Rgb16LongConverter(bitsPerSample, width, height, reader, tagSet.sampleFormat);
            }
        }

        if (converter == null) {
            // The message lists every channel size in order, separated by commas, e.g.
            // bitsPerChannel {16, 16, 8} yields a list of 16, 16 and 8.
            String message = "Unsupported bits per sample (";
            for (int i = 0; i < bitsPerChannel.length; i++) {
                message = StringExtensions.appendInt(message, bitsPerChannel[i]);
                if (i < bitsPerChannel.length - 1) {
                    message = StringExtensions.concat(message, ", ");
                }
            }

            message = StringExtensions.concat(message, ").");
            throw new ImageFormatException(message);
        }

        return (converter);
    }

    /**
     * Handles interpretation 5 data with four or more channels and passes samplesPerPixel to every
     * decoder. Alpha type 1 accepts only 8-bit leading channels and otherwise returns null. Alpha
     * type 0 falls back to a scaled decoder for other sizes. Alpha type 2 needs more than four
     * channels, the first five 8-bit. Anything else returns null, which the caller turns into an
     * exception.
     */
    private RowDecoder createAlternateConverter(TiffTagSet tagSet, StreamReader reader) {
        BitPackedRowReader converter = null;
        int[] bitsPerChannel = tagSet.bitsPerChannel;

        int width = this.tiled ? this.tileWidth : this.width;
        int height = this.tiled ? this.tileHeight : this.height;

        if ((tagSet.alphaType == 1) && (bitsPerChannel.length >= 4)) {
            int bitsPerSample = tagSet.bitsPerSample;
            if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) &&
                    ((bitsPerChannel[0] & 0xffff) == 8) &&
                    ((bitsPerChannel[1] & 0xffff) == 8) &&
                    ((bitsPerChannel[2] & 0xffff) == 8) &&
                    ((bitsPerChannel[3] & 0xffff) == 8)) {
                if (tagSet.predictor == 2) {
                    converter = new DeltaCmykaConverter(tagSet.samplesPerPixel, tagSet.bitsPerSample, width, height,
                            reader);
                } else {
                    converter = new CmykaConverterPlain(
                            tagSet.samplesPerPixel, tagSet.bitsPerSample, width, height,
                            reader);
                }
            }
        } else if ((tagSet.alphaType == 0) && (bitsPerChannel.length >= 4)) {
            int bitsPerSample = tagSet.bitsPerSample;
            if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) &&
                    ((bitsPerChannel[0] & 0xffff) == 8) &&
                    ((bitsPerChannel[1] & 0xffff) == 8) &&
                    ((bitsPerChannel[2] & 0xffff) == 8) &&
                    ((bitsPerChannel[3] & 0xffff) == 8)) {
                if (tagSet.predictor == 2) {
                    converter = new DeltaCmykConverter(tagSet.samplesPerPixel, tagSet.bitsPerSample, width, height,
                            reader);
                } else {
                    converter = new CmykConverter(tagSet.samplesPerPixel, tagSet.bitsPerSample,
                            width, height, reader);
                }
            } else {
                converter = new ProfiledCmykaConverter(tagSet.samplesPerPixel, tagSet.bitsPerSample, this.width,
                        this.height, reader, createSampleScaler(tagSet, bitsPerChannel, computeScaleFactors(bitsPerChannel)));
            }
        } else if ((tagSet.alphaType == 2) && (bitsPerChannel.length > 4) &&
                ((bitsPerChannel[0] & 0xffff) == 8) &&
                ((bitsPerChannel[1] & 0xffff) == 8) &&
                ((bitsPerChannel[2] & 0xffff) == 8) &&
                ((bitsPerChannel[3] & 0xffff) == 8) &&
                ((bitsPerChannel[4] & 0xffff) == 8)) {
            if (tagSet.predictor == 2) {
                converter = new DeltaExtraChannelsConverter(tagSet.samplesPerPixel, tagSet.bitsPerSample,
                        width, height, reader);
            } else {
                converter = new CmykaConverter(tagSet.samplesPerPixel, tagSet.bitsPerSample, width, height, reader);
            }
        }

        return (converter);
    }

    /**
     * Used for interpretation 8. Only alpha type 0 with at least three channels yields a decoder:
     * 8-bit leading channels with bitsPerSample at least 24 and a multiple of 8 take the pair
     * chosen by predictor, and other sizes take the scaled reader. Any other alpha type, or fewer
     * channels, returns null.
     */
    private RowDecoder createRgbConverter(TiffTagSet tagSet, StreamReader reader) {
        BitPackedRowReader converter = null;
        int[] bitsPerChannel = tagSet.bitsPerChannel;
        int width = this.tiled ? this.tileWidth : this.width;
        int height = this.tiled ? this.tileHeight : this.height;
        if (bitsPerChannel.length >= 3) {
            if (tagSet.alphaType == 0) {
                int bitsPerSample = tagSet.bitsPerSample;
                if ((bitsPerSample >= 24) && (bitsPerSample % 8 == 0) &&
                        ((bitsPerChannel[0] & 0xffff) == 8) &&
                        ((bitsPerChannel[1] & 0xffff) == 8) &&
                        ((bitsPerChannel[2] & 0xffff) == 8)) {
                    if (tagSet.predictor == 2) {
                        converter = new DeltaLabRowReader(tagSet.bitsPerSample, width, height, reader);
                    } else {
                        converter = new LabRowReader(tagSet.bitsPerSample, width, height, reader);
                    }
                } else {
                    converter = new ConvertingLabRowReader(tagSet.bitsPerSample, this.width, this.height, reader,
                            createSampleScaler(tagSet, bitsPerChannel, computeScaleFactors(bitsPerChannel)));
                }
            }
        }

        return (converter);
    }

    /**
     * Used for interpretation 6, with the same selection rules as createRgbConverter, except that
     * every reader also receives the whole tag set.
     */
    private RowDecoder createRgbOptionsConverter(TiffTagSet tagSet, StreamReader reader) {
        YCbCrReaderBase converter = null;
        int[] bitsPerChannel = tagSet.bitsPerChannel;

        int width = this.tiled ? this.tileWidth : this.width;
        int height = this.tiled ? this.tileHeight : this.height;
        if (bitsPerChannel.length >= 3) {
            if (tagSet.alphaType == 0) {
                int bitsPerSample = tagSet.bitsPerSample;
                if ((bitsPerSample >= 24) && (bitsPerSample % 8 == 0) &&
                        ((bitsPerChannel[0] & 0xffff) == 8) &&
                        ((bitsPerChannel[1] & 0xffff) == 8) &&
                        ((bitsPerChannel[2] & 0xffff) == 8)) {
                    if (tagSet.predictor == 2) {
                        converter = new YCbCrDeltaReader(tagSet.bitsPerSample, width, height, reader, tagSet);
                    } else {
                        converter = new YCbCrReader(tagSet.bitsPerSample, width, height, reader, tagSet);
                    }
                } else {
                    converter = new YCbCrDecodingReader(tagSet.bitsPerSample, this.width, this.height, reader, tagSet,
                            createSampleScaler(tagSet, bitsPerChannel, computeScaleFactors(bitsPerChannel)));
                }
            }
        }

        return (converter);
    }

    /**
     * Builds the single decoder of the raw path. Bits per pixel come from the frame set through
     * setImageInfo and byte order from this instance's options. The last flag is true only for
     * interpretation 1, the only difference made here between interpretations 0, 1 and 3.
     */
    private RowDecoder createRawConverter(StreamReader reader, int interpretation) {
        int width = this.tiled ? this.tileWidth : this.width;
        int height = this.tiled ? this.tileHeight : this.height;

        return new BitOrderedRowReader(this.imageInfo.getOptions().getBitsPerPixel(), width, height, reader,
                this.options.getByteOrder(), interpretation == 1);
    }

    /**
     * Computes the scale factors to normalize sample range to 0..255.
     *
     * @param bitsPerSample The size of each channel in bits.
     * @return The scale factor of each channel.
     */
    protected static double[] computeScaleFactors(int[] bitsPerSample) {
        // One factor per entry, e.g. {8, 16} gives {1.0, 255 / 65535 ≈ 0.00389}.
        double[] scale = new double[bitsPerSample.length];
        for (int i = 0; i < scale.length; i++) {
            // The factor maps the largest value a channel can hold to 255. For example, 5 bits
            // gives 255/31 ≈ 8.226. A channel size of 64 or more overflows the shift.
            scale[i] = 255.0 / ((1L << bitsPerSample[i]) - 1);
        }

        return (scale);
    }

    /**
     * Wraps the channel sizes and scale factors in an unpacker. Predictor 2 selects
     * ChannelStateUnpacker, which is a ChannelUnpacker and so, like it, a ColorTransform.
     */
    private static ColorTransform createSampleScaler(TiffTagSet tagSet, int[] bitsPerSample, double[] scale) {
        ChannelUnpacker unpacker;
        if (tagSet.predictor == 2) {
            unpacker = new ChannelStateUnpacker(bitsPerSample, scale);
        } else {
            unpacker = new ChannelUnpacker(bitsPerSample, scale);
        }

        return (unpacker);
    }

}
