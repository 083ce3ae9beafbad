package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.FileFormatExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.EighteenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.EighthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.EleventhLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.FifteenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.FifthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.FirstLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.FourteenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.FourthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.NineteenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.NinthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.SecondLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.SeventeenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.SeventhLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.SixteenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.SixthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.TenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ThirdLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ThirteenthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.TwelfthLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ManagedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry containing instances of <see cref="IImageLoaderDescriptor"/> to support creation of loaders for different file formats.
 */
public class ImageLoadersRegistry {
    /**
     * Scanned from the end during detection, so later registrations are tried first.
     */
    private static final List<IImageLoaderDescriptor> loaderDescriptors = new ArrayList<IImageLoaderDescriptor>();
    private static final Object lock = new Object();

    /**
     * Bitwise OR of every loader's format flag; 0 when the list is empty.
     */
    public static long getRegisteredFormats() {
        long result = 0;
        synchronized (lock) {
            for (IImageLoaderDescriptor loaderDescriptor : loaderDescriptors) {
                result |= loaderDescriptor.getSupportedFormat();
            }
        }
        return result;
    }

    /**
     * Gets the array containing all registered loaders descriptors.
     *
     * @return The array of loaders descriptors.
     */
    public static IImageLoaderDescriptor[] getRegisteredDescriptors() {
        // Unlike the other readers, this copy is made without taking the lock.
        final IImageLoaderDescriptor[] arr = new IImageLoaderDescriptor[0];
        return loaderDescriptors.toArray(arr);
    }

    /**
     * Registers the loader.
     *
     * @param loaderDescriptor The loader descriptor.
     * @exception NullPointerException <paramref name="loaderDescriptor"/> cannot be null.
     */
    public static void register(IImageLoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }

