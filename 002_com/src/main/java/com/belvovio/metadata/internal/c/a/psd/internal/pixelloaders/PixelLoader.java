/*
 * Turns packed 32-bit pixels into TIFF sample bytes and streams them to a RowSink. Each pixel int
 * is read with its top byte as alpha and the lower three bytes as red, green and blue. The create
 * method picks a ScanlineLoader subclass from the sample depths, photometric value and predictor
 * in TiffOptions, and createRaw wraps a pixel unpacker in a CMYK converter. A caller then feeds
 * pixels through process, which cuts them into batches, has the subclass's writeRow pack each
 * batch into a shared byte buffer, and flushes that buffer to the sink when it fills or when a
 * batch of rows is complete. Buffer position, bit offset, the remaining pixel and row counts, and
 * the delta loaders' previous values all persist between process calls, so one image can arrive
 * over several calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.IndexedColorPalette;
import com.belvovio.metadata.internal.psd.core.PhotometricConstants;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.psd.core.TableReader;
import com.belvovio.metadata.internal.psd.core.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.psd.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.psd.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.psd.core.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3.CmykConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3.YCbCrConverter;
import com.belvovio.metadata.internal.psd.core.internal.imaging.BitCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorBits;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ImageSourceFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.psd.core.internal.loaders.TiffLoaderBase;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.SubsampleBase;
import com.belvovio.metadata.internal.psd.core.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.psd.core.internal.writers.PlanarDataWriter;
import com.belvovio.metadata.internal.psd.core.system.io.Stream2;

/**
 * Only passes options and size on to TiffLoaderBase; the work is done by the static factories and
 * the nested static loader classes, none of which needs an instance of this class.
 */
public abstract class PixelLoader extends TiffLoaderBase {
    protected PixelLoader(TiffOptions imageOptions, int width, int height) {
        super(imageOptions, width, height);
    }
    
    /**
     * Dispatch runs on the number of samples first, then on their depths, the photometric value
     * and whether predictor is 2, which selects the delta-encoding loaders. A combination with no
     * matching branch leaves adapter null and ends in the exception at the bottom, so the method
     * never returns null.
     */
    protected static ScanlineLoader create(TiffOptions imageOptions, int width, int height, int componentCount, MemoryScope allocator) {
        int predictor = imageOptions.getPredictor();
        ScanlineLoader adapter = null;
        int[] bitsPerSample = imageOptions.getBitsPerSample();
        int bitsPerPixel = imageOptions.getBitsPerPixel();

        // Every branch below reads the array's length and entries, so a missing array is rejected
        // before any dispatch.
        if (bitsPerSample == null)
            throw new ImageFormatException2("The bits per sample are not specified");

        int photometric = imageOptions.getPhotometric();

        // A single sample per pixel is written as a palette index: every single-sample loader
        // below maps each color to its nearest palette entry.
        if (bitsPerSample.length == 1) {
            ColorPalette palette = imageOptions.getPalette();

            // Photometric 3 takes its colors from the options, because no palette is built for it
            // below.
            if (photometric == 3 && palette == null)
                throw new ImageFormatException2("The palette is not defined for palettized tiff image.");

            // For any other photometric value a palette is built here and replaces whatever the
            // options held. One-bit images get two entries, black first under photometric 1 and
            // white first otherwise. For 4, 8 and 16 bits the grayscale helper gets true only when
            // photometric is 0. Any other depth keeps the option palette and then finds no loader,
            // which ends in the exception.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        if (photometric != 1)
                            palette = new IndexedColorPalette(new int[] {ColorBits.getWhite(), ColorBits.getBlack()});
                        else
                            palette = new IndexedColorPalette(new int[] {ColorBits.getBlack(), ColorBits.getWhite()});
                        break;
                    case 4:
                        palette = PhotometricConstants.createGrayscale16((photometric == 0));
                        break;
                    case 8:
                    case 16:
                        palette = PhotometricConstants.createGrayscale256((photometric == 0));
                        break;
                }
            }

            // With predictor 2 only 8- and 16-bit samples have delta loaders; 1- and 4-bit input
            // leaves adapter null and fails below.
            if (predictor == 2) {
                if ((bitsPerSample[0] & 0xFFFF) == 8)
                    adapter = new DeltaPaletteLoader8(imageOptions, width, height, palette, allocator);
                else if ((bitsPerSample[0] & 0xFFFF) == 16)
                    adapter = new DeltaPaletteLoader16(imageOptions, width, height, componentCount, palette,
                                                              allocator);
            } else {
                // The switch uses the raw value, while the comparisons above and below mask it to
                // 16 bits first.
                switch (bitsPerSample[0]) {
                    case 1:
                        adapter = new PaletteLoader1(imageOptions, width, height, componentCount, palette, allocator);
                        break;
                    case 4:
                        adapter = new PaletteLoader4(imageOptions, width, height, componentCount, palette, allocator);
                        break;
                    case 8:
                        adapter = new PaletteLoader8(imageOptions, width, height, componentCount, palette, allocator);
                        break;
                    case 16:
                        // Photometric 3 stores the nearest index as is; other photometric values
                        // store it scaled up to fill the 16-bit range.
                        if (photometric == 3)
                            adapter = new PaletteLoader16(imageOptions, width, height, componentCount, palette,
                                                                 allocator);
                        else
                            adapter = new ShiftedPaletteLoader16(imageOptions, width, height, componentCount, palette,
                                                                        allocator);
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Three samples must all be 8 bits or all 16 bits; mixed depths match neither branch
            // and fail below.
            if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8) {
                // Only photometric 2 and 6 are handled for 8-bit triples. The non-delta RGB loader
                // gets 24 bits per pixel and folds alpha into the color bytes.
                if (photometric == 2) {
                    if (predictor == 2)
                        adapter = new Rgb8DeltaLoader(imageOptions, width, height, allocator);
                    else
                        adapter = new PremultipliedRgbaLoader(imageOptions, width, height, componentCount, allocator);
                } else if (photometric == 6) // YCbCr
                {
                    if (predictor == 2)
                        adapter = new YCbCrDeltaLoader(width, height, bitsPerPixel, imageOptions, allocator);
                    else
                        adapter = new YCbCrLoader(width, height, componentCount, imageOptions, allocator);
                }
            } else if ((bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16
                    && (bitsPerSample[2] & 0xFFFF) == 16) {
                // Sixteen-bit triples are accepted only with photometric 2.
                if (photometric == 2) {
                    if (predictor == 2)
                        adapter = new Rgb16DeltaLoader(imageOptions, width, height, componentCount, allocator);
                    else
                        adapter = new Rgb16Loader(imageOptions, width, height, componentCount, allocator);
                }
            }
        } else if (bitsPerSample.length == 4 && photometric == 5) {
            // Four samples with photometric 5 go to the CMYK loader whatever their depths. Alpha
            // storage is set to 0 on the caller's options object, so anything reading those
            // options later sees the change.
            imageOptions.setAlphaStorage(0);
            adapter = new CmykLoader(imageOptions, width, height, componentCount, allocator);
        } else if (bitsPerSample.length >= 4) {
            // All samples must be 8 bits for the multichannel 8-bit loaders; one sample of another
            // depth clears the flag.
            boolean bitsPerSample8 = true;
            for (int bitPerSample : bitsPerSample) {
                if ((bitPerSample & 0xFFFF) != 8) {
                    bitsPerSample8 = false;
                    break;
                }
            }

            // The delta variant gets no component count and so always works one row per batch (see
            // DeltaLoader).
            if (bitsPerSample8) {
                if (predictor == 2)
                    adapter = new Multichannel8DeltaLoader(imageOptions, width, height, bitsPerPixel,
                                                                  bitsPerSample.length, allocator);
                else
                    adapter = new Multichannel8Loader(imageOptions, width, height, componentCount,
                                                             bitsPerSample.length, bitsPerPixel, allocator);
            }

            // Both uniformity checks run, but at most one can hold, so adapter is set at most once
            // in this branch.
            boolean bitsPerSample16 = true;
            for (int bitPerSample : bitsPerSample) {
                if ((bitPerSample & 0xFFFF) != 16) {
                    bitsPerSample16 = false;
                    break;
                }
            }

            // The 16-bit loaders treat the first four samples as red, green, blue and alpha, and
            // step the buffer by two bytes per sample.
            if (bitsPerSample16) {
                if (predictor == 2)
                    adapter = new Rgba16DeltaLoader(imageOptions, width, height, componentCount, bitsPerPixel,
                                                           bitsPerSample.length, allocator);
                else
                    adapter = new Rgba16Loader(imageOptions, width, height, componentCount, bitsPerSample.length,
                                                      bitsPerPixel, allocator);
            }
        }

        // Builds a message naming every depth. For example, samples {8, 8, 8} with photometric 5
        // match no branch and produce "Unsupported bits per sample 8, 8, 8 count.".
        if (adapter == null) {
            String message = "Unsupported bits per sample ";

            for (int i = 0; i < bitsPerSample.length; i++) {
                message = StringFormatter.append(message, bitsPerSample[i]);

                if (i < bitsPerSample.length - 1)
                    message = StringFormatter.concat(message, ", ");
            }

            message = StringFormatter.concat(message, " count.");
            throw new ImageFormatException2(message);
        }

        return adapter;
    }
    
