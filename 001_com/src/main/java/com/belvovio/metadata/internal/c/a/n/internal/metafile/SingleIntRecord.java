/*
 * Record of type 496 that, when rendered, removes the renderer object at its stored index.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

public final class SingleIntRecord extends IndexedRecord2 {
    @Override
    public int getType() {
        return 496;
    }

    public SingleIntRecord() {
    }

    public SingleIntRecord(int index) {
        super(index);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile wmf, int recordNumber) throws MetafileException {
        // The object at this index is deleted before the base render call.
        renderer.deleteObject(this.index);
        super.render(renderer, wmf, recordNumber);
    }
}
