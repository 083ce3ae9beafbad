/*
 * Renders a rectangle of TIFF image data as int samples into an ImageDataSink. The constructor
 * builds a PixelDataReader over the strip offsets, byte counts and compression, finds the row
 * offset of the range's top line, and creates a TileReader for that range. render reads the
 * samples for a rectangle and lets CommandDispatcher drive a RegionWriter with the color map. The
 * writer sends either the whole buffer or a copied sub-rectangle to the sink. Buffer sizes are
 * reported at a fixed 16 bytes per pixel.
 */
package com.belvovio.metadata.internal.tiff.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.lib.imaging.core.internal.codec2.TileSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixeldata.PixelDataReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixeldata.RegionSpec;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterRenderer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilereaders.TileReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilereaders.TileReaderFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

public class TiledRasterRenderer implements TileSource {
    protected final ImageDataSink target;
    protected final TileReader tileSource;
    /**
     * The color map comes from the RasterRenderer and is passed to CommandDispatcher on every
     * render.
     */
    private final ColorMap context;
    /**
     * This field is private and set only through setOptions, so it stays null until that is
     * called.
     */
    private ArrayPool options;

    public TiledRasterRenderer(final RasterRenderer converter, TiffStreamReader reader, ImageDataSink dest, final Rectangle range) {
        this.target = dest;
        int rowsPerStrip = converter.getRowsPerStrip();
        PixelDataReader dataReader = new PixelDataReader(reader, converter.getImageInfo(), converter.getCompression(), converter.getOffsets(), converter.getByteCounts(), rowsPerStrip);
        int startLine = dataReader.getRowOffset(range.getY());
        // Here the planar flag is true for any planar configuration other than 1.
        RegionSpec region = new RegionSpec(range, converter.getSourceStream(), startLine, converter.getImageInfo().getPlanarConfiguration() != 1);
        this.context = converter.getColorMap();
        this.tileSource = TileReaderFactory.createTileReader(converter, dataReader, range, region);
    }

    @Override
    public final ArrayPool getOptions() {
        return this.options;
    }

    @Override
    public final void setOptions(ArrayPool value) {
        this.options = value;
    }

    @Override
    public void render(final Rectangle range) {
        int[] pixels = this.tileSource.readSamples(range);
        RegionWriter writer = new RegionWriter(pixels, this.target, range);
        CommandDispatcher.dispatch(range, writer, this.context);
    }

    @Override
    public final long getBufferSize(Rectangle region) {
        // The product is computed in long. For example, a 10x4 region gives 10 * 16 = 160 row
        // bytes and 4 * 160 = 640 in total.
        return region.getHeight() * this.getRowBytes(region);
    }

    @Override
    public final long getRowBytes(Rectangle region) {
        return region.getWidth() * this.getPixelBytes();
    }

    @Override
    public final long getPixelBytes() {
        return 16L;
    }

    private static class RegionWriter implements RegionSource {
        private final ImageDataSink target;
        /**
         * Holds the samples for bounds at one int per pixel, row after row, with the bounds width
         * as the stride.
         */
        private final int[] pixels;
        /**
         * This writer creates its own Rectangle instance, and the constructor fills it through
         * CloneTo.
         */
        private final Rectangle bounds = new Rectangle();

        public RegionWriter(int[] pixels, ImageDataSink target, Rectangle bounds) {
            this.target = target;
            this.pixels = pixels;
            bounds.CloneTo(this.bounds);
        }

        @Override
        public final void write(Rectangle range) {
            // When the requested range equals bounds, the buffer is written as it is, with no
            // copy.
            if (Rectangle.op_Equality(range, this.bounds)) {
                this.target.writePixels(range, this.pixels, range.getLocation(), new Point(range.getRight(), range.getBottom()));
            } else {
                // Copy the requested sub-rectangle out of the buffered pixels.
                int width = range.getWidth();
                int length = width * range.getHeight();
                int[] pixels = new int[length];
                // Rows and columns are taken relative to bounds, so range must lie inside bounds
                // for the array copies to stay in range.
                int index = range.getTop() - this.bounds.getTop();
                int stride = this.bounds.getWidth();
                // Full-width rows are contiguous in the buffer, so one copy starting at row index
                // covers the whole range.
                if (range.getLeft() == this.bounds.getLeft() && range.getRight() == this.bounds.getRight()) {
                    System.arraycopy(this.pixels, index * stride, pixels, 0, length);
                } else {
                    int offset = range.getLeft() - this.bounds.getLeft();
                    int height = range.getHeight();

                    // Copies row by row. For example, with bounds (0,0,8,4) and range (2,1,3,2),
                    // width is 3, stride is 8 and offset is 2, so source 10 goes to 0 and source
                    // 18 goes to 3.
                    for (int i = 0, newIndex = 0; i < height; newIndex += width) {
                        int sourceIndex = index++ * stride + offset;
                        System.arraycopy(this.pixels, sourceIndex, pixels, newIndex, width);
                        ++i;
                    }
                }

                // The end point is the range's right/bottom corner, the same as in the
                // whole-buffer branch.
                this.target.writePixels(range, pixels, range.getLocation(), new Point(range.getRight(), range.getBottom()));
            }
        }
    }
}
