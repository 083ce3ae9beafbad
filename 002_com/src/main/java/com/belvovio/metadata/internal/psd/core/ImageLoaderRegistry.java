/*
 * Chooses the loader factory for a set of image options from a fixed list of seven factories
 * filled once at class load. findFormatHandler asks each factory whether it can handle the
 * options, newest first, and returns the first that accepts. createImageLoader turns that factory
 * into an opener, or returns null when none matches.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.LoaderOne;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.LoaderTwo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.LoaderThree;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.LoaderFour;
import com.belvovio.metadata.internal.imaging.core.psd.internal.plugins.LoaderFive;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.LoaderSix;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.LoaderSeven;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

public final class ImageLoaderRegistry {
    private static final GenericList<LoaderFactory> handlers = new GenericList<LoaderFactory>();

    static {
        handlers.add(new LoaderOne());
        handlers.add(new LoaderTwo());
        handlers.add(new LoaderThree());
        handlers.add(new LoaderFour());
        handlers.add(new LoaderFive());
        handlers.add(new LoaderSix());
        handlers.add(new LoaderSeven());
    }
 
    private static Object syncLock = new Object();

    public static LoaderFactory findFormatHandler(ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        // The lock covers the scan of the shared list; in this class the list is filled only by
        // the static initializer.
        synchronized (syncLock) {
            // Later registrations take precedence.
            for (int i = handlers.size() - 1; i >= 0; i--) {
                LoaderFactory handler = handlers.get_Item(i);

                if (handler.canHandle(imageOptions)) {
                    return handler;
                }
            }
            return null;
        }
    }

    /**
     * Null options still raise ArgumentNullException from findFormatHandler, and no match gives
     * null, which createInternal turns into a DetailException.
     */
    public static ImageOpener createImageLoader(ImageOptionsBase imageOptions) {
        ImageOpener result;
        result = null;
        LoaderFactory service = findFormatHandler(imageOptions);

        if (service != null) {
            result = service.createOpener();
        }

        return result;
    }
}
