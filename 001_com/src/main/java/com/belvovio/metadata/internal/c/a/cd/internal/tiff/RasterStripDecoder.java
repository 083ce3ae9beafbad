/*
 * Decodes TIFF strips whose rows are stored raw. It reads exactly the bytes a requested rectangle
 * covers, straight from the stream. decode hands a RowDecodeTask to RegionProcessor. The task's
 * handle turns each rectangle into byte ranges at the strip offsets and feeds them through a
 * PixelConverter, then passes the finished pixels to the sink. A strip that fails to read either
 * aborts with an exception, or, when the fill options have a non-zero fill mode, has its rows
 * painted with a background colour.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.ChunkResult;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.RangeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.RegionProcessor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.io.TiffStreamWriter2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.memory.IntArrayFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.PixelDataSink;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.RegionHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pixels.StripLayout;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.rational.LookupTableFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.rational.MetafileRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.sizing.SizeCalculator;

import java.awt.Color;

public class RasterStripDecoder extends MetafileRecord {
    /**
     * Shared by every instance and set through the static setter. A value of zero or less turns
     * off the pixel-count check in handle.
     */
    private static int maxPixelCount;
    /**
     * May be null, which means any failed strip read throws.
     */
    private final PixelOptions fallbackSource;

    public RasterStripDecoder(SizeCalculator c, int i, int i2, PixelOptions p) {
        super(c, i, i2);
        this.fallbackSource = p;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    @Override
    public void decode(TiffStreamWriter2 reader, Rectangle2 dest, PixelDataSink sink) {
        // The task keeps state between rectangles, such as the last start row and the fallback
        // row, so one task serves the whole decode.
        RowDecodeTask task = new RowDecodeTask(this, reader, sink, dest.copy());
        RegionProcessor.process(dest.copy(), task);
    }

    static class RowDecodeTask implements RegionHandler {
        private final int bytesPerRow;
        private final PixelDataSink callback;
        private final PixelConverter decompressor;
        private final PixelOptions fallbackSource;
        private final TiffStreamWriter2 reader;
        private final StripLayout stripTable;
        private final int stripIndex;
        private int backgroundColor = Color.WHITE.getRGB();
        private final int lastByteIndex;
        private final int lastRow;
        private int lastStartRow;
        private final long[] offsets;
        private final int samplesPerRow;
        private int nextFallbackRow;

        public RowDecodeTask(RasterStripDecoder decoder, TiffStreamWriter2 reader, PixelDataSink sink, Rectangle2 dest) {
            this.lastRow = dest.getLeft();
            this.stripIndex = dest.getRight();
            this.callback = sink;
            this.reader = reader;
            this.offsets = decoder.getOptions().getStripOffsets();
            // Maps rows to strips using the image height, the number of strip offsets and the rows
            // per strip.
            this.stripTable = new StripLayout(decoder.getHeight(), this.offsets.length, decoder.getRowsPerStrip());
            int[][] lookupTables = LookupTableFactory.create(decoder.getOptions());
            this.decompressor = decoder.createConverter(decoder.getOptions(), lookupTables, dest.copy());
            // Holds the bits-per-pixel value, despite the field's name, and every byte calculation
            // below depends on that.
            this.samplesPerRow = decoder.getOptions().getBitsPerPixel();
            // Rounds up to whole bytes. For example, width 10 at 1 bit gives (10 + 7) / 8 = 2
            // bytes per row.
            this.bytesPerRow = ((this.samplesPerRow * decoder.getWidth()) + 7) / 8;
            this.fallbackSource = decoder.fallbackSource;
            // Index of the byte holding a row's last bit. For width 10 at 1 bit this is 9 / 8 = 1,
            // so a rectangle whose end byte is 2 reaches the end of the row.
            this.lastByteIndex = ((decoder.getWidth() * this.samplesPerRow) - 1) / 8;
            // White is kept as the background unless fill options exist with a non-zero fill mode.
            if (this.fallbackSource != null && this.fallbackSource.getFillMode() != 0) {
                this.backgroundColor = this.fallbackSource.getFillColor();
            }
        }

        @Override
        public void handle(Rectangle2 toRead) {
            int up = toRead.getWidth();
            int offsetX = toRead.getLeft();
            int bpr = toRead.getHeight();
            int startCol = toRead.getRight();
            int startRow = toRead.getTop();
            int endRow = toRead.getBottom();
            int pointCount = up * bpr;
            // Checked before allocation so that an oversized rectangle fails early instead of
            // allocating.
            if (RasterStripDecoder.maxPixelCount > 0 && pointCount > RasterStripDecoder.maxPixelCount) {
                throw new OutOfMemoryException();
            }
            int currentPoint = 0;
            int[] curRow = IntArrayFactory.allocate(pointCount);
            // Pixels the converter is still holding from an earlier call with the same start row
            // are written out first. lastStartRow starts at 0, so a first call at row 0 also does
            // this.
            if (this.lastStartRow == startRow) {
                int[] refI = {0};
                this.decompressor.writePending(curRow, refI);
                currentPoint = refI[0];
            }
            if (currentPoint < pointCount) {
                // The bit position is turned into a byte position. For example, at 24 bits with
                // left 10 the offset is 240 / 8 = 30, and with right 20 the end byte is (480 - 1)
                // / 8 + 1 = 60, giving a span of 30 bytes.
                int byteOffset = (this.samplesPerRow * (offsetX + currentPoint)) / 8;
                int endByte = ((this.samplesPerRow * startCol) - 1) / 8 + 1;
                int byteSpan = endByte - byteOffset;
                int stripIdx = 0;
                // A rectangle starting at row 0 begins in strip 0 without a lookup.
                if (startRow > 0) {
                    stripIdx = this.stripTable.getStripIndex(startRow);
                }
                int srcRow = startRow;
                while (currentPoint < pointCount && srcRow < endRow) {
                    // Moves to the next strip once the source row reaches that strip's first row.
                    if (srcRow == this.stripTable.getStripStartRow(stripIdx + 1)) {
                        stripIdx++;
                    }
                    // Rows before nextFallbackRow belong to a strip that failed earlier. They are
                    // painted, and srcRow is recomputed from the fill position: with width 100,
                    // start row 40 and 300 pixels filled, it becomes 43.
                    if (srcRow < this.nextFallbackRow) {
                        int[] refI2 = {currentPoint};
                        fillBackground(curRow, startRow, up, refI2);
                        currentPoint = refI2[0];
                        srcRow = (currentPoint / up) + startRow;
                        continue;
                    }
                    if (offsetX == this.lastRow) {
                        this.decompressor.setPosition(offsetX, srcRow);
                    }
                    // The strip offset is read as an unsigned 32-bit value, then the row and byte
                    // offsets within the strip are added. For example, strip offset 8000, strip
                    // start row 32, source row 35 and 30 bytes per row give 8090 plus byteOffset.
                    long srcOffset = (this.offsets[stripIdx] & 4294967295L) + ((long) (this.bytesPerRow * (srcRow - this.stripTable.getStripStartRow(stripIdx)))) + ((long) byteOffset);
                    int rowsRead = 1;
                    // whole rows can be read in one go
                    if (byteOffset == 0 && endByte == this.lastByteIndex + 1) {
                        // Full-width rows lie back to back in a strip, so a single read covers the
                        // rest of the strip or the rest of the rectangle, whichever is shorter.
                        // Partial-width rows are read one at a time because their bytes are not
                        // contiguous.
                        rowsRead = MathUtils.min(this.stripTable.getStripStartRow(stripIdx + 1) - srcRow, bpr - (srcRow - startRow));
                    }
                    // The pixel count the converter must reach before these rows are done. For
                    // example, start row 40, source row 43, 5 rows read and width 100 give 800.
                    long endRowCount = (srcRow + rowsRead - startRow) * up;
                    RangeReader tiffRowStrip = new RangeReader(this.reader.getStream(), srcOffset, rowsRead * byteSpan);
                    // Chunks keep coming from the same range until the converter has produced
                    // endRowCount pixels. A failed read ends the loop at once.
                    while (true) {
                        ChunkResult stripResult = tiffRowStrip.read().copy();
                        if (stripResult.status != 0) {
                            if (this.fallbackSource == null || this.fallbackSource.getFillMode() == 0) {
                                throw new InvalidOperationException(StringHelper.concat(new String[]{"TiffImageException: Failed to decode the image strip ", IntFormatter.format(stripIdx), ". Details: ", stripResult.error}));
                            }
                            // Every row up to the next strip's first row is marked for background
                            // fill, so later loop passes and later rectangles skip the failed
                            // strip.
                            this.nextFallbackRow = this.stripTable.getStripStartRow(stripIdx + 1);
                            int[] refI3 = {currentPoint};
                            fillBackground(curRow, startRow, up, refI3);
                            currentPoint = refI3[0];
                        } else {
                            int[] refI4 = {currentPoint};
                            this.decompressor.convert(stripResult.data, stripResult.length, curRow, refI4);
                            currentPoint = refI4[0];
                            if (currentPoint < endRowCount) {
                                continue;
                            }
                        }
                        // After a failure the rows are still counted as read, and the outer loop
                        // fills whatever is left through the nextFallbackRow branch.
                        srcRow += rowsRead;
                        break;
                    }
                }
            }
            // Remembered so the next call can tell whether it continues the same band of rows.
            this.lastStartRow = startRow;
            this.callback.write(toRead.copy(), curRow, toRead.getLocation().copy(), new ImageBounds(toRead.getRight(), toRead.getBottom()));
        }

        // fills with the background colour up to the first row after the failed strip
        private void fillBackground(int[] tile, int frameTop, int frameWidth, int[] iPtr) {
            int border = frameWidth * (this.nextFallbackRow - frameTop);
            int length = MathUtils.min(tile.length - iPtr[0], border - iPtr[0]);
            for (int i = 0; i < length; i++) {
                tile[iPtr[0]] = this.backgroundColor;
                iPtr[0] = iPtr[0] + 1;
            }
        }
    }
}
