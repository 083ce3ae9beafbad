/*
 * Turns the raw samples of one TIFF image or tile into ARGB pixel rows: a directory of decoded tag
 * values selects the matching row decoder, and the colour tables and background blending that
 * those decoders need are built here. The constructor reads strip or tile layout and background
 * colour from the options once and keeps them in final or private fields. Callers first store a
 * TiffFrame through setColorInfo or setColorInfoTyped, then call buildColorMap, then pass its
 * table to createConverter. The pixel source, pixel target and flipped flag are only held here for
 * the ImageAccessor contract.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.core.ImageFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanlineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Argb16Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Argb32Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Argb32DeltaDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Argb32RunDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.CieLabToRgbBufferConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.CieLabToRgbConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.ChannelColorSpaceDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.CmykRunDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.CmykaDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.CmykaRunDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.ColorSpaceBytesDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.ColorSpaceDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.DeltaRowDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.GrayscaleFloatDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PackedPaletteDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PackedPredictiveDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Palette16Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PaletteDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PixelReaderDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PixelRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictedArgb16Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictedRgb24Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictedRgb48Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictedRgb48Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictedRgba64Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictedTableRgbReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.PredictiveIndexDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.ProcessedRgbDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgb24Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgb24RunDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgb48Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgb48Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgba32Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgba64Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgba64DeltaDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgba64DeltaDecoder2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.Rgba64Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.TableRgbReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.TransformedTableReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.UnpackedChannelDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.UnpackedChannelDecoder2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor.YCbCrToRgbConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.unpackers.BufferedChannelUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.unpackers.ChannelBitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.options.TiffOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffformat.TiffFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/**
 * Subclasses supply the image size, and inherit decoder selection plus the shared per-pixel
 * helpers for background compositing and transfer tables.
 */
public abstract class TiffColorConverter implements ImageAccessor {
    /** Immutable, per-converter image dimensions and rendering settings. */
    private final int width;
    private final int height;
    private final int pixelStride;
    private final int backgroundRed;
    private final int backgroundGreen;
    private final int backgroundBlue;
    /**
     * The background colour as packed 0xAARRGGBB. It replaces fully transparent pixels as-is,
     * while the three 8-bit channels above it are pre-split so that blending does not shift on
     * every pixel.
     */
    private final int backgroundArgb;

    /**
     * Can be replaced through setOptions, but pixelStride, the background channels and the strip
     * and tile layout were taken from the constructor's options and do not follow such a
     * replacement.
     */
    private TiffOptions options;
    private PixelBuffer pixelSource;
    private PixelBuffer pixelTarget;
    private boolean flipped;
    /**
     * Must hold a TiffFrame before createConverter handles photometric values 0, 1 or 3, because
     * those paths read its frame options.
     */
    private TiffFrame colorInfo;
    /**
     * Set only when tag 323 carries at least one value, so a tag 322 width alone does not switch
     * the decoders to tile dimensions.
     */
    private boolean hasTileDims;
    private int tileWidth;
    private int tileLength;
    /**
     * Starts from tag 273 and is replaced by the values of tag 324 when that tag is present;
     * stripByteCounts follows the same rule with tags 279 and 325.
     */
    private long[] stripOffsets;
    private long[] stripByteCounts;

