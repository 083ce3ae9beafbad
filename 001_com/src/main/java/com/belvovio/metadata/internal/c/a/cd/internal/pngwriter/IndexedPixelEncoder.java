package com.belvovio.metadata.internal.c.a.cd.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.pngfilters.ScanlineEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngformat.PngHeader;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Indexed pixel encoder.
 */
public class IndexedPixelEncoder implements ImageDecodeOptions {
    private final int maxIndex;
    private final double scale;
    private ScanlineEncoder writer;
    private PngHeader header;

    /**
     * Initializes a new instance of the {@link IndexedPixelEncoder} class.
     *
     * @param header The PNG header.
     * @param writer PNG image writer.
     */
    public IndexedPixelEncoder(PngHeader header, ScanlineEncoder writer) {
        this.header = header;
        this.writer = writer;
        // Largest sample value for the bit depth. Example: a depth of 2 gives 3, and a depth of 1
        // gives 1.
        this.scale = (1 << (int) (header.getBitDepth() & 255)) - 1;
        // Color type 3 is palette-based, so indices are written unscaled; other color types treat
        // input as 0..255.
        if (this.header.getColorType() == 3) {
            maxIndex = (int) this.scale;
        } else {
            maxIndex = 255;
        }
    }

    /**
     * Reports a rectangular area of an image that has been decoded.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel colors that have been decoded.
     * @param startPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[0] goes.
     * @param endPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[{@code pixels}.Length - 1] goes.
     */
    @Override
    public void writePixels(Rectangle displayRect, byte[] pixels, Point startPoint, Point endPoint) {
        // The width is replaced by the row stride in bytes, because the packed rows are byte
        // sequences rather than pixels.
        this.writer.writePixels(new Rectangle(displayRect.getX(), displayRect.getY(), this.header.getStride(displayRect.getWidth()), displayRect.getHeight()), encodeRows(displayRect, pixels), startPoint, endPoint);
    }

    /**
     * Reports a rectangular area of an image that has been decoded.
     * Always throws {@link NotImplementedException}.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel indexes that have been decoded.
     * @param startPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[0] goes.
     * @param endPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[{@code pixels}.Length - 1] goes.
     * @param colorMap Color map corresponding to {@code pixels}.
     * @throws NotImplementedException Thrown always.
     */
    @Override
    public void writeIndexedPixels(Rectangle displayRect, byte[] pixels, Point startPoint, Point endPoint, ColorMap colorMap) {
        throw new NotImplementedException();
    }

    /**
     * Encodes index rows.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel indexes to encode.
     * @return Encoded byte array.
     */
    public final byte[] encodeRows(Rectangle displayRect, byte[] pixels) {
        int x;
        int y;
        BitPackWriter bwData = new BitPackWriter();
        try {
            for (y = 0; y < displayRect.getHeight(); y++) {
                // Rows in the input are contiguous, with no padding, at displayRect width per row.
                int idx = y * displayRect.getWidth();

                for (x = 0; x < displayRect.getWidth(); x++) {
                    // The bit depth must be nonzero, or writeBits throws.
                    writeBits(scaleIndex(pixels[idx + x] & 255), this.header.getBitDepth() & 255, bwData);
                }

                // Each row is padded to a byte boundary, as packed PNG scanlines require.
                flushBits(bwData);
            }

            return bwData.toArray();
        } finally {
            if (bwData != null) {
                bwData.dispose();
            }
        }
    }

    private int scaleIndex(int index) {
        // Rounds to the nearest value. Example: with maxIndex 255 and scale 3, index 128 gives
        // floor(1.506 + 0.5) = 2.
        return (int) (MathUtils.floor((double) index * this.scale / this.maxIndex + 0.5));
    }

    private static void writeBits(int value, int numBits, BitPackWriter writer) {
        if (numBits == 0) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Attempt to write 0 bits");
        }

        // Up to 7 leftover bits plus numBits must fit below bit 24, so numBits is limited to 17.
        int bitCount = writer.bitCount + numBits;
        // pending bits are kept left-aligned below bit 24 of the accumulator
        int bits = (value & ((1 << numBits) - 1)) << (24 - bitCount) | writer.bitBuffer;
        // Whole bytes are emitted from bits 16..23, and each shift brings the next pending bits
        // up.
        for (; bitCount >= 8; bitCount -= 8) {
            writer.writeByte((byte) ((bits >> 16) & 255));
            bits <<= 8;
        }

        writer.bitBuffer = bits;
        writer.bitCount = bitCount;
    }

    private static void flushBits(BitPackWriter writer) {
        // Adding 7 zero bits forces any partial byte out. If the count was already 0, nothing is
        // emitted and the state simply resets.
        writeBits(0, 7, writer);
        writer.bitBuffer = 0;
        writer.bitCount = 0;
    }

    private static class BitPackWriter implements Disposable {
        private final MemoryStream data = new MemoryStream();

        public final void writeByte(byte value) {
            this.data.writeByte(value);
        }

        public final byte[] toArray() {
            return this.data.toArray();
        }

        @Override
        public final void dispose() {
            this.data.dispose();
        }

        private int bitBuffer;
        private int bitCount;

        public BitPackWriter() {
        }

    }
}
