/*
 * Packs one-byte samples into bit depths below a byte and hands the packed rows to a RowEncoder.
 * Each writeRow starts a fresh output buffer and bit state, then quantizes every sample to the
 * target depth. Samples are packed most significant first, and each row is padded to a byte
 * boundary. The result is encoded with a rectangle whose width is the row's byte count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.pngfilters.RowEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngState;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class PaletteBitWriter implements PixelWriter {

    private final PngState info;
    private final RowEncoder encoder;
    private MemoryStream2 rowBuffer;
    private final double scale;
    /**
     * For color type 3 this equals scale, so indices pass through quantize unchanged; otherwise
     * input values span 0 to 255.
     */
    private final int maxIndex;
    private int bitBuffer;
    private int bitCount;

    public PaletteBitWriter(PngState info,
                            RowEncoder encoder) {
        this.info = info;
        this.encoder = encoder;
        this.bitCount = 0;
        this.bitBuffer = 0;

        // This is the largest value at the target depth, for example 3 at depth 2.
        this.scale = (double) ((1 << (this.info.getBitDepth() & 0xff)) - 1);
        if (this.info.getColorType() == 3) {
            this.maxIndex = (int) this.scale;
        } else {
            this.maxIndex = 255;
        }
    }

    /**
     * Usable only during writeRow, which creates rowBuffer.
     */
    public void writeByte(byte value) {
        this.rowBuffer.writeByte(value);
    }

    @Override
    public void writeRow(ImageRectangle imageRectangle, byte[] data, ImageRegion imageRegion, ImageRegion imageRegion2) {
        this.rowBuffer = new MemoryStream2();
        this.bitBuffer = 0;
        this.bitCount = 0;

        byte[] rowResult = this.packRows(imageRectangle.getRegion(), data);

        encoder.encode(
                new ImageRectangle(
                        imageRectangle.getX(),
                        imageRectangle.getY(),
                        this.info.getBytesForWidth(imageRectangle.getWidth()),
                        imageRectangle.getHeight()),
                rowResult,
                imageRegion.toPoint(),
                imageRegion2.toPoint());
    }

    @Override
    public void writeRowWithProgress(ImageRectangle imageRectangle, byte[] data, ImageRegion imageRegion, ImageRegion imageRegion2, ColorInfo colorInfo) {
        throw new NotSupportedException3();
    }

    private int quantize(int channelValue) {
        // Rounds to the nearest level: at depth 2 with maxIndex 255, 200*3/255 = 2.35, and adding
        // 0.5 then flooring gives 2.
        return (int) MathHelper.floor(channelValue * this.scale / this.maxIndex + 0.5);
    }

    // Pending bits are kept left-aligned below bit 24; full bytes are emitted from bits 16-23.
    private void writeBits(int x, int bitCount) {
        if (bitCount == 0) {
            throw new InvalidDataException2("Attempt to write 0 bits");
        }

        // Only the low bitCount bits are kept, so a larger value can't spill into neighbouring
        // samples.
        x &= (1 << bitCount) - 1;

        bitCount += this.bitCount;
        // New bits sit just below the pending ones. Writing value 3 in 2 bits to an empty buffer
        // places it at bits 22-23, and four such writes fill bits 16-23 and emit one byte.
        x <<= 24 - bitCount;
        x |= this.bitBuffer;
        this.bitBuffer = x;

        while (bitCount >= 8) {
            this.writeByte((byte) ((x >> 16) & 0xff));
            bitCount -= 8;
            x <<= 8;
            this.bitBuffer = x;
        }

        this.bitCount = bitCount;
    }

    // Pads the current row to a byte boundary and resets the bit state.
    private void flushBits() {
        // Adding 7 zero bits emits exactly one byte when 1 to 7 bits are pending and nothing when
        // none are, so an already aligned row gains no extra byte.
        this.writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(ImageRectangle imageRectangle, byte[] data) {
        // Input rows are width bytes apart, one byte per sample.
        for (int y = 0, rowStart = 0; y < imageRectangle.getHeight(); ++y, rowStart += imageRectangle.getWidth()) {
            for (int i = 0; i < imageRectangle.getWidth(); i++) {
                this.writeBits(this.quantize(data[rowStart + i] & 0xff), this.info.getBitDepth() & 0xff);
            }
            this.flushBits();
        }

        return this.rowBuffer.toByteArray();
    }
}
