/*
 * Reads raw strip bytes for a requested image region and turns them into int pixels for a
 * PixelSink. decode hands an IndexedStripRowReader to ImageAreaProcessor.processPartial, which
 * calls the reader's decode once per region. The reader finds each row's strip through a RunTable
 * and reads only the bytes that cover the region's columns, starting from that strip's offset. It
 * feeds those bytes to one RunDecoder, built by createConverter with PixelConverter lookup tables,
 * which is kept across calls. When a strip cannot be read, a non-zero fallback mode paints its
 * remaining rows with a background color; otherwise the read throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BoundedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageAreaProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProfileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs.RunDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs.RunTable;
import com.belvovio.metadata.internal.imaging.internal.tiff.PixelConverter;
import com.belvovio.metadata.internal.imaging.internal.tiff.RasterDecoder;

import java.awt.Color;

/**
 * Represents an imaging strip, which contains indexed color data.
 */
public class IndexedStrip extends RasterDecoder {
    /**
     * Static, so the value set through setMaxPixels applies to every IndexedStrip; zero or a
     * negative value turns off the size check in the reader's decode.
     */
    private static int maxPixels = 0;
    /**
     * A null value, or one whose mode is 0, makes a failed strip read throw instead of being
     * painted.
     */
    private final ProgressListener palette;

    /**
     * Initializes a new instance of the {@link IndexedStrip} class.
     *
     * @param options Decoding options.
     * @param width The width in pixels.
     * @param height The height in pixels.
     * @param palette The fallback color settings for corrupt strips.
     */
    public IndexedStrip(DecoderOptions options, int width, int height, ProgressListener palette) {
        super(options, width, height);
        this.palette = palette;
    }

    /**
     * Maximum allowed amount of pixels.
     *
     * @return Max value of allocated pixels.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * Maximum allowed amount of pixels.
     *
     * @param value Sets max value of allocated pixels.
     */
    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    /**
     * Decodes the specified compressed data.
     *
     * @param compressedData The compressed data.
     * @param area The area.
     * @param sink The result image.
     */
    @Override
    public void decode(ByteStreamReader compressedData, Rectangle2 area, PixelSink sink) {
        // The reader and processPartial each get their own copy of the area; the reader keeps its
        // left and right edges as stripLeft and stripRight.
        IndexedStripRowReader indexReader = new IndexedStripRowReader(this, compressedData, sink, area.copy());
        ImageAreaProcessor.processPartial(area.copy(), indexReader);
    }

    static class IndexedStripRowReader implements IRegionConsumer {
        private final ByteStreamReader source;
        private final long[] offsets;
        private final PixelSink sink;
        /**
         * The code reads getRun(i) as the first row of strip i and findIndex(row) as the index of
         * the strip that holds that row.
         */
        private final RunTable runs;
        /**
         * Bytes per image row, rounded up to a whole byte: 4 bits per sample and width 10 give (40
         * + 7) / 8 = 5.
         */
        private final int stripRowBytes;
        /**
         * One decoder serves every region, so pixels it still holds at the end of one call can be
         * emitted at the start of the next.
         */
        private final RunDecoder decoderState;
        private final ProgressListener fallback;
        /**
         * Stays white unless the constructor finds a fallback with a non-zero mode.
         */
        private int background = Color.WHITE.getRGB();
        private final int bitsPerSample;
        private final int stripRight;
        private final int stripLeft;
        /**
         * Index of the byte that holds the row's last pixel: 4 bits and width 10 give 39 / 8 = 4,
         * one less than stripRowBytes.
         */
        private final int lastByteIndex;
        /**
         * Top row of the previous region; it starts at 0.
         */
        private int lastTop;
        /**
         * Rows above this one belong to a failed strip and are painted with the background. It
         * starts at 0, so nothing is painted until a read fails.
         */
        private int restartRow;

        public IndexedStripRowReader(IndexedStrip owner, ByteStreamReader reader, PixelSink sink, Rectangle2 rect) {
            this.stripLeft = rect.getLeft();
            this.stripRight = rect.getRight();
            this.sink = sink;
            this.source = reader;
            this.offsets = owner.getOptions().getStripOffsets();
            this.runs = new RunTable(owner.getHeight(), this.offsets.length, owner.getDecodedLength());
            int[][] tables = PixelConverter.buildLookupTable(owner.getOptions());
            this.decoderState = owner.createConverter(owner.getOptions(), tables, rect.copy());
            this.bitsPerSample = owner.getOptions().getBitsPerSample();
            this.stripRowBytes = (this.bitsPerSample * owner.getWidth() + 7) / 8;
            this.fallback = owner.palette;
            this.lastByteIndex = (this.bitsPerSample * owner.getWidth() - 1) / 8;

            if ((this.fallback != null) && (this.fallback.getMode() != 0)) {
                this.background = this.fallback.getColor();
            }
        }

