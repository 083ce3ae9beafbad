/*
 * Holds one table-directory entry: its four-character tag, its unsigned 32-bit offset and length
 * in the font file, and the bytes FontReader copies in before calling load.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fonttable;

import com.belvovio.metadata.internal.imaging.raster2.internal.text.EncodingType;

public class FontTable {
    private final String tag;
    private final long offset;
    private final long length;
    private byte[] data;

    public String getTag() { return tag; }
    public long getOffset() { return offset; }
    public long getLength() { return length; }
    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value;}

    public FontTable(byte[] tag, long offset, long length) {
        this.tag = EncodingType.getASCII().getString(tag);
        this.offset = offset;
        this.length = length;
    }

    /**
     * Does nothing here; subclasses parse getData, which must be set before this is called.
     */
    public void load() {
    }

}