    /**
     * Validates the options, splits the background colour into channels and scans every tag once
     * to fill the strip or tile layout fields.
     */
    protected TiffColorConverter(TiffOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // A bits-per-pixel value of 0 is rejected here, so every later branch can rely on a
        // nonzero value.
        if (options.getBitsPerPixel() == 0) {
            throw new ImageException("The bits per sample are not defined.");
        }
        final int bgArgb = options.getBackgroundColor().toArgb();
        this.backgroundArgb = bgArgb;
        // Example: a background of 0xFF336699 yields red 0x33, green 0x66 and blue 0x99.
        this.backgroundRed = (bgArgb >> 16) & 0xff;
        this.backgroundGreen = (bgArgb >> 8) & 0xff;
        this.backgroundBlue = bgArgb & 0xff;
        this.pixelStride = options.getPixelStride();
        this.options = options;
        this.stripOffsets = options.getLongTagValues(273);
        this.stripByteCounts = options.getLongTagValues(279);
        // The loop visits all tags, so when a tag appears more than once its last occurrence wins.
        for (TiffTag tag : this.options.getTags()) {
            if (tag.getTagId() == 324) {
                this.stripOffsets = this.options.getLongTagValues(324);
            }
            if (tag.getTagId() == 325) {
                this.stripByteCounts = this.options.getLongTagValues(325);
            }
            if (tag.getTagId() == 322) {
                // A tag whose value does not cast to int[] is skipped, and the tile field keeps
                // its default of 0.
                int[] tagValues = TypeCast.tryCast(tag.getValue(), int[].class);
                if (tagValues != null && tagValues.length > 0) {
                    // Only the first value is used, masked to its low 16 bits, so 0x12345 becomes
                    // 0x2345.
                    this.tileWidth = tagValues[0] & 0xffff;
                }
            }
            if (tag.getTagId() == 323) {
                int[] tagValues = TypeCast.tryCast(tag.getValue(), int[].class);
                if (tagValues != null && tagValues.length > 0) {
                    this.tileLength = tagValues[0] & 0xffff;
                    this.hasTileDims = true;
                }
            }
        }
        // The full image size is kept even for tiled images; the factory methods choose between
        // these and the tile size.
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the same field as getColorInfoTyped, seen as an ImageFrame.
     */
    @Override
    public final ImageFrame getColorInfo() {
        return this.colorInfo;
    }

    @Override
    public final void setColorInfo(ImageFrame source) {
        // The stored value is whatever TypeCast.tryCast yields for a TiffFrame target, so later
        // reads of colorInfo depend on that cast.
        this.colorInfo = TypeCast.tryCast(source, TiffFrame.class);
    }

    @Override
    public final PixelBuffer getPixelSource() {
        return this.pixelSource;
    }

    @Override
    public final void setPixelSource(PixelBuffer pixelSource) {
        this.pixelSource = pixelSource;
    }

    @Override
    public final PixelBuffer getPixelTarget() {
        return this.pixelTarget;
    }

    @Override
    public final void setPixelTarget(PixelBuffer pixelTarget) {
        this.pixelTarget = pixelTarget;
    }

    @Override
    public final boolean isFlipped() {
        return this.flipped;
    }

    @Override
    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final TiffFrame getColorInfoTyped() {
        return this.colorInfo;
    }

    public final void setColorInfoTyped(TiffFrame colorInfo) {
        this.colorInfo = colorInfo;
    }

    /**
     * All three conditions must hold; a direct-copy mode other than 1 disables direct copy even
     * when it is enabled and supported.
     */
    public final boolean canUseDirectCopy() {
        return this.options.isDirectCopyEnabled() && this.options.isDirectCopySupported()
                && this.options.getDirectCopyMode() == 1;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final TiffOptions getOptions() {
        return this.options;
    }

    public final void setOptions(TiffOptions options) {
        this.options = options;
    }

    public final int getPixelStride() {
        return this.pixelStride;
    }

    public final boolean isTiled() {
        return this.hasTileDims;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    public final int getTileLength() {
        return this.tileLength;
    }

    /**
     * The internal array is returned without a copy, so callers share it with this converter.
     */
    public final long[] getStripOffsets() {
        return this.stripOffsets;
    }

    public final long[] getStripByteCounts() {
        return this.stripByteCounts;
    }

    /**
     * Reads the current options, so unlike the constructor-derived fields it follows setOptions.
     */
    public final int getRowBytes() {
        return computeRowBytes(this.options);
    }

    /**
     * Returns the rows-per-strip value, clamped to the image length. Example: 16 rows per strip in
     * a 100-row image gives 16, while 0 or 500 gives 100.
     */
    public static int computeRowBytes(TiffOptions options) {
        int limit = (int) options.getImageLength();
        long bytesPerRow = options.getRowsPerStrip();
        int rowBytes;
        // The value is treated as unsigned 32 bits; 0xFFFFFFFF becomes Integer.MAX_VALUE and is
        // then clamped to the image length below.
        if ((bytesPerRow & 0xFFFFFFFFL) > Integer.MAX_VALUE) {
            rowBytes = Integer.MAX_VALUE;
        } else {
            rowBytes = (int) bytesPerRow;
        }
        // A value of zero is treated as a single strip that covers the whole image.
        if ((rowBytes == 0) || (rowBytes > limit)) {
            rowBytes = limit;
        }
        return rowBytes;
    }

    /**
     * Returns a colour lookup table for the photometric values that use one, which are 0, 1 and 3,
     * or null for every other value.
     */
    public static int[][] buildColorMap(TiffDirectory z) {
        // When the first stripOffsets entry is 3 no table is built, which matches the branch in
        // createConverter that needs no table.
        if (z.stripOffsets[0] == 3) {
            return (int[][]) null;
        }
        switch (z.photometricInterpretation) {
            case 0:
            case 1:
                return buildGrayscaleRamp(z);
            case 3:
                return buildPaletteFromColorMap(z);
            default:
                return (int[][]) null;
        }
    }

    /**
     * Picks a row decoder from the photometric value, then from sample layout, compression and
     * planar configuration. Any combination that yields no decoder ends in an ImageException. For
     * photometric 0, 1 and 3 the lut argument must be non-null unless the first stripOffsets entry
     * is 3. The flag argument selects the 16-bit-per-channel family for photometric 2 and is also
     * passed to the 16-bit palette decoder.
     */
    public final WideScanlineDecoder createConverter(TiffDirectory z, int[][] lut, Rectangle2 rect, boolean flag) {
        WideScanlineDecoder decoder = null;
        switch (z.photometricInterpretation) {
            case 0:
            case 1:
            case 3:
                // This branch uses a float grayscale decoder and ignores the lut argument.
                if (z.stripOffsets[0] == 3) {
                    decoder = createPlanarConverter(rect, z.photometricInterpretation);
                } else {
                    decoder = createPalettizedConverter(z, lut, rect, flag);
                    // Only the low 16 bits of the frame's seek offset are used, and colorInfo must
                    // already be set or this line fails.
                    decoder.seek(this.colorInfo.getFrameOptions().getSeekOffset() & 0xffff);
                    // Photometric 0 and 1 then also move to the directory's strip offsets
                    // position; photometric 3 does not.
                    if ((z.photometricInterpretation == 1) || (z.photometricInterpretation == 0)) {
                        decoder.seekTo(z.stripOffsetsPosition);
                    }
                }
                break;
            case 2:
                if (flag) {
                    decoder = createSixteenBitConverter(z, rect);
                } else {
                    decoder = createFourChannelConverter(z, rect);
                }
                break;
            case 5:
                // Photometric 5 is handled only when the directory's text is null; otherwise the
                // decoder stays null and the exception below is thrown.
                if (z.text == null) {
                    decoder = createEightBitAlphaConverter(z, rect);
                }
                break;
            case 6:
                decoder = createSeparateConverter(z, rect);
                break;
            case 8:
                decoder = createGrayConverter(z, rect);
                break;
        }

        // Reached for unlisted photometric values, for photometric 5 with text set and for any
        // factory that found no matching sample layout.
        if (decoder == null) {
            throw new ImageException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }
        // The final seek uses the decoder's sample depth, or 1 when that depth is 0.
        decoder.seek(decoder.getSampleDepth() == 0 ? 1 : decoder.getSampleDepth());
        return decoder;
    }

    /**
     * Blends each ARGB pixel in pixels[offset, offset + count) over the background in place and
     * makes it opaque. Alpha 0 becomes the background, alpha 255 is left alone and anything else
     * is mixed per channel.
     */
    public void compositeOnBackground(int[] pixels, int offset, int count) {
        int end = offset + count;
        for (int x = offset; x < end; x++) {
            int alpha = (pixels[x] >> 24) & 0xff;
            if (alpha == 0) {
                pixels[x] = this.backgroundArgb;
            } else if (alpha != 255) {
                int red = (pixels[x] >> 16) & 0xff;
                int green = (pixels[x] >> 8) & 0xff;
                int blue = pixels[x] & 0xff;
                // Example: red 200 at alpha 128 over a background red of 0 gives 200 * 128 / 255 =
                // 100, plus 0 * 127 / 255 = 0, so the output red is 100.
                pixels[x] = 0xff000000
                        | ((((red * alpha / 255) + (this.backgroundRed * (255 - alpha) / 255))
                                & 0xff) << 16)
                        | ((((green * alpha / 255)
                                + (this.backgroundGreen * (255 - alpha) / 255)) & 0xff) << 8)
                        | (((blue * alpha / 255) + (this.backgroundBlue * (255 - alpha) / 255))
                                & 0xff);
            }
        }
    }

    /**
     * The 16-bit-per-channel counterpart of compositeOnBackground for pixels packed as
     * AAAARRRRGGGGBBBB in a long.
     */
    public void compositeOnBackground16(long[] pixels, int offset, int count) {
        int end = offset + count;
        // Each 8-bit background channel is widened by repeating its byte, so 0x33 becomes 0x3333
        // and 0xFF becomes 0xFFFF, the 16-bit full scale.
        long bgRed = ((long) this.backgroundRed << 8) | this.backgroundRed;
        long bgGreen = ((long) this.backgroundGreen << 8) | this.backgroundGreen;
        long bgBlue = ((long) this.backgroundBlue << 8) | this.backgroundBlue;
        long bgArgb = 0xffff000000000000L | (bgRed << 32) | (bgGreen << 16) | bgBlue;
        for (int x = offset; x < end; x++) {
            // The shift is arithmetic, but masking with 0xFFFF keeps alpha in 0..65535 even when
            // the top bit of the long is set.
            long alpha = (pixels[x] >> 48) & 0xffffL;
            if (alpha == 0L) {
                pixels[x] = bgArgb;
            } else if (alpha != 65535L) {
                long red = (pixels[x] >> 32) & 0xffffL;
                long green = (pixels[x] >> 16) & 0xffffL;
                long blue = pixels[x] & 0xffffL;
                long outRed = (red * alpha / 65535L) + (bgRed * (65535L - alpha) / 65535L);
                long outGreen = (green * alpha / 65535L) + (bgGreen * (65535L - alpha) / 65535L);
                long outBlue = (blue * alpha / 65535L) + (bgBlue * (65535L - alpha) / 65535L);
                // Each channel is clamped to 0..65535 before being packed, so an out-of-range
                // value cannot spill into the neighbouring channel.
                if (outRed < 0) {
                    outRed = 0;
                } else if (outRed > 65535) {
                    outRed = 65535;
                }
                if (outGreen < 0) {
                    outGreen = 0;
                } else if (outGreen > 65535) {
                    outGreen = 65535;
                }
                if (outBlue < 0) {
                    outBlue = 0;
                } else if (outBlue > 65535) {
                    outBlue = 65535;
                }
                pixels[x] = 0xffff000000000000L | (outRed << 32) | (outGreen << 16) | outBlue;
            }
        }
    }

    /**
     * Maps count bytes starting at offset in place through the 256-entry transfer table from
     * ScanlineBuffer; a count of 0 changes nothing.
     */
    public static void applyTransferTable(byte[] data, int offset, int count) {
        byte[] table = ScanlineBuffer.getTransferTable();
        while (count-- > 0) {
            // Masking with 0xFF turns the signed byte into an index in 0..255.
            data[offset] = table[data[offset] & 0xff];
            offset++;
        }
    }

    /**
     * Builds the lookup table for palette images from the directory's colour map. The result has
     * one of two shapes: a single row holding all entries, or, for packed 1, 2, 4, 8 or 16-bit
     * samples in chunky layout, one row per possible byte or word value listing the colours of
     * every pixel packed in it.
     */
    public static int[][] buildPaletteFromColorMap(TiffDirectory z) {
        int bitsPerPixel = z.bitsPerPixel;
        checkLookupBitsPerPixel(bitsPerPixel);
        // For widths above 8 this is 0, but such widths take the single-row path below; 16 is
        // overridden to 1 just after.
        int valuesPerByte = 8 / bitsPerPixel;
        int lutSize = 256;
        int indexBits = 8;
        // 16-bit indices are handled as whole words, giving 65536 rows of one colour each.
        if (bitsPerPixel == 16) {
            valuesPerByte = 1;
            lutSize = 65536;
            indexBits = 16;
        }
        // Example: 4 bits per pixel requires a colour map of exactly 16 entries.
        int entries = TypeCast.doubleToInt(MathUtils.pow(2.0d, bitsPerPixel));
        Palette colorMap = z.palette;
        if (colorMap == null) {
            throw new ImageException("The color map is not defined in the palettized image.");
        }
        if (colorMap.getEntriesCount() != entries) {
            throw new ImageException("Color map entries must contain 2**(bits per sample) values.");
        }
        int[] argb32Entries = colorMap.getArgb32Entries();
        int packed = ((bitsPerPixel == 1) || (bitsPerPixel == 2) || (bitsPerPixel == 4)
                || (bitsPerPixel == 8) || (bitsPerPixel == 16)) ? 1 : 0;
        int[][] lut;
        // Planar configuration 2, or a width such as 12 bits that does not pack evenly into bytes,
        // gets a single row copied from the colour map.
        if ((z.planarConfiguration == 2) || (packed == 0)) {
            lut = new int[][] { new int[entries] };
            System.arraycopy(argb32Entries, 0, lut[0], 0, entries);
        } else {
            lut = new int[lutSize][];
            int mask = (1 << bitsPerPixel) - 1;
            for (int entry = 0; entry < lutSize; entry++) {
                lut[entry] = new int[valuesPerByte];
                for (int sub = 0; sub < valuesPerByte; sub++) {
                    // Pixels are read from the most significant bits first. Example at 2 bits:
                    // byte 0b11100100 gives sub-indices 3, 2, 1 and 0, so that row lists the
                    // colours of entries 3, 2, 1 and 0.
                    lut[entry][sub] = argb32Entries[
                            (entry >> (indexBits - ((sub + 1) * bitsPerPixel))) & mask];
                }
            }
        }
        return lut;
    }

    /**
     * Gives, for each channel, the factor that stretches its maximum sample value onto 255.
     */
    protected static double[] computeScaleFactors(int[] bits) {
        double[] factors = new double[bits.length];
        for (int i = 0; i < factors.length; i++) {
            // Example: 5 bits gives 255 / 31, about 8.23; 8 bits gives 1.0; 16 bits gives 255 /
            // 65535.
            factors[i] = 255.0d / ((1L << bits[i]) - 1);
        }
        return factors;
    }

    private static void checkLookupBitsPerPixel(int bitsPerPixel) {
        // The upper bound of 30 keeps 1 << bitsPerPixel and the table size within int range.
        if ((bitsPerPixel < 1) || (bitsPerPixel > 30)) {
            throw new ImageException(StringHelper.concat2("Unsupported bits per pixel: ",
                    IntFormatter.format(bitsPerPixel)));
        }
    }

    /**
     * Builds a gray ramp of 2^bits opaque gray levels and lays it out in the same two table shapes
     * as buildPaletteFromColorMap.
     */
    private static int[][] buildGrayscaleRamp(TiffDirectory z) {
        int bitsPerPixel = z.bitsPerPixel;
        checkLookupBitsPerPixel(bitsPerPixel);
        int entries = TypeCast.doubleToInt(MathUtils.pow(2.0d, bitsPerPixel));
        int valuesPerByte = 8 / bitsPerPixel;
        double scale = 1.0d;
        int lutSize = 256;
        int indexBits = 8;
        int maxValue = 255;
        // For 16-bit samples the ramp is computed on a 0..65535-wide scale and divided back by 257
        // into 8-bit gray levels.
        if (bitsPerPixel == 16) {
            scale = 257.0d;
            valuesPerByte = 1;
            lutSize = 65536;
            indexBits = 16;
            maxValue = 65536;
        }
        int[] ramp = new int[entries];
        // The ramp falls by default. Example at 2 bits: the step is -255 / 3 = -85, giving levels
        // 255, 170, 85 and 0.
        double step = -(255.0d * scale) / (entries - 1);
        // Photometric 1 reverses the ramp, starting from 0 and rising, so 2 bits give 0, 85, 170
        // and 255.
        if (z.photometricInterpretation == 1) {
            maxValue = 0;
            step *= -1.0d;
        }
        double value = maxValue;
        for (int entry = 0; entry < entries; entry++) {
            // Adding 0.5 before the conversion rounds the level to the nearest integer.
            int level = TypeCast.doubleToInt((value / scale) + 0.5d);
            // Puts the same level into red, green and blue, with alpha set to 0xFF.
            ramp[entry] = (level << 8) | (level << 16) | level | 0xff000000;
            value += step;
        }

        int packed = ((bitsPerPixel == 1) || (bitsPerPixel == 2) || (bitsPerPixel == 4)
                || (bitsPerPixel == 8) || (bitsPerPixel == 16)) ? 1 : 0;
        int[][] lut;
        // Planar configuration 2 and widths that do not pack into bytes use the ramp itself as a
        // single row.
        if ((z.planarConfiguration == 2) || (packed == 0)) {
            lut = new int[][] { ramp };
        } else {
            lut = new int[lutSize][];
            int mask = (1 << bitsPerPixel) - 1;
            for (int entryIndex = 0; entryIndex < lutSize; entryIndex++) {
                lut[entryIndex] = new int[valuesPerByte];
                for (int sub = 0; sub < valuesPerByte; sub++) {
                    lut[entryIndex][sub] = ramp[((entryIndex
                            >> (indexBits - ((sub + 1) * bitsPerPixel))) & mask)];
                }
            }
        }
        return lut;
    }

    /**
     * Builds the decoder for table-driven images, matching each decoder to the table shape built
     * by buildColorMap: planar configuration 2 takes only lut[0], while chunky packed layouts take
     * the whole per-byte table.
     */
    private WideScanlineDecoder createPalettizedConverter(TiffDirectory z, int[][] lut,
            Rectangle2 rect, boolean flag) {
        // This method needs a table even though createConverter accepts null, so buildColorMap's
        // null result must not reach this branch.
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }
        /* Tiled images are decoded with the tile size instead of the image size. */
        int w = this.hasTileDims ? this.tileWidth : this.width;
        // Tiled images are decoded with the tile height in place of the image height, the same
        // rule as the width on the line above.
        int h = this.hasTileDims ? this.tileLength : this.height;
        PixelRowConverter converter;
        // 16-bit indices are checked before the packed widths so that they take the word-indexed
        // decoders.
        if (z.bitsPerPixel == 16) {
            if (z.planarConfiguration == 2) {
                converter = new PredictiveIndexDecoder(z.bitsPerPixel, z.stripOffsetsPosition, w, h,
                        lut[0], rect);
            } else {
                converter = new Palette16Decoder(z.bitsPerPixel, w, h, lut, rect, z.predictor,
                        flag);
            }
        } else if ((z.bitsPerPixel == 1) || (z.bitsPerPixel == 2) || (z.bitsPerPixel == 4)
                || (z.bitsPerPixel == 8)) {
            if (z.planarConfiguration == 2) {
                converter = new PackedPredictiveDecoder(z.bitsPerPixel, w, h, lut[0], rect);
            } else {
                converter = new PackedPaletteDecoder(z.bitsPerPixel, w, h, lut, rect);
            }
        } else {
            // Widths other than 1, 2, 4, 8 and 16 are unpacked per sample and must describe
            // exactly one channel.
            int[] bitsPerSample = z.bitsPerSample;
            if (bitsPerSample.length != 1) {
                throw new ImageException(StringHelper.concatAll(new String[] {
                        "The grayscale color converter supports only single channel. Found ",
                        IntFormatter.format(bitsPerSample.length), " channels instead." }));
            }
            // A scale factor of 1.0 passes the raw sample values through unchanged as table
            // indices.
            converter = new PaletteDecoder(z.bitsPerPixel, w, h, lut[0], rect,
                    createSampleReader(z, bitsPerSample, new double[] { 1.0d }));
        }
        return converter;
    }

    /**
     * Decodes from the frame's bits per pixel and the options' byte order rather than from a
     * lookup table; photometric 1 sets the decoder's final flag.
     */
    private WideScanlineDecoder createPlanarConverter(Rectangle2 rect, int photometricInterpretation) {
        int w = this.hasTileDims ? this.tileWidth : this.width;
        int h = this.hasTileDims ? this.tileLength : this.height;
        // colorInfo must already be set here, because the bit depth is read from its frame
        // options.
        return new GrayscaleFloatDecoder(this.colorInfo.getFrameOptions().getBitsPerPixel(), w, h, rect,
                this.options.getByteOrder(), photometricInterpretation == 1);
    }

    /**
     * Chooses an 8-bit, 16-bit or generic unpacking decoder for images with three or four or more
     * channels. It returns null for fewer than three channels, and for four or more channels with
     * a compression value other than 0, 1 or 2.
     */
    private WideScanlineDecoder createFourChannelConverter(TiffDirectory z, Rectangle2 rect) {
        PixelRowConverter converter = null;
        int[] bitsPerSample = z.bitsPerSample;
        int bitsPerPixel = z.bitsPerPixel;
        int w = this.hasTileDims ? this.tileWidth : this.width;
        int h = this.hasTileDims ? this.tileLength : this.height;
        // Only the first four or three sample widths are checked, each masked to its low 16 bits.
        // Example: bits per pixel 40 with five 8-bit samples still takes the 8-bit path.
        if (bitsPerSample.length >= 4) {
            // Compression 1 and compressions 0 and 2 pick different decoder classes for the same
            // sample layouts.
            if (z.compression == 1) {
                // The 8-bit path needs at least 32 bits per pixel in whole bytes and 8-bit first
                // four channels; anything else falls through to the 16-bit test.
                if ((bitsPerPixel < 32) || ((bitsPerPixel % 8) != 0)
                        || ((bitsPerSample[0] & 0xffff) != 8)
                        || ((bitsPerSample[1] & 0xffff) != 8)
                        || ((bitsPerSample[2] & 0xffff) != 8)
                        || ((bitsPerSample[3] & 0xffff) != 8)) {
                    // The 16-bit path needs exactly 64 bits per pixel with 16-bit channels; any
                    // other layout uses the generic unpacker, scaled to 8 bits per channel.
                    if ((bitsPerPixel != 64) || ((bitsPerSample[0] & 0xffff) != 16)
                            || ((bitsPerSample[1] & 0xffff) != 16)
                            || ((bitsPerSample[2] & 0xffff) != 16)
                            || ((bitsPerSample[3] & 0xffff) != 16)) {
                        // Example: 4-bit channels are scaled by 255 / 15 = 17, so sample value 15
                        // becomes 255.
                        converter = new UnpackedChannelDecoder(bitsPerPixel, w, h, rect,
                                createSampleReader(z, bitsPerSample,
                                        computeScaleFactors(bitsPerSample)));
                    } else if (z.planarConfiguration == 2) {
                        converter = new PredictedRgba64Reader(bitsPerPixel, w, h, rect,
                                z.predictor);
                    } else {
                        converter = new Rgba32Decoder(bitsPerPixel, w, h, rect, z.predictor);
                    }
                } else if (z.planarConfiguration == 2) {
                    converter = new Argb32DeltaDecoder(bitsPerPixel, w, h, rect);
                } else {
                    converter = new DeltaRowDecoder(bitsPerPixel, w, h, rect);
                }
            } else if ((z.compression == 2) || (z.compression == 0)) {
                // The same 8-bit and 16-bit tests as the compression 1 branch, written with the
                // conditions the other way around.
                if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0)
                        && ((bitsPerSample[0] & 0xffff) == 8)
                        && ((bitsPerSample[1] & 0xffff) == 8)
                        && ((bitsPerSample[2] & 0xffff) == 8)
                        && ((bitsPerSample[3] & 0xffff) == 8)) {
                    if (z.planarConfiguration == 2) {
                        converter = new Argb32RunDecoder(bitsPerPixel, w, h, rect);
                    } else {
                        converter = new Argb32Decoder(bitsPerPixel, w, h, rect);
                    }
                } else if ((bitsPerPixel != 64) || ((bitsPerSample[0] & 0xffff) != 16)
                        || ((bitsPerSample[1] & 0xffff) != 16)
                        || ((bitsPerSample[2] & 0xffff) != 16)
                        || ((bitsPerSample[3] & 0xffff) != 16)) {
                    // Any remaining layout with compression 0 or 2 is unpacked generically and
                    // scaled to 8 bits per channel.
                    converter = new UnpackedChannelDecoder2(bitsPerPixel, w, h, rect,
                            createSampleReader(z, bitsPerSample,
                                    computeScaleFactors(bitsPerSample)));
                } else if (z.planarConfiguration == 2) {
                    converter = new PredictedArgb16Reader(bitsPerPixel, w, h, rect,
                            z.predictor);
                } else {
                    converter = new Argb16Reader(bitsPerPixel, w, h, rect, z.predictor);
                }
            }
        } else if (bitsPerSample.length >= 3) {
            // The three-channel case ignores compression and picks 8-bit, 48-bit or generic
            // decoders with the same kind of width tests.
            if ((bitsPerPixel < 24) || ((bitsPerPixel % 8) != 0)
                    || ((bitsPerSample[0] & 0xffff) != 8) || ((bitsPerSample[1] & 0xffff) != 8)
                    || ((bitsPerSample[2] & 0xffff) != 8)) {
                // Exactly 48 bits per pixel with three 16-bit channels selects the 16-bit readers;
                // everything else is unpacked generically.
                if ((bitsPerPixel != 48) || ((bitsPerSample[0] & 0xffff) != 16)
                        || ((bitsPerSample[1] & 0xffff) != 16)
                        || ((bitsPerSample[2] & 0xffff) != 16)) {
                    converter = new ProcessedRgbDecoder(bitsPerPixel, w, h, rect,
                            createSampleReader(z, bitsPerSample,
                                    computeScaleFactors(bitsPerSample)));
                } else if (z.planarConfiguration == 2) {
                    converter = new PredictedRgb48Decoder(bitsPerPixel, w, h, rect,
                            z.predictor);
                } else {
                    converter = new Rgb48Decoder(bitsPerPixel, w, h, rect, z.predictor);
                }
            } else if (z.planarConfiguration == 2) {
                converter = new PredictedRgb24Decoder(bitsPerPixel, w, h, rect);
            } else {
                converter = new Rgb24Decoder(bitsPerPixel, w, h, rect);
            }
        }
        return converter;
    }

