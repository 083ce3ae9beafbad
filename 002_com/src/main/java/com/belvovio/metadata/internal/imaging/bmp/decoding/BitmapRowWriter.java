package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.imaging.ColorMap;
import com.belvovio.metadata.internal.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.internal.compression.RawBitsReader;
import com.belvovio.metadata.internal.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.multithreading.CancellationTokenProvider;

/**
 * Abstract base for the row writers; subclasses pack indexes via packRow. Bits of a byte shared by
 * consecutive regions are carried in tail between calls, so regions must be written in stream
 * order.
 */
public abstract class BitmapRowWriter extends RasterRegionMapper {
    private int[] masks;
    private byte tail;
    private byte[] buffer;

    protected BitmapRowWriter(BmpInfoHeader header, ParagraphFormat stream, ColorMap colors) {
        super(header, stream, colors);
        int bpp = header.getBitCount();
        if ((bpp & 0xFFFF) < 8) {
            // several pixels share one byte, so every pixel position gets its own bit mask
            int width = 8 / (bpp & 0xFFFF);
            // Masks are built only for depths below 8, leftmost pixel in the high bits. For 4 bpp:
            // width 2, masks 0xF0, 0x0F; for 1 bpp: 0x80 down to 0x01.
            int mask = (1 << (bpp & 0xFFFF)) - 1;
            masks = new int[width];
            for (int i = 0; i < width; i++) {
                // the mask which is appropriate for current pixel
                masks[i] = mask << ((bpp & 0xFFFF) * (width - i - 1));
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
     * Gets a value indicating whether the stream has non-compressed pixel data.
     *
     * @return value of true if the format doesn't have any sort of compression within; otherwise, false.
     */
    public final boolean isNotCompressed() {
        return !RawBitsReader.isCompressed(getFormat().getCompression());
    }

    /**
     * Writes a full row of color indexes calculated from bitmap data.
     *
     * @param rect    The coordinates of the selected raster region.
     * @param indexes An array of int color indexes
     */
    public void writeScanline(DoubleIntPair rect, int[] indexes) {
        if (getFormat().isDxtCompressed()) {
            // block-compressed data is encoded for the whole region at once
            writeIndexedRow(indexes, rect);
            return;
        }

        ScanLineInfo bounds = getByteRange(rect);
        byte[] m = new byte[bounds.byteCount * rect.getHeight()];

        if (bounds.bitOffset != 0) {
            // previous row alignment bits should be kept along with MSB pixels, so let's retrieve them here
            m[0] = tail;
        }

        packRow(m, indexes, rect, bounds);

        boolean isRle = false;
        // For RLE, the bytes written and the saved tail come from the buffer set through
        // setBuffer, not from m.
        if (getFormat().isRleCompressed()) {
            m = getBuffer();
            isRle = true;
        }

        if (!bounds.byteAligned) {
            // set number of bytes written as one less, as the tail bits go to the next one scanline
            bounds.byteCount--;
            // store written bits to feed them to the next line
            tail = m[m.length - 1];
        }


        if (isRle) {
            getStreamContainer().write(m);
        } else {
            writeRows(m, bounds.byteCount, bounds.lastRowByteCount, bounds.streamOffset, bounds.streamStride, rect.getHeight());
        }
    }

    /**
     * Writes already packed row bytes, merging partial bytes at the region edges with the stored tail bits.
     *
     * @param rect   The coordinates of the selected raster region.
     * @param data   The packed row bytes.
     * @param offset The offset of the first row byte in data.
     */
    public void writePackedScanline(DoubleIntPair rect, byte[] data, int offset) {
        ScanLineInfo bounds = getByteRange(rect);
        // A region ending at the right image edge has no later pixels to complete its last byte,
        // so that byte is flushed as is.
        boolean isLastColumn = rect.getRight() == getFormat().getWidth();
        boolean headWritten = false;
        if (bounds.bitOffset != 0) {
            // the first byte is shared with the pixels before the region
            int bpp = getFormat().getBitCount() & 0xFFFF;
            int bitCount = rect.getWidth() * bpp;
            // bitOffset / bpp is the pixel slot inside the shared first byte.
            packBits(bpp, bounds.bitOffset / bpp, bitCount, data, offset, isLastColumn);
            headWritten = true;
        }
        if (!bounds.byteAligned) {
            // the last byte is shared with the pixels after the region
            bounds.byteCount--;
            int bpp = getFormat().getBitCount() & 0xFFFF;
            int startByte = rect.getLeft() * bpp / 8;
            int endBit = rect.getRight() * bpp;
            // Index in data of the byte holding the last pixel. For 4 bpp, left 1, right 4:
            // startByte 0, endBit 16, so offset + 1.
            int tailOffset = (endBit - 1) / 8 - startByte + offset;
            // If the region starts and ends in one byte, the head call has already merged it.
            if (!headWritten || tailOffset != offset) {
                int tailBits = endBit % 8;
                // Bits before the region in the last byte. For 1 bpp, left 3, right 5: tailBits 5,
                // skipped 3; a wider region goes negative and is clamped to 0.
                int skippedBits = tailBits - rect.getWidth() * bpp;
                if (skippedBits < 0) {
                    skippedBits = 0;
                }
                packBits(bpp, skippedBits / bpp, tailBits - skippedBits, data, tailOffset, isLastColumn);
            }
        }
        writeRows(data, bounds.byteCount, bounds.lastRowByteCount, bounds.streamOffset, bounds.streamStride, rect.getHeight());
    }

    /**
     * Packs the color indexes of the region into the row bytes.
     */
    protected abstract void packRow(byte[] m, int[] indexes, DoubleIntPair rect, ScanLineInfo bounds);

    private void writeIndexedRow(int[] indexes, DoubleIntPair rect) {
        byte[] m = new byte[RawBitsReader.getCompressedSize(rect.getWidth(), rect.getHeight())];
        RawBitsReader.compress(getFormat().getCompression(), indexes, m, rect);
        getStreamContainer().write(m);
    }

    private void writeRows(byte[] m, int stride, int rest, long offset, long strideBytes, int height) {
        int s = stride;
        int i = 0, srci = 0;
        CancellationToken token = CancellationTokenProvider.getCurrentToken();
        // A buffer not holding exactly height full rows is written with the last-row byte count
        // per row.
        if (m.length != stride * height) {
            s = rest;
        }

        ParagraphFormat stream = getStreamContainer();
        while (i < height) {
            // Cancellation is checked on row 0 and then every 64 rows.
            if ((i & 0b111111) == 0 && token.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // Each row is written at its own position, strideBytes apart.
            stream.setPosition(offset);
            stream.write(m, srci, s);
            srci += s;
            i++;
            offset += strideBytes;
        }
    }

    private void packBits(int step, int x, int width, byte[] buffer, int offset, boolean isForceClean) {
        int advance;
        for (advance = x; advance < masks.length && width > 0; advance++, width -= step) {
            // adding a pixel byte to an existing tail
            tail = (byte) (tail & 0xFF | ((buffer[offset] & 0xFF) & masks[advance]));
        }
        // Example: 4 bpp from slot 1 with 4 bits merges one nibble, advance reaches 2 and the byte
        // is stored.
        if ((advance == masks.length) || isForceClean) {
            // the byte is complete or the row ends, so the tail is flushed
            buffer[offset] = tail;
            tail = 0;
        }
    }
}
