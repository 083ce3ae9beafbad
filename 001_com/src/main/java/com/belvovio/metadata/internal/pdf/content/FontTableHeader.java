/*
 * Reads a fixed 18-byte header of seven unsigned fields in stream order and exposes only the
 * count.
 */
package com.belvovio.metadata.internal.pdf.content;

public class FontTableHeader {

    private int version;
    private int revision;
    private int flags;
    private long timestamp;
    private int count;
    private long offset;
    private int size;

    public void read(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.io.DataReader reader) throws Exception {
        // Order and widths must match the stream: three 16-bit values, a 32-bit timestamp, the
        // 16-bit count, a 32-bit offset and a 16-bit size.
        this.version = reader.readUInt16();
        this.revision = reader.readUInt16();
        this.flags = reader.readUInt16();
        this.timestamp = reader.readUInt32();
        this.count = reader.readUInt16();
        this.offset = reader.readUInt32();
        this.size = reader.readUInt16();
    }

    public int getCount() {
        return this.count;
    }
}
