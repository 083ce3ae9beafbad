/*
 * Record of type 30. Its render calls the renderer's saveState and then runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents a record which saves the current graphics state.
 */
public final class SaveDcRecord extends StateRecord {

    @Override
    public int getType() {
        return 30;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.saveState();
        super.render(renderer, metafile, recordNumber);
    }
}
