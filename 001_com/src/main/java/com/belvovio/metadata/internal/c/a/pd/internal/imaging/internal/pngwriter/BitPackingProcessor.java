/*
 * Quantizes pixel data held as one byte per sample down to the header's bit depth and packs the
 * samples, first sample in the highest bits, into rows that each end on a byte boundary. It then
 * hands the packed block to the next filter encoder. process calls packRows. packRows runs every
 * sample of each row through quantize and writeBits, then closes the row with padToByte. writeBits
 * keeps its unfinished byte in the BitOutputBuffer's pendingBits and pendingBitCount, which carry
 * over from one call to the next within one packRows run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.filter.PngFilterEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/**
 * Processor which packs raw image data to proper bit depth
 */
public class BitPackingProcessor implements BytePixelProcessor {
    private final PngImageHeader imageInfo;
    private final PngFilterEncoder next;
    /**
     * Largest value a sample can hold at the header's bit depth, 2^depth - 1; for example 3 at
     * depth 2.
     */
    private final double scale;
    /**
     * Divisor used in quantize. For palette images it equals scale, so indices pass through
     * unchanged. Otherwise it is 255, so samples in 0..255 are rescaled to 0..scale.
     */
    private final int maxIndex;

    public BitPackingProcessor(PngImageHeader imageInfo, PngFilterEncoder filter) {
        this.imageInfo = imageInfo;
        this.next = filter;
        this.scale = (1 << (imageInfo.getBitDepth() & 0xFF)) - 1;
        // palette-based colour type
        if (this.imageInfo.getColorType() == 3) {
            // For palette images, samples are indices and are written unscaled, instead of being
            // scaled from the default maximum of 255.
            this.maxIndex = (int) this.scale;
        } else {
            this.maxIndex = 255;
        }
    }

    /**
     * Packs the raw pixels into rows and passes them on to the next processor
     */
    @Override
    public void process(Rectangle2 rect, byte[] pixels, Point2 pos, Point2 size) {
        // The forwarded rectangle keeps x, y and height, but its width becomes the packed row
        // length in bytes so that it matches the packed data.
        next.process(new Rectangle2(rect.getX(), rect.getY(), imageInfo.getRowBytes(rect.getWidth()),
                        rect.getHeight()), packRows(rect, pixels), pos, size);
    }

    @Override
    public void process(Rectangle2 rect, byte[] pixels, Point2 pos, Point2 size, LoadOptions2 options) {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException();
    }

    /**
     * Reads pixels as rect height rows of rect width bytes, with row y starting at y * width. Each
     * row is padded to a whole byte, so the output is height times ceil(width * depth / 8) bytes
     * long.
     */
    public final byte[] packRows(Rectangle2 rect, byte[] pixels) {
        BitOutputBuffer buffer = new BitOutputBuffer();
        try {
            int h = rect.getHeight();
            int w = rect.getWidth();
            int depth = this.imageInfo.getBitDepth() & 0xFF;
            for (int y = 0; y < h; y += 1) {
                int s = y * w;
                for (int x = 0; x < w; x += 1)
                    writeBits(this.quantize(pixels[s + x] & 0xFF), depth, buffer);

                padToByte(buffer);
            }

            return buffer.toByteArray();
        } finally {
            buffer.dispose();
        }
    }

    private int quantize(int value) {
        // Rounds to the nearest value. At depth 2 with maxIndex 255, the sample 128 becomes
        // floor(128 * 3 / 255 + 0.5) = floor(2.006) = 2. With a palette, maxIndex equals scale, so
        // an index comes back as itself.
        return (int) MathUtils.floor(value * this.scale / this.maxIndex + 0.5);
    }

    private static void writeBits(int value, int bits, BitOutputBuffer buffer) {
        if (bits == 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");
        }

        // Only the low bits of the value are kept, so an out-of-range value wraps instead of
        // spilling into the neighbouring samples.
        int mask = (1 << bits) - 1;

        int masked = ((int) value) & mask;

        // Example at depth 2: with 6 pending bits, bitCount becomes 8 and the new sample lands in
        // bits 16-17, just below the pending ones. The loop then emits one full byte.
        int bitCount = buffer.pendingBitCount + bits;

        // pending bits are kept left-aligned below bit 24
        int w = (masked << (24 - bitCount)) | buffer.pendingBits;

        while (bitCount >= 8) {
            // Bits 16-23 hold the oldest pending bits. Shifting left by 8 after each byte moves
            // the next bits into that window.
            byte byteValue = (byte) ((w >> 16) & 0xFF);
            buffer.writeByte(byteValue);

            w <<= 8;
            bitCount -= 8;
        }

        buffer.pendingBits = w;
        buffer.pendingBitCount = bitCount;
    }

    private static void padToByte(BitOutputBuffer buffer) {
        // Seven zero bits push any partial byte of 1 to 7 pending bits over the byte boundary, so
        // it is emitted zero-padded; the reset below then drops the leftover zeros. With no
        // pending bits, nothing is emitted.
        writeBits(0, 7, buffer);

        buffer.pendingBits = 0;
        buffer.pendingBitCount = 0;
    }

    /**
     * Byte sink for packRows, plus the bit accumulator that writeBits reads and updates. packRows
     * disposes it in a finally block.
     */
    private static class BitOutputBuffer implements Disposable {
        public int pendingBits;
        public int pendingBitCount;
        private final MemoryStream2 buffer = new MemoryStream2();

        public final void writeByte(byte value) {
            this.buffer.writeByte(value);
        }

        public final byte[] toByteArray() {
            return this.buffer.toArray();
        }

        @Override
        public final void dispose() {
            this.buffer.dispose();
        }
    }
}
