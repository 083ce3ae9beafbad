/*
 * Reads row-filtered image bytes from a stream through a Band buffer and undoes the row filters
 * with a Predictor, built from a PngHeader or through initPredictor. readRows serves a rectangle
 * of rows. Its first call skips and reconstructs the rows above the rectangle, and later calls put
 * the predictor's prior row in front of the new bytes as context. readFiltered does the same for a
 * single row. Every path that reconstructs needs the predictor to be set first. The finished flag
 * is set on the first readRows call whether or not rows were skipped, so later calls continue from
 * the current position.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoding;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.compression.Band;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filters.Predictor;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.png.PngHeader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class FilteredReader implements Disposable {
    private final Stream2 source;
    private final Band bufferStream;
    private Predictor predictor;
    private boolean finished;

    public final long getPosition() {
        return bufferStream.getPosition();
    }

    public FilteredReader(Stream2 source, PngHeader filterHeader) {
        this.source = source;
        bufferStream = new Band(source, 1, true);
        if (filterHeader != null) {
            // The width is masked to its low 32 bits before the scanline length is computed.
            // Without a header, no predictor exists until initPredictor is called.
            initPredictor(filterHeader.getScanlineLength((int) (filterHeader.getWidth() & 4294967295L)), filterHeader.getBitDepth() & 255, filterHeader.getPixelSize());
        }
    }

    public byte[] readRows(int bytesPerRow, Rectangle2 bounds, int rawRowBytes, int firstRowBytes) {
        byte[] restored;
        if (!finished) {
            if (bounds.getTop() > 0) {
                // This is a two-row window. Each skipped row is read into the second half and
                // passed to reconstructRow, then copied into the first half, so after the loop the
                // first half holds the last row above the rectangle.
                byte[] lastRow = new byte[bytesPerRow * 2];
                int skipRows = bounds.getTop();
                for (int i = 0; i < skipRows; i++) {
                    readInto(lastRow, bytesPerRow, bytesPerRow);
                    predictor.reconstructRow(lastRow, i);
                    System.arraycopy(lastRow, bytesPerRow, lastRow, 0, bytesPerRow);
                }

                // One extra leading row carries that last skipped row as context. For example,
                // height 3 and 10 bytes per row give a 40-byte buffer: 30 bytes are read at offset
                // 10, and reconstruct is told that one leading row comes before the data.
                byte[] buf = new byte[bytesPerRow * (bounds.getHeight() + 1)];
                System.arraycopy(lastRow, 0, buf, 0, bytesPerRow);
                // Byte 0 of the context row is set to 255, the same value the later paths put in
                // front of the prior row.
                buf[0] = (byte) 255;
                readInto(buf, bytesPerRow, buf.length - bytesPerRow);
                finished = true;
                return predictor.reconstruct(buf, 1, 0);
            }

            finished = true;
        }

        // Raw bytes are used as they are only when both row sizes agree and the rectangle starts
        // at the top. Otherwise the predictor's prior row, if there is one, is put in front of the
        // new bytes.
        if (rawRowBytes == firstRowBytes && bounds.getTop() == 0) {
            restored = readRaw(rawRowBytes);
        } else {
            byte[] priorRow = predictor.getPriorRow();
            if (priorRow == null) {
                restored = readRaw(firstRowBytes);
            } else {
                restored = new byte[priorRow.length + firstRowBytes + 1];
                restored[0] = (byte) 255;
                System.arraycopy(priorRow, 0, restored, 1, priorRow.length);
                bufferStream.read(restored, priorRow.length + 1, firstRowBytes);
            }
        }

        if (restored == null) {
            return null;
        }

        // The number of leading context rows comes from the buffer size. With 10 bytes per row, a
        // 10-byte prior row and 30 new bytes, the 41-byte buffer gives 41 / 10 - 3 = 1 for a
        // height of 3.
        int skippedRows = restored.length / bytesPerRow - bounds.getHeight();
        return predictor.reconstruct(restored, skippedRows, 0);
    }

    public byte[] readFiltered(int bytesPerRow) {
        byte[] restored;
        byte[] priorRow = predictor.getPriorRow();
        if (priorRow == null) {
            restored = readRaw(bytesPerRow);
        } else {
            restored = new byte[priorRow.length + bytesPerRow + 1];
            restored[0] = (byte) 255;
            System.arraycopy(priorRow, 0, restored, 1, priorRow.length);
            readInto(restored, priorRow.length + 1, bytesPerRow);
        }

        // With no prior row the buffer holds only the new row; otherwise one prepended context row
        // comes before it.
        int incomingRows = priorRow == null ? 0 : 1;
        return predictor.reconstruct(restored, incomingRows, 0);
    }

    public byte[] readRaw(int bytesToRead) {
        byte[] buffer = new byte[bytesToRead];
        bufferStream.read(buffer, 0, bytesToRead);
        return buffer;
    }

    public void readInto(byte[] target, int offset, int bytesToRead) {
        bufferStream.read(target, offset, bytesToRead);
    }

    public void initPredictor(int colors, int bitsPerComponent, int columns) {
        predictor = new Predictor(colors, bitsPerComponent, columns);
    }

    @Override
    public void dispose() {
        // Disposes both the wrapped source and the Band built over it.
        source.dispose();
        bufferStream.dispose();
    }
}
