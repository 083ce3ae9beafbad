/*
 * Turns rows of int pixels into TIFF strip bytes. createPacker picks one PixelPacker subclass from
 * the options' bits per sample, photometric value and predictor, and builds a black/white or gray
 * palette when the image is not palettized. packAndFlush slices the pixel array into runs that fit
 * both the rest of the buffered rows and the free space in the row buffer. It has the subclass's
 * packSamples write each run at bufferPos/bitPos, then passes the filled bytes to a StripTarget.
 * Whenever the buffered rows are complete it calls finishStrip with their row count.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.Cell;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.DataPoint3;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.IntColorPalette;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.Resolution;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelio.ColorPalette;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelio.StripTarget;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffexceptions.TiffOptionsException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffconverters.PixelPackerBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.arrays.IntArrays;

import java.awt.Color;

//
// Packs pixels into TIFF strip
//
public abstract class TiffPixelPacker extends PixelPackerBase {
    protected TiffPixelPacker(TiffOptions options, int frameWidth, int frameHeight) {
        super(options, frameWidth, frameHeight);
    }

    //Factory method
    protected static PixelPacker createPacker(TiffOptions options, int width, int rowsPerStrip, int samplesCount) {
        // Take required fields
        int predictor = options.getPredictor();
        // codec stays null for every unsupported combination, and the check below turns that into
        // an exception, so this factory either returns a packer or throws.
        PixelPacker codec = null;
        // A null bits-per-sample array skips every branch and ends in the "not specified"
        // exception at the bottom.
        int[] bps = options.getBitsPerSample();
        int bpp = options.getBitsPerPixel();
        if (bps != null) {
            int photometric = options.getPhotometric();
            if (bps.length == 1) {
                ColorPalette palette = options.getPalette();

                // Photometric 3 is TIFF palette color and must come with a palette from the
                // options; any other photometric value gets a palette built here instead.
                if (photometric == 3 && palette == null)
                    throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
                else if (photometric != 3) {
                    // Depths other than 1, 4, 8 and 16 build no palette, and they also get no
                    // packer below, so they end in the unsupported exception.
                    switch (bps[0]) {
                        case 1:
                            // Photometric 1 (BlackIsZero) maps index 0 to black and 1 to white;
                            // any other value, such as 0 (WhiteIsZero), reverses the two.
                            if (photometric == 1)
                                palette = new IntColorPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                            else
                                palette = new IntColorPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                            break;
                        case 4:
                            // The flag is true only for photometric 0.
                            palette = Resolution.createGray4(photometric == 0);
                            break;
                        case 8:
                        case 16:
                            // 16-bit gray shares the 8-bit gray palette; Palette16DirectPacker
                            // widens its 8-bit values to 16 bits when writing.
                            palette = Resolution.createGray8(photometric == 0);
                            break;
                    }
                }

                // Horizontal differencing (predictor 2) exists here only for 8-bit single-channel
                // data; any other depth leaves codec null.
                if (predictor == 2) {
                    switch ((short) bps[0]) {
                        case 8:
                            codec = new Palette8DeltaPacker(width, rowsPerStrip, palette);
                            break;
                    }
                } else {
                    switch (bps[0]) {
                        case 1:
                            codec = new Palette1Packer(width, rowsPerStrip, samplesCount, palette);
                            break;
                        case 4:
                            codec = new Palette4Packer(width, rowsPerStrip, samplesCount, palette);
                            break;
                        case 8:
                            codec = new Palette8Packer(width, rowsPerStrip, samplesCount, palette);
                            break;
                        case 16:
                            // Only palettized 16-bit data stores the palette value as a full
                            // 16-bit word; gray 16-bit data goes through the widening packer.
                            if (photometric == 3)
                                codec = new Palette16Packer(width, rowsPerStrip, samplesCount, palette);
                            else
                                codec = new Palette16DirectPacker(width, rowsPerStrip, samplesCount, palette);
                            break;
                    }
                }
            } else if (bps.length == 3) {
                // Three channels are supported only when each is 8 bits; the short casts compare
                // just the low 16 bits of each entry.
                if ((short) bps[0] == 8 && (short) bps[1] == 8 && (short) bps[2] == 8) {
                    if (predictor == 2)
                        codec = new Rgb8PredictorPacker(width, rowsPerStrip);
                    else
                        codec = new RgbPacker(width, rowsPerStrip, samplesCount);
                }
            } else if (bps.length >= 4) {
                // same ends up true only if every channel, however many there are, is 8 bits.
                boolean same = true;
                for (int bp : bps) {
                    if ((short) bp != 8) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    // The bits per pixel and the channel count travel separately, because a packer
                    // advances by the channel count per pixel.
                    if (predictor == 2)
                        codec = new Rgba8PredictorPacker(width, rowsPerStrip, bpp, bps.length);
                    else
                        codec = new RgbaPacker(width, rowsPerStrip, samplesCount, bps.length, bpp);
                }
            }

            // For bits per sample {8, 16} the message built below reads "...Unsupported bits per
            // sample 8, 16 count."
            if (codec == null) {
                String message = "TiffImageException: Unsupported bits per sample ";
                for (int i = 0; i < bps.length; i++) {
                    message = StringHelper.concatInt(message, bps[i]);
                    if (i < bps.length - 1)
                        message = StringHelper.concat(message, ", ");
                }

                message = StringHelper.concat(message, " count.");
                throw new ArgumentException3(message);
            }

            return codec;
        }

        // Reached only when the options carry no bits-per-sample array.
        throw new ArgumentException("TiffImageException: The bits per sample are not specified");
    }

    /**
     * Writes each pixel as the low 16 bits of its palette value, two bytes per sample.
     */
    private static class Palette16Packer extends PixelPacker {

        private final ColorPalette palette;

        public Palette16Packer(int width, int rowsPerStrip, int samplesCount, ColorPalette palette) {
            super(width, rowsPerStrip, samplesCount, 16);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] pixels, int startPixel, int samplesCount) {
            // The second parameter is the read position in pixels and the third is how many pixels
            // to pack.
            for (int i = 0; i < samplesCount; i++) {
                IntArrays.copy(ByteConverter.getBytesUInt16(palette.getColor(pixels[startPixel++]) & 0xffff),
                        0, buffer, bufferPos, 2);

                bufferPos += 2;
            }
        }
    }

    private static class Palette16DirectPacker extends PixelPacker {

        private final ColorPalette palette;

        public Palette16DirectPacker(int width, int rowsPerStrip, int samplesCount, ColorPalette palette) {
            super(width, rowsPerStrip, samplesCount, 16);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] samples, int pos, int count) {
            for (int i = 0; i < count; i++) {
                // Multiplying the low 8 bits by 257 repeats that byte in both halves, so 0xAB
                // becomes 0xABAB and 255 becomes 65535.
                Cell.writeUInt16((palette.getColor(samples[pos++]) & 0xff) * 257, buffer, bufferPos);
                bufferPos += 2;
            }
        }

    }

    private static class Palette8DeltaPacker extends PixelPacker {

        private final ColorPalette palette;
        /**
         * Value of the previous pixel in the current row; it starts at 0, so the first pixel of
         * each row is stored unchanged.
         */
        private byte previousSample;

        public Palette8DeltaPacker(int width, int rowsPerStrip, ColorPalette palette) {
            super(width, rowsPerStrip, 1, 8);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] pixels, int samplesCount, int startPixel) {
            // In this override the second parameter serves as the read index and the third as the
            // number of pixels to pack.
            for (int i = 0; i < startPixel; i++) {
                byte sample = (byte) palette.getColor(pixels[samplesCount++]);
                // The difference wraps modulo 256: previous 200 and current 10 give 10 - 200 =
                // -190, which is stored as byte 66.
                buffer[bufferPos++] = (byte) ((int) (sample & 0xff) - (int) (previousSample & 0xff));
                previousSample = sample;
            }
            // packAndFlush subtracts the count from rowsLeft only after this call, and with one
            // buffered row rowsLeft counts the pixels left in the row. A zero difference therefore
            // means this call wrote the row's last pixel, and the predictor restarts for the next
            // row.
            if (rowsLeft - startPixel == 0) {
                previousSample = 0;
            }

        }

    }

    private static class Palette8Packer extends PixelPacker {

        private final ColorPalette palette;

        public Palette8Packer(int width, int rowsPerStrip, int samplesCount, ColorPalette palette) {
            super(width, rowsPerStrip, samplesCount, 8);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] pixels, int samplesCount, int startPixel) {
            for (int i = 0; i < startPixel; i++) {
                // The low byte of the palette value is stored directly as one byte per pixel.
                byte index = (byte) palette.getColor(pixels[samplesCount++]);
                buffer[bufferPos++] = index;
            }

        }

    }

    private static class Palette4Packer extends PixelPacker {

        private final ColorPalette palette;

        public Palette4Packer(int width, int rowsPerStrip, int samplesCount, ColorPalette palette) {
            super(width, rowsPerStrip, samplesCount, 4);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] samples, int index, int samplesCount) {
            while (samplesCount > 0) {
                // (bitPos + 1) / 4 is the number of free nibbles in the current byte: 2 at bitPos
                // 7 and 1 at bitPos 3.
                int rs = MathHelper.min((bitPos + 1) / 4, samplesCount);

                // The current byte is read back first, so a high nibble written by an earlier call
                // survives when the low nibble is filled.
                byte b = buffer[bufferPos];

                for (int i = 0; i < rs; i++) {
                    int value = palette.getColor(samples[index++]);
                    // shift is 4 for the high nibble and 0 for the low one; the mask clears that
                    // nibble before the value is ORed in.
                    int shift = bitPos - 3;
                    byte mask = (byte) ~((0xf << shift) & 0xff);
                    b = (byte) ((byte) (b & 0xff & (mask & 0xff)) & 0xff | (byte) (value << shift) & 0xff);
                    bitPos -= 4;
                }

                buffer[bufferPos] = b;

                samplesCount -= rs;
                // After both nibbles bitPos is -1, so the byte is complete and packing moves to a
                // fresh byte at bit 7.
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }

    }

    private static class Palette1Packer extends PixelPacker {

        private final ColorPalette palette;

        public Palette1Packer(int width, int rowsPerStrip, int samplesCount, ColorPalette palette) {
            super(width, rowsPerStrip, samplesCount, 1);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] pixels, int idx, int samplesCount) {
            while (samplesCount > 0) {
                // Samples fit in the bits left in the current byte, filled from the high bit
                // (bitPos 7) downward.
                int b = MathHelper.min(bitPos + 1, samplesCount);

                byte dst = buffer[bufferPos];

                for (int i = 0; i < b; i++) {
                    int index = palette.getColor(pixels[idx++]);
                    byte mask = (byte) (1 << (bitPos));

                    // A palette value of 1 sets the bit and any other value clears it; values 1,
                    // 0, 1 starting at bitPos 7 give a byte whose top bits are 101.
                    if (index == 1)
                        dst = (byte) (dst & 0xff | mask & 0xff);
                    else
                        dst = (byte) (dst & 0xff & ((byte) ~(mask & 0xff) & 0xff));

                    bitPos--;
                }

                buffer[bufferPos] = dst;

                samplesCount -= b;

                // All eight bits are used, so the next sample starts a new byte.
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }

    }

    private static class Rgba8PredictorPacker extends PredictorPacker {
        /**
         * Holds the channel count (bps.length); each pixel advances the buffer by this many bytes,
         * though only the first four are written.
         */
        private final int extraSamples;

        public Rgba8PredictorPacker(int width, int rowsPerStrip, int bitsPerSample, int extraSamples) {
            super(width, rowsPerStrip, bitsPerSample);

            this.extraSamples = extraSamples;
        }

        @Override
        protected void packSamples(int[] samples, int samplesCount, int startPixel) {
            for (int i = 0; i < startPixel; i++) {
                int argb = samples[samplesCount++];

                // The int pixel is ARGB; the bytes are written below in R, G, B, A order.
                byte a = (byte) (argb >> 24);
                byte r = (byte) ((argb >> 16) & 0xff);
                byte g = (byte) ((argb >> 8) & 0xff);
                byte b = (byte) (argb & 0xff);

                // Each channel is stored as its difference from the same channel of the previous
                // pixel, wrapping modulo 256.
                buffer[bufferPos] = (byte) ((int) (r & 0xff) - (int) (predictorR & 0xff));
                buffer[bufferPos + 1] = (byte) ((int) (g & 0xff) - (int) (predictorG & 0xff));
                buffer[bufferPos + 2] = (byte) ((int) (b & 0xff) - (int) (predictorB & 0xff));
                buffer[bufferPos + 3] = (byte) ((int) (a & 0xff) - (int) (predictorA & 0xff));

                bufferPos += extraSamples;

                predictorA = a;
                predictorR = r;
                predictorG = g;
                predictorB = b;
            }

            // Zeroes the predictors when this run finished the row.
            resetPredictorsAtRowEnd(startPixel);
        }

    }

    private static class Rgb8PredictorPacker extends PredictorPacker {

        public Rgb8PredictorPacker(int width, int rowsPerStrip) {
            // Three bytes per pixel: R, G, B deltas.
            super(width, rowsPerStrip, 24);
        }

        @Override
        protected void packSamples(int[] samples, int samplesCount, int startPixel) {
            for (int i = 0; i < startPixel; i++) {
                int rgb = samples[samplesCount++];

                byte r = (byte) ((rgb >> 16) & 0xff);
                byte g = (byte) ((rgb >> 8) & 0xff);
                byte b = (byte) (rgb & 0xff);

                buffer[bufferPos] = (byte) ((int) (r & 0xff) - (int) (predictorR & 0xff));
                buffer[bufferPos + 1] = (byte) ((int) (g & 0xff) - (int) (predictorG & 0xff));
                buffer[bufferPos + 2] = (byte) ((int) (b & 0xff) - (int) (predictorB & 0xff));

                bufferPos += 3;

                predictorR = r;
                predictorG = g;
                predictorB = b;
            }

            resetPredictorsAtRowEnd(startPixel);
        }

    }

    private static abstract class PredictorPacker extends PixelPacker {
        /**
         * The predictors hold the previous pixel's channels and are 0 at each row start, so the
         * first pixel of a row is written as its raw value.
         */
        protected byte predictorR;
        protected byte predictorG;
        protected byte predictorB;
        protected byte predictorA;

        protected PredictorPacker(int width, int rowsPerStrip, int bitsPerSample) {
            super(width, rowsPerStrip, 1, bitsPerSample);
            // Predictor packers buffer a single row (samplesCount 1), so rowsLeft counts pixels
            // left in the current row.
            this.rowsLeft = width;
        }

        // predictors start over at the beginning of each row
        protected void resetPredictorsAtRowEnd(int startPixel) {
            // rowsLeft has not yet been reduced by this run, so equality means the run ended
            // exactly at the row's end.
            if (rowsLeft - startPixel == 0) {
                predictorA = 0;
                predictorR = 0;
                predictorG = 0;
                predictorB = 0;
            }
        }

    }

    private static class RgbaPacker extends PixelPacker {
        /**
         * Receives the channel count, not a byte size from the options; with more than four
         * channels the extra bytes of each pixel are left untouched.
         */
        private final int bytesPerPixel;

        public RgbaPacker(int width, int rowsPerStrip, int samplesCount, int bytesPerPixel, int bitsPerSample) {
            super(width, rowsPerStrip, samplesCount, bitsPerSample);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void packSamples(int[] pixels, int startPixel, int samplesCount) {
            for (int i = 0; i < samplesCount; i++) {
                int argb = pixels[startPixel++];
                byte a = (byte) (argb >> 24);
                byte r = (byte) ((argb >> 16) & 0xff);
                byte g = (byte) ((argb >> 8) & 0xff);
                byte b = (byte) (argb & 0xff);

                // ARGB input is reordered to R, G, B, A in the output.
                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;
                bufferPos += bytesPerPixel;
            }
        }
    }

    private static class RgbPacker extends PixelPacker {

        public RgbPacker(int width, int rowsPerStrip, int samplesCount) {
            // Three bytes per pixel, in R, G, B order, taken from the low 24 bits of each int.
            super(width, rowsPerStrip, samplesCount, 24);
        }

        @Override
        protected void packSamples(int[] pixels, int startPixel, int samplesCount) {
            for (int i = 0; i < samplesCount; i++) {
                int rgb = pixels[startPixel++];
                byte r = (byte) ((rgb >> 16) & 0xff);
                byte g = (byte) ((rgb >> 8) & 0xff);
                byte b = (byte) (rgb & 0xff);

                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
        }

    }

    protected static abstract class PixelPacker {
        protected final int width;
        protected final byte[] buffer;
        private final int bitsPerSample;
        /**
         * Rows of the strip not yet finished; it drops as each buffered group of rows is
         * completed.
         */
        private int rowsPerStrip;
        /**
         * Number of rows one buffer holds.
         */
        private int samplesCount;
        /**
         * Pixels still needed to complete the rows currently buffered; when it reaches 0 they are
         * flushed and finished.
         */
        protected int rowsLeft;
        /**
         * bufferPos is the next byte to fill and bitPos is the next free bit in it, 7 meaning the
         * byte is still empty.
         */
        protected int bufferPos;
        protected int bitPos = 7;

        protected PixelPacker(int width, int rowsPerStrip, int samplesCount, int bitsPerSample) {
            this.width = width;
            this.bitsPerSample = bitsPerSample;
            this.rowsPerStrip = rowsPerStrip;
            this.samplesCount = samplesCount;

            // When a row does not end on a byte boundary, only one row is buffered, so every row
            // starts on a fresh byte; for example width 10 at 1 bit per sample is 10 bits.
            if ((width * bitsPerSample % 8) != 0)
                this.samplesCount = 1;

            rowsLeft = this.samplesCount * width;
            // Bytes per row, rounded up, times buffered rows: width 10 at 1 bit gives 2 bytes per
            // row.
            buffer = DataPoint3.allocateBytes(((width * bitsPerSample + 7) / 8) * this.samplesCount);

            // Fails when the buffer cannot hold even one sample, for example when width is 0 and
            // the buffer is empty.
            if ((buffer.length * 8) / bitsPerSample == 0)
                throw new TiffOptionsException("The buffer allocated is too small. Cannot continue execution.");
        }

        /**
         * Can be called repeatedly; position, bit offset, rows left and remaining strip rows carry
         * over between calls.
         */
        public void packAndFlush(int[] pixels, StripTarget target) {
            int start = 0;
            int pixelsLength = pixels.length;
            int bufLen = buffer.length;
            // Despite its name, this is a pixel count: the smallest of pixels remaining, free
            // sample slots and pixels left in the buffered rows.
            int bytesLeft = rowsFittingBuffer(pixelsLength - start);
            while (bytesLeft > 0) {
                packSamples(pixels, start, bytesLeft);
                start += bytesLeft;
                rowsLeft -= bytesLeft;
                // Free sample slots after this run; the (7 - bitPos) bits already used in a partly
                // filled byte are not available.
                int freeSamples = ((bufLen - bufferPos) * 8 - (7 - bitPos)) / bitsPerSample;

                if (rowsLeft == 0 || freeSamples == 0) {
                    // A row ending mid-byte leaves its last byte at bufferPos, so bufferPos is
                    // stepped past it to include that byte in the write.
                    if (rowsLeft == 0 && bitPos != 7)
                        bufferPos++;

                    // Only the first bufferPos bytes of the buffer are passed on.
                    target.write(buffer, bufferPos);

                    if (rowsLeft == 0) {
                        // Example: rowsPerStrip 5 with 2 rows per buffer finishes groups of 2, 2
                        // and 1; after that rowsLeft becomes 0 and no more pixels are accepted.
                        int finished = MathHelper.min(rowsPerStrip, samplesCount);
                        target.finishStrip(finished);
                        rowsPerStrip -= finished;
                        rowsLeft = width * MathHelper.min(rowsPerStrip, samplesCount);
                        bitPos = 7;
                    } else if (bufferPos > 0 && bufferPos < bufLen && bitPos < 7) {
                        // The partly filled byte at bufferPos was not written, so it is moved to
                        // the front to be completed after the reset.
                        buffer[0] = buffer[bufferPos];
                    }

                    bufferPos = 0;
                }

                bytesLeft = rowsFittingBuffer(pixelsLength - start);
            }
        }

        private int rowsFittingBuffer(int startPixel) {
            // Example at 4 bits per sample: a 2-byte buffer with bufferPos 1 and bitPos 3 has (8 -
            // 4) / 4 = 1 free slot.
            int samplesLeft = ((buffer.length - bufferPos) * 8 - (7 - bitPos)) / bitsPerSample;
            return MathHelper.min(MathHelper.min(startPixel, samplesLeft), rowsLeft);
        }

        /**
         * Writes exactly the given number of pixels at bufferPos/bitPos and advances them;
         * packAndFlush has already ensured the pixels fit.
         */
        protected abstract void packSamples(int[] pixels, int startPixel, int samplesCount);
    }
}
