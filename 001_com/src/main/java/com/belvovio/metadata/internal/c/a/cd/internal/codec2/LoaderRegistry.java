package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.formats.FileFormats;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor1;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor2;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor3;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor4;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor5;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor6;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor7;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.DefaultLoaderDescriptor8;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.c.a.cd.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the list of loaders, used to open the image from stream.
 */
public class LoaderRegistry {
    /**
     * Static registry of image loaders. Later registrations are tried first during lookups.
     */
    private static final List<LoaderDescriptor> loaders = new ArrayList<LoaderDescriptor>();
    private static final Object lock = new Object();

    static {
        loaders.add(new DefaultLoaderDescriptor1());
        loaders.add(new DefaultLoaderDescriptor2());
        loaders.add(new DefaultLoaderDescriptor3());
        loaders.add(new DefaultLoaderDescriptor4());
        loaders.add(new DefaultLoaderDescriptor5());
        loaders.add(new DefaultLoaderDescriptor6());
        loaders.add(new DefaultLoaderDescriptor7());
        loaders.add(new DefaultLoaderDescriptor8());
    }

    /**
     * Gets the supported image formats.
     *
     */
    public static long getSupportedFormats() {
        // Returns the OR of all loaders' format flags; with no loaders registered the result is 0.
        long formats = 0L;
        synchronized (lock) {
            for (LoaderDescriptor descriptor : loaders) {
                formats |= descriptor.getFormats();
            }
        }
        return formats;
    }

    /**
     * Gets the loaders registered.
     *
     */

    public static LoaderDescriptor[] getLoaders() {
        // Copies the list without taking the lock.
        return loaders.toArray(new LoaderDescriptor[0]);
    }

    /**
     * Registers the loader.
     *
     * @param loaderDescriptor The loader descriptor.
     */
    public static void registerLoader(LoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new java.lang.NullPointerException("loaderDescriptor");
        }

