/*
 * Applies PNG scanline filters to rows of raw pixel bytes and forwards them one row at a time to
 * another RowSink. write walks the rows of the region, gets each row's filtered form from
 * filterRow and passes it on as a one-row rectangle. filterRow picks a per-filter helper by the
 * filterMethod set at construction. Each helper reads row i at offset rowSize * i, takes the row
 * above and the byte bytesPerPixel to the left as neighbours, and returns rowSize + 1 bytes that
 * begin with the filter type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.png;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RowSink;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Point2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.IntRect;

public class FilteredRowWriter implements RowSink {
    private final RowSink sink;
    private final int rowCount;
    private final int rowSize;
    /**
     * Distance in bytes to the left neighbour; bytes closer than this to the row start have no
     * left neighbour and use zero.
     */
    private final int bytesPerPixel;
    private final int filterMethod;

    public FilteredRowWriter(RowSink sink, int rowSize, int rowCount, int bytesPerPixel, int filterMethod) {
        this.sink = sink;
        this.rowSize = rowSize;
        this.rowCount = rowCount;
        this.bytesPerPixel = bytesPerPixel;
        this.filterMethod = filterMethod;
    }

    @Override
    public void write(IntRect region, byte[] rowData, Point2 rowSrcStart, Point2 rowDstStart) {
        // When the region height differs from rowCount, the first row is written with type 0
        // whatever filterMethod is, and only later rows use filterRow; otherwise every row goes
        // through filterRow. rowData must hold at least height * rowSize bytes.
        if (this.rowCount != region.getHeight()) {
            byte[] bytes = filterNone(rowData, 0);
            this.sink.write(new IntRect(0, 0, this.rowSize, 1), bytes, rowSrcStart.copy(), rowDstStart.copy());
            for (int i5 = 1; i5 < region.getHeight(); i5++) {
                byte[] bytes1 = filterRow(rowData, i5);
                this.sink.write(new IntRect(0, i5, this.rowSize, 1), bytes1, rowSrcStart.copy(), rowDstStart.copy());
            }
        }
        else {
            for (int i6 = 0; i6 < region.getHeight(); i6++) {
                byte[] bytes2 = filterRow(rowData, i6);
                this.sink.write(new IntRect(0, i6, this.rowSize, 1), bytes2, rowSrcStart.copy(), rowDstStart.copy());
            }
        }
    }

    private byte[] filterAdaptive(byte[] bytes, int i) {
        byte[][] bytes2d = new byte[5][];
        bytes2d[0] = filterNone(bytes, i);
        bytes2d[1] = filterSub(bytes, i);
        bytes2d[2] = filterUp(bytes, i);
        bytes2d[3] = filterAverage(bytes, i);
        bytes2d[3] = filterPaeth(bytes, i);
        int num = 0;
        int num2 = 0;
        // Sums the bytes after the type byte as unsigned values; the unfiltered candidate's sum is
        // the starting best.
        for (int i2 = 1; i2 < bytes2d[0].length; i2++) {
            num += (bytes2d[0][i2] & 255);
        }
        for (int i3 = 1; i3 < 4; i3++) {
            int num3 = 0;
            for (int i4 = 1; i4 < bytes2d[i3].length; i4++) {
                num3 += (bytes2d[i3][i4] & 255);
            }
            // Only a strictly smaller sum replaces the best, so ties keep the earlier candidate:
            // sums 500, 320 and 320 at positions 0, 1 and 2 return position 1.
            if (num3 < num) {
                num = num3;
                num2 = i3;
            }
        }
        return bytes2d[num2];
    }

    private byte[] filterAverage(byte[] bytes, int i) {
        int size = this.rowSize;
        int bpp = this.bytesPerPixel;
        byte[] array = new byte[size + 1];
        array[0] = 3;
        // Row 0 has no row above, so its first bpp bytes have no neighbours and are copied, and
        // later bytes subtract only half the left byte.
        if (i == 0) {
            System.arraycopy(bytes, 0, array, 1, bpp);
            for (int i2 = bpp; i2 < size; i2++) {
                array[i2 + 1] = (byte)((int)(bytes[i2] & 255) - (int)(bytes[i2 - bpp] & 255) / 2);
            }
        }
        else {
            for (int i3 = 0; i3 < bpp; i3++) {
                array[i3 + 1] = (byte)((int)(bytes[size * i + i3] & 255) - (int)(bytes[size * (i - 1) + i3] & 255) / 2);
            }
            for (int i4 = bpp; i4 < size; i4++) {
                // Subtracts the floor of the mean of left and above, then wraps to a byte: current
                // 10, left 0 and above 200 give 10 - 100 = -90, stored as 166 unsigned.
                array[i4 + 1] = (byte)((int)(bytes[size * i + i4] & 255) - ((int)(bytes[size * i + i4 - bpp] & 255) + (int)(bytes[size * (i - 1) + i4] & 255)) / 2);
            }
        }
        return array;
    }

    // Filter type: 0 none, 1 sub, 2 up, 3 average, 4 paeth, 5 adaptive
    private byte[] filterRow(byte[] bytes, int i) {
        int n = this.filterMethod;
        byte[] result;
        switch (n) {
            case 0:
            {
                result = filterNone(bytes, i);
                break;
            }
            case 1:
            {
                result = filterSub(bytes, i);
                break;
            }
            case 2:
            {
                result = filterUp(bytes, i);
                break;
            }
            case 3:
            {
                result = filterAverage(bytes, i);
                break;
            }
            case 4:
            {
                result = filterPaeth(bytes, i);
                break;
            }
            case 5:
            {
                result = filterAdaptive(bytes, i);
                break;
            }
            default:
            {
                // An unsupported filterMethod is caught only here, when a row is first filtered,
                // not in the constructor.
                throw new ArgumentException2();
            }
        }
        return result;
    }

    private byte[] filterNone(byte[] bytes, int i) {
        int size = this.rowSize;
        byte[] array = new byte[size + 1];
        System.arraycopy(bytes, size * i, array, 1, size);
        array[0] = 0;
        return array;
    }

    private byte[] filterPaeth(byte[] bytes, int i) {
        int size = this.rowSize;
        int bpp = this.bytesPerPixel;
        byte[] array = new byte[size + 1];
        array[0] = 4;
        // On row 0 the above and upper-left inputs are zero, and the first bpp bytes also pass
        // zero as the left input.
        if (i == 0) {
            for (int i2 = 0; i2 < bpp; i2++) {
                array[i2 + 1] = (byte)(((int)(bytes[i2] & 255) - (int)(AngleRange.paethPredictor((byte)0, (byte)0, (byte)0) & 255)));
            }
            for (int i3 = bpp; i3 < size; i3++) {
                byte b2 = bytes[i * size + i3 - bpp];
                array[i3 + 1] = (byte)(((int)(bytes[i3] & 255) - (int)(AngleRange.paethPredictor(b2, (byte)0, (byte)0) & 255)));
            }
        }
        else {
            for (int i4 = 0; i4 < bpp; i4++) {
                byte b3 = bytes[(i - 1) * size + i4];
                array[i4 + 1] = (byte)(((int)(bytes[size * i + i4] & 255) - (int)(AngleRange.paethPredictor((byte)0, b3, (byte)0) & 255)));
            }
            // Passes left, above and upper-left to the predictor in that order and subtracts its
            // unsigned result from the current byte.
            for (int i5 = bpp; i5 < size; i5++) {
                byte b4 = bytes[i * size + i5 - bpp];
                byte b5 = bytes[(i - 1) * size + i5];
                byte b6 = bytes[(i - 1) * size + i5 - bpp];
                array[i5 + 1] = (byte)(((int)(bytes[size * i + i5] & 255) - (int)(AngleRange.paethPredictor(b4, b5, b6) & 255)));
            }
        }
        return array;
    }

    private byte[] filterSub(byte[] bytes, int i) {
        int size = this.rowSize;
        int bpp = this.bytesPerPixel;
        byte[] array = new byte[size + 1];
        // The first bpp bytes have no left neighbour and are copied unchanged.
        if (bpp >= 0) {
            System.arraycopy(bytes, size * i + 0, array, 1, bpp);
        }
        // With bpp 3 and row bytes 10, 20, 30, 15, 25, 35, the output after the type byte is 10,
        // 20, 30, 5, 5, 5.
        for (int i2 = bpp; i2 < size; i2++) {
            array[i2 + 1] = (byte)(((int)(bytes[size * i + i2] & 255) - (int)(bytes[size * i + i2 - bpp] & 255)));
        }
        array[0] = 1;
        return array;
    }

    private byte[] filterUp(byte[] bytes, int i) {
        int size = this.rowSize;
        byte[] array = new byte[size + 1];
        array[0] = 2;
        // Row 0 is copied unchanged because the row above counts as zero.
        if (i == 0) {
            System.arraycopy(bytes, size * i, array, 1, size);
        }
        else {
            for (int i2 = 0; i2 < size; i2++) {
                // Differences wrap mod 256: a current byte of 5 under 250 yields -245, stored as
                // 11.
                array[i2 + 1] = (byte)(((int)(bytes[i2 + size * i] & 255) - (int)(bytes[i2 + size * (i - 1)] & 255)));
            }
        }
        return array;
    }
}
