/*
 * Short-valued record of type 262. Its render passes value to the renderer's setLineCap and then
 * runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

public final class SetMapModeRecord extends ShortRecord {

    public SetMapModeRecord() {
    }

    public SetMapModeRecord(short mode) {
        value = mode;
    }

    @Override
    public int getType() {
        return 262;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setLineCap(value);
        super.render(renderer, metafile, recordNumber);
    }
}
