/*
 * Packs one-byte-per-sample pixels into PNG sub-byte depths and hands the packed rows to a
 * RowEncoder. Each sample is rescaled to the bit depth, unless the image is a palette image, and
 * appended most significant bit first. Every row is padded to a byte boundary. The bit buffer, bit
 * count and output stream are reset at the start of each write, so calls do not share leftover
 * bits.
 */
package com.belvovio.metadata.internal.common.imaging.engine.internal.png;

import com.belvovio.metadata.internal.common.imaging.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pngformat.ImageHeader;
import com.belvovio.metadata.internal.common.imaging.engine.internal.encoding.RowEncoder;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.common.imaging.engine.system.io.MemoryStream;

class PackedPixelWriter implements PixelWriter {
    /**
     * Pending bits sit at the top of a 24-bit window, bits 23 downward; between calls fewer than 8
     * are pending.
     */
    private int bitBuffer;
    private int bitCount;
    private MemoryStream output;
    private final RowEncoder deflater;
    private final ImageHeader header;
    private final double maxValue;
    private final int paletteMax;

    public PackedPixelWriter(ImageHeader header, RowEncoder deflater) {
        this.header = header;
        this.deflater = deflater;
        bitCount = 0;
        bitBuffer = 0;
        // Largest sample at the header depth, e.g. 3 for depth 2 and 15 for depth 4.
        maxValue = (1 << (header.getBitDepth() & 0xFF)) - 1;
        // colour type 3: samples are palette indices, written unscaled
        if (this.header.getColorType() == 3) {
            // Because the divisor equals maxValue, scaleSample leaves palette indices unchanged.
            paletteMax = (int) maxValue;
        } else {
            paletteMax = 0xFF;
        }
    }

    public void writeByte(byte b) {
        // Output is null until write has run, so this only works during or after a write.
        output.writeByte(b);
    }

    @Override
    public void write(Rectangle2 region, byte[] pixels, ImageBounds srcBounds, ImageBounds outputBounds) {
        output = new MemoryStream();
        bitCount = 0;
        bitBuffer = 0;
        // The encoder's region width is the row length in bytes, because rows are packed.
        this.deflater.write(
                new Rectangle2(region.getX(), region.getY(), header.getScanlineLength(region.getWidth()), region.getHeight()),
                packPixels(region.copy(), pixels), srcBounds.duplicate(), outputBounds.duplicate());
    }

    @Override
    public void write(Rectangle2 region, byte[] pixels, ImageBounds srcBounds, ImageBounds outputBounds,
                  PixelOptions options) {
        throw new NotImplementedException();
    }

    private int scaleSample(int sample) {
        // Rounds to the nearest level; at depth 2 a sample of 200 gives floor(200*3/255 + 0.5) =
        // floor(2.85) = 2.
        return (int) MathUtils.floor((sample * maxValue / paletteMax) + 0.5);
    }

    // Bits are collected MSB-first in a 24-bit window; complete bytes are taken from bits 16..23.
    private void writeBits(int bits, int bitCount) {
        if (bitCount == 0) {
            throw new com.belvovio.metadata.internal.common.imaging.engine.internal.Exceptions.Exception("Attempt to write 0 bits");
        }
        int value = bits & ((1 << bitCount) - 1);
        this.bitCount += bitCount;
        // For example, starting empty, writing value 3 in 2 bits sets bitCount to 2 and places the
        // bits at positions 22..23; after four such writes one 0xFF byte is emitted.
        int v = bitBuffer | (value << (24 - this.bitCount));
        while (this.bitCount >= 8) {
            writeByte((byte) ((v >> 16) & 0xFF));
            v <<= 8;
            this.bitCount -= 8;
        }
        bitBuffer = v;
    }

    private void padToByte() {
        // Adding 7 zero bits flushes any partial byte (1..7 pending bits become 8..14) and adds
        // nothing when the row ended on a byte boundary; the leftover padding is then discarded.
        writeBits(0, 7);
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] packPixels(Rectangle2 region, byte[] pixels) {
        for (int y = 0; y < region.getHeight(); y++) {
            // Input rows are read with the region width as stride, one byte per sample.
            int off = y * region.getWidth();
            for (int x = 0; x < region.getWidth(); x++) {
                writeBits(scaleSample(pixels[off + x] & 0xFF), (header.getBitDepth() & 0xFF));
            }

            padToByte();
        }

        return output.toArray();
    }
}
