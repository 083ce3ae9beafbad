package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageAreaProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs.RunDecoder;
import com.belvovio.metadata.internal.imaging.internal.tiff.PixelConverter;
import com.belvovio.metadata.internal.imaging.internal.tiff.RasterDecoder;

abstract class BaseStrip extends RasterDecoder {
    /**
     * This limit is static and shared by every strip instance; zero or a negative value disables
     * the size check.
     */
    private static int maxPixels;
    private final ProgressListener progressListener;
    private int currentRow;
    private boolean tiled;
    private int tileWidth;
    private int tileHeight;
    private int rowsPerStrip;

    /**
     * Initializes a new instance of the {@link BaseStrip} class.
     *
     * @param decoderOptions Decoder options.
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     * @param chunk The fallback color settings for corrupt strips.
     */
    public BaseStrip(DecoderOptions decoderOptions, int width, int height, ProgressListener chunk) {
        super(decoderOptions, width, height);
        this.progressListener = chunk;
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
     * Gets the current row.
     *
     * @return Value of the row.
     */
    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Sets the current row.
     *
     * @param value Sets value of the {@link #currentRow}.
     */
    public void setCurrentRow(int value) {
        this.currentRow = value;
    }

    /**
     * Gets a value indicating whether this {@link BaseStrip} is tiled.
     *
     * @return Value indicating the tiling.
     */
    public boolean isTiled() {
        return tiled;
    }

    /**
     * Sets a value indicating whether this {@link BaseStrip} is tiled.
     *
     * @param value Sets value of the {@link #tiled}.
     */
    public void setTiled(boolean value) {
        this.tiled = value;
    }

    /**
     * Gets the width of the tile.
     *
     * @return Value of the tile.
     */
    public int getTileWidth() {
        return tileWidth;
    }

    /**
     * Sets the width of the tile.
     *
     * @param value Sets value of the {@link #tileWidth}.
     */
    public void setTileWidth(int value) {
        this.tileWidth = value;
    }

    /**
     * Gets the tile height.
     *
     * @return Value of the tile height.
     */
    public int getTileHeight() {
        return tileHeight;
    }

    /**
     * Sets the tile height.
     *
     * @param value Sets value of the {@link #tileHeight}.
     */
    public void setTileHeight(int value) {
        this.tileHeight = value;
    }

    /**
     * Gets the amount of rows in the strip.
     *
     * @return Value of the {@link #rowsPerStrip}.
     */
    public int getRowsPerStrip() {
        return rowsPerStrip;
    }

    /**
     * Sets the amount of rows in the strip.
     *
     * @param value Sets the {@link #rowsPerStrip} value.
     */
    public void setRowsPerStrip(int value) {
        this.rowsPerStrip = value;
    }

    /**
     * Decodes the specified compressed data.
     *
     * @param compressedData The compressed data.
     * @param area The area.
     * @param sink The pixel sink.
     */
    @Override
    public void decode(ByteStreamReader compressedData, Rectangle2 area, PixelSink sink) {
        BaseStripRowReader tilePixelReader = new BaseStripRowReader(this, compressedData, sink, area.copy());
        ImageAreaProcessor.processPartial(area.copy(), tilePixelReader);
    }

    protected abstract void configure(BitStreamReader configuration);

    protected abstract StateRecord decodeStrip(byte[] decodingBuffer, int offset);

    private static class BaseStripRowReader implements IRegionConsumer {
        private final BaseStrip owner;
        private final PixelSink sink;
        private final BitStreamReader config;
        private final int sampleCount,rowBytes;
        private final Rectangle2 rowRect = new Rectangle2();
        private final int[][] tables;
        private final ProgressListener fallback;
        private int restartRow;
        private RunDecoder runDecoder;
        private int nextRow;
        private boolean needsReset;

        public BaseStripRowReader(BaseStrip owner, ByteStreamReader reader, PixelSink sink, Rectangle2 rowRect) {
            rowRect.copyTo(this.rowRect);
            this.sink = sink;
            this.owner = owner;
            long[] offsets = owner.getOptions().getStripOffsets();
            this.sampleCount = owner.getDecodedLength();
            int bits = owner.getOptions().getBitsPerSample();
            // Rows are padded to whole bytes; for example, a width of 10 at 1 bit per sample gives
            // 2 bytes.
            this.rowBytes = (owner.getWidth() * bits + 7) / 8;
            this.config = new BitStreamReader(reader.getStream(), owner.getOptions(), owner.getHeight(), offsets.length, sampleCount);
            this.tables = PixelConverter.buildLookupTable(owner.getOptions());
            this.fallback = owner.progressListener;
        }

        @Override
        public void decode(Rectangle2 region) {
            int local, n;

            // Validate the image size
            int numPixels = region.getWidth() * region.getHeight();
            // Regions larger than the configured limit are rejected before any pixel buffer is
            // allocated.
            if ((maxPixels > 0) && (numPixels > maxPixels)) {
                throw new OutOfMemoryException();
            }

            // Prepare infrastructure
            int[] pixels = ArrayHelper.createIntArray(numPixels);
            int position = 0;
            // The scratch buffer holds sampleCount rows. The int product is computed before
            // widening to long, so it can overflow for large images.
            byte[] data = BufferAllocator.allocateBytes((long)(this.rowBytes * this.sampleCount));

            try {
                while (position < numPixels) {
                    local = position / region.getWidth() + region.getTop();

                    // Fill the rows of a corrupt strip with the fallback color
                    int color;
                    // Rows before restartRow belong to a strip that already failed. Any pending
                    // decoded pixels are flushed first, then the rest of that strip is painted
                    // with the fallback color.
                    if (local < this.restartRow) {
                        if (this.runDecoder != null) {
                            int[] pos = {position};
                            this.runDecoder.decode(pixels, pos);
                            position = pos[0];
                            if (position == numPixels) {
                                continue;
                            }
                        }

                        color = this.fallback.getColor();
                        // Fills up to the first row of the next strip, but never past the end of
                        // the region.
                        n = MathUtils.min((config.getNextValue(local) - region.getTop()) * region.getWidth() - position, numPixels - position);

                        for (int i = 0; i < n; i++) {
                            pixels[position++] = color;
                        }

                        // Forces a seek and a fresh converter once valid rows are reached again.
                        this.needsReset = true;
                        continue;
                    }

                    // Prepare decoder state
                    int index = 0;
                    boolean hasPendingData = false;
                    if (this.runDecoder != null) {
                        index = this.runDecoder.getPosition();
                        hasPendingData = this.runDecoder.isPending();
                    }

                    // The decoder is re-seeked after a corrupt strip, or when the current strip's
                    // bytes are used up with nothing buffered.
                    if (this.needsReset || (index == this.nextRow) && !hasPendingData) {
                        int offset = this.config.seekTo(local);
                        this.owner.configure(this.config);
                        this.runDecoder = this.owner.createConverter(this.owner.getOptions(), tables, this.rowRect.copy());
                        // nextRow is the byte position where this strip's data ends: the remaining
                        // rows, capped at sampleCount, times the row size.
                        this.nextRow = MathUtils.min(this.owner.getHeight() - offset, this.sampleCount) * this.rowBytes;
                        this.runDecoder.setPosition(offset);
                        this.needsReset = false;
                    }

                    // Decode the data
                    int[] pos = {position};
                    this.runDecoder.decode(pixels, pos);
                    position = pos[0];
                    if (position < numPixels) {

                        // Reads at most one buffer's worth of bytes, without crossing the end of
                        // the strip.
                        int maxSize = MathUtils.min(this.runDecoder.getPosition() + data.length, this.nextRow) - this.runDecoder.getPosition();
                        StateRecord result = this.owner.decodeStrip(data, maxSize).copy();
                        int byteCount = result.byteCount;
                        int[] pos2 = {position};
                        // Bytes that decoded before a failure are still converted, so the good
                        // part of a corrupt strip is kept.
                        this.runDecoder.decode(data, byteCount, pixels, pos2);
                        position = pos2[0];
                        if (!result.success) {
                            // A null listener or mode 0 means strict mode, where any corrupt strip
                            // aborts decoding. Otherwise the rest of the strip gets the fallback
                            // color.
                            if ((this.fallback == null) || (this.fallback.getMode() == 0)) {
                                throw new InvalidOperationException(StringHelper.concatAll(new String[]{
                                    "TiffImageException: The strip ",
                                    IntFormatter.format(this.config.getBlockIndex()),
                                    " has corrupt data and cannot be decoded. Error: ",
                                    result.errorMessage}));
                            }

                            this.restartRow = this.config.getNextValue(local);
                            this.needsReset = true;
                        }
                    }
                }

                // Write data to the sink
                this.sink.write(region.copy(), pixels, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
            } catch (OutOfMemoryError exception) {
                throw new OutOfMemoryException("FrameworkException: Fatal error", exception);
            }
        }
    }
}
