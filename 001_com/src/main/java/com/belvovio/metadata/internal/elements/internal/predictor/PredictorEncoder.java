/*
 * Applies a per-row prediction filter to a row-major byte buffer and forwards each filtered row to
 * a wrapped PixelSink, one single-row rectangle at a time. encode walks the rows from the top, and
 * applyFilter picks a filter method from the predictor type fixed at construction. Each filter
 * method reads the current row and, where needed, the row above and the bytes bytesPerPixel to the
 * left. Every filter returns a new array of rowBytes + 1 bytes: the first byte names the filter (0
 * to 4, the PNG row-filter numbering) and the rest holds the differences, reduced modulo 256 by
 * the byte cast.
 */
package com.belvovio.metadata.internal.elements.internal.predictor;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.elements.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.sinks.PixelSink;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;

public class PredictorEncoder implements PixelSink {
    private final PixelSink sink;
    private final int rowCount;
    /**
     * Distance in bytes to the left neighbour used by Sub, Average and Paeth; the first
     * bytesPerPixel bytes of a row have no left neighbour.
     */
    private final int bytesPerPixel;
    private final int predictorType;
    /**
     * Bytes in one row; row y starts at pixels[rowBytes * y], and each filtered row is rowBytes +
     * 1 long.
     */
    private final int rowBytes;

    public PredictorEncoder(PixelSink sink, int rowBytes, int rowCount, int bytesPerPixel, int predType) {
        this.sink = sink;
        this.rowBytes = rowBytes;
        this.rowCount = rowCount;
        this.bytesPerPixel = bytesPerPixel;
        this.predictorType = predType;
    }

    /**
     * Filters each row of the input buffer with the configured predictor
     * and passes it on to the wrapped sink.
     */
    @Override
    public void encode(Rectangle2 rect, byte[] pixels, DataBlock data, DataBlock mask) {
        // When the rectangle height differs from rowCount, row 0 is sent with filter type 0
        // whatever the predictor, and the configured filter starts at row 1; otherwise every row,
        // including row 0, goes through applyFilter.
        if (rowCount != rect.getHeight()) {
            // the first row is passed on unfiltered
            byte[] filterBytes = filterNone(pixels, 0);
            // Each row goes out as its own rectangle (x 0, y = row, width rowBytes, height 1),
            // with fresh copy() results of data and mask for that call.
            sink.encode(new Rectangle2(0, 0, rowBytes, 1), filterBytes, data.copy(), mask.copy());

            // each row gets its own filter type byte
            for (int y = 1; y < rect.getHeight(); y++) {
                filterBytes = applyFilter(pixels, y);
                sink.encode(new Rectangle2(0, y, rowBytes, 1), filterBytes, data.copy(), mask.copy());
            }
        } else {
            // each row gets its own filter type byte
            for (int y = 0; y < rect.getHeight(); y++) {
                byte[] filterBytes = applyFilter(pixels, y);
                sink.encode(new Rectangle2(0, y, rowBytes, 1), filterBytes, data.copy(), mask.copy());
            }
        }
    }

    /**
     * Builds candidate filtered rows and returns the one whose bytes after the type byte have the
     * smallest unsigned sum; on equal sums the earlier candidate is kept, because only a strictly
     * smaller sum replaces it.
     */
    private byte[] filterAdaptive(byte[] pixels, int y) {
        byte[][] filters = new byte[5][];
        filters[0] = filterNone(pixels, y);
        filters[1] = filterSub(pixels, y);
        filters[2] = filterUp(pixels, y);
        filters[3] = filterAverage(pixels, y);
        filters[3] = filterPaeth(pixels, y);

        int bestSum = 0;
        int bestIndex = 0;

        // sum the first filter
        for (int i = 1; i < filters[0].length; i++)
            bestSum += filters[0][i] & 0xFF;

        // find the best sum
        for (int i = 1; i < filters.length - 1; i++) {
            int sum = 0;
            for (int j = 1; j < filters[i].length; j++)
                sum += filters[i][j] & 0xFF;

            if (sum < bestSum) {
                bestSum = sum;
                bestIndex = i;
            }
        }

        return filters[bestIndex];
    }

    /**
     * filter takes an average of the vertical and horizontal pixel to generate
     * the predictor.
     */
    private byte[] filterAverage(byte[] pixels, int y) {
        int row_width = rowBytes;
        int bpp = bytesPerPixel;

        byte[] filtered = new byte[row_width + 1];
        {
            filtered[0] = (byte) 3;

            // Row 0 has no row above, so the first bpp bytes are copied unchanged and the rest
            // subtract half the left byte, e.g. 90 with left 41 gives 90 - 20 = 70.
            if (y == 0) {
                System.arraycopy(pixels, 0, filtered, 1, bpp);
                for (int x = bpp; x < row_width; x++) {
                    filtered[x + 1] = (byte) ((pixels[x] & 0xFF) - ((pixels[x - bpp] & 0xFF) / 2));
                }
            } else {
                for (int x = 0; x < bpp; x++) {
                    filtered[x + 1] = (byte) ((pixels[row_width * y + x] & 0xFF)
                            - ((pixels[(row_width * (y - 1)) + x] & 0xFF) / 2));
                }

                // Subtracts the floored mean of left and above: 200 with left 100 and above 51
                // gives 200 - 75 = 125; a negative result such as 10 - 200 = -190 is stored as
                // byte 66.
                for (int x = bpp; x < row_width; x++) {
                    filtered[x + 1] = (byte) ((pixels[row_width * y + x] & 0xFF)
                            - (((pixels[row_width * y + x - bpp] & 0xFF) + (pixels[(row_width * (y - 1)) + x] & 0xFF))
                            / 2));
                }
            }
        }

        return filtered;
    }

