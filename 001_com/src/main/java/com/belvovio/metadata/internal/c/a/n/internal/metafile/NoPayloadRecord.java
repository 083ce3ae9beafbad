/*
 * Record base for types with an empty payload: read consumes nothing, the payload size is 0 so
 * getSize is just the 8-byte header, and write returns the offset unchanged.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

abstract class NoPayloadRecord extends EmfDataRecord {
    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        return offset;
    }
}
