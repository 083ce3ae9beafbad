/*
 * Decodes a region of strip data into int pixels and pushes them to a ChangeListener sink. The
 * constructor sets up a strip decoder positioned at the source rectangle's top row and a row
 * decoder that feeds a PixelReader. decodeRegion reads the whole region once, then lets
 * RegionRenderer drive a RowCopier, which forwards to the sink either the full buffer or
 * sub-rectangles cut from it. Unlike in RasterBase, the memory scope here can be set, and it stays
 * null until it is.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffreaders;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixelreaders.PixelReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixelreaders.PixelReaderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RasterSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffinfo.RasterConverter;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.RowDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;

public class ImageRasterDecoder implements RasterSource {

    protected final ChangeListener sink;
    protected final PixelReader pixelReader;
    private final LoadOptions2 progress;

    public ImageRasterDecoder(RasterConverter info, DataReader source, ChangeListener sink, Rectangle2 srcRect) {
        this.sink = sink;

        int rowsPerStrip = info.getStripRows();
        StripDecoder stripDecoder = new StripDecoder(source, info.getOptions(), info.getHeight(), info.getOffsets(), info.getByteCounts(), rowsPerStrip);
        int row = stripDecoder.seekRow(srcRect.getY());
        // The final flag is true unless photometric is 1. IndexedRasterDecoder uses a different
        // test when it swaps in its own row decoder.
        RowDecoder rowDecoder = new RowDecoder(srcRect, info.getWidth(), row, info.getOptions().getPhotometric() != 1);
        progress = info.getLoadOptions();

        pixelReader = PixelReaderFactory.create(info, stripDecoder, srcRect, rowDecoder);
    }

    @Override
    public final MemoryScope getColorSpace() {
        return colorSpace;
    }

    @Override
    public final void setColorSpace(MemoryScope value) {
        colorSpace = value;
    }

    private MemoryScope colorSpace;

    @Override
    public void decodeRegion(Rectangle2 region) {
        int[] pixelData = pixelReader.readRegion(region);
        RowCopier copier = new RowCopier(pixelData, sink, region);
        // The pixels are read once for the whole region. RegionRenderer then asks the copier for
        // rectangles of it, using the load options.
        RegionRenderer.render(region, copier, progress);
    }

    @Override
    public final long getByteCount(Rectangle2 rect) {
        return (long) rect.getHeight() * getRowBytes(rect);
    }

    @Override
    public final long getRowBytes(Rectangle2 rect) {
        return rect.getWidth() * getBytesPerPixel();
    }

    @Override
    public final long getBytesPerPixel() {
        // Fixed at 16 bytes per pixel, so the row bytes for a rectangle 10 pixels wide come to
        // 160.
        return 16L;
    }

    private static class RowCopier implements PixelProcessor {

        public RowCopier(int[] data, ChangeListener sink, Rectangle2 bounds) {
            this.sink = sink;
            this.source = data;
            // The bounds are copied so that later changes to the caller's rectangle do not shift
            // the offsets used when slicing.
            bounds.copyTo(this.bounds);
        }

        private final ChangeListener sink;
        private final int[] source;
        private final Rectangle2 bounds = new Rectangle2();

        @Override
        public final void copyRegion(Rectangle2 region) {
            if (Rectangle2.sameBounds(region, bounds))
                // means that we are copying the whole region, just copy the data as is
            {
                sink.write(region, source, region.getLocation(), new ChangeSource(region.getRight(), region.getBottom()));
            } else {
                // a sub-region of the original bounds
                int count = region.getWidth() * region.getHeight();
                int[] data = new int[count];

                // Source rows are bounds.getWidth() ints long, so offsets are counted from the
                // top-left corner of the bounds.
                int row = region.getTop() - bounds.getTop();
                int stride = bounds.getWidth();

                if (region.getLeft() == bounds.getLeft() && region.getRight() == bounds.getRight()) {
                    // Full-width rows are contiguous, so a single copy starting at the first row
                    // is enough.
                    System.arraycopy(source, row * stride, data, 0, count);
                } else {
                    int col = region.getLeft() - bounds.getLeft();
                    int copyCount = region.getWidth();
                    int stride2 = region.getWidth();
                    int height = region.getHeight();
                    for (int i = 0; i < height; i++) {
                        // Example: with bounds at (0,0) and 10 wide, and a region at (2,1) that is
                        // 3 by 2, row 0 copies source[12..14] to data[0..2] and row 1 copies
                        // source[22..24] to data[3..5].
                        int srcOffset = row++ * stride + col;
                        System.arraycopy(source, srcOffset, data, i * stride2, copyCount);
                    }
                }

                sink.write(region, data, region.getLocation(), new ChangeSource(region.getRight(), region.getBottom()));
            }
        }
    }
}
