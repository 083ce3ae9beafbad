/*
 * Drives decoding for strip-compressed TIFF data. Subclasses supply two pieces: initialize binds a
 * fresh decompressor to the CompressedStreamReader at the start of each strip, and decodeChunk
 * decompresses the next bytes into a buffer. For each region, the visitor fills an int pixel array
 * in order. It drains pixels the RowDecoder already holds, starts a new strip when the current one
 * is used up, then decompresses a chunk and lets the RowDecoder turn those bytes into pixels. A
 * failed strip either throws or, in recovery mode, has its remaining rows filled with the fill
 * color. The reader, row decoder and failure limit stay in place across all regions of one decode
 * call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.IntArrays;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.DataPoint3;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.DecodeResult;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.RegionIterator;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.Size;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.lang.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.lang.NumberText;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.RegionSink;
import com.belvovio.metadata.internal.c.a.i.internal.rowdecoding.RowDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.streams.StreamContext;
import com.belvovio.metadata.internal.c.a.i.internal.stripio.CompressedStreamReader;
import com.belvovio.metadata.internal.c.a.i.internal.tiffcore.ConverterBase;
import com.belvovio.metadata.internal.pixelconvert.PixelConverter;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;

abstract class TiffStripBase extends ConverterBase {
    /**
     * A value of zero or less turns off the pixel-count limit checked in visit.
     */
    private static int maxPixels;
    /**
     * May be null, in which case any strip error throws. It also supplies the fill color and the
     * recovery mode.
     */
    private final TableReader tableReader;
    private int rowCount;
    private int columns;
    private int bands;
    private int samplesPerPixel;

    public TiffStripBase(TiffOptions options, int width, int height, TableReader tableReader) {
        super(options, width, height);
        this.tableReader = tableReader;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setBands(int bands) {
        this.bands = bands;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    @Override
    public void decode(StreamContext stream, ArrayEntry area, PixelSink sink) {
        // One visitor, and so one stream reader and one set of strip state, serves every region of
        // this call.
        TiffStripBase.StripVisitor visitor = new TiffStripBase.StripVisitor(this, stream, sink, area.copyEntry());
        RegionIterator.iterate(area.copyEntry(), visitor);
    }

    /**
     * Called once at the start of every strip, before any decodeChunk for that strip.
     */
    protected abstract void initialize(CompressedStreamReader reader);

    /**
     * Must report in byteCount how many bytes it actually wrote; failures are reported through
     * success and errorMessage.
     */
    protected abstract DecodeResult decodeChunk(byte[] buffer, int count);

    private static class StripVisitor implements RegionSink {
        private final TiffStripBase strip;
        private final PixelSink sink;
        private final CompressedStreamReader reader;
        private final int rowsPerStrip;
        private final ArrayEntry window = new ArrayEntry();
        private final int bytesPerRow;
        private final int[][] lookup;
        private final TableReader tableReader;
        private int limit;
        private RowDecoder rowDecoder;
        private int pendingBytes;
        private boolean needsReset;

        public StripVisitor(TiffStripBase strip, StreamContext stream, PixelSink sink, ArrayEntry area) {
            area.copyTo(this.window);
            this.sink = sink;
            this.strip = strip;
            long[] offsets = strip.getOptions().getStripOffsets();
            this.rowsPerStrip = strip.getRowsPerStrip();
            int bitsPerPixel = this.strip.getOptions().getBitsPerPixel();
            // Rows are padded to whole bytes. Example: width 10 at 12 bits per pixel gives (120 +
            // 7) / 8 = 15 bytes.
            this.bytesPerRow = (this.strip.getImageWidth() * bitsPerPixel + 7) / 8;
            // A single reader covers all strips and tracks which strip is current, along with its
            // start and end rows.
            this.reader = new CompressedStreamReader(stream.getStream(), strip.getOptions(), strip.getImageHeight(), offsets.length, this.rowsPerStrip);
            this.lookup = PixelConverter.createLookupTables(strip.getOptions());
            this.tableReader = strip.tableReader;
        }

        @Override
        public void visit(ArrayEntry area) {
            int pixelCount = area.getWidth() * area.getHeight();
            if (TiffStripBase.maxPixels > 0 && pixelCount > TiffStripBase.maxPixels) {
                throw new FrameworkException();
            } else {
                int[] pixels = IntArrays.allocate(pixelCount);
                int pixelIndex = 0;
                // Holds one full strip of raw rows, for example 15 × 8 = 120 bytes with 8 rows per
                // strip.
                byte[] buffer = DataPoint3.allocateBytes(this.bytesPerRow * this.rowsPerStrip);

                try {
                    while(pixelIndex < pixelCount) {
                        int consumed = 0;
                        // Example: width 10, top 5 and pixelIndex 25 give row 7.
                        int row = pixelIndex / area.getWidth() + area.getTop();
                        int[] position;
                        // The limit marks the end row of the last strip that failed. Rows above it
                        // are never decoded again.
                        if (row < this.limit) {
                            // rows of a strip that failed to decode are filled with the fill color
                            if (this.rowDecoder != null) {
                                position = new int[]{pixelIndex};
                                // Pixels decoded before the failure are used first.
                                this.rowDecoder.writeBufferedPixels(pixels, position);
                                pixelIndex = position[0];
                                if (pixelIndex == pixelCount) {
                                    continue;
                                }
                            }

                            // This branch runs only after a failure was tolerated, which requires
                            // a non-null tableReader.
                            int fillColor = this.tableReader.getFillColor();
                            // Fills up to the end of the failed strip. Example: strip end row 8,
                            // top 5, width 10 and pixelIndex 25 give (8 − 5) × 10 − 25 = 5 pixels,
                            // capped by what remains.
                            int fillCount = MathHelper.min((this.reader.getStripEndRow(row) - area.getTop()) * area.getWidth() - pixelIndex, pixelCount - pixelIndex);

                            for(int fill = 0; fill < fillCount; ++fill) {
                                pixels[pixelIndex++] = fillColor;
                            }

                            // Forces a fresh strip for the first row after the failed strip.
                            this.needsReset = true;
                        } else {
                            boolean complete = false;
                            if (this.rowDecoder != null) {
                                consumed = this.rowDecoder.getBytesConsumed();
                                complete = this.rowDecoder.isComplete();
                            }

                            // start a new strip once the current one is used up
                            if (this.needsReset || consumed == this.pendingBytes && !complete) {
                                // Order matters here: initialize must bind the decompressor before
                                // the RowDecoder is created and positioned at the strip's first
                                // row.
                                int startRow = this.reader.getStripStartRow(row);
                                this.strip.initialize(this.reader);
                                this.rowDecoder = this.strip.createRowDecoder(this.strip.getOptions(), this.lookup, this.window.copyEntry());
                                // The last strip can be short. Example: image height 100, start
                                // row 96, 8 rows per strip and 15-byte rows give 4 × 15 = 60
                                // bytes.
                                this.pendingBytes = MathHelper.min(this.strip.getImageHeight() - startRow, this.rowsPerStrip) * this.bytesPerRow;
                                this.rowDecoder.setStartRow(startRow);
                                this.needsReset = false;
                            }

                            position = new int[]{pixelIndex};
                            this.rowDecoder.writeBufferedPixels(pixels, position);
                            pixelIndex = position[0];
                            if (pixelIndex < pixelCount) {
                                // Requests either a full buffer or just the bytes left in the
                                // strip. Example: 0 consumed, a 120-byte buffer and 60 pending
                                // give 60.
                                int chunkSize = MathHelper.min(this.rowDecoder.getBytesConsumed() + buffer.length, this.pendingBytes) - this.rowDecoder.getBytesConsumed();
                                DecodeResult result = this.strip.decodeChunk(buffer, chunkSize).copyResult();
                                int byteCount = result.byteCount;
                                position[0] = pixelIndex;
                                // Rows are built from the bytes the decoder actually produced,
                                // even on failure, so partial data still yields pixels.
                                this.rowDecoder.decodeRows(buffer, byteCount, pixels, position);
                                pixelIndex = position[0];
                                if (!result.success) {
                                    // Recovery mode 0, or no table reader at all, means a corrupt
                                    // strip stops decoding with an exception naming the strip
                                    // index.
                                    if (this.tableReader == null || this.tableReader.getRecoveryMode() == 0) {
                                        throw new ArgumentException3(StringHelper.concat(new String[]{"TiffImageException: The strip ", NumberText.toString(this.reader.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", result.errorMessage}));
                                    }

                                    // In recovery mode the rest of this strip becomes fill color
                                    // and decoding resumes at the next strip.
                                    this.limit = this.reader.getStripEndRow(row);
                                    this.needsReset = true;
                                }
                            }
                        }
                    }

                    // The region is delivered to the sink in one call, only after every pixel is
                    // filled.
                    this.sink.writePixels(area.copyEntry(), pixels, area.getLocation().copySize(), new Size(area.getRight(), area.getBottom()));
                } catch (OutOfMemoryError error) {
                    // An out-of-memory error from the large pixel or strip buffers is rethrown as
                    // a FrameworkException.
                    throw new FrameworkException("FrameworkException: Fatal error", error);
                }
            }
        }
    }
}
