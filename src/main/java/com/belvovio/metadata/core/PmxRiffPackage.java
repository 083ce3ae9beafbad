package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.XmpPacketWrapper;

/**
 * Implements XMP storage container for RIFF files
 */
public class PmxRiffPackage extends RiffChunkReader implements Id3XmpAccessor {
    public PmxRiffPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding, int byteOrder, String propertyPrefix) {
        super(stream, encoding, byteOrder, propertyPrefix);
    }

    /**
     * Returns the xmp chunk name
     *
     * @return The chunk name.
     */
    String getChunkName() {
        // XMP is stored in a chunk with this four-character id; subclasses may override it.
        return "_PMX";
    }

    /**
     * Reads XMP packet
     *
     * @return The XMP packet or null.
     */
    @Override
    public final XmpPacketWrapper getXmpPackage() {
        // Returns null when no such chunk exists, so callers must handle the absence of XMP.
        RiffChunk chunk = findChunk(getChunkName(), 1);
        if (chunk == null) {
            return null;
        }

        byte[] bytes = chunk.getData();
        XmpPacketReader xmpPacket = new XmpPacketReader(getEncoding().getString(bytes));
        return xmpPacket.parse();
    }

    /**
     * Writes XMP packet
     *
     * @param xmpPacket XMP packet
     */
    @Override
    public void setXmpPackage(XmpPacketWrapper xmpPacket) {
        hasChunk();

        // The packet text is encoded with the reader's encoding before being stored as the chunk
        // body.
        byte[] bytes = getEncoding().getBytes(xmpPacket.getXmlValue());
        setChunk(getChunkName(), bytes);
    }

    /**
     * Removes the XMP chunk.
     *
     * @return true if there was one; otherwise, false.
     */
    @Override
    public boolean removeXmpPacket() {
        return removeChunk(getChunkName(), 1);
    }

    /**
     * Determines whether the XMP chunk exists
     *
     * @return true if chunk exists; otherwise, false.
     */
    public boolean hasChunk() {
        // Searches at the same level that readXmpPacket uses, so both agree on whether a packet
        // exists.
        return containsChunk(getChunkName(), 1);
    }
}
