/*
 * Index record of type 300. Its render looks the index up with getFontObject, hands the result to
 * addObject, then runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents record which selects object to perform drawing.
 */
public final class SelectObjectRecord extends IndexedRecord2 {

    public SelectObjectRecord() {
    }

    public SelectObjectRecord(int index) {
        super(index);
    }

    @Override
    public int getType() {
        return 300;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.addObject(renderer.getFontObject(index));
        super.render(renderer, metafile, recordNumber);
    }
}
