/*
 * Writes BMP pixel rows to a stream, with subclasses turning int pixels into row bytes through
 * encodePixels. encodeRows either hands DXT headers to DxtCodec or fills a buffer sized from the
 * RowSpan and writes it row by row at seek positions. encodeRowSegment writes rows that are
 * already encoded. Below 8 bits per pixel a row can start or end inside a byte, so the pending
 * field carries that partial byte between calls, and the order of calls decides which bits merge.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public abstract class PaletteEncoder extends RowLayout {
    /**
     * When nonzero, this caps the byte size of one call's row buffer, and a larger request throws
     * OutOfMemoryError before allocating. Zero means no cap.
     */
    private static int maxAllocation = 0;
    private int[] masks;
    /**
     * Partial byte shared by encodeRows, encodeRowSegment and packBits; it holds bits of a byte
     * whose other pixels come in a later call.
     */
    private byte pending;
    private byte[] buffer;

    protected PaletteEncoder(BmpHeader header, RandomAccessStream stream, ColorPalette palette) {
        super(header, stream, palette);
        int bits = header.getBitsPerPixel();
        if ((bits & 0xFFFF) < 8) {
            // one mask per pixel packed into a byte, highest bits first
            int count = 8 / (bits & 0xFFFF);
            int mask = (1 << (bits & 0xFFFF)) - 1;
            masks = new int[count];
            for (int x = 0; x < count; x++) {
                // For 4 bits, count is 2 and the masks are 0xF0 then 0x0F; for 1 bit they run from
                // 0x80 down to 0x01. Depths of 8 and above leave masks null.
                masks[x] = mask << (bits & 0xFFFF) * (count - x - 1);
            }
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] value) {
        buffer = value;
    }

    /**
     * Returns true for every code that DxtCodec does not report as DXT, so RGB, bitfields and RLE
     * headers all count as uncompressed here.
     */
    public final boolean isUncompressed() {
        return !com.belvovio.metadata.internal.imaging.core.psd.internal.dxt.DxtCodec.isDxtCompression(
                getHeader().getCompression());
    }

    abstract protected void encodePixels(byte[] data, int[] pixels, Rectangle2 rect, RowSpan rowSpan);

    public void encodeRows(Rectangle2 rect, int[] pixels) {
        if (getHeader().isDxtCompressed()) {
            encodeDirect(pixels, rect);
        } else {
            RowSpan rowSpan = getRowSpan(rect);
            if (maxAllocation != 0 && rowSpan.rowByteCount * rect.getHeight() > maxAllocation) {
                throw new OutOfMemoryError();
            }
            byte[] bytes = new byte[rowSpan.rowByteCount * rect.getHeight()];
            // When the rect starts mid-byte, the first byte is seeded with the bits left from the
            // previous call, so encodePixels adds its pixels to them.
            if (rowSpan.leadingBits != 0) {
                bytes[0] = pending;
            }
            encodePixels(bytes, pixels, rect, rowSpan);
            boolean q = getHeader().isRleCompressed();
            if (q) {
                // For RLE headers the array from getBuffer replaces the filled one and is written
                // whole at the current stream position, with no per-row seeking.
                bytes = getBuffer();
            }
            if (!rowSpan.byteAligned) {
                // the last partial byte is carried over to the next call
                rowSpan.rowByteCount--;
                pending = bytes[bytes.length - 1];
            }
            if (q) {
                getStream().write(bytes);
            } else {
                // After the decrement above, the array length no longer equals rowByteCount times
                // height, so writeRows falls back to alternateRowByteCount. For example, 5 bytes
                // by 3 rows makes 15 bytes, against 4 by 3 = 12.
                writeRows(bytes, rowSpan.rowByteCount, rowSpan.alternateRowByteCount, rowSpan.position,
                        rowSpan.step, rect.getHeight());
            }
        }
    }

    public void encodeRowSegment(Rectangle2 rect, byte[] data, int offset) {
        RowSpan duplicate = getRowSpan(rect.copy()).copy();
        if (maxAllocation != 0 && duplicate.rowByteCount * rect.getHeight() > maxAllocation) {
            throw new OutOfMemoryError();
        }
        // At the image's right edge packBits writes out the last partial byte instead of keeping
        // it pending.
        boolean atRightEdge = rect.getRight() == getHeader().getWidth();
        boolean leadingPacked = false;
        if (duplicate.leadingBits != 0) {
            int h = getHeader().getBitsPerPixel() & 0xFFFF;
            int pwidth = rect.getWidth() * h;
            // With 4 bits and leadingBits 4, the pack starts at mask 1 and merges the low nibble
            // of data[offset]. That fills the byte, so it is written back and pending is cleared.
            packBits(h, duplicate.leadingBits / h, pwidth, data, offset, atRightEdge);
            leadingPacked = true;
        }
        if (!duplicate.byteAligned) {
            duplicate.rowByteCount--;
            int h = getHeader().getBitsPerPixel() & 0xFFFF;
            int pstart = rect.getLeft() * h / 8;
            int pend = rect.getRight() * h;
            // With 4 bits, left 1 and right 3, pstart is 0 and pend is 12, so index is offset + 1.
            // tailBits is 4 and start clamps from -4 to 0, so only the high nibble is merged.
            int index = (pend - 1) / 8 - pstart + offset;
            // This is skipped when the leading pack has already handled this same byte.
            if (!leadingPacked || index != offset) {
                int tailBits = pend % 8;
                int start = tailBits - rect.getWidth() * h;
                if (start < 0) {
                    start = 0;
                }
                packBits(h, start / h, tailBits - start, data, index, atRightEdge);
            }
        }
        writeRows(data, duplicate.rowByteCount, duplicate.alternateRowByteCount, duplicate.position, duplicate.step,
                rect.getHeight());
    }

    private void encodeDirect(int[] pixels, Rectangle2 rect) {
        byte[] bytes = new byte[
                com.belvovio.metadata.internal.imaging.core.psd.internal.dxt.DxtCodec.getEncodedSize(rect
                        .getWidth(), rect.getHeight())];
        com.belvovio.metadata.internal.imaging.core.psd.internal.dxt.DxtCodec
                .encode(getHeader().getCompression(), pixels, bytes, rect);
        getStream().write(bytes);
    }

    private void writeRows(byte[] data, int rowLength, int alternateRowLength, long position, long step, int rowCount) {
        com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken
                canToken = com.belvovio.metadata.internal.imaging.core.psd.multithreading.Cancellation.getCurrentToken();
        // A data array that matches rowLength times rowCount is written with rowLength; any other
        // size uses alternateRowLength for every row.
        int length = data.length == rowLength * rowCount ? rowLength : alternateRowLength;
        long pos = position;
        int dataOffset = 0;
        RandomAccessStream rs = getStream();
        for (int y = 0; y < rowCount; y++) {
            // Cancellation is checked on row 0 and then every 64 rows. Each row seeks to position
            // plus y times step, while the data is read back to back.
            if ((y & 0x3F) == 0 && canToken.isCancellationRequested()) {
                throw new OperationInterruptedException(
                        "The operation has been interrupted.");
            }
            rs.setPosition(pos);
            rs.write(data, dataOffset, length);
            pos += step;
            dataOffset += length;
        }
    }

    // merges the masked pixel bits of data[index] into the pending byte and flushes it when full
    private void packBits(int bitsPerPixel, int maskIndex, int bitCount, byte[] data, int index, boolean flush) {
        int currentMask = maskIndex;
        int remaining = bitCount;
        int position = index;
        for (; currentMask < masks.length && remaining > 0; currentMask++) {
            pending |= (byte) ((data[position] & 0xff) & masks[currentMask]);
            remaining -= bitsPerPixel;
        }
        // With 4 bits, maskIndex 1 and bitCount 4, one nibble is merged and currentMask reaches 2,
        // so the byte is written and cleared. A partial byte stays pending unless flush is set.
        if (currentMask == masks.length || flush) {
            data[position] = pending;
            pending = 0;
        }
    }
}
