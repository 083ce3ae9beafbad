/*
 * Moves pixel strips from a raster image into a sink whose bounds can differ, shifting each canvas
 * by the offset between the two origins. In interlaced mode, which is used only when the bounds
 * differ, all strips must have the same width and come top to bottom. Narrow strips are widened to
 * full rows, and skipped rows are sent as zero pixels. flushRemaining sends the rows after the
 * last strip. The sink is wrapped in a DeferredRenderer when RenderSupport asks for it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.DisposableObject;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IndexedPalette;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.estimation.SizeEstimator;

public class InterlacedRenderer extends DisposableObject implements IntImageSink, SizeEstimator {

    private final ImageCanvas bounds = new ImageCanvas();
    private IntImageSink source;
    private ImageRegion offset;
    private boolean interlaced;
    /**
     * Rows already sent to the sink, counted from the top of the bounds; the next strip must start
     * exactly here.
     */
    private int rowsDone = 0;
    /**
     * Stays -1 until the first interlaced strip sets the width that every later strip must match.
     */
    private int lastWidth = -1;

    public InterlacedRenderer(RasterImage target, ImageCanvas bounds, IntImageSink sink, IndexedPalette options, boolean interlaced) {
        ImageCanvas srcBounds = target.getBounds();
        // Source origin minus requested origin. For example, an image at (10,5) with bounds at
        // (4,2) gives (6,3), which process adds to every canvas.
        int[] srcRect0 = {
                srcBounds.getX() - bounds.getX(),
                srcBounds.getY() - bounds.getY()};

        this.offset = new ImageRegion(srcRect0[0], srcRect0[1]);

        bounds.copyTo(this.bounds);

        // Interlacing is turned off whenever the image bounds equal the requested bounds, even if
        // the caller asked for it.
        this.interlaced = !srcBounds.equals(bounds) && interlaced;
        this.initSource(target, bounds, sink, options);
    }

    public InterlacedRenderer(RasterImage target, ImageCanvas bounds, IntImageSink sink, IndexedPalette options) {
        this(target, bounds, sink, options, false);
    }

    @Override
    public void process(ImageCanvas canvas, int[] data, ImageRegion clippingBounds, ImageRegion clip) {
        // Changes the caller's canvas object in place, so the caller sees the moved coordinates
        // afterwards.
        canvas.setX(canvas.getX() + this.offset.getX());
        canvas.setY(canvas.getY() + this.offset.getY());

        if (this.interlaced) {
            this.checkWidth(canvas);
            this.processRows(canvas, data, clippingBounds, clip);
        } else {
            this.source.process(canvas, data, clippingBounds, clip);
        }
    }

    public void flushRemaining() {
        // All rows after the last strip are sent as one zero-filled block.
        if (this.interlaced && this.rowsDone < this.bounds.getHeight()) {
            renderRegion(new ImageCanvas(0, this.rowsDone, this.bounds.getWidth(), this.bounds.getHeight() - this.rowsDone));
        }
    }

    @Override
    public long estimateSize(long seed) {
        long result = 0;

        // Only the sink's estimate counts; a sink that tryCast does not return as a SizeEstimator
        // adds 0.
        SizeEstimator source = ByteRounder.tryCast(this.source, SizeEstimator.class);
        if (source != null) {
            result += source.estimateSize(seed);
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // A DeferredRenderer sink has its hook registration released; any other sink is left
        // alone.
        if (this.source instanceof DeferredRenderer) {
            ((DeferredRenderer) this.source).release();
            this.source = null;
        }

        super.releaseManagedResources();
    }

    private void initSource(RasterImage target, ImageCanvas unenclosed, IntImageSink overlappingData, IndexedPalette options) {
        if (RenderSupport.requiresDeferredRendering(target)) {
            this.source = new DeferredRenderer(target, unenclosed, overlappingData, options);
        } else {
            this.source = overlappingData;
        }
    }

    private void checkWidth(ImageCanvas canvas) {
        if (this.lastWidth < 0) {
            this.lastWidth = canvas.getWidth();
        } else {
            if (lastWidth != canvas.getWidth()) {
                throw new CoreException("Support only interlaced processing.");
            }
        }

        // A gap above the strip is filled with zero rows, so rowsDone reaches the strip's top
        // before processRows checks it.
        if (rowsDone < canvas.getY()) {
            renderRegion(new ImageCanvas(0, this.rowsDone, this.bounds.getWidth(), canvas.getY() - this.rowsDone));
        }
    }

    private void processRows(ImageCanvas canvas, int[] data, ImageRegion rect, ImageRegion clippingBounds) {
        // After checkWidth has filled any gap, only a strip that starts above rowsDone can get
        // here, which means rows would be repeated.
        if (this.rowsDone != canvas.getY()) {
            throw new CoreException("Incorrect current bottom.");
        }

        int rows = canvas.getHeight();

        // A narrow strip is copied into a full-width buffer. With a width of 10 and a strip at x=2
        // of width 5, each row gets 2 zeros, then 5 pixels, then 3 zeros.
        if (canvas.getWidth() < this.bounds.getWidth()) {
            ImageCanvas rowsRect = new ImageCanvas(0, this.rowsDone, this.bounds.getWidth(), rows);

            int[] rowsPixels = new int[rowsRect.getWidth() * rowsRect.getHeight()];

            int left = canvas.getX();
            int pixelsPerRow = canvas.getWidth();
            int spareRowLen = this.bounds.getWidth() - canvas.getRight();
            int srcIdx = 0;
            int dstIdx = 0;
            for (int y = 0; y < rows; y++) {
                dstIdx += left;
                System.arraycopy(data, srcIdx, rowsPixels, dstIdx, pixelsPerRow);
                srcIdx += pixelsPerRow;
                dstIdx += pixelsPerRow + spareRowLen;
            }

            this.source.process(rowsRect, rowsPixels, rowsRect.getLocation(), new ImageRegion(rowsRect.getRight(), rowsRect.getBottom()));
        } else {
            this.source.process(canvas, data, rect, clippingBounds);
        }

        this.rowsDone += rows;
    }


    private void renderRegion(ImageCanvas canvas) {
        // New int arrays start as zeros, so these rows reach the sink as all-zero pixels.
        int[] rowPixels = new int[canvas.getWidth() * canvas.getHeight()];
        this.source.process(canvas, rowPixels, canvas.getLocation(), new ImageRegion(canvas.getRight(), canvas.getBottom()));

        this.rowsDone += canvas.getHeight();
    }
}
