/*
 * Chooses the converter that turns raw TIFF samples into colour data, and supplies the colour
 * tables and background blending those conversions use. The constructor reads the image options
 * once: background colour split into channels, samples per pixel, strip or tile offsets and byte
 * counts, and an output size from tags 322 and 323. createColorLut builds a table from a
 * RasterConverterKind, and createColorConverter takes that table and the same kind, then
 * dispatches on the photometric value to private factories that pick a converter by channel count,
 * channel depths, extra samples and planar configuration.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.InvertTable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffConverterTarget;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.Rgba16Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarUnassociatedRgba32Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarRgba16Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.AssociatedRgbaScaledConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.AssociatedRgba32Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.AssociatedRgba16Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.AssociatedRgba64Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarAssociatedRgba32Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarAssociatedRgba16Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarAssociatedRgba64Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.UnassociatedRgba64Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarUnassociatedRgba64Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.YCbCrScaledConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.YCbCr24Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarYCbCr24Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.GrayscaleConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.FloatSampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.IndexedPlanarConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.Indexed16Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.Indexed16AlphaConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.IndexedAlphaConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.RgbScaledConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.Rgb24Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.Rgb48Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.Rgb16Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarRgb24Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarRgb16Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.UnassociatedRgbaScaledConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.UnassociatedRgba32Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.ScanlineConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.LabBitmapConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.LabRowConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.DeltaRowConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.AlphaPaletteConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarAlpha32Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.ScaledChannelConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.Rgba32Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.PlanarRgba32Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.accumulators.ExtraSamplesConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.AlphaPlanarConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.Rgb48AlphaConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.accumulators.YCbCrDecoderBase;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.colorconversion.SampleConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.samplescaling.ScaleSampleConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.samplescaling.PlanarScaleSampleConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.tiffoptions.ImageInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.sources.StreamSource;

/**
 * Abstract base for TiffConverterTarget. The target, source, alpha source and premultiplied flag
 * are plain stored state for the interface. Background, samples per pixel, image size, offsets,
 * byte counts and output size are fixed by the constructor from the options.
 */
public abstract class TiffColorConverterBase implements TiffConverterTarget {
    /**
     * Image dimensions as passed to the constructor. The factories use them as the converter size
     * whenever no output size was read from the tags.
     */
    private final int imageWidth;
    private final int imageHeight;
    private final int samplesPerPixel;
    /**
     * Background colour channels, each 0-255, unpacked once from backgroundArgb so the blending
     * loops need no shifting to get them.
     */
    private final int backgroundRed;
    private final int backgroundGreen;
    private final int backgroundBlue;
    /**
     * Background colour as packed 0xAARRGGBB. applyBackground writes it as-is over fully
     * transparent pixels, including its own alpha byte.
     */
    private final int backgroundArgb;
    private ImageInfo options;
    private StreamSource source;
    private StreamSource __alphaSource;
    private boolean premultiplied;
    /**
     * Frame that receives converted pixels, shared by getTarget/setTarget and
     * getColorData/setColorData. createColorConverter and createPlanarConverter read its options,
     * so it must be set before any converter is built.
     */
    private TiffFrame colorData;
    /**
     * True only when tag 323 carried a value. The factories then size their converters with
     * outputWidth/outputHeight instead of the image size.
     */
    private boolean __hasOutputSize;
    private int outputWidth;
    private int outputHeight;
    /**
     * Per-strip or per-tile file offsets and byte counts, read as index-aligned arrays. They start
     * from tags 273/279 and are replaced by 324/325 when those tags are present.
     */
    private long[] colorOffsets;
    private long[] colorByteCounts;