        synchronized (lock) {
            loaderDescriptors.add(loaderDescriptor);
        }
    }

    /**
     * Gets the first supported loader descriptor suitable for loading image of specified format.
     *
     * @param formatTypeName Name of the type of the image format.
     * @return The supported descriptor.
     */
    public static IImageLoaderDescriptor getFirstSupportedDescriptorByTypeName(String formatTypeName) {
        IImageLoaderDescriptor result = null;
        synchronized (lock) {
            // Every match overwrites result while walking backwards, so the returned descriptor is
            // the earliest-registered one whose type name matches.
            for (int i = loaderDescriptors.size() - 1; i >= 0; i--) {
                final IImageLoaderDescriptor descriptor = loaderDescriptors.get(i);
                if (StringUtils.areEqual(ObjectHelper.getType(descriptor).getName(), formatTypeName)) {
                    result = descriptor;
                }
            }
        }
        return result;
    }

    /**
     * Gets the first supported loader descriptor suitable for loading image of specified format.
     *
     * @param fileFormat The file format.
     * @return The supported descriptor.
     */
    public static IImageLoaderDescriptor getFirstSupportedDescriptorByFileFormat(long fileFormat) {
        IImageLoaderDescriptor result = null;
        synchronized (lock) {
            // As with the type-name lookup, the last assignment wins, which is the
            // earliest-registered descriptor with exactly this format value.
            for (int i = loaderDescriptors.size() - 1; i >= 0; i--) {
                final IImageLoaderDescriptor descriptor = loaderDescriptors.get(i);
                // Requires an exact match, so a combined flag value finds nothing unless a
                // descriptor reports that same value.
                if (descriptor.getSupportedFormat() == fileFormat) {
                    result = descriptor;
                }
            }
        }
        return result;
    }

    /**
     * Gets the first supported loader descriptor suitable for loading image optionally using specified sample stream and load options.
     *
     * @param stream        The stream to load.
     * @param loadOptions The load options.
     * @return The supported descriptor.
     */
    public static IImageLoaderDescriptor getFirstSupportedDescriptor(InputStream stream, LoadOptions loadOptions) {
        return findFirstSupportedDescriptor(Stream.fromJava(stream), loadOptions);
    }

    /**
     * Gets the first supported loader descriptor suitable for loading image optionally using specified sample stream and load options.
     *
     * @param stream        The stream to load.
     * @param loadOptions The load options.
     * @return The supported descriptor.
     */
    public static IImageLoaderDescriptor findFirstSupportedDescriptor(Stream stream, LoadOptions loadOptions) {
        return findFirstSupportedDescriptor(stream, loadOptions, true);
    }

    /**
     * Gets the first supported loader descriptor suitable for loading image optionally using specified sample stream and load options.
     *
     * @param stream        The stream to load.
     * @param loadOptions The load options.
     * @return The supported descriptor.
     */
    public static IImageLoaderDescriptor findFirstSupportedDescriptor(Stream stream, LoadOptions loadOptions, boolean disposeSource) {
        // Lock order is registry first, then the stream's sync root; other code taking both must
        // follow the same order.
        synchronized (lock) {
            synchronized (ManagedStream.getSyncRoot(stream, new Object())) {
                ManagedStream[] ms = {null};
                // A file-backed managed stream that is still open is rewound so detection starts
                // at byte 0 even after earlier reads.
                if (ManagedStream.tryGet(stream, ms)
                        && ms[0].getSourceStream() instanceof FileStream && !ms[0].isDisposed()) {
                    stream.setPosition(0);
                }

                StreamContainer container = new StreamContainer(stream);
                try {
                    for (int i = loaderDescriptors.size() - 1; i >= 0; i--) {
                        final IImageLoaderDescriptor descriptor = loaderDescriptors.get(i);
                        synchronized (container.getSyncRoot()) {
                            // Each descriptor probes from the beginning, so one descriptor's reads
                            // cannot shift the data the next one sees.
                            container.seekBegin();
                            if (descriptor.canLoad(container, loadOptions)) {
                                return descriptor;
                            }
                        }
                    }
                    return null;
                } finally {
                    synchronized (container.getSyncRoot()) {
                        // When disposeSource is set and the container will not dispose the stream
                        // itself, the managed stream is handed back to the disposer.
                        if (!container.isStreamDisposedOnClose() && disposeSource) {
                            ManagedStream[] ms2 = {null};
                            if (ManagedStream.tryGet(container, ms2)) {
                                StreamDisposer.getInstance().release(ms2[0]);
                            }
                        }
                    }
                    // Rewinds before disposing so a caller that keeps using the stream finds it at
                    // the start.
                    container.seekBegin();
                    container.dispose();
                }
            }
        }
    }

    /**
     * Creates first supported loader.
     *
     * @param stream        The stream/
     * @param loadOptions The load options.
     * @return First supported loader.
     */
    public static IImageLoader createFirstSupportedLoader(InputStream stream, LoadOptions loadOptions) {
        // Always asks for the source to be released after detection.
        return createFirstSupportedLoader2(Stream.fromJava(stream), loadOptions, true);
    }

    /**
     * Creates first supported loader.
     *
     * @param stream        The stream/
     * @param loadOptions The load options.
     * @return First supported loader.
     */
    public static IImageLoader createFirstSupportedLoader2(Stream stream, LoadOptions loadOptions, boolean disposeSource) {
        final IImageLoaderDescriptor descriptor = findFirstSupportedDescriptor(stream, loadOptions, disposeSource);
        // Null is returned when no loader recognises the stream.
        return descriptor != null ? descriptor.createInstance() : null;
    }

    /**
     * Registers the loader.
     *
     * @param loaderDescriptor The loader descriptor.
     * @exception NullPointerException <paramref name="loaderDescriptor"/> cannot be null.
     * @exception ArgumentException Loader should support only single file format.
     */
    public static void registerLoader(IImageLoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }
        // Only single-format descriptors may be added through this method; register skips this
        // check.
        if (!FileFormatExtensions.isSingleFormatDefined(loaderDescriptor.getSupportedFormat())) {
            throw new ArgumentException("Loader should support only single file format.", "loaderDescriptor");
        }

        synchronized (lock) {
            loaderDescriptors.add(loaderDescriptor);
        }
    }

    /**
     * Unregisters the loader.
     *
     * @param loaderDescriptor The loader descriptor.
     * @exception NullPointerException <paramref name="loaderDescriptor"/> cannot be null.
     */
    public static void unregisterLoader(IImageLoaderDescriptor loaderDescriptor) {
        if (loaderDescriptor == null) {
            throw new NullPointerException("loaderDescriptor");
        }

        synchronized (lock) {
            // Removes only the first equal entry.
            loaderDescriptors.remove(loaderDescriptor);
        }
    }

    static {
        // Built-in loaders are added first; any loader registered later is probed before them.
        loaderDescriptors.add(new FirstLoaderDescriptor());
        loaderDescriptors.add(new SecondLoaderDescriptor());
        loaderDescriptors.add(new ThirdLoaderDescriptor());
        loaderDescriptors.add(new FourthLoaderDescriptor());
        loaderDescriptors.add(new FifthLoaderDescriptor());
        loaderDescriptors.add(new SixthLoaderDescriptor());
        loaderDescriptors.add(new SeventhLoaderDescriptor());
        loaderDescriptors.add(new EighthLoaderDescriptor());
        loaderDescriptors.add(new NinthLoaderDescriptor());
        loaderDescriptors.add(new TenthLoaderDescriptor());
        loaderDescriptors.add(new EleventhLoaderDescriptor());
        loaderDescriptors.add(new TwelfthLoaderDescriptor());
        loaderDescriptors.add(new ThirteenthLoaderDescriptor());
        loaderDescriptors.add(new FourteenthLoaderDescriptor());
        loaderDescriptors.add(new FifteenthLoaderDescriptor());
        loaderDescriptors.add(new SixteenthLoaderDescriptor());
        loaderDescriptors.add(new SeventeenthLoaderDescriptor());
        loaderDescriptors.add(new EighteenthLoaderDescriptor());
        loaderDescriptors.add(new NineteenthLoaderDescriptor());
    }
}
