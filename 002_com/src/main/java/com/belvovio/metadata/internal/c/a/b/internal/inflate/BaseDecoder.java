/*
 * Turns 32-bit ARGB pixel ints into packed TIFF sample bytes and passes them, one filled buffer at
 * a time, to an IPartialDataWriter. create reads bits per sample, photometric interpretation and
 * predictor from ImageInfo and picks one Decoder subclass; for single-sample images that are not
 * palettized, it first builds a gray or black-and-white palette. Each Decoder owns a byte buffer
 * that holds one block of rows. write routes to a chunky or planar loop, and that loop repeatedly
 * calls the subclass writeSamples to fill the buffer. The loop then flushes the buffer, optionally
 * through PredictorEncoder and a 16-bit byte swap, and commits the finished rows. Differencing
 * subclasses keep previous-pixel state across calls and clear it at each row end.
 */
package com.belvovio.metadata.internal.c.a.b.internal.inflate;

import com.belvovio.metadata.internal.imaging.core.engine.internal.codecs.ModuleContext;
import com.belvovio.metadata.internal.imaging.core.engine.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.imagedata.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.imagedata.IPartialDataWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.imagedata.PlanarDataWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.loaders.LoaderFactory;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memory.AllocatorProvider;
import com.belvovio.metadata.internal.imaging.core.engine.internal.predictors.PredictorEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.BilevelValues;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.BitCopier;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.ColorMapFactory;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.ColorRaster;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.FrameContext;
import com.belvovio.metadata.internal.c.a.b.internal.streams.IndexCache;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.JpegDefaults;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.SampleBytesPacker;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.ArrayBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.StringUtils;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.TypeNames;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiff.TiffException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.imaging.core.engine.internal.ycbcr.ColorDeltaWriterBase;

/**
 * Holds the two factory methods and all Decoder subclasses; the constructor only forwards its
 * arguments to ModuleContext.
 */
public abstract class BaseDecoder extends ModuleContext {
    protected BaseDecoder(ImageInfo sourceImage, int width, int rows) {
        super(sourceImage, width, rows);
    }

