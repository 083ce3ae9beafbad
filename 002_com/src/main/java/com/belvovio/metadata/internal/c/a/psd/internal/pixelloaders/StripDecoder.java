package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.imaging.codecs.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.codec.psd.internal.compression.GifLzwStreamEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.tracking.Resettable;

/**
 * Loads strips of pixels and writes each block of rows through a stream encoder.
 */
public class StripDecoder extends PixelLoader {

    //  The row tracker passed to the decompressor.

    private StripRowTracker rowTracker;
    private int channelCount;
    private int stripHeight;
    private int stripOffset;
    private int planeCount;
    private int tileWidth;
    //  The decompression interface object.
    private ScanlineLoader decompressor;

    /**
     * Creates a new strip pixel loader with the specified parameters.
     * @param options  The image options.
     * @param width  The total source width.
     * @param height  The total source height.
     */
    public StripDecoder(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Sets the channel count.
     * @param value The property value.
     */
    public void setChannelCount(int value) {
        channelCount = value;
    }

    /**
     * Sets the strip height passed to the encoder.
     * @param value The property value.
     */
    public void setStripHeight(int value) {
        stripHeight = value;
    }

    /**
     * Sets the strip offset.
     * @param value  The property value.
     */
    public void setStripOffset(int value) {
        stripOffset = value;
    }

    /**
     * Sets the plane count.
     * @param value  The property value.
     */
    public void setPlaneCount(int value) {
        planeCount = value;
    }

    /**
     * Sets the tile width.
     * @param value  The property value.
     */
    public void setTileWidth(int value) {
        tileWidth = value;
    }

    /**
     * Loads the source pixels and passes them to the provided sink.
     * @param src The source pixels.
     * @param sourceRect The spatial region of the current source that will be loaded.
     * @param sink Allows direct access to the destination buffer.
     */
    @Override
    public void decodeStrip(int[] src, Rectangle2 sourceRect, RowSink sink) {
        // On the first call allocate and initialize the tracker objects.
        if (decompressor == null) {
            // The decompressor and encoder are built once, on the first strip, and reused for
            // every later call until the resources are released.
            decompressor = PixelLoader.create(getFormat(), getWidth(), getHeight(), getRowsPerStrip(), getContext());
            GifLzwStreamEncoder writer = new GifLzwStreamEncoder(sink, stripHeight);
            // The encoder is started here and again by the tracker's reset, so the first block
            // begins with startEncoding called twice.
            writer.startEncoding();
            // The tracker uses the rows per strip as its block size, so each encoded block covers
            // one strip of the image.
            rowTracker = new StripRowTracker(writer, getHeight(), getRowsPerStrip());
        }

        // Kick off the decompression.
        decompressor.process(src, rowTracker);
    }

    /**
     * Loads the source data into the provided destination buffer at the specified offset.
     * @param src The source strip data.
     * @param sourceRect The spatial region of the current source that will be loaded.
     * @param sink Allows direct access to the destination buffer.
     * @param ditheringFilter  An optional dithering filter to be applied.
     */
    @Override
    public void decodeStrip(byte[] src, Rectangle2 sourceRect, RowSink sink, DitheringFilter ditheringFilter) {
        if (decompressor == null) {
            // The raw path takes the dithering filter only on the first call; a different filter
            // passed later is ignored because the decompressor already exists.
            decompressor = PixelLoader.createRaw(getFormat(), getWidth(), getHeight(), getRowsPerStrip(), ditheringFilter, getContext());
            GifLzwStreamEncoder writer = new GifLzwStreamEncoder(sink, stripHeight);
            writer.startEncoding();
            rowTracker = new StripRowTracker(writer, getHeight(), getRowsPerStrip());
        }
        decompressor.process(src, rowTracker);
    }

    /**
     * Disposes the decompressor and releases the resources of the object.
     */
    @Override
    protected void releaseResources() {
        if (decompressor != null) {
            decompressor.dispose();
            decompressor = null;
        }
        super.releaseResources();
    }

    /**
     * Counts finished rows and closes the encoding of each block when its rows are done,
     * restarting the encoder for the next block.
     */
    private static class StripRowTracker implements Resettable, RowSink {
        private final GifLzwStreamEncoder writer;
        private int rowsPerBlock;
        private int rowsTotal;
        private int rowsRemaining;
        private final int firstRowCount;
        private final int totalRows;

        public StripRowTracker(GifLzwStreamEncoder writer, int totalRows, int firstRowCount) {
            this.firstRowCount = firstRowCount;
            this.writer = writer;
            this.totalRows = totalRows;
            reset();
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }

        @Override
        public void finishRows(int rowsCount) {
            // The count must land exactly on zero; a batch that steps past the block boundary
            // leaves rowsRemaining negative and no further block is ever closed.
            rowsRemaining -= rowsCount;
            if (rowsRemaining == 0) {
                // The last block may be short, for example 100 total rows in blocks of 32 gives
                // blocks of 32, 32, 32 and 4.
                writer.finishEncoding(MathUtil.min(rowsPerBlock, rowsTotal));
                // This subtracts the full block size, so rowsTotal can go negative after the last
                // block; the check below stops encoding only while it is positive.
                rowsTotal -= rowsPerBlock;
                if (rowsTotal > 0) {
                    rowsRemaining = MathUtil.min(rowsPerBlock, rowsTotal);
                    writer.startEncoding();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int length) {
            writer.encodeBytes(buffer, length);
        }

        @Override
        public void reset() {
            rowsPerBlock = firstRowCount;
            rowsTotal = totalRows;
            rowsRemaining = rowsPerBlock;
            // reset restarts the encoder, so calling it mid-block discards the block count but
            // reuses the same writer.
            writer.startEncoding();
        }
    }
}
