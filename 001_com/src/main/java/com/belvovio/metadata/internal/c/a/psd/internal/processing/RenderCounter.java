/*
 * Keeps, for each image, a reference count and an options value packed into one long, stored in a
 * single shared map under one lock. acquire raises the count and stores the options. render loads
 * pixels only when exactly one acquire is pending and the stored options equal this instance's
 * hash code XOR the image's hash code. It then always lowers the count in finally and drops the
 * entry when the count reaches zero.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.LongValueMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.ImageModes;

public final class RenderCounter {
    private static final RenderCounter INSTANCE = new RenderCounter();
    private final LongValueMap<RasterImage> counts = new LongValueMap<>();
    private final Object lock = new Object();

    public static RenderCounter getInstance() {
        return INSTANCE;
    }

    public void acquire(RasterImage source, int options) {
        synchronized (this.lock) {
            // A missing entry counts as 0, so the first acquire stores a count of 1; the low half
            // is then replaced with the latest options.
            long current = PackedCounter.withHigh(this.counts.containsKey(source) ? this.counts.get(source) : 0,
                    PackedCounter.getHigh(this.counts.containsKey(source) ? this.counts.get(source) : 0) + 1);

            long result = PackedCounter.withLow(current, options);

            this.counts.put(source, result);
        }
    }

    public void render(RasterImage source, ImageCanvas srcCanvas, IntImageSink handler) {
        boolean isSuspicious;

        synchronized (this.lock) {
            isSuspicious = this.counts.containsKey(source);
            if (isSuspicious) {
                long countState = this.counts.get(source);
                // A second pending acquire makes this false, and then nothing is loaded.
                isSuspicious = PackedCounter.getHigh(countState) == 1 &&
                        PackedCounter.getLow(countState) == (INSTANCE.hashCode() ^ source.hashCode());
            }
        }

        try {
            if (isSuspicious) {
                int mode = ImageModes.getMode(source);
                LicenseMode licenseMode = LicenseManager.getMode();
                // Tracking is used for mode 1, or for mode 0 under an Evaluation license; every
                // other case forwards the batches unchanged.
                if ((mode == 0 && licenseMode == LicenseMode.Evaluation) || mode == 1) {
                    handler = new TrackingHandler(source, handler);
                } else {
                    handler = new ForwardingHandler(handler);
                }

                source.loadPixels(srcCanvas, handler);
            }
        } finally {
            // Runs even when loadPixels throws or nothing is loaded, so every render call uses up
            // one count; an image with no entry is left unchanged.
            synchronized (this.lock) {
                if (this.counts.containsKey(source)) {
                    long countState = this.counts.get(source);
                    int count = PackedCounter.getHigh(countState) - 1;

                    if (count == 0) {
                        this.counts.remove(source);
                    } else {
                        countState = PackedCounter.withHigh(countState, count);
                        this.counts.put(source, countState);
                    }
                }
            }
        }
    }

    // High 32 bits hold the reference count, low 32 bits hold the options.
    static final class PackedCounter {
        static int getHigh(long target) {
            return (int) (target >>> 32);
        }

        static int getLow(long target) {
            return (int) target;
        }

        static long withHigh(long target, int count) {
            // The mask drops the old count but keeps the options. For example, count 5 with
            // options 7 becomes count 2 with options 7.
            return (long) count << 32 | target & 0xFFFFFFFFL;
        }

        static long withLow(long target, int options) {
            // Widening a negative int fills the high half with ones, so the mask keeps only its
            // low 32 bits and the count is left as it was.
            return (long) options & 0xFFFFFFFFL | target & 0xFFFFFFFF00000000L;
        }
    }

    static class TrackingHandler implements IntImageSink {
        private final IntImageSink next;
        private final RasterImage target;

        public TrackingHandler(RasterImage target, IntImageSink action) {
            this.next = action;
            this.target = target;
        }

        @Override
        public void process(ImageCanvas canvas, int[] data, ImageRegion clippingBounds, ImageRegion pageRect) {
            // The key depends only on the image and HASH_SEED, so it is the same for every batch
            // of that image; tracking happens before the batch is passed on.
            int visitorKey = target.hashCode() ^ PixelTracker.HASH_SEED.hashCode();
            PixelTracker.forImage(target, visitorKey).track(canvas, data);

            this.next.process(canvas, data, clippingBounds, pageRect);
        }
    }
}
