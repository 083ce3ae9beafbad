/*
 * Decodes CCITT-coded TIFF strips into one int per pixel and writes them to an IntImageSink. The
 * constructor positions a BitReader at the clip's first row, wraps the returned offset in a
 * RowBitSource and lets DecoderFactory choose the decoder. decodeRegion decodes the whole clip
 * into one buffer; ParallelRunner then drives a RegionCopier, which copies each requested
 * sub-region of that buffer into the target. Sizes are reported in bits, at 32 per pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rasterreader;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.CodedStreamDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.ccitt.DecoderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.RowBitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffstrip.StripContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Layout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.ImageDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.ParallelRunner;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.RegionProcessor;

public class StripDecoder implements ImageDecoder {
    protected final IntImageSink target;
    protected final CodedStreamDecoder decoder;
    private final PixelOptions options;
    /**
     * Only stored and returned; the decoding code in this class doesn't read it.
     */
    private Layout progressHandler;

    public StripDecoder(StripContext context, TiffStream stream, IntImageSink target, ImageCanvas clip) {

        this.target = target;
        final int fillOrder = context.getFillOrder();
        BitReader bitSource = new BitReader(stream, context.getTiffHeader(), context.getStripOffsets(), context.getStripCounts(), context.getStripBase(), fillOrder);
        final int offset = bitSource.setPosition(clip.getY());

        // The flag given to the source is true for every photometric value other than 1.
        RowBitSource src = new RowBitSource(clip, context.getSource(), offset, context.getTiffHeader().getPhotometric() != 1);
        this.options = context.getOptions();
        decoder = DecoderFactory.create(context, bitSource, clip, src);
    }

    @Override
    public final Layout getProgressHandler() {
        return progressHandler;
    }

    @Override
    public final void setProgressHandler(Layout value) {
        progressHandler = value;
    }

    @Override
    public void decodeRegion(ImageCanvas clip) {
        int[] buffer = decoder.decodeBitmap(clip);
        // The clip is decoded once, and the copier then serves every sub-region from that single
        // buffer.
        ParallelRunner.run(clip, new RegionCopier(buffer, target, clip), options);
    }

    @Override
    public final long getBufferSize(ImageCanvas clip) {
        // For example, a 100 by 50 clip gives a row size of 3200 and a buffer size of 160000. The
        // long result of getBitsPerPixel keeps the product from overflowing int.
        return clip.getHeight() * getRowSize(clip);
    }

    @Override
    public final long getRowSize(ImageCanvas clip) {
        return clip.getWidth() * getBitsPerPixel();
    }

    @Override
    public final long getBitsPerPixel() {
        return 32;
    }

    /**
     * Copies parts of a decoded clip buffer into the sink. The buffer is laid out row by row, with
     * the clip's width as its pitch.
     */
    private static class RegionCopier implements RegionProcessor {
        private final IntImageSink target;
        private final int[] rowBuffer;
        /**
         * Filled by copyTo in the constructor, so the copier keeps its own bounds object for
         * computing offsets.
         */
        private final ImageCanvas bounds = new ImageCanvas();

        public RegionCopier(int[] rowBuffer, IntImageSink target, ImageCanvas bounds) {
            this.target = target;
            this.rowBuffer = rowBuffer;
            bounds.copyTo(this.bounds);
        }

        @Override
        public final void copyRegion(ImageCanvas region) {

            // When the region matches the clip, the whole buffer is written without copying.
            if (ImageCanvas.sameBounds(region, bounds)) {
                target.write(region, rowBuffer, region.getRowStride(), new ImageRegion(region.getRight(), region.getBottom()));
            } else {
                int count = region.getWidth();
                // Otherwise the region's pixels are gathered into a new array of width × height
                // values.
                int[] values = new int[count * region.getHeight()];
                // srcIndex is the region's first row within the buffer, counted from the clip's
                // top.
                int srcIndex = region.getTop() - bounds.getTop();
                int srcPitch = bounds.getWidth();

                // Regions that don't span the clip's full width need one copy per row. For a clip
                // 100 wide at left 0 and a region at left 20, starting 5 rows below the clip's
                // top, row i starts at (5 + i) * 100 + 20.
                if (region.getLeft() != bounds.getLeft() || region.getRight() != bounds.getRight()) {
                    int srcStart = region.getLeft() - bounds.getLeft();
                    int linesCount = region.getHeight();

                    for (int i = 0; i < linesCount; i++, srcIndex++) {
                        int src = srcIndex * srcPitch + srcStart;
                        System.arraycopy(rowBuffer, src, values, i * count, count);
                    }
                } else {
                    // Full-width rows are contiguous in the buffer, so a single copy from the
                    // first row's start is enough.
                    System.arraycopy(rowBuffer, srcIndex * srcPitch, values, 0, values.length);
                }
                target.write(region, values, region.getRowStride(), new ImageRegion(region.getRight(), region.getBottom()));
            }
        }
    }
}
