/*
 * Packs rows holding one byte per sample into the header's bit depth, most significant bits first,
 * then passes them to a PredictorEncoder. Each write resets the output stream and bit state, and
 * packRows quantizes every sample and appends it through writeBits. endRow then pads each row out
 * to a byte boundary.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.encode;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.mathutil.IntConverter;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.image.ImageHeader;
import com.belvovio.metadata.internal.elements.internal.predictor.PredictorEncoder;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.engine.elements.system.exceptions.BaseException;
import com.belvovio.metadata.internal.imaging.engine.elements.system.io.MemoryStream2;

class BitWriter implements PixelSink {

    private final ImageHeader header;
    private final PredictorEncoder rowWriter;
    private int bitBuffer;
    private int bitCount;
    private final int maxValue;
    private final double depthMask;
    private MemoryStream2 output;

    public BitWriter(ImageHeader header, PredictorEncoder rowWriter) {
        this.header = header;
        this.rowWriter = rowWriter;

        this.bitCount = 0;
        this.bitBuffer = 0;

        // This is 3 at bit depth 2, and it is held as a double so that quantize divides in
        // floating point.
        this.depthMask = (1 << (this.header.getBitDepth() & 0xff)) - 1;

        // Colour type 3 is indexed, so the source values are palette indices, written unscaled.
        // Other types use 0..255.
        if (this.header.getColorType() == 3) {
            this.maxValue = (int) this.depthMask;
        } else {
            this.maxValue = 255;
        }
    }

    public void writeByte(byte value) {
        // This works only during write, because output is created there and is null before the
        // first call.
        this.output.writeByte(value);
    }

    @Override
    public void write(Rectangle2 area, byte[] buffer, DataBlock bufferPosition, DataBlock bufferSize) {
        this.output = new MemoryStream2();
        this.bitCount = 0;
        this.bitBuffer = 0;

        this.rowWriter.encode(new Rectangle2(area.getX(), area.getY(), this.header.getRowBytes(area.getWidth()), area.getHeight()), packRows(area.copy(), buffer), bufferPosition.copy(), bufferSize.copy());
    }

    private int quantize(int value) {
        // Scales the range 0..maxValue onto 0..depthMask: at depth 2 a sample of 128 gives 128 * 3
        // / 255 = 1.506 before rounding. For indexed images the ratio is 1, so indices pass
        // through unchanged.
        return (int) IntConverter.round(value * this.depthMask / this.maxValue);
    }

    private void writeBits(int value, int count) {
        if (count == 0) {
            throw new BaseException("Attempt to write 0 bits");
        }

        int maskedValue = value & ((1 << count) - 1);
        int totalBits = this.bitCount + count;
        // Pending bits sit left-aligned from bit 23 of a 24-bit window, and the new bits are
        // placed directly below them.
        int buffer = maskedValue << (24 - totalBits) | this.bitBuffer;

        for (; totalBits >= 8; totalBits -= 8) {
            // Each full byte leaves from bits 16..23 and the window then shifts up, so four 2-bit
            // samples fill exactly one byte.
            this.writeByte((byte) ((buffer >> 16) & 0xff));
            buffer = buffer << 8;
        }

        this.bitBuffer = buffer;
        this.bitCount = totalBits;
    }

    // Pads the pending bits to a full byte so each row starts byte aligned
    private void endRow() {
        // Writing 7 zero bits flushes any partial byte padded with zeros. With no bits pending,
        // nothing is written and the reset discards the bits, so a 3-sample row at depth 2 (6
        // bits) yields exactly one byte.
        this.writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(Rectangle2 rect, byte[] buffer) {
        for (int y = 0; y < rect.getHeight(); y++) {
            int index = y * rect.getWidth();

            for (int x = 0; x < rect.getWidth(); x++) {
                // Each pixel is one byte in buffer, so the row index is the pixel width times y.
                int sample = buffer[index + x] & 0xff;

                this.writeBits(this.quantize(sample), this.header.getBitDepth() & 0xff);
            }

            this.endRow();
        }

        return this.output.toArray();
    }

}
