/*
 * Reads the fixed fields of a 16-bit metafile header in order. Only the object count is exposed,
 * and Metafile uses it for non-enhanced files.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class WmfHeader {
    private int type;
    private int headerSize;
    private int version;
    private long fileSize;
    private int objectCount;
    private long maxRecordSize;
    private int memberCount;

    WmfHeader() {
    }

    public void read(BinaryReader reader) {
        this.type = reader.readUInt16();
        this.headerSize = reader.readUInt16();
        this.version = reader.readUInt16();
        this.fileSize = reader.readUInt32();
        this.objectCount = reader.readUInt16();
        this.maxRecordSize = reader.readUInt32();
        this.memberCount = reader.readUInt16();
    }

    int getObjectCount() {
        // Masking with 0xFFFF keeps the count in the range 0..65535.
        return this.objectCount & 0xffff;
    }
}
