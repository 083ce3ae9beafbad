/*
 * Applies PNG row filters to pixel rows and passes each filtered row, prefixed with its
 * filter-type byte, to another PixelRowSink. The pixel buffer holds rows back to back, rowBytes
 * each. process walks its rows and calls filterRow, which dispatches on the configured type; type
 * 5 tries all five filters and keeps the cheapest result. Each filter reads the current row and,
 * after row 0, the row above, and treats neighbours outside the image as zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pngfilter2;

import com.belvovio.metadata.internal.codec.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.codec.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.codec.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.codec.graphics.imaging.Point2;
import com.belvovio.metadata.internal.codec.graphics.imaging.PixelRowSink;
import com.belvovio.metadata.internal.codec.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.codec.graphics.imaging.coreexceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.codec.graphics.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.codec.graphics.imaging.multithreading.InterruptState;

public class PngFilterEncoder implements PixelRowSink {

    /**
     * Receives each filtered row as a one-row area whose array is rowBytes + 1 bytes long.
     */
    private final PixelRowSink target;
    /**
     * Bytes in one unfiltered row. Each output row is one byte longer because of the filter-type
     * prefix.
     */
    private final int rowBytes;
    /**
     * process compares this with the area height to choose between filtering every row and sending
     * row 0 unfiltered.
     */
    private final int sourceHeight;
    private final int bytesPerPixel;
    /**
     * 0 None, 1 Sub, 2 Up, 3 Average, 4 Paeth, 5 adaptive. Other values are only rejected when
     * filterRow runs.
     */
    private final int filterType;

    public PngFilterEncoder(PixelRowSink target, int rowBytes, int sourceHeight, int bytesPerPixel, int filterType) {
        this.target = target;
        this.rowBytes = rowBytes;
        this.sourceHeight = sourceHeight;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    /**
     * Append source rows to the target sink, incrementally applying filtration to each row
     */
    @Override
    public void process(Rectangle2 area, byte[] pixel, Point2 position, Point2 size) {
        CancellationToken token = InterruptState.current();
        int areaHeight = area.getHeight();
        // When the area spans the whole source, every row, row 0 included, uses the configured
        // filter. The token may be null, so each check guards against that.
        if (sourceHeight == areaHeight) {
            for (int y = 0; y < areaHeight; y++) {
                if (token != null && token.isInterrupted()) throw new OperationInterruptedException2("The operation has been interrupted.");

                byte[] filteredPixels = filterRow(pixel, y);
                target.process(new Rectangle2(0, y, rowBytes, 1), filteredPixels, position, size);
            }
        } else {
            // the first row is written without filtering

            byte[] filteredPixels = filterNone(pixel, 0);
            // Otherwise row 0 is always sent with type 0, whatever filterType says. Interruption
            // is then checked only at rows 1, 101, 201 and so on.
            target.process(new Rectangle2(0, 0, rowBytes, 1), filteredPixels, position, size);
            for (int y = 1; y < areaHeight; y++) {
                if (y % 100 == 1 && token != null && token.isInterrupted()) throw new OperationInterruptedException2("The operation has been interrupted.");

                filteredPixels = filterRow(pixel, y);
                target.process(new Rectangle2(0, y, rowBytes, 1), filteredPixels, position, size);
            }
        }
    }

    /**
     * <p>The method is not supported</p>
     */
    @Override
    public void process(Rectangle2 area, byte[] pixel, Point2 position, Point2 size, LoadOptions2 loadOptions) {
        throw new NotSupportedException2();
    }

    /**
     * Applies the configured filter to the row and returns it as a new array of bytes.
     *
     * @return Array of <code>byte</code> containing filtered row data (expanded by 1 to include filter number).
     */
    public byte[] filterRow(byte[] row, int rowNumber) {
        byte[] filteredPixels = null;
        switch (filterType) {
            case 0:
                filteredPixels = filterNone(row, rowNumber);
                break;
            case 1:
                filteredPixels = filterSub(row, rowNumber);
                break;
            case 2:
                filteredPixels = filterUp(row, rowNumber);
                break;
            case 3:
                filteredPixels = filterAverage(row, rowNumber);
                break;
            case 4:
                filteredPixels = filterPaeth(row, rowNumber);
                break;
            case 5:
                filteredPixels = filterAdaptive(row, rowNumber);
                break;
            default:
                // A bad filterType therefore fails on the first row processed, not at
                // construction.
                throw new ArgumentException2();
        }

        return filteredPixels;
    }

    /**
     * Returns the candidate whose data bytes, read as unsigned 0 to 255, have the smallest sum;
     * the type byte is not counted. Example: sums None 300, Sub 120, Up 120 select Sub. Only a
     * strictly smaller sum replaces the current best, so ties favour the lower filter number.
     */
    private byte[] filterAdaptive(byte[] row, int rowNumber) {
        byte[][] filteredPixels = new byte[5][];
        filteredPixels[0] = filterNone(row, rowNumber);
        filteredPixels[1] = filterSub(row, rowNumber);
        filteredPixels[2] = filterUp(row, rowNumber);
        filteredPixels[3] = filterAverage(row, rowNumber);
        filteredPixels[4] = filterPaeth(row, rowNumber);

        int tagCount = 0;
        for (int i = 1; i < filteredPixels[0].length; ++i)
            tagCount += filteredPixels[0][i] & 255;

        int index = 0;
        for (int i = 1; i < filteredPixels.length; ++i) {
            int tempCount = 0;
            for (int j = 1; j < filteredPixels[i].length; ++j)
                tempCount += filteredPixels[i][j] & 255;

            if (tempCount < tagCount) {
                index = i;
                tagCount = tempCount;
            }
        }

        return filteredPixels[index];
    }

    /**
     * Subtracts the floor of the mean of left and above, so row 0's first pixel is copied
     * unchanged. Example: left 200, above 100, raw 160 gives 160 - 150 = 10.
     */
    private byte[] filterAverage(byte[] row, int rowNumber) {
        byte[] resultPixels = new byte[rowBytes + 1];
        resultPixels[0] = 3;

        if (rowNumber == 0) {
            System.arraycopy(row, 0, resultPixels, 1, bytesPerPixel);

            for (int i = bytesPerPixel; i < rowBytes; i++)
                resultPixels[i + 1] = (byte)((row[i] & 255) - (row[i - bytesPerPixel] & 255) / 2);
        } else {
            // The first pixel of a later row has no left neighbour, so only half the byte above is
            // subtracted.
            for (int i = 0; i < bytesPerPixel; i++)
                resultPixels[i + 1] = (byte)((row[rowBytes * rowNumber + i] & 255) - (row[rowBytes * (rowNumber - 1) + i] & 255) / 2);

            for (int i = bytesPerPixel; i < rowBytes; i++)
                resultPixels[i + 1] = (byte)((row[rowBytes * rowNumber + i] & 255) - ((row[rowBytes * rowNumber + i - bytesPerPixel] & 255) + (row[rowBytes * (rowNumber - 1) + i] & 255)) / 2);
        }
        return resultPixels;
    }

    private byte[] filterNone(byte[] row, int rowNumber) {
        byte[] resultPixels = new byte[rowBytes + 1];
        System.arraycopy(row, rowBytes * rowNumber, resultPixels, 1, rowBytes);
        resultPixels[0] = 0;

        return resultPixels;
    }

    /**
     * Because + binds tighter than &, each 256 + x & 255 yields the unsigned byte. On row 0,
     * predict(left, 0, 0) returns left, so the output equals Sub. On later rows, the first pixel's
     * predict(0, up, 0) returns up.
     */
    private byte[] filterPaeth(byte[] row, int rowNumber) {
        byte[] resultPixels = new byte[rowBytes + 1];
        resultPixels[0] = 4;

        if (rowNumber == 0) {
            for (int i = 0; i < bytesPerPixel; i++)
                resultPixels[i + 1] = (byte)((256 + row[i] & 255) - PaethPredictor.predict(0, 0, 0));

            for (int i = bytesPerPixel; i < rowBytes; i++) {
                int left = (256 + row[i - bytesPerPixel]) & 255;
                resultPixels[i + 1] = (byte)((256 + row[i] & 255) - PaethPredictor.predict(left, 0, 0));
            }
        } else {
            for (int i = 0; i < bytesPerPixel; i++) {
                int up = 256 + row[(rowNumber - 1) * rowBytes + i] & 255;
                resultPixels[i + 1] = (byte)((256 + row[rowBytes * rowNumber + i] & 255) - PaethPredictor.predict(0, up, 0));
            }

            for (int i = bytesPerPixel; i < rowBytes; i++) {
                int left = 256 + row[rowNumber * rowBytes + i - bytesPerPixel] & 255;
                int up = 256 + row[(rowNumber - 1) * rowBytes + i] & 255;
                int upLeft = 256 + row[(rowNumber - 1) * rowBytes + i - bytesPerPixel] & 255;

                resultPixels[i + 1] = (byte)((256 + row[rowNumber * rowBytes + i] & 255) - PaethPredictor.predict(left, up, upLeft));
            }
        }
        return resultPixels;
    }

    /**
     * Subtracts the byte one pixel to the left, modulo 256, and copies the first pixel as is.
     * Example: with 3 bytes per pixel, raw 7 and left 10 give (byte)(7 - 10) = 0xFD.
     */
    private byte[] filterSub(byte[] row, int rowNumber) {
        byte[] resultPixels = new byte[rowBytes + 1];
        if (bytesPerPixel >= 0) {
            System.arraycopy(row, rowBytes * rowNumber, resultPixels, 1, bytesPerPixel);
        }

        for (int i = bytesPerPixel; i < rowBytes; ++i) {
            resultPixels[i + 1] = (byte)((256 + row[rowBytes * rowNumber + i] & 255) - (256 + row[rowBytes * rowNumber + i - bytesPerPixel] & 255));
        }
        resultPixels[0] = 1;
        return resultPixels;
    }

    /**
     * Row 0 has no row above, so its bytes are copied as is while the type byte still says Up.
     */
    private byte[] filterUp(byte[] row, int rowNumber) {
        byte[] resultPixels = new byte[rowBytes + 1];
        resultPixels[0] = 2;

        if (rowNumber != 0) {
            for (int i = 0; i < rowBytes; i++)
                resultPixels[i + 1] = (byte)((256 + row[i + rowBytes * rowNumber] & 255) - (256 + row[i + rowBytes * (rowNumber - 1)] & 255));
        } else {
           System.arraycopy(row, 0, resultPixels, 1, rowBytes);
        }

        return resultPixels;
    }
}