    /**
     * Maps predictorType 0 to 5 to None, Sub, Up, Average, Paeth and the adaptive choice; any
     * other value throws ArgumentOutOfRangeException2 on each row it is asked for.
     */
    private byte[] applyFilter(byte[] pixels, int y) {
        switch (predictorType) {
            case 0:
                return filterNone(pixels, y);
            case 1:
                return filterSub(pixels, y);
            case 2:
                return filterUp(pixels, y);
            case 3:
                return filterAverage(pixels, y);
            case 4:
                return filterPaeth(pixels, y);
            case 5:
                return filterAdaptive(pixels, y);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    private byte[] filterNone(byte[] pixels, int y) {
        int rowWidth = rowBytes;
        byte[] filtered = new byte[rowWidth + 1];
        System.arraycopy(pixels, rowWidth * y, filtered, 1, rowWidth);
        {
            filtered[0] = (byte) 0;
        }
        return filtered;
    }

    /**
     * A Paeth filter - subtracts the Paeth prediction from the left, upper and
     * upper-left neighbour values
     */
    private byte[] filterPaeth(byte[] pixels, int y) {
        int row_width = rowBytes;
        int bpp = bytesPerPixel;

        byte[] filtered = new byte[row_width + 1];
        {
            filtered[0] = (byte) 4;
            // With no row above, Paeth(0,0,0) is 0, so the first bpp bytes pass unchanged, and
            // Paeth(a,0,0) always returns a, so the rest of the row matches the Sub filter.
            if (y == 0) {
                for (int x = 0; x < bpp; x++) {
                    filtered[x + 1] = (byte) ((pixels[x] & 0xFF) - (PaethPredictor.Paeth((byte) 0, (byte) 0, (byte) 0) & 0xFF));
                }
                for (int x = bpp; x < row_width; x++) {
                    byte a = pixels[y * row_width + x - bpp];
                    filtered[x + 1] = (byte) ((pixels[x] & 0xFF) - (PaethPredictor.Paeth(a, (byte) 0, (byte) 0) & 0xFF));
                }
            } else {
                // Paeth(0,b,0) yields b here, so the first bpp bytes match the Up filter.
                for (int x = 0; x < bpp; x++) {
                    byte b = pixels[(y - 1) * row_width + x];
                    filtered[x + 1] = (byte) ((pixels[row_width * y + x] & 0xFF) - (PaethPredictor
                            .Paeth((byte) 0, b, (byte) 0) & 0xFF));
                }
                for (int x = bpp; x < row_width; x++) {
                    byte a = pixels[y * row_width + x - bpp];
                    byte b = pixels[(y - 1) * row_width + x];
                    byte c = pixels[(y - 1) * row_width + x - bpp];
                    // Example: left 50, above 60 and upper-left 55 give an estimate of 55 and
                    // distances 5, 5 and 0, so the upper-left byte 55 is the prediction.
                    filtered[x + 1] = (byte) ((pixels[y * row_width + x] & 0xFF) - (PaethPredictor.Paeth(a, b, c) & 0xFF));
                }
            }
        }
        return filtered;
    }

    /**
     * filter method compares the pixel value with the pixel value to its
     * immediate left and outputs the difference
     */
    private byte[] filterSub(byte[] pixels, int y) {
        int row_width = rowBytes;
        int bpp = bytesPerPixel;

        byte[] filtered = new byte[row_width + 1];
        {
            /*
             * The bytes of the first pixel in every row are unchanged
             */
            for (int x = 0; x < bpp; x++) {
                filtered[x + 1] = pixels[row_width * y + x];
            }
            // Example: 30 after a left byte of 250 gives -220, stored as byte 36.
            for (int x = bpp; x < row_width; x++) {
                filtered[x + 1] = (byte) ((pixels[row_width * y + x] & 0xFF) - (pixels[(row_width * y + x) - bpp] & 0xFF));
            }
            filtered[0] = (byte) 1;
        }
        return filtered;
    }

    /**
     * The Up filter compares a pixel with the pixel above it and stores the
     * difference
     */
    private byte[] filterUp(byte[] pixels, int y) {
        int row_width = rowBytes;
        byte[] filtered = new byte[row_width + 1];
        {
            filtered[0] = (byte) 2;
            // Row 0 has no row above and is copied unchanged, though the type byte still reads 2.
            if (y != 0) {
                for (int x = 0; x < row_width; x++) {
                    filtered[x + 1] = (byte) ((pixels[x + row_width * y] & 0xFF) - (pixels[x + row_width * (y - 1)] & 0xFF));
                }
            } else {
                System.arraycopy(pixels, row_width * y, filtered, 1, row_width);
            }
        }
        return filtered;
    }
}
