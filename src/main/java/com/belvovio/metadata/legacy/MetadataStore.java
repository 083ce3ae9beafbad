package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.Id3XmpAccessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The metadata store of a format: one entry per metadata kind, keyed by the class of its value
 * (XmpPacketWrapper, ExifInfo, IptcDataSetCollection, ImageResourceMetadata ...). A format
 * registers its sources when it loads; the entries read lazily and are written by d.
 */
final class MetadataStore implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final Map<Class<?>, MetadataStoreEntry> entries = new LinkedHashMap<Class<?>, MetadataStoreEntry>();

    final void register(final Id3XmpAccessor xmp) {
        entries.put(XmpPacketWrapper.class, new XmpStoreEntry(new MetadataSource<XmpPacketWrapper>() {
            public XmpPacketWrapper read() {
                return xmp.getXmpPackage();
            }

            public void write(XmpPacketWrapper value) {
                xmp.setXmpPackage(value);
            }

            public boolean remove() {
                return xmp.removeXmpPacket();
            }

            public com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
                return xmp.getStream();
            }

            public void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
                xmp.attachStream(stream);
            }
        }));
    }

    final void register(ExifSource exif) {
        entries.put(ExifInfo.class, new ExifStoreEntry(exif));
    }

    final void register(IptcSource iptc) {
        entries.put(IptcDataSetCollection.class, new MetadataStoreEntry(iptc));
    }

    final void register(ImageResourceSource imageResources) {
        entries.put(ImageResourceMetadata.class, new MetadataStoreEntry(imageResources));
    }

    /**
     * Registers the source of any other metadata kind (audio and video headers, tags ...).
     */
    final void register(Class<?> type, MetadataSource<?> source) {
        entries.put(type, new MetadataStoreEntry(source));
    }

    /**
     * Gets the entry of a metadata kind; a kind that the format did not register throws.
     */
    final MetadataStoreEntry getEntry(Class<?> type) {
        MetadataStoreEntry entry = entries.get(type);
        if (entry == null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException(
                    "No metadata of type " + type.getSimpleName() + " is registered");
        }
        return entry;
    }

    /**
     * Writes the changed entries into the stream.
     */
    final void writeChanges(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        for (MetadataStoreEntry entry : entries.values()) {
            entry.save(stream);
        }
    }

    /**
     * Finds a property by its key in the metadata of the key's category, or null.
     */
    final MetadataProperty findProperty(MetadataKey key) {
        for (MetadataStoreEntry entry : entries.values()) {
            Object value = entry.get();
            if (value instanceof Metadata && ((Metadata) value).getMetadataType() == key.getCategory()) {
                MetadataProperty property = ((Metadata) value).readByStringKey(key.getKey());
                if (property != null) {
                    return property;
                }
            }
        }
        return null;
    }

    public final void dispose() {
        entries.clear();
    }
}
