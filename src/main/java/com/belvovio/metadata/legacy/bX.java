package com.belvovio.metadata.legacy;

/**
 * Builds the {@link DublinCoreMetadata} of a format from the Dublin Core package of its XMP
 * packet.
 */
final class bX {
    /**
     * @return The Dublin Core metadata, or null when the packet or its Dublin Core package is
     * absent.
     */
    DublinCoreMetadata a(IXmp xmp) {
        XmpPacketWrapper packet = xmp.getXmpData();
        if (packet == null) {
            return null;
        }
        XmpPackage dublinCore = packet.getPackage("http://purl.org/dc/elements/1.1/");
        if (dublinCore == null) {
            return null;
        }
        DublinCoreMetadata metadata = new DublinCoreMetadata(dublinCore);
        for (String key : dublinCore.getKeys()) {
            XmpValueBase value = dublinCore.readByXmpKey(key);
            if (value instanceof XmpArray) {
                metadata.setStringArray(key, value.toStringArray());
            } else if (value != null) {
                metadata.set(key, value.toString());
            }
        }
        return metadata;
    }
}