    /**
     * Accepts only photometric 5 together with an unpacker whose output format is CMYK or CMYKA;
     * any other combination throws instead of falling back.
     */
    protected static ScanlineLoader createRaw(TiffOptions imageOptions, int width, int height, int componentCount,
                                                     DitheringFilter pixelUnpacker, MemoryScope allocator) {
        PixelFormat filterOutputFormat = pixelUnpacker.getOutputPixelFormat();

        if (imageOptions.getPhotometric() == 5
                && (PixelFormat.areEqual(filterOutputFormat, PixelFormat.getCmyk()) || PixelFormat.areEqual(filterOutputFormat,
                                                                                              PixelFormat.getCmyka())))
            return new CmykConverter(imageOptions, width, height, componentCount, pixelUnpacker, allocator);
        else
            throw new NotSupportedException("Color format not supported of the raw loader");
    }

    /**
     * Writes 32 bits per pixel, converting each batch of colors to CMYK bytes in one call.
     */
    private static class CmykLoader extends ScanlineLoader {
        /**
         * Taken from the options once at construction; when present it switches writeRow to the
         * profile-based conversion.
         */
        private final Stream2 colorProfile;

        public CmykLoader(TiffOptions imageOptions, int width, int height, int channels, MemoryScope allocator) {
            super(imageOptions, width, height, channels, 32, allocator);
            this.colorProfile = imageOptions.getColorProfile();
        }

        /**
         * The converted bytes are appended at bufferPosition. This relies on nextOffset having
         * limited count to what fits in the buffer at 32 bits per pixel.
         */
        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] cmyk;

            // Without an embedded profile the plain table conversion is used. With one, the
            // conversion goes from the factory's default RGB profile to the image's profile.
            if (this.colorProfile == null) {
                cmyk = TableReader.toCmykBytes(pixels, srcOffset, count);
            } else {
                cmyk = TableReader
                        .toCmykBytesWithProfiles(pixels, srcOffset, count, ImageSourceFactory.getInstance().getDefaultRgbProfile(), this.colorProfile);
            }

