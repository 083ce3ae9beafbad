/*
 * Turns rows of int pixel values into packed strip bytes for an image encoder. The static factory
 * picks one ScanStep subclass from the options' bits per sample, photometric and predictor values,
 * and builds a grayscale or two-entry palette when the image is not palettized. Each ScanStep owns
 * a strip-sized byte buffer. Its writeData splits the input into chunks that fit both the buffer
 * and the current strip, lets the subclass's writeSamples pack each chunk, and hands each finished
 * strip to a BufferProcessor followed by its row count. Buffer position, bit position, samples
 * left and previous-pixel values persist across writeData calls, so one image may be fed in
 * several pieces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImagePalettes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.ImageEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ExtendedCodedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffoptions.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;

import java.awt.Color;

/**
 * Adds no state of its own: the constructor passes options and size to ImageEncoder, and
 * subclasses get their pixel packer from createWriter.
 */
public abstract class ScanEncoder extends ImageEncoder {
    /**
     * Initializes an instance of {@link ScanEncoder}
     * @param options Encoder options
     * @param width The width of the image
     * @param height The height of the image
     */
    protected ScanEncoder(DecoderOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Creates writer for specific image properties
     * @param options Encoder options
     * @param width Image width
     * @param height Image height
     * @param rowsPerStrip Rows per strip count for the returned writer
     * @return Created writter instance
     */
    protected static ScanStep createWriter(DecoderOptions options, int width, int height,
                                           int rowsPerStrip) {
        ScanStep writer = null;
        int predictor = options.getPredictor();
        int[] bitsPerSample = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();
        // A missing sample layout is rejected first, since every branch below reads its length.
        if (bitsPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }

        int photometric = options.getPhotometric();
        // One sample per pixel means gray or palette data, three means RGB, and four or more means
        // RGB plus extra channels; the multi-sample cases are handled only when every sample is 8
        // bits.
        if (bitsPerSample.length == 1) {
            Palette palette = options.getColorModel();
            // photometric 3 is the palettized image
            if (photometric == 3 && palette == null) {
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            }
            // For non-palettized data, the options' color model is replaced by a built-in palette
            // for 1, 4, 8 and 16 bits. Other depths keep whatever the options supplied, so a
            // writer's null check can still fail.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        // With 1 bit, photometric 1 gets black then white; any other photometric
                        // value gets the reverse order.
                        if (photometric != 1) {
                            palette = new ArrayPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        } else {
                            palette = new ArrayPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        }
                        break;
                    case 16:
                    case 8:
                        // The flag passed to the grayscale palettes is true only for photometric
                        // 0; 16-bit data shares the 256-entry palette.
                        palette = ImagePalettes.grayscalePalette256(photometric == 0);
                        break;
                    case 4:
                        palette = ImagePalettes.grayscalePalette16(photometric == 0);
                        break;
                }
            }

            // predictor 2 selects the differencing writers
            if (predictor == 2) {
                // Only 8-bit samples have a differencing writer; predictor 2 with any other depth
                // leaves writer null and ends in the exception below.
                if ((bitsPerSample[0] & 0xFFFF) == 8) {
                    // The differencing writers fix one row per strip themselves, so rowsPerStrip
                    // is not passed.
                    writer = new DifferencingGrayWriter8(width, height, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 4:
                        // Each palette writer gets width, height and rowsPerStrip in that order.
                        // PaletteWriter4 and PaletteWriter8 name their second and third parameters
                        // differently, but forward them to ScanStep in the same positions.
                        writer = new PaletteWriter4(width, height, rowsPerStrip, palette);
                        break;
                    case 1:
                        writer = new PaletteWriter1(width, height, rowsPerStrip, palette);
                        break;
                    case 8:
                        writer = new PaletteWriter8(width, height, rowsPerStrip, palette);
                        break;
                    case 16:
                        // Palettized 16-bit data writes the low 16 bits of each palette value,
                        // while gray 16-bit data widens an 8-bit palette value to 16 bits.
                        if (photometric == 3) {
                            writer = new PaletteWriter16(width, height, rowsPerStrip, palette);
                        } else {
                            writer = new PaletteWriter16Packed(width, height, rowsPerStrip, palette);
                        }
                        break;
                }
            }

        } else if (bitsPerSample.length == 3) {
            // The & 0xFFFF masks compare each count as an unsigned 16-bit value; RGB at any other
            // depth falls through to the exception.
            if ((bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8) {
                if (predictor == 2) {
                    writer = new DifferencingRgbWriter(width, height);
                } else {
                    writer = new RgbWriter(width, height, rowsPerStrip);
                }
            }
        } else if (bitsPerSample.length >= 4) {
            boolean match = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) != 8) {
                    match = false;
                    break;
                }
            }