    /**
     * Handles only three or exactly four channels of 16 bits each and throws itself for any other
     * layout, so it never returns null.
     */
    private WideScanlineDecoder createSixteenBitConverter(TiffDirectory z, Rectangle2 rect) {
        PixelRowConverter converter = null;
        int[] bitsPerSample = z.bitsPerSample;
        int bitsPerPixel = z.bitsPerPixel;
        int w = this.hasTileDims ? this.tileWidth : this.width;
        int h = this.hasTileDims ? this.tileLength : this.height;
        // Five or more channels fall through with a null decoder and reach the exception below.
        if (bitsPerSample.length == 4) {
            // All four widths must be exactly 16 after masking; one 8-bit channel is enough to
            // reject the layout.
            if (((bitsPerSample[0] & 0xffff) != 16) || ((bitsPerSample[1] & 0xffff) != 16)
                    || ((bitsPerSample[2] & 0xffff) != 16)
                    || ((bitsPerSample[3] & 0xffff) != 16)) {
                converter = null;
            } else if (z.compression == 1) {
                if (z.planarConfiguration == 2) {
                    converter = new Rgba64DeltaDecoder2(bitsPerPixel, w, h, rect, z.predictor);
                } else {
                    converter = new Rgba64Decoder(bitsPerPixel, w, h, rect, z.predictor);
                }
            } else if (z.planarConfiguration == 2) {
                converter = new Rgba64DeltaDecoder(bitsPerPixel, w, h, rect, z.predictor);
            } else {
                converter = new Rgba64Reader(bitsPerPixel, w, h, rect, z.predictor);
            }
        } else if (bitsPerSample.length == 3) {
            if (((bitsPerSample[0] & 0xffff) != 16) || ((bitsPerSample[1] & 0xffff) != 16)
                    || ((bitsPerSample[2] & 0xffff) != 16)) {
                converter = null;
            } else if (z.planarConfiguration == 2) {
                converter = new PredictedRgb48Reader(bitsPerPixel, w, h, rect, z.predictor);
            } else {
                converter = new Rgb48Reader(bitsPerPixel, w, h, rect, z.predictor);
            }
        }
        // The message lists every sample width separated by commas, so three 8-bit samples are
        // reported as (8, 8, 8).
        if (converter == null) {
            String message = "Unsupported bits per sample (";
            for (int i = 0; i < bitsPerSample.length; i++) {
                message = StringHelper.appendInt(message, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    message = StringHelper.concat2(message, ", ");
                }
            }
            String fullMessage = StringHelper.concat2(message, ").");
            throw new ImageException(fullMessage);
        }
        return converter;
    }

