/*
 * Collects the decoded tiles of one region and, once the region is complete, splits it into
 * resampled channel planes and writes them to a ChannelSink. A tile equal to the whole bounds is
 * resampled at once. Smaller tiles are copied into an interleaved buffer, allocated on first use,
 * and the tile whose right and bottom edges match the bounds triggers resampling of that buffer.
 * writePlanes writes a header built from the parameters, then the planes, then finishes. The
 * buffer is released in releaseManagedResources.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.DisposableBase;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.arrays.ByteArrayView;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.Layout;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.ByteManagedBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.OutputBuffer;

/**
 * Strip load operation.
 */
public class TileLoader extends DisposableBase implements ByteImageSink {
    private final ChannelSink target;
    private final ResampleParams params;
    /**
     * The full region this loader expects; tiles are placed relative to its top-left corner.
     */
    private final ImageCanvas bounds = new ImageCanvas();
    private final Layout allocator;
    private ByteManagedBuffer buffer;

    /**
     * Initializes a new instance of the {@link TileLoader} class.
     *
     * @param target   The raster target.
     * @param params   The parameters.
     * @param canvas   The input canvas.
     * @param allocator The request receiver.
     */
    public TileLoader(ChannelSink target, ResampleParams params, ImageCanvas canvas, Layout allocator) {
        this.target = target;
        this.params = params;
        canvas.copyTo(this.bounds);
        this.allocator = allocator;
    }

    /**
     * Writes planar data.
     */
    public static void writePlanes(OutputBuffer[] planes, int[] offsets, ChannelSink target, ResampleParams params) {
        PlaneWriter writer = new PlaneWriter(target);
        int count = params.getChannelCount();
        writer.writeHeader(ResampleHelper.createHeader(params.getScaleX(), params.getScaleY(), params.getBitDepth(), count, params.getSourceLevels(), params.getTargetLevels()));
        // Mode 0 writes each plane with its own call, and any other mode passes all planes at
        // once. The header is written before the planes and finish comes last.
        if (params.getMode() == 0) {
            for (int i1 = 0; i1 < count; ++i1) {
                writer.writePlane(i1, planes[i1], offsets[i1], params);
            }
        } else {
            writer.writePlanes(planes, offsets, params);
        }
        writer.finish();
    }

    /**
     * Load the region with bytes.
     */
    @Override
    public void loadBytesWithOptions(ImageCanvas area, byte[] bytes, ImageRegion region1, ImageRegion region2, PixelOptions options) {
        // Only loadBytes is supported; this variant always throws.
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Load the region with pixels.
     */
    @Override
    public void loadBytes(ImageCanvas area, byte[] bytes, ImageRegion region1, ImageRegion region2) {
        if (ImageCanvas.areEqual(area, this.bounds)) {
            this.resampleAndWrite(new ByteArrayView(bytes));
        } else {
            this.copyRows(bytes, area);
            // Completion is detected only by a tile that touches the bounds' right and bottom
            // edges. That tile must therefore arrive after every other tile of the region, or the
            // later tiles would be copied after resampling has already run.
            boolean flag = area.getRight() == this.bounds.getRight() && area.getBottom() == this.bounds.getBottom();
            if (flag) {
                this.resampleAndWrite(this.buffer);
            }
        }
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.buffer != null) {
            this.buffer.dispose();
            this.buffer = null;
        }

        super.releaseManagedResources();
    }

    private void copyRows(byte[] bytes, ImageCanvas area) {
        if (this.buffer == null) {
            // The buffer holds the whole bounds interleaved, bounds width * channelCount bytes per
            // row, and is kept across calls until it is disposed.
            this.buffer = this.allocator.allocateCanvas(new ImageCanvas(ImageRegion.getEmpty(), new ImageSize(this.bounds.getWidth() * this.params.getChannelCount(), this.bounds.getHeight())));
        }
        int height = area.getHeight();
        // A tile that spans the full bounds width has contiguous rows in both arrays, so a single
        // copy is enough. Example: width 100, 3 channels, and a tile 16 rows below the bounds top
        // with height 16 give destination 16 * 100 * 3 = 4800 and length 4800.
        if (area.getLeft() == this.bounds.getLeft() && area.getWidth() == this.bounds.getWidth()) {
            ByteManagedBuffer.copyBlock(new ByteArrayView(bytes), 0, this.buffer, (long)(area.getTop() - this.bounds.getTop()) * (long)area.getWidth() * (long)this.params.getChannelCount(), (long)area.getWidth() * (long)height * (long)this.params.getChannelCount());
        } else {
            // Otherwise rows are copied one at a time. Example: with bounds at left 0, top 0,
            // width 100 and 3 channels, a tile at left 64, top 16 puts its row 0 at (16 * 100 +
            // 64) * 3 = 4992.
            for (int row = 0; row < height; ++row) {
                ByteManagedBuffer.copyBlock(new ByteArrayView(bytes), (long) row * (long)area.getWidth() * (long)this.params.getChannelCount(), this.buffer, (long)((area.getTop() + row - this.bounds.getTop()) * this.bounds.getWidth() + area.getLeft() - this.bounds.getLeft()) * (long)this.params.getChannelCount(), (long)area.getWidth() * (long)this.params.getChannelCount());
            }
        }
    }

    private void resampleAndWrite(OutputBuffer source) {
        ChannelResampler resampler = new ChannelResampler();
        resampler.setAllocation(this.allocator);
        // The planes are read from offset 0 of the source. writePlanes then gets all-zero offsets
        // because each returned plane starts at its own beginning.
        ByteManagedBuffer[] buffers = resampler.resampleChannels(source, 0, this.params, this.bounds.copy());
        OutputBuffer[] outputs = new OutputBuffer[buffers.length];
        System.arraycopy(buffers, 0, outputs, 0, buffers.length);
        writePlanes(outputs, new int[this.params.getChannelCount()], this.target, this.params);
        ByteManagedBuffer[] buffers1 = buffers;
        int length = buffers1.length;

        // The resampled planes belong to this method and are disposed after writing.
        for (int i = 0; i < length; ++i) {
            ByteManagedBuffer channel = buffers1[i];
            channel.dispose();
        }
    }
}
