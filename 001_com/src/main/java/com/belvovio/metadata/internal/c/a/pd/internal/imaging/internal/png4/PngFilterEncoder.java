package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.PixelSink2;

/**
 * Applies PNG row filters and passes the filtered rows to the next sink.
 */
public class PngFilterEncoder implements PixelSink2 {

    /**
     * The next stream.
     */
    private final PixelSink2 next;
    /**
     * The pass rows.
     */
    private final int passRows;
    /**
     * The row bytes.
     */
    private final int rowBytes;
    /**
     * The bytes per pixel.
     */
    private final int bytesPerPixel;
    /**
     * The filter type
     */
    private final int filterType;

    /**
     * Instantiates a new png filter encoder stream.
     *
     * @param next          the next stream.
     * @param rowBytes      the row bytes.
     * @param passRows      the pass rows.
     * @param bytesPerPixel the bytes per pixel.
     * @param filterType    the filter type.
     */
    public PngFilterEncoder(PixelSink2 next, int rowBytes, int passRows, int bytesPerPixel, int filterType) {
        this.next = next;
        this.rowBytes = rowBytes;
        this.passRows = passRows;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    /**
     * @return the next
     */
    public PixelSink2 getNext() {
        return next;
    }

    /**
     * Filters each row and passes it to the next stream. When the rectangle
     * does not cover the whole pass, the first row is left unfiltered.
     */
    @Override
    public void encodeRows(Rectangle2 rect, byte[] data, Point2 origin, Point2 step) {
        // A rectangle shorter than the pass starts with an unfiltered row, so its first row never
        // needs a row above it; only a full pass uses the configured filter from row zero.
        if (passRows != rect.getHeight()) {
            // Row zero is read from offset 0 of data, so data must start at the first row of this
            // rectangle.
            byte[] buffer = filterNone(data, 0);
            // Each output row is rowBytes wide and one high, and the sink receives fresh copies of
            // origin and step for every row, so it may change them freely.
            next.encodeRows(new Rectangle2(0, 0, rowBytes, 1), buffer, origin.copy(), step.copy());
            // From row one on, the filters read the previous row from the same data array.
            for (int i = 1; i < rect.getHeight(); i++) {
                buffer = filterRow(data, i);
                next.encodeRows(new Rectangle2(0, i, rowBytes, 1), buffer, origin.copy(), step.copy());
            }
        } else {
            for (int i = 0; i < rect.getHeight(); i++) {
                byte[] buffer = filterRow(data, i);
                next.encodeRows(new Rectangle2(0, i, rowBytes, 1), buffer, origin.copy(), step.copy());
            }
        }
    }

    /**
     * The overload with a progress listener always throws NotImplementedException.
     */
    @Override
    public void encodeRows(Rectangle2 rect, byte[] data, Point2 origin, Point2 step, ProgressListener listener) {
        throw new NotImplementedException();
    }

    /**
     * Selects the best filter for each row.
     *
     * @param data the data
     * @param row  the row.
     * @return the row data with filter byte.
     */
    private byte[] selectBestFilter(byte[] data, int row) {
        // Five slots are allocated, but only indexes 0 to 3 are filled and scored.
        byte[][] filters = new byte[5][];
        filters[0] = filterNone(data, row);
        filters[1] = filterSub(data, row);
        filters[2] = filterUp(data, row);
        filters[3] = filterAverage(data, row);
        // calc filters at index 3 in both methods
        filters[3] = filterPaeth(data, row);

        // The score is the sum of the unsigned filtered bytes, skipping the filter type byte at
        // index 0. A row of 0xFF bytes scores 255 per byte, while a row of 0x00 bytes scores 0.
        int bestfilter = 0, bestresult = 0;
        for (int j = 1; j < filters[0].length; j++) {
            bestresult += filters[0][j] & 0xff;
        }
        // The comparison is strict, so a tie keeps the lower index; None wins if no filter scores
        // lower.
        for (int i = 1; i < 4; i++) {
            int score = 0;
            for (int j = 1; j < filters[i].length; j++) {
                score += filters[i][j] & 0xff;
            }
            // smallest score is best
            if (score < bestresult) {
                bestresult = score;
                bestfilter = i;
            }
        }
        return filters[bestfilter];
    }

    /**
     * Filter type 3, predict using the average of the values on the left
     * (previous pixel) and the values above us.
     *
     * @param data the data.
     * @param row  the row number.
     * @return the data.
     */
    private byte[] filterAverage(byte[] data, int row) {
        // Every filtered row is rowBytes plus one type byte long, and the type byte is written
        // first.
        byte[] buffer = new byte[rowBytes + 1];
        buffer[0] = 3;
        if (row == 0) {
            // we are on the first row so we deal with an special case
            // for the first pixels we just copy the raw value
            System.arraycopy(data, 0, buffer, 1, bytesPerPixel);
            // On row zero only the left neighbour feeds the prediction, halved with integer
            // division, for example 200 - 101 / 2 = 150.
            for (int i = bytesPerPixel; i < rowBytes; i++) {
                int up = (data[i] & 0xff);
                int prev = (data[i - bytesPerPixel] & 0xff);
                buffer[i + 1] = (byte) (up - (prev / 2));
            }
        } else {
            // we are in the middle of the image, proceed as normal
            // first proceed the first sampling period
            for (int i = 0; i < bytesPerPixel; i++) {
                // Here up holds the current byte and prev holds the byte above it; the names do
                // not match their roles.
                int up = data[rowBytes * row + i] & 0xff;
                // the corresponding pixel on the previous row
                int prev = data[rowBytes * (row - 1) + i] & 0xff;
                buffer[i + 1] = (byte) ((up) - (prev / 2));
            }
            // proceed the rest
            for (int i = bytesPerPixel; i < rowBytes; i++) {
                int up = (data[rowBytes * row + i] & 0xff);
                int prev = (data[rowBytes * row + (i - bytesPerPixel)] & 0xff);
                int last = (data[rowBytes * (row - 1) + i] & 0xff);
                // The average of left and above rounds down, for example (3 + 2) / 2 = 2. The
                // subtraction wraps modulo 256 through the byte cast.
                buffer[i + 1] = (byte) ((up) - ((prev + last) / 2));
            }
        }
        return buffer;
    }

    /**
     * Filter a row.
     *
     * @param data the data.
     * @param row  the row number.
     * @return the filtered row.
     */
    private byte[] filterRow(byte[] data, int row) {
        // 0 none, 1 sub, 2 up, 3 average, 4 paeth, 5 best filter per row
        switch (this.filterType) {
            // The values 0 to 4 match the filter type byte each method writes into index 0; 5
            // chooses one of them per row.
            case 0:
                return filterNone(data, row);

            case 1:
                return filterSub(data, row);

            case 2:
                return filterUp(data, row);

            case 3:
                return filterAverage(data, row);

            case 4:
                return filterPaeth(data, row);

            case 5:
                return selectBestFilter(data, row);

            default:
                // Any filterType outside 0 to 5 fails here on the first row, not when the encoder
                // is constructed.
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Copies byte row filter (no filter).
     *
     * @param data the data.
     * @param row  the row number.
     * @return the filtered data.
     */
    private byte[] filterNone(byte[] data, int row) {
        byte[] buffer = new byte[rowBytes + 1];
        // Throws if data holds fewer than rowBytes * (row + 1) bytes.
        System.arraycopy(data, rowBytes * row, buffer, 1, rowBytes);
        buffer[0] = 0;
        return buffer;
    }

    /**
     * Filter type 4, PNG Paeth filter.
     *
     * @param data the data.
     * @param row  the row number.
     * @return the filtered data.
     */
    private byte[] filterPaeth(byte[] data, int row) {
        byte[] buffer = new byte[rowBytes + 1];
        buffer[0] = 4;

        if (row == 0) {
            // we are on the first row so we deal with an special case
            // for the first pixels we just copy the raw value
            for (int i = 0; i < bytesPerPixel; i++) {
                int up = data[i] & 0xff;
                // With all three neighbours zero the prediction is 0, so the first pixel is stored
                // unchanged.
                byte prev = PaethPredictor.predict((byte) 0, (byte) 0, (byte) 0);
                buffer[i + 1] = (byte) (up - (prev & 0xff));
            }
            for (int i = bytesPerPixel; i < rowBytes; i++) {
                int up = data[rowBytes * row + i] & 0xff;
                byte prev = data[row * rowBytes + i - bytesPerPixel];
                // With above and upper-left both zero the predictor is passed only the left byte.
                byte prev2 = PaethPredictor.predict(prev, (byte) 0, (byte) 0);
                buffer[i + 1] = (byte) (up - (prev2 & 0xff));
            }
        } else {
            // we are in the middle of the image, proceed as normal
            // first proceed the first sampling period
            for (int i = 0; i < bytesPerPixel; i++) {
                int up = data[rowBytes * row + i] & 0xff;
                // At the start of a row the left and upper-left neighbours are taken as zero, so
                // only the byte above feeds the predictor.
                byte prev = (byte) 0; // there is no pixel on the left side
                byte last = data[rowBytes * (row - 1) + i];
                byte last2 = (byte) 0; // there is no pixel on the left side
                byte prev2 = PaethPredictor.predict(prev, last, last2);
                buffer[i + 1] = (byte) (up - (prev2 & 0xff));
            }
            // proceed the rest
            for (int i = bytesPerPixel; i < rowBytes; i++) {
                byte prev = data[row * rowBytes + i - bytesPerPixel];
                byte last = data[rowBytes * (row - 1) + i];
                byte last2 = data[rowBytes * (row - 1) + i - bytesPerPixel];
                byte prev2 = PaethPredictor.predict(prev, last, last2);
                // The difference wraps modulo 256 through the byte cast, matching the wrapping add
                // done by the decoder.
                buffer[i + 1] = (byte) ((data[row * rowBytes + i] & 0xff) - (prev2 & 0xff));
            }
        }
        return buffer;
    }

    /**
     * Filter type 1, each byte is predicted by the previous byte of the same
     * channel.
     *
     * @param data the data.
     * @param row  the row number.
     * @return the filtered data.
     */
    private byte[] filterSub(byte[] data, int row) {
        byte[] buffer = new byte[rowBytes + 1];
        // the first pixel has no left neighbour, copy it as is
        for (int i = 0; i < bytesPerPixel; i++) {
            // The first bytesPerPixel bytes have no left neighbour and are copied as they are.
            buffer[i + 1] = data[rowBytes * row + i];
        }
        // other entries
        for (int i = bytesPerPixel; i < rowBytes; i++) {
            // The left neighbour is the same channel one pixel earlier, bytesPerPixel bytes back.
            buffer[i + 1] = (byte) ((data[rowBytes * row + i] & 0xff) - (data[rowBytes * row + (i - bytesPerPixel)] & 0xff));
        }
        buffer[0] = 1;
        return buffer;
    }

    /**
     * Filter type 2, each byte is predicted from the pixel above.
     *
     * @param data the data.
     * @param row  the row number.
     * @return the filtered data.
     */
    private byte[] filterUp(byte[] data, int row) {
        byte[] buffer = new byte[rowBytes + 1];
        buffer[0] = 2;
        // just use up
        if (row != 0) {
            for (int i = 0; i < rowBytes; i++) {
                // Every byte, including the first pixel, subtracts the byte directly above, with
                // modulo 256 wraparound.
                buffer[i + 1] = (byte) ((data[i + rowBytes * row] & 0xff) - (data[i + rowBytes * (row - 1)] & 0xff));
            }
        } else {
            // the first row is not affected so copy the row
            System.arraycopy(data, rowBytes * row, buffer, 1, rowBytes);
        }
        return buffer;
    }
}
