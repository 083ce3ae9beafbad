package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.XmpPacketWrapper;

/**
 * Reads, writes and removes the XMP packet of the stream that a handler was created for.
 */
public interface Id3XmpAccessor {
    /**
     * @return The packet, or null when the stream holds none.
     */
    XmpPacketWrapper getXmpPackage();

    void setXmpPackage(XmpPacketWrapper xmp);

    /**
     * @return Whether a packet was there to remove.
     */
    boolean removeXmpPacket();

    com.belvovio.metadata.internal.c.a.ms.e.g.p getStream();

    /**
     * Points the handler at another stream of the same format (the copy that a save writes).
     */
    void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream);
}
