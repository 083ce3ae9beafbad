/*
 * Process-wide registry that counts references to images and, for an image registered exactly once
 * with the expected hash, runs its rows through a chosen pixel sink. Callers register with
 * addReference, then each processRows call consumes one reference whether or not any rows were
 * processed. The count and hash share one long per image, packed by PackedCount. All table access
 * happens under one lock, while image.process itself runs outside it. The caching wrappers record
 * each row in RowCacheHelper before forwarding it.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.internal.tables.ReferenceTable;
import com.belvovio.metadata.internal.imaging.raster2.Image3;
import com.belvovio.metadata.internal.imaging.raster.core.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.Int64PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.records.LicenseLevelHelper;

/**
 * This class provides a mechanism for image read into cache.
 */
public final class ProcessingCache {
    private final ReferenceTable<Image3> refCounts = new ReferenceTable<>();
    private final Object lock = new Object();
    private static final ProcessingCache instance = new ProcessingCache();

    public static ProcessingCache getInstance() {
        return instance;
    }

    public void addReference(Image3 image, int hash) {
        synchronized (lock) {
            // A missing image starts from 0, so the first call yields count 1.
            long value = 0;
            if (refCounts.containsKey(image)) {
                value = refCounts.get(image);
            }

            value = PackedCount.withCount(value, PackedCount.countOf(value) + 1);
            // Later calls overwrite the hash, so only the most recent one counts for processRows.
            value = PackedCount.withHash(value, hash);
            refCounts.put(image, value);
        }
    }

    public void processRows(final Image3 image, Rectangle2 rect, Int32PixelSink processor) {
        boolean cached;

        synchronized (lock) {
            cached = refCounts.containsKey(image);
            if (cached) {
                long value = refCounts.get(image);
                // Rows are processed only for a single outstanding reference whose hash equals
                // instance.hashCode() ^ image.hashCode(); anything else skips processing.
                cached = PackedCount.countOf(value) == 1
                        && PackedCount.hashOf(value) == (instance.hashCode() ^ image.hashCode());
            }
        }

        try {
            if (cached) {
                final int trialSpan = LicenseLevelHelper.readIntValue(image);
                final LicenseType licenseType = LicenseManager.getLicenseType();
                final int kind = image.getKind();
                // Caching wrappers are used when any of the three license checks hold, and plain
                // ones otherwise. In either branch a 64-bit wrapper is chosen only for an
                // Int64PixelSink on an image above 32 bits per pixel; e.g. trialSpan 1 with a
                // 32-bit sink gives CachingProcessor.
                Int32PixelSink inner = trialSpan == 0 && kind == 0 && licenseType == LicenseType.Evaluation
                        || trialSpan == 1
                        || kind == 2
                        ? processor instanceof Int64PixelSink && image.getBitsPerPixel() > 32
                        ? new CachingProcessor32(image, (Int64PixelSink) processor)
                        : new CachingProcessor(image, processor)
                        : processor instanceof Int64PixelSink && image.getBitsPerPixel() > 32
                        ? new PointConvertingProcessor((Int64PixelSink) processor)
                        : new ForwardingRowProcessor(processor);

                image.process(rect, inner);
            }
        } finally {
            // Runs even if processing throws or was skipped, so each call releases one reference
            // and the entry disappears when the count reaches zero.
            synchronized (lock) {
                if (refCounts.containsKey(image)) {
                    long value = refCounts.get(image);
                    int cnt = PackedCount.countOf(value) - 1;
                    if (cnt == 0) {
                        refCounts.remove(image);
                    } else {
                        value = PackedCount.withCount(value, cnt);
                        refCounts.put(image, value);
                    }
                }
            }
        }
    }

    /**
     * Packs a reference count (high 32 bits) and a hash (low 32 bits) into one long.
     */
    static final class PackedCount {
        static int countOf(long value) {
            // Unsigned shift so the count comes back from the high word without sign extension.
            return (int) (value >>> 32);
        }

        static int hashOf(long value) {
            return (int) value;
        }

        static long withCount(long oldValue, int newCount) {
            return (oldValue & 0xFFFFFFFFL) | ((long) newCount << 32);
        }

        static long withHash(long oldValue, int newHash) {
            // Masking newHash keeps a negative hash from sign-extending into the count bits; e.g.
            // count 1 with hash -1 packs to 0x1FFFFFFFF.
            return (oldValue & 0xFFFFFFFF00000000L) | (newHash & 0xFFFFFFFFL);
        }
    }

    public static class CachingProcessor32 implements Int64PixelSink {
        private final Int64PixelSink inner;
        private final Image3 key;

        public CachingProcessor32(Image3 rootImage, Int64PixelSink processor) {
            inner = processor;
            key = rootImage;
        }

        public final void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            // Records the row under the image, with key code image hash XOR marker hash, before
            // the wrapped sink sees it.
            int code = key.hashCode() ^ RowCacheHelper.MARKER.hashCode();
            RowCacheHelper.getOrCreate(key, code).record(rect, pixels);
            inner.process(rect, pixels, start, end);
        }

        public final void process(Rectangle2 rect, long[] pixels, Point2 start, Point2 end) {
            int code = key.hashCode() ^ RowCacheHelper.MARKER.hashCode();
            RowCacheHelper.getOrCreate(key, code).record(rect, pixels);
            inner.process(rect, pixels, start, end);
        }
    }

    static class CachingProcessor implements Int32PixelSink {
        private final Int32PixelSink inner;
        private final Image3 key;

        public CachingProcessor(Image3 rootImage, Int32PixelSink processor) {
            inner = processor;
            key = rootImage;
        }

        public void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            int code = key.hashCode() ^ RowCacheHelper.MARKER.hashCode();
            RowCacheHelper.getOrCreate(key, code).record(rect, pixels);
            inner.process(rect, pixels, start, end);
        }
    }
}
