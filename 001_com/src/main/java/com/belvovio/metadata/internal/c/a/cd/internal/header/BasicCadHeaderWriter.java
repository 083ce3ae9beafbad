/*
 * Cuts the header section out of a raw buffer before it is parsed. The 32-bit length stored at
 * offset 16 sets how many bytes are copied from offset 20, and the copy is then replaced by its
 * bit form from ByteConverter.bytesToBitsFull. The hook that runs before the group section reads
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.header;

import com.belvovio.metadata.internal.c.a.cd.internal.context.ReaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadDocument;
import com.belvovio.metadata.internal.arrays.SystemArray;

public class BasicCadHeaderWriter extends BasicCadHeaderWriterBase {
    public BasicCadHeaderWriter(byte[] bytes, CadDocument cadDocument, ReaderContext context) {
        super(bytes, cadDocument, context);
    }

    @Override
    protected void loadHeaderBytes() {
        int length = ByteConverter.bytesToInt32(this.getHeaderBytes(), 16);
        // The check keeps the copy inside the buffer. For a 100-byte buffer, any length from 0 to
        // 80 passes, and 81 throws before anything is copied.
        if (length < 0 || length > this.getHeaderBytes().length - 20) {
            throw new IllegalArgumentException("Header section length is out of range.");
        }

        byte[] data = new byte[length];
        SystemArray.copy(this.getHeaderBytes(), 20, data, 0, length);
        this.setHeaderBytes(ByteConverter.bytesToBitsFull(data));
    }

    @Override
    protected void writeBeforeGroupSection() {
    }
}
