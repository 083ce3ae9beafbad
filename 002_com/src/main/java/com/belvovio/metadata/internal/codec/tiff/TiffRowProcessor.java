/*
 * Turns int pixels into TIFF strip bytes. createRowBuffer reads the options' bits per sample,
 * photometric value and predictor and picks one RowBuffer subclass. When the image is not
 * palettized and has a single sample, it first builds a black-and-white or grayscale palette. The
 * caller then feeds pixels to RowBuffer.encode, possibly over several calls. encode sizes each
 * piece with computeChunk, lets the subclass's emitSamples pack it into the shared buffer at
 * bufferPos and bitPos, and hands bytes and row counts to a StripOutput whenever a chunk of rows
 * is complete or the buffer is full; these positions and rowsRemaining persist between encode
 * calls.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.imaging.core.engine.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.TiffCodecBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiffio.Palette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiffio.StripOutput;
import com.belvovio.metadata.internal.imaging.core.engine.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.Buffers;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.ByteOrderConverter;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.PaletteData;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.Palettes;
import com.belvovio.metadata.internal.imaging.core.engine.system.BitConverter;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.InvalidOperationException;

import java.awt.Color;

/**
 * Holds the row-buffer factory and its encoders; the constructor only forwards options and size to
 * TiffCodecBase.
 */
