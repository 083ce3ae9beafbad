/*
 * Applies PNG-style row filtering to bytes laid out as rows of stride bytes and sends each row to
 * another RasterWriter as its own one-row region. Each output row is stride + 1 bytes: a type byte
 * (0 none, 1 sub, 2 up, 3 average, 4 Paeth) followed by the filtered bytes. filterType 5 tries all
 * five filters on each row and keeps the one with the smallest sum, and any other unlisted value
 * throws ArgumentException2.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pngfilter;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.buffers.AbsFunction;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.buffers.RasterImage2;
import com.belvovio.metadata.internal.imaging.engine.raster.internal.output.RasterWriter;

public class PngFilterEncoder implements RasterWriter {

    private final RasterWriter delegate;
    /**
     * stride is the byte length of one unfiltered row; bytesPerPixel sets how far back the left
     * neighbour lies for sub, average and Paeth.
     */
    private final int stride;
    private final int height;
    private final int bytesPerPixel;
    private final int filterType;

    public PngFilterEncoder(RasterWriter output, int stride, int height, int bytesPerPixel, int filterType) {
        this.delegate = output;
        this.stride = stride;
        this.height = height;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    @Override
    public void write(RasterImage2 rasterImage, byte[] bytes, AbsFunction xFunc, AbsFunction yFunc)
    {
        // When the raster height differs from the constructor height, row 0 is always sent with
        // type 0 and the chosen filter starts at row 1. Rows are read at y * stride, so bytes must
        // hold the raster height times stride.
        if (height != rasterImage.getHeight()) {
            byte[] zerobytes = noneFilter(bytes, 0);
            delegate.write(new RasterImage2(0, 0, stride, 1), zerobytes, xFunc.copy(), yFunc.copy());
            for (int y = 1; y < rasterImage.getHeight(); y++) {
                byte[] filtered = applyFilter(bytes, y);
                delegate.write(new RasterImage2(0, y, stride, 1), filtered, xFunc.copy(), yFunc.copy());
            }
        } else {
            for (int y = 0; y < rasterImage.getHeight(); y++) {
                byte[] filtered = applyFilter(bytes, y);
                delegate.write(new RasterImage2(0, y, stride, 1), filtered, xFunc.copy(), yFunc.copy());
            }
        }
    }

    // Picks the filtered row whose bytes (after the filter type byte) have the smallest sum.
    private byte[] selectBestFilter(byte[] bytes, int y) {
        byte[][] filteredData = new byte[5][];
        filteredData[0] = noneFilter(bytes, y);
        filteredData[1] = subFilter(bytes, y);
        filteredData[2] = upFilter(bytes, y);
        filteredData[3] = averageFilter(bytes, y);
        filteredData[4] = paethFilter(bytes, y);
        int minSum = 0;
        int filterIndex = 0;
        // Index 0 is the type byte, so sums start at 1; bytes count as 0..255, so a stored 0xFF
        // weighs 255.
        for (int i = 1; i < filteredData[0].length; i++) {
            minSum += (filteredData[0][i] & 0xff);
        }
        for (int m = 1; m < 5; m++) {
            int sum = 0;
            for (int i = 1; i < filteredData[m].length; i++) {
                sum += (filteredData[m][i] & 0xff);
            }
            // A strict less-than keeps the earlier filter on ties, so none wins when all sums are
            // equal.
            if (sum < minSum) {
                minSum = sum;
                filterIndex = m;
            }
        }
        return filteredData[filterIndex];
    }

    private byte[] averageFilter(byte[] bytes, int y) {
        int stride = this.stride;
        int bytesPerPixel = this.bytesPerPixel;
        byte[] filtered = new byte[stride + 1];
        filtered[0] = 3;

        // Row 0 has no row above, so that term counts as zero: the first pixel is copied and later
        // bytes subtract half the left byte, for example 200 - 101/2 = 150.
        if (y == 0) {
            System.arraycopy(bytes, 0, filtered, 1, bytesPerPixel);
            for (int x = bytesPerPixel; x < stride; x++) {
                filtered[x + 1] = (byte)((bytes[x] & 0xff) - (bytes[x - bytesPerPixel] & 0xff) / 2);
            }
        } else {
            // The first pixel of later rows has no left neighbour, so only half the byte above is
            // subtracted.
            for (int x = 0; x < bytesPerPixel; x++) {
                filtered[x + 1] = (byte)((bytes[x + y * stride] & 0xff) - (bytes[x + stride * (y - 1)] & 0xff) / 2);
            }
            for (int x = bytesPerPixel; x < stride; x++) {
                // Example: current 100, left 50 and above 31 give 100 - 81/2 = 60.
                filtered[x + 1] = (byte)((bytes[x + y * stride] & 0xff) - ((bytes[x + y * stride - bytesPerPixel] & 0xff) + (bytes[x + stride * (y - 1)] & 0xff)) / 2);
            }
        }
        return filtered;
    }

    private byte[] applyFilter(byte[] bytes, int y) {
        switch (filterType) {
            case 0:
                return noneFilter(bytes, y);
            case 1:
                return subFilter(bytes, y);
            case 2:
                return upFilter(bytes, y);
            case 3:
                return averageFilter(bytes, y);
            case 4:
                return paethFilter(bytes, y);
            case 5:
                return selectBestFilter(bytes, y);
            default:
                throw new ArgumentException2();
        }
    }

    private byte[] noneFilter(byte[] bytes, int y) {
        int stride = this.stride;
        byte[] filtered = new byte[stride + 1];
        System.arraycopy(bytes, stride * y, filtered, 1, stride);
        filtered[0] = 0;
        return filtered;
    }

    private byte[] paethFilter(byte[] bytes, int y) {
        int stride = this.stride;
        int bytesPerPixel = this.bytesPerPixel;
        byte[] filtered = new byte[stride + 1];
        filtered[0] = 4;

        // Row 0 predicts from a zero row above: predict(0,0,0) is 0 and predict(a,0,0) returns a,
        // so the row matches sub.
        if (y == 0) {
            for (int x = 0; x < bytesPerPixel; x++) {
                filtered[x + 1] = (byte)((bytes[x] & 0xff) - (PaethPredictor.predict((byte)0, (byte)0, (byte)0) & 0xff));
            }
            for (int x = bytesPerPixel; x < stride; x++) {
                byte a = bytes[y * stride + x - bytesPerPixel];
                filtered[x + 1] = (byte)((bytes[x] & 0xff) - (PaethPredictor.predict(a, (byte)0, (byte)0) & 0xff));
            }
        } else {
            for (int x = 0; x < bytesPerPixel; x++) {
                byte b = bytes[(y - 1) * stride + x];
                // predict(0,b,0) returns b, so the first pixel matches up.
                filtered[x + 1] = (byte)((bytes[x + y * stride] & 0xff) - (PaethPredictor.predict((byte)0, b, (byte)0) & 0xff));
            }
            for (int x = bytesPerPixel; x < stride; x++) {
                byte a = bytes[y * stride + x - bytesPerPixel];
                byte b = bytes[(y - 1) * stride + x];
                byte c = bytes[(y - 1) * stride + x - bytesPerPixel];
                // Example: a 10, b 20, c 15 give p 15 and distances 5, 5, 0, so c is predicted.
                filtered[x + 1] = (byte)((bytes[x + y * stride] & 0xff) - (PaethPredictor.predict(a, b, c) & 0xff));
            }
        }
        return filtered;
    }

    private byte[] subFilter(byte[] bytes, int y) {
        int stride = this.stride;
        int bytesPerPixel = this.bytesPerPixel;
        byte[] filtered = new byte[stride + 1];

        // The first pixel has no left neighbour and is copied unchanged.
        for (int x = 0; x < bytesPerPixel; x++) {
            filtered[x + 1] = bytes[x + y * stride];
        }
        for (int x = bytesPerPixel; x < stride; x++) {
            // The cast wraps the difference modulo 256, so 5 - 10 is stored as 0xFB.
            filtered[x + 1] = (byte)((bytes[x + y * stride] & 0xff) - (bytes[x + y * stride - bytesPerPixel] & 0xff));
        }
        filtered[0] = 1;
        return filtered;
    }

    private byte[] upFilter(byte[] bytes, int y) {
        int stride = this.stride;
        byte[] filtered = new byte[stride + 1];
        filtered[0] = 2;

        // Row 0 has nothing above, so it is copied as with filter none but keeps type 2.
        if (y != 0) {
            for (int x = 0; x < stride; x++) {
                filtered[x + 1] = (byte)((bytes[x + y * stride] & 0xff) - (bytes[x + stride * (y - 1)] & 0xff));
            }
        } else {
            System.arraycopy(bytes, stride * y, filtered, 1, stride);
        }
        return filtered;
    }
}
