/*
 * Reads a digest record body: one slot followed by exactly 32 raw bytes, passing both to the
 * parent RecordReader so it records them in read order.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.compression.archive.zip.private_.io.BaseStream;

class DigestRecord extends RecordHandler {
    private AxisSlot info = new AxisSlot();
    private byte[] data;

    public final AxisSlot getDigest() {
        return info.copy();
    }

    private void setDigest(AxisSlot value) {
        info = value.copy();
    }

    public final byte[] getData() {
        return data;
    }

    private void setData(byte[] value) {
        data = value;
    }

    @Override
    protected RecordHandler readBody(BaseStream stream, RecordReader parent) {
        setDigest(AxisSlot.read(stream));
        parent.appendParts(new AxisSlot[]{getDigest()});
        // A new 32-byte buffer is allocated on each call, so an earlier getData result is not
        // overwritten.
        setData(new byte[32]);
        int offset = 0;
        while (offset < getData().length) {
            int read = stream.read(getData(), offset, getData().length - offset);
            // Short reads are retried until all 32 bytes arrive; a read returning 0 or less raises
            // EndOfStreamException and the record is left half filled.
            if (read <= 0) {
                throw new EndOfStreamException();
            }
            offset += read;
        }
        parent.appendBytes(new byte[][]{getData()});
        return this;
    }
}
