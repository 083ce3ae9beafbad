/*
 * Keeps a process-wide list of loader descriptors (Cell) and picks the one that accepts a given
 * stream. Registration, removal and the lookup synchronize on one static lock. loadImage wraps the
 * stream in a DoubleIntPair, rewinds it before every probe and walks the list from the last
 * registered entry backwards, so later registrations take precedence. loadDescriptor builds on
 * loadImage and asks the chosen Cell for a PortionFormat.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DateValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.file.psd.system.io.FileStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * A registry of available implementations of format-specific image loaders.
 */
public final class ImageLoaderRegistry {
    /**
     * Index order is registration order; lookups probe it in reverse.
     */
    private static final GenericList<Cell> loaders = new GenericList<Cell>();
    private static Object lock = new Object();

    static {
        // TableReader is added after this entry, so it is probed first.
        registerLoader(new com.belvovio.metadata.internal.imaging.formats.psd.internal.loader.PsdLoaderFactory());
        registerLoader(new com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.TableReader());
    }

    /**
     * Returns a collection of available loaders.
     *
     * @return a collection of available loaders.
     */
    public static Cell[] getLoaders() {
        return loaders.toArray(new Cell[0]);
    }

    /**
     * Registers a new image loader.
     *
     * @param loader the new loader.
     */
    public static void registerLoader(Cell loader) {
        synchronized (lock) {
            loaders.addItem(loader);
        }
    }

    /**
     * Returns the first Cell whose canLoad accepts the stream, or null if none does;
     * grabDateAndDestroy decides whether the wrapper's DateValue is handed to the Disposer.
     */
    static /* internal */ Cell loadImage(Stream2 stream, LoadOptions2 options, boolean grabDateAndDestroy) {
        synchronized (lock) {
            synchronized (DateValue.syncRootOf(stream, new Object())) {
                // the lookup reports the found value through a one-element array
                DateValue[] dates = {null};
                boolean found = DateValue.tryGetDate(stream, dates);
                DateValue date = dates[0];
                // A stream backed by a live FileStream is rewound to 0 so probing starts at the
                // file's beginning.
                if (found &&
                        TypeUtils.isOfType(date.getTarget(), FileStream.class) && !date.isDisposed()) {
                    stream.setPosition(0);
                }

                DoubleIntPair pair = new DoubleIntPair(stream);

                try {
                    // Reverse walk: with entries [A, B], B is asked before A.
                    for (int i = loaders.size() - 1; i >= 0; i--) {
                        Cell loader = loaders.get_Item(i);
                        synchronized (pair.getSyncRoot()) {
                            // Rewinding before each probe means a loader that read ahead during
                            // its canLoad cannot shift the next loader's starting point.
                            pair.seekBegin();
                            if (loader.canLoad(pair, options))
                                return loader;
                        }
                    }
                } finally {
                    // This block also runs after a successful return, so the wrapper is always
                    // rewound and disposed.
                    synchronized (pair.getSyncRoot()) {
                        // The wrapper's DateValue is queued for disposal only when the wrapper
                        // won't dispose the stream itself and the caller allowed it.
                        if (!pair.isStreamDisposedOnClose() && grabDateAndDestroy) {
                            DateValue[] pairDates = {null};
                            boolean pairFound = DateValue.tryGetDate(pair, pairDates);
                            date = pairDates[0];
                            if (pairFound) {
                                Disposer.getInstance().add(date);
                            }
                        }
                    }

                    pair.seekBegin();
                    pair.dispose();
                }

                return null;
            }
        }
    }

    static /* internal */ PortionFormat loadDescriptor(Stream2 stream, LoadOptions2 options, boolean canDestroyDate) {
        PortionFormat descriptor = null;
        // A null loader yields a null descriptor.
        Cell loader = loadImage(stream, options, canDestroyDate);
        if (loader != null) {
            descriptor = loader.createLoader();
        }

        return descriptor;
    }

    /**
     * Removes the specified loader from the collection.
     *
     * @param loaderDescriptor the loader to remove.
     */
    public static void unregisterLoader(Cell loaderDescriptor) {
        // Null is rejected before the lock is taken.
        if (loaderDescriptor == null) {
            throw new ArgumentNullException("loaderDescriptor");
        }

        synchronized (lock) {
            loaders.removeItem(loaderDescriptor);
        }
    }
}