        synchronized (lock) {
            loaders.add(loaderDescriptor);
        }
    }

    /**
     * Finds the appropriate loader by file extension.
     *
     * @param fileExtension The file extension.
     */
    public static LoaderDescriptor findLoaderByExtension(String fileExtension) {
        // The loop runs from the end down to index 0 and does not stop at a match, so the last
        // assignment wins: the earliest-registered match is returned.
        LoaderDescriptor result = null;
        synchronized (lock) {
            for (int i = loaders.size() - 1; i >= 0; i--) {
                LoaderDescriptor loaderDescriptor = loaders.get(i);
                // Compares the descriptor's full type name with the argument, not a file
                // extension.
                if (StringHelper.areEqual(ObjectEquality.getType(loaderDescriptor).getFullName(), fileExtension)) {
                    result = loaderDescriptor;
                }
            }
        }
        return result;
    }

    /**
     * Finds the appropriate loader by format.
     *
     * @param imageFormat The image format.
     */
    public static LoaderDescriptor findLoaderByFormat(long imageFormat) {
        LoaderDescriptor result = null;
        synchronized (lock) {
            for (int i = loaders.size() - 1; i >= 0; i--) {
                LoaderDescriptor loaderDescriptor = loaders.get(i);
                // Matches only when the flags are exactly equal, so a multi-format loader is never
                // found by a single format flag. As above, the earliest-registered match is
                // returned.
                if (loaderDescriptor.getFormats() == imageFormat) {
                    result = loaderDescriptor;
                }
            }
        }
        return result;
    }

    /**
     * Finds the appropriate loader by the specified data stream.
     *
     * @param stream       The stream.
     * @param loadOptions  The options.
     */
    public static LoaderDescriptor findLoader(InputStream stream, ColorMap loadOptions) {
        // The two-argument overloads dispose the stream by default.
        return findLoader(Stream.fromJava(stream), loadOptions);
    }

    /**
     * Finds the appropriate loader by the specified data stream.
     *
     * @param stream       The stream.
     * @param loadOptions  The options.
     */
    public static LoaderDescriptor findLoader(Stream stream, ColorMap loadOptions) {
        return findLoader(stream, loadOptions, true);
    }

    /**
     * Finds the appropriate loader by the specified data stream.
     *
     * @param stream       The stream.
     * @param loadOptions  The options.
     * @param dispose      if set to <c>true</c> the data stream will be closed.
     */
    public static LoaderDescriptor findLoader(Stream stream, ColorMap loadOptions, boolean dispose) {
        synchronized (lock) {
            // Also locks on the stream's sync root, so no other probe moves the same stream while
            // loaders read from it.
            synchronized (StreamWrapper.getSyncRoot(stream, new Object())) {
                StreamWrapper[] stwOut0 = {null};

                boolean b0 = StreamWrapper.tryGet((Object) stream, stwOut0);

                StreamWrapper stw = stwOut0[0];

                // Only a live wrapped file stream is rewound before probing; other streams are
                // probed from wherever their position currently is.
                if (b0 && stw.getInnerStream() instanceof FileStream) {
                    if (!stw.isDisposed()) {
                        stream.setPosition(0);
                    }
                }

                StreamContainer container = new StreamContainer(stream.toInputStream());
                try {
                    for (int i = loaders.size() - 1; i >= 0; i--) {
                        LoaderDescriptor loaderDescriptor = loaders.get(i);
                        synchronized (container.getSyncRoot()) {
                            // Each loader starts reading from the beginning, so an earlier
                            // loader's reads cannot affect the next one.
                            container.seekBegin();
                            // Newest loader first; the first loader whose canLoad returns true
                            // wins. Returns null when none matches.
                            if (loaderDescriptor.canLoad(container, loadOptions)) {
                                return loaderDescriptor;
                            }
                        }
                    }
                    return null;
                } finally {
                    synchronized (container.getSyncRoot()) {
                        // The finally block runs on return and on exception. The wrapper is
                        // released only when dispose is true and the container does not already
                        // dispose the stream itself.
                        if (!container.isStreamDisposedOnClose() && dispose) {
                            StreamWrapper[] stwOut1 = {null};
                            boolean b1 = StreamWrapper.tryGet(container, stwOut1);
                            StreamWrapper stwStream = stwOut1[0];
                            if (b1) {
                                StreamDisposer.getInstance().release(stwStream);
                            }
                        }
                    }
                    // Rewinds the stream before disposing the container, so the chosen loader can
                    // read from the start.
                    container.seekBegin();
                    container.dispose();
                }

            }
        }
    }

    /**
     * Loads the image.
     *
     * @param stream       The stream.
     * @param loadOptions  The options.
     */
    public static LoadedImage loadImage(InputStream stream, ColorMap loadOptions) {
        return loadImage(Stream.fromJava(stream), loadOptions, true);
    }

    /**
     * Loads the image.
     *
     * @param stream       The stream.
     * @param loadOptions  The load options.
     * @param dispose      if set to <c>true</c> the data stream will be closed.
     */
    public static LoadedImage loadImage(Stream stream, ColorMap loadOptions, boolean dispose) {
        LoaderDescriptor loaderDescriptor = findLoader(stream, loadOptions, dispose);
        // Yields null rather than throwing when no loader matches.
        return loaderDescriptor != null ? loaderDescriptor.create() : null;
    }

    /**
     * Registers the loader that supports only one file format.
     *
     * @param loaderDescriptor The loader descriptor.
     */
    public static void registerSingleFormatLoader(LoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new java.lang.NullPointerException("loaderDescriptor");
        }
        // The flags must name exactly one format, as judged by FileFormats.isSingleFormat.
        if (!FileFormats.isSingleFormat(loaderDescriptor.getFormats())) {
            throw new ArgumentException("Loader should support only single file format.", "loaderDescriptor");
        }
        synchronized (lock) {
            loaders.add(loaderDescriptor);
        }
    }

    /**
     * Unregisters the loader.
     *
     * @param loaderDescriptor The loader descriptor.
     */
    public static void unregisterLoader(LoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new java.lang.NullPointerException("loaderDescriptor");
        }
        synchronized (lock) {
            // Removes only the first equal entry.
            loaders.remove(loaderDescriptor);
        }
    }
}
