/*
 * Decodes TIFF strip data for a requested region and forwards the pixels to an Int32PixelSink. The
 * constructor builds a BitReader over the strip offsets and byte counts, positions it at the first
 * source row, creates a RowState and lets TileReaderFactory choose the strip decoder.
 * processRegion decodes the whole layer once, then lets TileProcessor split it while RegionCopier
 * cuts each piece out of the decoded buffer. The size queries report 16 bytes per pixel.
 */
package com.belvovio.metadata.internal.tiff.writer;

import com.belvovio.metadata.internal.core.media.imaging.Int32PixelSink;
import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.Point;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffDirectory;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.RowState;
import com.belvovio.metadata.internal.core.media.imaging.internal.memory.ResampleContext;
import com.belvovio.metadata.internal.core.media.imaging.internal.predictors.TileReaderFactory;
import com.belvovio.metadata.internal.core.media.imaging.internal.processing.PartialProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.processing.SizedPartialProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.processing.TileProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.tiffreader.TiffTileDecoder;
import com.belvovio.metadata.internal.tiff.strip.TiffStripDecoder;

public class TiffRowWriter implements SizedPartialProcessor {


    protected final Int32PixelSink pixelConsumer;
    protected final TiffStripDecoder rowDecoder;
    /**
     * Load options, passed to TileProcessor when a decoded layer is split.
     */
    private final LoadOptions bufferPool;
    /**
     * Only stored and returned; no other code in this class reads it.
     */
    private ResampleContext outputHandler;

    public TiffRowWriter(TiffTileDecoder tileContext, TiffDirectory directory, Int32PixelSink pixelConsumer, Rectangle sourceBounds) {
        this.pixelConsumer = pixelConsumer;
        int rowsPerStrip = tileContext.getRowsPerStrip();

        BitReader bitReader = new BitReader(directory, tileContext.getTiffTags(), tileContext.getImageHeight(), tileContext.getStripOffsets(), tileContext.getStripByteCounts(), rowsPerStrip);
        // The value returned by setPosition for the first source row becomes the RowState's third
        // argument.
        int extent = bitReader.setPosition(sourceBounds.getY());
        // The flag is true for every photometric value other than 1.
        RowState imageState = new RowState(sourceBounds, tileContext.getBitDepth(), extent, tileContext.getTiffTags().getPhotometric() != 1);
        this.bufferPool = tileContext.getLoadOptions();

        // The factory receives the same reader and state, so the decoder and the writer share one
        // stream position.
        this.rowDecoder = TileReaderFactory.create(tileContext, bitReader, sourceBounds, imageState);
    }

    @Override
    public final ResampleContext getOutputHandler() {
        return outputHandler;
    }

    @Override
    public final void setOutputHandler(ResampleContext value) {
        outputHandler = value;
    }

    @Override
    public void processRegion(Rectangle layer) {
        // The whole layer is decoded into one buffer before any piece is written.
        int[] decodedImage = rowDecoder.decodeInts(layer);
        RegionCopier copier = new RegionCopier(decodedImage, pixelConsumer, layer);
        TileProcessor.processWithProgress(layer, copier, bufferPool);
    }

    @Override
    public final long getRegionSize(Rectangle bounds) {
        // Computed in long: 100 rows of 200 pixels give 100 × 3200 = 320000 bytes.
        return bounds.getHeight() * getRowBytes(bounds);
    }

    @Override
    public final long getRowBytes(Rectangle bounds) {
        return bounds.getWidth() * getBytesPerPixel();
    }

    @Override
    public final long getBytesPerPixel() {
        return 16;
    }

    /**
     * Cuts sub-rectangles out of one decoded block and writes them to the sink; it keeps its own
     * copy of the block's bounds.
     */
    private static class RegionCopier implements PartialProcessor {
        private final Int32PixelSink consumer;
        private final int[] previousPixels;
        private final Rectangle previousBounds = new Rectangle();

        public RegionCopier(int[] previousPixels, Int32PixelSink consumer, Rectangle sourceBounds) {
            this.consumer = consumer;
            this.previousPixels = previousPixels;
            sourceBounds.copyTo(previousBounds);

        }

        @Override
        public final void processRegion(Rectangle sourceBounds) {
            // When the piece matches the block exactly, the buffer goes to the sink without
            // copying.
            if (Rectangle.sameBounds(sourceBounds, previousBounds)) {
                consumer.write(sourceBounds, previousPixels, sourceBounds.getOrigin(), new Point(sourceBounds.getRight(), sourceBounds.getBottom()));
            } else {
                // copy the requested part out of the decoded block
                int sourceWidth = sourceBounds.getWidth();
                int[] newPixelData = new int[sourceWidth * sourceBounds.getHeight()];

                // The piece's first row within the block.
                int previousRow = sourceBounds.getTop() - previousBounds.getTop();
                int oldWidth = previousBounds.getWidth();

                // Full-width pieces are contiguous in the block, so one arraycopy suffices: rows
                // 10 to 19 of a 300-wide block starting at row 0 begin at offset 10 × 300 = 3000.
                if (sourceBounds.getLeft() == previousBounds.getLeft()
                        && sourceBounds.getRight() == previousBounds.getRight()) {
                    System.arraycopy(previousPixels, previousRow * oldWidth, newPixelData, 0, newPixelData.length);
                } else {

                    // Column offset of the piece within the block, added to the start of every
                    // row.
                    int previousFirstColumn = sourceBounds.getLeft() - previousBounds.getLeft();


                    // Each row is copied on its own; previousRow advances in the loop header while
                    // y advances in the body.
                    for (int y = 0; y < sourceBounds.getHeight(); ++previousRow) {
                        final int previousOffset = previousRow * oldWidth + previousFirstColumn;
                        final int newOffset = y * sourceWidth;
                        System.arraycopy(previousPixels, previousOffset, newPixelData, newOffset, sourceWidth);
                        ++y;
                    }
                }

                consumer.write(sourceBounds, newPixelData, sourceBounds.getOrigin(), new Point(sourceBounds.getRight(), sourceBounds.getBottom()));
            }

        }
    }
}
