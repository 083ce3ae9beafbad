/*
 * Builds the per-pixel decoders that turn TIFF strip bytes into ARGB ints, and the gray or palette
 * lookup tables some of them read. createColorTable and createCodec both switch on the photometric
 * value. The table's shape depends on depth and predictor in exactly the way the chosen decoder
 * indexes it, so both calls must get the same options. Every decoder extends BaseStripDecoder,
 * which tracks one bit position over byte-aligned rows, skips data outside the frame, carries
 * partial pixels between convert calls and hands runs of whole pixels to the subclass. Predictor 2
 * decoders keep per-channel running sums that are reset at each row start and advanced over
 * skipped pixels.
 */
package com.belvovio.metadata.internal.imaging.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.runtime.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.BufferUtils;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.ColorHelper;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.LookupTables;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.TiffCodecChannelReader;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.TiffColorConverter;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.icc.IccTransform;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.icc.IccTransformImpl;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

import java.awt.Color;

/**
 * Read-only after construction. The width and height passed here, not the image length in the
 * options, size every decoder that createCodec builds.
 */
public abstract class TiffCodecFactory {
    private final TiffOptions options;
    private final int compression;
    private final int width;
    private final int height;

    /**
     * All checks run before any field is set. A bit depth of zero is rejected because the table
     * builders divide 8 by it. Only planar configuration 1 is accepted, because every decoder here
     * reads all samples of a pixel from consecutive bits of one buffer.
     */
    protected TiffCodecFactory(TiffOptions options, int width, int height) {
        if (options == null)
            throw new ArgumentNullException("options");
        if (options.getBitsPerPixel() == 0)
            throw new IllegalArgumentException("The bits per sample are not defined.");
        if (options.getPlanarConfiguration() != 1)
            throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");

        // Compression is read once here, while getOptions and getStripRows go back to the options
        // object on each call.
        this.compression = options.getCompression();
        this.options = options;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public TiffOptions getOptions() {
        return this.options;
    }

    public int getCompression() {
        return this.compression;
    }

    public int getStripRows() {
        return computeRowsPerStrip(this.options);
    }

    /**
     * Returns the rows per strip, bounded by the image height, with both values read as unsigned
     * 32-bit numbers. For example, a rows-per-strip value of 0xFFFFFFFF exceeds Integer.MAX_VALUE
     * and is first capped to it; since it is larger than an image height of 600, it then becomes
     * 600. A value of 64 with that height is returned unchanged.
     */
    public static int computeRowsPerStrip(TiffOptions options) {
        int imageHeight = (int)(options.getImageLength() & 0xFFFFFFFFL);
        long rowsPerStrip = options.getRowsPerStrip();
        int rowIndex;
        if ((rowsPerStrip & 0xFFFFFFFFL) > Integer.MAX_VALUE) {
            rowIndex = Integer.MAX_VALUE;
        } else {
            rowIndex = (int)(rowsPerStrip & 0xFFFFFFFFL);
        }
        // Zero and any value above the height both mean one strip covering the whole image, so the
        // result is never above the height.
        if (rowIndex == 0 || rowIndex > imageHeight) {
            rowIndex = imageHeight;
        }
        return rowIndex;
    }

    /**
     * Builds the lookup table for photometric 0 and 1 (gray ramps) and 3 (palette). For any other
     * value it returns null, and createCodec then picks a decoder that does not read a table.
     */
    public static int[][] createColorTable(TiffOptions options) {
        int[][] lut = null;
        switch (options.getPhotometric()) {
            case 0:
            case 1:
                lut = createGrayTable(options);
                break;
            case 3:
                lut = createPaletteTable(options);
                break;
            default:
            {
                break;
            }
        }
        return lut;
    }

    /**
     * Chooses a decoder by photometric value, and then by alpha storage, sample depths and
     * predictor inside the helper methods. A helper that finds no fitting decoder returns null,
     * and the raw decoder below takes over, so the result is never null. For photometric 0, 1 and
     * 3 the lut is required, and a null lut throws instead of falling back.
     */
    public TiffColorConverter createCodec(TiffOptions options, int[][] lut, FrameContext frame) {
        TiffColorConverter codecs = null;
        switch (options.getPhotometric()) {
            case 0:
            case 1:
            case 3:
                codecs = createLutCodec(options, lut, frame.copy());
                break;
            case 2:
                codecs = createRgbaCodec(options, frame.copy());
                break;
            // Value 5 is decoded as CMYK only when the options carry no ink names. With ink names,
            // codecs stays null and the raw decoder is used.
            case 5:
                if (options.getInkNames() == null)
                    codecs = createArgbCodec(options, frame.copy());
                break;
            case 8:
                codecs = createRgbCodec(options, frame.copy());
                break;
        }
        if (codecs == null)
            codecs = new RawPixelDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
        return codecs;
    }

    /**
     * Replaces count bytes from startIndex in place by their entries in LookupTables.byteTable,
     * indexed by the unsigned byte value. A count of zero or less changes nothing.
     */
    public static void mapBytesThroughTable(byte[] data, int startIndex, int count) {
        while (count-- > 0) {
            data[startIndex] = LookupTables.byteTable[data[startIndex] & 0xFF];
            startIndex++;
        }
    }

    /**
     * Builds the palette lookup in one of two shapes. For depths 1, 2, 4, 8 and 16 without
     * predictor 2, it returns one row per possible input value (256, or 65536 at 16 bits). Each
     * row holds the ARGB colors of every pixel packed in that value, most significant pixel first;
     * PaletteDecoder and Lut16Decoder index this form. Otherwise it returns a single row that maps
     * a pixel index straight to its color.
     */
    public static int[][] createPaletteTable(TiffOptions options) {
        int bits = options.getBitsPerPixel();
        int resultLength = 256;
        int bitsOffset = 8;
        // bytesTable is the number of palette entries the depth can address, and grayTable is the
        // number of pixels in one byte; for 4 bits these are 16 and 2. At 16 bits a pixel spans
        // two bytes, so rows are indexed by the whole 16-bit value and hold one color each.
        int bytesTable = (int)MathHelper.pow(2.0D, bits);
        int grayTable = 8 / bits;
        if (bits == 16) {
            bitsOffset = 16;
            resultLength = 65536;
            grayTable = 1;
        }
        ColorPalette colormap = options.getColorPalette();
        if (colormap == null)
            throw new InvalidOperationException("The color map is not defined in the palettized image.");
        // The palette must match the depth exactly. A 4-bit image needs 16 entries, and a
        // 256-entry palette for it is rejected rather than truncated.
        if (colormap.getEntriesCount() != bytesTable)
            throw new InvalidOperationException("Color map entries must contain 2**(bits per sample) values.");
        int[] colorMap = colormap.getArgb32Entries();
        // Depths 1, 2, 4 and 8 pack whole pixels into a byte, and 16 fills exactly two bytes, so
        // only these get per-value rows. With predictor 2 the stored bits are differences rather
        // than indices, so the decoder rebuilds the index first and needs the plain single-row
        // form.
        boolean reverse = (bits == 1 || bits == 2 || bits == 4 || bits == 8 || bits == 16);
        int[][] result;
        if (options.getPredictor() != 2 && reverse) {
            result = new int[resultLength][];
            int mask = (1 << bits) - 1;
            for (int j = 0; j < resultLength; ) {
                result[j] = new int[grayTable];
                for (int num = 0; num < grayTable; ) {
                    // Picks the num-th pixel of value j, counting from the top bits. For 4 bits
                    // and j = 0x3A, entry 0 uses 0x3A >> 4 & 15 = 3 and entry 1 uses 0x3A & 15 =
                    // 10, giving colorMap[3] and colorMap[10]. At 8 and 16 bits the shift is 0 and
                    // the mask covers the whole value, so row j is just colorMap[j].
                    result[j][num] = colorMap[j >> bitsOffset - (num + 1) * bits & mask];
                    num++;
                }
                j++;
            }
        } else {
            // Single-row form: entry j is palette entry j for all 2^bits indices. It is used for
            // predictor 2 and for depths such as 3 or 12.
            result = new int[1][];
            result[0] = new int[bytesTable];
            for (int j = 0; j < bytesTable; ) {
                result[0][j] = colorMap[j];
                j++;
            }
        }
        return result;
    }

    /**
     * Builds an opaque gray ramp with equal red, green and blue for photometric 0 and 1. It lays
     * the ramp out like createPaletteTable: per-value rows for depths 1, 2, 4, 8 and 16 without
     * predictor 2, otherwise one row of 2^bits colors.
     */
    private static int[][] createGrayTable(TiffOptions options) {
        int bitsToGrayTable = options.getBitsPerPixel();
        int bitsLength = (int)MathHelper.pow(2.0D, bitsToGrayTable);
        int bitsOffset = 8 / bitsToGrayTable;
        double f1 = 1.0D;
        int resultLength = 256;
        int maskSize = 8;
        int grayTable = 255;
        // At 16 bits the ramp has 65536 entries. f1 = 257 maps each 16-bit level back to 8 bits
        // when the gray is computed, and rows are indexed by the whole 16-bit value with one entry
        // each.
        if (bitsToGrayTable == 16) {
            f1 = 257.0D;
            bitsOffset = 1;
            resultLength = 65536;
            maskSize = 16;
            grayTable = 65536;
        }
        int[] oneColor = new int[bitsLength];
        // endGray is the step between neighbouring entries. It is negative by default, so
        // photometric 0 descends from white: with 2 bits the step is -85 and the grays are 255,
        // 170, 85 and 0.
        double endGray = -(255.0D * f1) / (bitsLength - 1);
        // Photometric 1 starts at zero and reverses the step, giving 0, 85, 170 and 255 for 2
        // bits. At 16 bits the step is 255 * 257 / 65535 = 1, so entry i holds round(i / 257).
        // Photometric 0 starts at 65536, which still rounds to 255.
        if (options.getPhotometric() == 1) {
            grayTable = 0;
            endGray *= -1.0D;
        }
        double startGray = grayTable;
        for (int i = 0; i < bitsLength; ) {
            // The added 0.5 rounds to the nearest level, so floating drift in the accumulated
            // startGray cannot drop a value such as 170 to 169.
            int black = (int)(startGray / f1 + 0.5D);
            // Packs the level into red, green and blue with alpha 0xFF; level 85 gives 0xFF555555.
            oneColor[i] = black << 8 | black << 16 | black | 0xFF000000;
            startGray += endGray;
            i++;
        }
        int[][] result;
        boolean reverse = (bitsToGrayTable == 1 || bitsToGrayTable == 2 || bitsToGrayTable == 4 || bitsToGrayTable == 8 || bitsToGrayTable == 16);
        // Same layout rule as createPaletteTable. The row length is bitsOffset (8 / bits, or 1 at
        // 16 bits) and the shift base is maskSize. For 8 bits, row j is just { oneColor[j] }.
        if (options.getPredictor() != 2 && reverse) {
            result = new int[resultLength][];
            int mask = (1 << bitsToGrayTable) - 1;
            for (int j = 0; j < resultLength; ) {
                result[j] = new int[bitsOffset];
                for (int num = 0; num < bitsOffset; ) {
                    result[j][num] = oneColor[j >> maskSize - (num + 1) * bitsToGrayTable & mask];
                    num++;
                }
                j++;
            }
        } else {
            result = new int[1][];
            result[0] = oneColor;
        }
        return result;
    }

    /**
     * Selects the table-driven decoder and hands it the table in the shape createColorTable built
     * for the same options. Decoders for predictor 2 and for other depths take only row 0, while
     * the rest take the per-value rows.
     */
    private TiffColorConverter createLutCodec(TiffOptions options, int[][] palette, FrameContext frame) {
        if (palette == null)
            throw new ArgumentNullException("lut");
        BaseStripDecoder codecs = null;
        // For 16-bit samples, the predicted decoder rebuilds each index as a running sum before
        // the lookup, and the plain decoder looks each sample up directly.
        if (options.getBitsPerPixel() == 16) {
            if (options.getPredictor() == 2) {
                codecs = new Predictor16LutDecoder(options.getBitsPerPixel(), this.width, this.height, palette[0], frame.copy());
            } else {
                codecs = new Lut16Decoder(options.getBitsPerPixel(), this.width, this.height, palette, frame.copy());
            }
        } else if (options.getBitsPerPixel() == 1 || options.getBitsPerPixel() == 2 || options.getBitsPerPixel() == 4 || options.getBitsPerPixel() == 8) {
            if (options.getPredictor() == 2) {
                codecs = new PredictedLutDecoder(options.getBitsPerPixel(), this.width, this.height, palette[0], frame.copy());
            } else {
                codecs = new PaletteDecoder(options.getBitsPerPixel(), this.width, this.height, palette, frame.copy());
            }
        } else {
            // Any other depth goes through a channel reader with scale 1.0, so the reader's byte
            // is used unscaled as the table index. Only one sample per pixel is accepted.
            int[] bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample.length != 1)
                throw new InvalidOperationException(StringHelper.concat("The grayscale color converter supports only single channel. Found ", Integer.valueOf(bitsPerSample.length), " channels instead."));
            codecs = new GrayscaleConvertDecoder(options.getBitsPerPixel(), this.width, this.height, palette[0], frame.copy(), createChannelReader(options, bitsPerSample, new double[] { 1.0D }));
        }
        return codecs;
    }

