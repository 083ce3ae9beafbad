/*
 * Base for resize filters that can run an optional mask filter over a source strip before
 * resampling. The filter type comes from ImageResizeSettings. applyFilter returns the input array
 * unchanged when there are no settings, no filter for the type, or no region buffer. Otherwise it
 * filters the strip window by window and writes each result back into the same array.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.MaskFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelBuffer;

public abstract class ResizeFilterBase extends PixelFilter {
    public ResizeFilterBase(int sourceWidth, int sourceHeight, int destinationWidth, int destinationHeight, IPartialArgb32PixelLoader destination) {
        super(sourceWidth, sourceHeight, destinationWidth, destinationHeight, destination);
    }

    /**
     * Null until setSettings is called; while it is null, applyFilter does nothing.
     */
    private ImageResizeSettings settings;
    public ImageResizeSettings getSettings() {
        return settings;
    }

    public void setSettings(ImageResizeSettings value) {
        settings = value;
    }

    protected int[] applyFilter(Rectangle sourceRectangle, int[] sourceBuffer, Point repeatLeft, Point repeatRight) {
        if ((getSettings() == null))
            return sourceBuffer;
        MaskFilter filter = MaskFilter.createFromType(getSettings().getFilterType());
        if ((filter == null))
            return sourceBuffer;
        final Rectangle destRect = sourceRectangle.Clone();
        PixelBuffer regionBuffer = filter.filterRegion(destRect.Clone());
        if ((regionBuffer == null))
            return sourceBuffer;
        int dcount = destRect.getWidth() * destRect.getHeight();
        int windowWidth = regionBuffer.getBounds().getWidth();
        int windowHeight = regionBuffer.getBounds().getHeight();
        // Filtering is skipped when the window is both narrower than getRowCount() and shorter
        // than getColumnCount().
        if ((windowWidth < filter.getRowCount()) && (windowHeight < filter.getColumnCount()))
            return sourceBuffer;
        int left = destRect.getLeft();
        int top = destRect.getTop();
        int processed = 0;
        int px0 = 0;
        int py0 = 0;
        while ((processed < dcount)) {
            if ((left + px0 + windowWidth) > destRect.getRight())
                windowWidth -= left + px0 + windowWidth - destRect.getRight();
            if ((top + py0 + windowHeight) > destRect.getBottom())
                windowHeight -= top + py0 + windowHeight - destRect.getBottom();
            // The offsets are relative to the strip; since destRect equals sourceRectangle, they
            // come out as px0 and py0.
            PixelBuffer tmp = filter.filterBuffer(sourceRectangle.Clone(), sourceBuffer,
                    new Rectangle(0, 0, windowWidth, windowHeight), left + px0 - sourceRectangle.getLeft(), top + py0 - sourceRectangle.getTop());
            Rectangle winRect = new Rectangle(px0, py0, windowWidth, windowHeight);
            // A full-width window is contiguous in the strip, so a single copy starting at its top
            // row is enough; e.g. width 100 and py0 20 start at index 2000. Narrower windows are
            // copied row by row.
            if ((windowWidth == sourceRectangle.getWidth())) {
                SystemArray.copy((tmp.getPixels()), 0, (sourceBuffer), ((winRect.getTop()) * (destRect.getWidth())), (tmp.getPixels()).length);
            } else {
                for (int j = 0; j < windowHeight; j++)
                    SystemArray.copy((tmp.getPixels()), ((j) * (windowWidth)), (sourceBuffer), (winRect.getLeft() + ((j + winRect.getTop()) * destRect.getWidth())), (windowWidth));
            }
            processed += (windowWidth * windowHeight);
            // Advances like the resampling loops: down by the window height, or one row-window to
            // the right, wrapping with windowWidth restored from the result's bounds.
            if (windowHeight > 1) {
                py0 += windowHeight;
            } else {
                px0 += windowWidth;
                if (px0 >= destRect.getWidth()) {
                    px0 = 0;
                    py0++;
                    windowWidth = tmp.getBounds().getWidth();
                }
            }
        }
        // Returns the same array it was given, now filtered in place.
        return sourceBuffer;
    }
}
