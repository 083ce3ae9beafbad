/*
 * Keeps a process-wide, mutable list of ResourceReader instances that turn a stream into a
 * DescriptorItem. The static initializer fills the list with the built-in parsers in a fixed
 * order, and registerOpener and unregisterOpener change it at run time. open first calls
 * findOpener, which probes readers from the most recently added back to the first by rewinding the
 * stream and asking canRead. It then wraps the same source in a new DataStream and hands it to the
 * chosen reader's readEntry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ArrayBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.BinaryBlockReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ContainerBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CountBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.DoubleArrayBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.FlagBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.IntBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.NamedArrayBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.NumericPairBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.PairBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.TextBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Disposable;
import com.belvovio.metadata.internal.collections.ObjectList;

import java.io.InputStream;

public final class DescriptorFactory {

    /**
     * Shared by every method. Index order decides priority, and later entries are probed first
     * when detecting from a stream.
     */
    private static final ObjectList<ResourceReader> openers;

    static {

        openers = new ObjectList<ResourceReader>();
        openers.addItem(new TextBlockParser());
        openers.addItem(new PairBlockParser());
        openers.addItem(new CountBlockParser());
        openers.addItem(new FlagBlockParser());
        openers.addItem(new IntBlockParser());
        openers.addItem(new NumericPairBlockParser());
        openers.addItem(new ContainerBlockParser());
        openers.addItem(new BinaryBlockReader());
        openers.addItem(new ArrayBlockParser());
        openers.addItem(new NamedArrayBlockParser());
        openers.addItem(new DoubleArrayBlockParser());
    }

    public static ResourceReader[] getOpeners()
    {
        return openers.toArray(new ResourceReader[0]);
    }

    public static ResourceReader findOpener(String version) {

        ResourceReader opener = null;
        // The loop has no break: it runs downward and keeps overwriting, so when several readers
        // share the type name, the one with the lowest index wins, which is the reverse of stream
        // detection.
        for (int i = openers.size() - 1; i >= 0; i--) {
            ResourceReader currentOpener = openers.get_Item(i);
            // Matches the reader's type name, as given by ObjectUtils.getType, null-safely against
            // version; null is returned when nothing matches.
            if (StringHelper.equalsNullSafe(ObjectUtils.getType(currentOpener).getName(), version)) {

                opener = currentOpener;
            }
        }

        return opener;
    }

    public static ResourceReader findOpener(InputStream stream) {
        return findOpener(Disposable.fromJava(stream));
    }

    public static ResourceReader findOpener(Disposable InputStream) {

        ResourceReader target = null;
        DataStream stream = new DataStream(InputStream);
        try {
            for (int i = openers.size() - 1; i >= 0; i--) {
                ResourceReader opener = openers.get_Item(i);
                // Each probe starts from the beginning, so a reader that consumed bytes in canRead
                // does not shift the next probe.
                stream.seekBegin();
                if (opener.canRead(stream)) {

                    target = opener;
                    // The first hit wins; because the loop runs from the end, readers added by
                    // registerOpener take priority over the built-in ones.
                    break;
                }
            }

            // Leaves the source rewound for the caller.
            stream.seekBegin();
        } finally {
            // The wrapper is closed even if canRead throws.
            stream.close();
        }

        return target;
    }

    public static DescriptorItem open(InputStream stream) {
        return open(Disposable.fromJava(stream));
    }

    public static DescriptorItem open(Disposable InputStream) {

        DescriptorItem target = null;

        ResourceReader opener = findOpener(InputStream);
        // When no reader accepts the data, open returns null instead of throwing.
        if (opener != null) {
            DataStream stream = new DataStream(InputStream);
            try {
                target = opener.readEntry(stream);
            } finally {
                stream.close();
            }
        }

        return target;
    }

    public static void registerOpener(ResourceReader openerDescriptor) {

        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        // The reader is appended at the end, so findOpener(Disposable) probes it before all
        // others.
        openers.addItem(openerDescriptor);
    }

    public static void unregisterOpener(ResourceReader openerDescriptor) {

        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.removeItem(openerDescriptor);
    }

    private DescriptorFactory() {
    }
}
