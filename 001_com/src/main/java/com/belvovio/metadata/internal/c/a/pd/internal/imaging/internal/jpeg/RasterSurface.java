/*
 * Gathers pixel regions into one image-sized buffer and, once the image is complete, encodes it to
 * a JPEG output stream. A region equal to the bounds is encoded at once. Smaller regions are
 * copied into a buffer allocated on first use, and encoding starts when a region ending at the
 * bottom-right corner of the bounds arrives, so that region must come last. Encoding splits the
 * interleaved pixels into channel planes with ChannelConverter and writes them through
 * ChannelWriter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class RasterSurface extends DisposableBase implements BytePixelProcessor {
    private final JpegOutputStream sink;
    private final ImageInfo pixelFormat;
    private final Rectangle2 bounds = new Rectangle2();
    private final MemoryScope bufferFactory;
    private ByteMemoryBuffer buffer;

    public RasterSurface(JpegOutputStream sink, ImageInfo pixelFormat, Rectangle2 bounds, MemoryScope bufferFactory) {
        this.sink = sink;
        this.pixelFormat = pixelFormat;
        // The surface keeps its own bounds rectangle, filled from the argument through CloneTo.
        bounds.CloneTo(this.bounds);
        this.bufferFactory = bufferFactory;
    }

    public static void writeChannels(ByteStreamCollection[] targets, int[] offsets, JpegOutputStream sink, ImageInfo info) {
        // create channel writer.
        ChannelWriter writer = new ChannelWriter(sink);
        int channels = info.getChannelCount();
        // The frame layout is begun before any channel data is written and ended after all of it.
        writer.begin(FrameLayout.createLayout(info.getWidth(), info.getHeight(), info.getPrecision(), channels, info.getHorizontalFactors(), info.getVerticalFactors()));

        // write channel data into output stream.
        if (info.getLayout() == 0) {
            // With layout 0, each channel is written separately; any other layout value writes all
            // channels together through writeAll.
            for (int i = 0; i < channels; ++i) {
                writer.writeChannel(i, targets[i], offsets[i], info);
            }
        } else {
            writer.writeAll(targets, offsets, info);
        }

        writer.end();
    }

    @Override
    public void process(Rectangle2 region, byte[] pixels, Point2 sourcePoint, Point2 targetPoint, LoadOptions2 options) {
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle2 region, byte[] pixels, Point2 sourcePoint, Point2 targetPoint) {
        // A region equal to the bounds holds the whole image, so it skips the temporary buffer.
        if (Rectangle2.op_Equality(region, bounds)) {
            writeTiles(new ByteArray(pixels));
        } else {
            // collect data in the temporary buffer.
            copyRegion(pixels, region);

            // Only a region touching the right and bottom edges of the bounds triggers encoding,
            // so any region delivered after it would be missing from the output.
            if (region.getRight() == bounds.getRight() && region.getBottom() == bounds.getBottom()) {
                // write collected data.
                writeTiles(buffer);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.dispose();
            buffer = null;
        }

        super.releaseManagedResources();
    }

    private void copyRegion(byte[] pixels, Rectangle2 region) {
        // ensure temporary buffer is allocated.
        if (buffer == null) {
            // Allocated on first use with one row per image row, each bounds width times channel
            // count bytes wide; it lives until the surface is disposed.
            buffer = bufferFactory.allocateRegion(new Rectangle2(Point2.getEmpty(), new Size2(bounds.getWidth() * pixelFormat.getChannelCount(), bounds.getHeight())));
        }

        // copy data at once for full-width regions, otherwise line by line.
        int height = region.getHeight();
        // Full-width case: with bounds 100 pixels wide, 3 channels and a region 20 rows below the
        // top, the copy starts at 20*100*3 = 6000 bytes.
        if (region.getLeft() == bounds.getLeft() && region.getWidth() == bounds.getWidth()) {
            ByteMemoryBuffer.copy(new ByteArray(pixels), 0L, buffer, (long) (region.getTop() - bounds.getTop()) * region.getWidth() * pixelFormat.getChannelCount(), (long) region.getWidth() * height * pixelFormat.getChannelCount());
        } else {
            for (int i = 0; i < height; ++i) {
                // Each row is placed by its row and column inside the bounds. For example, with
                // bounds at the origin 100 wide, a region at (40,10) 20 wide and 3 channels, row 0
                // goes to (10*100+40)*3 = 3120 and copies 60 bytes.
                ByteMemoryBuffer.copy(new ByteArray(pixels), (long) i * region.getWidth() * pixelFormat.getChannelCount(), buffer, ((long) (region.getTop() + i - bounds.getTop()) * bounds.getWidth() + region.getLeft() - bounds.getLeft()) * pixelFormat.getChannelCount(), (long) region.getWidth() * pixelFormat.getChannelCount());
            }
        }
    }

    private void writeTiles(ByteStreamCollection source) {
        ChannelConverter converter = new ChannelConverter();
        converter.setBufferFactory(bufferFactory);
        ByteMemoryBuffer[] planes = converter.splitChannels(source, 0, pixelFormat, bounds.Clone());
        ByteStreamCollection[] targets = new ByteStreamCollection[planes.length];
        System.arraycopy(planes, 0, targets, 0, planes.length);
        // Each plane starts at offset zero, so a zero-filled offset array is passed.
        RasterSurface.writeChannels(targets, new int[pixelFormat.getChannelCount()], sink, pixelFormat);

        // release intermediate buffers.
        for (ByteMemoryBuffer plane : planes) {
            // The planes from splitChannels are no longer needed once written.
            plane.dispose();
        }
    }
}