    /**
     * Builds the colour-table decoders for photometric 5, passing the directory's colour table to
     * each. It returns null for layouts it does not cover, and createConverter then throws.
     */
    private WideScanlineDecoder createEightBitAlphaConverter(TiffDirectory z, Rectangle2 rect) {
        PixelRowConverter converter = null;
        int[] bitsPerSample = z.bitsPerSample;
        int w = this.hasTileDims ? this.tileWidth : this.width;
        int h = this.hasTileDims ? this.tileLength : this.height;
        // Compression 1 supports only at least four 8-bit channels in at least 32 whole-byte bits
        // per pixel; other layouts leave the decoder null.
        if ((z.compression == 1) && (bitsPerSample.length >= 4)) {
            int bitsPerPixel = z.bitsPerPixel;
            if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8)
                    && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)
                    && ((bitsPerSample[3] & 0xffff) == 8)) {
                if (z.planarConfiguration == 2) {
                    converter = new CmykaRunDecoder(z.colorTable, z.bitsPerPixel, w, h, rect);
                } else {
                    converter = new ColorSpaceDecoder(z.colorTable, z.bitsPerPixel, w, h, rect);
                }
            }
        } else if ((z.compression == 0) && (bitsPerSample.length >= 4)) {
            int bitsPerPixel = z.bitsPerPixel;
            if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8)
                    && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)
                    && ((bitsPerSample[3] & 0xffff) == 8)) {
                if (z.planarConfiguration == 2) {
                    converter = new CmykRunDecoder(z.colorTable, z.bitsPerPixel, w, h, rect);
                } else {
                    converter = new ChannelColorSpaceDecoder(z.colorTable, z.bitsPerPixel, w,
                            h, rect);
                }
            } else {
                // This generic path uses the full image width and height even for tiled images,
                // unlike the 8-bit decoders above.
                converter = new PixelReaderDecoder(z.colorTable, z.bitsPerPixel, this.width,
                        this.height, rect, createSampleReader(z, bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        } else if ((z.compression == 2) && (bitsPerSample.length > 4)) {
            // Compression 2 needs more than four channels, and the first five must be 8 bits wide;
            // the total bits per pixel is not checked here.
            if (((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)
                    && ((bitsPerSample[3] & 0xffff) == 8)
                    && ((bitsPerSample[4] & 0xffff) == 8)) {
                if (z.planarConfiguration == 2) {
                    converter = new CmykaDecoder(z.colorTable, z.bitsPerPixel, w, h, rect);
                } else {
                    converter = new ColorSpaceBytesDecoder(z.colorTable, z.bitsPerPixel, w, h,
                            rect);
                }
            }
        }
        return converter;
    }

    /**
     * Handles photometric 8, but only with compression 0 and at least three channels; any other
     * combination returns null.
     */
    private WideScanlineDecoder createGrayConverter(TiffDirectory z, Rectangle2 rect) {
        PixelRowConverter converter = null;
        int[] bitsPerSample = z.bitsPerSample;
        int w = this.hasTileDims ? this.tileWidth : this.width;
        int h = this.hasTileDims ? this.tileLength : this.height;
        // Three 8-bit channels in at least 24 whole-byte bits select the buffered decoders; other
        // layouts get a generic, scaled conversion.
        if ((bitsPerSample.length >= 3) && (z.compression == 0)) {
            int bitsPerPixel = z.bitsPerPixel;
            if ((bitsPerPixel >= 24) && ((bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8)
                    && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)) {
                if (z.planarConfiguration == 2) {
                    converter = new Rgb24RunDecoder(z.bitsPerPixel, w, h, rect);
                } else {
                    converter = new CieLabToRgbBufferConverter(z.bitsPerPixel, w, h, rect);
                }
            } else {
                // Like the generic photometric 5 path, this uses the full image size rather than
                // the tile size.
                converter = new CieLabToRgbConverter(z.bitsPerPixel, this.width, this.height,
                        rect, createSampleReader(z, bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        }
        return converter;
    }

    /**
     * Handles photometric 6 with the same compression and channel rules as createGrayConverter,
     * and passes the whole directory to each reader.
     */
    private WideScanlineDecoder createSeparateConverter(TiffDirectory z, Rectangle2 rect) {
        YCbCrToRgbConverter converter = null;
        int[] bitsPerSample = z.bitsPerSample;
        int w = this.hasTileDims ? this.tileWidth : this.width;
        int h = this.hasTileDims ? this.tileLength : this.height;
        // Any compression other than 0, or fewer than three channels, returns null and leads to
        // the exception in createConverter.
        if ((bitsPerSample.length >= 3) && (z.compression == 0)) {
            int bitsPerPixel = z.bitsPerPixel;
            if ((bitsPerPixel >= 24) && ((bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8)
                    && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)) {
                if (z.planarConfiguration == 2) {
                    converter = new PredictedTableRgbReader(z.bitsPerPixel, w, h, rect, z);
                } else {
                    converter = new TableRgbReader(z.bitsPerPixel, w, h, rect, z);
                }
            } else {
                // The generic reader again takes the full image width and height, not the tile
                // size.
                converter = new TransformedTableReader(z.bitsPerPixel, this.width, this.height,
                        rect, z, createSampleReader(z, bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        }
        return converter;
    }

    /**
     * Returns a per-channel sample unpacker configured with the given bit widths and scale
     * factors.
     */
    private static BitUnpacker createSampleReader(TiffDirectory z, int[] bits, double[] factors) {
        ChannelBitUnpacker unpacker;
        // Planar configuration 2 gets the buffered unpacker variant; all other layouts use the
        // plain ChannelBitUnpacker with the same widths and factors.
        if (z.planarConfiguration == 2) {
            unpacker = new BufferedChannelUnpacker(bits, factors);
        } else {
            unpacker = new ChannelBitUnpacker(bits, factors);
        }
        return unpacker;
    }
}