    /**
     * Chooses a Decoder from the sample layout and never returns null: each combination with no
     * branch below leaves decoder null and ends in the TiffException at the bottom. For example,
     * bitsPerSample {8,8,8} with photometric 2 and predictor 1 yields RgbUnpremultiplyWriter. Any
     * bits per sample other than 8 or 16 with predictor 2 falls through to that exception.
     */
    protected static Decoder create(ImageInfo sourceImage, int width, int rows, int plane) {
        int predictor = sourceImage.getPredictor();
        Decoder decoder = null;
        int[] bitsPerSample = sourceImage.getBitsPerSample();
        int bitsPerPixel = sourceImage.getBitsPerPixel();
        if (bitsPerSample == null) {
            throw new TiffException("The bits per sample are not specified");
        }

        int photometricInterpretation = sourceImage.getPhotometricInterpretation();
        if (bitsPerSample.length == 1) {
            ColorPalette palette = sourceImage.getColorPalette();
            // Photometric value 3 is the TIFF palette-colour mode, so the palette must come from
            // the image itself.
            if (photometricInterpretation == 3 && palette == null) {
                throw new TiffException("The palette is not defined for palettized tiff image.");
            }

            // For gray images the palette is synthesized. The flag passed to ColorMapFactory is
            // true only for photometric 0 (white is zero). For depths other than 1, 4, 8 and 16,
            // the palette stays whatever getColorPalette returned.
            if (photometricInterpretation != 3) {
                switch (bitsPerSample[0]) {
                    case 4:
                        palette = ColorMapFactory.createGray16Levels(photometricInterpretation == 0);
                        break;
                    case 8:
                    case 16:
                        palette = ColorMapFactory.createGray256Levels(photometricInterpretation == 0);
                        break;
                    case 1:
                        // With photometric 1 (black is zero), index 0 maps to black and index 1 to
                        // white; every other mode uses the reverse order.
                        if (photometricInterpretation == 1) {
                            palette = new ColorRaster(new int[]{BilevelValues.getBlack(), BilevelValues.getWhite()});
                        } else {
                            palette = new ColorRaster(new int[]{BilevelValues.getWhite(), BilevelValues.getBlack()});
                        }
                        break;
                }
            }

            // Predictor 2 is TIFF horizontal differencing. Each bit count is masked to its low 16
            // bits before comparison, and in this branch only 8 and 16 have writers.
            if (predictor == 2) {
                if ((bitsPerSample[0] & 65535) == 8) {
                    // This writer passes no plane count; its constructor fixes one row per block.
                    decoder = new PaletteDeltaWriter8(sourceImage, width, rows, palette);
                } else if ((bitsPerSample[0] & 65535) == 16) {
                    decoder = new PaletteDeltaWriter16(sourceImage, width, rows, plane, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 8:
                        decoder = new Palette8Writer(sourceImage, width, rows, plane, palette);
                        break;
                    case 16:
                        // Palettized 16-bit data stores the raw index. Gray 16-bit data instead
                        // shifts the index into the top bits of the sample.
                        if (photometricInterpretation == 3) {
                            decoder = new PaletteWriter16(sourceImage, width, rows, plane, palette);
                        } else {
                            decoder = new PaletteShiftWriter16(sourceImage, width, rows, plane, palette);
                        }
                        break;
                    case 4:
                        decoder = new Palette4Writer(sourceImage, width, rows, plane, palette);
                        break;
                    case 1:
                        decoder = new Palette1Writer(sourceImage, width, rows, plane, palette);
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Three samples are handled only when all three are 8 bits or all three are 16 bits.
            if ((bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8 && (bitsPerSample[2] & 65535) == 8) {
                // Photometric 2 is RGB and 6 is YCbCr; any other value leaves decoder null.
                if (photometricInterpretation == 2) {
                    if (predictor == 2) {
                        decoder = new Rgb24DeltaWriter(sourceImage, width, rows);
                    } else {
                        decoder = new RgbUnpremultiplyWriter(sourceImage, width, rows, plane);
                    }
                } else if (photometricInterpretation == 6) {
                    if (predictor == 2) {
                        decoder = new RgbPredictorWriter(width, rows, bitsPerPixel, sourceImage);
                    } else {
                        decoder = new Rgb24Writer(width, rows, plane, sourceImage);
                    }
                }
            } else if ((bitsPerSample[0] & 65535) == 16 && (bitsPerSample[1] & 65535) == 16 && (bitsPerSample[2] & 65535) == 16) {
                // Sixteen-bit triples are supported only for RGB.
                if (photometricInterpretation == 2) {
                    if (predictor == 2) {
                        decoder = new Rgb48DeltaWriter(sourceImage, width, rows, plane);
                    } else {
                        decoder = new Rgb48Writer(sourceImage, width, rows, plane);
                    }
                }
            }
        } else if (bitsPerSample.length == 4 && photometricInterpretation == 5) {
            sourceImage.setExtraSamples(0);
            decoder = new FloatPixelWriter(sourceImage, width, rows, plane);
        } else if (bitsPerSample.length >= 4) {
            boolean isAll8Bit = true;
            for (int bit : bitsPerSample) {
                if ((bit & 0xFFFF) != 8) {
                    isAll8Bit = false;
                    break;
                }
            }

            if (isAll8Bit) {
                if (predictor == 2) {
                    // The sample count becomes the byte stride per pixel. For example, four 8-bit
                    // samples advance 4 bytes per pixel.
                    decoder = new Rgba32DeltaWriter(sourceImage, width, rows, bitsPerPixel, bitsPerSample.length);
                } else {
                    // Argument order matters here: the sample count goes into pixelStride and
                    // bitsPerPixel becomes the Decoder bits per unit. The buffer therefore counts
                    // whole pixels, for example 32 bits for RGBA.
                    decoder = new ArgbWriter(sourceImage, width, rows, plane, bitsPerSample.length, bitsPerPixel);
                }
            }

            boolean isAll16Bit = true;
            for (int bit : bitsPerSample) {
                if ((bit & 0xFFFF) != 16) {
                    isAll16Bit = false;
                    break;
                }
            }

            if (isAll16Bit) {
                if (predictor == 2) {
                    // Both 16-bit writers place each 8-bit channel in a two-byte slot, so the
                    // stride is twice the sample count.
                    decoder = new Rgba64Writer(sourceImage, width, rows, plane, bitsPerPixel, bitsPerSample.length);
                } else {
                    decoder = new Rgba32Writer(sourceImage, width, rows, plane, bitsPerSample.length, bitsPerPixel);
                }
            }
        }

        if (decoder == null) {
            // The message lists every depth, comma separated. For {8,16} it reads "Unsupported
            // bits per sample 8, 16 count."
            String bitsStr = "Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsStr = StringUtils.append(bitsStr, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    bitsStr = StringUtils.concat(bitsStr, ", ");
                }
            }

            bitsStr = StringUtils.concat(bitsStr, " count.");
            throw new TiffException(bitsStr);
        }

        return decoder;
    }

    /**
     * Frame-based decoding is delegated entirely to LoaderFactory; none of the writers below are
     * involved.
     */
    protected static Decoder createForFrame(ImageInfo sourceImage, int width, int rows, int plane, FrameContext frameContext) {
        return LoaderFactory.create(sourceImage, width, rows, plane, frameContext);
    }

    /**
     * Horizontal-differencing writer for four or more 16-bit samples. Each 8-bit channel
     * difference goes in the first byte of its two-byte slot, and the second byte is always 0.
     */
    private static class Rgba64Writer extends Decoder {
        private final boolean premultiplied;
        private final int sampleCount;
        private byte previousRed;
        private byte previousGreen;
        private byte previousBlue;
        private byte previousAlpha;

        public Rgba64Writer(ImageInfo sourceImage, int width, int rows, int plane, int bitsPerPixel, int sampleCount) {
            super(sourceImage, width, rows, plane, bitsPerPixel);
            this.sampleCount = sampleCount;
            // Extra-samples value 1 means associated alpha, so colour channels are premultiplied
            // before differencing.
            this.premultiplied = sourceImage.getExtraSamples() == 1;
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = bufferPos;
            // The stride is two bytes per sample. Any samples beyond the four written keep
            // whatever the buffer held.
            int stride = sampleCount * 2;
            int red;
            int green;
            int blue;
            int alpha;
            byte prevRed = previousRed;
            byte prevGreen = previousGreen;
            byte prevBlue = previousBlue;
            byte prevAlpha = previousAlpha;
            // remainder starts at the pixels left in the block before this call, because
            // writeChunky subtracts count only afterwards. With width 4 and 8 remaining, the
            // predictor resets after the 4th and 8th pixels.
            for (long remainder = remainingPixels; count-- > 0; ) {
                int sourcePixel = sourcePixels[index++];
                alpha = (int) (sourcePixel >> 24 & 0xFF);
                red = (int) (sourcePixel >> 16 & 0xFF);
                green = (int) (sourcePixel >> 8 & 0xFF);
                blue = (int) (sourcePixel & 0xFF);
                if (premultiplied) {
                    // Integer premultiply truncates: red 200 with alpha 128 gives 25600/255 = 100.
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }

                // The byte cast makes the difference wrap modulo 256. Red 10 after 250 gives -240,
                // stored as 16.
                data[offset] = (byte) (red - (prevRed & 0xFF));
                data[offset + 1] = 0;
                data[offset + 2] = (byte) (green - (prevGreen & 0xFF));
                data[offset + 3] = 0;
                data[offset + 4] = (byte) (blue - (prevBlue & 0xFF));
                data[offset + 5] = 0;
                data[offset + 6] = (byte) (alpha - (prevAlpha & 0xFF));
                data[offset + 7] = 0;
                offset += stride;
                prevRed = (byte) red;
                prevGreen = (byte) green;
                prevBlue = (byte) blue;
                prevAlpha = (byte) alpha;
                if (--remainder % width == 0L) {
                    prevRed = prevGreen = prevBlue = prevAlpha = 0;
                }
            }

            // State is stored back to the fields because a single row can be split across several
            // calls when the buffer fills.
            bufferPos = offset;
            previousRed = prevRed;
            previousGreen = prevGreen;
            previousBlue = prevBlue;
            previousAlpha = prevAlpha;
        }
    }

    /**
     * Writes 48-bit RGB without prediction. Alpha is dropped, and each 8-bit channel fills the
     * first byte of a 16-bit slot whose second byte is 0.
     */
    public static class Rgb48Writer extends Decoder {
        public Rgb48Writer(ImageInfo sourceImage, int width, int rows, int plane) {
            super(sourceImage, width, rows, plane, 48);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            while (count-- > 0) {
                int sourcePixel = sourcePixels[index++];
                int red = (int) (sourcePixel >> 16 & 0xFF);
                int green = (int) (sourcePixel >> 8 & 0xFF);
                int blue = (int) (sourcePixel & 0xFF);
                data[offset + 0] = (byte) red;
                data[offset + 1] = 0;
                data[offset + 2] = (byte) green;
                data[offset + 3] = 0;
                data[offset + 4] = (byte) blue;
                data[offset + 5] = 0;
                offset += 6;
            }

            this.bufferPos = offset;
        }
    }

    /**
     * Writes one byte each of red, green, blue and alpha, in that order, then advances by
     * pixelStride. With more than four samples, the bytes after the fourth are left untouched.
     */
    private static class ArgbWriter extends Decoder {
        private final int pixelStride;

        public ArgbWriter(ImageInfo sourceImage, int width, int rows, int plane, int pixelStride, int bitsPerSample) {
            super(sourceImage, width, rows, plane, bitsPerSample);
            this.pixelStride = pixelStride;
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int length) {
            byte[] data = this.buffer;
            int column = this.bufferPos;
            int alpha;
            int red;
            int green;
            int blue;
            while (length-- > 0) {
                int sourcePixel = sourcePixels[index++];
                // No mask is needed for alpha because the byte cast at the store keeps only the
                // low eight bits of the sign-extended shift.
                alpha = (int) (sourcePixel >> 24);
                red = (int) (sourcePixel >> 16 & 0xFF);
                green = (int) (sourcePixel >> 8 & 0xFF);
                blue = (int) (sourcePixel & 0xFF);
                data[column] = (byte) red;
                data[column + 1] = (byte) green;
                data[column + 2] = (byte) blue;
                data[column + 3] = (byte) alpha;
                column += this.pixelStride;
            }

            this.bufferPos = column;
        }
    }

    /**
     * Same 8-bytes-per-pixel layout as Rgba64Writer, with optional premultiplication but no
     * differencing.
     */
    private static class Rgba32Writer extends Decoder {
        private final boolean premultiplied;
        private final int sampleCount;

        public Rgba32Writer(ImageInfo sourceImage, int width, int rows, int plane, int sampleCount, int bitsPerSample) {
            super(sourceImage, width, rows, plane, bitsPerSample);
            this.sampleCount = sampleCount;
            this.premultiplied = sourceImage.getExtraSamples() == 1;
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = bufferPos;
            int stride = sampleCount * 2;

            while (count-- > 0) {
                int sourcePixel = sourcePixels[index++];
                int alpha = (int) (sourcePixel >> 24 & 0xFF);
                int red = (int) (sourcePixel >> 16 & 0xFF);
                int green = (int) (sourcePixel >> 8 & 0xFF);
                int blue = (int) (sourcePixel & 0xFF);
                if (premultiplied) {
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }

                data[offset] = (byte) red;
                data[offset + 1] = 0;
                data[offset + 2] = (byte) green;
                data[offset + 3] = 0;
                data[offset + 4] = (byte) blue;
                data[offset + 5] = 0;
                data[offset + 6] = (byte) alpha;
                data[offset + 7] = 0;
                offset += stride;
            }

            bufferPos = offset;
        }
    }

    /**
     * Eight-bit horizontal differencing with one byte per sample. Row resets happen once per call
     * through resetPredictor rather than inside the loop, which works because DeltaWriterBase
     * limits each block to a single row.
     */
    private static class Rgba32DeltaWriter extends DeltaWriterBase {
        private final int pixelStride;

        public Rgba32DeltaWriter(ImageInfo sourceImage, int width, int rows, int bitsPerPixel, int pixelStride) {
            super(sourceImage, width, rows, bitsPerPixel);
            this.pixelStride = pixelStride;
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = bufferPos;
            byte prevRed = previousRed;
            byte prevGreen = previousGreen;
            byte prevBlue = previousBlue;
            byte prevAlpha = previousAlpha;
            for (int i = 0; i < count; i++) {
                int sourcePixel = sourcePixels[index++];
                byte alpha = (byte) (sourcePixel >> 24);
                byte red = (byte) (sourcePixel >> 16 & 0xFF);
                byte green = (byte) (sourcePixel >> 8 & 0xFF);
                byte blue = (byte) (sourcePixel & 0xFF);
                // The channels are signed bytes, but the outer cast wraps the result modulo 256.
                // Red 200 (held as -56) after 100 gives -156, stored as 100.
                data[offset] = (byte) (red - (prevRed & 0xFF));
                data[offset + 1] = (byte) (green - (prevGreen & 0xFF));
                data[offset + 2] = (byte) (blue - (prevBlue & 0xFF));
                data[offset + 3] = (byte) (alpha - (prevAlpha & 0xFF));
                offset += this.pixelStride;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
                prevAlpha = alpha;
            }

            bufferPos = offset;
            previousRed = prevRed;
            previousGreen = prevGreen;
            previousBlue = prevBlue;
            previousAlpha = prevAlpha;
            // resetPredictor runs after the fields are saved; otherwise the saved state would
            // overwrite its reset.
            resetPredictor(count);
        }
    }

    /**
     * Maps each pixel to a palette index through IndexCache and stores one index byte per pixel.
     */
    private static class Palette8Writer extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;

        public Palette8Writer(ImageInfo sourceImage, int width, int rows, int plane, ColorPalette palette) {
            super(sourceImage, width, rows, plane, 8);
            // A null palette reaches here from create when an unusual gray depth left it unset,
            // and it is rejected immediately.
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache colorMap = this.indexCache;
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            while (count-- > 0) {
                int sourcePixel = sourcePixels[index++];
                int color = colorMap.lookup(sourcePixel);
                data[offset++] = (byte) color;
            }
            bufferPos = offset;
        }
    }

    /**
     * Packs two 4-bit indices per byte, high nibble first. bitPos 7 means the current byte is
     * empty, and 3 means its high nibble is already used.
     */
    private static class Palette4Writer extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;

        public Palette4Writer(ImageInfo sourceImage, int width, int rows, int plane, ColorPalette palette) {
            super(sourceImage, width, rows, plane, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache colorMap = this.indexCache;
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            int bit = this.bitPos;

            while (count > 0) {
                // The number of nibbles left in the current byte is (bit+1)>>2: 2 when bit is 7, 1
                // when bit is 3.
                int pixelCount = MathUtil.min((bit + 1) >> 2, count);
                // Reading the existing byte keeps a high nibble written by an earlier call.
                // writeChunky moves that partial byte to buffer[0] when it flushes.
                byte sourceDot = data[offset];
                for (int i = 0; i < pixelCount; ++i) {
                    int colorIndex = colorMap.lookup(sourcePixels[index++]);
                    int shift = bit - 3;
                    // Clears the target nibble, then ORs in the index. Index 5 at bit 7 has shift
                    // 4, giving 0x50.
                    sourceDot = (byte) (sourceDot & 0xFF & ~(0xF << shift) & 0xFF | colorIndex << shift & 0xFF);
                    bit -= 4;
                }

                data[offset] = sourceDot;
                count -= pixelCount;
                if (bit < 0) {
                    bit = 7;
                    ++offset;
                }
            }

            bufferPos = offset;
            bitPos = bit;
        }
    }

    /**
     * Packs eight indices per byte, most significant bit first. Index 1 sets the bit, and every
     * other index clears it.
     */
    private static class Palette1Writer extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;

        public Palette1Writer(ImageInfo sourceImage, int width, int rows, int plane, ColorPalette palette) {
            super(sourceImage, width, rows, plane, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache colorMap = this.indexCache;
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            int bit = this.bitPos;

            while (count > 0) {
                // bit+1 is the number of free bits left in the current byte, so a byte is never
                // overfilled.
                int pixelCount = MathUtil.min(bit + 1, count);
                byte sourceDot = data[offset];
                for (int i = 0; i < pixelCount; ++i) {
                    int colorIndex = colorMap.lookup(sourcePixels[index++]);
                    // At bit 7 the mask is 0x80, and at bit 0 it is 0x01.
                    byte maskDot = (byte) (1 << bit);
                    if (colorIndex == 1) {
                        sourceDot = (byte) (sourceDot & 0xFF | maskDot & 0xFF);
                    } else {
                        sourceDot = (byte) (sourceDot & 0xFF & ~(maskDot & 0xFF) & 0xFF);
                    }

                    --bit;
                }

                data[offset] = sourceDot;
                count -= pixelCount;
                if (bit < 0) {
                    bit = 7;
                    ++offset;
                }
            }

            bufferPos = offset;
            bitPos = bit;
        }
    }

    /**
     * Differencing of 8-bit palette indices, one byte per pixel. The fixed plane count of 1 makes
     * each block a single row.
     */
    private static class PaletteDeltaWriter8 extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;
        private byte previousValue;

        public PaletteDeltaWriter8(ImageInfo sourceImage, int width, int rows, ColorPalette palette) {
            super(sourceImage, width, rows, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache paletteCache = this.indexCache;
            byte[] data = this.buffer;
            int offset = bufferPos;
            byte previous = previousValue;
            for (int i = 0; i < count; i++) {
                byte color = (byte) paletteCache.lookup(sourcePixels[index++]);
                // The unsigned difference wraps in the byte cast. Index 3 after 250 gives -247,
                // stored as 9.
                data[offset++] = (byte) ((color & 0xFF) - (previous & 0xFF));
                previous = color;
            }

            bufferPos = offset;
            // remainingPixels still counts this call's pixels, so equality with count means the
            // row just ended and the next row starts from 0.
            if (remainingPixels - count == 0L) {
                previousValue = 0;
            } else {
                previousValue = previous;
            }
        }
    }

    /**
     * Differencing of palette indices written as big-endian 16-bit values, with each index aligned
     * to the top bits of the sample.
     */
    private static class PaletteDeltaWriter16 extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;
        private int previousIndex;

        public PaletteDeltaWriter16(ImageInfo sourceImage, int width, int rows, int plane, ColorPalette palette) {
            super(sourceImage, width, rows, plane, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache colorMap = this.indexCache;
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            int previousIndex = this.previousIndex;
            // The shift moves an index of bitsNeeded bits to the top of 16 bits. A 256-entry cache
            // gives shift 8.
            int shift = 16 - bitsNeeded(colorMap.count());
            long remainder = remainingPixels;

            for (int i = 0; i < count; i++) {
                int colorIndex = colorMap.lookup(sourcePixels[index++]);
                // This parses as ((colorIndex - previousIndex) << shift) & 0xFFFF. Indices 10 then
                // 7 with shift 8 give -768, masked to 0xFD00, written as FD 00.
                int color = colorIndex - previousIndex << shift & 0xFFFF;
                data[offset++] = (byte) (color >> 8 & 0xFF);
                data[offset++] = (byte) (color & 0xFF);
                --remainder;
                // remainder reaching a multiple of width marks the end of a row, where the
                // predictor restarts from 0.
                if (remainder % width == 0L) {
                    previousIndex = 0;
                } else {
                    previousIndex = colorIndex;
                }
            }

            bufferPos = offset;
            this.previousIndex = previousIndex;
        }
    }

    /**
     * Gray 16-bit writer that stores each palette index shifted into the top bits, big-endian.
     * With a 256-entry cache, index 200 becomes 0xC800.
     */
    private static class PaletteShiftWriter16 extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;

        public PaletteShiftWriter16(ImageInfo sourceImage, int width, int rows, int plane, ColorPalette palette) {
            super(sourceImage, width, rows, plane, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache colorMap = this.indexCache;
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            int shift = 16 - bitsNeeded(colorMap.count());

            while (count-- > 0) {
                int color = colorMap.lookup(sourcePixels[index++]);
                int shiftedColor = color << shift & 0xFFFF;
                data[offset++] = (byte) (shiftedColor >> 8 & 0xFF);
                data[offset++] = (byte) (shiftedColor & 0xFF);
            }

            bufferPos = offset;
        }
    }

    /**
     * Palettized 16-bit writer that stores each index unshifted, high byte first. The later byte
     * swap in writeChunky handles little-endian files.
     */
    private static class PaletteWriter16 extends Decoder {
        private final ColorPalette palette;
        private final IndexCache indexCache;

        public PaletteWriter16(ImageInfo sourceImage, int width, int rows, int plane, ColorPalette palette) {
            super(sourceImage, width, rows, plane, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
            this.indexCache = new IndexCache(palette);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            IndexCache colorMap = this.indexCache;
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            while (count-- > 0) {
                int color = colorMap.lookup(sourcePixels[index++]);
                data[offset++] = (byte) (color >> 8 & 0xFF);
                data[offset++] = (byte) (color & 0xFF);
            }

            bufferPos = offset;
        }
    }

    /**
     * Horizontal differencing for 48-bit RGB. The 8-bit channel differences go in the first byte
     * of each 16-bit slot and wrap through the byte cast.
     */
    private static class Rgb48DeltaWriter extends Decoder {
        private int previousRed;
        private int previousGreen;
        private int previousBlue;

        public Rgb48DeltaWriter(ImageInfo sourceImage, int width, int rows, int plane) {
            super(sourceImage, width, rows, plane, 48);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = bufferPos;
            int prevRed = previousRed;
            int prevGreen = previousGreen;
            int prevBlue = previousBlue;

            for (long remaining = remainingPixels; count-- > 0; ) {
                int sourcePixel = sourcePixels[index++];
                int red = (int) (sourcePixel >> 16 & 0xFF);
                int green = (int) (sourcePixel >> 8 & 0xFF);
                int blue = (int) (sourcePixel & 0xFF);
                data[offset] = (byte) (red - prevRed);
                data[offset + 1] = 0;
                data[offset + 2] = (byte) (green - prevGreen);
                data[offset + 3] = 0;
                data[offset + 4] = (byte) (blue - prevBlue);
                data[offset + 5] = 0;
                offset += 6;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;

                // A fresh row is detected when the remaining-pixel countdown reaches a multiple of
                // width, and all three predictors then restart from 0.
                if (--remaining % width == 0L) {
                    prevGreen = prevBlue = prevRed = 0;
                }
            }

            bufferPos = offset;
            previousRed = prevRed;
            previousGreen = prevGreen;
            previousBlue = prevBlue;
        }
    }

    /**
     * Eight-bit RGB differencing, three bytes per pixel. The row reset is left to resetPredictor
     * after the fields are saved.
     */
    private static class Rgb24DeltaWriter extends DeltaWriterBase {
        public Rgb24DeltaWriter(ImageInfo sourceImage, int width, int rows) {
            super(sourceImage, width, rows, 24);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = bufferPos;
            byte prevRed = previousRed;
            byte prevGreen = previousGreen;
            byte prevBlue = previousBlue;
            for (int i = 0; i < count; i++) {
                int sourcePixel = sourcePixels[index++];
                byte red = (byte) (sourcePixel >> 16 & 0xFF);
                byte green = (byte) (sourcePixel >> 8 & 0xFF);
                byte blue = (byte) (sourcePixel & 0xFF);
                data[offset++] = (byte) ((red & 0xFF) - (prevRed & 0xFF));
                data[offset++] = (byte) ((green & 0xFF) - (prevGreen & 0xFF));
                data[offset++] = (byte) ((blue & 0xFF) - (prevBlue & 0xFF));
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            bufferPos = offset;
            previousRed = prevRed;
            previousGreen = prevGreen;
            previousBlue = prevBlue;
            resetPredictor(count);
        }
    }

    /**
     * Shared previous-pixel state for differencing writers. The plane count of 1 forces every
     * block to hold exactly one row.
     */
    private abstract static class DeltaWriterBase extends Decoder {
        protected byte previousRed;
        protected byte previousGreen;
        protected byte previousBlue;
        protected byte previousAlpha;

        protected DeltaWriterBase(ImageInfo sourceImage, int width, int rows, int bitsPerPixel) {
            super(sourceImage, width, rows, 1, bitsPerPixel);
            // This matches what initBuffer already set for a one-row block. It makes explicit that
            // the row countdown equals width.
            remainingPixels = width;
        }

        // Clears the previous-pixel state when the written samples complete the row.
        protected final void resetPredictor(int count) {
            // remainingPixels has not yet been reduced by this chunk, because writeChunky
            // subtracts count only after writeSamples returns.
            if (remainingPixels - count == 0L) {
                previousAlpha = 0;
                previousRed = 0;
                previousGreen = 0;
                previousBlue = 0;
            }
        }
    }

    /**
     * Writes 32 bits per pixel by handing the pixel run to SampleBytesPacker and copying the
     * packed bytes into the buffer at bufferPos.
     */
    private static class FloatPixelWriter extends Decoder {
        private final ByteArrayStream iccProfile;

        public FloatPixelWriter(ImageInfo sourceImage, int width, int rows, int plane) {
            super(sourceImage, width, rows, plane, 32);
            this.iccProfile = sourceImage.getIccProfile();
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            // Without an ICC profile the pixels are packed directly. Otherwise they are packed
            // with a conversion between the default profile from JpegDefaults and the image's
            // profile.
            byte[] bytes = this.iccProfile == null ? SampleBytesPacker.pack(sourcePixels, index, count) : SampleBytesPacker.packWithProfiles(sourcePixels, index, count, JpegDefaults.getInstance().getDefaultProfile(), this.iccProfile);
            ArrayBase.copyRange(bytes, 0, this.buffer, this.bufferPos, bytes.length);
            bufferPos += bytes.length;
        }
    }


    /**
     * Converts each RGB pixel through colorTable into three output bytes, with no differencing.
     * create picks it for 8-bit YCbCr images without a predictor.
     */
    private static class Rgb24Writer extends ColorDeltaWriterBase {
        public Rgb24Writer(int width, int rows, int bitsPerPixel, ImageInfo sourceImage) {
            super(width, rows, bitsPerPixel, 24, sourceImage);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            int columnMinValue = 0;
            int columnMaxValue = 255;

            // colorTable is split into nine 256-entry segments. Each output channel sums one entry
            // per input channel, at offsets 0/256/512, 1536/1792/2048 and 768/1024/1280.
            int[] cacheTable = this.colorTable;
            byte[] data = buffer;
            int column = bufferPos;
            int cacheTableIndex;
            int sourcePixel;
            byte sourceDot;
            int colorR;
            int colorG;
            int colorB;
            int columnR;
            int columnG;
            int columnB;
            while (count-- > 0) {
                sourcePixel = sourcePixels[index++];
                sourceDot = (byte) (sourcePixel >> 16 & 0xFF);
                colorR = sourceDot & 0xFF;
                sourceDot = (byte) (sourcePixel >> 8 & 0xFF);
                colorG = sourceDot & 0xFF;
                sourceDot = (byte) (sourcePixel & 0xFF);
                colorB = sourceDot & 0xFF;
                cacheTableIndex = colorR - 0;
                // The right shift binds below +, so the whole sum is shifted. Each output is a
                // 16.16 fixed-point linear combination of R, G and B.
                columnR = cacheTable[cacheTableIndex] + cacheTable[colorG + 256] + cacheTable[colorB + 512] >> 16;
                cacheTableIndex = colorR + 1536;
                columnG = cacheTable[cacheTableIndex] + cacheTable[colorG + 1792] + cacheTable[colorB + 2048] >> 16;
                cacheTableIndex = colorR + 768;
                columnB = cacheTable[cacheTableIndex] + cacheTable[colorG + 1024] + cacheTable[colorB + 1280] >> 16;
                // Clamps to 0–255 so the byte cast cannot wrap. A sum of 300<<16 becomes 255.
                if (columnR < columnMinValue) {
                    columnR = 0;
                } else if (columnR > columnMaxValue) {
                    columnR = 255;
                }

                if (columnG < columnMinValue) {
                    columnG = 0;
                } else if (columnG > columnMaxValue) {
                    columnG = 255;
                }

                if (columnB < columnMinValue) {
                    columnB = 0;
                } else if (columnB > columnMaxValue) {
                    columnB = 255;
                }

                data[column] = (byte) columnR;
                data[column + 1] = (byte) columnG;
                data[column + 2] = (byte) columnB;
                column += 3;
            }

            bufferPos = column;
        }
    }

    /**
     * Performs the same table conversion as Rgb24Writer, then horizontal differencing of the
     * converted bytes. It is picked for 8-bit YCbCr with predictor 2.
     */
    private static class RgbPredictorWriter extends ColorDeltaWriterBase {
        private byte prevFirst;
        private byte prevSecond;
        private byte prevThird;

        public RgbPredictorWriter(int width, int rows, int bitsPerPixel, ImageInfo sourceImage) {
            // The plane argument is 1, so each block holds a single row.
            super(width, rows, 1, bitsPerPixel, sourceImage);
            remainingPixels = width;
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte sourceDot;
            int colorR;
            int colorG;
            int colorB;

            int columnMinValue = 0;
            int columnMaxValue = 255;
            int columnR;
            int columnG;
            int columnB;

            int[] cacheTable = this.colorTable;
            byte[] data = buffer;
            int column = bufferPos;
            byte offsetFirst = prevFirst;
            byte offsetSecond = prevSecond;
            byte offsetThird = prevThird;
            int cacheTableIndex;
            int sourcePixel;

            for (int i = 0; i < count; i++) {
                sourcePixel = sourcePixels[index++];
                sourceDot = (byte) (sourcePixel >> 16 & 0xFF);
                colorR = sourceDot & 0xFF;
                sourceDot = (byte) (sourcePixel >> 8 & 0xFF);
                colorG = sourceDot & 0xFF;
                sourceDot = (byte) (sourcePixel & 0xFF);
                colorB = sourceDot & 0xFF;
                cacheTableIndex = colorR;
                columnR = cacheTable[cacheTableIndex] + cacheTable[colorG + 256] + cacheTable[colorB + 512] >> 16;
                cacheTableIndex = colorR + 1536;
                columnG = cacheTable[cacheTableIndex] + cacheTable[colorG + 1792] + cacheTable[colorB + 2048] >> 16;
                cacheTableIndex = colorR + 768;
                columnB = cacheTable[cacheTableIndex] + cacheTable[colorG + 1024] + cacheTable[colorB + 1280] >> 16;
                if (columnR < columnMinValue) {
                    columnR = 0;
                } else if (columnR > columnMaxValue) {
                    columnR = 255;
                }

                if (columnG < columnMinValue) {
                    columnG = 0;
                } else if (columnG > columnMaxValue) {
                    columnG = 255;
                }

                if (columnB < columnMinValue) {
                    columnB = 0;
                } else if (columnB > columnMaxValue) {
                    columnB = 255;
                }

                // The converted value is cast to a signed byte before subtracting, but the outer
                // cast wraps the result modulo 256, so the stored byte is the unsigned difference.
                data[column++] = (byte) ((byte) columnR - (offsetFirst & 0xFF));
                data[column++] = (byte) ((byte) columnG - (offsetSecond & 0xFF));
                data[column++] = (byte) ((byte) columnB - (offsetThird & 0xFF));
                offsetFirst = (byte) columnR;
                offsetSecond = (byte) columnG;
                offsetThird = (byte) columnB;
            }

            bufferPos = column;
            // When this call completes the row, the next row's predictor starts from 0. Otherwise
            // the last converted pixel carries into the next call.
            if (remainingPixels - count == 0L) {
                prevFirst = 0;
                prevSecond = 0;
                prevThird = 0;
            } else {
                prevFirst = offsetFirst;
                prevSecond = offsetSecond;
                prevThird = offsetThird;
            }
        }
    }

    /**
     * Writes three bytes per pixel after scaling each colour channel by alpha/255 in float
     * arithmetic. The alpha byte itself is not written.
     */
    private static class RgbUnpremultiplyWriter extends Decoder {
        public RgbUnpremultiplyWriter(ImageInfo sourceImage, int width, int rows, int plane) {
            super(sourceImage, width, rows, plane, 24);
        }

        @Override
        protected void writeSamples(int[] sourcePixels, int index, int count) {
            byte[] data = this.buffer;
            int offset = this.bufferPos;
            while (count-- > 0) {
                int sourcePixel = sourcePixels[index++];
                int alpha = (int) (sourcePixel >> 24 & 0xFF);
                // The product truncates toward zero. Alpha 255 keeps values unchanged, alpha 0
                // gives black, and red 200 with alpha 128 gives 100.
                float cooef = (float) alpha / 255.0F;
                int red = (int) (sourcePixel >> 16 & 0xFF);
                int green = (int) (sourcePixel >> 8 & 0xFF);
                int blue = (int) (sourcePixel & 0xFF);
                blue = (int) ((float) blue * cooef);
                green = (int) ((float) green * cooef);
                red = (int) ((float) red * cooef);
                data[offset++] = (byte) red;
                data[offset++] = (byte) green;
                data[offset++] = (byte) blue;
            }

            bufferPos = offset;
        }
    }

    /**
     * Base writer that owns one block buffer and fills it unit by unit. A unit is bitsPerSample
     * bits, which for most multi-sample writers is a whole pixel.
     */
    public abstract static class Decoder {
        /**
         * True only for YCbCr images whose compression is neither 6 nor 7 (the two TIFF JPEG
         * schemes). It routes each flushed buffer through PredictorEncoder.
         */
        private final boolean needsPrediction;
        protected ImageInfo sourceImage;
        protected int width;
        /**
         * The number of image rows not yet committed to the writer.
         */
        private int remainingRows;
        private int bitsPerSample;
        /**
         * Used as the number of rows per block. Each commit covers at most this many rows.
         */
        private int planeCount;
        /**
         * The index of the byte being filled. bitPos gives the next free bit inside it, and 7
         * means the byte is still empty.
         */
        protected int bufferPos;
        /**
         * The units left in the current block. writeChunky subtracts each chunk only after
         * writeSamples returns.
         */
        protected long remainingPixels;
        protected int bitPos;
        protected byte[] buffer;

        protected Decoder(ImageInfo sourceImage, int width, int rows, int plane, int bitsPerSample) {
            this.sourceImage = sourceImage;
            // Compression and photometric values are read once here, so later changes to
            // sourceImage do not affect prediction.
            this.needsPrediction = this.sourceImage.getPhotometricInterpretation() == 6 && this.sourceImage.getCompression() != 7 && this.sourceImage.getCompression() != 6;
            this.initBuffer(width, rows, plane, bitsPerSample);
        }

        /**
         * Planar configuration 1 is chunky (interleaved) and 2 is planar. Any other value writes
         * nothing and throws nothing.
         */
        public final void write(int[] data, IPartialDataWriter partialDataWriter) {
            switch (this.sourceImage.getPlanarConfiguration()) {
                case 1:
                    this.writeChunky(data, partialDataWriter);
                    break;
                case 2:
                    this.writePlanar(data, partialDataWriter);
                    break;
                default:
                    break;
            }

        }

        /**
         * Same dispatch as write, but for byte input. The loops send byte input to writeRawBytes.
         */
        public final void writeBytes(byte[] data, IPartialDataWriter partialDataWriter) {
            switch (this.sourceImage.getPlanarConfiguration()) {
                case 1:
                    this.writeChunky(data, partialDataWriter);
                    break;
                case 2:
                    this.writePlanar(data, partialDataWriter);
                    break;
                default:
                    break;
            }

        }

        /**
         * Returns the smallest n with 2^n >= count. 256 gives 8, 200 gives 8, 257 gives 9, and a
         * count of 0 or 1 gives 0.
         */
        protected static int bitsNeeded(int count) {
            int res = 0;

            int i;
            for (i = 1; i < count; ++res) {
                i <<= 1;
            }

            return res;
        }

        protected abstract void writeSamples(int[] sourcePixels, int index, int count);

        /**
         * None of the subclasses in this class override this, so byte input reaching it throws.
         */
        protected void writeRawBytes(byte[] data, int index, int count) {
            throw new NotSupportedException();
        }

        /**
         * Returns the units that fit in this step: the least of the input left, the free bits in
         * the buffer divided by bitsPerSample, and the units left in the block. For example, 10
         * bytes with bufferPos 3, bitPos 3 and 4-bit units give (56-4)/4 = 13.
         */
        private long nextChunkSize(long maxPixels) {
            long res = maxPixels;
            res = MathUtil.minLong(res, (((long) this.buffer.length - (long) this.bufferPos) * 8L - (long) (7 - this.bitPos)) / (long) this.bitsPerSample);
            res = MathUtil.minLong(res, this.remainingPixels);
            return res;
        }

        /**
         * Resets the write position and allocates a new buffer. writePlanar calls it again for
         * every sample plane.
         */
        private void initBuffer(int width, int rows, int plane, int bitsPerSample) {
            this.bitPos = 7;
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.planeCount = plane;
            this.remainingRows = rows;
            // When a row does not end on a byte boundary, the block is cut to one row. The padding
            // step at block end then starts each row on a fresh byte. For example, width 5 at 1
            // bit gives 5 bits, so one row per block.
            boolean unalignedRows = width * bitsPerSample % 8 != 0;
            if (unalignedRows) {
                this.planeCount = 1;
            }

            this.remainingPixels = (long) this.planeCount * (long) width;
            if (this.remainingPixels >= 4294967295L) {
                throw new TiffException(StringUtils.format("The total count of pixels can't exceed {0}", new Object[]{Long.valueOf(4294967295L)}));
            } else {
                // Bytes per row are rounded up, then multiplied by the rows per block. Width 100
                // at 24 bits is 300 bytes per row, and 8 rows make 2400 bytes.
                long bufSize = (width * bitsPerSample + 7) / 8 * this.planeCount;
                if (bufSize > 4294967295L) {
                    throw new TiffException(StringUtils.format("The total buffer lenght {0} exceeds {1} bytes.", new Object[]{Long.valueOf(bufSize), Long.valueOf(4294967295L)}));
                } else {
                    this.buffer = AllocatorProvider.getAllocator(0).allocate((int) bufSize);
                    // Rejects a buffer too small for even one unit, such as the empty buffer that
                    // width 0 produces.
                    int bufferSamples = (int) ((long) (this.buffer.length * 8) / (long) bitsPerSample);
                    if (bufferSamples == 0) {
                        throw new TiffException("The buffer allocated is too small. Cannot continue execution.");
                    }
                }
            }
        }

        /**
         * Repeatedly asks for the next chunk size and fills the buffer. It flushes when the block
         * is complete or the buffer is full, then starts the next block. When the input ends
         * mid-block, the position and bit state stay in the fields for the next write call.
         */
        private void writeChunky(Object pixels, IPartialDataWriter partialDataWriter) {
            long current = 0L;
            // The input can be int pixels or raw bytes. Whichever coercion succeeds decides which
            // array the loop reads.
            int[] sourcePixels = ObjectConverter.coerce(pixels, int[].class);
            byte[] bytes = ObjectConverter.coerce(pixels, byte[].class);
            if (bytes == null && sourcePixels == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            long dataLength;
            if (sourcePixels == null) {
                dataLength = bytes.length;
            } else {
                dataLength = sourcePixels.length;
            }

            long bufferLength = this.buffer.length;
            // The byte-swap decision uses only the first sample's depth.
            int nativeBitsPerSample = this.sourceImage.getBitsPerSample()[0] & 0xFFFF;
            int byteOrder = this.sourceImage.getByteOrder();

            // The loop stops when the input is used up, or when remainingPixels reaches 0 after
            // the last row has been committed. Any input left after that is ignored.
            for (long count = this.nextChunkSize(dataLength - current); count > 0L; count = this.nextChunkSize(dataLength - current)) {
                if (sourcePixels != null) {
                    this.writeSamples(sourcePixels, (int) current, (int) count);
                } else {
                    this.writeRawBytes(bytes, (int) current, (int) count);
                }

                current += count;
                this.remainingPixels -= count;
                // The units that still fit after this chunk, computed with the same formula as
                // nextChunkSize. A value of 0 means the buffer is full and must be flushed.
                long bufferEndBitIndex = ((bufferLength - (long) this.bufferPos) * 8L - (long) (7 - this.bitPos)) / (long) this.bitsPerSample;
                if (this.remainingPixels == 0L || bufferEndBitIndex == 0L) {
                    // A partly filled last byte at block end is included in the output, which pads
                    // the row out to a whole byte.
                    if (this.remainingPixels == 0L && this.bitPos != 7) {
                        ++this.bufferPos;
                    }

                    byte[] data = this.buffer;
                    int bufferLength1 = this.bufferPos;
                    if (this.needsPrediction) {
                        // The scanline count covers every row held in the buffer for this block.
                        int scanlines = this.bufferPos / ((this.width * this.bitsPerSample + 7) / 8);
                        data = PredictorEncoder.create(this.sourceImage, this.width, scanlines).encode(this.buffer);
                        bufferLength1 = data.length;
                    }

                    // 18761 (0x4949, "II") marks little-endian data: swap the bytes of each 16-bit sample.
                    if (nativeBitsPerSample == 16 && byteOrder == 18761) {
                        for (int j = 0; j < bufferLength1; j += 2) {
                            byte tmp = data[j];
                            data[j] = data[j + 1];
                            data[j + 1] = tmp;
                        }
                    }

                    // Passes the buffer itself, or the predicted copy, with only the used length.
                    // Bytes past that length are not written.
                    partialDataWriter.writeData(data, bufferLength1);
                    if (this.remainingPixels == 0L) {
                        // Rows are committed in block-sized groups. With 10 rows and 8 rows per
                        // block, 8 are committed first, then 2, after which remainingPixels
                        // becomes 0.
                        int rowsInBlock = MathUtil.min(this.remainingRows, this.planeCount);
                        partialDataWriter.commitRows(rowsInBlock);
                        this.remainingRows -= rowsInBlock;
                        this.remainingPixels = this.width * MathUtil.min(this.remainingRows, this.planeCount);
                        this.bitPos = 7;
                    } else if (this.bufferPos > 0 && (long) this.bufferPos < bufferLength && this.bitPos < 7) {
                        this.buffer[0] = this.buffer[this.bufferPos];
                    }

                    this.bufferPos = 0;
                }
            }
        }

        /**
         * Writes the image one sample plane at a time. For each plane it rebuilds the buffer, runs
         * the whole input through the same chunk loop as writeChunky, and extracts that plane's
         * bits before each flush.
         */
        private void writePlanar(Object pixels, IPartialDataWriter partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            } else {
                int[] sourcePixels = ObjectConverter.coerce(pixels, int[].class);
                byte[] bytes = ObjectConverter.coerce(pixels, byte[].class);
                if (bytes == null && sourcePixels == null) {
                    throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
                } else {
                    // Planar output needs a PlanarDataWriter, because each plane is opened with
                    // startPlane.
                    PlanarDataWriter planarDataWriter = ObjectConverter.coerce(partialDataWriter, PlanarDataWriter.class);
                    if (planarDataWriter == null) {
                        throw new TiffException(StringUtils.format("Processing of image data with planar configuration isn't supported for compression={0}", new Object[]{TypeNames.getName(CompressionType.class, this.sourceImage.getCompression())}));
                    } else {
                        // Block settings are captured once, so every plane starts from the same
                        // width, unit size, rows per block and row count.
                        int previousBitPos = this.bitPos;
                        int prevBitsPerSample = this.bitsPerSample;
                        int prevWidth = this.width;
                        int prevPlane = this.planeCount;
                        int prevRows = this.remainingRows;
                        int bitsPerSampleLength = this.sourceImage.getBitsPerSample().length;
                        int bitsPerPixel = this.sourceImage.getBitsPerPixel();
                        int byteOrder = this.sourceImage.getByteOrder();
                        // Holds one plane's extracted bits. Its size is the block buffer split
                        // evenly across the samples.
                        byte[] source = new byte[(int) ((long) (this.buffer.length / bitsPerSampleLength))];
                        int sampleBitOffset = 0;

                        for (int sampleIndex = 0; sampleIndex < bitsPerSampleLength; ++sampleIndex) {
                            int nativeBitsPerSample = this.sourceImage.getBitsPerSample()[sampleIndex] & 0xFFFF;
                            // Reinitializing restores remainingRows and the row countdown, so each
                            // plane walks the same rows again from the start of the input.
                            this.initBuffer(prevWidth, prevRows, prevPlane, prevBitsPerSample);
                            planarDataWriter.startPlane();
                            long current = 0L;
                            long dataLength;
                            if (sourcePixels == null) {
                                dataLength = bytes.length;
                            } else {
                                dataLength = sourcePixels.length;
                            }

                            long bufferLength = this.buffer.length;

                            for (long count = this.nextChunkSize(dataLength - current); count > 0L; count = this.nextChunkSize(dataLength - current)) {
                                if (sourcePixels != null) {
                                    this.writeSamples(sourcePixels, (int) current, (int) count);
                                } else {
                                    this.writeRawBytes(bytes, (int) current, (int) count);
                                }

                                current += count;
                                this.remainingPixels -= count;
                                long bufferEndBitIndex = ((bufferLength - (long) this.bufferPos) * 8L - (long) (7 - this.bitPos)) / (long) this.bitsPerSample;
                                if (this.remainingPixels == 0L || bufferEndBitIndex == 0L) {
                                    if (this.remainingPixels == 0L && this.bitPos != 7) {
                                        ++this.bufferPos;
                                    }

                                    // Gather this sample's bits from every interleaved pixel into one plane.
                                    int sourceBit = sampleBitOffset;
                                    int targetBit = 0;
                                    // Starting at bit sampleBitOffset, this copies
                                    // nativeBitsPerSample bits from each bitsPerPixel-wide pixel
                                    // slot, count times, into contiguous bits of source. For 8-bit
                                    // RGB, green starts at bit 8 and is read every 24 bits.
                                    for (int i = 0; i < count; ++i) {
                                        BitCopier.copyBits(this.buffer, sourceBit, source, targetBit, nativeBitsPerSample);
                                        sourceBit += bitsPerPixel;
                                        targetBit += nativeBitsPerSample;
                                    }

                                    byte[] data = source;
                                    // Rounds the plane's bit count up to bytes. 100 pixels at 8
                                    // bits gives 100 bytes, and at 1 bit gives 13.
                                    int bufferLength1 = (int) ((count * nativeBitsPerSample + 7L) / 8L);
                                    // Prediction is applied only to sample planes 1 and 2, through
                                    // encodeChroma, and plane 0 is written unchanged.
                                    if (this.needsPrediction && (sampleIndex == 1 || sampleIndex == 2)) {
                                        int scanlines = (int) (count / (long) this.width);
                                        data = new PredictorEncoder(this.sourceImage, this.width, scanlines).encodeChroma(source);
                                        bufferLength1 = data.length;
                                    }

                                    // 18761 (0x4949, "II") marks little-endian data: swap the bytes of each 16-bit sample.
                                    if (nativeBitsPerSample == 16 && byteOrder == 18761) {
                                        for (int j = 0; j < bufferLength1; j += 2) {
                                            byte tmp = data[j];
                                            data[j] = data[j + 1];
                                            data[j + 1] = tmp;
                                        }
                                    }

                                    partialDataWriter.writeData(data, bufferLength1);
                                    if (this.remainingPixels == 0L) {
                                        int rowsInBlock = MathUtil.min(this.remainingRows, this.planeCount);
                                        partialDataWriter.commitRows(rowsInBlock);
                                        this.remainingRows -= rowsInBlock;
                                        this.remainingPixels = this.width * MathUtil.min(this.remainingRows, this.planeCount);
                                        this.bitPos = 7;
                                    } else if (this.bufferPos > 0 && (long) this.bufferPos < bufferLength && this.bitPos < 7) {
                                        this.buffer[0] = this.buffer[this.bufferPos];
                                    }

                                    this.bufferPos = 0;
                                }
                            }

                            // Moves to the next sample's bit position within each pixel. For 8-bit
                            // RGB the offsets run 0, 8, 16.
                            sampleBitOffset += nativeBitsPerSample;
                        }

                    }
                }
            }
        }
    }
}
