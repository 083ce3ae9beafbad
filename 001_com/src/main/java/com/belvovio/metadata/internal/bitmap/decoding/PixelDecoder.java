/*
 * Base writer that turns decoded pixel rows into BMP bytes in a StreamContainer and leaves the
 * per-format conversion to decodeScanline in subclasses. decodeRow takes int pixel rows: it
 * encodes them with DxtEncoder when the header is compressed, and otherwise converts them and
 * writes them row by row at offsets from computeRegion. decodeRowPacked takes rows that are
 * already packed and merges sub-byte pixels at region edges. Because carry persists between calls,
 * the partial byte left by one call is merged into a later one.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.cad.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.dxt.DxtEncoder;
import com.belvovio.metadata.internal.imaging.core.cad.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.cad.internal.threading.CancellationTokens;

public abstract class PixelDecoder extends BitmapDataReader {
    protected PixelDecoder(BmpHeader header, StreamContainer container, IColorPalette palette) {
        super(header, container, palette);
        int bitsPerPixel = header.getBitsPerPixel();

        // For formats below one byte per pixel, one mask per pixel slot in a byte, highest bits first.
        if ((bitsPerPixel & '\uffff') < 8) {
            // Example: 4 bits give 2 pixels per byte, a 0x0F pixel mask and the masks 0xF0 then
            // 0x0F; 1 bit gives eight masks from 0x80 down to 0x01. At 8 bits or more, bitMasks
            // stays null.
            int pixelsPerByte = 8 / (bitsPerPixel & '\uffff');
            int pixelMask = (1 << (bitsPerPixel & '\uffff')) - 1;
            this.bitMasks = new int[pixelsPerByte];

            for (int index = 0; index < pixelsPerByte; ++index) {
                this.bitMasks[index] = pixelMask << (bitsPerPixel & '\uffff') * (pixelsPerByte - index - 1);
            }
        }

    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * True unless the header's compression code is a DXT code as DxtEncoder judges it.
     */
    public final boolean isUncompressed() {
        return !DxtEncoder.isDxtCompression(this.getHeader().getCompression());
    }

    public void decodeRow(Rectangle rectangle, int[] pixels) {
        // Compressed headers skip scanline conversion, and the whole rectangle is encoded and
        // written in one block.
        if (this.getHeader().isCompressed()) {
            this.writeRawRows(pixels, rectangle);
        } else {
            BitmapState state = this.computeRegion(rectangle);
            // The buffer holds the full region; a nonzero state.height seeds the first byte with
            // the carried partial byte.
            byte[] data = new byte[state.width * rectangle.getHeight()];
            if (state.height != 0) {
                data[0] = this.carry;
            }

            this.decodeScanline(data, pixels, rectangle, state);
            // For 16-bit RGB, the decoder's buffer replaces the decoded bytes and is written at
            // the current stream position instead of through writeRows.
            boolean useBuffer = this.getHeader().is16BitRgb();
            if (useBuffer) {
                data = this.getBuffer();
            }

            // Unless the region is flipped, the row width drops by one and the final byte is kept
            // in carry for the next call.
            if (!state.flipped) {
                --state.width;
                this.carry = data[data.length - 1];
            }

            if (useBuffer) {
                this.getStream().write(data);
            } else {
                this.writeRows(data, state.width, state.planes, state.sourceOffset, state.sourceLength, rectangle.getHeight());
            }
        }

    }

    public void decodeRowPacked(Rectangle rectangle, byte[] data, int offset) {
        // Works on a duplicate of the computed state, so the width decrement below stays local to
        // this call.
        BitmapState state = this.computeRegion(rectangle.Clone()).duplicate();
        // A region that ends at the image's right edge forces the final partial byte to be
        // flushed.
        boolean isLastColumn = rectangle.getRight() == this.getHeader().getWidth();
        boolean leadingPacked = false;
        // Example: at 4 bits with state.height 4, packing starts at mask index 1, so the low
        // nibble of data[offset] joins carry.
        if (state.height != 0) {
            int bitsPerPixel = this.getHeader().getBitsPerPixel() & '\uffff';
            int bitCount = rectangle.getWidth() * bitsPerPixel;
            this.packBits(bitsPerPixel, state.height / bitsPerPixel, bitCount, data, offset, isLastColumn);
            leadingPacked = true;
        }

        if (!state.flipped) {
            --state.width;
            int bitsPerPixel = this.getHeader().getBitsPerPixel() & '\uffff';
            // Example at 1 bit, left 3, right 13: startByte is 0, endBit is 13 and lastByte is
            // offset + 1; skippedBits is 5 - 10, clamped to 0, so 5 bits of the last byte are
            // packed.
            int startByte = bitsPerPixel * rectangle.getLeft() / 8;
            int endBit = bitsPerPixel * rectangle.getRight();
            int lastByte = (endBit - 1) / 8 - startByte + offset;
            // This is skipped when the leading step already handled a region that lies within a
            // single byte.
            if (!leadingPacked || lastByte != offset) {
                int skippedBits = endBit % 8 - rectangle.getWidth() * bitsPerPixel;
                if (skippedBits < 0) {
                    skippedBits = 0;
                }

                this.packBits(bitsPerPixel, skippedBits / bitsPerPixel, endBit % 8 - skippedBits, data, lastByte, isLastColumn);
            }
        }

        this.writeRows(data, state.width, state.planes, state.sourceOffset, state.sourceLength, rectangle.getHeight());
    }

    protected abstract void decodeScanline(byte[] data, int[] pixels, Rectangle rectangle, BitmapState state);

    private void writeRawRows(int[] pixels, Rectangle rectangle) {
        byte[] encoded = new byte[DxtEncoder.getEncodedSize(rectangle.getWidth(), rectangle.getHeight())];
        DxtEncoder.encode(this.getHeader().getCompression(), pixels, encoded, rectangle);
        this.getStream().write(encoded);
    }

    /**
     * Writes rowCount rows of bytesPerRow bytes each, seeking to position before every row and
     * then stepping by stride. When data.length is not rowSize times rowCount, fallbackRowSize is
     * used instead. Example: position 1078 and stride 100 over 3 rows write at 1078, 1178 and
     * 1278.
     */
    private void writeRows(byte[] data, int rowSize, int fallbackRowSize, long position, long stride, int rowCount) {
        CancellationToken token = CancellationTokens.getCurrent();
        int bytesPerRow = rowSize;
        if (data.length != rowSize * rowCount) {
            bytesPerRow = fallbackRowSize;
        }

        StreamContainer stream = this.getStream();

        for (int row = 0; row < rowCount; ++row) {
            // Cancellation is checked once every 64 rows.
            if ((row & 63) == 0 && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            stream.setPosition(position);
            stream.write(data, row * bytesPerRow, bytesPerRow);
            position += stride;
        }

    }

    /**
     * ORs the masked bits of data[index] into carry from mask maskIndex onward, using bitsPerPixel
     * bits per step, until the masks or bitsLeft run out. The byte is written back and carry
     * cleared once the last mask is used or flush is set. Example: at 4 bits with maskIndex 1 and
     * bitsLeft 4, carry gets data & 0x0F, maskIndex reaches 2, and carry is stored.
     */
    private void packBits(int bitsPerPixel, int maskIndex, int bitsLeft, byte[] data, int index, boolean flush) {
        for(; maskIndex < this.bitMasks.length && bitsLeft > 0; bitsLeft -= bitsPerPixel) {
            this.carry = (byte)(this.carry & 255 | (byte)(data[index] & 255 & this.bitMasks[maskIndex]) & 255);
            ++maskIndex;
        }

        if (maskIndex == this.bitMasks.length || flush) {
            data[index] = this.carry;
            this.carry = 0;
        }

    }

    /**
     * The partial output byte kept between calls, until a byte is completed or flushed.
     */
    private byte carry;
    /**
     * Written by decodeRow in place of the decoded bytes when the header is 16-bit RGB.
     */
    private byte[] buffer;
    /**
     * Per-slot masks set by the constructor for formats below 8 bits and used by packBits.
     */
    private int[] bitMasks;
}
