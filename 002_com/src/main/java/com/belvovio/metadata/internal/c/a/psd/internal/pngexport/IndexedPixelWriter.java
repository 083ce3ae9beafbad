package com.belvovio.metadata.internal.c.a.psd.internal.pngexport;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.filter.FilteredRowWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.png.AngleRange;
import com.belvovio.metadata.internal.file.psd.system.io.ByteStream;

/**
 * A pixel writer for indexed color types.
 */
public class IndexedPixelWriter implements TagEntry {
    private final AngleRange colorMap;
    private final double scale;
    private final int maxIndex;
    private final FilteredRowWriter writer;

    /**
     * Initializes a new instance of the {@code IndexedPixelWriter} class.
     *
     * @param colorMap    The color map.
     * @param writer      The writer to use for the data.
     */
    public IndexedPixelWriter(AngleRange colorMap, FilteredRowWriter writer) {
        this.colorMap = colorMap;
        this.writer = writer;
        // 2^bitDepth - 1 with the depth read unsigned; for example, depth 4 gives 15.
        this.scale = (1 << (int)(colorMap.getBitDepth() & 0xFF)) - 1;
        // color type 3: indexed color
        if (this.colorMap.getColorType() == 3) {
            // For palettes, indexes are written unscaled. Other color types treat input as full
            // 0..255 bytes.
            this.maxIndex = (int) this.scale;
        } else {
            this.maxIndex = 255;
        }
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        // The filtered writer receives the row width in bytes, not pixels.
        this.writer.appendData(new Rectangle2(rect.getX(), rect.getY(), this.colorMap.getRowBytes(rect.getWidth()), rect.getHeight()),
            encodeRows(rect, data), mask, planeHandle);
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        // This overload always throws, so callers must use the four-argument form.
        throw new UnsupportedFeatureException();
    }

    /**
     * Encode color indexes in rows.
     *
     * @param rect The rectangle.
     * @param data The data.
     * @return byte[].
     */
    public final byte[] encodeRows(Rectangle2 rect, byte[] data) {
        BitWriter encoded = new BitWriter();
        try {
            int rowCount = rect.getHeight();
            int rowWidth = rect.getWidth();
            int bpc4 = (int)(this.colorMap.getBitDepth() & 0xFF);

            for (int i1 = 0; i1 < rowCount; i1++) {
                // Input is one byte per pixel, row-major, with width bytes per row.
                int rowOffset = i1 * rowWidth;
                for (int i = 0; i < rowWidth; i++) {
                    writeBits(scaleIndex(data[rowOffset + i] & 0xFF), bpc4, encoded);
                }

                // Pads each row to a byte boundary, so every row starts on a fresh byte.
                IndexedPixelWriter.flushBits(encoded);
            }

            return encoded.toBytes();
        } finally {
            // Runs even when encoding throws. toBytes is taken before disposal.
            encoded.dispose();
        }
    }

    /**
     * Scales a byte value to fill the given bit depth.
     *
     * @param value The byte sized value.
     * @return int.
     */
    private int scaleIndex(int value) {
        // Grayscale depth 4 with maxIndex 255 maps 128 to floor(7.53 + 0.5) = 8. A 16-entry
        // palette at depth 4 maps each index to itself.
        return (int) MathUtil.floor(value * this.scale / this.maxIndex + 0.5);
    }

    /**
     * Write some bits out.
     *
     * @param num      The number.
     * @param count    The count.
     * @param writer The writer.
     */
    private static void writeBits(int num, int count, BitWriter writer) {
        // A zero count is rejected with ArgumentException2.
        if (count == 0) {
            throw new ArgumentException2("Attempt to write 0 bits");
        }

        int n = num;
        int bits = writer.bitCount;
        // Pending bits sit just below bit 24. New bits go right after them, and full bytes are
        // taken from bits 16..23. Pending bits (at most 7) plus count must not exceed 24.
        n &= (1 << count) - 1;
        bits += count;
        writer.bitBuffer |= n << (24 - bits);

        for (; bits >= 8; bits -= 8) {
            byte ln = (byte) ((writer.bitBuffer >> 16) & 0xFF);
            writer.writeByte(ln);
            writer.bitBuffer <<= 8;
        }

        writer.bitCount = bits;
    }

    /**
     * Writes at least one new byte into the written data buffer to account
     * for any previously buffered bits.
     *
     * @param writer The writer.
     */
    private static void flushBits(BitWriter writer) {
        // Seven zero bits push a partial byte of 1..7 bits out as one byte, then the rest is
        // discarded. With no pending bits, nothing is written.
        IndexedPixelWriter.writeBits(0, 7, writer);
        writer.bitBuffer = 0;
        writer.bitCount = 0;
    }

    /**
     * Between calls bitCount stays in 0..7, and unwritten bits are kept left-aligned in bitBuffer.
     */
    private static class BitWriter implements Disposable {

        /**
         * The output data.
         */
        private final ByteStream writer;

        /**
         * The bit packed data prior to being output.
         */
        private int bitBuffer;

        /**
         * The number of bits in {@code bitBuffer} that are used.
         */
        private int bitCount;

        /**
         * Initializes a new instance of the {@code BitWriter} class.
         */
        public BitWriter() {
            this.writer = new ByteStream();
        }

        /**
         * Write a byte into the output buffer.
         *
         * @param b The byte.
         */
        public final void writeByte(byte b) {
            this.writer.writeByte(b);
        }

        /**
         * Gets the data as an array.
         *
         * @return byte[].
         */
        public final byte[] toBytes() {
            return this.writer.toArray();
        }

        @Override
        public final void dispose() {
            this.writer.dispose();
        }
    }

}
