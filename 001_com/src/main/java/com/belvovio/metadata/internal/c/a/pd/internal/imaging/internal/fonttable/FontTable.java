/*
 * Holds one table's tag, its offset and length in the file, and its bytes once loaded. The data
 * stays null until setData is called, and onLoaded is the hook where subclasses parse it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public class FontTable {
    private final String tag;
    private final long offset;
    private final long length;
    private byte[] data;

    public FontTable(byte[] tag, long offset, long length) {
        // The tag bytes are decoded as ASCII so the tag can be compared with strings such as
        // "name".
        this.tag = CodePageEncoding.getAscii().getString(tag);
        this.offset = offset;
        this.length = length;
    }

    public String getTag() {
        return tag;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    // Called once the table data is set; subclasses parse it here.
    public void onLoaded() {

    }
}
