package com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffencoding;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrayutils.IntArrayFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.EndianWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.GrayscalePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.IntColorPalette;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.LayoutOptions;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.errors.BufferTooSmallException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffio.ColorPalette2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffio.StripOutput;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tiffwriters.TiffWriterBase;

import java.awt.Color;

public abstract class TiffPixelWriter extends TiffWriterBase {
    protected TiffPixelWriter(SizeCalculator sizeCalculator, int width, int height) {
        super(sizeCalculator, width, height);
    }

    /**
     * Picks a packer from the sample count, the bit depths and the planar configuration. Throws
     * ArgumentException when no bit depths are given or a palette image has no palette, and
     * InvalidOperationException when no packer fits the combination.
     */
    protected static PixelPacker createPacker(SizeCalculator calc, int width, int height, int maxChunk) {
        final int planarConfig = calc.getPlanarConfiguration();
        PixelPacker packer = null;
        final int[] bitsPerSample = calc.getBitsPerSample();
        final int bitsPerPixel = calc.getBitsPerPixel();
        if (bitsPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }

        final int photometric = calc.getPhotometric();
        if (bitsPerSample.length == 1) {
            ColorPalette2 palette = calc.getPalette();
            // Photometric 3 takes its palette from the calculator, so one must be present there.
            if (photometric == 3 && palette == null) {
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            }

            // Other photometric values get a palette built here, which maps each colour to the
            // index written out. Bit depths outside 1, 4, 8 and 16 keep the calculator's palette
            // and get no packer below.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        // At 1 bit, photometric 1 puts black at index 0 and white at index 1.
                        // Every other value swaps them.
                        if (photometric != 1) {
                            palette = new IntColorPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        } else {
                            palette = new IntColorPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        }
                        break;
                    case 4:
                        palette = GrayscalePalette.create4Bit(photometric == 0);
                        break;
                    case 8:
                    // 16-bit grayscale shares the 8-bit palette, so the index still comes from an
                    // 8-bit table.
                    case 16:
                        palette = GrayscalePalette.create8Bit(photometric == 0);
                        break;
                }
            }

