/*
 * Translates each incoming rectangle by the offset between the root image's bounds and the
 * requested boundary, then passes rows to an inner sink. In interlaced mode rows must arrive top
 * to bottom at one fixed width. Gaps above a row are sent as zeroed rows, rows narrower than the
 * boundary are widened to it, and flush pads the remaining height. The inner sink is the caller's
 * processor or a PartialProcessor wrapping it.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.coreexceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.IoSupport.Seekable;
import com.belvovio.metadata.internal.imaging.raster.core.internal.ObjectSupport.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.DisposableObject;
import com.belvovio.metadata.internal.imaging.raster2.Image3;
import com.belvovio.metadata.internal.imaging.raster.core.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.ProgressCallback;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;

/**
 * Row processor that shifts rows by the boundary offset and, for interlaced input,
 * pads rows and gaps to the full boundary width.
 */
public class InterlacedRowProcessor extends DisposableObject implements Int32PixelSink, Seekable {
    private final Rectangle2 clipBounds;
    private final Point2 offset;
    private final boolean interlaced;
    /**
     * Next boundary-relative row expected in interlaced mode; advanced by both real and blank
     * rows.
     */
    private int currentBottom;
    /**
     * Width fixed by the first interlaced row; -1 means none yet.
     */
    private int rowWidth;
    private Int32PixelSink inner;

    public InterlacedRowProcessor(Image3 rootImage, Rectangle2 boundary, Int32PixelSink processor,
                                  ProgressCallback callback, boolean interlaceCompatible) {
        currentBottom = 0;
        rowWidth = -1;
        clipBounds = new Rectangle2();
        Rectangle2 bounds = rootImage.getBounds();
        // Offset is bounds origin minus boundary origin, e.g. bounds at (0,0) and boundary at
        // (10,20) give (-10,-20), so a rectangle at y=20 arrives at y=0.
        int width = bounds.getX() - boundary.getX();
        int height = bounds.getY() - boundary.getY();
        offset = new Point2(width, height);
        boundary.copyTo(clipBounds);
        // Padding applies only when the caller allows it and the boundary differs from the image
        // bounds.
        interlaced = !bounds.equals(boundary) && interlaceCompatible;
        selectInner(rootImage, boundary, processor, callback);
    }

    public InterlacedRowProcessor(Image3 rootImage, Rectangle2 boundary, Int32PixelSink processor,
                                  ProgressCallback callback) {
        this(rootImage, boundary, processor, callback, false);
    }

    public void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        // Shifts the caller's rectangle in place, so the caller sees the translated coordinates
        // afterwards.
        rect.setX(rect.getX() + offset.getX());
        rect.setY(rect.getY() + offset.getY());
        if (interlaced) {
            emitPrefix(rect);
            processRow(rect, pixels, start, end);
        } else {
            inner.process(rect, pixels, start, end);
        }
    }

    public void flush() {
        // Must be called after the last row; otherwise, in interlaced mode, rows below it are
        // never sent.
        if (interlaced && currentBottom < clipBounds.getHeight()) {
            fillBlank(new Rectangle2(0, currentBottom, clipBounds.getWidth(), clipBounds.getHeight() - currentBottom));
        }
    }

    public long seek(long position) {
        long result = 0;

        Seekable processor = ColorMath.tryCast(inner, Seekable.class);
        if (processor != null) {
            result += processor.seek(position);
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Only a PartialProcessor built in selectInner is flushed and dropped; a caller's
        // processor is not flushed here.
        if (inner instanceof PartialProcessor) {
            ((PartialProcessor) inner).flush();
            inner = null;
        }

        super.releaseManagedResources();
    }

    private void selectInner(Image3 rootImage, Rectangle2 boundary, Int32PixelSink processor,
                             ProgressCallback callback) {
        if (RegionRenderHelper.isEvaluationRestricted(rootImage)) {
            inner = new PartialProcessor(rootImage, boundary, processor, callback);
        } else {
            inner = processor;
        }
    }

    private void emitPrefix(Rectangle2 rect) {
        if (rowWidth < 0) {
            rowWidth = rect.getWidth();
        } else {
            if (rowWidth != rect.getWidth()) {
                throw new InvalidStateException("Support only interlaced processing.");
            }
        }

        // A row starting below currentBottom leaves a gap that is filled with blank full-width
        // rows first, bringing currentBottom up to rect.getY().
        if (currentBottom < rect.getY()) {
            fillBlank(new Rectangle2(0, currentBottom, clipBounds.getWidth(), rect.getY() - currentBottom));
        }
    }

    private void processRow(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        // A row above currentBottom (overlapping or out of order) fails here, since blank filling
        // only moves forward.
        if (currentBottom != rect.getY()) {
            throw new InvalidStateException("Incorrect current bottom.");
        }

        int height = rect.getHeight();
        if (rect.getWidth() < clipBounds.getWidth()) {
            Rectangle2 target = new Rectangle2(0, currentBottom, clipBounds.getWidth(), height);
            int[] rgb = new int[target.getWidth() * target.getHeight()];
            int xPos = rect.getX();
            int w = rect.getWidth();
            // Each output row is xPos zeros, w pixels, then trailing zeros; e.g. clip width 10,
            // x=2, w=5 gives 2+5+3 = 10 entries, which requires x plus width to stay within the
            // clip width.
            int trailing = clipBounds.getWidth() - rect.getRight();
            int srcIndex = 0;
            int pos = 0;
            for (int i = 0; i < height; i++) {
                pos += xPos;
                System.arraycopy(pixels, srcIndex, rgb, pos, w);
                pos += w + trailing;
                srcIndex += w;
            }

            inner.process(target, rgb, target.getLocation(), new Point2(target.getRight(), target.getBottom()));
        } else {
            inner.process(rect, pixels, start, end);
        }

        currentBottom += height;
    }

    private void fillBlank(Rectangle2 rect) {
        int[] pixels = new int[rect.getWidth() * rect.getHeight()];
        inner.process(rect, pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        currentBottom += rect.getHeight();
    }

}
