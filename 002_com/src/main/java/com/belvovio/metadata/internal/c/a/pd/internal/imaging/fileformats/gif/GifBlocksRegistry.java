/*
 * Keeps one static, ordered list of GIF block loader descriptors and picks the one that recognizes
 * the block at a stream's position. findDescriptor wraps the stream in a StreamContainer and
 * rewinds it before each canLoad probe. It walks the list from the end, so the most recently
 * registered descriptor wins, then rewinds once more and closes the container. loadBlock takes
 * that result and calls load on a new container over the same stream.
 * getFirstSupportedDescriptorByTypeName resolves ties the other way, toward the earliest entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders.GifApplicationExtensionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders.GifCommentLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders.GifImageDescriptorLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders.GifGraphicControlLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders.GifPlainTextLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * Registry of supported Gif image blocks.
 */
public final class GifBlocksRegistry {
    /**
     * List order decides priority, because findDescriptor probes the last entry first.
     */
    private static final List<IGifBlockLoaderDescriptor> descriptors = new List<IGifBlockLoaderDescriptor>();

    static {
        // These are the built-in loaders, so GifPlainTextLoader is probed first and
        // GifImageDescriptorLoader last unless more openers are registered.
        descriptors.addItem(new GifImageDescriptorLoader());
        descriptors.addItem(new GifApplicationExtensionLoader());
        descriptors.addItem(new GifCommentLoader());
        descriptors.addItem(new GifGraphicControlLoader());
        descriptors.addItem(new GifPlainTextLoader());
    }

    private GifBlocksRegistry() {
    }

    /**
     * Returns all registered descriptors.
     *
     */
    public static IGifBlockLoaderDescriptor[] getRegisteredDescriptors() {
        return descriptors.toArray(new IGifBlockLoaderDescriptor[0]);
    }

    /**
     * Returns first descriptor supported for input gif blocks by name of opener type.
     *
     * @param typeName Name of opener type.
     * @return Gif image opener.
     */
    public static IGifBlockLoaderDescriptor getFirstSupportedDescriptorByTypeName(
            String typeName) {
        IGifBlockLoaderDescriptor descriptor = null;

        // The loop has no break, so each match overwrites the previous one and the result is the
        // match at the lowest index. With matches at indices 1 and 4, index 4 is seen first, then
        // index 1 replaces it and is returned.
        for (int i = descriptors.size() - 1; i >= 0; i--) {
            IGifBlockLoaderDescriptor descriptorItem = descriptors.get_Item(i);
            if (StringUtils.equals(ObjectHelper.getType(descriptorItem).getName(), typeName)) {
                descriptor = descriptorItem;
            }
        }
        
        // Null when no type name matches.
        return descriptor;
    }

    /**
     * Returns first descriptor supported for input gif blocks.
     *
     * @param stream Input stream to check block format.
     * @return Gif image opener.
     */
    public static IGifBlockLoaderDescriptor findDescriptor(Stream stream) {
        IGifBlockLoaderDescriptor descriptor = null;

        StreamContainer container = new StreamContainer(stream);
        try {
            for (int i = descriptors.size() - 1; i >= 0; i--) {
                IGifBlockLoaderDescriptor descriptorItem = descriptors.get_Item(i);
                // Each probe starts from the rewound container, so bytes read by one loader's
                // canLoad do not shift the next probe.
                container.seekBegin();
                if (descriptorItem.canLoad(container)) {
                    descriptor = descriptorItem;
                    break;
                }
            }
            // Rewound again so the caller, including loadBlock, reads the block from its start.
            container.seekBegin();
            return descriptor;
        } finally {
            // Closed in finally, also when a canLoad call throws.
            container.close();
        }
    }

    public static IGifBlockLoaderDescriptor getFirstSupportedDescriptor(
            InputStream inputStream) {
        // Adapts the java.io stream with Stream.fromJava, then probes it as findDescriptor does.
        return findDescriptor(Stream.fromJava(inputStream));
    }

    static IGifBlock loadBlock(Stream inputStream, IColorPalette colorPalette) {
        IGifBlock block = null;

        // When no descriptor matches, loading is skipped and null is returned instead of an
        // exception.
        IGifBlockLoaderDescriptor descriptor = findDescriptor(inputStream);
        if (descriptor != null) {
            // findDescriptor closes its own container, so load gets a new one over the same
            // stream.
            StreamContainer container = new StreamContainer(inputStream);
            try {
                block = descriptor.load(container, colorPalette);
            } finally {
                container.close();
            }
        }

        return block;
    }

    public static IGifBlock loadBlockByFirstSupportedDescriptor(
            InputStream inputStream, IColorPalette colorPalette) {
        return loadBlock(Stream.fromJava(inputStream), colorPalette);
    }

    /**
     * Registers gif image descriptor with the highest priority.
     *
     * @param openerDescriptor Gif image opener.
     */
    public static void registerOpener(IGifBlockLoaderDescriptor openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        // The descriptor is appended at the end, the position that findDescriptor probes first.
        descriptors.addItem(openerDescriptor);
    }

    /**
     * Unregisters gif image descriptor.
     *
     * @param openerDescriptor Gif image opener.
     */
    public static void unregisterOpener(IGifBlockLoaderDescriptor openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        descriptors.removeItem(openerDescriptor);
    }
}
