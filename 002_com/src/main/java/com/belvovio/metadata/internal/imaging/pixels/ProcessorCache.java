package com.belvovio.metadata.internal.imaging.pixels;

import java.util.WeakHashMap;

public final class ProcessorCache {
    /**
     * Mixed into the image hash so that callers must pass a value computed with this same salt.
     */
    public final static Object salt;
    
    static {
    	salt = new Object();
    }
    
    /**
     * Weak keys let entries disappear once a frame is no longer referenced. WeakHashMap is not
     * thread-safe, so every access locks on cache.
     */
    private static final WeakHashMap<com.belvovio.metadata.internal.core.api.imaging.IImageFrame, com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry> cache 
    	= new WeakHashMap<com.belvovio.metadata.internal.core.api.imaging.IImageFrame, com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry>();

    // access to the table must be synchronized!
    public static com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry applyCached(com.belvovio.metadata.internal.core.api.imaging.AlphaImage image, com.belvovio.metadata.internal.core.api.imaging.Rectangle2 target, int[] sourcePixels, int imageHash) {
        // Returns null and applies nothing when no entry is available. setBusy(true) is restored
        // in finally, even if apply throws.
        com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry entry = getCache(image, imageHash);
        if (entry != null) {
            entry.setBusy(false);
            try {
                entry.apply(target, sourcePixels);
            } finally {
                entry.setBusy(true);
            }
        }

        return entry;
    }

    public static com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry getCache(com.belvovio.metadata.internal.core.api.imaging.IImageFrame image, int imageHash) {
        com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry entry = null;

        synchronized (cache) {
            int hashCode = image.hashCode() ^ salt.hashCode();
            // imageHash must equal image.hashCode() XOR salt.hashCode(). Any other value yields no
            // entry.
            if (imageHash != hashCode) {
                return null;
            }

            // no caching for tiled-drivers
            if (com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter.isInstanceOf(image, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.TiledRasterSource.class)) {
                return null;
            }

            entry = cache.get(image);
            // The entry is created lazily on first use for the frame and reused afterwards.
            if (entry == null) {
                entry = new com.belvovio.metadata.internal.core.api.imaging.internal.processing.ProcessorEntry(image);
                cache.put(image, entry);
            }
        }

        return entry;
    }

    public static void evict(com.belvovio.metadata.internal.core.api.imaging.IImageFrame image) {
        synchronized (cache) {
            // its OK if the item had been disposed/not present
            cache.remove(image);
        }
    }
}
