package com.belvovio.metadata.internal.c.a.psd.internal.rowcodec;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.filter.RowPredictor;
import com.belvovio.metadata.internal.c.a.psd.internal.png.AngleRange;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.DeflateStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Reads deflate-compressed rows from the source and undoes the row prediction. readPredicted and
 * readChunk use the codec, so it must be set first, either by the constructor or by initCodec.
 */
public class ScanlineReader implements Disposable {

    /**
     * The source data stream.
     */
    private final Stream2 source;
    private final DeflateStream reader;
    /**
     * Decodes the predicted rows.
     */
    private RowPredictor codec;
    private boolean rowsDone;

    public final long getPosition() {
        return reader.getPosition();
    }

    /**
     * Initializes a new instance of the {@code ScanlineReader} class.
     *
     * @param source   The source stream.
     * @param rowsInfo The image information; may be {@code null}.
     */
    public ScanlineReader(Stream2 source, AngleRange rowsInfo) {
        this.source = source;

        this.reader = new DeflateStream(this.source, 1, true);
        if (rowsInfo != null) {
            // Width and bit depth are masked to their unsigned ranges before narrowing, so large
            // widths and depths above 127 are not read as negative.
            this.initCodec(rowsInfo.getRowBytes((int) (rowsInfo.getWidth() & 0xFFFFFFFFL)), (int) (rowsInfo.getBitDepth() & 0xFF), rowsInfo.getBytesPerPixel());
        }
    }

    /**
     * Reads the predicted rows.
     *
     * @param rowBytes The row bytes.
     * @param bounds   The bounds.
     * @param rcL      The byte count read directly when equal to {@code rowsC} and the bounds start at the top.
     * @param rowsC    The byte count to read.
     * @return byte[].
     */
    public byte[] readPredicted(int rowBytes, Rectangle2 bounds, int rcL, int rowsC) {
        byte[] temp;

        int h = bounds.getHeight();
        // rowsDone is set only when a call starts at the top. A call with a positive top decodes
        // and discards the rows above it, then returns without setting the flag.
        if (!this.rowsDone) {
            if (bounds.getTop() > 0) {
                // Holds two rows: the decoded previous row in the first half and the newly read
                // row in the second. After decoding, the second half is copied down so it becomes
                // the previous row for the next pass.
                byte[] prev = new byte[Math.multiplyExact(2, rowBytes)];
                for (int i = 0, loopTo = bounds.getTop(); i < loopTo; i++) {
                    this.readInto(prev, rowBytes, rowBytes);
                    codec.decodeRow(prev, i);
                    SystemArray.copyArray(prev, rowBytes, prev, 0, rowBytes);
                }
                // One seed row plus h rows; for example, rowBytes 10 and height 4 give 50 bytes.
                byte[] chunk = new byte[Math.multiplyExact(rowBytes, Math.addExact(h, 1))];
                System.arraycopy(prev, 0, chunk, 0, rowBytes);
                chunk[0] = -1;
                this.readInto(chunk, rowBytes, chunk.length - rowBytes);
                return codec.decodeRows(chunk, 1, 0);
            } else {
                this.rowsDone = true;
            }
        }

        if (rcL == rowsC && bounds.getTop() == 0) {
            temp = this.readRaw(rcL);
        } else {
            // predicted data
            byte[] pred = codec.getPreviousRow();
            if (pred == null) {
                temp = this.readRaw(rowsC);
            } else {
                // Layout is one flag byte, then the previous row, then the new data. For example,
                // a 10-byte row and rowsC 30 give 41 bytes.
                temp = new byte[Math.addExact(rowsC, pred.length + 1)];
                temp[0] = -1;
                System.arraycopy(pred, 0, temp, 1, pred.length);
                this.reader.read(temp, pred.length + 1, rowsC);
            }
        }

        if (temp == null) {
            return null;
        }

        // Whole rows in temp minus the requested height gives the count of leading seed rows. For
        // example, 41 bytes with rowBytes 10 and height 3 gives 4 - 3 = 1.
        int rows = (temp.length / rowBytes) - bounds.getHeight();
        return codec.decodeRows(temp, rows, 0);
    }

    /**
     * Reads the chunk.
     *
     * @param length The length.
     * @return byte[].
     */
    public byte[] readChunk(int length) {
        byte[] temp;

        byte[] pred = codec.getPreviousRow();
        if (pred == null) {
            temp = this.readRaw(length);
        } else {
            temp = new byte[Math.addExact(length, pred.length + 1)];
            temp[0] = -1;
            System.arraycopy(pred, 0, temp, 1, pred.length);
            this.readInto(temp, pred.length + 1, length);
        }

        // One seed row when a previous row was prepended, none otherwise.
        return codec.decodeRows(temp, pred == null ? 0 : 1, 0);
    }

    /**
     * Reads the raw bytes.
     *
     * @param length The length.
     * @return byte[].
     */
    public byte[] readRaw(int length) {
        byte[] temp = new byte[length];
        this.reader.read(temp, 0, length);
        return temp;
    }

    /**
     * Reads into the given buffer.
     *
     * @param buffer The bytes.
     * @param index  The index.
     * @param count  The count.
     */
    public void readInto(byte[] buffer, int index, int count) {
        this.reader.read(buffer, index, count);
    }

    /**
     * Inits the codec.
     *
     * @param rowBytes The row bytes.
     * @param bitDepth The bit depth.
     * @param bpc      The BPC.
     */
    public void initCodec(int rowBytes, int bitDepth, int bpc) {
        this.codec = new RowPredictor(rowBytes, bitDepth, bpc);
    }


    @Override
    public void dispose() {
        this.source.dispose();
        this.reader.dispose();
    }
}