    /**
     * Decoders for photometric 2. Alpha storage 1 selects decoders that divide the color by alpha,
     * and 2 selects decoders that copy alpha as is. Anything else with at least three samples is
     * read as opaque RGB, and fewer than three samples returns null. Each branch uses a
     * fixed-layout decoder for 8-bit samples in byte-sized pixels and a channel-reader decoder
     * otherwise.
     */
    private TiffColorConverter createRgbaCodec(TiffOptions options, FrameContext frame) {
        TiffColorConverter codecs = null;
        int[] bps = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();
        if (options.getAlphaStorage() == 1 && bps.length >= 4) {
            // The fixed-layout path needs the first four samples at 8 bits and a whole-byte pixel
            // of at least 32 bits, and any bytes after the fourth are stepped over by
            // bytesPerPixel. For example, 8,8,8,8,8 at 40 bits qualifies, while 16,16,16,16 goes
            // to the channel-reader decoder.
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bps[0] & 0xFFFF) == 8 && (bps[1] & 0xFFFF) == 8 && (bps[2] & 0xFFFF) == 8 && (bps[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    codecs = new PremultipliedArgbPredictedDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                } else {
                    codecs = new PremultipliedArgbDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                }
            } else {
                codecs = new RgbaAlphaConvertDecoder(bitsPerPixel, this.width, this.height, frame.copy(), createChannelReader(options, bps, computeChannelScales(bps)));
            }
        } else if (bps.length >= 4 && options.getAlphaStorage() == 2) {
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bps[0] & 0xFFFF) == 8 && (bps[1] & 0xFFFF) == 8 && (bps[2] & 0xFFFF) == 8 && (bps[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    codecs = new ArgbPredictedDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                } else {
                    codecs = new ArgbDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                }
            } else {
                codecs = new RgbaConvertDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy(), createChannelReader(options, bps, computeChannelScales(bps)));
            }
        } else if (bps.length >= 3) {
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bps[0] & 0xFFFF) == 8 && (bps[1] & 0xFFFF) == 8 && (bps[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    codecs = new RgbPredictedDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                } else {
                    codecs = new RgbDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                }
            } else {
                codecs = new RgbConvertDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy(), createChannelReader(options, bps, computeChannelScales(bps)));
            }
        }
        return codecs;
    }

    /**
     * Decoders for photometric 5, reading samples as C, M, Y and K, plus a fifth alpha byte with
     * alpha storage 1. For opaque 8-bit data without a predictor, IccDecoder's profile transform
     * is used; predictor 2 uses CmykPredictedDecoder's arithmetic instead, and other depths use
     * CmykConvertDecoder. Alpha storage 1 with non-8-bit samples, any other alpha storage and
     * fewer than four samples all return null.
     */
    private TiffColorConverter createArgbCodec(TiffOptions options, FrameContext frame) {
        TiffColorConverter codecs = null;
        int[] bps = options.getBitsPerSample();
        if (options.getAlphaStorage() == 1 && bps.length >= 4) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bps[0] & 0xFFFF) == 8 && (bps[1] & 0xFFFF) == 8 && (bps[2] & 0xFFFF) == 8 && (bps[3] & 0xFFFF) == 8)
                if (options.getPredictor() == 2) {
                    codecs = new CmykaPredictedDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                } else {
                    codecs = new CmykaDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                }
        } else if (bps.length >= 4 && options.getAlphaStorage() == 0) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bps[0] & 0xFFFF) == 8 && (bps[1] & 0xFFFF) == 8 && (bps[2] & 0xFFFF) == 8 && (bps[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    codecs = new CmykPredictedDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                } else {
                    codecs = new IccDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy(), options.getIccProfile());
                }
            } else {
                codecs = new CmykConvertDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy(), createChannelReader(options, bps, computeChannelScales(bps)));
            }
        }
        return codecs;
    }

    /**
     * Decoders for photometric 8, reading three samples as L, a and b and producing sRGB. Only
     * alpha storage 0 is handled, so any non-zero alpha storage returns null and the raw decoder
     * is used.
     */
    private TiffColorConverter createRgbCodec(TiffOptions options, FrameContext frame) {
        TiffColorConverter codecs = null;
        int[] bps = options.getBitsPerSample();
        if (bps.length >= 3 && options.getAlphaStorage() == 0) {
            int bitsPerPixel = options.getBitsPerPixel();
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bps[0] & 0xFFFF) == 8 && (bps[1] & 0xFFFF) == 8 && (bps[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    codecs = new LabPredictedDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                } else {
                    codecs = new LabDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy());
                }
            } else {
                codecs = new LabConvertDecoder(options.getBitsPerPixel(), this.width, this.height, frame.copy(), createChannelReader(options, bps, computeChannelScales(bps)));
            }
        }
        return codecs;
    }

    /**
     * Scale that stretches each channel's full range onto 0..255; ChannelReader applies it before
     * rounding. 8 bits give 1.0, 4 bits give 17, and 16 bits give 255 / 65535 = 1/257.
     */
    private double[] computeChannelScales(int[] bits) {
        double[] scales = new double[bits.length];
        double depth = 255.0D;
        for (int i = 0; i < scales.length; ) {
            scales[i] = depth / (MathHelper.pow(2.0D, bits[i]) - 1.0D);
            i++;
        }
        return scales;
    }

    /**
     * Predictor 2 needs the reader that keeps per-channel running sums. Each call makes a new
     * reader for a single decoder, and that decoder's resetState clears it at the start of each
     * row.
     */
    private TiffCodecChannelReader createChannelReader(TiffOptions options, int[] bps, double[] scales) {
        ChannelReader reader;
        if (options.getPredictor() == 2) {
            reader = new ChannelPredictedReader(bps, scales);
        } else {
            reader = new ChannelReader(bps, scales);
        }
        return reader;
    }

    /**
     * Fallback decoder with no color conversion. The bytes of each pixel are packed into the int,
     * with the first byte in bits 24 to 31 and the next in 16 to 23.
     */
    private static class RawPixelDecoder extends BaseStripDecoder {
        protected final int bytesPerSample;

        protected RawPixelDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame);
            this.bytesPerSample = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                for (int b = 0; b < this.bytesPerSample; ) {
                    // The bytes are ORed into the existing entry, so bits already set in colors
                    // stay set. A 24-bit pixel R, G, B becomes R<<24 | G<<16 | B<<8, with the low
                    // byte left as it was.
                    colors[iStartIndex[0]] = colors[iStartIndex[0]] | (data[startIndex++] & 0xFF) << 24 - 8 * b;
                    b++;
                }
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }
    }

    /**
     * Decoder for 16-bit samples with predictor 2. Each sample is a difference added to the
     * previous index in the row, and the running index selects from the single-row table.
     */
    private static class Predictor16LutDecoder extends BaseStripDecoder {
        private final int[] palette;
        private int predPixelValue;

        public Predictor16LutDecoder(int bitsPerSample, int width, int height, int[] lut, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.palette = lut;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                // Samples are read low byte first, and the sum wraps at 16 bits. A running value
                // of 65530 plus a sample of 10 gives 65540, which the mask turns into index 4.
                this.predPixelValue = (this.predPixelValue & 0xFFFF) + (data[startIndex] & 0xFF | (data[startIndex + 1] & 0xFF) << 8);
                colors[iStartIndex[0]++] = this.palette[this.predPixelValue & 0xFFFF];
                startIndex += 2;
                i++;
            }
        }

        /**
         * Called at column 0, so the first sample of each row is taken as an absolute index.
         */
        @Override
        protected void resetState() {
            this.predPixelValue = 0;
        }

        /**
         * Pixels left of the frame are not written, but they are still added to the sum, so the
         * first visible pixel gets the same index as in a full decode.
         */
        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predPixelValue = (this.predPixelValue & 0xFFFF) + (data[startIndex] & 0xFF | (data[startIndex + 1] & 0xFF) << 8);
                startIndex += 2;
                i++;
            }
        }
    }

    /**
     * 16-bit lookup without a predictor. The sample, read low byte first, picks its row of the
     * 65536-row table, and that row's only entry is the color.
     */
    private static class Lut16Decoder extends BaseStripDecoder {
        private final int[][] palette;

        public Lut16Decoder(int bitsPerSample, int width, int height, int[][] lut, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.palette = lut;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int value16 = data[startIndex] & 0xFF | (data[startIndex + 1] & 0xFF) << 8;
                int[] rgb = this.palette[value16 & 0xFFFF];
                colors[iStartIndex[0]++] = rgb[0];
                startIndex += 2;
                i++;
            }
        }
    }

    /**
     * Predicted decoder for depths 1, 2, 4 and 8. Pixels are extracted from each byte most
     * significant first, and each is added to a running value kept modulo 2^bits; that value
     * indexes the single-row table.
     */
    private static class PredictedLutDecoder extends BaseStripDecoder {
        private byte predValue8;
        private final byte mask;
        private final int[] predLut;

        public PredictedLutDecoder(int bitsPerSample, int width, int height, int[] lut, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            // mask keeps the low bits of one pixel, 0x0F for 4 bits. At 8 bits it is the byte
            // 0xFF, and the masking leaves the running value unchanged.
            this.mask = (byte)((1 << bitsPerSample) - 1);
            this.predLut = lut;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            int bps = getBitsPerPixel();
            while (length > 0) {
                // count is the number of pixels left in the current byte after the skipOffset bits
                // already used, capped by the number of pixels still wanted.
                int count = MathHelper.min(length, (8 - skipOffset) / bps);
                int skip = skipOffset;
                int i = 1;
                byte b = data[startIndex];
                while (i <= count) {
                    // Worked example for 2 bits, byte 0x72 and skipOffset 0. The shifts 6, 4, 2
                    // and 0 yield 1, 3, 0 and 2, and the running value goes 1, 0, 0, 2 (1 + 3
                    // wraps to 0), so the colors come from table entries 1, 0, 0 and 2.
                    byte predBit = (byte)((b & 0xFF) >> 8 - skip - i * bps & (this.mask & 0xFF));
                    this.predValue8 = (byte)((this.predValue8 & 0xFF) + (predBit & 0xFF));
                    this.predValue8 &= this.mask;
                    colors[iStartIndex[0]] = this.predLut[this.predValue8 & 0xFF];
                    i++;
                    iStartIndex[0] = iStartIndex[0] + 1;
                }
                // When the byte is used up, the position moves to the next byte. A run that ends
                // mid-byte leaves startIndex where it is, and the base class works out the next
                // call's byte and bit from its own bit position.
                skipOffset += count * bps;
                if (skipOffset == 8) {
                    skipOffset = 0;
                    startIndex++;
                }
                length -= count;
            }
        }

        @Override
        protected void resetState() {
            this.predValue8 = 0;
        }

        /**
         * Runs the same extraction and sum without writing colors. This keeps the running value
         * correct for pixels skipped before the frame's left edge.
         */
        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            int bps = getBitsPerPixel();
            while (length > 0) {
                int count = MathHelper.min(length, (8 - skipOffset) / bps);
                int skip = skipOffset;
                int i = 1;
                byte b = data[startIndex];
                while (i <= count) {
                    byte predBit = (byte)((b & 0xFF) >> 8 - skip - i * bps & (this.mask & 0xFF));
                    this.predValue8 = (byte)((this.predValue8 & 0xFF) + (predBit & 0xFF));
                    this.predValue8 &= this.mask;
                    i++;
                }
                skipOffset += count * bps;
                if (skipOffset == 8) {
                    skipOffset = 0;
                    startIndex++;
                }
                length -= count;
            }
        }
    }

    /**
     * Gray or palette data of other depths. A channel reader decodes each pixel's single sample,
     * and that byte indexes the single-row table.
     */
    private static class GrayscaleConvertDecoder extends BaseStripDecoder {
        private final int[] palette;

        private final TiffCodecChannelReader channelReader;

        public GrayscaleConvertDecoder(int bitsPerSample, int width, int height, int[] lut, FrameContext frame, TiffCodecChannelReader channelReader) {
            super(bitsPerSample, width, height, frame.copy());
            this.palette = lut;
            this.channelReader = channelReader;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int[] index = { startIndex };
                // The reader takes its bit position from its own state, not from skipOffset. It
                // advances index past the bytes it consumed, and the next pixel starts there.
                byte[] bytes = this.channelReader.readPixel(data, index);
                startIndex = index[0];
                colors[iStartIndex[0]++] = this.palette[bytes[0] & 0xFF];
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.channelReader.clear();
        }

        /**
         * Skipping is delegated to the reader, which moves its bit offset past the skipped pixels;
         * with a predictor it also advances its running sums.
         */
        @Override
        protected void skipBytes(byte[] data, int index, int skipOffset, int length) {
            this.channelReader.skipPixels(data, index, skipOffset, length);
        }
    }

    /**
     * Table decoder for depths 1, 2, 4 and 8 without a predictor. One lookup per input byte
     * returns the colors of all pixels in that byte, and the run copies the ones it needs.
     */
    private static class PaletteDecoder extends BaseStripDecoder {
        private final int[][] palette;

        public PaletteDecoder(int bitsPerSample, int width, int height, int[][] lut, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.palette = lut;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                // Worked example for 2 bits, skipOffset 4 and three pixels. The first pass takes
                // min(3, (8 - 4) / 2) = 2 colors from row data[startIndex], starting at entry 4 /
                // 2 = 2. It then moves to the next byte at offset 0 and takes entry 0 there for
                // the third pixel.
                int dataLength = MathHelper.min(length - i, (8 - skipOffset) / getBitsPerPixel());
                int[] color = this.palette[data[startIndex] & 0xFF];
                int tiffColorMapIndex = skipOffset / getBitsPerPixel();
                for (int b = 0; b < dataLength; ) {
                    colors[iStartIndex[0]] = color[tiffColorMapIndex++];
                    b++;
                    iStartIndex[0] = iStartIndex[0] + 1;
                }
                i += dataLength;
                skipOffset += dataLength * getBitsPerPixel();
                if (skipOffset == 8) {
                    skipOffset = 0;
                    startIndex++;
                }
            }
        }
    }

    /**
     * Lab decoder with predictor 2. L, a and b are kept as running byte sums that wrap at 256 and
     * restart at each row, and the color conversion works on those sums.
     */
    private static class LabPredictedDecoder extends LabDecoder {
        private byte predLValue8;
        private byte predAValue8;
        private byte predBValue8;

        public LabPredictedDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predLValue8 = (byte)((data[startIndex] & 0xFF) + (this.predLValue8 & 0xFF));
                // The 0..255 lightness sum is rescaled with rounding to 0..100 (255 gives 100, 128
                // gives 50) into a separate byte. The stored sum therefore stays in raw units for
                // the next pixel.
                byte predALValue8 = (byte)(100.0D * (this.predLValue8 & 0xFF) / 255.0D + 0.5D);
                // a and b are passed on as Java bytes, so labToColor receives them as signed
                // values from -128 to 127.
                this.predAValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predAValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                byte[] srcBuffer = { predALValue8, this.predAValue8, this.predBValue8 };
                byte[] buffer = new byte[3];
                BufferUtils.blockCopy(srcBuffer, 0, buffer, 0, 3);
                Color color = labToColor(buffer[0], buffer[1], buffer[2]);
                colors[iStartIndex[0]] = ColorHelper.toArgb(color);
                startIndex += this.bytesPerPixel;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.predAValue8 = 0;
            this.predBValue8 = 0;
            this.predLValue8 = 0;
        }

        /**
         * Advances all three sums over skipped pixels without the color math.
         */
        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predLValue8 = (byte)((data[startIndex] & 0xFF) + (this.predLValue8 & 0xFF));
                this.predAValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predAValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                startIndex += this.bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * Lab decoder for 8-bit samples. It converts L, a and b to CIE XYZ with the reference white
     * 95.047, 100, 108.883, and then to sRGB. Lightness arrives as 0..255 and is rescaled to
     * 0..100 first.
     */
    private static class LabDecoder extends BaseStripDecoder {
        protected final int bytesPerPixel;
        private double[] xyz;

        public LabDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            // The stride is taken from the full pixel depth, so any samples after b are stepped
            // over.
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                // The rescaled lightness is written back into data, so the caller's buffer is
                // changed in place and afterwards holds 0..100 in those bytes. a and b stay signed
                // bytes.
                data[startIndex] = (byte)(100.0D * (data[startIndex] & 0xFF) / 255.0D + 0.5D);
                byte[] srcBuffer = { data[startIndex], data[startIndex + 1], data[startIndex + 2] };
                byte[] buffer = new byte[3];
                BufferUtils.blockCopy(srcBuffer, 0, buffer, 0, 3);
                Color color = labToColor(buffer[0], buffer[1], buffer[2]);
                colors[iStartIndex[0]] = ColorHelper.toArgb(color);
                startIndex += this.bytesPerPixel;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        /**
         * computeXyz stores its result in the xyz field, and xyzToColor reads it right after; the
         * field is replaced for every pixel.
         */
        protected Color labToColor(double lightness, double a, double b) {
            computeXyz(lightness, a, b);
            return xyzToColor(this.xyz[0], this.xyz[1], this.xyz[2]);
        }

        /**
         * Inverse of the CIE Lab formulas. l, aa and bb are the cube roots of Y, X and Z relative
         * to white; each is cubed when the cube exceeds 0.008856 and otherwise goes through the
         * linear segment. L = 100 with a = b = 0 gives l = aa = bb = 1 and XYZ equal to the white
         * point. L = 0 gives l = 16/116, and its linear branch yields 0.
         */
        private void computeXyz(double lightness, double a, double b) {
            double l = (lightness + 16.0D) / 116.0D;
            double aa = a / 500.0D + l;
            double bb = l - b / 200.0D;
            double l_r = 0.0D;
            if (MathHelper.pow(l, 3.0D) > 0.008856D) {
                l_r = MathHelper.pow(l, 3.0D);
            } else {
                l_r = (l - 16.0D / 116.0D) / 7.787D;
            }
            double a_r = 0.0D;
            if (MathHelper.pow(aa, 3.0D) > 0.008856D) {
                a_r = MathHelper.pow(aa, 3.0D);
            } else {
                a_r = (aa - 16.0D / 116.0D) / 7.787D;
            }
            double b_r = 0.0D;
            if (MathHelper.pow(bb, 3.0D) > 0.008856D) {
                b_r = MathHelper.pow(bb, 3.0D);
            } else {
                b_r = (bb - 16.0D / 116.0D) / 7.787D;
            }
            this.xyz = new double[] { 95.047D * a_r, 100.0D * l_r, 108.883D * b_r };
        }

        /**
         * Converts XYZ (0..100) to sRGB with a 3x3 matrix. It then applies the sRGB curve:
         * exponent 1/2.4 above 0.0031308 and slope 12.92 below. For the white point the matrix
         * gives about 1.0 in each channel, which becomes 255 after clamping.
         */
        private Color xyzToColor(double x, double y, double z) {
            x /= 100.0D;
            y /= 100.0D;
            z /= 100.0D;
            double r = 3.2406D * x - 1.5372D * y - 0.4986D * z;
            double g = -0.9689D * x + 1.8758D * y + 0.0415D * z;
            double b = 0.0557D * x - 0.204D * y + 1.057D * z;
            double r_r = 0.0D;
            if (r > 0.0031308D) {
                r_r = 1.055D * MathHelper.pow(r, 0.4166666666666667D) - 0.055D;
            } else {
                r_r = 12.92D * r;
            }
            double g_r = 0.0D;
            if (g > 0.0031308D) {
                g_r = 1.055D * MathHelper.pow(g, 0.4166666666666667D) - 0.055D;
            } else {
                g_r = 12.92D * g;
            }
            double b_r = 0.0D;
            if (b > 0.0031308D) {
                b_r = 1.055D * MathHelper.pow(b, 0.4166666666666667D) - 0.055D;
            } else {
                b_r = 12.92D * b;
            }
            r = r_r * 255.0D;
            g = g_r * 255.0D;
            b = b_r * 255.0D;
            if (r >= 255.0D)
                r = 255.0D;
            if (g >= 255.0D)
                g = 255.0D;
            if (b >= 255.0D)
                b = 255.0D;
            if (r < 0.0D)
                r = 0.0D;
            if (g < 0.0D)
                g = 0.0D;
            if (b < 0.0D)
                b = 0.0D;
            // The channels are already clamped to 0..255, so the byte cast only drops the
            // fraction: 254.9 becomes 254.
            return ColorHelper.fromRgb((byte)r & 0xFF, (byte)g & 0xFF, (byte)b & 0xFF);
        }
    }

    /**
     * Lab decoder for depths other than 8 bits. A channel reader delivers each sample already
     * scaled to 0..255, and then the same Lab to sRGB math as LabDecoder is applied. These private
     * copies of labToColor, computeXyz and xyzToColor give the same colors as LabDecoder's only
     * while the two sets stay alike.
     */
    private static class LabConvertDecoder extends BaseStripDecoder {
        private final TiffCodecChannelReader channelReader;
        private double[] xyz;

        public LabConvertDecoder(int bitsPerSample, int width, int height, FrameContext frame, TiffCodecChannelReader channelReader) {
            super(bitsPerSample, width, height, frame.copy());
            this.channelReader = channelReader;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int[] index = { startIndex };
                byte[] bytes = this.channelReader.readPixel(data, index);
                startIndex = index[0];
                // Only lightness is rescaled to 0..100. The scaled a and b bytes go to labToColor
                // as signed values.
                bytes[0] = (byte)(100.0D * (bytes[0] & 0xFF) / 255.0D + 0.5D);
                byte[] buffer = new byte[bytes.length];
                BufferUtils.blockCopy(bytes, 0, buffer, 0, bytes.length);
                Color color = labToColor(buffer[0], buffer[1], buffer[2]);
                colors[iStartIndex[0]] = ColorHelper.toArgb(color);
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.channelReader.clear();
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            this.channelReader.skipPixels(data, startIndex, skipOffset, length);
        }

        private Color labToColor(double lightness, double a, double b) {
            computeXyz(lightness, a, b);
            return xyzToColor(this.xyz[0], this.xyz[1], this.xyz[2]);
        }

        private void computeXyz(double lightness, double a, double b) {
            double l = (lightness + 16.0D) / 116.0D;
            double aa = a / 500.0D + l;
            double bb = l - b / 200.0D;
            double l_r = 0.0D;
            if (MathHelper.pow(l, 3.0D) > 0.008856D) {
                l_r = MathHelper.pow(l, 3.0D);
            } else {
                l_r = (l - 16.0D / 116.0D) / 7.787D;
            }
            double a_r = 0.0D;
            if (MathHelper.pow(aa, 3.0D) > 0.008856D) {
                a_r = MathHelper.pow(aa, 3.0D);
            } else {
                a_r = (aa - 16.0D / 116.0D) / 7.787D;
            }
            double b_r = 0.0D;
            if (MathHelper.pow(bb, 3.0D) > 0.008856D) {
                b_r = MathHelper.pow(bb, 3.0D);
            } else {
                b_r = (bb - 16.0D / 116.0D) / 7.787D;
            }
            this.xyz = new double[] { 95.047D * a_r, 100.0D * l_r, 108.883D * b_r };
        }

        private Color xyzToColor(double x, double y, double z) {
            x /= 100.0D;
            y /= 100.0D;
            z /= 100.0D;
            double r = 3.2406D * x - 1.5372D * y - 0.4986D * z;
            double g = -0.9689D * x + 1.8758D * y + 0.0415D * z;
            double b = 0.0557D * x - 0.204D * y + 1.057D * z;
            double r_r = 0.0D;
            if (r > 0.0031308D) {
                r_r = 1.055D * MathHelper.pow(r, 0.4166666666666667D) - 0.055D;
            } else {
                r_r = 12.92D * r;
            }
            double g_r = 0.0D;
            if (g > 0.0031308D) {
                g_r = 1.055D * MathHelper.pow(g, 0.4166666666666667D) - 0.055D;
            } else {
                g_r = 12.92D * g;
            }
            double b_r = 0.0D;
            if (b > 0.0031308D) {
                b_r = 1.055D * MathHelper.pow(b, 0.4166666666666667D) - 0.055D;
            } else {
                b_r = 12.92D * b;
            }
            r = r_r * 255.0D;
            g = g_r * 255.0D;
            b = b_r * 255.0D;
            if (r >= 255.0D)
                r = 255.0D;
            if (g >= 255.0D)
                g = 255.0D;
            if (b >= 255.0D)
                b = 255.0D;
            if (r < 0.0D)
                r = 0.0D;
            if (g < 0.0D)
                g = 0.0D;
            if (b < 0.0D)
                b = 0.0D;
            return ColorHelper.fromRgb((byte)r & 0xFF, (byte)g & 0xFF, (byte)b & 0xFF);
        }
    }

    /**
     * Decoder for 8-bit CMYK with an alpha byte at offset 4. Each color is scaled by 255 / alpha
     * and then clamped. A zero alpha produces a fully transparent black pixel, which also avoids
     * dividing by zero.
     */
    private static class CmykaDecoder extends BaseStripDecoder {
        protected final int bytesPerPixel;

        public CmykaDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                byte alpha = data[startIndex + 4];
                if (alpha == 0) {
                    colors[iStartIndex[0]] = 0;
                } else {
                    double k = 255.0D / (alpha & 0xFF);
                    int c = data[startIndex + 0] & 0xFF;
                    int m = data[startIndex + 1] & 0xFF;
                    int y = data[startIndex + 2] & 0xFF;
                    int black = data[startIndex + 3] & 0xFF;
                    // Worked example: alpha 255, C = 51 and K = 0 give 255 * 0.8 = 204 for red. A
                    // pixel with C = M = Y = K = 0 at alpha 128 computes 1.992 * 255 = 508, which
                    // the clamp below brings to 255.
                    int r = (int)(k * 255.0D * (1.0D - c / 255.0D) * (1.0D - black / 255.0D));
                    int g = (int)(k * 255.0D * (1.0D - m / 255.0D) * (1.0D - black / 255.0D));
                    int b = (int)(k * 255.0D * (1.0D - y / 255.0D) * (1.0D - black / 255.0D));
                    if (r > 255)
                        r = 255;
                    if (g > 255)
                        g = 255;
                    if (b > 255)
                        b = 255;
                    colors[iStartIndex[0]] = (alpha & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
                }
                startIndex += this.bytesPerPixel;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }
    }

    /**
     * Predicted variant. All five samples are running byte sums that wrap at 256 and restart at
     * each row. A zero alpha sum sets the factor to 0, so the pixel comes out as 0, as in
     * CmykaDecoder.
     */
    private static class CmykaPredictedDecoder extends CmykaDecoder {
        private byte predCValue8;
        private byte predMValue8;
        private byte predYValue8;
        private byte predKValue8;
        private byte predAlphaValue8;

        public CmykaPredictedDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predCValue8 = (byte)((data[startIndex + 0] & 0xFF) + (this.predCValue8 & 0xFF));
                this.predMValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predMValue8 & 0xFF));
                this.predYValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predYValue8 & 0xFF));
                this.predKValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predKValue8 & 0xFF));
                this.predAlphaValue8 = (byte)((data[startIndex + 4] & 0xFF) + (this.predAlphaValue8 & 0xFF));
                double k = 0.0D;
                if (this.predAlphaValue8 != 0)
                    k = 255.0D / (this.predAlphaValue8 & 0xFF);
                int r = (int)(k * (255.0D * (1.0D - (this.predCValue8 & 0xFF) / 255.0D) * (1.0D - (this.predKValue8 & 0xFF) / 255.0D)));
                int g = (int)(k * (255.0D * (1.0D - (this.predMValue8 & 0xFF) / 255.0D) * (1.0D - (this.predKValue8 & 0xFF) / 255.0D)));
                int b = (int)(k * (255.0D * (1.0D - (this.predYValue8 & 0xFF) / 255.0D) * (1.0D - (this.predKValue8 & 0xFF) / 255.0D)));
                if (r > 255)
                    r = 255;
                if (g > 255)
                    g = 255;
                if (b > 255)
                    b = 255;
                colors[iStartIndex[0]] = (this.predAlphaValue8 & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
                startIndex += this.bytesPerPixel;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        /**
         * Keeps the five sums current over pixels left of the frame.
         */
        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predCValue8 = (byte)((data[startIndex + 0] & 0xFF) + (this.predCValue8 & 0xFF));
                this.predMValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predMValue8 & 0xFF));
                this.predYValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predYValue8 & 0xFF));
                this.predKValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predKValue8 & 0xFF));
                this.predAlphaValue8 = (byte)((data[startIndex + 4] & 0xFF) + (this.predAlphaValue8 & 0xFF));
                startIndex += this.bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.predKValue8 = 0;
            this.predCValue8 = 0;
            this.predMValue8 = 0;
            this.predYValue8 = 0;
            this.predAlphaValue8 = 0;
        }
    }

    /**
     * CMYK of other depths, read through a channel reader. Each sample arrives scaled to 0..255,
     * and the result is opaque. Each channel is 255 * (1 - ink / 255) * (1 - K / 255), truncated,
     * so C = 0 with K = 128 gives 127.
     */
    private static class CmykConvertDecoder extends BaseStripDecoder {
        private final TiffCodecChannelReader channelReader;

        public CmykConvertDecoder(int bitsPerSample, int width, int height, FrameContext frame, TiffCodecChannelReader channelReader) {
            super(bitsPerSample, width, height, frame.copy());
            this.channelReader = channelReader;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int[] index = { startIndex };
                byte[] bytes = this.channelReader.readPixel(data, index);
                startIndex = index[0];
                byte c = bytes[0];
                byte m = bytes[1];
                byte y = bytes[2];
                byte k = bytes[3];
                colors[iStartIndex[0]] = 0xFF000000 | ((byte)(255.0D * (1.0D - (c & 0xFF) / 255.0D) * (1.0D - (k & 0xFF) / 255.0D)) & 0xFF) << 16 | ((byte)(255.0D * (1.0D - (m & 0xFF) / 255.0D) * (1.0D - (k & 0xFF) / 255.0D)) & 0xFF) << 8 | (byte)(255.0D * (1.0D - (y & 0xFF) / 255.0D) * (1.0D - (k & 0xFF) / 255.0D)) & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.channelReader.clear();
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            this.channelReader.skipPixels(data, startIndex, skipOffset, length);
        }
    }

    /**
     * Arithmetic CMYK conversion for 8-bit samples, using CmykConvertDecoder's formula with stride
     * bytesPerPixel. The factory creates it only as the base of CmykPredictedDecoder.
     */
    private static class CmykDecoder extends BaseStripDecoder {
        protected final int bytesPerPixel;

        public CmykDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                byte a = (byte)(255.0D * (1.0D - (data[startIndex + 0] & 0xFF) / 255.0D) * (1.0D - (data[startIndex + 3] & 0xFF) / 255.0D));
                byte b = (byte)(255.0D * (1.0D - (data[startIndex + 1] & 0xFF) / 255.0D) * (1.0D - (data[startIndex + 3] & 0xFF) / 255.0D));
                byte c = (byte)(255.0D * (1.0D - (data[startIndex + 2] & 0xFF) / 255.0D) * (1.0D - (data[startIndex + 3] & 0xFF) / 255.0D));
                colors[iStartIndex[0]] = 0xFF000000 | (a & 0xFF) << 16 | (b & 0xFF) << 8 | c & 0xFF;
                startIndex += this.bytesPerPixel;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }
    }

    /**
     * Applies the same conversion to C, M, Y and K running sums, which wrap at 256 and restart at
     * each row. skipBytes advances the sums over skipped pixels.
     */
    private static class CmykPredictedDecoder extends CmykDecoder {
        private byte predCValue8;
        private byte predMValue8;
        private byte predYValue8;
        private byte predKValue8;

        public CmykPredictedDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predCValue8 = (byte)((data[startIndex + 0] & 0xFF) + (this.predCValue8 & 0xFF));
                this.predMValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predMValue8 & 0xFF));
                this.predYValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predYValue8 & 0xFF));
                this.predKValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predKValue8 & 0xFF));
                byte a = (byte)(255.0D * (1.0D - (this.predCValue8 & 0xFF) / 255.0D) * (1.0D - (this.predKValue8 & 0xFF) / 255.0D));
                byte b = (byte)(255.0D * (1.0D - (this.predMValue8 & 0xFF) / 255.0D) * (1.0D - (this.predKValue8 & 0xFF) / 255.0D));
                byte c = (byte)(255.0D * (1.0D - (this.predYValue8 & 0xFF) / 255.0D) * (1.0D - (this.predKValue8 & 0xFF) / 255.0D));
                colors[iStartIndex[0]] = 0xFF000000 | (a & 0xFF) << 16 | (b & 0xFF) << 8 | c & 0xFF;
                startIndex += this.bytesPerPixel;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.predCValue8 = 0;
            this.predMValue8 = 0;
            this.predYValue8 = 0;
            this.predKValue8 = 0;
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predCValue8 = (byte)((data[startIndex + 0] & 0xFF) + (this.predCValue8 & 0xFF));
                this.predMValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predMValue8 & 0xFF));
                this.predYValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predYValue8 & 0xFF));
                this.predKValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predKValue8 & 0xFF));
                startIndex += this.bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * 8-bit CMYK without a predictor. Each pixel is normalised to 0..1 and converted to RGB
     * through an ICC transform built from the standard input and output profiles.
     */
    private static class IccDecoder extends BaseStripDecoder {
        protected IccTransform transform;

        protected IccDecoder(int bitsPerSample, int width, int height, FrameContext frame, byte[] profile) {
            super(bitsPerSample, width, height, frame);
            // The transform is built once per decoder, with the input profile added first and the
            // output profile second. transform then maps four CMYK values into three RGB values.
            this.transform = new IccTransformImpl();
            this.transform.addProfile(StandardIccProfiles.getInputProfile().getData());
            this.transform.addProfile(StandardIccProfiles.getOutputProfile().getData());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                double c = (data[startIndex++] & 0xFF) / 255.0D;
                double m = (data[startIndex++] & 0xFF) / 255.0D;
                double y = (data[startIndex++] & 0xFF) / 255.0D;
                double k = (data[startIndex++] & 0xFF) / 255.0D;
                // Bytes beyond the fourth are stepped over: one extra byte at 40 bits per pixel,
                // none at 32.
                startIndex += getBitsPerPixel() / 8 - 4;
                double[] cmyk = { c, m, y, k };
                double[] rgb = new double[3];
                this.transform.transform(cmyk, rgb);
                // RGB in 0..1 is scaled to 0..255 and truncated, and the pixel is written fully
                // opaque.
                byte r = (byte)(rgb[0] * 255.0D);
                byte g = (byte)(rgb[1] * 255.0D);
                byte b = (byte)(rgb[2] * 255.0D);
                colors[iStartIndex[0]] = 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }
    }

    /**
     * Straight 8-bit RGBA. Bytes R, G, B and A are reordered unchanged into an ARGB int, and any
     * bytes after the fourth are stepped over by bytesPerPixel.
     */
    private static class ArgbDecoder extends BaseStripDecoder {
        protected final int bytesPerPixel;

        public ArgbDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                colors[iStartIndex[0]] = (data[startIndex + 3] & 0xFF) << 24 | (data[startIndex + 0] & 0xFF) << 16 | (data[startIndex + 1] & 0xFF) << 8 | data[startIndex + 2] & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                startIndex += this.bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * Predicted variant: each of R, G, B and A is a running byte sum that wraps at 256, so a
     * previous red of 250 plus a sample of 10 gives 4.
     */
    private static class ArgbPredictedDecoder extends ArgbDecoder {
        private byte predRValue8;
        private byte predGValue8;
        private byte predBValue8;
        private byte predAValue8;

        public ArgbPredictedDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predRValue8 = (byte)((data[startIndex] & 0xFF) + (this.predRValue8 & 0xFF));
                this.predGValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predGValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                this.predAValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predAValue8 & 0xFF));
                colors[iStartIndex[0]] = (this.predAValue8 & 0xFF) << 24 | (this.predRValue8 & 0xFF) << 16 | (this.predGValue8 & 0xFF) << 8 | this.predBValue8 & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                startIndex += this.bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.predAValue8 = 0;
            this.predRValue8 = 0;
            this.predGValue8 = 0;
            this.predBValue8 = 0;
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predRValue8 = (byte)((data[startIndex] & 0xFF) + (this.predRValue8 & 0xFF));
                this.predGValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predGValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                this.predAValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predAValue8 & 0xFF));
                startIndex += this.bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * RGBA of other depths with alpha copied as is. The reader delivers R, G, B and A scaled to
     * 0..255, and they are packed as ARGB.
     */
    private static class RgbaConvertDecoder extends BaseStripDecoder {
        private final TiffCodecChannelReader channelReader;

        public RgbaConvertDecoder(int bitsPerSample, int width, int height, FrameContext frame, TiffCodecChannelReader channelReader) {
            super(bitsPerSample, width, height, frame.copy());
            this.channelReader = channelReader;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int[] index = { startIndex };
                byte[] bytes = this.channelReader.readPixel(data, index);
                startIndex = index[0];
                byte a = bytes[3];
                byte r = bytes[0];
                byte g = bytes[1];
                byte b = bytes[2];
                colors[iStartIndex[0]] = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.channelReader.clear();
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            this.channelReader.skipPixels(data, startIndex, skipOffset, length);
        }
    }

    /**
     * RGB of other depths. The reader's first three scaled samples become an opaque color, and any
     * further samples in the pixel are decoded and discarded.
     */
    private static class RgbConvertDecoder extends BaseStripDecoder {
        private final TiffCodecChannelReader channelReader;

        public RgbConvertDecoder(int bitsPerSample, int width, int height, FrameContext frame, TiffCodecChannelReader channelReader) {
            super(bitsPerSample, width, height, frame.copy());
            this.channelReader = channelReader;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int[] index = { startIndex };
                byte[] bytes = this.channelReader.readPixel(data, index);
                startIndex = index[0];
                colors[iStartIndex[0]] = 0xFF000000 | (bytes[0] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | bytes[2] & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.channelReader.clear();
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            this.channelReader.skipPixels(data, startIndex, skipOffset, length);
        }
    }

    /**
     * Predicted 8-bit RGB: running sums of R, G and B that wrap at 256 and restart at each row,
     * written as opaque colors.
     */
    private static class RgbPredictedDecoder extends RgbDecoder {
        private byte predRValue8;
        private byte predGValue8;
        private byte predBValue8;

        public RgbPredictedDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predRValue8 = (byte)((data[startIndex] & 0xFF) + (this.predRValue8 & 0xFF));
                this.predGValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predGValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                colors[iStartIndex[0]] = 0xFF000000 | (this.predRValue8 & 0xFF) << 16 | (this.predGValue8 & 0xFF) << 8 | this.predBValue8 & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                startIndex += this.bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predRValue8 = (byte)((data[startIndex] & 0xFF) + (this.predRValue8 & 0xFF));
                this.predGValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predGValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                startIndex += this.bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.predRValue8 = 0;
            this.predGValue8 = 0;
            this.predBValue8 = 0;
        }
    }

    /**
     * Plain 8-bit RGB. The first three bytes of each pixel are copied into an opaque ARGB int, and
     * any further bytes are stepped over.
     */
    private static class RgbDecoder extends BaseStripDecoder {
        protected final int bytesPerPixel;

        public RgbDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                colors[iStartIndex[0]] = 0xFF000000 | (data[startIndex + 0] & 0xFF) << 16 | (data[startIndex + 1] & 0xFF) << 8 | data[startIndex + 2] & 0xFF;
                iStartIndex[0] = iStartIndex[0] + 1;
                startIndex += this.bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * Premultiplied RGBA of other depths. The color is un-premultiplied with maxAlpha / alpha,
     * where maxAlpha is 255, as the channel reader scales samples to 0..255.
     */
    private static class RgbaAlphaConvertDecoder extends BaseStripDecoder {
        private final double maxAlpha;
        private final TiffCodecChannelReader channelReader;

        public RgbaAlphaConvertDecoder(int bitsPerSample, int width, int height, FrameContext frame, TiffCodecChannelReader channelReader) {
            super(bitsPerSample, width, height, frame.copy());
            this.channelReader = channelReader;
            // The reader scales every sample to 0..255, so the maximum alpha value is 255.
            this.maxAlpha = 255;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                int[] index = { startIndex };
                byte[] bytes = this.channelReader.readPixel(data, index);
                startIndex = index[0];
                byte alpha = bytes[3];
                // A zero alpha maps the whole pixel to 0 and avoids the division below.
                if (alpha == 0) {
                    colors[iStartIndex[0]] = 0;
                } else {
                    // Example: alpha 128 and stored red 64 give c = 255 / 128 = 1.992, and red
                    // becomes 64 * 1.992 + 0.5 = 128. Stored values above alpha would exceed 255
                    // and are clamped.
                    double c = this.maxAlpha / (alpha & 0xFF);
                    int r = (int)(c * (bytes[0] & 0xFF) + 0.5D);
                    int g = (int)(c * (bytes[1] & 0xFF) + 0.5D);
                    int b = (int)(c * (bytes[2] & 0xFF) + 0.5D);
                    if (r > 255)
                        r = 255;
                    if (g > 255)
                        g = 255;
                    if (b > 255)
                        b = 255;
                    if ((alpha & 0xFF) > 255)
                        alpha = -1;
                    colors[iStartIndex[0]] = (alpha & 0xFF) << 24 | r << 16 | g << 8 | b;
                }
                iStartIndex[0] = iStartIndex[0] + 1;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.channelReader.clear();
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            this.channelReader.skipPixels(data, startIndex, skipOffset, length);
        }
    }

    /**
     * Predicted premultiplied RGBA. The alpha sum is updated along with R, G and B, and the color
     * sums are then divided by it as in PremultipliedArgbDecoder.
     */
    private static class PremultipliedArgbPredictedDecoder extends PremultipliedArgbDecoder {
        private byte predRValue8;
        private byte predGValue8;
        private byte predBValue8;
        private byte predAValue8;

        public PremultipliedArgbPredictedDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predAValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predAValue8 & 0xFF));
                this.predRValue8 = (byte)((data[startIndex] & 0xFF) + (this.predRValue8 & 0xFF));
                this.predGValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predGValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                double c = 0.0D;
                // A zero alpha sum leaves c at 0, so red, green and blue all round to 0 and the
                // pixel is 0, as in the unpredicted decoder.
                if (this.predAValue8 != 0)
                    c = 255.0D / (this.predAValue8 & 0xFF);
                int r = (int)(c * (this.predRValue8 & 0xFF) + 0.5D);
                int g = (int)(c * (this.predGValue8 & 0xFF) + 0.5D);
                int b = (int)(c * (this.predBValue8 & 0xFF) + 0.5D);
                if (r > 255)
                    r = 255;
                if (g > 255)
                    g = 255;
                if (b > 255)
                    b = 255;
                colors[iStartIndex[0]] = (this.predAValue8 & 0xFF) << 24 | r << 16 | g << 8 | b;
                iStartIndex[0] = iStartIndex[0] + 1;
                startIndex += this.bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void skipBytes(byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                this.predAValue8 = (byte)((data[startIndex + 3] & 0xFF) + (this.predAValue8 & 0xFF));
                this.predRValue8 = (byte)((data[startIndex] & 0xFF) + (this.predRValue8 & 0xFF));
                this.predGValue8 = (byte)((data[startIndex + 1] & 0xFF) + (this.predGValue8 & 0xFF));
                this.predBValue8 = (byte)((data[startIndex + 2] & 0xFF) + (this.predBValue8 & 0xFF));
                startIndex += this.bytesPerPixel;
                i++;
            }
        }

        @Override
        protected void resetState() {
            this.predAValue8 = 0;
            this.predRValue8 = 0;
            this.predGValue8 = 0;
            this.predBValue8 = 0;
        }
    }

    /**
     * Premultiplied 8-bit RGBA. Red, green and blue are multiplied by 255 / alpha with rounding
     * and then clamped; alpha 51 with red 20 gives 20 * 5 + 0.5 = 100.
     */
    private static class PremultipliedArgbDecoder extends BaseStripDecoder {
        protected final int bytesPerPixel;

        public PremultipliedArgbDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            super(bitsPerSample, width, height, frame.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int skipOffset, int length) {
            for (int i = 0; i < length; ) {
                byte alpha = data[startIndex + 3];
                if (alpha == 0) {
                    colors[iStartIndex[0]] = 0;
                } else {
                    double c = 255.0D / (alpha & 0xFF);
                    int r = (int)(c * (data[startIndex + 0] & 0xFF) + 0.5D);
                    int g = (int)(c * (data[startIndex + 1] & 0xFF) + 0.5D);
                    int b = (int)(c * (data[startIndex + 2] & 0xFF) + 0.5D);
                    if (r > 255)
                        r = 255;
                    if (g > 255)
                        g = 255;
                    if (b > 255)
                        b = 255;
                    colors[iStartIndex[0]] = (alpha & 0xFF) << 24 | r << 16 | g << 8 | b;
                }
                iStartIndex[0] = iStartIndex[0] + 1;
                startIndex += this.bytesPerPixel;
                i++;
            }
        }
    }

    /**
     * Channel reader with horizontal differencing. Each channel's raw sample is added to the
     * previous pixel's raw value for that channel.
     */
    private static class ChannelPredictedReader extends ChannelReader {
        /**
         * pValues8 holds each channel's last scaled output byte. rawSums holds the running sum in
         * raw sample units, which is what accumulate adds to.
         */
        private final byte[] pValues8;
        private final int[] rawSums;

        public ChannelPredictedReader(int[] channelBits, double[] channelConversionFunction) {
            super(channelBits, channelConversionFunction);
            this.pValues8 = new byte[channelBits.length];
            this.rawSums = new int[channelBits.length];
        }

        /**
         * Zeroes both per-channel arrays and the inherited bit state. Decoders call this from
         * resetState at the start of each row.
         */
        @Override
        public void clear() {
            int i = 0;
            while (i < this.pValues8.length) {
                this.pValues8[i] = 0;
                this.rawSums[i] = 0;
                i++;
            }
            super.clear();
        }

        @Override
        protected int predictionOf(int channel) {
            return this.pValues8[channel] & 0xFF;
        }

        @Override
        protected void store(int channel, byte value) {
            this.pValues8[channel] = value;
        }

        /**
         * The sum wraps at the channel's width. For 4-bit samples, a sum of 14 plus 3 gives 17 &
         * 15 = 1, which the scale of 17 then turns into 17.
         */
        @Override
        protected int accumulate(int channel, int sample, int sampleBits) {
            this.rawSums[channel] = (this.rawSums[channel] + sample) & (1 << sampleBits) - 1;
            return this.rawSums[channel];
        }

        /**
         * Unlike the base reader, this reader decodes every skipped pixel with no output buffer,
         * so the sums stay correct. The index array is a new one, so the caller's start index is
         * not moved, but the reader's bit offset is.
         */
        @Override
        public void skipPixels(byte[] data, int startIndex, int skipOffset, int length) {
            decode(null, data, new int[] { startIndex }, skipOffset, length);
        }
    }

    /**
     * Bit reader that splits packed pixels into the channel widths given in channelBits, most
     * significant bit first. It scales each channel to a byte and keeps its position between calls
     * in bufferedBits, value and bitOffset.
     */
    private static class ChannelReader implements TiffCodecChannelReader {
        private final int[] channelBits;
        private final double[] channelScales;
        /**
         * bits is the width of one pixel, the sum of the channel widths. bufferedBits counts the
         * low bits of value not yet handed out, and bitOffset counts the bits of the current byte
         * already used.
         */
        private int bits;
        private int bufferedBits;
        private int value;
        private int bitOffset;

        /**
         * One scale per channel: the two arrays must have the same length.
         */
        public ChannelReader(int[] channelBits, double[] channelConversionFunction) {
            if (channelBits.length != channelConversionFunction.length)
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
            this.channelBits = channelBits;
            this.channelScales = channelConversionFunction;
            for (int i = 0; i < channelBits.length; ) {
                this.bits += channelBits[i] & 0xFFFF;
                i++;
            }
        }

        @Override
        public void clear() {
            this.bufferedBits = 0;
            this.value = 0;
            this.bitOffset = 0;
        }

        /**
         * Decodes exactly one pixel into a new array with one byte per channel, starting at the
         * reader's own bitOffset. startIndex is advanced past each byte it finishes.
         */
        @Override
        public byte[] readPixel(byte[] data, int[] startIndex) {
            byte[] dataBuffer = new byte[this.channelBits.length];
            decode(dataBuffer, data, startIndex, this.bitOffset, 1);
            return dataBuffer;
        }

        @Override
        public int[] getChannelBits() {
            return this.channelBits;
        }

        /**
         * Without a predictor nothing needs decoding, so only the bit offset moves: skipping 3
         * pixels of 12 bits from offset 0 leaves 36 % 8 = 4. The byte index and the buffered bits
         * are left alone.
         */
        @Override
        public void skipPixels(byte[] data, int startIndex, int skipOffset, int length) {
            this.bitOffset = (length * this.bits + skipOffset) % 8;
        }

        protected int predictionOf(int channel) {
            return 0;
        }

        protected void store(int channel, byte value) {}

        /**
         * Without a predictor, the raw sample is used as read.
         */
        protected int accumulate(int channel, int sample, int sampleBits) {
            return sample;
        }

        /**
         * Reads length pixels' worth of bits. It refills value a byte at a time until the current
         * channel has enough bits, then hands out as many whole channels as the buffer holds.
         * Example with two 4-bit channels and byte 0xA5 at offset 0: one refill takes all 8 bits,
         * the channels come out as 10 and 5, and the index moves to the next byte. A null buffer
         * decodes without output.
         */
        protected void decode(byte[] buffer, byte[] data, int[] startIndex, int bitOffset, int length) {
            // remainingMask keeps only the unread low bits of the current byte; at bitOffset 3 it
            // is 0x1F, the five bits not yet used.
            int remainingMask = (1 << 8 - bitOffset) - 1;
            for (int bitsNeeded = length * this.bits; bitsNeeded > 0; ) {
                for (int index = 0; index < this.channelBits.length; ) {
                    int channelBit = this.channelBits[index] & 0xFFFF;
                    for (; this.bufferedBits < channelBit; ) {
                        this.value <<= 8 - bitOffset;
                        this.value |= data[startIndex[0]] & 0xFF & remainingMask;
                        // consumed never exceeds the bits still needed, so the last pixel does not
                        // read into the next one.
                        int consumed = MathHelper.min(8 - bitOffset, bitsNeeded);
                        // If the needed bits end inside this byte, the unused low bits are shifted
                        // out and bitOffset stops there, so the next call reads them again. One
                        // 4-bit pixel from 0xA5 at offset 0 leaves 0xA in the low bits and
                        // bitOffset 4.
                        if (bitOffset + consumed < 8)
                            this.value >>= 8 - bitOffset - consumed;
                        this.bufferedBits += consumed;
                        bitsNeeded -= consumed;
                        bitOffset += consumed;
                        if (bitOffset == 8) {
                            bitOffset = 0;
                            remainingMask = 255;
                            startIndex[0] = startIndex[0] + 1;
                        } else {
                            remainingMask = (1 << 8 - bitOffset) - 1;
                        }
                    }
                    while (this.bufferedBits >= channelBit) {
                        int channelValue = this.value >> this.bufferedBits - channelBit & (1 << channelBit) - 1;
                        // The prediction is added to the raw sample, wrapping at the sample width,
                        // and the sum is then scaled and rounded. For example, a 4-bit value 15 with
                        // scale 17 gives 255.
                        byte predictedValue = (byte)(int)(0.5D + this.channelScales[index] * accumulate(index, channelValue, channelBit));
                        store(index, predictedValue);
                        if (buffer != null)
                            buffer[index] = predictedValue;
                        index++;
                        this.bufferedBits -= channelBit;
                        if (index == this.channelBits.length)
                            break;
                        channelBit = this.channelBits[index] & 0xFFFF;
                    }
                }
            }
            // The final bit offset is saved so the next readPixel continues mid-byte where this
            // pixel ended.
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Base class for every decoder here. It maps the stream of strip bytes onto pixel positions
     * through one absolute counter, bitPosition, measured over byte-aligned rows. Bytes before the
     * frame's top row are dropped undecoded, and pixels outside the frame go to skipBytes. A pixel
     * split across two calls is carried in pending, and whole pixels that did not fit in colors
     * wait there for fillLeftValues.
     */
    public static abstract class BaseStripDecoder implements TiffColorConverter {
        private final int bitsPerPixel;
        private final int imageWidth;
        private final int imageHeight;
        /**
         * rowBits is one row rounded up to whole bytes, because every row starts on a byte
         * boundary. rowPadBits is the filler at the end of the row.
         */
        private final long rowBits;
        private final long rowPadBits;
        /**
         * pending holds either a private copy of a partial pixel's bytes, or the caller's own
         * array when colors ran out. In the second case tiffColorMapIndex is the start offset and
         * pendingLength the end offset. pendingBitOffset and pendingBits give the leftover's
         * position and size.
         */
        private byte[] pending;
        private int pendingLength;
        private int tiffColorMapIndex;
        private int pendingBitOffset;
        private long pendingBits;
        /**
         * Incoming bytes still to drop without decoding: the rows above the frame, or the rest of
         * a row that lies outside it.
         */
        private int remainingSkipBytes;
        /**
         * Bit position where advance next finds pixels to decode; convertSpan converts a run only
         * when bitPosition equals it.
         */
        private long nextBitBoundary;
        private FrameContext frame;
        /**
         * Sum of endIndex over all convert calls, including bytes that were skipped or carried
         * into pending.
         */
        private int count;
        private long bitPosition;

        protected BaseStripDecoder(int bitsPerSample, int width, int height, FrameContext frame) {
            this.frame = new FrameContext();
            this.imageWidth = width;
            this.imageHeight = height;
            // Width 10 at 1 bit gives 6 padding bits and rowBits 16; width 10 at 24 bits gives 0
            // and 240.
            this.rowPadBits = (8 - this.imageWidth * bitsPerSample % 8) % 8;
            this.rowBits = (this.imageWidth * bitsPerSample + 7) / 8 * 8;
            this.bitsPerPixel = bitsPerSample;
            frame.copyTo(this.frame);
            // Bytes of the rows above the frame are skipped up front: top 3 with rowBits 16 gives
            // 3 * 16 / 8 = 6 bytes.
            this.remainingSkipBytes = (int)(this.frame.getTop() * this.rowBits / 8L);
        }

        @Override
        public int getProcessedBytes() {
            return this.count;
        }

        protected int getBitsPerPixel() {
            return this.bitsPerPixel;
        }

        @Override
        public boolean hasPendingData() {
            return (this.pending != null);
        }

        /**
         * Continues from where convertSpan stopped when colors filled up, using the array kept in
         * pending. It does nothing when only a partial pixel is pending. Call it before the next
         * convert whenever whole pixels are pending, or that convert throws.
         */
        @Override
        public void fillLeftValues(int[] colors, int[] iStartIndex) {
            if (this.pending != null && this.pendingBits >= this.bitsPerPixel)
                convertSpan(colors, iStartIndex, this.pending, this.tiffColorMapIndex, this.pendingLength);
        }

        /**
         * Moves to column x of row y and cancels any outstanding row skip; pending data is left as
         * is.
         */
        @Override
        public void setPosition(int x, int y) {
            this.bitPosition = y * this.rowBits + (long) x * this.bitsPerPixel;
            this.remainingSkipBytes = 0;
        }

        /**
         * Moves to the start of row y and recomputes the bytes to skip down to the frame's top.
         * From the top row onward the count is zero or negative, and convert skips nothing.
         */
        @Override
        public void setRow(int y) {
            this.bitPosition = y * this.rowBits;
            this.remainingSkipBytes = (int)(((long) this.frame.getTop() - y) * this.rowBits / 8L);
        }

        /**
         * Entry point for each block of strip bytes data[0..endIndex). Colors are written from
         * iStartIndex[0], a one-element cursor that each decoder advances. The block first serves
         * either outstanding skip bytes or the completion of a partial pixel from the last call,
         * and convertSpan then decodes the rest.
         */
        @Override
        public void convert(byte[] data, int endIndex, int[] colors, int[] iStartIndex) {
            if (colors == null)
                throw new ArgumentNullException("colors");
            if (colors.length - iStartIndex[0] <= 0)
                throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
            if (endIndex < 0)
                throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
            int index = 0;
            // Drops up to remainingSkipBytes bytes and advances bitPosition to match. With 6 bytes
            // to skip and a 4-byte block, the whole block is dropped and 2 remain for the next
            // call.
            if (this.remainingSkipBytes > 0) {
                int toSkip = MathHelper.min(endIndex, this.remainingSkipBytes);
                index += toSkip;
                this.bitPosition += (toSkip * 8);
                this.remainingSkipBytes -= toSkip;
            } else if (this.pending != null) {
                // Whole pixels in pending mean colors filled up last time, and fillLeftValues has
                // to drain them first. Reaching this point with them is a call-order error.
                if (this.pendingBits >= this.bitsPerPixel)
                    throw new InvalidOperationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                // Bytes still needed to finish the partial pixel, rounded up: 24-bit pixels with 8
                // pending bits need (16 + 7) / 8 = 2 bytes. If the block is shorter, its bytes are
                // appended and the pixel waits for the next call.
                long strLeftBits = (this.bitsPerPixel - this.pendingBits + 7L) / 8L;
                long copy = MathHelper.min((long) (endIndex - index), strLeftBits);
                long dstLength = (this.pendingLength + copy);
                byte[] dst = new byte[(int)dstLength];
                int m = 0;
                for (m = 0; m < this.pendingLength; ) {
                    dst[m] = this.pending[m];
                    m++;
                }
                while (m < dstLength) {
                    dst[m] = data[index++];
                    this.pendingLength++;
                    m++;
                }
                this.pending = dst;
                this.pendingBits += copy * 8L;
                // The pixel is complete. Its column and row come from bitPosition, and the run is
                // clipped to the frame's right edge or to the image width.
                if (copy == strLeftBits) {
                    int y = (int)(this.bitPosition / this.rowBits);
                    int x = (int)(this.bitPosition % this.rowBits / this.bitsPerPixel);
                    int regionWidth = (int)(this.pendingBits / this.bitsPerPixel);
                    int dstWidth;
                    if (this.frame.isEmpty()) {
                        dstWidth = MathHelper.min(this.imageWidth - x, regionWidth);
                    } else {
                        dstWidth = MathHelper.min(this.frame.getRight() - x, regionWidth);
                    }
                    // At column 0 the predictor state is cleared, as in convertSpan.
                    if (x == 0)
                        resetState();
                    // A pixel left of the frame goes through skipBytes, so predictor sums still
                    // include it, but it is not written to colors.
                    if (x < this.frame.getLeft()) {
                        int skipCount = MathHelper.min(this.frame.getLeft() - x, dstWidth);
                        skipBytes(dst, this.tiffColorMapIndex, this.pendingBitOffset, skipCount);
                        this.bitPosition += (skipCount * this.bitsPerPixel);
                    } else {
                        dstWidth = MathHelper.min(dstWidth, (colors.length - iStartIndex[0]));
                        convert(colors, iStartIndex, dst, this.tiffColorMapIndex, this.pendingBitOffset, dstWidth);
                        // A pixel that ends the row moves bitPosition to the next row's start,
                        // which steps over the row padding.
                        if (x + dstWidth == this.imageWidth) {
                            y++;
                            this.bitPosition = y * this.rowBits;
                        } else {
                            this.bitPosition += (dstWidth * this.bitsPerPixel);
                        }
                    }
                    // If the completed pixel ends mid-byte, the last byte taken from data also
                    // holds the start of the next pixel, so index steps back and convertSpan reads
                    // that byte again. Example: 12-bit pixels with one whole byte pending take one
                    // more byte and use its top 4 bits, leaving bitPosition 4 bits into it.
                    if (this.bitPosition % 8L > 0L)
                        index--;
                    this.pending = null;
                    this.tiffColorMapIndex = 0;
                    this.pendingLength = 0;
                    this.pendingBitOffset = 0;
                    this.pendingBits = 0L;
                }
            }
            // Whatever remains of the block is decoded from index onward.
            if (index < endIndex)
                convertSpan(colors, iStartIndex, data, index, endIndex);
            this.count += endIndex;
        }

        /**
         * Hook called whenever a run starts at column 0. Decoders with running sums or a channel
         * reader reset them here; the default does nothing.
         */
        protected void resetState() {}

        /**
         * Hook for pixels that are passed over but may affect later pixels in the row; stateless
         * decoders leave it empty.
         */
        protected void skipBytes(byte[] data, int startIndex, int bitOffset, int length) {}

        /**
         * Writes length pixels, starting at bit bitOffset of data[startIndex], into colors at
         * iStartIndex[0], advancing that cursor by one per pixel. Both callers clip length so the
         * pixels stay in one row and fit in colors.
         */
        protected abstract void convert(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int bitOffset, int length);

        /**
         * Decodes data[startIndex..endIndex) from bitPosition onward, run by run, until fewer bits
         * than a pixel remain or colors is full; setPending then records the rest.
         * data[startIndex] must be the byte that holds bitPosition.
         */
        private void convertSpan(int[] colors, int[] iStartIndex, byte[] data, int startIndex, int endIndex) {
            int y = (int)(this.bitPosition / this.rowBits);
            int x = (int)(this.bitPosition % this.rowBits / this.bitsPerPixel);
            // Data past the last row or column is ignored, and pending is left untouched.
            if (y >= this.imageHeight || x >= this.imageWidth)
                return;
            int bitOffset = (int)(this.bitPosition % 8L);
            int dstWidth = 0;
            long bitsLength;
            // Worked example without a frame: width 10 at 1 bit with a 4-byte block. The first run
            // converts 10 pixels and moves one byte for the 10 bits, then crosses the 6 padding
            // bits to byte 2 at bit 16. The second row does the same and ends at byte 4, so
            // nothing is left pending.
            for (bitsLength = ((long) endIndex - startIndex) * 8L - bitOffset; bitsLength >= this.bitsPerPixel && iStartIndex[0] < colors.length; ) {
                dstWidth = 0;
                // When isEmpty reports true, a run is every whole pixel that the data covers, up
                // to the end of the row.
                if (this.frame.isEmpty()) {
                    dstWidth = MathHelper.min(this.imageWidth - x, (int)(bitsLength / this.bitsPerPixel));
                } else {
                    int[] offsetRef = { startIndex };
                    int[] xRef = { x };
                    int[] yRef = { y };
                    advance(data, offsetRef, bitsLength, xRef, yRef);
                    startIndex = offsetRef[0];
                    x = xRef[0];
                    y = yRef[0];
                    if (this.bitPosition == this.nextBitBoundary) {
                        bitOffset = (int)(this.bitPosition % 8L);
                        dstWidth = countRemainingPixels(startIndex, endIndex, bitOffset, x);
                    }
                }
                dstWidth = MathHelper.min(dstWidth, colors.length - iStartIndex[0]);
                if (dstWidth > 0) {
                    // Predictors restart at each row's first pixel.
                    if (x == 0)
                        resetState();
                    convert(colors, iStartIndex, data, startIndex, bitOffset, dstWidth);
                    // Moves by the whole bytes the run covered: 3 pixels of 4 bits from bit offset
                    // 4 span 16 bits, so startIndex moves 2 bytes and the next bit offset is 0.
                    startIndex += (dstWidth * this.bitsPerPixel + bitOffset) / 8;
                    x += dstWidth;
                    this.bitPosition += dstWidth * this.bitsPerPixel;
                    if (x == this.imageWidth) {
                        x = 0;
                        y++;
                        // The row's padding bits fill out the current byte, so the next row starts
                        // one byte further on. Without padding, the run already ended on a byte
                        // boundary.
                        if (this.rowPadBits > 0L) {
                            startIndex++;
                            this.bitPosition += this.rowPadBits;
                        }
                    }
                }
                bitOffset = (int)(this.bitPosition % 8L);
                bitsLength = ((endIndex - startIndex) * 8 - bitOffset);
            }
            // Leftover bits, whether a partial pixel or whole pixels that did not fit, are kept
            // for the next call or for fillLeftValues.
            setPending(data, startIndex, endIndex, bitOffset, bitsLength, x, y);
        }

        /**
         * Moves bitPosition, x, y and the byte offset forward over pixels outside the frame. It
         * stops at the next frame pixel, nextBitBoundary, or at the end of the data. Passed-over
         * pixels in a frame row before its left edge are fed to skipBytes, so predicted decoders
         * enter the frame with the right sums.
         */
        private void advance(byte[] data, int[] startOffset, long dataBits, int[] x, int[] y) {
            if (this.frame.contains(x[0], y[0])) {
                // Inside the frame nothing is skipped, and the boundary becomes the current
                // position so convertSpan converts at once.
                this.nextBitBoundary = this.bitPosition;
            } else {
                // A new boundary is chosen only once the last one is reached. Above the frame it
                // is the first frame row's left edge; below it, or past the right edge on the last
                // frame row, it is the image end. Left of the frame it is the same row's left
                // edge, and otherwise the next row's left edge.
                if (this.bitPosition >= this.nextBitBoundary) {
                    if (y[0] < this.frame.getTop()) {
                        this.nextBitBoundary = this.frame.getTop() * this.rowBits + (this.frame.getLeft() * this.bitsPerPixel);
                    } else if (y[0] >= this.frame.getBottom()) {
                        this.nextBitBoundary = this.imageHeight * this.rowBits;
                    } else if (x[0] < this.frame.getLeft()) {
                        this.nextBitBoundary = y[0] * this.rowBits + (this.frame.getLeft() * this.bitsPerPixel);
                    } else if (y[0] + 1 == this.frame.getBottom()) {
                        this.nextBitBoundary = this.imageHeight * this.rowBits;
                    } else {
                        this.nextBitBoundary = (y[0] + 1) * this.rowBits + (this.frame.getLeft() * this.bitsPerPixel);
                    }
                }
                // Jumps whole rows first, then to the end of the current row, then by whole
                // pixels, each step capped at the boundary. Example with 8-bit pixels, width 8,
                // frame columns 2..5 on rows 1..2, and 80 bits of data from row 1 column 6 (bit
                // 112): the boundary is row 2 column 2, bit 144, so the position moves 32 bits, 4
                // bytes.
                long position = MathHelper.min(this.bitPosition + dataBits / this.rowBits * this.rowBits, this.nextBitBoundary);
                long remainingBits = dataBits - (position - this.bitPosition);
                if (position % this.rowBits + remainingBits >= this.rowBits) {
                    long rowEnd = MathHelper.min(position + (this.rowBits - position % this.rowBits), this.nextBitBoundary);
                    remainingBits -= rowEnd - position;
                    position = rowEnd;
                }
                long bits = MathHelper.min(position + remainingBits / this.bitsPerPixel * this.bitsPerPixel, this.nextBitBoundary);
                int row = (int)(bits / this.rowBits);
                int col = (int)(bits % this.rowBits / this.bitsPerPixel);
                int diff = (int)(bits / 8L - this.bitPosition / 8L);
                startOffset[0] = startOffset[0] + diff;
                // Landing in a frame row past column 0 means the pixels before col were passed
                // over, so they go through skipBytes. In the example the row changed, so the state
                // is reset and the 2 pixels from the row start, strideSkip = 2 bytes back, are
                // skipped. On the same row, only the pixels from x to col are skipped.
                if (row >= this.frame.getTop() && row < this.frame.getBottom() && col < this.frame.getRight() && col > 0) {
                    if (y[0] < row) {
                        int strideSkip = (int)((bits - (row * this.rowBits)) / 8L);
                        resetState();
                        skipBytes(data, startOffset[0] - strideSkip, 0, col);
                    } else {
                        if (x[0] == 0)
                            resetState();
                        skipBytes(data, startOffset[0] - diff, (int)(this.bitPosition % 8L), col - x[0]);
                    }
                }
                x[0] = col;
                y[0] = row;
                this.bitPosition = bits;
            }
        }

        /**
         * Counts the whole pixels between the two offsets after bitOffset, capped at the frame's
         * right edge. 5 bytes at bit offset 4 with 4-bit pixels give 9, which drops to 3 when x is
         * 3 columns left of the right edge.
         */
        private int countRemainingPixels(long startOffset, long endOffset, long bitOffset, int x) {
            int regionWidth = (int)(((endOffset - startOffset) * 8L - bitOffset) / this.bitsPerPixel);
            return MathHelper.min(regionWidth, this.frame.getRight() - x);
        }

        /**
         * Records what convertSpan could not decode in one of three forms, so the next call knows
         * where to resume.
         */
        private void setPending(byte[] data, int startOffset, int endOffset, int bitOffset, long dataBits, int x, int y) {
            // Everything was consumed, so pending is cleared.
            if (endOffset == startOffset) {
                this.pending = null;
                this.pendingLength = 0;
                this.tiffColorMapIndex = 0;
                this.pendingBitOffset = 0;
                this.pendingBits = 0L;
            } else if (dataBits < this.bitsPerPixel) {
                // With a frame set, a partial pixel above or below the frame, or past its right
                // edge, is not needed. bitPosition moves past its bits, and the rest of the row
                // becomes bytes to skip.
                if (!this.frame.isEmpty() && !this.frame.contains(x, y) && (y < this.frame.getTop() || y >= this.frame.getBottom() || x >= this.frame.getRight())) {
                    this.bitPosition += dataBits;
                    this.remainingSkipBytes = (int)((this.rowBits - this.bitPosition % this.rowBits) / 8L);
                    this.pending = null;
                    this.pendingLength = 0;
                    this.tiffColorMapIndex = 0;
                    this.pendingBitOffset = 0;
                    this.pendingBits = 0L;
                } else {
                    this.pendingLength = (int)((long) endOffset - startOffset);
                    this.pending = new byte[this.pendingLength];
                    for (int i = 0; i < this.pendingLength; ) {
                        this.pending[i] = data[startOffset++];
                        i++;
                    }
                    this.tiffColorMapIndex = 0;
                    this.pendingBitOffset = bitOffset;
                    this.pendingBits = dataBits;
                }
            } else if (dataBits >= this.bitsPerPixel) {
                this.pendingLength = endOffset;
                this.pending = data;
                this.tiffColorMapIndex = startOffset;
                this.pendingBitOffset = bitOffset;
                this.pendingBits = dataBits;
            }
        }
    }
}
