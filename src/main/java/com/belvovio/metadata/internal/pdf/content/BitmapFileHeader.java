/*
 * Writes a 14-byte header as five fields in order: a 2-byte marker value, a 4-byte file size, two
 * 2-byte reserved values and a 4-byte data offset. Package code sets fileSize and dataOffset
 * before write, and each value is masked to its field width.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.c.a.cd.internal.binary.BinaryWriter;

public class BitmapFileHeader {

    int magic = 19778;
    long fileSize = 0;
    int reserved1 = 0;
    int reserved2 = 0;
    long dataOffset = 0;

    BitmapFileHeader() {
    }

    void write(BinaryWriter writer) throws Exception {
        writer.writeShort((short) (magic & 0x0000ffff));
        writer.writeInt((int) (fileSize & 0xFFFFffffL));
        writer.writeShort((short) (reserved1 & 0x0000ffff));
        writer.writeShort((short) (reserved2 & 0x0000ffff));
        writer.writeInt((int) (dataOffset & 0xFFFFffffL));
    }
}
