/*
 * Short-valued record of type 260. Its render passes value to the renderer's setRasterMode and
 * then runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents set ROP record.
 */
public final class SetRopRecord extends ShortRecord {

    public SetRopRecord() {
    }

    public SetRopRecord(short rop) {
        value = rop;
    }

    @Override
    public int getType() {
        return 260;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setRasterMode(value);
        super.render(renderer, metafile, recordNumber);
    }
}
