/*
 * Holds the fields of a bitmap file header and writes them in order as 16-, 32-, 16-, 16- and
 * 32-bit values, 14 bytes in all, narrowing each wider field.
 */
package com.belvovio.metadata.internal.resources.internal.images;

import com.belvovio.metadata.internal.resources.internal.io.BinaryWriter;

public class BmpFileHeader {

    public int  type      = 0x4D42;
    public long size      = 0;
    public int  reserved1 = 0;
    public int  reserved2 = 0;
    public long offBits   = 0;

    public final void writeTo(BinaryWriter writer) {
        writer.writeInt16((short) type);
        writer.writeInt32((int) size     );
        writer.writeInt16((short) reserved1);
        writer.writeInt16((short) reserved2);
        writer.writeInt32((int) offBits  );
    }
}
