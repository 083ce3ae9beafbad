/*
 * Turns blocks of ARGB pixels into a bitmap's stored row bytes and writes them to the stream
 * container. DXT data is compressed and written in one piece, RLE data goes out as one sequential
 * run, and other data is written row by row at stride-spaced positions. At depths below 8 bits a
 * rectangle edge can fall inside a byte, so the partial byte is held in pendingByte and carried
 * from one call's last byte into the next call's first byte; this makes the calls depend on being
 * made in sequence across a row. Subclasses supply decodeRowImpl to fill the byte buffer, and
 * packBits merges pixels into the carried byte using the masks built in the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt.DxtCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;

/**
 * Defines base methods and fields for packed pixel reader
 */
public abstract class PackedPixelReader extends RasterStreamReader {
    /**
     * Written whole in place of the locally filled buffer when the header reports RLE.
     */
    private byte[] rowBuffer;
    /**
     * Partial byte carried between calls when a rectangle edge falls inside a byte; packBits
     * clears it after flushing.
     */
    private byte pendingByte;
    /**
     * Built only for bit counts below 8 and left null otherwise, so packBits serves only sub-byte
     * depths.
     */
    private int[] pixelMasks;

    protected PackedPixelReader(BitmapHeader info, DataStream stream, Palette colorTable) {
        super(info, stream, colorTable);
        int bpp = info.getBitCount();
        if ((bpp & 0xffff) < 8) {
            // One mask per pixel in a byte, most significant pixel first
            int groupSize = 8 / (bpp & 0xffff);
            // Example: 4 bits gives groupSize 2 and mask 0xF, so the masks are 0xF0 then 0x0F; 1
            // bit gives 0x80 down to 0x01.
            int mask = (1 << (bpp & 0xffff)) - 1;
            this.pixelMasks = new int[groupSize];
            for (int k = 0; k < groupSize; k++) {
                this.pixelMasks[k] = mask <<(((bpp & 0xffff) * (groupSize - k - 1)));
            }
        }
    }

    public byte[] getRowBuffer() {
        return this.rowBuffer;
    }

    public void setRowBuffer(byte[] value) {
        this.rowBuffer = value;
    }

    public final boolean isNotEncoded() {
        // True when the compression value is not one the DXT codec handles.
        return !DxtCodec.isSupportedFormat(getInfo().getCompression());
    }

    public void writeRows(Rectangle2 rectangle, int[] argb) {
        // DXT is block-compressed from the ARGB values as a whole, which bypasses all
        // byte-boundary carrying.
        if (getInfo().isDxt()) {
            writeRawRows(argb, rectangle);
            return;
        }

        RowRegion region = getRowRegion(rectangle);
        byte[] buffer = new byte[region.byteLength * rectangle.getHeight()];

        // The rectangle starts mid-byte, so the pixels the previous call already packed are seeded
        // in before the subclass adds its own.
        if (region.bitShift != 0) {
            buffer[0] = this.pendingByte;
        }

        decodeRowImpl(buffer, argb, rectangle, region);
        boolean isRle = getInfo().isRle();

        if (isRle) {
            buffer = getRowBuffer();
        }

        // The last byte is incomplete, so it is kept for the next call, and the strided write is
        // shortened by one byte to leave it out.
        if (!region.endsOnByte) {
            region.byteLength--;
            this.pendingByte = buffer[buffer.length - 1];
        }

        if (isRle) {
            getStreamContainer().write(buffer);
        } else {
            writeStrided(buffer, region.byteLength, region.spanBytes, region.byteOffset, region.stride, rectangle.getHeight());
        }
    }

    public void writeRowRegion(Rectangle2 rectangle, byte[] rows, int offset) {
        // Only the copy is changed by the byteLength decrement below.
        Rectangle2 clone = rectangle.Clone();
        RowRegion rgn = getRowRegion(clone);
        RowRegion region = rgn.copy();

        // At the right edge of the image a partial last byte has to be flushed rather than
        // carried, because no later rectangle would complete it.
        boolean isLast = rectangle.getRight() == getInfo().getWidth();

        boolean skipFirst = false;
        // Leading pixels in the first byte of rows are merged into the carried byte from slot
        // bitShift/bpp onward; skipFirst records that this byte is done.
        if (region.bitShift != 0) {
            int bpp = getInfo().getBitCount() & 0xffff;
            int width = rectangle.getWidth() * bpp;
            packBits(bpp, region.bitShift / bpp, width, rows, offset, isLast);
            skipFirst = true;
        }

        if (!region.endsOnByte) {
            region.byteLength--;
            int bitsPerPixel = getInfo().getBitCount() & 0xffff;
            // Example with 4 bits, left 1, right 5: left byte 0, right 20 bits, last = 19/8 - 0 +
            // offset = offset+2, width 4, padding -12 clamped to 0, so one pixel is merged from
            // slot 0.
            int left = rectangle.getLeft() * bitsPerPixel / 8;
            int right = rectangle.getRight() * bitsPerPixel;
            int last = (right - 1) / 8 - left + offset;
            // Skipped when the region fits in one byte that the first packBits already handled.
            if (!skipFirst || last != offset) {
                int width = right % 8;
                int padding = width - rectangle.getWidth() * bitsPerPixel;
                if (padding < 0) {
                    padding = 0;
                }
                int bpix = padding / bitsPerPixel;
                width -= padding;
                packBits(bitsPerPixel, bpix, width, rows, last, isLast);
            }
        }

        writeStrided(rows, region.byteLength, region.spanBytes, region.byteOffset, region.stride, rectangle.getHeight());
    }

    protected abstract void decodeRowImpl(byte[] rows, int[] argb, Rectangle2 rectangle, RowRegion convertedRegion);

    private void writeRawRows(int[] argb, Rectangle2 rectangle) {
        byte[] dxtData = new byte[DxtCodec.getBlockDataSize(rectangle.getWidth(), rectangle.getHeight())];
        DxtCodec.compress(getInfo().getCompression(), argb, dxtData, rectangle);
        getStreamContainer().write(dxtData);
    }

    private void writeStrided(byte[] rows, int size, int alternateSize, long offset, long strideInBytes, int height) {
        CancellationToken token = Cancellation.getToken();
        long at = offset;
        // Row y goes at offset plus y strides. Its length is size when rows holds exactly height
        // rows of size bytes, and alternateSize otherwise.
        for (int y = 0; y < height; y++) {
            // Cancellation is polled every 64 rows, whenever the low six bits of y are zero.
            if ((y & 0x3f) == 0 && token.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            getStreamContainer().setPosition(at);
            getStreamContainer().write(rows, (rows.length == size * height ? size : alternateSize) * y, (rows.length == size * height ? size : alternateSize));
            at += strideInBytes;
        }
    }

    private void packBits(int bpp, int bpix, int width, byte[] rows, int offset, boolean last) {
        // Merges slots from bpix onward, spending bpp bits of width per slot, until the width runs
        // out or the byte is full.
        for (; bpix < pixelMasks.length; bpix++, width -= bpp) {
            if (width <= 0) {
                break;
            }

            this.pendingByte |= (byte) (rows[offset] & pixelMasks[bpix]);
        }

        // A full byte, or the last byte of the image, is written back into rows and the carry is
        // cleared; otherwise it stays pending for the next call.
        if ((bpix == pixelMasks.length) || last) {
            rows[offset] = this.pendingByte;
            this.pendingByte = 0;
        }
    }
}
