/*
 * Packs image samples, given as one byte each, into rows of bitDepth-bit values for a PngHeader,
 * and forwards the packed rows to a FilterSink. process builds a rectangle whose width is the
 * header's scanline length for the pixel width. encodeRows then scales each sample and appends it
 * through writeBits to a BitWriter, which keeps a partial byte between calls, and pads every row
 * to a byte boundary. Only the four-argument process is supported.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filters.FilterSink;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.png.PngHeader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.ByteStream;

public class BitPackingEncoder implements ByteSink {
    private final FilterSink next;
    private final PngHeader header;
    private final double scale;
    private final int maxValue;

    public BitPackingEncoder(PngHeader header, FilterSink next) {
        this.header = header;
        this.next = next;

        // scale is the largest value the bit depth can hold, for example 15 for depth 4 and 255
        // for depth 8.
        scale = (1 << (header.getBitDepth() & 255)) - 1;
        if (this.header.getColorType() == 3) {
            // For palette images the input is an index and is written unscaled instead of being
            // rescaled from 255.
            maxValue = (int) scale;
        } else {
            // Non-palette samples are rescaled from the range 0..255 to 0..scale.
            maxValue = 255;
        }
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPosition, Point2 dstPosition) {

        // Only the width changes, from pixels to the header's scanline length for that pixel
        // width, so the next sink sees the rectangle measured in packed bytes.
        Rectangle2 newRect = new Rectangle2(
                rect.getX(), rect.getY(),
                header.getScanlineLength(rect.getWidth()), rect.getHeight()
        );

        byte[] encoded = encodeRows(rect, data);
        next.process(newRect, encoded, srcPosition, dstPosition);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPosition, Point2 dstPosition, LoadOptions2 options) {
        throw new NotSupportedException();
    }

    public final byte[] encodeRows(Rectangle2 rect, byte[] data) {
        BitWriter writer = new BitWriter();
        try {
            int height = rect.getHeight();
            int width = rect.getWidth();

            int bitDepth = header.getBitDepth() & 255;
            for (int i = 0; i < height; i++) {
                // The input holds exactly width bytes per row, one per sample, so data must hold
                // at least width * height bytes.
                int rowOffset = i * width;

                for (int j = 0; j < width; j++) {
                    int value = data[rowOffset + j] & 255;
                    value = quantize(value);

                    writeBits(value, bitDepth, writer);
                }

                // Each row ends on a byte boundary, so a row never shares a byte with the next
                // row.
                padToByte(writer);
            }
            return writer.toByteArray();
        } finally {
            writer.dispose();
        }
    }

    private int quantize(int value) {
        // Rounds to the nearest value. At depth 4, a non-palette sample of 200 gives floor(200 *
        // 15 / 255 + 0.5) = floor(12.26) = 12. For palette images scale equals maxValue, so the
        // value passes through unchanged.
        return (int) MathHelper.floor(value * scale / maxValue + 0.5);
    }

    private static void writeBits(int value, int bits, BitWriter output) {

        if (bits == 0) {
            throw new CssExceptionFactory("Attempt to write 0 bits");
        }

        // High bits beyond the requested width are masked off so they cannot spill into the
        // pending bits.
        value = value & ((1 << bits) - 1);

        int totalBits = output.bitCount + bits;
        // Pending bits sit at the top of a 24-bit window, from bit 23 downward, and the new value
        // is shifted to lie just below them. For example, with an empty writer, depth 2 and value
        // 3, totalBits is 2, the value lands in bits 23 and 22, and no byte is written yet.
        int workingBuffer = (value << (24 - totalBits)) | output.bitBuffer;

        // Each full byte is taken from bits 16 to 23, and the window is then shifted up by 8,
        // until fewer than 8 bits are pending.
        while (totalBits >= 8) {
            output.writeByte((byte) ((workingBuffer >> 16) & 255));
            workingBuffer <<= 8;
            totalBits -= 8;
        }

        output.bitBuffer = workingBuffer;
        output.bitCount = totalBits;
    }

    /**
     * Pad current byte with zeros, so next byte will be added to empty buffer
     *
     * @param output Bit writer
     */
    private static void padToByte(BitWriter output) {
        // Seven zero bits complete any partial byte and cause it to be written. With nothing
        // pending they form no byte, and the reset then drops them.
        writeBits(0, 7, output);
        output.bitBuffer = 0;
        output.bitCount = 0;
    }

    /**
     * Collects the written bytes in a ByteStream. bitBuffer and bitCount hold the pending bits,
     * which writeBits and padToByte update directly.
     */
    private static class BitWriter implements Disposable {
        private final ByteStream data;
        private int bitBuffer;
        private int bitCount;

        public BitWriter() {
            data = new ByteStream();
        }

        public final void writeByte(byte value) {
            data.writeByte(value);
        }

        public final byte[] toByteArray() {
            return data.toArray();
        }

        @Override
        public final void dispose() {
            data.dispose();
        }
    }
}
