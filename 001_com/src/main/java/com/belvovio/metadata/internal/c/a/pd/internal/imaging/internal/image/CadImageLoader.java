/*
 * Keeps a shared list of loader descriptors and picks the first one that accepts a given stream.
 * It also maps a file's extension to a CAD format flag. loadImage wraps the source in a
 * BufferedDataStream, rewinds it before each loader's canLoad probe, and returns the first match
 * or null; loadImageInfo builds on it to return that loader's image descriptor. The order of the
 * public static loaders list and of cadExtensions decides the results: probing follows list order,
 * and getFormatFlags depends on each extension's index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.ImageDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.LoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.Path;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BufferedDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ignoreErrors;

import java.util.Iterator;

/**
 CAD image loader.
 */
public final class CadImageLoader {

    /**
     * Probed in list order by loadImage, so an earlier loader wins when several accept the same
     * stream; getSupportedFormats walks it in the same order.
     */
    public static final ObjectList<LoaderDescriptor> loaders = new ObjectList<LoaderDescriptor>();

    /**
     * The switch in getFormatFlags relies on these positions, so reordering or inserting entries
     * changes which flag each extension gets. Entries are lower case with a leading dot, the same
     * shape as the key getFormatFlags builds.
     */
    public static final KeywordTable cadExtensions = new KeywordTable(".dwg", ".dxf", ".dgn", ".dwf", ".ifc", ".stl", ".igs", ".iges", ".cf2");

    /**
     * Appends each loader's supported formats to a new list in loader order; with no loaders
     * registered the list stays empty.
     */
    public static ObjectList<Long> getSupportedFormats() {
        ObjectList<Long> formats = new ObjectList<Long>();
        Iterator<LoaderDescriptor> iterator = loaders.iterator();
        try {
            while (iterator.hasNext()) {
                formats.addRange(iterator.next().getSupportedFormats());
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this runs even when a
            // loader throws while reporting its formats.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return formats;
    }

    public static LoaderDescriptor[] getLoaders() {
        return loaders.toArray(new LoaderDescriptor[0]);
    }

    public static LoaderDescriptor loadImage(DataStream sourceStream, RenderOptions options) {
        return loadImage(sourceStream, options, true);
    }

    public static LoaderDescriptor loadImage(DataStream sourceStream, RenderOptions options, boolean disposeOnClose) {
        SynchronizedStream[] syncStream = new SynchronizedStream[1];
        // When the caller's stream sits inside a SynchronizedStream that is not disposed and whose
        // base stream is a FileStream2, it is first rewound to offset 0, so probing starts at the
        // beginning whatever earlier reads did.
        if (SynchronizedStream.findWrapper((Object) sourceStream, syncStream)
                && ValueConverter.isTypeOf(syncStream[0].getBaseStream(), FileStream2.class)
                && !syncStream[0].isDisposed()) {
            sourceStream.setPosition(0L);
        }

        // Every probe reads through this buffer, and the outer finally closes it whether a loader
        // matched, none did, or a probe threw.
        BufferedDataStream bufferedStream = new BufferedDataStream(sourceStream);
        try {
            Iterator<LoaderDescriptor> iterator = loaders.iterator();
            try {
                while (iterator.hasNext()) {
                    LoaderDescriptor loader = iterator.next();
                    // A canLoad call may consume bytes, so the buffer is rewound before each
                    // probe; without this the second loader would start reading where the first
                    // stopped.
                    bufferedStream.seekBegin();

                    if (loader.canLoad(bufferedStream, options)) {
                        return loader;
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Reached when no loader accepted the stream, including when the list is empty.
            return null;
        } finally {
            // Runs on every exit path. If the caller asked for disposal and the buffer will not
            // dispose its stream on close, a SynchronizedStream wrapper found on the buffer is
            // handed to StreamDisposer instead.
            if (!bufferedStream.isStreamDisposedOnClose() && disposeOnClose) {
                SynchronizedStream[] sstream = new SynchronizedStream[1];
                if (SynchronizedStream.findWrapper(bufferedStream, sstream)) {
                    StreamDisposer.getInstance().dispose(sstream[0]);
                }
            }

            bufferedStream.seekBegin();
            bufferedStream.close();
        }
    }

    public static ImageDescriptor loadImageInfo(DataStream sourceStream, RenderOptions options) {
        return loadImageInfo(sourceStream, options, true);
    }

    /**
     * Returns null when no loader matches; otherwise whatever the matching loader's
     * getImageDescriptor returns. disposeOnClose is passed straight to loadImage.
     */
    public static ImageDescriptor loadImageInfo(DataStream sourceStream, RenderOptions options, boolean disposeOnClose) {
        ImageDescriptor imageDescriptor = null;
        LoaderDescriptor loader = loadImage(sourceStream, options, disposeOnClose);
        if (loader != null) {
            imageDescriptor = loader.getImageDescriptor();
        }

        return imageDescriptor;
    }

    /**
     Returns the format flag matching the file extension of the given image.

     @param rasterImage The source image.
     @return The format flag, or an empty value if the extension is not known.
     */
    public static NullableValue<Integer> getFormatFlags(ignoreErrors rasterImage) {
        if (rasterImage == null) {
            return new NullableValue<Integer>();
        }

        // A null extension is replaced with StringHelper.empty so the lower-casing below never
        // receives null.
        String extensionWithDot = Path.getExtension(rasterImage.getFilePath());
        if (extensionWithDot == null) {
            extensionWithDot = StringHelper.empty;
        }
        // Lower-casing makes the lookup case-insensitive: for "plans/Site.DXF" the key is ".dxf",
        // index 1, flag 1.
        String extension = StringHelper.toLowerInvariant(extensionWithDot);

        // Each extension has its own power-of-two value, so results can be combined as bit flags.
        // An unknown extension yields an empty NullableValue rather than 0.
        switch (cadExtensions.indexOf(extension)) {
            case 0: // ".dwg"
                return new NullableValue<Integer>(2);
            case 1: // ".dxf"
                return new NullableValue<Integer>(1);
            case 2: // ".dgn"
                return new NullableValue<Integer>(4);
            case 3: // ".dwf"
                return new NullableValue<Integer>(8);
            case 4: // ".ifc"
                return new NullableValue<Integer>(16);
            case 5: // ".stl"
                return new NullableValue<Integer>(32);
            case 6: // ".igs"
            // Both .igs and .iges share flag 64.
            case 7: // ".iges"
                return new NullableValue<Integer>(64);
            case 8: // ".cf2"
                return new NullableValue<Integer>(128);
            default:
                return new NullableValue<Integer>();
        }
    }

    private CadImageLoader() {
    }
}