            if (match) {
                if (predictor == 2) {
                    // The bits-per-pixel value fills the writer's bitsPerSample slot, and the
                    // sample count becomes the byte stride per pixel; InterleavedRgbaWriter takes
                    // the same two values in the opposite argument order.
                    writer = new DifferencingRgbaWriter(width, height, bitsPerPixel, bitsPerSample.length);
                } else {
                    writer = new InterleavedRgbaWriter(width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel);
                }
            }
        }

        // No writer was chosen; the message lists every bits-per-sample value, separated by ", ",
        // between the fixed prefix and suffix.
        if (writer == null) {
            String str = "TiffImageException: Unsupported bits per sample ";
            String str1 = " count.";
            for (int k = 0; k < bitsPerSample.length; k++) {
                str = StringHelper.appendInt(str, bitsPerSample[k]);
                if (k < bitsPerSample.length - 1) {
                    str = StringHelper.concat2(str, ", ");
                }
            }
            str1 = StringHelper.concat2(str, str1);
            throw new InvalidOperationException(str1);
        }

        return writer;
    }

    /**
     * Writes two bytes per pixel: the palette value for each index is masked to 16 bits and
     * converted by ByteConverter.toBytes, and the first two bytes of the result are copied.
     */
    private static class PaletteWriter16 extends ScanStep {
        private final Palette palette;

        public PaletteWriter16(int width, int remainingRows, int rowsPerStrip, Palette palette) {
            super(width, remainingRows, rowsPerStrip, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                ArrayHelper.copyBytes(ByteConverter.toBytes(palette.getColor(index[start++]) & 0xFFFF), 0, buffer, bufferPos, 2);
                bufferPos += 2;
            }
        }
    }

    /**
     * Widens the low 8 bits of each palette value to 16 bits by multiplying by 257, so 0xAB
     * becomes 0xABAB and 0xFF becomes 65535, then writes the result through
     * BigEndianConverter.writeUInt16.
     */
    private static class PaletteWriter16Packed extends ScanStep {
        private final Palette palette;

        public PaletteWriter16Packed(int width, int remainingRows, int rowsPerStrip, Palette palette) {
            super(width, remainingRows, rowsPerStrip, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                BigEndianConverter.writeUInt16((palette.getColor(index[start++]) & 0xFF) * 257, buffer, bufferPos);
                bufferPos += 2;
            }
        }

    }

    /**
     * Stores each 8-bit gray value as its difference from the previous value in the row, modulo
     * 256; for example, 10, 12, 9 are written as 10, 2, 253.
     */
    private static class DifferencingGrayWriter8 extends ScanStep {
        private final Palette palette;
        private byte previousSample;

        public DifferencingGrayWriter8(int width, int remainingRows, Palette palette) {
            super(width, remainingRows, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                byte sample = (byte) palette.getColor(index[start++]);
                buffer[bufferPos++] = (byte) ((sample & 0xFF) - (previousSample & 0xFF));
                previousSample = sample;
            }

            // writeData lowers samplesLeft only after this call returns, so samplesLeft equal to
            // len means this chunk finishes the row. Resetting to 0 makes the next row start from
            // its raw first value.
            if (samplesLeft - len == 0) {
                previousSample = 0;
            }
        }
    }

    /**
     * Writes one byte per pixel, the low 8 bits of the palette value for each index.
     */
    private static class PaletteWriter8 extends ScanStep {
        private final Palette palette;

        public PaletteWriter8(int width, int rowsPerStrip, int bitsPerSample, Palette palette) {
            super(width, rowsPerStrip, bitsPerSample, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                byte b = (byte) (palette.getColor(index[start++]));
                buffer[bufferPos++] = b;
            }
        }
    }

    /**
     * Packs two 4-bit values per byte, high nibble first, and keeps a partly filled byte in the
     * buffer between calls.
     */
    private static class PaletteWriter4 extends ScanStep {
        private final Palette palette;

        public PaletteWriter4(int width, int rowsPerStrip, int bitsPerSample, Palette palette) {
            super(width, rowsPerStrip, bitsPerSample, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            while (len > 0) {
                // bitPos 7 leaves room for two nibbles and bitPos 3 for one, so (bitPos + 1) / 4
                // gives how many fit in the current byte.
                int nibbles = MathUtils.min((bitPos + 1) / 4, len);
                // The current byte is read back so that a nibble written by an earlier call is
                // kept.
                byte sample = buffer[bufferPos];
                for (int i = 0; i < nibbles; i++) {
                    byte nibble = (byte) palette.getColor(index[start++]);
                    // shift is 4 for the high nibble and 0 for the low one. The old nibble is
                    // cleared before the new one is ORed in, so 0xA then 0xB in a fresh byte gives
                    // 0xAB.
                    int shift = bitPos - 3;
                    byte b1 = (byte) ((byte) (sample & 0xFF) & (byte) (~(0x0F << shift) & 0xFF));
                    byte b2 = (byte) (nibble << shift);
                    sample = (byte) (b1 & 0xFF | b2 & 0xFF);
                    bitPos -= 4;
                }

                buffer[bufferPos] = sample;
                len -= nibbles;

                // After the low nibble bitPos is -1, so the next value starts at the top of the
                // next byte.
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Packs one bit per pixel, from the most significant bit down; a palette value of exactly 1
     * sets the bit and any other value clears it.
     */
    private static class PaletteWriter1 extends ScanStep {
        private final Palette palette;

        public PaletteWriter1(int width, int remainingRows, int rowsPerStrip, Palette palette) {
            super(width, remainingRows, rowsPerStrip, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            while (len > 0) {
                // Up to bitPos + 1 values fit in the current byte; for example, at bitPos 4 three
                // more bits fit before moving on.
                int bits = MathUtils.min(bitPos + 1, len);
                // Reading the byte back keeps bits that an earlier call wrote into the same byte.
                byte sample = buffer[bufferPos];
                for (int i = 0; i < bits; i++) {
                    int bit  = palette.getColor(index[start++]);
                    byte b = (byte) (1 << bitPos);
                    if (bit == 1) {
                        sample = (byte) (sample & 0xFF | b & 0xFF);
                    } else {
                        sample = (byte) (sample & 0xFF & (byte) (~(b & 0xFF) & 0xFF));
                    }

                    bitPos--;
                }
                buffer[bufferPos] = sample;
                len -= bits;

                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Reads each int with alpha in bits 24-31, then red, green and blue. It writes per-channel
     * differences from the previous pixel in R, G, B, A order and starts each pixel bytesPerPixel
     * bytes after the previous one.
     */
    private static class DifferencingRgbaWriter extends DifferencingPixelWriter {
        private final int bytesPerPixel;
        public DifferencingRgbaWriter(int width, int remainingRows, int bitsPerSample, int bytesPerPixel) {
            super(width, remainingRows, bitsPerSample);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                int a = index[start++];
                byte alpha = (byte) ((a >> 24) & 0xFF);
                byte red = (byte) ((a >> 16) & 0xFF);
                byte green = (byte) ((a >> 8) & 0xFF);
                byte blue = (byte) (a & 0xFF);
                this.buffer[bufferPos] = (byte) ((red & 0xFF) - (prevR & 0xFF));
                this.buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (prevG & 0xFF));
                this.buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (prevB & 0xFF));
                this.buffer[bufferPos + 3] = (byte) ((alpha & 0xFF) - (prevA & 0xFF));
                bufferPos += this.bytesPerPixel;
                prevA = alpha;
                prevR = red;
                prevG = green;
                prevB = blue;
            }

            // resetAfterRow runs before writeData lowers samplesLeft, which is what its
            // samplesLeft - len test relies on.
            this.resetAfterRow(len);
        }
    }

    /**
     * Uses the same differencing as the RGBA writer for three bytes per pixel and ignores the top
     * byte of each int. For example, red 200 after red 180 is written as 20, and red 5 after red
     * 250 as 11.
     */
    private static class DifferencingRgbWriter extends DifferencingPixelWriter {
        public DifferencingRgbWriter(int width, int remainingRows) {
            super(width, remainingRows, 24);
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                int a = index[start++];
                byte red = (byte) ((a >> 16) & 0xFF);
                byte green = (byte) ((a >> 8) & 0xFF);
                byte blue = (byte) (a & 0xFF);
                buffer[bufferPos] = (byte) ((red & 0xFF) - (prevR & 0xFF));
                buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (prevG & 0xFF));
                buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (prevB & 0xFF));
                bufferPos += 3;
                prevR = red;
                prevG = green;
                prevB = blue;
            }

            this.resetAfterRow(len);
        }
    }

    /**
     * Holds the previous pixel's channels for the differencing writers; they start at 0, so the
     * first pixel of each row is written unchanged.
     */
    private static abstract class DifferencingPixelWriter extends ScanStep {
        protected byte prevR;
        protected byte prevG;
        protected byte prevB;
        protected byte prevA;

        protected DifferencingPixelWriter(int width, int remainingRows, int bitsPerSample) {
            // Forces one row per strip and sets samplesLeft to the width directly, replacing the
            // value ScanStep computed as min(remainingRows, 1) * width.
            super(width, remainingRows, 1, bitsPerSample);
            this.samplesLeft = width;
        }

        // Clears the previous pixel once the row is complete
        protected void resetAfterRow(int len) {
            if (samplesLeft - len == 0) {
                prevA = prevR = prevG = prevB = 0;
            }
        }
    }

    /**
     * Writes each ARGB int as R, G, B, A with no prediction, then steps pixelStride bytes, which
     * createWriter sets to the sample count.
     */
    private static class InterleavedRgbaWriter extends ScanStep {
        private final int pixelStride;

        public InterleavedRgbaWriter(int width, int remainingRows, int rowsPerStrip, int pixelStride, int bitsPerSample) {
            super(width, remainingRows, rowsPerStrip, bitsPerSample);
            this.pixelStride = pixelStride;
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                int a = index[start++];
                byte alpha = (byte) ((a >> 24) & 0xFF);
                byte red = (byte) ((a >> 16) & 0xFF);
                byte green = (byte) ((a >> 8) & 0xFF);
                byte blue = (byte) (a & 0xFF);
                buffer[bufferPos] = red;
                buffer[bufferPos + 1] = green;
                buffer[bufferPos + 2] = blue;
                buffer[bufferPos + 3] = alpha;
                bufferPos += this.pixelStride;
            }
        }
    }

    /**
     * Writes three bytes per pixel: red, green and blue from bits 16-23, 8-15 and 0-7. The top
     * byte is dropped.
     */
    private static class RgbWriter extends ScanStep {
        public RgbWriter(int width, int rows, int rowsPerStrip) {
            super(width, rows, rowsPerStrip, 24);
        }

        @Override
        protected void writeSamples(int[] index, int start, int len) {
            for (int i = 0; i < len; i++) {
                int a = index[start++];
                byte red = (byte) ((a >> 16) & 0xFF);
                byte green = (byte) ((a >> 8) & 0xFF);
                byte blue = (byte) (a & 0xFF);
                buffer[bufferPos++] = red;
                buffer[bufferPos++] = green;
                buffer[bufferPos++] = blue;
            }
        }
    }

    /**
     * Provides the shared strip buffering. bufferPos and bitPos mark the next free bit, with
     * bitPos 7 being a byte's most significant bit; samplesLeft counts samples still due in the
     * current strip, and remainingRows counts rows not yet reported to the output.
     */
    protected abstract static class ScanStep {
        private final int bitsPerSample;
        private int remainingRows;
        private int rowsPerStrip;
        protected final int width;
        protected int samplesLeft;
        protected final byte[] buffer;
        protected int bufferPos;
        protected int bitPos = 7;

        protected ScanStep(int width, int remainingRows, int rowsPerStrip, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.rowsPerStrip = rowsPerStrip;
            this.remainingRows = remainingRows;
            // When a row does not end on a byte boundary, strips are cut to one row so that each
            // row's padding falls in the buffer's last byte; for example, width 3 at 1 bit is 3
            // bits, so rowsPerStrip becomes 1.
            if (width * bitsPerSample % 8 != 0) {
                this.rowsPerStrip = 1;
            }

            // The last strip may be shorter than rowsPerStrip; for example, 5 rows at 2 per strip
            // give strips of 2, 2 and 1 rows.
            this.samplesLeft = MathUtils.min(this.remainingRows, this.rowsPerStrip) * width;
            // The buffer holds the row size rounded up to whole bytes, times rowsPerStrip; for
            // example, width 10 at 4 bits is 5 bytes per row, so 10 bytes for 2 rows.
            this.buffer = BufferAllocator.allocateBytes((long) ((width * bitsPerSample + 7) / 8 * this.rowsPerStrip));
            // A buffer that cannot hold even one sample is rejected here; width 0, for example,
            // gives a 0-byte buffer.
            if ((buffer.length * 8) / bitsPerSample == 0)
            {
                throw new ExtendedCodedException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Writes image data to output
         * @param index Source data to encode
         * @param output   The passed output process
         */
        public void writeData(int[] index, BufferProcessor output) {
            // Consumes all of index in chunks. For example, width 4, height 3 and 2 rows per strip
            // at 8 bits give an 8-byte buffer, and 12 samples go out as process(buffer, 8) with 2
            // rows, then process(buffer, 4) with 1 row.
            int length = index.length;
            int bufferLength = buffer.length;
            int pos = 0;
            int len = length - pos;
            len = this.fitCount(len);
            while (len > 0) {
                this.writeSamples(index, pos, len);

                pos += len;
                samplesLeft -= len;

                // Counts the free bits in the buffer, minus the bits already used in a partly
                // filled byte.
                int remainingBufferBits = (bufferLength - bufferPos) * 8 - (7 - bitPos);
                int remainingSampleCount = remainingBufferBits / (int) bitsPerSample;
                if (samplesLeft == 0 || remainingSampleCount == 0) {
                    // A partly filled last byte is counted in the output only at the end of a
                    // strip, which pads the row to a whole byte.
                    if (samplesLeft == 0 && bitPos != 7) {
                        bufferPos++;
                    }

                    // process receives the shared buffer and the number of valid bytes; the same
                    // buffer is refilled right after.
                    output.process(buffer, bufferPos);

                    if (samplesLeft == 0) {
                        // The row count follows each strip's data, and the next strip shrinks when
                        // fewer than rowsPerStrip rows remain. Once remainingRows reaches 0,
                        // samplesLeft stays 0 and any further input is not written.
                        int currentRowsPerStrip = MathUtils.min(remainingRows, rowsPerStrip);
                        output.process(currentRowsPerStrip);
                        remainingRows -= currentRowsPerStrip;

                        samplesLeft = width * MathUtils.min(remainingRows, rowsPerStrip);
                        bitPos = 7;
                    } else {
                        // If the buffer filled mid-strip with a byte only partly written, that
                        // byte moves to the front so packing continues in it.
                        if (bufferPos > 0 && bufferPos < bufferLength && bitPos < 7) {
                            buffer[0] = buffer[bufferPos];
                        }
                    }
                    bufferPos = 0;
                }

                len = length - pos;
                len = this.fitCount(len);
            }
        }

        protected abstract void writeSamples(int[] index, int start, int len);

        /**
         * Limits a chunk to what the input has, what fits in the buffer's free bits and what the
         * current strip still needs; a result of 0 ends writeData.
         */
        private int fitCount(int len) {
            int availableBits = (buffer.length - bufferPos) * 8 - (7 - bitPos);
            int nextLen = availableBits / (int) bitsPerSample;
            nextLen = MathUtils.min(len, nextLen);
            nextLen = MathUtils.min(nextLen, samplesLeft);
            return nextLen;
        }
    }
}
