/*
 * Wraps a Region so it can be read from and written to record bytes and added to the renderer's
 * object table. The region does its own parsing, sizing and writing. getSize and write need target
 * to be set, either by read or by the public constructor.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

public final class ObjectReferenceRecord extends MetafileRecord2 {
    Region target;

    ObjectReferenceRecord() {
    }

    public ObjectReferenceRecord(Region path) {
        this.target = path;
    }

    @Override
    public void read(byte[] bytes, int offset, int recordSize) throws MetafileException, IOException {
        target = new Region();
        // The region reports how many bytes it consumed; offset is a local copy, so advancing it
        // has no effect outside this method.
        int dataSize = target.readWmfRegion(bytes, offset);
        offset += dataSize;
    }

    @Override
    public int getType() {
        return 1791;
    }

    @Override
    public int getSize() {
        return target.getWmfSize();
    }

    @Override
    public int write(byte[] bytes, int offset) {
        return target.writeWmfRegion(bytes, offset);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile wmf, int recordNumber) throws MetafileException {
        // The region itself, not a copy, is stored as the renderer object.
        renderer.addObject((Object) target);
        super.render(renderer, wmf, recordNumber);
    }
}
