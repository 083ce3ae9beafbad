/*
 * Abstract base for DIB header records: it keeps the offset, plane count and bit count that
 * subclasses serialise in writeTo.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;

public abstract class DibRecord extends RecordValueBase {

    private long offset;
    private int planes;
    private int bitCount;

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long j) {
        this.offset = j;
    }

    public final int getPlanes() {
        return this.planes;
    }

    public final void setPlanes(int i) {
        // The check looks only at the low 16 bits, so 0x10001 passes and is stored unchanged,
        // while 0 or 2 throw ArgumentException2.
        if ((i & 65535) != 1) {
            throw new ArgumentException2("value", "This value MUST be 0x0001");
        }
        this.planes = i;
    }

    public final int getBitCount() {
        return this.bitCount;
    }

    public final void setBitCount(int i) {
        this.bitCount = i;
    }

    /**
     * Each subclass writes its own layout; ShaderSource.encode calls this right after writing the
     * file header.
     */
    public abstract void writeTo(BinaryWriter binaryWriter);
}
