/*
 * Index record of type 301. Its render passes the index to the renderer's selectObject and then
 * runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

public final class DeleteObjectRecord extends IndexedRecord2 {

    public DeleteObjectRecord() {
    }

    public DeleteObjectRecord(int index) {
        super(index);
    }

    @Override
    public int getType() {
        return 301;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.selectObject(index);
        super.render(renderer, metafile, recordNumber);
    }
}
