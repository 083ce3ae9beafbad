/*
 * Turns strip or tile bytes described by an image file directory into packed colors: an int ARGB
 * value or, on some 16-bit paths, a 64-bit value with 16 bits per channel. The constructor
 * captures tiling, offsets and a background color. createPalette builds gray or palette tables,
 * and createConverter picks a nested converter from the photometric value, the channel depths and
 * the extra samples; getOrientation() 2 always selects variants that add each stored value to the
 * previous pixel's. ColorDataConverter.convert takes data in chunks, tracks a bit position, skips
 * pixels outside the requested area and carries leftover bytes. Once the output fills, flush must
 * drain those bytes before the next convert.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.core.imaging.shared.internal.common.ByteTables;
import com.belvovio.metadata.internal.core.imaging.shared.internal.common.ColorMapSource;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.core.imaging.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.converters.SampleReader;
import com.belvovio.metadata.internal.core.imaging.shared.internal.rows.RowConverter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.shared.internal.palettes.ColorSpace2;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.core.imaging.shared.internal.values.ValueHolder;
import com.belvovio.metadata.internal.core.imaging.shared.internal.formats.UnsupportedFormatException;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.errors.ConversionStateException;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.BufferHelper;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.StringHelper;

public abstract class TiffColorConverter implements ColorMapSource {
    /**
     * Directory given to the constructor. The 16-bit RGB converters read the byte order from this
     * field, not from the directory passed to createConverter, so their result depends on both
     * directories when the two differ.
     */
    private ImageFileDirectory options;
    private final int samplesPerPixel;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set only when the tag read into tileLength holds a non-empty value. While it is true, each
     * factory sizes its converter by tileWidth and tileLength instead of the image size. The
     * exceptions are the case -1 converter and the reader-based CMYK, Lab and YCbCr fallbacks,
     * which always use the whole image.
     */
    protected boolean tiled;
    protected int tileWidth;
    protected int tileLength;
    /**
     * These start as the directory's cached values for tags 273 and 279. The constructor replaces
     * them with the values for tags 324 and 325 when the directory contains those, so the later
     * tags take precedence.
     */
    protected long[] offsets;
    protected long[] byteCounts;
    /**
     * The background channels are unpacked once here so the blending loops can use them without
     * shifting on every pixel.
     */
    private int backgroundRed;
    private int backgroundGreen;
    private int backgroundBlue;
    private int backgroundColor;
    private ValueHolder colorMapA;
    private ValueHolder colorMapB;
    private boolean hasAlpha;
    private TiffFrame pixelFormat;

    /**
     * Fails fast on a null directory or on zero bits per pixel. It then reads the background
     * color, the starting offsets and the byte counts, and scans every tag for the overriding
     * offset arrays and tile sizes. The image size arguments are stored as given, not read from
     * the directory.
     */
    protected TiffColorConverter(ImageFileDirectory options, int imageWidth, int imageHeight) {
        if (options == null)
            throw new ArgumentNullException("options");

        if (options.getBitsPerPixel() == 0)
            throw new UnsupportedFormatException("The bits per sample are not defined.");

        // Example: ARGB 0xFF336699 splits into red 0x33, green 0x66 and blue 0x99. The
        // background's own alpha only matters where a pixel is fully transparent, because there
        // the whole value is copied.
        this.backgroundColor = options.getEncodingOptions().getArgb();
        this.backgroundRed = (this.backgroundColor >> 16) & 0xFF;
        this.backgroundGreen = (this.backgroundColor >> 8) & 0xFF;
        this.backgroundBlue = (this.backgroundColor) & 0xFF;

        this.samplesPerPixel = options.getCompression();
        this.options = options;
        this.offsets = options.getCachedLongValues(273);
        this.byteCounts = options.getCachedLongValues(279);

        // Each tag is tested against all four numbers, so the order of the tag list does not
        // matter; a later duplicate of the same tag overwrites an earlier one.
        for (TiffField tag : this.getOptions().getTags()) {
            if (tag.getUnsignedTag() == 324)
                this.offsets = this.getOptions().getCachedLongValues(324);

            if (tag.getUnsignedTag() == 325)
                this.byteCounts = this.getOptions().getCachedLongValues(325);

            if (tag.getUnsignedTag() == 322) {
                int[] tileWidth = TypeConverter.castTo(tag.getValue(), int[].class);
                // A null or empty result leaves tileWidth unchanged. Otherwise the first value is
                // masked to an unsigned 16-bit number, so a stored -1 becomes 65535.
                if (tileWidth != null && tileWidth.length > 0)
                    this.tileWidth = tileWidth[0] & 0xffff;
            }

            if (tag.getUnsignedTag() == 323) {
                int[] tileLength = TypeConverter.castTo(tag.getValue(), int[].class);
                if (tileLength != null && tileLength.length > 0) {
                    // Same unsigned masking as for the width: only the first value counts, and its
                    // low 16 bits are kept.
                    this.tileLength = tileLength[0] & 0xffff;
                    // Only this tag turns tiling on. A width without a length leaves tiled false,
                    // and the factories then ignore tileWidth.
                    this.tiled = true;
                }
            }

            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }
    }

    @Override
    public final ValueHolder getColorMapA() {
        return this.colorMapA;
    }

    @Override
    public final ValueHolder getColorMapB() {
        return this.colorMapB;
    }

    @Override
    public final boolean isAlpha() {
        return this.hasAlpha;
    }

    public final TiffFrame getPixelFormat() {
        return this.pixelFormat;
    }

    public final void setPixelFormat(TiffFrame value) {
        this.pixelFormat = value;
    }

    /**
     * True only when all three directory checks hold: unknown tags are ignored, extra samples are
     * present and their value is 1.
     */
    public final boolean isAlphaMasked() {
        return this.options.isIgnoreUnknownTags() && this.options.hasExtraSamples() && this.options.getExtraSamples() == 1;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    public final ImageFileDirectory getOptions() {
        return this.options;
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public final int getRowsPerStrip() {
        return getRowsPerStrip(this.options);
    }

    /**
     * Reads the strip byte count as an unsigned 32-bit number and saturates values above
     * Integer.MAX_VALUE. The result falls back to the directory's getImageWidth() value when it is
     * 0 or larger than that value. Example: a count of 0 with getImageWidth() 480 returns 480, and
     * a count of 16 returns 16.
     */
    public static int getRowsPerStrip(ImageFileDirectory options) {
        int rowsPerStrip;
        int imageHeight = (int) options.getImageWidth();
        long stripByteCount = options.getStripByteCount();
        // Masking with 0xFFFFFFFFL reads the low 32 bits as unsigned, so a count stored as -1
        // becomes 4294967295 and saturates to Integer.MAX_VALUE.
        if ((stripByteCount & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            rowsPerStrip = Integer.MAX_VALUE;
        else
            rowsPerStrip = (int) stripByteCount;

        if (rowsPerStrip == 0 || rowsPerStrip > imageHeight)
            rowsPerStrip = imageHeight;

        return rowsPerStrip;
    }

    /**
     * Only photometric values 0 and 1 (a gray ramp) and 3 (the directory palette) produce a table;
     * any other value returns null. The same table is later passed to createConverter, whose 0, 1
     * and 3 branch rejects null with ArgumentNullException.
     */
    public static int[][] createPalette(ImageFileDirectory directory) {
        int[][] palette = null;
        switch (directory.getPhotometricInterpretation()) {
            case 0:
            case 1: {
                palette = createGrayscaleLut(directory);
                break;
            }
            case 3: {
                palette = createPaletteLut(directory);
                break;
            }
            default:
                break;
        }
        return palette;
    }

    /**
     * Dispatches on the photometric value of the given directory and hands each factory
     * area.copy(). A factory returns null when no converter matches the channel layout, and that
     * null, like an unknown photometric value, ends in UnsupportedFormatException. Most converters
     * write int[] colors. Lut16Converter with options16Bit and every converter from
     * create16BitConverterRgb write long[] colors instead, so the caller's colorData type must
     * match the choice.
     */
    public final ColorConverter createConverter(ImageFileDirectory options, int[][] lut, Rectangle2 area, boolean options16Bit) {
        ColorConverter converter = null;
        switch (options.getPhotometricInterpretation()) {
            // The -1 case packs whole bytes into ints at the full image size and ignores tiling.
            case -1: {
                converter = new ByteAlignedIntConverter(options.getBitsPerPixel(), this.imageWidth, this.imageHeight, area.copy());
                break;
            }
            case 0:
            case 1:
            case 3: {
                converter = create16BitConverter(options, lut, area.copy(), options16Bit);
                break;
            }
            case 2: {
                if (options16Bit)
                    converter = create16BitConverterRgb(options, area.copy());
                else
                    converter = createRgbaConverter(options, area.copy());
                break;
            }
            // Converters for this value are built only when the directory has no image
            // description. Otherwise converter stays null and the exception below is thrown.
            case 5: {
                if (options.getImageDescription() == null)
                    converter = createChannelRgbaConverter(options, area.copy());
                break;
            }
            case 6: {
                converter = createYCbCrConverter(options, area.copy());
                break;
            }
            case 8: {
                converter = createLabConverter(options, area.copy());
                break;
            }
            default:
                break;
        }

        if (converter == null)
            throw new UnsupportedFormatException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");

        return converter;
    }

    /**
     * Blends each pixel in colors[pos, pos+length) onto the background. Fully transparent pixels
     * become the background color itself, opaque pixels are left alone, and the rest get a linear
     * mix using integer division with alpha forced to 255. Example: red 200 at alpha 128 over
     * background red 255 gives 200*128/255 + 255*127/255 = 100 + 127 = 227.
     */
    protected void applyBackgroundArgb(int[] colors, int pos, int length) {
        int backgroundColor = this.backgroundColor;
        int end = pos + length;
        for (int i = pos; i < end; i++) {
            int a = (colors[i] >> 24) & 0xff;
            if (a == 0) {
                colors[i] = backgroundColor;
                continue;
            }

            if (a != 255) {
                int r = colors[i] >> 16 & 0xFF;
                int g = colors[i] >> 8 & 0xFF;
                int b = colors[i] & 0xFF;
                // The byte cast and the 0xFF mask keep each mixed channel within 0..255 before it
                // is packed back at its shift.
                r = (byte) (r * a / 255 + backgroundRed * (255 - a) / 255) & 0xFF;
                g = (byte) (g * a / 255 + backgroundGreen * (255 - a) / 255) & 0xFF;
                b = (byte) (b * a / 255 + backgroundBlue * (255 - a) / 255) & 0xFF;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                colors[i] = 255 << 24 | r << 16 | g << 8 | b;
            }
        }
    }

    /**
     * 16-bit form of the blend for 64-bit colors laid out as alpha, red, green and blue in 16-bit
     * fields from the top. Transparent pixels take the widened background with full alpha. Partly
     * transparent ones are mixed channel by channel with 0xFFFF as the full scale and clamped to
     * 0..0xFFFF.
     */
    protected void applyBackgroundArgb16(long[] colors, int pos, int length) {
        int end = pos + length;
        // Each 8-bit background channel is widened by repeating its byte, so 0x33 becomes 0x3333
        // and 0xFF becomes 0xFFFF, which keeps full intensity at full intensity.
        long backgroundRed = this.backgroundRed << 8 | this.backgroundRed;
        long backgroundGreen = this.backgroundGreen << 8 | this.backgroundGreen;
        long backgroundBlue = this.backgroundBlue << 8 | this.backgroundBlue;
        long backgroundColor = 0xFFFFL << 48 | backgroundRed << 32 | backgroundGreen << 16 | backgroundBlue;
        for (int i = pos; i < end; i++) {
            // The shift is arithmetic, so the mask is needed to read the alpha field as 0..65535
            // when its top bit is set.
            long a = (colors[i] >> 48) & 0xFFFFL;
            if (a == 0) {
                colors[i] = backgroundColor;
                continue;
            }

            if (a != 0xFFFF) {
                long r = colors[i] >> 32 & 0xFFFF;
                long g = colors[i] >> 16 & 0xFFFF;
                long b = colors[i] & 0xFFFF;
                // Example: red 0xFFFF at alpha 0x8000 over background red 0 gives
                // 0xFFFF*0x8000/0xFFFF + 0 = 0x8000.
                r = r * a / 0xFFFF + backgroundRed * (0xFFFF - a) / 0xFFFF;
                g = g * a / 0xFFFF + backgroundGreen * (0xFFFF - a) / 0xFFFF;
                b = b * a / 0xFFFF + backgroundBlue * (0xFFFF - a) / 0xFFFF;
                r = r < 0 ? 0 : (r > 0xFFFF ? 0xFFFF : r);
                g = g < 0 ? 0 : (g > 0xFFFF ? 0xFFFF : g);
                b = b < 0 ? 0 : (b > 0xFFFF ? 0xFFFF : b);
                colors[i] = 0xFFFFL << 48 | r << 32 | g << 16 | b;
            }
        }
    }

    /**
     * Replaces count bytes starting at pos, in place, with their ByteTables.LOOKUP entries,
     * indexing by the unsigned byte value; a count of 0 or less changes nothing.
     */
    public static void invertBytes(byte[] buffer, int pos, int count) {
        while (count-- > 0) {
            buffer[pos] = ByteTables.LOOKUP[buffer[pos] & 0xFF];
            pos++;
        }
    }

    /**
     * Builds color lookups from the directory palette, which must hold exactly 2**bits entries or
     * the method throws. With getOrientation() 2, or a depth outside 1, 2, 4, 8 and 16, the result
     * is one row that copies the palette. Otherwise there is one row per possible input byte (or
     * 16-bit word), listing the colors of every pixel packed in it, with the first pixel taken
     * from the high bits.
     */
    public static int[][] createPaletteLut(ImageFileDirectory directory) {
        int bitsPerPixel = directory.getBitsPerPixel();
        // Pixels per byte, used as the row length of the expanded table: 8 for 1 bit, 4 for 2
        // bits, 2 for 4 bits and 1 for 8 bits. The 16-bit case is overridden just below.
        int moveEach = 8 / bitsPerPixel;
        int itemsPerShift = 256;
        int shiftRange = 8;

        if (bitsPerPixel == 16) {
            moveEach = 1;
            itemsPerShift = 65536;
            shiftRange = 16;
        }

        // Entry count the palette must match, 2 to the power of the depth: 16 for 4 bits, 256 for
        // 8 bits.
        int min = TypeConverter.toInt32(MathHelper.pow(2.0, bitsPerPixel), 14);
        ColorSpace2 colorMap = directory.getPalette();
        if (colorMap == null)
            throw new UnsupportedFormatException("The color map is not defined in the palettized image.");

        if (colorMap.getEntryCount() != min)
            throw new UnsupportedFormatException("Color map entries must contain 2**(bits per sample) values.");

        int[] map = colorMap.getColors();
        // Only these depths divide a byte or a 16-bit word evenly, which the expanded per-byte
        // table needs.
        boolean isRevOrder = (bitsPerPixel == 1 ||
                bitsPerPixel == 2 ||
                bitsPerPixel == 4 ||
                bitsPerPixel == 8 ||
                bitsPerPixel == 16);
        int[][] result;
        // getOrientation() 2 keeps the plain palette in row 0, matching the converters chosen for
        // that value, which index row 0 directly with running sums.
        if (directory.getOrientation() == 2 || !isRevOrder) {
            result = new int[1][];
            result[0] = new int[min];
            System.arraycopy(map, 0, result[0], 0, min);
        } else {
            // Example with 2 bits: byte 0x1B (00 01 10 11) gets the row [map[0], map[1], map[2],
            // map[3]], so a converter can emit all of a byte's pixels from one lookup. For 16 bits
            // there are 65536 one-entry rows with shift 0 and mask 0xFFFF, so row i holds map[i].
            result = new int[itemsPerShift][];
            int mask = (1 << bitsPerPixel) - 1;
            for (int i = 0; i < result.length; i++) {
                result[i] = new int[moveEach];
                for (int j = 0; j < moveEach; j++) {
                    // Shift that brings pixel j of the byte to the low bits. For 4 bits, j=0
                    // shifts by 4 (the high nibble) and j=1 by 0.
                    int shift = shiftRange - (j + 1) * bitsPerPixel;
                    result[i][j] = map[i >> shift & mask];
                }
            }
        }

        return result;
    }

    /**
     * Builds an opaque gray ramp with 2**bits levels and lays it out exactly like
     * createPaletteLut, so the converter factories treat gray and palette tables alike.
     * Photometric value 0 runs from white down to black and value 1 from black up to white.
     */
    private static int[][] createGrayscaleLut(ImageFileDirectory directory) {
        int bitsPerPixel = directory.getBitsPerPixel();
        int min = TypeConverter.toInt32(MathHelper.pow(2.0, bitsPerPixel), 14);
        int moveEach = 8 / bitsPerPixel;
        double elem = 1;
        int itemsPerShift = 256;
        int shiftRange = 8;
        int startIndex = 255;

        // 16-bit depth uses 257 per output level. The ramp walks 65536 values in steps of
        // 255*257/65535 = 1, and each value is divided by 257, so level i maps to about i/257 and
        // 65535 gives 255.
        if (bitsPerPixel == 16) {
            elem = 255 + 2.0D;
            moveEach = 1;
            itemsPerShift = 65536;
            shiftRange = 16;
            startIndex = 65536;
        }

        int[] gray = new int[min];
        // Step between neighboring levels, negative for the descending ramp. Example with 2 bits
        // on the 8-bit path: -255/3 = -85, giving levels near 255, 170, 85 and 0.
        double partVal = -(255 * elem) / (gray.length - 1);
        if (directory.getPhotometricInterpretation() == 1) {
            partVal *= -1;
            startIndex = 0;
        }
        double snum = startIndex;
        for (int i = 0; i < gray.length; i++) {
            // The level is offset by 0.5 before the integer conversion and then repeated into the
            // red, green and blue bytes of an opaque color.
            int val = TypeConverter.toInt32(snum / elem + 0.5D, 14);
            gray[i] = 0xFF000000 | (val << 16) | (val << 8) | val;
            snum += partVal;
        }

        boolean isRevOrder = bitsPerPixel == 1 ||
                bitsPerPixel == 2 ||
                bitsPerPixel == 4 ||
                bitsPerPixel == 8 ||
                bitsPerPixel == 16;
        int[][] result;
        // Same layout choice as createPaletteLut: one plain row for getOrientation() 2 or uneven
        // depths, otherwise a table with one row per input byte or word.
        if (directory.getOrientation() == 2 || !isRevOrder) {
            result = new int[1][];
            result[0] = gray;
        } else {
            result = new int[itemsPerShift][];
            int mask = (1 << bitsPerPixel) - 1;
            for (int i = 0; i < result.length; i++) {
                result[i] = new int[moveEach];
                for (int j = 0; j < moveEach; j++) {
                    int shift = shiftRange - (j + 1) * bitsPerPixel;
                    result[i][j] = gray[i >> shift & mask];
                }
            }
        }

        return result;
    }

    /**
     * Picks the converter for gray and palette data from the table built by createPalette, which
     * must not be null. 16-bit data and the 1, 2, 4 and 8-bit depths use table converters whose
     * shape matches the table layout: row 0 alone for getOrientation() 2, the expanded table
     * otherwise. Other depths got a single plain row from the table builders and go to
     * GrayscaleLutConverter with a one-channel reader at scale 1.
     */
    private ColorConverter create16BitConverter(ImageFileDirectory options, int[][] palette, Rectangle2 area, boolean options16Bit) {
        if (palette == null)
            throw new ArgumentNullException("lut");

        ColorDataConverter converter;
        // Converters are sized to one tile when tiled, otherwise to the whole image.
        int width = (this.tiled ? this.tileWidth : this.imageWidth);
        int height = this.tiled ? this.tileLength : this.getImageHeight();
        if (options.getBitsPerPixel() == 16) {
            if (options.getOrientation() == 2)
                converter = new Palette16Converter(options.getBitsPerPixel(), width, height, palette[0], area.copy());
            else
                converter = new Lut16Converter(options.getBitsPerPixel(), width, height, palette, area.copy(), options.getByteOrder(), options16Bit);
        } else if (options.getBitsPerPixel() == 1
                || options.getBitsPerPixel() == 2
                || options.getBitsPerPixel() == 4
                || options.getBitsPerPixel() == 8) {
            if (options.getOrientation() == 2)
                converter = new PaletteBitConverter(options.getBitsPerPixel(), width, height, palette[0], area.copy());
            else
                converter = new PaletteLutConverter(options.getBitsPerPixel(), width, height, palette, area.copy());
        } else {
            // Depths outside the table cases must describe exactly one channel. Three channels of
            // 4 bits, for example, are rejected with the channel count in the message.
            int[] bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample.length != 1)
                throw new UnsupportedFormatException(StringHelper.concatAll("The grayscale color converter supports only single channel. Found ", IntegerFormatter.format(bitsPerSample.length), " channels instead."));

            converter = new GrayscaleLutConverter(options.getBitsPerPixel(), width, height, palette[0], area.copy(), createChannelConverter(options, bitsPerSample, new double[]{1}));
        }

        return converter;
    }

    /**
     * Selects an RGB or RGBA converter: four or more channels first, then three or more. Fast
     * paths need the first channels to be exactly 8 or exactly 16 bits; anything else goes to a
     * reader-based converter whose scales stretch each depth to 0..255. Returns null for fewer
     * than three channels, or for four or more with an extra-samples value other than 0, 1 or 2.
     */
    private ColorConverter createRgbaConverter(ImageFileDirectory options, Rectangle2 area) {
        ColorDataConverter converter = null;
        int[] bitsPerSample = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.getImageHeight();
        if (bitsPerSample.length >= 4) {
            // Extra-samples value 1 leads to converters that divide color by alpha,
            // ChannelAlphaConverter included. Values 0 and 2 lead to converters that keep alpha
            // and color as read, apart from scaling to 8 bits.
            if (options.getExtraSamples() == 1) {
                // The byte fast path requires a whole number of bytes per pixel, at least 32 bits,
                // and 8-bit first four channels. Channels beyond the fourth are stepped over
                // through bytesPerPixel.
                if (bitsPerPixel >= 32
                        && bitsPerPixel % 8 == 0
                        && (bitsPerSample[0] & 0xffff) == 8
                        && (bitsPerSample[1] & 0xffff) == 8
                        && (bitsPerSample[2] & 0xffff) == 8
                        && (bitsPerSample[3] & 0xffff) == 8) {
                    if (options.getOrientation() == 2)
                        converter = new Rgba8PlanarConverter(bitsPerPixel, width, height, area.copy());
                    else
                        converter = new Rgba8Converter(bitsPerPixel, width, height, area.copy());
                } else if (bitsPerPixel == 64
                        && (bitsPerSample[0] & 0xffff) == 16
                        && (bitsPerSample[1] & 0xffff) == 16
                        && (bitsPerSample[2] & 0xffff) == 16
                        && (bitsPerSample[2] & 0xffff) == 16) {
                    if (options.getOrientation() == 2)
                        converter = new Rgba16AssociatedConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
                    else
                        converter = new Rgba16UnpremulConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
                } else
                    converter = new ChannelAlphaConverter(bitsPerPixel, width, height, area.copy(), createChannelConverter(options, bitsPerSample, createChannelScales(bitsPerSample)));
            } else if (options.getExtraSamples() == 2
                    || options.getExtraSamples() == 0) {
                if (bitsPerPixel >= 32
                        && bitsPerPixel % 8 == 0
                        && (bitsPerSample[0] & 0xffff) == 8
                        && (bitsPerSample[1] & 0xffff) == 8
                        && (bitsPerSample[2] & 0xffff) == 8
                        && (bitsPerSample[3] & 0xffff) == 8) {
                    if (options.getOrientation() == 2)
                        converter = new Argb8PlanarConverter(bitsPerPixel, width, height, area.copy());
                    else
                        converter = new Argb8Converter(bitsPerPixel, width, height, area.copy());
                } else if (bitsPerPixel == 64
                        && (bitsPerSample[0] & 0xffff) == 16
                        && (bitsPerSample[1] & 0xffff) == 16
                        && (bitsPerSample[2] & 0xffff) == 16
                        && (bitsPerSample[3] & 0xffff) == 16) {
                    if (options.getOrientation() == 2)
                        converter = new Rgba16To8Converter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
                    else
                        converter = new Rgba16PlanarConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
                } else
                    converter = new ArgbReorderConverter(bitsPerPixel, width, height, area.copy(), createChannelConverter(options, bitsPerSample, createChannelScales(bitsPerSample)));
            }
        } else if (bitsPerSample.length >= 3) {
            // Three-channel fast paths: 8-bit channels in a byte-aligned pixel of 24 bits or more,
            // or exactly 48 bits of 16-bit channels. Other layouts fall back to
            // GenericRgbConverter.
            if (bitsPerPixel >= 24
                    && bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xffff) == 8
                    && (bitsPerSample[1] & 0xffff) == 8
                    && (bitsPerSample[2] & 0xffff) == 8) {
                if (options.getOrientation() == 2)
                    converter = new Rgb8ChunkyConverter(bitsPerPixel, width, height, area.copy());
                else
                    converter = new Rgb8Converter(bitsPerPixel, width, height, area.copy());
            } else if (bitsPerPixel == 48
                    && (bitsPerSample[0] & 0xffff) == 16
                    && (bitsPerSample[1] & 0xffff) == 16
                    && (bitsPerSample[2] & 0xffff) == 16) {
                if (options.getOrientation() == 2)
                    converter = new Rgb16To8Converter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
                else
                    converter = new Rgb16PlanarConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
            } else
                converter = new GenericRgbConverter(bitsPerPixel, width, height, area.copy(), createChannelConverter(options, bitsPerSample, createChannelScales(bitsPerSample)));
        }

        return converter;
    }

    /**
     * Like createRgbaConverter, but the output is long[] colors with 16 bits per channel. It
     * accepts only exactly three or four 16-bit channels and throws otherwise, naming the depths.
     * With four channels, extra-samples value 1 selects converters that divide color by alpha, and
     * any other value keeps the values as read.
     */
    private ColorConverter create16BitConverterRgb(ImageFileDirectory options, Rectangle2 area) {
        ColorDataConverter converterRgb = null;
        int[] bitsPerSample = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.imageHeight;
        if (bitsPerSample.length == 4
                && (bitsPerSample[0] & 0xffff) == 16
                && (bitsPerSample[1] & 0xffff) == 16
                && (bitsPerSample[2] & 0xffff) == 16
                && (bitsPerSample[3] & 0xffff) == 16) {
            if (options.getExtraSamples() == 1) {
                if (options.getOrientation() == 2)
                    converterRgb = new Rgba16AlphaConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
                else
                    converterRgb = new Rgba16AlphaPlanarConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
            } else if (options.getOrientation() == 2)
                converterRgb = new Rgba16Converter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
            else
                converterRgb = new Rgba16PlanarAlphaConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
        } else if (bitsPerSample.length == 3
                && (bitsPerSample[0] & 0xffff) == 16
                && (bitsPerSample[1] & 0xffff) == 16
                && (bitsPerSample[2] & 0xffff) == 16) {
            if (options.getOrientation() == 2)
                converterRgb = new DeltaRgb16Converter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
            else
                converterRgb = new Rgb16LongConverter(bitsPerPixel, width, height, area.copy(), this.options.getByteOrder());
        }

        if (converterRgb == null) {
            // Example message for three 8-bit channels: Unsupported bits per sample (8, 8, 8).
            String msg = "Unsupported bits per sample (";
            for (int i = 0; i < bitsPerSample.length; i++) {
                msg = StringHelper.concatInt(msg, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    msg = StringHelper.concat(msg, ", ");
                }
            }

            msg = StringHelper.concat(msg, ").");
            throw new UnsupportedFormatException(msg);
        }

        return converterRgb;
    }

    /**
     * Builds a four-ink converter. Extra-samples value 1 with 8-bit channels gives an alpha-aware
     * converter; value 0 gives an opaque one, with a reader-based fallback for other depths; value
     * 2 needs at least five 8-bit channels. The directory's ICC profile is passed to every
     * converter built here. Returns null when nothing matches, for instance value 1 with 16-bit
     * channels.
     */
    private ColorConverter createChannelRgbaConverter(ImageFileDirectory options, Rectangle2 area) {
        ColorDataConverter converterRgba = null;
        int[] bitsPerSample = options.getBitsPerSample();
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.getImageHeight();
        if (options.getExtraSamples() == 1 && bitsPerSample.length >= 4) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 32
                    && bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xffff) == 8
                    && (bitsPerSample[1] & 0xffff) == 8
                    && (bitsPerSample[2] & 0xffff) == 8
                    && (bitsPerSample[3] & 0xffff) == 8) {
                if (options.getOrientation() == 2)
                    converterRgba = new CmykaPlanarConverter(options.getIccProfile(), options.getBitsPerPixel(), width, height, area.copy());
                else
                    converterRgba = new CmykaConverter(options.getIccProfile(), options.getBitsPerPixel(), width, height, area.copy());
            }
        } else if (options.getExtraSamples() == 0 && bitsPerSample.length >= 4) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 32
                    && bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xffff) == 8
                    && (bitsPerSample[1] & 0xffff) == 8
                    && (bitsPerSample[2] & 0xffff) == 8
                    && (bitsPerSample[3] & 0xffff) == 8) {
                if (options.getOrientation() == 2)
                    converterRgba = new CmykPlanarConverter(options.getIccProfile(), options.getBitsPerPixel(), width, height, area.copy());
                else
                    converterRgba = new CmykChunkyConverter(options.getIccProfile(), options.getBitsPerPixel(), width, height, area.copy());
            } else
                converterRgba = new CmykLutConverter(options.getIccProfile(), options.getBitsPerPixel(), this.imageWidth, this.imageHeight, area.copy(), createChannelConverter(options, bitsPerSample, createChannelScales(bitsPerSample)));
        } else if (options.getExtraSamples() == 2 && bitsPerSample.length > 4
                && (bitsPerSample[0] & 0xffff) == 8
                && (bitsPerSample[1] & 0xffff) == 8
                && (bitsPerSample[2] & 0xffff) == 8
                && (bitsPerSample[3] & 0xffff) == 8
                && (bitsPerSample[4] & 0xffff) == 8) {
            if (options.getOrientation() == 2)
                converterRgba = new CmykaIccConverter(options.getIccProfile(), options.getBitsPerPixel(), width, height, area.copy());
            else
                converterRgba = new CmykaChunkyConverter(options.getIccProfile(), options.getBitsPerPixel(), width, height, area.copy());
        }

        return converterRgba;
    }

    /**
     * Builds a Lab converter for three or more channels with extra-samples value 0 and returns
     * null otherwise. With 8-bit channels in whole bytes, getOrientation() 2 picks LabConverter,
     * which undoes per-row differences, and other values pick LabPlanarConverter. Other depths go
     * through LabIccConverter at the full image size.
     */
    private ColorConverter createLabConverter(ImageFileDirectory options, Rectangle2 area) {
        ColorDataConverter converterRgba = null;
        int[] bitSequence = options.getBitsPerSample();
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.getImageHeight();
        if (bitSequence.length >= 3 && options.getExtraSamples() == 0) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 24
                    && bitsPerPixel % 8 == 0
                    && (bitSequence[0] & 0xffff) == 8
                    && (bitSequence[1] & 0xffff) == 8
                    && (bitSequence[2] & 0xffff) == 8) {
                if (options.getOrientation() == 2)
                    converterRgba = new LabConverter(options.getBitsPerPixel(), width, height, area.copy());
                else
                    converterRgba = new LabPlanarConverter(options.getBitsPerPixel(), width, height, area.copy());
            } else
                converterRgba = new LabIccConverter(options.getBitsPerPixel(), this.imageWidth, this.imageHeight, area.copy(), createChannelConverter(options, bitSequence, createChannelScales(bitSequence)));
        }

        return converterRgba;
    }

    /**
     * Same selection shape as createLabConverter for the converters built on RowConverter, each of
     * which also receives the directory. ChunkyYCbCrConverter with running sums is used for
     * getOrientation() 2 and PlanarYCbCrConverter otherwise. Other depths use the reader-based
     * YCbCrConverter sized to the whole image.
     */
    private ColorConverter createYCbCrConverter(ImageFileDirectory options, Rectangle2 area) {
        RowConverter converterRgba = null;
        int[] bitSequence = options.getBitsPerSample();
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.getImageHeight();
        if (bitSequence.length >= 3 && options.getExtraSamples() == 0) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 24
                    && bitsPerPixel % 8 == 0
                    && (bitSequence[0] & 0xffff) == 8
                    && (bitSequence[1] & 0xffff) == 8
                    && (bitSequence[2] & 0xffff) == 8) {
                if (options.getOrientation() == 2)
                    converterRgba = new ChunkyYCbCrConverter(options.getBitsPerPixel(), width, height, area.copy(), options);
                else
                    converterRgba = new PlanarYCbCrConverter(options.getBitsPerPixel(), width, height, area.copy(), options);
            } else
                converterRgba = new YCbCrConverter(options.getBitsPerPixel(), this.imageWidth, this.imageHeight, area.copy(), options, createChannelConverter(options, bitSequence, createChannelScales(bitSequence)));
        }

        return converterRgba;
    }

    /**
     * Factor that stretches a channel's full range to 255: 255/(2**bits - 1). Examples: 1 bit
     * gives 255, 4 bits give 17, 8 bits give 1, and 16 bits give 255/65535, so 65535 maps to 255.
     */
    private double[] createChannelScales(int[] bitsPerSample) {
        double maxShades = 255;
        double[] scale = new double[bitsPerSample.length];
        for (int i = 0; i < scale.length; i++) {
            double channelShades = MathHelper.pow(2.0, bitsPerSample[i] & 0xffff) - 1;
            scale[i] = maxShades / channelShades;
        }

        return scale;
    }

    /**
     * getOrientation() 2 selects LutSampleUnpacker, which adds each raw value to the previous
     * pixel's; other values read samples as stored.
     */
    private SampleReader createChannelConverter(ImageFileDirectory options, int[] bitsPerSample, double[] outputRange) {
        SampleUnpacker channelUnpacker;
        if (options.getOrientation() == 2)
            channelUnpacker = new LutSampleUnpacker(bitsPerSample, outputRange);
        else
            channelUnpacker = new SampleUnpacker(bitsPerSample, outputRange);
        return channelUnpacker;
    }

    /**
     * Packs each pixel's bytes into an int, with the first byte in the top bits. The values are
     * ORed into the target, so the colors array must start at zero for the result to equal the
     * bytes. Example: bytes 0x11, 0x22 and 0x33 give 0x11223300. The bit offset is ignored, so
     * pixels must start on byte boundaries.
     */
    private static class ByteAlignedIntConverter extends ColorDataConverter {
        protected final int bytesPerSample;

        protected ByteAlignedIntConverter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area);
            this.bytesPerSample = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = (int[]) colorData;
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < this.bytesPerSample; j++) {
                    colorRgb[offsets[0]] |= (buffer[pos++] & 0xFF) << 24 - 8 * j;
                }

                offsets[0]++;
            }
        }
    }

    /**
     * Indexes a flat palette with 16-bit values, adding each value to the previous index modulo
     * 65536 because the stored values are differences. Example: previous index 65535 and stored
     * value 2 give index 1. The running index lives in a field, so it carries across calls; reset
     * clears it at column 0, and skip advances it without producing output.
     */
    private static class Palette16Converter extends ColorDataConverter {
        private final int[] palette;
        private int index;

        public Palette16Converter(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.palette = palette;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int[] palette = this.palette;
            int index = this.index;
            for (int i = 0; i < length; i++) {
                // Bytes are combined low byte first here whatever the directory's byte order,
                // unlike Lut16Converter, which checks the order.
                index = (index & 0xffff) + ((buffer[pos] & 0xFF) | (buffer[pos + 1] & 0xFF) << 8) & 0xffff;
                colorRgb[offsets[0]++] = palette[index & 0xffff];
                pos += 2;
            }

            this.index = index;
        }

        @Override
        protected void reset() {
            this.index = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int index = this.index;
            for (int i = 0; i < length; i++) {
                index = (index & 0xffff) + ((buffer[pos] & 0xFF) | (buffer[pos + 1] & 0xFF) << 8) & 0xffff;
                pos += 2;
            }

            this.index = index;
        }
    }

    /**
     * Looks up each 16-bit value in the table from createPaletteLut or createGrayscaleLut and uses
     * only the first color of the row, since 16-bit rows hold one entry. It keeps no running sum,
     * so the base no-op reset and skip suffice.
     */
    private static class Lut16Converter extends ColorDataConverter {
        private final int[][] lut;
        private final boolean littleEndian;
        private final boolean options16Bit;

        public Lut16Converter(int bitsPerPixel, int width, int height, int[][] lut, Rectangle2 area, int byteOrder, boolean options16Bit) {
            super(bitsPerPixel, width, height, area.copy());
            this.lut = lut;
            // 18761 is the "II" (little-endian) byte order mark.
            this.littleEndian = byteOrder == 18761;
            this.options16Bit = options16Bit;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[][] map = this.lut;
            int lutEntry;
            boolean littleEndian = this.littleEndian;
            // With options16Bit the output is long[] colors, and every 8-bit channel is widened by
            // repeating its byte, so 0xAB becomes 0xABAB. Otherwise the int color is written
            // unchanged.
            if (this.options16Bit) {
                long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
                for (int i = 0; i < length; i++) {
                    if (littleEndian)
                        lutEntry = ((buffer[pos] & 0xff) | (buffer[pos + 1] & 0xff) << 8) & 0xFFFF;
                    else
                        lutEntry = ((buffer[pos] & 0xff) << 8 | (buffer[pos + 1] & 0xff)) & 0xFFFF;
                    int[] rgba8888 = map[lutEntry & 0xffff];
                    int a = (rgba8888[0] >> 24) & 0xff;
                    int r = (rgba8888[0] >> 16) & 0xff;
                    int g = (rgba8888[0] >> 8) & 0xff;
                    int b = (rgba8888[0]) & 0xff;
                    colorRgba[offsets[0]++] = (long) (a << 8 | a) << 48 | (long) (r << 8 | r) << 32 | (long) (g << 8 | g) << 16 | (b << 8 | b);
                    pos += 2;
                }
                return;
            }
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                if (littleEndian)
                    lutEntry = ((buffer[pos] & 0xff) | (buffer[pos + 1] & 0xff) << 8) & 0xFFFF;
                else
                    lutEntry = ((buffer[pos] & 0xff) << 8 | (buffer[pos + 1] & 0xff)) & 0xFFFF;
                int[] rgb = map[lutEntry & 0xffff];
                colorRgb[offsets[0]++] = rgb[0];
                pos += 2;
            }
        }
    }

    /**
     * Decodes 1, 2, 4 or 8-bit indices packed from the high bits of each byte, adds each one to
     * the previous index modulo 2**bits, and looks the result up in the flat palette. The running
     * index persists in sum across calls; reset clears it and skip advances it, so rows split
     * across chunks keep the same sums.
     */
    private static class PaletteBitConverter extends ColorDataConverter {
        private byte sum;
        private final byte mask;
        private final int[] palette;

        public PaletteBitConverter(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.mask = (byte) ((1 << bitsPerPixel) - 1);
            this.palette = palette;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int bitsPerPixel = this.getBitsPerSample();
            byte mask = this.mask;
            int[] palette = this.palette;
            byte sum = this.sum;
            int actLength;
            for (; length > 0; length -= actLength) {
                // Pixels still left in the current byte. With 4 bits and bitOffset 4 only one
                // remains, so the next pass moves to the next byte.
                actLength = MathHelper.min(length, (8 - bitOffset) / bitsPerPixel);
                byte t = buffer[pos];
                for (int i = 1; i <= actLength; i++) {
                    // Example with 2 bits, bitOffset 0 and i=1: the byte is shifted right by 6,
                    // masked to 2 bits and added to sum, with wrapping, so 3 + 2 gives 1.
                    sum = (byte) ((byte) ((sum & 0xff)
                            + ((byte) ((t & 0xff) >> 8 - bitOffset - i * bitsPerPixel & (mask & 0xff)) & 0xff)) & 0xff & (mask & 0xff));
                    colorRgb[offsets[0]++] = palette[sum & 0xff];
                }
                bitOffset += actLength * bitsPerPixel;
                if (bitOffset == 8) {
                    bitOffset = 0;
                    pos++;
                }
            }

            this.sum = sum;
        }

        @Override
        protected void reset() {
            this.sum = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int bitsPerPixel = this.getBitsPerSample();
            byte mask = this.mask;
            byte sum = this.sum;
            int actLength;
            for (; length > 0; length -= actLength) {
                actLength = MathHelper.min(length, (8 - bitOffset) / bitsPerPixel);
                byte t = buffer[pos];
                for (int i = 1; i <= actLength; i++) {
                    sum = (byte) ((byte) ((sum & 0xff)
                            + ((byte) ((t & 0xff) >> 8 - bitOffset - i * bitsPerPixel & (mask & 0xff)) & 0xff)) & 0xff & (mask & 0xff));
                }
                bitOffset += actLength * bitsPerPixel;
                if (bitOffset == 8) {
                    bitOffset = 0;
                    pos++;
                }
            }

            this.sum = sum;
        }
    }

    /**
     * Reads one sample per pixel through the SampleReader and uses its low 8 bits as the palette
     * index. pos is passed in a one-element array so the reader can advance it, and the reader
     * uses the bit offset it stored itself. reset and skip forward to the reader so any running
     * sums stay in step.
     */
    private static class GrayscaleLutConverter extends ColorDataConverter {
        private final int[] palette;
        private final SampleReader reader;

        public GrayscaleLutConverter(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 area, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy());
            this.palette = palette;
            this.reader = reader;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int[] refPos = new int[]{pos};
                byte[] reading = this.reader.read(buffer, refPos);
                pos = refPos[0];
                colorRgb[offsets[0]++] = this.palette[reading[0] & 0xFF];
            }
        }

        @Override
        protected void reset() {
            this.reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            this.reader.skip(buffer, pos, bitOffset, length);
        }
    }

    /**
     * Uses the expanded table, in which the row for a whole input byte lists the colors of all
     * pixels packed in it. It keeps no state, so the base no-op reset and skip suffice.
     */
    private static class PaletteLutConverter extends ColorDataConverter {
        private final int[][] lut;

        public PaletteLutConverter(int bitsPerPixel, int width, int height, int[][] lut, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.lut = lut;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; ) {
                // inPos picks the first pixel at the current bit offset. Example with 1 bit,
                // bitOffset 3 and two pixels: entries 3 and 4 of that byte's row.
                int inPos = bitOffset / getBitsPerSample();
                int actLength = MathHelper.min(length - i, (8 - bitOffset) / getBitsPerSample());
                int[] palette = lut[buffer[pos] & 0xFF];
                for (int k = 0; k < actLength; k++, inPos++)
                    colorRgb[offsets[0]++] = palette[inPos];
                i += actLength;
                bitOffset += actLength * getBitsPerSample();
                if (bitOffset == 8) {
                    bitOffset = 0;
                    pos++;
                }
            }
        }
    }

    /**
     * Reader-based converter for three channels of any depth, with the lookup table supplied by
     * RowConverter.
     */
    private static class YCbCrConverter extends RowConverter {
        private final SampleReader reader;

        public YCbCrConverter(int bitsPerPixel, int width, int height, Rectangle2 area, ImageFileDirectory options, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy(), options);
            this.reader = reader;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int[] table = this.lookupTable;
            for (int i = 0; i < length; i++) {
                int[] refPos = {pos};
                byte[] samples = this.reader.read(buffer, refPos);
                pos = refPos[0];
                byte y = samples[0];
                byte cb = samples[1];
                byte cr = samples[2];
                // The first sample indexes the sections at 0, 256 and 512, and the other two the
                // sections at 768 to 1536. Addition binds tighter than the shift, so the sum is
                // shifted right by 16 bits and then clamped to 0..255.
                int r = table[(y & 0xff) + 0] + table[(cr & 0xff) + 768] >> 16;
                int g = table[(y & 0xff) + 256] + table[(cb & 0xff) + 1024] + table[(cr & 0xff) + 1280] >> 16;
                int b = table[(y & 0xff) + 512] + table[(cb & 0xff) + 1536] >> 16;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                colorRgb[offsets[0]++] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }

        @Override
        protected void reset() {
            this.reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            this.reader.skip(buffer, pos, bitOffset, length);
        }
    }

    /**
     * Byte-aligned variant for getOrientation() 2. Each of the first three bytes is added to the
     * previous pixel's value modulo 256 before the table lookup. The sums carry across calls,
     * restart through reset at column 0, and are advanced by skip for pixels left of the area.
     * Example: a sum of 250 followed by a stored 10 gives 4.
     */
    private static class ChunkyYCbCrConverter extends RowConverter {
        private final int bytesPerPixel;
        private byte lastY;
        private byte lastCb;
        private byte lastCr;

        public ChunkyYCbCrConverter(int bitsPerPixel, int width, int height, Rectangle2 area, ImageFileDirectory options) {
            super(bitsPerPixel, width, height, area.copy(), options);
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int y = lastY & 0xff;
            int cb = lastCb & 0xff;
            int cr = lastCr & 0xff;
            int[] table = this.lookupTable;
            for (int i = 0; i < length; i++) {
                y = (byte) ((buffer[pos] & 0xff) + y) & 0xff;
                cb = (byte) ((buffer[pos + 1] & 0xff) + cb) & 0xff;
                cr = (byte) ((buffer[pos + 2] & 0xff) + cr) & 0xff;
                int r = table[y + 0] + table[cr + 768] >> 16;
                int g = table[y + 256] + table[cb + 1024] + table[cr + 1280] >> 16;
                int b = table[y + 512] + table[cb + 1536] >> 16;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                colorRgb[offsets[0]++] = 0xff000000 | r << 16 | g << 8 | b;
                pos += bytesPerPixel;
            }
            lastY = (byte) y;
            lastCb = (byte) cb;
            lastCr = (byte) cr;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int y = lastY & 0xff;
            int cb = lastCb & 0xff;
            int cr = lastCr & 0xff;
            for (int i = 0; i < length; i++) {
                y = (byte) ((buffer[pos] & 0xff) + y) & 0xff;
                cb = (byte) ((buffer[pos + 1] & 0xff) + cb) & 0xff;
                cr = (byte) ((buffer[pos + 2] & 0xff) + cr) & 0xff;
                pos += bytesPerPixel;
            }
            lastY = (byte) y;
            lastCb = (byte) cb;
            lastCr = (byte) cr;
        }

        @Override
        protected void reset() {
            lastY = 0;
            lastCb = 0;
            lastCr = 0;
        }
    }

    /**
     * Stateless byte-aligned variant: the first three bytes of each pixel are looked up as read,
     * and any bytes past the third are stepped over through bytesPerPixel.
     */
    private static class PlanarYCbCrConverter extends RowConverter {
        private final int bytesPerPixel;

        public PlanarYCbCrConverter(int bitsPerPixel, int width, int height, Rectangle2 area, ImageFileDirectory options) {
            super(bitsPerPixel, width, height, area.copy(), options);
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                byte y = buffer[pos];
                byte cb = buffer[pos + 1];
                byte cr = buffer[pos + 2];
                int r = lookupTable[(y & 0xff) + 0] + lookupTable[(cr & 0xff) + 768] >> 16;
                int g = lookupTable[(y & 0xff) + 256] + lookupTable[(cb & 0xff) + 1024] + lookupTable[(cr & 0xff) + 1280] >> 16;
                int b = lookupTable[(y & 0xff) + 512] + lookupTable[(cb & 0xff) + 1536] >> 16;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                colorRgb[offsets[0]++] = 0xff000000 | r << 16 | g << 8 | b;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Undoes per-row differences for 8-bit Lab data and then reuses the parent's conversion.
     * Lightness is summed in 0..255 and scaled to 0..100; a and b are summed as bytes and passed
     * as signed values, so a stored 200 means -56. Example: a lightness sum of 255 becomes 100.5
     * before the byte conversion.
     */
    private static class LabConverter extends LabPlanarConverter {
        private byte lastL;
        private byte lastA;
        private byte lastB;

        public LabConverter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int l = lastL & 0xff;
            byte lastA = this.lastA;
            byte lastB = this.lastB;
            for (int i = 0; i < length; i++) {
                l = (byte) ((buffer[pos] & 0xff) + l) & 0xff;
                byte lightness = TypeConverter.toByte(0.5 + 100.0 * l / 255.0, 14);
                lastA = (byte) ((buffer[pos + 1] & 0xff) + (lastA & 0xff));
                lastB = (byte) ((buffer[pos + 2] & 0xff) + (lastB & 0xff));
                byte[] lab = new byte[3];
                BufferHelper.blockCopy(new byte[]{lightness, lastA, lastB}, 0, lab, 0, 3);
                int argb = super.labToArgb(lab[0], lab[1], lab[2]);
                colorRgb[offsets[0]++] = argb;
                pos += bytesPerPixel;
            }
            this.lastL = (byte) l;
            this.lastA = lastA;
            this.lastB = lastB;
        }

        @Override
        protected void reset() {
            lastL = 0;
            lastA = 0;
            lastB = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int l = lastL & 0xff;
            int a = lastA & 0xff;
            int b = lastB & 0xff;
            for (int i = 0; i < length; i++) {
                l = (byte) ((buffer[pos] & 0xff) + l) & 0xff;
                a = (byte) ((buffer[pos + 1] & 0xff) + a) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                pos += bytesPerPixel;
            }
            lastL = (byte) l;
            lastA = (byte) a;
            lastB = (byte) b;
        }
    }

    /**
     * Converts byte-aligned Lab pixels without running sums. The lightness byte is rescaled in
     * place in the caller's buffer, so the same bytes must not be converted twice. a and b are
     * read as signed bytes, and subclasses share bytesPerPixel and labToArgb.
     */
    private static class LabPlanarConverter extends ColorDataConverter {
        protected final int bytesPerPixel;
        private double[] xyz;

        public LabPlanarConverter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                // Example: a stored lightness of 128 becomes 0.5 + 100*128/255, about 50.7, before
                // the byte conversion.
                buffer[pos] = TypeConverter.toByte(0.5 + 100.0 * (buffer[pos] & 0xff) / 255.0, 14);
                byte[] lab = new byte[3];
                BufferHelper.blockCopy(new byte[]{buffer[pos], buffer[pos + 1], buffer[pos + 2]}, 0, lab, 0, 3);
                int argb = labToArgb(lab[0], lab[1], lab[2]);
                colorRgb[offsets[0]++] = argb;
                pos += bytesPerPixel;
            }
        }

        /**
         * The two steps hand their intermediate result through the xyz field, so concurrent calls
         * on one instance would overwrite each other's intermediate values.
         */
        protected int labToArgb(double l, double a, double b) {
            labToXyz(l, a, b);
            return xyzToArgb(xyz[0], xyz[1], xyz[2]);
        }

        /**
         * Inverse CIE Lab transform with reference white 95.047, 100 and 108.883. A cube above
         * 0.008856 is used directly; smaller values follow the linear segment (f - 16/116)/7.787.
         * Example: L 100 with a and b at 0 gives f values of 1 and XYZ equal to the white point,
         * while L 0 gives Y 0.
         */
        private void labToXyz(double l, double a, double b) {
            double fy = (l + 16.0) / 116.0;
            double fx = a / 500.0 + fy;
            double fz = fy - b / 200.0;
            double y;
            if (MathHelper.pow(fy, 3.0) > 0.008856) {
                y = MathHelper.pow(fy, 3.0);
            } else {
                y = (fy - 0.13793103448275862) / 7.787;
            }
            double x;
            if (MathHelper.pow(fx, 3.0) > 0.008856) {
                x = MathHelper.pow(fx, 3.0);
            } else {
                x = (fx - 0.13793103448275862) / 7.787;
            }
            double z;
            if (MathHelper.pow(fz, 3.0) > 0.008856) {
                z = MathHelper.pow(fz, 3.0);
            } else {
                z = (fz - 0.13793103448275862) / 7.787;
            }
            xyz = new double[]{95.047 * x, 100.0 * y, 108.883 * z};
        }

        /**
         * Maps XYZ, scaled to 0..100, through the linear RGB matrix, applies the sRGB curve
         * (exponent 1/2.4 above 0.0031308, factor 12.92 below) and clamps each channel to 0..255.
         * Example: the white point gives linear values of about 1, so each channel becomes 1.055 -
         * 0.055 = 1, or 255.
         */
        private int xyzToArgb(double x, double y, double z) {
            double nx = x / 100.0;
            double ny = y / 100.0;
            double nz = z / 100.0;
            double linearR = 3.2406 * nx + -1.5372 * ny + -0.4986 * nz;
            double linearG = -0.9689 * nx + 1.8758 * ny + 0.0415 * nz;
            double linearB = 0.0557 * nx + -0.204 * ny + 1.057 * nz;
            double r;
            if (linearR > 0.0031308) {
                r = 1.055 * MathHelper.pow(linearR, 0.4166666666666667) - 0.055;
            } else {
                r = 12.92 * linearR;
            }
            double g;
            if (linearG > 0.0031308) {
                g = 1.055 * MathHelper.pow(linearG, 0.4166666666666667) - 0.055;
            } else {
                g = 12.92 * linearG;
            }
            double b;
            if (linearB > 0.0031308) {
                b = 1.055 * MathHelper.pow(linearB, 0.4166666666666667) - 0.055;
            } else {
                b = 12.92 * linearB;
            }
            double red = r * 255.0;
            double green = g * 255.0;
            double blue = b * 255.0;
            if (red >= 255.0) {
                red = 255.0;
            }
            if (green >= 255.0) {
                green = 255.0;
            }
            if (blue >= 255.0) {
                blue = 255.0;
            }
            if (red < 0.0) {
                red = 0.0;
            }
            if (green < 0.0) {
                green = 0.0;
            }
            if (blue < 0.0) {
                blue = 0.0;
            }
            return 0xff000000 | TypeConverter.toInt32(red, 14) << 16
                    | TypeConverter.toInt32(green, 14) << 8
                    | TypeConverter.toInt32(blue, 14);
        }
    }

    /**
     * Reader-based Lab converter for depths other than 8 bits, holding its own copy of the Lab to
     * ARGB math. The reader yields bytes scaled to 0..255; the first is rescaled to 0..100, and
     * the next two are used as signed values. reset and skip forward to the reader.
     */
    private static class LabIccConverter extends ColorDataConverter {
        private final SampleReader reader;
        private double[] xyz;

        public LabIccConverter(int bitsPerPixel, int width, int height, Rectangle2 area, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy());
            this.reader = reader;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int[] refPos = {pos};
                byte[] samples = reader.read(buffer, refPos);
                pos = refPos[0];
                samples[0] = TypeConverter.toByte(0.5 + 100.0 * (samples[0] & 0xff) / 255.0, 14);
                byte[] lab = new byte[samples.length];
                BufferHelper.blockCopy(samples, 0, lab, 0, samples.length);
                int argb = labToArgb(lab[0], lab[1], lab[2]);
                colorRgb[offsets[0]++] = argb;
            }
        }

        @Override
        protected void reset() {
            reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            reader.skip(buffer, pos, bitOffset, length);
        }

        /**
         * Same two-step path through the xyz field as LabPlanarConverter.labToArgb, with the same
         * constants below.
         */
        private int labToArgb(double l, double a, double b) {
            labToXyz(l, a, b);
            return xyzToArgb(xyz[0], xyz[1], xyz[2]);
        }

        private void labToXyz(double l, double a, double b) {
            double fy = (l + 16.0) / 116.0;
            double fx = a / 500.0 + fy;
            double fz = fy - b / 200.0;
            double y;
            if (MathHelper.pow(fy, 3.0) > 0.008856) {
                y = MathHelper.pow(fy, 3.0);
            } else {
                y = (fy - 0.13793103448275862) / 7.787;
            }
            double x;
            if (MathHelper.pow(fx, 3.0) > 0.008856) {
                x = MathHelper.pow(fx, 3.0);
            } else {
                x = (fx - 0.13793103448275862) / 7.787;
            }
            double z;
            if (MathHelper.pow(fz, 3.0) > 0.008856) {
                z = MathHelper.pow(fz, 3.0);
            } else {
                z = (fz - 0.13793103448275862) / 7.787;
            }
            xyz = new double[]{95.047 * x, 100.0 * y, 108.883 * z};
        }

        private int xyzToArgb(double x, double y, double z) {
            double nx = x / 100.0;
            double ny = y / 100.0;
            double nz = z / 100.0;
            double linearR = 3.2406 * nx + -1.5372 * ny + -0.4986 * nz;
            double linearG = -0.9689 * nx + 1.8758 * ny + 0.0415 * nz;
            double linearB = 0.0557 * nx + -0.204 * ny + 1.057 * nz;
            double r;
            if (linearR > 0.0031308) {
                r = 1.055 * MathHelper.pow(linearR, 0.4166666666666667) - 0.055;
            } else {
                r = 12.92 * linearR;
            }
            double g;
            if (linearG > 0.0031308) {
                g = 1.055 * MathHelper.pow(linearG, 0.4166666666666667) - 0.055;
            } else {
                g = 12.92 * linearG;
            }
            double b;
            if (linearB > 0.0031308) {
                b = 1.055 * MathHelper.pow(linearB, 0.4166666666666667) - 0.055;
            } else {
                b = 12.92 * linearB;
            }
            double red = r * 255.0;
            double green = g * 255.0;
            double blue = b * 255.0;
            if (red >= 255.0) {
                red = 255.0;
            }
            if (green >= 255.0) {
                green = 255.0;
            }
            if (blue >= 255.0) {
                blue = 255.0;
            }
            if (red < 0.0) {
                red = 0.0;
            }
            if (green < 0.0) {
                green = 0.0;
            }
            if (blue < 0.0) {
                blue = 0.0;
            }
            return 0xff000000 | TypeConverter.toInt32(red, 14) << 16
                    | TypeConverter.toInt32(green, 14) << 8
                    | TypeConverter.toInt32(blue, 14);
        }
    }

    /**
     * Byte-aligned four-ink pixels with alpha in the fifth byte and no running sums. With an ICC
     * profile, the four raw ink bytes are packed into the int, first ink in the top byte. Without
     * one, RGB comes from (255 - ink)*(255 - k) divided by alpha, capped at 255, with alpha in the
     * top byte. A zero alpha byte writes 255 in the first branch and 0 in the second.
     */
    private static class CmykaConverter extends ColorDataConverter {
        protected final int bytesPerPixel;
        private MemoryStream2 iccProfile = null;

        public CmykaConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.iccProfile = iccProfile;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            if (iccProfile != null) {
                for (int i = 0; i < length; i++) {
                    int alpha = buffer[pos + 4] & 0xff;
                    if (alpha == 0) {
                        colorRgb[offsets[0]++] = 255;
                    } else {
                        int cmyk = (buffer[pos] & 0xff) << 24 | (buffer[pos + 1] & 0xff) << 16 | (buffer[pos + 2] & 0xff) << 8
                                | buffer[pos + 3] & 0xff;
                        colorRgb[offsets[0]++] = cmyk;
                    }
                    pos += bytesPerPixel;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    int alpha = buffer[pos + 4] & 0xff;
                    if (alpha == 0) {
                        colorRgb[offsets[0]++] = 0;
                    } else {
                        int c = buffer[pos] & 0xff;
                        int m = buffer[pos + 1] & 0xff;
                        int y = buffer[pos + 2] & 0xff;
                        int k = buffer[pos + 3] & 0xff;
                        // Example: cyan 0 and black 0 at alpha 255 give 255*255/255 = 255, while
                        // cyan 255 gives 0.
                        int r = (255 - c) * (255 - k) / alpha;
                        int g = (255 - m) * (255 - k) / alpha;
                        int b = (255 - y) * (255 - k) / alpha;
                        if (r > 255) {
                            r = 255;
                        }
                        if (g > 255) {
                            g = 255;
                        }
                        if (b > 255) {
                            b = 255;
                        }
                        colorRgb[offsets[0]++] = alpha << 24 | r << 16 | g << 8 | b;
                    }
                    pos += bytesPerPixel;
                }
            }
        }
    }

    /**
     * getOrientation() 2 variant of CmykaConverter: each ink byte is added to the previous pixel's
     * value modulo 256 before use. The profile branch packs the summed inks. The other branch also
     * sums alpha and applies the parent's divide-by-alpha formula. The sums persist across calls,
     * restart through reset and advance through skip.
     */
    private static class CmykaPlanarConverter extends CmykaConverter {
        private byte lastC;
        private byte lastM;
        private byte lastY;
        private byte lastK;
        private byte lastA;
        private MemoryStream2 iccProfile = null;

        public CmykaPlanarConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(iccProfile, bitsPerPixel, width, height, area.copy());
            this.iccProfile = iccProfile;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int c = lastC & 0xff;
            int m = lastM & 0xff;
            int y = lastY & 0xff;
            int k = lastK & 0xff;
            if (iccProfile != null) {
                for (int i = 0; i < length; i++) {
                    c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                    m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                    y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                    k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                    colorRgb[offsets[0]++] = c << 24 | m << 16 | y << 8 | k;
                    pos += bytesPerPixel;
                }
            } else {
                int a = lastA & 0xff;
                for (int i = 0; i < length; i++) {
                    c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                    m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                    y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                    k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                    a = (byte) ((buffer[pos + 4] & 0xff) + a) & 0xff;
                    if (a == 0) {
                        colorRgb[offsets[0]++] = 0;
                    } else {
                        int r = (255 - c) * (255 - k) / a;
                        int g = (255 - m) * (255 - k) / a;
                        int b = (255 - y) * (255 - k) / a;
                        if (r > 255) {
                            r = 255;
                        }
                        if (g > 255) {
                            g = 255;
                        }
                        if (b > 255) {
                            b = 255;
                        }
                        colorRgb[offsets[0]++] = a << 24 | r << 16 | g << 8 | b;
                    }
                    pos += bytesPerPixel;
                }
                lastA = (byte) a;
            }
            lastC = (byte) c;
            lastM = (byte) m;
            lastY = (byte) y;
            lastK = (byte) k;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int c = lastC & 0xff;
            int m = lastM & 0xff;
            int y = lastY & 0xff;
            int k = lastK & 0xff;
            int a = lastA & 0xff;
            for (int i = 0; i < length; i++) {
                c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                a = (byte) ((buffer[pos + 4] & 0xff) + a) & 0xff;
                pos += bytesPerPixel;
            }
            lastC = (byte) c;
            lastM = (byte) m;
            lastY = (byte) y;
            lastK = (byte) k;
            lastA = (byte) a;
        }

        @Override
        protected void reset() {
            lastK = 0;
            lastC = 0;
            lastM = 0;
            lastY = 0;
            lastA = 0;
        }
    }

    /**
     * Five 8-bit channels with differencing, for extra-samples value 2; an ICC profile makes it
     * throw ColorProfileException. Without one, each channel becomes (255 - ink)*(255 - k)/255,
     * and the summed fifth byte is used as alpha. Example: ink 0 with k 128 gives 255*127/255 =
     * 127.
     */
    private static class CmykaIccConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private byte lastC;
        private byte lastM;
        private byte lastY;
        private byte lastK;
        private byte lastA;
        private MemoryStream2 iccProfile = null;

        public CmykaIccConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.iccProfile = iccProfile;
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int c = lastC & 0xff;
            int m = lastM & 0xff;
            int y = lastY & 0xff;
            int k = lastK & 0xff;
            int a = lastA & 0xff;
            if (iccProfile != null) {
                throw new ColorProfileException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
            }
            for (int i = 0; i < length; i++) {
                c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                a = (byte) ((buffer[pos + 4] & 0xff) + a) & 0xff;
                int argb = a << 24 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8
                        | (255 - y) * (255 - k) / 255;
                colorRgb[offsets[0]++] = argb;
                pos += bytesPerPixel;
            }
            lastC = (byte) c;
            lastM = (byte) m;
            lastY = (byte) y;
            lastK = (byte) k;
            lastA = (byte) a;
        }

        @Override
        protected void reset() {
            lastC = 0;
            lastM = 0;
            lastY = 0;
            lastK = 0;
            lastA = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int c = lastC & 0xff;
            int m = lastM & 0xff;
            int y = lastY & 0xff;
            int k = lastK & 0xff;
            int a = lastA & 0xff;
            for (int i = 0; i < length; i++) {
                c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                a = (byte) ((buffer[pos + 4] & 0xff) + a) & 0xff;
                pos += bytesPerPixel;
            }
            lastC = (byte) c;
            lastM = (byte) m;
            lastY = (byte) y;
            lastK = (byte) k;
            lastA = (byte) a;
        }
    }

    /**
     * Stateless counterpart of CmykaIccConverter for other getOrientation() values. It uses the
     * same formula, refuses an ICC profile in the same way, and takes alpha from the fifth byte as
     * read.
     */
    private static class CmykaChunkyConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private MemoryStream2 iccProfile = null;

        public CmykaChunkyConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.iccProfile = iccProfile;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            if (iccProfile != null) {
                throw new ColorProfileException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
            }
            for (int i = 0; i < length; i++) {
                int c = buffer[pos] & 0xff;
                int m = buffer[pos + 1] & 0xff;
                int y = buffer[pos + 2] & 0xff;
                int k = buffer[pos + 3] & 0xff;
                int argb = (buffer[pos + 4] & 0xff) << 24 | (255 - c) * (255 - k) / 255 << 16
                        | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255;
                colorRgb[offsets[0]++] = argb;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Differencing four-ink converter for extra-samples value 0 with getOrientation() 2. The sums
     * wrap at 256, carry across calls and restart at column 0. With a profile the summed inks are
     * packed into the int; without one the opaque RGB formula of CmykChunkyConverter is used.
     */
    private static class CmykPlanarConverter extends CmykChunkyConverter {
        private byte lastC;
        private byte lastM;
        private byte lastY;
        private byte lastK;
        private MemoryStream2 iccProfile = null;

        public CmykPlanarConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(iccProfile, bitsPerPixel, width, height, area.copy());
            this.iccProfile = iccProfile;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int c = lastC & 0xff;
            int m = lastM & 0xff;
            int y = lastY & 0xff;
            int k = lastK & 0xff;
            if (iccProfile != null) {
                for (int i = 0; i < length; i++) {
                    c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                    m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                    y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                    k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                    colorRgb[offsets[0]++] = c << 24 | m << 16 | y << 8 | k;
                    pos += bytesPerPixel;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                    m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                    y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                    k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                    int argb = 0xff000000 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8
                            | (255 - y) * (255 - k) / 255;
                    colorRgb[offsets[0]++] = argb;
                    pos += bytesPerPixel;
                }
            }
            lastC = (byte) c;
            lastM = (byte) m;
            lastY = (byte) y;
            lastK = (byte) k;
        }

        @Override
        protected void reset() {
            lastC = 0;
            lastM = 0;
            lastY = 0;
            lastK = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int c = lastC & 0xff;
            int m = lastM & 0xff;
            int y = lastY & 0xff;
            int k = lastK & 0xff;
            for (int i = 0; i < length; i++) {
                c = (byte) ((buffer[pos] & 0xff) + c) & 0xff;
                m = (byte) ((buffer[pos + 1] & 0xff) + m) & 0xff;
                y = (byte) ((buffer[pos + 2] & 0xff) + y) & 0xff;
                k = (byte) ((buffer[pos + 3] & 0xff) + k) & 0xff;
                pos += bytesPerPixel;
            }
            lastC = (byte) c;
            lastM = (byte) m;
            lastY = (byte) y;
            lastK = (byte) k;
        }
    }

    /**
     * Stateless opaque four-ink converter; bytes past the fourth are stepped over through
     * bytesPerPixel. With an ICC profile it packs the raw inks, first ink in the top byte. Without
     * one it writes opaque (255 - ink)*(255 - k)/255 for each channel. Example: inks 0, 255 and 0
     * with k 0 give 0xFFFF00FF.
     */
    private static class CmykChunkyConverter extends ColorDataConverter {
        protected final int bytesPerPixel;
        private MemoryStream2 iccProfile = null;

        public CmykChunkyConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.iccProfile = iccProfile;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            if (iccProfile != null) {
                for (int i = 0; i < length; i++) {
                    int cmyk = (buffer[pos] & 0xff) << 24 | (buffer[pos + 1] & 0xff) << 16 | (buffer[pos + 2] & 0xff) << 8
                            | buffer[pos + 3] & 0xff;
                    colorRgb[offsets[0]++] = cmyk;
                    pos += bytesPerPixel;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    int c = buffer[pos] & 0xff;
                    int m = buffer[pos + 1] & 0xff;
                    int y = buffer[pos + 2] & 0xff;
                    int k = buffer[pos + 3] & 0xff;
                    int argb = 0xff000000 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8
                            | (255 - y) * (255 - k) / 255;
                    colorRgb[offsets[0]++] = argb;
                    pos += bytesPerPixel;
                }
            }
        }
    }

    /**
     * Reader-based version of CmykChunkyConverter for other depths. The reader scales each ink to
     * 0..255 first, and then the same profile or opaque formula applies. reset and skip forward to
     * the reader.
     */
    private static class CmykLutConverter extends ColorDataConverter {
        private final SampleReader reader;
        private MemoryStream2 iccProfile = null;

        public CmykLutConverter(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 area, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy());
            this.reader = reader;
            this.iccProfile = iccProfile;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            if (iccProfile != null) {
                for (int i = 0; i < length; i++) {
                    int[] refPos = {pos};
                    byte[] samples = reader.read(buffer, refPos);
                    pos = refPos[0];
                    int cmyk = (samples[0] & 0xff) << 24 | (samples[1] & 0xff) << 16 | (samples[2] & 0xff) << 8 | samples[3] & 0xff;
                    colorRgb[offsets[0]++] = cmyk;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    int[] refPos = {pos};
                    byte[] samples = reader.read(buffer, refPos);
                    pos = refPos[0];
                    byte c = samples[0];
                    byte m = samples[1];
                    byte y = samples[2];
                    byte k = samples[3];
                    int argb = 0xff000000 | (255 - (c & 0xff)) * (255 - (k & 0xff)) / 255 << 16
                            | (255 - (m & 0xff)) * (255 - (k & 0xff)) / 255 << 8
                            | (255 - (y & 0xff)) * (255 - (k & 0xff)) / 255;
                    colorRgb[offsets[0]++] = argb;
                }
            }
        }

        @Override
        protected void reset() {
            reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            reader.skip(buffer, pos, bitOffset, length);
        }
    }

    /**
     * Moves reader samples stored as red, green, blue and alpha into an ARGB int without changing
     * any value; reset and skip forward to the reader.
     */
    private static class ArgbReorderConverter extends ColorDataConverter {
        private final SampleReader reader;

        public ArgbReorderConverter(int bitsPerPixel, int width, int height, Rectangle2 area, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy());
            this.reader = reader;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int[] refPos = {pos};
                byte[] samples = reader.read(buffer, refPos);
                pos = refPos[0];
                int argb = (samples[3] & 0xff) << 24 | (samples[0] & 0xff) << 16 | (samples[1] & 0xff) << 8 | samples[2] & 0xff;
                colorRgb[offsets[0]++] = argb;
            }
        }

        @Override
        protected void reset() {
            reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            reader.skip(buffer, pos, bitOffset, length);
        }
    }

    /**
     * getOrientation() 2 converter for four 16-bit channels written to long[] colors. Each channel
     * is added to the previous pixel's value modulo 65536, and the result is packed as alpha, red,
     * green and blue from the top. The sums persist across calls; skip advances them and reset
     * restarts them.
     */
    private static class Rgba16Converter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int acc0;
        private int acc1;
        private int acc2;
        private int acc3;

        public Rgba16Converter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xFF) << 8 | (buffer[pos] & 0xFF);
                    g = (buffer[pos + 3] & 0xFF) << 8 | (buffer[pos + 2] & 0xFF);
                    b = (buffer[pos + 5] & 0xFF) << 8 | (buffer[pos + 4] & 0xFF);
                    a = (buffer[pos + 7] & 0xFF) << 8 | (buffer[pos + 6] & 0xFF);
                } else {
                    r = (buffer[pos] & 0xFF) << 8 | (buffer[pos + 1] & 0xFF);
                    g = (buffer[pos + 2] & 0xFF) << 8 | (buffer[pos + 3] & 0xFF);
                    b = (buffer[pos + 4] & 0xFF) << 8 | (buffer[pos + 5] & 0xFF);
                    a = (buffer[pos + 6] & 0xFF) << 8 | (buffer[pos + 7] & 0xFF);
                }

                // Example: a sum of 65000 plus a stored 1000 wraps to 464.
                acc0 = (acc0 + r) & 0xffff;
                acc1 = (acc1 + g) & 0xffff;
                acc2 = (acc2 + b) & 0xffff;
                acc3 = (acc3 + a) & 0xffff;
                colorRgba[offsets[0]++] = (long) acc3 << 48 | (long) acc0 << 32 | (long) acc1 << 16 | acc2;
                pos += this.bytesPerPixel;
            }

            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void reset() {
            this.acc0 = 0;
            this.acc1 = 0;
            this.acc2 = 0;
            this.acc3 = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xFF) << 8 | (buffer[pos] & 0xFF);
                    g = (buffer[pos + 3] & 0xFF) << 8 | (buffer[pos + 2] & 0xFF);
                    b = (buffer[pos + 5] & 0xFF) << 8 | (buffer[pos + 4] & 0xFF);
                    a = (buffer[pos + 7] & 0xFF) << 8 | (buffer[pos + 6] & 0xFF);
                } else {
                    r = (buffer[pos] & 0xFF) << 8 | (buffer[pos + 1] & 0xFF);
                    g = (buffer[pos + 2] & 0xFF) << 8 | (buffer[pos + 3] & 0xFF);
                    b = (buffer[pos + 4] & 0xFF) << 8 | (buffer[pos + 5] & 0xFF);
                    a = (buffer[pos + 6] & 0xFF) << 8 | (buffer[pos + 7] & 0xFF);
                }

                acc0 = (acc0 + r) & 0xffff;
                acc1 = (acc1 + g) & 0xffff;
                acc2 = (acc2 + b) & 0xffff;
                acc3 = (acc3 + a) & 0xffff;
                pos += this.bytesPerPixel;
            }

            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }
    }

    /**
     * Differencing 8-bit converter for four channels read as red, green, blue and alpha. The sums
     * wrap at 256 and are packed into ARGB without further scaling; bytesPerPixel comes from
     * Argb8Converter.
     */
    private static class Argb8PlanarConverter extends Argb8Converter {
        private byte lastR;
        private byte lastG;
        private byte lastB;
        private byte lastA;

        public Argb8PlanarConverter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int r = lastR & 0xff;
            int g = lastG & 0xff;
            int b = lastB & 0xff;
            int a = lastA & 0xff;
            for (int i = 0; i < length; i++) {
                r = (byte) ((buffer[pos] & 0xff) + r) & 0xff;
                g = (byte) ((buffer[pos + 1] & 0xff) + g) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                a = (byte) ((buffer[pos + 3] & 0xff) + a) & 0xff;
                colorRgb[offsets[0]++] = a << 24 | r << 16 | g << 8 | b;
                pos += bytesPerPixel;
            }
            lastR = (byte) r;
            lastG = (byte) g;
            lastB = (byte) b;
            lastA = (byte) a;
        }

        @Override
        protected void reset() {
            lastR = 0;
            lastG = 0;
            lastB = 0;
            lastA = 0;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int r = lastR & 0xff;
            int g = lastG & 0xff;
            int b = lastB & 0xff;
            int a = lastA & 0xff;
            for (int i = 0; i < length; i++) {
                r = (byte) ((buffer[pos] & 0xff) + r) & 0xff;
                g = (byte) ((buffer[pos + 1] & 0xff) + g) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                a = (byte) ((buffer[pos + 3] & 0xff) + a) & 0xff;
                pos += bytesPerPixel;
            }
            lastR = (byte) r;
            lastG = (byte) g;
            lastB = (byte) b;
            lastA = (byte) a;
        }
    }

    /**
     * Copies four 16-bit channels as read into long[] colors, with alpha in the top field. It
     * keeps no running sums, so the base no-op reset and skip suffice.
     */
    private static class Rgba16PlanarAlphaConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba16PlanarAlphaConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                colorRgba[offsets[0]++] = (long) a << 48 | (long) r << 32 | (long) g << 16 | b;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Reorders byte-aligned red, green, blue and alpha into an ARGB int as read; bytes past the
     * fourth are stepped over.
     */
    private static class Argb8Converter extends ColorDataConverter {
        protected final int bytesPerPixel;

        public Argb8Converter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int argb = (buffer[pos + 3] & 0xff) << 24 | (buffer[pos] & 0xff) << 16 | (buffer[pos + 1] & 0xff) << 8
                        | buffer[pos + 2] & 0xff;
                colorRgb[offsets[0]++] = argb;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Reduces four 16-bit channels to 8 bits without state. scale is 255/65535 as a float, so
     * 32768 maps to 127.5 plus the 0.5 offset, giving 128, and 65535 maps to about 255.5; results
     * above 255 are capped.
     */
    private static class Rgba16PlanarConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba16PlanarConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.littleEndian = byteOrder == 18761;
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            float scale = 0.0038910506F;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                int r8 = TypeConverter.toInt32(r * scale + 0.5F, 13);
                int g8 = TypeConverter.toInt32(g * scale + 0.5F, 13);
                int b8 = TypeConverter.toInt32(b * scale + 0.5F, 13);
                int a8 = TypeConverter.toInt32(a * scale + 0.5F, 13);
                if (a8 > 255) {
                    a8 = 255;
                }
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                colorRgb[offsets[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Like Rgba16PlanarConverter, but color is first divided by alpha at 16 bits as r*65535/a.
     * Zero alpha leaves color as read. It is the converter for extra-samples value 1 when
     * getOrientation() is not 2.
     */
    private static class Rgba16UnpremulConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba16UnpremulConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.littleEndian = byteOrder == 18761;
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            float scale = 0.0038910506F;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                int r16;
                int g16;
                int b16;
                if (a != 0) {
                    // Example: red 16384 at alpha 32768 gives a factor of about 2, so 32768, which
                    // becomes 128 in 8 bits.
                    float alphaScale = 65535.0F / a;
                    r16 = TypeConverter.toInt32(r * alphaScale + 0.5, 14);
                    g16 = TypeConverter.toInt32(g * alphaScale + 0.5, 14);
                    b16 = TypeConverter.toInt32(b * alphaScale + 0.5, 14);
                } else {
                    r16 = r;
                    g16 = g;
                    b16 = b;
                }
                int r8 = TypeConverter.toInt32(r16 * scale + 0.5F, 13);
                int g8 = TypeConverter.toInt32(g16 * scale + 0.5F, 13);
                int b8 = TypeConverter.toInt32(b16 * scale + 0.5F, 13);
                int a8 = TypeConverter.toInt32(a * scale + 0.5F, 13);
                if (a8 > 255) {
                    a8 = 255;
                }
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                colorRgb[offsets[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Three 16-bit channels reduced to opaque 8-bit colors with the same 255/65535 factor; it
     * keeps no state.
     */
    private static class Rgb16PlanarConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgb16PlanarConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.littleEndian = byteOrder == 18761;
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            float scale = 0.0038910506F;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                }
                int r8 = TypeConverter.toInt32(r * scale + 0.5F, 13);
                int g8 = TypeConverter.toInt32(g * scale + 0.5F, 13);
                int b8 = TypeConverter.toInt32(b * scale + 0.5F, 13);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                colorRgb[offsets[0]++] = 0xff000000 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Reader-based opaque RGB for depths without a fast path. The reader has already scaled each
     * channel to 0..255, and reset and skip forward to it.
     */
    private static class GenericRgbConverter extends ColorDataConverter {
        private final SampleReader reader;

        public GenericRgbConverter(int bitsPerPixel, int width, int height, Rectangle2 area, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy());
            this.reader = reader;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int[] refPos = {pos};
                byte[] samples = reader.read(buffer, refPos);
                pos = refPos[0];
                int argb = 0xff000000 | (samples[0] & 0xff) << 16 | (samples[1] & 0xff) << 8 | samples[2] & 0xff;
                colorRgb[offsets[0]++] = argb;
            }
        }

        @Override
        protected void reset() {
            reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            reader.skip(buffer, pos, bitOffset, length);
        }
    }

    /**
     * Differencing for three 16-bit channels into long[] colors, with the alpha field fixed at
     * 0xFFFF. The sums wrap at 65536, carry across calls and are advanced by skip.
     */
    private static class DeltaRgb16Converter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int acc0;
        private int acc1;
        private int acc2;

        public DeltaRgb16Converter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int bytesPerPixel = this.bytesPerPixel;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                }
                // & binds looser than +, so this is (acc0 + r) & 0xffff, the sum wrapped to 16
                // bits.
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                colorRgba[offsets[0]++] = 0xffff000000000000L | (long) acc0 << 32 | (long) acc1 << 16 | acc2;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int bytesPerPixel = this.bytesPerPixel;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
        }

        @Override
        protected void reset() {
            acc0 = 0;
            acc1 = 0;
            acc2 = 0;
        }
    }

    /**
     * Differencing for three 16-bit channels like DeltaRgb16Converter, but each sum is reduced to
     * an opaque 8-bit int color with the 255/65535 factor.
     */
    private static class Rgb16To8Converter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int acc0;
        private int acc1;
        private int acc2;

        public Rgb16To8Converter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int bytesPerPixel = this.bytesPerPixel;
            float scale = 0.0038910506F;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                int r8 = TypeConverter.toInt32(acc0 * scale + 0.5F, 13);
                int g8 = TypeConverter.toInt32(acc1 * scale + 0.5F, 13);
                int b8 = TypeConverter.toInt32(acc2 * scale + 0.5F, 13);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                colorRgb[offsets[0]++] = 0xff000000 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
        }

        @Override
        protected void reset() {
            acc0 = 0;
            acc1 = 0;
            acc2 = 0;
        }
    }

    /**
     * Differencing for byte-aligned 8-bit RGB: each byte is added to the previous pixel's value
     * modulo 256. Example: stored 10 then 250 give 10 and then 4. The sums persist across calls,
     * restart at column 0 and are advanced by skip for pixels left of the area.
     */
    private static class Rgb8ChunkyConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private byte lastR;
        private byte lastG;
        private byte lastB;

        public Rgb8ChunkyConverter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int r = lastR & 0xff;
            int g = lastG & 0xff;
            int b = lastB & 0xff;
            int bytesPerPixel = this.bytesPerPixel;
            for (int i = 0; i < length; i++) {
                r = (byte) ((buffer[pos] & 0xff) + r) & 0xff;
                g = (byte) ((buffer[pos + 1] & 0xff) + g) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                colorRgb[offsets[0]++] = 0xff000000 | r << 16 | g << 8 | b;
                pos += bytesPerPixel;
            }
            lastR = (byte) r;
            lastG = (byte) g;
            lastB = (byte) b;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int r = lastR & 0xff;
            int g = lastG & 0xff;
            int b = lastB & 0xff;
            for (int i = 0; i < length; i++) {
                r = (byte) ((buffer[pos] & 0xff) + r) & 0xff;
                g = (byte) ((buffer[pos + 1] & 0xff) + g) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                pos += bytesPerPixel;
            }
            lastR = (byte) r;
            lastG = (byte) g;
            lastB = (byte) b;
        }

        @Override
        protected void reset() {
            lastR = 0;
            lastG = 0;
            lastB = 0;
        }
    }

    /**
     * Copies three 16-bit channels into long[] colors with alpha 0xFFFF; it keeps no state.
     */
    private static class Rgb16LongConverter extends ColorDataConverter {
        private final boolean littleEndian;
        private final int bytesPerPixel;

        public Rgb16LongConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                }
                colorRgba[offsets[0]++] = 0xffff000000000000L | (long) r << 32 | (long) g << 16 | b;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Opaque RGB from the first three bytes of each pixel as read; it keeps no state.
     */
    private static class Rgb8Converter extends ColorDataConverter {
        private final int bytesPerPixel;

        public Rgb8Converter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int argb = 0xFF000000 | ((buffer[pos] & 0xFF) << 16) | ((buffer[pos + 1] & 0xFF) << 8) | (buffer[pos + 2] & 0xFF);
                colorRgb[offsets[0]++] = argb;
                pos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Reader-based converter for extra-samples value 1 at depths off the fast paths. The reader's
     * fourth sample is alpha, and color is divided by it as c*255/alpha, capped at 255; zero alpha
     * writes 0. Example: red 64 at alpha 128 gives 127.5 plus the 0.5 offset, about 128.
     */
    private static class ChannelAlphaConverter extends ColorDataConverter {
        private final double maxAlpha;
        private final SampleReader reader;

        public ChannelAlphaConverter(int bitsPerPixel, int width, int height, Rectangle2 area, SampleReader reader) {
            super(bitsPerPixel, width, height, area.copy());
            this.reader = reader;
            this.maxAlpha = (1 << (reader.getChannelBits()[3] & 0xffff)) - 1;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                int[] refPos = {pos};
                byte[] samples = reader.read(buffer, refPos);
                pos = refPos[0];
                byte alpha = samples[3];
                if ((alpha & 0xff) == 0) {
                    colorRgb[offsets[0]++] = 0;
                } else {
                    float scale = 255.0F / (alpha & 0xff);
                    int r = TypeConverter.toInt32((samples[0] & 0xff) * scale + 0.5F, 13);
                    int g = TypeConverter.toInt32((samples[1] & 0xff) * scale + 0.5F, 13);
                    int b = TypeConverter.toInt32((samples[2] & 0xff) * scale + 0.5F, 13);
                    if (r > 255) {
                        r = 255;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    if ((alpha & 0xff) > 255) {
                        alpha = -1;
                    }
                    colorRgb[offsets[0]++] = (alpha & 0xff) << 24 | r << 16 | g << 8 | b;
                }
            }
        }

        @Override
        protected void reset() {
            reader.reset();
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            reader.skip(buffer, pos, bitOffset, length);
        }
    }

    /**
     * Differencing for four 16-bit channels, reduced to 8-bit ARGB with the 255/65535 factor,
     * alpha included. The sums carry across calls and are advanced by skip.
     */
    private static class Rgba16To8Converter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int acc0;
        private int acc1;
        private int acc2;
        private int acc3;

        public Rgba16To8Converter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            float scale = 0.0038910506F;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                acc3 = acc3 + a & 0xffff;
                int r8 = TypeConverter.toInt32(acc0 * scale + 0.5F, 13);
                int g8 = TypeConverter.toInt32(acc1 * scale + 0.5F, 13);
                int b8 = TypeConverter.toInt32(acc2 * scale + 0.5F, 13);
                int a8 = TypeConverter.toInt32(acc3 * scale + 0.5F, 13);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                if (a8 > 255) {
                    a8 = 255;
                }
                colorRgb[offsets[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                acc3 = acc3 + a & 0xffff;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void reset() {
            acc3 = 0;
            acc0 = 0;
            acc1 = 0;
            acc2 = 0;
        }
    }

    /**
     * Differencing for four 16-bit channels whose color is then divided by the summed alpha at 16
     * bits before reduction to 8 bits; zero alpha leaves color as summed. The sums, not the
     * divided values, carry on to the next pixel.
     */
    private static class Rgba16AssociatedConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int acc0;
        private int acc1;
        private int acc2;
        private int acc3;

        public Rgba16AssociatedConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            float scale = 0.0038910506F;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                acc3 = acc3 + a & 0xffff;
                int r16;
                int g16;
                int b16;
                // Example: summed red 16384 at summed alpha 32768 gives 16384*2 = 32768, and then
                // 128 in 8 bits.
                if (acc3 != 0) {
                    float alphaScale = 65535.0F / acc3;
                    r16 = TypeConverter.toInt32(acc0 * alphaScale + 0.5, 14);
                    g16 = TypeConverter.toInt32(acc1 * alphaScale + 0.5, 14);
                    b16 = TypeConverter.toInt32(acc2 * alphaScale + 0.5, 14);
                } else {
                    r16 = acc0;
                    g16 = acc1;
                    b16 = acc2;
                }
                int r8 = TypeConverter.toInt32(r16 * scale + 0.5F, 13);
                int g8 = TypeConverter.toInt32(g16 * scale + 0.5F, 13);
                int b8 = TypeConverter.toInt32(b16 * scale + 0.5F, 13);
                int a8 = TypeConverter.toInt32(acc3 * scale + 0.5F, 13);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                if (a8 > 255) {
                    a8 = 255;
                }
                colorRgb[offsets[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                acc3 = acc3 + a & 0xffff;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void reset() {
            acc3 = 0;
            acc0 = 0;
            acc1 = 0;
            acc2 = 0;
        }
    }

    /**
     * Differencing for four 16-bit channels into long[] colors. Color is divided by the summed
     * alpha at 16 bits and capped at 65535, and zero alpha keeps the sums. Alpha is stored as
     * summed.
     */
    private static class Rgba16AlphaConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int acc0;
        private int acc1;
        private int acc2;
        private int acc3;

        public Rgba16AlphaConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                acc3 = acc3 + a & 0xffff;
                int r16;
                int g16;
                int b16;
                if (acc3 != 0) {
                    float alphaScale = 65535.0F / acc3;
                    r16 = TypeConverter.toInt32(acc0 * alphaScale + 0.5, 14);
                    g16 = TypeConverter.toInt32(acc1 * alphaScale + 0.5, 14);
                    b16 = TypeConverter.toInt32(acc2 * alphaScale + 0.5, 14);
                    if (r16 > 65535) {
                        r16 = 65535;
                    }
                    if (g16 > 65535) {
                        g16 = 65535;
                    }
                    if (b16 > 65535) {
                        b16 = 65535;
                    }
                } else {
                    r16 = acc0;
                    g16 = acc1;
                    b16 = acc2;
                }
                colorRgba[offsets[0]++] = (long) acc3 << 48 | (long) r16 << 32 | (long) g16 << 16 | b16;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int acc0 = this.acc0;
            int acc1 = this.acc1;
            int acc2 = this.acc2;
            int acc3 = this.acc3;
            for (int i = 0; i < length; i++) {
                short r;
                short g;
                short b;
                short a;
                if (littleEndian) {
                    r = (short) ((buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff);
                    g = (short) ((buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff);
                    b = (short) ((buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff);
                    a = (short) ((buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff);
                } else {
                    r = (short) ((buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff);
                    g = (short) ((buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff);
                    b = (short) ((buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff);
                    a = (short) ((buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff);
                }
                acc0 = acc0 + r & 0xffff;
                acc1 = acc1 + g & 0xffff;
                acc2 = acc2 + b & 0xffff;
                acc3 = acc3 + a & 0xffff;
                pos += bytesPerPixel;
            }
            this.acc0 = acc0;
            this.acc1 = acc1;
            this.acc2 = acc2;
            this.acc3 = acc3;
        }

        @Override
        protected void reset() {
            acc3 = 0;
            acc0 = 0;
            acc1 = 0;
            acc2 = 0;
        }
    }

    /**
     * Differencing for 8-bit red, green, blue and alpha, dividing color by the summed alpha. With
     * zero alpha the factor is 0, so color collapses to about 0 and the pixel's alpha is 0.
     * Example: summed red 100 at alpha 200 gives 100*255/200 + 0.5 = 128.
     */
    private static class Rgba8PlanarConverter extends Rgba8Converter {
        private byte lastR;
        private byte lastG;
        private byte lastB;
        private byte lastA;

        public Rgba8PlanarConverter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            int r = lastR & 0xff;
            int g = lastG & 0xff;
            int b = lastB & 0xff;
            int a = lastA & 0xff;
            for (int i = 0; i < length; i++) {
                a = (byte) ((buffer[pos + 3] & 0xff) + a) & 0xff;
                r = (byte) ((buffer[pos] & 0xff) + r) & 0xff;
                g = (byte) ((buffer[pos + 1] & 0xff) + g) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                double scale = 0.0;
                if (a != 0) {
                    scale = 255.0 / a;
                }
                int r8 = TypeConverter.toInt32(r * scale + 0.5, 14);
                int g8 = TypeConverter.toInt32(g * scale + 0.5, 14);
                int b8 = TypeConverter.toInt32(b * scale + 0.5, 14);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                colorRgb[offsets[0]++] = a << 24 | r8 << 16 | g8 << 8 | b8;
                pos += bytesPerPixel;
            }
            lastR = (byte) r;
            lastG = (byte) g;
            lastB = (byte) b;
            lastA = (byte) a;
        }

        @Override
        protected void skip(byte[] buffer, int pos, int bitOffset, int length) {
            int r = lastR & 0xff;
            int g = lastG & 0xff;
            int b = lastB & 0xff;
            int a = lastA & 0xff;
            for (int i = 0; i < length; i++) {
                a = (byte) ((buffer[pos + 3] & 0xff) + a) & 0xff;
                r = (byte) ((buffer[pos] & 0xff) + r) & 0xff;
                g = (byte) ((buffer[pos + 1] & 0xff) + g) & 0xff;
                b = (byte) ((buffer[pos + 2] & 0xff) + b) & 0xff;
                pos += bytesPerPixel;
            }
            lastR = (byte) r;
            lastG = (byte) g;
            lastB = (byte) b;
            lastA = (byte) a;
        }

        @Override
        protected void reset() {
            lastA = 0;
            lastR = 0;
            lastG = 0;
            lastB = 0;
        }
    }

    /**
     * Stateless 16-bit version for long[] colors: color is divided by alpha as c*65535/a and
     * capped at 65535, with alpha stored as read. Zero alpha keeps color as read.
     */
    private static class Rgba16AlphaPlanarConverter extends ColorDataConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba16AlphaPlanarConverter(int bitsPerPixel, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            long[] colorRgba = TypeConverter.toTyped(colorData, long[].class);
            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int a;
                if (littleEndian) {
                    r = (buffer[pos + 1] & 0xff) << 8 | buffer[pos] & 0xff;
                    g = (buffer[pos + 3] & 0xff) << 8 | buffer[pos + 2] & 0xff;
                    b = (buffer[pos + 5] & 0xff) << 8 | buffer[pos + 4] & 0xff;
                    a = (buffer[pos + 7] & 0xff) << 8 | buffer[pos + 6] & 0xff;
                } else {
                    r = (buffer[pos] & 0xff) << 8 | buffer[pos + 1] & 0xff;
                    g = (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff;
                    b = (buffer[pos + 4] & 0xff) << 8 | buffer[pos + 5] & 0xff;
                    a = (buffer[pos + 6] & 0xff) << 8 | buffer[pos + 7] & 0xff;
                }
                int r16;
                int g16;
                int b16;
                if (a != 0) {
                    float alphaScale = 65535.0F / a;
                    r16 = TypeConverter.toInt32(r * alphaScale + 0.5, 14);
                    g16 = TypeConverter.toInt32(g * alphaScale + 0.5, 14);
                    b16 = TypeConverter.toInt32(b * alphaScale + 0.5, 14);
                } else {
                    r16 = r;
                    g16 = g;
                    b16 = b;
                }
                int a16 = a;
                if (r16 > 65535) {
                    r16 = 65535;
                }
                if (g16 > 65535) {
                    g16 = 65535;
                }
                if (b16 > 65535) {
                    b16 = 65535;
                }
                colorRgba[offsets[0]++] = (long) a16 << 48 | (long) r16 << 32 | (long) g16 << 16 | b16;
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Stateless 8-bit red, green, blue and alpha with color divided by alpha and capped at 255;
     * zero alpha writes a fully transparent 0. Example: red 64 at alpha 128 gives about 128.
     */
    private static class Rgba8Converter extends ColorDataConverter {
        protected final int bytesPerPixel;

        public Rgba8Converter(int bitsPerPixel, int width, int height, Rectangle2 area) {
            super(bitsPerPixel, width, height, area.copy());
            this.bytesPerPixel = bitsPerPixel / 8;
        }

        @Override
        protected void convertRow(Object colorData, int[] offsets, byte[] buffer, int pos, int bitOffset, int length) {
            int[] colorRgb = TypeConverter.toTyped(colorData, int[].class);
            for (int i = 0; i < length; i++) {
                byte alpha = buffer[pos + 3];
                if ((alpha & 0xff) == 0) {
                    colorRgb[offsets[0]++] = 0;
                } else {
                    double scale = 255.0 / (alpha & 0xff);
                    int r = TypeConverter.toInt32((buffer[pos] & 0xff) * scale + 0.5, 14);
                    int g = TypeConverter.toInt32((buffer[pos + 1] & 0xff) * scale + 0.5, 14);
                    int b = TypeConverter.toInt32((buffer[pos + 2] & 0xff) * scale + 0.5, 14);
                    if (r > 255) {
                        r = 255;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    colorRgb[offsets[0]++] = (alpha & 0xff) << 24 | r << 16 | g << 8 | b;
                }
                pos += bytesPerPixel;
            }
        }
    }

    /**
     * Differencing reader: each raw channel value is added to the previous pixel's raw value for
     * that channel, wrapping at the sample width, before it is scaled.
     */
    private static class LutSampleUnpacker extends SampleUnpacker {
        /**
         * previous stores the last scaled sample of each channel through setPrevious, while
         * rawSums holds the unscaled running sums that accumulate updates.
         */
        private final byte[] previous;
        private final int[] rawSums;

        public LutSampleUnpacker(int[] channelBits, double[] scales) {
            super(channelBits, scales);
            this.previous = new byte[channelBits.length];
            this.rawSums = new int[channelBits.length];
        }

        /**
         * Clears both per-channel arrays and then the base bit state, so a row restarts with zero
         * sums.
         */
        @Override
        public void reset() {
            for (int i = 0; i < previous.length; i++) {
                previous[i] = 0;
                rawSums[i] = 0;
            }
            super.reset();
        }

        @Override
        protected int getPrevious(int channel) {
            return previous[channel] & 0xff;
        }

        @Override
        protected void setPrevious(int channel, byte value) {
            previous[channel] = value;
        }

        /**
         * Example with 4 bits: a sum of 14 plus a value of 3 gives 17 & 15 = 1.
         */
        @Override
        protected int accumulate(int channel, int value, int bits) {
            rawSums[channel] = (rawSums[channel] + value) & (1 << bits) - 1;
            return rawSums[channel];
        }

        /**
         * Unlike the base class, skipping here must still walk every skipped value to keep the
         * sums right. unpack runs with null samples, which updates the sums and the stored bit
         * offset without writing output. pos stays local and is not handed back.
         */
        @Override
        public void skip(byte[] buffer, int pos, int bitOffset, int count) {
            int[] refPos = {pos};
            unpack(null, buffer, refPos, bitOffset, count);
        }
    }

    /**
     * Reads pixels whose channels have arbitrary bit widths, packed from the high bits, and scales
     * each channel value to a byte with its own factor. Partial bits stay in bitBuffer and
     * bitsAvailable, and the bit offset is stored between calls until reset. The caller tracks
     * byte positions through the pos array.
     */
    private static class SampleUnpacker implements SampleReader {
        private final int[] channelBits;
        private final double[] scales;
        /**
         * Sum of the channel widths, taking the low 16 bits of each: three 5-bit channels give 15.
         */
        private int totalBits;
        private int bitsAvailable;
        private int bitBuffer;
        private int bitOffset;

        public SampleUnpacker(int[] channelBits, double[] scales) {
            // One scale per channel is required; a length mismatch throws ArgumentException.
            if (channelBits.length != scales.length) {
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
            }
            this.channelBits = channelBits;
            this.scales = scales;
            for (int i = 0; i < channelBits.length; i++) {
                totalBits += channelBits[i] & 0xffff;
            }
        }

        @Override
        public final int[] getChannelBits() {
            return channelBits;
        }

        @Override
        public void reset() {
            bitsAvailable = 0;
            bitBuffer = 0;
            bitOffset = 0;
        }

        /**
         * Unpacks exactly one pixel starting at pos[0] and the stored bit offset; pos[0] ends past
         * every fully consumed byte.
         */
        @Override
        public final byte[] read(byte[] buffer, int[] pos) {
            byte[] samples = new byte[channelBits.length];
            unpack(samples, buffer, pos, bitOffset, 1);
            return samples;
        }

        /**
         * Only recomputes the bit offset, since the byte position is the caller's. Example: three
         * 5-bit channels skipped for 3 pixels from offset 0 give 45 mod 8 = 5.
         */
        @Override
        public void skip(byte[] buffer, int pos, int bitOffset, int count) {
            this.bitOffset = (int) (((long) count * totalBits + bitOffset) % 8L);
        }

        /**
         * Hooks for differencing readers; the base keeps no history, so its hooks return 0 and
         * ignore stores.
         */
        protected int getPrevious(int channel) {
            return 0;
        }

        protected void setPrevious(int channel, byte value) {}

        /**
         * Without a predictor, the raw sample is used as read.
         */
        protected int accumulate(int channel, int value, int bits) {
            return value;
        }

        // Reads bit-packed channel values and scales each one to a byte; samples may be null when only advancing.
        protected final void unpack(byte[] samples, byte[] buffer, int[] pos, int bitOffset, int count) {
            // Keeps only the bits of the current byte not yet read: bitOffset 3 gives 0x1F.
            int mask = (1 << 8 - bitOffset) - 1;
            // Total bits for count pixels, computed as a long before the cast to int.
            int bitsLeft = (int) ((long) count * totalBits);
            while (bitsLeft > 0) {
                int channel = 0;
                while (channel < channelBits.length) {
                    int bits = channelBits[channel] & 0xffff;
                    // Loads bytes until the current channel has enough bits. Earlier bits slide
                    // toward the top of bitBuffer and are masked off when read, so only the newest
                    // bitsAvailable bits matter.
                    while (bitsAvailable < bits) {
                        bitBuffer <<= 8 - bitOffset;
                        bitBuffer |= buffer[pos[0]] & 0xff & mask;
                        int taken = MathHelper.min(8 - bitOffset, bitsLeft);
                        // When fewer bits are wanted than remain in the byte, the unwanted
                        // trailing bits are shifted out, so the lowest bit in bitBuffer is the
                        // last one requested. bitOffset then stays inside the byte for the next
                        // read.
                        if (bitOffset + taken < 8) {
                            bitBuffer >>= 8 - bitOffset - taken;
                        }
                        bitsAvailable += taken;
                        bitsLeft -= taken;
                        bitOffset += taken;
                        if (bitOffset == 8) {
                            bitOffset = 0;
                            mask = 255;
                            pos[0]++;
                            // continue skips the mask update because the mask was already set to
                            // 255 for the fresh byte.
                            continue;
                        }
                        mask = (1 << 8 - bitOffset) - 1;
                    }
                    // Extracts channels from the highest available bits down. Example: two 4-bit
                    // channels from byte 0xA7 give 10 and then 7.
                    for (; bitsAvailable >= bits; bits = channelBits[channel] & 0xffff) {
                        int value = bitBuffer >> bitsAvailable - bits & (1 << bits) - 1;
                        // The raw sum of the channel, wrapped at the sample width, is scaled to a
                        // byte. Example: a 4-bit value of 15 with scale 17 gives 255.
                        byte sample = (byte) TypeConverter.toInt32(scales[channel] * accumulate(channel, value, bits) + 0.5, 14);
                        setPrevious(channel, sample);
                        if (samples != null) {
                            samples[channel] = sample;
                        }
                        channel++;
                        bitsAvailable -= bits;
                        if (channel == channelBits.length) {
                            break;
                        }
                    }
                }
            }
            // Saved so the next read continues in the middle of a byte.
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Drives a subclass's convertRow over chunks of a strip or tile. It keeps a bit position equal
     * to row*rowStrideBits + column*bitsPerSample, where bitsPerSample holds the width of a whole
     * pixel as the subclasses pass it. Output is limited to the layout rectangle, or to whole rows
     * when that rectangle is empty. Pixels outside it go to skip so running sums stay in step, and
     * reset runs before the first converted pixel at column 0.
     */
    public abstract static class ColorDataConverter implements ColorConverter {
        private final int bitsPerSample;
        private final int width;
        private final int height;
        /**
         * Row length rounded up to whole bytes, in bits; rowPaddingBits is the gap. Example: width
         * 5 at 3 bits is 15 bits, giving a stride of 16 and padding of 1.
         */
        private final long rowStrideBits;
        private final long rowPaddingBits;
        /**
         * Bytes carried to the next call. This is a copied tail holding less than one pixel, or a
         * reference to the caller's own array when the output filled first; in that case the
         * caller's buffer must stay unchanged until flush has run.
         */
        private byte[] pendingData;
        private int pendingLength;
        private int pendingStart;
        private int pendingBitOffset;
        private long pendingBits;
        /**
         * Bytes to discard at the start of later chunks before any pixel is examined, for example
         * all rows above the area. Example: top 3 with a 16-bit stride gives 6.
         */
        private int skipBytes;
        /**
         * Bit position of the next pixel inside the area, as last computed by seekTo; reaching it
         * means conversion can start.
         */
        private long seekBoundary;
        private Rectangle2 layout = new Rectangle2();
        /**
         * Total of every rawLength given to convert, reported by getPosition; it is not the bit
         * position.
         */
        private int bytesRead;
        private long position;

        protected ColorDataConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            this.width = width;
            this.height = height;

            long bitsPerRow = (long) this.width * bitsPerSample;
            this.rowPaddingBits = (8 - (bitsPerRow % 8)) % 8;
            this.rowStrideBits = ((bitsPerRow + 7) / 8) * 8;
            this.bitsPerSample = bitsPerSample;
            area.copyTo(this.layout);
            // The initial skip covers every row above the area, so the first chunks are discarded
            // without decoding.
            this.skipBytes = (int) ((this.layout.getTop() * this.rowStrideBits) / 8);
        }

        @Override
        public final int getPosition() {
            return this.bytesRead;
        }

        protected final int getBitsPerSample() {
            return this.bitsPerSample;
        }

        /**
         * True whenever bytes are carried over, including a partial pixel that only more input can
         * complete.
         */
        @Override
        public final boolean hasPending() {
            return this.pendingData != null;
        }

        /**
         * Converts held pixels into colorData after convert stopped because the output was full.
         * It does nothing for a partial pixel, which needs more data, and may itself leave pixels
         * pending if the new output fills again.
         */
        @Override
        public final void flush(Object colorData, int colors, int[] colorOffset) {
            if (this.pendingData != null && this.pendingBits >= bitsPerSample)
                flushPending(colorData, colors, colorOffset, this.pendingData, this.pendingStart, this.pendingLength);
        }

        /**
         * Jumps to an absolute pixel and cancels any pending row skip. The row contributes whole
         * strides and the column adds pixel widths within the row.
         */
        @Override
        public final void seek(int column, int row) {
            this.position = row * this.rowStrideBits + (long) column * bitsPerSample;
            this.skipBytes = 0;
        }

        /**
         * Positions at the start of the row and sets skipBytes to the bytes between it and the
         * area's top. Example: row 0, top 2 and a 16-bit stride give 4 bytes; a row at or below
         * the top gives 0 or less, which convert ignores.
         */
        @Override
        public final void seekRow(int row) {
            this.position = row * this.rowStrideBits;
            this.skipBytes = (int) (((long) this.layout.getTop() - row) * this.rowStrideBits / 8);
        }

        /**
         * Entry point for each chunk. A pending row skip is consumed first; otherwise a partial
         * pixel left from the previous chunk is completed from the head of this one. Whatever
         * bytes remain go to flushPending.
         */
        @Override
        public final void convert(byte[] rawData, int rawLength, Object colorData, int colors, int[] colorOffset) {
            if (colorData == null)
                throw new ArgumentNullException("colors");

            // At least one free slot must remain after colorOffset[0].
            if (colors - colorOffset[0] <= 0)
                throw new ArgumentException2("colors", "Cannot fill colors. Check the incoming array.");

            if (rawLength < 0)
                throw new ArgumentException2("endOffset", "Expected positive integer.");

            int pos = 0;
            // Skipped bytes still advance the bit position, so row and column come out right once
            // decoding starts.
            if (this.skipBytes > 0) {
                int currentSkip = MathHelper.min(rawLength, this.skipBytes);
                pos += currentSkip;
                this.position += (long) (currentSkip * 8);
                this.skipBytes -= currentSkip;
            } else if (this.pendingData != null) {
                // A whole pixel still held here means the output filled on the previous call and
                // flush was not called.
                if (pendingBits >= bitsPerSample)
                    throw new ConversionStateException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");

                // Bytes needed to complete the pixel. Example: a 12-bit pixel with 4 bits pending
                // needs (12 - 4 + 7)/8 = 1 byte.
                long bytesToGet = (this.bitsPerSample - this.pendingBits + 7) / 8;
                long bytes2 = MathHelper.minLong((long) rawLength - pos, bytesToGet);
                long oldLength = this.pendingLength + bytes2;
                // The pending bytes and the new ones are joined into one array so convertRow can
                // read the pixel across the chunk border.
                byte[] pendingBuffer = new byte[(int) oldLength];
                int i = 0;
                for (; i < this.pendingLength; i++) {
                    pendingBuffer[i] = this.pendingData[i];
                }
                for (; i < oldLength; i++) {
                    pendingBuffer[i] = rawData[pos++];
                    this.pendingLength++;
                }
                this.pendingData = pendingBuffer;
                this.pendingBits += bytes2 * 8;
                // The pixel is decoded only when all needed bytes have arrived; otherwise the
                // joined bytes stay pending for the next chunk.
                if (bytes2 == bytesToGet) {
                    int row = (int) (this.position / this.rowStrideBits);
                    int column = (int) ((this.position % this.rowStrideBits) / this.bitsPerSample);
                    int count = (int) (this.pendingBits / this.bitsPerSample);
                    // Limits count to the row end, or to the area's right edge when an area is
                    // set.
                    if (this.layout.isEmpty())
                        count = MathHelper.min(this.width - column, count);
                    else
                        count = MathHelper.min(this.layout.getRight() - column, count);
                    // Running sums restart when the completed pixel opens a row.
                    if (column == 0)
                        this.reset();

                    // Pixels left of the area are passed to skip so running sums advance without
                    // output.
                    if (column < this.layout.getLeft()) {
                        count = MathHelper.min(this.layout.getLeft() - column, count);
                        this.skip(pendingBuffer, this.pendingStart, this.pendingBitOffset, count);
                        this.position += (long) count * this.bitsPerSample;
                    } else {
                        count = MathHelper.min(count, colors - colorOffset[0]);
                        convertRow(colorData, colorOffset, pendingBuffer, pendingStart, this.pendingBitOffset, count);
                        // Reaching the row end moves the position to the start of the next row,
                        // dropping any padding bits.
                        if (column + count == this.width) {
                            row++;
                            this.position = row * this.rowStrideBits;
                        } else {
                            this.position += (long) count * this.bitsPerSample;
                        }
                    }
                    // When the position is mid-byte, the last borrowed byte still holds bits of
                    // the next pixel, so pos steps back and flushPending reads that byte again.
                    if (this.position % 8 > 0)
                        pos--;
                    this.pendingData = null;
                    this.pendingStart = 0;
                    this.pendingLength = 0;
                    this.pendingBitOffset = 0;
                    this.pendingBits = 0;
                }
            }
            // The rest of this chunk is decoded only if bytes remain after the skip or the pending
            // completion.
            if (pos < rawLength)
                this.flushPending(colorData, colors, colorOffset, rawData, pos, rawLength);

            this.bytesRead += rawLength;
        }

        protected void reset() {
        }

        protected void skip(byte[] rawData, int pos, int bitOffset, int columns) {
        }

        protected abstract void convertRow(Object colorData, int[] colorOffset, byte[] buffer, int pos, int bitOffset, int columns);

        /**
         * Decodes as many whole pixels from rawData[pos, length) as fit in colors, row by row, and
         * then records what is left through keepPending.
         */
        private void flushPending(Object colorData, int colors, int[] colorOffset, byte[] rawData, int pos, int length) {
            int row = (int) (this.position / this.rowStrideBits);
            int column = (int) ((this.position % this.rowStrideBits) / this.bitsPerSample);
            // A position below the last row or past the width means nothing more is decoded in
            // this call.
            if (row >= this.height || column >= this.width)
                return;

            int bitOffset = (int) (this.position % 8);
            long remainingBits;
            // remainingBits counts the bits after the current bit offset, so a chunk that ends
            // mid-pixel leaves the loop with less than one pixel.
            for (remainingBits = ((long) length - pos) * 8 - bitOffset;
                 remainingBits >= bitsPerSample && colorOffset[0] < colors;
                 remainingBits = ((long) length - pos) * 8 - bitOffset) {
                int count = 0;
                // Without an area, pixels are emitted up to the end of the row.
                if (this.layout.isEmpty()) {
                    count = MathHelper.min(this.width - column, (int) (remainingBits / bitsPerSample));
                } else {
                    int[] refPos = new int[]{pos};
                    int[] refColumn = new int[]{column};
                    int[] refRow = new int[]{row};
                    this.seekTo(rawData, refPos, remainingBits, refColumn, refRow);
                    pos = refPos[0];
                    column = refColumn[0];
                    row = refRow[0];
                    // Pixels are counted only once seekTo has reached the next in-area position;
                    // otherwise count stays 0 and the loop retries with the bits left after the
                    // seek.
                    if (this.position == this.seekBoundary) {
                        bitOffset = (int) (this.position % 8);
                        count = countPixels(pos, length, bitOffset, column);
                    }
                }
                count = MathHelper.min(count, colors - colorOffset[0]);
                if (count > 0) {
                    // Running sums restart at the first column of each row.
                    if (column == 0)
                        this.reset();
                    convertRow(colorData, colorOffset, rawData, pos, bitOffset, count);
                    // Advances pos by the whole bytes consumed. Example: 3 pixels of 3 bits from
                    // bit offset 2 end 11 bits on, so pos moves 1 byte and the new bit offset is
                    // 3.
                    pos += (int) (((long) count * bitsPerSample + bitOffset) / 8);
                    column += count;
                    this.position += (long) count * bitsPerSample;
                    if (column == this.width) {
                        column = 0;
                        row++;
                        // Padding is under 8 bits and finishes the row's last byte, so one pos
                        // step plus the padding bits brings both counters to the next row.
                        if (this.rowPaddingBits > 0) {
                            pos++;
                            this.position += rowPaddingBits;
                        }
                    }
                }
                bitOffset = (int) (this.position % 8);
            }
            this.keepPending(rawData, pos, length, bitOffset, remainingBits, column, row);
        }

        // Moves past pixels outside the layout rectangle, keeping predictor state in step.
        private void seekTo(byte[] rawData, int[] pos, long remainingBits, int[] column, int[] row) {
            // Inside the area, the boundary is the current position and nothing moves.
            if (this.layout.contains(column[0], row[0])) {
                this.seekBoundary = this.position;
            } else {
                // A new boundary is computed only once the previous one has been passed. Above the
                // area it is the area's top-left. It is the end of the data when below the area or
                // right of its last row, the area's left edge on this row when left of it, and the
                // next row's left edge otherwise.
                if (this.position >= this.seekBoundary) {
                    if (row[0] < this.layout.getTop()) {
                        this.seekBoundary = this.layout.getTop() * this.rowStrideBits + this.layout.getLeft() * bitsPerSample;
                    } else if (row[0] >= this.layout.getBottom()) {
                        this.seekBoundary = this.height * this.rowStrideBits;
                    } else if (column[0] < this.layout.getLeft()) {
                        this.seekBoundary = row[0] * this.rowStrideBits + this.layout.getLeft() * bitsPerSample;
                    } else if (row[0] + 1 == this.layout.getBottom()) {
                        this.seekBoundary = this.height * this.rowStrideBits;
                    } else {
                        this.seekBoundary = (row[0] + 1) * this.rowStrideBits + this.layout.getLeft() * bitsPerSample;
                    }
                }
                // Advances first by whole rows of available bits, then to the end of the current
                // row, then by whole pixels, with each step capped at the boundary.
                long bound = MathHelper.minLong(this.position + remainingBits / this.rowStrideBits * this.rowStrideBits, this.seekBoundary);
                remainingBits -= bound - this.position;
                if (bound % this.rowStrideBits + remainingBits >= this.rowStrideBits) {
                    long nextBound = MathHelper.minLong(bound + (this.rowStrideBits - bound % this.rowStrideBits), this.seekBoundary);
                    remainingBits -= nextBound - bound;
                    bound = nextBound;
                }
                bound = MathHelper.minLong(bound + remainingBits / this.bitsPerSample * this.bitsPerSample, this.seekBoundary);
                int row2 = (int) (bound / this.rowStrideBits);
                int column2 = (int) ((bound % this.rowStrideBits) / bitsPerSample);
                int length2 = (int) (bound / 8 - this.position / 8);
                pos[0] += length2;
                // Landing inside the area rows past column 0 means pixels from the row start were
                // jumped, so they are replayed through skip to keep running sums right. Example:
                // area left 4, 8-bit pixels, stride 80 bits, position at row 2 column 0: the
                // boundary is 192, four bytes are jumped, and reset plus skip over 4 pixels
                // follow.
                if (row2 >= this.layout.getTop() && row2 < this.layout.getBottom() && column2 < this.layout.getRight() && column2 > 0) {
                    // When the seek crossed into a new row, the replay starts from that row's
                    // first byte and a fresh reset; otherwise it continues from where this call
                    // started.
                    if (row[0] < row2) {
                        int rowBytes = (int) ((bound - row2 * this.rowStrideBits) / 8);
                        this.reset();
                        this.skip(rawData, pos[0] - rowBytes, 0, column2);
                    } else {
                        if (column[0] == 0)
                            this.reset();

                        this.skip(rawData, pos[0] - length2, (int) (this.position % 8), column2 - column[0]);
                    }
                }
                column[0] = column2;
                row[0] = row2;
                this.position = bound;
            }
        }

        /**
         * Whole pixels left in the chunk, capped at the area's right edge. Example: 10 bytes at
         * offset 0 with 12-bit pixels give 6.
         */
        private int countPixels(long streamPos, long length, long bitOffset, int column) {
            return MathHelper.min((int) (((length - streamPos) * 8 - bitOffset) / this.bitsPerSample), this.layout.getRight() - column);
        }

        /**
         * Decides what survives to the next call. Nothing survives when every byte was consumed. A
         * tail shorter than one pixel is copied if it may still belong to the area; otherwise it
         * is stepped over and skipBytes covers the rest of its row. When whole pixels remain
         * because the output filled, the caller's array is kept by reference from pos.
         */
        private void keepPending(byte[] rawData, int pos, int length, int bitOffset, long remainingBits, int column, int row) {
            if (length == pos) {
                this.pendingData = null;
                this.pendingLength = 0;
                this.pendingStart = 0;
                this.pendingBitOffset = 0;
                this.pendingBits = 0;
            } else if (remainingBits < this.bitsPerSample) {
                // The tail is kept when there is no area, or when the position lies in the area's
                // rows left of its right edge.
                if (this.layout.isEmpty() || layout.contains(column, row) || (row >= this.layout.getTop() && row < this.layout.getBottom() && column < this.layout.getRight())) {
                    this.pendingLength = (int) (((long) length) - ((long) pos));
                    this.pendingData = new byte[this.pendingLength];
                    for (int i = 0; i < this.pendingLength; i++)
                        this.pendingData[i] = rawData[pos++];

                    this.pendingStart = 0;
                    this.pendingBitOffset = bitOffset;
                    this.pendingBits = remainingBits;
                } else {
                    this.position += remainingBits;
                    // Bytes from the skipped position to the end of its row. Example: a stride of
                    // 80 bits at position 50 bits into the row gives 30/8 = 3 bytes.
                    this.skipBytes = (int) ((this.rowStrideBits - this.position % this.rowStrideBits) / 8);
                    this.pendingData = null;
                    this.pendingLength = 0;
                    this.pendingStart = 0;
                    this.pendingBitOffset = 0;
                    this.pendingBits = 0;
                }
            } else if (remainingBits >= this.bitsPerSample) {
                // pendingLength is the full array length here, and pendingStart marks where the
                // unconverted data begins.
                this.pendingLength = length;
                this.pendingData = rawData;
                this.pendingStart = pos;
                this.pendingBitOffset = bitOffset;
                this.pendingBits = remainingBits;
            }
        }
    }
}