            System.arraycopy(cmyk, 0, this.buffer, this.bufferPosition, cmyk.length);
            this.bufferPosition += cmyk.length;
        }
    }

    /**
     * Stores each color's nearest palette index as an unscaled 16-bit value, high byte first.
     */
    private static class PaletteLoader16 extends ScanlineLoader {
        private final PaletteColorMatcher palette;

        public PaletteLoader16(TiffOptions imageOptions, int width, int height, int componentCount,
                                      ColorPalette palette, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 16, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;
            byte[] b = this.buffer;
            int pos = this.bufferPosition;

            for (int i = 0; i < count; i++) {
                // For example, index 300 (0x012C) becomes the bytes 0x01 and 0x2C.
                int idx = palette.getNearestColorIndex(pixels[srcOffset++]);
                b[pos++] = (byte) ((idx >> 8) & 0xFF);
                b[pos++] = (byte) (idx & 0xFF);
            }

            this.bufferPosition = pos;
        }
    }

    /**
     * Stores the nearest palette index shifted left so that the palette's index range fills all 16
     * bits, high byte first.
     */
    private static class ShiftedPaletteLoader16 extends ScanlineLoader {
        private final PaletteColorMatcher palette;

        public ShiftedPaletteLoader16(TiffOptions imageOptions, int width, int height, int componentCount,
                                             ColorPalette palette, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 16, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;

            byte[] b = this.buffer;
            int pos = this.bufferPosition;

            // The shift leaves room for ceilLog2(entries) index bits at the top. With a 256-entry
            // grayscale palette ceilLog2 is 8, so the shift is 8 and index 0x7F is written as
            // 0x7F00.
            int shift = 16 - PixelLoader.ScanlineLoader.ceilLog2(palette.getEntriesCount());

            for (int i = 0; i < count; i++) {
                int idx = palette.getNearestColorIndex(pixels[srcOffset++]);
                // The mask keeps 16 bits, so any index bits pushed past bit 15 by the shift are
                // dropped.
                idx = (idx << shift) & 0xFFFF;

                b[pos++] = (byte) ((idx >> 8) & 0xFF);
                b[pos++] = (byte) (idx & 0xFF);
            }

            this.bufferPosition = pos;
        }
    }

    /**
     * Delta-encodes nearest palette indices: each sample is the difference from the previous
     * pixel's index in the same row, shifted as in ShiftedPaletteLoader16 and stored in 16 bits.
     */
    private static class DeltaPaletteLoader16 extends ScanlineLoader {
        private final PaletteColorMatcher palette;
        /**
         * Carries the last index across writeRow calls, so a row split over several batches keeps
         * one running difference.
         */
        private int previousIndex;

        public DeltaPaletteLoader16(TiffOptions imageOptions, int width, int height, int componentCount,
                                           ColorPalette palette, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 16, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;

            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            int prevIndex = this.previousIndex;
            int shift = 16 - PixelLoader.ScanlineLoader.ceilLog2(palette.getEntriesCount());

            // A local copy is used only to find row ends; the field itself is reduced by
            // convertChunky after writeRow returns.
            long remaining = this.remainingPixels;

            for (int i = 0; i < count; i++) {
                int idx = palette.getNearestColorIndex(pixels[srcOffset++]);
                // Negative differences wrap through the 16-bit mask. With shift 8, index 10
                // followed by 7 gives (7 - 10) << 8 = -768, stored as 0xFD00.
                int n = (idx - prevIndex) << shift;
                n = n & 0xFFFF;

                b[pos++] = (byte) ((n >> 8) & 0xFF);
                b[pos++] = (byte) (n & 0xFF);

                // When the countdown reaches a multiple of width the row has ended, so the next
                // pixel is differenced against 0, as the first pixel of every row is.
                prevIndex = (--remaining) % this.width == 0 ? 0 : idx;
            }

            this.bufferPosition = pos;
            this.previousIndex = prevIndex;
        }
    }

    /**
     * Delta-encodes 8-bit nearest palette indices: each byte is the index minus the previous one
     * in the row, taken modulo 256.
     */
    private static class DeltaPaletteLoader8 extends ScanlineLoader {
        private final PaletteColorMatcher palette;
        private byte previousByte;

        public DeltaPaletteLoader8(TiffOptions imageOptions, int width, int height, ColorPalette palette,
                                          MemoryScope allocator) {
            // One channel gives a pixel budget of a single row per batch, which is what lets
            // writeRow detect the row end from remainingPixels.
            super(imageOptions, width, height, 1, 8, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;

            byte[] b = this.buffer;
            int pos = this.bufferPosition;

            byte prevByte = this.previousByte;
            byte nextByte;

            for (int i = 0; i < count; i++) {
                byte idx = (byte) palette.getNearestColorIndex(pixels[srcOffset++]);
                // Subtraction wraps in the byte cast. Indices 5 and then 3 give the bytes 5 and
                // 0xFE.
                nextByte = (byte) ((idx & 0xFF) - (prevByte & 0xFF));

                b[pos++] = nextByte;
                prevByte = idx;
            }

            this.bufferPosition = pos;
            // The reset happens only when this call uses up the batch's remaining pixels, which is
            // the end of the row because each batch is one row.
            this.previousByte = (this.remainingPixels - count) == 0 ? (byte) 0 : prevByte;
        }
    }

    private static class PaletteLoader8 extends ScanlineLoader {
        private final PaletteColorMatcher palette;

        public PaletteLoader8(TiffOptions imageOptions, int width, int height, int componentCount,
                                     ColorPalette palette, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 8, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;

            byte[] b = this.buffer;
            int pos = this.bufferPosition;

            for (int i = 0; i < count; i++) {
                // Only the low 8 bits of the index reach the buffer.
                byte idx = (byte) palette.getNearestColorIndex(pixels[srcOffset++]);
                b[pos++] = idx;
            }

            this.bufferPosition = pos;
        }
    }

    /**
     * Packs two 4-bit nearest indices per byte, high nibble first, continuing in a byte left
     * half-filled by an earlier call.
     */
    private static class PaletteLoader4 extends ScanlineLoader {
        private final PaletteColorMatcher palette;

        public PaletteLoader4(TiffOptions imageOptions, int width, int height, int componentCount,
                                     ColorPalette palette, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 4, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;

            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            // bitOffset is the highest free bit in the current byte: 7 means the byte is empty,
            // and 3 means its high nibble is taken.
            int localBitOffset = this.bitOffset;

            while (count > 0) {
                // Counts how many nibbles are still free in the current byte: (7 + 1) >> 2 = 2
                // when the byte is empty, and (3 + 1) >> 2 = 1 when only the low nibble is left.
                int pixelsToWrite = MathUtil.min((localBitOffset + 1) >> 2, count);
                // Starts from the byte already in the buffer, so a high nibble written earlier,
                // possibly carried over to buffer[0] by a flush, is kept.
                byte data = this.buffer[pos];

                for (int i = 0; i < pixelsToWrite; i++) {
                    int idx = palette.getNearestColorIndex(pixels[srcOffset++]);
                    // The shift is 4 for the high nibble and 0 for the low one.
                    int bitIndex = localBitOffset - 3;

                    // Clears the target nibble, then ORs in the index. Indices 0xA and 0x5 written
                    // into an empty byte give 0xA5.
                    data = (byte) ((data & 0xFF) & (byte) (~(0x0F << bitIndex)) & 0xFF
                            | (byte) (idx << bitIndex) & 0xFF);

                    localBitOffset -= 4;
                }

                b[pos] = data;

                count -= pixelsToWrite;

                // Once the low nibble is used, bitOffset drops to -1; it then restarts at 7 in the
                // next byte.
                if (localBitOffset < 0) {
                    localBitOffset = 7;
                    pos++;
                }
            }

            this.bufferPosition = pos;
            this.bitOffset = localBitOffset;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first; a pixel sets its bit only when its
     * nearest index is 1.
     */
    private static class PaletteLoader1 extends ScanlineLoader {
        private final PaletteColorMatcher palette;

        public PaletteLoader1(TiffOptions imageOptions, int width, int height, int componentCount,
                                     ColorPalette palette, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 1, allocator);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new PaletteColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            PaletteColorMatcher palette = this.palette;

            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            int localBitOffset = this.bitOffset;

            while (count > 0) {
                // At most bitOffset + 1 pixels fit in the rest of the current byte; from a fresh
                // byte that is 8.
                int pixelsToWrite = MathUtil.min(localBitOffset + 1, count);
                byte data = b[pos];

                for (int i = 0; i < pixelsToWrite; i++) {
                    int idx = palette.getNearestColorIndex(pixels[srcOffset++]);
                    // Starting at bitOffset 7 the mask is 0x80, then 0x40, and so on down to 0x01.
                    byte mask = (byte) (1 << localBitOffset);

                    // Every index other than 1 clears the bit, so the earlier bit value in a
                    // reused byte never leaks through.
                    if (idx == 1)
                        data = (byte) ((data & 0xFF) | (mask & 0xFF));
                    else
                        data = (byte) ((data & 0xFF) & (byte) (~(mask & 0xFF)) & 0xFF);

                    localBitOffset--;
                }

                b[pos] = data;
                count -= pixelsToWrite;

                if (localBitOffset < 0) {
                    localBitOffset = 7;
                    pos++;
                }
            }

            this.bufferPosition = pos;
            this.bitOffset = localBitOffset;
        }
    }

    /**
     * Converts RGB to Y, Cb and Cr through the inherited lookup table and stores each channel as
     * its difference from the previous pixel in the same row, one byte per channel.
     */
    private static class YCbCrDeltaLoader extends YCbCrConverter {
        private byte previousY;
        private byte previousCb;
        private byte previousCr;

        public YCbCrDeltaLoader(int width, int height, int bitPerPixel, TiffOptions imageOptions,
                                       MemoryScope allocator) {
            super(width, height, 1, bitPerPixel, imageOptions, allocator);
            // Limits the pixel budget to one row, so batches end on row boundaries and the reset
            // at the end of writeRow lines up with rows.
            this.remainingPixels = width;
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            int minVal = 0;
            int maxVal = 255;

            // The table holds nine blocks of 256 entries, one block per input channel for each
            // output. Blocks 0 to 2 feed Y, blocks 3 to 5 feed Cr and blocks 6 to 8 feed Cb,
            // indexed by the red, green and blue value.
            int[] table = this.conversionTable;
            byte[] b = this.buffer;
            int pos = this.bufferPosition;

            int prevY = this.previousY & 0xFF;
            int prevCb = this.previousCb & 0xFF;
            int prevCr = this.previousCr & 0xFF;

            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];
                int rr = (rgb >> 16) & 0xFF;
                int gg = (rgb >> 8) & 0xFF;
                int bb = rgb & 0xFF;

                // Each output is the sum of three table entries, so one pixel costs nine lookups
                // and no multiplications.
                int y = table[rr + 0 * 256] + table[gg + 1 * 256] + table[bb + 2 * 256];
                int cb = table[rr + 6 * 256] + table[gg + 7 * 256] + table[bb + 8 * 256];
                int cr = table[rr + 3 * 256] + table[gg + 4 * 256] + table[bb + 5 * 256];

                // The sums carry 16 fractional bits; shifting right by 16 leaves the integer
                // channel value.
                y >>= 16;
                cb >>= 16;
                cr >>= 16;

                // Values are clamped to 0..255 so that the byte difference below works on valid
                // 8-bit samples.
                if (y < minVal)
                    y = minVal;
                else if (y > maxVal)
                    y = maxVal;

                if (cb < minVal)
                    cb = minVal;
                else if (cb > maxVal)
                    cb = maxVal;

                if (cr < minVal)
                    cr = minVal;
                else if (cr > maxVal)
                    cr = maxVal;

                // The byte cast wraps the difference modulo 256. For example, Y 10 after Y 250 is
                // stored as 10 - 250 = -240, which is 0x10.
                b[pos++] = (byte) (y - prevY);
                b[pos++] = (byte) (cb - prevCb);
                b[pos++] = (byte) (cr - prevCr);

                // The byte cast can make these values negative, but they are used only in
                // differences that are reduced modulo 256, so the stored bytes are the same.
                prevY = (byte) y;
                prevCb = (byte) cb;
                prevCr = (byte) cr;
            }

            this.bufferPosition = pos;

            // At the end of the row all three predictors restart from 0; otherwise the last values
            // carry over to the next call within the row.
            if ((this.remainingPixels - count) == 0) {
                this.previousY = 0;
                this.previousCb = 0;
                this.previousCr = 0;
            } else {
                this.previousY = (byte) prevY;
                this.previousCb = (byte) prevCb;
                this.previousCr = (byte) prevCr;
            }
        }
    }

    /**
     * Converts RGB to Y, Cb and Cr with the same table layout and rounding as YCbCrDeltaLoader,
     * but stores the clamped values directly, three bytes per pixel.
     */
    private static class YCbCrLoader extends YCbCrConverter {
        public YCbCrLoader(int width, int height, int componentCount, TiffOptions imageOptions,
                                  MemoryScope allocator) {
            // 24 bits per pixel means three 8-bit channels in each pixel.
            super(width, height, componentCount, 24, imageOptions, allocator);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            int minVal = 0;
            int maxVal = 255;

            int[] table = this.conversionTable;
            byte[] b = this.buffer;
            int pos = this.bufferPosition;

            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];
                int rr = ((rgb >> 16) & 0xFF) & 0xFF;
                int gg = ((rgb >> 8) & 0xFF) & 0xFF;
                int bb = (rgb & 0xFF) & 0xFF;

                int y = table[rr + 0 * 256] + table[gg + 1 * 256] + table[bb + 2 * 256];
                int cb = table[rr + 6 * 256] + table[gg + 7 * 256] + table[bb + 8 * 256];
                int cr = table[rr + 3 * 256] + table[gg + 4 * 256] + table[bb + 5 * 256];

                y >>= 16;
                cb >>= 16;
                cr >>= 16;

                if (y < minVal)
                    y = minVal;
                else if (y > maxVal)
                    y = maxVal;

                if (cb < minVal)
                    cb = minVal;
                else if (cb > maxVal)
                    cb = maxVal;

                if (cr < minVal)
                    cr = minVal;
                else if (cr > maxVal)
                    cr = maxVal;

                // The order is Y, Cb, Cr, the same three-byte layout the subsampling encoder
                // receives during a chunky flush.
                b[pos++] = (byte) y;
                b[pos++] = (byte) cb;
                b[pos++] = (byte) cr;
            }

            this.bufferPosition = pos;
        }
    }

    /**
     * Delta-encodes red, green, blue and alpha within each row, giving each channel two bytes: the
     * 8-bit difference in the first byte and 0 in the second.
     */
    private static class Rgba16DeltaLoader extends ScanlineLoader {
        /**
         * The number of samples per pixel. Each pixel takes stride * 2 bytes, so the bytes of any
         * samples beyond the fourth are skipped without being written.
         */
        private final int stride;
        /**
         * Alpha storage 1 makes writeRow multiply the color channels by alpha / 255 before
         * differencing.
         */
        private final boolean alphaPremultiplied;
        private byte prevAlpha;
        private byte prevRed;
        private byte prevGreen;
        private byte prevBlue;

        public Rgba16DeltaLoader(TiffOptions imageOptions, int width, int height, int componentCount,
                                        int bitsPerPixel, int stride, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, bitsPerPixel, allocator);

            this.stride = stride;
            this.alphaPremultiplied = this.imageOptions.getAlphaStorage() == 1;
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            // With four 16-bit samples, the step is 8 bytes per pixel.
            int power = this.stride * 2;
            int prevRed = this.prevRed & 0xFF;
            int prevGreen = this.prevGreen & 0xFF;
            int prevBlue = this.prevBlue & 0xFF;
            int prevAlpha = this.prevAlpha & 0xFF;

            long remaining = this.remainingPixels;

            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];
                int alpha = (rgb >> 24) & 0xFF;
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;

                // Integer arithmetic truncates. Red 200 with alpha 128 becomes 200 * 128 / 255 =
                // 100.
                if (this.alphaPremultiplied) {
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }

                // Differences are taken on the premultiplied colors, which are also what is stored
                // as previous values below.
                b[pos] = (byte) (red - prevRed);
                b[pos + 1] = 0;
                b[pos + 2] = (byte) (green - prevGreen);
                b[pos + 3] = 0;
                b[pos + 4] = (byte) (blue - prevBlue);
                b[pos + 5] = 0;
                b[pos + 6] = (byte) (alpha - prevAlpha);
                b[pos + 7] = 0;
                pos += power;

                remaining--;

                // At each row end the four predictors restart from 0, so the first pixel of the
                // next row is stored as its own value.
                if (remaining % this.width == 0) {
                    prevRed = 0;
                    prevGreen = 0;
                    prevBlue = 0;
                    prevAlpha = 0;
                } else {
                    prevRed = red;
                    prevGreen = green;
                    prevBlue = blue;
                    prevAlpha = alpha;
                }
            }

            this.bufferPosition = pos;
            this.prevRed = (byte) prevRed;
            this.prevGreen = (byte) prevGreen;
            this.prevBlue = (byte) prevBlue;
            this.prevAlpha = (byte) prevAlpha;
        }
    }

    /**
     * Delta-encodes red, green and blue within each row in 48-bit pixels: for each channel the
     * 8-bit difference goes in the first byte and 0 in the second.
     */
    private static class Rgb16DeltaLoader extends ScanlineLoader {
        private int prevRed;
        private int prevGreen;
        private int prevBlue;

        public Rgb16DeltaLoader(TiffOptions imageOptions, int width, int height, int componentCount,
                                       MemoryScope allocator) {
            // 48 bits per pixel means three 16-bit samples, six bytes per pixel.
            super(imageOptions, width, height, componentCount, 48, allocator);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            int prevRed = this.prevRed;
            int prevGreen = this.prevGreen;
            int prevBlue = this.prevBlue;
            long remaining = this.remainingPixels;

            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;

                // The byte cast wraps negative differences. Red 3 after red 5 is stored as 0xFE.
                b[pos] = (byte) (red - prevRed);
                b[pos + 1] = 0;
                b[pos + 2] = (byte) (green - prevGreen);
                b[pos + 3] = 0;
                b[pos + 4] = (byte) (blue - prevBlue);
                b[pos + 5] = 0;
                pos += 6;

                remaining--;

                // A countdown that reaches a multiple of width marks the end of the row, and all
                // three predictors restart from 0.
                if (remaining % this.width == 0) {
                    prevRed = 0;
                    prevGreen = 0;
                    prevBlue = 0;
                } else {
                    prevRed = red;
                    prevGreen = green;
                    prevBlue = blue;
                }
            }

            this.bufferPosition = pos;
            this.prevRed = prevRed;
            this.prevGreen = prevGreen;
            this.prevBlue = prevBlue;
        }
    }

    /**
     * Delta-encodes 8-bit red, green and blue, three bytes per pixel, keeping its previous values
     * in the first three DeltaLoader fields.
     */
    private static class Rgb8DeltaLoader extends DeltaLoader {
        public Rgb8DeltaLoader(TiffOptions imageOptions, int width, int height, MemoryScope allocator) {
            super(imageOptions, width, height, 24, allocator);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            int prevRed = this.prevChannel0 & 0xFF;
            int prevGreen = this.prevChannel1 & 0xFF;
            int prevBlue = this.prevChannel2 & 0xFF;

            // Unlike the 16-bit delta loaders, there is no row-end test inside the loop. A batch
            // never crosses a row because DeltaLoader limits the budget to one row.
            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;

                b[pos] = (byte) (red - prevRed);
                b[pos + 1] = (byte) (green - prevGreen);
                b[pos + 2] = (byte) (blue - prevBlue);
                pos += 3;

                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            this.bufferPosition = pos;
            this.prevChannel0 = (byte) prevRed;
            this.prevChannel1 = (byte) prevGreen;
            this.prevChannel2 = (byte) prevBlue;

            // Must run after the predictor fields are stored, so that at the row end the reset
            // overwrites them instead of being overwritten.
            endRow(count);
        }
    }

    /**
     * Delta-encodes four 8-bit channels per pixel within each row, stepping stride bytes per
     * pixel.
     */
    private static class Multichannel8DeltaLoader extends DeltaLoader {
        private final int stride;

        public Multichannel8DeltaLoader(TiffOptions imageOptions, int width, int height, int bitsPerPixel,
                                               int stride, MemoryScope allocator) {
            super(imageOptions, width, height, bitsPerPixel, allocator);

            this.stride = stride;
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] b = this.buffer;
            int pos = this.bufferPosition;
            // The local names run one higher than the field names: prevChannel1 here is kept in
            // field prevChannel0, and so on.
            int prevChannel1 = this.prevChannel0 & 0xFF;
            int prevChannel2 = this.prevChannel1 & 0xFF;
            int prevChannel3 = this.prevChannel2 & 0xFF;
            int prevChannel4 = this.prevChannel3 & 0xFF;

            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];

                // The top byte is written as the fourth channel, after the red, green and blue
                // bytes.
                int channel4 = (rgb >> 24) & 0xFF;
                int channel1 = (rgb >> 16) & 0xFF;
                int channel2 = (rgb >> 8) & 0xFF;
                int channel3 = rgb & 0xFF;

                b[pos] = (byte) (channel1 - prevChannel1);
                b[pos + 1] = (byte) (channel2 - prevChannel2);
                b[pos + 2] = (byte) (channel3 - prevChannel3);
                b[pos + 3] = (byte) (channel4 - prevChannel4);
                // stride is the sample count, so with 8-bit samples it is the pixel size in bytes;
                // only the first four bytes of each pixel are written here.
                pos += this.stride;

                prevChannel1 = channel1;
                prevChannel2 = channel2;
                prevChannel3 = channel3;
                prevChannel4 = channel4;
            }

            this.bufferPosition = pos;
            this.prevChannel0 = (byte) prevChannel1;
            this.prevChannel1 = (byte) prevChannel2;
            this.prevChannel2 = (byte) prevChannel3;
            this.prevChannel3 = (byte) prevChannel4;

            endRow(count);
        }
    }

    /**
     * Shared base for the 8-bit delta loaders: it holds up to four previous channel values and
     * works one row per batch, so a row end always coincides with the end of a writeRow call.
     */
    private abstract static class DeltaLoader extends ScanlineLoader {
        protected byte prevChannel0;
        protected byte prevChannel1;
        protected byte prevChannel2;
        protected byte prevChannel3;

        protected DeltaLoader(TiffOptions imageOptions, int width, int height, int bitPerPixel,
                                     MemoryScope allocator) {
            super(imageOptions, width, height, 1, bitPerPixel, allocator);
            // Sets the budget to exactly one row. After each row convertChunky refills it with
            // width * min(rows left, 1), which is again one row.
            this.remainingPixels = width;
        }

        /**
         * Subclasses call this last in writeRow. If this call consumes the rest of the row, all
         * predictors go back to 0 for the next row.
         */
        protected void endRow(int count) {
            if ((this.remainingPixels - count) == 0) {
                this.prevChannel3 = 0;
                this.prevChannel0 = 0;
                this.prevChannel1 = 0;
                this.prevChannel2 = 0;
            }
        }
    }

    /**
     * Writes red, green, blue and alpha with two bytes each: the 8-bit value first and 0 second.
     * Pixels are stride * 2 bytes apart.
     */
    private static class Rgba16Loader extends ScanlineLoader {
        private final int stride;
        private final boolean alphaPremultiplied;

        public Rgba16Loader(TiffOptions imageOptions, int width, int height, int componentCount,
                                   int stride, int bitsPerPixel, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, bitsPerPixel, allocator);

            this.stride = stride;
            this.alphaPremultiplied = this.imageOptions.getAlphaStorage() == 1;
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferIndex = this.bufferPosition;

            // Each of the stride samples is 16 bits, so the step is two bytes per sample.
            int power = this.stride * 2;

            for (int x = 0; x < count; x++) {
                int rgb = pixels[srcOffset++];
                int alpha = (rgb >> 24) & 0xFF;
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;

                if (this.alphaPremultiplied) {
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }

                // With alpha storage 1 the stored colors are the premultiplied values computed
                // above, and alpha itself is stored unchanged.
                buffer[bufferIndex] = (byte) red;
                buffer[bufferIndex + 1] = 0;
                buffer[bufferIndex + 2] = (byte) green;
                buffer[bufferIndex + 3] = 0;
                buffer[bufferIndex + 4] = (byte) blue;
                buffer[bufferIndex + 5] = 0;
                buffer[bufferIndex + 6] = (byte) alpha;
                buffer[bufferIndex + 7] = 0;
                bufferIndex += power;
            }

            this.bufferPosition = bufferIndex;
        }
    }

    /**
     * Copies four 8-bit channels per pixel into the buffer, stepping stride bytes per pixel.
     */
    private static class Multichannel8Loader extends ScanlineLoader {
        private final int stride;

        public Multichannel8Loader(TiffOptions imageOptions, int width, int height, int componentCount,
                                          int stride, int bitsPerPixel, MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, bitsPerPixel, allocator);
            this.stride = stride;
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] buffer = this.buffer;
            int index = this.bufferPosition;

            for (int i = 0; i < count; i++) {
                int rgb = pixels[srcOffset++];
                // The top byte goes last, after the bytes taken from bits 16, 8 and 0.
                byte channel4 = (byte) (rgb >> 24);
                byte channel1 = (byte) ((rgb >> 16) & 0xFF);
                byte channel2 = (byte) ((rgb >> 8) & 0xFF);
                byte channel3 = (byte) (rgb & 0xFF);

                buffer[index] = channel1;
                buffer[index + 1] = channel2;
                buffer[index + 2] = channel3;
                buffer[index + 3] = channel4;
                // Bytes past the fourth in a pixel are not written by this loop.
                index += this.stride;
            }

            this.bufferPosition = index;
        }

    }

    /**
     * Writes red, green and blue as 16-bit samples: the 8-bit value in the first byte and 0 in the
     * second, six bytes per pixel.
     */
    private static class Rgb16Loader extends ScanlineLoader {
        public Rgb16Loader(TiffOptions imageOptions, int width, int height, int componentCount,
                                  MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 48, allocator);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferIndex = this.bufferPosition;

            for (int x = 0; x < count; x++) {
                int rgb = pixels[srcOffset++];
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;

                // For little-endian output, the flush swaps each byte pair, which puts the 0 byte
                // first.
                buffer[bufferIndex] = (byte) red;
                buffer[bufferIndex + 1] = 0;
                buffer[bufferIndex + 2] = (byte) green;
                buffer[bufferIndex + 3] = 0;
                buffer[bufferIndex + 4] = (byte) blue;
                buffer[bufferIndex + 5] = 0;
                bufferIndex += 6;
            }

            this.bufferPosition = bufferIndex;
        }
    }

    /**
     * Drops alpha and writes three bytes per pixel, each color scaled by alpha / 255.
     */
    private static class PremultipliedRgbaLoader extends ScanlineLoader {
        public PremultipliedRgbaLoader(TiffOptions imageOptions, int width, int height, int componentCount,
                                              MemoryScope allocator) {
            super(imageOptions, width, height, componentCount, 24, allocator);
        }

        @Override
        protected void writeRow(int[] pixels, int srcOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferIndex = this.bufferPosition;

            for (int x = 0; x < count; x++) {

                int rgb = pixels[srcOffset++];
                // With alpha 128 the factor is about 0.502, so red 200 becomes about 100.4 before
                // TypeUtils.toByte converts it.
                float alpha = ((rgb >> 24) & 0xFF) / 255f;

                byte red = TypeUtils.toByte(((rgb >> 16) & 0xFF) * alpha);
                byte green = TypeUtils.toByte(((rgb >> 8) & 0xFF) * alpha);
                byte blue = TypeUtils.toByte((rgb & 0xFF) * alpha);

                // The pixel is three bytes wide, which matches the 24 bits per pixel passed to the
                // constructor.
                buffer[bufferIndex++] = red;
                buffer[bufferIndex++] = green;
                buffer[bufferIndex++] = blue;
            }

            this.bufferPosition = bufferIndex;
        }
    }

    /**
     * Base for all loaders. It owns the output buffer, counts pixels and rows, and runs the
     * batch-and-flush loop, leaving only the packing of pixels to writeRow.
     */
    public abstract static class ScanlineLoader extends DisposableBase {
        protected final MemoryScope allocator;
        protected int width;
        /**
         * The pixels still to be written in the current batch of rows, that is, width times the
         * rows in the batch. Reaching 0 triggers the flush and finishRows.
         */
        protected long remainingPixels;
        /**
         * Allocated by configure and written by writeRow. It is flushed to the sink when full or
         * when a batch of rows ends.
         */
        protected byte[] buffer;
        /**
         * The byte index in the buffer where the next write starts. A partially filled byte is
         * counted at this position until bitOffset wraps.
         */
        protected int bufferPosition;
        /**
         * The next free bit in buffer[bufferPosition], counting from 7 (most significant) down. It
         * stays at 7 for loaders that write whole bytes.
         */
        protected int bitOffset;
        protected TiffOptions imageOptions;
        /**
         * Rows not yet reported to finishRows. It caps the size of the last batch.
         */
        private int rowsRemaining;
        private int bitDepth;
        /**
         * Used as the number of rows per batch: both the budget and finishRows take
         * min(rowsRemaining, channelCount).
         */
        private int channelCount;
        /**
         * Read only during a flush, where it sends the buffer or plane through the subsampling
         * encoder.
         */
        private final boolean needsPrediction;

        protected ScanlineLoader(TiffOptions imageOptions, int width, int height, int channels, int bitPerPixel,
                                        MemoryScope allocator) {
            this.imageOptions = imageOptions;
            // YCbCr data is subsampled unless the compression is 7 or 6
            this.needsPrediction = (this.imageOptions.getPhotometric() == 6)
                    && (this.imageOptions.getCompression() != 7)
                    && (this.imageOptions.getCompression() != 6);
            this.allocator = allocator;

            // configure needs imageOptions, the prediction flag and allocator, so those fields
            // must be set before this call.
            this.configure(width, height, channels, bitPerPixel);
        }

        /**
         * Planar configuration 1 writes interleaved pixels and 2 writes one plane per sample. Any
         * other value returns without writing anything.
         */
        public void process(int[] pixels, RowSink sink) {
            switch (this.imageOptions.getPlanarConfiguration()) {
                case 1:
                    this.convertChunky(pixels, sink);
                    break;
                case 2:
                    this.convertPlanar(pixels, sink);
                    break;
            }
        }

        /**
         * Byte input goes to writeBytesRow, which throws unless a subclass overrides it.
         */
        public void process(byte[] pixels, RowSink sink) {
            switch (this.imageOptions.getPlanarConfiguration()) {
                case 1:
                    this.convertChunky(pixels, sink);
                    break;
                case 2:
                    this.convertPlanar(pixels, sink);
                    break;
            }
        }

        /**
         * Returns the smallest y with 2^y >= x. For example 256 gives 8 and 257 gives 9; any x of
         * 1 or less gives 0.
         */
        protected static int ceilLog2(int x) {
            int y = 0;
            int z = 1;

            while (z < x) {
                z <<= 1;
                y++;
            }

            return y;
        }

        /**
         * Packs count pixels, starting at pixels[startOffset], at bufferPosition and bitOffset,
         * and must leave both fields after the last write. nextOffset has already made sure they
         * fit.
         */
        protected abstract void writeRow(int[] pixels, int startOffset, int count);

        /**
         * The default refuses byte input. Loaders meant to take byte arrays must override it.
         */
        protected void writeBytesRow(byte[] array, int startOffset, int count) {
            throw new UnsupportedFeatureException();
        }

        /**
         * Deregisters from the memory scope before the base class releases anything else.
         */
        @Override
        protected void releaseManagedResources() {
            this.allocator.removeProcessor(this);

            super.releaseManagedResources();
        }

        /**
         * Free bits are the unused whole bytes times 8, minus the bits already used in the current
         * byte. With a 10-byte buffer, bufferPosition 3, bitOffset 3 and 4-bit pixels that is 7 *
         * 8 - 4 = 52 bits, or 13 pixels. The result is then capped by the input left and the batch
         * budget.
         */
        private long nextOffset(long maxPixels) {
            long remainingBytes = (((long) this.buffer.length - this.bufferPosition) * 8) - (7 - this.bitOffset);
            long remainingPixels = remainingBytes / this.bitDepth;

            long pixels = MathUtil.min(maxPixels, remainingPixels);
            pixels = MathUtil.min(pixels, this.remainingPixels);

            return pixels;
        }

        /**
         * Resets the bit position to the top bit and replaces the buffer. convertPlanar calls it
         * again for each plane, so it must leave no state from the previous plane.
         */
        private void configure(int width, int height, int channels, int bitPerPixel) {
            this.bitOffset = 7;
            this.bitDepth = bitPerPixel;

            this.width = width;
            this.channelCount = channels;
            this.rowsRemaining = height;

            // When a row does not end on a byte boundary, batching drops to one row, so every row
            // starts on a fresh byte.
            boolean subBitPerPixel = (width * bitPerPixel) % 8 != 0;

            if (subBitPerPixel)
                this.channelCount = 1;

            // For example, width 100 with 3 rows per batch gives a budget of 300 pixels.
            this.remainingPixels = (long) this.channelCount * (long) width;

            // The budget must stay below 4294967295, the largest unsigned 32-bit value.
            if (this.remainingPixels >= 4294967295L)
                throw new ImageFormatException2(StringFormatter
                                                       .format("The total count of pixels can't exceed {0}",
                                                                 new Object[] {4294967295L}));

            long bufferSize = 4294967295L;
            // Bytes per row, rounded up, times rows per batch. Width 10 at 4 bits per pixel gives
            // (40 + 7) / 8 = 5 bytes per row, so 15 bytes for 3 rows.
            bufferSize = ((width * bitPerPixel) + 7L) / 8L * (long) this.channelCount;

            if (bufferSize > 4294967295L)
                throw new ImageFormatException2(
                        StringFormatter.format("The total buffer length {0} exceeds {1} bytes.",
                                                 new Object[] {bufferSize, 4294967295L}));

            long memory = bufferSize;

            // Under a memory limit, the buffer can shrink to what the scope grants this loader. A
            // buffer smaller than a batch just flushes more often, because nextOffset caps each
            // write at the free space.
            if (this.allocator.isLimited()) {
                long limit = this.allocator.getProcessorMemory(this);
                limit = MathUtil.min(limit, memory);
                // The floor of bitPerPixel / 8 bytes aims to keep room for at least one whole-byte
                // pixel.
                limit = MathUtil.max(limit, (long) (bitPerPixel / 8));
                memory = limit;
            }

            this.buffer = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, memory);

            // Fails when not even one pixel fits. For example, a 1-byte buffer holds 8 / 48 = 0
            // pixels of 48 bits.
            int samples = this.buffer.length * 8 / bitPerPixel;
            if (samples == 0)
                throw new ImageFormatException2("The buffer allocated is too small. Cannot continue execution.");
        }

        /**
         * Writes interleaved samples. It repeatedly takes the largest batch that fits the input,
         * the buffer and the row budget, and flushes whenever the rows in the budget are complete
         * or the buffer has no room for another pixel. The loop ends when nextOffset returns 0:
         * input used up, or no rows left.
         */
        private void convertChunky(Object pixels, RowSink sink) {
            long pos = 0;
            long maxPixels;

            int[] array1 = TypeUtils.tryCast(pixels, int[].class);
            byte[] array2 = TypeUtils.tryCast(pixels, byte[].class);

            if (array2 == null && array1 == null)
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");

            // The input length limits the pixels consumed. Pixels that do not fill the budget stay
            // in the buffer until a later process call completes them.
            maxPixels = (array1 == null) ? array2.length : array1.length;
            long bufferCount = this.buffer.length;

            // The byte swap below looks only at the first sample's depth.
            int bitsPerSample = this.imageOptions.getBitsPerSample()[0] & 0xFFFF;
            int endian = this.imageOptions.getByteOrder();

            for (long remaining = this.nextOffset(maxPixels - pos); remaining > 0;
                 remaining = this.nextOffset(maxPixels - pos)) {
                if (array1 != null) {
                    this.writeRow(array1, (int) pos, (int) remaining);
                } else {
                    this.writeBytesRow(array2, (int) pos, (int) remaining);
                }

                // The batch counters move only after writeRow returns. The delta loaders depend on
                // this, because they read remainingPixels as the count before this batch.
                pos += remaining;
                this.remainingPixels -= remaining;
                // Same free-space formula as nextOffset, re-evaluated after the write to decide
                // whether to flush.
                long remainingBytes = ((bufferCount - this.bufferPosition) * 8) - (7 - this.bitOffset);
                long remainingPixels = remainingBytes / this.bitDepth;

                // Flushes either at the end of a batch of rows or when the buffer cannot take
                // another pixel.
                if (this.remainingPixels == 0 || remainingPixels == 0) {
                    // A finished batch that ends inside a byte counts that byte, so the partial
                    // byte is flushed with the rest.
                    if (this.remainingPixels == 0 && this.bitOffset != 7)
                        this.bufferPosition++;

                    byte[] buffer = this.buffer;
                    int bufferLength = this.bufferPosition;

                    if (this.needsPrediction) {
                        // Rows in this flush: every whole row held in the buffer.
                        int rows = this.bufferPosition / ((this.width * this.bitDepth + 7) / 8);
                        // The encoder returns its own array, and the flush length follows that
                        // array rather than bufferPosition.
                        buffer = SubsampleBase.createEncoder(this.imageOptions, this.width, rows).encodeChunky(this.buffer);
                        bufferLength = buffer.length;
                    }

                    // 18761 is 0x4949 ("II"), the little-endian byte order
                    if (bitsPerSample == 16 && endian == 18761) {
                        for (int i = 0; i < bufferLength; i += 2) {
                            byte b = buffer[i];
                            buffer[i] = buffer[i + 1];
                            buffer[i + 1] = b;
                        }
                    }

                    // Until this call returns, the sink is given the first bufferLength bytes of
                    // this array.
                    sink.processBuffer(buffer, bufferLength);

                    // After a finished batch, finishRows reports the rows and the budget is
                    // refilled for the next batch, smaller when fewer rows remain. For example, 5
                    // rows left with 3 per batch gives 3 now and then 2.
                    if (this.remainingPixels == 0) {
                        int rows = MathUtil.min(this.rowsRemaining, this.channelCount);

                        sink.finishRows(rows);

                        this.rowsRemaining -= rows;
                        this.remainingPixels = (long) this.width *
                                               (long) MathUtil.min(this.rowsRemaining, this.channelCount);
                        this.bitOffset = 7;
                    } else if (this.bufferPosition > 0 && this.bufferPosition < bufferCount && this.bitOffset < 7) {
                        // Keeping the new buffer tail
                        this.buffer[0] = this.buffer[this.bufferPosition];
                    }

                    // Later writes start again at byte 0. Any partial byte was already moved there
                    // just above.
                    this.bufferPosition = 0;
                }
            }
        }

        /**
         * Writes one plane per sample. For each plane it reconfigures, packs the whole input again
         * and, at each flush, gathers that plane's bits from the packed pixels into a separate
         * buffer before sending it. The sink must be a PlanarDataWriter, which is told where each
         * plane begins.
         */
        private void convertPlanar(Object pixels, RowSink sink) {
            if (sink == null)
                throw new ArgumentNullException("partialDataWriter");

            int[] array1 = TypeUtils.tryCast(pixels, int[].class);
            byte[] array2 = TypeUtils.tryCast(pixels, byte[].class);

            if (array2 == null && array1 == null)
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");

            // Only a PlanarDataWriter can take plane-by-plane output; any other sink causes a
            // format error naming the compression.
            PlanarDataWriter partialWriter = TypeUtils.tryCast(sink, PlanarDataWriter.class);

            if (partialWriter == null)
                throw new ImageFormatException2(
                        StringFormatter
                                .format("Processing of image data with planar configuration isn't supported for compression={0}",
                                          new Object[] {this.imageOptions.getCompression()}));

            // Saved before the plane loop, because configure resets rowsRemaining and the
            // counters, and every plane has to cover the same rows.
            int localBitDepth = this.bitDepth;
            int localWidth = this.width;
            int localChannelCount = this.channelCount;
            int localRowsRemaining = this.rowsRemaining;

            int samples = this.imageOptions.getBitsPerSample().length;
            int pixelSize = this.imageOptions.getBitsPerPixel();
            int endian = this.imageOptions.getByteOrder();
            // Sized for one sample of each pixel the buffer can hold, that is, the buffer length
            // divided by the number of samples.
            byte[] intermediateBuffer = new byte[(int) ((long) this.buffer.length / samples)];

            int outputOffset = 0;

            // Each plane pass reads all of the input from the start, so the input is packed once
            // per sample.
            for (int s = 0; s < samples; s++) {
                int bitsPerSample = this.imageOptions.getBitsPerSample()[s] & 0xFFFF;

                // Rebuilds the buffer and restores the row count saved above, so each plane starts
                // at the same row as the first.
                this.configure(localWidth, localRowsRemaining, localChannelCount, localBitDepth);
                partialWriter.beginPlane();

                long pos = 0;

                // The whole input is processed again for each plane.
                long maxPixels = (array1 == null) ? array2.length : array1.length;
                long bufferCount = this.buffer.length;

                for (long remaining = this.nextOffset(maxPixels - pos); remaining > 0;
                     remaining = this.nextOffset(maxPixels - pos)) {
                    if (array1 != null) {
                        this.writeRow(array1, (int) pos, (int) remaining);
                    } else {
                        this.writeBytesRow(array2, (int) pos, (int) remaining);
                    }

                    pos += remaining;

                    this.remainingPixels -= remaining;

                    long remainingBytes = ((bufferCount - this.bufferPosition) * 8) - (7 - this.bitOffset);
                    long remainingPixels = remainingBytes / this.bitDepth;

                    if (this.remainingPixels == 0 || remainingPixels == 0) {
                        if (this.remainingPixels == 0 && this.bitOffset != 7)
                            this.bufferPosition++;

                        {
                            // Walks the packed buffer in pixelSize-bit steps, starting at this
                            // plane's bit offset, and the plane buffer in bitsPerSample-bit steps,
                            // calling BitCopier once for each pixel of the last batch.
                            int source = 0;
                            int target = outputOffset;

                            for (int i = 0; i < remaining; i++) {
                                BitCopier
                                        .copyBits(this.buffer, target, intermediateBuffer, source,
                                                  bitsPerSample);

                                target += pixelSize;
                                source += bitsPerSample;
                            }
                        }

                        byte[] buffer = intermediateBuffer;
                        // Rounds the plane's bits up to whole bytes. Five 4-bit samples give (20 +
                        // 7) / 8 = 3 bytes.
                        int bufferLength = (int) (((remaining * bitsPerSample) + 7) / 8);

                        // Only planes 1 and 2 go through the subsampling encoder; plane 0 and any
                        // later planes are sent as gathered.
                        if (this.needsPrediction && (s == 1 || s == 2)) {
                            int rows = (int) (remaining / (long) this.width);
                            SubsampleBase predictor = new SubsampleBase(
                                    this.imageOptions, this.width, rows);
                            buffer = predictor.encodePlane(intermediateBuffer);
                            bufferLength = buffer.length;
                        }

                        // 18761 is 0x4949 ("II"), the little-endian byte order
                        if (bitsPerSample == 16 && endian == 18761) {
                            for (int i = 0; i < bufferLength; i += 2) {
                                byte b = buffer[i];
                                buffer[i] = buffer[i + 1];
                                buffer[i + 1] = b;
                            }
                        }

                        sink.processBuffer(buffer, bufferLength);

                        // The row bookkeeping matches convertChunky, but it runs once per plane,
                        // so finishRows is called for the same rows in every plane.
                        if (this.remainingPixels == 0) {
                            int rows = MathUtil.min(this.rowsRemaining, this.channelCount);

                            sink.finishRows(rows);

                            this.rowsRemaining -= rows;
                            this.remainingPixels = (long) this.width *
                                                   (long) MathUtil.min(this.rowsRemaining, this.channelCount);
                            this.bitOffset = 7;
                        } else if (this.bufferPosition > 0 && this.bufferPosition < bufferCount && this.bitOffset < 7) {
                            // Keeping the new buffer tail
                            this.buffer[0] = this.buffer[this.bufferPosition];
                        }

                        this.bufferPosition = 0;
                    }
                }

                // Moves to the next sample's bits within each pixel. With samples of 8, 8 and 8
                // bits, the planes start at bits 0, 8 and 16.
                outputOffset += bitsPerSample;
            }
        }
    }
}
