package com.belvovio.metadata.core;

/**
 * A record of the font's table directory: the table's tag, checksum, offset and length.
 */
public class OpenTypeTableHeader {
    private String tag;
    private long checksum;
    private long offset;
    private long length;

    public final String getTag() {
        return tag;
    }

    public final void setTag(String value) {
        tag = value;
    }

    public final long getChecksum() {
        return checksum;
    }

    public final void setChecksum(long value) {
        checksum = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }
}