        @Override
        public void decode(Rectangle2 region) {

            // Initialize parameters
            int width = region.getWidth();
            int left = region.getLeft();
            int height = region.getHeight();
            int right = region.getRight();
            int top = region.getTop();
            int bottom = region.getBottom();
            int numPixels = width * height;
            // Throws before any allocation when the region's pixel count exceeds a positive limit.
            if ((IndexedStrip.maxPixels > 0) && (numPixels > IndexedStrip.maxPixels)) {
                throw new OutOfMemoryException();
            }

            // Prepare decoder state
            int pos = 0;
            int[] pixels = ArrayHelper.createIntArray(numPixels);
            int[] posArr;
            // When this region starts on the same top row as the previous call, including a first
            // call with top 0, the decoder first drains its held pixels into the array. This may
            // fill part of the array, or all of it, before any bytes are read.
            if (this.lastTop == top) {
                posArr = new int[]{0};
                this.decoderState.decode(pixels, posArr);
                pos = posArr[0];
            }

            if (pos < numPixels) {
                // Byte columns that hold the missing pixels. With 4 bits, left 3, pos 0 and right
                // 10: xStart = 12 / 8 = 1, xFinish = 39 / 8 = 4, so 4 bytes per row. Adding pos to
                // left counts the drained pixels as part of the first row.
                int xStart = this.bitsPerSample * (left + pos) / 8;
                int xFinish = (this.bitsPerSample * right - 1) / 8;
                int xDifference = xFinish - xStart + 1;
                int pointer = 0;
                int local;

                // Row 0 is always in strip 0, so the lookup is skipped for it.
                if (top > 0) {
                    // Find the strip containing the top row
                    pointer = this.runs.findIndex(top);
                }

                for (local = top; (pos < numPixels) && (local < bottom); ) {
                    // Advance to the next strip when its first row is reached
                    if ((local == this.runs.getRun(pointer + 1))) {
                        // Moves to the next strip when the row reaches that strip's first row. One
                        // step is enough because a multi-row read never goes past the current
                        // strip's end.
                        pointer++;
                    }

                    // Check if the strip should be background-colored
                    if (local < this.restartRow) {
                        // Paints up to restartRow, then recomputes local from pos, so the loop
                        // resumes at the first row after the painted area.
                        posArr = new int[]{pos};
                        fillBackground(pixels, top, width, posArr);
                        pos = posArr[0];
                        local = top + pos / width;
                        continue;
                    }

                    // Check, if we have to restart the decoder
                    if (left == this.stripLeft) {
                        // When the region begins at the area's left edge, the decoder is given the
                        // column and row before each read.
                        this.decoderState.writeValue(left, local);
                    }

                    // The strip offset taken as an unsigned 32-bit value, plus whole rows into the
                    // strip, plus the byte column. Offset 1000, strip starting at row 16, local
                    // 18, 5 bytes per row and xStart 1 give 1000 + 2 * 5 + 1 = 1011.
                    long start = (this.offsets[pointer] & 0xFFFFFFFFL) + (local - this.runs.getRun(pointer)) * this.stripRowBytes + xStart;
                    int xMax = 1;

                    // When the region spans whole rows, the rows sit back to back and xDifference
                    // equals stripRowBytes. Several rows are then read at once, up to the strip's
                    // end or the region's bottom, whichever comes first.
                    if ((xStart == 0) && (xFinish == this.lastByteIndex)) {
                        xMax = MathUtils.min(this.runs.getRun(pointer + 1) - local, bottom - local);
                    }

                    // Pixel index where the rows of this read end; chunks are decoded until pos
                    // reaches it.
                    long image = (local + xMax - top) * width;
                    // Limits the read to xMax * xDifference bytes from start.
                    BoundedStreamReader baseStream = new BoundedStreamReader(this.source.getStream(), start, xMax * xDifference);

                    while (true) {
                        ProfileRecord chunk = baseStream.readChunk().getRecord();
                        if (chunk.errorCode != 0) {
                            if ((this.fallback == null) || (this.fallback.getMode() == 0)) {
                                throw new InvalidOperationException(StringHelper.concatAll(new String[]{
                                        "TiffImageException: Failed to decode the image strip ",
                                        IntFormatter.format(pointer),
                                        ". Details: ",
                                        chunk.errorMessage}));
                            }

                            // Fill the rest of the strip with background
                            this.restartRow = this.runs.getRun(pointer + 1);
                            // Pointing restartRow at the next strip's first row makes later rows,
                            // and later regions, paint the rest of the failed strip too.
                            posArr = new int[]{pos};
                            fillBackground(pixels, top, width, posArr);
                            pos = posArr[0];
                        } else {
                            // Decode the pixels
                            posArr = new int[]{pos};
                            this.decoderState.decode(chunk.data, chunk.count, pixels, posArr);
                            pos = posArr[0];
                            // More of this read's rows are still undecoded, so the next chunk is
                            // read.
                            if (pos < image) {
                                continue;
                            }
                        }

                        break;
                    }

                    // Advances even after a failure; the restartRow check then paints any rows
                    // still in the failed strip.
                    local += xMax;
                }
            }

            // Write data to the sink
            this.lastTop = top;
            // lastTop is recorded so that a following region with the same top drains the decoder
            // first.
            this.sink.write(region.copy(), pixels, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }

        /**
         * Fills from pos[0] up to the end of the row just above restartRow, capped at the array
         * length, and advances pos in place. Width 100, top 0, restartRow 16 and pos 500 fill 1100
         * pixels, ending at 1600. If pos is already past that point, n is negative and nothing is
         * written.
         */
        private void fillBackground(int[] pixels, int top, int width, int[] pos) {
            int numPixels = width * (this.restartRow - top);
            int n = MathUtils.min(pixels.length - pos[0], numPixels - pos[0]);

            for (int i = 0; i < n; i++) {
                pixels[pos[0]++] = this.background;
            }
        }
    }
}
