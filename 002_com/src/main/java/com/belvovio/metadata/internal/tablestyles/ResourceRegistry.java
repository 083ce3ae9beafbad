/*
 * Keeps a store of resources (templates, images, video and raw binary data), each under a unique
 * path, plus a second map that links any object to an entry already in that store. Every add
 * method checks its arguments, rejects a path already in use, wraps the input in the matching
 * entry type and stores it under the path. register links an object to a stored entry, and
 * getPathOf later scans the path map to turn that object back into its path. The order this needs
 * is to add an entry, then register an object for it, then look the object up.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;

import java.util.Iterator;

public final class ResourceRegistry {
    /**
     * Handed to every TemplateResource this registry creates.
     */
    private final TemplateFactory factory;
    /**
     * Shared settings passed into each RenderContext5, together with this registry.
     */
    private final RenderSettings context;
    /**
     * Main store with one entry per path; every add method refuses a path that is already a key
     * here.
     */
    private final Dictionary3<String, ResourceEntry> entriesByPath
            = new com.belvovio.metadata.internal.tablestyles.internal.collections.TypedDictionary<String, ResourceEntry>(String.class,
            ResourceEntry.class);
    /**
     * Reverse index from caller objects to entries; registerObject accepts an entry only if it is
     * currently a value in entriesByPath.
     */
    private final Dictionary3<Object, ResourceEntry> entriesByObject = new Dictionary2<Object, ResourceEntry>();

    ResourceRegistry(final TemplateFactory factory, final RenderSettings context) {
        {
            this.factory = factory;
            this.context = context;
        }
    }

    /**
     * Creates a template entry whose RenderContext5 carries the context object, this registry and
     * the shared settings, then stores it under the path.
     */
    public final <TContextObject> ResourceEntry addTemplate(final String path, final String templateKey,
                                                                 final TContextObject contextObject) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (templateKey == null) {
            throw new ArgumentNullException("templateKey");
        }
        if (contextObject == null) {
            throw new ArgumentNullException("contextObject");
        }
        // The duplicate check comes before any entry is built, so a rejected call leaves both maps
        // unchanged.
        if (entriesByPath.containsKey(path)) {
            throw new ArgumentException("Already added", "path");
        }

        final TemplateResource<TContextObject> entry = new TemplateResource<TContextObject>(factory);
        entry.setContext(new RenderContext5<TContextObject>(contextObject, this,
                context));
        entry.setTemplateKey(templateKey);
        entriesByPath.addItem(path, entry);
        return entry;
    }

    /**
     * Works like addTemplate, but always uses the fixed key "?index" and also attaches
     * indexSource, so a registry holds at most one indexed template; indexSource is stored as
     * given.
     */
    final <TContextObject> ResourceEntry addIndexedTemplate(final com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream indexSource,
                                                                     final String templateKey,
                                                                     final TContextObject contextObject) {
        final String indexPath = "?index";
        if (templateKey == null) {
            throw new ArgumentNullException("templateKey");
        }
        if (contextObject == null) {
            throw new ArgumentNullException("contextObject");
        }
        if (entriesByPath.containsKey(indexPath)) {
            throw new ArgumentException("Already added", "path");
        }

        final TemplateResource<TContextObject> entry = new TemplateResource<TContextObject>(factory);
        entry.setContext(new RenderContext5<TContextObject>(contextObject, this,
                context));
        entry.setTemplateKey(templateKey);
        entry.setIndexSource(indexSource);
        entriesByPath.addItem(indexPath, entry);
        return entry;
    }

    public final ResourceEntry addImage(final String path, final ImageSource image) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (entriesByPath.containsKey(path)) {
            throw new ArgumentException("Already added", "path");
        }

        // The cast requires a PresentationImage; any other ImageSource fails here with a
        // ClassCastException before anything is stored.
        final PresentationImage img = (PresentationImage) image;
        final ResourceEntry entry;
        // A vector image is rasterized into a Bitmap at the size of its bounds, while any other
        // image is wrapped unchanged.
        if (img.isVector()) {
            final com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap bitmap
                    = com.belvovio.metadata.internal.tablestyles.internal.helpers.ImageFormatUtils
                    .loadImage(img.getBinaryData(), com.belvovio.metadata.internal
                            .tablestyles.internal.drawing.ImageSize.fromSize(img.getBounds().getSize()).toSize());
            entry = new BitmapResource(bitmap);
        } else {
            entry = new ImageResource(image);
        }

        entriesByPath.addItem(path, entry);
        return entry;
    }

    /**
     * Wraps the given AudioItem in a VideoResource; a null item is reported under the parameter
     * name "video".
     */
    public final ResourceEntry addVideo(final String path, final AudioItem presentationAudio) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (presentationAudio == null) {
            throw new ArgumentNullException("video");
        }
        if (entriesByPath.containsKey(path)) {
            throw new ArgumentException("Already added", "path");
        }

        final VideoResource entry = new VideoResource(presentationAudio);
        entriesByPath.addItem(path, entry);
        return entry;
    }

    /**
     * Public entry point for linking; argument order is swapped for registerObject, which enforces
     * the rules.
     */
    public final void register(final ResourceEntry entry, final Object obj) {
        registerObject(obj, entry);
    }

    /**
     * Looks up the entry registered for obj, then asks findPath for a path that holds that entry;
     * an unregistered obj gives an ArgumentException.
     */
    public final String getPathOf(final Object obj) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
        if (!entriesByObject.containsKey(obj)) {
            throw new ArgumentException("Resource not found", "obj");
        }
        return findPath(entriesByObject.get_Item(obj));
    }

    /**
     * Stores raw bytes as a BinaryResource under a new path; the array is passed to the entry as
     * given.
     */
    final ResourceEntry addBinary(final String path, final byte[] binaryData) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (binaryData == null) {
            throw new ArgumentNullException("binaryData");
        }
        if (entriesByPath.containsKey(path)) {
            throw new ArgumentException("Already added", "path");
        }

        final BinaryResource entry = new BinaryResource(binaryData);
        entriesByPath.addItem(path, entry);
        return entry;
    }

    /**
     * Returns the map field itself, so any change a caller makes through it changes this registry.
     */
    final Dictionary3<String, ResourceEntry> getEntriesByPath() {
        return entriesByPath;
    }

    /**
     * Each object may be linked to only one entry, though several objects may share the same
     * entry; both rule breaks throw InvalidOperationException2.
     */
    private void registerObject(final Object obj, final ResourceEntry entry) {
        if (entriesByObject.containsKey(obj)) {
            throw new InvalidOperationException2();
        }
        if (!containsEntry(entry)) {
            throw new InvalidOperationException2();
        }
        entriesByObject.addItem(obj, entry);
    }

    /**
     * Linear scan over every path entry using equals, so its cost grows with the number of stored
     * resources.
     */
    private boolean containsEntry(final ResourceEntry entry) {
        final Iterator<com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2<String, ResourceEntry>> iter
                = entriesByPath.getEntryIterator();
        try {
            while (iter.hasNext()) {
                if ((iter.next()).getValue().equals(entry)) {
                    return true;
                }
            }
        } finally {
            // Runs on every exit, including the early return, and disposes the iterator only when
            // it also implements Disposable.
            if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isIterator(iter, com.belvovio.metadata.internal.tablestyles.ms.System
                    .Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iter).dispose();
            }
        }
        return false;
    }

    /**
     * Returns the key of the first pair, in iteration order, whose value equals the entry; it is
     * used by getPathOf.
     */
    private String findPath(final ResourceEntry entry) {
        final Iterator<com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2<String, ResourceEntry>> iter
                = entriesByPath.getEntryIterator();
        try {
            while (iter.hasNext()) {
                final com.belvovio.metadata.internal.tablestyles.Collections
                        .Generic.KeyValuePair2<String, ResourceEntry>
                        current = iter.next();
                if ((current.getValue()).equals(entry)) {
                    return current.getKey();
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isIterator(iter, com.belvovio.metadata.internal.tablestyles.ms.System
                    .Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iter).dispose();
            }
        }
        // Reached when the entry is no longer a value in the path map, for example after a caller
        // changed the map returned by getEntriesByPath.
        throw new InvalidOperationException2();
    }
}