public abstract class TiffRowProcessor extends TiffCodecBase {
    protected TiffRowProcessor(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Returns an encoder for one strip layout or throws. One sample selects a palette-index
     * encoder, three 8-bit samples an RGB encoder, and four or more 8-bit samples an encoder with
     * alpha; predictor 2 picks the differencing variant. Any other combination leaves processor
     * null and ends in InvalidOperationException, for example two 8-bit samples.
     */
    protected static RowBuffer createRowBuffer(TiffOptions options, int width, int height, int rowsPerChunk) {
        int predictor = options.getPredictor();
        RowBuffer processor = null;

        int[] bitsPerSamples = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();

        if (bitsPerSamples == null)
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");

        int photometric = options.getPhotometric();
        // For a single sample with any photometric other than 3, the palette from the options is
        // replaced below for depths 1, 4, 8 and 16, so only photometric 3 uses the supplied
        // palette.
        if (bitsPerSamples.length == 1) {
            Palette palette = options.getPalette();
            // A palettized image without a palette fails here, before any encoder constructor is
            // reached.
            if (photometric == 3 /*PhotometricInterpretation.Palette*/ && palette == null)
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image."); //$NON-NLS-1$

            if (photometric != 3 /*PhotometricInterpretation.Palette*/) {
                // Depths other than 1, 4, 8 and 16 keep the options palette, find no encoder below
                // and end in the unsupported exception.
                switch (bitsPerSamples[0]) {
                    case 1: // Bilevel
                    {
                        // Any photometric other than 1 puts white at index 0 and black at index 1;
                        // photometric 1 reverses this, so index 0 is black.
                        if (photometric != 1 /*PhotometricInterpretation.BlackIsZero*/) {
                            palette = new PaletteData(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        } else {
                            palette = new PaletteData(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        }
                        break;
                    }
                    case 4: {
                        palette = Palettes.createGray4(photometric == 0 /*PhotometricInterpretation.WhiteIsZero*/);
                        break;
                    }
                    // 16-bit gray shares the 8-bit palette; Palette16BitRow later keeps the low 8
                    // bits of each palette value and widens them.
                    case 8:
                    case 16:
                        palette = Palettes.createGray8(photometric == 0 /*PhotometricInterpretation.WhiteIsZero*/);
                        break;
                }
            }

            // The horizontal predictor is accepted only for 8-bit indices and always uses one row
            // per chunk; other depths leave processor null and fail below.
            if (predictor == 2) // Predictors.Horizontal
            {
                if ((bitsPerSamples[0] & 0xFFFF) == 8) {
                    processor =
                            new Palette8DeltaRow(width, height, palette);
                }
            } else {
                switch (bitsPerSamples[0]) // Without horizontal predictor
                {
                    case 1: // Bilevel
                        processor =
                                new Palette1Row(width, height, rowsPerChunk, palette);
                        break;
                    case 4:
                        processor =
                                new Palette4Row(width, height, rowsPerChunk, palette);
                        break;
                    case 8:
                        processor =
                                new Palette8Row(width, height, rowsPerChunk, palette);
                        break;
                    case 16:
                        // Palettized 16-bit keeps the low 16 bits of each palette value, while
                        // grayscale 16-bit keeps only the low 8 bits and scales them.
                        if (photometric == 3 /*PhotometricInterpretation.Palette*/)
                            processor =
                                    new Palette16BitPackedRow(width, height, rowsPerChunk, palette);
                        else
                            processor =
                                    new Palette16BitRow(width, height, rowsPerChunk, palette);
                        break;
                }
            }
        } else if (bitsPerSamples.length == 3) //Rgb
        {
            // Three channels are accepted only when every one is 8 bits; each count is compared on
            // its low 16 bits.
            if (((bitsPerSamples[0] & 0xFFFF) == 8) && ((bitsPerSamples[1] & 0xFFFF) == 8) && ((bitsPerSamples[2] & 0xFFFF) == 8)) {
                if (predictor == 2) //Predictors.Horizontal
                {
                    processor =
                            new Rgb24PredictorRow(width, height);
                } else {
                    processor =
                            new Rgb24Row(width, height, rowsPerChunk);
                }
            }
        } else if (bitsPerSamples.length >= 4) //Argb
        {
            boolean allChannelsAre8Bit = true;
            for (int sample : bitsPerSamples) {
                if ((sample & 0xFFFF) != 8) {
                    allChannelsAre8Bit = false;
                    break;
                }
            }

            if (allChannelsAre8Bit) {
                if (predictor == 2) // Predictors.Horizontal
                {
                    // The constructor takes (bitsPerSample, bytesPerPixel), so the whole pixel
                    // width in bits becomes the buffer's bit step and the sample count the byte
                    // stride; four samples give a 32-bit step and a 4-byte stride.
                    processor =
                            new Rgba32PredictorRow(width, height, bitsPerPixel, bitsPerSamples.length);
                } else {
                    // As with the predictor variant, the sample count is passed as the byte stride
                    // and the pixel width in bits as the bit step.
                    processor =
                            new Argb32Row(width, height, rowsPerChunk, bitsPerSamples.length, bitsPerPixel);
                }
            }
        }

        if (processor == null) {
            // Bits {2, 2} yield "TiffImageException: Unsupported bits per sample 2, 2 count."
            String arrayString = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSamples.length; ++i) {
                arrayString = StringHelper.concat(arrayString, NumberUtil.boxInt(bitsPerSamples[i]));
                if (i < bitsPerSamples.length - 1)
                    arrayString = StringHelper.concat(arrayString, ", ");
            }

            arrayString = StringHelper.concat(arrayString, " count.");

            throw new InvalidOperationException(arrayString);
        }

        return processor;
    }

    /**
     * Palettized 16-bit encoder; each pixel becomes two bytes holding the palette value masked to
     * 16 bits.
     */
    private static class Palette16BitPackedRow extends RowBuffer {
        private final Palette palette;

        public Palette16BitPackedRow(int imageWidth, int rowsRemaining,
                                     int rowsPerChunk, Palette palette) {
            super(imageWidth, rowsRemaining, rowsPerChunk, 16);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; i++) {
                // Only the first two bytes of the array BitConverter produces are copied, in the
                // order BitConverter lays them out.
                byte[] content = BitConverter.getBytes(palette.getColor(rgbPixels[startPixelIndex++]) & 0xFFFF);
                ArrayHelper.copy(content, 0, buffer, bufferPos, 2);
                bufferPos += 2;
            }
        }
    }

    /**
     * Grayscale 16-bit encoder; each pixel takes two bytes at bufferPos, written by
     * ByteOrderConverter.
     */
    private static class Palette16BitRow extends RowBuffer {
        private final Palette palette;

        public Palette16BitRow(int imageWidth, int rowsRemaining, int rowsPerChunk, Palette palette) {
            super(imageWidth, rowsRemaining, rowsPerChunk, 16);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                // Widens the 8-bit gray index to the full 16-bit range (255 * 257 = 65535).
                ByteOrderConverter.writeShort((palette.getColor(rgbPixels[startPixelIndex++]) & 0xFF) * 257, buffer, bufferPos);
                bufferPos += 2;
            }
        }
    }

