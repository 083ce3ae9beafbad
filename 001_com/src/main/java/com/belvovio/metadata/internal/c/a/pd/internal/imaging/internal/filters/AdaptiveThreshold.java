/*
 * Turns the image region into black and white by comparing each pixel's intensity with the mean of
 * a square window around it, using a summed-area table so each window sum costs four reads.
 * process hands the frame supplier to applyThreshold, which calls the supplier four times: to
 * check that the frames tile the area, to colour-balance them and count pixels, to fill the
 * intensity buffer, and to write the result. finish then re-dithers a paletted image to a
 * monochrome palette and runs the optional callback. Output pixels keep their alpha and get RGB of
 * all 0 or all 255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions.Action0;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func0Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ImageFilterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class AdaptiveThreshold extends ImageFilterBase {
    /**
     * Margin below the local mean; applyThreshold uses it only when it lies in 0..1, otherwise it
     * falls back to 0.15.
     */
    private final double ratio;
    /**
     * Either -1, which asks for a window derived from the image width, or an explicit size above 1
     * that must fit inside the frames' union; applyThreshold throws for any other value.
     */
    private final int windowSize;
    /**
     * Optional hook that finish runs after any dithering; null means nothing is run.
     */
    private Action0 callback;

    /**
     * Passes windowSize -1, so the window radius is derived from the image width.
     */
    public AdaptiveThreshold(ImageSource source, Rectangle2 imageArea, double ratio) {
        this(source, imageArea, ratio, -1);
    }

    public AdaptiveThreshold(ImageSource source, Rectangle2 imageArea, double ratio, int windowSize) {
        super(source, imageArea);

        this.ratio = ratio;
        this.windowSize = windowSize;
    }

    public final Action0 getCallback() {
        return callback;
    }

    public final void setCallback(Action0 value) {
        callback = value;
    }

    @Override
    protected boolean requiresCopy() {
        return true;
    }

    @Override
    protected void process(Func0Result<Enumerable<FrameItem>> items) {
        applyThreshold(this.getImage().getMemoryScope(), items, this.getRegion().getSize(), this.ratio, this.windowSize);
    }

    @Override
    protected void finish() {
        // A paletted image is dithered to a monochrome palette, so its colour table matches the
        // two levels written by applyThreshold.
        if (getImage().getPalette() != null) {
            getImage().dither(0, getImage().getBitsPerPixel(), ColorUtils.createMonochrome());
        }

        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Checks the frames, then builds an intensity buffer and its integral for the whole area, then
     * rewrites every frame pixel in place. Both buffers come from memoryScope and are disposed in
     * the finally block even when an exception is thrown.
     */
    private static void applyThreshold(MemoryScope memoryScope, Func0Result<Enumerable<FrameItem>> items, Size2 imageAreaSize, double ratio, int windowSize) {
        Rectangle2 totalRect = Rectangle2.getEmpty();
        Iterator enumerator = items.get().iterator();
        try {
            while (enumerator.hasNext()) {
                Rectangle2 rect = ((FrameItem) enumerator.next()).getRect();
                // A frame starting at column 0 must start at the bottom of the union so far, which
                // opens a new row band. A frame further right must end at the same bottom, which
                // keeps it in the current band. Any other order throws.
                if ((rect.getLeft() == 0 && rect.getTop() != totalRect.getBottom()) || (rect.getLeft() > 0 && rect.getBottom() != totalRect.getBottom())) {
                    throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
                }

                totalRect = Rectangle2.union(totalRect, rect);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The area must be non-empty and no larger than the union of the frames in either
        // dimension, because the buffers below are indexed as imageWidth by imageHeight.
        if (!(imageAreaSize.getWidth() > totalRect.getWidth() || imageAreaSize.getHeight() > totalRect.getHeight() || imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0)) {
            if ((windowSize > 1 || windowSize == -1) && windowSize <= totalRect.getWidth() && windowSize <= totalRect.getHeight()) {
                double avRatio = 0.15;
                if (!(ratio < 0 || ratio > 1)) {
                    avRatio = ratio;
                }

                int imageWidth = imageAreaSize.getWidth();
                int imageHeight = imageAreaSize.getHeight();
                // An explicit size becomes a radius by halving. An even size such as 4 gives
                // radius 2, so the window actually used is 5 wide.
                int windowR = windowSize / 2;
                // For width 100, 100/8 is 12, OR 1 gives 13, and the radius is 6. Any width below
                // 32 yields the minimum window 3, so the radius is 1.
                if (windowSize == -1) {
                    // Default window: an odd size of at least 3, derived from the image width.
                    windowR = MathUtils.max(3, imageAreaSize.getWidth() / 8 | 0x1) / 2;
                }

                int length = 0;
                // This pass balances each frame's pixels in place before their intensity is read.
                // It also totals the pixel count, which sizes both buffers.
                Iterator en = items.get().iterator();
                try {
                    while (en.hasNext()) {
                        int[] currentPixels = ((FrameItem) en.next()).getPixels();
                        ColorBalance.adjust(currentPixels);
                        length += currentPixels.length;
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(en, Disposable.class)) {
                        ((Disposable) en).dispose();
                    }
                }

                IntBuffer2 intensity = null;
                IntBuffer2 intensityIntegral = null;
                try {
                    // Intensity is stored row-major with imageWidth as the stride, so the frames
                    // are read as covering the area in that order.
                    intensity = memoryScope.allocateIntBuffer(length, true);
                    int index = 0;
                    Iterator enFill = items.get().iterator();
                    try {
                        while (enFill.hasNext()) {
                            for (int pixel : ((FrameItem) enFill.next()).getPixels()) {
                                // Intensity is the low byte of each balanced pixel, in the range
                                // 0..255.
                                intensity.setInt(index++, (pixel & 0xff));
                            }
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(enFill, Disposable.class)) {
                            ((Disposable) enFill).dispose();
                        }
                    }

                    intensityIntegral = memoryScope.allocateIntBuffer(length, true);
                    // Each entry of sums holds the running total of one column over rows 0..y.
                    // Adding the entries along the row gives the integral: the sum over the
                    // rectangle from (0,0) to (x,y).
                    int[] sums = new int[imageWidth];
                    for (int y = 0; y < imageHeight; y++) {
                        int currentSum = 0;
                        int offset = y * imageWidth;

                        for (int x = 0; x < imageWidth; x++) {
                            int sOffset = offset + x;
                            // Example with intensities 1,2 in row 0 and 3,4 in row 1. The integral
                            // row 0 is 1,3. After row 1, sums is 4,6, so integral row 1 is 4,10.
                            sums[x] += intensity.getInt(sOffset);
                            currentSum += sums[x];
                            intensityIntegral.setInt(sOffset, currentSum);
                        }
                    }

                    Iterator enMain = items.get().iterator();
                    try {
                        while (enMain.hasNext()) {
                            FrameItem fi = (FrameItem) enMain.next();
                            // The frame rectangle is clamped to the area. colorIndex then walks
                            // the frame's pixels row-major inside that clamp.
                            final int left = MathUtils.max(fi.getRect().getLeft(), 0);
                            final int right = MathUtils.min(fi.getRect().getRight(), imageWidth);
                            final int top = MathUtils.max(fi.getRect().getTop(), 0);
                            final int bottom = MathUtils.min(fi.getRect().getBottom(), imageHeight);
                            int colorIndex = 0;
                            int[] colors = fi.getPixels();
                            for (int y = top; y < bottom; y++) {
                                for (int x = left; x < right; x++) {
                                    // x0 and y0 sit one cell before the window, so the box sum
                                    // covers columns x0+1..x2 and rows y0+1..y2. At the left or
                                    // top edge x0 equals x1, so that row or column is not summed.
                                    int x1 = Math.max(x - windowR, 0);
                                    int x2 = (x + windowR) >= imageWidth ? imageWidth - 1 : x + windowR;
                                    int x0 = Math.max(x1 - 1, 0);

                                    int offset = y * imageWidth + x;
                                    int y1 = Math.max(y - windowR, 0);
                                    int y2 = (y + windowR) >= imageHeight ? imageHeight - 1 : y + windowR;
                                    int y0 = Math.max(y1 - 1, 0);

                                    // The count is the number of cells summed, (x2-x0)*(y2-y0). It
                                    // is zero on a one-pixel-wide image, and in that case every
                                    // pixel becomes black.
                                    int count = ((x2 - x0) * (y2 - y0));
                                    // Inclusion–exclusion on the integral gives the box sum in
                                    // four reads, whatever the window size.
                                    int sum = intensityIntegral.getInt(y2 * imageWidth + x2) -
                                            intensityIntegral.getInt(y0 * imageWidth + x2) -
                                            intensityIntegral.getInt(y2 * imageWidth + x0) +
                                            intensityIntegral.getInt(y0 * imageWidth + x0);

                                    // A pixel becomes black when its intensity is at most (1 -
                                    // avRatio) times the window mean. Example: with count 9, sum
                                    // 900 and ratio 0.15, the limit is 765. Intensity 85 gives
                                    // 765, which is black; intensity 86 gives 774, which is white.
                                    int v = ((intensity.getInt(offset) * count) <= ValueConverter.doubleToLong(sum * (1.0d - avRatio))) ? 0 : 255;
                                    // Alpha is carried over, and R, G and B all get v.
                                    int a = (colors[colorIndex] >> 24) & 0xff;
                                    colors[colorIndex] = a << 24 | v << 16 | v << 8 | v;
                                    colorIndex++;
                                }
                            }
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(enMain, Disposable.class)) {
                            ((Disposable) enMain).dispose();
                        }
                    }
                } finally {
                    // Released in reverse order of allocation. The null checks cover a failure
                    // before allocation finished.
                    if (intensityIntegral != null) {
                        intensityIntegral.dispose();
                    }

                    if (intensity != null) {
                        intensity.dispose();
                    }
                }
            } else {
                throw new ArgumentOutOfRangeException("windowSize", "Parameter is incorrect due to too big value or is negative.");
            }
        } else {
            throw new ArgumentOutOfRangeException("imageAreaSize", "Parameter is incorrect due to too big or too small area size.");
        }
    }
}
