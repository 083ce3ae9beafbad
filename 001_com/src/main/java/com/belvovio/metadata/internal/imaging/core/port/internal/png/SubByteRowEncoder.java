/*
 * Packs input samples, one byte each, into rows at the header's smaller bit depth and passes the
 * packed rows to a ScanlineWriter. write resets the bit state and opens a fresh output stream.
 * packRows then scales each sample and feeds it to writeBits, which gathers bits and emits whole
 * bytes, and finishRow pads every row to a byte boundary. The output stream is only created by
 * write, so writeByte has somewhere to go only once write has run.
 */
package com.belvovio.metadata.internal.imaging.core.port.internal.png;

import com.belvovio.metadata.internal.imaging.core.port.internal.filters.ScanlineWriter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.imaging.core.port.internal.pixels.PixelDataWriter;
import com.belvovio.metadata.internal.png.internal.codec.PngState;
import com.belvovio.metadata.internal.imaging.core.port.system.exceptions.NotImplementedException;

class SubByteRowEncoder implements PixelDataWriter {
    private final int maxValue;
    private final double scale;
    private final ScanlineWriter writer;
    private final PngState header;
    private int bitBuffer;
    private int bitCount;
    private ByteStream output;

    public SubByteRowEncoder(PngState header, ScanlineWriter writer) {
        this.header = header;
        this.writer = writer;
        this.bitCount = 0;
        this.bitBuffer = 0;
        // For a 2-bit depth the scale is 3, the largest value one packed sample can hold.
        this.scale = (1 << (header.getBitDepth() & 255)) - 1;
        // For indexed images the input holds palette indexes, which are written unscaled, so the
        // top of the input range is the scale rather than 255.
        if (this.header.getColorType() == 3) {
            this.maxValue = (int) this.scale;
        } else {
            this.maxValue = 255;
        }
    }

    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    @Override
    public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer) {
        this.output = new ByteStream();
        this.bitCount = 0;
        this.bitBuffer = 0;
        // The packed rows keep the area's origin and height, but their width is given as the
        // packed row byte count.
        this.writer.write(new ByteSink(area.getX(), area.getY(), this.header.getRowByteCount(area.getWidth()), area.getHeight()),
                this.packRows(area.copy(), data), buffer.copy(), otherBuffer.copy());
    }

    @Override
    public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer, ImageOptions options) {
        throw new NotImplementedException();
    }

    private int scaleSample(int sample) {
        // For a non-indexed 2-bit image, input 128 becomes floor(128*3/255 + 0.5) = floor(2.006) =
        // 2; for indexed images scale equals maxValue, so indexes pass through unchanged.
        return (int) MathUtils.floor(sample * this.scale / this.maxValue + 0.5);
    }

    // Bits are collected left-aligned in a 24-bit window; complete bytes are taken from bits 16..23.
    private void writeBits(int value, int count) {
        if (count == 0) {
            throw new com.belvovio.metadata.internal.imaging.core.port.system.exceptions.Exception("Attempt to write 0 bits");
        }
        int bits = value;
        int pending = this.bitCount;
        // Keeps only the low count bits, so a value too large for the depth cannot spill into the
        // neighbouring sample.
        int masked = bits & (1 << count) - 1;
        int total = pending + count;
        // The new bits go right below the pending ones: with 2 bits pending and a 2-bit value,
        // total is 4 and the value is shifted by 20, into bits 21 and 20.
        int window = masked << 24 - total | this.bitBuffer;
        // Shifting left lifts the remaining pending bits into place for the next byte; bits pushed
        // above bit 23 are never read again, because only bits 16..23 are taken.
        for (; total >= 8; total -= 8) {
            this.writeByte((byte) (window >> 16 & 255));
            window <<= 8;
        }
        this.bitBuffer = window;
        this.bitCount = total;
    }

    // Pads the current row up to a byte boundary.
    private void finishRow() {
        // With p bits pending, adding 7 zero bits gives p+7. For p from 1 to 7 that completes
        // exactly one zero-padded byte, and for p = 0 nothing is emitted, so a row already on a
        // byte boundary gets no extra byte. The leftover zero bits are then dropped.
        this.writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(ByteSink area, byte[] data) {
        for (int row = 0; row < area.getHeight(); ++row) {
            // Input rows are area width bytes long, one byte per sample.
            int rowStart = row * area.getWidth();
            for (int column = 0; column < area.getWidth(); ++column) {
                this.writeBits(this.scaleSample(data[rowStart + column] & 255), this.header.getBitDepth() & 255);
            }
            this.finishRow();
        }
        return this.output.toArray();
    }
}
