/*
 * Builds a per-pixel byte coverage mask for a stroke of a given radius around the alpha edge of an
 * ARGB pixel buffer. The style chosen at construction (0 inside, 2 outside) selects a predicate,
 * and style 1 is refused. process runs the predicate over the buffer, stamping the precomputed
 * circular kernel into the mask for each qualifying pixel, weighted by that pixel's alpha and
 * keeping the stronger value per cell. It also records the box of pixels with non-zero alpha and
 * grows it by the rounded radius into expandedBounds. getCoverage and getExpandedBounds hold
 * results only after process has run.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.image.processing.core.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.image.processing.core.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.image.processing.core.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.image.processing.core.internal.imagecore.ImageDataSink;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.image.processing.core.internal.util.TypeConverter;
import com.belvovio.metadata.internal.image.processing.core.system.AsyncCallback;
import com.belvovio.metadata.internal.image.processing.core.system.IAsyncResult;
import com.belvovio.metadata.internal.image.processing.core.system.MulticastDelegate;

public class StrokeGeometry implements ImageDataSink {

    /**
     * Stroke width in pixels; it sets both the kernel size and how far expandedBounds grows.
     */
    private final double radius;

    private final short style;

    private Rectangle bounds = new Rectangle();

    /**
     * One byte per entry of the processed pixel array, from 0 (uncovered) to 255 (fully covered);
     * replaced by a new array on every process call.
     */
    private byte[] coverage;

    private Rectangle expandedBounds = new Rectangle();

    /**
     * No processor is set for any style except 0 or 2 (style 1 throws), so process needs one of
     * those two.
     */
    private FillPredicate processor;

    /**
     * Always 0, so kernel distances are plain Euclidean.
     */
    private final double offset;

    /**
     * Square weight table of side 2k+1, indexed [y + k][x + k], where k is the rounded radius.
     */
    private int[][] kernel;

    public StrokeGeometry(double radius, short style) {
        this.radius = radius;
        this.style = style;
        this.offset = 0;
        switch (style) {
            case 0:
                this.processor = new FillPredicate() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + "Aspose.Imaging.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.InsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean invoke(int[] pixels, int index) {
                        return StrokeGeometry.this.processInside(pixels, index);
                    }
                };
                break;
            case 1:
                throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.processor = new FillPredicate() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + "Aspose.Imaging.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.OutsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean invoke(int[] pixels, int index) {
                        return StrokeGeometry.this.processOutside(pixels, index);
                    }
                };
                break;
        }

        // The kernel depends only on radius, so it is built once here and reused for every pixel
        // that process stamps.
        this.buildKernel();
    }


    /**
     * Returns the stored array itself, so a caller's changes alter the mask.
     */
    public final byte[] getCoverage() {
        return this.coverage;
    }

    private void setCoverage(byte[] value) {
        this.coverage = value;
    }

    public final Rectangle getBounds() {
        // Returns a clone, so callers cannot alter the stored bounds; setBounds likewise stores a
        // clone.
        return this.bounds.Clone();
    }

    public final void setBounds(Rectangle value) {
        this.bounds = value.Clone();
    }

    public final Rectangle getExpandedBounds() {
        return this.expandedBounds.Clone();
    }

    private void setExpandedBounds(Rectangle value) {
        this.expandedBounds = value.Clone();
    }

    @Override
    public final void process(Rectangle pixelsBound, int[] pixels, Point destLocation, Point layerLocation) {
        // At least 3×3 is needed so that the scan below, which skips the outer rows, has an inner
        // row to visit.
        if (pixelsBound.getWidth() < 3 || pixelsBound.getHeight() < 3) {
            throw new ArgumentException2("Can not process bounds where width or height is less than 3");
        }

        this.setBounds(pixelsBound.Clone());
        this.setCoverage(new byte[pixels.length]);
        // Scans from row 1, column 1 to one before the last row's start minus one, skipping the
        // top and bottom rows; width 4 and height 3 give indices 5 and 6, the two inner pixels of
        // the middle row.
        int startPosition = pixelsBound.getWidth() + 1;
        int endPosition = pixelsBound.getWidth() * (pixelsBound.getHeight() - 1) - 1;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int i = startPosition; i < endPosition; i++) {
            if (this.processor.invoke(pixels, i)) {
                // Recovers row and column from the flat index: with width 4, index 6 gives y 1 and
                // x 2.
                int y = i / pixelsBound.getWidth();
                int x = i - (y * pixelsBound.getWidth());
                minX = x < minX ? x : minX;
                maxX = x > maxX ? x : maxX;
                minY = y < minY ? y : minY;
                maxY = y > maxY ? y : maxY;
            }
        }

        // If the sentinels never moved, no scanned pixel had non-zero alpha, so expandedBounds
        // becomes empty while coverage keeps whatever the predicate painted.
        if (minX > maxX) {
            this.setExpandedBounds(new Rectangle());
            return;
        }

        Rectangle maxBounds = new Rectangle(minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        // Grows the content box by the rounded radius on every side: radius 2.5 gives 2.51 and a
        // factor of 3, so a box at x 10 with width 10 becomes x 7 with width 16.
        int factor = TypeConverter.toInt32(MathUtils.roundToEven(this.radius + 0.01));
        int doubledFactor = factor * 2;
        this.setExpandedBounds(new Rectangle(maxBounds.getX() - factor, maxBounds.getY() - factor,
                maxBounds.getWidth() + doubledFactor, maxBounds.getHeight() + doubledFactor));
    }

    private void buildKernel() {
        // radius + 0.01 is rounded to k, so radius 2.5 gives k = 3; the side is 2k+1, for example
        // 5 for radius 2.
        int kernelsize = TypeConverter.toInt32(MathUtils.roundToEven(this.radius + 0.01));
        int fullKernelSize = (TypeConverter.toInt32(MathUtils.roundToEven((2 * kernelsize) + 1)));
        this.kernel = new int[fullKernelSize][];

        for (int i = 0; i < this.kernel.length; i++) {
            this.kernel[i] = new int[fullKernelSize];
        }

        // Cells within distance radius + 1 of the centre get 255 × (radius + 1 − distance) and
        // others stay 0. For radius 2 the centre gets 765, (1,0) 510, (2,0) 255, and (2,1) and
        // (2,2) about 194.8 and 43.8 before conversion, so values above 255 occur near the centre
        // and are clamped when painted.
        double radiusPow = (this.radius + 1) * (this.radius + 1);

        for (int y = -kernelsize; y <= kernelsize; y++) {
            for (int x = -kernelsize; x <= kernelsize; x++) {
                if (((x * x) + (y * y)) <= radiusPow) {
                    this.kernel[y + kernelsize][x + kernelsize]
                            = TypeConverter.toInt32(255 * (this.radius + 1 - MathUtils.sqrt((x * x) + (y * y) + this.offset)));
                }
            }
        }
    }

    /**
     * Stamps the kernel centred on index into coverage. Each kernel value is lowered by 255 −
     * covered, so a full-strength source of 255 keeps it and a source of 100 takes off 155.
     * Results are clamped to 0–255; cells already at 255 are left as they are, and others keep the
     * larger of the old and new values.
     */
    private void paintKernel(int index, byte covered) {
        int kernelsize = TypeConverter.toInt32(MathUtils.roundToEven(this.radius + 0.01));

        for (int y = -kernelsize; y <= kernelsize; y++) {
            for (int x = -kernelsize; x <= kernelsize; x++) {
                int j = index + (y * this.getBounds().getWidth()) + x;

                // Only the flat array range is checked; targets before the start or past the end
                // are skipped.
                if (j >= 0 && j < this.getCoverage().length) {
                    int val = this.kernel[y + kernelsize][x + kernelsize];

                    if (val != 0) {
                        byte covered2 = this.getCoverage()[j];

                        if ((covered2 & 0xff) < 255) {
                            val -= 255 - (covered & 0xff);
                            val = val < 0 ? 0 : val > 255 ? 255 : val;
                            this.getCoverage()[j] = (byte) (((covered2 & 0xff) != 0)
                                    ? MathUtils.max(covered2 & 0xff, val)
                                    : val);
                        }
                    }
                }
            }
        }
    }

    /**
     * Outside stroke: every pixel with any opacity stamps the kernel weighted by its alpha,
     * spreading coverage into its transparent neighbours.
     */
    private boolean processOutside(int[] pixels, int index) {
        // Alpha is the top byte of each ARGB int; masking after the shift removes sign extension
        // for alpha of 128 or more.
        int alpha = (pixels[index] >> 24) & 0xff;

        if (alpha != 0) {
            paintKernel(index, (byte) alpha);
        }

        return alpha > 0;
    }

    /**
     * Inside stroke: every pixel that is not fully opaque stamps the kernel weighted by its
     * transparency, so coverage reaches into the opaque area next to it. Both predicates return
     * alpha > 0, so the bounds in process track visible content either way.
     */
    private boolean processInside(int[] pixels, int index) {
        int alpha = (pixels[index] >> 24) & 0xff;

        if (alpha < 255) {
            paintKernel(index, (byte) (255 - alpha));
        }

        return alpha > 0;
    }

    /**
     * Delegate wrapper around the per-pixel predicate. process calls invoke directly, while
     * beginInvoke and endInvoke run it through AsyncHelper, storing the result with pushResult and
     * reading it back as a boolean with peekResult.
     */
    private abstract static class FillPredicate extends MulticastDelegate {

        public abstract boolean invoke(int[] pixels, int alphaIndex);

        public final IAsyncResult beginInvoke(int[] pixels, int alphaIndex, AsyncCallback callback, Object object) {
            return AsyncHelper.beginAsync(new AsyncActionResult(this, callback, object) {
                @Override
                public void execute() {
                    FillPredicate.this.pushResult(FillPredicate.this.invoke(pixels, alphaIndex));
                }
            });
        }

        public final boolean endInvoke(IAsyncResult result) {
            AsyncHelper.endAsync(this, result);
            return TypeConverter.requireValue(this.peekResult(), boolean.class).booleanValue();
        }
    }

}
