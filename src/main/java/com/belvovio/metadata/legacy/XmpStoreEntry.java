package com.belvovio.metadata.legacy;

/**
 * The XMP entry of a {@link MetadataStore} store.
 */
final class XmpStoreEntry extends MetadataStoreEntry {
    XmpStoreEntry(MetadataSource<XmpPacketWrapper> source) {
        super(source);
    }

    /**
     * Gets the packages of the packet as an editable collection; empty when there is no packet.
     */
    XmpEditableCollection getEditablePackages() {
        XmpPacketWrapper packet = (XmpPacketWrapper) get();
        return new XmpEditableCollection(packet == null ? new XmpPackage[0] : packet.getPackages());
    }

    /**
     * Gets the properties of the packet, or null when there is no packet.
     */
    XmpProperties getXmpProperties() {
        XmpPacketWrapper packet = (XmpPacketWrapper) get();
        return packet == null ? null : new XmpProperties(packet);
    }
}
