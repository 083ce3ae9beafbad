/*
 * Holds the offset, size, flags, checksum, timestamp, raw payload and BufferProxy data of one
 * entry as a plain mutable record visible only inside its package. No value is validated or
 * derived.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.codestream;

import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;

class EntryInfo {

    private long offset;
    private long size;
    private long flags;
    private BufferProxy data;
    private long crc;
    private byte[] payload;
    private long timestamp;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public final BufferProxy getData() {
        return this.data;
    }

    public void setData(BufferProxy data) {
        this.data = data;
    }

    public long getCrc() {
        return this.crc;
    }
    
    public void setCrc(long crc) {
        this.crc = crc;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getPayload.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
    
    public void setTimestamp(long value) {
        this.timestamp = value;
    }
}
