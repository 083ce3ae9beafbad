/*
 * Turns Adam7-interlaced PNG image data into a plain pixel array for a requested area and hands it
 * to the wrapped writer. write first checks that data is long enough for every non-empty pass. It
 * then walks passes 0 to 6 in order, taking each pass's bytes from where the previous pass ended
 * and unfiltering them with RowUnfilter. For bit depths other than 8 it also unpacks them through
 * SampleRowDecoders. The static shift and offset helpers describe each pass's grid, which maps a
 * pass pixel back to its image position, and only pixels inside the area are copied.
 */
package com.belvovio.metadata.internal.imaging.core.port.internal.png;

import com.belvovio.metadata.internal.imaging.core.port.internal.filters.RowUnfilter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.port.internal.numbers.Arithmetic;
import com.belvovio.metadata.internal.imaging.core.port.internal.pixels.PixelDataWriter;
import com.belvovio.metadata.internal.png.internal.codec.PngState;
import com.belvovio.metadata.internal.imaging.core.port.system.exceptions.NotImplementedException;

class Adam7PassEncoder implements PixelDataWriter {
    private final PixelDataWriter writer;
    private final PngState header;

    public Adam7PassEncoder(PixelDataWriter writer, PngState header) {
        this.writer = writer;
        this.header = header;
    }

    // Log2 of the column step of an Adam7 pass.
    public static int columnShift(int pass) {
        // For passes 0 to 6 this yields 3,3,2,2,1,1,0, that is column steps 8,8,4,4,2,2,1.
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    public static int passWidth(int width, int pass) {
        // Counts the columns offset, offset+step and so on that fall below width, rounding up: for
        // width 10 and pass 1 (step 8, offset 4) it gives (10+3)>>3 = 1, the single column x=4,
        // and for width 3 the same pass is empty.
        return width + ((1 << columnShift(pass)) - 1 - columnOffset(pass)) >> columnShift(pass);
    }

    // Log2 of the row step of an Adam7 pass.
    public static int rowShift(int pass) {
        // For passes 0 to 6 this yields 3,3,3,2,2,1,1, that is row steps 8,8,8,4,4,2,2.
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    public static int passHeight(int height, int pass) {
        // Same rounding as passWidth: for height 10 and pass 2 (step 8, offset 4) it gives
        // (10+3)>>3 = 1 row, at y=4.
        return height + ((1 << rowShift(pass)) - 1 - rowOffset(pass)) >> rowShift(pass);
    }

    public static int columnOffset(int pass) {
        // Only odd passes start right of column 0: for passes 0 to 6 the value is 0,4,0,2,0,1,0.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    public static int rowOffset(int pass) {
        // For passes 0 to 6 this gives 0,0,4,0,2,0,1; for pass 0 the shift gives 8, which the & 7
        // turns into 0.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }

    private int toImageColumn(int column, int pass) {
        // Pass 1, column 2 lands at image column (2<<3)+4 = 20.
        return (column << columnShift(pass)) + columnOffset(pass);
    }

    private int toImageRow(int row, int pass) {
        return (row << rowShift(pass)) + rowOffset(pass);
    }

    // Each pass row carries a leading filter type byte
    private long passDataLength(int rows, int columns) {
        return (long) rows * ((long) this.header.getRowByteCount(columns) + 1);
    }

    @Override
    public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer) {
        // Empty passes contribute no bytes, matching the slicing loop below, which skips them as
        // well.
        long required = 0;
        for (int pass = 0; pass < 7; pass++) {
            int rows = passHeight((int) (this.header.getHeight() & 0xffffffffL), pass);
            int columns = passWidth((int) (this.header.getWidth() & 0xffffffffL), pass);
            if (rows != 0 && columns != 0) {
                required += this.passDataLength(rows, columns);
            }
        }
        // The check runs before any allocation, so a short or missing stream ends here rather than
        // in an out-of-bounds copy.
        if (data == null || required > data.length) {
            throw new com.belvovio.metadata.internal.imaging.core.port.system.exceptions.Exception("Png image data is shorter than its header requires.");
        }
        // Sized for the whole image from the header: bytes per pixel times width times height.
        byte[] image = ArrayAllocator.allocateBytes(this.header.getBytesPerPixel()
                * Arithmetic.toLong(Long.valueOf(this.header.getWidth()), 10)
                * Arithmetic.toLong(Long.valueOf(this.header.getHeight()), 10));
        int offset = 0;
        for (byte pass = 0; (pass & 255) < 7; pass++) {
            int rows = passHeight((int) (this.header.getHeight() & 0xffffffffL), pass & 255);
            int columns = passWidth((int) (this.header.getWidth() & 0xffffffffL), pass & 255);
            if (rows != 0 && columns != 0) {
                // Each pass row carries a leading filter type byte
                byte[] passData = ArrayAllocator.allocateBytes(this.passDataLength(rows, columns));
                System.arraycopy(data, offset, passData, 0, passData.length);
                // Passes are stored back to back, so the next pass starts right after this one.
                offset += passData.length;
                byte[] samples = new RowUnfilter(this.header.getRowByteCount(columns), this.header.getBitDepth() & 255,
                        this.header.getBytesPerPixel()).unfilter(passData);
                // At depth 8 the unfiltered bytes already hold one byte per sample, while other
                // depths are unpacked. The last argument marks palette images (color type 3), so
                // indexes are kept rather than scaled.
                if ((this.header.getBitDepth() & 255) != 8) {
                    samples = SampleRowDecoders.create(this.header.getBitDepth() & 255, columns, rows,
                            this.header.getColorType() == 3).decode(samples);
                }
                int rowStart = 0;
                // 16-bit samples come back from the decoder reduced to one byte each, so a pixel
                // takes half the header's bytes per pixel.
                int pixelSize = (this.header.getBitDepth() & 255) == 16 ? this.header.getBytesPerPixel() / 2
                        : this.header.getBytesPerPixel();
                for (int row = 0; row < rows; row++) {
                    int y = this.toImageRow(row, pass & 255);
                    for (int column = 0; column < columns; column++) {
                        int x = this.toImageColumn(column, pass & 255);
                        if (area.contains(x, y)) {
                            int left = x - area.getLeft();
                            int top = y - area.getTop();
                            // The destination is row-major within the area: pixel (left, top)
                            // starts at (area width * top + left) * pixelSize.
                            System.arraycopy(samples, rowStart + column * pixelSize, image, (area.getWidth() * top + left) * pixelSize, pixelSize);
                        }
                    }
                    // The row advances over the whole pass row, including pixels that fell outside
                    // the area.
                    rowStart += columns * pixelSize;
                }
            }
        }
        this.writer.write(area.copy(), image, buffer.copy(), otherBuffer.copy());
    }

    @Override
    public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer, ImageOptions options) {
        // Only the four-argument write is supported.
        throw new NotImplementedException();
    }
}
