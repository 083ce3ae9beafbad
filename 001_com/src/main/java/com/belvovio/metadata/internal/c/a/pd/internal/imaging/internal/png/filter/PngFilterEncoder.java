/*
 * Applies PNG row filtering to raw image bytes and hands each filtered row, one at a time, to a
 * wrapped BytePixelProcessor. The input holds rows back to back, each width bytes long. Every
 * output row is a new array of width + 1 bytes: the first byte is the filter type (0 None, 1 Sub,
 * 2 Up, 3 Average, 4 Paeth), followed by each byte minus its prediction, wrapped to a byte.
 * process walks the rows in order and filterRow chooses the filter from the fixed filterType.
 * Filters that look at neighbouring rows read them from the unfiltered input, so no row depends on
 * an earlier call's output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.filter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.CancellationToken;

public class PngFilterEncoder implements BytePixelProcessor {
    /**
     * Row count that process compares with the rectangle's height to choose which loop to run.
     */
    private final int totalHeight;
    /**
     * Distance in bytes to the left neighbour used by Sub, Average and Paeth; the first
     * bytesPerPixel bytes of a row have no left neighbour.
     */
    private final int bytesPerPixel;
    /**
     * Read by filterRow: 0 to 4 choose a fixed filter, 5 chooses adaptively, and any other value
     * makes filterRow throw.
     */
    private final int filterType;
    /**
     * Length of one row in bytes, used both as the row stride within data and as the output row
     * size before the type byte.
     */
    private final int width;
    private final BytePixelProcessor inner;

    public PngFilterEncoder(BytePixelProcessor inner, int width, int height, int bytesPerPixel, int filterType) {
        this.inner = inner;
        this.width = width;
        this.totalHeight = height;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    public BytePixelProcessor getInner() {
        return this.inner;
    }

    @Override
    public void process(Rectangle rectangle, byte[] data, Point firstPoint, Point secondPoint) {
        // Taken once per call; both loops below skip the check when it is null.
        CancellationToken token = Cancellation.getCurrentToken();
        int height = rectangle.getHeight();
        if (totalHeight != height) {
            // The first row is passed on unfiltered, the following rows with the configured filter.
            byte[] filterNone = filterNone(data, 0);
            // Rows are reported at x 0 with their index as y, whatever origin the incoming
            // rectangle has, and the rectangle is width wide although the array carries one extra
            // type byte.
            inner.process(new Rectangle(0, 0, width, 1), filterNone, firstPoint, secondPoint);
            for (int i = 1; i < height; i++) {
                // Cancellation is checked every 100 rows, starting at row 1. In this branch the
                // token may also be null.
                if (i % 100 == 1 && token != null && token.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                byte[] filterRow = filterRow(data, i);
                inner.process(new Rectangle(0, i, width, 1), filterRow, firstPoint, secondPoint);
            }

            return;
        }

        // Heights match: every row, including row 0, uses the configured filter, and cancellation
        // is checked before each row.
        for (int i = 0; i < height; i++) {
            if (token != null && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            byte[] rowData = filterRow(data, i);
            inner.process(new Rectangle(0, i, width, 1), rowData, firstPoint, secondPoint);
        }
    }

    @Override
    public void process(Rectangle rectangle, byte[] data, Point firstPoint, Point secondPoint, LoadOptions options) {
        // This overload is unsupported; callers must use the four-argument form.
        throw new NotImplementedException();
    }

    /**
     * Dispatches by filterType: for example 3 returns filterAverage's row with type byte 3, and 5
     * returns whichever row filterAdaptive chooses.
     */
    public byte[] filterRow(byte[] data, int rowNum) {
        switch (filterType) {
            case 0:
                return filterNone(data, rowNum);

            case 1:
                return filterSub(data, rowNum);

            case 2:
                return filterUp(data, rowNum);

            case 3:
                return filterAverage(data, rowNum);

            case 4:
                return filterPaeth(data, rowNum);

            case 5:
                return filterAdaptive(data, rowNum);

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    // Picks the filtered row whose bytes (without the filter type byte) have the smallest sum.
    private byte[] filterAdaptive(byte[] data, int x) {
        int bestSum = 0;
        byte[][] rows = new byte[5][];
        rows[0] = filterNone(data, x);
        rows[1] = filterSub(data, x);
        rows[2] = filterUp(data, x);
        rows[3] = filterAverage(data, x);
        rows[4] = filterPaeth(data, x);
        int best = 0;
        // Index 0 of each row is the type byte, so sums start at 1; & 255 reads bytes as unsigned,
        // so a difference of -1 counts as 255.
        for (int i = 1; i < rows[0].length; i++) {
            bestSum += rows[0][i] & 255;
        }
        // Candidates at indexes 1 to 3 replace the current best only with a strictly smaller sum,
        // so ties keep the lower filter number.
        for (int filter = 1; filter < 4; filter++) {
            int sum = 0;
            for (int j = 1; j < rows[filter].length; j++) {
                sum += rows[filter][j] & 255;
            }
            if (sum < bestSum) {
                bestSum = sum;
                best = filter;
            }
        }
        return rows[best];
    }

    private byte[] filterAverage(byte[] data, int x) {
        int fwidth = width;
        int bytes = bytesPerPixel;
        byte[] result = new byte[fwidth + 1];
        result[0] = 3;
        // Row 0 has no row above, so the prediction is half the left byte alone: with
        // bytesPerPixel 1 and bytes 100, 60 the output is 3, 100, 10.
        if (x == 0) {
            System.arraycopy(data, 0, result, 1, bytes);
            for (int i = bytes; i < fwidth; i++) {
                result[i + 1] = (byte) ((data[i] & 255) - ((data[i - bytes] & 255) / 2));
            }
        } else {
            // The first pixel has no left neighbour, so only half the byte above is subtracted;
            // integer division floors it.
            for (int i = 0; i < bytes; i++) {
                result[i + 1] = (byte) ((data[(fwidth * x) + i] & 255) - ((data[((x - 1) * fwidth) + i] & 255) / 2));
            }
            for (int i = bytes; i < fwidth; i++) {
                // The prediction is the floored mean of unsigned left and up: left 200 and up 101
                // give 150.
                result[i + 1] = (byte) ((data[(fwidth * x) + i] & 255) - (((data[((fwidth * x) + i) - bytes] & 255) + (data[((x - 1) * fwidth) + i] & 255)) / 2));
            }
        }
        return result;
    }

    private byte[] filterNone(byte[] data, int x) {
        int fw = width;
        byte[] result = new byte[fw + 1];
        // The row's width bytes are copied unchanged after the type byte.
        System.arraycopy(data, fw * x, result, 1, fw);
        result[0] = 0;
        return result;
    }

    private byte[] filterPaeth(byte[] data, int x) {
        int fwidth = width;
        int channels = bytesPerPixel;
        byte[] result = new byte[fwidth + 1];
        result[0] = 4;
        // Row 0 passes 0 for up and up-left, leaving only the left neighbour; the first pixel
        // passes 0 for all three.
        if (x == 0) {
            for (int i = 0; i < channels; i++) {
                result[i + 1] = (byte) (((data[i] + 256) & 255) - PaethPredictor.predict(0, 0, 0));
            }
            for (int i = channels; i < fwidth; i++) {
                int left = (data[i - channels] + 256) & 255;
                result[i + 1] = (byte) (((data[i] + 256) & 255) - PaethPredictor.predict(left, 0, 0));
            }
        } else {
            // The first pixel of a later row has no left or up-left neighbour, so those are passed
            // as 0 and only the byte above counts.
            for (int i = 0; i < channels; i++) {
                int up = (data[((x - 1) * fwidth) + i] + 256) & 255;
                result[i + 1] = (byte) (((data[fwidth * x + i] + 256) & 255) - PaethPredictor.predict(0, up, 0));
            }
            for (int i = channels; i < fwidth; i++) {
                // All three neighbours come from the unfiltered input and are masked to 0 to 255
                // before PaethPredictor chooses the prediction.
                int left = (data[(x * fwidth) + i - channels] + 256) & 255;
                int up = (data[((x - 1) * fwidth) + i] + 256) & 255;
                int upLeft = (data[((x - 1) * fwidth) + i - channels] + 256) & 255;
                result[i + 1] = (byte) (((data[(x * fwidth) + i] + 256) & 255) - PaethPredictor.predict(left, up, upLeft));
            }
        }
        return result;
    }

    private byte[] filterSub(byte[] data, int x) {
        int fwidth = width;
        int channels = bytesPerPixel;
        byte[] result = new byte[fwidth + 1];
        result[0] = 1;
        if (channels >= 0) {
            // The first bytesPerPixel bytes are copied as they are, since they have no left
            // neighbour.
            System.arraycopy(data, fwidth * x, result, 1, channels);
        }
        // Each later byte minus the byte one pixel to the left, wrapped by the cast: bytesPerPixel
        // 3 and bytes 10, 20, 30, 5 give 1, 10, 20, 30, 251.
        for (int i = channels; i < fwidth; i++) {
            result[i + 1] = (byte) (((data[(fwidth * x) + i] + 256) & 255) - ((data[((fwidth * x) + i) - channels] + 256) & 255));
        }
        return result;
    }

    private byte[] filterUp(byte[] data, int x) {
        int fw = width;
        byte[] result = new byte[fw + 1];
        result[0] = 2;
        // Up subtracts the byte directly above; row 0 has nothing above and is copied unchanged,
        // so row 0 bytes 7, 9 give 2, 7, 9.
        if (x != 0) {
            for (int i = 0; i < fw; i++) {
                result[i + 1] = (byte) (((data[i + (fw * x)] + 256) & 255) - ((data[i + (fw * (x - 1))] + 256) & 255));
            }
        } else {
            System.arraycopy(data, 0, result, 1, fw);
        }
        return result;
    }
}
