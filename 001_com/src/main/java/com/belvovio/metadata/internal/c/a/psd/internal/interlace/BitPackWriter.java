/*
 * Packs samples held one byte per pixel into rows of fewer than 8 bits each, then sends the packed
 * bytes to a PixelEncoder. write resets the bit state and creates a fresh MemoryStream2.
 * packPixels scales each sample with quantize and appends it through writeBits. The encoder then
 * gets a rectangle whose width is the packed row byte count.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.interlace;

import com.belvovio.metadata.internal.codec.formats.psd.internal.encoding.PixelEncoder;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.codec.formats.psd.internal.png.ImageInfo;
import com.belvovio.metadata.internal.codec.formats.psd.system.io.MemoryStream2;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Rectangle2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.Exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

/**
 * Bit level writer.
 */
class BitPackWriter implements PixelSink {
    private final ImageInfo imageInfo;
    private final PixelEncoder encoder;
    private MemoryStream2 output;

    private final int maxValue;
    private final double scale;
    private int bitCount;
    private int bitBuffer;

    public BitPackWriter(ImageInfo imageInfo, PixelEncoder encoder) {
        this.imageInfo = imageInfo;
        this.encoder = encoder;

        bitCount = 0;
        bitBuffer = 0;

        // Largest sample at this depth, e.g. depth 2 gives 3.
        scale = ((1 << (imageInfo.getBitDepth() & 0xff)) - 1);

        // color type 3: indexed colors, whose indices are written unscaled
        if (this.imageInfo.getColorType() == 3) {
            // Indices keep their value, since quantize computes v * scale / scale + 0.5, which
            // floors to v.
            maxValue = (int) scale;
        } else {
            maxValue = 255;
        }
    }


    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {
        this.output = new MemoryStream2();

        bitCount = 0;
        bitBuffer = 0;

        encoder.write(
                new Rectangle2(
                        rect.getX(), rect.getY(),
                        imageInfo.getRowBytes(rect.getWidth()),
                        rect.getHeight()
                ),
                packPixels(rect.getBounds(), data),
                srcOrigin.copy(),
                dstOrigin.copy()
        );
    }

    private int quantize(int value) {
        // Maps 0..maxValue onto 0..scale, rounding to nearest. At depth 2, 128 * 3 / 255 + 0.5 =
        // 2.006 gives 2.
        return (int) MathHelper.floor(value * scale / maxValue + 0.5);
    }

    private void writeBits(int value, int count) {
        if (count == 0)
            throw new FontNotFoundException("Attempt to write 0 bits");

        int bits = value;
        int currentCount = bitCount;

        bits &= ((1 << count) - 1);
        currentCount += count;

        // Pending bits sit left-aligned below bit 24, and bits 23..16 form the next byte. E.g.
        // four writes of 3 at depth 2 emit 0xFF.
        int buffer = bitBuffer | (bits << (24 - currentCount));

        while (currentCount >= 8) {
            writeByte((byte)((buffer >> 16) & 0xFF));

            buffer <<= 8;
            currentCount -= 8;
        }

        bitBuffer = buffer;
        bitCount = currentCount;
    }


    private void flushRow() {
        // Seven zero bits finish a partial byte but emit nothing if no bits are pending; the
        // remainder is then dropped. E.g. width 3 at depth 2: 6 + 7 = 13 bits, which emits one
        // byte.
        writeBits(0, 7);
        bitBuffer = 0;
        bitCount = 0;
    }


    private byte[] packPixels(Rectangle2 rect, byte[] data) {
        for (int row = 0; row < rect.getHeight(); row++) {
            int rowStart = row * rect.getWidth();

            for (int col = 0; col < rect.getWidth(); col++) {
                writeBits(quantize(data[rowStart + col] & 0xFF), imageInfo.getBitDepth() & 0xFF);
            }

            flushRow();
        }

        return output.toArray();
    }

}