            // Planar configuration 2 is supported only for 8-bit indices. Any other depth leaves
            // the packer null and ends in the exception below.
            if (planarConfig == 2)
            {
                // Only the low 16 bits of each bit depth are compared.
                if ((bitsPerSample[0] & 0xFFFF) == 8)
                    packer = new Palette8DiffPacker(width, height, palette);
            }
            else
            {
                switch (bitsPerSample[0])
                {
                    case 1:
                        packer = new Palette1Packer(width, height, maxChunk, palette);
                        break;
                    case 4:
                        packer = new Palette4Packer(width, height, maxChunk, palette);
                        break;
                    case 8:
                        packer = new Palette8Packer(width, height, maxChunk, palette);
                        break;
                    case 16:
                        // Palette images copy two bytes from ByteConverter.getBytes. Grayscale
                        // writes them explicitly in big-endian order.
                        if (photometric == 3)
                            packer = new Palette16ShortPacker(width, height, maxChunk, palette);
                        else
                            packer = new Palette16Packer(width, height, maxChunk, palette);
                        break;
                }
            }
        }
        else if (bitsPerSample.length == 3)
        {
            if ((bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8)
            {
                // Planar configuration 2 selects a per-row delta packer. Otherwise rows are packed
                // as plain bytes.
                if (planarConfig == 2)
                    packer = new RgbDiffPacker(width, height);
                else
                    packer = new Rgb24Packer(width, height, maxChunk);
            }
        }
        else if (bitsPerSample.length >= 4)
        {
            // Four or more samples are accepted only when every one of them is 8 bits wide.
            boolean isRgba = true;
            for (int bps : bitsPerSample)
            {
                if ((bps & 0xFFFF) != 8)
                    isRgba = false;
            }

            if (isRgba)
            {
                // The two constructors take the sample count and bitsPerPixel in opposite argument
                // order.
                if (planarConfig == 2)
                    packer = new RgbaDiffPacker(width, height, bitsPerPixel, bitsPerSample.length);
                else
                    packer = new Rgba32Packer(width, height, maxChunk, bitsPerSample.length, bitsPerPixel);
            }
        }

        // The message lists every depth, for example "Unsupported bits per sample 16, 16, 16
        // count.".
        if (packer == null) {
            String msg = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; ++i) {
                msg = StringUtils.concatNumber(msg, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    msg = StringUtils.concat(msg, ", ");
                }
            }
            msg = StringUtils.concat(msg, " count.");
            throw new InvalidOperationException(msg);
        }

        return packer;
    }

    /**
     * The 8 bit palletized packer with simple delta.
     */
    private static class Palette8DiffPacker extends PixelPacker {

        /**
         * Represents the palette
         */
        final private ColorPalette2 palette;
        /**
         * Represents the previous value
         */
        private byte previousDelta;

        /**
         * Initializes a new instance of the {@link Palette8DiffPacker} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param palette    The palette.
         */
        public Palette8DiffPacker(int width, int height, ColorPalette2 palette) {
            // The chunk size of 1 keeps each row in its own flush, so the delta chain never
            // crosses a row boundary.
            super(width, height, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        /**
         * Packs the samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                byte value = (byte) this.palette.getIndex(samples[offset++]);
                // Each byte is the index minus the previous index, taken modulo 256. For example,
                // indices 10, 12, 11 become 10, 2, 255.
                buffer[bufferPos++] = (byte) ((value & 0xFF) - (previousDelta & 0xFF));
                previousDelta = value;
            }
            // pendingSamples is decremented by writeSamples only after this call returns, so
            // reaching zero here means this call finished the row. Resetting makes the next row's
            // first index be written as is.
            if (this.pendingSamples - count == 0) {
                previousDelta = 0;
            }
        }
    }

    /**
     * The 16 bit palletized packer.
     */
    private static class Palette16Packer extends PixelPacker {

        /**
         * Represents the palette
         */
        final private ColorPalette2 palette;

        /**
         * Initializes a new instance of the {@link Palette16Packer} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         * @param palette    The palette.
         */
        public Palette16Packer(int width, int height, int maxChunk, ColorPalette2 palette) {
            super(width, height, maxChunk, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        /**
         * Packs the samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                // The 8-bit gray index is widened to the full 16-bit range and written as two bytes.
                EndianWriter.writeUshortBigEndian((this.palette.getIndex(samples[offset++]) & 0xFF) * 257, buffer, bufferPos);
                bufferPos += 2;
            }
        }
    }

    /**
     * The 16 bit palletized packer.
     */
    private static class Palette16ShortPacker extends PixelPacker {
        /**
         * Represents the palette
         */
        final private ColorPalette2 palette;

        /**
         * Initializes a new instance of the {@link Palette16ShortPacker} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         * @param palette    The palette.
         */
        public Palette16ShortPacker(int width, int height, int maxChunk, ColorPalette2 palette) {
            super(width, height, maxChunk, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        /**
         * Packs the samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                // Copies only the first two bytes that ByteConverter returns for the index.
                IntArrayFactory.copy(ByteConverter.getBytes(this.palette.getIndex(samples[offset++]) & 0xFFFF), 0, buffer, bufferPos, 2);
                bufferPos += 2;
            }
        }
    }

    /**
     * The 8 bit palletized packer.
     */
    private static class Palette8Packer extends PixelPacker {
        /**
         * Represents the palette
         */
        final private ColorPalette2 palette;

        /**
         * Initializes a new instance of the {@link Palette8Packer} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         * @param palette    The palette.
         */
        public Palette8Packer(int width, int height, int maxChunk, ColorPalette2 palette) {
            super(width, height, maxChunk, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        /**
         * Packs the samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                // Only the low 8 bits of the index are kept.
                byte value = (byte) this.palette.getIndex(samples[offset++]);
                buffer[bufferPos++] = value;
            }
        }
    }

    /**
     * The 4 bit palletized packer.
     */
    private static class Palette4Packer extends PixelPacker {
        /**
         * Represents the palette
         */
        final private ColorPalette2 palette;

        /**
         * Initializes a new instance of the {@link Palette4Packer} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         * @param palette    The palette.
         */
        public Palette4Packer(int width, int height, int maxChunk, ColorPalette2 palette) {
            super(width, height, maxChunk, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        /**
         * Packs the samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            // Nibbles are filled high first. bitOffset is 7 at the start of a byte and 3 after its
            // high nibble.
            while (count > 0) {
                // This gives the number of free nibble slots in the current byte: (7 + 1) / 4 = 2
                // and (3 + 1) / 4 = 1.
                int sampleCount = (this.bitOffset + 1) / 4;
                sampleCount = MathUtils.min(sampleCount, count);

                // The current byte is read back so a byte begun by an earlier call keeps its high
                // nibble.
                byte value = (byte) buffer[bufferPos];
                for (int i = 0; i < sampleCount; ++i) {
                    int lowNibble = this.palette.getIndex(samples[offset++]);
                    // The shift is 4 for the high nibble and 0 for the low one. For example,
                    // indices 5 and 9 give 0x59.
                    int shift = bitOffset - 3;

                    // Clears the target nibble before the index is ORed in.
                    value = (byte) (value & (byte) ~((0xF << shift)));
                    int temp = (byte) (lowNibble << shift);
                    value = (byte) (value | temp);

                    bitOffset -= 4;
                }

                buffer[bufferPos] = (byte) value;
                count -= sampleCount;

                // bitOffset falls to -1 after the low nibble, which moves packing on to the next
                // byte.
                if (bitOffset < 0) {
                    bitOffset = 7;
                    bufferPos++;
                }
            }
        }


    }

    /**
     * The 1 bit palletized packer.
     */
    private static class Palette1Packer extends PixelPacker {
        /**
         * Represents the palette
         */
        final private ColorPalette2 palette;


        /**
         * Initializes a new instance of the {@link Palette1Packer} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         * @param palette    The palette.
         */
        public Palette1Packer(int width, int height, int maxChunk, ColorPalette2 palette) {
            super(width, height, maxChunk, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = palette;
        }

        /**
         * Packs the samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            while (count > 0) {
                // The first pixel lands in the most significant bit. For example, indices 1, 0, 1,
                // 1, 0, 0, 0, 0 give 0xB0.
                int sampleCount = this.bitOffset + 1;
                sampleCount = MathUtils.min(sampleCount, count);

                // The current byte is read back so bits set by an earlier call are kept.
                byte value = (byte) buffer[bufferPos];
                for (int i = 0; i < sampleCount; ++i) {
                    int pixVal = this.palette.getIndex(samples[offset++]);

                    byte mask = (byte) (1 << bitOffset);
                    // Only index 1 sets the bit. Every other index clears it.
                    if (pixVal == 1) {
                        value = (byte) (value | mask);
                    } else {
                        value = (byte) (value & (byte) ~((mask)));
                    }

                    bitOffset--;
                }

                buffer[bufferPos] = (byte) value;
                count -= sampleCount;

                if (bitOffset < 0) {
                    this.bitOffset = 7;
                    this.bufferPos++;
                }
            }
        }
    }

    /**
     * The RGBA difference packer.
     */
    private static class RgbaDiffPacker extends DiffPacker {
        /**
         * This is the byte step between pixels, and it equals the sample count. Only the first
         * four bytes of each pixel are written.
         */
        private final int pixelStride;

        /**
         * Initializes a new instance of the {@link RgbaDiffPacker} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param pixelStride The pixel stride.
         */
        public RgbaDiffPacker(int width, int height, int bitsPerSample, int pixelStride) {
            super(width, height, bitsPerSample);
            this.pixelStride = pixelStride;
        }

        /**
         * Packs the 32 bit samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int color = samples[offset++];
                byte a = (byte) (color >> 24);
                byte r = (byte) (color >> 16 & 0xff);
                byte g = (byte) (color >> 8 & 0xff);
                byte b = (byte) (color & 0xff);

                // Channels are written in R, G, B, A order, each as the difference from the
                // previous pixel modulo 256.
                buffer[bufferPos] = (byte) ((r & 0xFF) - (prevRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevBlue & 0xFF));
                buffer[bufferPos + 3] = (byte) ((a & 0xFF) - (prevAlpha & 0xFF));
                bufferPos += this.pixelStride;

                prevAlpha = a;
                prevRed = r;
                prevGreen = g;
                prevBlue = b;
            }

            // Clears the previous values once the row is complete, so each row starts from zero.
            resetPrevious(count);
        }
    }

    /**
     * The RGB difference packer.
     */
    private static class RgbDiffPacker extends DiffPacker {
        /**
         * Initializes a new instance of the {@link RgbDiffPacker} class.
         *
         * @param width      The width.
         * @param height     The height.
         */
        public RgbDiffPacker(int width, int height) {
            super(width, height, 24);
        }

        /**
         * Packs the 24 bit samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int color = samples[offset++];
                byte r = (byte) (color >> 16 & 0xff);
                byte g = (byte) (color >> 8 & 0xff);
                byte b = (byte) (color & 0xff);

                // Each channel is the difference from the previous pixel modulo 256. For example,
                // red values 200 then 10 give 200, 66.
                buffer[bufferPos] = (byte) ((r & 0xFF) - (prevRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevBlue & 0xFF));
                bufferPos += 3;

                prevRed = r;
                prevGreen = g;
                prevBlue = b;
            }

            resetPrevious(count);
        }
    }

    /**
     * Base for the per-row delta packers. The previous components start at zero, so the first
     * pixel of every row is stored unchanged.
     */
    private static abstract class DiffPacker extends PixelPacker {

        /**
         * Represents the previous red component
         */
        protected byte prevRed;
        /**
         * Represents the previous green component
         */
        protected byte prevGreen;
        /**
         * Represents the previous blue component
         */
        protected byte prevBlue;
        /**
         * Represents the previous alpha component
         */
        protected byte prevAlpha;

        /**
         * Initializes a new instance of the DiffPacker class.
         *
         * @param width      The width.
         * @param height     The height.
         */
        protected DiffPacker(int width, int height, int bitsPerSample)
                {
                    // The chunk size of 1 flushes each row on its own and so bounds the delta
                    // chain to one row.
                    super(width, height, 1, bitsPerSample);
                    this.pendingSamples = width;
                }

        /**
         * Clears the previous components when the row is complete.
         *
         * @param count The number of samples just packed.
         */
        protected void resetPrevious(int count) {
            // This runs before writeSamples subtracts count from pendingSamples, so reaching zero
            // means this call finished the row.
            if (this.pendingSamples - count == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }

    /**
     * RGBA bit packer.
     */
    private static class Rgba32Packer extends PixelPacker {
        private final int pixelStride;

        /**
         * Initializes a new instance of the {@link Rgba32Packer} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         * @param pixelStride The pixel stride.
         */
        public Rgba32Packer(int width, int height, int maxChunk, int pixelStride, int bitsPerSample) {
            super(width, height, maxChunk, bitsPerSample);
            this.pixelStride = pixelStride;
        }

        /**
         * Packs the 32 bit rgba samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int color = samples[offset++];
                // The int is read as ARGB with alpha in the top byte and written in R, G, B, A
                // order.
                byte a = (byte) (color >> 24);
                byte r = (byte) (color >> 16 & 0xff);
                byte g = (byte) (color >> 8 & 0xff);
                byte b = (byte) (color & 0xff);

                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;
                bufferPos += this.pixelStride;
            }
        }
    }

    /**
     * RGB bit packer.
     */
    private static class Rgb24Packer extends PixelPacker {

        /**
         * Initializes a new instance of the {@link Rgb24Packer} class.
         *
         * @param width      The width.
         * @param height     The height.
         * @param maxChunk   The max chunk size.
         */
        public Rgb24Packer(int width, int height, int maxChunk) {
            super(width, height, maxChunk, 24);
        }

        /**
         * Packs the 24 bit rgb samples.
         *
         * @param samples The samples.
         * @param offset The offset.
         * @param count The number of samples.
         */
        @Override
        protected void packSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int color = samples[offset++];
                // The alpha byte is dropped.
                byte r = (byte) (color >> 16 & 0xff);
                byte g = (byte) (color >> 8 & 0xff);
                byte b = (byte) (color & 0xff);
                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
        }
    }

    /**
     * The abstract pixel packer.
     */
    protected static abstract class PixelPacker {

        /**
         * Holds one chunk of packed rows. Its length comes from LayoutOptions.allocate, and all
         * capacity checks use that length rather than chunkSize.
         */
        protected final byte[] buffer;

        /**
         * Width
         */
        protected final int width;

        private final int bitsPerSample;

        /**
         * Number of samples allowed to be written
         */
        protected int pendingSamples;

        /**
         * Current offset in buffer (end of content)
         */
        protected int bufferPos;

        /**
         * Number of additional rows available
         */
        private int rowsRemaining;

        /**
         * Maximum number of rows per chunk
         */
        private int maxChunk;

        /**
         * Position of the next bit to write in the current byte, where
         * 0 is least significant bit.
         */
        protected int bitOffset = 7;

        /**
         * Creates a packer.
         *
         * @param width      Width of the image.
         * @param rowsRemaining Height of the image.
         * @param maxChunk     Max rows per chunk
         * @param bitsPerSample The bits per sample in pixels packed.
         */
        protected PixelPacker(int width, int rowsRemaining, int maxChunk, int bitsPerSample)
                {
                    this.bitsPerSample = bitsPerSample;
                    this.width = width;
                    this.maxChunk = maxChunk;
                    this.rowsRemaining = rowsRemaining;

                    // If not byte-aligned rows, can't
                    // batch rows together
                    boolean unalignedRows = (width * bitsPerSample) % 8 != 0;
                    // A row whose bit length is not a multiple of 8 must start on a fresh byte.
                    // Such rows are therefore flushed one at a time: for example, width 3 at 1 bit
                    // gives 3 bits per row.
                    if (unalignedRows) {
                        this.maxChunk = 1;
                    }

                    this.pendingSamples = this.maxChunk * width;

                    // Round to up to next byte for width, multiply that by max chunk,
                    int chunkSize = ((width * bitsPerSample + 7) / 8) * this.maxChunk;

                    this.buffer = LayoutOptions.allocate(chunkSize);
                    final int bufferSampleCapacity = this.buffer.length * 8 / bitsPerSample;
                    // A buffer too small for even one sample would stop writeSamples from making
                    // progress.
                    if (bufferSampleCapacity == 0) {
                        throw new BufferTooSmallException("The buffer allocated is too small. Cannot continue execution.");
                    }
                }

        /**
         * Writes the pixels.
         *
         * @param block  The source block.
         * @param output The output stream.
         */
        public void writeSamples(int[] block, StripOutput output)
                {
                    // Packs the block through the buffer, flushing whenever a chunk of rows
                    // completes or the buffer fills. Once every row has been committed,
                    // pendingSamples stays 0 and any further samples are not packed.
                    int blockPos = 0;
                    int blockLength = block.length;
                    int bufferLength = this.buffer.length;

                    // Process pixels
                    int toWrite = availableCount(blockLength - blockPos);

                    while (toWrite > 0) {
                        // Pack into buffer
                        packSamples(block, blockPos, toWrite);
                        blockPos += toWrite;
                        this.pendingSamples -= toWrite;

                        // The (7 - bitOffset) bits already used in a partly filled byte are
                        // subtracted from the free space.
                        int bufferBitLength = (bufferLength - bufferPos) * 8 - (7 - bitOffset);
                        int bufferSampleCapacity = bufferBitLength / bitsPerSample;

                        boolean flushBuffer = this.pendingSamples == 0 || bufferSampleCapacity == 0;
                        if (flushBuffer) {
                            // If we fill a row, or we have filled the buffer, flush to output.
                            if (pendingSamples == 0 && bitOffset != 7) {
                                // Partially filled last byte, should be included in output
                                this.bufferPos++;
                            }

                            // Flush!
                            output.write(this.buffer, this.bufferPos);

                            // No more samples to write
                            if (pendingSamples == 0) {
                                // Determine number of rows to buffer
                                int rows = MathUtils.min(this.rowsRemaining, this.maxChunk);
                                // Tell the output how many rows were written
                                output.commitRows(rows);

                                // Reduce rows left
                                rowsRemaining -= rows;

                                // When no rows are left this yields 0, which stops all further
                                // packing.
                                int nextRows = MathUtils.min(this.rowsRemaining, this.maxChunk);
                                // Number of samples we can store
                                this.pendingSamples = nextRows * width;

                                // Each new chunk starts on a byte boundary.
                                bitOffset = 7;
                            } else if (this.bufferPos > 0) {
                                if (this.bufferPos < bufferLength) {
                                    // The partly filled byte was not written, so it moves to the
                                    // front and packing continues inside it with bitOffset
                                    // unchanged.
                                    if (bitOffset < 7) {
                                        // Copy trailing byte into first position
                                        this.buffer[0] = (byte) this.buffer[this.bufferPos];
                                    }
                                }
                            }

                            // Restart serialization at beginning
                            this.bufferPos = 0;
                        }

                        toWrite = availableCount(blockLength - blockPos);
                    }
                }

        protected abstract void packSamples(int[] block, int blockPos, int count);

        /**
         * Limits a request to what fits in the buffer and in the current chunk. For example, a
         * 120-byte buffer with bufferPos 30 and bitOffset 7 at 24 bits holds (90 * 8) / 24 = 30
         * more samples.
         */
        private int availableCount(int count)
                {
                    int bufferBitLength = (this.buffer.length - bufferPos) * 8 - (7 - bitOffset);
                    int bufferSampleCapacity = bufferBitLength / bitsPerSample;
                    return MathUtils.min(MathUtils.min(count, bufferSampleCapacity), this.pendingSamples);
                }
    }
}
