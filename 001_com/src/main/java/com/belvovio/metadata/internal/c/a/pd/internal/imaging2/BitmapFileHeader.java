/*
 * Holds a bitmap file header and moves it to and from a binary stream. read and write use the same
 * order: a 16-bit type, a 32-bit size, two 16-bit reserved words and a 32-bit data offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class BitmapFileHeader {
    public int fileType = 19778;
    public long fileSize = 0L;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public long dataOffset = 0L;
    /**
     * Equals the bytes read and written: 2 + 4 + 2 + 2 + 4.
     */
    public static final int HEADER_SIZE = 14;

    public void read(BinaryReader stream) {
        this.fileType = stream.readUInt16();
        this.fileSize = stream.readUInt32();
        this.reserved1 = stream.readUInt16();
        this.reserved2 = stream.readUInt16();
        this.dataOffset = stream.readUInt32();
    }

    public void write(BinaryWriter stream) {
        stream.writeUInt16((short)(this.fileType & '\uffff'));
        // Masking keeps the low 32 bits. A fileSize of 4294967295 is cast to -1 and written as the
        // same four bytes.
        stream.writeInt32((int)(this.fileSize & 4294967295L));
        stream.writeUInt16((short)(this.reserved1 & '\uffff'));
        stream.writeUInt16((short)(this.reserved2 & '\uffff'));
        stream.writeInt32((int)(this.dataOffset & 4294967295L));
    }
}
