package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.BitStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/**
 * Provides access to the registered image handlers.
 */
public final class ImageHandlerRegistry {
    /**
     * Lookups scan this list from the end, so a handler added later takes precedence over one
     * added earlier.
     */
    private static final GenericList<DataPoint3> handlers;
    private static final Object lock;

    static {
        handlers = new GenericList<DataPoint3>();
        lock = new Object();

        //register build-in handlers
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.ClutBase());
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.ImageDataHandler());
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.MathUtil2());
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.MemoryStream());
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.formathandlers.compositingMode());
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.compositingMode());
        handlers.add(new com.belvovio.metadata.internal.imaging.core.psd.internal.handlers.Watch());
        // Added last, so this handler is tried first.
        handlers.add(new BitStream());
    }

    /**
     * Finds and returns suitable image handler for the given image.
     *
     * @param image   the image.
     * @param options the image save options.
     * @return suitable image handler or null.
     */
    public static DataPoint3 findHandler(BrushSource image, ImageOptionsBase options) {
        // The scan runs under the registry lock.
        synchronized (lock) {
            // Scanning backwards returns the last-added handler whose canHandle accepts the image
            // and options.
            for (int index = handlers.size() - 1; index >= 0; index--) {
                DataPoint3 handler = handlers.get_Item(index);
                if (handler.canHandle(image, options)) {
                    return handler;
                }
            }

            // Null means no registered handler accepts this image and options pair.
            return null;
        }
    }

    /**
     * Finds suitable image handler and returns a new image exporter instance.
     *
     * @param image   the image.
     * @param options the image save options.
     * @return an image exporter or null.
     */
    public static ImageExporter createExporter(BrushSource image, ImageOptionsBase options) {
        ImageExporter exporter = null;
        DataPoint3 handler = findHandler(image, options);
        if (handler != null) {
            // Each call gets a new exporter from the matched handler; when nothing matched, null
            // is returned.
            exporter = handler.createHandler();
        }

        return exporter;
    }
}