    /**
     * Horizontal-predictor encoder for 8-bit indices: each byte is the index minus the previous
     * index in the same row, modulo 256, and the first pixel of a row is taken against zero.
     * Indices 10, 12, 5 give 10, 2, 249.
     */
    private static class Palette8DeltaRow extends RowBuffer {
        private final Palette palette;
        /**
         * Last index written; it carries across emitSamples calls within a row, so a row split
         * over several encode calls still differences correctly.
         */
        private byte previousSample;

        public Palette8DeltaRow(int imageWidth, int rowsRemaining, Palette palette) {
            // One row per chunk, so the reset below lines up with every row boundary.
            super(imageWidth, rowsRemaining, 1, 8);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                byte sample = (byte) palette.getColor(rgbPixels[startPixelIndex++]);
                buffer[bufferPos++] = (byte) ((sample & 0xFF) - (previousSample & 0xFF));
                previousSample = sample;
            }

            // encode subtracts pixelCount from samplesLeftInRow only after this returns, so zero
            // here means this call finished the row.
            if (samplesLeftInRow - pixelCount == 0) {
                previousSample = 0;
            }
        }
    }

    /**
     * One byte per pixel: the palette value truncated to its low 8 bits.
     */
    private static class Palette8Row extends RowBuffer {
        private final Palette palette;

        public Palette8Row(int imageWidth, int rowsRemaining, int rowsPerChunk, Palette palette) {
            super(imageWidth, rowsRemaining, rowsPerChunk, 8);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                byte sample = (byte) palette.getColor(rgbPixels[startPixelIndex++]);
                buffer[bufferPos++] = sample;
            }
        }
    }

    /**
     * Packs two 4-bit indices per byte with the first pixel in the high nibble; bitPos is 7 for an
     * empty byte and 3 once the high nibble is filled.
     */
    private static class Palette4Row extends RowBuffer {
        private final Palette palette;

        public Palette4Row(int imageWidth, int rowsRemaining, int rowsPerChunk,
                           Palette palette) {
            super(imageWidth, rowsRemaining, rowsPerChunk, 4);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            while (pixelCount > 0) {
                // (bitPos + 1) / 4 is the number of nibbles left in the current byte: 2 at bitPos
                // 7, 1 at bitPos 3.
                int chunkSize = MathHelper.min((bitPos + 1) / 4, pixelCount);

                // The current byte is read first so bits already placed are kept, including a
                // partial byte that encode moved to buffer[0].
                byte existing = buffer[bufferPos];
                for (int i = 0; i < chunkSize; ++i) {
                    int element = palette.getColor(rgbPixels[startPixelIndex++]);

                    int shift = (bitPos - 3);
                    // Clears the target nibble, then ORs in the index; shift is 4 for the high
                    // nibble and 0 for the low. Indices 0xA then 0x3 give 0xA3.
                    existing = (byte) ((byte) (existing & (byte) (~(15 << shift))) | ((byte) (element << shift)));

                    bitPos -= 4;
                }
                buffer[bufferPos] = existing;

                pixelCount -= chunkSize;

                // After the low nibble bitPos is -1, so the byte is complete and writing moves to
                // the next one.
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Packs eight pixels per byte, most significant bit first; a palette value of exactly 1 sets
     * the bit and any other value clears it.
     */
    private static class Palette1Row extends RowBuffer {
        private final Palette palette;

        public Palette1Row(int imageWidth, int rowsRemaining, int rowsPerChunk, Palette palette) {
            super(imageWidth, rowsRemaining, rowsPerChunk, 1);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex,
                                   int pixelCount) {
            while (pixelCount > 0) {
                // bitPos + 1 bits are left in the current byte. Ten pixels from bitPos 7 fill one
                // byte, then bits 7 and 6 of the next, leaving bitPos 5 with bufferPos on that
                // partly filled byte.
                int chunkSize = MathHelper.min(bitPos + 1, pixelCount);

                // Keeps bits already set in a partly filled byte.
                byte existing = buffer[bufferPos];
                for (int i = 0; i < chunkSize; ++i) {
                    int element = palette.getColor(rgbPixels[startPixelIndex++]);

                    byte shift = (byte) (1 << bitPos);
                    if (element == 1) {
                        existing = (byte) (existing | (shift));
                    } else {
                        existing = (byte) (existing & ((byte) (~(shift))));
                    }
                    --bitPos;
                }
                buffer[bufferPos] = existing;

                pixelCount -= chunkSize;

                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Differencing encoder for 8-bit channels with alpha: writes R, G, B, A deltas against the
     * previous pixel, each modulo 256, and then advances by bytesPerPixel.
     */
    private static class Rgba32PredictorRow extends PredictorRow {
        private final int bytesPerPixel;

        public Rgba32PredictorRow(int imageWidth, int rowsRemaining, int bitsPerSample, int bytesPerPixel) {
            super(imageWidth, rowsRemaining, bitsPerSample);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                int element = rgbPixels[startPixelIndex++];
                // The byte cast keeps the 8 bits shifted down from the top, so the sign extension
                // of >> does not change the result.
                byte a = (byte) (element >> 24);
                byte r = (byte) (element >> 16 & 0xFF);
                byte g = (byte) (element >> 8 & 0xFF);
                byte b = (byte) (element & 0xFF);

                buffer[bufferPos] = (byte) ((r & 0xFF) - (prevRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevBlue & 0xFF));
                buffer[bufferPos + 3] = (byte) ((a & 0xFF) - (prevAlpha & 0xFF));
                bufferPos += bytesPerPixel;

                prevAlpha = a;
                prevRed = r;
                prevGreen = g;
                prevBlue = b;
            }
            // Passes the count just emitted; the row may end partway through a later call.
            resetAtRowEnd(pixelCount);
        }
    }

    /**
     * Three-channel differencing encoder with a 24-bit step; pixels 0x0A1420 then 0x0C1010 write
     * 0A 14 20, then 02 FC F0.
     */
    private static class Rgb24PredictorRow extends PredictorRow {
        public Rgb24PredictorRow(int imageWidth, int rowsRemaining) {
            super(imageWidth, rowsRemaining, 24);
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                int element = rgbPixels[startPixelIndex++];
                byte r = (byte) (element >> 16 & 0xFF);
                byte g = (byte) (element >> 8 & 0xFF);
                byte b = (byte) (element & 0xFF);
                buffer[bufferPos] = (byte) ((r & 0xFF) - (prevRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevBlue & 0xFF));
                bufferPos += 3;

                prevRed = r;
                prevGreen = g;
                prevBlue = b;
            }
            resetAtRowEnd(pixelCount);
        }
    }

    /**
     * Holds the previous pixel's channels for differencing; they are zero at the start of each
     * row, so a row's first pixel is written unchanged.
     */
    private abstract static class PredictorRow extends RowBuffer {
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;


        protected PredictorRow(int imageWidth, int rowsRemaining, int bitsPerSample) {
            // The assignment below sets samplesLeftInRow to the width even when rowsRemaining is
            // 0, where the base constructor would give 0.
            super(imageWidth, rowsRemaining, 1, bitsPerSample);
            // Predictors may be used only with rows per chunk = 1
            samplesLeftInRow = imageWidth;
        }

        // Clears the previous samples once the current row is complete
        protected void resetAtRowEnd(int pixelCount) {
            // Zero means the pixels just emitted end the row, because encode decrements
            // samplesLeftInRow only after emitSamples returns.
            if (samplesLeftInRow - pixelCount == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }

    /**
     * Stores each pixel as R, G, B, A in that order, stepping bytesPerPixel, the sample count, per
     * pixel.
     */
    private static class Argb32Row extends RowBuffer {
        private final int bytesPerPixel;

        public Argb32Row(int imageWidth, int rowsRemaining, int rowsPerChunk, int bytesPerPixel, int bitsPerSample) {
            super(imageWidth, rowsRemaining, rowsPerChunk, bitsPerSample);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                int element = rgbPixels[startPixelIndex++];
                byte a = (byte) (element >> 24);
                byte r = (byte) (element >> 16 & 0xFF);
                byte g = (byte) (element >> 8 & 0xFF);
                byte b = (byte) (element & 0xFF);
                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;

                bufferPos += bytesPerPixel;
            }
        }
    }

    /**
     * Three bytes per pixel in R, G, B order; the input's alpha byte is dropped.
     */
    private static class Rgb24Row extends RowBuffer {
        public Rgb24Row(int imageWidth, int rowsRemaining, int rowsPerChunk) {
            super(imageWidth, rowsRemaining, rowsPerChunk, 24);
        }

        @Override
        protected void emitSamples(int[] rgbPixels, int startPixelIndex, int pixelCount) {
            for (int i = 0; i < pixelCount; ++i) {
                int element = rgbPixels[startPixelIndex++];
                byte r = (byte) (element >> 16 & 0xFF);
                byte g = (byte) (element >> 8 & 0xFF);
                byte b = (byte) (element & 0xFF);
                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
        }
    }

    /**
     * Base encoder that gathers a chunk of rowsPerChunk rows in one byte buffer and writes it to a
     * StripOutput. Subclasses only fill bytes in emitSamples; position tracking, row padding and
     * flushing happen in encode.
     */
    protected static abstract class RowBuffer {
        protected final int pixelWidth; // width of an image in pixels.
        /**
         * Bit step per pixel used for capacity arithmetic; callers pass the whole pixel width
         * here, such as 24 for RGB.
         */
        private final int bitsPerSample; // Bits per sample.
        /**
         * Pixels still missing from the current chunk: the width times the chunk's row count, not
         * just one row.
         */
        protected int samplesLeftInRow;
        protected final byte[] buffer;
        private int rowsRemaining;  // how many rows left to flush
        private int rowsPerChunk;
        /**
         * Index of the byte being filled; bytes before it are complete.
         */
        protected int bufferPos;
        /**
         * Next free bit in the byte at bufferPos, where 7 means the byte is still empty; byte-wise
         * encoders leave it at 7.
         */
        protected int bitPos = 7;

        protected RowBuffer(int pixelWidth, int rowCount, int rowsPerChunk, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.pixelWidth = pixelWidth;
            this.rowsRemaining = rowCount;
            this.rowsPerChunk = rowsPerChunk;

            // Set when a row's bit length is not a multiple of 8. Padding to a byte happens only
            // where a chunk ends, so such images get one row per chunk; width 10 at 1 bit is 10
            // bits, giving rowsPerChunk 1 and a 2-byte buffer.
            final boolean isByteAligned = ((pixelWidth * bitsPerSample) % 8) != 0;
            if (isByteAligned) {
                this.rowsPerChunk = 1; // Allow chunking only by whole bytes
            }
            // Height 5 with rowsPerChunk 8 and width 100 gives 500, so a first chunk shorter than
            // rowsPerChunk is sized correctly.
            samplesLeftInRow = MathHelper.min(rowsRemaining, this.rowsPerChunk) * pixelWidth;
            // One padded row in bytes times rows per chunk: width 100 at 24 bits and 8 rows gives
            // 300 * 8 = 2400 bytes.
            buffer = Buffers.allocate((pixelWidth * bitsPerSample + 7) / 8 * this.rowsPerChunk);
            // Fails when the buffer cannot hold a single pixel; a zero width, for instance,
            // requests zero bytes.
            if (buffer.length * 8 / bitsPerSample == 0) {
                throw new ImageFormatException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Consumes rgbPixels from index 0 in pieces sized by computeChunk, until the input runs
         * out or no rows remain. An unfinished chunk stays in buffer for the next call, so an
         * image can arrive in several calls in row order. Once rowsRemaining reaches 0,
         * samplesLeftInRow is 0 and further pixels are ignored.
         */
        public void encode(int[] rgbPixels, StripOutput output) {
            int startPixelIndex = 0;
            int totalPixels = rgbPixels.length;
            // Buffer length in bytes.
            int maxBufferCapacityInPixels = buffer.length;

            int remainingPixels = totalPixels - startPixelIndex;
            int chunkSize = computeChunk(remainingPixels);
            while (chunkSize > 0) {
                emitSamples(rgbPixels, startPixelIndex, chunkSize);
                startPixelIndex += chunkSize;
                samplesLeftInRow -= chunkSize;
                // Free bits after this piece divided by the bit step: a 2-byte buffer at bufferPos
                // 1 and bitPos 5 has 8 - 2 = 6 free bits, room for six 1-bit pixels.
                int bufferCapacity = (maxBufferCapacityInPixels - bufferPos) * 8 - (7 - bitPos);
                int availableSpace = bufferCapacity / bitsPerSample;

                // Flushes when the chunk is complete or not one more pixel fits.
                if (samplesLeftInRow == 0 || availableSpace == 0) {
                    // A chunk ending mid-byte also counts that byte, so its unused low bits become
                    // padding.
                    if (samplesLeftInRow == 0 && bitPos != 7) {
                        bufferPos++;
                    }
                    // Only bytes before bufferPos are written, so a partial byte is held back
                    // unless the chunk just ended.
                    output.write(buffer, bufferPos);
                    if (samplesLeftInRow == 0) {
                        // number of rows within current chunk (the last chunk may have fewer than rowsPerChunk rows)
                        int chunkRows = MathHelper.min(rowsRemaining, rowsPerChunk);
                        // Width 3, height 2, 24 bits, rowsPerChunk 2: the buffer is 18 bytes and
                        // samplesLeftInRow 6. Six pixels go in one piece, 18 bytes are written,
                        // setRows(2) follows, and rowsRemaining and samplesLeftInRow both become
                        // 0, ending the loop.
                        output.setRows(chunkRows);
                        rowsRemaining -= chunkRows;
                        int chunkRowsLeft = MathHelper.min(rowsRemaining, rowsPerChunk);
                        samplesLeftInRow = pixelWidth * chunkRowsLeft;
                        bitPos = 7;
                    } else if (bufferPos > 0 && bufferPos < maxBufferCapacityInPixels &&
                            bitPos < 7) {
                        // If there are excess bits left in the current byte - copy it to the beginning of the buffer
                        buffer[0] = buffer[bufferPos];
                    }

                    // Writing restarts at the buffer start; when a partial byte was carried over,
                    // bitPos is kept so the next pixels continue inside buffer[0].
                    bufferPos = 0;
                }

                remainingPixels = totalPixels - startPixelIndex;
                chunkSize = computeChunk(remainingPixels);
            }
        }

        protected abstract void emitSamples(int[] rgbPixels, int startPixelIndex,
                                            int pixelCount);

        /**
         * Returns the largest piece that fits the pixels still supplied, the free bits in the
         * buffer and the pixels left in the chunk; 0 ends the encode loop.
         */
        private int computeChunk(int pixelCount) {
            // how many bits are still free in the buffer
            int bufferPixelCapacity = (buffer.length - bufferPos) * 8 - (7 - bitPos);
            // How much pixels can be written into the buffer
            bufferPixelCapacity /= bitsPerSample;
            int chunkSize = MathHelper.min(pixelCount, bufferPixelCapacity);
            chunkSize = MathHelper.min(chunkSize, samplesLeftInRow);
            return chunkSize;
        }

    }
}