    /**
     * Fails before any field is set. Null options raise ArgumentNullException, and a
     * bits-per-sample of 0 raises TiffImageException.
     */
    protected TiffColorConverterBase(ImageInfo options, int imageWidth, int imageHeight) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.getBitsPerSample() == 0) {
            throw new TiffImageException("The bits per sample are not defined.");
        }
        // The background is read once, so later changes to the options' background colour, or a
        // setOptions call, do not affect blending.
        this.backgroundArgb = options.getBackgroundColor().toArgb();
        // Example: 0xFF336699 gives red 0x33, green 0x66 and blue 0x99. The & 255 drops the bits
        // that the arithmetic shift copies down from the alpha byte.
        this.backgroundRed = this.backgroundArgb >> 16 & 255;
        this.backgroundGreen = this.backgroundArgb >> 8 & 255;
        this.backgroundBlue = this.backgroundArgb & 255;
        this.samplesPerPixel = options.getSamplesPerPixel();
        this.options = options;
        // Strip values are read first so that images without tile tags still have offsets and
        // counts.
        this.colorOffsets = options.getLongArray(273);
        this.colorByteCounts = options.getLongArray(279);
        // Tile tags (322-325) take precedence over the strip offsets and byte counts (273, 279).
        for (TiffDataType __dt_dataType : this.options.getTags()) {
            if (__dt_dataType.getTagId() == 324) {
                this.colorOffsets = this.options.getLongArray(324);
            }
            if (__dt_dataType.getTagId() == 325) {
                this.colorByteCounts = this.options.getLongArray(325);
            }
            if (__dt_dataType.getTagId() == 322) {
                // Only the first element is used, masked to 16 bits. A null or empty result leaves
                // outputWidth at 0.
                int[] outputArray = TypeConverter.cast(__dt_dataType.getValue(), int[].class);
                if (outputArray != null && outputArray.length > 0) {
                    // Masking reads the value as unsigned, so a 16-bit value 0xFFFF stored as -1
                    // becomes 65535.
                    this.outputWidth = outputArray[0] & 65535;
                }
            }
            if (__dt_dataType.getTagId() == 323) {
                int[] outputArray = TypeConverter.cast(__dt_dataType.getValue(), int[].class);
                if (outputArray != null && outputArray.length > 0) {
                    this.outputHeight = outputArray[0] & 65535;
                    // Only this tag raises the flag that switches the factories to
                    // outputWidth/outputHeight.
                    this.__hasOutputSize = true;
                }
            }
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public final ColorTarget getTarget() {
        return this.colorData;
    }

    @Override
    public final void setTarget(ColorTarget target) {
        // The cast result becomes the frame whose options createColorConverter reads for fill
        // order and createPlanarConverter reads for bits per sample.
        this.colorData = TypeConverter.cast(target, TiffFrame.class);
    }

    @Override
    public final StreamSource getSource() {
        return this.source;
    }

    @Override
    public final void setSource(StreamSource value) {
        this.source = value;
    }

    @Override
    public final StreamSource getAlphaSource() {
        return this.__alphaSource;
    }

    @Override
    public final void setAlphaSource(StreamSource value) {
        this.__alphaSource = value;
    }

    /**
     * Stored only. createColorConverter uses its own premultiplied argument, not this field.
     */
    @Override
    public final boolean isPremultiplied() {
        return this.premultiplied;
    }

    @Override
    public final void setPremultiplied(boolean value) {
        this.premultiplied = value;
    }

    public final TiffFrame getColorData() {
        return this.colorData;
    }

    public final void setColorData(TiffFrame value) {
        this.colorData = value;
    }

    /**
     * True only when strips and layout are both contiguous and the planar configuration is 1, not
     * the separate-planes value 2 handled by the planar converters.
     */
    public final boolean isContiguous() {
        return this.options.hasContiguousStrips() && this.options.hasContiguousLayout()
                && this.options.getPlanarConfiguration() == 1;
    }

    public final int getWidth() {
        return this.imageWidth;
    }

    public final int getHeight() {
        return this.imageHeight;
    }

    public final ImageInfo getOptions() {
        return this.options;
    }

    /**
     * Replacing options does not recompute the background, samples per pixel, offsets or output
     * size. Only getRowsPerStrip, isContiguous and the float converter's byte order follow the new
     * options.
     */
    public final void setOptions(ImageInfo value) {
        this.options = value;
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public final boolean hasOutputSizeFlag() {
        return this.__hasOutputSize;
    }

    private void setHasOutputSize(boolean value) {
        this.__hasOutputSize = value;
    }

    public final int getOutputWidth() {
        return this.outputWidth;
    }

    private void setOutputWidth(int value) {
        this.outputWidth = value;
    }

    public final int getOutputHeight() {
        return this.outputHeight;
    }

    private void setOutputHeight(int value) {
        this.outputHeight = value;
    }

    /**
     * Returns the stored array itself, so writes by a caller change what this object holds;
     * getByteCounts behaves the same way.
     */
    public final long[] getOffsets() {
        return this.colorOffsets;
    }

    private void setOffsets(long[] value) {
        this.colorOffsets = value;
    }

    public final long[] getByteCounts() {
        return this.colorByteCounts;
    }

    private void setByteCounts(long[] value) {
        this.colorByteCounts = value;
    }

    /**
     * Clamps the rows-per-strip tag to the image length. The tag is read as an unsigned 32-bit
     * value, and anything above Integer.MAX_VALUE becomes MAX_VALUE. Then 0, or a count larger
     * than the image, both mean one strip of imageLength rows. Example with length 100: 16 stays
     * 16, 0 gives 100, and 4294967295 gives MAX_VALUE and then 100.
     */
    public static int computeRowsPerStrip(ImageInfo options) {
        int imageLength = (int) options.getImageLength();
        long tagValue = options.getRowsPerStrip();
        int rowsPerStrip;
        if ((tagValue & 0xffffffffL) > 2147483647L) {
            rowsPerStrip = Integer.MAX_VALUE;
        } else {
            rowsPerStrip = (int) (tagValue);
        }
        if ((rowsPerStrip == 0) || (rowsPerStrip > imageLength)) {
            rowsPerStrip = imageLength;
        }
        return rowsPerStrip;
    }

    /**
     * Builds the table that createColorConverter needs for gray and palette data. Float samples
     * (first sample format 3) get null, since the float path never reads a table. Photometric 0
     * and 1 get a gray ramp, 3 a palette table, and every other value null. Only the first sample
     * format is checked.
     */
    public static int[][] createColorLut(RasterConverterKind converterKind) {
        int[][] obj = null;
        if (converterKind.sampleFormats[0] == 3) {
            return obj;
        }
        switch (converterKind.photometric) {
            case 0:
            case 1:
                obj = createGrayLut(converterKind);
                break;
            case 3:
                obj = createPaletteLut(converterKind);
                break;
        }
        return obj;
    }

    /**
     * Recomputed from the current options on each call, so it follows setOptions.
     */
    public final int getRowsPerStrip() {
        return computeRowsPerStrip(this.options);
    }

    /**
     * Dispatches on the photometric value. Values 0, 1 and 3 go to the float converter when the
     * first sample format is 3; otherwise they go to the table-driven sample converter, which
     * needs a non-null lut. Value 2 uses the 16-bit-only factory when premultiplied, 5 is handled
     * only without ink names, and 6 and 8 have their own factories. Any null result ends in
     * TiffImageException.
     */
    public final ColorConverter createColorConverter(RasterConverterKind converterKind, int[][] lut, Rectangle rect, boolean premultiplied) {
        ColorConverter converter = null;
        switch (converterKind.photometric) {
            case 0:
            case 1:
            case 3:
                if (converterKind.sampleFormats[0] == 3) {
                    converter = createPlanarConverter(rect.Clone(), converterKind.photometric);
                } else {
                    converter = createSampleConverter(converterKind, lut, rect, premultiplied);
                    // Fill order comes from the target frame's options, masked to 16 bits. A null
                    // colorData here throws NullPointerException.
                    converter.setFillOrder((this.colorData.getOptions().getFillOrder() & 65535));
                    // Only the gray values 0 and 1 receive the grayscale mode; palette converters
                    // are not given one here.
                    if ((converterKind.photometric == 1) || (converterKind.photometric == 0)) {
                        converter.setGrayscaleMode(converterKind.grayscaleMode);
                    }
                }
                break;
            case 2:
                // The premultiplied case throws inside createRgba16Converter, with the channel
                // sizes in the message, when the channels are not all 16-bit. It does not return
                // null.
                if (premultiplied) {
                    converter = createRgba16Converter(converterKind, rect);
                } else {
                    converter = createRgbaConverter(converterKind, rect);
                }
                break;
            case 5:
                // With ink names present, no converter is built, so this case reaches the
                // exception below.
                if (converterKind.inkNames == null) {
                    converter = createAlphaConverter(converterKind, rect);
                }
                break;
            case 6:
                converter = createPlanarRgbConverter(converterKind, rect);
                break;
            case 8:
                converter = createRgbConverter(converterKind, rect);
                break;
            default:
                break;
        }
        if (converter == null) {
            throw new TiffImageException(
                    "The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }
        // A fill order of 0 is set to 1, and other values pass through. On the float path and for
        // photometric 2, 5, 6 and 8, this is the only fill-order assignment in this method.
        converter.setFillOrder((converter.getFillOrder() == 0) ? 1 : converter.getFillOrder());
        return converter;
    }

    /**
     * Flattens pixels[offset, offset+count) of packed ARGB onto the background. Alpha 0 is
     * replaced by backgroundArgb, alpha 255 is left untouched, and anything between is blended per
     * channel and made opaque. A count of 0 or less changes nothing.
     */
    public void applyBackground(int[] pixels, int offset, int count) {
        // The end is exclusive. offset+count beyond pixels.length makes the loop throw
        // ArrayIndexOutOfBoundsException.
        int end = offset + count;
        for (int i = offset; i < end; ++i) {
            int a = (pixels[i] >> 24) & 255;
            if (a == 0) {
                pixels[i] = this.backgroundArgb;
            } else if (a != 255) {
                int r = (pixels[i] >> 16) & 255;
                int g = (pixels[i] >> 8) & 255;
                int b = pixels[i] & 255;
                // Blends with c*a/255 + bg*(255-a)/255 using truncating division, so each channel
                // stays within 0-255. Example: red 200, alpha 128 and background red 255 give 100
                // + 127 = 227.
                pixels[i] = ((255) << 24) | (((r * a / 255 + this.backgroundRed * (255 - a) / 255) & 255) << 16) | (((g * a / 255 + this.backgroundGreen * (255 - a) / 255) & 255) << 8) | (b * a / 255 + this.backgroundBlue * (255 - a) / 255) & 255;
            }
        }
    }

    /**
     * Counterpart of applyBackground for longs that pack alpha in bits 48-63, then red, green and
     * blue in 16-bit fields. It has the same three cases, with 0xFFFF as fully opaque.
     */
    public void applyBackground16(long[] pixels, int offset, int count) {
        int end = offset + count;
        // Widens each 8-bit background channel by repeating its byte, so 0x33 becomes 0x3333 and
        // 255 becomes 65535, the full 16-bit range.
        long r16 = backgroundRed << 8 | backgroundRed;
        long g16 = backgroundGreen << 8 | backgroundGreen;
        long b16 = backgroundBlue << 8 | backgroundBlue;
        // Background pixel with full 16-bit alpha. Unlike applyBackground, the background's own
        // alpha byte is not used here.
        long bgArgb64 = 0xFFFF000000000000L | (r16 << 32) | (g16 << 16) | b16;

        for (int i = offset; i < end; ++i) {
            // The arithmetic shift copies the top bit down when it is set, and the mask recovers
            // the unsigned 16-bit alpha.
            long a = (pixels[i] >> 48) & 0xFFFFL;
            if (a == 0) {
                pixels[i] = bgArgb64;
            } else if (a != 0xFFFFL) {
                long r = (pixels[i] >> 32) & 0xFFFFL;
                long g = (pixels[i] >> 16) & 0xFFFFL;
                long b = (pixels[i]) & 0xFFFFL;

                // Example: red 0xFFFF, alpha 0x8000 and background red 0 give 65535*32768/65535 +
                // 0 = 32768, half intensity.
                long fr = ((r * a) / 0xFFFFL + (r16 * (0xFFFFL - a)) / 0xFFFFL);
                long fg = ((g * a) / 0xFFFFL + (g16 * (0xFFFFL - a)) / 0xFFFFL);
                long fb = ((b * a) / 0xFFFFL + (b16 * (0xFFFFL - a)) / 0xFFFFL);

                // The clamps keep each result inside its 16-bit field, so packing below cannot
                // spill into the neighbouring channel.
                if (fr < 0) fr = 0; else if (fr > 0xFFFFL) fr = 0xFFFFL;
                if (fg < 0) fg = 0; else if (fg > 0xFFFFL) fg = 0xFFFFL;
                if (fb < 0) fb = 0; else if (fb > 0xFFFFL) fb = 0xFFFFL;

                pixels[i] = 0xFFFF000000000000L | (fr << 32) | (fg << 16) | fb;
            }
        }
    }

    /**
     * Rewrites length bytes from offset in place, each replaced by the InvertTable entry at its
     * unsigned value; & 255 keeps the index in 0-255. A length of 0 or less leaves data unchanged.
     */
    public static void applyInvertTable(byte[] data, int offset, int length) {
        while (length-- > 0) {
            data[offset] = InvertTable.getTable()[data[offset] & 255];
            offset++;
        }
    }

    /**
     * Builds the palette table. Depths 1, 2, 4, 8 and 16 with interleaved samples get one row per
     * possible byte, or per 16-bit value. Each row lists the ARGB colours of every sample packed
     * in that value, so a converter maps a whole byte with one lookup. Separate planes, or any
     * other depth, get a single row holding the palette itself.
     */
    public static int[][] createPaletteLut(RasterConverterKind converterKind) {
        int bitsPerSample = converterKind.bitsPerPixel;
        // Samples per byte: 8 for 1-bit, 4 for 2-bit, 2 for 4-bit and 1 for 8-bit. The 16-bit case
        // is overridden just below.
        int pixelsPerByte = 8 / bitsPerSample;
        int valuesCount = 256;
        int bitsPerSampleIndex = 8;
        if (bitsPerSample == 16) {
            pixelsPerByte = 1;
            valuesCount = 65536;
            bitsPerSampleIndex = 16;
        }

        int[][] lut;
        // Expected palette size is 2 to the power of the bits per sample, for example 16 entries
        // for 4-bit.
        int entryCount = TypeConverter.toInt32(MathUtils.pow(2.0, bitsPerSample));
        IColorPalette colorPalette = converterKind.colorPalette;
        if (colorPalette == null) {
            throw new TiffImageException("The color map is not defined in the palettized image.");
        }

        // The palette length must match exactly; a shorter or longer map is rejected rather than
        // padded or cut.
        if (colorPalette.getEntriesCount() != entryCount) {
            throw new TiffImageException("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] colorPaletteArray = colorPalette.getArgb32Entries();

        boolean isSupportedCase = (bitsPerSample == 1) || (bitsPerSample == 2) || (bitsPerSample == 4) ||
                (bitsPerSample == 8) || (bitsPerSample == 16);

        if (converterKind.planarConfiguration == 2 || !isSupportedCase) {
            // Separate planes or other bit depths: a single plain palette row.
            lut = new int[1][];
            lut[0] = new int[entryCount];
            System.arraycopy(colorPaletteArray, 0, lut[0], 0, entryCount);
        } else {
            // 256 rows for byte-sized input, or 65536 rows for 16-bit input.
            lut = new int[valuesCount][];
            int mask = (1 << bitsPerSample) - 1;
            for (int valueIndex = 0; valueIndex < valuesCount; valueIndex++) {
                lut[valueIndex] = new int[pixelsPerByte];
                for (int x = 0; x < pixelsPerByte; x++) {
                    // The most significant bits hold the first sample. For 2-bit samples and byte
                    // 228 (11100100), shifts 6, 4, 2 and 0 give indices 3, 2, 1 and 0. For 16-bit
                    // the shift is 0 and the mask 0xFFFF, so row v holds palette entry v.
                    int colorIndex = (valueIndex >> (bitsPerSampleIndex - (x + 1) * bitsPerSample)) & mask;
                    lut[valueIndex][x] = colorPaletteArray[colorIndex];
                }
            }
        }

        return lut;
    }

    /**
     * Builds a table with the same shape as createPaletteLut. The colours are an opaque gray ramp
     * computed from the bit depth instead of read from a palette.
     */
    private static int[][] createGrayLut(RasterConverterKind converterKind) {
        int[][] lut;
        int bitsPerSample = converterKind.bitsPerPixel;
        int entriesCount = TypeConverter.toInt32(MathUtils.pow(2.0, bitsPerSample));
        // Overridden to 1 for 16-bit. For other depths above 8 it is 0 and not read, since those
        // depths take the single-row branch.
        int pixelsCount = 8 / bitsPerSample;
        double scaleFactor = 1.0D;
        int dimSize = 256;
        int bitsIndex = 8;
        int grayScaleWidth = 255;
        if (bitsPerSample == 16) {
            // With 16 bits the ramp runs in a range 257 times larger (255*257 = 65535) and is
            // divided back by scaleFactor, so the table still holds 8-bit grays.
            scaleFactor = 1.0D + 256.0D;
            pixelsCount = 1;
            dimSize = 65536;
            bitsIndex = 16;
            grayScaleWidth = 65536;
        }
        int[] entries = new int[entriesCount];
        // Spreads 255, times scaleFactor, over the entries: 1 per entry for 8-bit and 255 per
        // entry for 1-bit. It is negative by default, so the ramp starts bright and falls.
        double step = -(255.0D * scaleFactor) / (entriesCount - 1);
        double gray = grayScaleWidth;
        // Photometric 1 starts at 0 and rises, so index 0 is black. Photometric 0 starts at the
        // top and falls, so index 0 is white.
        if (converterKind.photometric == 1) {
            gray = 0.0D;
            step *= -1.0D;
        }
        for (int i = 0; i < entriesCount; i++) {
            // Before conversion, the value is the ramp position scaled back to the 8-bit range
            // plus 0.5.
            int grayValue = TypeConverter.toInt32((gray / scaleFactor) + 0.5D);
            // Copies the same gray into red, green and blue, with alpha 0xFF.
            entries[i] = grayValue << 8 | grayValue << 16 | grayValue | 0xFF000000;
            gray += step;
        }

        boolean isSupportedCase = (bitsPerSample == 1) || (bitsPerSample == 2) ||
                (bitsPerSample == 4) || (bitsPerSample == 8) ||
                (bitsPerSample == 16);
        if (converterKind.planarConfiguration == 2 || !isSupportedCase) {
            // Separate planes or other bit depths: a single plain gray ramp.
            lut = new int[1][];
            lut[0] = entries;
        } else {
            lut = new int[dimSize][];
            int mask = (1 << bitsPerSample) - 1;

            for (int j = 0; j < dimSize; j++) {
                lut[j] = new int[pixelsCount];
                for (int k = 0; k < pixelsCount; k++) {
                    // Uses the same most-significant-first unpacking as createPaletteLut, indexing
                    // the gray ramp instead of a palette.
                    int c = (j >> (bitsIndex - (k + 1) * bitsPerSample)) & mask;
                    lut[j][k] = entries[c];
                }
            }
        }

        return lut;
    }

    /**
     * Builds the table-driven converter for gray and palette data. 16-bit and 1/2/4/8-bit samples
     * use dedicated converters. Separate planes take only lut[0], matching the single-row table
     * the builders make for them, while interleaved data takes the full packed table. Any other
     * depth must be a single channel and goes to a scaled GrayscaleConverter.
     */
    private ColorConverter createSampleConverter(RasterConverterKind converterKind, int[][] lut, Rectangle rect,
                                                 boolean premultiplied) {
        // Rejects null, which createColorLut returns for float data and for photometric values
        // other than 0, 1 and 3.
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }
        ScanlineConverter converter;
        // When present, the output tags override the image size for the converter.
        int outputImageWidth = this.__hasOutputSize ? this.outputWidth : this.imageWidth;
        int outputImageHeight = this.__hasOutputSize ? this.outputHeight : this.imageHeight;
        if (converterKind.bitsPerPixel == 16) {
            if (converterKind.planarConfiguration == 2) {
                converter = new Indexed16AlphaConverter(converterKind.bitsPerPixel, converterKind.grayscaleMode, outputImageWidth,
                        outputImageHeight, lut[0], rect.Clone());
            } else {
                converter = new Indexed16Converter(converterKind.bitsPerPixel, outputImageWidth, outputImageHeight, lut, rect,
                        converterKind.byteOrder, premultiplied);
            }
        } else if ((converterKind.bitsPerPixel == 1) || (converterKind.bitsPerPixel == 2) || (converterKind.bitsPerPixel == 4) ||
                (converterKind.bitsPerPixel == 8)) {
            if (converterKind.planarConfiguration == 2) {
                converter = new IndexedAlphaConverter(converterKind.bitsPerPixel, outputImageWidth, outputImageHeight, lut[0], rect);
            } else {
                converter = new IndexedPlanarConverter(converterKind.bitsPerPixel, outputImageWidth, outputImageHeight, lut, rect);
            }
        } else {
            int[] channelSizes = converterKind.bitsPerChannel;
            // Example message for three channels: "The grayscale color converter supports only
            // single channel. Found 3 channels instead."
            if (channelSizes.length != 1) {
                throw new TiffImageException(
                        StringHelper.concat(new String[]{"The grayscale color converter supports only single channel. Found ",
                                IntFormatter.format(channelSizes.length), " channels instead."}));
            }
            double __dt_maxes = 1 & 0xFFFF;
            converter = new GrayscaleConverter(converterKind.bitsPerPixel, outputImageWidth, outputImageHeight, lut[0], rect,
                    createSampleScaler(converterKind, channelSizes, new double[]{__dt_maxes}));
        }
        return converter;
    }

    /**
     * Picks an RGB or RGBA converter. Four or more channels split on extra samples: 1 uses
     * associated-alpha converters, 0 or 2 unassociated ones, and any other value returns null.
     * Four 8-bit channels in a whole-byte pixel of at least 32 bits, or four 16-bit channels in
     * exactly 64 bits, use fixed converters with planar variants. Other layouts use a scaled
     * converter.
     */
    private ColorConverter createRgbaConverter(RasterConverterKind converterKind, Rectangle rect) {
        ScanlineConverter converter = null;
        int[] channelSizes = converterKind.bitsPerChannel;
        int bitsPerSample = converterKind.bitsPerPixel;
        int outputImageWidth = this.__hasOutputSize ? this.outputWidth : this.imageWidth;
        int outputImageHeight = this.__hasOutputSize ? this.outputHeight : this.imageHeight;
        if (channelSizes.length >= 4) {
            if (converterKind.extraSamples == 1) {
                if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) &&
                        (channelSizes[0] & 65535) == 8 && (channelSizes[1] & 65535) == 8 &&
                        (channelSizes[2] & 65535) == 8 && (channelSizes[3] & 65535) == 8) {
                    if (converterKind.planarConfiguration == 2) {
                        converter = new PlanarAssociatedRgba32Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect);
                    } else {
                        converter = new AssociatedRgba32Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect);
                    }
                } else if (
                        (bitsPerSample == 64) && (channelSizes[0] & 65535) == 16 &&
                                (channelSizes[1] & 65535) == 16 && (channelSizes[2] & 65535) ==
                                16 && (channelSizes[3] & 65535) == 16) {
                    if (converterKind.planarConfiguration == 2) {
                        converter = new PlanarAssociatedRgba64Converter(bitsPerSample, outputImageWidth, outputImageHeight,
                                rect, converterKind.byteOrder);
                    } else {
                        converter = new AssociatedRgba64Converter(bitsPerSample, outputImageWidth, outputImageHeight,
                                rect, converterKind.byteOrder);
                    }
                } else {
                    // Other depths, such as 5-5-5-1, are scaled per channel to 0-255 via
                    // computeScaleFactors. The scaler built by createSampleScaler handles separate
                    // planes itself.
                    double[] channelMaxes = computeScaleFactors(channelSizes);
                    converter = new AssociatedRgbaScaledConverter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            createSampleScaler(converterKind, channelSizes, channelMaxes));
                }
            } else if ((converterKind.extraSamples == 2) || (converterKind.extraSamples == 0)) {
                if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) &&
                        (channelSizes[0] & 65535) == 8 && (channelSizes[1] & 65535) == 8 &&
                        (channelSizes[2] & 65535) == 8 && (channelSizes[3] & 65535) == 8) {
                    if (converterKind.planarConfiguration == 2) {
                        converter = new PlanarUnassociatedRgba32Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect);
                    } else {
                        converter = new UnassociatedRgba32Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect);
                    }
                } else if ((bitsPerSample == 64) && (channelSizes[0] & 65535) == 16 &&
                        (channelSizes[1] & 65535) == 16 && (channelSizes[2] & 65535) ==
                        16 && (channelSizes[3] & 65535) == 16) {
                    if (converterKind.planarConfiguration == 2) {
                        converter = new PlanarUnassociatedRgba64Converter(bitsPerSample, outputImageWidth, outputImageHeight,
                                rect, converterKind.byteOrder);
                    } else {
                        converter = new UnassociatedRgba64Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                                converterKind.byteOrder);
                    }
                } else {
                    double[] channelMaxes = computeScaleFactors(channelSizes);
                    converter = new UnassociatedRgbaScaledConverter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            createSampleScaler(converterKind, channelSizes, channelMaxes));
                }
            }
        } else if (channelSizes.length >= 3) {
            // Reached only with exactly three channels. It follows the four-channel pattern with
            // 24 and 48 bits; fewer than three channels returns null.
            if ((bitsPerSample >= 24) && (bitsPerSample % 8 == 0) &&
                    (channelSizes[0] & 65535) == 8 && (channelSizes[1] & 65535) == 8 &&
                    (channelSizes[2] & 65535) == 8) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new PlanarRgb24Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect);
                } else {
                    converter = new Rgb24Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect);
                }
            } else if ((bitsPerSample == 48) && (channelSizes[0] & 65535) == 16 &&
                    (channelSizes[1] & 65535) == 16 && (channelSizes[2] & 65535) ==
                    16) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new Rgb48AlphaConverter(bitsPerSample, outputImageWidth,
                            outputImageHeight, rect,
                            converterKind.byteOrder);
                } else {
                    converter = new Rgb48Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            converterKind.byteOrder);
                }
            } else {
                double[] channelMaxes = computeScaleFactors(channelSizes);
                converter = new RgbScaledConverter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                        createSampleScaler(converterKind, channelSizes, channelMaxes));
            }
        }
        return converter;
    }

    /**
     * Handles premultiplied RGB(A) and needs exactly four or exactly three 16-bit channels. With
     * four channels, extra samples 1 gives the associated converters and any other value the plain
     * 16-bit ones, each with a planar variant. Any other layout throws.
     */
    private ColorConverter createRgba16Converter(RasterConverterKind converterKind, Rectangle rect) {
        ScanlineConverter converter = null;
        int[] channelSizes = converterKind.bitsPerChannel;
        int bitsPerSample = converterKind.bitsPerPixel;
        int outputImageWidth = this.__hasOutputSize ? this.outputWidth : this.imageWidth;
        int outputImageHeight = this.__hasOutputSize ? this.outputHeight : this.imageHeight;
        if (channelSizes.length == 4 && (channelSizes[0] & 65535) == 16 &&
                (channelSizes[1] & 65535) == 16 && (channelSizes[2] & 65535) ==
                16 && (channelSizes[3] & 65535) == 16) {
            if (converterKind.extraSamples == 1) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new PlanarAssociatedRgba16Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            converterKind.byteOrder);
                } else {
                    converter = new AssociatedRgba16Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            converterKind.byteOrder);
                }
            } else {
                if (converterKind.planarConfiguration == 2) {
                    converter = new PlanarRgba16Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            converterKind.byteOrder);
                } else {
                    converter = new Rgba16Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                            converterKind.byteOrder);
                }
            }
        } else if (channelSizes.length == 3 && (channelSizes[0] & 65535) == 16 &&
                (channelSizes[1] & 65535) == 16 && (channelSizes[2] & 65535) ==
                16) {
            if (converterKind.planarConfiguration == 2) {
                converter = new PlanarRgb16Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                        converterKind.byteOrder);
            } else {
                converter = new Rgb16Converter(bitsPerSample, outputImageWidth, outputImageHeight, rect,
                        converterKind.byteOrder);
            }
        }
        if (converter == null) {
            // Example: channel sizes {8, 8, 8} produce "Unsupported bits per sample (8, 8, 8)."
            String Msg = "Unsupported bits per sample (";
            for (int i = 0; i < channelSizes.length; i++) {
                Msg = StringHelper.concatValue(Msg, channelSizes[i]);
                if (i < channelSizes.length - 1) {
                    Msg = StringHelper.concat(Msg, ", ");
                }
            }
            Msg = StringHelper.concat(Msg, ").");

            throw new TiffImageException(Msg);
        }
        return converter;
    }

    /**
     * Builds converters driven by the ink set. Extra samples 1 needs four 8-bit channels in at
     * least 32 whole-byte bits. Extra samples 0 accepts the same layout or falls back to a scaled
     * converter for other depths. Extra samples 2 needs more than four channels with the first
     * five 8-bit. Anything else returns null, which createColorConverter reports as unsupported.
     */
    private ColorConverter createAlphaConverter(RasterConverterKind converterKind, Rectangle rect) {
        ScanlineConverter converter = null;
        int[] channelSizes = converterKind.bitsPerChannel;
        int outputImageWidth = this.__hasOutputSize ? this.outputWidth : this.imageWidth;
        int outputImageHeight = this.__hasOutputSize ? this.outputHeight : this.imageHeight;
        if (converterKind.extraSamples == 1 && channelSizes.length >= 4) {
            int bitsPerSample = converterKind.bitsPerPixel;
            if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) && (channelSizes[0] & 65535) == 8 &&
                    (channelSizes[1] & 65535) == 8 && (channelSizes[2] & 65535) == 8 &&
                    (channelSizes[3] & 65535) == 8) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new PlanarAlpha32Converter(converterKind.inkSet,
                            converterKind.bitsPerPixel, outputImageWidth,
                            outputImageHeight, rect);
                } else {
                    converter = new AlphaPaletteConverter(converterKind.inkSet, converterKind.bitsPerPixel,
                            outputImageWidth, outputImageHeight,
                            rect);
                }
            }
        } else if (converterKind.extraSamples == 0 && channelSizes.length >= 4) {
            int bitsPerSample = converterKind.bitsPerPixel;
            if ((bitsPerSample >= 32) && (bitsPerSample % 8 == 0) && (channelSizes[0] & 65535) == 8 &&
                    (channelSizes[1] & 65535) == 8 && (channelSizes[2] & 65535) == 8 &&
                    (channelSizes[3] & 65535) == 8) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new PlanarRgba32Converter(converterKind.inkSet, converterKind.bitsPerPixel,
                            outputImageWidth, outputImageHeight,
                            rect);
                } else {
                    converter = new Rgba32Converter(converterKind.inkSet, converterKind.bitsPerPixel,
                            outputImageWidth, outputImageHeight,
                            rect);
                }
            } else {
                double[] channelMaxes = computeScaleFactors(channelSizes);
                converter = new ScaledChannelConverter(converterKind.inkSet, converterKind.bitsPerPixel,
                        this.imageWidth, this.imageHeight, rect,
                        createSampleScaler(converterKind, channelSizes, channelMaxes));
            }
        } else if (converterKind.extraSamples == 2 && channelSizes.length > 4 && (channelSizes[0] & 65535) == 8 &&
                (channelSizes[1] & 65535) == 8 && (channelSizes[2] & 65535) == 8 &&
                (channelSizes[3] & 65535) == 8 && (channelSizes[4] & 65535) == 8) {
            if (converterKind.planarConfiguration == 2) {
                converter = new AlphaPlanarConverter(converterKind.inkSet, converterKind.bitsPerPixel,
                        outputImageWidth, outputImageHeight, rect);
            } else {
                converter = new ExtraSamplesConverter(converterKind.inkSet, converterKind.bitsPerPixel,
                        outputImageWidth, outputImageHeight, rect);
            }
        }
        return converter;
    }

    /**
     * Factory for photometric 8; it needs at least three channels and no extra samples, otherwise
     * it returns null. Three 8-bit channels in a whole-byte pixel of at least 24 bits take the row
     * converters, with DeltaRowConverter for separate planes. Other depths take the scaled bitmap
     * converter.
     */
    private ColorConverter createRgbConverter(RasterConverterKind converterKind, Rectangle rect) {
        int outputImageWidth;
        int outputImageHeight;
        ScanlineConverter converter = null;
        int[] channelSizes = converterKind.bitsPerChannel;
        outputImageWidth = this.__hasOutputSize ? this.outputWidth : this.imageWidth;
        outputImageHeight = this.__hasOutputSize ? this.outputHeight : this.imageHeight;
        if ((channelSizes.length >= 3) && (converterKind.extraSamples == 0)) {
            int bitsPerSample = converterKind.bitsPerPixel;
            if ((bitsPerSample >= 24) && (bitsPerSample % 8 == 0) && (channelSizes[0] & 65535) == 8 &&
                    (channelSizes[1] & 65535) == 8 && (channelSizes[2] & 65535) == 8) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new DeltaRowConverter(converterKind.bitsPerPixel, outputImageWidth,
                            outputImageHeight, rect);
                } else {
                    converter = new LabRowConverter(converterKind.bitsPerPixel, outputImageWidth,
                            outputImageHeight, rect);
                }
            } else {
                double[] channelMaxes = computeScaleFactors(channelSizes);
                converter = new LabBitmapConverter(converterKind.bitsPerPixel, this.imageWidth, this.imageHeight, rect,
                        createSampleScaler(converterKind, channelSizes, channelMaxes));
            }
        }
        return converter;
    }

    /**
     * Factory for photometric 6, with the same acceptance rules as createRgbConverter. Every
     * converter built here also receives converterKind itself, and the variable type limits
     * results to YCbCrDecoderBase subclasses.
     */
    private ColorConverter createPlanarRgbConverter(RasterConverterKind converterKind, Rectangle rect) {
        int outputImageWidth;
        int outputImageHeight;
        YCbCrDecoderBase converter = null;
        int[] channelSizes = converterKind.bitsPerChannel;
        outputImageWidth = this.__hasOutputSize ? this.outputWidth : this.imageWidth;
        outputImageHeight = this.__hasOutputSize ? this.outputHeight : this.imageHeight;
        if ((channelSizes.length >= 3) && (converterKind.extraSamples == 0)) {
            int bitsPerSample = converterKind.bitsPerPixel;
            if ((bitsPerSample >= 24) && (bitsPerSample % 8 == 0) && (channelSizes[0] & 65535) == 8 &&
                    (channelSizes[1] & 65535) == 8 && (channelSizes[2] & 65535) == 8) {
                if (converterKind.planarConfiguration == 2) {
                    converter = new PlanarYCbCr24Converter(converterKind.bitsPerPixel, outputImageWidth,
                            outputImageHeight, rect, converterKind);
                } else {
                    converter = new YCbCr24Converter(converterKind.bitsPerPixel, outputImageWidth,
                            outputImageHeight, rect, converterKind);
                }
            } else {
                double[] channelMaxes = computeScaleFactors(channelSizes);
                converter = new YCbCrScaledConverter(converterKind.bitsPerPixel, this.imageWidth, this.imageHeight, rect,
                        converterKind, createSampleScaler(converterKind, channelSizes, channelMaxes));
            }
        }
        return converter;
    }

    /**
     * Float-sample path for photometric 0, 1 and 3 when the first sample format is 3. Bits per
     * sample come from the target frame's options and byte order from this.options, so both must
     * be set. The last argument is true only for photometric 1.
     */
    private ColorConverter createPlanarConverter(Rectangle rect, int photometric) {
        int outputImageWidth = hasOutputSizeFlag() ? getOutputWidth() : this.imageWidth;
        int outputImageHeight = hasOutputSizeFlag() ? getOutputHeight() : this.imageHeight;
        return new FloatSampleConverter(getColorData().getOptions().getBitsPerSample(), outputImageWidth, outputImageHeight,
                rect.Clone(), this.options.getByteOrder(),
                photometric == 1);
    }

    /**
     * Gives the factor that maps each channel's maximum value to 255. For a 5-bit channel this is
     * 255/31 ≈ 8.23. A channel size of 64 or more makes the shift wrap around.
     */
    protected static double[] computeScaleFactors(int[] channelSizes) {
        double[] channelMaxes = new double[channelSizes.length];
        for (int i = 0; i < channelMaxes.length; i++) {
            // Example: an 8-bit channel gives 255/255 = 1.0 and a 16-bit one gives 255/65535. A
            // size of 0 gives 255.0/0, which is Infinity rather than an exception.
            channelMaxes[i] = 255.0D / ((1L << channelSizes[i]) - 1);
        }
        return channelMaxes;
    }

    /**
     * Wraps the channel sizes and factors in a scaler. Separate planes (planar configuration 2)
     * get the planar variant, and every other value gets the interleaved one.
     */
    private static SampleConverter createSampleScaler(RasterConverterKind converterKind, int[] channelSizes, double[] channelMaxes) {
        ScaleSampleConverter __dt_converter;
        if (converterKind.planarConfiguration == 2) {
            __dt_converter = new PlanarScaleSampleConverter(channelSizes, channelMaxes);
        } else {
            __dt_converter = new ScaleSampleConverter(channelSizes, channelMaxes);
        }
        return __dt_converter;
    }
}
