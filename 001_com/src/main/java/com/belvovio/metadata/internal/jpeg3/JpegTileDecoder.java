/*
 * Collects interleaved pixel regions written through PixelRowSink into one frame. It splits that
 * frame into per-component planes with ComponentResampler and decodes them into the ScanOutput. A
 * region equal to the frame bounds is flushed straight from the caller's array. Smaller regions
 * are copied into a scratch buffer of width × componentCount bytes per row, and the flush runs
 * when a region ending at the frame's right and bottom edges arrives. The scratch buffer stays
 * allocated until releaseManagedResources.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.core.DisposableObject;
import com.belvovio.metadata.internal.imaging.raster2.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster2.core.PixelRowSink;
import com.belvovio.metadata.internal.imaging.raster2.core.Point2;
import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.allocation.ResampleContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteBlock;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteSequence;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.wrappers.ByteArrayBuffer;

public class JpegTileDecoder extends DisposableObject implements PixelRowSink {

    /**
     * Frame rectangle in absolute coordinates; incoming regions are placed relative to its
     * top-left corner.
     */
    private final Rectangle2 frameBounds = new Rectangle2();
    private final ScanOutput outputSink;
    private final FrameHeader frameHeader;
    private final ResampleContext pixelFactory;
    /**
     * Frame-sized accumulation buffer, allocated on the first partial region and reused for every
     * later one until release.
     */
    private ByteBlock scratchBuffer;

    public JpegTileDecoder(ScanOutput sink, FrameHeader header, Rectangle2 aptRectangle, ResampleContext pixelFactory) {
        this.outputSink = sink;
        this.frameHeader = header;
        aptRectangle.copyTo(this.frameBounds);
        this.pixelFactory = pixelFactory;
    }

    /**
     * srcBufs and offsets need componentCount entries. Predictor mode 0 decodes each component on
     * its own in index order, and any other mode decodes all components together. complete() runs
     * only after processing returns without throwing.
     */
    public static void decodeScans(ByteSequence[] srcBufs, int[] offsets, ScanOutput sinks, FrameHeader header) {
        int componentCount = header.getComponentCount();

        ScanProcessor decoderPycker = new ScanProcessor(sinks);
        decoderPycker.setFrameInfo(FrameInfo.create(
                header.getHScale(),
                header.getVScale(),
                header.getPrecision(),
                componentCount,
                header.getHSampling(),
                header.getVSampling()));

        if (header.getPredictorMode() == 0) {
            for (int i = 0; i < componentCount; i++) {
                decoderPycker.processComponent(i, srcBufs[i], offsets[i], header);
            }
        } else {
            decoderPycker.processInterleaved(srcBufs, offsets, header);
        }
        decoderPycker.complete();
    }

    @Override
    public void writeRegionOptions(Rectangle2 rect, byte[] data, Point2 dataSize, Point2 topLeft, LoadOptions2 options) {
        // The options overload is not supported, so callers must use writeRegion.
        throw new NotSupportedException2();
    }

    @Override
    public void writeRegion(Rectangle2 srcArea, byte[] cbStream, Point2 windowOffset, Point2 targetSize) {
        // Note: currently no options and other params used

        if (Rectangle2.areEqual(srcArea, this.frameBounds)) {
            this.flushTiles(new ByteArrayBuffer(cbStream));
        } else {
            this.copyRegion(cbStream, srcArea);
            // the last region of the frame flushes what was accumulated
            boolean isFinalRegion = (srcArea.getRight() == this.frameBounds.getRight() && srcArea.getBottom() == this.frameBounds.getBottom());
            // Completion is detected only by the bottom-right corner, so that region must arrive
            // last; a region arriving earlier flushes a partly filled frame.
            if (isFinalRegion) {
                this.flushTiles(this.scratchBuffer);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.scratchBuffer != null) {
            //free buffer
            this.scratchBuffer.dispose();
            // Nulled so that a second release does not dispose the buffer again.
            this.scratchBuffer = null;
        }

        super.releaseManagedResources();
    }

    private void copyRegion(byte[] cbStream, Rectangle2 aptRectangle) {
        // Allocate the accumulation buffer for the whole frame on first use
        if (scratchBuffer == null) {
            scratchBuffer = this.pixelFactory.allocateRegion(
                    new Rectangle2(
                            Point2.getEmpty(),
                            new ByteRange(
                                    this.frameBounds.getWidth() * this.frameHeader.getComponentCount(),
                                    this.frameBounds.getHeight())));
        }

        int blockHeight = aptRectangle.getHeight();

        // A full-width region is one contiguous run in the frame buffer, so a single copy covers
        // all its rows.
        if (aptRectangle.getLeft() == this.frameBounds.getLeft() && aptRectangle.getWidth() == this.frameBounds.getWidth()) {
            // can copy whole set of rows at once
            ByteBlock.copyRange(
                    new ByteArrayBuffer(cbStream),
                    0,
                    this.scratchBuffer,
                    (long) (aptRectangle.getTop() - this.frameBounds.getTop()) * aptRectangle.getWidth() * this.frameHeader.getComponentCount(),
                    (long) aptRectangle.getWidth() * blockHeight * this.frameHeader.getComponentCount());
        } else {
            // copy row by row
            for (int y = 0; y < blockHeight; y++) {
                //1st: get offset of buffer, and evaluate count to copy
                long src_index = (long) y * aptRectangle.getWidth() * this.frameHeader.getComponentCount();
                // Frame at (0,0) with width 100 and 3 components, region at left 40 and top 16,
                // row y 2: ((2+16)×100 + 40)×3 = 5520.
                long dst_index = ((long) (y + aptRectangle.getTop() - this.frameBounds.getTop()) * this.frameBounds.getWidth() + aptRectangle.getLeft() - this.frameBounds.getLeft()) * this.frameHeader.getComponentCount();
                long cbCount = (long) aptRectangle.getWidth() * this.frameHeader.getComponentCount();

                //2nd: do copy
                ByteBlock.copyRange(
                        new ByteArrayBuffer(cbStream),
                        src_index,
                        this.scratchBuffer,
                        dst_index, cbCount);
            }
        }
    }

    private void flushTiles(ByteSequence cbStream) {
        // resample the accumulated frame into components and pass them on
        ComponentResampler resampler = new ComponentResampler();
        resampler.setContext(this.pixelFactory);

        // The rectangle passed is the frame bounds, so the resampler reads the whole frame from
        // offset 0 of cbStream.
        ByteBlock[] resultComponents = resampler.decodeComponents(
                cbStream,
                0,
                this.frameHeader,
                this.frameBounds.copy());

        ByteSequence[] componentStreams = new ByteSequence[resultComponents.length];
        // The planes are stored as ByteSequence for decodeScans. The offsets passed are all zero
        // because each plane starts its own buffer.
        System.arraycopy(resultComponents, 0, componentStreams, 0, resultComponents.length);

        JpegTileDecoder.decodeScans(
                componentStreams,
                new int[this.frameHeader.getComponentCount()],
                this.outputSink,
                this.frameHeader);

        // free component buffers
        for (ByteBlock component : resultComponents) {
            // The planes are owned here and disposed once decodeScans returns, so decoding must
            // not keep references to them.
            component.dispose();
        }
    }
}
